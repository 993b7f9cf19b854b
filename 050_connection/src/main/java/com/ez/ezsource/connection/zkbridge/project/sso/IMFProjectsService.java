package com.ez.ezsource.connection.zkbridge.project.sso;

import com.ez.eclient.service.Pair;
import com.ez.eclient.service.rsrv.mfprojects.IMainframeProjectsService;
import com.ez.ezsource.connection.zkbridge.project.ProjectState;
import com.ez.ezsource.connection.zkbridge.project.Versions;

import java.util.Map;
import java.util.function.Supplier;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * OSGi service telling the mainframe projects that the signed-in user can reach.
 */
public interface IMFProjectsService extends IMFService {

	boolean isStarted();

	/** @return the project's information (environment, dbEngine, projectLocation ...) */
	Map<String, Object> getProjectInfo(String project, IProgressMonitor monitor);

	/** @return whether the project can be used by a client of the given versions */
	ProjectState checkProject(String project, Versions versions);

	void addMFProjectsListener(ListChangedListener listener);

	void removeMFProjectsListener(ListChangedListener listener);

	/** Sets where the user name and its authenticated flag are read. */
	void setIdentity(Supplier<Pair<String, Boolean>> identity);

	void setCCSReader(IMainframeProjectsService ccsReader);
}
