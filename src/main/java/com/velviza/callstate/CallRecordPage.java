/*
 * Shows a one-choice prompt after a phone call, asking which record to create for a CRM object,
 * then passes the choice on to CommonActivities. onCreate reads the call and object details from
 * the launching intent. For calls marked "incoming", it replaces those object fields with the
 * first contact in a JSON search result. The object id selects a collaboration options map, and
 * that map's keys become the prompt labels. showCreateDialog turns the checked label into an
 * "activities" extra and forwards the call fields. The activity finishes on every outcome,
 * including when no label applies.
 */
package com.velviza.callstate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.velviza.apptivobase.AppAnalyticsUtil;
import com.velviza.apptivobase.CommonActivities;
import com.velviza.apptivobase.R;
import com.velviza.apptivobase.data.ContactInformation;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.MessageLogger;
import com.velviza.contacts.ContactConstants;
import com.velviza.customers.CustomerConstants;
import com.velviza.leads.LeadConstants;
import com.velviza.opportunities.OpportunityConstants;
import com.velviza.suppliers.SupplierConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CallRecordPage extends Activity {
	Context context = null;
	String objectId, objectRefId,objectRefName,isFrom;
	/**
	 * Holds the "data" array of a parsed incoming search result. It stays null unless that parse
	 * reaches it, and only a non-null value is forwarded as "contactDetails".
	 */
	JSONArray contactDetails = null;
	String durationData, incomingTime, callType;

	/**
	 * Only the contacts branch below reads this from ContactConstants. For every other object id
	 * it stays true, so a Notes key always adds a "Note" label there.
	 */
	boolean isNoteCreate = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alert_comments);
		// The comments section of this layout is hidden, because the choice is made in the dialog
		// shown at the end of onCreate.
		context = this;
		((LinearLayout) findViewById(R.id.ll_alert_comments))
				.setVisibility(View.GONE);
		
		Intent intent = getIntent();
		// getExtras() is used without a null check, so callers must always supply extras; a
		// missing bundle throws here.
		Bundle data = intent.getExtras();
		String contactDetail = data.getString("contactDetail", "");
		durationData = data.getString("durationPeriod");
		incomingTime = data.getString("incomingTime");
		callType = data.getString("callType");
		
		// These defaults apply only when a key is absent or its value is null. Dialler launches
		// pass their own object fields instead.
		objectId = data.getString("objectId", "0");
		objectRefId = data.getString("objectRefId", "0");
		objectRefName = data.getString("objectRefName", "");
		isFrom = data.getString("isFrom", "incoming");
		
		
		// Only incoming calls carry a contact search result. Dialler calls keep the object fields
		// passed in the extras.
		if ("incoming".equals(isFrom)) {
			if (contactDetail != null && !"".equals(contactDetail)) {
				try {
					JSONObject jsonContactDetails = new JSONObject(contactDetail);

					contactDetails = jsonContactDetails.has("data") ? jsonContactDetails.getJSONArray("data") : null;
					if (contactDetails != null) {
						// Only the first matched contact is used. An empty "data" array makes
						// getJSONObject(0) throw, and the catch below logs it, leaving the three
						// object fields as read from the extras.
						JSONObject contactDetailObject = contactDetails.getJSONObject(0);
						JSONArray phoneNumbers = contactDetailObject.has("phoneNumbers") ? contactDetailObject.getJSONArray("phoneNumbers") : null;
						objectRefId = contactDetailObject.has("contactId") ? contactDetailObject.getString("contactId") : "";
						// A missing name part leaves a bare space; for example, firstName "A" with
						// no lastName gives "A ".
						objectRefName = (contactDetailObject.has("firstName") ? contactDetailObject.getString("firstName") : "")
								+ " "
								+ (contactDetailObject.has("lastName") ? contactDetailObject.getString("lastName") : "");
						// From here the record is treated as a contact, so the contacts branch
						// below chooses the options map.
						objectId = AppConstants.OBJECT_CONTACTS.toString();
						ContactInformation contInfo = new ContactInformation();
						contInfo.setContactId(objectRefId);
						if (phoneNumbers != null) {
							JSONObject phoneNumberObject = phoneNumbers.getJSONObject(0);
							if (!"".equals(phoneNumberObject.optString("phoneNumber").trim())) {
								contInfo.setPhoneNumber(phoneNumberObject.optString("phoneNumber"));
							}
						}
					}
				} catch (JSONException jsExp) {
					MessageLogger.getLoggerInstance().log("CallRecordPage",
							"onCreate", jsExp.getMessage());
				}
			}
		}
		Map<String, String> collaboration = null;
		// Each object type supplies its own collaboration options. An id matching none of these
		// branches leaves the map null, and the activity then ends through finish() below.
		if (String.valueOf(AppConstants.OBJECT_CUSTOMERS).equals(objectId)) {
			CustomerConstants custConstantInstance = CustomerConstants
					.getCustomerConstantsInstance();
			collaboration = custConstantInstance.getCollaborationOptionsMap();
		} else if (String.valueOf(AppConstants.OBJECT_CONTACTS)
				.equals(objectId)) {
			ContactConstants contactsConstantInstance = ContactConstants
					.getContactConstantsInstance();
			isNoteCreate = contactsConstantInstance.getIsNoteCreate();
			collaboration = contactsConstantInstance
					.getCollaborationOptionsMap();

		} else if (String.valueOf(AppConstants.OBJECT_LEADS).equals(objectId)) {
			LeadConstants contactsConstantInstance = LeadConstants
					.getLeadConstantsInstance();
			collaboration = contactsConstantInstance
					.getCollaborationOptionsMap();
		} else if (String.valueOf(AppConstants.OBJECT_OPPORTUNITIES).equals(
				objectId)) {
			OpportunityConstants contactsConstantInstance = OpportunityConstants
					.getOpportunityConstantsInstance();
			collaboration = contactsConstantInstance
					.getCollaborationOptionsMap();
		} else if (String.valueOf(AppConstants.OBJECT_SUPPLIER).equals(objectId)) {
			SupplierConstants supplierConstantsInstance=SupplierConstants.getSupplierConstants();
			collaboration = supplierConstantsInstance.getCollaborationOptionsMap();
		}

        List<String> collabArray = new ArrayList<String>();
		if (collaboration != null && collaboration.size() > 0) {
			// Keys may come in upper-case or spaced form, and both map to one label, so a map
			// holding both "CALLLOGS" and "Call Logs" lists "Call Log" twice. Label order follows
			// the map's iteration order, and unknown keys are skipped.
			for (Map.Entry<String, String> entry : collaboration.entrySet()) {
				String key = entry.getKey();
				if ("CALLLOGS".equals(key) || "Call Logs".equals(key)) {
					collabArray.add("Call Log");
				} else if ("FOLLOWUPS".equals(key) || "Follow Ups".equals(key)) {
					collabArray.add("Follow Up");
				} else if ("CALENDAR".equals(key) || "Calendar".equals(key)) {
					collabArray.add("Event");
				} else if (("NOTES".equals(key) || "Notes".equals(key))
						&& isNoteCreate) {
					collabArray.add("Note");
				}
			}
		}
		// Copied into an array because setSingleChoiceItems takes a String[].
		String[] collabItems = new String[collabArray.size()];
		for (int i = 0; i < collabArray.size(); i++) {
			collabItems[i] = collabArray.get(i);
		}
		// With no labels there is nothing to offer, so the activity closes without showing a
		// dialog.
		if (collabArray.size() > 0) {
			showCreateDialog(context, collabItems);
		} else {
			finish();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Paired with activityPaused in onPause, so the analytics helper receives matching resume
		// and pause reports for this screen.
		AppAnalyticsUtil.activityResumed();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		AppAnalyticsUtil.activityPaused();
	}
	

	/**
	 * Builds the choice dialog over values, with the first item preselected. OK opens
	 * CommonActivities for the checked label, and both other exits finish this activity. values
	 * must be non-empty, because the OK handler indexes into it.
	 */
	public void showCreateDialog(final Context context, final String[] values) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		dialog.setTitle("Do you want to create");
        // Clicking an item only moves the check mark. The selection is read from the list view
        // when OK is pressed.
        dialog.setSingleChoiceItems(values, 0, new DialogInterface.OnClickListener(){
              public void onClick(DialogInterface dialog, int item){
            	  
              }
        });    	
		
               
       
		
		String alertOk = context.getResources().getString(
				android.R.string.ok);
		String alertCancel = context.getResources().getString(
				android.R.string.cancel);
		

		dialog.setPositiveButton(alertOk, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
				// Item 0 is preset and a single-choice list keeps one item checked, so this
				// position indexes values directly.
				int selectedPosition = ((AlertDialog)dialog).getListView().getCheckedItemPosition();
				Intent intent = new Intent(context, CommonActivities.class);
				// Maps each label back to the form name CommonActivities expects; for example,
				// "Follow Up" sends activities=FollowUp_New.
				if ("Event".equals(values[selectedPosition])) {
					intent.putExtra("activities", "Event_New");
				} else if ("Call Log".equals(values[selectedPosition])) {
					intent.putExtra("activities", "CallLog_New");
				} else if ("Follow Up".equals(values[selectedPosition])) {
					intent.putExtra("activities", "FollowUp_New");
				} else if ("Note".equals(values[selectedPosition])) {
					intent.putExtra("activities", "Note_New");
				}

				intent.putExtra("objectId", objectId);
				intent.putExtra("objectRefId", objectRefId);
				intent.putExtra("objectRefName",objectRefName);
				// contactDetails is set only on the incoming path, so dialler calls send no such
				// extra.
				if (contactDetails != null) {
					intent.putExtra("contactDetails",
							contactDetails.toString());
				}
				intent.putExtra("isFrom", isFrom);
				intent.putExtra("callType", callType);
				intent.putExtra("callDuration", durationData);
				intent.putExtra("callTime", incomingTime);

				startActivity(intent);
				// This screen only routes the choice, so it closes once CommonActivities has been
				// started.
				finish();
				return;
			}
		});
		dialog.setNegativeButton(alertCancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
						finish();
					}
				});
		// Back or a tap outside cancels the dialog without pressing a button. Finishing here
		// closes the otherwise empty activity as well.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		});
		dialog.create();
		dialog.show();
	}	
}
