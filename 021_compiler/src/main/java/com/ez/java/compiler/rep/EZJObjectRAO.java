package com.ez.java.compiler.rep;

import com.ez.java.compiler.core.EZJObject;
import com.ez.java.compiler.core.EZJRAO;
import com.ez.java.compiler.core.EZJRepository;
import com.ez.java.compiler.db.EZJDatabase;
import com.ez.java.compiler.db.SqlStatement;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.Collection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Provides methods to handle fields 
 * with acquired DBConnection 
 * @see EZJModifiersRAO
 * @see EZJReferableRAO
 * @see EZJRepository
 * @see EZJRepositoryModel
 */

public abstract class EZJObjectRAO implements EZJRAO {
	
	private static final Logger L = LoggerFactory.getLogger(EZJObjectRAO.class);

	/** The Constant state to say an object is or not ready. */
	protected static final boolean READY = true;
	
	/** The repository. */
	protected EZJRepository repository = null;
	
	/** The db server type. */
	protected String dbServerType = null;
	
	
	/** The database. */
	protected EZJDatabase database = null;
	
	
	/** The connection. */
	protected Connection connection = null;
	
	
	/** The db connection. */
	protected EZJDatabase.DBConnection dbConnection = null;
	/**
	 * Saves a sorted collection of objects in the database, 
	 * using the SqlStatement statement to do the insert 
	 * <b>pre-conditions</b>: The sql statement must set
	 * in the first and second fields of the insert 
	 * statement the owner's and the objects (from the 
	 * collection <i>objects</i>) repository id's, and in field 3
	 * a sequence number starting with 1 and increasing by 1
	 * as long as it's iterating <i>objects</i>
	 * <b>post-conditions</b>: the collection is saved
	 * in the repository using the sql statement
	 * @see SqlStatement	
	 * @param owner the owner
	 * @param objects the objects
	 * @param statement the statement
	 */
	protected <T extends EZJObject, S> void saveSequence(T owner, Collection<S> objects, SqlStatement statement) {

		// An empty collection returns before a statement is fetched, so no empty batch is sent.
		if (objects.isEmpty()) {
			return;
		}
		
		try {					
			int sequence = 0;
			PreparedStatement ps = dbConnection.getPreparedStmt(statement);
			
			for (S obj : objects) {
				ps.setLong(1, (Long) owner.getId());
				// Every element must be an EZJObject with a Long id. Otherwise the cast fails and
				// the whole batch is skipped and the error is rethrown.
				ps.setLong(2, (Long) ((EZJObject) obj).getId());				
				// Pre-increment numbers rows from 1; three objects get sequences 1, 2, 3.
				ps.setLong(3, ++sequence);
				ps.addBatch();
			}
			
			ps.executeBatch();
			L.debug(statement.getSql());	
					
		} catch (Exception e) {
			// Errors are logged and rethrown, so callers can tell that the sequence was not
			// stored.
			L.error("Unexpected error.", e);
			throw new IllegalStateException(e);
		}
	}
	
	protected <T extends EZJObject, S> void saveSequenceWithBatch(T owner, Collection<S> objects, SqlStatement statement) {

		if (objects.isEmpty()) {
			return;
		}
					
		int sequence = 0;
		for (S obj : objects) {
			
			// Same numbering as saveSequence, but each row is only queued in the statement pool.
			// Nothing runs here.
			repository.getStmtPool().addParameter(statement,
					new Object[] { (Long) owner.getId(), (Long) ((EZJObject) obj).getId(),
							++sequence }, dbConnection);

		}			
	}
	
	/**
	 * Saves a collection of objects in the database, 
	 * using the SqlStatement statement to do the insert 
	 * <b>pre-conditions</b>: The sql statement must set
	 * in the first and second fields of the insert 
	 * statement the owner's and the objects (from the 
	 * collection <i>collection</i>) repository id's  
	 * <b>post-conditions</b>: the collection is saved
	 * in the repository using the sql statement
	 * @see SqlStatement
	 * @param owner The owner
	 * @param collection The collection
	 * @param statement the statement	 
	 */	
	protected <T extends EZJObject, S>  void saveCollection(T owner, Collection<S> collection, SqlStatement statement) {
		
		if (collection.isEmpty()) {
			return;
		}	
		
		try {
			PreparedStatement ps = dbConnection.getPreparedStmt(statement);
		
			for (S obj : collection) {
				ps.setLong(1, (Long) owner.getId());
				ps.setLong(2, (Long) ((EZJObject) obj).getId());
				ps.addBatch();
			}
			
			ps.executeBatch();
			L.debug(statement.getSql());			
		} catch (Exception e) {
			L.error("Unexpected error.", e);
			throw new IllegalStateException(e);
		}
	}
	
	
	protected <T extends EZJObject, S> void saveCollectionWithBatch(T owner,
			Collection<S> collection, SqlStatement statement) {

		if (collection.isEmpty()) {
			return;
		}
	
		for (S obj : collection) {
			
			repository.getStmtPool().addParameter(statement,
					new Object[] { (Long) owner.getId(), (Long) ((EZJObject) obj).getId() }, dbConnection);
		
		}
	}
	
	
	/**
	 * Saves in the repository an association between two objects
	 * <b>precon conditions</b>: The SqlStatement must set in the first and second fields 
	 * of the insert statement the repository
	 * id's for <i>first</i> and <i>second</i>
	 * <b>post conditions</b>: The association between <i>first</i>
	 * and <i>second</i> is saved to the repository using <i>statement</i>
	 * @see SqlStatement
	 * @param first the first object
	 * @param second the second object
	 * @param statement the statement
	 */
	protected <T extends EZJObject> void saveAssociation(T first, T second, SqlStatement statement) {

		try {
			PreparedStatement ps = dbConnection.getPreparedStmt(statement);
			ps.setLong(1, (Long) first.getId());
			ps.setLong(2, (Long) second.getId());
			ps.execute();
			L.debug(statement.getSql());
		} catch (Exception e) {
			L.error("Unexpected error.", e);
			throw new IllegalStateException(e);
		}
	}
	
	protected <T extends EZJObject> void saveAssociationWithBatch(T first,
			T second, SqlStatement statement) {
	
		repository.getStmtPool().addParameter(statement,
				new Object[] { (Long) first.getId(), (Long) second.getId() }, dbConnection);
			
	}
	
	/**
	 * Start method, prepares the object for the storing sql instructions, it does the following:
	 * - receives the connection from database 
	 * - associate the the local dbConnection with the connection received from database 
	 * (is a local copy because we need a reference to the initial dbConnection 
	 * so when the tasks for this object are done the dbConnection can be freed correctly)
	 * - on failure, sets dbConnection and database to null
     * 
	 * @return true if a connection was obtained
	 */	
	public final boolean start() {
		// Checked only when assertions are enabled; otherwise a null repository fails on the next
		// line.
		assert(repository != null); 
		 EZJDatabase dataSource = (EZJDatabase)repository.getDataSource();
		boolean ready = false;
		try {
			// If getDBConnection throws, both fields are reset to null. After a failed start(),
			// end() must not be called, since database would be null there.
			dbConnection = dataSource.getDBConnection();
			database = dataSource;
			ready = READY;			
		} catch (Exception e) {
			L.error("Unable to get connection from database: " + e);
			dbConnection = null;
			database = null;
		}
		
		return ready;	
	}
	
	/**
	 * Frees the db connection and cleans the object
	 */
	
	public final void end() {
		// Must only follow a start() that returned true; otherwise database is null here.
		database.freeDBConnection(dbConnection);
		connection = null;
		dbConnection = null;
		database = null;
	}	
	
	/**
	 * Instantiates a new EZJ object rao.
	 * 
	 * @param repo the repo
	 */
	
	public EZJObjectRAO(EZJRepository repo) {
		super();
		this.repository = repo;		
		// Repository must be non-null and its data source an EZJDatabase; the server type is read
		// once here.
		this.database = (EZJDatabase) repository.getDataSource();
		this.dbServerType = database.getDBServerType();
	}
	
	
	/**
	 * Gets the repository.
	 * 
	 * @return the repository
	 */
	public EZJRepository getRepository() {
		return repository;
	}


	/**
	 * Sets the repository.
	 * 
	 * @param theRepository the new repository
	 */
	public void setRepository(EZJRepository theRepository) {
		// Replacing the repository does not refresh database or dbServerType taken in the
		// constructor.
		this.repository = theRepository;
	}

	
	/**
	 * Gets the db connection.
	 * 
	 * @return the db connection
	 */
	public EZJDatabase.DBConnection getDbConnection() {
		return dbConnection;
	}
	

}
