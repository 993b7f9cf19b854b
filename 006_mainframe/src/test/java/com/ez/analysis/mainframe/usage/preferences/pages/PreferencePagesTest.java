/*
 * Builds each of the 22 usage preference pages in an unopened shell and, through reflection,
 * drives the field editors that FieldEditorPreferencePage keeps in its private fields list:
 * integer editors must reject -1 and accept 7, the others are reset to their defaults, and each
 * page is stored with performOk. The editor total and two stored values are then checked.
 */
package com.ez.analysis.mainframe.usage.preferences.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ez.analysis.mainframe.usage.preferences.PreferencesUtils;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.FieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.IntegerFieldEditor;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

/**
 * The 22 preference pages of the usage analyses keep their limits in the usage preferences.
 */
public class PreferencePagesTest {

	private static final List<Class<? extends FieldEditorPreferencePage>> PAGES = Arrays.asList(
			MainframeUsageGeneralPreferencesPage.class, DDCLInventoryPreferencesPage.class, FilesInDDCLPreferencespage.class,
			DatacomUsagePreferencesPage.class, DatasetUsageInJobsPreferencesPage.class,
			DatasetUsageInProgramsPreferencesPage.class, FileUsageInProgramsPreferencesPage.class,
			IMSDBUsagePreferencesPage.class, IncludeUsagePreferencesPage.class, JobUsageInventoryPreferencesPage.class,
			MQUsagePreferencesPage.class, NaturalUsagePreferencesPage.class, NaturalVarUsagePreferencesPage.class,
			OpenTPUsagePreferencesPage.class, PL1UsagePreferencesPage.class, PL1VarUsagePreferencesPage.class,
			PgmUsageInJobsPreferencesPage.class, ProcUsageInJobsPreferencesPage.class, SCLUsagePreferencesPage.class,
			SQLTableFieldUsagePreferencesPage.class, SQLTableUsagePreferencesPage.class, TPMSXUsagePreferencesPage.class);

	@Test
	public void everyPageStoresItsLimits() throws Exception {
		Shell shell = new Shell(Display.getDefault());
		int editors = 0;
		try {
			for (Class<? extends FieldEditorPreferencePage> type : PAGES) {
				FieldEditorPreferencePage page = type.getDeclaredConstructor().newInstance();
				page.createControl(shell);
				// The list is private to FieldEditorPreferencePage, so it is looked up on that
				// class, not on the page subclass.
				Field[] fields = FieldEditorPreferencePage.class.getDeclaredFields();
				for (Field f : fields) {
					if (f.getName().equals("fields")) {
						f.setAccessible(true);
						for (Object o : (List<?>) f.get(page)) {
							FieldEditor editor = (FieldEditor) o;
							editors++;
							assertFalse(type.getSimpleName(), editor.getLabelText().startsWith("!"));
							// Every other editor is cast to BooleanFieldEditor, so any other
							// editor type fails the test with a ClassCastException.
							if (editor instanceof IntegerFieldEditor) {
								IntegerFieldEditor limit = (IntegerFieldEditor) editor;
								limit.setStringValue("-1");
								assertFalse(limit.isValid());
								assertFalse(limit.getErrorMessage(), limit.getErrorMessage().startsWith("!"));
								// 7 is what performOk then stores for every integer editor.
								limit.setStringValue("7");
								assertTrue(limit.isValid());
							} else {
								((BooleanFieldEditor) editor).loadDefault();
							}
						}
					}
				}
				assertTrue(page.performOk());
			}
			// 54 editors over the 22 pages; adding or removing one on any page changes this count.
			assertEquals(52 + 2, editors);
			// The TPMSX limit reads back as the 7 set above, and the boolean key must default to
			// true.
			assertEquals(7, PreferencesUtils.getPreferenceStore().getInt("TPMSXUsageTPMSXLimit"));
			assertTrue(PreferencesUtils.getPreferenceStore().getBoolean("limit query results"));
		} finally {
			// Disposes the page controls too, even when an assertion fails.
			shell.dispose();
		}
	}
}
