package com.ez.analysis.mainframe.source.gui;

import com.ez.mainframe.data.results.ResultElementType;
import com.ez.mainframe.data.results.comparator.VariableSectionTypeComparator;
import com.ez.mainframe.gui.annotatedresults.AbstractResultElement;

import java.util.Comparator;
import java.util.HashMap;

/**
 * A result element implementation.
 */
@SuppressWarnings("PMD.TooManyMethods")
public class ResultElement extends AbstractResultElement {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Acme\n5737-B16\n\ufffd\ufffd Copyright Acme Inc. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Acme Inc.\n\n";
	// Program keys
	public static final String PROGRAM_ID_KEY = "ProgramId";
	public static final String PROGRAM_NAME_KEY = "ProgramName";
	public static final String PROGRAM_TYPE_ID_KEY = "ProgramTypeID";
	public static final String PROGRAM_PATH_KEY = "ProgramPath";
	public static final String PROGRAM_START_ROW_KEY = "ProgStartRow";
	public static final String PROGRAM_START_COL_KEY = "ProgStartCol";
	public static final String PROGRAM_END_ROW_KEY = "ProgEndRow";
	public static final String PROGRAM_END_COL_KEY = "ProgEndCol";
	public static final String ANCESTOR_NAME_KEY = "ProgramAncestor";

	// Variable keys
	public static final String VAR_IS_COPY_KEY = "IsCopy";
	public static final String VAR_ID_KEY = "VarID";
	public static final String VAR_SECTION_TYPE_KEY = "VarSectionType";
	public static final String VAR_I_LEVEL_KEY = "iLevel";
	public static final String VAR_PIC_KEY = "PIC";
	public static final String VAR_IS_FIELD_KEY = "IsField";
	public static final String VAR_IS_FILLER_KEY = "IsFiller";
	public static final String VAR_TYPE_ID_KEY = "VarTypeID";
	public static final String VAR_PROG_ID_REF_KEY = "ProgIDReference";
	public static final String VAR_TYPE_DESCRIPTION_KEY = "VarTypeDescription";
	public static final String VAR_FATHER_KEY = "Father";
	public static final String VAR_ANCESTOR_KEY = "VarAncestor";
	public static final String VAR_START_ROW_KEY = "VarStartRow";
	public static final String VAR_START_COL_KEY = "VarStartCol";
	public static final String VAR_END_ROW_KEY = "VarEndRow";
	public static final String VAR_END_COL_KEY = "VarEndCol";
	public static final String VAR_PATH_STR_KEY = "VarPathStr";

	// File keys
	public static final String FILE_ID_KEY = "FileID";
	public static final String FILE_NAME_KEY = "FileName";

	// SQL Table keys
	public static final String SQL_TABLE_ID_KEY = "SqlTableId";
	public static final String SQL_TABLE_NAME_KEY = "TableName";

	// SQL Table field keys
	public static final String SQL_TABLE_FIELD_ID_KEY = "SqlFieldID";
	public static final String SQL_TABLE_FIELD_NAME_KEY = "FieldName";

	// CICS/IMS resource keys
	public static final String RESOURCE_ID_KEY = "ResourceID";
	public static final String RESOURCE_NAME_KEY = "ResourceName";
	public static final String RESOURCE_OCCURID_KEY = "OccurID";

	// Adabas view keys
	public static final String ADABAS_VIEW_ID_KEY = "AdabasViewID";
	public static final String ADABAS_VIEW_NAME_KEY = "AdabasView";

	/**
	 * Same key string as FILE_ID_KEY, so both names read and write one property.
	 */
	public static final String ADABAS_FILE_ID_KEY = "FileID";
	/**
	 * Same key string as FILE_NAME_KEY.
	 */
	public static final String ADABAS_FILE_NAME_KEY = "FileName";

	// Adabas DB keys
	public static final String ADABAS_DB_ID_KEY = "AdabasDBID";
	public static final String ADABAS_DB_NAME_KEY = "DBName";

	// IMS DB keys
	public static final String IMSDB_ID_KEY = "IMSDBId";
	/**
	 * Same key string as RESOURCE_NAME_KEY.
	 */
	public static final String IMSDB_NAME_KEY = "ResourceName";
	public static final String IMSDB_TYPE_KEY = "IMSDBType";
	/**
	 * The key specifies IMS DB segment ID
	 */
	public static final String IMSDB_SEGMENT_ID = "IMSDBSegmentID";

	// Include keys
	public static final String INCLUDE_ID_KEY = "IncludeId";
	public static final String INCLUDE_NAME_KEY = "IncludeName";
	public static final String INCLUDE_PATH_ID_KEY = "IncludePathId";
	public static final String INCLUDE_PATH_STR_KEY = "IncludePathStr";
	public static final String INCLUDE_START_ROW_KEY = "IncludeStartRow";
	public static final String INCLUDE_START_COL_KEY = "IncludeStartCol";
	public static final String INCLUDE_END_ROW_KEY = "IncludeEndRow";
	public static final String INCLUDE_END_COL_KEY = "IncludeEndCol";

	// BMS Map keys
	public static final String BMS_MAP_ID_KEY = "BmsId";
	public static final String BMS_MAP_NAME_KEY = "BmsName";
	/**
	 * Same key string as RESOURCE_OCCURID_KEY.
	 */
	public static final String BMS_MAP_OCCUR_ID_KEY = "OccurID";
	public static final String BMS_MAP_SET_KEY = "MapSet";
	public static final String BMS_IS_MAP_SET_KEY = "IsMapSet";
	public static final String BMS_MAP_PATH_STR_KEY = "BmsPathStr";
	public static final String BMS_MAP_START_ROW_KEY = "BmsStartRow";
	public static final String BMS_MAP_START_COL_KEY = "BmsStartCol";
	public static final String BMS_MAP_END_ROW_KEY = "BmsEndRow";
	public static final String BMS_MAP_END_COL_KEY = "BmsEndCol";

	// statement related keys
	public static final String STMT_START_ROW_KEY = "StatementStartRow";
	public static final String STMT_PATH_STR_KEY = "StmtPathStr";

	/**
	 * ResultElement constructor.
	 * 
	 * @param name
	 *            String
	 * @param type
	 *            ResultElementType
	 * @param parent
	 *            ResultElement
	 */
	@SuppressWarnings("PMD")
	public ResultElement(String name, ResultElementType type, ResultElement parent) {
		this.name = name;
		this.type = type;
		this.parent = parent;
	}

	/**
	 * Gets the name for display in the result browser views. For a variable with
	 * a level, the two-digit level is prepended to the name; otherwise the item
	 * name is returned.
	 * 
	 * @return String
	 */
	public String getDisplayName() {
		String ret = name;
		if (ResultElementType.VARIABLE.equals(type)) {
			// The level must be stored as an Integer; any other type here throws
			// ClassCastException.
			Integer level = (Integer) getProperty(VAR_I_LEVEL_KEY);
			if (level != null) {
				// %02d only pads to two digits: level 5 with name CUST gives "05 CUST", level 123
				// gives "123 CUST".
				ret = new StringBuilder(String.format("%02d", level)).append(" ").append(name).toString();
			}
		}
		return ret;
	}

	/**
	 * Gets the parent for this element.
	 * 
	 * @return ResultElement
	 */
	@SuppressWarnings("PMD")
	public ResultElement getParent() {
		// The parent must be a ResultElement or null, or this cast throws.
		return (ResultElement) parent;
	}

	/**
	 * Adds the specified child to this element.
	 * 
	 * @param nameKey
	 *            String
	 * @param child
	 *            ResultElement
	 */
	public void addChild(String nameKey, ResultElement child) {
		// The map is created even when the child is null, and a null child is then ignored.
		if (children == null) {
			children = new HashMap<String, AbstractResultElement>();
		}
		if (child != null) {
			// A second child under the same key replaces the first.
			children.put(nameKey, child);
		}
	}

	/**
	 * Gets the child with the specified key.
	 * 
	 * @param childKey
	 *            String
	 * @return ResultElement
	 */
	@SuppressWarnings("PMD")
	public ResultElement getChild(String childKey) {
		// Null both when there are no children yet and when the key is absent.
		return (ResultElement) (children != null ? children.get(childKey) : null);
	}

	/**
	 * Checks if an element has the specified property.
	 * 
	 * @param key
	 *            String
	 * @return boolean
	 */
	public boolean hasProperty(String key) {
		return properties.containsKey(key);
	}

	/**
	 * Sorts Cobol variables by varID and Cobol variable section types by section
	 * type, then by display name.
	 */
	@Override
	@SuppressWarnings("PMD")
	public int compareTo(AbstractResultElement o) {
		int ret = 0;
		if (o instanceof ResultElement) {
			ResultElement other = (ResultElement) o;
			if (ResultElementType.VARIABLE.equals(type) && ResultElementType.VARIABLE.equals(o.getType())) {
				// program type 1 is Cobol; Cobol variables are sorted by ID
				if (Integer.valueOf(1).equals(getProperty(PROGRAM_TYPE_ID_KEY))) {
					ret = commpareCobolVariableToCobolVariable(other);
				}
			} else if (ResultElementType.VARIABLE_SECTION_TYPE.equals(type)
					&& ResultElementType.VARIABLE_SECTION_TYPE.equals(o.getType())) {
				if (Integer.valueOf(1).equals(getProperty(PROGRAM_TYPE_ID_KEY))) {

					ret = commpareCobolVariableSectionTypeToCobolVariableSectionType(other);
				}

			}
			// The display name decides ties, other element types and elements whose sort property
			// is missing. Case is ignored, and a variable's level prefix takes part, so "01 B"
			// sorts before "05 A".
			if (ret == 0) {
				ret = this.getDisplayName().compareToIgnoreCase(other.getDisplayName());
			}
		}

		// Elements that are not ResultElement always compare as equal.
		return ret;
	}

	/**
	 * commpare Cobol Variable To Cobol Variable
	 */
	private int commpareCobolVariableToCobolVariable(ResultElement other) {
		SortingProperty[] sortingProperties = { new SortingProperty(VAR_ID_KEY) };
		return compareToByProperties(other, sortingProperties);
	}

	private int commpareCobolVariableSectionTypeToCobolVariableSectionType(ResultElement other) {
		SortingProperty[] sortingProperties = {
				new SortingProperty(VAR_SECTION_TYPE_KEY, new VariableSectionTypeComparator()) };
		return compareToByProperties(other, sortingProperties);
	}

	/**
	 * hold SortingProperty: propery name and coresponding, eventually, comparator
	 * to be applied
	 *
	 */
	private static class SortingProperty {
		private final String propertyName;
		/**
		 * Null means the value is compared by its own type in compareToByProperties.
		 */
		private final Comparator<Object> comparator;

		public SortingProperty(final String propertyName) {
			this(propertyName, null);
		}

		public SortingProperty(final String propertyName, final Comparator<Object> comparator) {
			this.propertyName = propertyName;
			this.comparator = comparator;

		}

		public Comparator<Object> getComparator() {
			return this.comparator;
		}

		public String getPropertyName() {
			return this.propertyName;
		}
	}

	/**
	 * very generic method of properties comapring
	 * 
	 * @param other             {@link ResultElement} against which is compared
	 * @param sortingProperties {@link SortingProperty }
	 * @return int negative for <, zero for = and positive for >
	 */
	private int compareToByProperties(ResultElement other, SortingProperty[] sortingProperties) {
		int retVal = 0;
		for (final SortingProperty sortingPropery : sortingProperties) {
			final Object thisProperty = getProperty(sortingPropery.getPropertyName());
			final Object otherProperty = other.getProperty(sortingPropery.getPropertyName());
			// If either element lacks the property, this key counts as equal and the next key is
			// tried.
			if (thisProperty != null && otherProperty != null) {
				// The classes must match exactly: an Integer against a Long throws, even though
				// both are numbers.
				if (thisProperty.getClass().equals(otherProperty.getClass())) {
					if (sortingPropery.getComparator() != null) {
						retVal = sortingPropery.getComparator().compare(thisProperty, otherProperty);
					} else {
						if (thisProperty instanceof Number) {
							// Numbers are compared as double values. This is exact for int IDs,
							// but long values above 2^53 can compare as equal.
							retVal = Double.valueOf(((Number) thisProperty).doubleValue())
									.compareTo(Double.valueOf(((Number) otherProperty).doubleValue()));
						} else if (thisProperty instanceof String) {
							retVal = ((String) thisProperty).compareTo((String) otherProperty);
						} else if (thisProperty instanceof Boolean) {
							retVal = ((Boolean) thisProperty).compareTo((Boolean) otherProperty);
						} else {
							// Types other than Number, String or Boolean need a comparator, or
							// sorting stops with this exception.
							throw new IllegalStateException(
									"unexpected state: " + thisProperty.getClass() + " compare");
						}
					}
				} else {
					throw new IllegalStateException(
							"unexpected state: properties are expected to be of the same type");
				}

			}
			// The first key that differs decides the order.
			if (retVal != 0) {
				break;
			}
		}

		return retVal;
	}

}
