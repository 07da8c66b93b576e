/*
 * Shows one call log record as a read-only detail screen and, on request, deletes it. The record
 * arrives as a JSON string, either in the fragment arguments, in an activity result, or in a
 * "getCallLog" response, and every path ends in renderCallLogViewPage, which fills the views and
 * sets activityId. Server calls go through commonUtil.executeHttpCall with this fragment as
 * callback, and onHttpResponse dispatches on the tag string passed with each call. Deleting takes
 * three steps: checkActivityDependency, then a confirmation alert tagged "deleteCallLog" when
 * access is granted, then deleteActivity after the positive button. An isFrom value of "dialler"
 * or "incoming" turns off links on related entries and changes the menu and action bar handling.
 */
package com.velviza.apptivobase;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.velviza.apptivobase.data.DropDown;
import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.FlowLayout;
import com.velviza.apputil.MessageLogger;
import com.velviza.apputil.OnActivityCreate;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements three callbacks: OnHttpResponse for server replies, OnAlertResponse for the delete
 * confirmation, and OnActivityCreate, whose objectDataModified is left empty.
 */
public class ViewCallLogs extends Fragment implements OnHttpResponse, OnActivityCreate, OnAlertResponse {
  /**
   * Request code that onActivityResult must see, together with RESULT_OK, before it reads the
   * returned extras.
   */
  public static final int VIEWCALL_LOG = 1;
  ScrollView sv_ScrollViewContainer;
  String title;
  TextView tv_callSubject, tv_callTime, tv_callSummary, tv_callOccurance,
      tv_callType, tv_billable, tv_callDuration, tv_createdBy, tv_modifiedBy, tv_createdOn,
      tv_modifiedOn;
  LinearLayout llAttendeesContainer, llAssociateContainer;
  Context context;
  View view;
  AppCommonUtil commonUtil;
  String associationType;
  /**
   * Set from the record's "activityId" key in renderCallLogViewPage, or 0 when absent; getCallLog,
   * checkActivityDependency and deleteActivity all send it, so a record must be rendered before
   * they are called.
   */
  long activityId;
  String editJson;
  String activityList;
  JSONObject callLogDataObject;
  /**
   * Read from the arguments, defaulting to 0, and used only to choose the analytics screen name;
   * renderCallLogViewPage declares a local of the same name that hides it.
   */
  long objectId;
  String objectRefName;
  /**
   * Compared as a string with each related entry's objectRefId so an entry pointing back at the
   * current record gets no id and no link.
   */
  long objectRefId;
  /**
   * Both are filled only when context is non-null; otherwise every icon lookup in
   * renderCallLogViewPage is skipped and resourceId stays 0.
   */
  String packageName = "";
  Resources activityResources = null;

  /**
   * subject keeps the last rendered subject so onHiddenChanged can pass it to the action bar.
   */
  String isFrom, subject;

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {

    // Every view lookup below depends on this layout, and renderCallLogViewPage also looks up
    // label views through this stored view.
    view = inflater.inflate(R.layout.activities_view_call_logs, container, false);

    context = getActivity();
    commonUtil = new AppCommonUtil(context);

    tv_callSubject = (TextView) view.findViewById(R.id.title);
    tv_callTime = (TextView) view.findViewById(R.id.call_start_time);
    tv_callSummary = (TextView) view.findViewById(R.id.call_summary);
    tv_callOccurance = (TextView) view.findViewById(R.id.call_occur);
    tv_billable = (TextView) view.findViewById(R.id.call_billable);
    tv_callType = (TextView) view.findViewById(R.id.call_type);
    tv_callDuration = (TextView) view.findViewById(R.id.call_duration);
    llAttendeesContainer = (LinearLayout) view.findViewById(R.id.ll_attendess_layout);
    llAssociateContainer = (LinearLayout) view.findViewById(R.id.ll_associated_with_layout);
    tv_createdBy = (TextView) view.findViewById(R.id.created_by);
    tv_modifiedBy = (TextView) view.findViewById(R.id.modified_by);
    tv_createdOn = (TextView) view.findViewById(R.id.created_on);
    tv_modifiedOn = (TextView) view.findViewById(R.id.modified_on);
    sv_ScrollViewContainer = (ScrollView) view.findViewById(R.id.view_container_scroller);

    TextView detailsLabel = (TextView) view.findViewById(R.id.section_label);
    detailsLabel.setText(context.getResources().getString(R.string.call_log_details));
    String callLogsObject = null;

    // getArguments() must be non-null here; each key is optional, and numeric keys fall back to 0
    // and string keys to null.
    if (getArguments().containsKey("activityObject")) {
      callLogsObject = getArguments().getString("activityObject");
    }
    if(getArguments().containsKey("objectId")) {
      objectId = getArguments().getLong("objectId");
    } else {
      objectId = 0;
    }
    if(getArguments().containsKey("objectRefId")) {
      objectRefId = getArguments().getLong("objectRefId");
    } else {
      objectRefId = 0;
    }
    if(getArguments().containsKey("objectRefName")) {
      objectRefName = getArguments().getString("objectRefName");
    }  else {
      objectRefName = null;
    }
    if(getArguments().containsKey("isFrom")) {
      isFrom = getArguments().getString("isFrom");
    } else {
      isFrom = null;
    }
    //Google Analytics
    String screenName = getResources().getString(R.string.homepage);
    // When the app name mapped from objectId is non-empty it replaces the home page name, giving
    // "<app name>: <call logs string>: View Log".
    if(!"".equals(commonUtil.getObjectToApp(String.valueOf(objectId)))) {
      screenName = commonUtil.getObjectToApp(String.valueOf(objectId));
    }

    screenName += ": "+getResources().getString(R.string.calllogs_string)+": View Log";

    AppAnalyticsUtil.setAnalytics(screenName);
    // A missing name is set to "Call Logs", which onHiddenChanged later uses as the action bar
    // title.
    if("Call Logs".equals(objectRefName) || objectRefName == null) {
      objectRefName = "Call Logs";
    }
    try {
      if(context != null) {
        activityResources = context.getResources();
        packageName = context.getPackageName();
      }
      // Only an "activityObject" argument renders data here; without it the views keep their
      // inflated contents until a "getCallLog" response renders them.
      if (callLogsObject != null) {
          callLogDataObject = new JSONObject(callLogsObject);
          renderCallLogViewPage(callLogDataObject);
      }
    } catch (JSONException je) {
      MessageLogger.getLoggerInstance()
          .log("ViewCallLogs", "onCreateView",
              je.getMessage());
    }
    // Called directly so that, in dialler or incoming mode, the action bar gets its title and
    // subject as soon as the view is built, after rendering has set subject.
    onHiddenChanged(false);
    return view;
  }

  @Override public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    //add the below statement to make the listener get into onCreateOptionsMenu
    setHasOptionsMenu(true);
  }

  void checkActivityDependency() {
    ConnectionList connectionList = new ConnectionList();
    connectionList.add(
        new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
    connectionList.add(
        new VelvizaNameValuePair("activity_id", String.valueOf(activityId)));
    // The reply comes back to onHttpResponse tagged "checkActivityDependency", where the
    // "canAccess" flag decides whether deletion is offered.
    commonUtil.executeHttpCall(context, "dao/activitiesservlet?a=checkActivityDependency&ac=common",
        connectionList, this, "post", "checkActivityDependency", false);
  }

  private void deleteActivity() {
    ConnectionList connectionList = new ConnectionList();
    connectionList.add(
        new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
    connectionList.add(new VelvizaNameValuePair("activityId", String.valueOf(activityId)));
    // Sends the activities object constant as the object id, not this fragment's objectId field.
    connectionList.add(
        new VelvizaNameValuePair("objectId", AppConstants.OBJECT_ACTIVITIES + ""));
    commonUtil.executeHttpCall(context, "dao/activities?a=deleteActivity&ac=common", connectionList,
            this, "post", "deleteActivity", false);
  }
  /**
   * Renders the CallLog data in to the Call View Page.
   *
   * @param callLogObject JSONObject which holds the CallLog data.
   */
  private void renderCallLogViewPage(JSONObject callLogObject) throws JSONException {
    // Clears the progress overlay first, so every caller, whether arguments, activity result or
    // HTTP reply, ends with the overlay removed even when callLogObject is null.
    ProgressOverlay.removeProgress();
    if (callLogObject != null) {
      String callLogTitle = callLogObject.has("subject") ? callLogObject.getString("subject") : "";
      subject = callLogTitle;
      tv_callSubject.setText(callLogTitle);

      String callLogSummary =
          callLogObject.has("description") ? callLogObject.getString("description") : "";
      tv_callSummary.setText(callLogSummary);

      String callStartDate = callLogObject.has("startDate") ? callLogObject.getString("startDate") : "";
      activityId = callLogObject.has("activityId") ? callLogObject.getLong("activityId") : 0L;
      // Hours and minutes fall back to "" when the key is absent or JSON null, while the meridian
      // checks only for presence.
      String timePickerHrs = !callLogObject.isNull("startTimeHour")?callLogObject.getString("startTimeHour"):"";
      String timePickerMins = !callLogObject.isNull("startTimeMinute")?callLogObject.getString("startTimeMinute"):"";
      String timePickerMer = callLogObject.has("startTimeMeridian")?callLogObject.getString("startTimeMeridian"):"";
      // Locale.ENGLISH keeps Western digits, and pattern "00" pads to two places: an hour "9" and
      // a minute "5" with meridian "1" show as "09:05 PM". Text that is not a number makes
      // parseDouble throw NumberFormatException.
      DecimalFormat formatter = (DecimalFormat) NumberFormat.getNumberInstance(Locale.ENGLISH);
      formatter.applyPattern("00");
      if(!"".equals(timePickerHrs)) {
        timePickerHrs = formatter.format(Double.parseDouble(timePickerHrs));
      }
      if(!"".equals(timePickerMins)) {
        timePickerMins = formatter.format(Double.parseDouble(timePickerMins));
      }
      // Only "1" and "0" are translated; any other meridian value is shown as it came.
      if ("1".equals(timePickerMer)) {
        timePickerMer = "PM";
      } else if ("0".equals(timePickerMer)) {
        timePickerMer = "AM";
      }
      tv_callTime.setText(timePickerHrs+":"+timePickerMins+" "+timePickerMer);

      // callStartDate is never null here, because it defaults to "". Only the part before the
      // first space is shown, so a date followed by a time shows just the date, and a value with
      // no space shows unchanged.
      if(callStartDate != null) {
        String[] splitDate = callStartDate.split(" ");
        tv_callOccurance.setText(splitDate[0]);
      }

      String callLogType =
          callLogObject.has("callTypeName") ? callLogObject.getString("callTypeName") : "";
      tv_callType.setText(callLogType);

      String callLogDuration = callLogObject.has("duration") ? callLogObject.getString("duration") : "";
      String callLogUnitType = callLogObject.has("durationTypeName")?callLogObject.getString("durationTypeName"):"";

      // A blank duration or the literal text "null" leaves the duration view untouched, so an
      // earlier render's text can remain.
      if(!"".equals(callLogDuration.trim()) && !"null".equalsIgnoreCase(callLogDuration.trim())) {
        tv_callDuration.setText(callLogDuration+" "+callLogUnitType);
      }
      String callLogBillable =
          callLogObject.has("isBillable") ? callLogObject.getString("isBillable") : "";
      // Only "Y" in either case shows "On"; a missing key or any other value shows "Off".
      callLogBillable = "Y".equalsIgnoreCase(callLogBillable)? "On" : "Off";
      tv_billable.setText(callLogBillable);

      tv_createdBy.setText(
          callLogObject.has("createdByName") ? callLogObject.getString("createdByName") : "");
      tv_modifiedBy.setText(
          callLogObject.has("lastUpdatedByName") ? callLogObject.getString("lastUpdatedByName") : "");
      tv_createdOn.setText(
          callLogObject.has("creationDate") ? callLogObject.getString("creationDate") : "");
      tv_modifiedOn.setText(
          callLogObject.has("lastUpdateDate") ? callLogObject.getString("lastUpdateDate") : "");
      JSONArray labels=callLogObject.has("labels")?callLogObject.getJSONArray("labels"):null;

      // Exactly one of the label flow layout and the empty-label text is visible after this block.
      if(labels != null && labels.length() > 0 ) {
        FlowLayout flowLayout = (FlowLayout) view.findViewById(R.id.flay_labels_container);
        flowLayout.setVisibility(View.VISIBLE);
        view.findViewById(R.id.tv_emptyview).setVisibility(View.GONE);
        AppUtil.setFloatingObjectData(context,flowLayout,labels,"labelName");
      } else {
        TextView textView = (TextView) view.findViewById(R.id.tv_emptyview);
        textView.setVisibility(View.VISIBLE);
        view.findViewById(R.id.flay_labels_container).setVisibility(View.GONE);
      }

      JSONArray associatedObjectArray =callLogObject.has("associatedObjects")?callLogObject.getJSONArray("associatedObjects"):null;
      if (associatedObjectArray != null) {
        // Clearing first keeps a second render, such as after an edit result, from appending
        // duplicate rows.
        llAssociateContainer.removeAllViews();
        for (int i = 0; i < associatedObjectArray.length(); i++) {
          JSONObject associatedObject = associatedObjectArray.getJSONObject(i);
          DropDown dropDownObject = new DropDown();
          dropDownObject.setName(associatedObject.optString("objectRefName").trim());
          String objectId = associatedObject.optString("objectId");
          String objectName = associatedObject.optString("objectName");
          String objectRefId = associatedObject.optString("objectRefId");
          //below condition to check the objects are not same to avoid parent to create child for same object.
          if(!objectRefId.equals(String.valueOf(this.objectRefId)) && !"dialler".equals(isFrom) && !"incoming".equals(isFrom)) {
            // Entries matching the current record, and every entry in dialler or incoming mode,
            // keep only their name.
            dropDownObject.setDependentId(objectId);
            dropDownObject.setId(objectRefId);
          }
          String associatedObjectIcon ="";
          // Object id "6" picks its icon from the object name, "177" with name "email" uses
          // "emails", and every other case lowercases the app name mapped from the id and replaces
          // spaces with underscores. An id missing from the map gives an empty icon name.
          if("6".equals(objectId)) {
            if("Task".equals(objectName)) {
              associatedObjectIcon = "task";
            } else if("Appointment".equals(objectName)) {
              associatedObjectIcon = "calendar";
            } else if("Call Log".equals(objectName)){
              associatedObjectIcon = "call_logs";
            } else {
              associatedObjectIcon = "employee";
            }

          } else if("177".equals(objectId)) {
            if("email".equals(objectName)) {
              associatedObjectIcon = "emails";
            } else {
              objectName = commonUtil.objectIdToAppNameMap.get(objectId) != null ? commonUtil.objectIdToAppNameMap.get(objectId) : "";
              associatedObjectIcon = objectName.toLowerCase(Locale.getDefault());
              associatedObjectIcon = commonUtil.replaceOneCharacter(associatedObjectIcon, " ", "_");
            }
          } else {
              objectName = commonUtil.objectIdToAppNameMap.get(objectId) != null ? commonUtil.objectIdToAppNameMap.get(objectId) : "";
              associatedObjectIcon = objectName.toLowerCase(Locale.getDefault());
              associatedObjectIcon = commonUtil.replaceOneCharacter(associatedObjectIcon, " ", "_");
          }
          // getIdentifier returns 0 when no drawable has that name, so an unknown icon leaves
          // resourceId at 0. For example, a mapped app name "Case" becomes "case" and then
          // "cases".
          int resourceId = 0;
          if("case".equals(associatedObjectIcon) && activityResources != null) {
            associatedObjectIcon = associatedObjectIcon+"s";
            resourceId = activityResources.getIdentifier(associatedObjectIcon, "drawable", packageName);

          } else if(activityResources != null){
            resourceId = activityResources.getIdentifier(associatedObjectIcon, "drawable", packageName);
          }
          // Each entry is added as a row in the associated-with container with the resolved icon
          // id.
          commonUtil.updateAttendeesAndAssociations(context, dropDownObject, llAssociateContainer, resourceId,
                  false,null,"",null,false,true);
        }
      }

      JSONArray assignees=callLogObject.has("assigneeDetails")?callLogObject.getJSONArray("assigneeDetails"):null;
      if (assignees != null) {
        llAttendeesContainer.removeAllViews(); // Clear the previously rendered data from the layout.
        for (int i = 0; i < assignees.length(); i++) {
          // Loop which will iterate the JSON Array and holds the data for each assignee in the layout.
          JSONObject assigneesObject = assignees.getJSONObject(i);
          DropDown dropDownObject = new DropDown();
          dropDownObject.setName(assigneesObject.optString("objectRefName").trim());
          String objectId = assigneesObject.optString("objectId");
          String objectRefId = assigneesObject.optString("objectRefId");
          //below condition to check the objects are not same to avoid parent to create child for same object.
          if(!objectRefId.equals(String.valueOf(this.objectRefId)) && !"dialler".equals(isFrom) && !"incoming".equals(isFrom)) {
            dropDownObject.setDependentId(objectId);
            dropDownObject.setId(objectRefId);
          }
          // Assignee icons use only the mapped app name, lowercased with spaces replaced, without
          // the special cases applied to associations.
          String assigneeIcon = commonUtil.objectIdToAppNameMap.get(objectId)!=null?commonUtil.objectIdToAppNameMap.get(objectId):"";
          assigneeIcon = assigneeIcon.toLowerCase(Locale.getDefault());
          assigneeIcon = commonUtil.replaceOneCharacter(assigneeIcon, " ","_");
          int resourceId = 0;
          if(activityResources != null) {
            resourceId = activityResources.getIdentifier(assigneeIcon, "drawable", packageName);
          }

          commonUtil.updateAttendeesAndAssociations(context, dropDownObject, llAttendeesContainer, resourceId, false, null, "", null, false, true);
        }
      }
    }
  }

  public  void getCallLog() {
    ConnectionList connectionList = new ConnectionList();
    connectionList.add(
        new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
    connectionList.add(new VelvizaNameValuePair("activityId", String.valueOf(activityId)));
    // The reply is handled under the "getCallLog" tag and rendered by onHttpResponse.
    commonUtil.executeHttpCall(context, "dao/activities?a=getCallLog&ac=common", connectionList, this, "POST", "getCallLog", false);
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    super.onCreateOptionsMenu(menu, inflater);
    // Inflate the menu; this adds items to the action bar if it is present.
    if(!"dialler".equals(isFrom) && !"incoming".equals(isFrom) ) {
      if (!"home".equals(isFrom)) {
        inflater.inflate(R.menu.activities_view_menu, menu);
      }
      MenuItem edit = menu.findItem(R.id.action_edit);
      edit.setVisible(true);
      //visible(false) means unread will not be visible in Menu Actions of ActionBar
      MenuItem unread_action = menu.findItem(R.id.action_unread);
      unread_action.setVisible(false);
    }

  }



  /**
   * The outer switch has only a default branch. The up button triggers back navigation only in
   * dialler or incoming mode, and the superclass result is always returned.
   */
  @Override public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      default: {
        if("dialler".equals(isFrom) || "incoming".equals(isFrom)) {
          switch (item.getItemId()) {
            //respond to menu item selection
            case android.R.id.home:
              ((Activity) context).onBackPressed();
              break;
            default:
              break;
          }
        }
        return super.onOptionsItemSelected(item);
      }
    }
  }

  @Override public void onHttpResponse(String response, String serviceType)
      throws JSONException, ParseException {

    // Replies that arrive while the fragment is not visible, or with a null body, are dropped, and
    // only the overlay is removed.
    if (response != null && isVisible()) {
      if ("getCallLog".equals(serviceType)) {
        // This local hides the field, so a fetched record does not replace callLogDataObject.
        JSONObject callLogDataObject = new JSONObject(response);
        // In dialler or incoming mode the record is rendered regardless of status; the status
        // check below can render it a second time, and a missing "objectStatus" counts as 0.
        if("dialler".equals(isFrom) || "incoming".equals(isFrom) ) {
          renderCallLogViewPage(callLogDataObject);
          ProgressOverlay.removeProgress();
        }
        int objectStatus = callLogDataObject.has("objectStatus")?callLogDataObject.getInt("objectStatus"):0;
        if(objectStatus == 0) {
          renderCallLogViewPage(callLogDataObject);
          ProgressOverlay.removeProgress();
        }
      } else if ("checkActivityDependency".equals(serviceType)) {
        JSONObject activityDetails = new JSONObject(response);
        // Only "Y" in either case offers deletion, via a dialog whose answer comes back to
        // onAlertResponse tagged "deleteCallLog"; otherwise an informational dialog with no
        // listener is shown.
        String canDeleteActivity = activityDetails.has("canAccess") ? activityDetails.getString("canAccess") : "";
        if ("Y".equalsIgnoreCase(canDeleteActivity)) {
          AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
          alertDialogUtil.alertDialogBuilder(context, "Warning",
                  "Are you sure you want to delete this call log?", 2, this, "deleteCallLog", 1, null);
        } else {
          AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
          alertDialogUtil.alertDialogBuilder(context, "Warning",
                  "Activity in use. Cannot be deleted.", 1, null, null, 0, null);
        }
        ProgressOverlay.removeProgress();
      } else if ("deleteActivity".equals(serviceType)) {
        JSONObject deleteObject = new JSONObject(response);
        String results = deleteObject.has("results")?deleteObject.getString("results"):"";
        // Only an exact "success" result updates the parent list and shows the moved-to-trash
        // toast; the overlay is removed either way.
        if("success".equals(results)) {
          Fragment fragment  = getParentFragment();
          if(fragment != null && fragment instanceof ViewActivityObject) {
            ((ViewActivityObject)fragment).updateDeletedObject();
          }
          Toast.makeText(context, context.getResources().getString(R.string.calllog)+" "+context.getResources().getString(R.string.moved_to_trash), Toast.LENGTH_SHORT).show();
        }
        ProgressOverlay.removeProgress();
      }
    } else {
      ProgressOverlay.removeProgress();
    }
  }

  @Override public void onAlertResponse(int whichButton, String requestTag, View customView) {
    // Deletion runs only for the positive button on the confirmation dialog raised by the
    // dependency check.
    if ("deleteCallLog".equals(requestTag)) {
      if (DialogInterface.BUTTON_POSITIVE == whichButton) {
        deleteActivity();
      }
    }
  }

  /**
   * Left empty, so modification notices from OnActivityCreate have no effect on this screen.
   */
  @Override public void objectDataModified(boolean shouldRefresh, boolean isFromObjDetailView) {

  }

  @Override
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    // Only in dialler or incoming mode, and only when hosted by CommonActivities, does becoming
    // visible push objectRefName and subject to the action bar.
    if(!hidden && ("dialler".equals(isFrom) || "incoming".equals(isFrom))) {
      if(context != null && context instanceof CommonActivities) {
        ((CommonActivities)context).updateActionBarDetails(objectRefName, subject);
      }
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Handles the updated call log or a page refresh request.
    if (requestCode == VIEWCALL_LOG && resultCode == Activity.RESULT_OK) {
      // data is assumed non-null whenever the result is RESULT_OK; missing extras are ignored.
      Bundle bundle = data.getExtras();
      if (bundle != null) {
        String activityObject = null;
        if (bundle.containsKey("activityObject")) {
          activityObject = bundle.getString("activityObject");
        }

        boolean refreshPage = false;
        if(bundle.containsKey("refresh_page")) {
          refreshPage = bundle.getBoolean("refresh_page");
        }
        // A returned record takes precedence over refresh_page. The scroll view is reset to the
        // top, the parent replaces the item at indexPosition (default 0), and the record is stored
        // and re-rendered.
        if (activityObject != null) {
          sv_ScrollViewContainer.scrollTo(0, 0);
          try {
            Fragment fragment  = getParentFragment();
            if(fragment != null && fragment instanceof ViewActivityObject) {
              int indexPosition = 0;
              if(bundle.containsKey("indexPosition")) {
                indexPosition = bundle.getInt("indexPosition");
              }
              ((ViewActivityObject)fragment).updateIndexObject(activityObject, indexPosition, true);

            }
            callLogDataObject = new JSONObject(activityObject);
            renderCallLogViewPage(callLogDataObject);
          } catch (JSONException e) {
            e.printStackTrace();
          }
        } else if(refreshPage) {
          // With no record but refresh_page set, the parent's arguments, which must be non-null,
          // get both refresh flags, and its onHiddenChanged(false) is called so it reloads.
          Fragment fragment  = getParentFragment();
          if(fragment != null && fragment instanceof ViewActivityObject) {
            fragment.getArguments().putBoolean("isRefresh", true);
            fragment.getArguments().putBoolean("refresh_page", true);
            ((ViewActivityObject)fragment).onHiddenChanged(false);
          }
        }
      }
    }
  }
}
