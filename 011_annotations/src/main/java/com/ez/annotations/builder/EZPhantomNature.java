/*
 * Base for the ABAP, Java and C phantom natures. When the nature is configured on a project,
 * configure reads the "phantomRecoveryPreference" setting and either adds or removes the builder
 * that the subclass names through getBuilderID. Each subclass supplies only its nature and builder
 * ids.
 */
package com.ez.annotations.builder;

import com.ez.annotations.preferences.AnnotationsPrefUtils;
import com.ez.workspace.model.EZProjectNature;
import com.ez.workspace.model.Utils;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.IPreferencesService;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The abstract Phantom Nature class.
 * 
 */
public abstract class EZPhantomNature extends EZProjectNature {

	private static final Logger L = LoggerFactory
			.getLogger(EZPhantomNature.class);
	/**
	 * Set on each configure call from the preference service. Nothing else in this class reads it
	 * afterwards.
	 */
	private boolean automatRecovery;

	@Override
	public void configure() throws CoreException {
		final IPreferencesService service = Platform.getPreferencesService();
		// The registered default must be a Boolean, or this cast fails. The default is used when
		// no scope holds a value.
		boolean defVal = ((Boolean) AnnotationsPrefUtils
				.getDefaultValue("phantomRecoveryPreference"))
				.booleanValue();
		// Passing null contexts makes the service search its default scope order in the
		// "com.ez.annotations" node.
		automatRecovery = service.getBoolean(
				"com.ez.annotations",
				"phantomRecoveryPreference",
				defVal, null);
		L.debug("configure phantom nature for project {}", getProject());
		String builderID = getBuilderID();
		if (automatRecovery) {
			boolean added = Utils.addBuilder(getProject(), builderID);
			L.debug("phantom nature was added: {}", added);
		} else {
			boolean removed = Utils.removeBuilder(getProject(), builderID);
			L.debug("phantom nature was removed: {}", removed);
		}

	}

}
