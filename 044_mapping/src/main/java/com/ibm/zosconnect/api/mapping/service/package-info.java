/**
 * Binding classes of z/OS Connect service mapping documents; elements and types stand in the
 * zosConnectServiceMapping namespace.
 */
@XmlSchema(namespace = "http://www.ibm.com/zosConnect/2.0/zosConnectServiceMapping", elementFormDefault = XmlNsForm.QUALIFIED)
package com.ibm.zosconnect.api.mapping.service;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
