package com.ez.ssdp.impl.message;

/**
 * Keys of the maps that Message builds from and parses into, SSDP header names, and message
 * templates; each template's placeholders are filled by position, so argument order in Message
 * must follow them.
 */
public class Constants {

    // The target multicast group
    public static final String SSDP_GROUP = "GROUP";

    // Default SSDP mulicast group
    public static final String SSDP_GROUP_DEFAULT = "239.255.255.250";

    // SSDP multicast port, default
    public static final String SSDP_PORT = "PORT";

    // Default SSDP port
    public static final int SSDP_PORT_DEFAULT = 1900;

    // Message type - one of SEARCH, SEARCH_RESPONSE, NOTIFY_LIVE, NOTIFY_BYEBYE
    public static final String MESSAGE_TYPE = "MSG_TYPE";

    // Method for SSDP search
    public static final String SSDP_METHOD_SEARCH = "M-SEARCH";

    // Method for SSDP notify
    public static final String SSDP_METHOD_NOTIFY = "NOTIFY";

    // Search target field
    public static final String SSDP_FIELD_ST = "ST";

    // Search target - all
    public static final String SSDP_FIELD_ST_ALL = "ssdp:all";

    // Field MX (wait during for responses)
    public static final String SSDP_FIELD_MX = "MX";

    // Default value for MX field
    public static final int SSDP_FIELD_MX_DEFAULT = 5;

    // Search response field
    public static final String SSDP_FIELD_S = "S";

    // Search request field for discover
    public static final String SSDP_FIELD_MAN = "MAN";

    // Field for MAN field for discover
    public static final String SSDP_FIELD_MAN_DISCOVER = "ssdp:discover";

    // Field for al (available locations)
    public static final String SSDP_FIELD_AL = "AL";

    // Notify type field
    public static final String SSDP_FIELD_NT = "NT";

    // Notify status field
    public static final String SSDP_FIELD_NTS = "NTS";

    // Notification type - alive
    public static final String SSDP_FIELD_NTS_ALIVE = "ssdp:alive";

    // Notification type - bye bye
    public static final String SSDP_FIELD_NTS_BYEBYE = "ssdp:byebye";

    /**
     * Only its max-age is kept, stored under SSDP_ANNOTATION_MAX_AGE rather than under this name.
     */
    public static final String SSDP_FIELD_CACHE_CONTROL = "CACHE-CONTROL";

    /**
     * Parsed into one Location and put first in the list stored under SSDP_FIELD_AL.
     */
    public static final String SSDP_FIELD_LOCATION = "LOCATION";

    public static final String SSDP_FIELD_USN = "USN";

    /**
     * Parsed into a list of strings; when building, a collection value is joined with commas.
     */
    public static final String SSDP_FIELD_X_ENVIRONMENTS = "X-ENVIRONMENTS";

    /**
     * Parsed as host:port into the SSDP_GROUP and SSDP_PORT entries.
     */
    public static final String SSDP_FIELD_HOST = "HOST";

    // Annotation in Cache-Control field for max age
    public static final String SSDP_ANNOTATION_MAX_AGE = "MAX-AGE";

    // Default value for MAX-AGE
    public static final int SSDP_ANNOTATION_MAX_AGE_DEFAULT = Integer.MAX_VALUE;


    /**
     * Same strings as SSDP_GROUP and SSDP_PORT, so both constants name the same map entry.
     */
    public static final String SSDP_ANNOTATION_GROUP = "GROUP";
    public static final String SSDP_ANNOTATION_PORT = "PORT";


    /**
     * Message format for search
     */
    public static final String MSG_SEARCH = "M-SEARCH * HTTP/1.1\r\n" + "MAN: \"%s\"\r\n" + "ST: \"%s\"\r\n"
                    + "MX: %d\r\n" + "S: \"%s\"\r\n" + // search id
                    "Host: %s:%d\r\n" + "\r\n";

    /**
     * Message format for search response
     */
    public static final String MSG_SEARCH_RESPONSE = "HTTP/1.1 200 OK\r\n" + "S: %s\r\n" + // search id
                    "Ext:\r\n" + "Cache-Control: no-cache=\"Ext\", max-age = %d\r\n" + "ST: %s\r\n" + "USN: \"%s\"\r\n"
                    + "X-Environments: %s\r\n" + "AL: <%s>\r\n" + "\r\n";

    /**
     * Message format for notify
     */
    public static final String MSG_ALIVE = "NOTIFY * HTTP/1.1\r\n" + "Host: %s:%d\r\n" + "NT: \"%s\"\r\n"
                    + "NTS: \"ssdp:alive\"\r\n" + "USN: \"%s\"\r\n" + "X-Environments: %s\r\n" + "AL: <%s>\r\n"
                    + "Cache-Control: max-age = %d\r\n";

    // Message format for notify
    public static final String MSG_BYBYE = "NOTIFY * HTTP/1.1\r\n" + "Host: %s:%d\r\n" + "NT: \"%s\"\r\n"
                    + "NTS: \"ssdp:byebye\"\r\n" + "USN: \"%s\"\r\n";

}
