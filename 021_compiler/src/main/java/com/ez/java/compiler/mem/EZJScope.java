package com.ez.java.compiler.mem;

/**
 * Base interface for scopes such as blocks, functions, structures, statements and files.
 */
public interface EZJScope {
    public EZJScopeKind getScopeKind();
    /**
     * Null marks the outermost scope; walks over enclosing scopes stop there.
     */
    public EZJScope getEnclosingScope();
}
