package com.ez.gdb.core.itf;

/**
 * Tells which databases the configured graph database server holds.
 */
public interface IODBAdminService {

    /**
     * @return true when the last read of the server's databases listed the given name
     */
    boolean hasDatabase(String dbName);
}
