/*
 * Methods a view screen's host implements: edit a section from a Bundle, update follow-up status,
 * add a contact or addresses, remove a tag (which may throw JSONException) and update data from
 * JSON.
 */
package com.velviza.apputil;

import android.os.Bundle;

import com.velviza.apptivobase.data.Attribute;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public interface OnViewPageCallback {

    public void editSectionData(Bundle bundle);

    public void updateFollowUpStatus();

    public void addNewContact(String tag);

    public void removeTag(String repsonse, String TagKey, String objectName) throws JSONException;

    public void updateData(JSONObject jsonObject);

    public void addNewAddress(List<Attribute> addresses);

}
