/*
 * Represents an application, screen or function that belongs to a server configuration and is
 * keyed by an identif string, with a set of typed detail records. The kind is stored as the
 * ordinal of BDTEntityType. The display values, meaning the listable name, full name, parent and
 * application id, are taken from identif or from matching details and cached on first request.
 * Details are read only when the set is non-null and Hibernate reports it initialized, so a call
 * made before loading caches the fallback value. Equality and hashing use identif, server and
 * type.
 */
package com.ez.analysis.db.model.bdt;

import com.ez.analysis.db.model.Base;
import com.ez.analysis.db.model.ServerConfiguration;

import java.util.HashSet;
import java.util.Set;

import org.hibernate.Hibernate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BDTEntity extends Base {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5737-B16\n\ufffd\ufffd Copyright Example Vendor 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Vendor.\n\n";
	private static final Logger l=LoggerFactory.getLogger(BDTEntity.class);
	
	public static enum BDTEntityType {
		APPLICATION { public String toString() { return "application"; } },
		SCREEN { public String toString() { return "screen"; } },
		FUNCTION { public String toString() { return "function"; } };
	};
	
	/**
	 * Function identifiers are split on this separator and must give exactly three parts, the
	 * third being the name; "A##B##C" yields "C".
	 */
	public static final String ID_SEPARATOR = "##";
	private String identif;

	/**
	 * Holds a BDTEntityType ordinal, or -1 when setType gets null; the derived-name getters index
	 * BDTEntityType.values() with it, so it must be 0 to 2 when they run.
	 */
	private Integer type;
	private Set<BDTEntityDetail> details;
	private ServerConfiguration server;
	/**
	 * Each of these four caches is null until computed; name and parent become "" when nothing is
	 * found.
	 */
	private String name=null;
	private String fullName=null;
	private String parent=null;
	private String appID=null;
	
	BDTEntity() {
	}
	
	public BDTEntity(BDTEntityType type, ServerConfiguration sc) {
		this();
		this.server=sc;
		// Storing the ordinal means reordering the enum constants would change what stored values
		// mean.
		this.type=type.ordinal();
	}

	public String getIdentif() {
		return identif;
	}

	public void setIdentif(String identif) {
		this.identif = identif;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}
	
	public void setType(BDTEntityType type) {
		if(type==null){
			l.warn("detType null!!");
			this.type=new Integer(-1);
		}else{
			this.type=type.ordinal();
		}
	}

	public Set<BDTEntityDetail> getDetails() {
		return details;
	}

	public void setDetails(Set<BDTEntityDetail> details) {
		this.details = details;
	}

	public ServerConfiguration getServer() {
		return server;
	}

	public void setServer(ServerConfiguration server) {
		this.server = server;
	}
	
	public void addDetail(BDTEntityDetail comp) {
		if (details == null) {
			details=new HashSet<BDTEntityDetail>();
		}
		details.add(comp);
		// Sets the back reference so the detail points to this entity.
		comp.setEntity(this);
	}

	public boolean isEmpty() {
		return details==null || details.isEmpty();
	}
	
	public String getListableName() {
		if (this.name==null) {
			// The value is computed once; details added later do not change a cached name.
			BDTEntityType type = BDTEntityType.values()[this.type];
			thisIF : {
				if (type.equals(BDTEntityType.FUNCTION)) {
					String id = getIdentif();
					String[] parts = id.split(ID_SEPARATOR);
					if (parts.length!=3) {
						// A malformed identifier leaves name null, so it ends up as "".
						l.warn("strange identif: {}",id);
					}
					else {
						name=parts[2];
					}
				}
				else {
					if (details!=null && Hibernate.isInitialized(details)) {
						BDTEntityDetail.BDTEntityDetailType detType = null;
						// Applications take the NAME detail and screens the SCREEN_TITLE detail; a
						// function never reaches this switch, because the outer branch handles it.
						switch(type) {
							case APPLICATION:
								detType=BDTEntityDetail.BDTEntityDetailType.NAME;
								break;
							case SCREEN:
								detType=BDTEntityDetail.BDTEntityDetailType.SCREEN_TITLE;
								break;
							case FUNCTION:
								//nothing to do
								break;
						}
						for (BDTEntityDetail det : details) {
							if (detType.ordinal()==det.getDetailType()) {
								name=det.getValue();
								// The first matching detail in the set's iteration order wins.
								break thisIF;
							}
						}
					}
				}
			}
			if (this.name==null) {
				// Caching "" prevents repeated lookups, even if the details are loaded later.
				this.name="";
			}
		}
		return this.name;
	}
	
	public String getFullName() {
		if (this.fullName==null) {
			BDTEntityType type = BDTEntityType.values()[this.type];
			// Applications use identif and screens the SCREEN_NUMBER detail; functions and screens
			// without that detail fall back to getListableName, so an unnumbered screen shows its
			// title.
			switch (type) {
				case APPLICATION:
					this.fullName=getIdentif();
					break;
				case SCREEN:
					if (details!=null && Hibernate.isInitialized(details)) {
						String nr=null;
						for (BDTEntityDetail det : details) {
							if (BDTEntityDetail.BDTEntityDetailType.SCREEN_NUMBER.ordinal()==det.getDetailType()) {
								nr=det.getValue();
							}
							// Checking inside the loop stops the scan at the first screen-number
							// detail.
							if (nr!=null) {
								this.fullName=nr;
								break;
							}
						}
						if (this.fullName==null) {
							l.debug("incomplete screen: {}",this);
						}
					}
					break;
				case FUNCTION:
					//the function name is the listed one
					break;
			}
			if (this.fullName==null) {
				this.fullName=getListableName();
			}
		}
		return this.fullName;
	}
	
	/**
	 * for screens, the parent is the value of their program name detail
	 */
	public String getParent() {
		if (this.parent==null) {
			// Non-screen entities, and screens whose details are missing or not loaded, cache "".
			BDTEntityType type = BDTEntityType.values()[this.type];
			thisIF : {
				if (type.equals(BDTEntityType.SCREEN)) {
					if (details!=null && Hibernate.isInitialized(details)) {
						for (BDTEntityDetail det : details) {
							if (BDTEntityDetail.BDTEntityDetailType.PROGRAM_NAME.ordinal()==det.getDetailType()) {
								this.parent=det.getValue();
								break thisIF;
							}
						}
					}
				}
			}
			if (this.parent==null) {
				this.parent="";
			}
		}
		return this.parent;
	}
	
	public String getAppID() {
		BDTEntityType type = BDTEntityType.values()[this.type];
		// Applications return identif directly, and it is not cached.
		if (type.equals(BDTEntityType.APPLICATION)) {
			return getIdentif();
		}
		thisIF : {
			// appID is cached only when an APPLICATION detail is found, so without one each call
			// searches and logs again and returns null.
			if (this.appID==null) {
				if (details!=null && Hibernate.isInitialized(details)) {
					for (BDTEntityDetail det : details) {
						if (BDTEntityDetail.BDTEntityDetailType.APPLICATION.ordinal()==det.getDetailType()) {
							this.appID=det.getValue();
							break thisIF;
						}
					}
					if (this.appID==null) {
						l.debug("entity without appID: {}",this);
					}
				}
			}
			
		}
		return this.appID;
	}

	@Override
	public int hashCode() {
		// Uses the same three fields as equals; details and the cached names are left out.
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((identif == null) ? 0 : identif.hashCode());
		result = prime * result + ((server == null) ? 0 : server.hashCode());
		result = prime * result + ((type == null) ? 0 : type.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		final BDTEntity other = (BDTEntity) obj;
		if (identif == null) {
			if (other.identif != null)
				return false;
		} else if (!identif.equals(other.identif))
			return false;
		if (server == null) {
			if (other.server != null)
				return false;
		} else if (!server.equals(other.server))
			return false;
		if (type == null) {
			if (other.type != null)
				return false;
		} else if (!type.equals(other.type))
			return false;
		return true;
	}
}
