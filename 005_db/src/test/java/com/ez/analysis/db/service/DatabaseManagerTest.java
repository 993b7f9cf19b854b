/*
 * Uses one local DatabaseManager from TestManagers for every test. Each test makes its own server
 * configuration through config under a distinct name (SAP1, SAP2, SAP3) and then saves and reads
 * back one area of data. The areas are configurations with their projects and clients, custom code
 * inventory and service codes, where-used objects with BDT inventory, and statement weights. Rows
 * stay in the shared HSQL database after each test, so distinct names keep the counts of one test
 * apart from the others.
 */
package com.ez.analysis.db.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ez.analysis.db.model.CustomCodeInventory;
import com.ez.analysis.db.model.ModelConstants;
import com.ez.analysis.db.model.SCofProject;
import com.ez.analysis.db.model.SapServicesCodes;
import com.ez.analysis.db.model.ServerConfiguration;
import com.ez.analysis.db.model.StmtGroup;
import com.ez.analysis.db.model.StmtType;
import com.ez.analysis.db.model.StmtWeight;
import com.ez.analysis.db.model.WUObject;
import com.ez.analysis.db.model.bdt.BDTEntity;
import com.ez.analysis.db.model.bdt.BDTEntity.BDTEntityType;
import com.ez.analysis.db.model.bdt.BDTEntityDetail;
import com.ez.analysis.db.model.bdt.BDTEntityDetail.BDTEntityDetailType;
import com.ez.mu.itf.Client;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The local database API: each group of DatabaseManager jobs as a round trip to HSQL.
 */
public class DatabaseManagerTest {

	private static DatabaseManager dm;

	@BeforeClass
	public static void setUp() throws Exception {
		dm = TestManagers.local();
	}

	/**
	 * Saves a configuration with a password and returns the copy read back by name, so callers
	 * hold the persisted instance with its id.
	 */
	private static ServerConfiguration config(String name) {
		ServerConfiguration sc = new ServerConfiguration(name);
		sc.setPassword("secret");
		dm.saveServerConfiguration(sc, null, false, null);
		return dm.getServerConfiguration(name);
	}

	/**
	 * The detail type is stored as the enum's ordinal.
	 */
	private static BDTEntityDetail detail(BDTEntityDetailType type, String value) {
		BDTEntityDetail det = new BDTEntityDetail();
		det.setDetailType(type.ordinal());
		det.setValue(value);
		return det;
	}

	@Test
	public void serverConfigurationsAndClients() throws Exception {
		ServerConfiguration sc = config("SAP1");
		// The password read back equals the one saved.
		assertEquals("secret", sc.getPassword());
		dm.addSCToPrj(Collections.singleton("SAP1"), new SCofProject("PRJ1", "127.0.0.1", 1099));
		assertEquals(Arrays.asList(sc), dm.getSAPConfigurationsOfProject("PRJ1"));
		assertEquals(Integer.valueOf(1), dm.getServerConfigurationDetails("SAP1")[0]);

		// isImported and getRelatedSC match clients on the IP and workspace given here.
		Client client = new Client() {
			public String getIP() {
				return "127.0.0.1";
			}

			public String getWorkspace() {
				return "/ws";
			}

			public void notifyClient(NotificationType type, Object info) {
			}
		};
		assertFalse(dm.isImported(sc, client));
		dm.addClientToSC(sc, client);
		assertTrue(dm.isImported(sc, client));
		assertEquals(Arrays.asList(sc), dm.getRelatedSC("127.0.0.1", "/ws"));
		// Deleting with the same client returns true, and the configuration is gone afterwards.
		assertTrue(dm.deleteServerConfiguration("SAP1", null, client));
		assertNull(dm.getServerConfiguration("SAP1"));
	}

	@Test
	public void customCodeAndServicesCodes() {
		ServerConfiguration sc = config("SAP2");
		List<CustomCodeInventory> inventory = new ArrayList<CustomCodeInventory>();
		for (String type : new String[] { "PROG", "TABL" }) {
			CustomCodeInventory obj = new CustomCodeInventory();
			obj.setName("Z" + type);
			obj.setType(type);
			obj.setRequestType("Custom code - Z*");
			inventory.add(obj);
		}
		// The saved inventory is not counted until endSaveCustCode runs: the count with true is 0
		// before it and 2 after. With false the count is 1.
		dm.saveCustomCodeInventories(inventory, sc, false, new NullProgressMonitor());
		assertEquals(Integer.valueOf(0), dm.countCustomCodeInventory(sc, true));
		dm.endSaveCustCode(sc.getId(), true, false);
		assertEquals(Integer.valueOf(2), dm.countCustomCodeInventory(sc, true));
		assertEquals(Integer.valueOf(1), dm.countCustomCodeInventory(sc, false));
		assertEquals(2, dm.getCustomCodeInventory(sc, true, null, null, null).size());

		SapServicesCodes code = new SapServicesCodes(sc);
		code.setKey("gateway");
		code.setValue("sapgw00");
		// Service codes are saved under the configuration name, and buildSapServicesCodes returns
		// them as properties keyed by code key.
		dm.saveSapServiceCodes(Collections.singleton(code), "SAP2");
		assertEquals("sapgw00", dm.buildSapServicesCodes("SAP2").getProperty("gateway"));
	}

	@Test
	public void impactObjectsAndBdtInventory() {
		ServerConfiguration sc = config("SAP3");
		WUObject table = new WUObject();
		table.setName("ZTAB");
		table.setType("TABL");
		table.setServer(sc);
		WUObject program = new WUObject();
		program.setName("ZPROG");
		program.setType("PROG");
		program.setServer(sc);
		// The program is a child of the table, so saving the table stores both, and where-used on
		// the table returns ZPROG.
		table.addChild(program);
		dm.saveWUObject(table);
		assertEquals("ZPROG", dm.getWUResults(table, sc).iterator().next().getName());

		BDTEntity app = new BDTEntity(BDTEntityType.APPLICATION, sc);
		app.setIdentif("APP1");
		app.addDetail(detail(BDTEntityDetailType.NAME, "Application 1"));
		BDTEntity screen = new BDTEntity(BDTEntityType.SCREEN, sc);
		screen.setIdentif("SCR1");
		screen.addDetail(detail(BDTEntityDetailType.SCREEN_NUMBER, "0100"));
		screen.addDetail(detail(BDTEntityDetailType.PROGRAM_NAME, "SAPLZ1"));
		// The screen is found by "SAPLZ1-0100", which is its PROGRAM_NAME and SCREEN_NUMBER joined
		// with a hyphen. Its APPLICATION detail "APP1" ties it to app, and the two application
		// lookups rely on that.
		screen.addDetail(detail(BDTEntityDetailType.APPLICATION, "APP1"));
		dm.saveBDTInventoryObjects(Arrays.asList(app, screen), sc);
		assertEquals(2, dm.getBDTComponents(sc).size());
		assertTrue(dm.bdtComponentsExists("SAPLZ1-0100", BDTEntityType.SCREEN, sc));
		assertEquals(1, dm.getBDTApplications("SAPLZ1-0100", BDTEntityType.SCREEN, sc).size());
		assertEquals(1, dm.getBDTApplicationComponents(sc, Arrays.asList("APP1")).size());
	}

	@Test
	public void statementWeights() {
		// The database scripts provide eight groups and a SELECT weight of 1.
		assertEquals(8, dm.getGroups(null).size());
		assertEquals(Integer.valueOf(1), dm.getAllStmtWeights().get("SELECT"));
		StmtWeight weight = null;
		// Keeps the SELECT weight from whichever group contains that type. The test relies on some
		// group containing SELECT, because setValue follows.
		for (StmtGroup group : dm.getGroups(null)) {
			StmtType select = group.getType(new StmtType(ModelConstants.SELECT));
			weight = select != null ? select.getObj() : weight;
		}
		weight.setValue(5);
		// The stored SELECT weight is 5 from here on, for any later reader of the shared database.
		dm.saveStmtWeight(Collections.singleton(weight));
		assertEquals(Integer.valueOf(5), dm.getAllStmtWeights().get("SELECT"));
	}
}
