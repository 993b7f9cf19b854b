/*
 * Read-only property section showing a project's SQL connection settings as label and text pairs
 * in a two-column grid. createControls builds the widgets, and setSectionInput stores the first
 * selected element as the resource. refresh reads host, port, user, instance and database name
 * through Utils and writes them into the text fields, but only when the resource is a project. The
 * text fields must therefore exist, through createControls, before refresh runs.
 */
package com.ez.navigator.propertyView.sections;

import com.ez.common.ui.guielements.TabType;
import com.ez.common.ui.properties.sections.AbstractEZSection;
import com.ez.internal.utils.Utils;
import com.ez.navigator.utils.Messages;

import java.util.Set;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

/**
 * Property section showing the database connection settings of a project.
 */
public class DatabaseSection extends AbstractEZSection
{
   /**
    * The copyright statement.
    */
   public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp.\n5737-B16\n\ufffd\ufffd Copyright Example Corp. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n\n";

   private CLabel lblServerType;
   private Text txtServerType;
   private CLabel srvHostLabel;
   private Text srvHostText;
   private CLabel srvPortLabel;
   private Text srvPortText;
   private CLabel userNameLabel;
   private Text userNameText;
   private CLabel instanceNameLabel;
   private Text instanceName;
   private CLabel databaseNameLabel;
   private Text databaseNameText;


   @Override
   public void createControls(Composite parent, TabbedPropertySheetPage aTabbedPropertySheetPage)
   {
      // The base class creates the composite that every widget below is placed in.
      super.createControls(parent, aTabbedPropertySheetPage, true);
      // Two columns put each CLabel and its Text on one row, because the widgets are added in
      // label, text order and fill the rows left to right.
      GridLayout grid = new GridLayout();
      grid.numColumns = 2;
      composite.setLayout(grid);
      GridData gd = new GridData();
      lblServerType = getWidgetFactory().createCLabel(composite, Messages.getString(DatabaseSection.class, "serverType.label")); //$NON-NLS-1$
      txtServerType = getWidgetFactory().createText(composite, "", SWT.READ_ONLY); //$NON-NLS-1$
      // The text fields get a fixed width hint of 100 pixels.
      gd.widthHint = 100;
      txtServerType.setLayoutData(gd);

      srvHostLabel = getWidgetFactory().createCLabel(composite, Messages.getString(DatabaseSection.class, "srvHost.label")); //$NON-NLS-1$
      srvHostText = getWidgetFactory().createText(composite, "", SWT.READ_ONLY); //$NON-NLS-1$
      // A new GridData for each control, because SWT layout data must not be shared between
      // controls.
      gd = new GridData();
      gd.widthHint = 100;
      srvHostText.setLayoutData(gd);

      srvPortLabel = getWidgetFactory().createCLabel(composite, Messages.getString(DatabaseSection.class, "srvPort.label")); //$NON-NLS-1$
      srvPortText = getWidgetFactory().createText(composite, "", SWT.READ_ONLY); //$NON-NLS-1$
      gd = new GridData();
      gd.widthHint = 100;
      srvPortText.setLayoutData(gd);

      userNameLabel = getWidgetFactory().createCLabel(composite, Messages.getString(DatabaseSection.class, "userName.label")); //$NON-NLS-1$
      userNameText = getWidgetFactory().createText(composite, "", SWT.READ_ONLY); //$NON-NLS-1$
      gd = new GridData();
      gd.widthHint = 100;
      userNameText.setLayoutData(gd);

      instanceNameLabel = getWidgetFactory().createCLabel(composite, Messages.getString(DatabaseSection.class, "instanceName.label")); //$NON-NLS-1$
      instanceName = getWidgetFactory().createText(composite, "", SWT.READ_ONLY); //$NON-NLS-1$
      gd = new GridData();
      gd.widthHint = 100;
      instanceName.setLayoutData(gd);

      databaseNameLabel = getWidgetFactory().createCLabel(composite, Messages.getString(DatabaseSection.class, "databaseName.label")); //$NON-NLS-1$
      databaseNameText = getWidgetFactory().createText(composite, "", SWT.READ_ONLY); //$NON-NLS-1$
      gd = new GridData();
      // The last field gets a minimum width of 112 and takes the extra horizontal space, so it
      // stretches with the view while the others keep their 100-pixel hint.
      gd.minimumWidth = 112;
      gd.grabExcessHorizontalSpace = true;
      databaseNameText.setLayoutData(gd);
   }

   public void refresh()
   {
      // The base class decides whether a refresh may run now; if not, the fields keep their
      // current text.
      if (!allowRefresh())
         return;
      
      // Only projects carry these settings; for any other resource the fields keep whatever they
      // last showed.
      if (resource != null && resource.getType() == IResource.PROJECT)
      {
           IProject prj = resource.getProject();
      {
      // The server type is a fixed value and is not read from the project.
      String serverType = "sqlServer";
          String serverHost = Utils.getProjectSQLHost(prj);
          // Each missing setting becomes an empty string, because SWT Text.setText rejects null.
          serverHost = (serverHost == null? "":serverHost);
          String serverPort = Utils.getProjectSQLPort(prj);
          serverPort = (serverPort == null? "":serverPort);
          String user = Utils.getProjectSQLUser(prj);
          user = (user == null? "":user);
          String instanceName = Utils.getProjectSQLInstance(prj);
          instanceName = (instanceName == null? "":instanceName);
          String dbName = Utils.getProjectDB(prj);
          dbName = (dbName == null? "":dbName);
        txtServerType.setText(serverType);

        srvHostText.setText(serverHost);

        srvPortText.setText(serverPort);

        userNameText.setText(user);

        // this. selects the Text field, which the local String of the same name would otherwise
        // hide.
        this.instanceName.setText(instanceName);
        
        databaseNameText.setText(dbName);
        // Resizes the parent to its preferred size so the new text lengths fit.
        databaseNameText.getParent().pack();
      }}
   }

   @Override
   protected Set<TabType> getParentTabs()
   {
      // The base-class hook gets null here.
      return null;
   }

   @Override
   protected boolean isShowingOtherTab(ISelection selection)
   {
      // Always reports false to the base class.
      return  false;
   }

   @Override
   protected void setSectionInput(IWorkbenchPart part, ISelection selection)
   {
      // Expects a structured selection whose first element is an IResource; an empty selection
      // gives a null resource, which refresh then skips.
      Object input = ((IStructuredSelection) selection).getFirstElement();
      resource = (IResource) input;
   }
}
