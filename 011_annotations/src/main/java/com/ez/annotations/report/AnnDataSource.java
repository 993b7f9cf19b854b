package com.ez.annotations.report;

import com.ez.analysis.db.model.Project;
import com.ez.analysis.db.model.Resource;
import com.ez.analysis.db.model.annotation.Annotation;
import com.ez.analysis.db.model.annotation.Keyword;
import com.ez.analysis.db.service.ProjectManager;
import com.ez.annotations.internal.Messages;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;

/**
 * Data source for Jasper Report: annotation analysis
 * 
 */
public class AnnDataSource implements JRDataSource
{
	/*
	 * Copyright block constant
	 */
	public static final String COPYRIGHT = "\n\n" + "Licensed Materials - Property of Example Corp\n" + "5737-B16\n"
			+ "\ufffd\ufffd Copyright Example Corp. 2003, 2016.\n"
			+ "US Government Users Restricted Rights - Use, duplication or disclosure\n"
			+ "restricted by GSA ADP Schedule Contract with Example Corp.\n\n";
	/*
	 * The line separator to be used for the resource list section
	 */
	private static final String PROJECT_RESOURCE_LINE_SEPARATOR = Messages.getString(AnnDataSource.class,
			"new.line.character");
	/*
	 * The list of annotations to be displayed in the report
	 */
	private List annList = null;
	
	/*
	 * The annotation that is the source of the currently processed report line
	 */
	private Annotation current;
	
	/*
	 * Index over the annotations from the annotation list
	 */
	private int idx = -1;
	
	
	/*
	 * The nesting level that must be set for the provider when processing data-set for this data source
	 */
	private int localNestingLevel = DataSourceProvider.nestingLevel;
	
	// The project manager used to reload the details of each annotation
	ProjectManager pm;
	
	/**
	 * Class loader set as the context class loader of the calling thread
	 * while the details of the current annotation are loaded in "next".
	 */
	public static ClassLoader loader;

	/**
	 * Creates the data source
	 * @param pm the project manager used to load annotation details
	 */
	public AnnDataSource(ProjectManager pm){
		// The manager loads the full details of each annotation in next.
		this.pm = pm;		
	}
	
	/**
	 * Set the input annotations for the data source
	 * @param annList the annotation list 
	 */
	public void setAnnotations(List annList){
	    // The list is kept by reference. A null list makes next report no rows.
	    this.annList = annList;
	}
	

	/**
	 * Gets the field value
	 * 
	 * @param fld
	 *            the field
	 * @throws JRException
	 * @return the retrieved value
	 */
	public Object getFieldValue(JRField fld) throws JRException {
		// Every branch reads current, so this is only valid after next returned true. A field name
		// not listed below gives null.
		Object ret = null;

		if (fld.getName().equals("cod")) {
			ret = current.getCod();
		}

		if (fld.getName().equals("text")) {
			ret = current.getText();
		}

		if (fld.getName().equals("hiperlink")) {
			ret = current.getHyperlink();
		}

		if (fld.getName().equals("user")) {
			// Requires the annotation to have a user.
			ret = current.getUser().getName();
		}

		if (fld.getName().equals("date")) {
			ret = current.getDate();
		}

		// Keyword names are joined with ", ": {a, b} gives "a, b". A null or empty set gives "".
		if (fld.getName().equals("key")) {
			Set keyset = current.getKeywords();
			String keysString = "";
			if (keyset != null && keyset.size() > 0) {
				Iterator itt = keyset.iterator();
				while (itt.hasNext()) {
					keysString += ((Keyword) itt.next()).getName();
					if (itt.hasNext()) {
						keysString += ", ";
					}
				}
			}
			ret = keysString;
		}

		// Resources are grouped by project. Each group is a header line followed by
		// comma-separated paths, and groups are split by the bundle separator between two line
		// separators. Group and path order follow HashMap and HashSet, so they are not stable.
		if (fld.getName().equals("resource")) {
			Set resSet = current.getResources();
			Map<Project, Set<Resource>> prjResr = new HashMap<Project, Set<Resource>>();
			StringBuilder resString = new StringBuilder();
			resString.append("");
			if (resSet != null && resSet.size() > 0) {
				// Compute the resources per project map
				Iterator<Resource> itt = resSet.iterator();
				while (itt.hasNext()) {
					Resource resr = itt.next();
					Project prj = resr.getProject();
					Set<Resource> resources = prjResr.get(prj);
					if (resources == null) {
						resources = new HashSet<Resource>();
						prjResr.put(prj, resources);
					}
					resources.add(resr);
				}
				boolean first = true;
				for(Iterator<Project> iterator = prjResr.keySet().iterator(); iterator.hasNext();) {
					Project project = iterator.next();
					if (first) {
						first = false;
					} else {
						resString.append(PROJECT_RESOURCE_LINE_SEPARATOR);
						resString.append(Messages.getString(AnnDataSource.class,
							"resourcesProjects.line.separator"));
						resString.append(PROJECT_RESOURCE_LINE_SEPARATOR);
					}
					resString
						.append(Messages
							.getString(
									AnnDataSource.class,
									"resources.project.header",
									new String[] { project.getName() }));
					resString.append(PROJECT_RESOURCE_LINE_SEPARATOR);
					Set<Resource> resources = prjResr.get(project);
					for(Iterator<Resource> iterator2 = resources.iterator(); iterator2.hasNext();) {
						Resource resr = iterator2.next();
						resString.append(resr.getPathInProject());
						if (iterator2.hasNext()) {
							resString.append(", ");
						}
					}
				}				
			}
			ret = resString.toString();
		}

		// The immediate parent's code, or null for a top-level annotation.
		if (fld.getName().equals("parentAnnCod")) {
			Annotation annot = current.getParent();
			if (annot != null) {
				ret = annot.getCod();
			}
		}

		// Climbs at most two levels. A reply to a reply to A gives A's code, a direct reply to A
		// also gives A, and a chain four deep gives the second level.
		if (fld.getName().equals("annParentCod")) {
			Annotation annot = current.getParent();
			if (annot != null && annot.getParent() != null) {
				annot = annot.getParent();
			}
			if (annot != null) {
				ret = annot.getCod();
			}
		}

		if (fld.getName().equals("hasReplies")) {
			if (current.getRepliesSize() > 0) {
				ret = Boolean.TRUE;
			} else {
				ret = Boolean.FALSE;
			}
		}

		return ret;
	}

	/*
	 * (non-Javadoc)
	 * @see net.sf.jasperreports.engine.JRDataSource#next()
	 */
	public boolean next() throws JRException {
		// idx starts at -1, so the first call reads element 0. Past the end it keeps growing and
		// returns false. Every call, including those past the end, also sets the shared
		// DataSourceProvider.nestingLevel back to the value captured at construction.
		idx++;
		boolean ret = false;
		if (annList != null && idx < annList.size()) {
			current = (Annotation) annList.get(idx);
			Thread currentThread = Thread.currentThread();
			// The finally block restores the caller's loader even if loading fails. The loader
			// field is static, so it applies to every instance.
			ClassLoader oldLoader = currentThread.getContextClassLoader();
			try {	
				// Load the annotation details with the configured class loader,
				// restoring the previous one afterwards
				currentThread.setContextClassLoader(loader);
				// current is replaced by the detailed annotation that the manager returns.
				current = pm.getDetails4Ann( current );
			} finally {
				currentThread.setContextClassLoader(oldLoader);	
			}
			ret = true;
		}
		
		
		
		// set local nesting level
		DataSourceProvider.nestingLevel = localNestingLevel;

		return ret;
	}


	/**
	 * Get the annotation that represents the currently processed data set line
	 * @return 
	 */
	public Annotation getCurrent() {
		return current;
	}

	
}
