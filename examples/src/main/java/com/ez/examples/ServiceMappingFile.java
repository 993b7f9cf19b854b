/*
 * Reads a service mapping XML file named by the first argument through JAXB and prints its spec
 * version. It then prints the root, input and output models of its request message and of each
 * response message. Next it appends one more response message whose root model points to a file
 * and prints the whole mapping as formatted XML on standard output. The same JAXBContext serves
 * both reading and writing, and the input file is not written back.
 */
package com.ez.examples;

import com.ibm.zosconnect.api.mapping.service.MappingMessageType;
import com.ibm.zosconnect.api.mapping.service.MappingModelType;
import com.ibm.zosconnect.api.mapping.service.MappingModelTypeValues;
import com.ibm.zosconnect.api.mapping.service.ResponseMessageType;
import com.ibm.zosconnect.api.mapping.service.ZosConnectServiceMapping;

import java.io.File;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Marshaller;

/**
 * 044, as a service's tooling uses it: reads the service mapping file given through its model,
 * lists the models of its request and response messages, adds an error response and writes it.
 */
public class ServiceMappingFile {

	public static void main(String[] args) throws Exception {
		JAXBContext context = JAXBContext.newInstance(ZosConnectServiceMapping.class);
		// args[0] must be given: with no argument this throws ArrayIndexOutOfBoundsException
		// before anything is printed.
		ZosConnectServiceMapping mapping = (ZosConnectServiceMapping) context.createUnmarshaller().unmarshal(new File(args[0]));
		System.out.println("Service mapping, spec version " + mapping.getMappingSpecVersion());
		print("request", mapping.getRequestMessage());
		for (ResponseMessageType response : mapping.getResponseMessages()) {
			print("response", response);
		}
		ResponseMessageType error = new ResponseMessageType();
		MappingModelType root = new MappingModelType();
		root.setType(MappingModelTypeValues.MSL);
		root.setLocation("error.map");
		root.setInline(Boolean.FALSE);
		error.setMappingRootModel(root);
		mapping.getResponseMessages().add(error);
		Marshaller marshaller = context.createMarshaller();
		marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
		System.out.println("Written with an error response:");
		marshaller.marshal(mapping, System.out);
	}

	static void print(String name, MappingMessageType message) {
		// Throws NullPointerException if a message has no root model, because model dereferences
		// its argument.
		System.out.println("  " + name + ": root " + model(message.getMappingRootModel()));
		for (MappingModelType in : message.getMappingInputModel()) {
			System.out.println("    input " + model(in));
		}
		for (MappingModelType out : message.getMappingOutputModel()) {
			System.out.println("    output " + model(out));
		}
	}

	static String model(MappingModelType model) {
		// A model whose isInline() is null counts as not inline, because Boolean.TRUE.equals
		// treats null as false; for example, the error model built above prints as its type, then
		// error.map.
		return model.getType() + " " + (Boolean.TRUE.equals(model.isInline()) ? "inline " + model.getInlineModel() : model.getLocation());
	}
}
