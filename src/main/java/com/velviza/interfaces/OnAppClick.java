/*
 * Callback receiving an app click's message strings and menu id, or a not-found signal.
 */
package com.velviza.interfaces;

import java.util.List;

import org.json.JSONException;

public interface OnAppClick {
    void onAppClick(List<String> jsonResponseMessage, long menuId) throws JSONException;

    void recordNotFound();
}
