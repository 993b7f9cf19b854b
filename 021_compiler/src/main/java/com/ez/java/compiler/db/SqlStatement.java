package com.ez.java.compiler.db;

/**
 * An SQL text with the id under which its prepared statement is cached and the generated-keys flag
 * passed when it is prepared (java.sql.Statement.RETURN_GENERATED_KEYS or NO_GENERATED_KEYS).
 * Statements are pooled by identity, so two objects may share one id.
 */
public class SqlStatement {

	private final int id;
	private final String sql;
	private final int generateKeys;

	public SqlStatement(int id, String sql, int generateKeys) {
		this.id = id;
		this.sql = sql;
		this.generateKeys = generateKeys;
	}

	public int getId() {
		return id;
	}

	public String getSql() {
		return sql;
	}

	public int getGeneratekey() {
		return generateKeys;
	}
}
