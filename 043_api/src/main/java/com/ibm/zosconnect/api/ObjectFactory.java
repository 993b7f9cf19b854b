/*
 * Creates the JAXBElement wrapper that lets an ApiSpecType be written as the apiSpec element in
 * the zosConnectApi namespace; a JAXBContext finds this declaration through the XmlRegistry class.
 */
package com.ibm.zosconnect.api;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * Declares the apiSpec element that {@link ZosConnectApi} refers to in its mixed content.
 */
@XmlRegistry
public class ObjectFactory {

    private final static QName _ApiSpec_QNAME = new QName("http://www.ibm.com/zosConnect/2.0/zosConnectApi", "apiSpec");

    public ObjectFactory() {
    }

    @XmlElementDecl(namespace = "http://www.ibm.com/zosConnect/2.0/zosConnectApi", name = "apiSpec")
    public JAXBElement<ApiSpecType> createApiSpec(ApiSpecType value) {
        // The null scope makes apiSpec a global element rather than one local to a type.
        return new JAXBElement<ApiSpecType>(_ApiSpec_QNAME, ApiSpecType.class, null, value);
    }

}
