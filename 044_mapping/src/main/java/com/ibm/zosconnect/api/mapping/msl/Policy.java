/*
 * Binds MSL type Policy, which holds no content of its own. Its five nested classes,
 * MissingSource, EmptySource, NilSource, UnmappedTarget and DefaultValues, each have an empty type
 * name, so each maps an anonymous complex type; like Policy, none of them declares fields.
 */
package com.ibm.zosconnect.api.mapping.msl;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Policy")
public class Policy {

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class MissingSource {
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class EmptySource {
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class NilSource {
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class UnmappedTarget {
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class DefaultValues {
    }

}
