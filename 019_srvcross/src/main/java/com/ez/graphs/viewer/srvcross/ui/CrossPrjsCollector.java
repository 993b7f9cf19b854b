/*
 * Offers the available cross projects for selection. It gathers the names of non-Eclipse projects
 * from the projects service and asks CrossUtils which of them are cross projects. Each returned
 * triplet is wrapped in a CrossPrjInputGUI. Entries whose name is in the preselection list go into
 * selPrjs, and the rest are what collect returns. Because of this, getSelPrjs only has content
 * after collect has run.
 */
package com.ez.graphs.viewer.srvcross.ui;

import com.ez.analysis.base.projects.service.IProjectsService;
import com.ez.common.ui.listselection.Listable;
import com.ez.internal.utils.ServiceUtils;
import com.ez.internal.utils.Triplet;
import com.ez.mainframe.model.ProjectInfo;
import com.ez.report.application.ui.collectors.ResourcesCollector;
import com.ibm.ad.srvcross.core.utils.CrossUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Collect any available cross projects from CCS
 *
 */
public class CrossPrjsCollector implements ResourcesCollector {

	public static final String COPYRIGHT = "Licensed Materials - Property of IBM\n5737-B16\n\ufffd\ufffd Copyright IBM Corp. 2003, 2019.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with IBM Corp.";

	private static final Logger L = LoggerFactory.getLogger(CrossPrjsCollector.class);

	/**
	 * A null list means nothing is preselected, so isSelected is false for every project.
	 */
	private List<ProjectInfo> selList;
	/**
	 * collect appends to this list and never clears it.
	 */
	private List<Listable> selPrjs = new ArrayList<Listable>();


	public CrossPrjsCollector() {
		// no selection
		this.selList = null;
	}

	public CrossPrjsCollector(List<ProjectInfo> selList) {
		this.selList = selList;
	}

	@Override
	public List collect(boolean useFilters, Set apps, String prjName, IProgressMonitor pMonitor) throws Exception {
		List<CrossPrjInputGUI> prjs = new ArrayList<>();
		// collect all available non-Eclipse projects
		Set<String> allPrjs = getAvailableMainframeProjects();
		List<Triplet<String, String, String>> cPrjs = CrossUtils.getCrossPrjs(allPrjs);
		// When CrossUtils returns null, the result is an empty list and selPrjs is left unchanged.
		if (cPrjs == null) {
			return prjs;
		}
		// create the list with resources for cross projects
		for (Triplet<String, String, String> p : cPrjs) {
			// The triplet holds the name first, then the value stored as guid, then the value
			// stored as pId.
			CrossPrjInputGUI.CrossProjectInput prj = new CrossPrjInputGUI.CrossProjectInput(p.getFirst());
			prj.guid = p.getSecond();
			prj.pId = p.getThird();
			// Example: selList holds "A" and the triplets name "A" and "B". "A" goes to selPrjs
			// and only "B" is returned.
			if (isSelected(p.getFirst())) {
				selPrjs.add(new CrossPrjInputGUI(prj));
			} else {
				prjs.add(new CrossPrjInputGUI(prj));
			}
		}
		return prjs;
	}

	/**
	 * 
	 * @return the names of the available non-Eclipse projects
	 */
	public static Set<String> getAvailableMainframeProjects() {
		IProjectsService service = ServiceUtils.getService(IProjectsService.class);
		List<ProjectInfo> projects = service.getProjects();
		//exclude eclipse projects
		Set<String> allPrjs = new HashSet<>();
		// Collecting into a set drops repeated names, so two non-Eclipse projects with the same
		// name count once.
		for (ProjectInfo pInfo : projects) {
			if (!pInfo.isEclipse()) {
				allPrjs.add(pInfo.getName());
			}
		}
		return allPrjs;
	}

	/**
	 * check if a cross project was selected
	 * 
	 * @param name
	 *            project name
	 * @return <code>true</code> if cross project was selected, otherwise
	 *         <code>false</code>
	 */
	private boolean isSelected(String name) {
		// Matching is exact, case-sensitive name equality.
		if (selList == null) {
			return false;
		}
		for (ProjectInfo pi : selList) {
			if (name.equals(pi.getName())) {
				return true;
			}
		}
		return false;

	}

	@Override
	public List getAvailableImages() {
		// This collector supplies no images.
		return null;
	}

	/**
	 * 
	 * @return the selected projects
	 */
	public List<Listable> getSelPrjs() {
		return selPrjs;
	}

}
