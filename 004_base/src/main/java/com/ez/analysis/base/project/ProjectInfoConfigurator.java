package com.ez.analysis.base.project;

/**
 * What a {@link ProjectProvider} is told about how to build the ProjectInfo objects it loads;
 * each provider decides which configurators it understands.
 */
public interface ProjectInfoConfigurator {
}
