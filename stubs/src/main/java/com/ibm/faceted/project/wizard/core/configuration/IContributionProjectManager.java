/*
 * Stand-in for IContributionProjectManager of IBM's faceted project wizard framework, which can't be
 * had here: the manager of the projects that the wizard's contributions create. No caller uses a
 * member of it.
 */
package com.ibm.faceted.project.wizard.core.configuration;

public interface IContributionProjectManager {
}
