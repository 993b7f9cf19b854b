package com.ez.workspace.analysis.listeners;

import com.ez.analysis.db.model.Resource;
import com.ez.analysis.db.service.AccessPoint;
import com.ez.analysis.db.service.ProjectManager;
import com.ez.analysis.db.utils.DbException;
import com.ez.analysis.db.utils.Utils;
import com.ez.internal.id.EZEntityID;
import com.ez.internal.model.EZProxy;
import com.ez.internal.model.EZProxyIDSg;
import com.ez.workspace.model.EZProject;
import com.ez.workspace.model.EZWorkspace;
import com.ez.workspace.model.segments.EZProjectIDSg;
import com.ez.workspace.state.IPartStateManager;
import com.ez.workspace.utils.EclipseProjectsUtils;
import com.tomsawyer.drawing.geometry.shared.TSConstRect;
import com.tomsawyer.graphicaldrawing.TSENode;
import com.tomsawyer.interactive.swing.TSSwingCanvas;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Tracks the graph nodes shown for each entity ID and sets their HAS_ANNOTATION attribute when an
 * annotation event arrives.
 */
public class WUPartStateManager implements IPartStateManager {
    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n5737-B16\n\ufffd\ufffd Copyright Example Corp. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n\n";

    private static final Logger L = LoggerFactory.getLogger(WUPartStateManager.class);
    private Map<EZEntityID, Set<Object>> needState = null;
    
 	/**
 	 * Keys are EZEntityIDs; each Boolean value is written directly as a node's HAS_ANNOTATION.
 	 */
 	private Map currentInputMap = null;
 	private IResource projectFromClean = null;

	/**
	 * This method is used to set the ids for which the IWU_Annotation event was received
	 * @param currentInputs map of EZEntityIDs from canvas to the boolean value of annotations
	 * 
	 */
	public void setCurrentInputMap(final Map currentInputs){
		
		this.currentInputMap = currentInputs;
	}
	
	public void setProjectFromClean(final IResource projectFromClean){
		this.projectFromClean = projectFromClean;
	}
  
    private TSSwingCanvas canvas;

    public void setCanvas(TSSwingCanvas canvas) {
        this.canvas = canvas;
    }


    /**
     *
     * @param source EZEntityID
     * @param targetNode Object
     */  
    public void register(EZEntityID source, Object targetNode){
          // One ID can map to several nodes. Registering the same node twice is absorbed by the
          // set.
          if(needState == null){
              needState = new HashMap<EZEntityID, Set<Object>>();
          }
          
        Set<Object> targetNodes = null;
        if(!needState.containsKey(source)){
            targetNodes = new HashSet<Object>();
            needState.put(source, targetNodes);
        }else{
            targetNodes = needState.get(source);
        }
        targetNodes.add(targetNode);  
    }
     
    /**
     * Method called by WUStateListener once an IWU_Annotation event arrives
    */ 

    public void update(){
         // With nothing registered, every event is ignored.
         if(needState == null || needState.size()==0){
             return;
         }
        // This is a live view of needState's keys.
        Set<EZEntityID> resourceSet = needState.keySet(); 
        
        //check if need to update the has annotation
     	if(this.currentInputMap == null ){
			//if when the project is cleaned,we need to reprocess the canvas
			if(this.projectFromClean == null){
				//if it was the same canvas as before,we need to go on the checkout
				//on the db connection, to refresh the has annotation  
		          for (Iterator iter = resourceSet.iterator(); iter.hasNext();) {
		              // With no state map and no cleaned project, annotations are counted in the
		              // database for each registered ID.
		              EZEntityID element = (EZEntityID) iter.next();
		              
		              EZProxyIDSg proxyIDSG = element.getSegment(EZProxyIDSg.class);
		              // An ID without a proxy segment is skipped, and the loop goes on to the
		              // next ID.
		              if (proxyIDSG == null) continue;
		              
		              EZProxy proxy = proxyIDSG.getProxy();
		              IResource resource = proxy.getResource();
		              Resource resourceDB = null;

		              if(resource != null) {

		                  resourceDB = Utils.getResource(resource, ProjectManager.ABAP_PROJECT);
		                  try {

		                      IProject project = resource.getProject();
		                      String serverHost = EclipseProjectsUtils.getProjectServer(project);
		                      int serverPort = EclipseProjectsUtils.getProjectServerPort(project, serverHost);
		                      // The connection is found by project name, server host and port. A
		                      // null manager only logs a warning, and the nodes keep their
		                      // previous state.
		                      ProjectManager pm = AccessPoint.getProjectManager(project.getName(), serverHost, serverPort);

		                      if(pm != null){
		                          int annsNo = pm.getAnnotationsNumber(resourceDB);

		                          Set<Object> targetNodes = needState.get(element);
		                          Iterator<Object> tIt = targetNodes.iterator();
		                          while(tIt.hasNext()){
		                        	  TSENode tsNode = (TSENode) tIt.next();
		                              // Any positive annotation count marks the node as annotated.
		                              if(annsNo > 0){
		                                  tsNode.setAttribute("HAS_ANNOTATION", Boolean.TRUE);
		                              }else{
		                                  tsNode.setAttribute("HAS_ANNOTATION", Boolean.FALSE);
		                              }
		                              this.markNodeUI(tsNode);
		                          }
		                      } else {
		                          L.warn("no db connection for prj: {}", project.getName());
		                      }

		                  } catch (DbException dbe) {
		                      // A database error is logged for this resource, and the loop goes on
		                      // to the next ID.
		                      L.error(dbe.getMessage(), dbe);
		                  }
		              }
		          }

			}else{
				// For a cleaned project, its nodes are reset to false without querying the
				// database. Nodes from other projects are skipped.
				EZProject ezProject = EZWorkspace.getInstance().getPrjModel(this.projectFromClean);
				Iterator<EZEntityID> it = needState.keySet().iterator();
				while(it.hasNext()){
					EZEntityID entityID = it.next();
					EZProjectIDSg projIDSg = entityID.getSegment(EZProjectIDSg.class);
					EZProject currentProj = projIDSg.getEzProject();
					//don't update the the canvas boxes from other projects 
					if(!ezProject.equals(currentProj))continue;
					
					Set<Object> targetNodes = needState.get(entityID);
					Iterator<Object> tIt = targetNodes.iterator();
					while(tIt.hasNext()){
						TSENode tsNode = (TSENode) tIt.next();
						tsNode.setAttribute("HAS_ANNOTATION", Boolean.FALSE);
						this.markNodeUI(tsNode);
					}
				}
			}
		}else{	
			// With a state map, only IDs that are both in the map and registered are updated,
			// using the map's value.
			Iterator<EZEntityID> it = currentInputMap.keySet().iterator();
			while(it.hasNext()){
				EZEntityID entityID = it.next();
				//if the id is not in the current canvas so no need to update			
				if(!resourceSet.contains(entityID))continue;
	
		        Set<Object> targetNodes = needState.get(entityID);
		        Iterator<Object> tIt = targetNodes.iterator();
		        while(tIt.hasNext()){
		        	TSENode tsNode = (TSENode) tIt.next();
		            tsNode.setAttribute("HAS_ANNOTATION", currentInputMap.get(entityID));
		            this.markNodeUI(tsNode);
		        }
			}
			//once the map was used, no need to keep it in current WU annotation state manager
			//becasuse this is set from the listener
			this.currentInputMap = null;
		}
     }
    
    private void markNodeUI(TSENode node){
    	// Unboxing needs HAS_ANNOTATION to hold a Boolean. Values from the state map must
    	// therefore be Booleans.
    	boolean state = (Boolean) node.getAttributeValue("HAS_ANNOTATION");
        if (state) {
            // The flag is mirrored as a string attribute, "true" or "!true".
            node.setAttribute("annotation", "true");
        } else {
            node.setAttribute("annotation", "!true");
        }
        
        // Only the node's bounds are repainted. setCanvas() must have been called before any
        // update reaches a node.
        TSConstRect bounds = node.getBounds();
        canvas.addInvalidRegion(bounds);
        canvas.updateInvalidRegion(true);
        canvas.listen(null);
    }
    
    public void clear(){
        if(needState != null){
            // The map instance is kept, so register() need not recreate it after a reload.
            needState.clear();
        }
    }
}
