/*
 * Checks SAPLinkAccessPoint with SAPLinkStandIn set as its manager. Two configurations are
 * imported, each with its keys prefixed by its id. The test then looks them up, counts them, and
 * checks that only DEV counts as local. DownloadUtils.importFile reads TAB-separated object lists
 * from a file. The manager is static, so @After resets it to null, which is the state the second
 * test expects to yield no local configurations.
 */
package com.ez.workspace.model.saplink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ez.saplink.SAPLinkStandIn;
import com.ez.workspace.model.segments.DownloadType;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Properties;

import org.junit.After;
import org.junit.Test;

/**
 * The SAPLink facade: configurations go to the SAPLink plug-in and come back from it, and object
 * lists are read from TAB-separated files.
 */
public class SAPLinkAccessPointTest {

	@After
	public void unload() {
		// Without this reset, a manager set by one test would carry over into the next.
		SAPLinkAccessPoint.setManager(null);
	}

	@Test
	public void configurationsAndObjectListsGoThroughTheFacade() throws Exception {
		File dir = Files.createTempDirectory("saplink").toFile(); //$NON-NLS-1$
		SAPLinkAccessPoint.setManager(new SAPLinkStandIn(dir));
		Properties props = new Properties();
		props.setProperty("DEV.gateway.host", "sap1"); //$NON-NLS-1$ //$NON-NLS-2$
		// DEV has an empty shareServer and QA has 127.0.0.1. The test expects DEV alone to be
		// local.
		props.setProperty("DEV.shareServer", ""); //$NON-NLS-1$ //$NON-NLS-2$
		SAPLinkAccessPoint.importConfiguration(props, "DEV"); //$NON-NLS-1$
		// Clearing the properties leaves only QA's key for the second import.
		props.clear();
		props.setProperty("QA.shareServer", "127.0.0.1"); //$NON-NLS-1$ //$NON-NLS-2$
		SAPLinkAccessPoint.importConfiguration(props, "QA@127.0.0.1"); //$NON-NLS-1$

		SAPServerConfiguration dev = SAPLinkAccessPoint.getServerConfiguration("DEV"); //$NON-NLS-1$
		assertEquals("sap1", dev.getGatewayHost()); //$NON-NLS-1$
		assertEquals(2, SAPLinkAccessPoint.getServerConfigurations().size());
		List<SAPServerConfiguration> local = SAPLinkAccessPoint.getLocalServerConfigurations();
		assertEquals(1, local.size());
		assertEquals("DEV", local.get(0).getId()); //$NON-NLS-1$

		File list = new File(dir, "objects.txt"); //$NON-NLS-1$
		// The header is not counted. "zprog" comes back as ZPROG, and the line with empty fields
		// around ZINC and INCL still gives one object, for two objects in all.
		Files.write(list.toPath(), "NAME\tTYPE\nzprog\tPROG\n\tZINC\t\tINCL\n".getBytes(StandardCharsets.UTF_8)); //$NON-NLS-1$
		List<ToDownloadObject> objects = DownloadUtils.importFile(dev, list.getAbsolutePath());
		assertEquals(2, objects.size());
		assertTrue(objects.contains(new ToDownloadObject("ZPROG", "PROG", DownloadType.RESOURCE))); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(objects.contains(new ToDownloadObject("ZINC", "INCL", DownloadType.RESOURCE))); //$NON-NLS-1$ //$NON-NLS-2$
		// One line without a TAB makes the whole import empty, even though the ZPROG line is
		// valid.
		Files.write(list.toPath(), "NAME\tTYPE\nZPROG\tPROG\nno separator\n".getBytes(StandardCharsets.UTF_8)); //$NON-NLS-1$
		assertTrue(DownloadUtils.importFile(dev, list.getAbsolutePath()).isEmpty());
	}

	@Test
	public void withoutTheSAPLinkPluginThereAreNoLocalConfigurations() {
		assertTrue(SAPLinkAccessPoint.getLocalServerConfigurations().isEmpty());
	}
}
