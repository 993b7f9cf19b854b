/*
 * Opens workbench editors, dialogs and wizards, and builds JCL text from the configured settings.
 * The three setting editors get their input from getIFile, which first makes sure the workspace
 * project and file exist. populateStepListFromFile fills a tree from the STEP and RU lines of a
 * local file. The JCL builders read SettingManager's setting list and wrap each setting's text
 * between the JCL_LINE_BELOW and JCL_LINE_ABOVE markers. populateInserttext also reads data set
 * contents and writes a user exit data set through FTPJobManager, so it can throw
 * FTPControlException.
 */
package com.ibm.pdtools.bjfd.ui.actions;

import com.ibm.pdtools.bjfd.controller.ftp.FTPControlException;
import com.ibm.pdtools.bjfd.controller.ftp.FTPJobManager;
import com.ibm.pdtools.bjfd.model.setting.Setting;
import com.ibm.pdtools.bjfd.model.setting.SettingManager;
import com.ibm.pdtools.bjfd.ui.dialogs.FTPConnDialog;
import com.ibm.pdtools.bjfd.ui.wizards.DebugSessionWizard;
import com.ibm.pdtools.bjfd.util.messages.BJFDUIMessages;
import com.ibm.pdtools.common.ui.views.ViewName;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.FileEditorInput;

public enum UIManager {
	INSTANCE;

	public static UIManager getSingleton() {
		return INSTANCE;
	}

	public void openUserSettingEditor(ViewName setting) {
		try {
			IWorkbenchPage page = PlatformUI.getWorkbench()
					.getActiveWorkbenchWindow().getActivePage();
			// The setting's name is passed to getIFile as the file path and ".bjfd" as the project
			// name. The editor id picks which editor opens the file, and true activates it.
			page.openEditor(new FileEditorInput(getIFile(setting.getName(),
					".bjfd")),
					"com.ibm.pdtools.bjfd.ui.editors.UserSettingEditor",
					true);
		} catch (PartInitException e) {
			// Failures are logged and printed but never rethrown, so callers get no signal that
			// the editor did not open.
			LogManager.error(e.getMessage());
			e.printStackTrace();
		} catch (IOException e) {
			LogManager.error(e.getMessage());
			e.printStackTrace();
		} catch (CoreException e) {
			LogManager.error(e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Same as openUserSettingEditor except for the editor id.
	 */
	public void openSystemSettingEditor(ViewName setting) {
		try {
			IWorkbenchPage page = PlatformUI.getWorkbench()
					.getActiveWorkbenchWindow().getActivePage();
			page.openEditor(new FileEditorInput(getIFile(setting.getName(),
					".bjfd")),
					"com.ibm.pdtools.bjfd.ui.editors.SystemSettingEditor",
					true);
		} catch (PartInitException e) {
			LogManager.error(e.getMessage());
			e.printStackTrace();
		} catch (IOException e) {
			LogManager.error(e.getMessage());
			e.printStackTrace();
		} catch (CoreException e) {
			LogManager.error(e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Same as openUserSettingEditor except for the editor id.
	 */
	public void openFileSettingEditor(ViewName setting) {
		try {
			IWorkbenchPage page = PlatformUI.getWorkbench()
					.getActiveWorkbenchWindow().getActivePage();
			page.openEditor(new FileEditorInput(getIFile(setting.getName(),
					".bjfd")),
					"com.ibm.pdtools.bjfd.ui.editors.FileSettingEditor",
					true);
		} catch (PartInitException e) {
			LogManager.error(e.getMessage());
			e.printStackTrace();
		} catch (IOException e) {
			LogManager.error(e.getMessage());
			e.printStackTrace();
		} catch (CoreException e) {
			LogManager.error(e.getMessage());
			e.printStackTrace();
		}
	}

	public void openDebugSessionWizard() {
		DebugSessionWizard wiz;
		wiz = new DebugSessionWizard();
		// The dialog gets a null parent shell and a fixed page size of 630 by 450, width then
		// height.
		WizardDialog dlgDialog = new WizardDialog(null, wiz);
		dlgDialog.setPageSize(630, 450);
		dlgDialog.open();
	}

	public void hideJCLParserView() {
		// Does nothing when there is no active window or active page.
		if (PlatformUI.getWorkbench().getActiveWorkbenchWindow() != null) {
			IWorkbenchPage page = PlatformUI.getWorkbench()
					.getActiveWorkbenchWindow().getActivePage();
			if (page != null)
				page.hideView(page
						.findView("com.ibm.pdtools.bjfd.ui.views.CustSettingsView"));

		}
	}

	public void openFTPConnDialog() {
		FTPConnDialog dialog = new FTPConnDialog(PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow().getShell());
		// create builds the dialog's controls before open shows it.
		dialog.create();
		dialog.open();
	}

	/**
	 * Creates and opens the project if needed. A missing file is created empty, or seeded from an
	 * existing file at filePath on the local file system, relative to the working directory when
	 * relative.
	 */
	private IFile getIFile(String filePath, String projectName)
			throws CoreException, IOException {

		IFile file = null;
		IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
		IProject project = root.getProject(projectName);
		// A missing project is created and then opened on every call, since the files of a closed
		// project cannot be accessed.
		if (!project.exists()) {
			project.create(null);
		}

		project.open(null);

		file = project.getFile(filePath);
		if (!file.exists()) {
			File f = new File(filePath);

			try {

				// force is false, so create throws CoreException if a file with this name is
				// already on disk but unknown to the workspace.
				file.create(f.isFile() ? new FileInputStream(f) : new ByteArrayInputStream(new byte[0]), false, null);

			} catch (FileNotFoundException e) {
				// If the local file vanishes before it is read, the error is printed and the
				// handle is returned with no file created.
				e.printStackTrace();
			}
		}

		return file;
	}

	public void populateStepListFromFile(String file, Tree tree)
			throws IOException {

		BufferedReader in = new BufferedReader(new FileReader(file));
		String line;
		List<String> stepLines = new ArrayList<String>();

		StringBuffer stepSB = new StringBuffer();
		List<String> stepList = new ArrayList<String>();
		List<String> ruList = new ArrayList<String>();
		StringBuffer ruSB = new StringBuffer();

		try {
		// Only lines that begin with STEP or RU are kept. The i-th STEP line is later paired with
		// the i-th RU line.
		while ((line = in.readLine()) != null) {
			if (line.startsWith("STEP")) {
				stepLines.add(line);
				stepList.add(line);
				stepSB.append(line + " ");
			}
			if (line.startsWith("RU")) {
				stepLines.add(line);
				ruList.add(line);
				ruSB.append(line + " ");
			}
		}
		} finally {
			// The reader is closed even if reading fails.
			in.close();
		}

		TreeItem item = null;
		String step;
		String ru;
		int start;
		int end;
		// One TreeItem is created before the loop and another after each step, so a non-empty
		// result always ends with one blank row.
		if (stepList.size() > 0) {
			item = new TreeItem(tree, SWT.NULL);
			for (int i = 0; i < stepList.size(); i++) {

				step = stepList.get(i);
				// There must be at least as many RU lines as STEP lines; otherwise get(i) throws
				// IndexOutOfBoundsException.
				ru = ruList.get(i);

				// Drops everything from the first to the last double quote, quotes included, so a
				// quoted value with spaces cannot shift the fields. For example, STEP S1 "A B" P1
				// becomes STEP S1  P1.
				if (step.indexOf("\"") != -1) {
					start = step.indexOf("\"");
					end = step.lastIndexOf("\"");
					if (start != -1 && end != -1)
						step = step.substring(0, start) + step.substring(end + 1);
				}

				// StringUtils.split breaks on whitespace and collapses runs of it, so the double
				// space left above gives [STEP, S1, P1] with no empty token.
				String[] eachStep = StringUtils.split(step);
				String[] eachRU = StringUtils.split(ru);

				// An empty RU line leaves the row blank. Column 2 reads DB2 for PLAN and IMS for
				// PSB; PSB wins when both appear because it is set last.
				if (eachRU.length > 0) {
					if (ru.indexOf("PLAN") != -1) {
						item.setText(2, "DB2");
					}

					if (ru.indexOf("PSB") != -1) {
						item.setText(2, "IMS");
					}

					// Fields are placed by position: STEP token 1 goes to column 0, token 2 to
					// column 4, optional tokens 3 and 4 to columns 1 and 5, and RU token 1 to
					// column 3. A STEP line with fewer than three tokens, or an RU line with fewer
					// than two, throws ArrayIndexOutOfBoundsException.
					item.setText(0, eachStep[1]);
					item.setText(3, eachRU[1]);
					item.setText(4, eachStep[2]);

					// A STEP line with six or more tokens fills neither column 1 nor column 5.
					if (eachStep.length == 4)
						item.setText(1, eachStep[3]);

					if (eachStep.length == 5) {
						item.setText(1, eachStep[3]);
						item.setText(5, eachStep[4]);
					}
				}

				item = new TreeItem(tree, SWT.NULL);
			}
		}
	}

	public boolean isLCDSSelected() {
		boolean selected = false;
		List<Setting> settingList = SettingManager.getSingleton()
				.getSettingList();
		// Returns true when any setting has a non-null LC module data set string, even an empty
		// one. The loop does not stop at the first match.
		if (settingList.size() > 0) {
			for (Setting setting : settingList) {
				if (setting.getLCModuleDSStr() != null) {
					selected = true;
				}
			}
		}

		return selected;

	}

	public String populateStepLibText(String invMethod, boolean ddExist) {

		String lineBreak = System.getProperty("line.separator");
		List<Setting> settingList = SettingManager.getSingleton()
				.getSettingList();
		StringBuffer sb = new StringBuffer();

		if (settingList.size() > 0) {

			for (Setting setting : settingList) {

				String dtLoadModuleDS = setting.getLoadModuleDSStr();
				String lcDS = setting.getLCModuleDSStr();

				// The load module line opens the block. It is labeled //STEPLIB unless ddExist is
				// set, in which case a bare // continues the job's existing concatenation.
				if (dtLoadModuleDS != null && !dtLoadModuleDS.equals("")) {
					sb.append(BJFDUIMessages.JCL_LINE_BELOW);
					sb.append(lineBreak);
					if (ddExist) {
						sb.append("// " + "DD DSN=" + dtLoadModuleDS
								+ ",DISP=(SHR,,)");
						sb.append(lineBreak);
					} else {
						sb.append("//STEPLIB " + "DD DSN=" + dtLoadModuleDS
								+ ",DISP=(SHR,,)");
						sb.append(lineBreak);
					}
				}

				// Only invocation method E adds the LC data set, placed after the load module
				// line.
				if (invMethod.equals("E")) {
					if (lcDS != null && !lcDS.equals("")) {
						// The BELOW marker is written here only if the load module line has not
						// already written it.
						if (dtLoadModuleDS == null || dtLoadModuleDS.equals("")) {
							sb.append(BJFDUIMessages.JCL_LINE_BELOW);
							sb.append(lineBreak);
						}
						if (ddExist) {
							sb.append("// " + "DD DSN=" + lcDS
									+ ",DISP=(SHR,,)");
							sb.append(lineBreak);
						} else if (dtLoadModuleDS != null && !dtLoadModuleDS.equals("")) {
							sb.append("// " + "DD DSN=" + lcDS
									+ ",DISP=(SHR,,)");
							sb.append(lineBreak);
						} else {
							sb.append("//STEPLIB " + "DD DSN=" + lcDS
									+ ",DISP=(SHR,,)");
							sb.append(lineBreak);
						}
					}
					// The ABOVE marker is appended in both branches, with no line break after it,
					// even when nothing was written before it.
					sb.append(BJFDUIMessages.JCL_LINE_ABOVE);
				} else {
					sb.append(BJFDUIMessages.JCL_LINE_ABOVE);
				}
			}
		}
		LogManager.debug("Populdated steplib text:" + sb.toString());
		return sb.toString();
	}

	public String populateInserttext(String invMethod, String sessionText,
			boolean ceepotsExist, boolean eqadebugExist,
			boolean insplogExist, String progName) throws IOException,
			FTPControlException {
		List<Setting> settingList = SettingManager.getSingleton()
				.getSettingList();
		String lineBreak = System.getProperty("line.separator");

		StringBuffer sb = new StringBuffer();
		if (settingList.size() > 0) {
			for (Setting setting : settingList) {
				// Each setting yields its own block: the BELOW marker, then the text invMethod
				// asks for, then the EQADEBUG concatenation, INSPLOG and the ABOVE marker.
				sb.append(BJFDUIMessages.JCL_LINE_BELOW);
				sb.append(lineBreak);
				if (invMethod.equals("C")) {
					if (!ceepotsExist) {
						sb.append("//CEEOPTS DD *,DLM='/*'");
						sb.append(lineBreak);
					}
					if (!sessionText.equals("")) {
						// The command and preference data sets default to * and are otherwise
						// prefixed with -. With type TEST, level ALL, command U.CMDS, prompt
						// PROMPT, session text S and no preference data set, this writes
						// TEST(ALL,'-U.CMDS',PROMPT, and then S*) on the next line.
						String commDS = "*";
						if ((setting.getCommandDSStr() != null)
								&& (!setting.getCommandDSStr().equals(""))) {
							commDS = "-"
									+ setting.getCommandDSStr();
						}
						String prefDS = "*";
						if ((setting.getPrefDSStr() != null)
								&& (!setting.getPrefDSStr().equals(""))) {
							prefDS = "-"
									+ setting.getPrefDSStr();
						}

						sb.append(setting.getTestType() + "("
								+ setting.getTestLevel() + ",'" + commDS
								+ "'," + setting.getPrompt() + ",");
						sb.append(lineBreak);
						sb.append(sessionText + prefDS + ")");
						sb.append(lineBreak);
					}

				}

				// Methods A and E put the same option text into the user exit content instead,
				// with each line tagged <TST>. It follows a <PGM> line naming progName, or * when
				// none is given, and updateUserExitDataSet is called once per setting.
				if (invMethod.equals("A") || invMethod.equals("E")) {
					StringBuffer userExitSb = new StringBuffer();
					if ((progName != null) && (progName.length() > 0)) {
						userExitSb.append("<PGM>" + progName);
					} else {
						userExitSb.append("<PGM>*");
					}
					userExitSb.append(lineBreak);
					if (!sessionText.equals("")) {
						String commDS = "*";
						if ((setting.getCommandDSStr() != null)
								&& (!setting.getCommandDSStr().equals(""))) {
							commDS = "-"
									+ setting.getCommandDSStr();
						}
						String prefDS = "*";
						if ((setting.getPrefDSStr() != null)
								&& (!setting.getPrefDSStr().equals(""))) {
							prefDS = "-"
									+ setting.getPrefDSStr();
						}

						userExitSb.append("<TST>" + setting.getTestType()
								+ "(" + setting.getTestLevel() + ",'"
								+ commDS + "'," + setting.getPrompt()
								+ ",");
						userExitSb.append(lineBreak);
						userExitSb.append("<TST>" + sessionText + prefDS
								+ ")");
						userExitSb.append(lineBreak);
					}

					FTPJobManager.getSingleton().updateUserExitDataSet(
							userExitSb.toString());

				}

				if ((setting.getUserLevelFileDSStr() != null)
						&& (!setting.getUserLevelFileDSStr().equals(""))) {

					String[] userLevel = null;
					List<String> userFileList;
					// The data set name is passed in single quotes, and each line of the returned
					// content is used as one data set name.
					userFileList = FTPJobManager
							.getSingleton()
							.getFileListDSContent(
									"'"
											+ setting
													.getUserLevelFileDSStr()
											+ "'");
					userLevel = userFileList.toArray(new String[userFileList
							.size()]);

					// The first name opens EQADEBUG, or continues it when the job already has one.
					// userLevel[0] requires a non-empty list.
					if (eqadebugExist) {
						sb.append("// " + "DD DSN=" + userLevel[0]
								+ ",DISP=(SHR,,)");
						sb.append(lineBreak);
					} else {
						sb.append("//EQADEBUG "
								+ "DD DSN=" + userLevel[0]
								+ ",DISP=(SHR,,)");
						sb.append(lineBreak);
					}
					if (userLevel.length > 1) {
						for (int i = 1; i < userLevel.length; i++) {
							sb.append("// " + "DD DSN=" + userLevel[i]
									+ ",DISP=(SHR,,)");
							sb.append(lineBreak);
						}
					}
				}
				if ((setting.getInstallFileDSStr() != null)
						&& (!setting.getInstallFileDSStr().equals(""))) {

					String[] installLevel = null;
					List<String> installFileList;
					installFileList = FTPJobManager
							.getSingleton()
							.getFileListDSContent(
									"'"
											+ setting
													.getInstallFileDSStr()
											+ "'");
					installLevel = installFileList
							.toArray(new String[installFileList.size()]);

					// Install data sets continue the EQADEBUG concatenation when user-level data
					// sets were written or EQADEBUG already exists, so the label appears only
					// once.
					if ((setting.getUserLevelFileDSStr() != null)
							&& (!setting.getUserLevelFileDSStr().equals(""))) {
						sb.append("// " + "DD DSN=" + installLevel[0]
								+ ",DISP=(SHR,,)");
						sb.append(lineBreak);
					} else if (eqadebugExist) {
						sb.append("// " + "DD DSN=" + installLevel[0]
								+ ",DISP=(SHR,,)");
						sb.append(lineBreak);
					} else {
						sb.append("//EQADEBUG "
								+ "DD DSN=" + installLevel[0]
								+ ",DISP=(SHR,,)");
						sb.append(lineBreak);
					}

					if (installLevel.length > 1) {
						for (int i = 1; i < installLevel.length; i++) {
							sb.append("// " + "DD DSN=" + installLevel[i]
									+ ",DISP=(SHR,,)");
							sb.append(lineBreak);
						}
					}
				}
				// INSPLOG is sent to SYSOUT unless the job already defines it.
				if (!insplogExist) {
					sb.append("//INSPLOG DD SYSOUT=*");
					sb.append(lineBreak);
				}
				sb.append(BJFDUIMessages.JCL_LINE_ABOVE);
			}
		}
		return sb.toString();
	}
}
