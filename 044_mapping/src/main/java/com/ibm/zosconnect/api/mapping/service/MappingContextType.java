package com.ibm.zosconnect.api.mapping.service;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Type of the mappingContext element of a service mapping.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "MappingContextType")
public class MappingContextType {

}
