package com.ez.common.ui.listselection;

import com.ez.common.ui.internal.Messages;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.IWizardContainer;
import org.eclipse.swt.widgets.Display;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Runs the long list updates of a selection UI in the container of a wizard, which shows its
 * progress bar and blocks the wizard meanwhile.
 */
public class WizardLongOpeerationHandler
{
	public final static String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp.\n5737-B16\n\ufffd\ufffd Copyright Example Corp. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n\n";
	private final static Logger L = LoggerFactory.getLogger(WizardLongOpeerationHandler.class);

	private final boolean fork;

	private final boolean cancelable;

	private final IWizard wizard;

	public WizardLongOpeerationHandler(boolean fork, boolean cancelable, IWizard wizard)
	{
		this.fork = fork;
		this.cancelable = cancelable;
		this.wizard = wizard;
	}

	/**
	 * The operation works on widgets, so a forked run hands it back to the UI thread. Without a
	 * container yet, it runs at once.
	 */
	void run(final Runnable operation)
	{
		IWizardContainer container = wizard.getContainer();
		if (container == null)
		{
			operation.run();
			return;
		}
		final Display display = Display.getCurrent();
		try
		{
			container.run(fork, cancelable, new IRunnableWithProgress()
			{
				public void run(IProgressMonitor monitor)
				{
					monitor.beginTask(Messages.getString(WizardLongOpeerationHandler.class, "task.name"), //$NON-NLS-1$
							IProgressMonitor.UNKNOWN);
					try
					{
						if (fork)
							display.syncExec(operation);
						else
							operation.run();
					}
					finally
					{
						monitor.done();
					}
				}
			});
		}
		catch (InvocationTargetException e)
		{
			L.error("list operation failed", e.getCause());
		}
		catch (InterruptedException e)
		{
			L.warn("list operation interrupted", e);
		}
	}
}
