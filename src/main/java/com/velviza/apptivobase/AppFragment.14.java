package com.velviza.apptivobase;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.OnObjectSelect;
import com.velviza.cases.CaseConstants;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.interfaces.OnAppClick;
import com.velviza.invoice.InvoiceConstants;
import com.velviza.invoice.InvoiceCreate;
import com.velviza.orders.OrderConstants;
import com.velviza.project.ProjectConstants;
import com.velviza.project.ProjectCreate;
import com.velviza.timesheet.TimeSheetsConstants;
import com.velviza.timesheet.TimeSheetsCreate;
import com.velviza.workorder.WorkOrderConstants;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosts the conversion dialogs shared by the case, project, work-order and order screens. Each
 * conversion is gated by the source app's convert flag, the target app's presence in
 * objectIdToAppName, plan access and the target's manage privilege.
 */
public class AppFragment extends Fragment implements OnAlertResponse,
		OnHttpResponse, OnAppClick, OnObjectSelect{

	/**
	 * Id of the record being converted. It is sent as fromObjectRefId and as the id for conversion
	 * data requests.
	 */
	long objectRefId;
    String objectRefName;
    VelvizaHomePage velvizaHomePage;

    private Context context;
    private JSONObject convertData;

    private JSONObject detailObject;

    private AppCommonUtil commonUtil;

    boolean isInvoiceConvert;
    boolean isProjectConvert;
    boolean isTimeSheetConvert;
    boolean isWorkOrderConvert;

	/**
	 * This method is used to show different conversion options if any
	 * available and used to call respective methods if the conversion options
	 * are selected.
	 * 
	 * @param context
	 *            - instance of context
	 * @param objectId
	 *            - object id
	 *
	 */
	public void showCasesConvertDialog(Context context, long objectId) {

		// The OK handlers use commonUtil, so it is recreated with each dialog's context before any
		// button can be pressed.
		commonUtil = new AppCommonUtil(context);

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		final CaseConstants caseConstants = CaseConstants.getInstance(objectId);

		final List<String> conversionArray = new ArrayList<String>();
		final List<String> conversionObjectList = new ArrayList<String>();
		String dynamicWorkOrder = null, dynamicProject = null;
		if (caseConstants.isWorkOrderConvert()
				&& AppConstants.objectIdToAppName
						.containsKey(AppConstants.OBJECT_WORKODERS.toString())) {
			conversionArray.add("Work Order");
			dynamicWorkOrder = AppConstants.objectIdToAppName
					.get(AppConstants.OBJECT_WORKODERS.toString());
			// A null or blank configured name falls back to the literal, so the list row and the
			// later lowercased message are never empty.
			if (dynamicWorkOrder != null && !dynamicWorkOrder.trim().isEmpty()){
				conversionObjectList.add(dynamicWorkOrder);
			}else{
				dynamicWorkOrder = "Work Order";
				conversionObjectList.add("Work Order");
			}
		}
		if (caseConstants.isProjectConvert()
				&& AppConstants.objectIdToAppName
						.containsKey(AppConstants.OBJECT_PROJECTS.toString())) {
			conversionArray.add("Project");
			dynamicProject = AppConstants.objectIdToAppName.get(AppConstants.OBJECT_PROJECTS
                    .toString());
            if (dynamicProject != null && !dynamicProject.trim().isEmpty()){
                conversionObjectList.add(dynamicProject);
            }else{
                dynamicProject = "Project";
                conversionObjectList.add("Project");
            }
		}
		if (conversionArray.size() > 1) {
			builder.setTitle("Select");
			String[] conversion = new String[conversionArray.size()];
			for (int i = 0; i < conversionArray.size(); i++) {
				conversion[i] = conversionArray.get(i);
			}

			// The first row is preselected (index 0), so OK without touching the list still yields
			// a valid checked position. The item listener is intentionally empty; the choice is
			// read when OK is pressed.
			builder.setSingleChoiceItems(conversionObjectList
					.toArray(new String[conversionObjectList.size()]), 0,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
		} else if (caseConstants.isProjectConvert()
				&& AppConstants.objectIdToAppName
						.containsKey(AppConstants.OBJECT_PROJECTS.toString())) {
			// Reached only when the project option alone was added above, so dynamicProject was
			// already assigned in that block.
			builder.setMessage("Convert to " + dynamicProject.toLowerCase());
		} else if (caseConstants.isWorkOrderConvert()
				&& AppConstants.objectIdToAppName
						.containsKey(AppConstants.OBJECT_WORKODERS.toString())) {
			builder.setMessage("Convert to " + dynamicWorkOrder.toLowerCase());
		}

		// getResources() requires this fragment to be attached to an activity when the dialog is
		// built.
		builder.setPositiveButton(getResources().getString(android.R.string.ok),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (caseConstants.isWorkOrderConvert()
								&& caseConstants.isProjectConvert()) {
							// getListView() is non-null only when setSingleChoiceItems was used,
							// which happens only when both options were offered. With a
							// message-only dialog this is skipped and the single-option branches
							// below decide.
							if (((AlertDialog) dialog).getListView() != null) {
								int selectedPos = ((AlertDialog) dialog)
										.getListView()
										.getCheckedItemPosition();
								// conversionArray holds fixed keys ("Work Order", "Project") while
								// the list shows the names from conversionObjectList. Both lists
								// are appended in the same order, so the checked index picks the
								// same entry in each. For example, if work orders are named
								// "Jobs", the row "Jobs" at index 0 still matches the key "Work
								// Order".
								if ("Work Order"
										.equals(conversionArray.get(selectedPos))) {
									if (isAppPlanAccess(AppConstants.OBJECT_WORKODERS)) {
										if(WorkOrderConstants.getWorkOrderConstantsInstance().isHasManagePrivilege())
											commonUtil
													.getCaseToWorkOrderData(
															objectRefId,
															AppFragment.this);
										else showErrorMessage();
									}
								} else if ("Project"
										.equals(conversionArray.get(selectedPos))) {
									if (isAppPlanAccess(AppConstants.OBJECT_PROJECTS)) {
										if(ProjectConstants.getProjectConstantsInstance().isHasManagePrivilege())
											switchProjcetCreate(objectId);
										else showErrorMessage();
									}
								}
                                     // Stops the choice-list path from also running the
                                     // single-option branches below.
                                     return;
							}
						}
						// Reached when no choice list was shown. The convert flags decide here,
						// and the work-order flag is tested first.
						if (caseConstants.isWorkOrderConvert()) {
							if (isAppPlanAccess(AppConstants.OBJECT_WORKODERS)) {
                                if(WorkOrderConstants.getWorkOrderConstantsInstance().isHasManagePrivilege())
                                    commonUtil.getCaseToWorkOrderData(
                                            objectRefId,
                                            AppFragment.this);else showErrorMessage();
                            }
						} else if (caseConstants.isProjectConvert()) {
							if (isAppPlanAccess(AppConstants.OBJECT_PROJECTS)) {
                                if(ProjectConstants.getProjectConstantsInstance().isHasManagePrivilege())
                                    switchProjcetCreate(objectId);else showErrorMessage();
                            }
						}
						}
				});

		builder.setNegativeButton(getResources().getString(android.R.string.cancel),
				new DialogInterface.OnClickListener() {
					
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create();
		builder.show();
	}

    /**
     * Offers timesheet and/or invoice generation from a project. A choice list appears only when
     * both are available.
     */
    public void showProjectConvertDialog(Context context, JSONObject detailObject) {
        commonUtil = new AppCommonUtil(context);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        final ProjectConstants projectConstants = ProjectConstants.getProjectConstantsInstance();
        final List<String> conversionArray = new ArrayList<String>();
        final List<String> conversionObjectList = new ArrayList<>();
        String dynamicTimeSheet = null, dynamicInvoice = null;
        if (projectConstants.isTimeSheetConvert()
                && AppConstants.objectIdToAppName
                .containsKey(AppConstants.OBJECT_TIMESHEETS.toString())) {
            conversionArray.add("Timesheet");
            dynamicTimeSheet = AppConstants.objectIdToAppName.get(AppConstants.OBJECT_TIMESHEETS
                    .toString());
            if (dynamicTimeSheet != null && !dynamicTimeSheet.trim().isEmpty()){
                conversionObjectList.add(dynamicTimeSheet);
            }else{
                conversionObjectList.add("Timesheet");
            }
        }
        // Uses the singular app name when one exists, otherwise "Invoice". The same value serves
        // as the option key and as the fallback display label.
        dynamicInvoice = getSingularAppName(AppConstants.OBJECT_INVOICE.toString()) != null ?
                getSingularAppName(AppConstants.OBJECT_INVOICE.toString()) : "Invoice";
        if (projectConstants.isInvoiceConvert()
                && AppConstants.objectIdToAppName
                .containsKey(AppConstants.OBJECT_INVOICE.toString())) {
            conversionArray.add(dynamicInvoice);
            String invoiceObject = AppConstants.objectIdToAppName.get(AppConstants.OBJECT_INVOICE
                    .toString());
            if (invoiceObject != null && !invoiceObject.trim().isEmpty()){
                conversionObjectList.add(invoiceObject);
            }else{
                conversionObjectList.add(dynamicInvoice);
            }
        }
        if (conversionArray.size() > 1) {
            builder.setTitle("Select Convert Option");
            String[] conversion = new String[conversionArray.size()];
            for (int i = 0; i < conversionArray.size(); i++) {
                conversion[i] = conversionArray.get(i);
            }

            builder.setSingleChoiceItems(conversionObjectList
                            .toArray(new String[conversionObjectList.size()]), 0,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
        } else if (projectConstants.isTimeSheetConvert()
                && AppConstants.objectIdToAppName
                .containsKey(AppConstants.OBJECT_TIMESHEETS.toString())) {
            // This message is a fixed literal and does not use the configured timesheet name.
            builder.setMessage("Generate TimeSheet");
        } else if (projectConstants.isInvoiceConvert()
                && AppConstants.objectIdToAppName
                .containsKey(AppConstants.OBJECT_INVOICE.toString())) {
            // The invoice name is shown as configured, without lowercasing.
            builder.setMessage("Generate " + dynamicInvoice);
        }

        final String finalDynamicInvoice = dynamicInvoice;
        builder.setPositiveButton(getResources().getString(android.R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Unlike the case dialog, this checks the option count rather than the
                        // list view, so the two-option path is chosen only when a choice list was
                        // built.
                        if (conversionArray.size() > 1) {
                            int selectedPos = ((AlertDialog) dialog)
                                    .getListView()
                                    .getCheckedItemPosition();
                            if ("Timesheet"
                                    .equals(conversionArray.get(selectedPos))) {
                                if (isAppPlanAccess(AppConstants.OBJECT_TIMESHEETS)) {
                                    if(TimeSheetsConstants.getTimeSheetConstantsInstance().isHasManagePrivilege())
                                        switchTimeSheetCreate(detailObject);else showErrorMessage();
                                }
                            } else if (finalDynamicInvoice.equals(conversionArray.get(selectedPos))) {
                                if (isAppPlanAccess(AppConstants.OBJECT_INVOICE)) {
                                    if(InvoiceConstants.getInvoiceConstantsInstance().isHasManagePrivilege())
                                        checkInvoiceToProject(detailObject);else showErrorMessage();
                                }
                            }
                        } else if (projectConstants.isTimeSheetConvert()) {
                            if (isAppPlanAccess(AppConstants.OBJECT_TIMESHEETS)) {
                                if(TimeSheetsConstants.getTimeSheetConstantsInstance().isHasManagePrivilege())
                                    switchTimeSheetCreate(detailObject);else showErrorMessage();
                            }
                        } else if (projectConstants.isInvoiceConvert()) {
                            if (isAppPlanAccess(AppConstants.OBJECT_INVOICE)) {
                                if(InvoiceConstants.getInvoiceConstantsInstance().isHasManagePrivilege())
                                    checkInvoiceToProject(detailObject);else showErrorMessage();
                            }
                        }
                    }
                });

        builder.setNegativeButton(getResources().getString(android.R.string.cancel),
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create();
        builder.show();
    }

    /**
     * Chooses how invoice creation starts based on the project's billing method.
     */
    private void checkInvoiceToProject(JSONObject detailObject){
        String billingMethodCode = detailObject.optString("billingMethodCode");
        String projectId = detailObject.optString("id");
        ConnectionList connectionList = new ConnectionList();
        try {
            // optString returns "" for a missing key, so a project with no billing method takes
            // the final branch. Flat-fee projects open the invoice form directly. Milestone
            // projects first fetch the project with its milestones. All others post a create
            // request.
            if ("PROJECT_FLAT_FEE".equals(billingMethodCode)) {
                switchInvoiceCreate(detailObject.toString(), null);
            } else if ("MILESTONE_BILLING".equals(billingMethodCode)) {
                connectionList.add(new VelvizaNameValuePair("projectId", projectId));
                connectionList.add(new VelvizaNameValuePair("includeMilestones", "true"));
                connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));

                // This fragment is the response listener. The result arrives tagged
                // "projectViewDetails".
                commonUtil.executeHttpCall(context, "dao/v6/projects?a=getById", connectionList,
                        this, "get", "projectViewDetails", false);
            } else {
                JSONObject projectDetails = new JSONObject();
                projectDetails.put("projectId", projectId);
                connectionList.add(new VelvizaNameValuePair("projectDetails", projectDetails.toString()));
                connectionList.add(new VelvizaNameValuePair("projectType", "PROJECT"));
                connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));

                // The body carries projectDetails as a JSON string containing only projectId. The
                // response arrives tagged "createInvoiceProject".
                commonUtil.executeHttpCall(context, "dao/invoiceweb?a=createProject", connectionList,
                        this, "post", "createInvoiceProject", false, true);
            }
        } catch (JSONException jsonException) {
            Log.d("ListClickListener::", "onItemClick: " + jsonException.getMessage());
        }
    }

    /**
     * Builds invoice-create arguments from a project JSON string and opens the invoice form. A
     * JSON error is logged and no navigation happens.
     */
    public void switchInvoiceCreate(String detailObjectStructure, String contactObject) {
        try {
            JSONObject projectJsonObject = new JSONObject(detailObjectStructure);
            String projectId = projectJsonObject.optString("projectId");
            // optString returns "" when "projectId" is absent, so a raw project object falls back
            // to its "id". The value is then written back as "id" so both shapes end up with the
            // same field.
            if("".equals(projectId)) {
                projectId = projectJsonObject.optString("id");
            }
            projectJsonObject.put("id", projectId);
            JSONArray tasksListArray = projectJsonObject.optJSONArray("tasksList");
            JSONArray projectArray = new JSONArray();
            JSONObject projectObject = new JSONObject();
            projectObject.put("itemProjectName", projectJsonObject.optString("name"));
            projectObject.put("projectId", projectId);
            String amountRemaining = projectJsonObject.optString("amountRemaining");
            // The invoice amount prefers what is still owed. For example, with no
            // "amountRemaining" and "projectFee" of "500", projectAmount becomes "500".
            projectObject.put("projectAmount", "".equals(amountRemaining) ? projectJsonObject.optString("projectFee") : amountRemaining);
            projectArray.put(projectObject);
            projectJsonObject.put("projects", projectArray);
            if (tasksListArray != null) {
                if (tasksListArray.length() > 0) {
                    JSONObject dataObject;
                    // Each task is rewritten in place to invoice line fields: serviceTaskId
                    // becomes id, serviceTaskName becomes itemName, serviceTaskHours becomes
                    // quantity, and serviceLineId becomes lineNumber. The array is then moved from
                    // "tasksList" to "serviceLines".
                    for (int index = 0; index < tasksListArray.length(); index++) {
                        dataObject = tasksListArray.optJSONObject(index);
                        String serviceTaskId = dataObject.optString("serviceTaskId");
                        String serviceTaskName = dataObject.optString("serviceTaskName");
                        String serviceTaskHours = dataObject.optString("serviceTaskHours");
                        String serviceLineId = dataObject.optString("serviceLineId");
                        dataObject.put("id", serviceTaskId);
                        dataObject.put("itemName", serviceTaskName);
                        dataObject.put("quantity", serviceTaskHours);
                        dataObject.put("lineNumber", serviceLineId);
                    }
                }
                projectJsonObject.put("serviceLines", tasksListArray);
                projectJsonObject.remove("tasksList");
            }

            if (detailObjectStructure != null && !"".equals(detailObjectStructure)) {
                // This is a fresh parse of the input string, so the nested projectObject carries
                // the original fields without the id, projects and serviceLines changes made
                // above. A non-empty contactObject replaces it.
                JSONObject projectObject1 = new JSONObject(detailObjectStructure);
                projectJsonObject.put("projectObject", contactObject != null && !"".equals(contactObject)
                        ?new JSONObject(contactObject) : projectObject1);
            }

            Fragment invoiceCreateFragment = new InvoiceCreate();
            Bundle invoiceCreateBundle = new Bundle();

            // Keys from convertData are copied last, so they overwrite any same-named field built
            // above. The custom_conversion flag tells the invoice form that this data was merged
            // in.
            if (convertData != null) {
                Iterator<String> keys = convertData.keys();
                while(keys.hasNext()) {
                    String key = keys.next();
                    projectJsonObject.put(key, convertData.get(key));
                }
                invoiceCreateBundle.putBoolean("custom_conversion", true);
            }

            invoiceCreateBundle.putString("tagName", "InvoiceFromProject");
            invoiceCreateBundle.putString("actionType", "InvoiceFromProject");
            invoiceCreateBundle.putLong("objectId", AppConstants.OBJECT_INVOICE);
            invoiceCreateBundle.putString("indexData", projectJsonObject.toString());
            invoiceCreateBundle.putString("fromObjectId", String.valueOf(AppConstants.OBJECT_PROJECTS));
            // The project id must be a numeric string, because it is parsed into a long after
            // trimming. The source reference is passed separately as a string in fromObjectRefId.
            invoiceCreateBundle.putLong("objectRefId", Long.parseLong(projectId.trim()));
            invoiceCreateBundle.putString("fromObjectRefId", String.valueOf(objectRefId));
            invoiceCreateBundle.putString("objectRefName", objectRefName);
            invoiceCreateBundle.putBoolean("isFromOtherApp", true);
            invoiceCreateBundle.putString("fragmentName", getTag());
            invoiceCreateFragment.setArguments(invoiceCreateBundle);
            // Navigation happens only when a home page is set; otherwise the built fragment is
            // dropped without being shown.
            if (velvizaHomePage != null) {
                velvizaHomePage.switchFragment(invoiceCreateFragment, "InvoiceFromProject");
            }

        } catch (JSONException jsonException) {
            Log.d("AppFragment", "switchInvoiceCreate: " + jsonException.getMessage());
        }
    }

    /**
     * Opens the timesheet form with the whole project detail as its index data.
     */
    private void switchTimeSheetCreate(JSONObject detailObject) {
        Fragment timeSheetCreateFragment = new TimeSheetsCreate();
        Bundle timeSheetCreateBundle = new Bundle();
        timeSheetCreateBundle.putString("tagName", "from_project");
        timeSheetCreateBundle.putString("actionType", "TimeSheetFromProject");
        timeSheetCreateBundle.putString("indexData", detailObject.toString());
        timeSheetCreateBundle.putString("fromObjectId", String.valueOf(AppConstants.OBJECT_PROJECTS));
        timeSheetCreateBundle.putString("fromObjectRefId", String.valueOf(objectRefId));
        timeSheetCreateBundle.putString("objectRefName", objectRefName);
        timeSheetCreateBundle.putBoolean("isFromOtherApp", true);
        timeSheetCreateBundle.putString("fragmentName", getTag());
        timeSheetCreateFragment.setArguments(timeSheetCreateBundle);
        if (velvizaHomePage != null) {
            velvizaHomePage.switchFragment(timeSheetCreateFragment, "TimeSheetFromProject");
        }
    }

    /**
     * This method is used to switch from one app to project.
     */
    private void switchProjcetCreate(long caseId) {
        // Opens the project form to convert the current record. The caller passes the case object
        // id, which becomes fromObjectId.
        Fragment projectCreateFragment = new ProjectCreate();
        Bundle projectBundle = new Bundle();
        projectBundle.putString("actionType", "ProjectConvert");
        projectBundle.putString("indexData", String.valueOf(detailObject));
        projectBundle.putString("fromObjectId", String.valueOf(caseId));
        projectBundle.putString("fromObjectRefId", String.valueOf(objectRefId));
        projectBundle.putBoolean("isFromOtherApp", true);
        projectBundle.putString("fragmentName", getTag());
        projectCreateFragment.setArguments(projectBundle);
        if (velvizaHomePage != null) {
            velvizaHomePage.switchFragment(projectCreateFragment, "ProjectConvert");
        }
    }

	/**
	 * Offers invoice conversion for the current work order. A message appears only when the
	 * invoice app is enabled and mapped; OK still checks plan access and manage privilege.
	 */
	public void showWorkOrdersConvertDialog(Context context) {

		commonUtil = new AppCommonUtil(context);

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		final WorkOrderConstants workOrderConstants = WorkOrderConstants.getWorkOrderConstantsInstance();
		String dynamicObjectName = getSingularAppName(AppConstants.OBJECT_INVOICE.toString()) != null ?
				getSingularAppName(AppConstants.OBJECT_INVOICE.toString()) : "Invoice";
		// The invoice label is chosen in this order: the non-blank app name from
		// objectIdToAppName, then the singular app name, then "Invoice". For example, with a map
		// value "Bills" the message reads "Convert to bills".
		String objectName = AppConstants.objectIdToAppName.get(AppConstants.OBJECT_INVOICE
				.toString());
		if(objectName != null && !objectName.trim().isEmpty()){
			dynamicObjectName = objectName;
		}
		if (workOrderConstants.isInvoiceConvert()
				&& AppConstants.objectIdToAppName
				.containsKey(AppConstants.OBJECT_INVOICE.toString())) {
			builder.setMessage("Convert to " + dynamicObjectName.toLowerCase());
		}

		builder.setPositiveButton(getResources().getString(android.R.string.ok),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (workOrderConstants.isInvoiceConvert() && isAppPlanAccess(AppConstants.OBJECT_INVOICE)) {
                            if(InvoiceConstants.getInvoiceConstantsInstance().isHasManagePrivilege())
                                commonUtil.getWorkOrdersDataForConversion(objectRefId, AppFragment.this);
							else {
								AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
								// The privilege warning is built from the context passed into this
								// method.
								alertDialogUtil.alertDialogBuilder(context, "Error",
										context.getResources().getString(R.string.privilege_warning),
										1, null, null, 0, null);
							}
                        }
					}
				});

		builder.setNegativeButton(getResources().getString(android.R.string.cancel),
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create();
		builder.show();
	}

    /**
     * This method is used to show different conversion options if any
     * available and used to call respective methods if the conversion options
     * are selected.
     *
     * @param context - instance of context
     *
     */
    public void showOrdersConvertDialog(Context context) {

        commonUtil = new AppCommonUtil(context);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        final OrderConstants ordersConstants = OrderConstants.getOrdersConstantsInstance();
        // Same label order as the work-order dialog: a non-blank objectIdToAppName entry, then the
        // singular name, then "Invoice".
        String dynamicObjectName = getSingularAppName(AppConstants.OBJECT_INVOICE.toString()) != null ?
                getSingularAppName(AppConstants.OBJECT_INVOICE.toString()) : "Invoice";
        String objectName = AppConstants.objectIdToAppName.get(AppConstants.OBJECT_INVOICE
                .toString());
        if(objectName != null && !objectName.trim().isEmpty()){
            dynamicObjectName = objectName;
        }
        if (ordersConstants.isInvoiceConvert()
                && AppConstants.objectIdToAppName
                .containsKey(AppConstants.OBJECT_INVOICE.toString())) {
            builder.setMessage("Convert to " + dynamicObjectName.toLowerCase());
        }

        builder.setPositiveButton(getResources().getString(android.R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (ordersConstants.isInvoiceConvert() && isAppPlanAccess(AppConstants.OBJECT_INVOICE)) {
                            if(InvoiceConstants.getInvoiceConstantsInstance().isHasManagePrivilege())
                                commonUtil.getOrdersDataForConversion(objectRefId, AppFragment.this);
                            else {
								AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
								alertDialogUtil.alertDialogBuilder(context, "Error",
										context.getResources().getString(R.string.privilege_warning),
										1, null, null, 0, null);
							}
                        }
                    }
                });

        builder.setNegativeButton(getResources().getString(android.R.string.cancel),
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create();
        builder.show();
    }

}
