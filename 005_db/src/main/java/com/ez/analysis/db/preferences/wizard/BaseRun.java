package com.ez.analysis.db.preferences.wizard;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;

/**
 * Base class for the database wizard operations, holding the common state and the resulting status.
 */
abstract class BaseRun implements IRunnableWithProgress
{
  final static int NO_STATUS = 0;
  final static int STATUS_DONE = 1;
  final static int STATUS_ERROR = 2;
  final static int STATUS_FAILED = 3;

  protected int verifStatus = NO_STATUS;
  boolean succeed = false;
  String dbName = "";
  String dbServer = "HSQL";
  SetupWizardPage setup = null;
  
  /* (non-Javadoc)
   * @see org.eclipse.jface.operation.IRunnableWithProgress#run(org.eclipse.core.runtime.IProgressMonitor)
   */
  public abstract void run( IProgressMonitor monitor )
      throws InvocationTargetException, InterruptedException;

}
