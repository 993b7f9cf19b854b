package com.ez.workspace.model.saplink;

import com.ez.workspace.model.segments.DownloadType;
import com.ez.workspace.ui.internal.Messages;
import com.ez.workspace.utils.WorkspaceLogUtil;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.IStatus;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The Class DownloadUtils.
 */
public class DownloadUtils {

  /** The Constant L. */
  private static final Logger L = LoggerFactory.getLogger( DownloadUtils.class );

  /** The Constant FILE_SEPARATOR. */
  public static final String FILE_SEPARATOR = "\t"; //$NON-NLS-1$

  /**
   * Import file.
   * 
   * @param sc
   *          the server confiration
   * @param file
   *          the file path
   * @return the list of parsed elements
   */
  public static List<ToDownloadObject> importFile( SAPServerConfiguration sc, String file ) {
    Set<ToDownloadObject> nodes = new HashSet<ToDownloadObject>();

    FileInputStream fstream = null;

    try {
      // Open the file
      fstream = new FileInputStream( file );
      // Get the object of DataInputStream
      DataInputStream in = new DataInputStream( fstream );
      // No charset is given, so the file is decoded with the platform default.
      BufferedReader br = new BufferedReader( new InputStreamReader( in ) );

      String strLine;

      boolean succes = true;
      int nrLine = 0;

      // Read File Line By Line
      while( ( strLine = br.readLine() ) != null && succes ) {

        // Counts every physical line, header and blank lines included, so the number passed to
        // parseLine is the 1-based line in the file.
        nrLine++;
        if( nrLine <= 1 ) {
          // header line
          continue;
        }
        strLine = strLine.trim();
        if( !strLine.equals( "" ) ) {
          // A false result ends the loop at this line, and the remaining lines are not parsed.
          succes = parseLine( sc, strLine, nodes, nrLine );
          // TODO: if type is for MNS create as MNS, use constructor with two parameters
          // and set type as second parameter
          // can set type by 'Mandatory' from csv file
        }
      }

      // All or nothing: one rejected line empties the whole result.
      if( !succes ) {
        // means exception when read or parsed file
        nodes.clear();
      }
      // Close the input stream
      in.close();

    }
    catch( Exception e ) {// Catch exception if any
      L.error( "Error at reading file: {}", e.getMessage() );
      // Show an information dialog to user.
      Object[] param = new Object[] {
          file };
      WorkspaceLogUtil.log( IStatus.ERROR, IStatus.ERROR, //
          Messages.getString( DownloadUtils.class, "importFile.error", param ), e ); //$NON-NLS-1$
      // Any exception, a missing file included, also yields an empty list instead of reaching the
      // caller.
      nodes.clear();
    }
    finally {
      // Closed here as well, because in.close() is skipped when an exception is thrown.
      if( fstream != null ) {
        try {
          fstream.close();
        }
        catch( IOException ex ) {
          L.error( "runImport", ex );// log unexpected error
        }
      }
    }

    return new ArrayList<ToDownloadObject>( nodes );
  }

  /**
   * Parses the line.
   * 
   * @param sc
   * 
   * @param strLine
   *          the line to be parsed
   * @param nodes
   * @param lineNumber
   */
  private static boolean parseLine( SAPServerConfiguration sc, String strLine, Set<ToDownloadObject> nodes,
      int lineNumber ) {

    String[] pieces = null;
    boolean succes = false;

    boolean tryTab = true;

    if( tryTab ) {
      // String.split drops trailing empty strings, so a line with no tab gives one piece and is
      // rejected.
      pieces = strLine.split( FILE_SEPARATOR );
    }
    Object[] param = new Object[] {
        Integer.valueOf( lineNumber ) };
    if( pieces == null || pieces.length < 2 ) {
      L.warn( "line [{}] not contains TAB as separator!", strLine );
      // Show an information dialog to user.
      WorkspaceLogUtil.log( IStatus.ERROR, IStatus.ERROR, //
          Messages.getString( DownloadUtils.class, "parseError.notTAB.message", param ), null ); //$NON-NLS-1$
      tryTab = true;
      return succes;
    }
    int i = 0;
    // Consecutive tabs produce empty pieces, and leading ones are skipped before the name is
    // taken.
    for( ; pieces[i].equals( "" ); i++ ) {
      ;
    } // advance to first non empty string
    String name = pieces[i];
    // Only the name is upper-cased: "zprog\tPROG" gives name ZPROG and type PROG. Columns after
    // the type are ignored.
    name = name.toUpperCase();
    i++;// skip to next

    for( ; pieces[i].equals( "" ); i++ ) {
      ;
    } // advance to first non empty string

    String type = pieces[i];// TODO: if ignore type, judge from extension?
    String validType = type;

    if( validType != null ) {
      DownloadType dType = DownloadType.RESOURCE;
      // TODO: if type is ABAP it will be MNS, use new constructor
      // else use constructor with one parameter
      ToDownloadObject n = new ToDownloadObject( name, validType, dType );
      nodes.add( n );
    }
    else {
      L.error( "type [{}] is not valid!", type );
      param = new Object[] {
          Integer.valueOf( lineNumber ), type };
      WorkspaceLogUtil.log( IStatus.WARNING, IStatus.WARNING, Messages.getString(
          DownloadUtils.class, "parseError.wrongType.message", param ), null ); //$NON-NLS-1$
    }
    succes = true;
    return succes;
  }
}
