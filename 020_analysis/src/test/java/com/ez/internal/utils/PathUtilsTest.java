/*
 * Tests PathUtils.copy against a Bundle proxy whose entries read back as their own path, so each
 * copied file's content shows which entry it came from. A folder copy recreates the entry tree
 * under the target and overwrites existing files only when the last argument is true; a single
 * file keeps its folders.
 */
package com.ez.internal.utils;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.osgi.framework.Bundle;

public class PathUtilsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Bundle entries whose content is their own path. */
	private static URL entry(String path) throws Exception {
		// The custom stream handler lets a bundleentry URL open without a framework; each
		// connection's stream holds the URL path as UTF-8 bytes.
		return new URL("bundleentry", "1.fwk", -1, path, new URLStreamHandler() {
			@Override
			protected URLConnection openConnection(URL u) {
				return new URLConnection(u) {
					@Override
					public void connect() {
					}

					@Override
					public InputStream getInputStream() {
						return new ByteArrayInputStream(u.getPath().getBytes(StandardCharsets.UTF_8));
					}
				};
			}
		});
	}

	private final Bundle bundle = (Bundle) Proxy.newProxyInstance(getClass().getClassLoader(),
			new Class<?>[] { Bundle.class }, (proxy, method, args) -> {
				switch (method.getName()) {
				case "findEntries":
					// findEntries ignores its arguments and always lists the same tree, with
					// folders ending in '/', so nested paths are exercised.
					return Collections.enumeration(Arrays.asList(entry("/hsqlDB/"), entry("/hsqlDB/db.script"),
							entry("/hsqlDB/sub/"), entry("/hsqlDB/sub/db.properties")));
				case "getEntry":
					// getEntry builds an entry for whatever path is asked, which also serves the
					// single-file case.
					return entry((String) args[0]);
				default:
					return null;
				}
			});

	private String read(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void folderIsCopiedUnderTargetAndReplacedOnlyWhenAsked() throws Exception {
		File target = tmp.getRoot();
		PathUtils.copy(bundle, "hsqlDB/", target, false);
		File script = new File(target, "hsqlDB/db.script");
		assertEquals("/hsqlDB/db.script", read(script));
		assertEquals("/hsqlDB/sub/db.properties", read(new File(target, "hsqlDB/sub/db.properties")));

		Files.write(script.toPath(), "changed".getBytes(StandardCharsets.UTF_8));
		// With replace false, the file changed above is kept.
		PathUtils.copy(bundle, "hsqlDB/", target, false);
		assertEquals("changed", read(script));
		PathUtils.copy(bundle, "hsqlDB/", target, true);
		assertEquals("/hsqlDB/db.script", read(script));
	}

	@Test
	public void singleFileKeepsItsPath() throws Exception {
		// A leading '/' is accepted, and the file lands under the same relative folders in the
		// target.
		PathUtils.copy(bundle, "/static/lib/win64/ntlmauth.dll", tmp.getRoot(), true);
		assertEquals("/static/lib/win64/ntlmauth.dll", read(new File(tmp.getRoot(), "static/lib/win64/ntlmauth.dll")));
	}
}
