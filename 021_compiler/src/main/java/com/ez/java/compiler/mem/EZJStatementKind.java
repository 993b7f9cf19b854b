package com.ez.java.compiler.mem;

/**
 * EZJReturnOrThrowStatement prints these names lower-cased, so renaming RETURN or THROW changes
 * its toString output.
 */
public enum EZJStatementKind {
   
   /**
    * An assert statement
    */
   ASSERT,
   
   /**
    * Basic for statement
    */
   BASIC_FOR,
   
   /**
    * Any block of statements grouped within curly brackets
    */
   BLOCK,
   
   /**
    * Break statement
    */
   BREAK,
   
   /**
    * Continue statement
    */
   CONTINUE,
   
   /**
    * Do..while statement
    */
   DO,
   
   /**
    * Empty statement (semicolon)
    */
   EMPTY,
   
   /**
    * Enhanced for statement
    */
   ENHANCED_FOR,
   
   /**
    * Expression statement (function calls, assignments, etc)
    */
   EXPRESSION,
   
   /**
    * If statement (if, else)
    */
   IF,
   
   /**
    * Labeled statements (Label: Statement;)
    */
   LABELED,
   
   /**
    * Return statement
    */
   RETURN,
   
   /**
    * Switch statement and case(s)
    */
   SWITCH,

   /**
    * Synchronized statement
    */
   SYNCHRONIZED,
   
   /**
    * Throw statement
    */
   THROW,
   
   /**
    * Try, catch, finally
    */
   TRY, 
   
   /**
    * While statement
    */
   WHILE;
   
}
