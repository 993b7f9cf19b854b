/*
 * Defines event kinds as constant subclasses. Each constant maps to a ZooKeeper watcher event type
 * or to none, and routes an event to one ZkEventListenerAdapter callback through dispatch.
 * Constructing a type with a watcher type registers it in static lookup maps, which lets
 * fromEventType turn a raw watcher type into its constant. Subclasses can add types through the
 * protected constructors.
 */
package com.ez.keeper.client;

import java.util.HashMap;
import java.util.Map;

import org.apache.zookeeper.Watcher;

/**
 * This object represents a type of ezkeeper event. This class
 * is used to identify if the events is a zookeeper event, some
 * underlying behavior of the new listener paradigm or custom,
 * user defined.<br><br>
 * ZkKeeper implements new event types that are not zookeeper
 * events. These types have custom types.<br><br>
 * The user shall not define types around the zookeeper code range. 
 * In case of user custom event types, they shall have codes starting
 * from 1000.
 */
public abstract class ZkEventType
{
  /**
   * The constructor does not check codes against this value.
   */
  public final static int USER_EVENT_CODE = 1000;

  /**
   * Keeping the maps in a nested class means they are initialized on first use, before any
   * constant below finishes constructing. Fields declared after the constants in this class would
   * still be null when those constructors run.
   */
  private static class G {
    private static final Object GUARD = new Object();
    private static Map<Watcher.Event.EventType, ZkEventType> TYPES = new HashMap<>();
	/**
	 * Only types with a non-null watcher type are entered here.
	 */
	private static Map<Integer, ZkEventType> CODES = new HashMap<>();
  }
  
  public final static ZkEventType NodeCreated = new ZkEventType(Watcher.Event.EventType.NodeCreated, 0, "NodeCreated") {
	@Override
	public void dispatch(ZkEvent e, ZkEventListenerAdapter la) {
	  la.notifyNodeCreated((ZkNodeEvent)e);
	}
  };

  public final static ZkEventType NodeDeleted = new ZkEventType(Watcher.Event.EventType.NodeDeleted, 1, "NodeDeleted") {
	@Override
	public void dispatch(ZkEvent e, ZkEventListenerAdapter la) {
	  la.notifyNodeDeleted((ZkNodeEvent)e);
	}
  };

  public final static ZkEventType DataChanged = new ZkEventType(Watcher.Event.EventType.NodeDataChanged, 2, "DataChanged") {
	@Override
	public void dispatch(ZkEvent e, ZkEventListenerAdapter la) {
	  la.notifyNodeDataChanged((ZkNodeEvent)e);
	}
  };

  public final static ZkEventType NodeChildrenChanged = new ZkEventType(Watcher.Event.EventType.NodeChildrenChanged, 3, "NodeChildrenChanged") {
	@Override
	public void dispatch(ZkEvent e, ZkEventListenerAdapter la) {
	  la.notifyNodeChildrenChanged((ZkNodeEvent)e);
	}
  };

  /**
   * Types with a null watcher type, like this one, are never registered. fromEventType cannot
   * return them, and their codes are not checked for duplicates.
   */
  public final static ZkEventType NodeDataAvailable = new ZkEventType(null, 4, "NodeDataAvailable") {
	@Override
	public void dispatch(ZkEvent e, ZkEventListenerAdapter la) {
	  la.notifyNodeDataAvailable((ZkNodeEvent)e);
	}
  };
  
  public final static ZkEventType NodeChildrenAvailable = new ZkEventType(null, 5, "NodeChildrenAvailable") {
	@Override
	public void dispatch(ZkEvent e, ZkEventListenerAdapter la) {
	  la.notifyChildrenAvailable((ZkNodeEvent)e);
	}
  };

  public final static ZkEventType NodeStatAvailable = new ZkEventType(null, 6, "NodeStatAvailable") {
	@Override
	public void dispatch(ZkEvent e, ZkEventListenerAdapter la) {
	  la.notifyNodeStatAvailable((ZkNodeEvent)e);
	}
  };

  public final static ZkEventType ConnectionStateChanged = new ZkEventType(null, 7, "ConnectionStateChanged") {
	@Override
	public void dispatch(ZkEvent e, ZkEventListenerAdapter la) {
	  la.notifySessionEvent((ZkSessionEvent)e);
	}
  };

  public final static ZkEventType RequestFinished = new ZkEventType(null, 10, "RequestFinished") {
	@Override
	public void dispatch(ZkEvent e, ZkEventListenerAdapter la) {
	  la.notifyRequestFinished((ZkRequestEvent)e);
	}
  };
  
  private int code;
  private Watcher.Event.EventType type;
  private String label;
  private String toString = null;
  
  protected ZkEventType(int code, String label) {
    this(null, code, label);
  }
	
  protected ZkEventType(Watcher.Event.EventType type, int code, String label) {
    super();
    this.code = code;
    this.type = type;
    this.label = label;
	synchronized (G.GUARD) {
	  // A second type with the same watcher type throws, as does a second watcher-typed type with
	  // the same code, e.g. another type with code 0.
	  if( type != null ) { 
		ZkEventType ot = G.TYPES.put(type, this);
		if( ot != null ) {
		  throw new IllegalArgumentException(type + " event type already registered.");
		} 
        ot = G.CODES.put(code, this);
        if( ot != null ) {
          throw new IllegalArgumentException(code + "code already registered.");
        }
	  }
	} 
	// Runs last so the cached text includes label, type and code; e.g. NodeCreated prints as
	// [NodeCreated eventType: NodeCreated, code: 0].
	createString();
  }

  /**
   * The code for this type.
   */
  public int getCode() {
	return code;
  }

  /**
   * Each implementation casts the event to its own class, so an event of the wrong class throws
   * ClassCastException.
   */
  public abstract void dispatch(ZkEvent e, ZkEventListenerAdapter la);
	
  /**
   * Returns null for a watcher type with no registered constant, e.g. EventType.None.
   */
  public static ZkEventType fromEventType(Watcher.Event.EventType e) {
	return G.TYPES.get(e);
  }
  	
  @Override
  public String toString() {
    return toString;
  }

  private void createString() {
    StringBuilder b = new StringBuilder("[");
    b.append(label);
    b.append(" eventType: ");
    b.append(type);
    b.append(", code: ");
    b.append(code);
    b.append("]");
    toString = b.toString();
  } 
}
