package com.velviza.activities.email;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.util.Log;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import com.velviza.apptivobase.VelvizaHomePage;
import com.velviza.apptivobase.R;
import com.velviza.apptivobase.data.DropDown;
import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.CollaborationAutoAssoication;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.OnSettingUpdated;
import com.velviza.apputil.OnTagSelect;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.charts.BottomSheetFilter;
import com.velviza.common.RenderHelper;
import com.velviza.common.UploadDetails;
import com.velviza.contentproviders.ListHelper;
import com.velviza.customviews.TouchyWebView;
import com.velviza.interfaces.S3UploadInterface;
import com.velviza.token.ContactsCompletionView;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ComposeMail extends Fragment implements OnHttpResponse, OnSettingUpdated,
		OnTagSelect, OnAlertResponse, S3UploadInterface,BottomSheetFilter.BottomSheetListener {

	private static final String ADD = "Add";
	private static final String REPLY = "Reply";
	private static final String REPLY_ALL = "ReplyAll";
	private static final String FORWORD = "Forward";
	private static final String DRAFT = "Draft";
	private Context context;
	private static final String REFRESHPAGE = "refresh_page";
	private static final String FRAGMENTNAME = "fragmentName";
	private static final String ISREFRESH = "isRefresh";
	private static final String REFRESH_TO = "refreshTo";
	private String actionType;
	private long objectId;
	private long objectRefId;
	private String listIdendifier;
	private String emailIdFromListOrView = null;
	private long activityId;
	private String isFrom;
	private String loggedInEmployeeEmailId;
	private String selectedEmailAddress = "";
	private String ccMailAddress ="";
	private int position = 0;
	private String action;
	private boolean isFromSendAndClose = false;
	// This field is used to store the caseStatus
	private String caseStatus = null;
	private boolean isFromNewsFeedList;
	private Map<String, UploadDetails> uploadFileMap;
	private String customerSubject = "";
	private String serviceEmailId;
	private boolean isEmailBlocked = false;
	private String associationType;
    private String fromEmailAddress;
	private Spinner spFrom;
	private Spinner spTemplate;
	private List<DropDown> fromAddressList;
	private List<DropDown> templateList;
	private int usedEmailCount;
	private int bouncedEmailCount;
	private AppCommonUtil commonUtil;
	private String reminderLineId;
	private String financialId ;
	private VelvizaHomePage velvizaHomePage;
	private String creationDateString;
	private JSONObject email;
	private String emailMsgWithReplyContent;
	private String emailSignature;
	private String emailSubjectText;
	private EditText etSubject;
	private String existingEmailMessage;
	private JSONObject indexObject;
	private boolean isSearch;
	private String replyMessageContent;
	RenderHelper renderHelper;
	TouchyWebView wvMessage;
	boolean isFromOpportunitySendEmail;
	String isFromForToAddressOpportunity;
	public static ContactsCompletionView etToAddress;

	@Override
	public void onHttpResponse(String jsonData, String requestUrl)
			throws JSONException, ParseException {

		if (jsonData != null) {
			if("Settings Updated".equals(jsonData)){
				String alertMsg = "The settings have been updated on the web, and we have tried our best to fill in the appropriate fields. Please check again and submit.";
				onSettingsUpdated(alertMsg);
			} else if ("getEmailFromAddresses".equals(requestUrl)) {
				JSONObject rootObj = new JSONObject(jsonData);
				JSONArray emailList = null;
				if(rootObj.has("fromEmailList")) {
					emailList = rootObj.getJSONArray("fromEmailList");
				}
				serviceEmailId = rootObj.optString("serviceEmailId");
				fromAddressList = new ArrayList<>();
				// Only cases take the selected and cc addresses from the response. For other
				// objects, the earlier values are kept.
				if(objectId == AppConstants.OBJECT_CASES) {
					selectedEmailAddress = rootObj.has("selectedMailId") ? rootObj.getString("selectedMailId"): "";
					ccMailAddress = rootObj.has("ccMailId") ? rootObj.getString("ccMailId") : "";
				}
				if (null != emailList) {
					for (int fromIndex = 0; fromIndex < emailList.length(); fromIndex++) {
						// Empty entries are skipped, so they never appear as blank sender choices.
						if (!"".equals(emailList.getString(fromIndex))) {
							DropDown fromAddress = new DropDown();
							fromAddress.setName(emailList.getString(fromIndex));
							fromAddressList.add(fromAddress);
						}
					}
				}
				AppCommonUtil.FillDropDownData fillFromData = new AppCommonUtil.FillDropDownData(
						context, android.R.layout.simple_spinner_item,
						fromAddressList);
				spFrom.setAdapter(fillFromData);
				if (null != loggedInEmployeeEmailId && !"".equals(loggedInEmployeeEmailId)) {
					// The three selection passes run in this order, so a later match wins: a
					// draft's own sender beats the case's selected address, which beats the
					// logged-in employee. Within one pass, the last matching entry wins.
					for (int i = 0; i < spFrom.getCount(); i++) {
						DropDown dropDown = (DropDown) spFrom
								.getItemAtPosition(i);
						if (loggedInEmployeeEmailId.equals(dropDown.getName())) {
							spFrom.setSelection(i);
						}
					}
				}
				if (null != selectedEmailAddress && !"".equals(selectedEmailAddress)) {
					for (int i = 0; i < spFrom.getCount(); i++) {
						DropDown dropDown = (DropDown) spFrom
								.getItemAtPosition(i);
						if (selectedEmailAddress.equals(dropDown.getName())) {
							spFrom.setSelection(i);
						}
					}
				}

				if (DRAFT.equals(actionType) && null != fromEmailAddress && !"".equals(fromEmailAddress)) {
					for (int i = 0; i < spFrom.getCount(); i++) {
						DropDown dropDown = (DropDown) spFrom
								.getItemAtPosition(i);
						if (fromEmailAddress.equals(dropDown.getName())) {
							spFrom.setSelection(i);
						}
					}
				}

				// This continues the request chain. Employees load templates first, and the
				// getTemplate response then fetches associated addresses. Other objects fetch
				// addresses directly. Activities and FollowUp associations load activity
				// templates, which end the chain.
				if (AppConstants.OBJECT_ACTIVITIES != objectId
						&& (null == associationType || !"FollowUp".equals(associationType))) {
					if (AppConstants.OBJECT_EMPLOYEE == objectId) {
						getTemplate();
					} else {
						String requestString = "";
						if(isFromOpportunitySendEmail) {
							if (isFromForToAddressOpportunity != null) {
								requestString = isFromForToAddressOpportunity;
							}
						}
						getAssociatedObjectEmailIds(requestString);
					}
				} else {
					getTemplateForActivities();
				}

			} else if ("getTemplate".equals(requestUrl) || "getTemplateForActivities".equals(requestUrl)) {
				JSONArray messageTemplateArray = null;
				if("getTemplate".equals(requestUrl)){
					messageTemplateArray = new JSONArray(jsonData);
				}else{
					JSONObject rootObj = new JSONObject(jsonData);
					messageTemplateArray = rootObj.optJSONArray("messageTemplates");
				}

				// The list is cleared rather than replaced, because an adapter already set on
				// spTemplate holds this same list. notifyDataSetChanged below only works on that
				// shared instance.
				if(templateList==null){
					templateList = new ArrayList<>();
				}else{
					templateList.clear();
				}
				// The placeholder is always at index 0, so real templates start at index 1.
				DropDown template = new DropDown();
				template.setName("Select Template");
				templateList.add(template);

				if (null != messageTemplateArray && messageTemplateArray.length() > 0) {
					for (int i = 0; i < messageTemplateArray.length(); i++) {
						JSONObject messageObject = messageTemplateArray
								.getJSONObject(i);
						template = new DropDown();
						template.setObjectId(messageObject.has("objectId") ? messageObject.getString("objectId") : "");
						template.setId(messageObject.has("messageId") ? messageObject.getString("messageId") : "");
						template.setName(messageObject.has("messageName") ? messageObject.getString("messageName") : "");
						template.setSubject(messageObject.has("subject") ? messageObject.getString("subject") : "");
						template.setCustomMessage(messageObject.has("customMessage") ? messageObject.getString("customMessage") : "");
						template.setObjectArray(messageObject.has("attachments") ? messageObject.optJSONArray("attachments") : new JSONArray());
						// Every template is parsed, but only those with isEnableForCompose set to
						// "Y" are listed.
						if("Y".equals(messageObject.optString("isEnableForCompose"))) {
							templateList.add(template);
						}
					}
					if (null == spTemplate.getAdapter()) {
						AppCommonUtil.FillDropDownData fillFromData = new AppCommonUtil.FillDropDownData(
								context, android.R.layout.simple_spinner_item,
								templateList);
						spTemplate.setAdapter(fillFromData);
					} else {
						((BaseAdapter) spTemplate.getAdapter())
								.notifyDataSetChanged();
					}
				}
				// Only getTemplate goes on to fetch associated addresses. The activity-template
				// response is the last step, so it removes the progress overlay here.
				if ("getTemplate".equals(requestUrl)) {
					String requestString = "";
					if(isFromOpportunitySendEmail) {
						if (isFromForToAddressOpportunity != null) {
							requestString = isFromForToAddressOpportunity;
						}
					}
					getAssociatedObjectEmailIds(requestString);
				}else{
					ProgressOverlay.removeProgress();
				}
			} else if ("getToEmailAddress".equals(requestUrl)) {
				JSONArray addressJsonArray = new JSONArray(jsonData);
				StringBuilder ccTagString =new StringBuilder();
				if (addressJsonArray.length() != 0) {
					List<String> tokenValue = new ArrayList<>();
					for (int i = 0; i < addressJsonArray.length(); i++) {
						String address = addressJsonArray.getJSONObject(i).optString("emailId");
						// Despite the name, this is true when the address differs from the
						// logged-in employee's own. Together with tokenValue, it drops the user's
						// address and any duplicates.
						boolean isEmailIdExists = !(loggedInEmployeeEmailId != null && address.toString().trim().equals(loggedInEmployeeEmailId));
						if( isEmailIdExists && !tokenValue.contains(address)) {
							tokenValue.add(address);
							ccTagString.append(address).append(",");
						}
					}
					if (!"".equals(ccTagString.toString().trim())) {
						if (!ccTagString.toString().trim().equals(loggedInEmployeeEmailId)) {
							if (("Compose".equals(actionType)
									|| ADD.equals(actionType))
									&& null == emailIdFromListOrView) {
								tokenFormation(etToAddress,ccTagString.substring(0, ccTagString.length() - 1));
								if (ADD.equals(actionType) && loggedInEmployeeEmailId != null) {
									if (ccTagString.toString()
											.contains(loggedInEmployeeEmailId)) {
										String replaceString = AppCommonUtil.replaceAllCharacters(
												ccTagString.toString(),
												loggedInEmployeeEmailId, "");
										if(replaceString != null && !"".equals(replaceString)){
											tokenFormation(etToAddress,replaceString.substring(0, replaceString.length() - 1).replace(",", "").trim());
										}
									}
								}
							}
						}
					}
				}
			   // The email-list filter is requested even when no To addresses were found.
			   getEmailListFilter();
				
			} else if ("getEmailListFilter".equals(requestUrl)) {
				// position counts outstanding list requests. It never goes below zero, and the
				// overlay is removed only when the count reaches zero or the object is a custom
				// app.
				if(position > 0){
					position = position -1;
				}
				if(position == 0 || AppConstants.customAppMap.containsKey(objectId)){
					ProgressOverlay.removeProgress();
				}
				setEmailAutoSuggestion(jsonData);
			
			} else if ("replaceEmailMessageTemplate".equals(requestUrl)) {
				JSONObject messageTemplateObject = new JSONObject(jsonData);
				String subject = messageTemplateObject.optString("subject");
				String message = messageTemplateObject.optString("message");
				String attachmentArray = messageTemplateObject.optString("attachment");
				String isATagPresent = messageTemplateObject.optString("isATagPresent");
				JSONArray tagArray = null;
				// The attachment arrives as a string. When it is empty, null is passed, meaning
				// the template has no attachments.
				if (!"".equals(attachmentArray)) {
					tagArray = new JSONArray(attachmentArray);
				}
				// An empty template subject falls back to the customer's subject.
				if("".equals(subject)) {
					subject = customerSubject;
				}
				loadMessageTemplate(subject, message, tagArray, isATagPresent);
				ProgressOverlay.removeProgress();

			} else if (("sendEmail".equals(requestUrl) 
					|| "sendInvoiceEmail".equals(requestUrl) 
					|| "sendEstimateEmail".equals(requestUrl) 
					|| "sendWorkOrderEmail".equals(requestUrl) 
					|| "sendPurchaseEmail".equals(requestUrl))
					&& isVisible()) {
				JSONObject jsonObject1 = AppCommonUtil.getJSONObjectThrowJsonException(jsonData);
				String statusString = jsonObject1.optString("status");
				String eroeCode = jsonObject1.optString("errorCode");
				// The free-plan refusal is recognised only for sendEmail. The invoice, estimate,
				// work order and purchase sends go straight to the success path.
				boolean isFreePlan = "sendEmail".equals(requestUrl) 
						&& "FAILURE".equals(statusString)
						&& "FREE_PLAN_NOT_ALLOWED".equals(eroeCode);
				if (isFreePlan) {
					AlertDialogUtil alertUtility = new AlertDialogUtil();
					alertUtility.alertDialogBuilder(context, "Info",
							"In free and trial accounts, there are email limitations due to reputation issues. You cannot email in these plans. We believe this is important to enforce to ensure we protect our and our customers' reputation.",
							1, this, "FREE_PLAN_NOT_ALLOWED", 0, null);
				} else {
					// Fragment-manager calls such as popBackStack throw IllegalStateException once
					// the host state is saved. The exception is only logged, so the remaining
					// steps in this block are skipped.
					try{
						String fragmentTag = null;
						if(getArguments().containsKey(FRAGMENTNAME)) {
							fragmentTag = getArguments().getString(FRAGMENTNAME);
						}
						if(fragmentTag != null && !"".equals(fragmentTag)) {
							Fragment fragment = getFragmentManager().findFragmentByTag(fragmentTag);
							if(fragment != null) {
								// These flags ask the calling list fragment to reload. REFRESH_TO
								// tells it whether a draft was saved or an email was sent.
								fragment.getArguments().putBoolean(ISREFRESH, true);
								fragment.getArguments().putBoolean(REFRESHPAGE, true);
								fragment.getArguments().putString(REFRESH_TO, action);
							}
						}

						//Delete the old draft if already exits
						if (DRAFT.equals(actionType)) {
							// A sent or re-saved draft replaces the stored one, so the old local
							// row is removed to avoid listing it twice.
							context.getContentResolver().delete(
									ListHelper.getContentListUri(AppConstants.OBJECT_EMAIL), "_id=?",
									new String[] { String.valueOf(activityId) });
						}
						
						//Show the success message to the user
						if (DRAFT.equals(action)) {
							Toast.makeText(
									context,
									context.getResources().getString(R.string.emailsaved)	+ ".", Toast.LENGTH_LONG)
									.show();
						} else {
							Toast.makeText(
									context,
									context.getResources().getString(R.string.email_label_string)
											+ " "
											+ context.getResources().getString(R.string.sent)
											+ " "
											+ context.getResources().getString(R.string.successfully)
											+ ".", Toast.LENGTH_LONG).show();
						}
						ProgressOverlay.removeProgress();
						
						if(isFromNewsFeedList) {
							velvizaHomePage.switchActivitiesFragment("Emails",null,null,true);
						} else {
							// Reply, reply-all and forward pop two back-stack entries. Every other
							// action pops one.
							if (REPLY.equals(actionType) || REPLY_ALL.equals(actionType) || FORWORD.equals(actionType)){
								getFragmentManager().popBackStack();
							}
							getFragmentManager().popBackStack();
						}
						if ("sendInvoiceEmail".equals(requestUrl) 
								|| "sendEstimateEmail".equals(requestUrl) 
								|| "sendWorkOrderEmail".equals(isFrom) 
								|| "sendPurchaseEmail".equals(isFrom)) {
							if (!"Payment Reminders".equals(listIdendifier)
									&& !"Reminders".equals(listIdendifier)){
								commonUtil.showOverViewPage(objectId, objectRefId);
							}
						}
						if("sendEmail".equals(requestUrl) 
								&& objectId == AppConstants.OBJECT_CASES
								&& isFromSendAndClose) {
							commonUtil.showOverViewPage(objectId, objectRefId);
						}
						//updating the reminder line
						if(("Payment Reminders".equals(listIdendifier) || "Reminders".equals(listIdendifier))
								&& !"Draft".equals(action)){
							commonUtil.updatePaymentReminders(context, financialId, listIdendifier, objectId, reminderLineId);
						}
					}catch (IllegalStateException exception){
						Log.d("ComposeMail", "onHttpResponse: "+ exception.getMessage());
					}
				}

			} else if (null != requestUrl && "uploadDoc".equals(requestUrl)) {
				// Nothing to do once the document upload finishes
			} else if ("getCustomerById".equals(requestUrl)) {
				JSONObject jsonObject1 = new JSONObject(jsonData);
				// getString throws JSONException when the wrapper key is missing, so indexObject
				// then keeps its previous value.
				indexObject = new JSONObject(
						jsonObject1.getString("indexCustomer"));
			} else if ("getContactByContactId".equals(requestUrl)) {
				JSONObject jsonObject2 = new JSONObject(jsonData);
				indexObject = new JSONObject(
						jsonObject2.getString("indexContact"));
			} else if ("getLeadByLeadId".equals(requestUrl)) {
				JSONObject jsonObject3 = new JSONObject(jsonData);
				indexObject = new JSONObject(
						jsonObject3.getString("indexLead"));
			} else if ("getOpportunityById".equals(requestUrl)) {
				JSONObject jsonObject4 = new JSONObject(jsonData);
				indexObject = new JSONObject(
						jsonObject4.getString("indexOpportunity"));
			} else if ("getCaseById".equals(requestUrl)) {
				indexObject = new JSONObject(jsonData);
				String caseNumber = indexObject.optString("caseNumber");
				caseStatus = indexObject.optString("caseStatus");
				String reTitle = "";
				if(REPLY.equals(actionType) || REPLY_ALL.equals(actionType)){
					reTitle = "Re: ";
				} else if(FORWORD.equals(actionType)){
					reTitle = "Fwd: ";
				}
				// For example, with objectRefId 42 and caseNumber 7, a reply gets the subject "Re:
				// #A-CS-42: Case 7 " when hashtags are enabled, and only "Re: " otherwise.
				String emailSubject = "#A-CS-"+ objectRefId +": Case "+ caseNumber +" ";
				if("Y".equals(renderHelper.getIsHashTagEnable())){
					reTitle = reTitle + emailSubject;
				}
				etSubject.setText(reTitle);
				// The subject as shown is kept for later use.
				emailSubjectText = etSubject.getText().toString();

			
			} else if ("appByObject".equals(requestUrl)) {
				JSONObject rootObject = new JSONObject(jsonData);
				CollaborationAutoAssoication autoAsso = new CollaborationAutoAssoication();
				autoAsso.init(context, objectId, objectRefId, jsonData,
						String.valueOf(AppConstants.OBJECT_EMAIL));

				JSONArray associatedArray = autoAsso.getAutoAssociateObject();
				if (null != associatedArray && associatedArray.length() > 0) {					
					setAssociate(associatedArray);
				}
				ProgressOverlay.removeProgress();
			
			} else if ("emailBulkDelete".equals(requestUrl)) {
				String fragmentTag = null;
				if(getArguments().containsKey(FRAGMENTNAME)) {
					fragmentTag = getArguments().getString(FRAGMENTNAME);
				}
				Fragment fragment = getFragmentManager().findFragmentByTag(fragmentTag);
				if(fragment != null) {
					fragment.getArguments().putBoolean(ISREFRESH, true);
				}
				// The local row is removed before popping back, so the list no longer shows the
				// deleted email.
				context.getContentResolver().delete(
						ListHelper.getContentListUri(AppConstants.OBJECT_EMAIL),
						"_id=?", new String[] { String.valueOf(activityId) });
				Toast.makeText(
						context,
						context.getResources().getString(R.string.email_delete) + ".",
						Toast.LENGTH_LONG).show();
				ProgressOverlay.removeProgress();
				getFragmentManager().popBackStack();
			} else if ("getEmailsByIds".equals(requestUrl)) {
				JSONArray jArr = new JSONArray(jsonData);
				if(jArr.length() > 0) {
					JSONObject emailObj = jArr.optJSONObject(0);
					String message = emailObj.optString("message");
					String updatedDate = emailObj.optString("lastUpdateDate");
					if(!isSearch) {
						ContentValues values = new ContentValues();
						values.put("object_id", AppConstants.OBJECT_EMAIL);
						values.put("_id", activityId);
						JSONObject objectData = new JSONObject();
						objectData.put("message", message);
						objectData.put("lastUpdateDate", updatedDate);
						values.put("object_data", objectData.toString());
						int count = context.getContentResolver().update(
								ListHelper.getContentDetailUri(AppConstants.OBJECT_EMAIL),
								values, "_id=?",
								new String[] { String.valueOf(activityId) });
						// This is an upsert: the update runs first, and a row is inserted only
						// when no detail row matched.
						if (count == 0)
							context.getContentResolver().insert(
									ListHelper.getContentDetailUri(AppConstants.OBJECT_EMAIL), values);
						Cursor tempCursor = null;
						tempCursor = context.getContentResolver().query(
								ListHelper.getContentListUri(AppConstants.OBJECT_EMAIL), null,
								"_id=?", new String[] { String.valueOf(activityId) }, null);
						if (tempCursor != null) {
							tempCursor.moveToFirst();
							renderEmailContent(email, message);
							tempCursor.close();
						}

					} else {
						// Search results are not stored locally. The message is kept on the
						// in-memory email object instead.
						email.put("html_message", message);
						renderEmailContent(email, message);
					}
				}
				// This is the same pending-request countdown as in the getEmailListFilter branch.
				// Both branches share position, so whichever finishes last removes the overlay.
				if(position > 0){
					position = position -1;
				}
				if(position == 0 || AppConstants.customAppMap.containsKey(objectId)){
					ProgressOverlay.removeProgress();
				}
			} else if("getDateTimeEmail".equals(requestUrl)) {
				JSONObject jsObj = new JSONObject(jsonData);
				JSONObject emailObj = jsObj.optJSONObject("email");
				if(emailObj != null) {
					creationDateString = emailObj.optString("creationDateStr");
					// The quoted block is built as separator, then creation date, then earlier
					// text. The body shown is signature, then that block, then the existing
					// message. emailMsgWithReplyContent has the same content without the
					// signature.
					replyMessageContent = "<br/><br/><br/><br/><br/>----------------------------------------<br />"+creationDateString+replyMessageContent;
	                emailMsgWithReplyContent = replyMessageContent+existingEmailMessage;
					setMessageValue("<br/><br/>" + emailSignature
							+ "<br/><br/>"
							+ replyMessageContent + existingEmailMessage);
				}
				ProgressOverlay.removeProgress();
			} else if ("getAssociatedObjectEmails".equals(requestUrl)) {
				setToAddressForOpportunities(jsonData);
				ProgressOverlay.removeProgress();
			} else if (requestUrl != null && requestUrl.startsWith("getUploadDetailsByBucketName")) {
				// The request URL carries the file index after a dash. For example,
				// "getUploadDetailsByBucketName-2" gives fileIndex "2", which is the map key for
				// the third file. Keys are "0" to size-1, and a non-numeric suffix makes parseInt
				// throw.
				String[] urlParts = requestUrl.split("-");
				if (urlParts.length == 2) {
					String fileIndex = urlParts[1];
					UploadDetails uploadDetails = uploadFileMap.get(fileIndex);
					if (uploadDetails != null) {
						uploadDetails.setUploadDetailsResponse(jsonData);
						uploadFileMap.put(fileIndex, uploadDetails);
					}
					// Once the details of the last file have arrived, create the documents
					if (Integer.parseInt(fileIndex) == uploadFileMap.size() - 1) {
						commonUtil.createMultipleDocument("", "", uploadFileMap, null, this);
					}
				}
			} else if ("createMultipleDocuments".equals(requestUrl)) {
				JSONObject rs = new JSONObject(jsonData);
				JSONArray jArray = rs.optJSONArray("DocumentList");
				if(null != jArray && jArray.length() > 0) {
					uploadFileMap = commonUtil.storeDocIdInUpLoadDetails(uploadFileMap, jArray);
				}

				// Uploading starts with file "0" only, after a 10 ms post on the looper of the
				// thread running this callback. By then the document ids have been stored in the
				// map.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						commonUtil.fileUploadToS3Bucket(ComposeMail.this, wvMessage, uploadFileMap.get("0"),"0");
					}
				}, 10);

			}else if ("getEmailBounceCount".equals(requestUrl)) {
				JSONObject object = new JSONObject(jsonData);
				// The blocked flag is only ever set to true here, never reset. The counts default
				// to 0 when missing.
				if(object.toString().contains("isEmailBlocked") && object.optString("isEmailBlocked").equals("Y")) {
					isEmailBlocked = true;
				}
				if(object.toString().contains("result")) {
					JSONObject result = new JSONObject(object.optString("result"));
					usedEmailCount = result.optInt("usedEmailCount",0);
					bouncedEmailCount = result.optInt("bouncedMail",0);
				}
			}
		}
	}

}
