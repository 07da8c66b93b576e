/*
 * Serves the server's cases endpoints, both for the cases object and for the extended-app ids that
 * VelvizaAPIServiceFactory routes here. List-style fetches build a list of name/value pairs with
 * the session key, a page of 25 records, startIndex and sort keys. They post it through
 * HTTPHandler.execute, pass the returned Bundle through AppUtil.checkForSettingUpdate, and on HTTP
 * 200 store the rows through ObjectDBHelper in the cases tables. Write actions hand their
 * parameters to AppCommonUtil.executeHttpCall with an OnHttpResponse callback. When objectId
 * equals OBJECT_CASES, the URL gains "&ac=cases&v=1", and any other id uses the plain URL.
 */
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
 * Holds no fields. Each call creates its own helpers and parameter lists, so one instance can
 * serve many requests.
 */
public class CasesAPIServiceFactory extends APIService {
	
	/**
	 * Builds the baseline for a plain list fetch. Every filter id is added with a null value and
	 * every flag as "false", so each key is present even when nothing is filtered. The objectId
	 * pair is always OBJECT_CASES, while the objectId argument only picks which stored sort
	 * preference updateSortColumn reads. The fallback sort is creationDate, descending.
	 */
	private ConnectionList getDefaultListParams(String configTypeId, long objectId) {
		ConnectionList parms = new ConnectionList();

		parms.add(new VelvizaNameValuePair("sessionKey",VelvizaGlobalConfigData.getSessionKey()));
		parms.add(new VelvizaNameValuePair("objectId", String.valueOf(AppConstants.OBJECT_CASES)));
		parms.add(new VelvizaNameValuePair("numRecords", String.valueOf(25)));
		parms.add(new VelvizaNameValuePair("onScrollCount", "1"));
		parms.add(new VelvizaNameValuePair("isMyFollowups", "false"));

		parms.add(new VelvizaNameValuePair("isMyEmployeesFollowups", "false"));
		parms.add(new VelvizaNameValuePair("isMyFollowUpTeam", "false"));

		parms.add(new VelvizaNameValuePair("caseStatusId", null));
		parms.add(new VelvizaNameValuePair("casePriorityId", null));
		parms.add(new VelvizaNameValuePair("typeId", null));
		parms.add(new VelvizaNameValuePair("labelId", null));
		parms.add(new VelvizaNameValuePair("employeeId", null));
		parms.add(new VelvizaNameValuePair("byqueue", null));
		parms.add(new VelvizaNameValuePair("teamId", null));
		parms.add(new VelvizaNameValuePair("followUpTeamId", null));
		parms.add(new VelvizaNameValuePair("isUnrespondedCases", "false"));
		parms.add(new VelvizaNameValuePair("isUnrespondedTeamCases", "false"));
		parms.add(new VelvizaNameValuePair("isUnrespondedEmployeeCases","false"));

		// establishes the sort column
		updateSortColumn(objectId, parms, "creationDate", "desc", configTypeId);
		return parms;
	}

	/**
	 * Picks the request from the optional names, and reportId is tested before viewCode. Either
	 * one returns at once from a helper that builds its own parameters, so the defaults built
	 * first are not sent in those cases. Otherwise the optional pairs are merged into the
	 * defaults, and startIndex is appended last. The result is the Bundle returned by
	 * AppUtil.checkForSettingUpdate.
	 */
	@Override
	public Bundle getListObjects(Context myContext, long objectId, String configTypeId, 
			int startIndex, List<String> optionalParmsNames, List<String> optionalParmsVals) {

		Bundle resultBundle = null;

		ConnectionList parms = this.getDefaultListParams(configTypeId, objectId);
		String completeUrl;

		if (optionalParmsNames != null) {

			if (optionalParmsNames.contains("reportId")) {

				return this.getViews(myContext, objectId, startIndex,
						optionalParmsNames, optionalParmsVals, configTypeId);
			} else if (optionalParmsNames.contains("viewCode")) {

				// The view code is read from optionalParmsVals at the index where "viewCode" sits
				// in the names. For example, names [x, viewCode] with values [a, V1] pass V1.
				int viewCodeIndex = optionalParmsNames.indexOf("viewCode");

				return this.getCustomViews(myContext, objectId, startIndex,
						optionalParmsVals.get(viewCodeIndex), configTypeId, optionalParmsNames, optionalParmsVals);
			} else {
				parms = AppUtil.updateParmsList(parms, optionalParmsNames, optionalParmsVals);

				// Adds the caller's sortColumnType and sortFieldType after the merge. These come
				// after the sort pairs that getDefaultListParams already holds.
				getKeysForSorting(optionalParmsNames, optionalParmsVals, parms);
			}
		}
		
		// Appended after all other parameters on every path that reaches the request here.
		parms.add(new VelvizaNameValuePair("startIndex", String.valueOf(startIndex)));

		// Ids other than OBJECT_CASES, such as extended-app ids, use the endpoint without the
		// "&ac=cases&v=1" suffix.
		if (objectId == AppConstants.OBJECT_CASES) {
			completeUrl = "dao/v6/cases?a=getAll&ac=cases&v=1";
			
		}else {
			completeUrl = "dao/v6/cases?a=getAll";
		}

			HttpRequest request = new HttpRequest();
			request.setContext(myContext);
			request.setUrl(URLConstants.BASE_URL + completeUrl);

			request.setParam(parms);
			request.setHttpRequestType(HttpRequestType.POST);

			/* Executing the http calls and getting the results from the http call. */
			resultBundle = HTTPHandler.execute(request);

			// A null Bundle gives response code 0, so neither a null result nor a non-200 code
			// reaches the local save. The Bundle is still returned either way for the caller to
			// inspect.
			resultBundle = AppUtil.checkForSettingUpdate(resultBundle, request);
			/* Getting the response code from the result bundle. */
			int responseCode = resultBundle != null ? resultBundle.getInt("response_code") : 0;

			/* Checking the response is successful or not. */
			if (responseCode == HttpURLConnection.HTTP_OK) {

				ObjectDBHelper objectDBHelper = new ObjectDBHelper(myContext);
				// Saves the rows found under the "data" key, keyed by caseId, together with
				// startIndex and configTypeId. The target is always the OBJECT_CASES list and
				// detail URIs and table, whatever objectId was passed.
				objectDBHelper.saveObjectData(resultBundle, startIndex, "data",
						AppConstants.OBJECT_CASES, "caseId", configTypeId,
						ListHelper.getContentListUri(AppConstants.OBJECT_CASES),
						ListHelper.getContentDetailUri(AppConstants.OBJECT_CASES),
						ListHelper.getListTableName(AppConstants.OBJECT_CASES));
			}
		return resultBundle;
	}


	/**
	 * Fetches one page of a saved search. The reportId and selectedTab values are read at their
	 * name indexes, so both names must be present in optionalParmsNames. Apart from sort keys, no
	 * other optional pairs are merged here.
	 */
	private Bundle getViews(Context myContext, long objectId, int startIndex, List<String> optionalParmsNames, List<String> optionalParmsVals, String configTypeId) {

		Bundle resultBundle;

		ConnectionList parms = new ConnectionList();

		int reportInd = optionalParmsNames.indexOf("reportId");
		int tabInd = optionalParmsNames.indexOf("selectedTab");

		parms.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData
				.getSessionKey()));
		parms.add(new VelvizaNameValuePair("objectId", String.valueOf(objectId)));
		parms.add(new VelvizaNameValuePair("startIndex", String.valueOf(startIndex)));
		parms.add(new VelvizaNameValuePair("numRecords", String
				.valueOf(25)));

		parms.add(new VelvizaNameValuePair("reportId", optionalParmsVals.get(reportInd)));
		parms.add(new VelvizaNameValuePair("selectedTab", optionalParmsVals.get(tabInd)));
		
		// reportId is always present when getListObjects calls in. The stored preference is
		// therefore used only when the caller gives neither sortDir nor sortColumn. Otherwise the
		// caller's sort values are sent, each only if supplied, and no stored default fills a gap.
		if (optionalParmsNames.contains("reportId") && !optionalParmsNames.contains("sortDir") && !optionalParmsNames.contains("sortColumn")) {
			updateSortColumn(objectId, parms, "creationDate", "desc", configTypeId);
		}else {
			getKeysForSorting(optionalParmsNames, optionalParmsVals, parms);
			if (optionalParmsNames.contains("sortColumn")) {
				int index = optionalParmsNames.indexOf("sortColumn");
				parms.add(new VelvizaNameValuePair("sortColumn", optionalParmsVals.get(index)));
			} 
			if (optionalParmsNames.contains("sortDir")) {
				int index = optionalParmsNames.indexOf("sortDir");
				parms.add(new VelvizaNameValuePair("sortDir", optionalParmsVals.get(index)));
				
			} 
		}
		String completeUrl;
		// Same URL suffix rule as getListObjects, applied to the getSavedSearchCases action.
		if (objectId == AppConstants.OBJECT_CASES) {
			completeUrl = "dao/v6/cases?a=getSavedSearchCases&ac=cases&v=1";
			
		}else {
			completeUrl = "dao/v6/cases?a=getSavedSearchCases";
		}
		HttpRequest request = new HttpRequest();
		request.setContext(myContext);
		request.setUrl(URLConstants.BASE_URL + completeUrl);

		request.setParam(parms);
		request.setHttpRequestType(HttpRequestType.POST);

		resultBundle = HTTPHandler.execute(request);

		resultBundle = AppUtil.checkForSettingUpdate(resultBundle, request);

		int response_code = resultBundle != null ? resultBundle.getInt("response_code") : 0;

		// Same success test and save into the cases tables as the plain list fetch.
		if (response_code == HttpURLConnection.HTTP_OK) {

			ObjectDBHelper objectDBHelper = new ObjectDBHelper(myContext);
			objectDBHelper.saveObjectData(resultBundle, startIndex, "data",
					AppConstants.OBJECT_CASES, "caseId", configTypeId,
					ListHelper.getContentListUri(AppConstants.OBJECT_CASES),
					ListHelper.getContentDetailUri(AppConstants.OBJECT_CASES),
					ListHelper.getListTableName(AppConstants.OBJECT_CASES));
		}

		return resultBundle;
	}
	
	/**
	 * Appends sortColumnType and sortFieldType from the parallel lists, each only when its name is
	 * present, so absent names add nothing. For example, names [sortFieldType] with values [date]
	 * add only sortFieldType=date.
	 */
	private void getKeysForSorting(List<String> optionalParmsNames, List<String> optionalParmsVals, ConnectionList parms) {
		if (optionalParmsNames.contains("sortColumnType")) {
			int index = optionalParmsNames.indexOf("sortColumnType");
			parms.add(new VelvizaNameValuePair("sortColumnType", optionalParmsVals.get(index)));
		} 
		if (optionalParmsNames.contains("sortFieldType")) {
			int index = optionalParmsNames.indexOf("sortFieldType");
			parms.add(new VelvizaNameValuePair("sortFieldType", optionalParmsVals.get(index)));
		} 
	}

	/**
	 * Fetches a page of a custom view from the appsettings endpoint, which takes no objectId-based
	 * suffix. Unlike getViews, it first merges every optional pair. It then chooses sorting the
	 * same way: the stored preference when neither sortDir nor sortColumn is given, otherwise the
	 * caller's values.
	 */
	private Bundle getCustomViews(Context myContext, long objectId, int startIndex, String viewCode, String configTypeId, List<String> optionalParmsNames, List<String> optionalParmsVals) {
		Bundle resultBundle;

		ConnectionList parms = new ConnectionList();

		parms.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData
				.getSessionKey()));
		parms.add(new VelvizaNameValuePair("objectId", String.valueOf(objectId)));
		parms.add(new VelvizaNameValuePair("startIndex", String.valueOf(startIndex)));
		parms.add(new VelvizaNameValuePair("numRecords", String
				.valueOf(25)));
		parms.add(new VelvizaNameValuePair("viewCode", viewCode));

		parms = AppUtil.updateParmsList(parms, optionalParmsNames, optionalParmsVals);

		if (!optionalParmsNames.contains("sortDir") && !optionalParmsNames.contains("sortColumn")) {
			updateSortColumn(objectId, parms, "creationDate", "desc", configTypeId);
		} else {
			getKeysForSorting(optionalParmsNames, optionalParmsVals, parms);
			if (optionalParmsNames.contains("sortColumn")) {
				int index = optionalParmsNames.indexOf("sortColumn");
				parms.add(new VelvizaNameValuePair("sortColumn", optionalParmsVals.get(index)));
			} 
			if (optionalParmsNames.contains("sortDir")) {
				int index = optionalParmsNames.indexOf("sortDir");
				parms.add(new VelvizaNameValuePair("sortDir", optionalParmsVals.get(index)));
				
			} 
		}

		HttpRequest request = new HttpRequest();
		request.setContext(myContext);
		request.setUrl(URLConstants.BASE_URL
				+ "dao/v5/appsettings?a=getAllByCustomView");

		request.setParam(parms);
		request.setHttpRequestType(HttpRequestType.POST);

		/* Executing the http calls and getting the results from the http call. */
		resultBundle = HTTPHandler.execute(request);
		// Results go through the same setting check, 200 test and cases-table save as the other
		// list fetches.
		resultBundle = AppUtil.checkForSettingUpdate(resultBundle, request);

		/* Getting the response code from the result bundle. */
		int response_code = resultBundle != null ? resultBundle.getInt("response_code") : 0;

		/* Checking the response is successful or not. */
		if (response_code == HttpURLConnection.HTTP_OK) {

			ObjectDBHelper objectDBHelper = new ObjectDBHelper(myContext);
			objectDBHelper.saveObjectData(resultBundle, startIndex, "data",
					AppConstants.OBJECT_CASES, "caseId", configTypeId,
					ListHelper.getContentListUri(AppConstants.OBJECT_CASES),
					ListHelper.getContentDetailUri(AppConstants.OBJECT_CASES),
					ListHelper.getListTableName(AppConstants.OBJECT_CASES));
		}
		return resultBundle;
	}

	/**
	 * Text search always sorts by caseNumber.sortable descending and ignores any stored
	 * preference. It hands the request to AppUtil.makeRequestToServer instead of doing the setting
	 * check and local save itself.
	 */
	@Override
	public Bundle getObjectListBySearchText(Context myContext, long objectId,
			int startIndex, String searchText) {

	
		ConnectionList parms = new ConnectionList();

		parms.add(new VelvizaNameValuePair("startIndex", String.valueOf(startIndex)));

		parms.add(new VelvizaNameValuePair("numRecords", String.valueOf(25)));
		parms.add(new VelvizaNameValuePair("sortColumn", "caseNumber.sortable"));
		parms.add(new VelvizaNameValuePair("sortDir", "desc"));
		parms.add(new VelvizaNameValuePair("objectId", String.valueOf(objectId)));

		parms.add(new VelvizaNameValuePair("searchText", searchText));
		parms.add(new VelvizaNameValuePair("sessionKey",
				VelvizaGlobalConfigData.getSessionKey()));

		String completeUrl;

		if (objectId == AppConstants.OBJECT_CASES) {
			completeUrl = "dao/v6/cases?a=getAllBySearchText&ac=cases&v=1";
		} else {
			completeUrl = "dao/v6/cases?a=getAllBySearchText";
		}
		return AppUtil.makeRequestToServer(myContext, URLConstants.BASE_URL
				+ completeUrl, parms, HttpRequestType.POST);
	}

	/**
	 * Advanced search starts from a fixed sort of creationDate descending, not the stored
	 * preference.
	 */
	private ConnectionList getAdvancedSearchDefaultParams() {
		ConnectionList parms = new ConnectionList();

		parms.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
		parms.add(new VelvizaNameValuePair("numRecords", String.valueOf(25)));
		parms.add(new VelvizaNameValuePair("sortColumn", "creationDate"));
		parms.add(new VelvizaNameValuePair("sortDir", "desc"));

		return parms;
	}

	@Override
	public Bundle getObjectListByAdvancedSearch(Context myContext,
			long objectId, int startIndex, ConnectionList parmsList) {

		Bundle resultBundle = null;
		
		// The caller's criteria are appended after the defaults. With a null list, only the
		// defaults and startIndex are sent.
		ConnectionList defaultParms = getAdvancedSearchDefaultParams();
		if (parmsList != null) {
			defaultParms.addAll(parmsList);
		}
		defaultParms.add(new VelvizaNameValuePair("startIndex", String.valueOf(startIndex)));

		String completeUrl;

		if (objectId == AppConstants.OBJECT_CASES) {
			completeUrl = "dao/v6/cases?a=getAllByAdvancedSearch&ac=cases&v=1";
		} else {
			completeUrl = "dao/v6/cases?a=getAllByAdvancedSearch";
		}
		HttpRequest request = new HttpRequest();
		request.setContext(myContext);
		request.setUrl(URLConstants.BASE_URL + completeUrl);

		request.setParam(defaultParms);
		request.setHttpRequestType(HttpRequestType.POST);

		/* Executing the http calls and getting the results from the http call. */
		resultBundle = HTTPHandler.execute(request);

		// The Bundle is returned without any response-code check or local save.
		resultBundle = AppUtil.checkForSettingUpdate(resultBundle, request);

		return resultBundle;		
	}
	
	/**
	 * Always posts to the plain save URL without the suffix; createObjectById is the variant that
	 * picks the URL from an objectId.
	 */
	@Override
	public void createObject(Context context, ConnectionList params,
			OnHttpResponse onHttpResponse, String statusId) {
		AppCommonUtil appCommonUtil = new AppCommonUtil(context);	
		appCommonUtil.executeHttpCall(context, "dao/v6/cases?a=save", 
				params, onHttpResponse, "POST", "ObjectCreate", false, true);
	}

	/**
	 * Same save call as createObject. The URL gains "&ac=cases&v=1" only when objectId equals
	 * OBJECT_CASES.
	 */
	public void createObjectById(Context context, ConnectionList params,
			OnHttpResponse onHttpResponse, String statusId, long objectId) {
		AppCommonUtil appCommonUtil = new AppCommonUtil(context);	
		
		String completeUrl;
		if (objectId == AppConstants.OBJECT_CASES) {
			completeUrl = "dao/v6/cases?a=save" + 
					                "&ac=cases&v=1";
		}else {
			completeUrl = "dao/v6/cases?a=save";
		}
		appCommonUtil.executeHttpCall(context,completeUrl, params,
				onHttpResponse, "POST", "ObjectCreate", false, true);
	}
	
	/**
	 * Always posts to the plain update URL; updateObjectById chooses the suffix from an objectId.
	 */
	@Override
	public void updateObject(Context context, ConnectionList params, OnHttpResponse onHttpResponse, String statusId) {
		AppCommonUtil appCommonUtil = new AppCommonUtil(context);	
		appCommonUtil.executeHttpCall(context, "dao/v6/cases?a=update", 
				params, onHttpResponse, "POST", "ObjectUpdate", false, true);
	}
	

	/**
	 * Same update call as updateObject, with the URL picked by the same OBJECT_CASES test as
	 * createObjectById.
	 */
	public void updateObjectById(Context context, ConnectionList params, OnHttpResponse onHttpResponse, String statusId, long objectId) {
		AppCommonUtil appCommonUtil = new AppCommonUtil(context);	
		String completeUrl;
		if (objectId == AppConstants.OBJECT_CASES) {
			completeUrl = "dao/v6/cases?a=update" + 
					                "&ac=cases&v=1";
		}else {
			completeUrl = "dao/v6/cases?a=update";
		}
		appCommonUtil.executeHttpCall(context, completeUrl, 
				params, onHttpResponse, "POST", "ObjectUpdate", false, true);
	}
	
	/**
	 * Follow-up status changes use the same update endpoint as updateObject. They differ only in
	 * the parameters and the "updateFollowUpStatus" argument passed to executeHttpCall.
	 */
	@Override
	public void updateFollowUpStatus(Context context, ConnectionList params, OnHttpResponse onHttpResponse) {
		AppCommonUtil appCommonUtil = new AppCommonUtil(context);	
		appCommonUtil.executeHttpCall(context, "dao/v6/cases?a=update", 
				params, onHttpResponse, "post", "updateFollowUpStatus", false);
	}
	
	@Override
	public void deleteObject(Context context, ConnectionList params, OnHttpResponse onHttpResponse, String objectId) {
		AppCommonUtil appCommonUtil = new AppCommonUtil(context);	
		appCommonUtil.executeHttpCall(context, "dao/v6/cases?a=delete", 
				params, onHttpResponse, "post", "deleteObject", false);
	}
	
	/**
	 * Appends selectedCaseIds to the caller's own params list. A list reused for another call
	 * therefore still carries that pair.
	 */
	@Override
	public void deleteObjectsForever(Context context, ConnectionList params,String objectIds, OnHttpResponse onHttpResponse) {
		AppCommonUtil appCommonUtil = new AppCommonUtil(context);	
		params.add(new VelvizaNameValuePair("selectedCaseIds", objectIds));
		appCommonUtil.executeHttpCall(context, "dao/v6/cases?a=deleteForever", 
				params, onHttpResponse, "post", "deleteObjectForever", false);
	}
	
	/**
	 * Adds caseIds and an isFrom marker to the caller's params. statusId "restore" gives
	 * isFrom=DELETED, and any other value, null included, gives DISABLED. statusId is also passed
	 * on to executeHttpCall where the other actions pass a fixed string.
	 */
	@Override
	public void restoreEnableObjects(Context context, ConnectionList params,String objectIds, String statusId, OnHttpResponse onHttpResponse) {
		AppCommonUtil appCommonUtil = new AppCommonUtil(context);	
		params.add(new VelvizaNameValuePair("caseIds", objectIds));
		if ("restore".equals(statusId)) {
			params.add(new VelvizaNameValuePair("isFrom", "DELETED"));	
		}else{
			params.add(new VelvizaNameValuePair("isFrom", "DISABLED"));	
		}

		appCommonUtil.executeHttpCall(context, "dao/v6/cases?a=restore", 
				params, onHttpResponse, "post", statusId, false);
	}
	
	/**
	 * Posts the caller's params to the setRespondedType action on the cases endpoint, with
	 * "responded" as the label argument.
	 */
	@Override
	public void sideMenuActionOne(Context context, ConnectionList params, OnHttpResponse onHttpResponse) {
		AppCommonUtil appCommonUtil = new AppCommonUtil(context);	
		appCommonUtil.executeHttpCall(context , "dao/v6/cases?a=setRespondedType", params, onHttpResponse, "post", "responded", false);
	}
	
	
	@Override
	public void sideMenuActionTwo(Context main, ConnectionList parms,OnHttpResponse handler) {
	}

	@Override
	public void sideMenuActionThree(Context main, ConnectionList parms,
			OnHttpResponse handler) {
		
	}

}
