/*
 * Reads an OSGi bundle manifest from the first argument or a fixed path, splits its Require-Bundle
 * header into clauses, and prints each required bundle's name with its bundle-version and
 * resolution attributes, separated by semicolons.
 */
import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.osgi.util.ManifestElement;

@SuppressWarnings("restriction")
public class TestManifest {
    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n5737-B16\n\ufffd\ufffd Copyright Example Corp. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n\n";

    /**
     * Prints one line per Require-Bundle clause as name;bundle-version;resolution. An attribute
     * the clause lacks prints as "null". The manifest read is the first argument, when given.
     */
    public static void main(String[] args) throws Exception {
        FileInputStream fis = new FileInputStream(new File(args.length > 0 ? args[0] : "/home/devuser/wkeclipse/wk-analysisbrowser/com.ez.ezsource.versioning/META-INF/MANIFEST.MF"));

        Map<String, String> headers = new HashMap<>();
        // The returned map is keyed by header name, so the Require-Bundle value can be looked up
        // directly.
        Map<String, String> heads = ManifestElement.parseBundleManifest(fis, headers);

        String req = heads.get("Require-Bundle");
        // A manifest without a Require-Bundle header prints nothing.
        if (req != null) {
            ManifestElement[] elems = ManifestElement.parseHeader("Require-Bundle", req);
            if (elems != null) {
                for (ManifestElement me : elems) {
                    String name = me.getValue();
                    String version = me.getAttribute("bundle-version");
                    String resolution = me.getAttribute("resolution");
                    // For example, the clause a;bundle-version=1.0 prints a;1.0;null.
                    System.out.println((name + ";" + version + ";" + resolution));
                }
            }
        }
        fis.close();

    }
}
