package com.ez.workspace.init;

/**
 * Work done once the workbench is up; contributed at the extension point
 * <code>com.ez.workspace.initializers</code>.
 */
public interface Initializer {

	void run();
}
