package com.velviza.apputil;

/**
 * Marks a listener for the quick action tabs.
 */
public interface OnQuickActionTabSelect {
}
