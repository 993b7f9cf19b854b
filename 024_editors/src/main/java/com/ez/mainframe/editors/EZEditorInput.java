/*
 * A file-store editor input that also carries the IEditorMetadata fields: the path comes from the
 * URI, the project from setInfo, and the expanded flags from the constructor and hasExpanded. When
 * flagged as expanded, the name gets the expanded-source title if the parent folder matches.
 */
package com.ez.mainframe.editors;

import org.eclipse.core.filesystem.IFileStore;
import org.eclipse.ui.ide.FileStoreEditorInput;

/**
 * File store editor input which also implements {@link IEditorMetadata}.
 */
public class EZEditorInput extends FileStoreEditorInput implements IEditorMetadata {
	
	public static final String	COPYRIGHT	= "\n\nLicensed Materials - Property of IBM\n5737-B16\n\ufffd\ufffd Copyright IBM Corp. 2003, 2019.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
	
	private String				projectName;
	private boolean				isExpandedSource	= false;
	private boolean				hasExpandedFile		= false;
	
	public EZEditorInput(IFileStore fileStore) {
		this(fileStore, false);
	}
	public EZEditorInput(IFileStore fileStore, boolean isExpandedSource) {
		super(fileStore);
		this.isExpandedSource = isExpandedSource;
	}
	
	public String getName() {
		String name = super.getName();
		String sourcePath = getPath();
		if (isExpandedSource && (sourcePath != null)) {
			name = EZEditor.getExpandedSourceName(name, sourcePath);
		}
		return name;
	}
	@Override
	public String getFileName() {
		// Same as the display name, so for an expanded source it is the titled name and not the
		// bare file name.
		return getName();
	}
	@Override
	public String getPath() {
		return getURI().getPath();
	}
	@Override
	public String getProject() {
		return projectName;
	}
	@Override
	public boolean isExpandedSource() {
		return isExpandedSource;
	}
	
	@Override
	public void setInfo(String... info) {
		// Only the first entry, the project, is used; any others are ignored.
		projectName = info[0];
	}
	
	@Override
	public void hasExpanded(boolean hasExpandedSrc) {
		hasExpandedFile = hasExpandedSrc;
	}
	
	@Override
	public boolean hasExpandedFile() {
		return hasExpandedFile;
	}
}
