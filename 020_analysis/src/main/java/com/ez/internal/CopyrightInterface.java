package com.ez.internal;

/**
 * The copyright notice of the plug-ins.
 */
public interface CopyrightInterface {

	String COPYRIGHT = "\n\nLicensed Materials\n(c) Copyright 2003, 2019.\n\n";
}
