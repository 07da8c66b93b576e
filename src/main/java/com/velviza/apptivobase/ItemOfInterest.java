/*
 * Shows the items linked to a lead or an opportunity as a list with a running total. It lets the
 * user open an add screen, delete an item, or, for opportunities, edit an item's discount and
 * status. Loading starts in onCreateView through getProductAssociations, whose request tag comes
 * back as fromObject and routes the reply in onHttpResponse to updateItems, which rebuilds
 * itemsList, the ItemsAdapter and the footer total. Row actions in ItemsAdapter store the affected
 * item in removeObject, and itemId for deletes, before sending requests, and the matching response
 * branch reads them back to adjust the list and total. The associationType argument picks lead or
 * opportunity endpoints throughout, and an isLocked flag of "Y", read from indexData for
 * opportunities, hides or disables the editing controls.
 */
package com.velviza.apptivobase;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.apptivobase.data.ItemsInformation;
import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.customviews.FloatingActionButton;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;

import java.math.BigDecimal;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gets HTTP replies through onHttpResponse and dialog answers through onAlertResponse, because it
 * passes itself as the listener for both kinds of call.
 */
public class ItemOfInterest extends Fragment implements OnHttpResponse, OnAlertResponse{
Context context = null;	
private AppCommonUtil commonUtil = null;
/**
 * objectId is compared against AppConstants.OBJECT_OPPORTUNITIES to pick opportunity behaviour;
 * objectRefId is the record whose items are shown and is sent as leadId or opportunityId.
 */
long objectId,objectRefId;
private ListView lvItems = null;
/**
 * associationType "leads" selects the lead endpoints; any other value, including the empty
 * default, selects the opportunity endpoints.
 */
private String associationType = "",objectRefName = "";
TextView amountText,noItemsFound;
boolean isFromOtherApp;
DefaultConstants defaultConstants;
/**
 * Sum of the discounted item amounts, rebuilt from zero by each updateItems call.
 */
double totalAmount=0;
List<ItemsInformation> itemsList = null;
FloatingActionButton floatingActionButton;
/**
 * Item whose delete or update request is in flight; the response branches read it to adjust the
 * list and the footer total.
 */
ItemsInformation removeObject = null;
ItemsAdapter itemsAdapter = null;
/**
 * Id of the item picked for deletion, passed to deleteProductAssociationsbyId once the user
 * confirms.
 */
private String itemId;
/**
 * Confirmation text chosen by getProductAssociations, so that call must run before any delete
 * dialog is shown.
 */
private String alertMessage;
/**
 * "Y" hides the add button and disables row taps; it stays empty unless objectId is an opportunity
 * and indexData carries the flag.
 */
String isLocked = "";
	 	@Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		 	View itemsInterestView = inflater.inflate(R.layout.item_of_interest, container, false);
			 defaultConstants = DefaultConstants.getDefaultConstantsInstance();
			 // Expects an arguments bundle; each absent key falls back to 0, an empty string or
			 // false.
			 objectId = getArguments().containsKey("objectId") ? getArguments().getLong("objectId") : 0;
			 objectRefId = getArguments().containsKey("objectRefId") ? getArguments().getLong("objectRefId") : 0;
			 objectRefName = getArguments().containsKey("objectRefName") ? getArguments().getString("objectRefName") : "";
			 isFromOtherApp = getArguments().containsKey("isFromOtherApp") ? getArguments().getBoolean("isFromOtherApp") : false;
			 associationType = getArguments().containsKey("associationType") ? getArguments().getString("associationType") : "";
			 String indexData = getArguments().containsKey("indexData") ? getArguments().getString("indexData") : "";

			 // Pans instead of resizing when the keyboard opens for the discount field; resize
			 // mode is restored when home is pressed.
			 getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
			 if(objectId == AppConstants.OBJECT_OPPORTUNITIES){
				 // Malformed indexData only logs, leaving isLocked empty so editing stays enabled.
				 try {
					 JSONObject jsonObject = new JSONObject(indexData);
					 isLocked =jsonObject.optString("isLocked");
				 } catch (JSONException e) {
					 Log.d("ItemOfItrest::", "onCreateView: "+e.getMessage());
				 }
			 }

		 	// context and commonUtil must be set before getProductAssociations, which uses both to
		 	// send its request.
		 	context = getActivity();
		 	commonUtil = new AppCommonUtil(context);
		 	// The request is asynchronous; its reply is handled in onHttpResponse, which uses the
		 	// list views that onViewCreated looks up.
		 	getProductAssociations();
		 	String  analyticText= commonUtil.getObjectToApp(String.valueOf(objectId)) +": Collaboration";
		 	AppAnalyticsUtil.setAnalytics(analyticText+": "+getResources().getString(R.string.items_of_interest));

		 	floatingActionButton = (FloatingActionButton) itemsInterestView.findViewById(R.id.fab_createaction);

		 	int color = getResources().getColor(R.color.primary);
		 	floatingActionButton.setColor(color);
		 	if("Y".equals(isLocked)){
		 		floatingActionButton.setVisibility(View.GONE);
			} else {
				floatingActionButton.setVisibility(View.VISIBLE);
			}
		  	floatingActionButton.setOnClickListener(new View.OnClickListener() {
		 		@Override
		 		public void onClick(View v) {
		 			switchAddItems();
		 		}
		 	});
		 	return itemsInterestView;
	    }
	 	
	 	@Override
	    public void onActivityCreated(Bundle savedInstanceState) {
	        super.onActivityCreated(savedInstanceState);
	        // Lets this fragment change the activity's menu in onCreateOptionsMenu.
	        setHasOptionsMenu(true);
	    }

		@Override
	    public void onViewCreated(View view,@Nullable Bundle savedInstanceState) {
			 super.onViewCreated(view,savedInstanceState);
			 lvItems = (ListView) view.findViewById(R.id.item_of_interest_list);
			 noItemsFound = (TextView)view.findViewById(R.id.no_items_found);
			// Footer holding the total amount of all items
			 	LinearLayout layout=new LinearLayout(context);
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.setGravity(Gravity.END);

			// Footer label whose text has the form "Total: <amount> <currency>"; the delete
			// branches split it on spaces and parse the second part, so that format must stay as
			// it is.
			amountText = new TextView(context);
			int padding = (int) commonUtil.convertDpValueToPx(context,5);
			amountText.setPadding(padding,padding,padding,padding);
			amountText.setGravity(Gravity.END);
			amountText.setTypeface(null,Typeface.BOLD);
			amountText.setTextColor(Color.BLACK);
			layout.addView(amountText);
			// Reuses the view-more footer layout with its progress bar hidden, so only the layout
			// itself shows under the total.
			View loaderView = LayoutInflater.from(context).inflate(R.layout.view_more_footer,layout,false);
			loaderView.findViewById(R.id.pb_view_more).setVisibility(View.GONE);
			layout.addView(loaderView);
			// The footer is added here, before updateItems calls setAdapter, which older Android
			// versions require for footer views.
			lvItems.addFooterView(layout);
			lvItems.setFooterDividersEnabled(false);

	 }
	 
	 @Override
	    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
	        super.onCreateOptionsMenu(menu, inflater);
	        MenuItem menuItem = menu.findItem(R.id.action_create);
	        // Assumes the inherited menu contains action_create; it is hidden because adding goes
	        // through the floating button.
	        menuItem.setVisible(false);
	    }

	 @Override
	    public boolean onOptionsItemSelected(MenuItem item) {
	        int id = item.getItemId();
	        // On home, restores resize mode and, when opened from another app, sends the home page
	        // back to this object kind; the event is still passed to super.
	        if(id==android.R.id.home)
	        {
	        	getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
				if(isFromOtherApp){
					   VelvizaHomePage mainActivity = (VelvizaHomePage) getActivity();
			        if (mainActivity != null) {
			        	mainActivity.switchHomePage(objectId, null, null, 0, null);
			        }
				}
	        }
	        return super.onOptionsItemSelected(item);
	    }

	private void switchAddItems(){
		Bundle bundle = new Bundle();
		bundle.putLong("objectId", objectId);
		bundle.putLong("objectRefId", objectRefId);
		bundle.putString("objectRefName", objectRefName);
		bundle.putString("associationType", associationType);
		bundle.putBoolean("isFromActivitiesList", false);
		String fragmentName = getTag();
		// Passes the parent fragment's tag when this fragment is nested, otherwise its own tag, as
		// fragmentName.
		bundle.putString("fragmentName", getParentFragment()!= null ? getParentFragment().getTag() : fragmentName);
		
		Fragment itemsInterestFragment = new AddItemOfInterest();
		itemsInterestFragment.setArguments(bundle);
		
		VelvizaHomePage mainActivity = (VelvizaHomePage) getActivity();
		if (mainActivity != null) {
			mainActivity.switchFragment(itemsInterestFragment, "AddItemsofInterest");
		}
	}
	/**
	 * Picks the lead or opportunity endpoint by associationType; the methodName sent with it
	 * returns as fromObject and selects the parsing branch: a bare array for leads, an object with
	 * "items" for opportunities.
	 */
	public void getProductAssociations(){
		ConnectionList connectionList = new ConnectionList();
		String url = "", methodName = "";
		if("leads".equals(associationType)) {
			 alertMessage ="Do you want to delete this item from lead?";
			connectionList.add(new VelvizaNameValuePair("leadId",String.valueOf(objectRefId)));
			methodName = "getProductAssociations";
			url = "dao/lead?a=getProductLeadAssociations";
		} else {
			 alertMessage ="Do you want to delete this item from opportunity?";
			connectionList.add(new VelvizaNameValuePair("opportunityId",String.valueOf(objectRefId)));
			url = "dao/v6/opportunities?a=getById&ac=opportunities";
			methodName = "getOpportunityProduct";
		}
		connectionList.add(new VelvizaNameValuePair("sessionKey",VelvizaGlobalConfigData.getSessionKey()));
		commonUtil.executeHttpCall(context, url, connectionList,this, "post", methodName, false);
	}

	/**
	 * Binds each ItemsInformation to a row that toggles between a compact list view and a detail
	 * view; for opportunities it adds discount and status editing.
	 */
	class ItemsAdapter extends ArrayAdapter<ItemsInformation>{
		Context context;
		int layoutResourceId;
		/**
		 * Holds the same list as itemsList, so removals from itemsList appear after
		 * notifyDataSetChanged.
		 */
		List<ItemsInformation> data;

		public ItemsAdapter(Context context, int layoutResourceId,
				List<ItemsInformation> data) {
			super(context, layoutResourceId, data);
			this.context = context;
			this.layoutResourceId = layoutResourceId;
			this.data = data;
		}	
		@Override
		public int getCount() {
			return data.size();
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = convertView;
			// Inflates only when no recycled row is given; everything below rebinds, so all row
			// state must be reset here.
			if ((row== null)) {
				LayoutInflater inflater = LayoutInflater.from(context);
				row = inflater.inflate(layoutResourceId, parent, false);
			}
			LinearLayout listContainer = (LinearLayout) row.findViewById(R.id.list_container);
			LinearLayout detailContainer = (LinearLayout) row.findViewById(R.id.llay_detailed_container);
			TextView topRightText = (TextView) row.findViewById(R.id.item_top_right);
			TextView topLeftText = (TextView) row.findViewById(R.id.item_top_left);
			TextView bottomRightText = (TextView) row.findViewById(R.id.item_bottom_right);
			TextView itemName = (TextView) row.findViewById(R.id.item_number);
			TextView itemNameLabel = (TextView) row.findViewById(R.id.item_number_label);
			TextView itemTextName = (TextView) row.findViewById(R.id.item_name);
			TextView itemTextLabel = (TextView) row.findViewById(R.id.item_name_label);
			TextView category = (TextView) row.findViewById(R.id.item_category);
			TextView categoryLabel = (TextView) row.findViewById(R.id.item_category_label);
			TextView quantity = (TextView) row.findViewById(R.id.item_quantity);
			TextView quantityLabel = (TextView) row.findViewById(R.id.item_quantity_label);
			TextView price = (TextView) row.findViewById(R.id.item_price);
			TextView priceLabel = (TextView) row.findViewById(R.id.item_price_label);
			TextView itemAmount = (TextView) row.findViewById(R.id.item_amount);
			TextView amountLabel = (TextView) row.findViewById(R.id.item_amount_label);
			TextView description = (TextView) row.findViewById(R.id.item_description);
			TextView descriptionLabel = (TextView) row.findViewById(R.id.item_description_label);
			ImageView deleteImg = (ImageView) row.findViewById(R.id.item_delete);
			ImageView updateImg = (ImageView) row.findViewById(R.id.item_update);
			updateImg.setColorFilter(AppCommonUtil.getColor(context, R.color.session_photo_scrim), PorterDuff.Mode.SRC_IN);
			LinearLayout ll_status = (LinearLayout) row.findViewById(R.id.ll_status_container);
			TableRow tableRow = (TableRow) row.findViewById(R.id.tr_discount);
			EditText discountAmount = (EditText) row.findViewById(R.id.et_discount);
			itemNameLabel.setTypeface(null,Typeface.BOLD);
			itemTextLabel.setTypeface(null,Typeface.BOLD);
			quantityLabel.setTypeface(null,Typeface.BOLD);
			priceLabel.setTypeface(null,Typeface.BOLD);
			amountLabel.setTypeface(null,Typeface.BOLD);
			categoryLabel.setTypeface(null,Typeface.BOLD);
			descriptionLabel.setTypeface(null,Typeface.BOLD);
			final ItemsInformation item = data.get(position);
			// Resets to the collapsed view, because a recycled row may have been left expanded.
			listContainer.setVisibility(View.VISIBLE);
			detailContainer.setVisibility(View.GONE);
			topRightText.setText(getResources().getString(R.string.item_number)+" "+item.getItemCode());
			topLeftText.setText(item.getItemName());
			// Locale.ENGLISH keeps a period as the decimal separator; a price of 12.5 shows as
			// "12.50" followed by the currency code.
			bottomRightText.setText(String.format(Locale.ENGLISH,"%.2f",Double.parseDouble(BigDecimal.valueOf(item.getItemPrice()).toPlainString())) +" "+defaultConstants.getUserData().getCurrencyCode());
			itemName.setText(item.getItemCode());
			itemTextName.setText(item.getItemName());
			category.setText(item.getCategoryNames());
			description.setText(item.getDescription());
			quantity.setText("" + item.getQuantity());
			price.setText(String.format(Locale.ENGLISH, "%.2f", Double.parseDouble(BigDecimal.valueOf(item.getItemPrice()).toPlainString())) + " " + defaultConstants.getUserData().getCurrencyCode());
			String value = String.format(Locale.ENGLISH,"%.2f",Double.parseDouble(BigDecimal.valueOf(item.getAmount()).toPlainString()))+" "+defaultConstants.getUserData().getCurrencyCode();
			itemAmount.setText(value);
			deleteImg.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Stores the item and its id for the confirmation answer, which arrives in
					// onAlertResponse; the dialog wording comes from alertMessage.
					removeObject = item;
					new AlertDialogUtil().alertDialogBuilder(context, "Warning", alertMessage, 2,
							ItemOfInterest.this, "deleteItem", 1,null);
					itemId = item.getItemId();
				}
			});
			// Opportunity rows reuse the category and description slots for status and discount,
			// and show the spinners and update button.
			if (objectId == AppConstants.OBJECT_OPPORTUNITIES) {
				Spinner statusSpinner = (Spinner) row.findViewById(R.id.sp_status);
				Spinner discountSpinner = (Spinner) row.findViewById(R.id.sp_discount);
				categoryLabel.setText(R.string.status_string);
				descriptionLabel.setText(R.string.discount);
				description.setVisibility(View.GONE);
				category.setVisibility(View.GONE);
				ll_status.setVisibility(View.VISIBLE);
				tableRow.setVisibility(View.VISIBLE);
				updateImg.setVisibility(View.VISIBLE);
				// The row's previous watcher is kept as a tag; removing it before setText stops a
				// recycled row from recalculating the amount of the item it showed before.
				Object oldWatcher = discountAmount.getTag(R.id.et_discount);
				if (oldWatcher instanceof TextWatcher) {
					discountAmount.removeTextChangedListener((TextWatcher) oldWatcher);
				}
				// Set before the new watcher is added, so filling the field does not fire
				// setItemAmount.
				discountAmount.setText(String.valueOf(item.getDiscountAmount()));
				// Position 0 when the discount type is "%", 1 for any other type.
				discountSpinner.setSelection(!item.getDiscountType().equals("%") ? 1 : 0);
				// Status positions: 1 for "Won", 2 for "Lost", 0 for anything else, including the
				// "Please Choose" default set in updateItems.
				statusSpinner.setSelection("Won".equals(item.getStatus()) ? 1 : "Lost".equals(item.getStatus()) ? 2 : 0);
				TextWatcher discountWatcher = new TextWatcher() {
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {

					}

					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {

					}

					@Override
					public void afterTextChanged(Editable s) {
						 // Each edit only recomputes the shown amount from price times quantity;
						 // nothing is sent until the update button is pressed.
						 String discount = s.toString();
						setItemAmount(discount, discountSpinner, itemAmount, item);
					}
				};
				discountAmount.addTextChangedListener(discountWatcher);
				// Stored so the next bind of this row can remove this watcher.
				discountAmount.setTag(R.id.et_discount, discountWatcher);
				// setOnItemSelectedListener replaces any earlier listener, so unlike the text
				// watcher it needs no removal on a recycled row.
				discountSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
						String discount = discountAmount.getText().toString();
						setItemAmount(discount, discountSpinner, itemAmount, item);
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});
				updateImg.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						String amount = discountAmount.getText().toString();
						// An empty field or a lone "." counts as a discount of 0.
						amount = ("".equals(amount.trim()) || ".".equals(amount.trim())) ? "0" : amount;
						listContainer.setVisibility(View.VISIBLE);
						detailContainer.setVisibility(View.GONE);
						double discountVal = Double.parseDouble(amount.trim());
						double amountVal = Double.parseDouble(BigDecimal.valueOf(item.getAmount()).toPlainString());
						String discountType = (String) discountSpinner.getSelectedItem();
						String status = (String) statusSpinner.getSelectedItem();
						// The discount is applied to the item's stored amount, and the result,
						// type and status go to updateOpportunitiesItem; the row collapses first.
						double strAmount = discountCalculation(discountVal, discountType, amountVal);
						updateOpportunitiesItem(item, discountVal, discountType, status, strAmount);
					}
				});
			}

			// Tapping toggles between collapsed and detail views; expanding refills the discount
			// field with the saved value, which on opportunity rows also resets the shown amount
			// through the watcher.
			row.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listContainer.getVisibility() == View.VISIBLE) {
						detailContainer.setVisibility(View.VISIBLE);
						discountAmount.setText("" + item.getDiscountAmount());
						listContainer.setVisibility(View.GONE);
					} else {
						listContainer.setVisibility(View.VISIBLE);
						detailContainer.setVisibility(View.GONE);
					}
				}
			});
			// Placed after the listeners are set, because setOnClickListener makes a view
			// clickable again; locked rows then ignore taps.
			if("Y".equals(isLocked)){
				deleteImg.setClickable(false);
				row.setClickable(false);
				row.setEnabled(false);
			}
			return row;
		}
	}
	/**
	 * "%" subtracts that percent of amountVal, and any other type subtracts discountVal as a flat
	 * sum; with 150 and 10 the result is 135 for "%" and 140 flat. A flat discount above the
	 * amount gives a negative value.
	 */
	private double discountCalculation(double discountVal, String discountType, double amountVal) {
		double strAmount;
		if ("%".equals(discountType)) {
			strAmount = amountVal - ((discountVal * amountVal) / 100);
		} else {
			strAmount = amountVal - discountVal;
		}
		return strAmount;
	}
	/**
	 * Shows the discounted amount of price times quantity for the typed discount; with price 20,
	 * quantity 3 and "15" as "%", 60 becomes "51.00" plus the currency code.
	 */
	private void setItemAmount(String s, Spinner discountSpinner, TextView itemAmount, ItemsInformation item) {
		String amount = s;
		amount = ("".equals(amount.trim()) || ".".equals(amount.trim())) ? "0" : amount;
		double discountVal = Double.parseDouble(amount.trim());
		double amountVal = Double.parseDouble(BigDecimal.valueOf(item.getItemPrice() * item.getQuantity()).toPlainString());
		String discountType = (String) discountSpinner.getSelectedItem();
		double strAmount = discountCalculation(discountVal, discountType, amountVal);
		itemAmount.setText(String.format(Locale.ENGLISH,"%.2f",Double.parseDouble(BigDecimal.valueOf(strAmount).toPlainString())) +" "+defaultConstants.getUserData().getCurrencyCode());
	}

	/**
	 * Sends the edited item as a JSON string in idxOpportunityItem; the reply is tagged
	 * "updateOpportunityItem" and handled in onHttpResponse.
	 */
	private void updateOpportunitiesItem(final ItemsInformation item, double discountVal, String discountType, String status, double strAmount) {
		ConnectionList opportunityConnectionList = new ConnectionList();
		JSONObject itemJson = new JSONObject();
		try {
			itemJson.put("itemId", item.getItemId());
			itemJson.put("itemName", item.getItemName());
			itemJson.put("price", item.getItemPrice());
			itemJson.put("quantity", item.getQuantity());
			itemJson.put("opportunityId", objectRefId);
			itemJson.put("id" , item.getId());
			// "Please Choose" is the placeholder and not a status; putting null removes the status
			// key, so it is left out of the JSON.
			if("Please Choose".equals(status)){
				itemJson.put("status", null);
			}else {
				itemJson.put("status", status);
			}
			itemJson.put("discount", discountVal);
			itemJson.put("discountType", discountType);
			itemJson.put("totalAmount", strAmount);
			// The stored amount becomes the discounted total before the server answers, and
			// removeObject marks this item for the response.
			item.setAmount(strAmount);
			removeObject = item;
			opportunityConnectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
			opportunityConnectionList.add(new VelvizaNameValuePair("opportunityId", String.valueOf(objectRefId)));
			opportunityConnectionList.add(new VelvizaNameValuePair("idxOpportunityItem", String.valueOf(itemJson)));
			commonUtil.executeHttpCall(context, "dao/v6/opportunities?a=updateOpportunityItem", opportunityConnectionList, this, "post", "updateOpportunityItem", false);
		} catch (JSONException e) {
			Log.d("ItemOfInterest:", "updateOpportunitiesItem: "+e.getMessage());
		}
	}

	/**
	 * Lead deletes are tagged "deleteProductAssociationsbyId" and handled directly; opportunity
	 * deletes are tagged "deleteOpportunityItem" and go through a follow-up updateOpportunity
	 * call.
	 */
	private void deleteProductAssociationsbyId(String itemId) {
		ConnectionList deleteConnectionList = new ConnectionList();
		deleteConnectionList.add(new VelvizaNameValuePair("itemId", itemId));
		String methodName="",url="";
		if("leads".equals(associationType)) {
			deleteConnectionList.add(new VelvizaNameValuePair("leadId", String.valueOf(objectRefId)));
			methodName = "deleteProductAssociationsbyId";
			url = "dao/lead?a=deleteLeadAssociationsbyId";
		} else
		{
			deleteConnectionList.add(new VelvizaNameValuePair("opportunityId", String.valueOf(objectRefId)));
			methodName = "deleteOpportunityItem";
			url="dao/v6/opportunities?a=deleteItemAssociationByOpportunitiesId";
		}
		deleteConnectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
		commonUtil.executeHttpCall(context, url, deleteConnectionList, this, "post", methodName, false);
	}
    /**
     * Rebuilds itemsList from the reply with defaults for absent keys, then installs a new adapter
     * and total; two items of 3 x 50 at 10 % and 1 x 20 at no discount give a total of 135 + 20 =
     * 155.
     */
    public void updateItems(JSONArray jArray) throws JSONException {
        itemsList = new ArrayList<ItemsInformation>();
        ItemsInformation item;
        totalAmount=0.0;
        for(int i=0;i<jArray.length();i++)
        {
        	 JSONObject jObj = jArray.getJSONObject(i);
        	 item = new ItemsInformation();
             item.setItemId(jObj.has("itemId") ? jObj.getString("itemId") : "");
             item.setItemCode(jObj.has("itemCode") ? jObj.getString("itemCode") : "");
             item.setItemName(jObj.has("itemName") ? jObj.getString("itemName") : "");
             item.setCategoryNames(jObj.has("categoryNames") ? jObj.getString("categoryNames") : "");
             item.setQuantity(jObj.has("quantity") ? jObj.getDouble("quantity") : 0);
             item.setDescription(jObj.has("description") ? jObj.getString("description") : "");
			 item.setDiscountAmount(jObj.has("discount") ? jObj.getDouble("discount") : 0);
			 item.setDiscountType(jObj.has("discountType") ? jObj.getString("discountType") : "%");
			 item.setStatus(jObj.has("status") ? jObj.getString("status") : "Please Choose");
			 item.setId(jObj.has("id") ? jObj.getString("id") : "");
			 // Opportunity replies carry the price under "price", lead replies under "itemPrice".
			 if(objectId == AppConstants.OBJECT_OPPORTUNITIES){
				 item.setItemPrice(jObj.has("price") ? jObj.getDouble("price") : 0);
			 }else {
				 item.setItemPrice(jObj.has("itemPrice") ? jObj.getDouble("itemPrice") : 0);
			 }
			 double amount =item.getQuantity() * item.getItemPrice();
			 // The stored amount is quantity times price before discount; only the running total
			 // includes the discount.
			 item.setAmount(amount);
			 double discountVal = discountCalculation(item.getDiscountAmount(), item.getDiscountType(), amount);
			 totalAmount = totalAmount + discountVal;
             itemsList.add(item);
        }
        // A new adapter on each call, so the list always shows the latest array.
        itemsAdapter = new ItemsAdapter(context,R.layout.item_of_interest_row, itemsList);
        String strTotal = "Total: "+(String.format(Locale.ENGLISH,"%.2f",Double.parseDouble(BigDecimal.valueOf(totalAmount).toPlainString())))+" "+defaultConstants.getUserData().getCurrencyCode();
        amountText.setText(strTotal);
        lvItems.setAdapter(itemsAdapter);
        itemsAdapter.notifyDataSetChanged();
        lvItems.invalidate();
    }

	@Override
	public void onHttpResponse(final String responseString, final String fromObject) throws JSONException, ParseException {
		// Replies with a null body, or arriving while the fragment is not visible, are dropped;
		// the progress overlay is removed either way.
		if (responseString != null && isVisible()) {
			if ("getProductAssociations".equals(fromObject)) {
				totalAmount=0.0;
				JSONArray jArray = new JSONArray(responseString);
				// An empty reply shows the no-items text instead of the list and skips
				// updateItems, so the footer total is not rewritten.
				if (jArray.length() == 0) {
					noItemsFound.setVisibility(View.VISIBLE);
					lvItems.setVisibility(View.GONE);
				} else {
					noItemsFound.setVisibility(View.GONE);
					lvItems.setVisibility(View.VISIBLE);
					updateItems(jArray);
				}
			} else if ("getOpportunityProduct".equals(fromObject)) {
				totalAmount=0.0;
				JSONObject responseObject = new JSONObject(responseString);
				// optJSONArray gives null for a missing or non-array "items", which is treated
				// like an empty list.
				JSONArray jArray = responseObject.optJSONArray("items");
				if (jArray == null || jArray.length() == 0) {
					noItemsFound.setVisibility(View.VISIBLE);
					lvItems.setVisibility(View.GONE);
				} else {
					noItemsFound.setVisibility(View.GONE);
					lvItems.setVisibility(View.VISIBLE);
					updateItems(jArray);
				}
			} else if ("deleteProductAssociationsbyId".equals(fromObject)) {
				JSONObject responseObject = new JSONObject(responseString);
				if (removeObject != null) {
					Toast.makeText(context, getString(R.string.item) + " " + getString(R.string.deleted) + ".", Toast.LENGTH_LONG).show();
					// Reads the current total back from the footer: "Total: 150.00 USD" splits to
					// "150.00" at index 1; lead deletes subtract the item's stored amount.
					Double total = Double.parseDouble(amountText.getText().toString().split(" ")[1]);
					Double amount = removeObject.getAmount();
					total = total - amount;
					String strAmount = "Total: " + BigDecimal.valueOf(total).toPlainString() + " " + defaultConstants.getUserData().getCurrencyCode();
					amountText.setText(strAmount);
					// Removing from itemsList also removes the row from the adapter, which holds
					// the same list.
					itemsList.remove(removeObject);
					if(itemsList.size()==0) {
					noItemsFound.setVisibility(View.VISIBLE);
					lvItems.setVisibility(View.GONE);
					}
					if (itemsAdapter != null) {
						itemsAdapter.notifyDataSetChanged();
					}
				}
			} else if ("deleteOpportunityItem".equals(fromObject) || "updateOpportunityItem".equals(fromObject)) {
				// After one second on this thread's looper, takes the opportunity id from "id" or
				// else "opportunityId" and hands the reply to commonUtil.updateOpportunity with
				// "delete" or "updateItem"; with no id, nothing further happens.
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {

						try {
							JSONObject responseObject = new JSONObject(responseString);
							String objId = "";
							if (responseObject.has("id")) {
								objId = responseObject.getString("id");
							}
							if ("".equals(objId)) {
								objId = responseObject.has("opportunityId") ? responseObject.getString("opportunityId") : "";
							}
							if (!"".equals(objId)) {
								if ("deleteOpportunityItem".equals(fromObject)) {
									commonUtil.updateOpportunity(objId, responseObject, ItemOfInterest.this, "delete");
								} else
									commonUtil.updateOpportunity(objId, responseObject, ItemOfInterest.this, "updateItem");
							}
						} catch (JSONException e) {
							Log.d("ItemOfInterest::", "run: "+e.getMessage());
						}

					}
				}, 1000);
			}
			else if(fromObject.startsWith("updateOpportunity"))
			{
				// A reply tagged "updateOpportunity_updateItem" reloads the items from
				// opportunity.items when non-empty; any other tag starting with
				// "updateOpportunity" is handled as the deletion of removeObject.
				if("updateOpportunity_updateItem".equals(fromObject))
				{
					JSONObject responseObject = new JSONObject(responseString);
					JSONObject obj = responseObject.optJSONObject("opportunity");
					JSONArray jArray = obj.optJSONArray("items");
					if(jArray!=null && jArray.length()>0) {
						updateItems(jArray);
					}
					Toast.makeText(context, getString(R.string.item)+" "+getString(R.string.updated)+".", Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(context, getString(R.string.item) + " " + getString(R.string.deleted) + ".", Toast.LENGTH_LONG).show();
					itemsList.remove(removeObject);
					if (itemsList.size() == 0) {
						noItemsFound.setVisibility(View.VISIBLE);
						lvItems.setVisibility(View.GONE);
					}
					// Opportunity deletes subtract the discounted amount recomputed from
					// removeObject, not its raw stored amount.
					double amount = discountCalculation(removeObject.getDiscountAmount(), removeObject.getDiscountType(), removeObject.getAmount());
					Double total = Double.parseDouble(amountText.getText().toString().split(" ")[1]);
					total = total - amount;
					String strAmount = "Total: " + BigDecimal.valueOf(total).toPlainString() + " " + defaultConstants.getUserData().getCurrencyCode();
					amountText.setText(strAmount);
				}
				if (itemsAdapter != null) {
					itemsAdapter.notifyDataSetChanged();
				}
			}
		}
		ProgressOverlay.removeProgress();
	}

	@Override
	public void onAlertResponse(int choice, String tag, View view) {
		// Only the positive button of the "deleteItem" dialog sends the delete; other answers
		// leave the list unchanged.
		if ("deleteItem".equals(tag) && choice == DialogInterface.BUTTON_POSITIVE) {
			deleteProductAssociationsbyId(itemId);
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// When shown again with isRefresh set, rereads the record arguments, clears the flag so
		// the reload happens once per request, and reloads the items after one second.
		if (!hidden) {
			boolean isRefresh = false;
			if (getArguments() != null) {
				isRefresh = getArguments().containsKey("isRefresh") ? getArguments().getBoolean("isRefresh") : false;
			}
			if (isRefresh) {
				objectRefId = getArguments().containsKey("objectRefId") ? getArguments().getLong("objectRefId") : 0;
				objectRefName = getArguments().containsKey("objectRefName") ? getArguments().getString("objectRefName") : null;
				getArguments().putBoolean("isRefresh", false);
				final Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						getProductAssociations();
					}
				}, 1000);
			}
		}
	}
}
