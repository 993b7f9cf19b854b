/*
 * Models one resource of a Project, such as a source unit, and holds its source infos, literals,
 * annotations and complexity values, plus single attached objects for transaction, dictionary
 * data, function module and custom code. The setters and add methods for attached objects, source
 * infos and literals link the child back to this resource, so the object graph can be walked
 * either way. Equality uses the ids from Base when both sides have one. Otherwise it falls back to
 * name, project and path, or to type when neither path is set. compareTo orders by name first,
 * then by project name, project path and path in project.
 */
package com.ez.analysis.db.model;

import com.ez.analysis.db.model.annotation.Annotation;
import com.ez.analysis.db.model.dataDictionary.DictData;
import com.ez.analysis.db.service.ProjectManager;
import com.ez.internal.utils.Utils;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Resource extends Base implements Comparable
{
	private static final Logger			L								= LoggerFactory.getLogger(Resource.class);
	private String										name;
	private String										pathInProject;
	private Project										project;
	/**
	 * Starts as an empty set so that addSrcInfo can add without a null check; after
	 * setSrcInfos(null), addSrcInfo needs a new set first.
	 */
	private Set												srcInfos				= new HashSet();
	private ResourceType							type;
	// resource type
	private TransactionData						transaction;
	private DictData									data;															// complex datatype
	private FunctionModule						funcModule;												// function module data
	/**
	 * Stays null until the first addAnnotation call creates it, so callers of getAnnotations must
	 * handle null.
	 */
	private Set												annotations;												// information about annotations found on this module
	// attributes
	private String										devClass;
	private String										date;
	private String										time;
	private String										deliveryClass;
	private String										viewType;
	private String										maintanance;
	private Set												literals;

	/**
	 * The customCode object which identifies one or more areas of the current resource as e.g.: MOD, ADD, FIX etc.
	 */
	private CustomCode								customCode;

	/**
	 * Starts empty. The single-value accessors below treat it as holding at most one element,
	 * while addComplexityValues may add more.
	 */
	private Collection<ResComplexity>	allComplexValues	= new HashSet<>();

	public Resource(String name, Project project)
	{
		this.name = name;
		this.project = project;
	}

	/**
	 * @param name
	 * @param project
	 * @param path
	 */
	public Resource(String name, Project project, String path)
	{
		this.name = name;
		this.project = project;
		this.pathInProject = path;
	}

	/**
	 * Only this constructor sets type. equals relies on type when neither resource has a path in
	 * its project.
	 */
	public Resource(String name, Project project, String path, ResourceType type)
	{
		this.name = name;
		this.project = project;
		this.pathInProject = path;
		this.type = type;
	}

	public Resource()
	{
		super();
	}

	/**
	 * @return Returns the name.
	 */
	public String getName()
	{
		return this.name;
	}

	/**
	 * @param name
	 *          The name to set.
	 */
	public void setName(String name)
	{
		this.name = name;
	}

	/**
	 * @return Returns the path.
	 */
	public String getPathInProject()
	{
		return this.pathInProject;
	}

	/**
	 * @param path
	 *          The path to set.
	 */
	public void setPathInProject(String path)
	{
		this.pathInProject = path;
	}

	/**
	 * @return Returns the project.
	 */
	public Project getProject()
	{
		return this.project;
	}

	/**
	 * @param project
	 *          The project to set.
	 */
	public void setProject(Project project)
	{
		this.project = project;
	}

	/**
	 * @return Returns the srcInfos.
	 */
	public Set getSrcInfos()
	{
		return this.srcInfos;
	}

	/**
	 * @param srcInfos
	 *          The srcInfos to set.
	 */
	public void setSrcInfos(Set srcInfos)
	{
		this.srcInfos = srcInfos;
	}

	/**
	 * Adds to the set and then points the source info back at this resource, keeping both sides of
	 * the link in step.
	 */
	public void addSrcInfo(SourceInfo src)
	{
		srcInfos.add(src);
		src.setResource(this);
	}

	/**
	 * Transaction data of this resource
	 */
	public TransactionData getTransaction()
	{
		return transaction;
	}

	/**
	 * A non-null value is linked back to this resource. Null only clears the field and touches no
	 * previous value.
	 */
	public void setTransaction(TransactionData transaction)
	{
		this.transaction = transaction;
		if (this.transaction != null)
			this.transaction.setResource(this);
	}

	/**
	 * dictionary data for resources that represent dictionary info
	 */
	public DictData getData()
	{
		return data;
	}

	public void setData(DictData data)
	{
		this.data = data;
		if (this.data != null)
			this.data.setResource(this);
	}

	public ResourceType getType()
	{
		return type;
	}

	/**
	 * @param srcType
	 */
	public void setType(ResourceType srcType)
	{
		this.type = srcType;
	}

	public Set getAnnotations()
	{
		return annotations;
	}

	public void setAnnotations(Set annotations)
	{
		this.annotations = annotations;
	}

	/**
	 * @param det
	 */
	public void addAnnotation(Annotation det)
	{
		// Created lazily on the first add. Unlike addLiteral and addSrcInfo, the annotation gets
		// no back-link to this resource.
		if (annotations == null)
			annotations = new HashSet<>();

		annotations.add(det);
	}

	/**
	 * @return Returns the funcModule.
	 */
	public FunctionModule getFuncModule()
	{
		return this.funcModule;
	}

	/**
	 * @param module
	 *          The funcModule to set.
	 */
	public void setFuncModule(FunctionModule module)
	{
		this.funcModule = module;
		if (this.funcModule != null)
			this.funcModule.setResource(this);
	}

	/**
	 * @return Returns the devClass.
	 */
	public String getDevClass()
	{
		return this.devClass;
	}

	/**
	 * @param devClass
	 *          The devClass to set.
	 */
	public void setDevClass(String devClass)
	{
		this.devClass = devClass;
	}

	/**
	 * @return Returns the date.
	 */
	public String getDate()
	{
		return this.date;
	}

	/**
	 * @param date
	 *          The date to set.
	 */
	public void setDate(String date)
	{
		this.date = date;
	}

	/**
	 * @return Returns the time.
	 */
	public String getTime()
	{
		return this.time;
	}

	/**
	 * @param time
	 *          The time to set.
	 */
	public void setTime(String time)
	{
		this.time = time;
	}

	/**
	 * @return Returns the deliveryClass.
	 */
	public String getDeliveryClass()
	{
		return this.deliveryClass;
	}

	/**
	 * @param deliveryClass
	 *          The deliveryClass to set.
	 */
	public void setDeliveryClass(String deliveryClass)
	{
		this.deliveryClass = deliveryClass;
	}

	/**
	 * @return Returns the viewType.
	 */
	public String getViewType()
	{
		return this.viewType;
	}

	/**
	 * @param viewType
	 *          The viewType to set.
	 */
	public void setViewType(String viewType)
	{
		this.viewType = viewType;
	}

	/**
	 * @return Returns the maintanance.
	 */
	public String getMaintanance()
	{
		return this.maintanance;
	}

	/**
	 * @param maintanance
	 *          The maintanance to set.
	 */
	public void setMaintanance(String maintanance)
	{
		this.maintanance = maintanance;
	}

	public SourceInfo getSrcInfo(SourceInfo src)
	{
		SourceInfo res = null;
		// Returns null when srcInfos is null, or when it already contains an element equal to src.
		// Otherwise a linear scan returns the first element whose type and start and end line and
		// column all match src by equals.
		if (srcInfos != null && !srcInfos.contains(src))
		{
			Iterator iter = srcInfos.iterator();
			while (iter.hasNext())
			{
				SourceInfo srcInf = (SourceInfo) iter.next();
				if (srcInf.getType().equals(src.getType()) && srcInf.getSline().equals(src.getSline()) && srcInf.getScolumn().equals(src.getScolumn())
						&& srcInf.getEline().equals(src.getEline()) && srcInf.getEcolumn().equals(src.getEcolumn()))
				{
					res = srcInf;
					break;
				}
			}
		}

		return res;
	}

	public void setCustomCode(CustomCode code)
	{
		this.customCode = code;
		if (this.customCode != null)
			this.customCode.setResource(this);
	}

	public CustomCode getCustomCode()
	{
		return this.customCode;
	}

	@Override
	public String toString()
	{
		// Needs a non-null project, since it reads the project's name.
		return name + " from project: " + project.getName();
	}

	@Override
	public boolean equals(Object arg0)
	{
		boolean res = false;

		if (arg0 instanceof Resource)
		{
			Resource other = (Resource) arg0;

			// When both ids are set, the ids alone decide, even if the names or paths differ.
			if (other.getId() != null && this.getId() != null)
			{
				if (this.getId().equals(other.getId()))
					res = true;
			}
			else if (getName() != null && other.getName() != null && this.getName().equals(other.getName()) && this.getProject() != null
					&& other.getProject() != null && this.getProject().equals(other.getProject()))
			{
				// When both paths are set, the result is pathInProjectEquals. A mismatch is logged
				// at debug level for resources that otherwise share a name and project.
				if (this.getPathInProject() != null && other.getPathInProject() != null)
				{
					res = pathInProjectEquals(other.getPathInProject());
					if (!res)
					{
						L.debug("different paths for same resource? {} and {}", pathInProject, other.getPathInProject());
					}
				}
				else
				{ // test if they are from the same type
					// When exactly one path is null, the result is false. When both are null, this
					// type must be non-null and equal to the other's type.
					if (this.getPathInProject() == null && other.getPathInProject() == null && this.getType() != null
							&& this.getType().equals(other.getType()))
						res = true;
				}
			}
		}
		return res;
	}

	@Override
	public void accept(DBResultsVisitor visitor)
	{
		visitor.visitResource(this);
	}

	@Override
	public int compareTo(Object o)
	{
		if (o instanceof Resource)
		{
			Resource other = (Resource) o;

			// Resources with equal names compare as equal, returning 0, unless
			// ProjectManager.isInitialized reports both projects. In that case the comparison goes
			// on to the project name, then the project path, then the path in the project. A
			// non-Resource argument throws ClassCastException.
			int i = getName().compareTo(other.getName());

			if (i == 0)
			{
				Project otherPrj = other.getProject();
				if (ProjectManager.isInitialized(otherPrj) && ProjectManager.isInitialized(getProject()))
				{
					i = getProject().getName().compareTo(otherPrj.getName());
					if (i == 0)
					{
						i = getProject().getPath().compareTo(otherPrj.getPath());
						if (i == 0)
							i = getPathInProject().compareTo(other.getPathInProject());
					}
				}
			}
			return i;
		}
		else
			throw new ClassCastException();
	}

	public boolean pathInProjectEquals(String otherResourcePath)
	{
		// Both paths pass through Utils.removeExtension and are then compared ignoring case. A
		// null own path gives false.
		String thisPath = Utils.removeExtension(getPathInProject());
		String otherPath = Utils.removeExtension(otherResourcePath);
		return (thisPath == null ? false : thisPath.equalsIgnoreCase(otherPath));
	}

	public Set getLiterals()
	{
		return this.literals;
	}

	public void setLiterals(Set literals)
	{
		this.literals = literals;
	}

	public void addLiteral(Literal literal)
	{
		// Created lazily, and the literal is linked back to this resource after it is added.
		if (this.literals == null)
			this.literals = new HashSet<>();
		this.literals.add(literal);
		literal.setResource(this);
	}

	public ResComplexity getComplexValues()
	{
		// Delegates to getSingleComplexValues.
		return getSingleComplexValues();
	}

	public void setComplexValues(ResComplexity complexVal)
	{
		setSingleComplexValues(complexVal);
	}

	public ResComplexity getSingleComplexValues()
	{
		// Returns the first element in iteration order, or null when the collection is empty.
		Iterator<ResComplexity> it = allComplexValues.iterator();
		return it.hasNext() ? it.next() : null;
	}

	public void setSingleComplexValues(ResComplexity complexVal)
	{
		// Throws IllegalStateException when more than one value is held. With one value, that
		// value is replaced. Unlike addComplexityValues, this does not call setRes on the new
		// value.
		if (allComplexValues.size() > 1)
		{
			throw new IllegalStateException();
		}
		if (allComplexValues.size() == 1)
		{
			allComplexValues.clear();
		}
		allComplexValues.add(complexVal);
	}

	public Collection<ResComplexity> getAllComplexValues()
	{
		return this.allComplexValues;
	}

	public void setAllComplexValues(Collection<ResComplexity> allComplexValues)
	{
		// Replaces the whole collection, so the single-value accessors then read whatever the new
		// collection holds.
		this.allComplexValues = allComplexValues;
	}

	public void addComplexityValues(ResComplexity complexVal)
	{
		// Adds without a size check and links the value back with setRes. After a second add,
		// setSingleComplexValues throws.
		allComplexValues.add(complexVal);
		complexVal.setRes(this);
	}
}
