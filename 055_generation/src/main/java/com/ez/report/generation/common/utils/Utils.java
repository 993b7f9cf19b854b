package com.ez.report.generation.common.utils;

import com.ez.internal.utils.PathUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.DateFormat;
import java.util.Date;
import java.util.Map;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.util.JRLoader;

import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Helpers of the report builders: the compiled report designs of the report templates plug-in,
 * subreport parameters, the cover page parameters and the files exported beside a report.
 */
public class Utils {

	private static final Logger L = LoggerFactory.getLogger(Utils.class);

	/** the plug-in holding the compiled report designs (reports/*.jasper) */
	public static final String TEMPLATES_PLUGIN_ID = "com.ez.jasperreports";

	private static final String DEFAULT_LOGO = "icons/logo.png";

	private Utils() {
	}

	/**
	 * @return the resource of the report templates plug-in, or null when it is missing
	 */
	public static InputStream getResourceStreamFromPlugin(String path) {
		return getResourceStreamFromPlugin(path, TEMPLATES_PLUGIN_ID);
	}

	/**
	 * @param pluginId the plug-in holding the resource; null for the report templates plug-in
	 * @return the resource, or null when it is missing. Outside a running platform the resource is
	 *         read from the class path.
	 */
	public static InputStream getResourceStreamFromPlugin(String path, String pluginId) {
		String entry = path.startsWith("/") ? path.substring(1) : path;
		try {
			URL url = null;
			Bundle bundle = Platform.isRunning() ? Platform.getBundle(pluginId == null ? TEMPLATES_PLUGIN_ID : pluginId) : null;
			if (bundle != null) {
				url = bundle.getEntry(entry);
			} else {
				url = Utils.class.getClassLoader().getResource(entry);
			}
			if (url != null) {
				return url.openStream();
			}
		} catch (IOException e) {
			L.error("cannot read {}", path, e);
			return null;
		}
		L.warn("resource not found: {}", path);
		return null;
	}

	/**
	 * Puts the design read from the report templates plug-in into the parameters.
	 * 
	 * @return false when the design is missing or cannot be read
	 */
	public static boolean putSubreportStream(String path, String key, Map params) {
		return putSubreportParam(getResourceStreamFromPlugin(path), key, params);
	}

	/**
	 * Puts the design read from the stream into the parameters, so the report may fill the
	 * subreport any number of times.
	 * 
	 * @return false when there is no stream or it holds no design
	 */
	public static boolean putSubreportParam(InputStream stream, String key, Map params) {
		if (stream == null) {
			return false;
		}
		try {
			params.put(key, loadReport(stream));
			return true;
		} catch (JRException e) {
			L.error("cannot load the subreport {}", key, e);
			return false;
		}
	}

	public static JasperReport loadReport(String path) throws JRException {
		InputStream stream = getResourceStreamFromPlugin(path);
		if (stream == null) {
			throw new JRException("report design not found: " + path);
		}
		return loadReport(stream);
	}

	public static JasperReport loadReport(InputStream stream) throws JRException {
		try {
			return (JasperReport) JRLoader.loadObject(stream);
		} finally {
			try {
				stream.close();
			} catch (IOException e) {
				L.warn("cannot close the design stream", e);
			}
		}
	}

	/**
	 * @return a new instance of the named class made with the constructor of the given parameter
	 *         types, or null when it cannot be made
	 */
	public static Object instantiate(String className, Class[] types, Object[] args) {
		try {
			Constructor<?> ctor = Class.forName(className).getConstructor(types);
			return ctor.newInstance(args);
		} catch (ReflectiveOperationException | RuntimeException e) {
			L.error("cannot instantiate {}", className, e);
			return null;
		}
	}

	/**
	 * Puts the cover page parameters: owner, organization and role of the report, its logo and the
	 * generation date, from the inputs "owner", "organization", "organization_role" and
	 * "report image header".
	 */
	public static void setParamsForTitle(Map params, Map inputs) {
		params.put("title.owner", inputs.get("owner"));
		params.put("title.organization", inputs.get("organization"));
		params.put("title.organizationRole", inputs.get("organization_role"));
		Object logo = inputs.get("report image header");
		params.put("title.logo", logo != null ? logo : getDefaultLogo());
		params.put("title.date", DateFormat.getDateTimeInstance().format(new Date()));
	}

	/**
	 * @return the logo shown on the cover page when the user chose none
	 */
	public static InputStream getDefaultLogo() {
		return Utils.class.getClassLoader().getResourceAsStream(DEFAULT_LOGO);
	}

	/**
	 * @return the folder of the chart images made for reports, ending with a separator
	 */
	public static String getGraphsDirectory() {
		File dir = new File(PathUtils.METADATA_FOLDER, "graphs");
		dir.mkdirs();
		return dir.getAbsolutePath() + File.separator;
	}

	/**
	 * Copies the file sourcePath beside the exported report, under the name of the exported file.
	 */
	public static void exportFile(String exportedFile, File report, String sourcePath) throws IOException {
		File target = new File(report.getAbsoluteFile().getParentFile(), new File(exportedFile).getName());
		Files.copy(new File(sourcePath).toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
	}
}
