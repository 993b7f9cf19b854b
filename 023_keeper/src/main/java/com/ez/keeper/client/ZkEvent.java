package com.ez.keeper.client;

/**
 * This class encapsulates zk specific events not covered by
 * zk framework directly. It is the parent of all the events
 * for exodus. It represents a logic event, in a higher level
 * than zk events. In fact more than one zk event can be interpreted
 * as the same ezKeeper event. 
 */
public class ZkEvent 
{
  public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example\n5737-B16\n© Copyright Example Corp. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n\n";
  
  /**
   * The field is package-private and not final, so code in this package can reassign the type.
   */
  ZkEventType type;
  
  /**
   * type is required. It selects which ZkEventListenerAdapter callback receives the event.
   */
  public ZkEvent(ZkEventType type) {
    super();
    if( type == null ) {
      throw new IllegalArgumentException("type");
    }
    this.type = type;
  }

  public ZkEventType getType() {
    return type;
  }
  
  @Override
  public String toString() {
    StringBuilder b = new StringBuilder();
    b.append("[");
    b.append("class: ");
    b.append(this.getClass().getSimpleName());
    b.append(", type: ");
    b.append(type);
    toStringContent(b);
    b.append("]");
    return b.toString();
  }
  
  /**
   * Hook for subclasses to append extra fields. Output lands after the type and before the closing
   * bracket.
   */
  protected void toStringContent(StringBuilder b) { 
  }
}
