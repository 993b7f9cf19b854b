package com.ez.gdb.core.itf;

import com.tinkerpop.blueprints.impls.orient.OrientBaseGraph;

/**
 * Hands out graphs of a graph database, pooled per connection, user and password.
 */
public interface IODBConnectionService {

    /**
     * @return a graph that commits each change at once
     */
    OrientBaseGraph getNoTxGraph(String connection, String user, String pass);

    /**
     * @return a transactional graph
     */
    OrientBaseGraph getTxGraph(String connection, String user, String pass);

    /**
     * Gives back a graph obtained with the same connection, user and password.
     */
    void releaseGraph(OrientBaseGraph graph, String connection, String user, String pass);
}
