package com.ez.workspace.model.saplink;

import java.util.Collection;
import java.util.List;
import java.util.logging.Level;

/**
 * Stores download request
 */
public interface DownloadRequest extends Identifiable {

  public void setSapApplication( String sapApplication );

  /**
   * Release and application are set separately, and this interface declares no getter for either.
   */
  public void setSapRelease( String sapRelease );

  /**
   * the request type
   */
  public static enum RequestType {
    /**
     * toString gives a display label, not the constant name. Enum.valueOf and name() still use the
     * constant names, so a label cannot always be parsed back: MANUAL prints "manual", and
     * valueOf("manual") throws IllegalArgumentException.
     */
    MANUAL {
      @Override
      public String toString() {
        // Lower-case label. A comparison with equals is case-sensitive, so "MANUAL" does not match
        // it.
        return "manual";
      }
    },
    WU {
      @Override
      public String toString() {
        return "WU request";
      }
    },
    AUTOMATIC_DOWNLOAD {
      @Override
      public String toString() {
        return "automatic";
      }
    },
    CR_DOWNLOAD {
      @Override
      public String toString() {
        // The label "cr download" is lower case and has a space, unlike the name CR_DOWNLOAD.
        return "cr download";
      }
    },
    BADI {
      @Override
      public String toString() {
        // Upper-case label equal to the constant name, so valueOf("BADI") returns BADI.
        return "BADI";
      }
    },
    COMP_LIST {
      @Override
      public String toString() {
        // From here on the labels are upper case, and COMP_LIST, IS_MODIF, QUERY_DB and
        // QUERY_USAGE equal their names, so valueOf(toString()) works for them.
        return "COMP_LIST";
      }
    },
    /* Who Am I request type */
    WHO_AM_I {
      @Override
      public String toString() {
        // The label differs from the constant: WHO_AM_I prints "SAP_INFO", and valueOf("SAP_INFO")
        // fails.
        return "SAP_INFO";
      }
    },
    /*
     * Is modif request type to find if existing object (different user) from
     * ABAP Code are the same in system
     */
    IS_MODIF {
      @Override
      public String toString() {
        return "IS_MODIF";
      }
    },
    /* query db request type */
    QUERY_DB {
      @Override
      public String toString() {
        return "QUERY_DB";
      }
    },
    /* query usage request type */
    QUERY_USAGE {
      // A constant added without its own override prints its plain name.
      @Override
      public String toString() {
        return "QUERY_USAGE";
      }
    };

  };

  /**
   * Gets the status of the request.
   * 
   * @return the status
   */
  public RequestStatus getStatus();

  /**
   * Checks whether is manual request.
   * 
   * @return true, if is manual request
   */
  public boolean isManualRequest();

  /**
   * Gets the project name.
   * 
   * @return the project name
   */
  public String getProjectName();

  /**
   * Gets the type.
   * 
   * @return the type
   */
  public RequestType getType();

  /**
   * Gets the date.
   * 
   * @return the date
   */
  public String getDate();

  /**
   * Checks if is ignore sap standard.
   * 
   * @return true, if is ignore sap standard
   */
  public boolean isIgnoreSAPStandard();

  /**
   * Gets the dependencies.
   * 
   * @return the dependencies
   */
  public boolean getDependencies();

  /**
   * Adds the downloaded file.
   * 
   * @param fileName
   *          the file name
   */
  public void addDownloadedFile( String fileName );

  /**
   * Adds the to object to download queue.
   * 
   * @param toDownObj
   *          to object to download
   * @param withNotify
   *          allow listeners to be notified
   * @return true, if successful
   */
  public boolean addToDownloadQueue( ToDownloadObject toDownObj, boolean withNotify );

  /**
   * Gets the list containing the already downloaded files names.
   * 
   * @return the downloaded files name
   */
  public List getDownloaded();

  /**
   * Gets the number of already downloaded objects for this request.
   * 
   * @return the downloaded nr
   */
  public int getDownloadedNr();

  /**
   * Gets the number of errors for this request.
   * 
   * @return the errors
   */
  public int getErrors();

  /**
   * Sets the number of errors for this request.
   */

  public void setErrors( int nr );

  /**
   * Gets the number of objects still being downloaded.
   * 
   * @return the to down nr
   */
  public int getToDownNr();

  /**
   * Gets the to object to download.
   * 
   * @return the to object to download
   */
  @SuppressWarnings("rawtypes")
  public Collection<ToDownloadObject> getToDownObjects();

  /**
   * Checks if is queue empty.
   * 
   * @return true, if is queue empty
   */
  public boolean isQueueEmpty();

  /**
   * Removes the to object from download queue.
   * 
   * @param toDownObj
   *          the to object to download
   * @param withNotify
   *          allow listeners to be notified
   * @return true, if successful
   */
  public boolean removeFromDownloadQueue( ToDownloadObject toDownObj, boolean withNotify );

  /**
   * Sets the ignore sap standard.
   * 
   * @param ignoreSAPStandard
   *          the new ignore sap standard
   */
  public void setIgnoreSAPStandard( boolean ignoreSAPStandard );

  /**
   * Adds the to objects to download queue.
   * 
   * @param toDownObjects
   *          the to objects to download
   * @param withNotify
   *          allow listeners to be notified
   */
  public void addToDownloadQueue( List toDownObjects, boolean withNotify );

  /**
   * Sets the status.
   * 
   * @param status
   *          the new status
   */
  public void setStatus( RequestStatus status );

  /**
   * Increments the to download nr by given delta.
   * 
   * @param delta
   *          the delta
   */
  public void incrementToDown( int delta );

  /**
   * Increment the errors nr.
   */
  public void incrementErrors();

  /**
   * Gets the down queue.
   * 
   * @return the down queue
   */
  public Queue<ToDownloadObject> getDownQueue();

  /**
   * Reset this request.
   */
  public void reset();

  /**
   * Sets the project name.
   * 
   * @param projectName
   *          the new project name
   */
  public void setProjectName( String projectName );

  /**
   * Sets the fetch dependencies flag.
   * 
   * @param b
   */
  public void setFetchDependencies( boolean b );

  /**
   * Adds the message.
   * 
   * @param string
   *          the message
   * @param e
   *          the exception
   * @param newSeverity
   *          the severity
   */
  // TODO: make message parent, message child
  public void addMessage( String string, Throwable e, Level newSeverity );

  /**
   * Gets the preprocessor.
   * 
   * @return the preprocessor
   */
  public ResultsPreprocessor getPreprocessor();

  /**
   * Gets the project path.
   * 
   * @return the project path
   */
  public String getProjectPath();

  /**
   * Sets the project path
   * 
   * @param path
   */
  public void setProjectPath( String path );

  /**
   * If true will be imported as xml dependency
   * 
   * @return
   */
  public boolean isOnlyIncludeDependency();

}
