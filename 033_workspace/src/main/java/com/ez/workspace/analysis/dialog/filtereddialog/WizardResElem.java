/*
 * Adapts a workspace resource, or a bare name, into a list element for a filtered selection
 * dialog. The display text is the resource name without its extension plus its parent folder path,
 * and a ProgramInput listable is built from that text. The project model, taken from the workspace
 * singleton, supplies the entity ID, the icon and the type text. Equality and hashing use the type
 * code and the listable name, while sorting compares the display text.
 */
package com.ez.workspace.analysis.dialog.filtereddialog;

import com.ez.common.ui.listselection.Listable;
import com.ez.internal.id.EZEntityID;
import com.ez.internal.utils.Utils;
import com.ez.workspace.model.EZProject;
import com.ez.workspace.model.EZWorkspace;

import org.eclipse.core.resources.IResource;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;

/**
 * List element adapter wrapping a workspace resource.
 * Implements IListElementResource interface.
 */
public class WizardResElem implements IListElementResource, Comparable {
   public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n5737-B16\n\ufffd\ufffd Copyright Example Corp. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n\n";
   
   /**
    * Stays null when the element is built from a name only, and toString then falls back to the
    * listable.
    */
   private IResource resource;
   private Listable listable;
   private Integer typeCode;
   private final char javaSepar = '/';

   /** Interface to EZWorkspace model objects. */
   EZWorkspace wk = EZWorkspace.getInstance();
   EZProject prj = null;
   
   /**
    * Constructs a new <code>WizardResElem</code>
    * @param resource resource to use
    */
   public WizardResElem(IResource resource) {
      this.resource = resource;
      // Must come after the resource is assigned, because toString reads the resource to build the
      // listable's name.
      this.listable = new ProgramInput(this.toString());
      // Holds the project model for the resource's project; it stays null for name-only elements,
      // which getEZEntityID and getTypeImageDescriptor check.
      prj = wk.getPrjModel(this.resource.getProject());
   }
   
   /**
    * Constructs a new <code>WizardResElem</code>
    * @param elementName name of element
    */
   public WizardResElem(String elementName) {
      // Only the listable is set, so resource and prj remain null.
      this.listable = new ProgramInput(elementName);
   }
   
   /**
    * @param resource the resource to set
    */
   public void setResource(IResource resource) {
      this.resource = resource;
      // Rebuilt so the listable's name follows the new resource instead of the old one.
      this.listable = new ProgramInput(this.toString());
      prj = wk.getPrjModel(this.resource.getProject());
   }
   
   /**
    * @return the parent folder path of the resource relative to its project, starting with '/'
    */
   public String getPathRelativeToProject() {
      String result = resource.getProjectRelativePath().toString();
      // Splits off the last segment, e.g. "src/pkg/A.cbl" gives "/src/pkg", while "A.cbl" at the
      // project root has no '/' and gives "/".
      int i = result.lastIndexOf('/');
      if (i >= 0) {
          result = result.substring(0, i);
          result = javaSepar + result;
      } else {
          result = javaSepar + "";
      }
      return result;
   }
   
   /**
    * @return the resource
    */
   public IResource getResource() {
      return resource;
   }

   /**
    * @return the listable
    */
   public Listable getListable() {
      return listable;
   }
   
   /**
    * Set the type for this element
    * @param type the type to set
    */
   public void setType(Integer type) {
      ((ProgramInput) listable).setType(type);
      // Keeps typeCode in step with the listable's type, since equals, hashCode and getTypeText
      // read typeCode rather than the listable.
      this.setTypeCode(type);
   }
   
   /**
    * Get the type for this element
    * @return the type
    */
   public Integer getType() {
      return ((ProgramInput) listable).getTypeCode();
   }

   public String toString() {
      String result = "";
      if (resource != null) {
         // Builds the name without extension, two spaces and the parent path in parentheses, e.g.
         // "PROG  (/src)".
         String resName = Utils.removeExtension(resource.getName()); 
         result += resName;
         result += "  (";
         result += getPathRelativeToProject();
         result += ")";
      }
      else {
         result += listable.getListableName();
      }
      return result;
   }
   
   public String getListableName() {
      return toString();
   }

   public int compareTo(Object o) {
      // Orders elements by display text, so by name first and then by folder path; the other
      // object only needs a toString.
      return toString().compareTo(o.toString());
   }

   /* (non-Javadoc)
    * @see com.ez.workspace.analysis.dialog.filtereddialog.IListElementResource#getEZEntityID()
    */
   public EZEntityID getEZEntityID() {
      // Returns null for name-only elements, which have no project model.
      return prj != null ? prj.getModelID(resource) : null;
   }

   /* (non-Javadoc)
    * @see com.ez.workspace.analysis.dialog.filtereddialog.IListElementResource#getElementName()
    */
   public String getElementName() {
      String name = null;
      if (resource != null) {
         name = Utils.removeExtension(resource.getName()); 
         name = Utils.getFileNameFor(name);
      }
      return name;
   }

   /* (non-Javadoc)
    * @see com.ez.workspace.analysis.dialog.filtereddialog.IListElementResource#getTypeImageDescriptor()
    */
   public ImageDescriptor getTypeImageDescriptor() {
      // Uses the project's navigator image when a model exists, otherwise the default image for
      // the resource.
      final Image img = prj != null ? prj.getImage4Navigator(resource) : EZProject.getDefaultImage(resource);
      // The anonymous descriptor captures the image chosen above and reads its data on each
      // getImageData call.
      return new ImageDescriptor() {     
         @Override
         public ImageData getImageData() {
            return img.getImageData(); 
         }
      };
   }

   /* (non-Javadoc)
    * @see com.ez.workspace.analysis.dialog.filtereddialog.IListElementResource#getParentName()
    */
   public String getParentName() {
      // This element type reports no parent name.
      return null;
   }

   /* (non-Javadoc)
    * @see com.ez.workspace.analysis.dialog.filtereddialog.IListElementResource#getTypeCode()
    */
   public Integer getTypeCode() {
      return typeCode;
   }

   /* (non-Javadoc)
    * @see com.ez.workspace.analysis.dialog.filtereddialog.IListElementResource#getTypeText()
    */
   public String getTypeText() {
      // Resolves the text through a proxy the project model builds from the stored type code.
      return prj.buildProxy(typeCode).getStringType();
   }

   public boolean hasType()
   {
      // Only a code above zero counts as having a type; zero and negative codes do not.
      if (typeCode.intValue() > 0) {
         return true;
      }
      return false;
   }

   /* (non-Javadoc)
    * @see com.ez.workspace.analysis.dialog.filtereddialog.IListElementResource#setTypeCode(java.lang.Integer)
    */
   public void setTypeCode(Integer type)
   {
      this.typeCode = type;
   }
   
   /* (non-Javadoc)
    * @see com.ez.workspace.analysis.dialog.filtereddialog.IListElementResource#getSAPStringType()
    */
   public String getSAPStringType()  {
      return null;
   }

   /* (non-Javadoc)
    * @see java.lang.Object#hashCode()
    */
   @Override
   public int hashCode()
   {
      final int prime = 31;
      int result = 1;
      // Hashes the listable name and typeCode, the same fields equals compares, so equal elements
      // give equal hashes.
      String n = listable.getListableName();
      result = prime * result + ((n == null) ? 0 : n.hashCode());
      result *= prime;
      result = prime * result + ((typeCode == null) ? 0 : typeCode.hashCode());
      return result;
   }

   /* (non-Javadoc)
    * @see java.lang.Object#equals(java.lang.Object)
    */
   @Override
   public boolean equals(Object obj)
   {
      if (this == obj) {
         return true;
      }
      if (obj == null) {
         return false;
      }
      // Accepts any IListElementResource, not just this class, and compares through its getters.
      if (!(obj instanceof IListElementResource)) {
         return false;
      }
      IListElementResource other = (IListElementResource) obj;
      if (typeCode == null) {
          if (other.getTypeCode() != null) {
              return false;
          }
      } else if (!typeCode.equals(other.getTypeCode())) {
          return false;
      }
      // With no listable, the two are equal only if the other also has a null listable name.
      if (listable == null) {
         if (other.getListableName() != null) {
            return false;
         }
         else {
            return true; // both are null
         }
      }
      String n = listable.getListableName();
      return n.equals(other.getListableName());
   }

}
