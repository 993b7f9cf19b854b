/*
 * Adapts the generic annotation part state manager to the Cobol source viewer. It keeps only JCL
 * job, JCL step, program and Cobol/DDCL result elements, and returns the viewer it was built with.
 * It turns a result element into an analysis input type only when that element carries a project
 * info property. The viewer reference is held from construction until dispose clears it.
 */
package com.ez.analysis.mainframe.source.annotations;

import com.ez.analysis.mainframe.source.cobol.MainframeSourceCobolViewer;
import com.ez.analysis.mainframe.source.gui.ResultElement;
import com.ez.analysis.mainframe.source.utils.Utils;
import com.ez.internal.analysis.config.inputs.EZObjectType;
import com.ez.mainframe.data.results.ResultElementType;
import com.ez.mainframe.gui.annotatedresults.AbstractResultElement;
import com.ez.mainframe.gui.annotatedresults.AnnotatedViewer;
import com.ez.mainframe.gui.annotatedresults.AnnotationPartStateManager;
import com.ez.mainframe.model.ProjectInfo;

@SuppressWarnings("restriction")
public class CobolSourceAnnotationPartStateManager extends
        AnnotationPartStateManager
{
    public static final String COPYRIGHT = "\n" +
    "\n" +
    "Licensed Materials - Property of IBM\n" +
    "5737-B16\n" +
    "\ufffd\ufffd Copyright IBM Corp. 2003, 2016.\n" +
    "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
    "restricted by GSA ADP Schedule Contract with IBM Corp.\n" +
    "\n";
    
    private MainframeSourceCobolViewer viewer;

    public CobolSourceAnnotationPartStateManager(MainframeSourceCobolViewer viewer)
    {
        super();
        this.viewer = viewer;
        
    }

    /**
     * Only these four result element types are accepted; every other type, including any added
     * later to the enum, yields false.
     */
    @Override
    public boolean considerElement(AbstractResultElement elem)
    {
        ResultElementType type = elem.getType();
        return ResultElementType.JCL_JOB.equals(type) || ResultElementType.PROGRAM.equals(type) || 
            ResultElementType.JCL_STEP.equals(type) || ResultElementType.COBOL_OR_DDCL.equals(type);
    }

    @Override
    protected AnnotatedViewer getViewer()
    {
        return viewer;
    }

    /**
     * Returns null when the element has no "ProjectInfo" property. Otherwise the helper builds the
     * input type, and the element must be a ResultElement because the cast is unconditional.
     */
    @Override
    public EZObjectType buildInputType(AbstractResultElement resultElem)
    {
        EZObjectType inputType = null;
        ProjectInfo projectInfo = (ProjectInfo) resultElem.getProperty("ProjectInfo");
        if (projectInfo != null)
        {
            inputType = Utils.createApplicableInputType((ResultElement) resultElem);
        }
        return inputType;
    }

    @Override
    public void dispose()
    {
        // The viewer is released before the superclass cleanup runs, so getViewer returns null
        // from then on.
        viewer = null;
        super.dispose();
    }

}
