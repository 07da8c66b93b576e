/*
 * Callback handing a selected category's third-level hierarchy items to the listener, with label,
 * type and id.
 */
package com.velviza.interfaces;

import com.velviza.apptivobase.data.HierarchyItem;

import java.util.List;

public interface OnHierarchySelect {
    void onHierarchySubList(List<HierarchyItem> levelThreeHierarchyItems,
                            String uiLabelHierarchyCategory, String categoryType, long categoryId);
}
