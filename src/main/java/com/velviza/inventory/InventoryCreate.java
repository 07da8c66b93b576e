/*
 * Starts inventory record creation: installs an inventory render helper, stamps the creation
 * bundle with the inventory object id, then defers to the shared setup.
 */
package com.velviza.inventory;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.velviza.apputil.AppConstants;
import com.velviza.common.ObjectCreate;

public class InventoryCreate extends ObjectCreate {

    @Override
    public void initObjectCreate(Context context, FragmentManager fragmentManager,
                                 Bundle createBundle) {
        renderHelper = new InventoryHelper(context);
        setRenderHelper(renderHelper);
        createBundle.putLong("objectId", AppConstants.OBJECT_INVENTORY_MANAGEMENT);
        // Runs last so the base setup sees both the helper and the id.
        super.initObjectCreate(context, fragmentManager, createBundle);
    }

}
