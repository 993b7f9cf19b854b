package com.ez.analysis.mainframe.explore.properties;

import com.ez.analysis.mainframe.explore.internal.Messages;
import com.ez.cobol.callgraph.nodes.MainframeSourceNode;
import com.ez.common.ui.guielements.TabType;
import com.ez.common.ui.properties.sections.AbstractTableSection;
import com.ez.internal.id.EZEntityID;
import com.ez.internal.utils.Pair;
import com.ez.workspace.model.segments.EZSourceMainframeNodeIdSg;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.jface.viewers.IFilter;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IWorkbenchPart;

/**
 * The Properties view section of a row of the explorer tables: the label and value rows of the
 * {@link MainframeGenericNode} that the row's handler puts in the selected id; also of a
 * {@link MainframeSourceNode} (a program or include of a source analysis): its type, path and entries.
 */
public class MainframeGenericSection extends AbstractTableSection {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5737-B16\n\ufffd\ufffd Copyright Example Vendor 2003, 2018.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Vendor.\n\n"; //$NON-NLS-1$

	private MainframeGenericNode node;

	/**
	 * Lets the section apply to the ids that hold a {@link MainframeGenericNode} only.
	 */
	public static class NodeFilter implements IFilter {
		@Override
		public boolean select(Object toTest) {
			return getNode(toTest) != null;
		}
	}

	static MainframeGenericNode getNode(Object element) {
		EZSourceMainframeNodeIdSg sg = element instanceof EZEntityID
				? ((EZEntityID) element).getSegment(EZSourceMainframeNodeIdSg.class) : null;
		Object res = sg != null ? sg.getResNode() : null;
		if (res instanceof MainframeSourceNode) {
			MainframeSourceNode source = (MainframeSourceNode) res;
			MainframeGenericNode node = new MainframeGenericNode();
			node.addRow(new String[] { Messages.getString(MainframeGenericSection.class, "type.label"), source.getType() }); //$NON-NLS-1$
			node.addRow(new String[] { Messages.getString(MainframeGenericSection.class, "path.label"), source.getPath() }); //$NON-NLS-1$
			for (Pair<String, String> entry : source.getEntries()) {
				node.addRow(new String[] { entry.getFirst(), entry.getSecond() });
			}
			return node;
		}
		return res instanceof MainframeGenericNode ? (MainframeGenericNode) res : null;
	}

	@Override
	protected void setSectionInput(IWorkbenchPart part, ISelection selection) {
		node = getNode(((IStructuredSelection) selection).getFirstElement());
	}

	@Override
	protected Set getOwnedRows() {
		return node == null ? null : new LinkedHashSet<String[]>(node.getRows());
	}

	/** The rows in the order of the node: by their position in it. */
	@Override
	protected Object getKeyForRow(Object row) {
		return String.format("%05d", node.getRows().indexOf(row)); //$NON-NLS-1$
	}

	@Override
	protected List getValuesForRow(Object row) {
		List<String> values = new ArrayList<String>();
		for (String value : (String[]) row) {
			values.add(value == null ? "" : value); //$NON-NLS-1$
		}
		return values;
	}

	@Override
	protected Map getColumnLabelsAndIndexes() {
		Map<Integer, String[]> columns = new HashMap<Integer, String[]>();
		columns.put(0, new String[] { "" }); //$NON-NLS-1$
		columns.put(1, new String[] { "" }); //$NON-NLS-1$
		return columns;
	}

	@Override
	protected int getWidthHint() {
		return 400;
	}

	@Override
	protected int getHeightHint() {
		return 120;
	}

	@Override
	protected Set<TabType> getParentTabs() {
		return null;
	}

	@Override
	protected boolean isShowingOtherTab(ISelection selection) {
		return false;
	}

	@Override
	protected void addElementsBeforeTable() {
	}

	@Override
	protected void addElementsAfterTable() {
	}
}
