/*
 * Handles taps on the action views of a record's view page. It reads the ObjectViewData tag of the
 * tapped view and dispatches on its action type: section edit, associated record, call or SMS,
 * email, follow-up, link, map address or profile image. The constructor reads the record ids and
 * privilege flags from the Bundle once, and onClick uses them together with the record's JSON
 * string. Privilege flags gate edit, call and in-app email, and a denied action shows an error
 * dialog. Work that needs the host screen, such as editing, follow-up updates and the image popup,
 * is handed back through ViewObject.
 */
package com.velviza.common;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.velviza.apptivobase.R;
import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.ObjectViewData;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnViewPageActionClick implements View.OnClickListener{

	private ViewObject viewObject;
	private DefaultConstants defaultConstants;
	private Context context;
	private AppCommonUtil commonUtil;
	/**
	 * Forwarded as-is into the email compose bundle; null when the launching bundle had no such
	 * key.
	 */
	private String associationType;
	/**
	 * Both default to 0 when the bundle lacks the key. objectId is also compared with the
	 * expense-report object id to decide the follow-up rules.
	 */
	private long objectId, objectRefId;
	/**
	 * detailData is the record's raw JSON text. It is passed on as "indexData" and parsed only for
	 * follow-up.
	 */
	private String objectRefName, detailData;
	private boolean hasCallPrivilege, hasEmailPrivilege;
	private boolean hasManagePrivilege;

	public OnViewPageActionClick(Context context, Bundle bundle,
			ViewObject viewObject, String trackerDataString) {
		this.context = context;
		this.viewObject = viewObject;
		this.detailData = trackerDataString;

		this.associationType = bundle.containsKey("associationType") ? bundle.getString("associationType") : null;
		this.objectId = bundle.containsKey("objectId") ? bundle.getLong("objectId") : 0;
		this.objectRefId = bundle.containsKey("objectRefId") ? bundle.getLong("objectRefId") : 0;
		this.objectRefName = bundle.containsKey("objectRefName") ? bundle.getString("objectRefName") : null;
		// A missing privilege key reads as false, so the matching action is denied rather than
		// allowed.
		this.hasCallPrivilege = bundle.getBoolean("hasCallPrivilege", false);
		this.hasEmailPrivilege = bundle.getBoolean("hasEmailPrivilege", false);
		hasManagePrivilege = bundle.getBoolean("hasManagePrivilege", false);
		commonUtil = new AppCommonUtil(context);
		// The shared DefaultConstants singleton is mutated before dialing (setCallType).
		defaultConstants = DefaultConstants.getDefaultConstantsInstance();
	}

	@Override
	public void onClick(View v) {
		// Views with no tag are ignored. Any non-null tag is assumed to be an ObjectViewData; any
		// other type would throw ClassCastException on the cast.
		Object tagObject = v.getTag();
		if (null != tagObject) {
			ObjectViewData objectViewData = (ObjectViewData) tagObject;
			String actionType = objectViewData.getActionType();


			if ("Edit".equals(actionType)) {
				// The manage privilege is checked before editability, so a user without it always
				// sees the privilege error even for a non-editable section.
				if(hasManagePrivilege){
				if (objectViewData.isSectionEditable()) {
					Bundle bundle = new Bundle();
					bundle.putString("indexData", detailData);
					if(objectViewData.getSectionObject() != null){
						bundle.putString("layoutData", objectViewData.getSectionObject().toString());
					}else{
						// layoutData is still put, as null, so the receiver sees the key even when
						// the section has no layout object.
						bundle.putString("layoutData",null);
					}
					viewObject.editSectionData(bundle);
				} else {
					AlertDialogUtil alert = new AlertDialogUtil();
					alert.alertDialogBuilder(context, "Info",
							"No editable fields available in this section.", 1, null, null, 0, null);
				}
				}else {
					AlertDialogUtil alert = new AlertDialogUtil();
					alert.alertDialogBuilder(context, "Error",
							context.getResources().getString(
									R.string.privilege_warning), 1, null, null, 0, null);
				}
			} else if ("Association".equals(actionType)) {
				// Opens the associated record using the association ids carried by the tag, not
				// this page's objectId/objectRefId.
				commonUtil.showAppOverviewPage(String.valueOf(objectViewData.getAssociationObjectRefId()), objectViewData.getAssociationObjectId(), v,
						context.getResources().getString(R.string.privilege_warning), null, false);
			} else if ("Phone".equals(actionType) || "referencePhone".equals(actionType)) {
				// The phone action depends on which view was tapped: iv_action_1 dials,
				// iv_action_2 opens SMS, and any other view lets alertSMSOrCall offer both when
				// SMS is enabled or dials directly otherwise.
				if(v.getId() == R.id.iv_action_1){
					if(hasCallPrivilege){
						// The call type is stored on the shared singleton before the dialer
						// starts, so later call handling can read where the call came from.
						defaultConstants.setCallType("isFromVelviza");
						commonUtil.outgoingDiallerPad(
								objectViewData.getValue(), objectId,
								objectRefId, objectRefName, context);
					}else{
						AlertDialogUtil alert = new AlertDialogUtil();
						alert.alertDialogBuilder(context, "Error",
								context.getResources().getString(
										R.string.privilege_warning), 1, null, null, 0, null);
					}

				} else if(v.getId() == R.id.iv_action_2) {
					String permission[] = { "android.permission.READ_SMS",
							"android.permission.SEND_SMS",
							"android.permission.RECEIVE_SMS" };
						// First attempt: an "smsto:" view intent carrying the number in the
						// "address" extra and an empty body.
						Intent sendIntent = new Intent(Intent.ACTION_VIEW);
						Uri data = Uri.parse("smsto:");
						sendIntent.setData(data);
						sendIntent.putExtra("address", objectViewData.getValue());
						sendIntent.setType("vnd.android-dir/mms-sms");
						sendIntent.putExtra("sms_body", "");

					try {
						context.startActivity(sendIntent);
					} catch (android.content.ActivityNotFoundException e) {
						// Fall back to the plain "sms:" scheme
						try {
							// Second attempt puts the number in the URI itself; if this also
							// fails, only a toast is shown.
							Uri uri = Uri.parse("sms:" + objectViewData.getValue());
							Intent iSms = new Intent(Intent.ACTION_VIEW);
							iSms.putExtra("sms_body", "");
							iSms.setType("vnd.android-dir/mms-sms");
							iSms.setData(uri);
							context.startActivity(iSms);
						} catch (Exception ex) {
							Toast.makeText(context,
									"This feature not available for your device.", Toast.LENGTH_LONG).show();
						}
					}
				} else {
					if (objectViewData.isSMSEnabled()) {
						commonUtil.alertSMSOrCall(hasCallPrivilege,
								objectViewData.getValue(), objectId, objectRefId,
								objectRefName, context);
					} else {
						if(hasCallPrivilege){
							defaultConstants
									.setCallType("isFromVelviza");
							commonUtil.outgoingDiallerPad(
									objectViewData.getValue(), objectId,
									objectRefId, objectRefName, context);
						}else{
							AlertDialogUtil alert = new AlertDialogUtil();
							alert.alertDialogBuilder(context, "Error",
									context.getResources().getString(
											R.string.privilege_warning), 1, null, null, 0, null);
						}
					}
				}

			} else if ("Email".equals(actionType) || "referenceEmail".equals(actionType)) {
				// Without a connection nothing is composed; showConfirmation is shown instead,
				// whatever the privileges.
				boolean isInternetConnected = commonUtil
						.isConnectingToInternet();
				if (isInternetConnected == true) {
					if (hasEmailPrivilege) {
						// With the privilege, an empty address does nothing. Without it,
						// showOutsideMail is used instead of the in-app composer.
						if (!"".equals(objectViewData.getValue())) {
							Bundle bundle = new Bundle();
							bundle.putLong("objectId", objectId);
							bundle.putLong("objectRefId", objectRefId);
							bundle.putString("objectRefName",
									objectRefName);
							bundle.putString("isFrom", "App");
							bundle.putString("actionType",
									"Compose");
							bundle.putString("emailId",
									objectViewData.getValue());
							bundle.putString("associationType", associationType);
							bundle.putString("indexData", detailData);
							commonUtil.alertEmailIntent(objectViewData.getValue(),
									bundle, context, "View", null);
						}
					} else {
						commonUtil.showOutsideMail(context, objectViewData.getValue());
					}
				} else {
					commonUtil.showConfirmation(v);
				}

			} else if ("Followup".equals(actionType)) {
				// Follow-up is skipped entirely when the page has no record JSON.
				if (detailData != null) {
					JSONArray expenseLinesArray;
					JSONObject detailObject;
					Boolean isFollowUpAllowed = true;

					try {
						detailObject = new JSONObject(detailData);
						// Only expense reports get extra handling. Each line's expenseDate
						// matching "yyyy-MM-dd h:m:s" is rewritten in place to "MM/dd/yyyy", and
						// these edits go into the object sent to updateFollowUpStatus.
						if (objectId == Long.valueOf(com.velviza.apputil.AppConstants.OBJECT_EXPENSE_REPORT)) {
							String expensereportStatus = detailObject.optString("expenseReportStatusCode");
							expenseLinesArray = detailObject.optJSONArray("expenseLines");

							if (expenseLinesArray != null && expenseLinesArray.length() > 0) {
								for (int index = 0; index < expenseLinesArray.length(); index++) {

									JSONObject expenseLineList = expenseLinesArray.optJSONObject(index);
									String expenseLineDate = expenseLineList.optString("expenseDate");
									if (expenseLineDate.length() != 0 && AppUtil.isValidDate(expenseLineDate, "yyyy-MM-dd h:m:s")) {
										expenseLineList.put("expenseDate", AppUtil.getDateFormat(expenseLineDate, "yyyy-MM-dd h:m:s", "MM/dd/yyyy"));
									}

								}
							}

							// Follow-up is not allowed once the report has been submitted or approved
							if ("SUBMITTED".equals(expensereportStatus) ||
									"RESUBMITTED".equals(expensereportStatus) ||
									"APPROVED".equals(expensereportStatus)) {

								isFollowUpAllowed = false;
							}
						}
						// Non-expense records always reach this with true; expense reports are
						// blocked only by the three statuses above.
						if (isFollowUpAllowed) {
							viewObject.updateFollowUpStatus(objectRefId, detailObject);
						}

					} catch (Exception e) {
						// A JSON parse or date-format failure is only logged, and no follow-up
						// update is sent.
						Log.d("followUp", "onClick: " + e.getMessage());
					}

				}
			} else if ("link".equals(actionType)) {
				String urlAddress = objectViewData.getValue();
				String appendUrl = objectViewData.getAppendUrl();
				String urlString = "";
				Intent intent = new Intent(Intent.ACTION_VIEW);
				// Only an appendUrl exactly equal to "skype:" takes this branch. The value is
				// URI-encoded, given "?call&video=true" and sent to the fixed client component, or
				// to the market details page when that client is missing.
				if ("skype:".equals(appendUrl)) {
					boolean isSkypeInstalled = commonUtil
							.isSkypeClientInstalled(context);
					if (isSkypeInstalled == true) {
						urlString = "skype:" + Uri.encode(urlAddress)
								+ "?call&video=true";
						Uri sUri = Uri.parse(urlString);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.setComponent(new ComponentName("com.skype.raider",
								"com.skype.raider.Main"));
						intent.setData(sUri);
					} else {
						Uri uri = Uri.parse("market://details?id="
								+ "com.skype.raider");
						intent.setData(uri);
					}

				} else if (appendUrl != null && !"".equals(appendUrl.trim()) && !"undefined".equals(appendUrl.trim())) {
					String appendValue = appendUrl.replaceFirst("www.", "");
					urlString = commonUtil.checkUrl(urlAddress,
							appendValue);
					intent.setData(Uri.parse(urlString));
				} else {
					// A value with no http or https scheme is opened as https.
					if (!urlAddress.startsWith("http://") && !urlAddress.startsWith("https://")) {
						intent.setData(Uri.parse("https://" + urlAddress));
					} else {
						intent.setData(Uri.parse(urlAddress));
					}
				}

				// When no activity handles the URL, the failure is only logged and the user sees
				// nothing.
				try {
					context.startActivity(intent);
				} catch (ActivityNotFoundException anf) {
					Log.d("ViewAdapter", anf.getMessage());
				}

			} else if ("Address".equals(actionType)) {
				try {
					// A null address does nothing. Otherwise "<br>" markup is removed and the text
					// is encoded into a geo:0,0?q= search, so the map app geocodes it.
					if (objectViewData.getValue() != null) {
						String mapUrl = "geo:0,0?q="
								+ Uri.encode(objectViewData.getValue().replaceAll("<br>", ""));
						context.startActivity(new Intent(
								android.content.Intent.ACTION_VIEW,
								Uri.parse(mapUrl)));
					}

				} catch (android.content.ActivityNotFoundException anfe) {
					Log.d("ViewAdapter", anfe.getMessage());
					Toast.makeText(context, "No application found.",
							Toast.LENGTH_LONG).show();
				}

			} else if("profileImage".equals(actionType)){
					viewObject.setOptionPopup();
			}
		}
	}

}
