/*
 * Wraps text held in memory as a read-only-looking editor input whose storage streams that text on
 * demand, plus metadata (project, path, file name, tooltip and two expanded-source flags) filled
 * in through setInfo. The display name depends on the expanded flag and is worked out by
 * EZEditor.getExpandedSourceName. The input persists itself: getPersistable returns this,
 * saveState hands off to ContentEditorInputFactory, and getFactoryId names that factory so the
 * workbench can rebuild the input later.
 */
package com.ez.mainframe.editors;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.eclipse.core.resources.IStorage;
import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IPersistableElement;
import org.eclipse.ui.IStorageEditorInput;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * EditorInput for displaying content.
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public class ContentEditorInput implements IStorageEditorInput, IEditorMetadata, IPersistableElement {
	
	public static final String					COPYRIGHT			= "\n\nLicensed Materials - Property of IBM\n5737-B16\n\ufffd\ufffd Copyright IBM Corp. 2003, 2019.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
	
	private static final Logger			L						= LoggerFactory.getLogger(ContentEditorInput.class);
	
	// Held by reference, and the storage calls toString on each getContents call, so changes made
	// to the builder after construction appear the next time the contents are read.
	private StringBuilder				inputString;
	private String						projectName;
	private String						fileName;
	private String						filePath;
	private String						tooltip;
	// Chooses how getName builds the name; set by the two-argument constructor or by the sixth
	// setInfo entry.
	private boolean						isExpanded				= false;
	// Set by the fifth setInfo entry or by hasExpanded; EZEditor reads it to enable its
	// view-expanded-source menu action.
	private boolean						hasExpandedFile			= false;
	
	/**
	 * Ctor.
	 * 
	 * @param inputString
	 *            The input as a StringBuilder
	 */
	public ContentEditorInput(StringBuilder inputString) {
		this.inputString = inputString;
	}
	
	/**
	 * Ctor.
	 * 
	 * @param input
	 *            The StringBuilder input
	 * @param isExpanded
	 *            true if this view shows an expanded source
	 */
	public ContentEditorInput(StringBuilder input, boolean isExpanded) {
		this(input);
		this.isExpanded = isExpanded;
	}
	
	public StringBuilder getInputString() {
		return inputString;
	}
	
	public boolean exists() {
		return false;
	}
	
	public ImageDescriptor getImageDescriptor() {
		return null;
	}
	
	public IPersistableElement getPersistable() {
		return this;
	}
	
	public Object getAdapter(Class adapter) {
		return null;
	}
	
	// An expanded input gets its name from fileName and filePath, titled only if the path's parent
	// folder is the expanded folder; otherwise the bare file name, which is null until setInfo
	// runs.
	public String getName() {
		String name = "";
		if (isExpanded) {
			name = EZEditor.getExpandedSourceName(fileName, filePath);
		} else {
			name = getFileName();
		}
		return name;
	}
	
	public String getToolTipText() {
		// Falls back to the path, so the factory saves the path as the tooltip when none was set.
		return tooltip != null ? tooltip : getPath();
	}
	
	// Paths and tooltips are both compared ignoring case, so "/a/B.cbl" equals "/A/b.CBL" when
	// both tooltips are null; when this path is null, only a null path on the other side counts
	// and tooltips are ignored.
	public boolean equals(Object o) {
		if (o == this) {
			return true;
		} else if (o instanceof ContentEditorInput) {
			// compare path and tooltip only
			ContentEditorInput input = (ContentEditorInput) o;
			boolean ret = false;
			if (getPath() == null) {
				ret = (input.getPath() == null);
			} else {
				ret = getPath().equalsIgnoreCase(input.getPath())
						&& (tooltip == null ? input.tooltip == null : tooltip.equalsIgnoreCase(input.tooltip));
			}
			return ret;
		}
		return false;
	}
	
	public IStorage getStorage() throws CoreException {
		return new IStorage() {
			
			public InputStream getContents() throws CoreException {
				// String.getBytes uses the platform default charset, so the bytes follow that
				// encoding.
				return new ByteArrayInputStream(inputString.toString().getBytes());
			}
			
			public IPath getFullPath() {
				return null;
			}
			
			public String getName() {
				return ContentEditorInput.this.getName();
			}
			
			public boolean isReadOnly() {
				return false;
			}
			
			public Object getAdapter(Class adapter) {
				return null;
			}
		};
	}
	
	public String getFileName() {
		return fileName;
	}
	
	public String getPath() {
		return filePath;
	}
	
	public String getProject() {
		return projectName;
	}
	
	// Order is project, path, file name, tooltip, then optional hasExpandedFile and isExpanded as
	// strings; fewer than four entries fails the assertion. Boolean.valueOf gives true only for
	// "true" in any case, so "yes" or null means false.
	public void setInfo(String... info) {
		Assert.isTrue(info != null && info.length >= 4);
		projectName = info[0];
		filePath = info[1];
		fileName = info[2];
		tooltip = info[3];
		
		if (info.length > 4) {
			try {
				hasExpandedFile = Boolean.valueOf(info[4]);
			} catch (Exception e) {
				L.error("error evaluating hasExpandedFile state", e);
			}
		}
		
		if (info.length > 5) {
			try {
				isExpanded = Boolean.valueOf(info[5]);
			} catch (Exception e) {
				L.error("error evaluating expanded state", e);
			}
		}
	}
	
	@Override
	public boolean isExpandedSource() {
		return isExpanded;
	}
	
	public void saveState(IMemento memento) {
		ContentEditorInputFactory.saveState(memento, this);
	}
	
	@Override
	public String getFactoryId() {
		// Same string as ContentEditorInputFactory.ID; the workbench uses it to find the factory
		// that rebuilds this input from the saved memento.
		return "com.ez.mainframe.editors.ContentEditorInputFactory";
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
