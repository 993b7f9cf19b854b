/*
 * Builds AnnDataSource objects for the annotation report. It makes one source for the top-level
 * annotation set and another for the replies of a single annotation, sorted by the cod comparator.
 * Reply lookups run under the class loader that the report job stored in AnnDataSource.loader.
 * They also advance the static nesting counter that shouldIdent reads.
 */
package com.ez.annotations.report;

import com.ez.analysis.db.model.annotation.Annotation;
import com.ez.analysis.db.model.annotation.AnnotationCodComparator;
import com.ez.analysis.db.service.ProjectManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class DataSourceProvider {

   public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Acme Software Ltd.\n5737-B16\n\ufffd\ufffd Copyright Acme Software Ltd. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Acme Software Ltd.\n\n";

   private static final int MAXLEVEL = 3;

   /**
    * Shared by all instances; getDataSource(Annotation) increments it on each reply lookup.
    */
   public static int nestingLevel = 0;
   
   public static List fields = new ArrayList();

   private ProjectManager pm;

   public DataSourceProvider(ProjectManager pm) {
      this.pm = pm;
   }

   public AnnDataSource getDataSource(Set annotations) {
      AnnDataSource ds = new AnnDataSource(pm);
      List annList = new ArrayList();
      annList.addAll(annotations);
      ds.setAnnotations(annList);
      return ds;
   }

   /**
    * The context class loader is swapped only around the database call and restored in finally, so
    * a failing lookup does not leave the thread on the report loader. The TreeSet orders replies
    * by the cod comparator and collapses entries it judges equal.
    */
   public AnnDataSource getDataSource(Annotation current) {
      nestingLevel++;
      AnnDataSource ds = new AnnDataSource(pm);
      Set<Annotation> replySet = new TreeSet<Annotation>(new AnnotationCodComparator());
      Thread currentThread = Thread.currentThread();
      ClassLoader oldLoader = currentThread.getContextClassLoader();
      try {
         currentThread.setContextClassLoader(AnnDataSource.loader);
         Set temp = pm.getReplies4Ann(current);
         replySet.addAll(temp);
      } finally {
         currentThread.setContextClassLoader(oldLoader);
      }
      List replies = new ArrayList();
      replies.addAll(replySet);
      ds.setAnnotations(replies);
      return ds;
   }

   /**
    * True unless the counter is a multiple of three. Counts 1 and 2 give true, while 3 and 0 give
    * false.
    */
   public boolean shouldIdent() {
      return nestingLevel % MAXLEVEL != 0;
   }
   
}
