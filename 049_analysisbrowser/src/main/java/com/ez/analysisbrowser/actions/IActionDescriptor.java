package com.ez.analysisbrowser.actions;

/**
 * Describes an analysis to the analysis browser; analyses are adapted to it by their adapter
 * factories.
 */
public interface IActionDescriptor {

	String getId();
}
