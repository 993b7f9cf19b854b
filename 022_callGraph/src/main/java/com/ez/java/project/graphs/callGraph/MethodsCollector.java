/*
 * Lists the functions that belong to one structure, looked up by its database id. The constructor
 * stores the SQL and the id in the inherited query and paramValue fields. The inherited collect
 * opens the connection and calls getResults, which turns each row into a JavaMethodInput tagged
 * with the function's id.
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

public class MethodsCollector extends JavaResourceCollector {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp.\n5737-B16\n\ufffd\ufffd Copyright Example Corp. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n\n"; //$NON-NLS-1$
	private static final Logger L = LoggerFactory.getLogger(MethodsCollector.class);
	private static final String qry = "SELECT functions.referableid AS funcID, structures.sname, functions.fname, functions.functionkind FROM structures INNER JOIN functions ON structures.referableid = functions.structureid WHERE (structures.referableid = ?)";
	
	public MethodsCollector(int dbClassID) {
		query = qry;
		// The int is autoboxed to an Integer and later bound to the query's single placeholder.
		paramValue = dbClassID;
	}
	
	@Override
	protected List<ProgramInput> getResults(Connection conn) throws SQLException {
		List<ProgramInput> resources = new ArrayList<ProgramInput>();
		
		
		// Reads the query field, so a query set through setResourcesQuery is used instead of qry.
		// Such a query must keep exactly one placeholder and the same four-column order.
		PreparedStatement stmt = conn.prepareStatement(query);
		
		stmt.setObject(1, paramValue);
		
		// query execution
		ResultSet rs = stmt.executeQuery();
		
		int id, funcType;
		String strName, funcName;
		
		// The columns are read by position in select order: funcID, sname, fname, functionkind.
		while (rs.next()) {
			id = rs.getInt(1);
			strName = rs.getString(2);
			funcName = rs.getString(3);
			funcType = rs.getInt(4);
			
			JavaMethodInput inpt = new JavaMethodInput(funcName, funcType, strName);
			inpt.setResourceID(id);
			
			resources.add(inpt);
		}
		// If the structure has no functions, this returns an empty list, not null.
		return resources;
	}

}
