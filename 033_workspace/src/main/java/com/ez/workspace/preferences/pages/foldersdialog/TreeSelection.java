package com.ez.workspace.preferences.pages.foldersdialog;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

/**
 * A project-relative path with a kind, a state and an optional resource.
 */
public class TreeSelection {

    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Sample Vendor\n\ufffd\ufffd Copyright Sample Vendor 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Sample Vendor.\n\n";

 private int kind;
 private IPath path;
 /**
  * Constructors other than the three-argument one leave state at 0, which equals INSERTED, and
  * kind at 0.
  */
 private int state;
 private IResource res;

 /**
	 * No state
	 */
	public static final int NONE = -1;
	public static final int INSERTED = 0;
	public static final int REMOVED = 1;

    /**
     * Projected path
     * @param path String path
     */ 
	public TreeSelection(String path) {
		setStringPath(path);
	}
	
    /**
     * Projected path
     * @param path String path
     * @param type int type
     */ 
	public TreeSelection(String path, int type) {
		setStringPath(path);
		this.kind = type;
	}

    /**
     * Projected path with the given state
     * @param path String path
     * @param type int type
     * @param state int state
     */ 
	public TreeSelection(String path, int type, int state) {
		setStringPath(path);
		this.kind = type;
		this.state = state;
	}

	/**
	 * Projected path
	 * 
	 * @param resource
	 *              resource
	 * @param kind
	 *              kind
	 * 
	 */
	public TreeSelection(IResource resource, int kind) {
		this.res = resource;
		// The resource must not be null; the stored path is relative to its project.
		this.path = resource.getProjectRelativePath();
		this.kind = kind;
	}

	/**
	 * Projected path
	 * @param path IPath
	 */
	public TreeSelection(IPath path) {
		this.path = path;
	}

	/**
	 * Set path from string
     * @param path String 
	 */
	public void setStringPath(String path) {
		this.path = new Path(path);
	}

	/**
	 * @param removed
	 *              removed
	 */
	public void setRemoved(boolean removed) {
		if (removed) {
			this.state = REMOVED;
		} else {
			this.state = NONE;
		}
	}

	/**
	 * @return boolean
	 */
	public boolean isRemoved() {
		return this.state == REMOVED;
	}

	@Override
	public boolean equals(Object other) {
        // Kind and path decide equality; state and resource are ignored. Paths are compared by OS
        // string ignoring case, so "src/A" and "SRC/a" of the same kind are equal. The exact class
        // must match.
        if (other == null || !other.getClass().equals(this.getClass())) {
			return false;
		}
        TreeSelection elem = (TreeSelection) other;
        if ((this.kind == elem.kind)
          && ((this.path == null && elem.path == null) || (this.path != null && this.path
                  .toOSString().equalsIgnoreCase(elem.path.toOSString())))) {
			return true;
		}
		return false;
	}

	@Override
	public int hashCode() {
		int h = this.kind;
		if (this.path != null) {
			String s = this.path.toOSString();
			for (int i = 0; i < s.length(); i++) {
				h = 31 * h + Character.toLowerCase(Character.toUpperCase(s.charAt(i)));
			}
		}
		return h;
	}

 /**
  * Like equals but ignores kind.
  */
 public boolean equalsIgnoreType(Object other) {
		if (other == null || !other.getClass().equals(this.getClass())) {
			return false;
		}
		TreeSelection elem = (TreeSelection) other;
		if ((this.path == null && elem.path == null)
                || (this.path != null && this.path.toOSString()
                        .equalsIgnoreCase(elem.path.toOSString()))) {
			return true;
		}
		return false;
	}

	/**
	 * @return a string representation
	 */
	@Override
	public String toString() {
		StringBuffer buff = new StringBuffer();
		buff.append("| type: " + kind + " path: " + this.path.toOSString() + " state: " + state + " |");
		return buff.toString();
	}

 /**
  * An entry is filtered when its last path segment starts with a dot, for example ".settings".
  */
 private boolean isFiltered(Object entry) {
		if (entry instanceof TreeSelection) {
			if (((TreeSelection) entry).path.lastSegment().startsWith(".")){
				return true;
			}
		}
		return false;
	}


	/**
	 * @param list
	 *              list
	 * @return TreeSelection[]
	 */
	public TreeSelection[] getFiltered(TreeSelection[] list) {
		List ret = new ArrayList();
		for (int i = 0; i < list.length; i++) {
			Object curr = list[i];
			if (!isFiltered(curr)) {
				ret.add(curr);
			}
		}
		return (TreeSelection[]) ret.toArray(new TreeSelection[0]);
	}

	/**
	 * @return path (projected)
	 */
	public IPath getPath() {
		return this.path;
	}

	/**
	 * @return optional IResource
	 */
	public IResource getResource() {
		return res;
	}

	/**
	 * @param ress
	 *              ress
	 */
	public void setResource(IResource ress) {
		res = ress;
	}

    // appends the path as "[length]path", or "[]" for a null path
    public static StringBuffer appendEncodePath(IPath path, StringBuffer buf) {
        if (path != null) {
            String str = path.toString();
            buf.append('[').append(str.length()).append(']').append(str);
        } else {
        buf.append('[').append(']');
        }
        return buf;
    }
}
