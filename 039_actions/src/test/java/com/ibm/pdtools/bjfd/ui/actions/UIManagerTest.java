/*
 * Drives UIManager's JCL text builders from a session.settings file, which each test rewrites in a
 * temporary folder named through the bjfd.settings.dir property. FTPJobManager is connected to a
 * local host folder: data-set lists are read from it and the user exit is written to it. Expected
 * texts are wrapped by jcl() between the two marker comments, joined with the platform line
 * separator. All tests share the class-level folder, so the settings file and host files from one
 * test stay until another test overwrites them.
 */
package com.ibm.pdtools.bjfd.ui.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.ibm.pdtools.bjfd.controller.ftp.FTPJobManager;
import com.ibm.pdtools.bjfd.util.messages.BJFDUIMessages;

/**
 * JCL generation from the saved setting, with a local folder standing in for the host.
 */
public class UIManagerTest {

	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	private static final String NL = System.getProperty("line.separator");

	private static final String SESSION = "TCPIP&127.0.0.1%8001:";

	private static File host;

	@BeforeClass
	public static void setUp() throws Exception {
		// Outside a workbench there is no workspace: the trace log is opened in the temporary folder.
		LogWrapper.getLog(LogManager.LOG_FILE_NAME, tmp.getRoot().getPath());
		// UIManager finds the settings through this property. It is cleared in tearDown so later
		// test classes do not see it.
		System.setProperty("bjfd.settings.dir", tmp.newFolder("settings").getPath());
		host = tmp.newFolder("host");
		// The host folder stands in for the host, and USER.EXIT names the member that the user
		// exit is written to.
		FTPJobManager.getSingleton().connect(host, "USER.EXIT");
	}

	@AfterClass
	public static void tearDown() {
		System.clearProperty("bjfd.settings.dir");
	}

	private static void setting(String... lines) throws Exception {
		// The whole file is replaced, so keys from an earlier call do not carry over.
		Files.write(new File(tmp.getRoot(), "settings/session.settings").toPath(), Arrays.asList(lines));
	}

	private static String jcl(String... lines) {
		// With lines "A" and "B" the result is BELOW, A, B and ABOVE, each separated by NL and
		// with no trailing separator.
		return BJFDUIMessages.JCL_LINE_BELOW + NL + String.join(NL, lines) + NL + BJFDUIMessages.JCL_LINE_ABOVE;
	}

	@Test
	public void stepLibText() throws Exception {
		setting("lcModuleDS=EQAW.SEQALC");
		// the LC module alone opens the STEPLIB DD
		assertEquals(jcl("//STEPLIB DD DSN=EQAW.SEQALC,DISP=(SHR,,)"), UIManager.getSingleton().populateStepLibText("E", false));
		// With "C" and only the LC module set, no STEPLIB lines are produced, just the closing
		// marker.
		assertEquals(BJFDUIMessages.JCL_LINE_ABOVE, UIManager.getSingleton().populateStepLibText("C", false));

		setting("lcModuleDS=EQAW.SEQALC", "loadModuleDS=EQAW.SEQAMOD");
		// The load module opens STEPLIB and the LC module follows as a concatenated DD.
		assertEquals(jcl("//STEPLIB DD DSN=EQAW.SEQAMOD,DISP=(SHR,,)", "// DD DSN=EQAW.SEQALC,DISP=(SHR,,)"),
				UIManager.getSingleton().populateStepLibText("E", false));
		// With the last argument true, the load module line is also written as a concatenation, so
		// no STEPLIB DD is opened.
		assertEquals(jcl("// DD DSN=EQAW.SEQAMOD,DISP=(SHR,,)", "// DD DSN=EQAW.SEQALC,DISP=(SHR,,)"),
				UIManager.getSingleton().populateStepLibText("E", true));
	}

	@Test
	public void runtimeOptionsAndDebugDDs() throws Exception {
		setting("testType=TEST", "testLevel=ALL", "prompt=PROMPT", "commandDS=USER.CMDS", "userLevelFileDS=USER.FILELIST",
				"installFileDS=SYS.FILELIST");
		// The blank entry in the user list is skipped. User-list data sets come before the install
		// list's in EQADEBUG.
		Files.write(new File(host, "USER.FILELIST").toPath(), Arrays.asList("USER.EQALANGX", "", "USER.LISTING"));
		Files.write(new File(host, "SYS.FILELIST").toPath(), Arrays.asList("SYS.EQALANGX"));

		// The command data set goes in quotes after a dash, and the session string followed by
		// "*)" closes the TEST option on its own line.
		assertEquals(jcl("//CEEOPTS DD *,DLM='/*'", "TEST(ALL,'-USER.CMDS',PROMPT,", SESSION + "*)",
				"//EQADEBUG DD DSN=USER.EQALANGX,DISP=(SHR,,)", "// DD DSN=USER.LISTING,DISP=(SHR,,)",
				"// DD DSN=SYS.EQALANGX,DISP=(SHR,,)", "//INSPLOG DD SYSOUT=*"),
				UIManager.getSingleton().populateInserttext("C", SESSION, false, false, false, null));
	}

	@Test
	public void userExitWrittenOnHost() throws Exception {
		setting("testType=TEST", "testLevel=ERROR", "prompt=NOPROMPT", "prefDS=USER.PREFS", "installFileDS=SYS.FILELIST");
		Files.write(new File(host, "SYS.FILELIST").toPath(), Arrays.asList("SYS.EQALANGX"));

		// With these flags only the install list's DD is inserted, and the runtime options go to
		// the user exit on the host instead.
		assertEquals(jcl("// DD DSN=SYS.EQALANGX,DISP=(SHR,,)"),
				UIManager.getSingleton().populateInserttext("A", SESSION, true, true, true, "PROG1"));
		// Without a command data set the commands field is '*', and the preference data set
		// follows the session string after a dash.
		assertEquals("<PGM>PROG1" + NL + "<TST>TEST(ERROR,'*',NOPROMPT," + NL + "<TST>" + SESSION + "-USER.PREFS)" + NL,
				new String(Files.readAllBytes(new File(host, "USER.EXIT").toPath()), StandardCharsets.UTF_8));
	}

	@Test
	public void lcDataSetSelected() throws Exception {
		setting("loadModuleDS=EQAW.SEQAMOD");
		// Only lcModuleDS counts: a load module alone does not select the LC data set.
		assertFalse(UIManager.getSingleton().isLCDSSelected());
		setting("lcModuleDS=EQAW.SEQALC");
		assertTrue(UIManager.getSingleton().isLCDSSelected());
	}

	@Test
	public void traceLogTagsCaller() throws Exception {
		LogManager.error("host not reached");
		String log = new String(Files.readAllBytes(new File(tmp.getRoot(), LogManager.LOG_FILE_NAME).toPath()), StandardCharsets.UTF_8);
		// The log line pads the level, names the message, and tags the calling method with its
		// source file.
		assertTrue(log, log.contains("ERROR  -- host not reached --[ " + getClass().getName() + ".traceLogTagsCaller(UIManagerTest.java:"));
	}
}
