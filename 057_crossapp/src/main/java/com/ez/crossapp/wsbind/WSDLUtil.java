package com.ez.crossapp.wsbind;

import java.io.File;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads the services of WSDL 1.1 files and the bindings their ports use.
 */
public class WSDLUtil {

	private static final Logger L = LoggerFactory.getLogger(WSDLUtil.class);

	private static final String WSDL_NS = "http://schemas.xmlsoap.org/wsdl/"; //$NON-NLS-1$

	private WSDLUtil() {
	}

	/**
	 * Adds to the map, for each service of the file, the bindings of its ports.
	 *
	 * @param localNames whether a binding is kept without its namespace prefix ("tns:B" gives "B")
	 */
	public static void collectServiceBindings(Map<String, Set<String>> map, String wsdlFile, boolean localNames) {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false); //$NON-NLS-1$
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false); //$NON-NLS-1$
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false); //$NON-NLS-1$
			factory.setXIncludeAware(false);
			factory.setExpandEntityReferences(false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document doc = builder.parse(new File(wsdlFile));
			NodeList services = doc.getElementsByTagNameNS(WSDL_NS, "service"); //$NON-NLS-1$
			for (int i = 0; i < services.getLength(); i++) {
				Element service = (Element) services.item(i);
				String name = service.getAttribute("name"); //$NON-NLS-1$
				Set<String> bindings = map.get(name);
				if (bindings == null) {
					bindings = new HashSet<String>();
					map.put(name, bindings);
				}
				NodeList ports = service.getElementsByTagNameNS(WSDL_NS, "port"); //$NON-NLS-1$
				for (int j = 0; j < ports.getLength(); j++) {
					String binding = ((Element) ports.item(j)).getAttribute("binding"); //$NON-NLS-1$
					bindings.add(localNames ? binding.substring(binding.indexOf(':') + 1) : binding);
				}
			}
		} catch (Exception e) {
			L.warn("cannot read the services of {}", wsdlFile, e); //$NON-NLS-1$
		}
	}
}
