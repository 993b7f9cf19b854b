/*
 * Tests CARMARequestUtil and the request model against the file-backed host that the CarmaHost
 * rule rebuilds for each test. The tests look up PROG1 and its fields, build type and version
 * member ids, and wrap repository instances by name. They also extract contents into a local file
 * while watching listener events, expect a search on an unconnected host to surface as a request
 * exception, and check that every message constant resolves from the bundle.
 */
package com.ibm.carma.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.carma.request.model.CARMARepositoryConnection;
import com.ibm.carma.request.model.CARMARepositoryInstance;
import com.ibm.carma.request.model.CARMARepositoryManager;
import com.ibm.carma.request.model.CARMARepositoryResource;
import com.ibm.carma.request.model.CARMAResourceActivityAdapter;
import com.ibm.carma.request.model.CARMAResourceEvent;

import java.lang.reflect.Field;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.QualifiedName;
import org.eclipse.core.runtime.jobs.Job;
import org.junit.Rule;
import org.junit.Test;

public class CARMARequestUtilTest {

	@Rule
	public CarmaHost host = new CarmaHost();

	@Test
	public void findsMembersAndVersionsByTheirEndevorFields() throws Exception {
		CARMARepositoryConnection connection = host.connection();
		// HOST1's only manager is the RAM that CarmaHost writes, so the connection is expected to
		// carry it.
		assertTrue(CARMARequestUtil.hasEndevorSCMRam(connection));

		CARMARepositoryResource resource = host.prog1();
		assertEquals("PROG1", CARMARequestUtil.getElementName(resource));
		assertEquals("COBOL", CARMARequestUtil.getType(resource));
		assertEquals("SUB1", CARMARequestUtil.getSubSystem(resource));
		assertEquals("STG1", CARMARequestUtil.getStageName(resource));
		assertFalse(CARMARequestUtil.isType(resource));
		// The filter lists environment, system, subsystem, stage id, type and element in this
		// fixed order, matching PROG1's place under DEV.SYS1.STG1.1/SUB1/COBOL.
		assertEquals("ENV:DEV,SYS:SYS1,SUBSYS:SUB1,STGID:1,TYPE:COBOL,ELEM:PROG1", resource.getFilterString());
		// A type-level id names no element, so getElementName returns null for it, while isType,
		// given the connection's identifying char, accepts it.
		String typeId = CARMARequestUtil.getTypeMemberID(connection, "DEV", "SYS1", "SUB1", "STG1", "1", "COBOL");
		assertTrue(CARMARequestUtil.isType(typeId, CARMARequestUtil.getTypeIdentifyingChar(connection)));
		assertNull(CARMARequestUtil.getElementName(typeId));

		// The host holds the versions PROG1.01.00 and PROG1.01.01; asking for 01 and 01 finds the
		// second, and getElementLevel gives back the first part.
		CARMARepositoryResource version = CARMARequestUtil.createCARMAMemberInstance(connection, "DEV", "SYS1", "SUB1", "1", "COBOL", "PROG1", "01", "01");
		assertEquals("PROG1.01.01", version.getName());
		assertEquals("01", CARMARequestUtil.getElementLevel(version.getMemberId()));
		// There is no PROG1.02.00 and no element PROG9, so both lookups return null instead of
		// throwing.
		assertNull(CARMARequestUtil.createCARMAMemberInstance(connection, "DEV", "SYS1", "SUB1", "1", "COBOL", "PROG1", "02", "00"));
		assertNull(CARMARequestUtil.createCARMAMemberInstance(connection, "DEV", "SYS1", "SUB1", "1", "COBOL", "PROG9"));
	}

	@Test
	public void wrappersLookUpTheRepositoryInstanceByName() throws Exception {
		List<CARMARepositoryManager> managers = host.connection().getRepositoryManagers();
		assertEquals(1, managers.size());
		assertEquals("Endevor", managers.get(0).getName());

		// Instance names join environment, system, stage and stage id with dots; stage id 2 has no
		// directory on the host, so its lookup is null.
		CARMARepositoryInstance instance = new CARMARepositoryInstance(managers.get(0), "DEV", "SYS1", "STG1", "1");
		assertNotNull(instance.getCarmaRepositoryInstance());
		assertEquals("DEV.SYS1.STG1.1", instance.getName());
		assertEquals("HOST1", instance.getCarmaConnection().getIdentifier());
		assertNull(new CARMARepositoryInstance(managers.get(0), "DEV", "SYS1", "STG1", "2").getCarmaRepositoryInstance());
	}

	@Test
	public void extractContentsWritesTheLocalCopyAndTellsTheListeners() throws Exception {
		CARMARepositoryResource resource = host.prog1();
		IFile[] updated = new IFile[1];
		resource.addCARMAResourceActivityListener(new CARMAResourceActivityAdapter() {
			public void resourceContentsUpdated(CARMAResourceEvent event) {
				updated[0] = event.getContents();
			}
		});
		// extractContents works through a job, and joining with a null family waits for every job
		// before the file is checked.
		resource.extractContents(false);
		Job.getJobManager().join(null, null);

		// The host copy is in code page 037 and the local one reads back as the same text in
		// UTF-8; the file records 037 as its remote encoding and stays writable.
		assertEquals(CarmaHost.SOURCE, host.localText("PROG1"));
		assertEquals("UTF-8", updated[0].getCharset());
		assertEquals("037", updated[0].getPersistentProperty(new QualifiedName("org.eclipse.rse.subsystems.files.core", "encoding")));
		assertFalse(updated[0].getResourceAttributes().isReadOnly());
	}

	@Test
	public void searchOnAClosedConnectionIsARequestException() throws Exception {
		// The connection is never connected here, so the transport's NotConnectedException must
		// come back as the cause of CARMAConnectionNotConnectedException.
		CARMARepositoryManager manager = host.connection().getRepositoryManagers().get(0);
		try {
			CARMARequestUtil.memberSearchHelper(manager.getCarmaRepositoryManager(), null, "SUB1", "COBOL", "PROG1", new NullProgressMonitor());
			fail();
		} catch (CARMAConnectionNotConnectedException e) {
			assertSame(com.ibm.carma.transport.NotConnectedException.class, e.getCause().getClass());
		}
	}

	@Test
	public void everyMessageIsInTheBundle() throws Exception {
		for (Field field : CARMARequestMessages.class.getFields()) {
			if (field.getType() == String.class && !field.getName().equals("COPYRIGHT")) {
				assertFalse(field.getName(), ((String) field.get(null)).startsWith("NLS missing message"));
			}
		}
	}
}
