/*
 * Stand-in for the sign-in (single sign-on) client service of the host product, which
 * com.ez.mainframe.projects asks before it lets a user reach a project. Only the two questions the
 * code asks are here; no such service is registered in this installation, so the check is skipped.
 */
package com.ibm.ad.oauth2.service;

public interface SSOService {

	/** @return whether sign-in is required */
	boolean isAuthEnabled();

	/** @return whether the user has signed in */
	boolean isAuthenticated();
}
