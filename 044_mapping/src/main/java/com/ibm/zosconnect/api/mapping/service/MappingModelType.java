package com.ibm.zosconnect.api.mapping.service;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * Mapping model. The model may be defined inline in the mapping
 * specification or referenced via a location (URI); its type tells
 * which schema language it is written in.
 */

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "MappingModelType", propOrder = {
    "inlineModel"
})
public class MappingModelType extends MappingComponentType {

    // With field access and no annotation, this maps to the "inlineModel" element, the only child
    // element. The other three fields are attributes.
    protected String inlineModel;
    // Null when the attribute is absent.
    @XmlAttribute(name = "type")
    protected MappingModelTypeValues type;
    // anyURI affects only the schema. The value is kept as a plain String, and nothing here checks
    // that it parses as a URI.
    @XmlAttribute(name = "location")
    @XmlSchemaType(name = "anyURI")
    protected String location;
    // A Boolean, so null means the attribute was absent, which is distinct from false. Unboxing
    // isInline() without a null check throws NullPointerException. Nothing in this class keeps
    // inline, inlineModel and location consistent.
    @XmlAttribute(name = "inline")
    protected Boolean inline;

    /**
     * Gets the value of the inlineModel property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getInlineModel() {
        return inlineModel;
    }

    /**
     * Sets the value of the inlineModel property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setInlineModel(String value) {
        this.inlineModel = value;
    }

    /**
     * Gets the value of the type property.
     * 
     * @return
     *     possible object is
     *     {@link MappingModelTypeValues }
     *     
     */
    public MappingModelTypeValues getType() {
        return type;
    }

    /**
     * Sets the value of the type property.
     * 
     * @param value
     *     allowed object is
     *     {@link MappingModelTypeValues }
     *     
     */
    public void setType(MappingModelTypeValues value) {
        this.type = value;
    }

    /**
     * Gets the value of the location property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getLocation() {
        return location;
    }

    /**
     * Sets the value of the location property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setLocation(String value) {
        this.location = value;
    }

    /**
     * Gets the value of the inline property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isInline() {
        return inline;
    }

    /**
     * Sets the value of the inline property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setInline(Boolean value) {
        this.inline = value;
    }

}
