package com.ibm.zosconnect.api;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for apiDocType: the kind of document an apiDoc element holds.
 * 
 */
@XmlType(name = "apiDocType")
@XmlEnum
public enum ApiDocType {

    SWAGGER;

}
