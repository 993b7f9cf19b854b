/*
 * Turns the build output into a runnable Equinox install under target/eclipse. main first empties
 * that folder, then sorts the jars of target/deps into three groups: the framework jar, host
 * bundles (mostly referenced where they lie), and plain libraries that are merged into one bundle.
 * It then adds the Batik bundle and one jar per plug-in folder. Each builder writes into plugins
 * and returns its path, and main lists these in order as osgi.bundles in config.ini. The static
 * paths base, target and plugins are set only by main, so the other methods work only after it has
 * started.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;

/**
 * The package step: cuts one OSGi bundle per plug-in id out of the single compile, wraps the plain
 * third-party jars into the bundle com.ez.libraries, builds the org.apache.batik.css bundle that the
 * workbench's CSS engine requires, and writes the Equinox configuration that ./run starts.
 *
 * Usage: java tools/Bundler.java BASEDIR (reads BASEDIR/target/{classes,deps,batik}, writes BASEDIR/target/eclipse)
 */
public class Bundler {

	/** Jars of these groups (file names carry the group id first) are bundles of the host itself. */
	static final String[] PLATFORM = { "org.eclipse.platform.", "org.eclipse.emf.", "org.osgi.", "org.apache.felix.",
			"com.ibm.icu.", "org.tukaani.", "jakarta.annotation.", "jakarta.inject.", "net.java.dev.jna.",
			"commons-jxpath.", "org.eclipse.nebula.", "org.bouncycastle.bcpg-jdk18on",
			"org.bouncycastle.bcprov-jdk18on", "org.bouncycastle.bcutil-jdk18on" };

	static final String[] STARTED = { "org.eclipse.equinox.common@2:start", "org.apache.felix.scr@2:start",
			"org.eclipse.core.runtime@start", "org.eclipse.equinox.event@start" };

	/** The version attribute of an Export-Package clause. */
	static final Pattern VERSION = Pattern.compile("version=\"?([0-9][^\";]*)");

	/**
	 * Set once by main before any builder runs: base is the absolute BASEDIR, target its target
	 * folder, and plugins the folder every built jar is written to.
	 */
	static Path base, target, plugins;

	public static void main(String[] args) throws Exception {
		base = Path.of(args[0]).toAbsolutePath();
		target = base.resolve("target");
		Path eclipse = target.resolve("eclipse");
		plugins = eclipse.resolve("plugins");
		// Output of a former run goes first, so no jar of a plug-in dropped since then stays in
		// plugins or in the bundle list.
		deleteTree(eclipse);
		Files.createDirectories(plugins);
		Files.createDirectories(eclipse.resolve("configuration"));

		List<String> bundles = new ArrayList<>();
		List<Path> libraries = new ArrayList<>();
		try (Stream<Path> deps = Files.list(target.resolve("deps"))) {
			// Sorted by file name, so the bundle order in config.ini and the jar order inside
			// com.ez.libraries stay the same from run to run.
			for (Path jar : (Iterable<Path>) deps.sorted()::iterator) {
				String name = jar.getFileName().toString();
				if (name.startsWith("org.eclipse.platform.org.eclipse.osgi-")) {
					// The framework jar is copied beside plugins and kept out of the bundle list,
					// since it is what loads that list.
					Files.copy(jar, eclipse.resolve("org.eclipse.osgi.jar"));
				} else if (isPlatform(name)) {
					// Host bundles are referenced where they lie in deps; only commons-jxpath is
					// first rewritten into plugins.
					bundles.add(name.startsWith("commons-jxpath.") ? optionalImports(jar).toString() : jar.toString());
				} else {
					libraries.add(jar);
				}
			}
		}
		bundles.add(libraryBundle(libraries).toString());
		bundles.add(batikBundle().toString());
		// Only the plug-in jars carry the start flag here; every other bundle is started only when
		// STARTED names it.
		for (Path bundle : projectBundles()) {
			bundles.add(bundle + "@start");
		}

		StringBuilder list = new StringBuilder();
		for (String bundle : bundles) {
			String start = "";
			// The @start suffix is cut off before reading the manifest; a jar without a readable
			// symbolic name gives the empty string, which matches no STARTED entry.
			String name = symbolicName(Path.of(bundle.replace("@start", "")));
			for (String s : STARTED) {
				if (name.equals(s.substring(0, s.indexOf('@')))) {
					start = s.substring(s.indexOf('@'));
				}
			}
			// Backslash, newline and indent continue the property value on the next line, so each
			// bundle gets its own line, such as reference:file:/…/x.jar@2:start.
			list.append(list.length() == 0 ? "" : ",\\\n  ").append("reference:file:").append(bundle).append(start);
		}
		// Bundles listed without a start level get level 4; bootdelegation lets every bundle load
		// the listed JDK packages from the boot class path without importing them.
		String config = "osgi.bundles=" + list + "\n"
				+ "osgi.bundles.defaultStartLevel=4\n"
				+ "eclipse.application=org.eclipse.ui.ide.workbench\n"
				+ "org.osgi.framework.bootdelegation=javax.*,org.w3c.*,org.xml.*,sun.*,com.sun.*\n";
		Files.writeString(eclipse.resolve("configuration/config.ini"), config);
		System.out.println("Bundler: " + bundles.size() + " bundles in " + eclipse.resolve("configuration/config.ini"));
	}

	static boolean isPlatform(String name) {
		for (String prefix : PLATFORM) {
			if (name.startsWith(prefix)) {
				return true;
			}
		}
		return false;
	}

	/** commons-jxpath imports servlet, jdom and beanutils without resolution:=optional: make them optional. */
	static Path optionalImports(Path jar) throws IOException {
		// The rewritten jar keeps the file name it had in deps, and main later reads its symbolic
		// name from this copy.
		Path out = plugins.resolve(jar.getFileName());
		try (JarFile in = new JarFile(jar.toFile())) {
			Manifest mf = in.getManifest();
			Attributes main = mf.getMainAttributes();
			StringBuilder imports = new StringBuilder();
			// Example: javax.servlet;version="2.5" becomes
			// javax.servlet;version="2.5";resolution:=optional, while jxpath's own packages,
			// javax.xml and org.w3c stay required, and a clause already naming a resolution is
			// kept as it is.
			for (String clause : splitClauses(main.getValue("Import-Package"))) {
				String pkg = clause.split(";")[0].trim();
				boolean own = pkg.startsWith("org.apache.commons.jxpath") || pkg.startsWith("javax.xml")
						|| pkg.startsWith("org.w3c");
				imports.append(imports.length() == 0 ? "" : ",").append(clause)
						.append(own || clause.contains("resolution:=") ? "" : ";resolution:=optional");
			}
			// The changed manifest is handed to the JarOutputStream below, which writes it first;
			// copyEntries then drops the old manifest and any signature files.
			main.putValue("Import-Package", imports.toString());
			try (JarOutputStream o = new JarOutputStream(Files.newOutputStream(out), mf)) {
				copyEntries(in, o, new TreeSet<>());
			}
		}
		return out;
	}

	/** One bundle embedding every plain third-party jar and exporting all their packages. */
	static Path libraryBundle(List<Path> jars) throws IOException {
		Manifest mf = new Manifest();
		Attributes a = mf.getMainAttributes();
		// Bundle-ClassPath lists the bundle root and then each embedded jar, e.g.
		// .,lib/a.jar,lib/b.jar, in the sorted order main passed them.
		StringBuilder classPath = new StringBuilder(".");
		// every package, with the version that a jar's own OSGi manifest gives it (bundles importing it ask for one)
		TreeMap<String, String> packages = new TreeMap<>();
		for (Path jar : jars) {
			classPath.append(",lib/").append(jar.getFileName());
			for (String p : packagesOf(jar)) {
				// putIfAbsent keeps an existing value, so a package found in several jars is
				// exported only once.
				packages.putIfAbsent(p, "");
			}
			try (JarFile j = new JarFile(jar.toFile())) {
				Manifest m = j.getManifest();
				for (String clause : splitClauses(m == null ? null : m.getMainAttributes().getValue("Export-Package"))) {
					String p = clause.split(";")[0].trim();
					Matcher v = VERSION.matcher(clause);
					// Only a package still without a version takes one, so the first jar in order
					// whose own Export-Package names it decides: org.x;version="2.1" gives
					// ;version="2.1". Packages no manifest versions are exported bare.
					if ("".equals(packages.get(p)) && v.find()) {
						packages.put(p, ";version=\"" + v.group(1) + "\"");
					}
				}
			}
		}
		header(a, "com.ez.libraries", "Third-party libraries");
		a.putValue("Bundle-ClassPath", classPath.toString());
		a.putValue("Export-Package", packages.entrySet().stream().map(e -> e.getKey() + e.getValue()).collect(Collectors.joining(",")));
		// A dynamic import of everything lets the embedded libraries load classes from any
		// exported package without a fixed Import-Package list.
		a.putValue("DynamicImport-Package", "*");
		Path out = plugins.resolve("com.ez.libraries.jar");
		try (JarOutputStream o = new JarOutputStream(Files.newOutputStream(out), mf)) {
			for (Path jar : jars) {
				// Each library goes in whole as a nested jar under lib/, where Bundle-ClassPath
				// finds it.
				o.putNextEntry(new ZipEntry("lib/" + jar.getFileName()));
				Files.copy(jar, o);
				o.closeEntry();
			}
		}
		return out;
	}

	/** The bundle org.apache.batik.css that org.eclipse.e4.ui.css.core requires, from the plain batik jars. */
	static Path batikBundle() throws IOException {
		List<Path> jars;
		try (Stream<Path> s = Files.list(target.resolve("batik"))) {
			jars = s.sorted().toList();
		}
		StringBuilder exports = new StringBuilder();
		TreeSet<String> packages = new TreeSet<>();
		for (Path jar : jars) {
			packages.addAll(packagesOf(jar));
		}
		// Packages under org.w3c.css.sac are exported at 1.3.0 and all others at 1.17.0, the same
		// number set as Bundle-Version below.
		for (String p : packages) {
			exports.append(exports.length() == 0 ? "" : ",").append(p)
					.append(p.startsWith("org.w3c.css.sac") ? ";version=\"1.3.0\"" : ";version=\"1.17.0\"");
		}
		Manifest mf = new Manifest();
		Attributes a = mf.getMainAttributes();
		header(a, "org.apache.batik.css", "Batik CSS");
		// Set after header, which writes 1.0.0, so this value replaces it.
		a.putValue("Bundle-Version", "1.17.0");
		a.putValue("Export-Package", exports.toString());
		Path out = plugins.resolve("org.apache.batik.css.jar");
		try (JarOutputStream o = new JarOutputStream(Files.newOutputStream(out), mf)) {
			// One seen set serves all batik jars, so an entry that two jars share is taken from
			// the first jar in sorted order.
			TreeSet<String> seen = new TreeSet<>();
			for (Path jar : jars) {
				try (JarFile j = new JarFile(jar.toFile())) {
					copyEntries(j, o, seen);
				}
			}
		}
		return out;
	}

	static TreeSet<String> packagesOf(Path jar) throws IOException {
		TreeSet<String> packages = new TreeSet<>();
		try (JarFile j = new JarFile(jar.toFile())) {
			for (Enumeration<JarEntry> e = j.entries(); e.hasMoreElements();) {
				String n = e.nextElement().getName();
				// Only class files inside a folder count, leaving out the default package,
				// META-INF, java/ and org/osgi/; for example, org/a/B.class gives org.a.
				if (n.endsWith(".class") && n.indexOf('/') > 0 && !n.startsWith("META-INF")
						&& !n.startsWith("java/") && !n.startsWith("org/osgi/")) {
					packages.add(n.substring(0, n.lastIndexOf('/')).replace('/', '.'));
				}
			}
		}
		return packages;
	}

	/** One jar per plug-in id: the classes whose source lies in its folders, their resources and plugin.xml. */
	static List<Path> projectBundles() throws IOException {
		// Folders are grouped by the symbolic name in their manifest, so two folders with the same
		// id are packed into one jar; the TreeMap orders the ids by name.
		Map<String, List<Path>> folders = new TreeMap<>();
		try (Stream<Path> dirs = Files.list(base)) {
			for (Path dir : (Iterable<Path>) dirs.sorted()::iterator) {
				Path mf = dir.resolve("META-INF/MANIFEST.MF");
				if (Files.isRegularFile(mf)) {
					folders.computeIfAbsent(symbolicName(dir), k -> new ArrayList<>()).add(dir);
				}
			}
		}
		Path classes = target.resolve("classes");
		Map<String, String> owner = new LinkedHashMap<>();
		Map<String, String> packageOwner = new LinkedHashMap<>();
		List<String> orphans = new ArrayList<>();
		try (Stream<Path> files = Files.walk(classes)) {
			// Ownership is decided per class: the SourceFile attribute names the .java file, and
			// the folder whose src/main/java holds that file at the class's package path owns the
			// class.
			for (Path f : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".class"))::iterator) {
				String rel = classes.relativize(f).toString();
				// dir keeps its trailing slash, e.g. com/x/ for com/x/A$1.class, and is empty for
				// the default package.
				String dir = rel.contains("/") ? rel.substring(0, rel.lastIndexOf('/') + 1) : "";
				String source = dir + sourceFile(f);
				String id = null;
				for (Map.Entry<String, List<Path>> e : folders.entrySet()) {
					for (Path folder : e.getValue()) {
						// The loops do not stop at a match, so when several folders hold the same
						// source, the last one in id order wins.
						if (Files.exists(folder.resolve("src/main/java").resolve(source))) {
							id = e.getKey();
						}
					}
				}
				// Classes whose source no folder holds are set aside until all owned classes are
				// known.
				if (id == null) {
					orphans.add(rel);
				} else {
					owner.put(rel, id);
					// The first owned class seen in a package makes its id the owner of that
					// package.
					packageOwner.putIfAbsent(dir, id);
				}
			}
		}
		for (String rel : orphans) {
			String dir = rel.contains("/") ? rel.substring(0, rel.lastIndexOf('/') + 1) : "";
			// An orphan goes to the owner of its package; an orphan in a package that no folder
			// owns lands in no jar.
			if (packageOwner.containsKey(dir)) {
				owner.put(rel, packageOwner.get(dir));
			}
		}
		List<Path> out = new ArrayList<>();
		for (Map.Entry<String, List<Path>> e : folders.entrySet()) {
			String id = e.getKey();
			// Entries are sorted by name, so each jar is written in a fixed order; a resource
			// whose path equals a class entry replaces that entry.
			Map<String, Path> entries = new TreeMap<>();
			for (Map.Entry<String, String> c : owner.entrySet()) {
				if (c.getValue().equals(id)) {
					entries.put(c.getKey(), classes.resolve(c.getKey()));
				}
			}
			// Counted before resources and plugin.xml are added, so the log line reports classes
			// only.
			int classCount = entries.size();
			Manifest mf = null;
			for (Path folder : e.getValue()) {
				Path resources = folder.resolve("src/main/resources");
				if (Files.isDirectory(resources)) {
					try (Stream<Path> files = Files.walk(resources)) {
						files.filter(Files::isRegularFile).forEach(p -> {
							String name = resources.relativize(p).toString();
							entries.put(name, p);
							// a report template also ships compiled, as the process-classes step left it
							Path compiled = classes.resolve(name.replaceAll("\\.jrxml$", ".jasper"));
							// For example, reports/a.jrxml also adds reports/a.jasper from
							// target/classes when that compiled file exists.
							if (name.endsWith(".jrxml") && Files.exists(compiled)) {
								entries.put(classes.relativize(compiled).toString(), compiled);
							}
						});
					}
				}
				if (Files.isRegularFile(folder.resolve("plugin.xml"))) {
					// When one id has several folders, a later folder's plugin.xml replaces an
					// earlier one.
					entries.put("plugin.xml", folder.resolve("plugin.xml"));
				}
				// The manifest comes from the first folder of the id; every grouped folder has
				// one, so mf is set once this loop ends.
				if (mf == null) {
					try (InputStream in = Files.newInputStream(folder.resolve("META-INF/MANIFEST.MF"))) {
						mf = new Manifest(in);
					}
				}
			}
			// An id with nothing to pack gets no jar and no entry in config.ini.
			if (entries.isEmpty()) {
				continue;
			}
			Attributes a = mf.getMainAttributes();
			TreeSet<String> packages = new TreeSet<>();
			for (String n : entries.keySet()) {
				if (n.endsWith(".class") && n.indexOf('/') > 0) {
					packages.add(n.substring(0, n.lastIndexOf('/')).replace('/', '.'));
				}
			}
			// A manifest's own Export-Package is kept; otherwise every package that has a class in
			// the jar is exported.
			if (a.getValue("Export-Package") == null && !packages.isEmpty()) {
				a.putValue("Export-Package", String.join(",", packages));
			}
			if (a.getValue("DynamicImport-Package") == null) {
				a.putValue("DynamicImport-Package", "*");
			}
			String activator = a.getValue("Bundle-Activator");
			// Example: Bundle-Activator com.x.Activator needs the entry com/x/Activator.class;
			// when that entry is absent, the header is removed rather than naming a class the jar
			// lacks.
			if (activator != null && !entries.containsKey(activator.trim().replace('.', '/') + ".class")) {
				System.out.println("Bundler: " + id + ": activator " + activator + " is not built yet; left out");
				a.remove(new Attributes.Name("Bundle-Activator"));
			}
			Path jar = plugins.resolve(id + ".jar");
			// The manifest is written first, by the JarOutputStream constructor, and then the
			// entries follow in sorted name order.
			try (JarOutputStream o = new JarOutputStream(Files.newOutputStream(jar), mf)) {
				for (Map.Entry<String, Path> entry : entries.entrySet()) {
					o.putNextEntry(new ZipEntry(entry.getKey()));
					Files.copy(entry.getValue(), o);
					o.closeEntry();
				}
			}
			System.out.println("Bundler: " + id + " (" + classCount + " classes)");
			out.add(jar);
		}
		return out;
	}

	/** The SourceFile attribute of a class file. */
	static String sourceFile(Path classFile) throws IOException {
		try (DataInputStream in = new DataInputStream(Files.newInputStream(classFile))) {
			// Follows the class file layout: magic number, minor and major version, then the
			// constant pool count.
			in.readInt();
			in.readUnsignedShort();
			in.readUnsignedShort();
			int count = in.readUnsignedShort();
			String[] utf8 = new String[count];
			// Pool indexes run from 1 to count-1. Only UTF-8 constants are kept, since attribute
			// names and the SourceFile value point to them; every other tag is skipped by its
			// fixed size.
			for (int i = 1; i < count; i++) {
				int tag = in.readUnsignedByte();
				switch (tag) {
				// A CONSTANT_Utf8 is a two-byte length followed by modified UTF-8 bytes, exactly
				// the form readUTF reads.
				case 1: utf8[i] = in.readUTF(); break;
				case 3: case 4: case 9: case 10: case 11: case 12: case 17: case 18: in.readInt(); break;
				// Long and double constants take two pool slots, hence the extra i++.
				case 5: case 6: in.readLong(); i++; break;
				case 7: case 8: case 16: case 19: case 20: in.readUnsignedShort(); break;
				case 15: in.readUnsignedByte(); in.readUnsignedShort(); break;
				default: throw new IOException("Bad constant pool tag " + tag + " in " + classFile);
				}
			}
			// These are the access flags, this_class and super_class, followed by the interface
			// indexes, two bytes each.
			in.readUnsignedShort();
			in.readUnsignedShort();
			in.readUnsignedShort();
			in.skipBytes(2 * in.readUnsignedShort());
			// Fields come first, then methods: each has six bytes of flags, name and descriptor,
			// then attributes, each with a two-byte name and a four-byte length before its body.
			for (int members = 0; members < 2; members++) {
				for (int n = in.readUnsignedShort(); n > 0; n--) {
					in.skipBytes(6);
					for (int attrs = in.readUnsignedShort(); attrs > 0; attrs--) {
						in.skipBytes(2);
						in.skipBytes(in.readInt());
					}
				}
			}
			// Class attributes come last; the two-byte value of SourceFile indexes the UTF-8 pool.
			for (int attrs = in.readUnsignedShort(); attrs > 0; attrs--) {
				String name = utf8[in.readUnsignedShort()];
				int length = in.readInt();
				if ("SourceFile".equals(name)) {
					return utf8[in.readUnsignedShort()];
				}
				in.skipBytes(length);
			}
		}
		// Without a SourceFile attribute, the name is cut at its first $ or dot: Outer$Inner.class
		// gives Outer.java.
		String name = classFile.getFileName().toString();
		return name.replaceAll("[$.].*", "") + ".java";
	}

	/**
	 * Takes a plug-in folder or a jar. For example, Bundle-SymbolicName: com.x;singleton:=true
	 * gives com.x; a missing manifest or header, or a read error, gives the empty string.
	 */
	static String symbolicName(Path dirOrJar) {
		try {
			Manifest mf;
			if (Files.isDirectory(dirOrJar)) {
				try (InputStream in = Files.newInputStream(dirOrJar.resolve("META-INF/MANIFEST.MF"))) {
					mf = new Manifest(in);
				}
			} else {
				try (JarFile j = new JarFile(dirOrJar.toFile())) {
					mf = j.getManifest();
				}
			}
			String name = mf == null ? null : mf.getMainAttributes().getValue("Bundle-SymbolicName");
			return name == null ? "" : name.split(";")[0].trim();
		} catch (IOException e) {
			return "";
		}
	}

	/**
	 * Bundle-Version is always written as 1.0.0 here; a caller that needs another version sets it
	 * afterwards.
	 */
	static void header(Attributes a, String id, String name) {
		a.putValue("Manifest-Version", "1.0");
		a.putValue("Bundle-ManifestVersion", "2");
		a.putValue("Bundle-SymbolicName", id);
		a.putValue("Bundle-Name", name);
		a.putValue("Bundle-Version", "1.0.0");
	}

	/**
	 * Splits a manifest header at commas outside double quotes, so a;version="[1,2)",b gives
	 * a;version="[1,2)" and b. A null header gives an empty list, while an empty header gives one
	 * empty clause.
	 */
	static List<String> splitClauses(String header) {
		List<String> clauses = new ArrayList<>();
		if (header == null) {
			return clauses;
		}
		int depth = 0;
		StringBuilder current = new StringBuilder();
		for (char c : header.toCharArray()) {
			// depth flips on each quote, so it is 1 only between an opening and a closing quote.
			if (c == '"') {
				depth ^= 1;
			}
			if (c == ',' && depth == 0) {
				clauses.add(current.toString().trim());
				current.setLength(0);
			} else {
				current.append(c);
			}
		}
		clauses.add(current.toString().trim());
		return clauses;
	}

	/**
	 * Skips folders, the source manifest (the stream already wrote its own), signature files that
	 * would not match the new manifest, and any name already in seen, which the caller may share
	 * across jars.
	 */
	static void copyEntries(JarFile in, JarOutputStream o, TreeSet<String> seen) throws IOException {
		for (Enumeration<JarEntry> e = in.entries(); e.hasMoreElements();) {
			JarEntry entry = e.nextElement();
			String n = entry.getName();
			if (entry.isDirectory() || n.equals("META-INF/MANIFEST.MF") || n.matches("META-INF/[^/]+\\.(SF|RSA|DSA)")
					|| !seen.add(n)) {
				continue;
			}
			o.putNextEntry(new ZipEntry(n));
			try (InputStream is = in.getInputStream(entry)) {
				is.transferTo(o);
			}
			o.closeEntry();
		}
	}

	static void deleteTree(Path dir) throws IOException {
		if (Files.exists(dir)) {
			try (Stream<Path> files = Files.walk(dir)) {
				// Reverse path order puts each child before its folder, e.g. a/b/c, then a/b, then
				// a, so every folder is already empty when it is deleted.
				for (Path p : (Iterable<Path>) files.sorted((x, y) -> y.compareTo(x))::iterator) {
					Files.delete(p);
				}
			}
		}
	}
}
