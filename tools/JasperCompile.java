import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.sf.jasperreports.engine.DefaultJasperReportsContext;
import net.sf.jasperreports.engine.JasperCompileManager;

/**
 * Build step: compiles the report designs (*.jrxml) found under a folder into the .jasper files the
 * plug-ins load, at the same relative paths under the output folder. Run with the compile class path
 * (the expressions of the designs may call the scriptlets):
 * java -cp CLASSPATH JasperCompile.java SOURCE_FOLDER OUTPUT_FOLDER
 */
public class JasperCompile {

	public static void main(String[] args) throws Exception {
		// the expressions are compiled by the JDK's compiler (the JDT one of JasperReports 5.6.1
		// cannot read the class files of this JDK)
		DefaultJasperReportsContext.getInstance().setProperty("net.sf.jasperreports.compiler.java",
				"net.sf.jasperreports.engine.design.JRJdk13Compiler");
		Path src = Paths.get(args[0]);
		Path dst = Paths.get(args[1]);
		List<Path> designs;
		try (Stream<Path> files = Files.walk(src)) {
			designs = files.filter(p -> p.toString().endsWith(".jrxml")).sorted().collect(Collectors.toList());
		}
		for (Path design : designs) {
			Path out = dst.resolve(src.relativize(design).toString().replaceAll("\\.jrxml$", ".jasper"));
			Files.createDirectories(out.getParent());
			JasperCompileManager.compileReportToFile(design.toString(), out.toString());
		}
		System.out.println("JasperCompile: " + designs.size() + " report designs compiled to " + dst);
	}
}
