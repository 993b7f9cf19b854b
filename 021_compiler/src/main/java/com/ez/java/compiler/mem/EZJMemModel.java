package com.ez.java.compiler.mem;

import com.ez.compiler.manager.CompilerManager;
import com.ez.java.compiler.compiler.InsertReport;
import com.ez.java.compiler.core.EZJModel;
import com.ez.java.compiler.core.EZJObject;
import com.ez.java.compiler.core.EZJRAOFactory;
import com.ez.java.compiler.core.EZJRepository;
import com.ez.java.compiler.db.EZJDatabase;
import com.ez.java.compiler.db.SqlStatement;
import com.ez.java.compiler.rep.EZJBinaryElementRAO;
import com.ez.java.compiler.rep.EZJCompilerStmtPool;
import com.ez.java.compiler.rep.EZJObjectRAO;
import com.ez.java.compiler.rep.RepConst;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This is the Model of the JavaCore parser. It stores all the information in memory and later on persists all of its ASTNodes.
 */
public class EZJMemModel extends EZJModel {

	public static final String COPYRIGHT = "\n\n" + 
			"Licensed Materials - Property of Example Corp.\n" + 
			"5737-B16\n" + 
			"\ufffd\ufffd Copyright Example Corp. 2003, 2016.\n" + 
			"US Government Users Restricted Rights - Use, duplication or disclosure\n" + 
			"restricted by GSA ADP Schedule Contract with Example Corp.\n\n"; 
	
	
	private static Logger L = LoggerFactory.getLogger(EZJMemModel.class);

	/**
	 * Start time of the current presave/save run.
	 */
	private long currentIni;

	/**
	 * File map.
	 */
	private Map<String, EZJFile> files = new HashMap<String, EZJFile>();

	/**
	 * Package map.
	 */
	private Map<String, EZJPackage> packages = new HashMap<String, EZJPackage>();
	
	/**
	 * Structure map.
	 */
	private Map<String, EZJStructure> structures = new HashMap<String, EZJStructure>();
	
	/**
	 * List of comments.
	 */
	private List<EZJComment> commentList = new ArrayList<EZJComment>();

	/**
	 * List of Meta data (Annotations)
	 */
	private List<EZJMetaData> metaDataList = new ArrayList<EZJMetaData>();

	/**
	 * List of Expressions
	 */
	private List<EZJExpression> expressionList = new ArrayList<EZJExpression>();

	/**
	 * List of Labels (Used for break statements)
	 */
	private List<EZJLabel> labelList = new ArrayList<EZJLabel>();

	/**
	 * List of Modifiers
	 */
	private List<EZJModifiers> modifiersList = new ArrayList<EZJModifiers>();

	/**
	 * List of Referable items.
	 */
	private List<EZJReferable> referableList = new ArrayList<EZJReferable>();

	/**
	 * List of Statements.
	 */
	private List<EZJStatement> statementList = new ArrayList<EZJStatement>();

	/**
	 * List of Catch Blocks.
	 */
	private List<EZJCatchBlock> catchBlockList = new ArrayList<EZJCatchBlock>();

	/**
	 * List of unresolved References.
	 */
	private List<EZJReference> unknowns = new ArrayList<EZJReference>();

	/**
	 * List of resolved References.
	 */
	private List<EZJReference> resolved = new ArrayList<EZJReference>();

	/**
	 * Default Package.
	 * Only one will be handled.
	 */
	private EZJPackage defaultPackage = null;
	
	// BINARY ELEMENTS management
	
	/**
	 * The same binary element will reappear in many files, so only one EZJBinaryElement
	 * is created for each 'qname'.
	 * 
	 * Two maps are kept:
	 * 1) binaryElements : a map keeping track of already created elements.
	 * 2) fileBinaries : a map per file, to keep track of the binary elements reachable from that file.
	 */
	private Map<String,EZJBinaryElement> binaryElements = new HashMap<String, EZJBinaryElement>();
	
	/**
	 * Keyed by file id. Each inner map goes from qname to an element that file references.
	 * saveFiles_Binary writes one files_binary row per inner entry.
	 */
	private Map<EZJFileID,Map<String,EZJBinaryElement>> fileBinaries = new HashMap<EZJFileID, Map<String,EZJBinaryElement>>();
	
	/**
	 * Primitives (Used for resolution).
	 */
	private static Set<String> primitives = new HashSet<String>() {
		{
			// Includes void, so a void type resolves to a primitive binary element like the eight
			// value types.
			add("byte");
			add("short");
			add("int");
			add("long");
			add("float");
			add("double");
			add("boolean");
			add("char");
			add("void");
		}
	};
	
	/**
	 * Set by save(CompilerManager, EZJCompilerStmtPool) on every run. The batching methods read it
	 * and are only called from inside that method.
	 */
	private EZJCompilerStmtPool stmtPool;
	
	/**
	 * Defines the external .jar to use for Binary resolution.
	 */
	private URLClassLoader externalLoader = null;
	
	/**
	 * Constructor.
	 *
	 */
    public EZJMemModel(EZJRepository repository) {
        super(repository);
    }

	/**
	 * Clear any used memory.
	 */
	@Override
	public void clear() {
		// The binary maps are cleared only here. clearNoBinary keeps them, so one element per
		// qname can outlive a save run.
		clearNoBinary();
		clearMap(binaryElements);
		clearMap(fileBinaries);
	}

	/**
	 * Clear any used memory, except the binary element maps.
	 */
	public void clearNoBinary() {
		// Leaves binaryElements and fileBinaries intact. save() calls this only after both phases
		// succeed.
		clearList(catchBlockList);
		clearList(commentList);
		clearList(expressionList);
		clearMap(files);
		clearList(labelList);
		clearList(metaDataList);
		clearList(modifiersList);
		clearMap(packages);
		clearList(referableList);
		clearList(resolved);
		clearList(statementList);
		clearMap(structures);
		clearList(unknowns);
	}

	/**
	 * Clear the list.
	 *
	 * @param o
	 */
	private void clearList(@SuppressWarnings("rawtypes") List o) {
		if(o!=null) {
			o.clear();
			o = null;
		}
	}

	/**
	 * Clear the map.
	 *
	 * @param o
	 */
	private void clearMap(@SuppressWarnings("rawtypes") Map o) {
		if(o!=null) {
			o.clear();
			o = null;
		}
	}
	
	/**
	 * Call the preSave() method for every EZJObject to perform preSave actions (create Proxies and save them if needed).
	 * 
	 * @return true if ALL OK, false otherwise
	 */
	private boolean preSave(CompilerManager manager){
		// Runs the passes in a fixed order and stops at the first pass that fails: files,
		// metadata, comments, labels, modifiers, expressions, statements, referables. Metadata,
		// comments and labels are fully saved and emptied here. The last four lists are only
		// presaved and kept, because saveAll saves them.
		long current = System.currentTimeMillis();
		
		boolean ok = true;
		
		currentIni =  current;
		
		InsertReport eventReport = InsertReport.getInstance();
		
		stmtPool.hasBatch = true;
		
		
		//files
		
		L.debug("PREsaving : files");		
		InsertReport.setTaskNameForDefault("Inserting Presaving Files");
		eventReport.resetWork();
		
	
		// This is a copy of the map values. The files map itself is kept for the files pass in
		// saveAll.
		List<EZJFile> filesList = new ArrayList<EZJFile>(files.values());
		ok = preSave(filesList, manager);
				
		if(!ok) {
			return ok;
		}
		clearList(filesList);
		
		//metadata
		
		
		L.debug("PREsaving : metadata");
		InsertReport.setTaskNameForDefault("Presaving Metadata");
		eventReport.resetWork();
		
		// Metadata is saved here, with generated keys, not presaved. saveAll does not touch it
		// again.
		ok = save(metaDataList, manager);
		if(!ok) {
			return ok;
		}
		
		clearList(metaDataList);
		
		//comments
	
		stmtPool.hasBatch = true;	
		long commentsStart = System.currentTimeMillis();
		
		L.debug("PREsaving : comment");
		InsertReport.setTaskNameForDefault("Presaving Comments");
		eventReport.resetWork();
		
		long batchStart = System.currentTimeMillis();
		
		ok = save(commentList, manager);
		if(!ok) {
			return ok;
		}
		
		clearList(commentList);
		long batchEnd = System.currentTimeMillis();
		
		L.debug("\n\nSAVING COMMENTS time = "+(batchEnd - commentsStart) +"  batchInsert = "+(batchEnd-batchStart));
				
		//labels
	
		stmtPool.hasBatch = true;	
		L.debug("PREsaving : label");
		
		
		InsertReport.setTaskNameForDefault("Presaving Labels");
		eventReport.resetWork();
		
		ok = save(labelList, manager);
		if(!ok) {
			return ok;
		}
		
		clearList(labelList);
		
		//accessmodifiers
	
		
		InsertReport.setTaskNameForDefault("Presaving Modifiers");
		eventReport.resetWork();
		
		L.debug("PREsaving : modifiers");
		// Not cleared after this pass. saveAll saves this list, and the expression, statement and
		// referable lists, a second time without keys.
		ok = preSave(modifiersList, manager);
		if(!ok) {
			return ok;
		}
		
		//expression
		
		InsertReport.setTaskNameForDefault("Presaving Expressions");
		eventReport.resetWork();
		
		L.debug("PREsaving : expression");
		ok = preSave(expressionList, manager);
		if(!ok) {
			return ok;
		}
		
		//statements
		
		InsertReport.setTaskNameForDefault("Presaving Statements");
		
		L.debug("PREsaving : statement");
		eventReport.resetWork();
		
		ok = preSave(statementList, manager);
		if(!ok) {
			return ok;
		}
		
		//referables
		
		InsertReport.setTaskNameForDefault("Presaving Referables");
		L.debug("PREsaving : referable");
		eventReport.resetWork();
		
		ok = preSave(referableList, manager);
		if(!ok) {
			return ok;
		}		
		
		
		long filesAndMetadataMillis = System.currentTimeMillis() - current;
		L.debug("FILES + METADATA  milisec = "+filesAndMetadataMillis);
		
		long delta = (System.currentTimeMillis() - current);
		L.debug(" Time for PRESAVING "+delta);
		
				
		return ok;
	}
	
	/**
	 * Persist to the database after the PreSave() method has been called.
	 * 
	 * @return true if ALL OK, false otherwise
	 */
	private boolean saveAll(CompilerManager manager){
		
		// Expects preSave to have succeeded. Catch blocks are saved with generated keys. Every
		// later pass uses withKeys false, and the method ends with
		// executeBatchInsertNoGeneratedKey, whose result is returned.
		long current = System.currentTimeMillis();
		
		L.debug("saving : catchBlock");		
		//catch blocks
		
		boolean ok = true;
		
		ok = save(catchBlockList, manager);
		if(!ok) {
			return ok;
		}		
		
		
		
		long catchBlockMillis = System.currentTimeMillis() - current;
		
		L.debug("FILES + METADATA  milisec = "+catchBlockMillis);
		
		long start = System.currentTimeMillis();
		
		InsertReport.setTaskNameForDefault("Inserting Files");
		
		L.debug("saving : files");
		//files - no generated keys.
		
		ok = save(new ArrayList<EZJFile>(files.values()), false, manager);
		if(!ok) {
			return ok;
		}
		
		
		
		InsertReport.setTaskNameForDefault("Inserting Modifiers");
		
		L.debug("saving : modifiers");
		//accessmodifiers - each distinct instance saved once, no generated keys.
		List<EZJModifiers> modifiersListTmp = new ArrayList<EZJModifiers>();
		// contains() compares with equals(), so an entry that occurs several times is saved once.
		// The scan is quadratic in the list size.
		Iterator<EZJModifiers> it = modifiersList.iterator();
		while(it.hasNext()){
			EZJModifiers modif = it.next();
			if(modifiersListTmp.contains(modif)){
				continue;
			}
			modifiersListTmp.add(modif);
		}
		ok = save(modifiersListTmp, false, manager);
		if(!ok) {
			return ok;
		}
		
		clearList(modifiersList);
		clearList(modifiersListTmp);
		
		//expression - no generated keys.
		
		L.debug("saving : expression");	
		InsertReport.setTaskNameForDefault("Inserting Expressions");
		
		ok = save(expressionList, false, manager);
		if(!ok) {
			return ok;
		}
		
		clearList(expressionList);
		
		//statements - no generated keys.
		
		L.debug("saving : statement");
		InsertReport.setTaskNameForDefault("Inserting Statements");
		
		ok = save(statementList, false, manager);
		if(!ok) {
			return ok;
		}
		
		clearList(statementList);
		
		L.debug("saving : referable");
		InsertReport.setTaskNameForDefault("Inserting Referables");
		
		//referables - no generated keys
		
		ok = save(referableList, false, manager);
		if(!ok) {
			return ok;
		}
		
		clearList(referableList);
		
		// Runs after the referable pass. Binary elements created during resolution sit in
		// referableList, and their ids are read here.
		saveFiles_Binary();
		
		ok = stmtPool.executeBatchInsertNoGeneratedKey(manager, this);		
		if(!ok) {
			return ok;
		}
		
		long insertNoKeyMillis = (System.currentTimeMillis() - start);
		L.debug("  SaveAll Insert No Gen Key ::::::::::::::::: "+insertNoKeyMillis);
		
		
		long delta = (System.currentTimeMillis() - current);
		// currentIni was set at the start of preSave, so this time covers both phases.
		long deltaTotal = (System.currentTimeMillis() - currentIni);
		L.debug(" TIME for SAVING = "+delta);
		L.debug("PreSave + SaveAll time = "+deltaTotal);
		return ok;
	}
	
	/*
	 * Save all the (File,Binary) entries of the map with a single insert statement.
	 */
	private static final SqlStatement INS_FILES_BINARY = new SqlStatement(RepConst.INS_FILES_BINARY.ordinal(),
			"insert into files_binary (fileid, binaryid) values (?, ?)", 2);
	
	
	
	/**
	 * Queues one files_binary row per pair of file id and binary element. If rao.start() returns
	 * false, nothing is queued. Each element id is cast to Long.
	 */
	private void saveFiles_Binary() {
		
		EZJObjectRAO rao = (EZJObjectRAO) EZJRAOFactory.getRAO(EZJBinaryElement.class);
		if (rao.start()) {
			
			for (EZJFileID fileid : this.fileBinaries.keySet()) 
			{
				Map<String, EZJBinaryElement> bin = this.fileBinaries.get(fileid);
				for (EZJBinaryElement el : bin.values()) 
				{
					Long elid = (Long) el.getId();
					this.stmtPool.addParameter(INS_FILES_BINARY, new Object[] { fileid.getId(), elid },
								rao.getDbConnection());
				}
			}
			rao.end();
		}
	}
	
	/**
	 * Persist ALL of the EZJObjects to the database.
	 * It first performs 'pre save' actions (create Proxy objects and persist them -if not already persisted-),
	 * then saves everything. If either step fails, the remaining steps are skipped.
	 */
	public void save(CompilerManager manager, EZJCompilerStmtPool stmtPool){
		
		// Must be stored before preSave, because every batch step reads this pool.
		this.stmtPool = stmtPool;
		
		
		// If either phase fails, the method returns without clearing, and the lists keep their
		// objects. Only a full success calls clearNoBinary.
		boolean ok = preSave(manager);
		if (!ok)
			{
			L.error("there was an error while presaving. will attempt to leave db in clean condition");
			return;
			}
		ok = saveAll(manager);
		if (!ok) 
		{
			L.error("there was an error while saving. will attempt to leave db in clean condition");
			return;
		} 
		else 
		{
			L.debug("data saved.");
			clearNoBinary();
		}
	}

	/* 
	 * Calls preSave() on each object and executes the statements in batch, with generated keys.
	 */
    private <T extends EZJObject> 
		boolean preSave(List<T> objects, CompilerManager manager) {
		
		return preSave(objects, true, manager);
	}
	
    /* 
     * Calls preSave() on each object and executes the statements in batch whenever the pool is full.
     */
    	private <T extends EZJObject> 
    		boolean preSave(List<T> objects, boolean withKeys, CompilerManager manager) {
    
    		boolean ok = true;
	
    		List<T> exec = new LinkedList<T>();
    	
    	
    		// If an object's preSave throws, the error is logged, the object is left out of the
    		// batch, and the loop goes on. A batch runs each time the pool reports full, and a
    		// failed batch ends the call at once.
    		for (T object : objects) {
	
    			try {
    				object.preSave();
    				exec.add(object);
    			} catch (Exception e) {
    				L.error("Model: Error saving: " + e.getMessage(), e);
    			}
    			if (this.stmtPool.isFull()) {	
    				ok = this.stmtPool.executeBatch(exec, withKeys, manager, this);
    				exec.clear();
    	
    				if(!ok){
    					return ok; // execute immediate exit
    				}
    			}
    		}
	
    		// Flushes whatever is left after the last full batch. exec may be empty here.
    		this.stmtPool.executeBatch(exec, withKeys, manager, this);
	
    		return ok;
    	}

	
	/* 
	 * Calls save() on each object and executes the statements in batch, with generated keys.
	 */
    private <T extends EZJObject> 
		boolean save(List<T> objects, CompilerManager manager) {
		
		return save(objects, true, manager);
	}
	
    /* 
     * Calls save() on each object and executes the statements in batch whenever the pool is full.
     */
    private <T extends EZJObject> 
    	boolean save(List<T> objects, boolean withKeys, CompilerManager manager) {
    
    	boolean ok = true;
	
    	List<T> exec = new LinkedList<T>();
    	
    	// Same batching rules as preSave: a failing object is logged and skipped, and a failed
    	// batch returns false at once.
    	for (T object : objects) {
	
    		try {
    			object.save();
    			exec.add(object);
    		} catch (Exception e) {
    			L.error("Model: Error saving: " + e.getMessage(), e);
    		}
    		if (this.stmtPool.isFull()) {	
    			ok = this.stmtPool.executeBatch(exec, withKeys, manager, this);
    			exec.clear();
    	
    			if(!ok){
    				return ok; // execute immediate exit
    			}
    		}
    	}
    	
    	this.stmtPool.executeBatch(exec, withKeys, manager, this);
	
    	return ok;
    }

	
	/**
	 * Call the preRemove() method for every EZJObject to perform pre remove actions
	 * 
	 * @param objects 
	 */
		private <T extends EZJObject> 
	void preRemove(List<T> objects) {
			
		// Errors are logged per object and the loop continues. Nothing is reported to the caller.
		for (T object : objects) {

			try {
				object.preRemove();
			} catch (Exception e) {
				L.error("Model: Error saving: " + e.getMessage(), e);
			}
		}
	}
	
	/**
	 * Call the remove() method for every EZJObject 
	 * 
	 * @param objects
	 */
		private <T extends EZJObject> 
	void remove(List<T> objects) {
		
		for (T object : objects) {
			try {
				object.remove();
			} catch (Exception e) {
				L.error("Model: Error saving: " + e.getMessage(), e);
			}
		}
	}

	
	
	/**
	 * Updates all resolved references.
	 */
	public void update() {

		// One try surrounds the whole loop, so the first reference whose update throws stops all
		// later updates.
		try {
			for (EZJReference reference : resolved) {
				reference.update();
			}
		} catch (Exception e) {
			L.error("Model: Error updating: " + e.getMessage());
		}
	}
   
    /**
     * @return the unknowns
     */
    public List<EZJReference> getUnknowns() {
        // Returns the live list, not a copy.
        return unknowns;
    }

    /**
     * @return the resolved
     */
    public List<EZJReference> getResolved() {
        return resolved;
    }
    
    /**
     * @param resolved the resolved to set
     */
    public void setResolved(List<EZJReference> resolved) {
        // Replaces the reference. update() and clear() then work on the list passed in.
        this.resolved = resolved;
    }

    /**
     * Gets a file by name and path.
     * @param name
     * @param path
     * @return
     */
    public EZJFile getFile(String name, String path){
        // The key is path and name joined with no separator, the same as in addFile. For example,
        // path "src/a/" and name "B.java" give "src/a/B.java".
        return files.get(path + name);
    }
    
    /**
     * Adds a file.
     * 
     * @param file
     */
    public void addFile(EZJFile file){
        // A second file with the same path and name replaces the first.
        files.put(file.getPath() + file.getName(), file);
    }
    
    /**
     * @return the files
     */
    public List<EZJFile> getFiles() {
        return new ArrayList<EZJFile>(files.values());
    }
    
    /**
     * @return the packages
     */
    public List<EZJPackage> getPackages() {
        return new ArrayList<EZJPackage>(packages.values());
    }
    
    /**
     * Gets a package by qualified name.
     * @param qname
     * @return
     */
    public EZJPackage getPackageByName(String qname){
    	// An unknown qname gets a new package, and it is cached even if it was not found as a
    	// proxy. So the first call returns null in that case, but later calls return the cached
    	// package.
    	EZJPackage pkg = packages.get(qname);
    	if(pkg==null){
    		pkg = new EZJPackage(repository, qname, null);
    		try{
    			pkg.retrieveObjectAsProxy();
    		}catch(Exception e){
    			L.error("Model: Error retrieving: " + e.getMessage());
    		}
            addPackage(pkg);
            pkg = pkg.isProxy() ? pkg : null;
    	}
        return pkg;
    }
    
    /**
     * Adds a package.
     * @param packge
     */
    public void addPackage(EZJPackage packge){
        packages.put(packge.getQualifiedName(), packge);
    }

    /**
     * Adds a structure.
     * @param structure
     */
    public void addStructure(EZJStructure structure){
        structures.put(structure.getQualifiedName(), structure);
    }
    
    /**
     * @return the structures
     */
    public List<EZJStructure> getStructures() {
        return new ArrayList<EZJStructure>(structures.values());
    }
    
    /**
     * These list getters return the live lists that the save passes consume and clear.
     */
    public List<EZJModifiers> getModifiersList() {
		return modifiersList;
	}
    
    public List<EZJExpression> getExpressionList() {
		return expressionList;
	}
    
    public List<EZJMetaData> getMetaDataList() {
    	return metaDataList;
    }
    
    /**
     * @return the commentList
     */
    public List<EZJComment> getCommentList() {
        return commentList;
    }
    
    /**
     * @return the referables
     */
    public List<EZJReferable> getReferableList() {
    	return referableList;
    }
    
    /**
     * @return the statements
     */
    public List<EZJStatement> getStatementList() {
    	return statementList;
    }
    
    /**
     * @return the labels
     */
    public List<EZJLabel> getLabelList() {
        return labelList;
    }
    
    /**
     * @return the catchBlocks
     */
    public List<EZJCatchBlock> getCatchBlockList() {
        return catchBlockList;
    }
    
    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        
        for (EZJFile file : files.values()) {
            buffer.append(file.toString() + "\n");
        }
        for (EZJPackage pkcg : packages.values()) {
        	buffer.append(pkcg.toString() + "\n");
        }
        for (EZJStructure structure : this.structures.values()) {
            buffer.append(structure.toString() + "\n");
        }
        return buffer.toString();
    }

    
    
    /**
     * Returns the Primitive described by qName, if any.
     * 
     * @param qName : the qName to test, for creation of a Primitive.
     * 
     * -> SHOULD be tested FIRST, as the name is not necessarily a Java Primitive !
     * 
     * @return Binary Element (Primitive), Null if not a primitive.
     */
   
    public EZJBinaryElement getBinaryPrimitive(String qName, EZJReference unknown){
    	
    	// Must be checked before getBinaryElement. Both share one element per qname, and only this
    	// path sets the primitive flag, for example for "int" or "void".
    	if (primitives.contains(qName)){
    		EZJBinaryElement element = handleFileBinariesAssociation(qName, unknown);
    		element.setPrimitive(true);
    		return element;
    	} 
    	else
    	{
    		return null;
    	}
    } 
    
    /**
     * 
     * Handles the same qname-based association between files and binaries, regardless
     * of whether the resolution attempts to map to primitive / external jar class / compiled source
     * 
     * @param qName
     * @param unknown
     * @return
     */
    private EZJBinaryElement handleFileBinariesAssociation(String qName, EZJReference unknown){
    	// Looks first in the file's own map, then in binaryElements, and only then creates a new
    	// element. A new element is added to referableList so the referable passes persist it, and
    	// to both maps so a qname is never created twice. unknown.getFile() must not be null.
    	EZJFile file = unknown.getFile();
    	EZJBinaryElement element = null;
    	Map<String,EZJBinaryElement> existing = fileBinaries.get(file.getFileId());
    	if (existing == null)
    	{
    		existing = new HashMap<String,EZJBinaryElement>();
    		fileBinaries.put(file.getFileId(), existing);
    		
    	}
    	element = existing.get(qName);
    	if (element == null)
    	{
    		element = binaryElements.get(qName); // check in memory.
			
			if (element == null){
				element = new EZJBinaryElement(repository, null);
		        // Splits on literal dots: "java.util.List" gives names [java, util, List]. The
		        // list from Arrays.asList has a fixed size.
		        String[] names = qName.split("\\.");
	            List<String> nms = java.util.Arrays.asList(names);
	            element.setNames(nms);
				element.setQName(qName);
				getReferableList().add(element);
				binaryElements.put(qName,element);
			}
			existing.put(qName,element);
    	}
    	
    	return element;
    } 
    
    /**
     * Returns the binary element described by qName.
     * 
     * @param qName : the qName to test, for creation of a Binary Element.
     * 
     * -> SHOULD be tested AFTER being unable to find Primitive.
     * 
     * @return Binary Element
     */
   
    public EZJBinaryElement getBinaryElement(String qName, EZJReference unknown){
    	// Creates or reuses an element through the shared lookup. It never returns null and never
    	// sets the primitive flag.
    	EZJBinaryElement element = handleFileBinariesAssociation(qName, unknown);
		
		return element;
    } 
   
    /**
     * Define the .jar for external resolution binary (if any)
     * @param externalClasspath
     */
    public void setExternalClasspath(String externalClasspath) {
    	// Entries are separated only by ';', and the argument must not be null. An entry that
    	// cannot become a URL is printed and skipped, and the others still form the loader. Each
    	// call builds a new loader and replaces the previous reference.
    	String[] jars = externalClasspath.split(";");
    	List<URL> urls = new ArrayList<URL>();
    	for(int i=0;i<jars.length;i++){
    		try {
				urls.add(new File(jars[i]).toURI().toURL());
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
    	}
    	externalLoader = new URLClassLoader(urls.toArray(new URL[0])); 
    }
    
    /**
     * get the External loading .jar (can be NULL)
     * @return External Loader
     */
    public ClassLoader getExternalLoader() {
    	// Null until setExternalClasspath has been called.
    	return this.externalLoader;
    }
    
    /**
     * Pre-fill the binaryElements map with those in the DB.
     */
    
    public void retrieveBinaryElements() {
    	
    	repository.getDataSource();
    			
			// Loaded elements get their database id and go into binaryElements only, not
			// referableList. They are then reused by qname without being inserted again. A
			// repeated qname replaces the earlier entry. Any error is logged, and rao.end() still
			// runs.
			EZJBinaryElementRAO rao = (EZJBinaryElementRAO) EZJRAOFactory.getRAO(EZJBinaryElement.class);
			rao.start(); 
			try {
				EZJDatabase.DBConnection conn = rao.getDbConnection();
				PreparedStatement stmt = conn.getPreparedStmt("select referableid, qname, isPrimitive from binaryelements");
				stmt.execute();
				ResultSet rs = stmt.getResultSet();
				while (rs.next()) {
					Long id = rs.getLong(1);
					String qName = rs.getString(2);
					boolean isPrimitive = rs.getBoolean(3);
					EZJBinaryElement binary = new EZJBinaryElement(repository,null);
					binary.setId(id);
					String[] narray = qName.split("\\.");
					binary.setNames(Arrays.asList(narray));
					binary.setQName(qName);
					binary.setPrimitive(isPrimitive);
					binaryElements.put(qName, binary);
				}
	    	} catch (Exception e) {
				L.error("retrieving Binary Elements", e);
			}
			rao.end();
    	
    }

	public EZJPackage getDefaultPackage() {
		// The query runs again on every call while the package has no id. A missing row or an
		// error leaves id at 0, and 0 is never applied. The package object with qname "@" is
		// created once and then reused.
		if(defaultPackage == null || defaultPackage.getId() == null){
			// check if it is persisted !
			int id = 0;
			try {
				EZJDatabase.DBConnection conn = ((EZJDatabase)repository.getDataSource()).getDBConnection();
				PreparedStatement ps = conn.getPreparedStmt(
						"select referableid from packages where qname='@';");
				ps.execute();
				ResultSet rs = ps.getResultSet();
				if (rs.next()) {
					id = rs.getInt(1);
				}
			}catch(Exception e){
			}
			
			if(defaultPackage == null){
				defaultPackage = new EZJPackage(repository, "@", null);
			}
			defaultPackage.setDefault(true);
			if(id != 0){
				defaultPackage.setId(Long.valueOf(id));
			}
		}	
		return defaultPackage;
	}
}
