/*
 * Checks the search descriptor's action. It handles a context only when its data holds analysis
 * inputs, and for inputs of p1, p2, p1 the output's PROJECT_LIST is p1, p2. Executing copies the
 * input data into the descriptor's state, keeping a PROJECT_LIST already given and the same list
 * objects. A context without inputs passes through as the output itself.
 */
package com.ez.analysis.mainframe.search.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ez.analysisbrowser.actions.AbstractActionContext;
import com.ez.analysisbrowser.actions.IAction;
import com.ez.analysisbrowser.actions.IActionContext;
import com.ez.internal.analysis.config.inputs.AnalysisInputType;
import com.ez.internal.analysis.config.inputs.EZObjectType;
import com.ez.internal.id.EZEntityID;
import com.ez.mainframe.model.ProjectInfo;
import com.ez.workspace.analysis.EZAnalysisType;
import com.ez.workspace.model.segments.EZSourceProjectIDSg;

import java.lang.reflect.Constructor;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.junit.Test;

/**
 * The search step of the analysis browser: the projects of its inputs become its context.
 */
public class MainframeSearchActionTest {

	/**
	 * EZAnalysisType's constructor is not public, so reflection builds one with the id as both id
	 * and name, Object as implementor and a single input type.
	 */
	static EZAnalysisType type(String id, Class<?> input) throws Exception {
		Constructor<EZAnalysisType> c = EZAnalysisType.class.getDeclaredConstructor(String.class, String.class,
				Class.class, List.class);
		c.setAccessible(true);
		return c.newInstance(id, id, Object.class, Collections.singletonList(new AnalysisInputType(input)));
	}

	private static IActionContext context(Map<String, Object> data) {
		return new AbstractActionContext() {
			@Override
			public Map<String, Object> getData() {
				return data;
			}

			@Override
			public String getId() {
				return "input";
			}
		};
	}

	/**
	 * Wraps the project in an entity id with one source-project segment, as analysis inputs carry
	 * it.
	 */
	private static EZObjectType input(ProjectInfo pi) {
		EZObjectType input = new EZObjectType();
		EZEntityID id = new EZEntityID();
		id.addSegment(new EZSourceProjectIDSg(pi));
		input.setEntID(id);
		return input;
	}

	@Test
	public void projectsOfTheInputsBecomeTheSearchContext() throws Exception {
		ProjectInfo p1 = new ProjectInfo();
		ProjectInfo p2 = new ProjectInfo();
		MainframeSearchDescriptor descriptor = new MainframeSearchDescriptor(
				type(MainframeSearchDescriptor.MAINFRAME_SEARCH, EZObjectType.class));
		IAction action = descriptor.getAction();
		Map<String, Object> data = new HashMap<>();
		// p1 appears twice so the expected list shows each project only once.
		data.put("ANALYSIS_TYPE_INPUTS", Arrays.asList(input(p1), input(p2), input(p1)));
		data.put("projects", Arrays.asList(p1, p2));
		assertTrue(action.canHandle(context(data)));
		assertFalse(action.canHandle(context(new HashMap<>())));

		action.setInputContext(context(data));
		assertEquals(Arrays.asList(p1, p2), action.getOutputContext().getData().get("PROJECT_LIST"));
		// With PROJECT_LIST already set in the input, execute keeps that list (only p2) rather
		// than building one from the inputs.
		data.put("PROJECT_LIST", Arrays.asList(p2));
		action.setInputContext(context(data));
		action.execute(new NullProgressMonitor());
		assertEquals(Arrays.asList(p2), descriptor.getState().getData().get("PROJECT_LIST"));
		// assertSame shows the state holds the very list object from the input, not a copy.
		assertSame(data.get("projects"), descriptor.getState().getData().get("projects"));

		IActionContext noInputs = context(new HashMap<>());
		action.setInputContext(noInputs);
		// Without inputs the action's output is the input context object itself.
		assertSame(noInputs, action.getOutputContext());
	}
}
