/*
 * Lists the classes of one Java project with a single SQL query and turns each row into a
 * ProgramInput. The constructor only stores the query text and the project ID in the inherited
 * query and paramValue fields. getResults then runs that query against the connection it is
 * handed.
 */
package com.ez.java.project.graphs.callGraph;

import com.ez.workspace.analysis.dialog.filtereddialog.ProgramInput;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ClassesCollector extends JavaResourceCollector {
   
   public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n5737-B16\n\ufffd\ufffd Copyright Example Corp. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n\n"; //$NON-NLS-1$

   private static final Logger L = LoggerFactory.getLogger(ClassesCollector.class);

   CrossAnalysisWizard wizard;
   
   /**
    * Rows are sorted by package name and then by structure ID, so the classes of one package stay
    * together in the returned list.
    */
   private static final String classesQuery =
         "SELECT structures.referableid AS structureID, structures.sname structureName, packages.qname packageQName " +
                  "FROM" +
                  " metadata" +
                  " INNER JOIN structures ON metadata.metadataid = structures.metadataid" +
                  " INNER JOIN files ON metadata.fileid = files.fileid" +
                  " INNER JOIN packages ON structures.packageid = packages.referableid" +
                  " WHERE "+
                  "(files.projectid = ?) order by packageQName, structureID";
   
   public ClassesCollector( String javaPrjID) {
      this.query = classesQuery;
      this.paramValue = javaPrjID;
   }

   @Override
   protected List<ProgramInput> getResults(Connection conn) throws SQLException {
      List<ProgramInput> resources = new ArrayList<ProgramInput>();
      PreparedStatement stmt = conn.prepareStatement(query);
      // The one placeholder is the project ID, bound as an object so the JDBC driver maps the
      // String to the column type.
      stmt.setObject(1, paramValue);
      ResultSet rs = stmt.executeQuery();
      // resource kind of a class
      Integer type = 3;
      while (rs.next()) {
         int id = rs.getInt(1);
         String strName = rs.getString(2);
         String packName = rs.getString(3);
         // The name joins package and structure with a dot, so package pkg.a and structure Order
         // give pkg.a.Order; a null package name would give a name starting with "null".
         ProgramInput inpt = new ProgramInput(packName+"."+strName , type,  id);
         resources.add( inpt);
      }
      return resources ;
   }
}
