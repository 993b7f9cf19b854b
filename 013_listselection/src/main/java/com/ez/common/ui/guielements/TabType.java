package com.ez.common.ui.guielements;

/**
 * The tabs of the properties view that a section can belong to. No section names a parent tab yet.
 */
public enum TabType {
}
