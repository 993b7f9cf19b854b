/*
 * Holds the weight of one statement type as a current value and a default value, and
 * restoreDefault copies the default back into the current value.
 */
package com.ez.analysis.db.model;

public class StmtWeight extends Base {
	public static final String COPYRIGHT = "\n"
			+ "\n" + "Licensed Materials - Property of Example Corp" + "\n" + "5737-B16" + "\n"
			+ "\ufffd\ufffd" + " Copyright Example Corp. 2003, 2016." + "\n"
			+ "US Government Users Restricted Rights - Use, duplication or disclosure" + "\n"
			+ "restricted by GSA ADP Schedule Contract with Example Corp." + "\n" + "\n"; 

    //stmt weight value & default value
    private Integer value;
    private Integer defValue;
    private StmtType stmtType;

    public StmtWeight() {
        super();
    }

    public StmtWeight(StmtType type) {
        setStmtType(type);
    }

    /**
     * Starts with the value equal to the default, so a default of 5 gives a value of 5 until
     * setValue changes it.
     */
    public StmtWeight(StmtType type, Integer defaultValue) {
        this(type);
        setDefValue(defaultValue);
        setValue(defaultValue);
    }

    public Integer getDefValue() {
        return defValue;
    }

    public void setDefValue(Integer defValue) {
        this.defValue = defValue;
    }

    public StmtType getStmtType() {
        return stmtType;
    }

    public void setStmtType(StmtType stmtType) {
        this.stmtType = stmtType;
    }

    public Integer getValue() {
        return value;
    }

    public void setValue(Integer value) {
        this.value = value;
    }

    /**
     * Reads the name of stmtType, so stmtType must be set; prints text such as "N - defValue: 5 -
     * value: 8".
     */
    public String toString() {
        StringBuffer buff = new StringBuffer();
        buff.append(stmtType.getName());
        buff.append(" - defValue: ").append(defValue);
        buff.append(" - value: ").append(value);
        return buff.toString();
    }

    /**
     * After setValue(8) on a weight whose default is 5, this sets the value back to 5.
     */
    public void restoreDefault() {
        setValue(getDefValue());
    }
}
