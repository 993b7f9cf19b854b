/*
 * Models a component, found or not, within a Project: its name, an optional type, where it is
 * defined and called from (each with a ResourceType), and a found flag. The constructors and the
 * context setters upper-case the text and then pass it through Utils.getLegalFileNameFor, so
 * stored values are already normalised. Equality compares names case-insensitively and checks each
 * other field only when this side sets it, so the relation can hold in one direction only.
 */
package com.ez.analysis.db.model;

import com.ez.internal.utils.Utils;

/**
 * Component entity, found or not found
 */
public class ComponentEntity extends Base
	{
	private Project project;
	private String name;
	private ComponentEntityType type;
	private String defContext;
	private ResourceType defCtxType;
	private String callContext;
	private ResourceType callCtxType;
	private boolean found;
	
public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Examplesoft\n5737-B16\n\ufffd\ufffd Copyright Examplesoft 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Examplesoft.\n\n";
	
	/**
	 * Reached only through the public constructors, which chain here.
	 */
	private ComponentEntity()
		{
		}

	/**
	 * 
	 * @param name 
	 * @param project 
	 */
	public ComponentEntity(String name, Project project)
		{
		this();
		// Null stays null; otherwise "abc" becomes "ABC" before getLegalFileNameFor runs, so a
		// name looked up later must be normalised the same way to match.
		this.name = name == null ? null : Utils.getLegalFileNameFor(name.toUpperCase());
		this.project = project;
		}

	/**
	 * 
	 * @param name 
	 * @param type 
	 * @param project 
	 */
	public ComponentEntity(String name, ComponentEntityType type, Project project)
		{
		this(name,project);
		this.type = type;
		}

	public String getCallContext()
		{
		return callContext;
		}

	public void setCallContext(String callContext)
		{
		// Same normalisation as the constructor applies to the name: upper case first, then
		// getLegalFileNameFor.
		this.callContext = callContext == null ? null : Utils.getLegalFileNameFor(callContext.toUpperCase());
		}

	public ResourceType getCallCtxType()
		{
		return callCtxType;
		}

	public void setCallCtxType(ResourceType callCtxType)
		{
		this.callCtxType = callCtxType;
		}

	public String getDefContext()
		{
		return defContext;
		}

	public void setDefContext(String defContext)
		{
		this.defContext = defContext == null ? null : Utils.getLegalFileNameFor(defContext.toUpperCase());
		}

	public ResourceType getDefCtxType()
		{
		return defCtxType;
		}

	public void setDefCtxType(ResourceType defCtxType)
		{
		this.defCtxType = defCtxType;
		}

	public boolean isFound()
		{
		return found;
		}

	public void setFound(boolean founded)
		{
		this.found = founded;
		}

	public String getName()
		{
		return name;
		}

	/**
	 * Upper-cases only, without the getLegalFileNameFor step the constructor applies, so the same
	 * input can be stored differently depending on the path.
	 */
	public void setName(String name)
		{
		this.name = name == null ? null : name.toUpperCase();
		}

	public Project getProject()
		{
		return project;
		}

	public void setProject(Project project)
		{
		this.project = project;
		}

	public ComponentEntityType getType()
		{
		return type;
		}

	public void setType(ComponentEntityType type)
		{
		this.type = type;
		}

  @Override
  public boolean equals(Object obj)
    {
    boolean ret = false;
    if (obj instanceof ComponentEntity)
      {
      ComponentEntity alt = (ComponentEntity)obj;
      // This side's name must be non-null; a null name on alt just compares as unequal.
      ret = name.equalsIgnoreCase(alt.name);
      if (ret)
        ret = true;
      // Each check below runs only when this side's field is set, so an entity with null project,
      // type and contexts equals any entity with the same name and found value, though the reverse
      // need not hold.
      if (project != null)
        ret = ret && project.equals(alt.project);
      if (type != null)
        ret = ret && type.equals(alt.type);
      if (defContext != null)
        ret = ret && defContext.equalsIgnoreCase(alt.defContext);
      if (defCtxType != null)
        ret = ret && defCtxType.equals(alt.defCtxType);
      if (callContext != null)
        ret = ret && callContext.equalsIgnoreCase(alt.callContext);
      if (callCtxType != null)
        ret = ret && callCtxType.equals(alt.callCtxType);
      // found is compared in every case, unlike the optional fields above.
      ret = ret && found == alt.found;
      }
    return ret;
    }
  
  /**
   * Gets the hash of the name (to be identifier inside given project)
   */
  @Override
  public int hashCode()
    {
    // Only the name is hashed, because equals skips the other fields when they are null. found is
    // left out, so entities that differ only in found share a hash.
    return name.hashCode();
    }
  
  @Override
  public String toString()
    {
    StringBuffer buff = new StringBuffer();
    buff.append("name: ");
    buff.append(name);
    buff.append(", type: ");
    buff.append(type);
    buff.append(", defCtx: ");
    buff.append(defContext);
    buff.append(", defCtxType: ");
    buff.append(defCtxType);
    // Call context and its type are printed only when set, while the definition context and its
    // type are always printed, possibly as null.
    if (callContext!=null)
      {
      buff.append(", callCtx: ");
      buff.append(callContext);
      }
    if (callCtxType!=null)
      {
      buff.append(", callCtxType: ");
      buff.append(callCtxType);
      }
    buff.append(", found: ");
    buff.append(found);
    return buff.toString();
    }
  }
