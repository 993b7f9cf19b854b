/*
 * Declares one method that returns a bean name chosen from a Spring generic application context.
 */
package com.ez.analysis.db.service;

import org.springframework.context.support.GenericApplicationContext;

public interface ProjectManagerResolver {

	public String getBeanName(GenericApplicationContext ctx);
}
