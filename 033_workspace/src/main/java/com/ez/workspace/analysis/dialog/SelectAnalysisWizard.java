/*
 * Collects the caller's inputs (selection, its providers, input types, projects and analysis
 * filter) and passes them to the selection page in addPages, so the setters must be called before
 * the pages are added. The selection page writes the scope type, scope and filter results back
 * into the package fields here when it moves to the summary page. Finishing is allowed only on
 * that summary page. performFinish then sets the scope on each valid analysis and executes it
 * under a wait cursor.
 */
package com.ez.workspace.analysis.dialog;

import com.ez.workspace.analysis.EZAnalysis;
import com.ez.workspace.analysis.EZAnalysisFilter;
import com.ez.workspace.ui.internal.Messages;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.jface.viewers.IBaseLabelProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.widgets.Display;

/**
 * Wizard that allows the selection of analysis to be executed on given inputs.
 */
public class SelectAnalysisWizard extends Wizard {

  public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example\n5737-B16\n\ufffd\ufffd Copyright Example Corp. 2003, 2018.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n\n"; //$NON-NLS-1$
  
  private ITreeContentProvider selectionContentProvider = null;
  private IBaseLabelProvider selectionLabelProvider = null;

  private List selection = null;
  
  private Set selectionProjects = null;
  
  SelectAnalysisPage analysisPage = null;
  SummaryAnalysisPage summaryPage = null;
  private Map inputTypes = null;
  
  EZAnalysisFilter analysisFilter = null;
  /**
   * Written by SelectAnalysisPage.getNextPage; it is null for workspace scope and for scope type
   * -1.
   */
  Object scope = null;
  int scopeType ;
  
  /**
   * Created lazily by initCursors and released in dispose.
   */
  private Cursor cursorArrow = null;
  private Cursor cursorWait = null;
  public static final String WIZARD_TITLE = Messages.getString(SelectAnalysisWizard.class, "analysis.wizzard.title"); //$NON-NLS-1$
  public SelectAnalysisWizard() {
    super();
    setWindowTitle(WIZARD_TITLE);
  }
  
  public void addPages() {
    this.analysisPage = new SelectAnalysisPage("");
    analysisPage.setSelectionContentProvider(this.selectionContentProvider);
    analysisPage.setSelectionLabelProvider(this.selectionLabelProvider);
    analysisPage.setSelection(this.selection);
    analysisPage.setInputTypes(this.inputTypes);
    analysisPage.setSelectionProjects(this.selectionProjects);
    addPage(analysisPage);
    
    this.summaryPage = new SummaryAnalysisPage("");
    addPage(this.summaryPage);
  }
  
  public boolean performFinish() {
    // A null or empty result closes the wizard with nothing run. Otherwise each analysis receives
    // the scope that the selection page stored and then executes, with the wait cursor shown for
    // the whole loop.
    Set analysis = this.analysisFilter.getValidAnalysis();
    if(analysis == null || analysis.isEmpty()) {
      return true;
    } else {
      initCursors();
      getShell().setCursor(cursorWait);
      
      for(Iterator aIt = analysis.iterator(); aIt.hasNext();) {
        EZAnalysis a = (EZAnalysis) aIt.next();
        a.setScope(scopeType, scope);
        a.execute();
      }
      
      getShell().setCursor(cursorArrow);
    }
    return true;
  }

  public void setSelectionContentProvider(ITreeContentProvider selectionContentProvider) {
    this.selectionContentProvider = selectionContentProvider;
  }
  
  public void setSelectionLabelProvider(IBaseLabelProvider selectionLabelProvider) {
    this.selectionLabelProvider = selectionLabelProvider;
  }
  
  public void setSelection(List selection) {
    this.selection = selection;
  }
  
  public void setInputTypes(Map inputTypes) {
    this.inputTypes = inputTypes;
  }
  
  public void setAnalysisFilter(EZAnalysisFilter filter) {
    this.analysisFilter = filter;
  }
  
  public void setSelectionProjects(Set selectionProjects) {
    this.selectionProjects = selectionProjects;
  }

  /**
   * Finish is enabled only while the summary page is current, so the user must pass the selection
   * page first, which fills in the scope and filter results.
   */
  public boolean canFinish() {
    boolean complete = false;
    if(getContainer().getCurrentPage() == this.summaryPage) {
      complete = true;
    }
    return complete;
  }
  
  /**
   * Each cursor is created on the first finish that runs analyses and reused afterwards; dispose
   * releases both.
   */
  private void initCursors() {
    Display display = Display.getDefault();
    
    if(cursorWait == null) {
      cursorWait = new Cursor(display, SWT.CURSOR_WAIT);
    }
    if(cursorArrow == null) {
      cursorArrow = new Cursor(display, SWT.CURSOR_ARROW);
    }
  }
  
  public void dispose() {
    if(cursorWait != null) {
      cursorWait.dispose();
      cursorWait = null;
    }
    if(cursorArrow != null) {
      cursorArrow.dispose();
      cursorArrow = null;
    }
    super.dispose();
  }

}
