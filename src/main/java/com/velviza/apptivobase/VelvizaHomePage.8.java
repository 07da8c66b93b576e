package com.velviza.apptivobase;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentManager;
import com.velviza.apptivobase.data.DropDown;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.cases.CasesHelper;
import com.velviza.charts.BottomSheetFilter;
import com.velviza.common.RenderHelper;
import com.velviza.interfaces.OnDialogClosed;
import com.velviza.interfaces.S3UploadInterface;
import com.velviza.inventory.InventoryConstants;
import com.velviza.invoice.InvoiceHelper;
import com.velviza.movetransaction.MoveTransactionConstants;
import com.velviza.opportunities.OpportunityConstants;
import com.velviza.project.ProjectHelper;
import com.velviza.properties.PropertiesConstants;
import com.velviza.receiving.ReceivingConstants;
import com.google.android.gms.common.api.GoogleApiClient;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;

/**
 * Activity that also takes alert, HTTP, dialog-close, permission, Google API connection-failure,
 * bottom-sheet filter and S3 upload callbacks. The method shown picks and opens an app's default
 * home view.
 */
public class VelvizaHomePage extends AppCompatActivity implements OnAlertResponse,
        OnHttpResponse, OnDialogClosed,ActivityCompat.OnRequestPermissionsResultCallback,
        GoogleApiClient.OnConnectionFailedListener, BottomSheetFilter.BottomSheetListener, S3UploadInterface {

    /**
     * Context handed to the app helpers built in switchObjectHomePageList.
     */
    private Context context;

    /**
     * Opens the default home page of the given app: either its news feed / chart / activity page,
     * or its list page filtered by the configured default menu.
     */
    public void switchObjectHomePageList(FragmentManager fragmentManager, long objectId) {
        // Every outcome either returns after handing off to switchObjectHome, switchChartPage or
        // switchActivity, or falls through to one switchObjectList call with the bundle built
        // below.
        RenderHelper renderHelper = AppUtil.getRenderHelperInstance(objectId, context, null);
        InventoryConstants inventoryConstants = InventoryConstants.getInventoryConstants();
        MoveTransactionConstants moveTransactionConstants = MoveTransactionConstants.getMoveTransactionConstants();
        ReceivingConstants receivingConstants = ReceivingConstants.getReceivingConstants();
        String appName = renderHelper.getAppName();
        String defaultHomePage = renderHelper.getDefaultHomePage();
        String listIdentifier = null;
        String actionBarSubTitle = "All";
        String statusCode;
        String defualtMenuId = renderHelper.getDefaultHomePageMenuId();
        // Opportunities in dashboard view fall back to "Show All" unless a chart page is the default
        defaultHomePage = (objectId == AppConstants.OBJECT_OPPORTUNITIES && "DASHBOARD".equals(OpportunityConstants.getOpportunityConstantsInstance().getDefaultViewType())
                && !("Sales Funnel".equals(defaultHomePage)
                || "12 Months Pipeline".equals(defaultHomePage)
                || "Pipeline By Stage".equals(defaultHomePage)
                || "Performance".equals(defaultHomePage)
                || "Loss Analysis".equals(defaultHomePage)
                || "Win Analysis".equals(defaultHomePage)
                || "Lead Analysis".equals(defaultHomePage))) ?
                "Show All" : defaultHomePage;
        // mobileViewName is captured after the opportunity dashboard remap but before any case
        // rewrites defaultHomePage. So "mobile_view" and "actualViewName" carry the configured
        // view name, while "actionBarTitle" carries the rewritten title. For example, "Warehouse
        // Inventory" is sent as the view name with the title "By Warehouse".
        String mobileViewName = defaultHomePage;

        // keys and values are parallel lists: the value at each index belongs to the key at the
        // same index. Every add to one needs a matching add to the other, in the same order. The
        // casts when building the bundle work only because both are created as ArrayList here.
        List<String> keys = new ArrayList<>();
        List<String> values = new ArrayList<>();
        Log.d("VelvizaHomePage", "DefaultHome : " + defaultHomePage);
        // A switch on a String throws NullPointerException when the value is null, so
        // defaultHomePage must be non-null here. Cases that return hand off to another screen.
        // Cases that break go on to build the list bundle below.
        switch (defaultHomePage) {
            case "Invoices Home":
            case "Contacts Home":
            case "Sales Returns Home":
            case "Receiving Home":
            case "Work Orders Home":
            case "Leads Home":
            case "Suppliers Home":
            case "Custom Home":
            case "Orders Home":
            case "Timesheets Home":
            case "Move Transactions Home":
            case "Project Home":
            case "Expense Reports Home":
            case "Purchase Orders Home":
            case "Opportunities Home":
            case "Properties Home":
            case "Customers Home":
            case "Cases Home":
            case "Estimates Home":
                // Every "<App> Home" view opens that app's news feed rather than a filtered list.
                switchObjectHome(fragmentManager, objectId, "News Feed", null);
                return;
            case "Pipeline":
                // "Pipeline" opens the "All Opportunities" view.
                switchObjectHome(fragmentManager, objectId, "All Opportunities", null);
                return;
            case "Recently Created":
            case "Show All":
            case "Recent Opportunities":
            case "Overdue": {
                String fromViewName = defaultHomePage;
                if (defaultHomePage.equals("Recent Opportunities")) {
                    // Only "Recent Opportunities" is renamed from the app name; the other three
                    // view names pass through unchanged.
                    fromViewName = "Recent " + appName;
                }
                switchObjectHome(fragmentManager, objectId, fromViewName, null);
                return;
            }
            case "Sales Funnel":
            case "12 Months Pipeline":
            case "Pipeline By Stage":
            case "Lead Analysis":
            case "Win Analysis":
            case "Loss Analysis":
            case "Performance":
                switchChartPage(fragmentManager,defaultHomePage);
                return;
            case "My Employees Timesheets":
                // "PENDING-MY-APPROVAL" is split into a readable label for the subtitle and
                // "PENDING_MY_APPROVAL" as the selectedTab value. Any other id serves as both.
                if ("PENDING-MY-APPROVAL".equals(defualtMenuId)) {
                    defualtMenuId = "Pending My Approval";
                    statusCode = "PENDING_MY_APPROVAL";
                } else {
                    statusCode = defualtMenuId;
                }
                actionBarSubTitle = AppCommonUtil.convertStringToCamelCase(defualtMenuId);
                listIdentifier = defaultHomePage+" : "+actionBarSubTitle;
                keys.add("selectedTab");
                values.add(statusCode);
                break;
            case "All Tasks":
                if(objectId == AppConstants.ACTIVITY_TASK) {
                    switchActivity(fragmentManager, objectId, "All Tasks", this);
                }
                // For the task object the activity screen is opened. The method still goes on to
                // switchObjectList with null title, subtitle and list identifier. Other objects
                // get only the null values.
                actionBarSubTitle = null;
                listIdentifier = null;
                defaultHomePage = null;
                break;
            case "Unpaid":
                keys.add("tab");
                values.add("unpaid");
                actionBarSubTitle = null;
                listIdentifier = defaultHomePage;
                break;
            case "Past Due":
                keys.add("tab");
                values.add("past-due");
                actionBarSubTitle = null;
                listIdentifier = defaultHomePage;
                break;
            case "Unresponded Contacts":
            case "Unresponded Customers":
            case "Unresponded Leads":
            case "Unresponded Opportunities":
            case "Unresponded Estimates":
            case "Unresponded Cases": {
                // fromViewName is "Unresponded " + appName whichever case label matched. For each
                // app, an empty or null id defaults to that app's "My" queue. The matched queue
                // decides which isUnresponded* flags are sent. The id is then rewritten to "My ",
                // "My Teams " or "My Employees " + appName. An id matching no queue adds no flags
                // and is shown as given. Example with appName "Leads" and an empty id:
                // isUnrespondedLeads=true, isUnrespondedMyLeads=true,
                // isUnrespondedEmployeeLeads=false, isUnrespondedTeamLeads=false, subtitle "My
                // Leads", listIdentifier "Unresponded Leads : My Leads".
                String fromViewName = "Unresponded " + appName;
                if(objectId == AppConstants.OBJECT_CUSTOMERS) {
                    if(defualtMenuId == null || "".equals(defualtMenuId)) {
                        defualtMenuId = "My Customers";
                    }
                    if("My Customers".equals(defualtMenuId)) {
                        keys.add("isUnrespondedCustomers");
                        values.add("true");
                        keys.add("isUnrespondedMyCustomers");
                        values.add("true");
                        keys.add("isUnrespondedEmployeeCustomers");
                        values.add("false");
                        keys.add("isUnrespondedTeamCustomers");
                        values.add("false");
                        defualtMenuId = "My "+appName;
                    } else if ("My Employees Customers".equals(defualtMenuId)) {
                        keys.add("isUnrespondedCustomers");
                        values.add("true");
                        keys.add("isUnrespondedMyCustomers");
                        values.add("false");
                        keys.add("isUnrespondedTeamCustomers");
                        values.add("false");
                        keys.add("isUnrespondedEmployeeCustomers");
                        values.add("true");
                        // Only the employees queue of customers, and likewise of cases, also sends
                        // byqueue=allMyEmployees.
                        keys.add("byqueue");
                        values.add("allMyEmployees");
                        defualtMenuId = "My Employees "+appName;
                    }
                } else if(objectId == AppConstants.OBJECT_LEADS) {
                    if(defualtMenuId == null || "".equals(defualtMenuId)) {
                        defualtMenuId = "My Leads";
                    }
                    if("My Leads".equals(defualtMenuId)) {
                        keys.add("isUnrespondedLeads");
                        values.add("true");
                        keys.add("isUnrespondedMyLeads");
                        values.add("true");
                        keys.add("isUnrespondedEmployeeLeads");
                        values.add("false");
                        keys.add("isUnrespondedTeamLeads");
                        values.add("false");
                        defualtMenuId = "My "+appName;
                    } else if("My Employees Leads".equals(defualtMenuId)) {
                        keys.add("isUnrespondedEmployeeLeads");
                        values.add("true");
                        keys.add("isUnrespondedLeads");
                        values.add("true");
                        defualtMenuId = "My Employees "+appName;
                    } else if("My Teams Leads".equals(defualtMenuId)) {
                        keys.add("isUnrespondedLeads");
                        values.add("true");
                        keys.add("isUnrespondedTeamLeads");
                        values.add("true");
                        defualtMenuId = "My Teams "+appName;
                    }
                } else if(objectId == AppConstants.OBJECT_OPPORTUNITIES) {
                    if(defualtMenuId == null || "".equals(defualtMenuId)) {
                        defualtMenuId = "My Opportunities";
                    }
                    if("My Opportunities".equals(defualtMenuId)) {
                        keys.add("isUnrespondedOpportunities");
                        values.add("true");
                        keys.add("isUnrespondedMyOpportunities");
                        values.add("true");
                        keys.add("isUnrespondedEmployeeOpportunities");
                        values.add("false");
                        keys.add("isUnrespondedTeamOpportunities");
                        values.add("false");
                        defualtMenuId = "My "+appName;
                    } else if("My Teams Opportunities".equals(defualtMenuId)) {
                        keys.add("isUnrespondedOpportunities");
                        values.add("true");
                        keys.add("isUnrespondedTeamOpportunities");
                        values.add("true");
                        defualtMenuId = "My Teams "+appName;
                    } else if("My Employees Opportunities".equals(defualtMenuId)) {
                        keys.add("isUnrespondedEmployeeOpportunities");
                        values.add("true");
                        keys.add("isUnrespondedOpportunities");
                        values.add("true");
                        defualtMenuId = "My Employees "+appName;
                    }

                }  else if(objectId == AppConstants.OBJECT_ESTIMATES) {
                    if(defualtMenuId == null || "".equals(defualtMenuId)) {
                        defualtMenuId = "My Estimates";
                    }
                    // Estimates pick the queue through a "tab" value plus a single
                    // isUnrespondedEstimates flag, not per-queue flags.
                    if("My Estimates".equals(defualtMenuId)) {
                        keys.add("tab");
                        values.add("my-estimates");
                        keys.add("isUnrespondedEstimates");
                        values.add("true");
                        defualtMenuId = "My "+appName;
                    } else if("My Teams Estimates".equals(defualtMenuId)) {
                        keys.add("isUnrespondedEstimates");
                        values.add("true");
                        keys.add("tab");
                        values.add("my-teams-estimates");
                        defualtMenuId = "My Teams "+appName;
                    } else if("My Employees Estimates".equals(defualtMenuId)) {
                        keys.add("isUnrespondedEstimates");
                        values.add("true");
                        keys.add("tab");
                        values.add("my-employees-estimates");
                        defualtMenuId = "My Employees "+appName;
                    }

                } else if(objectId == AppConstants.OBJECT_CASES) {
                    if(defualtMenuId == null || "".equals(defualtMenuId)) {
                        defualtMenuId = "My Cases";
                    }
                    if("My Cases".equals(defualtMenuId)) {
                        keys.add("isUnrespondedCases");
                        values.add("true");
                        keys.add("isUnrespondedTeamCases");
                        values.add("false");
                        keys.add("isUnrespondedEmployeeCases");
                        values.add("false");
                        defualtMenuId = "My "+appName;
                    } else if("My Teams Cases".equals(defualtMenuId)) {
                        keys.add("isUnrespondedCases");
                        values.add("true");
                        keys.add("isUnrespondedTeamCases");
                        values.add("true");
                        keys.add("isUnrespondedEmployeeCases");
                        values.add("false");
                        defualtMenuId = "My Teams "+appName;
                    } else if("My Employees Cases".equals(defualtMenuId)) {
                        keys.add("isUnrespondedCases");
                        values.add("true");
                        keys.add("isUnrespondedTeamCases");
                        values.add("false");
                        keys.add("isUnrespondedEmployeeCases");
                        values.add("true");
                        keys.add("byqueue");
                        values.add("allMyEmployees");
                        defualtMenuId = "My Employees "+appName;
                    }
                }else if(objectId == AppConstants.OBJECT_CONTACTS) {
                        // Contacts map only the "My Contacts" queue; any other id sends no
                        // unresponded flags.
                        if (defualtMenuId == null || "".equals(defualtMenuId)) {
                            defualtMenuId = "My Contacts";
                        }
                        if ("My Contacts".equals(defualtMenuId)) {
                            keys.add("isUnrespondedContacts");
                            values.add("true");
                            keys.add("isUnrespondedMyContacts");
                            values.add("true");
                            defualtMenuId = "My " + appName;
                        }
                    }
                defaultHomePage = fromViewName;
                actionBarSubTitle = defualtMenuId;
                listIdentifier = defaultHomePage + " : " + defualtMenuId;

                break;
            }
            case "Recurring Invoices": {
                // The status code and display name are looked up before the empty-id check. An
                // empty id then forces statusCode "active" and subtitle "Active", but
                // listIdentifier still uses the looked-up name.
                List<DropDown> recurringInvoicesList = new InvoiceHelper(context).getRecurringInvoicesListEnabled();
                statusCode = getMenuLookupCode(recurringInvoicesList, defualtMenuId);
                String recurringInvoiceName = getMenuName(recurringInvoicesList, defualtMenuId);
                // A null id skips this branch. Only an empty or whitespace-only id is treated as
                // "all" here and in the similar checks below.
                if (defualtMenuId != null && "".equals(defualtMenuId.trim())) {
                    statusCode = "active";
                    actionBarSubTitle = "Active";
                } else {
                    actionBarSubTitle = recurringInvoiceName;
                }
                listIdentifier = defaultHomePage + " : " + recurringInvoiceName;
                keys.add("tab");
                values.add("recurring-invoices");
                keys.add("tabId");
                values.add(statusCode);
                break;
            }
            case "Recurring Billing": {
                // Reads the same enabled recurring-invoice list as "Recurring Invoices" and
                // differs only in the "tab" value.
                List<DropDown> recurringBillingList = new InvoiceHelper(context).getRecurringInvoicesListEnabled();
                statusCode = getMenuLookupCode(recurringBillingList, defualtMenuId);
                String recurringBillingName = getMenuName(recurringBillingList, defualtMenuId);
                if (defualtMenuId != null && "".equals(defualtMenuId.trim())) {
                    statusCode = "active";
                    actionBarSubTitle = "Active";
                } else {
                    actionBarSubTitle = recurringBillingName;
                }
                listIdentifier = defaultHomePage + " : " + recurringBillingName;
                keys.add("tab");
                values.add("recurring-billing");
                keys.add("tabId");
                values.add(statusCode);
                break;
            }
            case "PO Queue":
                listIdentifier = "PO Queue : "+defualtMenuId;

                // Filter keys are sent only for purchase orders. Every object still gets the fixed
                // title "PO Queue" and this subtitle.
                if(AppConstants.OBJECT_PURCHASE_ORDERS == objectId){
                    keys.add("isForm");
                    values.add("purchaserequisitions");
                    keys.add("selectedTab");
                    values.add("approved-purchase-requisitions");
                }
                actionBarSubTitle = "Approved Purchase Requisitions";
                defaultHomePage = "PO Queue";
                break;
            case "Directory":
                // An empty id keeps the default subtitle "All", giving "Directory : All". The
                // letter is sent as given, even when empty.
                if (!"".equals(defualtMenuId)) {
                    actionBarSubTitle = defualtMenuId;
                }
                listIdentifier = "Directory : "+actionBarSubTitle;
                keys.add("selectedLetter");
                values.add(defualtMenuId);
                defaultHomePage = "Directory";
                break;
            case "By Directory": {
                // Inside this case defaultHomePage is "By Directory", so that name is both the
                // title and the identifier prefix.
                String directoryDefaultHomePage = defaultHomePage != null ? defaultHomePage : "Directory";
                actionBarSubTitle = defualtMenuId != null ? defualtMenuId : actionBarSubTitle;
                // Suppliers and inventory get the letter in lower case. Inventory sends it under
                // "selectedValue" instead of "selectedLetter".
                String letterValue = (objectId == AppConstants.OBJECT_SUPPLIER || objectId == AppConstants.OBJECT_INVENTORY_MANAGEMENT) && defualtMenuId != null?
                        defualtMenuId.toLowerCase() : defualtMenuId;
                String filterKey = objectId == AppConstants.OBJECT_INVENTORY_MANAGEMENT ? "selectedValue" : "selectedLetter";
                keys.add(filterKey);
                values.add(letterValue);
                listIdentifier = directoryDefaultHomePage + " : " + actionBarSubTitle;
                defaultHomePage = directoryDefaultHomePage;
                break;
            }
            case "By Source": {
                List<DropDown> leadSourceList = renderHelper.getLeadSourceList();
                // The name and lookup code are read for the original id. An empty id then shows
                // "All" and puts "-1" in the identifier, while sourceCode keeps the lookup result.
                actionBarSubTitle = getMenuName(leadSourceList, defualtMenuId);
                String sourceCodeId = getMenuLookupCode(leadSourceList, defualtMenuId);
                if (defualtMenuId != null && "".equals(defualtMenuId.trim())) {
                    actionBarSubTitle = "All";
                    defualtMenuId = "-1";
                }
                listIdentifier = defaultHomePage+" : "+defualtMenuId;
                keys.add("sourceCode");
                values.add(sourceCodeId);
                break;
            }
            case "By Rank": {
                List<DropDown> leadRankList = renderHelper.getLeadRankList();
                actionBarSubTitle = getMenuName(leadRankList, defualtMenuId);
                String rankCodeId = getMenuLookupCode(leadRankList, defualtMenuId);
                if (defualtMenuId != null && "".equals(defualtMenuId.trim())) {
                    actionBarSubTitle = "All";
                    defualtMenuId = "-1";
                }
                listIdentifier = defaultHomePage+" : "+defualtMenuId;
                keys.add("rankCode");
                values.add(rankCodeId);
                break;
            }
            case "By Market":
                actionBarSubTitle = getMenuName(renderHelper.getMarketList(), defualtMenuId);
                if(defualtMenuId != null && "".equals(defualtMenuId.trim())) {
                    // On an empty id, opportunities keep the looked-up market name as subtitle;
                    // other apps show "All". Both send marketId "-1".
                    actionBarSubTitle = (objectId == AppConstants.OBJECT_OPPORTUNITIES) ? actionBarSubTitle : "All";
                    defualtMenuId = "-1";
                }
                listIdentifier = defaultHomePage+" : "+defualtMenuId;
                keys.add("marketId");
                values.add(defualtMenuId);
                break;
            case "By Priority":
                if( objectId == AppConstants.OBJECT_CASES || AppConstants.extendedAppMap.containsKey(objectId)) {
                    actionBarSubTitle = getMenuName(new CasesHelper(context, objectId).getCasePriorities(), defualtMenuId);
                    defualtMenuId = (defualtMenuId != null && "".equals(defualtMenuId.trim())) ?
                            "-2" : defualtMenuId;
                    listIdentifier = defaultHomePage+" : "+actionBarSubTitle;
                    keys.add("casePriorityId");
                    values.add(defualtMenuId);

                } else if(objectId == AppConstants.OBJECT_PROJECTS) {
                    actionBarSubTitle = getMenuName(new ProjectHelper(context).getPriorities(), defualtMenuId);
                    listIdentifier = defaultHomePage+" : "+actionBarSubTitle;
                    // Both keys are added before both values; the pairs still line up by position:
                    // selectedTab with "by-priority", priorityId with the menu id.
                    keys.add("selectedTab");
                    keys.add("priorityId");
                    values.add("by-priority");
                    values.add(defualtMenuId);
                } else {
                    // Apps other than cases, extended apps and projects get no priority filter.
                    // The list opens with null title, subtitle and identifier.
                    actionBarSubTitle = null;
                    listIdentifier = null;
                    defaultHomePage = null;
                }
                break;
            case "By Tag": {
                // The identifier uses the looked-up tag name, not the id. On an empty id the
                // subtitle stays "All". The "all" tag id is "-2" for receiving, "all" for projects
                // and "-1" otherwise.
                String tagName = getMenuName(renderHelper.getTagsList(), defualtMenuId);
                if(defualtMenuId != null && "".equals(defualtMenuId.trim())) {
                    String allTagId = "-1";
                    if(objectId == AppConstants.OBJECT_PROJECTS) {
                        allTagId = "all";
                    }
                    defualtMenuId =  (objectId == AppConstants.OBJECT_RECEIVING) ? "-2" : allTagId;
                } else {
                    actionBarSubTitle = tagName;
                }
                listIdentifier = defaultHomePage + " : " + tagName;
                // The key for the tag id differs per app: invoices use tab/tabId, receiving uses
                // labelId, properties use tagId with selectedTab BY_TAG, and all others use
                // labelId with selectedTab by-tag.
                if(AppConstants.OBJECT_INVOICE == objectId) {
                    keys.add("tab");
                    values.add("by-tag");
                    keys.add("tabId");
                    values.add(defualtMenuId);
                } else if(AppConstants.OBJECT_RECEIVING == objectId) {
                    keys.add("labelId");
                    values.add(defualtMenuId);
                } else if(AppConstants.OBJECT_PROPERTIES == objectId) {
                    keys.add("selectedTab");
                    values.add("BY_TAG");
                    keys.add("tagId");
                    values.add(defualtMenuId);
                }else {
                    keys.add("labelId");
                    values.add(defualtMenuId);
                    keys.add("selectedTab");
                    values.add("by-tag");
                }
                break;
            }
            case "By Type":
                if( objectId == AppConstants.OBJECT_CONTACTS) {
                    List<DropDown> contactsTypeList = renderHelper.getContactTypeList();
                    if(defualtMenuId != null && "".equals(defualtMenuId.trim())) {
                        // Contacts replace an empty id with the first contact type's id. With no
                        // types, the empty id is sent as is.
                        if(contactsTypeList != null && contactsTypeList.size() >0) {
                            defualtMenuId = contactsTypeList.get(0).getId();
                        }
                    }
                    actionBarSubTitle = getMenuName(contactsTypeList, defualtMenuId);
                } else if(objectId == AppConstants.OBJECT_CASES || AppConstants.extendedAppMap.containsKey(objectId)) {
                    List<DropDown> caseTypesList = new CasesHelper(context, objectId).getCaseTypes();
                    actionBarSubTitle = getMenuName(caseTypesList, defualtMenuId);
                    // Cases use "-2" for an empty id only when the case type list is non-empty.
                    if(defualtMenuId != null && "".equals(defualtMenuId.trim())) {
                        if(caseTypesList != null && caseTypesList.size() >0) {
                            actionBarSubTitle = "All";
                            defualtMenuId = "-2";
                        }
                    }
                } else {
                    // Other apps get an empty subtitle but still send typeId.
                    actionBarSubTitle = "";
                }

                listIdentifier = defaultHomePage+" : "+defualtMenuId;
                keys.add("typeId");
                values.add(defualtMenuId);
                break;
            case "By Category":
                actionBarSubTitle = getMenuName(renderHelper.getCategoriesList(), defualtMenuId);
                if(defualtMenuId != null && "".equals(defualtMenuId.trim())) {
                    actionBarSubTitle = "All";
                    defualtMenuId = "-1";
                }
                listIdentifier = defaultHomePage+" : "+defualtMenuId;
                if(objectId == AppConstants.OBJECT_INVENTORY_MANAGEMENT) {
                    // For inventory the subtitle comes from the inventory category hierarchy
                    // instead. The id is sent as selectedValue with selectedType "Category".
                    actionBarSubTitle = getHierarchyItemMenuName(inventoryConstants.getInventoryCategory(), defualtMenuId);
                    keys.add("tab");
                    values.add("by-category");
                    keys.add("selectedType");
                    values.add("Category");
                    keys.add("selectedValue");
                    values.add(defualtMenuId);
                } else {
                    keys.add("categoryId");
                    values.add(defualtMenuId);
                }
                break;
            case "Warehouse Inventory":
                // The title becomes "By Warehouse" and the identifier "By Warehouse : <id>".
                // Filter keys are sent only for inventory.
                actionBarSubTitle = getHierarchyItemMenuName(inventoryConstants.getWarehouseList(), defualtMenuId);
                listIdentifier = "By Warehouse : " + defualtMenuId;
                if (objectId == AppConstants.OBJECT_INVENTORY_MANAGEMENT) {
                    keys.add("tab");
                    values.add("warehouse-inventory");
                    keys.add("selectedType");
                    values.add("Warehouse");
                    keys.add("wareHouseId");
                    values.add(defualtMenuId);
                }
                defaultHomePage = "By Warehouse";
                break;
            case "By Status": {
                List<DropDown> tabMenu = renderHelper.getStatusList();
                if(objectId == AppConstants.OBJECT_TIMESHEETS) {
                    getMenuId(tabMenu, defualtMenuId);
                    actionBarSubTitle = getMenuName(tabMenu, defualtMenuId);
                    // trim() is called without a null check, so timesheets expect a non-null menu
                    // id. The same holds for purchase orders, projects, properties and "By Bed"
                    // below.
                    if ("".equals(defualtMenuId.trim())) {
                        actionBarSubTitle = "All";
                        defualtMenuId = "-1";
                    }
                    listIdentifier = defaultHomePage+" : "+defualtMenuId;
                    keys.add("selectedTab");
                    values.add("BY_STATUS");
                    keys.add("tab");
                    values.add(defualtMenuId);
                } else if(objectId ==  AppConstants.OBJECT_PURCHASE_ORDERS){
                    statusCode = getMenuId(tabMenu, defualtMenuId);
                    actionBarSubTitle = getMenuName(tabMenu, defualtMenuId);
                    // An empty id or "All" becomes status code "0", giving the identifier "By
                    // Status : All : 0".
                    if("".equals(defualtMenuId.trim()) || "All".equals(defualtMenuId)){
                        defualtMenuId = "All";
                        actionBarSubTitle = "All";
                        statusCode = "0";
                    }
                    listIdentifier = defaultHomePage+" : "+defualtMenuId+" : "+statusCode;
                    keys.add("selectedTab");
                    values.add("by-status");
                    keys.add("purchaseOrderStatusId");
                    values.add(statusCode);
                } else if(objectId == AppConstants.OBJECT_ESTIMATES) {
                    statusCode = getMenuId(tabMenu, defualtMenuId);
                    // statusId comes from getMenuId, while the subtitle shows the raw menu id.
                    if (defualtMenuId != null && "".equals(defualtMenuId.trim())) {
                        actionBarSubTitle = "All";
                        defualtMenuId = "-1";
                    } else {
                        actionBarSubTitle = defualtMenuId;
                    }
                    listIdentifier = defaultHomePage+" : "+defualtMenuId;
                    keys.add("tab");
                    keys.add("statusId");
                    values.add("by-status");
                    values.add(statusCode);
                } else if(objectId == AppConstants.OBJECT_INVOICE) {
                    // Invoices send the lookup code, or "all" for an empty id. The identifier uses
                    // the status name.
                    statusCode = getMenuLookupCode(tabMenu, defualtMenuId);
                    String statusName = getMenuName(tabMenu, defualtMenuId);
                    if (defualtMenuId != null && "".equals(defualtMenuId.trim())) {
                        statusCode = "all";
                        actionBarSubTitle = "All";
                    } else {
                        actionBarSubTitle = statusName;
                    }
                    listIdentifier = defaultHomePage+" : "+statusName;
                    keys.add("tab");
                    values.add("by-status");
                    keys.add("statusId");
                    values.add(statusCode);
                }else if(objectId == AppConstants.OBJECT_CASES || AppConstants.extendedAppMap.containsKey(objectId)) {
                    actionBarSubTitle = getMenuName(tabMenu, defualtMenuId);
                    if (defualtMenuId != null && "".equals(defualtMenuId.trim())) {
                        defualtMenuId = "-2";
                        actionBarSubTitle = "All";
                    }
                    listIdentifier = defaultHomePage + " : " + defualtMenuId;
                    keys.add("caseStatusId");
                    values.add(defualtMenuId);
                } else if(objectId == AppConstants.OBJECT_EXPENSE_REPORT) {
                    // Expense reports have no empty-id handling; the id is sent as given.
                    actionBarSubTitle = getMenuName(tabMenu, defualtMenuId);
                    listIdentifier = defaultHomePage + " : " + defualtMenuId;
                    keys.add("expenseReportStatusId");
                    values.add(defualtMenuId);
                    keys.add("selectedTab");
                    values.add("by-status");
                } else if(objectId == AppConstants.OBJECT_PROJECTS) {
                    actionBarSubTitle = getMenuName(tabMenu, defualtMenuId);
                    if("".equals(defualtMenuId.trim())) {
                        defualtMenuId = "-1";
                        actionBarSubTitle = "All";
                    }
                    listIdentifier = defaultHomePage+" : "+defualtMenuId;
                    keys.add("tab");
                    keys.add("statusId");
                    values.add("by-status");
                    values.add(defualtMenuId);
                } else if(objectId == AppConstants.OBJECT_CONTACTS) {
                    actionBarSubTitle = getMenuName(tabMenu, defualtMenuId);
                    listIdentifier = defaultHomePage+" : "+defualtMenuId;
                    keys.add("statusId");
                    values.add(defualtMenuId);
                } else if(objectId == AppConstants.OBJECT_PROPERTIES) {
                    actionBarSubTitle = getMenuName(tabMenu, defualtMenuId);
                    // Properties map an empty id or "All" to "ALL_STATUS" for both status and bed
                    // filters.
                    if ("".equals(defualtMenuId.trim()) || "All".equals(defualtMenuId)) {
                        defualtMenuId = "ALL_STATUS";
                        actionBarSubTitle = "All";
                    }
                    listIdentifier = defaultHomePage+" : "+defualtMenuId;
                    keys.add("selectedTab");
                    values.add("BY_STATUS");
                    keys.add("statusId");
                    values.add(defualtMenuId);
                } else {
                    // The statusCode value is the lookup result for the original id. An empty id
                    // changes only the subtitle and the identifier's "-1".
                    actionBarSubTitle = getMenuName(tabMenu, defualtMenuId);
                    statusCode = getMenuLookupCode(tabMenu, defualtMenuId);
                    if (defualtMenuId != null && "".equals(defualtMenuId.trim())) {
                        actionBarSubTitle = "All";
                        defualtMenuId = "-1";
                    }
                    listIdentifier = defaultHomePage+" : "+defualtMenuId;
                    keys.add("statusCode");
                    values.add(statusCode);
                }
                break;
            }
            case "By Bed":
                actionBarSubTitle = getMenuName(PropertiesConstants.getPropertiesConstants().getBedList(), defualtMenuId);

                if ("".equals(defualtMenuId.trim()) || "All".equals(defualtMenuId)) {
                    defualtMenuId = "ALL_STATUS";
                    actionBarSubTitle = "All";
                }

                listIdentifier = defaultHomePage+" : "+defualtMenuId;
                keys.add("selectedTab");
                values.add("BY_BED");
                keys.add("bedId");
                values.add(defualtMenuId);
                break;
            case "By Billing Method":
                if(objectId == AppConstants.OBJECT_PROJECTS) {
                    actionBarSubTitle = getMenuName(new ProjectHelper(context).getBillingMethod(), defualtMenuId);
                    listIdentifier = defaultHomePage+" : "+defualtMenuId;
                    keys.add("selectedTab");
                    keys.add("billingMethodId");
                    values.add("by-billing-method");
                    values.add(defualtMenuId);
                } else {
                    actionBarSubTitle = null;
                    listIdentifier = null;
                    defaultHomePage = null;
                }
                break;
            case "By Days":
                // Menu ids "1" to "4" are replaced by a day count: "1" gives "7", "2" gives "15",
                // "3" gives "30", "4" gives "90". Any other id is used as given. For example, "3"
                // yields listIdentifier "By Days : 30" and duration "30".
                defualtMenuId = "1".equals(defualtMenuId) ? "7" :
                        ("2".equals(defualtMenuId) ? "15" : ("3".equals(defualtMenuId) ? "30" :
                                ("4".equals(defualtMenuId)?"90":defualtMenuId)));
                actionBarSubTitle = getMenuName(moveTransactionConstants.getDaysList(), defualtMenuId);
                if (objectId == AppConstants.OBJECT_RECEIVING) {
                    // For receiving, an empty id shows "All". equals() is called on the id, so it
                    // must be non-null in this branch.
                    actionBarSubTitle = defualtMenuId.equals("") ?
                            "All" : getMenuName(receivingConstants.getDaysList(), defualtMenuId);
                }
                listIdentifier = "By Days : " + defualtMenuId;
                defaultHomePage = "By Days";
                if (objectId == AppConstants.OBJECT_MOVE_TRANSACTION || objectId == AppConstants.OBJECT_RECEIVING) {
                    keys.add("duration");
                    values.add(defualtMenuId);
                }
                break;
            case "By Queue":
                if (objectId != AppConstants.OBJECT_PURCHASE_ORDERS) {
                    // The "all my employees" names of several apps share this branch. It needs an
                    // entry from getSubOrdinateObject; without one, subtitle, identifier and title
                    // all become null. Flags differ per app: leads send isFrom/isAllMyEmployees;
                    // opportunities, cases and extended apps send byqueue; projects send
                    // selectedTab plus a by-queue entry; others send allMyEmployees. employeeId is
                    // sent whenever an entry exists.
                    if (getResources().getString(R.string.all_my_employees).equals(defualtMenuId)
                            || "My Employee Contacts".equals(defualtMenuId)
                            || "My Employees Leads".equals(defualtMenuId)
                            || "My Employee Opportunities".equals(defualtMenuId)) {
                        DropDown subOrdinateDropDown = getSubOrdinateObject();
                        if (subOrdinateDropDown != null) {
                            actionBarSubTitle = subOrdinateDropDown.getName();
                            listIdentifier = defaultHomePage + " : All My Employees : " + subOrdinateDropDown.getId();
                            if (objectId == AppConstants.OBJECT_LEADS) {
                                keys.add("isFrom");
                                values.add("Queue");
                                keys.add("isAllMyEmployees");
                                values.add("true");
                            } else if (objectId != AppConstants.OBJECT_OPPORTUNITIES
                                    && objectId != AppConstants.OBJECT_CASES
                                    && !AppConstants.extendedAppMap.containsKey(objectId)) {
                                if (objectId == AppConstants.OBJECT_PROJECTS) {
                                    keys.add("selectedTab");
                                    values.add("by-queue");
                                    keys.add("All My Employees");
                                    values.add("my-employees-projects");
                                } else {
                                    keys.add("allMyEmployees");
                                    values.add("true");
                                }
                            } else {
                                keys.add("byqueue");
                                values.add("allMyEmployees");
                            }
                            keys.add("employeeId");
                            values.add(subOrdinateDropDown.getId());
                            defualtMenuId = "All My Employees";
                        } else {
                            listIdentifier = null;
                            actionBarSubTitle = null;
                            defualtMenuId = null;
                        }
                        // The title becomes "All My Employees", or null when no subordinate entry
                        // was found.
                        defaultHomePage = defualtMenuId;
                    } else if ((getResources().getString(R.string.my_contacts).equals(defualtMenuId) || "".equals(defualtMenuId))
                            && objectId == AppConstants.OBJECT_CONTACTS) {
                        String myContactsTitle = "My " + appName;
                        listIdentifier = defaultHomePage + " : " + myContactsTitle;
                        keys.add("myContacts");
                        values.add("true");
                        keys.add("isFrom");
                        values.add("Queue");
                        actionBarSubTitle = null;
                        defaultHomePage = "".equals(myContactsTitle) ? getResources().getString(R.string.my_contacts) : myContactsTitle;
                    } else if ((getResources().getString(R.string.my_leads).equals(defualtMenuId) || "".equals(defualtMenuId))
                            && objectId == AppConstants.OBJECT_LEADS) {
                        String myLeadsTitle = "My " + appName;
                        listIdentifier = defaultHomePage + " : " + myLeadsTitle;
                        keys.add("isMyLeads");
                        values.add("true");
                        keys.add("isFrom");
                        values.add("Queue");
                        actionBarSubTitle = null;
                        defaultHomePage = "".equals(myLeadsTitle) ? getResources().getString(R.string.my_leads) : myLeadsTitle;
                    } else if ((getResources().getString(R.string.my_opportunities).equals(defualtMenuId) || "".equals(defualtMenuId))
                            && objectId == AppConstants.OBJECT_OPPORTUNITIES) {
                        String myOpportunitiesTitle = "My " + appName;
                        listIdentifier = defaultHomePage + " : " + myOpportunitiesTitle;
                        keys.add("byqueue");
                        values.add("myOpportunity");
                        actionBarSubTitle = null;
                        defaultHomePage = "".equals(myOpportunitiesTitle) ? getResources().getString(R.string.my_opportunities) : myOpportunitiesTitle;
                    } else if ((getResources().getString(R.string.my_cases).equals(defualtMenuId) || "".equals(defualtMenuId)
                            || defualtMenuId.equals("My " + appName))
                            && (objectId == AppConstants.OBJECT_CASES || AppConstants.extendedAppMap.containsKey(objectId))) {
                        String myCasesTitle = "My " + appName;
                        listIdentifier = defaultHomePage + " : " + myCasesTitle;
                        keys.add("byqueue");
                        values.add("mycases");
                        actionBarSubTitle = null;
                        defaultHomePage = "".equals(myCasesTitle) ? getResources().getString(R.string.my_cases) : myCasesTitle;
                    } else if ("My Work Orders".equals(defualtMenuId) && objectId == AppConstants.OBJECT_WORKODERS) {
                        keys.add("tab");
                        values.add("by-queue");
                        listIdentifier = defaultHomePage+" : "+defualtMenuId;
                        keys.add("myworkOrder");
                        values.add("MyWorkOrder");
                        actionBarSubTitle = null;
                        defaultHomePage = defualtMenuId;
                    } else if ("Pending My Approval".equals(defualtMenuId) && objectId == AppConstants.OBJECT_WORKODERS) {
                        keys.add("tab");
                        values.add("by-queue");
                        listIdentifier = defaultHomePage+" : "+defualtMenuId;
                        keys.add("pendingApproval");
                        values.add("PendingApproval");
                        actionBarSubTitle = null;
                        defaultHomePage = defualtMenuId;
                    } else if ("My Projects".equals(defualtMenuId) && objectId == AppConstants.OBJECT_PROJECTS) {
                        keys.add("selectedTab");
                        values.add("by-queue");
                        keys.add("My Projects");
                        values.add("my-projects");
                        listIdentifier = defaultHomePage+" : "+defualtMenuId;
                        actionBarSubTitle = null;
                        defaultHomePage = defualtMenuId;
                    } else {
                        // Any other id is treated as a team id. Opportunities omit isFrom=Queue.
                        actionBarSubTitle = getMenuName(renderHelper.getTeams(), defualtMenuId);
                        listIdentifier = defaultHomePage+" : "+defualtMenuId;
                        if (objectId != AppConstants.OBJECT_OPPORTUNITIES) {
                            keys.add("isFrom");
                            values.add("Queue");
                        }
                        keys.add("teamId");
                        values.add(defualtMenuId);
                        defaultHomePage = getResources().getString(R.string.my_teams);
                    }
                } else if ("".equals(defualtMenuId) || "My Purchase Orders".equals(defualtMenuId)) {
                    listIdentifier = defaultHomePage + " : My Purchase Orders";
                    keys.add("isMyPurchaseOrders");
                    values.add("true");
                    actionBarSubTitle = null;
                    defaultHomePage = "My Purchase Orders";
                } else if ("My Teams".equals(defualtMenuId)) {
                    // The team id and name come from getPurchaseOrderTeamId. The filter is added
                    // only when a subordinate entry exists; otherwise identifier and title are
                    // null.
                    DropDown subOrdinateObject = getSubOrdinateObject();
                    List<DropDown> teams = renderHelper.getTeams();
                    String teamId = getPurchaseOrderTeamId(teams, "id");
                    actionBarSubTitle = getPurchaseOrderTeamId(teams, "name");

                    if (subOrdinateObject != null) {
                        listIdentifier = defaultHomePage + " : " + defualtMenuId;
                        keys.add("selectedTab");
                        values.add("by-queue");
                        keys.add("teamId");
                        values.add(teamId);
                    } else {
                        listIdentifier = null;
                        defualtMenuId = null;
                    }
                    defaultHomePage = defualtMenuId;
                } else if ("All My Employees".equals(defualtMenuId)) {
                    DropDown subOrdinateObject = getSubOrdinateObject();
                    if (subOrdinateObject != null) {
                        actionBarSubTitle = subOrdinateObject.getName();
                        listIdentifier = defaultHomePage + " : " + defualtMenuId;
                        keys.add("selectedTab");
                        values.add("by-queue");
                        keys.add("isMyEmployeesPurchaseOrders");
                        values.add("true");
                        keys.add("employeeId");
                        values.add(subOrdinateObject.getId());
                    } else {
                        listIdentifier = null;
                        actionBarSubTitle = null;
                    }
                    // Unlike the branch above, the title stays "All My Employees" even when no
                    // subordinate entry exists.
                    defaultHomePage = "All My Employees";
                } else {
                    actionBarSubTitle = null;
                    listIdentifier = null;
                    defaultHomePage = null;
                }
                break;
            case "By Sales Stage":
                actionBarSubTitle = getMenuName(renderHelper.getSalesStageList(), defualtMenuId);
                defualtMenuId = (defualtMenuId != null && "".equals(defualtMenuId.trim())) ? "-1" : defualtMenuId;
                listIdentifier = defaultHomePage+" : "+defualtMenuId;
                keys.add("salesStageId");
                values.add(defualtMenuId);
                break;
            case "By Territory":
                actionBarSubTitle = getMenuName(renderHelper.getTerritoryList(), defualtMenuId);
                defualtMenuId = (defualtMenuId != null && "".equals(defualtMenuId.trim())) ? "-1" : defualtMenuId;
                listIdentifier = defaultHomePage+" : "+defualtMenuId;
                keys.add("territoryId");
                values.add(defualtMenuId);
                break;
            case "To Follow Up":
                actionBarSubTitle = null;
                if(getResources().getString(R.string.my_employees_followups).equals(defualtMenuId)) {
                    getSubOrdinateObject();
                    if(objectId == AppConstants.OBJECT_TIMESHEETS) {
                        listIdentifier = defaultHomePage+" : "+defualtMenuId;
                        keys.add("selectedTab");
                        values.add("MY_EMPLOYEE_FOLLOWUPS");
                    } else {
                    // getName() is called on the result directly, so non-timesheet apps expect
                    // getSubOrdinateObject to return an entry here.
                    DropDown subOrdinateDropDown = getSubOrdinateObject();
                    actionBarSubTitle = subOrdinateDropDown.getName();
                    listIdentifier = defaultHomePage+" : "+defualtMenuId+" : "+subOrdinateDropDown.getId();
                    keys.add("isMyEmployeesFollowups");
                    values.add("true");
                    if(objectId == AppConstants.OBJECT_LEADS || objectId == AppConstants.OBJECT_CONTACTS) {
                        keys.add("isFrom");
                        values.add("FollowUp");
                    }
                    keys.add("employeeId");
                    values.add(subOrdinateDropDown.getId());
                    if (objectId == AppConstants.OBJECT_PURCHASE_ORDERS){
                        keys.add("selectedTab");
                        values.add("my-employees-follow-ups");
                    }
                }
                    defaultHomePage = defualtMenuId;
                } else if (getResources().getString(R.string.my_followups_string).equals(defualtMenuId) ||
                        "My Follow Ups".equals(defualtMenuId) || "".equals(defualtMenuId)) {
                    if (objectId == AppConstants.OBJECT_TIMESHEETS) {
                        listIdentifier = defaultHomePage + " : " + defualtMenuId;
                        keys.add("selectedTab");
                        values.add("MY_FOLLOWUPS");
                    } else {
                        // An empty id is shown as the "my follow-ups" string. For timesheets the
                        // id is kept as given, so the title may be empty.
                        defualtMenuId = "".equals(defualtMenuId) ? getResources().getString(R.string.my_followups_string) : defualtMenuId;
                        listIdentifier = defaultHomePage + " : " + defualtMenuId;
                        keys.add("isMyFollowups");
                        values.add("true");
                        if (objectId == AppConstants.OBJECT_LEADS || objectId == AppConstants.OBJECT_CONTACTS) {
                            keys.add("isFrom");
                            values.add("FollowUp");
                        }
                        if (objectId == AppConstants.OBJECT_PURCHASE_ORDERS){
                            keys.add("selectedTab");
                            values.add("my-follow-ups");
                        }
                    }
                    defaultHomePage = defualtMenuId;
                } else {
                    // Any id not matched above is either the "My Teams Followups" queue, which
                    // sets per-app flags, or a team id sent as teamId. The title is always the "my
                    // teams follow-ups" string.
                    List<DropDown> teams = renderHelper.getTeams();
                    actionBarSubTitle = getMenuName(teams, defualtMenuId);

                    listIdentifier = defaultHomePage + " : " + defualtMenuId;
                    // Opportunities flag the team queue with isMyFollowUpTeam. Customers get no
                    // isFrom. All other apps get isFrom=FollowUp.
                    if (objectId == AppConstants.OBJECT_OPPORTUNITIES) {
                        keys.add("isMyFollowUpTeam");
                        values.add("true");
                    } else if (objectId != AppConstants.OBJECT_CUSTOMERS) {
                        keys.add("isFrom");
                        values.add("FollowUp");
                    }
                    if ("My Teams Followups".equals(defualtMenuId)) {
                        if (objectId == AppConstants.OBJECT_PURCHASE_ORDERS){
                            String teamId = getPurchaseOrderTeamId(teams, "id");
                            actionBarSubTitle = getPurchaseOrderTeamId(teams, "name");
                            keys.add("selectedTab");
                            values.add("to-followups-my-team-follow-ups");
                            keys.add("isMyFollowups");
                            values.add("false");
                            keys.add("teamId");
                            values.add(teamId);
                        }
                        else if(objectId == AppConstants.OBJECT_PROPERTIES) {
                            keys.add("isFrom");
                            values.add("my-teams-followups");
                            keys.add("isMyFollowups");
                            values.add("false");
                        } else if (objectId != AppConstants.OBJECT_CUSTOMERS){
                            keys.add("isMyFollowups");
                            values.add("true");
                        }
                    } else {
                        keys.add("teamId");
                        values.add(defualtMenuId);
                    }
                    defaultHomePage = getResources().getString(R.string.my_teams_followups);
                }
                break;
            case "My Employees Expense Reports":
                listIdentifier = defaultHomePage + " : " + defualtMenuId;
                keys.add("selectedTab");
                values.add(defualtMenuId);
                actionBarSubTitle = defualtMenuId;
                break;
            case "Expense Log":
                listIdentifier = defaultHomePage + " : " + defualtMenuId;
                keys.add("iSortCol_0");
                // ArrayList accepts null, so iSortCol_0 is sent with a null value.
                values.add(null);
                actionBarSubTitle = defualtMenuId;
                break;
            default:
                // Any view name not listed is opened directly as a home view, with no list
                // filters.
                switchObjectHome(fragmentManager, objectId, defaultHomePage, null);
                return;
        }

        Bundle menuItemDetailsBundle = new Bundle();
        long extendsAppId;
        boolean isExtendedApp,isCustomApp=false;
        // objectId is always appended last, after the case's own filters.
        keys.add("objectId");
        values.add(String.valueOf(objectId));
        // Extended and custom apps are both flagged isCustomApp. extendsAppId is the parent app id
        // only when the extended-app entry has both "extendsApp" and "extendsAppId"; otherwise it
        // is objectId itself.
        if(AppConstants.extendedAppMap.containsKey(objectId) || AppConstants.customAppMap.containsKey(objectId)) {
            JSONObject appInfo = AppConstants.extendedAppMap.get(objectId);
            isCustomApp=true;
            if(appInfo != null && appInfo.has("extendsApp") && appInfo.has("extendsAppId")) {
                extendsAppId = appInfo.optLong("extendsAppId");
                isExtendedApp = true;
            } else {
                extendsAppId = objectId;
                isExtendedApp = false;
            }
        } else {
            extendsAppId = objectId;
            isExtendedApp = false;
        }
        menuItemDetailsBundle.putLong("extendsAppId", extendsAppId);
        menuItemDetailsBundle.putBoolean("isExtendedApp", isExtendedApp);
        menuItemDetailsBundle.putBoolean("isCustomApp", isCustomApp);
        menuItemDetailsBundle.putLong("objectId", objectId);
        menuItemDetailsBundle.putString("actionBarTitle", defaultHomePage);
        menuItemDetailsBundle.putString("mobile_view", mobileViewName);
        menuItemDetailsBundle.putString("actualViewName",mobileViewName);
        menuItemDetailsBundle.putString("actionBarSubTitle", actionBarSubTitle);
        menuItemDetailsBundle.putString("listIdentifierId", listIdentifier);
        // Relies on keys and values being created as ArrayList; changing their declared
        // construction breaks these casts at run time.
        menuItemDetailsBundle.putStringArrayList("keys", (ArrayList<String>) keys);
        menuItemDetailsBundle.putStringArrayList("values", (ArrayList<String>) values);
        switchObjectList(fragmentManager,
                renderHelper.getAppName(), menuItemDetailsBundle);
    }
}
