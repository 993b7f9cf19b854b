package com.ez.common.ui.properties.sections;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

/**
 * A property section showing a table: one row per object of {@link #getOwnedRows()}, in the order
 * of their keys, with the cells of {@link #getValuesForRow(Object)} under the columns of
 * {@link #getColumnLabelsAndIndexes()}. Elements of the subclass may stand before and after the
 * table.
 */
public abstract class AbstractTableSection extends AbstractEZSection {

	protected TableViewer tableViewer;

	@Override
	public void createControls(Composite parent, TabbedPropertySheetPage aTabbedPropertySheetPage) {
		super.createControls(parent, aTabbedPropertySheetPage);
		composite.setLayout(new GridLayout(1, false));
		addElementsBeforeTable();
		Table table = getWidgetFactory().createTable(composite, SWT.BORDER | SWT.FULL_SELECTION | SWT.MULTI);
		table.setHeaderVisible(true);
		table.setLinesVisible(true);
		GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
		data.widthHint = getWidthHint();
		data.heightHint = getHeightHint();
		table.setLayoutData(data);
		Map<Integer, String[]> columns = new TreeMap<Integer, String[]>(getColumnLabelsAndIndexes());
		for (String[] column : columns.values()) {
			TableColumn tc = new TableColumn(table, SWT.LEFT);
			tc.setText(column[0] == null ? "" : column[0]); //$NON-NLS-1$
			tc.setWidth(getWidthHint() / Math.max(1, columns.size()));
		}
		tableViewer = new TableViewer(table);
		tableViewer.setContentProvider(ArrayContentProvider.getInstance());
		tableViewer.setLabelProvider(new RowLabelProvider());
		addElementsAfterTable();
	}

	@Override
	public void refresh() {
		if (!allowRefresh()) {
			return;
		}
		List<Object> rows = new ArrayList<Object>();
		Set<?> owned = getOwnedRows();
		if (owned != null) {
			rows.addAll(owned);
		}
		rows.sort(Comparator.comparing(row -> String.valueOf(getKeyForRow(row))));
		tableViewer.setInput(rows);
		List<Object> selected = new ArrayList<Object>();
		for (Object row : rows) {
			if (isSelected(row)) {
				selected.add(row);
			}
		}
		tableViewer.setSelection(new StructuredSelection(selected));
	}

	/**
	 * @return whether the row is shown selected; none by default
	 */
	protected boolean isSelected(Object row) {
		return false;
	}

	protected abstract int getWidthHint();

	protected abstract int getHeightHint();

	/**
	 * @return the columns by index: label first
	 */
	protected abstract Map getColumnLabelsAndIndexes();

	/**
	 * @return the cells of the row, by column index
	 */
	protected abstract List getValuesForRow(Object row);

	protected abstract Set getOwnedRows();

	/**
	 * @return the key that orders the row
	 */
	protected abstract Object getKeyForRow(Object row);

	protected abstract void addElementsBeforeTable();

	protected abstract void addElementsAfterTable();

	private class RowLabelProvider extends LabelProvider implements ITableLabelProvider {

		@Override
		public Image getColumnImage(Object element, int columnIndex) {
			return null;
		}

		@Override
		public String getColumnText(Object element, int columnIndex) {
			List<?> values = getValuesForRow(element);
			return values != null && columnIndex < values.size() ? String.valueOf(values.get(columnIndex)) : ""; //$NON-NLS-1$
		}
	}
}
