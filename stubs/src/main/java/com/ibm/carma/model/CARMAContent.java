/*
 * Stand-in for IBM CARMA's CARMAContent (CARMA can't be had here): marks a model object that has
 * contents to download.
 */
package com.ibm.carma.model;

public interface CARMAContent {
}
