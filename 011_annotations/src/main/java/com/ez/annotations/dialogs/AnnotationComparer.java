package com.ez.annotations.dialogs;

import com.ez.analysis.db.model.annotation.Annotation;

import java.util.Objects;

import org.eclipse.jface.viewers.IElementComparer;

/**
 * Tells tree elements apart the way {@link Annotation#equals(Object)} does: by code and version,
 * with a hash code that agrees.
 */
public class AnnotationComparer implements IElementComparer {

	public boolean equals(Object a, Object b) {
		if (a instanceof Annotation && b instanceof Annotation) {
			return a.equals(b);
		}
		return Objects.equals(a, b);
	}

	public int hashCode(Object element) {
		if (element instanceof Annotation) {
			Annotation ann = (Annotation) element;
			return Objects.hash(ann.getCod(), ann.getVersion());
		}
		return element == null ? 0 : element.hashCode();
	}
}
