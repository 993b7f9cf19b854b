/*
 * On creation, lists the data set folder for names ending in "Source.txt" and shows the one
 * modified last in a read-only, scrolling text widget. The file is read once, so a newer source
 * appears only when the view is created again.
 */
package com.ibm.pdtools.dtcc.ui.views;

import com.ibm.pdtools.dtcc.model.codecoverage.CodeCoverageTags;
import com.ibm.pdtools.dtcc.ui.actions.LogManager;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Comparator;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.part.ViewPart;

/**
 * The source of the program last viewed from the output view (the newest "...Source.txt" file of the
 * data set folder), read-only.
 */
public class ProgramSourceTextView extends ViewPart {

	public static final String ID = "com.ibm.pdtools.dtcc.ui.views.ProgramSourceTextView"; //$NON-NLS-1$

	private StyledText text;

	@Override
	public void createPartControl(Composite parent) {
		text = new StyledText(parent, SWT.READ_ONLY | SWT.H_SCROLL | SWT.V_SCROLL);
		// listFiles returns null when the folder is missing or cannot be read, which the next
		// check covers.
		File[] sources = new File(CodeCoverageTags.DATASET_FOLDER_NAME).listFiles((dir, name) -> name.endsWith("Source.txt")); //$NON-NLS-1$
		if (sources != null && sources.length > 0) {
			// The sort is ascending by modification time, so the last entry is the newest.
			Arrays.sort(sources, Comparator.comparingLong(File::lastModified));
			try {
				text.setText(new String(Files.readAllBytes(sources[sources.length - 1].toPath()), StandardCharsets.UTF_8));
			} catch (IOException e) {
				// On a read error the failure is logged and the text stays empty.
				LogManager.error(e.getMessage());
			}
		}
	}

	@Override
	public void setFocus() {
		text.setFocus();
	}
}
