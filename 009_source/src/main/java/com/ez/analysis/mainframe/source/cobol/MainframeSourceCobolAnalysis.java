/*
 * Registers the Cobol source analysis and starts it locally. setInputs keeps the inputs under
 * "input_list". continueAnalysisForLocal wraps them, plus any "projects" context value, in an
 * action context, then opens the analysis browser view on the UI thread and launches this analysis
 * type there. verifyLicenseForLocal performs no check and goes straight to
 * continueAnalysisForLocal.
 */
package com.ez.analysis.mainframe.source.cobol;

import com.ez.analysisbrowser.actions.AbstractActionContext;
import com.ez.analysisbrowser.actions.IActionContext;
import com.ez.analysisbrowser.views.AbstractScrollableItemsView;
import com.ez.internal.analysis.AnalysisType;
import com.ez.internal.id.EZEntityID;
import com.ez.workspace.analysis.AbstractAnalysis;
import com.ez.workspace.analysis.EZAnalysisType;
import com.ez.workspace.analysis.job.AbstractAnalysisJob;
import com.ez.workspace.model.segments.AnalysisIDSegment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class for describing the analysis feature provided by Eclipse extensions.
 */
@SuppressWarnings("restriction")
public class MainframeSourceCobolAnalysis extends AbstractAnalysis
{
    public static final String COPYRIGHT = "\n" +
    "\n" +
    "Licensed Materials - Property of IBM\n" +
    "5737-B16\n" +
    "\ufffd\ufffd Copyright IBM Corp. 2003, 2018.\n" +
    "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
    "restricted by GSA ADP Schedule Contract with IBM Corp.\n" +
    "\n";
    
    private final static Logger L = LoggerFactory.getLogger(MainframeSourceCobolAnalysis.class);
    
    /** The analysis id. */
    public final static String COBOL_SOURCE_ANALYSIS = "com.ez.analysis.mainframe.source.cobol";

    public MainframeSourceCobolAnalysis()
    {
    }

    @Override
    protected String getAnalysisId()
    {
        return COBOL_SOURCE_ANALYSIS;
    }

    @Override
    protected AnalysisType getAnalysisType()
    {
        return AnalysisType.MAINFRAME_PROJECT_COBOL_SOURCE_ANALYSIS;
    }

    @Override
    protected AbstractAnalysisJob getJob(EZEntityID id)
    {
        // No analysis job is created for an id; this class starts the work through the browser
        // view launch in continueAnalysisForLocal.
        return null;
    }

    protected EZEntityID makeID()
    {
        // The id carries one segment that refers to this analysis instance.
        EZEntityID id = new EZEntityID();
        AnalysisIDSegment sg = new AnalysisIDSegment(this);
        id.addSegment(sg);
        return id;
    }

    public boolean scopeIsShared()
    {
        return false;
    }

    /** The inputs are also kept as "input_list", where {@link #continueAnalysisForLocal()} reads them. */
    @Override
    public void setInputs(List inputs)
    {
        super.setInputs(inputs);
        addContextValue("input_list", inputs);
    }

    @Override
    protected void continueAnalysisForLocal()
    {
        // full context (and other data) will be computed in action
        final IActionContext state = new AbstractActionContext()
        {
            @Override
            public Map<String, Object> getData()
            {
                // The map is rebuilt on each getData call from the current context values.
                // "ANALYSIS_TYPE_INPUTS" is the key MainframeSourceCobolAction.setInputContext
                // reads back.
                Map<String, Object> data = new HashMap<String, Object>();
                List<?> list = getContextListValue("input_list");
                data.put("ANALYSIS_TYPE_INPUTS", list);
                
                // retrieve the projects from the action context
                if (getContextValue("projects") != null ) {
                	data.put("projects", getContextValue("projects"));
                }
                
                return data;
            }

            @SuppressWarnings("synthetic-access")
            @Override
            public String getId()
            {
                return getAnalysisId();
            }
        };
        
        // important: make sure the view is created in the UI thread
        Display.getDefault().syncExec(new Runnable(){
            @SuppressWarnings("synthetic-access")
            public void run()
            {
                // The id is read before the try so the error log can name the view's analysis.
                String id = getAnalysisId();
                try
                {
                    IWorkbench workbench = PlatformUI.getWorkbench();
                    // The view opens on the active page of the first workbench window, and the
                    // returned part must be an AbstractScrollableItemsView for the cast to hold.
                    IWorkbenchWindow window = workbench.getWorkbenchWindows()[0];
                    AbstractScrollableItemsView analysisBrowserViewPart=(AbstractScrollableItemsView)window.getActivePage().showView("com.ez.analysisbrowser.views.AnalysisBrowserView");
                    EZAnalysisType analysisType = getType();
                    analysisBrowserViewPart.launch(analysisType, state);
                }
                catch (PartInitException e)
                {
                    // If the view cannot be opened, the failure is only logged and the launch does
                    // not happen.
                    L.error("while activating view: {}", id, e);
                }
            }
        });

    }

    @Override
    protected void verifyLicenseForLocal()
    {
        continueAnalysisForLocal(); //no license
    }

}
