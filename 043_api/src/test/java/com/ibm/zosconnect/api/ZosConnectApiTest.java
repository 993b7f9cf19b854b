/*
 * Checks that an API package descriptor survives a JAXB round trip. The sample XML is read,
 * written and read again, and only the second reading is asserted, so a value the marshaller drops
 * fails the test.
 */
package com.ibm.zosconnect.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.Serializable;
import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;

import org.junit.Test;

public class ZosConnectApiTest {

	/**
	 * The default namespace has to match the package-level XmlSchema namespace, or the root
	 * element would not be recognised on reading.
	 */
	private static final String XML = "<zosConnectApi xmlns=\"http://www.ibm.com/zosConnect/2.0/zosConnectApi\" id=\"catalog\" packageSpecVersion=\"1.0\">"
			+ "<apiSpec title=\"Catalog\" basePath=\"/catalog\" version=\"1.0.0\">"
			+ "<path name=\"/items/{id}\"><method type=\"GET\" zosConnectServiceRef=\"inquireSingle\" operationId=\"getItem\"/></path>"
			+ "<apiDoc docType=\"SWAGGER\">api-docs/swagger.json</apiDoc>"
			+ "</apiSpec></zosConnectApi>";

	/**
	 * Returns the value of the first JAXBElement in the mixed content, skipping text strings; if
	 * there is none, the test fails with the content listed.
	 */
	private static ApiSpecType spec(ZosConnectApi api) {
		for (Serializable s : api.getContent()) {
			if (s instanceof JAXBElement) {
				return (ApiSpecType) ((JAXBElement<?>) s).getValue();
			}
		}
		throw new AssertionError("no apiSpec in " + api.getContent());
	}

	/** Package, spec and method read from XML, written back and read again. */
	@Test
	public void packageRoundTrip() throws Exception {
		JAXBContext ctx = JAXBContext.newInstance(ZosConnectApi.class);
		ZosConnectApi api = (ZosConnectApi) ctx.createUnmarshaller().unmarshal(new StringReader(XML));
		StringWriter out = new StringWriter();
		ctx.createMarshaller().marshal(api, out);
		api = (ZosConnectApi) ctx.createUnmarshaller().unmarshal(new StringReader(out.toString()));

		assertEquals("catalog", api.getId());
		assertEquals("1.0", api.getPackageSpecVersion());
		ApiSpecType spec = spec(api);
		assertEquals("/catalog", spec.getBasePath());
		assertEquals("Catalog", spec.getTitle());
		// The doc type is an attribute, and the document path is the element's text value.
		assertEquals(ApiDocType.SWAGGER, spec.getApiDoc().get(0).getDocType());
		assertEquals("api-docs/swagger.json", spec.getApiDoc().get(0).getValue());
		MethodType method = spec.getPath().get(0).getMethod().get(0);
		assertEquals(MethodValues.GET, method.getType());
		assertEquals("inquireSingle", method.getZosConnectServiceRef());
		assertEquals("getItem", method.getOperationId());
		// The path name is checked in the written text, braces included.
		assertTrue(out.toString(), out.toString().contains("/items/{id}"));
	}
}
