/*
 * Eclipse property page that shows, for each resource kind of a project, the folders assigned to
 * it, and lets the user add or remove them. init reads the project info's kind-to-folders map,
 * keeps one BubbleEZProjectInfo per kind, and puts each kind's name in the left table. Selecting a
 * kind fills the right list with that kind's folders and records the kind in
 * currentLeftSelectionIntKind. Add opens MultipleFoldersDialog, and refresh applies its result;
 * Remove deletes the selected folders. Both save through saveInfo(false) only when something
 * changed, and editing is enabled only when isEditable holds.
 */
package com.ez.workspace.preferences.pages;

import com.ez.workspace.model.EZProject;
import com.ez.workspace.model.EZProjectInfo;
import com.ez.workspace.model.EZWorkspace;
import com.ez.workspace.mu.client.Utils;
import com.ez.workspace.preferences.pages.foldersdialog.MultipleFoldersDialog;
import com.ez.workspace.preferences.pages.foldersdialog.TreeSelection;
import com.ez.workspace.ui.internal.Messages;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.dialogs.PropertyPage;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProjectPropertiesPage extends PropertyPage 
{
  private static final Logger L = LoggerFactory.getLogger( ProjectPropertiesPage.class );
  /**
   * Holds one row per kind name. It stays null when the project is missing or closed, so
   * manageButtons and init test it before use.
   */
  private Table leftList;
  private List rightList;
  private Button addButton, remButton;
  /**
   * Name of the kind whose folders the right list shows. Names are compared ignoring case, so
   * clicking the same row again does not rebuild the list.
   */
  private String currentLeftSelection;
  /**
   * Stays -1 until a kind is matched. refresh and the Remove listener edit this kind, so it must
   * agree with what the right list shows.
   */
  private int currentLeftSelectionIntKind = -1;

  static public final String COPYRIGHT = 
      "\n\nLicensed Materials - Property of Example Vendor Ltd.\n5737-B16\n\ufffd\ufffd Copyright Example Vendor Ltd. 2003, 2018.\n" +
      "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
      "restricted by GSA ADP Schedule Contract with Example Vendor Ltd.\n\n";
  /**
   * ezInfo and ezProject are set only by init, and only when both the project model and its info
   * exist; otherwise they stay null.
   */
  private EZProjectInfo ezInfo;
  private EZProject ezProject;
  /**
   * One bubble per key of the info's map. Each bubble keeps the Set that info.getList returned
   * when init ran.
   */
  java.util.List<BubbleEZProjectInfo> listOfBubbles;
  

  /**
   * Reacts only to events from leftList. With several rows selected only the first counts. For
   * example, clicking a row whose name differs from currentLeftSelection clears the right list and
   * refills it with that kind's folders.
   */
  private SelectionListener selectionListenerLeft = new SelectionAdapter () {
    public void widgetSelected(SelectionEvent e) {
      Widget widget = e.widget;
      if( widget instanceof Table )
      {
        Table li = (Table) widget;
        if( li.equals(leftList))
        {
          TableItem[] selection = leftList.getSelection(); 
          leftList.getSelectionIndices();
          String result = "";
          if( selection != null && selection.length > 0 )
          {
            result = selection[0].getText();
            if( currentLeftSelection == null || (currentLeftSelection != null && !currentLeftSelection.equalsIgnoreCase( result)) )
            {
              currentLeftSelection = result;  // update right folder panel
              rightList.removeAll();
              // Every bubble whose name matches contributes folders, and
              // currentLeftSelectionIntKind ends as the kind of the last match.
              for (Iterator<BubbleEZProjectInfo> iterator = listOfBubbles.iterator(); iterator.hasNext();) 
              {
                BubbleEZProjectInfo bub = iterator.next();
                if( result.equalsIgnoreCase(bub.getKindName()))
                {
                  currentLeftSelectionIntKind = bub.getKind();
                  Set setOfFolders = bub.getFolders();
                  for (Iterator itUB = setOfFolders.iterator(); itUB.hasNext();) 
                  {
                    String fold = (String) itUB.next();
                    addFolders( fold);
                  }
                }
              }              
            }
          }
          // Runs even when the selection is unchanged or empty, so the buttons always follow the
          // current selections.
          manageButtons ();
        }
      }
    }
  };
  /**
   * Does nothing unless a kind row is selected. It wraps each root folder of the project in a
   * TreeSelection and hands them, with the selected kind, to the dialog. The page is refreshed
   * only when the dialog closes with OK.
   */
  private SelectionListener selectionListenerAddBut = new SelectionAdapter()
  {
    public void widgetSelected(SelectionEvent e)
    {
      if( leftList.getSelectionCount() > 0 )
      {
        Set<IResource> allFolders = ezProject.getRootFolders();
        Set<TreeSelection> selection = new HashSet<TreeSelection>();
        Iterator<IResource> it = allFolders.iterator();
        while( it.hasNext())
        {
          IResource res = it.next();
          TreeSelection sel = new TreeSelection( res, 0 );
          selection.add( sel );
        }
        // getSelectionKind also updates currentLeftSelectionIntKind, so refresh later edits the
        // kind the dialog was opened for.
        int kind = getSelectionKind();
        MultipleFoldersDialog dialog = new MultipleFoldersDialog(ezProject, ezInfo, selection.toArray( new TreeSelection[]{}), getShell(), kind);
        if (dialog.open() == Window.OK)
        {
          ProjectPropertiesPage.this.refresh (dialog.getInsertedElements());
        }
      }
    }
  };
  
  /**
   * Returns the kind of the bubble whose name matches the first selected row, ignoring case. It
   * returns -1 when nothing is selected or no name matches, and the last match wins when several
   * do.
   */
  private int getSelectionKind()
  {
    int result = -1;
    TableItem[] item = leftList.getSelection();
    if( item != null && item.length > 0 )
    {
      String theSel = item[ 0 ].getText();
      for (BubbleEZProjectInfo bubble : listOfBubbles)
      {        
        if( theSel.equalsIgnoreCase(bubble.getKindName()))
        {
          currentLeftSelectionIntKind = bubble.getKind();
          result = currentLeftSelectionIntKind;
        }
      }      
    }
    return result;
  }
  
  /**
   * A selection in the right list only changes whether Remove is enabled.
   */
  private SelectionListener selectionListenerRight = new SelectionAdapter ()  
  {
    public void widgetSelected(SelectionEvent e) 
    {
      Widget widget = e.widget;
      if( widget instanceof List )
      {
        List li = (List) widget;
        if( li.equals(rightList))
        {
          manageButtons ();
        }
      }
    }
  };

  /**
   * Each button is enabled only when its list has a selection and the project is editable. The
   * null checks cover pages built without lists, where the buttons were never created either.
   */
  private void manageButtons ()
  {
    if( rightList != null )
    {
      remButton.setEnabled( rightList.getSelectionCount() > 0 && isEditable() );
    }
    if( leftList != null )
    {
      addButton.setEnabled( leftList.getSelectionCount() > 0 && isEditable() );      
    }
  }  
 
  /**
   * Treats the dialog result as the complete new folder set for the current kind. hasChanged
   * starts true when the kind already had folders, because cleanForKind alters them. For example,
   * a kind holding one folder with an empty dialog result still saves, while an empty kind with an
   * empty result saves nothing.
   */
  private void refresh(java.util.List insertedElements) 
  {
    int kind = currentLeftSelectionIntKind;
    boolean hasChanged = !ezInfo.getList( kind ).isEmpty();
    ezInfo.cleanForKind( kind );
    rightList.removeAll();
    
    for (Iterator iterator = insertedElements.iterator(); iterator.hasNext();) 
    {
      TreeSelection sel = (TreeSelection) iterator.next();
      IResource res = sel .getResource();
      // The folder is stored and shown as its project-relative path in portable form, the same
      // strings the right list and getList use.
      IPath path = res.getProjectRelativePath();
      String folder = path.toPortableString();
      // The contains check skips a folder the dialog returns twice. Saving happens only when
      // folders were cleared or at least one folder was added.
      Set set = ezInfo.getList( kind );
      if (!set.contains( folder ))
      {
        ezInfo.addFolder( folder, kind );
        addFolders (folder);
        hasChanged = true;
      }
    }
    if (hasChanged)
    {
      ezProject.saveInfo (false);
    }
  }
    
  /**
   * A missing project, or one that is not open, gets a single message label on the parent.
   * Otherwise a three-column grid gets a header row (two titles and a blank cell), then the left
   * column, the right column and the buttons.
   */
  protected Control createContents(Composite parent)  
  {  
    Composite base = createBaseComposite(parent);
    IProject project = getProject();
    Label result = null;
  
    if (project == null)
    {
      result = new Label(parent,SWT.NULL);
      String msg = Messages.getString( ProjectPropertiesPage.class, "bad.nature" );
      result.setText( msg );
    }
    else if (!project.isOpen()) 
    {
      result = new Label(parent, SWT.NULL);
      String msg = Messages.getString( ProjectPropertiesPage.class, "changing.project.prop" );
      result.setText( msg );
    }
    else
    {
      result = new Label(base,SWT.NULL);
      String text = Messages.getString( ProjectPropertiesPage.class, "left.list.title" );
      result.setText(text);
      result = new Label(base,SWT.NULL);
      text = Messages.getString( ProjectPropertiesPage.class, "right.list.title" );
      result.setText(text);
      result = new Label(base,SWT.NULL);
      // The blank label fills the header cell above the buttons column, so the lists and buttons
      // start on the second row.
      result.setText( "" );
  
      Composite leftColumn = createCompositeLeftColumn(base);
      Composite rightColumn = createCompositeRightColumn(base);

      createLeftList(leftColumn);
      createRightList(rightColumn);
      createCompositeButtons(base);
    }
    if (result != null)
    {
      Dialog.applyDialogFont(result);
    }
    // init runs in every case. Without lists it only updates the buttons and returns.
    init();
    return base;
  }
  
  /**
   * Adds one left-table row with the kind's image when the project supplies one. Calls are ignored
   * after the table is disposed.
   */
  public void addResourceType(String type, int kind )
  {
    if( leftList.isDisposed() )
    {
      return;
    }
    Image image = null;
    image = ezProject.getImage4Type ( kind );
    TableItem item = new TableItem( leftList, SWT.NONE );
    item.setText( type );
    if (image != null)
    {
      item.setImage( image );
    }
  }

  /**
   * Only appends to the right list; the caller must keep ezInfo in step.
   */
  public void addFolders(String folder)
  {
    rightList.add( folder );
  }
  
  // Creates the base composite with three columns
  private Composite createBaseComposite(Composite parent)  
  {  
    GridLayout layout;  
    GridData data;  
    Composite base;  
  
    layout = new GridLayout();  
    // The columns are the left list, the right list and the buttons, matching the header row of
    // three labels.
    layout.numColumns = 3;
    data = new GridData(GridData.FILL_BOTH);
    data.horizontalSpan = 2;
    base = new Composite(parent, SWT.SINGLE);  
    base.setLayout(layout);  
    base.setLayoutData(data);  
  
    return base;  
  }  
    
  private Composite createCompositeLeftColumn(Composite parent)  
  {  
    GridLayout layout;  
    GridData data;  
    Composite base;  
  
    layout = new GridLayout();  
    layout.numColumns = 1;
    layout.marginWidth = 0;
    data = new GridData(GridData.FILL_BOTH);
    data.horizontalSpan = 1;
    base = new Composite(parent, SWT.SINGLE);  
    base.setLayout(layout);  
    base.setLayoutData(data);  
  
    return base;  
  }

  private Composite createCompositeButtons(Composite parent)  
  {  
    GridLayout layout;  
    GridData data;  
    Composite base;
  
    layout = new GridLayout();  
    layout.numColumns = 1;
    layout.marginWidth = 0;
    data = new GridData(GridData.FILL_VERTICAL);
    data.horizontalSpan = 1;
    base = new Composite(parent, SWT.SINGLE);  
    base.setLayout(layout);  
    base.setLayoutData(data);
    
    addButton = new Button( base, SWT.PUSH );
    String text = Messages.getString( ProjectPropertiesPage.class, "add.button" );
    addButton.setText(text);
    addButton.addSelectionListener(selectionListenerAddBut);
    GridData dataText = new GridData (GridData.HORIZONTAL_ALIGN_FILL);
    addButton.setLayoutData (dataText);
    
    remButton = new Button( base, SWT.PUSH );
    text = Messages.getString( ProjectPropertiesPage.class, "remove.button" );
    remButton.setText(text);
    data = new GridData (GridData.HORIZONTAL_ALIGN_BEGINNING);
    data.verticalAlignment = GridData.BEGINNING;
    remButton.setLayoutData (data);
    remButton.addSelectionListener(selectionListenerRemButton);
    return base;  
  } 
  
  /**
   * Each selected folder is removed directly from the Set returned by ezInfo.getList for the
   * current kind. A folder missing from that set is still dropped from the list, and a warning is
   * logged. The info is saved only when at least one folder was found in the set.
   */
  private SelectionListener selectionListenerRemButton = new SelectionAdapter()
  {
    public void widgetSelected(SelectionEvent e) 
    {
      if( rightList.getSelectionCount() > 0 )
      {
        String[] selection = rightList.getSelection();
        int kind = currentLeftSelectionIntKind;
        boolean hasChanged = false;
        for (String sel : selection)
        {
          Set set = ezInfo.getList( kind );
          if( set.contains( sel ))
          {
            set.remove( sel );
            rightList.remove( sel );
            hasChanged = true;
          }
          else
          {
            rightList.remove( sel );
            L.warn( "error occurred while synchronizing kind folders" );
          }         
        }
        if (hasChanged)
        {
          ezProject.saveInfo (false);
        }
        manageButtons ();
      }
    }
  };

  private Composite createCompositeRightColumn(Composite parent)  
  {  
    GridLayout layout;  
    GridData data;  
    Composite base;  
  
    layout = new GridLayout();
    layout.numColumns = 2;
    layout.marginWidth = 0;
    data = new GridData(GridData.FILL_BOTH);  
    data.horizontalSpan = 1;
    base = new Composite(parent, SWT.SINGLE);  
    base.setLayout(layout);  
    base.setLayoutData(data);  
  
    return base;  
  }
  
  private void createLeftList(Composite parent)  
  {
    // SWT.MULTI allows several rows, but the listeners and getSelectionKind use only the first
    // selected one.
    leftList = new Table( parent, SWT.MULTI | SWT.BORDER );
    GridData data = new GridData(GridData.FILL_BOTH);
    data.grabExcessHorizontalSpace = true;
    data.grabExcessVerticalSpace = true;
    leftList.setLayoutData(data);
  }
  
  private void createRightList(Composite parent)  
  {
    rightList = new List( parent, SWT.V_SCROLL | SWT.H_SCROLL | SWT.MULTI | SWT.BORDER );
    GridData data = new GridData(GridData.FILL_BOTH);
    rightList.setLayoutData(data);
  }

  
  /**
   * Listeners are attached only once the lists exist. The bubbles and the left rows are then built
   * from the project model's info, and ezProject and ezInfo are set at the same time.
   */
  private void init()
  {
    manageButtons ();
    // the lists only exist for an open project
    if (leftList == null || rightList == null)
    {
      return;
    }
    leftList.addSelectionListener (selectionListenerLeft);
    rightList.addSelectionListener (selectionListenerRight);
    IProject iproject = getProject ();
    EZProject ezproject = EZWorkspace.getInstance ().getPrjModel (iproject);
    if (ezproject != null)
    {
      EZProjectInfo info = ezproject.getInfo ();
      if (info != null)
      {
        Map allLists = info.getAllLists();
        Integer[] kinds = null;
        if (allLists != null && !allLists.isEmpty())
        {
          // The left rows follow the iteration order of the map's key set.
          kinds = (Integer[]) allLists.keySet().toArray( new Integer[]{} );
        }
        else
        {
          kinds = new Integer[]{};
        } 
        listOfBubbles = new ArrayList<BubbleEZProjectInfo>();
        ezProject = ezproject;
        ezInfo = info;
        for (Integer oneKind : kinds)
        {
          Set categ = info.getList( oneKind );
          BubbleEZProjectInfo bubble = new BubbleEZProjectInfo( oneKind, categ );
          String name = ezproject.getStringTypeByKind( oneKind );
          bubble.setKindName( name );
          listOfBubbles .add( bubble );
          String nameOfKind = ezproject.getStringTypeByKind( oneKind );
          // A kind with a null name still gets a bubble but no row, so it can never be selected.
          if (nameOfKind != null)
          {
            addResourceType( nameOfKind, oneKind );
          }
        }
      }
    }
  }
  
  /**
   * add message and enable/disable buttons if the project properties belongs to a non-owner user
   */
  @Override
  public void createControl(Composite parent)
  {
    // The Apply and Defaults buttons exist only after the superclass has built the page, so they
    // are changed afterwards.
    super.createControl(parent);
    boolean isOwner = isEditable();
    if (!isOwner)
    {
      setMessage (Messages.getString (ProjectPropertiesPage.class, "ownerMsg.txt"), WARNING);
    }
    getApplyButton().setEnabled (isOwner);
    getDefaultsButton().setEnabled (isOwner);
  }

  /**
   * The project can be edited if it is not shared or the current user owns it.
   * @return true if the project can be edited
   */
  private boolean isEditable()
  {
    IProject iPrj = getProject();
    return !Utils.isProjectShared(iPrj) || Utils.isOwner(iPrj);
  }

  /**
   * Returns null when the page element is not an IProject; createContents then shows the
   * bad-nature message.
   */
  private IProject getProject ()
  {
    IAdaptable adaptable = getElement ();
    if (adaptable instanceof IProject)
    {
      return (IProject) adaptable;
    }
    else
    {
      return null;
    }
  }
  
  /**
   * Pairs a kind with its display name and folder set for lookups by name. The int constructor and
   * the int setter box the value into an Integer.
   */
  static class BubbleEZProjectInfo implements Serializable
  {
    private Integer kind; 
    private String kindName;
    private Set folders;
    
    public BubbleEZProjectInfo( Integer kin, Set fold )
    {
      kind = kin;
      folders = fold;
    }
    public BubbleEZProjectInfo( int kin, Set fold )
    {
      kind = new Integer (kin); 
      folders = fold;
    }
    
    public void setKindName(String name)
    {
      kindName = name;
    }
    public String getKindName()
    {
      return kindName;
    }
    
    public void setKind( int kin ){ kind = new Integer (kin); }
    public void setFolders( Set fold ){ folders = fold; }
    public void setKind( Integer kin ){ kind = kin; }
    
    public Integer getKind(){ return kind; }
    public Set getFolders(){ return folders; }
  }
}
