package com.ez.extensions;

import com.ez.common.model.Server;
import com.ez.workspace.analysis.graph.gui.LegendPanel;
import com.ez.workspace.analysis.graph.model.GraphFilterInfo;
import com.ez.workspace.analysis.graph.mouseHook.GraphMouseActionsHookAdapter;
import com.ez.workspace.utils.LevelObject;
import com.tomsawyer.graphicaldrawing.TSEGraph;
import com.tomsawyer.graphicaldrawing.TSEGraphManager;
import com.tomsawyer.graphicaldrawing.TSENode;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Builds the SAP (ABAP) part of the cross-applications call graph from the SAP code nodes that the
 * mainframe builder added. It is contributed to the extension point
 * com.ez.common.ui.SAPServiceCallGraph (attribute builderClassName).
 */
public interface SAPServiceCGBuilder {

	void setSAPCodeNodes(Map<String, TSENode> sapCodeNodes);

	void setGraphManager(TSEGraphManager graphManager);

	void setGraph(TSEGraph graph);

	void setNodeLevels(Map<LevelObject, List<TSENode>> tsNodeLevels);

	void setAbapProjectName(String prjName);

	void setInventoryMap(Map<String, Set<TSENode>> outForGISV);

	void setGraphFilterInfo(GraphFilterInfo gfi);

	void setSAPConfig(String sapConfig);

	void setAbapPrjServer(Server abapPrjServer);

	void execute(IProgressMonitor monitor);

	Set<GraphMouseActionsHookAdapter> getMouseHooks();

	void addEntriesToLegend(LegendPanel legend, int uiStyle);

	void dispose();
}
