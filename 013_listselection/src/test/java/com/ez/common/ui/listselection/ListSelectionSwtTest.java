/*
 * Drives the list selection widgets on a real display, with a fresh shell for each test. The tests
 * cover the fast-key handler on a plain table, moving items between the two lists with the
 * buttons, and the type tool bar that limits "add all". They read package-visible fields of
 * ListSelectionUI, such as panel, availableGroup, avTreeViewer, available and toolbarImageFilter,
 * directly instead of going through getters.
 */
package com.ez.common.ui.listselection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ez.common.ui.listselection.ListRulesTest.Item;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.internal.util.PrefUtil;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The widgets, on a display (Xvfb in CI).
 */
public class ListSelectionSwtTest {

	/**
	 * Built in setUp and disposed in tearDown, so no widget of one test is still there in the
	 * next.
	 */
	private Shell shell;

	/**
	 * Runs once, before any test builds a ListSelectionUI. savePreferences does nothing, so no
	 * preference is written anywhere.
	 */
	@BeforeClass
	public static void noWorkbench() {
		// FilteredTree reads the workbench preferences; outside the workbench an empty store serves.
		PrefUtil.setUICallback(new PrefUtil.ICallback() {
			public IPreferenceStore getPreferenceStore() {
				return new PreferenceStore();
			}

			public void savePreferences() {
			}
		});
	}

	@Before
	public void setUp() {
		shell = new Shell(Display.getDefault());
		shell.setLayout(new GridLayout());
	}

	@After
	public void tearDown() {
		shell.dispose();
	}

	/**
	 * Builds a key event for the table carrying the character and the modifier mask, and hands it
	 * to a new FastKeySelectionOnList. Between calls, only the table's own selection carries over.
	 * Returns the selected row index.
	 */
	private int typeKey(Table table, char c, int stateMask) {
		Event e = new Event();
		e.widget = table;
		e.character = c;
		e.stateMask = stateMask;
		new FastKeySelectionOnList(table).keyPressed(new KeyEvent(e));
		return table.getSelectionIndex();
	}

	/**
	 * Rows are alpha, Beta, Apple, cherry. 'a' with nothing selected picks 0. 'A' ignores case and
	 * moves to the next row starting with a, at 2. 'a' again wraps to 0, and 'b' picks Beta at 1.
	 * Ctrl+c and '-' leave 1 selected.
	 */
	@Test
	public void fastKeySelectsNextRowStartingWithLetterAndWraps() {
		Table table = new Table(shell, SWT.MULTI);
		for (String s : new String[] { "alpha", "Beta", "Apple", "cherry" }) {
			new TableItem(table, SWT.NONE).setText(s);
		}
		assertEquals(0, typeKey(table, 'a', 0));
		assertEquals(2, typeKey(table, 'A', 0));
		assertEquals("wraps around", 0, typeKey(table, 'a', 0));
		assertEquals(1, typeKey(table, 'b', 0));
		assertEquals("ignored with Ctrl", 1, typeKey(table, 'c', SWT.CTRL));
		assertEquals("ignored: not a letter or digit", 1, typeKey(table, '-', 0));
	}

	/**
	 * Searches depth-first through nested composites for a button whose label equals the text
	 * exactly, spaces included as in " > ". Returns null if no button matches.
	 */
	private Button button(Composite parent, String text) {
		for (Control c : parent.getChildren()) {
			if (c instanceof Button && text.equals(((Button) c).getText()))
				return (Button) c;
			if (c instanceof Composite) {
				Button b = button((Composite) c, text);
				if (b != null)
					return b;
			}
		}
		return null;
	}

	/**
	 * Fires Selection with an empty event, as a click would. Throws a NullPointerException if no
	 * button has that label.
	 */
	private void press(ListSelectionUI<Item> ui, String text) {
		button(ui.panel, text).notifyListeners(SWT.Selection, new Event());
	}

	/**
	 * Trace: B is selected in the tree and " > " moves it, so the selected list is [B]. Setting
	 * all three as available again leaves 2 available, because B is already selected. " >> " gives
	 * [a, B, c] and " << " empties the list. The counts 1, 3 and 0 are the size of the selected
	 * list after each change.
	 */
	@Test
	public void movesItemsBetweenListsAndNotifies() {
		ListSelectionUI<Item> ui = new ListSelectionUI<Item>(shell, false);
		assertEquals("Available items", ui.availableGroup.getText());
		final List<Integer> counts = new ArrayList<Integer>();
		ui.addChangeListener(new ListChangeListener() {
			public void listChangeEventHappend(ListChangeEvent ev) {
				counts.add(ev.count);
			}
		});
		Item a = new Item("a", 1), b = new Item("B", 1), c = new Item("c", 2);
		ui.setAvailable(Arrays.asList(c, a, b));

		ui.avTreeViewer.setSelection(new StructuredSelection(b));
		press(ui, " > ");
		assertEquals(Arrays.asList(b), ui.getSelObjectList());
		ui.setAvailable(Arrays.asList(a, b, c));
		assertEquals("selected items stay out of the available ones", 2, ui.available.size());

		press(ui, " >> ");
		assertEquals(Arrays.asList(a, b, c), ui.getSelObjectList());
		press(ui, " << ");
		assertTrue(ui.getSelObjectList().isEmpty());
		assertEquals(Arrays.asList(1, 3, 0), counts);
		ui.resetPanel();
	}

	/**
	 * The builder with filters makes the tool bar, and setAvailableImages adds one tool item per
	 * type, so item 1 is Copybooks for the group of 8. Pressing it and then " >> " moves only b,
	 * whose type 15 is in that group, and d, whose type is null. Setting the images again clears
	 * the type filter, so the tree shows the two items left, a and c.
	 */
	@Test
	public void typeToolBarLimitsAddAll() {
		ListSelectionUI<Item> ui = new ListSelectionUI.Builder(shell).useFilters(true).createInstance();
		Item a = new Item("a", 1), b = new Item("b", 15), c = new Item("c", 2), d = new Item("d", null);
		ui.setAvailable(Arrays.asList(a, b, c, d));
		ui.setAvailableImages(Arrays.asList(new ImageObj4Wizard(ItemType.getItemType(1), "Programs", null),
				new ImageObj4Wizard(ItemType.getItemType(8), "Copybooks", null)));
		ToolItem copybooks = ui.toolbarImageFilter.getItem(1);
		assertEquals("Copybooks", copybooks.getText());
		copybooks.setSelection(true);
		copybooks.notifyListeners(SWT.Selection, new Event());
		press(ui, " >> ");
		assertEquals("type 15 is in the 8 group; a null type always shows", Arrays.asList(b, d), ui.getSelObjectList());
		ui.setAvailableImages(Arrays.asList(new ImageObj4Wizard(ItemType.getItemType(1), "Programs", null)));
		assertEquals("new type items show every type again", 2, ui.avTreeViewer.getTree().getItemCount());
		ui.resetPanel();
	}
}
