/**
 * Binding classes of the z/OS Connect API package descriptor; elements and types stand in the
 * zosConnectApi namespace.
 */
@XmlSchema(namespace = "http://www.ibm.com/zosConnect/2.0/zosConnectApi", elementFormDefault = XmlNsForm.QUALIFIED)
package com.ibm.zosconnect.api;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
