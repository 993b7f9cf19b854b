package com.ibm.zosconnect.api.mapping.service;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * Common base type of the service mapping, its messages and model references.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "MappingComponentType")
@XmlSeeAlso({
    ZosConnectServiceMapping.class,
    MappingMessageType.class,
    MappingModelType.class
})
public class MappingComponentType {

}
