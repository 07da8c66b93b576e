/*
 * Callback that takes lists of address attribute ids and values, a custom flag and a connection
 * list.
 */
package com.velviza.gMap;

import com.velviza.httpmanager.ConnectionList;

import java.util.List;

public interface mapViewApiCall {
    void callApi(List<String> addressAttrId, List<String> addressAttrValues, String isCustom,
                 ConnectionList connectionList);
}
