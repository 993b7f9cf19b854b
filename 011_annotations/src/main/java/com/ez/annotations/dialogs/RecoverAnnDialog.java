/*
 * Lets the user pick an open workspace project, lists that project's deleted annotations in a
 * tree, and recovers one or opens its history. Choosing a project in the combo resolves a
 * ProjectManager, hands it to the tree's content provider and runs the loader runnable through
 * this dialog's own run method, which wraps ModalContext in a busy indicator. The loader fills
 * annForRecover, and a UI-thread block then sets it as the tree input. Selecting a node loads its
 * details on demand and enables the buttons only for top-level nodes. The combo listener, the
 * loader and the button actions share pm, prjName and annForRecover.
 */
package com.ez.annotations.dialogs;

import com.ez.analysis.db.model.Resource;
import com.ez.analysis.db.model.annotation.Annotation;
import com.ez.analysis.db.service.AccessPoint;
import com.ez.analysis.db.service.ProjectManager;
import com.ez.analysis.db.utils.DbException;
import com.ez.annotations.Utils;
import com.ez.annotations.analysis.RecoverAnnAnalysis;
import com.ez.annotations.internal.AnnotationsLogUtil;
import com.ez.annotations.internal.Messages;
import com.ez.common.ui.swt.DpiScaler;
import com.ez.internal.id.EZEntityID;
import com.ez.workspace.analysis.EZAnalysis;
import com.ez.workspace.analysis.IFinishListener;
import com.ez.workspace.model.EZProject;
import com.ez.workspace.state.AnnotationEvent;
import com.ez.workspace.state.EventType;
import com.ez.workspace.state.StateManager;
import com.ez.workspace.utils.EclipseProjectsUtils;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.jface.operation.IRunnableContext;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.operation.ModalContext;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RecoverAnnDialog extends TrayDialog implements IRunnableContext {
	
	public static final String COPYRIGHT =        
    "\n\nLicensed Materials - Property of Example Corp.\n5737-B16\n\uFFFD\uFFFD Copyright Example Corp. 2003, 2016.\n" +  //$NON-NLS-1$
    "US Government Users Restricted Rights - Use, duplication or disclosure\n" + //$NON-NLS-1$
    "restricted by GSA ADP Schedule Contract with Example Corp.\n\n";  //$NON-NLS-1$
	
	private static final Logger L = LoggerFactory.getLogger(RecoverAnnDialog.class);
	
	private static final String DEFAULT_TITLE = Messages.getString(RecoverAnnDialog.class, "title");
	
	/**
	 * Minimum shell size in pixels, applied in configureShell without DPI scaling.
	 */
	private static final int DIALOG_MIN_WIDTH = 400;
	private static final int DIALOG_MIN_HEIGHT = 500;
	
	private AnnMainContentProvider historyContentProvider;
	private HistoryLabelProvider historyLabelProvider;
	private AnnSelectionListener historySelectionListener;
	private TreeViewer historyTree = null;
	
	private AnnotationPropertiesUI propertiesGroup;
	private Button recoverButton, historyButton, closeButton;
	
	private Combo openPrjs;
	private CLabel connState;
	
	private static final String RECOVER_LABEL = Messages.getString(RecoverAnnDialog.class, "lblRecover");
	/**
	 * Custom button ids passed to createButton for the Recover and History buttons.
	 */
	private static final int RECOVER_ID = 1000;
	
	private static final String HISTORY_LABEL = Messages.getString(RecoverAnnDialog.class, "lblHistory");
	private static final int HISTORY_ID = 1001;

	/**
	 * Placeholder entry in the combo that stands for no project chosen; the combo listener turns
	 * it into a null prjName.
	 */
	private static final String NO_PRJ_SELECTED = "";
	
	/**
	 * Set of deleted root annotations written by the loader (possibly on a worker thread) and read
	 * later on the UI thread as the tree input; null means nothing could be loaded.
	 */
	private Set annForRecover;
	
	private Cursor cursorArrow = null, cursorWait = null;
	/**
	 * Database access for the chosen project; it is null when no project is chosen or no
	 * connection could be made, and every action and the loader read it from here.
	 */
	ProjectManager pm = null;
	
	private String prjName = null; 
	
	public RecoverAnnDialog(Shell shell) {
		super(shell);
		// pm is still null at this point; the combo listener passes the real manager through setPm
		// before each load.
		historyContentProvider = new AnnMainContentProvider(pm);
		historyLabelProvider = new HistoryLabelProvider();
		historyLabelProvider.showVersion = false;
		historyLabelProvider.showDeleted = true;
		historySelectionListener = new AnnSelectionListener();
	}
	
	@Override
	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);
		
		GridData data = new GridData();  
	    
	    data.horizontalAlignment = GridData.FILL;   
	    data.verticalAlignment = GridData.FILL;   
	    data.grabExcessHorizontalSpace = true;   
	    data.grabExcessVerticalSpace = true;   
	    area.setLayoutData(data);
	    // Three columns: the first row holds the location label, the project combo and the
	    // connection status label, and the second row holds the tree group and the properties
	    // panel.
	    GridLayout layout = new GridLayout(3, false);
	    area.setLayout(layout);
		
		createAnnotationLocation(area);
	    
	    Group annsGroup = new Group(area, SWT.NONE);
	    data = new GridData();   
	    data.verticalAlignment = GridData.FILL;   
	    data.horizontalAlignment = GridData.FILL;   
	    data.grabExcessVerticalSpace = true;   
	    data.heightHint = DpiScaler.getScaledSize(400);
	    data.widthHint = DpiScaler.getScaledSize(200);
	    annsGroup.setLayoutData(data);
	    annsGroup.setText(Messages.getString(RecoverAnnDialog.class, "lblDelAnns"));
	    FillLayout fl = new FillLayout();
	    annsGroup.setLayout(fl);
	    
		historyTree = new TreeViewer(annsGroup, SWT.V_SCROLL | SWT.H_SCROLL);
	    historyTree.setContentProvider(historyContentProvider);
	    historyTree.setLabelProvider(historyLabelProvider);
	    historyTree.setComparator(new HistoryComparator());
	    historyTree.addSelectionChangedListener(historySelectionListener);
	    
	    propertiesGroup = new AnnotationPropertiesUI(area, SWT.NONE);
	    data = new GridData();
	    data.verticalAlignment = GridData.FILL;   
	    data.horizontalAlignment = GridData.FILL;   
	    data.grabExcessVerticalSpace = true;   
	    data.heightHint = DpiScaler.getScaledSize(400);
	    // Spanning two columns lets the properties panel and the tree group together fill the
	    // three-column row.
	    data.horizontalSpan = 2;
	    propertiesGroup.getPanel().setLayoutData(data);
	    
		return area;
	}

	private void createAnnotationLocation(Composite parent) {
		
		Label label = new Label(parent, SWT.LEFT);
		label.setText(Messages.getString(RecoverAnnDialog.class, "annLocation.label"));
		
		openPrjs = new Combo(parent, SWT.READ_ONLY);
		GridData data=new GridData();
		data.widthHint=DpiScaler.getScaledSize(150);
		
		openPrjs.setLayoutData(data);

		// Each change of project rebuilds pm and reloads the tree, so the tree always shows the
		// deleted annotations of the currently chosen project.
		openPrjs.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				if (openPrjs.getText().length()!=0) {
					prjName=openPrjs.getText();
				}
				else {
					prjName=null;
					propertiesGroup.resetPanel();
				}
				
				// Treats the placeholder entry like no selection, so both paths below see a null
				// prjName.
				prjName = NO_PRJ_SELECTED.equalsIgnoreCase(prjName) ? null : prjName;
		    	if (prjName == null) {
		    		L.warn("project name not selected!");
		    		pm = null;
		    	}
		    	else {
			    	// Only an open workspace project gets a connection; otherwise pm is cleared
			    	// and an error is logged both to the logger and to the annotations log.
			    	IProject iPrj = ResourcesPlugin.getWorkspace().getRoot().getProject(prjName);
			    	
				    //if the project does not exist in workspace we log an error
			    	if (iPrj != null && iPrj.isOpen()) {						
						String server = EclipseProjectsUtils.getProjectServer(iPrj);
						int port = EclipseProjectsUtils.getProjectServerPort(iPrj, server);
						// Server and port come from the project's settings; a null result leaves
						// pm null, and the loader then shows the connection-failed text.
						pm = AccessPoint.getProjectManager(prjName,server,port);
						
						if (pm == null) {
							L.warn("Cannot establish database connection for project: {}", prjName);
						}
				    }
				    else {
				    	L.error("project {} not exist in workspace!", prjName);
				    	pm = null;
				    	AnnotationsLogUtil.err(Messages.getString(RecoverAnnDialog.class, "dbConnection.errorLog.message"), null);
				    }
		    	}
				
		    	// The provider must receive the new pm before the load starts, because the tree
		    	// queries it once the input is set.
		    	historyContentProvider.setPm(pm);
		    	// Cursors must exist before the load, since the loader's final UI block sets
		    	// cursorArrow on the shell.
		    	initCursors();
		    	// Close stays disabled while loading; the loader's asyncExec block always enables
		    	// it again, whether the load succeeded or not.
		    	closeButton.setEnabled(false);
		    	try {
					// Forked run: the loader works off the UI thread through ModalContext, and any
					// failure it raises is only logged here.
					run(true, true, run);
				} catch (Exception exception) {
					L.error("error", exception);
				}
		    			
			}
		});
		
		connState = new CLabel(parent, SWT.LEFT);
		connState.setForeground(parent.getDisplay().getSystemColor(SWT.COLOR_RED));
		connState.setText("");
		data = new GridData();
		data.widthHint = DpiScaler.getScaledSize(200);
		data.horizontalAlignment = SWT.FILL;
		data.grabExcessHorizontalSpace = true;
		connState.setLayoutData(data);
		
	}
	
	/**
	 * Populate the Data Source combo
	 */
	private void populateDSCombo() {
		// One slot for the placeholder plus one per open project; the project list is read twice,
		// so both reads must return the same projects for the array size to match.
		String[] items = new String[1 + Utils.getOpenProjects().size()];
	    
		int i = 0;
		items[i++] = NO_PRJ_SELECTED;
		for (Iterator<EZProject> it = Utils.getOpenProjects().iterator() ; it.hasNext() ; ) {
			EZProject prj = it.next();
			String s = prj.getName();
			items[i++] = s;
		} 
		
		// The placeholder is sorted together with the project names; case is ignored, so "Beta",
		// "alpha" become "alpha", "Beta".
		Arrays.sort(items, String.CASE_INSENSITIVE_ORDER);
	    
	    openPrjs.setItems(items);
	}
	
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
     
	    // Recover and History start disabled and are enabled by the selection listener only when a
	    // top-level annotation is selected.
	    recoverButton = createButton(parent, RECOVER_ID, RECOVER_LABEL, false);
	    recoverButton.setEnabled(false);
	    recoverButton.addSelectionListener(new RecoverAction());

	    historyButton = createButton(parent, HISTORY_ID, HISTORY_LABEL, false);
	    historyButton.setEnabled(false);
	    historyButton.addSelectionListener(new HistoryAction());
	    
	    // Using CANCEL_ID lets the standard cancel handling close the dialog; this is the default
	    // button.
	    closeButton = createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CLOSE_LABEL, true);
	    
	}
	
	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		
		newShell.setText(DEFAULT_TITLE);
		newShell.setMinimumSize(DIALOG_MIN_WIDTH, DIALOG_MIN_HEIGHT);
	}
	
	/**
	 * Reacts to tree selection: loads details for nodes not yet loaded, keeps the selection on the
	 * updated object, sets the button state and shows the annotation in the properties panel.
	 */
	class AnnSelectionListener implements ISelectionChangedListener {
		
		@Override
		public void selectionChanged(SelectionChangedEvent event) {
		
			//If empty selection or not an IStructuredSelection return
			if (event.getSelection().isEmpty() || !(event.getSelection() instanceof IStructuredSelection)) {
				return;
			}
			
			ITreeSelection selection = (ITreeSelection) event.getSelection();
			for(Iterator iterator = selection.iterator(); iterator.hasNext();) {

				// Every selected element is expected to be an Annotation, since the tree is fed
				// only annotation sets.
				Annotation selected = (Annotation)iterator.next();
				TreePath[] paths = selection.getPathsFor(selected);
				
				Annotation ann = selected;
				// A node without details is replaced by the object returned from updateAnnotation;
				// a null result means the database call failed.
				if (!selected.wasLoaded()) {
					ann = updateAnnotation(selected);
					if (ann != null) {
						Annotation[] segments = null;
						// The first path is rebuilt with the new object as its last segment, for
						// example a path [root, reply] of count 2 keeps segment 0 and puts ann at
						// index 1; setting it fires this listener again, now with a loaded node.
						if (paths != null && paths[0] != null) {
							int count = paths[0].getSegmentCount();
							segments = new Annotation[count];
							for (int sgIdx=0; sgIdx<count-1; sgIdx++) {
								segments[sgIdx] = (Annotation)paths[0].getSegment(sgIdx);
							}
							segments[count-1] = ann;
							TreePath newPath = new TreePath(segments);
							TreeSelection newSelection = new TreeSelection(newPath);
							historyTree.setSelection(newSelection);
						}
					}							
				}
				
				// Only root annotations (no parent) enable Recover and History; replies and failed
				// loads disable both.
				if (ann != null && ann.getParent() == null) {
					makeButtonsState(true);
				}
				else {
					makeButtonsState(false);
				}
				
				if( ann != null )
						propertiesGroup.setAnnotation( ann );
			}
		}
	}
	 
	/**
	 * Fetches full details for selected through pm and swaps the result into the tree: a reply is
	 * replaced in its parent's reply list and the parent is refreshed and expanded one level,
	 * while a root is replaced in the input set. Returns the updated annotation, or null after
	 * logging a DbException. pm must be non-null.
	 */
	public Annotation updateAnnotation(Annotation selected) {
		L.debug("update annotation: {}", selected);
		Annotation ann = selected;
		try {
			ann = pm.getDetails4Ann(selected);
			
			// in case that ann is deleted node inside the history the parent of ann is on deleted node too.
			// we have to keep in the tree only the main nodes (the deleted nodes are on history tree and not in the main one) 
			Annotation parent = selected.getParent();
			
			//we have to refresh the node to show the new data (after update)
			Set inputs = (Set)historyTree.getInput();
			// Membership in the input set is what tells a root annotation from a reply.
			if (!inputs.contains(selected)) {
				parent.removeReply(selected);
				parent.addReply(ann);
				ann.setParent(parent);
			}
			
			if (!inputs.contains(selected)) {
				historyTree.refresh(parent);
				historyTree.expandToLevel(parent, 1);
			}
			
			//obtain the original ann object (ex. loadedAnn) and replace this object with the updated object (ann). 
			//this is done to keep intact the initial child's index 
			if (inputs.contains(selected)) {
				Annotation oldAnn = null;
				for (final Iterator iIt = inputs.iterator(); iIt.hasNext();) {
					oldAnn = (Annotation)iIt.next();
					// The input matching the code and the version of the loaded annotation is
					// replaced, not the selected object by identity.
					if (oldAnn.getCod().equals(ann.getCod()) && oldAnn.getVersion().equals(ann.getVersion())) {
						break;
					}
					else {
						// Reset on every miss so that a loop ending without a match leaves oldAnn
						// null and nothing is replaced.
						oldAnn = null;
					}
				}
				if (oldAnn != null) {
					inputs.remove(oldAnn);
					inputs.add(ann);
					// Setting the same set again makes the viewer rebuild its items from the
					// changed contents.
					historyTree.setInput(inputs);
				}
				return ann;
			}
		} 
		catch (final DbException dbe) {
			AnnotationsLogUtil.err(dbe.getMessage(), dbe);
			ann = null;
		}
		
		return ann;
	}

	/**
	 * Runs a RecoverAnnAnalysis for the first selected annotation and, when it reports success,
	 * removes that annotation from the tree and notifies the StateManager about the entities it
	 * references.
	 */
	private class RecoverAction extends SelectionAdapter implements IFinishListener {
		
		/**
		 * Annotation last sent to recovery, read again in analysisFinished to find its code and
		 * resources.
		 */
		Annotation ann = null;

		@Override
		public void widgetSelected(SelectionEvent e) {
			if( historyTree == null )
				return;

			ITreeSelection sel = (ITreeSelection)historyTree.getSelection();
			if( ( sel == null ) || ( sel.size() == 0 ) )
				return;
			
			ann = (Annotation)sel.getFirstElement();
			RecoverAnnAnalysis recoverAnn = new RecoverAnnAnalysis (pm);
			recoverAnn.setAnnotation( ann );  
			recoverAnn.registerFinishListener( this );  
			// The result arrives later through analysisFinished, because this object registered
			// itself as the finish listener.
			recoverAnn.execute();
		}

		@Override
		public void analysisFinished(EZAnalysis analysis) {
			
			// The work is posted to the UI thread because it changes the tree, the panel and the
			// buttons.
			Display.getDefault().asyncExec(new Runnable(){
	        	
	        	RecoverAnnAnalysis recoverAnalysis;

	        	{
	        		// The instance initializer keeps the finished analysis as a RecoverAnnAnalysis
	        		// for use in run.
	        		recoverAnalysis = (RecoverAnnAnalysis)analysis;
	        	}

	        	
	        	@Override
	        	public void run() {
	        		
	        		// Nothing happens when recovery did not succeed; the tree keeps the
	        		// annotation.
	        		if( recoverAnalysis.isAnnRecovered()) {
	        			//remove the ann from tree and activate the state manager on all resources inserted in the annotation.
	        			removeFromTree(ann.getCod());
	        			// STATE MANAGEMENT
	        			AnnotationEvent event = new AnnotationEvent();
	        			event.setEvType(EventType.ANNOTATION_EVENT_TYPE);
	    				ArrayList sourcesForAnnEvent = null;
	    				
	    				// Each database resource is mapped to an entity id; resources that map to
	    				// null are skipped.
	    				Set resSet = ann.getResources();
	    				
	    				if (resSet != null && resSet.size() > 0) {
	    					sourcesForAnnEvent = new ArrayList();
	    					Iterator it = resSet.iterator();
	    					
	    					while (it.hasNext()) {
	    						
	    						Resource resDB = (Resource) it.next();
	    						
	    						//translate from res from DB to sourceScope EZEntityID
	    						EZEntityID entID = Utils.getEntityID(resDB);
	    						//collect it for the state manager
	    						if (entID != null) {
	    							sourcesForAnnEvent.add(entID);
	    						}
	    						
	    					}
	    				}
	    				
	    				// The StateManager is notified only when at least one id was mapped, with
	    				// every id marked TRUE.
	    				if (sourcesForAnnEvent != null && sourcesForAnnEvent.size() > 0) {
	    					for (int i=0;i<sourcesForAnnEvent.size();i++) {
	    						event.addInStateMap((EZEntityID)sourcesForAnnEvent.get(i), Boolean.TRUE);
	    					}
	    					StateManager.getInstance().notify(event);
	    				}
	        		}
	        	}
			});
			
		}

	}

	
	/**
	 * Opens an AnnotationHistory dialog for the first selected annotation, with deleted entries
	 * shown.
	 */
	private class HistoryAction extends SelectionAdapter {

		@Override
		public void widgetSelected(SelectionEvent e) {
			if( historyTree == null )
				return;

			ITreeSelection sel = (ITreeSelection)historyTree.getSelection();
			if( ( sel == null ) || ( sel.size() == 0 ) )
				return;

			Annotation ann = (Annotation)sel.getFirstElement();
			AnnotationHistory historyDialog = new AnnotationHistory(getShell(), pm);
			historyDialog.setAnnotation( ann );
			historyDialog.setShowDeleted(true);
			// One shared ExecDialog is reused, so each click replaces the dialog it will open.
			exec.dialog = historyDialog;
			// syncExec runs the opening on the UI thread and waits for that runnable to return.
			Display.getDefault().syncExec( exec);
		}		
	}
	
	
	
	/**
	 * Removes every root input whose code equals delCode, which drops all versions of that
	 * annotation; for example inputs with codes 5, 5 and 7 and delCode 5 leave only the entry with
	 * code 7. A null code changes nothing.
	 */
	private void removeFromTree (Integer delCode) {
		
		if (delCode != null) {							
			//remove all annotations with the same code from tree
			Set inputs = (HashSet)historyTree.getInput();
			Iterator it = inputs.iterator();
			// Matches are collected first and removed afterwards, because removing through the set
			// while its iterator is running would throw ConcurrentModificationException.
			List delList = new ArrayList<Annotation>();
			while (it.hasNext()) {
				Annotation annCurrent = (Annotation)it.next();
				if (annCurrent.getCod().equals(delCode)) {
					delList.add(annCurrent);
				}
			}
			inputs.removeAll(delList);
			historyTree.setInput(inputs);
			
			//empty properties for deleted ann
			propertiesGroup.resetPanel();
			
			//disable recover and history buttons (no annotation is currently selected in tree)
			makeButtonsState(false);
		}
	}
	
	private void makeButtonsState(boolean state) {
		recoverButton.setEnabled(state);
		historyButton.setEnabled(state);
	}
	
	/**
	 * Runnable that opens whichever dialog was last assigned to it, doing nothing when none is
	 * set.
	 */
	private class ExecDialog implements Runnable {
		TrayDialog dialog;
		@Override
		public void run() {
			if( dialog != null )
				dialog.open();
		}
	}
	
	ExecDialog exec = new ExecDialog();
	
	/**
	 * Loads the deleted annotations of the current project. With fork true this runs outside the
	 * UI thread, so widgets are only touched through syncExec or asyncExec. Without a project
	 * manager the tree is emptied, and a chosen project is reported as not connected.
	 */
	IRunnableWithProgress run = new IRunnableWithProgress() {
		@Override
		public void run(IProgressMonitor monitor)
				throws InvocationTargetException, InterruptedException {
			try {
				
				String connectionText = "";
				boolean connected = false;
				if (pm != null) {
					// A DbException from this call skips the syncExec below, so the status label
					// keeps its previous text.
					annForRecover = pm.getAllDeletedAnnotations();
					connected = true;
				}
				else {
					annForRecover = null;
					if (prjName != null) {
						String[] params = {prjName};
						connectionText = Messages.getString(RecoverAnnDialog.class, "dbConnection.failed", params);
					}
				}
				
				//we are not in the UI thread. We have to use syncExec to wait update from UI thread.
				boolean isConnected = connected;
				// Copies into effectively final locals so the anonymous runnable can read them.
				String txt = connectionText;
				Display.getDefault().syncExec(new Runnable() {

					@Override
					public void run() {
						connState.setText(txt);
						if (!isConnected) {
							removeFromTree();
						}
					}
					
				});
			} 
			catch (final DbException dbe) {
				AnnotationsLogUtil.err(dbe.getMessage(), dbe);
				annForRecover = null;
			}
			
			//add code that should run in UI thread in a asyncExec.
			Display.getDefault().asyncExec(new Runnable() {
	
				@Override
				public void run() {
					
					L.debug("set inputs on onFocusGained");
					
					// A null set clears the tree and the properties panel instead of showing stale
					// annotations.
					if (annForRecover != null) {
						historyTree.setInput(annForRecover);
	
					}
					else {
						// reset annotation fields in properties panel
						removeFromTree();
						propertiesGroup.resetPanel();
					}
					getShell().setCursor(cursorArrow);
					//the activation is common for the UI whether a connection is established or not.
					closeButton.setEnabled(true);
				}
			});

		}
	};
	
	//remove from tree the Annotations if DB connection is not established
	private void removeFromTree () {
		
		// Empties the current input set in place and resets the panel; a null input leaves
		// everything unchanged.
		Set inputs = (HashSet)historyTree.getInput();
		if (inputs != null) {
		Iterator it = inputs.iterator();
		List delList = new ArrayList<Annotation>();
		while (it.hasNext()) {
			Annotation annCurrent = (Annotation)it.next();
			delList.add(annCurrent);
		}
		inputs.removeAll(delList);
		historyTree.setInput(inputs);
		
		//empty properties for deleted ann
		propertiesGroup.resetPanel();
		}
	}
	
	/**
	 * Creates each cursor only on its first call, so repeated project changes reuse them until
	 * close disposes them.
	 */
	private void initCursors() {

		Display display = Display.getDefault();

		if (cursorWait == null)

			cursorWait = new Cursor(display, SWT.CURSOR_WAIT);

		if (cursorArrow == null)

			cursorArrow = new Cursor(display, SWT.CURSOR_ARROW);
	}
	
	@Override
	public boolean close() {
		// The cursors are disposed before the shell closes, since they were created on the display
		// and are not freed with the dialog.
		if (cursorWait != null)
			cursorWait.dispose();
		if (cursorArrow != null)
			cursorArrow.dispose();
		return super.close();
	}

	@Override
	public void create() {

		super.create();

		// The combo exists only after super.create has built the dialog area, so it is filled
		// afterwards.
		populateDSCombo();

	}

	/**
	 * Runs the runnable through ModalContext under a busy cursor with a NullProgressMonitor, so no
	 * progress is shown. Exceptions from the inner Runnable are stored and rethrown once showWhile
	 * returns.
	 */
	@Override
	public void run(boolean fork, boolean cancelable,
			IRunnableWithProgress runnable) throws InvocationTargetException,
			InterruptedException {

		// One-element array lets the anonymous Runnable pass a checked exception out, since
		// Runnable.run cannot throw it.
		final Exception[] holder = new Exception[1];

		// getContents must already be non-null, so this may only be called after the dialog has
		// been created.
		final Control contents = getContents();

		final Display display = contents.getDisplay();

		BusyIndicator.showWhile(display, new Runnable() {

			@Override
			public void run() {

				try {

					// With fork true, ModalContext runs the runnable on another thread and keeps
					// processing UI events until it finishes.
					ModalContext

							.run(runnable, fork, new NullProgressMonitor(),

							display);

				} catch (InvocationTargetException ite) {

					holder[0] = ite;

				} catch (InterruptedException ie) {

					holder[0] = ie;

				}

			}

		});

		// Only the two checked types can be stored, so any stored exception is rethrown as its own
		// type.
		if (holder[0] != null) {

			if (holder[0] instanceof InvocationTargetException) {

				throw (InvocationTargetException) holder[0];

			} else if (holder[0] instanceof InterruptedException) {

				throw (InterruptedException) holder[0];

			}

		}
	}

}
