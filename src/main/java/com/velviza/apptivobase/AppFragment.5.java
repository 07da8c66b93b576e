package com.velviza.apptivobase;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import androidx.fragment.app.Fragment;
import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.OnObjectSelect;
import com.velviza.contentproviders.ListHelper;
import com.velviza.estimate.EstimateHelper;
import com.velviza.expensereport.ExpenseReportHelper;
import com.velviza.interfaces.OnAppClick;
import com.velviza.invoice.InvoiceHelper;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

@SuppressWarnings({"unused", "ConstantConditions"})
public class AppFragment extends Fragment implements OnAlertResponse, OnHttpResponse,
		OnAppClick, OnObjectSelect {

	List<String> collaborationCode;
	private Context context;
	long objectId;
	String listIdentifier;
	private boolean isCustomConvert;
	private boolean isOverViewEnabled;
	List<String> indexData;
	List<String> projectCollaborationCode;
	int indexPosition;
	private JSONObject detailObject;
	private AppCommonUtil commonUtil;
	VelvizaHomePage velvizaHomePage;

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// Inventory management gets no options menu at all; every other object inflates the shared
		// view-page menu.
		if (objectId != AppConstants.OBJECT_INVENTORY_MANAGEMENT) {
			inflater.inflate(R.menu.app_viewpage_menu, menu);
			// commonUtil is created here because editSecurityLevel further down relies on it, so
			// it must stay before those calls.
			commonUtil = new AppCommonUtil(context);
			if(objectId == AppConstants.OBJECT_PROJECTS) {
				commonUtil.renderActionsMenu(menu, projectCollaborationCode, objectId, detailObject);
			} else {
				commonUtil.renderActionsMenu(menu, collaborationCode, objectId, detailObject);
			}

			menu.findItem(R.id.action_create).setVisible(false);
			MenuItem actionEdit = menu.findItem(R.id.action_edit);
			actionEdit.setVisible(true);

			menu.findItem(R.id.action_search).setVisible(false);
			menu.findItem(R.id.action_advanced_search).setVisible(false);
			menu.findItem(R.id.action_filter).setVisible(false);
			MenuItem capture = menu.findItem(R.id.action_capture);
			MenuItem createExpenseReport = menu.findItem(R.id.action_create_expense_report);
			createExpenseReport.setVisible(false);
			MenuItem addExpenseToReport = menu.findItem(R.id.action_from_expense_report);
			addExpenseToReport.setVisible(false);
			final MenuItem actionMenu = menu.findItem(R.id.action_menu);
			// The action menu starts disabled and is enabled again by the Runnable below after 200
			// ms, on the handler of the thread building the menu.
			actionMenu.setEnabled(false);

			// Re-enable the action menu shortly after the menu is built
			new Handler().postDelayed(new Runnable() {
				@Override public void run() {
					actionMenu.setEnabled(true);
				}
			}, 200);

			MenuItem actionDuplicate = menu.findItem(R.id.action_duplicate);

			DefaultConstants.getDefaultConstantsInstance().getUserData().getIsSuperUser().equals("true");

			if (objectId == AppConstants.OBJECT_ORDERS
					|| objectId == AppConstants.OBJECT_OPPORTUNITIES
					|| objectId == AppConstants.OBJECT_LEADS
					|| objectId == AppConstants.OBJECT_CUSTOMERS
					|| objectId == AppConstants.OBJECT_CONTACTS
					|| AppConstants.OBJECT_CASES == objectId
					|| AppConstants.OBJECT_PURCHASE_ORDERS == objectId
					|| AppConstants.extendedAppMap.containsKey(objectId)) {
				if (AppUtil.checkPrivilege(objectId, "DUPLICATE", detailObject)) {
					if (objectId == AppConstants.OBJECT_PROPERTIES) {
						actionDuplicate.setTitle("Copy");
					}
					actionDuplicate.setVisible(true);
				} else {
					actionDuplicate.setVisible(false);
				}
			} else if (objectId == AppConstants.OBJECT_PROPERTIES) {
				actionDuplicate.setTitle("Copy");
				actionDuplicate.setVisible(true);
			} else {
				actionDuplicate.setVisible(true);
			}
			// This runs after the privilege checks above, so for these objects Duplicate stays
			// hidden whatever those checks decided.
			if (AppConstants.customAppMap.containsKey(objectId)
					|| AppConstants.OBJECT_WORKODERS == objectId
					|| AppConstants.OBJECT_TIMESHEETS == objectId
					|| AppConstants.OBJECT_PROJECTS == objectId
					|| AppConstants.OBJECT_EXPENSE_REPORT == objectId
					|| AppConstants.OBJECT_ESTIMATES == objectId
					|| AppConstants.OBJECT_INVOICE == objectId) {
				actionDuplicate.setVisible(false);
			} else if (AppConstants.OBJECT_MOVE_TRANSACTION == objectId
					|| objectId == AppConstants.OBJECT_RECEIVING
					|| objectId == AppConstants.OBJECT_SALES_RETURN) {
				actionDuplicate.setVisible(false);
			}
			MenuItem actionConvert = menu.findItem(R.id.action_convert);
			MenuItem actionGenerate = menu.findItem(R.id.action_generate);
			try {
				if (actionConvert != null) {
					List<List<String>> objectIdConversionArray = getConversionArray(objectId);
					// The first list from getConversionArray holds the conversion targets. Only
					// JSONException is caught here, so an empty outer list would propagate out of
					// this method.
					List<String> conversionValues = objectIdConversionArray.get(0);

					if (conversionValues != null && conversionValues.size() >= 1) {
						actionConvert.setVisible(true);
						if(!isCustomConvert && (objectId == AppConstants.OBJECT_PROJECTS || objectId == AppConstants.OBJECT_TIMESHEETS)) {
							actionConvert.setVisible(false);
						}
					} else {
						actionConvert.setVisible(false);
					}
					// Extended apps show Convert even with no conversion targets, unless
					// isCustomConvert is set. The privilege check below can still hide it, so that
					// check must stay after this one.
					if (!isCustomConvert && AppConstants.extendedAppMap != null && AppConstants.extendedAppMap.containsKey(objectId)) {
						actionConvert.setVisible(true);
					}
					if((objectId == AppConstants.OBJECT_PROJECTS || objectId == AppConstants.OBJECT_TIMESHEETS) && isCustomConvert) {
						actionGenerate.setVisible(false);
					}
					if (objectId == AppConstants.OBJECT_LEADS
							|| objectId == AppConstants.OBJECT_OPPORTUNITIES
							|| objectId == AppConstants.OBJECT_CASES
							|| AppConstants.extendedAppMap.containsKey(objectId)
							|| objectId == AppConstants.OBJECT_ORDERS) {
						if (!AppUtil.checkPrivilege(objectId, "CONVERT", detailObject)) {
							actionConvert.setVisible(false);
						}

					}
				}

				// This stays null for objects other than expense reports, estimates and invoices,
				// and is passed on as null.
				String isApprovalEnabled = null;
				if(AppConstants.OBJECT_EXPENSE_REPORT == objectId){
					ExpenseReportHelper helper = new ExpenseReportHelper(context);
					isApprovalEnabled = helper.getIsApprovalEnabled();
				}
				if(AppConstants.OBJECT_ESTIMATES == objectId){
					EstimateHelper helper = new EstimateHelper(context);
					isApprovalEnabled = helper.getIsApprovalEnabled();
				}
				if(AppConstants.OBJECT_INVOICE == objectId){
					InvoiceHelper helper = new InvoiceHelper(context);
					isApprovalEnabled = helper.getIsApprovalEnabled();
				}


				final MenuItem rippleMenuItem = menu.findItem(R.id.action_ripple_menu);
				if (AppConstants.OBJECT_INVOICE == objectId
						|| AppConstants.OBJECT_ESTIMATES == objectId
						|| AppConstants.OBJECT_WORKODERS == objectId
						|| AppConstants.OBJECT_CONTACTS == objectId
						|| AppConstants.OBJECT_CUSTOMERS == objectId
						|| AppConstants.OBJECT_CASES == objectId
						|| AppConstants.OBJECT_TIMESHEETS == objectId
						|| AppConstants.OBJECT_ORDERS == objectId
						|| AppConstants.OBJECT_PURCHASE_ORDERS == objectId) {
					// The ripple item is only ever made visible here. It may be hidden again
					// further down for timesheets and orders.
					if (isOverViewEnabled) {
						rippleMenuItem.setVisible(true);
					}
				}

				JSONObject jDetail = null;
				// In-memory index data takes precedence. The cached list in the content provider
				// is queried only when it is null or empty.
				if (indexData != null && indexData.size() > 0) {
					try{
						// If parsing runs out of memory, the string is parsed again through a
						// JSONTokener.
						jDetail = AppCommonUtil.getJSONObjectThrowJsonException(indexData.get(indexPosition));
					}catch(OutOfMemoryError memoryError){
						Log.d("AppFragment.java", "OutOfMemoryError on onCreateOptionsMenu");
						JSONTokener tokener = new JSONTokener(indexData.get(indexPosition));
						jDetail = new JSONObject(tokener);
					}
					// -1 marks a missing "objectStatus". The "deleted" flag is then used instead,
					// and it defaults to 0 when it is also missing.
					int objectStatus = jDetail.optInt("objectStatus", -1);

					if(objectStatus == -1){
						objectStatus = jDetail.optInt("deleted");
					}

					boolean isEditable = true;
					if (this.objectId == AppConstants.OBJECT_OPPORTUNITIES
							|| this.objectId == AppConstants.OBJECT_LEADS
							|| this.objectId == AppConstants.OBJECT_CUSTOMERS
							|| this.objectId == AppConstants.OBJECT_CONTACTS
							|| AppConstants.OBJECT_CASES == objectId
							|| (AppConstants.extendedAppMap != null
							&& AppConstants.extendedAppMap.containsKey(objectId))) {
						isEditable = commonUtil.editSecurityLevel(jDetail,objectId);
					}

					velvizaHomePage.updateMenuOnObjectStatus(objectId, menu, objectStatus, isEditable, jDetail, isApprovalEnabled);

					// This runs after updateMenuOnObjectStatus, so a record that is not editable
					// loses Duplicate, and for leads and contacts also Convert, whatever that call
					// set.
					if (!isEditable && (objectId == AppConstants.OBJECT_OPPORTUNITIES
							|| objectId == AppConstants.OBJECT_LEADS
							|| objectId == AppConstants.OBJECT_CUSTOMERS
							|| objectId == AppConstants.OBJECT_CONTACTS
							|| objectId == AppConstants.OBJECT_CASES || (AppConstants.extendedAppMap != null
							&& AppConstants.extendedAppMap.containsKey(objectId)))) {
						actionDuplicate.setVisible(false);
						if (this.objectId == AppConstants.OBJECT_LEADS
								|| this.objectId == AppConstants.OBJECT_CONTACTS) {
							if(actionConvert != null) {
								actionConvert.setVisible(false);
							}
						}
					}
				} else if (listIdentifier != null && !("").equals(listIdentifier)) {
					// Cached lists of extended apps are stored under the cases table, and those of
					// custom apps under the custom table.
					long tableObjectId = objectId;
					if (AppConstants.extendedAppMap.containsKey(objectId)) {
						tableObjectId = AppConstants.OBJECT_CASES;
					} else if (AppConstants.customAppMap.containsKey(objectId)) {
						tableObjectId = AppConstants.OBJECT_CUSTOM;
					}

					Cursor query = context.getContentResolver().query(
							ListHelper.getContentListUri(Long.valueOf(tableObjectId)), null,
							"list_identifier=?", new String[] { listIdentifier },
							"sort_field_value ASC");
					String objectRecord = null;
					// If indexPosition is past the end of the cursor, objectRecord stays null and
					// all record-based menu changes are skipped.
					if (query != null && query.getCount() > indexPosition) {
                        query.moveToPosition(indexPosition);
                        int objectDataColumnIndex = query.getColumnIndexOrThrow("object_data");
                        objectRecord = query.getString(objectDataColumnIndex);
                    }

					if(objectRecord != null) {
                        jDetail = new JSONObject(objectRecord);
                        int objectStatus = jDetail.optInt("objectStatus", -1);

                        if (objectStatus == -1) {
                            objectStatus = jDetail.optInt("deleted");
                        }

                        boolean isEditable = true;
                        if (this.objectId == AppConstants.OBJECT_OPPORTUNITIES
                                || this.objectId == AppConstants.OBJECT_LEADS
                                || this.objectId == AppConstants.OBJECT_CONTACTS
                                || this.objectId == AppConstants.OBJECT_CUSTOMERS
                                || this.objectId == AppConstants.OBJECT_CASES
                                || (AppConstants.extendedAppMap != null && AppConstants.extendedAppMap.containsKey(objectId))) {
                            isEditable = commonUtil.editSecurityLevel(jDetail, objectId);
                        }
						// Expense Log lists skip the status-based update and show the
						// expense-report actions below instead.
						if (!listIdentifier.contains("Expense Log")) {
                            velvizaHomePage.updateMenuOnObjectStatus(objectId, menu, objectStatus, isEditable, jDetail, isApprovalEnabled);
                        }

						if (!isEditable && (objectId == AppConstants.OBJECT_OPPORTUNITIES
								|| objectId == AppConstants.OBJECT_LEADS
								|| objectId == AppConstants.OBJECT_CUSTOMERS
								|| objectId == AppConstants.OBJECT_CONTACTS
								|| objectId == AppConstants.OBJECT_CASES
								|| (AppConstants.extendedAppMap != null && AppConstants.extendedAppMap.containsKey(objectId)))) {
							actionDuplicate.setVisible(false);
							if (this.objectId == AppConstants.OBJECT_LEADS
									|| this.objectId == AppConstants.OBJECT_CONTACTS) {
								if(actionConvert != null) {
									actionConvert.setVisible(false);
								}
							}
						}
						if (listIdentifier.contains("Expense Log")) {
							createExpenseReport.setVisible(true);
							addExpenseToReport.setVisible(true);
							capture.setVisible(false);
							if (actionConvert != null) {
								actionConvert.setVisible(false);
							}
						}
						// Recurring invoices cannot be edited from this screen.
						if (listIdentifier.contains("Recurring Invoices") && AppConstants.OBJECT_INVOICE == objectId) {
							actionEdit.setVisible(false);
						}
					}
				}

				// jDetail is null when no record was found, and these status checks are then
				// skipped.
				if ((AppConstants.OBJECT_TIMESHEETS == objectId || AppConstants.OBJECT_ORDERS == objectId) && jDetail != null) {
					if (!isRippleShown(jDetail, objectId)) {
						rippleMenuItem.setVisible(false);
					}
				}
				if (AppConstants.OBJECT_EXPENSE_REPORT == objectId && jDetail != null) {
					String status = jDetail.optString("status");
					if("SUCCESS".equals(status)) {
						capture.setVisible(false);
					}
				}
                if (jDetail != null && AppConstants.OBJECT_INVOICE == objectId) {
                    String status = jDetail.optString("status");
                    // These statuses lock the invoice against editing, and so does a completed
                    // approval flow.
                    if ("VOID".equals(status) || "Submitted".equals(status) || "Rejected".equals(status) || "Approved".equals(status)) {
                        actionEdit.setVisible(false);
                    }
                    boolean isApprovalFlowDone = isApprovalFlowDone(jDetail);
					if(isApprovalFlowDone) {
						actionEdit.setVisible(false);
					}

                }

			} catch (JSONException e) {
				// A JSON error stops the remaining adjustments. Items already changed keep the
				// state they were given.
				Log.d("AppFragment", "OnCreateOptionMenu : "+e.getLocalizedMessage());
			}

		}
	}

}
