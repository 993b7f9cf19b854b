/*
 * Configures how nodes of a cross-application call graph are drawn. setUIStyle reads a node's
 * integer resource type and sets its name, tooltip, drawing style and marker attributes; for
 * service nodes it also loads an SVG image and a fill colour through setUiStyle and
 * setSVGNodeSettings. updateDrawing walks the visible graph and its companion hide graph and calls
 * setNodeUI on each node, which picks the text colour according to the inherited uiStyle value.
 * Input type lookups go to a JavaCallGraphModel that must be set with setJavaCallGraphModel first;
 * until then getApplicableInputType returns null.
 */
package com.ez.java.project.graphs.callGraph;

import com.ez.internal.analysis.config.inputs.EZObjectType;
import com.ez.java.project.graphs.callGraph.images.LoadSVGImages;
import com.ez.java.project.graphs.callGraph.java.JavaCallGraphModel;
import com.ez.java.project.internal.Messages;
import com.ez.workspace.analysis.graph.AnalysisGraphManager;
import com.ez.workspace.analysis.graph.LoadTSESVGImage;
import com.ez.workspace.analysis.graph.model.AbstractAnalysisGraphModel;
import com.tomsawyer.drawing.TSDGraph;
import com.tomsawyer.drawing.geometry.shared.TSPolygonShape;
import com.tomsawyer.graph.TSNode;
import com.tomsawyer.graphicaldrawing.TSENode;
import com.tomsawyer.graphicaldrawing.awt.TSEColor;
import com.tomsawyer.graphicaldrawing.awt.TSESVGImage;

import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CrossAppCallGraphModel extends AbstractAnalysisGraphModel {
     public static final String COPYRIGHT =
        "\n\nLicensed Materials - Property of Example Vendor" +
        "\n5737-B16" +
        "\n\ufffd\ufffd Copyright Example Vendor 2003, 2016." +
        "\nUS Government Users Restricted Rights - Use, duplication or disclosure" +
        "\nrestricted by GSA ADP Schedule Contract with Example Vendor." +
        "\n\n";

    
    private static Logger L = LoggerFactory.getLogger(CrossAppCallGraphModel.class);
    /** graph input */
    private List input;
    /** java model the applicable input types are taken from */
    private JavaCallGraphModel javaCallGraphModel;


    private List<TSENode> javaGraphNodes;
    /**
     * @param graphManager
     */
    public CrossAppCallGraphModel(AnalysisGraphManager graphManager) {
        super();
        // The manager is stored in the inherited field after super() returns, so the base
        // constructor runs before it is set.
        this.graphManager = graphManager;
    } // constructor

    /**
     * load/build the graph in the current thread
     * @param pm
     */
    public void loadGraph(IProgressMonitor pm) {
        initGraph();
    } // loadGraph
    
	/**
     * initialize the graph's parameters
     */
    private void initGraph() {
    } // initGraph
    
    @Override
    public void updateDrawing() {
        // Nodes of the shown graph are restyled first; a null node list is skipped.
        List<TSENode> nodes = graph.nodes();
        if (nodes != null) {
            for (TSENode node : nodes) {
                setNodeUI(node);
            }
            
        }
        // Nodes held in the hide graph get the same treatment, so both graphs follow the current
        // uiStyle.
        TSDGraph hideGraph = graph.hideOrHideFromGraph;
        if (hideGraph != null) {
            nodes = hideGraph.nodes();
            if (nodes != null) {
                for (TSENode node : nodes) {
                    setNodeUI(node);
                }
                
            }
        }
    }
    
    @Override
    public void setNodeUI(TSENode node) {
    	
        // In image mode the text colour comes from the node's "color text for node with image"
        // attribute and falls back to black when that attribute is missing.
        if (uiStyle == 2) { // using images
            node.setAttribute("uiStyle", "svg");
            TSEColor color = (TSEColor) node.getAttributeValue("color text for node with image");
            if (color != null) {
            	node.setAttribute("Text_Color", color);
            }
            else {
            	node.setAttribute("Text_Color", TSEColor.black);
            }
        } else {
            // Outside image mode, Text_Color is copied from "Color" only when that attribute
            // exists; otherwise any earlier Text_Color value is left as it was.
            node.setAttribute("uiStyle", "!svg");
            TSEColor color = (TSEColor) node.getAttributeValue("Color");
            if (color != null) {
                node.setAttribute("Text_Color", color);
            }
        }
    }
    
    /**
     * set the style properties of the node according to it's type
     * @param node
     * @param name
     */
    public void setUIStyle(TSENode node, String name) {
        // Nodes without an integer resource type are left untouched by the whole method.
        Integer nodeType = (Integer)node.getAttributeValue("RESOURCE_TYPE_INTEGER");
        if (nodeType != null) {
            // Each case sets the name and the roundtext drawing; for example a node of type 181
            // also gets the queue tooltip and "is cobol node", but no class_name. Only types 3 and
            // 19 are flagged as Java nodes, and any other type changes nothing.
            switch (nodeType) {
            case 3:         // Java Class Node
                node.setName(name);
                node.setAttribute("drawing", "roundtext");
                node.setAttribute("is_java_node",true);
                // class_name holds the Class object of the nested node type, not a string.
                node.setAttribute("class_name",CrossAppsCallGraphAnalysisJob.JavaClassNode.class);
                node.setAttribute("GOTOSOURCE", true);
                node.setAttribute("RESOURCE_TYPE", "java");
                break;
            case 18:   // CICS Trans Node
            	node.setName(name);
                node.setTooltipText(Messages.getString(CrossAppsCallGraphAnalysisJob.class, "cics_trans.tooltip.label",new String[]{name}));
                node.setAttribute("drawing", "roundtext");
                node.setAttribute("is cobol node",true);
                break;
            case 180: // IMS Trans Node
            	node.setName(name);
                node.setTooltipText(Messages.getString(CrossAppsCallGraphAnalysisJob.class, "ims_trans.tooltip.label",new String[]{name}));
                node.setAttribute("drawing", "roundtext");
                node.setAttribute("is cobol node",true);
                node.setAttribute("class_name", CrossAppsCallGraphAnalysisJob.IMSTransactionNode.class);
                break;
            case 181: // MQ Queue Node
            	node.setName(name);
                node.setTooltipText(Messages.getString(CrossAppsCallGraphAnalysisJob.class, "mqqueue.tooltip.label",new String[]{name}));
                node.setAttribute("drawing", "roundtext");
                node.setAttribute("is cobol node",true);
                break;
            case 19: // Service Node
            	node.setName(name);
                node.setTooltipText(Messages.getString(CrossAppsCallGraphAnalysisJob.class, "service.tooltip.label",new String[]{name}));
                node.setAttribute("drawing", "roundtext");
                node.setAttribute("is_java_node",true);
                node.setAttribute("class_name",CrossAppsCallGraphAnalysisJob.ServiceNode.class);
                // Only the service case calls setUiStyle, so only service nodes get an image, a
                // rounded shape and the dark magenta fill.
                String imagePath = "globe.svg"; //$NON-NLS-1$
                setUiStyle(node, TSEColor.darkMagenta, imagePath);
                break;
            default:
                break;
            }
        }
    }
    
    /** Sets the custom style (icons, drawing styles) for the received node
	 * @param tsNode     - the node to be modified
	 */
	private void setUiStyle(TSENode tsNode, TSEColor colorForTextBox, String imagePath) {
		// search the image path
		boolean foundImage = false;
		// The image path is resolved against the LoadSVGImages class; a null result is treated as
		// image not found.
		TSESVGImage svgimage = LoadTSESVGImage.loadImage(LoadSVGImages.class, imagePath);
		if (svgimage != null) {
			setSVGNodeSettings(svgimage, tsNode);
			foundImage = true;
		}
		// With uiStyle 0 this sets "!svg" over the "svg" written by setSVGNodeSettings even when
		// an image was found, though the uiImage attribute stays on the node.
		if (!foundImage || uiStyle == 0) { // without images
			tsNode.setAttribute("uiStyle", "!svg"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		    // The rounded rectangle shape and the fill colour below are applied whether or not an
		    // image was loaded.
		    tsNode.setShape(TSPolygonShape.getInstance("rrect")); //$NON-NLS-1$
		
		tsNode.setAttribute("Fill_Color", colorForTextBox);
	}
	
	
	/** Specific settings for SVG nodes
	 * @param svgimage   - the image content
	 * @param tsNode     - the node to be drawn in svg
	 */
	private void setSVGNodeSettings(TSESVGImage svgimage, TSENode tsNode) {
		// Marks the node for SVG drawing and attaches the loaded image as its uiImage attribute.
		tsNode.setAttribute("uiStyle", "svg"); //$NON-NLS-1$ //$NON-NLS-2$
		tsNode.setAttribute("uiImage", svgimage); //$NON-NLS-1$
	}
	
	/**
     * Set the call Graph model nodes to be updated
     * @param javaGraphNodes
     */
    public void setNodesForUpdate(List<TSENode> javaGraphNodes){
        this.javaGraphNodes = javaGraphNodes;
    }
    
    /**
     * keep a reference to the java model
     * @param javaModel
     */
    public void setJavaCallGraphModel( JavaCallGraphModel javaModel){
        javaCallGraphModel = javaModel;
    }
    
    public void setInput(List inputList) {
        input = inputList;
        // A null or empty list only produces a warning; it is still stored as the input.
        if (input == null || input.isEmpty()) {
            L.warn("empty input");
        }
    }
    
    @Override
    public EZObjectType getApplicableInputType(TSNode gNode) {
        EZObjectType inputType = null;
        // Returns null until a Java model is set; otherwise the result is whatever the Java model
        // decides for the node.
        if( javaCallGraphModel != null ){
            inputType = javaCallGraphModel.getApplicableInputType( gNode );
        }
        return inputType;
    } // getApplicableInputType
} // class CrossAppCallGraphModel
