/*
 * Fragment screen that creates, edits or completes a note tied to one record. onCreateView reads
 * the record ids and the action type from the arguments. onViewCreated fills the description, the
 * associated-with rows, the labels and the template spinner. The create menu item builds the note
 * JSON and posts it. Server calls made here pass a callback reference name, and onHttpResponse
 * branches on it to refresh the calling fragment, open the note view, update a list entry, fill
 * the template list or delete a completed follow-up row. The fields objectId, objectRefId,
 * actionType and associationType come from the arguments and steer most branches, and
 * associationType is also rewritten while JSON is built.
 */
package com.velviza.apptivobase;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.apptivobase.data.DropDown;
import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.AttendeesAndAssociation;
import com.velviza.apputil.MessageLogger;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.OnSettingUpdated;
import com.velviza.apputil.OnTagSelect;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.apputil.Tags;
import com.velviza.common.RenderHelper;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.contentproviders.ListHelper;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The <code>CreateNote</code> is a <code>androidx.fragment.app.Fragment</code>
 * class This is to create or edit the notes
 */

public class CreateNote extends Fragment implements OnTagSelect,
        OnAlertResponse, OnHttpResponse, OnSettingUpdated {

    /**
     * objectId and objectRefId identify the record the note belongs to and are 0 when the
     * arguments lack them. noteId is read from the edited note and sent on update. activityId is
     * the id returned after a create or update. followUpActivityId is the follow-up row that gets
     * completed and then deleted from the local list.
     */
    long objectId, objectRefId, noteId, activityId, followUpActivityId;
    /**
     * Position of the edited note in the caller's list; it is handed to updateIndexObject after a
     * successful update so the caller replaces that entry.
     */
    int indexPosition;
    /**
     * actionType selects the mode: "Add", "Edit", "CompleteFromList", or any other value as a
     * plain create. associationType names the kind of record and is rewritten in place while JSON
     * is built, for example "Calendar" to "Appointment", so later reads see the rewritten value.
     */
    String actionType, objectRefName, noteText, associationType, screenName;
    /**
     * isFrom picks where to go after a create ("incoming" or "dialler" open the view, "Followups"
     * returns). noteData keeps the raw JSON of the edited note so a later template response can
     * skip the placeholder and reselect the saved template.
     */
    String isFromFollowups, isFrom , analyticsScreenName,noteData;
    /**
     * The two label flags are set by getEditLabels and sent with updateNotes. isCreated becomes
     * true after a successful create, so that showing this fragment again pops it instead of
     * restoring the action bar.
     */
    private boolean isLabelUpdate = false, isLabelDelete = false, isCreated = false;
    /**
     * isSkipComplete is set in CompleteFromList mode, where empty text completes the follow-up
     * without creating a note. isSpinnerTouch separates user choices from programmatic selections.
     * isFromListPage picks which local list the completed follow-up is deleted from.
     */
    private boolean isFromListPage = false, isSkipComplete=false,isSpinnerTouch = false;
    DefaultConstants defaultConstants;
    MessageLogger logger;
    Context context;
    AppCommonUtil commonUtil ;
    LinearLayout llAssociatedContent, llLabelContainer;
    VelvizaHomePage velvizaHomePage;
    EditText etDescription;
    ImageView iv_tags;
    Spinner spTemplate;
    /**
     * addedList and removedList hold label choices shared with the Tags page and the commonUtil
     * tag helpers. templateList backs the spinner adapter and is changed in place, followed by
     * notifyDataSetChanged, so the adapter keeps the same list instance.
     */
    private Map<String,DropDown> removedList;
    private List<DropDown> addedList,templateList;
    /**
     * Server response of the last create or update, passed on to ViewActivityObject as a
     * one-element array.
     */
    JSONObject noteObject;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activities_create_notes,
                container, false);
        defaultConstants = DefaultConstants.getDefaultConstantsInstance();
        logger = MessageLogger.getLoggerInstance();
        // Each argument falls back to a default when missing, so ids become 0 and the mode strings
        // become empty or null. An arguments bundle must be present, because getArguments() is
        // used without a null check here and in later methods.
        objectId = getArguments().containsKey("objectId") ? getArguments().getLong("objectId") : 0;
        objectRefId = getArguments().containsKey("objectRefId") ? getArguments().getLong("objectRefId") : 0;
        objectRefName = getArguments().containsKey("objectRefName") ? getArguments().getString("objectRefName") : null;
        isFromFollowups = getArguments().containsKey("isFromFollowups") ? getArguments().getString("isFromFollowups") : "";
        isFrom = getArguments().containsKey("isFrom") ? getArguments().getString("isFrom") : null;
        actionType = getArguments().containsKey("actionType") ? getArguments().getString("actionType") : "";
        associationType = getArguments().containsKey("associationType") ? getArguments().getString("associationType") : "";
        isFromListPage = getArguments().containsKey("isfrom_listpage") ? getArguments().getBoolean("isfrom_listpage") : false;
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without this call onCreateOptionsMenu is not invoked, and the create, update or complete
        // item never appears.
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The context is kept for later use, including in HTTP callbacks and in
        // getApplicationIcon.
        context = getActivity();
        commonUtil = new AppCommonUtil(context);
        // velvizaHomePage is set only when the host is VelvizaHomePage, and the success toasts are
        // shown only in that case.
        if (getActivity() != null && getActivity() instanceof VelvizaHomePage)
            velvizaHomePage = (VelvizaHomePage) getActivity();

        etDescription = (EditText) view.findViewById(R.id.note_description);
        iv_tags = (ImageView) view.findViewById(R.id.iv_tags);
        View tagsContainer = view.findViewById(R.id.view_tag_container);
        TextView notes = (TextView) view.findViewById(R.id.notes);
        llLabelContainer = (LinearLayout) view.findViewById(R.id.ll_labelsContainer);
        
        boolean isFromQuickAction = getArguments().containsKey("isFromQucikAction")
                 ? getArguments().getBoolean("isFromQucikAction") : false;

        spTemplate = (Spinner) view.findViewById(R.id.sp_template);
        ImageView associatedWith = (ImageView) view.findViewById(R.id.iv_associated_with);
        llAssociatedContent = (LinearLayout) view.findViewById(R.id.ll_associated_with_Container);
        View associatedContainer = view.findViewById(R.id.view_associated_with_container);
        // The lists must exist before renderEditData runs in edit mode, because it clears them and
        // then fills them.
        addedList = new ArrayList<>();
        removedList = new HashMap<>();
        // Called while isCreated is still false, so this only sets the action bar title and
        // subtitle for the current mode.
        onHiddenChanged(false);

        // addAction becomes part of the analytics screen name and changes to "Edit" only in edit
        // mode.
        String addAction = "Create";

        // "Add" hides the associated-with picker. "CompleteFromList" hides tags, association and
        // template, turns the label black and arms isSkipComplete. "Edit" parses the
        // activityObject argument and fills the form from it.
        if ("Add".equals(actionType)) {
            associatedContainer.setVisibility(View.GONE);
        } else if ("CompleteFromList".equals(actionType)) {
            followUpActivityId = getArguments().containsKey("followUpActivityId") ? getArguments().getLong("followUpActivityId") : 0;
            tagsContainer.setVisibility(View.GONE);
            associatedContainer.setVisibility(View.GONE);
            spTemplate.setVisibility(View.GONE);
            notes.setTextColor(Color.BLACK);
            isSkipComplete = true;

        } else if ("Edit".equals(actionType)) {

            addAction = "Edit";
            indexPosition = getArguments().containsKey("indexPosition") ? getArguments().getInt("indexPosition") : 0;
            noteData = getArguments().containsKey("activityObject") ? getArguments().getString("activityObject") : null;
            if (noteData != null)
                try {
                    JSONObject noteJson = new JSONObject(noteData);
                    renderEditData(noteJson);
                } catch (JSONException e) {
                    Log.d("CreateNote::", "onViewCreated: " + e.getMessage());
                }

        }

        // For activities, employee and email records the templates come from the server, and the
        // reply is handled in onHttpResponse under "getTemplate".
        if (AppConstants.OBJECT_ACTIVITIES == objectId
                || AppConstants.OBJECT_EMPLOYEE == objectId
                || AppConstants.OBJECT_EMAIL == objectId) {

            getTemplate();
        }

        // Outside edit mode, the record named by the arguments becomes the first associated-with
        // row. getApplicationIcon may rename it, for example to the signed-in employee when
        // objectRefName is "Emails" or the name is "My Agenda".
        if (!"Edit".equals(actionType)) {
            DropDown drop = new DropDown();
            drop.setDependentId(String.valueOf(objectId));
            drop.setId(String.valueOf(objectRefId));
            if (objectId == AppConstants.OBJECT_EMAIL
                    || objectId == AppConstants.OBJECT_ACTIVITIES) {
                drop.setName(objectRefName);
                commonUtil.updateAttendeesAndAssociations(context, drop,
                        llAssociatedContent, getApplicationIcon(drop), true, null, "",
                        null, false, false);
            } else {
                drop.setName(objectRefName);
                commonUtil.updateAttendeesAndAssociations(context, drop,
                        llAssociatedContent, getApplicationIcon(drop), true, null, "",
                        null, false, false);
            }
            // An empty template name means the placeholder is not removed for an edit, and in this
            // branch actionType is never "Edit" anyway.
            fillSpinnerAdapater(actionType, "");
        }

        // Base analytics name, for example the homepage string followed by ": Tasks: Details" when
        // associationType is "Tasks"; the branches below may replace it.
        if (objectId == AppConstants.OBJECT_EMAIL) {
            analyticsScreenName = getResources().getString(R.string.homepage) + ": Emails: Details";
        } else {
            analyticsScreenName = getResources().getString(R.string.homepage) + ": " + associationType + ": Details";
        }
        screenName = analyticsScreenName;

        if("Add".equals(actionType)){

            // An empty app name for objectId falls back to a label chosen from associationType.
            // For example "Tasks" with no app name gives the task string + ": Menu: " + the note
            // string + ": Create".
            String objectToApp = commonUtil.getObjectToApp(String.valueOf(objectId));
            if ("".equals(objectToApp)) {

                if ("Emails".equalsIgnoreCase(associationType)) {

                    objectToApp = getResources().getString(R.string.email_label_string);

                } else if ("Follow Ups".equalsIgnoreCase(associationType)) {

                    objectToApp = getResources().getString(R.string.followUp);

                } else if ("Tasks".equalsIgnoreCase(associationType)) {

                    objectToApp = getResources().getString(R.string.task);

                } else if ("Call logs".equalsIgnoreCase(associationType)) {

                    objectToApp = getResources().getString(R.string.calllog);

                } else if ("Notes".equalsIgnoreCase(associationType)) {

                    objectToApp = getResources().getString(R.string.note);

                } else if ("Documents".equalsIgnoreCase(associationType)) {

                    objectToApp = getResources().getString(R.string.document);

                } else {

                    objectToApp = associationType;

                }

            }

            analyticsScreenName = objectToApp + ": Menu: " + getResources().getString(R.string.note) + ": " + addAction;
            screenName = analyticsScreenName;

        } else if (!"".equals(commonUtil.getObjectToApp(String.valueOf(objectId)))){

            analyticsScreenName = commonUtil.getObjectToApp(String.valueOf(objectId));

            // A quick-action launch puts ": Menu:" into the screen name; the other path leaves it
            // out.
            if(isFromQuickAction){

                screenName = analyticsScreenName + ": Menu: "+getResources().getString(R.string.notes_string)+ ": " + addAction;

            } else {

                screenName = analyticsScreenName + ": " +getResources().getString(R.string.notes_string)+ ": " + addAction;

            }

        } else {

            screenName = analyticsScreenName + ": " +getResources().getString(R.string.notes_string)+ ": " + addAction;
        }

        AppAnalyticsUtil.setAnalytics(screenName);

        // Returning false lets the spinner still open; the listener only marks that the next
        // selection comes from a user touch.
        spTemplate.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                isSpinnerTouch = true;
                return false;
            }
        });

        spTemplate.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view,
                                       int position, long l) {
                DropDown tempdrop = templateList.get(position);
                // Selections caused by setting the adapter or by setSelection arrive with
                // isSpinnerTouch false and are ignored. The flag is cleared at once so the
                // setSelection calls below do not start a second template request.
                if (isSpinnerTouch && tempdrop != null) {
                    isSpinnerTouch = false;
                    // A real template asks the server to merge its subject and message for this
                    // record, and the reply replaces the description. Picking the "Select
                    // Template" placeholder clears the description.
                    if (!("Select Template").equals(tempdrop.getName()))
                        replaceEmailMessageTemplate(tempdrop.getSubject(), tempdrop.getCustomMessage());
                    else if (("Select Template").equals(tempdrop.getName())){
                        etDescription.setText("");
                    }
                    // After the first user choice the placeholder is removed from the list, so it
                    // cannot be picked again. A list with a single entry keeps it.
                    if (templateList != null && templateList.size() > 1) {
                        for (int i = 0; i < templateList.size(); i++) {
                            DropDown item = templateList.get(i);
                            if (("Select Template").equals(item.getName())) {
                                templateList.remove(item);
                                ((BaseAdapter) spTemplate.getAdapter()).notifyDataSetChanged();
                            }
                        }
                    }
                    // Removing the placeholder shifts positions, so the chosen template is found
                    // again by name and reselected. Example: in [Select Template, A, B] choosing A
                    // at 1 leaves A at 0, so setSelection(0) runs without a second fetch.
                    if (templateList != null && templateList.size() > 0) {
                        for (int i = 0; i < templateList.size(); i++) {
                            DropDown item = templateList.get(i);
                            if (tempdrop.getName().equals(item.getName())) {
                                spTemplate.setSelection(i);
                            }
                        }
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Opens AttendeesAndAssociation in the right container after commonUtil.hideFragment, on
        // the back stack so Back returns here. That page is given llAssociatedContent to update.
        // When offline, the view is made unclickable and a confirmation is shown instead.
        associatedWith.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AppCommonUtil.hideSoftKeyboard(context, v);
                if (commonUtil.isConnectingToInternet()) {
                    AttendeesAndAssociation association = new AttendeesAndAssociation();
                    association.initAttendeesAndAssociation(
                            llAssociatedContent, "Association",
                            CreateNote.this);
                    Bundle arg = new Bundle();
                    arg.putString("Tags", "Association");
                    arg.putString("analytics_screenName", screenName);
                    association.setArguments(arg);
                    FragmentTransaction transaction = getFragmentManager().beginTransaction();
                    if (transaction != null) {
                        commonUtil.hideFragment(getFragmentManager(),
                                transaction);
                        transaction.add(R.id.fl_right_container,
                                association, "AttendeesAndAssociation");
                        transaction.addToBackStack("AttendeesAndAssociation");
                        transaction.commit();
                    }
                } else {
                    v.setClickable(false);
                    commonUtil.showConfirmation(v);
                }
            }
        });

        // The activities tag list is fetched only when it is not cached. The "getTags" reply then
        // opens the Tags page; a cached list opens it directly.
        iv_tags.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (commonUtil.isConnectingToInternet()) {
                    AppCommonUtil.hideSoftKeyboard(context, v);
                    if (defaultConstants.getActivitiesTagsList() == null) {
                        commonUtil.getActivitiesTagsList(CreateNote.this, "getTags");
                    } else {
                        openTagsPage();
                    }
                } else {
                    v.setClickable(false);
                    commonUtil.showConfirmation(v);
                }
            }
        });

    }

    /**
     * The list is built only when the spinner has no adapter yet; otherwise the adapter is just
     * told the data changed. Records in implementedObjects read templates from a local
     * RenderHelper, unless isFromFollowups is "home". All other records ask the server through
     * getTemplate.
     */
    private void fillSpinnerAdapater(String actionType, String templateName) {
        if (templateList == null)
            templateList = new ArrayList<>();
        else
            templateList.clear();
        if (spTemplate.getAdapter() == null) {
            if (commonUtil.implementedObjects.contains(objectId) && !("home").equals(isFromFollowups)) {

                RenderHelper helper = AppUtil.getRenderHelperInstance(objectId, context, null);
                if (helper != null) {
                    List<DropDown> dropdownList = helper.getEmailTemplateList();
                    if (dropdownList != null && dropdownList.size() > 0) {
                        for (int i = 0; i < dropdownList.size(); i++) {
                            DropDown item = dropdownList.get(i);
                            // Only entries whose type is "Y" are offered as templates for notes.
                            if ("Y".equals(item.getType()))
                                templateList.add(item);
                        }
                    }
                    // When editing a note that has a saved template name and there is more than
                    // one entry, the placeholder is dropped so the saved template can show
                    // instead.
                    if ("Edit".equals(actionType)) {
                        if (templateList != null && templateList.size() > 1
                                && templateName != null && !"".equals(templateName)) {
                            for (int i = 0; i < templateList.size(); i++) {
                                DropDown item = templateList.get(i);
                                if (("Select Template").equals(item.getName())) {
                                    templateList.remove(item);
                                }
                            }
                        }
                    }
                    // The adapter wraps templateList itself, which is why the code elsewhere
                    // changes that list in place and notifies the adapter.
                    AppCommonUtil.FillDropDownData dropDownData = new AppCommonUtil.FillDropDownData(
                            context, android.R.layout.simple_spinner_item, templateList);
                    spTemplate.setAdapter(dropDownData);

                }
            } else {
                getTemplate();
            }
        } else {
            ((BaseAdapter) spTemplate.getAdapter()).notifyDataSetChanged();
        }
    }

    /**
     * The Tags page gets the shared addedList and removedList, the label container and the cached
     * activities tag list. It reports back through onTagSelect with type "Tags".
     */
    private void openTagsPage() {
        Tags tags = new Tags();
        tags.initTags(CreateNote.this,
                AppConstants.OBJECT_ACTIVITIES, "Tags", llLabelContainer,
                addedList, removedList, defaultConstants.getActivitiesTagsList());
        Bundle arg = new Bundle();
        arg.putString("Tags", "Tags");
        arg.putString("analytics_screenName", analyticsScreenName);
        arg.putBoolean("isFromActivity", true);
        arg.putBoolean("isCreate", true);
        tags.setArguments(arg);
        FragmentTransaction transaction = getFragmentManager()
                .beginTransaction();
        commonUtil.hideFragment(getFragmentManager(), transaction);
        transaction.add(R.id.fl_right_container, tags, "Tags");
        transaction.addToBackStack("Tags");
        transaction.commit();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The menu is cleared first so that only this screen's create item shows. Its title then
        // reflects the mode: update for edit, complete for CompleteFromList, create otherwise.
        menu.clear();
        inflater.inflate(R.menu.activities_create, menu);
        MenuItem mi = menu.findItem(R.id.action_create);
        if ("Edit".equals(actionType)) {

            mi.setTitle(getResources().getString(R.string.update_string));

        } else if ("CompleteFromList".equals(actionType)) {

            mi.setTitle(getResources().getString(R.string.complete_string));

        } else {

            mi.setTitle(getResources().getString(R.string.create_string));

        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home :
                getActivity().onBackPressed();
                break;
            case R.id.action_create :
                // The item is disabled for 200 ms to absorb double taps, and the Handler
                // re-enables it on the thread that created it.
                final Handler handler = new Handler();
                item.setEnabled(false);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        item.setEnabled(true);
                    }
                }, 200);
                // In complete mode with empty text, the follow-up is marked complete directly and
                // no note is created; the reply arrives as "markAsComplete". Any other case
                // validates the form and sends the note.
                if(isSkipComplete && "".equals(etDescription.getText().toString().trim())){
                    commonUtil.markAsComplete(String.valueOf(followUpActivityId),String.valueOf(objectId),String.valueOf(objectRefId),CreateNote.this);
                } else{
                    getNotesJson();
                }
                break;

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Validates the form, builds the note JSON and sends it through createNote or updateNotes
     * depending on actionType.
     */
    private void getNotesJson() {

        String details = etDescription.getText().toString().trim();

        // createAssociationArray reads every child except the last as a row, so a count below 2
        // means no associated record has been added.
        int attendeeCount = llAssociatedContent.getChildCount();
        DropDown templatedrop = (DropDown) spTemplate.getSelectedItem();

        // Text is checked before association. Each alert is tagged "MandatoryCheck" and carries
        // the field to focus, which onAlertResponse uses.
        if ("".equals(details)) {

            new AlertDialogUtil().alertDialogBuilder(context, "Alert",
                    "Please enter note text.", 1, this, "MandatoryCheck",
                    0, etDescription);

        } else if (attendeeCount < 2) {

            new AlertDialogUtil().alertDialogBuilder(context, "Alert",
                    "Please enter associated with", 1, this,
                    "MandatoryCheck", 0, llAssociatedContent);

        } else {
            // Line breaks are turned into "<br />" because the text is kept as HTML;
            // renderEditData decodes it with Html.fromHtml. Example: "a\nb" becomes "a<br />b".
            details = AppCommonUtil.replaceAllCharacters(details, "(\r\n|\n)", "<br />");
            JSONObject notesObject = new JSONObject();
            JSONArray associatedObject = new JSONArray();

            try {
                JSONObject associationObject = new JSONObject();
                // For an activity whose associationType is "Emails", the type is rewritten to
                // "email" and the literal "177" is sent as objectId. The same rewrite makes the
                // check further down send "177" as the note's own objectId.
                if(objectId == AppConstants.OBJECT_ACTIVITIES && "Emails".equals(associationType)){
                    associationType = "email";
                    associationObject.put("objectId", "177");
                }else{
                    associationObject.put("objectId", objectId);
                }
                if ("CompletionNote".equals(actionType) && "CompleteFromList".equals(actionType)) {
                    associationObject.put("id", objectRefId);
                    associationObject.put("objectName", associationType);

                } else if (objectId == AppConstants.OBJECT_ACTIVITIES) {
                    // Activity display names are mapped to the names sent to the server:
                    // "Calendar" becomes "Appointment" and "Call Logs" becomes "Call Log". The
                    // field keeps the mapped value afterwards.
                    if ("Calendar".equals(associationType))
                        associationType = "Appointment";
                    else if ("Call Logs".equals(associationType))
                        associationType = "Call Log";
                    associationObject.put("objectName", associationType);
                } else if (objectId == AppConstants.OBJECT_EMAIL) {
                    associationObject.put("objectName", "email");
                } else if (objectId == AppConstants.OBJECT_WORKODERS) {
                    associationObject.put("objectName", "work_orders");
                } else if (commonUtil.objectIdToAppNameMap != null && commonUtil.objectIdToAppNameMap.size() != 0) {
                    // For other objects the name comes from objectIdToAppNameMap keyed by the
                    // objectId string, and the record name is added too.
                    associationObject.put("objectName", commonUtil.objectIdToAppNameMap.get(String.valueOf(objectId)));
                    associationObject.put("objectRefName", objectRefName);
                }

                associationObject.put("objectRefId", objectRefId);
                associatedObject.put(associationObject);
                notesObject.put("noteText", details);
                if(objectId == AppConstants.OBJECT_ACTIVITIES && "email".equals(associationType)){
                    notesObject.put("objectId", "177");
                }else{
                    notesObject.put("objectId", objectId);
                }
                notesObject.put("objectRefId", objectRefId);
                notesObject.put("objectName", commonUtil.objectIdToAppNameMap.get(String.valueOf(objectId)));
                notesObject.put("isRemindMeEnabled", "N");
                if (!"Edit".equals(actionType)) {

                    notesObject.put("associations", associatedObject);

                } else {

                    notesObject.put("associations", new JSONArray());
                }
                notesObject.put("associations", createAssociationArray());
                // Template fields are added only for an item with an id; the placeholder built in
                // the "getTemplate" branch is never given one.
                if (templatedrop != null && templatedrop.getId() != null) {
                    notesObject.put("templateId", templatedrop.getId());
                    notesObject.put("templateName", templatedrop.getName());
                }
                // An edit adds the added and removed labels and calls updateNotes. A create merges
                // the label data through retrieveTagData and calls createNote.
                if ("Edit".equals(actionType)) {

                    getEditLabels(notesObject);
                    updateNotes(notesObject.toString());

                } else {

                    JSONObject details1 = commonUtil.retrieveTagData(
                            notesObject, llLabelContainer, false);
                    createNote(details1.toString());

                }

            } catch (JSONException e) {

                // A JSON failure is only logged, and then no request is sent.
                logger.log("Notes", "getNotesJson", e.getMessage());

            }

        }
    }

    /**
     * Resets the label state and fills the form from the edited note's JSON: template, labels,
     * associations and text.
     */
    private void renderEditData(JSONObject jsonObject) throws JSONException {
        // Removes every label view except the last child, then clears both lists so that only this
        // note's labels are tracked.
        llLabelContainer.removeViews(0, llLabelContainer.getChildCount() - 1);
        addedList.clear();
        removedList.clear();
        if (jsonObject != null) {
            String noteText = jsonObject.optString("noteText");
            String templateName = jsonObject.optString("templateName");
            // Activities, employee and email records fetch templates from the server, and the
            // reply reselects the saved one. Other records build the local list and select the
            // saved name here; the spinner listener ignores this because no touch came first.
            if (spTemplate != null) {
                if (AppConstants.OBJECT_ACTIVITIES == objectId
                        || AppConstants.OBJECT_EMPLOYEE == objectId
                        || AppConstants.OBJECT_EMAIL == objectId) {
                    getTemplate();
                } else {
                    fillSpinnerAdapater(actionType, templateName);
                    for (int i = 0; spTemplate.getAdapter() != null && i < spTemplate.getAdapter().getCount(); i++) {
                        DropDown tempItem = (DropDown) spTemplate
                                .getItemAtPosition(i);
                        if (templateName.equals(tempItem.getName())) {
                            spTemplate.setSelection(i);
                            break;
                        }
                    }
                }
            }
            JSONArray labelsArray = jsonObject.optJSONArray("labels");
            // noteId falls back to 0 when "id" is missing, and updateNotes then sends a null
            // noteId.
            noteId = jsonObject.optLong("id");
            if (labelsArray != null)
                commonUtil.populateTagsData(labelsArray, llLabelContainer,
                        addedList, removedList);
            JSONArray associatinArray = null;
            // Each association becomes a row in the associated-with container, with an icon
            // resolved from a drawable name derived from objectId and objectName.
            if (jsonObject.has("associations"))
                associatinArray = jsonObject.getJSONArray("associations");
            if (associatinArray != null) {

                for (int i = 0; i < associatinArray.length(); i++) {
                    JSONObject assObj = associatinArray.getJSONObject(i);
                    DropDown drop = new DropDown();
                    drop.setName(assObj.optString("objectRefName").trim());
                    drop.setId(assObj.optString("objectRefId"));
                    drop.setDependentId(assObj.optString("objectId"));
                    JSONObject dependent = associatinArray.getJSONObject(i);
                    DropDown dependentObj = new DropDown();
                    dependentObj.setId(dependent.optString("objectRefId"));
                    dependentObj.setName(dependent.optString("objectRefName")
                            .trim());
                    dependentObj.setChecked(true);
                    String objectId = dependent.optString("objectId");
                    String objectName = dependent.optString("objectName");
                    dependentObj.setType(objectName);
                    dependentObj.setDependentId(objectId);
                    String currentName = "";
                    // "6" with "Task", "Appointment" or "Call Log" maps to "task", "calendar" or
                    // "call_logs". "177" with "email" maps to "emails". Anything else takes its
                    // app name from the map, with three names given underscored forms and the rest
                    // lowercased and passed to replaceOneCharacter.
                    if ("6".equals(objectId)) {
                        if ("Task".equals(objectName))
                            currentName = "task";
                        else if ("Appointment".equals(objectName))
                            currentName = "calendar";
                        else if ("Call Log".equals(objectName))
                            currentName = "call_logs";
                    } else if ("177".equals(objectId) && "email".equals(objectName)) {
                        currentName = "emails";
                    } else {

                        // Without a map entry currentName stays empty before the renaming below.
                        if (commonUtil.objectIdToAppNameMap.get(objectId) != null)
                            currentName = commonUtil.objectIdToAppNameMap
                                    .get(objectId);
                        if ("expensereports".equals(currentName))
                            currentName = "expense_reports";
                        else if("workorders".equals(currentName))
                            currentName = "work_orders";
                        else if("salesreturns".equals(currentName))
                            currentName = "sales_returns";
                        else
                            currentName = commonUtil
                                    .replaceOneCharacter(currentName.toLowerCase(Locale.getDefault()), " ", "_");
                    }
                    Resources resources = getActivity().getResources();
                    // The name "case" looks up the drawable "cases". getIdentifier returns 0 when
                    // no drawable has the name.
                    int iconId = "case".equals(currentName) && resources != null ?
                            resources.getIdentifier(currentName.concat("s"), "drawable", getActivity().getPackageName()) :
                            resources != null ? resources.getIdentifier(currentName, "drawable", getActivity().getPackageName())
                                    : 0;
                    commonUtil
                            .updateAttendeesAndAssociations(context, drop,
                                    llAssociatedContent, iconId, true, null, "", null, false, false);

                }
            }

            // noteText keeps the plain text, while the EditText gets the formatted text so the
            // "<br />" tags show as line breaks.
            this.noteText = Html.fromHtml(noteText).toString();
            etDescription.setText(Html.fromHtml(noteText));
            AppCommonUtil.setFocusToField(etDescription);
            // The cursor goes to the end of the trimmed text, which can sit before trailing
            // whitespace.
            etDescription.setSelection(etDescription.getText().toString().trim().length());
            // Refreshes the action bar title now that edit data has been applied.
            onHiddenChanged(false);
        }
    }

    /**
     * Adds "labels" and "removeLabels" to the JSON only when there is something in them, and sets
     * the matching flag that updateNotes sends.
     */
    private JSONObject getEditLabels(JSONObject jsonObject)
            throws JSONException {
        JSONArray removedArray = commonUtil.retrieveRemovedTags(removedList);
        JSONArray addedArray = commonUtil.retrieveAddedTags(llLabelContainer);

        if (addedArray.length() != 0) {
            isLabelUpdate = true;
            jsonObject.put("labels", addedArray);
        }
        if (removedArray.length() != 0) {
            isLabelDelete = true;
            jsonObject.put("removeLabels", removedArray);
        }
        return jsonObject;
    }

    /**
     * Posts the note JSON with the session key to dao/note?a=createNote; the reply arrives in
     * onHttpResponse as "createNotes".
     */
    private void createNote(String data) {

        ConnectionList l = new ConnectionList();
        l.add(new VelvizaNameValuePair("noteDetails", data));
        l.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        commonUtil.executeHttpCall(context, "dao/note?a=createNote", l,
                CreateNote.this, "post", "createNotes", false);

    }

    private void updateNotes(String data) {
        ConnectionList list = new ConnectionList();
        // noteId 0 means the note had no id, and the pair is sent with a null value.
        if (noteId != 0) {
            list.add(new VelvizaNameValuePair("noteId", String
                    .valueOf(noteId)));
        } else {
            list.add(new VelvizaNameValuePair("noteId", null));
        }
        // The flags are sent as the text "true" or "false"; isAssociationUpdate is always "true"
        // and isAssociationDelete is empty.
        list.add(new VelvizaNameValuePair("isLabelUpdate", "" + isLabelUpdate));
        list.add(new VelvizaNameValuePair("isLabelDelete", "" + isLabelDelete));
        list.add(new VelvizaNameValuePair("isAssociationUpdate", "true"));
        list.add(new VelvizaNameValuePair("isAssociationDelete", ""));
        list.add(new VelvizaNameValuePair("noteDetails", data));
        list.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData
                .getSessionKey()));
        commonUtil.executeHttpCall(context, "dao/note?a=updateNote", list,
                CreateNote.this, "post", "updateNotes", false);
    }

    /**
     * Runs when the fragment is shown again and is also called directly from onViewCreated and
     * renderEditData.
     */
    @Override
    public void onHiddenChanged(boolean isHiding) {
        super.onHiddenChanged(isHiding);
        if (!isHiding) {
            if (!isCreated) {
                VelvizaHomePage listener = null;
                CommonActivities activityListener = null;
                // The host type decides which action bar updater gets the record name and the mode
                // title.
                if (getActivity() != null && getActivity() instanceof VelvizaHomePage)
                    listener = (VelvizaHomePage) getActivity();
                else if (getActivity() != null && getActivity() instanceof CommonActivities)
                    activityListener = (CommonActivities) getActivity();

                // Mode title example: "Edit" gives "Edit Note", "CompleteFromList" gives "Complete
                // Note", and anything else gives "New Note".
                String actionMode = "New Note";
                if ("Edit".equals(actionType)) {
                    actionMode = "Edit Note";
                } else if ("CompleteFromList".equals(actionType)) {
                    actionMode = "Complete Note";
                }
                if (activityListener != null)
                    activityListener.updateActionBarDetails(objectRefName, actionMode);
                if (listener != null)
                    listener.updateActionBarDetails(objectRefName, actionMode);
            } else {
                // After a create, this form is hidden under ViewActivityObject by switchNoteView;
                // coming back to it pops it so the finished form is not shown again.
                getFragmentManager().popBackStack();

            }

        }
    }

    /*
     * (non-Javadoc)
     * @see com.velviza.apputil.OnTagSelect#onTagSelect(java.util.List, java.util.Map, java.lang.String, boolean)
     */
    @Override
    public void onTagSelect(List<DropDown> checkedValues,
                            Map<String, DropDown> unCheckedItems, String type, boolean isApply) {
        // Only choices of type "Tags" redraw the label container; other types are ignored.
        if ("Tags".equals(type))
            commonUtil.updateTagsView(llLabelContainer, checkedValues,
                    unCheckedItems);
    }

    /*
     * (non-Javadoc)
     * @see com.velviza.apputil.OnAlertResponse#onAlertResponse(int, java.lang.String, android.view.View)
     */
    @Override
    public void onAlertResponse(int whichButton, String tag,
                                View param) {

        // "MandatoryCheck" moves focus to the field the alert was raised for. "refresh" sends the
        // user back, flagging the caller fragment named by the "fragmentName" argument.
        if ("MandatoryCheck".equals(tag)) {
            AppCommonUtil.setFocusToField(param);
        } else if ("refresh".equals(tag)) {
            String fragmentName = getArguments().containsKey("fragmentName") ? getArguments().getString("fragmentName") : null;
            // A caller found with arguments gets both refresh flags before this fragment is popped
            // at once.
            Fragment containerFrag = (fragmentName != null && !("").equals(fragmentName)) ? getFragmentManager().findFragmentByTag(fragmentName) : null;
            if (containerFrag != null && containerFrag.getArguments() != null) {
                containerFrag.getArguments().putBoolean("isRefresh", true);
                containerFrag.getArguments().putBoolean("refresh_page", true);
                getFragmentManager().popBackStackImmediate();
            } else {
                // The caller is flagged only if a new lookup finds it with arguments. The
                // overlay is removed because no further response follows.
                if (fragmentName != null && !("").equals(fragmentName)) {
                    containerFrag = getFragmentManager().findFragmentByTag(fragmentName);
                    if (containerFrag != null && containerFrag.getArguments() != null)
                        containerFrag.getArguments().putBoolean("isRefresh", true);
                }
                ProgressOverlay.removeProgress();
                getFragmentManager().popBackStackImmediate();
            }
        }
    }

    /**
     * Hides this fragment and adds ViewActivityObject on the back stack with the created note as a
     * one-entry list at index 0. Hiding instead of removing is what lets onHiddenChanged pop this
     * form when it is shown again.
     */
    private void switchNoteView() {
        FragmentTransaction transaction = getFragmentManager()
                .beginTransaction();
        transaction.hide(CreateNote.this);
        Bundle bundle = new Bundle();

        JSONArray renderArray = new JSONArray();
        renderArray.put(noteObject);
        bundle.putString("activityList", renderArray.toString());
        bundle.putInt("selectedIndex", 0);
        bundle.putString("title", noteText);
        bundle.putString("objectRefName", objectRefName);
        bundle.putLong("objectRefId", objectRefId);
        bundle.putLong("objectId", objectId);
        bundle.putString("associationType", associationType);
        bundle.putLong("activityId", activityId);
        bundle.putString("activityType", "Notes");
        bundle.putString("fragmentName", getArguments().getString("fragmentName"));
        ViewActivityObject viewObject = new ViewActivityObject();
        viewObject.setArguments(bundle);
        transaction.add(R.id.fl_right_container, viewObject,
                "ViewActivityObject")
                .addToBackStack("ViewActivityObject");
        transaction.commit();
    }

    /*
     * (non-Javadoc)
     * @see com.velviza.apputil.OnHttpResponse#onHttpResponse(java.lang.String, java.lang.String)
     */
    @Override
    public void onHttpResponse(String result, String callBackReferenceName) throws JSONException, ParseException {

        // A null result is ignored entirely, including the overlay removal at the end of the
        // method.
        if (result != null) {
            if ("createNotes".equals(callBackReferenceName)) {
                // Completion modes create no view; CompleteFromList then marks the follow-up
                // complete, and that reply comes back as "markAsComplete".
                if ("CompletionNote".equals(actionType) || "CompleteFromList".equals(actionType)) {
                    if ("CompleteFromList".equals(actionType))
                        commonUtil.markAsComplete(String.valueOf(followUpActivityId), String.valueOf(objectId), String.valueOf(objectRefId), CreateNote.this);
                } else {
                    if (getActivity() != null && getActivity() instanceof VelvizaHomePage)
                        velvizaHomePage.showToast(context.getResources().getString(R.string.note)+" "
                                +getString(R.string.created)+" "+getString(R.string.successfully)+".");
                    // isCreated is set before navigating, so a later onHiddenChanged(false) pops
                    // this fragment.
                    isCreated = true;
                    noteObject = new JSONObject(result);
                    // id and noteText fall back to 0 and "" when the reply lacks them.
                    activityId = noteObject.has("id") ? noteObject.getLong("id") : 0;
                    noteText = noteObject.has("noteText") ? noteObject.getString("noteText") : "";
                    // Incoming-call and dialler launches pop this form and then open the view of
                    // the new note in its place.
                    if ("incoming".equals(isFrom) || "dialler".equals(isFrom)) {
                        getFragmentManager().popBackStack();
                        FragmentTransaction transaction = getFragmentManager()
                                .beginTransaction();
                        ViewActivityObject viewObject = new ViewActivityObject();
                        JSONArray renderArray = new JSONArray();
                        renderArray.put(noteObject);
                        Bundle bundle = new Bundle();

                        bundle.putString("activityList", renderArray.toString());
                        bundle.putInt("selectedIndex", 0);
                        bundle.putString("title", noteText);
                        bundle.putString("objectRefName", objectRefName);
                        bundle.putLong("objectRefId", objectRefId);
                        bundle.putLong("objectId", objectId);
                        bundle.putInt("indexPosition", 0);
                        bundle.putString("isFrom", isFrom);
                        bundle.putString("associationType", associationType);
                        bundle.putLong("activityId", activityId);
                        bundle.putString("activityType", "Notes");
                        viewObject.setArguments(bundle);
                        transaction.add(R.id.fl_right_container, viewObject, "ViewActivityObject")
                                .addToBackStack("ViewActivityObject");
                        transaction.commit();

                    } else {
                        // Otherwise the caller named in "fragmentName" is flagged for refresh.
                        // "Followups" launches and Add mode return to it, and other launches show
                        // the new note through switchNoteView.
                        String containerFragmentName = getArguments().containsKey("fragmentName") ?
                                getArguments().getString("fragmentName") : null;
                        if (containerFragmentName != null && !("").equals(containerFragmentName)) {
                            Fragment containerFrag = getFragmentManager().findFragmentByTag(containerFragmentName);
                            if (containerFrag != null)
                                containerFrag.getArguments().putBoolean("isRefresh", true);
                        }
                        if ("Followups".equals(isFrom) || "Add".equals(actionType))
                            getFragmentManager().popBackStackImmediate();
                        else
                            switchNoteView();
                    }
                    ProgressOverlay.removeProgress();

                }
            } else if ("updateNotes".equals(callBackReferenceName)) {
                // After an update, the caller fragment replaces the entry at indexPosition with
                // the returned note, and this form is popped.
                ProgressOverlay.removeProgress();
                if (getActivity() != null && getActivity() instanceof VelvizaHomePage)
                    velvizaHomePage.showToast(context.getResources().getString(R.string.note)+" "
                            +getString(R.string.updated)+" "+getString(R.string.successfully)+".");

                noteObject = new JSONObject(result);
                activityId = noteObject.has("id") ? noteObject.getLong("id") : 0;
                noteText = noteObject.has("noteText") ? noteObject.getString("noteText") : "";
                // Without a "fragmentName" argument the lookup uses "", which here finds no
                // fragment, so no caller is updated.
                String containerFrame = getArguments().containsKey("fragmentName") ? getArguments().getString("fragmentName") : "";
                Fragment fragment = getFragmentManager().findFragmentByTag(containerFrame);
                if (noteObject != null && fragment != null) {

                    if (fragment instanceof ViewActivityObject)
                        ((ViewActivityObject) fragment).updateIndexObject(noteObject.toString(), indexPosition, true);
                    else if (fragment instanceof ActivitiesFragment)
                        ((ActivitiesFragment) fragment).updateIndexObject(noteObject.toString(), indexPosition);

                }
                getFragmentManager().popBackStackImmediate();

            } else if ("markAsComplete".equals(callBackReferenceName)) {
                // Only a reply whose "results" is "success" is acted on. The caller is then
                // flagged for refresh and the local row whose _id is followUpActivityId is deleted
                // from the follow-ups list or the agenda list.
                JSONObject jsonObject = new JSONObject(result);
                String success = jsonObject.has("results") ? jsonObject.getString("results") : "";
                if ("success".equals(success)) {
                    String containerFragmentName = getArguments().containsKey("fragmentName") ?
                            getArguments().getString("fragmentName") : null;
                    if (containerFragmentName != null && !("").equals(containerFragmentName)) {
                        Fragment containerFrag = getFragmentManager().findFragmentByTag(containerFragmentName);
                        if (containerFrag != null) {
                            containerFrag.getArguments().putBoolean("isRefresh", true);
                            containerFrag.getArguments().putBoolean("refresh_page", true);
                        }
                    }
                    // isFromListPage selects which content-provider list holds the completed
                    // follow-up row.
                    if (isFromListPage) {
                        context.getContentResolver().delete(ListHelper.FOLLOWUPS_LIST_URI, "_id=?",
                                new String[] { String.valueOf(followUpActivityId) });
                    } else {
                        context.getContentResolver().delete(ListHelper.MY_AGENDA_LIST_URI, "_id=?",
                                new String[] { String.valueOf(followUpActivityId) });
                    }
                    Toast.makeText(context, context.getResources().getString(R.string.followUp)+" "
                            +context.getResources().getString(R.string.completed)+" "
                            +context.getResources().getString(R.string.successfully)+".", Toast.LENGTH_SHORT).show();
                    ProgressOverlay.removeProgress();
                    getFragmentManager().popBackStackImmediate();
                }
            } else if("replaceEmailMessageTemplate".equals(callBackReferenceName)){

               // "&nbsp;" entities are removed before the merged message is converted to plain
               // text for the description.
               JSONObject jsonObject = new JSONObject(result);
               String messageStr = jsonObject.optString("message");
               if (messageStr != null) {
                   messageStr = AppCommonUtil.replaceAllCharacters(messageStr,
                           "&nbsp;", "");
                   etDescription.setText(AppCommonUtil.convertHtmlToText(messageStr));
               }
               ProgressOverlay.removeProgress();

            } else if ("getTemplate".equals(callBackReferenceName)) {

                // The list is refilled in place so the existing adapter sees the change. The
                // placeholder goes first unless an edited note already has a saved template name;
                // for example, a note saved with "Welcome" gets a list without the placeholder.
                JSONArray templateArray = new JSONArray(result);
                if(templateList == null)
                    templateList = new ArrayList<>();
                else
                    templateList.clear();

                DropDown drop = new DropDown();
                drop.setName("Select Template");

                if(noteData!= null && "Edit".equals(actionType)){
                    JSONObject existingObject = new JSONObject(noteData);
                    String existingTemplateName = existingObject.optString("templateName", "");
                    if("".equals(existingTemplateName)) {
                        templateList.add(drop);
                    }
                }else {
                    templateList.add(drop);
                }

                for(int i=0;i < templateArray.length();i++){

                    JSONObject templateObject = templateArray.getJSONObject(i);

                    DropDown dropItem = new DropDown();

                    String messageId = templateObject.has("messageId")? templateObject.getString("messageId"): "";

                    dropItem.setId(messageId);

                    String messageName = templateObject.has("messageName")? templateObject.getString("messageName"): "";

                    dropItem.setName(messageName);

                    String subject = templateObject.has("subject")? templateObject.getString("subject"): "";

                    dropItem.setSubject(subject);

                    String customMsg = templateObject.has("customMessage")? templateObject.getString("customMessage"): "";

                    dropItem.setCustomMessage(customMsg);
                    // The entry's type stores the flag and defaults to "Y" when absent.
                    String isEnableForNoted = templateObject.optString("isEnableForNotes","Y");
                    dropItem.setType(isEnableForNoted);
                    // An entry without isEnableForNotes is left out, because optString without a
                    // default returns an empty string.
                    if("Y".equals(templateObject.optString("isEnableForNotes")))
                    templateList.add(dropItem);

                }

                // The first reply creates the adapter over templateList; later replies only notify
                // it.
                if (spTemplate.getAdapter() == null) {
                    AppCommonUtil.FillDropDownData dropDownData = new AppCommonUtil.FillDropDownData(context,
                            android.R.layout.simple_spinner_item, templateList);
                    spTemplate.setAdapter(dropDownData);

                } else {

                    ((BaseAdapter) spTemplate.getAdapter()).notifyDataSetChanged();
                }

                // In edit mode the saved template is reselected by name; with no match the spinner
                // keeps its current position. The listener ignores this selection.
                if(noteData!=null) {
                    JSONObject existingObject = new JSONObject(noteData);
                    String existingTemplateName = existingObject.optString("templateName");
                    for (int i = 0; i < spTemplate.getAdapter().getCount(); i++) {
                        DropDown tempItem = (DropDown) spTemplate.getItemAtPosition(i);
                        if (existingTemplateName.equals(tempItem.getName())) {
                            spTemplate.setSelection(i);
                            break;
                        }
                    }
                }
            }else if ("getTags".equals(callBackReferenceName)) {
                ProgressOverlay.removeProgress();
                // The literal replies "NetworkError", "500", "404" and "503" are treated as
                // failures, and the Tags page is not opened for them.
                if (!"NetworkError".equals(result) && !"500"
                        .equals(result) && !"404".equals(result)
                        && !"503".equals(result)) {
                    commonUtil.setActivitiesTags(result);
                    openTagsPage();
                }
            }

            // Runs for every non-null result, so branches that also remove the overlay above
            // simply repeat the call.
            ProgressOverlay.removeProgress();
        }
    }

    @Override
    public void onSettingsUpdated(String settings) {

    }

    @Override
    public void onPause() {
        // Hiding the keyboard on pause keeps it from staying open when the fragment is covered.
        super.onPause();
        AppCommonUtil.hideSoftKeyboard(context, getView());
    }

    /**
     * Sends the template subject and message together with the record ids, so the server can
     * return the message merged for this record; the reply arrives as
     * "replaceEmailMessageTemplate".
     */
    private void replaceEmailMessageTemplate(String subject , String customMsg) {

        ConnectionList list = new ConnectionList();
        list.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData
                .getSessionKey()));
        list.add(new VelvizaNameValuePair("objectId", String.valueOf(objectId)));
        list.add(new VelvizaNameValuePair("objectRefId",String.valueOf(objectRefId)));
        list.add(new VelvizaNameValuePair("subjectLine", subject));
        list.add(new VelvizaNameValuePair("customMessage", customMsg));
        commonUtil.executeHttpCall(context,
                        "dao/emails?a=replaceEmailMessageTemplate", list,
                    this, "post", "replaceEmailMessageTemplate", false, true);

    }

    /**
     * Returns the drawable id for an associated-with row and may rename the row. It returns 0 when
     * no drawable matches the derived name.
     */
    private int getApplicationIcon(DropDown dropDown) {

        String associationIcon = "";
        int drawableResourceId = 0;
        // When objectRefName is "Emails", the row shows the signed-in employee's name and the
        // employee icon.
        if ("Emails".equals(objectRefName)) {
            dropDown.setName(defaultConstants.getUserData().getEmployeeName());
            drawableResourceId = R.drawable.employee;

        } else {

            String objectid = dropDown.getDependentId();
            // A row named "My Agenda" is renamed to the signed-in employee.
            dropDown.setName("My Agenda".equals(dropDown.getName()) ? defaultConstants.getUserData()
                    .getEmployeeName() : dropDown.getName());

            // A non-empty associationType, or an email dependent id, derives the icon from
            // associationType. For example "Tasks" becomes "tasks" and then "task", and an email
            // dependent id gives "emails".
            if ((associationType != null && !("").equalsIgnoreCase(associationType))
                    || (String.valueOf(AppConstants.OBJECT_EMAIL).equals(objectid))) {

                associationIcon = commonUtil
                        .replaceOneCharacter(associationType.toLowerCase(Locale.getDefault()), " ", "_");

                if (("calendar").equals(associationType)) {
                    associationIcon = "calendar";
                } else if ("tasks".equals(associationIcon)) {
                    associationIcon = "task";
                } else if ("Call Logs".equals(associationIcon)) {
                    associationIcon = "calllog";
                }else if (String.valueOf(AppConstants.OBJECT_EMAIL).equals(objectid)) {
                    associationIcon = "emails";
                }

            } else {
                // Otherwise the icon name comes from the app name of the row's dependent id,
                // lowercased and passed to replaceOneCharacter.
                if (commonUtil.objectIdToAppNameMap != null && commonUtil.objectIdToAppNameMap.size() != 0) {
                    associationIcon = commonUtil.replaceOneCharacter(
                            commonUtil.objectIdToAppNameMap
                                    .get(String.valueOf(objectid)).toLowerCase(Locale.getDefault()), " ", "_"
                    );

                }
            }
            Resources resources = getActivity().getResources();
            // Two app names are mapped to drawable names: "workorders" becomes "work_orders" and
            // "salesreturns" becomes "sales_returns".
            if ("workorders".equals(associationIcon))
                associationIcon = "work_orders";
            else if("salesreturns".equals(associationIcon))
                associationIcon = "sales_returns";
            drawableResourceId = resources.getIdentifier(associationIcon.toLowerCase(Locale.getDefault()), "drawable",
                    getActivity().getPackageName());

        }

        return drawableResourceId;
    }

    /**
     * Each child except the last is a LinearLayout whose second child is a TextView tagged with
     * the row's DropDown. With three children, two associations are produced.
     */
    private Object createAssociationArray() throws JSONException {
        LinearLayout layout;
        TextView textView;
        JSONArray associatedWith = new JSONArray();
        for (int index = 0; index < llAssociatedContent.getChildCount() - 1; index++) {
            layout = (LinearLayout) llAssociatedContent.getChildAt(index);
            textView = (TextView) layout.getChildAt(1);
            DropDown drop = (DropDown) textView.getTag();
            associatedWith.put(getAssociateObject(drop));
        }
        return associatedWith;
    }

    /**
     * Builds one association entry from a row's DropDown: dependent id as objectId, id as
     * objectRefId, and the name.
     */
    private JSONObject getAssociateObject(DropDown dropDown)
            throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("objectId", dropDown.getDependentId());
        jsonObject.put("objectRefId", dropDown.getId());
        jsonObject.put("objectRefName", dropDown.getName());
        // For activities, objectName is the mapped associationType. For rows with dependent id "6"
        // outside Compose and Add modes, it is the row's type, set from objectName in
        // renderEditData. Otherwise it comes from the app-name map.
        if (objectId == AppConstants.OBJECT_ACTIVITIES) {
            if (("Calendar").equals(associationType)) {
                associationType = "Appointment";
            }else if("Call Logs".equals(associationType))
                associationType = "Call Log";
            jsonObject.put("objectName", associationType);
        } else if(("6").equals(dropDown.getDependentId()) && !("Compose".equals(actionType)) && !("Add".equals(actionType))) {
            jsonObject.put("objectName", dropDown.getType());
        } else if (commonUtil.objectIdToAppNameMap != null && commonUtil.objectIdToAppNameMap.size() != 0) {
            jsonObject.put("objectName", commonUtil.objectIdToAppNameMap.get(dropDown.getDependentId()));
        }

        return jsonObject;
    }

    /**
     * Requests the message templates for an object; the reply is handled in onHttpResponse as
     * "getTemplate".
     */
    private void getTemplate() {
        ConnectionList l = new ConnectionList();
        l.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData
                .getSessionKey()));
        // Activities, employee records and "Followups" launches ask for the templates of
        // OBJECT_EMAIL, and every other record asks with its own objectId.
        if(AppConstants.OBJECT_ACTIVITIES == objectId || AppConstants.OBJECT_EMPLOYEE == objectId || "Followups".equals(isFrom))
            l.add(new VelvizaNameValuePair("objectId", String.valueOf(AppConstants.OBJECT_EMAIL)));
        else
            l.add(new VelvizaNameValuePair("objectId", String.valueOf(objectId)));
        commonUtil.executeHttpCall(context,
                "commonservlet?a=getAllMessagesTemplateByObjectId&ac=common", l,
                this, "post", "getTemplate", false, true);
    }
}
