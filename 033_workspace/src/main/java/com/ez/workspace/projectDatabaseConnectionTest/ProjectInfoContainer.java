package com.ez.workspace.projectDatabaseConnectionTest;

import com.ez.common.ui.listselection.Listable;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.resource.ImageDescriptor;

/**
 * A wrapper class that will be used for containing project information from an Eclipse Project used
 * by some wizard.
 *
 */
public class ProjectInfoContainer
				implements
				Listable,
				Comparable<ProjectInfoContainer>
{

	public static final String COPYRIGHT = //
					"\n\nLicensed Materials - Property of Examplesoft\n5737-B16\n" + //$NON-NLS-1$
									"\ufffd\ufffd Copyright Examplesoft 2003, 2016.\n" + //$NON-NLS-1$
									"US Government Users Restricted Rights - Use, duplication or disclosure\n" + //$NON-NLS-1$
									"restricted by GSA ADP Schedule Contract with Examplesoft.\n\n"; //$NON-NLS-1$

	private String projectName;

	private Map<String, String> dbConnectionSettings;
	
	private TestProjectDatabasesWizard.Status status;
	
	private String statusMessage;

	public ProjectInfoContainer(String projectName, Map<String, String> dbConnectionSettings) {
		this.projectName = projectName;
		this.dbConnectionSettings = dbConnectionSettings != null ? dbConnectionSettings
						: new HashMap<String, String>();
	}

	/**
	 * @return the projectName
	 */
	public String getProjectName() {
		return this.projectName;
	}

	/*
	 * @see com.ez.common.ui.listselection.Listable#getListableName()
	 */
	@Override
	public String getListableName() {
		return projectName;
	}

	/**
	 * @return the dbConnectionSettings
	 */
	public Map<String, String> getDbConnectionSettings() {
		return dbConnectionSettings;
	}

	/**
	 * @return the status
	 */
	public TestProjectDatabasesWizard.Status getStatus() {
		return status;
	}

	/**
	 * @param status the status to set
	 */
	public void setStatus(TestProjectDatabasesWizard.Status status) {
		this.status = status;
	}

	/**
	 * @return the statusMessage
	 */
	public String getStatusMessage() {
		return statusMessage;
	}

	/**
	 * @param statusMessage the statusMessage to set
	 */
	public void setStatusMessage(String statusMessage) {
		this.statusMessage = statusMessage;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ez.common.ui.listselection.Listable#getTypeCode()
	 */
	@Override
	public Integer getTypeCode() {
		return null;
	}

	public boolean hasType() {
		return false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ez.common.ui.listselection.Listable#getTypeText()
	 */
	@Override
	public String getTypeText() {
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ez.common.ui.listselection.Listable#getTypeImageDescriptor()
	 */
	@Override
	public ImageDescriptor getTypeImageDescriptor() {
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Comparable#compareTo(java.lang.Object)
	 */
	@Override
	public int compareTo(ProjectInfoContainer o) {
		int res = 0;
		if (o instanceof ProjectInfoContainer) {
			res = this.projectName.compareToIgnoreCase(o.projectName);
		}
		return res;
	}

}
