/*
 * Callback handed the filled JasperPrint and its GenerationStatus when report building finishes.
 */
package com.ez.report.application.core;

import com.ez.report.generation.common.GenerationStatus;

import net.sf.jasperreports.engine.JasperPrint;

public interface BuilderFinishListener {

    void reportBuildFinished(JasperPrint print, GenerationStatus status);
}
