/*
 * Builds the search panel and runs each search off the display thread. Pressing Search snapshots
 * the controls into a Query, cancels the previous job, and clears the tree, the summary and the
 * found paths. It then schedules a job that asks the ISearchService once per project in the
 * descriptor's state. The service calls a handler from the job's thread. The handler posts every
 * change to the display thread and drops it once a newer search has replaced it in searchHandler.
 * Found file paths are collected so the next search can be limited to them.
 */
package com.ez.analysis.mainframe.search.project;

import com.ez.analysis.mainframe.search.internal.Messages;
import com.ez.analysis.mainframe.search.srv.IQueryDescriptor;
import com.ez.analysis.mainframe.search.srv.IResultHandler;
import com.ez.analysis.mainframe.search.srv.ISearchService;
import com.ez.analysisbrowser.actions.IAction;
import com.ez.analysisbrowser.actions.IActionManager;
import com.ez.analysisbrowser.actions.IResultViewer;
import com.ez.internal.utils.ServiceUtils;
import com.ez.mainframe.model.ProjectInfo;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

/**
 * The result viewer of the search in the files of projects: the text and file name pattern to
 * search for with their options, and the files found in the projects of the step, each with its
 * lines.
 */
public class MainframeSearchViewer implements IResultViewer {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5737-B16\n\ufffd\ufffd Copyright IBM Corp. 2003, 2019.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	private final MainframeSearchDescriptor descriptor;

	private Text content;

	private Text files;

	private Button caseSensitive;

	private Button regex;

	private Button inComment;

	/**
	 * When checked, the next query carries the paths found by the last search, held in found.
	 */
	private Button previous;

	private Label summary;

	private Tree results;

	/** The files found by the last search. */
	private final Set<String> found = new LinkedHashSet<String>();

	/** The job of the last search. */
	private Job searchJob;

	/** The handler of the last search. */
	private volatile IResultHandler searchHandler;

	public MainframeSearchViewer(MainframeSearchDescriptor descriptor) {
		this.descriptor = descriptor;
	}

	@Override
	public Composite create(Composite parent, IAction action, IActionManager manager) {
		Composite panel = new Composite(parent, SWT.NONE);
		// Four columns: each text row is a label plus a field spanning three, the four checkboxes
		// fill one row, the Search button and the three-column summary share the next, and the
		// tree spans all four.
		panel.setLayout(new GridLayout(4, false));
		content = text(panel, "content.label"); //$NON-NLS-1$
		files = text(panel, "files.label"); //$NON-NLS-1$
		// "*" is the default file pattern, handed to the service as getFileRegex.
		files.setText("*"); //$NON-NLS-1$
		caseSensitive = check(panel, "case.button"); //$NON-NLS-1$
		regex = check(panel, "regex.button"); //$NON-NLS-1$
		inComment = check(panel, "comment.button"); //$NON-NLS-1$
		previous = check(panel, "previous.button"); //$NON-NLS-1$
		Button search = new Button(panel, SWT.PUSH);
		search.setText(Messages.getString(MainframeSearchViewer.class, "search.button")); //$NON-NLS-1$
		// SWT runs the listener on the display thread, which is why search() can read the widgets
		// directly.
		search.addListener(SWT.Selection, e -> search());
		summary = new Label(panel, SWT.NONE);
		summary.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1));
		results = new Tree(panel, SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
		results.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 4, 1));
		return panel;
	}

	private Text text(Composite panel, String key) {
		new Label(panel, SWT.NONE).setText(Messages.getString(MainframeSearchViewer.class, key));
		Text text = new Text(panel, SWT.BORDER);
		text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1));
		return text;
	}

	private Button check(Composite panel, String key) {
		Button button = new Button(panel, SWT.CHECK);
		button.setText(Messages.getString(MainframeSearchViewer.class, key));
		return button;
	}

	/**
	 * Searches each project of the step for the query of the controls, in a job; the results
	 * replace those of the last search.
	 */
	@SuppressWarnings("unchecked")
	private void search() {
		// found is copied before it is cleared below; without the copy the query's previous paths
		// would be emptied along with it.
		final IQueryDescriptor query = new Query(content.getText(), files.getText(), inComment.getSelection(),
				caseSensitive.getSelection(), regex.getSelection(), previous.getSelection(),
				new LinkedHashSet<String>(found));
		final List<ProjectInfo> projects = (List<ProjectInfo>) descriptor.getState().getData().get("PROJECT_LIST"); //$NON-NLS-1$
		// cancel only asks the old job to stop, so its callbacks may still arrive; the
		// searchHandler check in show and onSummary discards them.
		if (searchJob != null) {
			searchJob.cancel();
		}
		results.removeAll();
		summary.setText(""); //$NON-NLS-1$
		found.clear();
		// The handler adds up the per-project summaries. For example, project A reporting 2 files
		// and 3 occurrences, then B reporting 1 and 1, shows 3 files and 4 occurrences.
		final IResultHandler handler = new IResultHandler() {
			private int totalFiles;
			private int totalOccurrences;

			@Override
			public void onError(final String message) {
				show(message, this);
			}

			@Override
			public void onResult(final Object result) {
				show(result, this);
			}

			@Override
			public void onSummary(final int fileCount, final int occurrences) {
				results.getDisplay().asyncExec(() -> {
					// The totals change only inside this display-thread runnable, so they need no
					// locking; a stale handler leaves the summary alone.
					if (!summary.isDisposed() && searchHandler == this) {
						totalFiles += fileCount;
						totalOccurrences += occurrences;
						summary.setText(Messages.getString(MainframeSearchViewer.class, "summary.text", //$NON-NLS-1$
								new Object[] { totalFiles, totalOccurrences }));
					}
				});
			}
		};
		// The handler is published before the job is scheduled, so its first callback already
		// passes the identity check.
		searchHandler = handler;
		Job job = new Job(Messages.getString(MainframeSearchViewer.class, "search.job")) { //$NON-NLS-1$
			@Override
			protected IStatus run(IProgressMonitor monitor) {
				ISearchService service = ServiceUtils.getService(ISearchService.class);
				for (ProjectInfo project : projects) {
					// Cancellation is checked only between projects; a running doQuery gets the
					// monitor itself.
					if (monitor.isCanceled()) {
						return Status.CANCEL_STATUS;
					}
					service.doQuery(project.getName(), query, handler, monitor);
				}
				return Status.OK_STATUS;
			}
		};
		// A user job is one the user started, so the workbench shows its progress.
		job.setUser(true);
		searchJob = job;
		job.schedule();
	}

	/** Adds a result of the search of the handler, unless a later search started. */
	private void show(final Object result, final IResultHandler handler) {
		// asyncExec puts the tree update on the display thread, and a disposed tree or a replaced
		// handler ends it at once.
		results.getDisplay().asyncExec(() -> {
			if (results.isDisposed() || searchHandler != handler) {
				return;
			}
			TreeItem item = new TreeItem(results, SWT.NONE);
			// A file item shows its path and count, with one child per occurrence; lines and texts
			// are read as parallel lists by index, for example "12: MOVE A TO B".
			if (result instanceof SearchItem && ((SearchItem) result).getPath() != null) {
				SearchItem file = (SearchItem) result;
				// The LinkedHashSet keeps the arrival order and holds a path only once, even if
				// two results give the same path.
				found.add(file.getPath());
				item.setText(file.getPath() + " (" + file.getOcc() + ")"); //$NON-NLS-1$ //$NON-NLS-2$
				for (int i = 0; i < file.getLines().size(); i++) {
					new TreeItem(item, SWT.NONE).setText(file.getLines().get(i) + ": " + file.getTexts().get(i)); //$NON-NLS-1$
				}
				item.setExpanded(true);
			} else {
				// An error item shows its error text; any other object, such as a plain message,
				// shows as String.valueOf, for example "No results".
				item.setText(result instanceof SearchItem ? ((SearchItem) result).getError() : String.valueOf(result));
			}
		});
	}

	/** The query as the controls gave it when the search started. */
	private static class Query implements IQueryDescriptor {

		private final String contentRegex;
		private final String fileRegex;
		private final boolean comment;
		private final boolean caseSensitive;
		private final boolean regularExpression;
		private final boolean previous;
		private final Set<String> previousPaths;

		Query(String contentRegex, String fileRegex, boolean comment, boolean caseSensitive, boolean regularExpression,
				boolean previous, Set<String> previousPaths) {
			this.contentRegex = contentRegex;
			this.fileRegex = fileRegex;
			this.comment = comment;
			this.caseSensitive = caseSensitive;
			this.regularExpression = regularExpression;
			this.previous = previous;
			this.previousPaths = previousPaths;
		}

		public String getFileRegex() {
			return fileRegex;
		}

		public String getContentRegex() {
			return contentRegex;
		}

		public boolean inComment() {
			return comment;
		}

		public boolean isCaseSensitive() {
			return caseSensitive;
		}

		public boolean isRegularExpression() {
			return regularExpression;
		}

		public boolean isPrevious() {
			return previous;
		}

		public Set<String> getPreviousPaths() {
			return previousPaths;
		}

		/**
		 * This query gives no map of file types.
		 */
		public Map<Integer, Boolean> getEnabledFileTypes() {
			return null;
		}
	}
}
