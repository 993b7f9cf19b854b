package com.ez.workspace.model;

import static org.junit.Assert.assertEquals;

import com.ez.workspace.Fakes;

import java.util.Collections;

import org.eclipse.core.resources.IProject;
import org.junit.Test;

/**
 * The folder kinds of a project: the kind of a resource comes from the kind that lists its folder.
 */
public class EZProjectTest {

	@Test
	public void resourcesTakeTheKindOfTheirFolder() {
		IProject prj = Fakes.project("P", Collections.<String, Object> emptyMap());
		EZProject model = new EZProject(prj);
		EZProjectInfo info = new EZProjectInfo();
		info.addFolder("src", 4);
		info.cleanForKind(5);
		info.addFolder("src/copy", 5);
		model.setInfo(info);

		assertEquals(4, model.getResourceType(Fakes.resource(prj, "src/a.cbl"), null, true));
		assertEquals(5, model.getResourceType(Fakes.resource(prj, "src/copy/deep/b.cpy"), null, true));
		assertEquals(4, model.getResourceType(Fakes.resource(prj, "src/sub"), null, true));
		assertEquals(model.getDefaultKind(), model.getResourceType(Fakes.resource(prj, "src/sub"), null, false));
		assertEquals(model.getDefaultKind(), model.getResourceType(Fakes.resource(prj, "doc/c.txt"), null, true));

		EZProjectInfo other = new EZProjectInfo();
		other.addFolder("doc", 10);
		assertEquals(10, model.getResourceType(Fakes.resource(prj, "doc/c.txt"), other, true));
		assertEquals("Folder", model.getStringTypeByKind(model.getDefaultKind()));
		// the kinds that the program reads have their names, the others a name of their number
		assertEquals("Java sources", model.getStringTypeByKind(1));
		assertEquals("Kind 4", model.getStringTypeByKind(4));
	}
}
