package com.ez.java.compiler.resln;

import com.ez.java.compiler.mem.EZJBlock;
import com.ez.java.compiler.mem.EZJCatchBlock;
import com.ez.java.compiler.mem.EZJFile;
import com.ez.java.compiler.mem.EZJForStatement;
import com.ez.java.compiler.mem.EZJFunction;
import com.ez.java.compiler.mem.EZJGeneric;
import com.ez.java.compiler.mem.EZJMemModel;
import com.ez.java.compiler.mem.EZJPackage;
import com.ez.java.compiler.mem.EZJReferable;
import com.ez.java.compiler.mem.EZJReferableKind;
import com.ez.java.compiler.mem.EZJReference;
import com.ez.java.compiler.mem.EZJReferenceContext;
import com.ez.java.compiler.mem.EZJScope;
import com.ez.java.compiler.mem.EZJStatement;
import com.ez.java.compiler.mem.EZJStatementKind;
import com.ez.java.compiler.mem.EZJStructure;
import com.ez.java.compiler.mem.EZJTypeVariable;
import com.ez.java.compiler.mem.EZJVariable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Responsible for:
 *    Resolving names of Imports, Types, Methods (functions), and Fields. */
public class EZJResolver {

	public static final String COPYRIGHT = "\n\n" +
		"Licensed Materials - Property of Example Holdings\n" +
		"5737-B16\n" +
		"\ufffd\ufffd Copyright Example Holdings. 2003, 2016.\n" +
		"US Government Users Restricted Rights - Use, duplication or disclosure\n" +
		"restricted by GSA ADP Schedule Contract with Example Holdings.\n\n";

	private static Logger log = LoggerFactory.getLogger(EZJResolver.class);

	private EZJMemModel model;

	/** List of resolved (found) Unknowns. */
	private List<EZJReference> resolvedUnknowns = new ArrayList<>();

	/** Categorized Unknowns.
	 *    These are contained in <code>model.getUnknowns()</code>. */
	private List<EZJReference>
		imported = new ArrayList<>(),
		inheritanceTypes = new ArrayList<>(), boundTypes = new ArrayList<>(),
		invocationTypes = new ArrayList<>(),
		bocNames = new ArrayList<>(), functionNames = new ArrayList<>(),
		variableNames = new ArrayList<>();

	int resolvedImports = 0, resolvedInherit = 0, resolvedBound = 0,
		resolvedInvoked = 0, resolvedVarNames = 0, resolvedFuncNames = 0;

	/** Categorize Unknowns into the lists used by the <code>resolveXXXX()</code> methods.
	 *    Resolution order:
	 *
	 *    - imported: import xyzb or import java.util.* etc.
	 *    - inheritanceTypes: class pk.A extends B or class pk.C implements D, E.
	 *    - boundTypes: class Parent<T extends Number> ...
	 *    - invocationTypes: A a = new A(); pk.A a = (pk.A)b; etc.
	 *    - variableName: n = name.trim(); etc.
	 *    - functionNames: invoke(a, b) or supers.peek(uri).getEntry() or processor.process(source(), destination()) etc. */
	private void sortUnknowns() {
		// Each reference lands in the first category whose test it passes, so the order of these
		// checks decides which pass resolves it. A reference that passes none is never resolved by
		// execute() and stays among the model's unknowns.
		for (EZJReference reference : model.getUnknowns()) {
			if (reference.isImported()) {
				imported.add(reference);
			} else if (reference.isInheritedType()) {
				inheritanceTypes.add(reference);
			} else if (reference.isBoundType()) {
				boundTypes.add(reference);
			} else if (reference.isInvocationType()) {
				invocationTypes.add(reference);
			} else if (reference.isFunctionName()) {
				functionNames.add(reference);
			} else if (reference.isInvocationName()) {
				variableNames.add(reference);
			}
		}
	}

	/** 1. Obtain Unknowns that are inherited types. */
	private List<EZJReference> getInheritedTypes() {
		List<EZJReference> unknowns = new ArrayList<EZJReference>();

		for (EZJReference unknown : model.getUnknowns()) {
			if (unknown.isInheritedType()) {
				unknowns.add(unknown);
			}
		}

		log.info("Total INHERITED unknowns: " + unknowns.size());
		return unknowns;
	}

	/** 2. Obtain Unknowns that are bound types. */
	private List<EZJReference> getBounds() {
		List<EZJReference> unknowns = new ArrayList<EZJReference>();

		for (EZJReference unknown : model.getUnknowns()) {
			if (unknown.isBoundType()) {
				unknowns.add(unknown);
			}
		}

		log.info("Total Bound unknowns: " + unknowns.size());
		return unknowns;
	}

	/** 3. Obtain Unknowns that are invoked types. */
	private List<EZJReference> getInvokedTypes() {
		List<EZJReference> unknowns = new ArrayList<EZJReference>();

		for (EZJReference unknown : model.getUnknowns()) {
			if (unknown.isInvocationType()) {
				unknowns.add(unknown);
			}
		}

		log.info("Total INVOKED unknowns: " + unknowns.size());
		return unknowns;
	}

	/** Find all local Referables for a Java Block. */
	private EZJReferable lookup(String simpleName, EZJReference unknown, EZJBlock block) {
		// Local structures are searched first, then for-statements declared in the block. Local
		// variables are searched last and only for a plain name.
		for (EZJStructure localStructure : block.getLocalStructures().get()) {
			if (simpleName.equals(localStructure.getName())) {
				return localStructure;
			}
		}

		for (EZJStatement stmt : block.getLocalStatements().get()) {
			if (stmt.getStatementKind() == EZJStatementKind.BASIC_FOR
				|| stmt.getStatementKind() == EZJStatementKind.ENHANCED_FOR) {
				EZJReferable found = this.lookup(simpleName, unknown,
					(EZJForStatement)stmt);
				if (found != null) {
					return found;
				}
			}
		}

		if (EZJReferenceContext.NAME_INVOCATION == unknown.getContext()) {
			for (EZJVariable variable : block.getLocalVariables().get()) {
				if (simpleName.equals(variable.getName())) {
					return variable;
				}
			}
		}

		return null;
	}

	/** Find local formal parameter Referable for a catch scope. */
	private EZJReferable lookup(String simpleName, EZJReference unknown, EZJCatchBlock block) {
		// Only the single catch parameter is compared, whatever the reference's context.
		EZJVariable variable = block.getFormalParameter();
		return (simpleName.equals(variable.getName()) ? variable : null);
	}

	/** Find all local (i.e. not included via import) Referables within a package. */
	private EZJReferable lookup(String simpleName, EZJReference unknown, EZJPackage packge) {
		// Subpackages are tried before structures. A structure matches only if it is accessible
		// from the reference's package and structure.
		for (EZJPackage _package : packge.getPackages()) {
			if (simpleName.equals(_package.getName())) {
				return _package;
			}
		}

		for (EZJStructure structure : packge.getStructures().get()) {
			if (simpleName.equals(structure.getName())
				&& structure.isAccessible(unknown.getPackage(), unknown.getStructure())) {
				return structure;
			}
		}

		return null;
	}

	/** Find Referable when name is ON-DEMAND imported. */
	private EZJReferable onDemandLookup(String simpleName, EZJReference unknown, EZJReferable imported) {
		EZJReferableKind kind = imported.getReferableKind();
		// Only a structure or a package can contain the requested name; any other import target
		// gives null.
		return (kind.isStructure() || EZJReferableKind.PACKAGE == kind
			? this.lookup(simpleName, unknown, imported) : null);
	}

	/** Find Referable when name is SINGLE imported. */
	private EZJReferable singleLookup(String simpleName, EZJReference unknown, EZJReferable imported) {
		return (simpleName.equals(imported.getName()) ? imported : null);
	}

	/** Checks validity of import. Cases:
	 *    1. Type import made statically: import static java.lang.Math;
	 *    2. All kinds of enum constants (i.e. import enumerators). */
	private boolean isValidStaticImport(EZJReferable imported) {
		// True for a static structure, an enum or an enum constant, a function, a variable or a
		// binary element; any other kind, including a non-static class, is rejected.
		EZJReferableKind kind = imported.getReferableKind();

		if (EZJReferableKind.FUNCTION == kind || EZJReferableKind.VARIABLE == kind
			|| EZJReferableKind.BINARY_ELEMENT == kind) {
			return true;
		}

		if (imported.getReferableKind().isStructure()) {
			EZJStructure structure = (EZJStructure)imported;
			boolean isStaticStructure = structure.getModifiers().isStatic(),
				isEnumerator = (EZJReferableKind.ENUM == structure.getReferableKind()
					|| EZJReferableKind.ENUM_CONSTANT == structure.getReferableKind());

			if (isStaticStructure || isEnumerator) {
				return true;
			}
		}

		return false;
	}

	/** Find Referable when name may be IMPORTED.
	 *
	 *    TODO - complete Import lookup. */
	private EZJReferable importLookup(String simpleName, EZJReference unknown, EZJReference anImport) {

		// Only imports that are already resolved are consulted; this method never resolves one
		// itself. That is why resolveTypes() runs the imported list before every other category.
		if (anImport.resolved()) {
			EZJReferable referable = null;

			if (anImport.getContext().isOnDemandImport()) {
				referable = this.onDemandLookup(simpleName, unknown, anImport.getReferable());
			} else {
				referable = this.singleLookup(simpleName, unknown, anImport.getReferable());
			}

			if (referable != null) {
				// className is imported
				if (!anImport.getContext().isStaticImport()) {
					return referable;
				} else if (this.isValidStaticImport(referable)) {
					return referable;
				}
			}
		}

		return null;
	}

	/** Find file-scoped Referable.
	 *
	 *    May be an IMPORT or defined within the same package. */
	private EZJReferable lookup(String simpleName, EZJReference unknown, EZJFile file) {
		EZJReferable referable = null;

		// An import is never resolved through another import's target. For any other reference,
		// imports are tried first and the same package only if no import matches.
		if (!unknown.getContext().isImport()) {
			Iterator<EZJReference> imports = file.getImports().iterator();

			while (referable == null && imports.hasNext()) {
				referable = this.importLookup(simpleName, unknown, imports.next());
			}
		}

		// search in the same package
		return (referable != null ? referable : this.lookup(simpleName, unknown, unknown.getPackage()));
	}

	/** Find generic type parameter. */
	private EZJReferable lookup(String simpleName, EZJReference unknown, EZJGeneric genericType) {
		for (EZJTypeVariable variable : genericType.getTypeParameters().get()) {
			if (simpleName.equals(variable.getName())) {
				return variable;
			}
		}

		return null;
	}

	/** Find local formal parameter Referable for a function scope. */
	private EZJReferable lookup(String simpleName, EZJReference unknown, EZJFunction function) {
		if (EZJReferenceContext.NAME_INVOCATION == unknown.getContext()) {
			for (EZJVariable variable : function.getFormalParameters().get()) {
				if (simpleName.equals(variable.getName())) {
					return variable;
				}
			}
		}

		return null;
	}

	/** Find initialization variables of for statement scope. */
	private EZJReferable lookup(String simpleName, EZJReference unknown, EZJForStatement statement) {
		if (EZJReferenceContext.NAME_INVOCATION == unknown.getContext()) {
			for (EZJVariable variable : statement.getInitVariables().get()) {
				if (simpleName.equals(variable.getName())) {
					return variable;
				}
			}
		}

		return null;
	}

	/** Among ancestors of structure: */
	private EZJReferable parentLookup(String simpleName, EZJReference unknown, EZJStructure structure) {
		EZJReferable referable = null;

		// search extended
		Iterator<EZJReference> reference = structure.getExtendsList().get().iterator();

		// Extended types are searched before implemented ones, and the first match wins.
		while (referable == null && reference.hasNext()) {
			referable = this.lookup(simpleName, unknown, reference.next());
		}

		// search implemented
		reference = structure.getImplementsList().get().iterator();

		while (referable == null && reference.hasNext()) {
			referable = this.lookup(simpleName, unknown, reference.next());
		}

		return referable;
	}

	/** Find all Referables defined in a structure. These include member structures,
	 *    functions (methods and constructors as well), and fields (instance variables). */
	private EZJReferable lookup(String simpleName, EZJReference unknown, EZJStructure structure) {
		// Member structures match in any context. Fields and enum constants match only for a plain
		// name, and functions only for a call whose signature matches. Every miss falls back to
		// the ancestors.
		for (EZJStructure member : structure.getMemberStructures().get()) {
			if (simpleName.equals(member.getName())
				&& member.isAccessible(unknown.getPackage(), unknown.getStructure())) {
				return member;
			}
		}

		if (EZJReferenceContext.NAME_INVOCATION == unknown.getContext()) {
			for (EZJVariable field : structure.getFields().get()) {
				if (simpleName.equals(field.getName())) {
					switch (field.getModifiers().getAccessType()) {
					case PROTECTED:
						if (structure.isProtectedAccessible(unknown.getPackage(), unknown.getStructure())) {
							return field;
						}
						break;
					case PRIVATE:
						// visible within a shared scope, but not from a static nested structure
						EZJStructure invocationStructure = unknown.getStructure();

						if (invocationStructure.hasSharedScopeWith(structure)
							&& (invocationStructure == structure
								|| !invocationStructure.getModifiers().isStatic())) {
							return field;
						}

						break;
					case DEFAULT:
						if (structure.isDefaultAccessible(unknown.getPackage())) {
							return field;
						}

						break;
					case PUBLIC:
					// Public and any unlisted access type are always visible.
					default:
						return field;
					}
				}
			}

			// enum constants
			for (EZJStructure constant : structure.getEnumConstants().get()) {
				if (simpleName.equals(constant.getName())) {
					return constant;
				}
			}
		} else if (EZJReferenceContext.FUNCTION_CALL == unknown.getContext()) {
			for (EZJFunction function : structure.getFunctions().get()) {
				if (simpleName.equals(function.getName())
					&& function.isAccessible(unknown.getPackage(), unknown.getStructure())
					&& unknown.matchesFunctionSignature(function)) {

					return function;
				}
			}
		}

		return this.parentLookup(simpleName, unknown, structure);
	}

	/** For general case of lookup. First lexical lookup using <code>scope</code>. */
	private EZJReferable lookup(String simpleName, EZJReference unknown, EZJScope scope) {
		EZJReferable referable = null;

		if (scope != null) {
			EZJScope currentScope = scope;

			// Walks outward through the enclosing scopes and stops at the first hit. A null scope
			// yields null without any lookup.
			do {
				switch (currentScope.getScopeKind()) {
				case BLOCK:
					referable = this.lookup(simpleName, unknown, (EZJBlock)currentScope);
					break;
				case CATCH:
					referable = this.lookup(simpleName, unknown, (EZJCatchBlock)currentScope);
					break;
				case FILE:
					// Imports are not looked up through the file scope. resolve() finds them
					// through the package list or the class path instead.
					if (!unknown.getContext().isImport()) {
						referable = this.lookup(simpleName, unknown, (EZJFile)currentScope);
					}
					
					break;
				case STATEMENT:
					referable = this.lookup(simpleName, unknown, (EZJForStatement)currentScope);
					break;
				case FUNCTION:
					// Type parameters are tried before parameters and members. A type variable T
					// therefore hides a member type also named T.
					referable = this.lookup(simpleName, unknown, (EZJGeneric)currentScope);
					if (referable == null) {
						referable = this.lookup(simpleName, unknown, (EZJFunction)currentScope);
					}

					break;
				case STRUCTURE:
					referable = this.lookup(simpleName, unknown, (EZJGeneric)currentScope);
					if (referable == null) {
						referable = this.lookup(simpleName, unknown, (EZJStructure)currentScope);
					}

					break;
				default:
					assert false;
				}

				currentScope = currentScope.getEnclosingScope();
			} while (referable == null && currentScope != null);
		}

		return referable;
	}

	/** Resolve <code>reference</code> and then perform simpleName lookup with its
	 *    Referable as the scope. */
	private EZJReferable lookup(String simpleName, EZJReference unknown, EZJReference reference) {
		if (this.resolve(reference)) {
			return this.lookup(simpleName, unknown, reference.getReferable());
		}

		return null;
	}

	/** Scoped Lookup (TODO: complete).
	 * Handles Lookup based on
	 *    - invocation context
	 *    - referred kind (if package referred then delegates:
	 *       <code>this.lookup(simpleName, unknown, (EZJPackage)referred)</code> */
	private EZJReferable lookup(String simpleName, EZJReference unknown, EZJReferable referred) {
		// A package short-circuits every context check.
		if (EZJReferableKind.PACKAGE == referred.getReferableKind()) {
			return this.lookup(simpleName, unknown, (EZJPackage)referred);
		}

		EZJReferable referable = null;

		switch (unknown.getContext()) {
		case THIS:
		case IMPLEMENTATION:
		case EXTENSION: // TODO: care for such things as <? Extends T> on EXTENSION and IMPLEMENTATION contexts
		case TYPE_INVOCATION:
		case ONDEMAND_IMPORT:
		case ONDEMAND_STATIC_IMPORT:
		case SINGLE_IMPORT:
		case SINGLE_STATIC_IMPORT:
			if (EZJReferableKind.TYPE_VARIABLE == referred.getReferableKind()) {
				// search the bounds of the type variable
				Iterator<EZJReference> reference = ((EZJTypeVariable)referred).getBounds().get().iterator();

				while (referable == null && reference.hasNext()) {
					referable = this.lookup(simpleName, unknown, reference.next());
				}
			} else {
				if (referred instanceof EZJStructure) {
					referable = this.lookup(simpleName, unknown, (EZJStructure)referred);
				}

				if (EZJReferableKind.BINARY_ELEMENT == referred.getReferableKind()) {
					//resolve the name
					referable = this.lookup(unknown, model);
				}
			}

			break;
		case SUPER:
			// This cast requires that a super reference always points to a structure.
			referable = this.parentLookup(simpleName, unknown, (EZJStructure)referred);
			break;
		case NAME_INVOCATION:
			if (EZJReferableKind.FUNCTION == referred.getReferableKind()) {
				// After a call, the next name is looked up in the function's return type. Any
				// other referred kind falls through to the variable and structure handling below.
				referable = this.lookup(simpleName, unknown, ((EZJFunction)referred).getReturnType());
				break;
			} // no break; statement is intentional
		case FUNCTION_CALL:
			if (EZJReferableKind.VARIABLE == referred.getReferableKind()) {
				// A variable's members are those of its declared type.
				referable = this.lookup(simpleName, unknown, ((EZJVariable)referred).getType());
			} else if (referred.getReferableKind().isStructure()) {
				referable = this.lookup(simpleName, unknown, (EZJStructure)referred);
			}

			break;
		default:
			return null;
		}

		return referable;
	}

	/** Lookup of qualified name starting with <code>name[0]</code> and ending on
	 *    <code>name[name.length - 1]</code>. */
	private EZJReferable lookup(List<String> name, EZJReference unknown, EZJScope scope) {
		EZJReferable referable;
		Iterator<String> simpleName = name.iterator();

		// The loop has no body. The first segment is found lexically and each later segment is
		// looked up inside the previous result, stopping at the first null. For ["pk", "A", "f"],
		// "pk" is found in scope, then "A" inside pk, then "f" inside A. An empty name makes
		// next() throw NoSuchElementException.
		for (referable = this.lookup(simpleName.next(), unknown, scope);
			referable != null && simpleName.hasNext();
			referable = this.lookup(simpleName.next(), unknown, referable));

		return referable;
	}

	/** Lookup of qualified name starting with dereferenced <code>name[0]</code> and ending on
	 *    <code>name[name.length - 1]</code>. */
	private EZJReferable lookup(List<String> name, EZJReference unknown, EZJReference reference) {
		EZJReferable referable = null;

		// Unlike the scope form, name[0] is not looked up lexically. Every segment is looked up
		// inside the resolved referable.
		if (this.resolve(reference)) {
			referable = reference.getReferable();
			Iterator<String> simpleName = name.iterator();

			while (referable != null && simpleName.hasNext()) {
				referable = this.lookup(simpleName.next(), unknown, referable);
			}
		}

		return referable;
	}

	/** Find Referable among a collection of packages. Necessary in the case of partial name may
	 *    have name[0] resolve to list of packages. */
	private EZJReferable lookup(List<String> name, EZJReference unknown, List<EZJPackage> packages) {
		EZJReferable referable = null;
		EZJPackage _package = null;
		Iterator<EZJPackage> packge = packages.iterator();
		Iterator<String> simpleName = null;

		while (referable == null && packge.hasNext()) {
			// Each package gets a fresh iterator, so every candidate is matched from name[0]. The
			// first segment must equal the package's own name before any deeper lookup.
			simpleName = name.iterator();
			_package = packge.next();

			// first name must resolve to package
			if (simpleName.next().equals(_package.getName())) {
				referable = _package;
			}

			while (referable != null && simpleName.hasNext()) {
				referable = this.lookup(simpleName.next(), unknown, referable);
			}
		}

		return referable;
	}

	/** Used on Type resolution calls. Cases handled:
	 *    1. Resolution with qualified this. Resolution must not be at a lexical level below
	 *          invocation point.
	 *    2. Binary elements are accepted without further checks. */
	private boolean isValidTypeResolution(EZJReferable result, EZJReference unknown) {
		// Only structures and binary elements can satisfy a type invocation. Binary elements are
		// accepted without checking their signature.
		if (result.getReferableKind().isStructure()) {
			if (unknown.matchesTypeSignature(result)) {
				if (unknown.isQualifiedThis()) {
					EZJStructure invocationStructure = unknown.getStructure();

					// handle qualified this resolution
					// TODO: this may not work for resolutions to TypeNameExpressions (i.e. class<pk.A>)
					if (invocationStructure.isNestedWithin((EZJStructure)result)
						|| invocationStructure == (EZJStructure)result) {

						return true;
					} else {
						return false;
					}
				} else {
					return true;
				}
			}
		} else if (result.getReferableKind().equals(EZJReferableKind.BINARY_ELEMENT)) {
			log.debug("TODO: check binary element " + result.getName());
			return true;
		}

		return false;
	}

	/** Makes a distinction between 1) regular resolutions based on context
	 *    and 2) type resolutions made in which case <code>isValidTypeResolution</code> is called
	 *
	 *    TODO: add more handling of resolutions based on invocation context. */
	private boolean isValidResolution(EZJReferable result, EZJReference unknown) {
		EZJReferenceContext context = unknown.getContext();

		// On-demand static imports name a containing type, so only single static imports are
		// checked with isValidStaticImport().
		if (context.isStaticImport() && !context.isOnDemandImport()) {
			return this.isValidStaticImport(result);
		} else if (EZJReferenceContext.TYPE_INVOCATION == context) {
			return this.isValidTypeResolution(result, unknown);
		}

		return true;
	}

	/** Perform a referable lookup on <code>unknown</code>. Its type arguments are
	 *    resolved first; if any of them cannot be resolved, neither can <code>unknown</code>. */
	private boolean resolve(EZJReference unknown) {
		if (unknown.resolved()) {
			return true;
		}

		// Type arguments are resolved first and recursively. One failure makes the whole reference
		// fail before its own name is looked up.
		for (EZJReference typeArg : unknown.getTypeArguments().get()) {
			if (!resolve(typeArg)) {
				return false;
			}
		}

		EZJReferenceContext context = unknown.getContext();
		EZJReferable referable = null;

		log.info(context + " : file:" + unknown.getFile().getPath() + " name: " + unknown.getFile().getName());
		log.info("   Unknown (line " + unknown.getLine() + ") : " + unknown.getName());

		// With a receiver, only its type and then the class path are searched; lexical and package
		// lookup are skipped.
		if (unknown.getReceiver() != null) {
			// resolve against the type of the receiver
			referable = this.lookup(unknown.getNames(), unknown,
				unknown.getReceiver().getType());
		} else {
			// First use scoped Lookup
			if (referable == null && !context.isImport()) {
				referable = this.lookup(unknown.getNames(), unknown, unknown.getScope());
			}
			if (referable == null) {
				referable = this.lookup(unknown.getNames(), unknown, model.getPackages());
			}
		}

		// binary (classpath) lookup
		if (referable == null) {
			referable = this.lookup(unknown, model);
		}

		// The referable is set only after validation. A lookup that fails validation leaves the
		// reference unresolved and still in the unknowns.
		if (referable != null && this.isValidResolution(referable, unknown)) {
			// since validity of type resolution determined in isValidTypeResolution only now do we set the Referable
			unknown.setReferable(referable);
			log.info("   Unknown : FOUND. \n");

			return true;
		}

		log.info("   Unknown : (" + unknown.getName() + ") NOT_FOUND. \n");

		return false;
	}

	/* Lookup of binary (primitive or classpath) elements by the qualified name of the Unknown. */
	private EZJReferable lookup(EZJReference unknown, EZJMemModel model) {
		EZJReferable result = null;
		EZJReferenceContext context = unknown.getContext();
		log.debug("{}", context);
		
		StringBuilder qNameBuilder = new StringBuilder();
		boolean first = true;
		// Segments are joined with dots: ["java", "util", "List"] gives "java.util.List".
		for(String name : unknown.getNames()){
			if (first){
				first = false;
			}else{
				qNameBuilder.append(".");
			}
			qNameBuilder.append(name);
		}
		
		String qName = qNameBuilder.toString();
		
		//primitive 
		result = model.getBinaryPrimitive(qName, unknown);
		if(result != null){
			return result;
		}
		
		Class found = findQName(qName);
		if(found == null){//test it against java.lang (implied import)
			// A bare "String" fails first and is retried as "java.lang.String". qName is replaced
			// only if that retry loads.
			String langQName = "java.lang." + qName;
			
			found = findQName(langQName);
			if(found != null){
				qName = langQName;
			}
		}
		
		
		// Drops the last segment so a constant can be found through its type. For example,
		// "java.util.concurrent.TimeUnit.SECONDS" loads "java.util.concurrent.TimeUnit". qName
		// keeps the full name passed to getBinaryElement. A last dot at index 0 or 1 is not tried.
		if(found == null){//test if it is enum value
			int idx = qName.lastIndexOf('.');
			
			if(idx > 1){
				String enumQName = qName.substring(0, idx);
				
				found = findQName(enumQName);
			}
		}
		
		if(found != null){
			result = model.getBinaryElement(qName, unknown);
		}
		
		return result;
	}

	/** Load <code>qName</code> with the model's external class loader; null if not found. */
	private Class findQName(String qName) {
		
		ClassLoader loader = model.getExternalLoader();
		Class found = null;
		try{
			log.debug("looking for " + qName + " on classpath");
			
			// Only ClassNotFoundException is caught here. Any other error escapes to
			// performResolution(), which logs it and skips that reference.
			found = loader.loadClass(qName);
			log.debug("found " + found.getCanonicalName());
		} catch (ClassNotFoundException e){
			log.debug("not found " + qName);
		}
		return found;
	}

	/** Resolve each unknown referenced in <code>unknowns</code>. */
	private void performResolution(List<EZJReference> unknowns) {
		for (EZJReference unknown : unknowns) {
			// Throwable is caught so one failing reference does not stop the rest of the list;
			// that reference is not counted as resolved.
			try{
				if (this.resolve(unknown)) {
					this.resolvedUnknowns.add(unknown);
				}	
			}catch(Throwable t){
				log.error("{}", unknown.getFile());
				log.error("{}", unknown.getNames());
				log.error("exception while resolving " + unknown, t);
			}
		}
	}

	/** Resolve unknown Types. */
	private void resolveTypes() {
		// Each counter is the growth of resolvedUnknowns across one pass. If 3 unknowns are
		// already resolved and the imports pass adds 5, resolvedImports is 8 - 3 = 5.
		int unknownsResolved = this.resolvedUnknowns.size();

		log.info("Resolving... \n");
		// Imports must come first because importLookup() ignores unresolved imports.
		this.performResolution(this.imported);
		this.resolvedImports = this.resolvedUnknowns.size() - unknownsResolved;
		unknownsResolved = this.resolvedUnknowns.size();

		this.performResolution(this.inheritanceTypes);
		this.resolvedInherit = this.resolvedUnknowns.size() - unknownsResolved;
		unknownsResolved = this.resolvedUnknowns.size();

		this.performResolution(this.boundTypes);
		this.resolvedBound = this.resolvedUnknowns.size() - unknownsResolved;
		unknownsResolved = this.resolvedUnknowns.size();

		this.performResolution(this.invocationTypes);
		this.resolvedInvoked = this.resolvedUnknowns.size() - unknownsResolved;
	}

	/** Resolve name of Functions, Variables (instance), and Fields. */
	private void resolveNames() {
		int unknownsResolved = this.resolvedUnknowns.size();

		log.info("Resolving... \n");
		this.performResolution(this.variableNames);
		this.resolvedVarNames = this.resolvedUnknowns.size() - unknownsResolved;
		unknownsResolved = this.resolvedUnknowns.size();

		this.performResolution(this.functionNames);
		this.resolvedFuncNames = this.resolvedUnknowns.size() - unknownsResolved;
	}

	/** Remove resolvedUnknowns and move to resolved. */
	private void updateModel() {
		log.info("Updating Model.....");

		List<EZJReference> memUnknowns = model.getUnknowns(),
			memResolved = model.getResolved();

		// remove() drops one equal element from the unknowns, and each resolved reference is then
		// appended to the model's resolved list.
		for (EZJReference resolved : resolvedUnknowns) {
			memUnknowns.remove(resolved);
			memResolved.add(resolved);
		}

		log.info("Updating Model COMPLETE.");
	}

	/** Create a new Resolver instance with Model <code>model</code>.
	 *
	 *    @param model Required for Universe package list to lookup external types. */
	public EZJResolver(EZJMemModel model) {
		this.model = model;
	}

	public List<EZJReference> getResolvedUnknowns() {
		return this.resolvedUnknowns;
	}

	/** Begin resolution process. Perform Lookup on each Unknown. Update model with resolved Unknowns.
	 */
	public void execute() {
		log.info("Total number of unknowns: " + this.model.getUnknowns().size() + "\n");
		// Every list is reset here, as sortUnknowns() appends to the category lists.
		this.clear();

		// First we need to sort the unknowns into their respective categories:
		//    imported: import xyzb or import java.util.* etc.
		//    inheritanceTypes: class pk.A extends B or class pk.C implements D, E.
		//    invocationTypes: A a = new A(); pk.A a = (pk.A)b; etc.
		//    functionName: invoke(a, b) or supers.peek(uri).getEntry() or processor.process(source(), destination()) etc.
		//    variableName: n = name.trim(); etc.
		this.sortUnknowns();

		this.resolveTypes();
		this.resolveNames();

		this.updateModel();

		log.info("Number of RESOLVED Imported Unknowns: " + this.resolvedImports + "\n");
		log.info("Number of RESOLVED Inherited Unknown types: " + this.resolvedInherit + "\n");
		log.info("Number of RESOLVED bound Unknown types: " + this.resolvedBound + "\n");
		log.info("Number of RESOLVED Invoked Unknown types: " + this.resolvedInvoked + "\n");
		log.info("Number of RESOLVED variable Unknown names: " + this.resolvedVarNames + "\n");
		log.info("Number of RESOLVED function Unknown names: " + this.resolvedFuncNames + "\n");
	}
	

	/** Clear resolver. */
	public void clear() {
		clearList(this.resolvedUnknowns);
		clearList(this.imported);
		clearList(this.inheritanceTypes);
		clearList(this.boundTypes);
		clearList(this.invocationTypes);
		clearList(this.bocNames);
		clearList(this.functionNames);
		clearList(this.variableNames);
	}

	private void clearList(List list) {
		if (list != null) {
			list.clear();
			list = null;
		}
	}

}
