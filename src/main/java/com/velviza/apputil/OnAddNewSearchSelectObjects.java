package com.velviza.apputil;

/**
 * Receives the server response of a value added from the add-new form, with the form's tag.
 */
public interface OnAddNewSearchSelectObjects {
    public void onCommonDialogResponse(String response, String name, boolean isEdited);
}
