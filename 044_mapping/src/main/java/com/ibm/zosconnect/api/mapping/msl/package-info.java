/**
 * Binding classes of the mapping language (MSL); elements and types stand in its namespace.
 */
@XmlSchema(namespace = "http://www.ibm.com/2008/ccl/Mapping", elementFormDefault = XmlNsForm.QUALIFIED)
package com.ibm.zosconnect.api.mapping.msl;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
