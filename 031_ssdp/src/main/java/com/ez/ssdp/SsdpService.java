/*
 * Runs one SSDP participant over UDP multicast. It can announce its own service, send periodic
 * M-SEARCH queries, answer matching searches, and keep a table of remote services learned from
 * search responses and alive/byebye notifications. Incoming text arrives through the callback
 * registered in setNetworkCallback and is parsed by Message.parse. process then dispatches it by
 * message type to handlers that check group, port and other headers before updateServiceInfo or a
 * removal changes the services map. One java.util.Timer drives three self-rescheduling tasks:
 * re-announcement, re-search and the stale-entry sweep. Listeners are told of ADDED, UPDATED,
 * REMOVED and EXPIRED changes, and setNetworkCallback must be called before start.
 */
package com.ez.ssdp;

import com.ez.ssdp.impl.message.InvalidMessageException;
import com.ez.ssdp.impl.message.Location;
import com.ez.ssdp.impl.message.Message;
import com.ez.ssdp.impl.message.MessageType;

import java.net.InetSocketAddress;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.apache.commons.configuration.Configuration;
import org.apache.log4j.Logger;

public class SsdpService
{            
    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5737-B16"
        + "\n© Copyright Example Vendor Corp. 2003, 2016.\nUS Government " +
        "Users Restricted Rights - Use, duplication or disclosure\n" +
        "restricted by GSA ADP Schedule Contract with Example Vendor Corp.\n\n";
    
    private static Logger L = Logger.getLogger(SsdpService.class);
    
    /** ip/host to use for groups; default localhost */
    public static final String SSDP_SERVICE_HOST = "ssdp.server.host";
    public static final String SSDP_SERVICE_HOST_DEFAULT = "localhost";
    
    /** should we disable loopback interface */
    public static final String SSDP_SERVICE_DISABLE_LOOPBACK = "ssdp.server.disable_loopback";
    public static final boolean SSDP_SERVICE_DISABLE_LOOPBACK_DEFAULT = true;
    
    /** should we enable the service to broadcast himself or not */
    public static final String ENABLE_ANNOUNCE_SELF = "ssdp.announce_self";
    public static final boolean ENABLE_ANNOUNCE_SELF_DEFAULT = true;
    
    /** should we enable the service to perform broadcast searches */
    public static final String ENABLE_SEARCH = "ssdp.enable_search";
    public static final boolean ENABLE_SEARCH_DEFAULT = true;
    
    /** broadcast group to use; default "239.255.255.250" */
    public static final String UDP_GROUP = "ssdp.group";
    public static final String UDP_GROUP_DEFAULT = "239.255.255.250";
    
    /** port; default 1900 */
    public static final String SSDP_PORT = "ssdp.port";
    public static final int SSDP_PORT_DEFAULT = 1900;
    
    /** specifies how often should we do the search (in sec) */
    public static final String SSDP_SEARCH_INTERVAL = "ssdp.search_period";
    public static final int SSDP_SEARCH_INTERVAL_DEFAULT = 60;
    
    /** specifies how often should we send notification */
    public static final String SSDP_NOTIFY_INTERVAL = "ssdp.notify_interval";
    public static final int SSDP_NOTIFY_INTERVAL_DEFAULT = 60;
    
    /** how often should ssdp monitor for stalled services (in sec) */
    public static final String SSDP_STALLED_CHECK_INTERVAL = "ssdp.stalled_check_interval";
    public static final int SSDP_STALLED_CHECK_INTERVAL_DEFAULT = 60;
    
    /**
     * Group and port are read once here, and reset with a new Configuration does not change them.
     * Incoming messages are still matched against these values, while outgoing messages read GROUP
     * and PORT from the current conf.
     */
    private final String group;
    private final int port;
    
    /**
     * Can only be set while in Created state, and start refuses to run while it is null.
     */
    private NetworkCallback network = null; 
    /**
     * Replaced on every start and reset. Scheduled tasks compare their captured Timer against this
     * field to decide whether to reschedule, so replacing or nulling it ends the old task chains.
     */
    private Timer timer;
    /**
     * Own service description. When it is null (the conf-only constructor), the service never
     * announces itself and ignores incoming searches, acting only as a discoverer.
     */
    private SsdpServiceInfo serviceInfo;
    /**
     * Id of the most recent M-SEARCH; null until the first search is sent.
     */
    private String lastId;
    private HashSet<SsdpListener> listeners;
    // key - service name(USN); value - service info
    private Map<String, ServiceInfo> services;
    private Configuration conf;
    /**
     * Created covers both a fresh instance and one that has been stopped; start and
     * setNetworkCallback are allowed only in this state.
     */
    private enum State 
    {
        Created,
        Started
    }
    private State state = State.Created;

    /**
     * Delegates to the conf constructor first, so a null conf is reported before a null
     * serviceInfo.
     */
    public SsdpService(SsdpServiceInfo serviceInfo, Configuration conf)
    {
        this(conf);
        if (serviceInfo == null)
            throw new IllegalArgumentException("serviceInfo");
        this.serviceInfo = serviceInfo;
    }
    
    public SsdpService(Configuration conf)
    {
        if (conf == null)
            throw new IllegalArgumentException("conf");
        this.conf = conf;
        group = conf.getString(UDP_GROUP, UDP_GROUP_DEFAULT);
        port = conf.getInt(SSDP_PORT, SSDP_PORT_DEFAULT);
        listeners = new HashSet<SsdpListener>();
        services = new HashMap<String, SsdpService.ServiceInfo>();
    }
    
    public synchronized void setNetworkCallback(NetworkCallback network)
    {
        if (state != State.Created)
            throw new IllegalStateException();
        this.network = network;
        // The anonymous callback forwards every incoming datagram to receive, which processes it
        // under this instance's lock.
        this.network.setMessageCallback(new MessageCallback()
        {
            @Override
            public void receive(String message, InetSocketAddress remoteAddress)
            {
                SsdpService.this.receive(message, remoteAddress);
            }
        });
    }

    public synchronized void addListener(SsdpListener l)
    {
        listeners.add(l);
    }

    public synchronized void removeListener(SsdpListener l)
    {
        listeners.remove(l);
    }
    
    /**
     * Sends the first alive announcement and the first search immediately, then schedules their
     * repeats. The stale sweep is scheduled even when both announcing and searching are disabled.
     */
    public synchronized void start()
    {
        if (state != State.Created)
            throw new IllegalStateException("Service started.");
        if (network == null)
            throw new IllegalStateException("Network not set or setNetworkCallback() not called.");
        timer = new Timer();
        try
        {
            if (serviceInfo != null && conf.getBoolean(ENABLE_ANNOUNCE_SELF, ENABLE_ANNOUNCE_SELF_DEFAULT))
            {
                L.info("Self announcement enabled.");
                announceAlive();
                scheduleAnnounce();
            }
            
            if (conf.getBoolean(ENABLE_SEARCH, ENABLE_SEARCH_DEFAULT))
            {
                L.info("Search enabled.");
                searchServices();
                scheduleSearch();
            }
            scheduleStalledWatcher();
            state = State.Started;
        }
        finally
        {
            // If start does not complete, no timer thread is left running.
            if (state != State.Started)
            {
                timer.cancel();
                timer = null;
            }
        }
    }
    
    /**
     * The timer is cancelled before byebye goes out, so no further alive announcements are
     * scheduled. A failed byebye is only logged. The finally block still clears the known services
     * and returns to Created, so start may be called again.
     */
    public synchronized void stop()
    {
        if (state == State.Started)
        {
            try
            {
                timer.cancel();
                if (serviceInfo != null && conf.getBoolean(ENABLE_ANNOUNCE_SELF, ENABLE_ANNOUNCE_SELF_DEFAULT))
                {
                    try
                    {
                        announceByebye();
                    }
                    catch (Exception ex)
                    {
                        L.error("Can't say byebye.", ex);
                    }
                }
            }
            finally
            {
                timer = null;
                services.clear();
                state = State.Created;
            }
        }
    }

    /**
     * Not synchronized itself; the two-argument overload takes the lock. Passing null keeps the
     * current service info and configuration object.
     */
    public void reset()
    {
        reset(null, conf);
    }
    
    /**
     * Does nothing unless started. Otherwise it acts like a stop and start without leaving Started
     * state: the old timer is cancelled and known services are dropped without notifying
     * listeners. Announce, search and the sweep then restart on a new timer, and null arguments
     * keep the current values.
     */
    public synchronized void reset(SsdpServiceInfo si, Configuration conf)
    {
        if (state == State.Started)
        {
            timer.cancel();
            services.clear();

            if (si != null)
                this.serviceInfo = si;
            if (conf != null)
                this.conf = conf;
            
            timer = new Timer();
            if (serviceInfo != null && this.conf.getBoolean(ENABLE_ANNOUNCE_SELF, ENABLE_ANNOUNCE_SELF_DEFAULT))
            {                
                announceAlive();
                scheduleAnnounce();
            }

            if (this.conf.getBoolean(ENABLE_SEARCH, ENABLE_SEARCH_DEFAULT))
            {                
                searchServices();
                scheduleSearch();
            }
            scheduleStalledWatcher();
        }
    }
    
    /**
     * Returns a fresh snapshot set, so later changes to the services map do not show in it.
     */
    public synchronized Set<SsdpServiceInfo> getSsdpServices()
    {
        HashSet<SsdpServiceInfo> r = new HashSet<SsdpServiceInfo>();
        for (ServiceInfo si : services.values())
        {
            r.add(si.ssdpi);
        }
        return r;
    }

    private void receive(String message, InetSocketAddress remoteAddress)
    {
        process(message, remoteAddress);
    }
    
    /**
     * Parse failures are only traced and leave parsed null, so the datagram is dropped. Runs under
     * the instance lock, so the handlers it calls never overlap with each other or with the stale
     * sweep.
     */
    private synchronized void process(String message, InetSocketAddress remoteAddress)
    {
        Map<String, Object> parsed = null;
        if (L.isTraceEnabled())
            L.trace("Message content: " + message);
        
        try
        {
            parsed = Message.parse(message);
        }
        catch (InvalidMessageException ex)
        {
            if (L.isTraceEnabled())
                L.trace("Invalid message: " + ex.getMessage());
        }
        catch (Exception ex)
        {
            if (L.isTraceEnabled())
                L.debug("Can't parse message.", ex);
        }
        
        if (parsed != null)
        {
            if (L.isDebugEnabled())
                L.debug("Message arrived from " + remoteAddress + " :" + getMessageHeader(message, null));
            
            // Searches get a reply sent to the sender's address; the other three message types
            // update the services table.
            switch ((MessageType)parsed.get("MSG_TYPE"))
            {
                case SEARCH:
                    onSearch(parsed, remoteAddress);
                    break;
                case SEARCH_RESPONSE:
                    onSearchResponse(parsed);
                    break;
                case NOTIFY_LIVE:
                    onAliveMessage(parsed);
                    break;
                case NOTIFY_BYEBYE:
                    onByeByeMessage(parsed);
                    break;
                default:
                    L.debug("Unknown message type: " + parsed.get("MSG_TYPE"));
            }
        }
    }
    
    private synchronized void processStalled()
    {
        // Iterates over a copy of the keys so entries can be removed from services inside the loop
        // without a ConcurrentModificationException.
        Set<String> keys = new HashSet<String>(services.keySet());
        long now = System.currentTimeMillis();
        for (String k : keys)
        {
            ServiceInfo si = services.get(k);
            
            // Max age is in seconds. Example: with max age 120 and a last alive 130000 ms ago,
            // 130000 > 120000, so the entry expires. An entry stored with Integer.MAX_VALUE needs
            // about 2.1e12 ms, which the long multiplication holds without overflow.
            if (now - si.lastAlive > si.ssdpi.getMaxAge() * 1000L)
            {
                L.info("Service stalled, will be removed: " + si.ssdpi);
                services.remove(k);
                notifyListeners(Notification.EXPIRED, si.ssdpi, null);
            }
        }
    }
    
    /**
     * Copies the listener set under the lock so listeners may add or remove listeners during a
     * callback. An exception from one listener is logged, and the remaining listeners are still
     * called. Callers may already hold the lock, which Java monitors allow re-entering.
     */
    private void notifyListeners(Notification n, SsdpServiceInfo si, SsdpServiceInfo newSi)
    {
        Set<SsdpListener> all;
        synchronized (this)
        {
            all = (Set<SsdpListener>)listeners.clone();
        }
        
        for (SsdpListener l : all)
        {
            try
            {
                n.process(l, si, newSi);
            }
            catch (Exception ex)
            {
                L.error("Failed listener " + l, ex);
            }
        }
    }
    
    /**
     * The delay is 80% of the own max age: 1800 s gives 1440000 ms, so a fresh alive goes out
     * before peers expire the entry.
     */
    private void scheduleAnnounce()
    {
        // The task keeps this instance so that, after running, it can tell whether stop or reset
        // has replaced the timer. Scheduling on a cancelled Timer would throw
        // IllegalStateException.
        final Timer t = timer;
        timer.schedule(new TimerTask()
        {
            @Override
            public void run()
            {
                try
                {
                    announceAlive();
                }
                finally
                {
                    // Holding the lock makes the timer comparison and the next schedule call
                    // atomic with respect to stop and reset.
                    synchronized (SsdpService.this)
                    {
                        if (timer == t)
                            scheduleAnnounce();
                    }
                }
            }
        }, (long)(serviceInfo.getMaxAge() * 1000L * 0.8));
    }
    
    private void scheduleStalledWatcher()
    {
        final Timer t = timer;
        // The interval setting is in seconds; the default 60 gives a 60000 ms delay between
        // sweeps.
        long checkDelay = 1000 * conf.getInteger(SSDP_STALLED_CHECK_INTERVAL, SSDP_STALLED_CHECK_INTERVAL_DEFAULT);
        timer.schedule(new TimerTask()
        {
            @Override
            public void run()
            {
                try
                {
                    processStalled();
                }
                finally
                {
                    synchronized (SsdpService.this)
                    {
                        if (timer == t)
                            scheduleStalledWatcher();
                    }
                }
            }
        }, checkDelay);
    }
        
    private void scheduleSearch()
    {
        final Timer t = timer;
		// Seconds are converted to milliseconds, as for the sweep. Each search replaces lastId, so
		// responses to the previous search are dropped from then on.
		long searchDelay = 1000 * conf.getInteger(SSDP_SEARCH_INTERVAL, SSDP_SEARCH_INTERVAL_DEFAULT);
        timer.schedule(new TimerTask()
        {
            @Override
            public void run()
            {
                try
                {
                    searchServices();
                }
                finally
                {
                    synchronized (SsdpService.this)
                    {
                        if (timer == t)
                            scheduleSearch();
                    }
                }
            }
        }, searchDelay);
    }
    
    /**
     * Builds the NOTIFY alive message with type, name, location URL, max age and environments,
     * then multicasts it. GROUP and PORT come from the current conf rather than from the final
     * fields.
     */
    private void announceAlive() 
    {
        Map<String, Object> values = new HashMap<String, Object>();
        values.put("GROUP", conf.getString(UDP_GROUP, UDP_GROUP_DEFAULT));
        values.put("PORT", conf.getInteger(SSDP_PORT, SSDP_PORT_DEFAULT));
        values.put("NT", serviceInfo.getServiceType());
        values.put("USN", serviceInfo.getServiceName());
        values.put("AL", serviceInfo.getLocation().toUrl());
        values.put("MAX-AGE", serviceInfo.getMaxAge());
        values.put("X-ENVIRONMENTS", serviceInfo.getEnvironments());
        
        String message = Message.buildAliveMessage(values);
        
        L.debug("Announce message NOTIFY ALIVE");
        network.broadcast(message);
    }
    
    /**
     * The byebye carries only group, port, type and name, which is enough for receivers to find
     * the entry by USN.
     */
    private void announceByebye()
    {
        Map<String, Object> values = new HashMap<String, Object>();
        values.put("GROUP", conf.getString(UDP_GROUP, UDP_GROUP_DEFAULT));
        values.put("PORT", conf.getInteger(SSDP_PORT, SSDP_PORT_DEFAULT));
        values.put("NT", serviceInfo.getServiceType());
        values.put("USN", serviceInfo.getServiceName());
        
        String message = Message.buildByeByeMessage(values);
        
        L.debug("Announce message NOTIFY BYE BYE");
        network.broadcast(message);
    }
    
    private synchronized void searchServices() 
    {
        // A fresh random id is made for each search; onSearchResponse accepts only responses that
        // echo this exact id in S.
        lastId = UUID.randomUUID().toString();

        Map<String, Object> values = new HashMap<String, Object>();
        values.put("GROUP", conf.getString(UDP_GROUP, UDP_GROUP_DEFAULT));
        values.put("PORT", conf.getInteger(SSDP_PORT, SSDP_PORT_DEFAULT));
        values.put("S", lastId);
        String message = Message.buildSearchMessage(values);

        L.debug("Broadcast message M-SEARCH");
        network.broadcast(message);
    }
    
    
    /**
     * Replies only when every check passes: own info is set, S is present, ST equals the own type
     * exactly or is ssdp:all, group and port match the construction values, and MAN is
     * ssdp:discover. The reply goes by unicast to the searcher's address and echoes S.
     */
    private void onSearch(Map<String, Object> messageValues, InetSocketAddress addr) 
    {
        if (serviceInfo == null)
        {
            if (L.isTraceEnabled())
                L.trace("No self service info, discard SEARCH message.");
            return;
        }
        
        String sid = (String)messageValues.get("S");
        if (sid == null)
        {
            if (L.isTraceEnabled())
                L.trace("No sid.");
            return;
        }
        
        String serviceType = (String)messageValues.get("ST");
        if (!serviceInfo.getServiceType().equals(serviceType) && !"ssdp:all".equals(serviceType))
        {
            if (L.isTraceEnabled())
                L.trace("Unknown service type: " + serviceType);
            return;
        }
               
        String group = (String)messageValues.get("GROUP");
        if (!this.group.equals(group))
        {
            if (L.isTraceEnabled())
                L.trace("Unknown group: " + group);
            return;
        }
        
        Integer port = (Integer)messageValues.get("PORT");
        // Boxing this.port makes the comparison by value; a missing PORT header is rejected before
        // it.
        if (port == null || !port.equals(this.port))
        {
            if (L.isTraceEnabled())
                L.trace("Unknown port: " + port);
            return;
        }
        
        String man = (String)messageValues.get("MAN");
        if (!"ssdp:discover".equals(man))
        {
            if (L.isTraceEnabled())
                L.trace("Unknown MAN field: " + man);
            return;
        }
        
        L.debug("Send M-SEARCH REPONSE");
        // Copied to a final local for the anonymous HashMap subclass below, which fills itself in
        // its instance initializer.
        final SsdpServiceInfo si = serviceInfo;
        network.send(
                Message.buildSearchResponseMessage(new HashMap<String, Object>() 
                {{
                    put("S", sid);
                    put("MAX-AGE", si.getMaxAge());
                    put("ST", si.getServiceType());
                    put("USN", si.getServiceName());
                    put("X-ENVIRONMENTS", si.getEnvironments());
                    put("AL", si.getLocation().toUrl());
                }}),
                addr);
    }
    
    /**
     * Responses that arrive before the first search, or that answer an older search, are
     * discarded.
     */
    private synchronized void onSearchResponse(Map<String, Object> message) 
    {
        if (lastId == null)
        {
            if (L.isTraceEnabled())
                L.trace("Not waiting for response, discard message.");
            return;
        }
        
        String sid = (String)message.get("S");
        if (sid == null || !sid.equals(lastId))
        {
            if (L.isTraceEnabled())
                L.trace("Sid doesn't match, discard: " + sid);
            return;
        }
        
        // Search responses carry the service type in ST, where alive notifications use NT.
        updateServiceInfo(message, "ST");
    }
      
    /**
     * Runs under the lock taken by process. Besides the group and port checks, NTS must be exactly
     * ssdp:alive.
     */
    private void onAliveMessage(Map<String, Object> messageValues)
    {
        String group = (String)messageValues.get("GROUP");
        if (!this.group.equals(group))
        {
            if (L.isTraceEnabled())
                L.trace("Unknown group: " + group);
            return;
        }
        
        Integer port = (Integer)messageValues.get("PORT");
        if (port == null || !port.equals(this.port))
        {
            if (L.isTraceEnabled())
                L.trace("Unknown port: " + port);
            return;
        }
        
        String nts = (String)messageValues.get("NTS");
        if (!"ssdp:alive".equals(nts))
        {
            if (L.isTraceEnabled())
                L.trace("Unknown notification: " + nts);
            return;
        }
        
        updateServiceInfo(messageValues, "NT");
    }
    
    /**
     * After the group and port checks, the entry is removed by USN alone. An unknown name is only
     * logged, and listeners hear REMOVED only for an entry that existed.
     */
    private void onByeByeMessage(Map<String, Object> messageValues)
    {
        String group = (String)messageValues.get("GROUP");
        if (!this.group.equals(group))
        {
            if (L.isTraceEnabled())
                L.trace("Unknown group: " + group);
            return;
        }
        
        Integer port = (Integer)messageValues.get("PORT");
        if (port == null || !port.equals(this.port))
        {
            if (L.isTraceEnabled())
                L.trace("Unknown port: " + port);
            return;
        }
        
        String serviceName = (String)messageValues.get("USN");
        ServiceInfo si = services.remove(serviceName);
        if (si != null)
        {
            notifyListeners(Notification.REMOVED,  si.ssdpi, null);
        }
        else
        {
            L.debug("Unknown service: " + serviceName);
        }
    }
    
    /**
     * USN, the type field, environments and a non-empty AL list are required. A missing MAX-AGE
     * becomes Integer.MAX_VALUE, so the sweep practically never expires that entry. When several
     * locations are given, only the first is kept.
     */
    private void updateServiceInfo(Map<String, Object> message, String serviceTypeField) 
    {
        String serviceName = (String)message.get("USN");
        String serviceType = (String)message.get(serviceTypeField);
        Integer maxAge = (Integer)message.get("MAX-AGE");
        Collection<String> environments = (Collection<String>)message.get("X-ENVIRONMENTS");
        List<Location> locs = (List<Location>)message.get("AL");

        Location loc = null;
        
        if (serviceName == null || serviceType == null || environments == null
                || locs == null || locs.isEmpty())
        {
            if (L.isTraceEnabled())
                L.trace("Incomplete service description, discard message.");
            return;
        }
        
        if (maxAge == null)
            maxAge = Integer.MAX_VALUE;
        
        if (locs.size() > 1)
            L.warn(String.format("Service %s has multiple locations, keeping first only: %s", 
                    serviceName, locs));
        
        loc = locs.get(0);

        ServiceInfo si = services.get(serviceName);
        // A known service always gets its alive time refreshed. Listeners hear UPDATED only when
        // the rebuilt info differs under SsdpServiceInfo.equals, which ignores case in the type. A
        // new max age triggers it; a type differing only in letter case does not.
        if (si != null)
        {            
            // Environments are copied into a new HashSet, so the stored info does not share the
            // parsed message's collection.
            SsdpServiceInfo ssdp = new SsdpServiceInfo(
                    serviceType, 
                    serviceName, 
                    new ServiceLocation(loc.getProtocol(), loc.getHost(), loc.getPort()),
                    new HashSet<String>(environments), maxAge);
            
            // update live time
            si.lastAlive = System.currentTimeMillis();
            if (!ssdp.equals(si.ssdpi))
            {
                SsdpServiceInfo oldssdp = si.ssdpi;
                si.ssdpi = ssdp;
                notifyListeners(Notification.UPDATED, oldssdp, ssdp);
            }            
        }
        else
        {
            SsdpServiceInfo ssdp = new SsdpServiceInfo(
                    serviceType, 
                    serviceName, 
                    new ServiceLocation(loc.getProtocol(), loc.getHost(), loc.getPort()),
                    new HashSet<String>(environments), maxAge);

            // A new entry starts its alive clock now, in the ServiceInfo constructor.
            si = new ServiceInfo(ssdp);
            services.put(serviceName, si);
            
            notifyListeners(Notification.ADDED, ssdp, null);
        }
    }
    
    /**
     * Makes a short log preview: with a null length, the first 32 characters are kept and CR/LF
     * become visible escapes. Example: a 100-character message gives 32 escaped characters plus
     * the truncated marker, while a 10-character one is kept whole.
     */
    private String getMessageHeader(String msg, Integer msgLen)
    {
        int origLen = msg.length();
        
        int len = msgLen != null? msgLen : 32;
        if (msg.length() < len)
            len = msg.length();
        msg = msg.substring(0, len);
        msg = msg.replace("\r\n", "\\r\\n");
        msg = msg.replace("\n", "\\n");
        msg = msg.replace("\r", "\\r");
        if (msg.length() < origLen)
            msg += "... [truncated]";
            
        return msg;
    }
    
    /**
     * Maps each change kind to the matching SsdpListener method; newSi is used only by UPDATED and
     * is null for the others.
     */
    private interface Notification
    {
        public static final Notification ADDED = new Notification()
        {
            public void process(SsdpListener l, SsdpServiceInfo si, SsdpServiceInfo s)
            {
                l.serviceOnline(si);
            }
        };
        public static final Notification REMOVED = new Notification()
        {
            public void process(SsdpListener l, SsdpServiceInfo si, SsdpServiceInfo s)
            {
                l.serviceOffline(si);
            }
        };
        public static final Notification EXPIRED = new Notification()
        {
            public void process(SsdpListener l, SsdpServiceInfo si, SsdpServiceInfo s)
            {
                l.serviceExpired(si);
            }
        };
        public static final Notification UPDATED = new Notification()
        {
            public void process(SsdpListener l, SsdpServiceInfo si, SsdpServiceInfo newSi)
            {
                l.serviceUpdated(si, newSi);
            }
        };
        
        void process(SsdpListener l, SsdpServiceInfo si, SsdpServiceInfo newSi);
    }
    
    /**
     * Map value pairing a remote service's latest description with the epoch-millisecond time it
     * was last heard from; the stale sweep compares this time against the description's max age.
     */
    private static class ServiceInfo
    {
        long lastAlive;
        SsdpServiceInfo ssdpi;

        public ServiceInfo(SsdpServiceInfo ssdpi)
        {
            this.ssdpi = ssdpi;
            this.lastAlive = System.currentTimeMillis();
        }       
    }
}
