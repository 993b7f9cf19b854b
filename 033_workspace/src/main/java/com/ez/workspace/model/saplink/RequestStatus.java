package com.ez.workspace.model.saplink;

/**
 * The Enum RequestStatus.
 */
public enum RequestStatus
{

	/** The CREATED. */
	CREATED,
	/** The SCHEDULED. */
	SCHEDULED,
	/** The CANCELED. */
	CANCELED,
	/** The RUNNING. */
	RUNNING,
	/** The CANCELING. */
	CANCELING,
	/** The FINISHED. */
	FINISHED,

}
