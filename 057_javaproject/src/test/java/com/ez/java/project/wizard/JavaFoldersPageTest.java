package com.ez.java.project.wizard;

import static org.junit.Assert.assertEquals;

import com.ez.workspace.model.EZProjectInfo;
import com.ez.workspace.mu.client.wizard.FoldersPage;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

/**
 * The folders page of the new EZ project wizard (on a display: Xvfb in CI): one folder for each
 * kind that a Java project reads, named as the project's model names the kinds, kept under its
 * kind as a path under the project.
 */
public class JavaFoldersPageTest {

	@Test
	public void foldersAreKeptUnderTheirNamedKinds() throws Exception {
		Shell shell = new Shell(Display.getDefault());
		try {
			JavaFoldersPage page = new JavaFoldersPage();
			page.createControl(shell);
			List<String> labels = new ArrayList<String>();
			List<Text> folders = new ArrayList<Text>();
			collect(shell, labels, folders);
			assertEquals(Arrays.asList("Java sources:", "JSP files:"), labels);
			assertEquals("src", folders.get(0).getText());

			folders.get(0).setText(" /src/main/java/ ");
			page.saveDataToModel();
			Field field = FoldersPage.class.getDeclaredField("info");
			field.setAccessible(true);
			EZProjectInfo info = (EZProjectInfo) field.get(page);
			assertEquals(Collections.singleton("src/main/java"), info.getList(1));
			// a kind without a folder is kept, empty
			assertEquals(Collections.emptySet(), info.getList(11));
		} finally {
			shell.dispose();
		}
	}

	private static void collect(Composite parent, List<String> labels, List<Text> texts) {
		for (Control c : parent.getChildren()) {
			if (c instanceof Label) {
				labels.add(((Label) c).getText());
			} else if (c instanceof Text) {
				texts.add((Text) c);
			} else if (c instanceof Composite) {
				collect((Composite) c, labels, texts);
			}
		}
	}
}
