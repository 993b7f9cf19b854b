/*
 * Provides a JFace dialog for creating a new annotation or editing an existing one, where an
 * annotation holds text, a hyperlink, a user, keywords and either target resources or a parent
 * annotation. Callers set the inputs and the current, related or parent annotation before opening,
 * because the widgets are filled from those fields as the dialog is built. Every edit and every
 * sub-dialog calls checkCreateAvailability, which enables Save only when the form is complete and
 * needsSave finds a change. On OK, createAnnotation builds or updates the Annotation, saves it
 * through the ProjectManager and posts an AnnotationEvent to the StateManager. The dialog stays
 * open when the save fails.
 */
package com.ez.annotations.dialogs;

import com.ez.analysis.db.model.Project;
import com.ez.analysis.db.model.Resource;
import com.ez.analysis.db.model.ResourceType;
import com.ez.analysis.db.model.annotation.Annotation;
import com.ez.analysis.db.model.annotation.Keyword;
import com.ez.analysis.db.model.annotation.User;
import com.ez.analysis.db.service.AccessPoint;
import com.ez.analysis.db.service.ProjectManager;
import com.ez.analysis.db.utils.DbException;
import com.ez.annotations.Utils;
import com.ez.annotations.internal.Activator;
import com.ez.annotations.internal.AnnotationsLogUtil;
import com.ez.annotations.internal.Messages;
import com.ez.internal.analysis.config.inputs.EZObjectType;
import com.ez.internal.id.EZEntityID;
import com.ez.internal.id.EZSegment;
import com.ez.internal.model.EZProxy;
import com.ez.internal.model.EZProxyIDSg;
import com.ez.workspace.analysis.IFinishListener;
import com.ez.workspace.model.EZProject;
import com.ez.workspace.model.segments.EZProjectIDSg;
import com.ez.workspace.state.AnnotationEvent;
import com.ez.workspace.state.EventType;
import com.ez.workspace.state.StateManager;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Dialog that will create a new Annotation.
 * 
 */
public class CreateAnnotationDialog extends TrayDialog {
  
  /** copyright text. */
  public static final String COPYRIGHT = 
    "\n\nLicensed Materials - Property of Northwind Labs\n5737-B16\n"+ 
    "\ufffd\ufffd Copyright Northwind Labs 2003, 2016.\n"+
    "US Government Users Restricted Rights - Use, duplication or disclosure\n"+
    "restricted by GSA ADP Schedule Contract with Northwind Labs.\n\n";
  
  /*
   * default messages
   */
  public static final String CREATE_DIALOG_TITLE =
    Messages.getString(CreateAnnotationDialog.class, "title");   
    
  /**
   * Like the title above, each label is read from the message bundle once, during class
   * initialization, so a locale change after loading does not reach these constants.
   */
  public static final String CREATE_BTN_LABEL =
    Messages.getString(CreateAnnotationDialog.class, "btnCreate"); 
  
  public static final String MANAGE_USER_BTN_LABEL =
    Messages.getString(CreateAnnotationDialog.class, "btnUsers");  
  
  public static final String MANAGE_KEYS_BTN_LABEL =
    Messages.getString(CreateAnnotationDialog.class, "btnKeys"); 

  public static final String SAVE_BTN_LABEL =
    Messages.getString(CreateAnnotationDialog.class, "btnSave"); 
    
  public static final String TEXT_LABEL = 
    Messages.getString(CreateAnnotationDialog.class, "lblAnnText");

  public static final String TEXT_TOOLTIP = 
    Messages.getString(CreateAnnotationDialog.class, "tooltipAnnText"); 
  
  public static final String HYPERLINK_LABEL = 
    Messages.getString(CreateAnnotationDialog.class, "lblAnnHyperlink");

  public static final String HYPERLINK_TOOLTIP = 
    Messages.getString(CreateAnnotationDialog.class, "tooltipAnnHyperlink");  
  
  public static final String DATE_LABEL = 
    Messages.getString(CreateAnnotationDialog.class, "lblAnnDate");

  public static final String DATE_TOOLTIP = 
    Messages.getString(CreateAnnotationDialog.class, "tooltipAnnDate");   
  
  public static final String USER_LABEL = 
    Messages.getString(CreateAnnotationDialog.class, "lblAnnUser");

  public static final String USER_TOOLTIP = 
    Messages.getString(CreateAnnotationDialog.class, "tooltipAnnUser");
    
  public static final String RELATED_LABEL = 
    Messages.getString(CreateAnnotationDialog.class, "lblAnnRelated");

  public static final String RELATED_TOOLTIP = 
    Messages.getString(CreateAnnotationDialog.class, "tooltipAnnRelated");     
  
  public static final String RESOURCES_LABEL = 
    Messages.getString(CreateAnnotationDialog.class, "lblAnnResources");

  public static final String RESOURCES_TOOLTIP = 
    Messages.getString(CreateAnnotationDialog.class, "tooltipAnnResources");
  
  public static final String TARGET_LABEL = 
    Messages.getString(CreateAnnotationDialog.class, "lblAnnTarget");
  
  public static final String VERSION = 
    Messages.getString(CreateAnnotationDialog.class, "lblAnnVersion");

  public static final String SELECTED_KEYS = 
    Messages.getString(CreateAnnotationDialog.class, "lblAnnSelKeys");

  public static final String CHOOSE_FILE = 
    Messages.getString(CreateAnnotationDialog.class, "lblChooseFile");
    
  /** minimum width for this dialog. */
  private static final int DIALOG_MIN_WIDTH = 500;
  /** minimum height for this dialog. */
  private static final int DIALOG_MIN_HEIGHT = 400;
  /** maximum hyperlink length. */
  private static final int HIPERLINK_MAX_LENGTH = 200;  
  /** maximum text length. */
  private static final int TEXT_MAX_LENGTH = 1000;  
  
  /*
   * widgets
   */
  /** text widget. */
  private Text text = null;              
  /** hyperlink widget. */
  private Text hyperLink = null;
  /** user widget. */
  private Text user = null;
  /** button to manage the user. */
  private Button selectUser = null;      
  /** related annotation widget. */
  private Text relatedAnnotation = null;       
  /** target resources widget. */
  private Table targetResources = null;   
  
  /** 'Create annotation button'. */
  private Button createAnnotation = null;  
  /** choose a link for the hyperlink attribute button widget. */   
  private Button browseLink = null;
  /** list containing keywords */
  private List keywordsList = null;
  /** version widget*/
  private Text version = null;
  /** date widget */
  private Text date = null;
    
  /** modify listener that checks if it's ok to create/edit an Annotation. */
  private ModifyListener modifListener = new ItemModifyListener();
  /** the input resources. */
  private Collection inputs;  
  /** the parent annotation. */
  private Annotation parentAnn;
  /** the current annotation. */
  private Annotation currentAnn;
  /** the user that creates this annotation. */
  private User annUser;
  /** cursor style with arrow. */
  private Cursor cursorArrow = null;
  /** cursor style with wait image. */
  private Cursor cursorWait = null;  
  /** constant colour. */
  private Color whiteColor = null;
  /** constant colour. */
  private Color greyColor = null;  
  
  /** keys list. */
  private Set keysList = new HashSet();  
  /** date format. */
  private DateFormat dateFormat;   
  /** project manager. */
  private ProjectManager pm;
  
  /**
   * Used for the warnings about a missing project manager and an annotation saved without a user.
   */
  private static final Logger L = LoggerFactory.getLogger(CreateAnnotationDialog.class);  
  /**
   * Finish listener handed to the constructor and kept for the dialog's lifetime.
   */
  private IFinishListener listener;
  /** set when the last save attempt failed. */
  private boolean saveFailed;
  /**
   * Constructor.
   * @param shell the parent shell
   * @param pm project manager; if null the local DB is used
   * @param listener finish listener
   */
  public CreateAnnotationDialog(Shell shell, ProjectManager pm, IFinishListener listener) {
    // Colors made on the null device must be freed by hand; close disposes both of them.
    super(shell);
    whiteColor = new Color(null, 255, 255, 255);
    greyColor = new Color(null, 200, 200, 200);
    this.dateFormat = DateFormat.getDateInstance();
    this.pm = pm;
    // With no manager given, one is fetched from AccessPoint with null arguments and -1, so pm is
    // non-null for every later call.
    if (this.pm == null) {
      L.warn("no projectmanager set! local DB will be used");
      this.pm = AccessPoint.getProjectManager(null, null, -1);
    }
    this.listener = listener;
  }
  
  /**
   * Set the annotation to be related.  
   * @param relatedAnn the annotation.
   */
  public void setRelatedAnnotation(Annotation relatedAnn) {
    // Writes the same field as setParentAnnotation, so whichever of the two is called last wins;
    // setCurrentAnnotation also overwrites it.
    this.parentAnn = relatedAnn;
  }
  
  /**
   * Set the current annotation. It will be used to recuperate the parent annotation.
   * @param annotation the annotation.
   */
  public void setCurrentAnnotation(Annotation annotation) {
    // Must run before the dialog opens, because fillAnnotationFields reads currentAnn while the
    // button bar is built.
    try {
      // The stored object is the one returned with full details, not the argument, so later edits
      // in createAnnotation change that detailed instance.
      this.currentAnn = pm.getDetails4Ann(annotation);  
      this.parentAnn =  this.currentAnn.getParent();
      // The user is rebuilt as a separate User with the same name and id, so choosing another user
      // never changes the user held by currentAnn; needsSave relies on that to detect a user
      // change.
      User user = this.currentAnn.getUser();
      this.annUser = new User(user.getName());
      this.annUser.setId(user.getId());
    } catch (DbException dbe) {
      // On a DbException the error is only logged, and currentAnn, parentAnn and annUser keep
      // whatever values they had before.
      AnnotationsLogUtil.err(dbe.getMessage(), dbe);
    }
  }  
  
  /**
   * Set the resources to be annotated.
   * @param inputs the collection of input resources.
   */
  public void setInputs(Collection inputs) {
    // Must be set before open: createTargetGroup disables the resource table when inputs is null,
    // and fillAnnotationFields lists the inputs only if this is set.
    this.inputs = inputs;
  }
  
  /**
   * Set the parent annotation.
   * @param annotation the annotation.
   */
  public void setParentAnnotation(Annotation annotation) {
    this.parentAnn = annotation;
  } 
  
  @Override
  protected void configureShell(final Shell newShell) {
      // Sets the title and a 500 by 400 minimum size, so the seven-column grid cannot be squeezed
      // below that.
      super.configureShell(newShell);
      newShell.setText(CREATE_DIALOG_TITLE);
      newShell.setMinimumSize(DIALOG_MIN_WIDTH, DIALOG_MIN_HEIGHT);   
  }  
  
  @Override
  protected void createButtonsForButtonBar(Composite parent) {
    // Using OK_ID routes a click on Save to okPressed, which performs the save. The button must be
    // assigned before the fields are filled below, because setting text fires the modify listener,
    // which calls setEnabled on it.
    createAnnotation = createButton(parent, IDialogConstants.OK_ID, 
                                    SAVE_BTN_LABEL, true); 
    createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);    
    // Runs here because JFace builds the button bar after the dialog area, so every field widget
    // already exists.
    fillAnnotationFields();   
    // Turns Save off after filling, overriding whatever the modify listener set, so a freshly
    // opened dialog starts with Save disabled until the next edit or selection.
    createAnnotation.setEnabled(false);      
  }
  
  

  /**
   * Adds the contents for this dialog.
   * @param parent {@inheritDoc}
   * @return {@inheritDoc}
   */
  protected Control createDialogArea(final Composite parent) {
    // The area is a seven-column grid: the annotation text spans four columns on the left, and the
    // hyperlink, user and date/version groups take three columns each on the right.
    Composite area = (Composite) super.createDialogArea(parent);
    area.setLayout(new GridLayout());
    GridData data = new GridData();
    data.horizontalAlignment = GridData.FILL;
    data.verticalAlignment = GridData.FILL;
    data.grabExcessHorizontalSpace = true;
    data.grabExcessVerticalSpace = true;
    area.setLayoutData(data);
    
    GridLayout areaLayout = (GridLayout)area.getLayout();        
    areaLayout.numColumns = 7;
    areaLayout.makeColumnsEqualWidth = false;   
        
    Label textLabel = new Label(area, SWT.NONE);      
    textLabel.setText(TEXT_LABEL);    
    textLabel.setToolTipText(TEXT_TOOLTIP);    
    data = new GridData();  
    data.horizontalSpan = 4;
    textLabel.setLayoutData(data);
    
    // Multi-line and scrollable, limited to TEXT_MAX_LENGTH (1000) characters; its modify listener
    // rechecks whether Save can be enabled.
    text = new Text(area, SWT.BORDER | 
                          SWT.H_SCROLL | SWT.V_SCROLL | SWT.MULTI);
    text.addModifyListener(modifListener);
    text.setTextLimit(TEXT_MAX_LENGTH);     
    data = new GridData();
    data.horizontalSpan = 4;
    data.verticalSpan = 7;
    data.widthHint = 200;
    data.heightHint = 100;
    data.horizontalAlignment = GridData.FILL;
    data.verticalAlignment = GridData.FILL; 
    text.setLayoutData(data);
    text.setToolTipText(TEXT_TOOLTIP);

    // Creation order decides where each group lands, because GridLayout places cells in sequence.
    // The three 3-column, 2-row groups stack beside the 7-row text, and the keyword and target
    // groups follow below.
    createHiperLink(area);    
    createUserGroup(area);
    createVersionDateGroup(area);    
    createKeywordGroup(area);     
    createTargetGroup(area);        
   
    return area;
  }  
  
  /**
   * Creates the date-version group.
   * @param area the parent area.
   */
  private void createVersionDateGroup(Composite area){
    // Holds two read-only fields for the stored date and version; only fillAnnotationFields writes
    // to them.
    Group group = new Group(area, SWT.SHADOW_NONE);    
    GridData data = new GridData();
    data.horizontalSpan = 3;
    data.verticalSpan = 2;
    data.horizontalAlignment = GridData.FILL;
    data.verticalAlignment = GridData.FILL; 
    group.setLayoutData(data);    
        
    GridLayout groupLayout =  new GridLayout();
    groupLayout.numColumns = 3;
    groupLayout.makeColumnsEqualWidth = true;
    group.setLayout(groupLayout);   
    
    Label dataLabel = new Label(group, SWT.NONE);
    dataLabel.setText(Messages.getString(CreateAnnotationDialog.class, "lblDate"));       
    data = new GridData();
    data.horizontalSpan = 2;
    data.horizontalAlignment = GridData.FILL;
    dataLabel.setLayoutData(data);
    
    Label versionLabel = new Label(group, SWT.NONE);
    versionLabel.setText(VERSION);       
    data = new GridData();
    data.horizontalSpan = 1;
    versionLabel.setLayoutData(data);
    
    // Disabled so the user cannot edit it; the saved date is always set by createAnnotation to
    // midnight of the save day.
    date = new Text(group, SWT.BORDER); 
    date.setEnabled(false);
    data = new GridData();
    data.horizontalSpan = 2;
    data.grabExcessHorizontalSpace = true;
    data.horizontalAlignment = GridData.FILL;
    date.setLayoutData(data);
    
    // Disabled; the version comes only from currentAnn.getVersion.
    version = new Text(group, SWT.BORDER);
    version.setEnabled(false);
    data = new GridData();
    data.horizontalSpan = 1;
    data.horizontalAlignment = GridData.FILL;
    version.setLayoutData(data);    
  }
  
  /**
   * Creates the target group.
   * @param parent the parent composite.
   */
  private void createTargetGroup(Composite parent) {
    // Shows either the related (parent) annotation code or the resources being annotated;
    // checkCreateAvailability needs at least one of the two.
    Group targetGroup = new Group(parent, SWT.SHADOW_NONE);
    targetGroup.setText(TARGET_LABEL);  
    targetGroup.setToolTipText(TARGET_LABEL);
    GridData data = new GridData();
    data.horizontalSpan = 3;
    data.verticalSpan = 7;
    data.horizontalAlignment = GridData.FILL;
    data.verticalAlignment = GridData.FILL; 
    targetGroup.setLayoutData(data);   
        
    GridLayout targetGroupLayout =  new GridLayout();
    targetGroupLayout.numColumns = 1;
    targetGroupLayout.makeColumnsEqualWidth = true;
    targetGroup.setLayout(targetGroupLayout);   
   
    Label relatedAnnLabel = new Label(targetGroup, SWT.NONE);      
    relatedAnnLabel.setText(RELATED_LABEL); 
    relatedAnnLabel.setToolTipText(RELATED_TOOLTIP);
    data =  new GridData();
    relatedAnnLabel.setLayoutData(data);
    
    relatedAnnotation = new Text(targetGroup, SWT.SINGLE | SWT.BORDER);
    // Not editable; fillAnnotationFields fills it from the parent annotation's code.
    relatedAnnotation.setEditable(false);    
    data = new GridData();
    data.horizontalAlignment = GridData.FILL;
    data.grabExcessHorizontalSpace = true; 
    relatedAnnotation.setLayoutData(data);       
    
    Label targetResLabel = new Label(targetGroup, SWT.NONE);      
    targetResLabel.setText(RESOURCES_LABEL); 
    targetResLabel.setToolTipText(RESOURCES_TOOLTIP);
    data = new GridData();
    targetResLabel.setLayoutData(data);  
    
    // Gets rows either from the inputs (addResourceTableContents) or from the resources of an
    // existing annotation (addTableContents); its item count feeds the Save check.
    targetResources = new Table(targetGroup, 
                            SWT.VIRTUAL | SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);     
    data = new GridData();
    data.heightHint = 100; 
    data.horizontalAlignment = GridData.FILL;
    data.verticalAlignment = GridData.FILL;
    data.grabExcessHorizontalSpace = true;
    data.grabExcessVerticalSpace = true;
    data.verticalSpan = 3; 
    targetResources.setLayoutData(data);  
    
    String[] titles = {Messages.getString(CreateAnnotationDialog.class, "lblNameCol"),
                       Messages.getString(CreateAnnotationDialog.class, "lblTypeCol"),
            
                       Messages.getString(CreateAnnotationDialog.class, "lblProjNameCol"),
                       Messages.getString(CreateAnnotationDialog.class, "lblProjLocationCol")};
    // Four columns of 80 pixels: name, type, project name and project location, in the order that
    // both table fillers use for indexes 0 to 3.
    int[] lengths = {80, 80, 80, 80};
    for (int i = 0; i < titles.length; i++) {
      TableColumn tc = new TableColumn(targetResources, SWT.NONE);
      tc.setText(titles[i]);
      tc.setWidth(lengths[i]);
    }
    targetResources.setHeaderVisible(true);
    targetResources.setLinesVisible(true);    
    // With no inputs the table starts disabled; fillAnnotationFields enables it again when the
    // current annotation has resources.
    if (this.inputs == null) {
      targetResLabel.setEnabled(false);
      targetResources.setEnabled(false);
    }
  }  
  
  /**
   * Add the contents for the target resources table.
   */
  public void addResourceTableContents() {
    // Requires inputs to be non-null and every element to be an EZObjectType. It adds exactly one
    // row per input, even when the entity has no proxy segment, in which case the row keeps its
    // four null slots.
    Iterator inputsIt = inputs.iterator();

    while (inputsIt.hasNext()) {
      EZObjectType ezObjType = (EZObjectType)inputsIt.next();
      EZEntityID entityID = ezObjType.getEntID();
      EZSegment seg = entityID.getSegment(EZProxyIDSg.class); 
      EZProjectIDSg projSG = entityID.getSegment(EZProjectIDSg.class);      
      TableItem ti = new TableItem(targetResources, SWT.CENTER);
      String[] row = new String[4];      
      // Widening to Object keeps the instanceof test legal whatever static type getSegment
      // declares.
      if ((Object) seg instanceof EZProxyIDSg) {  
        EZProxy proxy = ((EZProxyIDSg) (Object) seg).getProxy();
        // The project segment is used without a check, so an input that has a proxy segment must
        // also carry a project segment.
        EZProject ezProject = projSG.getEzProject();
        IProject iProj = ezProject.getProject();
        String fileName = proxy.getResourceName();
        // The name column shows the resource name without its extension, matching how
        // addTableContents shows stored resources.
        fileName = Utils.removeExtension(fileName);
        row[0] = fileName;
        row[1] = ezProject.getFilterStringForProxy(proxy.getType());
        row[2] = iProj.getName();
        // The location is shown in the platform's native path form, while addTableContents uses
        // the portable toString form.
        row[3] = iProj.getLocation().toOSString();
      }      
      ti.setText(row);  
    }
  }   
  
  /**
   * Create the hyper link group.
   * @param parent the parent composite.
   */  
  private void createHiperLink(Composite parent) {
    Group hiperLinkGr = new Group(parent, SWT.SHADOW_NONE);
    hiperLinkGr.setText(HYPERLINK_LABEL);
    hiperLinkGr.setToolTipText(HYPERLINK_TOOLTIP);
    GridData data = new GridData();
    data.horizontalSpan = 3;
    data.verticalSpan = 2;
    data.horizontalAlignment = GridData.FILL;
    data.verticalAlignment = GridData.FILL; 
    hiperLinkGr.setLayoutData(data);   
        
    GridLayout hiperLinkGrLayout =  new GridLayout();
    hiperLinkGrLayout.numColumns = 3;
    hiperLinkGrLayout.makeColumnsEqualWidth = true;
    hiperLinkGr.setLayout(hiperLinkGrLayout);     
       
    // Limited to HIPERLINK_MAX_LENGTH (200) characters, the same limit ChooseFileAdapter enforces
    // on a chosen path.
    hyperLink = new Text(hiperLinkGr, SWT.SINGLE | SWT.BORDER);  
    hyperLink.setTextLimit(HIPERLINK_MAX_LENGTH);
    hyperLink.addModifyListener(modifListener);
    data = new GridData();
    data.horizontalSpan = 2;   
    data.widthHint = 150;
    data.grabExcessHorizontalSpace = true;     
    data.horizontalAlignment = GridData.FILL;    
    hyperLink.setLayoutData(data);
    hyperLink.setToolTipText(HYPERLINK_TOOLTIP);    
     
    // Fills the hyperlink with a file path chosen in a file dialog; see ChooseFileAdapter.
    browseLink = new Button(hiperLinkGr, SWT.NONE);      
    browseLink.setText(CHOOSE_FILE);
    browseLink.addSelectionListener(new ChooseFileAdapter());
    data = new GridData();
    data.horizontalSpan = 1;   
    data.horizontalAlignment = GridData.FILL;       
    browseLink.setLayoutData(data);
  }  
  
  /**
   * Create the keywords group.
   * @param parent the parent composite.
   */  
  private void createKeywordGroup(Composite parent) {
    Group keywordGroup = new Group(parent, SWT.SHADOW_NONE);
    keywordGroup.setText(SELECTED_KEYS);
    GridData data = new GridData();
    data.horizontalSpan = 4;
    data.verticalSpan = 7;
    data.horizontalAlignment = GridData.FILL;
    data.verticalAlignment = GridData.FILL; 
    keywordGroup.setLayoutData(data);   
        
    GridLayout keywordGroupLayout =  new GridLayout();
    keywordGroupLayout.numColumns = 4;
    keywordGroupLayout.makeColumnsEqualWidth = true;
    keywordGroup.setLayout(keywordGroupLayout);     
       
    // Shows keyword names. Each name is also the data key for its Keyword object, which
    // createAnnotation reads back, so two keywords with the same name share one data slot and the
    // later one wins.
    keywordsList = new List(keywordGroup, SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);  
    data = new GridData();
    data.horizontalAlignment = GridData.FILL;
    data.verticalAlignment = GridData.FILL; 
    data.grabExcessHorizontalSpace = true;
    data.grabExcessVerticalSpace = true;
    data.verticalSpan = 8;
    data.horizontalSpan = 3;
    data.heightHint = 100; 
    data.widthHint = 100;
    keywordsList.setLayoutData(data);
     
    // Opens KeywordsManagementDialog; its result replaces the whole list.
    Button manageKeys = new Button(keywordGroup, SWT.PUSH);      
    manageKeys.setText(MANAGE_KEYS_BTN_LABEL);
    manageKeys.addSelectionListener(new KeywordAdapter());
    data = new GridData();
    data.horizontalAlignment = GridData.FILL;       
    manageKeys.setLayoutData(data);
  }   
  
  /**
   * Creates the UserGroup.
   * @param parent the parent composite.
   */
  private void createUserGroup(Composite parent) {
    Group userGroup = new Group(parent, SWT.SHADOW_NONE);
    userGroup.setText(USER_LABEL);
    userGroup.setToolTipText(USER_TOOLTIP);
    GridData data = new GridData();
    data.horizontalSpan = 3;
    data.verticalSpan = 2;
    data.horizontalAlignment = GridData.FILL;
    data.verticalAlignment = GridData.FILL; 
    userGroup.setLayoutData(data);   
    
    GridLayout userGroupLayout =  new GridLayout();
    userGroupLayout.numColumns = 3;
    userGroupLayout.makeColumnsEqualWidth = true;
    userGroup.setLayout(userGroupLayout);     
       
    // Not editable, so its text changes only through SelectUserAdapter or fillAnnotationFields.
    // The modify listener still rechecks Save when either of them sets it.
    user = new Text(userGroup, SWT.SINGLE | SWT.BORDER);  
    user.addModifyListener(modifListener);
    user.setEditable(false);     
    data = new GridData();
    data.grabExcessHorizontalSpace = true; 
    data.horizontalAlignment = GridData.FILL;    
    data.horizontalSpan = 2;   
    user.setLayoutData(data);
    user.setToolTipText(USER_TOOLTIP);
           
    selectUser = new Button(userGroup, SWT.NONE);      
    selectUser.setText(MANAGE_USER_BTN_LABEL);
    selectUser.addSelectionListener(new SelectUserAdapter());
    data = new GridData();
    data.horizontalSpan = 1;   
    data.horizontalAlignment = GridData.FILL;       
    selectUser.setLayoutData(data);      
  }
  
  /**
   * Check if Create button will be enabled.
   */
  public void checkCreateAvailability() {
    // Combines completeness rules with needsSave; it is called after every text change and after
    // each sub-dialog closes.
    boolean available = false;
    // An existing annotation that has both a parent and an id can never be saved from this dialog.
    if (parentAnn != null && currentAnn != null && currentAnn.getId() != null) {
        available = false;
    } else { 
      String annText = text.getText();      
      String annHiperlink = hyperLink.getText();    
      String relAnnTxt = relatedAnnotation.getText(); 
      int noTarget = targetResources.getItemCount(); 
      // All three must hold: non-blank text or hyperlink, a related annotation or at least one
      // table row, and a chosen user. For example, text "x" with an empty related field and an
      // empty table keeps Save disabled.
      if (((annText == null || annText.trim().length() <= 0) && 
           (annHiperlink == null || annHiperlink.trim().length() <= 0)) ||
           ((relAnnTxt == null || relAnnTxt.trim().length() <= 0) && noTarget <= 0) ||
           (this.annUser == null)) {
          available = false;
      } else {          
       // An existing annotation can be saved only when it is its latest version; otherwise
       // available stays false.
       if (currentAnn == null || this.currentAnn.isLastVersion()) {
         available = true;
       } 
      }  
    }
    // Even a complete form stays disabled when nothing differs from currentAnn.
    this.createAnnotation.setEnabled(available && needsSave());    
  }
  
  /**
   * Custom modify listener.
   */
  class ItemModifyListener implements ModifyListener {
    /**
     * Shared by the text, hyperlink and user fields, so any change there re-evaluates the Save
     * button.
     */
    public void modifyText(ModifyEvent e) {
      checkCreateAvailability();
    } 
  }
  
  /**
   * Select user listener.
   */
  class SelectUserAdapter extends SelectionAdapter {
     
    @Override
    public void widgetSelected(SelectionEvent e) {      
      // Cursors are created lazily and kept until close, so repeated clicks reuse the same two
      // objects.
      initCursors();
      getShell().setCursor(cursorWait);      
      final UserManagementDialog userDialog = 
        new UserManagementDialog(getShell(), pm);
      // Passes the current user so the sub-dialog can show it as the starting choice.
      userDialog.setAnnUser(annUser);
      // Called from the UI thread, syncExec runs the runnable at once, so open has returned before
      // the close check below.
      Display.getDefault().syncExec(new Runnable() {      
        @Override
        public void run() {
          userDialog.open();
        } });      
      // Only when close returns true do the chosen user and the text field change; otherwise
      // annUser is kept.
      if (userDialog.close()) {
        User currentUser = userDialog.getAnnUser();
        if (currentUser == null) {
          // Clearing the user makes checkCreateAvailability disable Save, since a user is
          // required.
          user.setText("");
        } else {          
          user.setText(currentUser.toString());           
        }
        annUser = currentUser;
      } 
      // Rechecked after the dialog even if no user changed, because the text field's listener
      // fires only on a real change.
      checkCreateAvailability();
      getShell().setCursor(cursorArrow);
    }     
  }  
  
  /**
   * Custom keyword listener.
   */
  class KeywordAdapter extends SelectionAdapter {
    
    @Override
    public void widgetSelected(SelectionEvent e) {             
      initCursors();
      getShell().setCursor(cursorWait);      
      final KeywordsManagementDialog addKeys = 
        new KeywordsManagementDialog(getShell(), pm);
      // Gives the sub-dialog the keywords selected so far as its starting selection.
      addKeys.setKeysJustSelected(keysList);
      Display.getDefault().syncExec(new Runnable() {       
          @Override
        public void run() {
          addKeys.open();
        } });
      // The selection is read before close is called, so it is taken while the sub-dialog still
      // holds it.
      Set list = addKeys.getKeysJustSelected();      
      if (addKeys.close()) {
        // The visible list is rebuilt from the returned set, dropping every earlier entry; an
        // empty or null set leaves it empty.
        keywordsList.removeAll();
        if (list != null && list.size() > 0) {
          Iterator kIt = list.iterator();
          // Steps the iterator once per element; the count comes from size, so the set must not
          // change during the loop.
          for (int i = 0; i < list.size(); i++) {
            Keyword key = (Keyword)kIt.next();
            keywordsList.add(key.getName());
            keywordsList.setData(key.getName(), key);            
          }
        }
      } 
      // Keyword changes do not fire a modify event, so Save is rechecked here by hand.
      checkCreateAvailability();
      getShell().setCursor(cursorArrow);
    }
        
   
  }  
  
  /**
   * Custom file choose listener.
   */
  class ChooseFileAdapter extends SelectionAdapter {    
      
    @Override
      public void widgetSelected(SelectionEvent e) {
          // open returns the chosen path, or null when the user cancels, in which case nothing
          // changes.
          FileDialog fDialog = new FileDialog(getShell(), SWT.OPEN);
          String selected = fDialog.open();
          if (selected != null) {
              // A path longer than 200 characters is rejected rather than cut off, because the
              // hyperlink field accepts at most that many. The warning text is warningBoxTxt1,
              // then 200, then warningBoxTxt2.
              if (selected.length() > HIPERLINK_MAX_LENGTH) {
              MessageBox warnDialog = new MessageBox(getShell(), SWT.ICON_WARNING | SWT.OK);
              warnDialog.setText(Messages.getString(CreateAnnotationDialog.class, "warningBoxtitle"));
              String msg = Messages.getString(CreateAnnotationDialog.class, "warningBoxTxt1") +
              HIPERLINK_MAX_LENGTH + Messages.getString(CreateAnnotationDialog.class, "warningBoxTxt2");
                  warnDialog.setMessage(msg);
                  warnDialog.open();
              } else {
                  // Setting the text fires the hyperlink's modify listener, which rechecks Save.
                  hyperLink.setText(selected);
              }
          }
      }


  }
  
  /**
   * Create a new DataBase annotation or update an existing one.
   */
  private void createAnnotation() {
    // Collects the entity ID of every input so the event sent after a successful save can flag
    // each one.
    ArrayList sourcesForAnnEvent = new ArrayList();    
    // When nothing changed, no save happens, no event is sent and saveFailed stays false, so
    // okPressed just closes the dialog.
    if (needsSave()) {
      Annotation ann = null;
      // An existing annotation is updated in place, so the object held in currentAnn changes even
      // if the save later fails.
      if (currentAnn != null) {
        ann = currentAnn;
      } else {
        ann = new Annotation();
      }
      ann.setText(text.getText().trim());
      ann.setHyperlink(hyperLink.getText().trim());
      
      // Keywords are rebuilt from the list's data slots, not from keysList, so the list as shown
      // is what gets saved.
      String[] annKeys = keywordsList.getItems();
      if (annKeys != null && annKeys.length > 0) {
        Set annKeySet = new HashSet();
        for (int i = 0; i < annKeys.length; i++) {          
          Keyword key = (Keyword)keywordsList.getData(annKeys[i]);
          annKeySet.add(key);
        }
        ann.setKeywords(annKeySet);
      } else {
        ann.setKeywords(null);
      }
      
      // The date is truncated to midnight of the current local day. For example, 15:42:10.123
      // becomes 00:00:00.000 on the same day, which is what the disabled date field later shows.
      Calendar c = Calendar.getInstance();
      c.set(Calendar.HOUR_OF_DAY, 0);
      c.clear(Calendar.MINUTE);
      c.clear(Calendar.SECOND);
      c.clear(Calendar.MILLISECOND);
      ann.setDate(c.getTime());      

      java.util.List inpList = new ArrayList();
      // Resources and parent are mutually exclusive here: with inputs each one becomes a Resource,
      // and only without inputs is the parent annotation attached.
      if (inputs != null) {
        Iterator inputsIt = inputs.iterator();
        while (inputsIt.hasNext()) {
          Project prj = null;
          String resName = null;
          EZProxy proxy = null;
          EZProject ezProject = null;
          IResource tRes = null;                  
          EZObjectType ezObjectType = (EZObjectType)inputsIt.next();
          inpList.add(ezObjectType);
          EZEntityID entityID = ezObjectType.getEntID();
          sourcesForAnnEvent.add(entityID);
          EZSegment projSeg = entityID.getSegment(EZProjectIDSg.class);
          // The database Project is looked up from the workspace project behind the EZ project
          // segment; without that segment prj stays null.
          if (projSeg instanceof EZProjectIDSg) {
            ezProject = ((EZProjectIDSg)projSeg).getEzProject();
            IProject iPrj = ezProject.getProject();
            prj = com.ez.analysis.db.utils.Utils.getProject(iPrj, null);
          } 
          EZSegment proxySeg = entityID.getSegment(EZProxyIDSg.class);
          if ((Object) proxySeg instanceof EZProxyIDSg) {    
            proxy = ((EZProxyIDSg) (Object) proxySeg).getProxy();
            tRes = proxy.getResource();
            
            String ext = tRes.getFileExtension();
            resName = tRes.getName();
            if (ext != null) {
              // Strips the extension and its dot, for example "PAYROLL.cbl" with extension "cbl"
              // gives 11 - 3 - 1 = 7 characters, "PAYROLL".
              resName = resName.substring(0, resName.length()-ext.length()-1);
            }
          }
          resName = com.ez.internal.utils.Utils.getFileNameFor(resName);
          Resource res = new Resource(resName, prj);
          // Each input must carry both a project and a proxy segment, because ezProject, proxy and
          // tRes are dereferenced here without checks.
          Integer resType = ezProject.getDBType(null, proxy.getType());
          res.setType(new ResourceType(resType));
          // The resource path is stored relative to its project, so the project plus this path
          // locate the file.
          String resPath = tRes.getProjectRelativePath().toString();
          res.setPathInProject(resPath);      
          ann.addResource(res);          
        }        
      } else {
         ann.setParent(parentAnn);
      }
      // A missing user does not stop the save; it is only logged, although checkCreateAvailability
      // keeps Save disabled without one.
      if (annUser != null) {
       ann.setUser(annUser);       
      } else {
       L.warn("this annotation has no user!!!");
      }
      
      initCursors();
      getShell().setCursor(cursorWait);  
      try {
        // The saved annotation replaces currentAnn, so getCurrentAnn returns the stored version
        // after OK.
        currentAnn = pm.saveAnnotation(ann);
        AnnotationEvent event = new AnnotationEvent();
        event.setEvType(EventType.ANNOTATION_EVENT_TYPE);
        
        // Every annotated entity is flagged TRUE in the event; when the annotation has a parent
        // instead of inputs, the map stays empty.
        for(int i=0; i < sourcesForAnnEvent.size(); i++){
          event.addInStateMap((EZEntityID)sourcesForAnnEvent.get(i), Boolean.TRUE);
        }
        
        StateManager.getInstance().notify(event);        
      } catch (DbException e) {
        // The flag makes okPressed leave the dialog open, so the user can correct the input and
        // retry after the error box.
        saveFailed = true;
        AnnotationsLogUtil.err(e.getMessage(), e);
        MessageBox msg = new MessageBox(getShell(), SWT.ICON_ERROR);
        msg.setText(Messages.getString(CreateAnnotationDialog.class, "errorBoxTitle"));
        msg.setMessage(e.getMessage());
        msg.open();
      }    
      // Reached both after success and after a caught DbException, so the wait cursor is always
      // reset.
      getShell().setCursor(cursorArrow);
    } 
  }
  
  /**
   * Retrieve the current annotation.
   * @return the current annotation.
   */
  public Annotation getCurrentAnn() {
    // Returns the result of the last successful save, or the annotation loaded by
    // setCurrentAnnotation.
    return currentAnn;
  }  
  
  /**
   * Checks if this annotation needs to be saved.
   * @return <code>true</code> if saving is necessary, <code>false</code> 
   * otherwise.
   */
  public boolean needsSave() {    
    // Checks for changes field by field in a fixed order: text, hyperlink, keywords, then user. It
    // stops at the first difference, and a new annotation (no currentAnn) always needs saving.
    boolean needs = false;
    Annotation oldAnn = currentAnn;
    if (oldAnn == null) {
      needs = true;
    }
    if (!needs) {
      String oldVal = oldAnn.getText();
      // The new values are trimmed, the same way createAnnotation stores them, so trailing spaces
      // alone do not count as a change.
      String newVal = text.getText().trim();
      if (!Utils.sameValue(oldVal, newVal)) {
        needs = true;
      }
    }
    if (!needs) {
      String oldVal = oldAnn.getHyperlink();
      String newVal = hyperLink.getText().trim();
      if (!Utils.sameValue(oldVal, newVal)) {
        needs = true;
      }
    }
    if (!needs) {
      Set oldKeys = oldAnn.getKeywords();
      String[] newKeys = keywordsList.getItems();      
      // A null stored set against any item array counts as a change, since getItems returns an
      // empty array rather than null.
      if ((oldKeys == null && newKeys != null) || 
          (oldKeys != null && newKeys == null)) {
        needs = true;
      } else if (oldKeys != null && newKeys != null) {
        // Sets of equal size match when every stored name appears in the list. For example, stored
        // {A, B} against [A, C] fails on B and requires a save.
        if (oldKeys.size() == newKeys.length) {          
          java.util.List list = Arrays.asList(newKeys);
          Iterator kIt = oldKeys.iterator();
          while (kIt.hasNext()) {
            Keyword key = (Keyword)kIt.next();
            if (!list.contains(key.getName())) {
              needs = true;
              break;
            }
          }
        } else {
          needs = true;            
        }
      }
    }
    if (!needs) {
      User oldUsr = oldAnn.getUser();
      // Requires annUser and the stored user to be non-null with ids whenever currentAnn exists.
      // Users differ when the ids differ or the names differ ignoring case.
      if (!oldUsr.getId().equals(this.annUser.getId()) || 
          !oldUsr.getName().equalsIgnoreCase(this.annUser.getName())) {
        needs = true;
      }
    }    
    return needs;
  }
  
  /**
   * Add the contents for the existing annotation.  
   */
  private void fillAnnotationFields() {
    // A parent annotation shows its code and gives its keywords as the starting selection, both in
    // the visible list and in keysList, which seeds KeywordAdapter.
    if (parentAnn != null) {
      relatedAnnotation.setText(parentAnn.getCod().toString());
      Set keywords = parentAnn.getKeywords();
      keysList.clear();
      if (keywords != null) {
        Iterator kIt = keywords.iterator();
        while (kIt.hasNext()) {
          Keyword key = (Keyword)kIt.next();
          keywordsList.add(key.getName());
          keywordsList.setData(key.getName(), key);
          keysList.add(key);
        }
      }      
    } else if (this.inputs != null){
      addResourceTableContents();
    }
    // Values from an existing annotation are filled after the parent's and override them; its
    // resources go into the table even when inputs were null.
    if (currentAnn != null) {             
      Set resources = currentAnn.getResources();
      if (resources != null) {
        addTableContents(resources);
        targetResources.setEnabled(true);
        // White marks the table as active again after createTargetGroup left it disabled.
        targetResources.setBackground(whiteColor);
      }
      String annText = currentAnn.getText();
      if (annText != null) {
        text.setText(annText);         
      }
      String annHyper = currentAnn.getHyperlink();
      if (annHyper != null) {
        hyperLink.setText(annHyper);
      }
      Date annDate = currentAnn.getDate();
      if (annDate != null) {
        date.setText(dateFormat.format(annDate));
      }
      Integer annVersion = currentAnn.getVersion();
      if (annVersion != null) {
        version.setText(annVersion.toString());
      }
      // The parent's keywords are discarded here, so an existing annotation shows only its own
      // keywords.
      Set keywords = currentAnn.getKeywords();
      keysList.clear();
      keywordsList.removeAll();
      if (keywords != null) {
        Iterator kIt = keywords.iterator();
        while (kIt.hasNext()) {
          Keyword key = (Keyword)kIt.next();
          keywordsList.add(key.getName());
          keywordsList.setData(key.getName(), key);
          keysList.add(key);
        }
      }    
      // Requires the current annotation to have a user; setCurrentAnnotation already read that
      // user and would have failed without one.
      this.user.setText(currentAnn.getUser().toString());   
    } 
  } 
  
  /**
   * Add the contents for the target table. 
   * @param resources a collection of resources.
   */
  private void addTableContents(Set resources) {
    // Fills one row per stored Resource: name without extension, type name from the Activator,
    // project name and project location.
    Iterator rIt = resources.iterator();
    while (rIt.hasNext()) {
      Resource res = (Resource) rIt.next();
      TableItem it = new TableItem(targetResources, SWT.CENTER);
      
      String resName = Utils.removeExtension(res.getName());
      it.setText(0, resName);
      ResourceType resType = res.getType();
       String type = Activator.getDefault().
         getDBResourceTypeAsString(resType.getId());      
       it.setText(1, type);
      
      Project proj = res.getProject();
      it.setText(2, proj.getName());
      // The workspace project is found by the stored project name, so the location column stays
      // empty when getLocation returns null.
      IProject iPrj = 
        ResourcesPlugin.getWorkspace().getRoot().getProject(proj.getName());
      if (iPrj.getLocation() != null) {
        it.setText(3, iPrj.getLocation().toString());
      }
    }
  }
    
  /**
   * Initialize cursor styles.
   */
  private void initCursors() {
    // Creates each cursor only on first use; close disposes them and sets them back to null.
    Display display = Display.getDefault();
    if (cursorWait == null) {
      cursorWait = new Cursor(display, SWT.CURSOR_WAIT);
    }
    if (cursorArrow == null) {
      cursorArrow = new Cursor(display, SWT.CURSOR_ARROW);
    }     
  }

  @Override
  public boolean close() {
    // Cursors are set to null after disposal, so a later initCursors would create new ones rather
    // than reuse disposed handles.
    if (cursorWait != null) {
      cursorWait.dispose();
      cursorWait = null;
    }
    if (cursorArrow != null) {
      cursorArrow.dispose();
      cursorArrow = null;
    }  
    // The colors come from the constructor and belong to this dialog, so they are freed here along
    // with the cursors.
    if (whiteColor != null) {
      whiteColor.dispose();
    }
    if (this.greyColor != null) {
      this.greyColor.dispose();
    }
    // Widgets are disposed by the superclass after these resources are freed.
    return super.close();
  }

  @Override
  protected void okPressed() {
	  // The save runs before the dialog closes. The dialog stays open when
	  // createAnnotation showed an error box.
	  saveFailed = false;
	  createAnnotation();
	  if (!saveFailed) {
	    // On success the dialog closes with the OK code, which runs the disposal in close.
	    super.okPressed();
	  }
  }
}
