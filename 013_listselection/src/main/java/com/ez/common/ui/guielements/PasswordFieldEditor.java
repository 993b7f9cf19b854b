package com.ez.common.ui.guielements;

import org.eclipse.jface.preference.StringFieldEditor;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

/**
 * A string field editor whose text shows a mask character in place of each typed character.
 */
public class PasswordFieldEditor extends StringFieldEditor {

	public PasswordFieldEditor(String name, String labelText, Composite parent) {
		super(name, labelText, parent);
	}

	@Override
	public Text getTextControl(Composite parent) {
		Text text = super.getTextControl(parent);
		text.setEchoChar('*');
		return text;
	}
}
