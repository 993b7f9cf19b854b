/*
 * Runs project tasks on a thread pool whose worker threads supply a repository connection, and
 * wraps each task so it runs while holding a project lock on that connection. The constructor
 * installs a thread factory and one connection listener shared by every worker. beforeExecute has
 * the worker connect before each task, and afterExecute inspects the finished FutureTask, reports
 * failures to the event generator and calls ensureClosed on the worker after a failure.
 * submitWithLock acquires the lock, runs the task and releases the lock, in that order, and
 * executeWithLock adds a project check and waits for the result. Server messages reaching the
 * listener are matched against known phrases and turned into callbacks on the registered project
 * listeners.
 */
package com.ez.mainframe.projects.internal;

import com.ez.ezsource.connection.EZSourceConnection;
import com.ez.ezsource.connection.EZSourceConnectionException;
import com.ez.ezsource.connection.EZSourceConnectionListener;
import com.ez.ezsource.connection.EZSourceLockException;
import com.ez.ezsource.connection.LockType;
import com.ez.ezsource.versioning.ApplicationType;
import com.ez.internal.utils.ErrorUtils;
import com.ez.java.project.graphs.callGraph.NotificationListener;
import com.ez.mainframe.projects.info.IMFConnectionServiceEventGenerator;
import com.ez.mainframe.projects.info.IMFProjectContext;
import com.ez.mainframe.projects.info.IMFProjectHandler;
import com.ez.mainframe.projects.info.IMFRunnable;
import com.ez.mainframe.projects.listener.MFEZSOurceConnectionListener;
import com.ez.mainframe.projects.listener.MFProjectAdapter;
import com.ez.mainframe.projects.listener.MFProjectEvent;
import com.ez.mainframe.projects.listener.MFProjectListener;
import com.ez.mainframe.projects.utils.ProjectUtils;

import java.util.Set;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.eclipse.core.runtime.IProgressMonitor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** 
* Tasks execution handler within a {@link ThreadPoolExecutor}
*/
public class ProjectHandler extends ThreadPoolExecutor implements IMFProjectHandler {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n" 
		+ "5737-B16\n"
		+ "\ufffd\ufffd Copyright IBM Corp. 2003, 2019.\n"
		+ "US Government Users Restricted Rights - Use, duplication or disclosure\n"
		+ "restricted by GSA ADP Schedule Contract with IBM Corp.\n\n"; //$NON-NLS-1$

	private static final Logger L = LoggerFactory.getLogger(ProjectHandler.class);
	
	/**
	 * Project name, used by toString, by the project check before locked execution and as the name
	 * carried by each fired event.
	 */
	private String project;
	private ApplicationType applicationType;
	/**
	 * A copy-on-write set lets fireEvent iterate on a worker thread while listeners are added or
	 * removed elsewhere, without a ConcurrentModificationException; a listener added twice is kept
	 * once.
	 */
	private final Set<MFProjectListener> mFProjectListeners = new CopyOnWriteArraySet<MFProjectListener>();
	/**
	 * Receives the runtime exceptions and errors raised by submitted tasks, and is also handed to
	 * the thread factory.
	 */
	private final IMFConnectionServiceEventGenerator eventGenerator;
	
	/**
	 * The keep-alive timeout is in seconds. A SynchronousQueue holds no tasks, so a submit is
	 * accepted only when a thread is idle or the pool is below maxPoolSize; otherwise the
	 * executor's rejection handler applies.
	 */
	public ProjectHandler(String project, int coreSize, int maxPoolSize, long timeout,
			boolean prestart, IMFConnectionServiceEventGenerator eventGenerator, ApplicationType applicationType) {
		super(coreSize, maxPoolSize, timeout, TimeUnit.SECONDS, new SynchronousQueue<Runnable>());
		// This single listener instance is passed to the factory and shared by all threads it
		// creates, so its selection state is common to the whole pool.
		MFEZSOurceConnectionListener mFEZSourceConnectionListener = new MFEZSOurceConnectionListener() {
			// The worker whose events are currently forwarded; it is null until the first event
			// arrives.
			private ProjectThread selectedToListen;
			/** shows the server's messages to the user */
			private final EZSourceConnectionListener notification = new NotificationListener();
			
			@Override
			public void notify(EZSourceConnection conn, String message, ProjectThread projectThread) {
				boolean execute = false;
				synchronized (this) {
					// Only one worker's connection events are forwarded at a time. Another
					// thread's event is dropped while the selected thread is active. An
					// accepted event makes its sender the selected thread.
					if (selectedToListen == null || !selectedToListen.isActive() || selectedToListen == projectThread) {
						L.trace("connection event on {} with message: {}\n", projectThread, message); //$NON-NLS-1$
						execute = true;
						selectedToListen = projectThread;
					} else {
						L.trace("event ignored on {}", projectThread); //$NON-NLS-1$
					}
				}
				// The notification and listener dispatch run outside the monitor, so a slow
				// listener does not hold up notify calls from other workers.
				if (execute) {
					notification.notify(conn, message);
					fireEvent(message);
				}
			}
		};
		// The factory must be set before the core threads are prestarted, otherwise they would
		// come from the default factory and the ProjectThread casts in beforeExecute and
		// afterExecute would fail.
		setThreadFactory(getThreadFactory(project, mFEZSourceConnectionListener, eventGenerator, applicationType));
		prestart = true;
		if (prestart) {
			prestartAllCoreThreads();
		}
		this.project=project;
		this.applicationType=applicationType;
		this.eventGenerator = eventGenerator;
	}

	/**
	 * Builds the factory that creates the pool's ProjectThread workers from the project, the
	 * shared listener, the event generator and the application type.
	 */
	private static ThreadFactory getThreadFactory(String project, MFEZSOurceConnectionListener mFEZSourceConnectionListener, IMFConnectionServiceEventGenerator eventGenerator, ApplicationType applicationType) {
		return new ProjectThreadFactory(project, mFEZSourceConnectionListener, eventGenerator, applicationType);
	}

	/**
	 * Runs on the worker thread just before each task, so the task finds a connection in place.
	 * The cast holds only because the pool's factory produces ProjectThread instances.
	 */
	@Override
	protected void beforeExecute(Thread t, Runnable r) {
		L.trace("before execute: {}:{}", t, r); //$NON-NLS-1$
		ProjectThread pt = (ProjectThread) t;
		pt.ensureConnected();
		super.beforeExecute(t, r);
	}
	
	/**
	 * submit wraps tasks in a FutureTask, which captures their exceptions, so t is null for them.
	 * Calling get on the done task is how a captured failure is brought out here.
	 */
	@Override
	protected void afterExecute(Runnable r, Throwable t) {
		if (r instanceof FutureTask<?>) {
			FutureTask<?> ft = (FutureTask<?>) r;
			try {
				if (ft.isDone()) {
					// get does not block because the task is done; it rethrows a captured failure
					// wrapped in an ExecutionException, or a CancellationException if the task was
					// canceled.
					ft.get();
				}
			} catch (CancellationException ex) {
				L.info("action canceled", ex); //$NON-NLS-1$
			} catch (InterruptedException e) {
				L.error("Unexpected interrupt", e); //$NON-NLS-1$
			} catch (ExecutionException ex) {
				try {
					// If the handler throws a RuntimeException or an Error, that is reported to
					// the event generator instead of escaping the worker.
					ErrorUtils.handleExecutionException(ex);
				} 
				catch (RuntimeException e) {
					eventGenerator.fireMFServiceErrorEvent(e);
				} 
				catch (Error e) {
					eventGenerator.fireMFServiceErrorEvent(e);
				} 
				finally {
					// afterExecute runs on the worker that ran the task, so the current thread is
					// the ProjectThread to close after a failure; the next beforeExecute calls
					// ensureConnected on it again.
					ProjectThread pt = (ProjectThread) Thread.currentThread();
					pt.ensureClosed();
				}
			}
		}
		// t is non-null only for a plain Runnable passed to execute that threw; FutureTask
		// failures were handled above.
		if (t != null) {
			ProjectThread pt = (ProjectThread) Thread.currentThread();
			pt.ensureClosed();
		}
		super.afterExecute(r, t);
	}
	
	@Override
	public String toString() {
		// String.valueOf prints a null project as "null". For project "P1" the result is "P1:"
		// followed by the executor's own description.
		return new StringBuilder(String.valueOf(project)).append(":").append(super.toString()).toString(); //$NON-NLS-1$
	}
	
	/**
	 * A timeout of -1 makes submitWithLock wait for the lock with no limit.
	 */
	@Override
	public void executeWithLock(final IMFProjectHandler ph, final IMFRunnable what, final LockType lockType, final IProgressMonitor pmonitor) throws InterruptedException, ExecutionException {
		executeWithLock(ph, what, lockType, -1, pmonitor);
	}

	/**
	 * Blocks until the task finishes. If the project check fails or the monitor is already
	 * canceled, nothing is submitted and the method returns normally. A failure in what is
	 * reported to the event generator inside the task and then surfaces here as an
	 * ExecutionException from get.
	 */
	@Override
	public void executeWithLock(final IMFProjectHandler ph, final IMFRunnable what, final LockType lockType, long timeout, final IProgressMonitor pmonitor) throws InterruptedException, ExecutionException {
		Future<?> future = null;
		boolean ok = ProjectUtils.checkProject(project, applicationType);
		if(ok){
			future = submitWithLock(ph, new IMFRunnable() {
				
				@Override
				public void run(EZSourceConnection conn, IProgressMonitor monitor) {
					try{
						what.run(conn, pmonitor);
					} catch (RuntimeException e) {
						eventGenerator.fireMFServiceErrorEvent(e);
						throw e;
					} catch (Error e) {
						eventGenerator.fireMFServiceErrorEvent(e);
						throw e;
					}
				}
			}, lockType, timeout, pmonitor);	
		}
		if (future != null) {// null if the project check failed or the monitor was canceled
			future.get();
		}
	}
	
	@Override
	public Future<?> submitWithLock(final IMFProjectHandler ph, final IMFRunnable what, final LockType lockType, final IProgressMonitor pmonitor) throws InterruptedException, ExecutionException {
		return submitWithLock(ph, what, lockType, -1, pmonitor);
	}

	/**
	 * Submits to ph, which may be a different handler, so the task runs on one of ph's workers and
	 * uses that worker's connection. Returns null without submitting when the monitor is already
	 * canceled. On the worker the order is: fetch the connection, acquire the project lock, run
	 * what, then release the lock in a finally.
	 */
	@Override
	public Future<?> submitWithLock(final IMFProjectHandler ph,
			final IMFRunnable what, final LockType lockType, final long timeout, final IProgressMonitor pmonitor)
			throws InterruptedException, ExecutionException {
		Future<?> f = null;
		if(!pmonitor.isCanceled()){
			f = ph.submit(new Runnable() {
				
				@Override
				public void run() {
					try {
						try {
							// The cast assumes every worker thread of ph is an IMFProjectContext;
							// otherwise it fails with a ClassCastException.
							EZSourceConnection conn = ((IMFProjectContext) Thread.currentThread()).getConnection();
							boolean lockAcquired = false;
							// The monitor is canceled before throwing, so the caller and any later
							// step sharing the monitor see that the work did not run.
							if (conn == null) {
								pmonitor.setCanceled(true);
								throw new EZSourceConnectionException("connection not available for thread "+Thread.currentThread()); //$NON-NLS-1$
							}
							Throwable exc = null;
							try {
								// -1 selects the acquire call without a timeout; any other value
								// is passed through as the timeout.
								if(timeout == -1){
									L.debug("acquiring lock: {}", lockType); //$NON-NLS-1$
									lockAcquired = conn.acquireProjectLock(lockType);
								}else{
									L.debug("acquiring lock: {} for timeout: {}", lockType, timeout); //$NON-NLS-1$
									lockAcquired = conn.acquireProjectLock(lockType,timeout);
								}
							} catch (EZSourceConnectionException ex) {
								// the lock might still have been acquired despite the exception
								try {
									// the lock might be acquired so we can try to release it
									L.debug("releasing lock: {}", lockType); //$NON-NLS-1$
									conn.releaseProjectLock();
								} catch (EZSourceConnectionException ezsce) {
									L.error("while trying to cleanup possible acquired lock ", ezsce); //$NON-NLS-1$
								}
								exc = ex;
							} finally {
								// lockAcquired is false both when the acquire call returned false
								// and when it threw. Either way the result is an
								// EZSourceLockException; for a refused lock with no exception, its
								// cause is null.
								if (!lockAcquired) {
									exc = new EZSourceLockException("could not acquire lock type "+lockType, exc);
									pmonitor.setCanceled(true);
								}
								if (exc != null) {
									throw exc;
								}
							}
							// The lock is released whether what returns or throws, so a failing
							// task does not leave the project locked.
							try {
								what.run(conn, pmonitor);
							} finally {
								try {
									L.debug("releasing lock: {}", lockType); //$NON-NLS-1$
									conn.releaseProjectLock();
								} catch (EZSourceConnectionException ezsce1) {
									L.error("could not close previously acquired lock ", ezsce1); //$NON-NLS-1$
								}
							}
						} catch (RuntimeException e) {
							eventGenerator.fireMFServiceErrorEvent(e);
							throw e;
						} catch (Error e) {
							eventGenerator.fireMFServiceErrorEvent(e);
							throw e;
						}
					} catch (Throwable undeclared) {
						throw sneakyThrow(undeclared);
					}
				}

				// rethrows checked exceptions without declaring them on run()
				@SuppressWarnings("unchecked")
				private <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
					// The cast is erased at runtime, so the throwable is thrown unchanged and the
					// FutureTask records it as the cause of the ExecutionException from get.
					throw (T) thrown;
				}
			});
		}
		return f;
	}

	@Override
	public void addMFProjectListener(MFProjectListener listener) {
		this.mFProjectListeners.add(listener);
	}
	
	@Override
	public void removeMFProjectListener(MFProjectListener listener) {
	   this.mFProjectListeners.remove(listener);
    }
    
    /**
     * Each known phrase is looked for as a substring of the message, and every match calls its
     * callback on every listener, so one message can fire several callbacks. The last phrase is
     * the bare word "event", which also matches inside longer words. For example, "The build
     * process is completed." fires only buildEnded.
     */
    private void fireEvent(final String message) {
		
    	final String deletePrjMessagePart = "initiated a deletion process on the project.";
		final String endBuildProcessMessagePart = "The build process is completed.";
		final String endRecreateProcessWithFaild = "The project's repository recreation process failed";
		final String endRecreateProcess = "The project's repository recreation process is completed !";
		final String startBuildProcessMessagePart = "initiated a build process on the project";
		final String startRecreateProcessMessagePart = "initiated a repository recreation process on the project";
		final String adminNotificationMessage = "IBM Application Discovery Administrator notification:";
		final String userNotificationMessage = "event";
		
		final String mvsMessage = "The Mainframe related process is completed.";
		
		// One event object, carrying only the project name, is shared by every listener and
		// callback for this message.
		MFProjectEventImpl event = new MFProjectEventImpl(project);
		for (final MFProjectListener listener : this.mFProjectListeners) {
			if(message.indexOf(mvsMessage) != -1){
				listener.mainframeRelatedProcessCompleted(event);
			}
		
			if(message.indexOf(deletePrjMessagePart) != -1){
				listener.projectDeleted(event);
			}
			if(message.indexOf(startBuildProcessMessagePart) != -1){
				listener.buildStarted(event);
			}
			if(message.indexOf(endBuildProcessMessagePart) != -1){
				listener.buildEnded(event);
			}
			if(message.indexOf(startRecreateProcessMessagePart) != -1){
				listener.projectRecreateStarted(event);
			}
			if(message.indexOf(endRecreateProcess) != -1){
				listener.projectRecreateEnded(event);
			}
			if(message.indexOf(endRecreateProcessWithFaild) != -1){
				listener.projectRecreateEndedWithFail(event);
			}
			if(message.indexOf(adminNotificationMessage) != -1){
				listener.adminNotificationMessage(event);
			}
			if(message.indexOf(userNotificationMessage) != -1){
				listener.userNotificationMessage(event);
			}
        }	  
	}
    
    /**
     * The event handed to listeners. It holds just the project name, and as a non-static inner
     * class it is created from a handler instance.
     */
    public class MFProjectEventImpl implements MFProjectEvent{
    	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n" 
    		+ "5737-B16\n"
    		+ "\ufffd\ufffd Copyright IBM Corp. 2003, 2016.\n"
    		+ "US Government Users Restricted Rights - Use, duplication or disclosure\n"
    		+ "restricted by GSA ADP Schedule Contract with IBM Corp.\n\n"; //$NON-NLS-1$
    	
    	private String projectName;
		public MFProjectEventImpl(String projectName) {
			super();
			this.projectName = projectName;
		}
		
		@Override
		public String getProjectName() {
			return projectName;
		}
		
		@Override
		public String toString() {
			return "MFProjectEventImpl [projectName=" + projectName + "]";
		}
    }

    
    @SuppressWarnings("unused")
    private void test(){
    	
    	// Registers an adapter that writes one trace line for each callback fireEvent can
    	// dispatch.
    	this.addMFProjectListener(new MFProjectAdapter() {
			
	      @Override
	      public void buildStarted(MFProjectEventImpl event) {
		  L.trace("***********buildStarted***********");   		     
	      }
	     
	      @Override
	      public void buildEnded(MFProjectEventImpl event) {
		L.trace("***********buildEnded***********");   		     
	      }
	      
	      @Override
	      public void projectDeleted(MFProjectEventImpl event) {
		  		L.trace("***********projectDeleted***********");
		  	      }
	      
	      @Override
	      public void projectRecreateStarted(MFProjectEventImpl event) {
		  		L.trace("***********projectRecreateStarted***********");   		     
		  	      }
	      
	      @Override
	      public void projectRecreateEnded(MFProjectEventImpl event) {
		  		L.trace("***********projectRecreateEnded***********");   		     
		  	      }
	      public void projectRecreateEndedWithFail(MFProjectEventImpl event) {
		  		L.trace("***********projectRecreateEndedWithFail***********");   		     
      }
    
	      @Override 
	      public void mainframeRelatedProcessCompleted(
	    		  MFProjectEventImpl event) {
		  		L.trace("***********projectRecreateEndedWithFail***********");   		     
	      }
	      
	      @Override
	      public void adminNotificationMessage(MFProjectEventImpl event){
		    L.trace("***********adminNotificationMessage***********");   		     
	      }
	      
	      @Override
	      public void userNotificationMessage(MFProjectEventImpl event){
		  	L.trace("***********userNotificationMessage***********");   		     
	      }
	      
	    }); 
     
    	
    }
    
	  

}
