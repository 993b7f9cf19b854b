/*
 * A WHO_AM_I download request whose queue is filled in the constructor with one WHOAMI object. It
 * counts downloaded files and errors, keeps a status that starts at CREATED, and stores the SAP
 * application and release it is given. Most other interface methods do nothing or return null,
 * false or an empty list, so it carries no project data and accepts no queue changes through its
 * own methods. setId also stamps the new ID on the queued object.
 */
package com.ez.workspace.model.saplink;

import com.ez.workspace.model.segments.DownloadType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.logging.Level;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WhoAmIRequest implements DownloadRequest {

	public final static String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5737-B16\n\ufffd\ufffd Copyright IBM Corp. 2003, 2016.\n"
			+ "US Government Users Restricted Rights - Use, duplication or disclosure\n"
			+ "restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	private static final Logger L = LoggerFactory
			.getLogger(WhoAmIRequest.class);
	/**
	 * Default ID, kept until setId replaces it for both the request and its queued object.
	 */
	private String id = "WHO_AM_I";
	private RequestStatus status = RequestStatus.CREATED;
	int errors = 0;
	/**
	 * Stays at 1, matching the one queued object, because incrementToDown ignores its argument.
	 */
	int toDown = 1;
	int donwloaded = 0;
	private Queue q;
	private String sapApplication;
	private String sapRelease;

	public WhoAmIRequest() {
		q = new Queue();
		q.enqueue(new ToDownloadObject("WHOAMI", "",
				DownloadType.WHO_AM_I), false);
		status = RequestStatus.CREATED;
	}

	@Override
	public void addDownloadedFile(String file) {
		// The file name is ignored; one call brings the count to 1, which equals getToDownNr.
		donwloaded++;
	}

	@Override
	public void addMessage(String m, Throwable t, Level level) {

	}

	@Override
	public boolean addToDownloadQueue(ToDownloadObject o, boolean b) {
		// Nothing is queued through the request; callers get false and the queue keeps only what
		// it already holds.
		return false;
	}

	@Override
	public void addToDownloadQueue(List o, boolean b) {
	}

	@Override
	public String getDate() {
		return null;
	}

	@Override
	public boolean getDependencies() {
		return false;
	}

	@Override
	public Queue<ToDownloadObject> getDownQueue() {
		return q;
	}

	@Override
	public List getDownloaded() {
		return null;
	}

	@Override
	public int getDownloadedNr() {
		return donwloaded;
	}

	@Override
	public int getErrors() {
		return errors;
	}

	@Override
	public ResultsPreprocessor getPreprocessor() {
		return null;
	}

	@Override
	public String getProjectName() {
		return null;
	}

	@Override
	public String getProjectPath() {
		return null;
	}

	@Override
	public RequestStatus getStatus() {
		return status;
	}

	@Override
	public int getToDownNr() {
		return toDown;
	}

	@Override
	public Collection<ToDownloadObject> getToDownObjects() {
		// Returns a new empty list on each call rather than the queue contents; the WHOAMI object
		// is reached through getDownQueue.
		return new ArrayList();
	}

	@Override
	public RequestType getType() {
		return RequestType.WHO_AM_I;
	}

	@Override
	public void incrementErrors() {
		errors++;
	}

	@Override
	public void incrementToDown(int i) {
	}

	@Override
	public boolean isIgnoreSAPStandard() {
		return false;
	}

	@Override
	public boolean isManualRequest() {
		return false;
	}

	@Override
	public boolean isOnlyIncludeDependency() {
		return false;
	}

	@Override
	public boolean isQueueEmpty() {
		// Returns a fixed answer without consulting the queue.
		return false;
	}

	@Override
	public boolean removeFromDownloadQueue(ToDownloadObject o, boolean b) {
		return false;
	}

	@Override
	public void reset() {
	}

	@Override
	public void setErrors(int n) {
		errors = n;
	}

	@Override
	public void setFetchDependencies(boolean b) {
	}

	@Override
	public void setIgnoreSAPStandard(boolean b) {
	}

	@Override
	public void setProjectName(String name) {
	}

	@Override
	public void setProjectPath(String path) {
	}

	@Override
	public void setStatus(RequestStatus status2) {
		status = status2;
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public void setId(String id) {
		this.id = id;
		// If the queue no longer holds an element, next() throws NoSuchElementException after the
		// new ID has already been stored.
		Collection<ToDownloadObject> elements = q.getElements();
		// the queue holds the single WHOAMI object added in the constructor
		ToDownloadObject todown = elements.iterator().next();
		todown.setRequestID(id);
	}

	/**
	 * Not part of the interface; returns what setSapApplication stored, or null before that.
	 */
	public String getSapApplication() {
		return sapApplication;
	}

	@Override
	public void setSapApplication(String sapApplication) {
		this.sapApplication = sapApplication;
	}

	public String getSapRelease() {
		return sapRelease;
	}

	@Override
	public void setSapRelease(String sapRelease) {
		this.sapRelease = sapRelease;
	}
}
