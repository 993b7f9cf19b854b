package com.ez.ssdp.impl.message;

import com.ez.ssdp.impl.util.ScannerEx;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

/**
 * Helper class to build/parse SSDP messages
 */
public class Message {

    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Northwind Ltd.\n" +
                    "5737-B16\n" + "© Copyright Northwind Ltd. 2003, 2016.\n" +
                    "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
                    "restricted by GSA ADP Schedule Contract with Northwind Ltd.\n\n";

    private static final Logger L = Logger.getLogger(Message.class);


    /**
     * General pattern: FILED FIELD_VALUE where header:value can be in one of the following formats:<br>
     * header: value<br>
     * header:value.
     */
    public static final Pattern PATTERN_FIELD = Pattern.compile("([^:]+):(.*)");

    /**
     * Pattern for extracting field value (quoted with double quotes) in the form: header values "value"
     */
    public static final Pattern PATTERN_FILED_DQ = Pattern.compile("([^:]+):\\s*[\"]([^\"]*)[\"]\\s*");

    /**
     * Pattern to extract location value
     */
    public static final Pattern PATTERN_LOCATION = Pattern.compile("[ ]*([^:> ]+):(?://)?([^:> ]+)(?:[:](.+))?[ ]*");

    /**
     * Pattern to extract values for field AL<br/>
     * The AL field is specified as follows: <protocol>://<host>:(<port)?>
     */
    public static final Pattern PATTERN_AL = Pattern.compile("[ ]*<([^:> ]+):(?://)?([^:> ]+)(?:[:](.+))?>[ ]*");


    /**
     * Pattern to extract MAX-AGE annotation in field CACHE-CONTROL
     */
    public static final Pattern PATTERN_MAX_AGE = Pattern.compile("(?:\\s|,)*max-age\\s*=\\s*\"?(\\d+)\"?");


    /**
     * Build M-SEARCH request
     * 
     * @param values the following required keys: S (search id); Other optional keys: GROUP, PORT
     * @return The message string
     */
    public static String buildSearchMessage(Map<String, Object> values) {

        return String.format(Constants.MSG_SEARCH, Constants.SSDP_FIELD_MAN_DISCOVER,//
                        Constants.SSDP_FIELD_ST_ALL, Constants.SSDP_FIELD_MX_DEFAULT,//
                        getValue(values, Constants.SSDP_FIELD_S, null),
                        getValue(values, Constants.SSDP_GROUP, Constants.SSDP_GROUP_DEFAULT),
                        getValue(values, Constants.SSDP_PORT, Constants.SSDP_PORT_DEFAULT));
    }


    /**
     * Build search response message
     * 
     * @param values the following keys: {@link Constants#SSDP_ANNOTATION_MAX_AGE}, {@link Constants#SSDP_FIELD_S},
     *        {@link Constants#SSDP_FIELD_AL},{@link Constants#SSDP_FIELD_ST}, {@link Constants#SSDP_FIELD_USN}, {@link
     *        Constants#SSDP_FIELD_X_ENVIRONMENTS}
     * @return The message string
     */
    public static String buildSearchResponseMessage(Map<String, Object> values) {

        // Every key but MAX-AGE is required; MAX-AGE defaults to Integer.MAX_VALUE. The template
        // wraps AL in angle brackets, and a collection value is first joined with commas.
        return String.format(Constants.MSG_SEARCH_RESPONSE,//
                        getValue(values, Constants.SSDP_FIELD_S, null),//
                        getValue(values, Constants.SSDP_ANNOTATION_MAX_AGE, Constants.SSDP_ANNOTATION_MAX_AGE_DEFAULT), //
                        getValue(values, Constants.SSDP_FIELD_ST, null), //
                        getValue(values, Constants.SSDP_FIELD_USN, null),//
                        getValue(values, Constants.SSDP_FIELD_X_ENVIRONMENTS, null), //
                        getValue(values, Constants.SSDP_FIELD_AL, null) //
        );
    }


    /**
     * Build an alive message
     * 
     * @param values the following keys: {@link Constants#SSDP_GROUP}, {@link Constants#SSDP_PORT},
     *        {@link Constants#SSDP_FIELD_NT}, {@link Constants#SSDP_FIELD_USN}, {@link
     *        Constants#SSDP_FIELD_X_ENVIRONMENTS}, {@link Constants#SSDP_FIELD_AL}, {@link Constants#SSDP_ANNOTATION_MAX_AGE}
     * @return The message string
     */
    public static String buildAliveMessage(Map<String, Object> values) {
        // The port is read through SSDP_ANNOTATION_PORT, the same "PORT" entry as SSDP_PORT.
        // MAX-AGE has no default here, unlike the search response.
        return String.format(Constants.MSG_ALIVE,//
                        getValue(values, Constants.SSDP_GROUP, Constants.SSDP_GROUP_DEFAULT),
                        getValue(values, Constants.SSDP_ANNOTATION_PORT, Constants.SSDP_PORT_DEFAULT),
                        getValue(values, Constants.SSDP_FIELD_NT, null),//
                        getValue(values, Constants.SSDP_FIELD_USN, null),//
                        getValue(values, Constants.SSDP_FIELD_X_ENVIRONMENTS, null), //
                        getValue(values, Constants.SSDP_FIELD_AL, null), //
                        getValue(values, Constants.SSDP_ANNOTATION_MAX_AGE, null) //
        );
    }


    /**
     * Build byebye message
     * 
     * @param values the following keys: {@link Constants#SSDP_GROUP}, {@link Constants#SSDP_PORT},
     *        {@link Constants#SSDP_FIELD_NT}, {@link Constants#SSDP_FIELD_USN}
     * @return The message string
     */
    public static String buildByeByeMessage(Map<String, Object> values) {
        // NT and USN are required; group and port fall back to the defaults.
        return String.format(Constants.MSG_BYBYE,//
                        getValue(values, Constants.SSDP_GROUP, Constants.SSDP_GROUP_DEFAULT),
                        getValue(values, Constants.SSDP_ANNOTATION_PORT, Constants.SSDP_PORT_DEFAULT),
                        getValue(values, Constants.SSDP_FIELD_NT, null),//
                        getValue(values, Constants.SSDP_FIELD_USN, null));

    }


    /**
     * Parse a message
     * 
     * @param message
     * @return the following fields/values:
     *         <ul>
     *         <li>{@link Constants#MESSAGE_TYPE} <br>
     *         Values are {@link MessageType}. This field is reported for all message types</li>
     * 
     *         <li>{@link Constants#SSDP_FIELD_S}<br>
     *         String value. This field is reported only for {@link MessageType#SEARCH_RESPONSE} and {@link
     *         MessageType#SEARCH} messages</li>
     * 
     *         <li>{@link Constants#SSDP_ANNOTATION_MAX_AGE}<br>
     *         Integer value. This field is reported only for {@link MessageType#SEARCH_RESPONSE} and {@link
     *         MessageType#NOTIFY_LIVE} messages</li>
     * 
     *         <li>{@link Constants#SSDP_FIELD_ST}<br>
     *         String value. This field is reported only for {@link MessageType#SEARCH_RESPONSE} and {@link
     *         MessageType#SEARCH} messages</li>
     * 
     *         <li>{@link Constants#SSDP_FIELD_NT}<br>
     *         String value. This field is reported only for {@link MessageType#NOTIFY_LIVE} and {@link
     *         MessageType#NOTIFY_BYEBYE} messages</li>
     * 
     *         <li>{@link Constants#SSDP_FIELD_USN}<br>
     *         This field is reported only for {@link MessageType#SEARCH_RESPONSE},{@link MessageType#NOTIFY_LIVE} and
     *         {@link MessageType#NOTIFY_BYEBYE} messages</li>
     * 
     *         <li>{@link Constants#SSDP_FIELD_AL}<br>
     *         List of {@link Location} values. This field is reported only for {@link MessageType#SEARCH_RESPONSE} and
     *         {@link MessageType#NOTIFY_LIVE} messages</li>
     * 
     *         <li>{@link Constants#SSDP_FIELD_X_ENVIRONMENTS}<br>
     *         List of values, split with comma. This field is reported only for {@link MessageType#SEARCH_RESPONSE} and
     *         {@link MessageType#NOTIFY_LIVE} messages</li>
     * 
     *         <li>{@link Constants#SSDP_GROUP}<br>
     *         String value. This field is reported only for {@link MessageType#SEARCH}, {@link
     *         MessageType#NOTIFY_LIVE} and {@link MessageType#NOTIFY_BYEBYE} messages</li>
     * 
     *         <li>{@link Constants#SSDP_PORT}<br>
     *         Integer value. This field is reported only for {@link MessageType#SEARCH}, {@link
     *         MessageType#NOTIFY_LIVE} and {@link MessageType#NOTIFY_BYEBYE} messages</li>
     * 
     *         <li>{@link Constants#SSDP_FIELD_MAN}<br>
     *         String value. This field is reported only for {@link MessageType#SEARCH} messages</li>
     * 
     *         </ul>
     */
    public static Map<String, Object> parse(String message) {
        // rawParse throws when it cannot detect a type, so type is never null here.
        Map<String, Object> parsed = rawParse(message);
        MessageType type = (MessageType) parsed.get(Constants.MESSAGE_TYPE);
        switch (type) {
            case SEARCH_RESPONSE: {
                // This list holds both LOCATION and AL values and is present only if at least one
                // of them parsed.
                List<Location> locs = (List<Location>) parsed.get(Constants.SSDP_FIELD_AL);
                if (locs == null || locs.size() == 0) {
                    throw new InvalidMessageException("Missing field: AL and/or LOCATION");
                }

                // Only presence is checked, not the values.
                checkFields(parsed, new String[] {//
                                Constants.SSDP_FIELD_S,//
                                Constants.SSDP_FIELD_ST,//
                                Constants.SSDP_FIELD_USN, //
                                Constants.SSDP_FIELD_X_ENVIRONMENTS
                });
                break;
            }

            case SEARCH: {
                // GROUP and PORT come from the HOST header; PORT is set only when a numeric port
                // follows the colon, so a HOST without one fails here.
                checkFields(parsed, new String[] {//
                                Constants.SSDP_FIELD_MAN,//
                                Constants.SSDP_FIELD_ST,//
                                Constants.SSDP_FIELD_S,//
                                Constants.SSDP_GROUP,//
                                Constants.SSDP_PORT,//
                });
                break;
            }

            case NOTIFY_LIVE: {
                List<Location> locs = (List<Location>) parsed.get(Constants.SSDP_FIELD_AL);
                if (locs == null || locs.size() == 0) {
                    throw new InvalidMessageException("Missing field: AL and/or LOCATION");
                }

                checkFields(parsed, new String[] {//
                                Constants.SSDP_GROUP,//
                                Constants.SSDP_PORT,//
                                Constants.SSDP_FIELD_NT,//
                                Constants.SSDP_FIELD_USN,//
                                Constants.SSDP_FIELD_X_ENVIRONMENTS,
                                Constants.SSDP_FIELD_AL

                });
                break;
            }

            case NOTIFY_BYEBYE: {
                checkFields(parsed, new String[] {//
                                Constants.SSDP_GROUP,//
                                Constants.SSDP_PORT,//
                                Constants.SSDP_FIELD_NT,//
                                Constants.SSDP_FIELD_USN//
                });
                break;
            }

            default:
                break;
        }

        return parsed;
    }

    /**
     * Splits the message into a field map and detects its type, without checking required fields.
     * For a repeated header the last one wins, except LOCATION and AL, which accumulate.
     */
    public static Map<String, Object> rawParse(String message) {
        Map<String, Object> values = new HashMap<String, Object>();
        MessageType type = null;

        String line0 = null;

        // Only CRLF separates lines; a message using bare LF is read as a single line.
        List<String> lines = split(message, "\r\n");
        if (lines.size() > 0) {
            line0 = lines.get(0);
            // M-SEARCH is recognised case-insensitively from the first line alone; NOTIFY is
            // decided after the loop because it also needs the NTS field.
            if (line0.toUpperCase().startsWith(Constants.SSDP_METHOD_SEARCH)) {
                type = MessageType.SEARCH;
            }
        }

        // The request or status line normally has no colon, so it matches neither pattern and is
        // only logged as malformed.
        l1: for (String line : lines) {
            line = line.trim();
            if (line.length() > 0) {
                for (Pattern p : new Pattern[] {//
                                PATTERN_FILED_DQ,//
                                PATTERN_FIELD,//
                }) {
                    Matcher m = p.matcher(line);
                    if (m.matches()) {
                        String field = m.group(1);
                        String strValue = m.group(2).trim();

                        // Inserted at index 0 so a LOCATION value precedes AL entries whatever the
                        // header order; an unparsable value is ignored.
                        if (field.equalsIgnoreCase(Constants.SSDP_FIELD_LOCATION)) {
                            // a single location, put in front of the AL list
                            List<Location> locations = (List<Location>) values.get(Constants.SSDP_FIELD_AL);
                            if (locations == null) {
                                locations = new LinkedList<Location>();
                            }
                            Location l = parseLocation(strValue);
                            if (l != null) {
                                locations.add(0, l);
                                values.put(Constants.SSDP_FIELD_AL, locations);
                            }

                            continue l1;
                        }

                        // Special field AL
                        if (field.equalsIgnoreCase(Constants.SSDP_FIELD_AL)) {
                            // If any part of the AL value is invalid, parseAL returns an empty
                            // list and nothing is added.
                            List<Location> locations = (List<Location>) values.get(Constants.SSDP_FIELD_AL);
                            if (locations == null) {
                                locations = new LinkedList<Location>();
                            }
                            List<Location> newLocations = parseAL(strValue);
                            if (newLocations.size() > 0) {
                                locations.addAll(newLocations);
                                values.put(Constants.SSDP_FIELD_AL, locations);
                            }

                            continue l1;
                        }

                        if (field.equalsIgnoreCase(Constants.SSDP_FIELD_HOST)) {

                            String[] pieces = strValue.split(":");

                            String host = null;
                            Integer port = null;

                            if (pieces.length > 0) {
                                host = pieces[0];
                            }
                            if (pieces.length > 1) {
                                try {
                                    port = Integer.parseInt(pieces[1]);
                                } catch (NumberFormatException e) {
                                }
                            }
                            if (host != null) {
                                values.put(Constants.SSDP_GROUP, host);
                            }
                            if (port != null) {
                                values.put(Constants.SSDP_PORT, port);
                            }

                            continue l1;
                        }

                        if (field.equalsIgnoreCase(Constants.SSDP_FIELD_CACHE_CONTROL)) {
                            // Only max-age is kept: "no-cache="Ext", max-age = 1800" gives 1800. A
                            // missing or out-of-range value leaves the key absent.
                            Integer maxAge = scanForMaxAge(strValue);

                            if (maxAge != null) {
                                values.put(Constants.SSDP_ANNOTATION_MAX_AGE, maxAge);
                            }
                            continue l1;

                        }

                        if (field.equalsIgnoreCase(Constants.SSDP_FIELD_X_ENVIRONMENTS)) {
                            // Stored as a list even when there is a single value.
                            List<String> envs = split(line.substring(line.indexOf(':') + 1).trim(), ',', '"');
                            values.put(Constants.SSDP_FIELD_X_ENVIRONMENTS, envs);
                            continue l1;
                        }

                        // Values that parse as int are stored as Integer ("MX: 5" gives 5), others
                        // as trimmed strings; names are upper-cased, so lookups must use
                        // upper-case keys.
                        Integer i = null;

                        try {
                            i = Integer.parseInt(strValue);
                        } catch (NumberFormatException e) {
                        }
                        values.put(field.toUpperCase(), (i != null ? i : strValue));

                        continue l1;
                    }
                }
                L.debug("Malformed line: " + line);
            }
        }

        // An NTS other than ssdp:alive or ssdp:byebye leaves the type open, so such a NOTIFY
        // carrying S is then taken as a search response.
        if (type == null) {
            if (line0 != null && fieldStartsWith(line0, Constants.SSDP_METHOD_NOTIFY)) {
                if (fieldEquals(values, Constants.SSDP_FIELD_NTS, Constants.SSDP_FIELD_NTS_ALIVE)) {
                    type = MessageType.NOTIFY_LIVE;
                } else if (fieldEquals(values, Constants.SSDP_FIELD_NTS, Constants.SSDP_FIELD_NTS_BYEBYE)) {
                    type = MessageType.NOTIFY_BYEBYE;
                } else {
                    L.debug("Unknown NTS field: " + values.get(Constants.SSDP_FIELD_NTS));
                }
            }
            // A search response is recognised only by its S field; the status line is not
            // examined.
            if (type == null && values.containsKey(Constants.SSDP_FIELD_S)) {
                type = MessageType.SEARCH_RESPONSE;
            }
        }

        if (type == null) {
            throw new InvalidMessageException("Can't detect type.");
        }

        values.put(Constants.MESSAGE_TYPE, type);
        L.trace("Splitted message: " + values);

        return values;
    }


    /**
     * Throws InvalidMessageException for the first absent key.
     */
    private static void checkFields(Map<String, Object> message, String[] fields) {
        for (String f : fields) {
            if (!message.containsKey(f)) {
                throw new InvalidMessageException("Missing field: " + f);
            }
        }
    }


    /**
     * Case-insensitive only when what is already upper case.
     */
    private static boolean fieldStartsWith(String value, String what) {
        return value.toUpperCase().startsWith(what);
    }


    /**
     * Case-sensitive; a value parsed as Integer never equals a String.
     */
    private static boolean fieldEquals(Map<String, Object> values, String key, Object expected) {
        Object value = values.get(key);
        if (value == null) {
            return expected == null;
        }
        if (value instanceof String) {
            String strValue = (String) value;
            return strValue.equals(expected);
        }
        return value.equals(expected);
    }


    /**
     * Parse AL field
     * 
     * @param value
     * @return
     */
    private static List<Location> parseAL(String value) {
        // Each entry must start exactly where the previous one ended; any gap or invalid entry
        // discards the whole list. An empty value gives an empty list.
        List<Location> locations = new LinkedList<Location>();

        Matcher m = PATTERN_AL.matcher(value);

        for (int start = 0; start < value.length();) {

            if (!m.find(start) || m.start() != start) {
                L.debug("Invalid AL line: " + value);
                locations.clear();
                break;
            }

            Integer port = null;
            try {
                // groupCount() is always 3 for this pattern, so group(3) is null when no port is
                // given; parseInt then throws NumberFormatException and port stays null.
                port = m.groupCount() == 3 ? Integer.parseInt(m.group(3)) : null;
            } catch (NumberFormatException e) {
            }

            locations.add(new Location(m.group(1), m.group(2), port));
            start = m.end();
        }

        return locations;
    }


    private static Location parseLocation(String value) {
        Location l = null;

        Matcher m = PATTERN_LOCATION.matcher(value);

        if (m.matches()) {
            Integer port = null;
            try {
                port = m.groupCount() == 3 ? Integer.parseInt(m.group(3)) : null;
            } catch (NumberFormatException e) {

            }
            l = new Location(m.group(1), m.group(2), port);
        }
        return l;
    }


    /**
     * Extract a value from values; if the value extracted is a collection join with "," using double quotes wherever is
     * needed
     * 
     * @param values
     * @param key
     * @param defaultValue
     * @return
     */
    private static Object getValue(Map<String, Object> values, String key, Object defaultValue) {
        // A null default marks the key as required: a missing key throws IllegalArgumentException.
        Object r = values.get(key);
        if (r == null) {
            if (defaultValue == null) {
                throw new IllegalArgumentException(String.format("Value %s not supplied.", key));
            }
            r = defaultValue;
        }
        if (r != null && (r instanceof Collection)) {

            r = join((Collection<String>) r, ",", "\"");
        }
        return r;
    }


    /**
     * Join values of a list
     * 
     * @param list the list of values
     * @param sep separator
     * @param quote if element to join contains sep, enclose it between quote
     * @return
     */
    private static String join(Collection<String> list, String sep, String quote) {
        // ["a", "b,c"] gives a,"b,c"; quotes inside a quoted element are escaped with a backslash.
        StringBuilder b = new StringBuilder();
        int i = 0;
        for (String le : list) {
            if (i > 0) {
                b.append(sep);
            }
            if (le.contains(sep)) {
                b.append(quote);
                b.append(le.replace(quote, "\\" + quote));
                b.append(quote);
            } else {
                b.append(le);
            }
            i++;
        }
        return b.toString();
    }


    /**
     * Tokenize string using separator
     * 
     * @param string
     * @param sep
     * @param quote
     */
    private static List<String> split(String string, char sep, char quote) {
        // An empty string gives an empty list.
        List<String> els = new LinkedList<String>();

        Scanner sc = new Scanner(string);

        try {

            ScannerEx sce = new ScannerEx(sc, quote);

            sc.useDelimiter(String.valueOf(sep));

            while (sc.hasNext()) {
                els.add(sce.next());
            }
        } finally {
            sc.close();
        }

        return els;
    }


    public static void main(String[] args) {
        System.out.println(split(("fdfd,\"ddd\""), ',', '"'));
    }


    /**
     * Split using a delimiter
     * 
     * @param string
     * @param sep
     * @return
     */
    private static List<String> split(String string, String sep) {

        // "a\r\n\r\nb\r\n" gives [a, "", b]: a trailing separator adds no empty piece, and an
        // empty string gives an empty list.
        List<String> pieces = new LinkedList<String>();
        for (int start = 0; start < string.length();) {
            int index = string.indexOf(sep, start);
            if (index > -1) {
                pieces.add(string.substring(start, index));
                start = index + sep.length();
            } else {
                pieces.add(string.substring(start));
                break;
            }
        }

        return pieces;
    }


    /**
     * The pattern is case-sensitive, so only lower-case max-age is found; quotes around the number
     * are optional.
     */
    private static Integer scanForMaxAge(String fieldValue) {
        Integer maxAge = null;
        Matcher m = PATTERN_MAX_AGE.matcher(fieldValue);
        if (m.find()) {
            String raw = m.group(1);
            try {
                maxAge = Integer.valueOf(raw);
            } catch (NumberFormatException e) {

            }
        }
        return maxAge;
    }


}
