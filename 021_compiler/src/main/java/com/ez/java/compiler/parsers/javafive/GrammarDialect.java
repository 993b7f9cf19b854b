/*
 * Maps a string to one of the three constants by exact match on toString, which here is the
 * constant name; unknown or null input gives null.
 */
package com.ez.java.compiler.parsers.javafive;

public enum GrammarDialect {
	JAVA_LOWER_1_3, JAVA_1_4, JAVA_1_5;

	public static GrammarDialect getGrammar(String grammar) {
		GrammarDialect rez = null;
		if (JAVA_LOWER_1_3.toString().equals(grammar)) {
			rez = JAVA_LOWER_1_3;
		}
		if (JAVA_1_4.toString().equals(grammar)) {
			rez = JAVA_1_4;
		}
		if (JAVA_1_5.toString().equals(grammar)) {
			rez = JAVA_1_5;
		}
		return rez;
	}
}
