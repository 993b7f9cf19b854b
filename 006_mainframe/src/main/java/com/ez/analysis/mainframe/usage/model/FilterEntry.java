package com.ez.analysis.mainframe.usage.model;

import com.ez.analysis.mainframe.usage.internal.Messages;
import com.ez.analysis.mainframe.usage.model.validation.IdentityValidator;
import com.ez.analysis.mainframe.usage.model.validation.Validator;
import com.ez.analysis.mainframe.usage.ui.StmtDialogTextCellEditor;
import com.ez.mainframe.data.results.ResultElementType;

import java.util.HashMap;
import java.util.Map;

/**
 * Filter entry for table
 *
 */
public class FilterEntry {

  /** Copyright */
  public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Examplesoft Inc.\n5737-B16\n" + //$NON-NLS-1$
      "\ufffd\ufffd Copyright Examplesoft Inc. 2003, 2020.\nUS Government Users Restricted Rights - Use, duplication or disclosure\n" + //$NON-NLS-1$
      "restricted by GSA ADP Schedule Contract with Examplesoft Inc.\n\n"; //$NON-NLS-1$

  /** key prefix telling if a column of the entry can be modified */
  public static final String CAN_MODIFY_KEY = "canModify"; //$NON-NLS-1$
  public static final String TEST_AT_FILTER_ACTION = "testAtFilterAction"; //$NON-NLS-1$

  /** entry key for filter entry name */
  public static final String NAME = "filterEntryName";
  
  /** key for a combo box filter, the entry's content is a combo and a list of values displayed */
  public static final String ENTRY_IS_COMBO = "entry has button and a drop-down list of values";
  /** key for a combo box filter, the entry's content is the value to be used */
  public static final String ENTRY_COMBO_VALUE = "value from combo";
  /** key for a text box filter, the entry's content is a text box and a dialog displaying values */
  public static final String ENTRY_IS_DIALOG_TEXT = "entry is a text field and opens a dialog for the list of values";
  /** key for a text box filter, the entry's content is the value inserted by user or selected from dialog */
  public static final String ENTRY_DIALOG_TEXT_VALUE = "value from a dialog of a text";

  public static final String PARAMETER_NAME_KEY = "DynamicProcParamName";
  public static final String PARAMETER_NAME_SECOND_KEY = "DynamicProcParamNameSecond";
  
  public static final String TEMP_TABLE_VALUES_KEY = "TempTableValues";
  public static final String TEMP_TABLE_VALUES_SECOND_KEY = "TempTableValuesSecond";
  
  public static final String TEMP_TABLE_NAME_KEY = "TempTableName";
  public static final String TEMP_TABLE_NAME_SECOND_KEY = "TempTableNameSecond";
  
  /** key for field that says that the values must be used at alias and name */
  public static final String SEARCH_ALIASES="must search aliases";
  
  /**
   * Column attribute names are read from the message bundle when the class loads. So the data keys
   * and the canModify/testAtFilterAction keys built from them follow the localized text.
   */
  public static final String ATTR_USE = Messages.getString(FilterEntry.class,"use.attribute.name");
  public static final String ATTR_NAME = Messages.getString(FilterEntry.class,"name.attribute.name");
  public static final String ATTR_FILTER = Messages.getString(FilterEntry.class,"filter.attribute.name");
  public static final String ATTR_LIMIT = Messages.getString(FilterEntry.class,"limit.attribute.name");
  
  public static final String FIXED_POSITION_IN_TABLE = "Fixed.position";

  /**
   * Set only by GroupFilterEntry, through reflection on this exact field name. Renaming the field
   * breaks grouping.
   */
  private GroupFilterEntry groupFilterEntry;
  
  /**
   * Values of this entry, keyed by attribute name. Not synchronized.
   */
  private Map<String, String> data;
  
  /**
   * Column indexes into both ENTRY_ATTRIBUTES and entryValidators. Valid range is 0 to 3.
   */
  public static final int USE = 0;
  public static final int DISPLAY_NAME = 1;
  public static final int FILTER = 2;
  public static final int LIMIT = 3;
  
  /** entry attributes */
  public static final String[] ENTRY_ATTRIBUTES = new String[4];
  static {
    ENTRY_ATTRIBUTES[USE] = ATTR_USE;
    ENTRY_ATTRIBUTES[DISPLAY_NAME] = ATTR_NAME;
    ENTRY_ATTRIBUTES[FILTER] = ATTR_FILTER;
    ENTRY_ATTRIBUTES[LIMIT] = ATTR_LIMIT;
  }
  
  /** values validators */
  public Validator[] entryValidators = new Validator[ENTRY_ATTRIBUTES.length];

  /**
   * filter Entry constructor
   * 
   * @param type
   * @param defaultPattern
   * @param defaultLimit
   */
  public FilterEntry(ResultElementType type, String defaultPattern, Integer defaultLimit) {
    Validator<String> id = new IdentityValidator();
    for(int i = 0; i < ENTRY_ATTRIBUTES.length; i++){
      entryValidators[i] = id;
    }
    data = new HashMap<String, String>();
    data.put(ENTRY_ATTRIBUTES[FilterEntry.USE], Boolean.toString(true));
    String paramName = type.name();
    String paramDisplayName = type.getDisplayName();
    data.put(ENTRY_ATTRIBUTES[DISPLAY_NAME], paramDisplayName);
    data.put(ENTRY_ATTRIBUTES[FILTER], defaultPattern == null ? "" : defaultPattern);
    if (defaultLimit != null) {
      data.put(ENTRY_ATTRIBUTES[FilterEntry.LIMIT], defaultLimit.toString());
    } else {
      // Null is stored on purpose. get reads it back as "", and toDisplay shows it as "*".
      data.put(ENTRY_ATTRIBUTES[FilterEntry.LIMIT], null);
    }
    
    // NAME holds the enum constant name, while DISPLAY_NAME holds the user-facing name.
    data.put(NAME, paramName);

  }

  /**
   * Returns the value for a specific key
   * 
   * @param key
   * @return the value or "" if key is missing
   */
  public String get(String key) {
    // A missing key and a null value both read as "", so callers cannot tell them apart.
    String r = this.data.get(key);
    if (r == null)
      r = ""; //$NON-NLS-1$
    return r;
  }
  
  /**
   * Set the value for the key
   * @param key
   * @param val
   */
  public void put(String key, String val){
    this.data.put(key, val);
  }
  
  /**
   * Returns the entry at a specific index, after validating it.
   * 
   * @param index
   * @return the validated entry or null if there is a validation issue or no
   *         value
   */
  public String getValidAttribute(int index) {
    // An index outside 0 to 3 throws ArrayIndexOutOfBoundsException.
    String value = data.get(ENTRY_ATTRIBUTES[index]);
    return getValidValue(index, value);
  }
  
  /**
   * validate a represented value for 'index' property of the FilterEntry
   * @param index representing the property to be validated
   * @param valRep the represented value
   * @return the valid value as String or null if it is invalid
   */
  public String getValidValue(int index, String valRep){
    String result = null;
    // A validator signals an invalid value by returning null. Any other result is turned into text
    // with toString.
    Object valueFor = entryValidators[index].getValueFor(valRep);
    if(valueFor != null) {
      result = valueFor.toString();
    }
    
    return result;
  }
  
  /**
   * returns the index of a property inside of FilterEntry
   * @param propertyName
   * @return the index, or -1 if there is no such property
   */
  public int getPropertyIndex(String propertyName){
    // Names are matched exactly and case-sensitively against the localized attribute names. The -1
    // result makes canModify and testAtFilterAction return false.
    int result = -1;
    for(int i = 0; i < ENTRY_ATTRIBUTES.length; i++){
      if(ENTRY_ATTRIBUTES[i].equals(propertyName)){
        result = i;
        break;
      }
    }
    
    return result;
  }
  
  /**
   * category is a column index from 0 to 3. The new validator replaces the identity validator set
   * by the constructor.
   */
  public void setValidator(int category, Validator newValidator) {
    this.entryValidators[category] = newValidator;
  }
  
  /**
   * toString() method
   */
  public String toString() {
    return toDisplay(true);
  }

  /**
   * Builds the display name followed by the FILTER and LIMIT values. Example: "Program", filter
   * "ABC*", limit 100 gives "Program(ABC*; 100)". With enableLimits false it gives
   * "Program(ABC*)".
   */
  public String toDisplay(boolean enableLimits) {
    StringBuilder sBuilder = new StringBuilder();
    String filterCategoryName = data.get(ENTRY_ATTRIBUTES[DISPLAY_NAME]);
    sBuilder.append(filterCategoryName);
    sBuilder.append("(");

    // Starts at FILTER (2), so USE and DISPLAY_NAME never appear inside the parentheses.
    for (int i = 2; i < ENTRY_ATTRIBUTES.length; i++) {
      if (canModify(i)) {
        if (!ATTR_LIMIT.equals(ENTRY_ATTRIBUTES[i])||enableLimits) {
          String filterAttributeValue = data.get(ENTRY_ATTRIBUTES[i]);
          if (filterAttributeValue != null && filterAttributeValue.length() > 0) {
            // Long values are cut to 17 characters plus "...", so a shown value is at most 20
            // characters long.
            if (filterAttributeValue.length() > 20) {
              filterAttributeValue = filterAttributeValue.substring(0, 17).concat("..."); //$NON-NLS-1$
            }
            sBuilder.append(filterAttributeValue);

          } else {
            sBuilder.append("*"); //$NON-NLS-1$
          }

          sBuilder.append("; "); //$NON-NLS-1$
        }
      }
    }

    // Drops the "; " written after the last shown column.
    if (sBuilder.charAt(sBuilder.length() - 1) != '(') {
      sBuilder.delete(sBuilder.length() - 2, sBuilder.length());
    }
    sBuilder.append(")"); //$NON-NLS-1$
    return sBuilder.toString();
  }

  /**
   * @return true if the entry is marked as used
   */
  public boolean isEntryInUse() {
    // USE is passed through its validator first. Only the exact lowercase text "true" counts as in
    // use.
    return Boolean.toString(true).equals(getValidAttribute(USE));
  }

  /**
   * return true if the column can be modified
   * @param idx
   * @return
   */
  public boolean canModify(int idx){

    // A column with no stored flag is modifiable. The flag key is CAN_MODIFY_KEY followed by the
    // attribute name. parseBoolean accepts "true" in any case.
    if(idx >= 0) {
      String canModify = this.get(CAN_MODIFY_KEY + ENTRY_ATTRIBUTES[idx]);
      if (canModify.equals("") || Boolean.parseBoolean(canModify)) return true;
    }

    return false;

  }
  
  /**
   * 
   * @param propertyName
   * @return
   */
  public boolean canModify(String propertyName){
    return canModify(getPropertyIndex(propertyName));
  }

  /**
   * return true if the column needs to be tested at filter action
   * @param idx
   * @return
   */
  public boolean testAtFilterAction(int idx){

    if(idx >= 0) {
      // Same rule as canModify: an absent flag means the column is tested.
      String canModify = this.get(TEST_AT_FILTER_ACTION + ENTRY_ATTRIBUTES[idx]);
      if (canModify.equals("") || Boolean.parseBoolean(canModify)) return true;
    }

    return false;

  }
  
  /**
   * 
   * @param propertyName
   * @return
   */
  public boolean testAtFilterAction(String propertyName){
    return testAtFilterAction(getPropertyIndex(propertyName));
  }
  
  /**
   * Returns the group filter entry this filter entry belongs to.
   * 
   * @return the group, or null if the entry is not in a group
   */
  public GroupFilterEntry getGroupFilterEntry() {
    return groupFilterEntry;
  }
  
  /**
   * Is this filter entry represented with a combo (with list of values that can be selected from it)
   * in the GUI filter table?
   * 
   * @return
   * - true if this filter entry will be represented by a combo in the UI
   * - false otherwise
   */
  public boolean isComboEntry() {
    // get returns "" for a missing key, so an unset flag yields false.
    Object isCombo = get(ENTRY_IS_COMBO);
    if (isCombo != null) {
      return Boolean.TRUE.toString().equals(isCombo);
    }
    return false;
  }
  
  /**
   * Is this filter entry represented with a text box and a list of values (this list can be also edited)
   * in the GUI filter table?
   * 
   * @return
   * - true if this filter entry will be represented by a text box in the UI 
   * - false otherwise
   */
  public boolean isDialogTextEntry() {
    Object isDialogText = get(ENTRY_IS_DIALOG_TEXT);
    if (isDialogText != null) {
      return Boolean.TRUE.toString().equals(isDialogText);
    }
    return false;
  }
  
  /**
   * Returns the value of this filter entry (if it is of type ENTRY_IS_COMBO). Or an empty string in case
   * no combo value is set
   * @return the value to be used in the combo entry
   */
  public String getComboValue() {
    return get(ENTRY_COMBO_VALUE);
  }
  
  /**
   * Returns the value of this filter entry (if it is of type ENTRY_IS_DIALOG_TEXT). Or an empty string in
   * case no value is set or the value is the default for all statements
   * @return the value to be used in the text entry
   */
  public String getDialogTextValue() {
    String ret = get(ENTRY_DIALOG_TEXT_VALUE);
    
    // The "all statements" default from the cell editor reads as "", the same as having no value.
    if(StmtDialogTextCellEditor.DEFAULT_ALLSTMT.equals(ret)) {
      ret = "";
    }
    return ret;
  }

  public boolean mustSolveAliases(){
    return Boolean.toString(true).equals(get(SEARCH_ALIASES));
  }

  public boolean useTempTable(){
    // Temp table use follows the alias flag exactly.
    return mustSolveAliases();
  }
}
