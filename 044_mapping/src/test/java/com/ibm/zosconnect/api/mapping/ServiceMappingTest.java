/*
 * Builds binding objects in code, writes them with JAXB and reads the text back, so each check
 * covers both directions. Enum lookups are tested without XML, including the exception for a word
 * in the wrong case.
 */
package com.ibm.zosconnect.api.mapping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;

import org.junit.Test;

import com.ibm.zosconnect.api.mapping.annotations.ZosConnectMappingAnnotations;
import com.ibm.zosconnect.api.mapping.jsd.JsonSchemaPrimitiveType;
import com.ibm.zosconnect.api.mapping.msl.DatabaseMapping;
import com.ibm.zosconnect.api.mapping.msl.If;
import com.ibm.zosconnect.api.mapping.msl.MappingGroup;
import com.ibm.zosconnect.api.mapping.msl.ObjectFactory;
import com.ibm.zosconnect.api.mapping.msl.Transaction;
import com.ibm.zosconnect.api.mapping.service.MappingContextType;
import com.ibm.zosconnect.api.mapping.service.MappingModelType;
import com.ibm.zosconnect.api.mapping.service.MappingModelTypeValues;
import com.ibm.zosconnect.api.mapping.service.RequestMessageType;
import com.ibm.zosconnect.api.mapping.service.ResponseMessageType;
import com.ibm.zosconnect.api.mapping.service.ZosConnectServiceMapping;

public class ServiceMappingTest {

	/**
	 * Builds a reference to an outside model file with inline set to FALSE; the response root
	 * below switches it to TRUE and fills inlineModel instead.
	 */
	private static MappingModelType model(MappingModelTypeValues type, String location) {
		MappingModelType m = new MappingModelType();
		m.setType(type);
		m.setLocation(location);
		m.setInline(Boolean.FALSE);
		return m;
	}

	/** Service mapping with request and response messages and their model references, written and read back. */
	@Test
	public void serviceMappingRoundTrip() throws Exception {
		ZosConnectServiceMapping mapping = new ZosConnectServiceMapping();
		mapping.setMappingSpecVersion("1.0");
		// An empty context is set so that a mappingContext element is written at all; the
		// read-back check only tests that it is not null.
		mapping.setMappingContext(new MappingContextType());
		RequestMessageType request = new RequestMessageType();
		request.setMappingRootModel(model(MappingModelTypeValues.MSL, "request.map"));
		// The input and output models are added to the lists that their getters return.
		request.getMappingInputModel().add(model(MappingModelTypeValues.JSON_SCHEMA, "request.json"));
		request.getMappingOutputModel().add(model(MappingModelTypeValues.XML_SCHEMA, "COMMAREA.xsd"));
		mapping.setRequestMessage(request);
		ResponseMessageType response = new ResponseMessageType();
		MappingModelType inline = model(MappingModelTypeValues.OTHER, null);
		inline.setInline(Boolean.TRUE);
		inline.setInlineModel("<model/>");
		response.setMappingRootModel(inline);
		mapping.getResponseMessages().add(response);

		JAXBContext ctx = JAXBContext.newInstance(ZosConnectServiceMapping.class);
		StringWriter out = new StringWriter();
		ctx.createMarshaller().marshal(mapping, out);
		ZosConnectServiceMapping back = (ZosConnectServiceMapping) ctx.createUnmarshaller().unmarshal(new StringReader(out.toString()));

		// The namespace must appear in the written text, which shows that the package-level
		// XmlSchema applies.
		assertTrue(out.toString(), out.toString().contains("http://www.ibm.com/zosConnect/2.0/zosConnectServiceMapping"));
		assertEquals("1.0", back.getMappingSpecVersion());
		assertTrue(back.getMappingContext() != null);
		assertEquals("request.map", back.getRequestMessage().getMappingRootModel().getLocation());
		assertEquals(MappingModelTypeValues.MSL, back.getRequestMessage().getMappingRootModel().getType());
		assertEquals(MappingModelTypeValues.JSON_SCHEMA, back.getRequestMessage().getMappingInputModel().get(0).getType());
		assertEquals("COMMAREA.xsd", back.getRequestMessage().getMappingOutputModel().get(0).getLocation());
		MappingModelType root = back.getResponseMessages().get(0).getMappingRootModel();
		// Comparing with Boolean.TRUE also reports a null read back, where unboxing for assertTrue
		// would throw.
		assertEquals(Boolean.TRUE, root.isInline());
		assertEquals("<model/>", root.getInlineModel());
		assertEquals(MappingModelTypeValues.OTHER, root.getType());
	}

	/** Enums look up their XML words; MappingModelTypeValues looks up constant names. */
	@Test
	public void enumsFromValue() {
		// fromValue takes the lower camel case XML word, such as httpIn, rather than the constant
		// name, and value() returns that word.
		assertEquals(ZosConnectMappingAnnotations.HTTP_IN, ZosConnectMappingAnnotations.fromValue("httpIn"));
		assertEquals("omitFromInterface", ZosConnectMappingAnnotations.OMIT_FROM_INTERFACE.value());
		assertEquals(JsonSchemaPrimitiveType.NUMBER, JsonSchemaPrimitiveType.fromValue("number"));
		// MappingModelTypeValues is the exception: its fromValue takes the constant name itself.
		assertEquals(MappingModelTypeValues.JSON_SCHEMA, MappingModelTypeValues.fromValue("JSON_SCHEMA"));
		try {
			JsonSchemaPrimitiveType.fromValue("INTEGER");
			// This AssertionError is not an IllegalArgumentException, so the catch below lets it
			// through and the test fails.
			throw new AssertionError("upper-case word accepted");
		} catch (IllegalArgumentException expected) {
			assertEquals("INTEGER", expected.getMessage());
		}
	}

	/** The MSL factory's elements are written under their names and read back as their classes. */
	@Test
	public void mslElementsRoundTrip() throws Exception {
		ObjectFactory f = new ObjectFactory();
		// Building the context from the MSL ObjectFactory registers its element declarations for
		// both writing and reading.
		JAXBContext ctx = JAXBContext.newInstance(ObjectFactory.class);
		// Each row holds a wrapped element, its expected local name and the class its value must
		// read back as; Override is named in full because the bare name means java.lang.Override
		// here.
		Object[][] cases = { { f.createElseif(f.createIf()), "elseif", If.class },
				{ f.createRdbcall(f.createDatabaseMapping()), "rdbcall", DatabaseMapping.class },
				{ f.createTransaction(f.createTransaction()), "transaction", Transaction.class },
				{ f.createOverride(f.createOverride()), "override", com.ibm.zosconnect.api.mapping.msl.Override.class } };
		for (Object[] c : cases) {
			StringWriter out = new StringWriter();
			// The MSL classes carry XmlType but no XmlRootElement, so only the JAXBElement wrapper
			// gives them an element name to write.
			ctx.createMarshaller().marshal(c[0], out);
			// An element from a factory declaration reads back as a JAXBElement, not as the bare
			// object.
			JAXBElement<?> back = (JAXBElement<?>) ctx.createUnmarshaller().unmarshal(new StringReader(out.toString()));
			assertEquals("http://www.ibm.com/2008/ccl/Mapping", back.getName().getNamespaceURI());
			assertEquals(c[1], back.getName().getLocalPart());
			assertEquals(c[2], back.getValue().getClass());
		}
		// Condition is checked only for its MappingGroup supertype, without a round trip.
		assertTrue(f.createCondition() instanceof MappingGroup);
	}
}
