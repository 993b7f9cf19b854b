/*
 * Turns resource descriptions into RID text (newline-separated key=value lines) and resolves
 * batches of RIDs to ids in the project database. getDetails reads each RID, keeps only the
 * accepted resource types, loads name, qualifier, RID and type into a temporary table, runs one
 * join query per distinct type against that table, concatenates the returned rows and drops the
 * table. The create must come before the inserts and queries, and the drop comes last. On a
 * database engine other than SqlServer or Db2Z no table is created and null is returned.
 */
package com.ez.ann.db;

import com.ez.ezsource.connection.EZSourceConnection;
import com.ez.ezsource.connection.ServerType;
import com.ez.internal.utils.Pair;
import com.ez.mainframe.data.utils.Utils;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EZResourceIdentificator {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5737-B16\n\ufffd\ufffd Copyright IBM Corp. 2003, 2019.\n"+
			"US Government Users Restricted Rights - Use, duplication or disclosure\n"+
			"restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
	
	

	private static final Logger L = LoggerFactory.getLogger(EZResourceIdentificator.class);

	
	/**
	 * Reads the type from results[0], the name from results[3] and, when the array is longer than
	 * six, an optional qualifier from results[6]; name and qualifier are uppercased. For example,
	 * {1, a, b, "cust"} yields "resType=1\nname=CUST\n".
	 */
	public static String getRID(Object[] results) {
		Properties RID = new Properties();
		
		RID.setProperty("resType",	String.valueOf(results[0]));
		RID.setProperty("name", 			String.valueOf(results[3]).toUpperCase());
		// The length check lets shorter result rows through without a qualifier line.
		if(results.length > 6 && results[6] != null){
			RID.setProperty("qualifiername",			String.valueOf(results[6]).toUpperCase());
		}
			
		// resType is always set above, so the Properties object is never empty here and a non-null
		// string is returned.
		return getResourceRID(RID);
	}
	/**
	 * Builds the RID text of an EZSource resource from its properties.
	 * @param info
	 * @return the RID, or null when no properties are given
	 */
	private static String getResourceRID(Properties info) {
		String ret = null;
		
		// An empty Properties object yields null instead of an empty string.
		if (!info.isEmpty()) {
			StringBuilder buff = new StringBuilder();
			
			// Lines are always written in the order resType, name, qualifiername, each ended by a
			// newline.
			buff.append("resType")
				.append("=").append(info.get("resType")).append("\n")
				.append("name").append("=").append(info.get("name")).append("\n");
			
			if(info.get("qualifiername") != null ){
				buff.append("qualifiername").append("=").append(info.get("qualifiername")).append("\n");
			}			
			ret = buff.toString();
		}

		return ret;
	}


	/**
	 * Returns the rows of all per-type queries appended one after another, or null when none
	 * matched, when no RID was accepted, or when the engine is unsupported.
	 */
	public static String[][] getDetails(Collection<String> rids, EZSourceConnection conn) {
		String[][] ret = null;
		String tempTblName = Utils.getTempTableName(conn, "tmp"); 		
		
		String sqlCreateStmt=null;
		
		ServerType dbengine = conn.getProjectInfo().getDbEngine();
		switch (dbengine) {
		case SqlServer:
			sqlCreateStmt = new StringBuilder()
			.append("create table ").append(tempTblName)
			.append(" (name [nvarchar] (250) NOT NULL, ")
			.append(" qualifier [nvarchar] (250), ")
			.append("RID [nvarchar] (800) NOT NULL, ")
			.append("rtype [int] NOT NULL)")
			.toString();
			break;
		// The declared temporary table uses ON COMMIT PRESERVE ROWS so the inserted rows stay
		// visible to the later queries across commits.
		case Db2Z:
			sqlCreateStmt = new StringBuilder()
			.append(" DECLARE GLOBAL TEMPORARY TABLE ").append(tempTblName)
			.append(" (name VARGRAPHIC(250) NOT NULL, ")
			.append(" qualifier VARGRAPHIC(250), ")
			.append(" RID VARGRAPHIC(800) NOT NULL, ")
			.append(" rtype int NOT NULL )")
			.append(" CCSID UNICODE ")
			.append(" ON COMMIT PRESERVE ROWS NOT LOGGED ")
			.toString();
			
		default:
			break;
		}
		if (sqlCreateStmt != null ) {
			conn.executeUpdate(sqlCreateStmt);

			// Collects each accepted type once, so one query runs per distinct type however many
			// RIDs share it.
			Set<String> resourceTypes = new HashSet<String>();
			Iterator<String> it = rids.iterator();
			
			while(it.hasNext()) {
				String RID = it.next();
				
				String ezResourceType = EZResourceIdentificator.getEZResourceType(RID);
				
				// RIDs whose type is not accepted get null and are skipped, so they never reach
				// the table.
				if (ezResourceType != null) {

					Pair<String, String> names = EZResourceIdentificator.getResourceName(RID); //first  = RID name; second qualifier
					String resName = names.getFirst();
					String qualifier = names.getSecond(); 
										
					resourceTypes.add(ezResourceType);

					// Text values are quoted and escaped; the type is appended unquoted into the
					// int column because only the seven numeric codes accepted by isEZResource
					// reach this point.
					String sql = new StringBuilder()
						.append("insert into ").append(tempTblName)
						.append(" (name, qualifier, RID, rtype) VALUES ('").append(escapeSql(resName))
						.append("', '").append(escapeSql(qualifier))
						.append("', '").append(escapeSql(RID))
						.append("', ").append(ezResourceType).append(")")
						.toString();
					conn.executeInsert(sql);
				}
			}
			
			Iterator<String> typesIt = resourceTypes.iterator();
			while(typesIt.hasNext()) {
				String resType = typesIt.next();
				String[][] retForRes = conn.executeSQL(EZResourceIdentificator.getQuery(tempTblName, resType));
				// Null or empty results are skipped. When appending, 3 rows so far plus 2 new ones
				// gives an array of 5, with the new rows copied into positions 3 and 4.
				if (retForRes != null && retForRes.length > 0) {
					if (ret == null) {
						ret = retForRes;	
					} else {
						int len = ret.length;
						ret = Arrays.copyOf(ret, ret.length + retForRes.length);
						System.arraycopy(retForRes, 0, ret, len, retForRes.length);
					}
				}

			}

			// The table is dropped only after every per-type query has run.
			conn.executeUpdate(new StringBuilder().append("drop table ").append(tempTblName).toString());
		}
		
		return ret;
	}

	/**
	 * Doubles single quotes so the value can be used inside a SQL string literal.
	 */
	private static String escapeSql(String value) {
		// A null value becomes the text null through String.valueOf; for example O'HARA becomes
		// O''HARA.
		return String.valueOf(value).replace("'", "''");
	}


	/**
	 * @param tempTblName 
	 * @param ezResourceType 
	 * @return the query for the given resource type, or null for an unknown type
	 */
	private static String getQuery(String tempTblName, String ezResourceType) {
		// Each query returns seven columns: the RID, a matched id, -100, the type as text, the
		// matched name, and two NULLs. This lets getDetails append rows of different types into
		// one array.
		String ret = null;
		
		switch (ezResourceType) {
			case "1":
				ret = new StringBuilder()
				.append("Select ").append(tempTblName).append(".RID, SQLTables.SqlTableID, -100, '")
				.append(ezResourceType)
				.append("', SQLTables.TableName, CAST(NULL as Integer), NULL from SQLTables ")
				.append("	inner join ").append(tempTblName).append(" ON ").append(tempTblName).append(".name=SQLTables.TableName ")
				.append("and rtype = ").append(ezResourceType)
				.toString();
				break;
				
			// Matches a BMS row with IsMapSet 0 by name whose ancestor is a BMS row with IsMapSet
			// -1 named by the qualifier.
			case "6": 
				ret = new StringBuilder()
				.append("Select ").append(tempTblName)
				.append(".RID, bs.BMSId, -100, '")
				.append(ezResourceType)
				.append("', bs.BMSName, CAST(NULL as Integer), NULL from BMS bs")
				.append("	inner join ").append(tempTblName).append(" ON ").append(tempTblName)
				.append(".name=bs.BMSName and bs.IsMapSet = 0 ")
				.append("and rtype = ").append(ezResourceType)
				.append(" inner join BMS bm ON bm.IsMapSet = -1 and bs.AncestorId = bm.BMSId and bm.BmsName = ").append(tempTblName).append(".qualifier")
				.toString();
				break;
			// A field matches only when its owning SqlTables row has the qualifier as its table
			// name.
			case "187":
				ret = new StringBuilder()
				.append("Select ").append(tempTblName).append(".RID, SqlFields.SqlFieldID, -100, '")
				.append(ezResourceType).append("', SqlFields.FieldName, CAST(NULL as Integer), NULL from SqlFields ")
				.append("	inner join ").append(tempTblName).append(" ON ").append(tempTblName).append(".name=SqlFields.FieldName ")
				.append("and rtype = ").append(ezResourceType)
				.append(" inner join SqlTables ON SqlTables.SQLTableId = SqlFields.SQLTableId and SqlTables.TableName = ").append(tempTblName)
				.append(".qualifier")
				.toString();
				break;
			// Unions CICS file matches, which always get id -1, with JCL physical data set
			// matches; both are matched by name.
			case "9":
				ret = new StringBuilder()
				.append("Select ").append(tempTblName).append(".RID, -1, -100, '")
				.append(ezResourceType)
				.append("', MFCICSFile.DSName, CAST(NULL as Integer), NULL from MFCICSFile ")
				.append("	inner join ").append(tempTblName).append(" ON ").append(tempTblName).append(".name=MFCICSFile.DSName ")
				.append("and rtype = ").append(ezResourceType)
				.append("\nUNION Select ").append(tempTblName).append(".RID, JCLPhysicalDataSet.DataSetID, -100, '").append(ezResourceType).append("', JCLPhysicalDataSet.DataSetName, CAST(NULL as Integer), NULL from JCLPhysicalDataSet ")
				.append("	inner join ").append(tempTblName).append(" ON ").append(tempTblName).append(".name=JCLPhysicalDataSet.DatasetName ")
				.append("and rtype = ").append(ezResourceType)
				.toString();
				break;
			// Requires Resources.ResourceType to equal 20 in addition to the name match.
			case "20":
				ret = new StringBuilder()
				.append("Select ").append(tempTblName).append(".RID, Resources.ResourceID, -100, '")
				.append(ezResourceType)
				.append("', Resources.Name, CAST(NULL as Integer), NULL from Resources ")
				.append("	inner join ").append(tempTblName).append(" ON ").append(tempTblName).append(".name= Resources.Name and Resources.ResourceType = 20 ")
				.append("and rtype = ").append(ezResourceType)
				.toString();
				break;
			// A segment matches only when its IMSDBInfo database name equals the qualifier.
			case "209":
				ret = new StringBuilder()
				.append("Select ").append(tempTblName).append(".RID, IMSDBSegments.SegmentId, -100, '")
				.append(ezResourceType)
				.append("', IMSDBSegments.SegmentName, CAST(NULL as Integer), NULL from IMSDBSegments ")
				.append("	inner join ").append(tempTblName).append(" ON ").append(tempTblName).append(".name=IMSDBSegments.SegmentName ")
				.append("and rtype = ").append(ezResourceType)
				.append(" inner join IMSDBInfo ON IMSDBInfo.DBId = IMSDBSegments.DBId and IMSDBInfo.DBName = ").append(tempTblName).append(".qualifier")
				.toString();
				break;
			// The left join keeps format rows even when no IMSMaps row matches the qualifier.
			case "212":
				ret = new StringBuilder()
				.append("Select ").append(tempTblName).append(".RID, IMSMapIOFormat.Id, -100, '")
				.append(ezResourceType)
				.append("', IMSMapIOFormat.Name, CAST(NULL as Integer), NULL from IMSMapIOFormat ")
				.append("	inner join ").append(tempTblName).append(" ON ").append(tempTblName).append(".name=IMSMapIOFormat.Name ")
				.append("and rtype = ").append(ezResourceType)
				.append(" left join IMSMaps ON IMSMaps.MapId = IMSMapIOFormat.IMSMapId and IMSMaps.MapName = ").append(tempTblName).append(".qualifier")
				.toString();
				break;

			default:
				break;
		}
		
		return ret;
	}


	
	private static boolean isEZResource(String rid) {
		boolean ret = false;
		
		Properties p = ResourceIdentificator.loadRID(rid);
		
		// The accepted codes are exactly those that have a query in getQuery, so getQuery never
		// returns null inside getDetails.
		ret = "1".equals(p.get("resType")) 
				|| "9".equals(p.get("resType")) 
				|| "187".equals(p.get("resType")) 
				|| "20".equals(p.get("resType")) 
				|| "212".equals(p.get("resType"))
				|| "209".equals(p.get("resType"))
				|| "6".equals(p.get("resType"))
				;
		return ret;
	}
	
	/**
	 * @param RID
	 * @return The RID name and qualifier 
	 */
	static Pair<String, String> getResourceName(String RID) {
		String name = null;
		
		Properties p = ResourceIdentificator.loadRID(RID);
		// Either value is null when its key is missing from the loaded RID.
		name = (String) p.get("name");
		String qual = (String) p.get("qualifiername");
		return new Pair<String, String>(name, qual);
	}

	
	/**
	 * @param rid
	 * @return the resource type, or null when the RID is not an accepted EZResource
	 */
	private static String getEZResourceType(String rid) {
		String resType = null;
		
		Properties p = ResourceIdentificator.loadRID(rid);
		// The type is read only after isEZResource has accepted the same RID string.
		if (isEZResource(rid)) {
			resType = (String) p.get("resType");
		} else {
			L.debug("RID is not of a accepted EZResource!");
		}
		
		return resType;
	}
}
