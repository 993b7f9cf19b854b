package com.ez.json.tools.binding;

import org.json.JSONWriter;

/**
 * Turns maps, collections, arrays, strings, numbers and beans into JSON text (org.json).
 */
public class JsonGenerator
{
    public static String toJsonString(Object value)
        throws Exception
    {
        return JSONWriter.valueToString(value);
    }
}
