package com.ez.mainframe.gui;

import com.ez.mainframe.model.ProjectInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.swt.widgets.Composite;

/**
 * A list of projects by name; each item keeps its {@link ProjectInfo} as the item's data under
 * the item index (as text).
 */
public class ProjectsListWrapper {

	protected org.eclipse.swt.widgets.List lst;

	private final boolean sorted;

	/**
	 * @param sorted whether the projects are listed in name order
	 */
	public ProjectsListWrapper(Composite parent, int style, boolean sorted) {
		lst = new org.eclipse.swt.widgets.List(parent, style);
		this.sorted = sorted;
	}

	public org.eclipse.swt.widgets.List getList() {
		return lst;
	}

	/**
	 * Lists the projects that {@link #considerProject(ProjectInfo)} keeps and selects those given
	 * as selected (the first item when none of them is listed).
	 */
	public void fill(List<ProjectInfo> projects, List<ProjectInfo> selected) {
		if (!doFill()) {
			return;
		}
		lst.removeAll();
		List<ProjectInfo> shown = new ArrayList<ProjectInfo>();
		for (ProjectInfo pi : projects) {
			if (considerProject(pi)) {
				shown.add(pi);
			}
		}
		if (sorted) {
			Collections.sort(shown);
		}
		List<Integer> selection = new ArrayList<Integer>();
		for (ProjectInfo pi : shown) {
			int index = lst.getItemCount();
			lst.add(pi.getName());
			lst.setData(String.valueOf(index), pi);
			if (selected != null && selected.contains(pi)) {
				selection.add(index);
			}
		}
		int[] indices = new int[selection.size()];
		for (int i = 0; i < indices.length; i++) {
			indices[i] = selection.get(i);
		}
		doSelection(indices, indices.length > 0 ? indices[0] : 0);
	}

	/**
	 * @return whether the project is listed
	 */
	protected boolean considerProject(ProjectInfo projectInfo) {
		return true;
	}

	/**
	 * @return whether {@link #fill(List, List)} replaces the items
	 */
	protected boolean doFill() {
		return true;
	}

	/**
	 * Selects the items of the selected projects.
	 */
	protected void doSelection(int[] selection, int selIndex) {
		if (selection.length > 0) {
			lst.select(selection);
		} else {
			lst.select(selIndex);
		}
	}
}
