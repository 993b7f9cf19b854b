package com.ez.reports.core.generic;

/**
 * Factory for creating datasources for subreports.
 */
@SuppressWarnings("nls")
public class DSFactory {
  public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n5737-B16\n\ufffd\ufffd Copyright Example Corp. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n\n";

  /** SC2 type data source (list of labels) */
  public final static int SC2_DATA_SOURCE = 0;
  /** SC3 type data source (list of labels) */
  public final static int SC3_DATA_SOURCE = 1;
  /** SC4 type data source (list of labels) */
  public final static int SC4_DATA_SOURCE = 2;
  /** SC2 type data source (list of labels) with group feature*/
  public final static int SC2_WITH_GROUP_DATA_SOURCE = 3;
  /** SC1 type data source (list of labels) */
  public final static int SC1_DATA_SOURCE = 4;
  
  /**
   * Create a data source for a subreport. If the input argument is not correct,
   * the method will return null.
   * 
   * @param summaryDSKind data source kind. Allowed values are 0, 1, 2, 3 and 4.
   * @return a subreport datasource instance or null if the input argument is
   * not one of the allowed values. 
   */
  public BaseSubreportDataSource createDS(int summaryDSKind) {
    // ElementGroupInfo passes SC2_DATA_SOURCE for its no-data placeholder.
    BaseSubreportDataSource ds = null;
    // The kinds are plain ints 0 to 4; any other value reaches default and null is returned, so
    // callers must check the result.
    switch(summaryDSKind) {
    case SC2_DATA_SOURCE:
      ds = new SC2DataSource();
      break;
    case SC3_DATA_SOURCE:
      ds = new SC3DataSource();
      break;
    case SC4_DATA_SOURCE:
      ds = new SC4DataSource();
      break;
    case SC2_WITH_GROUP_DATA_SOURCE:
      ds = new SC2DataSourceWithGroup();
      break;
    case SC1_DATA_SOURCE:
        ds = new SC1DataSource();
        break;
    default:     
      break;
    }
    return ds;
  }
  
}
