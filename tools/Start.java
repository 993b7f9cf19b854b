import org.eclipse.core.runtime.adaptor.EclipseStarter;

/**
 * Starts the workbench as Eclipse's launcher does: EclipseStarter.run stops the framework when the
 * application returns (EclipseStarter.main, behind java -jar, keeps it running), then the process ends
 * with the application's exit code.
 */
public class Start {

	public static void main(String[] args) throws Exception {
		Object code = EclipseStarter.run(args, null);
		System.exit(code instanceof Integer ? (Integer) code : 0);
	}
}
