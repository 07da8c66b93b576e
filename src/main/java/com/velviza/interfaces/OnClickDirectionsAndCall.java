/*
 * Callbacks for map screens: one asks for directions to a coordinate, the other passes a contact's
 * JSON with navigation items and their grouped map information for calling.
 */
package com.velviza.interfaces;

import com.velviza.apptivobase.data.MapInformation;
import com.velviza.apptivobase.data.NavigationItem;
import com.google.android.gms.maps.model.LatLng;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public interface OnClickDirectionsAndCall {
    public void getDirection(LatLng latLng);
    public void switchToCallNow(JSONObject contactJsonObject, List<NavigationItem> navigationItems, Map<NavigationItem,List<MapInformation>> contactsList);
}
