/*
 * Stand-in for IDataModel of Eclipse WST (Web Tools Platform) common frameworks, which Maven Central
 * does not serve: a wizard's data model, its properties by name.
 */
package org.eclipse.wst.common.frameworks.datamodel;

public interface IDataModel {

	Object getProperty(String propertyName);

	void setProperty(String propertyName, Object value);
}
