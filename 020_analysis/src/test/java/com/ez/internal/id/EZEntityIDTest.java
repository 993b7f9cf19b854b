/*
 * Tests EZEntityID built from a plain segment and a proxy segment that wraps a file name: finding
 * a segment by class, the text form, the equality that hash maps rely on, and a clone taking new
 * segments without changing the original.
 */
package com.ez.internal.id;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.ez.internal.model.EZProxy;
import com.ez.internal.model.EZProxyIDSg;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class EZEntityIDTest {

	static class ProjectSg extends EZSegment {
	}

	/**
	 * Minimal proxy with fixed type values, standing for a file in the ids built here.
	 */
	static class FileProxy extends EZProxy {
		FileProxy() {
			super(null);
		}

		@Override
		public Integer getType() {
			return 1;
		}

		@Override
		public String getStringType() {
			return "file";
		}
	}

	private static EZEntityID id(EZSegment prj, String file) {
		EZEntityID id = new EZEntityID();
		id.addSegment(prj);
		id.addSegment(new EZProxyIDSg(new FileProxy(), file));
		return id;
	}

	@Test
	public void segmentIsFoundByKind() {
		ProjectSg prj = new ProjectSg();
		prj.setNumber(7);
		EZEntityID id = id(prj, "A.cbl");
		assertSame(prj, id.getSegment(ProjectSg.class));
		assertEquals(FileProxy.class, id.getSegment(EZProxyIDSg.class).getProxy().getClass());
		// Asking for the base class EZSegment gives the project segment, the one added first.
		assertSame(prj, id.getSegment(EZSegment.class));
		assertNull(new EZEntityID().getSegment(ProjectSg.class));
		// The text form joins segments with '/': a plain segment shows its class name and number,
		// and the proxy segment shows its file name in brackets.
		assertEquals("ProjectSg#7/EZProxyIDSg[A.cbl]", id.toString());
	}

	@Test
	public void idsBuiltApartFindTheSameMapEntry() {
		ProjectSg prj = new ProjectSg();
		Map<EZEntityID, Boolean> state = new HashMap<>();
		state.put(id(prj, "A.cbl"), Boolean.TRUE);
		assertEquals(Boolean.TRUE, state.get(id(prj, "A.cbl")));
		assertNull(state.get(id(prj, "B.cbl")));
		// Two fresh ProjectSg segments, both with the number left unset, still make the ids
		// unequal.
		assertNotEquals(id(prj, "A.cbl"), id(new ProjectSg(), "A.cbl"));
	}

	@Test
	public void cloneAndAppendedSegmentsLeaveTheOriginal() {
		ProjectSg prj = new ProjectSg();
		EZEntityID analysis = new EZEntityID();
		analysis.addSegment(new ProjectSg());
		EZEntityID clone = analysis.clone();
		clone.addSegment(prj);
		assertEquals(1, analysis.getSegments().size());
		assertEquals(2, clone.getSegments().size());

		EZEntityID all = new EZEntityID();
		all.addEntitySegments(clone);
		assertEquals(clone, all);
	}
}
