/*
 * Describes an element known by a qualified name and a list of name segments. Its simple name is
 * the last segment, and it never reports itself accessible or substitutable.
 */
package com.ez.java.compiler.mem;

import com.ez.java.compiler.core.EZJException;
import com.ez.java.compiler.core.EZJRepository;

import java.util.List;

/**
 * <p>The <code>EZJBinaryElement</code> represents an binary element.</p>
 */
public class EZJBinaryElement extends EZJReferable {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5737-B16\n\ufffd\ufffd Copyright Example Vendor 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Vendor.\n\n";

  private String qName;
  
  /**
   * Stored as passed, without a copy, so later changes to the caller's list change what getName
   * returns.
   */
  private List<String> names;
  
  /**
   * Package-private, so classes in this package can set it directly as well as through
   * setPrimitive.
   */
  boolean primitive = false;
  
  public boolean isPrimitive() {
		return primitive;
	}

	public void setPrimitive(boolean primitive) {
		this.primitive = primitive;
	}

	public EZJBinaryElement(EZJRepository repository, EZJFile file) {
		super(repository, file);
	}

	@Override
	public EZJReferableKind getReferableKind() {
		return EZJReferableKind.BINARY_ELEMENT;
	}

	@Override
	public String getName() {
		// Null or empty segments give an empty name; otherwise the last segment is used, so java,
		// util, List yields List.
		if (names == null || names.size() == 0) {
			return "";
		}
		return names.get(names.size() - 1);
	}

	@Override
	public boolean isAccessible(EZJPackage invocationPackage, EZJStructure invocationStructure) {
		return false;
	}

	@Override
	public boolean isValidSubstituteFor(EZJReferable other) {
		return false;
	} 

	public void setQName(String qName) {
		this.qName = qName; 
	}
	
	public void setNames(List<String> names) {
		this.names = names;
	}
	
	public String getQName() {
		return qName;
	}
	
	@Override
	public void remove() throws EZJException {
		super.remove();
	}
}
