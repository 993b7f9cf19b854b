package com.ez.report.application.model;

import com.ez.report.generation.common.ReportsRepository;
import com.ez.report.generation.common.model.ReportInformation;
import com.ez.report.generation.common.utils.Utils;

import java.io.File;
import java.io.Serializable;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import net.sf.jasperreports.engine.JasperPrint;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This is an abstract class for storing information about a report. <br /> It
 * must be extended by a specialized class when a new type of report must be
 * added.
 * 
 */
public abstract class AbstractReport implements Serializable {
    /** Copyright message */
    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5737-B16\n\ufffd\ufffd Copyright Example Vendor Corp. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Vendor Corp.\n\n";

    private static final Logger L = LoggerFactory.getLogger(AbstractReport.class);

    /*
     * changes in the class will make a default serialVersionUID to be
     * generated, different then this
     */
    /** The version number for serialization */
    private static final long serialVersionUID = 2L;

    /** property for storing inputs(resources, systems etc) */
    public static final String INPUTS = "inputs";

    /** Property that stores the path to the settings file. Used for reports Application Views */
    public static final String SETTINGS_FILE = "settings file";

    /** Property that stores the show only summary in PDF for a report */
    public static final String SHOW_ONLY_SUMMARY = "show summary only";
    
    public static final String SHOW_APPENDIX = "show appendix";
    
    public static final String HIDE_IMAGES = "hide images";

    /** Property that stores the filtering by application in PDF for a report */
    public static final String FILTERED_BY_APPLICATION = "filtered by app";

    /** Property that stores the selected applications [macro-systems] for a report */
    public static final String SELECTED_APPLICATIONS = "selected app";

    /** Property that stores the selected application names for a report */
    public static final String SELECTED_APPLICATION_NAMES = "selected app names";

    /** property for storing total number of inputs (to be restored) */
    public static final String TOTAL_NUMBER_OF_POSSIBLE_INPUTS = "totalResources";

    /** Property that stores title of PDF for a report */
    public static final String PDF_METADATA_TITLE = "pdf_metadata_title";

    /** Property that stores author of PDF for a report */
    public static final String PDF_METADATA_AUTHOR = "pdf_metadata_author";
    
    /** Property that stores the Hyperlink exporter option */
    public static final String PDF_HYPERLINK_EXPORTER = "pdf_hyperlink_export";
   
    /** Property that stores the Hyperlink exporter option */
    public static final String DOCX_HYPERLINK_EXPORTER = "docx_hyperlink_export";
    
    /** the JasperPrint defined for this report */
    public JasperPrint print;

    /** the identifier for a report */
    public int identifier = -1;

    /** the name of the report */
    public String name;

    /** keep all properties for this report */
    public Map properties;

    /** the name of the project */
    public String projectName;

    /**
     * Time when this report was generated
     */
    public String time;

    /**
     * The flag that signals the fact that the report must be generated or not
     */
    public boolean mustRegenerate = true;

    /** tells if all resources are used */
    protected boolean allResources = true;
    public boolean hasPostBuild = false;

    /**
     * add an Input to properties map an object of any nature
     * can be a System, a Resource, etc.
     *
     * @param input
     */
    public void setInput(Object input) {
        // The map is created lazily and stays null until the first input or property is added.
        if (properties == null) {
            properties = new HashMap();
        }
        // An existing INPUTS value must be a TreeSet. Anything else stored under INPUTS through
        // addProperty makes this cast throw ClassCastException.
        TreeSet inpts = (TreeSet) properties.get(INPUTS);
        if (inpts == null) {
            // A TreeSet keeps inputs sorted and without duplicates, so all inputs must be mutually
            // comparable. Mixing incomparable types throws ClassCastException on add.
            inpts = new TreeSet();
        }
        // A collection is flattened into the set instead of being stored as one element. A null
        // input adds nothing.
        if (input instanceof Collection) {
            inpts.addAll((Collection) input);
        } else if (input != null) {
            inpts.add(input);
        }

        // The set is always put back, so INPUTS holds an empty set even after a null input.
        properties.put(INPUTS, inpts);
    }

    /**
     * add a property to the properties map
     * each property has 2 strings: a key and a value
     * @param propertyKey
     * @param propertyValue
     */
    public void addProperty(String propertyKey, Object propertyValue) {
        if (properties == null) {
            properties = new HashMap();
        }
        properties.put(propertyKey, propertyValue);

    }

    /**
     * get a property from properties map given a key
     * @param propertyKey
     * @return the property from properties map if the property key is found
     */
    public Object getProperty(String propertyKey) {
        // Returns null when nothing has been stored yet, as well as for unknown keys.
        return (properties != null ? properties.get(propertyKey) : null);
    }

    /**
     * Gets the type of the report for which this model applies.
     */
    public String getType() {
        // The repository result is used without a check, so identifier must name a registered
        // report. The default of -1 does not.
        return ReportsRepository.getReportInformation(identifier).getReportName();
    }

    /**
     * This method creates an ID for the report history. In order to differentiate
     * between two reports generated at the same time, a project name part is
     * added to the regular ID.
     */
    public String computeIndentifier() {
        // The format is "name - time(project)", e.g. "Summary - 1700000000000(Proj)". A null field
        // appears as "null".
        StringBuffer idBuf = new StringBuffer();
        idBuf.append(name).append(" - ");
        idBuf.append(time);
        idBuf.append("(").append(projectName).append(")");
        return idBuf.toString();
    }
    
    /**
     * Gets the title of the report.
     * 
     */
    public abstract String getTitle();

    /**
     * Load the settings file and set the properties map
     * @param settingsFile the settings file
     */
    public abstract void loadPropertiesFromFile(File settingsFile);

    /**
     * Load the settings file and set the properties map
     * @param absolutePath : the settings file
     */
    public abstract void loadPropertiesFromFile(String absolutePath);

    /**
     * The method tests the indicator member and produces the Model class
     * for which this indicator applies.
     *
     * @param indicator The indicator of the desired report.
     * @param prjName The project name
     * @return A model class for this report.
     */
    public static AbstractReport getReportFor(String indicator, String prjName) {
        // Returns null when the indicator is not registered or instantiation yields nothing.
        AbstractReport report = null;
        ReportInformation ri = ReportsRepository.getReportInformation(indicator);
        if (ri != null) {
            // The report class needs a constructor taking one String, which receives the project
            // name.
            Class[] params = { String.class };
            Object[] args = new String[] { prjName };
            report = (AbstractReport) Utils.instantiate(ri.getReportClassName(), params, args);
        }
        return report;
    }

    /**
     * Tells if all resources should be used by the report.
     * Some reports do not use all the resources (some are removed).
     * 
     * @return <code>true</code> if all resources are used,
     * <code>false</code> if not (the resources collection <b>may</b> be changed).
     */
    public boolean useAllResources() {
        return this.allResources;
    }

    /**
     * Gets the title that will be associated with the PDF report.
     * @return The title as a string.
     */
    public String getMetadataTitle() {
        return getTitle();
    }
    
    /**
     * Gets the selected applications for this report.
     * 
     * @return The selected applications, can be null.
     */
    public Collection getSelectedApplications() {
        // A value stored under SELECTED_APPLICATIONS must be a Set or null, or this cast throws
        // ClassCastException.
        return (Set)getProperty(SELECTED_APPLICATIONS);
    }
    
    /**
     * Generate date in string format for name generation
     * @param report
     * @return String with current date
     */
    public static String getGenDate(AbstractReport report)
    {
    	// Side effect: report.time is overwritten with the current epoch milliseconds.
    	// computeIndentifier then uses the same instant as the generated name.
    	report.time = String.valueOf(Calendar.getInstance().getTimeInMillis());
    	long time = Long.valueOf(report.time);
    	Calendar c = Calendar.getInstance();
    	c.setTimeInMillis(time);

    	// Calendar.MONTH is zero-based, hence the +1. Fields are not zero-padded: month 3, day 5
    	// at 9:07:02 gives "<year>_3_5_9_7_2".
    	String strDate = String.valueOf(c.get(Calendar.YEAR)).concat("_").concat(String.valueOf(c.get(Calendar.MONTH)+1))
    			.concat("_").concat(String.valueOf(c.get(Calendar.DAY_OF_MONTH)).concat("_"))
    			.concat(String.valueOf(c.get(Calendar.HOUR_OF_DAY)).concat("_"))
    			.concat(String.valueOf(c.get(Calendar.MINUTE)).concat("_"))
    			.concat(String.valueOf(c.get(Calendar.SECOND)));
    	
    	L.debug("date in name: {}",strDate);
    	
    	return strDate;
    }
    
    /**
     * Generating report name
     * @param report
     * @return String with generated report name
     */
    public static String generateName(AbstractReport report)
    {
    	// This also resets report.time through getGenDate. projectName and getTitle() must be
    	// non-null, or concat throws NullPointerException.
    	String strDate = getGenDate(report);
    	return report.projectName.concat("_").concat(report.getTitle()).concat("_").concat(strDate);
    }
}
