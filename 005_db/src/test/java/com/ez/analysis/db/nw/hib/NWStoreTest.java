/*
 * Loads the Web Dynpro Spring context and points its data source at the fixture's project database
 * before refresh, so the beans are built against HSQL. It stores a project, a Web Dynpro and one
 * application through PersistenceLayer and reads them back through NWProjectManangerSpring.
 * Finally it deletes the project's applications and checks that the reloaded Web Dynpro has none
 * left.
 */
package com.ez.analysis.db.nw.hib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ez.analysis.db.TestDatabase;
import com.ez.analysis.db.preferences.DBPreferencesUtil;

import org.apache.commons.dbcp.BasicDataSource;
import org.junit.Test;
import org.springframework.beans.factory.xml.XmlBeanDefinitionReader;
import org.springframework.context.support.GenericApplicationContext;

/**
 * The Web Dynpro store of a project database, wired by its application context.
 */
public class NWStoreTest {

	@Test
	public void webDynproIsLoadedWithItsParts() throws Exception {
		TestDatabase.start();
		GenericApplicationContext ctx = new GenericApplicationContext();
		new XmlBeanDefinitionReader(ctx).loadBeanDefinitions("com/ez/analysis/db/nw/hib/applicationContext.xml");
		// The data source is changed between loading the definitions and refresh, so beans built
		// at refresh use the HSQL connection.
		BasicDataSource ds = (BasicDataSource) ctx.getBeanFactory().getBean("myDataSource");
		ds.setUrl(TestDatabase.url(TestDatabase.PDB));
		ds.setDriverClassName("org.hsqldb.jdbcDriver");
		ds.setUsername("SA");
		ds.setPassword("");
		// setDialect sets the hibernate.dialect system property, as DBPreferencesTest checks, and
		// it must be in place before refresh builds the persistence beans.
		DBPreferencesUtil.setDialect("HSQL");
		ctx.refresh();
		try {
			PersistenceLayer layer = (PersistenceLayer) ctx.getBean("persistenceLayer");
			Projects prj = new Projects(null, "NW1", 0);
			prj.setIp("127.0.0.1");
			layer.addProject(prj);
			NwWebdynpro dynpro = new NwWebdynpro(null, prj);
			layer.addWebDynpro(dynpro);
			layer.addApplication(new Nwapplications(null, dynpro, "APP1"));

			// The manager looks the project up by the same name "NW1" and IP given to prj, which
			// is why its id matches.
			NWProjectManangerSpring manager = new NWProjectManangerSpring("NW1", "127.0.0.1", 0, null, -1);
			NwWebdynpro loaded = manager.getWebDynpro(layer);
			assertEquals("APP1", ((Nwapplications) loaded.getNwapplicationses().iterator().next()).getName());
			assertEquals(prj.getId(), manager.getProject(layer).getId());

			layer.deleteAllApplications(prj.getId());
			assertTrue(manager.getWebDynpro(layer).getNwapplicationses().isEmpty());
		} finally {
			ctx.close();
		}
	}
}
