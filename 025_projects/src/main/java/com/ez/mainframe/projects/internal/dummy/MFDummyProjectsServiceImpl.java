package com.ez.mainframe.projects.internal.dummy;

import com.ez.eclient.service.Pair;
import com.ez.eclient.service.rsrv.mfprojects.IMainframeProjectsService;
import com.ez.ezsource.connection.ServerType;
import com.ez.ezsource.connection.zkbridge.project.ProjectState;
import com.ez.ezsource.connection.zkbridge.project.Versions;
import com.ez.ezsource.connection.zkbridge.project.ZkProjectInfo;
import com.ez.ezsource.connection.zkbridge.project.sso.ErrorListener;
import com.ez.ezsource.connection.zkbridge.project.sso.IMFProjectsService;
import com.ez.ezsource.connection.zkbridge.project.sso.ListChangedListener;
import com.ez.internal.model.IMFProjectsServiceFacade;
import com.ez.internal.model.MFProjListChangedListener;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Dummy mainframe projects service implementation - empty implementation of the actual mainframe service. --- do not give direct user access
 *
 */
public class MFDummyProjectsServiceImpl implements IMFProjectsServiceFacade, IMFProjectsService {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n" + //$NON-NLS-1$
			"5737-B16\n" + //$NON-NLS-1$
			"\ufffd\ufffd Copyright IBM Corp. 2003, 2019.\n" + //$NON-NLS-1$
			"US Government Users Restricted Rights - Use, duplication or disclosure\n" + //$NON-NLS-1$
			"restricted by GSA ADP Schedule Contract with IBM Corp.\n\n"; //$NON-NLS-1$

	/**
	 * Fixed project names. availableProjects hands out this same list instance, so changes a
	 * caller makes to it show up in later calls.
	 */
	ArrayList<String> list = null;

	/**
	 * Constructor
	 */
	public MFDummyProjectsServiceImpl() {
		// Two fixed placeholder names, built once per service instance.
		list = new ArrayList<String>();
		list.add("dummy1"); //$NON-NLS-1$
		list.add("dummy2"); //$NON-NLS-1$
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ez.eclient.service.rsrv.mfprojects.IMainframeProjectsService#availableProjects(org.eclipse.core.runtime.IProgressMonitor)
	 */
	@Override
	public List<String> availableProjects(IProgressMonitor monitor) {
		// dummy implementation
		return list;
	}

	/* (non-Javadoc)
	 * @see com.ez.ezsource.connection.zkbridge.project.sso.IMFService#start()
	 */
	@Override
	public void start() {
		// dummy implementation		
	}

	/* (non-Javadoc)
	 * @see com.ez.ezsource.connection.zkbridge.project.sso.IMFService#shutdown()
	 */
	@Override
	public void shutdown() {
		// dummy implementation		
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ez.ezsource.connection.zkbridge.project.sso.IMFProjectsService#getProjectInfo(java.lang.String,
	 * org.eclipse.core.runtime.IProgressMonitor)
	 */
	@Override
	public Map<String, Object> getProjectInfo(String mp, IProgressMonitor pmonitor) {
		// A new map and new lists are built on every call, so callers may change the result
		// without affecting later calls.
		List<String> lang = new ArrayList<String>();
		lang.add("COBOL"); //$NON-NLS-1$
		lang.add("ADS"); //$NON-NLS-1$
		lang.add("PL1"); //$NON-NLS-1$
		lang.add("NATURAL"); //$NON-NLS-1$
		lang.add("ASSEMBLER"); //$NON-NLS-1$
		List<String> dbTypes = new ArrayList<String>();
		dbTypes.add("RELATIONAL"); //$NON-NLS-1$
		dbTypes.add("DATACOM"); //$NON-NLS-1$
		dbTypes.add("IDMS"); //$NON-NLS-1$		
		dbTypes.add("IMS/DB"); //$NON-NLS-1$
		dbTypes.add("ADABAS"); //$NON-NLS-1$
		dbTypes.add("IDMSX"); //$NON-NLS-1$
		List<String> mapTypes = new ArrayList<String>();
		mapTypes.add("ADSMap"); //$NON-NLS-1$
		mapTypes.add("MFS"); //$NON-NLS-1$
		mapTypes.add("BMS"); //$NON-NLS-1$		
		mapTypes.add("LNM"); //$NON-NLS-1$
		mapTypes.add("DDSCREENS"); //$NON-NLS-1$
		mapTypes.add("TPMSX"); //$NON-NLS-1$

		Map<String, Object> info = new HashMap<>();
		// This is a comma-separated value. ProjectUtils.getProjectType compares the whole string
		// with equals, so "MVS,VSE,VME" matches none of VME, MVS or VSE. It does not start with
		// SMART either, so it maps to ProjectType.mainframe.
		info.put("environment", "MVS,VSE,VME"); //$NON-NLS-1$ //$NON-NLS-2$
		info.put("isUCMDB", false); //$NON-NLS-1$
		info.put("projectName", mp); //$NON-NLS-1$
		// Reports SQL Server as the database engine, using the enum's stored value rather than its
		// name.
		info.put("dbEngine", ServerType.SqlServer.getValue()); //$NON-NLS-1$
		info.put("onMainframe", true); //$NON-NLS-1$
		// The location is the JVM temp directory joined with the project name. For example, tmpdir
		// /tmp and project dummy1 give /tmp/dummy1. A null project name makes Paths.get throw
		// NullPointerException.
		info.put("projectLocation", Paths.get(System.getProperty("java.io.tmpdir"), mp).toString()); //$NON-NLS-1$ //$NON-NLS-2$
		// The drive is fixed to C, whatever directory projectLocation resolves to.
		info.put("drive", "C"); //$NON-NLS-1$ //$NON-NLS-2$
		info.put("languages", lang); //$NON-NLS-1$
		info.put("dbTypes", dbTypes); //$NON-NLS-1$
		info.put("mapTypes", mapTypes); //$NON-NLS-1$
		
		return info;
	}

	/* (non-Javadoc)
	 * @see com.ez.internal.model.IMFProjectsServiceFacade#identityChanged()
	 */
	@Override
	public void identityChanged() {
		// dummy implementation
	}

	/* (non-Javadoc)
	 * @see com.ez.internal.model.IMFProjectsServiceFacade#addPrjListListener(com.ez.internal.model.MFProjListChangedListener)
	 */
	@Override
	public void addPrjListListener(MFProjListChangedListener listChangedListener) {
		// dummy implementation
	}

	/* (non-Javadoc)
	 * @see com.ez.internal.model.IMFProjectsServiceFacade#removePrjListListener(com.ez.internal.model.MFProjListChangedListener)
	 */
	@Override
	public void removePrjListListener(MFProjListChangedListener listChangedListener) {
		// dummy implementation
	}

	/* (non-Javadoc)
	 * @see com.ez.internal.model.IMFProjectsServiceFacade#getAllProjects()
	 */
	@Override
	public List<String> getAllProjects() {
		// dummy implementation
		return null;
	}

	/* (non-Javadoc)
	 * @see com.ez.internal.model.IMFProjectsServiceFacade#getAllProjectsInfo()
	 */
	@Override
	public List<ZkProjectInfo> getAllProjectsInfo() {
		// dummy implementation
		return null;
	}

	/* (non-Javadoc)
	 * @see com.ez.ezsource.connection.zkbridge.project.sso.IMFServiceBase#addMFServiceErrorListener(com.ez.ezsource.connection.zkbridge.project.sso.ErrorListener)
	 */
	@Override
	public void addMFServiceErrorListener(ErrorListener errorListener) {
		//dummy implementation
	}

	/* (non-Javadoc)
	 * @see com.ez.ezsource.connection.zkbridge.project.sso.IMFServiceBase#removeMFServiceErrorListener(com.ez.ezsource.connection.zkbridge.project.sso.ErrorListener)
	 */
	@Override
	public void removeMFServiceErrorListener(ErrorListener errorListener) {
		//dummy implementation		
	}

	/* (non-Javadoc)
	 * @see com.ez.ezsource.connection.zkbridge.project.sso.IMFProjectsService#addMFProjectsListener(com.ez.ezsource.connection.zkbridge.project.sso.ListChangedListener)
	 */
	@Override
	public void addMFProjectsListener(ListChangedListener listener) {
		//dummy implementation
	}

	/* (non-Javadoc)
	 * @see com.ez.ezsource.connection.zkbridge.project.sso.IMFProjectsService#removeMFProjectsListener(com.ez.ezsource.connection.zkbridge.project.sso.ListChangedListener)
	 */
	@Override
	public void removeMFProjectsListener(ListChangedListener listener) {
		//dummy implementation
	}

	/* (non-Javadoc)
	 * @see com.ez.ezsource.connection.zkbridge.project.sso.IMFProjectsService#isStarted()
	 */
	@Override
	public boolean isStarted() {
		// dummy implementation
		return false;
	}

	/* (non-Javadoc)
	 * @see com.ez.ezsource.connection.zkbridge.project.sso.IMFProjectsService#setIdentity(java.util.function.Supplier)
	 */
	@Override
	public void setIdentity(Supplier<Pair<String, Boolean>> identity) {
		//dummy implementation		
	}

	/* (non-Javadoc)
	 * @see com.ez.ezsource.connection.zkbridge.project.sso.IMFProjectsService#setCCSReader(com.ez.eclient.service.rsrv.mfprojects.IMainframeProjectsService)
	 */
	@Override
	public void setCCSReader(IMainframeProjectsService ccsReader) {
		//dummy implementation		
	}

	/**
	 * Returns no state at all. Callers that compare the result against ProjectState.OK see this as
	 * not OK.
	 */
	@Override
	public ProjectState checkProject(String project, Versions versions) {
		//unimplemented API
		return null;
	}
}
