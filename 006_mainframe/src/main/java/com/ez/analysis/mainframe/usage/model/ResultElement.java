package com.ez.analysis.mainframe.usage.model;

import com.ez.analysis.mainframe.usage.adapters.DatabaseMetadata;
import com.ez.analysis.mainframe.usage.internal.Messages;
import com.ez.analysis.mainframe.utils.DatasetUtils;
import com.ez.mainframe.data.results.ResultElementType;
import com.ez.mainframe.data.results.comparator.VariableSectionTypeComparator;
import com.ez.mainframe.data.utils.TextSelectionInFile;
import com.ez.mainframe.data.utils.Utils;
import com.ez.mainframe.gui.annotatedresults.AbstractResultElement;

import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * Represents an element in the result tree.
 */
public class ResultElement extends AbstractResultElement {
  /**
   * Copyright
   */
  public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Examplesoft Inc.\n5737-B16\n" + //$NON-NLS-1$
      "\ufffd\ufffd Copyright Examplesoft Inc. 2003, 2018.\nUS Government Users Restricted Rights - Use, duplication or disclosure\n" + //$NON-NLS-1$
      "restricted by GSA ADP Schedule Contract with Examplesoft Inc.\n\n";
  
  // The program type ID attribute key for a ResultElement
  public static final String PROGRAM_TYPE_ID_KEY = "Program Type Id";
  
  // The ancestor property key for a ResultElement
  public static final String ANCESTOR_NAME_KEY = "Ancestor Name";
  public static final String ANCESTOR_ID_KEY = "Ancestor Id";
  
  public static final String RESOURCE_TYPE = "Resource Type";
  // The IDMsx key for properties
  public final static String IS_IDMSX_KEY = "Is IDMSX Key";
  
  // The statement path and dbi access type
  public static final String STMT_PATH_KEY = "Stmt Path";
  /**
   * The value is stored as an Integer, because getDisplayName and compareTo cast it.
   */
  public static final String STMT_START_ROW_KEY = "Stmt Start Row";
  public static final String DBI_ACCESS = "Stmt DBI Access";
  
  // Program Name attribute
  public static final String PROGRAM_NAME_KEY = "Program name";
  
  public static final String ADABAS_NOT_AVAILABLE = "adabasNotAvailable";
  
  // definition of element of IMSDB
  public static final String IMSDB_ELEMENT = "element of IMS/DB";
  public static final String IMSDB_LOGICAL_SEGMENT_NAME = "Logical segment name";
  public static final String IMSDB_LOGICAL_SEGMENT_DB_NAME = "Logincal segment DB name";
  
	public static final String STMT_OCCUR_ID_KEY = "STMT_OCCUR_ID_KEY";

    /** variable property that will show if the variable is in an include file */
  public static final String VAR_IS_INCLUDE = "VarIsInclude";
  
  /** constant for getting the stored paths to source file for any ResultElement */
  public static final String PATHS_TO_SOURCE_FILE = "FILE";
  
  /**
   * Constructor.
   * 
   * @param name
   *          The name
   * @param type
   *          The type
   * @param parent
   *          The parent
   */
  public ResultElement(String name, ResultElementType type, ResultElement parent) {
    this.name = name;
    this.type = type;
    this.parent = parent;
  }
  
  /**
   * @param name
   *          The child name for which we want to retrieve the child
   * @return The child, or null if this child element does not exist.
   */
  public ResultElement getChild(String name) {
    // Safe to cast, because addChild only accepts ResultElement children.
    return (ResultElement) (this.children != null ? this.children.get(name) : null);
  }
  
  /**
   * Returns the display name.
   * 
   * @return the display name
   */
  public String getDisplayName() {
    // For source-info elements this assigns the name field itself, so later getName and compareTo
    // calls see the shortened document name. Example: path "C:\src\PAYROLL.txt" with start row 42
    // formats "PAYROLL" and "42" through "display.name.line".
    String ret = name;
    if (this.type != null && this.type.equals(ResultElementType.STMT_SOURCE_INFO)) {
      // the display name is the document name, without path and .txt extension, in upper case,
      // followed by the statement start row when it is known
      String stmtPath = (String) getProperty(DatabaseMetadata.STMT_PATH_STR.getName());
      // Only backslash-separated paths are shortened. A separator in the first position does not
      // count.
      if (stmtPath != null && !stmtPath.isEmpty() && stmtPath.lastIndexOf("\\") > 0) {
        // replace name by the document name
        name = stmtPath.substring(stmtPath.lastIndexOf("\\") + 1);
        // The extension is matched in any case. The check > 0 keeps a name that is only ".txt".
        int extensionPosition = name.toLowerCase().lastIndexOf(".txt");
        if (extensionPosition > 0) {
          // remove extension like .txt, .TXT, etc
          name = name.substring(0, extensionPosition);
        }
      }
      
      Integer startRow = (Integer) this.properties.get(STMT_START_ROW_KEY);
      
      if (startRow != null) {
        ret = Messages.getString(ResultElement.class, "display.name.line", new String[] {
            name.toUpperCase(), startRow.toString()
        });
      }
      else {
        ret = name.toUpperCase();
      }
    }
    
    // The Program type
    if (this.type != null && this.type.equals(ResultElementType.PROGRAM)) {
      // PROGRAM elements must carry PROGRAM_TYPE_ID_KEY as an Integer, otherwise intValue throws.
      Integer programTypeId = ((Integer) this.properties.get(PROGRAM_TYPE_ID_KEY));
      
      switch (programTypeId.intValue()) {
      // program types displayed together with their ancestor
      case 15:
      case 16:
        String ancestorName = (String) this.properties.get(ANCESTOR_NAME_KEY);
        ret = new StringBuilder(String.valueOf(Utils.getPrgType(programTypeId.toString()))).append(" - ")
            .append(ancestorName).append(":").append(name).toString();
        break;
      
      default:
        break;
      }
    }
    
    if (ResultElementType.VARIABLE.equals(this.type)) {
    	Integer level = (Integer) getProperty(DatabaseMetadata.VAR_iLevel.getName()); 
    	if (level != null) {
    		 // The level is zero-padded to two digits: level 5 and "WS-TOTAL" give "05 WS-TOTAL".
    		 ret = new StringBuilder(String.format("%02d", level)).append(" ").append(name).toString();
    	}
        // equals(1) matches only an Integer 1. When it matches, VAR_IS_INCLUDE must be a Boolean
        // that is present.
        if (getProperty(DatabaseMetadata.PRG_TYPE_ID.getName()).equals(1) 
        		&& ((Boolean) this.properties.get(ResultElement.VAR_IS_INCLUDE)).booleanValue()) {
        	//variable in include
        	//get the include file name
        	String includeOfCobolVarPath = null;
        	
        	// Only the first selection is read. A HashSet has no order, so with several selections
        	// which one is used is unspecified.
        	for (Iterator<TextSelectionInFile> iteratorOverTextSelectionsInFile 
        			= ((HashSet<TextSelectionInFile>) this.properties.get(ResultElement.PATHS_TO_SOURCE_FILE)).iterator(); 
        			iteratorOverTextSelectionsInFile.hasNext(); ) {
        		TextSelectionInFile anyResult = iteratorOverTextSelectionsInFile.next();
        		includeOfCobolVarPath = anyResult.getFileName();
        		break;
        	}
        	
        	String fileName = null;
        	
            if (includeOfCobolVarPath != null && !includeOfCobolVarPath.isEmpty() && includeOfCobolVarPath.lastIndexOf("\\") > 0) {
              // replace name by the document name
              fileName = includeOfCobolVarPath.substring(includeOfCobolVarPath.lastIndexOf("\\") + 1);
              int extensionPosition = fileName.toLowerCase().lastIndexOf(".txt");
              if (extensionPosition > 0) {
                // remove extension like .txt, .TXT, etc
                fileName = fileName.substring(0, extensionPosition);
              }
            }
            
            // Example: "05 WS-TOTAL (COPYBK1)".
            if(fileName != null && !fileName.isEmpty()) {
            	//create the display name of the variable
            	ret = new StringBuilder(String.valueOf(ret)).append(" (").append(fileName).append(")").toString();
            }
        }
    }
    
    if (ResultElementType.DATASET.equals(this.type)) {
      Object generationNo = getProperty(DatabaseMetadata.DATASET_GENERATION_NUMBER.getName());
      Object datasetMemberName = getProperty(DatabaseMetadata.DATASET_MEMBER_NAME.getName());
      // The generation number is parsed from its text, and Integer.valueOf throws
      // NumberFormatException on non-numeric text.
      ret = DatasetUtils.getFullDSName(ret, generationNo != null ? Integer.valueOf(generationNo.toString()) : null,
          datasetMemberName != null ? datasetMemberName.toString() : null);
    }
    
    // Also overwrites the name field. The start row must be set. With alias "A1" the result is "A1
    // - " followed by the formatted name and row.
    if (ResultElementType.DDCL_PROPERTY_SOURCE_INFO.equals(this.type)) {
      // the display name is the document name, without path and .txt extension, in upper case,
      // followed by the start row, prefixed by the alias when there is one
      String alias = (String) getProperty(DatabaseMetadata.DDCL_ALIAS.getName());
      String propertyPath = (String) getProperty(DatabaseMetadata.DDCL_FILE_PATH.getName());
      if (propertyPath != null && !propertyPath.isEmpty() && propertyPath.lastIndexOf("\\") > 0) {
        // replace name by the document name
        name = propertyPath.substring(propertyPath.lastIndexOf("\\") + 1);
        int extensionPosition = name.toLowerCase().lastIndexOf(".txt");
        if (extensionPosition > 0) {
          // remove extension like .txt, .TXT, etc
          name = name.substring(0, extensionPosition);
        }
      }
      
      Integer startRow = (Integer) getProperty(DatabaseMetadata.DDCL_PROPERTY_START_ROW.getName());
      ret = Messages.getString(ResultElement.class, "display.name.line", new String[] {
          name.toUpperCase(), startRow.toString()
      });
      ret = alias != null ? new StringBuilder(String.valueOf(alias)).append(" - ").append(ret).toString() : ret;
    }
    
    return ret;
  }
  
  /**
   * @return The element's parent, or null if the parent is the root.
   */
  public ResultElement getParent() {
    // A child directly under the node named "root" reports no parent.
    return (ResultElement) (this.parent != null && "root".equals(this.parent.getName()) ? null : this.parent);
  }
  
  /**
   * @return true if this ResultElement has children
   */
  public boolean hasChildren() {
    if (this.children != null && this.children.isEmpty() == false) {
      return true;
    }
    return false;
  }
  
  /**
   * Add a child to the result element. A child previously added with the
   * same key is replaced; a null child is ignored.
   * 
   * @param nameKey
   *          The children name(key)
   * @param child
   *          The child
   */
  public void addChild(String nameKey, ResultElement child) {
    // LinkedHashMap keeps children in insertion order.
    if (this.children == null) {
      this.children = new LinkedHashMap<String, AbstractResultElement>();
    }
    if (child != null) {
      this.children.put(nameKey, child);
    }
  }
  
  /**
   * @return true if the property with the given key is set.
   */
  public Object hasProperty(String key) {
    // The result is a boxed Boolean.
    return this.properties.containsKey(key);
  }
  
  @Override
  public int compareTo(AbstractResultElement o) {
    int ret = 0;
    if (o instanceof ResultElement) {
      // LIMIT_REACHED must be first
      if (this.type.equals(ResultElementType.LIMIT_REACHED)) {
        return -1;
      }
      else if (o.getType().equals(ResultElementType.LIMIT_REACHED)) {
        return 1;
      }
      
      ResultElement other = (ResultElement) o;
      if (this.type.equals(ResultElementType.VARIABLE) && other.type.equals(ResultElementType.VARIABLE)) {
    	  //if it's variable compare based on Internal Id
          if (getProperty(DatabaseMetadata.PRG_TYPE_ID.getName()).equals(1)) {
        	  // Only this element's program type is checked, not the other's.
        	  ret = commpareCobolVariableToCobolVariable(other);
        }
      } else if (this.type.equals(ResultElementType.VARIABLE_SECTION_TYPE)  && 
    		  other.type.equals(ResultElementType.VARIABLE_SECTION_TYPE)) {
      	//compare by the section type property
            if (getProperty(DatabaseMetadata.PRG_TYPE_ID.getName()).equals(1)) {
              	ret = commpareCobolVariableSectionTypeToCobolVariableSectionType(other);
          }
        }
      
      // Applies when one element is a segment and the other a field, whichever comes first.
      if ((this.type.equals(ResultElementType.IMSDB_SEGMENT)  && other.type.equals(ResultElementType.IMSDB_FIELD))
          || (this.type.equals(ResultElementType.IMSDB_FIELD)  && other.type.equals(ResultElementType.IMSDB_SEGMENT))) {
        // order a segment against a field by the display names of their types
        ret = this.type.getDisplayName().compareTo(other.type.getDisplayName());
      }
      
      if (ret == 0) {
        if (this.type.equals(ResultElementType.STMT_SOURCE_INFO)) {
          // The element is a source node, so order by name, then by StartRow(property)
          ret = this.getName().compareToIgnoreCase(other.getName());
          if (ret == 0) {
            Integer startRow = (Integer) this.properties.get(STMT_START_ROW_KEY);
            Integer startRow1 = (Integer) other.properties.get(STMT_START_ROW_KEY);
            // Both source elements must carry a start row when their names are equal, otherwise
            // this throws.
            ret = startRow.compareTo(startRow1);
          }
          
        }
        else {
          // getDisplayName can rewrite the name field of either element.
          ret = this.getDisplayName().compareToIgnoreCase(other.getDisplayName());
        }
      }
    }
    
    return ret;
  }
  
  private int commpareCobolVariableToCobolVariable(ResultElement other) {

	SortingProperty[] sortingProperties = new SortingProperty[]{
		new SortingProperty(DatabaseMetadata.VAR_ID.getName())
	};
	
	return compareToByProperties(other, sortingProperties);
	  
  }
  
  private int commpareCobolVariableSectionTypeToCobolVariableSectionType(ResultElement other) {
	SortingProperty[] sortingProperties = new SortingProperty[]{
		new SortingProperty(DatabaseMetadata.VAR_SECTION_TYPE.getName(), getVariableSectionTypeComparator())
	};
  
	return compareToByProperties(other, sortingProperties);
  }
  
  private static class SortingProperty {
	private final String propertyName;
	private final Comparator<Object> comparator;
	
	/**
	 * @param propertyName
	 */
	public SortingProperty(String propertyName) {
		this(propertyName, null);
	}

	/**
	 * @param propertyName
	 * @param comparator
	 */
	public SortingProperty(String propertyName, Comparator<Object> comparator) {
		super();
		this.propertyName = propertyName;
		this.comparator = comparator;
	}

	/**
	 * @return the comparator
	 */
	public Comparator<Object> getComparator() {
		return comparator;
	}
	  
	/**
	 * @return the propertyName
	 */
	public String getPropertyName() {
		return propertyName;
	}
	  
  }
  
  @SuppressWarnings({
      "rawtypes", "unchecked"
  })
  private int compareToByProperties(ResultElement other, SortingProperty[] sortingProperties) {
	  int retVal = 0;
	  for (SortingProperty sortingPropery: sortingProperties) {
		  Object thisProperty = this.getProperty(sortingPropery.getPropertyName());
		  Object otherProperty = other.getProperty(sortingPropery.getPropertyName());
		  //compare only when both properties are set
		  if (thisProperty != null && otherProperty != null) {
		    // Both values must share a runtime class, so Integer 3 against Long 3 throws.
		    if (!thisProperty.getClass().equals(otherProperty.getClass())) {
		      throw new IllegalStateException("unexpected state: properties are expected to be of the same type");
		    }
		    
		    // An explicit comparator takes precedence over the built-in type rules.
		    if (sortingPropery.getComparator() != null) {
		      retVal = sortingPropery.getComparator().compare(thisProperty, otherProperty);
		    }
		    else if (thisProperty instanceof Number) {
		      // Numbers are compared as doubles.
		      retVal = Double.valueOf(((Number) thisProperty).doubleValue())
		          .compareTo(Double.valueOf(((Number) otherProperty).doubleValue()));
		    }
		    else if (thisProperty instanceof String) {
		      retVal = ((String) thisProperty).compareTo((String) otherProperty);
		    }
		    else if (thisProperty instanceof Boolean) {
		      retVal = ((Boolean) thisProperty).compareTo((Boolean) otherProperty);
		    }
		    else {
		      throw new IllegalStateException("unexpected state: " + thisProperty.getClass() + " compare");
		    }
		  }
		    
		  else {
			  //one of them is null
			  System.out.print("");
		  }
		  
		  if (retVal != 0) {
			  //the result was determined, stop iterating and return the result
			  break;
		  }
	  }
	  
	  return retVal;
  }
 
  /** {@inheritDoc} */
  @Override
  public String toString() {
    return new StringBuilder(String.valueOf(ResultElement.class.getSimpleName())).append(" [name=").append(this.name).append(", type=")
        .append(this.type).append("]").toString();
  }
  
  private static Comparator<Object> getVariableSectionTypeComparator() {
    // A new comparator is created on each call.
    return new VariableSectionTypeComparator();
  }
  
}
