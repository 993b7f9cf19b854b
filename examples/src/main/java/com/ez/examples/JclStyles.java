package com.ez.examples;

import com.ibm.lpex.core.LpexView;
import com.ibm.lpex.jcl.JclParserJES2ESA;

import java.nio.file.Files;
import java.nio.file.Path;

/**
 * 038, as the LPEX editor uses it: the JES2/ESA JCL parser over the JCL file given, in the LPEX
 * stand-in's view; prints each line under the classes that the parser gives its columns
 * (n name, o operation, p operands, c comment, j JES statement, d data, e error, s sequence).
 */
public class JclStyles {

	public static void main(String[] args) throws Exception {
		LpexView view = new LpexView(Files.readString(Path.of(args[0])));
		new JclParserJES2ESA(view).parseAll();
		for (int i = 0; i < view.lineCount(); i++) {
			System.out.println(view.line(i));
			System.out.println(view.lineStyle(i));
		}
	}
}
