package com.ez.annotations.dialogs;

import com.ez.analysis.db.model.Resource;
import com.ez.analysis.db.model.annotation.Annotation;
import com.ez.analysis.db.model.annotation.Keyword;
import com.ez.annotations.internal.Messages;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * PropertyContentProvider class implements the IStructuredContentProvider interface.<br>
 * It provide the content for the properties of an annotation.<br>
 * The structure is calculated to be shown in a table,<br>
 * having the first column with description and the second one with value;
 */
public class PropertyContentProvider implements IStructuredContentProvider {
    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Sample Vendor\n5737-B16\n\ufffd\ufffd Copyright Sample Vendor 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Sample Vendor.\n\n"; 
 
    /**
     * Set by inputChanged and cleared by dispose. getElements reads its argument, not this field.
     */
    private Annotation root = null;

    /**
     * Pair class.
     *
     */
    public static class Pair {
        public String name;
        public Object value;

        public Pair(String name, Object value) {
            this.name = name;
            this.value = value;
        }
    }

    /*
     *   (non-Javadoc)
     * @see org.eclipse.jface.viewers.IStructuredContentProvider#dispose()
     */
    public void dispose() {
        root = null;
    }

    /*
     *   (non-Javadoc)
     * @see org.eclipse.jface.viewers.IStructuredContentProvider#inputChanged(Viewer, Object, Object)
     */
    public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
        // The viewer input must be an Annotation or null, or this cast throws.
        root = (Annotation)newInput;
    }

    /*
     *   (non-Javadoc)
     * @see org.eclipse.jface.viewers.IStructuredContentProvider#getElements(Object)
     */
    public Object[] getElements(Object inputElement) {
        //extract the annotation
        Annotation ann = (Annotation)inputElement;

        //extract the properties
        ArrayList list = new ArrayList();

        //now create every property
        list.add(new Pair(Messages.getString(PropertyContentProvider.class, "lblCode"), ann.getCod())); //$NON-NLS-1$
        list.add(new Pair(Messages.getString(PropertyContentProvider.class, "lblVersion"), ann.getVersion())); //$NON-NLS-1$
        list.add(new Pair(Messages.getString(PropertyContentProvider.class, "lblText"), ann.getText())); //$NON-NLS-1$
        String hyperlink = ann.getHyperlink();
        // A missing hyperlink is shown as an empty cell rather than null.
        list.add(new Pair(Messages.getString(PropertyContentProvider.class, "lblHyperlink"), (hyperlink == null) ? "" : hyperlink)); //$NON-NLS-1$ //$NON-NLS-2$
        list.add(new Pair(Messages.getString(PropertyContentProvider.class, "lblDate"), ann.getDate())); //$NON-NLS-1$

        //now create the reply-to property
        Annotation parent = ann.getParent();
        // The reply-to row shows the parent's code. When that parent is a top-level annotation (it
        // has no parent), lblParentVers adds the parent's version to the text.
        if (parent != null) {
            String text = parent.getCod().toString();
            Annotation newParent = parent.getParent();
            if (newParent == null) {
                text = Messages.getString(PropertyContentProvider.class, "lblParentVers", new Object[] { text, parent.getVersion() }); //$NON-NLS-1$
            }
            list.add(new Pair(Messages.getString(PropertyContentProvider.class, "lblReplyTo"), text)); //$NON-NLS-1$
        }

        Iterator rit;

        //now create every resource
        Set resList = ann.getResources();
        // Each resource gets its own row under the same label, showing the resource name with its
        // project name. Row order follows the set's iteration order.
        if (resList != null) {
            rit = resList.iterator();
            while (rit.hasNext()) {
                Resource res = (Resource)rit.next();
                list.add(new Pair(Messages.getString(PropertyContentProvider.class, "lblResources"), //$NON-NLS-1$
						          Messages.getString(PropertyContentProvider.class, "lblResPrj", new String[] { res.getName(), res.getProject().getName() }))); //$NON-NLS-1$
            }
        }

        Iterator kit;

        //now create every keyword
        Set keyList = ann.getKeywords();
        // Keywords follow the resources, one row per keyword, all under the same label.
        if (keyList != null) {
            kit = keyList.iterator();
            while (kit.hasNext()) {
                Keyword key = (Keyword)kit.next();
                list.add(new Pair(Messages.getString(PropertyContentProvider.class, "lblKeys"), key.getName())); //$NON-NLS-1$
            }
        }

        //transform from the list into the array
        return list.toArray();
    }
}
