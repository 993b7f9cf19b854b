/*
 * Removes a project's data, or one file's data, from the analysis database, choosing SQL Server or
 * HSQL statement text from the connection's server type. Callers set the project (or its name)
 * before calling removeProject, removeFile or removeUnboundElements. Each removal clears resource
 * entries through a ProjectManager obtained from the Eclipse workspace project, then runs plain
 * JDBC deletes keyed by the project name. removeUnboundElements then drops package and binary rows
 * left without any owner. SQL errors are logged, not thrown, so a failed step never stops the
 * steps after it.
 */
package com.ez.java.compiler.rep;

import com.ez.analysis.db.model.ModelConstants;
import com.ez.analysis.db.model.Project;
import com.ez.analysis.db.model.Resource;
import com.ez.analysis.db.model.ResourceType;
import com.ez.analysis.db.service.AccessPoint;
import com.ez.analysis.db.service.ProjectManager;
import com.ez.compiler.manager.CompilerManager;
import com.ez.java.compiler.compiler.RemoveReport;
import com.ez.java.compiler.db.EZJDatabase;
import com.ez.java.compiler.mem.EZJReferableKind;
import com.ez.java.compiler.utils.Utils;
import com.ez.workspace.utils.EclipseProjectsUtils;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Removes a project, or single files of it, together with their resources from the database.
 */
public class EZJDeleteProject {

    public final static String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n" + //$NON-NLS-1$
        "5737-B16\n" + //$NON-NLS-1$
        "\ufffd\ufffd Copyright Example Vendor 2003, 2016.\n" + //$NON-NLS-1$
        "US Government Users Restricted Rights - Use, duplication or disclosure\n" + //$NON-NLS-1$
        "restricted by GSA ADP Schedule Contract with Example Vendor.\n\n"; //$NON-NLS-1$

    private static final Logger L = LoggerFactory.getLogger(EZJDeleteProject.class);

    /**
     * SQL Server dialect: "DELETE alias FROM ... INNER JOIN" removes every resource row whose
     * project has the bound name; the one parameter is the project name.
     */
    private static final String DEL_RESOURCES = new String(
        "DELETE a FROM resources AS a INNER JOIN projects ON projects.id = a.id_project WHERE projects.name = ? " //$NON-NLS-1$
            );
    private static final String DEL_FILES = new String(
        "DELETE a FROM files AS a INNER JOIN projects ON projects.id = a.projectid WHERE projects.name = ? " //$NON-NLS-1$
            );

    /**
     * Parameters in order are project name, file name, and the file's folder as stored in
     * files.path (see getRemovedPath).
     */
    private static final String DEL_ONE_FILE = new String(
        "DELETE a FROM files AS a INNER JOIN projects ON projects.id = a.projectid WHERE projects.name = ? AND a.fname = ? AND a.path = ? " //$NON-NLS-1$
            );

    /**
     * Matches rows whose path_in_project is a suffix of the bound path, e.g. bound
     * "C:/ws/proj/src/A.java" and stored "src/A.java" (length 10): RIGHT returns the last 10
     * characters "src/A.java", so the row is deleted.
     */
    private static final String DEL_ONE_RESOURCE = new String(
        "DELETE a FROM resources AS a INNER JOIN projects " +  //$NON-NLS-1$
            " ON projects.id = a.id_project WHERE projects.name = ? AND path_in_project = " + //$NON-NLS-1$
            " RIGHT(?,LEN(path_in_project)) ;" //$NON-NLS-1$
            );

    /**
     * Deletes packages that have no child package and no structure pointing at them; a parent
     * whose only child goes in this same statement still counts that child, so it stays until a
     * later run.
     */
    private static final String DEL_UNBOUND_PACKAGES_STMT = new String(
        "delete from packages where referableid in (select a.referableid from packages as a where " +  //$NON-NLS-1$
            "(select count(*) from packages as b where b.parentid = a.referableid and b.parentid is not null)" + //$NON-NLS-1$
            " = 0 and " +  //$NON-NLS-1$
            "(select count(*) from structures where  structures.packageid = a.referableid) = 0)" //$NON-NLS-1$
            ); //$NON-NLS-1$

    /**
     * Deletes package referables that no longer have a row in the packages table.
     */
    private static final String DEL_UNBOUND_PKG_REFERABLES_STMT = new String(
        "delete from referables where referablekind = " + //$NON-NLS-1$
            EZJReferableKind.PACKAGE.ordinal() + " and referableid not in " //$NON-NLS-1$
            + "(select a.referableid from packages as a " + //$NON-NLS-1$
            " where a.referableid = referableid)" //$NON-NLS-1$
            );

    /**
     * Deletes referables of binary elements that no file in files_binary refers to; it reads
     * binaryelements to find those ids, so it must run before DEL_UNBOUND_BINARY_STMT.
     */
    private static final String DEL_UNBOUND_BIN_REFERABLES_STMT = new String(
        "delete from referables where " +  //$NON-NLS-1$
            "   referables.referableid in ( " +  //$NON-NLS-1$
            "       select referableid from binaryelements " + //$NON-NLS-1$
            "\twhere (select count(*) " + //$NON-NLS-1$
            "\t\tfrom files_binary " + //$NON-NLS-1$
            "\t\twhere files_binary.binaryid = binaryelements.referableid" +	 //$NON-NLS-1$
            "\t        ) = 0 " + //$NON-NLS-1$
            "   )" //$NON-NLS-1$
            ); //$NON-NLS-1$

    /**
     * Deletes the binary elements themselves once no files_binary row refers to them.
     */
    private static final String DEL_UNBOUND_BINARY_STMT = new String(
        "delete from binaryelements " + //$NON-NLS-1$
            "\twhere (select count(*) " + //$NON-NLS-1$
            "\t\tfrom files_binary " + //$NON-NLS-1$
            "\t\twhere files_binary.binaryid = binaryelements.referableid " +  //$NON-NLS-1$
            "\t        ) = 0 " //$NON-NLS-1$
            ); //$NON-NLS-1$

    /**
     * HSQL dialect: uses an IN subquery on projects instead of the join-delete form, with the same
     * single project-name parameter.
     */
    private static final String DEL_RESOURCES_HSQL = new String(
        "DELETE FROM resources WHERE resources.id_project IN (SELECT id FROM projects WHERE name = ? )" //$NON-NLS-1$
            );
    private static final String DEL_FILES_HSQL = new String(
        "DELETE FROM files WHERE files.projectid IN (SELECT id FROM projects WHERE name = ? )" //$NON-NLS-1$
            );

    private static final String DEL_UNBOUND_PACKAGES_STMT_HSQL = new String(
        "delete from packages where referableid in (select a.referableid from packages a where " +  //$NON-NLS-1$
            "(select count(*) from packages b where b.parentid = a.referableid and b.parentid is not null)" + //$NON-NLS-1$
            " = 0 and " +  //$NON-NLS-1$
            "(select count(*) from structures where  structures.packageid = a.referableid) = 0)" //$NON-NLS-1$
            ); //$NON-NLS-1$

    /**
     * Deletes package referables that no longer have a row in the packages table.
     */
    private static final String DEL_UNBOUND_PKG_REFERABLES_STMT_HSQL = new String(
        "delete from referables where referablekind = " + //$NON-NLS-1$
            EZJReferableKind.PACKAGE.ordinal() + " and referableid not in " //$NON-NLS-1$
            + "(select a.referableid from packages a " + //$NON-NLS-1$
            " where a.referableid = referableid)" //$NON-NLS-1$
            );

    private static final String DEL_ONE_FILE_HSQL = new String(
        "DELETE FROM files WHERE files.projectid IN (SELECT id FROM projects WHERE name = ? ) AND files.fname = ? AND files.path = ? " //$NON-NLS-1$
            );

    /**
     * Same suffix match as DEL_ONE_RESOURCE, using LENGTH instead of LEN.
     */
    private static final String DEL_ONE_RESOURCE_HSQL = new String(
        "DELETE FROM resources WHERE resources.id_project IN (SELECT id FROM projects WHERE name = ? ) AND " +  //$NON-NLS-1$
            "resources.path_in_project = " +  //$NON-NLS-1$
            " RIGHT(?, LENGTH(resources.path_in_project)); " //$NON-NLS-1$
            );

    /**
     * Needs the numeric project id, not the name, so it depends on project being set.
     */
    private static final String GET_ALL_RESOURCES = new String("select name, path_in_project from resources where id_project= ? ;");

    /**
     * Bound as the first parameter of every per-project delete; kept in step with project by
     * setProject.
     */
    private String projectName;

    /**
     * Supplies the id and path used by removeFile, deleteResolved, getResource and
     * getAllResources, so those need setProject to have been called.
     */
    private Project project;

    /**
     * Source of prepared statements and of the server type that chooses between the two SQL
     * dialects.
     */
    private EZJDatabase.DBConnection connection;

    /**
     * When null, progress reports are skipped.
     */
    private CompilerManager manager;

    public Project getProject() {
        return project;
    }

    /**
     * A null project leaves the earlier projectName in place.
     */
    public void setProject(Project project) {
        this.project = project;
        if (project != null) {
            this.projectName = project.getName();
        }
    }

    /**
     * Instantiates a new project remover.
     * 
     * @param conn
     *            the database connection
     * @param manager
     *            the manager receiving progress reports, may be null
     */
    public EZJDeleteProject(EZJDatabase.DBConnection conn, CompilerManager manager) {
        connection = conn;
        this.manager = manager;
    }

    /**
     * Sets the project name.
     * 
     * @param project
     *            the new project name
     */
    public void setProjectName(String project) {
        // Sets only the name; methods that read project's id or path still need setProject.
        projectName = project;
    }

    /**
     * Executes a deletion query taking the project name as its only parameter.
     * 
     * @param QUERY
     *            the query
     */
    private void removeQuery(String QUERY) {
        // Errors are only logged, so removeProj goes on to the next delete even if this one fails.
        PreparedStatement stmt = null;
        try {
            stmt = connection.getPreparedStmt(QUERY);
            stmt.setString(1, projectName);
            stmt.execute();
        } catch (SQLException e) {
            L.error("Cannot execute deletion: " + QUERY, e);
        } finally {
            try {
                stmt.close();
            } catch (SQLException ee) {
                L.error("Cannot close stmt of 1 file deletion", ee);
            }
        }
    }

    /**
     * Returns the part of path before the last occurrence of fname, e.g. fname "A.java", path
     * "src/p/A.java" gives index 6 and "src/p/"; null when fname is missing or starts the path
     * (index 0).
     */
    private String getRemovedPath(String fname, String path) {
        int i = path.lastIndexOf(fname);
        String result = null;
        if (i > 0) {
            result = path.substring(0, i);
        }
        return result;
    }

    /**
     * Removes one file of the project.
     * 
     * @param fname
     *            the file name
     * @param fpath
     *            the file path, including the file name
     * @param query
     *            the deletion query
     */
    private void removeOneFile(String fname, String fpath, String query) {
        // Callers pass the file's path inside the project, and only the directory part is
        // bound, matching the files.path column.
        fpath = getRemovedPath(fname, fpath);
        PreparedStatement stmt = null;
        try {
            // Bind order must match DEL_ONE_FILE and DEL_ONE_FILE_HSQL: project name, file name,
            // folder.
            stmt = connection.getPreparedStmt(query);
            stmt.setString(1, projectName);
            stmt.setString(2, fname);
            stmt.setString(3, fpath);
            stmt.execute();
        } catch (SQLException e) {
            L.error("Cannot remove file " + fname + "   " + fpath, e);
        } finally {
            try {
                stmt.close();
            } catch (SQLException ee) {
                L.error("Cannot close stmt of 1 file deletion", ee);
            }
        }
    }

    /**
     * Removes one resource of the project.
     * 
     * @param fname
     *            the file name
     * @param fpath
     *            the file path
     * @param query
     *            the deletion query
     */
    private void removeOneResource(String fname, String fpath, String query) {
        // fpath is bound whole, since the resource query compares its stored path against the end
        // of it; fname is used only for the log message.
        PreparedStatement stmt = null;
        try {
            stmt = connection.getPreparedStmt(query);
            stmt.setString(1, projectName);
            stmt.setString(2, fpath);
            stmt.execute();
        } catch (SQLException e) {
            L.error("Cannot remove resource " + fname + "   " + fpath, e);
        } finally {
            try {
                stmt.close();
            } catch (SQLException ee) {
                L.error("Cannot close stmt of 1 file deletion", ee);
            }
        }
    }

    /**
     * Clears unbound packages/package elements
     * 
     * @param QUERY
     */
    private void clearUnbound(String QUERY) {
        L.debug(QUERY);
        // Runs statements without parameters; they affect all projects, not only this one.
        PreparedStatement stmt = null;
        try {
            stmt = connection.getPreparedStmt(QUERY);
            stmt.execute();
        } catch (SQLException e) {
            L.error("Cannot execute deletion ", e);
        } finally {
            try {
                stmt.close();
            } catch (SQLException ee) {
                L.error("Cannot close stmt of 1 file deletion", ee);
            }
        }
    }

    /**
     * Removes the project's resources and files.
     */
    private void removeProj() {
        L.debug("removeProj()");
        // Runs first because it reads the resource rows through GET_ALL_RESOURCES, which the SQL
        // delete of resources below would remove.
        deleteAllResourcesWithHibernate();

        L.debug("checking server type");
        // Only "sqlServer" and "HSQL" (case ignored) get SQL deletes; for any other type only the
        // resource removal above takes place.
        String dbServer = this.connection.getEZJDatabase().getDBServerType();

        if (dbServer.equalsIgnoreCase("sqlServer")) {
            L.debug("DB is SQL Server");
            L.debug("removing whole project ...");
            reportToProgress("removing whole project...");
            removeQuery(DEL_FILES);
            L.debug("removing resources ...");
            reportToProgress("removing resources...");
            removeQuery(DEL_RESOURCES);
        } else if (dbServer.equalsIgnoreCase("HSQL")) {
            L.debug("DB is HSQL Server");
            L.debug("removing whole project ...");
            reportToProgress("removing whole project...");
            removeQuery(DEL_FILES_HSQL);
            L.debug("removing resources ...");
            reportToProgress("removing resources...");
            removeQuery(DEL_RESOURCES_HSQL);
        }
    }

    /**
     * Report to progress.
     * 
     * @param taskName
     *            the task name
     */
    private void reportToProgress(String taskName) {
        // Reuses the shared RemoveReport instance and sets its task name only when a manager will
        // receive it.
        RemoveReport report = RemoveReport.getInstance();
        if (manager != null) {
            report.setTaskNameForDefault(taskName);
            manager.reportProgress(report);
        }
    }

    /**
     * Removes the project.
     */
    public void removeProject() {
        // Runs removeProj, which removes the project's resources and files but not packages or
        // binaries; those are handled by removeUnboundElements.
        removeProj();
    }

    /**
     * Removes the file.
     * 
     * @param fname
     *            the file name
     * @param path
     *            the file path, including the file name
     */
    public void removeFile(String fname, String path) {
        String dbServer = this.connection.getEZJDatabase().getDBServerType();
        L.debug("removeFile: dbServer " + dbServer);
        reportToProgress("removing file " + path + fname);
        L.debug("removeFile: done progress ");

        // With a null name, file name or path, only the progress report and logging happen.
        if (projectName != null && fname != null && path != null) {
            // files.path holds the file's folder inside the project, so the path is made
            // relative to the project first.
            String pathInProject = Utils.pathInProject(path, project.getPath());
            String fpath = getRemovedPath(fname, pathInProject);
            // Must run before removeOneFile: it looks up the file id from the files row, which the
            // delete would remove.
            deleteResolved(fname, fpath);

            // SQL Server text is the default, so an unrecognised server type also gets it.
            String query = DEL_ONE_FILE;
            String queryRes = DEL_ONE_RESOURCE;

            if (dbServer.equalsIgnoreCase("sqlServer")) {
                query = DEL_ONE_FILE;
                queryRes = DEL_ONE_RESOURCE;
            } else if (dbServer.equalsIgnoreCase("HSQL")) {
                query = DEL_ONE_FILE_HSQL;
                queryRes = DEL_ONE_RESOURCE_HSQL;
            }
            L.debug("removeFile: query:" + query);
            L.debug("removeFile: queryRes:" + queryRes);

            L.debug("deleteResourceWithHibernate:" + fname + ", " + path);
            // Gets the full path; getResource turns it into the path within the project itself.
            deleteResourceWithHibernate(fname, path);

            L.debug("remove one file:" + fname + ", " + path + ", " + query);
            // Passes the in-project path; removeOneFile cuts it down to the folder again.
            removeOneFile(fname, pathInProject, query);
            L.debug("done queries");
        }
        L.debug("removeFile - exiting");
    }

    private void deleteResolved(String fname, String path) {
        PreparedStatement stmt = null;
        Integer fileID = null;
        try {
            // Same folder form as DEL_ONE_FILE, so it finds the row that removeOneFile will
            // delete.
            stmt = connection.getPreparedStmt("select fileid from files where fname = ? and path =? and projectid=?");
            stmt.setString(1, fname);
            stmt.setString(2, path);
            stmt.setInt(3, project.getId());
            stmt.execute();
            ResultSet rs = stmt.getResultSet();
            // Keeps an id from the rows read and logs a warning when a further matching row
            // follows.
            while (rs.next()) {
                fileID = rs.getInt(1);
                if (rs.next()) {
                    L.warn("many file IDS!!");
                }
            }
        } catch (SQLException e) {
            L.error("Cannot get file " + fname + "   " + path + " of project " + project.getName(), e);
        } finally {
            try {
                stmt.close();
            } catch (SQLException ee) {
                L.error("Cannot close stmt of 1 file deletion", ee);
            }
        }

        // If no file row matched or the query failed, references stay untouched.
        if (fileID != null) {
            // now update referrences
            try {
                // Clears both the referable id and the file id in every reference that pointed
                // into this file.
                stmt = connection.getPreparedStmt("update referrences set referableid = ?, referablefileid = ? where referablefileid=?");
                stmt.setNull(1, Types.INTEGER);
                stmt.setNull(2, Types.INTEGER);
                stmt.setInt(3, fileID);
                int upd = stmt.executeUpdate();
                L.debug(upd + " referrences updated for file " + fileID);
            } catch (SQLException e) {
                L.error("error at updating references", e);
            } finally {
                try {
                    stmt.close();
                } catch (SQLException ee) {
                    L.error("Cannot close stmt of references update", ee);
                }
            }
        }
    }

    private ProjectManager getProjectManager(Resource res) {
        String projectName = res.getProject().getName();
        // Finds the Eclipse workspace project by name and asks AccessPoint for a manager at that
        // project's server host and port.
        IProject iPrj = ResourcesPlugin.getWorkspace().getRoot().getProject(projectName);
        String serverHost = EclipseProjectsUtils.getProjectServer(iPrj);
        int port = EclipseProjectsUtils.getProjectServerPort(iPrj, serverHost);

        return AccessPoint.getProjectManager(iPrj.getName(), serverHost, port);
    }

    private ProjectManager getProjectManager(String projectName) {
        IProject iPrj = ResourcesPlugin.getWorkspace().getRoot().getProject(projectName);
        String serverHost = EclipseProjectsUtils.getProjectServer(iPrj);
        int port = EclipseProjectsUtils.getProjectServerPort(iPrj, serverHost);

        return AccessPoint.getProjectManager(projectName, serverHost, port);
    }

    private void deleteResourceWithHibernate(String fname, String path) {
        L.debug("inside deleteResourceWithHibernate()");
        // Builds the Resource from names and paths instead of reading it, and the ProjectManager
        // deletes it.
        Resource res = getResource(fname, path);
        L.debug("got resource " + res);
        if (res != null) {
            ProjectManager pm = getProjectManager(res);
            L.debug("got pm " + pm);
            if (pm != null) {
                pm.deleteResource(res);
                L.debug("resource deleted (hibernate) " + res);
            }
        }
    }

    private Resource getResource(String fname, String path) {
        Resource res = null;
        Project project = this.project;

        if (project == null) {
            L.error("File [" + fname + "] has no project! Corresponding resource cannot be saved into db.");
        } else {
            String name = fname;
            String prjName = project.getName();
            L.debug("name=" + name);
            L.debug("prjName =" + prjName);
            L.debug("path=" + path);
            L.debug("project.getPath()=" + project.getPath());
            // Warns when the project name sits earlier in path than expected, e.g. project path
            // "/ws/proj" gives 8 - 4 = 4; path "/ws/proj/src" has index 4, no warning; a path
            // without "proj" gives -1 and warns.
            if (path.indexOf(prjName) < project.getPath().length() - prjName.length()) {
                L.warn("strange paths! file path: " + path + " ;; prj path: " + project.getPath());
            }

            // name and path may contain file extension
            String fpath = path;
            String projectPath = project.getPath();

            String pathInProject = Utils.pathInProject(fpath, projectPath);
            if (pathInProject == null) {
                return null;
            }

            L.debug("pathInProject:" + pathInProject);

            // Drops the leading slash, since the stored paths compare without one.
            if (pathInProject.startsWith("/")) {
                pathInProject = pathInProject.substring(1);
            }

            String namePlusExt = name;
            if (!namePlusExt.endsWith(".java")) {
                namePlusExt = namePlusExt.concat(".java");
            }
            L.debug("namePlusExt" + namePlusExt);
            // Appends the file name when the path is only a folder, e.g. "src/p/" with name "A"
            // gives "src/p/A.java"; "src/p/A.java" stays as it is.
            if (!pathInProject.endsWith(namePlusExt)) {
                pathInProject = pathInProject.concat(namePlusExt);
                if (!pathInProject.endsWith(".java")) {
                    pathInProject = pathInProject.concat(".java");
                }
            }
            L.debug("pathInProject:" + pathInProject);

            // Built only in memory and typed as a Java file resource, to be handed to the
            // ProjectManager.
            res = new Resource(name, project);
            res.setPathInProject(pathInProject);
            res.setType(new ResourceType(ModelConstants.RESOURCE_JAVA_FILE));
            L.debug("resource: " + res);
        }
        return res;
    }

    private void deleteAllResourcesWithHibernate() {
        L.debug("delete All - Hibernate");
        // Collected before the SQL deletes in removeProj remove these rows.
        List<Resource> allResources = getAllResources();
        L.trace("{}", allResources);
        ProjectManager pm = getProjectManager(projectName);
        // Without a manager nothing is deleted here, but removeProj still runs its SQL deletes.
        if (pm != null) {
            L.debug("delete resources");
            pm.deleteResources(project, allResources);
            L.debug("done delte all");
        } else {
            L.warn("db connection null for prj: " + projectName);
        }
    }

    private List<Resource> getAllResources() {
        List<Resource> allRes = new ArrayList<Resource>();

        // Returns whatever rows were read before an SQL error, possibly an empty list.
        PreparedStatement stmt = connection.getPreparedStmt(GET_ALL_RESOURCES);

        try {
            stmt.setInt(1, project.getId());
            ResultSet rs = stmt.executeQuery();
            while (rs.next()) {
                String name = rs.getString("name");
                String pathInProject = rs.getString("path_in_project");
                Resource res = new Resource(name, project);
                res.setPathInProject(pathInProject);
                res.setType(new ResourceType(ModelConstants.RESOURCE_JAVA_FILE));

                allRes.add(res);
            }
        } catch (SQLException e) {
            L.error("getAllResources()", e);
        } finally {
            try {
                stmt.close();
            } catch (SQLException ee) {
                L.error("Cannot close stmt of all resources query", ee);
            }
        }
        return allRes;
    }

    public void removeUnboundElements() {
        String dbServer = this.connection.getEZJDatabase().getDBServerType();
        // The two dialects differ only in the package statements; the binary cleanup below runs
        // for every server type.
        if (dbServer.equalsIgnoreCase("sqlServer")) {
            L.debug("DB is SQL Server");
            L.debug("cleaning unbound packages ...");
            reportToProgress("cleaning unbound packages...");
            clearUnbound(DEL_UNBOUND_PACKAGES_STMT);
            L.debug("cleaning unbound package referables ...");
            reportToProgress("cleaning unbound package referables...");
            clearUnbound(DEL_UNBOUND_PKG_REFERABLES_STMT);
        } else if (dbServer.equalsIgnoreCase("HSQL")) {
            L.debug("cleaning unbound packages ...");
            reportToProgress("cleaning unbound packages...");
            clearUnbound(DEL_UNBOUND_PACKAGES_STMT_HSQL);
            L.debug("cleaning unbound referables ...");
            reportToProgress("cleaning unbound referables...");
            clearUnbound(DEL_UNBOUND_PKG_REFERABLES_STMT_HSQL);
        }

        // Binary referables go before binary elements because their statement finds ids through
        // the binaryelements rows.
        L.debug("cleaning unbound binary referables ...");
        reportToProgress("cleaning unbound binary referables...");
        clearUnbound(DEL_UNBOUND_BIN_REFERABLES_STMT);

        L.debug("cleaning unbound binary elements ...");
        reportToProgress("cleaning unbound binary elements...");
        clearUnbound(DEL_UNBOUND_BINARY_STMT);

        L.debug("done remove project");
    }

}
