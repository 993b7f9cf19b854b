/*
 * Checks the navigator decoration of annotated files. The first test saves one annotation on ZPROG
 * in the project database, creates the decorator and reaches the state manager inside its private
 * navStateListener. There it registers the file's entity id under the file's full path, so update
 * reads the file's state as TRUE. An annotation event sent through StateManager then sets the
 * state to FALSE and fires a label change for exactly that file. After dispose, further events are
 * expected to leave the state unchanged. The second test checks the same TRUE and FALSE states on
 * a shared Java project.
 */
package com.ez.annotations.decorator;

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
import com.ez.annotations.SharedJavaProject;
import com.ez.annotations.internal.Activator;
import com.ez.internal.id.EZEntityID;
import com.ez.internal.model.EZProxy;
import com.ez.internal.model.EZProxyIDSg;
import com.ez.workspace.state.AnnotationEvent;
import com.ez.workspace.state.EventType;
import com.ez.workspace.state.StateManager;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.QualifiedName;
import org.osgi.framework.Bundle;
import org.junit.Test;

/**
 * The navigator decoration of annotated files: the count read from the project database, then the
 * annotation events of the workbench.
 */
public class AnnotationDecoratorTest {

	/**
	 * Used as the project name, its location "/ws/DECPRJ" and its SID "SID_DECPRJ"; the file
	 * proxy's project answers with the same three.
	 */
	static final String PRJ = "DECPRJ";

	@Test
	public void decorationFollowsTheDatabaseAndTheEvents() throws Exception {
		ProjectManager pm = TestManagers.project(PRJ);
		pm.insertProject(new Project(PRJ, "/ws/" + PRJ, ProjectManager.ABAP_PROJECT, "SID_" + PRJ));
		Project prj = pm.getProject(PRJ, "SID_" + PRJ, "0.0.0.0", ProjectManager.ABAP_PROJECT, false);
		pm.insertResource(new Resource("ZPROG", prj, "src/ZPROG.abap", new ResourceType(ModelConstants.RESOURCE_PROGRAM)));
		Annotation ann = new Annotation();
		ann.setText("decorated");
		ann.setDate(new Date());
		ann.setUser(new User("ann"));
		// The annotation is attached to the resource read back by name, project and path, the same
		// values that the file proxy returns.
		ann.addResource(pm.getResource("ZPROG", prj, "src/ZPROG.abap", false));
		pm.saveAnnotation(ann);

		AnnotationDecorator decorator = decorator();
		List<Object> relabelled = new ArrayList<Object>();
		// Collects the elements of every label event, so the test can check which files were
		// relabelled.
		decorator.addListener(e -> relabelled.addAll(Arrays.asList(e.getElements())));
		Field listener = AnnotationDecorator.class.getDeclaredField("navStateListener");
		listener.setAccessible(true);
		// navStateListener is private and is reached by reflection.
		NavigatorPartStateManager states = ((NavigatorStateListener) listener.get(decorator)).getNavigatorPartStateManager();

		IFile file = file();
		EZEntityID id = new EZEntityID();
		// getType returns RESOURCE_PROGRAM, the type inserted for ZPROG, and the segment is named
		// after the file, "ZPROG.abap".
		id.addSegment(new EZProxyIDSg(new EZProxy(file) {
			public Integer getType() {
				return ModelConstants.RESOURCE_PROGRAM;
			}

			public String getStringType() {
				return "Program";
			}
		}, file.getName()));
		// register maps the id to "/DECPRJ/src/ZPROG.abap"; update then reads the database, where
		// ZPROG holds one annotation, so the state is TRUE.
		states.register(id, file.getFullPath());
		states.update(file);
		assertEquals(Boolean.TRUE, states.stateForResources.get(file.getFullPath()));

		AnnotationEvent event = new AnnotationEvent();
		event.setEvType(EventType.ANNOTATION_EVENT_TYPE);
		// Sending FALSE for the id sets the path's state and relabels only that file, so the list
		// is exactly [file].
		event.addInStateMap(id, Boolean.FALSE);
		StateManager.getInstance().notify(event);
		assertEquals(Boolean.FALSE, states.stateForResources.get(file.getFullPath()));
		assertEquals(Arrays.asList(file), relabelled);

		decorator.dispose();
		// The same event is reused with TRUE; once the decorator is disposed, the state stays the
		// FALSE set earlier.
		event.addInStateMap(id, Boolean.TRUE);
		StateManager.getInstance().notify(event);
		assertTrue("a disposed decorator hears no more events", states.stateForResources.get(file.getFullPath()) == Boolean.FALSE);
	}

	/**
	 * A shared Java project built by its Java builder (twice: the project keeps its one row), with
	 * annotations on Shop.java: the navigator overlays Shop.java and not Catalog.java, which has none.
	 */
	@Test
	public void overlayOnAnnotatedFileOfSharedJavaProject() throws Exception {
		SharedJavaProject shop = new SharedJavaProject("JDEC", "src/shop/Shop.java", "package shop;\npublic class Shop {}\n",
				"src/shop/Catalog.java", "package shop;\npublic class Catalog {}\n");
		// A second build; the project still keeps its one row.
		shop.build();
		shop.annotate("src/shop/Shop.java", "Check the prices", "Rename the shop");

		AnnotationDecorator decorator = decorator();
		Field listener = AnnotationDecorator.class.getDeclaredField("navStateListener");
		listener.setAccessible(true);
		NavigatorPartStateManager states = ((NavigatorStateListener) listener.get(decorator)).getNavigatorPartStateManager();
		// as the decorator registers a file of the project model the first time it is drawn
		for (String path : new String[] { "src/shop/Shop.java", "src/shop/Catalog.java" }) {
			// Both files are registered, but only Shop.java has annotations, so its state is TRUE
			// and Catalog.java's is FALSE.
			states.register(shop.model.getLightModelID(shop.file(path)), shop.file(path).getFullPath());
			states.update(shop.file(path));
		}
		// A full path is the project name followed by the project-relative path.
		assertEquals(Boolean.TRUE, states.stateForResources.get(new Path("/JDEC/src/shop/Shop.java")));
		assertEquals(Boolean.FALSE, states.stateForResources.get(new Path("/JDEC/src/shop/Catalog.java")));
		decorator.dispose();
	}

	/** The decorator of the plug-in, which the workbench makes once the plug-in is started. */
	static AnnotationDecorator decorator() throws Exception {
		Activator plugin = new Activator();
		// Plugin's private bundle field is set to a proxy that answers null to every call, and
		// only then is the decorator created.
		Field bundle = Plugin.class.getDeclaredField("bundle");
		bundle.setAccessible(true);
		bundle.set(plugin, Proxy.newProxyInstance(AnnotationDecoratorTest.class.getClassLoader(), new Class<?>[] { Bundle.class }, (p, m, a) -> null));
		return new AnnotationDecorator();
	}

	static IFile file() {
		IProject project = (IProject) Proxy.newProxyInstance(AnnotationDecoratorTest.class.getClassLoader(),
				new Class<?>[] { IProject.class }, (p, m, a) -> {
					switch (m.getName()) {
					case "getName":
						return PRJ;
					case "getLocation":
						return new Path("/ws/" + PRJ);
					case "isAccessible":
						return true;
					case "getPersistentProperty":
						return ((QualifiedName) a[0]).getLocalName().endsWith("_sid") ? "SID_" + PRJ : null;
					default:
						return null;
					}
				});
		return (IFile) Proxy.newProxyInstance(AnnotationDecoratorTest.class.getClassLoader(), new Class<?>[] { IFile.class },
				(p, m, a) -> {
					switch (m.getName()) {
					case "getName":
						return "ZPROG.abap";
					case "getType":
						return IResource.FILE;
					case "getProject":
						return project;
					case "getProjectRelativePath":
						return new Path("src/ZPROG.abap");
					case "getFullPath":
						return new Path("/" + PRJ + "/src/ZPROG.abap");
					case "hashCode":
						// hashCode is a constant 1 and equals goes by identity, so two proxies
						// with the same paths still count as different files.
						return 1;
					case "equals":
						return p == a[0];
					default:
						return null;
					}
				});
	}
}
