package com.ez.compiler.manager;

import java.net.URL;

/**
 * One input of a compile session, such as a source file.
 */
public interface Unit {

	public String getName();

	public URL getURL();
}
