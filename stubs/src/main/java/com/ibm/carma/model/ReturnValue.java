/*
 * Stand-in for IBM CARMA's ReturnValue (CARMA can't be had here): the definition of one value that an
 * action returns, named by its id. The RAMs of the host store define no return values.
 */
package com.ibm.carma.model;

public interface ReturnValue {

	String getParameterId();
}
