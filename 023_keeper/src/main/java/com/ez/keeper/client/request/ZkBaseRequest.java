/*
 * Base for synchronous ZooKeeper requests. It stores the path, an optional argument and the event
 * type reported on finish, and its execute wraps the subclass's doExecute in debug logging.
 * toString prints the class, path and argument, and lets subclasses add more fields through the
 * toString(StringBuilder) hook. fmsg prefixes log messages with the path.
 */
package com.ez.keeper.client.request;

import com.ez.keeper.client.ZkEventType;
import com.ez.keeper.client.log4j.Loggers;

import org.apache.zookeeper.Watcher;
import org.apache.zookeeper.ZooKeeper;
import org.slf4j.Logger;

public abstract class ZkBaseRequest
    implements ZkRequest
{
    /**
     * Instance logger named after the runtime subclass, so each request type logs under its own
     * name.
     */
    protected final Logger L = Loggers.getLogger(getClass());

    protected Object argument = null;
    protected String path;
    protected ZkEventType eventType;

    /**
     * Only eventType is required. path and argument may be null at this point.
     */
    public ZkBaseRequest(String path, ZkEventType eventType, Object argument)
    {
        if (eventType == null)
        {
            throw new IllegalArgumentException("eventType");
        }

        this.path = path;
        this.argument = argument;
        this.eventType = eventType;
    }

    @Override
    public ZkEventType getFinishEventType()
    {
        return eventType;
    }

    @Override
    public ZkResult execute(ZooKeeper zk, Watcher w)
        throws Exception
    {
        ZkResult r = null;

        if (L.isDebugEnabled()) L.debug("Executing request " + this);

        r = doExecute(zk, w);

        if (L.isDebugEnabled()) L.debug("Request done; result: " + r);

        return r;
    }

    public Object getArgument()
    {
        return argument;
    }

    public String getPath()
    {
        return path;
    }

    protected abstract ZkResult doExecute(ZooKeeper zk, Watcher w)
        throws Exception;

    /**
     * The default adds nothing. Anything an override appends lands after the argument and before
     * the closing bracket.
     */
    protected void toString(StringBuilder b)
    {
    };

    @Override
    public String toString()
    {
        StringBuilder b = new StringBuilder("[");

        b.append("class: ").append(getClass().getSimpleName());
        b.append(", path ").append(path);
        b.append(", argument ").append(argument);

        toString(b);

        b.append("]");

        return b.toString();
    }

    protected String fmsg(String msg)
    {
        return String.format("%s: %s", path, msg);
    }
}
