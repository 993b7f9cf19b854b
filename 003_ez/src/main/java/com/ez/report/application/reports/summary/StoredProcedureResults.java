package com.ez.report.application.reports.summary;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Summary of results of the methods implemented and called by the Stored Procedure by summary report Wizard.
 * 
 */
public class StoredProcedureResults
{
    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Sample Vendor\n5737-B16\n\ufffd\ufffd Copyright Sample Vendor Inc. 2003, 2016.\n"
            + "US Government Users Restricted Rights - Use, duplication or disclosure\n"
            + "restricted by GSA ADP Schedule Contract with Sample Vendor Inc.\n\n"; //$NON-NLS-N$

    /** the logger */
    private static final Logger L = LoggerFactory.getLogger(StoredProcedureResults.class);

    /** Result of method getNumberOfPrgsVSInclude */
    public String[][] resultsPrgsVSInclude;
    /** Result of method getNumberOfPrgsVSFile */
    public String[][] resultsPrgsVSFile;
    /** Result of method getNumberOfPrgsVSSqlTable */
    public String[][] resultsPrgsVSSQLTables;
    /** Result of method getNumberOfPrgsVSSMARTTable */
    public String[][] resultsPrgsVSSmartTables;
    /** Result of method getNumberOfPrgsVSSMARTScreen */
    public String[][] resultsPrgsVSSmartScreen;
    /** Result of method getNumberOfPrgsVSLogicalFile */
    public String[][] resultsPrgsVSLogicalFile;
    /** Result of method getNumberOfPrgsVSPrinterFile */
    public String[][] resultsPrgsVSPrinterFile;
    /** Result of method getNumberOfPrgsVSCLFile */
    public String[][] resultsPrgsVSCLFile;
    /** Result of method getNumberOfPrgsVSDatacomTables */
    public String[][] resultsPrgsVSDatacomTables;
    /** Result of method getNumberOfProceduresOccurrences */
    public String[][] resultsProceduresOccurrences;
    /** Result of method getNumberOfStatementsOccurrences */
    public String[][] resultsStmtsOccurrences;
    /** Result of method getNumberOfCallsOccurrences */
    public String[][] resultsCallsOccurrences;
    /** Result of method getNumberOfPrgsVSIDMSRecord */
    public String[][] resultsPrgsVSIDMSRecord;
    /** Result of method getNumberOfPrgsVSIDMSSet */
    public String[][] resultsPrgsVSIDMSSet;
    /** Result of method getPrgsBackForwardToCallsCobol */
    public String[][] resultsBFPCobol;
    /** Result of method getPrgsBackForwardToCallsPl1 */
    public String[][] resultsBFPPl1;
    /** Result of method getPrgsBackForwardToCallsNatural */
    public String[][] resultsBFPNatural;
    /** Result of method getPrgsBackForwardToCallsAssembler */
    public String[][] resultsBFPAssembler;
    /** Result of method getPrgsBackForwardToCallsCobol */
    public Map<String, String[][]> totalBFPCobol = new HashMap<String, String[][]>();
    /** Result of method getPrgsBackForwardToCallsPl1 */
    public Map<String, String[][]> totalBFPPl1 = new HashMap<String, String[][]>();
    /** Result of method getPrgsBackForwardToCallsNatural */
    public Map<String, String[][]> totalBFPNatural = new HashMap<String, String[][]>();
    /** Result of method getPrgsBackForwardToCallsAssembler */
    public Map<String, String[][]> totalBFPAssembler = new HashMap<String, String[][]>();
    /** Result of method getNumberOfPrgsVSIMSRecord */
    public String[][] resultsPrgVsIMSDB;

    /**
     * @param results
     *            the results for method getNumberOfPrgsVSInclude
     */
    public void setResultsPrgsVSInclude(String[][] results)
    {
        // Like every setter here, this stores the array as given, not a copy, so later changes by
        // the caller show up in this object. The fields are also public, so they can be assigned
        // directly without these setters.
        resultsPrgsVSInclude = results;
    }

    /**
     * @param results
     *            the results for method getNumberOfPrgsVSFile
     */
    public void setResultsPrgVSFiles(String[][] results)
    {
        // The field set here is resultsPrgsVSFile, even though the setter name says Files.
        resultsPrgsVSFile = results;
    }

    /**
     * @param results
     *            the results for method getNumberOfPrgsVSSqlTable
     */
    public void setResultsPrgVSSQLTables(String[][] results)
    {
        resultsPrgsVSSQLTables = results;
    }

    /**
     * @param results
     *            the results for method getNumberOfPrgsVSDatacomTables
     */
    public void setResultsPrgVSDatacomTables(String[][] results)
    {
        resultsPrgsVSDatacomTables = results;
    }

    /**
     * @param results
     *            the results for method getNumberOfPrgsVSSmartTable
     */
    public void setResultsPrgVSSmartTables(String[][] results)
    {
        resultsPrgsVSSmartTables = results;
    }

    /**
     * @param results
     *            the results for method getNumberOfPrgsVSScreen SMART
     */
    public void setResultsPrgsVSSmartScreen(String[][] results)
    {
        resultsPrgsVSSmartScreen = results;
    }

    /**
     * @param results
     *            the results for method getNumberOfPrgsVSLogicalFile
     */
    public void setResultsPrgsVSLogicalFile(String[][] results)
    {
        resultsPrgsVSLogicalFile = results;
    }

    /**
     * @param results
     *            the results for method getNumberOfPrgsVSPrinterFile
     */
    public void setResultsPrgsVSPrinterFile(String[][] results)
    {
        resultsPrgsVSPrinterFile = results;
    }

    /**
     * @param results
     *            the results for method getNumberOfPrgsVSCLFile
     */
    public void setResultsPrgsVSCLFile(String[][] results)
    {
        resultsPrgsVSCLFile = results;
    }

    /**
     * @param results
     *            the results for method getNumberOfCallsOccurrences
     */
    public void setResultsCallsOccur(String[][] results)
    {
        this.resultsCallsOccurrences = results;
    }

    /**
     * @param results
     *            the results for method getNumberOfPrgsVSIDMSSet
     */
    public void setResultsIDMSSet(String[][] results)
    {
        resultsPrgsVSIDMSSet = results;
    }

    /**
     * @param results
     *            the results for method getNumberOfPrgsVSIDMSRecord
     */
    public void setResultsIDMSRecord(String[][] results)
    {
        resultsPrgsVSIDMSRecord = results;
    }

    /**
     * @param results
     *            the results for method getPrgsBackForwardToCallsCobol
     */
    public void setResultsBFPCobol(String[][] results)
    {
        // The single-run result is kept apart from the per-application totals, and setting it does
        // not touch totalBFPCobol.
        resultsBFPCobol = results;
    }

    /**
     * @param results
     *            the results for method getPrgsBackForwardToCallsPl1
     */
    public void setResultsBFPPl1(String[][] results)
    {
        resultsBFPPl1 = results;
    }

    /**
     * @param results
     *            the results for method getPrgsBackForwardToCallsNatural
     */
    public void setResultsBFPNatural(String[][] results)
    {
        resultsBFPNatural = results;
    }

    /**
     * @param currentApp
     *            the current Application's name
     * @param results
     *            the Total for method getPrgsBackForwardToCallsNatural
     */
    public void setTotalBFPNatural(String currentApp, String[][] results)
    {
        // Totals are kept per application name in a map created with the object, so get never
        // meets a null map. A second call for the same name replaces the earlier total instead of
        // adding to it. The old value is only logged. HashMap also accepts a null name as a key.
        String[][] total = totalBFPNatural.get(currentApp);
        if (total != null)
        {
            L.info("BFP Naturaltotal exist={} for app: {}", total, currentApp);
        }

        totalBFPNatural.put(currentApp, results);
    }

    /**
     * @param results
     *            the results for method getPrgsBackForwardToCallsAssembler
     */
    public void setResultsBFPAssembler(String[][] results)
    {
        resultsBFPAssembler = results;
    }

    /**
     * @param currentApp
     *            the current Application's name
     * @param resultsBFPAssembler
     *            the Total for method getPrgsBackForwardToCallsAssembler
     */
    public void setTotalBFPAssembler(String currentApp, String[][] resultsBFPAssembler)
    {
        // Same replace-and-log rule as setTotalBFPNatural: the last call for an application wins.
        String[][] total = totalBFPAssembler.get(currentApp);
        if (total != null)
        {
            L.info("BFP Assembler total exist={} for app: {}", total, currentApp);
        }

        totalBFPAssembler.put(currentApp, resultsBFPAssembler);
    }

    /**
     * @param currentApp
     *            the current Application's name
     * @param resultsBFPPl1
     *            the Total for method getPrgsBackForwardToCallsPl1
     */
    public void setTotalBFPPl1(String currentApp, String[][] resultsBFPPl1)
    {
        // Same replace-and-log rule as setTotalBFPNatural: the last call for an application wins.
        String[][] total = totalBFPPl1.get(currentApp);
        if (total != null)
        {
            L.info("BFPL1 total exist={} for app: {}", total, currentApp);
        }

        totalBFPPl1.put(currentApp, resultsBFPPl1);
    }

    /**
     * @param currentApp
     *            the current Application's name
     * @param resultsBFPCobol
     *            the Total for method getPrgsBackForwardToCallsCobol
     */
    public void setTotalBFPCobol(String currentApp, String[][] resultsBFPCobol)
    {
        // Same replace-and-log rule as setTotalBFPNatural: the last call for an application wins.
        String[][] total = totalBFPCobol.get(currentApp);
        if (total != null)
        {
            L.info("BFP Cobol total exist={} for app: {}", total, currentApp);
        }

        totalBFPCobol.put(currentApp, resultsBFPCobol);
    }

    /**
     * @param results
     *            the results for method getNumberOfProceduresOccurrences
     */
    public void setProceduresOccurrences(String[][] results)
    {
        resultsProceduresOccurrences = results;
    }

    /**
     * @param results
     *            the results for method getNumberOfStatementsOccurrences
     */
    public void setStmtsOccurrences(String[][] results)
    {
        resultsStmtsOccurrences = results;
    }

    /**
     * @param results
     *            the results for method getNumberOfPrgsVSIMSRecord
     */
    public void setResultsPrgVSIMSDB(String[][] results)
    {
        resultsPrgVsIMSDB = results;
    }
}
