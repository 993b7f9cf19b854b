/*
 * Stand-in for the host product's sign-in (single sign-on) service, registered as the
 * SSOService of this installation: sign-in is not required and nobody is signed in, so requests
 * go out as they are, without a token.
 */
package com.ibm.ad.oauth2.service;

public class SSOServiceStandIn implements SSOService {

	@Override
	public boolean isAuthEnabled() {
		return false;
	}

	@Override
	public boolean isAuthenticated() {
		return false;
	}
}
