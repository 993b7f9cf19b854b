package com.ibm.lpex.jcl;

import com.ibm.lpex.core.LpexView;

/**
 * Parser for this dialect; it changes only the option bits it returns.
 */
public class JclParserJES2ESA extends JclParser
{
   // constructor
   public JclParserJES2ESA( LpexView lpexView )
   {
      super( lpexView );
   }


   // method overrides
   @Override
   public int getJclOptions()
   {
      // bit set of JCL parsing options for this dialect
      return 5;
   }
}
