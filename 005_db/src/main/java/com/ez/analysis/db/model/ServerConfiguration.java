/*
 * Holds one server connection configuration: gateway and application-server addresses, login
 * client, user, password and language, plus an optional shared server, category and router, and
 * the projects, service codes, custom code, WU objects and BDT objects linked to it. Identity
 * rests on the name alone, since equals, hashCode, toString and compareTo read nothing else. The
 * password is kept as plain text in memory, while getPassw and setPassw pass it through a
 * PasswUtil cipher, so the encrypted form is what moves through that pair. Collection fields start
 * null, and the add methods create a HashSet on first use.
 */
package com.ez.analysis.db.model;

import com.ez.analysis.db.model.bdt.BDTEntity;
import com.ez.internal.utils.PasswUtil;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.crypto.spec.SecretKeySpec;

public class ServerConfiguration extends Base implements Comparable<ServerConfiguration> {

    private String name;
    private String gatewayHost;
    private String gatewayPort;
    private String encoding;
    private String client;
    private String user;
    private String passw;
    private String language;
    // application server
    private String appServer;
    private String sysnr;
    // shared server
    private String sharedServer = null;
    /**
     * -1 marks a port not yet set; the field is an Integer, so the setter can also make it null.
     */
    private Integer sharedServerPort = -1;
    private String ownerID = null;
    /**
     * Filled by setProjects or lazily by addProject and null until one of them runs, so callers of
     * getProjects must handle null.
     */
    private Set<String> projects; // the list of projects where this configuration is used
    // category
    private Integer categoryID = null;
    // if belong to a set is the default
    private boolean defaultCfg = Boolean.FALSE;
    // router
    private String serverRouter = "";
    private Set<SapServicesCodes> servicesCodes;
    /**
     * Each instance gets its own cipher helper, keyed by wrapping PasswUtil.KSCDEF in a
     * SecretKeySpec for the DES algorithm; getPassw and setPassw both go through it.
     */
    private PasswUtil pu = new PasswUtil(new SecretKeySpec(PasswUtil.KSCDEF, "DES"));

    private Collection<CustomCodeInventory> customCode;

    private Collection<WUObject> wuObjs;

    private Set<BDTEntity> bdtObjs;

    // dummy for hibernate
    ServerConfiguration() {
        super();

        // Connection text fields start as empty strings and encoding as utf-8, so neither this
        // constructor nor the name constructor leaves these fields null; name and the
        // shared-server fields stay unset.
        gatewayHost = "";
        gatewayPort = "";
        encoding = "utf-8";

        client = "";

        user = "";
        passw = "";
        language = "";
        // application server
        appServer = "";
        sysnr = "";

    }

    public ServerConfiguration(String id) {
        // Runs the no-arg constructor first so every default above is in place before the name is
        // set.
        this();
        name = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGatewayHost() {
        return gatewayHost;
    }

    public void setGatewayHost(String gatewayHost) {
        this.gatewayHost = gatewayHost;
    }

    public String getGatewayPort() {
        return gatewayPort;
    }

    public void setGatewayPort(String gatewayPort) {
        this.gatewayPort = gatewayPort;
    }

    public String getEncoding() {
        return encoding;
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    public String getClient() {
        return client;
    }

    public void setClient(String client) {
        this.client = client;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    /**
     * Returns pu.encrypt of the held plain password, not the stored value; setPassw applies
     * pu.decrypt to its input, so this pair carries the encrypted form while getPassword and
     * setPassword carry plain text.
     */
    public String getPassw() {
        //encrypt passw
        return pu.encrypt(passw);
    }

    public String getPassword() {
        return passw;
    }

    /**
     * Expects the encrypted form, because the argument is decrypted before it is stored.
     */
    public void setPassw(String passw) {
        this.passw = pu.decrypt(passw);
    }

    /**
     * Stores the argument unchanged, so it must already be plain text.
     */
    public void setPassword(String passw) {
        this.passw = passw;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getAppServer() {
        return appServer;
    }

    public void setAppServer(String applicationServer) {
        this.appServer = applicationServer;
    }

    public String getSysnr() {
        return sysnr;
    }

    public void setSysnr(String sysnr) {
        this.sysnr = sysnr;
    }

    public Set<String> getProjects() {
        return projects;
    }

    public void setProjects(Set<String> projects) {
        this.projects = projects;
    }

    public String getSharedServer() {
        return sharedServer;
    }

    public void setSharedServer(String sharedServer) {
        this.sharedServer = sharedServer;
    }

    public String getOwnerID() {
        return ownerID;
    }

    public void setOwnerID(String ownerID) {
        this.ownerID = ownerID;
    }

    public Integer getCategoryID() {
        return categoryID;
    }

    public void setCategoryID(Integer categoryID) {
        this.categoryID = categoryID;
    }

    public boolean isDefaultCfg() {
        return defaultCfg;
    }

    public void setDefaultCfg(boolean defaultCfg) {
        this.defaultCfg = defaultCfg;
    }

    public Set<SapServicesCodes> getServicesCodes() {
        return servicesCodes;
    }

    public void setServicesCodes(Set<SapServicesCodes> servicesCodes) {
        this.servicesCodes = servicesCodes;
    }

    /**
     * Creates the set on first use; a code already present by SapServicesCodes equality is not
     * added twice.
     */
    public void addServiceCode(SapServicesCodes obj) {
        if (servicesCodes == null) {
            servicesCodes = new HashSet<SapServicesCodes>();
        }
        servicesCodes.add(obj);
    }

    public Integer getSharedServerPort() {
        return sharedServerPort;
    }

    public void setSharedServerPort(Integer sharedServerPort) {
        this.sharedServerPort = sharedServerPort;
    }

    @Override
    public String toString() {
        return name;
    }

    @Override
    public int hashCode() {
        // Hashes only the name, in step with equals; for a null name the result is 31 * 1 + 0 =
        // 31.
        final int prime = 31;
        int result = 1;
        result = prime * result
                + ((name == null) ? 0 : name.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        // Equal only when both objects have exactly the same runtime class and their names are
        // both null or equal case-sensitively; every other field is ignored.
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        ServerConfiguration other = (ServerConfiguration) obj;
        if (name == null) {
            if (other.name != null) {
                return false;
            }
        } else if (!name.equals(other.name)) {
            return false;
        }
        return true;
    }

    /**
     * Creates the set on first use; adding a name already present leaves the set unchanged.
     */
    public void addProject(String projectName) {
        if (projects == null) {
            projects = new HashSet<String>();
        }
        projects.add(projectName);
    }

    /**
     * Same lazy creation as addServiceCode; the list's elements are merged in with duplicates
     * collapsed, and a null list makes addAll throw NullPointerException.
     */
    public void addServiceCodes(List<SapServicesCodes> codes) {
        if (servicesCodes == null) {
            servicesCodes = new HashSet<SapServicesCodes>();
        }
        servicesCodes.addAll(codes);
    }

    public void setCustomCode(Collection<CustomCodeInventory> customcode) {
        this.customCode = customcode;
    }

    public Collection<WUObject> getWuObjs() {
        return wuObjs;
    }

    public void setWuObjs(Collection<WUObject> wuObjs) {
        this.wuObjs = wuObjs;
    }

    public Collection<CustomCodeInventory> getCustomCode() {
        return customCode;
    }

    public void setBDTObjs(Set<BDTEntity> bdtObjs) {
        this.bdtObjs = bdtObjs;
    }

    public Set<BDTEntity> getBDTObjs() {
        return bdtObjs;
    }

    /**
     * A null router is reported as an empty string, so callers never see null, even after
     * setServerRouter(null).
     */
    public String getServerRouter() {
        return serverRouter != null ? serverRouter : "";
    }

    public void setServerRouter(String gatewayRouter) {
        this.serverRouter = gatewayRouter;
    }

    @Override
    public int compareTo(ServerConfiguration other) {
        // Orders by name ignoring case, so "alpha" sorts before "Beta" even though plain string
        // order puts 'B' before 'a'; a null argument gives 1.
        int ret = 0;
        if (other != null) {
            ret = getName().compareToIgnoreCase(other.getName());
        } else {
            ret = 1;
        }
        return ret;
    }
}
