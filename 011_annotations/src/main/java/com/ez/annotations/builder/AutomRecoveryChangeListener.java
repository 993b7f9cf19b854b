/*
 * Keeps the phantom builder of open projects in step with the boolean "phantomRecoveryPreference"
 * setting. propertyChange reacts to a change of that preference by scanning every workspace member
 * and adding or removing the builder that matches the project's phantom nature. resourceChanged
 * walks POST_CHANGE deltas through visit. When a project's OPEN flag is set, visit schedules a job
 * that does the same for that one project, using the preference value read at event time. Natures
 * are tested ABAP, then Java, then C, so a project carrying several gets only the first match's
 * builder.
 */
package com.ez.annotations.builder;

import com.ez.annotations.internal.Messages;
import com.ez.annotations.preferences.AnnotationsPrefUtils;
import com.ez.workspace.model.Utils;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IResourceDeltaVisitor;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class listens for changes of the phantom automatical recovery
 * preference.
 * 
 */
public class AutomRecoveryChangeListener implements IResourceChangeListener,
		IResourceDeltaVisitor, IPropertyChangeListener {

	private static final Logger L = LoggerFactory
			.getLogger(AutomRecoveryChangeListener.class);

	@Override
	public void propertyChange(PropertyChangeEvent event) {
		String key = event.getProperty();
		Object newVal = event.getNewValue();
		Object oldVal = event.getOldValue();
		// Only this preference is handled, and only when the new value differs from the old. A
		// repeated equal value skips the workspace scan.
		if (key.equals("phantomRecoveryPreference")
				&& !newVal.equals(oldVal)) {
			L.info(" property {} was changed!", key);
			L.debug("old value: {}", oldVal);
			L.debug("new value: {}", newVal);
			// The value is read through its string form. "true" in any letter case gives true, and
			// any other text gives false.
			boolean automatRecovery = Boolean.valueOf(newVal.toString());
			try {
				IResource[] projects = ResourcesPlugin.getWorkspace().getRoot()
						.members();
				for (int i = 0; i < projects.length; i++) {
					// Members of the workspace root are projects, so this cast holds for each
					// entry.
					IProject prj = (IProject) projects[i];
					if (prj.isOpen()) {
						String builderID = null;
						if (prj.hasNature(AbapPhantomNature.NATURE_ID)) {
							builderID = PhantomBuilder.SAP_BUILDER_ID;
						} else {
							if (prj.hasNature(JavaPhantomNature.NATURE_ID)) {
								builderID = PhantomBuilder.JAVA_BUILDER_ID;
							} else {
								if (prj.hasNature(CPhantomNature.NATURE_ID)) {
									builderID = PhantomBuilder.C_BUILDER_ID;
								}
							}
						}
						// Projects with none of the three phantom natures are left untouched.
						if (builderID != null) {
							if (automatRecovery) {
								boolean added = Utils.addBuilder(prj,
										builderID);
								L.debug("phantom nature was added: {}", added);
							} else {
								boolean removed = Utils.removeBuilder(prj,
										builderID);
								L.debug("phantom nature was removed: {}",
										removed);
							}
						}
					}
				}
			} catch (CoreException e) {
				L.error("propertyChange()", e);
			}
		}
	}

	@Override
	public void resourceChanged(IResourceChangeEvent event) {
		try {
			switch (event.getType()) {
			// Other event types are ignored, so only completed changes are visited.
			case IResourceChangeEvent.POST_CHANGE:
				event.getDelta().accept(this);
				break;
			}
		} catch (CoreException e) {
			L.error("resourceChanged()", e);
		}
	}

	public boolean visit(IResourceDelta delta) {
		IResource res = delta.getResource();

		// Non-project resources, such as the workspace root, are passed through so that the walk
		// reaches the project deltas beneath them.
		if (res.getType() != IResource.PROJECT) {
			/*
			 * returns "true" to continue with this delta tree
			 */
			return true;
		}

		int flags = delta.getFlags();
		if (flags != 0) {
			// The OPEN flag marks both opening and closing. Closed projects are filtered out by
			// the isOpen check further down.
			if ((flags & IResourceDelta.OPEN) != 0) {
				final IProject prj = (IProject) res;
				// The preference is read here, when the event arrives, not when the job runs. The
				// job then uses this captured value.
				boolean automatRecovery = AnnotationsPrefUtils
						.getPreferenceStore()
						.getBoolean("phantomRecoveryPreference");

				L.debug("automatRecovery value: {}", automatRecovery);
				try {
					if (prj.isOpen()) {

						String b = null;
						if (prj.hasNature(AbapPhantomNature.NATURE_ID)) {
							b = PhantomBuilder.SAP_BUILDER_ID;
						} else {
							if (prj.hasNature(JavaPhantomNature.NATURE_ID)) {
								b = PhantomBuilder.JAVA_BUILDER_ID;
							} else {
								if (prj.hasNature(CPhantomNature.NATURE_ID)) {
									b = PhantomBuilder.C_BUILDER_ID;
								}
							}
						}
						final String builderID = b;
						if (builderID != null) {
							// the job name carries the builder id
							new Job(builderID) {
								// The id is copied from the name while the job is built, before
								// run replaces the name with a display message. Without this copy
								// the builder id would be lost.
								String id = getName();

								public IStatus run(IProgressMonitor monitor) {
									setName(Messages
											.getString(
													AutomRecoveryChangeListener.class,
													"updatePrjDescription"));
									L.info(
											"update description for project {}",
											prj);
									if (automatRecovery) {
										boolean added = Utils.addBuilder(prj,
												id);
										L.debug("phantom nature was added: {}",
												added);
									} else {
										boolean removed = Utils.removeBuilder(
												prj, id);
										L.debug(
												"phantom nature was removed: {}",
												removed);
									}
									return Status.OK_STATUS;
								}
							}.schedule();
						}
					}
				} catch (CoreException e) {
					L.error("verifying phantom nature of project {}",
							prj.getName(), e);
				}
			}
		}

		/*
		 * returns "true" to visit the children
		 */
		return true;
	}
}
