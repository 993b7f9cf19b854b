/*
 * Builds the CICS/mainframe side of a cross-technology call graph on a Tom Sawyer graph that
 * callers supply through setters, then can attach SAP code nodes through an ABAP builder plug-in.
 * The execute method registers node filter types, turns the caller's transaction, IMS transaction,
 * MQ queue and COBOL program node maps into a query against the mainframe project, and lets
 * MainframeGraphBuilder and CallGraphModel lay out the result. Resource nodes are matched to
 * mainframe vertex ids, and Java-side nodes get edges to the programs they reach. Legend entries,
 * mouse hooks and disposal all read the graphModel and maps that execute fills, so they belong
 * after execute.
 */
package com.ez.cobol.callgraph.analysis;

import com.ez.cobol.callgraph.analysis.internal.Messages;
import com.ez.cobol.callgraph.nodes.ADSDialogProgramNode;
import com.ez.cobol.callgraph.nodes.ADSProcessProgramNode;
import com.ez.cobol.callgraph.nodes.AdabasNode;
import com.ez.cobol.callgraph.nodes.AdsMapNode;
import com.ez.cobol.callgraph.nodes.AlgolProgramNode;
import com.ez.cobol.callgraph.nodes.AsmCsectProgramNode;
import com.ez.cobol.callgraph.nodes.AsmEntryProgramNode;
import com.ez.cobol.callgraph.nodes.AssemblerProgramNode;
import com.ez.cobol.callgraph.nodes.CLFileNode;
import com.ez.cobol.callgraph.nodes.CLProgramNode;
import com.ez.cobol.callgraph.nodes.CobolProgramNode;
import com.ez.cobol.callgraph.nodes.EZRexxProgramNode;
import com.ez.cobol.callgraph.nodes.FortranProgramNode;
import com.ez.cobol.callgraph.nodes.IMSDBNode;
import com.ez.cobol.callgraph.nodes.IMSTransactionNode;
import com.ez.cobol.callgraph.nodes.IdmsRecordNode;
import com.ez.cobol.callgraph.nodes.IdmsSetNode;
import com.ez.cobol.callgraph.nodes.JCLJobNode;
import com.ez.cobol.callgraph.nodes.JCLPgmNode;
import com.ez.cobol.callgraph.nodes.NaturalMapNode;
import com.ez.cobol.callgraph.nodes.NaturalProgramNode;
import com.ez.cobol.callgraph.nodes.PLIProgramNode;
import com.ez.cobol.callgraph.nodes.PrinterFileNode;
import com.ez.cobol.callgraph.nodes.QueueManagerNode;
import com.ez.cobol.callgraph.nodes.QueueNode;
import com.ez.cobol.callgraph.nodes.ResourceDatacomTableNode;
import com.ez.cobol.callgraph.nodes.ResourceFileNode;
import com.ez.cobol.callgraph.nodes.ResourceSQLTableNode;
import com.ez.cobol.callgraph.nodes.SAPCodeNode;
import com.ez.cobol.callgraph.nodes.SCLProgramNode;
import com.ez.cobol.callgraph.nodes.SmartDbModuleProgramNode;
import com.ez.cobol.callgraph.nodes.SmartScreenNode;
import com.ez.cobol.callgraph.nodes.SmartSubroutineNode;
import com.ez.cobol.callgraph.nodes.TerminalNode;
import com.ez.cobol.callgraph.nodes.TerminalOrTransactionNode;
import com.ez.cobol.callgraph.nodes.TransactionNode;
import com.ez.cobol.callgraph.nodes.UnknownProgramNode;
import com.ez.common.model.Server;
import com.ez.common.ui.ImageDescriptorProvider;
import com.ez.extensions.CicsTransactionCGBuilder;
import com.ez.extensions.SAPServiceCGBuilder;
import com.ez.graphs.viewer.callgraph.programcallgraph.CallGraphModel;
import com.ez.graphs.viewer.callgraph.programcallgraph.CallGraphMouseActionHook;
import com.ez.graphs.viewer.callgraph.programcallgraph.CgBuilder;
import com.ez.graphs.viewer.callgraph.programcallgraph.MainframeGraphBuilder;
import com.ez.graphs.viewer.odb.ui.ResolutionBasedMouseHook;
import com.ez.graphs.viewer.odb.utils.Utils;
import com.ez.internal.model.IMFProjectsServiceFacade;
import com.ez.internal.utils.ServiceUtils;
import com.ez.mainframe.model.Direction;
import com.ez.mainframe.model.ProgramType;
import com.ez.mainframe.model.ProjectInfo;
import com.ez.mainframe.projects.utils.ProjectUtils;
import com.ez.workspace.analysis.AbstractSharedAnalysis;
import com.ez.workspace.analysis.graph.AnalysisGraphManager;
import com.ez.workspace.analysis.graph.gui.LegendPanel;
import com.ez.workspace.analysis.graph.model.AbstractAnalysisGraphModel;
import com.ez.workspace.analysis.graph.model.GraphFilterInfo;
import com.ez.workspace.analysis.graph.model.IGraphEdgeLegendInfo;
import com.ez.workspace.analysis.graph.mouseHook.GraphMouseActionsHookAdapter;
import com.ez.workspace.model.segments.EZSourceProjectIDSg;
import com.ez.workspace.utils.LevelObject;
import com.tomsawyer.graphicaldrawing.TSEGraph;
import com.tomsawyer.graphicaldrawing.TSEGraphManager;
import com.tomsawyer.graphicaldrawing.TSENode;
import com.tomsawyer.graphicaldrawing.awt.TSEColor;
import com.tomsawyer.graphicaldrawing.builder.TSEdgeBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IContributor;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.jface.resource.ImageDescriptor;
import org.osgi.framework.Bundle;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds the caller's graph, manager and node maps by reference, so node attributes, edges and
 * inventory entries added here land in the caller's structures; the setters must run before
 * execute.
 */
public class CicsCallGraphBuilder implements CicsTransactionCGBuilder {	
	
	public final static String COPYRIGHT =
	    	 "\n\nLicensed Materials - Property of Example Holdings\n"+
	     	 "5737-B16\n"+
	     	 "\ufffd\ufffd Copyright Example Holdings 2003, 2018.\n" +
	     	 "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
	     	 "restricted by GSA ADP Schedule Contract with Example Holdings.\n\n";

	private static final Logger L = LoggerFactory.getLogger(CicsCallGraphBuilder.class);
	/**
	 * Extension point that is searched for a plug-in supplying the SAPServiceCGBuilder that
	 * extends the graph with SAP codes.
	 */
	private static final String SAP_SERVICE_CG_EXTENSION_POINT ="com.ez.common.ui.SAPServiceCallGraph";
		
	private TSEGraph graph;
	private TSEGraphManager graphManager;
	
	/**
	 * Level number to nodes on that level; the same map is stored on the graph as "levelMap" and
	 * handed to the ABAP builder, which keeps adding levels to it.
	 */
	private Map<LevelObject, List<TSENode>> tsNodeLevels;
	
	//used for Mainframe part of the graph
	private AbstractAnalysisGraphModel graphModel;
	
	/**
	 * CICS transaction name to its graph node, supplied by the caller; the keys are sent to the
	 * mainframe query as type 14 inputs and must be non-null when buildTSGraph runs, since isEmpty
	 * is called unguarded there.
	 */
	private Map<String, TSENode> transNodes;
	
	/**
	 * IMS transaction name to node, sent as type 20 inputs; like transNodes it must be set to a
	 * non-null map before execute.
	 */
	private Map<String, TSENode> imsTransNodes;
	
	/**
	 * MQ queue name to node, sent as type 81 inputs; must be non-null before execute.
	 */
	private Map<String, TSENode> mqqueueNodes;
	
	/**
	 * Program name to the Java-side nodes that call it; these nodes become edge sources into the
	 * matching mainframe program nodes.
	 */
	private Map<String, List<TSENode>> cobolProgramNodes;
	
	/**
	 * Starts as a shallow copy of cobolProgramNodes and is passed to
	 * MainframeGraphBuilder.getData; each name still in it when computeMainframeGraph runs gets a
	 * newly created standalone COBOL program node.
	 */
	private Map<String, List<TSENode>> unexistingProgramNodes = new HashMap<String, List<TSENode>>();
	
	private EZSourceProjectIDSg mainframePrjSg;
	/**
	 * Created at the start of execute; running it throws OperationCanceledException once the
	 * progress monitor has been canceled.
	 */
	private Runnable stopCode;
	private String abapPrjName;
	private String sapConfig;
	
	/**
	 * Program id (the part after "#5:" in a vertex key) to its graph node, used to hang SAP code
	 * nodes off the right program.
	 */
	Map<String, TSENode> programNodes = new HashMap<String, TSENode>(); 
	private Server abapPrjServer;
	
	//map between cobol program names and sap codes
	Map<String, Set<String>> cobolVsSAPCodes = new HashMap<String, Set<String>>(); 
	
	private Map<String, Set<TSENode>> outForGISV; //representing all cheetah entries for each label
	
	/**
	 * Created lazily; collects this builder's mouse hook plus any hooks returned by the ABAP
	 * builder.
	 */
	Set<GraphMouseActionsHookAdapter> hooks = null;
	
	private SAPServiceCGBuilder abapCGBuilder;
	
	private GraphFilterInfo gfi;
	private AbstractSharedAnalysis analysis;	
	/**
	 * Created in execute only when a mainframe project is set; while it is null no mainframe data
	 * is fetched or laid out.
	 */
	private MainframeGraphBuilder mgb;

	@Override
	public void execute(IProgressMonitor pmonitor) {
		// Budget of 100 ticks: after the mainframe fetch 50 remain, of which 20 go to building the
		// mainframe graph and 30 to the ABAP builder.
		final SubMonitor monitor = SubMonitor.convert(pmonitor, 100);	
		stopCode = new Runnable() {
			@Override
			public void run() {
				if (monitor.isCanceled()) {
					throw new OperationCanceledException("action canceled on closed by OS");
				}				
			}
		};
		
		L.debug("cobol call graph");

		// Registers each node class with the filter info so the graph filter can show or hide that
		// type; gfi must have been set through setGraphFilterInfo or this line throws.
		gfi.registerFilterType(SAPCodeNode.class);
		gfi.registerFilterType(ADSDialogProgramNode.class);
		gfi.registerFilterType(ADSProcessProgramNode.class);
		gfi.registerFilterType(AlgolProgramNode.class);
		gfi.registerFilterType(AssemblerProgramNode.class);
		gfi.registerFilterType(AsmCsectProgramNode.class);
		gfi.registerFilterType(AsmEntryProgramNode.class);
		gfi.registerFilterType(CLProgramNode.class);
		gfi.registerFilterType(CobolProgramNode.class);
		gfi.registerFilterType(FortranProgramNode.class);
		gfi.registerFilterType(JCLJobNode.class);
		gfi.registerFilterType(JCLPgmNode.class);
		gfi.registerFilterType(NaturalProgramNode.class);
		gfi.registerFilterType(PLIProgramNode.class);
		gfi.registerFilterType(EZRexxProgramNode.class);
		gfi.registerFilterType(SCLProgramNode.class);
		gfi.registerFilterType(SmartDbModuleProgramNode.class);
		gfi.registerFilterType(SmartSubroutineNode.class);
		gfi.registerFilterType(UnknownProgramNode.class);
		
		gfi.registerFilterType(AdabasNode.class);
		gfi.registerFilterType(AdsMapNode.class);
		gfi.registerFilterType(ResourceFileNode.class);
		gfi.registerFilterType(ResourceSQLTableNode.class);
		gfi.registerFilterType(ResourceDatacomTableNode.class);		
		gfi.registerFilterType(NaturalMapNode.class);	
		gfi.registerFilterType(IdmsSetNode.class);	
		gfi.registerFilterType(IdmsRecordNode.class);			
		
		gfi.registerFilterType(TransactionNode.class);
		gfi.registerFilterType(QueueNode.class);
		gfi.registerFilterType(QueueManagerNode.class);
		gfi.registerFilterType(PrinterFileNode.class);
		gfi.registerFilterType(SmartScreenNode.class);
		gfi.registerFilterType(CLFileNode.class);
		gfi.registerFilterType(IMSDBNode.class);
		gfi.registerFilterType(TerminalNode.class);
		gfi.registerFilterType(TerminalOrTransactionNode.class);		
		gfi.registerFilterType(IMSTransactionNode.class);
				
		monitor.setTaskName(Messages.getString(CicsCallGraphBuilder.class, "analysis.task.name"));
		Map<Integer, Map> resources4Graph = null;		
		
		// putAll copies only the map entries, so later changes to unexistingProgramNodes leave the
		// caller's map unchanged while the node lists inside stay shared.
		if(cobolProgramNodes != null) {
			unexistingProgramNodes.putAll(cobolProgramNodes);		
		}
		
		// Without a mainframe project resources4Graph stays null, so buildTSGraph maps no resource
		// ids and only standalone program nodes are created.
		if(mainframePrjSg != null){
			analysis.addContextValue("PROJECT_INFO", mainframePrjSg.getProjectInfo());
			mgb = new MainframeGraphBuilder(analysis);
			resources4Graph = getDataFromMainframeProject();
		}
		
		monitor.setWorkRemaining(50);	

		buildTSGraph(resources4Graph, monitor.newChild(20));

		// The ABAP step runs only when a project name was given and a plug-in class loaded;
		// getData4Abap fills cobolVsSAPCodes and needs mainframePrjSg to be non-null at that
		// point.
		monitor.setTaskName(Messages.getString(CicsCallGraphBuilder.class, "abapAnalysis.task.name"));
		abapCGBuilder = null;
		//get ABAP CG builder
		if(abapPrjName != null){ 
			abapCGBuilder = loadAbapCG();
			if(abapCGBuilder != null){
				AbapUtils.getData4Abap(sapConfig, abapPrjServer, mainframePrjSg.getProjectName(), cobolVsSAPCodes);
			}
		}
		if(abapCGBuilder != null){		
			Map<String, TSENode> sapCodeNodes = new HashMap<String, TSENode>();
			// SAP code nodes are created before the plug-in runs so it gets them in sapCodeNodes
			// together with the shared graph, levels and inventory map.
			continueTSGraph(sapCodeNodes);
			
			abapCGBuilder.setSAPCodeNodes(sapCodeNodes);
			abapCGBuilder.setGraphManager(graphManager);
			abapCGBuilder.setGraph(graph);
			abapCGBuilder.setNodeLevels(tsNodeLevels);
			abapCGBuilder.setAbapProjectName(abapPrjName);
			abapCGBuilder.setInventoryMap(outForGISV);
			abapCGBuilder.setGraphFilterInfo(gfi);
			abapCGBuilder.setSAPConfig(sapConfig);
			abapCGBuilder.setAbapPrjServer(abapPrjServer);		
			
			abapCGBuilder.execute(monitor.newChild(30));
			Set<GraphMouseActionsHookAdapter> adapters = abapCGBuilder.getMouseHooks();
			// The plug-in's hooks join this builder's set, so getMouseHooks later returns both.
			if(adapters != null ){
				if(hooks == null){
					hooks = new HashSet<GraphMouseActionsHookAdapter>();
				}
				hooks.addAll(adapters);
			}
		} else {
			L.info("no cobol callGraph builder found");
		}
		
		monitor.setTaskName("");
		monitor.setWorkRemaining(0);
		
	}

	private Map<Integer, Map> getDataFromMainframeProject() {
		// resource type ids: 5 program, 14 transaction, 20 IMS transaction, 81 MQ queue
		Map<Integer, Set<String>> inputsMap = new HashMap<Integer, Set<String>>();
		// Only non-empty kinds go into the query; for example, with only transactions T1 and T2
		// present the map becomes {14: {T1, T2}}.
		if(!unexistingProgramNodes.isEmpty()){
			inputsMap.put(5, unexistingProgramNodes.keySet());
		}
		if(transNodes != null && !transNodes.isEmpty()){
			inputsMap.put(14, transNodes.keySet());
		}
		if(imsTransNodes != null && !imsTransNodes.isEmpty()){
			inputsMap.put(20, imsTransNodes.keySet());
		}
		if(mqqueueNodes != null && !mqqueueNodes.isEmpty()){
			inputsMap.put(81, mqqueueNodes.keySet());
		}
		// The returned map is keyed by the same type ids, each value mapping resource name to
		// mainframe vertex id, as buildTSGraph reads it.
		return mgb.getData(mainframePrjSg.getProjectName(), unexistingProgramNodes, inputsMap);
	}

	/**
	 * Adds one SAP code node per distinct code and one edge per program-to-code pair, so a code
	 * shared by two programs gets one node with two incoming edges.
	 */
	private void continueTSGraph(Map<String, TSENode> sapCodeNodes) {
		// New nodes go one level past the existing count: with levels 0, 1 and 2 present, size is
		// 3 and SAP codes sit on level 3.
		int level = tsNodeLevels.size();
		List<TSENode> lvl = new ArrayList<TSENode>();
		for(Iterator<String> iterator = cobolVsSAPCodes.keySet().iterator(); iterator.hasNext();){
			String prgID = iterator.next();
			TSENode prgNode = programNodes.get(prgID);
			// Programs that produced no vertex have no node in programNodes, so their SAP codes
			// are skipped and only logged.
			if(prgNode != null){
				Set<String> codes = cobolVsSAPCodes.get(prgID);
				String inventoryCategory = Messages.getString(CicsCallGraphBuilder.class, "sap_code_legend.label");
				for(String sapCode : codes){
					TSENode sapCodeNode = sapCodeNodes.get(sapCode);
					if(sapCodeNode == null){
						sapCodeNode = graphManager.getNodeBuilder().addNode(graph);
						sapCodeNode.setAttribute("is cobol node", true);
						sapCodeNode.setAttribute("class_name", SAPCodeNode.class);
						sapCodeNode.setAttribute("drawing", "roundtext");
						sapCodeNode.setResizability(3);
						sapCodeNode.setName(sapCode);
						sapCodeNode.setTooltipText(Messages.getString(CicsCallGraphBuilder.class, "sap_code.tooltip.label", new String[]{sapCode}));
						sapCodeNode.setAttribute("level", level);
						sapCodeNode.setAttribute("Text_Color", TSEColor.black);
						graphModel.setNodeUI(sapCodeNode);
						sapCodeNodes.put(sapCode, sapCodeNode);	
						putEntriesInGISV( inventoryCategory, sapCodeNode);
						lvl.add(sapCodeNode);
					}
					graphManager.getEdgeBuilder().addEdge(graphManager, prgNode, sapCodeNode);
				}				
			} else {
				L.info("no TSnode for program: {}", prgID); 
			}
		}
		// Registers the new level only when at least one SAP code node was created, so no empty
		// level is added.
		if(!lvl.isEmpty()){
			tsNodeLevels.put(new LevelObject(level), lvl);
		}
	}

	/**
	 * Returns null when the extension point is missing or has no extensions, and execute then
	 * skips the ABAP step.
	 */
	private SAPServiceCGBuilder loadAbapCG() {
		SAPServiceCGBuilder cgBuilder = null;
		IExtensionRegistry registry = Platform.getExtensionRegistry();
		IExtensionPoint point = registry.getExtensionPoint(SAP_SERVICE_CG_EXTENSION_POINT);
		if (point == null) {
			L.error("{} was not properly registered", SAP_SERVICE_CG_EXTENSION_POINT);
		} else {
			IExtension[] extensions = point.getExtensions();
			if (extensions == null || extensions.length <= 0) {
				return cgBuilder;
			}
			if(extensions.length != 1){
				L.warn("many extensions of type {}", SAP_SERVICE_CG_EXTENSION_POINT);
			}
			// Only the first extension is used even when several are registered; the warning above
			// is the only trace of the others.
			IExtension ext = extensions[0];
			IConfigurationElement[] configElements = ext.getConfigurationElements();
			if(configElements != null){
				// Each configuration element that loads and instantiates overwrites cgBuilder, so
				// the last successful one wins; a failed element is logged and leaves the earlier
				// result in place.
				for (int j = 0; j < configElements.length; j++) {
					IContributor contributor = configElements[j].getContributor();
					Bundle contributorBundle = Platform.getBundle(contributor.getName());
					Class instClass = null;
					try {
						String clsName=configElements[j].getAttribute("builderClassName");
						instClass = contributorBundle.loadClass(clsName);
						cgBuilder = (SAPServiceCGBuilder)instClass.newInstance();
					} catch (ClassNotFoundException ex) {
						L.error("error at loading ABAP CG", ex);
					} catch (InstantiationException e) {
						L.error("error at calling ABAP CG", e);
					} catch (IllegalAccessException e) {
						L.error("error at calling ABAP CG", e);
					}
				}
				
			}
		}
		return cgBuilder;
	}

	/**
	 * Tags each resource node with the mainframe vertex id it matched and indexes it by that id in
	 * tsNodes, which the graph model later uses to find the caller's existing nodes; every name in
	 * resMap is expected to have a node in resTSNodes.
	 */
	private void handleResources(Map<String, String> resMap, Map<String, TSENode> resTSNodes, Map<String, TSENode> tsNodes) {
		for(String resName : resMap.keySet()){
			TSENode resTSNode = resTSNodes.get(resName);
			String rid = resMap.get(resName);
			resTSNode.setAttribute("VERTEX_ID", rid);
			tsNodes.put(rid, resTSNode);
		}
	}

	private void buildTSGraph(Map<Integer, Map> resources4Graph, IProgressMonitor pmonitor){
		SubMonitor monitor = SubMonitor.convert(pmonitor, 100);
		monitor.setTaskName(Messages.getString(CicsCallGraphBuilder.class, "cobolCallgraph.task.name"));
		// Shares the inventory map with the graph manager and creates graphModel here, which is
		// why legend, hook and class-name code must run after this point.
		graphManager.setAttribute("outForGISV", outForGISV);
		graphModel = new CallGraphModel((AnalysisGraphManager) graphManager, Direction.FORWARD, analysis);
		
		graph.setAttribute("levelMap", tsNodeLevels);
		((CallGraphModel)graphModel).setGraph(graph);///used for build hierarchical graph
		((CallGraphModel)graphModel).setUsed4Cross(true);

		Map<String, TSENode> tsNodes = new HashMap<String, TSENode>();
		if(resources4Graph != null && !resources4Graph.isEmpty()){
			Map<String, String> trans = resources4Graph.get(14);
			Map<String, String> imsTrans = resources4Graph.get(20);
			Map<String, String> mqqueues = resources4Graph.get(81);
			if(trans != null){
				handleResources(trans, transNodes, tsNodes);
			}
			if(imsTrans != null){
				handleResources(imsTrans, imsTransNodes, tsNodes);
			}
			if(mqqueues != null){
				handleResources(mqqueues, mqqueueNodes, tsNodes);
			}
		}

		// Sets a class name and UI style on every caller-supplied node of each kind; this needs
		// graphModel, so it follows its creation.
		if(! transNodes.isEmpty()){
			setNodeClassNameForTS(transNodes, "TranProxy");
		}
		if(! imsTransNodes.isEmpty()){
			setNodeClassNameForTS(imsTransNodes, "IMSTransactionProxy");
		}
		if(! mqqueueNodes.isEmpty()){
			setNodeClassNameForTS(mqqueueNodes, "MQQueueProxy");
		}

		// Gets the remaining ticks of this sub-monitor, half of which go to
		// MainframeGraphBuilder.buildGraph.
		computeMainframeGraph(monitor, tsNodes);

		monitor.setWorkRemaining(0);
	}

	private void computeMainframeGraph(final SubMonitor monitor, final Map<String, TSENode> tsNodes) {
		TSEdgeBuilder edgeBuilder = graphManager.getEdgeBuilder();

		// Stores the legend node and edge type sets on the manager before the mainframe graph is
		// built; they are the same set objects the model returns.
		graphManager.setAttribute("node types set for legend", graphModel.getNodeTypesForLegend());
		graphManager.setAttribute("edge types set for legend", graphModel.getEdgeTypesForLegend());

		graph.setAttribute("TS nodes per project", tsNodes);
		if(mgb != null){
			mgb.buildGraph(monitor.newChild(50));
			
			// Loads the built data into the model before the vertex ids in tsNodes are read below.
			graphModel.loadGraph(new NullProgressMonitor() );
			// program vertices are "#5:<program id>"; SAP codes are attached by program id
			for (Map.Entry<String, TSENode> vertex : tsNodes.entrySet()) {
				if (vertex.getKey().startsWith("#5:")) {
					// For example, the key "#5:1234" stores its node under "1234", the id used as
					// a key in cobolVsSAPCodes.
					programNodes.put(vertex.getKey().substring(3), vertex.getValue());
				}
			}
			// The starting program vertex ids are read from the analysis context under a key made
			// from the project name; the loop assumes this value is present whenever mgb exists.
			@SuppressWarnings("unchecked") Set<String> inputORIDs = (Set<String>)analysis.getContextValue(CgBuilder.getKey(mainframePrjSg.getProjectName(), "input orids as string"));
			for (String start : inputORIDs) {
				TSENode prgStartNode = tsNodes.get(start);
				if(prgStartNode != null){
					if (cobolProgramNodes != null){
						// Start nodes are matched to Java callers by node name, and each caller
						// gets an edge into the mainframe program node.
						List<TSENode> javaNodes =  cobolProgramNodes.get(prgStartNode.getName());
						if(javaNodes != null){
							for (TSENode jnode : javaNodes) {
								edgeBuilder.addEdge(graphManager, jnode, prgStartNode);
							}
						}						
					}					
				} else {
					L.debug("program node with id = {} not found", start);
				}
			}
		}

		// Each remaining name gets a new COBOL program node styled as "Program", listed in the
		// inventory under the program label, and linked from every Java node that referenced it.
		for(String name : unexistingProgramNodes.keySet()){
			TSENode prgStartNode = (TSENode)graph.addNode();
			prgStartNode.setAttribute("prg type id", ProgramType.COBOL.getProgramTypeId());
			prgStartNode.setName( name );
			prgStartNode.setAttribute("is cobol node", true);
			graphModel.setNodeUI(prgStartNode);
			Utils.setResourceUIStyle(prgStartNode, "Program", graphModel.getNodeTypesForLegend());
			String label = Utils.getNodeLabel("Program", false);
			prgStartNode.setAttribute("TS MEMBER TYPE", label); 
			putEntriesInGISV(label, prgStartNode);
			graphModel.setNodeUI(prgStartNode);
			for(TSENode javaNode : unexistingProgramNodes.get(name)){
				graphManager.getEdgeBuilder().addEdge(graphManager, javaNode, prgStartNode);
			}				
		}
	}

	@Override
	public void setGraph(TSEGraph graph) {
		this.graph = graph;
	}

	@Override
	public void setGraphManager(TSEGraphManager graphManager) {
		this.graphManager = graphManager;
	}

	@Override
	public void setNodeLevels(Map<LevelObject, List<TSENode>> tsNodeLevels) {
		this.tsNodeLevels = tsNodeLevels;
	}

	@Override
	public void setCicsTransactions(Map<String, TSENode> transNodes) {
		this.transNodes = transNodes;
	}

	/**
	 * Must be called with a non-null map before execute, as buildTSGraph reads it unguarded.
	 */
	public void setMQQueues(Map<String, TSENode> mqqueueNodes){
		this.mqqueueNodes = mqqueueNodes;
	}

	/**
	 * Sets the class name and legend style on every node in the map, so all nodes of one kind
	 * share one style.
	 */
	private void setNodeClassNameForTS(Map<String, TSENode> tsNodes, String clazz){
		for(TSENode node : tsNodes.values()){
			node.setAttribute("class_name", clazz);
			Utils.setResourceUIStyle(node, clazz, graphModel.getNodeTypesForLegend());
		}
	}

	@Override
	public void setImsTransactions(Map<String, TSENode> imsTransNodes) {
		this.imsTransNodes = imsTransNodes;

	}

	/**
	 * Resolves project info right away through the projects service, so the service must be
	 * available when this setter runs.
	 */
	public void setEzSourceProjectName(String prjName) {
		L.debug("mainframe project name for cross: {}", prjName);
		mainframePrjSg = getProjectInfo(prjName);
	}
	public void setAbapProjectName(String prjName) {
		abapPrjName = prjName;
	}
	
	public void setSAPConfig(String sapConfig){
		this.sapConfig = sapConfig;
	}
	
	public void setAbapPrjServer(Server abapPrjServer){
		this.abapPrjServer = abapPrjServer;
	}
	
	public void setCobolPrograms(Map<String, List<TSENode>> cobolProgramNodes){
		this.cobolProgramNodes = cobolProgramNodes;		
	}

	@Override
	public void setAnalysis(AbstractSharedAnalysis analysis) {
		this.analysis = analysis;
	}

	@Override
	public void setInventoryMap(Map<String, Set<TSENode>> outForGISV) {
		this.outForGISV = outForGISV;
	}

	/**
	 * Adds the node to the inventory set for its category, creating the set on first use; a node
	 * already in the set is not added twice.
	 */
	private void putEntriesInGISV(String inventoryCategory,TSENode tsNode) {
		Set<TSENode> nodes = outForGISV.get(inventoryCategory);
		if(nodes == null){
			nodes = new HashSet<TSENode>();
			outForGISV.put(inventoryCategory, nodes);
		}
		nodes.add(tsNode);
	}

	@Override
	public Set<GraphMouseActionsHookAdapter> getMouseHooks() {
		if(hooks == null){
			hooks = new HashSet<GraphMouseActionsHookAdapter>();
		}
		ResolutionBasedMouseHook mActionsHook = new CallGraphMouseActionHook( analysis.getID());
		mActionsHook.setAnalysis(analysis);
		mActionsHook.setGraphModel(graphModel);
		hooks.add(mActionsHook);
		return hooks;
	}

	@Override
	public void addEntriesToLegend(LegendPanel legend, int uiStyle) {	
		legend.setImageDescriptorProvider(new ImageDescriptorProvider() {			
				@Override
				public ImageDescriptor getImageDescriptor(String image) {
					return Activator.getImageDescriptor(image);
				}
			});
		if(cobolVsSAPCodes != null && ! cobolVsSAPCodes.isEmpty()){
			// The SAP code icon depends on the UI style: style 2 uses the PNG and style 0 the GIF,
			// and any other style adds no SAP entry.
			if(uiStyle == 2){
				legend.placeLegendEntry(SAPCodeNode.class, "/icons/legend/sapCode.png", Messages.getString(CicsCallGraphBuilder.class, "sap_code_legend.label"));
			}
			if(uiStyle == 0){
				legend.placeLegendEntry(SAPCodeNode.class, "/icons/legend/paleCyan.gif", Messages.getString(CicsCallGraphBuilder.class, "sap_code_legend.label"));
			}
		}
		com.ez.cobol.callgraph.utils.Utils.setImageProvider(legend);
		// Mainframe node entries come from the same legend type set the model filled while the
		// graph was built.
		com.ez.cobol.callgraph.utils.Utils.addMainframeNodesToLegend(legend, uiStyle, false, graphModel.getNodeTypesForLegend());
		addEdgesToLegend(legend);
		
		if(abapCGBuilder != null){
			abapCGBuilder.addEntriesToLegend(legend, uiStyle);
		}		
	}

	private void addEdgesToLegend(LegendPanel legend) {
		// add static edges from GraphModel
		Set<IGraphEdgeLegendInfo> edgeTypesSetForLegend = graphModel.getEdgeTypesForLegend();
		List<IGraphEdgeLegendInfo> edgeTypesList = new ArrayList<IGraphEdgeLegendInfo>(edgeTypesSetForLegend);
		// Sorts edge entries by label so the legend order is stable, for example "Calls" before
		// "Reads".
		Collections.sort(edgeTypesList, new Comparator<IGraphEdgeLegendInfo>() {
			public int compare(IGraphEdgeLegendInfo edgeType1, IGraphEdgeLegendInfo edgeType2) {
				return edgeType1.getLegendLabel().compareTo(edgeType2.getLegendLabel());
			}});
		for (IGraphEdgeLegendInfo edgeLegendInfo : edgeTypesList) {
			legend.placeLegendEntry(edgeLegendInfo.getLegendImagePath(), edgeLegendInfo.getLegendLabel());
		}
	}

	@Override
	public void dispose() {
		if(abapCGBuilder != null){
			abapCGBuilder.dispose();
			abapCGBuilder = null;
		}
		
		if(cobolVsSAPCodes != null){
			cobolVsSAPCodes.clear();
			cobolVsSAPCodes = null;
		}
		
		if(graph != null){
			graph.dispose();
			graph = null;
		}
		if(graphManager != null){
			graphManager.dispose();
			graphManager = null;
		}
		if(hooks != null){
			hooks.clear();
			hooks = null;
		}		
		if(outForGISV != null){
			outForGISV.clear();
			outForGISV = null;
		}
		if(programNodes != null){
			programNodes.clear();
			programNodes = null;
		}
		if(transNodes != null){
			transNodes.clear();
			transNodes = null;
		}
		if(imsTransNodes != null){
			imsTransNodes.clear();
			imsTransNodes = null;
		}
		if(mqqueueNodes != null){
			mqqueueNodes.clear();
			mqqueueNodes = null;
		}
		if(tsNodeLevels != null){
			tsNodeLevels.clear();
			tsNodeLevels = null;
		}
		if(unexistingProgramNodes != null){
			unexistingProgramNodes.clear();
			unexistingProgramNodes = null;
		}
	}

	public void setGraphFilterInfo(GraphFilterInfo gfi){
		this.gfi = gfi;
	}

    /**
     * Builds a non-Eclipse ProjectInfo whose type comes from the service's info map; when that map
     * is present it is stored and the description taken from it, with a null description replaced
     * by the empty string.
     */
    private EZSourceProjectIDSg getProjectInfo(String mp){
    	IMFProjectsServiceFacade projectsService = ServiceUtils.getService(IMFProjectsServiceFacade.class);
		Map<String, Object> info = projectsService.getProjectInfo(mp, new NullProgressMonitor());
    	ProjectInfo pi = new ProjectInfo();
    	pi.setType(ProjectUtils.getProjectType(info));
    	pi.setEclipse(false);
    	pi.setName(mp);
    	if(info != null){
    		pi.setInfo(info);
    		pi.setDescription(pi.getInform());
    	    pi.setDescription( (pi.getDescription()==null)?"":pi.getDescription());
    	}
    	return new EZSourceProjectIDSg(pi);
    }

}
