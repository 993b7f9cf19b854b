package com.ez.workspace.analysis.dialog.filtereddialog;

import com.ez.common.ui.listselection.Listable;
import com.ez.internal.id.EZEntityID;

/**
 * Element displayed in list selected elements selection
 * 
 */

public interface IListElementResource extends Listable {
	/**
	 * Sets the type code of the element
	 * @param type
	 */
	void	setTypeCode(Integer type);
	
	/**
	* Returns a simple string for the selected element
	* @return
	*/
	public String getElementName();
	
	/**
	 * getTypeCode, getTypeText and getTypeImageDescriptor, which the selection pages call, come
	 * from Listable.
	 */
	public EZEntityID getEZEntityID();

	public String getParentName();
	
	/**
	 * Return simple SAP String type
	 * @return
	 */
	public String getSAPStringType();
	
}
