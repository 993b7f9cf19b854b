/*
 * Runs the annotations report job, fills its Jasper templates and checks the printed texts. Each
 * test builds an AnnotationAnalysis4Report, either with search criteria over a project database or
 * with selected file inputs, and hands it to report. report installs an in-memory preference store
 * with replies switched on, gets the job through a ReportIDSegment id, computes its results and
 * fills the compiled templates with the job's parameters and data source. save stores annotations
 * with their parent links, and texts flattens the printed pages into a list.
 */
package com.ez.annotations.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ez.analysis.db.model.ModelConstants;
import com.ez.analysis.db.model.Project;
import com.ez.analysis.db.model.Resource;
import com.ez.analysis.db.model.ResourceType;
import com.ez.analysis.db.model.annotation.Annotation;
import com.ez.analysis.db.model.annotation.User;
import com.ez.analysis.db.service.ProjectManager;
import com.ez.analysis.db.service.TestManagers;
import com.ez.analysis.db.utils.SearchedExpression;
import com.ez.analysis.db.utils.SearchedExpression.SearchedItem;
import com.ez.annotations.SharedJavaProject;
import com.ez.annotations.internal.Activator;
import com.ez.annotations.preferences.AnnotationsPrefUtils;
import com.ez.internal.id.EZEntityID;
import com.ez.internal.utils.FilterConstants;
import com.ez.report.generation.common.ui.ReportIDSegment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.DefaultJasperReportsContext;
import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRPrintElement;
import net.sf.jasperreports.engine.JRPrintFrame;
import net.sf.jasperreports.engine.JRPrintPage;
import net.sf.jasperreports.engine.JRPrintText;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.design.JRJdk13Compiler;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;
import org.junit.Test;

/**
 * The annotations report, from just behind the licence check: the annotations the criteria or the
 * selected files find, replies below their annotation.
 */
public class AnnotationReportTest {

	@Test
	public void reportOfFoundAnnotationsWithTheirReplies() throws Exception {
		ProjectManager pm = TestManagers.project("REPPRJ");
		pm.insertProject(new Project("REPPRJ", "/ws/REPPRJ", ProjectManager.ABAP_PROJECT, "SID_REPPRJ"));
		Project prj = pm.getProject("REPPRJ", "SID_REPPRJ", "0.0.0.0", ProjectManager.ABAP_PROJECT, false);
		pm.insertResource(new Resource("ZREP", prj, "src/ZREP.abap", new ResourceType(ModelConstants.RESOURCE_PROGRAM)));
		// Only the root is tied to the program resource; the reply and the answer to it reach the
		// report only through their parent links.
		Annotation root = save("Root memo", null, pm.getResource("ZREP", prj, "src/ZREP.abap", false), pm);
		Annotation reply = save("Reply memo", root, null, pm);
		save("Answer to the reply", reply, null, pm);

		// The criteria ask for annotation text containing "memo", looked up in this project's
		// database; the answer to the reply does not match, so it can only appear as a reply.
		SearchedItem text = new SearchedItem();
		text.setOperand(FilterConstants.TEXT);
		text.setCriteria("memo");
		SearchedItem db = new SearchedItem();
		db.setOperand(FilterConstants.DATABASE);
		db.setCriteria(pm);
		SearchedExpression se = new SearchedExpression();
		se.addListItem(new ArrayList(Arrays.asList(text, db)));
		AnnotationAnalysis4Report analysis = new AnnotationAnalysis4Report();
		analysis.setSe(se);

		List<String> texts = report(analysis);
		assertEquals("Annotations Report", texts.get(0));
		assertTrue(texts.toString(), texts.contains("Root memo") && texts.contains("Answer to the reply"));
		assertEquals("a reply found by the criteria shows under its annotation only", 1, Collections.frequency(texts, "Reply memo"));
		// Replies are headed by the code of the annotation they answer; root is the annotation
		// returned by save, which carries that code.
		assertTrue(texts.contains("Reply to " + root.getCod()));
	}

	/**
	 * The report of a file selected in a shared Java project built by its Java builder: the
	 * annotations of Shop.java; none of Catalog.java.
	 */
	@Test
	public void reportOfSelectedFile() throws Exception {
		SharedJavaProject shop = new SharedJavaProject("JREP", "src/shop/Shop.java", "package shop;\npublic class Shop {}\n",
				"src/shop/Catalog.java", "package shop;\npublic class Catalog {}\n");
		shop.annotate("src/shop/Shop.java", "Check the prices", "Rename the shop");

		AnnotationAnalysis4Report analysis = new AnnotationAnalysis4Report();
		analysis.setInputs(Collections.singletonList(shop.input("src/shop/Shop.java")));
		List<String> texts = report(analysis);
		assertTrue(texts.toString(), texts.contains("Check the prices") && texts.contains("Rename the shop"));
		analysis = new AnnotationAnalysis4Report();
		analysis.setInputs(Collections.singletonList(shop.input("src/shop/Catalog.java")));
		// Catalog.java has no annotations, and an empty list means not even the report title was
		// printed.
		assertEquals(Collections.emptyList(), report(analysis));
	}

	/**
	 * The texts of the report, its job run from just behind the licence check and filled into the
	 * two templates (compiled here as the build compiles them), replies shown; none when the job
	 * found no annotations.
	 */
	public static List<String> report(AnnotationAnalysis4Report analysis) throws Exception {
		PreferenceStore store = new PreferenceStore();
		// Replies are shown only when this preference is on; the anonymous activator makes the job
		// read it from this store.
		store.setValue(AnnotationsPrefUtils.P_ANN_REP_REPLIES, true);
		new Activator() {
			@Override
			public IPreferenceStore getPreferenceStore() {
				return store;
			}
		};
		EZEntityID id = new EZEntityID();
		id.addSegment(new ReportIDSegment(analysis));
		// The job comes from the analysis through an id whose only segment wraps the analysis
		// itself.
		AnnotationAnalysis4ReportJob job = (AnnotationAnalysis4ReportJob) analysis.getJob(id);

		// computeResults runs first, and the parameters and data source read next are taken from
		// the finished job.
		job.computeResults(new NullProgressMonitor());
		Map params = job.getReportParameters();
		JRDataSource data = job.getDataSource();
		List<String> texts = new ArrayList<String>();
		// A null data source stands for a job that found nothing; then no template is compiled and
		// the list stays empty.
		if (data == null) {
			return texts;
		}
		// Jasper is set to compile with the JDK compiler before either template is compiled.
		DefaultJasperReportsContext.getInstance().setProperty("net.sf.jasperreports.compiler.class", JRJdk13Compiler.class.getName());
		// The sub-report is compiled first and handed to the main template as the
		// ANN_SUBREPORT_OBJ parameter.
		params.put("ANN_SUBREPORT_OBJ", JasperCompileManager.compileReport(AnnotationReportTest.class.getResourceAsStream("/reports/annotations.jrxml")));
		JasperReport template = JasperCompileManager.compileReport(AnnotationReportTest.class.getResourceAsStream("/reports/ann_report.jrxml"));
		JasperPrint print = JasperFillManager.fillReport(template, params, data);
		// Texts are gathered page by page in print order, so texts.get(0) is the first text of the
		// first page.
		for (JRPrintPage page : print.getPages()) {
			texts(page.getElements(), texts);
		}
		return texts;
	}

	/**
	 * Saves an annotation by user "ann", dated now. A null parent makes it a root, and a null
	 * resource leaves it tied to no resource. Callers use the annotation returned by the manager
	 * afterwards, for example for its code.
	 */
	static Annotation save(String text, Annotation parent, Resource res, ProjectManager pm) {
		Annotation ann = new Annotation();
		ann.setText(text);
		ann.setDate(new Date());
		ann.setUser(new User("ann"));
		ann.setParent(parent);
		if (res != null) {
			ann.addResource(res);
		}
		return pm.saveAnnotation(ann);
	}

	/**
	 * Collects the full text of each text element, descending into frames so that texts laid out
	 * inside them are kept, in order.
	 */
	static void texts(List<JRPrintElement> elements, List<String> texts) {
		for (JRPrintElement e : elements) {
			if (e instanceof JRPrintText) {
				texts.add(((JRPrintText) e).getFullText());
			} else if (e instanceof JRPrintFrame) {
				texts(((JRPrintFrame) e).getElements(), texts);
			}
		}
	}
}
