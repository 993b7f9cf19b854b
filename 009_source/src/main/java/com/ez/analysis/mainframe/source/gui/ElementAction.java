package com.ez.analysis.mainframe.source.gui;

import org.eclipse.jface.action.Action;

/**
 * The implementation of an action to be executed on a ResultElement in a result
 * view.
 */
@SuppressWarnings("PMD.CommentSize")
public abstract class ElementAction extends Action {
	
	/**
	 * Null until setResultElem is called; the getter returns it as is, with no default.
	 */
	private ResultElement resultElem;

	/**
	 * Gets the related result element.
	 * 
	 * @return ResultElement
	 */
	public ResultElement getResultElem() {
		return this.resultElem;
	}

	/**
	 * Sets the related result element.
	 * 
	 * @param resultElem
	 *            ResultElement
	 */
	public void setResultElem(ResultElement resultElem) {
		this.resultElem = resultElem;
	}
}
