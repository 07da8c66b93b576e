package com.velviza.activities.email;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.velviza.apptivobase.AppAnalyticsUtil;
import com.velviza.apptivobase.R;
import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.apptivobase.data.DropDown;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.AttendeesAndAssociation;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.OnSettingUpdated;
import com.velviza.apputil.OnTagSelect;
import com.velviza.charts.BottomSheetFilter;
import com.velviza.common.RenderHelper;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.constants.URLConstants;
import com.velviza.contentproviders.ListHelper;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.interfaces.S3UploadInterface;
import com.velviza.token.ContactsCompletionView;
import com.velviza.token.Email;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ComposeMail extends Fragment implements OnHttpResponse, OnSettingUpdated, OnTagSelect, OnAlertResponse,
		S3UploadInterface, BottomSheetFilter.BottomSheetListener {

	/**
	 * List to hold the template list.
	 */
	private List<DropDown> templateList;
	private LinearLayout llAssociatedContent, llAttachmentContent;
	private ImageView ivAddCcBcc;
	/** Used to store the objectName of the layout. */
	private String objectRefName;
	/** Used to store the objectRefValue of the layout. */
	private long objectRefId;
	/** Used to store the id of the email activity. */
	private long activityId;
	/** Used to store the associationType of the layout. */
	private String associationType;
	/** Used to set the app object id */
	private long objectId;
	/** Used to store context of the fragment. */
	private Context context;
	/** Used to store object of RenderHelper. */
	RenderHelper renderHelper;
	/** Used to store the actionType of the layout like Add, Edit. */
	private String actionType;
	/** Used to store emailSubject of the layout. */
	private String emailSubject;
	/** Used to store emailMsgWithReplyContent of the layout. */
	private String emailMsgWithReplyContent;
	/** Used to store existingEmailMessage of the layout. */
	private String existingEmailMessage;

	/** Used to store the String value of emailSubject of the layout. */
	private String emailSubjectText;
	/** Used to store the select emailAddress of the layout. */
	private String selectedEmailAddress = "";
	/** Used to store whether the template spinner was touched or not */
	private boolean isSpinnerTouch = false;
	/** Used to store application Name of the layout. */
	private String analyticsName;
	/** Used to create the default constants instance. */
	private DefaultConstants defaultConstants;
	/** Used to determine search is performed for this fragment or not. */
	private boolean isSearch;
	/** Used to store the From email Addresses of the layout. */
	private List<DropDown> fromAddressList;
	/** Used to store the From address spinner */
	private Spinner spFrom;
	/** Used to set the from email address */
	private String fromEmailAddress;
	/** Used to store the email id to pre-fill the To field. */
	private String emailIdFromListOrView = null;
	/** Used to store To address of the layout. to select */
	public static ContactsCompletionView etToAddress;
	/** Used to store Cc address of the layout. to select */
	public static ContactsCompletionView etCcAddress;
	/** Used to store Bcc address of the layout. to select */
	public static ContactsCompletionView etBccAddress;
	/** Used to get user selected to cc address */
	public static boolean isToSelect = false, isCCSelect = false, isBCCSelect = false;
	/**
	 * Used to store ccMailAddress appence to bcc_cc when they select from from
	 * button
	 */
	private String ccMailAddress = "";
	/** Used to store reference of individual views */
	private LinearLayout ccContainer, bccContainer;
	/** Used to store reference of individual views */
	View templateView;
	private View ccAddressView, bccAddressView;
	private EditText etSubject;
	private long time = 2000;
	/**
	 * Starts true so the first edit in any address field starts the lookup countdown.
	 */
	private boolean timeLimitReached = true;
	private String filterText;
	/** Used to update the attendees and association view with the return data. */
	private AppCommonUtil commonUtil;
	/**
	 * Used to hold whether is called from app quick actions or not
	 */
	boolean isFromAppQuickAction;
	/** Used to Holds the email signature */
	private String emailSignature;

	//this value is incremented for each request that is sent
	private int position = 0;
	String emailStrObject;
	ImageView ivAddAssociate;
	//json object for email
	private JSONObject email;
	LinearLayout llAssociateContainer;
	LinearLayout llAttachmentContainer;
	LinearLayout llTagContainer;
	LinearLayout llTemplateContainer;
	private String isFrom;
	/** Used to store email content coming from previous activity */
	private String sendEmailStr;
	private Spinner spTemplate;
	private String customerSubject = "";
	String selectedDocString;
	private String SELECTED_DOC_FILE_TAG = "selectedDocFileTag";
	private boolean isFromDocList;
	/**
	 * Prefills the compose form: the To address, subject prefix and templates, associations,
	 * analytics, and the message body, then attaches the field listeners. Listeners are added on
	 * every call, so this is meant to run once per view.
	 */
	public void loadWebviewFinished(){
		/**
		 * Auto fill the to field based on the given email address.
		 * */
		if(emailIdFromListOrView != null)
		{
			// The caller's email address becomes a To token, and the cursor is placed after it.
			tokenFormation(etToAddress, emailIdFromListOrView.trim());
			etToAddress.setSelection(etToAddress.getText().length());
		}
		renderHelper = AppUtil.getRenderHelperInstance(objectId, context, null);
		// The hashtag subject prefix is set only when renderHelper reports it enabled. For
		// example, contact 42 gives "#A-CN-42:".
		if (("App".equals(isFrom)) || ("sendInvoiceEmail".equals(isFrom)) || ("sendEstimateEmail".equals(isFrom)) || ("sendWorkOrderEmail".equals(isFrom)) || ("sendPurchaseEmail".equals(isFrom))) {
			if ((objectId == AppConstants.OBJECT_CONTACTS)) {
				analyticsName = getResources().getString(R.string.contacts_string);
				if (renderHelper != null && "Y".equals(renderHelper.getIsHashTagEnable())) {
					etSubject.setText(new StringBuilder().append("#A-CN-").append(objectRefId).append(":").toString());
				}

				// Related record data is fetched for every action type except "Add". position
				// counts each request sent.
				if (!"Add".equals(actionType)) {
					position++;
					getContactById(objectRefId);
				}
			} else if ((objectId == AppConstants.OBJECT_CUSTOMERS)) {
				analyticsName = getResources().getString(R.string.customers_string);
				if (renderHelper != null && "Y".equals(renderHelper.getIsHashTagEnable())) {
					etSubject.setText(new StringBuilder().append("#A-CT-").append(objectRefId).append(":").toString());
				}

				if (!"Add".equals(actionType)) {
					position++;
					getCustomerById(objectRefId);
				}
			} else if ((objectId == AppConstants.OBJECT_LEADS)) {
				analyticsName = getResources().getString(R.string.leads_string);
				if (renderHelper != null && "Y".equals(renderHelper.getIsHashTagEnable())) {
					etSubject.setText(new StringBuilder().append("#A-LD-").append(objectRefId).append(":").toString());
				}

				if (!"Add".equals(actionType)) {
					position++;
					getLeadsId(objectRefId);
				}
			} else if ((objectId == AppConstants.OBJECT_OPPORTUNITIES)) {
				analyticsName = getResources().getString(R.string.opportunities);
				if (renderHelper != null && "Y".equals(renderHelper.getIsHashTagEnable())) {
					etSubject.setText(new StringBuilder().append("#A-OP-").append(objectRefId).append(":").toString());
				}

				if (!"Add".equals(actionType)) {
					position++;
					getOpportunitiesId(objectRefId);
				}
			} else if ((objectId == AppConstants.OBJECT_CASES) || (AppConstants.extendedAppMap.containsKey(objectId))) {
				analyticsName = getResources().getString(R.string.cases);
				if (renderHelper != null && "Y".equals(renderHelper.getIsHashTagEnable())) {
					etSubject.setText(new StringBuilder().append("#A-CS-").append(objectRefId).append(":").toString());
				}

				if (!"Add".equals(actionType)) {
					position++;
					getCaseById(objectRefId);
				}
			} else if ((objectId == AppConstants.OBJECT_EXPENSE_REPORT)) {
				analyticsName = getResources().getString(R.string.expense_report);
				if (renderHelper != null && "Y".equals(renderHelper.getIsHashTagEnable())) {
					etSubject.setText(new StringBuilder().append("#A-ER-").append(objectRefId).append(":").toString());
				}
			} else if ((objectId == AppConstants.OBJECT_TIMESHEETS)) {
				analyticsName = getResources().getString(R.string.time_sheets);
				if (renderHelper != null && "Y".equals(renderHelper.getIsHashTagEnable())) {
					etSubject.setText(new StringBuilder().append("#A-TS-").append(objectRefId).append(":").toString());
				}
			} else if ((objectId == AppConstants.OBJECT_WORKODERS)) {
				analyticsName = getResources().getString(R.string.work_orders);
				if (renderHelper != null && "Y".equals(renderHelper.getIsHashTagEnable())) {
					etSubject.setText(new StringBuilder().append("#A-WO-").append(objectRefId).append(":").toString());
				}
			} else if ((objectId == AppConstants.OBJECT_ESTIMATES)) {
				analyticsName = getResources().getString(R.string.estimates);
				if (renderHelper != null && "Y".equals(renderHelper.getIsHashTagEnable())) {
					etSubject.setText(new StringBuilder().append("#A-ES-").append(objectRefId).append(":").toString());
				}
			} else if ((objectId == AppConstants.OBJECT_INVOICE)) {
				analyticsName = getResources().getString(R.string.invoice);
				if (renderHelper != null && "Y".equals(renderHelper.getIsHashTagEnable())) {
					etSubject.setText(new StringBuilder().append("#A-IN-").append(objectRefId).append(":").toString());
				}
			} else if ((objectId == AppConstants.OBJECT_ORDERS)) {
				analyticsName = getResources().getString(R.string.order);
				if (renderHelper != null && "Y".equals(renderHelper.getIsHashTagEnable())) {
					etSubject.setText(new StringBuilder().append("#A-OD-").append(objectRefId).append(":").toString());
				}
			} else if ((objectId == AppConstants.OBJECT_PROJECTS)) {
				analyticsName = getResources().getString(R.string.projects);
				if (renderHelper != null && "Y".equals(renderHelper.getIsHashTagEnable())) {
					etSubject.setText(new StringBuilder().append("#A-PJ-").append(objectRefId).append(":").toString());
				}
			} else if ((objectId == AppConstants.OBJECT_SUPPLIER)) {
				analyticsName = getResources().getString(R.string.suppliers);
				if (renderHelper != null && "Y".equals(renderHelper.getIsHashTagEnable())) {
					etSubject.setText(new StringBuilder().append("#A-SP-").append(objectRefId).append(":").toString());
				}
			} else if (AppConstants.customAppMap.containsKey(objectId)) {

				if (renderHelper != null && "Y".equals(renderHelper.getIsHashTagEnable())) {
					etSubject.setText(new StringBuilder().append("#A-CA-").append(objectRefId).append(":").toString());
				}
			} else if ((objectId == AppConstants.OBJECT_PURCHASE_ORDERS)) {
				analyticsName = getResources().getString(R.string.purchase_orders);
				if (renderHelper != null && "Y".equals(renderHelper.getIsHashTagEnable())) {
					etSubject.setText(new StringBuilder().append("#A-PO-").append(objectRefId).append(":").toString());
				}
			} else if ((objectId == AppConstants.OBJECT_RECEIVING)) {
				analyticsName = getResources().getString(R.string.receiving);
				if (renderHelper != null && "Y".equals(renderHelper.getIsHashTagEnable())) {
					etSubject.setText(new StringBuilder().append("#A-RV-").append(objectRefId).append(":").toString());
				}
			} else if ((objectId == AppConstants.OBJECT_PROPERTIES)) {
				analyticsName = getResources().getString(R.string.properties);
				if (renderHelper != null && "Y".equals(renderHelper.getIsHashTagEnable())) {
					etSubject.setText(new StringBuilder().append("#A-PR-").append(objectRefId).append(":").toString());
				}
			}

			/** It is used to save the emailSubjectText for appending of sujbect. */
			emailSubjectText = etSubject.getText().toString().trim();
			// The list is reused and emptied rather than replaced, because the spinner adapter
			// created below holds this same instance.
			if (templateList == null) {
				templateList = new ArrayList<>();
			} else {
				templateList.clear();
			}
			
			/** In these apps the sendEmailStr value is first loaded as the message in the webview */
			if (("sendInvoiceEmail".equals(isFrom)) || ("sendEstimateEmail".equals(isFrom)) || ("sendWorkOrderEmail".equals(isFrom)) || ("sendPurchaseEmail".equals(isFrom))) {
				renderEmailContent(sendEmailStr, true);
			}
			// The adapter is created once. On later runs the existing adapter is only notified.
			if ((spTemplate.getAdapter() == null)) {
				if (renderHelper != null) {
					List<DropDown> emailTemplateList = renderHelper.getEmailTemplateList();
					if (emailTemplateList != null && emailTemplateList.size() > 0) {
						for (int i = 0; i < emailTemplateList.size(); i++) {
							DropDown dropDownEmailList = emailTemplateList.get(i);
							// Only templates whose type code is "Y" are offered.
							if ("Y".equals(dropDownEmailList.getTypeCode())) {
								templateList.add(dropDownEmailList);
							}
						}
					}

					AppCommonUtil.FillDropDownData settingsFillDropDownData = new AppCommonUtil.FillDropDownData(
							context, android.R.layout.simple_spinner_item,
							templateList);
					spTemplate.setAdapter(settingsFillDropDownData);
				}
			} else {
				((BaseAdapter) spTemplate.getAdapter()).notifyDataSetChanged();
			}
			if (("sendInvoiceEmail".equals(isFrom)) || ("sendEstimateEmail".equals(isFrom)) || ("sendWorkOrderEmail".equals(isFrom)) || ("sendPurchaseEmail".equals(isFrom))) {

			}
		}
		// Drafts skip association setup and the default body. Only the analytics name changes.
		if (!"Draft".equals(actionType)) {
			int iconId;
			DropDown objectRef = new DropDown();
			objectRef.setDependentId(String.valueOf(objectId));
			objectRef.setId(String.valueOf(objectRefId));

			// Email-app records are shown as the current employee, with the employee icon.
			if ("Emails".equals(objectRefName)) {
				objectRef.setName(defaultConstants.getUserData().getEmployeeName());
				iconId = R.drawable.employee;
			} else {
				if ("My Agenda".equals(objectRefName)) {
					objectRef.setName(defaultConstants.getUserData().getEmployeeName());
				} else {
					objectRef.setName(objectRefName);
				}
				String appImageName = "";
				if (associationType != null && !"".equalsIgnoreCase(associationType)) {
					// The association type is lowercased and spaces become underscores, for
					// example "Work Orders" becomes "work_orders". It is then mapped onto drawable
					// names.
					appImageName = commonUtil.replaceOneCharacter(associationType.toLowerCase(Locale.getDefault()), " ", "_");
					if ("calendar".equals(associationType)) {
						appImageName = "calendar";
					} else if ("tasks".equals(appImageName)) {
						appImageName = "task";
					} else if ("Call Logs".equals(appImageName)) {
						appImageName = "calllog";
					}
				} else if (AppConstants.customAppMap.containsKey(objectId)) {
					appImageName = "custom";
				} else if (AppConstants.extendedAppMap.containsKey(objectId)) {
					appImageName = "cases";
				} else if (commonUtil.objectIdToAppNameMap != null && commonUtil.objectIdToAppNameMap.size() != 0) {
					appImageName = commonUtil.replaceOneCharacter(commonUtil.objectIdToAppNameMap.get(String.valueOf(objectId)).toLowerCase(Locale.getDefault()), " ", "_");
				}
				if ("workorders".equals(appImageName) || "workorder".equals(appImageName)) {
					appImageName = "work_orders";
				} else if ("timesheet".equals(appImageName)) {
					appImageName = "timesheets";
				} else if ("inventorymanagement".equals(appImageName)) {
					appImageName = "inventory_management";
				} else if ("expense_report".equals(appImageName) || "expensereports".equals(appImageName)) {
					appImageName = "expense_reports";
				} else if ("salesreturns".equals(appImageName)) {
					appImageName = "sales_returns";
				}
				// getIdentifier returns 0 when no drawable has this name.
				iconId = getActivity().getResources().getIdentifier(appImageName.toLowerCase(Locale.getDefault()), "drawable", getActivity().getPackageName());
			}

			if ("Compose".equals(actionType) || "Add".equals(actionType)) {
				/** used to show the devider content on the top */
				setMessageValue("<br/><br/><br/><br/><br/>" + emailSignature);
				// App object ids are requested only for implemented, extended or custom apps.
				if (commonUtil.implementedObjects.contains(objectId) || AppConstants.extendedAppMap.containsKey(objectId) || AppConstants.customAppMap.containsKey(objectId)) {
					getAppObjectId(objectId, objectRefId, this);
				}
			}
			if ("Compose".equals(actionType)) {
				if (isFromAppQuickAction) {
					analyticsName = analyticsName + ": Menu: Email: Compose";
				} else {
					if ("Calendar".equals(associationType) || "Task".equals(associationType) || "Call Logs".equals(associationType)) {
						analyticsName = analyticsName + ": " + associationType + ": Email: Compose";
					} else {
						analyticsName = analyticsName + ": Email: Compose";
					}
				}
				/* Used to remove the old attachment view */
				llAttachmentContent.removeViews(0, llAttachmentContent.getChildCount());

				commonUtil.updateAttendeesAndAssociations(context, objectRef,
						llAssociatedContent, iconId, true, null, "", null, false,false);
			} else if ("Add".equals(actionType)) {
				commonUtil.updateAttendeesAndAssociations(context, objectRef,
						llAssociatedContent, iconId, true, null, "", null, false,false);

				// When no app maps to objectId, the association type is used as the page name.
				// "Emails" becomes the localized email label.
				String userInterestedPage = commonUtil.getObjectToApp(String.valueOf(objectId));
				if ("".equals(userInterestedPage)) {
					if ("Emails".equals(associationType)) {
						userInterestedPage = getResources().getString(R.string.email_label_string);
					} else {
						userInterestedPage = associationType;
					}
				}
				analyticsName = userInterestedPage + ": Menu" + ": Email: Compose";

				/** used to hide the template layout*/
				spTemplate.setVisibility(View.GONE);
				/** used to hide the attachment layout*/
				llAttachmentContainer.setVisibility(View.GONE);
				/** used to hide the tag layout*/
				llTagContainer.setVisibility(View.GONE);
				/** used to hide the associate layout*/
				llAssociateContainer.setVisibility(View.GONE);
				llTemplateContainer.setVisibility(View.GONE);
				templateView.setVisibility(View.GONE);
			} else {
				analyticsName = analyticsName + ": " + actionType;
			}
		} else {
			analyticsName = analyticsName + ": Draft";
		}
		AppAnalyticsUtil.setAnalytics(analyticsName);

		// A search result carries the email JSON. It is rendered directly when it includes
		// html_message, otherwise it is fetched by serviceEmailId.
		if (emailStrObject != null && isSearch) {
			try {
				email = new JSONObject(emailStrObject);
				activityId = email.optLong("serviceEmailId");
				if ("Draft".equals(actionType)) {

					// For drafts, the sender is taken from the first fromAddress entry.
					JSONArray fromAddress = email.optJSONArray("fromAddress");

					if (fromAddress != null && fromAddress.length() > 0) {
						fromEmailAddress = fromAddress.optJSONObject(0).optString("emailAddress");
					}
				}

				if (email.has("html_message")) {
					String emailMessageWithContent = email
							.optString("html_message");
					renderEmailContent(email, emailMessageWithContent);
				} else {
					position++;
					getEmailsByIds(activityId);
				}
			} catch (JSONException e) {
				Log.d("ComposeMail", "renderEmail : " + e.getMessage());
			}

		} else if ("Draft".equals(actionType) || "Reply".equals(actionType) || "ReplyAll".equals(actionType) || "Forward".equals(actionType)) {
			Cursor emailObjectDataCursor = null;
			Cursor emailDetailsObjectDataCursor = null;
			// The list row and the detail row are both looked up in the local store by _id equal
			// to activityId.
			emailObjectDataCursor = context.getContentResolver().query(ListHelper.getContentListUri(AppConstants.OBJECT_EMAIL), null, "_id=?", new String[]{String.valueOf(activityId)}, null);
			emailDetailsObjectDataCursor = context.getContentResolver().query(ListHelper.getContentDetailUri(AppConstants.OBJECT_EMAIL), null, "_id=?", new String[]{String.valueOf(activityId)}, null);
			if (emailObjectDataCursor != null && emailObjectDataCursor.getCount() > 0) {
				emailObjectDataCursor.moveToFirst();
				String object_data = emailObjectDataCursor.getString(emailObjectDataCursor.getColumnIndex("object_data"));
				String actualCreationDate;
				try {
					email = new JSONObject(object_data);
					if ("Draft".equals(actionType)) {

						JSONArray fromAddress = email.optJSONArray("fromAddress");

						if (fromAddress != null && fromAddress.length() > 0) {
							fromEmailAddress = fromAddress.optJSONObject(0).optString("emailAddress");
						}
					}
					actualCreationDate = email.optString("actualCreationDate");
				} catch (JSONException e) {
					Log.d("ComposeMail", "OnCreateView : " + e.getMessage());
					actualCreationDate = "";
				}
				String emailMessageWithContent = null;
				String listEmailMessValue = null;
				if (emailDetailsObjectDataCursor != null && emailDetailsObjectDataCursor.getCount() > 0) {
					emailDetailsObjectDataCursor.moveToFirst();
					String detail_object_data = emailDetailsObjectDataCursor.getString(emailDetailsObjectDataCursor.getColumnIndex("object_data"));
					if (detail_object_data != null &&
							!"".equals(detail_object_data.trim())) {

						try {
							JSONObject emailDetailObject = new JSONObject(detail_object_data);
							emailMessageWithContent = emailDetailObject.optString("message");
							listEmailMessValue = emailDetailObject.optString("lastUpdateDate");
						} catch (JSONException e) {
							Log.d("ComposeMail", "OnCreateView : " + e.getMessage());
						}
						emailDetailsObjectDataCursor.close();
					}
				}
				// The cached body is used only when the detail row's lastUpdateDate equals the
				// list row's actualCreationDate; any mismatch, a missing detail row or a parse
				// failure (which leaves actualCreationDate empty) fetches the email from the
				// server instead.
				if (email != null && emailMessageWithContent != null && actualCreationDate.equals(listEmailMessValue)) {
					renderEmailContent(email, emailMessageWithContent);
				} else {
					position++;
					getEmailsByIds(activityId);
				}
				emailObjectDataCursor.close();
			}
		}

		// One countdown is shared by the To, Cc and Bcc watchers. While it runs, later keystrokes
		// only replace filterText, so onFinish queries the server once with whatever the last
		// edited field held.
		CountDownTimer counter = new CountDownTimer(time, 1000) {
			public void onTick(long millisUntilFinished) {
			}

			// The server lookup is skipped when the last token is empty or only whitespace.
			public void onFinish() {
				timeLimitReached = true;
				if (filterText != null && !"".equals(filterText.trim())) {
					String fullUrl = URLConstants.BASE_URL + "commonservlet?a=getAllEmailIds&ac=common";
					ConnectionList connectionList = new ConnectionList();
					connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
					connectionList.add(new VelvizaNameValuePair("emailText", filterText));
					connectionList.add(new VelvizaNameValuePair("selectedToAddressIds", ""));
					EmailFilter emailFilter = new EmailFilter(fullUrl, connectionList);
					emailFilter.execute();
				}
			}
		};

		etToAddress.addTextChangedListener(new TextWatcher() {
			int previousToAddressListSize;

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			// The token count is taken before the edit so afterTextChanged can compare it with the
			// count after the edit.
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				List<Email> existingToAddress = etToAddress.getObjects();
				if(existingToAddress != null){
					previousToAddressListSize = existingToAddress.size();
				}
			}

			public void afterTextChanged(Editable s) {
				filterText = "";
				if (!"".equals(etToAddress.getText().toString())) {
					String[] filterTextArray = etToAddress.getText().toString().split(",");
					if (filterTextArray.length > 0) {
						filterText = filterTextArray[filterTextArray.length - 1];
					}
				}
				// The first edit after a countdown ends starts a new one; edits made while it runs
				// do not start another.
				if (timeLimitReached) {
					timeLimitReached = false;
					time = 2000;
					counter.start();
				} else {
					time = time + 2000;
				}
				inflateAssociationWithLayout(etToAddress.getObjects(), previousToAddressListSize);
			}
		});

		etCcAddress.addTextChangedListener(new TextWatcher() {
			int previousCcAddressListSize;

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				List<Email> existingCcAddress = etCcAddress.getObjects();
				if(existingCcAddress != null){
					previousCcAddressListSize = existingCcAddress.size();
				}
			}

			public void afterTextChanged(Editable s) {
				filterText = "";
				if (!"".equals(etCcAddress.getText().toString())) {
					String[] filterTextArray = etCcAddress.getText().toString().split(",");
					if (filterTextArray.length > 0) {
						filterText = filterTextArray[filterTextArray.length - 1];
					}
				}
				if (timeLimitReached) {
					timeLimitReached = false;
					time = 2000;
					counter.start();
				} else {
					time = time + 2000;
				}
				inflateAssociationWithLayout(etCcAddress.getObjects(), previousCcAddressListSize);
			}
		});

		etBccAddress.addTextChangedListener(new TextWatcher() {
			int previousBccAddressListSize;

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				List<Email> existingBccAddress = etBccAddress.getObjects();
				if(existingBccAddress != null){
					previousBccAddressListSize = existingBccAddress.size();
				}
			}

			public void afterTextChanged(Editable s) {
				filterText = "";
				if (!"".equals(etBccAddress.getText().toString())) {
					String[] filterTextArray = etBccAddress.getText().toString().split(",");
					if (filterTextArray.length > 0) {
						filterText = filterTextArray[filterTextArray.length - 1];
					}
				}
				if (timeLimitReached) {
					timeLimitReached = false;
					time = 2000;
					counter.start();
				} else {
					time = time + 2000;
				}
				inflateAssociationWithLayout(etBccAddress.getObjects(), previousBccAddressListSize);
			}
		});

		// Enter moves focus to Cc when the Cc or Bcc area is shown, otherwise to Subject.
		// Returning false keeps the default key handling.
		etToAddress.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_ENTER) {
					if (ccAddressView.getVisibility() == View.GONE && bccAddressView.getVisibility() == View.GONE) {
						etSubject.requestFocus();
					} else {
						etCcAddress.requestFocus();
						etCcAddress.setSelection(etCcAddress.getText().length());
					}
				}
				if (keyCode == KeyEvent.KEYCODE_DEL) {
					Log.e("IME_TEST", "DEL KEY");
				}
				return false;
			}
		});

		// Enter in Cc moves to Bcc, and Enter in Bcc moves to Subject.
		etCcAddress.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_ENTER) {
					etBccAddress.requestFocus();
					etBccAddress.setSelection(etBccAddress.getText().length());
				}
				return false;
			}
		});

		etBccAddress.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_ENTER) {
					etSubject.requestFocus();
				}
				return false;
			}
		});

		/**
		 * Used to perform operation when click on the Cc/Bcc Address Image.
		 */
		ivAddCcBcc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ccContainer.setVisibility(View.VISIBLE);
				bccContainer.setVisibility(View.VISIBLE);
				ivAddCcBcc.setVisibility(View.GONE);
				AppCommonUtil.hideSoftKeyboard(context, v);
			}
		});

		/**
		 * Used to perform operation when click on the Add Association Image.
		 */
		ivAddAssociate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				/* Hiding the Soft Keyboard After Click */
				AppCommonUtil.hideSoftKeyboard(context, ivAddAssociate);
				// Offline, the button is disabled and a confirmation is shown instead of opening
				// the association page.
				if (commonUtil.isConnectingToInternet()) {
					FragmentTransaction ft;
					/* Passing the data to Attendees and Association Page */
					AttendeesAndAssociation attendeesAndAssociation = new AttendeesAndAssociation();
					attendeesAndAssociation.initAttendeesAndAssociation(
							llAssociatedContent, "Association", ComposeMail.this);
					Bundle appBundle = new Bundle();
					appBundle.putString("Tags", "Association");
					appBundle.putString("analytics_screenName", analyticsName);
					// From an app view page, the object id is passed so the association page can
					// scope to that app.
					if (isFrom != null && "App".equals(isFrom)) {
						appBundle.putBoolean("isAppViewPage", true);
						appBundle.putLong("globalObjectId", objectId);
					}
					attendeesAndAssociation.setArguments(appBundle);
					ft = getFragmentManager().beginTransaction();
					if (ft != null) {
						commonUtil.hideFragment(getFragmentManager(), ft);
						ft.add(R.id.fl_right_container, attendeesAndAssociation, "AttendeesAndAssociation");
						ft.addToBackStack("AttendeesAndAssociation");
						ft.commit();
					}
				} else {
					v.setClickable(false);
					commonUtil.showConfirmation(v);
				}
			}

		});

		spFrom.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

				if (objectId == AppConstants.OBJECT_CASES) {
					DropDown selectedContactEmail = fromAddressList.get(arg2);
					// This applies only to cases. A from address other than selectedEmailAddress,
					// with a ccMailAddress set, puts ccMailAddress into Cc; otherwise any Cc token
					// containing ccMailAddress is removed.
					if (selectedContactEmail != null && !selectedContactEmail.getName().equals(selectedEmailAddress) && !"".equals(ccMailAddress)) {
						List<Email> selectedEmailAddressList = etCcAddress.getObjects();
						String selectedCCAddress = "";
						for (int i = 0; i < selectedEmailAddressList.size(); i++) {
							JSONObject selectEmailAddressObj = selectedEmailAddressList.get(i);
							// A token whose text looks like a JSON object gives its
							// objectRefEmailId; any other token is used as its plain text. Each
							// entry ends with a comma.
							if (selectEmailAddressObj.toString().contains("{") && selectEmailAddressObj.toString().contains("}")) {
								if (!"".equals(selectedCCAddress)) {
									selectedCCAddress = selectedCCAddress + selectEmailAddressObj.optString("objectRefEmailId") + ",";
								} else {
									selectedCCAddress = selectEmailAddressObj.optString("objectRefEmailId") + ",";
								}
							} else {
								if (!"".equals(selectedCCAddress)) {
									selectedCCAddress = selectedCCAddress + selectedEmailAddressList.get(i).toString() + ",";
								} else {
									selectedCCAddress = selectedEmailAddressList.get(i).toString() + ",";
								}
							}
						}

						if (!selectedCCAddress.contains(ccMailAddress)) {
							if (selectedCCAddress.length() > 0) {
								selectedCCAddress = ccMailAddress
										+ " ," + selectedCCAddress;
							} else {
								selectedCCAddress = ccMailAddress;
							}
						}

						tokenFormation(etCcAddress, selectedCCAddress.trim());
						ccAddressView.setVisibility(View.VISIBLE);
						ccContainer.setVisibility(View.VISIBLE);
					} else {
						List<Email> selectedEmailAddressList = etCcAddress.getObjects();
						if (selectedEmailAddressList.size() > 0) {
							for (int i = 0; i < selectedEmailAddressList.size(); i++) {
								JSONObject selectEmailAddressObj = selectedEmailAddressList.get(i);
								if (selectEmailAddressObj.toString().contains("{") && selectEmailAddressObj.toString().contains("}")) {
									String ccEmailAddress = selectEmailAddressObj.optString("objectRefEmailId");
									if (!"".equals(ccMailAddress) && ccEmailAddress.contains(ccMailAddress)) {

										etCcAddress.removeObject(selectedEmailAddressList.get(i));
									}
								} else {
									String ccEmailAddress = selectedEmailAddressList.get(i).toString();
									if (!"".equals(ccMailAddress) && ccEmailAddress.contains(ccMailAddress)) {
										etCcAddress.removeObject(selectedEmailAddressList.get(i));
									}
								}
							}
							ccContainer.setVisibility(View.VISIBLE);
						}
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		/**
		 * This used to know that when user select(means when throws ontouch
		 * event) the spinner
		 */
		spTemplate.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false lets the spinner still handle the touch and open its list; only
				// the flag is recorded.
				isSpinnerTouch = true;
				return false;
			}
		});

		// For the send flows, the template named by defaultTemplateName is preselected. Without
		// that name, or without sendEmailStr, the app configuration default is used.
		if ("sendEstimateEmail".equals(isFrom) || "sendWorkOrderEmail".equals(isFrom) || "sendInvoiceEmail".equals(isFrom) || "sendPurchaseEmail".equals(isFrom)) {

			JSONObject sendEmailObject;
			try {
				if (sendEmailStr != null) {
					sendEmailObject = new JSONObject(sendEmailStr);
					if (sendEmailObject.has("defaultTemplateName")) {

						if(templateList != null) {
							for (int i = 0; i < templateList.size(); i++) {
								DropDown selectedTemplate = templateList.get(i);
								if (sendEmailObject.optString("defaultTemplateName").equals(selectedTemplate.getName())) {
									spTemplate.setSelection(i);
									break;
								}
							}
						}
					} else {
						setDefaultTemplateBasedonAppConfig();
					}
				} else {
					setDefaultTemplateBasedonAppConfig();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		spTemplate.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Retreiving the current selected object
				DropDown selectedTemplate = templateList.get(arg2);
				// Position 0 never applies a template. It can only reach the "Select Template"
				// branches below, which restore the content that was there before a template.
				if (selectedTemplate != null && arg2 != 0) {
					customerSubject = selectedTemplate.getSubject();
					// Attachments from an earlier template are cleared before the new template is
					// applied.
					if (llAttachmentContent != null && llAttachmentContent.getChildCount() >= 1) {
						removeAttachment();
					}
					// Employee records use loadMessageTemplate unless the association type is
					// "FollowUp" or null; every other case goes through
					// replaceEmailMessageTemplate.
					if(AppConstants.OBJECT_EMPLOYEE == objectId && associationType != null && !"FollowUp".equals(associationType)){
						loadMessageTemplate(customerSubject, selectedTemplate.getCustomMessage(),selectedTemplate.getObjectArray(),"N");
					}else {
						replaceEmailMessageTemplate(selectedTemplate);
					}
				} else if ((("sendInvoiceEmail".equals(isFrom)) || ("sendEstimateEmail".equals(isFrom)) || ("sendWorkOrderEmail".equals(isFrom)) || ("sendPurchaseEmail".equals(isFrom))) && selectedTemplate != null && "Select Template".equals(selectedTemplate.getName())) {
					etSubject.setText(emailSubjectText);
					setMessageValue("");
					renderEmailContent(sendEmailStr, false);
				} else if (selectedTemplate != null && "Select Template".equals(selectedTemplate.getName())) {
					/*If an attachment is there when "Select Template" is chosen, it is removed.
					isSpinnerTouch is set to true by the touch listener, so it tells whether the
					selection was made by the user. */
					if (llAttachmentContent != null && llAttachmentContent.getChildCount() >= 1 && isSpinnerTouch) {
						removeAttachment();
					}
					if (("Reply".equals(actionType) || "ReplyAll".equals(actionType)) && isSpinnerTouch) {
						setMessageValue(emailMsgWithReplyContent);
						// If the original subject already holds the saved subject text, that text
						// is not added again. For example, with emailSubjectText "#A-CN-42:" and
						// emailSubject "Hello", the result is "Re: #A-CN-42:Hello".
						if (emailSubject.contains(emailSubjectText)) {
							etSubject.setText(new StringBuilder().append("Re: ").append(emailSubject).toString());
						} else {
							etSubject.setText(new StringBuilder().append("Re: ").append(emailSubjectText).append(emailSubject).toString());
						}
					} else if ("Forward".equals(actionType) && isSpinnerTouch) {
						setMessageValue(emailMsgWithReplyContent);
						if (emailSubject.contains(emailSubjectText)) {
							etSubject.setText(new StringBuilder().append("Fwd: ").append(emailSubject).toString());
						} else {
							etSubject.setText(new StringBuilder().append("Fwd: ").append(emailSubjectText).append(emailSubject).toString());
						}
					} else if ("Compose".equals(actionType) || "Add".equals(actionType)) {
						setMessageValue("<br/><br/><br/><br/><br/>" + emailSignature);
						etSubject.setText(emailSubjectText);
					} else if ("Draft".equals(actionType)) {
						setMessageValue(existingEmailMessage);
						etSubject.setText(emailSubject);
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		/**
		 * This used to know that when user select(means when throws ontouch
		 * event) the to AutoComplete field
		 */
		etToAddress.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				isToSelect = true;
				isCCSelect = false;
				isBCCSelect = false;
				return false;
			}
		});
		/**
		 * This used to know that when user select(means when throws ontouch
		 * event) the cc AutoComplete field
		 */
		etCcAddress.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				isToSelect = false;
				isCCSelect = true;
				isBCCSelect = false;
				return false;
			}
		});
		/**
		 * This used to know that when user select(means when throws ontouch
		 * event) the bcc AutoComplete field
		 */
		etBccAddress.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				isToSelect = false;
				isCCSelect = false;
				isBCCSelect = true;
				return false;
			}
		});

		/**
		 * When user click on subject field at that time, if "cc" and "bcc" address is empty
		 * it will hide the cc/bcc layout.
		 */
		etSubject.setOnTouchListener(new View.OnTouchListener() {
			// Touching Subject collapses Cc and Bcc when they have no tokens and no typed text.
			// The add button stays hidden only while both fields hold tokens.
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (etCcAddress.getObjects().size() == 0 && "".equals(etCcAddress.getText().toString()))
				{
					ccContainer.setVisibility(View.GONE);
					ivAddCcBcc.setVisibility(View.VISIBLE);
				}
				if (etBccAddress.getObjects().size() == 0 && "".equals(etBccAddress.getText().toString()))
				{
					bccContainer.setVisibility(View.GONE);
					ivAddCcBcc.setVisibility(View.VISIBLE);
				}
				if (etCcAddress.getObjects().size() != 0 && etBccAddress.getObjects().size() != 0)
				{
					ivAddCcBcc.setVisibility(View.GONE);
				}
				return false;
			}
		});

		/** Used to set the attached document view when a document was selected before */
		if (isFromDocList && selectedDocString != null) {
			try {
				JSONObject selectedDocObj = new JSONObject(selectedDocString);
				setAttachedDocumentView(selectedDocObj, SELECTED_DOC_FILE_TAG);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
