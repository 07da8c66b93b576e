package com.velviza.apptivobase;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.charts.BottomSheetFilter;
import com.velviza.common.ActivityHierarchyList;
import com.velviza.common.HierarchyList;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.interfaces.OnDialogClosed;
import com.velviza.interfaces.S3UploadInterface;
import com.google.android.gms.common.api.GoogleApiClient;

public class VelvizaHomePage extends AppCompatActivity implements OnAlertResponse,
		OnHttpResponse, OnDialogClosed, ActivityCompat.OnRequestPermissionsResultCallback, GoogleApiClient.OnConnectionFailedListener, BottomSheetFilter.BottomSheetListener, S3UploadInterface {

	
	private AppCommonUtil commonUtil;

	private long objectId;

	private String objectRefId;

	private FragmentManager fragmentManager;

	private OnDialogClosed onDialogClosed;

	private Context context;

	private boolean isTablet = false;
	
	/**
	 * Opens the hierarchy list for the current objectId. Call logs, tasks and events use the
	 * activity variant with their own app name, and every other id uses the generic list.
	 */
	private void byTagsOrStatusOrPriorityView(String title1) {
		FragmentTransaction transaction;
		// Nothing is shown unless both the fragment manager and the dialog callback are set.
		if (fragmentManager != null && onDialogClosed != null) {
			transaction = fragmentManager.beginTransaction();

			// This stays null when commonUtil is unset or the id has no mapping, so the fragment
			// tag then ends in "_null".
			String objectName = null;
			if (commonUtil != null) {
				objectName = commonUtil.objectIdToAppNameMap.get(String
						.valueOf(objectId));
			}

			// Tablets show the hierarchy as a dialog, phones as a full fragment
			if (objectId == AppConstants.ACTIVITY_CALLLOG) {
				ActivityHierarchyList hierarchyList = new ActivityHierarchyList();
				Bundle hierarchyBundle = new Bundle();
				hierarchyBundle.putString("title",
						title1);
				hierarchyBundle.putLong("objectId",
						objectId);
				// objectRefId must parse as a decimal long. Null or any other text throws
				// NumberFormatException here, and the same holds in every branch.
				hierarchyBundle.putLong("objectRefId",
						Long.parseLong(objectRefId));
				// Only the call-log list receives objectRefName, and it gets the same text as the
				// title.
				hierarchyBundle.putString("objectRefName",
						title1);
				hierarchyBundle.putString(
						"appActivityName", "Call Logs");
				hierarchyList.setArguments(hierarchyBundle);
				if (isTablet) {
					// The dialog gets the manager and close callback before it is shown.
					hierarchyList.initData(fragmentManager, onDialogClosed);
					hierarchyList.show(transaction, title1 + "_"
							+ objectName);
				} else {
					// The current fragment is hidden in this transaction before the list is
					// swapped in.
					hideLastFragment(transaction);
					switchFragment(hierarchyList, title1 + "_"
							+ objectName);
				}
			} else if (objectId == AppConstants.ACTIVITY_TASK) {
				ActivityHierarchyList hierarchyList = new ActivityHierarchyList();
				Bundle hierarchyBundle = new Bundle();
				hierarchyBundle.putString("title",
						title1);
				hierarchyBundle.putLong("objectId",
						objectId);
				hierarchyBundle.putLong("objectRefId",
						Long.parseLong(objectRefId));
				hierarchyBundle.putString(
						"appActivityName", "Tasks");
				hierarchyList.setArguments(hierarchyBundle);
				if (isTablet) {
					hierarchyList.initData(fragmentManager, onDialogClosed);
					hierarchyList.show(transaction, title1 + "_"
							+ objectName);
				} else {
					hideLastFragment(transaction);
					switchFragment(hierarchyList, title1 + "_"
							+ objectName);
				}
			} else if (objectId == AppConstants.ACTIVITY_EVENT) {
				ActivityHierarchyList hierarchyList = new ActivityHierarchyList();
				Bundle hierarchyBundle = new Bundle();
				hierarchyBundle.putString("title",
						title1);
				hierarchyBundle.putLong("objectId",
						objectId);
				hierarchyBundle.putLong("objectRefId",
						Long.parseLong(objectRefId));
				hierarchyBundle.putString(
						"appActivityName", "Calendar");
				hierarchyList.setArguments(hierarchyBundle);
				if (isTablet) {
					hierarchyList.initData(fragmentManager, onDialogClosed);
					hierarchyList.show(transaction, title1 + "_"
							+ objectName);
				} else {
					hideLastFragment(transaction);
					switchFragment(hierarchyList, title1 + "_"
							+ objectName);
				}
			} else {
				HierarchyList hierarchyList = new HierarchyList();
				Bundle hierarchyBundle = new Bundle();
				hierarchyBundle.putString("title",
						title1);
				hierarchyBundle.putLong("objectId",
						objectId);
				hierarchyBundle.putLong("objectRefId",
						Long.parseLong(objectRefId));
				hierarchyList.setArguments(hierarchyBundle);
				if (isTablet) {
					hierarchyList.initData(fragmentManager, onDialogClosed);					
					hierarchyList.show(transaction, title1 + "_"
							+ objectName);
				} else {
					hideLastFragment(transaction);
					switchFragment(hierarchyList, title1 + "_"
							+ objectName);
				}
			}

		}
	}

	/**
	 * Requests only the first page of 50 teams, starting at index 0. The reply comes back to this
	 * activity tagged "ByTeam", and commonUtil must already be set.
	 */
	private void getTeam() {
		ConnectionList connectionList = new ConnectionList();
		connectionList.add(new VelvizaNameValuePair(
				"sessionKey", VelvizaGlobalConfigData
						.getSessionKey()));
		connectionList.add(new VelvizaNameValuePair("numRecords", "50"));
		connectionList.add(new VelvizaNameValuePair("startIndex", "0"));
		connectionList.add(new VelvizaNameValuePair("sortColumnType", ""));
		commonUtil.executeHttpCall(
				context,
				"dao/v6/teams?a=getAll",
				connectionList, this, "get",
				"ByTeam", false);

	}

	/**
	 * The reply comes back to this activity tagged "Employee", and commonUtil must already be set.
	 */
	private void getEmployee() {
		ConnectionList connectionList = new ConnectionList();
			connectionList.add(new VelvizaNameValuePair(
					"sessionKey",
					VelvizaGlobalConfigData.getSessionKey()));
			connectionList.add(new VelvizaNameValuePair("isFromFollowUp", "Y"));
			commonUtil.executeHttpCall(
					context,
					"commonservlet?a=getAllSubordinateEmployees",
					connectionList, this, "get",
					"Employee", false);
	}

	/**
	 * The objectId parameter hides the field of the same name. Each known activity id maps to the
	 * title of its default list.
	 */
	private void switchActivityHomePageList(FragmentManager fragmentManager2,
			long objectId) {
		String title = null;
		if (objectId == AppConstants.ACTIVITY_TASK) {
            title = "All Tasks";
		}else if (objectId == AppConstants.ACTIVITY_EVENT) {
            title = "My Events";
		}else if (objectId == AppConstants.ACTIVITY_NOTE) {
            title = "My Notes";
		}else if (objectId == AppConstants.ACTIVITY_FOLLOWUP) {
            title = "My Follow Ups";
		}else if (objectId == AppConstants.ACTIVITY_CALLLOG) {
			title = "Show All";
		}else if (objectId == AppConstants.ACTIVITY_DOCUMENTS) {
			title = "My Documents";
		}
		// For any id outside that set, the screen stays unchanged.
		if(title != null) {
			switchActivity(fragmentManager2, objectId,
					title, this);
		}
	}

}
