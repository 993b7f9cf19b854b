/*
 * Holds the models that one request or response message maps between: any number of input and
 * output models plus one required root model. JAXB writes them from the fields in that order. The
 * two lists are created on first access, so callers add to the returned list rather than replace
 * it.
 */
package com.ibm.zosconnect.api.mapping.service;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 *
 * Mapping component for request/response messages
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name= "MappingMessageType", propOrder = {"mappingInputModel", "mappingOutputModel", "mappingRootModel" })
@XmlSeeAlso({
    RequestMessageType.class,
    ResponseMessageType.class
})
public class MappingMessageType extends MappingComponentType {

    protected List<MappingModelType> mappingInputModel;

    protected List<MappingModelType> mappingOutputModel;

    // Required in the generated schema, but the getter returns null until the field is set or
    // unmarshalled.
    @XmlElement(required = true)
    protected MappingModelType mappingRootModel;

    // Never returns null, and the returned list is the field itself, so adding to it changes this
    // object.
    public List<MappingModelType> getMappingInputModel() {
        if (mappingInputModel == null) {
            mappingInputModel = new ArrayList<MappingModelType>();
        }
        return mappingInputModel;
    }

    public List<MappingModelType> getMappingOutputModel() {
        if (mappingOutputModel == null) {
            mappingOutputModel = new ArrayList<MappingModelType>();
        }
        return mappingOutputModel;
    }

    public MappingModelType getMappingRootModel() {
        return mappingRootModel;
    }

    public void setMappingRootModel(MappingModelType mappingRootModel) {
        this.mappingRootModel = mappingRootModel;
    }

}
