/*
 * Lists the JSON Schema primitive type names, each bound by JAXB to its lowercase XML text.
 */
package com.ibm.zosconnect.api.mapping.jsd;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "JsonSchemaPrimitiveType", namespace = "http://www.ibm.com/zosConnect/2.0/ZosConnectJsonSchema")
@XmlEnum
public enum JsonSchemaPrimitiveType {

    @XmlEnumValue("integer")
    INTEGER("integer"),
    @XmlEnumValue("string")
    STRING("string"),
    @XmlEnumValue("boolean")
    BOOLEAN("boolean"),
    @XmlEnumValue("number")
    NUMBER("number");
    private final String value;

    JsonSchemaPrimitiveType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Matches exact, case-sensitive text, so "Integer" or null finds no constant and raises
     * IllegalArgumentException.
     */
    public static JsonSchemaPrimitiveType fromValue(String v) {
        for (JsonSchemaPrimitiveType c: JsonSchemaPrimitiveType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
