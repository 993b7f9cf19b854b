/*
 * Stand-in for DebugSessionWizard of the PD Tools bjfd plug-in (a host product that can't be had):
 * one page naming a local JCL file (in place of a host data set), the invocation method (C: CEEOPTS
 * runtime options, A: user exit, E: user exit and LC module), the session and the program. Finish
 * inserts the lines that UIManager builds into the first step: the STEPLIB lines after its EXEC
 * statement, or after its STEPLIB DD and that DD's concatenation, followed by the debug DDs.
 */
package com.ibm.pdtools.bjfd.ui.wizards;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

import com.ibm.pdtools.bjfd.controller.ftp.FTPControlException;
import com.ibm.pdtools.bjfd.ui.actions.UIManager;

public class DebugSessionWizard extends Wizard {

	private Text jcl;

	private Combo method;

	private Text session;

	private Text program;

	private WizardPage page;

	public DebugSessionWizard() {
		setWindowTitle("Debug session");
	}

	@Override
	public void addPages() {
		page = new WizardPage("session") {
			public void createControl(Composite parent) {
				Composite area = new Composite(parent, SWT.NONE);
				area.setLayout(new GridLayout(2, false));
				jcl = text(area, "JCL file:");
				new Label(area, SWT.NONE).setText("Invocation method:");
				method = new Combo(area, SWT.READ_ONLY);
				method.setItems(new String[] { "C", "A", "E" });
				method.select(0);
				session = text(area, "Session (e.g. TCPIP&127.0.0.1%8001:):");
				program = text(area, "Program:");
				setControl(area);
			}
		};
		page.setTitle("Prepare a batch job for a debug session");
		addPage(page);
	}

	private static Text text(Composite parent, String label) {
		new Label(parent, SWT.NONE).setText(label);
		Text text = new Text(parent, SWT.BORDER);
		text.setLayoutData(new GridData(300, SWT.DEFAULT));
		return text;
	}

	@Override
	public boolean performFinish() {
		try {
			Path file = Paths.get(jcl.getText().trim());
			List<String> lines = new ArrayList<String>(Files.readAllLines(file, StandardCharsets.UTF_8));
			int at = after(lines, "//STEPLIB ");
			boolean stepLib = at >= 0;
			if (!stepLib) {
				at = after(lines, " EXEC ");
			}
			if (at < 0) {
				page.setErrorMessage("No EXEC statement in " + file);
				return false;
			}
			String inv = method.getText();
			UIManager ui = UIManager.getSingleton();
			String text = ui.populateStepLibText(inv, stepLib) + System.getProperty("line.separator")
					+ ui.populateInserttext(inv, session.getText().trim(), has(lines, "//CEEOPTS "),
							has(lines, "//EQADEBUG "), has(lines, "//INSPLOG "), program.getText().trim());
			lines.addAll(at, Arrays.asList(text.split("\\R")));
			Files.write(file, lines, StandardCharsets.UTF_8);
			return true;
		} catch (IOException | FTPControlException e) {
			page.setErrorMessage(e.getMessage());
			return false;
		}
	}

	private static boolean has(List<String> lines, String statement) {
		return after(lines, statement) >= 0;
	}

	/** The index after the first statement containing the text, its continuation lines and concatenated DDs. */
	private static int after(List<String> lines, String statement) {
		for (int i = 0; i < lines.size(); i++) {
			if (lines.get(i).startsWith("//") && !lines.get(i).startsWith("//*") && lines.get(i).contains(statement)) {
				int next = i + 1;
				while (next < lines.size() && (lines.get(next - 1).trim().endsWith(",")
						|| lines.get(next).matches("//\\s+DD\\s.*"))) {
					next++;
				}
				return next;
			}
		}
		return -1;
	}

}
