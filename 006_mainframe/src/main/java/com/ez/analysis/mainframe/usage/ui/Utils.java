package com.ez.analysis.mainframe.usage.ui;

import com.ez.analysis.mainframe.usage.model.ResultElement;
import com.ez.internal.analysis.config.inputs.EZObjectType;
import com.ez.internal.analysis.config.inputs.EZSourceIDMSRecord;
import com.ez.internal.analysis.config.inputs.EZSourceIDMSSet;
import com.ez.internal.analysis.config.inputs.EZSourceIMSDBField;
import com.ez.internal.analysis.config.inputs.EZSourceIMSDBSegment;
import com.ez.internal.analysis.config.inputs.EZSourceIMSDatabase;
import com.ez.internal.analysis.config.inputs.EZSourceInclude;
import com.ez.internal.analysis.config.inputs.EZSourceQueue;
import com.ez.internal.analysis.config.inputs.EZSourceVariable;
import com.ez.mainframe.data.results.ResultElementType;
import com.ez.mainframe.data.utils.IMSDBAccessType;
import com.ez.mainframe.model.ProjectInfo;
import com.ez.workspace.model.segments.EZSourceProgramIDSg;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Helpers of the usage analyses.
 */
public final class Utils {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Examplesoft Inc.\n5737-B16\n\ufffd\ufffd Copyright Examplesoft Inc. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Examplesoft Inc.\n\n"; //$NON-NLS-1$

	/** Property of a result element: its project. */
	public static final String PROJECT_INFO = "ProjectInfo"; //$NON-NLS-1$

	private Utils() {
	}

	/**
	 * @return the names of the inputs by the kind of element they stand for, comma separated
	 *         (empty when no input names an element)
	 */
	public static Map<ResultElementType, StringBuilder> processInputs(List<EZObjectType> inputs) {
		Map<ResultElementType, StringBuilder> patterns = new EnumMap<ResultElementType, StringBuilder>(ResultElementType.class);
		if (inputs == null) {
			return patterns;
		}
		for (EZObjectType input : inputs) {
			ResultElementType type = getElementType(input);
			if (type == null || input.getName() == null) {
				continue;
			}
			StringBuilder pattern = patterns.get(type);
			if (pattern == null) {
				patterns.put(type, new StringBuilder(input.getName()));
			} else {
				pattern.append(',').append(input.getName());
			}
		}
		return patterns;
	}

	private static ResultElementType getElementType(EZObjectType input) {
		if (input instanceof EZSourceVariable) {
			return ResultElementType.VARIABLE;
		}
		if (input instanceof EZSourceInclude) {
			return ResultElementType.INCLUDE;
		}
		if (input instanceof EZSourceQueue) {
			return ResultElementType.MQ_QUEUE;
		}
		if (input instanceof EZSourceIDMSRecord) {
			return ResultElementType.IDMS_RECORD;
		}
		if (input instanceof EZSourceIDMSSet) {
			return ResultElementType.IDMS_SET;
		}
		if (input instanceof EZSourceIMSDatabase) {
			Object dbType = input.getProperty("IMSDB_DATABASE_TYPE"); //$NON-NLS-1$
			return Integer.valueOf(IMSDBAccessType.LOGICAL.ordinal() + 1).equals(dbType) ? ResultElementType.IMSDB_LOGICAL
					: ResultElementType.IMSDB_DATABASE;
		}
		if (input instanceof EZSourceIMSDBSegment) {
			return Boolean.TRUE.equals(input.getProperty("LOGICAL_SEGMENT_TYPE")) ? ResultElementType.IMSDB_LOGICAL_SEGMENT //$NON-NLS-1$
					: ResultElementType.IMSDB_SEGMENT;
		}
		if (input instanceof EZSourceIMSDBField) {
			return ResultElementType.IMSDB_FIELD;
		}
		if (input.getEntID() != null && input.getEntID().getSegment(EZSourceProgramIDSg.class) != null) {
			return ResultElementType.PROGRAM;
		}
		return null;
	}

	/**
	 * @return the text of the value, "" for null
	 */
	public static String null2empty(Object value) {
		return value == null ? "" : value.toString(); //$NON-NLS-1$
	}

	/**
	 * @param categoryName the name of the category, or null for the category of the kind of
	 *            element
	 * @return the child of the parent grouping the elements of the kind, made on first use
	 */
	public static ResultElement getCategory(ResultElementType type, ResultElement parent, String categoryName) {
		ResultElementType categoryType = ResultElementType.STMT_TYPE.equals(type) ? ResultElementType.STMT_READ_WRITE_CATEGORY
				: ResultElementType.valueOf(type.name() + "_CATEGORY"); //$NON-NLS-1$
		String key = categoryName != null ? categoryName : categoryType.name();
		ResultElement category = parent.getChild(key);
		if (category == null) {
			category = new ResultElement(categoryName != null ? categoryName : categoryType.getDisplayName(), categoryType,
					parent);
			parent.addChild(key, category);
		}
		return category;
	}

	/**
	 * Gives the element its project.
	 */
	public static void completeProjectInfo(ResultElement element, ProjectInfo projectInfo) {
		element.addProperty(PROJECT_INFO, projectInfo);
	}
}
