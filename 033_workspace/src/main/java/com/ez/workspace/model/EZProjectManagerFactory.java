package com.ez.workspace.model;

import com.ez.analysis.db.service.AccessPoint;
import com.ez.analysis.db.service.ProjectManager;
import com.ez.analysis.db.service.ProjectManagerResolver;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.support.GenericApplicationContext;

/**
 * Factory for {@link ProjectManager}.
 * In order to have a new project manager,
 * one needs to define in the main configuration
 * a bean: projectManagerConfiguration, that holds a map
 * with key = class name of the project
 * and value = the name of the spring bean that 
 * provides the manager creation.
 */
public class EZProjectManagerFactory {
	/**
	 * Copyright info.
	 */
	public static final String COPYRIGHT = "\n" + //$NON-NLS-1$
				"\nLicensed Materials - Property of Sample Vendor" + //$NON-NLS-1$
				"\n5737-B16" + //$NON-NLS-1$
				"\n\ufffd\ufffd Copyright Sample Vendor 2003, 2016." + //$NON-NLS-1$
				"\nUS Government Users Restricted Rights - Use, duplication or disclosure" + //$NON-NLS-1$
				"\nrestricted by GSA ADP Schedule Contract with Sample Vendor." + //$NON-NLS-1$
				"\n"; //$NON-NLS-1$

	private static final Logger LOGGER = LoggerFactory.getLogger(EZProjectManagerFactory.class);
	
	public static final String PROJECT_MANAGER_CONFIG_BEAN = "projectManagerConfiguration";
	
	/** instance **/
	private final static EZProjectManagerFactory INSTANCE = new EZProjectManagerFactory();
	
	/**
	 * @return the only instance of this factory
	 */
	public static EZProjectManagerFactory getInstance() {
		return INSTANCE;
	}
	
	/**
	 * Creates the proper project manager, depending on the project class.
	 * 
	 * @param project
	 * @param serverIP
	 * @param serverPort
	 * @return the project manager
	 */
	public ProjectManager getProjectManager(EZProject project, final String serverIP, final int serverPort) {
		
		// The runtime class is used, so a subclass with its own entry in the map gets its own
		// manager bean before any parent's entry is tried.
		final Class<? extends EZProject> clazz = project.getClass();
	
		ProjectManagerResolver resolver = new ProjectManagerResolver() {
			
			@SuppressWarnings("unchecked")
			@Override
			public String getBeanName(GenericApplicationContext ctx) {
				// Keys are fully qualified class names as returned by Class.getName(), and values
				// are Spring bean names.
				Map<String, String> map = (Map<String, String>) ctx.getBean(PROJECT_MANAGER_CONFIG_BEAN);
				String beanName = null;
				if (map == null) {
					throw new IllegalStateException("Can't find configuration bean: " + PROJECT_MANAGER_CONFIG_BEAN );
				}
				String className = clazz.getName();
				beanName = map.get(className);
				if (beanName == null) {
					LOGGER.info("bean for class {} not found; trying to get one bean using the super-class", className);
					//try to get the bean using the super-class type
					Class<?> parentClazz = (Class<?>) clazz.getGenericSuperclass();
					// Walks up the superclass chain, and the nearest mapped ancestor wins. For
					// example, if B extends A and only A is mapped, A's bean is used. The loop
					// ends after Object, whose superclass is null.
					while (beanName == null && parentClazz != null) {
						beanName = map.get(parentClazz.getName());
						parentClazz = (Class<?>) parentClazz.getGenericSuperclass();
					}
					
					if(beanName == null) {
						throw new IllegalStateException("Can't find bean: " + beanName + " for class: " + className );
					}
				}
				return beanName;
			}
		};
		
		// The project name identifies the project, while the resolver only chooses which manager
		// bean to use.
		return AccessPoint.getProjectManager(project.getName(), serverIP, serverPort, resolver);
		
	}
	
}
