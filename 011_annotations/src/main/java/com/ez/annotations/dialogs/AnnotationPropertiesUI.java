/*
 * Builds a read-only SWT panel that shows one annotation's user, date, version, text, hyperlink,
 * keywords and linked resources, and reacts to clicks on the hyperlink. The constructor creates
 * every widget once and keeps them in fields. setAnnotation fills those widgets from an
 * Annotation, and resetPanel blanks them. Resources and phantoms are sorted and formatted into one
 * multi-line string, and each entry gets a project location only when the Eclipse workspace holds
 * a matching project. The inner listener turns the hyperlink text into a URL for the external
 * browser, or otherwise treats it as a file path, links it into a workspace project and opens it
 * with the system editor.
 */
package com.ez.annotations.dialogs;

import com.ez.analysis.db.model.Project;
import com.ez.analysis.db.model.Resource;
import com.ez.analysis.db.model.annotation.Annotation;
import com.ez.analysis.db.model.annotation.Keyword;
import com.ez.analysis.db.model.annotation.Phantom;
import com.ez.analysis.db.utils.ResourceDBComparator;
import com.ez.annotations.Utils;
import com.ez.annotations.internal.Messages;
import com.ez.common.ui.swt.DpiScaler;
import com.ez.workspace.model.EZWorkspace;
import com.ez.workspace.utils.EclipseProjectsUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.browser.IWebBrowser;
import org.eclipse.ui.browser.IWorkbenchBrowserSupport;
import org.eclipse.ui.forms.HyperlinkGroup;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.forms.events.IHyperlinkListener;
import org.eclipse.ui.forms.widgets.Hyperlink;
import org.eclipse.ui.part.FileEditorInput;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class responsible for displaying a read-only properties page for an annotation related object. The fields read from
 * the object are: UserName, Version and date are added on first row of the panel, then Text, Hyperlink, Keywords and
 * Resources. The properties are read from the given Annotation object.
 */
public class AnnotationPropertiesUI {
    /**
     * copyright
     */
    public static final String COPYRIGHT = "\n\n" + "Licensed Materials - Property of IBM" + "\n"
            + "5737-B16" + "\n" + "\ufffd\ufffd Copyright IBM Corp. 2003, 2016." + "\n"
            + "US Government Users Restricted Rights - Use, duplication or disclosure" + "\n"
            + "restricted by GSA ADP Schedule Contract with IBM Corp." + "\n\n";

    /**
     * Used only by the hyperlink listener, to trace opened links and to record URL and
     * file-opening failures.
     */
    private static final Logger LOG = LoggerFactory.getLogger(AnnotationPropertiesUI.class);

    /**
     * Holds the last annotation displayed. It stays null until setAnnotation runs while the panel
     * is visible, and resetPanel leaves it as it is.
     */
    private Annotation annotation = null;

    /**
     * Value widgets are created once in the constructor and reused for every annotation shown, so
     * setAnnotation and resetPanel only change their text.
     */
    private Label userLabelText;
    private Label dateLabelText;
    private Label versionLabelText;
    private Text annText;
    private Hyperlink annHyperlink;
    private Text annResources;
    /**
     * The text formatter
     */
    private DateFormat dateFormat = DateFormat.getDateInstance();

    /**
     * Root composite returned by getPanel. Its visibility gates setAnnotation, and its shell
     * parents the error message box of the hyperlink listener.
     */
    private Composite panel;
    private Text annKeys;

    /**
     * Build the UI widgets
     * 
     * @param parent
     *            The parent widget
     * @param style
     *            The style constants.
     */
    public AnnotationPropertiesUI(Composite parent, int style) {
        // Both variables are reused for each caption and block, but every control gets a fresh
        // GridData, because SWT layout data must not be shared between controls.
        Label aLabel = null;
        GridData data = null;
        /* main panel : Composite */
        panel = new Composite(parent, style);
        {
            data = new GridData();
            data.horizontalAlignment = SWT.FILL;
            data.verticalAlignment = SWT.FILL;
            data.grabExcessHorizontalSpace = true;
            panel.setLayoutData(data);
            // The default GridLayout has one column, so the user row and the four groups stack
            // vertically.
            panel.setLayout(new GridLayout());
        }
        /* panel for user name, version and date */
        Composite userInfo = new Composite(panel, SWT.NONE);
        {
            data = new GridData();
            data.horizontalAlignment = SWT.FILL;
            data.verticalAlignment = SWT.FILL;
            data.grabExcessHorizontalSpace = true;
            userInfo.setLayoutData(data);
            // Six columns hold three caption/value pairs on a single row: user, date and version.
            userInfo.setLayout(new GridLayout(6, false));
        }
        /* User label ... */
        aLabel = new Label(userInfo, SWT.NONE);
        aLabel.setText(Messages.getString(AnnotationPropertiesUI.class, "lblUser"));
        userLabelText = new Label(userInfo, SWT.NONE);
        {
            data = new GridData();
            // The value labels start empty, so without this scaled width hint the layout would
            // give them almost no room for text set later by setAnnotation.
            data.widthHint = DpiScaler.getScaledSize(100);
            userLabelText.setLayoutData(data);
            userLabelText.setText("");
        }
        /* ... and date */
        aLabel = new Label(userInfo, SWT.NONE);
        aLabel.setText(Messages.getString(AnnotationPropertiesUI.class, "lblDate"));
        dateLabelText = new Label(userInfo, SWT.LEFT);
        {
            data = new GridData();
            data.widthHint = DpiScaler.getScaledSize(100);
            dateLabelText.setLayoutData(data);
            dateLabelText.setText("");
        }
        /* Version label ... */
        aLabel = new Label(userInfo, SWT.NONE);
        aLabel.setText(Messages.getString(AnnotationPropertiesUI.class, "lblVersion"));
        versionLabelText = new Label(userInfo, SWT.LEFT);
        {
            data = new GridData();
            data.widthHint = DpiScaler.getScaledSize(100);
            versionLabelText.setLayoutData(data);
        }
        /* Annotation text panel */
        Group textGroup = new Group(panel, SWT.NONE);
        {
            data = new GridData();
            data.horizontalAlignment = SWT.FILL;
            data.verticalAlignment = SWT.FILL;
            // Only the text group grabs spare vertical space, so it absorbs resizing while the
            // hyperlink, keyword and resource groups keep their fixed height hints.
            data.grabExcessVerticalSpace = true;
            textGroup.setLayoutData(data);
            textGroup.setText(Messages.getString(AnnotationPropertiesUI.class, "lblAnnText"));
            textGroup.setLayout(new FillLayout());
        }
        annText = new Text(textGroup, SWT.V_SCROLL | SWT.WRAP | SWT.MULTI);
        {
            annText.setEditable(false);
        }
        /* Annotation Hyperlink panel */
        Group hyperlinkGroup = new Group(panel, SWT.NONE);
        {
            data = new GridData();
            data.horizontalAlignment = SWT.FILL;
            data.grabExcessHorizontalSpace = true;
            // fixed to 3 lines
            data.heightHint = DpiScaler.getScaledSize(30);
            hyperlinkGroup.setLayoutData(data);
            hyperlinkGroup.setText(Messages.getString(AnnotationPropertiesUI.class, "lblAnnHyperlink"));
            hyperlinkGroup.setLayout(new FillLayout());
            // The HyperlinkGroup manages the hyperlink's look (colors and underlining) on this
            // display.
            HyperlinkGroup hPropertyGroup = new HyperlinkGroup(hyperlinkGroup.getDisplay());
            annHyperlink = new Hyperlink(hyperlinkGroup, SWT.V_SCROLL | SWT.WRAP);
            annHyperlink.setText("");
            hPropertyGroup.add(annHyperlink);
            // The listener reads the hyperlink label at click time, so it always acts on whatever
            // text setAnnotation last set.
            annHyperlink.addHyperlinkListener(new HyperlinkAdapter());
        }
        /* Annotation keywords panel */
        Group keysGroup = new Group(panel, SWT.NONE);
        {
            data = new GridData();
            data.horizontalAlignment = SWT.FILL;
            data.grabExcessHorizontalSpace = true;
            // fixed to 3 lines
            data.heightHint = DpiScaler.getScaledSize(30);
            keysGroup.setLayoutData(data);
            keysGroup.setText(Messages.getString(AnnotationPropertiesUI.class, "lblKeys"));
            keysGroup.setLayout(new FillLayout());
        }
        annKeys = new Text(keysGroup, SWT.V_SCROLL | SWT.WRAP | SWT.MULTI);
        {
            annKeys.setEditable(false);
        }
        /* Annotation resources panel */
        Group resourcesGroup = new Group(panel, SWT.NONE);
        {
            data = new GridData();
            data.horizontalAlignment = SWT.FILL;
            data.grabExcessHorizontalSpace = true;
            // fixed to 5 lines
            data.heightHint = DpiScaler.getScaledSize(50);
            resourcesGroup.setLayoutData(data);
            resourcesGroup.setText(Messages.getString(AnnotationPropertiesUI.class, "lblResources"));
            resourcesGroup.setLayout(new FillLayout());
        }
        // Horizontal scrolling and no WRAP keep each resource entry on one line, so long project
        // paths scroll instead of breaking.
        annResources = new Text(resourcesGroup, SWT.V_SCROLL | SWT.H_SCROLL | SWT.MULTI);
        {
            annResources.setEditable(false);
        }
    }

    /**
     * Get an Annotation object and display its properties
     * 
     * @param annotation
     *            An Annotation from which data is loaded.
     */
    public void setAnnotation(Annotation annotation) {
        // When the panel is hidden the call does nothing, leaving the earlier contents and the
        // annotation field untouched.
        if (panel.isVisible()) {
            this.annotation = annotation;
            // Requires a non-null date, version and user on the annotation, since each is
            // dereferenced or formatted directly.
            dateLabelText.setText(dateFormat.format(annotation.getDate()));
            // The strStar suffix is added only when the annotation is its last version, e.g.
            // version 3 with isLastVersion true shows "3" followed by that marker.
            versionLabelText.setText(annotation.getVersion().toString()
                    + (annotation.isLastVersion() ? Messages.getString(AnnotationPropertiesUI.class, "strStar") : ""));
            userLabelText.setText(annotation.getUser().getName());
            annotation.getParent();
            annText.setText(annotation.getText());
            annHyperlink.setText(annotation.getHyperlink());
            Set<Resource> resources = annotation.getResources();
            // The same variable later holds the keyword string, after the resource text has been
            // written out.
            String text = "";
            StringBuffer textBuf = new StringBuffer();
            /* good view : text (ProjectName C:\Path\To\Project) */
            if (resources != null) {
                List<Resource> resList = new ArrayList<Resource>();
                resList.addAll(resources);
                // The set has no order, so the copy is sorted to give a stable listing each time
                // the same annotation is shown.
                Collections.sort(resList, new ResourceDBComparator());
                for (Iterator<Resource> rit = resList.iterator(); rit.hasNext();) {
                    Resource res = rit.next();
                    // Each entry is the type name, the str1 separator, the name without extension,
                    // then the project name inside leftPar/rightPar, with either strPrj plus the
                    // location or strNPrj. Two resources give two entries joined by one
                    // strNextLine, with none trailing.
                    textBuf.append(Utils.getDBResourceTypeAsString(res.getType().getId()));
                    textBuf.append(Messages.getString(AnnotationPropertiesUI.class, "str1"));
                    textBuf.append(Utils.removeExtension(res.getName()));
                    textBuf.append(Messages.getString(AnnotationPropertiesUI.class, "leftPar"));
                    Project proj = res.getProject();
                    textBuf.append(proj.getName());
                    /* to continue, we need the Eclipse Project opened with the good Eclipse project ID */
                    IProject iPrj = ResourcesPlugin.getWorkspace().getRoot().getProject(proj.getName());
                    String sid = EclipseProjectsUtils.getProjectSid(iPrj);
                    // The location is printed only when the workspace project with the same name
                    // carries the same sid, ignoring case. A null sid or a different one prints
                    // strNPrj.
                    if (sid != null && sid.equalsIgnoreCase(proj.getSid()))
                        textBuf.append(Messages.getString(AnnotationPropertiesUI.class, "strPrj") + iPrj.getLocation().toString());
                    else
                        textBuf.append(Messages.getString(AnnotationPropertiesUI.class, "strNPrj"));
                    textBuf.append(Messages.getString(AnnotationPropertiesUI.class, "rightPar"));
                    if (rit.hasNext())
                        textBuf.append(Messages.getString(AnnotationPropertiesUI.class, "strNextLine"));
                }
            }
            /* phantoms */
            Set<Phantom> phantoms = annotation.getPhantoms();
            if (phantoms != null && !phantoms.isEmpty()) {
                List<Phantom> phList = new ArrayList<Phantom>();
                phList.addAll(phantoms);
                Collections.sort(phList, new PhantomDBComparator());
                // A separator is added only when resources already produced text, so a
                // phantom-only list does not start with an empty line.
                if (textBuf.length() != 0)
                    textBuf.append(Messages.getString(AnnotationPropertiesUI.class, "strNextLine"));
                for (Iterator<Phantom> rit = phList.iterator(); rit.hasNext();) {
                    Phantom ph = rit.next();
                    textBuf.append(ph.getTargetType().getName());
                    textBuf.append(Messages.getString(AnnotationPropertiesUI.class, "str1"));
                    textBuf.append(Utils.removeExtension(ph.getTarget()));
                    textBuf.append(Messages.getString(AnnotationPropertiesUI.class, "leftPar"));
                    Project proj = ph.getProject();
                    textBuf.append(proj.getName());
                    IProject iPrj = ResourcesPlugin.getWorkspace().getRoot().getProject(proj.getName());
                    // Phantoms skip the sid comparison and only check the location. Eclipse
                    // returns a null location for a project that does not exist in the workspace,
                    // which selects strNPrj.
                    IPath prjLocation = iPrj.getLocation();
                    textBuf.append((prjLocation != null ? Messages.getString(AnnotationPropertiesUI.class, "strPrj") + prjLocation.toString()
                            : Messages.getString(AnnotationPropertiesUI.class, "strNPrj"))
                            + Messages.getString(AnnotationPropertiesUI.class, "rightPar"));
                    // Every phantom entry ends with strStar, which sets phantoms apart from the
                    // resource entries above them in the same list.
                    textBuf.append(Messages.getString(AnnotationPropertiesUI.class, "strStar"));
                    if (rit.hasNext())
                        textBuf.append(Messages.getString(AnnotationPropertiesUI.class, "strNextLine"));
                }
            }
            text = textBuf.toString();
            // Always overwritten, so an annotation with no resources and no phantoms clears
            // whatever the previous one showed.
            annResources.setText(text);
            Set<Keyword> keys = annotation.getKeywords();
            text = "";
            if (keys != null) {
                List<Keyword> keysList = new ArrayList<Keyword>();
                keysList.addAll(keys);
                // Keywords are sorted and joined with the "str," separator, with none trailing.
                // Three keywords give two separators, and one keyword gives none.
                Collections.sort(keysList, new KeywordComparator());
                StringBuffer textBuf1 = new StringBuffer();
                for (Iterator<Keyword> kit = keysList.iterator(); kit.hasNext();) {
                    Keyword key = kit.next();
                    textBuf1.append(key.getName());
                    if (kit.hasNext())
                        textBuf1.append(Messages.getString(AnnotationPropertiesUI.class, "str,"));
                }
                text = textBuf1.toString();
            }
            // A null keyword set leaves text empty, which clears the field from the previous
            // annotation.
            annKeys.setText(text);
        }
    }

    /**
     * @return Return the main panel
     */
    public Composite getPanel() {
        return panel;
    }

    /**
     * Clear all text fields
     */
    public void resetPanel() {
        // The fields are blanked whether or not the panel is visible.
        String text = "";
        userLabelText.setText(text);
        dateLabelText.setText(text);
        versionLabelText.setText(text);
        annText.setText(text);
        annHyperlink.setText(text);
        annResources.setText(text);
        annKeys.setText(text);
    }

    /**
     * the hyperlink adapter which will open an external link
     *
     */
    class HyperlinkAdapter implements IHyperlinkListener {
        /**
         * the url to open
         */
        URL url = null;

        /**
         * Try to get a well-formed URL string.
         * 
         * @param text
         *            the text to convert to URL
         * @return an URL or null if the text is invalid.
         */
        public URL getURL(String text) {
            URL ret = null;
            // http is assumed for plain URLs like WWW.SOMETHING, instead of
            // http://WWW.SOMETHING.
            if (text.toUpperCase().startsWith("WWW.")) {
                text = new StringBuilder("http://").append(text).toString();
            }
            try {
                ret = new URL(text);
            } catch (MalformedURLException e) {
                // The failure is only logged, and the null return tells linkActivated to treat the
                // label as a file path.
                LOG.info("malformed url. Will recover from this: {}", text, e);
            }
            return ret;
        }

        @Override
        public void linkActivated(HyperlinkEvent e) {
            /* on failure, a message box reports the link that could not be opened */
            boolean err = false;
            try {
                URL url = getURL(e.getLabel());
                if (url == null) {
                    // open a file
                    if (!e.getLabel().equals("")) {
                        LOG.trace("open file: {}", e.getLabel());
                        // the file is linked into the first workspace project and opened with the system editor
                        IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
                        IPath location = new Path(e.getLabel());
                        // Requires EZWorkspace to hold at least one project, since the link is
                        // always created in the first one.
                        IProject project = EZWorkspace.getInstance().getProjects()[0].getProject();
                        IFile file = project.getFile(location.lastSegment());
                        // The link is named after the last path segment, and REPLACE lets it
                        // overwrite an existing link of the same name from an earlier click.
                        file.createLink(location, IResource.REPLACE, null);
                        // Opened with the system external editor id, so the operating system's
                        // program for that file type handles it.
                        page.openEditor(new FileEditorInput(file), "org.eclipse.ui.systemExternalEditor");
                        // The link is removed right after the editor is launched, so it does not
                        // stay in the project. Deleting a linked file removes only the link, not
                        // the file at the linked location.
                        file.delete(IResource.NONE, null);
                    }
                } else {
                    LOG.trace("open link: {}", e.getLabel());
                    IWorkbenchBrowserSupport browserSupport = PlatformUI.getWorkbench().getBrowserSupport();
                    IWebBrowser browser = browserSupport.getExternalBrowser();
                    browser.openURL(url);
                }
            } catch (PartInitException partInit) {
                // This handler sits before the CoreException one because PartInitException extends
                // CoreException; in the other order it would be unreachable.
                LOG.warn("could not initialize editor for {}", e.getLabel(), partInit);
                err = true;
            } catch (CoreException core) {
                // Raised by createLink or delete, for example when the project is closed or the
                // linked location cannot be used.
                LOG.warn("could not create link resource for {}", e.getLabel(), core);
                err = true;
            } finally {
                // The box appears only for the two caught exception types. Any other exception
                // leaves the method without it.
                if (err) {
                    MessageBox mb = new MessageBox(panel.getShell(), SWT.OK | SWT.ICON_INFORMATION);
                    mb.setText(Messages.getString(AnnotationPropertiesUI.class, "msgBoxTitle"));
                    // The clicked label is passed as the message argument, so the user sees which
                    // link could not be opened.
                    mb.setMessage(Messages.getString(AnnotationPropertiesUI.class, "msgBoxTxt", new String[] { e.getLabel() }));
                    mb.open();
                }
            }
        }

        /**
         * linkEntered and linkExited have nothing to do here, but the listener interface requires
         * them.
         */
        @Override
        public void linkEntered(HyperlinkEvent e) {
        }

        @Override
        public void linkExited(HyperlinkEvent e) {
        }

    }
}
