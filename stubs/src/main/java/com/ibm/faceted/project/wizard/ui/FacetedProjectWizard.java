/*
 * Stand-in for the new-project wizard of IBM's faceted project wizard framework
 * (com.ibm.faceted.project.wizard.ui.FacetedProjectWizard), which can't be had here. Its pages: the
 * project name, then the configuration page listing one entry per configuration delegate contributed
 * to com.ibm.faceted.project.wizard.core.configurationDelegate. Its data model holds the project's
 * facet working copy: the facets (features) to choose from, with the pairs that conflict, as given to
 * the constructor (none when the wizard is started from the workbench). Finish creates the project and
 * runs the delegates shown for it.
 */
package com.ibm.faceted.project.wizard.ui;

import com.ibm.faceted.project.wizard.contributions.configurations.AbstractTemplateConfigurationDelegate;
import com.ibm.faceted.project.wizard.contributions.configurations.ui.slickui.WizardPageSlickControlDescriptor;
import com.ibm.faceted.project.wizard.internal.management.extensionpts.ConfigurationDelegateDefinition;
import com.ibm.faceted.project.wizard.internal.ui.pages.configuration.ConfigurationPage;

import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.RegistryFactory;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.IPageChangeProvider;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.ListSelectionDialog;
import org.eclipse.ui.dialogs.WizardNewProjectCreationPage;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.eclipse.wst.common.frameworks.datamodel.IDataModel;
import org.eclipse.wst.common.project.facet.core.IFacetedProjectWorkingCopy;

public class FacetedProjectWizard extends Wizard implements INewWizard {

	private static final String EXTENSION_POINT = "com.ibm.faceted.project.wizard.core.configurationDelegate"; //$NON-NLS-1$
	private static final String WORKING_COPY = "IFacetProjectCreationDataModelProperties.FACETED_PROJECT_WORKING_COPY"; //$NON-NLS-1$

	private final FacetedProjectWizardOptions options;
	private final IFacetedProjectWorkingCopy workingCopy;
	private final Map<String, Object> properties = new HashMap<String, Object>();
	private final IDataModel dataModel = new IDataModel() {
		public Object getProperty(String name) {
			return properties.get(name);
		}

		public void setProperty(String name, Object value) {
			properties.put(name, value);
		}
	};
	private final Map<String, Image> images = new HashMap<String, Image>();
	private final IImageManager imageManager = (pluginId, path) -> {
		if (path == null) {
			return null;
		}
		String key = pluginId + '/' + path;
		if (!images.containsKey(key)) {
			images.put(key, ImageDescriptor.createFromURL(new URL("platform:/plugin/" + key)).createImage(false)); //$NON-NLS-1$
		}
		return images.get(key);
	};
	private WizardNewProjectCreationPage mainPage;
	private ConfigurationPage configurationPage;
	private WizardPageSlickControlDescriptor[] descriptors;
	private boolean initComplete;

	public FacetedProjectWizard() {
		this(new FacetedProjectWizardOptions(true), new WorkingCopy(Collections.<String, Set<String>> emptyMap()));
	}

	public FacetedProjectWizard(FacetedProjectWizardOptions options, IFacetedProjectWorkingCopy workingCopy) {
		this.options = options;
		this.workingCopy = workingCopy;
		dataModel.setProperty(WORKING_COPY, workingCopy);
		setWindowTitle("New Project"); //$NON-NLS-1$
	}

	public void init(IWorkbench workbench, IStructuredSelection selection) {
	}

	@Override
	public void addPages() {
		mainPage = new WizardNewProjectCreationPage("main"); //$NON-NLS-1$
		mainPage.setTitle("Project"); //$NON-NLS-1$
		addPage(mainPage);
		configurationPage = new ConfigurationPage(dataModel, "configuration", workingCopy); //$NON-NLS-1$
		addPage(configurationPage);
		initComplete = true;
	}

	/**
	 * Also lists the configurations again each time the configuration page is shown.
	 */
	@Override
	public void createPageControls(Composite pageContainer) {
		super.createPageControls(pageContainer);
		if (getContainer() instanceof IPageChangeProvider) {
			((IPageChangeProvider) getContainer()).addPageChangedListener(event -> {
				if (event.getSelectedPage() == configurationPage) {
					configurationPage.refreshConfigurations();
				}
			});
		}
	}

	public FacetedProjectWizardOptions getOptions() {
		return options;
	}

	public IImageManager getImageManager() {
		return imageManager;
	}

	public IDataModel getDataModel() {
		return dataModel;
	}

	public boolean isInitComplete() {
		return initComplete;
	}

	public Image getDefaultConfigurationDelegateIcon() {
		return PlatformUI.isWorkbenchRunning() ? PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_OBJ_ELEMENT) : null;
	}

	public ImageDescriptor getWizardBannerImageDescriptor() {
		return AbstractUIPlugin.imageDescriptorFromPlugin("org.eclipse.ui.ide", "icons/full/wizban/newprj_wiz.png"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * One descriptor per contributed configuration delegate; their delegates work on this wizard
	 * and report their validation to the configuration page.
	 */
	public WizardPageSlickControlDescriptor[] getSlickControlDescriptors() {
		if (descriptors == null) {
			List<WizardPageSlickControlDescriptor> list = new ArrayList<WizardPageSlickControlDescriptor>();
			IExtensionRegistry registry = RegistryFactory.getRegistry();
			for (IConfigurationElement element : registry == null ? new IConfigurationElement[0] : registry.getConfigurationElementsFor(EXTENSION_POINT)) {
				WizardPageSlickControlDescriptor descriptor = new WizardPageSlickControlDescriptor(this, new ConfigurationDelegateDefinition(element));
				AbstractTemplateConfigurationDelegate delegate = descriptor.getConfigurationDelegate();
				if (delegate != null) {
					delegate.setWizard(this);
					delegate.setDataModel(dataModel);
					if (configurationPage != null) {
						delegate.addValidationStateChangedListener(configurationPage);
					}
				}
				list.add(descriptor);
			}
			descriptors = list.toArray(new WizardPageSlickControlDescriptor[list.size()]);
		}
		return descriptors;
	}

	/**
	 * The descriptor of the configuration delegate with that id, or null.
	 */
	public WizardPageSlickControlDescriptor getDescriptorForTemplateConfiguration(String id) {
		for (WizardPageSlickControlDescriptor descriptor : getSlickControlDescriptors()) {
			if (!descriptor.isDisposed() && descriptor.getId() != null && descriptor.getId().equals(id)) {
				return descriptor;
			}
		}
		return null;
	}

	/**
	 * Lets the user choose the project's facets, then lists the configurations again.
	 */
	public void launchFacetSelectionDialog() {
		ListSelectionDialog dialog = new ListSelectionDialog(getShell(), workingCopy.getAvailableFacets(), ArrayContentProvider.getInstance(),
				new LabelProvider(), "Features of the project:"); //$NON-NLS-1$
		dialog.setInitialSelections(workingCopy.getSelectedFacets().toArray());
		if (dialog.open() == Window.OK) {
			Set<String> chosen = new TreeSet<String>();
			for (Object facet : dialog.getResult()) {
				chosen.add((String) facet);
			}
			workingCopy.setSelectedFacets(chosen);
			configurationPage.refreshConfigurations();
		}
	}

	/**
	 * Resizes the wizard to what the configuration page needs; with growOnly, never smaller.
	 */
	public void resize(boolean growOnly) {
		Shell shell = getShell();
		Point needed = configurationPage.computeSize();
		if (shell == null || needed.x == 0 || configurationPage.getControl() == null) {
			return;
		}
		Point page = configurationPage.getControl().getSize();
		Point size = shell.getSize();
		int width = size.x + needed.x - page.x;
		int height = size.y + needed.y - page.y;
		shell.setSize(growOnly ? Math.max(width, size.x) : width, growOnly ? Math.max(height, size.y) : height);
	}

	@Override
	public boolean performFinish() {
		IProject project = mainPage.getProjectHandle();
		List<AbstractTemplateConfigurationDelegate> delegates = new ArrayList<AbstractTemplateConfigurationDelegate>();
		for (WizardPageSlickControlDescriptor descriptor : getSlickControlDescriptors()) {
			if (descriptor.isEnabled(workingCopy) && descriptor.getControlProvider().shouldShow(workingCopy)) {
				delegates.add(descriptor.getConfigurationDelegate());
			}
		}
		try {
			getContainer().run(false, false, monitor -> {
				try {
					project.create(monitor);
					project.open(monitor);
					for (AbstractTemplateConfigurationDelegate delegate : delegates) {
						delegate.execute(monitor);
					}
				} catch (Exception e) {
					throw new InvocationTargetException(e);
				}
			});
		} catch (InvocationTargetException | InterruptedException e) {
			Throwable cause = e.getCause() != null ? e.getCause() : e;
			MessageDialog.openError(getShell(), getWindowTitle(), String.valueOf(cause.getMessage()));
			return false;
		}
		for (AbstractTemplateConfigurationDelegate delegate : delegates) {
			delegate.wizardFinished();
		}
		return true;
	}

	@Override
	public void dispose() {
		for (WizardPageSlickControlDescriptor descriptor : descriptors == null ? new WizardPageSlickControlDescriptor[0] : descriptors) {
			descriptor.dispose();
		}
		for (Image image : images.values()) {
			if (image != null) {
				image.dispose();
			}
		}
		super.dispose();
	}

	/**
	 * The facets of a project being created: those to choose from (the keys), each with the facets
	 * it conflicts with.
	 */
	public static class WorkingCopy implements IFacetedProjectWorkingCopy {

		private final Map<String, Set<String>> conflicts;
		private Set<String> selected = new TreeSet<String>();

		public WorkingCopy(Map<String, Set<String>> conflicts) {
			this.conflicts = conflicts;
		}

		public Set<String> getAvailableFacets() {
			return new TreeSet<String>(conflicts.keySet());
		}

		public Set<String> getSelectedFacets() {
			return selected;
		}

		public void setSelectedFacets(Set<String> facets) {
			selected = new TreeSet<String>(facets);
		}

		public IStatus validate() {
			for (String facet : selected) {
				for (String other : conflicts.get(facet)) {
					if (selected.contains(other)) {
						return new Status(IStatus.ERROR, "com.ibm.faceted.project.wizard", facet + " conflicts with " + other); //$NON-NLS-1$ //$NON-NLS-2$
					}
				}
			}
			return Status.OK_STATUS;
		}
	}
}
