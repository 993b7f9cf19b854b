package com.ez.mainframe.r2ds.routing;

/**
 * The region a routed request resolves to, with the id of the request parameter it answers.
 */
public class RegionResult {

	public final Integer paramId;

	public final String region;

	public RegionResult(Integer paramId, String region) {
		this.paramId = paramId;
		this.region = region;
	}
}
