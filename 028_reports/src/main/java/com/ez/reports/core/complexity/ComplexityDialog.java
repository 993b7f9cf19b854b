package com.ez.reports.core.complexity;

import com.ez.workspace.gui.ProjectChooserDialog;

import java.util.List;

import org.eclipse.swt.widgets.Shell;

/**
 * Choose a project to process 
 * specific for the complexity metrics
 * 
 *
 */
public class ComplexityDialog extends ProjectChooserDialog {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Acme Works\n5737-B16\n\ufffd\ufffd Copyright Acme Works 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Acme Works.\n\n";

  /**
   * default title
   */
  protected String DEFAULT_TITLE = "";

  /**
   * Constructor
   * 
   * @param shell - parent shell 
   * @param analysisClazz - class
   * @param natures - strings which are the nature identification for the results from the project
   * <br>
   * <br>
   * This constructor creates a custom dialog <b>ProjectChooserDialog</b> by setting the class and
   * nature parameters provided in method's signature.  
   */
  public ComplexityDialog(Shell shell, Class analysisClazz, List<String> natures) {
    super(shell);
    this.analysisClass = analysisClazz;
    // natures must not be null, since addAll throws on a null collection.
    this.projectNatures.addAll(natures);
  }

  /*
   * (non-Javadoc)
   * @see org.eclipse.jface.dialogs.Dialog#configureShell(org.eclipse.swt.widgets.Shell)
   */
  @Override
  protected void configureShell(Shell newShell) {
    super.configureShell(newShell);
    // Runs after super so this title replaces any title the superclass set. It stays empty unless
    // setTitle was called.
    newShell.setText(DEFAULT_TITLE);
  }

  /**
   * @param title
   * <br><br>
   * Setter for default title
   */
  public void setTitle(String title) {
    // Only takes effect if called before the shell is configured. An open dialog keeps its title.
    DEFAULT_TITLE = title;
  }

}
