/*
 * Models a class, interface, annotation, enum or enum constant body: it holds the declaration's
 * parts (supertypes, type parameters, member types, fields, functions, initializers, constant
 * arguments) and answers name, nesting, subtype and access questions. The qualified name is built
 * lazily from the declaring structure or package and cached until a name-changing setter marks it
 * dirty; equals, hashCode and compareTo all rest on it. Scope queries climb the enclosing-scope
 * chain, subtype checks recurse through extends and implements references, and the access checks
 * combine both, so modifiers must be set before any access method runs.
 */
package com.ez.java.compiler.mem;

import com.ez.java.compiler.core.EZJRepository;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents the structure class which includes class, interface, annotation and enum.
 */
public class EZJStructure extends EZJReferable 
       implements EZJMember, EZJGeneric, EZJScope {

   /**
    * Fixed at construction; it decides which parent list setDeclaringStructure files this object
    * into and is what getReferableKind reports.
    */
   private EZJReferableKind             typeKind;

   // local states
   private boolean                      isLocal                = false;
   private EZJPackage                   packge                 = null;
   private EZJStructure                 declaringStructure     = null;
   private EZJModifiers                 modifiers              = null;
   private EZJScope                     enclosingScope         = null;
   private String                       name                   = "";
   protected String                     qualifiedName          = "";
   /**
    * True whenever qualifiedName may be stale; setName, setPackage and setDeclaringStructure set
    * it, and getQualifiedName clears it after rebuilding.
    */
   private boolean                      nameIsDirty            = true;

   // scoped members
   private EZJReferenceList             extendsList            = new EZJReferenceList();
   private EZJReferenceList             implementsList         = new EZJReferenceList();
   private EZJTypeVariableList          typeParameters         = new EZJTypeVariableList();
   private EZJStructureList             memberStructures       = new EZJStructureList();
   private EZJVariableList              fields                 = new EZJVariableList();
   private EZJStructureList             enumConstants          = new EZJStructureList();
   private EZJFunctionList              functions              = new EZJFunctionList();
   private EZJExpressionList            arguments              = new EZJExpressionList();
   private List<EZJBlock>               instanceInitializers   = new ArrayList<EZJBlock>();
   private List<EZJBlock>               staticInitializers     = new ArrayList<EZJBlock>();

   // association states
   private EZJCommentList               comments               = new EZJCommentList();

   /**
    * Builds the qualified-name prefix: a declaring structure wins over the package, and a type
    * with neither gets an empty prefix. Example: package "a.b" gives "a.b.", and a type declared
    * inside "a.b.C" gives "a.b.C.".
    */
   private String getNameFromParents() {
      StringBuffer name = new StringBuffer();
      if (declaringStructure != null) {
         name.append(declaringStructure.getQualifiedName());
         name.append(".");
      }
      else if (packge != null) {
         name.append(packge.getQualifiedName());
         name.append(".");
      }
      return name.toString();
   }
   
   public EZJStructure(EZJRepository repository,
                       EZJScope enclosingScope,
                       EZJReferableKind typeKind,
                       EZJMetaData metaData,
                       EZJFile file) {
      super(repository, file);
      this.enclosingScope = enclosingScope;
      this.typeKind = typeKind;
      metadata = metaData;
   }

   public boolean isLocal() {
      return isLocal;
   }

   public void setLocal(boolean isLocal) {
      this.isLocal = isLocal;
   }

   public EZJPackage getPackage() {
      return packge;
   }

   public void setPackage(EZJPackage packge) {
      this.packge = packge;
      this.nameIsDirty = true;
   }

   public EZJStructure getDeclaringStructure() {
      return declaringStructure;
   }

   /**
    * The argument must not be null, since it is dereferenced to register this object. Enum
    * constants go into the parent's enum constant list and every other kind into its member
    * structures; each call adds again, so two calls list this object twice.
    */
   public void setDeclaringStructure(EZJStructure declaringStructure) {
      this.declaringStructure = declaringStructure;
      this.nameIsDirty = true;
      
      if (EZJReferableKind.ENUM_CONSTANT == typeKind) {
         this.declaringStructure.getEnumConstants().add(this);
      } else {
         this.declaringStructure.getMemberStructures().add(this);
      }
   }
   
   public EZJModifiers getModifiers() {
      return modifiers;
   }

   public void setModifiers(EZJModifiers modifiers) {
      this.modifiers = modifiers;
   }

   public String getName() {
      return name;
   }

   public void setName(String name) {
      this.name = name;
      this.nameIsDirty = true;
   }

   /**
    * Example: name "D" declared in structure "a.b.C" yields "a.b.C.D". Only this object's own
    * setters mark the cache dirty, so a parent or package renamed after the value is computed does
    * not change it; set parents first.
    */
   public String getQualifiedName() {
      if (nameIsDirty) {
         qualifiedName = getNameFromParents() + name;
		 nameIsDirty = false;
      }
      return qualifiedName;
   }

   public EZJReferenceList getExtendsList() {
      return extendsList;
   }
   
   public void setExtendsList(EZJReferenceList extendsList) {
      this.extendsList = extendsList;
   }

   public EZJReferenceList getImplementsList() {
      return implementsList;
   }
   
   public void setImplementsList(EZJReferenceList implementsList) {
      this.implementsList = implementsList;
   }

   public EZJTypeVariableList getTypeParameters() {
      return typeParameters;
   }

   public void setTypeParameters(EZJTypeVariableList typeParameters) {
      this.typeParameters = typeParameters;
   }

   public EZJStructureList getEnumConstants() {
      return enumConstants;
   }

   public void setEnumConstants(EZJStructureList constants) {
      this.enumConstants = constants;
   }

   public EZJFunctionList getFunctions() {
      return functions;
   }

   void setFunctions(EZJFunctionList functions) {
      this.functions = functions;
   }

   public EZJStructureList getMemberStructures() {
      return memberStructures;
   }

   public void setMemberClasses(EZJStructureList memberStructures) {
      this.memberStructures = memberStructures;
   }

   public EZJVariableList getFields() {
      return fields;
   }

   public void setFields(EZJVariableList fields) {
      this.fields = fields;
   }

   public EZJExpressionList getArguments() {
      return arguments;
   }

   public void setArguments(EZJExpressionList arguments) {
      this.arguments = arguments;
   }

   /**
    * Returns a copy, yet setStaticInitializers and setInstanceInitializers keep the caller's list
    * itself, so later edits to that list still reach this object.
    */
   public List<EZJBlock> getStaticInitializers() {
      return new ArrayList<EZJBlock>(staticInitializers);
   }

   public void setStaticInitializers(List<EZJBlock> staticInitializers) {
      this.staticInitializers = staticInitializers;
   }

   public void addStaticInitializer(EZJBlock block) {
      staticInitializers.add(block);
   }
   
   public List<EZJBlock> getInstanceInitializers() {
      return new ArrayList<EZJBlock>(instanceInitializers);
   }

   public void setInstanceInitializers(List<EZJBlock> instanceInitializers) {
      this.instanceInitializers = instanceInitializers;
   }

   public void addInstanceInitializer(EZJBlock instanceInitializer) {
      instanceInitializers.add(instanceInitializer);
   }
   
   public void setEnclosingScope(EZJScope scope) {
      this.enclosingScope = scope;
   }
   
   public EZJCommentList getComments() {
      return comments;
   }

   public String getFullName() {
      return getQualifiedName();
   }
   
   public EZJScopeKind getScopeKind() {
      return EZJScopeKind.STRUCTURE;
   }

   public EZJScope getEnclosingScope() {
      return enclosingScope;
   }
   
   /**
    * Determine whether this structure is a subclass/subinterface of the passed structure.
    */
   public boolean isSubClassOf(EZJStructure superClass) {
      // Null never matches. Each extends reference, then each implements reference, is tried: ones
      // with no referable or a non-structure referable are skipped, a match compares simple names
      // via getName, and otherwise the search recurses into that supertype. Example: C extends B
      // and B implements I, so C.isSubClassOf(I) is true through the recursive call on B. The
      // structure is not compared with itself.
      if (superClass == null) {
         return false;
      }
      
      EZJReferable dataType = null;
      for (EZJReference type : extendsList.get()) {
         dataType = type.getReferable();
         if (dataType == null || dataType.getReferableKind().isStructure() == false) {
            continue;
         }
         if (dataType.getName().equals(superClass.getName())) {
            return true;
         } else if (((EZJStructure)dataType).isSubClassOf(superClass)) {
            return true;
         }
      }
      for (EZJReference type : implementsList.get()) {
         dataType = type.getReferable();
         if (dataType == null || dataType.getReferableKind().isStructure() == false) {
            continue;
         }
         if (dataType.getName().equals(superClass.getName())) {
            return true;
         } else if (((EZJStructure)dataType).isSubClassOf(superClass)) {
            return true;
         }
      }
      return false;
   }
   
   /**
    * Determine whether this structure is a nested type inside the specified structure. (Both local and member structures will satisfy this method.)
    */
   public boolean isNestedWithin(EZJStructure structure) {
      // Climbs outward from this structure's enclosing scope, comparing each scope by identity
      // with the argument, so any depth of nesting matches; a structure is not nested within
      // itself, and a null argument ends in false.
      EZJScope commonScope = structure;
      for (EZJScope scope = getEnclosingScope(); scope != null; scope = scope.getEnclosingScope()) {
         if (commonScope == scope) {
            return true;
         }
      }
      return false;
   }
   
   /**
    * Determine whether this structure shares a common parent scope with the passed structure. 
    */
   public boolean hasSharedScopeWith(EZJStructure structure) {
      // Compares roots by identity: two top-level classes each are their own root and give false,
      // while a member class and its outer class share the outer root and give true. The argument
      // must be non-null.
      if (getRootStructureScope() == structure.getRootStructureScope()) {
         return true;
      }
      return false;
   }
   
   /**
    * Get the scope which 'owns' the inner scope hierarchy.
    */
   public EZJStructure getRootStructureScope() {
      // Keeps the last structure seen while climbing, which is the outermost. Example: a local
      // class in a method of Inner, a member of Outer, passes Inner then Outer and returns Outer;
      // with no enclosing structure the result is this.
      EZJStructure structureScope = this;
      for (EZJScope scope = getEnclosingScope(); scope != null; scope = scope.getEnclosingScope()) {
         if (EZJScopeKind.STRUCTURE == scope.getScopeKind()) {
            structureScope = (EZJStructure)scope;
         }
      }
      return structureScope;
   }
   
   public EZJReferableKind getReferableKind() {
      return typeKind;
   }

   public int compareTo(EZJStructure structure) {
      return this.getQualifiedName().compareTo(structure.getQualifiedName());
   }
   
   /**
    * Distinct objects with the same qualified name are equal; since hashCode uses the name too,
    * renaming a structure held in a hash-based collection changes its hash.
    */
   public boolean equals(Object object) {
      if (this == object) {
         return true;
      }
      if (!(object instanceof EZJStructure)) {
         return false;
      }
      EZJStructure structure = (EZJStructure)object;
      if (!this.getQualifiedName().equals(structure.getQualifiedName())) {
         return false;
      }
      return true;
   }
   
   public int hashCode() {
      return this.getQualifiedName().hashCode();
   }   
   
   /**
    * Member structures print only their names while enum constants print in full; arguments, enum
    * constants and initializers appear only when non-empty, and null modifiers print as "null".
    */
   public String toString() {
      StringBuffer buffer = new StringBuffer();
      buffer.append("\n")
            .append(typeKind.name().toLowerCase());
      buffer.append(":(\n");

      if (getFile() != null) {
         buffer.append("file=")
               .append(getFile().getName());
         buffer.append(",\n");
      }
      if (packge != null) {
         buffer.append("package=");
         buffer.append(packge.getQualifiedName());
         buffer.append(",\n");
      }
      
      buffer.append("name=")
            .append(name)
            .append(",\n");
      buffer.append("Qname=")
            .append(getQualifiedName())
            .append(",\n");
      buffer.append(modifiers)
            .append(",\n");

      if (!arguments.isEmpty()) {
         buffer.append("arguments=")
               .append("\n");
         for (EZJExpression argument : arguments.get()) {
            buffer.append(argument)
                  .append("\n");
         }
      }
      buffer.append("Tparams=")
            .append(typeParameters)
            .append(",\n");
      buffer.append("extends=")
            .append(extendsList)
            .append(",\n");
      buffer.append("implements=")
            .append(implementsList)
            .append(",\n");
      buffer.append("Mstructures={\n");
      for (EZJStructure structure : memberStructures.get()) {
         buffer.append(structure.getName())
               .append(",\n");
      }
      buffer.append("},\n");
      buffer.append("fields=")
            .append(fields)
            .append(",\n");
      buffer.append("functions=")
            .append(functions)
            .append(",\n");
      if (!enumConstants.isEmpty()) {
         buffer.append("enumconsts=")
               .append("\n");
         for (EZJStructure constant : enumConstants.get()) {
            buffer.append(constant.toString())
                  .append("\n");
         }
      }
      if (!instanceInitializers.isEmpty()) {
         buffer.append("instanceinit=")
               .append(instanceInitializers);
         buffer.append("\n");
      }
      if (!staticInitializers.isEmpty()) {
         buffer.append("staticinit=")
               .append(staticInitializers);
         buffer.append("\n");
      }
      buffer.append(")\n");
      return buffer.toString();
   }
   
   public boolean isPublicAccessible() {
      if (EZJModifiers.AccessType.PUBLIC == getModifiers().getAccessType()) {
         return true;
      }
      return false;
   }

   /**
    * Grants access when any of three holds: the caller's package is this package, the calling
    * structure subclasses this one, or this is a member type and the caller subclasses its
    * declaring structure. A null invocationStructure leaves only the package test.
    */
   public boolean isProtectedAccessible(EZJPackage invocationPackage, EZJStructure invocationStructure) {
      getModifiers();
      EZJStructure declaringStructure = getDeclaringStructure();
      boolean hasDefaultAccess = isDefaultAccessible(invocationPackage);
      boolean hasHierarchicalRelation = (invocationStructure == null) ? false : invocationStructure.isSubClassOf(this);
      boolean hasContainmentRelation = (declaringStructure != null) ? (invocationStructure == null) ? false : invocationStructure.isSubClassOf(declaringStructure) : false;
      if (!hasDefaultAccess && !hasHierarchicalRelation && !hasContainmentRelation) {
         return false;
      }
      return true;
   }

   public boolean isDefaultAccessible(EZJPackage invocationPackage) {
      // Packages are compared by identity; two null packages count as the same package.
      if (getPackage() == invocationPackage) {
         return true;
      }
      return false;
   }

   /**
    * Decides only PROTECTED and DEFAULT access; PUBLIC and PRIVATE give false here and are handled
    * by the other checks in isAccessible.
    */
   public boolean isPackageAccessible(EZJPackage invocationPackage, EZJStructure invocationStructure) {
      EZJModifiers modifiers = getModifiers();
      if (EZJModifiers.AccessType.PROTECTED == modifiers.getAccessType()) {
         return isProtectedAccessible(invocationPackage, invocationStructure);
      }
      if (EZJModifiers.AccessType.DEFAULT == modifiers.getAccessType()) {
         return isDefaultAccessible(invocationPackage);
      }
      return false;
   }

   /**
    * Only a non-null caller with the same root structure, or the structure itself, passes.
    * Example: private member Outer.P is reachable from Outer.Q, since both have root Outer.
    */
   public boolean isPrivateAccessible(EZJStructure invocationStructure) {
      boolean is = false;
      if (EZJModifiers.AccessType.PRIVATE == getModifiers().getAccessType() && invocationStructure != null) {
         is = (invocationStructure.hasSharedScopeWith(this) || this == invocationStructure) ? true : false;
      }
      return is;
   }

   /**
    * Tries, in order, same structure, public, protected or package, then private; the first that
    * passes grants access. Past the same-structure case, modifiers must be non-null.
    */
   public boolean isAccessible(EZJPackage invocationPackage, EZJStructure invocationStructure) {
      if (this == invocationStructure) {
         // same context, allow access
      }
      else if (isPublicAccessible()) {
         // allow access
      }
      else if (isPackageAccessible(invocationPackage, invocationStructure)) {
         // allow access
      }
      else if (isPrivateAccessible(invocationStructure)) {
         // allow access
      }
      else {
         return false;
      }
      return true;
   }
   
   /**
    * A structure qualifies when it has this qualified name or isSubClassOf accepts it. For a type
    * variable, no bounds accepts anything; otherwise some bound must be resolved, have TYPE_BOUND
    * context and itself accept this by recursion. Example: for T extends Number, any subclass of
    * Number qualifies. Null or other kinds give false.
    */
   public boolean isValidSubstituteFor(EZJReferable other) {
      if (other != null) {
         EZJReferableKind kind = other.getReferableKind();
         if (kind.isStructure()) {
            EZJStructure structure = (EZJStructure)other;
            if (this.getQualifiedName().equals(structure.getQualifiedName())
                || this.isSubClassOf(structure)) {
               return true;
            }
         } else if (EZJReferableKind.TYPE_VARIABLE == kind) {
            EZJTypeVariable typeVariable = (EZJTypeVariable)other;
            List<EZJReference> bounds = typeVariable.getBounds().get();
            if (bounds.isEmpty()) {
               return true;
            } else {
               for (EZJReference bound : bounds) {
                  if (bound.resolved() && EZJReferenceContext.TYPE_BOUND == bound.getContext() && isValidSubstituteFor(bound.getReferable())) {
                     return true;
                  }
               }
            }
         }
      }
      return false;
   }
}
