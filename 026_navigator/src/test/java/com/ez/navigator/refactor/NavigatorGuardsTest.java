/*
 * Builds workspace objects from nested dynamic proxies: a resource whose project has a description
 * listing exactly one nature, and a minimal refactoring processor that wraps one element. The
 * first test runs the backup and linked-resource filters on such resources with an empty tree path
 * and no viewer. The second passes processors to EZRefactorActionProvider.checkNature and expects
 * a fatal status for the EZ nature and an OK status for the Java nature.
 */
package com.ez.navigator.refactor;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ez.navigator.BackupResourcesFilter;
import com.ez.navigator.LinkedResourcesFilter;

import java.lang.reflect.Proxy;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.ltk.core.refactoring.Change;
import org.eclipse.ltk.core.refactoring.RefactoringStatus;
import org.eclipse.ltk.core.refactoring.participants.CheckConditionsContext;
import org.eclipse.ltk.core.refactoring.participants.RefactoringParticipant;
import org.eclipse.ltk.core.refactoring.participants.RefactoringProcessor;
import org.eclipse.ltk.core.refactoring.participants.SharableParticipants;
import org.junit.Test;
import org.slf4j.LoggerFactory;

/**
 * The navigator hides backup files and linked resources, and refuses to rename or move the
 * resources of EZ projects.
 */
public class NavigatorGuardsTest {

	/**
	 * Only getFileExtension, isLinked and getProject are answered, and the project answers only
	 * getDescription. Any other call returns null, which throws NullPointerException for a method
	 * with a primitive result.
	 */
	private static IResource file(final String name, final boolean linked, final String nature) {
		final IProjectDescription description = (IProjectDescription) Proxy.newProxyInstance(
				NavigatorGuardsTest.class.getClassLoader(), new Class[] { IProjectDescription.class },
				(p, m, a) -> m.getName().equals("getNatureIds") ? new String[] { nature } : null); //$NON-NLS-1$
		final IProject project = (IProject) Proxy.newProxyInstance(NavigatorGuardsTest.class.getClassLoader(),
				new Class[] { IProject.class }, (p, m, a) -> m.getName().equals("getDescription") ? description : null); //$NON-NLS-1$
		return (IResource) Proxy.newProxyInstance(NavigatorGuardsTest.class.getClassLoader(), new Class[] { IResource.class },
				(p, m, a) -> {
					switch (m.getName()) {
					case "getFileExtension": //$NON-NLS-1$
						// The extension is the text after the last dot, with its case kept:
						// "a.BAK" gives "BAK". A name without a dot gives the whole name, because
						// lastIndexOf returns -1.
						return name.substring(name.lastIndexOf('.') + 1);
					case "isLinked": //$NON-NLS-1$
						return linked;
					case "getProject": //$NON-NLS-1$
						return project;
					default:
						return null;
					}
				});
	}

	/**
	 * The nature check reads the resource through getElements; the other overrides only give the
	 * abstract methods fixed, harmless answers.
	 */
	private static RefactoringProcessor processor(final Object element) {
		return new RefactoringProcessor() {
			@Override
			public Object[] getElements() {
				return new Object[] { element };
			}

			@Override
			public String getIdentifier() {
				return "test"; //$NON-NLS-1$
			}

			@Override
			public String getProcessorName() {
				return "test"; //$NON-NLS-1$
			}

			@Override
			public boolean isApplicable() {
				return true;
			}

			@Override
			public RefactoringStatus checkInitialConditions(IProgressMonitor pm) {
				return new RefactoringStatus();
			}

			@Override
			public RefactoringStatus checkFinalConditions(IProgressMonitor pm, CheckConditionsContext context) {
				return new RefactoringStatus();
			}

			@Override
			public Change createChange(IProgressMonitor pm) {
				return null;
			}

			@Override
			public RefactoringParticipant[] loadParticipants(RefactoringStatus status, SharableParticipants sharedParticipants) {
				return new RefactoringParticipant[0];
			}
		};
	}

	@Test
	public void backupFilesAndLinkedResourcesAreHidden() {
		TreePath parent = TreePath.EMPTY;
		// A file with the .BAK extension is filtered out and a .cbl file passes. The linked filter
		// decides on isLinked alone, since both of its cases use the same name.
		assertFalse(new BackupResourcesFilter().select(null, parent, file("a.BAK", false, "x"))); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(new BackupResourcesFilter().select(null, parent, file("a.cbl", false, "x"))); //$NON-NLS-1$ //$NON-NLS-2$
		assertFalse(new LinkedResourcesFilter().select(null, parent, file("a.cbl", true, "x"))); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(new LinkedResourcesFilter().select(null, parent, file("a.cbl", false, "x"))); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Test
	public void resourcesOfEZProjectsCannotBeRenamedOrMoved() {
		// The two calls differ only in the nature of the resource's project, so that nature alone
		// decides between a fatal error and OK.
		RefactoringStatus ez = EZRefactorActionProvider.checkNature(processor(file("a.cbl", false, "com.ez.sap.nature")), //$NON-NLS-1$ //$NON-NLS-2$
				LoggerFactory.getLogger(getClass()), "refused"); //$NON-NLS-1$
		assertTrue(ez.hasFatalError());
		RefactoringStatus other = EZRefactorActionProvider.checkNature(processor(file("a.cbl", false, "org.eclipse.jdt.core.javanature")), //$NON-NLS-1$ //$NON-NLS-2$
				LoggerFactory.getLogger(getClass()), "refused"); //$NON-NLS-1$
		assertTrue(other.isOK());
	}
}
