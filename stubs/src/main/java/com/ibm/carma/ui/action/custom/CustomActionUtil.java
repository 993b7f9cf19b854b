/*
 * Stand-in for IBM CARMA's custom action utilities (com.ibm.carma.ui.action.custom.CustomActionUtil);
 * CARMA can't be had here. Parameters of custom actions come from their defaults in the RAM's
 * definition (see com.ibm.carma.model.RepositoryManager): this stand-in asks the user for none.
 */
package com.ibm.carma.ui.action.custom;

import com.ibm.carma.model.Action;
import com.ibm.carma.model.CARMAMember;
import com.ibm.carma.model.CARMAReturn;
import com.ibm.carma.model.CustomParameter;
import com.ibm.carma.model.RepositoryManager;
import com.ibm.carma.transport.NotSynchronizedException;
import com.ibm.carma.ui.internal.action.custom.CustomActionProcessorException;
import com.ibm.carma.ui.job.AbstractCarmaJob;

import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;

public class CustomActionUtil {

	/**
	 * The parameters of the RAM's action: each parameter's default, "" where it has none; an empty
	 * array when the RAM has no such action.
	 */
	public static Object[] getCustomParameters(RepositoryManager repositoryManager, String actionId) {
		return defaults(repositoryManager.findActionFor(actionId));
	}

	/**
	 * The parameters of the action for a member of a task: chosen once per task and action, then
	 * kept in the task's memento for its other members.
	 */
	public static Object[] getCustomParametersForTask(AbstractCarmaJob.TaskMemento memento, CARMAMember member, String actionId) throws NotSynchronizedException {
		Object[] parameters = memento.getParameters(actionId);
		if (parameters == null) {
			parameters = defaults(member.findActionFor(actionId));
			memento.setParameters(actionId, parameters);
		}
		return parameters;
	}

	/**
	 * Runs the pre-processing registered for the action; no processors are registered with this
	 * stand-in, so only the disabled state is checked.
	 */
	public static void preProcessAction(RepositoryManager repositoryManager, CARMAMember member, Map<String, ?> parameters, String actionId,
			IProgressMonitor monitor) throws CustomActionProcessorException {
		Action action = repositoryManager.findActionFor(actionId);
		monitor.done();
		if (action != null && action.isDisabled()) {
			throw new CustomActionProcessorException(action.getName() + " is disabled"); //$NON-NLS-1$
		}
	}

	/**
	 * Runs the post-processing registered for the action; no processors are registered with this
	 * stand-in.
	 */
	public static void postProcessAction(RepositoryManager repositoryManager, CARMAMember member, Map<String, ?> parameters, String actionId,
			CARMAReturn carmaReturn, IProgressMonitor monitor) throws CustomActionProcessorException {
		monitor.done();
	}

	private static Object[] defaults(Action action) {
		if (action == null) {
			return new Object[0];
		}
		Object[] values = new Object[action.getParameters().size()];
		for (int i = 0; i < values.length; i++) {
			Object value = ((CustomParameter) action.getParameters().get(i)).getDefaultValue();
			values[i] = value != null ? value : ""; //$NON-NLS-1$
		}
		return values;
	}
}
