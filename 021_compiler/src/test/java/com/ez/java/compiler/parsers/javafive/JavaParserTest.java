/*
 * Exercises the generated Java lexer and parser directly. parse sets the static
 * JavaParser.javaVersion before each buildAST, and resetDialect puts it back to JAVA_1_5 after
 * every test because every parse shares that field. find walks the tree depth first in source
 * order, so first returns the earliest node of a type and throws when there is none. The tests pin
 * token kind numbers, the chain of comment tokens, node shapes and fields, the constructs each
 * dialect accepts, and the position a ParseException reports.
 */
package com.ez.java.compiler.parsers.javafive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;

/**
 * The grammar: token kinds the model builder names, tree shapes it relies on, and the dialects.
 */
public class JavaParserTest {

	@After
	public void resetDialect() {
		JavaParser.javaVersion = GrammarDialect.JAVA_1_5;
	}

	private static ASTCompilationUnit parse(GrammarDialect dialect, String source) throws ParseException {
		JavaParser.javaVersion = dialect;
		return JavaParser.buildAST(new StringReader(source));
	}

	/**
	 * Pre-order: a node is added before its children, so a nested node of the same type comes
	 * after the node enclosing it.
	 */
	private static <T> List<T> find(Node node, Class<T> type, List<T> found) {
		if (type.isInstance(node)) {
			found.add(type.cast(node));
		}
		for (int i = 0; i < node.jjtGetNumChildren(); i++) {
			find(node.jjtGetChild(i), type, found);
		}
		return found;
	}

	private static <T> T first(Node node, Class<T> type) {
		return find(node, type, new ArrayList<T>()).get(0);
	}

	@Test
	public void tokenKindsAreTheOnesTheBuilderNames() {
		String text = "abstract extends false final interface null static super this true void "
				+ "7 1.5f 'c' \"s\" name [ = < ! ~ ? == <= >= != || && ++ -- - * / & | ^ % << "
				+ "+= -= *= /= &= |= ^= %= <<= >>= >>>= ... >";
		// Each kind is compared with the token read at the same position in the text: 51 kinds for
		// 51 tokens. The token's image is the assertion message, so a failure names the token.
		int[] kinds = { 13, 29, 30, 31, 41, 45, 52, 54, 57, 61, 63, 66, 70, 72, 73, 74, 81, 87, 88, 89, 90, 91, 93,
				94, 95, 96, 97, 98, 99, 100, 102, 103, 104, 105, 106, 107, 108, 109, 110, 111, 112, 113, 114, 115, 116,
				117, 118, 119, 120, 121, 124 };
		JavaParserTokenManager lexer = new JavaParserTokenManager(new JavaCharStream(new StringReader(text)));
		for (int kind : kinds) {
			Token token = lexer.getNextToken();
			assertEquals(token.image, kind, token.kind);
		}
		// right shifts come as runs of single '>' tokens
		lexer = new JavaParserTokenManager(new JavaCharStream(new StringReader("a >>> b")));
		lexer.getNextToken();
		for (int i = 0; i < 3; i++) {
			assertEquals(124, lexer.getNextToken().kind);
		}
	}

	@Test
	public void commentsHangOnTheNextTokenNewestFirst() throws ParseException {
		ASTCompilationUnit unit = parse(GrammarDialect.JAVA_1_5, "// one\n/** two */ /* three */ class A {}\n");
		Token comment = unit.getFirstToken().specialToken;
		assertEquals("/* three */", comment.image);
		assertEquals(11, comment.kind);
		assertEquals(10, comment.specialToken.kind);
		assertEquals("// one\n", comment.specialToken.specialToken.image);
		assertEquals(9, comment.specialToken.specialToken.kind);
		Token last = unit.getFirstToken();
		// The next links end at the end-of-input token, which JavaCC gives kind 0.
		while (last.next != null) {
			last = last.next;
		}
		assertEquals(0, last.kind);
	}

	@Test
	public void treeShapesTheBuilderReadsOff() throws ParseException {
		ASTCompilationUnit unit = parse(GrammarDialect.JAVA_1_5, "public final class A {\n"
				+ "  void f(int[] v) {\n"
				+ "    int y = v[0]++ + 1 >> 2;\n"
				+ "    if (y > 0) f(v); else { y = 0; }\n"
				+ "    for (final String s : names) y++;\n"
				+ "    Object o = new int[2][];\n"
				+ "    o = A.this;\n"
				+ "  }\n}\n");
		ASTModifiers modifiers = first(unit, ASTModifiers.class);
		assertTrue(JavaParser.ModifierSet.isPublic(modifiers.modifiers));
		assertTrue(JavaParser.ModifierSet.isFinal(modifiers.modifiers));
		assertTrue(!JavaParser.ModifierSet.isStatic(modifiers.modifiers));
		// The declaration node starts at "class", so the modifiers public and final lie outside
		// its token range.
		assertEquals("class", first(unit, ASTClassOrInterfaceDeclaration.class).getFirstToken().image);
		// the postfix operator is the token after the node
		ASTPostfixExpression postfix = null;
		for (ASTPostfixExpression p : find(unit, ASTPostfixExpression.class, new ArrayList<ASTPostfixExpression>())) {
			if (p.getLastToken().next.kind == 99) {
				postfix = p;
			}
		}
		assertEquals("]", postfix.getLastToken().image);
		// every expression level keeps its node, and a shift is two adjacent '>'
		ASTShiftExpression shift = first(unit, ASTShiftExpression.class);
		// In "v[0]++ + 1 >> 2" the shift's two additive children are "v[0]++ + 1" and "2", and the
		// shift node also holds an ASTRSIGNEDSHIFT child.
		assertEquals(2, shift.getChildrenOfType(ASTAdditiveExpression.class).size());
		assertNotNull(shift.getFirstChildOfType(ASTRSIGNEDSHIFT.class));
		ASTIfStatement ifStatement = first(unit, ASTIfStatement.class);
		assertEquals("f", ifStatement.thenStatement.getFirstToken().image);
		assertEquals("{", ifStatement.elseStatement.getFirstToken().image);
		ASTForStatement forStatement = find(unit, ASTForStatement.class, new ArrayList<ASTForStatement>()).get(0);
		ASTType type = (ASTType) forStatement.jjtGetChild(0);
		assertEquals("s", type.getLastToken().next.image);
		// "new int[2][]" counts two dimensions, the empty bracket pair included.
		assertEquals(2, first(unit, ASTArrayDimsAndInits.class).noOfDims);
		// a qualified this is a suffix without children ending in "this"
		List<ASTPrimarySuffix> suffixes = find(unit, ASTPrimarySuffix.class, new ArrayList<ASTPrimarySuffix>());
		// The suffix of "A.this" in the last statement is the last suffix in pre-order.
		ASTPrimarySuffix qualifiedThis = suffixes.get(suffixes.size() - 1);
		assertEquals(0, qualifiedThis.jjtGetNumChildren());
		assertEquals(57, qualifiedThis.getLastToken().kind);
		assertNull(first(unit, ASTMethodDeclaration.class).getFirstTokenOfKind(41));
		assertEquals(4, first(unit, ASTMethodDeclaration.class).getTokensOfKind(81).size());
	}

	private static void assertRejected(GrammarDialect dialect, String source, String at) {
		// A parse that succeeds reaches fail, whose AssertionError is not caught here. When at is
		// given, it is compared with the image of the exception's currentToken.
		try {
			parse(dialect, source);
			fail(dialect + " accepted " + source);
		} catch (ParseException e) {
			if (at != null) {
				assertEquals(at, e.currentToken.image);
			}
		}
	}

	@Test
	public void dialectsDecideAssertEnumAndJava5() throws ParseException {
		String assertion = "class A { void f(int x) { assert x > 0 : \"x\"; } }";
		// assert is a statement from JAVA_1_4 on and an ordinary identifier below it. enum becomes
		// reserved only in JAVA_1_5, so JAVA_1_4 takes it as a field name but rejects an enum
		// declaration.
		assertRejected(GrammarDialect.JAVA_LOWER_1_3, assertion, null);
		parse(GrammarDialect.JAVA_1_4, assertion);
		parse(GrammarDialect.JAVA_LOWER_1_3, "class A { int assert = 1; }");
		assertRejected(GrammarDialect.JAVA_1_4, "class A { int assert = 1; }", null);
		parse(GrammarDialect.JAVA_1_4, "class A { int enum = 1; }");
		assertRejected(GrammarDialect.JAVA_1_5, "class A { int enum = 1; }", null);
		assertRejected(GrammarDialect.JAVA_1_4, "enum E { A }", null);
		// Each pair holds a Java 5 construct and the token image that a JAVA_1_4 parse reports
		// when it fails on that construct.
		String[][] java5 = { { "class A { java.util.List<String> l; }", "<" },
				{ "@Deprecated class A { }", "@" },
				{ "class A { void f(String... s) { } }", "..." },
				{ "class A { void f(int[] a) { for (int i : a) { } } }", ":" },
				{ "import static java.lang.Math.max;", "static" },
				{ "class A { <T> void f() { } }", "<" } };
		for (String[] construct : java5) {
			parse(GrammarDialect.JAVA_1_5, construct[0]);
			assertRejected(GrammarDialect.JAVA_1_4, construct[0], construct[1]);
		}
	}

	@Test
	public void syntaxErrorKeepsItsPosition() {
		try {
			parse(GrammarDialect.JAVA_1_5, "class A {\n  void f() {\n    int x = ;\n  }\n}\n");
			fail();
		} catch (ParseException e) {
			// The error sits on the third source line, "int x = ;", and the message quotes the
			// unexpected ";".
			assertEquals(3, e.currentToken.beginLine);
			assertTrue(e.getMessage(), e.getMessage().contains("\";\""));
		}
	}
}
