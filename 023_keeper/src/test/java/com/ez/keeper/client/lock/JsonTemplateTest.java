/*
 * Checks the JSON written for ephemeral nodes: a fixed format version, the given session id, a
 * creation date and time in two-digit day, month, four-digit year and hour, minute, second form,
 * and the extra map under ext.debug_info, which is left out entirely when the map is null.
 */
package com.ez.keeper.client.lock;

import static org.junit.Assert.*;

import java.util.Collections;

import org.json.JSONObject;
import org.junit.Test;

public class JsonTemplateTest
{
    @Test
    public void ephemeralPayload()
    {
        JSONObject o = new JSONObject(JsonTemplate.getEphemaralPayload("0x1f", Collections.singletonMap("host", "h1")));
        assertEquals("1.0", o.getString("formatVersion"));
        assertEquals("0x1f", o.getString("sessionId"));
        assertTrue(o.getJSONObject("created").getString("date").matches("\\d\\d/\\d\\d/\\d{4}"));
        assertTrue(o.getJSONObject("created").getString("time").matches("\\d\\d:\\d\\d:\\d\\d"));
        assertEquals("h1", o.getJSONObject("ext").getJSONObject("debug_info").getString("host"));

        assertFalse(new JSONObject(JsonTemplate.getEphemaralPayload("0x1f", null)).has("ext"));
    }
}
