/*
 * Defines the analysis perspective, giving its id and a description taken from message resources.
 * When the workbench builds the layout, it adds a shortcut to this same perspective. It then
 * arranges four folders of views around a reference part: a navigator column, a structure and
 * properties folder below that column, a graph, report and outline folder, and an overview and
 * problems folder.
 */
package com.ez.workspace.perspectives;

import com.ez.workspace.ui.internal.Messages;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IPerspectiveFactory;

public class Analysis implements IPerspectiveDescriptor, IPerspectiveFactory {
	public final static String COPYRIGHT = "\n\nLicensed Materials - Property of Examplesoft\n"
			+ "5737-B16\n"
			+ "\ufffd\ufffd Copyright Examplesoft Ltd. 2003, 2018.\n"
			+ "US Government Users Restricted Rights - Use, duplication or disclosure\n"
			+ "restricted by GSA ADP Schedule Contract with Examplesoft Ltd.\n" + "\n";

	public Analysis() {

	}

	@Override
	public String getDescription() {
		return Messages.getString(Analysis.class, "analysis.perspective.description");
	}

	@Override
	public String getId() {
		// createInitialLayout registers this same id as the perspective shortcut, so the two stay
		// in step.
		return "com.ez.workspace.perspectives.analysis";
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

		// With LEFT, the new folder takes the left 20% of the space the reference part holds.
		IFolderLayout navContainer = layout.createFolder("left", IPageLayout.LEFT, 0.2f,
				"org.eclipse.ui.editorss");
		navContainer.addView("com.ez.navigator.view");

		// References "left", so it must be created after the navigator folder. With BOTTOM the
		// ratio is the upper share: the navigator keeps 80% of the column height and this folder
		// gets the lower 20%.
		IFolderLayout leftContainer = layout.createFolder("leftDown", IPageLayout.BOTTOM, 0.8f,
				"left");
		leftContainer.addView("com.ez.analysis.display.view.GraphInnerStructureView");
		leftContainer.addView(IPageLayout.ID_PROP_SHEET); 
		
		IFolderLayout graphContainer = layout.createFolder("graph", IPageLayout.TOP, 0.8f,
				"org.eclipse.ui.editorss");
		graphContainer.addView("com.ez.analysis.display.view.GraphsView");
		graphContainer.addView("com.ez.analysis.display.view.ReportsView");
		graphContainer.addView(IPageLayout.ID_OUTLINE);
		
		
		// RIGHT with 0.6 leaves 60% of the width to the reference part and gives this folder the
		// remaining 40%.
		IFolderLayout rightContainer = layout.createFolder("right", IPageLayout.RIGHT, 0.6f,
				"org.eclipse.ui.editorss");
		rightContainer.addView("com.ez.analysis.display.view.GraphOverview");
		rightContainer.addView(IPageLayout.ID_PROBLEM_VIEW);
	}
}
