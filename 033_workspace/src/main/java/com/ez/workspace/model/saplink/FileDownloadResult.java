package com.ez.workspace.model.saplink;

/**
 * How the download of a file ended.
 */
public enum FileDownloadResult {
	SUCCESS, FAILED
}
