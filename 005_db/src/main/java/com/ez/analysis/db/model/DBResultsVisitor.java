package com.ez.analysis.db.model;

/**
 * Interface implemented by visitors int order to retrieve from DB the data chunks needed for processing
 * It has a specialized method for visiting each loaded element
 */
public interface DBResultsVisitor
  {
  /**
   * Base.accept calls none of these methods; only a subclass override reaches a visitor.
   */
  public abstract void visitBase(Base base);

  public abstract void visitStatement(Statement stmt);

  public abstract void visitResource(Resource resource);
  
  public abstract void visitProject(Project project);
  
  public abstract void visitSourceInfo(SourceInfo source);
  }
