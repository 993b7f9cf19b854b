/*
 * Query texts for HSQL that return the rows with the highest ids in nine tables: each takes one
 * parameter N and selects rows whose id is greater than the table's maximum id minus N. The
 * maximum is computed in a derived table joined to each row, so its "maximum" column appears in
 * the results too.
 */
package com.ez.java.compiler.rep;

/**
 * Interface EZJDeleteStmtQueriesHsqldb - consists of queries selecting the last rows, by id, of the following tables:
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
public interface EZJDeleteStmtQueriesHsqldb {

    /**
     * E.g. max fileid 100 and N = 5 selects ids greater than 95, so 96 to 100 when ids have no
     * gaps.
     */
    static final String SEL_FILES_HSQL = new String(
        "SELECT * FROM files , (SELECT max(fileid) AS maximum FROM files) WHERE fileid>maximum - ?;");

    static final String SEL_METADATA_HSQL = new String(
        "SELECT * FROM metadata, (SELECT max(metadataid) AS maximum FROM metadata) WHERE metadataid>maximum - ? ;");

    static final String SEL_COMMENTS_HSQL = new String(
        "SELECT * FROM comments, (SELECT max(commentid) AS maximum FROM comments) WHERE commentid>maximum - ?");

    static final String SEL_LABELS_HSQL = new String(
        "SELECT * FROM labels, (SELECT max(labelid) AS maximum FROM labels) WHERE labelid>maximum - ?");

    static final String SEL_MODIFIERS_HSQL = new String(
        "SELECT * FROM modifiers, (SELECT max(modifiersid) AS maximum FROM modifiers) WHERE modifiersid>maximum - ?");

    static final String SEL_EXPRESSIONS_HSQL = new String(
        "SELECT * FROM expressions, (SELECT max(expressionid) AS maximum FROM expressions) WHERE expressionid>maximum - ?");

    /**
     * The statements query reads the javastatements table.
     */
    static final String SEL_STATEMENTS_HSQL = new String(
        "SELECT * FROM javastatements, (SELECT max(statementid) AS maximum FROM javastatements) WHERE statementid>maximum - ?");

    static final String SEL_REFERABLES_HSQL = new String(
        "SELECT * FROM referables, (SELECT max(referableid) AS maximum FROM referables) WHERE referableid>maximum - ?");

    static final String SEL_CATCHBLOCKS_HSQL = new String(
        "SELECT * FROM catchblocks, (SELECT max(catchblockid) AS maximum FROM catchblocks) WHERE catchblockid>maximum - ?");
}
