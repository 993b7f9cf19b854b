/*
 * Resolves the model's pending references ("unknowns") to the packages, structures, variables,
 * functions or class-path classes they name, in one pass driven by execute. The unknowns are first
 * split by kind and then resolved in a fixed order: imports, inherited types, bound types, invoked
 * types, variable names and finally function names. Each resolution searches the reference's
 * enclosing scopes from the inside out, then the model's top-level packages, and last the classes
 * reachable through the model's external class loader. A candidate is kept only if it passes a
 * check for the reference's context. At the end every resolved reference is moved from the model's
 * unknown list to its resolved list.
 */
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

public class EZJPartialResolver {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp.\nPRODUCT-ID\n\ufffd\ufffd Copyright Example Corp. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n\n";
	private static Logger L = LoggerFactory.getLogger( EZJPartialResolver.class );

	private EZJMemModel model;
	/**
	 * Every reference resolved in the current run, across all passes and in resolution order;
	 * updateModel moves exactly these references into the model.
	 */
	private List<EZJReference> resolvedUnknowns = new ArrayList<EZJReference>();;
	/**
	 * Work lists filled by sortUnknowns, one per kind of reference; each unknown lands in at most
	 * one of them.
	 */
	private List<EZJReference> imported  = new ArrayList<EZJReference>();;
	private List<EZJReference> inheritanceTypes = new ArrayList<EZJReference>();;
	private List<EZJReference> boundTypes = new ArrayList<EZJReference>();;
	private List<EZJReference> invocationTypes = new ArrayList<EZJReference>();;
	private List<EZJReference> bocNames = new ArrayList<EZJReference>();;
	private List<EZJReference> functionNames = new ArrayList<EZJReference>();;
	private List<EZJReference> variableNames = new ArrayList<EZJReference>();;
	
	/**
	 * Per-pass counts, each taken as how much resolvedUnknowns grew during that pass; only
	 * execute's summary logging reads them.
	 */
	int resolvedImports = 0;
	int resolvedInherit = 0;
	int resolvedBound = 0;
	int resolvedInvoked = 0;
	int resolvedVarNames = 0;
	int resolvedFuncNames = 0;

	/**
	 * Sorts each unknown into the first list whose predicate matches, in this order, so a
	 * reference that is both imported and a bound type is treated only as an import. References
	 * matching none of the predicates are not attempted in this run. Name invocations go into
	 * variableNames.
	 */
	private void sortUnknowns() {
		for( EZJReference reference : model.getUnknowns() ){
			if( reference.isImported() ){
				imported.add( reference );
				continue;
			}

			if( reference.isInheritedType() ){
				inheritanceTypes.add( reference );
				continue;
			}
	
			if( reference.isBoundType() ){
				boundTypes.add( reference );
				continue;
			}

			if( reference.isInvocationType() ){
				invocationTypes.add( reference );
				continue;
			}

			if( reference.isFunctionName() ) {
				functionNames.add( reference );
				continue;
			}

			if( reference.isInvocationName() )  {
				variableNames.add( reference );
				continue;
			}
		}
	}

	/**
	 * Builds a fresh list of the model's inherited-type unknowns and logs its size; the sorted
	 * work lists are not touched.
	 */
	private List<EZJReference> getInheritedTypes() {
		List<EZJReference> unknowns = new ArrayList<EZJReference>();
		for( EZJReference unknown : model.getUnknowns() ){
			if( unknown.isInheritedType() ){
				unknowns.add( unknown );
			}
		}

		L.debug( "Total INHERITED unknowns: " + unknowns.size() );
		return unknowns;
	}

	/**
	 * Same filter for bound-type unknowns.
	 */
	private List<EZJReference> getBounds() {
		List<EZJReference> unknowns = new ArrayList<EZJReference>();
		for( EZJReference unknown : model.getUnknowns() ){
			if( unknown.isBoundType() ){
				unknowns.add( unknown );
			}
		}

		L.debug( "Total Bound unknowns: " + unknowns.size() );
		return unknowns;
	}
	
	/**
	 * Same filter for invoked-type unknowns.
	 */
	private List<EZJReference> getInvokedTypes() {
		List<EZJReference> unknowns = new ArrayList<EZJReference>();
		for( EZJReference unknown : model.getUnknowns() ){
			if( unknown.isInvocationType() ){
				unknowns.add( unknown );
			}
		}

		L.debug( "Total INVOKED unknowns: " + unknowns.size() );
		return unknowns;
	}

	/**
	 * Searches one block: local structures first, then the init variables of for loops declared
	 * directly in the block, then local variables. The first match wins.
	 */
	private EZJReferable lookup(
		final String simpleName, final EZJReference unknown, final EZJBlock block
	){
		EZJReferable found = null;

		for( EZJStructure structure : block.getLocalStructures().get() ){
			if( simpleName.equals( structure.getName() ) ){
				return structure;
			}
		}
	
		// Any basic or enhanced for statement in the block is searched, wherever it sits among the
		// block's statements.
		for( EZJStatement stmt : block.getLocalStatements().get() ) {
			if( stmt.getStatementKind() == EZJStatementKind.BASIC_FOR || 
				stmt.getStatementKind() == EZJStatementKind.ENHANCED_FOR ) {
				found = lookup( simpleName, unknown, (EZJForStatement)stmt );
				if(  found != null ){
					return found;
				}
			}
		}

		// Local variables can only satisfy a plain name reference, never a type or a call.
		if( EZJReferenceContext.NAME_INVOCATION == unknown.getContext() ) {

			for( EZJVariable variable : block.getLocalVariables().get() ){
				if( simpleName.equals( variable.getName() ) ){
					return variable;
				}
			}
		}
			
		return null;
	}
	
	/**
	 * A catch clause declares exactly one name, its formal parameter, so that is the only
	 * candidate.
	 */
	private EZJReferable lookup(
		final String simpleName, final EZJReference unknown, final EZJCatchBlock block
	){
		EZJVariable variable = block.getFormalParameter();

		if( simpleName.equals( variable.getName() ) ){
			return variable;
		}

		return null;
	}

	/**
	 * Subpackages are checked before structures, so a subpackage and a type with the same simple
	 * name resolve to the subpackage. A structure counts only if it is accessible from the
	 * unknown's package and structure.
	 */
	private EZJReferable lookup(
		final String simpleName, final EZJReference unknown, final EZJPackage packge
	){
		EZJReferable found = null;

		for( EZJPackage pkg : packge.getPackages() ){
			if( simpleName.equals( pkg.getName() ) ){
				return pkg;
			}
		}

		for( EZJStructure structure : packge.getStructures().get() ){
			if( simpleName.equals( structure.getName() ) &&
				structure.isAccessible( unknown.getPackage(), unknown.getStructure() ) ){
				return structure;
			}
		}
			
		return found;
	}
	
	/**
	 * An on-demand import exposes members of a package or structure. Any other kind of import
	 * target yields nothing.
	 */
	private EZJReferable onDemandLookup(
		final String simpleName, final EZJReference unknown, final EZJReferable imported
	){
		final EZJReferableKind kind = imported.getReferableKind();

		if( kind.isStructure() ||
			EZJReferableKind.PACKAGE == kind ){
			return lookup( simpleName, unknown, imported );
		}

		return null;
	}

	/**
	 * A single import matches only when its own simple name equals the name being looked up.
	 */
	private EZJReferable singleLookup(
		final String simpleName, final EZJReference unknown, EZJReferable imported
	){
		if( simpleName.equals( imported.getName() ) ){
			return imported;
		}
		
		return null;
	}

	/**
	 * True for a function, a variable, a binary element, or a structure that is static or is an
	 * enum or enum constant.
	 */
	private boolean isValidStaticImport( EZJReferable imported ){
		// The function, variable and binary-element kinds are accepted at once. Other structures
		// must be declared static or be an enum or enum constant.
		final EZJReferableKind kind = imported.getReferableKind();

		if( EZJReferableKind.FUNCTION == kind || EZJReferableKind.VARIABLE == kind ||
			EZJReferableKind.BINARY_ELEMENT == kind ){
			return true;
		}

		if( imported.getReferableKind().isStructure() ) {
			EZJStructure structure = (EZJStructure) imported;
			boolean isStaticStructure = structure.getModifiers().isStatic();
			boolean isEnumerator = EZJReferableKind.ENUM == structure.getReferableKind() ||
				EZJReferableKind.ENUM_CONSTANT == structure.getReferableKind();

			if( isStaticStructure || isEnumerator ) {
				return true;
			}
			
		}

		return false;
	}

	/**
	 * Returns what one import contributes for simpleName. An import that is not yet resolved
	 * contributes nothing, so imports are resolved in the first pass.
	 */
	private EZJReferable importLookup( final String simpleName, final EZJReference unknown, final EZJReference anImport ){
		EZJReferable referable = null;

		if( anImport.resolved() ){
			if( anImport.getContext().isOnDemandImport() ){
				referable = onDemandLookup( simpleName, unknown, anImport.getReferable() );
			}
			else {
				referable = singleLookup( simpleName, unknown, anImport.getReferable() );
			}		

			// For a static import the found element must also be a valid static member. A
			// non-static import accepts whatever was found.
			if( referable != null ) {
				if( !anImport.getContext().isStaticImport() ) {
					return referable;
				}

				if( isValidStaticImport( referable ) ) {
					return referable;
				}
			}
			
		}

		return null;
	}

	/**
	 * Imports are tried in declaration order and the first that supplies the name wins. Only then
	 * is the reference's own package searched, so imports shadow same-package types.
	 */
	private EZJReferable lookup(
		final String simpleName, final EZJReference unknown, final EZJFile file
	){
		EZJReferable referable = null;

		//we're resolving this import and haven't yet included current package definition so file imports are not in scope
		if( !unknown.getContext().isImport() ) {
			for( EZJReference anImport : file.getImports() ){
				referable = importLookup( simpleName, unknown, anImport );
				if( referable != null ){
					break;
				}
			}		
		}

		// The package fallback runs even for import references, which skip the import loop.
		return ( referable != null ) ? referable : lookup( simpleName, unknown, unknown.getPackage() );
	}

	/**
	 * Type parameters of a generic function or structure are matched by name only, regardless of
	 * the reference's context.
	 */
	private EZJReferable lookup(
		final String simpleName, final EZJReference unknown, final EZJGeneric genericType
	){
		for( EZJTypeVariable variable : genericType.getTypeParameters().get() ){
			if( simpleName.equals( variable.getName() ) ){
				return variable;
			}
		}
		
		return null;
	}

	/**
	 * Formal parameters can only satisfy a plain name reference.
	 */
	private EZJReferable lookup(
		final String simpleName, final EZJReference unknown, final EZJFunction function
	){
		if( EZJReferenceContext.NAME_INVOCATION == unknown.getContext() ) {

			for( EZJVariable variable : function.getFormalParameters().get() ){
				if( simpleName.equals( variable.getName() ) ){
					return variable;
				}		
			}

		}

		return null;
	}

	/**
	 * For-loop init variables, like other variables, are candidates only for plain name
	 * references.
	 */
	private EZJReferable lookup(
		final String simpleName, final EZJReference unknown, final EZJForStatement statement
	){
		if( EZJReferenceContext.NAME_INVOCATION == unknown.getContext() ) {
			for( EZJVariable variable : statement.getInitVariables().get() ){
				if( simpleName.equals( variable.getName() ) ){
					return variable;
				}		
			}
		}

		return null;
	}

	//it's possible for references to appear in interfases AND superclass for enum... probably others...
	private EZJReferable parentLookup(
		final String simpleName, final EZJReference unknown, final EZJStructure structure
	){
		EZJReferable found = null;

		// Extended types are searched before implemented ones, each through the reference
		// overload. That overload resolves the parent reference on demand first, and an
		// unresolvable parent is skipped.
		for( EZJReference spr : structure.getExtendsList().get() ){
			found = lookup( simpleName, unknown, spr );
			if( found != null ){
				return found;
			}
		}

		for( EZJReference in : structure.getImplementsList().get() ){
			found = lookup( simpleName, unknown, in );
			if( found != null ){
				return found;
			}
		}

		return found;
	}

	/**
	 * Searches a structure's members in this order: accessible member structures, then fields and
	 * enum constants for name references, then accessible functions with a matching signature for
	 * calls, and finally the parent types.
	 */
	private EZJReferable lookup(
		final String simpleName, final EZJReference unknown, final EZJStructure structure
	){
		for( EZJStructure member : structure.getMemberStructures().get() ){
			if( simpleName.equals( member.getName() ) &&
				member.isAccessible( unknown.getPackage(), unknown.getStructure() ) ){
				return member;
			}
		}

		// A field whose name matches but fails the access check does not stop the search: later
		// fields and the enum constants are still tried.
		if( EZJReferenceContext.NAME_INVOCATION == unknown.getContext() ) {
			for( EZJVariable field : structure.getFields().get() ){
				if( simpleName.equals( field.getName() ) ){
					boolean ok = false;
					
					// Access is decided by the field's own modifier. Any access type not listed,
					// such as public, falls to the default branch and is allowed.
					switch( field.getModifiers().getAccessType() ){
						case PROTECTED:
							ok = structure.isProtectedAccessible( unknown.getPackage(), unknown.getStructure() );
							break;

						case PRIVATE:
							// A private field is visible only when the referring structure shares
							// scope with the owner. It must then either be the owner itself or not
							// be static.
							final EZJStructure invocationStructure = unknown.getStructure();

							//method in current or inner class							
							if( invocationStructure.hasSharedScopeWith( structure ) ){
								ok = invocationStructure == structure || !invocationStructure.getModifiers().isStatic();
							}
							break;

						case DEFAULT:
							ok = structure.isDefaultAccessible( unknown.getPackage() );
							break;

						default:
							ok = true;
							break;
					}						

					if( ok )
						return field;
				}		
			}

			for( EZJStructure constant : structure.getEnumConstants().get() ){
				if( simpleName.equals( constant.getName() ) ){
					return constant;
				}		
			}
		}

		// For calls, a name match alone is not enough: the function must be accessible and its
		// signature must match the reference, so overloads are filtered here.
		if( EZJReferenceContext.FUNCTION_CALL == unknown.getContext() ) {
			for( EZJFunction function : structure.getFunctions().get() ){
				if( simpleName.equals( function.getName() ) ){

					if( function.isAccessible( unknown.getPackage(), unknown.getStructure() ) &&
						unknown.matchesFunctionSignature( function ) ) {
						return function;
					}
						
				}		
			}
		}

		//NEED TO LOOK IN PARENT
		return parentLookup( simpleName, unknown, structure );
	}

	/**
	 * Walks outward from the given scope, dispatching on each scope's kind, and stops at the first
	 * match or after the outermost scope. A null scope yields null at once.
	 */
	private EZJReferable lookup( final String simpleName, final EZJReference unknown, final EZJScope scope ){
		
		EZJReferable referable;
		EZJScope currentScope = scope;
		referable = null;

		if( scope != null ){
			do{
				switch( currentScope.getScopeKind() ){
					case BLOCK:
						referable = lookup( simpleName, unknown, (EZJBlock) currentScope );
						break;

					case FILE:
						// Import references skip the file scope, so an import is never resolved
						// through the file's other imports.
						if( !unknown.getContext().isImport() ) {
							referable = lookup( simpleName, unknown, (EZJFile) currentScope );
						}
						break;

					//TODO how do we handle function variables within lambdas?
					case FUNCTION:
						// For functions and structures, type parameters are checked before
						// parameters or members. So a type variable shadows a same-named field or
						// nested type.
						referable = lookup( simpleName, unknown, (EZJGeneric) currentScope );
						if( referable == null ){
							referable = lookup( simpleName, unknown, (EZJFunction) currentScope );
						}
						break;

					case STATEMENT:
						referable = lookup( simpleName, unknown, (EZJForStatement) currentScope );
						break;

					case CATCH:
						referable = lookup( simpleName, unknown, (EZJCatchBlock) currentScope );
						break;

					case STRUCTURE:
						referable = lookup( simpleName, unknown, (EZJGeneric) currentScope );
						if( referable == null ){
							referable = lookup( simpleName, unknown, (EZJStructure) currentScope );
						}
						break;

					default:
						assert( false );
						break;
				}
	
				// A failed search at this level continues one scope further out. The loop ends
				// when there is no enclosing scope.
				currentScope = currentScope.getEnclosingScope();
			} while( referable == null && currentScope != null );
		}
		
		return referable;
	}

	/**
	 * Resolves the reference first, which may recurse into resolve. Only then is the name searched
	 * inside whatever the reference points to.
	 */
	private EZJReferable lookup( final String simpleName, final EZJReference unknown, final EZJReference reference ){
		return ( resolve( reference ) ) ? lookup( simpleName, unknown, reference.getReferable() ) : null;
	}

	/**
	 * Finds simpleName inside an already found element. Packages are searched directly; for
	 * everything else the unknown's context decides where to look.
	 */
	private EZJReferable lookup( final String simpleName, final EZJReference unknown, final EZJReferable referred ){
		if( EZJReferableKind.PACKAGE == referred.getReferableKind() ) {
			return lookup( simpleName, unknown, (EZJPackage) referred );			
		}
		
		EZJReferable referable = null;
		//not sure why we're being so explicit here but it's probably a good idea to try a few...
		switch( unknown.getContext() ){
			case TYPE_INVOCATION:
			case IMPLEMENTATION:
			case EXTENSION:
			case THIS:
			case SINGLE_STATIC_IMPORT:
			case SINGLE_IMPORT:
			case ONDEMAND_STATIC_IMPORT:
			case ONDEMAND_IMPORT:
				// A type variable is searched through its bounds in declared order, and the first
				// bound supplying the name wins.
				if( EZJReferableKind.TYPE_VARIABLE == referred.getReferableKind() ) { 
					for( EZJReference reference : ( (EZJTypeVariable) referred ).getBounds().get() ){
						referable = lookup( simpleName, unknown, reference );
						if( referable != null ){
							break;
						}
					}
					break;
				}

				if( referred instanceof EZJStructure ){
					referable = lookup( simpleName, unknown, (EZJStructure) referred );
				}

				// For a class-path element, the whole qualified name of the unknown is looked up
				// again through the class loader, not just simpleName.
				if( EZJReferableKind.BINARY_ELEMENT == referred.getReferableKind() ) {
					referable = lookup( unknown, model ) ;					
				}
				break;

			// super only searches the parent types, skipping the structure's own members.
			case SUPER:
				referable = parentLookup( simpleName, unknown, (EZJStructure) referred );
				break;

			case NAME_INVOCATION:
				// A name after a function call is searched in the function's return type. Other
				// referred kinds fall through to the call handling below.
				if( EZJReferableKind.FUNCTION == referred.getReferableKind() ) {
					referable = lookup( simpleName, unknown, ( (EZJFunction) referred ).getReturnType() );
					break;
				}

				//and don't break...
			case FUNCTION_CALL:
				// A variable is searched through its declared type. A structure is searched
				// directly, and any other kind yields null.
				if( EZJReferableKind.VARIABLE == referred.getReferableKind() ) {
					referable = lookup( simpleName, unknown, ( (EZJVariable) referred ).getType() );
				}
				else {
					
					if( referred.getReferableKind().isStructure() ) {
						referable = lookup( simpleName, unknown, (EZJStructure) referred );
					}
				}
				break;
				
			default:
				return null;
		}

		return referable;
	}

	//searches for java files also with this context
	private EZJReferable lookup( 
		final List<String> name, final EZJReference unknown, final EZJScope scope
	){
		EZJReferable referable = null;
		// Resolves a dotted name: the first segment is searched through the scope chain, and each
		// later segment inside the previous result. For "Outer.Inner.x", Outer is found in scope,
		// Inner inside Outer, then x inside Inner. An empty name list makes next() throw
		// NoSuchElementException.
		final Iterator<String> simpleName = name.iterator();

		referable = lookup( simpleName.next(), unknown, scope );
			
		while( referable != null && simpleName.hasNext()) {
			referable = lookup( simpleName.next(), unknown, referable );
		}
		
		return referable;
	}

	private EZJReferable lookup( 
		final List<String> name, final EZJReference unknown, final EZJReference reference 
	){
		EZJReferable referable = null;

		// With a receiver, every segment is searched starting from the receiver's resolved type;
		// an unresolvable receiver type gives null.
		if( resolve( reference ) ) {
			final Iterator<String> simpleName = name.iterator();

			referable = reference.getReferable();
			
			while( referable != null && simpleName.hasNext()) {
				referable = lookup( simpleName.next(), unknown, referable );
			}
		}

		return referable;
	}

	private EZJReferable lookup( 
		final List<String> name, final EZJReference unknown, final List<EZJPackage> packages
	){
		EZJReferable referable = null;
		EZJPackage pkg = null;
		final Iterator<EZJPackage> packge = packages.iterator();
		Iterator<String> simpleName = null;

		// Each top-level package is tried in turn with a fresh iterator over the name. For ["com",
		// "ez", "Foo"], a package named "com" is matched, then "ez" is searched inside it, then
		// "Foo". If the chain breaks, the next package is tried.
		while( referable == null && packge.hasNext() ) {
			simpleName = name.iterator();
			pkg = packge.next(); 

			if( simpleName.next().equals( pkg.getName() ) ){
				referable = pkg;
			}

			while( referable != null && simpleName.hasNext()) {
				referable = lookup( simpleName.next(), unknown, referable );
			}
		}

		return referable;
	}

	//need to verify that we have a package etc???
	private boolean isValidTypeResolution( final EZJReferable result, final EZJReference unknown ){
		// A type reference is valid only when it names a structure matching the reference's type
		// signature, or a class-path element, which is accepted unchecked. A qualified this must
		// also name the referring structure or one it is nested in.
		boolean valid = false;

		if( result.getReferableKind().isStructure() ){
			if( unknown.matchesTypeSignature( result ) ){
				valid = true;
				
				if( unknown.isQualifiedThis() ) {
					final EZJStructure invocationStructure = unknown.getStructure();
					
					valid = invocationStructure.isNestedWithin( (EZJStructure) result ) ||
						( invocationStructure == (EZJStructure) result );
				}

			}
		}
		else if( result.getReferableKind().equals( EZJReferableKind.BINARY_ELEMENT ) ){
			L.debug( "TODO: check binary element " + result.getName() );
			valid = true;
		}

		return valid;
	}
	
	/**
	 * A single static import must name a valid static member, and a type invocation must name a
	 * type. Every other context accepts any candidate found.
	 */
	private boolean isValidResolution( final EZJReferable result, final EZJReference unknown ){
		boolean valid = false;

		EZJReferenceContext context = unknown.getContext(); 
		if( context.isStaticImport() && !context.isOnDemandImport() ) {
			valid = isValidStaticImport( result );
		}
		else if( EZJReferenceContext.TYPE_INVOCATION == context ){
			valid = isValidTypeResolution( result, unknown );
		}
		else {
			valid = true;
		}
		
		return valid;
	}

	//TODO introduce context sensitive resolution ... ie:  look in super classes first
	private boolean resolve( final EZJReference unknown ){
		//references may already have been resolved earlier
		if( unknown.resolved() ) {
			return true;
		}
		
		// Type arguments are resolved first. If any fails, this reference stays unresolved and no
		// lookup is made for its own name.
		for( EZJReference typeArg : unknown.getTypeArguments().get() ){
			if( !resolve( typeArg ) ){
				return false;
			}
		}
		
		final EZJReferenceContext context = unknown.getContext();
		EZJReferable referable = null;

		L.debug( context + " : file:" + unknown.getFile().getPath() + " name: " + unknown.getFile().getName() );
		L.debug( "   Unknown (line " + unknown.getLine() + ") : " + unknown.getName() );

		// With a receiver, only the receiver's type is searched. Scope and package searches are
		// skipped, though the class-path fallback below still applies.
		if( unknown.getReceiver() != null ){
			referable = lookup( unknown.getNames(), unknown, unknown.getReceiver().getType() );
		}
		else {
			//first try first element in refence name within current file scope
			if( referable == null && !context.isImport() ) {
				// Imports are not searched through scopes, since the file's imports are not in
				// scope while an import is being resolved.
				referable = lookup( unknown.getNames(), unknown, unknown.getScope() );
			}
		
			//second try first element in refence name within current model package structure...
			if( referable == null ) {
				referable = lookup( unknown.getNames(), unknown, model.getPackages() );
			}
		}
		
		// The class path is tried last, so model elements shadow external classes with the same
		// name.
		if( referable == null ) {
			//third try first element in refence name within binary elements
			referable = lookup( unknown, model ) ;					
		}

		// A candidate that fails validation is not replaced by another one: the reference stays
		// unresolved and false is returned.
		if( referable != null && isValidResolution( referable, unknown ) ){
			unknown.setReferable( referable );

			L.debug( "   Unknown : FOUND. \n" );
			return true;
		}

		L.debug( "   Unknown : (" + unknown.getName() + ") NOT_FOUND. \n" );
		return false;
	}

	/**
	 * Builds a dotted name from the unknown's segments, so ["java", "util", "List"] gives
	 * "java.util.List". That name is tried as a primitive, as a class, as a class under java.lang,
	 * and finally with its last segment dropped.
	 */
	private EZJReferable lookup( final EZJReference unknown, final EZJMemModel model ) {
		EZJReferable result = null;

		final EZJReferenceContext context = unknown.getContext();
		L. debug( "{}", context );

		StringBuilder qNameBuilder = new StringBuilder();
		boolean first = true;
		
		for( String name : unknown.getNames() ) {
			if( first ) {
				first = false;
			}
			else {
				qNameBuilder.append( "." );
			}
			
			qNameBuilder.append( name );
		}

		String qName = qNameBuilder.toString();

		// The model is asked first for a primitive under this name, and if it has one no class
		// loading happens.
		result =  model.getBinaryPrimitive( qName, unknown );
		if( result != null ) {
			return result;
		}
		
		Class found = findQName( qName );

		// A bare name that is not found as given is retried under java.lang, and qName keeps the
		// java.lang prefix when that succeeds.
		if( found == null ) {
			String langQName = "java.lang." + qName;
			found = findQName( langQName );
			if( found != null ) {
				qName = langQName;
			}
		}

		if( found == null ) {
			int idx = qName.lastIndexOf( '.' );
			// Enum handling: for "a.b.C", class "a.b" is loaded. A dot at index 0 or 1 skips this
			// step. qName itself is left unchanged.
			if( idx > 1 ) { //enum handling
				String enumQName = qName.substring( 0, idx );
				found = findQName( enumQName );
			}
		}
		
		// The model element is created or fetched by qName only after some class was found.
		// Otherwise null is returned.
		if( found != null ) {
			result = model.getBinaryElement( qName, unknown );
		}

		return result;
	}

	/**
	 * Loads a class through the model's external loader. A missing class gives null; only
	 * ClassNotFoundException is caught, so other loading errors propagate to performResolution.
	 */
	private Class findQName( String qName ) {
		final ClassLoader loader = model.getExternalLoader();
		Class found = null;
	
		try {
			L.debug( "looking for " + qName +  " on classpath" );
			found = loader.loadClass( qName );
			L.debug( "found " + found.getCanonicalName() );
		}
		catch( ClassNotFoundException e ) {
			L.debug( "not found " + qName );
		}

		return found;
	}
		
	private void performResolution( final List<EZJReference> unknowns ) {
		for( EZJReference unknown : unknowns ){
			// Any Throwable from one reference is logged with its file and names, and the loop
			// moves on, so one failure does not stop the pass.
			try {
				if( resolve( unknown ) ){
					resolvedUnknowns.add( unknown );
				}
			}
			catch( Throwable t ) {
				L.error( "{}", unknown.getFile() );
				L.error( "{}", unknown.getNames() );
				L.error( "exception while resolving " + unknown, t );
			}
		}
	}
	
	/**
	 * Runs the type passes in order so that imports, and the types later lookups depend on, are
	 * resolved first; resolve skips references that are already resolved.
	 */
	private void resolveTypes() {
		int unknownsResolved = resolvedUnknowns.size();

		L.debug( "Resolving... \n" );

		performResolution( imported );
		// For example, with 0 resolved before and 3 imports resolved, resolvedImports is 3; if
		// inheritance then brings the list to 5, resolvedInherit is 2.
		resolvedImports = resolvedUnknowns.size() - unknownsResolved;
		unknownsResolved = resolvedUnknowns.size();
		
		performResolution( inheritanceTypes );
		resolvedInherit = resolvedUnknowns.size() - unknownsResolved;
		unknownsResolved = resolvedUnknowns.size();

		performResolution( boundTypes );
		resolvedBound = resolvedUnknowns.size() - unknownsResolved;
		unknownsResolved = resolvedUnknowns.size();

		performResolution( invocationTypes );
		resolvedInvoked = resolvedUnknowns.size() - unknownsResolved;
	}

	/**
	 * Names are resolved after all types, since they are searched through declared and return
	 * types. Variable names come before function names.
	 */
	private void resolveNames() {
		int unknownsResolved = resolvedUnknowns.size();
		
		L.debug( "Resolving... \n" );

		performResolution( variableNames );
		resolvedVarNames = resolvedUnknowns.size() - unknownsResolved;
		unknownsResolved = resolvedUnknowns.size();
		
		performResolution( functionNames );
		resolvedFuncNames = resolvedUnknowns.size() - unknownsResolved;
	}
	
	private void updateModel() {
		L.debug( "Updating Model....." );
		
		final List<EZJReference> memUnknowns = model.getUnknowns();
		final List<EZJReference> memResolved = model.getResolved();
		
		// Unknowns are removed from the model only here, after every pass, so sortUnknowns read an
		// unchanged list.
		for( EZJReference resolved : resolvedUnknowns ){
			memUnknowns.remove( resolved );
			memResolved.add( resolved );
		}

		L.debug( "Updating Model COMPLETE." );
	}

	public EZJPartialResolver( EZJMemModel model ){
		this.model = model;
	}

	/**
	 * Returns the live list, so a later clear or execute also empties the list a caller holds.
	 */
	public List<EZJReference> getResolvedUnknowns() {
		return resolvedUnknowns;
	}
	
	public void execute(){
		L.debug( "Total number of unknowns: " + model.getUnknowns().size() + "\n" );
		// Clearing first keeps results and work lists from an earlier run from leaking into this
		// one.
		clear();

		//file imports and lexical order within each file IS important for shadowing
		sortUnknowns();
		
		resolveTypes();
		resolveNames();
		updateModel();

		L.debug( "Number of RESOLVED Imported Unknowns: " + resolvedImports + "\n" );
		L.debug( "Number of RESOLVED Inherited Unknown types: " + resolvedInherit + "\n" );
		L.debug( "Number of RESOLVED bound Unknown types: " + resolvedBound + "\n" );
		L.debug( "Number of RESOLVED Invoked Unknown types: " + resolvedInvoked + "\n" );
		L.debug( "Number of RESOLVED variable Unknown names: " + resolvedVarNames + "\n" );
		L.debug( "Number of RESOLVED function Unknown names: " + resolvedFuncNames + "\n" );
	}

	/**
	 * Empties the result list and every work list in place; the model is not changed.
	 */
	public void clear() {
		clearList( resolvedUnknowns );
		clearList( imported  );
		clearList( inheritanceTypes );
		clearList( boundTypes );
		clearList( invocationTypes );
		clearList( bocNames );
		clearList( functionNames );
		clearList( variableNames );
	}

	/**
	 * Empties the given list; a null list is ignored.
	 */
	@SuppressWarnings("rawtypes")
	private void clearList( List o ) {
		if( o != null ) {
			o.clear();
			o = null;
		}
	}
}
