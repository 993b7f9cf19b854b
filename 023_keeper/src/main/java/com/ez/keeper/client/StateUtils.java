/*
 * Checks that a state object is, or is not, one of a set of allowed states, and throws
 * IllegalStateException otherwise. The single-value and array forms of assertTrue and assertFalse
 * all delegate to assertState. assertState compares by identity, so an equal but distinct object
 * does not match.
 */
package com.ez.keeper.client;

public class StateUtils 
{
  public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example\n5737-B16\n© Copyright Example Corp. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n\n";
  
  public static void assertTrue(Object actual, Object expected)  {
    assertState(true, actual, new Object[]{ expected });
  }
  
  public static void assertFalse(Object actual, Object expected)  {
    assertState(false, actual, new Object[]{ expected });
  }

  public static void assertTrue(Object actual, Object[] expected) {
    assertState(true, actual, expected);
  }
  
  public static void assertFalse(Object actual, Object[] expected) {
    assertState(false, actual, expected);
  }

  public static void assertState(boolean expected, Object actual, Object[] expectedState) {
    boolean found = false;
    for( Object s : expectedState ) {
      // Uses == rather than equals, so a null actual matches only a null element, and enum-like
      // constants match only themselves.
      if( actual == s ) {
        found = true;
        break;
      }
    }
    if( found != expected ) {
      String expectedString;
      // Example: assertTrue(C, new Object[]{A, B}) fails with "Actual state is C but A | B was
      // expected.". An empty array always fails assertTrue, leaving nothing between "but" and
      // "was", and never fails assertFalse.
      if( expectedState.length == 1 ) {
        expectedString = expectedState[0].toString();
      }
      else {
        StringBuilder b = new StringBuilder();
        for( Object s : expectedState ) {
          if( b.length() > 0 ) {
            b.append(" | ");
          }
          b.append(s.toString());
        }
        expectedString = b.toString();
      }
    if( expected ) {
      throw new IllegalStateException(String.format("Actual state is %s but %s was expected.", actual, expectedString));
    }
    else {
      throw new IllegalStateException(String.format("State %s not expected.", actual, expectedString));
    }        
    }
  }
}
