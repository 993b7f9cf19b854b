package com.ez.workspace.model.saplink;

import com.ez.workspace.model.segments.DownloadType;

import java.util.Objects;

/**
 * An object to fetch from the SAP system: its name, its SAP type and what kind of download it is,
 * with the request it belongs to once queued.
 */
public class ToDownloadObject {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n5737-B16\n\ufffd\ufffd Copyright Example Corp. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n\n"; //$NON-NLS-1$

	private final String name;

	private final String type;

	private final DownloadType downloadType;

	private String requestID;

	public ToDownloadObject(String name, String type, DownloadType downloadType) {
		this.name = name;
		this.type = type;
		this.downloadType = downloadType;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public void setRequestID(String requestID) {
		this.requestID = requestID;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof ToDownloadObject)) {
			return false;
		}
		ToDownloadObject other = (ToDownloadObject) obj;
		return Objects.equals(name, other.name) && Objects.equals(type, other.type) && downloadType == other.downloadType;
	}

	@Override
	public int hashCode() {
		return Objects.hash(name, type, downloadType);
	}

	@Override
	public String toString() {
		return type + ' ' + name + (requestID == null ? "" : " #" + requestID); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
