package com.ez.mainframe.generator;

import com.ez.internal.analysis.config.inputs.EZObjectType;
import com.ez.internal.analysis.config.inputs.EZSourceIDMSRecord;
import com.ez.internal.analysis.config.inputs.EZSourceIDMSSet;
import com.ez.internal.analysis.config.inputs.EZSourceIMSDBSegment;
import com.ez.internal.analysis.config.inputs.EZSourceIMSDatabase;
import com.ez.internal.analysis.config.inputs.EZSourceQueue;

/**
 * Makes the analysis input for a mainframe object from its type id in the project repository: a
 * program or job type, or, with the kind {@link #MAINFRAME_RESOURCE}, a resource type.
 */
public final class EZObjectTypeGeneratorForMainframe {

	/** Kind of the type ids that are resource types. */
	public static final String MAINFRAME_RESOURCE = "EZ_OBJECT_TYPE_FOR_MAINFRAME_RESOURCE"; //$NON-NLS-1$

	/** Property of the input holding the type id it was made for. */
	public static final String TYPE_ID_PROPERTY = "mainframe type id"; //$NON-NLS-1$

	private static final EZObjectTypeGeneratorForMainframe INSTANCE = new EZObjectTypeGeneratorForMainframe();

	private EZObjectTypeGeneratorForMainframe() {
	}

	public static EZObjectTypeGeneratorForMainframe getInstanceGenerator() {
		return INSTANCE;
	}

	/**
	 * @param typeId a program type (ProgramTypeID) or a job or IDMS type
	 */
	public EZObjectType createInstance(Integer typeId) {
		EZObjectType input;
		switch (typeId == null ? 0 : typeId.intValue()) {
		case 75:
			input = new EZSourceIDMSRecord();
			break;
		case 76:
			input = new EZSourceIDMSSet();
			break;
		default:
			input = new EZObjectType();
			break;
		}
		input.addProperty(TYPE_ID_PROPERTY, typeId);
		return input;
	}

	/**
	 * @param kind {@link #MAINFRAME_RESOURCE} for a resource type, else as
	 *            {@link #createInstance(Integer)}
	 */
	public EZObjectType createInstance(Integer typeId, String kind) {
		if (!MAINFRAME_RESOURCE.equals(kind)) {
			return createInstance(typeId);
		}
		EZObjectType input;
		switch (typeId == null ? 0 : typeId.intValue()) {
		case 18:
			input = new EZSourceIMSDatabase();
			break;
		case 209:
			input = new EZSourceIMSDBSegment();
			break;
		case 81:
			input = new EZSourceQueue();
			break;
		default:
			input = new EZObjectType();
			break;
		}
		input.addProperty(TYPE_ID_PROPERTY, typeId);
		return input;
	}
}
