package com.ez.cobol.callgraph.nodes;

import java.util.Map;

/**
 * Node that holds the info of a CPU.
 * 
 *
 */
public class CPUNode {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5737-B16\n\ufffd\ufffd Copyright Example Vendor 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Vendor.\n\n";
	
	private String cpuId;

	/** The CPU keys. */
	public static final String CPU_ID_KEY = "CPU ID: ";

	/** The Constant CPU_MODEL_KEY. */
	public static final String CPU_MODEL_KEY = "CPU Model: ";

	/** The Constant CPU_COUNT_KEY. */
	public static final String CPU_COUNT_KEY = "Total # of CPUs: ";

	/** The Constant ACTIVE_ENGINE_COUNT_KEY. */
	public static final String ACTIVE_ENGINE_COUNT_KEY = "# of engines active: ";

	/** The Constant CPC_NAME_KEY. */
	public static final String CPC_NAME_KEY = "CPC name: ";

	/** The Constant CPU_NUMBER. */
	public static final String CPU_NUMBER = "CPU Number: ";

	/**
	 * The *_KEY constants above are display labels ending in ": ". CPU_NUMBER has no matching
	 * field in this class.
	 */
	private String cpuModel;
	private String cpuCount;
	private String cpuActiveEng;
	private String cpcName;
	private Map<String, String> statusMap;

	/**
	 * Node that holds the info of a CPU.
	 * 
	 * @param cpuId            the CPU id
	 * @param cpuModel         the CPU model
	 * @param cpuCount         the total number of CPUs
	 * @param cpuActiveEng     the number of active engines
	 * @param cpcName          the CPC name
	 * @param statusMap        the status map
	 * 
	 */
	public CPUNode(String cpuId, String cpuModel, String cpuCount, String cpuActiveEng, String cpcName,
			Map<String, String> statusMap) {
		// All values are kept as strings with no parsing, so counts such as cpuCount may hold any
		// text. statusMap is stored by reference.
		this.cpuId = cpuId;
		this.cpuModel = cpuModel;
		this.cpuCount = cpuCount;
		this.cpuActiveEng = cpuActiveEng;
		this.cpcName = cpcName;
		this.statusMap = statusMap;
	}

	public String getCPUID() {
		return cpuId;
	}

	public String getCPUModel() {
		return cpuModel;
	}

	public String getCPUCount() {
		return cpuCount;
	}

	public String getActiveEngineCount() {
		return cpuActiveEng;
	}

	public String getCPCName() {
		return cpcName;
	}

	public Map<String, String> getStatusMap() {
		// Returns the same map given to the constructor, not a copy.
		return statusMap;
	}

}
