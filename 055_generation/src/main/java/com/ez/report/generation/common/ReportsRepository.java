package com.ez.report.generation.common;

import com.ez.report.generation.common.model.ReportGroupInformation;
import com.ez.report.generation.common.model.ReportInformation;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The reports and report groups contributed through the report extension points, by id.
 */
public class ReportsRepository {

	private static final Map<Integer, ReportInformation> REPORTS = new ConcurrentHashMap<Integer, ReportInformation>();

	private static final Map<String, ReportGroupInformation> GROUPS = new ConcurrentHashMap<String, ReportGroupInformation>();

	private ReportsRepository() {
	}

	public static void addReportInformation(Integer id, ReportInformation info) {
		REPORTS.put(id, info);
	}

	public static void addReportGroupInformation(ReportGroupInformation info) {
		GROUPS.put(info.getId(), info);
	}

	/**
	 * @return the report registered under the id, or null
	 */
	public static ReportInformation getReportInformation(int id) {
		return REPORTS.get(id);
	}

	/**
	 * @return the report registered under the id written in decimal, or null
	 */
	public static ReportInformation getReportInformation(String id) {
		try {
			return getReportInformation(Integer.parseInt(id.trim()));
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
