package com.ibm.zosconnect.api;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * <p>Java class for apiSpecType complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "apiSpecType", propOrder = {
    "path",
    "apiDoc"
})
public class ApiSpecType {

    // Elements are unmarshalled straight into these fields, so a list stays null until its getter
    // creates it. The element name comes from the field name, so renaming path or apiDoc changes
    // the XML. Such a rename must also be made in propOrder, which lists field names and puts path
    // elements before apiDoc elements on output.
    @XmlElement(required = true)
    protected List<PathType> path;
    protected List<ApiSpecType.ApiDoc> apiDoc;
    // Attribute names are given explicitly, so these fields can be renamed without changing the
    // XML. An absent attribute leaves its field null.
    @XmlAttribute(name = "title")
    protected String title;
    // required only marks the attribute in a schema produced from this class. Plain unmarshalling
    // does not enforce it, so basePath can still be null.
    @XmlAttribute(name = "basePath", required = true)
    protected String basePath;
    @XmlAttribute(name = "description")
    protected String description;
    @XmlAttribute(name = "version")
    protected String version;

    /**
     * Gets the value of the path property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the path property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getPath().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link PathType }
     * 
     * @return the value of the path property.
     */
    public List<PathType> getPath() {
        // Because of this lazy creation the getter never returns null. An empty list and a null
        // field both marshal to no path elements.
        if (path == null) {
            path = new ArrayList<PathType>();
        }
        return path;
    }
    
    /**
     * Gets the value of the apiDoc property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the apiDoc property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getApiDoc().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link ApiSpecType.ApiDoc }
     * 
     * @return the value of the apiDoc property.
     */
    public List<ApiDoc> getApiDoc() {
        // Same rule as getPath: callers get the live list, never null.
        if (apiDoc == null) {
            apiDoc = new ArrayList<ApiDoc>();
        }
        return apiDoc;
    }
    
    /**
     * Gets the value of the title property.
     * 
     */
    public String getTitle() {
        return title;
    }

    /**
     * Sets the value of the title property.
     * 
     * @param title
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Gets the value of the basePath property.
     * 
     */
    public String getBasePath() {
        return basePath;
    }

    /**
     * Sets the value of the basePath property.
     * 
     * @param basePath
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setBasePath(String basePath) {
        this.basePath = basePath;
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

    /**
     * Gets the value of the version property.
     * 
     */
    public String getVersion() {
        return version;
    }

    /**
     * Sets the value of the version property.
     * 
     * @param version
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * <p>Java class for anonymous complex type.
     * 
     * <p>The following schema fragment specifies the expected content contained within this class.
     * 
     * <pre>
     * &lt;complexType>
     *   &lt;simpleContent>
     *     &lt;extension base="&lt;http://www.w3.org/2001/XMLSchema>string">
     *       &lt;attribute name="docType" type="{http://www.ibm.com/zosConnect/2.0/zosConnectApi}apiDocType" />
     *     &lt;/extension>
     *   &lt;/simpleContent>
     * &lt;/complexType>
     * </pre>
     * 
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "value"
    })
    public static class ApiDoc {

        // The element's text content maps here, which is why ApiDoc can carry attributes but no
        // child elements.
        @XmlValue
        protected String value;
        @XmlAttribute(name = "docType")
        protected ApiDocType docType;

        /**
         * Gets the value of the value property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getValue() {
            return value;
        }

        /**
         * Sets the value of the value property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setValue(String value) {
            this.value = value;
        }

        /**
         * Gets the value of the docType property.
         * 
         * @return
         *     possible object is
         *     {@link ApiDocType }
         *     
         */
        public ApiDocType getDocType() {
            return docType;
        }

        /**
         * Sets the value of the docType property.
         * 
         * @param docType
         *     allowed object is
         *     {@link ApiDocType }
         *     
         */
        public void setDocType(ApiDocType docType) {
            this.docType = docType;
        }

    }

}
