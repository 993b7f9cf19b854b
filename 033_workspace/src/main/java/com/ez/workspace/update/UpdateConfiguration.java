/*
 * Holds one update request: a project name, a server configuration ID, a project type, a status,
 * and a date-time kept both as text and as a parsed Date. The text setters trim their input.
 * setDateTimeString also parses the text with the default locale's short-date, medium-time format
 * into the Date that compareTo orders by. equals and hashCode use the date text, project name,
 * server configuration and project type but not status, so an entry still matches its stored copy
 * after its status changes; the controller's contains and removeAll calls depend on this.
 */
package com.ez.workspace.update;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Bean class used on Update
 * 
 */
public class UpdateConfiguration implements Comparable {

	public static final String COPYRIGHT = "\n\n" //$NON-NLS-1$
			+ "Licensed Materials - Property of Acme Ltd\n" //$NON-NLS-1$
			+ "5737-B16\n" //$NON-NLS-1$
			+ "\ufffd\ufffd Copyright Acme Ltd. 2003, 2016.\n" //$NON-NLS-1$
			+ "US Government Users Restricted Rights - Use, duplication or disclosure\n" //$NON-NLS-1$
			+ "restricted by GSA ADP Schedule Contract with Acme Ltd.\n\n"; //$NON-NLS-1$

	private static final Logger L = LoggerFactory
			.getLogger(UpdateConfiguration.class);
	private String projectName;
	private String serverConfiguration;
	private UpdateStatus status;
	/**
	 * The text form, which takes part in equals and hashCode.
	 */
	private String dateTimeString;

	/**
	 * The parsed form, used only by getDate and compareTo; the constructors leave it null.
	 */
	private Date dateTime;
	private ProjectType projectType;

	public UpdateConfiguration() {
	}

	/**
	 * Fields are assigned without trimming or parsing, so getDate returns null for such an object
	 * until setDateTimeString is called, and compareTo then returns -1.
	 */
	public UpdateConfiguration(String projectName, String serverConfiguration,
			UpdateStatus status, String dateTimeString,
			ProjectType projectType) {
		this();
		this.projectName = projectName;
		this.serverConfiguration = serverConfiguration;
		this.status = status;
		this.dateTimeString = dateTimeString;
		this.projectType = projectType;
	}

	public String getProjectName() {
		return this.projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = trimString(projectName);
	}

	private String trimString(String text) {
		if (text != null) {
			text = text.trim();
		}
		return text;
	}

	public String getServerConfiguration() {
		return this.serverConfiguration;
	}

	public void setServerConfiguration(String serverConfiguration) {
		this.serverConfiguration = trimString(serverConfiguration);
	}

	public UpdateStatus getStatus() {
		return this.status;
	}

	public void setStatus(UpdateStatus status) {
		this.status = status;
	}

	public String getDateTimeString() {
		return this.dateTimeString;
	}

	/**
	 * The text is trimmed first and the trimmed text is what gets parsed.
	 */
	public void setDateTimeString(String dateTimeString) {
		this.dateTimeString = trimString(dateTimeString);
		setDate(this.dateTimeString);
	}

	/**
	 * On a ParseException the error is logged and dateTime keeps its previous value, which is null
	 * if it was never set.
	 */
	private void setDate(String dateTimeString) {
		DateFormat format = DateFormat.getDateTimeInstance(DateFormat.SHORT,
				DateFormat.MEDIUM);
		try {
			this.dateTime = format.parse(dateTimeString);
		} catch (ParseException e) {
			L.error("ERROR: could not parse date in string {}",
					dateTimeString);
		}
	}

	public Date getDate() {
		return this.dateTime;
	}

	/**
	 * Formats with the same pattern setDate parses, so the text can be read back through
	 * setDateTimeString; only the text field is changed here.
	 */
	public void setDateTime(Date date) {
		String dateTime = DateFormat.getDateTimeInstance(DateFormat.SHORT,
				DateFormat.MEDIUM).format(date);
		this.dateTimeString = dateTime;
	}

	public ProjectType getProjectType() {
		return this.projectType;
	}

	public void setProjectType(ProjectType projectType) {
		this.projectType = projectType;
	}

	/**
	 * Combines the same four fields that equals compares, each null counting as 0, so equal
	 * objects always get equal hashes.
	 */
	@Override
	public int hashCode() {
		int result = 1;
		result = 31
				* result
				+ (this.dateTimeString == null ? 0 : this.dateTimeString
						.hashCode());
		result = 31 * result
				+ (this.projectName == null ? 0 : this.projectName.hashCode());
		result = 31
				* result
				+ (this.serverConfiguration == null ? 0
						: this.serverConfiguration.hashCode());
		result = 31
				* result
				+ (this.projectType == null ? 0 : this.projectType
						.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		UpdateConfiguration other = (UpdateConfiguration) obj;
		if (this.dateTimeString == null) {
			if (other.dateTimeString != null) {
				return false;
			}
		} else if (!this.dateTimeString.equals(other.dateTimeString)) {
			return false;
		}
		if (this.projectName == null) {
			if (other.projectName != null) {
				return false;
			}
		} else if (!this.projectName.equals(other.projectName)) {
			return false;
		}
		if (this.serverConfiguration == null) {
			if (other.serverConfiguration != null) {
				return false;
			}
		} else if (!this.serverConfiguration
				.equals(other.serverConfiguration)) {
			return false;
		}
		if (this.projectType == null) {
			if (other.projectType != null) {
				return false;
			}
		} else if (!this.projectType.equals(other.projectType)) {
			return false;
		}
		return true;
	}

	/**
	 * Ordering comparison convention.
	 * 
	 * returns -1 if o1 is less than o2, 0 if o1 is equal to o2 and 1 if o1 is
	 * greater than o2.
	 * 
	 * o1 and o2 must be instances of UpdateConfiguration class
	 * 
	 * null cannot be ordered with null so -1 is returned.
	 * 
	 * null objects are not equal and are not handled by this method, in this
	 * case -1 is returned.
	 * 
	 */
	@Override
	public int compareTo(Object o) {
		// If this entry is dated 10:00 and o is dated 11:00, Date.compareTo gives -1. The same -1
		// comes back when o is null, is not an UpdateConfiguration, or either date is null.
		int result = -1;
		if (o == this) {
			return 0;
		}
		if (o != null && o instanceof UpdateConfiguration) {
			UpdateConfiguration other = (UpdateConfiguration) o;

			if (other.getDate() == null || this.dateTime == null) {
				// do not try to compare if one date is NULL
				return -1;
			}

			result = this.dateTime.compareTo(other.getDate());
		}
		return result;
	}

	@Override
	public String toString() {
		// String.valueOf turns a null project name into "null" instead of passing null to the
		// StringBuilder constructor, which would throw; the project type is not included.
		return new StringBuilder(String.valueOf(this.projectName)).append("; ")
				.append(this.serverConfiguration).append("; ")
				.append(this.dateTimeString).append("; ").append(this.status)
				.toString();
	}
}
