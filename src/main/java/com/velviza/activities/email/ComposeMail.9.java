package com.velviza.activities.email;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import com.velviza.apptivobase.R;
import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.FileFromUri;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.OnSettingUpdated;
import com.velviza.apputil.OnTagSelect;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.apputil.Validation;
import com.velviza.cases.CaseConstants;
import com.velviza.charts.BottomSheetFilter;
import com.velviza.charts.customdashboard.IntelligenceChartsFragment;
import com.velviza.common.UploadDetails;
import com.velviza.customviews.TouchyWebView;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.httpmanager.HTTPHandler;
import com.velviza.httpmanager.HttpRequest;
import com.velviza.httpmanager.HttpRequestType;
import com.velviza.interfaces.S3UploadInterface;
import com.velviza.token.ContactsCompletionView;
import com.velviza.token.Email;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ComposeMail extends Fragment implements OnHttpResponse, OnSettingUpdated, OnTagSelect, OnAlertResponse, S3UploadInterface, BottomSheetFilter.BottomSheetListener {
	TouchyWebView wvMessage;
	public static ContactsCompletionView etToAddress, etCcAddress, etBccAddress;

	private LinearLayout llAttachmentContent;
	private EditText etSubject;

	private JSONObject email;
	JSONObject emailJson;
	private FileFromUri fileFromUri;
	private Context context;
	private JSONArray filteredEmailIds;
	private AutoSuggestionAdapter autoSuggestionAdapter;
	private String filterText;

	private long objectId;
	private String action;
	private String caseStatus = null;

	private LinearLayout llAssociatedContent;
	private String isFrom;
	private AppCommonUtil commonUtil;
	private String SELECTED_DOC_FILE_TAG = "selectedDocFileTag";
	private String UPLOAED_FILE_TAG = "uploadedFileTag";
	private Map<String, UploadDetails> uploadFileMap;
	String emailMessage;

	String[] toAddresses, ccAddresses, bccAddresses;

	/**
	 * Reads the editor body by running getTvalue() in the web view, then builds and sends the
	 * request from emailJson. Nothing is sent while emailJson is null. The callback runs
	 * asynchronously, so emailJson and the fields must already be filled when this is called.
	 */
	public void getEmailMessage() {
		wvMessage.evaluateJavascript("javascript:getTvalue();",
				new ValueCallback<String>() {
					@Override
					public void onReceiveValue(String string) {
						if (TextUtils.isEmpty(string)) {
							string = "";
						}

						String emailMsg = "";
						try {
							// UTF-8 is always supported, so the catch block is never reached in
							// practice. If it were, the body would be sent as an empty string.
							emailMsg = URLDecoder.decode(string, "UTF-8");
						} catch (UnsupportedEncodingException e) {
						}

						emailMessage = emailMsg;
						// Strip the quotes that wrap the JavaScript string result
						emailMessage = emailMessage.replaceAll("^\"|\"$", "");
						if (emailJson != null) {
							try {
								emailJson.put("message", emailMessage);
								// Drafts skip the subject check and the isFrom routing and always
								// go through sendEmail.
								if ("Draft".equals(action))
									sendEmail(emailJson.toString(), null);
								else {
									// These four flows also carry the body under "emailMessage".
									// The value under "message" set above is kept as well.
									if ("sendInvoiceEmail".equals(isFrom) || "sendEstimateEmail".equals(isFrom) || "sendWorkOrderEmail".equals(isFrom)
											|| "sendPurchaseEmail".equals(isFrom)) {
										emailJson.put("emailMessage",
												emailMessage);
									} else {
										if ("".equals(emailMessage.trim()))
										{
											emailJson.put("message",
													emailMessage);
										} else {
											emailJson.put("message",
													emailMessage);
										}
									}
									// A blank or whitespace-only subject blocks every non-draft
									// send and shows a mandatory-field alert instead.
									if (!"".equals(etSubject
											.getText().toString().trim())) {
										if ("sendInvoiceEmail".equals(isFrom)) {
											sendInvoiceEmail(emailJson
													.toString());
										} else if ("sendEstimateEmail"
												.equals(isFrom)) {
											sendEstimateEmail(emailJson
													.toString());
										} else if ("sendWorkOrderEmail"
												.equals(isFrom)) {
											sendWorkOrderEmail(emailJson
													.toString());
										} else if ("sendPurchaseEmail".equals(isFrom)) {
											sendPurchaseEmail(emailJson.toString());
										} else {
											ComposeMail composeEmail = ComposeMail.this;
											// The two-button dialog appears only for cases or
											// extended apps, and only when the send-and-close
											// privilege is on and the case status is known and not
											// "Closed". Every other path sends directly.
											if(objectId == (AppConstants.OBJECT_CASES) || AppConstants.extendedAppMap.containsKey(objectId)){
												if(composeEmail.isSendAndCloseEnabled(objectId) && caseStatus != null && !"Closed".equals(caseStatus)){
													String[] buttons = {
															"Send",
															"Send and Close Case"};
													composeEmail.showCreateDialog(context, buttons, emailJson.toString());
												}else{
													composeEmail.sendEmail(emailJson
															.toString(), null);
												}
											}else{
												composeEmail.sendEmail(emailJson
														.toString(), null);
											}

										}

									} else {
										new AlertDialogUtil().alertDialogBuilder(
												context, "Alert",
												"Please enter a value for subject.",
												1, ComposeMail.this,
												"MandatoryCheck", 0,
												etSubject);

									}

								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						Log.d("Twes", "onClick: " + emailMsg);
					}
				});
	}

	/**
	 * Returns "success" when everything passes, otherwise null after an alert has been shown. As a
	 * side effect it rebuilds toAddresses, ccAddresses and bccAddresses from the chips.
	 * checkRecipients adds the at-least-one-recipient rule. The To checks after that block run
	 * whether or not the flag is set.
	 */
	private String emailValidation(boolean checkRecipients) {
		String validationMessage = null;
		Validation validation = new Validation(context);
		List<Email> toList = etToAddress.getObjects();
		List<Email> ccList = etCcAddress.getObjects();
		List<Email> bccList = etBccAddress.getObjects();
		toAddresses = new String[toList.size()];
		ccAddresses = new String[ccList.size()];
		bccAddresses = new String[bccList.size()];
		for (int i = 0; i < toList.size(); i++) {
			JSONObject toItem = toList.get(i);
			// A chip whose text looks like JSON contributes its objectRefEmailId. Any other chip
			// contributes its plain text.
			if (toItem.toString().contains("{")
					&& toItem.toString().contains("}")) {
				toAddresses[i] = toItem.optString("objectRefEmailId");
			} else {
				toAddresses[i] = toList.get(i).toString();
			}
		}

		for (int j = 0; j < ccList.size(); j++) {
			JSONObject ccItem = ccList.get(j);
			if (ccItem.toString().contains("{")
					&& ccItem.toString().contains("}")) {
				ccAddresses[j] = ccItem.optString("objectRefEmailId");
			} else {
				ccAddresses[j] = ccList.get(j).toString();
			}
		}

		for (int k = 0; k < bccList.size(); k++) {
			JSONObject bccItem = bccList.get(k);
			if (bccItem.toString().contains("{")
					&& bccItem.toString().contains("}")) {
				bccAddresses[k] = bccItem.optString("objectRefEmailId");
			} else {
				bccAddresses[k] = bccList.get(k).toString();
			}
		}
		if (checkRecipients) {
			if ((etToAddress.getObjects().size() == 0)
					&& !"".equals(etToAddress.getText().toString())) {
				if (!validation.isValidEmail(etToAddress.getText().toString()
						.trim(), etToAddress, "Please enter a valid To address.")) {
					return null;
				}
			}  else if (etToAddress.length() == 0 && etCcAddress.length() ==0 && etBccAddress.length() == 0) {
				new AlertDialogUtil().alertDialogBuilder(context, "Alert",
						"Please specify at least one recipient.", 1, this,
						"MandatoryCheck", 0, etToAddress);
				return null;
			} else if (etToAddress.length() > 0) {
				if (toAddresses.length == 0) {
					new AlertDialogUtil().alertDialogBuilder(context, "Alert",
							"Please enter a valid To address.", 1, this,
							"Validation", 0, etToAddress);
					return null;
				} else {
					for (String toAddress : toAddresses) {
						if (toAddress != null && !"".equals(toAddress)) {
							if (!validation.isValidEmail(toAddress.trim(),
									etToAddress,
									"Please enter a valid To address.")) {
								return null;
							}
						}

					}
				}
			}
			if (etToAddress.getObjects().size() > 0) {
				// Removing the ",, " chip separators leaves only text that was typed but not
				// turned into a chip. That leftover is validated unless it contains "+".
				String offEnteredToAddress = etToAddress.getText().toString()
						.replaceAll(",, ", "");
				if (!"".equals(offEnteredToAddress)
						&& !offEnteredToAddress.contains("+")) {
					if (!validation.isValidEmail(offEnteredToAddress,
							etToAddress,
							"Please enter a valid To address.")) {
						return null;
					}
				}
			}

		}
		if ((etToAddress.getObjects().size() == 0)
				&& !"".equals(etToAddress.getText().toString())) {
			if (!validation.isValidEmail(etToAddress.getText().toString()
					.trim(), etToAddress, "Please enter a valid To address.")) {
				return null;
			}
		}  else if (etToAddress.length() > 0) {
			if (toAddresses.length == 0) {
				new AlertDialogUtil().alertDialogBuilder(context, "Alert",
						"Please enter a valid To address.", 1, this,
						"Validation", 0, etToAddress);
				return null;
			} else {
				for (String toAddress : toAddresses) {
					if (toAddress != null && !"".equals(toAddress)) {
						if (!validation.isValidEmail(toAddress.trim(),
								etToAddress,
								"Please enter a valid To address.")) {
							return null;
						}
					}

				}
			}
		}
		if (etToAddress.getObjects().size() > 0) {
			String offEnteredToAddress = etToAddress.getText().toString()
					.replaceAll(",, ", "");
			if (!"".equals(offEnteredToAddress)
					&& !offEnteredToAddress.contains("+")) {
				if (!validation.isValidEmail(offEnteredToAddress, etToAddress,
						"Please enter a valid To address.")) {
					return null;
				}
			}
		}
		if ((etCcAddress.getObjects().size() == 0)
				&& !"".equals(etCcAddress.getText().toString())) {
			if (!validation.isValidEmail(etCcAddress.getText().toString()
					.trim(), etCcAddress, "Please enter a valid Cc address.")) {
				return null;
			}
		} else if (etCcAddress.length() > 0) {
			if (ccAddresses.length == 0) {
				new AlertDialogUtil().alertDialogBuilder(context, "Alert",
						"Please enter a valid Cc address.", 1, this,
						"Validation", 0, etCcAddress);
				return null;
			} else {
				for (String ccAddress : ccAddresses) {
					if (ccAddress != null && !"".equals(ccAddress)) {
						if (!validation.isValidEmail(ccAddress.trim(),
								etCcAddress,
								"Please enter a valid Cc address.")) {
							return null;
						}
					}
				}
			}
		}
		if (etCcAddress.getObjects().size() > 0) {
			String offEnteredCcAddress = etCcAddress.getText().toString()
					.replaceAll(",, ", "");
			if (!"".equals(offEnteredCcAddress)
					&& !offEnteredCcAddress.contains("+")) {
				if (!validation.isValidEmail(offEnteredCcAddress,
						etCcAddress, "Please enter a valid Cc address.")) {
					return null;
				}
			}
		}
		if ((etBccAddress.getObjects().size() == 0)
				&& !"".equals(etBccAddress.getText().toString())) {
			if (!validation.isValidEmail(etBccAddress.getText().toString()
					.trim(), etBccAddress, "Please enter a valid Bcc address.")) {
				return null;
			}
		} else if (etBccAddress.length() > 0) {
			if (bccAddresses.length == 0) {
				new AlertDialogUtil().alertDialogBuilder(context, "Alert",
						"Please enter a valid Bcc address.", 1, this,
						"Validation", 0, etBccAddress);
				return null;
			} else {
				for (String bccAddress : bccAddresses) {
					if (bccAddress != null && !"".equals(bccAddress)) {
						if (!validation.isValidEmail(bccAddress.trim(),
								etBccAddress,
								"Please enter a valid Bcc address.")) {
							return null;
						}
					}
				}
			}
		}
		if (etBccAddress.getObjects().size() > 0) {
			String offEnteredBccAddress = etBccAddress.getText().toString()
					.replaceAll(",, ", "");
			if (!"".equals(offEnteredBccAddress)
					&& !offEnteredBccAddress.contains("+")) {
				if (!validation.isValidEmail(offEnteredBccAddress,
						etBccAddress, "Please enter a valid Bcc address.")) {
					return null;
				}
			}
		}
		// A single child in the associations layout counts as no association selected. The alert
		// is shown and null is returned.
		if (llAssociatedContent.getChildCount() == 1) {
			new AlertDialogUtil()
					.alertDialogBuilder(context, "Alert",
							"Please select atleast one associated with.", 1,
							null, null, 0, null);
		} else {
			validationMessage = "success";
		}

		return validationMessage;
	}

	/**
	 * Posts params to url and returns the response's "data" string, or null when it is absent.
	 */
	private class EmailFilter extends AsyncTask<Void, Void, String> {
		private final String url;
		private final ConnectionList params;

		public EmailFilter(String url, ConnectionList params) {
			this.params = params;
			this.url = url;
		}

		@Override
		protected String doInBackground(Void... vais) {
			HttpRequest httpRequest = new HttpRequest();
			httpRequest.setContext(context);
			httpRequest.setUrl(url);
			httpRequest.setParam(params);
			httpRequest.setHttpRequestType(HttpRequestType.POST);
			return HTTPHandler.execute(httpRequest).getString("data", null);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			try {

				// A null or empty result keeps the previous suggestion list rather than clearing
				// it.
				if (result != null && !"".equals(result)) {
					filteredEmailIds = new JSONArray(result);
				}

				// The adapter is created on the first response. Later responses re-run its filter
				// with the latest typed text.
				if (autoSuggestionAdapter != null) {
					autoSuggestionAdapter.getFilter().filter(filterText, null);
					autoSuggestionAdapter.notifyDataSetChanged();

				} else {
					setEmailAutoSuggestion(result);
				}

			} catch (Exception exception) {
				Log.d("ComposeMail",
						"onPostExecute  : JSONException :"
								+ exception.getMessage());
			}
		}

	}

	/**
	 * Uploads run one at a time. Keys in uploadFileMap are decimal index strings. When index n
	 * finishes, its view is added and key n is removed, and key n+1 is scheduled 10 ms later. For
	 * example, "0" done means upload "1". Once the map is empty the progress overlay is removed
	 * and the picked files are cleared. Work runs on the UI thread because it touches views.
	 */
	@Override
	public void uploadNextFiles(String whichIndexString) {

		if (getActivity() != null) {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					JSONObject docObj = null;
					try {
						docObj = getDocObj(whichIndexString);
						setAttachedDocumentView(docObj, UPLOAED_FILE_TAG);

					} catch (JSONException e) {
						e.printStackTrace();
					}

					// parseInt followed by valueOf normalises the key. For example, "01" becomes
					// "1", so keys must be stored in that canonical form.
					uploadFileMap.remove(String.valueOf(Integer.parseInt(whichIndexString)));

					if (uploadFileMap.size() > 0) {
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								commonUtil
										.fileUploadToS3Bucket(
												ComposeMail.this,
												wvMessage,
												uploadFileMap
														.get(String.valueOf(Integer
																.parseInt(whichIndexString) + 1)),
												String.valueOf(Integer
														.parseInt(whichIndexString) + 1));
							}
						}, 10);

					} else {
						ProgressOverlay.removeProgress();
						fileFromUri.clear();
					}
				}
			});
		}
	}

	/**
	 * Returns an empty object when there is no entry for indexString. documentId and documentKey
	 * are added only after an upload response exists.
	 */
	private JSONObject getDocObj(String indexString) throws JSONException {
		JSONObject docObj = new JSONObject();
		if (uploadFileMap != null && uploadFileMap.size() > 0) {
			UploadDetails uploadDetails = uploadFileMap.get(indexString);
			if (uploadDetails != null) {
				docObj.put("documentName", uploadDetails.getFileName());
				String uploadResponse = uploadDetails
						.getUploadDetailsResponse();
				if (uploadResponse != null) {
					JSONObject response = new JSONObject(uploadResponse);
					docObj.put("documentId", uploadDetails.getDocumentId());
					docObj.put("documentKey",
							response.optString("docKey"));
				}
			}
		}
		return docObj;

	}

	/**
	 * True only when the privilege map holds CASES_ACCESS_SEND_CLOSE with isEnabled exactly "Y". A
	 * missing instance or map gives false.
	 */
	private boolean isSendAndCloseEnabled(long objectId) {

		CaseConstants caseConstants = CaseConstants.getInstance(objectId);
		if (caseConstants != null) {
			Map<String, JSONObject> privilegMap = caseConstants
					.getPrivilegeMap();
			if (privilegMap != null && privilegMap.size() > 0) {
				if (privilegMap.containsKey("CASES_ACCESS_SEND_CLOSE")) {
					JSONObject privilegeSendCloseObj = privilegMap
							.get("CASES_ACCESS_SEND_CLOSE");
					if (privilegeSendCloseObj != null
							&& privilegeSendCloseObj.optString(
									"isEnabled").equals("Y")) {
						return true;
					}
				}
			}
		}

		return false;
	}

	private class AutoSuggestionAdapter extends BaseAdapter implements Filterable {
		
		final Context context;
		private JSONArray emailSuggestions;
		final int resourceId;
		
		public AutoSuggestionAdapter(Context context, JSONArray emails) {
			this.context = context;
			this.resourceId = R.layout.autocomplete_list_items;
			this.emailSuggestions = emails;
		}

		/**
		 * The count follows whatever array the last filter published, so that array must not be
		 * null.
		 */
		public int getCount() {
			return emailSuggestions.length();
		}

		public Object getItem(int position) {
			return emailSuggestions.opt(position);
		}

		public long getItemId(int position) {
			return position;
		}

		private class ViewHolder {
			TextView name;
			TextView email;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;

			if (convertView == null) {
				// Initialize the view if the view is null.
				holder = new ViewHolder();
				LayoutInflater inflater = LayoutInflater.from(context);
				convertView = inflater.inflate(resourceId, null, false);
				holder.name = (TextView) convertView
						.findViewById(android.R.id.text1);
				holder.email = (TextView) convertView
						.findViewById(android.R.id.text2);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			JSONObject email = emailSuggestions.optJSONObject(position);
			// The name row is hidden when there is no name, so a recycled row never shows a
			// previous contact's name.
			if(!"".equals(email.optString("objectRefName"))) {
				holder.name.setText(email.optString("objectRefName"));
				holder.name.setVisibility(View.VISIBLE);
			} else if("".equals(email.optString("objectRefName"))) {
				holder.name.setVisibility(View.GONE);
			}
			holder.email.setText(email.optString("objectRefEmailId"));

			return convertView;
		}

		@Override
		public Filter getFilter() {
			Filter nameFilter = new Filter() {

				@Override
				public String convertResultToString(Object resultValue) {
					return ((JSONObject) resultValue)
							.optString("objectRefEmailId");
				}

				@Override
				protected FilterResults performFiltering(CharSequence constraint) {
					FilterResults filterResults = new FilterResults();
					JSONArray filteredNames = new JSONArray();
					if (constraint != null && constraint.length() != 0) {
						String prefix = constraint.toString().toLowerCase(
								Locale.getDefault());
						// Every loaded suggestion is kept regardless of the typed text
						for (int i = 0; i < filteredEmailIds.length(); i++) {
							JSONObject userObj = filteredEmailIds.optJSONObject(i);
							String userName = userObj.optString("objectRefName");
							String userEmailId = userObj
									.optString("objectRefEmailId");
							filteredNames.put(userObj);
						}

						filterResults.count = filteredNames.length();
						filterResults.values = filteredNames;
					} else {
						// An empty constraint publishes the whole loaded list.
						filterResults.count = filteredEmailIds.length();
						filterResults.values = filteredEmailIds;
					}
					return filterResults;
				}

				@Override
				protected void publishResults(CharSequence constraint,
						FilterResults filterResults) {
					emailSuggestions = (JSONArray) filterResults.values;
					// An empty result invalidates the list so the dropdown closes rather than
					// showing stale rows.
					if (filterResults.count > 0) {
						notifyDataSetChanged();
					} else {
						notifyDataSetInvalidated();
					}

				}
			};
			return nameFilter;
		}

	}

	/**
	 * Removes every attachment view not tagged as a selected or uploaded file. Each pass removes
	 * one view and then restarts from index 0, because removal shifts the remaining indices.
	 * Recursion depth equals the number of views removed.
	 */
	private void removeAttachment() {
		boolean isChildRemoved = false;
		for (int childIndex = 0; childIndex < llAttachmentContent
				.getChildCount(); childIndex++) {
			View view = llAttachmentContent.getChildAt(childIndex);
			if (view != null && !UPLOAED_FILE_TAG.equals(view.getTag())
					&& !SELECTED_DOC_FILE_TAG.equals(view.getTag())) {
				llAttachmentContent.removeView(view);
				isChildRemoved = true;
				break;
			}
		}

		if (isChildRemoved) {
			removeAttachment();
		}
	}

	/**
	 * The bottom-sheet filter callback is not used by this screen.
	 */
	@Override
	public void onApplyClicked(String dataListId, String fromDate, String toDate, IntelligenceChartsFragment.CustomChartData customChartData) {

	}

}
