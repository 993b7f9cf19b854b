/*
 * Builds the annotation report for one report entity. When the job runs, it first calls beginJob,
 * which can cancel it. It then reads the search expression to find a project database, queries the
 * matching annotations, and hands off to the inherited run. The job keeps its state in fields that
 * later calls read: se holds the criteria, pm the database manager, annotationsSet the results and
 * params the report parameters. Because of this, a non-null criteria must be in place before run,
 * and computeResults must finish before getReportParameters or getDataSource is called.
 */
package com.ez.annotations.report;

import com.ez.analysis.db.model.annotation.Annotation;
import com.ez.analysis.db.service.AccessPoint;
import com.ez.analysis.db.service.ProjectManager;
import com.ez.analysis.db.utils.DbException;
import com.ez.analysis.db.utils.SearchedExpression;
import com.ez.annotations.internal.Activator;
import com.ez.annotations.internal.Messages;
import com.ez.annotations.internal.MessagesUtils;
import com.ez.annotations.preferences.AnnotationsPrefUtils;
import com.ez.internal.analysis.config.inputs.EZObjectType;
import com.ez.internal.analysis.config.inputs.EZProgram;
import com.ez.internal.id.EZEntityID;
import com.ez.internal.utils.FilterConstants;
import com.ez.internal.utils.Pair;
import com.ez.report.generation.common.ui.ReportAnalysis;
import com.ez.report.generation.common.ui.ReportIDSegment;
import com.ez.report.generation.common.ui.ReportInfoAdapter;
import com.ez.report.generation.common.ui.ReportJob;
import com.ez.report.generation.common.utils.Utils;
import com.ez.workspace.analysis.EZAnalysisType;
import com.ez.workspace.model.EZWorkspace;
import com.ez.workspace.utils.EclipseProjectsUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JLabel;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JasperPrint;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AnnotationAnalysis4ReportJob extends ReportJob {
   public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Acme Software Ltd.\n5737-B16\n\ufffd\ufffd Copyright Acme Software Ltd. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Acme Software Ltd.\n\n";

   private static final Logger L = LoggerFactory.getLogger(AnnotationAnalysis4ReportJob.class);

   /**
    * Placeholder canvas content shown until the final report replaces it; closing drops it.
    */
   JLabel initialComponent = new JLabel(Messages.getString(AnnotationAnalysis4ReportJob.class, "report.job.label"));

   /**
    * Result set of annotations found by computeResults. A second computeResults call on the same
    * job merges into it instead of replacing it.
    */
   Set annotationsSet = null;

   SearchedExpression se = null;

   private ProjectManager pm;
   
   /**
    * Passed straight to ProjectManager.getAnnotations as its exact-match flag for resources.
    */
   public boolean exactSearchOfResource = false;

   /**
    * Both constructors create the graph info adapter and register this job as its close hook. They
    * then bind the analysis type; this one also stores the criteria that run needs.
    */
   public AnnotationAnalysis4ReportJob(EZEntityID id, SearchedExpression se) {
      super(Messages.getString(AnnotationAnalysis4ReportJob.class, "report.job.title"), id);
      this.se = se;
      graphInfo = new AnnotationGI(id);
      graphInfo.setCloseHook(this);
      initialize(id);
   }

   public AnnotationAnalysis4ReportJob(EZEntityID id) {
      super(Messages.getString(AnnotationAnalysis4ReportJob.class, "report.job.title"), id);
      this.se = null;
      graphInfo = new AnnotationGI(id);
      graphInfo.setCloseHook(this);
      initialize(id);
   }

   /**
    * Does nothing when the ID has no report segment. Otherwise it points the segment's analysis at
    * the workspace's annotation report analysis type for program inputs.
    */
   protected void initialize(EZEntityID id) {
      ReportIDSegment sg = id.getSegment(ReportIDSegment.class);
      if (sg != null) {
         analysis = (ReportAnalysis) sg.getAnalysis();
         EZWorkspace wk = EZWorkspace.getInstance();
         EZObjectType inputType = new EZProgram();
         EZAnalysisType analysisType = wk.getSpecificAnalysisType(inputType, AnnotationAnalysis4Report.class);
         analysis.setType(analysisType);
      }
   }

   @Override
   public void buildComponents(Composite composite) {
      super.buildComponents(composite);
      graphInfo.setCanvasComponent(initialComponent); // temporary canvas component till the canvas is changed with the final report
   }

   @Override
   protected IStatus run(IProgressMonitor monitor) {
      IStatus st = Status.OK_STATUS;
      monitor.beginTask(MessagesUtils.getAskForPermissionMsg(), IProgressMonitor.UNKNOWN);
      // If beginJob returns false, no query is made and the job ends with a cancel status.
      if (beginJob(monitor)) {
         computeResults(monitor);
         st = super.run(monitor);
      } else {
         st = Status.CANCEL_STATUS;
      }

      return st;
   }

   protected void computeResults(IProgressMonitor monitor) {
      try {
         String prjName = null;
         // Stays -1 unless a DATABASE item is found. It is the index of that item inside the list
         // where it sat.
         int toRem = -1;
         List<List> lists = se.getItems();
         List<Pair<Integer, Integer>> toRemove = new ArrayList<Pair<Integer, Integer>>();
         // Lists are walked from last to first. This order, together with inserting at the front
         // of toRemove, leaves positions in each list in descending order.
         for (int i = lists.size() - 1; i > -1; i--) {
            List list = lists.get(i);
            for (Object object : list) {
               SearchedExpression.SearchedItem si = (SearchedExpression.SearchedItem) object;
               // A DATABASE item carries the ProjectManager itself. Its index is kept so the item
               // can be taken out of the cloned expression before querying.
               if (si.getOperand().equals(FilterConstants.DATABASE)) {
                  pm = (ProjectManager) si.getCriteria();
                  toRem = list.indexOf(si);
               } else if (si.getOperand().equals(FilterConstants.PROJECT)) {
                  prjName = (String) si.getCriteria();
               } else if (si.getContext() != null && si.getContext().getOperand().equals(FilterConstants.PROJECT)) {
                  prjName = (String) si.getContext().getCriteria();
               } else if (si.getOperand().equals(FilterConstants.DATE) || si.getOperand().equals(FilterConstants.AFTER_DATE) || si.getOperand().equals(FilterConstants.BEFORE_DATE)) {
                  Object date = si.getCriteria();
                  // Positions are recorded rather than items so that they can be applied to the
                  // cloned expression; last item first, so a removal does not shift the others.
                  if (date == null) {
                     Pair<Integer, Integer> p = new Pair<Integer, Integer>();
                     p.setFirst(Integer.valueOf(i));
                     p.setSecond(Integer.valueOf(list.indexOf(si)));
                     toRemove.add(0, p);
                  }
               }
            }
         }
         // Fallback when no manager came with the criteria: open one for the named workspace
         // project, using that project's server and port. An empty or null name leaves pm null.
         if (pm == null && prjName != null && !"".equals(prjName)) {
            IProject iPrj = ResourcesPlugin.getWorkspace().getRoot().getProject(prjName);
            if (iPrj != null) {
               String server = EclipseProjectsUtils.getProjectServer(iPrj);
               int port = EclipseProjectsUtils.getProjectServerPort(iPrj, server);
               pm = AccessPoint.getProjectManager(prjName, server, port);
            }
         }
         if (pm != null) {
            // The query runs on a clone, so se keeps every item; getReportParameters later prints
            // it as the search criteria.
            SearchedExpression searchCriteria = se.cloneExpr();
            if (toRem > -1) {
               searchCriteria.getLastList().remove(toRem);
            }
            // drop the date criteria that have no value
            Iterator iterator = toRemove.iterator();
            while (iterator.hasNext()) {
               Pair<Integer, Integer> pair = (Pair<Integer, Integer>) iterator.next();
               List lst = (List) searchCriteria.getItems().get(pair.getFirst().intValue());
               if (lst != null) {
                  SearchedExpression.SearchedItem rem =  (SearchedExpression.SearchedItem) lst.remove(pair.getSecond().intValue());
                  if (rem == null){
                     L.warn("cannot find item with DATE=null!");
                  }
               } else {
                  L.warn("cannot find list with DATE=null criteria!");
               }
            }
            // Null or empty results leave annotationsSet unchanged, which may still be null.
            Set annSet = pm.getAnnotations(searchCriteria, exactSearchOfResource);
            if (annSet != null && !annSet.isEmpty()) {
               if (annotationsSet == null) {
                  annotationsSet = annSet;
               } else {
                  annotationsSet.addAll(annSet);
               }
            }
         } else {
            L.warn("no db connection for prj: {}", prjName);
         }
         // In search mode, an annotation is dropped when any of its ancestors is also in the
         // results, so only the topmost matches remain. For a chain A to B to C with all three
         // found, B and C go and A stays. The loop runs over a copy because the set is changed
         // while walking.
         if (annotationsSet != null && annotationsSet.size() > 0 && ((AnnotationAnalysis4Report) analysis).isWithSearchCriteria()) {
            Set annotationSetCopy = new HashSet();
            annotationSetCopy.addAll(annotationsSet);
            Iterator annIt = annotationSetCopy.iterator();
            while (annIt.hasNext()) {
               Annotation ann = (Annotation) annIt.next();
               Annotation parent = ann.getParent();
               while (parent != null) {
                  if (annotationsSet.contains(parent)) {
                     annotationsSet.remove(ann);
                     break;
                  }
                  parent = parent.getParent();
               }
            }
         }
         // params can still be null on the first run; the subreport parameter below needs a map to
         // go into.
         if (params == null) {
            params = new HashMap();
         }

         InputStream is = Utils.getResourceStreamFromPlugin("/reports/annotations.jasper");
         // A missing subreport stream is only logged; the null stream is still passed on.
         if (is == null) {
            L.error("cannot load annotions subreport");
         }
         Utils.putSubreportParam(is, "ANN_SUBREPORT_OBJ", params);
      } catch (DbException e) {
         L.error("DBException when trying to get annotions with criteria: {}", se, e);
      }
   }

   /**
    * Relies on params having been created by computeResults. Search-mode reports show the criteria
    * text; otherwise the selected input resources are listed.
    */
   public Map getReportParameters() {
      addLocaleParameter(params);
      if (((AnnotationAnalysis4Report) analysis).isWithSearchCriteria()) {
         params.put("searchCrit", se.toString());
      } else {
         params.put("selectedResources", ((AnnotationAnalysis4Report) analysis).getInputResourcesString());
      }
      // Whether replies appear in the report follows the annotations preference store at the time
      // this is called.
      boolean isReportWithReplies = AnnotationsPrefUtils.getPreferenceStore().getBoolean("annRepliesPreference");
      params.put("withReplies", Boolean.valueOf(isReportWithReplies));
      putExternalizedParameters(params);
      InputStream is = Activator.class.getClassLoader().getResourceAsStream("/icons/arrow.png");
      params.put("arrowImg", is);
      return params;
   }

   /**
    * Copies the localized column and label texts into the map under the keys the report template
    * reads.
    */
   private void putExternalizedParameters(Map params) {
      String externalized = Messages.getString(AnnotationAnalysis4ReportJob.class, "report.title");
      params.put("report.title", externalized);
      externalized = Messages.getString(AnnotationAnalysis4ReportJob.class, "search.criteria.text");
      params.put("searchCritLabel", externalized);
      externalized = Messages.getString(AnnotationAnalysis4ReportJob.class, "cod.text");
      params.put("cod", externalized);
      externalized = Messages.getString(AnnotationAnalysis4ReportJob.class, "user.text");
      params.put("user", externalized);
      externalized = Messages.getString(AnnotationAnalysis4ReportJob.class, "date.text");
      params.put("date", externalized);
      externalized = Messages.getString(AnnotationAnalysis4ReportJob.class, "keys.text");
      params.put("keys", externalized);
      externalized = Messages.getString(AnnotationAnalysis4ReportJob.class, "hyperlink.text");
      params.put("hyperlink", externalized);
      externalized = Messages.getString(AnnotationAnalysis4ReportJob.class, "replyTo.text");
      params.put("reply", externalized);
      externalized = Messages.getString(AnnotationAnalysis4ReportJob.class, "resources.text");
      params.put("resources", externalized);
   }

   public String getReportTemplate() {
      return "/reports/ann_report.jasper";
   }

   /**
    * Stores the provider in the parameters so the report can fetch reply data sources through it.
    * It returns null when computeResults found nothing.
    */
   public JRDataSource getDataSource() {
      L.trace("print thread: {}", Thread.currentThread().getContextClassLoader());
      DataSourceProvider prov = new DataSourceProvider(pm);
      params.put("ANN_DATASOURCE", prov);
      AnnDataSource annDataSource = null;
      if (annotationsSet != null) {
         annDataSource = prov.getDataSource(annotationsSet);
         // Saves this thread's context class loader so DataSourceProvider can switch to it when it
         // loads replies.
         AnnDataSource.loader = Thread.currentThread().getContextClassLoader();
      }

      return annDataSource;
   }

   protected boolean useScriptlet() {
      return true;
   }

   protected void customizeJasperPrint(JasperPrint print) {
      //nothing here - ann report dont need customization
   }

   /** a graph info adapter for this report */
   class AnnotationGI extends ReportInfoAdapter {

      public AnnotationGI(EZEntityID id) {
         super(id);
      }

      /**
       * The icon is created once on first request and then reused.
       */
      public Image getImage() {
         if (image == null) {
            image = Activator.getImageDescriptor("icons/annreport.gif").createImage();
         }
         return image;
      }

      /**
       * Joins the analysis inputs with commas, for example inputs A and B give "A,B". The result
       * is inserted into the localized tab title; with no report segment or inputs, an empty
       * string goes in.
       */
      public String getText() {
         StringBuffer buf = new StringBuffer();
         ReportIDSegment sg = id.getSegment(ReportIDSegment.class);
         if (sg != null) {
            ReportAnalysis analysis = (ReportAnalysis) sg.getAnalysis();
            Set set = analysis.getInputSet();
            if (set != null && set.size() > 0) {
               Iterator tIt = set.iterator();
               while (tIt.hasNext()) {
                  if (buf.length() > 0) {
                     buf.append(",");
                  }
                  buf.append((String) tIt.next());
               }
            }
         }
         return Messages.getString(AnnotationAnalysis4ReportJob.class, "report.tab.title", new String[] { buf.toString() });
      }

      @Override
      public Composite buildControl() {
         Composite cmp = super.buildControl();
         if (cmp != null) {
            // The Excel export sheet name is set only when the parent control was actually built.
            xlsAction.sheetNames = new String[] { Messages.getString(AnnotationAnalysis4ReportJob.class, "excel.sheet.name") };
         }
         return cmp;
      }
   }

   @Override
   public void closing() {
      initialComponent = null;
      params.clear();
      params = null;
      se = null;
      super.closing();
   }

   /**
    * Replaces the criteria read by the next computeResults; it is the way to supply them when the
    * single-argument constructor was used.
    */
   public void setCriteria(SearchedExpression crit) {
      this.se = crit;
   }

}
