/*
 * Read-only property section that shows a folder's kind as reported by its project's EZ model, in
 * one label and text row placed with form attachments. setSectionInput stores the first selected
 * element, and refresh turns it into display text and then makes the composite and its enclosing
 * containers visible. The file also has context-menu helpers. makeActions builds two actions that
 * open an information dialog. hookContextMenu attaches a menu manager to the composite that is
 * refilled from those actions each time it shows, so makeActions must run before the menu first
 * appears.
 */
package com.ez.navigator.propertyView.sections;

import com.ez.common.ui.guielements.TabType;
import com.ez.common.ui.properties.sections.AbstractEZSection;
import com.ez.navigator.utils.Messages;
import com.ez.workspace.model.EZProject;
import com.ez.workspace.model.EZWorkspace;

import java.util.Set;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

/**
 * Property section showing the resource type of a folder.
 */
public class FolderSection extends AbstractEZSection
{
   /**
    * The copyright statement.
    */
   public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp.\n5737-B16\n\ufffd\ufffd Copyright Example Corp. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n\n";

   protected Text labelText;
   private Action action1;

   private Action action2;
   private MenuManager menuMgr;

   @Override
   public void createControls(Composite parent, TabbedPropertySheetPage aTabbedPropertySheetPage)
   {
      super.createControls(parent, aTabbedPropertySheetPage, true);
      
      labelText = getWidgetFactory().createText(composite, "", SWT.READ_ONLY); //$NON-NLS-1$
      FormData data = new FormData();
      // The text starts 105 pixels from the left edge, stretches to the right edge and sits 4
      // pixels from the top; the label fills that 105-pixel gap.
      data.left = new FormAttachment(0, 105);
      data.right = new FormAttachment(100, 0);
      data.top = new FormAttachment(0, 4);
      labelText.setLayoutData(data);
      
      CLabel labelLabel = getWidgetFactory().createCLabel(composite, Messages.getString(FolderSection.class, "resource.type.label")); //$NON-NLS-1$
      data = new FormData();
      data.left = new FormAttachment(0, 0);
      // The label ends 5 pixels left of the text and is centred vertically on it.
      data.right = new FormAttachment(labelText, -5);
      data.top = new FormAttachment(labelText, 0, SWT.CENTER);
      labelLabel.setLayoutData(data);
   }

   public void refresh()
   {
      if (!allowRefresh())
         return;
      
      // Non-folders show the literal "resource"; folders in a project with no model show an empty
      // string.
      if (resource != null && resource.getType() == IResource.FOLDER)
      {
      IProject prj = resource.getProject();
      EZProject proj = EZWorkspace.getInstance().getPrjModel(prj);
      if( proj != null )
      {
        // The model gives a numeric kind for the folder and then turns it into display text; a
        // kind with no string (null) shows the localized fallback label instead.
        int kind = proj.getResourceType(resource, null, true);
        String strKind = proj.getStringTypeByKind(kind);
        if( strKind == null )
           strKind = Messages.getString(FolderSection.class, "label.text"); //$NON-NLS-1$
        labelText.setText(strKind);
      }
      else
         labelText.setText(""); //$NON-NLS-1$
      }
      else
         labelText.setText("resource"); //$NON-NLS-1$

      // Forces the composite and six levels of its ancestors visible, so the section appears even
      // if an enclosing container was hidden; this needs at least six ancestors above the
      // composite.
      if(composite != null && !composite.isDisposed())
      {
         composite.setVisible(true);
         
         composite.getParent().setVisible(true);
         composite.getParent().getParent().setVisible(true);
         composite.getParent().getParent().getParent().setVisible(true);
         composite.getParent().getParent().getParent().getParent().setVisible(true);
         composite.getParent().getParent().getParent().getParent().getParent().setVisible(true);
         composite.getParent().getParent().getParent().getParent().getParent().getParent().setVisible(true);
      }
   }
   
   private void hookContextMenu() {
      // setRemoveAllWhenShown clears the menu before each showing, so the listener rebuilds it
      // from scratch; without it the items would pile up on every open.
      menuMgr = new MenuManager("#FolderMenu"); //$NON-NLS-1$
      menuMgr.setRemoveAllWhenShown(true);
      menuMgr.addMenuListener(new IMenuListener() {
         public void menuAboutToShow(IMenuManager manager) {
            fillContextMenu(manager);
         }
      });
      Menu menu = menuMgr.createContextMenu(composite);
      composite.setMenu(menu);

      // Registering with the part's site lets other contributions add to the menu; this is skipped
      // when there is no part.
      if( getPart() != null )
         getPart().getSite().registerContextMenu(menuMgr, page.getSite().getSelectionProvider());
   }
   
   private void fillContextMenu(IMenuManager manager) {
      manager.add(action1);
     manager.add(action2);
      // "additions" is the standard group id where contributed menu items are inserted.
      manager.add(new Separator("additions")); //$NON-NLS-1$
   }

   /**
    * Both actions only open an information dialog and use the same shared workbench image.
    */
   private void makeActions() {
      action1 = new Action() {
         public void run() {
            showMessage("Action 1 executed for folder"); //$NON-NLS-1$
         }
      };
      action1.setText("Action 1"); //$NON-NLS-1$
      action1.setToolTipText("Action 1 tooltip"); //$NON-NLS-1$
      action1.setImageDescriptor(PlatformUI.getWorkbench().
            getSharedImages().getImageDescriptor("IMG_OBJS_INFO_TSK")); //$NON-NLS-1$
      
      action2 = new Action() {
         public void run() {
            showMessage("Action 2 executed for folder"); //$NON-NLS-1$
         }
      };
      action2.setText("Action 2"); //$NON-NLS-1$
      action2.setToolTipText("Action 2 tooltip"); //$NON-NLS-1$
      action2.setImageDescriptor(PlatformUI.getWorkbench().
            getSharedImages().getImageDescriptor("IMG_OBJS_INFO_TSK")); //$NON-NLS-1$
   }

   /**
    * The dialog is parented to the composite's shell, so the composite must exist and not be
    * disposed.
    */
   private void showMessage(String message) {
      MessageDialog.openInformation(
            composite.getShell(),
            "folder section", //$NON-NLS-1$
            message);
   }
   

   @Override
   protected Set<TabType> getParentTabs()
   {
      return null;
   }

   @Override
   protected boolean isShowingOtherTab(ISelection selection)
   {
      return  false;
   }

   @Override
   protected void setSectionInput(IWorkbenchPart part, ISelection selection)
   {
      // Expects a structured selection whose first element is an IResource; an empty selection
      // leaves resource null, which refresh handles.
      Object input = ((IStructuredSelection) selection).getFirstElement();
      resource = (IResource) input;
   }
   
}
