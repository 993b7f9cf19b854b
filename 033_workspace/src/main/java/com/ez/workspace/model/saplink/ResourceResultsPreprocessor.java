package com.ez.workspace.model.saplink;

/**
 * Hooks that allow to customize import process are defined in
 * interface <link>ResultsPreprocessor</link>
 * This class provides empty implementation of some hooks
 * so customized one can target only specific parts of the import process
 *
 */
public abstract class ResourceResultsPreprocessor implements ResultsPreprocessor {

  /**
   * Left abstract: preprocess(ProcessElement), the delegate and mediator setters and the process*
   * hooks still need a subclass implementation.
   */
  @Override
  public void preprocess( ToDownloadObject toDownObj, String xml ) {
  }

  @Override
  public void preprocessBADI( String xml ) {
  }

  @Override
  public void preprocessIsModifObject( ToDownloadObject toDown, String result ) {
  }

  @Override
  public void preprocessComponentsObject( String xml ) {
  }

  @Override
  public void preprocessQueryDB( String xml ) {
  }

  @Override
  public void preprocessQueryUsage( String xmlstream ) {
  }
}
