/*
 * Viewer action that jumps back to a remembered anchor in the report. setAnchorName stores the
 * target and enables the action. When run, runBusy calls gotoHyperlink, which looks the name up in
 * the document's anchor index map, changes page if needed and scrolls the canvas to the anchor's
 * position scaled by the zoom. After a successful jump it clears the anchor and disables itself,
 * so each stored anchor is used once.
 */
package com.ez.report.generation.common.ui;

import com.ez.report.generation.common.ui.internal.Activator;
import com.ez.report.generation.common.ui.internal.Messages;
import com.jasperassistant.designer.viewer.IReportViewer;
import com.jasperassistant.designer.viewer.ReportViewer;
import com.jasperassistant.designer.viewer.ViewerCanvas;
import com.jasperassistant.designer.viewer.actions.AbstractReportViewerAction;

import java.util.Map;

import net.sf.jasperreports.engine.JRPrintAnchorIndex;

import org.eclipse.jface.resource.ImageDescriptor;

/**
 * Class responsble for the go back action executed from the report viewer canvas; jumps back to a stored anchor.
 * 
 * 
 */
public class GoBackAction extends AbstractReportViewerAction {

   public final static String COPYRIGHT = com.ez.internal.CopyrightInterface.COPYRIGHT;

   /**
    * Icon used for the go back action.
    */
   private static final ImageDescriptor ICON = Activator.getImageDescriptor("/icons/back.gif");

   /**
    * Icon used for the go back action that is disabled.
    */
   private static final ImageDescriptor DISABLED_ICON = Activator.getImageDescriptor("/icons/back_grey.gif");

   /**
    * A null value means there is nothing to go back to; calculateEnabled follows this.
    */
   private String anchorName;

   /**
    * Constructor.
    *
    * @param viewer
    *           the report viewer
    */
   public GoBackAction(IReportViewer viewer) {
      super(viewer);
      setText(Messages.getString(GoBackAction.class, "goBack.label"));
      setToolTipText(Messages.getString(GoBackAction.class, "goBack.tooltip"));
      setImageDescriptor(ICON);
      setDisabledImageDescriptor(DISABLED_ICON);
      // Stays disabled until setAnchorName provides a target.
      setEnabled(false);
   }

   /**
    * Jumps to the stored anchor.
    */
   @Override
   protected void runBusy() {
      gotoHyperlink();
   }

   @Override
   protected boolean calculateEnabled() {
      // Enabled exactly when an anchor name is stored.
      if (anchorName != null) {
         return true;
      }

      return false;
   }

   public void gotoHyperlink() {
      ReportViewer viewer = (ReportViewer) getReportViewer();
      ViewerCanvas canvas = viewer.getViewerCanvas();
      if (viewer != null) {
         if (viewer.getDocument() != null) {
            Map anchorIndexes = viewer.getDocument().getAnchorIndexes();
            // An unknown name gives null; nothing moves, and the anchor and enabled state are
            // kept.
            JRPrintAnchorIndex anchorIndex = (JRPrintAnchorIndex) anchorIndexes.get(anchorName);

            if (anchorIndex != null) {
               // The page is changed only when the anchor lies on a different page from the one
               // shown.
               if (anchorIndex.getPageIndex() != viewer.getPageIndex()) {
                  viewer.setPageIndex(anchorIndex.getPageIndex());
               }

               if (canvas.getReportImage() != null) {
                  // Absolute coordinates are scaled by the zoom and truncated; x = 200 at zoom 1.5
                  // scrolls to 300.
                  canvas.setHorizontalSelection((int) (anchorIndex.getElementAbsoluteX() * viewer.getZoom()));
                  canvas.setVerticalSelection((int) (anchorIndex.getElementAbsoluteY() * viewer.getZoom()));
                  canvas.repaint();
               }

               // remove state after successful jump
               anchorName = null;
               // The state is cleared even when no rendered image was available for scrolling.
               setEnabled(false);
            }
         }
      }
   }

   public void setAnchorName(String anchorName) {
      // Replaces any earlier anchor, so only the latest one can be reached.
      this.anchorName = anchorName;

      // Enables the action even for a null name, although calculateEnabled would then report
      // false.
      setEnabled(true);
   }
}
