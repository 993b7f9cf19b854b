package com.ibm.zosconnect.api;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlMixed;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "content"
})
@XmlRootElement(name = "zosConnectApi", namespace = "http://www.ibm.com/zosConnect/2.0/zosConnectApi")
public class ZosConnectApi {

    // This is mixed content. In document order the list holds String pieces of text, including
    // whitespace between elements, and JAXBElement<ApiSpecType> wrappers for apiSpec elements.
    // Both are Serializable, hence the element type. Readers must test each entry before casting.
    @XmlElementRef(name = "apiSpec", namespace = "http://www.ibm.com/zosConnect/2.0/zosConnectApi", type = JAXBElement.class)
    @XmlMixed
    protected List<Serializable> content;
    // The type name is empty because the zosConnectApi root element defines its type inline. id
    // and packageSpecVersion are required only in the schema sense and can be null after
    // unmarshalling.
    @XmlAttribute(name = "id", required = true)
    protected String id;
    @XmlAttribute(name = "packageSpecVersion", required = true)
    protected String packageSpecVersion;

    /**
     * Gets the value of the content property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the content property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getContent().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link JAXBElement }{@code <}{@link ApiSpecType }{@code >}
     * {@link String }
     * 
     * 
     */
    public List<Serializable> getContent() {
        if (content == null) {
            content = new ArrayList<Serializable>();
        }
        return this.content;
    }

    /**
     * Gets the value of the id property.
     * 
     */
    public String getId() {
        return id;
    }

    /**
     * Sets the value of the id property.
     * 
     * @param id
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * Gets the value of the packageSpecVersion property.
     * 
     */
    public String getPackageSpecVersion() {
        return packageSpecVersion;
    }

    /**
     * Sets the value of the packageSpecVersion property.
     * 
     * @param packageSpecVersion
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setPackageSpecVersion(String packageSpecVersion) {
        this.packageSpecVersion = packageSpecVersion;
    }

}
