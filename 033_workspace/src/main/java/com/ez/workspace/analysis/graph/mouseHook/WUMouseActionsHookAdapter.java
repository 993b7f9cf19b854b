package com.ez.workspace.analysis.graph.mouseHook;

import org.eclipse.jface.action.ActionContributionItem;

/** OVERLAY (provisional). */
public class WUMouseActionsHookAdapter extends GraphMouseActionsHookAdapter {
	public static class BackgroundActionContributionItem extends ActionContributionItem {
		public BackgroundActionContributionItem(org.eclipse.jface.action.IAction a) { super(a); }
	}
}
