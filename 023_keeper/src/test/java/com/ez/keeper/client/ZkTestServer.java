/*
 * Runs a ZooKeeper server inside the test JVM on a loopback port chosen by the OS, with its data
 * in a new temporary directory, and gives clients its connect string or a configuration that
 * carries it; waitFor lets tests poll for asynchronous outcomes.
 */
package com.ez.keeper.client;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.apache.commons.configuration.BaseConfiguration;
import org.apache.commons.configuration.Configuration;
import org.apache.zookeeper.server.ServerCnxnFactory;
import org.apache.zookeeper.server.ZooKeeperServer;

/**
 * In-process ZooKeeper server on 127.0.0.1 with an ephemeral port, for the tests.
 */
public class ZkTestServer
{
  public final ZooKeeperServer zks;
  private final ServerCnxnFactory cnxn;

  public ZkTestServer() throws Exception {
    File dir = Files.createTempDirectory("zk").toFile();
    // The one directory holds both snapshots and transaction log, with a tick time of 100 ms.
    zks = new ZooKeeperServer(dir, dir, 100);
    // Port 0 lets the OS choose a free port; at most 50 client connections are accepted.
    cnxn = ServerCnxnFactory.createFactory(new InetSocketAddress("127.0.0.1", 0), 50);
    cnxn.startup(zks);
  }

  public String connectString() {
    return "127.0.0.1:" + cnxn.getLocalPort();
  }

  public Configuration conf() {
    Configuration c = new BaseConfiguration();
    c.setProperty(ZkSessionConfiguration.CONNECT_STRING, connectString());
    // A 2000 ms session timeout keeps expiry and reconnect tests short.
    c.setProperty(ZkSessionConfiguration.SESSION_TIMEOUT, "2000");
    return c;
  }

  public void stop() {
    cnxn.shutdown();
    zks.shutdown();
  }

  /**
   * Checks the condition every 20 ms and throws AssertionError after 10 seconds, so a failing test
   * stops instead of hanging.
   */
  public static void waitFor(BooleanSupplier cond) throws InterruptedException {
    long end = System.currentTimeMillis() + 10000;
    while( !cond.getAsBoolean() ) {
      if( System.currentTimeMillis() > end ) {
        throw new AssertionError("Timed out");
      }
      Thread.sleep(20);
    }
  }
}
