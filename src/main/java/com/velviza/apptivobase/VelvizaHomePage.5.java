package com.velviza.apptivobase;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import com.velviza.apptivobase.data.DropDown;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.CommonOptionsList;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.charts.BottomSheetFilter;
import com.velviza.common.HierarchyList;
import com.velviza.common.ListOptionTabList;
import com.velviza.common.ObjectList;
import com.velviza.common.RenderHelper;
import com.velviza.customers.NearByCustomers;
import com.velviza.interfaces.HomeViewsObject;
import com.velviza.interfaces.OnDialogClosed;
import com.velviza.interfaces.S3UploadInterface;
import com.velviza.map.MapsActivity;
import com.google.android.gms.common.api.GoogleApiClient;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;

public class VelvizaHomePage extends AppCompatActivity implements OnAlertResponse,
		OnHttpResponse, OnDialogClosed,
		ActivityCompat.OnRequestPermissionsResultCallback,
		GoogleApiClient.OnConnectionFailedListener,
        BottomSheetFilter.BottomSheetListener, S3UploadInterface {
	public int rightPaneId;
	public String currentFragmentTag = null;
	private Context context;
	private AppCommonUtil commonUtil;
	private boolean isTablet = false;

	/**
	 * Fragment transaction method for switching fragment (header of each object)
	 */
	public void switchObjectHome(FragmentManager fragmentManager,
			long objectId, String mobileView, String actualViewName,
			Bundle bundleArguments, OnDialogClosed closed, String isFrom,
			String expenseData) {
		boolean isCustomApp = false;
		boolean isExtendedApp = false;
		long extendsAppId = objectId;

		// An ID in either map counts as a custom app. Only an extendedAppMap entry with both
		// "extendsApp" and "extendsAppId" makes it an extended app and replaces extendsAppId.
		// Otherwise extendsAppId stays equal to objectId.
		if (AppConstants.extendedAppMap.containsKey(objectId)
				|| AppConstants.customAppMap.containsKey(objectId)) {
			isCustomApp = true;
			JSONObject extendedAppObject = AppConstants.extendedAppMap
					.get(objectId);
			if (extendedAppObject != null
					&& extendedAppObject.has("extendsApp")
					&& extendedAppObject.has("extendsAppId")) {
				isExtendedApp = true;
				extendsAppId = extendedAppObject.optLong("extendsAppId");
			}
		}
		// Map View for work orders opens MapsActivity with request code 7. It never builds or
		// commits a fragment transaction.
		if ("Map View".equals(mobileView) && objectId == AppConstants.OBJECT_WORKODERS) {
			Intent mapIntent = new Intent(context,
					MapsActivity.class);
			startActivityForResult(mapIntent, 7);
		} else {
			// A fragment already registered under the view name is shown again instead of being
			// rebuilt. New fragments below are tagged "NewsFeed_", "List" or "_" forms built from
			// objectName.
			Fragment fragment = (Fragment) fragmentManager
					.findFragmentByTag(mobileView);
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			if (fragment == null) {
				RenderHelper renderHelper = AppUtil.getRenderHelperInstance(objectId, context, null);
				String objectName = renderHelper.getAppName();
				String viewCode = null;
				String customViewName = null;

				HomeViewsObject homeViewsObject = new AppUtil(context)
						.getHomeViewsInstance(objectId);
				List<DropDown> customViews = null;
				if (homeViewsObject != null) {
					customViews = homeViewsObject.getCustomViews();
				}
				// The first custom view whose name equals mobileView supplies viewCode. If none
				// match, viewCode stays null and the custom-view branch cannot be taken.
				if (customViews != null && customViews.size() > 0) {
					for (int viewCount = 0; viewCount < customViews.size(); viewCount++) {
						if (customViews.get(viewCount).getName()
								.equals(mobileView)) {
							customViewName = customViews.get(viewCount)
									.getName();
							viewCode = customViews.get(viewCount).getId();
							break;
						}
					}
				}
				if ("News Feed".equals(mobileView)) {
					Fragment listFragment = new NewsFeedList();
					// A bundle passed in by the caller is used as is. Defaults are built only when
					// it is null, and the same rule holds in the later branches that test
					// bundleArguments.
					if (bundleArguments == null) {
						Bundle arguments = new Bundle();
						arguments.putLong("objectId", objectId);
						arguments.putLong("objectRefId", 0);
						arguments.putString("objectRefName", objectName);
						arguments.putString("isFrom", "appHome");
						arguments.putBoolean("isFromActivitiesList", false);
						arguments.putLong("extendsAppId", extendsAppId);
						arguments.putBoolean("isExtendedApp", isExtendedApp);
						arguments.putBoolean("isCustomApp", isCustomApp);

						bundleArguments = arguments;
					}
					listFragment.setArguments(bundleArguments);
					// On tablets the right container is cleared and currentFragmentTag records the
					// new tag. On phones the last fragment is hidden and the add goes on the back
					// stack.
					if (isTablet) {
						if (closed != null) {
							closed.onDialogClosed();
						}
						removeTabRightContainerViews(transaction, fragmentManager);
						transaction.add(R.id.fl_home_right_container,
								listFragment, "NewsFeed_" + objectName);
						currentFragmentTag = ("NewsFeed_" + objectName);
					} else {
						hideLastFragment(transaction);
						transaction
								.add(rightPaneId, listFragment, "NewsFeed_" + objectName)
								.addToBackStack("NewsFeed_" + objectName);
					}

				} else if ("Show All".equals(mobileView)
						|| mobileView.equals("Recent " + objectName)
						|| "My Timesheets".equals(mobileView)
						|| "All Submitted Timesheets".equals(mobileView)
						|| "Recently Created".equals(mobileView)
						|| "My Credit Cards".equals(mobileView)
						|| "Move Transactions".equals(mobileView)
						|| "Material Receipts".equals(mobileView)) {
					ObjectList listFragment = new ObjectList();
					// keysList and valuesList are parallel, so the key at index i pairs with the
					// value at index i. Both must always grow together.
					List<String> keysList = new ArrayList<String>();
					List<String> valuesList = new ArrayList<String>();
					if (bundleArguments == null) {
						keysList.add("objectId");
						valuesList.add(String.valueOf(objectId));
						Bundle arguments = new Bundle();
						arguments.putLong("objectId", objectId);
						arguments.putString("actionBarTitle", mobileView);
						arguments.putString("listIdentifierId", mobileView);
						arguments.putString("associationType", renderHelper.getAssociationType());
						arguments.putString("mobile_view", mobileView);
						arguments.putString("actualViewName", actualViewName);
						arguments.putLong("extendsAppId", extendsAppId);
						arguments.putBoolean("isExtendedApp", isExtendedApp);
						arguments.putBoolean("isCustomApp", isCustomApp);
						// This applies only when Show All is opened from an expense report. It
						// adds selectedTab=add-unreported and replaces the title.
						if ("Show All".equals(mobileView)
								&& "fromExpenseReport".equals(isFrom)) {
							keysList.add("selectedTab");
							valuesList.add("add-unreported");
							arguments.putString("addExpense", isFrom);
							arguments.putString("expenseData", expenseData);
							arguments.putString("actionBarTitle",
									"Select Expense Report");
							arguments.putStringArrayList("keys",
									(ArrayList<String>) keysList);
							arguments.putStringArrayList("values",
									(ArrayList<String>) valuesList);
						}
						// Recent views sort by creationDate, newest first.
						if ("Recently Created".equals(mobileView)
								|| mobileView.equals("Recent " + objectName)) {
							keysList.add("sortColumn");
							valuesList.add("creationDate");
							keysList.add("sortDir");
							valuesList.add("desc");
							arguments.putStringArrayList("keys",
									(ArrayList<String>) keysList);
							arguments.putStringArrayList("values",
									(ArrayList<String>) valuesList);
						}

						arguments.putStringArrayList("keys",
								(ArrayList<String>) keysList);
						arguments.putStringArrayList("values",
								(ArrayList<String>) valuesList);

						bundleArguments = arguments;
					}
					// In this branch and the custom-view branch the ObjectList is wrapped by
					// getBaseFragment before being added. The Past Due group adds its ObjectList
					// directly.
					listFragment.setArguments(bundleArguments);
					if (isTablet) {
						if (closed != null) {
							closed.onDialogClosed();
						}
						removeTabRightContainerViews(transaction, fragmentManager);
						transaction.add(R.id.fl_home_right_container,
								commonUtil.getBaseFragment(listFragment,bundleArguments,mobileView,objectId),objectName + "List");
						currentFragmentTag = (objectName + "List");
					} else {
						hideLastFragment(transaction);
						transaction.add(rightPaneId, commonUtil.getBaseFragment(listFragment,bundleArguments,mobileView,objectId),objectName + "List")
								.addToBackStack(objectName + "List");
					}
				} else if (("Past Due".equals(mobileView)
						|| "Unpaid".equals(mobileView)
						|| "Payment Reminders".equals(mobileView)
						|| "Reminders".equals(mobileView)
						|| "Unpaid Orders".equals(mobileView)
						|| "Paid Orders".equals(mobileView)
						|| "Orders Awaiting Shipment".equals(mobileView)
						|| "Shipped Orders".equals(mobileView)
						|| mobileView.contains("Bounced")
						|| "Overdue".equals(mobileView) || (objectId == AppConstants.OBJECT_ESTIMATES && "Pending Approval"
						.equals(mobileView)))) {
					Fragment listFragment = new ObjectList();
					List<String> keysList = new ArrayList<String>();
					List<String> valuesList = new ArrayList<String>();
					// Any view containing "Bounced" is renamed to "Bounced " + objectName before
					// it becomes the title and list identifier. This happens even when the caller
					// supplied a bundle, but then the new name is not written into it.
					if (mobileView.contains("Bounced"))
						mobileView = ("Bounced " + objectName);
					if (bundleArguments == null) {
						Bundle arguments = new Bundle();
						arguments.putLong("extendsAppId", extendsAppId);
						arguments.putBoolean("isExtendedApp", isExtendedApp);
						arguments.putBoolean("isCustomApp", isCustomApp);
						arguments.putLong("objectId", objectId);
						arguments.putString("actionBarTitle", mobileView);
						arguments.putString("listIdentifierId", mobileView);
						arguments.putString("mobile_view", mobileView);
						arguments.putString("actualViewName", actualViewName);
						arguments.putString("associationType", renderHelper.getAssociationType());

						if ("Past Due".equals(mobileView)) {
							keysList.add("tab");
							valuesList.add("past-due");
						} else if ("Unpaid".equals(mobileView)) {
							keysList.add("tab");
							valuesList.add("unpaid");
						} else if ("Unpaid Orders".equals(mobileView)) {
							keysList.add("selectedTab");
							valuesList.add("UNPAID-ORDERS");
						} else if ("Paid Orders".equals(mobileView)) {
							keysList.add("selectedTab");
							valuesList.add("PAID-ORDERS");
						} else if ("Orders Awaiting Shipment"
								.equals(mobileView)) {
							keysList.add("selectedTab");
							valuesList.add("ORDERS-AWAITING-SHIPMENT");
						} else if ("Shipped Orders".equals(mobileView)) {
							keysList.add("selectedTab");
							valuesList.add("SHIPPED-ORDERS");
						}
						// Pending Approval reaches this branch only for estimates, as the branch
						// condition shows.
						if ("Pending Approval".equals(mobileView)) {
							keysList.add("tab");
							valuesList.add("by-status");
							keysList.add("statusId");
							valuesList.add("2");
						}

						// Views without a filter above still get empty key and value lists, never
						// missing ones.
						arguments.putStringArrayList("keys",
								(ArrayList<String>) keysList);
						arguments.putStringArrayList("values",
								(ArrayList<String>) valuesList);
						bundleArguments = arguments;
					}
					listFragment.setArguments(bundleArguments);
					if (isTablet) {
						if (closed != null) {
							closed.onDialogClosed();
						}
						removeTabRightContainerViews(transaction, fragmentManager);
						transaction.add(R.id.fl_home_right_container,
								listFragment, objectName + "List");
						currentFragmentTag = (objectName + "List");
					} else {
						hideLastFragment(transaction);
						transaction
								.add(rightPaneId, listFragment, objectName + "List")
								.addToBackStack(objectName + "List");
					}

				} else if ("Quick Links".equals(mobileView)) {
					CommonOptionsList commonOptions = new CommonOptionsList();
					if (bundleArguments == null) {
						Bundle arguments = new Bundle();
						// Quick links are loaded into the list only when no bundle is passed in.
						commonOptions.initCommonOptionsList(renderHelper
								.getQuickLinks());
						arguments.putString("modifiedLabel", "Quick Links");
						arguments.putString("tagName", "Quick Links");
						arguments.putString("isFrom", "List");
						arguments.putLong("objectId", objectId);
						arguments.putLong("extendsAppId", extendsAppId);
						arguments.putBoolean("isExtendedApp", isExtendedApp);
						arguments.putBoolean("isCustomApp", isCustomApp);
						bundleArguments = arguments;
					}
					commonOptions.setArguments(bundleArguments);

					if (isTablet) {
						if (closed != null)
							closed.onDialogClosed();
						removeTabRightContainerViews(transaction, fragmentManager);
						transaction.add(R.id.fl_home_right_container,
								commonOptions, objectName + "List");
						currentFragmentTag = (objectName + "List");
					} else {
						hideLastFragment(transaction);
						transaction
								.add(rightPaneId, commonOptions, objectName + "List")
								.addToBackStack(objectName + "List");
					}
				} else if (("By Status".equals(mobileView)
						|| "Recurring Invoices".equals(mobileView)
						|| "Recurring Billing".equals(mobileView)
						|| "By Priority".equals(mobileView) || "By Type"
						.equals(mobileView)
						|| "My Employees Expense Reports".equals(mobileView)
						|| "By Billing Method".equals(mobileView))
						&& (objectId == AppConstants.OBJECT_INVOICE
						|| objectId == AppConstants.OBJECT_ESTIMATES
						|| objectId == AppConstants.OBJECT_TIMESHEETS
						|| objectId == AppConstants.OBJECT_CASES
						|| objectId == AppConstants.OBJECT_ORDERS || objectId == AppConstants.OBJECT_PROJECTS)
						&& !isTablet) {
					// This branch applies only on phones and only for the listed objects. On
					// tablets the same view names fall through to the later branches. Arguments
					// are always built here, and any caller bundle is ignored.
					ListOptionTabList optionsList = new ListOptionTabList();
					Bundle arguments = new Bundle();
					arguments.putString("title", mobileView);
					arguments.putLong("objectId", objectId);
					arguments.putLong("extendsAppId", extendsAppId);
					arguments.putBoolean("isExtendedApp", isExtendedApp);
					arguments.putBoolean("isCustomApp", isCustomApp);
					optionsList.setArguments(arguments);
					hideLastFragment(transaction);
					// The fragment is added through switchFragment rather than this transaction.
					// The transaction still commits below, carrying only the hide.
					switchFragment(optionsList, mobileView +  "_" + objectName);
				} else if ("Nearby Customers".equals(mobileView)) {
					NearByCustomers nearByCustomers = new NearByCustomers();
					hideLastFragment(transaction);
					switchFragment(nearByCustomers, mobileView +  "_" + objectName);
				} else if (viewCode != null && customViewName != null
						&& mobileView.equals(customViewName)) {
					// Custom views filter by their viewCode. The list identifier gets a "Custom_"
					// prefix, for example "Custom_Hot Leads", which keeps it apart from built-in
					// view names.
					ObjectList listFragment = new ObjectList();
					List<String> keysList = new ArrayList<String>();
					List<String> valuesList = new ArrayList<String>();
					keysList.add("viewCode");
					valuesList.add(viewCode);

					if (bundleArguments == null) {
						Bundle arguments = new Bundle();
						arguments.putLong("extendsAppId", extendsAppId);
						arguments.putBoolean("isExtendedApp", isExtendedApp);
						arguments.putBoolean("isCustomApp", isCustomApp);
						arguments.putLong("objectId", objectId);
						arguments.putString("actionBarTitle", mobileView);
						arguments.putString("listIdentifierId",
								("Custom_" + mobileView));
						arguments.putString("mobile_view", mobileView);
						arguments.putString("actualViewName", actualViewName);
						arguments.putString("associationType", renderHelper.getAssociationType());
						arguments.putStringArrayList("keys",
								(ArrayList<String>) keysList);
						arguments.putStringArrayList("values",
								(ArrayList<String>) valuesList);
						bundleArguments = arguments;
					}
					listFragment.setArguments(bundleArguments);
					if (isTablet) {
						if (closed != null) {
							closed.onDialogClosed();
						}
						removeTabRightContainerViews(transaction, fragmentManager);
						transaction.add(R.id.fl_home_right_container,commonUtil.getBaseFragment(listFragment,bundleArguments,mobileView,objectId)
								, objectName + "List");
						currentFragmentTag = (objectName + "List");
					} else {
						hideLastFragment(transaction);
						transaction
								.add(rightPaneId, commonUtil.getBaseFragment(listFragment,bundleArguments,mobileView,objectId), objectName + "List")
								.addToBackStack(objectName + "List");
					}
				} else {
					// Any view not matched above opens a HierarchyList, and its arguments are
					// always rebuilt, ignoring bundleArguments.
					HierarchyList listFragment = new HierarchyList();
					Bundle arguments = new Bundle();
					arguments.putString("title", mobileView);
					arguments.putLong("objectId", objectId);
					arguments.putString("mobile_view", mobileView);
					arguments.putString("actualViewName", actualViewName);
					arguments.putLong("extendsAppId", extendsAppId);
					arguments.putBoolean("isExtendedApp", isExtendedApp);
					arguments.putBoolean("isCustomApp", isCustomApp);
					listFragment.setArguments(arguments);
					if (isTablet) {
						// On tablets it is shown as a dialog. The early return is required because
						// a second commit of the same transaction would throw
						// IllegalStateException.
						listFragment.initData(fragmentManager, closed);
						listFragment.show(transaction, mobileView + "_"
								+ objectName);
						// show() commits the transaction itself
						return;
					} else {
						hideLastFragment(transaction);
						switchFragment(listFragment, mobileView + "_"
								+ objectName);
					}
				}
			} else {
				// Re-showing a found fragment adds no back-stack entry, even on phones.
				hideLastFragment(transaction);
				transaction.show(fragment);
			}
			// commit() throws IllegalStateException once the activity state is saved. It is only
			// logged, so the switch is dropped without notice.
			try {
				transaction.commit();
			} catch (IllegalStateException e){
				Log.d("VelvizaHomePage", "switchObjectHome: " + e.getMessage());
			}
		}
	}

}
