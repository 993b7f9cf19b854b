package com.ez.analysis.db.preferences.wizard;

import static org.junit.Assert.assertEquals;

import com.ez.analysis.db.TestDatabase;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

/**
 * What the Setup Database wizard does on its verification page (on a display: Xvfb in CI): the name
 * of a project database that the HSQL server already keeps in its folder is found and used.
 */
public class ExecRunTest {

	@Test
	public void wizardFindsTheExistingDatabase() throws Exception {
		TestDatabase.start();
		Shell shell = new Shell(Display.getDefault());
		try {
			ExecRun verify = new ExecRun();
			verify.dbName = TestDatabase.PDB;
			verify.usertxt = "SA";
			verify.passwtxt = "";
			verify.verifdb = new VerifDBPage("", false);
			verify.verifdb.label = new Text(shell, SWT.READ_ONLY);
			verify.verifdb.labelsec = new Text(shell, SWT.READ_ONLY);
			verify.run(new NullProgressMonitor());
			assertEquals("The database pdb exists and can be used.", verify.verifdb.label.getText());
			assertEquals(BaseRun.STATUS_DONE, verify.verifStatus);
		} finally {
			shell.dispose();
		}
	}
}
