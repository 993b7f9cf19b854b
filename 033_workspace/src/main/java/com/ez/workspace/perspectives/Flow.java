/*
 * Defines the flow perspective, giving its id and a description taken from message resources. Its
 * layout adds a shortcut to itself and splits the reference part step by step into graph,
 * navigator, outline, properties and overview folders. Each split divides the space that its
 * reference part holds at that moment, so the order of the calls shapes the result.
 */
package com.ez.workspace.perspectives;

import com.ez.workspace.ui.internal.Messages;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IPerspectiveFactory;

public class Flow implements IPerspectiveDescriptor, IPerspectiveFactory {
	public final static String COPYRIGHT = "\n\nLicensed Materials - Property of Examplesoft\n"
			+ "5737-B16\n"
			+ "\ufffd\ufffd Copyright Examplesoft Ltd. 2003, 2018.\n"
			+ "US Government Users Restricted Rights - Use, duplication or disclosure\n"
			+ "restricted by GSA ADP Schedule Contract with Examplesoft Ltd.\n" + "\n";
	
	@Override
	public String getDescription() {
		return Messages.getString(Flow.class, "flow.perspective.description");		
	}

	@Override
	public String getId() {
		return "com.ez.workspace.perspectives.flow";
	}

	@Override
	public ImageDescriptor getImageDescriptor() { 
		return null;
	}

	@Override
	public String getDefaultShowIn() {
		return null;
	}

	@Override
	public String getLabel() {
		return null;
	}

	@Override
	public void createInitialLayout(IPageLayout layout) {
		layout.addPerspectiveShortcut(getId());
		
		// RIGHT with 0.5 gives this folder the right half of the reference part.
		IFolderLayout cfgFolder = layout.createFolder("graph", IPageLayout.RIGHT, 0.5f,
				"org.eclipse.ui.editorss");
		cfgFolder.addView("com.ez.analysis.display.view.GraphsView");
		cfgFolder.addView("com.ez.analysis.display.view.ReportsView");
		
		// Runs after the graph split, so its 30% is taken from the half the reference part still
		// holds.
		IFolderLayout folderNav = layout.createFolder("navlayout", IPageLayout.LEFT, 0.3f,
				"org.eclipse.ui.editorss");
		folderNav.addView("com.ez.navigator.view"); 
		
	 
		IFolderLayout folderOutP = layout.createFolder("outlayout", IPageLayout.TOP, 0.5f,
				"org.eclipse.ui.editorss");
		
		folderOutP.addView(IPageLayout.ID_OUTLINE);	
		folderOutP.addView("com.ez.analysis.display.view.GraphInnerStructureView");
		
		// References "navlayout", so it must follow that folder. The navigator keeps the upper 70%
		// of its column, and the properties sheet gets the lower 30%.
		IFolderLayout folderPrp = layout.createFolder("proplayout", IPageLayout.BOTTOM, 0.7f,
				"navlayout");
		folderPrp.addView(IPageLayout.ID_PROP_SHEET);
		
		// Splits the outline folder side by side, half each, putting the overview and problems
		// views to its right.
		IFolderLayout folderOver = layout.createFolder("overlayout", IPageLayout.RIGHT, 0.5f,
				"outlayout");
		folderOver.addView("com.ez.analysis.display.view.GraphOverview");
		folderOver.addView(IPageLayout.ID_PROBLEM_VIEW);
		
		

	}
}
