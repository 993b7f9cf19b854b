/*
 * Shows, on entering the page, which analyses the wizard's analysis filter accepted and which
 * analysis types it rejected. createControl builds a label and a read-only table and allocates a
 * red color, so it must run before onEnterPage, which uses both. onEnterPage asks the
 * SelectAnalysisWizard's filter for a set of valid EZAnalysis objects and a list of rejected
 * EZAnalysisType objects, then rebuilds the rows with one icon per row. Row icons are kept in a
 * list so that both re-entry and dispose can free them.
 */
package com.ez.workspace.analysis.dialog;

import com.ez.workspace.analysis.EZAnalysis;
import com.ez.workspace.analysis.EZAnalysisType;
import com.ez.workspace.ui.internal.Messages;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.dialogs.DialogPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

/**
 * This page will display a summary of the selected analysis and a list
 * with analysis which are not supported due to the lack of some analysis
 * inputs.
 */
public class SummaryAnalysisPage extends WizardPage {
	public static final String COPYRIGHT = 
		"\n\nLicensed Materials - Property of Acme Software\n" + //$NON-NLS-1$
		"5737-B16\n" + //$NON-NLS-1$
		"\ufffd\ufffd Copyright Acme Software 2003, 2018.\n" + //$NON-NLS-1$
		"US Government Users Restricted Rights - Use, duplication or disclosure\n"+ //$NON-NLS-1$
               "restricted by GSA ADP Schedule Contract with Acme Software\n\n"; //$NON-NLS-1$

	/**
	 * Created in createControl; onEnterPage fills it and dispose releases it.
	 */
	private Table analysisTable = null;
	
	public static final String MSG_NOT_VALID_ANALYSIS = Messages.getString(SummaryAnalysisPage.class,
		"notValid.msg"); //$NON-NLS-1$
	public static final String VALID_ANALYSIS  = Messages.getString(SummaryAnalysisPage.class,
		"selected.text");  //$NON-NLS-1$
	public static final String PAGE_TITLE = Messages.getString(SummaryAnalysisPage.class,
		"page.title");  //$NON-NLS-1$
	public static final String PAGE_DESCRIPTION  = Messages.getString(SummaryAnalysisPage.class,
		"page.description");  //$NON-NLS-1$
	
	/**
	 * Allocated in createControl and freed in dispose; it colors the rows of rejected analysis
	 * types.
	 */
	private Color redColor = null;

	/**
	 * Holds every Image created for a table row, since each must be disposed explicitly; it is
	 * emptied on each page entry and on dispose.
	 */
	private List images = new ArrayList();
		
	/**
	 * Default constructor
	 * @param pageName
	 */
	public SummaryAnalysisPage(String pageName) {
		super(pageName);
		setTitle(PAGE_TITLE);
	}

	/**
	 * Creates the top level control for this dialog page 
	 * under the given parent composite
	 */
	public void createControl(Composite parent) {
		Composite area = new Composite(parent, SWT.NONE);
		GridLayout grid = new GridLayout();
		grid.numColumns = 1;
		area.setLayout(grid);
		Label label = new Label(area, SWT.NONE);
		label.setText(VALID_ANALYSIS);
		GridData gd = new GridData();
		label.setLayoutData(gd);
		this.analysisTable = new Table(area, SWT.BORDER | SWT.V_SCROLL | SWT.READ_ONLY);
		gd = new GridData(GridData.FILL_BOTH);
		this.analysisTable.setLayoutData(gd);
		this.redColor = new Color(null, 255, 0, 0);
		setControl(area);
	}

	/**
	 * Fills the table with the valid analysis and, in red, the analysis types
	 * which are not valid for the current inputs.
	 */
	public void onEnterPage() {
		// Old rows are removed before their images are disposed, and every entry rebuilds the
		// table, so entering the page again neither duplicates rows nor leaks icons.
		this.analysisTable.removeAll();
		disposeImages();
		// retrieve summary data from analysis filter
		SelectAnalysisWizard wizard = (SelectAnalysisWizard)getWizard();
		// The valid set may be null and is then skipped, but the rejected list is used without a
		// check, so the filter must return a list, possibly empty.
		Set validAnalysis = wizard.analysisFilter.getValidAnalysis();

		List notValidAnalysisTypes = wizard.analysisFilter.getNotValidAnalysisTypes();		
		
		// Clears any warning left from an earlier entry, so a run with no rejected types shows no
		// message.
		setMessage(null);
		if (!notValidAnalysisTypes.isEmpty()) {
			setMessage(MSG_NOT_VALID_ANALYSIS, DialogPage.WARNING);
		}

		if (validAnalysis != null) {
			Iterator vIt = validAnalysis.iterator();
			while (vIt.hasNext()) {
				EZAnalysis analysis = 
					(EZAnalysis)vIt.next();
				EZAnalysisType anType = analysis.getType();
				TableItem ti = new TableItem(this.analysisTable, SWT.NONE);
				// createImage allocates a new image for every row, even when types repeat, which
				// is why each one is tracked.
				Image image = anType.getIconDescriptor().createImage();
				this.images.add(image);
				ti.setImage(image);
	
				// Row text is the type name plus the analysis inputs in set order, for example
				// "Flow   for:A, B"; there is no space after the colon, and with no inputs the
				// text is just the name.
				StringBuffer text = new StringBuffer(); 
				text.append(anType.getName());
				Set inputs = wizard.analysisFilter.getStringInputs4Analysis(analysis);
				if (inputs != null && !inputs.isEmpty()) {
					text.append("   for:"); //$NON-NLS-1$
					Iterator iIt = inputs.iterator();
					while (iIt.hasNext()) {
						text.append(iIt.next());
						if (iIt.hasNext()) {
							text.append(", "); //$NON-NLS-1$
						}
					}
				}
				ti.setText(text.toString());
			}
		}

		// Rejected types come after all valid rows, show only their name and are drawn red.
		Iterator nvIt = notValidAnalysisTypes.iterator();
		while (nvIt.hasNext()) {
			EZAnalysisType anType = 
				(EZAnalysisType)nvIt.next();
			TableItem ti = new TableItem(this.analysisTable, SWT.NONE);
			Image image = anType.getIconDescriptor().createImage();
			this.images.add(image);
			ti.setImage(image);
			ti.setText(anType.getName());
			ti.setForeground(this.redColor);
		}
	}

	/**
	 * Frees the color, the table and the row icons before the superclass disposes the page; fields
	 * are nulled so a repeated call does nothing.
	 */
	public void dispose() {
		if (this.redColor != null) {
			this.redColor.dispose();
			this.redColor = null;
		}
		if (this.analysisTable != null) {
			this.analysisTable.dispose();
			this.analysisTable = null;
		}
		disposeImages();
		super.dispose();
	}

	/**
	 * Skips null entries, then empties the list so the same images are never disposed twice.
	 */
	private void disposeImages() {
		Iterator it = this.images.iterator();
		while (it.hasNext()) {
			Image image = (Image)it.next();
			if (image != null) {
				image.dispose();
			}
		}
		this.images.clear();
	}
}
