/*
 * Relays annotation events to a WUPartStateManager, choosing between a project-clean refresh and a
 * refresh from the event's state map.
 */
package com.ez.workspace.analysis.listeners;

import com.ez.workspace.state.AEvent;
import com.ez.workspace.state.AnnotationEvent;
import com.ez.workspace.state.IEZStateListener;

import java.util.Map;

import org.eclipse.core.resources.IResource;

public class WUStateListener implements IEZStateListener {
    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n5737-B16\n\ufffd\ufffd Copyright Example Corp. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n\n";

    private WUPartStateManager wuPartStateManager;

    public WUStateListener(WUPartStateManager wuPartStateManager) {
        this.wuPartStateManager = wuPartStateManager;
    }
    
    
    /**
     * Updates the part state manager from an annotation event.
     */
    public void notify(AEvent event) {
      // The casts rely on this listener being registered only for annotation events.
      Map stateMap = ((AnnotationEvent)event).getStateMap() ;
      IResource project = ((AnnotationEvent)event).getProjectFromClean();
      // A clean event takes precedence over any state map the event also carries.
      if(project != null){
    	  wuPartStateManager.setProjectFromClean(project);
    	  // Clearing the map sends update into the clean branch, which sets HAS_ANNOTATION to
    	  // false on the cleaned project's nodes.
    	  wuPartStateManager.setCurrentInputMap(null);
    	  wuPartStateManager.update();
      }else if(stateMap != null && stateMap.size() > 0){
    	  wuPartStateManager.setCurrentInputMap(stateMap);
          wuPartStateManager.update(); 
      }
    }


	public WUPartStateManager getWuPartStateManager() {
		return wuPartStateManager;
	}

}
