package com.ez.workspace.analysis;

import com.ez.internal.analysis.AnalysisType;
import com.ez.internal.id.EZEntityID;
import com.ez.mu.itf.RequestConstants.AnalysisRequestReturnKeys;
import com.ez.mu.itf.RequestConstants.RequestStatus;
import com.ez.workspace.mu.client.ClientAdapter;
import com.ez.workspace.mu.client.commands.Command;
import com.ez.workspace.mu.client.commands.FinishedCommand;
import com.ez.workspace.ui.internal.Messages;
import com.ez.workspace.utils.WorkspaceLogUtil;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkingSet;
import org.eclipse.ui.PlatformUI;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * What all analyses have: inputs, scope, type, context values, the server that holds their
 * request, and the end of the analysis, told to the server and to the finish listeners.
 */
public abstract class EZAbstractAnalysis implements EZAnalysis {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Acme Software\n5737-B16\n\ufffd\ufffd Copyright Acme Software 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Acme Software.\n\n"; //$NON-NLS-1$

	private static final Logger L = LoggerFactory.getLogger(EZAbstractAnalysis.class);

	protected List inputs;

	protected Set inpSet = new HashSet();

	/** Names of the projects of the inputs. */
	protected Set<String> inpProjNameSet = new HashSet<String>();

	protected String serverHost;

	protected int serverPort;

	/** The server that licensed a local analysis, which is told when the analysis ends. */
	protected String serverHost4Licensing;

	protected int serverPort4Licensing;

	protected ClientAdapter client;

	protected Integer requestID;

	protected EZEntityID id;

	protected volatile boolean jobFinished = false;

	protected boolean cancelled = false;

	protected EZAnalysisType type;

	protected IWorkingSet[] scope;

	private final Map<String, Object> context = new HashMap<String, Object>();

	private final List<IFinishListener> finishListeners = new ArrayList<IFinishListener>();

	protected abstract AnalysisType getAnalysisType();

	/**
	 * @return the request sent to the server for a shared analysis
	 */
	public abstract Command getCommandToExec();

	/**
	 * Handles the server's answer to the request.
	 */
	protected abstract void handleCommandResult(EnumMap<AnalysisRequestReturnKeys, Object> commResult);

	/**
	 * The request is active: goes on with the analysis.
	 */
	protected abstract void continueAnalysisForShared();

	/**
	 * Runs the analysis locally, once the client is licensed.
	 */
	protected abstract void continueAnalysisForLocal();

	/**
	 * The server refused the request: the user is told why, and the analysis ends.
	 */
	public void analysisDenied(EnumMap<AnalysisRequestReturnKeys, Object> commResult) {
		Object reason = commResult.get(AnalysisRequestReturnKeys.RETURN_DENIED_REASON);
		final String message = Messages.getString(EZAbstractAnalysis.class, "requestDenied.message", //$NON-NLS-1$
				new Object[] { getAnalysisTitle(requestID), reason == null ? "" : reason }); //$NON-NLS-1$
		L.info(message);
		if (PlatformUI.isWorkbenchRunning()) {
			Display.getDefault().asyncExec(new Runnable() {
				@Override
				public void run() {
					MessageDialog.openWarning(Display.getDefault().getActiveShell(),
							Messages.getString(EZAbstractAnalysis.class, "requestDenied.title"), message); //$NON-NLS-1$
				}
			});
		}
		jobFinished = true;
		notifyFinish();
	}

	/**
	 * The request failed on the server: the error is logged, and the analysis ends.
	 */
	public void analysisError(EnumMap<AnalysisRequestReturnKeys, Object> commResult) {
		Object err = commResult.get(AnalysisRequestReturnKeys.RETURN_KEY_ERROR_CODE);
		WorkspaceLogUtil.err(Messages.getString(EZAbstractAnalysis.class, "requestError.message", //$NON-NLS-1$
				new Object[] { getAnalysisTitle(requestID), err == null ? "" : err }), //$NON-NLS-1$
				err instanceof Throwable ? (Throwable) err : null);
		jobFinished = true;
		notifyFinish();
	}

	/**
	 * The job of the request ended: the server that granted it is told, and the finish listeners.
	 */
	@Override
	public void jobFinished(Integer requestID) {
		if (cancelled) {
			L.info("job was previously cancelled"); //$NON-NLS-1$
			return;
		} else {
			tellServer(requestID, getAnalysisType());
		}
		jobFinished = true;
		notifyFinish();
	}

	/**
	 * The request is withdrawn: its server is told, and the analysis ends without result.
	 */
	@Override
	public void cancellRequest(Integer requestID) {
		cancelled = true;
		tellServer(requestID, AnalysisType.REQUEST_CANCELLED);
		jobFinished = true;
		notifyFinish();
	}

	private void tellServer(Integer requestID, AnalysisType finish) {
		Integer reqID = requestID != null ? requestID : this.requestID;
		boolean shared = serverHost4Licensing == null;
		String server = shared ? serverHost : serverHost4Licensing;
		int port = shared ? serverPort : serverPort4Licensing;
		if (reqID != null && reqID.intValue() >= 0 && server != null && client != null) {
			Command command = new FinishedCommand(server, port, client.getClientStub(), reqID, finish);
			command.execute();
			if (command.getResult().get(AnalysisRequestReturnKeys.RETURN_KEY_STATUS) != RequestStatus.STATUS_ACTIVE) {
				L.warn("end of request {} was not accepted: {}", reqID, command.getResult()); //$NON-NLS-1$
			}
		}
	}

	public void registerFinishListener(IFinishListener listener) {
		synchronized (finishListeners) {
			finishListeners.add(listener);
		}
	}

	/**
	 * Tells the finish listeners that the analysis ended.
	 */
	public void notifyFinish() {
		List<IFinishListener> listeners;
		synchronized (finishListeners) {
			listeners = new ArrayList<IFinishListener>(finishListeners);
		}
		for (IFinishListener listener : listeners) {
			listener.analysisFinished(this);
		}
	}

	public boolean isJobFinished() {
		return jobFinished;
	}

	public boolean wasCancelled() {
		return cancelled;
	}

	/**
	 * @return the title of the analysis for messages and jobs
	 */
	public String getAnalysisTitle(Integer reqID) {
		if (type != null) {
			return type.getName();
		}
		AnalysisType analysisType = getAnalysisType();
		return analysisType != null ? analysisType.toString() : getClass().getSimpleName();
	}

	/** The label of the analysis's type, for views that show its results. */
	public String getLabelType() {
		return type != null ? type.getName() : null;
	}

	@Override
	public void setInputs(List inputs) {
		this.inputs = inputs;
	}

	@Override
	public List getInputs() {
		return inputs;
	}

	public Set getInputSet() {
		return inpSet;
	}

	public void setInputSet(Set inpSet) {
		this.inpSet = inpSet;
	}

	public EZEntityID getID() {
		return id;
	}

	@Override
	public Map<EZAnalysisProperty, Object> getResults() {
		return null;
	}

	@Override
	public IWorkingSet[] getScope() {
		return scope;
	}

	/**
	 * The scope becomes working sets: one of all the projects of the workspace (0), one of the given
	 * projects (1), or the given working sets (2).
	 */
	@Override
	public void setScope(int scopeType, Object scope) {
		switch (scopeType) {
		case 0:
			this.scope = workingSet(ResourcesPlugin.getWorkspace().getRoot().getProjects());
			break;
		case 1:
			List<IAdaptable> elements = new ArrayList<IAdaptable>();
			if (scope instanceof Iterable) {
				for (Object o : (Iterable<?>) scope) {
					if (o instanceof IAdaptable) {
						elements.add((IAdaptable) o);
					}
				}
			}
			this.scope = workingSet(elements.toArray(new IAdaptable[elements.size()]));
			break;
		case 2:
			this.scope = (IWorkingSet[]) scope;
			break;
		default:
			this.scope = null;
		}
	}

	private IWorkingSet[] workingSet(IAdaptable[] elements) {
		if (!PlatformUI.isWorkbenchRunning()) {
			return null;
		}
		return new IWorkingSet[] {
				PlatformUI.getWorkbench().getWorkingSetManager().createWorkingSet(getClass().getSimpleName(), elements) };
	}

	@Override
	public EZAnalysisType getType() {
		return type;
	}

	@Override
	public void setType(EZAnalysisType type) {
		this.type = type;
	}

	@Override
	public String getServerHost() {
		return serverHost;
	}

	@Override
	public int getServerPort() {
		return serverPort;
	}

	public void addContextValue(String key, Object value) {
		context.put(key, value);
	}

	@Override
	public Object getContextValue(String key) {
		return context.get(key);
	}

	public List getContextListValue(String key) {
		return (List) context.get(key);
	}

	@Override
	public Set getContextSetValue(String key) {
		return (Set) context.get(key);
	}
}
