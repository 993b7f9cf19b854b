/*
 * Shows code coverage output as an Eclipse tree view, with a toolbar and a context menu that work
 * on files under CodeCoverageTags.DATASET_FOLDER_NAME. createPartControl builds the toolbar first,
 * then the tree viewer, whose anonymous content provider reads categories from an
 * OutputTreeDataProvider set as input, and last the context menu. The menu is rebuilt each time it
 * opens, from the first selected element: a compilation unit gets View and View Statistics
 * actions, and a category gets an action that opens the report wizard. Both unit actions first
 * call OutputManager.saveProgramSource(id, name) and then read DATASET_FOLDER_NAME + name +
 * ".txt". The View action copies part of that file into an editor and colours its lines; the
 * statistics action opens a copy of it in a StatSourceDialog.
 */
package com.ibm.pdtools.dtcc.ui.views;

import com.ibm.pdtools.common.ui.OpenURL;
import com.ibm.pdtools.common.util.FileUtil;
import com.ibm.pdtools.common.util.SystemUtility;
import com.ibm.pdtools.common.util.messages.DTCommonMessages;
import com.ibm.pdtools.dtcc.Activator;
import com.ibm.pdtools.dtcc.controller.conn.CommonServerControlException;
import com.ibm.pdtools.dtcc.controller.pdf.PDFTransformException;
import com.ibm.pdtools.dtcc.controller.pdf.XMLFileManager;
import com.ibm.pdtools.dtcc.model.codecoverage.CodeCoverageTags;
import com.ibm.pdtools.dtcc.model.codecoverage.ImageManager;
import com.ibm.pdtools.dtcc.model.output.CompilationUnitTree;
import com.ibm.pdtools.dtcc.model.output.OutputManager;
import com.ibm.pdtools.dtcc.model.output.OutputTreeCategory;
import com.ibm.pdtools.dtcc.model.output.OutputTreeDataProvider;
import com.ibm.pdtools.dtcc.pdf.transform.CodeCoveragePDFTransformer;
import com.ibm.pdtools.dtcc.ui.actions.UIManager;
import com.ibm.pdtools.dtcc.ui.dialogs.StatSourceDialog;
import com.ibm.pdtools.dtcc.util.messages.DTCCUIMessages;

import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.apache.commons.io.Charsets;
import org.apache.commons.io.FileUtils;
import org.eclipse.core.filesystem.EFS;
import org.eclipse.core.filesystem.IFileStore;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.ide.FileStoreEditorInput;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.part.ViewPart;
import org.eclipse.ui.texteditor.ITextEditor;
import org.xml.sax.SAXException;

/**
 * Eclipse view part whose widgets exist only after the workbench calls createPartControl; before
 * that, the shell and tree viewer fields are null.
 */
public class OutputTreeView extends ViewPart {

	public static final String COPY_RIGHT = " Licensed Materials - Property of IBM 5655-W70: Debug Tool for z/OS Copyright IBM Corp. 2009, 2014 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$

	public static final String ID = "com.ibm.pdtools.dtcc.ui.views.OutputTreeView"; //$NON-NLS-1$

	/**
	 * Package-visible and assigned through setTreeViewer in createPartControl; the menu code reads
	 * this field directly, so it must be set before doContextMenuAction runs.
	 */
	TreeViewer treeViewer;

	/**
	 * The three action fields are replaced each time the context menu opens, so they hold only the
	 * actions built for the latest selection.
	 */
	private Action viewAction;

	private Action viewStatAction;

	private Action goBackAction;

	/**
	 * Built with Display.getCurrent() when the view is constructed, so the view must be created on
	 * the UI thread; it is disposed in dispose().
	 */
	private final FormToolkit toolkit = new FormToolkit(Display.getCurrent());

	private Shell shell;

	public Shell getShell() {
		return shell;
	}

	public OutputTreeView() {
		super();
	}


	/**
	 * This is a callback that will allow us to create the viewer and initialize
	 * it.
	 */
	public void createPartControl(Composite parent) {
		// A single column with zero spacing and margins stacks the toolbar and the tree edge to
		// edge, in the order they are created.
		GridLayout gl_parent = new GridLayout(1, false);
		gl_parent.verticalSpacing = 0;
		gl_parent.horizontalSpacing = 0;
		gl_parent.marginHeight = 0;
		gl_parent.marginWidth = 0;
		parent.setLayout(gl_parent);
		
		shell = parent.getShell();

		ToolBar toolBar = new ToolBar(parent, SWT.FLAT | SWT.RIGHT | SWT.WRAP);
		toolBar.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		toolkit.adapt(toolBar);
		toolkit.paintBordersFor(toolBar);

		ToolItem expandall = new ToolItem(toolBar, SWT.NONE);
		expandall.addSelectionListener(new SelectionAdapter() {
			/* (non-Javadoc)
			 * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent)
			 */
			@Override
			public void widgetSelected(SelectionEvent e) {
				getTreeViewer().expandAll();
			}
		});
		expandall.setImage(ImageManager.getExpandAllImage());
		expandall.setToolTipText(DTCommonMessages.EXPAND_ALL);

		ToolItem collapseall = new ToolItem(toolBar, SWT.NONE);
		collapseall.addSelectionListener(new SelectionAdapter() {
			/* (non-Javadoc)
			 * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent)
			 */
			@Override
			public void widgetSelected(SelectionEvent e) {
				getTreeViewer().collapseAll();
			}
		});
		collapseall.setImage(ImageManager.getCollapseAllImage());
		collapseall.setToolTipText(DTCommonMessages.COLLAPSE_ALL);

		new ToolItem(toolBar, SWT.SEPARATOR);

		// Copies DATASET_FOLDER_NAME + "output.xml" to the path chosen in a save dialog.
		ToolItem exportXML = new ToolItem(toolBar, SWT.NONE);
		exportXML.addSelectionListener(new SelectionAdapter() {
			/*
			 * (non-Javadoc)
			 * @see
			 * org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse
			 * .swt.events.SelectionEvent)
			 */
			@Override
			public void widgetSelected(SelectionEvent e) {

				FileDialog dialog = new FileDialog(Display.getCurrent().getActiveShell(), SWT.SAVE);
				dialog.setText(DTCCUIMessages.SPECIFY_DIRECTORY_NAME_EXPORT_TO);
				String fileName = null;
				// The path is formed by plain string concatenation, so any separator must already
				// end DATASET_FOLDER_NAME.
				String sourceFile = CodeCoverageTags.DATASET_FOLDER_NAME + "output.xml"; //$NON-NLS-1$

				// keep asking until the copy succeeds or the dialog is cancelled
				boolean done = false;
				// On an IOException the error is shown and the dialog opens again; only a
				// successful copy or a cancel, where open() returns null, ends the loop.
				while (!done) {
					fileName = dialog.open();
					if (fileName == null) {
						done = true;
					} else {
						try {
							FileUtils.copyFile(new File(sourceFile), new File(fileName));
							done = true;
						} catch (IOException e1) {
							SystemUtility.messagebox(DTCCUIMessages.ERROR, e1.getMessage());
							e1.printStackTrace();
						}
					}
				}
			}
		});
		exportXML.setImage(ImageManager.getExportXMLImage());
		exportXML.setToolTipText(DTCommonMessages.EXPORT_XML);

		ToolItem exportPDF = new ToolItem(toolBar, SWT.NONE);
		exportPDF.addSelectionListener(new SelectionAdapter() {
			/*
			 * (non-Javadoc)
			 * @see
			 * org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse
			 * .swt.events.SelectionEvent)
			 */
			@Override
			public void widgetSelected(SelectionEvent e) {
				try {
					// Two steps run in order: a report file is built from OUTPUT_XML_FILE, then
					// OUTPUT_PDF_XML_FILE is transformed into OUTPUT_PDF_FILE. Any exception from
					// either step shows a message and returns.
					XMLFileManager.getSingleton().buildPDFReportFile(new File(CodeCoverageTags.OUTPUT_XML_FILE));
					CodeCoveragePDFTransformer trans = new CodeCoveragePDFTransformer();
					trans.transform(new File(CodeCoverageTags.OUTPUT_PDF_XML_FILE), new File(CodeCoverageTags.OUTPUT_PDF_FILE));

				} catch (CommonServerControlException | ParserConfigurationException | IOException e1) {
					SystemUtility.messagebox(DTCCUIMessages.ERROR, e1.getMessage());
					e1.printStackTrace();
					return;
				} catch (PDFTransformException | TransformerException | SAXException e1) {
					SystemUtility.messagebox(DTCCUIMessages.ERROR, e1.getMessage());
					e1.printStackTrace();
					return;
				}

				// This runs only when the build and transform above succeeded.
				OpenURL.openURL(CodeCoverageTags.OUTPUT_PDF_FILE);
			}
		});
		exportPDF.setImage(ImageManager.getExportPDFImage());
		exportPDF.setToolTipText(DTCommonMessages.EXPORT_PDF);

		// Created after the toolbar, so the tree takes the second grid row, which grabs the extra
		// space through the layout data set below.
		setTreeViewer(new TreeViewer(parent, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL));
		
		ColumnViewerToolTipSupport.enableFor(getTreeViewer());
		
		// fix the tree column to give enough space for the text
		TreeColumn column = new TreeColumn(getTreeViewer().getTree(),SWT.NONE);
		column.setWidth(700);
		column.setText("Column1");
		
		// The content provider must be set before setInput, because setInput calls its
		// inputChanged, which stores the model that getElements reads.
		getTreeViewer().setContentProvider(getContentProvider());
		getTreeViewer().setLabelProvider(new OutputTreeLabelProvider());
		getTreeViewer().setInput(new OutputTreeDataProvider());
		getTreeViewer().getTree().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));

		toolkit.adapt(getTreeViewer().getTree());
		toolkit.paintBordersFor(getTreeViewer().getTree());

		doContextMenuAction();

	}

	/**
	 * Passing the focus request to the viewer's control.
	 */
	public void setFocus() {
		getTreeViewer().getControl().setFocus();
	}

	@Override
	public void dispose() {
		toolkit.dispose();
		super.dispose();
	}

	/**
	 * Returns a new provider for each call. Roots are the model's categories; only
	 * OutputTreeCategory elements have children, and all other elements are leaves.
	 */
	private static ITreeContentProvider getContentProvider() {
		return new ITreeContentProvider() {

			private OutputTreeDataProvider model;

			public Object[] getChildren(Object parentElement) {
				if (parentElement instanceof OutputTreeCategory) {
					OutputTreeCategory category = (OutputTreeCategory) parentElement;
					// Children are ordered as sub-categories, then outputs, then units. For
					// example, 2 sub-categories, 1 output and 3 units give 6 children, with the
					// units at indices 3 to 5.
					return concat(category.getCategories().toArray(), category.getOutputList().toArray(), category.getUnitList().toArray());
				}
				return null;
			}

			// Copies the three arrays back to back into one new array; lengths 2, 0 and 3 give a
			// 5-element array, and three empty arrays give an empty one.
			protected Object[] concat(Object[] object, Object[] object1, Object[] object2) {
				Object[] both = new Object[object.length + object1.length + object2.length];
				System.arraycopy(object, 0, both, 0, object.length);
				System.arraycopy(object1, 0, both, object.length, object1.length);
				System.arraycopy(object2, 0, both, object.length + object1.length, object2.length);
				return both;
			}

			public Object getParent(Object element) {
				return null;
			}

			// Answers true for every category, even an empty one, so an expand arrow shows, and
			// expanding it gets an empty array from getChildren.
			public boolean hasChildren(Object element) {
				if (element instanceof OutputTreeCategory) {
					return true;
				}
				return false;
			}

			// The inputElement argument is ignored; the categories come from the model stored by
			// inputChanged.
			public Object[] getElements(Object inputElement) {
				return model.getCategories().toArray();
			}

			public void dispose() {
				// nothing to do
			}

			public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
				// The cast requires the input to be an OutputTreeDataProvider; a null input leaves
				// model null, and getElements would then throw.
				model = (OutputTreeDataProvider) newInput;
			}
		};
	}

	/**
	 * Builds the tree's context menu from the current selection.
	 */
	private void doContextMenuAction() {
		MenuManager mgr = new MenuManager();
		// With remove-all-when-shown, the menu is emptied before each display, and the listener
		// below refills it for the current selection.
		mgr.setRemoveAllWhenShown(true);
		mgr.addMenuListener(new IMenuListener() {
			public void menuAboutToShow(IMenuManager manager) {
				IStructuredSelection selection = (IStructuredSelection) getTreeViewer().getSelection();
				if (!selection.isEmpty()) {
					// Only the first element of a multiple selection decides the menu; with an
					// empty selection the menu stays empty.
					Object obj = selection.getFirstElement();
					if (obj instanceof CompilationUnitTree) {
						CompilationUnitTree tree = (CompilationUnitTree) obj;
						String name = tree.getName();
						// The second comma-separated field of the unit's name is used as the
						// program name; for example, "A,PROG1,B" gives "PROG1".
						String[] nameStr = name.split(","); //$NON-NLS-1$
						name = nameStr[1];
						menuAction(mgr, name, tree.getId());
					}
					if (obj instanceof OutputTreeCategory) {
						categoryMenuAction(mgr);
					}
				}
			}
		});
		// The menu is attached to the tree's control, so this must run after the tree viewer has
		// been created.
		Menu menu = mgr.createContextMenu(treeViewer.getControl());
		treeViewer.getControl().setMenu(menu);
	}

	/**
	 * 
	 * @param mgr
	 */
	private void categoryMenuAction(MenuManager mgr) {
		// Opens the report-generation wizard through UIManager; this is the only entry a category
		// gets.
		goBackAction = new Action(DTCCUIMessages.GO_TO_SEL_CRITERIA) {
			@Override
			public void run() {
				UIManager.getSingleton().openGenerateReportFromOutPutWizard();
			}
		};
		goBackAction.setImageDescriptor(Activator.getImageDescriptor("icons/view.gif")); //$NON-NLS-1$
		mgr.add(goBackAction);

	}

	/**
	 * 
	 * @param mgr
	 * @param name
	 * @param id
	 */
	private void menuAction(MenuManager mgr, final String name, final String id) {
		// Calls saveProgramSource(id, name), reads name.txt, writes a shortened copy to
		// nameSource.txt, opens that copy in the default text editor, and then colours its lines.
		viewAction = new Action(DTCCUIMessages.VIEW) {
			@Override
			public void run() {
				try {
					OutputManager.getSingleton().saveProgramSource(id, name);
					File file = new File(CodeCoverageTags.DATASET_FOLDER_NAME + name + ".txt"); //$NON-NLS-1$
					File sourceFile = new File(CodeCoverageTags.DATASET_FOLDER_NAME + name + "Source.txt"); //$NON-NLS-1$
					List<String> fileLines = FileUtils.readLines(file, Charsets.UTF_8);
					StringBuffer sb = new StringBuffer(""); //$NON-NLS-1$
					String lineBreak = System.getProperty("line.separator"); //$NON-NLS-1$
					// Lines are copied up to, but not including, the first line that contains
					// TOTSTMTS. For example, lines a, b, "TOTSTMTS 5", c give a and b; with no
					// such line, the whole file is copied.
					for (String line : fileLines) {
						if (line.contains("TOTSTMTS")) { //$NON-NLS-1$
							break;
						}
						sb.append(line + lineBreak);
					}
					FileUtils.writeStringToFile(sourceFile, sb.toString());
					// The file is opened as a local file store, not as a workspace resource, so it
					// needs no project.
					IFileStore fileOnLocalDisk = EFS.getLocalFileSystem().getStore(sourceFile.toURI());
					FileStoreEditorInput editorInput = new FileStoreEditorInput(fileOnLocalDisk);
					IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
					ITextEditor editor;
					editor = (ITextEditor) IDE.openEditor(page, editorInput, "org.eclipse.ui.DefaultTextEditor"); //$NON-NLS-1$
					// Colouring happens only when the editor is editable and its control adapter
					// is a StyledText; otherwise the file opens without highlights.
					if (editor.isEditable()) {
						Object adapter = editor.getAdapter(Control.class);
						if (adapter instanceof Control) {
							Control control = (Control) adapter;
							if (control instanceof StyledText) {
								StyledText styledText = (StyledText) control;
								Color red = Display.getCurrent().getSystemColor(SWT.COLOR_RED);
								Color green = Display.getCurrent().getSystemColor(SWT.COLOR_GREEN);
								StyleRange styleRange = new StyleRange();
								IDocument document = editor.getDocumentProvider().getDocument(editor.getEditorInput());
								if (document != null) {
									String text = document.get();
									// Index i of the split text is used as document line i for
									// getLineOffset. A line containing ">" gets a green background
									// and one containing "<" gets red; a line with both ends up
									// red, because the second style range replaces the first.
									String[] lines = text.split(lineBreak);
									for (int i = 0; i < lines.length; i++) {
										if (lines[i].contains(">")) { //$NON-NLS-1$
											int lineOffset = document.getLineOffset(i);
											styleRange = new StyleRange();
											styleRange.start = lineOffset;
											styleRange.length = lines[i].length();
											styleRange.background = green;
											styledText.setStyleRange(styleRange);
										}
										if (lines[i].contains("<")) { //$NON-NLS-1$
											int lineOffset = document.getLineOffset(i);
											styleRange = new StyleRange();
											styleRange.start = lineOffset;
											styleRange.length = lines[i].length();
											styleRange.background = red;
											styledText.setStyleRange(styleRange);
										}
									}
								}
							}
						}

					}

				} catch (TransformerException | CommonServerControlException | IOException | PartInitException e) {
					SystemUtility.messagebox(DTCCUIMessages.ERROR, e.getMessage());
					e.printStackTrace();
				} catch (BadLocationException | ParserConfigurationException | SAXException e) {
					SystemUtility.messagebox(DTCCUIMessages.ERROR, e.getMessage());
					e.printStackTrace();
				}
			}
		};
		viewAction.setImageDescriptor(Activator.getImageDescriptor("icons/view.gif")); //$NON-NLS-1$
		mgr.add(viewAction);

		// Produces the same listing as View, then opens a StatSourceDialog on a copy of it named
		// statistics.txt in the dataset folder.
		viewStatAction = new Action(DTCCUIMessages.VIEW_STAT) {
			@Override
			public void run() {
				try {
					// A failure here is reported and the copy and dialog below are skipped.
					OutputManager.getSingleton().saveProgramSource(id, name);
				} catch (TransformerException | CommonServerControlException | IOException | ParserConfigurationException | SAXException e1) {
					SystemUtility.messagebox(DTCCUIMessages.ERROR, e1.getMessage());
					e1.printStackTrace();
					return;
				}
				File  file = new File(CodeCoverageTags.DATASET_FOLDER_NAME + name + ".txt"); //$NON-NLS-1$
				File  tempFile = new File(CodeCoverageTags.DATASET_FOLDER_NAME + "statistics.txt"); //$NON-NLS-1$
				try {
					// The dialog gets the copy, not name.txt itself. A failed copy shows an error,
					// and no dialog opens.
					FileUtil.copyFile(file, tempFile);
					StatSourceDialog dialog = new StatSourceDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), tempFile);
					// create() builds the dialog's controls before open() shows it.
					dialog.create();
					dialog.open();
				} catch (IOException e) {
					SystemUtility.messagebox(DTCCUIMessages.ERROR, e.getMessage());
					e.printStackTrace();
				}
				
			}
		};
		viewStatAction.setImageDescriptor(Activator.getImageDescriptor("icons/view.gif")); //$NON-NLS-1$
		mgr.add(viewStatAction);

	}
	/**
	 * @return the treeViewer
	 */
	public TreeViewer getTreeViewer() {
		// Returns null until createPartControl has run.
		return treeViewer;
	}

	/**
	 * @param treeViewer the treeViewer to set
	 */
	public void setTreeViewer(TreeViewer treeViewer) {
		this.treeViewer = treeViewer;
	}

}
