/*
 * Checks the server scope over a folder from end to end. Each qualifier file becomes a child node,
 * flush writes every qualifier back to its own file, and flush deletes the file of a removed
 * qualifier. sync re-reads a file and fires change events. MemoryPreferences.tree points the scope
 * at a fresh temporary folder, so each run starts from an empty root.
 */
package com.ez.eclient.preferences;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.io.FileReader;
import java.io.Reader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.IEclipsePreferences.PreferenceChangeEvent;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.osgi.service.prefs.Preferences;

public class ServerPreferencesTest {
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void readsWritesAndRereadsQualifierFile() throws Exception {
    File root = tmp.getRoot();
    File x = new File(root, "com.x.prefs");
    // A key with a slash, such as sub/b, is read as key b of the child node sub.
    Files.writeString(x.toPath(), "a=1\nsub/b=2\n");
    IEclipsePreferences scope = (IEclipsePreferences) MemoryPreferences.tree(root).node(ServerScope.SCOPE);

    // the files of the root are the scope's children; a node reads its values from its file
    assertArrayEquals(new String[] { "com.x" }, scope.childrenNames());
    IEclipsePreferences node = (IEclipsePreferences) scope.node("com.x");
    assertEquals("1", node.get("a", null));
    assertEquals("2", node.node("sub").get("b", null));

    // flush writes each qualifier's subtree to <root>/<qualifier>.prefs
    node.node("sub").put("c", "3");
    scope.node("com.y").put("d", "4");
    scope.flush();
    // The file is loaded for both keys to show that the new key c is written next to the existing
    // b and does not replace the subtree.
    assertEquals("3", load(x).getProperty("sub/c"));
    assertEquals("2", load(x).getProperty("sub/b"));
    assertEquals("4", load(new File(root, "com.y.prefs")).getProperty("d"));
    // a removed qualifier loses its file
    scope.node("com.y").removeNode();
    scope.flush();
    assertFalse(new File(root, "com.y.prefs").exists());

    // sync re-reads the file and reports what changed
    List<PreferenceChangeEvent> events = new ArrayList<PreferenceChangeEvent>();
    node.addPreferenceChangeListener(events::add);
    Files.writeString(x.toPath(), "a=5\nsub/b=2\n");
    // After sync, the file's content replaces the node's values, so the c put earlier disappears
    // from sub because the file no longer holds it.
    node.sync();
    assertEquals("5", node.get("a", null));
    Preferences sub = node.node("sub");
    assertNull(sub.get("c", null));
    // Only the change of a reaches this listener, because it is registered on node alone and not
    // on its child sub.
    assertEquals(1, events.size());
    assertEquals("a", events.get(0).getKey());
    assertEquals("1", events.get(0).getOldValue());
    assertEquals("5", events.get(0).getNewValue());
  }

  /**
   * Reads a .prefs file as plain Properties, without going through the scope code under test.
   */
  private static Properties load(File file) throws Exception {
    Properties p = new Properties();
    try (Reader in = new FileReader(file)) {
      p.load(in);
    }
    return p;
  }
}
