/*
 * Parses dotted numeric strings such as 8.7.119 into a list of int segments and compares them
 * segment by segment. Shorter versions are padded with zeros during comparison, and a positive
 * maxSegments on either side limits the comparison to that many leading segments. equals and
 * hashCode follow compareTo, and main logs sample comparisons for manual checking.
 */
package com.ez.ezsource.versioning;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * this class parses a string in format 0.0.0.0 into a comparable item
 */
public class Version implements Comparable<Version> {
 public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5737-B16\n\uFFFD\uFFFD Copyright IBM Corp. 2003, 2020.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

  private static Logger L = LoggerFactory.getLogger(Version.class);

  private ArrayList<Integer> segments = new ArrayList<Integer>();

  /**
   * the number of segments should be used for comparison<br>
   * the segments that are over the max number of segments will be ignored
   */
  private int maxSegments = -1;
  /**
   * The raw input is kept only by the one-argument constructor; the copy constructor parses that
   * string again.
   */
  private String versionString = null;

  public Version() {
    this("0.0");
  }

  /**
   * @throws NumberFormatException
   */
  public Version(String version) throws NumberFormatException {
    this(version, null);
    versionString = version;
  }
  
  public Version(Version version, Integer positions) throws NumberFormatException {
    this(version.versionString, positions);
  }

  /**
   * @param version
   *          string, will be splitted in segments using '.'
   * @param maxSegments
   *          can be <code>null</code>; if integer, only this many segments will
   *          be used for comparation
   * @throws NumberFormatException
   */
  public Version(String version, Integer maxSegments) throws NumberFormatException {
    // split with limit 0 drops trailing empty parts, so "1.2." gives two segments. A non-numeric
    // part such as "1.a" or "1,2" makes parseInt throw NumberFormatException out of the
    // constructor.
    String[] sgs = version.split("\\.", 0);
    boolean parsed = false;
    try {

      int count = maxSegments != null ? (Math.min(maxSegments, sgs.length)) : sgs.length;
      for (int i = 0; i < count; i++) {
        segments.add(new Integer(Integer.parseInt(sgs[i])));
      }
      if (count != sgs.length) {
        for (int i = count; i < sgs.length; i++) {
          L.debug("this digit {} from version will be ignored on comparation", sgs[i]);
        }
      }
      parsed = true;
    } finally {
      // On any exception the finally block empties segments before the exception leaves the
      // constructor.
      if (!parsed) {
        L.debug("clear segments");
        segments.clear();
      }
    }
  }

  /**
   * Missing segments count as 0, so 0.0 equals 0.0.0.0. The larger positive maxSegments of the two
   * decides how many segments are compared; otherwise the longer length does. For example, 1.0.1
   * with limit 2 against 1.0.5 compares only 1 and 0 and returns 0. The first differing segment
   * decides the sign.
   */
  public int compareTo(Version other) {
    int max = Math.max(segments.size(), other.segments.size());
    int segs = Math.max(maxSegments, 0);
    segs = Math.max(segs, other.maxSegments);
    max = segs > 0 ? segs : max;
    Integer zero = new Integer(0);
    int result = 0;
    for (int i = 0; i < max; i++) {
      Integer thisSegment = i < segments.size() ? segments.get(i) : zero;
      Integer otherSegment = i < other.segments.size() ? other.segments.get(i) : zero;
      result = thisSegment.compareTo(otherSegment);
      if (result != 0) {
        break;
      }
    }
    return result;
  }

  public boolean equals(Object obj) {
    if (!(obj instanceof Version)) {
      throw new ClassCastException("cannot cast " + obj.getClass() + " to " + Version.class.getName());
    }
    return this.equals((Version) obj);
  }

  /**
   * Hashes only the first segment, which every comparison includes, so versions that are equal
   * under zero padding or maxSegments limits hash alike.
   */
  public int hashCode() {
    return segments.isEmpty() ? 0 : segments.get(0).intValue();
  }

  /**
   * Equality means compareTo returns 0, so 1.0 equals 1.0.0.
   */
  public boolean equals(Version other) {
    if (this.compareTo(other) == 0) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * Rebuilt from the parsed segments, so "01.2" prints as 1.2 and segments cut off during parsing
   * are not shown.
   */
  public String toString() {
    StringBuffer buf = new StringBuffer();
    for (int i = 0; i < segments.size(); i++) {
      if (i != 0) {
        buf.append(".");
      }
      buf.append(segments.get(i));
    }
    return buf.toString();
  }

  public int getMaxSegments() {
    return maxSegments;
  }

  /**
   * Zero or negative values are stored as -1, which compareTo treats as no limit.
   */
  public void setMaxSegments(int maxSegments) {
    this.maxSegments = maxSegments > 0 ? maxSegments : -1;
  }

  /**
   * Logs sample comparisons at debug level, including the expected NumberFormatExceptions for
   * "1,2" and "1.a", and the effect of setting and clearing maxSegments on both operands.
   */
  public static void main(String[] args) {
    try {
      Version v1 = new Version();
      Version v2 = new Version("0.0.0.0");
      Version v3 = new Version("0.1.0");
      Version v4 = new Version("2.3");
      Version v5 = new Version("2.1");
      Version v6 = new Version("4");
      Version v7 = new Version("0.0.1.17");

      L.debug(v1 + " ? " + v2 + v1.compareTo(v2));
      L.debug(v1 + " ? " + v7 + v1.compareTo(v7));
      L.debug(v2 + " ? " + v3 + v2.compareTo(v3));
      L.debug(v3 + " ? " + v2 + v3.compareTo(v2));
      L.debug(v4 + " ? " + v5 + v4.compareTo(v5));
      L.debug(v5 + " ? " + v5 + v5.compareTo(v5));
      L.debug(v6 + " ? " + v5 + v6.compareTo(v5));
      L.debug(v7 + " ? " + v4 + v7.compareTo(v4));
      L.debug(v4 + " ? " + v6 + v4.compareTo(v6));
      L.debug(v7 + " ? " + v6 + v7.compareTo(v6));
      L.debug(v7 + " =? " + v2 + v7.equals(v2));
      L.debug(v1 + " =? " + v2 + v1.equals(v2));

      Version v8 = new Version("8.7.119.0");
      Version v9 = new Version("8.7.118");
      L.debug(v8 + " ? " + v9 + v8.compareTo(v9));

      Version v10 = new Version("8.7.119.38");
      L.debug(v10 + " ? " + v8 + v10.compareTo(v8));

      Version v11 = new Version("8.7.119.0", 3);
      Version v12 = new Version("8.7.119.38", 3);
      L.debug(v11 + " ? " + v12 + v11.compareTo(v12));
      Version v13 = new Version("8.7.118", 3);
      L.debug(v11 + " ? " + v13 + v11.compareTo(v13));

    } catch (NumberFormatException ex) {
      L.debug("should not happen");
      ex.printStackTrace();
    }
    try {
      new Version("1,2");
    } catch (NumberFormatException e) {
      L.debug("ok, got error");
    }
    try {
      new Version("1.a");
    } catch (NumberFormatException e) {
      L.debug("ok, got error");
    }

    Version v10 = new Version("1.0.1");
    Version v11 = new Version("1.0.5");
    L.debug(v10 + " ? " + v11 + v10.compareTo(v11));
    v10.setMaxSegments(2);
    L.debug(v10 + " ? " + v11 + v10.compareTo(v11));
    v11.setMaxSegments(1);
    L.debug(v10 + " ? " + v11 + v10.compareTo(v11));
    v10.setMaxSegments(-1);
    L.debug(v10 + " ? " + v11 + v10.compareTo(v11));
    v11.setMaxSegments(-1);
    L.debug(v10 + " ? " + v11 + v10.compareTo(v11));
  }
}
