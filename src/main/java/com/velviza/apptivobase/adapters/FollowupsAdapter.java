/*
 * Binds cursor rows of follow-up activities to list items, reading each row's JSON from the
 * object_data column. newView inflates the row and stores a ViewHolder as its tag. bindView parses
 * the JSON, shortens the start date, picks an icon from the first associated object, shows or
 * hides the complete, add-note and reschedule actions by status code and privilege, and attaches
 * click listeners. Those listeners fill a Bundle and pass it to switchView, which swaps in a
 * follow-up or note fragment on the home page activity. A title tap also stores the tapped
 * association in selectedObjectId and selectedObjectRefId before opening that record.
 */
package com.velviza.apptivobase.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velviza.activities.followups.FollowupConstants;
import com.velviza.activities.followups.FollowupCreate;
import com.velviza.activities.notes.NoteCreate;
import com.velviza.apptivobase.VelvizaHomePage;
import com.velviza.apptivobase.R;
import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.customviews.ConnectionErrorSnackBar;
import com.github.mrengineer13.snackbar.SnackBar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <h1> FollowupsCursorAdapter </h1>
 * This Adapter Class used to Bind the list
 * values with custom view .
 */

public class FollowupsAdapter extends ListAdapter implements SnackBar.OnMessageClickListener {
    /**
     * Rebuilt from the binding context on every bindView call, so it always matches the context of
     * the latest bind.
     */
    private AppCommonUtil commonUtil = null;
    private String packageName = "";
    /**
     * Only the value "home" makes row titles clickable; the value is also copied into the add-note
     * and reschedule bundles.
     */
    private String isFrom = "";
    private String fragmentName = "";
    /**
     * Sent only with reschedule, as "associationType"; the complete and add-note actions send the
     * row's own associated object name under that key instead.
     */
    private String associationType = "";

    /**
     * Written by a title tap just before the access check, so these hold the association of the
     * last tapped row.
     */
    long selectedObjectId = 0;
    long selectedObjectRefId = 0;
    /**
     * Id of the record the list is shown for; a row associated with this same record keeps a
     * plain, non-clickable title.
     */
    long objectRefId = 0;
    Resources activityResources = null;
    private String dateFormat;
    /**
     * FollowupsCursorAdapter  constructor
     *
     * @param context - Activity context
     * @param c       - cursor holding the followup rows
     * @param autoRequery
     */
    public FollowupsAdapter(Context context, Cursor c, boolean autoRequery, long appId, String isFrom, long objectRefId, String associationType, String cfragmentName) {
        super(context, c,false, appId,null,null,null,null);
        this.isFrom = isFrom;
        this.objectRefId = objectRefId;
        this.associationType = associationType;
        this.fragmentName = cfragmentName;
        // Cached once here; bindView reads it again only while it is still null.
        dateFormat = DefaultConstants.getDefaultConstantsInstance().getUserData().getDateFormat();
    }

    /**
     * class ViewHolder used  to holds the list view items .
     */
    public class ViewHolder {
        TextView activityTitle; //Followup Activity Name
        TextView activityDate;
        TextView description;
        TextView reschedule;
        TextView addNote;
        ImageView ivComplete;
        LinearLayout followupActions;

    }

    /**
     * The following method is used to Bind all Column values
     * to the View that needs to inflate.
     *
     * @param view      - View that used to inflate the data .
     * @param arg1      - context
     * @param cursor    - Used to Hold the values of the Column in
     *                  the Database Table.
     */
    @Override
    public void bindView(View view, final Context arg1, Cursor cursor) {
        // Resources and package name are refreshed only for a non-null context; they are needed
        // later to look up the row icon by name.
        this.commonUtil = new AppCommonUtil(arg1);
        if (arg1 != null) {
            activityResources = arg1.getResources();
            packageName = arg1.getPackageName();
        }

        // This cast relies on every bound view having come from newView, which sets a ViewHolder
        // as the tag.
        final ViewHolder holder1 = (ViewHolder) view.getTag();
        final String description, statusCode, objectRefName, associationObjectRefName, associationObjectName;
        String startDate;
        long followUpActivityId, associationObjectId, associationObjectRefId;
        String drawableName = "";
        final DefaultConstants defaultConstants = DefaultConstants.getDefaultConstantsInstance();

        // If this JSON is invalid, the catch at the end of the method logs it and the recycled
        // view keeps the text and listeners of the row it showed before.
        final String objectData = cursor.getString(cursor.getColumnIndex("object_data"));

        if(dateFormat == null){
            dateFormat = defaultConstants.getUserData().getDateFormat();
        }
        try {
            final JSONObject listObject = new JSONObject(objectData);
            followUpActivityId = listObject.optLong("activityId");
            description = listObject.optString("description");
            startDate = listObject.optString("startDate");
            statusCode = listObject.optString("statusCode");
            // The stored start date is expected to be the user's date format followed by " h:m a";
            // the parsed value is formatted again without the time part, so the list shows the
            // date only. If parsing fails, the raw string is shown unchanged.
            final SimpleDateFormat dateFormatWithTime = new SimpleDateFormat(dateFormat + " h:m a", Locale.ENGLISH);
            try {
                Date dateValue = dateFormatWithTime.parse(startDate);
                final SimpleDateFormat dateFormatWithoutTime = new SimpleDateFormat(dateFormat, Locale.ENGLISH);
                if(dateValue != null)
                    startDate = dateFormatWithoutTime.format(dateValue);
            } catch (final ParseException e) {
                Log.e("JSONException ", e.getMessage());
            }
            final JSONArray associatedObjectsArray = listObject.optJSONArray("associatedObjects");
            if (associatedObjectsArray != null && associatedObjectsArray.length() > 0) {
                // Only the first associated object is used, even when the array holds more.
                final JSONObject associatedObjectJson = associatedObjectsArray.optJSONObject(0);
                associationObjectId = associatedObjectJson.optLong("objectId");
                associationObjectRefId = associatedObjectJson.optLong("objectRefId");
                associationObjectName = associatedObjectJson.optString("objectName");
                associationObjectRefName = associatedObjectJson.optString("objectRefName");
            } else {
                // With no association, the ids become 0 and the names null, so the title text is
                // empty and the icon lookup runs for object id "0".
                associationObjectId = 0;
                associationObjectRefId = 0;
                associationObjectName = null;
                associationObjectRefName = null;
            }
            objectRefName = associationObjectRefName;
            // Status "4" shows only the add-note action. Any other status shows all three actions,
            // though the complete icon may still be hidden by the privilege check below.
            if ("4".equalsIgnoreCase(statusCode)) {
                holder1.addNote.setVisibility(View.VISIBLE);
                holder1.ivComplete.setVisibility(View.GONE);
                holder1.reschedule.setVisibility(View.GONE);
            } else if ("4".equalsIgnoreCase(statusCode)) {
                holder1.addNote.setVisibility(View.GONE);
                holder1.ivComplete.setVisibility(View.GONE);
                holder1.reschedule.setVisibility(View.GONE);
            } else {
                holder1.ivComplete.setVisibility(View.VISIBLE);
                holder1.addNote.setVisibility(View.VISIBLE);
                holder1.reschedule.setVisibility(View.VISIBLE);
            }
            final JSONArray privilegeSettingsArray = FollowupConstants.getFollowUpConstantsInstance().getPrivilegeSettings();
            try {
                // Only the first entry whose actionCode matches is checked. The complete icon
                // stays visible only when the user holds that privilege and isEnabled is not "N",
                // with a missing isEnabled counted as "Y". If no entry matches, the visibility set
                // above stays as it is.
                for (int i = 0; i < privilegeSettingsArray.length(); i++) {
                    final JSONObject jsonObject = privilegeSettingsArray.getJSONObject(i);
                    if (jsonObject.optString("actionCode").equals("ACTIVITY_ACCESS_MARKASCOMPLETE")) {
                        if (!(AppUtil.checkUserPrivilege(jsonObject.optString("privilegeCode")) && !"N".equals(jsonObject.optString("isEnabled", "Y")))) {
                            holder1.ivComplete.setVisibility(View.GONE);
                        }
                        break;
                    }
                }
            } catch (JSONException j) {
                // Rethrown unchecked, so this error is not absorbed by the outer JSONException
                // catch and leaves bindView.
                throw new RuntimeException(j);
            }
            final String objectId = String.valueOf(associationObjectId);
            // Object 6 picks its icon by the associated object name, and object 177 uses the email
            // icon only for "email" or "Email". Any other id is mapped to an app name, joined
            // names are split with underscores, and spaces in the final name become underscores.
            // For example, a map entry "workorders" becomes "work_orders".
            if ("6".equals(objectId)) {
                if ("Task".equals(associationObjectName)) {
                    drawableName = "task";
                } else if ("Appointment".equals(associationObjectName)) {
                    drawableName = "calendar";
                } else if ("Call Log".equals(associationObjectName)) {
                    drawableName = "call_logs";
                }
            } else if ("177".equals(objectId) && ("email".equals(associationObjectName) || "Email".equals(associationObjectName))) {
                drawableName = "emails";
            } else if (String.valueOf(AppConstants.OBJECT_SHIPPING).equals(objectId)) {
                drawableName = "shipments";
            } else if (objectId != null) {
                drawableName = (commonUtil.objectIdToAppNameMap.get(objectId.trim()) != null) ? commonUtil.objectIdToAppNameMap.get(objectId.trim()) : "";
                if ("workorders".equals(drawableName))
                    drawableName = "work_orders";
                else if ("expensereports".equals(drawableName))
                    drawableName = "expense_reports";
                else if ("salesreturns".equals(drawableName))
                    drawableName = "sales_returns";
                final String appName = commonUtil.getExtendedAppAssociation(Long.parseLong(objectId), drawableName);
                drawableName = commonUtil.replaceOneCharacter(appName, " ", "_");

            }
            int resourceId = 0;
            // The "case" name looks up the drawable "cases". getIdentifier returns 0 when no
            // drawable has that name, and passing 0 leaves the title with no left icon.
            if ("case".equals(drawableName) && activityResources != null)
                resourceId = activityResources.getIdentifier(drawableName.concat("s"), "drawable", packageName);
            else if (activityResources != null)
                resourceId = activityResources.getIdentifier(drawableName, "drawable", packageName);
            holder1.activityTitle.setCompoundDrawablesWithIntrinsicBounds(resourceId, 0, 0, 0);
            holder1.description.setText(description);
            holder1.activityTitle.setText(objectRefName);
            holder1.activityDate.setText(startDate);
            // The actions row is hidden and the description clamped to two lines on every bind, so
            // a recycled view does not carry an expanded state over from another row.
            holder1.followupActions.setVisibility(View.GONE);
            holder1.description.setEllipsize(TextUtils.TruncateAt.END);
            holder1.description.setMaxLines(2);
            // The title becomes a link only on the home list, for a row linked to a different
            // record whose object id is an implemented, custom or extended app.
            if ("home".equals(isFrom) && objectRefId != associationObjectRefId && objectId != null && !"".equals(objectId) && (commonUtil.implementedObjects.contains(Long.parseLong(objectId))
                    || AppConstants.customAppMap.containsKey(Long.parseLong(objectId))
                    || AppConstants.extendedAppMap.containsKey(Long.parseLong(objectId)))) {
                holder1.activityTitle.setTextColor(Color.BLUE);
                holder1.activityTitle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                         // Each tap first calls the connection snack bar helper with this adapter
                         // as its click listener; the cast requires the binding context to be an
                         // Activity.
                         ConnectionErrorSnackBar.showConnectionErrorSnackBar((Activity)(arg1),
                                0,
                                FollowupsAdapter.this, "", false);
                        selectedObjectId = associationObjectId;
                        selectedObjectRefId = associationObjectRefId;
                        final String checkAccess = commonUtil.checkAccessForObject(selectedObjectId);
                        // Only an access value of "Y" opens the overview page; a null or any other
                        // value shows an error dialog and removes the progress overlay.
                        if (checkAccess != null && "Y".equals(checkAccess)) {
                            // The forwarding flag passed on is the inverse of the user's
                            // check-roles setting.
                            boolean forwarderCheck = !defaultConstants.getUserData().isCheckRoles();
                            commonUtil.showAppOverviewPage(String.valueOf(selectedObjectRefId), Long.parseLong(objectId), null, arg1.getResources().getString(R.string.no_app_access_warning), null, forwarderCheck);
                        } else {
                            final AlertDialogUtil alertDialog = new AlertDialogUtil();
                            alertDialog.alertDialogBuilder(arg1, "Error", arg1.getResources().getString(R.string.no_app_access_warning), 1, null, null, 0, null);
                            ProgressOverlay.removeProgress();
                        }
                    }
                });
            } else {
                holder1.activityTitle.setTextColor(Color.BLACK);
                // Turning clickability off stops a listener set when this recycled view showed a
                // linked row from reacting to taps.
                holder1.activityTitle.setClickable(false);
            }
            holder1.ivComplete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                     ConnectionErrorSnackBar.showConnectionErrorSnackBar((Activity)(arg1),
                            0,
                            FollowupsAdapter.this, "", false);
                    Bundle bundle = new Bundle();
                    // The "CompleteFromList" action type and isfrom_listpage flag go to the same
                    // note fragment that add-note opens; these bundle values are what set the two
                    // actions apart.
                    bundle.putString("actionType", "CompleteFromList");
                    bundle.putString("objectRefName", associationObjectRefName);
                    bundle.putLong("objectId", associationObjectId);
                    bundle.putLong("objectRefId", associationObjectRefId);
                    bundle.putString("associationType", associationObjectName);
                    // followUpActivityId is copied in from the row's JSON, so the receiving
                    // fragment can tell which follow-up to complete.
                    bundle.putLong("followUpActivityId", followUpActivityId);
                    bundle.putBoolean("isfrom_listpage", true);
                    bundle.putString("fragmentName", fragmentName);
                    switchView("Complete", bundle, arg1);
                }
            });
            holder1.addNote.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                     ConnectionErrorSnackBar.showConnectionErrorSnackBar((Activity)(arg1),
                            0,
                            FollowupsAdapter.this, "", false);
                    // The description and actions row are reset to their collapsed state before
                    // the note fragment is opened.
                    holder1.description.setMaxLines(2);
                    holder1.description.setEllipsize(TextUtils.TruncateAt.END);
                    holder1.followupActions.setVisibility(View.GONE);
                    Bundle bundle = new Bundle();
                    bundle.putString("actionType", "Add");
                    bundle.putString("objectRefName", associationObjectRefName);
                    bundle.putLong("objectId", associationObjectId);
                    bundle.putLong("objectRefId", associationObjectRefId);
                    bundle.putString("associationType", associationObjectName);
                    // The adapter's isFrom is passed on as isFromFollowups, while isFrom itself is
                    // set to "Followups" to name this list as the source.
                    bundle.putString("isFromFollowups", isFrom);
                    bundle.putString("isFrom", "Followups");
                    bundle.putString("fragmentName", fragmentName);
                    switchView("Add", bundle, arg1);
                }
            });
            holder1.reschedule.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                     ConnectionErrorSnackBar.showConnectionErrorSnackBar((Activity)(arg1),
                            0,
                            FollowupsAdapter.this, "", false);
                    holder1.description.setMaxLines(2);
                    holder1.description.setEllipsize(TextUtils.TruncateAt.END);
                    holder1.followupActions.setVisibility(View.GONE);
                    Bundle bundle = new Bundle();
                    bundle.putLong("objectId", associationObjectId);
                    bundle.putLong("objectRefId", associationObjectRefId);
                    bundle.putString("objectRefName", associationObjectRefName);
                    bundle.putLong("followUpActivityId", followUpActivityId);
                    bundle.putString("associationType", associationType);
                    // The whole row JSON is sent twice, under indexData and activityObject, so the
                    // edit fragment gets every field of the follow-up.
                    bundle.putString("indexData", listObject.toString());
                    bundle.putString("activityObject", listObject.toString());
                    bundle.putString("fragmentName", fragmentName);
                    bundle.putString("isFrom", isFrom);
                    bundle.putString("actionType", "Reschedule");
                    switchView("Reschedule", bundle, arg1);
                }
            });

        } catch (JSONException e) {
            // Only a JSONException from parsing the row or its associated objects ends up here;
            // the views keep whatever they showed before.
            Log.d("FollowupsCursorAdapter", e.getMessage());
        }
    }

    /**
     * Navigation happens only when the context is VelvizaHomePage. Any other context makes every
     * action a no-op. An unknown action type also does nothing.
     */
    private void switchView(String actionType, Bundle bundle, final Context arg1){
        if(arg1 instanceof VelvizaHomePage){
            final VelvizaHomePage ah = (VelvizaHomePage)arg1;
            if ("Reschedule".equals(actionType)) {
                // Reschedule opens the follow-up create fragment under the tag "FollowupsEdit".
                FollowupCreate followupCreate = new FollowupCreate();
                followupCreate.setArguments(bundle);
                ah.switchFragment(followupCreate, "FollowupsEdit");
            } else if ("Add".equals(actionType)) {
                NoteCreate noteCreate = new NoteCreate();
                noteCreate.setArguments(bundle);
                ah.switchFragment(noteCreate, "Complete_List");
            }else if("Complete".equals(actionType)) {
                // Complete and Add open the same note fragment under the same tag; only the bundle
                // contents differ.
                NoteCreate noteCreate = new NoteCreate();
                noteCreate.setArguments(bundle);
                ah.switchFragment(noteCreate, "Complete_List");
            }
        }
    }

    /**
     * Creates the list item view and its ViewHolder.
     *
     * @param context   - Activity context .
     * @param cursor    - Used to Hold the values of the Column in
     *                  the Database Table.
     * @param parent    - parent Layout of this view .
     * @return view
     */

    @Override
    public View newView(final Context context, final Cursor cursor, final ViewGroup parent) {
        // The holder is stored as the view's tag so bindView can reach the child views without
        // searching for them again.
        final ViewHolder holder = new ViewHolder();
        final View view = LayoutInflater.from(context).inflate(R.layout.followups_list_items, parent, false);

        holder.activityTitle = (TextView) view.findViewById(R.id.name);
        holder.activityDate = (TextView) view.findViewById(R.id.date);
        holder.description = (TextView) view.findViewById(R.id.descriptions);
        holder.addNote = (TextView) view.findViewById(R.id.notes);
        holder.reschedule = (TextView) view.findViewById(R.id.reschedule);
        holder.ivComplete = (ImageView) view.findViewById(R.id.complete);
        holder.followupActions = (LinearLayout) view.findViewById(R.id.follow_up_actions);
        // Ellipsizing is set here once; bindView sets it again together with the two-line limit on
        // every bind.
        holder.description.setEllipsize(TextUtils.TruncateAt.END);
        view.setTag(holder);
        return view;
    }

    /**
     * This is a SnackBar Callback method.
     *
     * @param token
     * @param variablesBundle
     */
    @Override
    public void onMessageClick(Parcelable token, Bundle variablesBundle) {

    }
}
