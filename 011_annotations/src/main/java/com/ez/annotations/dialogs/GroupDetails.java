/*
 * Builds a read-only, two-column display of one annotation inside a given composite. The left
 * column holds caption labels and the right column holds values: user, date, version, hyperlink
 * and keywords, followed by framed, scrollable boxes for the linked resources and the annotation
 * text. The constructor runs the builders in that fixed order, which decides where each widget
 * sits in the grid. The keyword and resource builders also keep their display strings in public
 * fields. dispose(int) removes one row or box by a numeric code.
 */
package com.ez.annotations.dialogs;

import com.ez.analysis.db.model.Project;
import com.ez.analysis.db.model.Resource;
import com.ez.analysis.db.model.annotation.Annotation;
import com.ez.analysis.db.model.annotation.Keyword;
import com.ez.analysis.db.utils.ResourceDBComparator;
import com.ez.annotations.Utils;
import com.ez.annotations.internal.Messages;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
* Management of the UI fields for an annotation info: user, date, version, hyperlink, keys,
* resources, text
* 
* 
*/
public class GroupDetails {
  public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Acme Software\n5737-B16\n\ufffd\ufffd Copyright Acme Software 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Acme Software.\n\n"; //$NON-NLS-1$
  
  /**
   * Public so callers can restyle or dispose individual rows; each Title label is the caption and
   * each Text label is the value beside it.
   */
  public Label userLabelText;
  public Label userLabelTitle;
  public Label dateLabelText;
  public Label dateLabelTitle;
  public Label versionLabelText;
  public Label versionLabelTitle;
  public Label hyperlinkLabelText;
  public Label hyperlinkLabelTitle;
  public Label keyWordsLabelText;
  public Label keyWordsLabelTitle;
  
  public Text resLabelText;
  public Label resLabelTitle;
  
  public Text textText;
  
  public Group textGroup;
  
  public Group resourceGroup;
  
  private Annotation ann;
  
  /**
   * Same multi-line text shown in resLabelText; empty until getResources runs.
   */
  public String annResString = ""; //$NON-NLS-1$
  
  /**
   * Same comma-separated keyword text shown in keyWordsLabelText; empty until getKeyWords runs.
   */
  public String annKeyString = ""; //$NON-NLS-1$
  
  /**
   * Create all the <code>Label</code>'s and <code>Text</code>
   * widgets for an annotation
   * 
   * @param grp      <code>Composite</code> parent
   * @param style    <code>int</code> style
   * @param ann      the annotation requested to show
   */
  public GroupDetails(Composite grp, int style, Annotation ann) {
    // The annotation must be stored before the builders run because each one reads from it.
    // Reordering the calls changes the visual order of the rows.
    this.ann = ann;
    getUser(grp);
    getData(grp);
    getVersion(grp);
    getHyperlink(grp);
    getKeyWords(grp);
    getResources(grp);
    getText(grp);
  }
  
  public void getUser(Composite grp) {
    // Each builder sets a new two-column GridLayout on the same composite, so any builder called
    // alone still gets the caption-value layout.
    GridLayout gl = new GridLayout(2, false);
    grp.setLayout(gl);
    userLabelTitle = new Label(grp, SWT.NONE);
    userLabelTitle.setText(Messages.getString(GroupDetails.class, "user.label")); //$NON-NLS-1$
    
    userLabelText = new Label(grp, SWT.NONE);
    GridData data = new GridData();
    data.widthHint = 220;
    userLabelText.setLayoutData(data);
    
    userLabelText.setText(""); //$NON-NLS-1$
    // Requires a non-null user; the name goes straight into the label.
    userLabelText.setText(ann.getUser().getName());
  }
  
  public void getData(Composite grp) {
    GridLayout gl = new GridLayout(2, false);
    grp.setLayout(gl);
    dateLabelTitle = new Label(grp, SWT.NONE);
    dateLabelTitle.setText(Messages.getString(GroupDetails.class, "date.label")); //$NON-NLS-1$
    
    dateLabelText = new Label(grp, SWT.LEFT);
    GridData data = new GridData();
    data.widthHint = 220;
    dateLabelText.setLayoutData(data);
    
    dateLabelText.setText(""); //$NON-NLS-1$
    // Shows the date's toString form, so no locale formatting is applied; a null date would throw
    // here.
    dateLabelText.setText(ann.getDate().toString());
  }
  
  public void getVersion(Composite grp) {
    GridLayout gl = new GridLayout(2, false);
    grp.setLayout(gl);
    versionLabelTitle = new Label(grp, SWT.NONE);
    versionLabelTitle.setText(Messages.getString(GroupDetails.class, "version.label")); //$NON-NLS-1$
    
    versionLabelText = new Label(grp, SWT.LEFT);
    // Version must be non-null, since toString is called on it directly.
    versionLabelText.setText(ann.getVersion().toString());
    
    GridData data = new GridData();
    data.widthHint = 220;
    versionLabelText.setLayoutData(data);
  }
  
  public void getHyperlink(Composite grp) {
    GridLayout gl = new GridLayout(2, false);
    grp.setLayout(gl);
    hyperlinkLabelTitle = new Label(grp, SWT.NONE);
    hyperlinkLabelTitle.setText(Messages.getString(GroupDetails.class, "hyperlink.label")); //$NON-NLS-1$
    
    hyperlinkLabelText = new Label(grp, SWT.LEFT);
    // SWT labels reject a null string, so the annotation needs a hyperlink value, possibly empty.
    hyperlinkLabelText.setText(ann.getHyperlink());
    
    GridData data = new GridData();
    data.widthHint = 220;
    hyperlinkLabelText.setLayoutData(data);
  }
  
  public void getKeyWords(Composite grp) {
    GridLayout gl = new GridLayout(2, false);
    grp.setLayout(gl);
    keyWordsLabelTitle = new Label(grp, SWT.NONE);
    keyWordsLabelTitle.setText(Messages.getString(GroupDetails.class, "key.label")); //$NON-NLS-1$
    
    keyWordsLabelText = new Label(grp, SWT.LEFT);
    GridData data = new GridData();
    data.widthHint = 220;
    keyWordsLabelText.setLayoutData(data);
    
    // The set is copied into a list and sorted by keyword name, so the order is stable whatever
    // the set's order. For example, names beta and alpha give "alpha, beta". A null set gives an
    // empty string.
    Set keys = ann.getKeywords();
    String text = ""; //$NON-NLS-1$
    
    if (keys != null) {
      List keysList = new ArrayList();
      
      keysList.addAll(keys);
      Collections.sort(keysList, new KeywordComparator());
      
      StringBuffer textBuf1 = new StringBuffer();
      
      for (Iterator kit = keysList.iterator(); kit.hasNext();) {
        Keyword key = (Keyword) kit.next();
        textBuf1.append(key.getName());
        
        // The separator is added only between names, so no trailing comma appears.
        if (kit.hasNext()) {
          textBuf1.append(", "); //$NON-NLS-1$
        }
      }// for keywords
      
      text = textBuf1.toString();
    }// if
    
    keyWordsLabelText.setText(text);
    
    annKeyString = text;
  }
  
  /**
   * Create the Label for resource
   * ( ALL listed resource from an annotation)
   * @param grp <code>Composite</code> parent
   */
  public void getResources(Composite grp) {
    GridLayout gl = new GridLayout(2, false);
    grp.setLayout(gl);
    // The resource box spans both grid columns and is sized 280 by 50; FillLayout makes the text
    // widget fill it.
    resourceGroup = new Group(grp, SWT.NONE);
    resourceGroup.setText(Messages.getString(GroupDetails.class, "res.label")); //$NON-NLS-1$
    GridData data = new GridData();
    data.horizontalSpan = 2;
    data.heightHint = 50;
    data.widthHint = 280;
    resourceGroup.setLayoutData(data);
    resourceGroup.setLayout(new FillLayout());
    
    // Read-only, multi-line, with scroll bars, so long resource lists can be scrolled but not
    // edited.
    resLabelText = new Text(resourceGroup, SWT.MULTI | SWT.WRAP | SWT.V_SCROLL
                                                                         | SWT.H_SCROLL);
    resLabelText.setEditable(false);
    
    // Each resource becomes one line of the form "type:name\ (project\ project from path)", or
    // "type:name\ (project)" when the project has no location in the workspace. For
    // example, type Program, name PAY and project P1 at /ws/P1 give "Program:PAY\ (P1\ project
    // from /ws/P1)". Lines are sorted by ResourceDBComparator and separated by "\n" with no
    // trailing newline. A null set gives empty text.
    Set resources = ann.getResources();
    String txt = ""; //$NON-NLS-1$
    
    StringBuffer textBuf = new StringBuffer();
    if (resources != null) {
      List resList = new ArrayList();
    
      resList.addAll(resources);
      Collections.sort(resList, new ResourceDBComparator());
      
      for (Iterator rit = resList.iterator(); rit.hasNext();) {
        Resource res = (Resource) rit.next();
        
        textBuf.append(res.getType().getName());
        textBuf.append(":"); //$NON-NLS-1$
        textBuf.append(Utils.removeExtension(res.getName()));
        textBuf.append("\\ ("); //$NON-NLS-1$
        
        // Every resource must have a project, because its name is read without a null check.
        Project proj = res.getProject();
        
        textBuf.append(proj.getName());

        // The workspace project with the same name supplies the location text; only the name is
        // compared, not a sid.
        IProject iPrj = ResourcesPlugin.getWorkspace().getRoot().getProject(proj.getName());
        if (iPrj.getLocation() != null) {
          textBuf.append("\\ project from " + iPrj.getLocation().toString()); //$NON-NLS-1$
        }
        textBuf.append(")"); //$NON-NLS-1$
        
        if (rit.hasNext()) {
          textBuf.append("\n"); //$NON-NLS-1$
        }// if
      }// for
    }
    
    txt = textBuf.toString();
    
    resLabelText.setText(txt);
    
    annResString = txt;
  }
  
  /**
   * Create the GroupBox and the text Label for Text
   * @param grp <code>Composite</code> parent
   */
  public void getText(Composite grp) {
    GridLayout gl = new GridLayout(2, false);
    grp.setLayout(gl);
    
    // Like the resource box, the text box spans both columns, is sized 280 by 100 and shows
    // read-only wrapped text.
    textGroup = new Group(grp, SWT.NONE);
    GridData data = new GridData();
    data.horizontalSpan = 2;
    data.heightHint = 100;
    data.widthHint = 280;
    textGroup.setLayoutData(data);
    
    textGroup.setText(Messages.getString(GroupDetails.class, "group.text")); //$NON-NLS-1$
    textGroup.setLayout(new FillLayout());
    textText = new Text(textGroup, SWT.MULTI | SWT.WRAP | SWT.V_SCROLL | SWT.H_SCROLL);
    textText.setEditable(false);
    // The annotation text must be non-null, since SWT text widgets reject null.
    textText.setText(ann.getText());
  }
  
  /**
   * Codes are 0 user, 1 date, 2 version, 3 text box, 4 hyperlink, 5 keywords, 6 resource box; they
   * do not follow creation order. Any other value does nothing. Disposing a part twice disposes an
   * already disposed widget.
   */
  public void dispose(int type) {
    switch (type) {
      case 0:
        userLabelText.dispose();
        userLabelTitle.dispose();
        break;
      
      case 1:
        dateLabelText.dispose();
        dateLabelTitle.dispose();
        break;
      
      case 2:
        versionLabelText.dispose();
        versionLabelTitle.dispose();
        break;
      
      case 3:
        textGroup.dispose();
        break;
      
      case 4:
        hyperlinkLabelText.dispose();
        hyperlinkLabelTitle.dispose();
        break;
      
      case 5:
        keyWordsLabelText.dispose();
        keyWordsLabelTitle.dispose();
        break;
      
      case 6:
        resourceGroup.dispose();
        break;
      
      default:
        // nothing
    }// switch
  }
}
