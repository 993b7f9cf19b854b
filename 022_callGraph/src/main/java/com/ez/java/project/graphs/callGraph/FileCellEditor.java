/*
 * Table cell editor whose button opens a file dialog restricted to .properties files and returns
 * the chosen path as the new cell value, or null when the dialog is cancelled.
 */
package com.ez.java.project.graphs.callGraph;

import com.ez.java.project.internal.Messages;

import org.eclipse.jface.viewers.DialogCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FileDialog;

/**
 * Cell editor that opens a file dialog for properties files.
 */
public class FileCellEditor extends DialogCellEditor{
    
    public static final String COPYRIGHT =
        "\n\nLicensed Materials - Property of Example Vendor" +
        "\n5737-B16" +
        "\n\ufffd\ufffd Copyright Example Vendor 2003, 2016." +
        "\nUS Government Users Restricted Rights - Use, duplication or disclosure" +
        "\nrestricted by GSA ADP Schedule Contract with Example Vendor." +
        "\n\n";
    
    public FileCellEditor(final Composite composite) {
        super(composite, SWT.NONE);
    }
    
    /* (non-Javadoc)
     * @see org.eclipse.jface.viewers.DialogCellEditor#openDialogBox(org.eclipse.swt.widgets.Control)
     */
    @Override
    protected Object openDialogBox(final Control cellEditorWindow) {
        
        // The dialog uses the cell editor's shell as its parent.
        FileDialog fd = new FileDialog(cellEditorWindow.getShell());
        // Filter names and extensions are matched by index, so the single localized label
        // describes the *.properties filter.
        fd.setFilterNames(new String [] {Messages.getString(FileCellEditor.class, "property.file.type")});
        fd.setFilterExtensions(new String [] {"*.properties"});
        
        String file = fd.open();
        
        return file;
    }
    
}
