package com.velviza.apptivobase;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import androidx.fragment.app.Fragment;
import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.OnObjectSelect;
import com.velviza.cases.CaseConstants;
import com.velviza.common.ObjectList;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.contacts.ContactConstants;
import com.velviza.contentproviders.ListHelper;
import com.velviza.customers.CustomerConstants;
import com.velviza.estimate.EstimateConstants;
import com.velviza.expensereport.ExpenseReportConstants;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.interfaces.OnAppClick;
import com.velviza.invoice.InvoiceConstants;
import com.velviza.leads.LeadConstants;
import com.velviza.movetransaction.MoveTransactionConstants;
import com.velviza.opportunities.OpportunityConstants;
import com.velviza.orders.OrderConstants;
import com.velviza.project.ProjectConstants;
import com.velviza.properties.PropertiesConstants;
import com.velviza.purchaseorders.PurchaseOrdersConstants;
import com.velviza.receiving.ReceivingConstants;
import com.velviza.suppliers.SupplierConstants;
import com.velviza.timesheet.TimeSheetsConstants;
import com.velviza.workorder.WorkOrderConstants;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This AppFragment is used to display the views and its components when the fragment has been embedded in.
 */

public class AppFragment extends Fragment implements OnAlertResponse, OnHttpResponse, OnAppClick, OnObjectSelect {

	/**
	 * These are object JSON strings by list position, used when no list identifier or API detail
	 * is available.
	 */
	List<String> indexData;
	private Context context;
	private boolean hasManagePrivilege;

	private JSONObject detailObject;
	private Fragment viewFragment;
	private Map<Long, String> objectIdToObjectName;
	/*string listIdentifier will store the list identifier value ,
	 *which is used to fetch and pass the respective object to the next operation.
	 */
	String listIdentifier;
	//Integer to store the clicked index position.
	int indexPosition;
	// indicated when the object getting created from the another object
	boolean isFromOtherApp = false;
	/*string objectRefName will hold the reference name of the opened object.
	 * which will be useful for the detail of the detailed object.
	 */
	String objectRefName;
	//long objectRefId will hold the reference Id.
	long objectRefId;
	long objectId;
	// indicated when the object getting created from the expense report to line item[ADD the Expense only].
	String addExpense;
	String objectName;
	String appName;
	/*VelvizaHomePage holds the reference of the application Ui/ Main screen,
	 *which will be used to switch the next view.
	 */
	VelvizaHomePage velvizaHomePage;
	/**
	 * Static fields are shared by all instances and outlive any single fragment.
	 */
	public static LinearLayout revealViewLayout;
	public static boolean isHidden = true;

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// The confirm dialogs for delete, approve and reject lowercase
		// objectIdToObjectName.get(objectId), so the name must be stored before any case runs.
		// Only the first name stored for an objectId is kept.
		if (!objectIdToObjectName.containsKey(objectId)) {
			objectIdToObjectName.put(objectId, objectName);
		}
		if (item.isActionViewExpanded()) {
			item.collapseActionView();
		}
		// revealViewLayout and isHidden are static, so hiding here affects every AppFragment
		// instance.
		if (revealViewLayout != null && item.getItemId() == R.id.action_menu) {
			revealViewLayout.setVisibility(View.INVISIBLE);
			isHidden = true;
		}

		ArrayList<String> keys;
		ArrayList<String> values;
		Fragment fragment;
		switch (item.getItemId()) {
		case android.R.id.home:

			// An object created from another app goes back by switching the home page to objectId
			// instead of popping the back stack. If velvizaHomePage is null, back does nothing.
			if (isFromOtherApp) {
				// If on-ther App added this object, when tap on back have to change the view.
				if (velvizaHomePage != null) {
					velvizaHomePage.switchHomePage(objectId, null, null, 0L, null);
				}
			} else {

				if ("fromExpenseReport".equals(addExpense)) {
					getFragmentManager().popBackStack();
					getFragmentManager().popBackStack();
					getFragmentManager().popBackStack();
				} else if ("createExpenseReport".equals(addExpense)) {
					getFragmentManager().popBackStack();
					getFragmentManager().popBackStack();
				} else {
					getActivity().onBackPressed();
				}
			}

            break;
		case R.id.action_approved:

			if (hasManagePrivilege) {
				// Sales returns ask for confirmation first. The "approve" tag comes back to this
				// fragment through OnAlertResponse, and other objects act at once.
				if (objectId == AppConstants.OBJECT_SALES_RETURN) {
					new AlertDialogUtil().alertDialogBuilder(context, "Warning",
							"Are you sure you want to approve this " + objectIdToObjectName.get(objectId).toLowerCase() + "?",
							2, this, "approve", 1, null);
				} else {
					redirectOnActionMenuSelected("approve");
				}

			} else {
                showAccessAlert();
			}
			break;
		case R.id.action_capture:
			if (velvizaHomePage != null) {
				AppCommonUtil appCommonUtil = new AppCommonUtil(context);
				HashMap<String, String> objNameMap = appCommonUtil.objectIdToAppNameMap;
				Bundle setData = new Bundle();
				setData.putLong("objectId", objectId);
				setData.putLong("objectRefId", objectRefId);
				setData.putString("objectRefName", objectRefName);
				// The app name is looked up by objectId as a decimal string. If no entry exists,
				// associationType is null.
				setData.putString("associationType", objNameMap.get(String.valueOf(objectId)));
				setData.putBoolean("isFromQucikAction", true);
				setData.putString("isFrom", "App");
				setData.putString("fragmentName", getTag());
				velvizaHomePage.updateIsActionBarTitleEnabled(true);
				velvizaHomePage.captureMethod(null, null, setData, "Capture Image");
			}
			break;

		case R.id.action_convert:
			if (hasManagePrivilege) {

				if (viewFragment != null) {
					if (objectId == AppConstants.OBJECT_CONTACTS) {
						// Every branch calls equals on getConversionType(), so it must not return
						// null. Apps below with no standard dialog do nothing unless the type is
						// "Custom Conversion".
						if (ContactConstants.getContactConstantsInstance().getConversionType().equals("Custom Conversion")){
                            // custom conversion
                            showCustomConversionDialog(context);
                        } else
                            showContactConvertDialog(context);

					} else if (objectId == AppConstants.OBJECT_LEADS) {

                        if (LeadConstants.getLeadConstantsInstance().getConversionType().equals("Custom Conversion"))
                            showCustomConversionDialog(context);
                        else showLeadConvertDialog(context);

					} else if (objectId == AppConstants.OBJECT_OPPORTUNITIES) {

                        if (OpportunityConstants.getOpportunityConstantsInstance().getConversionType().equals("Custom Conversion"))
                            showCustomConversionDialog(context);
                        else showOpportunitiesConvertDialog(context);

					} else if (objectId == AppConstants.OBJECT_ESTIMATES) {

                        if (EstimateConstants.getEstimateConstantsInstance().getConversionType().equals("Custom Conversion"))
                            showCustomConversionDialog(context);
                        else showEstimatesConvertDialog(context);

					} else if (objectId == AppConstants.OBJECT_WORKODERS) {

                        if (WorkOrderConstants.getWorkOrderConstantsInstance().getConversionType().equals("Custom Conversion"))
                            showCustomConversionDialog(context);
                        else showWorkOrdersConvertDialog(context);

					}
					else if (objectId == AppConstants.OBJECT_CASES || AppConstants.extendedAppMap.containsKey(objectId)) {

						// Extended apps with no conversion type also use the custom conversion dialog.
						CaseConstants caseConstants = CaseConstants.getInstance(objectId);
						if (caseConstants.getConversionType().equals("Custom Conversion")
								|| (AppConstants.extendedAppMap.containsKey(objectId)
								&& caseConstants.getConversionType().isEmpty()))
							showCustomConversionDialog(context);

						else showCasesConvertDialog(context, objectId);

					}
					else if (objectId == AppConstants.OBJECT_ORDERS) {

                        if (OrderConstants.getOrdersConstantsInstance().getConversionType().equals("Custom Conversion"))
                            showCustomConversionDialog(context);
                        else showOrdersConvertDialog(context);

					} else if (objectId == AppConstants.OBJECT_PROJECTS) {

					    if (ProjectConstants.getProjectConstantsInstance().getConversionType().equals("Custom Conversion"))
                            showCustomConversionDialog(context);
					    else showProjectConvertDialog(context, detailObject);

					} else if (objectId == AppConstants.OBJECT_CUSTOMERS) {

                        if (CustomerConstants.getCustomerConstantsInstance().getConversionType().equals("Custom Conversion"))
                            showCustomConversionDialog(context);

					} else if (objectId == AppConstants.OBJECT_EXPENSE_REPORT) {
                        if (ExpenseReportConstants.getExpenseReportConstantsInstance().getConversionType().equals("Custom Conversion"))
                            showCustomConversionDialog(context);

					} else if (objectId == AppConstants.OBJECT_INVOICE) {
                        if (InvoiceConstants.getInvoiceConstantsInstance().getConversionType().equals("Custom Conversion"))
                            showCustomConversionDialog(context);

					} else if (objectId == AppConstants.OBJECT_SUPPLIER) {
                        if (SupplierConstants.getSupplierConstants().getConversionType().equals("Custom Conversion"))
                            showCustomConversionDialog(context);


					} else if (objectId == AppConstants.OBJECT_PURCHASE_ORDERS) {
                        if (PurchaseOrdersConstants.getPurchaseOrdersConstants().getConversionType().equals("Custom Conversion"))
                            showCustomConversionDialog(context);

					} else if (objectId == AppConstants.OBJECT_MOVE_TRANSACTION) {
                        if (MoveTransactionConstants.getMoveTransactionConstants().getConversionType().equals("Custom Conversion"))
                            showCustomConversionDialog(context);

					} else if (objectId == AppConstants.OBJECT_RECEIVING) {
                        if (ReceivingConstants.getReceivingConstants().getConversionType().equals("Custom Conversion"))
                            showCustomConversionDialog(context);

					} else if (objectId == AppConstants.OBJECT_TIMESHEETS) {

                        if (TimeSheetsConstants.getTimeSheetConstantsInstance().getConversionType().equals("Custom Conversion"))
                            showCustomConversionDialog(context);

					} else if (objectId == AppConstants.OBJECT_PROPERTIES) {
                        if (PropertiesConstants.getPropertiesConstants().getConversionType().equals("Custom Conversion"))
                            showCustomConversionDialog(context);

					}
				}
			} else {
                showAccessAlert();
			}
			break;

		case R.id.action_create_expense_report:
			if (hasManagePrivilege) {
				if (velvizaHomePage != null) {
					Bundle setData = new Bundle();
					Fragment expenseFragment = AppUtil.getCreateFragment(objectId);
					setData.putString("actionType", "Create");
					JSONObject expenseReportObject = null;
					// The detail comes from the list API helper first and falls back to indexData
					// at indexPosition, so indexData must be non-null when the helper returns
					// null.
					String completeObjectDetail = AppUtil.getDetailDatafromListAPI(context, objectId, objectRefId, listIdentifier, indexPosition);
					if (completeObjectDetail == null) {
						completeObjectDetail = indexData.get(indexPosition);
					}
					if (completeObjectDetail != null) {
						try {
							if (!"".equals(completeObjectDetail)) {
								expenseReportObject = new JSONObject(completeObjectDetail);
								// A response wrapper with status "SUCCESS" is unwrapped to its
								// "expense" object. An empty string is passed on unchanged.
								if ("SUCCESS".equals(expenseReportObject.optString("status"))) {
									expenseReportObject = expenseReportObject.optJSONObject("expense");
								}
								completeObjectDetail = expenseReportObject.toString();
							}
						} catch (JSONException e) {
							Log.d("AppFragment", "onOptionsItemSelected: " + e.getMessage());
						}
					}

					setData.putLong("objectId", objectId);
					setData.putString("expenseData", completeObjectDetail);
					setData.putString("tagName", "New_Expense_Report");
					setData.putBoolean("isFromOtherApp", isFromOtherApp);
					setData.putString("addExpense", "createExpenseReport");
					setData.putString("fragmentName", this.getTag());
					expenseFragment.setArguments(setData);
					// The tag is appName~create, except for expense reports.
					String tag = appName + "~create";
					if(objectId == AppConstants.OBJECT_EXPENSE_REPORT){
						tag = "createExpenseReport";
					}
					velvizaHomePage.switchFragment(expenseFragment, tag);
				}

			} else {
				item.setEnabled(true);
                showAccessAlert();
			}
			break;

		case R.id.action_delete:
			if (hasManagePrivilege) {

                new AlertDialogUtil().alertDialogBuilder(context, "Warning",
						"Are you sure you want to delete this " + objectIdToObjectName.get(objectId).toLowerCase() + "?",
						2, this, "deleteObject", 1, null);
			} else {
                showAccessAlert();
			}
			break;

		case R.id.action_delete_forever:
			if (hasManagePrivilege) {
                new AlertDialogUtil().alertDialogBuilder(context, "Warning",
						"Are you sure you want to delete this " + objectIdToObjectName.get(objectId).toLowerCase() + "?",
						2, this, "deleteObjectForever", 1, null);
			} else {
                showAccessAlert();
			}

			break;

		case R.id.action_duplicate:
			// The item is disabled to stop repeated taps. Within this method only the denied
			// branch enables it again.
			item.setEnabled(false);
			if (hasManagePrivilege) {
				String dublicateDetailValue = null;
				if (listIdentifier != null && !"".equals(listIdentifier)) {
					// Extended apps read their rows from the cases list table and custom apps from
					// the custom table. The other apps use their own objectId.
					long id = objectId;
					if(AppConstants.extendedAppMap.containsKey(objectId)){
						id = AppConstants.OBJECT_CASES;
					}else if(AppConstants.customAppMap.containsKey(objectId)){
						id = AppConstants.OBJECT_CUSTOM;
					}
					// indexPosition is only meaningful against this same list_identifier and
					// "sort_field_value ASC" order. A different order would pick a different row.
					Cursor cursor = context.getContentResolver().query(ListHelper.getContentListUri(id), null, "list_identifier=?",
							new String[]{listIdentifier}, "sort_field_value ASC");
					cursor.moveToPosition(indexPosition);

					dublicateDetailValue = cursor.getString(cursor.getColumnIndexOrThrow("object_data"));
				} else {
					dublicateDetailValue = indexData.get(indexPosition);
				}

				if (dublicateDetailValue != null) {
					// Orders go through the tax popup before duplicating. Other objects open the
					// duplicate view directly.
					if (objectId == AppConstants.OBJECT_ORDERS) {
						popupTaxChanges(dublicateDetailValue, "Duplicate");
					} else {
						switchDuplicateView(dublicateDetailValue, true);
					}
				}

			} else {
				item.setEnabled(true);
                showAccessAlert();
			}
			break;
		case R.id.action_edit:
			item.setEnabled(false);
			if (hasManagePrivilege) {
				if (velvizaHomePage != null) {
					long id = objectId;
					if(AppConstants.extendedAppMap.containsKey(objectId)){
						id = AppConstants.OBJECT_CASES;
					}else if(AppConstants.customAppMap.containsKey(objectId)){
						id = AppConstants.OBJECT_CUSTOM;
					}
					Cursor cursor;
					String detailValuesAsString = null;
					if (listIdentifier != null && !"".equals(listIdentifier)) {
						cursor = context.getContentResolver().query(ListHelper.getContentListUri(id), null, "list_identifier=?",
								new String[]{listIdentifier}, "sort_field_value ASC");
						// If the cursor has no row at indexPosition, detailValuesAsString stays
						// null and switchEdit receives null.
						if (cursor != null && cursor.getCount() > indexPosition) {
							cursor.moveToPosition(indexPosition);

							detailValuesAsString = cursor.getString(cursor.getColumnIndexOrThrow("object_data"));
						}
					} else {

						detailValuesAsString = indexData.get(indexPosition);
					}
					// A timesheet is not edited from the cached row. It is fetched again by its
					// timesheetId, and the reply comes back to this fragment under the
					// "getTimeSheetsById" tag.
					if (objectId != AppConstants.OBJECT_TIMESHEETS) {
						switchEdit(detailValuesAsString);
					} else if (objectId == AppConstants.OBJECT_TIMESHEETS) {
						try {
							JSONObject jsonObject1 = new JSONObject(detailValuesAsString);
							String id1 = jsonObject1.optString("timesheetId");
							ConnectionList ConnectionList = new ConnectionList();
							ConnectionList.add(new VelvizaNameValuePair("timesheetId", id1));
							ConnectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
							new AppCommonUtil(context).executeHttpCall(context, "dao/v6/timesheets?a=getById",
									ConnectionList, this, "get", "getTimeSheetsById", false);
						} catch (JSONException e) {
							Log.d("AppFragment", "onOptionsItemSelected: " + e.getMessage());
						}
					}
				}
			} else {
				item.setEnabled(true);
                showAccessAlert();
			}
			break;

		case R.id.action_enable:
			if (hasManagePrivilege) {
				redirectOnActionMenuSelected("enable");
			} else {
                showAccessAlert();
			}
			break;

		case R.id.action_from_expense_report:
			String completeObjectDetail = AppUtil.getDetailDatafromListAPI(context, objectId, objectRefId, listIdentifier, indexPosition);
			if (completeObjectDetail == null) {
				completeObjectDetail = indexData.get(indexPosition);
			}
			if (completeObjectDetail != null) {
				JSONObject expenseReportObject = null;
				try {
					if (!"".equals(completeObjectDetail)) {
						expenseReportObject = new JSONObject(completeObjectDetail);
						if ("SUCCESS".equals(expenseReportObject.optString("status"))) {
							expenseReportObject = expenseReportObject.optJSONObject("expense");
						}
						completeObjectDetail = expenseReportObject.toString();
					}
				} catch (JSONException e) {
					Log.d("AppFragment", "onOptionsItemSelected: " + e.getMessage());
				}
			}

			// This opens the expense report list on the "add-unreported" tab. keys and values are
			// parallel lists, paired by index.
			fragment = new ObjectList();
			keys = new ArrayList<>();
			values = new ArrayList<>();
			keys.add("selectedTab");
			values.add("add-unreported");
			Bundle bundle = new Bundle();
			bundle.putLong("objectId", objectId);
			bundle.putString("listIdentifierId", "Show All");
			bundle.putString("addExpense", "fromExpenseReport");
			bundle.putBoolean("fromExpenseReport", true);
			bundle.putString("expenseData", completeObjectDetail);
			bundle.putString("actionBarTitle", "Select Expense Report");
			bundle.putStringArrayList("keys", keys);
			bundle.putStringArrayList("values", values);
			fragment.setArguments(bundle);
			if (velvizaHomePage != null) {
				velvizaHomePage.switchFragment(fragment, objectId + "_ObjectListSearch", true);
			}
			break;

		case R.id.action_generate:
			if (hasManagePrivilege) {
				JSONObject detailObject = null;
				String detailValuesAsString = AppUtil.getDetailDatafromListAPI(context, objectId, objectRefId, listIdentifier, indexPosition);
				if (detailValuesAsString == null && indexData != null) {

					detailValuesAsString = indexData.get(indexPosition);
				}
				if (detailValuesAsString != null) {
					try {
						detailObject = new JSONObject(detailValuesAsString);
					} catch (JSONException jsonException) {
						Log.d("AppFragment:", "onOptionsItemSelected: ");
					}

					// Generate acts only for timesheets and projects. Without the manage privilege
					// nothing happens and no access alert is shown.
					if (objectId == AppConstants.OBJECT_TIMESHEETS) {
						invoiceGenerateFromTimeSheet(context, detailObject);
					} else if (objectId == AppConstants.OBJECT_PROJECTS) {
						showProjectConvertDialog(context, detailObject);
					}
				}

			}

			break;

		case R.id.action_rejected:
			if (hasManagePrivilege) {
				if (objectId == AppConstants.OBJECT_SALES_RETURN) {
					new AlertDialogUtil().alertDialogBuilder(context, "Warning",
							"Are you sure you want to cancel this " + objectIdToObjectName.get(objectId).toLowerCase() + "?",
							2, this, "reject", 1, null);
				} else {
					redirectOnActionMenuSelected("reject");
				}
			} else {
                showAccessAlert();
			}
			break;
		case R.id.action_respond:
			if (hasManagePrivilege) {
				// The action is chosen by the menu title text. Any title other than "Mark as
				// Responded" sends "unresponse".
				if ("Mark as Responded".equals(item.getTitle())) {
					redirectOnActionMenuSelected("response");
				} else {
					redirectOnActionMenuSelected("unresponse");
				}

			} else {
                showAccessAlert();
			}
			break;

		case R.id.action_restore:
			if (hasManagePrivilege) {
				redirectOnActionMenuSelected("restore");
			} else {
                showAccessAlert();
			}
			break;
		case R.id.action_resubmit:
			if (hasManagePrivilege) {
				redirectOnActionMenuSelected("reSubmit");
			} else {
                showAccessAlert();
			}
			break;

		case R.id.action_ripple_menu: {
			JSONObject rippleObject = null;
			String detailValuesAsString = AppUtil.getDetailDatafromListAPI(context, objectId, objectRefId, listIdentifier, indexPosition);
			if (detailValuesAsString == null && indexData != null) {

				detailValuesAsString = indexData.get(indexPosition);
			}
			if (detailValuesAsString != null) {
				try {
					rippleObject = new JSONObject(detailValuesAsString);
				} catch (JSONException jsonException) {
					Log.d("AppFragment:", "onOptionsItemSelected: ");
				}
                rippleMenuAction(rippleObject);
			}
			break;
		}

		case R.id.action_show_as_grid:
			break;

		case R.id.action_submit:
			if (hasManagePrivilege) {
				redirectOnActionMenuSelected("submit");
			} else {
                showAccessAlert();
			}
			break;

		default:
			// These ids are no-ops here, so they never open an activity screen.
			if (R.id.action_menu == item.getItemId() || R.id.action_create == item.getItemId() ||
					R.id.action_search == item.getItemId() || R.id.action_print == item.getItemId() ||
					R.id.action_edit == item.getItemId() || R.id.action_advanced_search == item.getItemId() ||
					R.id.action_filter == item.getItemId() || R.id.action_refresh == item.getItemId() ||
					R.id.action_show_as == item.getItemId() || R.id.budget_edit == item.getItemId() || R.id.budget_delete == item.getItemId()) {

			} else {
				// Any other menu item opens the activity screen named by its title.
				AppCommonUtil appCommonUtil = new AppCommonUtil(context);
				HashMap<String, String> objNameMap = appCommonUtil.objectIdToAppNameMap;
				Bundle setData = new Bundle();
				setData.putLong("objectId", objectId);
				setData.putLong("objectRefId", objectRefId);
				setData.putString("objectRefName", objectRefName);
				setData.putString("associationType", objNameMap.get(String.valueOf(objectId)));
				setData.putBoolean("isFromQucikAction", true);
				// Only the "Send Email" title composes. Every other title opens a "New" activity
				// screen.
				if("Send Email".equals(item.getTitle().toString())){
					setData.putString("actionType", "Compose");
				}else{
					setData.putString("actionType", "New");
				}
				setData.putString("isFrom", "App");
				setData.putString("fragmentName", this.getTag());
				velvizaHomePage.updateIsActionBarTitleEnabled(true);
				velvizaHomePage.switchActivitiesFragment(item.getTitle().toString(), setData, null, false);
			}
			break;

		}

		// The superclass result is always returned, even when a case above handled the item.
		return super.onOptionsItemSelected(item);
	}
}
