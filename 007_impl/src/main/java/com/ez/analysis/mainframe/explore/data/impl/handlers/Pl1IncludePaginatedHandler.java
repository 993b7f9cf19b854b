package com.ez.analysis.mainframe.explore.data.impl.handlers;

import com.ez.mainframe.model.ProjectInfo;

/**
 * Data handler for PL1 Includes exploded nodes
 *
 */
public class Pl1IncludePaginatedHandler extends IncludePaginatedHandler
{
    public static final String COPYRIGHT = "\n\n" + "Licensed Materials - Property of Example Vendor\n" //$NON-NLS-1$ //$NON-NLS-2$
                    + "5737-B16\n" + "\ufffd\ufffd Copyright Example Vendor 2003, 2016.\n" //$NON-NLS-1$ //$NON-NLS-2$
                    + "US Government Users Restricted Rights - Use, duplication or disclosure\n" //$NON-NLS-1$
                    + "restricted by GSA ADP Schedule Contract with Example Vendor.\n\n"; //$NON-NLS-1$

    /**
     * constructor
     * 
     * @param pi
     *            {@link ProjectInfo} object
     */
    public Pl1IncludePaginatedHandler(ProjectInfo pi)
    {
        super(pi);
    }

    /**
     * Narrows the inherited include query to the single type 67.
     */
    @Override
    protected String getIncludeTypes()
    {
        // return only PL1(67) Includes
        return "67"; //$NON-NLS-1$
    }

    @Override
    protected String getProgramType(String inclType)
    {
        String programType = "0"; //$NON-NLS-1$
        // Only "67" maps to program type "2"; every other value gives "0". A null inclType throws
        // NullPointerException.
        if (inclType.equals("67")) //$NON-NLS-1$
            programType = "2"; //$NON-NLS-1$
        return programType;
    }
}
