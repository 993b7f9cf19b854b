/*
 * Writes a step-list file of JOB, STEP and RU records and checks the tree rows that UIManager
 * builds from it. Each STEP record is paired with the RU record after it: a row holds step name,
 * program, subsystem, run unit, the token after the step name and the load library.
 */
package com.ibm.pdtools.bjfd.ui.actions;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Job steps of the JCL parser's step list shown in a tree (needs a display). */
public class StepTreeTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static String[] row(TreeItem item) {
		String[] texts = new String[6];
		for (int i = 0; i < texts.length; i++) {
			texts[i] = item.getText(i);
		}
		return texts;
	}

	@Test
	public void stepsPairedWithRunUnits() throws Exception {
		File file = tmp.newFile("steps.txt");
		// STEP records read name, an optional quoted value, a token, the program and an optional
		// library. RU records give the run unit and a PLAN(...) or PSB(...) clause.
		Files.write(file.toPath(), Arrays.asList("JOB PAYROLL", "STEP STEP1 S1 PROG1", "RU RU1 PLAN(PAY)",
				"STEP STEP2 \"MY PROC\" S2 PROG2 USER.LOAD", "RU RU2 PSB(PAYPSB)"));
		Display display = Display.getDefault();
		Shell shell = new Shell(display);
		try {
			Tree tree = new Tree(shell, SWT.NONE);
			// Six columns are made because row() reads six texts from each item.
			for (int i = 0; i < 6; i++) {
				new TreeColumn(tree, SWT.NONE);
			}
			UIManager.getSingleton().populateStepListFromFile(file.getPath(), tree);
			// Three top-level items are expected, though only the first two rows are checked.
			assertEquals(3, tree.getItemCount());
			// PLAN(PAY) gives subsystem DB2. With no library on the STEP record, the last column
			// stays empty.
			assertArrayEquals(new String[] { "STEP1", "PROG1", "DB2", "RU1", "S1", "" }, row(tree.getItem(0)));
			// PSB(PAYPSB) gives IMS. The quoted "MY PROC" is taken as one token and does not show
			// in the row.
			assertArrayEquals(new String[] { "STEP2", "PROG2", "IMS", "RU2", "S2", "USER.LOAD" }, row(tree.getItem(1)));
		} finally {
			// The shell is disposed even when an assertion fails. The default display is shared
			// and left open.
			shell.dispose();
		}
	}
}
