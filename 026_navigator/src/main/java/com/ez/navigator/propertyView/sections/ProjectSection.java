/*
 * Read-only property section for a project that shows the project kind, a local/shared radio pair,
 * an ownership line and, for shared projects, the server host and port. setSectionInput stores the
 * first selected element. refresh computes the shared state into isShared and uses it to set
 * visibility, texts and the radio pair. A selection listener reads that same flag to put the
 * radios back after the user clicks them. createControls must run before refresh, because refresh
 * writes into the widgets it builds.
 */
package com.ez.navigator.propertyView.sections;

import com.ez.common.ui.guielements.TabType;
import com.ez.common.ui.properties.sections.AbstractEZSection;
import com.ez.navigator.utils.Messages;
import com.ez.workspace.model.EZProject;
import com.ez.workspace.model.EZWorkspace;
import com.ez.workspace.mu.client.Utils;
import com.ez.workspace.utils.EclipseProjectsUtils;

import java.util.Set;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

/**
 * Property section showing the type and the sharing state of a project.
 */
public class ProjectSection extends AbstractEZSection
{
   /**
    * The copyright statement.
    */
   public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp.\n5737-B16\n\ufffd\ufffd Copyright Example Corp. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n\n";

   protected Text labelText;

   private Text srvText;
   private Text portText;


   private Button localButton;
   private Button shButton;

   private CLabel lblOwner;

   /**
    * The shared state from the last refresh; the radio listener restores the buttons to match it.
    */
   private boolean isShared;

   private CLabel portLabel; 

   private CLabel srvLabel;
   @Override
   public void createControls(Composite parent, TabbedPropertySheetPage aTabbedPropertySheetPage)
   {
      // Unlike the other sections, the two-argument base call is used here; the base class
      // provides the composite.
      super.createControls(parent, aTabbedPropertySheetPage);
      GridLayout grid = new GridLayout();
      // Two columns: label and text share a row, and the two radio buttons share a row.
      grid.numColumns = 2;
      composite.setLayout(grid);

      getWidgetFactory().createCLabel(composite, Messages.getString(ProjectSection.class, "resource.type.label")); //$NON-NLS-1$
      labelText = getWidgetFactory().createText(composite, "", SWT.READ_ONLY); //$NON-NLS-1$

      // Both radios sit in the same composite, so SWT treats them as one group where selecting one
      // deselects the other.
      localButton = getWidgetFactory().createButton(composite, Messages.getString(ProjectSection.class, "localBtn.txt"), SWT.RADIO); //$NON-NLS-1$
      localButton.setLayoutData(new GridData());

      shButton = getWidgetFactory().createButton(composite, Messages.getString(ProjectSection.class, "shBtn.txt"), SWT.RADIO); //$NON-NLS-1$
      shButton.setLayoutData(new GridData());

      // the radio buttons only display the sharing state; user clicks are reverted
      shButton.addSelectionListener(new SelectionListener()
      {
         
         public void widgetDefaultSelected(SelectionEvent e)
         {
         }
         
         public void widgetSelected(SelectionEvent e)
         {
            // SWT radio buttons also fire selection on deselection, so this single listener on
            // shButton also catches a click on localButton and reverts it.
            if(isShared)
            {
               shButton.setSelection(true);
               localButton.setSelection(false);
            }
            else
            {
               shButton.setSelection(false);
               localButton.setSelection(true);
            }
         }
      });
      
      // Text is set in refresh; it spans both columns so it sits on its own row.
      lblOwner = getWidgetFactory().createCLabel(composite,"");
      GridData data = new GridData();
      data.horizontalSpan = 2;
      lblOwner.setLayoutData(data);

      srvLabel = getWidgetFactory().createCLabel(composite, Messages.getString(ProjectSection.class, "srvText.label")); //$NON-NLS-1$
      srvText = getWidgetFactory().createText(composite, "", SWT.READ_ONLY); //$NON-NLS-1$

      portLabel = getWidgetFactory().createCLabel(composite, Messages.getString(ProjectSection.class, "portText.label")); //$NON-NLS-1$
      portText = getWidgetFactory().createText(composite, "", SWT.READ_ONLY); //$NON-NLS-1$
   }

   public void refresh()
   {
      if (!allowRefresh())
         return;
      
      if (resource != null && resource.getType() == IResource.PROJECT)
      {
          IProject prj = resource.getProject();
          EZProject proj = EZWorkspace.getInstance().getPrjModel(prj);

          // Stored in the field before the widgets are updated, because the radio listener depends
          // on this value.
          isShared = Utils.isProjectShared(prj);

          if(isShared)
          {
              // Server details appear only for shared projects; for local projects they are hidden
              // and their texts cleared so stale values don't remain.
              srvText.setVisible(true);
              portText.setVisible(true);
              portLabel.setVisible(true);
              srvLabel.setVisible(true);
              String server = EclipseProjectsUtils.getProjectServer(prj);
              // A missing server becomes an empty string, which is both displayed and passed to
              // the port lookup.
              server = (server == null? "":server);
              srvText.setText(server);

              int port = EclipseProjectsUtils.getProjectServerPort(prj, server);
              // The port number is shown in decimal, for example 5000 becomes "5000".
              String portTxt = Integer.toString(port);
              portText.setText(portTxt);


              // The ownership line shows one of two localized messages depending on whether the
              // current user owns the shared project.
              boolean owner = Utils.isOwner(prj);
              if(owner)
                  lblOwner.setText(Messages.getString(ProjectSection.class, "owner.label"));
              else
                  lblOwner.setText(Messages.getString(ProjectSection.class, "notOwner.label"));
          }
          else
          {
              srvText.setVisible(false);
              portText.setVisible(false);
              portLabel.setVisible(false);
              srvLabel.setVisible(false);
              srvText.setText("");
              portText.setText("");
              lblOwner.setText("");
          }

          // The radios mirror isShared: a shared project selects shButton and deselects
          // localButton, and a local project does the reverse.
          localButton.setSelection(!isShared);
          shButton.setSelection(isShared);
          
          EZProject abapPrj = null;
          // A project with no model shows an empty kind.
          if(proj != null && proj instanceof EZProject)
             abapPrj = proj;
    
         if(abapPrj != null)
         {
           // The kind text always comes from the model's string for kind 0, whichever project is
           // selected.
           String strKind = abapPrj.getStringTypeByKind(0);
           labelText.setText(strKind);
         }
         else
         {
            labelText.setText(""); //$NON-NLS-1$
         }
      }
      else
         labelText.setText(Messages.getString(ProjectSection.class, "resourceType.label")); //$NON-NLS-1$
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
