package com.ez.cobol.callgraph.utils;

import org.eclipse.swt.widgets.Display;
import com.ez.mainframe.data.utils.TextSelectionInFile;
import com.ez.cobol.callgraph.CallgraphNodeLegendInfo;
import com.ez.cobol.callgraph.analysis.Activator;
import com.ez.common.ui.ImageDescriptorProvider;
import com.ez.ezsource.connection.LockType;
import com.ez.internal.utils.ServiceUtils;
import com.ez.mainframe.projects.info.IMFConnectionService;
import com.ez.mainframe.projects.info.IMFProjectHandler;
import com.ez.mainframe.projects.info.IMFRunnable;
import com.ez.workspace.analysis.graph.gui.LegendPanel;
import com.ez.workspace.analysis.graph.model.IGraphNodeLegendInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.resource.ImageDescriptor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Helpers of the mainframe call graphs: their legend and the work they run on a project's
 * repository.
 */
public class Utils {

	private static final Logger L = LoggerFactory.getLogger(Utils.class);

	private Utils() {
	}

	/**
	 * Legend images are read from this plug-in.
	 */
	public static void setImageProvider(LegendPanel legend) {
		legend.setImageDescriptorProvider(new ImageDescriptorProvider() {
			@Override
			public ImageDescriptor getImageDescriptor(String image) {
				return Activator.getImageDescriptor(image);
			}
		});
	}

	/**
	 * Places an entry per mainframe node type, sorted by label: its image with the button style
	 * (uiStyle 2), else its colour box.
	 *
	 * @param onlyCallgraphTypes when true, only the types of the mainframe call graph are placed
	 */
	@SuppressWarnings("unchecked")
	public static void addMainframeNodesToLegend(LegendPanel legend, int uiStyle, boolean onlyCallgraphTypes,
			Set nodeTypes) {
		List<IGraphNodeLegendInfo> types = new ArrayList<IGraphNodeLegendInfo>();
		for (Object type : nodeTypes) {
			if (!onlyCallgraphTypes || type instanceof CallgraphNodeLegendInfo) {
				types.add((IGraphNodeLegendInfo) type);
			}
		}
		Collections.sort(types, new Comparator<IGraphNodeLegendInfo>() {
			@Override
			public int compare(IGraphNodeLegendInfo t1, IGraphNodeLegendInfo t2) {
				return t1.getLegendLabel().compareTo(t2.getLegendLabel());
			}
		});
		for (IGraphNodeLegendInfo type : types) {
			legend.placeLegendEntry(type.getNodeTypeClass(), uiStyle == 2 ? type.getLegendImagePath() : type.getColorboxImagePath(),
					type.getLegendLabel());
		}
	}

	/**
	 * Runs the work on a connection to the project's repository, under a shared project lock.
	 *
	 * @return OK, or an error status when the project can't be reached or the work failed
	 */
	public static IStatus collectDataFromBridge(IProgressMonitor monitor, String projectName, IMFRunnable runnable) {
		IMFConnectionService service = ServiceUtils.getService(IMFConnectionService.class);
		if (service == null) {
			return new Status(IStatus.ERROR, Activator.PLUGIN_ID, "no project connection service"); //$NON-NLS-1$
		}
		try {
			IMFProjectHandler handler = service.getProjectHandler(projectName);
			handler.executeWithLock(handler, runnable, LockType.Shared, monitor);
			return Status.OK_STATUS;
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			return new Status(IStatus.CANCEL, Activator.PLUGIN_ID, e.getMessage(), e);
		} catch (Exception e) {
			L.error("cannot collect data of project {}", projectName, e); //$NON-NLS-1$
			return new Status(IStatus.ERROR, Activator.PLUGIN_ID, String.valueOf(e.getMessage()), e);
		}
	}
	/**
	 * Opens each source in the editor of its program type and selects the text; may be called
	 * from any thread.
	 */
	public static void openEditor(Set<TextSelectionInFile> selections, final String project) {
		if (selections == null) {
			return;
		}
		for (final TextSelectionInFile selection : selections) {
			Integer[] positions = selection.getPositionInfos();
			final int[] bounds = new int[positions == null ? 0 : positions.length];
			for (int i = 0; i < bounds.length; i++) {
				bounds[i] = positions[i] == null ? 0 : positions[i];
			}
			final String editorId = com.ez.mainframe.gui.utils.Utils.getEditorId(selection.getProgramTypeId());
			Display.getDefault().asyncExec(() -> com.ez.mainframe.gui.utils.Utils.openEditor(selection.getFileName(),
					bounds, editorId, project));
		}
	}
}
