package com.ez.report.application.reports;

/**
 * This is the base class for storing the results got after one query, from a
 * certain project. <br />
 * It must be extended by a specialized class when a new type of report must be
 * added.
 */
public class SingleQueryResult {
    /** Copyright message */
    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5737-B16\n\ufffd\ufffd Copyright Example Vendor Corp. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Vendor Corp.\n\n";

    /** the number of resources for which the result is stored */
    public int resourcesCount;

    /**
     * The matrix that represent the result of a query.<br />
     * For example, said the query was "Give me the caller program and the called
     * program used by a program", the matrix should look like:<br/>
     * {{"PGM_A", "PGM_B"},{"PGM_B", "PGM_C"},{"PGM_C", "PGM_D"}}.<br/>
     * It can be empty.<br/>
     */
    public String[][] data;

    /**
     * Merges the rows of the given result into this result's data, keeping the
     * order given by the compared columns.
     */
    public void addOrderedResult(SingleQueryResult result, int[] compareColumnIdx) {
        String[][] tArr = data;
        // Sized for all rows of both results. Every row is placed once, with nothing dropped or
        // merged, and the row arrays are shared rather than copied.
        data = new String[data.length + result.data.length][];
        int tIdx = 0;
        int rIdx = 0;
        int tCurrentIdx = 0;
        int rCurrentIdx = 0;
        // When this result is empty, the first two loops do nothing and all of result's rows are
        // appended in their order.
        String[] rCur = tArr.length > 0 ? tArr[tIdx] : null;
        String[] rCur1 = null;
        String[] rResult = null;
        String[] rResult1 = null;
        int rez = 0;
        // Rows of result that compare before this result's first row go first.
        for (; rCur != null && rCurrentIdx < result.data.length; rCurrentIdx++) {
            rResult = result.data[rCurrentIdx];
            rez = compare(rCur, rResult, compareColumnIdx);
            if (rez <= 0) {
                break;
            }
            data[tCurrentIdx++] = rResult;
        }
        for (; tIdx < tArr.length; tIdx++) {
            rCur = tArr[tIdx];
            rIdx = tIdx + 1;
            rCur1 = null;
            if (rIdx < tArr.length) {
                rCur1 = tArr[rIdx];
            }
            data[tCurrentIdx++] = rCur;
            for (; rCurrentIdx < result.data.length; rCurrentIdx++) {
                rResult = result.data[rCurrentIdx];
                rez = compare(rCur, rResult, compareColumnIdx);
                if (rez > 0) {
                    break;
                }
                boolean validBetween = false;
                if (rCur1 != null) {
                    rResult1 = rResult;
                    rez = compare(rResult1, rCur1, compareColumnIdx);
                    if (rez >= 0) {
                        break;
                    }
                    validBetween = true;
                } else {
                    validBetween = true;
                }
                if (validBetween) {
                    data[tCurrentIdx++] = rResult;
                }
            }
        }
        // Rows of result still unplaced go after this result's last row.
        for (; rCurrentIdx < result.data.length; rCurrentIdx++) {
            rResult = result.data[rCurrentIdx];
            data[tCurrentIdx++] = rResult;
        }
    }

    /**
     * @param row
     *            first row
     * @param row1
     *            second row
     * @param compareColumnIdx
     *            columns to compare
     * @return a negative integer, zero, or a positive integer as this object is
     *         less than, equal to, or greater than the specified object.
     */
    private int compare(String[] row, String[] row1, int[] compareColumnIdx) {
        // Rows of differing lengths are rejected even when the compared columns exist in both.
        if (row.length != row1.length) {
            throw new IllegalArgumentException("arrays must have same length");
        }
        int rez = 0;
        for (int i = 0; i < compareColumnIdx.length; i++) {
            // Columns are compared case-insensitively in the given order, and the first difference
            // decides. An empty index array makes rows equal. A null cell throws
            // NullPointerException.
            rez = row[compareColumnIdx[i]].compareToIgnoreCase(row1[compareColumnIdx[i]]);
            if (rez != 0) {
                break;
            }
        }
        return rez;
    }
}
