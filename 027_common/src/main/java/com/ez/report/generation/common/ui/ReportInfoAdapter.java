/*
 * Builds and manages an SWT panel that shows a JasperPrint in a ReportViewer, with a toolbar of
 * export, print, paging, zoom and go-back actions and a status bar. The panel is created lazily
 * under the Composite given to setParent, so setParent must be called before getControl. A single
 * left click on the viewer runs the action supplied by the mouse hook, and a clicked hyperlink
 * hands its anchor to the go-back action. updateInfoAdapter moves another adapter's widgets and
 * viewer into this one, and exported-file paths are forwarded to the export actions so they know
 * about already written files.
 */
package com.ez.report.generation.common.ui;

import com.ez.internal.id.EZEntityID;
import com.ez.report.generation.common.ExtraFileType;
import com.ez.report.generation.common.ui.internal.Messages;
import com.ez.workspace.analysis.EZAnalysis;
import com.ez.workspace.analysis.graph.model.GraphInfo;
import com.ez.workspace.analysis.graph.model.GraphInfoAdapter;
import com.jasperassistant.designer.viewer.ReportViewer;
import com.jasperassistant.designer.viewer.StatusBar;
import com.jasperassistant.designer.viewer.actions.ExportMenuAction;
import com.jasperassistant.designer.viewer.actions.FirstPageAction;
import com.jasperassistant.designer.viewer.actions.LastPageAction;
import com.jasperassistant.designer.viewer.actions.NextPageAction;
import com.jasperassistant.designer.viewer.actions.PageNumberContributionItem;
import com.jasperassistant.designer.viewer.actions.PreviousPageAction;
import com.jasperassistant.designer.viewer.actions.ZoomActualSizeAction;
import com.jasperassistant.designer.viewer.actions.ZoomComboContributionItem;
import com.jasperassistant.designer.viewer.actions.ZoomFitPageAction;
import com.jasperassistant.designer.viewer.actions.ZoomFitPageWidthAction;
import com.jasperassistant.designer.viewer.actions.ZoomInAction;
import com.jasperassistant.designer.viewer.actions.ZoomOutAction;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRPrintHyperlink;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.fill.JRTemplatePrintText;
import net.sf.jasperreports.view.JRHyperlinkListener;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.accessibility.AccessibleAdapter;
import org.eclipse.swt.accessibility.AccessibleEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.ISelectionListener;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 * display a report 
 *
 */
public class ReportInfoAdapter extends GraphInfoAdapter {
	
	public static final String COPYRIGHT = "\n\n"//$NON-NLS-1$
	+ "Licensed Materials - Property of Example Corp\n"//$NON-NLS-1$
	+ "5737-B16\n"//$NON-NLS-1$
	+ "\ufffd" + "\ufffd Copyright Example Corp. 2003, 2018.\n"//$NON-NLS-1$ //$NON-NLS-2$
	+ "US Government Users Restricted Rights - Use, duplication or disclosure\n"//$NON-NLS-1$
	+ "restricted by GSA ADP Schedule Contract with Example Corp.\n\n"; //$NON-NLS-1$

	private static final Logger LOG = LoggerFactory.getLogger(ReportInfoAdapter.class);
	/**
	 * Remains null until buildControl runs or setCtrl assigns it. Once non-null it also blocks a
	 * rebuild, because buildControl checks only this field.
	 */
	private Composite ctrl;
	protected ReportViewer reportViewer;
	private Composite parent;
	private ToolBarManager tbManager;
	/**
	 * Supplies the action run on a single left click. If it is null, clicks are only logged as a
	 * warning.
	 */
	private ReportJob.ReportMouseActionsHook mouseHook;
	private GoBackAction gba;
	private EZExportAsPdfAction pdfAction;
	private ExportAsRtfAction rtfAction;
	protected ExportMenuAction exportMenu;
	protected EZExportAsXlsAction xlsAction;
	private EZExportAsDocxAction docxAction;
	private AbstractExportCSVAction csvAction;
	/**
	 * Only records that close was called. It does not dispose anything.
	 */
	private boolean closed = false;

	public ReportInfoAdapter(EZEntityID id) {
		super(id);
	}

	@Override
	public Image getImage() {
		return null;
	}

	@Override
	public Composite getControl() {
		// The first call builds the whole panel, and later calls return the same Composite.
		if(ctrl==null) {
			buildControl();
		}
		return ctrl;
	}

	@Override
	public Component getCanvasComponent() {
		return null;
	}

	public Composite buildControl() {
		if(ctrl==null) {
			// parent must already be set through setParent, because the composite is created
			// inside it.
			ctrl = new Composite(parent, SWT.NONE);
			GridLayout layout = new GridLayout(1,false);
			layout.marginWidth = 2;
			layout.marginWidth = 2;
			layout.verticalSpacing = 2;
			ctrl.setLayout(layout);
			// The viewer is created before the export actions because each instantiate hook passes
			// reportViewer to the action it builds. A subclass overriding a hook can therefore
			// rely on the viewer being non-null.
			reportViewer = new ReportViewer(SWT.BORDER);
			tbManager = new ToolBarManager(SWT.FLAT);
			exportMenu = new ExportMenuAction(reportViewer);
			pdfAction = instantiateExportPDFAction();
			pdfAction.setFileName(getDefaultExportFileName());
			exportMenu.getMenuManager().add(pdfAction);
			rtfAction = instantiateExportRtfAction();
			rtfAction.setFileName(getDefaultExportFileName());
			exportMenu.getMenuManager().add(rtfAction);
			
			xlsAction = instantiateXlsExportAction();
			xlsAction.setFileName(getDefaultExportFileName());
			exportMenu.getMenuManager().add(xlsAction);
			
			docxAction = instantiateExportDocxAction();
			docxAction.setFileName(getDefaultExportFileName());
			exportMenu.getMenuManager().add(docxAction);

			// CSV export is optional: the default hook returns null, and the menu then offers only
			// PDF, RTF, XLS and DOCX.
			csvAction = instantiateCSVExportAction(reportViewer);
			if(csvAction!=null) {
				csvAction.setFileName(getDefaultExportFileName());
				exportMenu.getMenuManager().add(csvAction);
			}

			exportMenu.setDefaultAction(pdfAction);
			tbManager.add(exportMenu);
			tbManager.add(new EZPrintAction(reportViewer));
			LOG.info("SWT.getPlatform(): " + SWT.getPlatform());
			tbManager.add(new Separator());
			tbManager.add(new FirstPageAction(reportViewer));
			tbManager.add(new PreviousPageAction(reportViewer));
			// After the page-number field is placed on the toolbar, the first Text control found
			// among the toolbar items gets a localized accessible name.
			tbManager.add(new PageNumberContributionItem(reportViewer) {
				@Override
				public void fill(ToolBar parent, int index) {
					super.fill(parent, index);
					ToolItem[] itms = parent.getItems();
					for(ToolItem itm : itms) {
						Control ctrl = itm.getControl();
						if(ctrl instanceof Text) {
							Text text = (Text)ctrl;
							text.getAccessible().addAccessibleListener(new AccessibleAdapter() {
								@Override
								public void getName(AccessibleEvent e) {
									e.result = Messages.getString(ReportInfoAdapter.class, "PageNumberContributorItem.descript");
								}
							});
							break;
						}
					}
				}
			});
			tbManager.add(new NextPageAction(reportViewer));
			tbManager.add(new LastPageAction(reportViewer));
			tbManager.add(new Separator());
			tbManager.add(new ZoomActualSizeAction(reportViewer));
			tbManager.add(new ZoomFitPageAction(reportViewer));
			tbManager.add(new ZoomFitPageWidthAction(reportViewer));
			tbManager.add(new Separator());
			gba = new GoBackAction(reportViewer); 
			tbManager.add(gba);
			tbManager.add(new Separator());
			tbManager.add(new ZoomOutAction(reportViewer));
			tbManager.add(new ZoomComboContributionItem(reportViewer) {
				@Override
				public void handleEvent(Event event) {
					// A Selection event with no modifier keys held (stateMask 0) is dropped, and
					// every other event goes to the default zoom handling.
					if(event.type!=SWT.Selection || event.stateMask!=0) {
						super.handleEvent(event);
					}
				}
				@Override
				public void fill(ToolBar parent, int index) {
					// Like the page-number item, this names the first Combo found on the toolbar
					// for accessibility.
					super.fill(parent, index);
					ToolItem[] itms = parent.getItems();
					for(ToolItem itm : itms) {
						Control ctrl = itm.getControl();
						if(ctrl instanceof Combo) {
							Combo combo = (Combo)ctrl;
							combo.getAccessible().addAccessibleListener(new AccessibleAdapter() {
								@Override
								public void getName(AccessibleEvent e) {
									e.result = Messages.getString(ReportInfoAdapter.class, "ZoomComboContributionItem.descript");
								}
							});					
							break;
						}
					}
				}
			});
			tbManager.add(new ZoomInAction(reportViewer));


			// The single-column GridLayout stacks children in creation order, so the toolbar sits
			// above the viewer and the status bar sits below it.
			ToolBar toolbar = tbManager.createControl(ctrl);
			GridData gd  = new GridData(GridData.FILL_HORIZONTAL);
			toolbar.setLayoutData(gd);
			Control reportViewerControl = reportViewer.createControl(ctrl);
			reportViewerControl.setLayoutData(new GridData(GridData.FILL_BOTH));
			// The listeners can be attached only now, because the viewer's control exists only
			// after createControl.
			addMouseListener(reportViewerControl);
			addHyperlinkListeners();
			StatusBar statusBar = new StatusBar();
			statusBar.setReportViewer(reportViewer);
			Control statusBarControl  =  statusBar.createControl(ctrl);
			statusBarControl.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			ctrl.computeSize(-1, -1);
			toolbar.pack(true);
			ctrl.pack();
			ctrl.setVisible(true);
		}
		return ctrl;
	}

	protected void addMouseListener(Control reportViewerControl) {
		// One listener instance is created and then reused. updateInfoAdapter needs that same
		// instance to detach it from the viewer canvas.
		if(mouseLst==null) {
			mouseLst = new MouseAdapter() {
				@Override
				public void mouseUp(MouseEvent e) {
					// Only a single click (count 1) with button 1 runs the hook's click-selection
					// action. The event is passed on to the superclass in every case.
					if(e.count==1) {
						if(e.button==1) {
							if(mouseHook!=null) {
								Action act = mouseHook.getClickSelection();
								act.run();
							} else {
								LOG.warn("mouseHook is null for job "+this);
							}
						}
					} 
					super.mouseUp(e);
				}
			};
		}
		reportViewerControl.addMouseListener(mouseLst);
	}

	/** MouseAdapter */
	MouseAdapter mouseLst;

	/**
	 * Only hyperlinks of type JRTemplatePrintText with a non-null anchor name are passed on.
	 * registerAnchor needs gba, so this must run after the GoBackAction has been created.
	 */
	protected void addHyperlinkListeners() {	
		reportViewer.addHyperlinkListener(new JRHyperlinkListener() {
			@Override
			public void gotoHyperlink(JRPrintHyperlink hyperlink) throws JRException {
				if(hyperlink instanceof JRTemplatePrintText) {
					String anchorName = ((JRTemplatePrintText)hyperlink).getAnchorName();
					String hyperlinkName = ((JRTemplatePrintText)hyperlink).getHyperlinkAnchor();
					LOG.debug("hyperlink ["+hyperlinkName+"] pressed");
					LOG.debug("hyperlink is corresponding to anchor:" + anchorName);
					if(anchorName!=null) {
						registerAnchor(anchorName);
					}
				}
			}
		});
	}

	@Override
	public void updateInfoAdapter(GraphInfo cpy) {
		// Moves the other adapter's control, toolbar, actions and viewer into this adapter. The
		// old viewer is stripped of all hyperlink listeners and the other adapter's mouse
		// listener, which would still call into that adapter. Fresh listeners are then attached so
		// that clicks reach this adapter's mouse hook and go-back action.
		if(cpy instanceof ReportInfoAdapter) {
			ReportInfoAdapter copy = (ReportInfoAdapter)cpy;
			ctrl = copy.ctrl;
			tbManager = copy.tbManager;
			exportMenu = copy.exportMenu;
			pdfAction = copy.pdfAction; 
			rtfAction = copy.rtfAction;
			xlsAction = copy.xlsAction;
			csvAction = copy.csvAction;
			docxAction = copy.docxAction;
			gba = copy.gba;
			image = copy.image;
			ReportViewer old =  copy.reportViewer;
			if(old!=null) {
				JRHyperlinkListener[] hypLst = old.getHyperlinkListeners();
				for(int i=0;i<hypLst.length;i++) {
					JRHyperlinkListener lst = hypLst[i];
					old.removeHyperlinkListener(lst);
				}
				if(copy.mouseLst!=null) {
					old.getViewerCanvas().removeMouseListener(copy.mouseLst);
				}
			}
			if(old!=null) {
				// The viewer's current document is unset before reuse, so the new document must be
				// supplied afterwards through setDocument.
				old.unsetDocument(null);
			}
			reportViewer = old;
			if(old!=null) {
				addMouseListener(reportViewer.getViewerCanvas());
				addHyperlinkListeners();
			}
			// The copy's references are cleared so that its own dispose skips the control, viewer
			// and toolbar that now belong to this adapter.
			copy.reportViewer = null;

			copy.tbManager = null;
			copy.exportMenu = null;
			copy.pdfAction = null; 
			copy.rtfAction = null;
			copy.xlsAction = null;
			copy.gba = null;
			copy.image = null;
			copy.ctrl = null;
		}
	}

	/**
	 * Uses the analysis type name, replacing "->" with "VS" and "/" with "__S__". For example,
	 * "A->B/C" becomes "AVSB__S__C". It falls back to an empty name when the analysis, its type or
	 * the name is null.
	 */
	protected String getDefaultExportFileName() {
		String name = ""; //$NON-NLS-1$
		ReportIDSegment sg = id.getSegment(ReportIDSegment.class);
		EZAnalysis analysis = sg.getAnalysis();
		if(analysis!=null && analysis.getType()!=null) {
			name = analysis.getType().getName();
			if(name!=null) {
				name = name.replaceAll("->", "VS"); //$NON-NLS-1$ //$NON-NLS-2$
				name = name.replaceAll("/", "__S__"); //$NON-NLS-1$ //$NON-NLS-2$
			} else {
				LOG.warn("null default file name for analysis: "+analysis); //$NON-NLS-1$
			}
		} else {
			LOG.warn("null analysis or analysis type; no default file at export! "+analysis); //$NON-NLS-1$
		}
		return name!=null?name:""; //$NON-NLS-1$
	}

	/**
	 * create a new CSV action.
	 * Default implementation return null.
	 * @param viewer report viewer
	 * @return csv export action or null
	 */
	protected AbstractExportCSVAction instantiateCSVExportAction(ReportViewer viewer) {
		// Subclasses override this hook to add a CSV entry to the export menu. The viewer is
		// passed in so the action can bind to it.
		return null;
	}

	/**
	 * create a xls export action
	 * @return xls export action
	 */
	protected EZExportAsXlsAction instantiateXlsExportAction() {
		return new EZExportAsXlsAction(reportViewer);
	}
	
	/**
	 * create a rtf action.
	 * @return rtf export action
	 */
	protected ExportAsRtfAction instantiateExportRtfAction() {
		return new ExportAsRtfAction(reportViewer);
	}

	/**
	 * create a docx action.
	 * @return docx export action
	 */
	protected EZExportAsDocxAction instantiateExportDocxAction() {
		return new EZExportAsDocxAction(reportViewer);
	}

	/**
	 * create a pdf action.
	 * @return pdf export action
	 */
	protected EZExportAsPdfAction instantiateExportPDFAction() {
		return new EZExportAsPdfAction(reportViewer);
	}

	@Override
	public void setParent(Composite parent) {
		this.parent = parent;
	}

	@Override
	public void setDocument(JasperPrint print) {
		// The call is ignored until buildControl has created the viewer.
		if(reportViewer!=null) {
			reportViewer.setDocument(print);
		}	
	}

	@Override
	public void setCtrl(Composite ctrl) {
		this.ctrl = ctrl;

	}
	
	/** handlers run when this adapter is disposed */
	private ArrayList<Runnable> closeHandlers;

	@Override
	public void dispose() {
		// Close handlers run first, while the widgets still exist. An Exception thrown by one
		// handler is logged and does not stop the remaining handlers.
		if(closeHandlers!=null) {
			for( Runnable runn : closeHandlers) {
				try {
					runn.run();
				} catch(Exception ex) {
					LOG.error("error at close handler",ex);
				}
			}
		}
		if(ctrl!=null) {
			ctrl.dispose();
			ctrl = null;
		}
		if(reportViewer!=null) {
			// Every hyperlink listener is detached before the viewer reference is dropped.
			JRHyperlinkListener[] listeners = reportViewer.getHyperlinkListeners();
			if(listeners!=null) {
				for(int i=0;i<listeners.length;i++) {
					reportViewer.removeHyperlinkListener(listeners[i]);
					listeners[i] = null;
				}
			}
			reportViewer = null;
		}
		if(tbManager!=null){
			tbManager.dispose();
			tbManager = null;
		}
		super.dispose();
	}

	public ReportJob.ReportMouseActionsHook getMouseHook() {
		return mouseHook;
	}

	/**
	 * set actions trigerred by mouse interaction 
	 * @param mouseHook new mouse hook
	 */
	public void setMouseHook(ReportJob.ReportMouseActionsHook mouseHook) {
		this.mouseHook = mouseHook;
	}

	protected void registerAnchor(String anchorName) {
		// gba exists only after buildControl, so an anchor cannot be registered before the panel
		// is built.
		gba.setAnchorName(anchorName);
	}

	/**
	 * get report viewer used by this adapter. 
	 * @return report viewer
	 */
	public ReportViewer getReportViewer() {
		return reportViewer;
	}

	@Override
	public void setExportedFile(ExtraFileType type, String file) {
		addExportedFile(type, file);
	}

	@Override
	public void setExportedFile(String file) {
		addExportedFile(ExtraFileType.GRAPH, file);
	}

	@Override
	public void addExportedFile(ExtraFileType type, String file) {
		// Null paths are ignored. GRAPH files go to the four document export actions, CSV files go
		// to the CSV action when there is one, and any other type is dropped. The actions are
		// created in buildControl, so this must run after the panel has been built.
		if(file != null) {
			switch(type) {
			case GRAPH:
				pdfAction.addExportedFile(file);
				rtfAction.addExportedFile(file);
				xlsAction.addExportedFile(file);
				docxAction.addExportedFile(file);
				break;
			case CSV:
				if(csvAction!=null) {
					csvAction.addExportedFile(file);
				}
				break;
			default:
				break;
			}
			
		}
	}

	@Override
	public ISelectionListener getSelectionListener() {
		return null;
	}
	
	@Override
	public void close() {
		closed = true;
	}
	
	@Override
	public boolean wasClosed() {
		return closed;
	}

	@Override
	public void addExportedFiles(Map<ExtraFileType, List<String>> files) {
		// Each type's list goes through the list overload, which skips null lists.
		for(ExtraFileType type : files.keySet()) {
			addExportedFiles(type, files.get(type));
		}
	}

	@Override
	public void addExportedFiles(ExtraFileType type, List<String> files) {
		if(files != null) {
			for(String file : files) {
				addExportedFile(type, file);
			}
		}
	}
	
	@Override
	public void setCloseHandlers(List<Runnable> closeHandlers) {
		// The list is copied, so later changes to the caller's list do not affect which handlers
		// dispose runs.
		this.closeHandlers = new ArrayList<>(closeHandlers);
	}

	@Override
	public boolean isReport() {
		return true;
	}

}
