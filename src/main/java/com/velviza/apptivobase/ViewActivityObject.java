/*
 * Shows a swipeable pager of activity records (events, call logs, tasks, follow-ups, notes and
 * emails). The records come either from a JSON array passed in the arguments or from a
 * content-provider cursor filtered by list identifier. onCreateView reads the arguments, records
 * an analytics label, picks the data source, builds the inner ActivityViewPager adapter and wires
 * page changes to updateActionBar. updateActionBar derives the current activityId and subtitle
 * through AppUtil.getObjectInfo and pushes them out through onHiddenChanged. Flags in the
 * arguments bundle ("isRefresh", "refresh_page", "onBackNavigation") trigger
 * refreshActivitiesViewPage, which makes one server call per activity type. onHttpResponse then
 * either writes the returned record back through updateIndexObject or navigates back after
 * flagging the source fragment for a refresh.
 */
package com.velviza.apptivobase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.velviza.activities.email.EmailList;
import com.velviza.activities.email.ViewEmail;
import com.velviza.activities.task.TaskViewFragment;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.common.CustomViewPager;
import com.velviza.common.ViewActivityFragment;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.contentproviders.ListHelper;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;

import java.text.ParseException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnHttpResponse so the commonUtil calls made in refreshActivitiesViewPage report back
 * to onHttpResponse, which tells them apart by their identifier string.
 */
public class ViewActivityObject extends Fragment implements OnHttpResponse {

	/**
	 * Origin tag. "home" routes action-bar updates to the parent ActivitiesFragment and uses the
	 * "refresh_page" flag, while "incoming" and "dialer" blank the subtitle.
	 */
	private String isFrom;
	/**
	 * Id of the record on the current page. It is overwritten by updateActionBar on every page
	 * change and read by the refresh calls and the menu actions.
	 */
	private long activityId;
	private long objectRefId;
	private String activityType;
	private String actionBarTitle;
	private String actionBarSubTitle;
	private String objectRefName;
	private CustomViewPager viewPager;
	/**
	 * Created once in onCreateView. updateActionBar, the page listener and the menu handler all
	 * assume it is already set.
	 */
	private ActivityViewPager pagerAdapter;
	private long objectId;
	private String associateType;
	/**
	 * JSON data source. When null, the pager runs off the adapter's cursor instead, and most
	 * methods branch on that. On tablets it is narrowed to a single element.
	 */
	private JSONArray activityList;
	private AppCommonUtil commonUtil;
	/**
	 * Cached from the last task page by updateProjectAssociationStatus and handed to the menu
	 * actions. It stays null until a task page has been selected.
	 */
	private List<String> dependentTaskIds;
	/**
	 * Current page index. It is kept in step with the pager by updateActionBar and reset to 0
	 * whenever the data is narrowed to one record.
	 */
	private int indexPosition;
	private String folderType;
	private String fragmentName;
	private String activityDataFromNewsFeed;
	private Context context;
	/**
	 * Selection argument for every list_identifier query against listUri and the email list URI.
	 */
	private String listIdentifier;
	/**
	 * Content URI string for the cursor source. It is parsed into listUri only when no JSON list
	 * is available.
	 */
	private String listProviderList;
	private Uri listUri;
	private boolean hasProjectAssociation = false;
	private boolean isFromNewsFeedList;
	private boolean isSharedNotes;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.app_view_page,container, false);
		viewPager = (CustomViewPager)rootView.findViewById(R.id.viewpage);
		viewPager.setOffscreenPageLimit(0);

		String activityListsString = null;
		// Each argument falls back when absent: ids and the index fall back to 0, associationType
		// to "", the two flags to false and the other strings to null.
		objectId = getArguments().containsKey("objectId") ? getArguments().getLong("objectId") :0;
		objectRefId = getArguments().containsKey("objectRefId") ? getArguments().getLong("objectRefId") : 0;
		objectRefName = getArguments().containsKey("objectRefName") ? getArguments().getString("objectRefName") : null;
		isFrom = getArguments().containsKey("isFrom") ? getArguments().getString("isFrom") : null;
		activityListsString = getArguments().containsKey("activityList") ? getArguments().getString("activityList") : null; 
		indexPosition = getArguments().containsKey("indexPosition") ? getArguments().getInt("indexPosition") : 0;
		activityType = getArguments().containsKey("activityType") ? getArguments().getString("activityType") : null;
		associateType = getArguments().containsKey("associationType") ? getArguments().getString("associationType") : "";
		folderType = getArguments().containsKey("folderType") ? getArguments().getString("folderType") : null;
		fragmentName = getArguments().containsKey("fragmentName") ? getArguments().getString("fragmentName") : null;
		activityId = getArguments().containsKey("activityId") ? getArguments().getLong("activityId") : 0;
		listIdentifier = getArguments().containsKey("listIdentifierId") ? getArguments().getString("listIdentifierId") : null;
		listProviderList = getArguments().containsKey("providerURIList") ? getArguments().getString("providerURIList") : null;
		isFromNewsFeedList = getArguments().containsKey("isFromNewsFeedList") ? getArguments().getBoolean("isFromNewsFeedList") : false;
		isSharedNotes = getArguments().containsKey("IS_SHARED_NOTES") ? getArguments().getBoolean("IS_SHARED_NOTES") : false;
		context = getActivity();
		commonUtil = new AppCommonUtil(context);
		// Null when the host is not an VelvizaHomePage. The tablet-specific narrowing below then
		// never runs.
		VelvizaHomePage activity = (getActivity() != null && (getActivity() instanceof VelvizaHomePage))?(VelvizaHomePage)context:null;
		// Builds the analytics label. For example, with isFrom "home" and activityType "Tasks" the
		// label is the homepage string + ": Tasks: View Tasks". Otherwise an email objectId
		// inserts "Emails:", and any other objectId inserts the associationType.
		String temp = ": View "+activityType;
		String analirtics = ("home".equals(isFrom)) ? getResources().getString(R.string.homepage)+": "+activityType+temp : (objectId ==  AppConstants.OBJECT_EMAIL?getResources().getString(R.string.homepage)+": Emails: "+activityType+temp :
			getResources().getString(R.string.homepage)+": " +associateType+": "+ activityType+temp);
			String  menuAnalytics = "";	
			// When the object id maps to a non-empty app name, that name replaces the homepage
			// prefix, for example "<app>: Notes: View Notes", and the fallback label is not sent.
			if(!"".equals(commonUtil.getObjectToApp(String.valueOf(objectId)))){
				menuAnalytics =  commonUtil.getObjectToApp(String.valueOf(objectId)) + ": "+activityType+temp;
				AppAnalyticsUtil.setAnalytics(menuAnalytics);
			}else {
				AppAnalyticsUtil.setAnalytics(analirtics);
			}
			if(activityListsString != null){
				try {
					activityList = new JSONArray(activityListsString);
					// optJSONObject returns null for an index outside the array, which leaves the
					// full list untouched.
					JSONObject activity1 = activityList.optJSONObject(indexPosition);
					// On tablets only the selected record is kept, so the pager has exactly one
					// page. The index drops to 0, and a parent ActivitiesFragment receives the
					// narrowed list so both views agree.
					if(activity != null && activity.isTablet()){
						if(activity1 != null){
							activityList = new JSONArray();
							activityList.put(activity1);
							indexPosition = 0;
							Fragment activityFrag = getParentFragment();
							if(activityFrag != null && activityFrag instanceof ActivitiesFragment){
								((ActivitiesFragment)activityFrag).updateAcitivitiesList(String.valueOf(activityList));
							}
						}
					}
				} catch (JSONException e) {
					// Parse failures are only logged. If the JSONArray constructor itself fails,
					// activityList stays null and the cursor branch below takes over when a
					// provider URI was given.
					Log.d("ViewActivityObject", "OnCreateView : "+e.getMessage());
				} catch(Exception e){
					Log.d("ViewActivityObject", "OnCreateView : "+e.getLocalizedMessage());
				} 
			}
			// The cursor source is used only when no JSON list exists. It holds the rows of
			// listUri for this list identifier, ordered by sort_field_value.
			if(activityList == null && listProviderList != null) {
				listUri = Uri.parse(listProviderList);
				String selection = "list_identifier=?";
				String selectionVal[] =	{listIdentifier};
				String sortOrder = "sort_field_value ASC";

				Cursor cursor = context.getContentResolver().query(listUri, null, selection, selectionVal, sortOrder);
				// On tablets, the _id at the requested row is read and the query is repeated for
				// that single row, so the pager has one page at index 0. If the index is past the
				// last row, the full cursor is kept.
				if(activity != null && activity.isTablet() && cursor.moveToPosition(indexPosition)){
					activityId = cursor.getLong(cursor.getColumnIndex("_id")); 

					selection = "list_identifier=? AND _id=?";
					selectionVal =	new String[]{listIdentifier,String.valueOf(activityId)};
					sortOrder = null;
					cursor.close();
					cursor = context.getContentResolver().query(listUri, null, selection, selectionVal, sortOrder);
					cursor.moveToFirst();
					indexPosition = 0;
				}

				// The adapter takes the cursor over. From then on swapCursor closes it when a new
				// one replaces it.
				pagerAdapter = new ActivityViewPager(getChildFragmentManager(),null,cursor);

				viewPager.setAdapter(pagerAdapter);
				viewPager.setCurrentItem(indexPosition);
				viewPager.dataSetChanged();
			} else {
				pagerAdapter = new ActivityViewPager(getChildFragmentManager(),activityList,null);

				viewPager.setAdapter(pagerAdapter);
				viewPager.setCurrentItem(indexPosition);
				viewPager.dataSetChanged();
			}	
			// Non-home origins use the reference name as the title and push it to the host
			// activity at once. updateActionBar below pushes it again with the subtitle.
			if(!"home".equals(isFrom)){
				actionBarTitle = objectRefName;
				onHiddenChanged(false);
			}
			// Initial action-bar sync. With a JSON list this happens only when the element at the
			// index exists. With a cursor, null is passed so getObjectInfo works from the
			// adapter's cursor and the position.
			if (activityList != null) {
				JSONObject activity1 = activityList.optJSONObject(indexPosition);
				if (activity1 != null) {
					updateActionBar(activity1, indexPosition);
				}
			} else {
				updateActionBar(null, indexPosition);
			}


			viewPager.setOnPageChangeListener(new CustomViewPager.OnPageChangeListener() {
				@Override
				public void onPageScrollStateChanged(int state) {
				}

				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				}

				@Override
				public void onPageSelected(int position) {
					Fragment activityFrag;
					if (activityList != null) {
						JSONObject activity = activityList.optJSONObject(position);
						updateActionBar(activity, position);
						// Email pages get updateEmailStatus on selection. The cast relies on
						// getItem building a ViewEmail for "Emails".
						if ("Emails".equals(activityType)) {
							activityFrag = pagerAdapter.getFragmentByPosition(position);
							if(activityFrag != null){		
								((ViewEmail)activityFrag).updateEmailStatus();
							}
						}
					} else {
						updateActionBar(null, position);
						if ("Emails".equals(activityType)) {
							activityFrag = pagerAdapter.getFragmentByPosition(position);
							if(activityFrag != null){		
								((ViewEmail)activityFrag).updateEmailStatus();
							}
						}
					}
					// For tasks, the page's project-association and dependency data are read and
					// forwarded so the parent and the menu reflect the selected task.
					if ("Tasks".equalsIgnoreCase(activityType) || "Task".equalsIgnoreCase(activityType)) {					
						activityFrag = pagerAdapter.getFragmentByPosition(position);
						if(activityFrag != null){
							updateProjectAssociationStatus(activityFrag);
						}
					}
				}
			});

			return rootView;
	}

	@Override	
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Needed so onOptionsItemSelected receives menu clicks for this fragment.
		setHasOptionsMenu(true);
	}

	/**
	 * The pagerFragment is casting to ViewActivityFragment and the project association and dependency associated ids list are retrieved. Then
	 * setTaskDependencyStatus() method in the ActivitiesFragment will be called for updating the project and dependency association details for 
	 * the corresponding task lists.
	 * @param pagerFragment
	 */
	public void updateProjectAssociationStatus(Fragment pagerFragment) {
		// The cast holds for task pages because getItem builds a ViewActivityFragment for "Tasks".
		// The values are kept in fields so onOptionsItemSelected can pass them to the menu
		// actions.
		ViewActivityFragment activityFragment = (ViewActivityFragment)pagerFragment;
		hasProjectAssociation = activityFragment.getProjectAssociation();
		dependentTaskIds = activityFragment.getDependentTaskIds();
		Fragment fragment = getParentFragment();
		if(fragment != null && fragment instanceof ActivitiesFragment){
			((ActivitiesFragment)fragment).setTaskDependencyStatus(hasProjectAssociation, dependentTaskIds);
		}else if(fragment != null && fragment instanceof TaskViewFragment){
			((TaskViewFragment)fragment).setTaskDependencyStatus(hasProjectAssociation, dependentTaskIds);
		}
	}

	/**
	 * Update the activity id and subtitle in the action-bar according to each activity's details
	 * for the activity list.
	 * @param object
	 * @param position
	 */
	public void updateActionBar(JSONObject object, int position) {
		// Requires pagerAdapter to be set, since its cursor is passed in. The bundle supplies
		// activityId and the subtitle, the parent ActivitiesFragment learns the new id, and
		// onHiddenChanged(false) republishes the action bar. That call also reruns the
		// refresh-flag handling.
		AppUtil appUtil = new AppUtil(context);
		Bundle bundle = appUtil.getObjectInfo(activityType, activityList,
				object, pagerAdapter.getCursor(), position);
		activityId = bundle.getLong("activityId");
		actionBarSubTitle = bundle.getString("objectRefName");
		Fragment activityFrag = getParentFragment();
		if (activityFrag != null && activityFrag instanceof ActivitiesFragment) {
			((ActivitiesFragment) activityFrag).setActivityId(activityId);
		}
		indexPosition = position;
		onHiddenChanged(false);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if(!hidden){
			// Home origin: the parent ActivitiesFragment owns the action bar, so it receives the
			// subtitle, id and index directly.
			if("home".equals(isFrom)){
				Fragment fragment = getParentFragment();

				if(fragment != null && fragment instanceof ActivitiesFragment){
					((ActivitiesFragment)fragment).updateActionBar(actionBarSubTitle, activityId, indexPosition);
				}
			}else{
				// The email view forwards its "isRefresh" and "refreshTo" values to the source
				// EmailList, only when a refresh was requested. "refreshTo" is cleared here on
				// every pass.
				if("Emails".equals(activityType))
				{
					String sourceFragName = getArguments().containsKey("fragmentName") ? getArguments().getString("fragmentName") : "";
					boolean isRefresh =  getArguments().containsKey("isRefresh") && getArguments().getBoolean("isRefresh") ? true : false;
					String refrshTo = getArguments().containsKey("refreshTo") ? getArguments().getString("refreshTo") : null;
					getArguments().putString("refreshTo", null);
					if(sourceFragName != null && !"".equals(sourceFragName)){
						Fragment activityFrag = getFragmentManager().findFragmentByTag(sourceFragName);
						if(activityFrag != null && activityFrag instanceof EmailList && isRefresh){
							activityFrag.getArguments().putBoolean("isRefresh", isRefresh);
							activityFrag.getArguments().putString("refreshTo", refrshTo);
						}
					}
				}
				// Picks whichever known host activity type is present; only that host's
				// updateActionBarDetails is called.
				VelvizaHomePage homePage = null;
				CommonActivities commonActivities = null;
				if(getActivity()!= null && (getActivity() instanceof VelvizaHomePage)){
					homePage = (VelvizaHomePage)context;
				}else if(getActivity()!= null && (getActivity() instanceof CommonActivities)){
					commonActivities = (CommonActivities)context;
				}
				if("incoming".equals(isFrom) || "dialer".equals(isFrom)){
					actionBarSubTitle = "";
				}
				if(homePage != null){
					homePage.updateActionBarDetails(actionBarTitle, actionBarSubTitle);
				}
				if(commonActivities != null){
					commonActivities.updateActionBarDetails(actionBarTitle, actionBarSubTitle);
				}
				Context context = this.context;

				// Rebuilds the options menu so its items match the record now shown.
				if(context instanceof VelvizaHomePage){
					((VelvizaHomePage)context).invalidateOptionsMenu();
				}else{
					getActivity().invalidateOptionsMenu();
				}
			}
			// All three flags default to false when missing.
			boolean isBack =  getArguments().containsKey("onBackNavigation") && getArguments().getBoolean("onBackNavigation") ? true : false;
			boolean isRefresh =  getArguments().containsKey("isRefresh") && getArguments().getBoolean("isRefresh") ? true : false;
			boolean isRefresh_page =  getArguments().containsKey("refresh_page") && getArguments().getBoolean("refresh_page") ? true : false;
			// Without back navigation, the flag matching the origin is reset to false before
			// refreshing, so a later show does not fetch the record again.
			if(!isBack){
				if("home".equals(isFrom)){
					if(isRefresh_page){
						getArguments().putBoolean("refresh_page", false);
						refreshActivitiesViewPage();
					}
				}else{
					if(isRefresh){
						getArguments().putBoolean("isRefresh", false);
						refreshActivitiesViewPage();
					}
				}
			}else {
				// On back navigation nothing is fetched. The parent receives
				// updateIndexObject(null), or, with no parent, the source fragment is flagged to
				// refresh itself.
				if(isRefresh || isRefresh_page){
					if(getParentFragment() != null){
						((ActivitiesFragment)getParentFragment()).updateIndexObject(null);
					}else{
						String sourceFragName = getArguments().containsKey("fragmentName") ? getArguments().getString("fragmentName") : "";
						if(sourceFragName != null && !"".equals(sourceFragName)){
							Fragment activityFrag = getFragmentManager().findFragmentByTag(sourceFragName);
							if(activityFrag != null){
								activityFrag.getArguments().putBoolean("refresh_page", true);
								activityFrag.getArguments().putBoolean("isRefresh", true);
							}
						}

					}
				}

			}
		}
	}

	/**
	 * Refresh the view-page fragments based on its type.
	 */
	private void refreshActivitiesViewPage() {
		// activityType must be non-null here, because a switch on a null String throws
		// NullPointerException. Each case passes this as the callback, and the identifier string
		// selects the branch in onHttpResponse. Types without a case do nothing.
		switch (activityType) {
		case "Tasks":
			// Tasks are reloaded through commonUtil.getTaskData rather than a direct call from
			// this class.
			commonUtil.getTaskData(activityId, this);
			break;
		case "Events":
			ConnectionList httpParams = new ConnectionList();
			httpParams.add(new VelvizaNameValuePair("sessionKey",
					VelvizaGlobalConfigData.getSessionKey()));
			httpParams.add(new VelvizaNameValuePair("activityId", String
					.valueOf(activityId)));
			commonUtil
			.executeHttpCall(
					context,
					"dao/activities?a=getCalendarById&ac=common",
					httpParams, this, "POST", "getCalendarById", false);
			break;
		case "Call Log":
			ConnectionList connectionList = new ConnectionList();
			connectionList.add(new VelvizaNameValuePair("sessionKey",
					VelvizaGlobalConfigData.getSessionKey()));
			connectionList.add(new VelvizaNameValuePair("activityId", String
					.valueOf(activityId)));
			commonUtil
			.executeHttpCall(
					context,
					"dao/activities?a=getCallLog&ac=common",
					connectionList, this, "POST", "getCallLog", false);
			break;
		// Marks the email as read ("updateType" = "read"), sending empty JSON objects for
		// association and label data and empty ids.
		case "Emails":
			ConnectionList emailConnectionList = new ConnectionList();
			emailConnectionList.add(new VelvizaNameValuePair("sessionKey",
					VelvizaGlobalConfigData.getSessionKey()));
			emailConnectionList.add(new VelvizaNameValuePair("emailId", String
					.valueOf(activityId)));
			emailConnectionList.add(new VelvizaNameValuePair(
					"updateType",
					"read"));
			emailConnectionList
			.add(new VelvizaNameValuePair(
					"associationData",
					new JSONObject().toString()));
			emailConnectionList.add(new VelvizaNameValuePair(
					"associationId", ""));
			emailConnectionList.add(new VelvizaNameValuePair(
					"labelData",
					new JSONObject().toString()));
			emailConnectionList.add(new VelvizaNameValuePair(
					"labelId", ""));
			emailConnectionList.add(new VelvizaNameValuePair(
					"isFrom", "emailView"));
			emailConnectionList.add(new VelvizaNameValuePair(
					"isAdded", ""));
			commonUtil
			.executeHttpCall(
					context,
					"dao/emails?a=updateEmailById&ac=common",
					emailConnectionList, this, "POST", "updateEmailById",
					false);
			break;
		default:
			break;
		}

	}

	/**
	 * Handling the deleted records in the viewactivites operation.
	 */
	public void updateDeletedObject(){
		// Inside an ActivitiesFragment, the current list goes back to the parent and the parent's
		// back stack is popped. That branch needs activityList to be non-null.
		if(getParentFragment() != null && (getParentFragment() instanceof ActivitiesFragment)){
			((ActivitiesFragment)getParentFragment()).updateIndexObject(activityList.toString());
			getParentFragment().getFragmentManager().popBackStackImmediate();
		}else{
			// Without such a parent, the source fragment is flagged to refresh and this fragment's
			// own back stack is popped.
			String sourceFragName = getArguments().containsKey("fragmentName") ? getArguments().getString("fragmentName") : "";
			if(sourceFragName != null && !"".equals(sourceFragName)){
				Fragment activityFrag = getFragmentManager().findFragmentByTag(sourceFragName);
				if(activityFrag != null){
					activityFrag.getArguments().putBoolean("isRefresh", true);
				}
			}
			getFragmentManager().popBackStackImmediate();
		}
	}

	/**
	 * The object at the index position is replaced with the new data, the parent fragment is updated
	 * with the activity list when requested and the action-bar is updated with the new object data.
	 * @param object
	 * @param indexPosition
	 * @param isRefreshPage
	 */
	public void updateIndexObject(String object,int indexPosition, boolean isRefreshPage){
		// The local objectId shadows the field and holds the record's row id. That is "activityId"
		// by default, "noteId" for Notes and "serviceEmailId" for Emails, and it becomes 0 when
		// the key is missing.
		long objectId = 0;
		JSONObject activityIndexObject = null;	
		try {	

			// Null when the host is not an VelvizaHomePage; the tablet requery then does not run.
			// Only JSONException is caught below, so any other failure propagates.
			VelvizaHomePage activity = (context instanceof VelvizaHomePage) ? (VelvizaHomePage)context : null;
			activityIndexObject = new JSONObject(object);

			objectId = activityIndexObject.optLong("activityId");

			if("Notes".equals(activityType)){
				objectId = activityIndexObject.optLong("noteId");
			}else if("Emails".equals(activityType)){
				objectId = activityIndexObject.optLong("serviceEmailId");
			}
			// Copies "message" into "html_message" when only the former exists, so the page finds
			// the HTML field it reads.
			if(activityIndexObject.has("message") && !activityIndexObject.has("html_message")){
				activityIndexObject.put("html_message", activityIndexObject.optString("message"));
			}

			if(activityList != null){
				// JSONArray.put(index, value) replaces the element at that index, or pads the
				// array with nulls when the index is past its end.
				activityList.put(indexPosition, activityIndexObject);
				if(pagerAdapter != null){
					pagerAdapter.swapList(activityList);
					viewPager.dataSetChanged();
				}
			}else{
				// Cursor source: the new JSON is written to the row's object_data, then the list
				// is queried again and swapped in so the pager shows the stored data.
				if("Emails".equals(activityType)){
					ContentValues contentValues = new ContentValues();
					// For emails the message is stored as plain text converted from HTML, and the
					// email list URI is used instead of listUri.
					activityIndexObject.put("message", AppCommonUtil.convertHtmlToText(activityIndexObject.optString("message")));
					contentValues.put("object_data", activityIndexObject.toString());
					String selection = "_id=?";
					String selectionVal[] =	{String.valueOf(objectId)};
					context.getContentResolver().update(ListHelper.getContentListUri(AppConstants.OBJECT_EMAIL), contentValues, selection, selectionVal);
					Cursor cursor;
					// Tablets query only the updated row, matching the one-page layout set up in
					// onCreateView. Phones query the whole list.
					if(activity != null && activity.isTablet()){
						selection = "list_identifier=? AND _id=?";
						selectionVal = new String[] { listIdentifier,String.valueOf(objectId)};
						String sortOrder = "sort_field_value ASC";						
						cursor=context.getContentResolver().query(ListHelper.getContentListUri(AppConstants.OBJECT_EMAIL), null, selection, selectionVal, sortOrder);

					}else{
						selection = "list_identifier=?";
						selectionVal = new String[] { listIdentifier};
						String sortOrder = "sort_field_value ASC";							
						cursor=context.getContentResolver().query(ListHelper.getContentListUri(AppConstants.OBJECT_EMAIL), null, selection, selectionVal, sortOrder);
					}
					pagerAdapter.swapCursor(cursor); 
					viewPager.dataSetChanged();
				}else{
					ContentValues contentValues = new ContentValues();
					contentValues.put("object_data", activityIndexObject.toString());
					String selection = "_id=?";
					String selectionVal[] =	{String.valueOf(objectId)};
					context.getContentResolver().update(listUri, contentValues, selection, selectionVal);
					Cursor cursor;
					if(activity != null && activity.isTablet()){
						selection = "list_identifier=? AND _id=?";
						selectionVal = new String[] { listIdentifier,String.valueOf(objectId)};
						String sortOrder = "sort_field_value ASC";						
						cursor=context.getContentResolver().query(listUri, null, selection, selectionVal, sortOrder);

					}else{
						selection = "list_identifier=?";
						selectionVal = new String[] { listIdentifier};
						String sortOrder = "sort_field_value ASC";							
						cursor=context.getContentResolver().query(listUri, null, selection, selectionVal, sortOrder);
					}
					pagerAdapter.swapCursor(cursor);
					viewPager.dataSetChanged();	
				}
			}
		} catch (JSONException e) {
			Log.d("ViewActivityObject", "UpdateIndexObject : "+e.getMessage());
		}
		// The action bar is synced only when the JSON parsed, using the new record at the given
		// position.
		if(activityIndexObject != null){
			updateActionBar(activityIndexObject, indexPosition);
		}
		// When requested, the updated list goes to a parent ActivitiesFragment or
		// TaskViewFragment. With neither parent, the source fragment is flagged. A cursor-backed
		// list is not sent to a parent.
		if(isRefreshPage){
			if(getParentFragment() != null && (getParentFragment() instanceof ActivitiesFragment)){
				if(activityList != null){
					((ActivitiesFragment)getParentFragment()).updateIndexObject(activityList.toString());
				}
			}else if(getParentFragment() != null && (getParentFragment() instanceof TaskViewFragment)){
				if(activityList != null){
					((TaskViewFragment)getParentFragment()).updateIndexObject(activityList.toString());
				}
			}else{
				String sourceFragName = getArguments().containsKey("fragmentName") ? getArguments().getString("fragmentName") : "";
				if(sourceFragName != null && !"".equals(sourceFragName)){
					Fragment activityFrag = getFragmentManager().findFragmentByTag(sourceFragName);
					if(activityFrag != null){
						activityFrag.getArguments().putBoolean("refresh_page", true);
						activityFrag.getArguments().putBoolean("isRefresh", true);
					}
				}
			}
		}
		// Republishes the action bar. It also reruns the refresh-flag handling in onHiddenChanged.
		onHiddenChanged(false);
	}

	/**
	 * Updating the pagerAdapter with the its pagerFragment or cursor  based on its position when changing the object data on DB.
	 * @param activityList
	 * @param position
	 */
	public void notifyPagerAdapter(JSONArray activityList,int position){
		// JSON source: the caller's array replaces the field and the adapter's list, then the
		// action bar is synced for the given position.
		if(activityList != null){
			this.activityList = activityList;
			pagerAdapter.swapList(this.activityList);
			JSONObject object = activityList.optJSONObject(position);
			updateActionBar(object, position);
		}else if(listIdentifier != null && !"".equals(listIdentifier)){
			String selection = null;
			String selectionArgs[] = null;
			String sortOrder = null;
			Cursor cursor = null;
			VelvizaHomePage activity = (VelvizaHomePage)context;
			if(activity.isTablet()){
				selection = "list_identifier=? AND _id=?";
				selectionArgs = new String[] { listIdentifier,String.valueOf(activityId)};
			}else{
				selection = "list_identifier=?";
				selectionArgs = new String[] { listIdentifier};
				sortOrder = "sort_field_value ASC";
			}
			cursor=context.getContentResolver().query(listUri, null, selection, selectionArgs, sortOrder);
			// The action bar is synced only when position is within the rows. For example, with 3
			// rows, position 3 is skipped.
			if(cursor != null && cursor.getCount() > 0 && cursor.getCount() > position){
				cursor.moveToPosition(position);
				String object_data = cursor.getString(cursor.getColumnIndex("object_data"));
				try {
					updateActionBar(new JSONObject(object_data), position);
				} catch (JSONException e) {
					Log.d("Error", e.getMessage());
				} 
			}
			// swapCursor closes the previous cursor, unless it is the same object.
			pagerAdapter.swapCursor(cursor);
			viewPager.dataSetChanged();
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Menu actions use this fragment's manager, except the worklog item, which uses the
		// parent's manager and so needs a parent fragment.
		ActivityViewPageMenuActions menuActions = new ActivityViewPageMenuActions(context, getFragmentManager());
		if(item.getItemId() == R.id.action_worklog){
			menuActions = new ActivityViewPageMenuActions(context, getParentFragment().getFragmentManager());
		}
		Bundle activityDataBundle = new Bundle();
		// From home, non-email records are referenced as an activities object whose reference is
		// the current record. Home emails use the email object. Other origins keep the object
		// reference this view was opened with.
		if("home".equals(isFrom) && !"Emails".equals(activityType))
        {
			activityDataBundle.putLong("objectId", AppConstants.OBJECT_ACTIVITIES);
			activityDataBundle.putString("associationType", associateType);
			activityDataBundle.putLong("objectRefId", activityId);
			activityDataBundle.putString("objectRefName", actionBarSubTitle);
        }else if("home".equals(isFrom) && "Emails".equals(activityType)){
        	activityDataBundle.putString("associationType",  "Emails");
        	activityDataBundle.putLong("objectId", AppConstants.OBJECT_EMAIL);
			activityDataBundle.putLong("objectRefId", activityId);
			activityDataBundle.putString("objectRefName", actionBarSubTitle);
        }else{
        	activityDataBundle.putString("associationType", associateType);
			activityDataBundle.putLong("objectId", objectId);
			activityDataBundle.putLong("objectRefId", objectRefId);
			activityDataBundle.putString("objectRefName", objectRefName);
			activityDataBundle.putString("viewObjectFragmentName", fragmentName);
        }
		activityDataBundle.putString("activityType", activityType);
		activityDataBundle.putString("actionType", "Add");
		activityDataBundle.putString("isFrom", isFrom);
		// The parent's tag, when a parent exists, names the fragment to return to. Otherwise the
		// fragmentName argument does.
		if(getParentFragment() != null){
			activityDataBundle.putString("fragmentName", getParentFragment().getTag().toString());
		}else{
			activityDataBundle.putString("fragmentName", fragmentName);
		}
		// The current record's JSON comes from the list at indexPosition. For non-email cursor
		// sources it comes from the object_data of the cursor row, and only when indexPosition is
		// within the row count.
		if(activityList != null){
			activityDataBundle.putString("activityObject",activityList.optString(indexPosition));
			activityDataBundle.putString("activityList",activityList.toString());
		}else if(pagerAdapter.getCursor() != null && !"Emails".equals(activityType)){
			Cursor fragmentCursor = pagerAdapter.getCursor();
			if(fragmentCursor.getCount() > indexPosition){
				fragmentCursor.moveToPosition(indexPosition);
				activityDataBundle.putString("activityObject",fragmentCursor.getString(fragmentCursor.getColumnIndex("object_data")));
			}
		}
		// A parent ActivitiesFragment or TaskViewFragment receives the menu's results; otherwise
		// this fragment does.
		Fragment activityFragment = null;
		if(getParentFragment() instanceof ActivitiesFragment) {
			activityFragment = getParentFragment();
		} else if(getParentFragment() instanceof TaskViewFragment){
			activityFragment = getParentFragment();
		}else{
			activityFragment = this;
		}
		// Passes the live page fragment for the visible item, which may be null if the adapter has
		// no entry for it.
		menuActions.onOptionsItemSelected(item, activityId, activityFragment, activityDataBundle,indexPosition, hasProjectAssociation, dependentTaskIds, pagerAdapter.getFragmentByPosition(viewPager.getCurrentItem()), isFromNewsFeedList);
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onHttpResponse(String response, String identifier)
			throws JSONException, ParseException {
		ProgressOverlay.removeProgress();
		// Responses are handled only while this fragment is visible. A null, empty or "null" body
		// takes the final branch.
		if(response != null && !"".equals(response) && !"null".equals(response) && isVisible()){
			
			if("getCalendarById".equals(identifier))
			{
				JSONObject jsonObject = new JSONObject(response);
				int objectStatus = jsonObject.optInt("objectStatus");
				JSONArray associatedObjects = jsonObject.optJSONArray("associatedObjects");
				// A non-zero objectStatus or missing or empty associatedObjects is treated as the
				// record being gone. The source fragment is flagged and the screen goes back;
				// otherwise the record is written in place with isRefreshPage true.
				if((objectStatus != 0) || (associatedObjects == null) || (associatedObjects.length() == 0)) {
					 if (getParentFragment() == null) {
						 String sourceFragName = getArguments().containsKey("fragmentName") ? getArguments().getString("fragmentName") : "";
							if(sourceFragName != null && !"".equals(sourceFragName)){
								Fragment activityFrag = getFragmentManager().findFragmentByTag(sourceFragName);
								if(activityFrag != null){
									activityFrag.getArguments().putBoolean("refresh_page", true);
									activityFrag.getArguments().putBoolean("isRefresh", true);
								}
							}
					} 
					getActivity().onBackPressed();
					
				} else {
					updateIndexObject(response,indexPosition,true);

					if (pagerAdapter != null) {
						viewPager.dataSetChanged();
					}
					ProgressOverlay.removeProgress();
				}
			}
			else if("getTaskData".equals(identifier)) {
				JSONObject jsonObj = new JSONObject(response);
				// The task record is nested under "indexActivity". When it is absent, a parent
				// ActivitiesFragment is told to reload with updateIndexObject(null) before going
				// back.
				JSONObject taskObj = jsonObj.optJSONObject("indexActivity");
				if(taskObj != null)
				{
					int objectStatus = taskObj.optInt("objectStatus");
					JSONArray associatedObjects = taskObj.optJSONArray("associatedObjects");
					if((objectStatus != 0) || (associatedObjects == null) || (associatedObjects.length() == 0)) {
						if (getParentFragment() == null) {
								String sourceFragName = getArguments().containsKey("fragmentName") ? getArguments().getString("fragmentName") : "";
								if(sourceFragName != null && !"".equals(sourceFragName)){	
									Fragment activityFrag = getFragmentManager().findFragmentByTag(sourceFragName);
									if(activityFrag != null){
										activityFrag.getArguments().putBoolean("refresh_page", true);
										activityFrag.getArguments().putBoolean("isRefresh", true);
									}

								}
						}
						getActivity().onBackPressed();
					} else {
						updateIndexObject(taskObj.toString(),indexPosition,true);
						if (pagerAdapter != null) {
							viewPager.dataSetChanged();
						}
						ProgressOverlay.removeProgress();
					}
				} else {
					if (getParentFragment() == null) {
						String sourceFragName = getArguments().containsKey("fragmentName") ? getArguments().getString("fragmentName") : "";
						if(sourceFragName != null && !"".equals(sourceFragName)){	
							Fragment activityFrag = getFragmentManager().findFragmentByTag(sourceFragName);
							if(activityFrag != null){
								activityFrag.getArguments().putBoolean("refresh_page", true);
								activityFrag.getArguments().putBoolean("isRefresh", true);
							}

						}
					} else if (getParentFragment() instanceof ActivitiesFragment) {
						((ActivitiesFragment)getParentFragment()).updateIndexObject(null);
					}
					getActivity().onBackPressed();
				}
			}
			else if("getCallLog".equals(identifier))
			{
				JSONObject jsonObject = new JSONObject(response);
				// getInt is used only when the key exists, so a missing objectStatus counts as 0.
				int objectStatus = jsonObject.has("objectStatus") ? jsonObject.getInt("objectStatus") : 0;
				JSONArray associatedObjects = jsonObject.optJSONArray("associatedObjects");
				if((objectStatus != 0) || (associatedObjects == null) || (associatedObjects.length() == 0)) {

					if (getParentFragment() == null) {
						String sourceFragName = getArguments().containsKey("fragmentName") ? getArguments().getString("fragmentName") : "";
						if(sourceFragName != null && !"".equals(sourceFragName)){
							Fragment activityFrag = getFragmentManager().findFragmentByTag(sourceFragName);
							if(activityFrag != null){
								activityFrag.getArguments().putBoolean("refresh_page", true);
								activityFrag.getArguments().putBoolean("isRefresh", true);
							}
						}
					}
					getActivity().onBackPressed();
				} else {
					updateIndexObject(response,indexPosition,true);
					if (pagerAdapter != null) {
						viewPager.dataSetChanged();
					}
					ProgressOverlay.removeProgress();
				}
			} else if ("updateEmailById".equalsIgnoreCase(identifier)) {
				JSONObject emailObject = new JSONObject(response);
				// The source fragment is flagged whatever the outcome. The email is written back
				// only when objectStatus is 0 and "associations" is non-empty; otherwise the
				// screen goes back.
				String sourceFragName = getArguments().containsKey("fragmentName") ? getArguments().getString("fragmentName") : "";
                 if(sourceFragName != null && !"".equals(sourceFragName)){
					Fragment activityFrag = getFragmentManager().findFragmentByTag(sourceFragName);
					if(activityFrag != null){
						activityFrag.getArguments().putBoolean("refresh_page", true);
						activityFrag.getArguments().putBoolean("isRefresh", true);
					}

				}
				int aStatus = emailObject.optInt("objectStatus");
				JSONArray labelAssociateArray = emailObject.optJSONArray("associations");
				if(aStatus == 0 && labelAssociateArray != null && labelAssociateArray.length() != 0) {
					updateIndexObject(response,indexPosition,true);
					if(pagerAdapter != null){
						viewPager.dataSetChanged();
					}
					ProgressOverlay.removeProgress();
				} else {
					getActivity().onBackPressed();
				}

			}
		} else if(isVisible()){
			    // An empty or "null" response while visible is handled like a deleted record: the
			    // source fragment or parent is told to refresh, then the screen goes back.
			    if (getParentFragment() == null) {
			    	String sourceFragName = getArguments().containsKey("fragmentName") ? getArguments().getString("fragmentName") : "";
			    	if(sourceFragName != null && !"".equals(sourceFragName)){
			    		Fragment activityFrag = getFragmentManager().findFragmentByTag(sourceFragName);
			    		if(activityFrag != null){
			    			activityFrag.getArguments().putBoolean("refresh_page", true);
			    			activityFrag.getArguments().putBoolean("isRefresh", true);
			    		}
			    	}
				} else if(getParentFragment() instanceof ActivitiesFragment) {
					((ActivitiesFragment)getParentFragment()).updateIndexObject(null);
				} 
				getActivity().onBackPressed();	
		}

	}


	/**
	 * Adapter for view-page fragments based on its activity type.
	 *
	 */
	private class ActivityViewPager extends FragmentStatePagerAdapter{
		Cursor cursor;
		JSONArray activityList;
		/**
		 * Only the first Email or Tasks page built receives true. Every later getItem call passes
		 * false.
		 */
		boolean isFirstFragment = true;
		Fragment pagerFragment = null;
		ViewActivityFragment fragmentPager = null;
		Map<Integer,Fragment> fragmentsList = new HashMap<Integer,Fragment>();
		public ActivityViewPager(FragmentManager fm,JSONArray activityList,Cursor cursor) {
			super(fm);
			this.activityList = activityList;
			this.cursor = cursor;
		}

		private Fragment getFragmentByPosition(int position){
			return fragmentsList.containsKey(position) ?  fragmentsList.get(position) : null;
		}

		@Override
		public Fragment getItem(int position) {
			// Every page receives the same object reference, origin, type and flags, plus its own
			// position as "indexPosition".
			Bundle activityDataBundle = new Bundle();
			activityDataBundle.putLong("objectId", objectId);
			activityDataBundle.putLong("objectRefId", objectRefId);
			activityDataBundle.putString("objectRefName", objectRefName);
			activityDataBundle.putString("isFrom",isFrom);
			activityDataBundle.putString("activityType", activityType);
			activityDataBundle.putInt("indexPosition", position);
			activityDataBundle.putString("associationType", associateType);
			activityDataBundle.putBoolean("isFromNewsFeedList",isFromNewsFeedList);
			activityDataBundle.putBoolean("IS_SHARED_NOTES",isSharedNotes);
			
			// Email pages from a cursor get only the row _id and the list identifier. From a JSON
			// list they get the element itself.
			if("Emails".equals(activityType)) {
				activityDataBundle.putBoolean("isFirstFragment", isFirstFragment);
				isFirstFragment = false;
				activityDataBundle.putString("fragmentName", fragmentName);
				if(activityList == null){
					cursor.moveToPosition(position);
					activityDataBundle.putLong("activityId", cursor.getLong(cursor.getColumnIndex("_id")));
					activityDataBundle.putString("listIdentifierId", listIdentifier);
				}else{
					activityDataBundle.putString("activityObject",activityList.optString(position));
				}
			}else if("Call Log".equals(activityType) || "Notes".equals(activityType) || "Events".equals(activityType) ||  "Tasks".equals(activityType) ||  "FollowUps".equals(activityType)){
				activityDataBundle.putString("fragmentName", fragmentName);
				if(activityList == null){
					cursor.moveToPosition(position);
					activityDataBundle.putString("activityObject",cursor.getString(cursor.getColumnIndex("object_data")));
					activityDataBundle.putString("indexData", cursor.getString(cursor.getColumnIndex("object_data")));
				}else{
					activityDataBundle.putString("activityObject",activityList.optString(position));
					activityDataBundle.putString("indexData",activityList.optString(position));
				}

				if  ("Tasks".equals(activityType) || "Task".equals(activityType) ){
					activityDataBundle.putBoolean("isFirstFragment", isFirstFragment);
					isFirstFragment = false;
				}
			}else{
				// Any other type is read from activityList and also receives the whole list and
				// this fragment's tag.
				activityDataBundle.putString("fragmentName", getTag());
				activityDataBundle.putString("activityObject",activityList.optString(position));
				activityDataBundle.putString("activityList",activityList.toString());
			}

			// Each activity type pairs its web layout from global config with its activity-object
			// constant. initViewActivityFragment gives the page a reference back to this fragment.
			switch (activityType)
			{
			case "Events":
				String layoutData = null;
				layoutData = VelvizaGlobalConfigData.eventConfigData.getEventWebLayout(context); 
				activityDataBundle.putLong("activityObjectId", AppConstants.ACTIVITY_EVENT);
				activityDataBundle.putString("layoutData", layoutData);
				fragmentPager = new ViewActivityFragment();
				fragmentPager.initViewActivityFragment(ViewActivityObject.this);
				fragmentPager.setArguments(activityDataBundle);
				fragmentsList.put(position, fragmentPager);
				return fragmentPager;
			case "Call Log":
				layoutData = null;
				layoutData = VelvizaGlobalConfigData.callLogConfigData.getCallLogWebLayout(context); 
				activityDataBundle.putLong("activityObjectId", AppConstants.ACTIVITY_CALLLOG);
				activityDataBundle.putString("layoutData", layoutData);
				fragmentPager = new ViewActivityFragment();
				fragmentPager.initViewActivityFragment(ViewActivityObject.this);
				fragmentPager.setArguments(activityDataBundle);
				fragmentsList.put(position, fragmentPager);
				return fragmentPager;
			case "Tasks":
				layoutData = null;
				layoutData = VelvizaGlobalConfigData.taskConfigData.getTaskWebLayout(context); 
				activityDataBundle.putLong("activityObjectId", AppConstants.ACTIVITY_TASK);
				activityDataBundle.putString("layoutData", layoutData);
				fragmentPager = new ViewActivityFragment();
				fragmentPager.initViewActivityFragment(ViewActivityObject.this);
				fragmentPager.setArguments(activityDataBundle);
				fragmentsList.put(position, fragmentPager);
				return fragmentPager;
			case "FollowUps":
				layoutData = null;
				layoutData = VelvizaGlobalConfigData.followupConfigData.getFollowupWebLayout(context); 
				activityDataBundle.putLong("activityObjectId", AppConstants.ACTIVITY_FOLLOWUP);
				activityDataBundle.putString("layoutData", layoutData);
				fragmentPager = new ViewActivityFragment();
				fragmentPager.initViewActivityFragment(ViewActivityObject.this);
				fragmentPager.setArguments(activityDataBundle);
				fragmentsList.put(position, fragmentPager);
				return fragmentPager;
			case "Notes":
				layoutData = null;
				layoutData = VelvizaGlobalConfigData.noteConfigData.getNoteWebLayout(context); 
				activityDataBundle.putLong("activityObjectId", AppConstants.ACTIVITY_NOTE);
				activityDataBundle.putString("layoutData", layoutData);
				fragmentPager = new ViewActivityFragment();
				fragmentPager.initViewActivityFragment(ViewActivityObject.this);
				fragmentPager.setArguments(activityDataBundle);
				fragmentsList.put(position, fragmentPager);
				return fragmentPager;
			// Emails get a ViewEmail with the folder type instead of a web-layout page.
			case "Emails":
				activityDataBundle.putString("folderType", folderType);
				pagerFragment = new ViewEmail();
				pagerFragment.setArguments(activityDataBundle);
				fragmentsList.put(position, pagerFragment);
				return pagerFragment;
			default:
				break;
			}
			fragmentsList.put(position, pagerFragment);
			return pagerFragment;
		}

		@Override
		public int getCount() {
			// With a JSON list the page count is its length. With a cursor it is the row count,
			// and with neither it is 0.
			if(activityList == null){
				return cursor == null ? 0 : cursor.getCount();
			}else{
				return activityList.length();
			}
		}

		public void swapCursor(Cursor cursor) {
			// Swapping in the same cursor is a no-op, which keeps the active cursor from being
			// closed under the pager.
			if (this.cursor == cursor) { 
				return;
			}
			if (this.cursor != null) {
				this.cursor.close();
			}
			// Both the adapter and the custom pager are notified so the pages are rebuilt from the
			// new data.
			this.cursor = cursor;
			notifyDataSetChanged();
			viewPager.dataSetChanged();
		}
		
		public void swapList(JSONArray activityList) {
			this.activityList = activityList;
			notifyDataSetChanged();
			viewPager.dataSetChanged();
		}
		
		public Cursor getCursor() {
			return cursor;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Every page reports the current subtitle, not a title of its own.
			return actionBarSubTitle;
		}

		@Override
		public int getItemPosition(Object object) {
		    // POSITION_NONE makes the pager discard and rebuild every page on
		    // notifyDataSetChanged. getItem then runs again and replaces the fragmentsList
		    // entries, so swapped data always shows.
		    return POSITION_NONE;
		  }
		
	}

}
