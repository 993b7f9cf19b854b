/*
 * Tests the Messages lookup: a known key gives its text, arguments fill the text's placeholders,
 * and an unknown key or class gives the key between exclamation marks.
 */
package com.ez.mu.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.ez.eclient.preferences.service.PreferencesService;
import com.ez.eclient.preferences.service.internal.Messages;

public class ExternalizeMessagesTest {

	@Test
	public void looksUpTheClassKeyInItsPackageBundleAndFormats() {
		assertEquals("Could not read the preference keys.",
				Messages.getString(PreferencesService.class, "log.error.keys"));
		// The argument "server" is formatted into the text, giving "the server scope".
		assertEquals("Could not add the change listeners to the preference nodes of the server scope.",
				Messages.getString(PreferencesService.class, "log.error.visit", new Object[] { "server" }));
	}

	@Test
	public void marksAMissingKeyOrBundle() {
		assertEquals("!no.such.key!", Messages.getString(PreferencesService.class, "no.such.key"));
		// No text is found for the test class under this key, so the key comes back marked.
		assertEquals("!log.error.keys!", Messages.getString(ExternalizeMessagesTest.class, "log.error.keys"));
	}
}
