/*
 * Parses each configured Java unit into an AST, builds it into the in-memory model and saves the
 * model to the store in batches sized by source line count. execute walks the units in order:
 * parse reads and parses one file, and build feeds the AST to the model builder. Errors from both
 * are gathered in the errors list and handed to the progress report after each unit. When the
 * summed line count passes insertAt, pending comments, default packages and partial references are
 * resolved, and then doInsert saves and clears the model. A last flush after the loop saves the
 * remainder unless the task was stopped.
 */
package com.ez.java.compiler.compiler;

import com.ez.compiler.CompileError;
import com.ez.compiler.EventReport;
import com.ez.java.compiler.api.files.FileType;
import com.ez.java.compiler.compiler.manager.JavaUnit;
import com.ez.java.compiler.core.EZJException;
import com.ez.java.compiler.mem.EZJFile;
import com.ez.java.compiler.mem.EZJMemModel;
import com.ez.java.compiler.mem.EZJPackage;
import com.ez.java.compiler.mem.EZJReferable;
import com.ez.java.compiler.mem.EZJReference;
import com.ez.java.compiler.mem.EZJStructure;
import com.ez.java.compiler.parsers.javafive.ASTCompilationUnit;
import com.ez.java.compiler.parsers.javafive.JavaParser;
import com.ez.java.compiler.parsers.javafive.ParseException;
import com.ez.java.compiler.parsers.javafive.Token;
import com.ez.java.compiler.resln.EZJPartialResolver;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.io.FilenameUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JavaCompileTask extends JavaTask {
	/**
	 * Line-count threshold that triggers a batch save; it is 20000 unless the INSERTAT system
	 * property gives a positive integer.
	 */
	private int insertAt;
	/**
	 * Errors from parse, build and getFile for the current unit; addErrors moves them into the
	 * report and empties the list.
	 */
	private List<CompileError> errors;
	
	private static Logger L = LoggerFactory.getLogger(JavaCompileTask.class);
	
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n5737-B16\n\ufffd\ufffd Copyright Example Corp. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n\n";

	public JavaCompileTask(JavaCompiler2 compiler) {
		super(compiler);
		insertAt = 20000;
		errors = new ArrayList<CompileError>();
		
		setID("compiling sources ..."); //$NON-NLS-1$
		setName(getID());
		
		// A value of 0 or less is ignored and a non-numeric one is logged, so insertAt keeps 20000
		// in both cases.
		String max = System.getProperty("INSERTAT");
		if (max != null) {
			try {
				int i = Integer.parseInt(max);
				insertAt = (i > 0) ? i : insertAt;
			} catch (NumberFormatException nfe) {
				L.error("error at get INSERTAT", nfe);
			}
		}
	}
	
	/**
	 * Stop requests are checked before and after each unit. Once the task is stopped, neither the
	 * batch save nor the final save runs, and the unsaved model is dropped by the clears at the
	 * end.
	 */
	@Override
	protected void execute() {
		L.info("executing build; insertAt=" + insertAt);
		
		// Binary elements are loaded once up front. Between batches doInsert calls clearNoBinary,
		// and the full clear comes only after the loop.
		compiler.memModel.retrieveBinaryElements();
		
		List<JavaUnit> javaUnits = compiler.settings.getCompileUnits();
		JavaReport rep = new JavaReport();
		// A second task object serves only as the progress subtask for the current unit: its ID is
		// rewritten for each unit and its parent ID points at this task.
		JavaCompileTask jct = new JavaCompileTask(compiler);
		EZJPartialResolver ezjp = new EZJPartialResolver(compiler.memModel);
		
		int cnt=1;
		int lines = 0;
		int total = javaUnits.size();

		for (JavaUnit ju : javaUnits) {
			if (shouldStop()) {
				setStatus(JavaCompilerConstants.CANCELLED);
				break;
			}
			
			rep.setTask(jct);
			// Integer percentage of units reached, e.g. unit 3 of 8 gives 300 / 8 = 37%. With no
			// units the loop never runs, so total is never zero here.
			jct.setID((cnt * 100 / total) + "% - processing " + ju.getName()); //$NON-NLS-1$
			jct.setName(jct.getID());
			jct.setParentID(getID());
			jct.setStatus(0);
			compiler.manager.reportProgress(rep);
			
			// Adds the last line number of each built unit; a unit that failed to parse or build
			// adds 0.
			lines += build(ju);
			
			addErrors(rep);
			jct.setID("");
			jct.setStatus(3);
			compiler.manager.reportProgress(rep);
			
			// Emptied after reporting so the next unit's report carries only its own errors.
			if (rep.getErrors() != null)
				rep.getErrors().clear();
			
			compiler.modelBuilder.clearStates();
			
			if (shouldStop()) {
				setStatus(JavaCompilerConstants.CANCELLED);
				break;
			}
			
			// Example: with insertAt at 20000, units of 12000 and 9000 lines reach 21000 after the
			// second unit. Both units are then saved at once and the count restarts at 0.
			if (lines > insertAt) {
				L.info("doing insert at: lines=" + lines + ", cnt=" + cnt);
				
				// Comments and default packages are resolved and the partial resolver runs before
				// the save, so the saved model includes their results.
				compiler.modelBuilder.resolveComments();
				resolvePackage( compiler.modelBuilder.getModel() ); 
				
				ezjp.execute();
				
				doInsert();

				ezjp.clear();
				
				lines = 0;
			}
			
			cnt++;
		}

		// Saves the units left over since the last batch save, which also covers runs where the
		// threshold was never reached.
		if (!shouldStop()) {
			compiler.modelBuilder.resolveComments();
			resolvePackage( compiler.modelBuilder.getModel() );
			
			ezjp.execute();
			
			doInsert();
		}
		
		jct = null;
		rep = null;
		
		if (!shouldStop()) {
			setStatus(3);
		}
		
		// Runs whether or not the task was stopped.
		compiler.modelBuilder.clearAll();
		compiler.memModel.clear();
	}

	/**
	 * Persists the current model through the manager and statement pool, then empties the builder
	 * and calls clearNoBinary on the model so the next batch starts fresh.
	 */
	private void doInsert() {
		compiler.memModel.save(compiler.manager, compiler.compilerStmtPool);
		compiler.modelBuilder.clearAll();
		compiler.memModel.clearNoBinary();
	}

	/**
	 * Copies the collected errors into the report in insertion order, then empties the list so no
	 * error is reported twice.
	 */
	private void addErrors(EventReport report) {
		for (CompileError error : errors)
			report.addError(error);

		errors.clear();
	}

	/**
	 * Returns the unit's line count, taken from the end line of its last token, or 0 when parse
	 * returned null or the model builder threw. A builder exception becomes a COMPILE_ERROR with
	 * ID COMPILER_INTERNAL.
	 */
	private int build(JavaUnit javaUnit) {
		int lines = 0;
		
		ASTCompilationUnit comUnit = parse(javaUnit);
		if (comUnit != null) {
			try {
				L.info("building: " + javaUnit.getName());
				
				compiler.modelBuilder.build(comUnit);
				
				L.info("build: done - " + javaUnit.getName());
				
				lines = comUnit.getLastToken().endLine;
			} catch (Exception e) {
				JavaCompileError error = new JavaCompileError();
				error.setErroneousUnit(javaUnit);
				error.setSeverity(JavaCompilerConstants.COMPILE_ERROR);
				error.setErrorID(JavaCompilerConstants.COMPILER_INTERNAL);
				error.addErrorParameter("Error: " + e.getMessage()); //$NON-NLS-1$
				errors.add(error);
				
				L.error("error while parsing: " + javaUnit.getName(), e);
			}
		}
		
		return lines;
	}

	/**
	 * Returns null when getFile fails or when reading or parsing throws. Each failure adds one
	 * error to errors, with the severity and ID chosen by the exception type.
	 */
	private ASTCompilationUnit parse(JavaUnit javaUnit) {
		File file = getFile(javaUnit);
		if (file == null)
			return null;

		BufferedReader reader = null;
		ASTCompilationUnit astUnit = null;
		String absPath = file.getPath();

		try  {
			// Strips a leading file:\ prefix from paths that contain two colons before Paths.get
			// sees them.
			absPath = getPathURL(absPath);
			Path p = Paths.get(absPath);
			byte[] bytes = Files.readAllBytes(p);

			// add new line to the end of file if needed 
			String content = new String(bytes, javaUnit.getEncoding());
			// A last line with no line break gets a newline appended, so the parser always sees a
			// terminated final line.
			if (!(content.endsWith("\n\r") || content.endsWith("\n") || content.endsWith("\r")))
				content += "\n";
				
			StringReader sr = new StringReader(content);
			// Dialect and tab size are static fields of the parser, so they are set again before
			// each parse from this unit's dialect and the compiler's tab size.
			JavaParser.javaVersion = javaUnit.getGrammarDialect();
			JavaParser.tabsize = compiler.tabsize;
			L.info("parsing (this takes time) " + javaUnit.getName());
			astUnit = JavaParser.buildAST(sr);
			L.debug("ast ok");
		} catch (UnsupportedEncodingException e) {
			JavaCompileError fileError = new JavaCompileError();
			fileError.setErroneousUnit(javaUnit);
			fileError.setSeverity(JavaCompilerConstants.PARSE_ERROR);
			fileError.setErrorID(JavaCompilerConstants.UNSUPPORTED_ENCODING);
			errors.add(fileError);
		} catch (FileNotFoundException | NoSuchFileException e) {
			JavaCompileError fileError = new JavaCompileError();
			fileError.setErroneousUnit(javaUnit);
			fileError.setSeverity(JavaCompilerConstants.MISSING_RESOURCE);
			fileError.setErrorID(JavaCompilerConstants.COMPILER_INTERNAL);
			fileError.addErrorParameter("File Not Found: " + javaUnit.getURL());
			errors.add(fileError);
		} catch (ParseException e) {
			// Error position is taken from the token following the parser's current token, the
			// first one it could not take; a construct that the dialect refuses is its current token.
			Token token = e.expectedTokenSequences != null ? e.currentToken.next : e.currentToken;
			JavaCompileError fileError = new JavaCompileError();
			fileError.setErroneousUnit(javaUnit);
			fileError.setSeverity(JavaCompilerConstants.PARSE_ERROR);
			fileError.setErrorID(JavaCompilerConstants.PARSING_FAILED);
			fileError.addErrorParameter( "Syntax Error: " + e.getMessage());
			fileError.setErrorLine(token.beginLine);
			fileError.setErrorColumn(token.beginColumn);
			errors.add(fileError);
		} catch (Throwable e) {
			JavaCompileError fileError = new JavaCompileError();
			fileError.setErroneousUnit(javaUnit);
			fileError.setSeverity(JavaCompilerConstants.COMPILE_ERROR);
			fileError.setErrorID(JavaCompilerConstants.COMPILER_INTERNAL);
			fileError.addErrorParameter("Error: " + e.getMessage()); //$NON-NLS-1$
			errors.add(fileError);
		} finally {
			if (reader != null)
				try {
					reader.close();
				} catch (Exception e) {
					JavaCompileError fileError = new JavaCompileError();
					fileError.setErroneousUnit(javaUnit);
					fileError.setSeverity(JavaCompilerConstants.COMPILE_ERROR);
					fileError.setErrorID(JavaCompilerConstants.COMPILER_INTERNAL);
					fileError
							.addErrorParameter("Error closing file: " + file.getAbsolutePath()); //$NON-NLS-1$
					errors.add(fileError);
				}
		}
		
		return astUnit;
	}

	/**
	 * Resolves the unit's URL to a File and registers a matching EZJFile as the model builder's
	 * source file before the unit is parsed and built. On EZJException the source file is reset to
	 * null and null is returned, so parse skips the unit.
	 */
	private File getFile(JavaUnit unit) 
	{
		File file = null;
		
		try {
			String path = unit.getURL().toString();
			try {
				file = new File(unit.getURL().toURI());
			} catch (URISyntaxException e) {
				L.error("could not get file",  e);
				
				file = new File(path);
			}
			
			String relativPath = unit.getPathInProject();
			// Keeps the directory part including the final slash, e.g. src/com/a/A.java gives
			// src/com/a/. A path without a slash gives lastIndexOf -1 + 1 = 0 and so an empty
			// string.
			relativPath = relativPath.substring(0,
					relativPath.lastIndexOf("/") + 1); //$NON-NLS-1$
			EZJFile sourceFile = new EZJFile(compiler.memModel.getRepository());
			
			sourceFile.setName(unit.getName());
			sourceFile.setPath(relativPath);
			sourceFile.setFullFileName(FilenameUtils.getName(file.getAbsolutePath()));
			sourceFile.setLinked(unit.isLinked());
			// java.io.File returns 0 for a file it cannot find, so the build date then falls on
			// the epoch.
			sourceFile.setBuildDate(new Date(file.lastModified()));
			sourceFile.retrieveObjectAsProxy();
			sourceFile.setProject(compiler.currentProject);
			sourceFile.setIsGenerated(unit.isGenerated());
			sourceFile.setKind(FileType.Java);
			
			compiler.modelBuilder.setSourceFile(sourceFile);
		} catch (EZJException e) {
			JavaCompileError error = new JavaCompileError();
			error.setErroneousUnit(unit);
			error.setSeverity(JavaCompilerConstants.DATABASE_ERROR);
			error.setErrorID(JavaCompilerConstants.COMPILER_INTERNAL);
			error.addErrorParameter("Error retrieving file from database: " //$NON-NLS-1$
					+ unit.getName());
			errors.add(error);
			
			compiler.modelBuilder.setSourceFile(null);
			file = null;
		}
		
		return file;
	}

	/**
	 * Only changes paths that have at least two colons and begin with file:\, e.g.
	 * file:\C:\src\A.java has colons at 4 and 7 and becomes C:\src\A.java. Any other path comes
	 * back unchanged.
	 */
	private String getPathURL(String path) {
		String result = path;
		int colon = result.indexOf(':');
		int secondColon = result.indexOf(':', colon+1);
		
		String sfile = "file:\\";
		int pos = -1;
		
		if (secondColon > 0)
			if ((pos = result.indexOf(sfile)) == 0)
				result = result.substring(pos + sfile.length(), result.length()); 
		
		return result;
	}
	
	/**
	 * Gives every unknown reference and every structure that has no package the compiler's default
	 * package, and adds such structures to that package's structure list. The default package
	 * joins the referables only when it has no ID yet and was used in this pass. A null model is
	 * ignored.
	 */
	private void resolvePackage(EZJMemModel model) {
		if (model != null) {
			List<EZJReference> unknowns = model.getUnknowns();
			List<EZJStructure> structures = model.getStructures();
			List<EZJReferable> referables = model.getReferableList();
			EZJPackage defaultPackage = compiler.memModel.getDefaultPackage();
			boolean putPackage = false;
			
			// package add to unknown if not set
			if (unknowns != null && unknowns.size() > 0) {
				for (EZJReference ref : unknowns) {
					if (ref != null) {
						if (ref.getPackage() == null) {
							ref.setPackage(defaultPackage);
							putPackage = true;
						}
					}
				}
			}
			
			// package add and adding structure to default package
			if(structures != null && structures.size() > 0) {
				for (EZJStructure struc : structures) {
					if (struc != null) {
						if (struc.getPackage() == null) {
							struc.setPackage(defaultPackage);
							defaultPackage.getStructures().add(struc); //link package to struc in memory
							 
							putPackage = true;
						}
					}
				}
			}
			
			// register a new, used default package among the referables
			if (defaultPackage.getId() == null && putPackage && referables != null)
				referables.add(defaultPackage);
		}
	}
}
