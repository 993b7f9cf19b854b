package com.ez.common.ui.listselection;

import com.ez.common.ui.ImageDescriptorProvider;
import com.ez.common.ui.internal.Messages;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.ToolBar;

/**
 * The available tree alone: the selection is the tree's own. With useFilters a tool bar at the
 * left holds one check item per type; checked types are the ones shown, none checked shows all.
 */
public class SingleSelectionUI<T extends Listable> extends AbstractTreeSelectionUI<T>
{
	public final static String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp.\n5737-B16\n\ufffd\ufffd Copyright Example Corp. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n\n";

	protected boolean useFilters = false;

	/**
	 * Runs the long list updates; null runs them at once.
	 */
	protected WizardLongOpeerationHandler worker;

	/**
	 * The elements of the available tree, its input.
	 */
	protected final List<T> available = new ArrayList<T>();

	protected final EZListViewerFilter<T> typeFilter = new EZListViewerFilter<T>();

	private ImageDescriptorProvider imageDescriptorProvider;

	public SingleSelectionUI()
	{
		isMultiSelection = false;
	}

	/**
	 * useFilters, isMultiSelection and worker must be set before.
	 */
	protected void init(Composite parent)
	{
		init(Messages.getString(SingleSelectionUI.class, "objectType"), parent); //$NON-NLS-1$
		avTreeViewer.setContentProvider(new ListContentProvider());
		avTreeViewer.addFilter(typeFilter);
		avTreeViewer.setInput(available);
		avTreeViewer.addSelectionChangedListener(new ISelectionChangedListener()
		{
			public void selectionChanged(SelectionChangedEvent event)
			{
				manageButtons();
			}
		});
		createButtonsGroup(panel);
	}

	@Override
	protected void createMainComposite2Lists(Composite parent)
	{
		FormData data;
		if (useFilters)
		{
			toolbarImageFilter = new ToolBar(parent, SWT.VERTICAL | SWT.FLAT | SWT.RIGHT);
			data = new FormData();
			data.top = new FormAttachment(0, 10);
			data.left = new FormAttachment(0, 0);
			toolbarImageFilter.setLayoutData(data);
		}
		panel = new Composite(parent, SWT.NONE);
		panel.setLayout(new GridLayout(5, true));
		data = new FormData();
		data.top = new FormAttachment(0, 0);
		data.bottom = new FormAttachment(100, 0);
		data.left = toolbarImageFilter == null ? new FormAttachment(0, 0) : new FormAttachment(toolbarImageFilter, 5);
		data.right = new FormAttachment(100, 0);
		panel.setLayoutData(data);
	}

	/**
	 * The list is copied; null empties the tree.
	 */
	@Override
	public void setAvailable(final List<T> newDatabaseRecords)
	{
		runLong(new Runnable()
		{
			public void run()
			{
				available.clear();
				if (newDatabaseRecords != null)
					available.addAll(newDatabaseRecords);
				avTreeViewer.refresh();
				manageButtons();
			}
		});
	}

	public void setImageDescriptorProvider(ImageDescriptorProvider provider)
	{
		imageDescriptorProvider = provider;
	}

	/**
	 * One check item per entry, replacing the former ones and clearing the type filter. An entry
	 * without image takes the provider's image for its type code as text, and one without text
	 * shows the code. Does nothing without useFilters.
	 */
	public void setAvailableImages(List<ImageObj4Wizard> images)
	{
		if (toolbarImageFilter == null)
			return;
		for (ToolItem item : toolbarImageFilter.getItems())
			item.dispose();
		typeFilter.resetFilter();
		avTreeViewer.refresh();
		for (final ImageObj4Wizard image : images)
		{
			final ToolItem item = new ToolItem(toolbarImageFilter, SWT.CHECK);
			String code = String.valueOf(image.getTypeCode().getTypes().iterator().next());
			String text = image.getTypeText() != null ? image.getTypeText()
					: Messages.getString(SingleSelectionUI.class, "type.label", new Object[] { code }); //$NON-NLS-1$
			item.setText(text);
			item.setToolTipText(text);
			ImageDescriptor desc = image.getTypeImageDescriptor();
			if (desc == null && imageDescriptorProvider != null)
				desc = imageDescriptorProvider.getImageDescriptor(code);
			if (desc != null)
				item.setImage(getImage(desc));
			item.addSelectionListener(new SelectionAdapter()
			{
				public void widgetSelected(SelectionEvent e)
				{
					for (Integer type : image.getTypeCode().getTypes())
					{
						if (item.getSelection())
							typeFilter.addType(type);
						else
							typeFilter.removeType(type);
					}
					avTreeViewer.refresh();
					manageButtons();
				}
			});
		}
		toolbarImageFilter.getParent().layout(true, true);
	}

	/**
	 * No buttons: the selection is the tree's own.
	 */
	@Override
	protected void createButtonsGroup(Composite parent)
	{
	}

	/**
	 * Without buttons, a change of the tree selection is the change of the list.
	 */
	@Override
	public void manageButtons()
	{
		listChange();
	}

	@Override
	protected void listChange()
	{
		fireListChange(((IStructuredSelection) avTreeViewer.getSelection()).size());
	}

	protected void fireListChange(int count)
	{
		ListChangeEvent event = new ListChangeEvent(this, count);
		for (ListChangeListener listener : new ArrayList<ListChangeListener>(changeListeners))
		{
			listener.listChangeEventHappend(event);
		}
	}

	protected void runLong(Runnable operation)
	{
		if (worker == null)
			operation.run();
		else
			worker.run(operation);
	}

	/**
	 * The input is the list of elements, without children.
	 */
	private static class ListContentProvider implements ITreeContentProvider
	{
		public Object[] getElements(Object inputElement)
		{
			return ((List<?>) inputElement).toArray();
		}

		public Object[] getChildren(Object parentElement)
		{
			return new Object[0];
		}

		public Object getParent(Object element)
		{
			return null;
		}

		public boolean hasChildren(Object element)
		{
			return false;
		}
	}
}
