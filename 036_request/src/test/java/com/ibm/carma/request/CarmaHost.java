/*
 * JUnit rule that lays out a host store in a temporary folder before each test and removes it
 * afterwards. It also serves as an adapter factory that turns each CARMAMember into an IFile proxy
 * over a local file. before writes the RAM properties and PROG1 with its two versions in code page
 * 037, points the carma.host.root system property at the store and registers the adapters, and
 * after undoes these steps in reverse. Proxies are cached per member name, so adapting the same
 * member again gives the same IFile, with its charset and properties kept.
 */
package com.ibm.carma.request;

import com.ibm.carma.model.CARMAMember;
import com.ibm.carma.request.model.CARMARepositoryConnection;
import com.ibm.carma.request.model.CARMARepositoryResource;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.internal.runtime.AdapterManager;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.ResourceAttributes;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdapterFactory;
import org.eclipse.core.runtime.Status;
import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;

/**
 * A host store with connection HOST1, the Endevor RAM and element DEV/SYS1/STG1/1 SUB1 COBOL PROG1
 * (two versions), stored in code page 037; members adapt to local files in a temporary folder.
 */
public class CarmaHost extends ExternalResource implements IAdapterFactory {

	/**
	 * The expected text of PROG1 in the local file; the same string is written to the host encoded
	 * in 037.
	 */
	public static final String SOURCE = "       IDENTIFICATION DIVISION.\n       PROGRAM-ID. PROG1.\n";

	private final TemporaryFolder folder = new TemporaryFolder();
	/**
	 * One IFile proxy per member name for the life of the rule; each proxy keeps its own
	 * properties map, so this cache preserves that state across adaptations.
	 */
	private final Map<String, IFile> localFiles = new HashMap<String, IFile>();
	/**
	 * The folder the IFile proxies write into, created in before.
	 */
	private File local;

	@Override
	protected void before() throws Throwable {
		folder.create();
		// Under host come the connection HOST1 and then the RAM folder; members sit under
		// DEV.SYS1.STG1.1, subsystem SUB1 and type COBOL.
		File ram = new File(folder.getRoot(), "host/HOST1/COM.IBM.CARMA.ENDEVORRAM");
		File type = new File(ram, "DEV.SYS1.STG1.1/SUB1/COBOL");
		type.mkdirs();
		// ram.properties names the RAM, maps type COBOL to extension cbl, gives the retrieve
		// action two custom parameters and disables the lock action, which CARMAJobsTest expects
		// to be refused.
		Files.writeString(new File(ram, "ram.properties").toPath(), "name=Endevor\nextension.COBOL=cbl\n"
				+ "action.carma.member.contents.get=Retrieve\naction.carma.member.contents.get.parameters=084:STRING:1,085:STRING:3:ABC:constant\n"
				+ "action.carma.member.lock=Lock\naction.carma.member.lock.disabled=true\n");
		Files.writeString(new File(type, "PROG1").toPath(), SOURCE, java.nio.charset.Charset.forName("IBM037"));
		Files.writeString(new File(type, "PROG1.01.00").toPath(), "v0", java.nio.charset.Charset.forName("IBM037"));
		Files.writeString(new File(type, "PROG1.01.01").toPath(), "v1", java.nio.charset.Charset.forName("IBM037"));
		local = folder.newFolder("local");
		// The code under test is expected to find the store through this property, so it is set
		// before any connection is requested.
		System.setProperty("carma.host.root", new File(folder.getRoot(), "host").getPath());
		// Registered for CARMAMember, so that Adapters.adapt(member, IFile.class) reaches
		// getAdapter.
		AdapterManager.getDefault().registerAdapters(this, CARMAMember.class);
	}

	@Override
	protected void after() {
		// Unregistering first keeps a later adaptation from reaching this rule's deleted folder.
		AdapterManager.getDefault().unregisterAdapters(this);
		System.clearProperty("carma.host.root");
		folder.delete();
	}

	public CARMARepositoryConnection connection() {
		return CARMARequestUtil.getCARMAConnection("HOST1");
	}

	/** PROG1 found through the request API. */
	public CARMARepositoryResource prog1() throws Exception {
		return CARMARequestUtil.createCARMAMemberInstance(connection(), "DEV", "SYS1", "SUB1", "1", "COBOL", "PROG1");
	}

	public String localText(String name) throws Exception {
		return Files.readString(new File(local, name).toPath(), StandardCharsets.UTF_8);
	}

	@Override
	public <T> T getAdapter(Object adaptableObject, Class<T> adapterType) {
		String name = ((CARMAMember) adaptableObject).getName();
		// The adaptable is cast to CARMAMember without a check, matching the registration;
		// computeIfAbsent keeps the first proxy, so a read-only flag set by one job is seen by the
		// next.
		return adapterType.cast(localFiles.computeIfAbsent(name, n -> localFile(new File(local, n))));
	}

	@Override
	public Class<?>[] getAdapterList() {
		return new Class<?>[] { IFile.class };
	}

	/** An IFile on a plain file, with the members the CARMA jobs call. */
	private static IFile localFile(File file) {
		Map<Object, Object> properties = new HashMap<Object, Object>();
		// Only the listed methods are served; any other IFile call throws
		// UnsupportedOperationException naming the method.
		return (IFile) Proxy.newProxyInstance(IFile.class.getClassLoader(), new Class<?>[] { IFile.class }, (proxy, method, args) -> {
			switch (method.getName()) {
			// Identity equality and hash, so a proxy equals only itself and works as a map key.
			case "equals": return proxy == args[0];
			case "hashCode": return System.identityHashCode(proxy);
			case "toString": case "getName": return file.getName();
			case "exists": return file.exists();
			case "create": case "setContents":
				// Writes fail with a CoreException while the readOnly flag is set.
				if (Boolean.TRUE.equals(properties.get("readOnly"))) {
					throw new CoreException(Status.error("read-only: " + file));
				}
				// The caller's stream replaces the file's bytes exactly as given; no charset
				// conversion happens here.
				Files.copy((InputStream) args[0], file.toPath(), StandardCopyOption.REPLACE_EXISTING);
				return null;
			case "setCharset": properties.put("charset", args[0]); return null;
			case "getCharset": return properties.get("charset");
			// Persistent properties are keyed by their QualifiedName in the same map that holds
			// the charset and readOnly entries.
			case "setPersistentProperty": properties.put(args[0], args[1]); return null;
			case "getPersistentProperty": return properties.get(args[0]);
			case "getResourceAttributes":
				ResourceAttributes attributes = new ResourceAttributes();
				// New attributes on each call; only the read-only bit carries state, and
				// setResourceAttributes reads back only that bit.
				attributes.setReadOnly(Boolean.TRUE.equals(properties.get("readOnly")));
				return attributes;
			case "setResourceAttributes": properties.put("readOnly", ((ResourceAttributes) args[0]).isReadOnly()); return null;
			default: throw new UnsupportedOperationException(method.getName());
			}
		});
	}
}
