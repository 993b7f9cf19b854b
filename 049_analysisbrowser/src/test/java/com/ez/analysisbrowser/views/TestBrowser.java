package com.ez.analysisbrowser.views;

import com.ez.analysisbrowser.actions.IActionContext;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.IWorkbenchPartSite;

/**
 * An analysis browser outside a workbench, for the tests of result viewers: it records the
 * contexts its viewers report.
 */
public class TestBrowser extends AnalysisBrowserView {

	public final List<IActionContext> contexts = new ArrayList<>();

	public final BrowserManager manager = new BrowserManager(this) {
		@Override
		public void setCurrentContext(IActionContext context) {
			contexts.add(context);
			super.setCurrentContext(context);
		}
	};

	private final IViewSite site = (IViewSite) Proxy.newProxyInstance(getClass().getClassLoader(),
			new Class<?>[] { IViewSite.class }, (p, m, a) -> m.getName().equals("getSelectionProvider")
					? Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { ISelectionProvider.class },
							(p2, m2, a2) -> null)
					: m.getName().equals("getSecondaryId") ? "test" : null);

	@Override
	public IWorkbenchPartSite getSite() {
		return site;
	}

	/** The controls of the type under the parent, depth first: those of the viewers under test. */
	public static <T> List<T> widgets(Composite parent, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Control c : parent.getChildren()) {
			if (type.isInstance(c)) {
				found.add(type.cast(c));
			}
			if (c instanceof Composite) {
				found.addAll(widgets((Composite) c, type));
			}
		}
		return found;
	}
}
