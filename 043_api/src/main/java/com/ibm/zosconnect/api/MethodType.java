package com.ibm.zosconnect.api;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for methodType complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "methodType")
public class MethodType {

    /**
     * All content of this type is carried in attributes. Their names are fixed in the annotations,
     * so fields can be renamed without changing the XML. required = true is not checked during
     * plain unmarshalling, so type and zosConnectServiceRef can still be null unless the
     * unmarshaller validates against a schema.
     */
    @XmlAttribute(name = "type", required = true)
    protected MethodValues type;
    @XmlAttribute(name = "zosConnectServiceRef", required = true)
    protected String zosConnectServiceRef;
    /**
     * Optional attributes stay null when absent, and setting one to null leaves it out of the
     * marshalled output.
     */
    @XmlAttribute(name = "httpXformFile")
    protected String httpXformFile;
    @XmlAttribute(name = "operationId")
    protected String operationId;
    @XmlAttribute(name = "summary")
    protected String summary;
    @XmlAttribute(name = "description")
    protected String description;

    /**
     * Gets the value of the type property.
     * 
     * @return
     *     possible object is
     *     {@link MethodValues }
     *     
     */
    public MethodValues getType() {
        return type;
    }

    /**
     * Sets the value of the type property.
     * 
     * @param type
     *     allowed object is
     *     {@link MethodValues }
     *     
     */
    public void setType(MethodValues type) {
        this.type = type;
    }

    /**
     * Gets the value of the zosConnectServiceRef property.
     * 
     */
    public String getZosConnectServiceRef() {
        return zosConnectServiceRef;
    }

    /**
     * Sets the value of the zosConnectServiceRef property.
     * 
     * @param zosConnectServiceRef
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setZosConnectServiceRef(String zosConnectServiceRef) {
        this.zosConnectServiceRef = zosConnectServiceRef;
    }

    /**
     * Gets the value of the httpXformFile property.
     * 
     */
    public String getHttpXformFile() {
        return httpXformFile;
    }

    /**
     * Sets the value of the httpXformFile property.
     * 
     * @param httpXformFile
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setHttpXformFile(String httpXformFile) {
        this.httpXformFile = httpXformFile;
    }

    /**
     * Gets the value of the operationId property.
     * 
     */
    public String getOperationId() {
        return operationId;
    }

    /**
     * Sets the value of the operationId property.
     * 
     * @param operationId
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setOperationId(String operationId) {
        this.operationId = operationId;
    }

    /**
     * Gets the value of the summary property.
     * 
     */
    public String getSummary() {
        return summary;
    }

    /**
     * Sets the value of the summary property.
     * 
     * @param summary
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSummary(String summary) {
        this.summary = summary;
    }

    /**
     * Gets the value of the description property.
     * 
     */
    public String getDescription() {
        return description;
    }

    /**
     * Sets the value of the description property.
     * 
     * @param description
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDescription(String description) {
        this.description = description;
    }

}
