/*
 * Stand-in for IBM CARMA's Filterable (CARMA can't be had here): a model object that keeps filter
 * views, each a filter string such as "ENV:DEV,SYS:SYS1,STGID:1" whose results are loaded by a refresh.
 */
package com.ibm.carma.model;

public interface Filterable {

	void addFilter(String filter);

	void removeFilter(String filter);
}
