package com.ez.report.application.model;

import java.io.Serializable;

/**
 * Written before each saved report model, so a model saved by another version is known as such.
 */
public class ModelVersion implements Serializable {

	private static final long serialVersionUID = 1L;
}
