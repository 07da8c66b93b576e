/*
 * Handles long presses on the rows of a record list. It finds the pressed row's record JSON,
 * either from a content-provider row plus a detail lookup or from the index data passed in. When
 * the object has a list layout and the list is not opened from the work queue, it shows a popup of
 * collaboration actions and a label/value summary of the record. Each action dismisses the popup
 * and hands the home page one shared bundle describing the record. The class is also the callback
 * for confirmation dialogs and HTTP responses. Those callbacks read `detailData` and `objectRefId`
 * left by the most recent long press, so they act on the last row pressed.
 */
package com.velviza.listener;

import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.velviza.apiservicelayer.APIService;
import com.velviza.apptivobase.AppAnalyticsUtil;
import com.velviza.apptivobase.VelvizaHomePage;
import com.velviza.apptivobase.R;
import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.MobileViews;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.common.ObjectList;
import com.velviza.common.RenderHelper;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.contentproviders.ListHelper;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;

import java.text.ParseException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class implements the AdapterView.OnItemLongClickListener and it manages
 * the long click action of the list objects.
 *
 */
public class ListLongClickListener implements AdapterView.OnItemLongClickListener, OnAlertResponse, OnHttpResponse {

    /**
     * Used for the content resolver, for inflating views and dialogs, and cast to
     * `VelvizaHomePage` when the popup is wired up.
     */
    private Context context;
    /**
     * Read from the `objectId` bundle key, and 0 when that key is absent. It selects the content
     * URI, privileges, the record-name key and the branch taken in `popupActionMenu`.
     */
    private long objectId;
    /**
     * Set on each long press, from the cursor's `_id` column or, in search mode, from the record
     * JSON. It is not reset between presses, so if the cursor is null it keeps the previous row's
     * value.
     */
    private long objectRefId;
    /**
     * Used as the `list_identifier` selection argument of the cursor query and passed to the list
     * API detail lookup.
     */
    private String listIdentifier;
    /**
     * JSON text of the pressed row. It is cleared at the start of each long press and later parsed
     * again by the dialog callbacks.
     */
    private String detailData;
    /**
     * Only used to ask whether a list layout exists for this object and mobile view, which decides
     * if the popup is shown.
     */
    AppCommonUtil commonUtil;
    private boolean hasManagePrivilege = true;
    private ObjectList objectList;
    private RenderHelper renderHelper;
    /**
     * Per-position JSON strings. They are the fallback source of `detailData` and the only source
     * in search mode.
     */
    private List<String> indexData;
    /**
     * When true, the cursor and API lookups are skipped and `objectRefId` is read from the record
     * JSON instead.
     */
    private boolean isSearch;
    /**
     * When true, `onItemLongClick` shows nothing and returns false even if a list layout exists.
     */
    private boolean isFromMyWorkQueue;
    /**
     * Key into the render helper's view settings and the argument of the list layout check.
     */
    private String mobileView;

    /**
     * Copies the launch bundle into fields. An absent key yields 0, null or false, so a bundle
     * without `isSearch` leaves search mode off.
     */
    public ListLongClickListener(Context context, Bundle dataMap, ObjectList objectList,
            RenderHelper renderHelper) {
        this.context = context;
        this.objectList = objectList;
        this.renderHelper = renderHelper;
        commonUtil = new AppCommonUtil(context);
        objectId = dataMap.containsKey("objectId") ? dataMap.getLong("objectId") : 0;
        listIdentifier = dataMap.containsKey("listIdentifierId") ? dataMap.getString("listIdentifierId") : null;
        indexData = dataMap.containsKey("indexData") ? dataMap.getStringArrayList("indexData") : null;
        isSearch = dataMap.containsKey("isSearch") && dataMap.getBoolean("isSearch");
        isFromMyWorkQueue = dataMap.containsKey("isFromMyWorkQueue") && dataMap.getBoolean("isFromMyWorkQueue");
        mobileView = dataMap.containsKey("mobile_view") ? dataMap.getString("mobile_view") : null;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.AdapterView.OnItemLongClickListener#onItemLongClick(
     * android.widget.AdapterView, android.view.View, int, long)
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View itemView, int position, long id) {
        detailData = null;
        ContentResolver contentResolver;
        // Extended apps read from the cases list URI and custom apps from the custom object URI.
        // Only the query uses this remapped id; every other step keeps `objectId`.
        long refObjId = objectId;
        if (AppConstants.extendedAppMap.containsKey(objectId)) {
            refObjId = AppConstants.OBJECT_CASES;
        } else if (AppConstants.customAppMap.containsKey(objectId)) {
            refObjId = AppConstants.OBJECT_CUSTOM;
        }
        if(!isSearch) {
            contentResolver = context.getContentResolver();
            // The adapter position is used directly as the cursor index. The rows returned for
            // this list identifier, sorted by `sort_field_value` ascending, therefore have to be
            // in the same order as the rows on screen.
            Cursor cursor = contentResolver.query(ListHelper.getContentListUri(refObjId),
                    null, "list_identifier=?",
                    new String[]{listIdentifier}, "sort_field_value ASC");
            if (cursor != null) {
                try {
                    cursor.moveToPosition(position);
                    objectRefId = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
                } finally {
                    // Closing in the finally block releases the cursor even when the `_id` column
                    // lookup throws.
                    cursor.close();
                }
            }
            // Looks up the record by object id, ref id, list identifier and position. A null
            // result sends control to the index-data fallback below.
            detailData = AppUtil.getDetailDatafromListAPI(context, objectId, objectRefId, listIdentifier, position);
        }
        // Falls back to the index entry at the same position. In search mode this is the only
        // source of the record.
        if(detailData == null) {
            detailData = indexData.get(position);
        }
        boolean hasMultiQuickActions = commonUtil.isListLayoutAvailable(objectId, mobileView);
        if(hasMultiQuickActions && !isFromMyWorkQueue) {
            // Stays null when there is no detail text or it is not valid JSON. The privilege
            // checks for follow ups and emails then receive null.
            JSONObject dataJsonObject = null;
            try {
                if(detailData != null) {
                    dataJsonObject = new JSONObject(detailData);
                }
            }catch (JSONException e){
                Log.d("ListLonClicklistener", "onItemLongClick: " + e.getMessage());
            }
            // The view is inflated without a parent and the dialog is shown at once. The option
            // visibility changes and rows added below still appear, because they modify the view
            // the dialog already holds.
            final View view = LayoutInflater.from(context).inflate(R.layout.activity_popup_layout, null, false);
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setView(view);
            final AlertDialog alertDialog = builder.create();
            alertDialog.show();
            Map<String, String> collaborationOptionsMap = renderHelper.getCollaborationOptionsMap();
            TextView tvAddEvent = (TextView) view.findViewById(R.id.tv_add_event);
            // Each option is made visible only when the collaboration map holds its display key or
            // its upper-case key. For example, a map containing only `TASKS` reveals Add Task and
            // nothing else.
            if(collaborationOptionsMap.containsKey("Calendar") || collaborationOptionsMap.containsKey("CALENDAR")){
                tvAddEvent.setVisibility(View.VISIBLE);
            }
            TextView tvScheduleFollowUp = (TextView) view.findViewById(R.id.tv_schedule_followup);
            // Follow ups also need `checkPrivilege` to pass for the record JSON, which may be
            // null.
            if((collaborationOptionsMap.containsKey("Follow Ups") || collaborationOptionsMap.containsKey("FOLLOWUPS")) && AppUtil.checkPrivilege(objectId, "FOLLOW_UP", dataJsonObject)){
                tvScheduleFollowUp.setVisibility(View.VISIBLE);
            }
            TextView tvAddTask = (TextView) view.findViewById(R.id.tv_add_task);
            if(collaborationOptionsMap.containsKey("Tasks") || collaborationOptionsMap.containsKey("TASKS")){
                tvAddTask.setVisibility(View.VISIBLE);
            }
            TextView tvLogCall = (TextView) view.findViewById(R.id.tv_log_call);
            if(collaborationOptionsMap.containsKey("Call Logs") || collaborationOptionsMap.containsKey("CALLLOGS")){
                tvLogCall.setVisibility(View.VISIBLE);
            }
            TextView tvSendEmail = (TextView) view.findViewById(R.id.tv_send_email);
            // Email needs both a collaboration entry and the `EMAILS` privilege on the record.
            if((collaborationOptionsMap.containsKey("Emails") || collaborationOptionsMap.containsKey("EMAILS")) && AppUtil.checkPrivilege(objectId, "EMAILS", dataJsonObject)){
                tvSendEmail.setVisibility(View.VISIBLE);
            }
            TextView tvAddNote = (TextView) view.findViewById(R.id.tv_add_note);
            if(collaborationOptionsMap.containsKey("Notes") || collaborationOptionsMap.containsKey("NOTES")){
                tvAddNote.setVisibility(View.VISIBLE);
            }
            TextView tvAddDocument = (TextView) view.findViewById(R.id.tv_add_document);
            if(collaborationOptionsMap.containsKey("Documents") || collaborationOptionsMap.containsKey("DOCUMENTS")){
                tvAddDocument.setVisibility(View.VISIBLE);
            }
            // No visibility rule is applied to Capture Image, so it keeps whatever visibility the
            // layout gives it.
            TextView tvCaptureImage = (TextView) view.findViewById(R.id.tv_capture_image);
            AppCommonUtil appCommonUtil = new AppCommonUtil(context);
            // Maps the object id, as a string, to an app name. The result becomes the bundle's
            // `associationType`.
            HashMap<String, String> appNamesMap = appCommonUtil.objectIdToAppNameMap;
            JSONObject jsonDataObject = null;
            try{
                // Parsed again for the name and summary rows. If parsing fails this stays null, so
                // no record name is set and no rows are added.
                jsonDataObject = new JSONObject(detailData);
            }catch(JSONException e){
                Log.d("ListLongClickListener", "onItemLongClick: " + e.getMessage());
            }
            ViewGroup layoutQuickAction = view.findViewById(R.id.list_container);
            LinkedHashMap<String,String> allValues = null;
            String objectRefName = null;
            boolean isUrl = false;
            MobileViews mobileViews = new MobileViews(context);
            Map<String, String> mobileViewList = renderHelper.getMobileViewList();
            String viewSetting;
            Map<String, String> viewSettingMap = renderHelper.getViewSetting();
            // Resolves the view in two steps. `mobileView` gives a view setting, or "" when
            // missing, and that setting gives the mobile view name. For example, `mobileView` "m1"
            // maps to setting "s1", which maps to a name only if `mobileViewList` has key "s1".
            if(viewSettingMap != null && viewSettingMap.containsKey(mobileView)) {
                viewSetting = viewSettingMap.get(mobileView);
            }else {
                viewSetting = "";
            }
            String mobileViewName = null;
            if(mobileViewList != null && mobileViewList.size() > 0){
                String containsKey = viewSetting;
                if(mobileViewList.containsKey(containsKey)){
                    mobileViewName = mobileViewList.get(viewSetting);
                }
            }

            if(jsonDataObject != null){

                // `optString` returns "" for a missing key, so the name defaults to `fullName` and
                // then to "". The chain below overrides it per object type.
                objectRefName = jsonDataObject.optString("fullName");
                if (objectId == AppConstants.OBJECT_CUSTOMERS) {
                    objectRefName = jsonDataObject.optString("customerName");
                } else if (objectId == AppConstants.OBJECT_OPPORTUNITIES) {
                    objectRefName = jsonDataObject.optString("opportunityNameNotAnalysed");
                }else if (objectId == AppConstants.OBJECT_INVOICE) {
                    objectRefName = jsonDataObject.optString("invoiceNumber");
                } else if (objectId == AppConstants.OBJECT_WORKODERS) {
                    objectRefName = jsonDataObject.optString("workOrderNumber");
                }else if (objectId == AppConstants.OBJECT_SUPPLIER) {
                    objectRefName = jsonDataObject.optString("supplierName");
                }else if (objectId == AppConstants.OBJECT_ESTIMATES) {
                    objectRefName = jsonDataObject.optString("estimateNumber");
                }else if (objectId == AppConstants.OBJECT_CASES || AppConstants.extendedAppMap.containsKey(objectId)) {
                    // Cases and extended apps join number and summary. For example, "C-12" and
                    // "Leak" give "C-12 - Leak".
                    objectRefName = jsonDataObject.optString("caseNumber").concat(" - ").concat(jsonDataObject.optString("caseSummary"));
                }else if (objectId == AppConstants.OBJECT_ORDERS) {
                    objectRefName = jsonDataObject.optString("orderNumber");
                }else if (objectId == AppConstants.OBJECT_PROJECTS || objectId == AppConstants.OBJECT_TIMESHEETS) {
                    objectRefName = jsonDataObject.optString("name");
                }else if (objectId == AppConstants.OBJECT_EXPENSE_REPORT) {
                    objectRefName = jsonDataObject.optString("expenseReportNumber");
                }else if (objectId == AppConstants.OBJECT_PURCHASE_ORDERS) {
                    objectRefName = jsonDataObject.optString("purchaseOrderNumber");
                }
                // With a mobile view name, each map value is a JSON string holding `label` and
                // `value`. Without one, the common helper returns plain label-to-value pairs,
                // which the `isUrl` flag marks.
                if(mobileViewName != null){
                    allValues = mobileViews.getLongClickData(objectId, jsonDataObject, mobileViewName, renderHelper.getObjectRefIdKey());
                    isUrl = false;
                }else {
                    allValues = appCommonUtil.getLongClickData(context, objectId, jsonDataObject);
                    isUrl = true;
                }
            }

            if(isSearch && jsonDataObject != null){
                // In search mode no cursor was read, so the ref id comes from the record under the
                // key the render helper names. `optLong` gives 0 if the key is absent.
                objectRefId = jsonDataObject.optLong(renderHelper.getObjectRefIdKey());
            }

            // Rows are appended in the map's iteration order, which for a `LinkedHashMap` is
            // insertion order. Each value is rendered as HTML.
            if(layoutQuickAction != null && allValues!= null && allValues.size()>0) {
                try {
                    for (Map.Entry<String, String> entry : allValues.entrySet()) {
                        View customFieldView = LayoutInflater.from(context).inflate(R.layout.long_click_item_view, null, false);
                        TextView tvDefaultLabel = (TextView) customFieldView.findViewById(R.id.tv_label);
                        TextView tvDefaultValue = (TextView) customFieldView.findViewById(R.id.tv_value);

                        String label;
                        String value;
                        if(isUrl){
                                label = entry.getKey();
                                value = entry.getValue();
                        }else {
                            JSONObject dataObject = new JSONObject(entry.getValue());
                            label = dataObject.optString("label");
                            value = dataObject.optString("value");
                        }
                        tvDefaultLabel.setText(label);
                        tvDefaultValue.setText(Html.fromHtml(value));
                        // The same privilege bundle is fetched and stamped with `objectId` on each
                        // row before it is passed to the highlighting call.
                        Bundle privilegeBundle = renderHelper.getPrivilegeInfo();
                        if(privilegeBundle != null) privilegeBundle.putLong("objectId", objectId);

                        // Only mobile view row values are parsed as JSON here; plain label/value
                        // rows get no highlighting. A JSONException on any row ends the loop, and
                        // the rows after it are not added.
                        if(!isUrl) {
                            JSONObject dataObject = new JSONObject(entry.getValue());
                            appCommonUtil.setHighlightingForRedirection(context, tvDefaultValue, dataObject, objectId, privilegeBundle, renderHelper, mobileView, alertDialog);
                        }
                        // Inserting at the current child count appends the row after any children
                        // already in the container.
                        layoutQuickAction.addView(customFieldView, layoutQuickAction.getChildCount());
                    }
                } catch (JSONException e) {
                    Log.d("ListLongClick::","onItemLongClick: " + e.getMessage());
                }
            }

            // One bundle is built per long press and shared by every option listener in this
            // popup.
            final Bundle bundle = new Bundle();
            bundle.putLong("objectId", objectId);
            bundle.putLong("objectRefId", objectRefId);
            bundle.putString("objectRefName", objectRefName);
            bundle.putString("associationType", appNamesMap.get(String.valueOf(objectId)));
            bundle.putString("actionType", "New");
            bundle.putString("isFrom", "App");
            bundle.putString("fragmentName", objectList.getTag());

            // The context must be an VelvizaHomePage. The null check covers only a null context.
            final VelvizaHomePage velvizaHomePage = (VelvizaHomePage)context;
            // Enables the action bar title before any option is chosen, so this happens even if
            // the popup is just dismissed.
            if(velvizaHomePage != null)velvizaHomePage.updateIsActionBarTitleEnabled(true);
            // Every fragment-switching option follows the same steps. It dismisses the popup if it
            // is still showing, then switches to the fragment named by the option's label, passing
            // the shared bundle.
            tvAddEvent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(velvizaHomePage != null){
                        if(alertDialog.isShowing()) alertDialog.dismiss();
                        velvizaHomePage.switchActivitiesFragment("Add Event", bundle, null, false);
                    }
                }
            });
            tvScheduleFollowUp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(velvizaHomePage != null){
                        if(alertDialog.isShowing()) alertDialog.dismiss();
                        velvizaHomePage.switchActivitiesFragment("Schedule Follow Up", bundle, null, false);
                    }
                }
            });
            tvAddTask.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(velvizaHomePage != null){
                        if(alertDialog.isShowing()) alertDialog.dismiss();
                        velvizaHomePage.switchActivitiesFragment("Add Task", bundle, null, false);
                    }
                }
            });
            tvLogCall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(velvizaHomePage != null){
                        if(alertDialog.isShowing()) alertDialog.dismiss();
                        velvizaHomePage.switchActivitiesFragment("Log Call", bundle, null, false);
                    }
                }
            });
            tvSendEmail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The action type becomes `Compose` only when the view's text is exactly "Send
                    // Email". Otherwise it stays "New". The change is made on the shared bundle
                    // instance.
                    if("Send Email".equals(tvSendEmail.getText().toString())) bundle.putString("actionType", "Compose");
                    if(velvizaHomePage != null){
                        if(alertDialog.isShowing()) alertDialog.dismiss();
                        velvizaHomePage.switchActivitiesFragment("Send Email", bundle, null, false);
                    }
                }
            });
            tvAddNote.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(velvizaHomePage != null){
                        if(alertDialog.isShowing()) alertDialog.dismiss();
                        velvizaHomePage.switchActivitiesFragment("Add Note", bundle, null, false);
                    }
                }
            });
            tvAddDocument.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(velvizaHomePage != null){
                        if(alertDialog.isShowing()) alertDialog.dismiss();
                        velvizaHomePage.switchActivitiesFragment("Add Document", bundle, null, false);
                    }
                }
            });
            // Capture Image goes through the home page's capture method instead of a fragment
            // switch, but passes the same bundle.
            tvCaptureImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(velvizaHomePage != null){
                        if(alertDialog.isShowing()) alertDialog.dismiss();
                        velvizaHomePage.captureMethod(null, null, bundle, "Capture Image");
                    }
                }
            });

            return true;
        } else {
            return false;
        }
    }

    /**
     * Shows a one-button error dialog with this class as callback and action type `NoAccess`.
     * `popupActionMenu` has no branch for that type, so confirming sends no request.
     */
    private void showAccessAlert(){
        AlertDialogUtil alertUtil = new AlertDialogUtil();
        alertUtil.alertDialogBuilder(context, "Error", "Sorry, You do not have access to perform this action.", 1, this, "NoAccess", 0, null);
    }

    @Override
    public void onAlertResponse(int which, String actionType, View view) {
        if(which == DialogInterface.BUTTON_POSITIVE){
            popupActionMenu(actionType);
        }
    }

    /**
     * Every branch starts its parameter list with the session key. The first four branches take
     * `id` from `detailData` into a local that shadows the `objectRefId` field, and a parse
     * failure leaves that id as "". Archive and Submit call `sideMenuActionThree`, void, approve
     * and reject call `sideMenuActionTwo`, and order actions call `sideMenuActionOne`. Any other
     * action name sends nothing.
     */
    private void popupActionMenu(String actionName){
        APIService apiService = AppAnalyticsUtil.getAPIServiceFactory().getAPIService(objectId, false);
        if("archive".equals(actionName)) {
            ConnectionList connectionList = new ConnectionList();
            JSONArray jsonArray = new JSONArray();
            JSONObject numObject = new JSONObject();
            String objectRefId = "";
            try {
                // The id goes into a JSON array, which is wrapped under `number`. For id "42",
                // invoices send `["42"]` and estimates send `{"number":["42"]}`. If parsing fails,
                // these become `[]` and `{}`.
                JSONObject jsonObject = new JSONObject(detailData);
                objectRefId = jsonObject.optString("id");
                jsonArray.put(objectRefId);
                numObject.put("number", jsonArray);
            } catch (JSONException e) {
                Log.d("ListLongClickListener", "popupActionMenu: " + e.getMessage());
            }
            connectionList.add(new VelvizaNameValuePair("sessionKey",VelvizaGlobalConfigData.getSessionKey()));
            // Objects other than invoices and estimates send only the session key.
            if (objectId == AppConstants.OBJECT_INVOICE) {
                connectionList.add(new VelvizaNameValuePair("invoiceIds", jsonArray.toString()));
            }else if (objectId == AppConstants.OBJECT_ESTIMATES) {
                connectionList.add(new VelvizaNameValuePair("estimateIds", numObject.toString()));
                connectionList.add(new VelvizaNameValuePair("bulkUpdateType", "SELECTED"));
            }
            apiService.sideMenuActionThree(context, connectionList, objectList);
        }else if("void".equals(actionName)){
            ConnectionList connectionList = new ConnectionList();
            String objectRefId = "";
            try {
                JSONObject jsonObject = new JSONObject(detailData);
                objectRefId = jsonObject.optString("id");
            } catch (JSONException e) {
                Log.d("ListLongClickListener", "popupActionMenu: " + e.getMessage());
            }
            connectionList.add(new VelvizaNameValuePair("sessionKey",VelvizaGlobalConfigData.getSessionKey()));
            // Invoices send `invoiceId` with `objectType` `Invoice`, while estimates send only
            // `estimateId`.
            if (objectId == AppConstants.OBJECT_INVOICE) {
                connectionList.add(new VelvizaNameValuePair("invoiceId", objectRefId));
                connectionList.add(new VelvizaNameValuePair("objectType", "Invoice"));
            }else if (objectId == AppConstants.OBJECT_ESTIMATES) {
                connectionList.add(new VelvizaNameValuePair("estimateId", objectRefId));
            }
            apiService.sideMenuActionTwo(context, connectionList, objectList);
        } else if("Approve".equals(actionName) || "Reject".equals(actionName)) {
            ConnectionList connectionList = new ConnectionList();
            String objectRefId = "";
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(detailData);
                objectRefId = jsonObject.optString("id");
            } catch (JSONException e) {
                Log.d("ListLongClickListener", "popupActionMenu: " + e.getMessage());
            }
            connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
            // Timesheets are addressed by their `timesheetId` field. Other objects send object id,
            // ref id and a fixed `VIEW` action type, and either case then adds `isApprove` as the
            // string "true" or "false".
            if(objectId == AppConstants.OBJECT_TIMESHEETS && jsonObject != null){
                String timeSheetId = jsonObject.optString("timesheetId");
                connectionList.add(new VelvizaNameValuePair("timesheetId", String.valueOf(timeSheetId)));
            } else {
                connectionList.add(new VelvizaNameValuePair("objectId", String.valueOf(objectId)));
                connectionList.add(new VelvizaNameValuePair("objectRefId", String.valueOf(objectRefId)));
                connectionList.add(new VelvizaNameValuePair("actionType", "VIEW"));
            }
            if ("Approve".equals(actionName)) {
                connectionList.add(new VelvizaNameValuePair("isApprove", "true"));
            } else if ("Reject".equals(actionName)) {
                connectionList.add(new VelvizaNameValuePair("isApprove", "false"));
            }
            apiService.sideMenuActionTwo(context, connectionList, objectList);
        } else if("Submit".equals(actionName)){
            JSONObject jsonObject = null;
            String objectRefId = "";
            try {
                jsonObject = new JSONObject(detailData);
                objectRefId = jsonObject.optString("id");
            } catch(JSONException e){
                Log.d("ListLongClickListener", "popupActionMenu: " + e.getMessage());
            }
            ConnectionList connectionList = new ConnectionList();
            connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
            // Timesheet submit passes this class as the response handler, so its reply arrives in
            // `onHttpResponse`. Other objects pass the list as handler.
            if(objectId == AppConstants.OBJECT_TIMESHEETS && jsonObject != null){
                String timeSheetId = jsonObject.optString("timesheetId");
                connectionList.add(new VelvizaNameValuePair("timesheetId", String.valueOf(timeSheetId)));
                apiService.sideMenuActionThree(context, connectionList, this);
            } else {
                connectionList.add(new VelvizaNameValuePair("objectRefId", String.valueOf(objectRefId)));
                apiService.sideMenuActionThree(context, connectionList, objectList);
            }
        } else if("Pick Release".equals(actionName) || "Book".equals(actionName) || "Review".equals(actionName) || "CancelOrder".equals(actionName)){
            // Book and Pick Release are renamed to the request's action names, while Review and
            // CancelOrder are sent as they are. This branch uses the `objectRefId` field, not a
            // value parsed from the record.
            if("Book".equals(actionName)) actionName = "bookOrder";
            else if("Pick Release".equals(actionName)) actionName = "PickRelease";
            ConnectionList connectionList = new ConnectionList();
            connectionList.add(new VelvizaNameValuePair("actionType", actionName));
            connectionList.add(new VelvizaNameValuePair("orderId", String.valueOf(objectRefId)));
            connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
            apiService.sideMenuActionOne(context, connectionList, objectList);
        }
    }

    /**
     * Opens a confirmation dialog whose action type later comes back through `onAlertResponse` to
     * `popupActionMenu`. The operation word defaults to "invoice", becomes "estimate" for
     * estimates, and is replaced by the singular app name when one exists.
     */
    private void listItemAction(String action) {
        try {
            String operation = "invoice";
            if (objectId == AppConstants.OBJECT_ESTIMATES) {
                operation = "estimate";
            }
            if (AppCommonUtil.getSingularAppName(String.valueOf(objectId)) != null) {
                operation = AppCommonUtil.getSingularAppName(String.valueOf(objectId));
            }
            // The "Archieve" and "Void" actions show a dialog only for invoices and estimates, and
            // do nothing for other objects. Their dialogs return the lower-case types `archive`
            // and `void`.
            if ("Archieve".equals(action)) {
                AlertDialogUtil alert = new AlertDialogUtil();
                if (objectId == AppConstants.OBJECT_INVOICE) {
                    alert.alertDialogBuilder(context, "Warning",
                            "Are you sure you want archive the "+ operation.toLowerCase() + "?",
                            2, this, "archive", 1, null);
                } else if (objectId == AppConstants.OBJECT_ESTIMATES) {
                    alert.alertDialogBuilder(context,
                            "Warning", "Are you sure you want archive the "+ operation.toLowerCase() + "?",
                            2, this, "archive", 1, null);
                }
            } else if ("Void".equals(action)) {
                AlertDialogUtil alert = new AlertDialogUtil();
                if (objectId == AppConstants.OBJECT_INVOICE) {
                    alert.alertDialogBuilder(context, "Warning",
                            "Are you sure you want to void this "+ operation.toLowerCase() + "?",
                            2, this, "void", 1, null);
                } else if (objectId == AppConstants.OBJECT_ESTIMATES) {
                    alert.alertDialogBuilder(context,
                            "Warning", "Are you sure you want to void this "+ operation.toLowerCase() + "?",
                            2, this, "void", 1, null);
                }
            }else if ("Review".equals(action) || "Cancel".equals(action)) {
                String message = "Are you sure you want to review the order?";
                // The record is parsed only for the order number in the cancel message. A parse
                // failure jumps to the catch block, so no dialog is shown.
                JSONObject jsonObject = new JSONObject(detailData);
                String orderNumber = jsonObject.optString("orderNumber");
                String actionType = "Review";
                // Cancel maps to the `CancelOrder` action type, which `popupActionMenu` handles as
                // an order action. Purchase orders get a message without the order number.
                if ("Cancel".equals(action)) {
                    message = "Are you sure you want to cancel this order :"+orderNumber+"?";
                    actionType = "CancelOrder";
                    if(objectId == AppConstants.OBJECT_PURCHASE_ORDERS)
                        message = "Are you sure you want to cancel this purchase order?";
                }
                AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
                alertDialogUtil.alertDialogBuilder(context, "Warning",
                        message,
                        2, ListLongClickListener.this, actionType, 2, null);
            }
        } catch (JSONException e) {
            Log.d("AppFragment", "::redirectOnActionMenuSelected:: Cancel"+e.getMessage());

        }
    }

    @Override
    public void onHttpResponse(final String responseString, final String fromObject) throws JSONException, ParseException {
        if(responseString != null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Only the timesheet submit data reply is parsed. It submits the timesheet
                        // for the `objectRefId` field, meaning the last row pressed.
                        if("getTimeseheetSubmitData".equals(fromObject)){
                            JSONObject jsonObject = new JSONObject(responseString);
                            AppCommonUtil appCommonUtil = new AppCommonUtil(context);
                            appCommonUtil.submitTimeSheet(context, objectRefId, jsonObject, objectList);
                        }
                    } catch (JSONException e) {
                        Log.d("ListLongClickListener", "onHttpResponse: " + e.getMessage());
                    }
                    // Placed after the try/catch so the progress overlay is removed for every
                    // non-null response, including parse failures and replies from other sources.
                    ProgressOverlay.removeProgress();
                }
            }, 1000);
        }
    }

}
