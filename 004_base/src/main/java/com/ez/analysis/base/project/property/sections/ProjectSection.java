/*
 * Shows read-only details of the selected project in a property tab: a resource type, its
 * environment and its location, each as a label beside a text field in a two-column grid.
 * setSectionInput stores the first selected element as the current project. refresh later copies
 * values from that project's info map into the fields, so createControls must run before refresh
 * touches the text fields.
 */
package com.ez.analysis.base.project.property.sections;

import com.ez.analysis.base.internal.Messages;
import com.ez.common.ui.guielements.TabType;
import com.ez.common.ui.properties.sections.AbstractEZSection;
import com.ez.mainframe.model.ProjectInfo;

import java.util.Map;
import java.util.Set;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProjectSection extends AbstractEZSection {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n" 
    + "5737-B16\n" 
    + "\ufffd\ufffd Copyright IBM Corp. 2003, 2017.\n"
    + "US Government Users Restricted Rights - Use, duplication or disclosure\n"
    + "restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	private static final Logger L = LoggerFactory.getLogger(ProjectSection.class);
	
	@Override
  public void createControls(Composite _parent, TabbedPropertySheetPage _aTabbedPropertySheetPage) {
    super.createControls(_parent, _aTabbedPropertySheetPage);    
    GridLayout grid = new GridLayout();
    // Two columns pair each label with its text field, in creation order.
    grid.numColumns = 2;
    composite.setLayout(grid);
    
    getWidgetFactory().createCLabel(composite, Messages.getString(ProjectSection.class, "label.resource.type"));
    // Read-only fields; only refresh changes their text.
    prjType = getWidgetFactory().createText(composite, Messages.getString(ProjectSection.class, "text.resource.type"), SWT.READ_ONLY);
    
    getWidgetFactory().createCLabel(composite, Messages.getString(ProjectSection.class, "label.environment"));
    txtEnvironment = getWidgetFactory().createText(composite, "", SWT.READ_ONLY);

    getWidgetFactory().createCLabel(composite, Messages.getString(ProjectSection.class, "label.location"));
    txtLocation = getWidgetFactory().createText(composite, "", SWT.READ_ONLY);
	}

  ProjectInfo pInfo;

  /**
   * display the properties of a mainframe project
   */
	public void refresh() {
		// Skips all updates when the inherited check disallows a refresh, leaving the fields as
		// they were.
		if (!allowRefresh()) {
			return;
	  }
  	// With no project or no info map, the resource type text is reset. Environment and
  	// location are cleared.
  	if(pInfo != null && pInfo.getInfo()!= null) {
      Map<String, Object> prop = pInfo.getInfo();
      // The name and mainframe flag are only logged at debug level; neither is shown in the
      // fields.
      Object prjName = prop.get("projectName");
			if (prjName != null) {
				Object hasMainframeConn = prop.get("onMainframe");
				L.debug(prjName.toString() 
								+ " hasMainframe=" 
								+ (hasMainframeConn != null? (Boolean) hasMainframeConn: "noMainfrConnection"));
			}
      // Both values are cast to String, so a non-String entry throws ClassCastException. The
      // resource type text is not changed on this path and keeps its earlier text.
      txtEnvironment.setText((String) prop.get("environment"));
      txtLocation.setText((String) prop.get("projectLocation"));
    } else {
    	prjType.setText(Messages.getString(ProjectSection.class, "resourceType.label"));
    	txtEnvironment.setText("");
    	txtLocation.setText("");
    }
	}

  private Text prjType;
	private Text txtEnvironment;
	private Text txtLocation;
  
	protected Set<TabType> getParentTabs() {
		return null;
	}

	protected boolean isShowingOtherTab(ISelection _selection) {
		return false;
	}

	protected void setSectionInput(IWorkbenchPart _part, ISelection _selection) {
		Object input = ((IStructuredSelection) _selection).getFirstElement();
		// A first element that is not a ProjectInfo throws ClassCastException; an empty selection
		// gives null, which makes refresh take the reset path.
		pInfo = (ProjectInfo) input;
	}
}
