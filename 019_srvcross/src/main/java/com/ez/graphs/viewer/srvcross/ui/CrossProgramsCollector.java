/*
 * Fetches the resources of one cross project from the configured query-result endpoint and turns
 * them into ProgramInput entries through the shared wizard factory. setCrossPrjId must be called
 * first, because that id is sent as the varParams1 request parameter. Rows whose PathStr is JSON
 * null are skipped. Every other row becomes a five-slot string array that is passed to the
 * factory. The factory's images are then kept for getAvailableImages.
 */
package com.ez.graphs.viewer.srvcross.ui;

import com.ez.common.ui.listselection.ImageObj4Wizard;
import com.ez.internal.utils.Pair;
import com.ez.report.application.model.ProgramInput;
import com.ez.report.application.ui.collectors.ProgramInputsFactory4Wizard;
import com.ez.report.application.ui.collectors.ResourcesCollector;
import com.ibm.ad.srvcross.core.utils.CrossUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.json.JsonArray;
import javax.json.JsonObject;
import javax.json.JsonValue;

import org.eclipse.core.runtime.IProgressMonitor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Collect the components for a given cross project 
 * 
 *
 */
public class CrossProgramsCollector implements ResourcesCollector<ProgramInput> {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5737-B16\n\ufffd\ufffd Copyright IBM Corp. 2003, 2019.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
	private static final Logger L = LoggerFactory.getLogger(CrossProgramsCollector.class);

	private String pID;
	private List<ImageObj4Wizard> availableImages;

	@Override
	public List collect(boolean useFilters, Set apps, String prjName, IProgressMonitor pMonitor) throws Exception {

		// Stays null when the endpoint is missing, so callers get null rather than an empty list
		// in that case.
		List<ProgramInput> resources = null;

		// Emptied before the endpoint check, so an early return exposes no images left from an
		// earlier call.
		if (availableImages != null) {
			availableImages.clear();
		}

		ProgramInputsFactory4Wizard factory = ProgramInputsFactory4Wizard.getInstance();

		String endpoint = CrossUtils.getQueryResultEndpoint();
		if (endpoint == null || endpoint.isEmpty()) {
			L.warn("request results endpoint is not configured in CCS");
			return resources;
		}

		// form the request string
		final String request = CrossUtils.prepareURL(endpoint,
				new Pair[] { new Pair<>("spName", "spRep_GetResourceDetails"), new Pair<>("params", "5,0"),
						new Pair<>("varParams1", pID) });

		JsonArray data = CrossUtils.runRequest(request);

		List<String[]> programs = new ArrayList<>();
		for (int i = 0; i < data.size(); i++) {
			JsonObject resInfo = data.getJsonObject(i);
			JsonValue path = resInfo.get("PathStr");
			String pName = resInfo.getString("ResourceName");
			// check if program has path
			if (JsonValue.ValueType.NULL.equals(path.getValueType())) {
				L.debug("skip program {} because hasn't path", pName);
				continue;
			}
			String pTypeId = resInfo.getString("ResourceSubTypeID");
			String pId = resInfo.getString("ResourceID");
			JsonValue ancestorObj = resInfo.get("ResourceAncestorName");
			String ancestor = null;
			// The ancestor slot stays null when the JSON value is null.
			if (!ancestorObj.equals(JsonValue.NULL)) {
				ancestor = resInfo.getString("ResourceAncestorName");
			}
			// Slot order: name, subtype id, an always-null third slot, resource id, ancestor.
			String[] info = new String[] { pName, pTypeId, null, pId, ancestor };
			programs.add(info);
		}

		// The array is sized exactly to the kept rows, so toArray fills it in place.
		String[][] prgArray = new String[programs.size()][];
		programs.toArray(prgArray);
		resources = factory.buildProgramInputs(prgArray);
		// Replaces the cleared list with the images the factory produced for this build.
		availableImages = factory.getAvailableImages();
		return resources;
	}

	@Override
	public List<ImageObj4Wizard> getAvailableImages() {
		return availableImages;
	}

	public void setCrossPrjId(String pID) {
		this.pID = pID;
	}

}
