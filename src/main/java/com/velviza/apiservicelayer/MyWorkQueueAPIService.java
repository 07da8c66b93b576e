/*
 * Fetches pages of records for eleven object types from the server and stores each successful page
 * in the local database before returning the raw response. getListObjects picks a private or
 * public helper by comparing objectId against the AppConstants object codes. Each helper builds a
 * parameter list with the global session key and a fixed page size of 25, and posts it through
 * HTTPHandler.execute. On HTTP 200 it passes the bundle to ObjectDBHelper.saveObjectData along
 * with that object's response key names and the list URI, detail URI and table name that
 * ListHelper derives from objectId. getAllAppByUsers uses a callback through AppCommonUtil
 * instead, and the remaining overrides return null or do nothing.
 */
package com.velviza.apiservicelayer;

import android.content.Context;
import android.os.Bundle;

import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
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
 * Implements APIService for the work queue; only listing and the app fetch have behaviour. It
 * holds no fields, so every call builds its own parameter list, request and database helper, and
 * separate calls share nothing except the session key read from VelvizaGlobalConfigData.
 */
public class MyWorkQueueAPIService extends APIService {

    /**
     * Get List of Object
     *
     * @param objectId
     * @param sessionId
     * @param startIndex
     * @return Bundle having the contents of the list data, error status code etc
     */
    @Override
    public Bundle getListObjects(final Context context, long objectId, String sessionId, int startIndex,
                                 List<String> duplicateContactsList, List<String> deleteDuplicatesList) {
        // Each branch forwards startIndex, objectId, sessionId and context unchanged. The helper
        // later uses the same objectId to choose the content URIs and table name, so each branch
        // must stay paired with its matching constant or rows land in another object's table.
        if (objectId == AppConstants.OBJECT_CONTACTS) {
            return getContacts(startIndex, objectId, sessionId, context);
        } else if (objectId == AppConstants.OBJECT_CUSTOMERS) {
            return getCustomers(startIndex, objectId, sessionId, context);
        } else if (objectId == AppConstants.OBJECT_LEADS) {
            return getLeads(startIndex, objectId, sessionId, context);
        } else if (objectId == AppConstants.OBJECT_OPPORTUNITIES) {
            return getOpportunities(startIndex, objectId, sessionId, context);
        } else if (objectId == AppConstants.OBJECT_CASES) {
            return getCases(startIndex, objectId, sessionId, context);
        } else if (objectId == AppConstants.OBJECT_INVOICE) {
            return getInvoices(startIndex, objectId, sessionId, context);
        } else if (objectId == AppConstants.OBJECT_ESTIMATES) {
            return getEstimates(startIndex, objectId, sessionId, context);
        } else if (objectId == AppConstants.OBJECT_WORKODERS) {
            return getWorkOrders(startIndex, objectId, sessionId, context);
        } else if (objectId == AppConstants.OBJECT_PROJECTS) {
            return getProjects(startIndex, objectId, sessionId, context);
        } else if (objectId == AppConstants.OBJECT_SUPPLIER) {
            return getSuppliers(startIndex, objectId, sessionId, context);
        } else if (objectId == AppConstants.OBJECT_PURCHASE_ORDERS) {
            return getPurchaseOrders(startIndex, objectId, sessionId, context);
        }
        // An objectId matching none of the eleven constants returns null without sending any
        // request, so callers must handle null as well as a failed response bundle.
        return null;
    }

    /**
     * Get List of Object By Search
     *
     * @param objectId
     * @param startIndex
     * @param searchText
     */
    @Override
    public Bundle getObjectListBySearchText(final Context context, long objectId, int startIndex, String searchText) {
        // Text search is not served by this class: every call returns null, no request is made and
        // nothing is written to the database.
        return null;
    }

    /**
     * Create Object
     */
    @Override
    public void createObject(final Context context, ConnectionList connectionList, OnHttpResponse response, String redirectTo) {

    }

    /**
     * This override and the delete, restore, follow-up and side-menu overrides below it have empty
     * bodies. No request is sent and the OnHttpResponse passed in is never called from here.
     */
    @Override
    public void updateObject(final Context context, ConnectionList connectionList, OnHttpResponse response, String redirectTo) {

    }

    @Override
    public void deleteObject(final Context context, ConnectionList connectionList, OnHttpResponse response, String redirectTo) {

    }

    @Override
    public void deleteObjectsForever(final Context context, ConnectionList connectionList, String objectIds, OnHttpResponse response) {

    }

    @Override
    public void restoreEnableObjects(final Context context, ConnectionList connectionList, String objectIds, String statusId, OnHttpResponse response) {

    }

    /**
     * Gets the list by advanced search.
     *
     * @param objectId
     * @param startIndex
     * @param connectionList the connection list
     * @return the list by advanced search
     */
    @Override
    public Bundle getObjectListByAdvancedSearch(final Context context, long objectId, int startIndex, ConnectionList connectionList) {
        // Advanced search likewise returns null for every objectId, so the criteria in
        // connectionList are not sent anywhere.
        return null;
    }

    @Override
    public void updateFollowUpStatus(final Context context, ConnectionList connectionList, OnHttpResponse response) {

    }

    /**
     * Side menu action one.
     */
    @Override
    public void sideMenuActionOne(final Context context, ConnectionList connectionList, OnHttpResponse response) {

    }

    /**
     * Side menu action two.
     */
    @Override
    public void sideMenuActionTwo(final Context context, ConnectionList connectionList, OnHttpResponse response) {

    }

    /**
     * Side menu action three.
     */
    @Override
    public void sideMenuActionThree(final Context context, ConnectionList connectionList, OnHttpResponse response) {

    }

    /**
     * Fetches all apps available to the current user.
     *
     * @param fetchAllAppsList
     */
    public void getAllAppByUsers(final Context context, OnHttpResponse fetchAllAppsList) {

        // Only the session key is sent, and it is read from global config at call time, so the
        // result depends on whichever session is current when this runs.
        ConnectionList params = new ConnectionList();
        params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));

        // Unlike the list helpers, this request goes through AppCommonUtil.executeHttpCall with a
        // relative path, the callback, the method string "get" and the tag "getAllAppsByUser". The
        // method returns nothing, so results reach the caller only through fetchAllAppsList, and
        // nothing here saves them to the database.
        AppCommonUtil oLay = new AppCommonUtil(context);
        oLay.executeHttpCall(context, "dao/appsservlet?a=getAllAppsByUser", params, fetchAllAppsList, "get", "getAllAppsByUser", false);

    }

    /**
     * Posts one page of contacts and returns the response bundle. The caller gets that same bundle
     * whether or not it was cached, so it reads status and data from it directly.
     */
    private Bundle getContacts(int startIndex, long objectId, String sessionId, Context context) {
        // Contacts API
        ConnectionList connectionList = new ConnectionList();
        connectionList.add(new VelvizaNameValuePair("objectName", "Contacts"));
        connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        // sEcho is always "1" and iSortCol_0 always "0". Contacts is the only helper among the
        // first five to send iSortCol_0.
        connectionList.add(new VelvizaNameValuePair("sEcho", "1"));
        connectionList.add(new VelvizaNameValuePair("iSortCol_0", "0"));
        // startIndex becomes the offset and 25 the length. For example, startIndex 50 sends
        // iDisplayStart=50 and iDisplayLength=25. startIndex is not range checked, so any int,
        // negative included, is sent as its decimal string.
        connectionList.add(new VelvizaNameValuePair("iDisplayStart", String.valueOf(startIndex)));
        connectionList.add(new VelvizaNameValuePair("iDisplayLength", String.valueOf(25)));
        connectionList.add(new VelvizaNameValuePair("responseType", "mobile"));


        HttpRequest request = new HttpRequest();
        request.setContext(context);
        request.setUrl(URLConstants.BASE_URL + "commonservlet?a=displayContactsDetails");
        request.setParam(connectionList);
        request.setHttpRequestType(HttpRequestType.POST);
        // The response comes back as this call's return value, and the method reads
        // "response_code" from it. Caching therefore happens only after the request has finished.
        Bundle bundle = HTTPHandler.execute(request);

        // Only an HTTP 200 response is cached. A null bundle or any other code skips the database,
        // and the bundle is returned unchanged. The null test must stay first because getInt on a
        // null bundle would throw.
        if (bundle != null && bundle.getInt("response_code") == HttpURLConnection.HTTP_OK) {
            ObjectDBHelper objectDBHelper = new ObjectDBHelper(context);
            // The five helpers from contacts through cases pass the key names "iTotalRecords" and
            // "aaData". The helpers from invoices on pass "countOfRecords" and "data", so these
            // strings must match what each endpoint returns. "contactId" is this object's id name.
            // startIndex and sessionId are handed on with the three ListHelper values derived from
            // objectId.
            objectDBHelper.saveObjectData(bundle, "iTotalRecords",
                    startIndex, "aaData", objectId,
                    "contactId", sessionId,
                    ListHelper.getContentListUri(objectId),
                    ListHelper.getContentDetailUri(objectId),
                    ListHelper.getListTableName(objectId));

        }
        // This may be null, or a non-200 bundle that was not cached.
        return bundle;
    }

    /**
     * Customers follow the contacts flow but post to the displayResellerDetails action with
     * objectName "Customer" and no iSortCol_0. Only a 200 response is saved, with rows keyed by
     * "customerId".
     */
    private Bundle getCustomers(int startIndex, long objectId, String sessionId, Context context) {
        // Customers
        ConnectionList connectionListReseller = new ConnectionList();
        connectionListReseller.add(new VelvizaNameValuePair("objectName", "Customer"));
        connectionListReseller.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        connectionListReseller.add(new VelvizaNameValuePair("sEcho", "1"));
        // Same paging pair as contacts: a startIndex of 0 sends iDisplayStart=0 and
        // iDisplayLength=25.
        connectionListReseller.add(new VelvizaNameValuePair("iDisplayStart", String.valueOf(startIndex)));
        connectionListReseller.add(new VelvizaNameValuePair("iDisplayLength", String.valueOf(25)));
        connectionListReseller.add(new VelvizaNameValuePair("responseType", "mobile"));

        HttpRequest httpRequest = new HttpRequest();
        httpRequest.setContext(context);
        httpRequest.setUrl(URLConstants.BASE_URL + "commonservlet?a=displayResellerDetails");
        httpRequest.setParam(connectionListReseller);
        httpRequest.setHttpRequestType(HttpRequestType.POST);
        Bundle responseBundle = HTTPHandler.execute(httpRequest);
        if (responseBundle != null && responseBundle.getInt("response_code") == HttpURLConnection.HTTP_OK) {
            ObjectDBHelper objectDBHelper = new ObjectDBHelper(context);
            objectDBHelper.saveObjectData(responseBundle, "iTotalRecords",
                    startIndex, "aaData", objectId,
                    "customerId", sessionId,
                    ListHelper.getContentListUri(objectId),
                    ListHelper.getContentDetailUri(objectId),
                    ListHelper.getListTableName(objectId));
        }
        return responseBundle;
    }

    /**
     * Leads follow the same flow with objectName "Leads" and the displayLeadDetails action, also
     * without a sort column. On 200 the rows are saved with "leadId" as the id name and the list
     * keys "iTotalRecords" and "aaData".
     */
    private Bundle getLeads(int startIndex, long objectId, String sessionId, Context context) {
        // Leads
        ConnectionList connectionListLead = new ConnectionList();
        connectionListLead.add(new VelvizaNameValuePair("objectName", "Leads"));
        connectionListLead.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        connectionListLead.add(new VelvizaNameValuePair("sEcho", "1"));
        connectionListLead.add(new VelvizaNameValuePair("iDisplayStart", String.valueOf(startIndex)));
        connectionListLead.add(new VelvizaNameValuePair("iDisplayLength", String.valueOf(25)));
        connectionListLead.add(new VelvizaNameValuePair("responseType", "mobile"));

        HttpRequest httpRequest = new HttpRequest();
        httpRequest.setContext(context);
        httpRequest.setUrl(URLConstants.BASE_URL + "commonservlet?a=displayLeadDetails");
        httpRequest.setParam(connectionListLead);
        httpRequest.setHttpRequestType(HttpRequestType.POST);
        Bundle responseBundle = HTTPHandler.execute(httpRequest);
        if (responseBundle != null && responseBundle.getInt("response_code") == HttpURLConnection.HTTP_OK) {
            ObjectDBHelper objectDBHelper = new ObjectDBHelper(context);
            objectDBHelper.saveObjectData(responseBundle, "iTotalRecords",
                    startIndex, "aaData", objectId,
                    "leadId", sessionId,
                    ListHelper.getContentListUri(objectId),
                    ListHelper.getContentDetailUri(objectId),
                    ListHelper.getListTableName(objectId));
        }
        return responseBundle;
    }

    /**
     * Opportunities use objectName "Opportunities" and the displayOpportunityDetails action with
     * the same sEcho and paging parameters as leads. Successful pages are saved with
     * "opportunityId" as the id name.
     */
    private Bundle getOpportunities(int startIndex, long objectId, String sessionId, Context context) {
        // Opportunities
        ConnectionList connectionListOpportunities = new ConnectionList();
        connectionListOpportunities.add(new VelvizaNameValuePair("objectName", "Opportunities"));
        connectionListOpportunities.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        connectionListOpportunities.add(new VelvizaNameValuePair("sEcho", "1"));
        connectionListOpportunities.add(new VelvizaNameValuePair("iDisplayStart", String.valueOf(startIndex)));
        connectionListOpportunities.add(new VelvizaNameValuePair("iDisplayLength", String.valueOf(25)));
        connectionListOpportunities.add(new VelvizaNameValuePair("responseType", "mobile"));

        HttpRequest httpRequest = new HttpRequest();
        httpRequest.setContext(context);
        httpRequest.setUrl(URLConstants.BASE_URL + "commonservlet?a=displayOpportunityDetails");
        httpRequest.setParam(connectionListOpportunities);
        httpRequest.setHttpRequestType(HttpRequestType.POST);
        Bundle responseBundle = HTTPHandler.execute(httpRequest);
        if (responseBundle != null && responseBundle.getInt("response_code") == HttpURLConnection.HTTP_OK) {
            ObjectDBHelper objectDBHelper = new ObjectDBHelper(context);
            objectDBHelper.saveObjectData(responseBundle, "iTotalRecords",
                    startIndex, "aaData", objectId,
                    "opportunityId", sessionId,
                    ListHelper.getContentListUri(objectId),
                    ListHelper.getContentDetailUri(objectId),
                    ListHelper.getListTableName(objectId));


        }
        return responseBundle;
    }

    /**
     * Cases switch to the parameter names startIndex and numRecords and add b=1, with no sEcho.
     * The response is still read with "iTotalRecords" and "aaData", and rows are keyed by
     * "caseId".
     */
    private Bundle getCases(int startIndex, long objectId, String sessionId, Context context) {
        // Cases
        ConnectionList connectionListCase = new ConnectionList();
        connectionListCase.add(new VelvizaNameValuePair("objectName", "Case"));
        connectionListCase.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        // For example, startIndex 25 sends startIndex=25 and numRecords=25; the page size stays
        // fixed at 25.
        connectionListCase.add(new VelvizaNameValuePair("startIndex", String.valueOf(startIndex)));
        connectionListCase.add(new VelvizaNameValuePair("numRecords", String.valueOf(25)));
        connectionListCase.add(new VelvizaNameValuePair("responseType", "mobile"));
        connectionListCase.add(new VelvizaNameValuePair("b", "1"));


        HttpRequest httpRequest = new HttpRequest();
        httpRequest.setContext(context);
        httpRequest.setUrl(URLConstants.BASE_URL + "commonservlet?a=displayCaseDetails");
        httpRequest.setParam(connectionListCase);
        httpRequest.setHttpRequestType(HttpRequestType.POST);
        Bundle responseBundle = HTTPHandler.execute(httpRequest);
        if (responseBundle != null && responseBundle.getInt("response_code") == HttpURLConnection.HTTP_OK) {
            ObjectDBHelper objectDBHelper = new ObjectDBHelper(context);
            objectDBHelper.saveObjectData(responseBundle, "iTotalRecords",
                    startIndex, "aaData", objectId,
                    "caseId", sessionId,
                    ListHelper.getContentListUri(objectId),
                    ListHelper.getContentDetailUri(objectId),
                    ListHelper.getListTableName(objectId));

        }
        return responseBundle;
    }

    /**
     * Invoices send both paging schemes with the same values: startIndex/numRecords and
     * iDisplayStart/iDisplayLength. They also send the numeric objectId and an empty
     * sortColumnType, and post to the dao/invoiceweb servlet rather than commonservlet.
     */
    private Bundle getInvoices(int startIndex, long objectId, String sessionId, Context context) {
        // Invoices
        ConnectionList connectionListInvoice = new ConnectionList();
        connectionListInvoice.add(new VelvizaNameValuePair("objectName", "Invoices"));
        connectionListInvoice.add(new VelvizaNameValuePair("startIndex", String.valueOf(startIndex)));
        connectionListInvoice.add(new VelvizaNameValuePair("numRecords", String.valueOf(25)));
        connectionListInvoice.add(new VelvizaNameValuePair("iDisplayStart", String.valueOf(startIndex)));
        connectionListInvoice.add(new VelvizaNameValuePair("iDisplayLength", String.valueOf(25)));
        connectionListInvoice.add(new VelvizaNameValuePair("responseType", "mobile"));
        connectionListInvoice.add(new VelvizaNameValuePair("iSortCol_0", "0"));
        // objectId is sent as its decimal string, so the server receives the same code that
        // selected this helper in getListObjects.
        connectionListInvoice.add(new VelvizaNameValuePair("objectId", String.valueOf(objectId)));
        connectionListInvoice.add(new VelvizaNameValuePair("sortColumnType", ""));
        connectionListInvoice.add(new VelvizaNameValuePair("b", "1"));
        connectionListInvoice.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));

        HttpRequest httpRequest = new HttpRequest();
        httpRequest.setContext(context);
        httpRequest.setUrl(URLConstants.BASE_URL + "dao/invoiceweb?a=displayInvoiceDetails");
        httpRequest.setParam(connectionListInvoice);
        httpRequest.setHttpRequestType(HttpRequestType.POST);
        Bundle responseBundle = HTTPHandler.execute(httpRequest);
        // From invoices on, the response keys passed are "countOfRecords" and "data". Invoices key
        // rows by the generic "id".
        if (responseBundle != null && responseBundle.getInt("response_code") == HttpURLConnection.HTTP_OK) {
            ObjectDBHelper objectDBHelper = new ObjectDBHelper(context);
            objectDBHelper.saveObjectData(responseBundle, "countOfRecords",
                    startIndex, "data", objectId,
                    "id", sessionId,
                    ListHelper.getContentListUri(objectId),
                    ListHelper.getContentDetailUri(objectId),
                    ListHelper.getListTableName(objectId));
        }
        return responseBundle;
    }


    /**
     * Estimates post to appgencommon with ac=estimates in the query string. Unlike contacts
     * through invoices and work orders, no responseType is sent.
     */
    private Bundle getEstimates(int startIndex, long objectId, String sessionId, Context context) {
        // Estimates
        ConnectionList connectionListEstimate = new ConnectionList();
        // The page size is sent twice, as iDisplayLength and numRecords, and the offset twice, as
        // startIndex and iDisplayStart. Both copies must change together if the size changes.
        connectionListEstimate.add(new VelvizaNameValuePair("iDisplayLength", String.valueOf(25)));
        connectionListEstimate.add(new VelvizaNameValuePair("startIndex", String.valueOf(startIndex)));
        connectionListEstimate.add(new VelvizaNameValuePair("objectName", "Estimate"));
        connectionListEstimate.add(new VelvizaNameValuePair("iDisplayStart", String.valueOf(startIndex)));
        connectionListEstimate.add(new VelvizaNameValuePair("numRecords", String.valueOf(25)));
        connectionListEstimate.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        connectionListEstimate.add(new VelvizaNameValuePair("sortColumnType", ""));
        connectionListEstimate.add(new VelvizaNameValuePair("iSortCol_0", "0"));
        connectionListEstimate.add(new VelvizaNameValuePair("b", "1"));

        HttpRequest httpRequest = new HttpRequest();
        httpRequest.setContext(context);
        httpRequest.setUrl(URLConstants.BASE_URL + "appgencommon?a=displayEstimateDetails&ac=estimates");
        httpRequest.setParam(connectionListEstimate);
        httpRequest.setHttpRequestType(HttpRequestType.POST);
        Bundle responseBundle = HTTPHandler.execute(httpRequest);
        // Saved like invoices: "countOfRecords", "data" and the generic "id", under the table
        // ListHelper maps from the estimates objectId.
        if (responseBundle != null && responseBundle.getInt("response_code") == HttpURLConnection.HTTP_OK) {
            ObjectDBHelper objectDBHelper = new ObjectDBHelper(context);
            objectDBHelper.saveObjectData(responseBundle, "countOfRecords",
                    startIndex, "data", objectId,
                    "id", sessionId,
                    ListHelper.getContentListUri(objectId),
                    ListHelper.getContentDetailUri(objectId),
                    ListHelper.getListTableName(objectId));

        }
        return responseBundle;
    }


    /**
     * Work orders send the same parameter set as invoices, with objectName "Service Work Order"
     * (spaces included) and responseType "mobile". They post to commonservlet's
     * displayWorkOrderDetails action.
     */
    private Bundle getWorkOrders(int startIndex, long objectId, String sessionId, Context context) {
        // WorkOrders
        ConnectionList connectionListWorkOrder = new ConnectionList();
        connectionListWorkOrder.add(new VelvizaNameValuePair("objectName", "Service Work Order"));
        connectionListWorkOrder.add(new VelvizaNameValuePair("startIndex", String.valueOf(startIndex)));
        connectionListWorkOrder.add(new VelvizaNameValuePair("numRecords", String.valueOf(25)));
        connectionListWorkOrder.add(new VelvizaNameValuePair("iDisplayStart", String.valueOf(startIndex)));
        connectionListWorkOrder.add(new VelvizaNameValuePair("iDisplayLength", String.valueOf(25)));
        connectionListWorkOrder.add(new VelvizaNameValuePair("responseType", "mobile"));
        connectionListWorkOrder.add(new VelvizaNameValuePair("iSortCol_0", "0"));
        connectionListWorkOrder.add(new VelvizaNameValuePair("objectId", String.valueOf(objectId)));
        connectionListWorkOrder.add(new VelvizaNameValuePair("sortColumnType", ""));
        connectionListWorkOrder.add(new VelvizaNameValuePair("b", "1"));
        connectionListWorkOrder.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));

        HttpRequest httpRequest = new HttpRequest();
        httpRequest.setContext(context);
        httpRequest.setUrl(URLConstants.BASE_URL + "commonservlet?a=displayWorkOrderDetails");
        httpRequest.setParam(connectionListWorkOrder);
        httpRequest.setHttpRequestType(HttpRequestType.POST);
        Bundle responseBundle = HTTPHandler.execute(httpRequest);
        // On 200 the page is saved with the "countOfRecords"/"data" key pair and the generic "id".
        if (responseBundle != null && responseBundle.getInt("response_code") == HttpURLConnection.HTTP_OK) {
            ObjectDBHelper objectDBHelper = new ObjectDBHelper(context);
            objectDBHelper.saveObjectData(responseBundle, "countOfRecords",
                    startIndex, "data", objectId,
                    "id", sessionId,
                    ListHelper.getContentListUri(objectId),
                    ListHelper.getContentDetailUri(objectId),
                    ListHelper.getListTableName(objectId));
        }
        return responseBundle;
    }

    /**
     * Projects send the invoice-style parameters without responseType and post to
     * displayProjectDetails. Rows are keyed by "projectId" while the response is still read with
     * "countOfRecords" and "data".
     */
    private Bundle getProjects(int startIndex, long objectId, String sessionId, Context context) {
        // Projects
        ConnectionList connectionListProject = new ConnectionList();
        connectionListProject.add(new VelvizaNameValuePair("objectName", "Project"));
        connectionListProject.add(new VelvizaNameValuePair("startIndex", String.valueOf(startIndex)));
        connectionListProject.add(new VelvizaNameValuePair("numRecords", String.valueOf(25)));
        connectionListProject.add(new VelvizaNameValuePair("iDisplayStart", String.valueOf(startIndex)));
        connectionListProject.add(new VelvizaNameValuePair("iDisplayLength", String.valueOf(25)));
        connectionListProject.add(new VelvizaNameValuePair("iSortCol_0", "0"));
        connectionListProject.add(new VelvizaNameValuePair("objectId", String.valueOf(objectId)));
        connectionListProject.add(new VelvizaNameValuePair("sortColumnType", ""));
        connectionListProject.add(new VelvizaNameValuePair("b", "1"));
        connectionListProject.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));

        HttpRequest httpRequest = new HttpRequest();
        httpRequest.setContext(context);
        httpRequest.setUrl(URLConstants.BASE_URL + "commonservlet?a=displayProjectDetails");
        httpRequest.setParam(connectionListProject);
        httpRequest.setHttpRequestType(HttpRequestType.POST);
        Bundle responseBundle = HTTPHandler.execute(httpRequest);
        // As elsewhere, any non-200 code or a null response leaves the local table untouched, and
        // the bundle is returned for the caller to inspect.
        if (responseBundle != null && responseBundle.getInt("response_code") == HttpURLConnection.HTTP_OK) {
            ObjectDBHelper objectDBHelper = new ObjectDBHelper(context);
            objectDBHelper.saveObjectData(responseBundle, "countOfRecords",
                    startIndex, "data", objectId,
                    "projectId", sessionId,
                    ListHelper.getContentListUri(objectId),
                    ListHelper.getContentDetailUri(objectId),
                    ListHelper.getListTableName(objectId));
        }
        return responseBundle;
    }

    /**
     * Public, unlike the other list helpers, so it can be called without going through
     * getListObjects. The objectId passed is both sent to the server and used by ListHelper, so it
     * must be the supplier code or another object's URIs and table are used.
     */
    public Bundle getSuppliers(int startIndex, long objectId, String sessionId, Context context) {
        // Suppliers
        ConnectionList connectionListOrg = new ConnectionList();
        connectionListOrg.add(new VelvizaNameValuePair("objectName", "Suppliers"));
        connectionListOrg.add(new VelvizaNameValuePair("startIndex", String.valueOf(startIndex)));
        connectionListOrg.add(new VelvizaNameValuePair("numRecords", String.valueOf(25)));
        connectionListOrg.add(new VelvizaNameValuePair("iDisplayStart", String.valueOf(startIndex)));
        connectionListOrg.add(new VelvizaNameValuePair("iDisplayLength", String.valueOf(25)));
        connectionListOrg.add(new VelvizaNameValuePair("iSortCol_0", "0"));
        connectionListOrg.add(new VelvizaNameValuePair("objectId", String.valueOf(objectId)));
        connectionListOrg.add(new VelvizaNameValuePair("sortColumnType", ""));
        connectionListOrg.add(new VelvizaNameValuePair("b", "1"));
        connectionListOrg.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));

        HttpRequest httpRequest = new HttpRequest();
        httpRequest.setContext(context);
        httpRequest.setUrl(URLConstants.BASE_URL + "commonservlet?a=displaySuppliersDetails");
        httpRequest.setParam(connectionListOrg);
        httpRequest.setHttpRequestType(HttpRequestType.POST);
        Bundle responseBundle = HTTPHandler.execute(httpRequest);
        // Supplier rows are saved with "supplierId" as the id name, under the
        // "countOfRecords"/"data" key pair.
        if (responseBundle != null && responseBundle.getInt("response_code") == HttpURLConnection.HTTP_OK) {
            ObjectDBHelper objectDBHelper = new ObjectDBHelper(context);
            objectDBHelper.saveObjectData(responseBundle, "countOfRecords",
                    startIndex, "data", objectId,
                    "supplierId", sessionId, ListHelper.getContentListUri(objectId),
                    ListHelper.getContentDetailUri(objectId),
                    ListHelper.getListTableName(objectId));
        }
        return responseBundle;
    }

    /**
     * Also public, with the same requirement that objectId be the purchase-order code. The
     * parameters match suppliers except objectName "Purchase Orders" and the
     * displayPurchaseOrderDetails action.
     */
    public Bundle getPurchaseOrders(int startIndex, long objectId, String sessionId, Context context) {
        // Purchase Orders
        ConnectionList connectionListOrg = new ConnectionList();
        connectionListOrg.add(new VelvizaNameValuePair("objectName", "Purchase Orders"));
        connectionListOrg.add(new VelvizaNameValuePair("startIndex", String.valueOf(startIndex)));
        connectionListOrg.add(new VelvizaNameValuePair("numRecords", String.valueOf(25)));
        connectionListOrg.add(new VelvizaNameValuePair("iDisplayStart", String.valueOf(startIndex)));
        connectionListOrg.add(new VelvizaNameValuePair("iDisplayLength", String.valueOf(25)));
        connectionListOrg.add(new VelvizaNameValuePair("iSortCol_0", "0"));
        connectionListOrg.add(new VelvizaNameValuePair("objectId", String.valueOf(objectId)));
        connectionListOrg.add(new VelvizaNameValuePair("sortColumnType", ""));
        connectionListOrg.add(new VelvizaNameValuePair("b", "1"));
        connectionListOrg.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));

        HttpRequest httpRequest = new HttpRequest();
        httpRequest.setContext(context);
        httpRequest.setUrl(URLConstants.BASE_URL + "commonservlet?a=displayPurchaseOrderDetails");
        httpRequest.setParam(connectionListOrg);
        httpRequest.setHttpRequestType(HttpRequestType.POST);
        Bundle responseBundle = HTTPHandler.execute(httpRequest);
        // Rows are keyed by the generic "id", like invoices, estimates and work orders.
        if (responseBundle != null && responseBundle.getInt("response_code") == HttpURLConnection.HTTP_OK) {
            ObjectDBHelper objectDBHelper = new ObjectDBHelper(context);
            objectDBHelper.saveObjectData(responseBundle, "countOfRecords",
                    startIndex, "data", objectId,
                    "id", sessionId, ListHelper.getContentListUri(objectId),
                    ListHelper.getContentDetailUri(objectId),
                    ListHelper.getListTableName(objectId));
        }
        // Returns the handler's bundle unchanged, which may be null when the handler produced no
        // response.
        return responseBundle;
    }
}
