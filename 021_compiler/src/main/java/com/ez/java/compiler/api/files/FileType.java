package com.ez.java.compiler.api.files;

/**
 * Kinds of files kept in the repository; the id is what the files table stores.
 */
public enum FileType {
	Java(1), JSP(2);

	private final int id;

	private FileType(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	/**
	 * The type with the given id, or null.
	 */
	public static FileType getById(int id) {
		for (FileType type : values()) {
			if (type.id == id) {
				return type;
			}
		}
		return null;
	}
}
