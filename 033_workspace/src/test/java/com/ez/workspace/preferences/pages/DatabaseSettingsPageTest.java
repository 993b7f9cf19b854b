/*
 * Drives DatabaseSettingsPage in real SWT shells against the HSQL TestDatabase, finding widgets by
 * their text and firing events by hand. open builds a fake project whose persistent properties
 * point at the local server and the given database name. testConnection presses the button while a
 * timer-driven helper reads the modal message dialog and closes it. A DbErrorListener records
 * event types so that each test can check the last one: 0 after the working connection, 1 after
 * failures.
 */
package com.ez.workspace.preferences.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.ez.analysis.db.TestDatabase;
import com.ez.analysis.db.error.DbErrorListener;
import com.ez.analysis.db.error.DbErrorManager;
import com.ez.internal.utils.Utils;
import com.ez.workspace.Fakes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

/**
 * Project > Properties > Database (on a display: Xvfb in CI): the page tests a project's database on
 * the workspace's server type (HSQL here), and the status light follows the result, of Apply too.
 */
public class DatabaseSettingsPageTest {

	@Test
	public void testConnectionOnTheWorkspaceServerLightsTheResult() throws Exception {
		TestDatabase.start();
		List<Integer> events = new ArrayList<Integer>();
		// Only the last recorded type is checked, and the listener is removed in finally so that
		// later tests do not feed this list.
		DbErrorListener light = ev -> events.add(ev.getType());
		DbErrorManager.getInstance().register(light);
		try {
			assertEquals("The connection to the database works.", testConnection(TestDatabase.PDB));
			assertEquals(Integer.valueOf(0), events.get(events.size() - 1));
			assertEquals("Cannot connect to the database server.", testConnection("none"));
			assertEquals(Integer.valueOf(1), events.get(events.size() - 1));
		} finally {
			DbErrorManager.getInstance().unregister(light);
		}
	}

	@Test
	public void applyOfANameThatIsNoProjectDatabaseLightsTheError() throws Exception {
		TestDatabase.start();
		List<Integer> events = new ArrayList<Integer>();
		DbErrorListener light = ev -> events.add(ev.getType());
		DbErrorManager.getInstance().register(light);
		Shell shell = new Shell(Display.getDefault());
		try {
			DatabaseSettingsPage page = open(TestDatabase.PDB, shell);
			// The name field is found by its current text, the project's database name.
			Text name = text(shell, TestDatabase.PDB);
			name.setText(TestDatabase.CDB);
			// setText fires no key event, so KeyUp is sent by hand so that any key listener on the
			// field sees the new name.
			name.notifyListeners(SWT.KeyUp, new Event());
			button(shell, "Apply").notifyListeners(SWT.Selection, new Event());
			// Apply with a name that is not a project database leaves an error message naming it
			// and signals type 1.
			assertEquals("cdb is not a project database.", page.getErrorMessage());
			assertEquals(Integer.valueOf(1), events.get(events.size() - 1));
		} finally {
			shell.dispose();
			DbErrorManager.getInstance().unregister(light);
		}
	}

	@Test
	public void restrictSharingOfAnUnreachableDatabaseStaysOff() throws Exception {
		TestDatabase.start();
		Shell shell = new Shell(Display.getDefault());
		try {
			open("none", shell);
			Button restrict = button(shell, "Restrict sharing of the database");
			// Selection is set and the event is fired by hand; with the unreachable database
			// "none", the check box has to end up off again.
			restrict.setSelection(true);
			restrict.notifyListeners(SWT.Selection, new Event());
			assertFalse(restrict.getSelection());
		} finally {
			shell.dispose();
		}
	}

	/** Opens the page on a project whose database is dbName, presses Test Connection: the message shown. */
	private static String testConnection(String dbName) throws Exception {
		Display display = Display.getDefault();
		Shell shell = new Shell(display);
		// A one-element array lets the timer lambda hand the dialog text back to this method.
		String[] message = new String[1];
		try {
			open(dbName, shell);
			// The timer is armed before the button is pressed because the modal dialog is expected
			// to hold notifyListeners in its event loop until closeMessage closes it.
			closeMessage(display, message);
			button(shell, "Test Connection").notifyListeners(SWT.Selection, new Event());
		} finally {
			shell.dispose();
		}
		// Read after the shell is disposed; the text was copied out of the dialog before it
		// closed.
		return message[0];
	}

	/** The page in the shell, on a project whose database is dbName. */
	private static DatabaseSettingsPage open(String dbName, Shell shell) throws Exception {
		Map<String, Object> answers = new HashMap<String, Object>();
		IProject prj = Fakes.project("dbpage", answers);
		// The getAdapter answer is put in only after the project exists, because the answer is the
		// project itself.
		answers.put("getAdapter", prj);
		// Host, port, user and database name are stored as project properties; the port is the one
		// TestDatabase started on.
		prj.setPersistentProperty(Utils.buildProjectSQLHost("dbpage"), "127.0.0.1");
		prj.setPersistentProperty(Utils.buildProjectSQLPort("dbpage"), String.valueOf(TestDatabase.port));
		prj.setPersistentProperty(Utils.buildProjectSQLUser("dbpage"), "SA");
		prj.setPersistentProperty(Utils.buildProjectDB("dbpage"), dbName);
		DatabaseSettingsPage page = new DatabaseSettingsPage();
		page.setElement(prj);
		page.createControl(shell);
		shell.open();
		shell.forceActive();
		return page;
	}

	/** Once a message dialog opens, keeps its text and closes it. */
	private static void closeMessage(Display display, String[] message) {
		// Polls every 50 ms on the UI thread: a visible shell whose data is a MessageDialog counts
		// as the dialog. Until one shows, the runnable schedules itself again, with no limit.
		display.timerExec(50, () -> {
			for (Shell s : display.getShells()) {
				if (s.getData() instanceof MessageDialog && s.isVisible()) {
					message[0] = label(s);
					s.close();
					return;
				}
			}
			closeMessage(display, message);
		});
	}

	private static String label(Composite parent) {
		for (Control c : parent.getChildren()) {
			// Depth-first: a Label gives its own text, a Composite gives the first text found
			// inside it, and anything else gives "", which lets the search go on.
			String text = c instanceof Label ? ((Label) c).getText() : c instanceof Composite ? label((Composite) c) : "";
			if (!text.isEmpty()) {
				return text;
			}
		}
		return "";
	}

	private static Text text(Composite parent, String value) {
		for (Control c : parent.getChildren()) {
			// Depth-first search for the first Text whose content equals value; null if none is
			// found.
			if (c instanceof Text && value.equals(((Text) c).getText())) {
				return (Text) c;
			}
			Text t = c instanceof Composite ? text((Composite) c, value) : null;
			if (t != null) {
				return t;
			}
		}
		return null;
	}

	private static Button button(Composite parent, String label) {
		for (Control c : parent.getChildren()) {
			// Mnemonic ampersands are stripped, so a button text of "&Apply" matches "Apply".
			if (c instanceof Button && label.equals(((Button) c).getText().replace("&", ""))) {
				return (Button) c;
			}
			Button b = c instanceof Composite ? button((Composite) c, label) : null;
			if (b != null) {
				return b;
			}
		}
		return null;
	}
}
