package com.ez.ezsource.connection.zkbridge.project.sso;

/**
 * Told when the list of mainframe projects changes.
 */
public interface ListChangedListener {

	void listChanged();
}
