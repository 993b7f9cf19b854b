package com.ez.java.compiler.mem;

import com.ez.analysis.db.model.Project;
import com.ez.java.compiler.api.files.FileType;
import com.ez.java.compiler.core.EZJObject;
import com.ez.java.compiler.core.EZJObjectConstants;
import com.ez.java.compiler.core.EZJRepository;
import com.ez.java.compiler.parsers.javafive.GrammarDialect;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A source file of the project: the outermost scope of everything declared in it, with its
 * comments and imports.
 */
public class EZJFile
	extends EZJObject
	implements EZJScope
{
	public static final String COPYRIGHT =
	  "\n\nLicensed Materials - Property of Examplesoft\n5737-B16\n\ufffd\ufffd Copyright Examplesoft 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Examplesoft.\n\n";

	private String name;
	/** Folder of the file inside the project, with a trailing slash. */
	private String path;
	private String fullFileName;
	private String encoding;
	/** Nothing sets the dialect before a file is saved, so it starts as the newest one. */
	private GrammarDialect grammar = GrammarDialect.JAVA_1_5;
	private Date buildDate;
	private Project project;
	private FileType kind;
	private boolean generated;
	private boolean linked;
	private EZJCommentList comments = new EZJCommentList();
	private List<EZJReference> imports = new ArrayList<EZJReference>();
	private final EZJFileID fileId = new EZJFileID(this);

	public EZJFile(EZJRepository repository)
	{
		super(repository);
	}

	public String getName()
	{
		return this.name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getPath()
	{
		return this.path;
	}

	public void setPath(String path)
	{
		this.path = path;
	}

	public String getFullFileName()
	{
		return this.fullFileName;
	}

	public void setFullFileName(String fullFileName)
	{
		this.fullFileName = fullFileName;
	}

	public String getEncoding()
	{
		return this.encoding;
	}

	public void setEncoding(String encoding)
	{
		this.encoding = encoding;
	}

	public GrammarDialect getGrammar()
	{
		return this.grammar;
	}

	public void setGrammar(GrammarDialect grammar)
	{
		this.grammar = grammar;
	}

	public Date getBuildDate()
	{
		return this.buildDate;
	}

	public void setBuildDate(Date buildDate)
	{
		this.buildDate = buildDate;
	}

	public Project getProject()
	{
		return this.project;
	}

	public void setProject(Project project)
	{
		this.project = project;
	}

	public FileType getKind()
	{
		return this.kind;
	}

	public void setKind(FileType kind)
	{
		this.kind = kind;
	}

	public boolean isGenerated()
	{
		return this.generated;
	}

	public void setIsGenerated(boolean generated)
	{
		this.generated = generated;
	}

	public void setLinked(boolean linked)
	{
		this.linked = linked;
	}

	public EZJCommentList getComments()
	{
		return this.comments;
	}

	/**
	 * The live list of the file's import references.
	 */
	public List<EZJReference> getImports()
	{
		return this.imports;
	}

	public EZJFileID getFileId()
	{
		return this.fileId;
	}

	public EZJScopeKind getScopeKind()
	{
		return EZJScopeKind.FILE;
	}

	/**
	 * A file encloses everything and is enclosed by nothing.
	 */
	public EZJScope getEnclosingScope()
	{
		return null;
	}

	@Override
	public EZJObjectConstants getObjectType()
	{
		return EZJObjectConstants.EZJFILE;
	}
}
