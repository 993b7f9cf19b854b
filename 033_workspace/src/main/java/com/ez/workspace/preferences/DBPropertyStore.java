/*
 * Stores project property values as persistent properties of a resource. For one database property
 * page id, known preference names are mapped to qualified names that Utils builds from the
 * resource's name. For any other page, reads go through the parent store and writes use the page
 * id as the qualifier.
 */
package com.ez.workspace.preferences;

import com.ez.internal.utils.Utils;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.QualifiedName;
import org.eclipse.jface.preference.IPreferenceStore;

public class DBPropertyStore extends PropertyStore {
	
	public DBPropertyStore(IResource _resource,
			IPreferenceStore _workbenchStore, String _pageId) {
		super(_resource, _workbenchStore, _pageId);
	}

	@Override
	protected String getProperty(String name) throws CoreException {
		// The page id match ignores case.
		if (pageId.equalsIgnoreCase("com.ez.db.projectpropertypageDB")) {
			String property = "";
			QualifiedName qName = getQualifName(name);
			// An unknown name leaves the key null and returns the empty string. A known but
			// never-set property returns null from getPersistentProperty.
			if (qName != null)
				property = resource.getPersistentProperty(qName);
			return property;
		}

		return super.getProperty(name);
	}

	@Override
	protected void setProperty(String name, String value) throws CoreException {
		if (pageId.equalsIgnoreCase("com.ez.db.projectpropertypageDB")) {
			QualifiedName qName = getQualifName(name);
			resource.setPersistentProperty(qName, value);
		} else {
			// Other pages store each value under the page id as qualifier and the preference name
			// as local name.
			resource.setPersistentProperty(new QualifiedName(pageId, name),
					value);
		}
	}
	
	/**
	 * Both database-name preferences make the same builder call with the same argument, so writing
	 * either one replaces the value the other reads.
	 */
	private QualifiedName getQualifName(String name) {
		QualifiedName qName = null;
		String resName = resource.getName();

		if ("dbServerPreference".equals(name))
			qName = Utils.buildProjectDBServer(resName);
		else if ("databaseNamePreference".equals(name) || "databaseNameHSQLPreference".equals(name))
			qName = Utils.buildProjectDB(resName);
		else if ("dbHostPreference".equals(name))
			qName = Utils.buildProjectSQLHost(resName);
		else if ("instanceNamePreference".equals(name))
			qName = Utils.buildProjectSQLInstance(resName);
		else if ("passwPreference".equals(name))
			qName = Utils.buildProjectSQLPassw(resName);
		else if ("hsqlPortPreference".equals(name))
			qName = Utils.buildProjectSQLPort(resName);
		else if ("usrNamePreference".equals(name))
			qName = Utils.buildProjectSQLUser(resName);
		return qName;
	}

}
