/*
 * Base for report selection wizards. Its values live in the inherited data map and are read and
 * written by property name. On finish it turns the chosen elements into report inputs and stores
 * them back in the map. Subclasses decide which input type each element becomes.
 */
package com.ez.reports.ui.selectiondialog;

import com.ez.internal.analysis.config.inputs.EZObjectType;
import com.ez.internal.id.EZEntityID;
import com.ez.workspace.analysis.dialog.filtereddialog.AbstractSelectionWizard;
import com.ez.workspace.analysis.dialog.filtereddialog.WizardResElem;
import com.ez.workspace.model.EZProject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class AbstractReportWizard extends AbstractSelectionWizard {

	public static final String COPYRIGHT = "\n\n" +
	"Licensed Materials - Property of Sample Vendor Ltd.\n" +
	"5737-B16\n" +
	"\ufffd\ufffd Copyright Sample Vendor Ltd. 2003, 2016.\n" +
	"US Government Users Restricted Rights - Use, duplication or disclosure\n" +
	"restricted by GSA ADP Schedule Contract with Sample Vendor Ltd.\n\n";
	
	public final static String PROGRAMS_PAGE_NAME = "programs page";
	
	/**
	 * Only the programs page can block finishing, through its own completeness; on any other page
	 * the wizard may always finish.
	 */
	public boolean canFinish() 
	{
		boolean ret = true;
		
		if (getContainer().getCurrentPage() == getPage(PROGRAMS_PAGE_NAME) )
		{
			ret = getContainer().getCurrentPage().isPageComplete();
		}	
		
		return ret;
	}
	
	@Override
	protected void finishAction() 
	{
		List inputs = new ArrayList();
		List inputEntityID = new ArrayList();
		WizardResElem reportElem;
		EZObjectType res;
		
		// The "selected programs" list is preferred and the output list is the fallback. With
		// neither, nothing is stored under "entityIDs" or "inputs4Report".
		List sel = getList("selected programs");
		if(sel == null)
			sel = (List)getOutputList();
		if(sel == null)
			return;

		Iterator iterator = sel.iterator();
		while(iterator.hasNext())
		{
			reportElem = (WizardResElem)iterator.next();
			
			// A project must already be stored under "ezProject" before finishing if any element
			// has a resource.
			EZProject project = (EZProject) getValue("ezProject");
			// Elements with a resource become typed inputs tied to the project's entity ID. Others
			// are added unchanged, so "inputs4Report" can mix types, and "entityIDs" covers only
			// the resource elements.
			if(reportElem.getResource() != null)
			{
				EZEntityID entID = project.getLightModelID(reportElem.getResource());
				res = createApplicableInputType(reportElem.getType());
				res.setEntID(entID);
				
				res.setContext(entID.getClass());
				res.setName(reportElem.getResource().getName());
				
				inputs.add(res);
				inputEntityID.add(entID);
			}
			else
			{
				inputs.add(reportElem);
			}
		}
		set("entityIDs", inputEntityID); 
		set("inputs4Report",inputs); 
	}

	/**
	 * Maps an element's type code to a new input object, which the caller then fills in.
	 */
	protected abstract EZObjectType createApplicableInputType(Integer type);

	public List getList(String property) 
	{
		List ret = null;
		
		ret = (List)data.get(property);
		
		return ret;
	}
	
	public Map getMap(String property)
	{
		return (Map)data.get(property);
	}
	
	public Object getValue(String property)
	{
		return data.get(property);
	}
	
	public void set(String property, Object value)
	{
		data.put(property, value);
	}

	/**
	 * The data map is emptied and dropped, so no getter or set may be called after close.
	 */
	public void close() {
		data.clear();
		data = null;
		super.dispose();
	}
	
}
