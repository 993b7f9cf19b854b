package com.ez.internal.analysis.config.context;

/**
 * Context of an analysis input selected in the navigator: given as a class to
 * {@code EZObjectType.setContext}.
 */
public class NavigatorContext {
}
