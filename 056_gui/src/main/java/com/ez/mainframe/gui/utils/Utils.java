package com.ez.mainframe.gui.utils;

import com.ez.internal.analysis.config.inputs.EZObjectType;
import com.ez.internal.id.EZEntityID;
import com.ez.mainframe.editors.EZEditor;
import com.ez.mainframe.editors.EZEditorInput;
import com.ez.mainframe.editors.EZEditorUtil;
import com.ez.mainframe.editors.jcl.JCLEditor;
import com.ez.mainframe.editors.naturalmap.NaturalMapEditor;
import com.ez.mainframe.model.ProjectInfo;
import com.ez.workspace.model.segments.EZSourceProjectIDSg;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.filesystem.EFS;
import org.eclipse.core.runtime.Path;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Helpers of the mainframe views: the editor of a source type, opening a source, the projects of
 * analysis inputs.
 */
public final class Utils {

	private static final Logger L = LoggerFactory.getLogger(Utils.class);

	/** Resource type of JCL jobs. */
	private static final String JCL_TYPE = "22"; //$NON-NLS-1$

	/** Resource type of Natural maps. */
	private static final String NATURAL_MAP_TYPE = "10061"; //$NON-NLS-1$

	private Utils() {
	}

	/**
	 * @param type the program or resource type of a source, as text
	 * @return the id of the editor that shows it: the language's editor, else the plain mainframe
	 *         editor
	 */
	public static String getEditorId(String type) {
		if (JCL_TYPE.equals(type)) {
			return JCLEditor.JCL_EDITOR_ID;
		}
		if (NATURAL_MAP_TYPE.equals(type)) {
			return NaturalMapEditor.NATURALMAP_EDITOR_ID;
		}
		return EZEditor.EDITOR_ID;
	}

	/**
	 * Opens the source file in the editor, in the active page; must run on the UI thread.
	 * 
	 * @param bounds the text to select: line, column, end line, end column (each optional), or
	 *            null
	 */
	public static void openEditor(String path, int[] bounds, String editorId, String project) {
		EZEditorInput input = new EZEditorInput(EFS.getLocalFileSystem().getStore(new Path(path)));
		input.setInfo(project);
		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		try {
			IEditorPart part = IDE.openEditor(page, input, editorId);
			EZEditorUtil.jumpTo(part, bounds);
		} catch (PartInitException e) {
			L.error("cannot open {} in editor {}", path, editorId, e); //$NON-NLS-1$
		}
	}

	/**
	 * @return the projects of the inputs, each once, in the order of the inputs
	 */
	public static List<ProjectInfo> computeInputProjectList(List<EZObjectType> inputs) {
		List<ProjectInfo> projects = new ArrayList<ProjectInfo>();
		if (inputs != null) {
			for (EZObjectType input : inputs) {
				EZEntityID id = input == null ? null : input.getEntID();
				EZSourceProjectIDSg sg = id == null ? null : id.getSegment(EZSourceProjectIDSg.class);
				if (sg != null && sg.getProjectInfo() != null && !projects.contains(sg.getProjectInfo())) {
					projects.add(sg.getProjectInfo());
				}
			}
		}
		return projects;
	}
}
