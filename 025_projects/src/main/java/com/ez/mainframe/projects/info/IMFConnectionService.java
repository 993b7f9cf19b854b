package com.ez.mainframe.projects.info;

import com.ez.ezsource.connection.zkbridge.project.sso.IMFServiceBase;

/**
 * OSGi service giving the handler of each mainframe project.
 */
public interface IMFConnectionService extends IMFServiceBase {

	IMFProjectHandler getProjectHandler(String project);
}
