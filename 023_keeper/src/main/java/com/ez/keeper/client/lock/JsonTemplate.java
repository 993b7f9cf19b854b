/*
 * Builds a JSON payload holding a format version, the given session id, the current local date and
 * time, and optionally a copy of the caller's debug entries, then serializes it through
 * JsonGenerator. The shared static formatters are locked around each use. A serialization failure
 * is logged and yields a null result.
 */
package com.ez.keeper.client.lock;

import com.ez.json.tools.binding.JsonGenerator;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JsonTemplate
{
    public static final String COPYRIGHT =
        "\n\nLicensed Materials - Property of Sample Works\n5737-B16\n"
        + "\u00a9 Copyright Sample Works 2003, 2016.\n"
        + "US Government Users Restricted Rights - Use, duplication or disclosure\n"
        + "restricted by GSA ADP Schedule Contract with Sample Works.\n\n";

    private static final Logger L = LoggerFactory.getLogger(JsonTemplate.class);

    public static final String NODE_CHARSET = "utf8";
    /**
     * Shared by every caller. SimpleDateFormat is not thread-safe, so each use below holds this
     * object's lock.
     */
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("dd/MM/yyyy");
    public static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("hh:mm:ss");

    public static String getEphemaralPayload(final String sessionId, final Map<String, String> debugInfo) 
    {
        String json = null;

        // One timestamp feeds both the date and the time fields, so the two cannot come from
        // different clock reads.
        final Date date = Calendar.getInstance().getTime();

        // The anonymous HashMap subclasses fill themselves in instance initializers, capturing
        // sessionId and debugInfo from the enclosing method.
        final Map<String, Object> data = new HashMap<String, Object>()
        {
            {
                put("formatVersion", "1.0");
                put("sessionId", sessionId);

                put("created", new HashMap<String, Object>()
                {
                    {
                        synchronized (DATE_FORMAT)
                        {
                            put("date", DATE_FORMAT.format(date));
                        }
                        synchronized (TIME_FORMAT)
                        {
                            put("time", TIME_FORMAT.format(date));
                        }
                    }
                });
            }
        };

        // A null debugInfo leaves out the whole ext entry. An empty map still adds ext, with an
        // empty debug_info map inside it.
        if (debugInfo != null)
        {
            data.put("ext", new HashMap<String, Object>()
            {
                {
                    put("debug_info", new HashMap<String, Object>()
                    {
                        {
                            // Entries are copied at build time, so later changes to the caller's
                            // map do not reach this payload.
                            putAll(debugInfo);
                        }
                    });
                }
            });
        }

        try
        {
            json = JsonGenerator.toJsonString(data);
        }
        catch (Exception ex)
        {
            // Any failure here is only logged, so json stays null and is returned as null.
            L.error("", ex);
        }

        return json;
    }
}
