/*
 * createPartControl reads the whole input once with readText, passes it to the subclass's syntax
 * provider and fills an SWT table: column 0 holds the 1-based line number and the following
 * columns hold the cells. The table is filled only once, in createPartControl. jumpTo does nothing
 * before that, while setFocus has no such check. Saving does nothing, and the editor never reports
 * itself dirty.
 */
package com.ez.mainframe.editors.tableviewer;

import com.ez.mainframe.editors.IEZSourceViewer;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IStorageEditorInput;
import org.eclipse.ui.IURIEditorInput;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.EditorPart;

/**
 * A read-only editor that shows a source as a table: one row per line, with the line number and
 * the cells that the syntax provider cuts the line into.
 */
public abstract class ViewListEditor extends EditorPart implements IEZSourceViewer {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5737-B16\n\ufffd\ufffd Copyright IBM Corp. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	private Table table;

	protected abstract ISyntaxProvider getSyntaxProvider();

	@Override
	public void init(IEditorSite site, IEditorInput input) throws PartInitException {
		setSite(site);
		setInput(input);
		setPartName(input.getName());
	}

	@Override
	public void createPartControl(Composite parent) {
		table = new Table(parent, SWT.FULL_SELECTION | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
		table.setLinesVisible(true);
		new TableColumn(table, SWT.RIGHT);
		List<ISyntaxElement[]> rows = getSyntaxProvider().describe(readText(getEditorInput()));
		// One column for line numbers plus as many as the widest row has cells; for example, rows
		// of 3 and 5 cells give 6 columns.
		int columns = 1;
		for (ISyntaxElement[] row : rows) {
			columns = Math.max(columns, row.length + 1);
		}
		for (int i = 1; i < columns; i++) {
			new TableColumn(table, SWT.LEFT);
		}
		int line = 1;
		for (ISyntaxElement[] row : rows) {
			TableItem item = new TableItem(table, SWT.NONE);
			item.setText(0, String.valueOf(line++));
			for (int i = 0; i < row.length; i++) {
				item.setText(i + 1, row[i].getText());
				// A null colour leaves the cell in the table's default foreground.
				if (row[i].getColor() != null) {
					item.setForeground(i + 1, row[i].getColor());
				}
			}
		}
		// Packing after all rows are added sizes each column to its widest text.
		for (TableColumn column : table.getColumns()) {
			column.pack();
		}
	}

	/**
	 * @return the text of the input: a storage (an in-memory source) or a file
	 */
	private static String readText(IEditorInput input) {
		try {
			if (input instanceof IStorageEditorInput) {
				try (InputStream in = ((IStorageEditorInput) input).getStorage().getContents()) {
					// The bytes are decoded with the platform default charset.
					return new String(in.readAllBytes(), Charset.defaultCharset());
				}
			}
			if (input instanceof IURIEditorInput) {
				URI uri = ((IURIEditorInput) input).getURI();
				return new String(Files.readAllBytes(Paths.get(uri)), Charset.defaultCharset());
			}
		} catch (IOException | CoreException e) {
			throw new IllegalStateException("cannot read " + input.getName(), e); //$NON-NLS-1$
		}
		// Any other kind of input gives empty text; a ChunkSyntaxProvider then yields one row with
		// no cells, because splitting "" gives one empty line.
		return ""; //$NON-NLS-1$
	}

	/**
	 * Selects and shows the row of the line bounds[0] (1-based).
	 */
	@Override
	public void jumpTo(int[] bounds) {
		// Only bounds[0] is read. For example, {3, 1} selects row index 2, while a line past the
		// last row, such as 9 in a 4-row table, leaves the selection unchanged.
		if (table != null && bounds[0] >= 1 && bounds[0] <= table.getItemCount()) {
			table.setSelection(bounds[0] - 1);
			table.showSelection();
		}
	}

	@Override
	public void setFocus() {
		table.setFocus();
	}

	@Override
	public void doSave(IProgressMonitor monitor) {
	}

	@Override
	public void doSaveAs() {
	}

	@Override
	public boolean isDirty() {
		return false;
	}

	@Override
	public boolean isSaveAsAllowed() {
		return false;
	}
}
