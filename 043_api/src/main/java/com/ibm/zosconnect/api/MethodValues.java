package com.ibm.zosconnect.api;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for methodValues: the HTTP methods an API path can offer.
 * 
 */
@XmlType(name = "methodValues")
@XmlEnum
public enum MethodValues {

    GET,
    PUT,
    POST,
    DELETE;

}
