package com.ez.workspace.model.saplink;

/**
 * Outcome passed to linkCalledFinished and disconnectCallFinished.
 */
public enum LinkStatus {
  OK, // should be SUCCESS
  FAILED; // should be ERROR
}
