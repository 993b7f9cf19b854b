/*
 * Runs each perspective factory against proxy page and folder layouts that record every part id
 * they are handed, then checks that the navigator, graph, property sheet and problem views were
 * placed. The page proxy answers createFolder by asserting that the folder's reference part, its
 * fourth argument, is already recorded. Folders must therefore be created after the part they sit
 * beside, and the editor area is seeded so that the first folder has a neighbour.
 */
package com.ez.workspace.perspectives;

import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;
import org.junit.Test;

/**
 * The Analysis and Flow perspectives place the navigator, the graph views and the workbench views,
 * each folder beside one that already exists.
 */
public class PerspectivesTest {

	/**
	 * Returns the editor area plus each folder id and each first argument of any folder-layout
	 * call. Every other page-layout call returns null, so a factory that uses such a result fails
	 * with a NullPointerException.
	 */
	private static Set<String> layout(IPerspectiveFactory factory) {
		final Set<String> parts = new HashSet<String>();
		parts.add(IPageLayout.ID_EDITOR_AREA);
		final IFolderLayout folder = (IFolderLayout) Proxy.newProxyInstance(PerspectivesTest.class.getClassLoader(),
				new Class[] { IFolderLayout.class }, (p, m, a) -> {
					parts.add((String) a[0]);
					return null;
				});
		factory.createInitialLayout((IPageLayout) Proxy.newProxyInstance(PerspectivesTest.class.getClassLoader(),
				new Class[] { IPageLayout.class }, (p, m, a) -> {
					if (m.getName().equals("createFolder")) { //$NON-NLS-1$
						assertTrue(a[0] + " is placed beside " + a[3], parts.contains(a[3])); //$NON-NLS-1$
						parts.add((String) a[0]);
						return folder;
					}
					return null;
				}));
		return parts;
	}

	@Test
	public void perspectivesPlaceTheNavigatorAndTheGraphViews() {
		for (IPerspectiveFactory factory : new IPerspectiveFactory[] { new Analysis(), new Flow() }) {
			Set<String> parts = layout(factory);
			assertTrue(parts.contains("com.ez.navigator.view")); //$NON-NLS-1$
			assertTrue(parts.contains("com.ez.analysis.display.view.GraphsView")); //$NON-NLS-1$
			assertTrue(parts.contains(IPageLayout.ID_PROP_SHEET));
			assertTrue(parts.contains(IPageLayout.ID_PROBLEM_VIEW));
		}
	}
}
