/*
 * Reads an API package XML file named by the first argument through JAXB and prints its id and
 * spec version. For each content entry that is a JAXBElement, it prints the spec's title, version
 * and base path, and every method of every path with the service it refers to. It then adds a
 * DELETE method bound to deleteItem to the first path of the first spec found and prints the whole
 * package as formatted XML on standard output.
 */
package com.ez.examples;

import com.ibm.zosconnect.api.ApiSpecType;
import com.ibm.zosconnect.api.MethodType;
import com.ibm.zosconnect.api.MethodValues;
import com.ibm.zosconnect.api.PathType;
import com.ibm.zosconnect.api.ZosConnectApi;

import java.io.File;
import java.io.Serializable;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.Marshaller;

/**
 * 043, as an API package's tooling uses it: reads the API package file given through its model,
 * lists its specs, paths and methods, adds a DELETE method to the first path and writes the package.
 */
public class ZosConnectApiFile {

	public static void main(String[] args) throws Exception {
		JAXBContext context = JAXBContext.newInstance(ZosConnectApi.class);
		ZosConnectApi api = (ZosConnectApi) context.createUnmarshaller().unmarshal(new File(args[0]));
		System.out.println("API package " + api.getId() + " (spec version " + api.getPackageSpecVersion() + ")");
		ApiSpecType first = null;
		for (Serializable content : api.getContent()) {
			if (content instanceof JAXBElement) {
				ApiSpecType spec = (ApiSpecType) ((JAXBElement<?>) content).getValue();
				// Keeps the first spec seen as the target of the added method; later specs are
				// only printed.
				first = first == null ? spec : first;
				System.out.println("  " + spec.getTitle() + " " + spec.getVersion() + " at " + spec.getBasePath());
				for (PathType path : spec.getPath()) {
					for (MethodType method : path.getMethod()) {
						System.out.println("    " + method.getType() + " " + path.getName() + " -> service " + method.getZosConnectServiceRef());
					}
				}
			}
		}
		MethodType delete = new MethodType();
		delete.setType(MethodValues.DELETE);
		delete.setZosConnectServiceRef("deleteItem");
		delete.setOperationId("deleteItem");
		// Throws NullPointerException when no content entry was a JAXBElement, and
		// IndexOutOfBoundsException when the first spec has no paths.
		first.getPath().get(0).getMethod().add(delete);
		Marshaller marshaller = context.createMarshaller();
		marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
		System.out.println("Written with a DELETE method:");
		marshaller.marshal(api, System.out);
	}
}
