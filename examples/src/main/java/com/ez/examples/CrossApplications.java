package com.ez.examples;

import com.ez.graphs.viewer.srvcross.ui.CrossPrjInputGUI;
import com.ez.graphs.viewer.srvcross.ui.CrossPrjsCollector;
import com.ez.graphs.viewer.srvcross.ui.CrossProgramsCollector;
import com.ez.graphs.viewer.srvcross.ui.SelectCrossPrjsAndOptionPage;
import com.ez.report.application.model.ProgramInput;
import com.ez.report.application.ui.wizard.PrepareReportWizard;
import com.ez.workspace.BridgeConfigurator;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Display;

/**
 * 019, as the server's "Cross Applications Callgraph" wizard uses it, in the workbench's runtime:
 * lists the cross projects (the workspace's mainframe projects that the server's query-result
 * endpoint knows) and the programs of the one named by the argument, then shows the direction and
 * level limit page in a wizard and prints what it holds on Finish.
 */
public class CrossApplications implements IApplication {

	public Object start(IApplicationContext context) throws Exception {
		String[] args = (String[]) context.getArguments().get(IApplicationContext.APPLICATION_ARGS);
		if (args.length != 1) {
			System.out.println("Arguments: CROSS_PROJECT");
			return Integer.valueOf(2);
		}
		String pId = null;
		BridgeConfigurator.init();
		try {
			for (Object o : new CrossPrjsCollector().collect(false, null, null, new NullProgressMonitor())) {
				CrossPrjInputGUI.CrossProjectInput prj = ((CrossPrjInputGUI) o).getProject();
				System.out.println("Cross project " + prj.name + ", id " + prj.pId + ", GUID " + prj.guid);
				pId = prj.name.equals(args[0]) ? prj.pId : pId;
			}
		} finally {
			BridgeConfigurator.release();
		}
		if (pId == null) {
			System.out.println("No cross project " + args[0]);
			return Integer.valueOf(1);
		}
		CrossProgramsCollector programs = new CrossProgramsCollector();
		programs.setCrossPrjId(pId);
		for (Object o : programs.collect(false, null, args[0], new NullProgressMonitor())) {
			ProgramInput prg = (ProgramInput) o;
			System.out.println("Program " + prg.getListableName() + ", type " + prg.getTypeCode() + ", id " + prg.getResourceID());
		}

		Display display = Display.getDefault();
		PrepareReportWizard wizard = new PrepareReportWizard() {
			@Override
			public boolean canFinish() {
				return getStartingPage().isPageComplete();
			}
		};
		wizard.setWindowTitle("Cross Applications Callgraph");
		wizard.addPage(new SelectCrossPrjsAndOptionPage("cross options"));
		if (new WizardDialog(display.getActiveShell(), wizard).open() == Window.OK) {
			System.out.println("Direction " + wizard.getValue("graph direction: forward or backward or both") + ", limited "
					+ wizard.getValue("is graph limited") + ", levels " + wizard.getValue("limit number for graph levels"));
		}
		display.dispose();
		return EXIT_OK;
	}

	public void stop() {
	}
}
