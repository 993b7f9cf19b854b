/*
 * Draws an overlay icon on navigator files whose cached annotation state is true. The constructor
 * builds a NavigatorStateListener around a NavigatorPartStateManager that points back to this
 * decorator, and registers the listener for annotation events; dispose unregisters it. decorate
 * filters files and calls hasAnn. On first sight of a file, hasAnn registers its entity id with
 * the state manager and has it query the database, then reads the cached Boolean for the file's
 * path. When the state manager changes entries, it calls fireProblemsChanged so that viewers ask
 * for decorations again.
 */
package com.ez.annotations.decorator;

import com.ez.annotations.internal.Activator;
import com.ez.internal.id.EZEntityID;
import com.ez.internal.model.EZProxy;
import com.ez.internal.model.EZProxyIDSg;
import com.ez.workspace.model.EZProject;
import com.ez.workspace.model.EZWorkspace;
import com.ez.workspace.state.EventType;
import com.ez.workspace.state.StateManager;

import java.net.URL;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.ListenerList;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.IDecoration;
import org.eclipse.jface.viewers.ILabelDecorator;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ILightweightLabelDecorator;
import org.eclipse.jface.viewers.LabelProviderChangedEvent;
import org.eclipse.swt.graphics.Image;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class is used to set annotation overlay if the annotation is saved with
 * success.
 * 
 */
public class AnnotationDecorator implements ILightweightLabelDecorator, ILabelDecorator {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n" //$NON-NLS-1$
			+ "5737-B16\n" + "\ufffd\ufffd Copyright Example Vendor 2003, 2016.\n" //$NON-NLS-1$ //$NON-NLS-2$
			+ "US Government Users Restricted Rights - Use, duplication or disclosure\n" //$NON-NLS-1$
			+ "restricted by GSA ADP Schedule Contract with Example Vendor.\n\n"; //$NON-NLS-1$

	private static final Logger L = LoggerFactory.getLogger(AnnotationDecorator.class);

	StateManager stateManager = StateManager.getInstance();
	private NavigatorStateListener navStateListener = null;
	/**
	 * Caches the model of the last project seen, so consecutive files from the same project reuse
	 * it without a workspace lookup.
	 */
	private EZProject abapPrj;
	private final static EZWorkspace instance = EZWorkspace.getInstance();
	private ListenerList fListeners;
	/**
	 * Stays null when the icon is not found in the bundle; decorate then never adds an overlay.
	 */
	ImageDescriptor desc = null;

	/**
	 * build this object
	 */
	public AnnotationDecorator() {
		// The listener and the state manager hold this decorator, so state changes can flow back
		// through fireProblemsChanged.
		navStateListener = new NavigatorStateListener(new NavigatorPartStateManager(this));
		EventType evType = EventType.ANNOTATION_EVENT_TYPE;
		stateManager.register(navStateListener, evType);

		// The icon is resolved relative to the plugin bundle root as icons/ann_overlay.gif.
		IPath path = new Path("icons").append("ann_overlay.gif");
		URL url = FileLocator.find(Activator.getDefault().getBundle(), path, null);
		if (url != null) {
			desc = ImageDescriptor.createFromURL(url);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.viewers.ILightweightLabelDecorator#decorate(java.lang.Object,
	 * org.eclipse.jface.viewers.IDecoration)
	 */
	public void decorate(Object element, IDecoration decoration) {
		if (element instanceof IFile) {
			IFile file = (IFile) element;
			// Files in closed or inaccessible projects get no decoration.
			if (file.getProject().isAccessible()) {

				if (abapPrj == null || !abapPrj.getProject().equals(file.getProject())) {
					// the project model may be missing
					EZProject proj = instance.getPrjModel(file.getProject());
					if (proj != null) {
						abapPrj = instance.getPrjModel(file.getProject());
					}
				}

				// The overlay needs all three conditions. Because of the && order, hasAnn and its
				// possible database query run only for files the model builds or unmarshalls.
				if (abapPrj != null
						&& (abapPrj.toBuild(file) || abapPrj.toUnmarshall(file))
						&& hasAnn((IResource) element)) {
					if (desc != null) {
						decoration.addOverlay(desc);
					}
				}
			}

		}

	}

	/**
	 * @param res
	 *            tested resource
	 * @return true if the resource has annotations
	 */
	public boolean hasAnn(IResource res) {
		L.debug("~~~~~~~~~~~~~~~~~ decorate {}", res);

		boolean result = false;

		// Re-resolves the model for the resource's own project; this may set the cached model to
		// null.
		if (abapPrj == null || !abapPrj.getProject().equals(res.getProject())) {
			abapPrj = instance.getPrjModel(res.getProject());
		}

		// After dispose clears navStateListener, every call returns false.
		if (abapPrj == null || navStateListener == null) {
			return result;
		} else {
			NavigatorPartStateManager navPartStateManager = navStateListener.getNavigatorPartStateManager();
			// When the light model knows the file, the cache key becomes the full path of the
			// proxy's resource, which can differ from the decorated file's path.
			EZEntityID entityID = abapPrj.getLightModelID(res);
			IPath abapPath = null;
			if (entityID != null) {
				EZProxyIDSg proxySG = entityID.getSegment(EZProxyIDSg.class);
				EZProxy proxy = proxySG.getProxy();
				IResource abapRes = proxy.getResource();
				abapPath = abapRes.getFullPath();
				// Only the first call registers the id and runs update(abapRes), which queries the
				// annotation count and stores it. Later calls just read the cache, so they never
				// hit the database.
				if (!navPartStateManager.isRegister(entityID)) {
					L.debug("registering: {}, {}", abapPath, abapRes);
					navPartStateManager.register(entityID, abapPath);
					navPartStateManager.update(abapRes);
				} else {
					L.debug("already registered: {}, {}", abapPath, abapRes);
				}
			}

			Map stateForRes = navPartStateManager.stateForResources;
			// Files without an entity id are looked up under their own path. They are never
			// registered, so they stay false unless something else fills that path.
			if (abapPath == null) {
				abapPath = res.getFullPath();
			}

			if (stateForRes.containsKey(abapPath)) {
				// A path that is not in the map keeps the default result of false.
				result = (Boolean) stateForRes.get(abapPath);
				L.debug("got existing result for {}", abapPath);
			} else {
				L.debug("path {} not found", abapPath);
			}
		}

		return result;

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.viewers.ILabelDecorator#decorateImage(org.eclipse.swt.graphics.Image,
	 * java.lang.Object)
	 */
	public Image decorateImage(Image image, Object element) {
		// Returning null leaves the image unchanged; the overlay is applied only through decorate.
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.viewers.ILabelDecorator#decorateText(java.lang.String,
	 * java.lang.Object)
	 */
	public String decorateText(String txt, Object element) {
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.viewers.IBaseLabelProvider#addListener(org.eclipse
	 * .jface.viewers.ILabelProviderListener)
	 */
	public void addListener(ILabelProviderListener listener) {
		// The listener list is created on the first registration.
		if (fListeners == null) {
			fListeners = new ListenerList();
		}
		fListeners.add(listener);
	}

	/**
	 * Called by NavigatorPartStateManager with the resources whose state changed. It does nothing
	 * when no listener is registered, and it notifies from the array returned by getListeners.
	 */
	public void fireProblemsChanged(Object[] changedResources) {
		if ((fListeners == null) || fListeners.isEmpty())
			return;
		LabelProviderChangedEvent event = new LabelProviderChangedEvent(this, changedResources);
		Object[] listeners = fListeners.getListeners();
		for (int i = 0; i < listeners.length; i++) {
			((ILabelProviderListener) listeners[i]).labelProviderChanged(event);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.jface.viewers.IBaseLabelProvider#removeListener(org.eclipse
	 * .jface.viewers.ILabelProviderListener)
	 */
	public void removeListener(ILabelProviderListener listener) {
		if (fListeners != null) {
			fListeners.remove(listener);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.viewers.IBaseLabelProvider#dispose()
	 */
	public void dispose() {
		// Stops annotation events from reaching the state manager. Clearing the field also makes
		// hasAnn return false from then on.
		stateManager.unregister(navStateListener, EventType.ANNOTATION_EVENT_TYPE);
		navStateListener = null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.viewers.IBaseLabelProvider#isLabelProperty(java.lang.Object,
	 * java.lang.String)
	 */
	public boolean isLabelProperty(Object element, String property) {
		// No property change triggers a redecoration; refreshes come only from
		// fireProblemsChanged.
		return false;
	}

}
