/*
 * Colors the words of an AAuto member definition for the table-based editor. describeChunk is
 * handed one chunk at a time and returns a syntax element pairing the chunk's text with a color,
 * or a default element when no rule matches. Keyword tests upper-case the chunk before looking it
 * up in the two sets, so matching ignores case. The int array passed in is written in place to
 * record whether a network keyword or a property was seen.
 */
package com.ez.mainframe.editors.aauto;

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
 * Syntax highlighting for AAuto member definition model.
 * 
 */
public class AAutoSyntaxProvider extends ChunkSyntaxProvider {

  public static final String COPYRIGHT = 
  "\n\nLicensed Materials - Property of IBM\n5737-B16\n" //$NON-NLS-1$
  +"\ufffd\ufffd Copyright IBM Corp. 2003, 2016.\n" //$NON-NLS-1$
  +"US Government Users Restricted Rights - Use, duplication or disclosure\n" //$NON-NLS-1$
  +"restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";  //$NON-NLS-1$

  /**
   * Words shown in the command color; every entry is upper case because lookups upper-case the
   * chunk text first.
   */
  Set<String> network = new HashSet<String>() { {
    add("NETWORK-NAME");
    add("VALID-DATE");
    add("NETWK-EXPANDED");
    add("SPECIFICATIONS");
    add("INPUT-ATTRIBUTE");
    add("HOLD-ATTRIBUTE");
    add("CLASS");
    add("PARA-OPERATION");
    add("MONITOR");
    add("PRIORITY");
    add("START-TIME");
    add("SYSTEM-QUALIFIER");
    add("NETWORK-USERS-FIELD");
    
    add("PRECEEDING-NETWORKS");
    add("ADDITION");
    add("TOTAL");
    add("UPDATION");
    add("DATE");
    add("JOB");
    add("COUNT");
    add("NAME");
  } };
  /**
   * Job-level words shown in the name color; unlike network words and properties they leave
   * state[0] unchanged.
   */
  Set<String> jobs = new HashSet<String>() { {
    add("NO.");
    add("JOB-CODE");
    add("D-ID");
    add("PREVIOUS-JOB-NO");
    add("RERUN");
    add("MAX-CD");
    add("JOB-USERS-FD");
    } };
  
  /**
   * SWT system colors keyed by role; Display.getDefault() is called when the provider is
   * constructed.
   */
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
    if (network.contains(chunk.text.toUpperCase())) { // network keyword
      desc = SyntaxElement.create(chunk.text, colors.get("command"));
      // For example, 'priority' upper-cases to PRIORITY, is found in network, gets blue and sets
      // state[0] to 1. A chunk starting with '*' sets it to 2 instead.
      state[0] = 1;
    } else if (chunk.text.startsWith("*")) { // property
      desc = SyntaxElement.create(chunk.text, colors.get("property"));
      state[0] = 2;
    } else if (jobs.contains(chunk.text.toUpperCase())) { // job keyword
      desc = SyntaxElement.create(chunk.text, colors.get("name"));
    } 
    // Reached with null when no branch matched, so every chunk gets an element.
    if (desc == null) {
      desc = SyntaxElement.createDefault(chunk.text);
    }
    
    return desc;
  }
}
