package com.ez.report.application.model;

import com.ez.ezsource.connection.ProjectInfo;
import com.ez.report.application.internal.Messages;

/**
 * Class for storing into Project Explorer a settings file into a Project
 * and an Indicator
 */
public class Properties {
    public AbstractReport report;
    private String fileName;
    private int reportType;
    /**
     * setFileName only ever sets this to true and never back to false.
     */
    public boolean isDefault = false;

    public boolean isGenerated = false;
    public ProjectInfo projInfo;
    private String identificator;
    private String defIdentif;
    /**
     * When true, the next getIdentificator call recomputes and caches the identifier. Set it after
     * changing the file name or report.
     */
    public boolean reloadIdentif = true;

    /**
     * Constructors
     */
    public Properties(AbstractReport rep, String fileName, ProjectInfo projectInfo) {
        this.report = rep;
        setFileName(fileName);
        projInfo = projectInfo;
    }

    /**
     * With no report, identifiers fall back to reportType and projInfo. getName and getTitle still
     * dereference report.
     */
    public Properties(String fileName, int reportType, ProjectInfo projectInfo) {
        this.reportType = reportType;
        setFileName(fileName);
        projInfo = projectInfo;
    }

    /**
     * Gets the file name.
     * 
     * @return The file name, null if not set.
     */
    public String getFileName() {
        return fileName;
    }

    /**
     * Sets the file name and marks as default properties if needed.
     * 
     * @param fileName The file name, can be null.
     */
    public void setFileName(String fileName) {
        this.fileName = fileName;
        // This match ignores case, while getName only maps the exact lowercase "default".
        if ("default".equalsIgnoreCase(fileName)) {
            isDefault = true;
        }
    }

    /**
     * Gets an identificator for this properties, including the file name to
     * which they are related. The identificator is unique, both in a certain
     * project and in a certain report type.
     * 
     * @return The identifier, always not null.
     */
    public String getIdentificator() {
        if (identificator == null || reloadIdentif == true) {
            identificator = computeIdentificator();
            reloadIdentif = false;
        }
        return identificator;
    }
    
    public String getDefaultIdentificator() {
        // Computed once and never invalidated. Requires a non-null report.
        if(defIdentif == null) {
            StringBuffer idBuf = new StringBuffer();
            idBuf.append("default - ");
            idBuf.append(report.identifier);
            idBuf.append("(").append(getProjectName()).append(")");         
            defIdentif = idBuf.toString();
        }
        return defIdentif;
    }

    private String computeIdentificator() {
        StringBuffer idBuf = new StringBuffer();
        // A null or empty file name falls back to report.name, which then requires a report.
        String name = (fileName != null && !("".equalsIgnoreCase(fileName)) ? fileName : report.name);
        idBuf.append(name).append(" - ");
        // Example: "settings.xml - 12(Proj)". Without a report, reportType and the projInfo
        // project name are used.
        idBuf.append(report != null?String.valueOf(report.identifier):String.valueOf(reportType));
        idBuf.append("(");
        idBuf.append(report != null?report.projectName:projInfo.getProjectName());
        idBuf.append(")");
        return idBuf.toString();
    }
    /**
     * Same format from explicit parts. A null reportType or projectName falls back to this
     * object's report identifier and getProjectName().
     */
    public String getIdentificator (String name,String reportType,String projectName) {
        StringBuffer idBuf = new StringBuffer();
        idBuf.append(name).append(" - ");
        idBuf.append(reportType != null?reportType:String.valueOf(report.identifier));
        idBuf.append("(");
        idBuf.append(projectName != null ? projectName :getProjectName());
        idBuf.append(")");
        return idBuf.toString();
    }

    /**
     * Gets the name.
     * 
     * @return The report name if the file name is null or empty, a value
     *         representing the default properties if the file name is
     *         "default", otherwise the file name.
     */
    public String getName() {
        return (fileName == null || "".equals(fileName) ? 
                report.name : fileName.equals("default") ? "default properties" : fileName);
    }

    /**
     * Gets a combined title of this settings. It's a friendlier title then the
     * name.
     */
    public String getTitle() {
        String name = (getFileName() == null || "".equals(getFileName()) ? 
                report.name : getFileName());
        // The view.title arguments are, in order: report type, name, project name.
        return Messages.getString(Properties.class, "view.title",
                new String[] { report.getType(), name, getProjectName() });
    }

    public String getProjectName() {
        // report can be null
    	String name = null;
		// The report's project name wins over projInfo. The result is null when neither has one.
		if ((report != null) && (report.projectName != null)) {
			name = report.projectName;
		} else if ((projInfo != null) && (projInfo.getProjectName() != null)) {
			name = projInfo.getProjectName();
		}
        return name;
    }
}
