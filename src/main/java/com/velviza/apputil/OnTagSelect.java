/*
 * Callback that hands back picked DropDowns, their map, a rate type value and a multi-rate flag.
 */
package com.velviza.apputil;

import com.velviza.apptivobase.data.DropDown;

import java.util.List;
import java.util.Map;

public interface OnTagSelect {
    public void onTagSelect(List<DropDown> selectedProductDropDownList, Map<String, DropDown> addedMap, String selectedRateTypeValue, boolean isMultirateChecked);
}
