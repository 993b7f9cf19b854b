package com.ez.report.application.reports;

import com.ez.common.model.LogMessage;
import com.ez.ezsource.connection.ProjectInfo;
import com.ez.report.application.model.AbstractReport;
import com.ez.report.generation.common.ExtraFileType;
import com.ez.report.generation.common.GenericCommonReportBuilder;
import com.ez.report.generation.common.ReportsRepository;
import com.ez.report.generation.common.model.ReportInformation;
import com.ez.report.generation.common.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

import net.sf.jasperreports.engine.JasperPrint;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This is an abstract class for storing information about an report.<br />
 * It usually must be extended by a specialized class when a new type of report
 * must be added.
 */
public abstract class AbstractBuilder extends GenericCommonReportBuilder {
    /** Copyright message */
    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5737-B16\n\ufffd\ufffd Copyright Example Vendor Corp. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Vendor Corp.\n\n";

    private static final Logger L = LoggerFactory.getLogger(AbstractBuilder.class);

    /** the name of the model project */
    protected String project;

    /** model project informations */
    protected ProjectInfo pInfo;

    /**
     * a <b>linkable</b> runnable object that can serve for various purposes,
     * such as the piece of code to execute when the work is stopped
     */
    protected Runnable stopCode;

    /** the report to build */
    protected AbstractReport report;

    /**
     * Whether a single project is open
     */
    protected boolean singleProject = true;

    /**
     * The indicator of the report to build.
     */
    protected int indicator;

    /** the files to export(<code>ExtraFileType</code>) */
    protected Map<ExtraFileType, List<String>> exportedFiles = new HashMap<ExtraFileType, List<String>>();

    /** messages issued during performing the work */
    protected Queue<LogMessage> messages = new LinkedList<LogMessage>();

    /**
     * This method creates the 'right' object in order to be able to construct
     * the requested report.
     * 
     * @param reportName
     *            the name of the report
     * @param project
     *            the project for which to build the report
     * @return A new Builder for this indicator.
     */
    public static AbstractBuilder getBuilder(String reportName, String settings, String indicator, String project) {
        // ri is used without a null check, so an unregistered indicator throws
        // NullPointerException here.
        AbstractBuilder builder = null;
        ReportInformation ri = ReportsRepository.getReportInformation(indicator);
        String className = ri.getBuilderClassName();
        // The builder class needs a constructor taking (String reportName, String settings).
        Class[] params = { String.class, String.class };
        Object[] args = new String[] { reportName, settings };
        builder = (AbstractBuilder)Utils.instantiate(className, params, args);
        if (builder != null) {
            builder.setProject(project);
            // indicator must be a decimal integer, or Integer.valueOf throws
            // NumberFormatException. Project and indicator are set only when instantiation
            // succeeds.
            builder.setIndicator(Integer.valueOf(indicator).intValue());
        } else {
            // The failure is only logged, and the caller receives null.
            L.error("could not instantiate builder for {}", reportName);
        }
        return builder;
    }

    /**
     * Sets the indicator
     * 
     * @param indicator
     *            the indicator to set
     */
    public void setIndicator(int indicator) {
        this.indicator = indicator;
    }

    /**
     * Gets the indicator.
     * 
     * @return the indicator
     */
    public int getIndicator() {
        return indicator;
    }

    /**
     * Sets the project
     * 
     * @param project
     *            the project to set, can be null
     */
    public void setProject(String project) {
        this.project = project;
    }

    /**
     * Gets the report model
     * 
     * @return the report model
     */
    public abstract AbstractReport getReportModel();

    /**
     * Sets the model for the report
     * 
     * @param model
     *            the model to set, can be null
     */
    public void setModel(AbstractReport model) {
        this.report = model;
    }

    /**
     * Sets the "single project" flag.
     * 
     * @param open
     *            the openProject to set
     */
    public void setOpenProject(boolean open) {
        this.singleProject = open;
    }

    /**
     * Gets the generated report
     * 
     * @return the report, can be null
     */
    public abstract JasperPrint getReportDocument();

    /**
     * Adds an exported file to the list of files
     */
    public void addExportedFile(ExtraFileType type, String file) {
        // A list is created per type on first use. Duplicates are kept in the order added. Calling
        // this after cleanMemory throws NullPointerException, since exportedFiles is then null.
        List<String> list = exportedFiles.get(type);
        if (list == null) {
            list = new ArrayList<String>();
        }
        list.add(file);

        exportedFiles.put(type, list);
    }

    /**
     * Gets the extra files to export
     */
    public Map<ExtraFileType, List<String>> getExtraFilesToExport() {
        // Returns the live map, which is null after cleanMemory.
        return exportedFiles;
    }

    /**
     * Deletes data from memory
     */
    @Override
    public void cleanMemory() {
        // The print is released only when it has a non-null styles map. Otherwise report.print and
        // mustRegenerate are left as they were.
        if ((report != null) && (report.print != null) && (report.print.getStylesMap() != null)) {
            report.print.getStylesMap().clear();
            report.print = null;
            report.mustRegenerate = false;
        }

        if (exportedFiles != null) {
            exportedFiles.clear();
            // The map is nulled, so the builder must not record or read exported files after
            // cleanup.
            exportedFiles = null;
        }

        if (pInfo != null) {
            pInfo = null;
        }
        // Superclass cleanup runs last, after this class has dropped its own references.
        super.cleanMemory();
    }

    /**
     * Gets the messages generated during performing the work
     * 
     * @return the message queue, never null
     */
    public Queue<LogMessage> getMessages() {
        return messages;
    }
    
}
