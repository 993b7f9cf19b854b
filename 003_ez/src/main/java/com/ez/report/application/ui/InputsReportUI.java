/*
 * Builds, inside the given parent, a panel holding a titled group with a scrollable multi-select
 * list. The list shows the name of each ProgramInputNoGUI in the given set, and getPanel returns
 * the panel for the caller to lay out.
 */
package com.ez.report.application.ui;

import com.ez.mainframe.model.ProgramInputNoGUI;
import com.ez.report.application.internal.Messages;

import java.util.Iterator;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.List;

/**
 * UI of the Inputs Selection for wizard Report.
 * 
 */
public class InputsReportUI
{

    /** UI panel */
    private Composite panel;

    /** Constructor */
    public InputsReportUI(Composite parent, Set inpts)
    {
        // The panel takes on the parent's style bits.
        panel = new Composite(parent, parent.getStyle());

        GridLayout gl = new GridLayout();
        panel.setLayout(gl);
        // Panel, group and list each get their own GridData that fills both directions, so the
        // list grows with the page. SWT does not allow one GridData to be shared between controls,
        // which is why a new one is made each time.
        GridData data = new GridData();
        data.grabExcessHorizontalSpace = true;
        data.grabExcessVerticalSpace = true;
        data.horizontalAlignment = GridData.FILL;
        data.verticalAlignment = GridData.FILL;
        panel.setLayoutData(data);

        Group inpSelectedGroup = new Group(panel, SWT.NONE);
        inpSelectedGroup.setText(Messages.getString(InputsReportUI.class, "report.inputs.label")); //$NON-NLS-N$
        data = new GridData();
        data.grabExcessHorizontalSpace = true;
        data.grabExcessVerticalSpace = true;
        data.horizontalAlignment = GridData.FILL;
        data.verticalAlignment = GridData.FILL;
        inpSelectedGroup.setLayoutData(data);
        gl = new GridLayout();
        // Leaves 10 pixels between the group's title and the list.
        gl.marginTop = 10;
        inpSelectedGroup.setLayout(gl);

        List selList = new List(inpSelectedGroup, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION);
        data = new GridData();
        data.grabExcessHorizontalSpace = true;
        data.grabExcessVerticalSpace = true;
        data.horizontalAlignment = GridData.FILL;
        data.verticalAlignment = GridData.FILL;
        selList.setLayoutData(data);

        // The array is sized from the set, so an empty set gives an empty list, and names appear
        // in the set's iteration order.
        String[] items = new String[inpts.size()];
        Iterator it = inpts.iterator();
        int i = 0;
        while (it.hasNext())
        {
            // Each element must be a ProgramInputNoGUI, or the cast throws ClassCastException.
            ProgramInputNoGUI input = (ProgramInputNoGUI) it.next();
            items[i] = input.getName();
            i++;
        }

        selList.setItems(items);

    }

    /**
     * @return the UI
     */
    public Composite getPanel()
    {
        return panel;
    }
}
