/*
 * Holds the state of the project explorer action context: a sorted project list and a flag for
 * showing only analysis projects, which defaults to true. Action code reads both through getData
 * under fixed keys. getData copies the current values into one reused map on every call, so the
 * map reflects the latest setter calls.
 */
package com.ez.analysis.base.explore.projects;

import com.ez.analysisbrowser.actions.AbstractActionContext;
import com.ez.mainframe.model.ProjectInfo;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class State extends AbstractActionContext {
  public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n" 
  + "5737-B16\n" 
  + "\ufffd\ufffd Copyright IBM Corp. 2003, 2016.\n"
  + "US Government Users Restricted Rights - Use, duplication or disclosure\n"
  + "restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

  public static final String ONLY_ANALYSIS_PROJECTS = "only analysis projects";
  
  private List<ProjectInfo> projects;
  private boolean onlyAnalysis = true;
  
  private Map<String, Object> data;
  
  public State() {
		data = new HashMap<String, Object>();
  }
  
  public List<ProjectInfo> getProjects() {
    return projects;
  }

  public void setProjects(List<ProjectInfo> projects) {
    // Sorts the caller's list in place, so ProjectInfo must be Comparable, and a null list throws
    // NullPointerException before anything is stored.
    Collections.sort(projects);
    this.projects = projects;
  }

  public void setOnlyAnalysis(boolean onlyAnalysis) {
    this.onlyAnalysis = onlyAnalysis;
  }
  
  public boolean isOnlyAnalysis() {
    return onlyAnalysis;
  }

  public String getId() {
    return "com.ez.analysis.base.explore.projects";
  }

  @Override
  public Map<String, Object> getData() {
  	data.put("projects", projects);
  	data.put(ONLY_ANALYSIS_PROJECTS, onlyAnalysis);
  	
  	return data;
  }
}
