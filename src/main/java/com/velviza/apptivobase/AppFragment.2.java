package com.velviza.apptivobase;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.Spinner;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.OnObjectSelect;
import com.velviza.common.ViewPagePagerAdapter;
import com.velviza.customviews.RevealFrameLayout;
import com.velviza.customviews.SlidingTabLayout;
import com.velviza.estimate.EstimateConstants;
import com.velviza.interfaces.OnAppClick;
import com.velviza.project.ProjectHelper;
import com.velviza.properties.PropertiesConstants;
import com.velviza.workorder.WorkOrderConstants;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppFragment extends Fragment implements OnAlertResponse,
		OnHttpResponse, OnAppClick, OnObjectSelect {


	/**
	 * To show the navigations like overview, 360* view, notifications.
	 */
	private ViewPagePagerAdapter listPagerAdapter;
	/**
	 * Static, so the layout and isHidden are shared by every instance. isHidden tracks whether
	 * this layout is visible.
	 */
	public static LinearLayout revealViewLayout;
	private RevealFrameLayout revealFrameLayout;
	private boolean isOverViewEnabled;
	private ViewPager vpListViewPager;
	public static boolean isHidden = true;
	VelvizaHomePage velvizaHomePage;
	private AppUtil appUtil;
	private Context context;
	/**
	 * It has the map that contains the navigation name.
	 */
	private Map<String, String> navigationMap;
	/**
	 * It has the drop down adapter.
	 */
	private NavigationAdapter navigationAdapter;
	/**
	 * It contains the object id to the object name mapping.
	 */
	private Map<Long, String> objectIdToObjectName;
	/**
	 * It contains the navigation options for each object.
	 */
	private List<String> navigationOptions;

	/**
	 * It has the name of module to be viewed.
	 */
	String objectName;
	/**
	 * The unique id.
	 */
	long objectId;
	private String objectRefIdKey;
	/**
	 * Type of child association.
	 */
	String associationType;
	String listIdentifier;
	String tagName;
	String addExpense;
	/**
	 * It has this record unique object ref id.
	 */
	long objectRefId;
	List<String> collaborationSetting;
	/**
	 * It has the object details data
	 */
	private JSONObject detailObject;
	List<String> collaborationValue;
	List<String> collaborationCode;
	JSONArray collaborationArray;
	/**
	 * It has the object ref name.
	 */
	String objectRefName;
	/**
	 * It contains the index of the item which is to be clicked in the list.
	 */
	int indexPosition;
	/**
	 * It has the list data which will be show in the list view.
	 */
	List<String> indexData;
	String isFrom;
	private String fragmentName;
	String appName;
	boolean isFromOtherApp;
	long appId;
	private View spView;
	private Spinner spNavigation;
	private AppCommonUtil commonUtil;
	List<String> objectRefNameKeys;
	List<String> projectCollaborationCode;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
	    super.onViewCreated(view, savedInstanceState);
		LinearLayout subHeader = (LinearLayout) view.findViewById(R.id.sub_header);
		LinearLayout convertOptionsLayout = (LinearLayout) view.findViewById(R.id.llay_convertoptions);
		LinearLayout activitiesTabsContainer = (LinearLayout) view.findViewById(R.id.ll_activities_tabs_container);
		FrameLayout outerRippleContainer = (FrameLayout) view.findViewById(R.id.outer_ripple_container);
		// The Activity is fetched into context only after this line.
		commonUtil = new AppCommonUtil(context);
		View viewLine = view.findViewById(R.id.viewline);
		subHeader.setVisibility(View.GONE);
		convertOptionsLayout.setVisibility(View.GONE);
		viewLine.setVisibility(View.GONE);
		// Reset on every view creation, so entries do not carry over from a previous view.
		collaborationCode = new ArrayList<String>();
		collaborationValue = new ArrayList<String>();
		projectCollaborationCode = new ArrayList<String>();
		context = getActivity();
		velvizaHomePage = (VelvizaHomePage) getActivity();
		appUtil = new AppUtil(context);
		spView = LayoutInflater.from(context).inflate(R.layout.navigation_spinner, null,
				false);
		// Phones show navigation as a spinner added to the toolbar. Tablets hide the spinner and
		// use the tab pager below instead.
		if (!velvizaHomePage.isTablet()) {
			revealFrameLayout = (RevealFrameLayout) outerRippleContainer.findViewById(R.id.reveal_frame_layout);
			revealViewLayout = (LinearLayout) revealFrameLayout.findViewById(R.id.reveal_items);
			spNavigation = (Spinner) spView.findViewById(R.id.sp_navigation);
			Toolbar toolbar = ((Toolbar) ((Activity) context).findViewById(R.id.tb_toolbar));
			ActionBar.LayoutParams params = new ActionBar.LayoutParams(
					ActionBar.LayoutParams.MATCH_PARENT,
					ActionBar.LayoutParams.MATCH_PARENT);
			toolbar.addView(spView, params);
		} else {
			revealFrameLayout = (RevealFrameLayout) activitiesTabsContainer
					.findViewById(R.id.reveal_frame_layout);
			revealViewLayout = (LinearLayout) revealFrameLayout
					.findViewById(R.id.reveal_items);
			spView.setVisibility(View.GONE);
		}
		Bundle bundle = getArguments();
		if (bundle != null) {
			// Missing arguments fall back to 0 for ids and null for strings. appId falls back to
			// -1 instead.
			objectId = bundle.containsKey("objectId") ? getArguments().getLong("objectId") : 0;
			objectRefId = bundle.containsKey("objectRefId") ? getArguments().getLong("objectRefId") : 0;
			objectRefName = bundle.containsKey("objectRefName") ? getArguments().getString("objectRefName") : null;
			associationType = bundle.containsKey("associationType") ? getArguments().getString("associationType") : null;
			indexPosition = bundle.containsKey("indexPosition") ? getArguments().getInt("indexPosition") : 0;
			indexData = bundle.containsKey("indexData") ? getArguments().getStringArrayList("indexData") : null;
			collaborationSetting = bundle.containsKey("collaborationSetting") ? getArguments().getStringArrayList("collaborationSetting") : null;
			String collaborationArrayString = bundle.containsKey("collaborationArray") ? getArguments().getString("collaborationArray") : null;
			isFromOtherApp = bundle.getBoolean("isFromOtherApp", false);
			fragmentName = bundle.containsKey("fragmentName") ? getArguments().getString("fragmentName") : null;
			objectName = bundle.containsKey("objectName") ? getArguments().getString("objectName") : null;
			appName = bundle.containsKey("appName") ? getArguments().getString("appName") : null;
			appId = bundle.containsKey("appId") ? getArguments().getLong("appId") : -1;
			listIdentifier = bundle.containsKey("listIdentifierId") ? getArguments().getString("listIdentifierId") : null;
			tagName = bundle.containsKey("tagName") ? getArguments().getString("tagName") : null;
			addExpense = bundle.containsKey("addExpense") ? getArguments().getString("addExpense") : null;
			isFrom = bundle.containsKey("isFrom") ? getArguments().getString("isFrom") : null;
			// Both parses share one try. If the collaboration array is absent or malformed,
			// detailObject is never parsed and stays null for the privilege checks below.
			try{
				collaborationArray = new JSONArray(collaborationArrayString);
				detailObject = new JSONObject(getDetailData());
			} catch (Exception e){
				Log.d("AppFragment::","onViewCreated: "+e.getMessage());
			}
		}
		objectIdToObjectName = new HashMap<Long, String>();
		objectIdToObjectName.put(AppConstants.OBJECT_CONTACTS, "contact");
		objectIdToObjectName.put(AppConstants.OBJECT_CUSTOMERS, "customer");
		objectIdToObjectName.put(AppConstants.OBJECT_LEADS, "lead");
		objectIdToObjectName.put(AppConstants.OBJECT_OPPORTUNITIES,	"opportunity");
		objectIdToObjectName.put(AppConstants.OBJECT_CASES, "case");
		objectIdToObjectName.put(AppConstants.OBJECT_INVOICE, "invoice");
		objectIdToObjectName.put(AppConstants.OBJECT_ESTIMATES, "estimate");
		objectIdToObjectName.put(AppConstants.OBJECT_WORKODERS, "workorder");
		objectIdToObjectName.put(AppConstants.OBJECT_TIMESHEETS, "timesheet");
		objectIdToObjectName.put(AppConstants.OBJECT_ORDERS, "order");
		objectIdToObjectName.put(AppConstants.OBJECT_PROJECTS, "project");
		objectIdToObjectName.put(AppConstants.OBJECT_PURCHASE_ORDERS,"purchaseorders");
		objectIdToObjectName.put(AppConstants.OBJECT_PROPERTIES, "property");
		objectIdToObjectName.put(AppConstants.OBJECT_SALES_RETURN,"Sales Return");
		// Expense reports are skipped here because their display name is chosen from the list and
		// tag further down.
		if (AppConstants.objectIdToAppName.containsKey(String.valueOf(objectId)) && objectId != AppConstants.OBJECT_EXPENSE_REPORT && getSingularAppName(String.valueOf(objectId)) != null) {
			objectIdToObjectName.put(objectId, getSingularAppName(String.valueOf(objectId)));
		}
		// Runs after the singular app name, so extended and custom app names take precedence.
		if (AppConstants.extendedAppMap.containsKey(objectId) || AppConstants.customAppMap.containsKey(objectId)) {
			objectIdToObjectName.put(objectId, AppConstants.extendedAppNameMap.get(objectId));
		}
		navigationOptions = new ArrayList<String>();
		navigationMap = new LinkedHashMap<String, String>();
		DefaultConstants defaultConstants = DefaultConstants.getDefaultConstantsInstance();
		// A collaboration entry is listed only when it is enabled ("Y") and the user is a super
		// user or holds its privilege code. It must also pass isAllowCollaboration. Entries are
		// keyed by code and keep insertion order.
		if (collaborationArray != null) {
			for (int index = 0; index < collaborationArray.length(); index++) {
				JSONObject collaborationObject = collaborationArray.optJSONObject(index);
				String isEnable = collaborationObject.optString("isEnabled");
				String privilegeCode = collaborationObject.optString("privilegeCode");
				if ("Y".equals(isEnable)) {
					if ("true".equals(defaultConstants.getUserData().getIsSuperUser())
							|| (defaultConstants.getUserData().getUserPrivilegeList() != null
							&& defaultConstants.getUserData().getUserPrivilegeList().contains(privilegeCode))) {
						if (isAllowCollaboration(collaborationObject.optString("code"))) {
							navigationMap.put(collaborationObject.optString("code"),collaborationObject.optString("name"));
						}
					}
				}
			}
		}
		boolean isExpenseReport = false;
		if (objectId == AppConstants.OBJECT_EXPENSE_REPORT) {
			// "Expense Report" is used only outside the Expense Log list, when tagName is not
			// New_Expense and objectRefId is non-zero. Every other case is labelled "Expense".
			if (listIdentifier != null && listIdentifier.contains("Expense Log")) {
				objectIdToObjectName.put(AppConstants.OBJECT_EXPENSE_REPORT, "Expense");
			} else if (tagName == null || !"New_Expense".equals(tagName)) {
				if (objectRefId == 0) {
					objectIdToObjectName.put(AppConstants.OBJECT_EXPENSE_REPORT, "Expense");
				} else {
					objectIdToObjectName.put(AppConstants.OBJECT_EXPENSE_REPORT, "Expense Report");
					isExpenseReport = true;
				}
			} else {
				objectIdToObjectName.put(AppConstants.OBJECT_EXPENSE_REPORT, "Expense");
			}
			// Expense logs and expense entries without a parent record get no collaboration tabs.
			// Everything added to navigationMap so far is discarded.
			if ((listIdentifier != null && listIdentifier.contains("Expense Log")) || objectRefId == 0) {
				collaborationSetting = null;
				navigationMap = new HashMap<String, String>();
			}
		}
		// Overview is always present, even after the expense branch replaced the map.
		navigationMap.put("OVERVIEW", "Overview");
		boolean is360ViewAdded = objectId == AppConstants.OBJECT_CONTACTS
				|| objectId == AppConstants.OBJECT_CUSTOMERS
				|| objectId == AppConstants.OBJECT_LEADS
				|| objectId == AppConstants.OBJECT_OPPORTUNITIES
				|| objectId == AppConstants.OBJECT_CASES
				|| objectId == AppConstants.OBJECT_INVOICE
				|| objectId == AppConstants.OBJECT_ORDERS
				|| AppConstants.extendedAppMap.containsKey(objectId)
				|| objectId == AppConstants.OBJECT_SUPPLIER
				|| objectId == AppConstants.OBJECT_PROPERTIES
				|| objectId == AppConstants.OBJECT_TIMESHEETS
				|| objectId == AppConstants.OBJECT_WORKODERS
				|| objectId == AppConstants.OBJECT_ESTIMATES
				|| (objectId == AppConstants.OBJECT_EXPENSE_REPORT && isExpenseReport)
				|| objectId == AppConstants.OBJECT_PURCHASE_ORDERS
				|| objectId == AppConstants.OBJECT_RECEIVING
				|| AppConstants.customAppMap.containsKey(objectId);

		// For these object types, 360° View also needs the "360" privilege on the record details,
		// in addition to the type list above.
		if (is360ViewAdded && (objectId == AppConstants.OBJECT_ORDERS || objectId == AppConstants.OBJECT_CASES
				|| (AppConstants.extendedAppMap.containsKey(objectId))
				|| (AppConstants.customAppMap.containsKey(objectId))
				|| objectId == AppConstants.OBJECT_CONTACTS
				|| objectId == AppConstants.OBJECT_LEADS
				|| objectId == AppConstants.OBJECT_CUSTOMERS
				|| objectId == AppConstants.OBJECT_SUPPLIER) && !AppUtil.checkPrivilege(objectId, "360", detailObject)) {
			is360ViewAdded = false;
		}
		if (is360ViewAdded) {
			navigationMap.put("360_View", "360°" + " " + "View");
		}
		PropertiesConstants propertiesConstants = PropertiesConstants.getPropertiesConstants();
		if (collaborationSetting != null) {
			navigationOptions.addAll(collaborationSetting);
		}
		// Overview is always the first option. Each later add at index 1 pushes earlier insertions
		// down, so the last item inserted at 1 appears directly after Overview.
		navigationOptions.add(0, "Overview");
		// Properties get an Opportunity tab at index 1 only when the opportunity view setting is
		// "Y".
		if (objectId == AppConstants.OBJECT_PROPERTIES && propertiesConstants.getEnableOpportunityView().equalsIgnoreCase("Y")) {
			navigationOptions.add(1, "Opportunity");
			navigationMap.put("OPPORTUNITY", "Opportunity");
		}
		/* Used to display the Items of interest and 360°View for Leads */
		if (objectId == AppConstants.OBJECT_LEADS) {
			// Items of Interest depends on a privilege for leads. When granted it takes index 1
			// and 360° View moves to index 2.
			boolean isItemsOfInterest = AppUtil.checkPrivilege(objectId,"ITEM_OF_INTEREST", detailObject);
			if (isItemsOfInterest) {
				navigationOptions.add(1,"Items of Interest");
				navigationMap.put("ITEMS_OF_INTEREST","Items of Interest");
				navigationOptions.add(2, "360°" + " " + "View");
			} else {
				navigationOptions.add(1, "360°" + " " + "View");
			}
		} else if (objectId == AppConstants.OBJECT_OPPORTUNITIES) {
			/* Used to display the Items of interest and 360°View for Opportunity */
			navigationOptions.add(1, "Items of Interest");
			navigationMap.put("ITEMS_OF_INTEREST", "Items of Interest");
			navigationOptions.add(2, "360°" + " " + "View");
			// Property Information follows 360° View for opportunities only when properties are
			// associated.
			if ("Y".equalsIgnoreCase(propertiesConstants.getIsPropertyAssociated())) {
				navigationMap.put("PROPERTY", "Property Information");
				navigationOptions.add(3, "Property Information");
			}
		} else if (objectId == AppConstants.OBJECT_INVOICE) {
			/* Used to display the payments for Invoices */
			navigationOptions.add(1, "Payments");
			navigationMap.put("PAYMENTS", "Payments");
			navigationOptions.add(2, "360°" + " "+ "View");
		} else if (objectId == AppConstants.OBJECT_PROJECTS) { // Navigation options for Project: Gantt Chart, Team, Scope, Sub Project and so on.
			navigationMap.put("GANTT_CHART", "Gantt Chart");
			navigationOptions.add(1, "Gantt Chart");
			navigationMap.put("MILE_STONE", "Milestone");
			navigationOptions.add(2, "Milestone");
			navigationMap.put("BUDGET", "Budget");
			navigationOptions.add(3, "Budget");
			navigationMap.put("TEAM", "Team");
			navigationOptions.add(4, "Team");
			ProjectHelper projectHelper = new ProjectHelper(context);
			List<String> projectSubTab = new ArrayList<String>();
			if ("Y".equals(projectHelper.getScopeEnabled())) {
				navigationMap.put("SCOPE", "Scope");
				projectSubTab.add("Scope");
			}//Scope
			if ("Y".equals(projectHelper.getSubProjectEnabled())) {
				navigationMap.put("SUB_PROJECT", "Sub Project");
				projectSubTab.add("Sub Project");
			}//SubProject
			navigationMap.put("360_View", "360°" + " " + "View");
			projectSubTab.add("360°" + " " + "View");//360View
			int navigation = 5;
			String projectDetails = getDetailData();
			if (projectDetails != null) {
				try {
					JSONObject jsonObject = new JSONObject(projectDetails);
					String billingMethodId = jsonObject.optString("billingMethodId");
					// Budget is dropped when the project has an empty billing method and budget
					// tracking is "N". The sub tab insert point then moves back to 4.
					if (billingMethodId == null || ("".equals(billingMethodId)
							&& "N".equals(projectHelper.getIsBudgetTracking()))) {
						navigationMap.remove("BUDGET");
						navigationOptions.remove("Budget");
						navigation = 4;
					}
				} catch (JSONException e) {
					Log.d("AppFragment:","onViewCreated: "+e.getMessage());
				}
			}
			// Project sub tabs go in right after the fixed tabs, starting at index 5, or 4 when
			// Budget was removed. With Scope and Sub Project enabled and Budget kept, the order is
			// Overview, Gantt Chart, Milestone, Budget, Team, Scope, Sub Project, 360° View, then
			// the collaboration settings.
			for (int subProjectNavigation = 0; subProjectNavigation < projectSubTab.size(); subProjectNavigation++) {
				navigationOptions.add(navigation, projectSubTab.get(subProjectNavigation));
				navigation++;
			}
			try {
				if (!velvizaHomePage.isTablet()) {
					// On phones the spinner's private popup field is read by reflection so the
					// drop down height can be capped. If the field or cast is missing, the error
					// is logged and the default height stays.
					Field popup = Spinner.class.getDeclaredField("mPopup");
					popup.setAccessible(true);
					DisplayMetrics displayMetrics = new DisplayMetrics();
					Activity activity = getActivity();
					activity.getWindowManager().getDefaultDisplay()
							.getMetrics(displayMetrics);
					int length = displayMetrics.heightPixels;
					// Get the spinner popup window instance.
					ListPopupWindow popupWindow = (ListPopupWindow) popup.get(spNavigation);
					// Leaves 500 pixels of the screen uncovered. For example, a 1920 pixel tall
					// display gives a 1420 pixel popup.
					popupWindow.setHeight(length - 500);
				}
			} catch (NoClassDefFoundError | ClassCastException | NoSuchFieldException
					| IllegalAccessException e) {
				Log.d("AppFragment::", "onViewCreated: " + e.getMessage());
			}
		} else if (objectId == AppConstants.OBJECT_WORKODERS || objectId == AppConstants.OBJECT_ESTIMATES
				|| (objectId == AppConstants.OBJECT_EXPENSE_REPORT && isExpenseReport)
				|| objectId == AppConstants.OBJECT_PURCHASE_ORDERS
				|| objectId == AppConstants.OBJECT_RECEIVING) {
			navigationOptions.add(1, "360°" + " " + "View");
			navigationMap.put("360_View", "360°" + " " + "View");//360View
		} else if (AppConstants.OBJECT_MOVE_TRANSACTION != objectId
				&& objectId != AppConstants.OBJECT_SALES_RETURN
				&& ((objectId == AppConstants.OBJECT_EXPENSE_REPORT && isExpenseReport)
				|| (objectId != AppConstants.OBJECT_EXPENSE_REPORT && navigationMap.containsKey("360_View")))) {
			navigationOptions.add(1, "360°" + " " + "View");
		}
		// Only the first "Follow Ups" entry is renamed.
		if (navigationOptions.contains("Follow Ups")) {
			navigationOptions.set(navigationOptions.indexOf("Follow Ups"), "My Follow Ups");
		}
		if (objectId == AppConstants.OBJECT_ESTIMATES) {
			EstimateConstants estimateConstants = EstimateConstants.getEstimateConstantsInstance();
			if (estimateConstants.geteSignatureOption() != null
					&& !"Do not show".equals(estimateConstants.geteSignatureOption())) {
				if (defaultConstants.getIsPlanPurchased() != null && "Y".equals(defaultConstants.getIsPlanPurchased())) {
					navigationMap.put("ESIGN HISTORY", "eSign History");
					// eSign History is inserted after 360° View was placed at index 1, so it ends
					// up ahead of it. It is shown only when the eSign option is set and not "Do
					// not show", and the plan is purchased.
					navigationOptions.add(1, "eSign History");
				}
			}
		}
		if (objectId == AppConstants.OBJECT_WORKODERS) {
			WorkOrderConstants workOrderConstants = WorkOrderConstants.getWorkOrderConstantsInstance();
			if (workOrderConstants.geteSignatureOption() != null && !"Do not show".equals(workOrderConstants.geteSignatureOption())) {
				if (defaultConstants.getIsPlanPurchased() != null && "Y".equals(defaultConstants.getIsPlanPurchased())) {
					navigationMap.put("ESIGN HISTORY", "eSign History");
					navigationOptions.add(1, "eSign History");
				}
			}
		}
		navigationAdapter = new NavigationAdapter(navigationMap, context);
		if (velvizaHomePage != null && navigationOptions.size() > 0) {
			if (velvizaHomePage.isTablet()) {
				vpListViewPager = (ViewPager) view.findViewById(R.id.vp_activities);
				// Keeps every navigation page alive, so swiping between tabs does not recreate
				// their fragments.
				vpListViewPager.setOffscreenPageLimit(navigationOptions.size());
				activitiesTabsContainer.setVisibility(View.VISIBLE);
				listPagerAdapter = new ViewPagePagerAdapter(getChildFragmentManager(), getFragmentList(collaborationCode), collaborationValue);
				vpListViewPager.setAdapter(listPagerAdapter);
				SlidingTabLayout mSlidingTabLayout = (SlidingTabLayout) view.findViewById(R.id.stl_activity_tabs);
				mSlidingTabLayout.setSelectedIndicatorColors(getResources().getColor(android.R.color.white));
				mSlidingTabLayout.setCustomTabView(R.layout.tab_indicator, android.R.id.text1);
				mSlidingTabLayout.setDistributeEvenly(true);
				mSlidingTabLayout.setViewPager(vpListViewPager);
				isOverViewEnabled = true;
				mSlidingTabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					@Override
					public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

					}

					@Override
					public void onPageSelected(final int position) {
						// Overview is page 0. Any other page clears the flag.
						if (position > 0) {
							isOverViewEnabled = false;
						} else {
							isOverViewEnabled = true;
						}
					}

					/**
					 * By page scroll status we will set visibility for reveal view layout.
					 */
					@Override
					public void onPageScrollStateChanged(int state) {
						// Any scroll state change, including idle, hides the reveal layout and
						// marks it hidden.
						revealViewLayout.setVisibility(View.INVISIBLE);
						isHidden = true;
					}
				});
			} else {
				// On phones the object info bundle supplies the keys used to read the reference
				// name and id of the record.
				Bundle objectBundle = appUtil.getObjectInfoBundle(objectId);
				objectRefNameKeys = objectBundle.getStringArrayList("objectRefNameKeys");
				objectRefIdKey = objectBundle.getString("objectRefIdKey", null);
				velvizaHomePage.updateIsActionBarTitleEnabled(false);
				spView.setVisibility(View.VISIBLE);
				setDropDownNavigationAdapter(true);
			}
		} else {
			if (velvizaHomePage != null) {
				velvizaHomePage.updateIsActionBarTitleEnabled(true);
				spView.setVisibility(View.GONE);
				isOverViewEnabled = true;
				switchOverViewFragment();
			}
		}
		if (spNavigation != null && !velvizaHomePage.isTablet()) {
			spNavigation.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View view, MotionEvent event) {
					if (revealViewLayout != null) {
						revealViewLayout.setVisibility(View.INVISIBLE);
						isHidden = true;
					}
					// Returning false lets the spinner still open after the reveal layout is
					// hidden.
					return false;
				}
			});
		}
		revealViewLayout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if (revealViewLayout != null) {
					revealViewLayout.setVisibility(View.VISIBLE);
					isHidden = false;
				}
				// The touch is consumed so it does not reach views beneath the reveal layout.
				return true;
			}
		});
	}

}
