/*
 * Resolves unresolved references stored for a project's Java code by matching their qualified
 * names against structures and packages read from the repository database, then writes the target
 * ids back into the referrences table. execute builds an in-memory index of the project's
 * structures keyed by package id and "name#outerId", plus a map from package name to package id.
 * It then resolves the project's references with contexts 8–11 in pages, handles type and name
 * references file by file through those results and the file's own package, and finally propagates
 * call targets with a repeated SQL update. resolveIncludes and resolveGenericReferences both write
 * through the shared statement updateUnknowns, which execute creates before them and closes at the
 * end.
 */
package com.ez.java.compiler.compiler;

import com.ez.internal.utils.Pair;
import com.ez.java.compiler.db.EZJDatabase;
import com.ez.java.compiler.mem.EZJReferenceContext;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JavaResolveTask extends JavaTask
{
	public final static String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp.\n5737-B16\n\ufffd\ufffd Copyright Example Corp. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n\n";
	private static Logger L = LoggerFactory.getLogger(JavaResolveTask.class);

	/**
	 * Set by execute before either resolving phase runs; its parameters are (referableid,
	 * referablefileid or SQL NULL, referenceid), and runUpdates fills them as a batch.
	 */
	private PreparedStatement updateUnknowns = null;
	/**
	 * Page size for resolveIncludes: each query returns at most this many rows, and they are
	 * resolved and written before the next page is fetched.
	 */
	private int includesCycleAt = 3;

	public JavaResolveTask(JavaCompiler2 compiler)
	{
		super(compiler);
		setID("resolving dependencies ...");
		setName(getID());
	}

	/**
	 * Reuses one report and one sub-task for every phase: the message becomes the sub-task's ID
	 * and name, and the sub-task is parented under this task's own ID with status 0 before being
	 * pushed to the manager.
	 */
	private void reportPartialProgres(JavaReport rep, JavaResolveTask jrt, String message)
	{
		rep.setTask(jrt);
		jrt.setID(message);
		jrt.setName(jrt.getID());
		jrt.setParentID(getID());
		jrt.setStatus(0);
		compiler.manager.reportProgress(rep);
	}

	@Override
	protected void execute()
	{
		L.info("executing resolve task");
		JavaReport rep = new JavaReport();
		// A second task instance only carries progress messages, so this task's own ID stays fixed
		// and can serve as the parent ID.
		JavaResolveTask jrt = new JavaResolveTask(compiler);
		rep.setTask(jrt);
		EZJDatabase dataSource = (EZJDatabase) compiler.repository.getDataSource();
		EZJDatabase.DBConnection connection = null;
		try
		{
			connection = dataSource.getDBConnection();
		}
		catch (Exception e)
		{
			L.error("Cannot get repository connection ", e);
			// Without a connection nothing is resolved and no final status is reported.
			return;
		}
		L.debug("database connnection is ok");
		try
		{
			int prjId = (compiler.currentProject.getId());
			reportPartialProgres(rep, jrt, "collecting structure data ... ");
			// package id -> ("name#outerId" -> (structure id, file id))
			Map<Integer, Map<String, List<Pair<Integer, Integer>>>> structures = new HashMap<Integer, Map<String, List<Pair<Integer, Integer>>>>();
			// Structure id to package id, used to find the package of a structure that an import
			// points at.
			Map<Integer, Integer> structToPackage = new HashMap<Integer, Integer>();
			PreparedStatement sps = connection
					.getPreparedStmt("select structures.packageid, structures.sname, structures.outerid, structures.referableid, metadata.fileid \r\n"
							+ "	from structures, metadata, files\r\n"
							+ "	where structures.metadataid = metadata.metadataid and metadata.fileid = files.fileid\r\n"
							+ "	and files.projectid = ?\r\n" + "	order by packageid, outerid, referableid");
			try
			{
			sps.setInt(1, prjId);
			sps.execute();
			ResultSet rsps = sps.getResultSet();
			while (rsps.next())
			{
				int pid = rsps.getInt(1);
				String name = rsps.getString(2);
				int oid = rsps.getInt(3);
				int sid = rsps.getInt(4);
				int metadataFileid = rsps.getInt(5);
				structToPackage.put(sid, pid);
				Map<String, List<Pair<Integer, Integer>>> strs = structures.get(pid);
				if (strs == null)
				{
					strs = new HashMap<String, List<Pair<Integer, Integer>>>();
					structures.put(pid, strs);
				}

				String key = name + "#" + oid;
				List<Pair<Integer, Integer>> ids = strs.get(key);
				if (ids == null)
				{
					ids = new ArrayList<Pair<Integer, Integer>>();
					strs.put(key, ids);
				}
				ids.add(new Pair<Integer, Integer>(sid,metadataFileid));
				// Returning here still runs both finally blocks, so sps is closed and
				// updateUnknowns, which is still null, is skipped.
				if (shouldStop())
				{
					setStatus(JavaCompilerConstants.CANCELLED);
					return;
				}
			}
			}
			finally
			{
				sps.close();
			}

			reportPartialProgres(rep, jrt, "collecting package data ... ");
			// All packages are read, not only this project's, so qualified names can match
			// packages of any project; columns 2 and 4 are read but ignored.
			PreparedStatement ps = connection.getPreparedStmt("select * from packages");
			ps.execute();
			ResultSet rs = ps.getResultSet();
			Map<String, Integer> packages = new HashMap<String, Integer>();
			while (rs.next())
			{
				int refid = rs.getInt(1);
				rs.getString(2);
				String qName = rs.getString(3);
				rs.getInt(4);
				packages.put(qName, refid);
				if (shouldStop())
				{
					setStatus(JavaCompilerConstants.CANCELLED);
					ps.close();
					return;
				}
			}
			ps.close();

			reportPartialProgres(rep, jrt, "resolving imports ... ");
			// Must be prepared before resolveIncludes, because runUpdates writes through it.
			updateUnknowns = connection
					.getPreparedStmt("update referrences set referableid=?, referablefileid=? where referenceid=?");
			resolveIncludes(connection, prjId, structures, packages);

			if (shouldStop())
			{
				setStatus(JavaCompilerConstants.CANCELLED);
				return;
			}
			reportPartialProgres(rep, jrt, "resolving references ... ");
			resolveReferences(connection, prjId, structures, structToPackage, packages, rep, jrt);
			// resolveReferences has already set CANCELLED when it stopped early, so only the final
			// report is skipped here.
			if (shouldStop())
				return;
		}
		catch (Throwable t)
		{
			// Any failure in a phase is only logged; execution falls through to the same final
			// report and status 3 as a normal run.
			L.error("resolving error ...", t);
			// TODO report here
		}
		finally
		{
			try
			{
				if (updateUnknowns != null)
					updateUnknowns.close();
			}
			catch (SQLException e)
			{
			}
		}
		// Only runs that were not cancelled reach this point, because every cancel path above
		// returns before it.
		jrt.setID("");
		jrt.setStatus(3);
		compiler.manager.reportProgress(rep);
		setStatus(3);
	}

	private void resolveReferences(EZJDatabase.DBConnection connection, int prjId, Map<Integer, Map<String, List<Pair<Integer, Integer>>>> structures, Map<Integer, Integer> structToPackage, Map<String, Integer> packages,
			JavaReport rep, JavaResolveTask jrt) throws Exception
	{
		List<Integer> fileIds = getFileIds(connection, prjId);
		// Context 7 rows are left to resolveMethodReferences. Rows with contexts 8–11, which
		// resolveIncludes handles, are read even when already resolved so that their targets can
		// be used as imports.
		String references = "select * from referrences where fileid=? and context != 7 and (referableid is null or context in (8,9,10,11))";
		PreparedStatement refStmt = connection.getPreparedStmt(references);
		int cnt = 0;
		int total = fileIds.size();
		for (int fileId : fileIds)
		{
			if (shouldStop())
			{
				setStatus(JavaCompilerConstants.CANCELLED);
				break;
			}

			// Percent of files done before this one: with 8 files, the third file reports 2*100/8
			// = 25%. An empty file list skips the loop, so there is no division by zero.
			reportPartialProgres(rep, jrt, (cnt * 100 / total) + "% : resolving references ...");
			// Type and name references are resolved first so that the method pass can copy targets
			// from receivers resolved in this file.
			resolveGenericReferences(connection, prjId, fileId, structures, packages, structToPackage, refStmt);
			resolveMethodReferences(connection, prjId, fileId);
			cnt++;
		}
		try
		{
			refStmt.close();
		}
		catch (SQLException e)
		{
		}

		reportPartialProgres(rep, jrt, " ");
	}

	private void resolveMethodReferences(EZJDatabase.DBConnection connection, int prjId, int fileId) throws Exception
	{
		// Copies a receiver's target onto an unresolved context 7 reference. The receiver must be
		// an expression of kind 9 whose own reference row has a non-null referableid and is not
		// itself an unresolved context 7 reference of this file.
		String updateStmt = "update referrences set referableid = t.referableid, referablefileid=t.referablefileid \r\n"
				+ "from \r\n"
				+ "(SELECT TOP 100 PERCENT referrences_1.referableid AS referableid, referrences.referenceid AS refid, referrences_1.referablefileid \r\n"
				+ "FROM         dbo.referrences INNER JOIN\r\n"
				+ "                      dbo.expressions ON dbo.referrences.receiverid = dbo.expressions.expressionid INNER JOIN\r\n"
				+ "                      dbo.referrences referrences_1 ON dbo.expressions.expressionid = referrences_1.referenceid\r\n"
				+ "WHERE     (dbo.referrences.fileid = ?) AND (dbo.referrences.context = 7) AND (dbo.referrences.referableid IS NULL) AND \r\n"
				+ "                      (dbo.referrences.receiverid NOT IN\r\n"
				+ "                          (SELECT     referenceid\r\n"
				+ "                            FROM          referrences\r\n" + "                            WHERE      fileid = ? AND context = 7 AND referableid IS NULL)) AND (dbo.expressions.expressionkind = 9)\r\n"
				+ ") as t\r\n" + "where t.referableid is not null and referenceid = t.refid";
		// HSQLDB knows no UPDATE ... FROM, dbo. or TOP: there the same update is a MERGE.
		if ("HSQL".equalsIgnoreCase(connection.getEZJDatabase().getDBServerType()))
		{
			updateStmt = "merge into referrences using (select r1.referableid, r.referenceid as refid, r1.referablefileid "
					+ "from referrences r join expressions e on r.receiverid = e.expressionid join referrences r1 on e.expressionid = r1.referenceid "
					+ "where r.fileid = ? and r.context = 7 and r.referableid is null and r.receiverid not in "
					+ "(select referenceid from referrences where fileid = ? and context = 7 and referableid is null) and e.expressionkind = 9) as t "
					+ "on t.referableid is not null and referrences.referenceid = t.refid "
					+ "when matched then update set referableid = t.referableid, referablefileid = t.referablefileid";
		}
		PreparedStatement upd = connection.getPreparedStmt(updateStmt);
		upd.setInt(1, fileId);
		upd.setInt(2, fileId);
		int i = 0;
		// Repeated until a pass changes no rows. Each pass can fill references whose receiver was
		// filled by the previous pass, so a chain of calls resolves one link per pass.
		do
		{
			i = upd.executeUpdate();
			upd.clearBatch();
		}
		while (i != 0);
		upd.close();
	}

	private void resolveGenericReferences(EZJDatabase.DBConnection connection, int prjId, int fileId, Map<Integer, Map<String, List<Pair<Integer, Integer>>>> structures, Map<String, Integer> packages,
			Map<Integer, Integer> structToPackage, PreparedStatement refStmt) throws Exception
	{
		Map<Integer, Pair<Integer, Integer>> toUpdate = new HashMap<Integer, Pair<Integer, Integer>>();
		refStmt.setInt(1, fileId);
		refStmt.execute();
		ResultSet rs = refStmt.getResultSet();

		List<RefInfo> refs = new ArrayList<RefInfo>();
		List<RefInfo> imps = new ArrayList<RefInfo>();
		while (rs.next())
		{
			RefInfo ri = new RefInfo();
			// Positions follow the column order of "select *" on referrences; a change to the
			// table layout shifts these indexes.
			ri.referenceId = rs.getInt(1);
			ri.receiverId = rs.getInt(2);
			ri.context = EZJReferenceContext.fromOrdinal(rs.getInt(3));
			// getInt yields 0 for SQL NULL, so 0 means still unresolved, and the check after the
			// switch depends on that.
			ri.referableId = rs.getInt(4);
			ri.scopeId = rs.getInt(8);
			ri.scopeKind = rs.getInt(9);
			ri.structureId = rs.getInt(11);
			ri.packageId = rs.getInt(12);
			ri.refQName = rs.getString(13);
			// An unresolved file id also reads as 0, which runUpdates writes back as SQL NULL.
			ri.referableFileId = rs.getInt(15);
			if (ri.context.isImport())
			{
				imps.add(ri);
			}
			else
			{
				refs.add(ri);
			}
		}
		refStmt.clearBatch();

		for (RefInfo ri : refs)
		{
			switch (ri.context)
			{
			case IMPLEMENTATION:
			case EXTENSION:
			case TYPE_BOUND:
			case TYPE_INVOCATION:
			{
				resolveType(connection, prjId, structures, packages, structToPackage, ri, imps);
				break;
			}
			case NAME_INVOCATION:
			{
				// A name is tried as a type first; only when no type matches is it looked up as a
				// field of a structure.
				boolean solved = resolveType(connection, prjId, structures, packages, structToPackage, ri, imps);
				if (!solved)
					resolveVariable(connection, prjId, structures, structToPackage, ri, imps);

				break;
			}
			default:
				break;
			}
			// Only resolved references are written, so unmatched rows keep a null referableid.
			if (ri.referableId != 0)
				toUpdate.put(ri.referenceId, new Pair<Integer, Integer>(ri.referableId,ri.referableFileId));
		}
		runUpdates(updateUnknowns, toUpdate);
	}

	private boolean resolveType(EZJDatabase.DBConnection connection, int prjId, Map<Integer, Map<String, List<Pair<Integer, Integer>>>> structures,
			Map<String, Integer> packages, Map<Integer, Integer> structToPackage, RefInfo ri, List<RefInfo> imps)
	{
		// A reference such as "Map.Entry" becomes ["Map", "Entry"]. Each import of the file is
		// tried in list order, and the first match wins.
		String[] names = ri.refQName.split("\\.");
		for (RefInfo imp : imps)
		{
			if (imp.context == EZJReferenceContext.SINGLE_IMPORT)
			{
				Integer outer = (Integer) 0;
				int idx = imp.refQName.lastIndexOf('.');
				String refQNameLast = imp.refQName.substring(idx + 1, imp.refQName.length());
				// A simple name equal to the last segment of a single import takes the import's
				// own target. For example, "Map" with an import ending in ".Map" gets that
				// import's referableid and file id.
				if (refQNameLast.equals(names[0]) && names.length == 1)
				{
					ri.referableId = imp.referableId;
					ri.referableFileId = imp.referableFileId;
					return true;
				}
				// Otherwise the imported class is used as the outer structure, so a reference
				// "Entry" can match key "Entry#<id of Map>" in Map's package.
				outer = imp.referableId;
				if (outer > 0)
				{
					Integer pId = structToPackage.get(outer);
					boolean ret = matchClasses(structures, ri, names, outer, pId);
					if (ret)
						return true;
				}
			}
			if (imp.context == EZJReferenceContext.ONDEMAND_IMPORT)
			{
				// The import target is first taken as a structure whose members are imported, and
				// its nested classes are matched.
				Integer pId = null;
				pId = structToPackage.get(imp.referableId);
				boolean ret = matchClasses(structures, ri, names, imp.referableId, pId);
				if (ret)
					return true;

				// Failing that, the target is taken as a package id, which resolveIncludes stores
				// for imports naming a whole package, and top-level classes are matched.
				if (ri.referableId == 0)
				{
					pId = imp.referableId;
					boolean ret1 = matchClasses(structures, ri, names, 0, pId);
					if (ret1)
						return true;
				}
			}
		}
		// The last fallbacks are top-level classes of the reference's own package, then a fully
		// qualified name.
		Integer pId = ri.packageId;
		boolean ret = matchClasses(structures, ri, names, 0, pId);
		if (ret)
			return true;

		ret = matchQualified(structures, packages, ri, names);
		return ret;
	}

	private boolean matchQualified(Map<Integer, Map<String, List<Pair<Integer, Integer>>>> structures, Map<String, Integer> packages, RefInfo ri, String[] names)
	{
		// check possible qualified name
		boolean matched = false;
		int idx = 0;
		String pname = "";
		// Grows a package prefix one segment at a time and always leaves at least one class
		// segment. For "org.sample.Util.Inner", once "org.sample" is a known package, ["Util",
		// "Inner"] are matched under it. The loop stops at the first success.
		while (!matched && (idx < names.length - 1))
		{
			pname = pname + (pname.isEmpty() ? names[idx] : ("." + names[idx]));
			idx++;
			Integer pid = packages.get(pname);
			if (pid != null)
			{
				String[] classNames = new String[names.length - idx];
				System.arraycopy(names, idx, classNames, 0, classNames.length);
				matched = matchClasses(structures, ri, classNames, 0, pid);
			}
		}
		return matched;
	}

	private void resolveVariable(EZJDatabase.DBConnection connection, int prjId, Map<Integer, Map<String, List<Pair<Integer, Integer>>>> structures, Map<Integer, Integer> structToPackage, RefInfo ri, List<RefInfo> imps)
	{
		String[] names = ri.refQName.split("\\.");
		String varName = names[names.length - 1];
		// For "Config.DEFAULT", varName is "DEFAULT", idx = 7 - 1 = 6 and structName is "Config".
		// A simple name gives idx 0 and an empty structName.
		int idx = ri.refQName.equals(varName) ? 0 : (ri.refQName.lastIndexOf(varName) - 1);
		String structName = ri.refQName.substring(0, idx);
		// The whole prefix is compared with sname, so a qualified prefix only matches a structure
		// stored under that exact name.
		String structStr = "select * from structures WHERE (sname = ?)";
		PreparedStatement structStmt = connection.getPreparedStmt(structStr);
		try
		{
			structStmt.setString(1, structName);
			structStmt.execute();
			ResultSet rsVar = structStmt.getResultSet();
			int structId = -1;
			// When several structures share the name, the last row's id is kept.
			while (rsVar.next())
			{
				structId = rsVar.getInt(1);
				rsVar.getInt(4);
			}
			structStmt.close();
			if (structId > 0)
			{
				String varStr = "SELECT variables.referableid, metadata.fileid,variables.typeid FROM variables join metadata on variables.metadataid=metadata.metadataid WHERE referableid IN (select variableid from fields WHERE (structureid = ?)) AND vname = ?";
				PreparedStatement varStmt = connection.getPreparedStmt(varStr);
				varStmt.setInt(1, structId);
				varStmt.setString(2, varName);
				varStmt.execute();
				rsVar = varStmt.getResultSet();
				// The last matching field row wins and overwrites ri. No row leaves ri unchanged.
				while (rsVar.next())
				{
					ri.referableId = rsVar.getInt(1);
					ri.referableFileId = rsVar.getInt(2);
				}
				varStmt.close();
			}
		}
		catch (Exception e)
		{
			// A query error leaves the reference unresolved but does not stop the file.
			L.error("error trying to solve variable",e);
		}
	}

	/**
	 * Writes the match into ri and reports success. A null package id, or a package with no
	 * structures, gives false.
	 */
	private boolean matchClasses(Map<Integer, Map<String, List<Pair<Integer, Integer>>>> structures, RefInfo ri, String[] names, Integer outer, Integer pId)
	{
		if (pId != null)
		{
			Map<String, List<Pair<Integer, Integer>>> classes = structures.get(pId);
			if (classes != null)
			{
				Pair<Integer, Integer> clsId = matchClassNames(classes, names, outer);
				if (clsId != null)
				{
					ri.referableId = clsId.getFirst();
					ri.referableFileId = clsId.getSecond();
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * On a query error the ids read so far are returned, possibly none, and resolveReferences then
	 * processes only those files.
	 */
	private List<Integer> getFileIds(EZJDatabase.DBConnection connection, int prjId)
	{
		String fileIdQuery = "select fileid from files where projectid = " + prjId;
		PreparedStatement fids = connection.getPreparedStmt(fileIdQuery);
		List<Integer> fileIds = new ArrayList<Integer>();
		try
		{
			fids.execute();
			ResultSet rs = fids.getResultSet();
			while (rs.next())
			{
				fileIds.add(rs.getInt(1));
			}
		}
		catch (SQLException e)
		{
			L.error("getFileIds()",e);
		}
		finally
		{
			try
			{
				fids.close();
			}
			catch (SQLException e)
			{
				e.printStackTrace();
			}
		}
		return fileIds;
	}

	@SuppressWarnings("unused")
	private void resolveIncludes(EZJDatabase.DBConnection connection, int prjId, Map<Integer, Map<String, List<Pair<Integer, Integer>>>> structures, Map<String, Integer> packages) throws SQLException, Exception
	{
		Map<Integer, Pair<Integer, Integer>> toUpdate = new HashMap<Integer, Pair<Integer, Integer>>();
		// Keyset paging: each query returns rows with an id greater than the last id seen, in id
		// order. Rows that stay unmatched are therefore passed over rather than fetched again.
		PreparedStatement getPrjIncludes = connection
				.getPreparedStmt("select referrences.referenceid, referrences.refqname,\r\n"
						+ "   referrences.context, referrences.fileid \r\n"
						+ "	from referrences, expressions, files\r\n"
						+ "	where referrences.referenceid = expressions.expressionid \r\n"
						+ "		and referrences.context in (8,9,10,11) \r\n"
						+ "		and files.fileid = expressions.fileid \r\n"
						+ "		and files.projectid = ? \r\n"
						+ "		and referrences.referableid is null\r\n"
						+ "		and referrences.referenceid > ?\r\n"
						+ "	order by referrences.referenceid\r\n");

		getPrjIncludes.setMaxRows(includesCycleAt);
		int last = 0;
		try
		{
		while (!shouldStop())
		{
			getPrjIncludes.setInt(1, prjId);
			getPrjIncludes.setInt(2, last);
			getPrjIncludes.execute();
			ResultSet incls = getPrjIncludes.getResultSet();
			boolean hadResults = false;
			while (incls.next())
			{
				hadResults = true;
				int id = incls.getInt(1);
				if (last == 0)
					last = id;
				String qname = incls.getString(2);
				EZJReferenceContext ctx = EZJReferenceContext.fromOrdinal(incls.getInt(3));
				String[] names = qname.split("\\.");

				int idx = 0;
				int matchedPackageId = -1;
				String pName = "";
				// Takes the longest run of leading segments that are all known packages and stops
				// at the first unknown prefix. With "org" and "org.sample" known,
				// "org.sample.Util.Inner" gives idx 2 and classes ["Util", "Inner"]. If "org"
				// itself is unknown, nothing matches.
				for (int i = 0; i < names.length; i++)
				{
					pName += (i != 0 ? "." : "") + names[i];
					if (packages.containsKey(pName))
					{
						idx = i + 1;
						matchedPackageId = packages.get(pName);
					}
					else
					{
						break;
					}
				}

				if (matchedPackageId != -1)
				{
					if (idx != names.length)
					{
						List<String> classNames = new ArrayList<String>(names.length);
						for (int i = idx; i < names.length; i++)
							classNames.add(names[i]);
						processClassNames(structures, toUpdate, id, classNames, matchedPackageId);
					}
					else
					{
						// The whole name is a package, so the package id is stored with no file
						// id, which runUpdates writes as NULL.
						Pair<Integer, Integer> p = new Pair<Integer, Integer>();
						p.setFirst(matchedPackageId);
						toUpdate.put(id, p);
					}
				}
				last = id;
			}
			getPrjIncludes.clearParameters();
			// Each page is written before the next query, and toUpdate is cleared so rows from
			// this page are not written again.
			runUpdates(updateUnknowns, toUpdate);
			toUpdate.clear();
			// An empty page ends the loop with a return, so setStatus(1) below is reached only
			// when shouldStop ends the loop.
			if (!hadResults)
				return;
		}
		}
		finally
		{
			getPrjIncludes.close();
		}
		setStatus(1);
	}

	/**
	 * The parameter named last is the reference id to update. Matching starts from top-level
	 * classes (outer 0) of the matched package.
	 */
	private void processClassNames(Map<Integer, Map<String, List<Pair<Integer, Integer>>>> structures, Map<Integer, Pair<Integer, Integer>> toUpdate, int last, List<String> classNames, int matchedPackageId)
	{
		if (!classNames.isEmpty())
		{
			Map<String, List<Pair<Integer, Integer>>> classes = structures.get(matchedPackageId);
			if (classes != null)
			{
				// there are a few classes in this package
				Pair<Integer, Integer> clsId = matchClassNames(classes, classNames, 0);
				if (clsId != null)
				{
					toUpdate.put(last, clsId);
				}
			}
		}
	}

	private void runUpdates(PreparedStatement updateUnknowns, Map<Integer, Pair<Integer, Integer>> toUpdate) throws Exception
	{
		if (toUpdate.isEmpty())
			return;

		for (Integer reference : toUpdate.keySet())
		{
			Pair<Integer, Integer> p = toUpdate.get(reference);
			updateUnknowns.setInt(1, p.getFirst());
			// A file id of 0 is changed to null in the pair itself, so the row is written with a
			// SQL NULL file id.
			if (p.getSecond() != null && p.getSecond().equals(new Integer(0)))
				p.setSecond(null);
			
			if(p.getSecond() == null)
				updateUnknowns.setNull(2, Types.INTEGER);
			else
				updateUnknowns.setInt(2, p.getSecond());
			
			updateUnknowns.setInt(3, reference);
			updateUnknowns.addBatch();
		}
		updateUnknowns.executeBatch();
		// Clearing after each run leaves the shared statement empty for the next call from either
		// phase.
		updateUnknowns.clearBatch();
		updateUnknowns.clearParameters();
	}

	/**
	 * Copies the array into a list for the list overload. A null array gives null.
	 */
	private Pair<Integer, Integer> matchClassNames(Map<String, List<Pair<Integer, Integer>>> classes, String[] classNames, int oid)
	{
		if (classNames == null)
			return null;
		List<String> cNames = new ArrayList<String>();
		for (String cn : classNames)
		{
			cNames.add(cn);
		}
		return matchClassNames(classes, cNames, oid);
	}

	/**
	 * Looks up each name under the current outer id. A single name takes the first candidate and
	 * only logs when there are duplicates. With more names, each candidate's structure id becomes
	 * the outer id for the rest: ["Map", "Entry"] at 0 finds "Map#0", then tries "Entry#<Map id>".
	 */
	private Pair<Integer, Integer> matchClassNames(Map<String, List<Pair<Integer, Integer>>> classes, List<String> classNames, int oid)
	{
		Pair<Integer, Integer> matched = null;
		if (classes != null)
		{
			for (String name : classNames)
			{
				String key = name + "#" + oid;
				List<Pair<Integer, Integer>> ids = classes.get(key);
				if (ids != null && !ids.isEmpty())
				{
					if (classNames.size() == 1)
					{
						matched = ids.get(0);
						if (ids.size() > 1)
						{
							L.debug(new StringBuilder("too many classes with the same specifications: ").append(ids)
									.toString());
						}
					}
					else
					{
						List<String> newNames = new ArrayList<String>(classes.size());
						for (int i = 1; i < classNames.size(); i++)
						{
							newNames.add(classNames.get(i));
						}
						for (Pair<Integer, Integer> noid : ids)
						{
							matched = matchClassNames(classes, newNames, noid.getFirst());
							if (matched != null)
								return matched;
						}
					}
				}
			}
		}
		return matched;
	}

	/**
	 * Holds one referrences row while it is resolved. The resolve methods write referableId and
	 * referableFileId in place, and referableId stays 0 until a target is found.
	 */
	private static class RefInfo
	{
		int referenceId;
		int receiverId;
		EZJReferenceContext context;
		int scopeId;
		int scopeKind;
		int structureId;
		int packageId;
		String refQName;
		int referableId;
		Integer referableFileId;
	}
}
