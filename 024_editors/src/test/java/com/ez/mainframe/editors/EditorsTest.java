/*
 * Checks the colouring rules by scanning short lines and comparing each word with its colour. It
 * also round-trips a content editor input through an XML memento and builds a DDCL table editor in
 * a real SWT shell. The colours helper turns a scanner's tokens into strings of the form word=RGB,
 * with a trailing '!' for bold, so the assertions compare text. Each scanner is reached through an
 * anonymous subclass that exposes the protected getCodeScanner.
 */
package com.ez.mainframe.editors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ez.mainframe.editors.adsd.ADSDConfiguration;
import com.ez.mainframe.editors.assembler.AssemblerConfiguration;
import com.ez.mainframe.editors.ddcl.DDCLEditor;
import com.ez.mainframe.editors.jcl.JCLConfiguration;
import com.ez.mainframe.editors.naturalmap.NaturalMapConfiguration;
import com.ez.mainframe.editors.scl.SCLConfiguration;

import java.io.StringReader;
import java.io.StringWriter;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.TextAttribute;
import org.eclipse.jface.text.rules.IToken;
import org.eclipse.jface.text.rules.RuleBasedScanner;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.XMLMemento;
import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The colouring of the mainframe editors, their inputs, and the table editors.
 */
@RunWith(UnsignedClassPathRunner.class)
public class EditorsTest {

	/**
	 * The comment colour that the scanners hard-code; it must match theirs for the comment
	 * assertions to hold.
	 */
	private static final RGB COMMENT = new RGB(109, 146, 155);

	/** The words of the text with the colour each gets (null for the default colour). */
	private static List<String> colours(RuleBasedScanner scanner, String text) {
		Document doc = new Document(text);
		scanner.setRange(doc, 0, text.length());
		List<String> out = new ArrayList<>();
		for (IToken t = scanner.nextToken(); !t.isEOF(); t = scanner.nextToken()) {
			String word = text.substring(scanner.getTokenOffset(), scanner.getTokenOffset() + scanner.getTokenLength()).trim();
			if (!word.isEmpty() && t.getData() instanceof TextAttribute) {
				TextAttribute a = (TextAttribute) t.getData();
				// Bold shows as a trailing '!', so a keyword entry reads "mvc=" followed by the
				// keyword colour and "!".
				String bold = (a.getStyle() & SWT.BOLD) != 0 ? "!" : "";
				out.add(word + "=" + (a.getForeground() == null ? null : a.getForeground().getRGB()) + bold);
			}
		}
		return out;
	}

	@Test
	public void jclIsColouredByItsRules() {
		// The anonymous subclass adds scanner() so the test can call the protected getCodeScanner.
		RuleBasedScanner jcl = new JCLConfiguration(new ColorManager()) {
			RuleBasedScanner scanner() {
				return getCodeScanner();
			}
		}.scanner();
		String line = "//STEP1 exec PGM=IEFBR14,REGION=0M";
		List<String> c = colours(jcl, line);
		assertTrue(c.toString(), c.contains("exec=" + IColorConstants.KEYWORD + "!"));
		assertTrue(c.contains("PGM=" + IColorConstants.KEYWORD + "!"));
		assertTrue(c.contains("REGION=" + new RGB(115, 44, 123)));
		assertTrue(c.contains("==" + IColorConstants.OPERATOR));
		assertTrue(c.contains("," + "=" + IColorConstants.OPERATOR));
		assertTrue(c.contains("IEFBR14=" + IColorConstants.DEFAULT));
		// characters no rule takes are drawn in the keyword colour set by the configuration
		assertTrue(c.contains("/=" + IColorConstants.KEYWORD));
		assertEquals("[//* A COMMENT EXEC=" + COMMENT + "]", colours(jcl, "//* A COMMENT EXEC").toString());
		// %-72s pads the statement to 72 characters, so the sequence number starts at index 72,
		// the 73rd column.
		String seq = String.format("%-72s%s", "//DD1 DD DSN=A.B", "00010000");
		assertTrue(colours(jcl, seq).contains("00010000=" + COMMENT));
		// The quoted value is one string token, so EXEC and DD inside it are not coloured as
		// keywords.
		assertTrue(colours(jcl, "// SET X='EXEC DD'").contains("'EXEC DD'=" + IColorConstants.STRING));
	}

	@Test
	public void sclAssemblerAdsAndMapKeywords() {
		RuleBasedScanner scl = new SCLConfiguration(new ColorManager()) {
			RuleBasedScanner scanner() {
				return getCodeScanner();
			}
		}.scanner();
		List<String> c = colours(scl, "IF X GE 3 THEN @ not DO @");
		assertTrue(c.toString(), c.contains("IF=" + IColorConstants.KEYWORD + "!"));
		// The whole span between the '@' signs, DO included, is one comment token.
		assertTrue(c.contains("@ not DO @=" + COMMENT));
		RuleBasedScanner asm = new AssemblerConfiguration(new ColorManager()) {
			RuleBasedScanner scanner() {
				return getCodeScanner();
			}
		}.scanner();
		// Lower-case mvc must still come out as a keyword.
		c = colours(asm, "LOOP     mvc   A,B");
		assertTrue(c.toString(), c.contains("mvc=" + IColorConstants.KEYWORD + "!"));
		assertEquals("[* MVC=" + COMMENT + "]", colours(asm, "* MVC").toString());
		RuleBasedScanner ads = new ADSDConfiguration(new ColorManager()) {
			RuleBasedScanner scanner() {
				return getCodeScanner();
			}
		}.scanner();
		c = colours(ads, "add dialog D1 ! premap");
		assertTrue(c.toString(), c.contains("add=" + IColorConstants.KEYWORD + "!"));
		assertTrue(c.contains("D1=" + IColorConstants.DEFAULT));
		assertTrue(c.contains("! premap=" + COMMENT));
		RuleBasedScanner map = new NaturalMapConfiguration(new ColorManager()) {
			RuleBasedScanner scanner() {
				return getCodeScanner();
			}
		}.scanner();
		c = colours(map, "INPUT #NAME 'Name:'");
		assertTrue(c.toString(), c.contains("INPUT=" + IColorConstants.KEYWORD + "!"));
		assertTrue(c.contains("'Name:'=" + IColorConstants.STRING));
		assertEquals("[* INPUT=" + COMMENT + "]", colours(map, "* INPUT").toString());
	}

	@Test
	public void contentInputIsSavedAndRestored() throws Exception {
		ContentEditorInput input = new ContentEditorInput(new StringBuilder("//J JOB"), true);
		input.setInfo("P1", "/src/.expanded/J1.jcl", "J1.jcl", "tip", "true");
		assertEquals("Expanded source: J1.jcl", input.getName());
		XMLMemento memento = XMLMemento.createWriteRoot("input");
		input.saveState(memento);
		// The memento is written to text and parsed back, so the round trip goes through real XML.
		ContentEditorInput back = (ContentEditorInput) new ContentEditorInputFactory()
				.createElement(XMLMemento.createReadRoot(new StringReader(write(memento))));
		assertEquals("//J JOB", back.getInputString().toString());
		assertEquals("P1", back.getProject());
		assertTrue(back.hasExpandedFile());
		assertTrue(back.isExpandedSource());
		assertEquals(input, back);
		// A memento with no saved input data makes the factory return null.
		assertNull(new ContentEditorInputFactory().createElement(XMLMemento.createWriteRoot("empty")));
		assertEquals("J1.jcl", EZEditor.getExpandedSourceName("J1.jcl", "/src/J1.jcl"));
	}

	@Test
	public void inputsWithoutTooltipCompareByPath() {
		ContentEditorInput a = new ContentEditorInput(new StringBuilder("A"));
		a.setInfo("P", "/p/A.jcl", "A.jcl", null);
		ContentEditorInput b = new ContentEditorInput(new StringBuilder("B"));
		// The two paths differ only in letter case, and the inputs are still expected to be equal.
		b.setInfo("P", "/P/a.jcl", "A.jcl", null);
		assertEquals(a, b);
	}

	private static String write(XMLMemento memento) throws Exception {
		StringWriter w = new StringWriter();
		memento.save(w);
		return w.toString();
	}

	@Test
	public void ddclTableShowsCellsAndJumps() throws Exception {
		Display display = Display.getDefault();
		// A real shell is needed because createPartControl builds SWT widgets; the finally block
		// disposes of it even when an assertion fails.
		Shell shell = new Shell(display);
		try {
			ContentEditorInput input = new ContentEditorInput(
					new StringBuilder("INSERT MODULE *PROP\nUSE !NAME!/ X\nfoo bar *NOPROP\n  *IDX2 x\n"));
			input.setInfo("P", "/p/M.ddcl", "M.ddcl", "t");
			DDCLEditor editor = new DDCLEditor();
			// The site is a dynamic proxy whose every method returns null, which is enough for
			// init here.
			editor.init((IEditorSite) Proxy.newProxyInstance(getClass().getClassLoader(),
					new Class<?>[] { IEditorSite.class }, (p, m, a) -> null), input);
			editor.createPartControl(shell);
			// The table is the shell's first child because createPartControl creates it directly
			// on the parent.
			Table table = (Table) shell.getChildren()[0];
			// Four lines give four rows; the trailing line break adds no empty row.
			assertEquals(4, table.getItemCount());
			// Column 0 holds the line number, so the first chunk of a line is in column 1.
			assertEquals("INSERT", table.getItem(0).getText(1));
			assertEquals(display.getSystemColor(SWT.COLOR_BLUE), table.getItem(0).getForeground(1));
			// the third cell of a line that starts with a command is the module
			assertEquals(display.getSystemColor(SWT.COLOR_DARK_GREEN), table.getItem(0).getForeground(3));
			assertEquals(display.getSystemColor(SWT.COLOR_MAGENTA), table.getItem(1).getForeground(2));
			// a command counts only at the start of the line
			assertEquals(table.getItem(2).getForeground(0), table.getItem(2).getForeground(1));
			EZEditorUtil.jumpTo(editor, new int[] { 3, 1 });
			assertEquals(2, table.getSelectionIndex());
			EZEditorUtil.jumpTo(editor, new int[] { 9 });
			assertEquals(2, table.getSelectionIndex());
			assertFalse(editor.isDirty());
		} finally {
			shell.dispose();
		}
	}
}
