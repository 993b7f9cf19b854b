package com.ez.workspace.analysis;

import com.ez.internal.analysis.config.inputs.AnalysisInputType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.Bundle;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * An analysis type registered at the extension point <code>com.ez.workspace.analysisTypes</code>:
 * its id, name, icon, implementing class and the classes of the inputs it accepts.
 */
public class EZAnalysisType {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Acme Software\n5737-B16\n\ufffd\ufffd Copyright Acme Software 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Acme Software.\n\n"; //$NON-NLS-1$

	private static final Logger L = LoggerFactory.getLogger(EZAnalysisType.class);

	private final String id;

	private final String name;

	private final Class<?> clazz;

	private final List<AnalysisInputType> inputs;

	private ImageDescriptor icon;

	private IConfigurationElement element;

	EZAnalysisType(String id, String name, Class<?> clazz, List<AnalysisInputType> inputs) {
		this.id = id;
		this.name = name;
		this.clazz = clazz;
		this.inputs = inputs;
	}

	/**
	 * @return the type described by an <code>analysis</code> element, or null when its classes
	 *         cannot be loaded
	 */
	public static EZAnalysisType create(IConfigurationElement element) {
		Bundle bundle = Platform.getBundle(element.getContributor().getName());
		try {
			Class<?> clazz = bundle.loadClass(element.getAttribute("class")); //$NON-NLS-1$
			List<AnalysisInputType> inputs = new ArrayList<AnalysisInputType>();
			for (IConfigurationElement input : element.getChildren("input")) { //$NON-NLS-1$
				inputs.add(new AnalysisInputType(bundle.loadClass(input.getAttribute("class")))); //$NON-NLS-1$
			}
			EZAnalysisType type = new EZAnalysisType(element.getAttribute("id"), element.getAttribute("name"), clazz, //$NON-NLS-1$ //$NON-NLS-2$
					inputs);
			String icon = element.getAttribute("icon"); //$NON-NLS-1$
			if (icon != null) {
				type.icon = AbstractUIPlugin.imageDescriptorFromPlugin(bundle.getSymbolicName(), icon);
			}
			type.element = element;
			return type;
		} catch (ClassNotFoundException | RuntimeException e) {
			L.error("analysis type {} of {} cannot be loaded", element.getAttribute("id"), bundle, e); //$NON-NLS-1$ //$NON-NLS-2$
			return null;
		}
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public ImageDescriptor getIconDescriptor() {
		return icon;
	}

	public Class<?> getClazz() {
		return clazz;
	}

	/**
	 * @return the {@link AnalysisInputType}s of the inputs the type accepts
	 */
	public Iterator<AnalysisInputType> getInputsIterator() {
		return inputs.iterator();
	}

	/**
	 * @return whether the object is, or adapts to, an input that the type accepts
	 */
	boolean accepts(Object input) {
		for (AnalysisInputType inputType : inputs) {
			Class<?> inputClass = inputType.getInput();
			if (inputClass.isInstance(input) || input instanceof org.eclipse.core.runtime.IAdaptable
					&& ((org.eclipse.core.runtime.IAdaptable) input).getAdapter(inputClass) != null) {
				return true;
			}
		}
		return false;
	}

	/**
	 * @return a new analysis of this type
	 */
	public EZAnalysis getImplementorInstance() {
		try {
			EZAnalysis analysis = (EZAnalysis) clazz.getDeclaredConstructor().newInstance();
			analysis.setType(this);
			return analysis;
		} catch (ReflectiveOperationException | ClassCastException e) {
			L.error("cannot create an analysis of type {}", id, e); //$NON-NLS-1$
			return null;
		}
	}

	/**
	 * @return the input filter named by the type, or null
	 */
	public EZInputFilter getInputFilterInstance() {
		if (element == null || element.getAttribute("inputFilter") == null) { //$NON-NLS-1$
			return null;
		}
		try {
			return (EZInputFilter) element.createExecutableExtension("inputFilter"); //$NON-NLS-1$
		} catch (CoreException e) {
			L.error("input filter of analysis type {}", id, e); //$NON-NLS-1$
			return null;
		}
	}

	@Override
	public String toString() {
		return name;
	}
}
