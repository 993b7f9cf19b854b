/*
 * Forms the root XML element of a service mapping. It holds a required context, a required request
 * message, zero or more response messages and a required spec version attribute. JAXB reads and
 * writes these straight through the fields in propOrder sequence. The empty type name leaves the
 * type anonymous beneath its root element.
 */
package com.ibm.zosconnect.api.mapping.service;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"mappingContext", "requestMessage", "responseMessages"})
@XmlRootElement(name = "ZosConnectServiceMapping", namespace = "http://www.ibm.com/zosConnect/2.0/zosConnectServiceMapping")
public class ZosConnectServiceMapping extends MappingComponentType {

     @XmlElement(required = true)
     protected MappingContextType mappingContext;

     @XmlElement(required = true)
     protected RequestMessageType requestMessage;

     // Unlike the single request, this holds zero or more responses. It has no setter and is
     // created by its getter.
     protected List<ResponseMessageType> responseMessages;

     // Written as an attribute rather than an element, and kept as raw text that nothing here
     // parses or checks.
     @XmlAttribute(name = "mappingSpecVersion", required = true)
     protected String mappingSpecVersion;

    public MappingContextType getMappingContext() {
        return mappingContext;
    }

    public void setMappingContext(MappingContextType mappingContext) {
        this.mappingContext = mappingContext;
    }

    public RequestMessageType getRequestMessage() {
        return requestMessage;
    }

    public void setRequestMessage(RequestMessageType requestMessage) {
        this.requestMessage = requestMessage;
    }

    // Creates the list when it is null, so responses are added directly to the returned field.
    public List<ResponseMessageType> getResponseMessages() {
        if (responseMessages == null) {
            responseMessages = new ArrayList<ResponseMessageType>();
        }
        return responseMessages;
    }
    
    public String getMappingSpecVersion() {
        return mappingSpecVersion;
    }

    public void setMappingSpecVersion(String mappingSpecVersion) {
        this.mappingSpecVersion = mappingSpecVersion;
    }


}
