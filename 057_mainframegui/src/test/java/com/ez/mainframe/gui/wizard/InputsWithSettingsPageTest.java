package com.ez.mainframe.gui.wizard;

import static org.junit.Assert.assertEquals;

import com.ez.mainframe.model.ProjectInfo;
import com.ez.report.application.model.DDCLElementInput;
import com.ez.report.application.ui.collectors.ResourcesCollector;
import com.ez.report.application.ui.wizard.PrepareReportWizard;

import java.sql.SQLException;
import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

/**
 * The page of the resources of a project above the call graph settings (on a display: Xvfb in CI).
 */
public class InputsWithSettingsPageTest {

	/** The project's resources cannot be listed: the page says why, below its level limit. */
	@Test
	public void pageShowsWhyTheResourcesCannotBeListed() {
		Shell shell = new Shell(Display.getDefault());
		try {
			PrepareReportWizard wizard = new PrepareReportWizard();
			ProjectInfo prj = new ProjectInfo();
			prj.setName("MF1");
			wizard.set("PROJECT_INFO", prj);
			InputsWithSettingsPage<DDCLElementInput> page = new InputsWithSettingsPage<DDCLElementInput>("elements", true, true);
			page.setResourcesCollector(new ResourcesCollector<DDCLElementInput>() {
				@Override
				public List<DDCLElementInput> collect(boolean useFilters, Set apps, String prjName, IProgressMonitor monitor) throws Exception {
					throw new SQLException("table DDCLElement not found");
				}

				@Override
				public List getAvailableImages() {
					return null;
				}
			});
			page.setErrMsgNoResource("Select an element.");
			wizard.addPage(page);
			page.createControl(shell);
			assertEquals("table DDCLElement not found", page.getErrorMessage());
		} finally {
			shell.dispose();
		}
	}
}
