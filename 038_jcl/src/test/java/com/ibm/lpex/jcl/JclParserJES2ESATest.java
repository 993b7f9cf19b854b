/*
 * Styles a small JES2 job with the JES2/ESA parser and compares each line's style string, one
 * letter per character, with the expected one. It then re-parses the same view with the base
 * JclParser to show how the IF and ENDIF lines change.
 */
package com.ibm.lpex.jcl;

import static org.junit.Assert.assertEquals;

import com.ibm.lpex.core.LpexView;

import org.junit.Test;

public class JclParserJES2ESATest
{
   private static final String JCL = String.join( "\n",
         "//PAYROLL  JOB (ACCT),'PAY RUN',CLASS=A   NIGHTLY RUN",
         "/*JOBPARM LINES=100",
         "//*MAIN CLASS=B",
         "//STEP1    EXEC PGM=PAYCALC",
         "// IF (STEP1.RC < 8) THEN",
         "//IN       DD DSN=PAY.MASTER,",
         "//            DISP=SHR",
         "// ENDIF",
         "DATA LINE" );

   @Test
   public void stylesJes2AndEsaStatements()
   {
      LpexView view = new LpexView( JCL );
      new JclParserJES2ESA( view ).parseAll();

      // Letters line up with characters. On the JOB card, nine n sit under //PAYROLL, ooo under
      // JOB, p under the parameters, and c under NIGHTLY RUN, with blanks left unstyled.
      String[] expected = {
            "nnnnnnnnn  ooo pppppppppppppppppppppppp   ccccccc ccc",
            "jjjjjjjjjjjjjjjjjjj",
            "ccccccccccccccc",
            "nnnnnnn    oooo ppppppppppp",
            "nn oo ppppppppppppppppppp",
            "nnnn       oo ppppppppppppppp",
            "nn            pppppppp",
            "nn ooooo",
            "ddddddddd" };
      for ( int i = 0; i < expected.length; i++ )
      {
         // The source line is the assert message, so a failure names the line that was styled
         // wrongly.
         assertEquals( view.line( i ), expected[i], view.lineStyle( i ) );
      }

      // without the ESA bit of this dialect, IF and ENDIF are no statements
      new JclParser( view ).parseAll();
      // Under the base parser IF gets e, only "(STEP1.RC" is parameters, and everything after the
      // next blank falls to c.
      assertEquals( "nn ee ppppppppp c cc cccc", view.lineStyle( 4 ) );
      assertEquals( "nn eeeee", view.lineStyle( 7 ) );
   }
}
