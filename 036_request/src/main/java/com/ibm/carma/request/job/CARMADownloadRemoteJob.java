package com.ibm.carma.request.job;

import com.ibm.carma.DisabledCARMAOperationException;
import com.ibm.carma.IllegalCustomParameterException;
import com.ibm.carma.UnsupportedCARMAOperationException;
import com.ibm.carma.model.Action;
import com.ibm.carma.model.CARMAContent;
import com.ibm.carma.model.CARMAMember;
import com.ibm.carma.model.CARMAReturn;
import com.ibm.carma.model.CustomActionAccepter;
import com.ibm.carma.model.CustomParameter;
import com.ibm.carma.model.FileReturn;
import com.ibm.carma.model.Parameter;
import com.ibm.carma.model.RepositoryManager;
import com.ibm.carma.model.ReturnValue;
import com.ibm.carma.request.CARMARequestMessages;
import com.ibm.carma.transport.NotConnectedException;
import com.ibm.carma.transport.NotSynchronizedException;
import com.ibm.carma.ui.CarmaUIPlugin;
import com.ibm.carma.ui.action.custom.CustomActionUtil;
import com.ibm.carma.ui.dialog.NotSynchronizedDialog;
import com.ibm.carma.ui.internal.action.custom.CustomActionProcessorException;
import com.ibm.carma.ui.job.DownloadRemoteJob;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.emf.common.util.EList;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Display;

/**
 * Downloads each entry of files into the workspace, running the custom action's pre- and
 * post-processing around the download.
 */
public class CARMADownloadRemoteJob extends DownloadRemoteJob {

	/**
	 * Progress budget per file; run begins with files.length times this value.
	 */
	private int totalTicksPerTask = 100;

	protected boolean forceReadOnly = true;
	
	public CARMADownloadRemoteJob(String name, IFile file, CARMAMember member, boolean keepHistory) {
		super(name, file, member, keepHistory);
	}

	/**
	 * Create a new blank parameter list for user input.
	 * @param member
	 * @param action
	 * @return an array with one entry per action parameter; constant parameters hold their default value.
	 */
	protected Object[] getBlankParameters(CARMAMember member, Action action) {
		List<?> params = action.getParameters();
		Object[] result = new Object[params.size()];
		for (int i=0 ; i < result.length ; i++) {
			Parameter parm = (Parameter) params.get(i);
			if (parm instanceof CustomParameter && ((CustomParameter)parm).isConstant()) {
				result[i] = ((CustomParameter)parm).getDefaultValue();
			} else {
				result[i] = ""; //$NON-NLS-1$
				// Parameter "084" starts as "N" instead of empty; every other non-constant slot
				// starts as an empty string.
				if (parm.getParameterId().equals("084")) { //$NON-NLS-1$
					result[i] = "N"; //$NON-NLS-1$
				}
			}
		}
		return result;
	}
	
	/**
	 * Returns null when the member has no action for getActionId(); run then skips parameter
	 * processing and passes null parameters on.
	 */
	protected Object[] getCustomParameters(CARMAMember member) throws OperationCanceledException, CoreException, NotSynchronizedException {
		Object[] customParameters = null;
		Action action = member.findActionFor(getActionId());
		if (action != null) {
			customParameters = getBlankParameters(member, action);
		}
		return customParameters;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public IStatus run(IProgressMonitor monitor) {
		// Start
		monitor.beginTask(CARMARequestMessages.downloadJob_taskName, files.length * totalTicksPerTask);

		// Setup
		Map<CARMAMember, FileReturn> map = new HashMap<CARMAMember, FileReturn>();
		// Define the number of ticks unused by a file/tasks. Unused ticks are
		// passed
		// on to the next iteration of the for-loop.
		int ticksLeft = 0;

		// State of each iteration
		boolean done = true;
		// Declared outside the loop so the catch blocks and displayCustomReturns after the loop
		// see the most recent member.
		CARMAMember cMember = null;

		files_loop: for (int index = 0; index < files.length; index++) {
			// If starting a new position in queue, add 1 task's worth of ticks
			// to 'ticksLeft' (which might hold over from the previous tasks, if
			// any failures occured).
			if (done) {
				// Worked example for the first file: 100 ticks become 5*100/8 = 62, then 2*62/5 =
				// 24. A retried file keeps done false, so it gets no new ticks and its budget
				// keeps shrinking.
				ticksLeft += totalTicksPerTask;
				done = false;
			}

			// Setup subTask header
			monitor.subTask(files[index].getName());

			// Handle the current file
			IFile currentFile = files[index];
			try {
				// BEGIN TASKS

				// Recalculate the ticks we need. Multiply before dividing.
				// Helps prevent integer loss.
				ticksLeft = 5 * ticksLeft / 8;

				cMember = findCARMAMember(currentFile);
				// A missing member ends the whole job with ERROR; later files are not processed
				// and no custom returns are shown.
				if (cMember == null) {
					return new Status(IStatus.ERROR, "com.ibm.carma.ui", -1, //$NON-NLS-1$
							CarmaUIPlugin.getResourceString("resourceAdapter_notFound", new Object[] {currentFile.getName()}), null); //$NON-NLS-1$
				}
				Map<String,?> parmMap = null;
				RepositoryManager rm = cMember.getRepositoryManager();
				Object[] parms = getCustomParameters(cMember);
				// parmMap stays null when there is no action or no parameters, and pre- and
				// post-processing then receive null.
				if (parms != null && parms.length > 0) {
					parmMap = processCustomActionArray(cMember, new SubProgressMonitor(monitor, 3 * ticksLeft / 5), getActionId(), parms); 
				}
				// Pre-process Action
				CustomActionUtil.preProcessAction(rm, cMember, parmMap, getActionId(), new SubProgressMonitor(monitor, 10));

				// Getting return contents.
				FileReturn returnContents = cMember.getMemberContents(new SubProgressMonitor(monitor, 3 * ticksLeft / 5), parms);

				// Recalculate the ticks we need. Multiply by 2 before divide
				// by 5.
				ticksLeft = 2 * ticksLeft / 5;

				// Setting the file contents.
				IStatus status = setFileContents(new SubProgressMonitor(monitor, 3 * ticksLeft / 2), currentFile, returnContents, cMember);

				// A failed write stops the job and returns that status unchanged.
				if (!status.isOK()) {
					return status;
				}

				// Only results that carry return values are recorded; the map is keyed by member,
				// so a repeated member keeps its latest result.
				if (returnContents != null && returnContents.getReturnValues() != null && !returnContents.getReturnValues().isEmpty()) {
					map.put(cMember, returnContents);
				}

				// Prepare for post-processing
				CARMAReturn carmaReturn = null;
				// Post-processing receives only the current member's own return, and none if it
				// produced no return values.
				if (!map.isEmpty() && map.get(cMember) == returnContents) {
					// Only the current member's value is used
					carmaReturn = returnContents;
				}

				// Postprocessing Action
				CustomActionUtil.postProcessAction(rm, cMember, parmMap, getActionId(), carmaReturn, new SubProgressMonitor(monitor, 3 * ticksLeft / 5));

				// Set only after every step has succeeded; the retry paths leave it false.
				done = true;
				// END TASKS

				// Try to catch a number of common failures to provide more
				// specific error handling for them
			} catch (CoreException e) {
				return e.getStatus();
			} catch (NotConnectedException e) {
				// We lost the connection. Try to fix it, then try again. Note
				// the ticks.
				ticksLeft = ticksLeft / 2;

				// Ensure that the connection is up.
				// Note that this retries the current file.
				if (ensureConnected(cMember.getRepository().getRepositoryManager(), new SubProgressMonitor(monitor, ticksLeft))) {
					// Decrementing before continue makes the loop's increment land on the same
					// file again. ticksLeft has already been halved.
					index--;
					continue;
            	} else {
            		// A failed reconnect ends the job as cancelled, not as an error.
            		return Status.CANCEL_STATUS;
            	}
				} catch (UnsupportedCARMAOperationException e) {
				// Returns OK so that no second error report follows the handler's own message.
				handleUnsupportedCARMAOperationException(e, cMember, getActionId());
				// We just want to stop the rest of it -- their dialog
				// suffices.
				return Status.OK_STATUS;
			} catch (NotSynchronizedException e) {
				Vector<IResource> resources = new Vector<IResource>();
				// Collect the current and all remaining files.
				for (int j = index; j < files.length; j++) {
					Object obj = files[j];
					// Collects the current file and all the files after it; null entries fail
					// instanceof and are skipped.
					if (obj instanceof IResource) {
						resources.add((IResource) obj);
					}
				}
				// Run dialog on UI thread and wait for the answer
				final Vector<IResource> finRes = resources;
				// A one-element array, because the anonymous Runnable can only capture final
				// locals. syncExec blocks until the dialog closes, so the value is set before it
				// is read.
				final IStatus[] nseStatus = new IStatus[] {Status.OK_STATUS };
				Display.getDefault().syncExec(new Runnable() {
					public void run() {
						int retVal = NotSynchronizedDialog.openNotSynchronizedDialog(Display.getDefault().getActiveShell(), finRes);
						// Only an explicit CANCEL aborts; any other dialog result retries the
						// current file.
						if (retVal == Window.CANCEL) {
							nseStatus[0] = Status.CANCEL_STATUS;
						}
					}
				});

				if (!nseStatus[0].isOK()) {
					return Status.CANCEL_STATUS;
				} else { // we're clear, carry on with the job
					// Retries the same file without adding new ticks.
					index--;
					continue files_loop;
				}
			} catch (CustomActionProcessorException cae) {
				return new Status(IStatus.ERROR, "com.ibm.carma.ui",  //$NON-NLS-1$
						-1, null, cae);
			}
			// If the monitor was canceled on this current ticket, then close
			// out the remainder.
			if (monitor.isCanceled()) {
				// Cancellation is checked only after a file finishes, so a cancel during a file's
				// steps takes effect after that file.
				return Status.CANCEL_STATUS;
			}
		} // end for
		// Shows returns only for the last file's member; with no files, cMember is null and the
		// map is empty, so nothing is shown.
		displayCustomReturns(cMember,  map);
		monitor.done();

		return Status.OK_STATUS;
	}
	
	/**
	 * Shows returns only when the resource's "003" return value is a positive Integer; a missing
	 * or non-Integer value counts as 0.
	 */
	public void displayCustomReturns(CARMAContent resource, Map<? extends CARMAContent, ? extends CARMAReturn> map) {
		if (map.size() > 0) {
			CARMAReturn ret = map.get(resource);
			ReturnValue returnCodeRV = null;
			int returnCode = 0;
			if (ret!=null) {
				for (Object obj : ret.getReturnValues().keySet()) {
					if (obj instanceof ReturnValue) {
						ReturnValue rv = (ReturnValue)obj;
						// If several return values have id "003", the last one iterated wins.
						if ("003".equals(rv.getParameterId())) { //$NON-NLS-1$
							returnCodeRV = rv;
						}
					}
				}
				if (returnCodeRV!=null) {
					Object value = ret.getReturnValues().get(returnCodeRV);
					if (value instanceof Integer) {
						returnCode = ((Integer)value).intValue();
					}
				}
			}
			if (returnCode > 0) {
				Action action = getActionFromReturns(map.get(resource));
				displayCustomReturns(action.getActionId(), map);
			}
		}
	}
	
	 /**
	 * Process the parameters and return a map.
	 * @param member
	 * @param pm
	 * @param actionId
	 * @param parameters
	 * @return a map of Strings to Objects representing the action parameter ids and processed values
	 * @throws IllegalArgumentException
	 * @throws IllegalCustomParameterException
	 * @throws DisabledCARMAOperationException
	 */
	public Map<String,?> processCustomActionArray(CustomActionAccepter member, IProgressMonitor pm, String actionId, Object[] parameters) throws DisabledCARMAOperationException {
		// Progress is 100 ticks: 10 after the disabled check, 10 after the count checks, and 80
		// shared among the parameters.
		pm.beginTask(CARMARequestMessages.task_parameters_process,100);
		try {
			Action action = member.findActionFor(actionId);			
			if (action != null) {
				if (action.isDisabled()) {
					// A disabled action is rejected before any parameter is checked.
					throw new DisabledCARMAOperationException(CARMARequestMessages.bind(
							CARMARequestMessages.error_acceptor_action_disabled,
							new String[] {action.getName(), action.getActionId()}));
				}
				pm.worked(10);
				EList actionParams = action.getParameters();
				if (actionParams.size() == 0) {
					// An action without parameters accepts a null or empty array and rejects any
					// non-empty one.
					if (parameters != null && parameters.length > 0) {
						throw new IllegalArgumentException(CARMARequestMessages.bind(
							CARMARequestMessages.error_acceptor_parameters_extra,
							new String[] {action.getName(), 
									new Integer(parameters.length).toString()}));
					}
					// An empty map, distinct from the null returned when no action matches.
					return new HashMap<String, Object>();
				} else if (parameters == null) {
					throw new IllegalArgumentException(CARMARequestMessages.bind(
						CARMARequestMessages.error_acceptor_parameters_required, 
						new String[] {"0", action.getName()})); //$NON-NLS-1$
				} else if (parameters.length != actionParams.size()) {
					// Reached only with a non-null array, so parameters[i] below stays within
					// bounds.
					throw new IllegalArgumentException(CARMARequestMessages.bind(
						CARMARequestMessages.error_acceptor_parameters_count, 
						new Object[] {0, action.getName(), action.getActionId(), new Integer(actionParams.size()), new Integer(parameters.length)})); 
				}
				pm.worked(10);
				Map<String, Object> processed = new HashMap<String, Object>(actionParams.size());
				Iterator iter = actionParams.iterator();
				// evenly divide the parameters into the remaining 80 ticks after previous progress
				int i = 0;
				// Worked example: 3 parameters give 80/3 = 26 ticks each, 78 in total; pm.done
				// covers the remaining 2.
				int tick = actionParams.size() > 0 ? 80 / actionParams.size() : 0;
				while (iter.hasNext()) {
					// Every action parameter must be a CustomParameter, or this cast throws
					// ClassCastException.
					CustomParameter param = (CustomParameter) iter.next();
					Object value = parameters[i++];
					// do a bunch of checks
					if (value == null) {
						throw new IllegalCustomParameterException(param, 
							CARMARequestMessages.error_acceptor_parameters_value_null);
					}
					// A constant parameter must equal its default value by equals().
					if (param.isConstant() && !param.getDefaultValue().equals(value)) {
						throw new IllegalCustomParameterException(param, 
							CARMARequestMessages.bind(
								CARMARequestMessages.error_acceptor_parameters_value_constant, 
								new Object[] {value}));
					}
				    if (!(param.getType().checkVariableValue(value))) {
				    	throw new IllegalCustomParameterException(param, 
				    		CARMARequestMessages.bind(
				    			CARMARequestMessages.error_acceptor_parameters_value_conversion, 
								new Object[] {value, param.getType()}));
					}
					// The length check runs only after the type check passes; the message reports
					// value.toString().length().
					if (!(param.getType().checkVariableLength(value, param.getLength()))) {
						throw new IllegalCustomParameterException(param, 
							CARMARequestMessages.bind(
								CARMARequestMessages.error_acceptor_parameters_value_maximum, 
								new Object[] {value, 
										new Integer(value.toString().length()).toString(), 
										new Integer(param.getLength()).toString()}));
					}
					// Parameters that share an id overwrite each other, so the later one is kept.
					processed.put((param.getParameterId()), value);
					pm.worked(tick);
				}
				return processed;
			} 
			// no matching action
			return null;
		} catch (NotSynchronizedException e) {
			// Rethrown unchecked and without the original exception as its cause.
			throw new IllegalStateException(CARMARequestMessages.error_parameter_action_nse);
		} finally {
			// Runs on every exit, including the thrown exceptions.
			pm.done();
		}
	}
}
