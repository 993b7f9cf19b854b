package com.ibm.pdtools.dtcc.ui.views;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.osgi.util.NLS;

import com.ibm.pdtools.dtcc.model.output.CompilationUnitTree;
import com.ibm.pdtools.dtcc.model.output.OutputTreeCategory;
import com.ibm.pdtools.dtcc.util.messages.DTCCUIMessages;

/**
 * Labels of the output tree: categories and compilation units by name, output data sets as named;
 * a compilation unit's tooltip tells its coverage.
 */
public class OutputTreeLabelProvider extends ColumnLabelProvider {

	@Override
	public String getText(Object element) {
		if (element instanceof OutputTreeCategory) {
			return ((OutputTreeCategory) element).getName();
		}
		if (element instanceof CompilationUnitTree) {
			return ((CompilationUnitTree) element).getName();
		}
		return String.valueOf(element);
	}

	@Override
	public String getToolTipText(Object element) {
		if (element instanceof CompilationUnitTree) {
			CompilationUnitTree unit = (CompilationUnitTree) element;
			return NLS.bind(DTCCUIMessages.UNIT_TOOLTIP, new Object[] { unit.getName(), unit.getExecuted(),
					unit.getStatements(), unit.getPercent() });
		}
		return null;
	}
}
