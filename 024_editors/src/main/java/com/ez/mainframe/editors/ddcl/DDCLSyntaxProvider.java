/*
 * Colors the chunks of a DDCL command line for the table editor. describeChunk tests each chunk
 * against an ordered chain of rules and returns the first match, or a default element if none
 * matches. It writes state[0] when it sees a command or a property, and the module rule reads
 * state[0], so the result depends on what that array holds. Command matching upper-cases the
 * chunk, so case is ignored.
 */
package com.ez.mainframe.editors.ddcl;

import com.ez.mainframe.editors.tableviewer.ChunkSyntaxProvider;
import com.ez.mainframe.editors.tableviewer.ISyntaxElement;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;

/**
 * Syntax highlighting for DDCL command definition model.
 * 
 */
public class DDCLSyntaxProvider extends ChunkSyntaxProvider {

  public static final String COPYRIGHT = 
  "\n\nLicensed Materials - Property of IBM\n5737-B16\n" //$NON-NLS-1$
  +"\ufffd\ufffd Copyright IBM Corp. 2003, 2016.\n" //$NON-NLS-1$
  +"US Government Users Restricted Rights - Use, duplication or disclosure\n" //$NON-NLS-1$
  +"restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";  //$NON-NLS-1$
  /**
   * Upper-case command words; they are colored only when the chunk sits at position 0.
   */
  Set<String> commands = new HashSet<String>() { {
    add("INSERT");
    add("USE");
    add("DELETE");
    add("FOR");
    add("COMPILE");
    add("SET-DATE-AND-TIME");
  } };
  Map<String,Color> colors = new HashMap<String,Color>() { {
    put("command",Display.getDefault().getSystemColor(SWT.COLOR_BLUE));
    put("property",Display.getDefault().getSystemColor(SWT.COLOR_DARK_GREEN));
    put("name",Display.getDefault().getSystemColor(SWT.COLOR_MAGENTA));
    put("module",Display.getDefault().getSystemColor(SWT.COLOR_DARK_CYAN));
    put("comment",Display.getDefault().getSystemColor(SWT.COLOR_DARK_YELLOW));
  } };
  
  @Override
  protected ISyntaxElement describeChunk(int idx, Chunk chunk, int[] state) {
    ISyntaxElement desc = null;
    
    // by default, no color
    if (chunk.pos == 0 && commands.contains(chunk.text.toUpperCase())) { // first word is a command
      desc = SyntaxElement.create(chunk.text, colors.get("command"));
      // Records a command so that a later chunk at idx 2 can be colored as a module.
      state[0] = 1;
    } else if (idx == 2 && chunk.text.startsWith("*")) { // property
      desc = SyntaxElement.create(chunk.text, colors.get("property"));
      state[0] = 2;
    } else if (chunk.text.startsWith("!") && (chunk.text.endsWith("!/") || chunk.text.endsWith("!"))) { // name enclosed in '!'
      // A lone '!' also matches, since it both starts and ends with '!'.
      desc = SyntaxElement.create(chunk.text, colors.get("name"));
    } else if (idx == 2 && state[0] == 1) {
      // Reached only at idx 2 when no earlier rule matched and state[0] is 1. For example, USE at
      // pos 0 sets state[0] to 1, so a chunk PGM1 at idx 2 turns dark cyan, while *PGM1 there
      // would take the property rule first.
      desc = SyntaxElement.create(chunk.text, colors.get("module"));
    } 
    if (desc == null) {
      desc = SyntaxElement.createDefault(chunk.text);
    }
    
    return desc;
  }
}
