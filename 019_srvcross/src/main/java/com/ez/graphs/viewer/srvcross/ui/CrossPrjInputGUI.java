package com.ez.graphs.viewer.srvcross.ui;

import com.ez.common.ui.listselection.Listable;

import org.eclipse.jface.resource.ImageDescriptor;

/**
 * A cross project as an item of the selection lists.
 */
public class CrossPrjInputGUI implements Listable {

	/**
	 * A cross project known to the server: its name, guid and id.
	 */
	public static class CrossProjectInput {

		public final String name;
		public String guid;
		public String pId;

		public CrossProjectInput(String name) {
			this.name = name;
		}
	}

	private final CrossProjectInput prj;

	public CrossPrjInputGUI(CrossProjectInput prj) {
		this.prj = prj;
	}

	public CrossProjectInput getProject() {
		return prj;
	}

	@Override
	public String getListableName() {
		return prj.name;
	}

	@Override
	public Integer getTypeCode() {
		return null;
	}

	@Override
	public String getTypeText() {
		return null;
	}

	@Override
	public ImageDescriptor getTypeImageDescriptor() {
		return null;
	}

	@Override
	public String toString() {
		return prj.name;
	}
}
