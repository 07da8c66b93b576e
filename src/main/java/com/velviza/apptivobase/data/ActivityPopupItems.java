/*
 * Holds the name, modified name, drawable resource id and object id of one activities popup item,
 * all set only by the constructor and read through getters.
 */
package com.velviza.apptivobase.data;

//Model for an item of the activities popup
public class ActivityPopupItems {
    private String name;
    private String modifiedName;
    private int image;
    private String objectId;

    public ActivityPopupItems(String name, String modifiedName, int image, String objectId) {
        this.name = name;
        this.modifiedName = modifiedName;
        this.image = image;
        this.objectId = objectId;
    }

    public String getModifiedName() {
        return modifiedName;
    }

    public String getName() {
        return this.name;
    }

    public int getDrawable() {
        return image;
    }

    public String getObjectId() {
        return objectId;
    }
}
