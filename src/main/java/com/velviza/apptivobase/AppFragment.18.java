package com.velviza.apptivobase;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import com.velviza.apiservicelayer.APIService;
import com.velviza.apptivobase.data.DropDown;
import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.OnObjectSelect;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.constants.URLConstants;
import com.velviza.contacts.ContactConstants;
import com.velviza.customers.CustomerConstants;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.interfaces.OnAppClick;
import com.velviza.invoice.InvoiceConstants;
import com.velviza.invoice.InvoiceRecordPayment;
import com.velviza.invoice.SquarePOSPay;
import com.squareup.sdk.pos.ChargeRequest;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment that runs the actions picked from a record's ripple menu. It implements the alert,
 * HTTP, click and selection callbacks so it can pass itself as the listener to the dialogs and API
 * calls it starts.
 */
public class AppFragment extends Fragment implements OnAlertResponse, OnHttpResponse, OnAppClick, OnObjectSelect {

    private boolean hasManagePrivilege;
    private AppCommonUtil commonUtil;
    private Context context;
    private Map<Long, String> objectIdToObjectName;
    long objectId, objectRefId;
    String isFrom, listIdentifier, objectRefName;
    int indexPosition;
    List<String> indexData;
    VelvizaHomePage velvizaHomePage;

    /**
     * Dispatches on the exact, case-sensitive action label. An unmatched label does nothing after
     * the selection is recorded. detailData is the selected record as a JSON string; each branch
     * reads different keys from it.
     */
    private void rippleItemAction(String rippleAction, String detailData) {
        // Recorded before any branching, so it is set even for actions that end with no request or
        // dialog.
        setSelectedRippleMenuAction(rippleAction);
        // Fetched for every action, but only Approve/Reject, Submit and Pick Release/Book use it.
        APIService apiService = AppAnalyticsUtil.getAPIServiceFactory().getAPIService(objectId, false);
        JSONObject detailsJSONObject = null;
        if ("Print PDF".equals(rippleAction) || "Packing Slip".equals(rippleAction)) {
            String templateId = "";
            String orderNumber = "";
            String caseNumber = "";
            JSONObject pdfRequestJsonObject = new JSONObject();
            String pdfUrl = "";
            try {
                // If detailData is not valid JSON, the error is only logged. pdfRequestJsonObject
                // then stays {} and templateId stays "", and the URL below is still built from
                // them.
                detailsJSONObject = new JSONObject(detailData);
                String id = detailsJSONObject.optString("id");
                // Orders carry their key in orderId, not id. orderNumber is kept for the packing
                // slip download.
                if (objectId == AppConstants.OBJECT_ORDERS) {
                    id = detailsJSONObject.optString("orderId");
                    orderNumber = detailsJSONObject.optString("orderNumber");
                }
                if (objectId == AppConstants.OBJECT_CASES) {
                    caseNumber = detailsJSONObject.optString("caseNumber");
                }
                templateId = detailsJSONObject.optString("templateId");
                // An empty or whitespace-only templateId falls back to pdfTemplateId. The result
                // decides V4 versus V6 handling for work orders, estimates and invoices.
                if ("".equals(templateId.trim())) {
                    templateId = detailsJSONObject.optString("pdfTemplateId");
                }
                // The server expects a one-element array, e.g. id "123" becomes {"id":["123"]}.
                JSONArray array = new JSONArray();
                array.put(id);
                pdfRequestJsonObject.put("id", array);
            } catch (JSONException jsonException) {
                Log.d("AppFragment","::redirectOnActionMenuSelected::" + jsonException.getMessage());
            }
            // Rebuilt with the current context because checkV4Template is used below.
            commonUtil = new AppCommonUtil(context);
            if (objectId == AppConstants.OBJECT_INVOICE) {
                ConnectionList connectionParameters = new ConnectionList();
                connectionParameters.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
                connectionParameters.add(new VelvizaNameValuePair("objectType", "Invoice"));
                connectionParameters.add(new VelvizaNameValuePair("selectedInvoices", pdfRequestJsonObject.toString()));
                // Current epoch milliseconds, so every download URL is distinct.
                Long tsLong = new Date().getTime();
                connectionParameters.add(new VelvizaNameValuePair("downloadToken", String.valueOf(tsLong)));
                // The parameter list is appended to the endpoint through its string form.
                pdfUrl = URLConstants.BASE_URL + "dao/v6/invoice?a=invoicesPrintPdf" + connectionParameters;
            } else if (objectId == AppConstants.OBJECT_ESTIMATES) {
                ConnectionList connectionParameters = new ConnectionList();
                connectionParameters.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
                connectionParameters.add(new VelvizaNameValuePair("objectType", "Estimates"));
                connectionParameters.add(new VelvizaNameValuePair("estimateIds", pdfRequestJsonObject.toString()));
                connectionParameters.add(new VelvizaNameValuePair("csrfToken", "q0+usKcFwrO6YUvnJWOseh8LdGM8xtK4trBOwhkiFxoyFndWwm1KOYlVq0IHVUmE"));
                Long tsLong = new Date().getTime();
                connectionParameters.add(new VelvizaNameValuePair("downloadToken", String.valueOf(tsLong)));
                pdfUrl = URLConstants.BASE_URL + "dao/v6/estimates?a=estimatePrintPDF" + connectionParameters;
            } else if (objectId == AppConstants.OBJECT_WORKODERS) {
                String url = "";
                ConnectionList connectionParameters = new ConnectionList();
                // V4 templates use the older service work order endpoint with the selectedswo key.
                // Other templates use the v6 endpoint with workOrderIds.
                if (commonUtil.checkV4Template(objectId, templateId)) {
                    connectionParameters.add(new VelvizaNameValuePair("selectedswo", pdfRequestJsonObject.toString()));
                    url = "dao/serviceworkorders?a=printSWO";
                } else {
                    connectionParameters.add(new VelvizaNameValuePair("workOrderIds", pdfRequestJsonObject.toString()));
                    url = "dao/v6/workorders?a=workOrderPrintPdf";
                }
                // Only the base is set here; the parameters added below are appended after they
                // are all in the list.
                pdfUrl = URLConstants.BASE_URL + url;
                connectionParameters.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
                connectionParameters.add(new VelvizaNameValuePair("objectType", "workorders"));
                connectionParameters.add(new VelvizaNameValuePair("csrfToken", "bye1nc1xj%2BOnfKL3nyP%2FKzGEtF9qdpeDe4RMEiS01BVF2Qg3sC9bEQRbE5%2B0ctka"));
                Long tsLong = new Date().getTime();
                connectionParameters.add(new VelvizaNameValuePair("downloadToken", String.valueOf(tsLong)));
                pdfUrl = pdfUrl + connectionParameters;
            } else if (objectId == AppConstants.OBJECT_CASES) {
                ConnectionList connectionParameters = new ConnectionList();
                pdfUrl = URLConstants.BASE_URL + "dao/v6/cases?a=printCases";
                connectionParameters.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
                connectionParameters.add(new VelvizaNameValuePair("objectId", String.valueOf(objectId)));
                connectionParameters.add(new VelvizaNameValuePair("objectType", "Cases"));
                connectionParameters.add(new VelvizaNameValuePair("csrfToken", "WAX4NfocRCGA2NRxIR04/w6hZ7mmtH1Nok3D7O6EcMqDU22+mnxpoa1UgoTwErPB"));
                Long tsLong = new Date().getTime();
                connectionParameters.add(new VelvizaNameValuePair("downloadToken", String.valueOf(tsLong)));
                // Case PDFs ask for attachments and also send the case number.
                connectionParameters.add(new VelvizaNameValuePair("isWithAttachment", "true"));
                connectionParameters.add(new VelvizaNameValuePair("selectedCases", pdfRequestJsonObject.toString()));
                connectionParameters.add(new VelvizaNameValuePair("caseNumber", caseNumber));
                pdfUrl = pdfUrl + connectionParameters;
            } else if ((objectId == AppConstants.OBJECT_CONTACTS) || (objectId == AppConstants.OBJECT_CUSTOMERS)) {
                List<DropDown> templateList;
                if (objectId == AppConstants.OBJECT_CONTACTS) {
                    templateList = ContactConstants.getContactConstantsInstance().getPdfTemplatesList();
                } else {
                    templateList = CustomerConstants.getCustomerConstantsInstance().getPdfTemplatesList();
                }
                if (templateList != null && templateList.size() > 0) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle("Choose pdf template");
                    DropDown templateObject;
                    // Parallel arrays: index i holds the same template's name and id.
                    String[] templateNames = new String[templateList.size()];
                    final String[] pdfTemplateIdArray = new String[templateList.size()];

                    for (int i = 0; i < templateList.size(); i++) {
                        templateObject = templateList.get(i);
                        templateNames[i] = templateObject.getName();
                        pdfTemplateIdArray[i] = templateObject.getId();
                    }


                    // Item 0 starts checked, so OK always has a valid position. The listener is
                    // empty because the choice is read when OK is pressed.
                    builder.setSingleChoiceItems(templateNames, 0, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }

                    });


                    builder.setPositiveButton(getResources().getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // Read from the dialog's list at OK time. It cannot be -1 because item
                            // 0 was preselected.
                            int position = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
                            String pTemplateId = pdfTemplateIdArray[position];
                            ConnectionList params = new ConnectionList();
                            // Default for contacts; the customer branch replaces it.
                            String contactPdfUrl = URLConstants.BASE_URL + "dao/v6/contacts?a=PrintContact";
                            params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
                            Long tsLong = new Date().getTime();
                            params.add(new VelvizaNameValuePair("downloadToken", String.valueOf(tsLong)));
                            params.add(new VelvizaNameValuePair("pdfTemplateId", pTemplateId));
                            try {
                                if (objectId == AppConstants.OBJECT_CONTACTS) {
                                    // detailData is parsed again inside the handler. A parse
                                    // failure skips the download, but the dialog is still
                                    // dismissed.
                                    JSONObject contactJsonObject = new JSONObject(detailData);
                                    params.add(new VelvizaNameValuePair("ContactId", contactJsonObject.optString("contactId")));
                                    params.add(new VelvizaNameValuePair("LastName", contactJsonObject.optString("lastName")));
                                    params.add(new VelvizaNameValuePair("objectType", "Contacts"));
                                    params.add(new VelvizaNameValuePair("csrfToken", "fzK0XyE1ZsFE6zlLSKVF1YJztj8QQObMB0NOsLb76L7C4QMZx9W/GOLfmQ9mEKpq"));
                                } else {
                                    contactPdfUrl = URLConstants.BASE_URL + "dao/v6/customers?a=printCustomer";
                                    JSONObject customerJsonObject = new JSONObject(detailData);
                                    params.add(new VelvizaNameValuePair("customerId", customerJsonObject.optString("customerId")));
                                    params.add(new VelvizaNameValuePair("name", customerJsonObject.optString("customerName")));
                                    params.add(new VelvizaNameValuePair("objectType", "Customers"));
                                    params.add(new VelvizaNameValuePair("csrfToken", "w5KcFyh++2GvPdPGGHL1l4Dgzuun3FqS481ZnXg9iAcdUkOCcllhW+hE51FU95dx"));
                                }
                                AppFragment.this.velvizaHomePage.downloadFile(contactPdfUrl + params, context, objectId, "");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            dialog.dismiss();
                        }

                    });
                    builder.setNegativeButton(getResources().getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }

                    });
                    builder.create();
                    builder.show();
                }

            } else if (objectId == AppConstants.OBJECT_PURCHASE_ORDERS) {
                ConnectionList connectionParameters = new ConnectionList();
                connectionParameters.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
                connectionParameters.add(new VelvizaNameValuePair("objectType", "Purchase Order"));
                connectionParameters.add(new VelvizaNameValuePair("isFromV6", "true"));
                connectionParameters.add(new VelvizaNameValuePair("purchaseOrderIds", pdfRequestJsonObject.toString()));
                connectionParameters.add(new VelvizaNameValuePair("csrfToken", "zJ2K0C/vP/QoA7ZFH0gSY0dfGgt2tijKtbIJYzrE4uDtIdNmzpA9Syj+FOCMGMm0+oDvCULQ"));
                Long tsLong = new Date().getTime();
                connectionParameters.add(new VelvizaNameValuePair("downloadToken", String.valueOf(tsLong)));
                pdfUrl = URLConstants.BASE_URL + "dao/v6/purchaseorders?a=purchaseOrdersPrintPDF" + connectionParameters;
            } else if (objectId == AppConstants.OBJECT_ORDERS) {
                ConnectionList connectionParameters = new ConnectionList();
                connectionParameters.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
                connectionParameters.add(new VelvizaNameValuePair("objectType", "Order"));
                connectionParameters.add(new VelvizaNameValuePair("isFromV6", "true"));
                connectionParameters.add(new VelvizaNameValuePair("orderIds", pdfRequestJsonObject.toString()));
                connectionParameters.add(new VelvizaNameValuePair("csrfToken", "qLobgPGh9vj9yaQBQhRnsOSrfnRl3xktqum9fdctUfCOaRduw79i604P+oDvCULQ"));
                Long tsLong = new Date().getTime();
                connectionParameters.add(new VelvizaNameValuePair("downloadToken", String.valueOf(tsLong)));
                pdfUrl = URLConstants.BASE_URL + "dao/v6/orders?a=ordersPackingSlip" + connectionParameters;
            }
            // The progress overlay is removed before either the download or the alert starts.
            ProgressOverlay.removeProgress();

            try {
                // Packing slip downloads whatever pdfUrl was built and passes orderNumber. That
                // value is empty for non-order objects.
                if ("Packing Slip".equals(rippleAction)) {
                  velvizaHomePage.downloadFile(pdfUrl, context,objectId,orderNumber);

                } else if ((AppConstants.OBJECT_CONTACTS != objectId) && (AppConstants.OBJECT_CUSTOMERS != objectId)) {
                    if ((objectId == AppConstants.OBJECT_ESTIMATES || objectId == AppConstants.OBJECT_INVOICE) && commonUtil.checkV4Template(objectId, templateId)) {
                        // Print PDF is not supported for Estimates and Invoice with V4 templates, so show an alert instead.
                        AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
                        alertDialogUtil.alertDialogBuilder(context, "Note: V4 PDF templates will not be supported. Please select V6 PDF templates.", 1, AppFragment.this, "pdfAlert", 0, null);
                    } else {
                        velvizaHomePage.downloadFile(pdfUrl, context,objectId,"");

                    }
                }
            } catch (JSONException e) {
                Log.d("AppFragment", ":rippleItemAction:" + e.getMessage());
            }
        } else if ("Send".equals(rippleAction)) {

            // Sending is handled as an email from the app. The last argument is passed as false.
            sendEmailFromApp(context, objectId, objectRefId, objectRefName, detailData, listIdentifier, false);

        } else if ("Send eSign".equals(rippleAction) || "Resend eSign".equals(rippleAction) || "In-Person Sign".equals(rippleAction)) {
            // All three signing actions share one flow, and the action label tells them apart.
            getEmailIdsForESign(context, objectRefId, objectId, listIdentifier, indexPosition, indexData, objectRefName, isFrom, rippleAction);
        } else if ("Send eSign Disabled".equals(rippleAction)) {
            AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
            // The alert is skipped when no context is attached.
            if (context != null) {
                alertDialogUtil.alertDialogBuilder(context, "You have not yet configured the eSign services.Please contact your administrator for configuration", 1, AppFragment.this, null, 0, null);
            }
        } else if ("Need to Sign".equals(rippleAction)) {

            try {
                getRedirectionUrl(detailData, context, rippleAction, isFrom, objectId, objectRefId);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if ("Archive".equals(rippleAction)) {
            //Archive needs manage privilege and is not available for projects
            if (hasManagePrivilege && objectId != AppConstants.OBJECT_PROJECTS) {
                AlertDialogUtil customerAlertDialogUtil = new AlertDialogUtil();
                // The dialog tag "archive" lets the alert callback tell this confirmation apart
                // from the others. Projects always get the access alert, even with manage
                // privilege.
                customerAlertDialogUtil.alertDialogBuilder(context, "Warning", "Are you sure you want archive the " + objectIdToObjectName.get(objectId) + "?", 2, AppFragment.this, "archive", 1, null);
            } else {
                showAccessAlert();
            }
        } else if ("Void".equals(rippleAction)) {

            //Void needs manage privilege
            if (hasManagePrivilege) {
                AlertDialogUtil customerAlertDialogUtil = new AlertDialogUtil();
                customerAlertDialogUtil.alertDialogBuilder(context, "Warning", "Are you sure you want to void this " + objectIdToObjectName.get(objectId) + "?", 2, AppFragment.this, "void", 1, null);
            } else {
                showAccessAlert();
            }
        } else if ("Record Payment".equals(rippleAction)) {

            commonUtil = new AppCommonUtil(context);
            boolean isInternetAvailable = commonUtil.isConnectingToInternet();
            // Proceeds only when online and detailData is non-null; otherwise nothing happens.
            if ((isInternetAvailable) & (detailData != null)) {
                FragmentManager fragmentManager = getChildFragmentManager();
                // This runs before the object check, so for non-invoice objects the title flag
                // changes but no screen opens.
                velvizaHomePage.updateIsActionBarTitleEnabled(true);
                if (objectId == AppConstants.OBJECT_INVOICE) {
                    InvoiceRecordPayment invoiceRecordPayment = new InvoiceRecordPayment();
                    Bundle argument = new Bundle();
                    // Opened without a refresh flag.
                    argument.putBoolean("isRefresh", false);
                    invoiceRecordPayment.setArguments(argument);
                    invoiceRecordPayment.intInvoiceRecordPayment(fragmentManager, detailData);
                    // The back-stack tag is the object id followed by RecordPayment.
                    velvizaHomePage.switchFragment(invoiceRecordPayment, String.valueOf(objectId) + "RecordPayment");
                }
            }
        } else if ("Approve".equals(rippleAction) || "Reject".equals(rippleAction)) {

            //Approve and Reject need manage privilege
            if (hasManagePrivilege) {

                ConnectionList connectionParameters = new ConnectionList();

                connectionParameters.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));

                // Timesheets are keyed by timesheetId. Other objects send the generic
                // objectId/objectRefId pair with actionType VIEW.
                if (objectId == AppConstants.OBJECT_TIMESHEETS) {
                    connectionParameters.add(new VelvizaNameValuePair("timesheetId", String.valueOf(objectRefId)));
                } else {
                    connectionParameters.add(new VelvizaNameValuePair("objectId", String.valueOf(objectId)));
                    connectionParameters.add(new VelvizaNameValuePair("objectRefId", String.valueOf(objectRefId)));
                    connectionParameters.add(new VelvizaNameValuePair("actionType", "VIEW"));
                }
                // Approve and Reject use the same request and differ only in isApprove.
                if ("Approve".equals(rippleAction)) {
                    connectionParameters.add(new VelvizaNameValuePair("isApprove", "true"));
                } else if ("Reject".equals(rippleAction)) {
                    connectionParameters.add(new VelvizaNameValuePair("isApprove", "false"));
                }

                apiService.sideMenuActionTwo( context, connectionParameters,  this);

            } else {
                showAccessAlert();
            }

        } else if ("Submit".equals(rippleAction)) {
            //Submit needs manage privilege
            if (hasManagePrivilege) {
                ConnectionList connectionParameters = new ConnectionList();

                connectionParameters.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));

                // Timesheets send timesheetId; other objects send only objectRefId.
                if (objectId == AppConstants.OBJECT_TIMESHEETS) {
                    connectionParameters.add(new VelvizaNameValuePair("timesheetId", String.valueOf(objectRefId)));
                } else {
                    connectionParameters.add(new VelvizaNameValuePair("objectRefId", String.valueOf(objectRefId)));
                }
                apiService.sideMenuActionThree( context, connectionParameters,  this);
            } else {
                showAccessAlert();
            }

        } else if ("Review".equals(rippleAction) || "Cancel".equals(rippleAction)) {

            AlertDialogUtil customerAlertDialogUtil = new AlertDialogUtil();
            try {
                // detailData is parsed before the privilege check. A parse failure logs and shows
                // no dialog, not even the access alert.
                JSONObject orderJSONObject = new JSONObject(detailData);
                String orderNumber = orderJSONObject.optString("orderNumber");
                String message = "Are you sure you want to review the " + objectIdToObjectName.get(objectId) + "?";
                // The tag sent with the confirmation is Review, or CancelOrder for Cancel.
                String rippleMenuTag = "Review";
                if ("Cancel".equals(rippleAction)) {
                    rippleMenuTag = "CancelOrder";
                    message = "Are you sure you want to cancel this " + objectIdToObjectName.get(objectId) + ":" + orderNumber + "?";
                    // Purchase orders get a fixed message without a number.
                    if (objectId == AppConstants.OBJECT_PURCHASE_ORDERS) {
                        message = "Are you sure you want to cancel this purchase order?";
                    }
                }
                if (hasManagePrivilege) {
                    customerAlertDialogUtil.alertDialogBuilder(context, "Warning", message, 2, AppFragment.this, rippleMenuTag, 2, null);
                } else {
                    showAccessAlert();
                }
            } catch (JSONException e) {
                Log.d("AppFragment", "::redirectOnActionMenuSelected:: Cancel" + e.getMessage());
            }
        } else if ("Pick Release".equals(rippleAction) || "Book".equals(rippleAction)) {

            if (hasManagePrivilege) {
                // The action label maps to the server action: Book becomes bookOrder, Pick Release
                // becomes PickRelease.
                String actionMenu = "Book".equals(rippleAction) ? "bookOrder" : "PickRelease";
                ConnectionList connectionParameters = new ConnectionList();
                connectionParameters.add(new VelvizaNameValuePair("actionType", actionMenu));
                connectionParameters.add(new VelvizaNameValuePair("orderId", String.valueOf(objectRefId)));
                connectionParameters.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
                apiService.sideMenuActionOne( context, connectionParameters,  this);
            } else {
                showAccessAlert();
            }
        } else if ("SquarePay".equals(rippleAction)) {

            try {

                // Uses the Square application id held in the invoice constants.
                SquarePOSPay posPay = new SquarePOSPay(context, InvoiceConstants.getInvoiceConstantsInstance().getSquareApplicationId());

                // When Point of Sale is not installed, the action is only logged.
                if (!posPay.isPointOfSaleInstalled()) {
                    Log.d("AppFragment", "::SquarePOSpay::Square Point of Sale was just uninstalled.");
                } else if (AppCommonUtil.isConnectingToInternet(context)) {
                    ChargeRequest request = null;
                    // Builds the charge request from the invoice JSON in detailData.
                    request = posPay.startTransaction(detailData);
                    try {
                        Intent intent = posPay.getPosClient().createChargeIntent(request);
                        // The result comes back through the activity's onActivityResult with
                        // request code 161, so the handler there must check the same code.
                        getActivity().startActivityForResult(intent, 161);
                    } catch (ActivityNotFoundException e) {
                        Log.d("AppFragment", "::SquarePOSpay::Square Point of Sale was just uninstalled." + e.getLocalizedMessage());
                    }
                } else {
                    // Offline case: a confirmation is shown instead of starting a charge.
                    commonUtil.showConfirmation(null);
                }
            } catch (Exception e) {
                Log.d("AppFragment", "::SquarePOSpay::Square Pay option selected" + e.getLocalizedMessage());
            }
        }

    }

}
