/*
 * A form for a new item with name, code, price and description. The action-bar create button
 * checks that a name was entered. It then sends the fields as one JSON string, with the user's
 * currency and the session key, through AppCommonUtil and tags the call "createItem".
 * onHttpResponse handles only that tag: it parses the created item and writes it into the
 * arguments of the fragment named by this fragment's "fragmentName" argument. It then pops back to
 * that fragment. The hosting activity must be a VelvizaHomePage, because the title is set through
 * it.
 */
package com.velviza.invoice;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.velviza.apptivobase.VelvizaHomePage;
import com.velviza.apptivobase.R;
import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.constants.URLConstants;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.httpmanager.VelvizaNameValuePair;

import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Creates a new item from the item select list ("add new"). The created item is handed back to
 * the select list named by "fragmentName" through its arguments (objectType "Item"), which then
 * selects it.
 */
public class ItemCreate extends Fragment implements OnHttpResponse {

    private Context context;
    private VelvizaHomePage velvizaHomePage;
    private AppCommonUtil commonUtil;
    private EditText etItemName, etItemCode, etItemPrice, etDescription;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        // The cast fails with ClassCastException unless the activity is a VelvizaHomePage.
        velvizaHomePage = (VelvizaHomePage) getActivity();
        commonUtil = new AppCommonUtil(context);
        View view = inflater.inflate(R.layout.item_create, container, false);
        etItemName = (EditText) view.findViewById(R.id.et_item_name);
        etItemCode = (EditText) view.findViewById(R.id.et_item_code);
        etItemPrice = (EditText) view.findViewById(R.id.et_item_price);
        etDescription = (EditText) view.findViewById(R.id.et_description);
        setHasOptionsMenu(true);
        // The framework calls onHiddenChanged only when the fragment is hidden or shown again, so
        // it is called here to set the title on first display too.
        onHiddenChanged(false);
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && velvizaHomePage != null) {
            velvizaHomePage.updateActionBarDetails("Create Item", null);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing first removes items left by other fragments before the shared home page menu is
        // inflated again.
        menu.clear();
        inflater.inflate(R.menu.home_page_menu, menu);
        menu.findItem(R.id.action_search).setVisible(false);
        menu.findItem(R.id.action_advanced_search).setVisible(false);
        MenuItem createItem = menu.findItem(R.id.action_create);
        createItem.setVisible(true);
        // Icon 0 removes the icon, so the create action shows as its text title.
        createItem.setIcon(0);
        createItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        createItem.setTitle(R.string.create_string);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up button hides the keyboard before going back, so it does not stay open over the
        // previous screen.
        if (item.getItemId() == android.R.id.home) {
            AppCommonUtil.hideSoftKeyboard(context, getView());
            getActivity().onBackPressed();
        } else if (item.getItemId() == R.id.action_create) {
            createItem();
        }
        // Fragment's default returns false, so neither branch marks the item as consumed.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sends the new item; the item name is mandatory.
     */
    private void createItem() {
        String itemName = etItemName.getText().toString().trim();
        // The name is trimmed first, so a name of only spaces counts as empty and nothing is sent.
        if ("".equals(itemName)) {
            new AlertDialogUtil().alertDialogBuilder(context, "Please enter item name.", 1, null, null, 0, etItemName);
            return;
        }
        AppCommonUtil.hideSoftKeyboard(context, getView());
        JSONObject itemObject = new JSONObject();
        try {
            itemObject.put("itemName", itemName);
            itemObject.put("itemCode", etItemCode.getText().toString().trim());
            // The price goes as the trimmed text, not as a number, and may be empty.
            itemObject.put("itemPrice", etItemPrice.getText().toString().trim());
            itemObject.put("description", etDescription.getText().toString().trim());
            // The currency comes from the signed-in user's data, not from the form.
            itemObject.put("currencyCode", DefaultConstants.getDefaultConstantsInstance().getUserData().getCurrencyCode());
        } catch (JSONException e) {
            Log.d("ItemCreate", "createItem: " + e.getMessage());
        }
        ConnectionList connectionList = new ConnectionList();
        // The whole item goes as one parameter; ConnectionList URL-encodes its JSON text when the
        // request is built.
        connectionList.add(new VelvizaNameValuePair("itemData", itemObject.toString()));
        connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        // The tag "createItem" must match the check in onHttpResponse, or the answer is ignored.
        commonUtil.executeHttpCall(context, URLConstants.INVIOCE_CREATE_NEW_ITEM, connectionList, this, "post", "createItem", false);
    }

    @Override
    public void onHttpResponse(String response, String tag) throws JSONException, ParseException {
        // The progress overlay is removed on every answer, including a null one or one with
        // another tag.
        ProgressOverlay.removeProgress();
        if (response != null && "createItem".equals(tag)) {
            // A body that is not a JSON object throws JSONException out of this method, before
            // anything is handed back.
            JSONObject itemObject = new JSONObject(response);
            Toast.makeText(context, "Item " + getString(R.string.created) + ".", Toast.LENGTH_LONG).show();
            // The select list reads these arguments when it is shown again and selects the item.
            String caller = getArguments().getString("fragmentName", null);
            Fragment fragment = caller != null ? getFragmentManager().findFragmentByTag(caller) : null;
            // When no caller was named or it has no arguments, the item is still created, but
            // nothing is handed back.
            if (fragment != null && fragment.getArguments() != null) {
                fragment.getArguments().putString("objectType", "Item");
                fragment.getArguments().putString("itemId", itemObject.optString("itemId"));
                fragment.getArguments().putString("itemName", itemObject.optString("itemName"));
                fragment.getArguments().putString("itemObject", itemObject.toString());
            }
            // Going back shows the select list again, and it picks up the arguments written above.
            getFragmentManager().popBackStack();
        }
    }
}
