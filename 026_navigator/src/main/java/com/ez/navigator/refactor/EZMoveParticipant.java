/*
 * Joins move refactorings as a participant that can only veto them. checkConditions hands the
 * processor and this class's localized message to the shared nature check in
 * EZRefactorActionProvider, which fails the move when an element's project has a nature id
 * starting with "com.ez.". createChange adds nothing to the move, and initialize accepts every
 * element it is handed.
 */
package com.ez.navigator.refactor;

import com.ez.navigator.utils.Messages;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.ltk.core.refactoring.Change;
import org.eclipse.ltk.core.refactoring.RefactoringStatus;
import org.eclipse.ltk.core.refactoring.participants.CheckConditionsContext;
import org.eclipse.ltk.core.refactoring.participants.MoveParticipant;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The MoveParticipant can be used to intercept move operation that concerns the adapter
 * elements
 */
public class EZMoveParticipant extends MoveParticipant {

	/**
	 * Passed to checkNature so that its debug and error lines are logged under this class.
	 */
	private final static Logger L = LoggerFactory.getLogger(EZMoveParticipant.class);

	/*
	 * (non-Javadoc)
	 *
	 * @see org.eclipse.ltk.core.refactoring.participants.RefactoringParticipant#initialize(java.lang
	 * .Object)
	 */
	@Override
	protected boolean initialize(Object element) {
		// Accepting every element here leaves the whole decision to checkConditions.
		return true;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see org.eclipse.ltk.core.refactoring.participants.RefactoringParticipant#getName()
	 */
	@Override
	public String getName() {
		return "EZMove participant";
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * org.eclipse.ltk.core.refactoring.participants.RefactoringParticipant#checkConditions(org.eclipse
	 * .core.runtime.IProgressMonitor,
	 * org.eclipse.ltk.core.refactoring.participants.CheckConditionsContext)
	 */
	@Override
	public RefactoringStatus checkConditions(IProgressMonitor pm, CheckConditionsContext context)
			throws OperationCanceledException {

		// check nature on project
		return EZRefactorActionProvider.checkNature(getProcessor(), L,
				Messages.getString(EZMoveParticipant.class, "fatalErrorMessage")); //$NON-NLS-1$
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see org.eclipse.ltk.core.refactoring.participants.RefactoringParticipant#createChange(org.
	 * eclipse.core.runtime.IProgressMonitor)
	 */
	@Override
	public Change createChange(IProgressMonitor pm) throws CoreException, OperationCanceledException {
		// Returning null adds no change to the move; this participant contributes only the status
		// from checkConditions.
		return null;
	}

}
