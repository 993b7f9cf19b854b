/*
 * Base for property sections that show one column of values taken from the info map of the
 * selected project. On each selection, setSectionInput rebuilds the row set from the subclass's
 * getInputs, and the table methods then read that set. Each row is its own single cell value and
 * its own key. Subclasses supply only the column title and the collection to pull from the info
 * map.
 */
package com.ez.analysis.base.project.property.sections;

import com.ez.common.ui.guielements.TabType;
import com.ez.common.ui.properties.sections.AbstractTableSection;
import com.ez.mainframe.model.ProjectInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IWorkbenchPart;

abstract public class BaseMainframeSection extends AbstractTableSection {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n" 
        													 + "5737-B16\n" 
        													 + "\ufffd\ufffd Copyright IBM Corp. 2003, 2016.\n"
        													 + "US Government Users Restricted Rights - Use, duplication or disclosure\n"
        													 + "restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	protected int getWidthHint() {
		return 300;
	}

	protected int getHeightHint() {
		return 300;
	} 
	
	protected Map getColumnLabelsAndIndexes() {
    Map ret = new HashMap();
    // Single column at index 0; the array holds the column title and a null second entry.
    ret.put(new Integer(0), new String[] {getColumnName(), null});
		return ret;
	}
	
	abstract protected String getColumnName();

	protected List getValuesForRow(Object _row) {
    List ret = new ArrayList();
    ret.add(_row);
    return ret;
	}

	protected Set getOwnedRows() {
		return inputs;
	}
	
	/**
	 * use this object to keep the current project
	 */
	protected ProjectInfo sel;
	
	protected Object getKeyForRow(Object _row) {
		// Rows must be Strings; any other row type throws ClassCastException here.
		return (String) _row;
  }	
	
	/**
	 * @see com.ez.common.ui.properties.sections.AbstractTableSection#isSelected(java.lang.Object)
	 */
	protected boolean isSelected(Object _row) {
		return false;
	}

	protected Set<TabType> getParentTabs() {
		return null;
	}

	protected boolean isShowingOtherTab(ISelection _selection) {
		return false;
	}
	
	protected Set inputs;
	
	@SuppressWarnings({ "unchecked", "rawtypes" })
	protected void setSectionInput(IWorkbenchPart _part, ISelection _selection) {
		Object firstElement = ((StructuredSelection) _selection).getFirstElement();
		
    // Rebuilt on every selection, so a selection whose first element is not a ProjectInfo leaves
    // an empty table while sel keeps the previous project.
    inputs = new HashSet();
    
    if (firstElement instanceof ProjectInfo) {
     	sel = (ProjectInfo) firstElement;
			Map<String, Object> info = sel.getInfo();
			if (info != null) {
				// remake the inputs based on this project
				Collection input = getInputs(info);
				if (input != null) {
					// Copying into a HashSet drops duplicate values: a list of three entries with
					// one repeated gives two rows.
					inputs.addAll(input);
                }
	
				composite.layout();
            }
        } 
    } 

	protected abstract Collection getInputs(Map<String, Object> info);

	protected void addElementsBeforeTable() {
	}

	protected void addElementsAfterTable() {
	}
	
}
