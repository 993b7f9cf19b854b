/*
 * Names three core Java classes, each stored as package segments then its simple name.
 */
package com.ez.java.compiler.mem;

public enum LibraryClassesEnum {

	CLASS("java","lang","Class"),
	STRING("java","lang","String"),
	OBJECT("java","lang","Object");
	
	public String[] name;
	
	LibraryClassesEnum(String... name) {
		this.name = name;
	}
	
}
