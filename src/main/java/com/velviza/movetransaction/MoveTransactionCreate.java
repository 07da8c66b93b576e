/*
 * A form fragment for entering a stock movement between a from-warehouse and a to-warehouse, with
 * per-row item, zone, locator, quantity and note fields, built on the shared ObjectCreate base.
 * initObjectCreate must run first: it installs the MoveTransactionHelper and the object id that
 * the other methods rely on. setDefaultData and setDuplicateOrConvertData fill the form the base
 * has built, either with defaults or with values copied from an existing record. objectCreate
 * checks the form and sends it without waiting for the result. onHttpResponse then reads the
 * server status, shows errors or finishes the flow. The methods share the renderHelper field and
 * inherited state such as actionType, isCreated and isCustomConversion.
 */
package com.velviza.movetransaction;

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
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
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
 * Only the move-transaction specifics live here; the base class builds the layout, collects the
 * data and does the networking, and this class adjusts the result.
 */
public class MoveTransactionCreate extends ObjectCreate{
	/**
	 * Created in initObjectCreate and registered with the base there, so it is null until that
	 * call. It is later read for the auto-generate flag and the singular app name.
	 */
	MoveTransactionHelper renderHelper;
    /**
     * Starts true and is not reassigned here. It gates the clearing, enabling and disabling of the
     * number field in updateOrderNumberSetting.
     */
    private  boolean isTransactionEditable = true;
    private String TAG = "MoveTransactionsCreate";
    /**
     * Shared dialog helper for the same-warehouse error and the "No Items found" response; other
     * paths create their own AlertDialogUtil.
     */
    AlertDialogUtil alert = new AlertDialogUtil();

	
	
	/**
	 * Both steps run before the base call so that the helper and the object id are already in
	 * place while the base initialises.
	 */
	@Override
	public void initObjectCreate(Context context,
			FragmentManager fragmentManager, Bundle bundle) {
        renderHelper = new MoveTransactionHelper(context);
        super.setRenderHelper(renderHelper);
        bundle.putLong(
                "objectId",AppConstants.OBJECT_MOVE_TRANSACTION);

		super.initObjectCreate(context, fragmentManager, bundle);
	}
    /**
     * Fills a duplicated or converted form from the source record. The base builds the container
     * first; if there is no source record, null is returned even though the base has already built
     * a container.
     */
    @Override
    public ViewGroup setDuplicateOrConvertData() {
        JSONObject duplicateJson =  super.getIndexObject();
        ViewGroup duplicateContainer = super.setDuplicateOrConvertData();
        if(duplicateJson == null){
            return null;
        }
        // The variable name is reused for the date container. The date is first set to today and
        // then replaced by the source date only when that date is non-empty. For example, a source
        // "transactionDate" of "" leaves today's date in place.
        ViewGroup transactionNumberContainer = (ViewGroup)duplicateContainer.findViewWithTag("transactionDate~container");
        String transactionDate;
        if(transactionNumberContainer != null ) {
            transactionDate = duplicateJson.optString("transactionDate");
            TextView tvTransactionDate = (TextView) transactionNumberContainer.findViewById(R.id.tv_value);
            tvTransactionDate.setText(commonUtil.getCurrentDate());
            if(transactionDate != null && !"".equals(transactionDate)){
                tvTransactionDate.setText(transactionDate);
            }
        }
        // The source number is copied as-is here; setAutoGenerateField near the end of the method
        // applies the numbering rule afterwards.
        transactionNumberContainer =  (ViewGroup)duplicateContainer.findViewWithTag("inventoryTransactionNumber~container");
        if(transactionNumberContainer != null ) {
            String inventoryTransactionNumber = duplicateJson.optString("inventoryTransactionNumber");
            EditText editText = (EditText) transactionNumberContainer.findViewById(R.id.et_value);
            editText.setText(inventoryTransactionNumber);
        }
        // Keyed by itemId, so two lines with the same item leave only the later line's JSON in the
        // map.
        HashMap<String, JSONObject> itemsMaps = new HashMap<>();
        ViewGroup itemNameContainer;
        if(sections != null) {
            int sectionSize = sections.size();
            for(int i =0; i< sectionSize; i++){
                Section section = sections.get(i);
                if(section !=null){
                    ViewGroup sectionContainer = (ViewGroup) section.getSectionContainer();
                    // Only table sections whose line type is transactionLines are filled; other
                    // sections keep whatever the base put in them.
                    if("table".equals(section.getSectionType())){
                        String lineType =  section.getLineType();
                        if(lineType != null && "transactionLines".equals(lineType)){
                            if(sectionContainer != null){
                                int childCount = sectionContainer.getChildCount();
                                // Rows are paired with array entries by position j. Every child
                                // consumes an index, including children skipped below, because the
                                // entry is read before the skip checks. If the array is missing or
                                // shorter than the row count, the resulting exception jumps to the
                                // catch below, and rows after that point stay as the base left
                                // them.
                                JSONArray lineArray = duplicateJson.optJSONArray(lineType);
                                try{
                                    for(int j = 0; j < childCount; j++){
                                        ViewGroup childsection = (ViewGroup)sectionContainer.getChildAt(j);
                                        JSONObject lineJson = lineArray.getJSONObject(j);
                                        if(childsection == null || !(childsection instanceof LinearLayout)){
                                            continue;
                                        }
                                        // The row's String tag is its row id. Each field container
                                        // is found by its key plus "~container~" plus this id,
                                        // searched across the whole form rather than within the
                                        // row.
                                        Object sectionTag = childsection.getTag();
                                        if(sectionTag == null || !(sectionTag instanceof String)){
                                            continue;
                                        }
                                        ViewGroup itemCodeContainer;
                                        ViewGroup fromZonenameContainer;
                                        ViewGroup toZonenameContainer;
                                        ViewGroup fromLocatornameContainer;
                                        ViewGroup toLocatornameContainer;
                                        ViewGroup notesContainer;
                                        ViewGroup quantityContainer;
                                        itemNameContainer = (ViewGroup) duplicateContainer.findViewWithTag("itemName~container~" + sectionTag);
                                        itemCodeContainer = (ViewGroup) duplicateContainer.findViewWithTag("itemCode~container~" + sectionTag);
                                        fromZonenameContainer = (ViewGroup) duplicateContainer.findViewWithTag("fromZoneName~container~" + sectionTag);
                                        toZonenameContainer = (ViewGroup) duplicateContainer.findViewWithTag("toZoneName~container~" + sectionTag);
                                        fromLocatornameContainer = (ViewGroup) duplicateContainer.findViewWithTag("fromLocatorName~container~" + sectionTag);
                                        toLocatornameContainer = (ViewGroup) duplicateContainer.findViewWithTag("toLocatorName~container~" + sectionTag);
                                        notesContainer = (ViewGroup) duplicateContainer.findViewWithTag("itemNote~container~" + sectionTag);
                                        quantityContainer = (ViewGroup) duplicateContainer.findViewWithTag("quantity~container~" + sectionTag);
                                        // The item picker is filled only when both itemId and
                                        // itemName are non-empty. The line JSON, tagged with this
                                        // row id, is passed along as the selection's data, and
                                        // itemCode serves as the description.
                                        if (itemNameContainer != null) {
                                            String caraatId = lineJson.optString("itemId");
                                            String itemName = lineJson.optString("itemName");
                                            String description = lineJson.optString("itemCode");
                                            if(caraatId != null && !"".equals(caraatId)) {
                                                if(itemName != null && !"".equals(itemName)) {
                                                    lineJson.put("rowId", sectionTag);
                                                    itemsMaps.put(caraatId,lineJson);
                                                    DataPopulation.updateSearchSelectValues(itemNameContainer, itemName, caraatId, description, lineJson);
                                                }
                                            }
                                            // The remove icon is swapped for a next-item icon and
                                            // made unclickable even when no item was filled in, so
                                            // copied rows cannot be cleared from this icon.
                                            ImageView itemRemove = (ImageView) itemNameContainer.findViewById(R.id.iv_remove);
                                            itemRemove.setImageResource(R.drawable.ic_action_next_item);
                                            itemRemove.setClickable(false);
                                        }
                                        // The JSON keys (fromZone, toZone, fromLocator, toLocator)
                                        // differ from the container tag keys (fromZoneName and so
                                        // on). Empty values leave the existing text untouched,
                                        // because optString returns "" for missing keys.
                                        if(fromZonenameContainer != null){
                                            String fromZoneTitle = lineJson.optString("fromZone");
                                            TextView tvfromZone = (TextView) fromZonenameContainer.findViewById(R.id.tv_value);
                                            if(tvfromZone != null && fromZoneTitle != null && !"".equals(fromZoneTitle)) {
                                                tvfromZone.setText(fromZoneTitle);
                                            }
                                        }
                                        if(toZonenameContainer != null){
                                            String toZoneTitle = lineJson.optString("toZone");
                                            TextView tvfromZone = (TextView) toZonenameContainer.findViewById(R.id.tv_value);
                                            if(tvfromZone != null && toZoneTitle != null && !"".equals(toZoneTitle)) {
                                                tvfromZone.setText(toZoneTitle);
                                            }
                                        }
                                        if(fromLocatornameContainer != null){
                                            String fromLocatorTitle = lineJson.optString("fromLocator");
                                            TextView tvfromLocator = (TextView) fromLocatornameContainer.findViewById(R.id.tv_value);
                                            if(tvfromLocator != null && fromLocatorTitle != null && !"".equals(fromLocatorTitle)) {
                                                tvfromLocator.setText(fromLocatorTitle);
                                            }
                                        }
                                        if(toLocatornameContainer != null){
                                            String toLocatorTitle = lineJson.optString("toLocator");
                                            TextView tvfromLocator = (TextView) toLocatornameContainer.findViewById(R.id.tv_value);
                                            if(tvfromLocator != null && toLocatorTitle != null && !"".equals(toLocatorTitle)) {
                                                tvfromLocator.setText(toLocatorTitle);
                                            }
                                        }
                                        // Item code and quantity are written only when non-empty,
                                        // so a missing key keeps the field's default text.
                                        if (itemCodeContainer != null) {
                                            EditText etitemCodeTitle = (EditText) itemCodeContainer.findViewById(R.id.et_value);
                                            String itemCodeTitle = lineJson.optString("itemCode");
                                            if (etitemCodeTitle != null && !"".equals(itemCodeTitle) && !"".equals(itemCodeTitle)) {
                                                etitemCodeTitle.setText(itemCodeTitle);
                                            }
                                        }
                                        if(quantityContainer != null){
                                            EditText etquantity = (EditText) quantityContainer.findViewById(R.id.et_value);
                                            String quantityTitle = lineJson.optString("quantity");
                                            if (etquantity != null && !"".equals(quantityTitle) && !"".equals(quantityTitle)) {
                                                etquantity.setText(quantityTitle);
                                            }
                                        }
                                        // The note row is shown only when the copied note is
                                        // non-empty, and is hidden otherwise.
                                        if(notesContainer != null){
                                            String notes = lineJson.optString("itemNote");
                                            // The note field is either a plain EditText or a rich text editor
                                            if(notesContainer.findViewById(R.id.et_value) instanceof EditText){
                                                EditText tvnotes = (EditText) notesContainer.findViewById(R.id.et_value);
                                                if(notes != null && !"".equals(notes) && tvnotes != null) {
                                                    tvnotes.setText(notes);
                                                }
                                            }else {
                                                RichEditor tvnotes = (RichEditor) notesContainer.findViewById(R.id.et_value);
                                                if(notes != null && !"".equals(notes) && tvnotes != null) {
                                                    tvnotes.setText(notes);
                                                }
                                            }

                                            if(!"".equals(notes)) {
                                                notesContainer.setVisibility(View.VISIBLE);
                                            }else{
                                                notesContainer.setVisibility(View.GONE);
                                            }
                                        }
                                    }
                                }catch (Exception e){
                                    // Any failure in the row loop is only logged; the rest of the
                                    // method still runs and returns the partly filled container.
                                    Log.d("MoveTransactionCreate", "setDuplicateOrConvertData: "+e.getMessage());
                                }
                            }
                        }
                    }
                }
            }
        }

        // Runs after all rows are filled. In a custom conversion, dependencies are switched on and
        // the reference object's data is applied; otherwise dependencies are switched off.
        setAutoGenerateField("inventoryTransactionNumber");
        if(isCustomConversion) {
            setDependency(true);
            setReferenceObjectData();
        }else{
            setDependency(false);
        }
        return duplicateContainer;
    }

    /**
     * Applies create or edit defaults to the form the base built. Every field is located by its
     * view tag, and a missing container just skips that step.
     */
    @Override
    public ViewGroup setDefaultData(boolean isEdit){
        ViewGroup createContainer = super.setDefaultData(isEdit);
        TextView tvinventoryTransactionNumber = (TextView) createContainer.findViewWithTag("inventoryTransactionNumber");
        ViewGroup transactionNumberContainer =  (ViewGroup)createContainer.findViewWithTag("inventoryTransactionNumber~container");
        View transactionNumberView = createContainer.findViewWithTag("inventoryTransactionNumber~view");
        ViewGroup fromWarehouseContainer = (ViewGroup) createContainer.findViewWithTag("fromWarehouseName~container");
        ViewGroup toWarehouseContainer = (ViewGroup) createContainer.findViewWithTag("toWarehouseName~container");
        ViewGroup transactionDateContainer = (ViewGroup) createContainer.findViewWithTag("transactionDate~container");
        if(fromWarehouseContainer != null){
            TextView tvfromWarehouse = (TextView) fromWarehouseContainer.findViewById(R.id.tv_value);
            // Any edit to the from-warehouse text triggers resetWarehouseDependency for the header
            // field. The null row id means no single line row is targeted.
            tvfromWarehouse.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    resetWarehouseDependency("fromWarehouseName", null);
                }
            });
        }

        // Same hook for the to-warehouse, so changing either side resets its dependent values.
        if(toWarehouseContainer != null){
            TextView tvToWarehouse = (TextView) toWarehouseContainer.findViewById(R.id.tv_value);
            tvToWarehouse.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    resetWarehouseDependency("toWarehouseName", null);
                }
            });
        }

        // In advanced search the date field is a filter, so today's date is filled in only outside
        // that mode.
        if (transactionDateContainer != null && !"AdvancedSearch".equals(actionType)) {
            TextView tvTransactionDate = (TextView) transactionDateContainer.findViewById(R.id.tv_value);
            tvTransactionDate.setText(commonUtil.getCurrentDate());
        }
        // Number-field settings and setDependency(true) run only when isEdit is true; on a plain
        // create this method leaves dependencies as they are.
        if(isEdit){
            if(transactionNumberContainer != null) {
                TextView tvTransactionNumber = (TextView) transactionNumberContainer.findViewById(R.id.tv_label);
                updateOrderNumberSetting(tvinventoryTransactionNumber, tvTransactionNumber, transactionNumberView);
            }
            setDependency(true);
        }

        return createContainer;
    }

    /**
     * Sets up the transaction number field. The label text becomes the hint when numbering is
     * manual, and the separate view passed in is shown when the number is mandatory outside
     * advanced search. Example: actionType "Create", auto-generate "N", label "Transaction #": the
     * text is cleared, the hint becomes "Transaction #", and the field is enabled and focusable.
     */
    private void updateOrderNumberSetting(TextView tvinventoryTransactionNumber, TextView tvTransactionNumber, View transactionNumberView) {
        if(tvTransactionNumber != null && jsonToView.isOrderNumberMandatory() && !"AdvancedSearch".equals(actionType)) {
            transactionNumberView.setVisibility(View.VISIBLE);
        }

        if (tvinventoryTransactionNumber != null) {
            // With auto-generation on, the user never types the number, so the field is disabled
            // except in advanced search, where it remains a search input.
            if ("Y".equals(renderHelper.getIsAutoGenerate())) {
                tvinventoryTransactionNumber.setHint("Auto generated number");
                if (isTransactionEditable) {
                    // Edit and CustomConversion keep the number already in the field; every other
                    // action starts with an empty number.
                    if (!"Edit".equals(actionType) && !"CustomConversion".equals(actionType)) {
                        tvinventoryTransactionNumber.setText("");
                    }
                }
                if(!"AdvancedSearch".equals(actionType)) {
                    tvinventoryTransactionNumber.setEnabled(false);
                    tvinventoryTransactionNumber.setFocusable(false);
                }
            } else if (tvTransactionNumber != null) {
                if (isTransactionEditable) {
                    if (!"Edit".equals(actionType) && !"CustomConversion".equals(actionType)) {
                        tvinventoryTransactionNumber.setText("");
                    }
                }
                tvinventoryTransactionNumber.setHint(tvTransactionNumber.getText().toString());
                if (isTransactionEditable) {
                    // A manual number cannot be changed once the record exists, so Edit locks the
                    // field while other actions unlock it.
                    if ("Edit".equals(actionType)) {
                        tvinventoryTransactionNumber.clearFocus();
                        tvinventoryTransactionNumber.setEnabled(false);
                        tvinventoryTransactionNumber.setFocusable(false);
                        tvinventoryTransactionNumber.setFocusableInTouchMode(false);
                    } else {
                        tvinventoryTransactionNumber.clearFocus();
                        tvinventoryTransactionNumber.setEnabled(true);
                        tvinventoryTransactionNumber.setFocusable(true);
                        tvinventoryTransactionNumber.setFocusableInTouchMode(true);
                    }
                }
            }
        }
    }

    /**
     * Only the field key matters here; it is "transactionNumber", not the
     * inventoryTransactionNumber key used in the duplicate path.
     */
    private void setCreateEditCommonAttribute(ViewGroup createContainer, boolean isEdit, JSONObject editJsonObj) {
        setAutoGenerateField("transactionNumber");
    }

    /**
     * Builds the advanced search request from the form read in AdvancedSearch mode, and returns
     * null when no data was read. The whole search and multi-select data go as JSON strings, and
     * the date bounds are also sent as separate parameters when non-empty. For example, a
     * from-date with an empty to-date adds only transactionStartDate.
     */
    @Override
    public ConnectionList getAdvancedSearchParams() {
        JSONObject advancedSearchData = super.retrieveData("AdvancedSearch");
        ConnectionList connectionList = null;
        if (advancedSearchData != null) {
            JSONObject searchDetails = advancedSearchData.optJSONObject("data");
            JSONObject multiSelectData = advancedSearchData.optJSONObject("multiSelectData");
            String fromDate = searchDetails.optString("transactionDate");
            String toDate = searchDetails.optString("transactionDateTo");
            connectionList = new ConnectionList();
            connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
            connectionList.add(new VelvizaNameValuePair("searchData", searchDetails.toString()));
            connectionList.add(new VelvizaNameValuePair("multiSelectData", multiSelectData.toString()));
            connectionList.add(new VelvizaNameValuePair("objectId", AppConstants.OBJECT_MOVE_TRANSACTION.toString()));
            if (!"".equals(fromDate) && fromDate != null) {
                connectionList.add(new VelvizaNameValuePair("transactionStartDate", fromDate));
            }
            if (!"".equals(toDate) && toDate != null) {
                connectionList.add(new VelvizaNameValuePair("transactionEndDate", toDate));
            }
        }
        return connectionList;
    }
    /**
     * Called when an item is picked for the row whose tag is filedKeyName; jsonValue is the picked
     * item's JSON. If parsing fails, the exception is logged and no field is changed, because
     * every write comes after the parse.
     */
    public void populateItemValue(Context context, String value, String jsonValue,
                                  String filedKeyName, ViewGroup container, List<Section> sectionlist,
                                  String title, boolean isMultiSelect){
        ViewGroup itemNameContainer = (ViewGroup) container.findViewWithTag("itemName~container~" + filedKeyName);
        ViewGroup itemCodeContainer = (ViewGroup) container.findViewWithTag("itemCode~container~" + filedKeyName);
        ViewGroup fromZonenameContainer = (ViewGroup) container.findViewWithTag("fromZoneName~container~" + filedKeyName);
        ViewGroup itemNoteContainer = (ViewGroup) container.findViewWithTag("itemNote~container~" + filedKeyName);
        ViewGroup quantityContainer = (ViewGroup) container.findViewWithTag("quantity~container~" + filedKeyName);
        try {
            JSONObject serviceObject = new JSONObject(jsonValue);
            String itemName = serviceObject.optString("itemName");
            String itemCode = serviceObject.optString("itemCode");
            String notes = serviceObject.optString("description");
            if (itemNameContainer != null) {
                DataPopulation.updateSearchSelectValue(itemNameContainer, itemName, value, itemCode);
                TextView tvItemName = (TextView) itemNameContainer.findViewById(R.id.tv_value);
                Object dropDownTag = tvItemName.getTag();
                // The DropDown stored on the picker keeps the full item JSON, so later steps can
                // read item details from the view tag.
                if (dropDownTag != null && dropDownTag instanceof DropDown) {
                    DropDown dropDown = (DropDown) dropDownTag;
                    dropDown.setJsonObject(serviceObject);
                    tvItemName.setTag(dropDown);
                }
                ImageView itemRemove =(ImageView)itemNameContainer.findViewById(R.id.iv_remove);
                itemRemove.setImageResource(R.drawable.ic_action_next_item);
                itemRemove.setClickable(false);
            }
            if(itemCodeContainer != null) {
                EditText etItemCode = (EditText) itemCodeContainer.findViewById(R.id.et_value);
                etItemCode.setText(itemCode);
            }

            // Quantity is cleared so that a value typed for the previous item does not carry over
            // to the new one.
            if(quantityContainer != null) {
                EditText etquantity = (EditText) quantityContainer.findViewById(R.id.et_value);
                etquantity.setText("");
            }
            // The item's description becomes the row note, and the note row is shown only when
            // that description is non-empty.
            if(itemNoteContainer != null){
                // The note field is either a plain EditText or a rich text editor
                if(itemNoteContainer.findViewById(R.id.et_value) instanceof EditText){
                    EditText etItemNotes = (EditText) itemNoteContainer.findViewById(R.id.et_value);
                    if(notes != null && !"".equals(notes) && etItemNotes != null) {
                        etItemNotes.setText(notes);
                    }
                }else{
                    RichEditor tvnotes = (RichEditor)itemNoteContainer.findViewById(R.id.et_value);
                    if(notes != null && !"".equals(notes) && tvnotes != null) {
                        tvnotes.setText(notes);
                    }
                }
                if(!"".equals(notes)) {
                    itemNoteContainer.setVisibility(View.VISIBLE);
                }else{
                    itemNoteContainer.setVisibility(View.GONE);
                }
            }
            // From then on, changes to this row's from-zone text reset the values that depend on
            // it, scoped to this row through filedKeyName.
            if (fromZonenameContainer != null) {
                TextView tvfromZone = (TextView) fromZonenameContainer.findViewById(R.id.tv_value);
                tvfromZone.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        resetWarehouseDependency("fromZoneName", filedKeyName);
                    }
                });
            }
        } catch (JSONException e) {
            Log.d("MoveTransaction ::", "populateItemValue ::" + e.getMessage());
        }
    }
    /**
     * Checks run in order: number configuration, form data, at least one line, then different
     * warehouses. Any failure stops the send. The request goes out asynchronously, and its result
     * arrives in onHttpResponse under tagName, which is why this method always returns null.
     */
    @Override
    public JSONObject objectCreate(String actionType, boolean isTransfer) {
        boolean numberValid = checkNumberConfiguration("inventoryTransactionNumber");
        if (numberValid) {
            try {
                JSONObject jsonObject = super.retrieveData(actionType);
                if (jsonObject != null) {
                    if(isServiceItemPresent(jsonObject)) {
                        // Ids are compared as strings from optString, so if both ids are missing
                        // they compare as "" == "" and the same-warehouse error appears.
                        if (jsonObject.optString("fromWarehouseId").equals(jsonObject.optString("toWarehouseId"))) {
                            alert.alertDialogBuilder(context, "Error", "From and To warehouse cannot be same", 1, this, "createFail", 0, null);
                        } else {
                            // The server is sent a placeholder number when auto-generation is on;
                            // the real number comes from the server.
                            if ("Y".equals(renderHelper.getIsAutoGenerate())) {
                                jsonObject.put("inventoryTransactionNumber", "Auto Generated Number");
                            }
                            ConnectionList connectionList = new ConnectionList();
                            if (actionType.equals("CustomConversion")) {
                                // Conversion requests also carry the source object id and
                                // reference id from the fragment arguments, with "0" as the
                                // default. The source object's helper, found through the parsed
                                // id, gives the key under which the reference id is also stored in
                                // the payload. The local renderHelper here hides the field of the
                                // same name.
                                MoveTransactionConstants constants = MoveTransactionConstants.getMoveTransactionConstants();
                                connectionList.add(new VelvizaNameValuePair("conversionCode", constants.getConversionCode()));
                                Bundle fragmentBundle = getArguments();
                                if (fragmentBundle != null) {
                                    String conversionFromObjectId = fragmentBundle.getString("fromObjectId", "0");
                                    connectionList.add(new VelvizaNameValuePair("conversionFromObjectId", conversionFromObjectId));
                                    String conversionFromObjectRefId = fragmentBundle.getString("fromObjectRefId", "0");
                                    RenderHelper renderHelper = AppUtil.getRenderHelperInstance(Long.parseLong(conversionFromObjectId), context, null);
                                    if (renderHelper != null) {
                                        jsonObject.put(renderHelper.getObjectRefIdKey(), conversionFromObjectRefId);
                                    }
                                    jsonObject.put("objectRefId", conversionFromObjectRefId);
                                    jsonObject.put("fromObjectId", conversionFromObjectId);
                                    jsonObject.put("fromObjectRefId", conversionFromObjectRefId);
                                    connectionList.add(new VelvizaNameValuePair("conversionFromObjectRefId", conversionFromObjectRefId));
                                }
                            }
                            connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
                            connectionList.add(new VelvizaNameValuePair("idxTransaction", jsonObject.toString()));
                            apiService.createObject(context, connectionList, this, tagName);
                        }
                    }
                }
            } catch (JSONException joException) {
                Log.d(TAG, "moveTransactionCreate: "+joException.getMessage());
            }
        }
        return null;
    }
    /**
     * While the form is unsaved, showing it again restores the "Create <name>" title for Create
     * and CustomConversion. Once isCreated is set, the title is left alone.
     */
    @Override
    public void onHiddenChanged(boolean hidden){
        super.onHiddenChanged(hidden);
        if(!hidden && (!isCreated)){
            VelvizaHomePage velvizaHomePage = (VelvizaHomePage) getActivity();
            if(velvizaHomePage != null && ("Create".equals(actionType) || "CustomConversion".equals(actionType))){
                velvizaHomePage.updateActionBarDetails("Create" + " "+renderHelper.getSingularAppName(),null);
            }
        }
    }

    /**
     * Handles the server reply after the base has processed it first. Empty replies, "Settings
     * Updated" and replies that arrive while the fragment is not visible return early, which also
     * skips the progress removal at the end.
     */
    @Override
    public void onHttpResponse(String response, String networkTag)throws JSONException, ParseException,
            IllegalStateException {
        super.onHttpResponse(response, networkTag);
        if (response == null || "".equals(response.trim())
                || "Settings Updated".equals(response)
                || !isVisible()) {
            return;
        }
        if ("ObjectCreate".equals(networkTag)) {
            JSONObject responseObjPage = new JSONObject(response);
            JSONObject createdObject = responseObjPage.optJSONObject("idxTransaction");
            String status = responseObjPage.optString("status");
            // Both a generic failure and a duplicate-number status show the same duplicate-number
            // message.
            if ("failure".equalsIgnoreCase(status) || "Number already exists".equals(status)) {
                AlertDialogUtil alert = new AlertDialogUtil();
                alert.alertDialogBuilder(context, "Error",
                        "Transaction # already exist.",
                        1, this, "createFail",
                        0, null);
            }else if ("Quantity Insufficient".equals(status)) {
                // The server's shortage details are passed to the quantity popup as a JSON string;
                // a missing array becomes the string "null".
                String quantityData = String.valueOf(responseObjPage.optJSONArray("data"));
                commonUtil.alertQuantityPopup(context, quantityData,"quantityPopup");
            }
            else if ("No Items found".equals(status)) {
                alert.alertDialogBuilder(context, "Error", "Item not found in inventory.", 1, MoveTransactionCreate.this, "createFail", 0, null);
            } else {
                // Any other status counts as success. The cached fetch date is updated, a toast is
                // shown, and isCreated is set so that onHiddenChanged stops changing the title.
                Bundle fragmentData = getArguments();
                Fragment previousFrag = null;
                String fragName = fragmentData.getString("fragmentName", null);
                AppUtil.updateLastFechedDate(context,AppConstants.OBJECT_MOVE_TRANSACTION);
                Toast.makeText(context,
                        renderHelper.getSingularAppName() + " "
                                + getString(R.string.created) + ".",
                        Toast.LENGTH_LONG).show();
                isCreated = true;
                if (fragName != null && !"".equals(fragName)) {
                    // The previous screen is found by the fragment name passed in the arguments,
                    // so it can be told to refresh.
                    previousFrag = getFragmentManager().findFragmentByTag(fragName);
                }
                List<String> createdObjectList = new ArrayList<String>();
                if (createdObject != null) {
                    createdObjectList.add(createdObject.toString());
                }
                // A duplicate returns to the previous screen and hands it the new record. Other
                // actions open the created record through onAppClick instead.
                if ("Duplicate".equals(actionType)) {
                    if (previousFrag != null && previousFrag.getArguments() != null) {
                        previousFrag.getArguments().putBoolean("isRefresh", true);
                        previousFrag.getArguments().putBoolean("isDuplicated", true);
                        previousFrag.getArguments().putStringArrayList("editedIndexData", (ArrayList<String>) createdObjectList);
                    }
                    getFragmentManager().popBackStackImmediate();
                } else {
                    if (previousFrag != null && previousFrag.getArguments() != null) {
                        previousFrag.getArguments().putBoolean("isRefresh",true);
                        previousFrag.getArguments().putBoolean("isCreate",true);
                    }
                    onAppClick(createdObjectList, AppConstants.OBJECT_MOVE_TRANSACTION);
                }
                // After a conversion the previous fragment is also flagged to reload its whole
                // page, on top of any flags set above.
                if ("CustomConversion".equals(actionType)) {
                    if (fragName != null && !"".equals(fragName)) {
                        if (previousFrag != null) {
                            previousFrag.getArguments().putBoolean("isRefresh", true);
                            previousFrag.getArguments().putBoolean("refresh_page", true);
                        }
                    }
                }
            }
        }
        ProgressOverlay.removeProgress();
    }
    /**
     * Returns true when mainObject is null or has at least one transaction line. With zero lines
     * it shows the mandatory alert and returns false, which stops objectCreate before any request
     * is sent.
     */
    public boolean isServiceItemPresent(JSONObject mainObject) {
        boolean isPresent = true;
        if(mainObject != null){
            JSONArray itemLines = mainObject.optJSONArray("transactionLines");
            if (itemLines.length() == 0) {
                isPresent = false;
                new AlertDialogUtil().alertDialogBuilder( context, "Alert", "Please add atleast one Itemline", 1, MoveTransactionCreate.this, "MandatoryCheck", 0, null);
            }
        }
        return isPresent;
    }

}
