/*
 * Callback to update an associate under a tag and delete associates or assignees.
 */
package com.velviza.apputil;

import com.velviza.apptivobase.data.DropDown;

public interface OnUpdateAssociate {
    public void updateAssociate(DropDown dropDown, String tagName);

    public void deleteAssociate(DropDown dropDown);

    public void deleteAssignee(DropDown dropDown);
}
