/*
 * Holds one dictionary entry's detail: a name stored in upper case, a DictType and a DictData
 * reference, strings for the field type, check table, table and table field, and a key type,
 * position and name. Callers fill it through the setters after the no-argument constructor.
 * toString joins the type name and every field into one diagnostic line.
 */
package com.ez.analysis.db.model.dataDictionary;

import com.ez.analysis.db.model.Base;

public class DictDetail extends Base {

  public static final String COPYRIGHT =
    "\n\n" +
    "Licensed Materials - Property of Northwind\n" +
    "5737-B16\n" +
    "\ufffd\ufffd Copyright Northwind Ltd. 2003, 2016.\n" +
    "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
    "restricted by GSA ADP Schedule Contract with Northwind Ltd.\n\n";


  /**
   * Leaves every reference null and keyPosition at 0 until the setters run.
   */
  public DictDetail() {
  }

  private String name;

  public DictType getType() {
    return type;
  }

  public void setType(DictType detailType) {
    this.type = detailType;
  }

  private DictData data;

  private DictType type;

  private String fieldTypeName; // Data Element

  private String checkTable;

  private String tableName;

  private String tableFieldName;

  private String keyType;

  /**
   * Holds 0 when it is never set, because it is a primitive int.
   */
  private int keyPosition;

  private String keyName;;

  public String getName() {
    return name;
  }

  public void setName(String name) {
    // Stores the name in upper case, so input "abc" is returned by getName as "ABC"; a null name
    // throws NullPointerException here.
    this.name = name.toUpperCase();
  }

  public DictData getData() {
    return data;
  }

  public void setData(DictData data) {
    this.data = data;
  }

  public String getFieldTypeName() {
    return fieldTypeName;
  }

  public void setFieldTypeName(String fieldTypeName) {
    this.fieldTypeName = fieldTypeName;
  }

  public String getCheckTable() {
    return checkTable;
  }

  public void setCheckTable(String checkTable) {
    this.checkTable = checkTable;
  }

  public String getTableName() {
    return tableName;
  }

  public void setTableName(String tableName) {
    this.tableName = tableName;
  }

  public String getTableFieldName() {
    return tableFieldName;
  }

  public void setTableFieldName(String tableFieldName) {
    this.tableFieldName = tableFieldName;
  }

  public String getKeyType() {
    return keyType;
  }

  public void setKeyType(String keyType) {
    this.keyType = keyType;
  }

  public int getKeyPosition() {
    return keyPosition;
  }

  public void setKeyPosition(int keyPosition) {
    this.keyPosition = keyPosition;
  }

  public String getKeyName() {
    return keyName;
  }

  public void setKeyName(String keyName) {
    this.keyName = keyName;
  }

  public String toString() {
    // Needs type to be set, because type.getName() throws NullPointerException when it is null;
    // null string fields print as "null" through StringBuffer.append.
    StringBuffer buff = new StringBuffer();
    buff.append(type.getName());
    buff.append(" ");
    buff.append(name);

    buff.append("dataEl ");
    buff.append(fieldTypeName);

    buff.append("checkTable ");
    buff.append(checkTable);

    buff.append("tableName ");
    buff.append(tableName);

    buff.append("tablefieldName ");
    buff.append(tableFieldName);

    buff.append("keytype ");
    buff.append(keyType);

    buff.append("keyposition ");
    // keyPosition is appended as its decimal digits, so an unset position shows as 0.
    buff.append(keyPosition);

    buff.append("keyname ");
    buff.append(keyName);
    return buff.toString();

  }

}
