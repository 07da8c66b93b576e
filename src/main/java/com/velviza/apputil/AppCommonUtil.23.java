package com.velviza.apputil;

import android.util.Log;
import android.webkit.MimeTypeMap;

import com.velviza.activities.email.ComposeMail;
import com.velviza.apptivobase.DocumentsViewAndUpload;
import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.common.UploadDetails;
import com.velviza.customviews.TouchyWebView;
import com.velviza.interfaces.OnAppClick;
import com.velviza.interfaces.S3FileUploadInterface;
import com.velviza.interfaces.S3UploadInterface;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.Dispatcher;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class AppCommonUtil implements OnHttpResponse, OnAlertResponse, OnAppClick {

    private DefaultConstants defaultConstants;

    /**
     * Builds the JSON array string of document metadata sent after uploads. A null or empty map
     * gives "[]", and null map values are skipped. defaultConstants is read for every non-null
     * entry, so it must be set first. An upload response that is not valid JSON throws
     * JSONException to the caller.
     */
    private String getDocArray(String objectId, String objectRefId,
                               Map<String, UploadDetails> selectedFileList, String imageRequestFrom, OnHttpResponse onHttpResponse) throws JSONException {
        JSONArray docArray = new JSONArray();
        if (selectedFileList != null && selectedFileList.size() > 0) {
            Set<Map.Entry<String, UploadDetails>> entrySet = selectedFileList
                    .entrySet();
            JSONObject docObj;
            String uploadDetailsJsonStr;
            UploadDetails uploadDetails;
            JSONObject uplodedDetailsObj;
            for (Map.Entry<String, UploadDetails> entry : entrySet) {
                docObj = new JSONObject();
                uploadDetails = entry.getValue();
                if (uploadDetails != null) {
                    // The server's upload response supplies docKey and docNumber. Missing keys
                    // become empty strings through optString.
                    uploadDetailsJsonStr = uploadDetails
                            .getUploadDetailsResponse();
                    uplodedDetailsObj = new JSONObject(uploadDetailsJsonStr);
                    docObj.put("documentName", uploadDetails.getFileName());
                    docObj.put("documentSize", uploadDetails.getFileSize());
                    // The stored extension has no leading dot, so one is added here. "pdf" becomes
                    // ".pdf".
                    docObj.put("documentExtension", ".".concat(uploadDetails.getFileExtension()));
                    docObj.put("documentKey", uplodedDetailsObj.optString("docKey"));
                    docObj.put("firmId", defaultConstants.getFirmId());
                    docObj.put("userId",defaultConstants.getUserId());
                    docObj.put("documentNumber", uplodedDetailsObj.optString("docNumber"));
                    // objectId, objectRefId and cntDisp are only added for these callers or for a
                    // "Capture Image" request. Every other caller gets only the base fields.
                    if (onHttpResponse instanceof DocumentsViewAndUpload || onHttpResponse instanceof ComposeMail
                            || ((imageRequestFrom != null && "Capture Image".equals(imageRequestFrom)))) {
                        // ComposeMail documents get a content disposition but no objectId or
                        // objectRefId.
                        if (onHttpResponse instanceof ComposeMail) {
                            // The comparison is exact and case-sensitive against the extension
                            // without a dot. Only "pdf" is shown inline; "PDF" is sent as an
                            // attachment.
                            if ("pdf".equals(uploadDetails.getFileExtension())) {
                                docObj.put("cntDisp", "inline");
                            } else {
                                docObj.put("cntDisp", "attachment");
                            }
                        } else {
                            docObj.put("objectId", objectId);
                            docObj.put("objectRefId", objectRefId);
                            if ("pdf".equals(uploadDetails.getFileExtension())) {
                                docObj.put("cntDisp", "inline");
                            } else {
                                docObj.put("cntDisp", "attachment");
                            }
                        }
                    }
                    docArray.put(docObj);
                }
            }
        }
        return docArray.toString();
    }

    /**
     * Writes server document ids back into the selected files, matched by position. Element i of
     * docDetails goes to the map key String.valueOf(i), so keys must be "0", "1", and so on, in
     * the order the server returned them. docDetails must be non-null whenever the map has
     * entries. The map is changed in place and the same instance is returned.
     */
    public Map<String, UploadDetails> storeDocIdInUpLoadDetails(Map<String, UploadDetails> selectedFileList,
                                                                JSONArray docDetails) {
        if (selectedFileList != null && selectedFileList.size() > 0) {
            JSONObject docObj;
            UploadDetails uploadDetails;
            for (int i = 0; i < docDetails.length(); i++) {
                docObj = docDetails.optJSONObject(i);
                uploadDetails = selectedFileList.get(String.valueOf(i));
                if (docObj != null && uploadDetails != null) {
                    uploadDetails.setDocumentId(docObj.optString("documentId"));
                    // Reinserts the same object under the same key, so the map's contents and size
                    // stay the same.
                    selectedFileList.put(String.valueOf(i), uploadDetails);
                }
            }
        }
        return selectedFileList;
    }

    /**
     * Uploads the file to the S3 bucket when a connection is available, otherwise shows a confirmation.
     *
     * @param s3UploadInterface UploadListener object interface.
     * @param webView           View used to show the confirmation when offline.
     * @param uploadDetails     UploadDetails object.
     * @param fileIndex         Index for uploading file from multiple selected files.
     */
    public void fileUploadToS3Bucket(S3UploadInterface s3UploadInterface, TouchyWebView webView, UploadDetails uploadDetails, String fileIndex) {

        // When offline, no upload starts and uploadNextFiles is never called. A null uploadDetails
        // while online also does nothing.
        boolean isAvailable = isConnectingToInternet();
        if (isAvailable) {
            if (uploadDetails != null) {
                uploadFileToS3(s3UploadInterface, uploadDetails, fileIndex);
            }
        } else {
            showConfirmation(webView);
        }
    }

    /**
     * This method will be used to upload file to S3 Server. It has file details and Velviza related credentials in it and it will upload the file to S3, then continue with the next file.
     *
     * @param s3UploadInterfaceObj S3UploadInterface object notified after each upload attempt.
     * @param uploadDetails        UploadDetails object.
     * @param uploadFileIndex      Index for uploading file from multiple selected files.
     */
    public void uploadFileToS3(final S3UploadInterface s3UploadInterfaceObj, UploadDetails uploadDetails, final String uploadFileIndex) {

        try {
            JSONObject uploadDetailsJson = new JSONObject(uploadDetails.getUploadDetailsResponse());
            OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
            // Five-minute timeouts leave room for large files on slow connections.
            httpClient.connectTimeout(5, TimeUnit.MINUTES)
                    .writeTimeout(5, TimeUnit.MINUTES)
                    .readTimeout(5, TimeUnit.MINUTES);
            // Each call creates its own cached pool, and the dispatcher runs this upload's call on
            // it.
            ExecutorService executorService =
                    Executors.newCachedThreadPool();
            httpClient.dispatcher(new Dispatcher(executorService));
            String bucketNameHttps = uploadDetailsJson.optString("bucketNameHttps");

            String[] arry = bucketNameHttps.split("/");
            String https = "https://";

            Retrofit retrofit = new Retrofit.Builder().baseUrl(https + arry[0] + "/")
                    .addConverterFactory(GsonConverterFactory.create()).client(httpClient.build())
                    .build();
            RequestBody docKey = RequestBody.create(MediaType
                    .parse("text/plain"), uploadDetailsJson.optString("docKey"));

            RequestBody accessKey = RequestBody.create(MediaType
                    .parse("text/plain"), uploadDetailsJson.optString("accessKey"));
            RequestBody acl = RequestBody.create(MediaType
                    .parse("text/plain"), uploadDetailsJson.optString("acl"));
            // Asks S3 to answer a successful form upload with status 201 and no redirect.
            RequestBody successActionStatus = RequestBody.create(MediaType
                    .parse("text/plain"), "201");
            // Policy, signature and access key come from the server's upload response and are sent
            // unchanged. S3 rejects the upload if they do not match the other fields.
            RequestBody policy = RequestBody.create(MediaType
                    .parse("text/plain"), uploadDetailsJson.optString("policy"));
            RequestBody signature = RequestBody.create(MediaType
                    .parse("text/plain"), uploadDetailsJson.optString("signature"));

            RequestBody name = RequestBody.create(MediaType
                    .parse("text/plain"), uploadDetails.getFileName());
            RequestBody contentDisposition = RequestBody.create(MediaType
                    .parse("text/plain"), "attachment;" + "filename" + "=" + "\"" + uploadDetails.getFileName() + "\"");
            RequestBody contentType;
            // With a known MIME type, the part's content is the type looked up from the text after
            // the last dot. A name without a dot uses the whole file name as the extension.
            if (!uploadDetails.getMime().equals("")) {
                int i = uploadDetails.getFileName().lastIndexOf(".");
                contentType = RequestBody.create(MediaType
                                .parse(uploadDetails.getMime()),
                        MimeTypeMap.getSingleton().getMimeTypeFromExtension(uploadDetails
                                .getFileName().substring(i + 1)));
            } else {
                // Without a MIME type, the literal "Undefined" is sent as the content type field.
                contentType = RequestBody.create(MediaType
                        .parse("text/plain"), "Undefined");
            }
            RequestBody file = RequestBody.create(MediaType
                    .parse("application/octet-stream"), uploadDetails.getFile());

            // The file part is passed last. S3 form uploads ignore fields that come after the
            // file.
            MultipartBody.Part fileToUpload = MultipartBody.Part
                    .createFormData("file", uploadDetails.getFileName(), file);
            String bucketNameList = uploadDetailsJson.optString("bucketName");
            Call<Void> s3Response = retrofit.create(S3FileUploadInterface.class)
                    .uploadFile(bucketNameList, docKey, accessKey, acl, successActionStatus, policy,
                            signature, name, contentDisposition, contentType, fileToUpload);

            // The request is asynchronous, so this method returns before the upload finishes.
            s3Response.enqueue(new Callback<Void>() {
                @Override
                public void onResponse(Call<Void> call,
                                       Response<Void> response) {
                    // Success and failure both advance to the next file. One failed file never
                    // stops the batch, and the caller cannot tell the outcome from this callback.
                    if (response.isSuccessful()) {
                        s3UploadInterfaceObj.uploadNextFiles(uploadFileIndex);
                    } else {
                        s3UploadInterfaceObj.uploadNextFiles(uploadFileIndex);
                    }
                }

                @Override
                public void onFailure(Call<Void> call, Throwable throwable) {
                    s3UploadInterfaceObj.uploadNextFiles(uploadFileIndex);
                }
            });

        } catch (Exception e) {
            // An exception thrown before enqueue is only logged. No callback fires, so the upload
            // chain stops at this file.
            e.printStackTrace();
        }
    }

    /**
     * Maps display attribute names to the attribute names that hold their ids. A new map is built
     * on every call. Several keys share one value: itemName and itemCode both map to itemId, and
     * statusName, caseStatus and orderStatus all map to statusId. A repeated key would keep only
     * its last value.
     */
    public Map<String, String> getStandardAttributeMap() {
        Map<String, String> standardAttrMap = new HashMap<>();
        standardAttrMap.put("customerCategory", "customerCategoryId");
        standardAttrMap.put("employeeRange", "employeeRangeId");
        standardAttrMap.put("slaName", "slaId");
        standardAttrMap.put("marketName", "marketId");
        standardAttrMap.put("segmentName", "segmentId");
        standardAttrMap.put("industryName", "industryId");
        standardAttrMap.put("statusName", "statusId");
        standardAttrMap.put("defaultBillingCurrency", "defaultBillingCurrency");
        standardAttrMap.put("parentCustomerName", "parentCustomerId");
        standardAttrMap.put("campaignName", "campaignId");
        standardAttrMap.put("assigneeObjectRefName", "assigneeObjectRefId");
        standardAttrMap.put("assignedObjectRefName", "assignedObjectRefId");
        standardAttrMap.put("assignees", "assignedObjectRefId");
        standardAttrMap.put("lastUpdatedByName", "updatedBy");
        standardAttrMap.put("priceListName", "priceListId");
        standardAttrMap.put("accountName", "accountId");
        standardAttrMap.put("contactTypeName", "contactType");
        standardAttrMap.put("contactStatusName", "contactStatusId");
        standardAttrMap.put("supplierName", "supplierId");
        standardAttrMap.put("leadStatusMeaning", "leadStatus");
        standardAttrMap.put("leadSourceMeaning", "leadSource");
        standardAttrMap.put("leadSourceTypeName", "leadSourceTypeId");
        standardAttrMap.put("leadRankMeaning", "leadRank");
        standardAttrMap.put("leadTypeName", "leadTypeId");
        standardAttrMap.put("wayToContact", "easyWayToContact");
        standardAttrMap.put("referredByName", "referredById");
        standardAttrMap.put("salesStageName", "salesStageId");
        standardAttrMap.put("opportunityTypeName", "opportunityTypeId");
        standardAttrMap.put("opportunityCustomer", "opportunityCustomerId");
        standardAttrMap.put("opportunityContact", "opportunityContactId");
        standardAttrMap.put("paymentTerm", "paymentTermId");
        standardAttrMap.put("expenseCategoryName", "expenseCategoryId");
        standardAttrMap.put("employeeName", "employeeId");
        standardAttrMap.put("departmentName", "departmentId");
        standardAttrMap.put("customerName", "customerId");
        standardAttrMap.put("contactName", "contactId");
        standardAttrMap.put("salesRepName", "salesRepId");
        //Item
        standardAttrMap.put("itemName", "itemId");
        standardAttrMap.put("itemCode", "itemId");
        standardAttrMap.put("paymentTermName", "paymentTermId");
        standardAttrMap.put("invoiceEmailAddressIds", "emailAddress");
        standardAttrMap.put("invoicePhoneNumberIds", "phoneNumber");
        standardAttrMap.put("pdfTemplateName", "pdfTemplateId");
        standardAttrMap.put("currencyCode", "currencyCode");
        standardAttrMap.put("recurringChargePeriod", "recurringChargePeriodId");
        standardAttrMap.put("delayTermName", "delayTermNameId");
        standardAttrMap.put("billingAddress", "billingAddressId");
        standardAttrMap.put("shippingAddress", "shippingAddressId");
        standardAttrMap.put("taxCode", "taxId");
        standardAttrMap.put("discountType", "discountValue");

        standardAttrMap.put("coverPageName", "coverPageId");
        standardAttrMap.put("termsAndConditionName", "termsAndConditionId");
        standardAttrMap.put("emailAddressId", "emailAddresses");
        standardAttrMap.put("phoneNumberId", "phoneNumbers");
        standardAttrMap.put("estimateEmailAddressIds", "emailAddresses");
        standardAttrMap.put("estimatePhoneNumberIds", "phoneNumbers");
        standardAttrMap.put("templateName", "templateId");
        standardAttrMap.put("respondedBy", "respondedById");

        standardAttrMap.put("salesOrderNumber", "salesOrderId");

        //Case:
        standardAttrMap.put("caseNumber", "caseId");
        standardAttrMap.put("approverObjectRefName", "approverObjectRefId");
        standardAttrMap.put("itemServiceName", "itemServiceId");
        standardAttrMap.put("severityName", "severityId");
        standardAttrMap.put("serviceLocationName", "serviceLocationId");
        standardAttrMap.put("urgencyName", "urgencyId");
        standardAttrMap.put("problemCodeName", "problemCodeId");
        standardAttrMap.put("resolutionCode", "resolutionCodeId");


        standardAttrMap.put("fromWarehouseName", "fromWarehouseId");
        standardAttrMap.put("toWarehouseName", "toWarehouseId");

        standardAttrMap.put("fromZoneName", "fromZoneId");
        standardAttrMap.put("toZoneName", "toZoneId");

        standardAttrMap.put("fromLocatorName", "fromLocatorId");

        standardAttrMap.put("toLocatorName", "toLocatorId");

        standardAttrMap.put("objectRefName1", "objectRefId1");
        standardAttrMap.put("caseStatus", "statusId");

        //For Order:
        standardAttrMap.put("orderStatus", "statusId");
        standardAttrMap.put("caseType", "caseTypeId");
        standardAttrMap.put("casePriority", "casePriorityId");
        standardAttrMap.put("caseSourceName", "caseSourceId");
        standardAttrMap.put("caseCustomer", "caseCustomerId");
        standardAttrMap.put("caseContact", "caseContactId");
        standardAttrMap.put("caseItem", "caseItemId");
        standardAttrMap.put("caseProject", "caseProjectId");
        standardAttrMap.put("projectName", "projectId");
        //For supplier
        standardAttrMap.put("supplierCategoryName", "categoryIds");
        standardAttrMap.put("territoryName", "territoryId");
        standardAttrMap.put("marketId", "marketId");
        standardAttrMap.put("languageName", "languageCode");
        standardAttrMap.put("supplierContactName", "supplierContactId");
        standardAttrMap.put("billingMethodName", "billingMethodId");
        standardAttrMap.put("contractName", "contractId");
        standardAttrMap.put("contractStatus", "contractStatusId");
        standardAttrMap.put("contractType","contractTypeId");
        standardAttrMap.put("expenseReportStatusName","expenseReportStatusId");
        standardAttrMap.put("purchaseOrderStatus","purchaseOrderStatusId");
        standardAttrMap.put("taxCodeName","taxCode");

        standardAttrMap.put("orderContactName","orderContactId");
        standardAttrMap.put("billingContactName","billingContactId");
        standardAttrMap.put("shippingContactName","shippingContactId");
        standardAttrMap.put("affiliateAccountName","affiliateAccountId");

        standardAttrMap.put("paymentMethod","paymentMethodId");
        standardAttrMap.put("preferenceLevel","preferenceLevelId");

        standardAttrMap.put("orderPriceListName","orderPriceListId");
        standardAttrMap.put("itemPriceListName","itemPriceListId");

        standardAttrMap.put("uom","uomId");

        standardAttrMap.put("assignedToObjectRefName","assignedToObjectRefId");
        // objectRefName2 maps to supplierId, not to an objectRefId2 key.
        standardAttrMap.put("objectRefName2", "supplierId");

        //for Project
        standardAttrMap.put("projectManagerName","projectManagerId");
        standardAttrMap.put("warehouseName","warehouseId");
        standardAttrMap.put("itemWarehouseName","itemWarehouseId");
        //Property
        standardAttrMap.put("propertyName","propertyId");
        standardAttrMap.put("propertyTypeName","propertyTypeId");
        standardAttrMap.put("propertySubtypeName","propertySubtypeId");
        standardAttrMap.put("propertyViewName","propertyViewId");
        standardAttrMap.put("propertyStatusName","propertyStatusId");
        standardAttrMap.put("ownerName","ownerId");
        standardAttrMap.put("propertyPaymentMethodName","propertyPaymentMethodId");
        return standardAttrMap;
    }

    /**
     * Converts a "criteria" response into "conditionSets" and modifies responseObj in place. Each
     * group's single "condition" object is also copied into a one-element "conditions" array, and
     * "condition" is left in place. A missing or empty criteria array returns the object
     * unchanged.
     */
    public JSONObject formConditionSet(JSONObject responseObj) {
        JSONArray condArray, criteriaArray;
        JSONObject criteriaObj, groups, conditionObj;
        criteriaArray = responseObj.optJSONArray("criteria");
        if (criteriaArray != null && criteriaArray.length() > 0) {
            for (int i = 0; i < criteriaArray.length(); i++) {
                criteriaObj = criteriaArray.optJSONObject(i);
                if (criteriaObj != null) {
                    condArray = criteriaObj.optJSONArray("groups");
                    if (condArray != null) {
                        for (int j = 0; j < condArray.length(); j++) {
                            groups = condArray.optJSONObject(j);
                            if (groups != null) {
                                conditionObj = groups.optJSONObject("condition");
                                if (conditionObj != null) {
                                    try {
                                        JSONArray cond = new JSONArray();
                                        cond.put(conditionObj);
                                        groups.put("conditions", cond);
                                    } catch (JSONException e) {
                                        Log.e("JSONException", e.getMessage());
                                    }
                                }
                            }
                        }
                    }
                }
            }

            try {
                // criteria is removed before conditionSets is added, so the result never holds
                // both keys. Both keys refer to the same array.
                responseObj.remove("criteria");
                responseObj = responseObj.put("conditionSets", criteriaArray);
            } catch (JSONException e) {
                Log.e("JSONException", e.getMessage());
            }
        }

        return responseObj;
    }

    /**
     * Returns a new array holding the elements of paramArray whose "id" does not match any
     * customAttributeId in obj. A null or empty paramArray gives an empty array. Every element
     * must be a JSON object.
     */
    public JSONArray removeCustomPhoneEmailInCustomAttributes(JSONObject obj, JSONArray paramArray) {

        JSONArray customArray = new JSONArray();
        if (paramArray != null && paramArray.length() > 0) {
            JSONObject customAttrObj;
            boolean isCustomAttrObj;
            for (int i = 0; i < paramArray.length(); i++) {
                customAttrObj = paramArray.optJSONObject(i);
                isCustomAttrObj = isCustomAttributeObj(obj, customAttrObj.optString("id"));
                if (!isCustomAttrObj) {
                    customArray.put(customAttrObj);
                }
            }
        }

        return customArray;
    }

    /**
     * Returns true when attrId equals the customAttributeId of any element of the customAttributes
     * array. Every element of that array must be a JSON object. A missing array, or a null
     * custAttrObj, gives false.
     */
    private boolean isCustomAttributeObj(JSONObject custAttrObj, String attrId) {


        if (custAttrObj != null && custAttrObj.has("customAttributes")) {
            JSONArray customArray = custAttrObj.optJSONArray("customAttributes");
            if (customArray != null && customArray.length() > 0) {
                for (int i = 0; i < customArray.length(); i++) {
                    if (customArray.optJSONObject(i).optString("customAttributeId").equals(attrId)) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * This method used to convert the address details in json to string format to display in textview.
     *
     * @param addressObj      Json object of address fields.
     * @param objectViewData ObjectViewData object that receives the delivery instructions.
     * @return return formatted address.
     */
    public String populateAddressSection(JSONObject addressObj, ObjectViewData objectViewData) {

        // Builds HTML, with "<br>" between lines, so the result is meant for HTML rendering.
        StringBuilder addressInfoSB = new StringBuilder();
        if (addressObj != null) {

            addressInfoSB.append(addressObj.optString("addressLine1").length() > 0 ? addressObj.optString("addressLine1") + ",<br>" : "");

            addressInfoSB.append(addressObj.optString("addressLine2").length() > 0 ? addressObj.optString("addressLine2") + ",<br>" : "");

            String stateName;
            String countryName;
            // The United States layout puts city, state and zip on one line. With addressLine1 "1
            // Main St", city "Austin", stateCode "TX" and zip "78701", the result is "1 Main
            // St,<br>Austin, TX 78701,<br>United States".
            if ("United States".equals(addressObj.optString("countryName"))) {
                addressInfoSB.append(addressObj.optString("city").length() > 0 ? addressObj.optString("city") + ", " : "");

                String stateCode = addressObj.optString("stateCode");
                // A state code takes precedence over the state name. A name is used only when no
                // code is present.
                if (!"".equals(stateCode)) {
                    addressInfoSB.append(stateCode).append(" ");
                } else {
                    stateName = addressObj.optString("state");
                    // "Select One" is a placeholder value and is never shown.
                    if (!"Select One".equals(stateName.trim()) && stateName.trim().length() > 0) {
                        addressInfoSB.append(stateName).append(",<br>");
                    }
                }
                addressInfoSB.append(addressObj.optString("zipCode").length() > 0 ? addressObj.optString("zipCode") + ",<br>" : "");
            } else {
                addressInfoSB.append(addressObj.optString("city").length() > 0 ? addressObj.optString("city") + ",<br>" : "");

                // County is followed only by a comma, so the state appears on the same line.
                addressInfoSB.append(addressObj.optString("county").length() > 0 ? addressObj.optString("county") + "," : "");

                stateName = addressObj.optString("state");

                if (!"Select One".equals(stateName.trim()) && stateName.trim().length() > 0) {
                    addressInfoSB.append(stateName).append(",<br>");
                }

                addressInfoSB.append(addressObj.optString("zipCode").length() > 0 ? addressObj.optString("zipCode") + ",<br>" : "");

            }
            // Country comes last with no separator after it. An empty country can leave a trailing
            // ",<br>", because trim removes only whitespace.
            countryName = addressObj.optString("countryName");
            addressInfoSB.append(countryName.length() > 0 ? countryName : "");
            if (objectViewData != null) {
                // This is a side effect: delivery instructions are stored on objectViewData rather
                // than added to the text.
                objectViewData.setDeliveryInstructions(addressObj.optString("deliveryInstructions"));
            }
        }
        return addressInfoSB.toString().trim();
    }


}
