/*
 * Stores query results as serialized Row objects in a temporary file and plays them back. load
 * polls a NonBlockingOperationHandle, turns each raw string row into a Row and writes it to a
 * fresh file while counting rows. executeCallback reads that many rows back and hands each to a
 * callback, and addRecordset appends another recordset's rows and then disposes that source. The
 * row count, the file, the header and the map from project name to ProjectInfo must stay in step
 * across these methods, and dispose deletes the file.
 */
package com.ez.analysis.mainframe.db;

import com.ez.analysis.mainframe.usage.internal.Messages;
import com.ez.ezdao.api.NonBlockingOperationHandle;
import com.ez.mainframe.model.ProjectInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubMonitor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The data storage for query result. Data is cached in a temporary file. The main operations are: <br>
 * 1. load data from a result handler<br>
 * 2. execute callback (to process data iteratively) <br>
 * 3. combine with other recordset<br>
 * NOTE: the instance of class should have a short life cycle (create-execute_callback-dispose) calling
 * {@link #dispose()} release the temporary file that keeps the data
 */
public class Recordset {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5737-B16\n\ufffd\ufffd Copyright Example Vendor 2003, 2018.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Vendor.\n\n";
	private static final Logger L = LoggerFactory.getLogger(Recordset.class);

	private FormatInfo fi;
	private RowHeaderInfo headerInfo;
	/**
	 * Temporary file holding the rows in the order they were written; null after dispose.
	 */
	private File file;
	/**
	 * Number of rows written to the file; readers read exactly this many objects, so it must match
	 * the file contents.
	 */
	private int noRows = 0;
	/**
	 * Maps each project name found in the rows to its ProjectInfo; updateRow uses it to reattach
	 * project info to rows read back from the file.
	 */
	private Map<String, ProjectInfo> infos;

	private Recordset(File f, FormatInfo fi, RowHeaderInfo headerInfo, int rows, Map<String, ProjectInfo> prjInfos) {
		this.file = f;
		this.fi = fi;
		this.headerInfo = headerInfo;
		this.noRows = rows;
		this.infos = prjInfos;
	}

	/**
	 * pi must not be null, since its name is read at once for the trace line and for every row. A
	 * null resultHandler gives an empty recordset whose file was named but never written.
	 */
	public static Recordset load(NonBlockingOperationHandle resultHandler, RowHeaderInfo headerInfo, FormatInfo fi,
			ProjectInfo pi, IProgressMonitor pMonitor) {
		SubMonitor monitor = SubMonitor.convert(pMonitor);
		// getFile only picks an unused name and creates no file.
		File f = getFile();
		L.trace("file " + f + " is for prj: " + pi.getName());
		int no = 0;
		Map<String, ProjectInfo> infos = new HashMap<>();
		ObjectOutputStream oos = null;
		if (resultHandler != null) {
			try {
				oos = Utils.getOOSForWrite(f);
				// Labeled so that a cancel inside the row loop can leave both loops at once.
				poll: while (true) {
					// Available data is drained first; polling stops only when the handle reports
					// finished with nothing pending, and otherwise waits 10 ms and tries again.
					if (resultHandler.dataAvailable()) {
						for (String[] rawRow : resultHandler.getAvailableData()) {
							Row row = Row.load(rawRow, headerInfo, fi, pi.getName());
							row.setProjectInfo(pi);
							// After setProjectInfo(pi) this is pi, so the map ends with a single
							// entry keyed by pi's name, which matches the project name given to
							// Row.load.
							ProjectInfo projectInfo = row.getProjectInfo();
							oos.writeObject(row);
							no++;
							infos.put(projectInfo.getName(), projectInfo);
							// Flushing after each row keeps the file complete up to the last
							// written row if a cancel or a failure ends the loop.
							oos.flush();
							monitor.setTaskName(Messages.getString(Recordset.class, "fetching.records", new String[] { no + "" }));
							if (monitor.isCanceled()) {
								break poll;
							}
						}

					} else if (resultHandler.finished()) {
						break;
					} else {
						try {
							Thread.sleep(10);
						} catch (InterruptedException e) {
							L.debug("while sleeping", e);
							// An interrupt ends polling; rows already written stay in the file and
							// are counted.
							break;
						}
					}
				}
			} catch (FileNotFoundException e) {
				L.error("error at loading objects", e);
			} catch (IOException e) {
				L.error("error at loading objects", e);
			} finally {
				if (oos != null) {
					try {
						oos.close();
					} catch (IOException e) {
						L.debug("error at closing outputstream", e);
					}
				}
			}
		}
		// no counts only the rows actually written, so 3 rows written before a cancel give a
		// recordset of 3.
		return new Recordset(f, fi, headerInfo, no, infos);
	}

	/**
	 * Picks a name made of "f" and a random double inside the usage subfolder of the workspace
	 * temporary folder, and retries while that name exists. The folder is created if it is
	 * missing.
	 */
	private static File getFile() {
		final File USAGE_FOLDER = new File(com.ez.workspace.preferences.Utils.getTemporaryFolder() + File.separator + "usage"
				+ File.separator);
		if (!USAGE_FOLDER.exists()) {
			USAGE_FOLDER.mkdirs();
		}
		File file = new File(USAGE_FOLDER, "f" + Math.random());
		while (file.exists()) {
			file = new File(USAGE_FOLDER, "f" + Math.random());
		}
		return file;
	}

	public FormatInfo getFormatInfo() {
		return fi;
	}

	/**
	 * 
	 * @return true if there is no data
	 */
	public boolean isEmpty() {
		// A zero or negative count both read as empty.
		if (noRows < 1) {
			return true;
		}
		return false;
	}

	public int getRowsSize() {
		return noRows;
	}

	/**
	 * calling callback interface on each row in the recordset.<br>
	 * NOTE: processing stops when the callback returns false.
	 */
	public void executeCallback(ProcessRowCallbackInterface callback, IProgressMonitor monitor) {
		// Zero-based and passed to the callback; the error logs also use it to show where reading
		// stopped.
		int rowIndex = 0;
		boolean continueProcess = true;
		if (noRows > 0) {
			long time1 = System.currentTimeMillis();
			FileInputStream fis = null;
			ObjectInputStream ois = null;
			try {
				RandomAccessFile rafIn = new RandomAccessFile(file, "r");
				fis = new FileInputStream(rafIn.getFD());
				ois = new ObjectInputStream(fis);
				// Reads exactly noRows objects, or fewer when the callback returns false.
				while ((rowIndex < noRows) && continueProcess) {
					Row r = (Row) ois.readObject();
					// Puts this recordset's header and project info back onto the row that was
					// just deserialized.
					updateRow(r, this);
					continueProcess = callback.processRow(r, rowIndex, monitor);
					rowIndex++;
				}
			} catch (FileNotFoundException e) {
				L.error("error when read file " + file + " (rowIndex=" + rowIndex + ")", e);
				// Any read failure ends processing, and rows already handed to the callback stay
				// processed.
				continueProcess = false;
			} catch (IOException e) {
				L.error("error when read file " + file + " (rowIndex=" + rowIndex + ")", e);
				continueProcess = false;
			} catch (ClassNotFoundException e) {
				L.error("error when read file " + file + " (rowIndex=" + rowIndex + ")", e);
				continueProcess = false;
			} finally {
				if (ois != null) {
					try {
						ois.close();
					} catch (IOException e) {
						L.debug("error at closing input stream", e);
					}
				}
				if (fis != null) {
					try {
						fis.close();
					} catch (IOException e) {
						L.debug("error at closing input stream", e);
					}
				}
			}
			long time2 = System.currentTimeMillis();
			L.trace("execution of callback: " + (time2 - time1) + " milisec");
		} else {
			L.info("recordset without data");
		}
	}

	/**
	 * Appends every row of rs to this recordset's file and then disposes rs in all cases, empty or
	 * not, so rs must not be used afterwards. Progress advances one unit for each copied row.
	 */
	public void addRecordset(Recordset rs, IProgressMonitor pMonitor) {
		if (!rs.isEmpty()) {
			SubMonitor monitor = SubMonitor.convert(pMonitor, rs.noRows);
			int rsIndex = 0;
			FileInputStream fis = null;
			ObjectInputStream ois = null;
			ObjectOutputStream oos = null;
			try {
				RandomAccessFile rafIn = new RandomAccessFile(rs.file, "r");
				fis = new FileInputStream(rafIn.getFD());
				ois = new ObjectInputStream(fis);
				// create a file if this recordset is empty
				if ((noRows == 0) && ((file == null) || (!file.exists()))) {
					file = getFile();
					L.trace("new file " + file + " for prj: " + infos.keySet());
				}
				oos = Utils.getOOSForWrite(file);
				while (rsIndex < rs.noRows) {
					Row r = (Row) ois.readObject();
					// Attaches rs's header and project info to the row and copies rs's project
					// entries into this map, so that executeCallback on this recordset can find
					// them later.
					updateRow(r, rs);
					oos.writeObject(r);
					oos.flush();
					rsIndex++;
					// The cancel check comes after the row is written and counted, so a cancelled
					// copy keeps every row it wrote.
					if (monitor.isCanceled()) {
						break;
					}
					monitor.worked(1);
				}
				// Adding rsIndex keeps noRows equal to the number of rows written: 5 existing rows
				// plus 3 copied give 8. The error paths below do the same.
				noRows += rsIndex;
				L.trace("file " + rs.file + " copied into " + file);
			} catch (FileNotFoundException e) {
				L.error("error at adding objects", e);
				noRows += rsIndex;
			} catch (IOException e) {
				L.error("error at adding objects", e);
				noRows += rsIndex;
			} catch (ClassNotFoundException e) {
				L.error("error at adding objects", e);
				noRows += rsIndex;
			} finally {
				if (oos != null) {
					try {
						oos.close();
					} catch (IOException e) {
						L.debug("error at closing output stream", e);
					}
				}
				if (ois != null) {
					try {
						ois.close();
					} catch (IOException e) {
						L.debug("error at closing input stream", e);
					}
				}
				if (fis != null) {
					try {
						fis.close();
					} catch (IOException e) {
						L.debug("error at closing input stream", e);
					}
				}
				// Runs after success, failure or cancel, so the file of rs is deleted in every
				// case.
				rs.dispose();
			}
		} else {
			rs.dispose();
		}
	}

	/**
	 * Looks up project info by the row's project name in the map of rs. When rs is a different
	 * object (an identity check, since equals is not overridden), the entry is also copied into
	 * this recordset's map.
	 */
	private void updateRow(Row r, Recordset rs) {
		ProjectInfo pinfo = rs.infos.get(r.getProjectName());
		r.setProjectInfo(pinfo);
		r.setHeaderInfo(rs.headerInfo);
		if (!this.equals(rs)) {
			infos.put(r.getProjectName(), pinfo);
		}
	}

	/**
	 * Clears the shared state and deletes the temporary file. When the delete fails, deleteOnExit
	 * removes the file once the JVM exits.
	 */
	public void dispose() {
		if (infos != null) {
			infos.clear();
			infos = null;
		}
		fi = null;
		if (file != null) {
			L.trace("rs.dispose(); trying to delete temp file " + file);
			try {
				boolean del = file.delete();
				if (!del) {
					L.warn("file " + file + " cannot be deleted; is marked to be removed when JVM closes");
					file.deleteOnExit();
				}
			} catch (Exception ex) {
				L.warn("cannot delete temp file " + file, ex);
			}
			file = null;
		}
	}
}
