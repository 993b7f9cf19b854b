package com.ez.analysis.base.project;

import com.ez.internal.model.MFProjListChangedListener;
import com.ez.mainframe.model.ProjectInfo;

import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Contract for loading projects
 */
public interface ProjectProvider {
  public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n" +
  																			 "5737-B16\n" +
  																			 "\ufffd\ufffd Copyright IBM Corp. 2003, 2019.\n" +
  																			 "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
  																			 "restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
  
  /**
   * create the ProjectInfo objects for gui display.
   * @param _projInfo
   * @param _configurator
   * @param _monitor
   */
  void loadProjects(List<ProjectInfo> _projInfo, ProjectInfoConfigurator _configurator, IProgressMonitor _monitor); 
  
  /**
   * Takes a plain Object, so each implementation decides which source types it accepts and has to
   * check the type itself.
   */
  ProjectInfo createInfo(Object _o, ProjectInfoConfigurator _configurator);
  
  /**
   * refresh the information displayed in the GUI based on the project
   */
  public void identityChanged();
  
  /**
   * add a listener which will be notified if the projects change
   * @param listener
   */
  public void addListener(MFProjListChangedListener listener);
}
