/*
 * Builds and drives the Receiving create screen on top of the shared ObjectCreate base. It
 * prepares the default, duplicate or conversion layout, fills item line rows from a chosen
 * purchase order or item, and submits the collected transaction to the server. The layout methods
 * run first and wire the PO and supplier pickers, each of which opens a CommonSearchSelect; the
 * choice comes back through onObjectSelect, keyed by the picker's title. Item rows are located
 * through view tags of the form field~container~rowTag, so each line's fields are found by its row
 * tag. objectCreate sends the request and returns nothing useful, and the outcome is handled in
 * onHttpResponse, which marks the screen created and hands the new transaction to onAppClick.
 */
package com.velviza.receiving;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.velviza.apptivobase.VelvizaHomePage;
import com.velviza.apptivobase.R;
import com.velviza.apptivobase.data.DropDown;
import com.velviza.apptivobase.data.Section;
import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.CommonSearchSelect;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.common.ObjectCreate;
import com.velviza.common.RenderHelper;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.customviews.RichEditor;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.layoutgeneration.DataPopulation;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The ReceivingCreate class renders the create layout of Receiving
 */
public class ReceivingCreate extends ObjectCreate {
    /**
     * Log tag for the debug messages written when JSON parsing or row filling fails in this class.
     */
    public String TAG = "ReceivingCreate";
    /**
     * Receiving-specific helper created in initObjectCreate. Later it supplies the phone, email
     * and address types for table rows, the auto-generate flag for the transaction number and the
     * singular name shown in the success toast.
     */
    ReceivingHelper renderHelper = null;
    /**
     * Initialize the create screen with the Receiving render helper.
     * @param context  - The Context class is used to gain global information about an application environment.
     * @param fragmentManager  - The FragmentManager class for interacting with Fragment objects inside an Activity.
     * @param bundle   - The bundle argument is used to carry the values from the previous fragment to the current fragment,
     *                 and also set an object id.
     */
    @Override
    public void initObjectCreate(Context context, FragmentManager fragmentManager, Bundle bundle) {
        // The helper is registered and the receiving object id is placed in the bundle before the
        // base initialization runs, so the base call receives both already set.
        renderHelper = new ReceivingHelper(context);
        setRenderHelper(renderHelper);
        bundle.putLong("objectId", AppConstants.OBJECT_RECEIVING);
        super.initObjectCreate(context, fragmentManager, bundle);
    }

    /**
     * Generate the convert or duplicate layout related to the Receiving transform.
     * @return  -This method returns the Convert or Duplicate view.
     */

    @Override
    public ViewGroup setDuplicateOrConvertData() {
        // The index object is read before anything else. When it is null, nothing is copied and
        // the method returns null, even though the base has already built a container.
        JSONObject indexObject = super.getIndexObject();
        ViewGroup containerViewGroup = super.setDuplicateOrConvertData();
        if (indexObject == null) {
            return null;
        }
        // The transaction date first shows today's date and is replaced only when the copied
        // record carries a non-empty date, so a blank source date still yields a usable value.
        ViewGroup viewGroup = (ViewGroup) containerViewGroup
                .findViewWithTag("transactionDate~container");
        if(viewGroup != null) {
            String transactionDate = indexObject.optString("transactionDate");

            TextView transactionTextView = (TextView) viewGroup
                    .findViewById(R.id.tv_value);
            transactionTextView.setText(commonUtil.getCurrentDate());
            if(transactionDate != null && !"".equals(transactionDate)) {
                transactionTextView.setText(transactionDate);
            }
        }

        // The supplier picker (objectRefName2) is filled only when both the supplier id and the
        // display name are non-empty; otherwise it keeps whatever the layout put there.
        viewGroup = (ViewGroup) containerViewGroup
                .findViewWithTag("objectRefName2~container");
        if(viewGroup != null) {
            String supplierId = indexObject.optString("supplierId");
            String supplierName = indexObject.optString("objectRefName2");
            if(supplierId != null && !"".equals(supplierId) && supplierName != null && !"".equals(supplierName)) {
                DataPopulation.updateSearchSelectValue(viewGroup,supplierName,supplierId, null);
            }
        }

        HashMap<String,JSONObject> tempItemMap = new HashMap<>();

        // Only table sections whose lineType is transactionLines are refilled. Their rows are
        // matched to the copied lines by position, so row 0 gets the first JSON line, row 1 the
        // second, and so on.
        if(sections != null) {
            int sectionSize = sections.size();
            for(int i = 0;i < sectionSize;i++) {
                Section section = sections.get(i);
                if(section != null) {
                    ViewGroup sectionContainer = (ViewGroup) section.getSectionContainer();
                    if ("table".equals(section.getSectionType())) {
                        String lineType = section.getLineType();
                        if (lineType != null && "transactionLines".equals(lineType)) {
                            if (sectionContainer != null) {
                                int childCount = sectionContainer.getChildCount();
                                // The copied lines are read from the index object under the same
                                // lineType key, transactionLines, that selected this section.
                                JSONArray itemJsonArray = indexObject.optJSONArray(lineType);
                                // Each pass handles one row. Any exception ends the loop with a
                                // break, so rows after the failing one keep the values the base
                                // layout gave them, while earlier rows keep their copied values.
                                for (int childIndex = 0; childIndex < childCount; childIndex++) {
                                    try {

                                        ViewGroup childViewGroup = (ViewGroup) sectionContainer.getChildAt(childIndex);
                                        JSONObject itemJsonObject = itemJsonArray.getJSONObject(childIndex);
                                        if(childViewGroup != null && childViewGroup instanceof LinearLayout){
                                         Object tag1 = childViewGroup.getTag();
                                            if (tag1 != null && tag1 instanceof String){
                                                // The row view's string tag is its row id, and every
                                                // field of that row is found by a tag built as
                                                // field~container~rowId. For example, when the row
                                                // tag is r3, the quantity field is looked up as
                                                // quantity~container~r3. Rows whose view is not a
                                                // LinearLayout, or whose tag is not a String, are
                                                // left untouched.
                                                String rowId = (String) tag1;
                                                ViewGroup itemName = (ViewGroup) containerViewGroup.findViewWithTag("itemName~container~"+rowId);
                                                ViewGroup itemCode = (ViewGroup) containerViewGroup.findViewWithTag("itemCode~container~"+rowId);
                                                ViewGroup quantity = (ViewGroup) containerViewGroup.findViewWithTag("quantity~container~"+rowId);
                                                ViewGroup orderQuantity = (ViewGroup) containerViewGroup.findViewWithTag("orderQuantity~container~"+rowId);
                                                ViewGroup poQuantity = (ViewGroup) containerViewGroup.findViewWithTag("poQuantity~container~"+rowId);
                                                ViewGroup supplierItemNumber = (ViewGroup) containerViewGroup.findViewWithTag("supplierItemNumber~container~"+rowId);
                                                ViewGroup itemNote = (ViewGroup) containerViewGroup.findViewWithTag("itemNote~container~"+rowId);
                                                ViewGroup processingResultCode = (ViewGroup) containerViewGroup.findViewWithTag("processingResultCode~container~"+rowId);

                                                // Each plain field below copies its value only when
                                                // the JSON value is non-empty. An empty copied value
                                                // leaves the field's existing text unchanged rather
                                                // than clearing it.
                                                if (supplierItemNumber != null) {
                                                    EditText supplierItemNumberEditText = supplierItemNumber.findViewById(R.id.et_value);
                                                    String supplierNumber = itemJsonObject.optString("supplierItemNumber");
                                                    if(supplierItemNumberEditText != null && supplierNumber != null && !"".equals(supplierNumber)) {
                                                        supplierItemNumberEditText.setText(supplierNumber);
                                                    }
                                                }

                                                if(itemName != null){
                                                    String itemId = itemJsonObject.optString("itemId");
                                                    String items = itemJsonObject.optString("itemName");
                                                    String itemCodeVal = itemJsonObject.optString("itemCode");
                                                    // The item picker is filled only when both the item
                                                    // id and the item name exist. The row id is written
                                                    // into the line JSON first, and that JSON is passed
                                                    // to the picker together with the item code.
                                                    if(itemId != null && !"".equals(itemId) && items != null && !"".equals(items)) {
                                                        itemJsonObject.put("rowId",rowId);
                                                        tempItemMap.put(itemId,itemJsonObject);
                                                        DataPopulation.updateSearchSelectValues(itemName, items, itemId, itemCodeVal, itemJsonObject);
                                                    }
                                                    // The item field's remove icon is swapped for the
                                                    // next-item drawable and made non-clickable, so this
                                                    // row's chosen item cannot be cleared from the icon.
                                                    // This runs even when no item was copied into the
                                                    // row.
                                                    ImageView closeIcon	= itemName.findViewById(R.id.iv_remove);
                                                    closeIcon.setImageResource(R.drawable.ic_action_next_item);
                                                    closeIcon.setClickable(false);
                                                }

                                                if (itemCode != null) {
                                                    EditText itemCodeEditText = itemCode.findViewById(R.id.et_value);
                                                    String itemCodeVal = itemJsonObject.optString("itemCode");
                                                    if(itemCodeEditText != null && itemCodeVal != null && !"".equals(itemCodeVal)) {
                                                        itemCodeEditText.setText(itemCodeVal);
                                                    }
                                                }

                                                if(quantity != null){
                                                    EditText quantityEditText = quantity.findViewById(R.id.et_value);
                                                    String quantityVal = itemJsonObject.optString("quantity");
                                                   if(quantityEditText != null && quantityVal != null && !"".equals(quantityVal)) {
                                                       quantityEditText.setText(quantityVal);
                                                   }
                                                }

                                                if(orderQuantity != null){
                                                    EditText orderQuantityEditText = orderQuantity.findViewById(R.id.et_value);
                                                    String orderQty = itemJsonObject.optString("orderQuantity");
                                                    if(orderQuantityEditText != null && orderQty != null && !"".equals(orderQty)) {
                                                        orderQuantityEditText.setText(orderQty);
                                                    }
                                                }

                                                if(poQuantity != null){
                                                    EditText poQuantityEditText = poQuantity.findViewById(R.id.et_value);
                                                    String poQty = itemJsonObject.optString("poQuantity");
                                                    if(poQuantityEditText != null && poQty != null && !"".equals(poQty)) {
                                                        poQuantityEditText.setText(poQty);
                                                    }
                                                }

                                                // The note field can be a plain EditText or a
                                                // RichEditor under the same view id, so the
                                                // instanceof check decides which setter is used. The
                                                // note row is then shown only when the copied note
                                                // is non-empty, and hidden otherwise.
                                                if(itemNote != null){
                                                    String itemNoteVal = itemJsonObject.optString("itemNote");
                                                    if (itemNote.findViewById(R.id.et_value) instanceof EditText) {
                                                        EditText itemNoteEditText = itemNote.findViewById(R.id.et_value);
                                                        if (itemNoteVal != null && !"".equals(itemNoteVal) && itemNoteEditText != null) {
                                                            itemNoteEditText.setText(itemNoteVal);
                                                        }
                                                    }else {
                                                        RichEditor itemNoteEditText = itemNote.findViewById(R.id.et_value);
                                                        if(itemNoteVal != null && !"".equals(itemNoteVal) && itemNoteEditText != null) {
                                                            itemNoteEditText.setText(itemNoteVal);
                                                        }
                                                    }
                                                    if(itemNoteVal != null && !"".equals(itemNoteVal)){
                                                        itemNote.setVisibility(View.VISIBLE);
                                                    }else{
                                                        itemNote.setVisibility(View.GONE);
                                                    }
                                                }

                                                if(processingResultCode != null){
                                                    String processingResultCodeVal = itemJsonObject.optString("processingResultCode");
                                                    EditText processingResult = processingResultCode.findViewById(R.id.et_value);
                                                    if(processingResult != null && processingResultCodeVal != null && !"".equals(processingResultCodeVal)) {
                                                        processingResult.setText(processingResultCodeVal);
                                                    }
                                                }
                                            }
                                        }
                                    } catch (Exception ex) {
                                        Log.d(TAG, "setDuplicateOrConvertData: "+ex.getMessage());
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Once the rows are filled, the transaction number is marked for auto generation and
        // dependencies are enabled, the same two calls setDefaultData makes. Reference data from
        // the source object is applied only for a custom conversion.
        setAutoGenerateField("inventoryTransactionNumber");
        setDependency(true);
        if(isCustomConversion){
            setReferenceObjectData();
        }
        return containerViewGroup;
    }


    /**
     * Generate the default layout of Receiving create.
     * @param isViewOnly    - This boolean argument is passed on to the base layout generation.
     * @return              -This method returns the default layout.
     */
    @Override
    public ViewGroup setDefaultData(final boolean isViewOnly) {
        // The base builds the default layout first. The listeners below attach to views inside it,
        // so they must come after this call.
        ViewGroup containerViewGroup = super.setDefaultData(isViewOnly);

        ViewGroup parentContainer = containerViewGroup.findViewWithTag("toWarehouseName~container");
        if(parentContainer != null) {
            // Every text change of the destination warehouse calls resetWarehouseDependency once
            // the change has been applied. The before-change and on-change callbacks do nothing.
            TextView warehouseTextView = parentContainer.findViewById(R.id.tv_value);
            warehouseTextView.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2){
                }
                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2){
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    resetWarehouseDependency("toWarehouseName",null);
                }
            });
        }

        /**
         * Click event of the searchSelect functionality called
         */

        ViewGroup objectRefView1 = (ViewGroup) containerViewGroup.findViewWithTag("objectRefName1~container");
        ViewGroup supplierRefView  = (ViewGroup) containerViewGroup.findViewWithTag("objectRefName2~container");

        // The PO picker (objectRefName1) opens a search screen only when a network connection is
        // found. Without one, a confirmation prompt is shown on the tapped view instead.
        if(objectRefView1 != null){
            ViewGroup searchSelectViewGroup = objectRefView1.findViewById(R.id.rl_value_container);
            searchSelectViewGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    commonUtil = new AppCommonUtil(context);
                    boolean internet = commonUtil.isConnectingToInternet();
                    if (internet) {

                        // The switch in onObjectSelect matches this exact text as its type, so the
                        // two strings must stay identical for a PO choice to be applied.
                        String title = "Select PO";
                        CommonSearchSelect commonSearchSelect = new CommonSearchSelect();
                        commonSearchSelect.initCommonSearchSelect(ReceivingCreate.this,title,false,containerViewGroup);

                        // The search fragment is registered under objectId plus
                        // _CommonSearchSelect and receives the analytics screen name in its
                        // arguments. The soft keyboard is hidden before the switch.
                        Bundle bundle = new Bundle();
                        VelvizaHomePage velvizaHomePage = (VelvizaHomePage) context;
                        AppCommonUtil.hideSoftKeyboard(context,view);

                        //Analytics set screen name
                        bundle.putString("analytics_screenName","ReceivingCreate");
                        commonSearchSelect.setArguments(bundle);

                        velvizaHomePage.switchFragment(commonSearchSelect, objectId + "_CommonSearchSelect");

                    } else {
                        commonUtil.showConfirmation(view);
                    }
                }
            });
        }

        // The supplier picker follows the same steps as the PO picker but uses the title "Select
        // Supplier", which onObjectSelect matches to fill only the supplier field. After a PO sets
        // the supplier, this container is disabled until removePoDependency turns it back on.
        if(supplierRefView != null){
            ViewGroup searchSelectViewGroup = supplierRefView.findViewById(R.id.rl_value_container);
            searchSelectViewGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    commonUtil = new AppCommonUtil(context);
                    boolean internet = commonUtil.isConnectingToInternet();
                    if (internet) {

                        String title = "Select Supplier";
                        CommonSearchSelect commonSearchSelect = new CommonSearchSelect();
                        commonSearchSelect.initCommonSearchSelect(ReceivingCreate.this,title,false,containerViewGroup);

                        Bundle bundle = new Bundle();
                        VelvizaHomePage velvizaHomePage = (VelvizaHomePage) context;
                        AppCommonUtil.hideSoftKeyboard(context,view);

                        //Analytics set screen name
                        bundle.putString("analytics_screenName","ReceivingCreate");
                        commonSearchSelect.setArguments(bundle);

                        velvizaHomePage.switchFragment(commonSearchSelect, objectId + "_CommonSearchSelect");

                    } else {
                        commonUtil.showConfirmation(view);
                    }

                }
            });
        }

        // These are the same closing steps as the duplicate path: the transaction number field is
        // handled as auto generated and dependencies are enabled before the layout is returned.
        setAutoGenerateField("inventoryTransactionNumber");
        setDependency(true);
        return containerViewGroup;
    }


    /**
     *  The onObjectSelect method is called when the specific dropdown record is selected.
     *  @param value               - The value of the selected dropdown
     *  @param name                - The name value of the selected dropdown
     *  @param type                - The title of the search select ("Select PO" or "Select Supplier")
     *  @param json                - The json of the selected record
     *  @param isObjectChanged     - To check whether the attribute values is changed or not.
     *  @param selectedObjectValue - The JSON of the selected object, used for a selected purchase order.
     *  @param containerViewGroup  - The containerViewGroup is used to get the child view from the parent containerViewGroup.
     */

    @Override
    public void onObjectSelect(final String value, final String name,
                               final String type, final String json,
                               final boolean isObjectChanged, String selectedObjectValue, final ViewGroup containerViewGroup) {
        // The passed container is stored in pageContainer so that removePoDependency, which takes
        // no arguments, looks up the supplier field in this same layout.
        pageContainer = containerViewGroup;
        switch (type) {
            case "Select PO":
                ViewGroup poViewGroup = (ViewGroup) pageContainer.findViewWithTag("objectRefName1~container");
                try {
                    // selectedObjectValue must be valid JSON; a parse failure is caught below and
                    // only logged. When the PO has itemLines, they are copied under
                    // transactionLines, the key the table section uses. Without itemLines, the
                    // object passed on has no transactionLines key.
                    JSONObject purchaseOrderJson = new JSONObject(selectedObjectValue);
                    JSONObject transactionJson = new JSONObject();
                    JSONArray itemJsonArray = null;
                    if(purchaseOrderJson.has("itemLines")) {
                        itemJsonArray = purchaseOrderJson.optJSONArray("itemLines");
                        transactionJson.put("transactionLines", itemJsonArray);
                    }
                    DataPopulation dataPopulation = new DataPopulation(this, objectId, layoutGeneration);
                    Section section = getSection(sections);
                    // The item line table is rebuilt from the PO lines using the receiving
                    // helper's type lists and the shared added and removed lists. This runs before
                    // the loop below, which then reads back the rows it created.
                    dataPopulation.populateTableSectionAttribute(layoutGeneration, context, pageContainer, section, transactionJson,
                            new JSONArray(), addedList, renderHelper.getPhoneTypes(), renderHelper.getEmailTypes(),
                            removedList, getFragmentManager(),renderHelper.getAddressTypes(),false, actionType,false);
                    if(section != null){
                        ViewGroup sectionContainer = (ViewGroup) section.getSectionContainer();
                        if(itemJsonArray != null && itemJsonArray.length() > 0 && sectionContainer != null){
                            int count = sectionContainer.getChildCount();
                            // notReceived starts as the number of row views, and receivable counts
                            // lines that are already fully received. When the two are equal,
                            // nothing is left to receive.
                            int notReceived = count, receivable = 0;
                            for(int i = 0;i < count;i++){
                                ViewGroup rowContainer = (ViewGroup) sectionContainer.getChildAt(i);
                                JSONObject itemJson = itemJsonArray.getJSONObject(i);
                                if(rowContainer instanceof LinearLayout){
                                    Object tag = rowContainer.getTag();
                                    if(tag instanceof String){
                                        ViewGroup poNumberContainer	=  pageContainer.findViewWithTag("supplierItemNumber~container~"+tag);
                                        ViewGroup items	=  pageContainer.findViewWithTag("itemName~container~"+tag);
                                        ViewGroup receivedViewGroup	=  pageContainer.findViewWithTag("quantity~container~"+tag);
                                        ViewGroup alreadyReceivedViewGroup	=  pageContainer.findViewWithTag("orderQuantity~container~"+tag);
                                        ViewGroup totalReceivedViewGroup	=  pageContainer.findViewWithTag("poQuantity~container~"+tag);
                                        ViewGroup itemCodeViewGroup = pageContainer.findViewWithTag("itemCode~container~"+tag);

                                        String poNumber = itemJson.optString("supplierItemNumber");
                                        String itemId = itemJson.optString("itemId");
                                        String itemName = itemJson.optString("itemName");
                                        String itemCode = itemJson.optString("itemCode");
                                        // A missing already-received value falls back to "0". An
                                        // empty or lone-dot value in either quantity is also
                                        // treated as "0" before parsing.
                                        String received = itemJson.optString("alreadyReceivedQuantity", "0");
                                        String totalReceived = itemJson.optString("supplierItemQuantity");

                                        if("".equals(received) || ".".equals(received)){
                                            received = "0";
                                        }

                                        if("".equals(totalReceived) || ".".equals(totalReceived)){
                                            totalReceived = "0";
                                        }

                                        double alreadyReceived = AppUtil.parseDouble(received);

                                        // The remaining quantity is the PO quantity minus what was
                                        // already received. For example, 10 and 4 give 6.0. Both 5
                                        // and 5, and 3 and 5 (clamped from -2 to 0), give 0 and
                                        // count as fully received.
                                        double remainingAmount = AppUtil.parseDouble(totalReceived) - alreadyReceived;
                                        if(remainingAmount <= 0){
                                            ++receivable;
                                            remainingAmount = 0;
                                        }

                                        // The item picker is filled only when the line has both an
                                        // id and a name, but the remove icon below is replaced on
                                        // every row regardless.
                                        if(itemId != null && !"".equals(itemId) && itemName != null  &&  !"".equals(itemName)){
                                            DataPopulation.updateSearchSelectValues(items, itemName, itemId, null, itemJson);
                                        }

                                        ImageView closeIcon	= items.findViewById(R.id.iv_remove);
                                        closeIcon.setImageResource(R.drawable.ic_action_next_item);
                                        closeIcon.setClickable(false);

                                        // Only the received-quantity field gets a tag: the
                                        // remaining amount as text, such as "6.0" from
                                        // String.valueOf. The other four fields get text only.
                                        setEditTextValue(poNumberContainer, poNumber,"");
                                        setEditTextValue(itemCodeViewGroup, itemCode, "");
                                        setEditTextValue(receivedViewGroup, String.valueOf(remainingAmount), String.valueOf(remainingAmount));
                                        setEditTextValue(alreadyReceivedViewGroup, received, "");
                                        setEditTextValue(totalReceivedViewGroup, totalReceived,"");
                                    }
                                }
                            }

                            // For example, a PO with two lines, 5 of 5 and 3 of 3 received, gives
                            // receivable 2, equal to the two rows. An alert is shown, all rows are
                            // removed and the supplier field is re-enabled. If any line is still
                            // open, the PO name is written to the PO field instead.
                            if(notReceived == receivable){
                                AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
                                alertDialogUtil.alertDialogBuilder(context, "There are no items to receive.", 1, null, null, 0,null);
                                sectionContainer.removeAllViews();
                                removePoDependency(); //Re-enable the Supplier Field
                            }else{
                                // When the PO carries both a supplier name and a supplier id, the
                                // supplier field is filled from it, its picker is disabled and its
                                // remove icon hidden, tying the supplier to the chosen PO.
                                if(poViewGroup != null) {
                                    DataPopulation.updateSearchSelectValue(poViewGroup, name, value, null);
                                    ViewGroup supplierViewGroup  = (ViewGroup) pageContainer.findViewWithTag("objectRefName2~container");
                                    if(supplierViewGroup != null){
                                        String supplierName = purchaseOrderJson.optString("supplierName");
                                        String supplierId = purchaseOrderJson.optString("supplierId");
                                        if(!"".equals(supplierName) && !"".equals(supplierId)){
                                            ViewGroup searchSelectViewGroup = supplierViewGroup.findViewById(R.id.rl_value_container);
                                            searchSelectViewGroup.setEnabled(false);
                                            DataPopulation.updateSearchSelectValue(supplierViewGroup, supplierName, supplierId, null);
                                            ImageView icon = supplierViewGroup.findViewById(R.id.iv_remove);
                                            icon.setImageResource(R.drawable.ic_action_next_item);
                                            icon.setVisibility(View.GONE);
                                            icon.setClickable(false);
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (JSONException jsonException) {
                    // Any JSON failure is logged and ends handling of this selection. Fields
                    // filled before the failure keep their new values.
                    Log.d(TAG, "onObjectSelect: "+jsonException.getMessage());
                }
                break;
            // A supplier choice only updates the supplier field; the item lines are left as they
            // are.
            case "Select Supplier":
                ViewGroup container = (ViewGroup) pageContainer.findViewWithTag("objectRefName2~container");
                if(container != null) {
                    DataPopulation.updateSearchSelectValue(container, name, value, null);
                }
            break;
            default:
                break;

        }

    }

    /**
     * This method sets the text of the field's edit text and, when given, its tag.
     * @param viewGroup    -The field container holding the edit text.
     * @param ids          -The text to set.
     * @param type         -The tag to set, skipped when empty.
     * */
    private void setEditTextValue(ViewGroup viewGroup,String ids,String type){
        // A null container is skipped, but a non-null one must hold an et_value EditText. An empty
        // type leaves any existing tag in place rather than clearing it.
        if(viewGroup != null){
            EditText editText = viewGroup.findViewById(R.id.et_value);
            editText.setText(ids);
            if(!"".equals(type)){
                editText.setTag(type);
            }
        }
    }

    /**
     * This method is used to check whether the fragment is hidden or not
     * @param hidden - To check whether the fragment is hidden or not
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the screen becomes visible again before a receipt was created, the action bar title
        // is reset for create and custom conversion modes. After a successful create, isCreated is
        // true and the title is left alone.
        if (!hidden) {
            if (!isCreated) {
                VelvizaHomePage activity = (VelvizaHomePage) getActivity();
                if (activity != null) {
                    if ("Create".equals(actionType) || "CustomConversion".equals(actionType)) {
                        activity.updateActionBarDetails("Create Receipt", null);
                    }
                }
            }
        }
    }

    /**
     * This method act as a method for sending data to the server....
     * @param actionType - This param is used to determine which action is required when call objectCreate method.
     * @param performApi - check whether the performApi is require or not (True/False)
     * @return - always null; the result arrives in onHttpResponse
     */
    @Override
    public JSONObject objectCreate(String actionType, boolean performApi) {
        // The base collects the form into the transaction JSON. Nothing is sent unless the number
        // configuration check passes, the data is non-null and at least one transaction line
        // exists.
        JSONObject supplierIndexJson = super.retrieveData(actionType);
        if (checkNumberConfiguration("inventoryTransactionNumber")) {
            if (supplierIndexJson != null) {
                if (isItemPresent(supplierIndexJson)) {
                    String autoGenerate = renderHelper.getIsAutoGenerate();
                    // With auto generation on, a placeholder text replaces the transaction number
                    // in the request.
                    if ("Y".equals(autoGenerate)) {
                        try {
                            supplierIndexJson.put("inventoryTransactionNumber", "Auto generated number");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    ConnectionList inventoryTransactionConnectionList = new ConnectionList();
                    // A custom conversion adds the conversion code and the source object's id and
                    // record id, each defaulting to "0" when absent from the arguments. This check
                    // reads actionType from the parameter, while onHiddenChanged and
                    // onHttpResponse read the field of the same name.
                    if(actionType.equals("CustomConversion")){
                        ReceivingConstants receivingConstants = ReceivingConstants.getReceivingConstants();
                        inventoryTransactionConnectionList.add(new VelvizaNameValuePair("conversionCode", receivingConstants.getConversionCode()));
                        Bundle extras = getArguments();
                        if (extras != null) {
                            String objectIdStr = extras.getString("fromObjectId", "0");
                            inventoryTransactionConnectionList.add(new VelvizaNameValuePair("conversionFromObjectId", objectIdStr));
                            String objRefId = extras.getString("fromObjectRefId", "0");

                            try {
                                // This local renderHelper belongs to the source object and shadows
                                // the field. When it is found, the record id is also stored under
                                // that object's own reference key, alongside objectRefId,
                                // fromObjectId and fromObjectRefId.
                                RenderHelper renderHelper = AppUtil.getRenderHelperInstance(Long.parseLong(objectIdStr), context, null);
                                if(renderHelper != null){
                                    supplierIndexJson.put(renderHelper.getObjectRefIdKey(), objRefId);
                                }
                                supplierIndexJson.put("objectRefId", objRefId);
                                supplierIndexJson.put("fromObjectId", objectIdStr);
                                supplierIndexJson.put("fromObjectRefId", objRefId);
                            } catch (JSONException je) {
                                je.printStackTrace();
                            }

                            inventoryTransactionConnectionList.add(new VelvizaNameValuePair("conversionFromObjectRefId", objRefId));
                        }
                    }
                    // The request parameters are the session key, the whole transaction JSON as
                    // one string under idxTransaction, an empty document name and the receiving
                    // object id. apiService then sends them, and this screen and tagName are
                    // passed along.
                    inventoryTransactionConnectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
                    inventoryTransactionConnectionList.add(new VelvizaNameValuePair("idxTransaction", String.valueOf(supplierIndexJson)));
                    inventoryTransactionConnectionList.add(new VelvizaNameValuePair("documnentName", ""));

                    inventoryTransactionConnectionList.add(new VelvizaNameValuePair("objectId", "" + AppConstants.OBJECT_RECEIVING));
                    apiService.createObject(context, inventoryTransactionConnectionList, this, tagName);

                }
            }
        }


        // The create result is not returned here; it arrives later through onHttpResponse.
        return null;
    }

    /**
     * This method checks that at least one transaction line exists and is called from objectCreate method
     * @param supplierIndexJsonObj  - The supplierIndexJsonObj contains the transaction data which is used to create the object.
     * @return      -This method returns whether the Item is present or not.
     */
    public boolean isItemPresent(JSONObject supplierIndexJsonObj) {
        // A null JSON passes the check. An empty transactionLines array shows a mandatory-check
        // alert with this screen as listener and returns false, which stops objectCreate from
        // sending anything.
        if (supplierIndexJsonObj != null) {
            JSONArray itemArray = supplierIndexJsonObj.optJSONArray("transactionLines");
            if (itemArray.length() == 0) {
                AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
                alertDialogUtil.alertDialogBuilder(context, "Alert", "Please create atleast one transaction line.", 1, this, "MandatoryCheck", 0, null);
                return false;
            }
        }
        return true;
    }


    /**
     * Fills the item line row identified by rowTag with the selected item's values.
     */
    public void populateItemValue(Context context, String id, String json, String rowTag, ViewGroup pageContainer, List<Section> listSections, String actionType, boolean isNewAttributeAdded){
        // All seven field containers of the row are found by their tags with the given rowTag
        // suffix before the item JSON is parsed. Containers absent from the layout come back null
        // and are skipped wherever the code checks for null.
        ViewGroup itemNameContainer = (ViewGroup) pageContainer.findViewWithTag("itemName~container~"+rowTag);
        ViewGroup itemCodeContainer = (ViewGroup) pageContainer.findViewWithTag("itemCode~container~"+rowTag);
        ViewGroup receivingContainer = (ViewGroup) pageContainer.findViewWithTag("quantity~container~"+rowTag);
        ViewGroup alreadyReceivingContainer = (ViewGroup) pageContainer.findViewWithTag("orderQuantity~container~"+rowTag);
        ViewGroup totalReceivingContainer = (ViewGroup) pageContainer.findViewWithTag("poQuantity~container~"+rowTag);
        ViewGroup poNumberContainer = (ViewGroup) pageContainer.findViewWithTag("supplierItemNumber~container~"+rowTag);
        ViewGroup itemNoteContainer	=  (ViewGroup) pageContainer.findViewWithTag("itemNote~container~"+rowTag);
        try {
            JSONObject object = new JSONObject(json);
            String items = object.optString("itemName");
            String itemCode	= object.optString("itemCode");
            String descriptions		= object.optString("description");

            // The item picker gets the selected id, name, code and record. If its displayed text
            // view carries a DropDown tag, that DropDown's JSON is replaced with the new item
            // record.
            if(itemNameContainer != null) {
                DataPopulation.updateSearchSelectValues(itemNameContainer, items, id, itemCode, object);
                TextView textView = itemNameContainer.findViewById(R.id.tv_value);
                Object tag = textView.getTag();
                if(tag instanceof DropDown){
                    DropDown dropDown = (DropDown)tag;
                    dropDown.setJsonObject(object);
                    textView.setTag(dropDown);
                }
                ImageView closeIcon	= itemNameContainer.findViewById(R.id.iv_remove);
                closeIcon.setImageResource(R.drawable.ic_action_next_item);
                closeIcon.setClickable(false);
            }

            if(itemCodeContainer != null) {
                EditText itemCodeEditText = itemCodeContainer.findViewById(R.id.et_value);
                itemCodeEditText.setText(itemCode);
            }

            // The item's description becomes the row note, written to an EditText or a RichEditor
            // depending on the view found. The note row is shown only when a description exists.
            if(itemNoteContainer != null) {
                if (itemNoteContainer.findViewById(R.id.et_value) instanceof EditText) {

                    EditText itemNoteEditText = itemNoteContainer.findViewById(R.id.et_value);
                    if (descriptions != null && !"".equals(descriptions) && itemNoteEditText != null) {
                        itemNoteEditText.setText(descriptions);
                    }
                }else {
                    RichEditor itemNoteEditText = itemNoteContainer.findViewById(R.id.et_value);
                    if(descriptions != null && !"".equals(descriptions) && itemNoteEditText != null) {
                        itemNoteEditText.setText(descriptions);
                    }
                }
                if(!"".equals(descriptions)){
                    itemNoteContainer.setVisibility(View.VISIBLE);
                }else {
                    itemNoteContainer.setVisibility(View.GONE);
                }
            }

            String poNumber	= object.optString("supplierItemNumber");
            String itemIds	= object.optString("itemId");
            // As in onObjectSelect, a missing already-received value falls back to "0", and empty
            // or lone-dot quantities become "0" before parsing.
            String alreadyReceived	= object.optString("alreadyReceivedQuantity", "0");
            String totalReceived = object.optString("supplierItemQuantity");

            if("".equals(alreadyReceived) || ".".equals(alreadyReceived)){
                alreadyReceived = "0";
            }

            if("".equals(totalReceived) || ".".equals(totalReceived)){
                totalReceived = "0";
            }

            double received = AppUtil.parseDouble(alreadyReceived);
            double remainingQty = AppUtil.parseDouble(totalReceived);

            // As in the PO path in onObjectSelect, this result keeps any fraction and is clamped
            // at zero. For example, 10.5 - 4 gives 6.5, and 3 - 5 gives 0.
            double calculatedValue =  remainingQty-received;
            if(calculatedValue < 0){
                calculatedValue = 0;
            }

            ImageView closeIcon	= itemNameContainer.findViewById(R.id.iv_remove);
            closeIcon.setImageResource(R.drawable.ic_action_next_item);
            closeIcon.setClickable(false);

            // Unlike the PO path, the received-quantity field gets no tag here because an empty
            // tag is passed. The item code was already written to its field above.
            setEditTextValue(poNumberContainer, poNumber,"");
            setEditTextValue(receivingContainer, String.valueOf(calculatedValue),"");
            setEditTextValue(alreadyReceivingContainer, alreadyReceived,"");
            setEditTextValue(totalReceivingContainer, totalReceived,"");

        } catch (JSONException jsonException) {
            Log.d("MoveTransaction ::","populateItemValue ::"+jsonException.getMessage());
        }
    }

    /**
     * This method is used to get Transaction sections details.
     * @param sectionList -  This collection class has list of sections details.
     * @return - Transaction section object.
     */
    public Section getSection(List<Section> sectionList) {
        // Returns the first table section whose line type is transactionLines and whose id is
        // receiving_item_line_section, and only while objectId is the receiving object; in any
        // other case it returns null.
        if (sectionList != null && sectionList.size() > 0) {
            int sectionSize = sectionList.size();
            for (int index = 0; index < sectionSize; index++) {
                Section section = sectionList.get(index);
                if (section != null && "table".equals(section.getSectionType())) {
                    String lineType = section.getLineType();
                    if (objectId == AppConstants.OBJECT_RECEIVING && lineType != null && section.getId() != null &&
                            "transactionLines".equals(lineType) &&
                            "receiving_item_line_section".equals(section.getId())) {
                        return section;
                    }
                }
            }
        }
        return null;
    }

    /**
     * This method re-enables the supplier field and shows its icon again when none of the
     * purchase order's items can be received.
     */
    public void removePoDependency() {
        // Relies on pageContainer having been set by onObjectSelect and on the supplier field
        // existing there. It undoes the disabling and the hidden icon applied when a PO set the
        // supplier.
        ViewGroup supplierViewGroup  = (ViewGroup) pageContainer.findViewWithTag("objectRefName2~container");
        ViewGroup searchSelectViewGroup = supplierViewGroup.findViewById(R.id.rl_value_container);
        searchSelectViewGroup.setEnabled(true);
        ImageView icon = supplierViewGroup.findViewById(R.id.iv_remove);
        icon.setImageResource(R.drawable.ic_action_next_item);
        icon.setVisibility(View.VISIBLE);
        icon.setClickable(false);
    }

    /**
     * This method is used to get the response data from the server after creation of the receiving.
     * @param response         -It contains the response of the server.
     * @param tagName          -This is used to check which service call
     * @throws JSONException   -When getting error in json this exception will be thrown.
     * @throws ParseException  -If parsing fails this exception should thrown.
     * @throws IllegalStateException -Declared by the overridden method.
     */
    @Override
    public void onHttpResponse(String response, String tagName) throws JSONException, ParseException, IllegalStateException {
        // The base handles the response first. Null, blank and "Settings Updated" responses are
        // ignored, as are responses that arrive while the fragment is not visible or under any tag
        // other than ObjectCreate.
        super.onHttpResponse(response, tagName);
        if (response != null && !"".equals(response.trim()) && !"Settings Updated".equals(response)) {
            if(isVisible()){
                if("ObjectCreate".equals(tagName)){
                    // The plain text "Transaction Number Exist" is not JSON, so it is mapped to an
                    // empty object instead of being parsed. It and a FAILURE status both show the
                    // duplicate-number error dialog with the createFail tag.
                    JSONObject responseJson = "Transaction Number Exist".equals(response) ? new JSONObject() : new JSONObject(response);
                    String status = responseJson.optString("status");
                    if ("Transaction Number Exist".equals(response) || "FAILURE".equals(status)) {
                        AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
                        String messages = "Transaction # already exist.";
                        alertDialogUtil.alertDialogBuilder(context, "Error", messages, 1, this, "createFail", 0, null);
                    }else {
                        // Success needs a transaction object in the response; without one, nothing
                        // further happens in this branch.
                        JSONObject inventoryTransactionJson = responseJson.optJSONObject("transaction");

                        if (inventoryTransactionJson != null) {
                            Bundle arguments = getArguments();
                            // fragmentName in the arguments names the fragment to refresh. When
                            // that fragment is found with arguments, it is flagged isRefresh and
                            // isCreate, and for a custom conversion it also gets refresh_page.
                            String tagName1 = arguments.getString("fragmentName", null);
                            AppUtil.updateLastFechedDate(context, AppConstants.OBJECT_RECEIVING);
                            Toast.makeText(context, renderHelper.getSingularAppName() + " " + getString(R.string.created) + ".", Toast.LENGTH_LONG).show();
                            // Setting isCreated stops onHiddenChanged from resetting the title
                            // later. The new transaction is passed to onAppClick as a one-element
                            // list of its JSON text, and the progress overlay is removed last.
                            isCreated = true;
                            Fragment fragment = null;

                            if(tagName1 != null && !"".equals(tagName1)) {
                                fragment = getFragmentManager().findFragmentByTag(tagName1);
                            }

                            List<String> objectIds = new ArrayList<String>();
                            objectIds.add(inventoryTransactionJson.toString());
                            if (fragment != null && fragment.getArguments() != null) {
                                fragment.getArguments().putBoolean("isRefresh", true);
                                fragment.getArguments().putBoolean("isCreate", true);
                            }
                            if ("CustomConversion".equals(actionType) && tagName1 != null && !"".equals(tagName1)) {
                                Fragment fragment1 = getFragmentManager().findFragmentByTag(tagName1);
                                if (fragment1 != null) {
                                    fragment1.getArguments().putBoolean("isRefresh", true);
                                    fragment1.getArguments().putBoolean("refresh_page",true);
                                }
                            }
                            onAppClick(objectIds, AppConstants.OBJECT_RECEIVING);

                            ProgressOverlay.removeProgress();
                        }
                    }

                }
            }
        }
    }


}
