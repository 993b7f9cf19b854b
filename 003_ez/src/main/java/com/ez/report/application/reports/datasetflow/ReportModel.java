/*
 * Describes the DataSetsFlow report: a fixed identifier, a fixed title, the project name and the
 * allResources flag, all set by the constructors. It has no properties of its own, so both
 * file-loading overloads do nothing.
 */
package com.ez.report.application.reports.datasetflow;

import com.ez.report.application.model.AbstractReport;

import java.io.File;

/**
 * The information about the DataSetsFlow Report.
 * 
 */
public class ReportModel extends AbstractReport
{
    /** ID */
    private static final long serialVersionUID = 1L;

    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Sample Vendor\n5737-B16\n\ufffd\ufffd Copyright Sample Vendor Inc. 2003, 2016.\n" //$NON-NLS-N$
            + "US Government Users Restricted Rights - Use, duplication or disclosure\n" //$NON-NLS-N$
            + "restricted by GSA ADP Schedule Contract with Sample Vendor Inc.\n\n"; //$NON-NLS-N$

    /** Constructor */
    public ReportModel(String projectName)
    {
        super();
        this.identifier = 701;
        this.projectName = projectName;
        // Default for the one-argument form. The two-argument constructor chains here and then
        // overwrites it.
        this.allResources = false;
    }

    /** Constructor */
    public ReportModel(String projectName, boolean allResources)
    {
        // Chaining sets the identifier and project name in one place, so the second constructor
        // only adds the flag.
        this(projectName);
        this.allResources = allResources;
    }

    /**
     * Getter
     * 
     * @return the title of the Report
     */
    @Override
    public String getTitle()
    {
        return "DataSetsFlow"; //$NON-NLS-N$
    }

    /**
     * Neither overload reads anything, so a path or a File passed here leaves the model unchanged.
     */
    @Override
    public void loadPropertiesFromFile(String newPath)
    {
        // no properties
    }

    @Override
    public void loadPropertiesFromFile(File selFile)
    {
        // no properties
    }

}
