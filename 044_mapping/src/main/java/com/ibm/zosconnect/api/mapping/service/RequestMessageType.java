package com.ibm.zosconnect.api.mapping.service;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 *
 * Mapping component for the request message
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name= "RequestMessageType")
public class RequestMessageType extends MappingMessageType {

}
