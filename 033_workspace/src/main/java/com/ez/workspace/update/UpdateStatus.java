/*
 * Update states of a stored record with the text written for each; getStatus reads text back
 * ignoring case, giving NONE, which has no text, for null or anything else.
 */
package com.ez.workspace.update;

enum UpdateStatus {

	SCHEDULED("scheduled"), //$NON-NLS-1$
	RUNNING("running"), //$NON-NLS-1$
	NONE;

	private String status;

	private UpdateStatus(String status) {
		this.status = status;
	}

	private UpdateStatus() {
	}

	@Override
	public String toString() {
		return status;
	}

	public static UpdateStatus getStatus(String s) {
		if (s != null && s.equalsIgnoreCase("scheduled")) { //$NON-NLS-1$
			return SCHEDULED;
		} else if (s != null && s.equalsIgnoreCase("running")) { //$NON-NLS-1$
			return RUNNING;
		} else {
			return NONE;
		}
	}

}
