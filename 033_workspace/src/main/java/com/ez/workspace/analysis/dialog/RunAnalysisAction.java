/*
 * Builds the inputs for the analysis dialog and opens it. selectionChanged keeps the selected
 * resources that belong to an EZ project model, along with their projects. run makes one
 * source-project input for each mainframe project of the projects service and adds an input for
 * each kept resource that has one. It then hands the list, a tree content provider and the kept
 * projects to SelectAnalysisDialog. The nested provider expands a source project into its programs
 * by querying its repository under a shared lock, and gives a COBOL program with a path and start
 * row a single source-selection child.
 */
package com.ez.workspace.analysis.dialog;

import com.ez.analysis.base.projects.service.IProjectsService;
import com.ez.ezsource.connection.LockType;
import com.ez.internal.analysis.config.context.NavigatorContext;
import com.ez.internal.analysis.config.inputs.EZCobolSrcSelectionType;
import com.ez.internal.analysis.config.inputs.EZJavaProject;
import com.ez.internal.analysis.config.inputs.EZObjectType;
import com.ez.internal.analysis.config.inputs.EZProjectInputType;
import com.ez.internal.analysis.config.inputs.EZSourceProjectInputType;
import com.ez.internal.id.EZEntityID;
import com.ez.internal.model.EZProxyIDSg;
import com.ez.internal.utils.ServiceUtils;
import com.ez.java.compiler.builder.JavaNature;
import com.ez.mainframe.generator.EZObjectTypeGeneratorForMainframe;
import com.ez.mainframe.model.ProjectInfo;
import com.ez.mainframe.projects.info.IMFConnectionService;
import com.ez.mainframe.projects.info.IMFProjectHandler;
import com.ez.workspace.model.EZWorkspace;
import com.ez.workspace.model.segments.EZCobolSrcSelectionSg;
import com.ez.workspace.model.segments.EZSourceProgramIDSg;
import com.ez.workspace.model.segments.EZSourceProjectIDSg;
import com.ez.workspace.ui.internal.Messages;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Run Analysis (EZ menu and EZ Navigator popup): opens {@link SelectAnalysisDialog} on the
 * mainframe projects of the bridge and the selected EZ projects and files. A mainframe project
 * holds its programs, a COBOL program its source lines; the dialog runs the analyses chosen for
 * them.
 */
public class RunAnalysisAction implements IWorkbenchWindowActionDelegate, IViewActionDelegate {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Acme Software\n5737-B16\n\ufffd\ufffd Copyright Acme Software 2003, 2018.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Acme Software.\n\n"; //$NON-NLS-1$

	private static final Logger L = LoggerFactory.getLogger(RunAnalysisAction.class);

	/** The programs of a project with their sources: id, name, type, path, first and last line. */
	private static final String PROGRAMS_QUERY = "SELECT P.ProgramID, PA.AliasName, P.ProgramTypeID, A.PathStr," //$NON-NLS-1$
			+ " B.StartRow, B.EndRow FROM Programs P" //$NON-NLS-1$
			+ " INNER JOIN ProgramAliases PA ON P.ProgramID = PA.ProgramId AND PA.AliasType = 0" //$NON-NLS-1$
			+ " LEFT JOIN Occurrences B ON P.OccurID = B.OccurID LEFT JOIN Paths A ON B.PathID = A.PathID" //$NON-NLS-1$
			+ " ORDER BY PA.AliasName"; //$NON-NLS-1$

	/**
	 * Set by whichever init the workbench calls; run uses the view's shell first, then the
	 * window's, then the active shell.
	 */
	private IWorkbenchWindow window;

	private IViewPart view;

	/**
	 * Projects of the kept resources, in selection order and without duplicates, so selecting a
	 * project and one of its files lists that project once.
	 */
	private final Set<Object> projects = new LinkedHashSet<Object>();

	/** The selected EZ projects and files, whose inputs are made when the dialog opens. */
	private final List<IResource> resources = new ArrayList<IResource>();

	@Override
	public void init(IWorkbenchWindow window) {
		this.window = window;
	}

	@Override
	public void init(IViewPart view) {
		this.view = view;
	}

	@Override
	public void selectionChanged(IAction action, ISelection selection) {
		// Both collections are rebuilt on every selection change, so run only sees the latest
		// selection; a selection that is not structured leaves them empty.
		projects.clear();
		resources.clear();
		if (selection instanceof IStructuredSelection) {
			for (Object o : ((IStructuredSelection) selection).toList()) {
				// A resource counts only when the EZ workspace has a project model for it; any
				// other is dropped silently.
				if (o instanceof IResource && EZWorkspace.getInstance().getPrjModel((IResource) o) != null) {
					projects.add(((IResource) o).getProject());
					resources.add((IResource) o);
				}
			}
		}
	}

	/**
	 * @return the input of an EZ project or file as the navigator's actions make it: a Java
	 *         project as the Cross Applications Call Graph's, another project and a file as the
	 *         Annotations Report's; null for another resource or a file that takes no annotations
	 */
	private static EZObjectType input(IResource res) {
		EZWorkspace wk = EZWorkspace.getInstance();
		if (res instanceof IProject) {
			// The Java nature decides the input class; a project whose nature cannot be read is
			// treated as non-Java (see isJava).
			EZObjectType input = isJava((IProject) res) ? new EZJavaProject() : new EZProjectInputType();
			return input(input, wk.getProjID((IProject) res), res.getName());
		}
		if (res instanceof IFile) {
			EZEntityID id = wk.getModelEntityID((IFile) res);
			// The file's input type comes from its proxy; a null type leaves the file out of the
			// dialog.
			EZObjectType input = id.getSegment(EZProxyIDSg.class).getProxy().getInputType4Annotations();
			return input == null ? null : input(input, id, res.getName());
		}
		// Folders and any other resource kinds give no input.
		return null;
	}

	private static boolean isJava(IProject prj) {
		try {
			return prj.hasNature(JavaNature.NATURE_ID);
		} catch (CoreException e) {
			// The error is logged and false is returned, so run still gets a plain project input
			// for this project.
			L.error("project {} cannot be read", prj.getName(), e); //$NON-NLS-1$
			return false;
		}
	}

	@Override
	public void run(IAction action) {
		List<Object> selection = new ArrayList<Object>();
		IProjectsService service = ServiceUtils.getService(IProjectsService.class);
		// Without the projects service no mainframe projects are listed, and only the selected EZ
		// resources appear.
		if (service != null) {
			for (ProjectInfo pi : service.getProjects()) {
				// Each mainframe project gets a fresh ID holding only its source-project segment;
				// programs() later reads the ProjectInfo back from this segment.
				EZEntityID id = new EZEntityID();
				id.addSegment(new EZSourceProjectIDSg(pi));
				selection.add(input(new EZSourceProjectInputType(), id, pi.getName()));
			}
		}
		// Resources were only collected in selectionChanged; their inputs are made here, when the
		// dialog opens.
		for (IResource res : resources) {
			EZObjectType input = input(res);
			if (input != null) {
				selection.add(input);
			}
		}
		Shell shell = view != null ? view.getSite().getShell()
				: window != null ? window.getShell() : Display.getDefault().getActiveShell();
		SelectAnalysisDialog dialog = new SelectAnalysisDialog(shell);
		dialog.setSelection(selection);
		dialog.setSelectionContentProvider(new InputsContentProvider());
		dialog.setSelectionLabelProvider(new LabelProvider() {
			@Override
			public String getText(Object element) {
				// The cast holds because every element the provider returns, at the top level or
				// as a child, is an EZObjectType built through input(...).
				return ((EZObjectType) element).getName();
			}
		});
		// A copy is passed, so later selection changes do not alter the set the dialog holds.
		dialog.setSelectionProjects(new LinkedHashSet<Object>(projects));
		dialog.open();
	}

	/**
	 * Fills in the fields every input needs and returns the same object, so calls can be nested;
	 * every input gets the navigator context.
	 */
	private static EZObjectType input(EZObjectType input, EZEntityID id, String name) {
		input.setEntID(id);
		input.setName(name);
		input.setContext(NavigatorContext.class);
		return input;
	}

	@Override
	public void dispose() {
		window = null;
		view = null;
	}

	/**
	 * The inputs as a tree: a mainframe project holds its programs (read from its repository once),
	 * a COBOL program with a source the lines of its source.
	 */
	private static class InputsContentProvider implements ITreeContentProvider {

		/**
		 * Children per element. It holds a project's programs after the project is first expanded,
		 * and a COBOL program's source child, stored while its project's programs are built.
		 */
		private final Map<Object, Object[]> children = new HashMap<Object, Object[]>();

		@Override
		public Object[] getElements(Object input) {
			// The input is the List built by run.
			return ((List<?>) input).toArray();
		}

		@Override
		public Object[] getChildren(Object parent) {
			Object[] ret = children.get(parent);
			if (ret == null) {
				// Only source projects compute children. Any other uncached element gets an empty
				// array, which is cached too, so each element is looked up only once.
				ret = parent instanceof EZSourceProjectInputType ? programs((EZSourceProjectInputType) parent)
						: new Object[0];
				children.put(parent, ret);
			}
			return ret;
		}

		@Override
		public Object getParent(Object element) {
			return null;
		}

		@Override
		public boolean hasChildren(Object element) {
			// A source project reports children before they are read, so the viewer shows an
			// expander without querying; a program has children only after its project has been
			// expanded and has cached the program's source.
			return element instanceof EZSourceProjectInputType || children.containsKey(element);
		}

		private Object[] programs(EZSourceProjectInputType project) {
			final ProjectInfo pi = project.getEntID().getSegment(EZSourceProjectIDSg.class).getProjectInfo();
			final List<String[]> rows = new ArrayList<String[]>();
			IMFConnectionService service = ServiceUtils.getService(IMFConnectionService.class);
			try {
				IMFProjectHandler ph = service.getProjectHandler(pi.getName());
				// The query runs inside the handler's shared lock; rows go into a final list
				// because the lambda cannot assign a local variable.
				ph.executeWithLock(ph, (conn, monitor) -> {
					String[][] found = conn.executeSQL(PROGRAMS_QUERY);
					if (found != null) {
						rows.addAll(Arrays.asList(found));
					}
				}, LockType.Shared, new NullProgressMonitor());
			} catch (Exception e) {
				// Any exception while reading is logged, and the rows gathered so far, possibly
				// none, are used.
				L.error("cannot read the programs of project {}", pi.getName(), e); //$NON-NLS-1$
			}
			List<Object> programs = new ArrayList<Object>();
			for (String[] row : rows) {
				// Columns follow PROGRAMS_QUERY: 0 id, 1 alias name, 2 type id, 3 path, 4 start
				// row, 5 end row. Path and rows come from left joins and may be null.
				Integer typeId = Integer.valueOf(row[2]);
				EZEntityID id = new EZEntityID();
				id.addSegment(new EZSourceProjectIDSg(pi));
				// The flag passed to the segment is whether the row has a path.
				EZSourceProgramIDSg prgSg = new EZSourceProgramIDSg(row[1], Integer.valueOf(row[0]), typeId, row[3] != null);
				prgSg.setPath(row[3]);
				id.addSegment(prgSg);
				// The input class is chosen from the program type id by the mainframe generator.
				EZObjectType program = input(EZObjectTypeGeneratorForMainframe.getInstanceGenerator().createInstance(typeId),
						id, row[1]);
				programs.add(program);
				// type 1: COBOL
				if (typeId.intValue() == 1 && row[3] != null && row[4] != null) {
					children.put(program, new Object[] { source(pi, row[3], Integer.valueOf(row[4]),
							Integer.valueOf(row[5] != null ? row[5] : row[4])) });
				}
			}
			return programs.toArray();
		}

		/** The lines of a source, with their text when the file can be read on this machine, else none. */
		private static EZCobolSrcSelectionType source(ProjectInfo pi, String path, Integer start, Integer end) {
			// The text stays empty when the file cannot be read, and the selection is still made
			// with its path and rows.
			String text = ""; //$NON-NLS-1$
			try {
				List<String> lines = Files.readAllLines(Paths.get(path));
				// Rows are 1-based and inclusive: start 10 and end 12 take list indices 9 to 11
				// through subList(9, 12). Both bounds are clipped to the file's length, so a range
				// past the end gives fewer or no lines.
				text = String.join("\n", lines.subList(Math.min(start - 1, lines.size()), Math.min(end, lines.size()))); //$NON-NLS-1$
			} catch (IOException | RuntimeException e) {
				L.info("source {} cannot be read", path, e); //$NON-NLS-1$
			}
			EZEntityID id = new EZEntityID();
			id.addSegment(new EZSourceProjectIDSg(pi));
			id.addSegment(new EZCobolSrcSelectionSg(path, start, end, text));
			// The label comes from the message key source.label, filled with the file name, start
			// row and end row.
			return (EZCobolSrcSelectionType) input(new EZCobolSrcSelectionType(), id, Messages.getString(
					RunAnalysisAction.class, "source.label", new Object[] { Paths.get(path).getFileName(), start, end })); //$NON-NLS-1$
		}
	}
}
