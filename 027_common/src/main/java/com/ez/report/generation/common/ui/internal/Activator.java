/*
 * Plug-in activator that, when the bundle starts, reads two extension points from the platform
 * registry and fills ReportsRepository with report group and report descriptors. Groups are read
 * before reports. An extension element is skipped unless it has a non-empty id, and a group
 * element also needs a non-empty name. Optional attributes are copied only when they are
 * non-empty. A static field holds the running instance from construction until stop, and
 * getDefault returns it.
 */
package com.ez.report.generation.common.ui.internal;

import com.ez.report.generation.common.ReportsRepository;
import com.ez.report.generation.common.model.ReportGroupInformation;
import com.ez.report.generation.common.model.ReportInformation;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.spi.RegistryContributor;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Activator extends AbstractUIPlugin {
	
	/**
	 * Used only for the empty-registry warning in loadReports.
	 */
	final private static Logger L = LoggerFactory.getLogger(Activator.class);
	
	// The plug-in ID
	public static final String PLUGIN_ID = "com.ez.report.generation.common.ui"; //$NON-NLS-1$

	// The shared instance
	private static Activator plugin;
	
	/**
	 * The constructor
	 */
	public Activator() {
		plugin = this;
	}

	public void start(BundleContext context) throws Exception {
		super.start(context);
		
		// Runs after super.start, so the registry is read once each time the bundle starts.
		loadExtensions();
	}

	/**
	 * Load extensions points from plugin.xml
	 * 
	 * */
	private void loadExtensions() {
		// first load the groups information
		loadGroups();
		// then loads reports information
		loadReports();
	}

	
	
	
	/**
	 * Builds one ReportInformation for each report element that has an id, and registers it under
	 * that id parsed as an integer.
	 */
	private void loadReports() {
		IExtensionRegistry registry = Platform.getExtensionRegistry();
		IConfigurationElement[] config =
				registry.getConfigurationElementsFor("com.ez.report.generation.common.report");
		// With no report elements, only a warning is logged and the repository gets no reports.
		if (config.length < 1) {
			L.warn("no report defined with com.ez.report.generation.common.report extension");
		} else {
			for (int i = 0 ; i < config.length ; i++) {
				IConfigurationElement ext = config[i];
				String reportID = ext.getAttribute("id");
				// Elements without an id are skipped without any log.
				if (reportID != null && !reportID.isEmpty()) {
					ReportInformation info = new ReportInformation();
					info.setReportID(reportID);
					
					String att = ext.getAttribute("name");
					if (att != null && !att.isEmpty()) {
						info.setReportName(att);
					}
					att = ext.getAttribute("imageName");
					if (att != null && !att.isEmpty()) {
						info.setImageName(att);
					}
					att = ext.getAttribute("groupId");
					if (att != null && !att.isEmpty()) {
						info.setReportGroupId(att);
					}
					att = ext.getAttribute("hasProperties");
					if (att != null && !att.isEmpty()) {
						// Boolean.valueOf gives true only for "true" in any letter case, so a
						// value such as "yes" becomes false.
						Boolean ret = Boolean.valueOf(att);
						info.setHasProperties(ret);
					}
					
					att = ext.getAttribute("propertiesViewID");
					if (att != null && !att.isEmpty()) {
						info.setReportPropertyViewID(att);
					}
					
					// get the class names from the child elements
					IConfigurationElement[] elems = ext.getChildren();
					// If several children share a name, the last one wins because each match
					// overwrites the value. Children with other names are ignored.
					for (int j = 0 ; j < elems.length ; j++) {
						IConfigurationElement elem = elems[j];
						if ("builder".equals(elem.getName())) {
							info.setBuilderClassName(elem.getAttribute("class"));
						}
						else if ("model".equals(elem.getName())) {
							info.setReportClassName(elem.getAttribute("class"));
						}
						else if ("executor".equals(elem.getName())) {
							info.setReportExecutorClassName(elem.getAttribute("class"));
						}
						else if ("inputProvider".equals(elem.getName())) {
							info.setInputProviderClassName(elem.getAttribute("class"));
						}
					}
					// set the name of the bundle containing this extension point
					RegistryContributor r = (RegistryContributor) ext.getContributor();
					String bundleName = r.getName();
					info.setBundleName(bundleName);
					
					// The id must parse as a decimal integer, so "12" becomes key 12.
					// Integer.valueOf throws NumberFormatException for text such as "r1", and that
					// exception is not caught here.
					ReportsRepository.addReportInformation(Integer.valueOf(reportID), info);
				}
			}
		}
	}

	/**
	 * Registers one ReportGroupInformation for each group element that has both a non-empty id and
	 * a non-empty name.
	 */
	private void loadGroups() {
		IExtensionRegistry registry = Platform.getExtensionRegistry();
		IConfigurationElement[] config =
				registry.getConfigurationElementsFor("com.ez.report.generation.common.report.group");
		if (config.length < 1) {
			System.out.println("no group defined with com.ez.report.generation.common.report.group extension");
		} else {
			for (int i = 0 ; i < config.length ; i++) {
				IConfigurationElement ext = config[i];
				String id = ext.getAttribute("id");
				if (id != null && !id.isEmpty()) {
					String att = ext.getAttribute("name");
					if (att != null && !att.isEmpty()) {
						// create group info
						ReportGroupInformation info = new ReportGroupInformation(id, att);
						// set position (optional attribute)
						att = ext.getAttribute("position");
						if (att != null && !att.isEmpty()) {
							// set new position in list of groups
							try {
								// A non-numeric position such as "first" prints the stack trace.
								// The group keeps its default position and is still added.
								int pos = Integer.valueOf(att);
								info.setPosition(pos);
							} catch (NumberFormatException e) {
								e.printStackTrace();
							}
						}
						// add the group information item to repository
						ReportsRepository.addReportGroupInformation(info);
					}
				}
			}
		}
		
	}
	
	
	
	public void stop(BundleContext context) throws Exception {
		// Cleared before super.stop, so getDefault returns null once stopping begins.
		plugin = null;
		super.stop(context);
	}

	/**
	 * Returns the shared instance
	 *
	 * @return the shared instance
	 */
	public static Activator getDefault() {
		return plugin;
	}

	/**
	 * Returns an image descriptor for the image file at the given
	 * plug-in relative path
	 *
	 * @param path the path
	 * @return the image descriptor
	 */
	public static ImageDescriptor getImageDescriptor(String path) {
		// The path is resolved inside the bundle identified by PLUGIN_ID.
		return imageDescriptorFromPlugin(PLUGIN_ID, path);
	}
}
