package com.ez.java.compiler.mem;

/**
 * Enumerator for the different kinds of scope that are available in the Java language.
 */
public enum EZJScopeKind {
   
   /**
    * Scope of a method.
    */
   FUNCTION, 
   
   /**
    * Block of code which is not a function, structure or statement.
    */
   BLOCK,
   
   /**
    * Scope of a class, enum, interface, or annotation.
    */
   STRUCTURE,
   
   /**
    * Scope of a file.
    */
   FILE,
   
   /**
    * Scope of the body of an enum constant.
    */
   ENUM_CONSTANT,
   
   /**
    * Scope of a statement such as if, switch, case etc.
    */
   STATEMENT,
   
   /**
    * Scope of the catch statement block.
    */
   CATCH
   
}
