package com.velviza.apputil;

/**
 * Told when the settings were updated on the web while a form was open.
 */
public interface OnSettingUpdated {
    public void onSettingsUpdated(String message);
}
