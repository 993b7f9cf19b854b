/*
 * Ties the search analysis to the analysis browser. Each descriptor owns one action, one result
 * viewer and one state context, all created with it and kept for its life. The action fills the
 * state's data map on execute, including the project list under "PROJECT_LIST". The viewer reads
 * that list back through getState, so action and viewer meet only through that map.
 */
package com.ez.analysis.mainframe.search.project;

import com.ez.analysisbrowser.actions.AbstractActionContext;
import com.ez.analysisbrowser.actions.DescriptorAdapter;
import com.ez.analysisbrowser.actions.IActionContext;
import com.ez.analysisbrowser.actions.IResultViewer;
import com.ez.workspace.analysis.EZAnalysisType;

import java.util.HashMap;
import java.util.Map;

/**
 * The descriptor of the search in the files of projects: its action, viewer and state.
 */
public class MainframeSearchDescriptor extends DescriptorAdapter {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5737-B16\n\ufffd\ufffd Copyright IBM Corp. 2003, 2019.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	/** The id of the search analysis. */
	public static final String MAINFRAME_SEARCH = "com.ez.analysis.mainframe.search.project"; //$NON-NLS-1$

	/**
	 * The state's map is a plain HashMap with no locking, and its id is the same search id that
	 * the descriptor reports.
	 */
	private final IActionContext state = new AbstractActionContext() {

		private final Map<String, Object> data = new HashMap<String, Object>();

		@Override
		public String getId() {
			return MAINFRAME_SEARCH;
		}

		@Override
		public Map<String, Object> getData() {
			return data;
		}
	};

	/**
	 * Field initializers run in order, so state is already set when the viewer is built; the
	 * viewer only stores this descriptor here.
	 */
	private final MainframeSearchViewer viewer = new MainframeSearchViewer(this);

	public MainframeSearchDescriptor(EZAnalysisType analysisType) {
		super(analysisType);
		// The inherited action field is set after all fields are initialized, so the action is
		// built against a descriptor whose state and viewer already exist.
		action = new MainframeSearchAction(this);
	}

	@Override
	public IResultViewer getResultViewer() {
		return viewer;
	}

	@Override
	public String getId() {
		return MAINFRAME_SEARCH;
	}

	public IActionContext getState() {
		return state;
	}
}
