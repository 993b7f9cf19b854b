/*
 * Facade that gives callers one object for storing and reading projects, applications, components,
 * controllers, model classes, their association rows, events and methods, parameters, properties
 * and views/interfaces. Each operation forwards straight to one DAO field: add calls save, update
 * calls merge, delete calls delete, and findXById calls findById. The DAO fields are filled only
 * through setters, so the setter behind an operation must run before that operation is called, or
 * the call fails with a NullPointerException. No method adds checks, transactions or ordering of
 * its own.
 */
package com.ez.analysis.db.nw.hib;

public class PersistenceLayer {
	public static final String COPYRIGHT = "\n"
		+ "\n"
		+ "Licensed Materials - Property of Acme Ltd.\n"
		+ "5737-B16\n"
		+ "\ufffd\ufffd Copyright Acme Ltd. 2003, 2016.\n"
		+ "US Government Users Restricted Rights - Use, duplication or disclosure\n"
		+ "restricted by GSA ADP Schedule Contract with Acme Ltd.\n"
		+ "\n";
		
	/**
	 * One DAO per entity type; all fifteen start null and are set only by the setters below.
	 */
	private ProjectsDAO projectsDAO;
	private NwWebdynproDAO webDynproDAO;
	private NwapplicationsDAO applicationsDAO;
    private NwcomponentsDAO componentsDAO;
    private NwcontrollersDAO controllersDAO;
    private NwmodelclassesDAO modelClassesDAO;
    private NwassocCompAppDAO assocCompAppDAO;
    private NwassocCompCompDAO assocCompCompDAO;
    private NwassocCompContrDAO assocCompContrDAO;
    private NwassocContrContrDAO assocContrContrDAO;
    private NwassocContrMclassDAO assocContrMclassDAO;
    private NweventsmethodsDAO eventsMethodsDAO;
    private NwparametersDAO paramsDAO;
    private NwpropertiesDAO propDAO;
    private NwviewsinterfacesDAO viewsInterfacesDAO;
	
	/**
	 * In this class webDynproDAO is used only here; NwWebdynpro rows are read back through
	 * projectsDAO.getWebDynpro instead.
	 */
	public void addWebDynpro(NwWebdynpro webDynpro){
		webDynproDAO.save(webDynpro);
	}
	
	  
	
	/**
	 * For NwassocCompApp and NwassocCompContr only save is offered here; other operations on them
	 * go through getAssocCompAppDAO and getAssocCompContrDAO.
	 */
	public void addAssocCompApp(NwassocCompApp assoc) {
		assocCompAppDAO.save(assoc);
	}
	public void addAssocCompComp(NwassocCompComp assoc) {
		assocCompCompDAO.save(assoc);
	}
	public void addAssocCompContr(NwassocCompContr assoc) {
		assocCompContrDAO.save(assoc);
	}
	public void addAssocContrContr(NwassocContrContr assoc) {
		assocContrContrDAO.save(assoc);
	}
	public void addAssocContrMclass(NwassocContrMclass assoc) {
		assocContrMclassDAO.save(assoc);
	}
	public void addEventsMethods(Nweventsmethods eventsMethods) {
		eventsMethodsDAO.save(eventsMethods);
	}
	public void addParameters(Nwparameters params) {
		paramsDAO.save(params);
	}
	public void addProperties(Nwproperties props) {
		propDAO.save(props);
	}
	public void addViewsInterfaces(Nwviewsinterfaces viewsInterfaces) {
		viewsInterfacesDAO.save(viewsInterfaces);
	}
	/**
	 * Each delete passes the instance straight to its DAO; no dependent rows are removed here
	 * first.
	 */
	public void deleteAssocCompComp(NwassocCompComp assoc) {
		assocCompCompDAO.delete(assoc);
	}
	public void deleteAssocContrContr(NwassocContrContr assoc) {
		assocContrContrDAO.delete(assoc);
	}
	public void deleteAssocContrMclass(NwassocContrMclass assoc) {
		assocContrMclassDAO.delete(assoc);
	}
	public void deleteEventsMethods(Nweventsmethods eventsMethods) {
		eventsMethodsDAO.delete(eventsMethods);
	}
	public void deleteParameters(Nwparameters params) {
		paramsDAO.delete(params);
	}
	public void deleteProperties(Nwproperties props) {
		propDAO.delete(props);
	}
	public void deleteViewsInterfaces(Nwviewsinterfaces viewsInterfaces) {
		viewsInterfacesDAO.delete(viewsInterfaces);
	}
	/**
	 * Lookups by primary key pass the id straight through, and none checks for a null id or a null
	 * result.
	 */
	public NwassocCompComp findAssocCompCompById(Integer id) {
		return assocCompCompDAO.findById(id);
	}
	public NwassocContrContr findAssocContrContrById(Integer id) {
		return assocContrContrDAO.findById(id);
	}
	public NwassocContrMclass findAssocContrMclassById(Integer id) {
		return assocContrMclassDAO.findById(id);
	}
	public Nweventsmethods findEventsMethodsById(Integer id) {
		return eventsMethodsDAO.findById(id);
	}
	public Nwparameters findParametersById(Integer id) {
		return paramsDAO.findById(id);
	}
	public Nwproperties findPropertiesById(Integer id) {
		return propDAO.findById(id);
	}
	public Nwviewsinterfaces findViewsInterfacesById(Integer id) {
		return viewsInterfacesDAO.findById(id);
	}
	/**
	 * Each setter replaces its DAO field with no null check, and each getter returns the field as
	 * stored.
	 */
	public NwassocCompCompDAO getAssocCompCompDAO() {
		return assocCompCompDAO;
	}
	public void setAssocCompCompDAO(NwassocCompCompDAO assocCompCompDAO) {
		this.assocCompCompDAO = assocCompCompDAO;
	}
	public NwassocContrContrDAO getAssocContrContrDAO() {
		return assocContrContrDAO;
	}
	public void setAssocContrContrDAO(NwassocContrContrDAO assocContrContrDAO) {
		this.assocContrContrDAO = assocContrContrDAO;
	}
	public NwassocContrMclassDAO getAssocContrMclassDAO() {
		return assocContrMclassDAO;
	}
	public void setAssocContrMclassDAO(NwassocContrMclassDAO assocContrMclassDAO) {
		this.assocContrMclassDAO = assocContrMclassDAO;
	}
	public NweventsmethodsDAO getEventsMethodsDAO() {
		return eventsMethodsDAO;
	}
	public void setEventsMethodsDAO(NweventsmethodsDAO eventsMethodsDAO) {
		this.eventsMethodsDAO = eventsMethodsDAO;
	}
	public NwparametersDAO getParamsDAO() {
		return paramsDAO;
	}
	public void setParamsDAO(NwparametersDAO paramsDAO) {
		this.paramsDAO = paramsDAO;
	}
	public NwpropertiesDAO getPropDAO() {
		return propDAO;
	}
	public void setPropDAO(NwpropertiesDAO propDAO) {
		this.propDAO = propDAO;
	}
	public NwviewsinterfacesDAO getViewsInterfacesDAO() {
		return viewsInterfacesDAO;
	}
	public void setViewsInterfacesDAO(NwviewsinterfacesDAO viewsInterfacesDAO) {
		this.viewsInterfacesDAO = viewsInterfacesDAO;
	}
	public NwcomponentsDAO getComponentsDAO() {
		return componentsDAO;
	}
	public void setComponentsDAO(NwcomponentsDAO componentsDAO) {
		this.componentsDAO = componentsDAO;
	}
	public NwcontrollersDAO getControllersDAO() {
		return controllersDAO;
	}
	public void setControllersDAO(NwcontrollersDAO controllersDAO) {
		this.controllersDAO = controllersDAO;
	}
	public NwmodelclassesDAO getModelClassesDAO() {
		return modelClassesDAO;
	}
	public void setModelClassesDAO(NwmodelclassesDAO modelClassesDAO) {
		this.modelClassesDAO = modelClassesDAO;
	}
	
	
	/**
	 * Returns projectsDAO, the same field that getProjectsDAO returns; setProjectsDAO is its
	 * setter.
	 */
	public ProjectsDAO getUserDAO() {
		return projectsDAO;
	}
	public void setProjectsDAO(ProjectsDAO projectDAO) {
		this.projectsDAO = projectDAO;
	}
	
	/**
	 * Like the other add methods, this calls the DAO's save, so the entity is inserted as new
	 * rather than merged.
	 */
	public void addProject(Projects pr){
		projectsDAO.save(pr);
	}
	public void addApplication(Nwapplications app){
		applicationsDAO.save(app);
	}
	public void addComponent(Nwcomponents comp){
		componentsDAO.save(comp);
	}
	public void addControllers(Nwcontrollers contr){
		controllersDAO.save(contr);
	}
	public void addModelClass(Nwmodelclasses mclass){
		modelClassesDAO.save(mclass);
	}
	
	public Projects findProjectById(Integer id) {
		return projectsDAO.findById(id);
	}
	public Nwapplications findApplicationById(Integer id) {
		return applicationsDAO.findById(id);
	}
	public Nwcomponents findComponentById(Integer id) {
		return componentsDAO.findById(id);
	}
	public Nwcontrollers findControllerById(Integer id) {
		return controllersDAO.findById(id);
	}
	/**
	 * Returns null when no model class has this id, because NwmodelclassesDAO.findById uses
	 * Hibernate's get.
	 */
	public Nwmodelclasses findModelClassById(Integer id) {
		return modelClassesDAO.findById(id);
	}
	
	/**
	 * Each update calls its DAO's merge and ignores what it returns.
	 */
	public void updateProject(Projects pr){
		projectsDAO.merge(pr);
	}
	
 
	public void updateApplication(Nwapplications app) {
		applicationsDAO.merge(app);
	}
	public void updateComponent(Nwcomponents comp) {
		componentsDAO.merge(comp);
	}
	public void updateController(Nwcontrollers contr) {
		controllersDAO.merge(contr);
	}
	/**
	 * merge returns the session's copy, which is dropped here; mclass itself stays detached, so
	 * later edits to it need another update.
	 */
	public void updateModelClass(Nwmodelclasses mclass) {
		modelClassesDAO.merge(mclass);
	}
	public void deleteProject(Projects pr) {
		projectsDAO.delete(pr);
		
	}
	public void deleteApplication(Nwapplications app) {
		applicationsDAO.delete(app);
	}
	public void deleteComponent(Nwcomponents comp) {
		componentsDAO.delete(comp);
	}
	
	public void deleteController(Nwcontrollers contr) {
		controllersDAO.delete(contr);
	}
	public void deleteModelClass(Nwmodelclasses mclass) {
		modelClassesDAO.delete(mclass);
	}
	public NwapplicationsDAO getApplicationsDAO() {
		return applicationsDAO;
	}
	public void setApplicationsDAO(NwapplicationsDAO applicationsDAO) {
		this.applicationsDAO = applicationsDAO;
	}
	
	public ProjectsDAO getProjectsDAO() {
		return projectsDAO;
	}
	
	/**
	 * Looks up a project by name and IP through projectsDAO, which decides how the match is made.
	 */
	public Projects getProject(String projectName, String projectIP){
		return projectsDAO.getProject(projectName, projectIP);
		
	}
	
	/**
	 * The NwWebdynpro for a project is also found through projectsDAO by project name and IP, not
	 * through webDynproDAO.
	 */
	public NwWebdynpro getWebDynpro(String projectName, String projectIP){
		return projectsDAO.getWebDynpro(projectName, projectIP);
		
	}
	
	/**
	 * Takes a project id rather than an entity and leaves the removal to
	 * applicationsDAO.deleteAllApplication.
	 */
	public void deleteAllApplications(Integer projectID) {
		applicationsDAO.deleteAllApplication(projectID);
		
	}
	public NwWebdynproDAO getWebDynproDAO() {
		return webDynproDAO;
	}
	public void setWebDynproDAO(NwWebdynproDAO webDynproDAO) {
		this.webDynproDAO = webDynproDAO;
	}
	public NwassocCompAppDAO getAssocCompAppDAO() {
		return assocCompAppDAO;
	}
	public void setAssocCompAppDAO(NwassocCompAppDAO assocCompAppDAO) {
		this.assocCompAppDAO = assocCompAppDAO;
	}
	public NwassocCompContrDAO getAssocCompContrDAO() {
		return assocCompContrDAO;
	}
	public void setAssocCompContrDAO(NwassocCompContrDAO assocCompContrDAO) {
		this.assocCompContrDAO = assocCompContrDAO;
	}
	
	
	
	
	
	}
