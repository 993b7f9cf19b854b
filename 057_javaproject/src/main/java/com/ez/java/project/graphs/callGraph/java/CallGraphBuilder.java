package com.ez.java.project.graphs.callGraph.java;

import com.ez.java.project.graphs.callGraph.java.items.FileItem;
import com.ez.java.project.graphs.callGraph.java.nodes.CallNode;
import com.ez.java.project.graphs.callGraph.java.nodes.ClassNode;
import com.ez.java.project.graphs.callGraph.java.nodes.MethodCallNode;
import com.ez.java.project.graphs.callGraph.java.nodes.MethodDefNode;
import com.ez.java.project.reports.db.DBConnection;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IProgressMonitor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Adds to a call graph, from the Java repository, the classes declared in the start files: each
 * class leads to its methods and to the method calls made in it, and a call leads to the method the
 * repository resolved it to, with that method's class. Unlimited, resolved calls are followed into
 * classes of other files. A call is a reference named by its first name part, as the compiler
 * stores a call: a method call (context 7), a this(...) or super(...) call (contexts 0 and 1,
 * named after the class; a bare this or super has no name), or the type of a new T(...) (context 5,
 * where it is also every other use of a type name: only the type that an allocation without array
 * dimensions holds is a call).
 */
public class CallGraphBuilder {

	private static final Logger L = LoggerFactory.getLogger(CallGraphBuilder.class);

	private static final String FILE_Q = "SELECT fileid FROM files WHERE projectid = ? AND fname = ?"; //$NON-NLS-1$
	private static final String CLASSES_Q = "SELECT structures.referableid, structures.sname, packages.qname FROM structures " //$NON-NLS-1$
			+ "INNER JOIN metadata ON metadata.metadataid = structures.metadataid " //$NON-NLS-1$
			+ "LEFT JOIN packages ON structures.packageid = packages.referableid WHERE metadata.fileid = ?"; //$NON-NLS-1$
	private static final String METHODS_Q = "SELECT referableid, fname FROM functions WHERE structureid = ?"; //$NON-NLS-1$
	private static final String CALLS_Q = "SELECT referrences.referenceid, refnames.sname, referrences.referableid, referrences.line " //$NON-NLS-1$
			+ "FROM referrences INNER JOIN refnames ON refnames.referenceid = referrences.referenceid AND refnames.sequence = 1 " //$NON-NLS-1$
			+ "WHERE referrences.structureid = ? AND (referrences.context IN (0, 1, 7) OR referrences.context = 5 AND referrences.referenceid IN " //$NON-NLS-1$
			+ "(SELECT referenceid FROM allocationexpressions WHERE dimension = 0)) ORDER BY referrences.referenceid"; //$NON-NLS-1$
	private static final String TARGET_Q = "SELECT functions.fname, structures.referableid, structures.sname, packages.qname FROM functions " //$NON-NLS-1$
			+ "INNER JOIN structures ON functions.structureid = structures.referableid " //$NON-NLS-1$
			+ "LEFT JOIN packages ON structures.packageid = packages.referableid WHERE functions.referableid = ?"; //$NON-NLS-1$

	private final CallGraph cg;
	private boolean limited;
	private String serverHost;
	private IProject project;
	private List<FileItem> startItems = new ArrayList<FileItem>();

	public CallGraphBuilder(CallGraph cg) {
		this.cg = cg;
	}

	/**
	 * @param limited whether calls are followed only into the classes of the start files
	 */
	public void setLimited(boolean limited) {
		this.limited = limited;
	}

	public void setServerHost(String serverHost) {
		this.serverHost = serverHost;
	}

	public void setProject(IProject project) {
		this.project = project;
	}

	public void setStartItems(List<FileItem> startItems) {
		this.startItems = startItems;
	}

	/**
	 * @return false when cancelled or the repository failed, true when every start file was read
	 */
	public boolean build(IProgressMonitor monitor) {
		try (Connection conn = DBConnection.getConnection(project, serverHost, null)) {
			List<Object[]> classes = new ArrayList<Object[]>();
			for (FileItem item : startItems) {
				if (monitor != null && monitor.isCanceled()) {
					return false;
				}
				for (Object[] file : rows(conn, FILE_Q, item.getPrjID(), item.getResource().getName())) {
					for (Object[] cls : rows(conn, CLASSES_Q, file[0])) {
						ClassNode node = classNode(conn, cls[0], fullName(cls[2], cls[1]));
						classes.add(new Object[] { node, cls[0] });
					}
				}
			}
			for (Object[] cls : classes) {
				if (monitor != null && monitor.isCanceled()) {
					return false;
				}
				addCalls(conn, (ClassNode) cls[0], cls[1]);
			}
			return true;
		} catch (SQLException e) {
			L.error("Java call graph of project {}", project, e); //$NON-NLS-1$
			return false;
		}
	}

	private static String fullName(Object pack, Object name) {
		return pack == null ? String.valueOf(name) : pack + "." + name; //$NON-NLS-1$
	}

	/** The node of the class, added with its methods when new. */
	private ClassNode classNode(Connection conn, Object structureId, String fullName) throws SQLException {
		String key = "C" + structureId; //$NON-NLS-1$
		ClassNode node = (ClassNode) cg.get(key);
		if (node == null) {
			node = new ClassNode(fullName);
			cg.add(key, node, CallGraph.NODE_KIND.CLASS);
			for (Object[] method : rows(conn, METHODS_Q, structureId)) {
				MethodDefNode def = new MethodDefNode(fullName, (String) method[1]);
				cg.add("D" + method[0], def, null); //$NON-NLS-1$
				cg.link(node, def);
			}
		}
		return node;
	}

	private void addCalls(Connection conn, ClassNode node, Object structureId) throws SQLException {
		for (Object[] call : rows(conn, CALLS_Q, structureId)) {
			String key = "M" + call[0]; //$NON-NLS-1$
			if (cg.get(key) != null) {
				continue;
			}
			CallNode target = null;
			String targetCls = null;
			if (call[2] != null) {
				for (Object[] t : rows(conn, TARGET_Q, call[2])) {
					targetCls = fullName(t[3], t[2]);
					if (!limited || cg.get("C" + t[1]) != null) { //$NON-NLS-1$
						classNode(conn, t[1], targetCls);
						target = cg.get("D" + call[2]); //$NON-NLS-1$
					}
				}
			}
			MethodCallNode mcall = new MethodCallNode(node.getFullName(), targetCls, (String) call[1],
					((Number) call[0]).intValue(), call[3] == null ? 0 : ((Number) call[3]).intValue());
			cg.add(key, mcall, CallGraph.NODE_KIND.METHOD_CALL);
			cg.link(node, mcall);
			if (target != null) {
				cg.link(mcall, target);
			}
		}
	}

	private static List<Object[]> rows(Connection conn, String sql, Object... params) throws SQLException {
		List<Object[]> rows = new ArrayList<Object[]>();
		try (PreparedStatement st = conn.prepareStatement(sql)) {
			for (int i = 0; i < params.length; i++) {
				st.setObject(i + 1, params[i]);
			}
			try (ResultSet rs = st.executeQuery()) {
				int n = rs.getMetaData().getColumnCount();
				while (rs.next()) {
					Object[] row = new Object[n];
					for (int i = 0; i < n; i++) {
						row[i] = rs.getObject(i + 1);
					}
					rows.add(row);
				}
			}
		}
		return rows;
	}
}
