package com.velviza.apputil;

/**
 * One row of an object view page, holding the data of its first and, for two-column rows, its
 * second column.
 */
public class ObjectViewItemData {
    private ObjectViewData viewItemCol1;
    private ObjectViewData viewItemCol2;

    public ObjectViewData getViewItemCol1() {
        return viewItemCol1;
    }

    public void setViewItemCol1(ObjectViewData viewItemCol1) {
        this.viewItemCol1 = viewItemCol1;
    }

    public ObjectViewData getViewItemCol2() {
        return viewItemCol2;
    }

    public void setViewItemCol2(ObjectViewData viewItemCol2) {
        this.viewItemCol2 = viewItemCol2;
    }
}
