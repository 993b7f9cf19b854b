/*
 * A text editor that cannot be edited and shows mainframe sources, with support for jumping to a
 * line or range and for opening the "expanded" copy of a source. createPartControl reads the
 * source path, project and expanded flags from the input, which is either IEditorMetadata or a
 * plain FileStoreEditorInput, into fields. It also registers CustomScrollLinesAction, which
 * gotoMarker and EZEditorUtil.jumpTo fetch to scroll and select. addViewExpandedSourceAction
 * relies on those fields, so it gives nothing useful until createPartControl has run.
 */
package com.ez.mainframe.editors;

import com.ez.mainframe.editors.internal.Messages;

import java.io.File;

import org.apache.commons.io.FilenameUtils;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.ITextViewerExtension5;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.editors.text.TextEditor;
import org.eclipse.ui.ide.FileStoreEditorInput;
import org.eclipse.ui.ide.IGotoMarker;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Main Editor class.
 * 
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public class EZEditor extends TextEditor {
	
	private static final Logger			L								= LoggerFactory.getLogger(EZEditor.class);
	
	public static final String			COPYRIGHT						= "\n\nLicensed Materials - Property of IBM\n5737-B16\n\ufffd\ufffd Copyright IBM Corp. 2003, 2019.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
	
	/*
	 * Public IDs for various editors
	 */
	public static final String			ECLIPSE_DEFAULT_TEXT_EDITOR_ID	= "org.eclipse.ui.DefaultTextEditor";
	public static final String			RDZ_DEFAULT_TEXT_EDITOR_ID		= "com.ibm.ftt.lpex.systemz.SystemzLpex";
	public static final String			EDITOR_ID						= "ezeditor.id";
	
	// Returned from getAdapter for IGotoMarker, so marker navigation goes through the custom
	// scroll action.
	private Object						fGotoMarkerAdapter				= new GotoMarkerAdapter();
	
	// Read once at class load: the expandedSrc.dir system property if set and non-empty, else
	// ".expanded". It is used both to build expanded paths and to detect an expanded file by its
	// parent folder name.
	public final static String			EXPANDED_SOURCE_FOLDER			= System.getProperty("expandedSrc.dir") != null
																					&& !System.getProperty("expandedSrc.dir").isEmpty() ? System.getProperty("expandedSrc.dir")
																							: ".expanded";
																							
	/**
	 * name of the action that is responsible for showing the expanded source
	 */
	private static final String			VIEW_EXPANDED_SOURCE_ACTION		= "View Expanded source action";
	
	protected ColorManager				colorManager;
	
	// Filled by createPartControl from the editor input; it stays null for inputs of neither
	// supported kind.
	protected String					sourcePath;
	protected String					project;
	protected boolean					isExpandedSource				= false;
	protected String					fileName						= null;
	private boolean						hasExpandedFile					= false;
	
	/**
	 * Constructor. Instantiates a ColorManager.
	 */
	public EZEditor() {
		colorManager = new ColorManager();
	}
	
	/**
	 * Overrides the <code>AbstractTextEditor</code> method to also register a custom action for jumping to a line in the text editor and to read
	 * the metadata of the editor input.
	 * 
	 * @see org.eclipse.ui.texteditor.AbstractTextEditor#createPartControl(org.eclipse.swt.widgets.Composite)
	 */
	public void createPartControl(Composite parent) {
		// Runs first so the source viewer and action registry exist before the scroll action is
		// registered and the input is read.
		super.createPartControl(parent);
		
		CustomScrollLinesAction action = new CustomScrollLinesAction();
		action.setActionDefinitionId(CustomScrollLinesAction.ACTION_ID);
		
		// Registered under ACTION_ID so gotoMarker and EZEditorUtil.jumpTo can look it up by that
		// id.
		setAction(CustomScrollLinesAction.ACTION_ID, action);
		
		IEditorInput edInput = getEditorInput();
		
		if (edInput instanceof IEditorMetadata) {
			IEditorMetadata meta = (IEditorMetadata) edInput;
			sourcePath = meta.getPath();
			project = meta.getProject();
			isExpandedSource = meta.isExpandedSource();
			hasExpandedFile = meta.hasExpandedFile();
			
		} else if (edInput instanceof FileStoreEditorInput) {
			sourcePath = ((FileStoreEditorInput) edInput).getURI().getPath();
			String name = EZEditor.getExpandedSourceName(edInput.getName(), sourcePath);
			// A changed name means the parent folder matched the expanded folder, so the file is
			// treated as an expanded source.
			if (!name.equals(edInput.getName())) {
				isExpandedSource = true;
			}
			setPartName(name);
		}
		// FilenameUtils.getName returns null for a null path, so fileName stays null when no path
		// was found.
		fileName = FilenameUtils.getName(sourcePath);
		L.trace("open file {} in editor {}", fileName, getEditorId());
	}
	
	@Override
	public boolean isEditable() {
		return false;
	}
	
	/**
	 * @see org.eclipse.ui.part.EditorPart#isSaveAsAllowed()
	 */
	public boolean isSaveAsAllowed() {
		return false;
	}
	
	@Override
	public boolean isEditorInputReadOnly() {
		return true;
	}
	
	/**
	 * An extension that will scroll to the specified line in the current view and select it.
	 */
	public class CustomScrollLinesAction extends Action {
		
		/**
		 * Identifier under which this action is registered.
		 */
		public static final String	ACTION_ID	= "CUSTOM_SCROLL_LINE_UP";
		private int					lineToJump;
		/**
		 * Layout is {startLine, startColumn, endLine, endColumn}; lines and columns count from 1,
		 * and only the first entry is required.
		 */
		private int[]				bounds;
		
		/**
		 * Sets the line to scroll to.
		 * 
		 * @param lineToJump
		 */
		public void setLineToJump(int lineToJump) {
			this.lineToJump = lineToJump;
		}
		
		/**
		 * Sets the line to scroll to and possibly marker bounds.
		 * 
		 * @param bounds
		 */
		public void setJumpTo(int[] bounds) {
			this.bounds = bounds;
			// Needs at least one element; the start line is taken from it.
			this.lineToJump = bounds[0];
		}
		
		/**
		 * Scrolls to the line to jump to and selects the target range
		 * 
		 * @see org.eclipse.jface.action.Action#run()
		 */
		public void run() {
			// Lines below 1 mean there is no target; gotoMarker defaults to 1, so it always
			// reaches the code below.
			if (lineToJump < 1) {
				return;
			}
			
			ISourceViewer fSourceViewer = getSourceViewer();
			
			try {
				ITextViewerExtension5 extension = null;
				
				int rOffset = 0;
				int rLength = 0;
				
				// rLength is the size of the visible window in characters: the model coverage when
				// the viewer supports it, else the span from the top visible line to the bottom
				// one.
				if (fSourceViewer instanceof ITextViewerExtension5) {
					extension = (ITextViewerExtension5) fSourceViewer;
					rLength = extension.getModelCoverage().getLength();
				} else {
					rOffset = fSourceViewer.getTopIndexStartOffset();
					rLength = fSourceViewer.getBottomIndexEndOffset() - rOffset;
				}
				
				// Document lines start at 0, hence the minus one.
				int start = fSourceViewer.getDocument().getLineOffset(lineToJump - 1);
				int length = fSourceViewer.getDocument().getLineLength(lineToJump - 1);
				
				if (bounds != null && bounds.length > 1) {
					int startColumn = bounds[1];
					// The start column shifts the start right and shortens the length so the
					// selection still ends at the line end: a line at offset 100 with length 80
					// and column 8 gives start 107 and length 73.
					start += (startColumn -1);
					length -= (startColumn -1);
					if (bounds.length > 2) {
						int startLine = bounds[0] -1;
						int endLine = bounds[2] -1;
						// if end line specified and different than start line
						if (endLine > 0 && endLine != startLine) {
							int endColumn;
							// if end column specified
							if (bounds.length > 3) {
								endColumn = bounds[3];
								// For a range over several lines, the length runs from start to
								// the beginning of the end line, plus endColumn: start 107,
								// end-line offset 300 and endColumn 5 give length 198.
								length = fSourceViewer.getDocument().getLineOffset(endLine) - start;
								length += endColumn;
							}
						}
					}
				}
				
				// Aims to put the target near the middle of the window: topOffset is the start
				// minus half the window, but no less than 0.
				int diff = start - rLength / 2;
				int topOffset = 0;
				if (diff >= 0) {
					topOffset = diff;
				}
				int topLine = lineToJump - 1;
				int lOff = topOffset;
				while (topLine > 0 && lOff >= topOffset) {
					topLine--;
					lOff = fSourceViewer.getDocument().getLineOffset(topLine);
				}
				if (diff >= 0) {
					topLine++;
				}
				
				fSourceViewer.setTopIndex(topLine);
				// and select the target range
				selectAndReveal(start, length);
				
			} catch (BadLocationException e) {
				L.error("error at selecting line", e);
			}
		}
	}
	
	// Skipped for expanded editors and for those with no path. The action is created once and
	// cached under its id, but its enabled state is refreshed from the input each time the menu is
	// built.
	protected void addViewExpandedSourceAction(IMenuManager menu) {
		if (sourcePath == null || isExpandedSource) {
			return;
		}
		String resPath = getExpandedFilePath();
		if (resPath == null) {
			return;
		} else {
			ViewExpandedSrcAction action = (ViewExpandedSrcAction) getAction(VIEW_EXPANDED_SOURCE_ACTION);
			if (action == null) {
				action = new ViewExpandedSrcAction(resPath, getEditorId());
				action.setInfo(project, fileName);
				setAction(VIEW_EXPANDED_SOURCE_ACTION, action);
			}
			IEditorInput edInput = getEditorInput();
			if (edInput instanceof IEditorMetadata) {
				IEditorMetadata meta = (IEditorMetadata) edInput;
				hasExpandedFile = meta.hasExpandedFile();
			}
			action.setEnabled(hasExpandedFile);
			addAction(menu, "additions", VIEW_EXPANDED_SOURCE_ACTION);
		}
		
	}
	
	// Builds parent/EXPANDED_SOURCE_FOLDER/fileName; with the default folder, "/u/src/A.cbl"
	// becomes "/u/src/.expanded/A.cbl" in OS form.
	private String getExpandedFilePath() {
		String ret = null;
		L.trace("sourcePath={}", sourcePath);
		L.trace("fileName={}", fileName);
		String parentPath = FilenameUtils.getFullPathNoEndSeparator(sourcePath);
		IPath file = new Path(parentPath).append(EXPANDED_SOURCE_FOLDER).append(File.separator).append(fileName);
		ret = file.toOSString();
		L.debug("expanded path={}", ret);
		return ret;
	}
	
	protected void setPartName(String partName) {
		super.setPartName(partName);
	}
	
	protected String getEditorId() {
		return EDITOR_ID;
	}
	
	// Titles the name through the localized message only when the path's parent folder equals
	// EXPANDED_SOURCE_FOLDER, ignoring case; "/u/src/.expanded/A.cbl" is titled and "/u/src/A.cbl"
	// keeps "A.cbl".
	public static String getExpandedSourceName(String name, String sourcePath) {
		String parentPath = FilenameUtils.getFullPathNoEndSeparator(sourcePath);
		String parentName = FilenameUtils.getName(parentPath);
		if (EXPANDED_SOURCE_FOLDER.equalsIgnoreCase(parentName)) {
			name = Messages.getString(EZEditor.class, "expanded.source.in.editor.title", new String[] { name });
		}
		return name;
	}
	
	@Override
	public Object getAdapter(Class adapter) {
		
		if (IGotoMarker.class.equals(adapter)) {
			return fGotoMarkerAdapter;
		}
		return super.getAdapter(adapter);
	}
	
	/*
	 * An implementation for <code>IGotoMarker</code>
	 */
	private class GotoMarkerAdapter implements IGotoMarker {
		
		/*
		 * @see org.eclipse.ui.texteditor.IGotoMarker#gotoMarker(org.eclipse.core.resources.IMarker)
		 */
		public void gotoMarker(IMarker marker) {
			int candidateLineNumber = marker.getAttribute(IMarker.LINE_NUMBER, 1);
			
			Action scrollAction = (Action) getAction(CustomScrollLinesAction.ACTION_ID);
			((CustomScrollLinesAction) scrollAction).setJumpTo(new int[] { candidateLineNumber });
			scrollAction.run();
		}
	}
	
	
}
