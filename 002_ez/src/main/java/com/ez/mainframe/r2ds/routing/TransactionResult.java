package com.ez.mainframe.r2ds.routing;

/**
 * A TransactionResult is a routing result consisting in a transaction name 
 * <br>A TransactionResult object should only contain the following set of data:
 * <ol>
 * <li> <B>transaction</B> The name of the transaction</li>
 * <li> <B>region</B> The name of the region</li>
*/
public class TransactionResult extends RegionResult {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Examplesoft\n5737-B16\n\ufffd\ufffd Copyright Examplesoft 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Examplesoft.\n\n";
	
	/**
	 * Public and final, so the transaction name is fixed at construction and read directly.
	 */
	public final String transaction;
	
	/** 
	 * Constructor for a Valid Routing. 
	 * @param paramId The parameter id that was used in the match
	 * @param transaction The name of the transaction
	 * @param region The name of the region
	 */
	public TransactionResult(Integer paramId, String transaction, String region) {
		// Both paramId, an Integer that may be null, and region go to the superclass unchanged;
		// nothing here checks them.
		super(paramId,region);
		this.transaction = transaction;
	}
}
