package com.ez.mainframe.r2ds.routing;

/**
 * A MQResult is a routing result consisting in a MQ key name 
 * <br>A MQResult object should only contain the following set of data:
 * <ul>
 * <li> <B>mq</B> The name of the MQ key</li>
 * <li> <B>mqManager</B> The name of the MQ Manager that own the MQ key</li>
*/
public class MQResult extends RegionResult {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Examplesoft\n5737-B16\n\ufffd\ufffd Copyright Examplesoft 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Examplesoft.\n\n";

	/**
	 * Public and final, so both names are set once here and read directly, with no getters.
	 */
	public final String mq;
	public final String mqManager;
	
	
	/** 
	 * Constructor for a Valid Routing. 
	 * @param paramId The parameter id that was used in the match
	 * @param mq The name of the MQ key
	 * @param mqManager The name of the MQ Manager
	 * @param region The name of the region
	 */
	public MQResult(Integer paramId, String mq, String mqManager, String region) {
		// No null or empty check is made on paramId, mq or mqManager; each is passed or stored as
		// given.
		super(paramId,region);
		this.mq = mq;
		this.mqManager = mqManager;
	}
}
