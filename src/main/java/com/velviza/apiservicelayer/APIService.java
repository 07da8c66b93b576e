/*
 * Defines the shared base for the per-object services that talk to the server. Subclasses build
 * their own list, search, create, update, delete and restore requests, and the base supplies two
 * shared pieces. createFollowUp posts a follow-up for any object through
 * AppCommonUtil.executeHttpCall. updateSortColumn adds the user's stored list-sort preference, or
 * the caller's defaults, to a parameter list. The list-fetch methods return a Bundle. The write
 * methods report back through an OnHttpResponse callback.
 */
package com.velviza.apiservicelayer;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;

import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.dbhelper.ListSortDBHelper;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;

import java.util.List;

public abstract  class APIService {
	
	/**
	 * Shared by every subclass. It sends the current session key plus the four caller values to
	 * the commonservlet follow-up action as a POST, and leaves the outcome to httpResponceHandler.
	 */
	public void createFollowUp(Context context, String objectRefId, String objectId, String nextFollowupDate, 
			String followUpDescription, OnHttpResponse httpResponceHandler) {
		
		AppCommonUtil appCommonUtil = new AppCommonUtil(context);

		ConnectionList params = new ConnectionList();
		
		params.add(new VelvizaNameValuePair("sessionKey",
				VelvizaGlobalConfigData.getSessionKey()));
		
		params.add(new VelvizaNameValuePair("followUpDate", nextFollowupDate));
				
		params.add(new VelvizaNameValuePair("objectRefId", objectRefId));

		params.add(new VelvizaNameValuePair("objectId", objectId));

		params.add(new VelvizaNameValuePair("followUpDescription", followUpDescription));
	
		appCommonUtil.executeHttpCall(context,
				"commonservlet?a=createFollowUpActivity", params,
				httpResponceHandler, "POST", "FollowUpCreate", false);

	}
	
	/**
	 * Always appends sortColumn, sortDir, sortColumnType and sortFieldType to parmsList, and
	 * appends sortRangeId before them when a range is stored. Only the first stored row for
	 * objectId and configTypeId is read. With no row, or an empty column or direction, the
	 * defaults are used. The two type pairs carry null unless a sortBy row supplied them.
	 */
	protected void updateSortColumn(long objectId, ConnectionList parmsList, String defSortColumn,
			String defSortDir, String configTypeId) {

		String sortColumn = null, sortDirection = null;
		String sortColumnType = null, sortFieldType = null;

		ListSortDBHelper listSortDbHelper = new ListSortDBHelper();
		// Looks up the sort preference stored locally for this object and config type. The cursor
		// may be null or empty, and both cases fall through to the defaults.
		Cursor listSortCursor = listSortDbHelper.selectSortCursorByObjIdView(objectId, configTypeId);

		if (listSortCursor != null && listSortCursor.getCount() > 0) {
			// Only the first row matters. The cursor is moved onto it before any column is read.
			listSortCursor.moveToFirst();
			String sortType = listSortCursor.getString(listSortCursor.getColumnIndex("sort_type"));
			if (sortType != null) {
				// sort By
				if ("sortBy".equals(sortType)) {
					sortColumn = listSortCursor.getString(listSortCursor.getColumnIndex("sort_column"));
					sortDirection = listSortCursor.getString(listSortCursor.getColumnIndex("sort_order"));
					sortColumnType = listSortCursor.getString(listSortCursor.getColumnIndex("sort_column_type"));
					sortFieldType = listSortCursor.getString(listSortCursor.getColumnIndex("sort_field_type"));
				}else if ("sortRanges".equals(sortType)) {
					// A sortRanges row adds only a range id and leaves column and direction null.
					// For example, sort_range_id 7 yields sortRangeId=7, then
					// sortColumn=defSortColumn and sortDir=defSortDir. A stored 0 adds no range
					// pair.
					int sortRangeId = listSortCursor.getInt(listSortCursor.getColumnIndex("sort_range_id"));
					if (sortRangeId != 0) {
						parmsList.add(new VelvizaNameValuePair("sortRangeId", String.valueOf(sortRangeId)));
					}
				}
			}
		}

		// The cursor is closed whenever it was opened, including when it is empty. It is closed
		// before the parameters are added, because everything needed has already been copied into
		// locals.
		if (listSortCursor != null) {
			listSortCursor.close();
		}

		//establish the sort Column value
		if (sortColumn != null && !"".equals(sortColumn)) {
			parmsList.add(new VelvizaNameValuePair("sortColumn", sortColumn));
		} else {
			parmsList.add(new VelvizaNameValuePair("sortColumn", defSortColumn));
		}
		//establish the sort direction/order value
		if (sortDirection != null && !"".equals(sortDirection)) {
			parmsList.add(new VelvizaNameValuePair("sortDir", sortDirection));
		} else {
			parmsList.add(new VelvizaNameValuePair("sortDir", defSortDir));
		}
		//establish the sort column type value
		parmsList.add(new VelvizaNameValuePair("sortColumnType", sortColumnType));

		//establish the sort field type value
		parmsList.add(new VelvizaNameValuePair("sortFieldType", sortFieldType));
	}
	
	/**
	 * CasesAPIServiceFactory reads optionalParmsNames and optionalParmsVals as parallel lists,
	 * taking each value at the same index as its name.
	 */
	public abstract Bundle getListObjects(Context myContext, long objectId, String configTypeId, int startIndex, List<String> optionalParmsNames, 
			List<String> optionalParmsVals);

	public abstract Bundle getObjectListBySearchText(Context myContext, long objectId,int startIndex,String searchText);

	public abstract Bundle getObjectListByAdvancedSearch(Context myContext, long objectId, int startIndex, ConnectionList parmsList);

	public abstract void createObject(Context context, ConnectionList params, OnHttpResponse onHttpResponse, String statusId);

	public abstract void updateObject(Context context, ConnectionList params, OnHttpResponse onHttpResponse, String statusId);
	
	public abstract void updateFollowUpStatus(Context context, ConnectionList params, OnHttpResponse onHttpResponse);
	
	public abstract void deleteObject(Context context, ConnectionList params, OnHttpResponse onHttpResponse, String objectTypeId);
	
	public abstract void deleteObjectsForever(Context context, ConnectionList params, String objectIds, OnHttpResponse onHttpResponse);
	
	public abstract void restoreEnableObjects(Context context, ConnectionList params, String objectIds, String statusId, OnHttpResponse onHttpResponse);

	public abstract void sideMenuActionOne(Context simpleSapnCursorAdapter,	ConnectionList parms, OnHttpResponse handler);

	public abstract void sideMenuActionThree(Context main, ConnectionList parms, OnHttpResponse handler);

	public abstract void sideMenuActionTwo(Context main, ConnectionList parms, OnHttpResponse handler);

}
