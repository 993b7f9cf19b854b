/*
 * Holds one annotation with its text, hyperlink, version number, date, author, logical-deletion
 * flag and links to a parent, replies, resources, statements, keywords and phantoms. Every
 * collection starts null and is created as a HashSet on the first add, and removals do nothing
 * while it is null. Replies may arrive as a persistent collection that is not yet loaded, so
 * getRepliesList asks the ProjectManager to fetch them on demand. A separate reply counter is kept
 * by the add and remove methods. Equality and hashing use only cod and version, so hash sets treat
 * two instances with the same pair as one.
 */
package com.ez.analysis.db.model.annotation;

import com.ez.analysis.db.model.Base;
import com.ez.analysis.db.model.Resource;
import com.ez.analysis.db.model.Statement;
import com.ez.analysis.db.service.ProjectManager;

import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class Annotation extends Base {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5737-B16\n\ufffd\ufffd Copyright Example Vendor 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Vendor.\n\n";
	
	/**
	 * Forms the identity in equals and hashCode together with version, and is the sort key used by
	 * AnnotationCodComparator.
	 */
	private Integer cod;
	private String text;
	private String hyperlink;
	private Integer version;
	private Date date;

	private Annotation parent;
	private Set replies;
	/**
	 * Counts replies through addReply, removeReply and removeReplies; it starts at -1, and
	 * setRepliesList resets it to 0 before adding, so passing two distinct replies leaves it at 2.
	 */
	private int replSize=-1;
	private Set resources;
	private Set statements;
	private Set keywords;
	private User user;
	
	/**
	 * Compared against version in isLastVersion; it defaults to 0.
	 */
	private int last;
	private boolean wasLoaded;
	private Integer deleted;
	private Set phantoms;
	
	/**
	 * Starting deleted at 0 lets isLogicalDeleted unbox it without a null check on a fresh
	 * instance.
	 */
	public Annotation() {
		version = new Integer("1");
		deleted=new Integer("0");
	}

	public Integer getCod() {
		return cod;
	}
	public void setCod(Integer cod) {
		this.cod = cod;
	}
	public Date getDate() {
		return date;
	}
	public void setDate(Date date) {
		this.date = date;
	}
	public String getHyperlink() {
		return hyperlink;
	}
	public void setHyperlink(String hyperlink) {
		this.hyperlink = hyperlink;
	}
	public Annotation getParent() {
		return parent;
	}
	public void setParent(Annotation parent) {
		this.parent = parent;
	}
	protected Set getReplies() {
		return replies;
	}
	protected void setReplies(Set replies) {
		this.replies = replies;
	}
	public Set getRepliesList(ProjectManager pm) {
		// An unloaded persistent set is dropped and the project manager is asked to load replies
		// for this annotation; the method returns the field as it stands after that call.
		if (!ProjectManager.isInitialized(replies)) {
			replies=null;
			pm.getReplies4Ann(this);
		}
		return replies;
	}
	
	public void addReply(Annotation reply) {
		if (replies == null) {
			replies=new HashSet();
		}
		if (replies.add(reply))
			replSize++;
		// The parent is reassigned even when the set already held an equal reply and the counter
		// did not move.
		reply.setParent(this);
	}
	
	public void removeReply(Annotation reply) {
		if (replies!=null) {
			// The removed reply keeps its parent reference.
			if (replies.remove(reply))
				replSize--;
		}
	}
	
	public void addAllReplies(Set replies) {
		if (replies != null) {
			for (Iterator iter=replies.iterator(); iter.hasNext();) {
				Annotation reply = (Annotation)iter.next();
				addReply(reply);
			}
		}
		else {
			// Passing null is treated as a request to clear all replies.
			removeAllReplies();
		}
	}

	public void removeAllReplies() {
		if (replies != null) {
			// Drops the reference rather than clearing the set, so a set object shared through
			// setReplies or copy is left unchanged.
			replies=null;
			setReplSize(0);
		}
	}
	
	public void removeReplies(Set replies) {
		if (replies!=null && this.replies!=null) {
			this.replies.removeAll(replies);
			replSize -= replies.size();
		}
	}
	
	/**
	 * Copies the given replies one by one into a fresh set through addReply, so each gets this as
	 * parent and equal elements count once; three replies where two share cod and version end with
	 * a count of 2.
	 */
	public void setRepliesList(Set replies) {
		removeAllReplies();
		// Needed because removeAllReplies resets the counter only when a reply set existed.
		setReplSize(0);
		addAllReplies(replies);
	}
	
	public int getRepliesSize() {
		return getReplSize();
	}
	
	protected int getReplSize() {
		return replSize;
	}

	protected void setReplSize(int replSize) {
		this.replSize = replSize;
	}

	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
	public Integer getVersion() {
		return version;
	}
	public void setVersion(Integer version) {
		this.version = version;
	}

	public Set getResources() {
		return resources;
	}

	public void setResources(Set resources) {
		this.resources = resources;
	}
	
	public void addResource(Resource res) {
		if (resources == null) {
			resources=new HashSet();
		}
		resources.add(res);
	}
	
	public void addAllResources(Set resrs) {
		if (resrs != null && !resrs.isEmpty()) {
			if (resources == null) {
				resources=new HashSet();
			}
			resources.addAll(resrs);
		}
	}
	
	public void removeResource(Resource res) {
		if (resources!=null)
			resources.remove(res);
	}

	public void removeResources(Set resrs) {
		if (resources!=null)
			resources.removeAll(resrs);
	}

	public Set getStatements() {
		return statements;
	}

	public void setStatements(Set statements) {
		this.statements = statements;
	}
	
	public void addStatement(Statement stmt) {
		if (statements == null) {
			statements=new HashSet();
		}
		statements.add(stmt);
	}
	
	public void addAllStatements(Set stmts) {
		if (stmts != null && !stmts.isEmpty()) {
			if (statements == null) {
				statements=new HashSet();
			}
			statements.addAll(stmts);
		}
	}
	
	public Set getKeywords() {
		return keywords;
	}

	public void setKeywords(Set keywords) {
		this.keywords = keywords;
	}
	
	public void addKeyword(Keyword key) {
		if (keywords == null) {
			keywords=new HashSet();
		}
		keywords.add(key);
	}
	
	public void addAllKeywords(Set keys) {
		if (keys != null && !keys.isEmpty()) {
			if (keywords == null) {
				keywords=new HashSet();
			}
			keywords.addAll(keys);
		}
	}
	
	public User getUser() {
		return user;
	}
	public void setUser(User user) {
		this.user = user;
	}

	public Integer getDeleted() {
		return deleted;
	}
	public void setDeleted(Integer pDeleted) {
		this.deleted = pDeleted;
	}
	
	public boolean isLogicalDeleted(){
		// Only the value 1 counts as deleted; any other value, including 0, returns false.
		if(deleted.intValue() == 1){
			return true;
		}else{
			return false;
		}
	}

	public Set getPhantoms() {
		return phantoms;
	}

	protected void setPhantoms(Set phantoms) {
		this.phantoms = phantoms;
	}

	public String toString(){
		StringBuffer buf=new StringBuffer();
		buf.append("[id : ").append(getId());
		buf.append("] cod : ").append(cod);
		buf.append("] [text : ").append(text);
		buf.append("] [hyperlink : ").append(hyperlink);
		buf.append("] [version : ").append(version);
		buf.append("] [date : ").append(date);
		return buf.toString();
	}
	
	public boolean isLastVersion() {
		// Returns true when last is not greater than version; with last 3, version 3 is the last
		// and version 2 is not.
		if (last > version.intValue())
			return false;
		else
			return true;
	}
	
	protected int getLast() {
		return last;
	}

	protected void setLast(int last) {
		this.last = last;
	}
	
	public boolean wasLoaded() {
		return wasLoaded;
	}
	public void setLoaded(boolean loaded) {
		this.wasLoaded = loaded;
	}
	
	/**
	 * The copy is shallow: parent, user and all collections are shared with the source, and
	 * phantoms are not copied.
	 */
	public static void copy(Annotation dest,Annotation source) {
		dest.setId(source.getId());
		dest.cod=source.cod;
		dest.date=source.date;
		dest.deleted=source.deleted;
		dest.hyperlink=source.hyperlink;
		dest.text=source.text;
		dest.last=source.last;
		dest.parent=source.parent;
		dest.replies=source.replies;
		dest.replSize=source.replSize;
		dest.resources=source.resources;
		dest.statements=source.statements;
		dest.keywords=source.keywords;
		dest.user=source.user;
		dest.version=source.version;
		dest.wasLoaded=source.wasLoaded;	
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		final Annotation other = (Annotation) obj;
		// Compares cod and version only, with null equal to null; id, text and collections are
		// ignored.
		if (this.cod == null) {
			if (other.cod != null)
				return false;
		} else if (!this.cod.equals(other.cod))
			return false;
		if (this.version == null) {
			if (other.version != null)
				return false;
		} else if (!this.version.equals(other.version))
			return false;
		return true;
	}

	@Override
	public int hashCode() {
		int result = 1;
		// Uses the same two fields as equals, so equal annotations hash alike.
		result = 31 * result + ((cod == null) ? 0 : cod.hashCode());
		result = 31 * result + ((version == null) ? 0 : version.hashCode());
		return result;
	}

}
