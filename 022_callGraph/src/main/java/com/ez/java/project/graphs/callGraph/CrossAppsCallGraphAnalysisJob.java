package com.ez.java.project.graphs.callGraph;

import com.ez.analysis.db.model.Resource;
import com.ez.analysis.db.service.AccessPoint;
import com.ez.analysis.db.service.ProjectManager;
import com.ez.common.model.Server;
import com.ez.common.ui.ImageDescriptorProvider;
import com.ez.common.ui.properties.AnalysisSelection;
import com.ez.crossapp.wsbind.WSBindProvider;
import com.ez.crossapp.wsbind.WSDLUtil;
import com.ez.extensions.CicsTransactionCGBuilder;
import com.ez.ezsource.connection.EZSourceAuthorizationConnectionException;
import com.ez.ezsource.connection.EZSourceAuthorizatonException;
import com.ez.ezsource.connection.EZSourceConnectionException;
import com.ez.ezsource.connection.EZSourceNativeException;
import com.ez.internal.analysis.config.inputs.EZObjectType;
import com.ez.internal.graphmodel.EZSelection;
import com.ez.internal.id.EZEntityID;
import com.ez.internal.model.EZProxy;
import com.ez.internal.model.EZProxyIDSg;
import com.ez.internal.utils.Pair;
import com.ez.internal.utils.Utils;
import com.ez.java.compiler.compiler.manager.RepositorySettings;
import com.ez.java.project.graphs.callGraph.images.LoadSVGImages;
import com.ez.java.project.graphs.callGraph.java.CallGraph;
import com.ez.java.project.graphs.callGraph.java.CallGraphBuilder;
import com.ez.java.project.graphs.callGraph.java.JavaCallGraphModel;
import com.ez.java.project.graphs.callGraph.java.items.FileItem;
import com.ez.java.project.graphs.callGraph.java.nodes.CallNode;
import com.ez.java.project.graphs.callGraph.java.nodes.ClassNode;
import com.ez.java.project.graphs.callGraph.java.nodes.MethodCallNode;
import com.ez.java.project.graphs.callGraph.java.nodes.MethodDefNode;
import com.ez.java.project.graphs.imports.ImportsContentProvider;
import com.ez.java.project.internal.Activator;
import com.ez.java.project.internal.Messages;
import com.ez.java.project.model.JavaProject;
import com.ez.java.project.model.proxy.JSPFileProxy;
import com.ez.java.project.model.proxy.JavaFileProxy;
import com.ez.java.project.reports.db.DBConnection;
import com.ez.java.project.utils.EZJavaProjectLogUtil;
import com.ez.workspace.analysis.AbstractAnalysis;
import com.ez.workspace.analysis.graph.AnalysisGraphManager;
import com.ez.workspace.analysis.graph.EZNodeBuilder;
import com.ez.workspace.analysis.graph.gui.ComponentBuilderInterface;
import com.ez.workspace.analysis.graph.gui.LegendPanel;
import com.ez.workspace.analysis.graph.job.GraphAnalysisJob;
import com.ez.workspace.analysis.graph.model.AbstractAnalysisGraphModel;
import com.ez.workspace.analysis.graph.model.GraphFilterInfo;
import com.ez.workspace.analysis.graph.model.GraphInfoAdapter;
import com.ez.workspace.analysis.graph.model.GraphNodeIDSegment;
import com.ez.workspace.analysis.graph.mouseHook.EZMouseTool;
import com.ez.workspace.analysis.graph.mouseHook.GraphMouseActionsHookAdapter;
import com.ez.workspace.analysis.graph.mouseHook.WUMouseActionsHookAdapter;
import com.ez.workspace.model.segments.AnalysisIDSegment;
import com.ez.workspace.model.segments.EZProjectIDSg;
import com.ez.workspace.model.segments.EZSourceMainframeNodeIdSg;
import com.ez.workspace.model.segments.SourceSelectionInfoSg;
import com.ez.workspace.utils.EclipseProjectsUtils;
import com.ez.workspace.utils.LevelObject;
import com.orientechnologies.common.exception.OException;
import com.tomsawyer.drawing.geometry.shared.TSPolygonShape;
import com.tomsawyer.graph.TSEdge;
import com.tomsawyer.graph.TSGraphMember;
import com.tomsawyer.graphicaldrawing.TSEEdge;
import com.tomsawyer.graphicaldrawing.TSEGraph;
import com.tomsawyer.graphicaldrawing.TSEGraphManager;
import com.tomsawyer.graphicaldrawing.TSENode;
import com.tomsawyer.graphicaldrawing.awt.TSEFont;
import com.tomsawyer.graphicaldrawing.awt.TSESVGImage;
import com.tomsawyer.graphicaldrawing.builder.TSDefaultEdgeBuilder;
import com.tomsawyer.graphicaldrawing.builder.TSEdgeBuilder;
import com.tomsawyer.graphicaldrawing.builder.TSNodeBuilder;
import com.tomsawyer.interactive.command.TSCommand;
import com.tomsawyer.interactive.command.editing.TSBaseLayoutWorker;
import com.tomsawyer.interactive.command.editing.TSELayoutCommand;
import com.tomsawyer.interactive.command.editing.TSSwingLayoutWorker;
import com.tomsawyer.interactive.service.TSEAllOptionsServiceInputData;
import com.tomsawyer.interactive.service.layout.client.TSEApplyLayoutResults;
import com.tomsawyer.interactive.swing.overview.TSEOverviewComponent;
import com.tomsawyer.service.TSServiceOutputData;
import com.tomsawyer.service.layout.TSHierarchicalLayoutInputTailor;
import com.tomsawyer.service.layout.TSLayoutInputTailor;
import com.tomsawyer.service.layout.client.TSLayoutProxy;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceVisitor;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IContributor;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.ISelectionListener;
import org.osgi.framework.Bundle;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * this class builds the java cross apps call graph using TS
 */
public class CrossAppsCallGraphAnalysisJob extends GraphAnalysisJob {

    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp.\n5737-B16\n\ufffd\ufffd Copyright Example Corp. 2003, 2019.\n"
			+ "US Government Users Restricted Rights - Use, duplication or disclosure\n"
			+ "restricted by GSA ADP Schedule Contract with Example Corp.\n\n";

	private static final Logger L = LoggerFactory.getLogger(CrossAppsCallGraphAnalysisJob.class);

	/** The mouse actions hook. */
	private CrossAppMouseActionsHook mouseActionsHook = null;

	/** The out for GISV. */
	private Map<String, Set<TSENode>> outForGISV;

	/** The java graph model. */
	private JavaCallGraphModel javaGraphModel;

	/** The jcgb. */
	private JavaCallGraphTSBuilder jcgb;

	/** The Constant cicsInventoryCategory. */
	private static final String cicsInventoryCategory = Messages
			.getString(CrossAppsCallGraphAnalysisJob.class, "cics_legend.label");

	/** The Constant imsInventoryCategory. */
	private static final String imsInventoryCategory = Messages
			.getString(CrossAppsCallGraphAnalysisJob.class, "ims_trans_legend.label");

	/** The Constant mqInventoryCategory. */
	private static final String mqInventoryCategory = Messages
			.getString(CrossAppsCallGraphAnalysisJob.class, "mqqueue_legend.label");

	/** The Constant classInventoryCategory. */
	private static final String classInventoryCategory = Messages
			.getString(CrossAppsCallGraphAnalysisJob.class, "java_class_legend.label");

	/** The Constant serviceInventoryCategory. */
	private static final String serviceInventoryCategory = Messages
			.getString(CrossAppsCallGraphAnalysisJob.class, "service_legend.label");

	/** The Constant Q1prefix. */
	private static final String Q1prefix = "SELECT    referrences.referenceid AS refID, \n" + 
			"\trefnames.sname, referrences.line, \n" + 
			"\tstructures.sname AS StructureName, \n" + 
			"\trefarguments.argumentid, \n" + 
			"\trefarguments.sequence, \n" + 
			"\texpressions.expressionkind, packages.qname \n" + 
			"from refarguments\n" + 
			"\tINNER JOIN expressions ON expressions.expressionid = refarguments.argumentid\n" + 
			"\tINNER JOIN files ON files.fileid = expressions.fileid\n" + 
			"\tINNER JOIN referrences ON referrences.referenceid = refarguments.referenceid\n" + 
			"\tINNER JOIN refnames ON refnames.referenceid = referrences.referenceid\n" + 
			"\tLEFT JOIN structures ON structures.referableid = referrences.structureid\n" + 
			"\tLEFT JOIN packages ON structures.packageid = packages.referableid\n" +
			"where (files.projectid = ?)    \n" + 
			"\tAND (refnames.sequence = 1)    \n" + "   AND ( ";

	/** The Constant Q1part. */
	private static final String Q1part = "(referrences.context in (0,5,7) and refnames.sname LIKE ? and refarguments.sequence = ?)\n";

	/** The Constant Q1SuperPart. */
	private static final String Q1SuperPart = "(referrences.context = 1 and 'super' = ? and refarguments.sequence = ?)\n";

	/** The Constant Q1suffix. */
	private static final String Q1suffix = "   ) ORDER BY structures.referableid";

	/** The Q 2, maps an expressionnid to a literal. */
	private String Q2 = new StringBuilder("select literalexpressions.expressionid, literalexpressions.literal from literalexpressions\n" + 
			"where literalexpressions.expressionid in (select * from ").append(getNumericParamTempTableName()).append(" )").toString();

	/** The Q 3. */
	private String Q3 = new StringBuilder("SELECT refarguments.argumentid, literalexpressions.literal AS value FROM refarguments " + 
			"INNER JOIN   expressions ON refarguments.referenceid = expressions.expressionid " + 
			"INNER JOIN   refnames ON refarguments.argumentid = refnames.referenceid " + 
			"INNER JOIN   referrences ON refarguments.argumentid = referrences.referenceid " + 
			"INNER JOIN   referables ON referrences.referableid = referables.referableid " + 
			"INNER JOIN   variables ON referrences.referableid = variables.referableid " + 
			"INNER JOIN   refnames refnames_1 ON variables.typeid = refnames_1.referenceid " + 
			"INNER JOIN   literalexpressions ON variables.initializerid = literalexpressions.expressionid " + 
			"WHERE (refnames_1.sname LIKE 'String') AND (refnames.sequence = 1)    " + 
			"AND (refarguments.argumentid IN (select * from ").append(getNumericParamTempTableName()).append("))").toString();

	/** The Q 4. */
	private String Q4 = new StringBuilder("select castexpressions.expressionid, expressions.expressionid, expressions.expressionkind from castexpressions \n" + 
			"\tinner join expressions on castexpressions.theexpressionid = expressions.expressionid \n" + 
			"where castexpressions.expressionid in (select * from ").append(getNumericParamTempTableName()).append(")").toString();

	/** The Constant SERVICENAME_ANN_Q. */
	private static final String SERVICENAME_ANN_Q = "SELECT packages.qname, structures.sname, literalexpressions.literal " +
			"FROM fields INNER JOIN variables ON fields.variableid = variables.referableid " +
			"INNER JOIN structures ON fields.structureid = structures.referableid " +
			"INNER JOIN modifiers ON variables.modifiersid = modifiers.modifiersid " +
			"INNER JOIN modjavaannotations ON modifiers.modifiersid = modjavaannotations.modifiersid " +
			"INNER JOIN javaannotations ON modjavaannotations.annotationid = javaannotations.expressionid " +
			"INNER JOIN referrences ON javaannotations.typeid = referrences.referenceid " +
			"INNER JOIN elementvalues ON javaannotations.expressionid = elementvalues.annotationid " +
			"INNER JOIN referrences AS referrences_1 ON elementvalues.elementid = referrences_1.referenceid " +
			"INNER JOIN expressions ON elementvalues.valueid = expressions.expressionid " +
			"INNER JOIN literalexpressions ON expressions.expressionid = literalexpressions.expressionid " +
			"INNER JOIN packages ON structures.packageid = packages.referableid " +
			"WHERE (referrences_1.refQname = N'serviceName')";

	/** The extension point. */
	private static final String CICSTRANS_CG_EXTENSION_POINT = "com.ez.extensions.CICSCallGraph"; //$NON-NLS-1$

	/** The ts node levels, maps a level to a list of TS nodes. */
	private Map<LevelObject, List<TSENode>> tsNodeLevels;

	/** The literal cls. */
	private HashMap<String, Set<Pair<Integer, String>>> literalCls;

	/** The ref cls. */
	private HashMap<String, Set<Pair<Integer, String>>> refCls;

	/**
	 * Gets the numeric param temp table name.
	 *
	 * @return the numeric param temp table name
	 */
	private final String getNumericParamTempTableName() {
		// Called while the Q2, Q3 and Q4 field initializers run, which is after super(id) has set
		// analysis but before the constructor body. jPrj has no initializer of its own, so the
		// value stored here during field setup is kept.
		if(jPrj == null) {
			jPrj = ((CrossAppsCallGraphAnalysis) analysis).getJProject();
		}
		// check if the underlying database is SQL Server
		final RepositorySettings settings = DBConnection.getRepositorySettings(jPrj.getProject(),
			analysis.getServerHost(), analysis.getServerPort());
		final String dbServer = settings.getDBServerType();
		// SQL Server names session-local temporary tables with a leading '#'. Other servers use a
		// plain name created with "create temporary table". The name returned here must match the
		// one createTempTables and deleteTempTables use for the same server type.
		if(dbServer.equalsIgnoreCase("sqlServer")) {
			return "#numeric_param_temp"; 
		}
		else{
			return "numeric_param_temp"; 
		}
	}

	/** The Java search literals. */
	Set<String> literals = new HashSet<String>();
	
	/** The literals cobol prg. */
	Set<String> literalsCobolPrg = new HashSet<String>();
	
	/** The literals MQ queue. */
	Set<String> literalsMQQueue= new HashSet<String>();
	
	/** The literals IMS transaction. */
	Set<String> literalsIMSTransaction = new HashSet<String>();

	/** The cobol prg info. */
	private Map<String, List<TSENode>> cobolPrgInfo = new HashMap<String, List<TSENode>>();
	
	/** The search criterias. */
	List<JavaSearchCriteria> searchCriterias;

	/** The class to service, class to its WSDL service name. */
	private Map<String, String> classToService = null;
	
	/** The service to bindings, a service might have multiple bindings. */
	private Map<String, Set<String>> serviceToBindings = null;
	
	/** The bindings to transactions. */
	private Map<String, Pair<String, String>> bindingsToTransactions = null;

	/** The java project. */
	private JavaProject jPrj;
	
	/** The abap project name. */
	private String abapPrj;
	
	/** The Application Discovery project name. */
	private String ezsourcePrj;
	
	/** The db start project. */
	private com.ez.analysis.db.model.Project dbPrj;
	
	/** The SAP config. */
	private String sapConfig;
	
	/** The abap prj server. */
	private Server abapPrjServer; 
	
	/** The is using WSDL. */
	private boolean isUsingWSDL;
	
	/** The is using search. */
	private boolean isUsingSearch;
	
	/** The class nodes. */
	private Map<String, TSENode> classNodes;
	
	/** The service nodes. */
	private Map<String, TSENode> serviceNodes;
	
	/** The trans nodes. (CICS transactions)*/
	private Map<String, TSENode> transNodes;
	
	/** The IMS (trans codes)*/
	private Map<String, TSENode> imsTransNodes;	
	
	/** The MQ queues. */
	private Map<String, TSENode> mqqueueNodes;

	/** The mouse adapters, various CG builders might return various mouse hooks*/
	private Set<GraphMouseActionsHookAdapter> mouseAdapters;
	
	/** The cobol CG builder. */
	private CicsTransactionCGBuilder cobolCGBuilder;
	
	/**
	 * Instantiates a new cross apps call graph analysis job.
	 *
	 * @param id the id
	 */
	public CrossAppsCallGraphAnalysisJob(EZEntityID id) {
		// The analysis field is set by super(id). The Q2 to Q4 initializers run right after that
		// call and already depend on it, and the casts below require a CrossAppsCallGraphAnalysis.
		super(id);
		mouseActionsHook = new CrossAppMouseActionsHook();
		searchCriterias = ((CrossAppsCallGraphAnalysis) analysis).getJavaSearchCriterias();
		abapPrj = ((CrossAppsCallGraphAnalysis) analysis).getAbapPrj();
		ezsourcePrj = ((CrossAppsCallGraphAnalysis) analysis).getEzPrj();
		sapConfig = ((CrossAppsCallGraphAnalysis) analysis).getSAPConfig();
		abapPrjServer = ((CrossAppsCallGraphAnalysis) analysis).getAbapPrjServer();
		dbPrj = ((CrossAppsCallGraphAnalysis) analysis).getDBStartProject();
		isUsingWSDL = ((CrossAppsCallGraphAnalysis) analysis).isUsingWSDL();
		isUsingSearch = ((CrossAppsCallGraphAnalysis) analysis).isUsingSearch();
		gfi = new GraphFilterInfo();

		//register the types that can be filtered
		gfi.registerFilterType(ServiceNode.class);
		// Registers the types that can be filtered in the legend. The registration must happen
		// before initGraphDetails, whose superclass part may already use gfi.
		gfi.registerFilterType(IMSTransactionNode.class);

		initGraphDetails();
	}

	/**
	 * Inits the graph details.
	 */
	@Override
	protected void initGraphDetails() {
		//this must be of the custom type, ie with addToLegend etc
		graphInfo = new CallGraphInfoAdapter(id);

		//set the hooks
		graphInfo.setCloseHook(this);

		//set the graph model
		graphModel = new CrossAppCallGraphModel(new AnalysisGraphManager());
		// Later code casts graphModel to CrossAppCallGraphModel and graphInfo to
		// CallGraphInfoAdapter. Both must keep these concrete types.
		graphManager = graphModel.getGraphManager();

		//attach the content provider (ie drawing etc) to the graph info
		if(graphInfo.getContentProviders() == null) {
			// A content provider is attached only if none exists yet, and it shares
			// mouseActionsHook with the canvas tool.
			ImportsContentProvider icp = new ImportsContentProvider(mouseActionsHook);
			icp.setHasExport(true);
			graphInfo.setContentProvider(icp);
		}
		//set the canvas
		graphInfo.setCanvasComponent(canvas);

		super.initGraphDetails();
	}

	/**
	 * Builds the components.
	 *
	 * @param composite the composite
	 */
	@Override
	public void buildComponents(Composite composite) {
		super.buildComponents(composite);
		// super.buildComponents must run first because it creates the canvas. Making this tool the
		// default routes all node and edge clicks through mouseActionsHook.
		canvas.getToolManager().register("mouse", new EZMouseTool(mouseActionsHook)); //$NON-NLS-1$
		canvas.getToolManager().setDefaultTool(
				canvas.getToolManager().getTool("mouse")); //$NON-NLS-1$

		// The hook has no data of its own. It needs the analysis, graph info, model and select job
		// to build menus and selections.
		mouseActionsHook.setAnalysis(analysis);
		mouseActionsHook.setGraphInfo(graphInfo);
		mouseActionsHook.setGraphModel(graphModel);
		mouseActionsHook.setSelectJob(selectJob);
	}

	/**
	 * this is where all the process is being done and it handles EZSource errors (such as locked project).
	 *
	 * @param graphModel the graph model
	 * @param pmonitor the pmonitor
	 */
	protected void computeResults(AbstractAnalysisGraphModel graphModel, IProgressMonitor pmonitor) {
		// The 200 units are spent by computeGraphElems on its stages. When an error occurs the
		// monitor is canceled instead of completed.
		SubMonitor subMon = SubMonitor.convert(pmonitor, 200);
		boolean hasErr = false;
		try {
			computeGraphElems(graphModel, subMon);
		} catch(Throwable e) {
			hasErr = true;
			// Only the cause of the throwable is inspected. A throwable whose cause is none of
			// these types, or that has no cause, is just logged.
			if(e.getCause() instanceof EZSourceAuthorizationConnectionException) {
				L.error("operation not allowed");
				String message = Messages.getString(
						CrossAppsCallGraphAnalysisJob.class, "opp.denied.msg");
				showMessage(message);
			} else if(e.getCause() instanceof EZSourceAuthorizatonException) {
				L.error("operation not allowed");
				String message = Messages.getString(
						CrossAppsCallGraphAnalysisJob.class, "opp.denied.no.privileges.msg");
				showMessage(message);
			}
			else if(e.getCause() instanceof EZSourceNativeException) {
				// error code 1: the project is locked
				if(((EZSourceNativeException)e.getCause()).getErrorCode() == EZSourceNativeException.PROJECT_LOCKED)
				{
					L.debug("calling async to show the dialog");
					final String msg = Messages.getString(CrossAppsCallGraphAnalysisJob.class, "locked.prj.msg",new String[]{ezsourcePrj});
					showMessage(msg);
					EZJavaProjectLogUtil.warn(msg, e.getCause());
				}else{
					String msg = e.getCause().getMessage();
					EZJavaProjectLogUtil.err(Messages.getString(CrossAppsCallGraphAnalysisJob.class,"conn.err.msg",new String[] {msg}),e.getCause());
				}
				L.error("open project",e.getCause());
			}
			else if(e.getCause() instanceof EZSourceConnectionException) {
				L.error("get connection error",e.getCause());
				String msg = e.getCause().getMessage();
				EZJavaProjectLogUtil.err(Messages.getString(CrossAppsCallGraphAnalysisJob.class,"conn.err.msg",new String[]{msg}),e.getCause());
			}
			else if(e.getCause() instanceof OException)  {
				final String msg=e.getCause().getMessage();
				L.error("OrientDB connection error: {}",e.getCause());
				EZJavaProjectLogUtil.err(msg,e.getCause());
			}
			else {
				L.error("",e); //$NON-NLS-1$
			}
		}
		if(hasErr){
			//make sure to stop the monitor
			subMon.setCanceled(true);
		}
		// The value-to-class maps are needed only during computation and are released after every
		// run, successful or not. gatherClasses tolerates their being null.
		refCls = null;
		literalCls=null;
	}

	/**
	 * this is the method that launches the analysis processing which is divided into more parts (ie find border nodes, build graph etc).
	 *
	 * @param graphModel the graph model
	 * @param monitor the monitor
	 */
	private void computeGraphElems(final AbstractAnalysisGraphModel graphModel, final SubMonitor monitor)
	{
		List inputList = ((AbstractAnalysis) analysis).getInputs();
		
		//initialize the information that correlates classes with literals 
		refCls=new HashMap<String, Set<Pair<Integer,String>>>();
		literalCls=new HashMap<String, Set<Pair<Integer,String>>>();

		//initialize the mouse 
		mouseActionsHook.mouseAdapters = null;
		
		final int searchWork=20;
			
		// Both border sources must be collected before buildBackward. gatherClasses reads
		// literalCls, refCls and classToService to decide which classes the Java call graph keeps.
		if(isUsingWSDL){
			computeWSDLBorderInfo(monitor.newChild(searchWork));
		}
		if(isUsingSearch){
			//if maps to Target.CICSTransaction then map into literals
			literals.clear();
			literalsCobolPrg.clear(); 
			literalsMQQueue.clear(); 
			literalsIMSTransaction.clear();
			cobolPrgInfo.clear();
			computeJavaSearchBorderInfo(monitor.newChild(searchWork), literals, JavaSearchCriteria.Target.CICSTransaction);	
			computeJavaSearchBorderInfo(monitor.newChild(searchWork), literalsCobolPrg, JavaSearchCriteria.Target.Program);	
			computeJavaSearchBorderInfo(monitor.newChild(searchWork), literalsMQQueue, JavaSearchCriteria.Target.MQQueue);	
			computeJavaSearchBorderInfo(monitor.newChild(searchWork), literalsIMSTransaction, JavaSearchCriteria.Target.IMSTransaction);	
		}
		// The four search passes and the WSDL pass each take 20 units of the 200-unit budget. The
		// rest goes to buildBackward (20), buildTSGraph (30) and the cobol builder (30).
		if(!isUsingWSDL || !isUsingSearch){
			monitor.worked(searchWork);
		}
		
		// build the CallGraph for java children used by CICS transaction
		Map<String, Object> info = buildBackward(monitor.newChild(searchWork));
		
		//buildTSGraph includes also building the java callgraph preceding the cobol callgraph
		buildTSGraph(info, monitor.newChild(30));

		//the cobol callgraph is built only if some literals were found
		if(literals.isEmpty()&&literalsCobolPrg.isEmpty()&&literalsMQQueue.isEmpty()&&literalsIMSTransaction.isEmpty()){
			//there is nothing to be done here
		}else {
			// This branch is also reached when only WSDL ran. buildTSForWSDL adds each transaction
			// id it draws to literals, which is why the emptiness check above follows
			// buildTSGraph.
			cobolCGBuilder  = loadCobolCG();
			if(cobolCGBuilder==null){
				L.info("no cobol callGraph builder found");
			}else {
				//pass some information for the builder
				if(ezsourcePrj!=null && ! ezsourcePrj.isEmpty()){
					cobolCGBuilder.setEzSourceProjectName(ezsourcePrj);
				}else{
					L.info("no Application Discovery Build project was selected");
				}
				// These maps are filled by buildTSGraph. The builder receives the same map
				// instances that hold the nodes already drawn for transactions and queues.
				cobolCGBuilder.setCicsTransactions(transNodes);
				cobolCGBuilder.setImsTransactions(imsTransNodes);				
				cobolCGBuilder.setMQQueues(mqqueueNodes);
				if(!literalsCobolPrg.isEmpty()){
					cobolCGBuilder.setCobolPrograms(cobolPrgInfo);
				}
				cobolCGBuilder.setGraphManager(this.graphManager);
				cobolCGBuilder.setGraph(graphModel.getGraph());
				cobolCGBuilder.setAnalysis(analysis);
				cobolCGBuilder.setNodeLevels(tsNodeLevels);
				cobolCGBuilder.setInventoryMap(outForGISV);				
				cobolCGBuilder.setGraphFilterInfo(gfi);
				cobolCGBuilder.setSAPConfig(sapConfig);
				cobolCGBuilder.setAbapPrjServer(abapPrjServer);
				cobolCGBuilder.setAbapProjectName(abapPrj);
				cobolCGBuilder.execute(monitor.newChild(30));

				//check to see if there's any mouse hooks
				mouseAdapters = cobolCGBuilder.getMouseHooks();
				// Nested builders may hand back their own hooks. Each hook gets the graph info and
				// select job here, and the set replaces the previous run's adapters, which were
				// reset to null at the start.
				if(mouseAdapters!=null&&!mouseAdapters.isEmpty()){
					Iterator iterator = mouseAdapters.iterator();
					while(iterator.hasNext()){
						GraphMouseActionsHookAdapter hook=(GraphMouseActionsHookAdapter)iterator.next();
						hook.setGraphInfo(graphInfo);
						hook.setSelectJob(selectJob);
					}
					this.mouseActionsHook.mouseAdapters=mouseAdapters;
				}
				
				//pass the cobol CG builder to the graph info (used for the legend)
				((CallGraphInfoAdapter)this.graphInfo).setNextBuilder(cobolCGBuilder);
			}
		}

		//after building the TS graph we have to add the filters
		Collection<TSGraphMember> nodes = new HashSet<TSGraphMember>();
		// Filters are set up only after the cobol builder has added its nodes, so nodes from both
		// graphs can be filtered.
		nodes.addAll(graphModel.getGraph().nodeSet);	
		gfi.initFilters(graphManager, graphModel.getGraph(), canvas, (TSEOverviewComponent)this.graphInfo.getOverviewComponent(), nodes);

		
		((CrossAppCallGraphModel) graphModel).setInput(inputList);
		monitor.setWorkRemaining(0);

	}

	/**
	 * method to show the message dialog.
	 *
	 * @param msg the msg
	 */
	private void showMessage(final String msg){
		Display display = Display.getDefault();
		// syncExec blocks the calling job thread until the dialog is closed on the UI thread.
		// Error handling in computeResults therefore waits for the user.
		display.syncExec(new Runnable() {
			@Override
			public void run() {
				MessageDialog dialog = new MessageDialog(null,
						Messages.getString(CrossAppsCallGraphAnalysisJob.class, "notification.title"),
						null,
						msg,
						4,
						new String[] { IDialogConstants.OK_LABEL }, 0);
				dialog.setBlockOnOpen(true);
				L.debug("opening message dialog");
				dialog.open();
				L.debug("return from open message dialog");
			}
		});
	}

	/**
	 * Make graph actions.
	 */
	@Override
	public void makeGraphActions() {
		super.makeGraphActions();
		createEdgesActions();
		createIconActions();
	}

	/**
	 * Gets the menu items.
	 *
	 * @return the menu items
	 */
	public List getMenuItems() {
		List menuItems = new ArrayList();
		menuItems.add(new ActionContributionItem(fitAction));
		menuItems.add(new Separator());
		menuItems.add(new ActionContributionItem(select));
		menuItems.add(new ActionContributionItem(pan));
		menuItems.add(new ActionContributionItem(mzoom));
		menuItems.add(new ActionContributionItem(izoom));
		menuItems.add(new Separator());
		menuItems.add(new ActionContributionItem(nedges));
		contributeRedrawEntry(menuItems);
		menuItems.add(new Separator());
		menuItems.add(new ActionContributionItem(hierarchical));
		contributeEdgesEntries(menuItems);

		contributeIconEntries(menuItems);
		return menuItems;
	}

	/**
	 * Gets the tool bar items.
	 *
	 * @return the tool bar items
	 */
	public List getToolBarItems() {
		List toolbars = new ArrayList();
		contributeEdgesEntries(toolbars);
		toolbars.add(new Separator());
		contributeRedrawEntry(toolbars);
		toolbars.add(new Separator());
		toolbars.add(new ActionContributionItem(fitAction));
		toolbars.add(new Separator());
		toolbars.add(new ActionContributionItem(select));
		toolbars.add(new ActionContributionItem(pan));
		toolbars.add(new ActionContributionItem(mzoom));
		toolbars.add(new ActionContributionItem(izoom));
		toolbars.add(new ActionContributionItem(nedges));
		toolbars.add(new Separator());
		toolbars.add(new ActionContributionItem(hierarchical));

		return toolbars;
	}

	/**
	 * Change actions state.
	 *
	 * @param state the state
	 */
	@Override
	public void changeActionsState(boolean state) // state== true, activ
	{
		super.changeActionsState(state);
		changeEdgesActionsState();
		changeIconsActionsState(state);
	}

	/**
	 * Compute java search border info. Searches just into Java files.
	 *
	 * @param pmonitor the pmonitor
	 * @param literals the literals
	 * @param type the type
	 */
	private void computeJavaSearchBorderInfo(IProgressMonitor pmonitor, Set<String> literals, JavaSearchCriteria.Target type){ 
		SubMonitor monitor = SubMonitor.convert(pmonitor, 100);
		
		if (dbPrj == null) {
			L.error("project {} is not in DB!", jPrj);
			return;
		}

		//this will collect the link between expression and mapping file from the search criteria
		Map<Integer, String> expMapping=new HashMap<Integer, String>();
		
		//build the query based on the thing to search for
		StringBuffer q1Buf = new StringBuffer(Q1prefix);
		int fIndx = 0;
		boolean hasElementWithType=false;
		for (JavaSearchCriteria javaSearchCriteria : searchCriterias) {
			if (javaSearchCriteria.getMapsTo().equals(type)) {
				// if first apparition then OR is not needed
				if (fIndx > 0) {
					q1Buf.append(" OR "); //$NON-NLS-1$
				}
				// a super constructor call is matched by context instead of name
				if(javaSearchCriteria.getMethod().equals("super")){
					// For "super" the group matches reference context 1 rather than a name. The
					// first placeholder still receives the method text "super", so "'super' = ?"
					// holds only for these criteria, and the argument position is checked as
					// usual.
					q1Buf.append(Q1SuperPart);
				}else{
					q1Buf.append(Q1part);
				}
				fIndx++;
				hasElementWithType = true;
			}
		}
		//there are no results
		if(!hasElementWithType) return;
		
		
		// Reached only when at least one criterion targets this type. With none, Q1 would end in
		// an empty "( )" group, so the method returns before any database work.
		Connection conn = null;
		try {
			conn = DBConnection.getConnection(jPrj.getProject(), analysis.getServerHost(),
					Integer.valueOf(analysis.getServerPort()));
			createTempTables(jPrj.getProject(), conn);
			//1. get all arguments from the references built from the java project
			
			//contains the list of String constants (from REFS)
			List<Integer> idLiterals=new ArrayList<Integer>();
			
			//contains the List of references
			List<Integer> idRefs=new ArrayList<Integer>();

			//contains the list of casts (from CASTEXPRESSIONS)
			Map<Integer,Pair<Integer, String>>	casts=new HashMap<Integer,Pair<Integer, String>>();

			q1Buf.append(Q1suffix);
			String q1 = q1Buf.toString();
			if (L.isDebugEnabled())
				L.debug("query q1: {}", q1); //$NON-NLS-1$
			PreparedStatement stmt = conn.prepareStatement(q1);

			//this will store the enclosing class name and the enclosing literal
			Map<Integer,Pair<Integer,String>> classesLiterals=new HashMap<Integer,Pair<Integer,String>>();
			// The two maps and the lists above are extended by handleCasts, so handleCasts must
			// run before handleLiterals and handleReferences. Otherwise cast arguments would never
			// be resolved to a value.
			Map<Integer,Pair<Integer,String>> classesRefs=new HashMap<Integer,Pair<Integer,String>>();

			Integer javaPrjId = dbPrj.getId();
			// Parameter 1 is always the project id. After it come (method, argPos) pairs, one per
			// criterion whose target matches. The loop below must filter and iterate
			// searchCriterias exactly as the loop that built the OR groups did, or the
			// placeholders go out of step. Example: two matching criteria bind 1=project id,
			// 2=method1, 3=argPos1, 4=method2, 5=argPos2.
			stmt.setObject(1, javaPrjId);
			int i1 = 2;
			for (JavaSearchCriteria jsc : searchCriterias) {
				// if maps to Target.CICSTransaction then map into literals
				if (jsc.getMapsTo().equals(type)) {
					stmt.setObject(i1++, jsc.getMethod());
					stmt.setObject(i1++, jsc.getArgPos());
				}
			}

			ResultSet rs = stmt.executeQuery();
			
			while (rs.next()) {
				int exprid = rs.getInt(1);
				String mName = rs.getString(2);
				int argId = rs.getInt(5);
				int argPos = rs.getInt(6);
				String className = rs.getString(4);
				String pName = rs.getString(8);
				// The enclosing class is stored with its package, e.g. package "a.b" and structure
				// "C" give "a.b.C". buildBackward and getClassNode match classes by this full
				// name.
				String callingClassName=pName==null?className:pName+"."+className;
				int expKind=rs.getInt(7);
				
				// The query's LIKE can match more rows than the search criteria intend. A row is
				// kept only if some criterion has the same argument position and either the exact
				// method name, or "super" with a reference name equal to the enclosing structure
				// name.
				if(!isValid(argPos, mName, className)) continue;
				
				//get the mapping file from the search criteria				
				String mFile=null;
				// The first matching criterion that has a non-empty mapping file wins. A match
				// without a mapping file does not stop the search, so a later criterion may still
				// supply one.
				for (JavaSearchCriteria jsc : searchCriterias) {
					if (jsc.getArgPos()==argPos&&(jsc.getMethod().equals(mName)||(jsc.getMethod().equals("super")&&className.equals(mName)))) {
						mFile=jsc.getMappingFile();
						if(mFile!=null&&!mFile.isEmpty()){
							expMapping.put(argId, mFile);
							break;
						}						
					}
				}	
				
				// sort the argument by its expression kind: 9 reference, 8 literal, 5 cast
				Pair<Integer,String> pair=new Pair<Integer, String>(exprid,callingClassName);
				// The expression kinds are 9 for a reference, 8 for a literal and 5 for a cast.
				// Rows of any other kind are dropped here and produce no literal.
				switch (expKind) {
				case 9:
					idRefs.add(argId);
					classesRefs.put(argId, pair);
					break;
				case 8: {
					// a constant
					idLiterals.add(argId);
					classesLiterals.put(argId, pair);
					}
					break;
				case 5: {
					casts.put(argId, pair);
					}
					break;
				}
			}
			
			//2. update the literals with the real CST values from LCST and CST tables for each argument id
			// cast refers to a reference or to a declaration (property / param)
			handleCasts(casts,conn, idLiterals,classesLiterals, idRefs,classesRefs,expMapping);				
			monitor.worked(20);
			
			//resolve the literal values
			handleLiterals(literals, conn, idLiterals,classesLiterals,expMapping);
			monitor.worked(20);
			L.debug("literals: {}", literals);
			
			//resolve the values of the referenced String variables
			handleReferences(literals, conn, idRefs,classesRefs,expMapping);
			monitor.worked(20);
			// The temp tables are dropped before the commit. If anything fails earlier, closing
			// the connection in finally ends the session that owns them.
			deleteTempTables(jPrj.getProject(), conn);
			conn.commit();
			monitor.worked(20);
		} catch (Throwable e) {
			// Errors are only logged. The target type then keeps whatever values were collected so
			// far, and the remaining computeJavaSearchBorderInfo calls still run.
			L.error("error while retrieving data from DB",e); //$NON-NLS-1$
		} finally {
			try{
				if(conn != null){
					conn.close();
				}
			}catch(Exception e){}
			// Progress is 4 x 20 = 80 of 100 on success. Setting the remaining work to 0 completes
			// the child monitor on every exit path, including the early returns above.
			monitor.setWorkRemaining(0);
		}
	}
	
	private boolean isValid(int argId,String methName, String className) {
		for (JavaSearchCriteria jsc : searchCriterias) {
			if (jsc.getArgPos()==argId) {
				if(jsc.getMethod().equals("super")&&className.equals(methName)){
					return true;
				}
				if(jsc.getMethod().equals(methName)){
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Handle casts.
	 *
	 * @param casts the casts
	 * @param conn the conn
	 * @param idLiterals the id literals
	 * @param classesLiterals the classes literals
	 * @param idRefs the id refs
	 * @param classesRefs the classes refs
	 * @param expMapping the exp mapping
	 * @throws SQLException the SQL exception
	 */
	private void handleCasts(final Map<Integer,Pair<Integer, String>> casts,final Connection conn,
			final List<Integer> idLiterals,final Map<Integer,Pair<Integer, String>> classesLiterals,
			final List<Integer> idRefs,final Map<Integer,Pair<Integer, String>> classesRefs, final Map<Integer, String> expMapping) throws SQLException{
		// With autocommit off, the rows batched into the temp table stay in the open transaction.
		// The rollback at the end then empties the table for the next handler without dropping it.
		conn.setAutoCommit(false);
		//for casts
		if(!casts.isEmpty()){
			Statement st = conn.createStatement();
			for (Integer castId : casts.keySet()) {
				// Each insert concatenates an Integer id, so no quoting is involved. Q4 then reads
				// only the ids inserted here through the temp table.
				st.addBatch("insert into "+ getNumericParamTempTableName() +" values ("+castId+")"); 
			}
			st.executeBatch();
			
			PreparedStatement stmt = conn.prepareStatement(Q4);
			ResultSet rs = stmt.executeQuery();
			while (rs.next()) {
				int castId = rs.getInt(1);
				int exprId = rs.getInt(2);
				int exprType = rs.getInt(3);

				//if present add new Association between mapping file and expression id
				String mFile=expMapping.remove(castId);
				if(mFile!=null){
					expMapping.put(exprId, mFile);
				}
				
				// Only casts wrapping a reference or a literal continue. The inner id keeps the
				// same (reference id, class) pair as the cast, so the resolved value is still tied
				// to the enclosing class.
				switch (exprType) {
				// if it's a reference then add to references for check
				case 9:
					idRefs.add(exprId);	
					classesRefs.put(exprId, casts.get(castId));
					break;
					// constant value
				case 8: {
					idLiterals.add(exprId);
					classesLiterals.put(exprId, casts.get(castId));
					}
					break;
				}
			}
			// Clears the cast ids from the temp table. Without this, Q3 and Q2 would also see them
			// when the next handlers reuse the table.
			conn.rollback();	
		}
	}
	
	/**
	 * Handle references.
	 *
	 * @param literals the literals
	 * @param conn the conn
	 * @param idRefs the id refs
	 * @param classesRefs the classes refs
	 * @param expMapping the exp mapping
	 * @throws SQLException the SQL exception
	 */
	private void handleReferences(final Set<String> literals, final Connection conn,
			final List<Integer> idRefs,final Map<Integer, Pair<Integer, String>> classesRefs,final Map<Integer, String> expMapping) throws SQLException{
		conn.setAutoCommit(false);
		//for references
		if(!idRefs.isEmpty()){
			Statement st = conn.createStatement();
			for (Integer id : idRefs) {
				st.addBatch("insert into "+ getNumericParamTempTableName() +" values ("+id+")"); 
			}
			st.executeBatch();
			
			// Q3 resolves a reference argument to the literal initializer of a String variable.
			// References to anything else, or to variables without a literal initializer, yield no
			// row and no value.
			PreparedStatement stmt = conn.prepareStatement(Q3);
			ResultSet rs = stmt.executeQuery();
			while (rs.next()) {
				int refId = rs.getInt(1);
				String literal = rs.getString(2);
				if (literal != null) {
					// Every double quote is removed, not only the outer pair. For example, the
					// stored literal "\"TRN1\"" becomes TRN1.
					literal = literal.replaceAll("\"", ""); //$NON-NLS-1$ //$NON-NLS-2$
					
					//if the mapping file exists then get the name of the new "constant"
					String mFile=expMapping.get(refId);
					if(mFile!=null){
						literal=transformLiteral(literal, mFile);
					}
					
					literals.add(literal);
					
					//link the literal to the enclosing class name
					Set<Pair<Integer, String>> cls = refCls.get(literal);
					// refCls maps each resolved value to every (reference id, class) pair it came
					// from. gatherClasses and buildTSForSearchPattern read it by value, so the key
					// must be the value after mapping.
					if (cls == null) {
						cls = new HashSet<Pair<Integer,String>>();
						refCls.put(literal, cls);
					}
					cls.add(classesRefs.get(refId));
				}
			}
			// Empties the temp table again, leaving it ready for reuse on this connection.
			conn.rollback();	
		}
	}
	
	/**
	 * Handle literals.
	 *
	 * @param literals the literals
	 * @param conn the conn
	 * @param idLiterals the id literals
	 * @param classesLiterals the classes literals
	 * @param expMapping the exp mapping
	 * @throws SQLException the SQL exception
	 */
	private void handleLiterals(final Set<String> literals, final Connection conn,final List<Integer> idLiterals,
			final Map<Integer,Pair<Integer, String>> classesLiterals,final Map<Integer, String> expMapping) throws SQLException{
		// No transaction setting or temp-table work happens when there are no literal ids.
		if(!idLiterals.isEmpty()){
			conn.setAutoCommit(false);
			Statement st = conn.createStatement();
			for (Integer id : idLiterals) {
				st.addBatch("insert into "+ getNumericParamTempTableName() +" values ("+id+")"); 
			}
			st.executeBatch();
			
			PreparedStatement stmt = conn.prepareStatement(Q2);
			ResultSet rs = stmt.executeQuery();
			while (rs.next()) {
				String literal = rs.getString(2);
				int literalId = rs.getInt(1);
				if (literal != null) {
					literal = literal.replaceAll("\"", ""); //$NON-NLS-1$ //$NON-NLS-2$
					//translate the value to map the transaction mapping file
					String mFile=expMapping.get(literalId);
					if(mFile!=null){
						literal=transformLiteral(literal, mFile);
					}
					
					//add the new name to the literals 	
					literals.add(literal);
				}
				
				//link the literal to the enclosing class name 
				Set<Pair<Integer, String>> cls = literalCls.get(literal);
				if (cls == null) {
					cls = new HashSet<Pair<Integer,String>>();
					literalCls.put(literal, cls);
				}
				cls.add(classesLiterals.get(literalId));
			}
			// Undoes the inserts, leaving the temp table empty.
			conn.rollback();
		}
	}

	
	
	/**
	 * Collect WSD ls services from project.
	 *
	 * @return the map
	 */
	private Map<String, Set<String>> collectWSDLServicesFromProject() {
		if(jPrj == null) 
			return null;
		
		final Map<String, Set<String>> map = new HashMap<String, Set<String>>();
		//go through all resources and check if it's WSDL
		try {
			jPrj.getProject().accept(new IResourceVisitor() {
				public boolean visit(IResource resource) throws CoreException {
					// Returning false keeps the visitor out of the whole compiled-output folder.
					// Derived .wsdl files elsewhere are skipped by the check below.
					if(resource.equals(jPrj.getCompiledDir())) {
						//do not visit the compiled dir
						return false;
					}
					if(!resource.isDerived() && resource.getName().endsWith(".wsdl")) {
						String wsdlFile = resource.getLocation().toOSString();
						//ok, we have a wsld file, load it
						L.debug("will parse: {}", wsdlFile);
						// Bindings from every WSDL file are merged into the same map, keyed by
						// service name.
						WSDLUtil.collectServiceBindings(map, wsdlFile, true);
					}
					return true;
				}
			});
		}
		catch (CoreException ex) {
			L.error("collectWSDLServicesFromProject: while going through project resources", ex);
		}
		
		return map;
	}
	
	/**
	 * Compute WSD ls border info.
	 *
	 * @param pmonitor the pmonitor
	 */
	private void computeWSDLBorderInfo(IProgressMonitor pmonitor) {
		SubMonitor monitor = SubMonitor.convert(pmonitor, 100);
		//first collect all service name to class
		classToService = collectClassToService(monitor.newChild(30));
		//collect all bindings defined for each service name
		if(classToService != null && !classToService.isEmpty()) {
			// Bindings and transactions are read only when some class carries a service name
			// annotation. Otherwise buildTSForWSDL sees null maps and draws nothing.
			serviceToBindings = collectWSDLServicesFromProject();
			//collects service_binding.properties
			final Map<String,Set<String>> map=collectServiceBindingFromProperties();			
			// For a service named in both the WSDL files and service_binding.properties, the
			// properties entry replaces the WSDL bindings, because putAll overwrites whole sets.
			serviceToBindings.putAll(map);
			monitor.worked(40);
			//collect all transactions for each binding
			bindingsToTransactions = WSBindProvider.collectWSBindInfo();
			monitor.worked(30);
		}
	}

	/**
	 * Collect class to service. Loads the annotations from the JAVA classes.
	 *
	 * @param pmonitor the pmonitor
	 * @return the map
	 */
	private Map<String, String> collectClassToService(IProgressMonitor pmonitor) {
		
		// Returns null only when the project is not in the database. A database error yields the
		// empty map allocated below.
		if (dbPrj == null) {
			L.error("project {} is not in DB!", jPrj);
			return null;
		}
		Map<String, String> classToService = null;
		Connection conn = null;
		try {
			classToService = new HashMap<String, String>();
			conn = DBConnection.getConnection(jPrj.getProject(), analysis.getServerHost(),
					Integer.valueOf(analysis.getServerPort()));
			
			PreparedStatement stmt = conn.prepareStatement(SERVICENAME_ANN_Q);
			
			ResultSet rs = stmt.executeQuery();
			while (rs.next()) {
				String pack = rs.getString(1);
				String cls = rs.getString(2);
				String serviceName = rs.getString(3);
				// Surrounding quotes are removed only when present at both ends. For example,
				// "\"OrderSvc\"" becomes OrderSvc.
				if (serviceName.startsWith("\"") && serviceName.endsWith("\"")) { //$NON-NLS-1$ //$NON-NLS-2$
					serviceName = serviceName.substring(1, serviceName.length() - 1);
				}
				String clsfullName = pack.concat(".").concat(cls); //$NON-NLS-1$
				// A class that appears in several rows keeps the service name of the last row
				// read.
				classToService.put(clsfullName, serviceName);
			}
		} catch (Throwable e) {
			L.error("error at getting data from DB", e); //$NON-NLS-1$
		} finally {
			try {
				if (conn != null) {
					conn.close();
				}
			} catch (Exception e) {
				L.error("error while closing connection", e); //$NON-NLS-1$
			}
		}

		return classToService;
	}

	/**
	 * Collect service binding from properties. Collects the bindings from the service_binding.properties file.
	 *
	 * @return the map
	 */
	private Map<String, Set<String>> collectServiceBindingFromProperties(){
		String propPath=Utils.getApplicationDefaultPath();
		Map<String, Set<String>>	srvBindings=new HashMap<String, Set<String>>();
		Properties srvBindProp = new Properties();
		InputStream inputStream = null;
		try {
			// The file is read from the application default path. If it is missing or unreadable,
			// a warning is logged and the map comes back empty.
			inputStream = new FileInputStream(propPath+System.getProperty("file.separator")+"service_binding.properties"); //$NON-NLS-1$ //$NON-NLS-2$
			srvBindProp.load(inputStream);
			if(!srvBindProp.isEmpty()){
				Enumeration<?> el = srvBindProp.propertyNames();
				while(el.hasMoreElements()){
					String service = (String)el.nextElement();		
					String value=srvBindProp.getProperty(service);
					Set<String> bindings=new HashSet<String>();
					if(value!=null&&!value.isEmpty()){
						// Values are split on commas without trimming. For example, "b1,b2" gives
						// {b1, b2}, but "b1, b2" keeps the space in " b2".
						if(value.contains(",")){ //$NON-NLS-1$
							String[] values = value.split(","); //$NON-NLS-1$
							bindings = new HashSet<String>(Arrays.asList(values));
						}else{
							bindings.add(value);
						}
						// A property with an empty value adds no entry for its service.
						srvBindings.put(service, bindings);	
					}
				}
			}
		} catch (IOException ex) {
			L.warn("cannot read from service_binding.properties file", ex); //$NON-NLS-1$
		}finally{
			if(inputStream!=null){
				try {
					inputStream.close();
				} catch (IOException ex) {
					L.warn("could not close stream", ex);
				}
			}
		}
		return srvBindings;
	}

	/**
	 * Load cobol CG.
	 *
	 * @return the cics transaction CG builder
	 */
	private CicsTransactionCGBuilder loadCobolCG(){
		// Null means no builder is available. The caller then skips the cobol call graph and only
		// logs that fact.
		CicsTransactionCGBuilder  cgBuilder = null;
		//get this from registry
		IExtensionRegistry registry = Platform.getExtensionRegistry();
		IExtensionPoint point = registry.getExtensionPoint(CICSTRANS_CG_EXTENSION_POINT);
		if (point == null) {
			L.error("{} was not properly registered", CICSTRANS_CG_EXTENSION_POINT); //$NON-NLS-1$
		} else {
			IExtension[] extensions = point.getExtensions();
			if (extensions != null && extensions.length > 0) {

				if (extensions.length != 1) {
					L.warn("many extensions of type {}", CICSTRANS_CG_EXTENSION_POINT); //$NON-NLS-1$
				}
				// Only the first extension is used. Inside it, every configuration element is
				// instantiated, and the last builder created successfully is the one returned.
				IExtension ext = extensions[0]; // only the first extension is used
				IConfigurationElement[] configElements = ext.getConfigurationElements();
				if (configElements != null) {
					for (int j = 0; j < configElements.length; j++) {
						IContributor contributor = configElements[j].getContributor();
						Bundle contributorBundle = Platform.getBundle(contributor.getName());
						Class instClass = null;
						try {
							String clsName = configElements[j].getAttribute("builderClassName"); //$NON-NLS-1$
							// The class is loaded through the contributing bundle's class loader,
							// so it only has to be visible to that bundle. It must also implement
							// CicsTransactionCGBuilder or the cast fails.
							instClass = contributorBundle.loadClass(clsName);
							//class implements interface registers to extension point
							cgBuilder = (CicsTransactionCGBuilder) instClass.newInstance(); 
						} catch (ClassNotFoundException ex) {
							L.error("error at loading cobol CG", ex); //$NON-NLS-1$
						} catch (InstantiationException e) {
							L.error("error at calling cobol CG", e); //$NON-NLS-1$
						} catch (IllegalAccessException e) {
							L.error("error at calling cobol CG", e); //$NON-NLS-1$
						}
					}
				}
			}
		}
		
		return cgBuilder;
	}
	
	/**
	 * Transform literals. Maps the literals to text values from a mapping file.
	 *
	 */
	private void transformLiterals(IProgressMonitor pmonitor){
		SubMonitor monitor = SubMonitor.convert(pmonitor, 4);
		//these flags checks if the user want apply mapping files
		boolean useTransactionMapping=false;
		boolean useCobolProgramMapping=false;
		boolean useMQQueueMapping=false; //not yet supported
		boolean useIMSTransactionMapping=false; //not yet supported
		
		//the mapping path is supposed to be supplied by the user
		String transactionMappingFile=null;
		String cobolProgramMappingFile=null;
		String mQQueueMappingFile=null;
		String imsTransactionMappingFile=null;
				
		//here the users select the file but once we know the input we have to map it
		if(!literals.isEmpty()&&useTransactionMapping){			
			literals=transformLiterals(literals,transactionMappingFile,monitor.newChild(1));
		}else {
			monitor.worked(1);
		}
		
		if(!literalsCobolPrg.isEmpty()&&useCobolProgramMapping){
			literalsCobolPrg=transformLiterals(literalsCobolPrg,cobolProgramMappingFile,monitor.newChild(1));
		}else {
			monitor.worked(1);
		}	
		
		if(!literalsMQQueue.isEmpty()&&useMQQueueMapping){
			literalsMQQueue=transformLiterals(literalsMQQueue,mQQueueMappingFile,monitor.newChild(1));
		}else {
			monitor.worked(1);
		}
		
		if(!literalsIMSTransaction.isEmpty()&&useIMSTransactionMapping){
			literalsIMSTransaction=transformLiterals(literalsIMSTransaction,imsTransactionMappingFile,monitor.newChild(1));
		}else {
			monitor.worked(1);
		}
	}
	
	/**
	 * helper method for transforming literals.
	 *
	 * @param source the source
	 * @param file the file
	 * @param pmonitor the pmonitor
	 * @return the sets the
	 */
	private Set<String> transformLiterals(Set<String> source,String file, IProgressMonitor pmonitor){
		// When the file is missing or unreadable, the same source set object is returned
		// unchanged.
		Set<String> transformed=new HashSet<String>();
		SubMonitor monitor = SubMonitor.convert(pmonitor, source.size());
		monitor.setTaskName(Messages.getString(CrossAppsCallGraphAnalysisJob.class, "apply.mapping.file.task.name", new String[] {file}));
		
		File mapFile=new File(file);
		Properties prop=new Properties();
		if(!mapFile.exists()||!mapFile.isFile()){
				L.error("mapping file {} does not exist", mapFile);
				transformed=source;
		}else {			
			FileInputStream inputStream = null;
			try {
				inputStream=new FileInputStream(mapFile);
				prop.load(inputStream);
				for (String src : source) {
					// A value without a key in the mapping file maps to itself.
					String newVal=prop.getProperty(src, src);
					//change the reference
					Set<Pair<Integer, String>> obj=refCls.remove(src);
					if(obj!=null){
						refCls.put(newVal, obj);
					}
					//change the literal
					Set<Pair<Integer, String>> obj2=literalCls.remove(src);
					if(obj2!=null){
						literalCls.put(newVal, obj2);
					}
					transformed.add(newVal);
					monitor.worked(1);
				}
			}catch (Exception ex) {
				L.error("could not read mapping file {}", mapFile, ex);
				transformed=source;
			}finally{
				if(inputStream!=null){
					try {
						inputStream.close();
					} catch (IOException ex) {
						L.warn("could not close stream", ex);
					}
				}
			}			
		}
		return transformed;
	}
	
	/**
	 * Transform literal. Value might exists in a mapping file as a key and one should take it's associated value. 
	 *
	 * @param source the source
	 * @param file the file
	 * @return the string
	 */
	private String transformLiteral(String source,String file){
		// The mapping file is re-read on every call. A missing file, a read error or a missing key
		// all return the source value unchanged.
		String transformed=source;
		File mapFile=new File(file);
		Properties prop=new Properties();
		if(!mapFile.exists()||!mapFile.isFile()){
			L.error("mapping file {} does not exist", mapFile);
		}else {
			FileInputStream inputStream = null;
			try {
				inputStream=new FileInputStream(mapFile);
				prop.load(inputStream);
				transformed=prop.getProperty(source,source);
			}catch (Exception ex) {
				L.error("could not read mapping file {}", mapFile, ex);
				transformed=source;
			}finally{
				if(inputStream!=null){
					try {
						inputStream.close();
					} catch (IOException ex) {
						L.warn("could not close stream ", ex);
					}
				}
			}			
		}
		return transformed;
	}
	
	
	/**
	 * Builds the TS graph.
	 *
	 * @param ginfo the ginfo
	 * @param pmonitor the pmonitor
	 */
	private void buildTSGraph(final Map<String, Object> ginfo, final IProgressMonitor pmonitor) {
		
		SubMonitor monitor = SubMonitor.convert(pmonitor, 100);

		// Each run adds a fresh graph and makes it the model's graph before any node is built.
		TSEGraph graph = (TSEGraph)graphManager.addGraph();
		graphModel.setGraph(graph);
		
		EZNodeBuilder nodeBuilder = new EZNodeBuilder();
		nodeBuilder.setResizability(3);
		nodeBuilder.setShape(TSPolygonShape.getInstance("rrect")); //$NON-NLS-1$				

		// set the edge builder
		TSEdgeBuilder edgeBuilder = new TSDefaultEdgeBuilder();

		// set the node builder
		TSNodeBuilder defaultNodeBuilder = graphManager.getNodeBuilder();
		// The default node builder is kept so the single "no results" node below is created with
		// it rather than with the custom builder.
		graphManager.setNodeBuilder(nodeBuilder);
		graphManager.setEdgeBuilder(edgeBuilder);
		java.awt.Font javaFont = new java.awt.Font("SansSerif", java.awt.Font.PLAIN, 16); //$NON-NLS-1$
		TSEFont font = new TSEFont(javaFont);
		graphManager.getNodeBuilder().setAttribute("Text_Font", font);
		if(graphModel.getUIStyle() == 2) {
			graphManager.getNodeBuilder().setAttribute("uiStyle", "svg");
		}
		else {
			graphManager.getNodeBuilder().setAttribute("uiStyle", "!svg");
		}
		// There are three fixed levels: 0 for classes, 1 for services and 2 for transactions and
		// queues. applyConstraints keeps nodes of consecutive levels separated during layout.
		tsNodeLevels = new HashMap<LevelObject, List<TSENode>>();
		List<TSENode> clsLevel = new ArrayList<TSENode>();
		tsNodeLevels.put(new LevelObject(0), clsLevel);
		List<TSENode> servicesLevel = new ArrayList<TSENode>();
		tsNodeLevels.put(new LevelObject(1), servicesLevel);
		List<TSENode> transLevel = new ArrayList<TSENode>();
		tsNodeLevels.put(new LevelObject(2), transLevel);
		//create all class nodes
		classNodes = new HashMap<String, TSENode>();
		serviceNodes = new HashMap<String, TSENode>();
		transNodes = new HashMap<String, TSENode>();
		imsTransNodes = new HashMap<String, TSENode>();
		mqqueueNodes = new HashMap<String, TSENode>();
		//initialize the map tsGraphNode->category for displaying SVG icon
		outForGISV = graphModel.getOutForStructView();
		// The category map belongs to the model and is reused, so it is cleared before this run
		// refills it.
		outForGISV.clear();		
				
		// Batik and the SVG loader are set up once per process, before any SVG node can be drawn.
		if (!TSESVGImage.isBatikInitialized()) {
			TSESVGImage.initBatik();
			TSESVGImage.setLoaderClass(LoadSVGImages.class);
		}
		
		boolean noResults = true;
		monitor.worked(20);

		// ginfo is null when buildBackward found no border classes or no project manager. The
		// graph then holds only the "no results" node.
		if(ginfo != null) {	
			//get the java call graph from input
			CallGraph cg = (CallGraph) ginfo.get("callgraph");
			@SuppressWarnings("unchecked")
			Map<Integer, MethodCallNode> borderCallNodes = (Map<Integer, MethodCallNode>) ginfo.get("borderCallNodes");
			
			//now build the java callgraph (ie. class name, method call, the rest)
			jcgb = new JavaCallGraphTSBuilder(cg);
			jcgb.setGraph(graph);
			jcgb.setGraphManager(graphManager);
			jcgb.setCg(cg);
			jcgb.setOutForGISV(outForGISV);
			jcgb.setUiStyle(graphModel.getUIStyle());
			jcgb.addCG(monitor.newChild(20));//simply add all the graph in the TS model (this must be done only once!)
			
			Map<CallNode, TSENode> callToTs = jcgb.callToTS;
			//the class nodes (ie in classes that go to CICS transactions, alternatively use jcgb.tsToClassName
			clsLevel.addAll(jcgb.tsToCall.keySet());
			// Class nodes already drawn by the Java call graph are registered here. getClassNode
			// and buildTSForWSDL reuse them instead of drawing a second node for the same class.
			classNodes.putAll(jcgb.classNodes);			
				
			if(isUsingSearch){
				noResults = buildTSForSearchPattern(nodeBuilder, edgeBuilder, graph, clsLevel,  transLevel, 
						classInventoryCategory, borderCallNodes, callToTs);
			}
			monitor.worked(30);
			
			if(isUsingWSDL){
				boolean noWSDLResults = buildTSForWSDL(nodeBuilder, edgeBuilder, graph, clsLevel,  servicesLevel, transLevel);
				// The combined flag is true only when neither source produced anything.
				noResults = noResults && noWSDLResults;
			}
			monitor.worked(30);
		}
	
		List<TSENode> nodesForUpdate = new ArrayList<TSENode>();
		// Whether any node was added at all decides between the "no results" node and listing the
		// level nodes for update.
		if(graph.nodes() == null || graph.nodes().size() == 0) {
			//no result - set a message
			graphManager.setNodeBuilder(defaultNodeBuilder);
			TSENode node = (TSENode) graph.addNode();
			node.setName(AbstractAnalysisGraphModel.NO_RESULTS_NODE_LABEL);
			L.debug("no results");
		}
		else {
			nodesForUpdate.addAll(clsLevel);
			nodesForUpdate.addAll(transLevel);
			nodesForUpdate.addAll(servicesLevel);
		}
		((CrossAppCallGraphModel) graphModel).setNodesForUpdate(nodesForUpdate);

		// jcgb is a field and keeps the builder of a previous run when this run had no call graph
		// input.
		if(jcgb != null) {
			javaGraphModel = jcgb.getCGModel();
			javaGraphModel.setProject(jPrj);
			((CrossAppCallGraphModel) graphModel).setJavaCallGraphModel(javaGraphModel);
		}
		monitor.worked(20);
	}

	/**
	 * Builds the TS for WSDL.
	 *
	 * @param nodeBuilder the node builder
	 * @param edgeBuilder the edge builder
	 * @param graph the graph
	 * @param clsLevel the cls level
	 * @param serviceLevel the service level
	 * @param transLevel the trans level
	 * @return true, if successful
	 */
	private boolean buildTSForWSDL(EZNodeBuilder nodeBuilder, TSEdgeBuilder edgeBuilder, TSEGraph graph,
			List<TSENode> clsLevel, List<TSENode> serviceLevel, List<TSENode> transLevel){
		boolean noResults = true;
		//now we have all class-service names and service name-transaction
		if(classToService == null || serviceToBindings == null || bindingsToTransactions == null) {
			// All three maps must exist. They are null when computeWSDLBorderInfo was not run or
			// found no annotated classes.
			return noResults;
		}
		
		TSENode clsNode = null;
		TSENode serviceNode = null;
		TSEdge edgeNode = null;
		
		// Edges between a service and a transaction are keyed by their two tag strings. This draws
		// each such pair only once across all classes.
		Map<String, TSEdge> serviceEdges = new HashMap<String, TSEdge>();
		for (String className : classToService.keySet()) {
			clsNode = null;
			serviceNode = null;
			edgeNode = null;
			
			String serviceName = classToService.get(className);
			if (serviceName != null) {
				
				Set<String> bindings = serviceToBindings.get(serviceName);
				if(bindings == null) {
					continue;
				}
				for(String binding: bindings) {
					Pair<String, String> mfData = bindingsToTransactions.get(binding);
					if(mfData == null) {
						continue;
					}
					String transactionId = mfData.getFirst();					
					if (clsNode == null) {
						clsNode = classNodes.get(className);
						// create the node only if we are sure we have a transaction
						if (clsNode == null) {
							// The class node is created only after a binding has led to a
							// transaction. It is null when the class's .java file is not in the
							// project, and the service is then drawn without a class.
							clsNode = createClassNode(nodeBuilder, graph, className);
							if (clsNode != null) {
								clsLevel.add(clsNode);
								classNodes.put(className, clsNode);
							}
						} 
					}
					if (serviceNode == null) {
						// node must be created
						serviceNode = serviceNodes.get(serviceName);
						if (serviceNode == null) {
							serviceNode = createTSNode(nodeBuilder, graph, serviceName, 19);
							serviceLevel.add(serviceNode);
							serviceNodes.put(serviceName, serviceNode);
						}
					}
					TSENode transNode = transNodes.get(transactionId);
					if (transNode == null) {
						// add this to search pattern literals for the tracing
						literals.add(transactionId);						
						// WSDL transactions are added to literals, so the cobol builder also
						// traces them from their nodes.
						transNode = createTSNode(nodeBuilder, graph, transactionId, 18);
						transLevel.add(transNode);
						transNodes.put(transactionId, transNode);
					}
					
					String key = serviceNode.getTagString() + "#" + transNode.getTagString(); //$NON-NLS-1$
					edgeNode = serviceEdges.get(key);
					if (edgeNode == null) {
						serviceEdges.put(key, edgeBuilder.addEdge(graphManager, serviceNode, transNode));
					}
					noResults = false;
					putEntriesInGISV(outForGISV, cicsInventoryCategory, transNode);
					putEntriesInGISV(outForGISV, serviceInventoryCategory, serviceNode);
					// The class-to-service edge is added for every binding of the service that
					// maps to a transaction.
					if(clsNode != null) {
						edgeBuilder.addEdge(graphManager, clsNode, serviceNode);
						putEntriesInGISV(outForGISV, classInventoryCategory, clsNode);
					}
				}
			}
		}
		return noResults;
	}	
	
	/**
	 * builds the TS graph based on the result of java analysis.
	 *
	 * @param nodeBuilder the node builder
	 * @param edgeBuilder the edge builder
	 * @param graph the graph
	 * @param clsLevel the cls level
	 * @param transLevel the trans level
	 * @param classInventoryCategory the class inventory category
	 * @param borderCallNodes the border call nodes
	 * @param callToTs the call to ts
	 * @return true, if successful
	 */
	private boolean buildTSForSearchPattern(EZNodeBuilder nodeBuilder, TSEdgeBuilder edgeBuilder, TSEGraph graph,
			List<TSENode> clsLevel, List<TSENode> transLevel, String classInventoryCategory, 
			Map<Integer, MethodCallNode> borderCallNodes, Map<CallNode, TSENode> callToTs){
		boolean noResults;
		// True means none of the four search passes found a value. The loops below can still end
		// with true if every value is empty or the text "null".
		if(this.literals.isEmpty()&&this.literalsCobolPrg.isEmpty()&&this.literalsMQQueue.isEmpty()&&this.literalsIMSTransaction.isEmpty()){
			noResults = true;
		}else {
			noResults = false;
			boolean hasResults = false;
			Set<Integer> exprIds = null;
			if(borderCallNodes != null) {
				exprIds = borderCallNodes.keySet();
			}else {
				exprIds = new HashSet<Integer>();
			}
			// visited is shared by all four loops, so a class that holds values of several kinds
			// gets a single node.
			Map<String, TSENode> visited = new HashMap<String, TSENode>();
			for (String transaction : this.literals) {
				Set<Pair<Integer, String>>	allVals=new HashSet<Pair<Integer, String>>();
				// Empty values and the text "null" in any case get no node, only a warning.
				if(transaction != null && !transaction.isEmpty() && !transaction.equalsIgnoreCase("null")) {
					hasResults = true;
					//this will contain the class name where the transactionID was retained by the search pattern
					Set<Pair<Integer, String>> cls = literalCls.get(transaction);
					Set<Pair<Integer, String>> cls2 = refCls.get(transaction);
					if (cls != null) {
						allVals.addAll(cls);
					}
					if (cls2 != null) {
						allVals.addAll(cls2);
					}
					//the transaction node
					TSENode transNode = createTSNode(nodeBuilder, graph, transaction, 18);
					// IMS transaction and MQ queue nodes below also go into transLevel, so they
					// are placed on level 2 with CICS transactions.
					transLevel.add(transNode);
					transNodes.put(transaction, transNode);
					// add the node to leaf level
					putEntriesInGISV(outForGISV, cicsInventoryCategory, transNode);
					
					//iterate over the list of enclosing classes 
					Iterator it = allVals.iterator();
					while (it.hasNext()) {
						// build the java nodes (ie simple classes or method calls from previous JCG)
						TSENode parent = searchJavaNode(nodeBuilder, graph, clsLevel, classInventoryCategory,borderCallNodes, callToTs, exprIds, visited, it);
						if(parent != null) {
							edgeBuilder.addEdge(graphManager, parent, transNode);
						}
					}
				}else{
					L.warn("null transaction for: {}",allVals);
				}
			}
			

			//next is IMS transactions
			for (String imsTransaction : this.literalsIMSTransaction) {
				Set<Pair<Integer, String>>	allVals=new HashSet<Pair<Integer, String>>();
				if(imsTransaction != null && !imsTransaction.isEmpty() && !imsTransaction.equalsIgnoreCase("null")) {
					hasResults = true;
					//this will contain the class name where the imstransactionID was retained by the search pattern
					Set<Pair<Integer, String>> cls = literalCls.get(imsTransaction);
					Set<Pair<Integer, String>> cls2 = refCls.get(imsTransaction);
					if (cls != null) {
						allVals.addAll(cls);
					}
					if (cls2 != null) {
						allVals.addAll(cls2);
					}
					//the imstransaction node
					TSENode imstransNode = createTSNode(nodeBuilder, graph, imsTransaction, 180);
					transLevel.add(imstransNode);
					imsTransNodes.put(imsTransaction, imstransNode);
					// add the node to leaf level
					putEntriesInGISV(outForGISV, imsInventoryCategory, imstransNode);

					//iterate over the list of enclosing classes 
					Iterator it = allVals.iterator();
					while (it.hasNext()) {
						// build the java nodes (ie simple classes or method calls from previous JCG)
						TSENode parent = searchJavaNode(nodeBuilder, graph, clsLevel, classInventoryCategory,borderCallNodes, callToTs, exprIds, visited, it);
						if(parent != null) {
							edgeBuilder.addEdge(graphManager, parent, imstransNode);
						}
					}
				}else{
					L.warn("null imstransaction for: {}",allVals);
				}
			}			
			
			//next is MQ Queue
			for (String mqqueue : this.literalsMQQueue) {
				Set<Pair<Integer, String>>	allVals=new HashSet<Pair<Integer, String>>();
				if(mqqueue != null && !mqqueue.isEmpty() && !mqqueue.equalsIgnoreCase("null")) {
					hasResults = true;
					//this will contain the class name where the queue name was retained by the search pattern
					Set<Pair<Integer, String>> cls = literalCls.get(mqqueue);
					Set<Pair<Integer, String>> cls2 = refCls.get(mqqueue);
					if (cls != null) {
						allVals.addAll(cls);
					}
					if (cls2 != null) {
						allVals.addAll(cls2);
					}
					//the MQ queue node
					TSENode mqqueueNode = createTSNode(nodeBuilder, graph, mqqueue, 181);
					transLevel.add(mqqueueNode);
					mqqueueNodes.put(mqqueue, mqqueueNode);
					// add the node to leaf level
					putEntriesInGISV(outForGISV, mqInventoryCategory, mqqueueNode);

					//iterate over the list of enclosing classes 
					Iterator it = allVals.iterator();
					while (it.hasNext()) {
						// build the java nodes (ie simple classes or method calls from previous JCG)
						TSENode parent = searchJavaNode(nodeBuilder, graph, clsLevel, classInventoryCategory,borderCallNodes, callToTs, exprIds, visited, it);
						if(parent != null) {
							edgeBuilder.addEdge(graphManager, parent, mqqueueNode);
						}
					}
				}else{
					L.warn("null mqqueue for: {}",allVals);
				}
			}			
			
			//leave the transactions at top (if so needed)
			if(!transLevel.isEmpty()) {
				// Sets level 2 on every node in transLevel, including the IMS and MQ nodes.
				for(TSENode node : transLevel) {
					node.setAttribute("level", 2);
				}
			}
			
			//build the links to the real node
			for (String program : this.literalsCobolPrg) {
				Set<Pair<Integer, String>>	allVals=new HashSet<Pair<Integer, String>>();
				if(program != null && !program.isEmpty() && !program.equalsIgnoreCase("null")) {
					hasResults = true;
					//this will contain the class name where the program was retained by the search pattern
					Set<Pair<Integer, String>> cls = literalCls.get(program);
					Set<Pair<Integer, String>> cls2 = refCls.get(program);
					if (cls != null) {
						allVals.addAll(cls);
					}
					if (cls2 != null) {
						allVals.addAll(cls2);
					}

					// iterate over the list of enclosing classes
					Iterator it = allVals.iterator();
					while (it.hasNext()) {
						// build the java nodes (ie simple classes or method calls from previous JCG)
						TSENode parent = searchJavaNode(nodeBuilder, graph, clsLevel, classInventoryCategory,borderCallNodes, callToTs, exprIds, visited, it);
						// build cobol inventory map: program_name -> java_nodes
						List<TSENode> javaNodes = cobolPrgInfo.get(program);
						// COBOL programs get no node here. The Java nodes holding each program
						// name are handed to the cobol builder through cobolPrgInfo. An entry is
						// null when no Java node was found for a pair.
						if(javaNodes == null) {
							javaNodes = new ArrayList<TSENode>();
							cobolPrgInfo.put(program, javaNodes);
						}
						javaNodes.add(parent);
					}
				}else{
					L.warn("null program for: {}",allVals);	
				}
			}	
			//no valid literal was found
			noResults = !hasResults;
		}
		// noResults is true when no non-empty value was found in any of the four sets.
		return noResults;
	}
	
	/**
	 * returns the java class node (ie simple class or method call) that contains the transaction.
	 *
	 * @param nodeBuilder the node builder
	 * @param graph the graph
	 * @param clsLevel the cls level
	 * @param classInventoryCategory the class inventory category
	 * @param borderCallNodes the border call nodes
	 * @param callToTs the call to ts
	 * @param exprIds the expr ids
	 * @param visited the visited
	 * @param it the it
	 * @return the TSE node
	 */
	private TSENode searchJavaNode(EZNodeBuilder nodeBuilder, TSEGraph graph, List<TSENode> clsLevel,
			String classInventoryCategory, Map<Integer, MethodCallNode> borderCallNodes, Map<CallNode, TSENode> callToTs,
			Set<Integer> exprIds, Map<String, TSENode> visited, Iterator it) {
		// The pair holds the reference id from Q1 and the full name of the enclosing class.
		Pair<Integer, String> pair = (Pair<Integer, String>) it.next();
		Integer exprId = pair.getFirst();
		String fullClsName = pair.getSecond();
		
		TSENode parent = null;
		// If the reference id matches a call captured while the Java call graph was built, the
		// edge starts at that call's node. Otherwise it starts at the class node.
		if(exprIds.contains(exprId)) {
			//parent node might be a line node in a method
			MethodCallNode mcall = borderCallNodes.get(exprId);
			TSENode mNode = callToTs.get(mcall);
			// When the call itself was not drawn, the node of the first MethodDefNode it points to
			// is used instead.
			if(mNode == null) {
				//go over the outgoing and take the first found MethodDefNode
				List out = mcall.getOutgoing();
				if(out != null && out.size() > 0) {
					MethodDefNode mdef = null;
					for(Object o : out) {
						if(o instanceof MethodDefNode) {
							mdef = (MethodDefNode)o;
							break;
						}
					}
					mNode = callToTs.get(mdef);
				}
			}
			parent = mNode;
		}
		else {		
			// Pairs from WSDL classes carry -1 as id and take this path when -1 is not among the
			// captured call ids.
			parent = getClassNode(nodeBuilder, graph, clsLevel,
					classInventoryCategory, visited, fullClsName);
		}
		return parent;
	}

	/**
	 * Gets the class node.
	 *
	 * @param nodeBuilder the node builder
	 * @param graph the graph
	 * @param clsLevel the cls level
	 * @param classInventoryCategory the class inventory category
	 * @param visited the visited
	 * @param fullClsName the full cls name
	 * @return the class node
	 */
	private TSENode getClassNode(EZNodeBuilder nodeBuilder, TSEGraph graph, List<TSENode> clsLevel,
			String classInventoryCategory, Map<String, TSENode> visited, String fullClsName) {
		TSENode parent = null;
		// A class found once in this graph build is reused, so each class gets at most one node
		// and one inventory entry.
		if(visited.containsKey(fullClsName)) {
			parent = visited.get(fullClsName);
		}
		else {
			//test to see if a class already exists in the previously-build CG
			if(classNodes.containsKey(fullClsName)) {
				parent = classNodes.get(fullClsName);
			}
			if(parent == null) {
				//create a new node
				parent = createClassNode(nodeBuilder, graph, fullClsName);
			}
			// The class may not exist in the project, in which case nothing is recorded and null
			// is returned.
			if(parent != null) {
				visited.put(fullClsName, parent);
				classNodes.put(fullClsName, parent);
				clsLevel.add(parent);
				putEntriesInGISV(outForGISV, classInventoryCategory, parent);
			}
		}
		
		return parent;
	}		

	/**
	 * helper method for creating TS node and setting some specific attributes.
	 *
	 * @param nodeBuilder the node builder
	 * @param graph the graph
	 * @param name the name
	 * @param nodeType the node type
	 * @return the TSE node
	 */
	private TSENode createTSNode(EZNodeBuilder nodeBuilder, TSEGraph graph, String name, int nodeType) {
		TSENode tsNode = nodeBuilder.addNode(graph);
		// RESOURCE_TYPE_INTEGER carries the node type passed by the caller; setUIStyle receives
		// the display name.
		tsNode.setAttribute("RESOURCE_TYPE_INTEGER", nodeType);
		((CrossAppCallGraphModel) graphModel).setUIStyle(tsNode, name);
		return tsNode;
	}
	
	/**
	 * create the class node.
	 *
	 * @param nodeBuilder the node builder
	 * @param graph the graph
	 * @param fullClsName the full cls name
	 * @return the TSE node
	 */
	private TSENode createClassNode(EZNodeBuilder nodeBuilder, TSEGraph graph, String fullClsName) {
		//we need only the class name, no package
		int startIdx = fullClsName.lastIndexOf("."); //$NON-NLS-1$
		// Only the simple name is shown. For example, "a.b.Foo" becomes "Foo", while a name
		// without a dot, or whose only dot is at index 0, is kept whole.
		String clsName = startIdx > 0 ? fullClsName.substring(startIdx + 1, fullClsName.length()) : fullClsName;
		TSENode parent = null;
		//get the IResource
		IResource res = jPrj.getResource(fullClsName + ".java", 4);
		//check to see if such a class exists in our project
		if(res != null) {
			// A node is created only when the class's .java resource is found in the project.
			// Callers must handle a null return.
			parent = createTSNode(nodeBuilder, graph, clsName, 3);
			parent.setTooltipText(Messages.getString(CrossAppsCallGraphAnalysisJob.class,"java_class.tooltip.label", new String[] {fullClsName}));
			parent.setAttribute("JAVARESOURCE", res);
			//link the node to the real element
			EZEntityID entID = jPrj.getLightModelID(res);
			//set it in the node
			parent.setAttribute("nodeEntityID", entID);
		}
		else {
			L.debug("class {} not found in project {}", clsName, jPrj.getName());
		}
		
		return parent;
	}

	/**
	 * Builds the java call graph for the border classes (ie the classes that contain the found literals
	 * or the WSDL services); it is then added to the cross apps callgraph.
	 * The cobol call graph is built by a different plugin registered via extension point.
	 *
	 * @param pmonitor the pmonitor
	 * @return the map
	 */
	private Map<String, Object> buildBackward(IProgressMonitor pmonitor) {
		SubMonitor monitor = SubMonitor.convert(pmonitor, 100);
		String prjName = jPrj.getName();
		// Border classes come from the search literals, the references and the WSDL service
		// classes. With none of them there is nothing to connect, and null is returned.
		final Set<Pair<Integer, String>> borderClasses = gatherClasses(); 

		if(borderClasses.isEmpty()) return null;
		
		Map<String, Object> info = new HashMap<String, Object>(); 
		
		ProjectManager pm = AccessPoint.getProjectManager(prjName, analysis.getServerHost(), analysis.getServerPort());
		if (pm == null) {
			return null;
		}
		String sid = EclipseProjectsUtils.getProjectSid(jPrj.getProject());
		// This local project shadows the field dbPrj and is the one given to every FileItem.
		com.ez.analysis.db.model.Project dbPrj = pm.getProject(prjName, sid, null, ProjectManager.JAVA_PROJECT, false); 
		monitor.worked(10);

		//now we need the java files and jsp files  
		final List<String> javaExtensions = new ArrayList<String>();
		javaExtensions.add("java");
		final List<String> jspExtensions = new ArrayList<String>();
		jspExtensions.add("jsp");
		Set<IResource> javaRes = jPrj.getResources(1, javaExtensions);
		Set<IResource> jspRes = jPrj.getResources(11, jspExtensions);
		//now we need the resource at least to start building the DB
		List<FileItem> inputs = new ArrayList<FileItem>();
		for(IResource res: javaRes) {
			FileItem item = createItem(res, new JavaFileProxy(res), dbPrj);
			if(item != null) {
				inputs.add(item);
			}
		}
		monitor.worked(10);
		
		for(IResource res: jspRes) {
			FileItem item = createItem(res, new JSPFileProxy(res), dbPrj);
			if(item != null) {
				inputs.add(item);
			}
		}
		
		monitor.worked(10);
		final Set<ClassNode> borderClassNodes = new HashSet<ClassNode>();
		final Map<Integer, MethodCallNode> borderCallNodes = new HashMap<Integer, MethodCallNode>();

		/*
		 * 	Create the callgraph with marked partitions; after each start item
		 * the partitions not related to the border classes are cleaned.
		 */
		CallGraph cg = new CallGraph();
		// With partition marking on, cleanOtherPartitions can later drop whatever a start item
		// added that does not reach a border class.
		cg.setMarkPartitions(true);
		//register listeners for the class and method call nodes
		cg.registerListener(CallGraph.NODE_KIND.CLASS, new CallGraph.NodeListener() {
			public void add(CallGraph.NODE_KIND kind, CallNode node) {
				ClassNode cnode = (ClassNode)node;
				String className = cnode.getFullName();
				// A class node is kept when its full name equals a border class name. The same
				// name compared in getClassNode decides whether a drawn node is reused.
				for(Pair<Integer, String> classInfo : borderClasses) {
					final String cName = classInfo.getSecond();
					if(cName.equals(className)) {
						borderClassNodes.add(cnode);
					}
				}
			}
		});
		//register the call nodes listener
		cg.registerListener(CallGraph.NODE_KIND.METHOD_CALL, new CallGraph.NodeListener() {
			public void add(CallGraph.NODE_KIND kind, CallNode node) {
				MethodCallNode mnode = (MethodCallNode)node;
				String currentClassName = mnode.getCrClsName();
				String targetClassName = mnode.getClsName();
				String mName = mnode.getName();
				Integer exprId  = mnode.getExprId();
				// A call is captured when its expression id equals the reference id stored with a
				// found value. This is how searchJavaNode later links a value to the exact call.
				borderLoop: for(Pair<Integer, String> pair : borderClasses) {
					if(pair.getFirst().equals(exprId)) {
						borderCallNodes.put(exprId, mnode);
						if(L.isDebugEnabled()) {
							L.debug("registered: {}:{}:{}:{}", new Object[]{currentClassName, targetClassName, mName, exprId});
						}
						break borderLoop;
					}
				}
			}			
		});
		
		CallGraphBuilder cgb = new CallGraphBuilder(cg);
		cgb.setLimited(false);
		cgb.setServerHost(analysis.getServerHost());
		cgb.setProject(jPrj.getProject());
		//for the progress
		monitor.setWorkRemaining(inputs.size());
		
		// Each Java and JSP file is built as its own start item. Pruning after each file keeps
		// only partitions tied to the border classes, so the graph never holds the whole project
		// at once.
		for(FileItem input: inputs) {
			List<FileItem> sits = new ArrayList<FileItem>();
			sits.add(input);			

			cgb.setStartItems(sits);		
			// An incomplete build stops the loop. Files already processed stay in the graph.
			boolean completed = cgb.build(monitor.newChild(1));
			if(!completed) {
				break;
			}
			cg.cleanOtherPartitions(borderClassNodes);
		}
		//we need to keep the class info (ie enclosing java class for a literal)
		info.put("callgraph", cg);
		info.put("borderCallNodes", borderCallNodes);	
		info.put("borderClassNodes", borderClassNodes);	
		monitor.setWorkRemaining(0);
		
		return info;
	}
	
	/**
	 * helper method for creating file items.
	 *
	 * @param ires the ires
	 * @param proxy the proxy
	 * @param dbPrj the db prj
	 * @return the file item
	 */
	private FileItem createItem(IResource ires, EZProxy proxy, com.ez.analysis.db.model.Project dbPrj) {
		EZEntityID entityID = new EZEntityID();
		EZProjectIDSg prjSg = new EZProjectIDSg(jPrj);
		entityID.addSegment(prjSg);
		EZProxyIDSg proxysg = new EZProxyIDSg(proxy,ires.getName());
		entityID.addSegment(proxysg);
		String resName = ires.getName();
		String ext = ires.getFileExtension();
		// Strips the extension and cuts the project-relative path at the name. For example,
		// "src/com/x/Foo.java" gives resName "Foo" and relPath "src/com/x/".
		resName = resName.substring(0, resName.length()-ext.length()-1);
		String relPath = ires.getProjectRelativePath().toString();
		relPath = relPath.substring(0, relPath.length() - ires.getName().length());
		FileItem item = new FileItem();
		item.setEntityID(entityID);
		Resource resource = new Resource(resName, dbPrj, relPath);
		item.setResource(resource);
		item.setPrjID(dbPrj.getId());
		return item;
	}

	/**
	 * Gather the enclosing class names.
	 *
	 * @return the sets the
	 */
	private Set<Pair<Integer, String>> gatherClasses(){
		Set<Pair<Integer, String>> classes = new HashSet<Pair<Integer, String>>();
		if(literalCls != null) {
			for(Set<Pair<Integer, String>> vals : literalCls.values()) {
				classes.addAll(vals);
			}
		}
		if(refCls != null) {
			for(Set<Pair<Integer, String>> vals : refCls.values()) {
				classes.addAll(vals);
			}
		}
		if(classToService != null){
			for(String className : classToService.keySet()) {
				// WSDL service classes are not tied to an expression, so they carry -1 as id.
				classes.add(new Pair<Integer, String>(-1, className));
			}
		}
		
		return classes;
	}
	
	/**
	 * Put entries in GISV.
	 *
	 * @param outForGISV the out for GISV
	 * @param inventoryCategory the inventory category
	 * @param tsNode the ts node
	 */
	private void putEntriesInGISV(
			Map<String, Set<TSENode>> outForGISV,
			String inventoryCategory, TSENode tsNode) {
		// The map goes from category label to nodes and is read for SVG icons and inventory. A
		// node is stored once per category because the value is a set.
		Set<TSENode> nodes = outForGISV.get(inventoryCategory);
		if (nodes == null) {
			nodes = new HashSet<TSENode>();
			outForGISV.put(inventoryCategory, nodes);
		}
		nodes.add(tsNode);
	}

	/**
	 * Do layout.
	 *
	 * @param type the type
	 * @param graph the graph
	 * @return the TS command
	 */
	protected TSCommand doLayout(int type, TSEGraph graph) { 

		/*
		 *  Instantiate the layout proxy.
		 */
		TSLayoutProxy layoutProxy = new TSLayoutProxy();

		/*
		 *  Create the service input data object and initialize it
		 *  with the graph manager.
		 */
		TSEAllOptionsServiceInputData inputData = new TSEAllOptionsServiceInputData(graphManager);

		/*
		 *  Create a new TSHierarchicalLayoutInputTailor class
		 */
		TSHierarchicalLayoutInputTailor hierarchicalLayoutInputTailor = new TSHierarchicalLayoutInputTailor(inputData);
		hierarchicalLayoutInputTailor.setGraph(graph);
		hierarchicalLayoutInputTailor.setLevelDirection(3);
		hierarchicalLayoutInputTailor.setLevelAlignment(1);
		hierarchicalLayoutInputTailor.setOrthogonalRouting(false);
		hierarchicalLayoutInputTailor.setKeepNodeSizes(true);
		hierarchicalLayoutInputTailor.setAsCurrentLayoutStyle();
		hierarchicalLayoutInputTailor.setConstantHorizontalSpacingBetweenNodes(10);
		hierarchicalLayoutInputTailor.setConstantVerticalSpacingBetweenNodes(70);
		hierarchicalLayoutInputTailor.setHorizontalSpacingBetweenEdges(10);
		hierarchicalLayoutInputTailor.setVerticalSpacingBetweenEdges(50);
		hierarchicalLayoutInputTailor.setVariableLevelSpacing(false);
		hierarchicalLayoutInputTailor.setProportionalVerticalSpacingBetweenNodes(0);
		hierarchicalLayoutInputTailor.setProportionalHorizontalSpacingBetweenNodes(0);

		/*
		 * Apply any additional constraints.
		 */
		applyConstraints(inputData, graphManager);

		/*
		 *  Run the layout proxy with the input data.
		 */
		TSServiceOutputData outputData = new TSServiceOutputData();
		// The layout runs synchronously through the proxy and its results are applied at once. The
		// returned command is then executed on the canvas by the caller.
		layoutProxy.run(inputData, outputData);

		/*
		 *  Apply the layout results.
		 */
		TSEApplyLayoutResults applyResults = new TSEApplyLayoutResults();
		applyResults.apply(inputData, outputData);

		/*
		 * If routing must be applied, run layout again.
		 */
		if(applyRouting(inputData, graphManager)) {
			/*
			 *  Rerun the layout proxy with the input data.
			 */
			outputData = new TSServiceOutputData();
			// applyRouting returns false here, so this second pass runs only when a subclass
			// overrides it.
			layoutProxy.run(inputData, outputData);
			applyResults = new TSEApplyLayoutResults();
			applyResults.apply(inputData, outputData);
		}

		/*
		 *  Create a new instance of TSELayoutCommand class.
		 */
		TSELayoutCommand layoutCommand = new TSELayoutCommand(canvas, inputData, 1) {
			protected TSBaseLayoutWorker createLayoutWorker() {
				return new TSSwingLayoutWorker(this) {
					public void processEventsAfterLayout() {
						L.debug("nothing to process after layout");
					}
				};
			}
		};
		// A coalesced command can be merged with adjacent commands in the command history.
		layoutCommand.setCoalesced(true);

		/*
		 *  Return the layout command.
		 */
		return layoutCommand;
	}

	/**
	 * Apply constraints.
	 *
	 * @param inputData the input data
	 * @param gManager the manager
	 */	
	protected void applyConstraints(TSEAllOptionsServiceInputData inputData, TSEGraphManager gManager) {
		TSLayoutInputTailor tailor = new TSLayoutInputTailor(inputData);
		tailor.setGraphManager(gManager);
		tailor.setAsCurrentOperation(); 

		// keep each level separated from the next one
		if(tsNodeLevels != null) {
			// Levels are sorted so each constraint joins neighbouring levels. Levels 0, 1 and 2
			// give the pairs (0,1) and (1,2), and empty levels are passed as they are.
			List<LevelObject> list = new ArrayList<LevelObject>(tsNodeLevels.keySet());
			List<LevelObject> keysList = new ArrayList<LevelObject>(list);
			Collections.sort(keysList);
			L.debug("levels: {}", keysList);
			for(int i = 0; i < keysList.size() - 1; i++) {
				LevelObject pos1 = keysList.get(i);
				List<TSENode> listUp = tsNodeLevels.get(pos1);
				LevelObject pos2 = keysList.get(i + 1);
				List<TSENode> listDown = tsNodeLevels.get(pos2);
				tailor.addSeparationConstraint(listUp, listDown, 3, 0, 1);
			}
		}

	}
	
	/**
	 * Apply routing.
	 *
	 * @param inputData the input data
	 * @param gManager the manager
	 * @return true, if successful
	 */	
	protected boolean applyRouting(TSEAllOptionsServiceInputData inputData, TSEGraphManager gManager) {
		// Always false in this class, which disables the second layout pass in doLayout.
		return false;
	}
	
	/**
	 * create the temp table to store param values
	 * @param iProject the project
	 * @param conn the connection
	 * @throws SQLException
	 */
	private void createTempTables(IProject iProject, Connection conn) throws SQLException {
		RepositorySettings settings;
		String dbServer;
		try {
			// check if the underlying database is SQL Server
			settings = DBConnection.getRepositorySettings(iProject, analysis.getServerHost(), analysis.getServerPort());
			dbServer = settings.getDBServerType();
			// Both tables are created per connection, since they are session-local. Calling this
			// twice on one connection fails because the table already exists.
			if(dbServer.equalsIgnoreCase("sqlServer")) {
				L.debug("creating #numeric_param_temp"); //$NON-NLS-1$
				conn.
				createStatement().execute("create table #numeric_param_temp (id int not null)"); //$NON-NLS-1$
				L.debug("table created.");
				L.debug("creating #string_param_temp"); //$NON-NLS-1$
				conn.
				createStatement().execute("create table #string_param_temp (Param varchar(250) not null)"); //$NON-NLS-1$
				L.debug("table created.");
			}
			else{
				L.debug("creating numeric_param_temp"); //$NON-NLS-1$
				conn.
				createStatement().execute("create temporary table numeric_param_temp (id int not null)"); //$NON-NLS-1$
				L.debug("table created.");
				L.debug("creating string_param_temp"); //$NON-NLS-1$
				conn.
				createStatement().execute("create temporary table string_param_temp (Param varchar(250) not null)"); //$NON-NLS-1$
				L.debug("table created.");
			}
		} catch (SQLException ex) {
			throw ex;
		}
	}

	/**
	 * remove the temp table to store param values.
	 *
	 * @param iProject the i project
	 * @param conn the conn
	 * @throws SQLException the SQL exception
	 */
	private void deleteTempTables(IProject iProject, Connection conn) throws SQLException {
		RepositorySettings settings;
		String dbServer;
		try {
			// check if the underlying database is SQL Server
			settings = DBConnection.getRepositorySettings(iProject, analysis.getServerHost(), analysis.getServerPort());
			dbServer = settings.getDBServerType();
			// Must use the same names as createTempTables for the same server type.
			if(dbServer.equalsIgnoreCase("sqlServer")) {
				L.debug("dropping #numeric_param_temp"); //$NON-NLS-1$
				conn.
				createStatement().execute("drop table #numeric_param_temp"); //$NON-NLS-1$
				L.debug("table deleted.");
				L.debug("dropping #string_param_temp"); //$NON-NLS-1$
				conn.
				createStatement().execute("drop table #string_param_temp"); //$NON-NLS-1$
				L.debug("table deleted.");
			}
			else{
				L.debug("dropping numeric_param_temp"); //$NON-NLS-1$
				conn.
				createStatement().execute("drop table numeric_param_temp"); //$NON-NLS-1$
				L.debug("table deleted.");
				L.debug("dropping string_param_temp"); //$NON-NLS-1$
				conn.
				createStatement().execute("drop table string_param_temp"); //$NON-NLS-1$
				L.debug("table deleted.");
			}
		} catch (SQLException ex) {
			throw ex;
		}
	}
	
	/**
	 * do the final clean up.
	 */
	@Override
	public void closing(){
		// Releases everything the last run built. The cobol builder is disposed here, and its
		// legend entries, reached through the graph info adapter, are no longer valid afterwards.
		this.mouseActionsHook = null;
		if(this.mouseAdapters != null) {
			this.mouseAdapters.clear();
			this.mouseAdapters = null;
		}
		if(this.cobolCGBuilder != null) {
			this.cobolCGBuilder.dispose();
			this.cobolCGBuilder = null;
		}
		if(this.literals != null){
			this.literals.clear();
			this.literals = null;
		}
		if(this.literalsCobolPrg != null){
			this.literalsCobolPrg.clear();
			this.literalsCobolPrg = null;
		}
		if(this.literalsMQQueue != null){
			this.literalsMQQueue.clear();
			this.literalsMQQueue = null;
		}
		if(this.literalsIMSTransaction != null){
			this.literalsIMSTransaction.clear();
			this.literalsIMSTransaction = null;
		}
		if(this.literalCls != null){
			this.literalCls.clear();
			this.literalCls = null;
		}
		if(this.outForGISV != null){
			this.outForGISV.clear();
			this.outForGISV = null;
		}
		if(this.refCls != null){
			this.refCls.clear();
			this.refCls = null;
		}
		if(this.transNodes != null){
			this.transNodes.clear();
			this.transNodes = null;
		}
		if(this.imsTransNodes != null){
			this.imsTransNodes.clear();
			this.imsTransNodes = null;
		}
		if(this.mqqueueNodes != null){
			this.mqqueueNodes.clear();
			this.mqqueueNodes = null;
		}
		if(this.tsNodeLevels != null){
			this.tsNodeLevels.clear();
			this.tsNodeLevels = null;
		}
		if(this.cobolPrgInfo != null){
			this.cobolPrgInfo.clear();
			this.cobolPrgInfo = null;
		}
		// super.closing runs last, after the fields of this class are released.
		super.closing();
	}
	
	/**
	 * graph info implementation for this analysis.
	 */
	class CallGraphInfoAdapter extends GraphInfoAdapter {

		/**
		 * Instantiates a new call graph info adapter.
		 *
		 * @param id the id
		 */
		public CallGraphInfoAdapter(EZEntityID id) {
			super(id);
		}
		
		/**
		 * Sets the next builder.
		 *
		 * @param builder the new next builder
		 */
		public void setNextBuilder(CicsTransactionCGBuilder  builder) {
			// This adapter keeps its own reference, separate from the job's field, and the legend
			// reads it from here.
			this.cobolCGBuilder = builder;
		}
		
		/** The cobol CG builder. */
		CicsTransactionCGBuilder  cobolCGBuilder = null;
		
		/**
		 * Gets the image.
		 *
		 * @return the image
		 */
		public Image getImage() {
			// The image is created once and then reused for every later call.
			if(image == null) {
				image = Activator.getImageDescriptor("icons/callGraph.png").createImage();
			}
			return image;
		}
		
		/**
		 * return the result of processing if desired.
		 *
		 * @return the text
		 */
		public String getText() {
			StringBuffer buf = new StringBuffer();
			
			EZEntityID entityID = getID();
			AnalysisIDSegment seg = entityID.getSegment(AnalysisIDSegment.class);
			AbstractAnalysis analysis = (AbstractAnalysis) seg.getAnalysis();
			if (seg != null) {
				Set set = analysis.getInputSet();
				if (set.iterator() != null) {
					Iterator tIt = set.iterator();
					while (tIt.hasNext()) {
						if(buf.length() > 0) {
							buf.append(","); //$NON-NLS-1$
						}
						buf.append((String) tIt.next());
					}
				}
			}
			buf.append(Messages.getString(
					CrossAppsCallGraphAnalysisJob.class, "analyse.title"));
			return buf.toString();
		}

		/**
		 * Gets the legend control.
		 *
		 * @return the legend control
		 */
		public ComponentBuilderInterface getLegendControl() {
			return new ComponentBuilderInterface() {
				public Composite buildComponent(Composite parent) {
					ScrolledComposite sc = new ScrolledComposite(parent, 768);
					Composite parentM = new Composite(sc, 0);
					GridLayout gLay = new GridLayout();
					sc.setLayout(gLay);
					gLay.verticalSpacing = 0;
					parentM.setLayout(gLay);
					GridData gd = new GridData();
					gd.horizontalAlignment = GridData.FILL;
					gd.verticalAlignment = GridData.FILL;
					gd.grabExcessHorizontalSpace = true;
					gd.grabExcessVerticalSpace = true;
					parentM.setLayoutData(gd);
					//add the common entries
					legend = new LegendPanel(parentM, 0);
					// The legend filters use the same GraphFilterInfo on which the job registered
					// its filter types.
					legend.setFilters(gfi);
					ImageDescriptorProvider imageProvider = new ImageDescriptorProvider(){
						public ImageDescriptor getImageDescriptor(String image) {
							return Activator.getImageDescriptor(image);
						}
					};

					legend.setImageDescriptorProvider(imageProvider);

					//add the "static" entries
					addEntriesToLegend();
					
					//add the "dynamic" Java CG entries
					if(jcgb != null){
						// The Java call graph filters are added only when a Java call graph was
						// built. This lets its node types be filtered from the legend.
						if(gfi != null) {
							//for the filters to be able to work
							JavaCallGraphTSBuilder.addFilters(gfi);
						}
						JavaCallGraphTSBuilder.addEntriesToLegend(legend, graphModel.getUIStyle(), gfi);
					}
					
					//add the "dynamic" CICS callgraph related legend entries
					if(CallGraphInfoAdapter.this.cobolCGBuilder != null){
						CallGraphInfoAdapter.this.cobolCGBuilder.addEntriesToLegend(legend, graphModel.getUIStyle());
					}

					sc.setContent(parentM);
					sc.setExpandHorizontal(true);
					sc.setExpandVertical(true);
					parentM.pack();
					sc.setMinSize(parentM.getSize());
					return sc;
				}
				
				// Returns the share of width left for the graph after the widest legend child. For
				// example, a container 800 wide and a widest child of 200 give 100 * (800 - 200) /
				// 800 = 75.
				public int getPercent() {
					int legendW = 1;
					for(int i = 0; i < legend.getParent().getChildren().length; i++){
						Control ctrl = legend.getParent().getChildren()[i];
						legendW = Math.max(legendW, ctrl.getSize().x);
					}
					int x = legend.getParent().getParent().getParent().getSize().x; 
					return (100  * (x - legendW)) / x;
				}
			};
		}
		
		/**
		 * Adds the entries to legend.
		 */
		// the items that always appear in legend here because these are pseudo inventory categories
		private void addEntriesToLegend(){
			// The service entry is shown only for UI styles 2 and 0 and only when services were
			// drawn. Other styles get no service entry.
			if(graphModel.getUIStyle() == 2 && 
					serviceNodes != null && !serviceNodes.isEmpty()){
				legend.placeLegendEntry(ServiceNode.class, "/icons/legend/globe.png", //$NON-NLS-1$
						Messages.getString(CrossAppsCallGraphAnalysisJob.class, "service_legend.label")); //$NON-NLS-1$
				
			}
			if(graphModel.getUIStyle() == 0 && 
					serviceNodes != null && !serviceNodes.isEmpty()){
				legend.placeLegendEntry(ServiceNode.class, "/icons/legend/darkMagenta.gif", //$NON-NLS-1$
						Messages.getString(CrossAppsCallGraphAnalysisJob.class, "service_legend.label")); //$NON-NLS-1$
			}
		}
		
		/**
		 * Checks for legend.
		 *
		 * @return true, if successful
		 */
		public boolean hasLegend() {
			return true;
		}

		/**
		 * Gets the selection listener.
		 *
		 * @return the selection listener
		 */
		public ISelectionListener getSelectionListener() {
			return null;
		}
	}
	
	/**
	 * the mouse actions hook for this analysis.
	 */
	class CrossAppMouseActionsHook extends JavaMouseActionsHook {		
		
		/**
		 * Escape the hook for other types of nodes.
		 *
		 * @param tsNode the ts node
		 * @return the right click contributions
		 */
		@Override
		public List getRightClickContributions(TSENode tsNode) {
			if(tsNode == null) {
				return null;
			}
			List mItems = new ArrayList();
			//java nodes are handled by the java hook, other nodes by the hooks of the nested builders
			Boolean b = (Boolean) tsNode.getAttributeValue("is_java_node");
			// Java nodes are marked with is_java_node and get the Java hook's menu followed by a
			// separator. All other nodes get items only from nested hooks whose contribute accepts
			// the node.
			if(b!=null&&b){
				mItems = super.getRightClickContributions(tsNode);
				mItems.add(new Separator());				
			}else {
				//call all the mouse hooks that were accumulated in the graphic
				if(mouseAdapters!=null){
					Iterator<GraphMouseActionsHookAdapter> iterator = mouseAdapters.iterator();	
					while(iterator.hasNext()){
						GraphMouseActionsHookAdapter adapt = iterator.next(); 
						if(adapt.contribute(tsNode)){
							mItems.addAll(adapt.getRightClickContributions(tsNode));
						}	
					}	
				}
			}
			return mItems;
		}

		
		/**
		 * Contains input.
		 *
		 * @param objType the obj type
		 * @return true, if successful
		 */
		@Override
		public boolean containsInput(EZObjectType objType) {
			return super.containsInput(objType);
		}

		
		/**
		 * Gets the click selection.
		 *
		 * @param tsNode the ts node
		 * @return the click selection
		 */
		@Override
		public Action getClickSelection(TSENode tsNode) {
			return super.getClickSelection(tsNode);
		}

		
		/**
		 * Gets the double click action.
		 *
		 * @param node the node
		 * @return the double click action
		 */
		@Override
		public Action getDoubleClickAction(TSENode node) {
			return super.getDoubleClickAction(node);
		}

		
		/**
		 * Make selection.
		 *
		 * @param node the node
		 */
		public void makeSelection(TSENode node) {
			EZSelection selection = new EZSelection();
			EZEntityID entityid = new EZEntityID();
			IResource res = javaGraphModel.getResource(node);
			if (res != null) {
				SourceSelectionInfoSg sg = new SourceSelectionInfoSg(res);
				int[] txtselsg = javaGraphModel.getTxtSelSg(node);
				sg.setSgBounds(txtselsg);
				entityid.addSegment(sg);
			}
			GraphNodeIDSegment graphSg = new GraphNodeIDSegment(node);
			entityid.addSegment(graphSg);
			selection.setSelectedEntity(entityid);
			selectJob.setSelection(selection);
			selectJob.schedule();
		}
		
		
		
		/**
		 * Gets the right click contributions.
		 *
		 * @param edge the edge
		 * @param contextData the context data
		 * @return the right click contributions
		 */
		public List getRightClickContributions(TSEEdge edge, Object contextData) {
			if(edge == null) {
				return null;
			}
			List mItems = new ArrayList();
			//call all the mouse hooks that were accumulated in the graphic
			if(mouseAdapters!=null){
				Iterator<GraphMouseActionsHookAdapter> iterator = mouseAdapters.iterator();	
				while(iterator.hasNext()){
					GraphMouseActionsHookAdapter adapt = iterator.next(); 
					
					List l = adapt.getRightClickContributions(edge, contextData);
					
					if (l != null) 
					{
						for(Object obj: l)
						{
							// Background items from nested hooks are left out of the edge menu.
							if (!(obj instanceof WUMouseActionsHookAdapter.BackgroundActionContributionItem))					
								mItems.add(obj);
						}
					}
				}	
			}
			return mItems;
		}

		
		/**
		 * Gets the double click action.
		 *
		 * @param edge the edge
		 * @return the double click action
		 */
		@Override
		public Action getDoubleClickAction(TSEEdge edge) {
			// The first nested hook that returns an action wins. Only when none does is the Java
			// hook's action used.
			if(mouseAdapters!=null){
				Iterator<GraphMouseActionsHookAdapter> iterator = mouseAdapters.iterator();	
				while(iterator.hasNext()){
					GraphMouseActionsHookAdapter adapt = iterator.next(); 
					Action action=adapt.getDoubleClickAction(edge);
					if(action!=null){
						return action;
					}					
				}	
			}
			return super.getDoubleClickAction(edge);
		}
		
		
		/**
		 * Gets the click selection.
		 *
		 * @param edge the edge
		 * @param contextData the context data
		 * @return the click selection
		 */
		@Override
		public Action getClickSelection(TSEEdge edge, Object contextData) {
			if(mouseAdapters!=null){
				Iterator<GraphMouseActionsHookAdapter> iterator = mouseAdapters.iterator();
				while(iterator.hasNext()){
					GraphMouseActionsHookAdapter adapt = iterator.next(); 
					// Nested hooks are always asked with null context data. Only the fallback
					// receives the caller's contextData.
					Action action=adapt.getClickSelection(edge, null);
					if(action!=null){
						return action;
					}					
				}	
			}
			return super.getClickSelection(edge, contextData);
		}
		
		
		/**
		 * Make selection for properties views.
		 *
		 * @param node the node
		 */
		public void makeSelection4Properties(TSENode node) {

			IResource res = null;
			try {
				EZEntityID nodeID = null;
				boolean showGeneric = false;
				// Mainframe nodes are selected by their mainframe object. Other nodes go through
				// the Java call graph model when one exists.
				if(node != null && node.hasAttribute("Node_Mainframe")){
					Object mainframeNode = node.getAttributeValue("Node_Mainframe");
					if(mainframeNode != null) {
						nodeID = new EZEntityID();
						EZSourceMainframeNodeIdSg sg = new EZSourceMainframeNodeIdSg(mainframeNode);
						nodeID.addSegment(sg);
					}
				}
				else if(javaGraphModel != null){
					res = javaGraphModel.getResource(node);
					nodeID = javaGraphModel.getFileEntity(node);
					// Without a resource or entity for the node, the properties view shows the
					// analysis itself.
					if (res == null && nodeID == null) {
						// fallback to analysis selection
						showGeneric = true;
					} else if (res != null && nodeID != null && nodeID.getSegment(EZProjectIDSg.class) == null) {
						// An entity without a project segment gets the Java project added before
						// it is selected.
						EZProjectIDSg prjSg = new EZProjectIDSg(jPrj);
						nodeID.addSegment(prjSg);
					}
				}else{
					showGeneric = true;
				}
				if (showGeneric) {
					AnalysisSelection sel = new AnalysisSelection();
					sel.setAnalysisName(analysis.getType().getName());
					sel.setAnalysisType(((AbstractAnalysis)analysis).getLabelType());
					sel.setInputs(((AbstractAnalysis)analysis).getInputSet());
					selectJob.setSelection(new StructuredSelection(sel));
					selectJob.schedule();
				}
				else if(nodeID != null) {
					selectJob.setSelection(new StructuredSelection(nodeID));
					selectJob.schedule();
				}
				else if(res != null) {
					selectJob.setSelection(new StructuredSelection(res));
					selectJob.schedule();
				}
				else{
					selectJob.setSelection(new StructuredSelection(StructuredSelection.EMPTY));
					selectJob.schedule();
				}
			} catch (Exception ex) {
				L.error("makeSelection4Properties()", ex); //$NON-NLS-1$
			}
		}
					
		/**
		 * Contribute.
		 *
		 * @param node the node
		 * @return true, if successful
		 */
		public boolean contribute(TSENode node){
			// Only nodes explicitly marked as Java nodes are claimed by this hook.
			Boolean b = (Boolean) node.getAttributeValue("is_java_node");
			if(b!=null&&b){
				return true;
			}
			return false;
		}		
		
	}
	
	/**
	 * node/edge tag class.
	 */
	class ServiceNode {};
	/**
	 * ServiceNode and IMSTransactionNode are used only as keys for filter registration and legend
	 * entries. No instance of any of these classes is created in this file.
	 */
	class JavaClassNode {};
	class IMSTransactionNode {};
}
