package com.ez.ezsource.connection;

/**
 * Database engines of project repositories. The value is the engine number used by the server
 * and by the versioning scripts (0 there means any engine).
 */
public enum ServerType {
	Access(1),
	SqlServer(2),
	Db2(3),
	Db2Z(4);

	private final int value;

	ServerType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	/**
	 * @return the engine of the given number, null for an unknown or null number
	 */
	public static ServerType findByValue(Integer value) {
		if (value != null) {
			for (ServerType t : values()) {
				if (t.value == value.intValue()) {
					return t;
				}
			}
		}
		return null;
	}
}
