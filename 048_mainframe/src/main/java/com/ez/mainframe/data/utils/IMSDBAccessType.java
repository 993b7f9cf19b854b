package com.ez.mainframe.data.utils;

/**
 * IMS database access types. The project repository stores a database's access type as the
 * constant's ordinal plus one, so the order of the constants is part of the stored data.
 */
public enum IMSDBAccessType {
	HSAM, SHSAM, HISAM, SHISAM, HDAM, HIDAM, INDEX, DEDB, MSDB, GSAM, LOGICAL
}
