/*
 * Fills and reads the property bags of mainframe search result nodes (ResultElement). It attaches
 * a viewer node for the properties view and collects text selections that let a node open its
 * source with items highlighted. It converts a result node into an EZObjectType input whose
 * EZEntityID is assembled from a project segment, a main segment and optional extra segments. It
 * also finds or creates the category child that groups results of one type under a parent, and
 * maps an IMS DB access type number to a result type. The class keeps no state of its own:
 * everything is read from or written to result node properties, and the built input is cached on
 * the node under "APPLICABLE_INPUT".
 */
package com.ez.analysis.mainframe.source.utils;

import com.ez.analysis.mainframe.source.gui.ResultElement;
import com.ez.cobol.callgraph.nodes.MainframeSourceNode;
import com.ez.internal.analysis.config.inputs.EZObjectType;
import com.ez.internal.analysis.config.inputs.EZSourceDDName;
import com.ez.internal.analysis.config.inputs.EZSourceInclude;
import com.ez.internal.analysis.config.inputs.EZSourceVariable;
import com.ez.internal.id.EZEntityID;
import com.ez.internal.id.EZSegment;
import com.ez.mainframe.data.results.ResultElementType;
import com.ez.mainframe.data.utils.IMSDBAccessType;
import com.ez.mainframe.data.utils.TextSelectionInFile;
import com.ez.mainframe.generator.EZObjectTypeGeneratorForMainframe;
import com.ez.mainframe.gui.properties.GenericProgramRelatedNode;
import com.ez.mainframe.model.ProjectInfo;
import com.ez.workspace.model.segments.EZSourceAdabasIDSg;
import com.ez.workspace.model.segments.EZSourceDALIDSg;
import com.ez.workspace.model.segments.EZSourceDBIIDSg;
import com.ez.workspace.model.segments.EZSourceDDNameIDSg;
import com.ez.workspace.model.segments.EZSourceDatacomTableIDSg;
import com.ez.workspace.model.segments.EZSourceFileIDSg;
import com.ez.workspace.model.segments.EZSourceIDMSRecordIDSg;
import com.ez.workspace.model.segments.EZSourceIDMSSetIDSg;
import com.ez.workspace.model.segments.EZSourceIMSDBSegmentIDSg;
import com.ez.workspace.model.segments.EZSourceIMSDatabaseIDSg;
import com.ez.workspace.model.segments.EZSourceIncludeIDSg;
import com.ez.workspace.model.segments.EZSourceProgramIDSg;
import com.ez.workspace.model.segments.EZSourceProgramTypeIDSg;
import com.ez.workspace.model.segments.EZSourceProjectIDSg;
import com.ez.workspace.model.segments.EZSourceQueueIDSg;
import com.ez.workspace.model.segments.EZSourceQueueManagerIDSg;
import com.ez.workspace.model.segments.EZSourceSQLFieldTableIDSg;
import com.ez.workspace.model.segments.EZSourceSQLTableIDSg;
import com.ez.workspace.model.segments.EZSourceScreenIDSg;
import com.ez.workspace.model.segments.EZSourceVariableIDSg;

import java.util.HashSet;
import java.util.Set;

/**
 * 
 * Utilities used in various places related to search mainframe objects
 */
public class Utils {
	
	/**
	 * copyright string
	 */
	public static final String COPYRIGHT =
			"\n\n" + "Licensed Materials - Property of Acme Software" + "\n" + "5737-B16" + "\n" + "\ufffd\ufffd " + "Copyright Acme Software 2003, 2019." + "\n"
					+ "US Government Users Restricted Rights - Use, duplication or disclosure"
					+ "\n" + "restricted by GSA ADP Schedule Contract with Acme Software." + "\n" + "\n";
					
	
	/**
	 * sets the viewer of a mainframe object properties
	 * 
	 * @param resultElement result node
	 * @param name program name
	 * @param path program path
	 * @param programType program type name
	 */
	public static void setPropertiesViewer(ResultElement resultElement, String name, String path, String programType) {
		// The program type string is compared against display names, so it must not be null or
		// equals throws NullPointerException. All three branches store their node under the same
		// "Node_Mainframe" key.
		if (programType.equals(ResultElementType.UTILITY.getDisplayName())) {
			// Utility and load module entries have no source file, so a generic node is built from
			// the name and the type's display name alone, and the path is not used.
			GenericProgramRelatedNode prgNode = new GenericProgramRelatedNode(name, ResultElementType.UTILITY.getDisplayName());
			resultElement.addProperty("Node_Mainframe", prgNode);

		} else if (programType.equals(ResultElementType.LOAD_MODULE.getDisplayName())) {
			GenericProgramRelatedNode prgNode = new GenericProgramRelatedNode(name, ResultElementType.LOAD_MODULE.getDisplayName());
			resultElement.addProperty("Node_Mainframe", prgNode);

		} else {
			// Any other program type is passed on as given together with the path; the name
			// parameter is not used in this branch.
			MainframeSourceNode prgNode = new MainframeSourceNode(programType, path);
			resultElement.addProperty("Node_Mainframe", prgNode);
		}

	}

	/**
	 * add in result node property the program path and positions needed to open the program and select the implied
	 * items in that program (opens in analysis editor)
	 * 
	 * @param resultElement a result node
	 * @param programTypeId program type ID
	 * @param path program path
	 * @param positionInfos positions of the items to select
	 */
	public static void setFileAttribute(ResultElement resultElement, String programTypeId, String path, Integer... positionInfos) {

		// The positions are passed as given; an empty varargs call still produces a selection for
		// the path.
		TextSelectionInFile infoSel = new TextSelectionInFile(path, programTypeId, positionInfos);
		// "FILE" holds a set of selections, so repeated calls on the same node add to it instead
		// of replacing one selection; the first call finds nothing and starts a new set.
		@SuppressWarnings("unchecked")
		Set<TextSelectionInFile> infoSelSet = (Set<TextSelectionInFile>) resultElement.getProperty("FILE");
		if (infoSelSet == null) {
			infoSelSet = new HashSet<TextSelectionInFile>();
		}
		// Being a set, an added selection equal to one already present, by TextSelectionInFile's
		// own equality, is kept once.
		infoSelSet.add(infoSel);

		// Storing the set back is what makes a newly created set visible on the node; "GOTOSOURCE"
		// marks the node as one that can open its source.
		resultElement.addProperty("FILE", infoSelSet);
		resultElement.addProperty("GOTOSOURCE", true);
	}

	/**
	 * create the EZ input type (EZ object) based on passed result node (that is mainframe result node)
	 * 
	 * @param resultElement result node
	 * @return EZ input
	 */
	public static EZObjectType createApplicableInputType(ResultElement resultElement) {
		// A node that was converted before returns the cached input at once, so the rest of the
		// method runs at most once per node as long as the cache property stays set.
		EZObjectType inputType = (EZObjectType) resultElement.getProperty("APPLICABLE_INPUT");
		if (inputType != null) {
			return inputType;
		}
		// The project info is needed by the FILE case and for the project segment at the end, so
		// file nodes must carry it.
		ProjectInfo pInfo = (ProjectInfo) resultElement.getProperty("ProjectInfo");
		// segment becomes the main identity segment; temporarEntity gathers extra segments that
		// are appended after it in the final entity ID.
		Object segment = null;
		EZEntityID temporarEntity = null;
		// Types with no case leave inputType null, so nothing is cached and null is returned. A
		// node whose type is null makes the enum switch throw NullPointerException.
		switch (resultElement.getType()) {
		case FILE:
			// In VME projects a file is built as a generic mainframe resource with a file segment;
			// otherwise it becomes a DD name input named after the display name.
			if (pInfo.isVME()) {
				inputType = (EZObjectType) EZObjectTypeGeneratorForMainframe.getInstanceGenerator().createInstance(
						9,
						"EZ_OBJECT_TYPE_FOR_MAINFRAME_RESOURCE");
				segment = new EZSourceFileIDSg(resultElement.getDisplayName(), 9);
				inputType.addProperty("mainframe resource id sg", segment);
				// The physical-file flag is copied only when the node has it.
				if (resultElement.getProperty("isPhysicalFile attribute") != null) {
					inputType.addProperty("isPhysicalFile attribute", resultElement.getProperty("isPhysicalFile attribute"));
				}
			} else {
				// The DD name input gets its name here, so the name fallback after the switch
				// leaves it unchanged.
				inputType = new EZSourceDDName();
				String ddName = resultElement.getDisplayName();
				inputType.setName(ddName);
				segment = new EZSourceDDNameIDSg(ddName);
			}
			break;
		case PROGRAM:
			// The node's ProgramTypeID alone selects which input type the generator creates.
			Integer programTypeId = (Integer) resultElement.getProperty("ProgramTypeID");
			inputType = (EZObjectType) EZObjectTypeGeneratorForMainframe.getInstanceGenerator().createInstance(programTypeId);
			// makeProgramSegment also records the "program occur" flag on the new input.
			segment = makeProgramSegment(inputType, resultElement);

			break;
		case VARIABLE:
			inputType = new EZSourceVariable();
			segment = makeProgramSegment(inputType, resultElement);
			// These values feed the variable segment. varID must be present because toString is
			// called on it, while a missing level or start row turns into the text "null" through
			// String.valueOf.
			Integer level = (Integer) resultElement.getProperty("iLevel");
			Integer varID = (Integer) resultElement.getProperty("VarID");
			String isField = (String) resultElement.getProperty("IsField");
			String isFiller = (String) resultElement.getProperty("IsFiller");
			Integer varStartRow = (Integer) resultElement.getProperty("VarStartRow");
			String pic = (String) resultElement.getProperty("PIC");
			Integer father = (Integer) resultElement.getProperty("Father");
			// Ancestor, father and program reference become null, not "null", when absent.
			Integer Ancestor = (Integer) resultElement.getProperty("VarAncestor");
			String type = (String) resultElement.getProperty("VarTypeID");
			Integer prgRefId = (Integer) resultElement.getProperty("ProgIDReference");

			EZSourceVariableIDSg varSeg = new EZSourceVariableIDSg(resultElement.getName(), varID.toString(),
					String.valueOf(level), isField, isFiller, String.valueOf(varStartRow), pic, type,
					Ancestor != null ? Ancestor.toString() : null, prgRefId != null ? prgRefId.toString() : null, father != null ? father.toString() : null);

			// For a variable the final entity ID is project, program, variable, then program type,
			// because the program segment is the main segment and the other two come from
			// temporarEntity.
			inputType.addProperty("mainframe resource id sg", varSeg);
			temporarEntity = new EZEntityID();
			temporarEntity.addSegment(varSeg);
			temporarEntity.addSegment(makeProgramTypeIDSegment(resultElement));
			break;
		case INCLUDE:
			// An include's entity ID is project, include segment, then program type; the include
			// segment is keyed by display name and path ID.
			Integer pathID = (Integer) resultElement.getProperty("IncludePathId");
			inputType = new EZSourceInclude();
			// The "not on disk" flag is copied even when the node lacks it, giving a null value.
			inputType.addProperty("include is not on disk", resultElement.getProperty("include is not on disk"));
			temporarEntity = new EZEntityID();
			temporarEntity.addSegment(makeProgramTypeIDSegment(resultElement));
			segment = new EZSourceIncludeIDSg(resultElement.getDisplayName(), pathID);
			inputType.addProperty("mainframe resource id sg", segment);
			break;
		case LOGICAL_NAME:
			// A logical name is built the same way as a VME file and also keeps its display name
			// as the logical file attribute.
			inputType = (EZObjectType) EZObjectTypeGeneratorForMainframe.getInstanceGenerator().createInstance(
					9,
					"EZ_OBJECT_TYPE_FOR_MAINFRAME_RESOURCE");
			segment = new EZSourceFileIDSg(resultElement.getDisplayName(), 9);
			inputType.addProperty("mainframe resource id sg", segment);
			inputType.addProperty("logical file attribute", resultElement.getDisplayName());
			break;
		case SQL_TABLE:
			inputType = (EZObjectType) EZObjectTypeGeneratorForMainframe.getInstanceGenerator().createInstance(
					1,
					"EZ_OBJECT_TYPE_FOR_MAINFRAME_RESOURCE");
			segment = new EZSourceSQLTableIDSg(resultElement.getDisplayName());
			inputType.addProperty("mainframe resource id sg", segment);
			// propKey is reused so each value is copied under the same key it was read from;
			// missing values are copied as null.
			String propKey = "TableName";
			inputType.addProperty(propKey, resultElement.getProperty(propKey));
			propKey = "SqlTableId";
			inputType.addProperty(propKey, resultElement.getProperty(propKey));
			break;
		case IDMS_SET:
			// IDMS sets and records use the one-argument createInstance, unlike most other
			// resource cases.
			inputType = (EZObjectType) EZObjectTypeGeneratorForMainframe.getInstanceGenerator().createInstance(
					76);
			segment = new EZSourceIDMSSetIDSg(resultElement.getDisplayName());
			inputType.addProperty("mainframe resource id sg", segment);
			break;
		case IDMS_RECORD:
			inputType = (EZObjectType) EZObjectTypeGeneratorForMainframe.getInstanceGenerator().createInstance(
					75);
			segment = new EZSourceIDMSRecordIDSg(resultElement.getDisplayName());
			inputType.addProperty("mainframe resource id sg", segment);
			break;
		// All six IMS DB database kinds share one branch; the kind travels in the
		// IMSDB_DATABASE_TYPE property, not in the input type.
		case IMSDB_DATABASE:
		case IMSDB_FULL_FUNCTION:
		case IMSDB_FAST_PATH:
		case IMSDB_FILE_ACCESS:
		case IMSDB_LOGICAL:
		case IMSDB_NOT_AVAILABLE:
			Integer dbid = (Integer) resultElement.getProperty("IMSDBId");
			Integer dbtype = (Integer) resultElement.getProperty("IMSDBType");
			inputType = (EZObjectType) EZObjectTypeGeneratorForMainframe.getInstanceGenerator().createInstance(
					18,
					"EZ_OBJECT_TYPE_FOR_MAINFRAME_RESOURCE");
			segment = new EZSourceIMSDatabaseIDSg(resultElement.getDisplayName());
			inputType.addProperty("IMSDB_DATABASE_TYPE", dbtype);
			inputType.addProperty("IMSDB_DATABASE_ID", dbid);
			inputType.addProperty("mainframe resource id sg", segment);

			break;
		case IMSDB_SEGMENT:
		case IMSDB_LOGICAL_SEGMENT:
			inputType = (EZObjectType) EZObjectTypeGeneratorForMainframe.getInstanceGenerator().createInstance(
					209,
					"EZ_OBJECT_TYPE_FOR_MAINFRAME_RESOURCE");
			// The segment pairs the segment name with the database name from "ResourceName"; the
			// segment ID is set only when the node carries one.
			String dbName = (String) resultElement.getProperty("ResourceName");
			segment = new EZSourceIMSDBSegmentIDSg(resultElement.getDisplayName(), dbName);
			Integer sid = (Integer) resultElement.getProperty("IMSDBSegmentID");
			if (sid != null) {
				((EZSourceIMSDBSegmentIDSg) segment).setSegmentID(sid);
			}
			// The type is checked again because two cases share this branch and only the logical
			// one gets the flag.
			if (resultElement.getType().equals(ResultElementType.IMSDB_LOGICAL_SEGMENT)) {
				inputType.addProperty("LOGICAL_SEGMENT_TYPE", Boolean.TRUE);
			}
			break;
		case DATACOM_TABLE:
			inputType = (EZObjectType) EZObjectTypeGeneratorForMainframe.getInstanceGenerator().createInstance(
					182,
					"EZ_OBJECT_TYPE_FOR_MAINFRAME_RESOURCE");
			segment = new EZSourceDatacomTableIDSg(resultElement.getDisplayName());
			inputType.addProperty("mainframe resource id sg", segment);
			break;
		case BMS_MAP:
			// IsMapSet is unboxed and OccurID is parsed with Integer.valueOf, so a missing flag or
			// a null or non-numeric occurrence throws. With IsMapSet true and BmsName "MS1" the
			// map name is null and the map set is "MS1"; with false, BmsName "M1" and MapSet "MS1"
			// they are "M1" and "MS1".
			Integer bmsMapId = (Integer) resultElement.getProperty("BmsId");
			String bmsMapName = (String) resultElement.getProperty("BmsName");
			String occurId = (String) resultElement.getProperty("OccurID");
			String mapSet = (String) resultElement.getProperty("MapSet");
			Boolean isMapSet = (Boolean) resultElement.getProperty("IsMapSet");
			inputType = (EZObjectType) EZObjectTypeGeneratorForMainframe.getInstanceGenerator().createInstance(
					6,
					"EZ_OBJECT_TYPE_FOR_MAINFRAME_RESOURCE");
			// a map set has no map name; its own name is used as the map set
			segment = new EZSourceScreenIDSg(bmsMapId, isMapSet.booleanValue() ? null : bmsMapName, 119,
					Integer.valueOf(occurId));
			((EZSourceScreenIDSg) segment).setMapSet(isMapSet.booleanValue() ? bmsMapName : mapSet);
			inputType.addProperty("mainframe resource id sg", segment);
			break;
		case MQ_MANAGER:
			inputType = (EZObjectType) EZObjectTypeGeneratorForMainframe.getInstanceGenerator().createInstance(
					79,
					"EZ_OBJECT_TYPE_FOR_MAINFRAME_RESOURCE");
			segment = new EZSourceQueueManagerIDSg(resultElement.getDisplayName());
			inputType.addProperty("mainframe resource id sg", segment);
			break;
		case MQ_QUEUE:
			inputType = (EZObjectType) EZObjectTypeGeneratorForMainframe.getInstanceGenerator().createInstance(
					81,
					"EZ_OBJECT_TYPE_FOR_MAINFRAME_RESOURCE");
			segment = new EZSourceQueueIDSg(resultElement.getDisplayName());
			inputType.addProperty("mainframe resource id sg", segment);
			break;
		case ADABAS_VIEW:
			inputType = (EZObjectType) EZObjectTypeGeneratorForMainframe.getInstanceGenerator().createInstance(
					62,
					"EZ_OBJECT_TYPE_FOR_MAINFRAME_RESOURCE");
			// The three Adabas cases share one segment class and differ in the field they fill:
			// view name, database name, or file number plus file name.
			segment = new EZSourceAdabasIDSg(resultElement.getDisplayName());
			((EZSourceAdabasIDSg) segment).setViewName((String) resultElement.getProperty("AdabasView"));
			break;
		case ADABAS_DB:
			inputType = (EZObjectType) EZObjectTypeGeneratorForMainframe.getInstanceGenerator().createInstance(
					194,
					"EZ_OBJECT_TYPE_FOR_MAINFRAME_RESOURCE");
			segment = new EZSourceAdabasIDSg(resultElement.getDisplayName());
			((EZSourceAdabasIDSg) segment).setDbName((String) resultElement.getProperty("DBName"));
			break;
		case ADABAS_FILE:
			inputType = (EZObjectType) EZObjectTypeGeneratorForMainframe.getInstanceGenerator().createInstance(
					56,
					"EZ_OBJECT_TYPE_FOR_MAINFRAME_RESOURCE");

			// The file ID is stored as the segment's number, set through the EZSegment type.
			segment = new EZSourceAdabasIDSg(resultElement.getDisplayName());
			((EZSegment) segment).setNumber((Integer) resultElement.getProperty("FileID"));
			((EZSourceAdabasIDSg) segment).setFileName((String) resultElement.getProperty("FileName"));
			break;
		case DBI_TABLE:
			inputType = (EZObjectType) EZObjectTypeGeneratorForMainframe.getInstanceGenerator().createInstance(
					190,
					"EZ_OBJECT_TYPE_FOR_MAINFRAME_RESOURCE");
			// A DBI table segment is keyed by the node's ResourceID and display name.
			Integer dbiID = (Integer) resultElement.getProperty("ResourceID");
			segment = new EZSourceDBIIDSg(dbiID, resultElement.getDisplayName());
			break;
		case DAL:
			inputType = (EZObjectType) EZObjectTypeGeneratorForMainframe.getInstanceGenerator().createInstance(
					189,
					"EZ_OBJECT_TYPE_FOR_MAINFRAME_RESOURCE");
			segment = new EZSourceDALIDSg(resultElement.getDisplayName());
			// The occurrence ID is handed to setVirtual as a string, unparsed.
			String occurID = (String) resultElement.getProperty("OccurID");
			((EZSourceDALIDSg) segment).setVirtual(occurID);
			break;
		case SQL_FIELD_TABLE:
			inputType = (EZObjectType) EZObjectTypeGeneratorForMainframe.getInstanceGenerator().createInstance(
					187,
					"EZ_OBJECT_TYPE_FOR_MAINFRAME_RESOURCE");
			// The field ID, field name and table name are copied onto the input and also used to
			// build the segment, so both carry the same values.
			propKey = "SqlFieldID";
			Integer fieldId = (Integer) resultElement.getProperty(propKey);
			inputType.addProperty(propKey, fieldId);
			propKey = "FieldName";
			String fieldName = (String) resultElement.getProperty(propKey);
			inputType.addProperty(propKey, fieldName);
			propKey = "TableName";
			String tableName = (String) resultElement.getProperty(propKey);
			inputType.addProperty(propKey, tableName);
			propKey = "SqlTableId";
			inputType.addProperty(propKey, resultElement.getProperty(propKey));
			segment = new EZSourceSQLFieldTableIDSg(fieldName, fieldId, tableName);
			inputType.addProperty("mainframe resource id sg", segment);
			break;
		default:
			break;
		}

		// When neither the generator nor a case named the input, it takes the node's name.
		if (inputType != null) {
			if (inputType.getName() == null) {
				inputType.setName(resultElement.getName());
			}
			// An entity ID is built only when a case produced a main segment. The project segment
			// always comes first, then the main segment, then any extra segments; for a PROGRAM
			// node this gives project then program.
			if (segment != null) {
				EZEntityID entityId = new EZEntityID();
				entityId.addSegment(new EZSourceProjectIDSg(pInfo));
				entityId.addSegment((EZSegment) segment);
				if (temporarEntity != null) {
					entityId.addEntitySegments(temporarEntity);
				}
				inputType.setEntID(entityId);
			}
			// Only a non-null input is cached, so an unsupported type is worked out again on every
			// call.
			resultElement.addProperty("APPLICABLE_INPUT", inputType);
		}

		return inputType;
	}

	/**
	 * @param inpType ez input
	 * @param resultElement result node for which ez input if created
	 * @return program source segment
	 */
	private static EZSourceProgramIDSg makeProgramSegment(EZObjectType inpType, ResultElement resultElement) {
		// The program name falls back to the node's own name when "ProgramName" is absent.
		Integer programId = (Integer) resultElement.getProperty("ProgramId");
		Integer programTypeId = (Integer) resultElement.getProperty("ProgramTypeID");
		String prgName = (String) resultElement.getProperty("ProgramName");
		if (prgName == null) {
			prgName = resultElement.getName();
		}
		String programPath = (String) resultElement.getProperty("ProgramPath");
		// occur has three states: null when no path property exists, false for an empty path, true
		// otherwise; for example "" gives false.
		Boolean occur = null;
		if (programPath != null) {
			occur = !programPath.isEmpty();
		}
		// The same occur value is stored on the input and in the segment.
		inpType.addProperty("program occur", occur);
		EZSourceProgramIDSg prgSg = new EZSourceProgramIDSg(prgName, programId, programTypeId, occur);
		String ancestorName = (String) resultElement.getProperty("ProgramAncestor");
		prgSg.setAncestorName(ancestorName);
		return prgSg;
	}

	/**
	 * @param resultElement result node for which ez input if created
	 * @return program type segment
	 */
	private static EZSourceProgramTypeIDSg makeProgramTypeIDSegment(ResultElement resultElement) {
		// The type ID is passed through as read, null included.
		Integer programTypeId = (Integer) resultElement.getProperty("ProgramTypeID");
		return new EZSourceProgramTypeIDSg(programTypeId);
	}

	/**
	 * Get a category and if this one doesn't exist, create it
	 * 
	 * @param type element type in a category
	 * @param parent father ResultElement
	 * @param forcedCategoryName can be null, or an exotic cat name
	 * @return the category
	 */
	public static ResultElement getCategory(ResultElementType type, ResultElement parent, String forcedCategoryName) {

		// Several element types share a category: the three DDCL kinds map to one, and JCL_JOB
		// maps to the invoked-by category. A type with no case leaves categoryType null, so such a
		// type needs a forced category name.
		ResultElementType categoryType = null;
		switch (type) {
		case SQL_TABLE:
			categoryType = ResultElementType.SQL_TABLE_CATEGORY;
			break;
		case DATACOM:
			categoryType = ResultElementType.DATACOM_CATEGORY;
			break;
		case IDMS_SET:
			categoryType = ResultElementType.IDMS_SET_CATEGORY;
			break;
		case IDMS_RECORD:
			categoryType = ResultElementType.IDMS_RECORD_CATEGORY;
			break;
		case FILE:
			categoryType = ResultElementType.FILE_CATEGORY;
			break;
		case PROGRAM:
			categoryType = ResultElementType.PROGRAM_CATEGORY;
			break;
		case UTILITY:
			categoryType = ResultElementType.UTILITY_CATEGORY;
			break;
		case LOAD_MODULE:
			categoryType = ResultElementType.LOAD_MODULE_CATEGORY;
			break;
		case STMT_TYPE:
			categoryType = ResultElementType.STMT_READ_WRITE_CATEGORY;
			break;
		case VARIABLE:
			categoryType = ResultElementType.VARIABLE_CATEGORY;
			break;
		case PARAGRAPH:
			categoryType = ResultElementType.PARAGRAPH_CATEGORY;
			break;
		case PROCEDURE:
			categoryType = ResultElementType.PROCEDURE_CATEGORY;
			break;
		case SUBROUTINE:
			categoryType = ResultElementType.SUBROUTINE_CATEGORY;
			break;
		case INCLUDE:
			categoryType = ResultElementType.INCLUDE_CATEGORY;
			break;
		case MACRO:
			categoryType = ResultElementType.MACRO_CATEGORY;
			break;
		case ASSEMBLER_CSECT:
			categoryType = ResultElementType.ASSEMBLER_CSECT_CATEGORY;
			break;
		case ASSEMBLER_ENTRY:
			categoryType = ResultElementType.ASSEMBLER_ENTRY_CATEGORY;
			break;
		case DATASET:
			categoryType = ResultElementType.DATASET_CATEGORY;
			break;
		case JCL_JOB:
			categoryType = ResultElementType.INVOKEDBY_CATEGORY;
			break;
		case JCL_STEP:
			categoryType = ResultElementType.STEP_CATEGORY;
			break;
		case JCL_PROCEDURE:
			categoryType = ResultElementType.JCL_PROCEDURE_CATEGORY;
			break;
		case PARAMETER:
			categoryType = ResultElementType.PARAMETER_CATEGORY;
			break;
		case SCL_VARIABLE:
			categoryType = ResultElementType.SCL_VARIABLE_CATEGORY;
			break;
		case SCL_PROC_SYNONYM:
			categoryType = ResultElementType.SCL_PROC_SYNONYM_CATEGORY;
			break;
		case DDCL_ELEMENT_NAME:
		case DDCL_ELEMENT:
		case COBOL_OR_DDCL:
			categoryType = ResultElementType.DDCL_ELEMENT_TYPE_CATEGORY;
			break;
		case IMSDB_TERMINAL:
			categoryType = ResultElementType.IMSDB_TERMINAL_CATEGORY;
			break;
		case IMSDB_DATABASE:
			categoryType = ResultElementType.IMSDB_DATABASE_CATEGORY;
			break;
		case MQ_MANAGER:
			categoryType = ResultElementType.MQ_MANAGER_CATEGORY;
			break;
		case MQ_QUEUE:
			categoryType = ResultElementType.MQ_QUEUE_CATEGORY;
			break;
		case ADABAS:
			categoryType = ResultElementType.ADABAS_CATEGORY;
			break;
		case DAL:
			categoryType = ResultElementType.DAL_CATEGORY;
			break;
		case DBI_TABLE:
			categoryType = ResultElementType.DBI_CATEGORY;
			break;
		case BMS_MAP:
			categoryType = ResultElementType.BMS_MAP_CATEGORY;
			break;
		case IMSDB_FULL_FUNCTION:
			categoryType = ResultElementType.IMSDB_FULL_FUNCTION_CATEGORY;
			break;
		case IMSDB_FAST_PATH:
			categoryType = ResultElementType.IMSDB_FAST_PATH_CATEGORY;
			break;
		case IMSDB_FILE_ACCESS:
			categoryType = ResultElementType.IMSDB_FILE_ACCESS_CATEGORY;
			break;
		case IMSDB_LOGICAL:
			categoryType = ResultElementType.IMSDB_LOGICAL_CATEGORY;
			break;
		case IMSDB_NOT_AVAILABLE:
			categoryType = ResultElementType.IMSDB_NOT_AVAILABLE_CATEGORY;
			break;
		default:
			break;
		}
		// A forced name serves as both the child key and the display name; without one, the
		// category enum's name is the key and its display name is shown.
		String categoryKey = forcedCategoryName;
		String categoryDisplayName = forcedCategoryName;
		if (forcedCategoryName == null) {
			categoryKey = categoryType.name();
			categoryDisplayName = categoryType.getDisplayName();
		}
		// Children are looked up by key, so each parent gets at most one child per key here. Two
		// SQL tables under one parent both return the single child keyed "SQL_TABLE_CATEGORY".
		ResultElement categoryResultElement = parent.getChild(categoryKey);
		if (categoryResultElement == null) {
			// The new category is given the parent and also registered as the parent's child, so
			// the next lookup finds it.
			categoryResultElement = new ResultElement(categoryDisplayName, categoryType, parent);
			parent.addChild(categoryKey, categoryResultElement);
		}
		return categoryResultElement;

	}

	/**
	 * @see IMSDBAccessType
	 * @param accessType 1-based position of the access type in {@link IMSDBAccessType}, can be null
	 * @return the IMS DB result type matching the access type
	 */
	public static ResultElementType getIMSDBType(Integer accessType) {
		// The access type is 1-based: 1 matches ordinal 0 and 3 matches ordinal 2. Null, 0, or a
		// value past the number of access types matches nothing and yields IMSDB_NOT_AVAILABLE.
		IMSDBAccessType type = null;
		if (accessType != null) {
			for (IMSDBAccessType val : IMSDBAccessType.values()) {
				if (val.ordinal() == accessType.intValue() - 1) {
					type = val;
					break;
				}
			}
		}
		if (type == null) {
			return ResultElementType.IMSDB_NOT_AVAILABLE;
		}
		// Access types are grouped into fast path, file access, logical and full function result
		// types.
		switch (type) {
		case MSDB:
		case DEDB:
			return ResultElementType.IMSDB_FAST_PATH;
		case GSAM:
		case HSAM:
		case SHSAM:
			return ResultElementType.IMSDB_FILE_ACCESS;
		case LOGICAL:
			return ResultElementType.IMSDB_LOGICAL;
		case HIDAM:
		case HISAM:
		case INDEX:
		case SHISAM:
			return ResultElementType.IMSDB_FULL_FUNCTION;
		// Any access type without its own case is treated as full function, the same result as the
		// explicit HIDAM, HISAM, INDEX and SHISAM cases.
		default:
			break;
		}
		return ResultElementType.IMSDB_FULL_FUNCTION;
	}
}
