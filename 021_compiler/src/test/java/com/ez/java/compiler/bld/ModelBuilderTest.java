/*
 * Builds one in-memory model from the five sample sources with a ModelBuilder whose repository is
 * never opened, then checks the structures, expressions, comments and imports that building
 * produced, and what partial resolution binds. buildSample runs once before the tests and indexes
 * every structure by simple name into the shared map that most tests read. The resolution test
 * runs an EZJPartialResolver over that same shared model, so it changes its references in place.
 * The overload test builds its own model from an inline source, apart from the sample.
 */
package com.ez.java.compiler.bld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ez.java.compiler.api.files.FileType;
import com.ez.java.compiler.core.EZJRepository;
import com.ez.java.compiler.mem.EZJBinaryExpression;
import com.ez.java.compiler.mem.EZJBinaryOperator;
import com.ez.java.compiler.mem.EZJComment;
import com.ez.java.compiler.mem.EZJExpression;
import com.ez.java.compiler.mem.EZJFile;
import com.ez.java.compiler.mem.EZJFunction;
import com.ez.java.compiler.mem.EZJMemModel;
import com.ez.java.compiler.mem.EZJReferableKind;
import com.ez.java.compiler.mem.EZJReference;
import com.ez.java.compiler.mem.EZJReferenceContext;
import com.ez.java.compiler.mem.EZJStructure;
import com.ez.java.compiler.mssql.EZJMSSqlDatabase;
import com.ez.java.compiler.parsers.javafive.JavaParser;
import com.ez.java.compiler.resln.EZJPartialResolver;

import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Builds the model of the sample project (classes, an interface, an enum, generics, annotations,
 * inner and anonymous classes) without a database, then resolves it in memory.
 */
public class ModelBuilderTest {

	static final String[] SAMPLE = { "Shop", "Catalog", "Kind", "Audited", "Item" };

	private static EZJMemModel model;
	/**
	 * Keyed by simple name, so a later structure with a name already present replaces the earlier
	 * entry.
	 */
	private static Map<String, EZJStructure> structures = new HashMap<String, EZJStructure>();

	/** Builds one model from the sample files, as the compile task does for each unit. */
	static EZJMemModel build(EZJRepository repository) throws Exception {
		EZJMemModel model = new EZJMemModel(repository);
		model.setExternalClasspath("");
		ModelBuilder builder = new ModelBuilder();
		builder.initialize(model);
		// Files are built in SAMPLE order, and clearStates runs after each one; resolveComments
		// runs once, only after the last file is built.
		for (String name : SAMPLE) {
			// Each source is read as UTF-8 from the classpath resource /sample/src/shop/NAME.java.
			String source = new String(Files.readAllBytes(Paths.get(ModelBuilderTest.class
					.getResource("/sample/src/shop/" + name + ".java").toURI())), StandardCharsets.UTF_8);
			build(builder, repository, name, source);
			builder.clearStates();
		}
		builder.resolveComments();
		return model;
	}

	/** Builds one source file of package shop into the builder's model. */
	private static void build(ModelBuilder builder, EZJRepository repository, String name, String source) throws Exception {
		EZJFile file = new EZJFile(repository);
		file.setName(name);
		// Path and file name mirror where the resource lies, so each file records src/shop/ and
		// NAME.java.
		file.setPath("src/shop/");
		file.setFullFileName(name + ".java");
		file.setKind(FileType.Java);
		builder.setSourceFile(file);
		builder.build(JavaParser.buildAST(new StringReader(source)));
	}

	@BeforeClass
	public static void buildSample() throws Exception {
		// The database object is given an empty string and never opened here, so building and
		// resolving happen in memory only.
		model = build(new EZJRepository(new EZJMSSqlDatabase("")));
		for (Object referable : model.getReferableList()) {
			if (referable instanceof EZJStructure) {
				structures.put(((EZJStructure) referable).getName(), (EZJStructure) referable);
			}
		}
	}

	@Test
	public void declarationsBecomeStructures() {
		// One file per SAMPLE entry gives 5.
		assertEquals(5, model.getFiles().size());
		assertEquals(EZJReferableKind.CLASS, structures.get("Shop").getReferableKind());
		assertEquals(EZJReferableKind.INTERFACE, structures.get("Catalog").getReferableKind());
		assertTrue(structures.get("Catalog").getModifiers().isAbstract());
		assertEquals(EZJReferableKind.ENUM, structures.get("Kind").getReferableKind());
		// Enum constants become structures too, declared by their enum.
		assertEquals(EZJReferableKind.ENUM_CONSTANT, structures.get("MUSIC").getReferableKind());
		assertSame(structures.get("Kind"), structures.get("MUSIC").getDeclaringStructure());
		assertEquals(EZJReferableKind.ANNOTATION_TYPE, structures.get("Audited").getReferableKind());
		// Counter is nested in Shop, and the anonymous class is registered under the name Runnable
		// with kind ANONYMOUS.
		assertSame(structures.get("Shop"), structures.get("Counter").getDeclaringStructure());
		assertEquals(EZJReferableKind.ANONYMOUS, structures.get("Runnable").getReferableKind());
		assertEquals("shop", structures.get("Shop").getPackage().getName());
		// generics: Shop<T extends Item> and the annotation on the class
		assertEquals("T", structures.get("Shop").getTypeParameters().get().get(0).getName());
		assertEquals(1, structures.get("Shop").getModifiers().getAnnotations().get().size());
		assertEquals(3, structures.get("Shop").getFields().get().size());
	}

	@Test
	public void expressionsCommentsAndImports() {
		// Counts the binary expressions whose operator is XOR_ASSIGN; the sample holds exactly
		// one.
		int xorAssign = 0;
		for (EZJExpression expression : model.getExpressionList()) {
			if (expression instanceof EZJBinaryExpression
					&& ((EZJBinaryExpression) expression).getOperator() == EZJBinaryOperator.XOR_ASSIGN) {
				xorAssign++;
			}
		}
		assertEquals(1, xorAssign);
		boolean staticImport = false;
		for (EZJFile file : model.getFiles()) {
			for (EZJReference ref : file.getImports()) {
				// A static import matches when its context is SINGLE_STATIC_IMPORT and its names,
				// joined with dots, read java.lang.Math.max.
				staticImport |= ref.getContext() == EZJReferenceContext.SINGLE_STATIC_IMPORT
						&& "java.lang.Math.max".equals(String.join(".", ref.getNames()));
			}
		}
		assertTrue(staticImport);
		// comments inside a declaration stay with it; the one before its modifiers goes to the file
		boolean inClass = false;
		// Matching is by prefix, so only a comment's opening text is checked.
		for (EZJComment comment : structures.get("Shop").getComments().get()) {
			inClass |= comment.get().startsWith("// the items");
		}
		assertTrue(inClass);
		boolean inFile = false;
		for (EZJFile file : model.getFiles()) {
			for (EZJComment comment : file.getComments().get()) {
				inFile |= comment.get().startsWith("/** A shop");
			}
		}
		assertTrue(inFile);
	}

	@Test
	public void partialResolutionUsesModelAndLibraries() {
		EZJPartialResolver resolver = new EZJPartialResolver(model);
		resolver.execute();
		// Takes the first bound of Shop's first type parameter, the Item in T extends Item.
		EZJReference extendsItem = structures.get("Shop").getTypeParameters().get().get(0).getBounds().get().get(0);
		assertSame(structures.get("Item"), extendsItem.getReferable());
		EZJReference implemented = structures.get("Item").getImplementsList().get().get(0);
		// Only that the reference is bound is checked, not to which referable.
		assertNotNull("java.lang.Comparable comes from the JDK", implemented.getReferable());
		// The resolver reports the references it bound while they were unknown; the bound of T
		// must be among them.
		assertTrue(resolver.getResolvedUnknowns().contains(extendsItem));
		// import static java.lang.Math.max: a method of the JDK
		for (EZJFile file : model.getFiles()) {
			for (EZJReference ref : file.getImports()) {
				// Each single static import must be resolved; imports of any other context pass
				// this check unchecked.
				assertTrue(ref.getContext() != EZJReferenceContext.SINGLE_STATIC_IMPORT || ref.resolved());
			}
		}
	}

	/** A comparison is a boolean: passed as an argument, it does not take the overload of its operands' type. */
	@Test
	public void aComparisonArgumentDoesNotTakeItsOperandsOverload() throws Exception {
		// A separate model and repository, so the sample model is left untouched.
		EZJMemModel calls = new EZJMemModel(new EZJRepository(new EZJMSSqlDatabase("")));
		calls.setExternalClasspath("");
		ModelBuilder builder = new ModelBuilder();
		builder.initialize(calls);
		// Two overloads of take, one taking Calls and one taking boolean; the call passes s == t,
		// whose type is boolean although its operands are Calls.
		build(builder, calls.getRepository(), "Calls", "package shop;\nclass Calls {\n  void take(Calls c) {}\n"
				+ "  void take(boolean b) {}\n  void run(Calls s, Calls t) { take(s == t); }\n}\n");
		new EZJPartialResolver(calls).execute();
		EZJFunction takeCalls = null;
		for (Object referable : calls.getReferableList()) {
			// Keeps the first function named take in the referable list; the check treats it as
			// take(Calls c), the overload declared first.
			if (takeCalls == null && referable instanceof EZJFunction && "take".equals(((EZJFunction) referable).getName())) {
				takeCalls = (EZJFunction) referable;
			}
		}
		for (EZJExpression expression : calls.getExpressionList()) {
			if (expression instanceof EZJReference && "take".equals(((EZJReference) expression).getName())) {
				// Every reference named take must point elsewhere than that first take.
				assertNotSame(takeCalls, ((EZJReference) expression).getReferable());
			}
		}
	}
}
