package com.ez.common.ui;

import org.eclipse.jface.preference.DirectoryFieldEditor;
import org.eclipse.swt.widgets.Composite;

/**
 * Field editor for a folder path, with a Browse button.
 */
public class EzDirectoryFieldEditor extends DirectoryFieldEditor {

	public EzDirectoryFieldEditor(String name, String labelText, Composite parent) {
		super(name, labelText, parent);
	}
}
