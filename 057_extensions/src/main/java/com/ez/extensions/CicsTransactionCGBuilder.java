package com.ez.extensions;

import com.ez.common.model.Server;
import com.ez.workspace.analysis.AbstractSharedAnalysis;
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
 * Builds the mainframe (CICS/IMS transactions, MQ queues, COBOL programs) part of the
 * cross-applications call graph, into the graph and maps handed over by the setters. It is
 * contributed to the extension point com.ez.extensions.CICSCallGraph (attribute builderClassName).
 */
public interface CicsTransactionCGBuilder {

	void setEzSourceProjectName(String prjName);

	void setCicsTransactions(Map<String, TSENode> transNodes);

	void setImsTransactions(Map<String, TSENode> transNodes);

	void setMQQueues(Map<String, TSENode> mqqueueNodes);

	void setCobolPrograms(Map<String, List<TSENode>> cobolProgramNodes);

	void setGraphManager(TSEGraphManager graphManager);

	void setGraph(TSEGraph graph);

	void setAnalysis(AbstractSharedAnalysis analysis);

	void setNodeLevels(Map<LevelObject, List<TSENode>> tsNodeLevels);

	void setInventoryMap(Map<String, Set<TSENode>> outForGISV);

	void setGraphFilterInfo(GraphFilterInfo gfi);

	void setSAPConfig(String sapConfig);

	void setAbapPrjServer(Server abapPrjServer);

	void setAbapProjectName(String prjName);

	void execute(IProgressMonitor monitor);

	Set<GraphMouseActionsHookAdapter> getMouseHooks();

	void addEntriesToLegend(LegendPanel legend, int uiStyle);

	void dispose();
}
