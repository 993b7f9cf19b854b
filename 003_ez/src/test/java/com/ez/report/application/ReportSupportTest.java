/*
 * Checks the report helpers against the environment that ReportTestEnv starts once for the whole
 * class and stops at its end. The tests cover saved models read back through an index file,
 * project locking, LIKE-pattern escaping, the input filters, custom hyperlinks, and how an IStatus
 * becomes a GenerationStatus. The project tests use ReportTestEnv.PROJECT and close what they
 * open.
 */
package com.ez.report.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ez.common.model.LogMessage;
import com.ez.ezsource.connection.EZSourceConnection;
import com.ez.ezsource.connection.LockType;
import com.ez.ezsource.connection.manager.EZSourceConnectionManager;
import com.ez.internal.analysis.AnalysisType;
import com.ez.internal.analysis.config.inputs.EZSourceFile;
import com.ez.internal.analysis.config.inputs.EZSourceIMSDBSegment;
import com.ez.internal.analysis.config.inputs.EZSourceIMSDatabase;
import com.ez.internal.analysis.config.inputs.EZSourceInclude;
import com.ez.internal.analysis.config.inputs.EZSourceQueue;
import com.ez.mainframe.model.ProjectInfo;
import com.ez.report.application.ezreport.reports.cyclomatic.CyclomaticComplexityReport;
import com.ez.report.application.filters.SingleMainframeProjectOrFilesFilter;
import com.ez.report.application.filters.SingleMainframeProjectOrIMSDatabaseOrSegmentFilter;
import com.ez.report.application.filters.SingleMainframeProjectOrQueueFilter;
import com.ez.report.application.filters.TwoMainframeProjectFilter;
import com.ez.report.application.model.AbstractReport;
import com.ez.report.application.model.ModelVersion;
import com.ez.report.application.reports.BuilderFinishAdapter;
import com.ez.report.application.ui.displayview.EZHyperlinkProducerFactory;
import com.ez.report.application.utils.Utils;
import com.ez.report.generation.common.GenerationStatus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.Queue;

import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.fill.JRTemplatePrintText;
import net.sf.jasperreports.engine.fill.JRTemplateText;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The helpers of the reports: saved report models, query texts, selection filters, hyperlinks of the
 * exported documents and the end of a build.
 */
public class ReportSupportTest {

	/**
	 * Runs once before all the tests, which share the environment.
	 */
	@BeforeClass
	public static void start() throws Exception {
		ReportTestEnv.start();
	}

	@AfterClass
	public static void stop() {
		ReportTestEnv.stop();
	}

	@Test
	public void savedReportIsReadBackThroughTheIndexAndAChangedModelIsReported() throws Exception {
		File dir = Files.createTempDirectory("generated").toFile();
		// Indicator 50 is expected to give a CyclomaticComplexityReport, which is checked after
		// reading the model back.
		AbstractReport model = AbstractReport.getReportFor("50", "PRJ");
		model.name = "Cyclo1";
		// A saved model file holds a ModelVersion followed by the model. The file Old holds a
		// String where the version should be.
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(dir, "Cyclo1")))) {
			out.writeObject(new ModelVersion());
			out.writeObject(model);
		}
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(dir, "Old")))) {
			out.writeObject("not a version");
		}
		File index = new File(dir, "generated.properties");
		// The index line is name=indicator,project,1,folder, with the folder ending in a
		// separator. Because the folder argument below is "nowhere", Cyclo1 can only be found
		// through the folder recorded in the index.
		Files.write(index.toPath(), Arrays.asList("Cyclo1=50,PRJ,1," + dir + File.separator));
		Queue<LogMessage> messages = new LinkedList<>();
		AbstractReport read = Utils.getGeneratedReportModel("Cyclo1", index.getPath(), "nowhere", messages);
		assertTrue(read instanceof CyclomaticComplexityReport);
		assertEquals("Cyclo1", read.name);
		// Old has no index entry, so it is looked up in the given folder. Its first object is not
		// a ModelVersion, so the test expects null and exactly one message.
		assertNull(Utils.getGeneratedReportModel("Old", index.getPath(), dir + File.separator, messages));
		assertEquals(1, messages.size());
	}

	@Test
	public void projectIsLockedForAReportAndAMissingOneIsReported() throws Exception {
		EZSourceConnection conn = EZSourceConnectionManager.getCurrent();
		try {
			conn.openProject(ReportTestEnv.PROJECT);
			// lockProject is expected to take a shared lock, which is released before the project
			// is closed.
			assertTrue(Utils.lockProject(conn));
			assertEquals(LockType.Shared, conn.getProjectLockType());
			conn.releaseProjectLock();
			conn.closeProject();
			Queue<LogMessage> messages = new LinkedList<>();
			// Opening a project that does not exist must return false and add exactly one message.
			assertFalse(Utils.openProject("NOPE", new NullProgressMonitor(), messages));
			assertEquals(1, messages.size());
		} finally {
			// Closes again in finally, so the project is not left open if an assertion fails
			// earlier.
			conn.closeProject();
			EZSourceConnectionManager.release(conn);
		}
	}

	@Test
	public void userWildcardsBecomeLikePatternsAndBack() {
		// Quotes are doubled, _ is escaped with a backslash, * becomes % and ? becomes _, so "it's
		// a_b*c?" becomes "it''s a\_b%c_".
		assertEquals("it''s a\\_b%c_", Utils.escapeText("it's a_b*c?"));
		assertEquals("it's a_b*c?", Utils.unescapeText(Utils.escapeText("it's a_b*c?")));
		// #, [ and an escaped * are each put in brackets: a#b[c\* becomes a[#]b[[]c[*].
		assertEquals("a[#]b[[]c[*]", Utils.transformExprForAccess("a#b[c\\*"));
		assertEquals((long) AnalysisType.EZSOURCE_EZREPORT_CYCLOMATIC_ANALYSIS.getOperationCode(), Utils.getOperationForAnalysis(50));
		// An indicator with no analysis, such as 401, maps to -1.
		assertEquals(-1, Utils.getOperationForAnalysis(401));
	}

	@Test
	public void filtersAcceptOneProjectOrResourcesOfOneKind() {
		ProjectInfo p1 = new ProjectInfo();
		p1.setName("P1");
		ProjectInfo p2 = new ProjectInfo();
		p2.setName("P2");
		SingleMainframeProjectOrQueueFilter queues = new SingleMainframeProjectOrQueueFilter();
		assertTrue(queues.checkAnalysisAvailability(Arrays.asList(p1)));
		assertTrue(queues.checkAnalysisAvailability(Arrays.asList(new EZSourceQueue(), new EZSourceQueue())));
		assertFalse(queues.checkAnalysisAvailability(Arrays.asList(new EZSourceQueue(), new EZSourceInclude())));
		// Two projects are rejected, and so is a project together with a resource; one project
		// alone is accepted.
		assertFalse(queues.checkAnalysisAvailability(Arrays.asList(p1, p2)));
		assertFalse(queues.checkAnalysisAvailability(Arrays.asList(p1, new EZSourceQueue())));

		EZSourceFile logical = new EZSourceFile();
		logical.setLogicalName("INFILE");
		EZSourceFile physical = new EZSourceFile();
		physical.setPhysicalFile("A.B.C");
		SingleMainframeProjectOrFilesFilter files = new SingleMainframeProjectOrFilesFilter();
		assertTrue(files.checkAnalysisAvailability(Arrays.asList(logical)));
		// A logical file and a physical file count as different kinds, so they are rejected
		// together.
		assertFalse(files.checkAnalysisAvailability(Arrays.asList(logical, physical)));

		SingleMainframeProjectOrIMSDatabaseOrSegmentFilter ims = new SingleMainframeProjectOrIMSDatabaseOrSegmentFilter();
		assertTrue(ims.checkAnalysisAvailability(Arrays.asList(new EZSourceIMSDatabase(), new EZSourceIMSDatabase())));
		// Databases and segments are each accepted on their own, but not mixed.
		assertFalse(ims.checkAnalysisAvailability(Arrays.asList(new EZSourceIMSDatabase(), new EZSourceIMSDBSegment())));
		assertTrue(ims.checkAnalysisAvailability(Arrays.asList(new EZSourceIMSDBSegment())));

		TwoMainframeProjectFilter two = new TwoMainframeProjectFilter();
		assertTrue(two.checkAnalysisAvailability(Arrays.asList(p1, p2)));
		// The same project twice is rejected as a duplicate, and a single project is too few.
		assertFalse(two.checkAnalysisAvailability(Arrays.asList(p1, p1)));
		assertFalse(two.checkAnalysisAvailability(Arrays.asList(p1)));
	}

	@Test
	public void customHyperlinksPointAtTheSourceFileOrLaunchTheProgram() {
		JRTemplateText template = new JRTemplateText(null, null);
		template.setLinkType("Custom");
		JRTemplatePrintText link = new JRTemplatePrintText(template);
		// The reference is path,1,10. The custom handler is expected to keep only the path, as a
		// file URL with forward slashes.
		link.setHyperlinkReference("C:\\src\\A.cbl,1,10");
		EZHyperlinkProducerFactory factory = new EZHyperlinkProducerFactory();
		assertEquals("file:///C:/src/A.cbl", factory.getHandler("custom").getHyperlink(link));
		factory.getHandler("CurrentDir").getHyperlink(link);
		// The CurrentDir handler is expected to add a hyperlink parameter whose value is "true".
		// An unknown handler name gives null.
		assertEquals("true", link.getHyperlinkParameters().getParameters().get(0).getValue());
		assertNull(factory.getHandler("other"));
	}

	@Test
	public void buildEndIsToldAsGenerationStatus() {
		GenerationStatus[] told = new GenerationStatus[1];
		BuilderFinishAdapter adapter = new BuilderFinishAdapter() {
			@Override
			public void reportFinished(AbstractReport model, JasperPrint print, boolean exportToPDF, GenerationStatus err) {
				told[0] = err;
			}
		};
		// Calling the adapter with an IStatus is expected to reach the overridden GenerationStatus
		// method: OK becomes OK, CANCEL becomes CANCELED, and an error status becomes ERROR.
		adapter.reportFinished(null, null, false, Status.OK_STATUS);
		assertEquals(GenerationStatus.OK, told[0]);
		adapter.reportFinished(null, null, false, Status.CANCEL_STATUS);
		assertEquals(GenerationStatus.CANCELED, told[0]);
		IStatus error = new Status(IStatus.ERROR, "x", "failed");
		adapter.reportFinished(null, null, false, error);
		assertEquals(GenerationStatus.ERROR, told[0]);
	}
}
