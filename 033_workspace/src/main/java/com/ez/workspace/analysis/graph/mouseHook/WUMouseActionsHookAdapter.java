package com.ez.workspace.analysis.graph.mouseHook;

import org.eclipse.jface.action.ActionContributionItem;

/** Mouse hook of the graphs of work units. */
public class WUMouseActionsHookAdapter extends GraphMouseActionsHookAdapter {
	public static class BackgroundActionContributionItem extends ActionContributionItem {
		public BackgroundActionContributionItem(org.eclipse.jface.action.IAction a) { super(a); }
	}
}
