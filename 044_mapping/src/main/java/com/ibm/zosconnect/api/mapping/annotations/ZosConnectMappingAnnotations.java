/*
 * Enumerates the annotation names a mapping can carry, binding each constant to its camel-case XML
 * text through JAXB instead of to the constant name.
 */
package com.ibm.zosconnect.api.mapping.annotations;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "ZosConnectMappingAnnotations", namespace = "http://www.ibm.com/zosConnect/2.0/ZosConnectMappingAnnotations.xsd")
@XmlEnum
public enum ZosConnectMappingAnnotations {

    @XmlEnumValue("xsdBuiltInOrDerivedSimpleType")
    XSD_BUILT_IN_OR_DERIVED_SIMPLE_TYPE("xsdBuiltInOrDerivedSimpleType"),
    @XmlEnumValue("httpIn")
    HTTP_IN("httpIn"),
    @XmlEnumValue("omitFromInterface")
    OMIT_FROM_INTERFACE("omitFromInterface"),
    @XmlEnumValue("required")
    REQUIRED("required");
    private final String value;

    ZosConnectMappingAnnotations(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Scans every constant and compares the stored text exactly and case-sensitively; any other
     * input, null included, ends in an IllegalArgumentException whose message is that input.
     */
    public static ZosConnectMappingAnnotations fromValue(String v) {
        for (ZosConnectMappingAnnotations c: ZosConnectMappingAnnotations.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
