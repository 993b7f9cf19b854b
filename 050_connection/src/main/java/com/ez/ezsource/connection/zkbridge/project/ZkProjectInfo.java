package com.ez.ezsource.connection.zkbridge.project;

import java.util.Map;

/**
 * A project as the server publishes it in ZooKeeper: its name and its properties (environment,
 * dbEngine, projectLocation, the database's serverType, host, port, database, schema, user,
 * password, and the users allowed to open it).
 */
public class ZkProjectInfo {

	private final String name;
	private final Map<String, Object> info;

	public ZkProjectInfo(String name, Map<String, Object> info) {
		this.name = name;
		this.info = info;
	}

	public String getName() {
		return name;
	}

	public Map<String, Object> getInfo() {
		return info;
	}

	@Override
	public String toString() {
		return name + info;
	}
}
