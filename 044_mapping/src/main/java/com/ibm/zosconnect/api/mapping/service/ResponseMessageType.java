/*
 * Binds the service-mapping type ResponseMessageType, adding no fields to what MappingMessageType
 * declares.
 */
package com.ibm.zosconnect.api.mapping.service;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name= "ResponseMessageType")
public class ResponseMessageType extends MappingMessageType {
}
