/*
 * Connects to one project at a time. openProject reads the project's JSON node, checks the user
 * list and any exclusive lock node, builds the ProjectInfo and registers with the bridge so node
 * changes come back through nodeChanged. The SQL methods open the database connection lazily
 * through data() and pass their text through sql(), which rewrites it when a SQL Server project
 * runs on HSQLDB. A lock request creates a sequential node and waits on lockChanges, which
 * nodeChanged bumps on the bridge's notifier thread; the same callback hands new message nodes to
 * the listeners. closeProject pops and deletes every held lock node and closes the database
 * connection.
 */
package com.ez.ezsource.connection.zkbridge;

import com.ez.ezdao.api.DatabaseInfo;
import com.ez.ezdao.api.EZSourceDataType;
import com.ez.ezdao.api.ParameterInfo;
import com.ez.ezdao.impl.DataConnection;
import com.ez.ezdao.impl.HsqlDataSourceFactory;
import com.ez.ezsource.connection.EZSourceAuthorizatonException;
import com.ez.ezsource.connection.EZSourceConnection;
import com.ez.ezsource.connection.EZSourceConnectionException;
import com.ez.ezsource.connection.EZSourceConnectionListener;
import com.ez.ezsource.connection.EZSourceNativeException;
import com.ez.ezsource.connection.LockType;
import com.ez.ezsource.connection.ProjectInfo;
import com.ez.ezsource.connection.ServerType;
import com.ez.keeper.client.ZkSessionImpl;
import com.ez.keeper.client.lock.JsonTemplate;
import com.ez.keeper.client.request.ZkCreatePathRequest;
import com.ez.keeper.client.request.ZkDeleteNodeRequest;
import com.ez.keeper.client.request.ZkGetChildrenRequest;
import com.ez.keeper.client.request.ZkGetDataRequest;
import com.ez.keeper.client.request.ZkResult;

import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Supplier;

import org.apache.zookeeper.KeeperException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A connection of this client: the project's information is read from the server's ZooKeeper,
 * its SQL runs on the project database through an ezdao DataConnection, and its lock is a
 * ZooKeeper read/write lock: an ephemeral sequential node "shared-" or "exclusive-" under the
 * project's lock folder, granted when no earlier node of another connection conflicts with it.
 * A connection never waits for its own locks, so it can take an exclusive lock while it holds a
 * shared one.
 */
class ZkConnection implements EZSourceConnection {

	private static final Logger L = LoggerFactory.getLogger(ZkConnection.class);

	private static final String SHARED = "shared-";
	private static final String EXCLUSIVE = "exclusive-";

	private final ZkBridge bridge;
	private final List<EZSourceConnectionListener> listeners = new CopyOnWriteArrayList<>();
	/** The lock nodes this connection holds, the last taken first. */
	private final Deque<String> ownLocks = new ArrayDeque<>();
	/** Counts the changes of the lock folder; waiting lock requests wait on it. */
	private final Object lockChanges = new Object();
	/**
	 * Guarded by lockChanges. A waiter reads it before listing the lock nodes and sleeps only
	 * while it is unchanged, so a change that lands between the listing and the wait is not lost.
	 */
	private long lockChangeCount;

	/**
	 * Volatile because nodeChanged reads it on the notifier thread without the connection's
	 * monitor. Null means no project is open.
	 */
	private volatile String projectPath;
	private ProjectInfo projectInfo;
	/**
	 * Highest message sequence already seen. openProject sets it to the newest existing node, so
	 * only messages posted later reach listeners; it is -1 for an empty or missing folder.
	 */
	private long lastMessage = -1;
	/**
	 * Replaced as a whole, never changed in place. Each lock node copies it into its debug
	 * payload.
	 */
	private Map<String, String> operation = Collections.emptyMap();
	private DataConnection data;
	/**
	 * Whether the two parameter session tables exist on the current database session. It is reset
	 * whenever a new database connection is made.
	 */
	private boolean paramTables;

	ZkConnection(ZkBridge bridge) {
		this.bridge = bridge;
	}

	@Override
	public String[] getProjects() {
		// A missing projects folder is tolerated as NONODE and gives an empty array.
		ZkResult r = bridge.call(new ZkGetChildrenRequest(ZkBridge.PROJECTS), KeeperException.Code.NONODE);
		if (r == null) {
			return new String[0];
		}
		@SuppressWarnings("unchecked")
		List<String> names = (List<String>) r.getData();
		return names.toArray(new String[0]);
	}

	@Override
	public synchronized void openProject(String projectName) {
		// Reopening first closes the current project, which gives up its locks and database
		// connection.
		if (projectPath != null) {
			closeProject();
		}
		String path = ZkBridge.PROJECTS + "/" + projectName;
		ZkResult r = bridge.call(new ZkGetDataRequest(path), KeeperException.Code.NONODE);
		if (r == null) {
			throw new EZSourceConnectionException("project not found: " + projectName);
		}
		Map<String, Object> info = new JSONObject(new String((byte[]) r.getData(), StandardCharsets.UTF_8)).toMap();
		Object users = info.get("users");
		String user = System.getProperty("user.name");
		// A missing, non-list or empty users value lets anyone in. For example, users ["a"] with
		// user.name "b" is refused.
		if (users instanceof List && !((List<?>) users).isEmpty() && !((List<?>) users).contains(user)) {
			throw new EZSourceAuthorizatonException("user " + user + " may not open project " + projectName);
		}
		// Only an exclusive node refuses the open; shared nodes, including those of waiting
		// requests, do not.
		for (String lock : lockNodes(path)) {
			if (lock.startsWith(EXCLUSIVE)) {
				throw new EZSourceNativeException("project " + projectName + " is locked",
						EZSourceNativeException.PROJECT_LOCKED);
			}
		}
		DatabaseInfo dbi = new DatabaseInfo(text(info, "serverType"), text(info, "host"), text(info, "port"),
				text(info, "instance"), text(info, "database"), text(info, "schema"), text(info, "user"),
				text(info, "password"));
		// An engine number that findByValue does not know gives a null engine. The UCMDB flag is
		// true only when the JSON holds the boolean true.
		projectInfo = new ProjectInfo(projectName, text(info, "projectLocation"),
				ServerType.findByValue((Integer) info.get("dbEngine")), dbi, text(info, "environment"),
				Boolean.TRUE.equals(info.get("isUCMDB")));
		// Set only after every check passed. A failed open therefore leaves the connection closed,
		// since any earlier project was already closed above.
		projectPath = path;
		// Every message present at open is marked as already seen.
		lastMessage = lastSequence(readChildren(path + "/" + ZkBridge.MESSAGES));
		bridge.register(this);
		L.debug("project opened: {}", projectInfo);
	}

	private static String text(Map<String, Object> info, String key) {
		Object v = info.get(key);
		return v == null ? null : v.toString();
	}

	@Override
	public synchronized void closeProject() {
		if (projectPath == null) {
			return;
		}
		try {
			// releaseProjectLock returns false once the stack is empty, so this deletes the held
			// nodes newest first.
			while (releaseProjectLock()) {
				// releases every lock still held
			}
			closeConnection();
		} finally {
			// Runs even when closing the database fails, so the bridge stops calling nodeChanged
			// and the project counts as closed.
			bridge.unregister(this);
			projectPath = null;
			projectInfo = null;
		}
	}

	@Override
	public String getOpenedProject() {
		// Reads the field once so the null check and the call see the same object.
		ProjectInfo pi = projectInfo;
		return pi == null ? null : pi.getProjectName();
	}

	@Override
	public ProjectInfo getProjectInfo() {
		return projectInfo;
	}

	private String requireProject() {
		String path = projectPath;
		if (path == null) {
			throw new EZSourceConnectionException("no project is open");
		}
		return path;
	}

	@Override
	public void setCurrentOperation(int op, Map<String, String> details) {
		// Copies the caller's map and adds the operation number under the key "operation". Later
		// changes to details therefore do not reach the lock payloads.
		Map<String, String> m = new HashMap<>(details);
		m.put("operation", String.valueOf(op));
		operation = m;
		L.debug("operation {} {}", op, details);
	}

	@Override
	public void unsetCurrentOperation(Map<String, String> details) {
		operation = Collections.emptyMap();
	}

	// ---- project lock

	@Override
	public boolean acquireProjectLock(LockType lockType) {
		// -1 waits without limit.
		return acquireProjectLock(lockType, -1);
	}

	@Override
	public boolean acquireProjectLock(LockType lockType, long timeout) {
		String path = requireProject();
		if (lockType != LockType.Shared && lockType != LockType.Exclusive) {
			throw new EZSourceConnectionException("not a lock type: " + lockType);
		}
		// The request's type becomes the node-name prefix, which isBlocked and getProjectLockType
		// later read back.
		String prefix = lockType == LockType.Exclusive ? EXCLUSIVE : SHARED;
		Map<String, String> debug = new HashMap<>(operation);
		debug.put("user", System.getProperty("user.name"));
		debug.put("thread", Thread.currentThread().getName());
		// The payload carries the session id in hex plus the operation, user and thread, so a lock
		// node shows who holds or waits for it.
		String payload = JsonTemplate.getEphemaralPayload(
				String.format("0x%x", ((ZkSessionImpl) bridge.session()).getSessionId()), debug);
		// The server appends the sequence number; the returned path ends in, for example,
		// "shared-0000000007", and name keeps only that last segment.
		String node = (String) bridge.call(new ZkCreatePathRequest(path + "/" + ZkBridge.LOCKS + "/" + prefix,
				payload == null ? null : payload.getBytes(StandardCharsets.UTF_8), true, true), null).getData();
		String name = node.substring(node.lastIndexOf('/') + 1);
		// A negative timeout makes the deadline Long.MAX_VALUE; a timeout of 500 gives now + 500
		// ms.
		long end = timeout < 0 ? Long.MAX_VALUE : System.currentTimeMillis() + timeout;
		try {
			while (true) {
				long seen;
				synchronized (lockChanges) {
					seen = lockChangeCount;
				}
				// Once granted, the node goes on ownLocks so that later requests of this
				// connection do not wait for it.
				if (!isBlocked(name, lockNodes(path))) {
					synchronized (ownLocks) {
						ownLocks.push(node);
					}
					L.debug("lock {} taken", node);
					return true;
				}
				synchronized (lockChanges) {
					// Loops until the count moves, which also absorbs spurious wakeups, then goes
					// back to relist the nodes.
					while (seen == lockChangeCount) {
						long left = end - System.currentTimeMillis();
						if (left <= 0) {
							L.debug("lock {} not granted in {} ms", node, timeout);
							// A request that times out deletes its node so it does not block
							// requests queued behind it.
							deleteNode(node);
							return false;
						}
						// wait(0) sleeps until notified. With no limit, left stays positive
						// because end is Long.MAX_VALUE.
						lockChanges.wait(timeout < 0 ? 0 : left);
					}
				}
			}
		} catch (InterruptedException e) {
			// On interruption or any failure, the node is removed before the exception leaves.
			deleteNode(node);
			Thread.currentThread().interrupt();
			throw new EZSourceConnectionException("interrupted while waiting for the project lock", e);
		} catch (RuntimeException e) {
			deleteNode(node);
			throw e;
		}
	}

	/**
	 * A node is blocked by an earlier node of another connection: any such node for an exclusive
	 * request, an exclusive one for a shared request.
	 */
	private boolean isBlocked(String name, List<String> nodes) {
		// Example: a request exclusive-5 with another connection's shared-3 is blocked, and
		// shared-5 is not. shared-5 is blocked by exclusive-3. If shared-3 is this connection's
		// own node, exclusive-5 passes.
		long seq = sequence(name);
		List<String> own = new ArrayList<>();
		synchronized (ownLocks) {
			for (String n : ownLocks) {
				own.add(n.substring(n.lastIndexOf('/') + 1));
			}
		}
		for (String n : nodes) {
			if (sequence(n) < seq && !own.contains(n) && (name.startsWith(EXCLUSIVE) || n.startsWith(EXCLUSIVE))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Parses the digits after the last '-'; "exclusive-0000000012" gives 12.
	 */
	private static long sequence(String node) {
		return Long.parseLong(node.substring(node.lastIndexOf('-') + 1));
	}

	private static long lastSequence(List<String> nodes) {
		// Returns -1 for an empty list.
		long last = -1;
		for (String n : nodes) {
			last = Math.max(last, sequence(n));
		}
		return last;
	}

	private List<String> lockNodes(String path) {
		return readChildren(path + "/" + ZkBridge.LOCKS);
	}

	@SuppressWarnings("unchecked")
	private List<String> readChildren(String path) {
		// A missing folder gives an empty list instead of an error.
		ZkResult r = bridge.call(new ZkGetChildrenRequest(path), KeeperException.Code.NONODE);
		return r == null ? Collections.<String>emptyList() : (List<String>) r.getData();
	}

	private void deleteNode(String node) {
		// A node that is already gone is tolerated as NONODE, not an error.
		bridge.call(new ZkDeleteNodeRequest(node), KeeperException.Code.NONODE);
	}

	@Override
	public boolean releaseProjectLock() {
		String node;
		synchronized (ownLocks) {
			// push and poll both work at the head, so the lock taken last is released first.
			node = ownLocks.poll();
		}
		if (node == null) {
			return false;
		}
		deleteNode(node);
		L.debug("lock {} released", node);
		return true;
	}

	@Override
	public LockType getProjectLockType() {
		// Counts every node, both this connection's and those of requests still waiting. Any
		// exclusive node gives Exclusive, other nodes give Shared, and an empty folder gives None.
		LockType type = LockType.None;
		for (String n : lockNodes(requireProject())) {
			if (n.startsWith(EXCLUSIVE)) {
				return LockType.Exclusive;
			}
			type = LockType.Shared;
		}
		return type;
	}

	/**
	 * Called by the bridge when a watched node changed: the lock folder wakes the waiting lock
	 * requests, the message folder brings the new messages to the listeners.
	 */
	void nodeChanged(String path) {
		// Events that arrive after closeProject, or for another project's paths, are ignored.
		String project = projectPath;
		if (project == null) {
			return;
		}
		if (path.equals(project + "/" + ZkBridge.LOCKS)) {
			synchronized (lockChanges) {
				// notifyAll wakes every waiting request; each one relists the nodes and checks
				// again.
				lockChangeCount++;
				lockChanges.notifyAll();
			}
		} else if (path.equals(project + "/" + ZkBridge.MESSAGES)) {
			List<String> nodes = new ArrayList<>(readChildren(path));
			// Sorting by sequence delivers messages in order and keeps lastMessage rising.
			nodes.sort((a, b) -> Long.compare(sequence(a), sequence(b)));
			for (String n : nodes) {
				// lastMessage advances before the data is read, so a message whose node has
				// vanished is skipped, not retried.
				if (sequence(n) > lastMessage) {
					lastMessage = sequence(n);
					ZkResult r = bridge.call(new ZkGetDataRequest(path + "/" + n), KeeperException.Code.NONODE);
					if (r != null) {
						String message = new String((byte[]) r.getData(), StandardCharsets.UTF_8);
						for (EZSourceConnectionListener l : listeners) {
							l.notify(this, message);
						}
					}
				}
			}
		}
	}

	@Override
	public void addConnectionListener(EZSourceConnectionListener listener) {
		listeners.add(listener);
	}

	@Override
	public void removeConnectionListener(EZSourceConnectionListener listener) {
		listeners.remove(listener);
	}

	// ---- project database

	@Override
	public synchronized void openConnection() {
		requireProject();
		// Calling it again while connected does nothing.
		if (data != null) {
			return;
		}
		DatabaseInfo dbi = projectInfo.getDatabaseInfo();
		Connection c = null;
		try {
			// Each registry get here is matched by release, either on failure below or in
			// closeConnection.
			c = bridge.getRegistry().get(dbi).getConnection();
			if (dbi.getSchema() != null) {
				try (Statement st = c.createStatement()) {
					// The schema name is double-quoted, so it is matched with its exact case.
					st.execute("SET SCHEMA \"" + dbi.getSchema() + "\"");
				}
			}
			data = new DataConnection(dbi, c);
			// A fresh database session starts without the parameter tables.
			paramTables = false;
		} catch (SQLException | RuntimeException e) {
			if (c != null) {
				try {
					c.close();
				} catch (SQLException e1) {
					L.debug("", e1);
				}
			}
			bridge.getRegistry().release(dbi);
			throw new EZSourceConnectionException("cannot connect to the database of " + getOpenedProject(), e);
		}
	}

	@Override
	public synchronized void closeConnection() {
		if (data == null) {
			return;
		}
		DataConnection d = data;
		// The field is cleared first, so the connection counts as closed even if the steps below
		// fail, and the next data() call reconnects.
		data = null;
		try {
			d.uninitialize();
			if (paramTables) {
				// the pooled database session outlives this connection
				d.executeUpdate(sql("drop table #numeric_param_temp"));
				d.executeUpdate(sql("drop table #string_param_temp"));
			}
		} catch (RuntimeException e) {
			L.warn("while closing the database connection", e);
		} finally {
			try {
				d.getConnection().close();
			} catch (SQLException e) {
				L.warn("while closing the database connection", e);
			}
			bridge.getRegistry().release(d.getDatabaseInfo());
		}
	}

	/**
	 * The database connection, made when first needed after the project was opened.
	 */
	private synchronized DataConnection data() {
		if (data == null) {
			openConnection();
		}
		return data;
	}

	private String sql(String sql) {
		DatabaseInfo dbi = projectInfo == null ? null : projectInfo.getDatabaseInfo();
		// Rewrites only when the data source is HSQLDB but the project's engine is SQL Server. For
		// example, "delete from #t" becomes "delete from session.t".
		if (dbi != null && HsqlDataSourceFactory.SERVER_TYPE.equals(dbi.getServerType())
				&& projectInfo.getDbEngine() == ServerType.SqlServer) {
			return SqlServerOnHsql.rewrite(sql);
		}
		return sql;
	}

	private <T> T run(String what, Supplier<T> action) {
		try {
			return action.get();
		} catch (EZSourceConnectionException e) {
			// Connection exceptions pass through unchanged. Any other runtime error is wrapped
			// with the statement appended, for example "bad column [select x from t]".
			throw e;
		} catch (RuntimeException e) {
			throw new EZSourceConnectionException(e.getMessage() + " [" + what + "]", e);
		}
	}

	@Override
	public String[][] executeSQL(String sql) {
		// run is labelled with the caller's text, while the database gets the rewritten text.
		return run(sql, () -> data().executeSql(sql(sql)));
	}

	@Override
	public String[][] executeSQL(String sql, List<EZSourceDataType> types, List<?> values) {
		return run(sql, () -> {
			loadParams(types, values);
			return data().executeSql(sql(sql));
		});
	}

	@Override
	public void executeUpdate(String sql) {
		run(sql, () -> {
			data().executeUpdate(sql(sql));
			return null;
		});
	}

	@Override
	public void executeInsert(String sql) {
		run(sql, () -> {
			data().executeInsert(sql(sql));
			return null;
		});
	}

	@Override
	public String[][] execNonTransactionalStoredProc(String proc, Object[] params, List<EZSourceDataType> types,
			List<?> values) {
		return run(proc, () -> {
			loadParams(types, values);
			return data().execStoredProc(proc, params);
		});
	}

	@Override
	public String[][] execNonTransactionalStoredProc(String proc, Object[] params, ParameterInfo[] paramsInfo,
			List<EZSourceDataType> types, List<?> values) {
		return run(proc, () -> {
			loadParams(types, values);
			return data().execStoredProc(proc, params, paramsInfo);
		});
	}

	/**
	 * Fills the session tables #numeric_param_temp (Integer values) and #string_param_temp (the
	 * others) with the values, replacing what they held.
	 */
	private void loadParams(List<EZSourceDataType> types, List<?> values) {
		// Needs types and values of the same length. Example: types [Integer, String] with values
		// [5, "a"] put "5" into the numeric table and "a" into the string table.
		DataConnection d = data();
		if (!paramTables) {
			// The tables are created once per database session and only emptied afterwards.
			d.executeUpdate(sql("create table #numeric_param_temp (id int not null)"));
			d.executeUpdate(sql("create table #string_param_temp (Param varchar(250) not null)"));
			paramTables = true;
		}
		d.executeUpdate(sql("delete from #numeric_param_temp"));
		d.executeUpdate(sql("delete from #string_param_temp"));
		List<String[]> numbers = new ArrayList<>();
		List<String[]> strings = new ArrayList<>();
		for (int i = 0; i < values.size(); i++) {
			String[] row = { String.valueOf(values.get(i)) };
			(types.get(i) == EZSourceDataType.Integer ? numbers : strings).add(row);
		}
		// An empty group skips its batch insert. The table name goes through sql() so that on
		// HSQLDB it becomes the session table.
		if (!numbers.isEmpty()) {
			d.insertBatch(sql("#numeric_param_temp"), numbers.toArray(new String[0][]),
					Collections.singletonList(EZSourceDataType.Integer));
		}
		if (!strings.isEmpty()) {
			d.insertBatch(sql("#string_param_temp"), strings.toArray(new String[0][]),
					Collections.singletonList(EZSourceDataType.String));
		}
	}

	@Override
	public void beginTransaction() {
		run("begin transaction", () -> {
			// data() connects on demand, so beginning a transaction can open the database
			// connection.
			data().beginTransaction();
			return null;
		});
	}

	@Override
	public void voteCommitTransaction() {
		run("vote commit", () -> {
			data().voteCommitTransaction();
			return null;
		});
	}

	@Override
	public void voteRollbackTransaction() {
		run("vote rollback", () -> {
			data().voteRollbackTransaction();
			return null;
		});
	}

	@Override
	public void endTransaction() {
		run("end transaction", () -> {
			data().endTransaction();
			return null;
		});
	}

	@Override
	public String toString() {
		// Prints "EZSourceConnection[null]" while no project is open.
		return "EZSourceConnection[" + getOpenedProject() + "]";
	}
}
