/*
 * Workbench preference page with one checkbox for each annotation preference: orphan annotation
 * recovery and showing replies in the annotation report. The checkbox values are read from and
 * saved to the plugin preference store.
 */
package com.ez.annotations.preferences.page;

import com.ez.annotations.internal.Messages;
import com.ez.annotations.preferences.AnnotationsPrefUtils;

import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class AnnotsReportPreferencePage extends FieldEditorPreferencePage
		implements IWorkbenchPreferencePage {

	public AnnotsReportPreferencePage() {
		// GRID layout places each field editor on its own row.
		super(FieldEditorPreferencePage.GRID);

		// The store must be set before the field editors are created, so that they load from and
		// save to the plugin store rather than a default one.
		setPreferenceStore(AnnotationsPrefUtils.getPreferenceStore());
		setDescription("");
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.jface.preference.FieldEditorPreferencePage#createFieldEditors
	 * ()
	 */
	protected void createFieldEditors() {
		Composite parent = getFieldEditorParent();

		// Checkbox bound to the orphan-annotation recovery key; its label comes from the page's
		// message bundle.
		BooleanFieldEditor recoveryPhantom = new BooleanFieldEditor(
				AnnotationsPrefUtils.P_PHANTOM_RECOV, Messages.getString(
						AnnotsReportPreferencePage.class,
						"orphanAnnots.label"), parent);
		addField(recoveryPhantom);
		
		// Checkbox bound to the reply-inclusion key; it shares the same parent composite as the
		// first.
		BooleanFieldEditor annRepWithReplies = new BooleanFieldEditor(
				AnnotationsPrefUtils.P_ANN_REP_REPLIES, Messages.getString(
						AnnotsReportPreferencePage.class,
						"showReplies.label"), parent);
		addField(annRepWithReplies);
		
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.ui.IWorkbenchPreferencePage#init(org.eclipse.ui.IWorkbench)
	 */
	public void init(IWorkbench workbench) {
	}

}
