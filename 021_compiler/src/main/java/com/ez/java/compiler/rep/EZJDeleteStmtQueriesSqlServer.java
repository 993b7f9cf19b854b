package com.ez.java.compiler.rep;

/**
 * Interface EZJDeleteStmtQueriesSqlServer - consists of queries selecting the last rows, by id, of the following tables:
 * <p>
 * files
 * <p>
 * metadata
 * <p>
 * comments
 * <p>
 * labels
 * <p>
 * modifiers
 * <p>
 * expressions
 * <p>
 * statements
 * <p>
 * referables
 * <p>
 * catchblocks
 */
public interface EZJDeleteStmtQueriesSqlServer {

    /**
     * Same rule as the HSQL queries, but max(id) is read through a scalar subquery. With max 100
     * and n 5, ids 96 to 100 match. An empty table gives a NULL max and no rows.
     */
    static final String SEL_FILES_SQL_SERVER = new String("SELECT * FROM files WHERE fileid>(SELECT max(fileid) FROM files) - ?");

    static final String SEL_METADATA_SQL_SERVER = new String(
        "SELECT * FROM metadata WHERE metadataid>(SELECT max(metadataid) FROM metadata) - ?");

    static final String SEL_COMMENTS_SQL_SERVER = new String("SELECT * FROM comments WHERE commentid>(SELECT max(commentid) FROM comments) - ?");

    static final String SEL_LABELS_SQL_SERVER = new String("SELECT * FROM labels WHERE labelid>(SELECT max(labelid) FROM labels) - ?");

    static final String SEL_MODIFIERS_SQL_SERVER = new String(
        "SELECT * FROM modifiers WHERE modifiersid>(SELECT max(modifiersid) FROM modifiers) - ?");

    static final String SEL_EXPRESSIONS_SQL_SERVER = new String(
        "SELECT * FROM expressions WHERE expressionid>(SELECT max(expressionid) FROM expressions) - ?");

    static final String SEL_STATEMENTS_SQL_SERVER = new String(
        "SELECT * FROM javastatements WHERE statementid>(SELECT max(statementid) FROM javastatements) - ?");

    static final String SEL_REFERABLES_SQL_SERVER = new String(
        "SELECT * FROM referables WHERE referableid>(SELECT max(referableid) FROM referables) - ?");

    static final String SEL_CATCHBLOCKS_SQL_SERVER = new String(
        "SELECT * FROM catchblocks WHERE catchblockid>(SELECT max(catchblockid) FROM catchblocks) - ?");
}
