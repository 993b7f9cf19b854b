package com.ez.analysisbrowser.views;

/**
 * The analysis browser view (id com.ez.analysisbrowser.views.AnalysisBrowserView).
 */
public class AnalysisBrowserView extends AbstractScrollableItemsView {
}
