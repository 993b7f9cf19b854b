/*
 * Builds the wizard in which the user picks DDCL elements as Application Master graph inputs, then
 * turns the picks into entity IDs for the analysis. getWizard sets up one selection page, fed by a
 * collector with a fixed SQL query, and adds a path page when the test system property is set.
 * processWizardData then reads the wizard's selected resources and path. It stores them in the
 * analysis context under input_list and selected path, starting each ID with a project segment
 * built from the analysis's PROJECT_INFO.
 */
package com.ez.graphs.callgraph.am;

import com.ez.graphs.internal.Messages;
import com.ez.internal.id.EZEntityID;
import com.ez.mainframe.gui.filters.ProjectInputsFilter;
import com.ez.mainframe.gui.wizard.InputsWithSettingsPage;
import com.ez.mainframe.model.ProjectInfo;
import com.ez.report.application.model.DDCLElementInput;
import com.ez.report.application.ui.collectors.DDCLElementCollector;
import com.ez.report.application.ui.wizard.PrepareReportWizard;
import com.ez.report.application.ui.wizard.SelectPathPage;
import com.ez.workspace.analysis.AbstractAnalysis;
import com.ez.workspace.model.segments.EZSourceDDCLElementIDSg;
import com.ez.workspace.model.segments.EZSourceIDMSRecordIDSg;
import com.ez.workspace.model.segments.EZSourceIDMSSetIDSg;
import com.ez.workspace.model.segments.EZSourceProjectIDSg;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ApplicationMasterGraphInputsFilter extends ProjectInputsFilter 
{

	public static final String COPYRIGHT = "\n\n" + //$NON-NLS-1$
			"Licensed Materials - Property of IBM\n" + //$NON-NLS-1$
			"5737-B16\n" + //$NON-NLS-1$
			"\ufffd\ufffd Copyright IBM Corp. 2003, 2016.\n" + //$NON-NLS-1$
			"US Government Users Restricted Rights - Use, duplication or disclosure\n" + //$NON-NLS-1$
			"restricted by GSA ADP Schedule Contract with IBM Corp.\n\n"; //$NON-NLS-1$

	/**
	 * A new wizard is built and configured on every call.
	 */
	protected PrepareReportWizard getWizard()
	{
		PrepareReportWizard wizard = null;

		if (wizard == null)
		{
			wizard = new PrepareReportWizard();
			String wizardName = Messages.getString(ApplicationMasterGraphInputsFilter.class, "wizard.title"); //$NON-NLS-1$
			wizard.setWindowTitle(wizardName);

			InputsWithSettingsPage<DDCLElementInput> selectDDCLElementsPage = new InputsWithSettingsPage<DDCLElementInput>("ddcl elements for application master graph page", true, true);
			@SuppressWarnings("unchecked")
			DDCLElementCollector ddclElementsCollector = new DDCLElementCollector("EZViewer_IDMSX_View"); //$NON-NLS-1$
			// Only non-local elements are listed, ordered by type and then name. Elements of types
			// 3 and 10 are listed only when their name appears among the ElementName values of
			// cacheEZViewer_IDMSX_View, while the other listed types are taken as they are.
			ddclElementsCollector.setResourcesQuery("SELECT DDCLElement.Id, DDCLElement.Name, DDCLElement.DdsTypeId FROM DDCLElement WHERE DDCLElement.isLocal = 'false' AND (\t DDCLElement.DdsTypeId IN (4,11,12,14,16,24,25,26,27,28)\t or (\t\tDDCLElement.DdsTypeId IN (3,10) \t\tand DDCLElement.Name in (\t\t\tselect distinct ElementName from cacheEZViewer_IDMSX_View)\t ) ) ORDER BY DDCLElement.DdsTypeId, DDCLElement.Name"); //$NON-NLS-1$
			selectDDCLElementsPage.setResourcesCollector(ddclElementsCollector);

			selectDDCLElementsPage.setTitle(Messages.getString(ApplicationMasterGraphInputsFilter.class, "page.title")); //$NON-NLS-1$

			String limitGroupButtonText = Messages.getString(ApplicationMasterGraphInputsFilter.class, "limit.group.txt"); //$NON-NLS-1$
			String limitGraphLblText = Messages.getString(ApplicationMasterGraphInputsFilter.class, "limit.graph.btn.txt"); //$NON-NLS-1$
			// The limit group and limit graph texts are set together in one call, group text
			// first.
			selectDDCLElementsPage.setLimitGraphText(limitGroupButtonText, limitGraphLblText);

			selectDDCLElementsPage.setDescription(Messages.getString(ApplicationMasterGraphInputsFilter.class,
					"page.description")); //$NON-NLS-1$
			selectDDCLElementsPage.setLeftGroupLabel(Messages.getString(ApplicationMasterGraphInputsFilter.class,
					"av.object.type")); //$NON-NLS-1$
			selectDDCLElementsPage.setRightGroupLabel(Messages.getString(ApplicationMasterGraphInputsFilter.class,
					"sel.object.type")); //$NON-NLS-1$
			selectDDCLElementsPage.setErrMsgNoResource(Messages.getString(ApplicationMasterGraphInputsFilter.class,
					"err.message")); //$NON-NLS-1$
			wizard.addPage(selectDDCLElementsPage);

			// just for tests !
			if (System.getProperty("test") != null) //$NON-NLS-1$
			{
				SelectPathPage selectPathPage = new SelectPathPage("tests page"); //$NON-NLS-1$
				wizard.addPage(selectPathPage);
			}
		}
		return wizard;
	}

	@Override
	protected void processWizardData(final PrepareReportWizard wizard, final AbstractAnalysis analysis)
	{
		// The unchecked cast assumes the wizard's list holds DDCLElementInput objects.
		Collection<DDCLElementInput> selected = (Collection<DDCLElementInput>) wizard
				.getList("selected resources"); //$NON-NLS-1$

		List<EZEntityID> input_list = new ArrayList<EZEntityID>();
		ProjectInfo projectInfo = (ProjectInfo) analysis.getContextValue("PROJECT_INFO"); //$NON-NLS-1$
		// One project segment object is shared by every entity built in the loop below.
		EZSourceProjectIDSg prjIdSg = new EZSourceProjectIDSg(projectInfo);

		for (DDCLElementInput ddclElemenent : selected)
		{
			EZEntityID entity = new EZEntityID();
			entity.addSegment(prjIdSg);
			// 3: IDMS record, 10: IDMS set
			if (3 == ddclElemenent.getTypeCode().intValue())
			{
				EZSourceIDMSRecordIDSg idmsRecIdSg = new EZSourceIDMSRecordIDSg(ddclElemenent.getName());
				entity.addSegment(idmsRecIdSg);
			}
			else if (10 == ddclElemenent.getTypeCode().intValue())
			{
				EZSourceIDMSSetIDSg idmsIdSg = new EZSourceIDMSSetIDSg(ddclElemenent.getName());
				entity.addSegment(idmsIdSg);
			}
			// Every entity ends with the DDCL element segment, which carries the element's name,
			// type code and resource ID.
			EZSourceDDCLElementIDSg ddclElemIdSg = new EZSourceDDCLElementIDSg(ddclElemenent.getName(),
					ddclElemenent.getTypeCode(), ddclElemenent.getResourceID());
			entity.addSegment( ddclElemIdSg );
			input_list.add(entity);
		}

		// input_list is the same key that ApplicationMasterGraphAnalysis.getInputsFilter reads to
		// choose a filter.
		analysis.addContextValue("input_list", input_list); //$NON-NLS-1$
		analysis.addContextValue("selected path", wizard.getSelectedPath()); //$NON-NLS-1$
	}

}
