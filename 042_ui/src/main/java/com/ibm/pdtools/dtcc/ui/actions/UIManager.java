/*
 * Acts as the single UI coordinator for the plug-in. It opens the three wizards as 630x450
 * dialogs, and opens editors on files that getIFile creates on demand inside a workspace project.
 * It also shows and hides views. It keeps the SelectionCriteriaListView that a view registers, and
 * uses that reference to clear or refresh the view's tree with its expanded state kept.
 * Editor-open failures are logged through LogManager, while workspace errors are thrown to the
 * caller.
 */
package com.ibm.pdtools.dtcc.ui.actions;

import com.ibm.pdtools.common.ui.views.ViewName;
import com.ibm.pdtools.dtcc.model.codecoverage.SelectionCriteria;
import com.ibm.pdtools.dtcc.ui.views.SelectionCriteriaListView;
import com.ibm.pdtools.dtcc.ui.wizards.DataCollectWizard;
import com.ibm.pdtools.dtcc.ui.wizards.GenerateReportFromOutPutWizard;
import com.ibm.pdtools.dtcc.ui.wizards.GenerateReportWizard;
import com.ibm.pdtools.dtcc.util.messages.DTCCUIMessages;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.FileEditorInput;

/**
 * Manages the UI components of Plug-in
 *
 */
public enum UIManager{
	/**
	 * The one enum constant gives a single JVM-wide instance, so the registered view reference is
	 * shared by every caller.
	 */
	INSTANCE;
	
	 /**
	  * Stays null until registerSelectionCriteriaView runs; both removeSelectionCriteriaView and
	  * the refresh task check for null first.
	  */
	 private SelectionCriteriaListView _selectionView;
     
	    private Shell shell;
     
	    public static UIManager getSingleton()
	    {
	        return INSTANCE;
	    }
     
	    public void registerSelectionCriteriaView(SelectionCriteriaListView view)
	    {
	    	_selectionView = view;
	    }
	    
	    public void removeSelectionCriteriaView() {
	    	if(_selectionView != null) {
	    		// Only empties the tree's items and keeps the reference, so a later refresh still
	    		// works on this same view.
	    		_selectionView.getTreeViewer().getTree().removeAll();
	    	}
	    }
     
	    public void openDataCollectWizard(){
	    	DataCollectWizard wiz = new DataCollectWizard();
			WizardDialog dlgDialog = new WizardDialog(null, wiz );
			
			// The page size is set before open, so the dialog first shows at 630x450; the null
			// parent means no owning shell.
			dlgDialog.setPageSize( 630, 450 );
			dlgDialog.open();
	    } 
	    
	    public void openGenerateReportWizard(){
	    	GenerateReportWizard wiz = new GenerateReportWizard();
			WizardDialog dlgDialog = new WizardDialog(null, wiz );
			
			dlgDialog.setPageSize( 630, 450 );
			dlgDialog.open();
	    } 
	    
	    public void openGenerateReportFromOutPutWizard(){
	    	GenerateReportFromOutPutWizard wiz = new GenerateReportFromOutPutWizard();
			WizardDialog dlgDialog = new WizardDialog(null, wiz );
			
			dlgDialog.setPageSize( 630, 450 );
			dlgDialog.open();
	    } 
	    	    
	/**
	 * method to opens a Select Criteria Editor for a ViewName
	 * @param setting
	 * @throws CoreException
	 * @throws IOException
	 */	
    public void openSelectCriteriaEditor(ViewName setting)
    		throws CoreException,IOException
    {
        try
        {	        
	      IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
	              
	      // The setting's name is the file path and ".dtcc" is the project name, so a name such as
	      // "ABC" opens file ABC in workspace project .dtcc, created if missing.
	      page.openEditor(new FileEditorInput(getIFile(setting.getName(),".dtcc")), "com.ibm.pdtools.dtcc.ui.editors.SelectCriteriaEditor", true);
        }
        catch (PartInitException e)
        {
            // PartInitException is logged and swallowed, but CoreException and IOException from
            // getIFile reach the caller.
            LogManager.error(e.getMessage());
            e.printStackTrace();
        }
       
    }
    
    public void openSelectCriteriaEditor(SelectionCriteria selection)
    		throws CoreException,IOException
    {
    	IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
	      try
	      {
	          // Resolves the same file as the ViewName overload, so a criteria object and a view
	          // with equal names open the same editor input.
	          page.openEditor(new FileEditorInput(getIFile(selection.getName(),".dtcc")), "com.ibm.pdtools.dtcc.ui.editors.SelectCriteriaEditor", true);
	      }
	      catch (PartInitException e)
	      {
	          LogManager.error(e.getMessage());
	          e.printStackTrace();
	      } 
    }
    
    /**
	 * method to opens a Option File Editor
	 * @param setting
	 * @throws CoreException
	 * @throws IOException
	 */
    public void openOptionFileEditor(ViewName setting)
    		throws CoreException,IOException
    {
        try
        {
	      IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
	              
	      // Uses the same .dtcc file as the criteria editor but a different editor id, so one file
	      // can be opened in either editor.
	      page.openEditor(new FileEditorInput(getIFile(setting.getName(),".dtcc")), "com.ibm.pdtools.dtcc.ui.editors.OptionFileEditor", true);
        }
        catch (PartInitException e)
        {
            LogManager.error(e.getMessage());
            e.printStackTrace();
        }
    }
    
    /**
	 * method to show the OutputTreeView
	 */
    public void openOutputTreeView()
    {
        try
        {	        
	      IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
	              
	      // showView opens the view or brings an open one to the front; if it fails, the error is
	      // only logged.
	      page.showView("com.ibm.pdtools.dtcc.ui.views.OutputTreeView");
        }
        catch (PartInitException e)
        {
            LogManager.error(e.getMessage());
            e.printStackTrace();
        }
       
    }
    
    /**
	 * method to show the ProgramSourceTextView
	 */
    public void openProgramSourceTextView()
    {
        try
        {	        
	      IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
	              
	      page.showView("com.ibm.pdtools.dtcc.ui.views.ProgramSourceTextView");
        }
        catch (PartInitException e)
        {
            LogManager.error(e.getMessage());
            e.printStackTrace();
        }
       
    }
    
    /**
	 * method to hide the OutputTreeView
	 */
    public static void hideOutputTreeView()
    {
    		// Checks for an active window first, because there may be none, for example while the
    		// workbench shuts down; the method is static, so it needs no instance.
    		if(PlatformUI.getWorkbench().getActiveWorkbenchWindow() != null)
    		{
			  IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
			  page.hideView(page.findViewReference("com.ibm.pdtools.dtcc.ui.views.OutputTreeView"));
    		}
    }
    
    /**
	 * method to refresh the SelectionCriteriaView, keeping its expanded state
	 */
    public void refreshSelectionCriteriaView()
	{
       // dialog.run is called with fork true, so this runnable runs off the UI thread and must
       // post its tree work to the display.
       IRunnableWithProgress runnableWithProgress = new IRunnableWithProgress() {
           public void run(final IProgressMonitor monitor) throws InvocationTargetException,
                                                                  InterruptedException {
               // The task declares 10 units but reports only 1 before done, so the bar never fills
               // in steps.
               monitor.beginTask(DTCCUIMessages.REFRESH_SELECTION_CRITERIA_VIEW, 10);
               // asyncExec queues the refresh on the UI thread and returns at once; the worker
               // does not wait for it.
               Display.getDefault().asyncExec(new Runnable() {
                   @Override
                   public void run() {
                	  
                       if(_selectionView != null) {
                    		 
                    	   TreeViewer viewer = _selectionView.getTreeViewer();
                    	   // The expanded state is captured before refresh and put back after it,
                    	   // both as elements and as tree paths.
                    	   Object[] elements = viewer.getExpandedElements();
                    	   TreePath[] treePaths = viewer.getExpandedTreePaths();
                    	   viewer.refresh();
                    	   viewer.setExpandedElements(elements);
                    	   viewer.setExpandedTreePaths(treePaths);
                       }
                    }
                });
                monitor.worked(1);
                // Keeps the progress dialog up for 500 ms while the queued refresh runs; done is
                // not tied to its completion.
                Thread.sleep(500);
                monitor.done();
            }
        };
     
        ProgressMonitorDialog dialog = new ProgressMonitorDialog(shell);
         
        try {
            // The first argument forks the runnable and the second makes it cancelable. Exceptions
            // thrown inside it arrive wrapped in InvocationTargetException, and interruption
            // arrives as InterruptedException; each is shown in an error dialog.
            dialog.run(true, true, runnableWithProgress);
        } catch (InvocationTargetException ei) {
            MessageDialog.openError(shell, DTCCUIMessages.ERROR, ei.getMessage());
        } catch (InterruptedException eu) {
            MessageDialog.openError(shell, DTCCUIMessages.CANCEL, eu.getMessage());
        }
            
	}
    
    
    /**
	 * method to get the ifile from the workspace, creating the project and file if missing
	 * @param filePath
	 * @param projectName name of the project holding the file
	 * @throws CoreException
	 * @throws IOException
	 */
    private IFile getIFile(String filePath,String projectName)
    		throws CoreException, IOException
    {
        IFile file = null;
        IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
        // Gets a handle to the named project, which may not exist yet.
        IProject project = root.getProject(projectName);
        if(!project.exists())
        {
            // A missing project is created, then opened on every call, because files cannot be
            // created inside a closed project.
            project.create(null);
        }
        project.open(null);
        file = project.getFile(filePath) ;
        if(! file.exists()){
            // filePath is also read as a local file-system path. If it names an existing regular
            // file, that file's bytes seed the new workspace file; otherwise the file starts
            // empty.
            File f = new File(filePath);
            try {
                file.create(f.isFile() ? new FileInputStream(f) : new ByteArrayInputStream(new byte[0]), false, null);
            } catch (FileNotFoundException fe) {
                // If the local file cannot be opened, the trace is printed and the handle is still
                // returned, with no file created.
                fe.printStackTrace();
            }
        }
        // Returns a handle to a file that existed already or was just created.
        return file;
    }
}
