package com.ez.examples;

import com.ez.scl.procedures.SCLProceduresContainer;
import com.ez.scl.procedures.SCLProceduresReader;

import java.nio.file.Files;
import java.nio.file.Path;

/**
 * 030, as its callers use it: loads the SCL procedure catalogue and tells, for each name of the
 * file given (one a line), whether it is a standard procedure or the user's own.
 */
public class ProcedureCatalogue {

	public static void main(String[] args) throws Exception {
		SCLProceduresContainer catalogue = SCLProceduresReader.getSCLProceduresContainer();
		System.out.println("Catalogue " + catalogue.getVersion() + ": " + catalogue.getBuiltInProcedures().length() + " built-in and "
				+ catalogue.getLibraryProcedures().length() + " library procedures, product groups " + catalogue.getProductGroups());
		for (String name : Files.readAllLines(Path.of(args[0]))) {
			if (!name.isBlank()) {
				System.out.println(name + ": " + (catalogue.isSCLStandardProcedure(name.trim()) ? "standard" : "user procedure"));
			}
		}
	}
}
