/*
 * Stand-in for SlickControlList of IBM's SlickUI widgets (com.ibm.etools.slickui), which can't be had
 * here: a list of SlickControlDescriptors (title and validation image) on the left and the controls of
 * the selected one on the right, side by side in the given weights.
 */
package com.ibm.etools.slickui;

import com.ibm.etools.slickui.validation.ValidationEvent;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.TableItem;

public class SlickControlList {

	private final TableViewer list;
	private final Composite stack;
	private final StackLayout stackLayout = new StackLayout();

	/**
	 * @param parent a composite with a GridLayout
	 * @param heading text above the list, or null
	 * @param weights the widths of the list and the controls, relative to each other
	 */
	public SlickControlList(Composite parent, String heading, int[] weights) {
		if (heading != null) {
			new Label(parent, SWT.NONE).setText(heading);
		}
		SashForm sash = new SashForm(parent, SWT.HORIZONTAL);
		sash.setLayoutData(new GridData(GridData.FILL_BOTH));
		list = new TableViewer(sash, SWT.BORDER | SWT.SINGLE | SWT.FULL_SELECTION);
		list.setLabelProvider(new LabelProvider() {
			public String getText(Object element) {
				return ((SlickControlDescriptor) element).getTitle();
			}

			public Image getImage(Object element) {
				return ((SlickControlDescriptor) element).getImage(stateOf((SlickControlDescriptor) element));
			}
		});
		stack = new Composite(sash, SWT.NONE);
		stack.setLayout(stackLayout);
		sash.setWeights(weights);
		list.addSelectionChangedListener(event -> {
			IStructuredSelection selection = (IStructuredSelection) event.getSelection();
			if (!selection.isEmpty()) {
				show((SlickControlDescriptor) selection.getFirstElement());
			}
		});
	}

	public void addSelectionChangedListener(ISelectionChangedListener listener) {
		list.addSelectionChangedListener(listener);
	}

	public void setContentProvider(IStructuredContentProvider contentProvider) {
		list.setContentProvider(contentProvider);
	}

	public void setInput(Object input) {
		list.setInput(input);
	}

	/**
	 * Asks the content provider again for the descriptors to list.
	 */
	public void refresh() {
		list.refresh();
	}

	public ISelection getSelection() {
		return list.getSelection();
	}

	public void setSelection(ISelection selection) {
		list.setSelection(selection, true);
	}

	public void setSelection(Object descriptor) {
		setSelection(new StructuredSelection(descriptor));
	}

	/**
	 * The most severe validation state of the listed descriptors.
	 */
	public IStatus getValidationState() {
		IStatus state = Status.OK_STATUS;
		for (TableItem item : list.getTable().getItems()) {
			IStatus itemState = stateOf((SlickControlDescriptor) item.getData());
			if (itemState.getSeverity() > state.getSeverity()) {
				state = itemState;
			}
		}
		return state;
	}

	/**
	 * Shows the new validation states in the images of the list.
	 */
	public void validateStateChanged(ValidationEvent event) {
		list.refresh(true);
	}

	private static IStatus stateOf(SlickControlDescriptor descriptor) {
		SlickControlProvider provider = descriptor.isDisposed() ? null : descriptor.getControlProvider();
		return provider == null ? Status.OK_STATUS : provider.getValidationState();
	}

	private void show(SlickControlDescriptor descriptor) {
		Composite holder = descriptor.getComposite();
		if (holder == null || holder.isDisposed()) {
			holder = new Composite(stack, SWT.NONE);
			holder.setLayout(new FillLayout());
			descriptor.setComposite(holder);
			if (descriptor.getControlProvider() != null) {
				descriptor.getControlProvider().getContents(holder);
			}
		}
		stackLayout.topControl = holder;
		stack.layout();
	}
}
