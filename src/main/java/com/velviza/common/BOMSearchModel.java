package com.velviza.common;

import android.view.View;

/**
 * A bill-of-materials choice row that the search filters by item code and name, with the row view
 * it shows.
 */
public class BOMSearchModel {

    private String itemCode;
    private String itemName;
    private View viewChoicesListRow;

    public String getItemCode() {
        return itemCode;
    }

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public View getViewChoicesListRow() {
        return viewChoicesListRow;
    }

    public void setViewChoicesListRow(View viewChoicesListRow) {
        this.viewChoicesListRow = viewChoicesListRow;
    }
}
