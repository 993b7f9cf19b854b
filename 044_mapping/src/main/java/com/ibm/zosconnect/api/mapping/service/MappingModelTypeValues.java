/*
 * Names the schema languages a mapping model can use; without @XmlEnumValue, each constant's exact
 * name is its XML text.
 */
package com.ibm.zosconnect.api.mapping.service;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * Model types
 */
@XmlType(name = "MappingModelTypeValues")
@XmlEnum
public enum MappingModelTypeValues {

    MSL,
    JSON_SCHEMA,
    XML_SCHEMA,
    OTHER;

    public String value() {
        return name();
    }

    /**
     * Unknown names make valueOf throw.
     */
    public static MappingModelTypeValues fromValue(String v) {
        return valueOf(v);
    }

}
