/*
 * Builds and shows a graph of application master elements for the DDCL inputs stored in the
 * analysis context, and supplies its tab text, tooltip, legend, filters, menus and toolbars. The
 * constructor calls initGraphDetails, which reads the direction, the level limit, the selected
 * path and the inputs, then creates the model and, for interactive use, the builder.
 * computeResults hands this job, as an IMFRunnable, to Utils.collectDataFromBridge. run either
 * builds one graph from all inputs or, when a selected path is set, builds and writes one graph
 * per input. finalTSGraphOperations and doLayout then set up filters and layout on the result.
 */
package com.ez.graphs.callgraph.am;

import com.ez.cobol.callgraph.CallgraphEdgeLegendInfo;
import com.ez.cobol.callgraph.CallgraphNodeLegendInfo;
import com.ez.cobol.callgraph.MainframeMouseActionsHook;
import com.ez.cobol.callgraph.nodes.AlgolProgramNode;
import com.ez.cobol.callgraph.nodes.CobolProgramNode;
import com.ez.cobol.callgraph.nodes.FortranProgramNode;
import com.ez.cobol.callgraph.nodes.IdmsRecordNode;
import com.ez.cobol.callgraph.nodes.IdmsSetNode;
import com.ez.cobol.callgraph.nodes.ResourceFileNode;
import com.ez.cobol.callgraph.nodes.SCLProgramNode;
import com.ez.cobol.callgraph.nodes.TPMSXMapNode;
import com.ez.cobol.callgraph.nodes.UnknownProgramNode;
import com.ez.cobol.callgraph.utils.Utils;
import com.ez.common.ui.ImageDescriptorProvider;
import com.ez.ddcl.callgraph.AMNodeLegendInfo;
import com.ez.ddcl.callgraph.ApplicationMasterGraphModel;
import com.ez.ddcl.callgraph.DDCLGraphBuilder;
import com.ez.ddcl.callgraph.nodes.AMApplication;
import com.ez.ddcl.callgraph.nodes.AMBaseNode;
import com.ez.ddcl.callgraph.nodes.AMBatchProgram;
import com.ez.ddcl.callgraph.nodes.AMComponent;
import com.ez.ddcl.callgraph.nodes.AMDataSource;
import com.ez.ddcl.callgraph.nodes.AMDialogue;
import com.ez.ddcl.callgraph.nodes.AMExchange;
import com.ez.ddcl.callgraph.nodes.AMFile;
import com.ez.ddcl.callgraph.nodes.AMModule;
import com.ez.ddcl.callgraph.nodes.AMRecord;
import com.ez.ddcl.callgraph.nodes.AMReport;
import com.ez.ddcl.callgraph.nodes.AMReportProgram;
import com.ez.ddcl.callgraph.nodes.AMScreen;
import com.ez.ddcl.callgraph.nodes.AMSet;
import com.ez.ddcl.callgraph.nodes.AMTPService;
import com.ez.ezsource.connection.EZSourceConnection;
import com.ez.graphs.callgraph.am.utils.AMGraphUtils;
import com.ez.graphs.internal.Messages;
import com.ez.graphs.viewer.Activator;
import com.ez.internal.id.EZEntityID;
import com.ez.mainframe.gui.graphs.ContentProvider;
import com.ez.mainframe.model.Direction;
import com.ez.mainframe.model.ProjectInfo;
import com.ez.mainframe.projects.info.IMFRunnable;
import com.ez.workspace.analysis.graph.AnalysisGraphManager;
import com.ez.workspace.analysis.graph.gui.ComponentBuilderInterface;
import com.ez.workspace.analysis.graph.gui.LegendPanel;
import com.ez.workspace.analysis.graph.job.GraphAnalysisJob;
import com.ez.workspace.analysis.graph.model.AbstractAnalysisGraphModel;
import com.ez.workspace.analysis.graph.model.GraphFilterInfo;
import com.ez.workspace.analysis.graph.model.GraphInfoAdapter;
import com.ez.workspace.analysis.graph.model.IGraphEdgeLegendInfo;
import com.ez.workspace.analysis.graph.model.IGraphNodeLegendInfo;
import com.ez.workspace.analysis.graph.mouseHook.EZMouseTool;
import com.ez.workspace.model.segments.EZSourceDDCLElementIDSg;
import com.tomsawyer.graph.TSGraphMember;
import com.tomsawyer.graphicaldrawing.TSEGraph;
import com.tomsawyer.graphicaldrawing.TSENode;
import com.tomsawyer.interactive.command.TSCommand;
import com.tomsawyer.interactive.swing.overview.TSEOverviewComponent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.ISelectionListener;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Graph job that also acts as the runnable executed against an EZSource connection;
 * graphDirection, graphLimitation and builder carry settings from initGraphDetails into run and
 * the tooltip.
 */
public class ApplicationMasterGraphJob extends GraphAnalysisJob implements IMFRunnable {
	
	/**
	 * Shared by the content provider and the mouse tool; it receives the analysis, select job,
	 * graph info and model only in buildComponents.
	 */
	private MainframeMouseActionsHook mouseActionsHook = null;
	/**
	 * Set in initGraphDetails only when no selected path is given; in export mode run replaces it
	 * for each input and clears it afterwards.
	 */
	private DDCLGraphBuilder builder;
	
	public ApplicationMasterGraphJob(EZEntityID ezId) {
		super(ezId);
		// The hook must exist before initGraphDetails, because the ContentProvider created there
		// is built around it.
		mouseActionsHook = new AMMouseActionsHook(ezId);
		initGraphDetails();
		
	}
	
	private static final Logger L = LoggerFactory.getLogger(ApplicationMasterGraphJob.class);

	@Override
	protected void initGraphDetails() {
		graphInfo = new ApplicationMasterGraphInfo(id);
		graphInfo.setCloseHook(this);
		gfi = new GraphFilterInfo();
		graphInfo.setGraphFilterInfo(gfi);
		addFilters(gfi);
		// Direction and limit are read before the model is constructed, because the model
		// constructor takes both.
		graphDirection = (Direction) analysis.getContextValue("graph direction: forward or backward or both");
        L.debug("graph direction: " + graphDirection);
		Boolean isAppMGraphLimited = (Boolean) analysis.getContextValue("is graph limited");
		// A missing flag counts as unlimited, so graphLimitation stays null and the tooltip omits
		// the limit part.
		if (isAppMGraphLimited != null && isAppMGraphLimited) {
			graphLimitation = (Integer) analysis.getContextValue("limit number for graph levels");
			L.debug("application master graph has limit: " + graphLimitation);
		} else {
			L.debug("application master graph isn't limited");
		}
		graphModel = new ApplicationMasterGraphModel(new AnalysisGraphManager(), graphDirection, graphLimitation);
		graphManager = graphModel.getGraphManager();
		// A content provider is installed only if the graph info has none, so an existing provider
		// is kept.
		if(graphInfo.getContentProviders() == null) {
			ContentProvider icp = new ContentProvider(mouseActionsHook);
			icp.setHasExport(true);
			graphInfo.setContentProvider(icp);
		}
		super.initGraphDetails();
		
		Object pathSelected 	= 	analysis.getContextValue("selected path");
		
		// A missing or blank selected path means interactive mode, where a single builder is
		// prepared for the whole input list at once.
		if(pathSelected == null || pathSelected.toString().trim().equals("")) {
		
			List<EZEntityID> inputs =  analysis.getContextListValue("input_list");
			builder = new DDCLGraphBuilder(inputs, (ApplicationMasterGraphModel) graphModel, graphDirection, graphLimitation, true);
		}
		
	}
	
	/**
	 * Runs super.buildComponents first, then uses the canvas to register the mouse tool as the
	 * default tool and wires the hook to the job's state.
	 */
	public void buildComponents(Composite composite) {
		super.buildComponents(composite);
		canvas.getToolManager().register("mouse", new EZMouseTool(mouseActionsHook));
		canvas.getToolManager().setDefaultTool(canvas.getToolManager().getTool("mouse"));
		mouseActionsHook.setAnalysis(analysis);
		mouseActionsHook.setSelectJob(selectJob);
		mouseActionsHook.setGraphInfo(graphInfo);
		mouseActionsHook.setGraphModel(graphModel);
	}
	
	@Override
	protected void computeResults(AbstractAnalysisGraphModel model, IProgressMonitor monitor) {
		// The project info goes to the model before data collection; its name also selects the
		// project for the bridge call.
		ProjectInfo ezsourcePrjInfo = (ProjectInfo) this.analysis.getContextValue("PROJECT_INFO");
		((ApplicationMasterGraphModel)this.graphModel).setEzsourcePrj(ezsourcePrjInfo);
		
		// All 100 work units go to the bridge call; on a non-OK status the job is cancelled
		// through the monitor instead of returning the status.
		SubMonitor pmonitor = SubMonitor.convert(monitor, 100);
		pmonitor.setTaskName(Messages.getString(ApplicationMasterGraphJob.class, "collectingData.taskName"));
		IStatus status = Utils.collectDataFromBridge(pmonitor.newChild(100), ezsourcePrjInfo.getName(), this);
		if(!status.isOK() ) {
			monitor.setCanceled(true);
		} else {
			pmonitor.setWorkRemaining(0);
		}
	}
	
	@Override
	public void run(EZSourceConnection conn, IProgressMonitor pmonitor) {
		SubMonitor monitor = SubMonitor.convert(pmonitor, 100);
		monitor.setTaskName(Messages.getString(ApplicationMasterGraphJob.class, "compute.taskName"));
		
		// With a selected path, each input is graphed on its own and written to a file in that
		// folder; otherwise one graph is built for all inputs.
		Object pathSelected = analysis.getContextValue("selected path");
		if(pathSelected != null && !pathSelected.toString().trim().equals("")) {
			
			// The current graph is saved because loadGraph gives the model a new graph per input,
			// and it is restored after the loop.
			TSEGraph mainGraph = graphModel.getGraph();
			// for each input from path
			List<EZEntityID> inputs =  analysis.getContextListValue("input_list");
			for(EZEntityID singleVal : inputs) {
				List<EZEntityID> singleList = new ArrayList<EZEntityID>();
				singleList.add(singleVal);
				
				// A fresh builder over a single-element list, plus initGraph, keeps each written
				// graph limited to that one input.
				builder = new DDCLGraphBuilder(singleList, (ApplicationMasterGraphModel) graphModel, graphDirection, graphLimitation, true);
				((ApplicationMasterGraphModel) graphModel).initGraph();
				Map<Integer, AMBaseNode> nodes = builder.buildGraph(monitor, conn);
				((ApplicationMasterGraphModel) graphModel).setInputNodes(nodes);
				
				// generate actual graph from loaders
				graphModel.loadGraph(new NullProgressMonitor());
				TSEGraph newGraph = graphModel.getGraph();
				// write the graph to a file in the selected folder
				((ApplicationMasterGraphModel)graphModel).writeGraphToFile(newGraph,singleVal.getSegments(),pathSelected.toString());
				
				//Set the builder to null
				builder = null;
				newGraph.dispose();
			}
			//Set the main graph as current graph!
			graphModel.setGraph(mainGraph);
		} else {
			((ApplicationMasterGraphModel) graphModel).initGraph();
			// Uses the builder created in initGraphDetails, which exists only if the selected path
			// was blank at that time.
			Map<Integer, AMBaseNode> nodes = builder.buildGraph(monitor, conn);
			((ApplicationMasterGraphModel) graphModel).setInputNodes(nodes);
		}
		monitor.done();
	}
	
	/**
	 * Assigned by getText and read by getTooltip, so the tab text has to be computed before the
	 * tooltip.
	 */
	private String tabName;
	private Direction graphDirection;
	/**
	 * Null means the graph levels are not limited.
	 */
	private Integer graphLimitation = null;
	
	@Override
	protected IStatus finalTSGraphOperations(IProgressMonitor pmonitor, IStatus result) {
		SubMonitor monitor = SubMonitor.convert(pmonitor, 100);
		monitor.setTaskName(Messages.getString(ApplicationMasterGraphJob.class, "dolayout.taskName"));
		IStatus statusResult = super.finalTSGraphOperations(monitor, result);
		// Nodes from every set in getOutForStructView are merged into one HashSet, so a node found
		// in several sets is passed to the filters only once.
		if (gfi != null) {
			Collection<TSGraphMember> allNodes = new HashSet<TSGraphMember>();
			Collection<Set<TSENode>> nodesSetsList = graphModel.getOutForStructView().values();
			for (Set<TSENode> nodesSet : nodesSetsList) {
				allNodes.addAll(nodesSet);
			}
			gfi.initFilters(graphManager, graphModel.getGraph(), canvas, (TSEOverviewComponent) graphInfo.getOverviewComponent(), allNodes);
		}
		monitor.setWorkRemaining(0);
		return statusResult;
	}
	
	@Override
	protected TSCommand doLayout(int type, TSEGraph graph) {
		TSCommand layoutCommand = null;
		switch (type) {
		// Layout type 1 creates the model's custom layout command and then applies its separation
		// constraint; every other type uses the inherited layout.
		case 1: // specific layout
			L.debug("do specific constraints layout");
			layoutCommand = ((ApplicationMasterGraphModel) this.graphModel).createCustomHLayoutCommand(graph);
			((ApplicationMasterGraphModel)this.graphModel).applySeparationConstraint();
			break;
		default:
			layoutCommand = super.doLayout(type, graph);
			break;
		}
		return layoutCommand;
	}
	
	@Override
	public void makeGraphActions() {
		super.makeGraphActions();
		createEdgesActions();
		createIconActions();
	}
	
	@Override
	public List getMenuItems() {
		// Edge and icon entries are appended after the inherited menu items.
		List menus = super.getMenuItems();
		contributeEdgesEntries(menus);
		contributeIconEntries(menus);
		return menus;
	}
	
	@Override
	public List getToolBarItems() {
		List defaultTools = super.getToolBarItems();
		// Toolbar order is edge entries, icon entries, a separator, then the inherited tools.
		List toolbars = new ArrayList();
		contributeEdgesEntries(toolbars);
		contributeIconEntries(toolbars);
		toolbars.add(new Separator());
		toolbars.addAll(defaultTools);
		return toolbars;
	}
	
	@Override
	public void changeActionsState(boolean state) {
		super.changeActionsState(state);
		changeEdgesActionsState();
		changeIconsActionsState(state);
	}
	
	/**
	 * At most this many input names appear in the tab text; the rest are shown as a count.
	 */
	private static final int MAXNAMES = 5;
	
	/**
	 * Graph info that reads the enclosing job's analysis, direction, limit and model, and holds
	 * its own filter reference for the legend.
	 */
	public class ApplicationMasterGraphInfo extends GraphInfoAdapter {
		
		public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp.\n5737-B16\n\ufffd\ufffd Copyright Example Corp. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n\n";
		
		GraphFilterInfo gfi = null;

		public ApplicationMasterGraphInfo(EZEntityID id) {
	        super(id);
	    }
		
		@Override
		public Image getImage() {
			// The image is created once and cached in the image field.
			if (image == null) {
				image = Activator.getImageDescriptor("icons/appMaster.png").createImage();
			}
			return image;
		}
		
		@Override
		public String getText() {
			StringBuilder buil = new StringBuilder();
			String textInputsMoreCount = "";
			String textInputNames = "";
			List<EZEntityID> inputs = analysis.getContextListValue("input_list");
			if(inputs!=null) {
				// Example: with 7 inputs, the first five names are appended; when idx reaches 5
				// the loop stores 7 - 5 = "2" as the extra count and stops.
				int idx = 0;
				int all = inputs.size();
				for (EZEntityID input : inputs) {
					if (idx >= MAXNAMES) {
						textInputsMoreCount += all - idx;
						break;
					}
						
					idx++;
					EZSourceDDCLElementIDSg ddclElemIdSg = input.getSegment(EZSourceDDCLElementIDSg.class);
					// An input without a DDCL element segment adds no name but still counts toward
					// the five.
					if(ddclElemIdSg!=null) {
						textInputNames += ddclElemIdSg.getName();
					}
					// The separator is left out only after the entry whose position is the last in
					// the list.
					if (inputs.indexOf(input) != inputs.size()-1)
					{	
						textInputNames += ", ";
					}
				}
			}
			
			String prjName = (String) analysis.getContextValue("input_project_names");
			// A non-empty extra count selects the message that also shows how many inputs were
			// left out.
			if (!textInputsMoreCount.isEmpty())
				buil.append(Messages.getString(ApplicationMasterGraphJob.class, "tabName.with.more", new String[] { textInputNames, textInputsMoreCount, prjName }));
			else
				buil.append(Messages.getString(ApplicationMasterGraphJob.class, "tabName", new String[] { textInputNames, prjName }));
			tabName = buil.toString();
			return tabName;
		}
		
		@Override
		public String getTooltip() {
			// The tooltip extends the tab text and adds direction and limit only when a limit is
			// set; a null direction is shown as empty text.
			StringBuilder buil = new StringBuilder(tabName);
			String textDirection = "";
			if(graphDirection != null) {
				textDirection += graphDirection.toString();
			}
			if(graphLimitation != null) {
				buil.append(Messages.getString(ApplicationMasterGraphJob.class, "tooltipName", new String[] { textDirection, graphLimitation.toString() }));
			}
			return buil.toString();
		}
		
		@Override
		public ComponentBuilderInterface getLegendControl() {
			return new ComponentBuilderInterface(){

				@Override
				public Composite buildComponent(Composite parent) {
					// The legend sits in a scrolled composite whose minimum size is the packed
					// legend size, so scrollbars appear when the space is smaller.
					ScrolledComposite sc = new ScrolledComposite(parent, SWT.H_SCROLL | SWT.V_SCROLL);
					legend = new LegendPanel(sc, SWT.NONE);
					legend.setImageDescriptorProvider(new ImageDescriptorProvider() {
						public ImageDescriptor getImageDescriptor(String image) {
							return Activator.getImageDescriptor(image);
						}
					});
					int uiStyle = graphModel.getUIStyle();
					addEntriesToLegend(legend, uiStyle, gfi);
					sc.setContent(legend);
					sc.setExpandHorizontal(true);
					sc.setExpandVertical(true);
					legend.pack();
					sc.setMinSize(legend.getSize());
					return sc;
				}
				
				@Override
				public int getPercent() {
					// Returns the share of the grandparent width left beside the legend, e.g.
					// width 800 with legend 200 gives 100 * 600 / 800 = 75.
					int legendW = legend.getSize().x;
					int x = legend.getParent().getParent().getSize().x;
					return (100 * (x - legendW)) / x;
				}
			};
		}

		@Override
		public boolean hasLegend() {
			return true;
		}
		
		@Override
		public ISelectionListener getSelectionListener() {
			return null;
		}
		
		public GraphFilterInfo getGraphFilterInfo() {
			return gfi;
		}
		
		@Override
		public void setGraphFilterInfo(GraphFilterInfo gfi) {
			this.gfi = gfi;
		}
		
		@Override
		public void dispose() {
			// Clears the filter and legend references before the inherited disposal.
			gfi = null;
			legend = null;
			super.dispose();
		}
	}
	
	private void addEntriesToLegend(LegendPanel legend, int uiStyle, GraphFilterInfo gfi) {
		if (legend != null) {
			// Filters are attached only when a legend exists; node and edge entries are then
			// placed.
			legend.setFilters(gfi);
		}
		addNodesToLegend(legend, uiStyle);
		addEdgesToLegend(legend);
	}
	
	/**
	 * Add nodes to legend
	 */
	private void addNodesToLegend(LegendPanel legend, int uiStyle) {
		/* Add nodes into the legend */
		Set<IGraphNodeLegendInfo> nodeTypesSetForLegend = graphModel.getNodeTypesForLegend();
		List<IGraphNodeLegendInfo> nodeTypesList = new ArrayList<IGraphNodeLegendInfo>(nodeTypesSetForLegend);
		// Node types are sorted by legend label with String.compareTo, so upper-case labels come
		// before lower-case ones.
		Collections.sort(nodeTypesList, new Comparator<IGraphNodeLegendInfo>() {
			@Override
			public int compare(IGraphNodeLegendInfo nodeType1, IGraphNodeLegendInfo nodeType2) {
				return nodeType1.getLegendLabel().compareTo(nodeType2.getLegendLabel());
			}
		});
		for (IGraphNodeLegendInfo nodeLegendInfo : nodeTypesList) {
			String imagePath = null;
			// Style 2 uses legend images, with an image provider picked by the legend info class;
			// style 0 uses colour boxes; for any other style the entry gets a null image path.
			if (uiStyle == 2) { // buttons UI
				if(nodeLegendInfo instanceof CallgraphNodeLegendInfo) {
					Utils.setImageProvider(legend);
				}
				else if (nodeLegendInfo instanceof AMNodeLegendInfo) {
					AMGraphUtils.setImageProvider(legend);
				}
				imagePath = nodeLegendInfo.getLegendImagePath();
			} else if (uiStyle == 0){ // checkboxes UI
				Utils.setImageProvider(legend);
				imagePath = nodeLegendInfo.getColorboxImagePath();
			}
			legend.placeLegendEntry(nodeLegendInfo.getNodeTypeClass(), imagePath, nodeLegendInfo.getLegendLabel());
		}
	}
	
	/**
	 * Add edges to legend
	 */
	private void addEdgesToLegend(LegendPanel legend) {
		Set<CallgraphEdgeLegendInfo> edgeTypesSetForLegend = graphModel.getEdgeTypesForLegend();
		// Edge entries are sorted the same way and all use the Utils image provider.
		List<IGraphEdgeLegendInfo> edgeTypesList = new ArrayList<IGraphEdgeLegendInfo>(edgeTypesSetForLegend);
		Collections.sort(edgeTypesList, new Comparator<IGraphEdgeLegendInfo>() {
			@Override
			public int compare(IGraphEdgeLegendInfo edgeType1, IGraphEdgeLegendInfo edgeType2) {
				return edgeType1.getLegendLabel().compareTo(edgeType2.getLegendLabel());
			}
		});
		Utils.setImageProvider(legend);
		for (IGraphEdgeLegendInfo edgeLegendInfo : edgeTypesList) {
			legend.placeLegendEntry(edgeLegendInfo.getLegendImagePath(), edgeLegendInfo.getLegendLabel());
		}
	}
	
	/**
	 * Registers the node classes that the filters can act on: the AM node kinds plus program,
	 * IDMS, resource file and map nodes, 23 in all.
	 */
	private void addFilters(GraphFilterInfo gfi) {
		gfi.registerFilterType(AMApplication.class);
		gfi.registerFilterType(AMBatchProgram.class);
		gfi.registerFilterType(AMComponent.class);
		gfi.registerFilterType(AMDataSource.class);
		gfi.registerFilterType(AMDialogue.class);
		gfi.registerFilterType(AMExchange.class);		
		gfi.registerFilterType(ResourceFileNode.class);
		gfi.registerFilterType(AMModule.class);
		gfi.registerFilterType(AMRecord.class);
		gfi.registerFilterType(AMSet.class);
		gfi.registerFilterType(AMFile.class);
		gfi.registerFilterType(AMReport.class);
		gfi.registerFilterType(AMReportProgram.class);
		gfi.registerFilterType(AMScreen.class);
		gfi.registerFilterType(AMTPService.class);
		gfi.registerFilterType(CobolProgramNode.class);
		gfi.registerFilterType(SCLProgramNode.class);
		gfi.registerFilterType(UnknownProgramNode.class);
		gfi.registerFilterType(AlgolProgramNode.class);
		gfi.registerFilterType(FortranProgramNode.class);
		gfi.registerFilterType(IdmsSetNode.class);
		gfi.registerFilterType(IdmsRecordNode.class);
		gfi.registerFilterType(TPMSXMapNode.class);
	}

}
