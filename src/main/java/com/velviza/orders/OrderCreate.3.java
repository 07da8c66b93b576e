package com.velviza.orders;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.velviza.apptivobase.VelvizaHomePage;
import com.velviza.apptivobase.R;
import com.velviza.apptivobase.data.DropDown;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.CommonSearchSelect;
import com.velviza.apputil.SalesRep;
import com.velviza.common.FinancialAppCreate;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.layoutgeneration.DataPopulation;

import org.json.JSONArray;

public class OrderCreate extends FinancialAppCreate {

	private boolean isShippingTouch;

	private boolean isBillingTouch;

	private String refId;

	private String objectName;

	JSONArray shippingAddresses;

	JSONArray billingAddresses;

	JSONArray contactAddresses;

	JSONArray customerAddresses;

	JSONArray contactPhone;

	JSONArray customerPhone;

	JSONArray contactEmail;

	JSONArray customerEmail;


	/**
	 * This method is used for handle the onClick events for Object search in
	 * object search field.
	 */
	@Override
	public void handleSearchSelectClickEvent(final ViewGroup pageContainer,
			final String analyticsScreenName, final boolean isCreate) {
		super
				.handleSearchSelectClickEvent(pageContainer, analyticsScreenName, isCreate);
		ViewGroup vgSalesRep = (ViewGroup) pageContainer
				.findViewWithTag("salesRepName~container");
		ViewGroup vgCustomerName = (ViewGroup) pageContainer
				.findViewWithTag("customerName~container");
		ViewGroup vgOrderContactName = (ViewGroup) pageContainer
				.findViewWithTag("orderContactName~container");
		ViewGroup vgBillingContactName = (ViewGroup) pageContainer
				.findViewWithTag("billingContactName~container");
		ViewGroup vgShippingContactName = (ViewGroup) pageContainer
				.findViewWithTag("shippingContactName~container");
		ViewGroup vgAffiliateName = (ViewGroup) pageContainer
				.findViewWithTag("affiliateAccountName~container");
		final ViewGroup vgSameasBilling = (ViewGroup) pageContainer
				.findViewWithTag("sameAsBilling~container");
		final ViewGroup billingAddressContainer = (ViewGroup) pageContainer
				.findViewWithTag("billing_address_section_attr_id");
		final ViewGroup shippingAddressContainer = (ViewGroup) pageContainer
				.findViewWithTag("shipping_address_section_attr_id");

		if (vgAffiliateName != null) {
			ViewGroup vgAffiliateValueContainer = (ViewGroup) vgAffiliateName
					.findViewById(R.id.rl_value_container);
			final ViewGroup vgContactName = (ViewGroup) pageContainer
					.findViewWithTag("contactName~container");
			final boolean addCreate = isAllowCreate(vgAffiliateName);
			vgAffiliateValueContainer
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(final View view) {

							// Context and commonUtil are taken from the hosting activity at click
							// time if they are not yet set.
							if (context == null) {
								context = getActivity();
							}

							if (context != null && commonUtil == null) {
								commonUtil = new AppCommonUtil(context);
							}
							if (commonUtil.isConnectingToInternet()) {
								// Get value from configuration.
								boolean isAllowQuickCreate = addCreate;
								// Condition check for advanced search.
								if ("AdvancedSearch"
										.equals(actionType)) {
									isAllowQuickCreate = false;
								}
								CommonSearchSelect commonSearchSelect = new CommonSearchSelect();
								commonSearchSelect
										.initCommonSearchSelect(
												OrderCreate.this,
												"Select AffiliateCustomer",
												isAllowQuickCreate,
												pageContainer);
								// Initialize the bundle to add some parameters.
								Bundle bundle = new Bundle();
								// The hosting activity must be an VelvizaHomePage, or this cast
								// fails.
								VelvizaHomePage baseActivity = (VelvizaHomePage) context;
								AppCommonUtil
										.hideSoftKeyboard(context, view);
								bundle.putString(
										"analytics_screenName",
										analyticsScreenName);
								commonSearchSelect.setArguments(bundle);
								baseActivity.switchFragment(
										commonSearchSelect,AppConstants.OBJECT_ORDERS+"_CommonSearchSelect");

								// The contact belongs to the previous customer, so it is cleared
								// once a new customer is being picked.
								if (vgContactName != null) {

									ViewGroup vgSalesRepNameContainer = (ViewGroup) vgContactName
											.findViewById(R.id.rl_value_container);
									TextView tvSalesRepName = (TextView) vgSalesRepNameContainer
											.findViewById(R.id.tv_value);
									ImageView ivRemove = (ImageView) vgSalesRepNameContainer
											.findViewById(R.id.iv_remove);
									tvSalesRepName.setTag(null);
									tvSalesRepName.setText("");
									ivRemove.setImageResource(R.drawable.ic_action_next_item);

								}
							} else {
								commonUtil.showConfirmation(view);
							}
						}
					});
		}
		if (vgSalesRep != null) {

			((ViewGroup) vgSalesRep.findViewById(R.id.rl_value_container))
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {

							Fragment fragment = null;

							if (context == null) {
								context = getActivity();
							}

							if (context != null && commonUtil == null) {
								commonUtil = new AppCommonUtil(context);
							}
							if (commonUtil.isConnectingToInternet()) {

								fragment = new SalesRep(OrderCreate.this,"Assigned To");

								// Initialize the bundle to add some parameters.
								Bundle bundle = new Bundle();
								VelvizaHomePage baseActivity = (VelvizaHomePage) context;
								AppCommonUtil
										.hideSoftKeyboard(context, view);

								bundle.putString(
										"analytics_screenName",
										analyticsScreenName);
								bundle.putString("settingsMessage", context.getResources().getString(R.string.settings_message_teams));
								fragment.setArguments(bundle);

								// The fragment tag combines the object id and "_SalesRep".
								baseActivity.switchFragment(fragment, String.valueOf(objectId) + "_SalesRep");

							} else {
								commonUtil.showConfirmation(view);
							}
						}
					});
		}
		if (vgCustomerName != null) {
			ViewGroup vgCustomerValueContainer = (ViewGroup) vgCustomerName
					.findViewById(R.id.rl_value_container);
			final ViewGroup vgContactName = (ViewGroup) pageContainer
					.findViewWithTag("contactName~container");
			final boolean addCreate = isAllowCreate(vgCustomerName);
			vgCustomerValueContainer
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(final View view) {

							if (context == null) {
								context = getActivity();
							}

							if (context != null && commonUtil == null) {
								commonUtil = new AppCommonUtil(context);
							}
							if (commonUtil.isConnectingToInternet()) {
								// Get value from configuration.
								boolean isAllowQuickCreate = addCreate;
								// Condition check for advanced search.
								if ("AdvancedSearch"
										.equals(actionType)) {
									isAllowQuickCreate = false;
								}
								CommonSearchSelect commonSearchSelect = new CommonSearchSelect();
								commonSearchSelect
										.initCommonSearchSelect(
												OrderCreate.this,
												"Select CustomerName",
												isAllowQuickCreate,
												pageContainer);
								// Initialize the bundle to add some parameters.
								Bundle bundle = new Bundle();
								VelvizaHomePage baseActivity = (VelvizaHomePage) context;
								AppCommonUtil
										.hideSoftKeyboard(context, view);
								bundle.putString(
										"analytics_screenName",
										analyticsScreenName);
								commonSearchSelect.setArguments(bundle);
								baseActivity.switchFragment(
										commonSearchSelect,AppConstants.OBJECT_ORDERS+"_CommonSearchSelect");

								// Clears the contact for the same reason as the affiliate picker:
								// it depends on the customer being replaced.
								if (vgContactName != null) {

									ViewGroup vgSalesRepNameContainer = (ViewGroup) vgContactName
											.findViewById(R.id.rl_value_container);
									TextView tvSalesRepName = (TextView) vgSalesRepNameContainer
											.findViewById(R.id.tv_value);
									ImageView ivRemove = (ImageView) vgSalesRepNameContainer
											.findViewById(R.id.iv_remove);
									tvSalesRepName.setTag(null);
									tvSalesRepName.setText("");
									ivRemove.setImageResource(R.drawable.ic_action_next_item);

								}
							} else {
								commonUtil.showConfirmation(view);
							}
						}
					});
		}
		if (vgOrderContactName != null) {
			ViewGroup vgOrderContactNameContainer = (ViewGroup) vgOrderContactName
					.findViewById(R.id.rl_value_container);
			final TextView tvLabel = (TextView) vgOrderContactName
					.findViewById(R.id.tv_label);
			final TextView tvCustomerValue;
			// The contact picker gets the customer value so it can limit contacts to that
			// customer. It is null when the layout has no customer field.
			if (vgCustomerName != null) {
				tvCustomerValue = (TextView) vgCustomerName
						.findViewById(R.id.tv_value);
			} else {
				tvCustomerValue = null;
			}
			final boolean addCreate = isAllowCreate(vgOrderContactName);
			vgOrderContactNameContainer
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							setCustomerContactsDependency(view, tvCustomerValue,
									isCreate, analyticsScreenName,
									"contactName", tvLabel.getText().toString(),
									addCreate);
						}
					});
		}
		if (vgBillingContactName != null) {
			ViewGroup vgBillingContactNameContainer = (ViewGroup) vgBillingContactName
					.findViewById(R.id.rl_value_container);
			final TextView tvLabel = (TextView) vgBillingContactName
					.findViewById(R.id.tv_label);
			final TextView tvCustomerValue;
			if (vgCustomerName != null) {
				tvCustomerValue = (TextView) vgCustomerName
						.findViewById(R.id.tv_value);
			} else {
				tvCustomerValue = null;
			}
			final boolean addCreate = isAllowCreate(vgBillingContactName);
			vgBillingContactNameContainer
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							setCustomerContactsDependency(view, tvCustomerValue,
									isCreate, analyticsScreenName,
									"billingContactName", tvLabel.getText()
											.toString(), addCreate);
						}
					});
		}
		if (vgShippingContactName != null) {
			ViewGroup vgShippingContactNameContainer = (ViewGroup) vgShippingContactName
					.findViewById(R.id.rl_value_container);
			final TextView tvLabel = (TextView) vgShippingContactName
					.findViewById(R.id.tv_label);
			final TextView tvCustomerValue;
			if (vgCustomerName != null) {
				tvCustomerValue = (TextView) vgCustomerName
						.findViewById(R.id.tv_value);
			} else {
				tvCustomerValue = null;
			}
			final boolean addCreate = isAllowCreate(vgShippingContactName);
			vgShippingContactNameContainer
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							setCustomerContactsDependency(
									view,
									tvCustomerValue,
									isCreate,
									analyticsScreenName,
									"shippingContactName",
									tvLabel.getText().toString(),addCreate);
						}
					});
		}
		if (vgSameasBilling != null) {

			Switch swSameasBilling = (Switch) vgSameasBilling
					.findViewById(R.id.sw_value);
			if (swSameasBilling != null) {
				swSameasBilling
						.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

							@Override
							public void onCheckedChanged(
									CompoundButton compoundButton, boolean value) {
								// Toggling the switch copies billing to shipping when on. Later
								// contact selections re-apply it.
								updateSameAsBilling(value);
							}
						});
			}
		}
		if (billingAddressContainer != null) {
			View addressTypeContainer = billingAddressContainer
					.findViewWithTag("addressType~billing_address_section_attr_id~container");
			if (addressTypeContainer != null) {
				final Spinner spAddressType = (Spinner) addressTypeContainer
						.findViewById(R.id.sp_value);
				if (spAddressType != null) {
					// Only user-driven changes should refill the address. onItemSelected also
					// fires when the spinner is first laid out or set in code, so the flag is
					// raised on touch. Returning false lets the spinner still open its list.
					spAddressType.setOnTouchListener(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							isBillingTouch = true;
							return false;
						}
					});
					spAddressType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
						@Override
						public void onItemSelected(AdapterView<?> parent,
								View view, int position, long id) {
							if (isBillingTouch) {
								Object obj = spAddressType.getSelectedItem();
								if (obj instanceof DropDown) {
									DropDown dropDown = (DropDown) obj;
									populateAddressObject(
											billingAddressContainer,
											dropDown,
											"billing_address_section_attr_id");

								}

							}
						}

						@Override
						public void onNothingSelected(AdapterView<?> parent) {
						}
					});
				}
			}
		}
		if (shippingAddressContainer != null) {
			View addressTypeContainer = shippingAddressContainer
					.findViewWithTag("addressType~shipping_address_section_attr_id~container");
			if (addressTypeContainer != null) {
				final Spinner spAddressType = (Spinner) addressTypeContainer
						.findViewById(R.id.sp_value);
				if (spAddressType != null) {
					// Same touch guard as the billing spinner, so initial or programmatic
					// selections leave the shipping address fields alone.
					spAddressType.setOnTouchListener(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							isShippingTouch = true;
							return false;
						}
					});
					spAddressType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
						@Override
						public void onItemSelected(AdapterView<?> parent,
								View view, int position, long id) {
							if (isShippingTouch) {

								Object obj = spAddressType.getSelectedItem();
								if (obj instanceof DropDown) {
									DropDown dropDown = (DropDown) obj;
									populateAddressObject(
											shippingAddressContainer, dropDown,
											"shipping_address_section_attr_id");

								}

							}
						}

						@Override
						public void onNothingSelected(AdapterView<?> parent) {
						}
					});
				}
			}
		}

	}

	/**
	 * This method is used to set value to the corresponding field.
	 */
	@Override
	public void onObjectSelect(String id, String name, String currentTab,
			String referenceAppFieldId, boolean isCreateClick,
			String parentAppId, ViewGroup viewgroup) {
		super.onObjectSelect(id, name, currentTab, referenceAppFieldId,
				isCreateClick, parentAppId, viewgroup);
		if (viewgroup != null) {
			pageContainer = viewgroup;
		}

		// Stored before the switch because populateCustomerDetail and the contact branches read
		// refId and objectName.
		this.refId = id;
		this.objectName = name;
		ViewGroup valueContainer = null;

		// Maps the contact pickers' tab names to one of three keys so the switch below handles
		// them. For example, "Select Contact" and any tab containing "Order Customer Contacts"
		// both become "Order Contacts".
		if (currentTab.contains("Order Customer Contacts")
				|| "Select Contact".equals(currentTab)) {
			currentTab = "Order Contacts";
		} else if (currentTab.contains("shipping Customer Contacts")) {
			currentTab = "shipping Contacts";
		} else if (currentTab.contains("billing Customer Contacts")) {
			currentTab = "billing Contacts";
		}
		switch (currentTab) {
		case "Assigned To":
			valueContainer = (ViewGroup) pageContainer
					.findViewWithTag("salesRepName~container");
			break;
		case "Select CustomerName":
			// Customer address and contact phone and email are reset before any customer data is
			// loaded.
			customerAddresses = new JSONArray();
			contactEmail = new JSONArray();
			contactPhone = new JSONArray();
			// Set the default phone and email.
			setDefaultPhoneEmail();
			valueContainer = (ViewGroup) pageContainer
					.findViewWithTag("customerName~container");
			//Get customer by customer id.
			if (isUpdateCustomerDetail) {
				populateCustomerDetail();
			}
			break;
		case "Select AffiliateCustomer":
			valueContainer = (ViewGroup) pageContainer
					.findViewWithTag("affiliateAccountName~container");
			break;
		case "Order Contacts":
			contactAddresses = new JSONArray();
			valueContainer = (ViewGroup) pageContainer
					.findViewWithTag("orderContactName~container");
			ViewGroup billingContactValueContainer = (ViewGroup) pageContainer
					.findViewWithTag("billingContactName~container");
			// Condition check for advanced search.
			if (!"AdvancedSearch"
					.equals(actionType)) {
				// Outside advanced search, picking the order contact also fills the billing
				// contact with the same contact.
				if (billingContactValueContainer != null) {
						updateSearchSelectValue(billingContactValueContainer,
								objectName, refId, null);
				}
				if (objectDetail != null) {
					// optJSONArray returns null for a missing key, so these fields can be null
					// after this line, not just empty.
					contactAddresses = objectDetail.optJSONArray("addresses");
					contactPhone = objectDetail.optJSONArray("phoneNumbers");
					contactEmail = objectDetail.optJSONArray("emailAddresses");
					populateAddressData("Order Contacts");
				}
			}
			break;
		
		case "shipping Contacts":
			shippingAddresses = new JSONArray();
			valueContainer = (ViewGroup) pageContainer
					.findViewWithTag("shippingContactName~container");
			// Condition check for advanced search.
			if (objectDetail != null
					&& !"AdvancedSearch"
							.equals(actionType)) {
				shippingAddresses = objectDetail.optJSONArray("addresses");
				populateAddressData("shipping Contacts");
			}
			break;
		case "billing Contacts":
			valueContainer = (ViewGroup) pageContainer
					.findViewWithTag("billingContactName~container");
			billingAddresses = new JSONArray();
			// Condition check for advanced search.
			if (objectDetail != null
					&& !"AdvancedSearch"
							.equals(actionType)) {
				billingAddresses = objectDetail.optJSONArray("addresses");
				populateAddressData("billing Contacts");
			}
			break;
		default:
			break;
		}
		ViewGroup sameAsBillingValueContainer = (ViewGroup) pageContainer
				.findViewWithTag("sameAsBilling~container");
		// A new shipping contact or customer means shipping no longer mirrors billing, so the
		// switch is turned off.
		if ("shipping Contacts".equals(currentTab)
				|| ("Select CustomerName".equals(currentTab) && !"AdvancedSearch"
						.equals(actionType))) {
			if (sameAsBillingValueContainer != null) {
				Switch sameAsBillingValue = (Switch) sameAsBillingValueContainer
						.findViewById(R.id.sw_value);
				if (sameAsBillingValue != null) {
					sameAsBillingValue.setChecked(false);
				}
			}
		} else if ("Order Contacts".equals(currentTab) || ("billing Contacts".equals(currentTab) && !"AdvancedSearch"
						.equals(actionType))) {
			if (sameAsBillingValueContainer != null) {
				Switch sameAsBillingValue = (Switch) sameAsBillingValueContainer
						.findViewById(R.id.sw_value);
				if (sameAsBillingValue != null
						&& sameAsBillingValue.isChecked()) {
					updateSameAsBilling(true);
				}
			}
		}
		// The customer tab is excluded because populateCustomerDetail already updates that field
		// with its price list id.
		if (valueContainer != null
				&& !"Select CustomerName".equals(currentTab)) {
			if ("Assigned To".equals(currentTab)) {
				// Assigned To names arrive as "first~~last". For "A~~B", "A" is shown as the value
				// and "B" goes in the extra slot.
				String[] objectNameWithLastName = objectName.split("~~");
				DataPopulation.updateSearchSelectValue(valueContainer,
						objectNameWithLastName[0], refId,
						objectNameWithLastName[1]);
			} else {
				updateSearchSelectValue(valueContainer, objectName, refId, null);
			}
			// Container tags have the form "field~container", so "customerName~container" gives
			// the field key "customerName".
			String[] tagArray = ((String) valueContainer.getTag())
					.split("~");
			String tag = tagArray[0];
			// Set the runtime referenceAppFieldValue in object Detail which
			// helps to load the field
			// level drop down value.
			commonUtil.setReferenceAppFieldValue(
					layoutGeneration.referenceAppField, parentAppId,
					tag, pageContainer, this.refId, null, false, actionType,
					layoutGeneration,objectId);
		}

	}

	/**
	 * <p>
	 *              This method will handle the customer selection. If we change the
	 *              customer, contact fields and sameasbilling fields values will
	 *              be removed. Also, address fields and the price list are
	 *              loaded for the selected customer.
	 *              </p>
	 *            
	 */
	private void populateCustomerDetail() {
		ViewGroup valueContainer = (ViewGroup) pageContainer
				.findViewWithTag("customerName~container");
		ViewGroup priceListValueContainer = (ViewGroup) pageContainer
				.findViewWithTag("priceListName~container");
		if (objectDetail != null) {
			String paymentTermId = objectDetail.optString("paymentTermId");
			String paymentTerm = objectDetail.optString("paymentTerm");
			String itemPriceListName = objectDetail
					.optString("priceListName");
			String itemPrceListId = objectDetail
					.optString("priceListId");

			// update the payment term value.
			if ("Create".equals(actionType) || isCustomConversion ) {
				updatePaymentTerm(paymentTermId, paymentTerm);
			}
			if (!"AdvancedSearch"
					.equals(actionType)) {
				customerAddresses = objectDetail.optJSONArray("addresses");
				customerPhone = objectDetail
						.optJSONArray("phoneNumbers");
				customerEmail = objectDetail
						.optJSONArray("emailAddresses");
				// remove the fields which is selected earlier.
				removeContactFields();
				populateAddressData("Select CustomerName");

				// The price list is touched only when its field is visible.
				if (priceListValueContainer != null
						&& priceListValueContainer.getVisibility() == View.VISIBLE) {

					// If the customer has no price list, the field is cleared and the customer is
					// fetched again by id. The reply is tagged "customerByCustomerId".
					if (itemPrceListId == null
							|| "".equals(itemPrceListId)
							|| itemPriceListName == null
							|| "".equals(itemPriceListName)) {
						TextView tvPriceList = (TextView) priceListValueContainer
								.findViewById(R.id.tv_value);
						ImageView ivRemove = (ImageView) priceListValueContainer
								.findViewById(R.id.iv_remove);
						tvPriceList.setText("");
						tvPriceList.setTag(null);
						ivRemove.setImageResource(R.drawable.ic_action_next_item);
						ConnectionList connectionList = new ConnectionList();
						connectionList.add(new VelvizaNameValuePair("customerId",refId));
						connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
						commonUtil
								.executeHttpCall(
										context,
										"dao/v6/customers?a=getCustomerByCustomerId",
										connectionList, OrderCreate.this,
										"get",
										"customerByCustomerId", false);
					} else {
						DataPopulation
								.updateSearchSelectValue(
										priceListValueContainer,
										itemPriceListName,
										itemPrceListId, null);
					}
				}
			}
			// Switching customer always turns same-as-billing off, even in advanced search.
			ViewGroup sameAsBillingValueContainer = (ViewGroup) pageContainer
					.findViewWithTag("sameAsBilling~container");
			if (sameAsBillingValueContainer != null) {
				Switch sameAsBillingValue = (Switch) sameAsBillingValueContainer
						.findViewById(R.id.sw_value);
				if (sameAsBillingValue != null) {
					sameAsBillingValue.setChecked(false);
				}
			}
			if (valueContainer != null) {
				updateSearchSelectValue(valueContainer, objectName, refId,
						itemPrceListId);
				String[] tagArray = ((String) valueContainer.getTag())
						.split("~");
				String tag = tagArray[0];
				// Set the runtime referenceAppFieldValue in object Detail
				// which helps to load the field
				// level drop down value.
				commonUtil.setReferenceAppFieldValue(
						layoutGeneration.referenceAppField, objectDetail
								.toString(), tag, pageContainer, this.refId,
						null, false, actionType, layoutGeneration,objectId);
			}
			// Get price list value for order line item.
			if (!"AdvancedSearch"
					.equals(actionType)) {
				setItemPriceList(refId);
			}
		}
	}

}
