/*
 * Shows every database entity of one kind (users, keywords, projects, or resources of a single
 * resource type) in a table and lets the user pick one as a search criterion. Callers set the kind
 * with setEntityType and may pass a current choice with setCriteria before the dialog opens.
 * createDialogArea builds the label and columns for that kind. createButtonsForButtonBar then
 * loads the rows from the ProjectManager and preselects the current choice. Each table row carries
 * its entity under the data key "Resource". Both the selection listener and selectEntity read that
 * key, and getCriteria returns whatever was last stored in currentCriteria.
 */
package com.ez.annotations.dialogs;

import com.ez.analysis.db.model.Project;
import com.ez.analysis.db.model.Resource;
import com.ez.analysis.db.model.annotation.Keyword;
import com.ez.analysis.db.model.annotation.User;
import com.ez.analysis.db.service.AccessPoint;
import com.ez.analysis.db.service.ProjectManager;
import com.ez.analysis.db.utils.DbException;
import com.ez.annotations.Utils;
import com.ez.annotations.internal.Activator;
import com.ez.annotations.internal.AnnotationsLogUtil;
import com.ez.annotations.internal.Messages;
import com.ez.workspace.utils.EclipseProjectsUtils;

import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Display resources (projects, resources, users db entities) to search <br>
 *
 */
public class BrowseSearchCriteriaDialog extends TrayDialog {
  public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Acme Software\n5737-B16\n\ufffd\ufffd Copyright Acme Software 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Acme Software.\n\n"; //$NON-NLS-1$

  /** Logger for this class */
  private static final Logger L = LoggerFactory.getLogger(BrowseSearchCriteriaDialog.class);

  private static final String DEFAULT_TITLE = Messages
      .getString(BrowseSearchCriteriaDialog.class, "title"); //$NON-NLS-1$

  private static final String SELECT_LABEL = Messages.getString(BrowseSearchCriteriaDialog.class,
      "lblSelect"); //$NON-NLS-1$

  /** Button's widget **/
  private Button select;

  /**
   * Table filled by fillUIFields; every row holds its entity as data under the key "Resource",
   * which selectEntity and EntitySelectionListener both rely on.
   */
  private Table allResources;

  /**
   * Source of all rows; never null after construction because the constructor substitutes a
   * default manager.
   */
  ProjectManager pm;
  
  /** select one of these structures... */
  Object currentCriteria = null;

  /**
   * Chooses both the column layout and the query; must be set before the dialog opens, since
   * createDialogArea and fillUIFields read it.
   */
  Integer entityType; // a constant DB_ from FindAnnotationDialog
  
  /**
   * A null dbManager is allowed: the dialog then asks AccessPoint for a manager with null
   * arguments and -1, and logs a warning that the local DB will be used.
   */
  public BrowseSearchCriteriaDialog(Shell shell, ProjectManager dbManager) {
    super(shell);
    // Adds resize and maximize to the default shell style so the table can be enlarged.
    this.setShellStyle(getShellStyle() | SWT.RESIZE | SWT.MAX);
    pm = dbManager;
    if (pm == null) {
      L.warn("no projectmanager set! local DB will be used");
      pm = AccessPoint.getProjectManager(null, null, -1);
    }
  }

  /**
   * Places the dialog relative to the parent shell's bounds. For example, a parent at x=0, y=0
   * that is 1200 by 900 puts the dialog's corner at (300, 150).
   */
  protected void configureShell(Shell newShell) {
    super.configureShell(newShell);
    newShell.setText(DEFAULT_TITLE);
    // position shell 1/4 from left and 1/6 from top
    Rectangle rect = newShell.getParent().getBounds();
    newShell.setLocation(rect.x + rect.width / 4, rect.y + rect.height / 6);
  }

  /**
   * Call before open; the value must match one of FindAnnotationDialog's DB_ constants or a
   * resource type, because any other value falls into the resource branch.
   */
  public void setEntityType(Integer dbConst) {
    entityType = dbConst;
  }

  /**
   * 
   * @return _one_ instance of one of {@link Resource, User, Keyword, Project}
   */
  public Object getCriteria() {
    // Selecting a row overwrites this value immediately, before OK is pressed, and Cancel does not
    // restore the earlier value.
    return currentCriteria;
  }
  
  /**
   * Sets the entity to preselect when the buttons are created. It is matched with equals against
   * the loaded entities, so it has no effect unless one of them is equal to it.
   */
  public void setCriteria(Object res) {
    this.currentCriteria = res;
  }
  
  /**
   * Create the dialog area for the dialog
   * 
   * @param parent
   *          <code>Composite</code> parent
   * @return <code>Control</code> control
   */
  protected Control createDialogArea(Composite parent) {
    // The area from the superclass gets fill data that grabs extra space both ways, so the table
    // grows when the shell is resized.
    Composite area = (Composite) super.createDialogArea(parent);
    
    GridData data = new GridData();
    data.grabExcessHorizontalSpace = true;
    data.grabExcessVerticalSpace = true;
    data.horizontalAlignment = SWT.FILL;
    data.verticalAlignment = SWT.FILL;
    
    area.setLayoutData(data);
    
    // The label text is filled in below, once the entity kind is known.
    Label l = new Label(area, SWT.NONE);
    
    allResources = new Table(area, SWT.VIRTUAL | SWT.V_SCROLL | SWT.H_SCROLL
          | SWT.FULL_SELECTION | SWT.BORDER);
    
    data = new GridData();
    // Gives the table a minimum preferred height of 100 pixels; the fill flags let it grow beyond
    // that.
    data.heightHint = 100;
    data.horizontalAlignment = SWT.FILL;
    data.verticalAlignment = SWT.FILL;
    data.grabExcessHorizontalSpace = true;
    data.grabExcessVerticalSpace = true;
    allResources.setLayoutData(data);
    
    // create & set up the cols
    if (entityType == FindAnnotationDialog.DB_USER) {
      // Users and keywords each need a single 250-pixel name column, matching the one-field rows
      // built in fillUIFields.
      l.setText(Messages.getString(BrowseSearchCriteriaDialog.class, "lblAllUser")); //$NON-NLS-1$
      
      TableColumn tc = new TableColumn(allResources, SWT.NONE);
      tc.setText(Messages.getString(BrowseSearchCriteriaDialog.class, "lblUserCol")); //$NON-NLS-1$
      tc.setWidth(250);
      
    } else if (entityType == FindAnnotationDialog.DB_KEYWORD) {
      l.setText(Messages.getString(BrowseSearchCriteriaDialog.class, "lblAllKeys")); //$NON-NLS-1$
      
      TableColumn tc = new TableColumn(allResources, SWT.NONE);
      tc.setText(Messages.getString(BrowseSearchCriteriaDialog.class, "lblKeysCol")); //$NON-NLS-1$
      tc.setWidth(250);
      
    } else if (entityType == FindAnnotationDialog.DB_PROJECT) {
      l.setText(Messages.getString(BrowseSearchCriteriaDialog.class, "lblAllProj")); //$NON-NLS-1$
      
      String[] titles = { Messages.getString(BrowseSearchCriteriaDialog.class, "lblPrjNameCol"), //$NON-NLS-1$
                          Messages.getString(BrowseSearchCriteriaDialog.class, "lblPrjPathCol") }; //$NON-NLS-1$
      // Widths pair with titles by index: name 150, path 100. Rows built in fillUIFields supply
      // the same two fields in the same order.
      int[] lengths = { 150, 100 };
      
      for (int i = 0; i < titles.length; i++) {
        TableColumn tc = new TableColumn(allResources, SWT.NONE);
        tc.setText(titles[i]);
        tc.setWidth(lengths[i]);
      }
      
    } else {
      // Any other kind is treated as a resource type. The label joins the localized prefix, the
      // type's display name from Activator and a localized suffix.
      l.setText(Messages.getString(BrowseSearchCriteriaDialog.class, "lblAllResTypes") + //$NON-NLS-1$
                Activator.getDefault().getDBResourceTypeAsString(entityType) +
                Messages.getString(BrowseSearchCriteriaDialog.class, "lblS")); //$NON-NLS-1$
      
      String[] titles = { Messages.getString(BrowseSearchCriteriaDialog.class, "lblResNameCol"), //$NON-NLS-1$
                          Messages.getString(BrowseSearchCriteriaDialog.class, "lblResPrjCol"), //$NON-NLS-1$
                          Messages.getString(BrowseSearchCriteriaDialog.class, "lblResPrjPathCol") }; //$NON-NLS-1$
      // Name 150, project 100, project path 150, matching the three-field resource rows.
      int[] lengths = { 150, 100, 150 };
      
      for (int i = 0; i < titles.length; i++) {
        TableColumn tc = new TableColumn(allResources, SWT.NONE);
        tc.setText(titles[i]);
        tc.setWidth(lengths[i]);
      }
    }
    
    allResources.setHeaderVisible(true);
    allResources.setLinesVisible(true);

    // Selection is the only way the Select button becomes enabled, apart from preselection in
    // selectEntity.
    allResources.addSelectionListener(new EntitySelectionListener());
        
    return area;
  }

  /**
   * Add the Select and Cancel buttons to the button bar, then fill and preselect the entities.
   * @param parent the button bar composite
   */
  protected void createButtonsForButtonBar(Composite parent) {
    // Rows are loaded here, not in createDialogArea, because selectEntity must be able to enable
    // the Select button, which does not exist until this point.
    select = createButton(parent, IDialogConstants.OK_ID, SELECT_LABEL, true);
    // Stays disabled until a row is chosen by the user or by preselection; once enabled it is
    // never disabled again.
    select.setEnabled(false);
    createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
    
    //fill up available Resources
    fillUIFields();
    //select current one
    selectEntity(currentCriteria);
  }
  
  /**
   * Listener to enable the <b>Select</b> button
   * 
   *  
   */
  private class EntitySelectionListener extends SelectionAdapter {
    /**
     * Takes the first selected row (the table allows a single selection) and stores its entity as
     * the current criterion.
     */
    public void widgetSelected(SelectionEvent e) {
      TableItem[] entSelection = ((Table) e.getSource()).getSelection();
      if (entSelection != null && entSelection.length > 0) {
        TableItem ti = entSelection[0];
        // Depends on every row having been given data under "Resource" in fillUIFields.
        currentCriteria = ti.getData("Resource"); //$NON-NLS-1$
        
        select.setEnabled(true);
      }// if
    }
  }

  /**
   * fill up available resources list
   */
  private void fillUIFields() {
    // Stays null if the query throws, which leaves the table empty rather than aborting the
    // dialog.
    List allEntityList = null;
    
    // Clears old rows so a repeated call does not duplicate entries.
    allResources.removeAll();
    
    if (entityType == FindAnnotationDialog.DB_USER) {
      // USERS
      try {
        allEntityList = pm.getAllUsers();
        
      } catch (DbException dbe) {
        // A database failure is only logged; the dialog still opens with no rows.
        AnnotationsLogUtil.err(dbe.getMessage(), dbe);
      }
      
      if (allEntityList != null && allEntityList.size() > 0) {
        Iterator it = allEntityList.iterator();
        
        while (it.hasNext()) {
          User user = (User) it.next();
          
          String nameUser = user.getName();
          
          // The entity object itself is attached to the row so selection returns the database
          // object, not its displayed text.
          TableItem ti = new TableItem(allResources, SWT.CENTER);
          String[] tiFields = { nameUser };
          ti.setText(tiFields);
          ti.setData("Resource", user); //$NON-NLS-1$
        }// while
      }// if
      
    } else if (entityType == FindAnnotationDialog.DB_KEYWORD) {
      // KEYWORDS
      try {
        allEntityList = pm.getAllKeywords();
        
      } catch (DbException dbe) {
        AnnotationsLogUtil.err(dbe.getMessage(), dbe);
      }
      
      if (allEntityList != null && allEntityList.size() > 0) {
        Iterator it = allEntityList.iterator();
        
        while (it.hasNext()) {
          Keyword keyword = (Keyword) it.next();
          
          String nameKeyword = keyword.getName();
          
          TableItem ti = new TableItem(allResources, SWT.CENTER);
          String[] tiFields = { nameKeyword };
          ti.setText(tiFields);
          ti.setData("Resource", keyword); //$NON-NLS-1$
        }// while
      }// if
      
    } else if (entityType == FindAnnotationDialog.DB_PROJECT) {
      // PROJECTS
      try {
        allEntityList = pm.getAllProjects();
        
      } catch (DbException dbe) {
        AnnotationsLogUtil.err(dbe.getMessage(), dbe);
      }
      
      if (allEntityList != null && allEntityList.size() > 0) {
        Iterator it = allEntityList.iterator();
        
        while (it.hasNext()) {
          Project project = (Project) it.next();
          
          String nameProject = project.getName();
          
          TableItem ti = new TableItem(allResources, SWT.CENTER);
          // The workspace project is looked up by the database project's name. Its location
          // becomes the path column. If the workspace project's sid is missing or differs from the
          // stored sid (compared ignoring case), the path is replaced by a localized warning, so a
          // same-named but different project is not shown as the source.
          IProject iPrj = ResourcesPlugin.getWorkspace().getRoot().getProject(nameProject);
          String sid = EclipseProjectsUtils.getProjectSid(iPrj);
          String prjPath = iPrj.getLocation() == null ? null : iPrj.getLocation().toString();
          if (sid == null || !sid.equalsIgnoreCase(project.getSid())) {
            prjPath = Messages.getString(BrowseSearchCriteriaDialog.class, "lblNPrj"); // localized WARNING 
          }
          
          String[] tiFields = { nameProject, prjPath };
          ti.setText(tiFields);
          ti.setData("Resource", project); //$NON-NLS-1$
        }// while
      }// if
      
    } else {
      // other resource types
      Set allEntity = null;
      
      try {
        // Resources of the chosen type across all projects; the null second argument is passed as
        // is to getResourcesOfType.
        allEntity = (TreeSet) pm.getResourcesOfType(entityType, null);
        
      } catch (DbException dbe) {
        AnnotationsLogUtil.err(dbe.getMessage(), dbe);
      }
      
      if (allEntity != null && allEntity.size() > 0) {
        Iterator iter = allEntity.iterator();
        
        while (iter.hasNext()) {
          Resource entity = (Resource) iter.next();
          
          // The displayed name has its extension removed, but the row data keeps the full
          // Resource.
          String nameWithoutExt = Utils.removeExtension(entity.getName());
          
          Project prj = entity.getProject();
          String projectName = prj.getName();

          IProject iPrj = ResourcesPlugin.getWorkspace().getRoot().getProject(projectName);
          String projectPath = iPrj.getLocation() == null ? null : iPrj.getLocation().toString();
          
          TableItem ti = new TableItem(allResources, SWT.CENTER);

          String sid = EclipseProjectsUtils.getProjectSid(iPrj);
          // Same sid check as for projects: the path is shown only when the workspace project's
          // sid matches the resource's project sid.
          if (sid == null || !sid.equalsIgnoreCase(prj.getSid())) {
            projectPath = Messages.getString(BrowseSearchCriteriaDialog.class, "lblNPrj"); // localized WARNING
          }
          String[] tiFields = { nameWithoutExt, projectName, projectPath };
          ti.setText(tiFields);
          ti.setData("Resource", entity); //$NON-NLS-1$
        }// while
      }// if
    }// if
  }

  /**
   * Select the item holding the given entity and enable <b>Select</b> button
   * @param crit current selected entity
   */
  private void selectEntity(Object crit) {
    // Does nothing for a null criterion or an empty table, so the Select button then stays
    // disabled.
    if (crit != null && allResources.getItemCount() > 0) {
      TableItem[] ti = allResources.getItems();
      
      for (int i = 0; i < ti.length; i++) {
        // Relies on the entity classes' equals, so an equal object loaded separately from the
        // database still matches.
        if (ti[i].getData("Resource").equals(crit)) { //$NON-NLS-1$
          allResources.select(i);
          // Scrolls the preselected row into view; the loop stops at the first match.
          allResources.showSelection();
          select.setEnabled(true);
          
          break;
        }// if
      }// for
    }// if
  }

  /**
   * Nothing to copy out here; the selection listener already stored the choice in currentCriteria.
   */
  protected void okPressed() {
    // Values were set in the UI
    super.okPressed();
  }
}
