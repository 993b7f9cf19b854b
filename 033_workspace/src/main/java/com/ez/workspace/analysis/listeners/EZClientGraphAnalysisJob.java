/*
 * Extends a graph analysis job so it tracks annotation state for its nodes. The constructor
 * creates a WUPartStateManager and a WUStateListener and registers the listener with the inherited
 * state manager for annotation events. Closing unregisters that listener before dropping both
 * references, and each graph reload first empties the manager's registered nodes.
 */
package com.ez.workspace.analysis.listeners;

import com.ez.internal.id.EZEntityID;
import com.ez.workspace.analysis.graph.job.GraphAnalysisJob;
import com.ez.workspace.state.EventType;

/**
 * Abstract graph analysis job.
 * This job is responsible to handle annotation state listeners.
 */
public abstract class EZClientGraphAnalysisJob extends GraphAnalysisJob {


  protected WUPartStateManager wuPartStateManager;
  protected WUStateListener wuStateListener;

  public EZClientGraphAnalysisJob(EZEntityID inputID) {
      super(inputID);
      this.wuPartStateManager = new WUPartStateManager();
      this.wuStateListener = new WUStateListener(this.wuPartStateManager);
      
    EventType evType = EventType.ANNOTATION_EVENT_TYPE;
    this.stateManager.register(this.wuStateListener, evType);
   }
  
  
  @Override
  public void closing() {
    EventType evType = EventType.ANNOTATION_EVENT_TYPE;
    // Unregistering comes first, while the listener reference is still set, so no later annotation
    // events reach a discarded manager.
    this.stateManager.unregister(this.wuStateListener, evType);
    wuStateListener = null;
    wuPartStateManager = null;
    super.closing();
  }


  
  @Override
  protected void clearBeforeLoadGraph() {
      wuPartStateManager.clear();
      super.clearBeforeLoadGraph();
  }
  
}
