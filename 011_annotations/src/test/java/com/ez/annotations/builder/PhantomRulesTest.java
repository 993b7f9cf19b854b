/*
 * Checks when the orphan annotations builder must run and how the natures and the project change
 * listener add or drop builders. The private mustBuild is invoked by reflection on deltas built
 * with java.lang.reflect.Proxy, where a project delta holds file deltas as its children. Project
 * keeps its build spec in a list, so the builders that configure or the listener set can be read
 * back. STORE is shared by all tests. The nature test sets the recovery value false and swaps the
 * platform's preferences tracker, then restores both in a finally block, so the other tests see
 * the default.
 */
package com.ez.annotations.builder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ez.annotations.internal.Activator;
import com.ez.annotations.preferences.AnnotationsPrefUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.resources.ICommand;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.internal.runtime.InternalPlatform;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.preferences.IPreferencesService;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;
import org.junit.BeforeClass;
import org.junit.Test;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Filter;
import org.osgi.util.tracker.ServiceTracker;

/**
 * Which changes make the orphan annotations builder run, and how the natures and the project
 * listener pair the builders with the automatic recovery preference.
 */
public class PhantomRulesTest {

	/**
	 * Shared by every test; the anonymous Activator in plugin() hands it out as the plug-in's
	 * preference store.
	 */
	static final PreferenceStore STORE = new PreferenceStore();

	@BeforeClass
	public static void plugin() throws Exception {
		// The anonymous Activator answers getPreferenceStore with STORE; the instance itself is
		// not kept in any field.
		new Activator() {
			@Override
			public IPreferenceStore getPreferenceStore() {
				return STORE;
			}
		};
		// The default is true, so a nature's configure is expected to add its builder until a test
		// sets the value to false.
		STORE.setDefault(AnnotationsPrefUtils.P_PHANTOM_RECOV, true);
	}

	@Test
	public void changesThatNeedTheBuilder() throws Exception {
		// mustBuild is private, so it is looked up by reflection and made accessible; every case
		// below invokes it on the same builder.
		Method mustBuild = PhantomBuilder.class.getDeclaredMethod("mustBuild", IResourceDelta.class);
		mustBuild.setAccessible(true);
		PhantomBuilder builder = new PhantomBuilder();

		// Each file delta sits as a child of a project delta whose own flags are 0, so only the
		// child decides the result.
		assertTrue(changed(mustBuild, builder, file("src/ZPROG.abap", IResourceDelta.CONTENT)));
		// Every delta answers CHANGED as its kind, so this case is a child with flags 0, and it is
		// still expected to count.
		assertTrue("a file added", changed(mustBuild, builder, file("src/ZNEW.abap", 0)));
		assertFalse("only the encoding", changed(mustBuild, builder, file("src/ZPROG.abap", IResourceDelta.ENCODING)));
		assertFalse("in a dot folder", changed(mustBuild, builder, file(".settings/ez.prefs", IResourceDelta.CONTENT)));
		assertFalse("the properties file", changed(mustBuild, builder, file("src/.prop", IResourceDelta.CONTENT)));
		// A skipped child next to a content change still gives true, so one relevant child is
		// enough.
		assertTrue("one change is enough", changed(mustBuild, builder,
				file(".settings/ez.prefs", IResourceDelta.CONTENT), file("src/ZPROG.abap", IResourceDelta.CONTENT)));
		// A project delta with MARKERS flags and no children is expected to need a build on its
		// own.
		assertTrue("the project itself", (Boolean) mustBuild.invoke(builder, delta(resource("", IResource.PROJECT), IResourceDelta.MARKERS)));
	}

	@Test
	public void naturesFollowTheRecoveryPreference() throws Exception {
		// hasNature answers true only for JavaPhantomNature.NATURE_ID, yet configure runs on an
		// AbapPhantomNature, and SAP_BUILDER_ID is the builder expected.
		Project project = new Project(JavaPhantomNature.NATURE_ID);
		EZPhantomNature nature = new AbapPhantomNature();
		nature.setProject(project.proxy);

		// the platform's preferences service, reading the plug-in's store as its instance scope
		IPreferencesService service = (IPreferencesService) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { IPreferencesService.class },
				(p, m, a) -> STORE.contains((String) a[1]) ? STORE.getBoolean((String) a[1]) : a[2]);
		// The preferences service comes through the platform's private preferencesTracker. Every
		// call on the service proxy returns STORE's boolean for the key in argument 1, or argument
		// 2 when the key is absent. PreferenceStore.contains also counts defaults, so the default
		// true is read back.
		Field tracker = InternalPlatform.class.getDeclaredField("preferencesTracker");
		tracker.setAccessible(true);
		Object platformTracker = tracker.get(InternalPlatform.getDefault());
		// The context proxy answers null to every call; the filter proxy answers "(objectClass=*)"
		// to every call, toString included.
		tracker.set(InternalPlatform.getDefault(), new ServiceTracker<Object, Object>(
				(BundleContext) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { BundleContext.class }, (p, m, a) -> null),
				(Filter) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { Filter.class }, (p, m, a) -> "(objectClass=*)"),
				null) {
			@Override
			public Object getService() {
				return service;
			}
		});
		try {
			nature.configure();
			assertArrayEquals(new String[] { PhantomBuilder.SAP_BUILDER_ID }, project.builders());

			// With the value now false, a second configure is expected to leave an empty build
			// spec, so it removes the builder it added.
			STORE.setValue(AnnotationsPrefUtils.P_PHANTOM_RECOV, false);
			nature.configure();
			assertArrayEquals(new String[0], project.builders());
		} finally {
			// Restores the default and the original tracker, even when an assertion fails.
			STORE.setToDefault(AnnotationsPrefUtils.P_PHANTOM_RECOV);
			tracker.set(InternalPlatform.getDefault(), platformTracker);
		}
	}

	@Test
	public void openedProjectGetsItsBuilder() throws Exception {
		Project project = new Project(CPhantomNature.NATURE_ID);
		IResourceDelta opened = delta(project.proxy, IResourceDelta.OPEN);

		// visit is expected to return true at once, while the builder may only show up later. The
		// loop polls up to 100 times every 50 ms, 5 seconds in all, and stops as soon as one
		// builder is set.
		assertTrue(new AutomRecoveryChangeListener().visit(opened));
		for (int i = 0; i < 100 && project.builders().length == 0; i++) {
			Thread.sleep(50);
		}
		assertArrayEquals(new String[] { PhantomBuilder.C_BUILDER_ID }, project.builders());
	}

	/**
	 * Wraps the given file deltas under a project delta with path "" and flags 0.
	 */
	static boolean changed(Method mustBuild, PhantomBuilder builder, IResourceDelta... children) throws Exception {
		return (Boolean) mustBuild.invoke(builder, delta(resource("", IResource.PROJECT), 0, children));
	}

	static IResourceDelta file(String path, int flags) {
		return delta(resource(path, IResource.FILE), flags);
	}

	/**
	 * getName gives the last segment of the path, so "src/ZPROG.abap" gives "ZPROG.abap"; calls
	 * not listed return null.
	 */
	static IResource resource(String path, int type) {
		return (IResource) Proxy.newProxyInstance(PhantomRulesTest.class.getClassLoader(), new Class<?>[] { IResource.class },
				(p, m, a) -> {
					switch (m.getName()) {
					case "getProjectRelativePath":
						return new Path(path);
					case "getName":
						return new Path(path).lastSegment();
					case "getType":
						return type;
					default:
						return null;
					}
				});
	}

	/**
	 * The kind is always CHANGED; getAffectedChildren returns the varargs array, which is empty
	 * when no children are passed.
	 */
	static IResourceDelta delta(IResource res, int flags, IResourceDelta... children) {
		return (IResourceDelta) Proxy.newProxyInstance(PhantomRulesTest.class.getClassLoader(), new Class<?>[] { IResourceDelta.class },
				(p, m, a) -> {
					switch (m.getName()) {
					case "getResource":
						return res;
					case "getFlags":
						return flags;
					case "getKind":
						return IResourceDelta.CHANGED;
					case "getAffectedChildren":
						return children;
					default:
						return null;
					}
				});
	}

	/** An open project with one nature; its description keeps the builders set on it. */
	static class Project {
		/**
		 * Shared by the description proxy and builders(), so whatever setBuildSpec stores is what
		 * builders() reports.
		 */
		final List<ICommand> buildSpec = new ArrayList<ICommand>();

		final IProjectDescription description = (IProjectDescription) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { IProjectDescription.class }, (p, m, a) -> {
					switch (m.getName()) {
					case "getBuildSpec":
						// A new array on each call, so changing the returned array leaves the list
						// alone until setBuildSpec is called.
						return buildSpec.toArray(new ICommand[0]);
					case "setBuildSpec":
						// setBuildSpec replaces the whole list in the order given.
						buildSpec.clear();
						buildSpec.addAll(Arrays.asList((ICommand[]) a[0]));
						return null;
					case "newCommand":
						return command();
					default:
						return null;
					}
				});

		final IProject proxy;

		/**
		 * A project named "P" that exists and is open. Its description is the shared one, and its
		 * equals and hashCode go by identity.
		 */
		Project(String nature) {
			proxy = (IProject) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { IProject.class },
					(p, m, a) -> {
						switch (m.getName()) {
						case "getName":
							return "P";
						case "getType":
							return IResource.PROJECT;
						case "isOpen":
						case "isAccessible":
						case "exists":
							return true;
						case "hasNature":
							return nature.equals(a[0]);
						case "getDescription":
							return description;
						case "getProjectRelativePath":
							return Path.EMPTY;
						case "hashCode":
							return System.identityHashCode(p);
						case "equals":
							return p == a[0];
						case "toString":
							return "P";
						default:
							return null;
						}
					});
		}

		/**
		 * Names in build-spec order; a spec holding one command set to SAP_BUILDER_ID gives {
		 * SAP_BUILDER_ID }.
		 */
		String[] builders() {
			synchronized (buildSpec) {
				return buildSpec.stream().map(ICommand::getBuilderName).toArray(String[]::new);
			}
		}

		static ICommand command() {
			// A one-element array holds the name from setBuilderName; getBuilderName and toString
			// return it, and every other call returns null.
			String[] name = new String[1];
			return (ICommand) Proxy.newProxyInstance(Project.class.getClassLoader(), new Class<?>[] { ICommand.class },
					(p, m, a) -> {
						if ("setBuilderName".equals(m.getName())) {
							name[0] = (String) a[0];
						}
						return "getBuilderName".equals(m.getName()) ? name[0] : "toString".equals(m.getName()) ? name[0] : null;
					});
		}
	}
}
