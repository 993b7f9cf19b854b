/*
 * Holds two values of independent types, set by the constructor and read through getRef1 and
 * getRef2. It prints as [first, second], using each value's own toString.
 */
package com.ez.keeper;

public class Tuple<X, Y> 
{
  public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example\n5737-B16\n© Copyright Example Corp. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n\n";
  
  protected X r1;
  protected Y r2;

  public X getRef1() {
    return r1;
  }

  public Y getRef2() {
    return r2;
  }
  
  public Tuple(X x, Y y) {
    this.r1 = x;
    this.r2 = y;
  }

  @Override
  public String toString() {
    return "[" + r1 + ", " + r2 + "]";
  }
}
