package com.ez.workspace.ui.internal;

import static org.junit.Assert.assertEquals;

import com.ez.workspace.preferences.pages.SettingsPage;
import com.ez.workspace.utils.EclipseProjectsUtils;

import org.junit.Test;

/**
 * The workspace plug-in's texts come from the bundle of the asking class's package, with their
 * arguments put in.
 */
public class MessagesTest {

	@Test
	public void textsComeFromTheBundleOfTheClassPackage() {
		assertEquals("Log folder:", Messages.getString(SettingsPage.class, "logDir.label")); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals("A project named P already exists in the workspace location.", //$NON-NLS-1$
				Messages.getString(EclipseProjectsUtils.class, "message.txt", new Object[] { "P" })); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
