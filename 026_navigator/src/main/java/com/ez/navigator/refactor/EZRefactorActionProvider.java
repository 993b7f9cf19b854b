/*
 * Holds the project-nature check that both refactoring participants call from checkConditions,
 * beside a navigator action provider whose overrides delegate to the superclass. checkNature walks
 * the processor's elements and resolves each one to an IResource, either directly or through
 * IAdaptable. The first element whose project carries a nature id beginning with "com.ez." becomes
 * a fatal status. MyRefactoringStatusContext carries that resource so the refactoring status can
 * point at the element that blocked the operation.
 */
package com.ez.navigator.refactor;

import com.ez.navigator.utils.Messages;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.ltk.core.refactoring.RefactoringStatus;
import org.eclipse.ltk.core.refactoring.RefactoringStatusContext;
import org.eclipse.ltk.core.refactoring.participants.RefactoringProcessor;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.navigator.CommonActionProvider;
import org.eclipse.ui.navigator.ICommonActionExtensionSite;
import org.slf4j.Logger;

/**
 * Refactor action provider for the navigator; also holds the project nature check shared by the
 * refactoring participants.
 */
public class EZRefactorActionProvider extends CommonActionProvider {

	/**
	 * Assigned only in makeActions.
	 */
	private EZRenameAction renameAction;

	/*
	 * (non-Javadoc)
	 *
	 * @see org.eclipse.ui.navigator.CommonActionProvider#init(org.eclipse.ui.navigator.
	 * ICommonActionExtensionSite)
	 */
	@Override
	public void init(ICommonActionExtensionSite aSite) {
		super.init(aSite);
	}

	/**
	 * Create and initialize custom actions.
	 */
	private void makeActions() {
		renameAction = new EZRenameAction(null, "my rename");
		renameAction.setText("ez rename");
		renameAction.setEnabled(true);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see org.eclipse.ui.actions.ActionGroup#fillActionBars(org.eclipse.ui.IActionBars)
	 */
	@Override
	public void fillActionBars(IActionBars actionBars) {
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see org.eclipse.ui.actions.ActionGroup#fillContextMenu(IMenuManager)
	 */
	@Override
	public void fillContextMenu(IMenuManager menu) {
		super.fillContextMenu(menu);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see org.eclipse.ui.navigator.CommonActionProvider#updateActionBars()
	 */
	@Override
	public void updateActionBars() {
		super.updateActionBars();
	}

	/**
	 * Returns an OK status when the processor or its element array is null, or when no element
	 * resolves to a resource in a "com.ez." project. Otherwise it returns a fatal status with
	 * errorMessage. Example: for elements [a plain Object, a file whose project has natures
	 * {"org.eclipse.jdt.core.javanature", "com.ez.x"}], the first element is skipped and the
	 * second nature of the second element ends both loops.
	 */
	static RefactoringStatus checkNature(RefactoringProcessor processor, Logger L,
			String errorMessage) {
		RefactoringStatus st = new RefactoringStatus();
		try {
			if (processor != null) {
				Object[] objs = processor.getElements();
				if (objs != null) {
					// we search only for resources that belong to analyzer natures
					for (int i = 0; i < objs.length && st.isOK(); i++) {
						IResource res = null;
						Object obj = objs[i];
						if (obj instanceof IResource) {
							res = (IResource) obj;
						} else if (objs[i] instanceof IAdaptable) {
							res = ((IAdaptable) objs[i]).getAdapter(IResource.class);
						}
						// Elements that neither are nor adapt to a resource leave the status
						// unchanged.
						if (res != null) {
							IProject prj = res.getProject();
							if (prj != null) {
								// getDescription throws CoreException for a project that is closed
								// or does not exist, so such a project fails the whole check
								// through the catch below.
								String[] natures = prj.getDescription().getNatureIds();
								for (int j = 0; j < natures.length && st.isOK(); j++) {
									String nature = natures[j];
									if (nature.startsWith("com.ez.")) { //$NON-NLS-1$
										L.debug("tried to rename resource from a project with nature: {}", //$NON-NLS-1$
												nature);
										// Replacing st makes st.isOK() false, which ends both the
										// nature loop and the element loop, so only the first
										// match is reported.
										st = RefactoringStatus.createFatalErrorStatus(errorMessage,
												new MyRefactoringStatusContext(res));
									}
								}
							}
						}
					}
				}
			}
		} catch (CoreException e) {
			// The exception is logged with its trace, and the caller gets a fatal status with a
			// localized message instead of the exception.
			L.error("checkNature()", e); //$NON-NLS-1$
			st = RefactoringStatus
					.createFatalErrorStatus(Messages.getString(EZRefactorActionProvider.class, "coreException.message")); //$NON-NLS-1$
		}
		return st;
	}

	/**
	 * Status context that hands back the single resource that triggered the fatal status.
	 */
	static class MyRefactoringStatusContext extends RefactoringStatusContext {

		IResource resource;

		public MyRefactoringStatusContext(IResource res) {
			resource = res;
		}

		/**
		 * In this case we provide the one single object
		 */
		@Override
		public Object getCorrespondingElement() {
			return resource;
		}
	}

}
