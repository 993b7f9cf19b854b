/*
 * Holds one annotation use: its kind, the referenced annotation type, the element values and the
 * associated meta data. getType reports the annotation type, and toString prints a bracketed
 * multi-line dump.
 */
package com.ez.java.compiler.mem;

import com.ez.java.compiler.core.EZJRepository;

/**
 * <p>The <code>EZJAnnotation</code> represents an annotation.</p>
 */
public class EZJAnnotation extends EZJExpression {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5737-B16\n\ufffd\ufffd Copyright Example Vendor 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Vendor.\n\n";

	private EZJMetaData metaData;
	
	private EZJReference annotationType = null;
	
	/**
	 * Begins empty, not null, which toString relies on when it calls isEmpty.
	 */
	private EZJElementValueList elementValues = new EZJElementValueList();
	
	private EZJAnnotationKind annotationKind;

	/**
	 * Kind and meta data are set here, while the type and element values are filled in later
	 * through setters; toString needs annotationKind to be non-null.
	 */
	public EZJAnnotation(EZJRepository repository, EZJAnnotationKind annotationKind, EZJMetaData metaData, EZJFile file) {
		super(repository, file);

		this.annotationKind = annotationKind;
		this.metaData = metaData;
	}

	public EZJMetaData getMetaData() {
		return metaData;
	}

	public void setMetaData(EZJMetaData metaData) {
		this.metaData = metaData;
	}
	
	@Override
	public EZJExpressionKind getExpressionKind() {
		return EZJExpressionKind.ANNOTATION;
	}

	public EZJAnnotationKind getAnnotationKind() {
		return annotationKind;
	}

	public void setAnnotationKind(EZJAnnotationKind kind) {
		this.annotationKind = kind;
	}

	public EZJReference getAnnotationType() {
		return annotationType;
	}

	public void setAnnotationType(EZJReference annotationType) {
		this.annotationType = annotationType;
	}

	public EZJElementValueList getElementValues() {
		return elementValues;
	}

	public void setElementValues(EZJElementValueList elementValues) {
		this.elementValues = elementValues;
	}

	@Override
	public EZJReference getType() {
		return annotationType;
	}
	
	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("\n<");
		// The kind prints in lower case, so MARKER appears as marker.
		buffer.append(annotationKind.name().toLowerCase()).append(",\n");
		buffer.append("type=").append(annotationType).append(",\n");
		// The elements= label appears only when at least one value exists, and each value is
		// followed by its own line break.
		if (!elementValues.isEmpty()) {
			buffer.append("elements=");
			for (EZJElementValue value: elementValues.get()) {
				buffer.append(value.toString()).append("\n");
			}
		}
		buffer.append(">\n");
		return buffer.toString();
	}
}
