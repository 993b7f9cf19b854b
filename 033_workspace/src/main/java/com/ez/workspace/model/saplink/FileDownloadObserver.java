package com.ez.workspace.model.saplink;

/**
 * Observer notified about progress on downloading file.
 */
public interface FileDownloadObserver {
  /**
   * Notified when file is downloaded
   * @param fileName
   * @param result TODO: change type to proper one
   */
  public void fileDownloaded(String fileName, FileDownloadResult result);
}
