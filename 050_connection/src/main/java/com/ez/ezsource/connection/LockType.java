package com.ez.ezsource.connection;

/**
 * Project lock types: any number of Shared holders (readers) or one Exclusive holder (a structural
 * change); None when the connection holds no lock.
 */
public enum LockType {
	None,
	Shared,
	Exclusive
}
