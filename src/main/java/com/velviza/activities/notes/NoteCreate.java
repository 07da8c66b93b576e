/*
 * Builds and submits the note form for creating, editing, loading an existing note, completing a
 * follow-up with a note, or running a notes advanced search, on top of the shared ActivitiesCreate
 * flow. initActivityCreate reads the launch arguments into fields and composes the analytics
 * screen name, then hands over to the base class. setDefaultData or setDuplicateOrConvertData
 * fills the template spinner, the rich-text body, the association and shared-with chips, the
 * notify switches and the field dependencies. On save, activityCreate collects the form through
 * getNotesJson and posts it to the create, update or notification endpoint. onHttpResponse
 * dispatches each reply by its request identifier, chaining the notification update into the note
 * update before navigating or popping the back stack.
 */
package com.velviza.activities.notes;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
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
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.velviza.apptivobase.ActivitiesFragment;
import com.velviza.apptivobase.AppAnalyticsUtil;
import com.velviza.apptivobase.VelvizaHomePage;
import com.velviza.apptivobase.CommonActivities;
import com.velviza.apptivobase.R;
import com.velviza.apptivobase.ViewActivityObject;
import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.apptivobase.data.DropDown;
import com.velviza.apptivobase.data.UserData;
import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.AttendeesAndAssociation;
import com.velviza.apputil.CollaborationAutoAssoication;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.apputil.Validation;
import com.velviza.common.ActivitiesCreate;
import com.velviza.common.RenderHelper;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.contentproviders.ListHelper;
import com.velviza.customviews.RichEditor;
import com.velviza.dependency.DependencyUtil;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.layoutgeneration.ActivityLayoutGeneration;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Its class is main fragment which display note Create/Edit/Copy/New/Conversion. It also handle on save and createNotes and other note related operation.
 */
public class NoteCreate extends ActivitiesCreate {
	
	/**
	 * getNotesJson sets these only in Edit mode, when tags were added or removed, and updateNotes
	 * sends them as the strings "true" or "false"; nothing in this class sets them back to false.
	 */
	private boolean isLabelUpdate = false,isLabelDelete = false;
	/**
	 * Backs the template spinner, so spinner positions index this list. Once created it is cleared
	 * and refilled in place by fillSpinnerAdapater and by the getTemplate reply instead of being
	 * reassigned.
	 */
	private List<DropDown> templateList;
	Spinner spTemplate;
	RichEditor etDescription;
    LinearLayout llAssociatedContent;
	/**
	 * isCreated turns true after a create that opens the note view; onHiddenChanged then pops this
	 * form instead of retitling the action bar. isFromListPage decides whether a completed
	 * follow-up is deleted from the follow-ups list or from the agenda list.
	 */
	private boolean isCreated = false,isFromListPage = false;
	/**
	 * Set by the spinner's touch listener so that onItemSelected acts only after the user has
	 * touched the spinner; selections made by code before any touch are ignored. It is never
	 * cleared.
	 */
	private boolean isSpinnerTouch = false;
	VelvizaHomePage velvizaHomePage;
	/**
	 * Compared with "home" in fillSpinnerAdapater; that value makes the templates come from the
	 * server instead of the local render helper.
	 */
	String isFromFollowups;
	private Resources activityResources = null;
	private AppCommonUtil commonUtil;
	/**
	 * Position of the edited note in the caller's list, passed back through updateIndexObject once
	 * the update succeeds.
	 */
	int indexPosition;
	/**
	 * activityId is the note being edited or just created: it comes from "id" or "noteId" of the
	 * loaded note and is then overwritten from each create or update reply, and 0 makes the update
	 * calls send a null noteId. followUpActivityId is the follow-up marked complete in
	 * CompleteFromList mode. objectRefId is the record the note belongs to.
	 */
	long activityId,followUpActivityId,objectRefId;
	/**
	 * isFrom names the launching screen ("home", "App", "dialler", "incoming", "Followups") and
	 * steers analytics, template fetching and navigation after a save. getAssociateObject may
	 * rewrite associationType in place, for example "Calendar" becomes "Appointment".
	 */
	private String objectRefName,analyticsScreenName,isFrom,associationType;
    /**
     * Note text from the latest create or update reply, used as the title of the note view.
     */
    private String noteText;
    JSONArray indexCallData;
    /**
     * noteObject holds the latest server reply for the note and becomes the only entry of the note
     * view's list. notesjson keeps the Edit payload while the notification update is in flight, so
     * that its reply can send the note update.
     */
    JSONObject noteObject,notesjson;
    private boolean isRemoveAssociatedObject;
    /**
     * Associations the user deleted while on this form. In Edit mode getNotesJson sends them as
     * deletedAssociations, and getAssociateObject drops any entry whose id is re-added.
     */
    private List<DropDown> removedAssociates = null;
    /**
     * Read from the argument key "isFromQucikAction"; it decides where the ": Menu" suffix goes in
     * the analytics name.
     */
    boolean isFromAppQuickAction;


    /**
     * Fills the fields from the arguments before calling super.initActivityCreate, so they are
     * already set when the base class initialisation runs.
     */
    @Override
    public void initActivityCreate(Context context, FragmentManager fragmentManager, Bundle arguments){
        this.context = context;
        defaultConstants = DefaultConstants.getDefaultConstantsInstance();
        commonUtil = new AppCommonUtil(context);
        // NoteHelper is the render helper that is handed to the base class through
        // setRenderHelper.
        renderHelper = new NoteHelper(context);
        indexCallData = new JSONArray();
        setRenderHelper(renderHelper);

        // Kept for drawable lookups by name when association icons are resolved; it stays null
        // without a context.
        if (context != null) {
            activityResources = context.getResources() != null ? context.getResources()
                    : null;
        }
        // Collects the analytics screen prefix; it stays empty when no origin or object name
        // matches.
        String data = "";
        String action;
        if (arguments != null) {
            analyticsScreenName = arguments.getString("analytics_screenName", null);
            appObjectId = arguments.containsKey("objectId") ? arguments.getLong("objectId") : 0;
            objectRefId = arguments.containsKey("objectRefId") ? arguments.getLong("objectRefId")
                    : 0;
            objectRefName = arguments.containsKey("objectRefName") ? arguments.getString("objectRefName")
                    : null;
            isFromFollowups = arguments.containsKey("isFromFollowups") ? arguments.getString("isFromFollowups")
                    : "";
            isFromListPage = arguments.containsKey("isfrom_listpage") ? arguments.getBoolean("isfrom_listpage")
                    : false;
            isFrom = arguments.containsKey("isFrom") ? arguments.getString("isFrom")
                    : null;
            actionType = arguments.containsKey("actionType") ? arguments.getString("actionType")
                    : null;

            associationType = arguments.containsKey("associationType") ? arguments.getString("associationType")
                    : null;
            // The key spelling must match the key the sender puts into the bundle, otherwise the
            // flag reads false.
            isFromAppQuickAction = arguments.getBoolean("isFromQucikAction", false);
            // The parent record's id is already in appObjectId, so the bundle's "objectId" is
            // replaced with the note activity id before the same bundle reaches
            // super.initActivityCreate.
            arguments.putLong("objectId", AppConstants.ACTIVITY_NOTE);
        }

        if (getActivity() != null && (getActivity()) instanceof VelvizaHomePage) {
            velvizaHomePage = (VelvizaHomePage) getActivity();
        }

        // These branches read the fragment's own getArguments(), not the arguments parameter. Edit
        // also reads indexPosition and CompleteFromList reads followUpActivityId, and the action
        // text becomes the last part of the analytics name.
        if ("Edit".equals(actionType)) {
            indexPosition = getArguments().containsKey("indexPosition") ? getArguments().getInt(
                    "indexPosition") : 0;
            action = "Edit Note";
        } else if ("CompleteFromList".equals(actionType)) {
            action = "Create Note";
            followUpActivityId = getArguments().containsKey("followUpActivityId") ? getArguments().getLong(
                    "followUpActivityId") : 0;
        } else {
            action = "Create Note";
        }

        // Advanced search records no analytics. Otherwise the prefix is the home page label, or
        // the app name mapped from appObjectId when that name is non-empty.
        if (!"AdvancedSearch".equals(actionType)) {
            if ("home".equals(isFrom)) {
                data = getResources().getString(R.string.homepage);
            } else if (!"".equals(commonUtil.getObjectToApp(String.valueOf(appObjectId)))) {
                data = commonUtil.getObjectToApp(String.valueOf(appObjectId));
            }
            // Worked example: isFrom "home", actionType "New", no quick action, associationType
            // "Tasks" gives data "<homepage>: <task>", and after the suffix the name is
            // "<homepage>: <task>: <notes>: Create Note". Unknown association types are used
            // verbatim.
            if ("Add".equals(actionType) || (!isFromAppQuickAction && "New".equals(actionType))) {
                if ("Follow Ups".equalsIgnoreCase(associationType)) {
                    data = getResources().getString(R.string.followUp);
                } else if ("Tasks".equalsIgnoreCase(associationType)) {
                    data = getResources().getString(R.string.task);
                } else if ("Call logs".equalsIgnoreCase(associationType)) {
                    data = getResources().getString(R.string.calllog);
                } else if ("Notes".equalsIgnoreCase(associationType)) {
                    data = getResources().getString(R.string.note);
                } else if ("Documents".equalsIgnoreCase(associationType)) {
                    data = getResources().getString(R.string.document);
                } else if ("Emails".equalsIgnoreCase(associationType)) {
                    data = getResources().getString(R.string.email_label_string);
                } else {
                    data = associationType;
                }
                // The ": Menu" suffix is added once: here for Add, and below for quick actions
                // that are not Add.
                if ("Add".equals(actionType)) {
                    data += ": Menu";
                } else if ("home".equals(isFrom)) {
                    data = getResources().getString(R.string.homepage)
                            + ": " + data;
                }
            }
            analyticsScreenName = (isFromAppQuickAction && !"Add".equals(actionType)) ?
                    data + ": Menu" : data;
            analyticsScreenName = analyticsScreenName + ": "
                    + getResources().getString(R.string.notes_string) + ": "
                    + action;
            // The composed name is written back into the arguments, so later readers of
            // "analytics_screenName" see it rather than the value the caller passed.
            if (!"AdvancedSearch".equals(actionType)) {
                AppAnalyticsUtil.setAnalytics(analyticsScreenName);
                if (arguments != null) {
                    arguments.putString("analytics_screenName", analyticsScreenName);
                }
            }
        }
        // The base class runs last, after actionType, appObjectId and the analytics name are
        // already known.
        super.initActivityCreate(context,fragmentManager,arguments);

    }

	/**
	 * Fills the form from the loaded note's index object and returns null, with nothing built,
	 * when there is no such object.
	 */
	@Override
	public ViewGroup setDuplicateOrConvertData() throws JSONException {
		JSONObject accountJsonObj = getIndexObject();
		if(accountJsonObj == null ){
			return null;
		}
		// The base class builds the container first, because every view lookup below searches
		// inside it by tag.
		pageContainer = super.setDuplicateOrConvertData();
		spTemplate = pageContainer.findViewWithTag("templateName");
		ViewGroup etDescriptionContainer = pageContainer.findViewWithTag("noteText~container");
		ViewGroup llAssociationContainer  = pageContainer.findViewWithTag("associatedWithList~container");

		if(etDescriptionContainer != null){
			etDescription = (RichEditor) etDescriptionContainer.findViewById(R.id.et_value);
		}
		// optString yields "" when the note has no template, and "" never matches a real template
		// name below.
		String template = accountJsonObj.optString("templateName");
        // Older payloads keep the id under "noteId", so it is used only when "id" is missing or 0.
        activityId = accountJsonObj.optLong("id");
        activityId = activityId == 0 ? accountJsonObj.optLong("noteId") : activityId;
        // The note stays on the record it was written for, whatever page its edit opens from.
        appObjectId = accountJsonObj.optLong("objectId", appObjectId);
        objectRefId = accountJsonObj.optLong("objectRefId", objectRefId);
		if(spTemplate != null) {
			// For activity, employee and email parents the templates come from the server, and the
			// saved one is selected in the getTemplate reply. Other parents build the list locally
			// and the first entry whose name equals the saved template name is selected here; no
			// match leaves the default selection.
			if (AppConstants.OBJECT_ACTIVITIES == appObjectId || AppConstants.OBJECT_EMPLOYEE == appObjectId
					|| AppConstants.OBJECT_EMAIL == appObjectId) {
				getTemplate();
			} else {
				fillSpinnerAdapater(actionType, template);

				if (spTemplate.getAdapter() != null) {

					for (int i = 0; i < spTemplate.getAdapter().getCount(); i++) {

						DropDown dropDown = (DropDown) spTemplate.getItemAtPosition(i);

						if (template.equals(dropDown.getName())) {
							spTemplate.setSelection(i);
							break;
						}
					}

				}
			}
		}
		
		if(llAssociationContainer != null) {
			llAssociatedContent = (LinearLayout) llAssociationContainer.findViewById(R.id.ll_value_container);
		}
		if(llAssociationContainer != null && llAssociatedContent != null) {
			// Each saved association becomes a checked "Associated With" chip carrying its record
			// id, trimmed name, object id as dependentId, and type.
			JSONArray dataArray = accountJsonObj.has("associations") ? accountJsonObj.getJSONArray("associations") : null;
			if (dataArray != null) {
				for (int i = 0; i < dataArray.length(); i++) {
					JSONObject data = dataArray.getJSONObject(i);
					DropDown dropDown = new DropDown();
					dropDown.setId(data.optString("objectRefId"));
					dropDown.setName(data.optString("objectRefName").trim());
					dropDown.setChecked(true);
					String dependentId = data.optString("objectId");
					String type = data.optString("objectName");
					dropDown.setType(type);
					dropDown.setDependentId(dependentId);
					dropDown.setFrom("Associated With");
					int drawableSelectedId = 0;
					String selectedAppName = "";
					// Object id "6" picks the icon name from the type: Task gives "task",
					// Appointment gives "calendar", Call Log gives "call_logs", and any other type
					// leaves the name empty.
					if ("6".equals(dependentId)) {
						if ("Task".equals(type)) {
							selectedAppName = "task";
						} else if ("Appointment".equals(type)) {
							selectedAppName = "calendar";
						} else if ("Call Log".equals(type)) {
							selectedAppName = "call_logs";
						}
					} else if (String.valueOf(AppConstants.OBJECT_EMAIL).equals(dependentId)
							&& "email".equals(type)) {
						selectedAppName = "emails";
					} else if (String.valueOf(AppConstants.OBJECT_SHIPPING).equals(dependentId)) {
						selectedAppName = "shipments";
					} else {
						// Any other object id takes the app name from objectIdToAppNameMap, or ""
						// when absent. Four names have fixed spellings, for example "workorders"
						// becomes "work_orders"; the rest are lowercased and passed through
						// replaceOneCharacter with " " and "_".
						String selectedApp = "";
						selectedApp = commonUtil.objectIdToAppNameMap.get(dependentId) != null ?
								commonUtil.objectIdToAppNameMap.get(dependentId) : "";
						if ("workorders".equals(selectedApp)) {
							selectedAppName = "work_orders";
						} else if ("inventorymanagement".equals(selectedApp)) {
							selectedAppName = "inventory_management";
						} else if ("expensereports".equals(selectedApp)) {
							selectedAppName = "expense_reports";
						} else if ("salesreturns".equals(selectedApp)) {
							selectedAppName = "sales_returns";
						} else {
							selectedAppName = selectedApp.toLowerCase(Locale.getDefault());
							selectedAppName = commonUtil.replaceOneCharacter(selectedAppName, " ", "_");
						}
					}
					// Each association must carry a numeric objectId, because Long.parseLong
					// throws on an empty or non-numeric value.
					String pluginName = getExtendedAppAssociation(Long.parseLong(dependentId), selectedAppName);
					// The plugin name "case" looks up the drawable "cases"; any other non-empty
					// name is looked up as is. getIdentifier returns 0 when no drawable matches,
					// and an empty plugin name also leaves 0.
					if (!"".equals(pluginName) && "case".equals(pluginName) && activityResources != null) {
						drawableSelectedId = activityResources.getIdentifier(pluginName.concat("s"), "drawable",
								getActivity().getPackageName());
					} else if (!"".equals(pluginName) && activityResources != null) {
						drawableSelectedId = activityResources.getIdentifier(pluginName, "drawable",
								getActivity().getPackageName());
					}
					commonUtil.updateAttendeesAndAssociations(context, dropDown, llAssociatedContent,
							drawableSelectedId, true, this, "Association", null, false, false);
				}
			}
		}

		// Shared-with chips and the notify-others switch are filled from the same loaded note.
		shareWithOption(accountJsonObj,actionType);
		setNotifyOthersValue(accountJsonObj,actionType);
		callAppObjectId("Associated With");

		//set dependency for duplicate or convert
          if(layoutGeneration != null){
              DependencyUtil dependencyUtil = new DependencyUtil(context, pageContainer,
                      layoutGeneration.attributeIdToTagName, layoutGeneration.attrIdToAttribute, layoutGeneration.drivingAttrIdToAttrId,
                      layoutGeneration.drivingAttrIdToValueAttrId, false, actionType);
              if(objectId != 0){
                  dependencyUtil.setObjectDetail(objectId,accountJsonObj, actionType);
              }
              dependencyUtil.getVisibilityCriteriaByAttId(layoutGeneration.attrIdToVisibleCriteriaArray);
              dependencyUtil.getMandatoryCriteriaByAttId(layoutGeneration.attrIdToMandatoryCriteriaArray);
              dependencyUtil.getValueCriteriaByAttId(layoutGeneration.attrIdToValueCriteriaArray);
              dependencyUtil.getVisibilityBySectionId(layoutGeneration.sectionIdToVisibleCriteriaArray);
          }
        // Must run after spTemplate is found, because the override attaches the template listeners
        // only to a non-null spinner.
        handleSearchSelectClickEvent(pageContainer, analyticsScreenName, true);
		return pageContainer;
	}

	/**
	 * The type parameter is not read here.
	 */
	private void setNotifyOthersValue(JSONObject noteObject,String type){
		ViewGroup isNotifyOthersContainer = pageContainer.findViewWithTag("isNotifyOthers~container");
		if(isNotifyOthersContainer != null){
			Switch swNotifyOthers = (Switch) isNotifyOthersContainer.findViewById(R.id.sw_value);
			if(swNotifyOthers != null){
				// Only "Y" turns the switch on; "N" or a missing value leaves the switch as the
				// layout set it.
				if("Y".equals(noteObject.optString("isNotifyOthers","N"))) {
					swNotifyOthers.setChecked(true);
				}
				// Existing email rows are cleared first, then one row is rendered for each
				// non-empty address, so reloading does not duplicate rows.
				JSONArray emailAddresses = noteObject.optJSONArray("otherNotificationEmailAddresses");
				if(emailAddresses != null && emailAddresses.length() > 0){
					LinearLayout llEmaiView = (LinearLayout) isNotifyOthersContainer.findViewById(R.id.ll_email_view);
					llEmaiView.removeAllViews();
					for(int i=0;i<emailAddresses.length();i++){
						String emailAddress = emailAddresses.optString(i);
						if(emailAddress != null && !"".equals(emailAddress))
						((ActivityLayoutGeneration)layoutGeneration).renderEmailView(llEmaiView, emailAddress);
					}
				}
			}
		}
	}

	/**
	 * Fills the form for a new note, a completion note or a search, and adds the parent record as
	 * the default association chip.
	 */
	@Override
	public ViewGroup setDefaultData() {

		pageContainer = super.setDefaultData();
		// The user's name replaces the chip name when objectRefName is "Notes"; it stays ""
		// without user data.
		String userName = "";
        UserData userData = defaultConstants.getUserData();
		if(userData != null) {
			userName = userData.getEmployeeName();
		}
		ViewGroup templateResultContainer = pageContainer.findViewWithTag("templateName~container");
		// Layouts use either the "tags" or the "labels" tag for the tag field, so both are tried,
		// as getNotesJson also does.
		ViewGroup tagParent = pageContainer.findViewWithTag("tags~container");
		if (tagParent == null) {
			tagParent = pageContainer.findViewWithTag("labels~container");
		}
		ViewGroup assignedToParent = pageContainer.findViewWithTag("sharedWith~container");

		spTemplate = pageContainer.findViewWithTag("templateName");


		ViewGroup etDescriptionContainer = pageContainer.findViewWithTag("noteText~container");
		ViewGroup llAssociationContainer  = pageContainer.findViewWithTag("associatedWithList~container");

		// The RichEditor is bound only outside search and completion. In CompleteFromList,
		// activityCreate reads the same et_value view as a plain EditText.
		if (etDescriptionContainer != null && !"AdvancedSearch".equals(actionType) && !"CompleteFromList".equals(actionType)) {
			etDescription = (RichEditor) etDescriptionContainer.findViewById(R.id.et_value);
		}

		// Search needs no template, associations or shared-with fields, so they are hidden.
		if ("AdvancedSearch".equals(actionType)) {
			if (templateResultContainer != null) {
				templateResultContainer.setVisibility(View.GONE);
			}
			if (llAssociationContainer != null) {
				llAssociationContainer.setVisibility(View.GONE);
			}
			if (assignedToParent != null) {
				assignedToParent.setVisibility(View.GONE);
			}
		}

		// Completing a follow-up shows only the note body. Hiding its mandatory marker matches
		// activityCreate, which accepts blank text and then only marks the follow-up complete.
		if ("CompleteFromList".equals(actionType)) {
			LinearLayout post_status_text_layout = (LinearLayout) pageContainer.findViewById(R.id.header_layout);
			if (post_status_text_layout != null) {
				post_status_text_layout.setVisibility(View.GONE);
			}
			if (templateResultContainer != null) {
				templateResultContainer.setVisibility(View.GONE);
			}
			if (llAssociationContainer != null) {
				llAssociationContainer.setVisibility(View.GONE);
			}
			if (tagParent != null) {
				tagParent.setVisibility(View.GONE);
			}
			if (assignedToParent != null) {
				assignedToParent.setVisibility(View.GONE);
			}
			if (etDescriptionContainer != null) {
				View mandView = etDescriptionContainer.findViewById(R.id.view_mandatory);
				if (mandView != null) {
					mandView.setVisibility(View.GONE);
				}
				TextView notes = (TextView) etDescriptionContainer.findViewById(R.id.tv_label);
				notes.setText(context.getResources().getString(R.string.notes_string));
			}
		} else if ("Add".equals(actionType)) {
			if (llAssociationContainer != null) {
				llAssociationContainer.setVisibility(View.GONE);
			}
		}

		// shareWithOption reads its JSON argument only when the type is Edit, so null is passed
		// here.
		if(!"AdvancedSearch".equals(actionType)) {
			shareWithOption(null, actionType);

			if (AppConstants.OBJECT_ACTIVITIES == appObjectId || AppConstants.OBJECT_EMPLOYEE == appObjectId  || AppConstants.OBJECT_EMAIL == appObjectId) {
				getTemplate();
			}
			if(llAssociationContainer != null) {
				llAssociatedContent = (LinearLayout) llAssociationContainer.findViewById(R.id.ll_value_container);
			}
			// The default chip is the parent record: dependentId is appObjectId and the id is
			// objectRefId.
			if(llAssociationContainer != null && llAssociatedContent != null) {
				DropDown dropDownVo = new DropDown();
				dropDownVo.setDependentId(String.valueOf(appObjectId));
				dropDownVo.setId(String.valueOf(objectRefId));

				dropDownVo.setName("Notes".equals(objectRefName) ? userName : objectRefName);
				dropDownVo.setFrom("Associated With");
				// Implemented, extended and custom apps also request "appByObject"; its reply adds
				// the auto-association chips in onHttpResponse.
				if (commonUtil.implementedObjects.contains(appObjectId) || AppConstants.extendedAppMap.containsKey(appObjectId) ||
						AppConstants.customAppMap.containsKey(appObjectId)) {
					getAppObjectId(appObjectId, objectRefId, this,"appByObject");
				}
				// getApplicationIcon picks the chip's drawable and may also rename the chip, for
				// example "My Agenda" becomes the user's name.
				commonUtil.updateAttendeesAndAssociations(context, dropDownVo, llAssociatedContent, getApplicationIcon(dropDownVo), true, this, "Association", null, false, false);
				callAppObjectIdForDefaultData("Associated With", String.valueOf(objectId), String.valueOf(objectRefId));
			}
			// An empty template name means nothing is preselected. When the spinner has no adapter
			// and the object is not an implemented one, this issues its own getTemplate request.
			fillSpinnerAdapater(actionType, "");
			if(layoutGeneration != null){
                DependencyUtil dependencyUtil = new DependencyUtil(context, pageContainer,
                        layoutGeneration.attributeIdToTagName, layoutGeneration.attrIdToAttribute, layoutGeneration.drivingAttrIdToAttrId,
                        layoutGeneration.drivingAttrIdToValueAttrId, false, actionType);
                if(objectId != 0){
                    dependencyUtil.setObjectDetail(objectId, indexObject, actionType);
                }
                // Marks this as the first render before the criteria are applied, which the load
                // path does not do.
                dependencyUtil.setInitialDependency(true);
                dependencyUtil.getVisibilityCriteriaByAttId(layoutGeneration.attrIdToVisibleCriteriaArray);
                dependencyUtil.getMandatoryCriteriaByAttId(layoutGeneration.attrIdToMandatoryCriteriaArray);
                dependencyUtil.getValueCriteriaByAttId(layoutGeneration.attrIdToValueCriteriaArray);
                dependencyUtil.getVisibilityBySectionId(layoutGeneration.sectionIdToVisibleCriteriaArray);
            }
		}
        handleSearchSelectClickEvent(pageContainer, analyticsScreenName, true);
		return pageContainer;
	}

	@Override
	public void updateAssociate(final DropDown dropDownVo, final String from){
		super.updateAssociate(dropDownVo,from);
	}

        /**
         * In Edit mode rebuilds the shared-with chips from the note's "sharedWith" array. In every
         * mode it wires the picker image to open the shared-with selector.
         */
        private void shareWithOption(JSONObject sharedWithResult, String type){
			ImageView assignedImg = pageContainer.findViewWithTag("sharedWith");
			if(assignedImg != null) {
				final ViewGroup assignedToContainer = pageContainer.findViewWithTag("sharedWith~valueContainer");
				// Other modes skip the chips but still get the click listener below.
				if(assignedToContainer != null && "Edit".equals(type)) {
					try {
						JSONArray sharedWithJsonArray = null;
						if (sharedWithResult.has("sharedWith")) {
							sharedWithJsonArray = sharedWithResult.getJSONArray("sharedWith");
						}
						JSONObject dataObj;
						Resources resources = context.getResources();
						if (sharedWithJsonArray != null) {
							for (int i = 0; i < sharedWithJsonArray.length(); i++) {
								dataObj = sharedWithJsonArray.getJSONObject(i);
								DropDown dropDownVo = new DropDown();
								dropDownVo.setName(dataObj.optString("objectRefName").trim());
								dropDownVo.setId(dataObj.optString("objectRefId"));
								String dependentId = dataObj.optString("objectId");
								dropDownVo.setDependentId(dependentId);
								dropDownVo.setChecked(true);
								String assignedTo = "employee";
								// The icon name defaults to "employee"; a known object id uses its
								// app name, lowercased and passed through replaceOneCharacter, as
								// the drawable name.
								if (commonUtil.objectIdToAppNameMap.size() != 0 && commonUtil.objectIdToAppNameMap.containsKey(String.valueOf(dependentId))) {
									assignedTo = commonUtil.objectIdToAppNameMap.get(String.valueOf(dependentId)) != null ?
											commonUtil.objectIdToAppNameMap.get(String.valueOf(dependentId)) : "";
									assignedTo = assignedTo.toLowerCase(Locale.getDefault());
									assignedTo = commonUtil.replaceOneCharacter(assignedTo, " ", "_");
								}
								int drawableSelectedId = resources.getIdentifier(assignedTo, "drawable", context.getPackageName());
								commonUtil.updateAttendeesAndAssociations(context, dropDownVo, assignedToContainer, drawableSelectedId,
										true, this, "Assigned", null, false, false);
							}
						}
						// The progress overlay is removed once the chips are built, even when the
						// array is empty.
						ProgressOverlay.removeProgress();
					} catch (JSONException exception) {
                        Log.d("CaseCreate", "setDuplicateOrConvertData: " + exception.getMessage());
					}
				}

				// Offline taps only show the connection prompt; online taps open
				// AttendeesAndAssociation with the "Assigned" tag and "Shared With" identifier.
				assignedImg.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if (commonUtil.isConnectingToInternet()) {
							AttendeesAndAssociation attendeesAndAssociation = new AttendeesAndAssociation();
							attendeesAndAssociation.initAttendeesAndAssociation(assignedToContainer, "Assigned", NoteCreate.this, null,objectId);

							Bundle bundle = new Bundle();
							bundle.putString("Tags", "Assigned");
							bundle.putString("identifier","Shared With");
							attendeesAndAssociation.setArguments(bundle);

							// Current fragments are hidden and the picker is added to the right
							// container on the back stack, so Back returns to this form with its
							// state.
							FragmentTransaction transaction = getHostFragmentManager().beginTransaction();
							commonUtil.hideFragment(getHostFragmentManager(), transaction);
							transaction.add(R.id.fl_right_container, attendeesAndAssociation, "AttendeesAssociation");
							transaction.addToBackStack("AttendeesAssociation");
							transaction.commit();
						} else {
							commonUtil
									.showConfirmation(view);
						}
					}

				});
			}
	}

	/**
	 * The base handling runs first. In Edit mode a timesheet association only raises an alert, and
	 * nothing is recorded or removed here.
	 */
	@Override
	public void deleteAssociate(DropDown deleteObj) {
		super.deleteAssociate(deleteObj);
		if("Edit".equals(actionType) && String.valueOf(AppConstants.OBJECT_TIMESHEETS).equals(deleteObj.getDependentId())){
			new AlertDialogUtil().alertDialogBuilder(context,"Alert","Timesheet association cannot be removed.",1,null,null,0,null);
		}else {
			// Every other deletion is recorded so that an Edit save can send it as
			// deletedAssociations.
			if (removedAssociates == null) {
				removedAssociates = new ArrayList<>();
			}
			removedAssociates.add(deleteObj);
			if (llAssociatedContent != null) {
				// Each row's second child is a TextView tagged with its DropDown; the scan skips
				// the last child and removes only the first row whose id matches.
				for (int i = 0; i < llAssociatedContent.getChildCount()-1; i++) {
					ViewGroup viewGroup = (ViewGroup) llAssociatedContent.getChildAt(i);
					View view1 = viewGroup.getChildAt(1);
					TextView textView = (TextView) view1;
					DropDown dropDown = (DropDown) textView.getTag();
					if (dropDown.getId().equals(deleteObj.getId())) {
						llAssociatedContent.removeView(viewGroup);
						break;
					}
				}
			}
		}
	}
	@Override
	public void deleteAssignee(DropDown deleteObj) {
		super.deleteAssignee(deleteObj);
	}

	/**
	 * Adds the template spinner behaviour to the base search-select handling; without a spinner it
	 * adds nothing.
	 */
	@Override
	public void handleSearchSelectClickEvent(ViewGroup pageContainer, final String menuObjectiveNeedToSet, boolean isNeedToUpdatePageContainer){
		super.handleSearchSelectClickEvent(pageContainer,menuObjectiveNeedToSet,isNeedToUpdatePageContainer);

		if(spTemplate != null){
			// Returning false lets the spinner still handle the touch normally; the flag only
			// enables onItemSelected.
			spTemplate.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					isSpinnerTouch = true;
					return false;
				}
			});
			spTemplate.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
										   int position, long id) {

					// Position indexes templateList directly, so the adapter must show that same
					// list in the same order.
					DropDown spinner_model = templateList.get(position);

					if(isSpinnerTouch && spinner_model != null) {

						String message = null;
						// From an app page on a non-activities parent, a real template is filled
						// in on the server and the body is set in the
						// "replaceEmailMessageTemplate" reply.
						if(!("Select Template".equals(spinner_model.getName())) && "App".equals(isFrom) && appObjectId != AppConstants.OBJECT_ACTIVITIES) {

							replaceEmailMessageTemplate(spinner_model.getSubject(),spinner_model.getCustomMessage(),spinner_model.getId());
						}else if("Select Template".equals(spinner_model.getName())) {
							// Choosing the placeholder clears the body.
							if(etDescription != null){
								etDescription.setText("");
							}
						}
						// After any touch-selection the "Select Template" placeholder is removed
						// and the adapter is notified, so it cannot be picked again.
						if(templateList != null && templateList.size() > 1){
							for (int i = 0; i < templateList.size(); i++) {
								DropDown model = templateList.get(i);

								if ("Select Template".equals(model.getName())) {
									templateList.remove(model);
									((BaseAdapter) spTemplate.getAdapter()).notifyDataSetChanged();
								}
							}
						}

						// Removing the placeholder shifts the indices, so the chosen template is
						// reselected by name. Example: [Select Template, A, B] with B at 2 becomes
						// [A, B], and setSelection(1). Without a break the last name match wins.
						if(templateList != null && templateList.size() > 0) {

							for (int i = 0; i < templateList.size(); i++) {
								DropDown model = templateList.get(i);

								if (spinner_model.getName().equals(model.getName())) {
									spTemplate.setSelection(i);
								}

							}
						}

					// Activity, employee and email parents use the template's custom message
					// directly as the body, with no server call.
					if (!("Select Template".equals(spinner_model.getName())) && (appObjectId == AppConstants.OBJECT_ACTIVITIES
								|| appObjectId == AppConstants.OBJECT_EMPLOYEE || appObjectId == AppConstants.OBJECT_EMAIL)) {


							message = spinner_model.getCustomMessage();

							if(etDescription != null){
								etDescription.setText(message);
							}
						}


					}

				}
				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});

		}
	}
    /**
     * From the dialler or an incoming call, the home button runs the host activity's back press;
     * the base handling still runs afterwards for every item.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item){

        if ("dialler".equals(isFrom) || "incoming".equals(isFrom)) {
                switch (item.getItemId()) {
                    case android.R.id.home:
                        ((Activity) context).onBackPressed();
                        break;
                    default:
                        break;
                }
            }
        return super.onOptionsItemSelected(item);
    }

	/**
	 * Always returns null. Results arrive in onHttpResponse, keyed by the request identifier.
	 */
	@Override
	public JSONObject activityCreate(String mode){
		JSONObject createJson = null;
		// Completion skips super.activityCreate. A blank body only marks the follow-up complete;
		// otherwise the note is created first, and the "createNotes" reply then marks it complete.
		if("CompleteFromList".equals(mode)){
			ViewGroup etDescriptionContainer = pageContainer.findViewWithTag("noteText~container");
			if(etDescriptionContainer != null){
				EditText etDescription = (EditText) etDescriptionContainer.findViewById(R.id.et_value);
				if(etDescription != null && "".equals(etDescription.getText().toString().trim())){
					commonUtil.markAsComplete(String.valueOf(followUpActivityId),String.valueOf(appObjectId),String.valueOf(objectRefId), NoteCreate.this);
				}else if(etDescription != null){
					createNote(getNotesJson(null).toString());
				}
			}
		}else {
			// A null result from the base class, or a null from getNotesJson after a failed email
			// check, means no request is sent.
			createJson = super.activityCreate(mode);
			JSONObject noteJson = null;

			if (createJson != null) {
				noteJson = getNotesJson(createJson);
			}

			if (noteJson != null) {
				// Create, Add and New all post a new note; any other mode except Edit sends
				// nothing.
				if ("Create".equals(mode) || "Add".equals(mode) || "New".equals(mode)) {
					createNote(noteJson.toString());
				} else if ("Edit".equals(mode)) {
					// The key exists only when the customer-notify switch exists. The notification
					// details are posted first and the payload is kept in notesjson, so that the
					// reply sends updateNotes.
					if(noteJson.has("isNotifyCustomer")){
						ConnectionList connectionList = new ConnectionList();

						// With no known note id, the noteId parameter is sent as null.
						if (activityId != 0) {
							connectionList.add(new VelvizaNameValuePair("noteId", String.valueOf(activityId)));
						} else {
							connectionList.add(new VelvizaNameValuePair("noteId", null));
						}
						connectionList.add(new VelvizaNameValuePair("isDisplayToCustomer",noteJson.optString("isNotifyCustomer")));
						connectionList.add(new VelvizaNameValuePair("isNotifyCustomer",noteJson.optString("isNotifyCustomer")));
						connectionList.add(new VelvizaNameValuePair("isSendEmail","Y"));
						connectionList.add(new VelvizaNameValuePair("isNotifyAssignee",noteJson.optString("isNotifyAssignee")));
						connectionList.add(new VelvizaNameValuePair("isNotifyOthers",noteJson.optString("isNotifyOthers")));
						connectionList.add(new VelvizaNameValuePair("emailAddresses",""));

						connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
						notesjson= noteJson;
						updateNotificationDetails(connectionList);
					}else{
						updateNotes(noteJson);
					}
				}
			}
		}
		return null;
	}


	/**
	 * The reply is handled under "updateNotification", which goes on to the note update.
	 */
	private void updateNotificationDetails(ConnectionList connectionList){
		String request = "dao/note?a=updateNotificationDetails";
		commonUtil.executeHttpCall(context, request, connectionList, this, "POST", "updateNotification", false);
	}

	/**
	 * Builds the note payload from the form. It returns null when there is no container, or when
	 * an other-notification email fails validation. A JSONException is logged and the object built
	 * so far is returned.
	 */
	private JSONObject getNotesJson(JSONObject notesObj){
		if(pageContainer != null){
			JSONObject notesJSON = new JSONObject();
		try {
			// Custom attributes, addresses, phone numbers and email arrays are copied from the
			// base form JSON only when present.
			if(notesObj != null){
				if(notesObj.has("customAttributes"))
					notesJSON.put("customAttributes",notesObj.optJSONArray("customAttributes"));
				if(notesObj.has("addresses"))
					notesJSON.put("addresses",notesObj.optJSONArray("addresses"));
				if(notesObj.has("phoneNumbers"))
					notesJSON.put("phoneNumbers",notesObj.optJSONArray("phoneNumbers"));
				if(notesObj.has("emailAddresses"))
					notesJSON.put("emailAddresses",notesObj.optJSONArray("emailAddresses"));
			}
			ViewGroup tagParent = pageContainer.findViewWithTag("tags~container");
			if (tagParent == null) {
				tagParent = pageContainer.findViewWithTag("labels~container");
			}
			spTemplate = pageContainer.findViewWithTag("templateName");
			ViewGroup etDescriptionContainer = pageContainer.findViewWithTag("noteText~container");
			ViewGroup llAssociationContainer  = pageContainer.findViewWithTag("associatedWithList~container");
			ViewGroup assignedToContainer  = pageContainer.findViewWithTag("sharedWith~container");
			if (etDescriptionContainer != null) {

				// A bound RichEditor supplies getText() untrimmed. Otherwise, as in
				// CompleteFromList where etDescription is never bound, et_value is read as an
				// EditText and trimmed.
				if (etDescription instanceof RichEditor) {
					etDescription = (RichEditor) etDescriptionContainer.findViewById(R.id.et_value);
					notesJSON.put("noteText", etDescription.getText());
				} else {
					notesJSON.put("noteText", ((EditText) etDescriptionContainer.findViewById(R.id.et_value)).getText().toString().trim());
				}

			}
			// An activities parent with associationType "email" sends the literal string "177" as
			// objectId; every other case sends the numeric appObjectId. The same choice is
			// repeated after the shared-with block.
			if (appObjectId == AppConstants.OBJECT_ACTIVITIES && "email".equals(associationType)) {
				notesJSON.put("objectId", "177");
			} else {
				notesJSON.put("objectId", appObjectId);
			}
			notesJSON.put("objectRefId", objectRefId);
				// org.json removes a key when put is given null, so an object id missing from the
				// map leaves "objectName" out.
				if (AppConstants.customAppMap.containsKey(appObjectId)
						|| AppConstants.extendedAppMap.containsKey(appObjectId)) {
					notesJSON.put("objectName", AppConstants.objectIdToAppName.get(String.valueOf(appObjectId)));
				} else {
					notesJSON.put("objectName", commonUtil.objectIdToAppNameMap.get(String.valueOf(appObjectId)));
			}
			// Reminders are always sent as disabled.
			notesJSON.put("isRemindMeEnabled", "N");
			// Template id and name are sent only when the selected item has a non-null id.
			if (spTemplate != null) {
				DropDown dropDown = (DropDown) spTemplate.getSelectedItem();
				if (dropDown != null && dropDown.getId() != null) {
					notesJSON.put("templateId", dropDown.getId());
					notesJSON.put("templateName", dropDown.getName());
				}
			}
			// Every chip row except the last is read through the androidx.media text view's
			// DropDown tag. getAssociateObject also removes re-added ids from removedAssociates,
			// and this happens before deletedAssociations is built below.
			if (llAssociationContainer != null) {
				llAssociatedContent = (LinearLayout) llAssociationContainer.findViewById(R.id.ll_value_container);

				JSONArray associations = new JSONArray();
				for (int i = 0; i < llAssociatedContent.getChildCount()-1; i++) {

					View childView = llAssociatedContent.getChildAt(i);

					View text_view = childView.findViewById(androidx.media.R.id.text);
					DropDown dropDownVo = (DropDown) text_view.getTag();
					if(dropDownVo != null){
						associations.put(getAssociateObject(dropDownVo));
					}
				}
				notesJSON.put("associations", associations);
			}
			// Shared-with rows are read the same way and also pass through getAssociateObject, so
			// they can prune removedAssociates by id too.
			if (assignedToContainer != null) {
				LinearLayout llsharedWithContent = (LinearLayout) assignedToContainer.findViewById(R.id.ll_value_container);

				JSONArray sharedWith = new JSONArray();
				for (int i = 0; i < llsharedWithContent.getChildCount()-1; i++) {

					View childView = llsharedWithContent.getChildAt(i);

					View text_view = childView.findViewById(androidx.media.R.id.text);
					DropDown assignedToDropDown = (DropDown) text_view.getTag();
					if(assignedToDropDown != null){
					sharedWith.put(getAssociateObject(assignedToDropDown));
					}
				}
				notesJSON.put("sharedWith", sharedWith);
			}
			if (appObjectId == AppConstants.OBJECT_ACTIVITIES && "email".equals(associationType)) {
				notesJSON.put("objectId", "177");
			}else{
				notesJSON.put("objectId", appObjectId);
			}

			ViewGroup isNotifyOthersContainer = pageContainer.findViewWithTag("isNotifyOthers~container");
			ViewGroup isNotifyCustomerContainer = pageContainer.findViewWithTag("isNotifyCustomer~container");
			ViewGroup isNotifyAssigneeContainer = pageContainer.findViewWithTag("isNotifyAssignee~container");

			// The customer switch sets isNotifyCustomer and isDisplayToCustomer to the same Y/N
			// and isSendEmail to "Y"; this key's presence selects the notification branch of an
			// Edit save.
			if(isNotifyCustomerContainer != null){
				Switch isNotifyCustomerSwitch = (Switch) isNotifyCustomerContainer.findViewById(R.id.sw_value);
				if(isNotifyCustomerSwitch != null){
					notesJSON.put("isNotifyCustomer",isNotifyCustomerSwitch.isChecked() ? "Y" : "N");
					notesJSON.put("isDisplayToCustomer",isNotifyCustomerSwitch.isChecked() ? "Y" : "N");
					notesJSON.put("isSendEmail","Y");
				}
			}
			if(isNotifyAssigneeContainer != null){
				Switch isNotifyAssigneeSwitch = (Switch) isNotifyAssigneeContainer.findViewById(R.id.sw_value);
				if(isNotifyAssigneeSwitch != null){
					notesJSON.put("isNotifyAssignee",isNotifyAssigneeSwitch.isChecked() ? "Y" : "N");
				}
			}

			// An unchecked switch sends an empty address array. When checked, blank rows are
			// skipped and each other row is validated, and the first invalid address makes the
			// whole method return null, so nothing is saved.
			if(isNotifyOthersContainer != null){
				Switch isNotifyOthersSwitch = (Switch) isNotifyOthersContainer.findViewById(R.id.sw_value);
				if(isNotifyOthersSwitch != null) {
					notesJSON.put("isNotifyOthers", isNotifyOthersSwitch.isChecked() ? "Y" : "N");
					JSONArray jsonArray = new JSONArray();
					if(isNotifyOthersSwitch.isChecked()) {
						LinearLayout llEmailView =  (LinearLayout) isNotifyOthersContainer.findViewById(R.id.ll_email_view);
						Validation emailValidation = new Validation(context);
						if(llEmailView != null && llEmailView.getChildCount() > 0){
							for(int i=0;i<llEmailView.getChildCount();i++){
								View view = llEmailView.getChildAt(i);
								if(view != null){
									EditText emailView = (EditText) view.findViewById(R.id.et_value);
									if(!("").equals(emailView.getText().toString().trim())) {
										if (!emailValidation.isValidEmail(emailView.getText().toString().trim(), emailView, "Please enter valid email id.")) {
											return null;
										}else{
											jsonArray.put(emailView.getText().toString().trim());
										}
									}
								}
							}
						}
					}
					notesJSON.put("otherNotificationEmailAddresses",jsonArray);
				}
			}
			// retrieveTagData returns the payload to use from here on, so its result replaces
			// notesJSON.
			if(tagParent != null) {
				LinearLayout tagLayout = (LinearLayout) tagParent.findViewById(R.id.ll_value_container);
				notesJSON = commonUtil.retrieveTagData(notesJSON, tagLayout, false );
			}
			// Only edits report tag changes: added tags go out as "labels", and tags in the base
			// class's removedList go out as "removeLabels".
			if("Edit".equals(actionType)){

				if(tagParent != null) {
					LinearLayout llParent = (LinearLayout) tagParent.findViewById(R.id.ll_value_container);
					JSONArray addedTag = commonUtil.retrieveAddedTags(llParent);
					if(addedTag.length() != 0){
						isLabelUpdate = true;
						notesJSON.put("labels", addedTag);
					}
				}
				JSONArray removedTag = commonUtil.retrieveRemovedTags(removedList);
				if(removedTag.length() != 0){
					isLabelDelete = true;
					notesJSON.put("removeLabels",removedTag);
				}
				// getAssociateObject removes the matching id from removedAssociates, including the
				// entry being converted, so the loop runs over a copy and the full list is put
				// back afterwards for a later save.
				JSONArray deletedAssociations = new JSONArray();

				if(removedAssociates != null) {
					List<DropDown> associatesToRemove = new ArrayList<>(removedAssociates);
					for (int i=0;i<associatesToRemove.size();i++) {
						deletedAssociations.put(getAssociateObject(associatesToRemove.get(i)));
					}
					removedAssociates = associatesToRemove;
				}
				if(deletedAssociations.length() != 0) {
					isRemoveAssociatedObject = true;
					notesJSON.put("deletedAssociations", deletedAssociations);
				}

			}

		} catch (JSONException e) {
              Log.d("NoteCreate", "getNotesJson: " + e.getMessage());
		}
		return notesJSON;
		}
		return null;
	}

	/**
	 * Converts a chip into the server's association object with objectId, objectRefId,
	 * objectRefName and, where one is found, objectName. As a side effect it rewrites
	 * associationType for some values and prunes removedAssociates.
	 */
	private JSONObject getAssociateObject(DropDown dropDownVo) throws JSONException {
		JSONObject associationJson = new JSONObject();
		// For an email parent with associationType "Emails" the field is permanently changed to
		// "email", so this branch runs only on the first call; later calls use the chip's
		// dependentId.
		if(appObjectId == AppConstants.OBJECT_EMAIL && "Emails".equals(associationType)){
			associationType = "email";
			associationJson.put("objectId","177");
		} else {
			associationJson.put("objectId", dropDownVo.getDependentId());
		}
			associationJson.put("objectRefId", dropDownVo.getId());
			associationJson.put("objectRefName",dropDownVo.getName());
		// Non-activity, non-email parents and every edit choose objectName by the chip's object
		// id. New notes on activity or email parents use associationType instead.
		if(!(appObjectId == AppConstants.OBJECT_ACTIVITIES || appObjectId == AppConstants.OBJECT_EMAIL) || "Edit".equals(actionType)){
			// Object id "6", or "177" during an edit, uses the chip's own type, for example
			// "Task".
			if("6".equals(dropDownVo.getDependentId()) || ("177".equals(dropDownVo.getDependentId()) && "Edit".equals(actionType))){
			associationJson.put("objectName",dropDownVo.getType());
			} else if ("8".equals(dropDownVo.getDependentId())) {
				// For custom or extended parents the name is looked up by the chip's dependentId,
				// not by appObjectId. An empty objectIdToAppNameMap leaves objectName out.
				associationJson.put("objectName", "Employee");
			} else if (AppConstants.customAppMap.containsKey(appObjectId)
							|| AppConstants.extendedAppMap.containsKey(appObjectId)) {
				associationJson.put("objectName", AppConstants.objectIdToAppName.get(dropDownVo.getDependentId()));
			} else {
				if (commonUtil.objectIdToAppNameMap != null && commonUtil.objectIdToAppNameMap.size() != 0) {
					associationJson.put("objectName", commonUtil.objectIdToAppNameMap.get(dropDownVo.getDependentId()));
				}
			}
		} else {
			// Two plural labels are rewritten in the field itself, so later calls see
			// "Appointment" or "Call Log".
			if("Calendar".equals(associationType)){
				associationType = "Appointment";
			} else if("Call Logs".equals(associationType)){
				associationType = "Call Log";
			}
			associationJson.put("objectName",associationType);
		}
		// Walks backwards so that removing an index does not skip the next entry; every entry with
		// this chip's id is dropped.
		if (removedAssociates != null){
			for (int i = removedAssociates.size() - 1; i >= 0; i--) {
				DropDown deletedItem = removedAssociates.get(i);
				if (deletedItem.getId().equals(dropDownVo.getId())) {
					removedAssociates.remove(i);
				}
			}
		}
		return associationJson;
		}
	/**
	 * Its method connect to server by passing note create data
	 * @param noteDetails
	 */
	private void createNote(String noteDetails){
		// The reply is handled under "createNotes".
		ConnectionList connectionList = new ConnectionList();
		connectionList.add(new VelvizaNameValuePair("noteDetails", noteDetails));
		connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
		String request = "dao/note?a=createNote";
		commonUtil.executeHttpCall(context, request, connectionList, this, "post", "createNotes", false);
	}

	/**
	 * Its method connect to server by passing note update data
	 * @param notesJson
	 */
	private void updateNotes(JSONObject notesJson){
		// Edits are sent with the note id, the label flags as strings, and the payload as
		// "noteDetails"; the reply is handled under "updateNotes".
		ConnectionList connectionList = new ConnectionList();
		if(activityId !=0) {
			connectionList.add(new VelvizaNameValuePair("noteId", String.valueOf(activityId)));
		}else{
			connectionList.add(new VelvizaNameValuePair("noteId", null));
		}
		if(isLabelUpdate){
			connectionList.add(new VelvizaNameValuePair("isLabelUpdate","true"));
		} else {
			connectionList.add(new VelvizaNameValuePair("isLabelUpdate","false"));
		}
		if(isLabelDelete){
			connectionList.add(new VelvizaNameValuePair("isLabelDelete","true"));
		} else{
			connectionList.add(new VelvizaNameValuePair("isLabelDelete","false"));
		}
		// isAssociationUpdate is always "true" and isAssociationDelete is always empty; removals
		// travel inside the payload as deletedAssociations.
		connectionList.add(new VelvizaNameValuePair("isAssociationUpdate","true"));
		connectionList.add(new VelvizaNameValuePair("isAssociationDelete",""));

		connectionList.add(new VelvizaNameValuePair("noteDetails",notesJson.toString()));
		connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
		String request = "dao/note?a=updateNote";
		commonUtil.executeHttpCall(context, request, connectionList, this, "POST", "updateNotes", false);
	}


	/**
	 * Runs when the fragment is shown again, for example after the shared-with picker is popped.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if(!hidden){
			// A form that has not created its note retitles the host's action bar with the record
			// name and the action, here "Complete Note" for CompleteFromList.
			if(!isCreated){
                CommonActivities commonActivities = null;
                VelvizaHomePage velvizaHomePage = null;
				if (getActivity() != null && (getActivity()) instanceof VelvizaHomePage) {
                    velvizaHomePage = (VelvizaHomePage) getActivity();
				} else if (getActivity() != null && getActivity() instanceof CommonActivities) {
                    commonActivities = (CommonActivities) getActivity();
				}
				String action = "";
				if ("Edit".equals(actionType)) {
					action = "Edit Note";
				} else if ("CompleteFromList".equals(actionType)) {
					action = "Complete Note";
				} else {
					action = "Create Note";
				}
				if(commonActivities != null) {
					commonActivities.updateActionBarDetails(objectRefName, action);
				}
				if(velvizaHomePage != null) {
					velvizaHomePage.updateActionBarDetails(objectRefName, action);
				}

			} else {
				// After a create, the fragment named in the arguments is flagged for back
				// navigation before this form pops itself.
				if (getArguments().containsKey("onBackNavigation") && getArguments().getBoolean("onBackNavigation")) {
                    Fragment fragment;
					String fragmentName = getArguments().containsKey("fragmentName") ? getArguments()
							.getString("fragmentName") : "";
					fragment = getHostFragmentManager().findFragmentByTag(fragmentName);
					if (fragment != null) {
						fragment.getArguments().putBoolean("onBackNavigation", true);
					}
				}
				// The pop is queued behind the pending transactions: shown while the drawer clears the back
				// stack, this form is removed by that clearing, and a later pop of the top would remove the
				// page the drawer opens.
				getHostFragmentManager().popBackStack();
			}
		}
	}
	/**
	 * Builds the advanced search request. It returns null without form data, when a date range
	 * fails validation, or on a JSONException.
	 */
	@Override
	public ConnectionList getAdvancedSearchParams(){

		// The search values sit under "data" in the returned form object.
		JSONObject formData = retrieveData("AdvancedSearch");
		ConnectionList connectionList = null;
		if(formData != null){
			try{
				JSONObject searchKey = formData.optJSONObject("data");

				// Labels are sent as "tags": each entry is edited in place, losing "id" and
				// "labelName" and gaining the activities object id.
				if(searchKey.has("labels")){

					JSONArray labels = searchKey.optJSONArray("labels");
					if(labels != null && labels.length() > 0){

						for(int i=0;i<labels.length();i++){

							JSONObject object = (JSONObject) labels.get(i);
							object.remove("id");
							object.remove("labelName");
							object.put("objectId",AppConstants.OBJECT_ACTIVITIES);

						}
					}
					searchKey.put("tags",labels);
					searchKey.remove("labels");
				}

				// The four flat date fields are removed and regrouped into from/to objects. With
				// only creationDateTo set, creationDate becomes an object holding only "to"; empty
				// pairs are left out.
				String assignmentCreatedOn = searchKey.optString("creationDate");
				String createdOnTo = searchKey.optString("creationDateTo");
				String lastModified = searchKey.optString("lastUpdateDate");
				String modifiedOnTo = searchKey.optString("lastUpdateDateTo");


				searchKey.remove("creationDate");
				searchKey.remove("creationDateTo");
				searchKey.remove("lastUpdateDate");
				searchKey.remove("lastUpdateDateTo");

				// A true result lets the search go ahead.
				if(compareDataForInvalidSearch(assignmentCreatedOn,createdOnTo,lastModified,modifiedOnTo)){
					if(!"".equals(assignmentCreatedOn) || !"".equals(createdOnTo)){
						JSONObject createdOnObj = new JSONObject();
						if(!"".equals(assignmentCreatedOn)){
							createdOnObj.put("from",assignmentCreatedOn);
						}
						if(!"".equals(createdOnTo)){
							createdOnObj.put("to",createdOnTo);
						}
						searchKey.put("creationDate",createdOnObj);
					}
					if(!"".equals(lastModified) || !"".equals(modifiedOnTo)){
						JSONObject lastModifiedObj = new JSONObject();
						if(!"".equals(lastModified)){
							lastModifiedObj.put("from",lastModified);
						}
						if(!"".equals(modifiedOnTo)){
							lastModifiedObj.put("to",modifiedOnTo);
						}
						searchKey.put("lastUpdateDate",lastModifiedObj);
					}
					// Searches outside the home page are scoped to the parent record; an
					// activities parent with associationType "Emails" sends "177" as the object
					// id.
					if(!("home".equals(isFrom))){
						if(appObjectId == AppConstants.OBJECT_ACTIVITIES && "Emails".equals(associationType)){
							searchKey.put("objectId","177");
						}else{
							searchKey.put("objectId",appObjectId);
						}

						searchKey.put("objectRefId",objectRefId);
					}

					// The base class adds its own fields to searchKey before it is serialised as
					// "searchNoteData".
					super.advancedSearchJson(searchKey);

					connectionList = new ConnectionList();
					connectionList.add(new VelvizaNameValuePair("searchNoteData", searchKey.toString()));
					connectionList.add(new VelvizaNameValuePair("isFrom",isFrom));
				}

			}catch(JSONException e){
				e.printStackTrace();
			}
		}
		return connectionList;
	}

	/**
	 * Returns true when the dates are acceptable. A range is checked only when both ends are
	 * non-empty, and a failed created-on check returns false before the modified-on check.
	 * dateFormat is null without user data.
	 */
	public boolean compareDataForInvalidSearch(String assignmentCreatedOn,String createdOnTo,String lastModified,String modifiedOnTo){

		UserData userData = defaultConstants.getUserData();
		String dateFormat = null;
		if(userData != null){
			dateFormat = userData.getDateFormat();
		}

		if(!"".equals(assignmentCreatedOn) && !"".equals(createdOnTo)){
			if(!commonUtil.isValidDate(dateFormat , assignmentCreatedOn, createdOnTo, "Created On")){
				return false;
			}
		}
		return "".equals(lastModified) || "".equals(modifiedOnTo) || commonUtil.isValidDate(dateFormat, lastModified, modifiedOnTo, "Modified On");
	}

	/**
	 * Requests the message templates, handled under "getTemplate".
	 */
	private void getTemplate(){

		ConnectionList connectionObject = new ConnectionList();
		connectionObject.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData
				.getSessionKey()));
		// Activity and employee parents, and any request from Followups, ask for the email
		// object's templates; other parents ask for their own.
		if((AppConstants.OBJECT_ACTIVITIES == appObjectId  || AppConstants.OBJECT_EMPLOYEE == appObjectId) || "Followups".equals(isFrom)) {
			connectionObject
					.add(new VelvizaNameValuePair("objectId", String.valueOf(AppConstants.OBJECT_EMAIL)));
		}else{
			connectionObject
					.add(new VelvizaNameValuePair("objectId", String.valueOf(appObjectId)));
		}

		String fetch_data = "commonservlet?a=getAllMessagesTemplateByObjectId&ac=common";
		commonUtil.executeHttpCall(context,fetch_data, connectionObject,
				this, "post", "getTemplate", false, true);


	}

	/**
	 * Builds the template list locally for implemented objects, or falls back to a server fetch.
	 * It builds an adapter only when the spinner has none.
	 */
	private void fillSpinnerAdapater(String type, String template) {

		// The list is cleared in every path, including the one where the adapter already exists
		// and is only notified.
		if(templateList == null){
			templateList = new ArrayList<DropDown>();
		}else{
			templateList.clear();
		}
		if (spTemplate != null) {

			// When renderHelperInstance is null no adapter is set at all, and no server fetch is
			// made.
			if(spTemplate.getAdapter() == null) {
				if (commonUtil.implementedObjects.contains(appObjectId) && !"home".equals(isFromFollowups)) {

					RenderHelper renderHelperInstance = AppUtil.getRenderHelperInstance(appObjectId, context, null);
					if (renderHelperInstance != null) {
						// The placeholder is at index 0, as the selection listener and Edit take it.
						DropDown placeholder = new DropDown();
						placeholder.setName("Select Template");
						templateList.add(placeholder);
						List<DropDown> templates = renderHelperInstance.getEmailTemplateList();

						if (templates != null && templates.size() > 0) {

							for (int i = 0; i < templates.size(); i++) {
								DropDown dropDown = templates.get(i);

								// Only render-helper templates whose type code is "Y" are offered.
								if ("Y".equals(dropDown.getTypeCode())) {
									templateList.add(dropDown);
								}
							}

						}

						// In Edit with a saved template name and at least one real template, the
						// placeholder is dropped so the saved template can be selected by name.
						if ("Edit".equals(type)) {
							if (templateList != null && templateList.size() > 1 && (template != null) && (!("").equals(template))) {
								for (int i = 0; i < templateList.size(); i++) {
									DropDown dropDown = templateList.get(i);

									if ("Select Template".equals(dropDown.getName())) {
										templateList.remove(dropDown);
									}
								}
							}
						}

				AppCommonUtil.FillDropDownData arrayAdapter = new AppCommonUtil.FillDropDownData(context,android.R.layout.simple_spinner_item,templateList);
				spTemplate.setAdapter(arrayAdapter);
					}

				} else {
					// Not-implemented objects, or calls where isFromFollowups is "home", load the
					// list from the server.
					getTemplate();
				}
			}else{
				((BaseAdapter) spTemplate.getAdapter()).notifyDataSetChanged();
		}
	}
	}

	/**
	 * Asks the server to fill the chosen template for the parent record; the reply is handled
	 * under "replaceEmailMessageTemplate".
	 */
	private void replaceEmailMessageTemplate(String subjectLine, String customMessage, String messageId) {


		ConnectionList connectionObject = new ConnectionList();

		connectionObject.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData
				.getSessionKey()));
		connectionObject.add(new VelvizaNameValuePair("objectId", String.valueOf(appObjectId)));
		connectionObject.add(new VelvizaNameValuePair("objectRefId",
				String.valueOf(objectRefId)));

		connectionObject.add(new VelvizaNameValuePair("subjectLine",
				subjectLine));
		connectionObject.add(new VelvizaNameValuePair("customMessage",
				customMessage));

		// messageId is sent only when it is non-empty.
		if(messageId != null && !"".equals(messageId)){
			connectionObject.add(new VelvizaNameValuePair("messageId",messageId));
		}
		String fetch_data = "dao/emails?a=replaceEmailMessageTemplate";
		commonUtil.executeHttpCall(context,fetch_data, connectionObject,
				this, "post", "replaceEmailMessageTemplate", false, true);
	}

	/**
	 * The base handling runs first, then the reply is dispatched by identifier. A null reply is
	 * ignored; otherwise the overlay is always removed at the end. IllegalStateException is
	 * logged, while JSONException and ParseException propagate.
	 */
	@Override
	public void onHttpResponse(String resultJson, String requestIdentifier)
			throws JSONException, ParseException, IllegalStateException {
		super.onHttpResponse(resultJson,requestIdentifier);

		if(resultJson != null) {
			try {
				if ("createNotes".equals(requestIdentifier)) {
					// CompletionNote replies do nothing here. CompleteFromList replies go on to
					// markAsComplete, so a completion with text creates the note first and then
					// completes the follow-up.
					if (!"CompletionNote".equals(actionType)&& !"CompleteFromList".equals(actionType)) {

						if (getActivity() != null && (getActivity()) instanceof VelvizaHomePage) {
							velvizaHomePage.showToast(context.getResources().getString(R.string.note)
									+ " " + context.getResources().getString(R.string.created) + " "
									+ context.getResources().getString(R.string.successfully) + ".");
						}
						// The reply supplies the new id and text that switchNoteView passes to the
						// note view.
						noteObject = new JSONObject(resultJson);
						activityId = noteObject.has("id") ? noteObject.getLong("id") : 0;
						noteText = noteObject.has("noteText") ? noteObject.getString("noteText") : "";
						// Dialler and incoming flows pop this form and then open the note view.
						if ("incoming".equals(isFrom) || "dialler".equals(isFrom)) {
							getHostFragmentManager().popBackStack();
							switchNoteView();
						} else {
							String fromFragment = getArguments().containsKey("fragmentName") ? getArguments()
									.getString("fragmentName") : null;
							if (fromFragment != null && !"".equals(fromFragment)) {
								Fragment fragment = getHostFragmentManager().findFragmentByTag(fromFragment);
								if (fragment != null) {
									fragment.getArguments().putBoolean("isRefresh", true);
									fragment.getArguments().putBoolean("refresh_page", true);
								}
							}
							// Followups and Add return to the caller at once. Other flows mark the
							// form as created and open the note view, and onHiddenChanged pops
							// this form when it shows again.
							if ("Followups".equals(isFrom) || "Add".equals(actionType)) {
								getHostFragmentManager().popBackStackImmediate();
							} else {
								isCreated = true;
								switchNoteView();
							}
						}


						ProgressOverlay.removeProgress();
					}else{
						if("CompleteFromList".equals(actionType)){
							commonUtil.markAsComplete(String.valueOf(followUpActivityId),String.valueOf(appObjectId),String.valueOf(objectRefId),this);
						}
					}
				} else if ("updateNotes".equals(requestIdentifier)) {
					// A successful edit refreshes the caller's entry at indexPosition, then this
					// form is popped immediately.
					ProgressOverlay.removeProgress();
					if (getActivity() != null && (getActivity()) instanceof VelvizaHomePage) {
						velvizaHomePage.showToast(context.getResources().getString(R.string.note)
								+ " " + context.getResources().getString(R.string.updated) + " "
								+ context.getResources().getString(R.string.successfully) + ".");
					}
					noteObject = new JSONObject(resultJson);
					activityId = noteObject.has("id") ? noteObject.getLong("id") : 0;
					noteText = noteObject.has("noteText") ? noteObject.getString("noteText") : "";
					if (getArguments() != null) {
						String fragmentTag = getArguments().containsKey("fragmentName") ? getArguments().getString("fragmentName") : "";

						if (fragmentTag != null && !"".equals(fragmentTag)) {
							Fragment fragment = getHostFragmentManager().findFragmentByTag(fragmentTag);
							if (noteObject != null && fragment != null) {
								if (fragment instanceof ViewActivityObject) {
									((ViewActivityObject) fragment).updateIndexObject(noteObject.toString(), indexPosition, true);
								} else if (fragment instanceof ActivitiesFragment) {
									((ActivitiesFragment) fragment).updateIndexObject(noteObject.toString(), indexPosition);
								}
							}
						}
					}


					getHostFragmentManager().popBackStackImmediate();

				} else if ("markAsComplete".equals(requestIdentifier)) {
					// Only a "success" result refreshes the caller, deletes the follow-up row from
					// the matching local list, shows a toast and pops. Other results only lose the
					// overlay at the end.
					JSONObject markAsCompleteObj = new JSONObject(resultJson);
					String requestResult = markAsCompleteObj.has("results") ? markAsCompleteObj.getString("results") : "";
					if ("success".equals(requestResult) && getArguments() != null) {
						String fragmentTag = getArguments().containsKey("fragmentName") ? getArguments().getString("fragmentName") : null;
						if (fragmentTag != null && !"".equals(fragmentTag)) {
							Fragment fragment = fragmentManager.findFragmentByTag(fragmentTag);
							if (fragment != null) {
								fragment.getArguments().putBoolean("isRefresh", true);
								fragment.getArguments().putBoolean("refresh_page", true);
							}
						}
						if (isFromListPage) {
							context.getContentResolver().delete(ListHelper.FOLLOWUPS_LIST_URI, "_id=?",
									new String[]{String.valueOf(followUpActivityId)});
						} else {
							context.getContentResolver().delete(ListHelper.MY_AGENDA_LIST_URI, "_id=?",
									new String[]{String.valueOf(followUpActivityId)});
						}
						Toast.makeText(context,
								context.getResources().getString(R.string.followUp) + " " + context.getResources().getString(R.string.completed)
										+ " "
										+ context.getResources().getString(R.string.successfully) + ".",
								Toast.LENGTH_SHORT).show();
						ProgressOverlay.removeProgress();
						getHostFragmentManager().popBackStackImmediate();
					}
				} else if ("replaceEmailMessageTemplate".equals(requestIdentifier)) {
					// optString gives "" when "message" is missing; "&nbsp;" entities are stripped
					// before the text goes into the body.
					JSONObject emailTemplateObj = new JSONObject(resultJson);
					String customMessage = emailTemplateObj.optString("message");
					
					if (customMessage != null) {
						String modifiedCustomMessage = AppCommonUtil.replaceAllCharacters(customMessage, "&nbsp;", "");
						
						if(etDescription != null){
							etDescription.setText(modifiedCustomMessage);
						}
					}

					ProgressOverlay.removeProgress();
				} else if ("getTemplate".equals(requestIdentifier)) {

					// Rebuilds templateList from the server reply in the same order as the local
					// path: placeholder first, then enabled templates.
					DropDown model;
					JSONArray templateJsonArr = new JSONArray(resultJson);

					JSONObject templateJson;

					if(templateList == null){
						templateList = new ArrayList<DropDown>();
					}else{
						templateList.clear();
					}

					model = new DropDown();
					model.setName("Select Template");
					// In Edit, activityObject is parsed as the saved note's JSON; the placeholder
					// is added only when the note has no template name, so the saved one stays
					// selectable.
					if(activityObject != null && "Edit".equals(actionType)) {

						JSONObject noteDetails = new JSONObject(activityObject);
						String templateNameInfo = noteDetails.optString("templateName","");

						if("".equals(templateNameInfo)) {
							templateList.add(model);
						}

					} else {
						templateList.add(model);
					}

					// A template is kept only when "isEnableForNotes" is explicitly "Y". A missing
					// flag is stored as type "Y" but excluded, because the inclusion test reads it
					// with an empty default.
					for (int i = 0; i < templateJsonArr.length(); i++) {
						templateJson = templateJsonArr.getJSONObject(i);
						model = new DropDown();
						model.setId(templateJson.has("messageId") ? templateJson
								.getString("messageId") : "");
						model.setName(templateJson
								.has("messageName") ? templateJson
										.getString("messageName") : "");
						model.setSubject(templateJson.has("subject") ? templateJson.getString("subject") : "");
						model.setCustomMessage(templateJson.has("customMessage") ? templateJson.getString("customMessage") : "");
						model.setType(templateJson.optString("isEnableForNotes","Y"));
						boolean isEnableForNotes = "Y".equals(templateJson.optString("isEnableForNotes"));
						if(isEnableForNotes) {
							templateList.add(model);
						}
					}
					// An existing adapter is only notified. Then, when activityObject is set, the
					// first entry named like the saved template is selected.
					if(spTemplate != null) {
						if(spTemplate.getAdapter() == null) {
							AppCommonUtil.FillDropDownData arrayAdapter = new AppCommonUtil.FillDropDownData(context, android.R.layout.simple_spinner_item, templateList);
							spTemplate.setAdapter(arrayAdapter);
						}else{
							((BaseAdapter) spTemplate.getAdapter()).notifyDataSetChanged();
						}
						if(activityObject != null){
							JSONObject noteDetails = new JSONObject(activityObject);
							String templateNameInfo = noteDetails.optString("templateName");
							for (int i = 0; i < spTemplate.getAdapter().getCount(); i++) {

								DropDown dropDown = (DropDown) spTemplate.getItemAtPosition(i);

								if (templateNameInfo.equals(dropDown.getName())) {
									spTemplate.setSelection(i);
									break;
								}

							}
						}
					}
				}else if ("getTags".equals(requestIdentifier)) {
					// Error sentinels such as "NetworkError" or "404" come back as the reply text;
					// only other replies store the tags and open the tags page.
					ProgressOverlay.removeProgress();
					if (!"NetworkError".equals(resultJson) && !"500".equals(resultJson) && !"404".equals(resultJson)
							&& !"503".equals(resultJson)) {
						commonUtil.setActivitiesTags(resultJson);
				openTagsPage();
					}
				}else if("appByObject".equals(requestIdentifier)){
					// CollaborationAutoAssoication derives the related records for the parent from
					// the reply, and each one is added as an association chip.
					JSONObject getAppByObjectObject = new JSONObject(resultJson);
					CollaborationAutoAssoication collaborationAutoAssoication = new CollaborationAutoAssoication();
					collaborationAutoAssoication.init(context,appObjectId,objectRefId,resultJson,String.valueOf(AppConstants.ACTIVITY_NOTE));
					JSONArray autoAssociateList = collaborationAutoAssoication.getAutoAssociateObject();
					ViewGroup llAssociatedContainer = pageContainer.findViewWithTag("associatedWithList~container");
					if(llAssociatedContainer != null && autoAssociateList != null && autoAssociateList.length()>0){

						for(int i=0;i<autoAssociateList.length();i++){
							JSONObject autoAssociateObject = autoAssociateList.optJSONObject(i);
							
							if(autoAssociateObject != null){
								
								String objectId = autoAssociateObject.optString("objectId");
								String objectName = autoAssociateObject.optString("objectRefName");
								String objectRefId = autoAssociateObject.optString("objectRefId");

								// Entries missing either id are skipped; present ids must be
								// numeric for Long.parseLong.
								if(!"".equals(objectId) && !"".equals(objectRefId)){
									setAssociatedObjects(llAssociatedContainer,"",objectName,Long.parseLong(objectId),Long.parseLong(objectRefId),activityResources);
								}
							}
						}
					}
					ProgressOverlay.removeProgress();

				}else if("updateNotification".equals(requestIdentifier)){
					// Second step of an Edit with customer notification: the stored payload is now
					// sent as the note update.
					updateNotes(notesjson);
				}
			} catch (IllegalStateException e) {
                Log.d("NoteCreate", "onHttpResponse: " + e.getMessage());
			}
			ProgressOverlay.removeProgress();
		}
	}

	/**
	 * Opens the note view for the just-created note, passing the reply as a one-element activity
	 * list selected at index 0.
	 */
	private void switchNoteView() {
		Fragment noteDetailView;
		Bundle noteBundle = new Bundle();
		JSONArray noteArray = new JSONArray();
		noteArray.put(noteObject);
		noteBundle.putString("activityList", noteArray.toString());
		noteBundle.putInt("selectedIndex", 0);
		noteBundle.putInt("indexPosition", 0);
		noteBundle.putString("title", noteText);
		noteBundle.putString("objectRefName", objectRefName);
		noteBundle.putLong("objectRefId", objectRefId);
		noteBundle.putLong("objectId", appObjectId);
		noteBundle.putLong("activityId", activityId);
		noteBundle.putString("isFrom", isFrom);
		noteBundle.putString("activityType", "Notes");
		// The view receives this form's own tag so it can find this fragment.
		noteBundle.putString("fragmentName",getTag());
		String associationShortTag = associationType;
		String fragmentTag;
		// Home page creates open ActivitiesFragment with an empty right menu and association type
		// "Note". Others open ViewActivityObject, tagged "ActivityViewnote" for an email parent
		// and "AppViewNote" otherwise.
		if ("home".equals(isFrom)) {
			fragmentTag = "ViewNote";
			noteDetailView = new ActivitiesFragment();
			noteBundle.putStringArrayList("rightMenuList", new ArrayList<String>());
			associationShortTag = "Note";
		} else {
			noteDetailView = new ViewActivityObject();
			fragmentTag = appObjectId == AppConstants.OBJECT_EMAIL ? "ActivityViewnote" : "AppViewNote";
		}
		noteBundle.putString("associationType", associationShortTag);
		noteDetailView.setArguments(noteBundle);
		// The tag is made unique per record; for example, a non-email parent 12 with record 345
		// gives "AppViewNote_12_345".
		fragmentTag = fragmentTag + "_" + appObjectId + "_" + objectRefId;

		FragmentActivity fragmentActivity = getActivity();
		if (fragmentActivity != null && fragmentActivity instanceof VelvizaHomePage) {
			((VelvizaHomePage) fragmentActivity).switchFragment(noteDetailView, fragmentTag);
		} else if (fragmentActivity != null && fragmentActivity instanceof CommonActivities) {
			((CommonActivities) fragmentActivity).switchFragment(noteDetailView, fragmentTag);
		}
	}

	/**
	 * Returns the drawable id for an association chip, 0 when no drawable matches, and may rename
	 * the chip.
	 */
	private int getApplicationIcon(DropDown dropDown) {
		int drawableSelectedId = 0;
		if (commonUtil == null) {
			commonUtil = new AppCommonUtil(context);
		}
		// With objectRefName "Emails" the chip is named after the current user with the employee
		// icon; this and the "My Agenda" case need user data to be present.
		if ("Emails".equals(objectRefName)) {
			dropDown.setName(defaultConstants.getUserData().getEmployeeName());
			drawableSelectedId = R.drawable.employee;
		} else {
			String dependentId = dropDown.getDependentId();
			String selectedAppName = "";

			String appName = "My Agenda".equals(dropDown.getName()) ? defaultConstants.getUserData().getEmployeeName()
					: dropDown.getName();
			dropDown.setName(appName);

			// && binds before ||, so this branch runs when associationType is non-empty or the
			// chip is an email. The name comes from associationType lowercased and passed through
			// replaceOneCharacter, so "Tasks" becomes "tasks" and then "task".
			if (associationType != null && !"".equalsIgnoreCase(associationType)
					|| String.valueOf(AppConstants.OBJECT_EMAIL).equals(dependentId)) {
				selectedAppName = associationType != null ? associationType : "";
				selectedAppName = selectedAppName.toLowerCase(Locale.getDefault());
				selectedAppName = commonUtil.replaceOneCharacter(selectedAppName, " ", "_");
				if ("calendar".equals(associationType)) {
					selectedAppName = "calendar";
				} else if ("tasks".equals(selectedAppName)) {
					selectedAppName = "task";
				} else if ("Call Logs".equals(selectedAppName)) {
					selectedAppName = "calllog";
				} else if (String.valueOf(AppConstants.OBJECT_EMAIL).equals(dependentId)) {
					selectedAppName = "emails";
				} else if (String.valueOf(AppConstants.OBJECT_SHIPPING).equals(dependentId)) {
					selectedAppName = "shipments";
				}
			} else if (commonUtil.objectIdToAppNameMap != null && commonUtil.objectIdToAppNameMap.size() != 0
					&& dependentId != null && !AppConstants.extendedAppMap.containsKey(Long.parseLong(dependentId)) &&
					!AppConstants.customAppMap.containsKey(Long.parseLong(dependentId))) {
				// The chip's object id must be in objectIdToAppNameMap, because toLowerCase is
				// called on the lookup result directly.
				selectedAppName = commonUtil.objectIdToAppNameMap.get(String.valueOf(dependentId))
						.toLowerCase(Locale.getDefault());
				selectedAppName = commonUtil.replaceOneCharacter(selectedAppName, " ", "_");
			} else if (dependentId != null && AppConstants.extendedAppMap.containsKey(Long.parseLong(dependentId))) {
				// Extended apps take their icon name from getExtendedAppAssociation.
				selectedAppName = getExtendedAppAssociation(Long.parseLong(dependentId), selectedAppName);
			}

			Resources resources = context.getResources();
			// Three names have fixed drawable spellings, for example "timesheet" becomes
			// "timesheets".
			if ("workorders".equals(selectedAppName)) {
				selectedAppName = "work_orders";
			} else if ("timesheet".equals(selectedAppName)) {
				selectedAppName = "timesheets";
			} else if ("salesreturns".equals(selectedAppName)) {
				selectedAppName = "sales_returns";
			}
			drawableSelectedId = resources.getIdentifier(selectedAppName.toLowerCase(Locale.getDefault()),
					"drawable", context.getPackageName());
		}

		return drawableSelectedId;
	}

	/**
	 * Uses getFragmentManager() when it returns one, otherwise requireFragmentManager(), which
	 * throws IllegalStateException when the fragment has no manager.
	 */
	public FragmentManager getHostFragmentManager() {
		FragmentManager fragmentManager = getFragmentManager();
		if (fragmentManager == null) {
			fragmentManager = requireFragmentManager();
		}
		if (fragmentManager == null && isAdded() && getActivity() != null) {
			fragmentManager = getActivity().getSupportFragmentManager();
		}
		return fragmentManager;
	}
}
