package com.ez.workspace.analysis;

/**
 * Filter of the inputs that an analysis type accepts; an analysis type names its class in the
 * attribute <code>inputFilter</code>.
 */
public interface EZInputFilter {
}
