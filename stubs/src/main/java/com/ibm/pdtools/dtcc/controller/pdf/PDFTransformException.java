/*
 * Stand-in for PDFTransformException of the PD Tools dtcc plug-in (a host product that can't be had):
 * a PDF report that can't be built.
 */
package com.ibm.pdtools.dtcc.controller.pdf;

public class PDFTransformException extends Exception {

	private static final long serialVersionUID = 1L;

	public PDFTransformException(String message) {
		super(message);
	}

}
