package com.ez.cobol.callgraph.nodes;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Node that holds additibnal info on a Variables Usage Ref Section's leaf node.
 * 
 *
 */
public class VariableUsageNode {

	/** The Constant COPYRIGHT. */
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5737-B16\n\ufffd\ufffd Copyright Example Vendor 2003, 2018.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Vendor.\n\n";
	
	private static final Logger LOGGER = LoggerFactory.getLogger(VariableUsageNode.class);

	private String name;
	private String pic;
	private String level;
	private String startRow;
	private String ancestor;
	private String father;
	private boolean filler;
	private boolean isGlobal;

	/**
	 * Each value accepts any object and is stored through toString, with null turned into an empty
	 * string, so right after construction no getter returns null. isGlobal is not set here and
	 * starts false.
	 */
	public VariableUsageNode(String name, Object pic, Object level, Object startRow, Object ancestor, Object father,
			Object filler) {
		if(name != null) {
			this.name = name.toString();
		}else {
			this.name = "";
		}
		
		if(pic != null) {
			this.pic = pic.toString();
		}else {
			this.pic = "";
		}
		
		if(level != null) {
			this.level = level.toString();
		}else {
			this.level = "";
		}
		if(startRow != null) {
			this.startRow = startRow.toString();
		}else {
			this.startRow = "";
		}
		if(ancestor != null) {
			this.ancestor = ancestor.toString();
		}else {
			this.ancestor = "";
		}
		if(father != null) {
			this.father = father.toString();
		} else {
			this.father = "";
		}
		
		// Logs the raw value before reducing it to a boolean. Only text "-1" marks a filler, so an
		// Integer -1 also counts, while "1", "0" or null do not.
		LOGGER.debug("isFiller=" + filler);
		// a filler is flagged by the value "-1"
		this.filler = filler != null && "-1".equals(filler.toString());
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		// Unlike the constructor, the setters store values as given, so null can appear after a
		// set call.
		this.name = name;
	}

	/**
	 * @return the pic
	 */
	public String getPic() {
		return pic;
	}

	/**
	 * @param pic the pic to set
	 */
	public void setPic(String pic) {
		this.pic = pic;
	}

	/**
	 * Getter for the vraiable level.
	 * 
	 * @return the value for the variables level
	 */
	public String getLevel() {
		return level;
	}

	/**
	 * Setter for the variables level.
	 * 
	 * @param level the variable's level value
	 */
	public void setLevel(String level) {
		this.level = level;
	}

	/**
	 * Getter for the variables start row info.
	 * 
	 * @return variable's start row info value
	 */
	public String getStartRow() {
		return startRow;
	}

	/**
	 * Setter for the variables start row info.
	 *
	 * @param startRow the variable's start row info value
	 */
	public void setStartRow(String startRow) {
		this.startRow = startRow;
	}

	/**
	 * Getter for the variables ancestor info.
	 * 
	 * @return variable's ancestor info value
	 */
	public String getAncestor() {
		return ancestor;
	}

	/**
	 * Setter for the variables ancestor info.
	 *
	 * @param ancestor the variable's ancestor info value
	 */
	public void setAncestor(String ancestor) {
		this.ancestor = ancestor;
	}

	/**
	 * Getter for the variable's father info.
	 * 
	 * @return the variable's father info value
	 */
	public String getFather() {
		return father;
	}

	/**
	 * Setter for the variable's father info.
	 *
	 * @param father the variable's father info value
	 */
	public void setFather(String father) {
		this.father = father;
	}

	/**
	 * @return the filler
	 */
	public boolean isFiller() {
		return filler;
	}

	/**
	 * @param filler the filler to set
	 */
	public void setFiller(boolean filler) {
		this.filler = filler;
	}

	/**
	 * @return the isGlobal
	 */
	public boolean isGlobal() {
		return isGlobal;
	}

	/**
	 * @param isGlobal the isGlobal to set
	 */
	public void setGlobal(boolean isGlobal) {
		this.isGlobal = isGlobal;
	}
}
