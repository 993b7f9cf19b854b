/*
 * Content describer for DDCL files. Both describe methods, for streams and readers alike, return 0
 * without reading the contents; 0 is IContentDescriber.INVALID, so no file is claimed by this
 * describer. getSupportedOptions returns null, so no description options are filled in.
 */
package com.ez.mainframe.editors.ddcl;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

import org.eclipse.core.runtime.QualifiedName;
import org.eclipse.core.runtime.content.IContentDescription;
import org.eclipse.core.runtime.content.ITextContentDescriber;

public class DDCLContentTypeDescriber implements ITextContentDescriber {
  
  public static final String COPYRIGHT = 
  "\n\nLicensed Materials - Property of IBM\n5737-B16\n" //$NON-NLS-1$
  +"\ufffd\ufffd Copyright IBM Corp. 2003, 2016.\n" //$NON-NLS-1$
  +"US Government Users Restricted Rights - Use, duplication or disclosure\n" //$NON-NLS-1$
  +"restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";  //$NON-NLS-1$

  public int describe(InputStream contents, IContentDescription description) throws IOException {
    return 0;
  }

  public QualifiedName[] getSupportedOptions() {
    return null;
  }

  public int describe(Reader contents, IContentDescription description) throws IOException {
    return 0;
  }

}
