package com.ez.mainframe.model;

/**
 * Kind of a mainframe project, read from the "environment" entry of its information map: VME,
 * z/OS (MVS), VSE, SMART, or mainframe for any other environment.
 */
public enum ProjectType {
	vme, zos, vse, smart, mainframe
}
