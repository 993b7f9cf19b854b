/*
 * Round-trips field maps through Message's build methods and Message.parse. Each build method
 * turns a map keyed by header-like names into message text. parse returns the detected MessageType
 * under "MSG_TYPE" plus typed values: numbers as Integer, environments as a list and AL as
 * Location objects. The tests also check the exact InvalidMessageException texts for missing
 * fields or an undetected type, and that the search builder rejects an empty map.
 */
package com.ez.ssdp.impl.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class MessageTest {

    private static Map<String, Object> alive() {
        Map<String, Object> v = new HashMap<String, Object>();
        v.put("GROUP", "239.255.255.250");
        // Port 1901 differs from the 1900 a search defaults to, so the assertion shows that the
        // value is carried through.
        v.put("PORT", 1901);
        v.put("NT", "ez:analysis");
        v.put("USN", "server1");
        v.put("AL", "http://127.0.0.1:8080");
        v.put("MAX-AGE", 60);
        v.put("X-ENVIRONMENTS", Arrays.asList("prod", "test"));
        return v;
    }

    @Test
    public void builtMessagesParseBack() {
        Map<String, Object> p = Message.parse(Message.buildAliveMessage(alive()));
        assertEquals(MessageType.NOTIFY_LIVE, p.get("MSG_TYPE"));
        assertEquals("239.255.255.250", p.get("GROUP"));
        assertEquals(1901, p.get("PORT"));
        assertEquals("ez:analysis", p.get("NT"));
        assertEquals("server1", p.get("USN"));
        assertEquals(60, p.get("MAX-AGE"));
        assertEquals(Arrays.asList("prod", "test"), p.get("X-ENVIRONMENTS"));
        Location l = ((List<Location>) p.get("AL")).get(0);
        assertEquals("http|127.0.0.1|8080", l.getProtocol() + "|" + l.getHost() + "|" + l.getPort());

        Map<String, Object> s = new HashMap<String, Object>();
        s.put("S", "id1");
        // A search built from only "S" gets MAN ssdp:discover, ST ssdp:all and port 1900 filled
        // in.
        p = Message.parse(Message.buildSearchMessage(s));
        assertEquals(MessageType.SEARCH, p.get("MSG_TYPE"));
        assertEquals("ssdp:discover", p.get("MAN"));
        assertEquals("ssdp:all", p.get("ST"));
        assertEquals(1900, p.get("PORT"));

        Map<String, Object> r = alive();
        r.put("S", "id1");
        r.put("ST", "ez:analysis");
        p = Message.parse(Message.buildSearchResponseMessage(r));
        assertEquals(MessageType.SEARCH_RESPONSE, p.get("MSG_TYPE"));
        assertEquals("id1", p.get("S"));
        assertEquals("server1", p.get("USN"));

        p = Message.parse(Message.buildByeByeMessage(alive()));
        assertEquals(MessageType.NOTIFY_BYEBYE, p.get("MSG_TYPE"));
        assertEquals("server1", p.get("USN"));
    }

    @Test
    public void environmentsWithCommasParseBack() {
        Map<String, Object> v = alive();
        // Environment values that contain commas or quotes must come back as the same list. For
        // example, ["prod", "eu,us"] must return as two entries, not three.
        for (List<String> envs : Arrays.asList(Arrays.asList("eu,us"), Arrays.asList("prod", "eu,us"),
                Arrays.asList("prod", "\"eu\",us"))) {
            v.put("X-ENVIRONMENTS", envs);
            assertEquals(envs, Message.parse(Message.buildAliveMessage(v)).get("X-ENVIRONMENTS"));
        }
    }

    @Test
    public void missingFieldsAreRejected() {
        String msg = Message.buildAliveMessage(alive());
        // Dropping one whole header line leaves the message otherwise intact, so the error names
        // just that field.
        assertInvalid(msg.replaceAll("USN: [^\r]*\r\n", ""), "Missing field: USN");
        assertInvalid(msg.replaceAll("AL: [^\r]*\r\n", ""), "Missing field: AL and/or LOCATION");
        // A bare 200 status line followed only by USN is not recognised as any message type.
        assertInvalid("HTTP/1.1 200 OK\r\nUSN: x\r\n", "Can't detect type.");
        try {
            Message.buildSearchMessage(new HashMap<String, Object>());
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    /**
     * If parse accepts the input, the test fails with the expected text as its message. Otherwise
     * the exception's message must match that text exactly.
     */
    private static void assertInvalid(String msg, String error) {
        try {
            Message.parse(msg);
            fail(error);
        } catch (InvalidMessageException e) {
            assertEquals(error, e.getMessage());
        }
    }
}
