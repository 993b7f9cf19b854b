package com.ez.ezsource.connection.zkbridge;

import com.ez.ezdao.impl.ConnectionRegistry;
import com.ez.ezdao.impl.DataSourceFactory;
import com.ez.ezdao.impl.HsqlDataSourceFactory;
import com.ez.ezsource.connection.EZSourceConnection;
import com.ez.ezsource.connection.EZSourceConnectionException;
import com.ez.ezsource.connection.EZSourceConnectionFactory;
import com.ez.keeper.client.ZkDefaultSessionFactory;
import com.ez.keeper.client.ZkEventListenerAdapter;
import com.ez.keeper.client.ZkEventType;
import com.ez.keeper.client.ZkNodeEvent;
import com.ez.keeper.client.ZkRequestEvent;
import com.ez.keeper.client.ZkSession;
import com.ez.keeper.client.ZkSessionConfiguration;
import com.ez.keeper.client.policy.ZkBaseSessionPolicy;
import com.ez.keeper.client.request.ZkGetDataRequest;
import com.ez.keeper.client.request.ZkRequest;
import com.ez.keeper.client.request.ZkResult;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.apache.commons.configuration.BaseConfiguration;
import org.apache.zookeeper.KeeperException;
import org.apache.zookeeper.Watcher;
import org.apache.zookeeper.ZooKeeper;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The client side of the server: one shared ZooKeeper session (ezKeeper) on the server's ensemble,
 * where the server publishes its projects and where the project locks and messages live, and the
 * registry of the project databases' data sources (ezdao).
 * <p>
 * Layout in ZooKeeper: {@value #PROJECTS}/&lt;project&gt; holds the project's information as JSON;
 * its children {@value #LOCKS} and {@value #MESSAGES} hold the lock nodes and the messages sent to
 * the project's users.
 */
public class ZkBridge implements EZSourceConnectionFactory {

	public static final String PROJECTS = "/ezsource/projects";
	public static final String LOCKS = "locks";
	public static final String MESSAGES = "messages";

	private static final Logger L = LoggerFactory.getLogger(ZkBridge.class);

	private final ZkDefaultSessionFactory sessions;
	private final ZkSession session;
	private final long timeout;
	private final ConnectionRegistry registry;
	private final Map<ZkRequest, CompletableFuture<ZkResult>> pending = new ConcurrentHashMap<>();
	private final Set<ZkConnection> connections = ConcurrentHashMap.newKeySet();
	/** Node changes are handled here, off the ZooKeeper threads, since handlers send requests. */
	private final ExecutorService notifier = Executors.newSingleThreadExecutor(r -> {
		Thread t = new Thread(r, "EZSourceConnectionNotifier");
		t.setDaemon(true);
		return t;
	});

	/**
	 * @param zkConnectString host:port of the server's ZooKeeper
	 * @param props further zk.* session settings (see ZkSessionConfiguration)
	 */
	public ZkBridge(String zkConnectString, Properties props) {
		BaseConfiguration conf = new BaseConfiguration();
		for (String key : props.stringPropertyNames()) {
			if (key.startsWith("zk.")) {
				conf.setProperty(key, props.getProperty(key));
			}
		}
		conf.setProperty(ZkSessionConfiguration.CONNECT_STRING, zkConnectString);
		sessions = new ZkDefaultSessionFactory(new ZkBaseSessionPolicy(), conf);
		sessions.registerListener(new ZkEventListenerAdapter() {
			@Override
			public void notifyRequestFinished(ZkRequestEvent e) {
				CompletableFuture<ZkResult> f = pending.remove(e.getRequest());
				if (f != null) {
					if (e.getException() != null) {
						f.completeExceptionally(e.getException());
					} else {
						f.complete(e.getResult());
					}
				}
			}

			@Override
			public void notifyNodeDeleted(ZkNodeEvent e) {
				nodeChanged(e.getPath());
			}

			@Override
			public void notifyNodeChildrenChanged(ZkNodeEvent e) {
				nodeChanged(e.getPath());
			}
		});
		sessions.initialize();
		session = sessions.getSession();
		timeout = conf.getLong(ZkSessionConfiguration.SESSION_TIMEOUT,
				ZkSessionConfiguration.getInstance().getLong(ZkSessionConfiguration.SESSION_TIMEOUT));
		registry = new ConnectionRegistry(
				Map.<String, DataSourceFactory>of(HsqlDataSourceFactory.SERVER_TYPE, new HsqlDataSourceFactory()));
	}

	@Override
	public EZSourceConnection createConnection() {
		return new ZkConnection(this);
	}

	ZkSession session() {
		return session;
	}

	ConnectionRegistry getRegistry() {
		return registry;
	}

	void register(ZkConnection conn) {
		connections.add(conn);
	}

	void unregister(ZkConnection conn) {
		connections.remove(conn);
	}

	private void nodeChanged(final String path) {
		notifier.execute(() -> {
			for (ZkConnection c : connections) {
				try {
					c.nodeChanged(path);
				} catch (RuntimeException ex) {
					L.error("while handling the change of {}", path, ex);
				}
			}
		});
	}

	/**
	 * Runs the request on the session and waits for its outcome. Every read sets a watch, whose
	 * firing reaches the connections through nodeChanged.
	 * 
	 * @return the result, or null when the request failed with the given ZooKeeper code
	 */
	ZkResult call(ZkRequest request, KeeperException.Code tolerated) {
		Call c = new Call(request);
		CompletableFuture<ZkResult> f = new CompletableFuture<>();
		pending.put(c, f);
		session.submit(c);
		try {
			return f.get(timeout, TimeUnit.MILLISECONDS);
		} catch (ExecutionException ex) {
			Throwable t = ex.getCause();
			if (t != null && t.getCause() instanceof KeeperException) {
				KeeperException ke = (KeeperException) t.getCause();
				if (ke.code() == tolerated) {
					return null;
				}
			}
			throw new EZSourceConnectionException("server request failed: " + request, t);
		} catch (TimeoutException ex) {
			pending.remove(c);
			throw new EZSourceConnectionException("server did not answer: " + request, ex);
		} catch (InterruptedException ex) {
			pending.remove(c);
			Thread.currentThread().interrupt();
			throw new EZSourceConnectionException("interrupted: " + request, ex);
		}
	}

	/**
	 * @return the information the server published for the project (see ZkProjectInfo), null when
	 *         there is no such project
	 */
	public Map<String, Object> readProject(String project) {
		ZkResult r = call(new ZkGetDataRequest(PROJECTS + "/" + project), KeeperException.Code.NONODE);
		return r == null ? null : new JSONObject(new String((byte[]) r.getData(), StandardCharsets.UTF_8)).toMap();
	}

	/**
	 * Closes the session; connections still open lose their locks.
	 */
	public void close() {
		notifier.shutdownNow();
		sessions.release(session);
		sessions.uninitialize();
	}

	/**
	 * Wraps a request so that its outcome, whatever the request's own finish event, comes back as
	 * the RequestFinished event of this very object.
	 */
	private static final class Call implements ZkRequest {
		private final ZkRequest request;

		Call(ZkRequest request) {
			this.request = request;
		}

		@Override
		public ZkResult execute(ZooKeeper zk, Watcher w) throws Exception {
			return request.execute(zk, w);
		}

		@Override
		public ZkEventType getFinishEventType() {
			return ZkEventType.RequestFinished;
		}

		@Override
		public String toString() {
			return request.toString();
		}
	}
}
