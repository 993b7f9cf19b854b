/*
 * Checks that EclipseClientAdapter turns server notifications into messages. A subclass captures
 * showMessage into a queue. A build-finished notification must produce the formatted
 * "buildFinished.msg" text. A SAP-configuration-deleted notification must produce its own message
 * and remove the configuration from SAPLinkAccessPoint.
 */
package com.ez.workspace.mu.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ez.mu.itf.Client.NotificationType;
import com.ez.saplink.SAPLinkStandIn;
import com.ez.workspace.model.saplink.SAPLinkAccessPoint;
import com.ez.workspace.ui.internal.Messages;

import java.nio.file.Files;
import java.util.Properties;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;

/**
 * The workbench client shows the server's notifications and forgets the SAP configurations that
 * the server deleted.
 */
public class NotificationsTest {

	@After
	public void unload() {
		SAPLinkAccessPoint.setManager(null);
		// Disposes the client returned by ClientAdapter.getClient(), along with resetting the
		// static SAP manager.
		ClientAdapter.getClient().dispose();
	}

	@Test
	public void notificationsAreShownAndDeletedSAPConfigurationsDropped() throws Exception {
		final LinkedBlockingQueue<String> shown = new LinkedBlockingQueue<String>();
		EclipseClientAdapter client = new EclipseClientAdapter("127.0.0.1", "/ws/notified") { //$NON-NLS-1$ //$NON-NLS-2$
			private static final long serialVersionUID = 1L;

			@Override
			public void showMessage(String message) {
				shown.add(message);
			}
		};
		client.notifyClient(NotificationType.PROJECT_BUILD_FINISHED, "P"); //$NON-NLS-1$
		// poll() does not wait here, so the build-finished message must already be shown when
		// notifyClient returns.
		assertEquals(Messages.getString(EclipseClientAdapter.class, "buildFinished.msg", new Object[] { "P" }), //$NON-NLS-1$ //$NON-NLS-2$
				shown.poll());

		// A configuration DEV is imported first, so the deletion has something to remove.
		SAPLinkAccessPoint.setManager(new SAPLinkStandIn(Files.createTempDirectory("sap").toFile())); //$NON-NLS-1$
		Properties props = new Properties();
		props.setProperty("DEV.gateway.host", "sap1"); //$NON-NLS-1$ //$NON-NLS-2$
		SAPLinkAccessPoint.importConfiguration(props, "DEV"); //$NON-NLS-1$
		client.notifyClient(NotificationType.SAPCONFIGURATION_DELETED, "DEV"); //$NON-NLS-1$
		// Here the test waits up to 10 seconds, so the deletion message may be shown later than
		// notifyClient's return.
		assertEquals(Messages.getString(EclipseClientAdapter.class, "sapconfigurationDeleted.msg", new Object[] { "DEV" }), //$NON-NLS-1$ //$NON-NLS-2$
				shown.poll(10, TimeUnit.SECONDS));
		assertNull(SAPLinkAccessPoint.getServerConfiguration("DEV")); //$NON-NLS-1$
	}
}
