package com.ez.reports.core.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

import org.eclipse.swt.graphics.RGB;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Utilities class
 *
 */
public class Utils {

    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Northwind\n5737-B16\n" +
            "\uFFFD\uFFFD Copyright Northwind Inc. 2003, 2016.\n" +
            "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
            "restricted by GSA ADP Schedule Contract with Northwind Inc.\n\n";
    
    private static final Logger logger = LoggerFactory.getLogger(Utils.class);
    
    /**
     * Converts a RGB object to a string of the form R,G,B
     */
    public static String rgbToString(RGB color) {
        // color must not be null. For example, RGB(255, 128, 0) gives "255,128,0" with no spaces.
        StringBuffer defVal = new StringBuffer();
        defVal.append(color.red);
        defVal.append(",");
        defVal.append(color.green);
        defVal.append(",");
        defVal.append(color.blue);
        return defVal.toString();        
    }
    
    /**
     * Holds the loaded BFP map
     */
    private static java.util.Properties bfp = null;
    
    /**
     * Get the BFP value locally stored, for the given lang
     */
    public static Integer getBFP(String language) {
        // load the properties only on first use
        if (bfp == null) {
            String path = com.ez.internal.utils.Utils.getApplicationDefaultPath().
                concat(com.ez.internal.utils.Utils.SYSTEM_FILE_SEPARATOR_PROPERTY).
                concat("backfiredPoints.properties");
            File file = new File(path);

            // The map is assigned before loading. A missing or unreadable file therefore leaves it
            // empty, loading is never retried, and every later lookup returns null.
            bfp = new Properties();

            FileInputStream stream = null;
            try {
                stream = new FileInputStream(file);
                bfp.load(stream);
            } catch(FileNotFoundException e) {
                logger.error("BFP properties file does not exist", e);
            } catch (IOException e) {
                logger.error("could not read the BFP configuration file", e);
            } finally {
                if(stream != null) {
                    try {
                        stream.close();
                    } catch (IOException e) {
                        logger.warn("could not close inputstream", e);
                    }
                }
            }
        }
        
        // value may be null
        String value = bfp.getProperty(language);
        
        logger.debug("BFP={} for language={}", value, language);
        
        Integer ret = null;
        try {
            // A missing key gives a null value, which makes Integer.valueOf throw. Unknown
            // languages and non-numeric values both end up here and return null.
            ret = Integer.valueOf(value);
        } catch (Exception e) {
            logger.error("wrong BFP value for lang={}", language);
        }
        
        return ret;
    }
    
    /**
     * If the text contains: &, < or >, escape it.
     */
    public static String getEscapeTextFor(String text){
        if( text == null ) return text;
        // & must be replaced first. Otherwise the & inside the &lt; and &gt; just produced would
        // be escaped again.
        return text.replaceAll("&", "&amp;").replaceAll("<", "&lt;").replaceAll(">", "&gt;");
    }
    
    /**
     * A null sourcePath becomes the graphs directory joined directly with exportedFile. This
     * method adds no separator between them.
     */
    public static void exportFile(String exportedFile, File file, String sourcePath) throws IOException {
        // if no specific path was provided, use the default graphs directory
        if (sourcePath == null) {
            sourcePath = com.ez.report.generation.common.utils.Utils.getGraphsDirectory().concat(exportedFile);
        }
        com.ez.report.generation.common.utils.Utils.exportFile(exportedFile, file, sourcePath);
    }
}
