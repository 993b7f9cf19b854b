/*
 * A data dictionary entry of a resource with its type and its details. addDetail attaches a
 * detail: it creates the set on first use and points the detail back at this entry, while
 * setDetails replaces the set as given.
 */
package com.ez.analysis.db.model.dataDictionary;

import com.ez.analysis.db.model.Base;
import com.ez.analysis.db.model.Resource;

import java.util.HashSet;
import java.util.Set;

/**
 * The data dictionary entry of a resource (a table, structure, view, domain...) with its details
 * (fields, keys, view tables...).
 */
public class DictData extends Base {
  private String name;
  private Resource resource;
  private DictType type;
  private Set<DictDetail> details;

  public DictData() {
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public Resource getResource() {
    return resource;
  }

  public void setResource(Resource resource) {
    this.resource = resource;
  }

  public DictType getType() {
    return type;
  }

  public void setType(DictType type) {
    this.type = type;
  }

  public Set<DictDetail> getDetails() {
    return details;
  }

  public void setDetails(Set<DictDetail> details) {
    this.details = details;
  }

  /**
   * For example, on a new entry the first call creates the HashSet, adds the detail and sets the
   * detail's data to this entry.
   */
  public void addDetail(DictDetail detail) {
    if (details == null) {
      details = new HashSet<DictDetail>();
    }
    details.add(detail);
    // Keeps both sides of the link in step.
    detail.setData(this);
  }

  public String toString() {
    return name;
  }
}
