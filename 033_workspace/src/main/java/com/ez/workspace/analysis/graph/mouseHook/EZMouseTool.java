package com.ez.workspace.analysis.graph.mouseHook;

import com.tomsawyer.graph.TSGraphMember;
import com.tomsawyer.graphicaldrawing.TSEEdge;
import com.tomsawyer.graphicaldrawing.TSENode;
import com.tomsawyer.interactive.tool.TSTool;

import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.MenuManager;

/**
 * The mouse tool of a graph canvas: a click selects the node or edge (shown in the Properties
 * view) and runs the hook's click action, a double click runs its double-click action, and a
 * right click opens the menu of the hook's contributions.
 */
public class EZMouseTool extends TSTool {

	private final GraphMouseActionsHookAdapter hook;

	private MenuManager contextMenu;

	public EZMouseTool(GraphMouseActionsHookAdapter hook) {
		this.hook = hook;
	}

	@Override
	public void onMousePressed(TSGraphMember hit, int button, int x, int y) {
		if (button == 1) {
			if (hit instanceof TSENode) {
				hook.makeSelection4Properties((TSENode) hit);
				run(hook.getClickSelection((TSENode) hit));
			} else if (hit instanceof TSEEdge) {
				hook.makeSelection4Properties((TSEEdge) hit, null);
				run(hook.getClickSelection((TSEEdge) hit, null));
			}
		} else if (button == 3 && (hit instanceof TSENode || hit instanceof TSEEdge)) {
			List items = hit instanceof TSENode ? hook.getRightClickContributions((TSENode) hit)
					: hook.getRightClickContributions((TSEEdge) hit, null);
			if (items != null && !items.isEmpty()) {
				if (contextMenu != null) {
					contextMenu.removeAll();
					contextMenu.dispose();
				}
				MenuManager menu = new MenuManager();
				contextMenu = menu;
				for (Object item : items) {
					if (item instanceof IContributionItem) {
						menu.add((IContributionItem) item);
					} else if (item instanceof IAction) {
						menu.add((IAction) item);
					}
				}
				menu.createContextMenu(getCanvas().getControl()).setVisible(true);
			}
		}
	}

	@Override
	public void onMouseDoubleClicked(TSGraphMember hit, int x, int y) {
		if (hit instanceof TSENode) {
			run(hook.getDoubleClickAction((TSENode) hit));
		} else if (hit instanceof TSEEdge) {
			run(hook.getDoubleClickAction((TSEEdge) hit));
		}
	}

	private static void run(Action action) {
		if (action != null) {
			action.run();
		}
	}
}
