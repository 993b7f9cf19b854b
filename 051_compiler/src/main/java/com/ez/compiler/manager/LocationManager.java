package com.ez.compiler.manager;

/**
 * Locates the units of a session; session settings may carry one.
 */
public interface LocationManager {
}
