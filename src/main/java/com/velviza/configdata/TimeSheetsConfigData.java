/*
 * Loads, caches and applies the Timesheets app configuration. A JSON string is read from the local
 * config table by firm id, or requested from the server with up to three tries when absent. It is
 * then written back to that table and kept in an instance field. Each accepted config string is
 * parsed by setTimeSheetConfigDataValues, which pushes many derived settings (views, statuses,
 * templates, work-shift holidays, conversion and collaboration permissions) into the
 * TimeSheetsConstants singleton and partly into DefaultConstants. getUpdatedConfig starts an
 * asynchronous POST whose reply arrives in onHttpResponse, which stores it, replaces the cache and
 * reapplies it with the context saved by the last caller.
 */
package com.velviza.configdata;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.apptivobase.data.DropDown;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.constants.URLConstants;
import com.velviza.dbhelper.ConfigDBHandler;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.httpmanager.HTTPHandlerAsync;
import com.velviza.httpmanager.HttpRequest;
import com.velviza.httpmanager.HttpRequestType;
import com.velviza.timesheet.TimeSheetsConstants;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * TimeSheets list- config data.
 */
public class TimeSheetsConfigData implements OnHttpResponse {

    /**
     * Raw config JSON held after the first accepted load; null means nothing has been accepted
     * yet, and any non-null value makes getTimeSheetConfigData return it without touching the
     * database or network.
     */
    private String timeSheetConfigData;
    /**
     * Context from the most recent public call; onHttpResponse passes it on when reapplying a
     * server update, so it must be set before getUpdatedConfig fires its request.
     */
    private Context timeSheetContext;
    /**
     * DefaultConstants singleton, read for the firm id and user privileges and written for address
     * types and the update counter; it is fetched again while parsing.
     */
    DefaultConstants defaultConstants = DefaultConstants.getDefaultConstantsInstance();
    /**
     * Value of the config's webLayout key, set only while parsing a config that has a non-empty
     * one; it stays null until then.
     */
    private String timeSheetWebLayout;


    /**
     * Returns the TimeSheets config data, loading it from the local db or the server when not cached.
     *
     * @param context of the activity which invokes this method
     * @return TimeSheets config data
     */
    public String getTimeSheetConfigData(Context context) {
        // Saved on every call, even when the cache answers, so later parsing and callbacks use
        // this caller's context.
        timeSheetContext = context;
        if (timeSheetConfigData == null) {
            String configJson = null;
            ConfigDBHandler configDBHandler = new ConfigDBHandler();
            // Without a firm id the local table is neither read nor written, yet a server fetch is
            // still tried and its result still cached and applied.
            String firmId = defaultConstants.getFirmId();
            if (firmId != null) {
                // Long.parseLong throws NumberFormatException if the stored firm id is not
                // numeric; the config_data column is read for the Timesheets object under that
                // firm.
                configJson = configDBHandler.getDataByObjectIdFirmId(AppConstants.OBJECT_TIMESHEETS, Long.parseLong(firmId), "config_data");
            }
            // Counts server tries; the loop stops after three, so a server that keeps answering
            // with nothing or the update marker is called at most three times.
            int count = 0;
            if (configJson == null) {
                // Fetches TimeSheets config data from server, if config data not available in sqlite db.
                while ((configJson == null || "Settings Updated".equals(configJson)) && count < 3) {
                    // A fetch is only made while the app list contains Timesheets; otherwise the
                    // loop still counts to three and configJson stays null.
                    if (AppConstants.appList.contains("Timesheets")) {
                        configJson = VelvizaGlobalConfigData.velvizaGlobalConfigData.getAllTimeSheetsConfig(context, null, true);
                    }
                    count++;
                }
                // The "Settings Updated" marker is not config JSON, so if it is still the answer
                // after three tries it is dropped and nothing is saved or applied.
                if ("Settings Updated".equals(configJson)) {
                    configJson = null;
                }
                // Saves the config_data in SQLite db if config data fetched from server.
                if (configJson != null && !"".equals(configJson.trim())) {
                    if (firmId != null) {
                        ContentValues values = new ContentValues();
                        values.put("config_data", configJson);
                        // Update first and insert only when no row changed, so each firm keeps one
                        // config row; for example a first run updates 0 rows and falls through to
                        // setConfigData.
                        int updatedRow = configDBHandler.updateConfigData(AppConstants.OBJECT_TIMESHEETS.longValue(), Long.parseLong(firmId), values);
                        if (updatedRow == 0) {
                            configDBHandler.setConfigData(AppConstants.OBJECT_TIMESHEETS, Long.parseLong(firmId), configJson);
                        }
                    }
                }
            }
            // Only null blocks applying; a blank string from the server is not saved to the table
            // but still becomes the cached value and is handed to the parser.
            if (configJson != null) {
                setTimeSheetConfigData(configJson);
                // The cache is set before parsing, and parse failures are only logged inside
                // setTimeSheetConfigDataValues, so a broken string stays cached and later calls
                // will not reparse it.
                setTimeSheetConfigDataValues(configJson, this.timeSheetContext);
            }
        }
        // Returns null when neither the table nor the server produced config.
        return timeSheetConfigData;
    }

    /**
     * Assigns TimeSheets config data.
     *
     * @param timeSheetConfigData the timeSheetData.
     */
    public void setTimeSheetConfigData(String timeSheetConfigData) {
        // Only replaces the cache; it does not parse, so singleton settings stay as they were
        // until setTimeSheetConfigDataValues runs.
        this.timeSheetConfigData = timeSheetConfigData;
    }

    /**
     * Sets TimeSheets config data into singleton class.
     *
     * @param timeSheetConfigData the timeSheetData.
     * @param context             the context used for privilege and conversion settings.
     */
    public void setTimeSheetConfigDataValues(String timeSheetConfigData, Context context) {
        // A null string is ignored and leaves every singleton untouched.
        if (timeSheetConfigData != null) {
            TimeSheetsConstants timeSheetsConstants = TimeSheetsConstants.getTimeSheetConstantsInstance();
            // The common config holder receives the raw string first; its checkPrivilege and
            // setViewsAndSharedViews are called further down in this method.
            VelvizaGlobalConfigData.commonConfigData.setCommonConfigData(timeSheetConfigData);
            try {
                // Any JSONException from here on is caught at the end and only logged, so settings
                // applied before the failing step stay applied and all later ones are skipped; for
                // example a non-object element in teams stops the method before the team list is
                // stored.
                JSONObject jsonObject = AppCommonUtil.getJSONObjectThrowJsonException(timeSheetConfigData);
                // optString gives an empty string for a missing key, so a config without webLayout
                // keeps whatever layout an earlier parse stored.
                String webLayout = jsonObject.optString("webLayout");
                if (!"".equals(webLayout)) {
                    setTimeSheetWebLayout(webLayout);
                }

                //Sets the list of time sheet teams in singleton
                JSONArray timeSheetTeams = jsonObject.optJSONArray("teams");
                // Every team is kept, enabled or not, as an id and name pair; without a teams
                // array the previous team list stays.
                if (timeSheetTeams != null) {
                    List<DropDown> list = new ArrayList<>();
                    for (int i = 0; i < timeSheetTeams.length(); i++) {
                        JSONObject team = timeSheetTeams.getJSONObject(i);
                        DropDown object = new DropDown();
                        object.setId(team.optString("id"));
                        object.setName(team.optString("name"));
                        list.add(object);
                    }
                    timeSheetsConstants.setTeamList(list);
                }
                // optLong yields 0 when versionNumber is missing.
                timeSheetsConstants.setTimeheetConfigRev(jsonObject.optLong("versionNumber"));
                defaultConstants = DefaultConstants.getDefaultConstantsInstance();
                // Applying a config resets the pending-update counter to zero.
                defaultConstants.setNumOfTimesheetConfigUpdated(0L);
                //set the conversion array to singleton class
                JSONArray conversionArray = jsonObject.optJSONArray("conversions");
                // Stored as given, possibly null; the same array is read again later for the
                // invoice and custom conversion rules.
                timeSheetsConstants.setConversions(conversionArray);

                /**Sets the view names hashMap to singleton class*/
                JSONArray viewArray = jsonObject.optJSONArray("viewSettings");
                timeSheetsConstants.setViewSettingsArray(viewArray);
                Map<String, String> viewMap = new HashMap<>();
                if (viewArray != null && viewArray.length() > 0) {
                    for (int i = 0; i < viewArray.length(); i++) {
                        JSONObject viewObj = viewArray.optJSONObject(i);
                        // Maps view name to mobile view id; a repeated name keeps the last entry.
                        viewMap.put(viewObj.optString("name"), viewObj.optString("mobileViewId"));
                    }
                }
                // An empty map is stored when viewSettings is missing or empty.
                timeSheetsConstants.setViewSettingMap(viewMap);
                // A missing appName falls back to Timesheets, which also feeds the plural default
                // below.
                String appName = jsonObject.optString("appName", "Timesheets");
                timeSheetsConstants.setAppName(appName);
                String strDefaultAppName = "Timesheets";
                // The default singular name drops a trailing s: "Timesheets" has 's' at index 9,
                // so the fallback is its first nine characters, "Timesheet".
                timeSheetsConstants.setSingularAppName(jsonObject.optString("fieldNameSingular", strDefaultAppName.charAt(9) == 's' ? strDefaultAppName.substring(0, 9) : strDefaultAppName));
                timeSheetsConstants.setPluralAppName(jsonObject.optString("fieldNamePlural", appName));
                JSONArray mobileViewArray = jsonObject.optJSONArray("mobileViews");
                Map<String, String> viewId = new HashMap<>();
                if (mobileViewArray != null) {
                    for (int i = 0; i < mobileViewArray.length(); i++) {
                        JSONObject viewIdObj = mobileViewArray.optJSONObject(i);
                        String isEnabled = viewIdObj.optString("isEnabled");
                        if ("Y".equals(isEnabled)) {
                            // Only views with isEnabled "Y" are kept, keyed by id with their own
                            // webLayout as the value.
                            viewId.put(viewIdObj.optString("id"), viewIdObj.optString("webLayout"));
                        }
                    }
                    // Set only when the array exists, so a config without mobileViews keeps the
                    // previous map.
                    timeSheetsConstants.setMobileViews(viewId);
                }


                String defaultHomePage = jsonObject.optString("defaultHomePage");
                // Stored trimmed; a missing value becomes an empty string.
                timeSheetsConstants.setDefaultHomePage(defaultHomePage.trim());
                // These four creation flags are stored as raw strings, empty when their keys are
                // absent.
                timeSheetsConstants.setTimeSheetFromEntryForm(jsonObject.optString("createTimesheetFromEntryForm"));
                timeSheetsConstants.setTimeSheetFromTemplate(jsonObject.optString("createTimesheetFromTemplate"));
                timeSheetsConstants.setFromAnotherTimesheet(jsonObject.optString("createTimesheetFromAnotherTimesheet"));
                timeSheetsConstants.setIsEnableFromProject(jsonObject.optString("createTimesheetFromProjects"));
                String defaultMenuId = jsonObject.optString("defaultMenuId");
                timeSheetsConstants.setDefaultMenuId(defaultMenuId);

                /*sets default home views to singleton class*/
                List<String> defaultViews = new ArrayList<>();
                // The eight home view codes are fixed and do not depend on the config.
                defaultViews.add("MY_TIMESHEETS");
                defaultViews.add("ALL_SUBMITTED_TIMESHEETS");
                defaultViews.add("BY STATUS");
                defaultViews.add("TO FOLLOW UP");
                defaultViews.add("MY EMPLOYEES TIMESHEETS");
                defaultViews.add("BY TAG");
                defaultViews.add("MY VIEWS");
                defaultViews.add("SHARED VIEWS");
                timeSheetsConstants.setTimeSheetsHomeViews(defaultViews);

                List<DropDown> customViewList = new ArrayList<>();
                if (viewArray != null) {
                    for (int i = 0; i < viewArray.length(); i++) {
                        JSONObject viewObj = viewArray.getJSONObject(i);
                        String code = viewObj.optString("code");
                        String isEnabled = viewObj.optString("isEnabled");
                        String isCustomView = viewObj.optString("isCustomView");
                        // A view joins the custom list only when it is a custom view, enabled and
                        // allowed by checkPrivilege; its code is stored as the id.
                        if ((isCustomView != null) && ("Y".equals(isCustomView))) {
                            String privilegeCode = viewObj.optString("privilegeCode");
                            if (("Y".equals(isEnabled)) && VelvizaGlobalConfigData.commonConfigData.checkPrivilege(privilegeCode)) {
                                DropDown object = new DropDown();
                                object.setId(viewObj.optString("code"));
                                object.setName(viewObj.optString("name"));
                                customViewList.add(object);
                            }

                        }
                    }
                }
                // Always replaced, so an empty list clears custom views left from an earlier
                // config.
                timeSheetsConstants.setCustomViews(customViewList);
                // The returned list, when not null, holds my views at index 0 and shared views at
                // index 1.
                List<List<DropDown>> views = VelvizaGlobalConfigData.commonConfigData.setViewsAndSharedViews(jsonObject);
                if (views != null) {
                    timeSheetsConstants.setMyViews(views.get(0));
                    timeSheetsConstants.setSharedViews(views.get(1));
                }
                JSONArray collabArray = jsonObject.optJSONArray("collaborationSettings");
                if (collabArray != null) {
                    List<String> list = new ArrayList<>();
                    // LinkedHashMap keeps the configured order of code to name entries, matching
                    // the order of the name list.
                    Map<String, String> collabOption = new LinkedHashMap<>();
                    for (int i = 0; i < collabArray.length(); i++) {
                        JSONObject collaboration = collabArray.optJSONObject(i);
                        String isEnabled = collaboration.optString("isEnabled");
                        String privilageCode = collaboration.optString("privilegeCode");
                        // An enabled option is offered when the user is a super user or holds its
                        // privilege code; a null privilege list leaves only the super-user route.
                        if ("Y".equals(isEnabled) && ("true".equals(defaultConstants.getUserData().getIsSuperUser()) || (defaultConstants.getUserData().getUserPrivilegeList() != null && defaultConstants.getUserData().getUserPrivilegeList().contains(privilageCode)))) {
                            list.add(collaboration.optString("name"));
                            collabOption.put(collaboration.optString("code"), collaboration.optString("name"));
                        }
                    }
                    timeSheetsConstants.setCollaborationOptions(list);
                    timeSheetsConstants.setCollaborationOptionsMap(collabOption);
                    // The full array, disabled options included, is kept next to the filtered
                    // lists, and the email and call privilege info is derived from it.
                    timeSheetsConstants.setCollaborationArray(collabArray);
                    timeSheetsConstants.setPrivilegeInfo(new AppCommonUtil(context).checkEmailAndCallPrivillege(collabArray));
                }
                // These four switches default to Y when their keys are missing.
                timeSheetsConstants.setHashTagEnable(jsonObject.optString("isATagEnabled", "Y"));
                timeSheetsConstants.setCreateProjType(jsonObject.optString("selectProjectFromList", "Y"));
                timeSheetsConstants.setallowCreate(jsonObject.optString("allowCreateTask", "Y"));
                timeSheetsConstants.setAllowDelete(jsonObject.optString("allowDeleteTask", "Y"));
                JSONArray quickLinks = jsonObject.optJSONArray("quickLinks");
                timeSheetsConstants.setQuickLinks(quickLinks);

                JSONArray privilegeSettings = jsonObject.optJSONArray("privilegeSettings");
                AppCommonUtil commonUtil = new AppCommonUtil(context);
                // Privilege settings are handed to AppCommonUtil with the Timesheets object id; a
                // null array is passed through as is.
                commonUtil.setPrivilageSettings(privilegeSettings, AppConstants.OBJECT_TIMESHEETS);

                // Statuses with id "-1" are skipped; only enabled statuses are kept.
                JSONArray jsonArray = jsonObject.optJSONArray("statuses");
                if (jsonArray != null) {
                    int length = jsonArray.length();
                    List<DropDown> timeSheetStatusesList = new ArrayList<>();
                    for (int i = 0; i < length; i++) {
                        JSONObject object = jsonArray.optJSONObject(i);
                        if (!"-1".equals(object.optString("statusId"))) {
                            String isEnabled = object.optString("isEnabled", "Y");
                            DropDown dropDown = new DropDown();
                            dropDown.setId(object.optString("statusId"));
                            dropDown.setName(object.optString("statusName"));
                            dropDown.setTypeCode(object.optString("statusCode"));
                            if ("Y".equals(isEnabled)) {
                                dropDown.setEnabled(true);
                                timeSheetStatusesList.add(dropDown);
                            } else {
                                dropDown.setEnabled(false);
                            }
                        }

                    }
                    // Set only when statuses exist; otherwise the earlier list stays.
                    timeSheetsConstants.setTimeSheetStatusesListEnabled(timeSheetStatusesList);
                }

                // The approval filter list is fixed: three entries with names and type codes but
                // no ids.
                List<DropDown> employeeTimeSheetsList = new ArrayList<>();

                DropDown pendingApproval = new DropDown();
                pendingApproval.setName("Pending My Approval");
                pendingApproval.setTypeCode("PENDING_MY_APPROVAL");
                employeeTimeSheetsList.add(pendingApproval);

                DropDown approved = new DropDown();
                approved.setName("Approved");
                approved.setTypeCode("APPROVED");
                employeeTimeSheetsList.add(approved);

                DropDown rejected = new DropDown();
                rejected.setName("Rejected");
                rejected.setTypeCode("REJECTED");
                employeeTimeSheetsList.add(rejected);

                timeSheetsConstants.setEmployeeTimeSheetsList(employeeTimeSheetsList);

                String timeSheetRange = jsonObject.optString("timesheetRange");
                // The raw range string is kept as well as its split parts.
                timeSheetsConstants.setTimesheetRange(timeSheetRange);
                // The range is expected as "start - end" with a spaced hyphen. For example, "X -
                // Y" gives start "X" and end "Y". A missing or empty range has no second element,
                // so the end date is then set empty.
                String[] timeSheetRangeArray = timeSheetRange.split(" - ");
                timeSheetsConstants.setStartDate(timeSheetRangeArray[0]);
                timeSheetsConstants.setEndDate(timeSheetRangeArray.length > 1 ? timeSheetRangeArray[1] : "");

                String timeSheetPeriod = jsonObject.optString("timesheetPeriod");
                timeSheetsConstants.setTimeSheetPeriod(timeSheetPeriod);

                String defaultApprover = jsonObject.optString("defaultApprover");
                // optString gives an empty string rather than null for a missing key, so the
                // approver and the employee and period fields below are stored as empty strings
                // when absent.
                if (defaultApprover != null) {
                    timeSheetsConstants.setDefaultApprover(defaultApprover);
                }

                String employeeNumber = jsonObject.optString("employeeNumber");
                if (employeeNumber != null) {
                    timeSheetsConstants.setEmployeeNumber(employeeNumber);
                }

                String employeeLocation = jsonObject.optString("employeeLocation");
                if (employeeLocation != null) {
                    timeSheetsConstants.setEmployeeLocation(employeeLocation);
                }
                String employeeName = jsonObject.optString("employeeName");
                if (employeeLocation != null) {
                    timeSheetsConstants.setEmployeeName(employeeName);
                }
                String periodType = jsonObject.optString("periodType");
                if (periodType != null) {
                    timeSheetsConstants.setPeriodType(periodType);
                }

                JSONArray templateArray = jsonObject.optJSONArray("timesheetTemplates");
                List<DropDown> templateList = new ArrayList<>();
                if (templateArray != null && templateArray.length() > 0) {
                    for (int i = 0; i < templateArray.length(); i++) {
                        DropDown dropDown = new DropDown();
                        JSONObject templateObject = templateArray.optJSONObject(i);
                        dropDown.setId(templateObject.optString("templateId"));
                        dropDown.setName(templateObject.optString("name"));
                        String isEnabled = templateObject.optString("isEnabled");
                        JSONArray templateTaskArray = templateObject.optJSONArray("templateTask");
                        // Only enabled templates are kept, each carrying its tasks as converted by
                        // createTemplateTask.
                        if ("Y".equals(isEnabled)) {
                            dropDown.setEnabled(true);
                            dropDown.setObjectArray(createTemplateTask(templateTaskArray));
                            templateList.add(dropDown);
                        }
                    }
                }
                // Always replaced, so a config with no templates leaves an empty list.
                timeSheetsConstants.setTimeSheetTemplate(templateList);

                JSONArray holidaysArray = jsonObject.optJSONArray("holidays");
                if (holidaysArray != null && holidaysArray.length() > 0) {
                    // Stored only when non-empty, so an empty or missing holidays array keeps the
                    // earlier one.
                    timeSheetsConstants.setHolidaysArray(holidaysArray);
                }


                // Days whose work shift is "N" are treated as holidays (index 0 = Sunday).
                JSONArray shiftArray = jsonObject.optJSONArray("workShifts");
                JSONArray holidayArray = new JSONArray();
                if (shiftArray != null) {
                    int length = shiftArray.length();
                    String shiftStatus;
                    for (int i = 0; i < length; i++) {
                        shiftStatus = shiftArray.optString(i);
                        if (shiftStatus != null && "N".equals(shiftStatus)) {
                            // For example, shifts [Y,Y,Y,Y,Y,N,N] give [Fri, Sat]; entries past
                            // index 6 match no case and are ignored.
                            switch (i) {
                                case 0:
                                    holidayArray.put("Sun");
                                    break;

                                case 1:
                                    holidayArray.put("Mon");
                                    break;
                                case 2:
                                    holidayArray.put("Tue");
                                    break;
                                case 3:
                                    holidayArray.put("Wed");
                                    break;
                                case 4:
                                    holidayArray.put("Thu");
                                    break;
                                case 5:
                                    holidayArray.put("Fri");
                                    break;
                                case 6:
                                    holidayArray.put("Sat");
                                    break;
                            }
                        }
                    }
                    // Stored whenever workShifts exists, even when no day is N, which gives an
                    // empty array.
                    timeSheetsConstants.setWorkShiftHoliday(holidayArray);
                }


                JSONArray timesheetPeriods = jsonObject.optJSONArray("timesheetPeriods");
                if (timesheetPeriods != null) {
                    int length = timesheetPeriods.length();
                    List<DropDown> timesheetPeriodsListEnabled = new ArrayList<>();
                    for (int i = 0; i < length; i++) {
                        JSONObject object = timesheetPeriods.optJSONObject(i);
                        // A missing isEnabled counts as enabled, and only enabled periods reach
                        // the stored list.
                        String isEnabled = object.optString("isEnabled", "Y");
                        DropDown dropDown = new DropDown();
                        dropDown.setId(object.optString("timesheetPeriodId"));
                        dropDown.setName(object.optString("name"));
                        // The period's start date is kept in the type field and its end date in
                        // the type code.
                        dropDown.setType(object.optString("startDate"));
                        dropDown.setTypeCode(object.optString("endDate"));
                        if ("Y".equals(isEnabled)) {
                            dropDown.setEnabled(true);
                            timesheetPeriodsListEnabled.add(dropDown);
                        } else {
                            dropDown.setEnabled(false);
                        }
                    }
                    timeSheetsConstants.setTimeSheetPeriodsListEnabled(timesheetPeriodsListEnabled);
                }

                JSONArray addressArray = jsonObject.optJSONArray("addressTypes");
                if (addressArray != null) {
                    List<DropDown> addressList = new ArrayList<>();
                    List<DropDown> addressTypeList = new ArrayList<>();
                    for (int i = 0; i < addressArray.length(); i++) {
                        // getJSONObject throws JSONException for a non-object element, ending the
                        // whole parse through the catch below.
                        JSONObject addressObj = addressArray.getJSONObject(i);
                        String isEnabled = addressObj.optString("isEnabled");
                        String value = addressObj.optString("name");
                        // Only &lt; and &gt; are decoded. Neither pattern has regex
                        // metacharacters, so replaceAll matches them literally.
                        value = value.replaceAll("&lt;", "<");
                        value = value.replaceAll("&gt;", ">");
                        DropDown dropDown = new DropDown();
                        dropDown.setName(value);
                        dropDown.setTypeCode(addressObj.optString("code"));
                        // Every type goes into the full list and only enabled ones into the
                        // enabled list; both lists share the same DropDown objects.
                        addressTypeList.add(dropDown);
                        if ("Y".equals(isEnabled)) {
                            addressList.add(dropDown);
                        }
                    }
                    // The full list is also written to the DefaultConstants singleton.
                    defaultConstants.setAddressTypeList(addressTypeList);
                    timeSheetsConstants.setAddressTypeEnabled(addressList);
                    timeSheetsConstants.setAddressTypeList(addressTypeList);
                }
                String conversionType = jsonObject.optString("objectConversionView");
                // An empty objectConversionView is treated as "Custom Conversion", and the local
                // variable is rewritten so the check below agrees.
                if (conversionType.equals("")) {
                    timeSheetsConstants.setConversionType("Custom Conversion");
                    timeSheetsConstants.setCustomConversionEnabled(true);
                    conversionType = "Custom Conversion";
                } else {
                    // Both spellings, with and without the space, enable custom conversion.
                    if ("CustomConversion".equals(conversionType) || "Custom Conversion".equals(conversionType)) {
                        timeSheetsConstants.setCustomConversionEnabled(true);
                    } else {
                        timeSheetsConstants.setCustomConversionEnabled(false);
                    }
                    timeSheetsConstants.setConversionType(conversionType);
                }

                boolean isCustomEnabled = false;
                // Recomputed from the possibly rewritten conversionType, so it matches the flag
                // stored above.
                if ("CustomConversion".equals(conversionType) || "Custom Conversion".equals(conversionType)) {
                    isCustomEnabled = true;
                }
                conversionArray = jsonObject.optJSONArray("conversions");

                if (isCustomEnabled) {

                    // In custom mode the conversion details go to AppCommonUtil and invoice
                    // conversion is switched off.
                    commonUtil.setCustomConversionDetails(conversionArray, AppConstants.OBJECT_TIMESHEETS, isCustomEnabled);
                    timeSheetsConstants.setInvoiceConvert(false);

                } else {
                    if (conversionArray != null) {
                        // Only INVOICE entries change anything, and a later INVOICE entry
                        // overwrites an earlier one; with no INVOICE entry the invoice flag keeps
                        // its previous value.
                        for (int i = 0; i < conversionArray.length(); i++) {
                            JSONObject conversionObj = conversionArray.optJSONObject(i);
                            String code = conversionObj.optString("code");
                            String isEnabled = conversionObj.optString("isEnabled");
                            String privilegeCode = conversionObj.optString("privilegeCode");

                            if ("Y".equals(isEnabled)) {
                                if ("INVOICE".equals(code)) {
                                    // Enabled with Y: allowed for a super user or a holder of the
                                    // privilege code, otherwise switched off.
                                    if ("true".equals(defaultConstants.getUserData().getIsSuperUser()) || (defaultConstants.getUserData().getUserPrivilegeList() != null && defaultConstants.getUserData().getUserPrivilegeList().contains(privilegeCode))) {
                                        timeSheetsConstants.setInvoiceConvert(true);
                                    } else {
                                        timeSheetsConstants.setInvoiceConvert(false);
                                    }
                                }
                            } else {
                                if ("INVOICE".equals(code)) {
                                    // An empty isEnabled uses the same privilege test but can only
                                    // switch the flag on; any other value, such as N, switches it
                                    // off.
                                    if ("".equals(isEnabled)) {
                                        if ("true".equals(defaultConstants.getUserData().getIsSuperUser()) || (defaultConstants.getUserData().getUserPrivilegeList() != null && defaultConstants.getUserData().getUserPrivilegeList().contains(privilegeCode))) {
                                            timeSheetsConstants.setInvoiceConvert(true);
                                        }
                                    } else {
                                        timeSheetsConstants.setInvoiceConvert(false);
                                    }
                                }
                            }
                        }
                    }
                }

                // To set labels list into singleton.
                JSONArray labelArray = jsonObject.optJSONArray("labels");
                if (labelArray != null) {
                    // Labels are converted by AppUtil.getTagList and stored only when the array
                    // exists.
                    timeSheetsConstants.setLabelsList(AppUtil.getTagList(labelArray));
                }

                // To set EmailTemplate list into singleton.
                JSONArray emailTemplateTypes = jsonObject.optJSONArray("emailTemplates");
                if (emailTemplateTypes != null) {
                    List<DropDown> emailTemplates = AppUtil.getEmailTemplateList(emailTemplateTypes);
                    timeSheetsConstants.setEmailTemplates(emailTemplates);
                }
                // To get the attribute & associate map from web layout and add in singleton.
                HashMap<String, JSONObject> attributeMap = new HashMap<>();
                HashMap<String, JSONObject> associateMap = new HashMap<>();
                // webLayout here is the raw key value, empty when missing; the helper fills both
                // maps, which are then stored even if left empty.
                commonUtil.getAttributeMapFromWebLayout(webLayout, attributeMap, associateMap);
                timeSheetsConstants.setAttributeMap(attributeMap);
                timeSheetsConstants.setAssociateMap(associateMap);

                String default360Object = jsonObject.optString("default360ObjectId");
                timeSheetsConstants.setDefault360Object(default360Object);

                JSONArray objects360List = jsonObject.optJSONArray("app360Objects");
                if (objects360List != null && objects360List.length() > 0) {
                    List<DropDown> objects360ConstantsList = new ArrayList<>();
                    for (int i = 0; i < objects360List.length(); i++) {
                        JSONObject object360JSON = objects360List.optJSONObject(i);
                        JSONArray attributesList = object360JSON.optJSONArray("attributes");
                        DropDown dropDown = new DropDown();
                        dropDown.setId(object360JSON.optString("objectId"));
                        dropDown.setName(object360JSON.optString("objectName"));
                        dropDown.setAttribute(attributesList);
                        dropDown.setObjectArray(object360JSON.optJSONArray("attendeeReminders"));
                        // isEnabled defaults to Y, so only entries explicitly marked otherwise are
                        // dropped.
                        String isEnabled = object360JSON.optString("isEnabled", "Y");
                        if ("Y".equals(isEnabled))
                            objects360ConstantsList.add(dropDown);
                    }
                    // Set only for a non-empty array, so an earlier 360 list stays otherwise.
                    timeSheetsConstants.set360Objects(objects360ConstantsList);
                }
            } catch (JSONException e) {
                // Parse errors end the method quietly; the raw string already cached by the caller
                // is not rolled back.
                Log.d("TimeSheetsConfigData", "setTimeSheetConfigDataValues: " + e.getMessage());
            }
        }
    }

    /**
     * Loads through getTimeSheetConfigData when no layout is known; if config is already cached
     * but had no webLayout, that call returns the cache without parsing, so null comes back.
     */
    public String getTimeSheetWebLayout(Context context) {
        timeSheetContext = context;
        if (timeSheetWebLayout == null) {
            getTimeSheetConfigData(context);
        }
        return timeSheetWebLayout;
    }

    private void setTimeSheetWebLayout(String timeSheetWebLayout) {
        this.timeSheetWebLayout = timeSheetWebLayout;
    }

    /**
     * Turns template tasks into objects keyed Mon to Sun with each day's hours plus the task name;
     * a null input gives an empty array.
     */
    private JSONArray createTemplateTask(JSONArray templateArray) {
        JSONArray array = new JSONArray();
        JSONObject object = new JSONObject();
        if (templateArray != null) {
            try {
                for (int i = 0; i < templateArray.length(); i++) {
                    JSONObject objectArray = templateArray.optJSONObject(i);
                    // Missing hour keys become empty strings.
                    object.put("Mon", objectArray.optString("mondayHours"));
                    object.put("Tue", objectArray.optString("tuesdayHours"));
                    object.put("Wed", objectArray.optString("wednesdayHours"));
                    object.put("Thu", objectArray.optString("thursdayHours"));
                    object.put("Fri", objectArray.optString("fridayHours"));
                    object.put("Sat", objectArray.optString("saturdayHours"));
                    object.put("Sun", objectArray.optString("sundayHours"));
                    object.put("name", objectArray.optString("name"));
                    array.put(object);
                    // A fresh object per task is needed because the array holds references;
                    // reusing one would make every element show the last task.
                    object = new JSONObject();
                }
            } catch (JSONException e) {
                // A JSONException from put stops conversion and returns the tasks converted so
                // far.
                Log.d("TimSheetConfigData::", "createTemplateTask: " + e.getMessage());
            }
        }
        return array;
    }

    public void getUpdatedConfig(Context context) {
        // Only runs when Timesheets is an implemented app; the saved context is used later by
        // onHttpResponse.
        if(AppConstants.implementedApps.contains("Timesheets")) {
            timeSheetContext = context;
            String url = URLConstants.BASE_URL + "dao/v6/timesheets?a=getConfigData";
            ConnectionList param = new ConnectionList();
            param.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.sessionKey));
            HttpRequest httpRequest = new HttpRequest();
            httpRequest.setContext(context);
            httpRequest.setUrl(url);
            httpRequest.setParam(param);
            httpRequest.setHttpRequestType(HttpRequestType.POST);
            httpRequest.setCallBack(this);
            httpRequest.setShowProgress(false);
            // This reference name is what onHttpResponse checks, so the two strings must match.
            httpRequest.setCallBackReferenceName("getTimesheetsConfigData");
            // With no connection the request is skipped and not retried, and the current config
            // stays.
            if (AppCommonUtil.isConnectingToInternet(context)) {
                new HTTPHandlerAsync().execute(httpRequest);
            }
        }
    }

    @Override
    public void onHttpResponse(String response, String requestId) throws JSONException, ParseException {
        if ("getTimesheetsConfigData".equals(requestId)) {
            String updatedConfig = response;
            ConfigDBHandler configDBHandler = new ConfigDBHandler();
            String firmId = defaultConstants.getFirmId();
            // An empty reply or a missing firm id is ignored, leaving the cache and singletons
            // unchanged.
            if (updatedConfig != null && !"".equals(updatedConfig) && firmId != null) {
                ContentValues values = new ContentValues();
                values.put("config_data", updatedConfig);
                // Same update-then-insert as the initial load: a zero row count means no row
                // exists yet for this firm.
                int updatedRow = configDBHandler.updateConfigData(AppConstants.OBJECT_TIMESHEETS.longValue(), Long.parseLong(firmId), values);
                if (updatedRow == 0) {
                    configDBHandler.setConfigData(AppConstants.OBJECT_TIMESHEETS, Long.parseLong(firmId), updatedConfig);
                }
                // The cache is replaced before reapplying, so later getTimeSheetConfigData calls
                // return this reply.
                timeSheetConfigData = updatedConfig;
                setTimeSheetConfigDataValues(updatedConfig, timeSheetContext);
            }
        }
    }
}
