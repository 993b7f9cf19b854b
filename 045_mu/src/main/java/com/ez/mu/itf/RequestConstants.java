package com.ez.mu.itf;

/**
 * Keys, statuses and error types of the requests that a client sends to the multi-user server.
 */
public class RequestConstants {

	private RequestConstants() {
	}

	/** Keys of the inputs of a request. */
	public enum AnalysisRequestKeys {
		ANALYSIS_KEY_PROJECT_NAME, ANALYSIS_KEY_CLIENT_ID, ANALYSIS_KEY_INPUTS, ANALYSIS_KEY_ANNOTATION_ID
	}

	/** Keys of the answer to a request. */
	public enum AnalysisRequestReturnKeys {
		ANALYSIS_KEY_REQUEST_ID, RETURN_KEY_STATUS, RETURN_HAS_UPDATE_RIGHT, DATABASE_SETTINGS, PROJECT_DB_SETTINGS,
		RETURN_OWNER, RETURN_KEY_ERROR_CODE, RETURN_DENIED_REASON, RETURN_VALUES, RETURN_PROJECT_NAME
	}

	/** State of a request on the server. */
	public enum RequestStatus {
		STATUS_ACTIVE, STATUS_PENDING, STATUS_DENIED, STATUS_ERROR
	}

	/** Why a request ended in error. */
	public enum RequestErrorType {
		ERROR_CORE_EXCEPTION, ERROR_CANCELLED_EXCEPTION, RESOURCE_NOT_DELETED
	}
}
