package com.ez.report.generation.common.ui;

import com.ez.common.ui.properties.AnalysisSelection;
import com.ez.eclient.configuration.Configuration;
import com.ez.eclient.configuration.service.ConfigurationService;
import com.ez.internal.analysis.config.inputs.EZObjectType;
import com.ez.internal.graphmodel.CloseHook;
import com.ez.internal.id.EZEntityID;
import com.ez.internal.utils.LogUtil;
import com.ez.protection.Registry;
import com.ez.report.generation.common.GenerationStatus;
import com.ez.report.generation.common.ui.internal.Activator;
import com.ez.report.generation.common.ui.internal.Messages;
import com.ez.report.generation.common.ui.utils.Utils;
import com.ez.report.generation.common.utils.ReportsUtils;
import com.ez.workspace.analysis.EZAnalysisType;
import com.ez.workspace.analysis.graph.model.GraphInfo;
import com.ez.workspace.analysis.job.AbstractAnalysisJob;
import com.ez.workspace.analysis.job.SelectionJob;
import com.ez.workspace.model.EZWorkspace;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.sql.Connection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRParameter;
import net.sf.jasperreports.engine.JRPrintElement;
import net.sf.jasperreports.engine.JRPrintPage;
import net.sf.jasperreports.engine.JRPrintText;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.fill.JRSwapFileVirtualizer;
import net.sf.jasperreports.engine.fill.JRTemplatePrintFrame;
import net.sf.jasperreports.engine.util.JRLoader;
import net.sf.jasperreports.engine.util.JRProperties;
import net.sf.jasperreports.engine.util.JRSwapFile;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.osgi.framework.Bundle;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This is the base job class that is able to generate various reports using
 * Jasper subsystem.
 */
public abstract class ReportJob extends AbstractAnalysisJob implements CloseHook
{
  public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Sample Vendor\n" + "5737-B16\n"
                                         + "\ufffd\ufffd Copyright Sample Vendor 2003, 2018.\n"
                                         + "US Government Users Restricted Rights - Use, duplication or disclosure\n" + "restricted by GSA ADP Schedule Contract with Sample Vendor.\n\n";
  
  private static final Logger L = LoggerFactory.getLogger(ReportJob.class);

  /* information related with the report */
  protected ReportInfoAdapter graphInfo = null;

  protected String info = null;
  
  private RefreshRunnable reportRunn;
  
  /** report elements - used on UI display */
  protected JasperPrint print;
  
  private JasperReport jasperReport;
  
  /**
   * Connection used if value sources are written on the database. (not yet used)
   */
  private Connection conn = null;

  protected Map params;
  
  // data source
  // may be null if is retrieving data from the database
  private JRDataSource ds;
  
  /** EZ entity ID - workspace element which is on top of this report */
  protected EZEntityID id = null;
  
  protected Composite control = null;
  
  /** mouse actions for the graph */
  protected ReportMouseActionsHook mouseHook = new ReportMouseActionsHook();
  
  protected SelectionJob selectJob;
  
  /** the label from the tab <br>
   * can be null */
  protected String viewTabLabel = "";
  
  /**
   * map containing for each view/style the corespondent data-source
   */
  protected Map dsMap = new HashMap();
/**
 * Constructor.
 * @param message		the job name and report information
 * @param id			the workspace element the report belongs to
 */
  public ReportJob( String message, EZEntityID id ) {
	  super( message );
	  this.info = message;
	  this.id = id;
	  // Marks the job as user-initiated so the platform shows its progress to the user.
	  setUser( true );
	  this.params = new HashMap();
	  // Property selections from report actions go through this job, bound to the same workspace
	  // element.
	  selectJob = new SelectionJob( id );
  }

  protected abstract void customizeJasperPrint( JasperPrint jasperPrint );
/**
 * Generates the report while reporting the progress to the task monitor.<br>
 * Once finished the report will be shown to the user.
 */
  protected IStatus run( IProgressMonitor monitor ) {
    L.debug("making {}",info);
	IStatus status = Status.OK_STATUS;
	
	// The total is 6 * 2000 = 12000 units. When nothing is canceled, the steps below report
	// 1000+1000+1000+3000+500+2500+1000+1900 = 11900, and done() closes the remaining 100.
	monitor.beginTask( Messages.getString(ReportJob.class, "generateReport.task.text"), 6 * 2000);
	monitor.subTask( Messages.getString(ReportJob.class, "generateReport.task.text") );
	
	L.debug("start run");
	try {
	  InputStream reportStream = getReportStream();
	  monitor.worked(1000);
	  
	  L.debug("before load object");
	  try {
	    jasperReport = (JasperReport)JRLoader.loadObject(reportStream);
	  } finally {
	    if( reportStream != null ) {
	      try {
	        reportStream.close();
	      } catch( IOException e ) {
	        L.debug("error at closing template", e);
	      }
	    }
	  }
	  monitor.worked(1000);
	  L.debug("after load object");
	  
	  putBaseParameters();
	  L.debug("after load base params");
	  // The base parameters are written before the report-specific ones are added below, so on a
	  // key clash the values from getReportParameters() win.
	  if( params == null ) {
	    params = new HashMap();
	  } else {
	    checkParams();
	  }

	  // put specific parameters
	  params.putAll( getReportParameters() );
	  
	  monitor.worked(1000);
	  L.debug("after load specific params");
	  
	  ds = getDataSource();
	  monitor.worked(3000);
	  
	  L.debug("after getting datasource");
	  
	  // Cancellation is checked between steps, so a canceled job skips parameter checks, filling
	  // and delivery.
	  if( !monitor.isCanceled() ) {
	    monitor.worked(500);
	    checkParams();
	  }

	  if( !monitor.isCanceled() ) {
		// set the context class loader only if the report uses a scriptlet
	    Thread currentThread = Thread.currentThread();
	    // The previous loader is kept so the finally block restores it, even when filling throws,
	    // and the worker thread never keeps this plugin's loader.
	    ClassLoader oldLoader = currentThread.getContextClassLoader();
        try {
          boolean useScriptlet = useScriptlet();
  	      L.trace("{}.useScriptlet={}", this.getClass(), useScriptlet);
  	      if( useScriptlet ) {
            currentThread.setContextClassLoader( this.getClass().getClassLoader() );
            L.trace("class loader changed to: {}", currentThread.getContextClassLoader());
  	      }
	      
  	      // JRProperties is global, so this applies to every report filled afterwards: a missing
  	      // font no longer fails the fill.
  	      JRProperties.setProperty("net.sf.jasperreports.awt.ignore.missing.font", Boolean.TRUE.toString() );
  
  		  //generate report using connection to database
  	      if( ds == null ) {
            String swapFolder = Utils.getSwapFolderPath();
            // Swap blocks are 1024 bytes and the file grows by at least 512 blocks at a time. The
            // virtualizer keeps up to 100 pages in memory and owns the swap file. This is set up
            // only when the report is filled from the connection.
            JRSwapFile swapFile = new JRSwapFile(swapFolder, 1024, 512);
            JRSwapFileVirtualizer virtualizer = new JRSwapFileVirtualizer(
                100, swapFile, true);
            params.put(JRParameter.REPORT_VIRTUALIZER, virtualizer);
  	      print = JasperFillManager.fillReport( jasperReport, params, conn );
          // Read-only mode keeps the virtualized pages in the swap file after they are read back,
          // so the filled print can be paged through more than once after filling ends.
          virtualizer.setReadOnly(true);
  	    //generate report using the data source
  	      } else {
          	print = JasperFillManager.fillReport( jasperReport, params, ds );
  	      }
        } catch( Throwable e ) {
        	L.trace("printing loader at error: {} \noldLoader: {}", currentThread.getContextClassLoader(), oldLoader );
          L.error("error generating the report", e);
          Object virtualizer = params.remove( JRParameter.REPORT_VIRTUALIZER );
          if( virtualizer instanceof JRSwapFileVirtualizer ) {
            ((JRSwapFileVirtualizer)virtualizer).cleanup();
          }
          throw new JRException( e );
        } finally {
          currentThread.setContextClassLoader( oldLoader );
          L.trace("class loader changed back to: {}", currentThread.getContextClassLoader());
        }
	    // Progress is reported once filling has finished.
	    monitor.worked(2500);
	    
	      customizeJasperPrint( print );
	    
	    monitor.worked(1000);
	  }
	  
	  if( !monitor.isCanceled() ) {
	    status = callReportOutputProvider( monitor );
	    monitor.worked(1900);
	    // notify the analysis that the job finished
        analysis.jobFinished( null );
	  } else {
	    // On cancel the analysis, when present, is told about it, and CANCEL_STATUS is returned.
	    if( analysis != null )
	    	analysis.cancellRequest( null );
	    status = Status.CANCEL_STATUS;
	  }
	  
	} catch( JRException e ) {
      L.error( "jasper exception", e );
      LogUtil.displayErrorMessage( e, 
      		Messages.getString(ReportJob.class, "jasper.Exception.log"), 
      		Messages.getString(ReportJob.class, "jasper.exception.log.title"), 
      		Activator.getDefault(), 
      		false );
	  monitor.setCanceled( true );// the job must be canceled as the report was not generated properly
	  status = Status.CANCEL_STATUS;
	}
	
	monitor.done();
    return status;
  }
  
  /**
   * Call the report output provider to deliver the results. <br>
   * By default delivers the result to the UI; if the analysis context says not to show
   * the results, the report is exported to a file.
   * @param pmonitor	the progress monitor
   * @return the status of the delivery
   */
  protected IStatus callReportOutputProvider( IProgressMonitor pmonitor ) {
    IStatus status = Status.OK_STATUS;
    
    Object param = analysis.getContextValue("showResults");
    // A missing "showResults" value means the report is shown in the UI. A present value must be a
    // Boolean, or the cast fails.
    boolean showResults = (param != null) ? (Boolean)param: true;
    if( !showResults ) {
      // show results in export file - the export project property was set
      ReportExportProvider outputProvider = new ReportExportProvider(true, false, false);
      // send the results
      outputProvider.setDocument( print );
      // set the file path
      String filePath = (String)analysis.getContextValue("exportPath");
      outputProvider.setFilePath( filePath );
      // set the file name
      String fileName = (String)analysis.getContextValue("exportFileName");
      outputProvider.setFileName( fileName );
      // show the export
      GenerationStatus stat = outputProvider.showResults( pmonitor );
      // Any status other than CANCELED and ERROR leaves the result as OK.
      switch( stat ) {
        case CANCELED 	: status = Status.CANCEL_STATUS;
        				  break;
        case ERROR		: status = new Status( Status.ERROR, "com.ez.report.generation.common.ui"
        		                             , Messages.getString(ReportJob.class, "errorAtExport.statusMessage"));
        				  break;
        default			: break;
      }
    } else {
      // show results on the UI
      if( reportRunn == null )
        reportRunn = new RefreshRunnable();
      // syncExec blocks this job thread until the UI thread has handed the document over. The
      // runnable is created once and reused.
      Display.getDefault().syncExec( reportRunn );
    }
    return status;
  }
  
  /**
   * Defines all the parameters needed for the generated document (as a minimum)
   */
  protected void putBaseParameters() {
    
    Map<String,Object> inputs = new HashMap<String,Object>();
    Utils.addParametersFromPreferences(inputs);
	
	com.ez.report.generation.common.utils.Utils.setParamsForTitle( params, inputs );
	
	String value = Messages.getString(ReportJob.class, "appendix.label");
	params.put( "annexLbl", value );
	
	value = Messages.getString(ReportJob.class, "resources.summary.lbl");
	params.put( "resourcesSummary", value );
	
	value = Messages.getString(ReportJob.class, "summary.lbl");
	params.put( "summary", value );
	
	value = Messages.getString(ReportJob.class, "toc.title");
	params.put( "toc.title", value );
	
	value = Messages.getString(ReportJob.class, "page.txt");
	params.put("page", value);
	
	value = Messages.getString(ReportJob.class, "of.txt");
	params.put("of", value);
	
	com.ez.report.generation.common.utils.Utils.putSubreportStream( "reports/HeadingsReport.jasper", "headingsTemplate", params );
	
	params.put( "showAppendix", Boolean.TRUE );
  }
/**
 * This class is used as this operation should be done in UI thread and can be passed as a parameter to <code>Display.getDefault().syncExec()</code> method
 */
  private class RefreshRunnable implements Runnable {

    public void run() {
      graphInfo.setDocument( print );
      
      Configuration conf = ConfigurationService.getDefault()
    		  							       .getConfiguration( "analyses.reports" );
      Boolean activateView = null;
      if( conf != null ) {
    	  activateView = (Boolean)conf.getObject("reports.activateView");
      }
      // Without the configuration or its key, the reports view is activated by default.
      if( activateView == null ) {
    	  activateView = true;
      }
      
      
      if( activateView )
      {
		IWorkbenchWindow window = null;
	    IWorkbench workbench = PlatformUI.getWorkbench();
		int windowc = workbench.getWorkbenchWindowCount();
	    // The window count is checked first because the workbench may have no windows. A null
	    // active window means the document is set but no view is brought up.
	    if (windowc > 0) {
		    window = workbench.getActiveWorkbenchWindow();
	    }
	    if( window == null ) {
	    	L.warn("active window is null");
	    	return;
	    }
	    
	    try {
		    window.getActivePage().showView( "com.ez.analysis.display.view.ReportsView", null, IWorkbenchPage.VIEW_ACTIVATE);
	    } catch (PartInitException e) {
	      L.error( "AnalysisView cannot be activated!", e );
	    }
      }
     
    }
  }

/**
 * Defines the label and the execution for an action (e.g. SHOW_PROPERTIES)
 */
  abstract class ReportAction extends Action {
	protected EZAnalysisType analysisType;
    
    protected EZObjectType objType = null;
    
    private Job job = new ActionJob();
    
    public ReportAction() {
    	job.setUser( true );
    }
	  
    public abstract void execute( IProgressMonitor monitor );
    
    public void run() {
    	// The same job is reused for every run. It is renamed to the action text before each
    	// scheduling.
    	job.setName( getText() );
        job.schedule();
    }
    
    private class ActionJob extends Job {
    	public ActionJob() {
    		super( "action job" );
    	}
    	protected IStatus run( IProgressMonitor monitor ) {
    		execute( monitor );
    		return Status.OK_STATUS;
    	}
    }
  }

/**
 * This class defines the mouse actions on the graph
 */
  public class ReportMouseActionsHook 
  {
	  public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Sample Vendor\n" + "5737-B16\n"
	                                         + "\ufffd\ufffd Copyright Sample Vendor 2003, 2016.\n"
	                                         + "US Government Users Restricted Rights - Use, duplication or disclosure\n"
	                                         + "restricted by GSA ADP Schedule Contract with Sample Vendor.\n\n";
	  /**
	   * the "show properties" Action
	   */
	  public final String SHOW_PROPERTIES = Messages.getString(ReportJob.class, "showProperties.button");
	  
	  private ReportAction showProperties = null;
	  
	  public ReportAction getClickSelection() {
		  // The action is built once per hook. Its text and enabled state are reset on every call.
		  if( showProperties == null ) {
			  showProperties = new ReportAction() {
				  public void execute( IProgressMonitor monitor ) {
					  monitor.beginTask( Messages.getString(ReportJob.class, "showProperty.task.text"), IProgressMonitor.UNKNOWN );
					  AnalysisSelection sel = new AnalysisSelection();
					  sel.setAnalysisName( analysis.getType().getName() );
					  // This requires the analysis to be a ReportAnalysis; any other type fails
					  // the cast.
					  sel.setAnalysisType( ((ReportAnalysis)analysis).getLabelType() );
					  
					  // add project names
					  // in case of inter project analysis, all input projects should be shown
					  Set<String> names = analysis.getContextSetValue( "inputs name string" );
					  // An absent or empty set of inter-project input names falls back to the
					  // single project name. If that value is absent too, the set holds a single
					  // null.
					  if(   names == null 
					     || names.isEmpty() ) {
						  // in classic case only one project is used
						  String prj = (String)analysis.getContextValue( "input_project_names" );
						  names = new HashSet<>();
						  names.add( prj );
					  }
					  sel.setInputs( names );
					  
					  selectJob.setSelection( new StructuredSelection( sel ) );
					  selectJob.schedule();
					  monitor.done();
				  }
			  };
		  }
		  showProperties.setText( SHOW_PROPERTIES );
          showProperties.setEnabled( true );
          return showProperties;
	  }
  }
  
  /**
   * Returns the path of the report template inside the jasper reports bundle.
   * @return the template path
   */
  public abstract String getReportTemplate();

  public InputStream getReportStream() {
    return getReportStream( null );
  }
  
  public InputStream getReportStream( String templateFilePath ) {
    // get the path to the template
    String fileName = (templateFilePath == null)? getReportTemplate(): templateFilePath;
	Bundle bundle = Platform.getBundle( "com.ez.jasperreports" );
	// check if template exist
	Path path = new Path( fileName );
	InputStream stream = null;
	// Only the first matching entry is opened. A missing template or a failed open returns null,
	// and the error is logged.
	URL[] files = FileLocator.findEntries( bundle, path );
	if( (files != null) && (files.length > 0) ) {
	  URL fileURL = files[0];
      try {
        stream = fileURL.openStream();
      } catch( IOException e ) {
        L.error("error at loading template", e);
      }
	} else {
      L.warn("template report not found: {}", fileName);
	}
	
	return stream;
  }
  
  /**
   * Specifies the parameters specific to this report
   * @return the report parameters
   */
  public abstract Map getReportParameters();

  /**
   * Adds the GUI components to the given composite displayed inside Analysis view.
   * This is only a placeholder, where GUI components are added dynamically
   */
  public void buildComponents( Composite composite ) {
	if( (composite == null) || composite.isDisposed() ) {
	  return;
	}

	completeInfoAdapter( composite );
  }

  /**
   * sets the parent and the mouse hook of the report info adapter
   * @param composite
   */
  protected void completeInfoAdapter( Composite composite ) {
    if( graphInfo != null ) {
      graphInfo.setParent( composite );
      graphInfo.setMouseHook( mouseHook );
    }
  }
  /**
   * Some report's specific data source. <br>
   * When it is null the report is filled using the database connection.
   * @return the data source or null
   */
  public abstract JRDataSource getDataSource();
  
  public GraphInfo getGraphInfo()
  {
	  return graphInfo;
  }
  
  public void init() {
    L.debug("init required");
    String className = analysis.getClass().getName();
    Registry reg = Registry.getInstance();
    // The job is scheduled only when the registry accepts the analysis class name. Otherwise
    // init() does nothing.
    boolean enabled = reg.check( className );
    if( enabled ) {
      schedule();
    }
  }
  
  public boolean isDirty() {
    return false;
  }
  
  public void markAsDirty() {
    L.debug("dirty required");
  }
  
  public boolean belongsTo( Object family )
  {
    // Only the exact family "REPORT_JOB" matches, so jobs can be joined or canceled as a group.
    if( "REPORT_JOB".equals( family )) {
        return true;
    }
    return false;
  }
  
  public void addLocaleParameter( Map params ) {
    ReportsUtils.addLocaleParameter(params);
  }
  
  /**
   * The job is removed from the workspace before its state is released. Afterwards params and
   * analysis are null, so the job must not be scheduled again.
   */
  public void closing() {
    L.debug( "report job {} is closing", this );
    // remove from jobs map
    EZWorkspace ws = EZWorkspace.getInstance();
    //remove the job
    ws.removeJob( id, getClass(), this );
    
    // delete parameters
    if( params != null ) {
    	Object virtualizer = params.get( JRParameter.REPORT_VIRTUALIZER );
    	if( virtualizer instanceof JRSwapFileVirtualizer ) {
    		((JRSwapFileVirtualizer)virtualizer).cleanup();
    	}
    	// The map is cleared as well as dropped, in case other holders still reference it.
    	params.clear();
    	params = null;
    }
    
    // delete datasource
    ds = null;
    
    // delete jasper instances
    jasperReport = null;
    
    // The style map of the print is cleared before the print reference is dropped.
    if( (print != null) && (print.getStylesMap() != null) ) {
    	print.getStylesMap().clear();
    	print = null;
    }

    // delete analysis
    analysis = null;
    
    // delete control
    if( control != null ) {
    	control.dispose();
    	control = null;
    }
    
    // delete the results provider
	reportRunn = null;
	
    if( graphInfo != null ) {
    	graphInfo.dispose();
    	graphInfo = null;
    }
    
    
  }
  
  /**
   * Use scriptlets or not.<br>
   * If true, the job's class loader is used as context class loader while filling the report.
   * @return
   */
  protected abstract boolean useScriptlet();

  protected void filterPages( JasperPrint jasperPrint ) {
    if( jasperPrint == null )
      return;
    
    List pages = jasperPrint.getPages();
    // A null or empty page list is left untouched.
    if( (pages != null) && (pages.size() > 0) ) {
      ReportsUtils.removeEmptyPages( pages, analysis.toString() );
    }
  }
  
  /**
   * Move the table of content on the first page.
   * @param jasperPrint
   */
  protected void moveTableOfContents( JasperPrint jasperPrint ) {
	  moveTableOfContents( jasperPrint, false );
  }
  
  /**
   * Move the anchors for table of content on the first page.
   * @param jasperPrint
   * @param useAnchorIndexes
   */
  protected void moveTableOfContents( JasperPrint jasperPrint, boolean useAnchorIndexes ) {
	  ReportsUtils.moveTableOfContents( jasperPrint, useAnchorIndexes );
  }
  
  /**
   * Decrements the total number of pages shown on each of the first pages.<br>
   * Used when the total number of pages is wrong after calling {@link #moveTableOfContents(JasperPrint)}.
   * @param pages
   * @param pageCount
   */
  protected void modifiedPrevious( List pages, int pageCount ) {
	// go through Jaspersoft pages
	for( int pageIndex=0; pageIndex<pageCount; pageIndex++ ) {
	  // pageCount must not exceed pages.size(). On each page only the first frame keyed
	  // "frmPageNr" (any case) is used, and every "txtTotalPages" text inside that frame is
	  // lowered by one.
	  JRPrintPage page = (JRPrintPage)pages.get( pageIndex );
	  // these are the page elements
	  List pgEls = page.getElements();
	  boolean elFound = false;
	  if( (pgEls != null) && (pgEls.size() > 0) ) {
		// go through elements in each page
		if( !elFound ) {
		  Iterator elementIt = pgEls.iterator();
		  while( elementIt.hasNext() && !elFound ) {
			JRPrintElement pgEl = (JRPrintElement)elementIt.next();
			if( (pgEl instanceof JRTemplatePrintFrame) && "frmPageNr".equalsIgnoreCase( pgEl.getKey() ) ) {
				List subEls = ((JRTemplatePrintFrame)pgEl).getElements();
				Iterator iterator = subEls.iterator();
				while( iterator.hasNext() ) {
					Object elem = iterator.next();
					if( (elem instanceof JRPrintText) &&
							"txtTotalPages".equals(((JRPrintText)elem).getKey()) ) {
						String text = ((JRPrintText)elem).getText();
						// The total is parsed as an int, so a non-numeric text throws
						// NumberFormatException. For example, "12" is rewritten as "11".
						int initValue = Integer.valueOf( text );
						int newValue = initValue - 1;
						L.debug("total nr changed again from {} to {}", initValue, String.valueOf(newValue));
						((JRPrintText)elem).setText( String.valueOf(newValue) );
						elFound = true;
					}
				}
			  }
			}
		  }
		}
	  }
	}
  
  /**
   * Logs the main and subreports parameters
   */
  protected void checkParams() {
	L.trace("checking mandatory parameters");
	// This only traces values and never changes params. It runs both before the data source is
	// fetched and after it.
	Object obj = params.get(JRParameter.REPORT_SCRIPTLET);
	L.trace("   JRParameter.REPORT_SCRIPTLET={}", obj);
	obj = params.get("scriptlet");
	L.trace("   scriptlet={}", obj);
	
	obj = params.get("headingsTemplate");
	L.trace("   headingsTemplate: {}", obj);
  }
}
