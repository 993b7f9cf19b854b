package com.ez.report.generation.common.scriptlets;

/**
 * The headings scriptlet that report templates name (see
 * {@link com.ez.reports.core.HeadingsScriptlet}): builds the table of contents while the report is
 * filled.
 */
public class HeadingsScriptlet extends com.ez.reports.core.HeadingsScriptlet {
}
