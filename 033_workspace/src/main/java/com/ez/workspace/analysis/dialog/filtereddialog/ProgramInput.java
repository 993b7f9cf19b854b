package com.ez.workspace.analysis.dialog.filtereddialog;

import com.ez.common.model.BaseResourceInput;
import com.ez.common.ui.listselection.Listable;

import org.eclipse.jface.resource.ImageDescriptor;

/**
 * Input object for a Program
 * 
 */
public class ProgramInput extends BaseResourceInput implements Listable {
	public static final String COPYRIGHT = 
		"\n\nLicensed Materials - Property of Acme Software\n" + //$NON-NLS-1$
		"5737-B16\n" + //$NON-NLS-1$
		"\ufffd\ufffd Copyright Acme Software 2003, 2016.\n" + //$NON-NLS-1$
		"US Government Users Restricted Rights - Use, duplication or disclosure\n"+ //$NON-NLS-1$
	       "restricted by GSA ADP Schedule Contract with Acme Software\n\n"; //$NON-NLS-1$
	
	private static final long serialVersionUID = 1L;
	
	public ProgramInput(String name) {
		super(name);
	}
	
	public ProgramInput(String name, Integer type) {
		super(name, type);
	}
	
	public ProgramInput(String name, Integer type, int dbID) {
		super(name, type, dbID);
	}

	/**
	 * Overrides this method to return a String representation of this object 
	 * for an element for Elements selection List
	 */
	public String toString() {
		// The bare name is the text shown for this element in the selection list.
		return name;
	}
	
	/**
	 * @param type The type to set.
	 */
	public void setType(Integer type) {
		this.type = type;
	}

	/**
	 * Compares <code>this</code> to <code>o</code>. Used for sorting of a inputs list
	 * @param o
	 * @return negative,positive or zero based on difference between the values
	 */
	public int compareTo(Object o) {
		// Orders by name, and equal names put the higher type first, e.g. ("A",2) sorts before
		// ("A",1). Objects that are not a ProgramInput compare as equal.
		int res = 0;
		if (o instanceof ProgramInput) {
			res = this.name.compareTo(((ProgramInput)o).name);
			if (res == 0 && this.type != ((ProgramInput)o).type) {
				if (this.type == null || ((ProgramInput)o).type == null) {
					res = this.type == null ? 1 : -1;
				} else {
					res = - this.type.compareTo(((ProgramInput)o).type);
				}
			}
		}
		return res;
	}

	/**
	 * Returns null. An ImageObj4Wizard built from a ProgramInput therefore carries a null image,
	 * and a null text from getTypeText.
	 */
	public ImageDescriptor getTypeImageDescriptor() {
		return null;
	}

	public String getTypeText() {
		return null;
	}

	/** @return whether the element has a type code (a positive one) */
	public boolean hasType() {
		return type != null && type.intValue() > 0;
	}


	/** @return the id of the element in the repository */
	public int getResourceID() {
		return dbID;
	}
}
