/*
 * Describes one named resource that belongs to an Update, with its project path, its ResourceType
 * and its UpdateStatus. Components sort by update, then type id, then name, then path.
 * pathInProjectEquals matches a resource path against this component's path.
 */
package com.ez.analysis.db.model.sapUpdate;

import com.ez.analysis.db.model.Base;
import com.ez.analysis.db.model.ResourceType;
import com.ez.analysis.db.service.ProjectManager;
import com.ez.internal.utils.Utils;

public class UpdateComponent extends Base implements Comparable {

  private String name;
  private String pathInProject;
  private ResourceType type;
  private UpdateStatus status;
  private Update update;

  /**
   * The two shorter constructors leave path, type and status null, and compareTo later
   * dereferences path and type.
   */
  public UpdateComponent(String name, Update update) {
    this.name = name;
    this.update = update;
  }

  public UpdateComponent(String name, Update update, String path) {
    this.name = name;
    this.update = update;
    this.pathInProject = path;
  }

  public UpdateComponent(String name, Update update, String path, ResourceType type) {
    this.name = name;
    this.update = update;
    this.pathInProject = path;
    this.type = type;
  }

  /**
   * Leaves every field null; only code inside this class can call it.
   */
  private UpdateComponent() {

  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getPathInProject() {
    return pathInProject;
  }

  public void setPathInProject(String pathInProject) {
    this.pathInProject = pathInProject;
  }

  public ResourceType getType() {
    return type;
  }

  public void setType(ResourceType type) {
    this.type = type;
  }

  public UpdateStatus getStatus() {
    return status;
  }

  public void setStatus(UpdateStatus status) {
    this.status = status;
  }

  public Update getUpdate() {
    return update;
  }

  public void setUpdate(Update update) {
    this.update = update;
  }

  public String toString() {
    return new StringBuilder(String.valueOf(name)).append(" from update: ").append(update).toString();
  }

  public int compareTo(Object o) {
    if (o instanceof UpdateComponent) {
      UpdateComponent other = (UpdateComponent)o;
      int i = 0;
      Update otherUpd = other.getUpdate();
      // The updates are compared only when ProjectManager.isInitialized reports both of them;
      // otherwise i stays 0 and the order falls through to the type id.
      if (ProjectManager.isInitialized(otherUpd) && ProjectManager.isInitialized(getUpdate())) {
        i = this.getUpdate().compareTo(otherUpd);
      }
      // Each later key only breaks ties; a null type, type id, name or path on either side throws
      // NullPointerException here or on the lines below.
      if (i == 0) i = this.getType().getId().compareTo(other.getType().getId());
      if (i == 0) i = this.getName().compareTo(other.getName());
      if (i == 0) i = this.getPathInProject().compareTo(other.getPathInProject());
      return i;
    }
    // Any argument that is not an UpdateComponent, null included, reaches this throw.
    throw new ClassCastException();
  }

  public boolean pathInProjectEquals(String otherResourcePath) {

    // compare both paths without their extensions, ignoring case
    String thisPath = Utils.removeExtension(getPathInProject());
    String otherPath = Utils.removeExtension(otherResourcePath);

    // A null stripped path on this side gives false; equalsIgnoreCase also returns false when the
    // other stripped path is null.
    return (thisPath == null) ? false : thisPath.equalsIgnoreCase(otherPath);
  }

}
