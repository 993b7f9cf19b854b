/*
 * Stand-in for IBM CARMA's FileReturn (CARMA can't be had here): the return of a download, with the
 * member's contents as stored on the host.
 */
package com.ibm.carma.model;

import java.util.Map;

public class FileReturn extends CARMAReturn {

	private final byte[] contents;

	FileReturn(Action action, Map<ReturnValue, Object> returnValues, byte[] contents) {
		super(action, returnValues);
		this.contents = contents;
	}

	public byte[] getContents() {
		return contents;
	}
}
