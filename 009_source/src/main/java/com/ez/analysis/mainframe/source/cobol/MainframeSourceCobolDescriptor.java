/*
 * Ties the Cobol source analysis to its action, result viewer and state. The constructor creates
 * an action and a viewer that both point back to this descriptor, plus a state context backed by a
 * single map that the action fills during execute. setState can replace that context, and dispose
 * closes the viewer.
 */
package com.ez.analysis.mainframe.source.cobol;

import com.ez.analysis.mainframe.source.gui.ResultsTreeLabelProvider;
import com.ez.analysisbrowser.actions.AbstractActionContext;
import com.ez.analysisbrowser.actions.DescriptorAdapter;
import com.ez.analysisbrowser.actions.IActionContext;
import com.ez.analysisbrowser.actions.IResultViewer;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.jface.viewers.IBaseLabelProvider;

@SuppressWarnings("restriction")
public class MainframeSourceCobolDescriptor extends DescriptorAdapter
{

    public static final String COPYRIGHT = "\n" +
    "\n" +
    "Licensed Materials - Property of IBM\n" +
    "5737-B16\n" +
    "\ufffd\ufffd Copyright IBM Corp. 2003, 2016.\n" +
    "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
    "restricted by GSA ADP Schedule Contract with IBM Corp.\n" +
    "\n";
    
    /**
	 * The analysis id of the analysis.
	 */
	public static final String MAINFRAME_COBOL_SOURCE = MainframeSourceCobolAnalysis.COBOL_SOURCE_ANALYSIS;
	// the result viewer for the analysis 
	private MainframeSourceCobolViewer viewer = null;
	// the state of the analysis; used to keep data on embedded analysis
	private IActionContext state = null;

	public MainframeSourceCobolDescriptor(MainframeSourceCobolAnalysis an)
	{
		super(an.getType());
		// This descriptor is handed out before the constructor finishes, so while the action's
		// constructor runs the viewer and state fields are still null.
		this.action = new MainframeSourceCobolAction(this);
        this.viewer = new MainframeSourceCobolViewer(this);
        this.state = new AbstractActionContext()
        {
            // The same map instance is returned on every getData call, so entries the action puts
            // here persist across calls.
            HashMap<String, Object> data = new HashMap<String, Object>();
                
            public String getId()
            {
                return MAINFRAME_COBOL_SOURCE;
            }
            
            @Override
            public Map<String, Object> getData()
            {
               return data;
            }
        };
	}

	public IResultViewer getResultViewer()
	{
		return viewer;
	}

    public boolean isEmbedded()
    {
        return true;
    }
    
    public IActionContext getState()
    {
        return state;
    }

    /**
     * A null hint keeps the current name unchanged.
     */
    public void nameHint(String hint)
    {
        if (hint != null) 
           setName(hint);
    }

    public void setState(IActionContext context)
    {
        this.state = context;
    }

    public String getId()
    {
        return MAINFRAME_COBOL_SOURCE;
    }

    public IBaseLabelProvider getResultsLabelProvider(ImageRegistry imgRegistry)
    {
        return new ResultsTreeLabelProvider(imgRegistry);
    }

    public void dispose()
    {
        // The viewer is closed only if present, and the field keeps its reference afterwards.
        if (viewer != null)
            viewer.close();
    }

}
