package com.ez.ezsource.connection.zkbridge.project;

/**
 * The versions a client works with, in the order VersioningUtils.getVersions gives them: the
 * minimum database version, the EZViewer version and the EZIntegration version (null for the
 * application that is not the caller).
 */
public class Versions {

	private final String dbVersion;
	private final String clientVersion;
	private final String batchVersion;

	public Versions(String dbVersion, String clientVersion, String batchVersion) {
		this.dbVersion = dbVersion;
		this.clientVersion = clientVersion;
		this.batchVersion = batchVersion;
	}

	public String getDbVersion() {
		return dbVersion;
	}

	public String getClientVersion() {
		return clientVersion;
	}

	public String getBatchVersion() {
		return batchVersion;
	}

	@Override
	public String toString() {
		return "[db=" + dbVersion + ", client=" + clientVersion + ", batch=" + batchVersion + "]";
	}
}
