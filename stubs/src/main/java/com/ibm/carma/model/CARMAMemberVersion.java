/*
 * Stand-in for IBM CARMA's CARMAMemberVersion (CARMA can't be had here): one version and level of an
 * element, the file ELEMENT.VV.LL beside the element in the host store; its contents download like a
 * member's.
 */
package com.ibm.carma.model;

import java.io.File;

public class CARMAMemberVersion extends CARMAMember {

	CARMAMemberVersion(RepositoryManager manager, CARMAContainer parent, File file, String[] path, String version, String level) {
		super(manager, parent, file, path, version, level);
	}
}
