/*
 * Wraps the integer outcome code of an update and maps the five known codes to readable text.
 * Equality and hashing use only the code, so two statuses with the same code are equal whatever
 * their id.
 */
package com.ez.analysis.db.model.sapUpdate;

import com.ez.analysis.db.model.Base;

public class UpdateStatus extends Base {
  
  public static final String COPYRIGHT = 
    "\n\n" +
    "Licensed Materials - Property of Northwind\n" +
    "5737-B16\n" +
    "\ufffd\ufffd Copyright Northwind Ltd. 2003, 2016.\n" +
    "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
    "restricted by GSA ADP Schedule Contract with Northwind Ltd.\n\n";

  
  public static final int SUCCES_CODE = 100;
  public static final int CANCELED_CODE = 200;
  public static final int ERROR_CODE = 300;
  public static final int NOT_ALLOWED_CODE = 400;
  public static final int NOT_STARTED_ERROR_CODE = 500;  

  private Integer code;
  
  UpdateStatus() {
    
  }
  
  /**
   * Uses one number for both id and code: new UpdateStatus(300) gives id 300, code 300 and the
   * text "Update end with error".
   */
  public UpdateStatus(Integer id) {
    setId(id);
    setCode(id);
  }

  public Integer getCode() {
    return code;
  }

  public void setCode(Integer code) {
    this.code = code;
  }
  
  public String getText() {
    String text = null;
    
    // The switch unboxes the Integer, so a null code throws NullPointerException; a code outside
    // the five cases returns null.
    switch (code) {

      case SUCCES_CODE:
        text = "Update successfully";
        break;
        
      case CANCELED_CODE:
        text = "Update was cancelled";
        break;

      case ERROR_CODE:
        text = "Update end with error";
        break;
        
      case NOT_ALLOWED_CODE:
        text = "Updade was not allowed to start";
        break;

      case NOT_STARTED_ERROR_CODE:
        text = "Update did not start because of errors";
        break;
        
    }
    
    return text;
  }
  
  public String toString() {
    // Falls back to the number, so an unknown code such as 250 prints "250".
    return (getText() != null) ? getText() : getCode().toString();
  }

  public boolean equals(Object obj) {
    boolean ret = false;
    if (obj instanceof UpdateStatus) {
      UpdateStatus alt = (UpdateStatus)obj;
      // Throws NullPointerException when this status has no code, while hashCode maps a null code
      // to 0.
      ret = getCode().equals(alt.getCode());
    }
    return ret;
  }
  
  public int hashCode() {
    return (getCode() != null) ? getCode().hashCode() : 0;
  }
}
