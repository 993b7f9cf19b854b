package com.ez.keeper.client;

import org.apache.zookeeper.data.Stat;

/**
 * An event about one node: a watch notification (data and stat null) or the outcome of a read
 * (the data read, the children list or the stat).
 */
public class ZkNodeEvent 
extends ZkEvent 
{
  public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example\n5737-B16\n© Copyright Example Corp. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n\n";

  private String path;
  private Object data;
  private Stat stat;

  public ZkNodeEvent(ZkEventType type, String path, Object data, Stat stat) {
    super(type);
    this.path = path;
    this.data = data;
    this.stat = stat;
  }

  public String getPath() {
    return path;
  }

  public Object getData() {
    return data;
  }

  @Override
  protected void toStringContent(StringBuilder b) {
    b.append(", path: ").append(path);
    b.append(", stat: ").append(Strings.toString(stat));
  }
}
