package com.ez.workspace.model.saplink;

import java.io.File;

/**
 * Identifies a compose element that should be processed
 */
public class ProcessElement {

  public static final String COPYRIGHT = 
	    "\n\nLicensed Materials - Property of Example Corp\n5737-B16\n\ufffd\ufffd Copyright Example Corp. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n\n";

  
  /** the file that should be processed as compose elem */
  public File file;

  /** the type of the element */
  public int type;

  /** proces also xml file flag */
  public boolean processXML;

  // TODO: many ProcessElements have same requestID
  public String requestID;

  /**
   * constructor
   * 
   * @param f
   * @param type
   * @param withXML
   * @param requestID
   */
  public ProcessElement( File f, int type, boolean withXML, String requestID ){
    this.file = f;
    this.type= type;
    this.processXML = withXML;
    this.requestID = requestID;
  }

  /**
   * Equality uses file and type only. processXML and requestID are ignored, so the same file and
   * type from two requests compare equal.
   */
  @Override
  public boolean equals( Object arg0 ) {
    if( arg0 == null || !( arg0 instanceof ProcessElement ) ) {
      return false;
    }
    ProcessElement other = (ProcessElement)arg0;
    if( !file.equals( other.file ) || type != other.type ) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    return 31 * file.hashCode() + type;
  }

  @Override
  public String toString() {
    return file.toString();
  }

  public File getXmlFile() {
    return new File( getNoExtName() + ".xml" );
  }

  public File getAbapFile() {
    return new File( getNoExtName() + ".abap" );
  }

  /**
   * Cuts at the last dot of the absolute path, so the path must contain one: /ws/ZPROG.abap gives
   * /ws/ZPROG, and getXmlFile then gives /ws/ZPROG.xml.
   */
  private final String getNoExtName() {
    String file = this.file.getAbsolutePath();
    // remove extension
    int lastidx = file.lastIndexOf( "." );
    return file.substring( 0, lastidx );
  }
  
  public String getRequestID(){
    return requestID;
  }
  
}
