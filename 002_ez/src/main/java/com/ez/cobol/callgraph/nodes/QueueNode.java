package com.ez.cobol.callgraph.nodes;

/**
 * Node that holds the MQ info on the CallGraphView's Queue node.
 * 
 * 
 */
public class QueueNode {

	/** The Constant COPYRIGHT. */
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5737-B16\n\ufffd\ufffd Copyright Example Vendor 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Vendor.\n\n";

	private String name;
	private String systemName;
	private String subSystemName;
	private String deadLetter;

	/**
	 * Node constructor.
	 * 
	 * @param name          name
	 * @param systemName    systemName
	 * @param subSystemName subSystemName
	 * @param deadLetter    deadLetter
	 */
	public QueueNode(String name, String systemName, String subSystemName, String deadLetter) {
		// All four values are kept as given, null included. There are no setters, so they are
		// fixed after construction.
		this.name = name;
		this.systemName = systemName;
		this.subSystemName = subSystemName;
		this.deadLetter = deadLetter;
	}

	/**
	 * Getter for name of the Queue.
	 * 
	 * @return the name of the Queue
	 */
	public String getName() {
		return name;
	}

	/**
	 * Getter for the MQ Queue System's name.
	 * 
	 * @return the System's name
	 */
	public String getSystemName() {
		return systemName;
	}

	/**
	 * @return the subSystemName
	 */
	public String getSubSystemName() {
		return subSystemName;
	}

	/**
	 * @return the deadLetter
	 */
	public String getDeadLetter() {
		return deadLetter;
	}

}
