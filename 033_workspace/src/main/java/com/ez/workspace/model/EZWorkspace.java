package com.ez.workspace.model;

import com.ez.internal.analysis.config.inputs.EZObjectType;
import com.ez.internal.id.EZEntityID;
import com.ez.workspace.analysis.EZAnalysisType;
import com.ez.workspace.model.segments.EZProjectIDSg;
import com.ez.workspace.mu.client.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.jobs.Job;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The EZ view of the workspace: the models of its EZ projects, the analysis types registered at the
 * extension point {@value #ANALYSIS_TYPES_POINT}, and the jobs of the analyses by model id.
 */
public class EZWorkspace {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Sample Vendor\n5737-B16\n\ufffd\ufffd Copyright Sample Vendor 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Sample Vendor.\n"; //$NON-NLS-1$

	private static final Logger L = LoggerFactory.getLogger(EZWorkspace.class);

	/** The extension point of the analysis types. */
	public static final String ANALYSIS_TYPES_POINT = "com.ez.workspace.analysisTypes"; //$NON-NLS-1$

	/** The extension point of the models of the projects of a nature. */
	public static final String PROJECT_MODELS_POINT = "com.ez.workspace.projectModels"; //$NON-NLS-1$

	private static final EZWorkspace INSTANCE = new EZWorkspace();

	private final Map<IProject, EZProject> models = new HashMap<IProject, EZProject>();

	/** The models registered for natures, read once. */
	private IConfigurationElement[] modelClasses;

	private List<EZAnalysisType> analysisTypes;

	/** The jobs of the analyses: id, job class, job. */
	private final List<Object[]> jobs = new ArrayList<Object[]>();

	protected EZWorkspace() {
	}

	public static EZWorkspace getInstance() {
		return INSTANCE;
	}

	/**
	 * @return the model of the resource's project when that is an open EZ project (it has a
	 *         "com.ez." nature, the folder kinds file, or multi-user settings), else null; of the
	 *         class registered for a nature of the project at {@value #PROJECT_MODELS_POINT}, else
	 *         an EZProject
	 */
	public synchronized EZProject getPrjModel(IResource res) {
		IProject prj = res == null ? null : res.getProject();
		if (prj == null || !prj.isOpen()) {
			if (prj != null) {
				models.remove(prj);
			}
			return null;
		}
		EZProject model = models.get(prj);
		if (model != null || isEZProject(prj)) {
			IConfigurationElement modelClass = modelClass(prj);
			String className = modelClass == null ? EZProject.class.getName() : modelClass.getAttribute("class"); //$NON-NLS-1$
			// a nature given or taken away since the model was made changes its class
			if (model == null || !model.getClass().getName().equals(className)) {
				model = newModel(prj, modelClass);
				models.put(prj, model);
			}
		}
		return model;
	}

	/**
	 * @return the model registered for the first nature of the project that has one, or null
	 */
	private IConfigurationElement modelClass(IProject prj) {
		if (modelClasses == null && Platform.isRunning()) {
			modelClasses = Platform.getExtensionRegistry().getConfigurationElementsFor(PROJECT_MODELS_POINT);
		}
		if (modelClasses != null) {
			for (IConfigurationElement element : modelClasses) {
				try {
					if (prj.hasNature(element.getAttribute("nature"))) { //$NON-NLS-1$
						return element;
					}
				} catch (CoreException e) {
					L.error("project {} cannot be read", prj.getName(), e); //$NON-NLS-1$
				}
			}
		}
		return null;
	}

	/**
	 * @return a model of the registered class, made with its constructor (IProject); an EZProject
	 *         when none is registered or it cannot be made
	 */
	private static EZProject newModel(IProject prj, IConfigurationElement modelClass) {
		if (modelClass != null) {
			try {
				return (EZProject) Platform.getBundle(modelClass.getContributor().getName()).loadClass(modelClass.getAttribute("class")) //$NON-NLS-1$
						.getConstructor(IProject.class).newInstance(prj);
			} catch (ReflectiveOperationException | RuntimeException e) {
				L.error("cannot make the model {} of project {}", modelClass.getAttribute("class"), prj.getName(), e); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		return new EZProject(prj);
	}

	private static boolean isEZProject(IProject prj) {
		try {
			for (String nature : prj.getDescription().getNatureIds()) {
				if (nature.startsWith("com.ez.")) { //$NON-NLS-1$
					return true;
				}
			}
			return prj.getFile(EZProject.INFO_FILE).exists()
					|| prj.getPersistentProperty(Utils.buildProjectSharedPropertyName(prj.getName())) != null;
		} catch (CoreException e) {
			L.error("project {} cannot be read", prj.getName(), e); //$NON-NLS-1$
			return false;
		}
	}

	/**
	 * @return the models of the open EZ projects
	 */
	public EZProject[] getProjects() {
		List<EZProject> prjs = new ArrayList<EZProject>();
		for (IProject prj : ResourcesPlugin.getWorkspace().getRoot().getProjects()) {
			EZProject model = getPrjModel(prj);
			if (model != null) {
				prjs.add(model);
			}
		}
		return prjs.toArray(new EZProject[prjs.size()]);
	}

	/**
	 * @return the id of the project; null when it is not an EZ project
	 */
	public EZEntityID getProjID(IProject prj) {
		EZProject model = getPrjModel(prj);
		if (model == null) {
			return null;
		}
		EZEntityID id = new EZEntityID();
		id.addSegment(new EZProjectIDSg(model));
		return id;
	}

	/**
	 * @return the model id of the file; null when its project is not an EZ project
	 */
	public EZEntityID getModelEntityID(IFile file) {
		EZProject model = getPrjModel(file);
		return model == null ? null : model.getModelID(file);
	}

	/**
	 * @return the registered analysis types
	 */
	public synchronized List<EZAnalysisType> getRegisteredAnalysisTypes() {
		if (analysisTypes == null) {
			analysisTypes = new ArrayList<EZAnalysisType>();
			if (Platform.isRunning()) {
				for (IConfigurationElement element : Platform.getExtensionRegistry()
						.getConfigurationElementsFor(ANALYSIS_TYPES_POINT)) {
					EZAnalysisType type = EZAnalysisType.create(element);
					if (type != null) {
						analysisTypes.add(type);
					}
				}
			}
		}
		return analysisTypes;
	}

	/**
	 * @return the registered analysis types but those whose ids are given
	 */
	public List<EZAnalysisType> filterAnalysis(List filterIds) {
		List<EZAnalysisType> types = new ArrayList<EZAnalysisType>(getRegisteredAnalysisTypes());
		if (filterIds != null) {
			for (Iterator<EZAnalysisType> it = types.iterator(); it.hasNext();) {
				if (filterIds.contains(it.next().getId())) {
					it.remove();
				}
			}
		}
		return types;
	}

	/**
	 * @return the analysis type with the id, or null
	 */
	public EZAnalysisType getAnalysisById(String id) {
		for (EZAnalysisType type : getRegisteredAnalysisTypes()) {
			if (type.getId().equals(id)) {
				return type;
			}
		}
		return null;
	}

	/**
	 * @return the first analysis type implemented by the class (or a subclass) that accepts the
	 *         input, or null
	 */
	public EZAnalysisType getSpecificAnalysisType(EZObjectType inputType, Class analysisClass) {
		for (EZAnalysisType type : getRegisteredAnalysisTypes()) {
			if (analysisClass.isAssignableFrom(type.getClazz())) {
				for (Iterator<com.ez.internal.analysis.config.inputs.AnalysisInputType> it = type.getInputsIterator(); it
						.hasNext();) {
					if (it.next().getInput().isInstance(inputType)) {
						return type;
					}
				}
			}
		}
		return null;
	}

	/**
	 * @return the job of the class for the model id: the one already made, else a new one made with
	 *         the job class's constructor (EZEntityID)
	 */
	public synchronized Job getJob(EZEntityID id, Class jobClass) {
		for (Object[] entry : jobs) {
			if (entry[1] == jobClass && entry[0].equals(id)) {
				return (Job) entry[2];
			}
		}
		try {
			Job job = (Job) jobClass.getConstructor(EZEntityID.class).newInstance(id);
			jobs.add(new Object[] { id, jobClass, job });
			return job;
		} catch (ReflectiveOperationException e) {
			L.error("cannot make a job {} for {}", jobClass.getName(), id, e); //$NON-NLS-1$
			return null;
		}
	}

	/**
	 * Forgets the job of the class for the model id.
	 */
	public synchronized void removeJob(EZEntityID id, Class jobClass, Job job) {
		for (Iterator<Object[]> it = jobs.iterator(); it.hasNext();) {
			Object[] entry = it.next();
			if (entry[1] == jobClass && entry[2] == job && entry[0].equals(id)) {
				it.remove();
			}
		}
	}
}
