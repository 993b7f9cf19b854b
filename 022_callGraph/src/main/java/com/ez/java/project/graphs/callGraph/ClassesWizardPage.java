/*
 * Wizard page where the user filters and picks one class of a Java project, then picks or types
 * one of its methods, then picks an argument number from one to five. Each choice is written into
 * the shared wizard under a CrossAnalysisWizard key, and the page is complete only when all three
 * keys are non-null. Each time the page is shown, setVisible reloads the classes through a
 * ClassesCollector, so setJavaPrjId and setAnalysis must be called before then. Picking a class
 * loads its methods through a MethodsCollector. The list and combo widgets keep, for each shown
 * name, the input object stored under that name as widget data.
 */
package com.ez.java.project.graphs.callGraph;

import com.ez.common.ui.listselection.Listable;
import com.ez.java.project.internal.Messages;
import com.ez.workspace.analysis.dialog.filtereddialog.ProgramInput;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Text;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ClassesWizardPage<T extends Listable> extends WizardPage {
   
   public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n5737-B16\n\ufffd\ufffd Copyright Example Corp. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n\n"; //$NON-NLS-1$

   private static final Logger L = LoggerFactory.getLogger(ClassesWizardPage.class);

   /**
    * Shows only the names in clsNames that pass the current filter; each name is also a data key
    * for its ProgramInput.
    */
   private List clsList;

   private CrossAnalysisWizard wizard;

   private ClassesCollector resourcesCollector=null;

   private Combo methodsList;

   /**
    * All class names from the last load, unfiltered; the filter always starts from this list, not
    * from what is on screen.
    */
   final ArrayList<String> clsNames = new ArrayList<String>();

   private Text textFilterNameType;

   /**
    * Handed to every collector before collect() is called.
    */
   private CrossAppsCallGraphAnalysis an;

   
   protected ClassesWizardPage(String pageName, CrossAnalysisWizard wizard) {
      super(pageName);
      setTitle(Messages.getString(ClassesWizardPage.class, "clsProjects.pageTitle"));
      setDescription(Messages.getString(ClassesWizardPage.class, "clsProjects.pageDescription"));
      this.wizard = wizard;
   }

   @Override
   public void createControl(Composite parent) {
      Composite page = new Composite(parent, SWT.NONE);
      page.setLayout(new GridLayout());
      // class and method selection page
      // group composite
      Group filterGroup = new Group(page, SWT.NONE);
      filterGroup.setLayout(new GridLayout(2, false));
      filterGroup.setText(Messages.getString(ClassesWizardPage.class, "class.filter.label"));
      GridData gd = new GridData();
      gd.grabExcessHorizontalSpace = true;
      gd.grabExcessVerticalSpace = true;
      gd.horizontalAlignment = GridData.FILL;
      gd.verticalAlignment = GridData.FILL;
      filterGroup.setLayoutData(gd);
    
      // class search list;
      clsList = new List(filterGroup, SWT.V_SCROLL | SWT.H_SCROLL | SWT.BORDER| SWT.SINGLE);
      gd= new GridData();
      gd.grabExcessHorizontalSpace = true;
      gd.grabExcessVerticalSpace = true;
      gd.horizontalAlignment = GridData.FILL;
      gd.horizontalSpan = 2;
      gd.heightHint=100;
      gd.verticalAlignment = GridData.FILL;
      clsList.setLayoutData( gd);
      // selection listener
      clsList.addSelectionListener(new SelectionAdapter() {
         @Override
         public void widgetSelected(SelectionEvent e) {
            String[] sel = clsList.getSelection();
            if (sel.length>0) {// a class is selected
               String clsName = sel[0]; //$NON-NLS-1$
               // The name is looked up in the data stored by fillClassesList. JAVA_METHOD is
               // cleared so that a method of the previous class is not kept, and JAVA_CLASS must
               // be set first because fillMethodsList reads it.
               wizard.set( CrossAnalysisWizard.JAVA_CLASS, clsList.getData(clsName));
               wizard.set( CrossAnalysisWizard.JAVA_METHOD, null);
               fillMethodsList();
               wizard.getContainer().updateButtons();
            } 
         }
      });
      // class filter
      Label clsNameLbl = new Label(filterGroup, SWT.NONE);
      clsNameLbl.setText(Messages.getString(ClassesWizardPage.class, "class.label.txt")); 
      textFilterNameType = new Text(filterGroup, SWT.BORDER);
      gd = new GridData();
      gd.grabExcessHorizontalSpace = true;
      gd.horizontalAlignment = GridData.FILL;
      gd.verticalAlignment = GridData.FILL;
      textFilterNameType.setLayoutData(gd);
      // Refilters after every key release and mouse click in the filter box.
      textFilterNameType.addKeyListener(new KeyAdapter() {
            @Override
         public void keyReleased(KeyEvent e) {
                  setListOfClasses();
               }
         });
      textFilterNameType.addMouseListener(new MouseAdapter() {
            @Override
         public void mouseUp(MouseEvent e) {
                  setListOfClasses(); 
               }
         });

      // method selection field
      Label methLbl = new Label(page, SWT.NONE);
      methLbl.setText(Messages.getString(ClassesWizardPage.class, "meth.label.txt")); 
      gd = new GridData();
      gd.verticalIndent = 10;
      methLbl.setLayoutData(gd);
      // The combo is editable (no READ_ONLY), so a method name can be typed as well as picked.
      methodsList = new Combo(page, SWT.BORDER);
      gd = new GridData();
      gd.grabExcessHorizontalSpace = true;
      gd.horizontalAlignment = GridData.FILL;
      methodsList.setLayoutData(gd);
      methodsList.addSelectionListener(new SelectionAdapter() {
            @Override
         public void widgetSelected(SelectionEvent e) {
               String methName = methodsList.getItem(methodsList.getSelectionIndex());
                  wizard.set(CrossAnalysisWizard.JAVA_METHOD, methodsList.getData(methName));
                  wizard.getContainer().updateButtons();
               }
         });
      // Typed text becomes a JavaMethodInput built from the text and the selected class name, with
      // a null second argument. Empty text sets JAVA_METHOD to null, which leaves the page
      // incomplete.
      methodsList.addModifyListener(new ModifyListener() {
            @Override
         public void modifyText(ModifyEvent e) {
            JavaMethodInput jmi = null;
            if (methodsList.getText()!= null && !methodsList.getText().isEmpty()) {
               String clsName = clsList.getSelection().length >0 ? clsList.getSelection()[0] : null;
               jmi = new JavaMethodInput(methodsList.getText(), null, clsName);
            }
            wizard.set( CrossAnalysisWizard.JAVA_METHOD, jmi);
            wizard.getContainer().updateButtons();
         }
      });      
      // parameter mapping
      Group mappingGroup = new Group(page, SWT.NONE);
      GridLayout layout = new GridLayout(5, false);
      mappingGroup.setLayout(layout);
      gd = new GridData();
      gd.grabExcessHorizontalSpace = true;
      gd.horizontalAlignment = GridData.FILL;
      gd.verticalIndent = 10;
      mappingGroup.setLayoutData(gd);
      mappingGroup.setText(Messages.getString(ClassesWizardPage.class, "map.grp.lbl")); 
      Label valueOfLbl = new Label(mappingGroup, SWT.NONE);
      valueOfLbl.setText(Messages.getString(ClassesWizardPage.class, "arg.lbl")); 
      Combo valueOfCombo = new Combo(mappingGroup, SWT.BORDER
            | SWT.READ_ONLY);
      // JAVA_PARAM is stored as the chosen string, for example "3". Nothing is preselected, so the
      // page stays incomplete until one is chosen.
      String[] items = { "1", "2", "3", "4", "5" };
      valueOfCombo.setItems(items);
      valueOfCombo.addSelectionListener(new SelectionAdapter() {
         @Override
         public void widgetSelected(SelectionEvent e) {
            wizard.set(CrossAnalysisWizard.JAVA_PARAM, valueOfCombo.getItem(valueOfCombo
                  .getSelectionIndex()));
            wizard.getContainer().updateButtons();
         }
      });
      Label mapsToLbl = new Label(mappingGroup, SWT.NONE);
      mapsToLbl.setText(Messages.getString(ClassesWizardPage.class, "map_to.lbl")); 
      // Read-only with one preselected item; its value is never written to the wizard.
      Combo mapsToCombo = new Combo(mappingGroup, SWT.BORDER
            | SWT.READ_ONLY);
      items = new String[1];
      items[0] = Messages.getString(ClassesWizardPage.class, "combo.item.txt"); 
      mapsToCombo.setItems(items);
      mapsToCombo.select(0);
      Label inCobol = new Label(mappingGroup, SWT.NONE);
      inCobol.setText(Messages.getString(ClassesWizardPage.class, "incobol.lbl"));
      setControl(page);
   }
   
   /**
    * Case-insensitive substring match against every loaded name: the filter "util" keeps
    * "pkg.StringUtils" because "PKG.STRINGUTILS" contains "UTIL". An empty filter keeps every
    * name. Replacing the list drops any selection, so the class and method choices are cleared as
    * well.
    */
   private void setListOfClasses() {
      String text = ""; //$NON-NLS-1$
      if (textFilterNameType != null) {
         text = textFilterNameType.getText();
         wizard.set(CrossAnalysisWizard.JAVA_CLASS, null);
         clearMethodList();
         java.util.List<String> filtered = new ArrayList<String>();
         for (String item : clsNames) { 
            if (item.toUpperCase().contains(text.toUpperCase())) {
               filtered.add(item);
            }
         }
         clsList.setItems( filtered .toArray(new String[0]));
      } 
   }

   /**
    * Each time the page is shown, it rebuilds the class list from the database. clsNames must be
    * emptied first because fillClassesList only appends to it. The filter is cleared so the fresh
    * list is shown whole.
    */
   @Override
   public void setVisible(boolean visible) {
      if (visible) {
         if (clsNames.size() > 0) {
            clsNames.clear();
         }
         if (textFilterNameType != null && textFilterNameType.getText().length() >0) {
            textFilterNameType.setText(""); //$NON-NLS-1$
         }
         fillClassesList();
         wizard.set(CrossAnalysisWizard.JAVA_CLASS, null);
         clearMethodList();
      }
      super.setVisible(visible);
   }


   /**
    * Empties the method choices and the stored method together, so the combo and the wizard state
    * stay in step.
    */
   private void clearMethodList() {
      methodsList.setItems( new String[0]);
      wizard.set(CrossAnalysisWizard.JAVA_METHOD, null);
   }
   
   /**
    * JAVA_PARAM is not reset when the page is shown again, so an earlier argument choice still
    * counts.
    */
   public boolean isPageComplete() {
      if (wizard.getValue(CrossAnalysisWizard.JAVA_CLASS) != null
            && wizard.getValue(CrossAnalysisWizard.JAVA_METHOD) != null
            && wizard.getValue(CrossAnalysisWizard.JAVA_PARAM) != null) {
         return true;
      } else
         return false;
   }
   
   /**
    * Must run before the page is shown; without it, fillClassesList only logs and loads nothing.
    */
   public void setJavaPrjId(String javaPrjId) {
      this.resourcesCollector = new ClassesCollector(javaPrjId);
   }
   
   /**
    * A null result is shown as the connection message and an empty result as the no-class message.
    * On success errMsg stays null, so any earlier error is cleared. The error is set through
    * asyncExec on the display thread. Two classes with the same qualified name both appear in the
    * list, but the data key maps to the one added last.
    */
   private void fillClassesList() {
      java.util.List<ProgramInput> resources = null;
      String errMsg = null;
      if (resourcesCollector==null){
         L.info("resourceCollector is null");
      } else {
         try {
            resourcesCollector.setAnalysis(an);
            resources = resourcesCollector.collect();
            if (resources == null) {
               errMsg = Messages.getString(ClassesWizardPage.class, "connectDialog.text"); 
            } else if (!resources.isEmpty()) {
               for (ProgramInput res : resources) {
                  clsNames.add(res.getListableName());
                  clsList.setData(res.getListableName(), res);
               }
            } else {
               errMsg = Messages.getString(ClassesWizardPage.class, "noclass.info");
            }
            final String cpy = errMsg;
            Display.getDefault().asyncExec(new Runnable() {
               public void run() {
                  ClassesWizardPage.this.setErrorMessage(cpy);
               }
            });
         } catch (Exception e) {
            L.error("connection error", e);
            Display.getDefault().asyncExec(new Runnable() {
               public void run() {
                  ClassesWizardPage.this.setErrorMessage(Messages.getString(ClassesWizardPage.class, "connectionError.message"));
               }
            });
      }
      // Shows the full loaded set; the filter is applied only on the next key or mouse event.
      clsList.setItems(clsNames.toArray(new String[0]));
   }
   }


   /**
    * Needs JAVA_CLASS to hold a ProgramInput, because it is cast and its resource ID is read
    * without a null check. Each result must be a JavaMethodInput. The combo items are replaced
    * even when collect fails, which leaves the combo empty.
    */
   private void fillMethodsList() {
      ArrayList<String> methNames = new ArrayList<String>();
      ProgramInput clsInput = (ProgramInput) wizard.getValue(CrossAnalysisWizard.JAVA_CLASS);
      int classID = clsInput.getResourceID();
      MethodsCollector methodsCollector = new MethodsCollector(classID);
      methodsCollector.setAnalysis(an);
      try {
         java.util.List<ProgramInput> resources = methodsCollector.collect(); 
         if (resources != null && !resources.isEmpty()) {
            Iterator clIterator = resources.iterator();
            while (clIterator.hasNext()) {
               JavaMethodInput res = (JavaMethodInput) clIterator.next();
               methNames.add(res.getListableName());
               methodsList.setData( res.getListableName(), res);
            }
         }
      } catch (Exception e) {
         L.error("connection error", e);
         Display.getDefault().asyncExec(new Runnable() {
            public void run() {
               ClassesWizardPage.this.setErrorMessage(Messages.getString(ClassesWizardPage.class, "connectionError.message"));
            }
         });
      }
      methodsList.setItems(methNames.toArray(new String[0]));
   }

   // the next page is the project selection page
   @Override
   public IWizardPage getNextPage() {
      // The cast throws ClassCastException if the page after this one is of any other type.
      ProjectSelectionPage prjsPage = (ProjectSelectionPage) super.getNextPage();

      return prjsPage;
   }

   public void setAnalysis(CrossAppsCallGraphAnalysis callGraphAnalysis) {
      this.an = callGraphAnalysis;
   }
   
}
