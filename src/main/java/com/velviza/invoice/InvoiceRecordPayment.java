/*
 * A fragment that either records a new payment against an invoice or edits an existing payment,
 * with the mode chosen by the "isFrom" argument. intInvoiceRecordPayment supplies the fragment
 * manager and the JSON detail string, and it must run before onCreateView, which fills the form
 * from that JSON. In create mode, when existing-balance mode is on, onCreateView also requests the
 * customer's other unpaid invoices. Saving starts in onOptionsItemSelected:
 * retrieveValueFromFragment validates and collects the input, and a payments array is built either
 * from the public static paymentObjectMap or as a single entry. An over payment can require
 * confirmation through onAlertResponse before the request is posted. Every server reply arrives in
 * onHttpResponse and is dispatched by the request tag string.
 */
package com.velviza.invoice;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.velviza.apptivobase.AppAnalyticsUtil;
import com.velviza.apptivobase.VelvizaHomePage;
import com.velviza.apptivobase.R;
import com.velviza.apptivobase.data.DropDown;
import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.CommonOptionsList;
import com.velviza.apputil.DatePicker;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.interfaces.OnAppClick;
import com.velviza.layoutgeneration.DataPopulation;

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
 * This is responsible for the invoice record payment.
 */

public class InvoiceRecordPayment extends Fragment implements OnHttpResponse,
		OnAppClick, OnAlertResponse {

	/**
	 * Row containers of the form; retrieveValueFromFragment looks several of these up again from
	 * the container view and reassigns them on every save.
	 */
	private ViewGroup paymentTypeContainer, paymentDateContainer,
			balanceAmountContainer, noOfInvoicesContainer, creditBalanceContainer;
	/**
	 * retrivalObject is the request body, created once per onCreateView and filled in place by
	 * each save attempt, so keys from an earlier attempt stay until overwritten. payObject keeps
	 * the last built body so the over-payment confirmation can send it later.
	 */
	private JSONObject retrivalObject, payObject;
	ViewGroup listContainer, amountContainer;
	private Context context;
	private InvoiceHelper invoiceHelper;
	private FragmentManager fragmentManager;
	private ViewGroup containerView;
	/**
	 * detailData is the raw JSON handed in by intInvoiceRecordPayment. In create mode, amount
	 * holds the invoice's amountDue text, which the amount watcher uses as its threshold and
	 * onHiddenChanged uses as a guard.
	 */
	private String detailData, amount, objectRefId, currencyCode,customerId,objectRefName;
	/**
	 * isFrom equal to "EditRecordPayment" selects edit mode, and any other value means create.
	 * invoiceId is only set on the edit path.
	 */
	String isFrom, invoiceId,paymentStatus;
	/**
	 * Shared across instances and read by index key "0", "1", … up to size-1, so the keys must be
	 * contiguous from zero. The create path replaces it with an empty map each time the view is
	 * created.
	 */
	public static Map<String, JSONObject> paymentObjectMap;
	/**
	 * Index 0 holds the current invoice, written by getExistingInvoiceDetails, and indexes from 1
	 * hold the unpaid invoices from the "getListView" response.
	 */
	private JSONArray dueAmountArray;
	private AppCommonUtil commonUtil;
	private View creditBalanceView;

	/**
	 * This method is used for initialize the data for Payment Module
	 * @param fragmentMaganer fragment manager used to show the date picker
	 * @param dataValue details of the data
	 */
	public void intInvoiceRecordPayment(FragmentManager fragmentMaganer,
										String dataValue) {
		// The stored manager is used later to show the date picker; setListContainerAction may
		// replace it with the child fragment manager.
		fragmentManager = fragmentMaganer;
		detailData = dataValue;
		// Arguments are read here, not in onCreateView, so setArguments must happen before this
		// call for the mode and payment status to be seen.
		Bundle args = getArguments();
		if(args != null) {
			isFrom = args.getString("isFrom", "");
			paymentStatus = args.getString("paymentStatus", "");
		}
	}

	/**
	 * This method is used for creating the view and populating the data for edit scenarios
	 * @param inflater inflater of the layout
	 * @return view of the app
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is inflated without attaching it; every container below is looked up in this
		// one view tree.
		View view = inflater.inflate(R.layout.invoice_record_payment,
				container, false);
		paymentTypeContainer = (LinearLayout) view
				.findViewById(R.id.payment_type_container);
		paymentDateContainer = (LinearLayout) view
				.findViewById(R.id.payment_date_container);
		amountContainer = (LinearLayout) view
				.findViewById(R.id.amount_container);
		balanceAmountContainer = (LinearLayout) view
				.findViewById(R.id.balance_amount_container);
		ViewGroup markasPaidContainer = (LinearLayout) view
				.findViewById(R.id.mark_as_paid_container);
		noOfInvoicesContainer = (LinearLayout) view
				.findViewById(R.id.no_of_invoice_container);
		listContainer = (RelativeLayout) view.findViewById(R.id.list_value_container);
		creditBalanceContainer = (LinearLayout) view.findViewById(R.id.credit_note_container);
		creditBalanceView = view.findViewById(R.id.credit_balance_view);
		View markAsPaidView = view.findViewById(R.id.mark_as_paid_view);
		View noOfInvoicesView = view.findViewById(R.id.no_of_invoice_view);
		View balanceAmountView = view.findViewById(R.id.balance_amount_view);

		// The amount row's inner container and edit text, kept so edit mode can lock the amount.
		LinearLayout llValue = amountContainer.findViewById(R.id.ll_value_container);
		EditText etValue = llValue.findViewById(R.id.et_value);
		// context, invoiceHelper and commonUtil must be set before the two setup calls below,
		// because both use commonUtil and the payment type setup also reads invoiceHelper.
		context = getActivity();
		invoiceHelper = new InvoiceHelper(context);
		commonUtil = new AppCommonUtil(context);
		// Kept so save handling can read the inputs again through retrieveValueFromFragment.
		containerView = (ViewGroup) view;
		setPaymentDateAction(paymentDateContainer); // Set the current date to the date field.
		setPaymentTypeAction(paymentTypeContainer); // Set the payment type to the payment type field.
		// A fresh body per created view, so a recreated view does not carry keys from earlier
		// saves.
		retrivalObject = new JSONObject();
		if ("EditRecordPayment".equals(isFrom)) { // To show and hide the field according to the edit scenario called from.
			creditBalanceContainer.setVisibility(View.GONE);
			creditBalanceView.setVisibility(View.GONE);
			noOfInvoicesView.setVisibility(View.GONE);
			balanceAmountView.setVisibility(View.GONE);
			listContainer.setVisibility(View.GONE);
			noOfInvoicesContainer.setVisibility(View.GONE);
			balanceAmountContainer.setVisibility(View.GONE);
			// In edit mode the amount cannot be changed; only date, type, reference, notes and the
			// paid flag are editable.
			llValue.setEnabled(false);
			etValue.setEnabled(false);
			// This local amount hides the field of the same name, so in edit mode the field stays
			// unset, and onHiddenChanged never rewrites the amount box.
			String referenceNo = null;
			String amount = null;
			String notes = null;
			Switch markAsPaid;
			EditText referenceNoEt;
			EditText notesEt;
			EditText amountEt;
			TextView tvPaymentDate;
			ImageView ivRemovePaymentType;
			TextView paymentTypeValue;
			String paymentDate = null;
			String paymentMethodName = null;
			String paymentMethodId = null;
			String paymentType = null;
			// If detailData is not valid JSON the exception is only logged, and the locals stay
			// null and are written to the fields as null text.
			try {
				JSONObject retriveObject = new JSONObject(detailData);
				paymentDate = retriveObject.optString("paymentDate");
				invoiceId = retriveObject.optString("invoiceId");
				objectRefName = retriveObject
						.optString("invoiceNumber");
				paymentMethodName = retriveObject.optString("paymentMethodName");
				paymentMethodId = retriveObject.optString("paymentMethodId");
				// The method code is passed as the type of the prefilled selection.
				paymentType = retriveObject.optString("paymentMethodCode");
				referenceNo = retriveObject.optString("referenceNumber");
				notes = retriveObject.optString("notes");
				amount = retriveObject.optString("amount");
				TextView tvCurrency = (TextView) view
						.findViewById(R.id.tv_currency);
				tvCurrency.setText(retriveObject.optString("currencyCode"));
			} catch (JSONException exception) {
				Log.d("InvoiceRecordPayment::", "onCreateView: " + exception.getMessage());
			}

			referenceNoEt = (EditText) view
					.findViewById(R.id.et_reference_no);
			notesEt = (EditText) view
					.findViewById(R.id.et_notes);
			amountEt = (EditText) view
					.findViewById(R.id.et_value);
			tvPaymentDate = paymentDateContainer
					.findViewById(R.id.date_value);
			ivRemovePaymentType = paymentTypeContainer
					.findViewById(R.id.iv_remove);
			paymentTypeValue = paymentTypeContainer
					.findViewById(R.id.tv_value);
			markAsPaid = markasPaidContainer
					.findViewById(R.id.sw_value);
			// The paid switch starts on for every status except "SENT".
			if(!"SENT".equals(paymentStatus)){
				markAsPaid.setChecked(true);
			}
			if (referenceNoEt != null) {
				referenceNoEt.setText(referenceNo);
			}
			if (notesEt != null) {
				notesEt.setText(notes);
			}
			if (amountEt != null) {
				amountEt.setText(amount);
			}
			if (tvPaymentDate != null) {
				tvPaymentDate.setText(paymentDate);
				ivRemovePaymentType
						.setImageResource(R.drawable.ic_action_remove);
			}
			if (paymentTypeValue != null) {
				DataPopulation.updateSearchSelectValue(paymentTypeContainer,
						paymentMethodName, paymentMethodId, paymentType);
			}
			// Loads the payment method options into the selector after the prefilled value is set.
			AppCommonUtil.updateSelectListValues(paymentTypeContainer,
					invoiceHelper.getPaymentMethodList());
			// Called directly because the system only calls onHiddenChanged when visibility
			// changes, not on first display; this sets the action bar title.
			onHiddenChanged(false);

		}else{
			// Create mode starts with an empty due list and an empty shared payment map, so
			// allocations from a previous screen are dropped.
			dueAmountArray = new JSONArray();
			paymentObjectMap = new HashMap<>();
			creditBalanceContainer.setVisibility(View.GONE);
			creditBalanceView.setVisibility(View.GONE);
			setPaymentTypeAction(paymentTypeContainer); // Set the payment type to the payment type field.

			if (detailData != null) { // Retrieve data from object overview page and update corresponding field
				try{
					JSONObject detailJsonData = new JSONObject(detailData);
					// amountDue becomes both the prefilled amount and the threshold for the paid
					// switch.
					amount = detailJsonData.optString("amountDue");
					objectRefId = detailJsonData.optString("id");
					objectRefName = detailJsonData
							.optString("invoiceNumber");
					customerId = detailJsonData.optString("customerId");
					currencyCode = detailJsonData.optString("currencyCode");

					//to check whether invoice amount is updated or not.
					if(amountContainer != null) {
						EditText amountValue  = amountContainer.findViewById(R.id.et_value);
						TextView tvRecordCurrency = amountContainer.findViewById(R.id.tv_currency);
						tvRecordCurrency.setText(detailJsonData.optString("currencyCode"));
						if(amount != null && !amount.isEmpty()){
							// Formats to two decimals with an English locale so the separator is
							// always a dot; for example "100" becomes "100.00". Any non-empty due
							// amount also turns the paid switch on.
							amountValue.setText(String
									.valueOf(String.format(Locale.ENGLISH, "%.2f", Double.parseDouble(amount))));
							Switch sWitchValue = markasPaidContainer.findViewById(R.id.sw_value);
							sWitchValue.setChecked(true);
						}
						// Keeps the paid switch in step with the typed amount.
						amountValue.addTextChangedListener(new TextWatcher() {
							@Override
							public void beforeTextChanged(CharSequence s, int start, int count, int after) {

							}

							@Override
							public void onTextChanged(CharSequence s, int start, int before, int count) {

							}

							@Override
							public void afterTextChanged(Editable s) {
								// With 100 due, typing 99.5 turns the switch off and 100 or more
								// turns it on. Text that is not a number, such as ".", also turns
								// it off, as does an empty due amount, because parsing it throws.
								Switch sWitchValue = markasPaidContainer.findViewById(R.id.sw_value);
								if(!s.toString().isEmpty()) {
									try {
										sWitchValue.setChecked((Double.parseDouble(s.toString()) >=
												Double.parseDouble(amount)));
									} catch (NumberFormatException e) {
										sWitchValue.setChecked(false);
									}
								}else{
									sWitchValue.setChecked(false);
								}
							}
						});
					}
				} catch (Exception ex){
					Log.d("InvoiceRecordPayment:", "onCreateView: " + ex.getMessage());
				}
				// Sets the action bar title for create mode; it only runs when detail data was
				// supplied.
				onHiddenChanged(false);
			}

			// With existing balances disabled, only the single-invoice amount and the paid switch
			// are used.
			if("N".equals(invoiceHelper.getIsExistingBalanceEnable())) {
				balanceAmountContainer.setVisibility(View.GONE);
				balanceAmountView.setVisibility(View.GONE);
				noOfInvoicesContainer.setVisibility(View.GONE);
				noOfInvoicesView.setVisibility(View.GONE);
				listContainer.setVisibility(View.GONE);
			}else{
				// With existing balances enabled, the balance, count and invoice list rows are
				// shown instead of the paid switch.
				balanceAmountContainer.setVisibility(View.VISIBLE);
				noOfInvoicesContainer.setVisibility(View.VISIBLE);
				balanceAmountView.setVisibility(View.VISIBLE);
				noOfInvoicesView.setVisibility(View.VISIBLE);
				listContainer.setVisibility(View.VISIBLE);
				markasPaidContainer.setVisibility(View.GONE);
				markAsPaidView.setVisibility(View.GONE);

				// The switch is hidden but still read when saving, so it is forced on here.
				Switch sWitchValue = markasPaidContainer.findViewById(R.id.sw_value);
				sWitchValue.setChecked(true);

				EditText balanceAmount = balanceAmountContainer.findViewById(R.id.et_balance_amount);
				balanceAmount.setEnabled(false);
				// The balance first shows this invoice's amountDue; the "getListView" response
				// replaces it with the summed balance.
				balanceAmount.setText(amount);

				ConnectionList connectionList = new ConnectionList();
				connectionList.add(new VelvizaNameValuePair("customerId",
						customerId));
				connectionList.add(new VelvizaNameValuePair("invoiceId",
						objectRefId));
				connectionList.add(new VelvizaNameValuePair("sessionKey",
						VelvizaGlobalConfigData.getSessionKey()));
				// The request is tagged "getListView", and its result is handled in
				// onHttpResponse, which fills the count, balance and dueAmountArray.
				commonUtil.executeHttpCall(context, "dao/v6/invoice?a=getAllUnpaidDbInvoiceListByCustomer",
						connectionList, this,
						"post", "getListView", false, true);
			}

			if (listContainer != null) {
				// Opening the invoice allocation list is skipped when there is no connection.
				listContainer.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// A new helper is made on each click and replaces the field.
						commonUtil = new AppCommonUtil(context);
						AppCommonUtil.hideSoftKeyboard(context, view);

				/* Checks whether it connecting to the internet, if it is true then new fragment will be create.*/
						if (commonUtil.isConnectingToInternet()) {
							setListContainerAction();
						}
					}
				});
			}

			AppAnalyticsUtil.setAnalytics("Invoice : Record Payment");
		}

		return view;
	}

	/**
	 * This method is used for set the payment type to the payment method field
	 * @param specifiedValueContainer field to set the Payment Type
	 */
	private void setPaymentTypeAction(final ViewGroup specifiedValueContainer) {
		// Adds a tooltip to the payment method label.
		commonUtil.setToolTipToLabel(specifiedValueContainer, true,
				"This is the method of payment that was used. Example of this would be paying with a credit card, or paying with a business check. You can change these payment types in the Invoices App configuration.",
				"Create");
		final TextView valueField = specifiedValueContainer.findViewById(R.id.tv_value);
		final ViewGroup vgValueContainer = specifiedValueContainer
				.findViewById(R.id.rl_value_container);
		final ImageView ivRemove = specifiedValueContainer
				.findViewById(R.id.iv_remove);
		// Until a method is chosen, the icon shows the next-item arrow and does not take clicks.
		ivRemove.setImageResource(R.drawable.ic_action_next_item);
		ivRemove.setClickable(false);

		// Tapping the value opens the option list screen, given the value field, the icon and the
		// container's tag. The bundle names the list and the invoice object type.
		vgValueContainer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				AppCommonUtil.hideSoftKeyboard(context, view);
				Object tag = vgValueContainer.getTag();
				CommonOptionsList commonOptionsList = new CommonOptionsList();
				commonOptionsList.initCommonOptionsList(valueField, ivRemove, tag, null);
				Bundle bundle = new Bundle();
				bundle.putString("modifiedLabel", "Payment Methods");
				bundle.putString("tagName", "paymentMethod");
				bundle.putString("isFrom", "Create");
				bundle.putLong("objectId", AppConstants.OBJECT_INVOICE);
				commonOptionsList.setArguments(bundle);
				VelvizaHomePage velvizaHomePage = (VelvizaHomePage) context;
				if (velvizaHomePage != null) {
					velvizaHomePage.switchFragment(commonOptionsList,
							"CommonOptions");
				}
			}
		});

		// Clearing the selection resets text, tag and icon. The setText("") also fires the text
		// watcher below, which hides the credit balance rows.
		ivRemove.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				ivRemove.setClickable(false);
				valueField.setText("");
				valueField.setTag(null);
				ivRemove.setImageResource(R.drawable.ic_action_next_item);
				creditBalanceContainer.setVisibility(View.GONE);
				AppCommonUtil.hideSoftKeyboard(context, view);
			}
		});
		ivRemove.setClickable(false);

		// Fills the selector container with the payment method options.
		AppCommonUtil.updateSelectListValues(specifiedValueContainer,
				invoiceHelper.getPaymentMethodList());

		if (valueField != null) {
			valueField.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

				}

				@Override
				public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

				}

				@Override
				public void afterTextChanged(Editable editable) {
					// Only the exact text "Credit Note" requests the customer's credit total for
					// the invoice currency, tagged "CustomerCredits". Any other text hides the
					// credit balance row and its divider.
					if("Credit Note".equals(valueField.getText().toString())) {
						ConnectionList connectionList = new ConnectionList();
						connectionList.add(new VelvizaNameValuePair("currencyCode", currencyCode));
						connectionList.add(new VelvizaNameValuePair("customerId", customerId));
						connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
						commonUtil.executeHttpCall(context,
								"dao/v6/invoice?a=getTotalCreditsForCustomer", connectionList, InvoiceRecordPayment.this,
								"get", "CustomerCredits", false, true);
					}else{
						creditBalanceContainer.setVisibility(View.GONE);
						creditBalanceView.setVisibility(View.GONE);
					}
				}
			});
		}
	}

	/**
	 * This method is used for set the current date to date filed for payment
	 * field
	 * @param specifiedValueContainer field to set the Payment Date
	 */
	private void setPaymentDateAction(ViewGroup specifiedValueContainer) {
		final TextView valueField = specifiedValueContainer
				.findViewById(R.id.date_value);
		// The date field starts at the current date.
		valueField.setText(commonUtil
				.getCurrentDate());

		valueField.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				AppCommonUtil.hideSoftKeyboard(context, view);
				// The field is disabled while the picker opens and enabled again after 100 ms, so
				// a quick second tap does not open a second picker.
				valueField
						.setEnabled(false);
				DatePicker dateFragment = new DatePicker(
						valueField, true, null);
				dateFragment.show(fragmentManager, "datePicker");
				Handler h = new Handler();
				h.postDelayed(new Runnable() {
					public void run() {
						valueField.setEnabled(true);
					}
				}, 100L);

			}
		});
	}

	/**
	 * This method is used for create the RecordPaymentList
	 * Create the fragment and navigate to that fragment
	 */
	private void setListContainerAction() {
		// This replaces the stored manager, so any later date picker is shown through the child
		// fragment manager.
		fragmentManager = getChildFragmentManager();
		RecordPaymentList recordPaymentList = new RecordPaymentList();
		VelvizaHomePage velvizaHomePage = (VelvizaHomePage) context;
		Bundle data = new Bundle();
		data.putBoolean("isRefresh", false);
		// The list gets this fragment's tag and a refresh flag that starts as false.
		data.putString("fragmentName", this.getTag());

		// This call must come before handing over dueAmountArray, because it writes the current
		// invoice into index 0 and returns the entered amount.
		String amount = getExistingInvoiceDetails();
		if(velvizaHomePage != null){
			recordPaymentList.setArguments(data);
			recordPaymentList.intRecordPaymentList(dueAmountArray,amount);
			velvizaHomePage.switchFragment(recordPaymentList,String.valueOf(AppConstants.OBJECT_INVOICE) + "RecordPaymentList");
			velvizaHomePage.updateIsActionBarTitleEnabled(true);
		}
	}

	/**get the exisiting details amount from the edit text
	 * This method is used for get the details of the particular existing invoice in invoice list
	 */
	public String getExistingInvoiceDetails() {
		try {
			JSONObject detailJsonData = new JSONObject(detailData);
			JSONObject existingObject = new JSONObject();
			// amountDue for the current invoice entry is taken from the invoice "total", not from
			// its amountDue.
			existingObject.put("amountDue", detailJsonData.optString("total"));
            existingObject.put("paidAmount", detailJsonData.optString("paidAmount"));
            existingObject.put("total", detailJsonData.optString("total"));
            existingObject.put("balance", detailJsonData.optString("balance"));
			existingObject.put("id", detailJsonData.optString("id"));
			existingObject.put("invoiceNumber", detailJsonData.optString("invoiceNumber"));
			existingObject.put("invoiceDate", detailJsonData.optString("invoiceDate"));
			existingObject.put("dueDate", detailJsonData.optString("dueDate"));
			existingObject.put("currencyCode", detailJsonData.optString("currencyCode"));
			existingObject.put("isArchived", detailJsonData.optBoolean("isArchived"));

			// Writing at index 0 replaces the previous entry, so repeated calls do not grow the
			// array.
			dueAmountArray.put(0, existingObject);
		} catch (JSONException exception) {
			Log.d("InvoiceRecordPayment:", "onCreateView: " + exception.getMessage());
		}

		// Returns the amount box text, with empty text or a lone "." turned into "0.00"; when
		// there is no amount row it returns "0.00".
		String amousntValue = "0.00";
		if(amountContainer != null) {
			EditText amountValue  = amountContainer.findViewById(R.id.et_value);
			amousntValue = amountValue.getText().toString();
			if("".equals(amousntValue) || ".".equals(amousntValue)){
				amousntValue = "0.00";
			}
        }
		return amousntValue;
	}

	/**
	 * This method is used for creating the menu options according to the edit scenarios
	 * @param menu to display the menu items
	 * @param inflater of the particular class
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.activities_menu, menu);
		MenuItem menuItem;
		// The edit flow shows an "Update" action and the create flow a "Save" action, both without
		// icons.
		if ("EditRecordPayment".equals(isFrom)) {
			menuItem = menu.findItem(R.id.action_edit);
			menuItem.setVisible(true);
			menuItem.setTitle("Update");
			menuItem.setIcon(null);
		} else {
			menuItem = menu.findItem(R.id.action_create);
			menuItem.setVisible(true);
			menuItem.setTitle("Save");
			menuItem.setIcon(null);
		}
	}

	/**
	 * This method is used for enabling the options menu
	 * @param savedInstanceState save the current state of the activity
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Without this the fragment's menu callbacks are not invoked.
		setHasOptionsMenu(true);
	}

	/**
	 * This method is used for set and update the amount value to the amount field
	 * @param hidden This is true if the fragment is now hidden, else false if it is not hidden.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			VelvizaHomePage velvizaHomePage = (VelvizaHomePage) context;
			if (velvizaHomePage != null) {
				if ("EditRecordPayment".equals(isFrom)) {
					velvizaHomePage.updateActionBarDetails(objectRefName,
							"Edit Record Payment");
				} else {
					velvizaHomePage.updateActionBarDetails(objectRefName,
							"Record Payment");
				}

				// The "isRefresh" argument is set to false after one use, so the amount is
				// recomputed only once per refresh request.
				Bundle data = getArguments();
				boolean refresh = false;
				if(data != null) {
					if (data.containsKey("isRefresh")) {
						refresh = data.getBoolean("isRefresh");
					}
					if (refresh) {
						data.putBoolean("isRefresh", false);
						if (paymentObjectMap.size() > 0) {
							double amount = 0;
							// Sums the amounts in the shared map under keys "0" to size-1. For
							// example, "40" and "60.5" give 100.5, shown as "100.50". An entry
							// with a non-numeric amount throws and stops the refresh.
							for (int i = 0; i < paymentObjectMap.size(); i++) {
								amount += Double.parseDouble(paymentObjectMap.get(String.valueOf(i))
								.optString("amount"));
							}
							if(amountContainer != null) {
								EditText amountValue  = amountContainer.findViewById(R.id.et_value);
								// Guarded by the invoice's due amount, so in edit mode, where that
								// field is unset, the box is left as is.
								if(this.amount != null && !this.amount.isEmpty()){
									amountValue.setText(String
									.valueOf(String.format(Locale.ENGLISH, "%.2f", amount)));
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * This method is used for validating and call the corresponding rest API call for saving and updating the data
	 * @param item response of the user interaction
	 * @return result of the user interaction
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			AppCommonUtil.hideSoftKeyboard(context, getView());
			// The home action closes the keyboard and goes back.
			getActivity().onBackPressed();
			break;
		case R.id.action_create:
			JSONObject scrollObj;
			try {
				// A null result means validation already showed an alert, so nothing is sent.
				scrollObj = retrieveValueFromFragment(containerView,detailData);
				if (scrollObj != null) {

					String amount = scrollObj.optString("amount");
					String markAsPaid = scrollObj.optString("markAsPaid");
					String invoiceId = scrollObj.optString("invoiceId");
					JSONArray payments = new JSONArray();

					AppCommonUtil.hideSoftKeyboard(context, this.getView());
					// In existing-balance mode an empty map means the list screen was never
					// opened. A RecordPaymentList is then set up with the due list and entered
					// amount without being shown, and the map is read again right after.
					if ("Y".equals(invoiceHelper.getIsExistingBalanceEnable())) {
						if (paymentObjectMap.isEmpty()) {
							RecordPaymentList recordPaymentListInstance = new RecordPaymentList();
							String amousntValue = getExistingInvoiceDetails();
							recordPaymentListInstance.intRecordPaymentList(dueAmountArray, amousntValue);
						}
						if (paymentObjectMap != null && paymentObjectMap.size() > 0) {
							// Only entries with a positive amount are sent. A non-numeric amount
							// throws, which is caught below, so nothing is saved.
							for (int i = 0; i < paymentObjectMap.size(); i++) {
								JSONObject paymentObject = paymentObjectMap.get(String.valueOf(i));
								if(paymentObject != null && paymentObject.length() != 0) {
									if(Double.parseDouble(paymentObject.optString("amount")) > 0) {
										payments.put(paymentObject);
									}
								}

							}
						}
					} else {
						// Without existing balances the body holds one payment, copied from the
						// amount, paid flag and invoice id already collected.
						JSONObject amountPaymentObject = new JSONObject();
						amountPaymentObject.put("amount", amount);
						amountPaymentObject.put("markAsPaid", markAsPaid);
						amountPaymentObject.put("invoiceId", invoiceId);

						payments.put(amountPaymentObject);
					}
					scrollObj.put("payments", payments);
					payObject = scrollObj;
					// overDueAmount is always set in create mode. If it were missing, parsing ""
					// would throw and the save would stop in the catch below.
					String overPaymentAmount = scrollObj.optString("overDueAmount");
					double overDueAmount = Double.parseDouble(overPaymentAmount);

					/* Ask for confirmation before recording an over payment when it is not enabled */
					AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
					// A positive over payment needs confirmation only when over payments are
					// disabled. The answer comes back to onAlertResponse under the type "check",
					// which then sends payObject.
					if ("N".equals(invoiceHelper.getIsOverPaymentEnable()) && overDueAmount > 0) {
						alertDialogUtil.alertDialogBuilder(
								context,
								"Alert",
								"Are you " + "sure want to make over payment?".toLowerCase(Locale.getDefault()).trim(),
								2, this, "check",
							1, containerView);
					} else {
						recordPayment(scrollObj);
					}
				}
			} catch (Exception exception) {
				Log.d("InvoiceRecordPayment:", "onOptionsItemSelected: " + exception.getMessage());
			}
			break;
		case R.id.action_edit:
			try {
				// Edit mode sends the whole collected body as a string, together with the invoice
				// id read in onCreateView.
				scrollObj = retrieveValueFromFragment(containerView,detailData);
				if (scrollObj != null) {
					getUpdateRecordPayment(invoiceId, String.valueOf(scrollObj));
				}
			} catch (Exception exception) {
				Log.d("InvoiceRecordPayment:", "onOptionsItemSelected: " + exception.getMessage());
			}
			break;
		default:
			break;
		}
		// Every item also goes to the default handling; the returned value comes from there.
		return super.onOptionsItemSelected(item);
	}

	/**
	 * This method is used for creating the new payment
	 * @param scrollObj payment object of the selected payment
	 */
	private void recordPayment(JSONObject scrollObj) {
		// The body is sent as a single JSON string under "paymentData". The reply is tagged
		// "getRecordPayment", and an empty reply counts as success.
		ConnectionList connectionList = new ConnectionList();
		connectionList.add(new VelvizaNameValuePair("paymentData", scrollObj
				.toString()));
		connectionList.add(new VelvizaNameValuePair("sessionKey",
				VelvizaGlobalConfigData.getSessionKey()));
		commonUtil.executeHttpCall(context,"dao/v6/invoice?a=recordPayment",connectionList,this,"post",
				"getRecordPayment",false,true);
	}

	/**
	 * This method is used for updating the payment of the invoice
	 * @param invoiceId id of the invoice
	 * @param updateObj payment data to update
	 */
	public void getUpdateRecordPayment(String invoiceId, String updateObj) {
		ConnectionList connectionList = new ConnectionList();
		connectionList.add(new VelvizaNameValuePair("invoiceId", invoiceId));
		connectionList.add(new VelvizaNameValuePair("objectType", "Invoice"));
		connectionList.add(new VelvizaNameValuePair("paymentData", updateObj));
		connectionList.add(new VelvizaNameValuePair("sessionKey",
				VelvizaGlobalConfigData.getSessionKey()));
		// Sent as a GET tagged "updateRecordPayment"; onHttpResponse treats any non-empty reply to
		// it as success.
		commonUtil.executeHttpCall(context,"dao/v6/invoice?a=updatePayment",connectionList,this,"get",
				"updateRecordPayment",false);
	}


	/**
	 * This method is used for validating and retrieving the user entered data based on the
	 * corresponding field.
	 * @param scrollObj selected fragment view
	 * @param detailJsonStr details of the invoice or payment
	 * @return update object which retrieves from the user inputs
	 */
	private JSONObject retrieveValueFromFragment(ViewGroup scrollObj, String detailJsonStr) {
		// The containers are looked up again from the given view and overwrite the fields.
		paymentTypeContainer = (LinearLayout) scrollObj
				.findViewById(R.id.payment_type_container);
		LinearLayout amountLayout = (LinearLayout) scrollObj
				.findViewById(R.id.amount_container);
		paymentDateContainer = (LinearLayout) scrollObj
				.findViewById(R.id.payment_date_container);
		creditBalanceContainer = (LinearLayout) scrollObj.findViewById(R.id.credit_note_container);
		creditBalanceView = scrollObj.findViewById(R.id.credit_balance_view);
		// With no detail data, no input is validated and the body is returned as it stands.
		if (detailJsonStr != null) {
			try {
				String customerName, customerId, invoiceId, paymentId, invoiceNumber;
				JSONObject jsonObject = new JSONObject(detailJsonStr);
				// In edit mode the detail JSON is a payment, so the invoice id comes from
				// "invoiceId" and the payment id from "id". In create mode it is an invoice, so
				// "id" is the invoice id.
				if ("EditRecordPayment".equals(isFrom)) {
					customerName = jsonObject.optString("customerName");
					customerId = jsonObject.optString("customerId");
					invoiceId = jsonObject.optString("invoiceId");
					paymentId = jsonObject.optString("id");
				} else {
				customerName = jsonObject.optString("customerName");
				customerId = jsonObject.optString("customerId");
				invoiceId = jsonObject.optString("id");
				paymentId = null;
				}
				// getString throws when "invoiceNumber" is missing, which leads to the generic
				// "Unable to save" alert.
				invoiceNumber = jsonObject.getString("invoiceNumber");
				String currentAmount = jsonObject.optString("amountDue");
				retrivalObject.put("customerName", customerName);
				retrivalObject.put("customerId", customerId);
				retrivalObject.put("invoiceId", invoiceId);
				// finInvoiceId always repeats invoiceId.
				retrivalObject.put("finInvoiceId", invoiceId);
				retrivalObject.put("invoiceNumber", invoiceNumber);
				retrivalObject.put("overrideDelayDays", "N");

				EditText referenceNo = scrollObj.findViewById(R.id.et_reference_no);
				if (referenceNo != null) {
					String referenceNumber = referenceNo.getText().toString();
					retrivalObject.put("referenceNumber", referenceNumber);
				}

				if (amountLayout != null) {
					EditText amountValue = amountLayout
							.findViewById(R.id.et_value);
					TextView currencyCode = amountLayout.findViewById(R.id.tv_currency);
					String currency = amountValue.getText().toString();
					String currencyValue = currencyCode.getText().toString();
					retrivalObject.put("amount", currency);
					if(!"EditRecordPayment".equals(isFrom)){
						retrivalObject.put("currencyCode", currencyValue);
					}
					double overDuePayment;
					String amount = currency;
					// Empty text or a lone "." counts as 0, so the parse does not fail and the
					// zero check below rejects it.
					if("".equals(amount) || ".".equals(amount)){
						amount = "0.0";
					}
					double amountText = Double.parseDouble(amount.trim());
					String invoiceAmount = currentAmount;
					 // The over payment is the entered amount minus the amount due. Entering 120
					 // against 100 due gives 20, which the save step uses to decide on a
					 // confirmation. The edit path (a payment, with no amount due) neither computes
					 // nor sends this value.
					 if(!"EditRecordPayment".equals(isFrom)) {
						 // Entered amount minus amount due; for example, 120 against 100 due gives
						 // "20.0".
						 overDuePayment = amountText - AppUtil.parseDouble(invoiceAmount.trim());
						 retrivalObject.put("overDueAmount", String.valueOf(overDuePayment));
					 }
					// Zero or negative amounts show a mandatory alert tied to the amount box and
					// stop the save.
					if (Double.parseDouble(amount) <= 0) {
							new AlertDialogUtil()
									.alertDialogBuilder(
											context,
											"Alert",
											"Customer payment " + " cannot be created without invoice amount"
													.toLowerCase(Locale.getDefault()).trim() + ".",
											1, this, "MandatoryCheck",
											0, amountValue);
							return null;
						}
				}

				// findViewById returns the first "sw_value" in the tree; a click listener is
				// attached again on each save.
				Switch markAsPaidSwitch = scrollObj.findViewById(R.id.sw_value);
				if(markAsPaidSwitch != null) {
					markAsPaidSwitch.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							AppCommonUtil.hideSoftKeyboard(context,v);
						}
					});
					AppCommonUtil.hideSoftKeyboard(context, markAsPaidSwitch);
					if (markAsPaidSwitch.isChecked()) {
						// The paid flag key differs by mode: "markasPaid" when editing and
						// "markAsPaid" when creating.
						if("EditRecordPayment".equals(isFrom)) {
							retrivalObject.put("markasPaid", "Y");
						}else{
							retrivalObject.put("markAsPaid", "Y");
						}
					} else {
						if ("EditRecordPayment".equals(isFrom)) {
							retrivalObject.put("markasPaid", "N");
						}else{
							retrivalObject.put("markAsPaid", "N");
						}
					}
				}

				EditText notesEditText = scrollObj.findViewById(R.id.et_notes);
				if (notesEditText != null) {
					String notes = notesEditText.getText().toString();
					retrivalObject.put("notes", notes);
				}

				if (paymentDateContainer != null) {
					TextView paymentDate = paymentDateContainer.findViewById(R.id.date_value);
					String notesValue = paymentDate.getText().toString();
					retrivalObject.put("paymentDate", notesValue);
					// Putting null removes the key in Android's JSONObject, so "delayDays" is
					// never present in the body.
					String delayDays = null;
					retrivalObject.put("delayDays", delayDays);
				}

				if (paymentTypeContainer != null) {
					TextView paymentTypeValue = paymentTypeContainer
							.findViewById(R.id.tv_value);
					ViewGroup valueContainer = paymentTypeContainer
							.findViewById(R.id.rl_value_container);
					// In edit mode the chosen method's id is matched against the option list kept
					// in the container tag, and the matching entry sets paymentType, paymentId and
					// the method code. If the value's tag is null, the cast fails and the generic
					// alert is shown.
					if ("EditRecordPayment".equals(isFrom)) {
						if(valueContainer != null){
							Object dropDowntag = valueContainer.getTag();
							if (dropDowntag instanceof ArrayList<?>) {
								ArrayList<DropDown> paymentTypes = (ArrayList<DropDown>) dropDowntag;
								for(int i = 0; i < paymentTypes.size();i++){
									DropDown paymentType = paymentTypes.get(i);
									Object tag = paymentTypeValue.getTag();
									String value = ((DropDown) tag).getId();
									String id = paymentType.getId();

									if(id.equals(value)){
										retrivalObject.put("paymentType", paymentType.getId());
										retrivalObject.put("paymentId", paymentId);
										retrivalObject.put("paymentMethodCode", ((DropDown) tag).getDependentId());
									}
								}
							}
						}
					}else {
						// Create mode needs both a selected tag and non-empty text. The method
						// code comes from the option's type here, while edit mode uses its
						// dependent id.
						if (paymentTypeValue != null
								&& paymentTypeValue.getTag() != null && !"".equals(paymentTypeValue.getText())) {
							Object tag = paymentTypeValue.getTag();
							String id = ((DropDown) tag).getId();
							retrivalObject.put("paymentMethodId", id);
							retrivalObject.put("paymentMethodName", ((DropDown) tag).getName());
							retrivalObject.put("paymentMethodCode", ((DropDown) tag).getType());
						} else if (paymentTypeValue != null && "".equals(paymentTypeValue.getText().toString())) {
							new AlertDialogUtil().alertDialogBuilder(context, "Alert",
									"Please Select "
											+ "Payment Type".toLowerCase(Locale.getDefault()).trim() + ".",
									1, this, "MandatoryCheck",
									0, paymentTypeValue);
							return null;
						}
						if(paymentTypeValue != null && amountLayout != null && creditBalanceContainer != null) {
							// A credit note payment may not exceed the shown credit balance; for
							// example, 150 against 100 credit is rejected. An empty credit box
							// fails to parse and leads to the generic alert.
							if ("Credit Note".equals(paymentTypeValue.getText().toString())) {
								EditText creditBalance = creditBalanceContainer.findViewById(R.id.value_credit_note);
								Double payment = Double.parseDouble(((EditText) amountLayout.findViewById(R.id.et_value))
										.getText().toString());
								Double credit = Double.parseDouble(creditBalance.getText().toString().trim());
								if (payment > credit) {
									new AlertDialogUtil().alertDialogBuilder(context, "Alert",
											"Insufficient credits " +
													"for the payment.".toLowerCase(Locale.getDefault()).trim() + ".",
											1, this,
											"MandatoryCheck", 0, paymentTypeValue);
									return null;
								}
							}
						}

					}

				}
			} catch (Exception exception) {
				// Any failure, including a bad cast or parse, is logged and shows one generic
				// alert, and null stops the save.
				Log.d("InvoiceRecordPayment:", "retrieveDataFromRefContainer: " + exception.getMessage());
				new AlertDialogUtil().alertDialogBuilder(context, "Alert", "Unable to save. Please try again.",
						1, this, "MandatoryCheck", 0, null);
				return null;
			}
		}
		// The same shared object is returned on every call; onOptionsItemSelected then adds
		// "payments" to it.
		return retrivalObject;
	}

	@Override
	public void recordNotFound() {

	}

	/**
	 *This method to check whether reposne from server has any error or success.
	 * on success response navigate to overview page of created or updated record.*
	 * @param response String
	 * @param httpCode String
	 * @throws JSONException   Exception raised if any errors occur when processing the json data
	 * @throws ParseException  Exception raised if any errors occur when processing the date and time
	 */
	@Override
	public void onHttpResponse(String response, String httpCode)
			throws JSONException, ParseException {
		try {
			// A successful record is signalled by an empty response body. This screen is popped and
			// the invoice overview is shown (the pop queued first, so that the overview, however
			// soon it comes, finds the invoice's page on top).
			if ("".equals(response) && "getRecordPayment".equals(httpCode)) {
				// Only an empty reply to the record request counts as success.
				ProgressOverlay.removeProgress();
				if (getFragmentManager() != null) {
					FragmentManager fragmentManagers = getFragmentManager();
					fragmentManagers.popBackStack();
				}
				commonUtil = new AppCommonUtil(context);
				commonUtil.showOverviewPage(String.valueOf(objectRefId),
						AppConstants.OBJECT_INVOICE, this);
				Toast.makeText(
						context,
						context.getResources().getString(
								R.string.record_payment)
								+ " "
								+ context.getResources().getString(
										R.string.successfully) + ".", Toast.LENGTH_LONG).show();

			} else if("getListView".equals(httpCode)) {
				ProgressOverlay.removeProgress();
				// The count includes the current invoice, so "3" other records shows 4, and an
				// empty count shows 1.
				if(noOfInvoicesContainer != null && response != null && !"".equals(response)) {
					EditText noOfInvoices = noOfInvoicesContainer.findViewById(R.id.et_no_of_invoices);
					JSONObject jsonObject = new JSONObject(response);
					String recordCount = jsonObject.optString("countOfRecords");
					noOfInvoices.setText("".equals(recordCount) ?  "1" : String.valueOf(Integer.parseInt(recordCount) + 1));
					noOfInvoices.setEnabled(false);
					JSONArray dataArray = jsonObject.optJSONArray("data");
					Double balanceAmount = 0.0;
					// Only non-negative balances are summed; empty or "." balances are skipped.
					if(dataArray != null && dataArray.length() > 0) {
						for (int i = 0; i < dataArray.length(); i++) {
							JSONObject dataObj = dataArray.getJSONObject(i);
							if (dataObj != null) {
								String balance = dataObj.optString("balance");
								if (!("".equals(balance)) && !(".".equals(balance)) ) {
									Double dueAmount = Double.parseDouble(balance);
									if (dueAmount >= 0) {
										balanceAmount += dueAmount;
									}
								}

							}
                            // Stored at i+1 because index 0 is kept for the current invoice.
                            dueAmountArray.put(i+1, dataArray.get(i));
                        }
                    }

                    // The current invoice's own balance is added. For example, others at 40 and 60
                    // with its own 25 give 125.00, which fills both the balance and the amount
                    // box.
                    if (detailData != null) {
                        String paidAmount = new JSONObject(detailData).optString("balance");
                        if (!("".equals(paidAmount)) && !(".".equals(paidAmount))) {
                            Double detailAmount = Double.parseDouble(paidAmount);
                            if (detailAmount >= 0) {
                                balanceAmount += detailAmount;
                            }
                        }
                    }

                    EditText etBalanceAmount = balanceAmountContainer.findViewById(R.id.et_balance_amount);
                    etBalanceAmount.setEnabled(false);
					etBalanceAmount.setText(
							String.valueOf(String.format(Locale.ENGLISH, "%.2f", balanceAmount))
					);
                    EditText amountValue  = amountContainer.findViewById(R.id.et_value);
                    amountValue.setText(
                            String.valueOf(
                                    String.format(Locale.ENGLISH, "%.2f", balanceAmount)
                            )
                    );
				}
			} else if ("CustomerCredits".equals(httpCode)) {
				ProgressOverlay.removeProgress();
				if (creditBalanceContainer != null) {
					// The raw reply text is shown as the credit balance in the invoice currency;
					// the credit note check in retrieveValueFromFragment parses it later.
					creditBalanceContainer.setVisibility(View.VISIBLE);
					creditBalanceView.setVisibility(View.VISIBLE);
					EditText creditBalance = creditBalanceContainer.findViewById(R.id.value_credit_note);
					TextView creditCurrency = creditBalanceContainer.findViewById(R.id.tv_credit_currency);
					creditBalance.setText(response);
					creditCurrency.setText(currencyCode);
					creditBalance.setEnabled(false);
				}
			} else if ("updateRecordPayment".equals(httpCode) && !"".equals(response)) {
				// An update counts as done only when the reply is non-empty; it then opens the
				// invoice overview.
				ProgressOverlay.removeProgress();
				commonUtil = new AppCommonUtil(context);
				commonUtil.showOverviewPage(
						String.valueOf(invoiceId), AppConstants.OBJECT_INVOICE, this);
				Toast.makeText(context, getString(R.string.record_payment_update),
						Toast.LENGTH_LONG).show();
			}
		} catch (IllegalStateException exception) {
			// Only IllegalStateException is caught here; JSON and parse errors go to the caller as
			// declared.
			Log.d("InvoiceRecordPayment", "onHttpResponse: " + exception.getMessage());
		}
		// The progress overlay is removed after every reply, whatever its tag.
		ProgressOverlay.removeProgress();
	}

	/**
	 *  This method was invoked when  action performed
	 *  in the list of fields that are displaying on object refernce view
	 * if this fields has urls it was clickable otherwise not
	 * @param actionVal  List<String>
	 * @param objectId  long
	 * @throws JSONException
	 */
	@Override
	public void onAppClick(List<String> actionVal, long objectId) throws JSONException {
		// Passes the clicked action on to open the referenced object's page.
		commonUtil.loadObjectViewPage(objectId, actionVal, true);
	}

	/**
	 * This method is used for handling the over payment confirmation of the alert dialog
	 * @param actionCode to differentiate the positive and negative action
	 * @param alertType to differentiate the alert
	 * @param data view passed to the alert
	 */
	@Override
	public void onAlertResponse(int actionCode, String alertType, View data) {
		// -1 is the value of DialogInterface.BUTTON_POSITIVE, so only confirming sends the stored
		// payObject; any other answer leaves it unsent.
		if ("check".equals(alertType)) {
			switch (actionCode) {
				case -1 :
					recordPayment(payObject);
					break;
			}
		}
	}
}
