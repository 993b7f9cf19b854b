/*
 * Checks four things about recordsets loaded for different projects: they can be appended into
 * one, each row keeps its project, iteration stops when a callback returns false, and dispose
 * drops the format info.
 */
package com.ez.analysis.mainframe.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ez.ezdao.api.NonBlockingOperationHandle;
import com.ez.mainframe.model.ProjectInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.junit.Test;

/**
 * The result store: rows of several projects appended into one file, read back once, and the
 * stop of a callback.
 */
public class RecordsetTest {

	/**
	 * The second column carries a table qualifier and is read back through the two-argument
	 * getColumnValue.
	 */
	private static final RowHeaderInfo HEADER = new RowHeaderInfo(
			Arrays.asList(new ColumnInfo("Name", ColumnType.STRING), new ColumnInfo("t", "Row", ColumnType.INTEGER)));

	/**
	 * Serves every row in a single chunk, then reports finished.
	 */
	private static NonBlockingOperationHandle handle(String[]... rows) {
		return new NonBlockingOperationHandle() {
			boolean given;

			@Override
			public boolean dataAvailable() {
				return !given;
			}

			@Override
			public String[][] getAvailableData() {
				given = true;
				return rows;
			}

			@Override
			public boolean finished() {
				return given;
			}
		};
	}

	private static ProjectInfo project(String name) {
		ProjectInfo pi = new ProjectInfo();
		pi.setName(name);
		return pi;
	}

	@Test
	public void recordsetsOfProjectsAreAppendedAndReadBack() {
		// The expected "A2/null/PA" holds whether the text "null" is kept or read as null, since
		// string concatenation prints null as "null".
		Recordset a = Recordset.load(handle(new String[] { "A1", "1" }, new String[] { "A2", "null" }), HEADER,
				FormatInfo.getDefault(), project("PA"), new NullProgressMonitor());
		Recordset b = Recordset.load(handle(new String[] { "B1", "3" }), HEADER, FormatInfo.getDefault(), project("PB"),
				new NullProgressMonitor());
		a.addRecordset(b, new NullProgressMonitor());
		assertEquals(3, a.getRowsSize());
		// Once appended, b is expected to be empty or already disposed.
		assertTrue(b.isEmpty() || b.getFormatInfo() == null);
		List<String> seen = new ArrayList<>();
		a.executeCallback((row, index, monitor) -> {
			seen.add(row.getColumnValue("Name") + "/" + row.getColumnValue("t", "Row") + "/" + row.getProjectInfo().getName());
			return true;
		}, new NullProgressMonitor());
		assertEquals(Arrays.asList("A1/1/PA", "A2/null/PA", "B1/3/PB"), seen);
		seen.clear();
		// ArrayList.add returns true, so the result is index < 1: index 0 continues, index 1
		// stops, and B1 is never visited.
		a.executeCallback((row, index, monitor) -> seen.add(String.valueOf(index)) && index < 1, new NullProgressMonitor());
		assertEquals(Arrays.asList("0", "1"), seen);
		a.dispose();
		assertEquals(null, a.getFormatInfo());
	}
}
