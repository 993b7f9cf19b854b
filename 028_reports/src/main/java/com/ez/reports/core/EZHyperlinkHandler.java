/*
 * Handles report hyperlink clicks by building an address string from the link and passing it to
 * EZBrowserUtils.openLink. gotoHyperlink wraps the work in BusyIndicator.showWhile, so a busy
 * cursor shows while the runnable executes synchronously. gotoHyperlinkBusy then picks the address
 * format from the hyperlink type.
 */
package com.ez.reports.core;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRPrintHyperlink;
import net.sf.jasperreports.engine.type.HyperlinkTypeEnum;
import net.sf.jasperreports.view.JRHyperlinkListener;

import org.eclipse.swt.custom.BusyIndicator;

public class EZHyperlinkHandler implements JRHyperlinkListener
{
   public final static String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n5737-B16\n\ufffd\ufffd Copyright Example Corp. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n\n";

   public void gotoHyperlink(final JRPrintHyperlink link) throws JRException {
      // A null link is ignored without any feedback.
      if (link != null)
         BusyIndicator.showWhile(null, new Runnable() {

            @Override
            public void run() {
               gotoHyperlinkBusy(link);
            }
         });
   }

   private void gotoHyperlinkBusy(JRPrintHyperlink link) {
      HyperlinkTypeEnum hyperlinkType = link.getHyperlinkTypeValue();
      // Only the REFERENCE, REMOTE_ANCHOR and REMOTE_PAGE types open anything. A link of any other
      // type, or one with a null reference, does nothing. The checks are separate ifs, but a link
      // has one type, so at most one branch runs.
      if (hyperlinkType.equals(HyperlinkTypeEnum.REFERENCE))
         if (link.getHyperlinkReference() != null)
            openLink(link.getHyperlinkReference());
      if (hyperlinkType.equals(HyperlinkTypeEnum.REMOTE_ANCHOR))
         if (link.getHyperlinkReference() != null) {
            String href = link.getHyperlinkReference();
            // With reference "r.pdf" and anchor "sec2", the address is "r.pdf#sec2". Without an
            // anchor, the bare reference is opened.
            if (link.getHyperlinkAnchor() != null)
               href += "#"+link.getHyperlinkAnchor();
            openLink(href);
         }
      if (hyperlinkType.equals(HyperlinkTypeEnum.REMOTE_PAGE))
         if (link.getHyperlinkReference() != null) {
            String href = link.getHyperlinkReference();
            if (link.getHyperlinkPage() != null) 
               href += "#JR_PAGE_ANCHOR_0_"+link.getHyperlinkPage();
            openLink(href);
         }
   }

   private void openLink(String href) {
      EZBrowserUtils.openLink(href);
   }
}
