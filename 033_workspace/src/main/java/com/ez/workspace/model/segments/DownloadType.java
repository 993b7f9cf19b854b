package com.ez.workspace.model.segments;

/**
 * What a SAP download request fetches.
 */
public enum DownloadType {
	RESOURCE, WHO_AM_I
}
