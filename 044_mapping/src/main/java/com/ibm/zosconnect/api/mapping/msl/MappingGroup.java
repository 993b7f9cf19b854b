/*
 * Serves as an empty abstract JAXB base type, and @XmlSeeAlso makes the binding context also load
 * the two subclasses it lists.
 */
package com.ibm.zosconnect.api.mapping.msl;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name= "MappingGroup")
@XmlSeeAlso({
    Transaction.class,
    Condition.class
})
public abstract class MappingGroup {


}
