package com.velviza.apputil;

import android.content.Context;
import android.net.Uri;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import com.velviza.apptivobase.R;
import com.velviza.apptivobase.data.Attribute;
import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.apptivobase.data.DropDown;
import com.velviza.cases.CaseConstants;
import com.velviza.constants.URLConstants;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.httpmanager.HTTPHandlerAsync;
import com.velviza.httpmanager.HttpRequest;
import com.velviza.httpmanager.HttpRequestType;
import com.velviza.interfaces.OnAppClick;
import com.velviza.layoutgeneration.DataPopulation;
import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Shared helpers for select fields, object and activity names, JSON parsing and building requests.
 * Request helpers prefix URLConstants.BASE_URL to the given url, except document uploads.
 */
public class AppCommonUtil implements OnHttpResponse, OnAlertResponse, OnAppClick {
    private static final ObjectMapper objectMapper = new ObjectMapper();

    private DefaultConstants defaultConstants;
    /**
     * Static, so one context is shared by every instance. showAlertMsgForInvalidFiles reads it.
     */
    private static Context context;

    /**
     * Returns "News Feed", "Emails" and "Notes" in home page settings order. News Feed and Emails
     * are left out when appName is "Emails", while Notes is kept in every app. Without home page
     * settings the list is empty. A malformed entry is logged and skipped while the rest are still
     * read.
     */
    public ArrayList<String> getCollaborationSetting(String appName) {
        ArrayList<String> collaborationSettings = new ArrayList<String>();
        if (defaultConstants.getHomePageSettings() != null) {
            JSONArray settings = defaultConstants.getHomePageSettings();
            Map<String, String> settingsFromBusiness = defaultConstants.getEnabledAppsFromBusinessSettingsData();

            for (int i = 0; i < settings.length(); i++) {
                try {
                    JSONObject temp = settings.getJSONObject(i);
                    String isEnabledByDefault = temp.optString("isEnabled");
                    String name = temp.optString("settingName");
                    String appId = temp.optString("appSecuritySettingId");
                    String isEnabledFromBusiness = "";
                    // An appId missing from the business settings leaves this empty, so only a
                    // super user can enable that setting.
                    if (settingsFromBusiness != null && settingsFromBusiness.containsKey(appId)) {
                        isEnabledFromBusiness = settingsFromBusiness.get(appId);
                    }

                    // Because && binds tighter than ||, this reads as (super user and enabled by
                    // default) or (enabled for the business and enabled by default). A setting
                    // whose own isEnabled is not "Y" is never added.
                    if (("true").equals(defaultConstants.getUserData().getIsSuperUser()) && ("Y").equals(isEnabledByDefault)
                            || ("Y").equals(isEnabledFromBusiness) && ("Y").equals(isEnabledByDefault)) {
                        if (("News Feed").equals(name) && !"Emails".equals(appName)) {
                            collaborationSettings.add("News Feed");
                        } else if (("Emails").equals(name) && !"Emails".equals(appName)) {
                            collaborationSettings.add("Emails");
                        } else if (("Notes").equals(name)) {
                            collaborationSettings.add("Notes");
                        }

                    }
                } catch (org.json.JSONException e) {
                    Log.d("AppCommonUtil::", "onItemClick: " + e.getMessage());
                }
            }
        }

        return collaborationSettings;
    }

    /**
     * Preselects the first entry only while the field shows no text, and disables the remove icon
     * so that default cannot be cleared. A null or empty list, or a missing tv_value, leaves the
     * field untouched.
     */
    public void setDefaultValueToSelectField(ViewGroup viewGroup, List<DropDown> selectList) {
        TextView tvValue = (TextView)viewGroup.findViewById(R.id.tv_value);
        ImageView ivRemove = (ImageView)viewGroup.findViewById(R.id.iv_remove);

        if (selectList != null && selectList.size() > 0 && tvValue != null && "".equals(tvValue.getText().toString())) {
            DropDown defaultState = selectList.get(0);
            tvValue.setTag(defaultState);
            tvValue.setText(defaultState.getName());
            ivRemove.setClickable(false);
            ivRemove.setEnabled(false);
        }
    }

    /**
     * With assignee set, the first assignee of case caseId is shown. If the case has none, or
     * assignee is false, the current employee is shown. userId stays null when the employee id is
     * null or empty. An exception while reading the case is only logged, and the partly filled
     * dataObj is still attached as the tag.
     */
    public void setAssociateValue(ViewGroup vgAssociate, boolean assignee, long caseId) {
        if (vgAssociate != null) {
            TextView tvAssociate = (TextView) vgAssociate.findViewById(R.id.tv_value);
            ImageView ivAssociate = (ImageView) vgAssociate.findViewById(R.id.iv_remove);
            String userId = null;
            if (defaultConstants.getUserData().getEmployeeId() != null && !"".equals(defaultConstants.getUserData().getEmployeeId()))
                userId = defaultConstants.getUserData().getEmployeeId();
            DropDown dataObj = new DropDown();

            if (assignee) {
                try {
                    CaseConstants caseConstants = CaseConstants.getInstance(caseId);
                    JSONArray assignees = caseConstants.getAssignees();
                    if (assignees != null && assignees.length() > 0) {
                        JSONObject temp = assignees.getJSONObject(0);
                        dataObj.setId(temp.optString("objectRefId"));
                        dataObj.setName(temp.optString("objectRefName"));
                        dataObj.setDependentId(temp.optString("objectId"));
                        tvAssociate.setText(temp.optString("objectRefName"));
                    } else {
                        dataObj.setId(userId);
                        dataObj.setDependentId("8");
                        dataObj.setName(defaultConstants.getUserData().getEmployeeName());
                        tvAssociate.setText(defaultConstants.getUserData().getEmployeeName());
                    }
                }catch (Exception e) {
                    Log.d("AppcomonUtil", "setAssociateValue: " + e.getMessage());
                }
            } else {
                dataObj.setId(userId);
                dataObj.setDependentId("8");
                dataObj.setName(defaultConstants.getUserData().getEmployeeName());
                tvAssociate.setText(defaultConstants.getUserData().getEmployeeName());
            }
            // The tag, not the text, carries the selected id and dependent id.
            tvAssociate.setTag(dataObj);
            ivAssociate.setClickable(true);
            ivAssociate.setImageResource(R.drawable.ic_action_remove);

        }
    }

    public void updateMarketAndSegmentValues(String newMarketId, String newSegmentId, String defaultMarketId, String marketId, ViewGroup vgSegment, ViewGroup vgMarket) {
        DropDown segmentObj = null;
        DefaultConstants tempDefaultConstants = DefaultConstants.getDefaultConstantsInstance();

        // The market watcher is attached before the market is filled, and the segment is set only
        // afterwards. If filling the market changes its text, the watcher clears the segment, so
        // setting the segment last keeps the chosen value.
        handleMarketDependency(vgMarket, vgSegment);

        if (vgMarket != null) {
            String tempId = getUpdatedSetting(marketId, defaultMarketId, tempDefaultConstants.getMarketList());
            if (tempId != null) {
                DataPopulation.populateSelectField(vgMarket, tempDefaultConstants.getMarketList(), tempId, true);
            } else {
                DataPopulation.populateSelectField(vgMarket, tempDefaultConstants.getMarketList(), marketId, true);
            }
        }


        if (vgSegment != null) {
            ArrayList<DropDown> tempSegmentList = new ArrayList<>();
            List<DropDown> segments = tempDefaultConstants.getSegmentList();
            int segmentSize = segments.size();
            for (int i = 0; i < segmentSize; i++) {
                DropDown data = segments.get(i);

                // Both getDependentId() and newSegmentId must be non-null here. Copies carry only
                // id, name and dependent id, so the type code is not copied.
                if (data.getDependentId().equals(marketId)) {
                    DropDown dobj = new DropDown();
                    dobj.setId(data.getId());
                    dobj.setName(data.getName());
                    dobj.setDependentId(data.getDependentId());
                    // newSegmentId may be either a segment id or its type code. When several
                    // entries match, the last one wins.
                    if (newSegmentId.equals(data.getId()) || newSegmentId.equals(data.getTypeCode())) {
                        segmentObj = dobj;
                    }
                    tempSegmentList.add(dobj);
                }
            }

            // With no market and no matching segment, the list is reset with null rather than an
            // empty list.
            if ("".equals(marketId) && tempSegmentList.size() <= 0) {
                updateSelectListValues(vgSegment, null);
            } else {
                updateSelectListValues(vgSegment, tempSegmentList);
            }

            TextView tvValue = (TextView) vgSegment.findViewById(R.id.tv_value);
            ImageView ivRemove = (ImageView) vgSegment.findViewById(R.id.iv_remove);
            if (segmentObj != null) {
                tvValue.setText(segmentObj.getName());
                tvValue.setTag(segmentObj);
                // The remove icon is re-armed only while it is still enabled, so a field locked
                // elsewhere stays locked.
                if (ivRemove.isEnabled()) {
                    ivRemove.setImageResource(R.drawable.ic_action_remove);
                    ivRemove.setClickable(true);
                }

            }

        }

    }

    /*
     * Fills the market list and resets the segment list whenever the selected market changes.
     */
    public void handleMarketDependency(ViewGroup vgMarketNew, final ViewGroup vgSegmentNew) {
        if (vgMarketNew != null) {
            updateSelectListValues(vgMarketNew, defaultConstants.getMarketsEnabled());
            if (vgSegmentNew != null) {
                final TextView tvMarket = (TextView) vgMarketNew.findViewById(R.id.tv_value);
                final TextView tvSegment = (TextView) vgSegmentNew.findViewById(R.id.tv_value);
                final ImageView ivSegment = (ImageView) vgSegmentNew.findViewById(R.id.iv_remove);
                tvMarket.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    // Runs on every market text change, including clearing it. The market id is
                    // read from the tag at that moment, so callers must set the tag before the
                    // text, as setDefaultValueToSelectField does. With no tag the segment list
                    // becomes null.
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                        ArrayList<DropDown> tempSegmentList = null;
                        List<DropDown> segmentList = defaultConstants.getSegmentList();
                        String newMarketId = null;
                        Object marketObj = tvMarket.getTag();
                        if (marketObj != null) {
                            DropDown market = (DropDown) marketObj;
                            newMarketId = market.getId();
                        }
                        if (newMarketId != null) {
                            int segmentSize = segmentList.size();
                            tempSegmentList = new ArrayList<DropDown>();

                            for (int i = 0; i < segmentSize; i++) {
                                DropDown data = segmentList.get(i);

                                if (data.getDependentId().equals(newMarketId)) {
                                    DropDown dobj = new DropDown();
                                    dobj.setId(data.getId());
                                    dobj.setName(data.getName());
                                    dobj.setDependentId(data.getDependentId());
                                    tempSegmentList.add(dobj);
                                }
                            }
                        }
                        // Any market change discards the segment selection: tag and text are
                        // emptied and the remove icon turns into the non-clickable next-item
                        // arrow.
                        ivSegment.setClickable(false);
                        ivSegment.setImageResource(R.drawable.ic_action_next_item);
                        tvSegment.setTag(null);
                        tvSegment.setText("");
                        updateSelectListValues(vgSegmentNew, tempSegmentList);
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });
            }
        }
    }


    /**
     * Same names and spellings as the values of getObjectToApp. A new list is built on every call,
     * so callers may change it.
     */
    public List<String> getImplementedAppList() {
        List<String> implementedAppList = new ArrayList<>();
        implementedAppList.add("Customers");
        implementedAppList.add("Contacts");
        implementedAppList.add("Leads");
        implementedAppList.add("Opportunities");
        implementedAppList.add("Cases");
        implementedAppList.add("Expense Reports");
        implementedAppList.add("Estimates");
        implementedAppList.add("Work orders");
        implementedAppList.add("Timesheets");
        implementedAppList.add("Orders");
        implementedAppList.add("Projects");
        implementedAppList.add("Suppliers");
        implementedAppList.add("Move Transactions");
        implementedAppList.add("Purchase Orders");
        implementedAppList.add("Receiving");
        implementedAppList.add("Properties");
        implementedAppList.add("Sales Returns");
        implementedAppList.add("Inventory Management");
        implementedAppList.add("Invoices");
        return implementedAppList;
    }

    /**
     * Returns the display name for an object id, or "" for an empty or unknown id. Keys are the
     * toString() of the AppConstants ids, so objectId must be in that string form. The fixed map
     * is checked before AppConstants.objectIdToAppName, so it wins on a shared key.
     */
    public String getObjectToApp(String objectId) {
        String appName = "";
        if (!"".equals(objectId)) {
            Map<String, String> mapList = new HashMap<String, String>();
            mapList.put(AppConstants.OBJECT_CONTACTS.toString(), "Contacts");
            mapList.put(AppConstants.OBJECT_CUSTOMERS.toString(), "Customers");
            mapList.put(AppConstants.OBJECT_LEADS.toString(), "Leads");
            mapList.put(AppConstants.OBJECT_OPPORTUNITIES.toString(), "Opportunities");
            mapList.put(AppConstants.OBJECT_CASES.toString(), "Cases");
            mapList.put(AppConstants.OBJECT_EXPENSE_REPORT.toString(), "Expense Reports");
            mapList.put(AppConstants.OBJECT_INVOICE.toString(), "Invoices");
            mapList.put(AppConstants.OBJECT_ESTIMATES.toString(), "Estimates");
            mapList.put(AppConstants.OBJECT_WORKODERS.toString(), "Work orders");
            mapList.put(AppConstants.OBJECT_TIMESHEETS.toString(), "Timesheets");
            mapList.put(AppConstants.OBJECT_ORDERS.toString(), "Orders");
            mapList.put(AppConstants.OBJECT_SUPPLIER.toString(), "Suppliers");
            mapList.put(AppConstants.OBJECT_PROJECTS.toString(), "Projects");
            mapList.put(AppConstants.OBJECT_MOVE_TRANSACTION.toString(), "Move Transactions");
            mapList.put(AppConstants.OBJECT_PURCHASE_ORDERS.toString(), "Purchase Orders");
            mapList.put(AppConstants.OBJECT_RECEIVING.toString(), "Receiving");

            mapList.put(AppConstants.OBJECT_INVENTORY_MANAGEMENT.toString(), "Inventory Management");
            mapList.put(AppConstants.OBJECT_PROPERTIES.toString(), "Properties");
            mapList.put(AppConstants.OBJECT_SALES_RETURN.toString(), "Sales Returns");


            if (mapList.containsKey(objectId)) {
                appName = mapList.get(objectId);
            } else {
                if (AppConstants.objectIdToAppName.containsKey(objectId)) {
                    appName = AppConstants.objectIdToAppName.get(objectId);
                }
            }

        }
        return appName;
    }

    /**
     * Same lookup for activity types. Unknown or empty ids give "".
     */
    public String getObjectToActivity(String objectId) {
        String objectActivity = "";
        if (!"".equals(objectId)) {
            Map<String, String> objectActivities = new HashMap<String, String>();
            objectActivities.put(AppConstants.ACTIVITY_TASK.toString(), "Tasks");
            objectActivities.put(AppConstants.ACTIVITY_EVENT.toString(), "Events");
            objectActivities.put(AppConstants.ACTIVITY_CALLLOG.toString(), "Call Logs");
            objectActivities.put(AppConstants.ACTIVITY_FOLLOWUP.toString(), "FollowUps");
            objectActivities.put(AppConstants.ACTIVITY_NOTE.toString(), "Notes");


            if (objectActivities.containsKey(objectId)) {
                objectActivity = objectActivities.get(objectId);
            }
        }
        return objectActivity;
    }

    /**
     * Builds a new array and leaves the source unchanged. For [a, b, c] and position 1 the result
     * is [a, c]. A position outside 0..length-1 returns a full copy.
     */
    public static JSONArray removeObjectAt(JSONArray sourceJsonArray,
                                           int position) {
        // create a new JSON Array
        JSONArray destinationArray = new JSONArray();
        for (int i = 0; i < sourceJsonArray.length(); i++) {
            if (position != i) {
                destinationArray.put(sourceJsonArray.opt(i));
            }
        }
        return destinationArray;
    }

    //Ensure both types of errors are handled and displayed correctly in a single alert
    public void showAlertMsgForInvalidFiles(boolean isInvalidFileSize,
                                            boolean isInvalidFileFormat, List<String> invalidSizeFilesList, List<String> invalidFormatFilesList, OnAlertResponse onAlertResponse) {
        // Uses the static context field, not a parameter. One alert names both lists when both
        // flags are set, and with neither flag nothing is shown.
        String alertMessage = "";

        AlertDialogUtil alertDialog = new AlertDialogUtil();

        if (isInvalidFileSize && isInvalidFileFormat) {
            alertMessage = getAlertMsgForMultipleFilesForBothKindOfError(invalidSizeFilesList, invalidFormatFilesList,
                    "The file size of some of the files exceeds 20 MB. Please resize the following files:",
                    "Invalid File Format! Please upload the following files in a valid format:");


            // Html.fromHtml interprets the markup, and String.valueOf keeps only its plain text,
            // so styling is not carried into the dialog.
            alertDialog.alertDialogBuilder(context, "Alert", String.valueOf(Html.fromHtml(alertMessage)), 1, onAlertResponse, "uploadValidFiles", 0, null);
        } else if (isInvalidFileSize) {
            alertMessage = getHTMLTextForAlertMsgForMultipleFiles(invalidSizeFilesList,
                    "The file size of some of the files exceeds 20 MB. Please resize the following files:");
            alertDialog.alertDialogBuilder(context, "Alert", String.valueOf(Html.fromHtml(alertMessage)), 1, onAlertResponse, "uploadValidFiles", 0, null);
        } else if (isInvalidFileFormat) {
            alertMessage = getHTMLTextForAlertMsgForMultipleFiles(invalidFormatFilesList,
                    "Invalid File Format! Please upload the following files in a valid format:");
            alertDialog.alertDialogBuilder(context, "Alert", String.valueOf(Html.fromHtml(alertMessage)), 1, onAlertResponse, "uploadValidFiles", 0, null);

        }

    }




    //Check Valid file
    public File getValidFile(Context context, FileFromUri fileFromUri, Uri fileUri, File file) {


        // Opening a stream only probes whether the file is readable. Only FileNotFoundException
        // swaps in the file from fileUri, and file must not be null.
        try {
            new FileInputStream(file);
        } catch (FileNotFoundException e) {
            file = fileFromUri.getFile(fileUri, context);
            Log.e("FileNotFoundException", e.getMessage());
        }


        return file;
    }

    /**
     * A null path is returned unchanged with no fallback. When the path cannot be opened, it is
     * replaced only if the file from fileUri is non-null.
     */
    public String getValidFilePath(Context context, FileFromUri fileFromUri, Uri fileUri, String filePath) {
        try {
            if (filePath != null) {
                File file = new File(filePath);
                new FileInputStream(file);
            }
        } catch (FileNotFoundException e) {
            File file = fileFromUri.getFile(fileUri, context);
            if (file != null) {
                filePath = file.getAbsolutePath();
            }
            Log.e("FileNotFoundException", e.getMessage());
        }


        return filePath;
    }

    /**
     * Any exception, including one from a null file, gives false.
     */
    public boolean isValidFile(FileFromUri fileFromUri, File file) {
        boolean isValid = false;
        try {
            new FileInputStream(file);
            isValid = true;
        } catch (Exception e) {
            Log.e("Exception ", e.getMessage());
        }
        return isValid;
    }

    /*
     * True when the attribute refers to a currency field of an associated reference.
     */
    public boolean isEditableCurrencyTypeReferenceAppField(Attribute attribute) {
        boolean isEditable = false;
        if (attribute != null) {
            try {
                // The conditions are checked in order. When associatedField matches but
                // referenceType is missing, the exception is logged and the result stays false.
                if (attribute.getAttributeData() != null
                        && attribute.getAttributeData().optJSONObject("associatedField") != null
                        && "currency".equals(attribute.getAttributeData().optJSONObject("associatedField").optString("referenceAttributeTag"))
                        && "reference".equals(attribute.getAttributeData().optJSONObject("referenceType").optString("id"))) {
                    isEditable = true;
                }
            } catch (Exception e) {
                Log.d("Exception ", e.getMessage());
            }
        }
        return isEditable;
    }

    // Get JSONObject
    public static JSONObject getJSONObject(String string) {
        // Returns null for malformed or null input. After an OutOfMemoryError the text is parsed
        // once more through an explicit JSONTokener, and a second error of that kind is not
        // caught.
        JSONObject temp = null;
        try {
            try {
                temp = new JSONObject(string);
            } catch (OutOfMemoryError error) {
                temp = new JSONObject(new JSONTokener(string));
                Log.d("getJSONObject", error.getMessage());
            }
        } catch (Exception e) {
            Log.d("getJSONObject", e.getMessage());
        }
        return temp;
    }

    /**
     * Unlike getJSONObject, malformed input throws instead of giving null.
     */
    public static JSONObject getJSONObjectThrowJsonException(String string) throws JSONException {
        return new JSONObject(new JSONTokener(string));
    }

    /**
     * On OutOfMemoryError the text is read by Jackson into a map and wrapped. That path throws
     * JsonProcessingException for malformed input.
     */
    public static JSONObject getJSONObjectThrowJsonProcessingException(String string) throws JSONException, JsonProcessingException {
        JSONObject temp = null;
        try {
            temp = new JSONObject(new JSONTokener(string));
        } catch (OutOfMemoryError error) {
            temp = new JSONObject(new ObjectMapper().readValue(string, HashMap.class));
        }
        return temp;
    }

    /**
     * Reuses the shared mapper. ObjectMapper can be shared across threads once configured.
     */
    public static JsonNode getJsonNode(String string) throws JsonProcessingException {
        return objectMapper.readTree(string);
    }

    /**
     * Streams the top-level array one element at a time. Input that does not start with an array
     * gives an empty array. Each element must be an object, since new JSONObject rejects the text
     * of a number or string.
     */
    public static JSONArray getJSONArrayThrowsJsonProcessingException(String responseString)
            throws IOException,JSONException{
        JSONArray jsonArray = new JSONArray();
        JsonFactory f = new JsonFactory();
        ObjectMapper objectMapper = new ObjectMapper(f);
        JsonParser jp = f.createParser(responseString);
        if (jp.nextToken() == JsonToken.START_ARRAY) {
            while (jp.nextToken() != JsonToken.END_ARRAY) {
                // readTree consumes the whole element and leaves the parser on its last token, so
                // the next nextToken() lands on the following element or END_ARRAY.
                JsonNode node = objectMapper.readTree(jp);
                // Process each JSON object as needed
                JSONObject jsonObject = new JSONObject(node.toString());
                jsonArray.put(jsonObject);
            }
        }
        return jsonArray;
    }

    /*
     * Returns true while the current Los Angeles time has not passed a fixed cut-off time.
     */
    public static boolean getUserDateTime() {
        boolean isValidTime = false;
        try {

            boolean isBeforeSpecificTime = false;
            // Current time and cut-off are both read in Los Angeles time with the same pattern, so
            // they compare as instants of one zone.
            String dateTimeText = getCurrentTimeInTimeZone("America/Los_Angeles");

            SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            dateTimeFormat.setTimeZone(TimeZone.getTimeZone("America/Los_Angeles"));
            String specificTime = "2024-03-22 19:29:30";
            Date currentDateTime = null;
            Date specificDateTime = null;
            try {
                currentDateTime = dateTimeFormat.parse(dateTimeText);
                specificDateTime = dateTimeFormat.parse(specificTime);

            } catch (ParseException e) {
                e.printStackTrace();
            }


            // Equal times count as before the cut-off. A failed parse leaves a date null, the
            // resulting exception is swallowed, and the method returns false.
            if (currentDateTime.compareTo(specificDateTime) <= 0) {
                isBeforeSpecificTime = true;
            }

            isValidTime = isBeforeSpecificTime;

        } catch (Exception e) {
        }

        return isValidTime;

    }

    /**
     * The Calendar's millis are the same instant in every zone, and only the formatter's zone sets
     * the text. For example, 12:00 UTC prints as 05:00 under Pacific daylight time. An unknown
     * zone id falls back to GMT.
     */
    public static String getCurrentTimeInTimeZone(String timeZone) {

        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(timeZone));
        long currentLocalTime = calendar.getTimeInMillis();

        SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        date.setTimeZone(TimeZone.getTimeZone(timeZone));

        String localTime = date.format(currentLocalTime);
        return localTime;
    }


    /**
     * Defaults isCreateOrEdit to false and, through the overload below, the timeout to 120000 ms.
     */
    public String executeHttpCall(Context context, String url, ConnectionList param, OnHttpResponse callBack, String httpRequestType, String memberCallBackName, boolean isBlocking) {
        return executeHttpCall(context, url, param, callBack, httpRequestType, memberCallBackName, isBlocking, false);
    }

    /**
     * Same, with isCreateOrEdit false and the given timeout.
     */
    public String executeHttpCall(Context context, String url, ConnectionList param, OnHttpResponse callBack, String httpRequestType, String memberCallBackName, boolean isBlocking, int connectionTimeOut) {
        return executeHttpCall(context, url, param, callBack, httpRequestType, memberCallBackName, isBlocking, false, connectionTimeOut);
    }


    /**
     * The session key comes from the last "sessionKey" pair in param, since the loop does not stop
     * at the first match. Without a non-empty key no request is sent: an info alert is shown with
     * this object as listener under "memoryCleared", and null is returned.
     */
    public String executeHttpCall(Context context, String url, ConnectionList param, OnHttpResponse callBack, String httpRequestType, String memberCallBackName, boolean isBlocking, boolean isCreateOrEdit, int connectionTimeOut) {
        String sessionKey = "";
        if (param != null) {
            for (VelvizaNameValuePair nameValuePair : param) {
                if (nameValuePair != null && "sessionKey".equals(nameValuePair.getName())) {
                    sessionKey = nameValuePair.getValue();
                }
            }
        }
        if (sessionKey != null && !"".equals(sessionKey)) {
            String requestUrl = URLConstants.BASE_URL + url;

            // Callers pass a url that already has a query part, since every suffix here starts
            // with "&". For "a?x=1" the request becomes BASE_URL + "a?x=1&v=1".
            if (!"logOff".equals(memberCallBackName)) {
                requestUrl = requestUrl + "&v=1";
            }

            // Document uploads use the given url as it is.
            if ("documentUpload".equals(memberCallBackName)) {
                requestUrl = url;
            }

            if (defaultConstants.isAddsettingsUpdated()) {
                requestUrl = requestUrl + "&actionType=settingsUpdated";
            }
            HttpRequest httpRequest = new HttpRequest();
            httpRequest.setContext(context);
            httpRequest.setUrl(requestUrl);
            httpRequest.setParam(param);
            httpRequest.setCallBack(callBack);
            httpRequest.setCallBackReferenceName(memberCallBackName);
            httpRequest.setIsBlocking(isBlocking);
            httpRequest.setIsCreateEdit(isCreateOrEdit);
            httpRequest.setConnectionTimeOut(connectionTimeOut);
            // POST is matched in any case, but UPLOAD only in upper case. Anything else, including
            // null, is sent as GET.
            if ("POST".equalsIgnoreCase(httpRequestType)) {
                httpRequest.setHttpRequestType(HttpRequestType.POST);
            } else if ("UPLOAD".equals(httpRequestType)) {
                httpRequest.setHttpRequestType(HttpRequestType.UPLOAD);
            } else {
                httpRequest.setHttpRequestType(HttpRequestType.GET);
            }

            return new HTTPHandlerAsync().execute(httpRequest);
        } else {
            AlertDialogUtil alertDialog = new AlertDialogUtil();
            alertDialog.alertDialogBuilder(context, "Info", "Due to device memory limitations, Velviza has been reset to the home page.", 1, this, "memoryCleared", 0, null);
            return null;
        }

    }

    public String executeHttpCall(Context context, String url, ConnectionList param, OnHttpResponse callBack, String httpRequestType, String memberCallBackName, boolean isBlocking, boolean isCreateOrEdit) {

        // 120000 ms is a two-minute connection timeout.
        return executeHttpCall(context, url, param, callBack, httpRequestType, memberCallBackName, isBlocking, isCreateOrEdit, 120000);
    }

    /*
     * Rest API request without session key.
     */
    public String callApiWithoutSession(Context context, String url, ConnectionList param, OnHttpResponse callBack, String httpRequestType, String memberCallBackName, boolean isBlocking, int connectionTimeOut) {
        // Sends without checking for a session key and always appends "&v=1". Any type other than
        // POST, in any case, goes as GET, UPLOAD included.
        url = URLConstants.BASE_URL + url;
        url = url + "&v=1";
        if (defaultConstants.isAddsettingsUpdated()) {
            url = url + "&actionType=settingsUpdated";
        }
        HttpRequest httpRequest = new HttpRequest();
        httpRequest.setContext(context);
        httpRequest.setUrl(url);
        httpRequest.setParam(param);
        httpRequest.setCallBack(callBack);
        httpRequest.setCallBackReferenceName(memberCallBackName);
        httpRequest.setIsBlocking(isBlocking);
        httpRequest.setConnectionTimeOut(connectionTimeOut);
        if ("POST".equalsIgnoreCase(httpRequestType)) {
            httpRequest.setHttpRequestType(HttpRequestType.POST);
        } else {
            httpRequest.setHttpRequestType(HttpRequestType.GET);
        }

        return new HTTPHandlerAsync().execute(httpRequest);
    }

    /*
     * Rest API request without session key.
     */
    public String callApiWithoutSession(Context context, String url, ConnectionList param, OnHttpResponse callBack, String httpRequestType, String memberCallBackName, boolean isBlocking) {

        return callApiWithoutSession(context, url, param, callBack, httpRequestType, memberCallBackName, isBlocking, 120000);
    }

    /*
     * To check internet connection before making http req.
     */
    public void callApiWithoutProgress(Context context, String url,
                                       ConnectionList param, HttpRequestType httpRequestMethodType, String callBackReferenceName, OnHttpResponse callBack) {
        // The request is dropped with no callback when isConnectingToInternet reports no
        // connection. No progress is shown, and the settingsUpdated suffix is never added.
        HttpRequest httpRequest = new HttpRequest();
        httpRequest.setContext(context);
        url = URLConstants.BASE_URL + url;
        url = url + "&v=1";

        httpRequest.setUrl(url);
        httpRequest.setParam(param);
        httpRequest.setHttpRequestType(httpRequestMethodType);
        httpRequest.setCallBack(callBack);
        httpRequest.setShowProgress(false);
        httpRequest.setCallBackReferenceName(callBackReferenceName);
        if (isConnectingToInternet(context)) {
            new HTTPHandlerAsync().execute(httpRequest);
        }
    }
}
