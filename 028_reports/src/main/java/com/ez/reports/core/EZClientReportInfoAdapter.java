/*
 * Routes hyperlink clicks in the inherited report viewer to an EZHyperlinkHandler. buildControl
 * attaches the listener once the superclass has built the viewer, and dispose detaches it before
 * the superclass tears the control down.
 */
package com.ez.reports.core;

import com.ez.internal.id.EZEntityID;
import com.ez.report.generation.common.ui.ReportInfoAdapter;

import net.sf.jasperreports.view.JRHyperlinkListener;

import org.eclipse.swt.widgets.Composite;

public class EZClientReportInfoAdapter extends ReportInfoAdapter
{
   public final static String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n5737-B16\n\ufffd\ufffd Copyright Example Corp. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n\n";
   private JRHyperlinkListener listener;

   public EZClientReportInfoAdapter(EZEntityID reportID) {
      super(reportID);
   }

   @Override
   public Composite buildControl() {
      Composite ctrl = super.buildControl();
      // Each build creates a new handler, and the field keeps it so that dispose removes that same
      // instance.
      listener = new EZHyperlinkHandler();
      reportViewer.addHyperlinkListener(listener);

      return ctrl;
   }

   @Override
   public void dispose() {
      // If no viewer exists, removal is skipped, but the field is still cleared and the superclass
      // still disposes.
      if(reportViewer != null)
         reportViewer.removeHyperlinkListener(listener);
      listener = null;
      super.dispose();
   }
}
