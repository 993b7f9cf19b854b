package com.ez.analysis.db.model.sapUpdate;

import com.ez.analysis.db.model.Base;
import com.ez.analysis.db.model.Project;

import java.util.Set;

/**
 * An update of a project from an SAP system: when it ran (milliseconds), its status, the alias of
 * the server configuration it came from and the components it changed. Updates are ordered by
 * date, then id.
 */
public class Update extends Base implements Comparable<Update> {
  private Long date;
  private Project project;
  private UpdateStatus status;
  private String serverConfiguration;
  private Set<UpdateComponent> components;

  public Update() {
  }

  public Long getDate() {
    return date;
  }

  public void setDate(Long date) {
    this.date = date;
  }

  public Project getProject() {
    return project;
  }

  public void setProject(Project project) {
    this.project = project;
  }

  public UpdateStatus getStatus() {
    return status;
  }

  public void setStatus(UpdateStatus status) {
    this.status = status;
  }

  /**
   * @return the alias of the SAP server configuration
   */
  public String getServerConfiguration() {
    return serverConfiguration;
  }

  public void setServerConfiguration(String serverConfiguration) {
    this.serverConfiguration = serverConfiguration;
  }

  public Set<UpdateComponent> getComponents() {
    return components;
  }

  public void setComponents(Set<UpdateComponent> components) {
    this.components = components;
  }

  public int compareTo(Update other) {
    int i = compare(date, other.date);
    return i != 0 ? i : compare(getId(), other.getId());
  }

  private static <T extends Comparable<T>> int compare(T a, T b) {
    if (a == null || b == null) {
      return a == b ? 0 : (a == null ? -1 : 1);
    }
    return a.compareTo(b);
  }

  public String toString() {
    return new StringBuilder(String.valueOf(project)).append(" at ").append(date).toString();
  }
}
