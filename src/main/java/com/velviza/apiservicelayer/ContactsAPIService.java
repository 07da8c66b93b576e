package com.velviza.apiservicelayer;

import android.content.Context;
import android.os.Bundle;

import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.constants.URLConstants;
import com.velviza.contentproviders.ListHelper;
import com.velviza.dbhelper.ObjectDBHelper;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.httpmanager.HTTPHandler;
import com.velviza.httpmanager.HttpRequest;
import com.velviza.httpmanager.HttpRequestType;

import java.net.HttpURLConnection;
import java.util.List;

/**
 * Contacts implementation of APIService. The list fetches return the response Bundle directly and
 * write successful pages to the local database. Create, update, delete and restore go through
 * AppCommonUtil and report back through OnHttpResponse.
 */
class ContactsAPIService extends APIService {


	/**
	 * This method builds the default list params
	 * for the contacts list
	 *
	 * @param name - detail object name
	 *
	 * @return It returns connectionlist
	 */
	private ConnectionList getDefaultListParams(String name) {
		// Base parameters for the plain contacts list. getViews and getCustomViews build their own
		// lists, so a change here does not reach report or custom-view lists.
		ConnectionList parms = new ConnectionList();
		parms.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
		parms.add(new VelvizaNameValuePair("objectId", AppConstants.OBJECT_CONTACTS + ""));
		// Page size is 25 here and in every other list call in this class.
		parms.add(new VelvizaNameValuePair("numRecords", 25+""));
		parms.add(new VelvizaNameValuePair("selectedLetter", "ALL"));
		parms.add(new VelvizaNameValuePair("typeId", null));
		parms.add(new VelvizaNameValuePair("marketId", null));
		parms.add(new VelvizaNameValuePair("categoryId", null));
		parms.add(new VelvizaNameValuePair("territoryId", null));
		parms.add(new VelvizaNameValuePair("teamId", null));
		parms.add(new VelvizaNameValuePair("isMyFollowups", null));
		parms.add(new VelvizaNameValuePair("isMyEmployeesFollowups", null));
		parms.add(new VelvizaNameValuePair("status", "0"));
		parms.add(new VelvizaNameValuePair("labelId",null));
		parms.add(new VelvizaNameValuePair("myContacts",null));
		parms.add(new VelvizaNameValuePair("allMyEmployees",null));
		parms.add(new VelvizaNameValuePair("isFrom",null));
		parms.add(new VelvizaNameValuePair("filterData", ""));
		parms.add(new VelvizaNameValuePair("employeeId", null));
		parms.add(new VelvizaNameValuePair("isUnrespondedContacts", "false"));
        parms.add(new VelvizaNameValuePair("isUnrespondedMyContacts", "false"));
        parms.add(new VelvizaNameValuePair("isUnrespondedEmployeeContacts", "false"));
        parms.add(new VelvizaNameValuePair("isUnrespondedTeamContacts", "false"));
		// The default order is last name ascending. updateSortColumn also receives the list name.
		updateSortColumn(AppConstants.OBJECT_CONTACTS, parms, "lastName.sortable", "asc", name);
		return parms;
	}


	/**
	 * This method add the sorting keys and values for ascending or descending sort
	 * referencing from keys and add it to parms
	 *
	 * @param keys  - list of search keys
	 * @param values - list of search values
	 * @param parms - list of connection params
	 */
	private void getKeysForSorting(List<String> keys, List<String> values,
			ConnectionList parms) {
		// A missing key adds nothing. If a key is repeated, indexOf picks its first occurrence,
		// and values must hold an entry at that same index.
		if (keys.contains("sortColumnType")) {
			int i = keys.indexOf("sortColumnType");
			parms.add(new VelvizaNameValuePair("sortColumnType", values.get(i)));
		}
		if (keys.contains("sortFieldType")) {
			int i = keys.indexOf("sortFieldType");
			parms.add(new VelvizaNameValuePair("sortFieldType", values.get(i)));
		}
	}

	
	
	
	/**
	 * This method is used to get the contacts
	 * Based on reportId and viewCode the method getViews or getCustomeViews has to be called
	 *
	 * @param context - Android context
	 * @param objectNumber - long value
	 * @param keys - list of keys
	 * @param values - list of values
	 * @param startIndex - Index of the first record to fetch from server, advanced when user scrolls the screen
	 *
	 * @return Bundle - Bundle contains response code and responsestring
	 */
	@Override
	public Bundle getListObjects(Context context, long objectNumber,
								 String name, int startIndex, List<String> keys,
			List<String> values) {
		// These defaults are discarded when reportId or viewCode is present, because those
		// branches return early with their own parameters.
		ConnectionList parms = getDefaultListParams(name);
		if (keys != null) {
			// reportId is checked first, then viewCode, then statusId. If keys hold both reportId
			// and viewCode, only the report view is fetched.
			if (keys.contains("reportId")) {
				return getViews(context, objectNumber,startIndex, values.get(keys.indexOf("reportId")), name, keys, values);
			}
			else if(keys.contains("viewCode")) {
				return getCustomViews(context, objectNumber, startIndex,values.get(keys.indexOf("viewCode")), name, keys, values);
			}
			else if (keys.contains("statusId")) {
				int i = keys.indexOf("statusId");
				parms.add(new VelvizaNameValuePair("statusId", values.get(i)));
			}
			// The return value replaces parms. The sort type keys are appended afterwards, so they
			// follow the merged caller keys.
			parms = AppUtil.updateParmsList(parms, keys, values);
			getKeysForSorting(keys, values, parms);
		}
		// startIndex is added only on this path, after the caller keys, because the early-return
		// paths set it themselves.
		parms.add(new VelvizaNameValuePair("startIndex", String.valueOf(startIndex)));
		String isBounced;
		// name must be non-null. A list name containing "Bounced" (case-sensitive) sends "Y";
		// every other name sends "N".
		if(name.contains("Bounced")) {
			 isBounced = "Y";
		} else {
            isBounced = "N";
        }
		parms.add(new VelvizaNameValuePair("isBouncedContact",isBounced));
		HttpRequest request = new HttpRequest();
		request.setContext(context);
		request.setUrl(URLConstants.BASE_URL + "dao/v6/contacts?a=getAll");
		request.setParam(parms);
		request.setHttpRequestType(HttpRequestType.POST);
		// The result may be null, so every use below is guarded.
		Bundle bundle = AppUtil.checkForSettingUpdate(HTTPHandler.execute(request), request);
		if(bundle != null) {
			// Only a 200 response is cached. Any other code goes back to the caller without
			// touching the database.
			if (bundle.getInt("response_code") == HttpURLConnection.HTTP_OK) {
				ObjectDBHelper objectDBHelper = new ObjectDBHelper(context);
				// Records under "data" are stored by contactId at position startIndex, in the list
				// table and URIs for objectNumber.
				objectDBHelper.saveObjectData(bundle, startIndex, "data" , objectNumber, "contactId", name , ListHelper.getContentListUri(objectNumber), ListHelper.getContentDetailUri(objectNumber), ListHelper.getListTableName(objectNumber));
			}
		}
		return bundle;
	}

	

	
	/**
	 * This method is used to get the contacts based on respective viewCode
	 *
	 * @param context - Android context
	 * @param objectNumber - long value
	 * @param keys - list of keys
	 * @param values - list of values
	 * @param startIndex - Index of the first record to fetch from server, advanced when user scrolls the screen
	 *
	 * @return Bundle - contains response code and response string
	 */
	 private Bundle getCustomViews(Context context, long objectNumber,	int startIndex,String viewCode, String name, List<String> keys, List<String> values) {
		 // Builds the request from scratch, so the filter defaults of the plain list are not sent
		 // with custom views.
		 ConnectionList parms = new ConnectionList();
		 parms.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
		 parms.add(new VelvizaNameValuePair("objectId", AppConstants.OBJECT_CONTACTS + ""));
		 parms.add(new VelvizaNameValuePair("startIndex", String.valueOf(startIndex)));
		 parms.add(new VelvizaNameValuePair("numRecords", 25+""));
		 parms.add(new VelvizaNameValuePair("viewCode", viewCode));
		 // Unlike getViews, the caller's other key/value pairs are merged into custom-view
		 // requests.
		 parms = AppUtil.updateParmsList(parms, keys, values);
		 // If either sortDir or sortColumn is given, only the sort keys actually present are sent.
		 // Otherwise the default order applies.
		 if(keys.contains("sortDir") || keys.contains("sortColumn")) {
			 getKeysForSorting(keys, values, parms);
			 if (keys.contains("sortColumn")) {
				 int i = keys.indexOf("sortColumn");
				 parms.add(new VelvizaNameValuePair("sortColumn", values.get(i)));
			 }
			 if (keys.contains("sortDir")) {
				 int i = keys.indexOf("sortDir");
				 parms.add(new VelvizaNameValuePair("sortDir", values.get(i)));
			 }
		 } else {
			 // The default order for custom views is newest first by creation date, not last name
			 // as in the other lists.
			 updateSortColumn(AppConstants.OBJECT_CONTACTS,parms,"creationDate", "desc",name);
		 }


		 HttpRequest request = new HttpRequest();
		 request.setContext(context);
		 request.setUrl(URLConstants.BASE_URL+"dao/v5/appsettings?a=getAllByCustomView");
		 request.setParam(parms);
		 request.setHttpRequestType(HttpRequestType.POST);
		 Bundle bundle = AppUtil.checkForSettingUpdate(HTTPHandler.execute(request),request);
		 if(bundle != null) {
			 if (bundle.getInt("response_code") == HttpURLConnection.HTTP_OK) {
				 ObjectDBHelper objectDBHelper = new ObjectDBHelper(context);
				 objectDBHelper.saveObjectData(bundle, startIndex, "data" , objectNumber, "contactId", name , ListHelper.getContentListUri(objectNumber), ListHelper.getContentDetailUri(objectNumber), ListHelper.getListTableName(objectNumber));
			 }
		 }
		 return bundle;
	 }


	 /**
	  * This method is used to get the contacts based on respective reportId
	  *
	  * @param context - Android context
	  * @param objectNumber - long value
	  * @param keys - list of keys
	  * @param values - list of values
	  * @param startIndex - Index of the first record to fetch from server, advanced when user scrolls the screen
	  *
	  * @return Bundle - contains response code and response string
	  */
	 private Bundle getViews(Context context, long objectNumber, int startIndex, String reportId, String listName, List<String> keys, List<String> values) {
		 // Builds the request from scratch. Apart from sort keys, the caller's key/value pairs are
		 // not merged in here.
		 ConnectionList parms = new ConnectionList();
		 parms.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
		 parms.add(new VelvizaNameValuePair("objectId", AppConstants.OBJECT_CONTACTS + ""));
		 parms.add(new VelvizaNameValuePair("startIndex", String.valueOf(startIndex)));
		 parms.add(new VelvizaNameValuePair("numRecords", 25+""));
		 parms.add(new VelvizaNameValuePair("reportId", reportId));
		 parms.add(new VelvizaNameValuePair("isDefaultSort", "false"));
		 parms.add(new VelvizaNameValuePair("filterData", ""));
		 // Explicit sort keys replace the default last-name ascending order.
		 if (!keys.contains("reportId") || keys.contains("sortDir") || keys.contains("sortColumn")) {
			 getKeysForSorting(keys, values, parms);
			 if (keys.contains("sortColumn")) {
				 int i = keys.indexOf("sortColumn");
				 parms.add(new VelvizaNameValuePair("sortColumn", values.get(i)));
			 }
			 if (keys.contains("sortDir")) {
				 int i = keys.indexOf("sortDir");
				 parms.add(new VelvizaNameValuePair("sortDir", values.get(i)));
			 }
		 } else{
			 updateSortColumn(AppConstants.OBJECT_CONTACTS,parms,"lastName.sortable","asc", listName);
		 }
		 HttpRequest request = new HttpRequest();
		 request.setContext(context);
		 request.setUrl(URLConstants.BASE_URL+"dao/v6/contacts?a=getAllBySearchId");
		 request.setParam(parms);
		 request.setHttpRequestType(HttpRequestType.POST);
		 Bundle bundle = AppUtil.checkForSettingUpdate(HTTPHandler.execute(request),request);
		 if(bundle != null) {
             if (bundle.getInt("response_code") == HttpURLConnection.HTTP_OK) {
				 ObjectDBHelper objectDBHelper = new ObjectDBHelper(context);
				 objectDBHelper.saveObjectData(bundle, startIndex, "data",
						objectNumber, "contactId", listName, ListHelper.getContentListUri(objectNumber),
						 ListHelper.getContentDetailUri(objectNumber), ListHelper.getListTableName(objectNumber));
			}
		}
		 return bundle;
	}

	 
	 /**
	  * This method is used to search the contacts based on searchText 
	  * 
	  * @param context - Android context
	  * @param objectNumber - long value
	  * @param startIndex - Index of the first record to fetch from server, advanced when user scrolls the screen
	  * @param searchText - which was given by the user to filter the results 
	  * 
	  * @return Bundle - contains response code and response string
	  */
	@Override
	public Bundle getObjectListBySearchText(Context context, long objectNumber,
			int startIndex, String searchText) {
		ConnectionList parms = new ConnectionList();
		// objectId comes from objectNumber here, whereas the other list builders use the contacts
		// constant.
		parms.add(new VelvizaNameValuePair("objectId", objectNumber + ""));
		parms.add(new VelvizaNameValuePair("startIndex", String.valueOf(startIndex)));
		parms.add(new VelvizaNameValuePair("numRecords", 25+""));
		// Results are ordered by relevance score, highest first.
		parms.add(new VelvizaNameValuePair("sortColumn","_score"));
		parms.add(new VelvizaNameValuePair("sortDir", "desc"));
		parms.add(new VelvizaNameValuePair("searchText",searchText));
		parms.add(new VelvizaNameValuePair("sessionKey",VelvizaGlobalConfigData.getSessionKey()));
		HttpRequest request = new HttpRequest();
		request.setContext(context);
		request.setUrl(URLConstants.BASE_URL + "dao/v6/contacts?a=getAllBySearchText&ac=contacts&v=1");
		request.setParam(parms);
		request.setHttpRequestType(HttpRequestType.POST);
		// Search results are returned without being written to the local database.
		return AppUtil.checkForSettingUpdate(HTTPHandler.execute(request), request);
	}

	
	 /**
     * This method builds the default params
	 * for the contacts advanced search
     * 
     * @return It returns connectionlist
     */
	private ConnectionList  getAdvancedSearchDefaultParams()
	{
		// Default sort for advanced search is last name ascending. The caller's parameters are
		// appended after these.
		ConnectionList parms = new ConnectionList();
		parms.add(new VelvizaNameValuePair("sessionKey",VelvizaGlobalConfigData.getSessionKey()));
		parms.add(new VelvizaNameValuePair("objectId",AppConstants.OBJECT_CONTACTS.toString()));
		parms.add(new VelvizaNameValuePair("numRecords", 25+""));
		parms.add(new VelvizaNameValuePair("sortColumn", "lastName.sortable"));
		parms.add(new VelvizaNameValuePair("sortDir", "asc"));
		parms.add(new VelvizaNameValuePair("filterData", ""));
		return parms;
	}

	/**
	 * This method is used to search the contacts based on searchParams
	 *
	 * @param context - Android context
	 * @param objectNumber - long value
	 * @param startIndex - Index of the first record to fetch from server, advanced when user scrolls the screen
	 * @param advancedsearchParams - List of connectionParams
	 *
	 * @return Bundle - contains response code and response string
	 */
	@Override
	public Bundle getObjectListByAdvancedSearch(Context context,
			long objectNumber, int startIndex, ConnectionList advancedsearchParams) {
        ConnectionList parms = getAdvancedSearchDefaultParams();
		// With null advanced parameters, only the defaults and startIndex are sent.
		if(advancedsearchParams != null) {
            parms.addAll(advancedsearchParams);
        }
		parms.add(new VelvizaNameValuePair("startIndex", String.valueOf(startIndex)));
		HttpRequest request = new HttpRequest();
		request.setContext(context);
		request.setUrl(URLConstants.BASE_URL + "dao/v6/contacts?a=getAllByAdvancedSearch&ac=contacts&v=1");
		request.setParam(parms);
		request.setHttpRequestType(HttpRequestType.POST);
		return AppUtil.checkForSettingUpdate(HTTPHandler.execute(request), request);
	}

	 /**
	  * This method makes a call to AppCommonUtil class
	  * For saving the Contact
	  *
	  * @param context - Android context
	  * @param params - List of paramteres
	  * @param onHttpResponse - On response
	  * @param tag - Fragment tag
	  */
	@Override
	public void createObject(Context context, ConnectionList params,
			OnHttpResponse onHttpResponse, String tag) {
		AppCommonUtil appCommonUtil = new AppCommonUtil(context);
		appCommonUtil.executeHttpCall(context, "dao/v6/contacts?a=save&ac=contacts", params, onHttpResponse,
				"POST", "ObjectCreate", false,true);
	}


	 /**
	  * This method makes a call to AppCommonUtil class
	  * For updating the contact
	  *
	  * @param context - Android context
	  * @param params - List of paramteres
	  * @param onHttpResponse - On response
	  * @param tag - Fragment tag
	  */
	@Override
	public void updateObject(Context context, ConnectionList params,
			OnHttpResponse onHttpResponse, String tag) {
		AppCommonUtil appCommonUtil = new AppCommonUtil(context);
		appCommonUtil.executeHttpCall(context, "dao/v6/contacts?a=update&ac=contacts", params,
				onHttpResponse, "POST", "ObjectUpdate", false,true);

	}


	 /**
	  * This method makes a call to AppCommonUtil class
	  * For updating the followups
	  *
	  * @param context - Android context
	  * @param params - List of paramteres
	  * @param onHttpResponse - On response
	  */
	@Override
	public void updateFollowUpStatus(Context context,
			ConnectionList params, OnHttpResponse onHttpResponse) {
		AppCommonUtil appCommonUtil = new AppCommonUtil(context);
		appCommonUtil.executeHttpCall(context, "dao/contact?a=updateFollowUpStatus&ac=contacts", params, onHttpResponse,
				"post","updateFollowUpStatus", false);
		
	}


	 /**
	  * This method makes a call to AppCommonUtil class
	  * For delete the contact
	  *
	  * @param context - Android context
	  * @param params - List of paramteres
	  * @param onHttpResponse - On response
	  * @param currentGridViewTag - Fragment tag
	  */
	@Override
	public void deleteObject(Context context, ConnectionList params,
			OnHttpResponse onHttpResponse, String currentGridViewTag) {
		AppCommonUtil appCommonUtil = new AppCommonUtil(context);
		appCommonUtil.executeHttpCall(context, "dao/v6/contacts?a=delete&ac=contacts", params, onHttpResponse,
				"post", "deleteObject", false);

	}

	@Override
	public void deleteObjectsForever(Context context,ConnectionList params,
			String selectedObjects,OnHttpResponse onHttpResponse) {
		AppCommonUtil appCommonUtil = new AppCommonUtil(context);
		// The caller's params list is modified in place. Reusing the same list for another call
		// would carry selectedContacts along.
		params.add(new VelvizaNameValuePair("selectedContacts",selectedObjects));
		appCommonUtil.executeHttpCall(context,"dao/v6/contacts?a=deleteForever&ac=contacts",
				params, onHttpResponse, "post","deleteObjectForever",false);
	}

	 /**
	  * This method makes a call to AppCommonUtil class
	  * to restore the enabled or disabled contacts
	  *
	  * @param context - Android context
	  * @param params - List of paramteres
	  * @param selectedObjects - ids of the selected contacts
	  * @param Operation - "enable" restores from archived, otherwise from trash
	  * @param onHttpResponse - On response
	  */
	@Override
	public void restoreEnableObjects(Context context, ConnectionList params,
									 String selectedObjects, String Operation, OnHttpResponse onHttpResponse) {
		AppCommonUtil appCommonUtil = new AppCommonUtil(context);
		// Modifies the caller's params list in place, adding contactIds and currentTab.
		params.add(new VelvizaNameValuePair("contactIds",selectedObjects));
		// "enable" restores from ARCHIVED. Any other value, including null, restores from TRASH.
		if("enable".equals(Operation)) {
			params.add(new VelvizaNameValuePair("currentTab", "ARCHIVED"));
		}
		else {
			params.add(new VelvizaNameValuePair("currentTab", "TRASH"));
		}
		// Operation is passed in the same position that other calls use for their fixed
		// identifier, such as "ObjectCreate".
		appCommonUtil.executeHttpCall(context,"dao/v6/contacts?a=restore&ac=contacts",
				params, onHttpResponse, "post",Operation,false);

	}

	 /**
	  * This method makes a call to AppCommonUtil class
	  * to set the respondedtype menu
	  *
	  * @param context - Android context
	  * @param params - List of paramteres
	  * @param onHttpResponse - On response
	  */
	@Override
	public void sideMenuActionOne(Context context, ConnectionList params,
			OnHttpResponse onHttpResponse) {
		AppCommonUtil appCommonUtil = new AppCommonUtil(context);
		appCommonUtil.executeHttpCall(context, "dao/v5/appsettings?a=setRespondedType", params, onHttpResponse,
				"post","responded",false);
		
	}

	/**
	 * No request is sent for this side-menu action on contacts.
	 */
	@Override
	public void sideMenuActionThree(Context context, ConnectionList params,
			OnHttpResponse onHttpResponse) {
	}

	/**
	 * No request is sent for this side-menu action on contacts.
	 */
	@Override
	public void sideMenuActionTwo(Context context, ConnectionList params,
			OnHttpResponse onHttpResponse) {
	}


}
