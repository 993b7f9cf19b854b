/*
 * Builds an SWT panel holding a filterable tree of available items, and leaves the surrounding
 * container, the buttons and list-change handling to subclasses. init first creates a FormLayout
 * composite under the parent. It then lets the subclass build `panel` through
 * createMainComposite2Lists, and places a titled group in that panel. The group holds a
 * FilteredTree whose viewer labels and sorts items by listable name. Tool items in toolItems get
 * either full or shortened captions through setText4ToolItems, which also records
 * leftAdditionalWidth. resetPanel releases the colours, the tracked images and the lazily created
 * resource manager, after which getResourceManager returns null.
 */
package com.ez.common.ui.listselection;

import com.ez.common.model.BaseListable;
import com.ez.common.ui.internal.Messages;
import com.ez.common.ui.swt.DpiScaler;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.resource.LocalResourceManager;
import org.eclipse.jface.resource.ResourceManager;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.dialogs.FilteredTree;
import org.eclipse.ui.dialogs.PatternFilter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 * this is a list UI component containing an available list where items in this
 * list will be drawn from, and maybe others, together with
 * the add and remove buttons
 */
@SuppressWarnings("unchecked")
public abstract class AbstractTreeSelectionUI<T extends BaseListable> 
{
	public final static String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp.\n5737-B16\n\ufffd\ufffd Copyright Example Corp. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n\n";
	private final static Logger L = LoggerFactory.getLogger(AbstractTreeSelectionUI.class);

	// main composite panel
	protected Composite panel;

	// group for available (values)
	protected Group availableGroup;
	
	protected TreeViewer avTreeViewer;

	// name for type of object to manage (ex. Labels, Keywords, Users)
	private String objectType;
	
	protected boolean useImport = false;
	
	/**
	 * Vector methods are synchronized; adding the same listener twice keeps two entries.
	 */
	protected Vector<ListChangeListener> changeListeners = new Vector<ListChangeListener> ();
	
	/**
	 * These three colours are created up front and disposed only in resetPanel.
	 */
	protected final Color GREY_COLOR = new Color(null, 130, 130, 130);
	private final Color RED_COLOR = new Color(null, 255, 0, 0);

	private final Color BLACK_COLOR = new Color(null, 0, 0, 0);
	
	protected Composite parentComposite;
	protected ToolBar toolbarImageFilter;
	
	private ArrayList<ToolItem> toolItems = new ArrayList<ToolItem>(); 
	
	protected boolean visibleExpandedFrame = false;
	protected final int LEFT_ICONS_WIDTH = 39; // additional icons width
	/**
	 * Together with LEFT_ADDITIONAL_MAX_WIDTH this gives the 112 px width at which setItemText
	 * starts shortening a caption.
	 */
	private static final int LEFT_ADDITIONAL_WIDITH_DELTA = 22; // icon width + paddings
	protected final int LEFT_ADDITIONAL_MAX_WIDTH = 90; // additional maximum width
	protected final int LEFT_ITEMS_MIN_LETTERS = 7;

	/**
	 * Starts at 90 and is overwritten by setText4ToolItems with the last measured item width minus
	 * 22.
	 */
	private int leftAdditionalWidth = LEFT_ADDITIONAL_MAX_WIDTH;

	protected final int HORIZ_SPAN_ALL = 11;
	private final int LEFT_ICONS_WIDTH_ALL = 60;

	// objects images to be disposed on change instance or exit application points
	private Set<Image> allImages = new HashSet<Image>();
	private static final String TOOL_ITEM_DATA_KEY	= new String("tool.item.data.key");
	private static final String TOOL_ITEM_DATA_TEXT	= new String("tool.item.data.text");
	private static final String TOOL_ITEM_DATA_SHORT_TEXT	= new String("tool.item.data.short.text");

	protected boolean isMultiSelection=true;

	private Composite visibleIcons;

	/**
	 * Must run before anything that uses avTreeViewer. createMainComposite2Lists has to assign
	 * `panel`, because the group below is created inside it. isMultiSelection must already be set,
	 * because it is read here once to choose the tree style.
	 */
	protected void init(final String objectType, Composite parent) 
	{
		this.objectType = objectType;
		
		// The child copies the parent's style bits. The GridData assigned below only takes effect
		// if the parent lays out its children with a GridLayout.
		parentComposite = new Composite(parent, parent.getStyle());
		parentComposite.setLayout(new FormLayout());
		GridData data = new GridData();
		data.grabExcessHorizontalSpace = true;
		data.grabExcessVerticalSpace = true;
		data .horizontalAlignment = GridData.FILL;
		data.verticalAlignment = GridData.FILL;
		parentComposite.setLayoutData(data);				

		createMainComposite2Lists(parentComposite);

		availableGroup = new Group(panel, SWT.NONE);
		String availableLabelText = Messages.getString(AbstractTreeSelectionUI.class, 
					"available.label", new String[] { this.objectType } );
		availableGroup.setText(availableLabelText);
		data = new GridData();
		data.grabExcessHorizontalSpace = true;
		data.grabExcessVerticalSpace = true;
		// The group spans five columns of the panel's grid.
		data.horizontalSpan = 5;
		data.horizontalAlignment = GridData.FILL;
		data.verticalAlignment = GridData.FILL;
		availableGroup.setLayoutData(data);
		GridLayout gl = new GridLayout();
		gl.marginTop = 10;
		availableGroup.setLayout(gl);

		int style = 
			  SWT.H_SCROLL 
			| SWT.V_SCROLL 
			| SWT.VIRTUAL 
			| SWT.BORDER
			| SWT.FULL_SELECTION;
		if (isMultiSelection) 
		{
			style|=SWT.MULTI;
		}
		PatternFilter avViewerFilter = new PatternFilter();
		FilteredTree avTree = new AvailableFilteredTree(availableGroup, style, avViewerFilter);
		avTreeViewer = avTree.getViewer();
		data = new GridData();
		data.horizontalAlignment = GridData.FILL;
		data.grabExcessHorizontalSpace = true;
		data.verticalAlignment = GridData.FILL;
		data.grabExcessVerticalSpace = true;
		// The base height of 150 is passed through DpiScaler before it is used as the tree's
		// preferred height.
		data.heightHint = DpiScaler.getScaledSize(150);
		avTreeViewer.getTree().setLayoutData(data);
		// With hash lookup, the viewer finds elements through their equals and hashCode.
		avTreeViewer.setUseHashlookup(true);
		avTreeViewer.setLabelProvider(new EZListLabelProvider());		
		// Tags the viewer with the key "AVAILABLE" set to TRUE, so code that receives a viewer can
		// tell this one apart.
		avTreeViewer.setData("AVAILABLE", Boolean.TRUE);
		avTreeViewer.setSorter(new EZListViewerSorter());
	}

	abstract protected void createMainComposite2Lists(Composite parent);

	abstract public void setAvailable(List<T> newDatabaseRecords);

	abstract protected void listChange();
	

	/**
	 * Every non-disposed item gets its caption from setItemText, so leftAdditionalWidth ends up
	 * holding the last such item's width minus 22. Re-laying out the toolbar's parent lets it
	 * reflow to the new caption widths. toolbarImageFilter must be non-null before this is called.
	 */
	protected void setText4ToolItems() 
	{
		for (Iterator<ToolItem> iterator = this.toolItems.iterator(); iterator.hasNext();) 
		{
			ToolItem item = iterator.next();
			if (!item.isDisposed()) 
			{
				this.setItemText(item);
				this.leftAdditionalWidth = item.getWidth() - LEFT_ADDITIONAL_WIDITH_DELTA;
			}
		}
		this.toolbarImageFilter.getParent().layout();
	}

	/**
	 * The threshold is 90 + 22 = 112 px. A caption narrower than that is stored as its own short
	 * text. A wider one is cut to 7, 8, 9… letters plus "...", and each candidate narrower than
	 * 112 px is stored. Example: a wide "Requirements" tries "Require...", then "Requirem...", and
	 * so on, and keeps the last one that fit. The stored value is reused on every later call.
	 */
	private void setItemText(ToolItem item) 
	{
		// first, try to get short text data
		String text = (String) item.getData(TOOL_ITEM_DATA_SHORT_TEXT);
		String shortText = null;
		if (text == null) 
		{
			//	setting short text data and other data 
			text = (String) item.getData(TOOL_ITEM_DATA_TEXT);
			item.setText(text);
			if (item.getWidth() >= LEFT_ADDITIONAL_MAX_WIDTH 
					+ LEFT_ADDITIONAL_WIDITH_DELTA) {
			// to prevent initial text minimization 
				shortText = text;
				int size = LEFT_ITEMS_MIN_LETTERS;	
				// If the text has 7 letters or fewer the loop never runs, nothing is stored, and
				// the next call measures again.
				while (text.length() > size) {
					shortText = text.substring(0, size).concat("...");
					item.setText(shortText);
					if (item.getWidth() >= LEFT_ADDITIONAL_MAX_WIDTH
							+ LEFT_ADDITIONAL_WIDITH_DELTA) {
						// The candidate just tried reached 112 px, so the last stored candidate is
						// restored, which is the longest one that stayed narrower; if none was
						// stored yet, the shortest candidate is kept and stored.
						String storedText = (String) item.getData(TOOL_ITEM_DATA_SHORT_TEXT);
						if (storedText != null) {
							shortText = storedText;
						} else {
							item.setData(TOOL_ITEM_DATA_SHORT_TEXT, shortText);
						}
						item.setText(shortText);
						return;
					}
					item.setData(TOOL_ITEM_DATA_SHORT_TEXT, shortText);
					size++;
				}
			} else {
		// to prevent initial text minimization
				item.setData(TOOL_ITEM_DATA_SHORT_TEXT, text);
			}
		}
		else 
		{
			item.setText(text);
		}
	}
	
	/**
	 * Only the visible captions are blanked. The data keys are kept, so setText4ToolItems can
	 * restore the same captions.
	 */
	protected void setEmptyText4ToolItems() 
	{
		Iterator<ToolItem> it = toolItems.iterator();
		while (it.hasNext()) 
		{
			ToolItem item = it.next();
			if (!item.isDisposed()) 
				item.setText("");
		}
	}
	
	protected abstract void createButtonsGroup(Composite parent);	
		
	/**
	 * Setting fDisposed makes getResourceManager return null from now on. Disposing the manager
	 * frees every image created through getImage.
	 */
	public void resetPanel() {
		this.GREY_COLOR.dispose();
		this.BLACK_COLOR.dispose();
		this.RED_COLOR.dispose();
		this.fDisposed = true;
		if (!allImages.isEmpty()) {
			for (Iterator<Image> iIt = allImages.iterator(); iIt.hasNext();) {
				Image image = iIt.next();
				if (image != null && !image.isDisposed()) {
					image.dispose();
				}
			}
		}
		if (fResourceManager != null) {
			fResourceManager.dispose();
		}
	}

	/**
	 * Once true, it stops getResourceManager from creating a new manager.
	 */
	private boolean fDisposed;
	private ResourceManager fResourceManager;

	/**
	 * The manager is created on first use, on top of the JFace global registry, and is then reused
	 * until resetPanel runs.
	 */
	private ResourceManager getResourceManager() {
		if (fDisposed)
			return null;
		if (fResourceManager == null) {
			fResourceManager = new LocalResourceManager(JFaceResources.getResources());
		}
		return fResourceManager;
	}

	/**
	 * Images come from the shared local manager, so resetPanel releases them all together.
	 */
	public Image getImage(ImageDescriptor desc) {
		ResourceManager rm = this.getResourceManager();
		return rm.createImage(desc);
	}
	
	public void addChangeListener(ListChangeListener listener)
	{
		// Vector.removeElement drops only the first matching entry.
		this.changeListeners.addElement(listener);
	}

	public void removeChangeListener(ListChangeListener listener)
	{
		this.changeListeners.removeElement(listener);
	}

	public abstract void manageButtons();
	
	/**
	 * Only the field changes; the group title set in init keeps its old text.
	 */
	public void setOjectType(String textValue) {
		objectType = textValue;
	}
	
	/**
	 * Re-reads the viewer's current input; it removes nothing by itself.
	 */
	public void clearUILists() {
		avTreeViewer.refresh();
	}
		
}
