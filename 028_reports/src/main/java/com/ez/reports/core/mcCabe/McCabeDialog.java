package com.ez.reports.core.mcCabe;

import com.ez.reports.ezclient.common.internal.Messages;
import com.ez.workspace.gui.ProjectChooserDialog;

import java.util.List;

import org.eclipse.swt.widgets.Shell;

/**
 * Project chooser for a McCabe analysis. The shell title is the localized default unless
 * setDialogTitle supplied one.
 */
public class McCabeDialog extends ProjectChooserDialog {
	/*
	 * dialog shell title
	 */
	private static final String DEFAULT_TITLE = Messages.getString(McCabeDialog.class,
	"dialog.title");
	/**
	 * dialog title
	 */
	private String dialogTitle;
	/**
	 * @param parent
	 */
	public McCabeDialog(Shell parent, Class clz, List<String> projNatures) {
		super(parent);
		this.analysisClass = clz;
		// projNatures must not be null. Its entries are added to projectNatures rather than
		// replacing them.
		this.projectNatures.addAll(projNatures);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.window.Window#configureShell(org.eclipse.swt.widgets.Shell)
	 */
	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		// The title is read only when the shell is configured, so setDialogTitle must be called
		// before the dialog is created.
		newShell.setText(dialogTitle != null ? dialogTitle : DEFAULT_TITLE);
	}
	
	/**
	 * Set the title for current dialog.
	 * @param dialogTitle dialog's title
	 */
	public void setDialogTitle(String dialogTitle){
		this.dialogTitle = dialogTitle;
	}
}
