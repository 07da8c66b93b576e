package com.velviza.apputil;

import android.view.ViewGroup;

/**
 * Receives the record picked for a reference object field.
 */
public interface OnObjectReference {
    public void OnObjectReference(String appFieldValue, String displayValue,
                                  String objectReferenceType, String objectReferenceValue,
                                  boolean trackInputHistory, String tagName,
                                  String optionArray, ViewGroup selectedContainer);
}
