package com.ez.report.generation.common.ui;

import com.jasperassistant.designer.viewer.IReportViewer;
import com.jasperassistant.designer.viewer.actions.PrintAction;

import net.sf.jasperreports.engine.JasperPrintManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class responsible for printing the generated report. Uses report viewer to acces the specific report object.
 * 
 */
public class EZPrintAction extends PrintAction {

   public final static String COPYRIGHT = com.ez.internal.CopyrightInterface.COPYRIGHT;

   protected final static Logger LOG = LoggerFactory.getLogger(EZPrintAction.class);

   /**
    * Constructor.
    *
    * @param viewer
    *           the report viewer
    */
   public EZPrintAction(IReportViewer viewer) {
      super(viewer);
   }

   /*
    * (non-Javadoc)
    *
    * @see com.jasperassistant.designer.viewer.actions.PrintAction#run()
    */
   @Override
   public void run() {
      // print the report in a separate thread
      Thread printThread = new Thread(new Runnable() {
         @Override
         public void run() {
            try {
               // The true argument shows the print dialog before printing.
               JasperPrintManager.printReport(getReportViewer().getDocument(), true);
            } catch (Exception ex) {
               LOG.error("printing error", ex);
            }
         }
      });
      // The thread is never joined, so run returns at once. Printing errors are only logged and
      // are not shown to the user.
      printThread.start();
   }
}
