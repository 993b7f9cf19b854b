package com.ez.mainframe.r2ds.routing;

/**
 * A ProgramResult is a routing result consisting in a Mainframe program name and a Mainframe region that are associated to a given ProgramResult
 * <br>A ProgramResult object should only contain the following set of data:
 * <ol>
 * <li> <B>program</B> The Mainframe program name</li>
 * <li> <B>region</B> The Mainframe region name</li>
*/
public class ProgramResult extends RegionResult {
	
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Examplesoft\n5737-B16\n\ufffd\ufffd Copyright Examplesoft 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Examplesoft.\n\n";

	public final String program;
	
	/** 
	 * Constructor for a Valid Routing. 
	 * @param paramId The parameter id that was used in the match
	 * @param module The name of the program
	 * @param locationId The name of the region
	 */
	public ProgramResult(int paramId, String module, String locationId ) {
		// paramId is a primitive int here, so it can never be null, unlike the Integer taken by
		// the other results; locationId becomes the region.
		super(paramId,locationId);
		// module is kept as the program name as given, with no null or empty check.
		program=module;
	}

}
