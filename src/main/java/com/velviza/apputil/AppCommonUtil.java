package com.velviza.apputil;
import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import com.velviza.activities.email.ComposeMail;
import com.velviza.activities.followups.FollowupCreate;
import com.velviza.activities.notes.NoteCreate;
import com.velviza.apptivobase.ActivityViewPageMenuActions;
import com.velviza.apptivobase.AppFragment;
import com.velviza.apptivobase.CommonActivities;
import com.velviza.apptivobase.DocumentsViewAndUpload;
import com.velviza.apptivobase.ObjectsHome;
import com.velviza.apptivobase.R;
import com.velviza.apptivobase.SignIn;
import com.velviza.apptivobase.VelvizaHomePage;
import com.velviza.apptivobase.data.AppComCountry;
import com.velviza.apptivobase.data.Attribute;
import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.apptivobase.data.DropDown;
import com.velviza.apptivobase.data.HierarchyItem;
import com.velviza.apptivobase.data.Section;
import com.velviza.apptivobase.data.States;
import com.velviza.apptivobase.data.TimeZones;
import com.velviza.cases.CaseConstants;
import com.velviza.common.ConfigHelper;
import com.velviza.common.LoadIndexObject;
import com.velviza.common.ObjectCreate;
import com.velviza.common.RenderHelper;
import com.velviza.common.UploadDetails;
import com.velviza.common.ViewObject;
import com.velviza.configdata.EstimateConfigData;
import com.velviza.configdata.InvoiceConfigData;
import com.velviza.configdata.OrderConfigData;
import com.velviza.configdata.PurchaseOrderConfigData;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.configdata.WorkOrderConfigData;
import com.velviza.constants.URLConstants;
import com.velviza.contacts.ContactConstants;
import com.velviza.contacts.ContactCreate;
import com.velviza.contacts.ContactsHelper;
import com.velviza.contentproviders.ListHelper;
import com.velviza.customapp.DynamicAppConstants;
import com.velviza.customers.CustomerConstants;
import com.velviza.customers.CustomersHelper;
import com.velviza.customviews.ConnectionErrorSnackBar;
import com.velviza.customviews.RadioToggleGroup;
import com.velviza.customviews.RichEditor;
import com.velviza.customviews.TouchyWebView;
import com.velviza.dbhelper.SubOrdinatesHelper;
import com.velviza.dbhelper.UserDataDBHelper;
import com.velviza.dependency.DependencyUtil;
import com.velviza.estimate.EstimateConstants;
import com.velviza.estimate.EstimateHelper;
import com.velviza.expensereport.ExpenseAttendees;
import com.velviza.expensereport.ExpenseReportConstants;
import com.velviza.gMap.GMapIntegration;
import com.velviza.gMap.ParentViewPager;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.httpmanager.HTTPHandler;
import com.velviza.httpmanager.HTTPHandlerAsync;
import com.velviza.httpmanager.HttpRequest;
import com.velviza.httpmanager.HttpRequestType;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.interfaces.OnAppClick;
import com.velviza.interfaces.S3FileUploadInterface;
import com.velviza.interfaces.S3UploadInterface;
import com.velviza.inventory.InventoryConstants;
import com.velviza.invoice.InvoiceConstants;
import com.velviza.invoice.InvoiceHelper;
import com.velviza.layoutgeneration.DataPopulation;
import com.velviza.layoutgeneration.LayoutGeneration;
import com.velviza.leads.LeadConstants;
import com.velviza.leads.LeadsHelper;
import com.velviza.listener.ListClickListener;
import com.velviza.movetransaction.MoveTransactionConstants;
import com.velviza.opportunities.OpportunitiesHelper;
import com.velviza.opportunities.OpportunityConstants;
import com.velviza.orders.OrderConstants;
import com.velviza.orders.OrdersHelper;
import com.velviza.project.ProjectConstants;
import com.velviza.properties.PropertiesConstants;
import com.velviza.purchaseorders.PurchaseOrdersConstants;
import com.velviza.purchaseorders.PurchaseOrdersHelper;
import com.velviza.receiving.ReceivingConstants;
import com.velviza.salesreturns.SalesReturnsConstants;
import com.velviza.suppliers.SupplierConstants;
import com.velviza.timesheet.TimeSheetsConstants;
import com.velviza.workorder.WorkOrderConstants;
import com.velviza.workorder.WorkOrderHelper;
import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.bradavo.enterprises.multimediapicker.MultimediaPicker;
import com.bradavo.enterprises.multimediapicker.model.Image;
import com.github.mrengineer13.snackbar.SnackBar;
import com.skydoves.balloon.ArrowPositionRules;
import com.skydoves.balloon.Balloon;
import com.skydoves.balloon.BalloonAnimation;
import com.skydoves.balloon.OnBalloonDismissListener;
import com.squareup.duktape.Duktape;
import com.squareup.duktape.DuktapeException;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

import okhttp3.Dispatcher;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Holds the lookup tables between object ids, app names and app codes, plus helpers for select
 * fields, the activities menu and currency text. The context and byAppsList are static, so every
 * instance shares them.
 */
@SuppressWarnings("ALL")
public class AppCommonUtil implements OnHttpResponse, OnAlertResponse, OnAppClick {
    private static final ObjectMapper objectMapper = new ObjectMapper();
    /**
     * Uses the runtime class name, so a subclass logs under its own name.
     */
    private final String TAG = this.getClass().getSimpleName();//TAG for logcat.
    /**
     * Keys are app names with whitespace removed and lowercased, values are object ids;
     * setActivityViews looks names up in this form.
     */
    public Map<String, String> appNameToObjectIdMap;
    public LayoutGeneration layoutGeneration;
    /**
     * Read by checkAccessForObject and the date helpers without a null check, so it must be set
     * before they are called.
     */
    private DefaultConstants defaultConstants;
    public HashMap<String, String> objectIdToAppNameMap = new HashMap<>();
    public HashMap<String, String> appAccessFeatureCode = new HashMap<String, String>();
    /**
     * Keys are object ids as decimal strings and values are drawable ids. The map is filled only
     * by allAppsIcon.
     */
    public HashMap<String,Integer> appNameToIcon = new HashMap<>();
    /**
     * Must be set before updateAttendeesAndAssociations is called with a row that gets a link. It
     * is queried with contains() without a null check.
     */
    public List<Long> implementedObjects;
    public HashMap<String, String> appCodeToObjectId = new HashMap<>();
    /**
     * Static and shared by all instances. The LinkedHashMap keeps keys in insertion order.
     */
    public static LinkedHashMap<String, List<JSONObject>> byAppsList = new LinkedHashMap<>();
    ImageView toolTipIcon;
    /**
     * Number of resetData calls since the popup opened. It is reset to 0 on each open.
     */
    int selectedCount = 0;
    private ConnectionList params;
    private String url;
    /**
     * One context is shared by every instance. alertSMSOrCall and alertEmailIntent overwrite it,
     * and showToast, isValidDate, getTagsView, showConfirmation and markAsComplete read whichever
     * was stored last.
     */
    private static Context context;
    private Long selectedAppId;
    private String selectedObjectRefId;
    private String selectedObjectId;
    private OnAppClick onAppClickCallBack;
    private String addExpenseTag;
    /**
     * Written only by the Long overload of retrieveTagData and read by the boolean overload; while
     * null, none of the per-object extras are added.
     */
    private Long objectId;
    /**
     * Holds the most recently built chooser dialog. The click listeners read this field when
     * clicked, so they dismiss the dialog stored at that moment.
     */
    private Dialog dialog = null;
    private JSONObject recurringDataValue;
    OnObjectSelect callback;
    private String previousPlanCode;
    private JSONObject recurringDetail;
    private boolean isFromOtherApp = false;


    public AppCommonUtil(Context context) {
        // A null context keeps whatever context an earlier instance stored. It is not cleared.
        if (context != null) {
            AppCommonUtil.context = context;
        }
        // This is the shared DefaultConstants instance. The currency and activities helpers below
        // read user and settings data from it.
        defaultConstants = DefaultConstants.getDefaultConstantsInstance();
        // The constructor fills only objectIdToAppNameMap, appNameToIcon and appCodeToObjectId.
        // appAccessFeatureCode stays empty until getAccessCodeList runs, and appNameToObjectIdMap
        // stays null until getAppList runs.
        allAppsList();
        allAppsIcon();
        getAppCodeList();
        // These are Long object ids kept in insertion order. A lookup with contains needs a Long,
        // not an int or a String.
        implementedObjects = new ArrayList<>();
        implementedObjects.add(AppConstants.OBJECT_CUSTOMERS);
        implementedObjects.add(AppConstants.OBJECT_CONTACTS);
        implementedObjects.add(AppConstants.OBJECT_OPPORTUNITIES);
        implementedObjects.add(AppConstants.OBJECT_LEADS);
        implementedObjects.add(AppConstants.OBJECT_EXPENSE_REPORT);
        implementedObjects.add(AppConstants.OBJECT_CASES);
        implementedObjects.add(AppConstants.OBJECT_ESTIMATES);
        implementedObjects.add(AppConstants.OBJECT_WORKODERS);
        implementedObjects.add(AppConstants.OBJECT_TIMESHEETS);
        implementedObjects.add(AppConstants.OBJECT_ORDERS);
        implementedObjects.add(AppConstants.OBJECT_PROJECTS);
        implementedObjects.add(AppConstants.OBJECT_SUPPLIER);
        implementedObjects.add(AppConstants.OBJECT_INVENTORY_MANAGEMENT);
        implementedObjects.add(AppConstants.OBJECT_MOVE_TRANSACTION);
        implementedObjects.add(AppConstants.OBJECT_PURCHASE_ORDERS);
        implementedObjects.add(AppConstants.OBJECT_RECEIVING);
        implementedObjects.add(AppConstants.OBJECT_PROPERTIES);
        implementedObjects.add(AppConstants.OBJECT_SALES_RETURN);
        implementedObjects.add(AppConstants.OBJECT_INVOICE);
    }

    /**
     * Keys are object ids as strings. A key put twice keeps the later value, so "155" maps to
     * "estimates", "169" to "license tracker" and "176" to "insurance tracker".
     */
    private void allAppsList() {
        objectIdToAppNameMap.put("2", "contacts");
        objectIdToAppNameMap.put("3", "customers");
        objectIdToAppNameMap.put("4", "leads");
        objectIdToAppNameMap.put("7", "notes");
        objectIdToAppNameMap.put("8", "employee");
        objectIdToAppNameMap.put("11", "opportunities");
        objectIdToAppNameMap.put("12", "orders");
        objectIdToAppNameMap.put("13", "items");
        objectIdToAppNameMap.put("14", "investor leads");
        objectIdToAppNameMap.put("16", "expensereports");
        objectIdToAppNameMap.put("17", "pricing");
        objectIdToAppNameMap.put("19", "targets");
        objectIdToAppNameMap.put("21", "promotions");
        objectIdToAppNameMap.put("27", "ideas");
        objectIdToAppNameMap.put("28", "patents");
        objectIdToAppNameMap.put("33", "invoices");
        objectIdToAppNameMap.put("34", "salesreceipts");
        objectIdToAppNameMap.put("37", "suppliers");
        objectIdToAppNameMap.put("43", "receivables");
        objectIdToAppNameMap.put("46", "campaigns");
        objectIdToAppNameMap.put("49", "departments");
        objectIdToAppNameMap.put("57", "workorders");
        objectIdToAppNameMap.put("30", "task");
        objectIdToAppNameMap.put("412", "events");
        objectIdToAppNameMap.put("414", "followups");
        objectIdToAppNameMap.put("413", "callLogs");
        objectIdToAppNameMap.put("59", "cases");
        objectIdToAppNameMap.put("70", "ledger");
        objectIdToAppNameMap.put("76", "holidays");
        objectIdToAppNameMap.put("84", "requirements");
        objectIdToAppNameMap.put("85", "documents");
        objectIdToAppNameMap.put("88", "projects");
        objectIdToAppNameMap.put("91", "teams");
        objectIdToAppNameMap.put("121", "timesheets");
        objectIdToAppNameMap.put("134", "recruitment");
        objectIdToAppNameMap.put("135", "candidates");
        objectIdToAppNameMap.put("139", "distributors");
        objectIdToAppNameMap.put("141", "loyaltymanagement");
        objectIdToAppNameMap.put("149", "milestone");
        objectIdToAppNameMap.put("155", "fundraising");
        objectIdToAppNameMap.put("155", "estimates");
        objectIdToAppNameMap.put("157", "credit notes");
        objectIdToAppNameMap.put("160", "properties");
        objectIdToAppNameMap.put("162", "purchase orders");
        objectIdToAppNameMap.put("163", "supplierinvoices");
        objectIdToAppNameMap.put("164", "payables");
        objectIdToAppNameMap.put("168", "answers");
        objectIdToAppNameMap.put("169", "licensetracker");
        objectIdToAppNameMap.put("169", "license tracker");
        objectIdToAppNameMap.put("171", "receiving");
        objectIdToAppNameMap.put("172", "shipping");
        objectIdToAppNameMap.put("173", "movetransactions");
        objectIdToAppNameMap.put("368", "inventorymanagement");
        objectIdToAppNameMap.put("174", "kit orders");
        objectIdToAppNameMap.put("175", "kittingworkorders");
        objectIdToAppNameMap.put("176", "insurancetracker");
        objectIdToAppNameMap.put("176", "insurance tracker");
        objectIdToAppNameMap.put("200", "testimonials");
        objectIdToAppNameMap.put("713", "salesreturns");
    }

    /**
     * Maps access feature ids to feature codes. Several ids can share one code: "231" and "330"
     * both give "app_builder". Calling this again rewrites the same entries, so repeat calls leave
     * the map unchanged.
     */
    public void getAccessCodeList() {
        appAccessFeatureCode.put("77", "manufacturers");
        appAccessFeatureCode.put("400", "home");
        appAccessFeatureCode.put("35", "provisional_patents");
        appAccessFeatureCode.put("56", "targets");
        appAccessFeatureCode.put("177", "emails");
        appAccessFeatureCode.put("7", "notes");
        appAccessFeatureCode.put("364", "direct_campaigns");
        appAccessFeatureCode.put("435", "crn_insights");
        appAccessFeatureCode.put("49", "departments");
        appAccessFeatureCode.put("76", "holidays");
        appAccessFeatureCode.put("157", "creditnotes");
        appAccessFeatureCode.put("238", "territories");
        appAccessFeatureCode.put("240", "sales_planning");
        appAccessFeatureCode.put("247", "competitors");
        appAccessFeatureCode.put("231", "app_builder");
        appAccessFeatureCode.put("330", "app_builder");
        appAccessFeatureCode.put("340", "purchase_requisitions");
        appAccessFeatureCode.put("230", "crn");

        appAccessFeatureCode.put("262", "locations");
        appAccessFeatureCode.put("84", "requirements");
        appAccessFeatureCode.put("268", "contracts");
        appAccessFeatureCode.put("303", "cash_management");
        appAccessFeatureCode.put("300", "fixed_assets");

        appAccessFeatureCode.put("431", "test_cycles");
        appAccessFeatureCode.put("16", "expense_reports");
        appAccessFeatureCode.put("46", "campaigns");
        appAccessFeatureCode.put("173", "move_transactions");
        appAccessFeatureCode.put("368", "inventory_management");
        appAccessFeatureCode.put("162", "purchase_orders");
        appAccessFeatureCode.put("429", "tests");
        appAccessFeatureCode.put("422", "user_stories");
        appAccessFeatureCode.put("512", "contact_center");
        appAccessFeatureCode.put("548", "miscellaneous_receipts");
        appAccessFeatureCode.put("27", "ideas");

        appAccessFeatureCode.put("171", "receiving");
        appAccessFeatureCode.put("155", "estimates");
        appAccessFeatureCode.put("172", "shipping");
        appAccessFeatureCode.put("13", "items");
        appAccessFeatureCode.put("550", "miscellaneous_issue");

        appAccessFeatureCode.put("138", "surveys");
        appAccessFeatureCode.put("179", "business_connections");
        appAccessFeatureCode.put("141", "loyalty_management");
        appAccessFeatureCode.put("17", "pricing");
        appAccessFeatureCode.put("21", "promotions");
        appAccessFeatureCode.put("164", "payables");
        appAccessFeatureCode.put("33", "invoices");

        appAccessFeatureCode.put("2", "contacts");
        appAccessFeatureCode.put("3", "customers");
        appAccessFeatureCode.put("139", "distributors");
        appAccessFeatureCode.put("4", "leads");
        appAccessFeatureCode.put("12", "orders");
        appAccessFeatureCode.put("59", "cases");

        appAccessFeatureCode.put("37", "suppliers");
        appAccessFeatureCode.put("163", "supplier_invoices");
        appAccessFeatureCode.put("88", "projects");
        appAccessFeatureCode.put("8", "employees");
        appAccessFeatureCode.put("174", "kitting_work_orders");
        appAccessFeatureCode.put("176", "insurance_tracker");
        appAccessFeatureCode.put("135", "candidates");
        appAccessFeatureCode.put("134", "hr_jobs");
        appAccessFeatureCode.put("28", "patents");
        appAccessFeatureCode.put("91", "teams");
        appAccessFeatureCode.put("160", "properties");
        appAccessFeatureCode.put("11", "opportunities");
        appAccessFeatureCode.put("34", "sales_receipts");
        appAccessFeatureCode.put("168", "answers");

        appAccessFeatureCode.put("121", "timesheets");
        appAccessFeatureCode.put("57", "work_orders");
        appAccessFeatureCode.put("169", "license_tracker");
        appAccessFeatureCode.put("713", "sales_returns");
    }

    /**
     * Maps app codes to object ids. Several spellings point at the same id, for example "invoices"
     * and "invoice" give 33, and "work_orders" and "workorders" give 57. A code put twice keeps
     * its later value, so "salesreceipts" ends up as "167".
     */
    public void getAppCodeList() {
        appCodeToObjectId.put("contacts", "2");           //objectCode to objectId Map
        appCodeToObjectId.put("customers", "3");
        appCodeToObjectId.put("leads", "4");
        appCodeToObjectId.put("employees", "8");
        appCodeToObjectId.put("opportunities", "11");
        appCodeToObjectId.put("orders", "12");
        appCodeToObjectId.put("items", "13");
        appCodeToObjectId.put("invoices", "33");
        appCodeToObjectId.put("invoice", "33");
        appCodeToObjectId.put("salesreceipts", "34");
        appCodeToObjectId.put("suppliers", "37");
        appCodeToObjectId.put("receivables", "43");
        appCodeToObjectId.put("campaigns", "46");
        appCodeToObjectId.put("departments", "49");
        appCodeToObjectId.put("targets", "56");
        appCodeToObjectId.put("work_orders", "57");
        appCodeToObjectId.put("workorders", "57");
        appCodeToObjectId.put("cases", "59");
        appCodeToObjectId.put("projects", "88");
        appCodeToObjectId.put("teams", "91");
        appCodeToObjectId.put("timesheets", "121");
        appCodeToObjectId.put("ntimesheets", "121");
        appCodeToObjectId.put("distributors", "139");
        appCodeToObjectId.put("estimates", "155");
        appCodeToObjectId.put("expense_reports", "16");
        appCodeToObjectId.put("expensereports", "16");
        appCodeToObjectId.put("supplierinvoices", "163");
        appCodeToObjectId.put("payables", "164");
        appCodeToObjectId.put("licensetracker", "169");
        appCodeToObjectId.put("kittingworkorders", "174");
        appCodeToObjectId.put("insurancetracker", "176");
        appCodeToObjectId.put("answers", "168");

        appCodeToObjectId.put("requirements", "84");
        appCodeToObjectId.put("purchase_orders", "162");
        appCodeToObjectId.put("purchaseorders", "162");
        appCodeToObjectId.put("candidates", "135");
        appCodeToObjectId.put("ledger", "70");
        appCodeToObjectId.put("ideas", "27");
        appCodeToObjectId.put("patents", "28");
        appCodeToObjectId.put("surveys", "138");
        appCodeToObjectId.put("loyaltymanagement", "141");
        appCodeToObjectId.put("promotions", "21");
        appCodeToObjectId.put("pricing", "17");
        appCodeToObjectId.put("receiving", "171");
        appCodeToObjectId.put("receivable_management", "171");
        appCodeToObjectId.put("fundraising", "14");
        appCodeToObjectId.put("shipping", "172");
        appCodeToObjectId.put("movetransactions", "173");
        appCodeToObjectId.put("move_transactions", "173");
        appCodeToObjectId.put("recruitments", "134");
        appCodeToObjectId.put("properties", "160");
        appCodeToObjectId.put("salesreceipts", "167");
        appCodeToObjectId.put("creditnotes", "157");
        appCodeToObjectId.put("territories", "238");
        appCodeToObjectId.put("sales_planning", "240");
        appCodeToObjectId.put("contracts", "268");
        appCodeToObjectId.put("crn", "230");
        appCodeToObjectId.put("holidays", "76");

        appCodeToObjectId.put("directcampaigns", "364");
        appCodeToObjectId.put("userstories", "422");
        appCodeToObjectId.put("tests", "429");
        appCodeToObjectId.put("testcycles", "431");
        appCodeToObjectId.put("testimonials", "200");
        appCodeToObjectId.put("fundinground", "5");

        appCodeToObjectId.put("inventorymanagement", "368");
        appCodeToObjectId.put("sales_returns", "713");
        appCodeToObjectId.put("salesreturns", "713");
    }

    /**
     * Builds a new map on every call instead of refilling the old one. Code still holding the
     * previous map object does not see the new one.
     */
    public void getAppList() {
        appNameToObjectIdMap = new HashMap<>();
        appNameToObjectIdMap.put("contacts", "2");           //objectCode to objectId Map
        appNameToObjectIdMap.put("customers", "3");
        appNameToObjectIdMap.put("leads", "4");
        appNameToObjectIdMap.put("employees", "8");
        appNameToObjectIdMap.put("opportunities", "11");
        appNameToObjectIdMap.put("orders", "12");
        appNameToObjectIdMap.put("items", "13");
        appNameToObjectIdMap.put("fundraising", "14");
        appNameToObjectIdMap.put("expensereports", "16");
        appNameToObjectIdMap.put("pricing", "17");
        appNameToObjectIdMap.put("targets", "19");
        appNameToObjectIdMap.put("promotions", "21");
        appNameToObjectIdMap.put("ideas", "27");
        appNameToObjectIdMap.put("patents", "28");
        appNameToObjectIdMap.put("invoices", "33");
        appNameToObjectIdMap.put("invoice", "33");
        appNameToObjectIdMap.put("salesreceipts", "34");
        appNameToObjectIdMap.put("suppliers", "37");
        appNameToObjectIdMap.put("receivables", "43");
        appNameToObjectIdMap.put("campaigns", "46");
        appNameToObjectIdMap.put("departments", "49");
        appNameToObjectIdMap.put("workorders", "57");
        appNameToObjectIdMap.put("task", "30");
        appNameToObjectIdMap.put("cases", "59");
        appNameToObjectIdMap.put("ledger", "70");
        appNameToObjectIdMap.put("holidays", "76");
        appNameToObjectIdMap.put("requirements", "84");
        appNameToObjectIdMap.put("documents", "85");
        appNameToObjectIdMap.put("projects", "88");
        appNameToObjectIdMap.put("teams", "91");
        appNameToObjectIdMap.put("timesheets", "121");
        appNameToObjectIdMap.put("recruitment", "134");
        appNameToObjectIdMap.put("candidates", "135");
        appNameToObjectIdMap.put("distributors", "139");
        appNameToObjectIdMap.put("loyaltymanagement", "141");
        appNameToObjectIdMap.put("milestone", "149");
        appNameToObjectIdMap.put("estimates", "155");
        appNameToObjectIdMap.put("credit notes", "157");
        appNameToObjectIdMap.put("properties", "160");
        appNameToObjectIdMap.put("purchaseorders", "162");
        appNameToObjectIdMap.put("supplierinvoices", "163");
        appNameToObjectIdMap.put("payables", "164");
        appNameToObjectIdMap.put("answers", "156");
        appNameToObjectIdMap.put("licensetracker", "169");
        appNameToObjectIdMap.put("receiving", "171");
        appNameToObjectIdMap.put("shipping", "172");
        appNameToObjectIdMap.put("movetransactions", "173");
        appNameToObjectIdMap.put("inventorymanagement", "368");
        appNameToObjectIdMap.put("kitorders", "174");
        appNameToObjectIdMap.put("kittingworkorders", "175");
        appNameToObjectIdMap.put("insurancetracker", "176");

        appNameToObjectIdMap.put("testimonials", "200");
        appNameToObjectIdMap.put("salesreturns", "713");
    }

    /**
     * This method returns the values from Updated setting array list .
     *
     * @return updatedSettingId
     */
    public String getUpdatedSetting(String selectedSettingString, String type, List<DropDown> dropDowns) {
        // The result is either selectedSettingString or null. It is selectedSettingString when
        // some enabled drop-down has that id and a name different from type. Null dropDowns or no
        // match returns null. selectedSettingString and type must be non-null, or equals throws.
        String updatedSettingId = null;
        if (dropDowns != null) {
            for (int i = 0; i < dropDowns.size(); i++) {
                DropDown dropDown = dropDowns.get(i);
                if (selectedSettingString.equals(dropDown.getId()) && !type.equals(dropDown.getName()) && dropDown.isEnabled()) {
                    updatedSettingId = dropDown.getId();
                }
            }
        }
        return updatedSettingId;
    }

    /**
     * The list is stored as the tag of rl_value_container. setDefaultValueInTaxCode later reads
     * this tag back and casts it to List<DropDown>. parent must contain that view.
     */
    public static void updateSelectListValues(ViewGroup parent, List<DropDown> selectedList) {
        ViewGroup layout = (ViewGroup)parent.findViewById(R.id.rl_value_container);
        layout.setTag(selectedList);
    }

    /**
     * defaultId must be non-null. Null entries are skipped. If several entries match, the last one
     * ends up shown. With no match, the views are left untouched.
     */
    public void setDefaultDataForSelectFields(String defaultId, List<DropDown> lovData, TextView tvAttributeValue, ImageView ivRemove) {
        if (lovData != null && lovData.size() > 0) {
            for (int indexOfSelectDropDownData = 0; indexOfSelectDropDownData < lovData.size(); indexOfSelectDropDownData++) {
                DropDown selectDropDown = lovData.get(indexOfSelectDropDownData);
                if (selectDropDown != null && defaultId.equals(selectDropDown.getId())) {
                    // The DropDown itself goes in the tag, so callers can read the chosen item
                    // back from the TextView.
                    tvAttributeValue.setTag(selectDropDown);
                    tvAttributeValue.setText(selectDropDown.getName());
                    ivRemove.setClickable(false);
                    ivRemove.setEnabled(false);
                }
            }
        }
    }


    /**
     * This method sets the default value in tax code field. If there is a default tax code then that value will be set.
     *
     * @param parent
     */
    public void setDefaultValueInTaxCode(ViewGroup parent) {
        // Hidden tax-code fields are left untouched.
        if (parent != null && parent.getVisibility() == View.VISIBLE) {
            TextView tvLabel = (TextView) parent.findViewById(R.id.tv_label);
            if (tvLabel != null) {
                Attribute attribute = (Attribute) tvLabel.getTag(R.string.attribute_tag);
                if (attribute != null) {
                    String defaultValue = attribute.getDefaultData();
                    if (defaultValue != null) {
                        JSONObject json;
                        try {
                            json = new JSONObject(defaultValue);
                            // A missing "id" gives an empty string from optString, not null. It
                            // then matches only a drop-down whose id is empty.
                            String defaultId = json.optString("id");
                            if (defaultId != null) {
                                ImageView ivRemove = (ImageView) parent.findViewById(R.id.iv_remove);
                                TextView tvAttributeValue = (TextView) parent.findViewById(R.id.tv_value);
                                ViewGroup rlValueContainer = (ViewGroup) parent.findViewById(R.id.rl_value_container);
                                // The list here is the one stored earlier by
                                // updateSelectListValues. Without it, no default is applied.
                                if (rlValueContainer != null && rlValueContainer.getTag() != null) {
                                    // Unchecked cast. The tag must hold a List<DropDown>, or this
                                    // throws ClassCastException.
                                    List<DropDown> lovData = (List<DropDown>) rlValueContainer.getTag();
                                    if (lovData != null && lovData.size() > 0) {
                                        // setDefaultDataForSelectFields disables the remove icon
                                        // on a match. The next three calls run afterwards, so the
                                        // icon ends up enabled and clickable whether or not a
                                        // default was found. Reordering them would change that.
                                        setDefaultDataForSelectFields(defaultId, lovData, tvAttributeValue, ivRemove);
                                        ivRemove.setImageResource(R.drawable.ic_action_remove);
                                        ivRemove.setEnabled(true);
                                        ivRemove.setClickable(true);
                                    }
                                }

                            }
                        } catch (JSONException e) {
                            Log.d("AppCommonUtil", "setDefaultValueInTaxCode: " + e.getMessage());
                        }
                    }
                }
            }
        }
    }

    /**
     * Lists the activity menu entries in the order of the home page settings array, then always
     * adds "Documents" last. With no home page settings, the result is just {"Documents"}. Setting
     * names not listed below are ignored.
     */
    public String[] getActivitiesRightSideOption() {
        ArrayList<String> values = new ArrayList<>();
        if(defaultConstants.getHomePageSettings() != null){
            JSONArray settings = defaultConstants.getHomePageSettings();
            Map<String,String> businessSettingMap = defaultConstants.getEnabledAppsFromBusinessSettingsData();
            for (int j = 0; j < settings.length(); j++) {
                try {
                    JSONObject value = settings.getJSONObject(j);
                    String isEnabled = value.optString("isEnabled");
                    String settingName = value.optString("settingName");
                    String appSettingId = value.optString("appSecuritySettingId");
                    String updatedSettingId;
                    // An id missing from the business settings map becomes "", so that entry can
                    // only show for a super user.
                    if(businessSettingMap != null && businessSettingMap.containsKey(appSettingId)){
                        updatedSettingId = businessSettingMap.get(appSettingId);
                    }else {
                        updatedSettingId = "";
                    }
                    // An entry shows when isEnabled is "Y" and either the user is a super user
                    // ("true") or its business setting is "Y". getUserData() must be non-null.
                    if((("true".equals(defaultConstants.getUserData().getIsSuperUser())) && ("Y".equals(isEnabled))) || ("Y".equals(updatedSettingId) && "Y".equals(isEnabled))){
                        if ("News Feed".equals(settingName)) {
                            values.add("News Feed");
                        } else if ("Calendar".equals(settingName)) {
                            values.add("Calendar");
                        } else if ("Tasks".equals(settingName)) {
                            values.add("Tasks");
                        } else if ("Call Logs".equals(settingName)) {
                            values.add("Call Logs");
                        } else if ("Follow Ups".equals(settingName)) {
                            values.add("Follow Ups");
                        } else if ("Emails".equals(settingName)) {
                            values.add("Emails");
                        } else if ("Notes".equals(settingName)) {
                            values.add("Notes");
                        }
                    }
                } catch (JSONException e) {
                    Log.d("AppCommonUtil::", "onItemClick: "+e.getMessage());
                }
            }

        }
        values.add("Documents");
        return values.toArray(new String[values.size()]);
    }

    public String returnCurrencyValue(String currencyValue , String currencyCode){
        // A null or empty code falls back to the user's own currency code.
        if(currencyCode == null || "".equals(currencyCode)){
            currencyCode = defaultConstants.getUserData().getCurrencyCode();
        }
        // Null or empty values are not formatted. Any failure while formatting keeps the raw
        // value.
        if(currencyValue != null && !"".equals(currencyValue)){
            try{
                currencyValue = decimalFormat(currencyValue,"#,###.##");
            }catch (Exception e){
                Log.d("AppCommonUtil","Exception in returnCurrencyValue method :- "+e.getMessage());
            }
        }
        // In symbol mode the symbol is put in front with no space. Otherwise the code follows
        // after a space: "1,234.5" and "USD" give "1,234.5 USD". A null value prints as "null" in
        // either form.
        if(defaultConstants.isSymbolEnable()){
            return CurrencySymbol.currencyMap.get(currencyCode)+currencyValue;

        }else{
            return currencyValue+" "+currencyCode;
        }

    }

    /**
     * Returns "News Feed", "Emails" and "Notes" in home page settings order. News Feed and Emails
     * are left out when appName is "Emails", while Notes is kept in every app. Without home page
     * settings the list is empty. A malformed entry is logged and skipped while the rest are still
     * read.
     */
    public ArrayList<String> getCollaborationSetting(String appName) {
        ArrayList<String> collaborationSettings = new ArrayList<String>();
        if (defaultConstants.getHomePageSettings() != null) {
            JSONArray settings = defaultConstants.getHomePageSettings();
            Map<String, String> settingsFromBusiness = defaultConstants.getEnabledAppsFromBusinessSettingsData();

            for (int i = 0; i < settings.length(); i++) {
                try {
                    JSONObject temp = settings.getJSONObject(i);
                    String isEnabledByDefault = temp.optString("isEnabled");
                    String name = temp.optString("settingName");
                    String appId = temp.optString("appSecuritySettingId");
                    String isEnabledFromBusiness = "";
                    // An appId missing from the business settings leaves this empty, so only a
                    // super user can enable that setting.
                    if (settingsFromBusiness != null && settingsFromBusiness.containsKey(appId)) {
                        isEnabledFromBusiness = settingsFromBusiness.get(appId);
                    }

                    // Because && binds tighter than ||, this reads as (super user and enabled by
                    // default) or (enabled for the business and enabled by default). A setting
                    // whose own isEnabled is not "Y" is never added.
                    if (("true").equals(defaultConstants.getUserData().getIsSuperUser()) && ("Y").equals(isEnabledByDefault)
                            || ("Y").equals(isEnabledFromBusiness) && ("Y").equals(isEnabledByDefault)) {
                        if (("News Feed").equals(name) && !"Emails".equals(appName)) {
                            collaborationSettings.add("News Feed");
                        } else if (("Emails").equals(name) && !"Emails".equals(appName)) {
                            collaborationSettings.add("Emails");
                        } else if (("Notes").equals(name)) {
                            collaborationSettings.add("Notes");
                        }

                    }
                } catch (org.json.JSONException e) {
                    Log.d("AppCommonUtil::", "onItemClick: " + e.getMessage());
                }
            }
        }

        return collaborationSettings;
    }

    /**
     * Preselects the first entry only while the field shows no text, and disables the remove icon
     * so that default cannot be cleared. A null or empty list, or a missing tv_value, leaves the
     * field untouched.
     */
    public void setDefaultValueToSelectField(ViewGroup viewGroup, List<DropDown> selectList) {
        TextView tvValue = (TextView)viewGroup.findViewById(R.id.tv_value);
        ImageView ivRemove = (ImageView)viewGroup.findViewById(R.id.iv_remove);

        if (selectList != null && selectList.size() > 0 && tvValue != null && "".equals(tvValue.getText().toString())) {
            DropDown defaultState = selectList.get(0);
            tvValue.setTag(defaultState);
            tvValue.setText(defaultState.getName());
            ivRemove.setClickable(false);
            ivRemove.setEnabled(false);
        }
    }

    /**
     * With assignee set, the first assignee of case caseId is shown. If the case has none, or
     * assignee is false, the current employee is shown. userId stays null when the employee id is
     * null or empty. An exception while reading the case is only logged, and the partly filled
     * dataObj is still attached as the tag.
     */
    public void setAssociateValue(ViewGroup vgAssociate, boolean assignee, long caseId) {
        if (vgAssociate != null) {
            TextView tvAssociate = (TextView) vgAssociate.findViewById(R.id.tv_value);
            ImageView ivAssociate = (ImageView) vgAssociate.findViewById(R.id.iv_remove);
            String userId = null;
            if (defaultConstants.getUserData().getEmployeeId() != null && !"".equals(defaultConstants.getUserData().getEmployeeId()))
                userId = defaultConstants.getUserData().getEmployeeId();
            DropDown dataObj = new DropDown();

            if (assignee) {
                try {
                    CaseConstants caseConstants = CaseConstants.getInstance(caseId);
                    JSONArray assignees = caseConstants.getAssignees();
                    if (assignees != null && assignees.length() > 0) {
                        JSONObject temp = assignees.getJSONObject(0);
                        dataObj.setId(temp.optString("objectRefId"));
                        dataObj.setName(temp.optString("objectRefName"));
                        dataObj.setDependentId(temp.optString("objectId"));
                        tvAssociate.setText(temp.optString("objectRefName"));
                    } else {
                        dataObj.setId(userId);
                        dataObj.setDependentId("8");
                        dataObj.setName(defaultConstants.getUserData().getEmployeeName());
                        tvAssociate.setText(defaultConstants.getUserData().getEmployeeName());
                    }
                }catch (Exception e) {
                    Log.d("AppcomonUtil", "setAssociateValue: " + e.getMessage());
                }
            } else {
                dataObj.setId(userId);
                dataObj.setDependentId("8");
                dataObj.setName(defaultConstants.getUserData().getEmployeeName());
                tvAssociate.setText(defaultConstants.getUserData().getEmployeeName());
            }
            // The tag, not the text, carries the selected id and dependent id.
            tvAssociate.setTag(dataObj);
            ivAssociate.setClickable(true);
            ivAssociate.setImageResource(R.drawable.ic_action_remove);

        }
    }

    public void updateMarketAndSegmentValues(String newMarketId, String newSegmentId, String defaultMarketId, String marketId, ViewGroup vgSegment, ViewGroup vgMarket) {
        DropDown segmentObj = null;
        DefaultConstants tempDefaultConstants = DefaultConstants.getDefaultConstantsInstance();

        // The market watcher is attached before the market is filled, and the segment is set only
        // afterwards. If filling the market changes its text, the watcher clears the segment, so
        // setting the segment last keeps the chosen value.
        handleMarketDependency(vgMarket, vgSegment);

        if (vgMarket != null) {
            String tempId = getUpdatedSetting(marketId, defaultMarketId, tempDefaultConstants.getMarketList());
            if (tempId != null) {
                DataPopulation.populateSelectField(vgMarket, tempDefaultConstants.getMarketList(), tempId, true);
            } else {
                DataPopulation.populateSelectField(vgMarket, tempDefaultConstants.getMarketList(), marketId, true);
            }
        }


        if (vgSegment != null) {
            ArrayList<DropDown> tempSegmentList = new ArrayList<>();
            List<DropDown> segments = tempDefaultConstants.getSegmentList();
            int segmentSize = segments.size();
            for (int i = 0; i < segmentSize; i++) {
                DropDown data = segments.get(i);

                // Both getDependentId() and newSegmentId must be non-null here. Copies carry only
                // id, name and dependent id, so the type code is not copied.
                if (data.getDependentId().equals(marketId)) {
                    DropDown dobj = new DropDown();
                    dobj.setId(data.getId());
                    dobj.setName(data.getName());
                    dobj.setDependentId(data.getDependentId());
                    // newSegmentId may be either a segment id or its type code. When several
                    // entries match, the last one wins.
                    if (newSegmentId.equals(data.getId()) || newSegmentId.equals(data.getTypeCode())) {
                        segmentObj = dobj;
                    }
                    tempSegmentList.add(dobj);
                }
            }

            // With no market and no matching segment, the list is reset with null rather than an
            // empty list.
            if ("".equals(marketId) && tempSegmentList.size() <= 0) {
                updateSelectListValues(vgSegment, null);
            } else {
                updateSelectListValues(vgSegment, tempSegmentList);
            }

            TextView tvValue = (TextView) vgSegment.findViewById(R.id.tv_value);
            ImageView ivRemove = (ImageView) vgSegment.findViewById(R.id.iv_remove);
            if (segmentObj != null) {
                tvValue.setText(segmentObj.getName());
                tvValue.setTag(segmentObj);
                // The remove icon is re-armed only while it is still enabled, so a field locked
                // elsewhere stays locked.
                if (ivRemove.isEnabled()) {
                    ivRemove.setImageResource(R.drawable.ic_action_remove);
                    ivRemove.setClickable(true);
                }

            }

        }

    }

    /*
     * Fills the market list and resets the segment list whenever the selected market changes.
     */
    public void handleMarketDependency(ViewGroup vgMarketNew, final ViewGroup vgSegmentNew) {
        if (vgMarketNew != null) {
            updateSelectListValues(vgMarketNew, defaultConstants.getMarketsEnabled());
            if (vgSegmentNew != null) {
                final TextView tvMarket = (TextView) vgMarketNew.findViewById(R.id.tv_value);
                final TextView tvSegment = (TextView) vgSegmentNew.findViewById(R.id.tv_value);
                final ImageView ivSegment = (ImageView) vgSegmentNew.findViewById(R.id.iv_remove);
                tvMarket.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    // Runs on every market text change, including clearing it. The market id is
                    // read from the tag at that moment, so callers must set the tag before the
                    // text, as setDefaultValueToSelectField does. With no tag the segment list
                    // becomes null.
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                        ArrayList<DropDown> tempSegmentList = null;
                        List<DropDown> segmentList = defaultConstants.getSegmentList();
                        String newMarketId = null;
                        Object marketObj = tvMarket.getTag();
                        if (marketObj != null) {
                            DropDown market = (DropDown) marketObj;
                            newMarketId = market.getId();
                        }
                        if (newMarketId != null) {
                            int segmentSize = segmentList.size();
                            tempSegmentList = new ArrayList<DropDown>();

                            for (int i = 0; i < segmentSize; i++) {
                                DropDown data = segmentList.get(i);

                                if (data.getDependentId().equals(newMarketId)) {
                                    DropDown dobj = new DropDown();
                                    dobj.setId(data.getId());
                                    dobj.setName(data.getName());
                                    dobj.setDependentId(data.getDependentId());
                                    tempSegmentList.add(dobj);
                                }
                            }
                        }
                        // Any market change discards the segment selection: tag and text are
                        // emptied and the remove icon turns into the non-clickable next-item
                        // arrow.
                        ivSegment.setClickable(false);
                        ivSegment.setImageResource(R.drawable.ic_action_next_item);
                        tvSegment.setTag(null);
                        tvSegment.setText("");
                        updateSelectListValues(vgSegmentNew, tempSegmentList);
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });
            }
        }
    }


    /**
     * Same names and spellings as the values of getObjectToApp. A new list is built on every call,
     * so callers may change it.
     */
    public List<String> getImplementedAppList() {
        List<String> implementedAppList = new ArrayList<>();
        implementedAppList.add("Customers");
        implementedAppList.add("Contacts");
        implementedAppList.add("Leads");
        implementedAppList.add("Opportunities");
        implementedAppList.add("Cases");
        implementedAppList.add("Expense Reports");
        implementedAppList.add("Estimates");
        implementedAppList.add("Work orders");
        implementedAppList.add("Timesheets");
        implementedAppList.add("Orders");
        implementedAppList.add("Projects");
        implementedAppList.add("Suppliers");
        implementedAppList.add("Move Transactions");
        implementedAppList.add("Purchase Orders");
        implementedAppList.add("Receiving");
        implementedAppList.add("Properties");
        implementedAppList.add("Sales Returns");
        implementedAppList.add("Inventory Management");
        implementedAppList.add("Invoices");
        return implementedAppList;
    }

    /**
     * Returns the display name for an object id, or "" for an empty or unknown id. Keys are the
     * toString() of the AppConstants ids, so objectId must be in that string form. The fixed map
     * is checked before AppConstants.objectIdToAppName, so it wins on a shared key.
     */
    public String getObjectToApp(String objectId) {
        String appName = "";
        if (!"".equals(objectId)) {
            Map<String, String> mapList = new HashMap<String, String>();
            mapList.put(AppConstants.OBJECT_CONTACTS.toString(), "Contacts");
            mapList.put(AppConstants.OBJECT_CUSTOMERS.toString(), "Customers");
            mapList.put(AppConstants.OBJECT_LEADS.toString(), "Leads");
            mapList.put(AppConstants.OBJECT_OPPORTUNITIES.toString(), "Opportunities");
            mapList.put(AppConstants.OBJECT_CASES.toString(), "Cases");
            mapList.put(AppConstants.OBJECT_EXPENSE_REPORT.toString(), "Expense Reports");
            mapList.put(AppConstants.OBJECT_INVOICE.toString(), "Invoices");
            mapList.put(AppConstants.OBJECT_ESTIMATES.toString(), "Estimates");
            mapList.put(AppConstants.OBJECT_WORKODERS.toString(), "Work orders");
            mapList.put(AppConstants.OBJECT_TIMESHEETS.toString(), "Timesheets");
            mapList.put(AppConstants.OBJECT_ORDERS.toString(), "Orders");
            mapList.put(AppConstants.OBJECT_SUPPLIER.toString(), "Suppliers");
            mapList.put(AppConstants.OBJECT_PROJECTS.toString(), "Projects");
            mapList.put(AppConstants.OBJECT_MOVE_TRANSACTION.toString(), "Move Transactions");
            mapList.put(AppConstants.OBJECT_PURCHASE_ORDERS.toString(), "Purchase Orders");
            mapList.put(AppConstants.OBJECT_RECEIVING.toString(), "Receiving");

            mapList.put(AppConstants.OBJECT_INVENTORY_MANAGEMENT.toString(), "Inventory Management");
            mapList.put(AppConstants.OBJECT_PROPERTIES.toString(), "Properties");
            mapList.put(AppConstants.OBJECT_SALES_RETURN.toString(), "Sales Returns");


            if (mapList.containsKey(objectId)) {
                appName = mapList.get(objectId);
            } else {
                if (AppConstants.objectIdToAppName.containsKey(objectId)) {
                    appName = AppConstants.objectIdToAppName.get(objectId);
                }
            }

        }
        return appName;
    }

    /**
     * Same lookup for activity types. Unknown or empty ids give "".
     */
    public String getObjectToActivity(String objectId) {
        String objectActivity = "";
        if (!"".equals(objectId)) {
            Map<String, String> objectActivities = new HashMap<String, String>();
            objectActivities.put(AppConstants.ACTIVITY_TASK.toString(), "Tasks");
            objectActivities.put(AppConstants.ACTIVITY_EVENT.toString(), "Events");
            objectActivities.put(AppConstants.ACTIVITY_CALLLOG.toString(), "Call Logs");
            objectActivities.put(AppConstants.ACTIVITY_FOLLOWUP.toString(), "FollowUps");
            objectActivities.put(AppConstants.ACTIVITY_NOTE.toString(), "Notes");


            if (objectActivities.containsKey(objectId)) {
                objectActivity = objectActivities.get(objectId);
            }
        }
        return objectActivity;
    }

    /**
     * Builds a new array and leaves the source unchanged. For [a, b, c] and position 1 the result
     * is [a, c]. A position outside 0..length-1 returns a full copy.
     */
    public static JSONArray removeObjectAt(JSONArray sourceJsonArray,
                                           int position) {
        // create a new JSON Array
        JSONArray destinationArray = new JSONArray();
        for (int i = 0; i < sourceJsonArray.length(); i++) {
            if (position != i) {
                destinationArray.put(sourceJsonArray.opt(i));
            }
        }
        return destinationArray;
    }

    //Ensure both types of errors are handled and displayed correctly in a single alert
    public void showAlertMsgForInvalidFiles(boolean isInvalidFileSize,
                                            boolean isInvalidFileFormat, List<String> invalidSizeFilesList, List<String> invalidFormatFilesList, OnAlertResponse onAlertResponse) {
        // Uses the static context field, not a parameter. One alert names both lists when both
        // flags are set, and with neither flag nothing is shown.
        String alertMessage = "";

        AlertDialogUtil alertDialog = new AlertDialogUtil();

        if (isInvalidFileSize && isInvalidFileFormat) {
            alertMessage = getAlertMsgForMultipleFilesForBothKindOfError(invalidSizeFilesList, invalidFormatFilesList,
                    "The file size of some of the files exceeds 20 MB. Please resize the following files:",
                    "Invalid File Format! Please upload the following files in a valid format:");


            // Html.fromHtml interprets the markup, and String.valueOf keeps only its plain text,
            // so styling is not carried into the dialog.
            alertDialog.alertDialogBuilder(context, "Alert", String.valueOf(Html.fromHtml(alertMessage)), 1, onAlertResponse, "uploadValidFiles", 0, null);
        } else if (isInvalidFileSize) {
            alertMessage = getHTMLTextForAlertMsgForMultipleFiles(invalidSizeFilesList,
                    "The file size of some of the files exceeds 20 MB. Please resize the following files:");
            alertDialog.alertDialogBuilder(context, "Alert", String.valueOf(Html.fromHtml(alertMessage)), 1, onAlertResponse, "uploadValidFiles", 0, null);
        } else if (isInvalidFileFormat) {
            alertMessage = getHTMLTextForAlertMsgForMultipleFiles(invalidFormatFilesList,
                    "Invalid File Format! Please upload the following files in a valid format:");
            alertDialog.alertDialogBuilder(context, "Alert", String.valueOf(Html.fromHtml(alertMessage)), 1, onAlertResponse, "uploadValidFiles", 0, null);

        }

    }




    //Check Valid file
    public File getValidFile(Context context, FileFromUri fileFromUri, Uri fileUri, File file) {


        // Opening a stream only probes whether the file is readable. Only FileNotFoundException
        // swaps in the file from fileUri, and file must not be null.
        try {
            new FileInputStream(file);
        } catch (FileNotFoundException e) {
            file = fileFromUri.getFile(fileUri, context);
            Log.e("FileNotFoundException", e.getMessage());
        }


        return file;
    }

    /**
     * A null path is returned unchanged with no fallback. When the path cannot be opened, it is
     * replaced only if the file from fileUri is non-null.
     */
    public String getValidFilePath(Context context, FileFromUri fileFromUri, Uri fileUri, String filePath) {
        try {
            if (filePath != null) {
                File file = new File(filePath);
                new FileInputStream(file);
            }
        } catch (FileNotFoundException e) {
            File file = fileFromUri.getFile(fileUri, context);
            if (file != null) {
                filePath = file.getAbsolutePath();
            }
            Log.e("FileNotFoundException", e.getMessage());
        }


        return filePath;
    }

    /**
     * Any exception, including one from a null file, gives false.
     */
    public boolean isValidFile(FileFromUri fileFromUri, File file) {
        boolean isValid = false;
        try {
            new FileInputStream(file);
            isValid = true;
        } catch (Exception e) {
            Log.e("Exception ", e.getMessage());
        }
        return isValid;
    }

    /*
     * True when the attribute refers to a currency field of an associated reference.
     */
    public boolean isEditableCurrencyTypeReferenceAppField(Attribute attribute) {
        boolean isEditable = false;
        if (attribute != null) {
            try {
                // The conditions are checked in order. When associatedField matches but
                // referenceType is missing, the exception is logged and the result stays false.
                if (attribute.getAttributeData() != null
                        && attribute.getAttributeData().optJSONObject("associatedField") != null
                        && "currency".equals(attribute.getAttributeData().optJSONObject("associatedField").optString("referenceAttributeTag"))
                        && "reference".equals(attribute.getAttributeData().optJSONObject("referenceType").optString("id"))) {
                    isEditable = true;
                }
            } catch (Exception e) {
                Log.d("Exception ", e.getMessage());
            }
        }
        return isEditable;
    }

    // Get JSONObject
    public static JSONObject getJSONObject(String string) {
        // Returns null for malformed or null input. After an OutOfMemoryError the text is parsed
        // once more through an explicit JSONTokener, and a second error of that kind is not
        // caught.
        JSONObject temp = null;
        try {
            try {
                temp = new JSONObject(string);
            } catch (OutOfMemoryError error) {
                temp = new JSONObject(new JSONTokener(string));
                Log.d("getJSONObject", error.getMessage());
            }
        } catch (Exception e) {
            Log.d("getJSONObject", e.getMessage());
        }
        return temp;
    }

    /**
     * Unlike getJSONObject, malformed input throws instead of giving null.
     */
    public static JSONObject getJSONObjectThrowJsonException(String string) throws JSONException {
        return new JSONObject(new JSONTokener(string));
    }

    /**
     * On OutOfMemoryError the text is read by Jackson into a map and wrapped. That path throws
     * JsonProcessingException for malformed input.
     */
    public static JSONObject getJSONObjectThrowJsonProcessingException(String string) throws JSONException, JsonProcessingException {
        JSONObject temp = null;
        try {
            temp = new JSONObject(new JSONTokener(string));
        } catch (OutOfMemoryError error) {
            temp = new JSONObject(new ObjectMapper().readValue(string, HashMap.class));
        }
        return temp;
    }

    /**
     * Reuses the shared mapper. ObjectMapper can be shared across threads once configured.
     */
    public static JsonNode getJsonNode(String string) throws JsonProcessingException {
        return objectMapper.readTree(string);
    }

    /**
     * Streams the top-level array one element at a time. Input that does not start with an array
     * gives an empty array. Each element must be an object, since new JSONObject rejects the text
     * of a number or string.
     */
    public static JSONArray getJSONArrayThrowsJsonProcessingException(String responseString)
            throws IOException,JSONException{
        JSONArray jsonArray = new JSONArray();
        JsonFactory f = new JsonFactory();
        ObjectMapper objectMapper = new ObjectMapper(f);
        JsonParser jp = f.createParser(responseString);
        if (jp.nextToken() == JsonToken.START_ARRAY) {
            while (jp.nextToken() != JsonToken.END_ARRAY) {
                // readTree consumes the whole element and leaves the parser on its last token, so
                // the next nextToken() lands on the following element or END_ARRAY.
                JsonNode node = objectMapper.readTree(jp);
                // Process each JSON object as needed
                JSONObject jsonObject = new JSONObject(node.toString());
                jsonArray.put(jsonObject);
            }
        }
        return jsonArray;
    }

    /*
     * Returns true while the current Los Angeles time has not passed a fixed cut-off time.
     */
    public static boolean getUserDateTime() {
        boolean isValidTime = false;
        try {

            boolean isBeforeSpecificTime = false;
            // Current time and cut-off are both read in Los Angeles time with the same pattern, so
            // they compare as instants of one zone.
            String dateTimeText = getCurrentTimeInTimeZone("America/Los_Angeles");

            SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            dateTimeFormat.setTimeZone(TimeZone.getTimeZone("America/Los_Angeles"));
            String specificTime = "2024-03-22 19:29:30";
            Date currentDateTime = null;
            Date specificDateTime = null;
            try {
                currentDateTime = dateTimeFormat.parse(dateTimeText);
                specificDateTime = dateTimeFormat.parse(specificTime);

            } catch (ParseException e) {
                e.printStackTrace();
            }


            // Equal times count as before the cut-off. A failed parse leaves a date null, the
            // resulting exception is swallowed, and the method returns false.
            if (currentDateTime.compareTo(specificDateTime) <= 0) {
                isBeforeSpecificTime = true;
            }

            isValidTime = isBeforeSpecificTime;

        } catch (Exception e) {
        }

        return isValidTime;

    }

    /**
     * The Calendar's millis are the same instant in every zone, and only the formatter's zone sets
     * the text. For example, 12:00 UTC prints as 05:00 under Pacific daylight time. An unknown
     * zone id falls back to GMT.
     */
    public static String getCurrentTimeInTimeZone(String timeZone) {

        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(timeZone));
        long currentLocalTime = calendar.getTimeInMillis();

        SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        date.setTimeZone(TimeZone.getTimeZone(timeZone));

        return date.format(currentLocalTime);
    }


    /**
     * Defaults isCreateOrEdit to false and, through the overload below, the timeout to 120000 ms.
     */
    public String executeHttpCall(Context context, String url, ConnectionList param, OnHttpResponse callBack, String httpRequestType, String memberCallBackName, boolean isBlocking) {
        return executeHttpCall(context, url, param, callBack, httpRequestType, memberCallBackName, isBlocking, false);
    }

    /**
     * Same, with isCreateOrEdit false and the given timeout.
     */
    public String executeHttpCall(Context context, String url, ConnectionList param, OnHttpResponse callBack, String httpRequestType, String memberCallBackName, boolean isBlocking, int connectionTimeOut) {
        return executeHttpCall(context, url, param, callBack, httpRequestType, memberCallBackName, isBlocking, false, connectionTimeOut);
    }


    /**
     * The session key comes from the last "sessionKey" pair in param, since the loop does not stop
     * at the first match. Without a non-empty key no request is sent: an info alert is shown with
     * this object as listener under "memoryCleared", and null is returned.
     */
    public String executeHttpCall(Context context, String url, ConnectionList param, OnHttpResponse callBack, String httpRequestType, String memberCallBackName, boolean isBlocking, boolean isCreateOrEdit, int connectionTimeOut) {
        String sessionKey = "";
        if (param != null) {
            for (VelvizaNameValuePair nameValuePair : param) {
                if (nameValuePair != null && "sessionKey".equals(nameValuePair.getName())) {
                    sessionKey = nameValuePair.getValue();
                }
            }
        }
        if (sessionKey != null && !"".equals(sessionKey)) {
            String requestUrl = URLConstants.BASE_URL + url;

            // Callers pass a url that already has a query part, since every suffix here starts
            // with "&". For "a?x=1" the request becomes BASE_URL + "a?x=1&v=1".
            if (!"logOff".equals(memberCallBackName)) {
                requestUrl = requestUrl + "&v=1";
            }

            // Document uploads use the given url as it is.
            if ("documentUpload".equals(memberCallBackName)) {
                requestUrl = url;
            }

            if (defaultConstants.isAddsettingsUpdated()) {
                requestUrl = requestUrl + "&actionType=settingsUpdated";
            }
            HttpRequest httpRequest = new HttpRequest();
            httpRequest.setContext(context);
            httpRequest.setUrl(requestUrl);
            httpRequest.setParam(param);
            httpRequest.setCallBack(callBack);
            httpRequest.setCallBackReferenceName(memberCallBackName);
            httpRequest.setIsBlocking(isBlocking);
            httpRequest.setIsCreateEdit(isCreateOrEdit);
            httpRequest.setConnectionTimeOut(connectionTimeOut);
            // POST is matched in any case, but UPLOAD only in upper case. Anything else, including
            // null, is sent as GET.
            if ("POST".equalsIgnoreCase(httpRequestType)) {
                httpRequest.setHttpRequestType(HttpRequestType.POST);
            } else if ("UPLOAD".equals(httpRequestType)) {
                httpRequest.setHttpRequestType(HttpRequestType.UPLOAD);
            } else {
                httpRequest.setHttpRequestType(HttpRequestType.GET);
            }

            return new HTTPHandlerAsync().execute(httpRequest);
        } else {
            AlertDialogUtil alertDialog = new AlertDialogUtil();
            alertDialog.alertDialogBuilder(context, "Info", "Due to device memory limitations, Velviza has been reset to the home page.", 1, this, "memoryCleared", 0, null);
            return null;
        }

    }

    public String executeHttpCall(Context context, String url, ConnectionList param, OnHttpResponse callBack, String httpRequestType, String memberCallBackName, boolean isBlocking, boolean isCreateOrEdit) {

        // 120000 ms is a two-minute connection timeout.
        return executeHttpCall(context, url, param, callBack, httpRequestType, memberCallBackName, isBlocking, isCreateOrEdit, 120000);
    }

    /*
     * Rest API request without session key.
     */
    public String callApiWithoutSession(Context context, String url, ConnectionList param, OnHttpResponse callBack, String httpRequestType, String memberCallBackName, boolean isBlocking, int connectionTimeOut) {
        // Sends without checking for a session key and always appends "&v=1". Any type other than
        // POST, in any case, goes as GET, UPLOAD included.
        url = URLConstants.BASE_URL + url;
        url = url + "&v=1";
        if (defaultConstants.isAddsettingsUpdated()) {
            url = url + "&actionType=settingsUpdated";
        }
        HttpRequest httpRequest = new HttpRequest();
        httpRequest.setContext(context);
        httpRequest.setUrl(url);
        httpRequest.setParam(param);
        httpRequest.setCallBack(callBack);
        httpRequest.setCallBackReferenceName(memberCallBackName);
        httpRequest.setIsBlocking(isBlocking);
        httpRequest.setConnectionTimeOut(connectionTimeOut);
        if ("POST".equalsIgnoreCase(httpRequestType)) {
            httpRequest.setHttpRequestType(HttpRequestType.POST);
        } else {
            httpRequest.setHttpRequestType(HttpRequestType.GET);
        }

        return new HTTPHandlerAsync().execute(httpRequest);
    }

    /*
     * Rest API request without session key.
     */
    public String callApiWithoutSession(Context context, String url, ConnectionList param, OnHttpResponse callBack, String httpRequestType, String memberCallBackName, boolean isBlocking) {

        return callApiWithoutSession(context, url, param, callBack, httpRequestType, memberCallBackName, isBlocking, 120000);
    }

    /*
     * To check internet connection before making http req.
     */
    public void callApiWithoutProgress(Context context, String url,
                                       ConnectionList param, HttpRequestType httpRequestMethodType, String callBackReferenceName, OnHttpResponse callBack) {
        // The request is dropped with no callback when isConnectingToInternet reports no
        // connection. No progress is shown, and the settingsUpdated suffix is never added.
        HttpRequest httpRequest = new HttpRequest();
        httpRequest.setContext(context);
        url = URLConstants.BASE_URL + url;
        url = url + "&v=1";

        httpRequest.setUrl(url);
        httpRequest.setParam(param);
        httpRequest.setHttpRequestType(httpRequestMethodType);
        httpRequest.setCallBack(callBack);
        httpRequest.setShowProgress(false);
        httpRequest.setCallBackReferenceName(callBackReferenceName);
        if (isConnectingToInternet(context)) {
            new HTTPHandlerAsync().execute(httpRequest);
        }
    }

    public static void hideSoftKeyboard(Context context, View view) {
        // A null view does nothing, since there is no window token to hide the keyboard from.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    public void showSoftKeyboard(EditText editText, Context context){
        if(editText != null){
            editText.requestFocus();
            // The cursor is moved to the end of the existing text before the keyboard is
            // requested.
            editText.setSelection(editText.getText().length());
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
            }
        }
    }

    public static boolean isSMSEnable(String phoneNumber) {
        Map<String, JSONObject> phoneMapObejct = DefaultConstants.getDefaultConstantsInstance().getPhoneMapObejct();
        if (phoneMapObejct != null && phoneMapObejct.size() > 0 && phoneMapObejct.containsKey(phoneNumber)) {
            JSONObject object = phoneMapObejct.get(phoneNumber);
            // A missing number, a missing flag or any value other than exactly "Y" counts as SMS
            // disabled.
            if (object != null && "Y".equals(object.optString("isSmsEnabled", "N"))) {
                return true;
            }
        }
        return false;
    }

    public void outgoingDiallerPad(String phoneNo, long fromObjectId, long fromObjectRefId, String fromObjectName, Context context) {

        // The caller record is stored before the dialer opens so it is still available after the
        // user returns from the call.
        defaultConstants.setFromObjectId(String.valueOf(fromObjectId));
        defaultConstants.setFromObjectRefId(String.valueOf(fromObjectRefId));
        defaultConstants.setFromObjectRefName(fromObjectName);
        defaultConstants.setPhoneNumber(phoneNo);

        // ACTION_DIAL only prefills the dialer; the user still places the call.
        Intent intent = new Intent(Intent.ACTION_DIAL);

        intent.setData(Uri.parse("tel:" + phoneNo));

        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "This feature not available for your device.", Toast.LENGTH_LONG).show();
            MessageLogger.getLoggerInstance().log("App Common Util", "Out Going Dialler Pad", e.getMessage());
        }

    }

    public boolean isConnectingToInternet() {
        return isConnectingToInternet(context);
    }

    /**
     * A network that is still connecting counts as available. A null context or no active network
     * returns false.
     */
    public static boolean isConnectingToInternet(Context context) {
        if (context != null) {
            ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity != null) {
                NetworkInfo info = connectivity.getActiveNetworkInfo();
                if (info != null) {
                    if (info.isConnectedOrConnecting()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public void showConfirmation(View parentLayout) {
        if (context != null) {
            // The static context must be an Activity here, or this cast fails.
            ConnectionErrorSnackBar.showConnectionErrorSnackBar((Activity) context, 0, null, "", false);
            AlertDialogUtil.getInstance(context).alertDialogBuilder(
                    context,
                    "Info",
                    "Unable to connect. Try again after enabling the network connection. ",
                    2, this, "NetworkError", 1, parentLayout);
        }
    }

    public void checkSession(Context context) {
        if (VelvizaGlobalConfigData.sessionKey == null) {

            Log.d("AppCommonUtil", "checkSession: + session null");

            // Schedule the sign-in screen and restart the process
            Intent mIntent = new Intent(context, SignIn.class);
            int mPendingIntentId = 0;
            // The restart alarm must be registered before System.exit below. Without it, killing
            // the process would leave nothing to reopen SignIn.
            PendingIntent mPendingIntent = PendingIntent.getActivity(context, mPendingIntentId, mIntent, getPendingIntentFlag(PendingIntent.FLAG_IMMUTABLE, 0));
            AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // The alarm fires 200 ms after the current time, which is after the process has
            // exited.
            mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 200, mPendingIntent);
            // This ends the whole process with status 2, not just the current activity. Any
            // unsaved in-memory state is lost.
            System.exit(2);
        }
    }

    public void checkSessionConfig(Context context) {
        if (VelvizaGlobalConfigData.sessionKey == null) {
            SharedPreferences settings;
            // Mode 0 is MODE_PRIVATE. The preference file name and keys must match the ones used
            // when the session was saved.
            settings = context.getSharedPreferences("USER_PREFERENCE", 0);
            String session_key = settings.getString("VelvizaSession", "").trim();
            String firm_id = settings.getString("firmId", "").trim();
            String user_Id = settings.getString("userId", "").trim();

            // The session is restored only when all three stored values are non-empty after
            // trimming. If any one is missing, checkSession runs and restarts the app at sign-in,
            // because sessionKey is still null.
            if (!("".equals(session_key)) && !("".equals(firm_id)) && !("".equals(user_Id))) {
                VelvizaGlobalConfigData.sessionKey = session_key;
                defaultConstants.setFirmId(firm_id);
                defaultConstants.setUserId(user_Id);
            } else {
                checkSession(context);
            }
        }
    }


    /**
     * Returns true by default, including for a null array or null id. It becomes false only when
     * an entry with a matching objectRefId reads exactly "Unread". Once false, later matching
     * entries do not reset it.
     */
    public boolean isEmailRead(JSONArray contactReadStatusCollection, String id) {
        boolean isRead = true;
        if (contactReadStatusCollection != null && id != null) {
            for (int i = 0; i < contactReadStatusCollection.length(); i++) {
                JSONObject jsonObject = contactReadStatusCollection.optJSONObject(i);
                String objectRefId = jsonObject.optString("objectRefId");
                String readStatus = jsonObject.optString("readStatus");
                if (id.equals(objectRefId)) {
                    if ("Unread".equals(readStatus)) {
                        isRead = false;
                    }
                }

            }
        }
        return isRead;
    }

    public void alertSMSOrCall(final boolean hasCallPrivilege, final String phoneNumber, final long objectId, final long objectRefId, final String objectRefName, final Context context) {
        AppCommonUtil.context = context;
        LayoutInflater inflater;
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        inflater = LayoutInflater.from(context);
        View alertDialogView = inflater.inflate(R.layout.alert_callorsms, null);
        alertDialogBuilder.setView(alertDialogView);
        dialog = alertDialogBuilder.create();
        dialog.setCanceledOnTouchOutside(true);
        TextView title = (TextView) alertDialogView.findViewById(R.id.alert_title);
        TextView tv_sms = (TextView) alertDialogView.findViewById(R.id.tv_sms);
        TextView tv_calllog = (TextView) alertDialogView.findViewById(R.id.tv_calllog);
        title.setTypeface(null, Typeface.BOLD);

        tv_sms.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                String[] permissionsList = new String[]{
                        Manifest.permission.READ_SMS,
                        Manifest.permission.SEND_SMS,
                        Manifest.permission.RECEIVE_SMS,
                };
                        // setType after setData clears the URI. This intent therefore depends on
                        // the MIME type and the "address" extra to carry the number.
                        Intent msg = new Intent(Intent.ACTION_VIEW);
                        Uri smsUri = Uri.parse("smsto:");
                        msg.setData(smsUri);
                        msg.putExtra("address", phoneNumber);
                        msg.setType("vnd.android-dir/mms-sms");
                        msg.putExtra("sms_body", "");
                        try {
                            context.startActivity(msg);
                        } catch (ActivityNotFoundException e) {
                            try {
                                // Fallback for devices with no handler for the first intent. Here
                                // setData runs after setType, so the type is cleared and the sms:
                                // URI carrying the number is what gets matched.
                                Uri smsToUri = Uri.parse("sms:" + phoneNumber);
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.putExtra("sms_body", "");
                                intent.setType("vnd.android-dir/mms-sms");
                                intent.setData(smsToUri);
                                context.startActivity(intent);
                            } catch (Exception e1) {
                                Toast.makeText(context, "This feature not available for your device.", Toast.LENGTH_LONG).show();
                                MessageLogger.getLoggerInstance().log("App Common Util", "Out Going Dialler Pad", e.getMessage());
                            }
                        }
            }
        });

        tv_calllog.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                if (hasCallPrivilege) {
                    defaultConstants.setCallType("isFromVelviza");
                    outgoingDiallerPad(phoneNumber, objectId, objectRefId, objectRefName, context);
                } else {
                    new AlertDialogUtil().alertDialogBuilder(context, "Error", context.getResources().getString(R.string.privilege_warning), 1, null, null, 0, null);
                }
            }
        });
        dialog.show();
    }


    public void alertEmailIntent(final String emailId, final Bundle bundle, final Context context, final String isFrom, final androidx.appcompat.app.AlertDialog mMoreEmailOptionAlertDialog) {
        AppCommonUtil.context = context;
        LayoutInflater inflater;
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        inflater = LayoutInflater.from(context);
        View alertDialogView = inflater.inflate(R.layout.email_option_layout, null);
        alertDialogBuilder.setView(alertDialogView);
        dialog = alertDialogBuilder.create();
        dialog.setCanceledOnTouchOutside(true);
        TextView title = alertDialogView.findViewById(R.id.alert_title);
        TextView tv_velviza_email = alertDialogView.findViewById(R.id.tv_velviza_email);
        TextView tv_more = alertDialogView.findViewById(R.id.tv_more);
        title.setTypeface(null, Typeface.BOLD);

        tv_velviza_email.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The outer "more options" dialog is closed first so neither dialog stays over the
                // compose screen.
                if (mMoreEmailOptionAlertDialog != null && mMoreEmailOptionAlertDialog.isShowing()) {
                    mMoreEmailOptionAlertDialog.dismiss();
                }
                if (dialog != null) {
                    dialog.dismiss();
                }
                if ("View".equals(isFrom)) {
                    ComposeMail mail = new ComposeMail();
                    mail.setArguments(bundle);
                    // When isFrom is "View", the context is cast without a check, so it must be an
                    // VelvizaHomePage. The other branch does check the type.
                    VelvizaHomePage page = (VelvizaHomePage) context;
                    if (page != null) {
                        page.switchFragment(mail, "ComposeMail");
                    }
                } else if (context != null && context instanceof VelvizaHomePage) {
                    ((VelvizaHomePage) context).switchActivitiesFragment("ComposeMail", bundle, null, false);
                }
            }
        });

        tv_more.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (dialog != null) {
                    dialog.dismiss();
                }
                showOutsideMail(context, emailId);
            }
        });
        dialog.show();
    }

    public void showOutsideMail(Context context, String emailId) {
        final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);

        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{emailId});
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "");
        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "");
        // The message/rfc822 type limits the chooser to apps that handle email. The chooser is
        // shown even if a default app exists.
        emailIntent.setType("message/rfc822");
        try {
            context.startActivity(Intent.createChooser(emailIntent, "Choose an Email client :"));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "This feature not available for your device.", Toast.LENGTH_LONG).show();
        }
    }

    public void showToast(String text) {
        if (!("".equals(text))) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
    }

    public float convertDpValueToPx(Context context, float dp) {
        // Scales by screen density. For example, 16 dp on a density-2.0 screen gives 32 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public Date getFormatedDate(String strDate) throws ParseException {
        DateFormat formatter;
        Date date;
        // Single-letter h, m and s fields accept one or more digits. Locale.ENGLISH makes month
        // names and AM/PM parse in English regardless of the device locale.
        String inputDateFormat = "MMM d, yyyy h:m:s a";
        formatter = new SimpleDateFormat(inputDateFormat, Locale.ENGLISH);
        date = formatter.parse(strDate);
        return date;
    }

    /**
     * Returns false and shows an alert only when both dates parse and "to" is earlier than "from".
     * Equal dates, an empty value, or a parse failure (which is only logged) all return true.
     */
    public boolean isValidDate(String dateFormat, String fromDate, String toDate, String dateType) {
        SimpleDateFormat outputDateFormat = new SimpleDateFormat(dateFormat, Locale.ENGLISH);
        boolean isValidDate = true;
        try {
            if (!"".equals(fromDate) && !"".equals(toDate)) {
                Date dFrom = outputDateFormat.parse(fromDate);
                Date dTo = outputDateFormat.parse(toDate);
                if (dTo.before(dFrom)) {
                    isValidDate = false;
                    AlertDialogUtil alertDialogBuilder = new AlertDialogUtil();
                    alertDialogBuilder.alertDialogBuilder(context, "Mandatory", dateType + " : To date should not be less than From date.", 1, null, null, 0, null);
                }
            }
        } catch (ParseException e) {
            MessageLogger.getLoggerInstance().log("AppCommonUtil", "compareDate", e.getMessage());
        }
        return isValidDate;
    }

    public void updateTagsView(ViewGroup tagsContainer, List<DropDown> addedTagsList, Map<String, DropDown> removedTagsList) {
        updateTagsView(tagsContainer, addedTagsList, removedTagsList, null, "Tags");
    }

    public void updateTagsView(ViewGroup tagsContainer, List<DropDown> addedTagsList, Map<String, DropDown> removedTagsList, OnTagRemoved ontagRemoved, String isFrom) {
        for (int i = 0; i < addedTagsList.size(); i++) {
            DropDown dropDown = addedTagsList.get(i);
            // getTagsView tags each chip's root view with the DropDown id. A chip already on
            // screen is found here and only relabelled, not duplicated.
            View tagsView = tagsContainer.findViewWithTag(dropDown.getId());
            if (tagsView == null) {
                View tagView = getTagsView(tagsContainer, dropDown, removedTagsList, addedTagsList, ontagRemoved, isFrom);
                // The new chip goes before the container's current last child, so that last child
                // stays at the end. With an empty container the index is -1, and the view is
                // appended.
                tagsContainer.addView(tagView, tagsContainer.getChildCount() - 1);
            } else {
                TextView text = tagsView.findViewById(androidx.media.R.id.text);
                if (text != null) {
                    String tagName = dropDown.getName();
                    text.setTag(dropDown);
                    text.setText(tagName);
                }
            }
        }

        for (Map.Entry<String, DropDown> dropDownEntry : removedTagsList.entrySet()) {
            // Removal runs after the add/update pass. A tag that appears in both collections
            // therefore ends up without a view.
            View tagsView = tagsContainer.findViewWithTag(dropDownEntry.getValue().getId());
            if (tagsView != null) {
                tagsContainer.removeView(tagsView);
            }
        }
    }

    public View getTagsView(final ViewGroup tagsContainer, final DropDown tag, final Map<String, DropDown> removedTagsList, final List<DropDown> addedTagsList, final OnTagRemoved ontagRemoved, final String isFrom) {
        final View tagView = LayoutInflater.from(context).inflate(R.layout.attendees_and_association, null, false);
        ImageView tagIcon = (ImageView) tagView.findViewById(R.id.app_icon);
        TextView tagName = (TextView) tagView.findViewById(androidx.media.R.id.text);
        ImageView tagClose = (ImageView) tagView.findViewById(R.id.remove);
        tagIcon.setVisibility(View.GONE);
        tagView.setTag(tag.getId());
        tagName.setTag(tag);
        tagName.setText(tag.getName());
        tagClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppCommonUtil.hideSoftKeyboard(context, tagsContainer);
                tagsContainer.removeView(tagView);
                tag.setChecked(false);
                if (addedTagsList != null && addedTagsList.contains(tag)) {
                    addedTagsList.remove(tag);
                }
                if (removedTagsList != null) {
                    removedTagsList.put(tag.getId(), tag);
                }
                if (ontagRemoved != null) {
                    ontagRemoved.onRemoveTag(isFrom, null);
                }

            }
        });
        return tagView;
    }


    /**
     * Each server entry becomes a checked DropDown and is appended to both the list and the
     * container. Entries already present are not skipped, so calling this twice shows every tag
     * twice.
     */
    public void populateTagsData(JSONArray jsonArray, ViewGroup addedTagsContainer, List<DropDown> addedTagsList, Map<String, DropDown> removedTagsList) {
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject listJsonObject = jsonArray.optJSONObject(i);
                String objectLabelId = listJsonObject.optString("labelId");
                DropDown tagObject = new DropDown();
                tagObject.setName(listJsonObject.optString("labelName"));
                tagObject.setTypeCode(listJsonObject.optString("objectLabelId"));
                // The id comes from "labelId", while typeCode takes "objectLabelId". The chip
                // lookup in updateTagsView relies on this id.
                tagObject.setId(objectLabelId);
                tagObject.setDependentId(listJsonObject.optString("objectId"));
                tagObject.setChecked(true);
                addedTagsList.add(tagObject);
                View tagView = getTagsView(addedTagsContainer, tagObject, removedTagsList, addedTagsList, null, "Tags");
                // Same insertion rule as updateTagsView: the container's last child stays last.
                addedTagsContainer.addView(tagView, addedTagsContainer.getChildCount() - 1);
            }
        }
    }

    /**
     * Appends a placeholder entry that has only a name, typically used as the list's initial
     * choice.
     */
    public static void getEmptyData(List<DropDown> listItem, String initialValue) {
        DropDown dropDown = new DropDown();
        dropDown.setName(initialValue);
        listItem.add(dropDown);
    }

    public void markAsComplete(String followupActivityId, String taskId, String objectRefId, OnHttpResponse onHttpResponse) {

        ConnectionList connectionList = new ConnectionList();
        connectionList.add(new VelvizaNameValuePair("objectId", taskId));
        connectionList.add(new VelvizaNameValuePair("objectRefId", objectRefId));
        connectionList.add(new VelvizaNameValuePair("followUpActivityId", followupActivityId));
        connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        // The request uses the static context and the current global session key. The result goes
        // to the given callback under the tag "markAsComplete".
        executeHttpCall(context, "dao/activities?a=completeFollowUpActivity", connectionList, onHttpResponse, "post", "markAsComplete", false);
    }

    /**
     * Check whether he dropDownObj is exists. If it is exists, it will
     * update Associations and Attendees.
     *
     * @param activity    In which the attendees and associations will be updated.
     * @param dropDownObj Attendees and Associations.
     * @param container   Where the attendees and association view will be added
     * @param isFrom      The from uniqueName.
     * @param updated     This is used to showing user about the value has been
     *                    updated.
     * @param isFromOtherApp    While creating parent it should not navigate the newly created parent.
     * @param linearLayoutAddAttendees    Used to increment Employees count.
     * @param rowId     The rowId to case, the No Of Employees.
     */
    public void updateAttendeesAndAssociations(final android.content.Context activity,
                                               final DropDown dropDownObj, final ViewGroup container,
                                               int iconId, boolean isShowDelete, final Object obj,
                                               final String isFrom, OnSettingUpdated updated, boolean isUpdatedMsg,
                                               final boolean isFromOtherApp, final String rowId, final LinearLayout linearLayoutAddAttendees) {

        // Stored on the instance and used later by the listener callbacks. It is reset again at
        // click time because another call may have overwritten it in between.
        this.isFromOtherApp = isFromOtherApp;
        ExpenseAttendees expenseAttendees = new ExpenseAttendees();
        if (dropDownObj != null) {
            Resources res = activity.getResources();
            String dependentId = dropDownObj.getDependentId();
            if (dependentId != null && !"".equals(dependentId)) {
                // The dependent id must be a decimal number, or Long.parseLong throws
                // NumberFormatException.
                long implementedVal = Long.parseLong(dependentId);
                if (AppConstants.extendedAppMap.containsKey(implementedVal) || AppConstants.customAppMap.containsKey(implementedVal)) {
                    String objectName = null;
                    // The extended map is checked first, so an id found in both maps gets the
                    // "cases" icon.
                    if (AppConstants.extendedAppMap.containsKey(implementedVal))
                        objectName = "cases";
                    else if (AppConstants.customAppMap.containsKey(implementedVal))
                        objectName = "custom";
                    // getIdentifier returns 0 when no drawable has that name, and the icon is then
                    // hidden below.
                    iconId = res.getIdentifier(objectName, "drawable",
                            activity.getPackageName());
                }
            }
            final View attendeesAndAssociate = LayoutInflater.from(activity)
                    .inflate(R.layout.attendees_and_association, null, false);
            final ImageView icon = (ImageView) attendeesAndAssociate
                    .findViewById(R.id.app_icon);
            // The label is looked up by the id from androidx.media's R class, so the layout's text
            // view must carry that id.
            final TextView associationName = (TextView) attendeesAndAssociate
                    .findViewById(androidx.media.R.id.text);
            final ImageView remove = (ImageView) attendeesAndAssociate
                    .findViewById(R.id.remove);
            associationName.setTextColor(Color.BLACK);
            if (iconId != 0) {
                icon.setImageResource(iconId);
            } else {
                icon.setVisibility(View.GONE);
            }
            if (!isShowDelete) {
                remove.setVisibility(View.GONE);
            }

            // Only read-only rows and email associations can become links. An email association
            // also needs an enabled DropDown.
            if (!isShowDelete || "email_Association".equals(isFrom)) {
                String dependentId1 = null;
                if ("email_Association".equals(isFrom) && dropDownObj.isEnabled()) {
                    dependentId1 = dropDownObj.getDependentId();
                } else if (!"email_Association".equals(isFrom)) {
                    dependentId1 = dropDownObj.getDependentId();
                }
                // A link needs a numeric dependent id that is either implemented or a custom app,
                // and a non-empty item id.
                if (dependentId1 != null && !"".equals(dependentId1) && (implementedObjects.contains(Long.parseLong(dependentId1)) || AppConstants.customAppMap.containsKey(Long.parseLong(dependentId1))) && dropDownObj.getId() != null && !"".equals(dropDownObj.getId())) {
                    associationName.setTextColor(Color.BLUE);
                    associationName.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View associationName) {
                            boolean isInternetPresent = isConnectingToInternet();
                            if (isInternetPresent) {
                                // Every row's label is disabled for 200 ms, so a quick second tap
                                // cannot start another navigation.
                                for (int index = 0; index < container.getChildCount(); index++) {
                                    final View current = container.getChildAt(index);
                                    if (current instanceof LinearLayout) {
                                        ViewGroup contain = (ViewGroup) current;
                                        // Each LinearLayout child of the container must hold its
                                        // label TextView at index 1, or this cast fails.
                                        final TextView textView = (TextView) contain.getChildAt(1);
                                        textView.setEnabled(false);
                                        int timeOut = 200;
                                        textView.postDelayed(new Runnable() {

                                            @Override
                                            public void run() {
                                                textView.setEnabled(true);
                                            }
                                        }, timeOut);
                                    }
                                }
                                // These fields are shared by every row this instance builds. The
                                // clicked row's values are written back just before the overview
                                // is opened.
                                AppCommonUtil.this.isFromOtherApp = isFromOtherApp;
                                selectedObjectId = dropDownObj.getDependentId();
                                selectedObjectRefId = dropDownObj.getId();
                                String appObjVal = checkAccessForObject(Long.parseLong(selectedObjectId));
                                // Access is granted only for exactly "Y". A missing map entry
                                // (null) or any other value shows the warning instead.
                                if (appObjVal == null || !(appObjVal.equals("Y"))) {
                                    AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
                                    alertDialogUtil.alertDialogBuilder(activity, "Error", activity.getResources().getString(
                                            R.string.no_app_access_warning),
                                            1, null, null, 0, null);
                                    ProgressOverlay.removeProgress();
                                } else {
                                    // The overview receives the negation of the user's check-roles
                                    // flag.
                                    boolean isCheckRoles = !defaultConstants.getUserData().isCheckRoles();
                                    showAppOverviewPage(selectedObjectRefId,
                                            Long.parseLong(selectedObjectId),
                                            null,
                                            activity.getResources().getString(
                                                    R.string.no_app_access_warning), AppCommonUtil.this, isCheckRoles);
                                }
                            } else {
                                // While offline, the label is made non-clickable before the
                                // confirmation is shown.
                                associationName.setClickable(false);
                                showConfirmation(associationName);
                            }
                        }
                    });
                }
            }

            attendeesAndAssociate.setTag(dropDownObj.getId());
            associationName.setTag(dropDownObj);
            associationName.setText(dropDownObj.getName());
            remove.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {

                    if (!"email_Association".equals(isFrom)) {
                        AppCommonUtil.hideSoftKeyboard(
                                activity, container);
                        AppCommonUtil.setFocusToField(container);
                    }
                    // The row removed is the direct parent of the remove icon. The icon must
                    // therefore sit directly inside the row's LinearLayout.
                    LinearLayout linearlayout = (LinearLayout) remove.getParent();
                    if (obj != null) {
                        if (obj instanceof OnUpdateAssociate) {
                            // Association, TaskAssociation, email_Association and email_Tags
                            // return here. In those cases this method neither removes the row nor
                            // recounts attendees. Assignee, Assigned and Attendees fall through to
                            // the removal below.
                            if ("Assignee".equalsIgnoreCase(isFrom) || "Assigned".equalsIgnoreCase(isFrom)) {
                                ((OnUpdateAssociate) obj).deleteAssignee(dropDownObj);
                            } else if ("TaskAssociation".equalsIgnoreCase(isFrom)) {
                                ((OnUpdateAssociate) obj).deleteAssociate(dropDownObj);
                                return;
                            } else if ("Association".equalsIgnoreCase(isFrom)) {
                                ((OnUpdateAssociate) obj).deleteAssociate(dropDownObj);
                                return;
                            } else if ("Attendees".equalsIgnoreCase(isFrom)) {
                                ((OnUpdateAssociate) obj).deleteAssignee(dropDownObj);
                            } else if ("email_Association".equalsIgnoreCase(isFrom)) {
                                ((OnUpdateAssociate) obj).deleteAssociate(dropDownObj);
                                return;
                            } else if ("email_Tags".equalsIgnoreCase(isFrom)) {
                                if (obj instanceof OnTagRemoved) {
                                    ((OnTagRemoved) obj).onRemoveTag(isFrom, dropDownObj);
                                }
                                return;
                            }
                        } else if (obj instanceof OnTagRemoved) {
                            ((OnTagRemoved) obj).onRemoveTag(isFrom, dropDownObj);
                        }
                    }
                    // With the trailing add control counted, more than two children means another
                    // assignee remains after this one is removed.
                    if ("Assigned To".equals(isFrom)) {
                        if (container.getChildCount() > 2) {
                            container.removeView(linearlayout);
                        } else {
                            AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
                            alertDialogUtil.alertDialogBuilder(activity, "Error", "Assignee can't be removed, at least one assignee must be present.",
                                    1, null, "", 0, null);
                        }
                    } else {
                        container.removeView(linearlayout);
                    }

                    // The attendee count is recalculated after removal, so it reflects the
                    // remaining rows.
                    if (rowId != null && linearLayoutAddAttendees != null) {
                        expenseAttendees.noOfAttendeesCalculation(container, linearLayoutAddAttendees, rowId);
                    }
                }
            });
            if (isShowDelete) {
                // New rows go before the last child so that child stays at the end. On an empty
                // container the index is -1, which ViewGroup treats as an append.
                container.addView(attendeesAndAssociate, container.getChildCount() - 1);
            } else {
                container.addView(attendeesAndAssociate, container.getChildCount());
            }

            if (rowId != null && linearLayoutAddAttendees != null) {
                expenseAttendees.noOfAttendeesCalculation(container, linearLayoutAddAttendees, rowId);
            }
        }
        // This message is sent even when dropDownObj is null and no row was added.
        if (updated != null && isUpdatedMsg) {
            updated.onSettingsUpdated("The settings have been updated on the web, and we have tried our best to fill in the appropriate fields. Please check again and submit.");
        }
    }

    /**
     * Same as the full overload, without attendee counting.
     */
    public void updateAttendeesAndAssociations(final android.content.Context activity,
                                               final DropDown dropDownObj, final ViewGroup container,
                                               int iconId, boolean isShowDelete, final Object obj,
                                               final String isFrom, OnSettingUpdated updated, boolean isUpdatedMsg, final boolean isFromOtherApp) {
        updateAttendeesAndAssociations(activity, dropDownObj, container,
                iconId, isShowDelete, obj, isFrom, updated, isUpdatedMsg, isFromOtherApp, null, null);
    }

    /**
     * check Access For the object.
     * @param objectId Id of the object.
     * @return The access value for the object.
     */
    public String checkAccessForObject(long objectId) {
        // Returns "N" when no access map is loaded, and null when the map has no entry for the id.
        // Custom and extended apps always return "Y", whatever the map holds.
        Map<Long, String> appAccessMap = defaultConstants
                .getCheckAccessForObject();
        String isAppObjVal;
        if (appAccessMap != null) {
            isAppObjVal = appAccessMap.get(objectId);
        } else {
            isAppObjVal = "N";
        }
        if (AppConstants.customAppMap.containsKey(objectId) || AppConstants.extendedAppMap.containsKey(objectId)) {
            isAppObjVal = "Y";
        }
        return isAppObjVal;
    }

    /**
     * This is used to update the activity as done.
     *
     * @param activityId For the activity The done should be updated.
     * @param listener   On Http Response.
     */
    public void updateActivityWithMarkAsComplete(String activityId,
                                                 OnHttpResponse listener) {
        ConnectionList connectionList = new ConnectionList();
        connectionList.add(new VelvizaNameValuePair("activityId", activityId));
        connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData
                .getSessionKey()));
        // Uses the static context, so it must already be set.
        executeHttpCall(context, "dao/activities?a=updateActivityWithMarkAsComplete&ac=common",
                connectionList, listener, "post", "updateActivityWithMarkAsComplete", false);
    }

    /**
     * Used to hide the top fragment from the home.
     *
     * @param fragmentManager   To find the top fragment.
     * @param fragmentTransaction To hide the top fragment.
     */
    public void hideFragment(FragmentManager fragmentManager, FragmentTransaction fragmentTransaction) {
        // The back stack must not be empty, or index -1 throws. The top entry's name is used as
        // the fragment tag, so fragments must be added with a tag equal to their back-stack name.
        String tag = fragmentManager.getBackStackEntryAt(fragmentManager.getBackStackEntryCount() - 1).getName();
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        fragmentTransaction.hide(fragment);
    }

    public static void setFocusToField(View view) {
        if (view != null) {
            view.clearFocus();
            // The view is made focusable in touch mode so requestFocusFromTouch can take focus
            // even when the view was not focusable before.
            view.setFocusable(true);
            view.setFocusableInTouchMode(true);
            view.requestFocusFromTouch();
            if (view instanceof EditText && view.isEnabled()) {
                EditText editText = (EditText) view;
                // Moves the cursor to the end of the existing text.
                editText.setSelection(editText.getText().length());
                // The keyboard is shown 50 ms later, after the focus change has been processed.
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
                        if (inputMethodManager != null)
                            inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
                    }
                }, 50);
            } else {
                // Views that are not enabled EditTexts hide an implicitly shown keyboard instead.
                InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
                if (inputMethodManager != null)
                    inputMethodManager.hideSoftInputFromInputMethod(view.getApplicationWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
            }
        }
    }


    /**
     * Walks TableLayouts and TableRows recursively and gives every TextView a click listener.
     * Button subclasses TextView, so it is included too. Other ViewGroup types are not descended
     * into.
     */
    private void directoryClick(ViewGroup element, final OnLetterSelected letterSelected) {
        for (int i = 0; i < element.getChildCount(); i++) {
            View child = element.getChildAt(i);
            if (child instanceof TableLayout) {
                directoryClick((ViewGroup) child, letterSelected);
            } else if (child instanceof TableRow) {
                directoryClick((ViewGroup) child, letterSelected);
            } else if (child instanceof TextView) {
                child.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        boolean isInternetPresent = isConnectingToInternet();
                        if (isInternetPresent) {
                            TextView textView = ((TextView) v);
                            String textStr = textView.getText().toString();
                            // The tapped view's full text is passed on, for example "A".
                            letterSelected.listData(textStr);
                        } else {
                            showConfirmation(v);
                        }
                    }
                });
            }
        }
    }

    public View getDirectoryList(Context activity, OnLetterSelected letterSelected) {
        View directoryListingView = LayoutInflater.from(activity).inflate(R.layout.directory_item, null, false);
        ViewGroup container = (ViewGroup) directoryListingView.findViewById(R.id.container);
        directoryClick(container, letterSelected);
        return directoryListingView;
    }

    public void clearUserCache(Context activity) {
        // Mode 0 is MODE_PRIVATE.
        SharedPreferences preferences = activity.getSharedPreferences(
                "USER_PREFERENCE", 0);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("VelvizaSession", "");
        editor.putString("allowSync","false");
        editor.putBoolean("isCustomAppConFig", false);
        editor.apply();
        // apply() queues an asynchronous write, and commit() then writes synchronously and blocks
        // until it is done.
        editor.commit();
    }

    public String getRandomNumber() {
        long timestamp = System.currentTimeMillis();
        // Yields 0 to 9998. An example result is "_1712345678901_42". Two calls in the same
        // millisecond can collide about once in 9999 tries.
        double randomVal = Math.floor(Math.random() * 9999);
        return "_" + timestamp + "_" + (int) randomVal;
    }

    /**
     * Get all employee ids by role.
     *
     * @param http OnHttpResponse.
     */
    public void getAllEmployeeIdsByRole(OnHttpResponse http) {
        ConnectionList connectionList = new ConnectionList();
        connectionList.add(new VelvizaNameValuePair("sessionKey",
                VelvizaGlobalConfigData.getSessionKey()));
        executeHttpCall(context, "dao/activitiesservlet?a=getAllEmployeeIdsByRole",
                connectionList, http, "post", "getAllEmployeeIdsByRole", false);
    }

    /**
     * Get all available global search in objects.
     *
     * @param http OnHttpResponse.
     */
    public void getAvailableSearchInObjects(OnHttpResponse http, boolean isCallLog) {
        ConnectionList connectionList = new ConnectionList();
        connectionList.add(new VelvizaNameValuePair("sessionKey",
                VelvizaGlobalConfigData.getSessionKey()));
        if (isCallLog)
            connectionList.add(new VelvizaNameValuePair("isFrom", "Call Log"));
        executeHttpCall(context, "dao/activitiesservlet?a=getAvailableSearchInObjects",
                connectionList, http, "get", "getAvailableSearchInObjects", false);
    }

    /**
     * currentTime must be epoch milliseconds as a decimal string. Formatting uses the device time
     * zone, with English month and day names.
     */
    public String getDate(String currentTime, String dateFormat) {
        SimpleDateFormat dateFormatter = new SimpleDateFormat(dateFormat, Locale.ENGLISH);
        long dateVal = Long.parseLong(currentTime);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(dateVal);
        return dateFormatter.format(calendar.getTime());

    }

    public String getCurrentDate(String dateFormat) {
        SimpleDateFormat dateFormatter = new SimpleDateFormat(dateFormat, Locale.ENGLISH);
        Calendar calendar = Calendar.getInstance();
        return dateFormatter.format(calendar.getTime());
    }

    public String decimalFormat(String value, String format) {
        // Locale.ENGLISH keeps "." as the decimal separator whatever the device locale. For
        // example, "1234.5" with "#,##0.00" gives "1,234.50".
        DecimalFormat decimalFormat = (DecimalFormat) NumberFormat.getNumberInstance(Locale.ENGLISH);
        decimalFormat.applyPattern(format);
        return decimalFormat.format(Double.parseDouble(value));
    }

    /**
     * Does nothing when the user has no date format. Times are shown in the device time zone, for
     * example "02:05 PM". An end date is written only when an end time view is also given.
     */
    public void setStartAndEndTime(long startTime, long endTime, TextView startDate, TextView startDateTime, TextView endDate, TextView endDateTime) {
        if (defaultConstants.getUserData().getDateFormat() != null) {
            String dateFormat = defaultConstants.getUserData().getDateFormat();
            SimpleDateFormat formatter = new SimpleDateFormat(dateFormat, Locale.ENGLISH);
            SimpleDateFormat formatter1 = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
            Calendar calendar = Calendar.getInstance(Locale.getDefault());
            calendar.setTimeInMillis(startTime);
            Calendar eventEndCal = Calendar.getInstance(Locale.getDefault());
            eventEndCal.setTimeInMillis(endTime);
            if (startDate != null && startDateTime != null) {
                String formattedDate = formatter.format(calendar.getTime());
                String formattedTime = formatter1.format(calendar.getTime());
                startDate.setText(formattedDate);
                startDateTime.setText(formattedTime.toUpperCase(Locale.getDefault()));
            } else if (startDate != null) {
                String formattedDate = formatter.format(calendar.getTime());
                startDate.setText(formattedDate);
            } else if (startDateTime != null) {
                String formattedTime = formatter1.format(calendar.getTime());
                startDateTime.setText(formattedTime.toUpperCase(Locale.getDefault()));
            }
            if (endDate != null && endDateTime != null) {
                String formattedDate = formatter.format(eventEndCal.getTime());
                String formattedTime = formatter1.format(eventEndCal.getTime());
                endDate.setText(formattedDate);
                endDateTime.setText(formattedTime.toUpperCase(Locale.getDefault()));
            } else if (endDateTime != null) {
                String formattedTime = formatter1.format(eventEndCal.getTime());
                endDateTime.setText(formattedTime.toUpperCase(Locale.getDefault()));
            }
        }
    }

    /**
     * using to get the current date from user firm timezone
     */
    public static String getUserFirmCurrentDate(String dateFormat) {
        // Falls back to the device time zone when the user has no time zone code.
        // TimeZone.getTimeZone maps an unknown code to GMT.
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat, Locale.ENGLISH);
        String timeZone = DefaultConstants.getDefaultConstantsInstance()
                .getUserData().getTimeZoneCode();
        TimeZone tz;
        if (timeZone != null) {
            tz = TimeZone.getTimeZone(timeZone);
        } else {
            tz = TimeZone.getDefault();
        }
        sdf.setTimeZone(tz);
        Calendar calendar = Calendar.getInstance(tz);
        return sdf.format(calendar.getTime());
    }

    /**
     * Used to set the start and end date time to the given text view in the argument.
     *
     * @param startDate     TextView
     * @param startDateTime TextView
     * @param endDate       TextView
     * @param endDateTime   TextView
     */
    public void setDefaultDateTime(TextView startDate, TextView startDateTime,
                                   TextView endDate, TextView endDateTime) {
        setDefaultDateTime(startDate, startDateTime, endDate, endDateTime, true);
    }

    public void setDefaultDateTime(TextView startDate, TextView startDateTime,
                                   TextView endDate, TextView endDateTime, boolean is30Minutes) {
        if (defaultConstants.getUserData().getDateFormat() != null) {
            String dateFormat = defaultConstants.getUserData().getDateFormat();
            SimpleDateFormat formatter = new SimpleDateFormat(dateFormat, Locale.ENGLISH);
            SimpleDateFormat formatter1 = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
            // Uses the user's time zone, and an unknown code falls back to GMT.
            TimeZone tz = TimeZone.getTimeZone(defaultConstants.getUserData().getTimeZoneCode());
            formatter.setTimeZone(tz);
            formatter1.setTimeZone(tz);
            Calendar calendar = Calendar.getInstance(tz);
            String formattedDate, formattedTime;
            if (is30Minutes) {
                // Rounds up to the next half hour: 10:00 to 10:30 become 10:30, and 10:31 becomes
                // 11:00. Seconds are left unchanged. Adding an hour at 11:45 PM carries into the
                // next day.
                if (calendar.get(Calendar.MINUTE) <= 30) {
                    calendar.set(Calendar.MINUTE, 30);
                } else {
                    calendar.add(Calendar.HOUR, 1);
                    calendar.set(Calendar.MINUTE, 0);
                }
            }
            if (startDate != null && startDateTime != null) {
                formattedDate = formatter.format(calendar.getTime());
                formattedTime = formatter1.format(calendar.getTime());
                startDate.setText(formattedDate);
                startDateTime.setText(formattedTime.toUpperCase(Locale.getDefault()));
            } else if (startDate != null) {
                formattedDate = formatter.format(calendar.getTime());
                startDate.setText(formattedDate);
            } else if (startDateTime != null) {
                formattedTime = formatter1.format(calendar.getTime());
                startDateTime.setText(formattedTime.toUpperCase(Locale.getDefault()));
            }
            if (endDate != null && endDateTime != null) {
                // The end is always 30 minutes after the start, so a 10:30 start ends at 11:00.
                calendar.add(Calendar.MINUTE, 30);
                formattedDate = formatter.format(calendar.getTime());
                formattedTime = formatter1.format(calendar.getTime());
                endDate.setText(formattedDate);
                endDateTime.setText(formattedTime.toUpperCase(Locale.getDefault()));
            } else if (endDateTime != null) {
                calendar.add(Calendar.MINUTE, 30);
                formattedTime = formatter1.format(calendar.getTime());
                endDateTime.setText(formattedTime.toUpperCase(Locale.getDefault()));
            }
        }
    }

    /**
     * The arguments only select which single value is returned. The first non-null one wins, in
     * the order startDate, startDateTime, endDate, endDateTime. The method returns null when the
     * user has no date format or all arguments are null.
     */
    public String setDefaultDateTime(String startDate, String startDateTime,
                                     String endDate, String endDateTime, boolean is30Minutes) {
        if (defaultConstants.getUserData().getDateFormat() != null) {
            String dateFormat = defaultConstants.getUserData().getDateFormat();
            SimpleDateFormat formatter = new SimpleDateFormat(dateFormat, Locale.ENGLISH);
            SimpleDateFormat formatter1 = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
            TimeZone tz = TimeZone.getTimeZone(defaultConstants.getUserData().getTimeZoneCode());
            formatter.setTimeZone(tz);
            formatter1.setTimeZone(tz);
            Calendar calendar = Calendar.getInstance(tz);
            String formattedDate, formattedTime;
            if (is30Minutes) {
                if (calendar.get(Calendar.MINUTE) <= 30) {
                    calendar.set(Calendar.MINUTE, 30);
                } else {
                    calendar.add(Calendar.HOUR, 1);
                    calendar.set(Calendar.MINUTE, 0);
                }
            }
            if (startDate != null) {
                formattedDate = formatter.format(calendar.getTime());
                return formattedDate;
            } else if (startDate == null && startDateTime != null) {
                formattedTime = formatter1.format(calendar.getTime());
                return formattedTime.toUpperCase(Locale.getDefault());
            } else if (endDate != null) {
                calendar.add(Calendar.MINUTE, 30);
                formattedDate = formatter.format(calendar.getTime());
                return formattedDate;
            } else if (endDate == null && endDateTime != null) {
                calendar.add(Calendar.MINUTE, 30);
                formattedTime = formatter1.format(calendar.getTime());
                return formattedTime.toUpperCase(Locale.getDefault());
            }
        }
        return null;
    }

    /**
     * Clear the entered edit text data in the container.
     *
     * @param container ViewGroup For iterating the clear data.
     */
    public void clearEditTextData(ViewGroup container) {
        // Recurses into nested ViewGroups, so EditTexts at any depth are cleared.
        for (int lineInc = 0; lineInc < container.getChildCount(); lineInc++) {
            View child = container.getChildAt(lineInc);
            if (child instanceof EditText) {
                ((EditText) child).setText("");
            } else if (child instanceof ViewGroup) {
                clearEditTextData((ViewGroup) child);
            }
        }
    }

    /**
     * Clears the all added search conditions from UI.
     *
     * @param viewGroup - viewGroup to clear data recursively.
     */
    public void clearAllSearchData(ViewGroup viewGroup) {
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View view = viewGroup.getChildAt(i);
            // EditText is a TextView, so this test has to stay ahead of the TextView branches
            // below.
            if (view instanceof EditText) {
                ((EditText) view).setText("");
            } else if (view instanceof Spinner) {
                ((Spinner) view).setSelection(0);
            } else if (view instanceof TextView && (view.getId() == R.id.tv_value || view.getId() == R.id.tv_to_value)) {
                ((TextView) view).setText("");
                // The tag is cleared along with the text, so no stored value is left on the field.
                view.setTag(null);
            } else if (view instanceof ImageView && view.getId() == R.id.iv_remove) {
                ((ImageView) view).setImageResource(R.drawable.ic_action_next_item);
            } else if (view instanceof FlowLayout) {
                FlowLayout flowLayout = (FlowLayout) view;
                if (flowLayout.getChildCount() > 0) {
                    // Every child but the last is removed, so the trailing child stays in place
                    // for new entries; a layout with a single child is left as it is.
                    flowLayout.removeViews(0, flowLayout.getChildCount() - 1);
                }
            } else if (view instanceof CheckBox && ((CheckBox) view).isChecked()) {
                ((CheckBox) view).setChecked(false);
            } else if (view instanceof Switch && ((Switch) view).isChecked()) {
                ((Switch) view).setChecked(false);
            } else if (view instanceof TextView && view.getTag() != null && view.getTag().toString().endsWith("~value")) {
                ((TextView) view).setText("");
                View view1;
                // A tag "x~value" pairs with a remove icon tagged "x~remove" in the same group;
                // for example "status~value" resets "status~remove". Only the text before the
                // first "~" is used.
                view1 = viewGroup.findViewWithTag(view.getTag().toString().split("~")[0] + "~remove");
                if (view1 != null) {
                    ((ImageView) view1).setImageResource(R.drawable.ic_action_next_item);
                }
            } else if (view instanceof RadioGroup && ((RadioGroup) view).getCheckedRadioButtonId() != -1) {
                ((RadioGroup) view).clearCheck();
            } else if (view instanceof RadioToggleGroup && ((RadioGroup) view).getCheckedRadioButtonId() != -1) {
                ((RadioToggleGroup) view).clearCheck();
            } else if (view instanceof ViewGroup && view.getTag() != null && (((view.getTag()).equals("tags~valueContainer")) || ((view.getTag()).equals("labels~valueContainer")))) {
                ViewGroup viewGroup1 = (ViewGroup) view;
                // As with the flow layout, the last child is kept; tags and labels containers are
                // emptied here and not searched any further.
                viewGroup1.removeViews(0, viewGroup1.getChildCount() - 1);
            } else if (view instanceof ViewGroup) {
                // Only groups not matched above are searched recursively, so flow layouts, radio
                // groups and tag containers are never descended into.
                clearAllSearchData((ViewGroup) view);
            }
        }
    }

    /**
     * Builds one JSON object per reminder row in llReminderContainer; a null container gives an
     * empty array. Each row is expected to hold the type and period spinners.
     */
    public JSONArray retrieveReminderData(LinearLayout llReminderContainer, String mode) throws JSONException {
        String reminderText;
        String reminderTime;
        String durationType;
        JSONArray reminderNotifications = new JSONArray();
        if (llReminderContainer != null) {
            for (int i = 0; i < llReminderContainer.getChildCount(); i++) {
                View reminderView = llReminderContainer.getChildAt(i);
                Spinner reminder = (Spinner) llReminderContainer.getChildAt(i)
                        .findViewById(R.id.sp_reminder_type);
                Spinner durationTypeSpinner = (Spinner) llReminderContainer.getChildAt(i)
                        .findViewById(R.id.sp_timePeriod);
                EditText reminderTimeEditText = (EditText) llReminderContainer.getChildAt(i)
                        .findViewById(R.id.et_time);

                if (reminderTimeEditText != null) {
                    reminderTime = reminderTimeEditText.getText().toString().trim();
                } else {
                    reminderTime = "";
                }
                // Blank entries and a lone "." are skipped, so such rows send no reminder.
                if (!"".equals(reminderTime) && !".".equals(reminderTime)) {
                    // Leading zeros are stripped but a lone zero is kept: "007" gives "7", "000"
                    // gives "0", and "0.5" gives ".5".
                    reminderText = reminderTime.replaceFirst("^0+(?!$)", "");
                    JSONObject reminderNotification = new JSONObject();
                    reminderNotification.put("reminderType", reminder.getSelectedItem().toString());
                    reminderNotification.put("duration", reminderText);
                    // The period is sent in upper case, e.g. "Minutes" becomes "MINUTES";
                    // renderReminderView matches it back ignoring case.
                    durationType = durationTypeSpinner.getSelectedItem().toString().toUpperCase(Locale.getDefault());
                    reminderNotification.put("durationType", durationType);
                    // Rows built by renderReminderView carry their source JSON under this tag. In
                    // Edit mode its identifiers and reminderTime are copied back, always as
                    // strings, so the edit refers to the existing reminders.
                    if ("Edit".equals(mode) && reminderView != null && reminderView.getTag(R.string.reminder_notification) != null) {  // add the tag Value to Json while update/edit
                        JSONObject reminderViewTag = (JSONObject) reminderView.getTag(R.string.reminder_notification);

                        if (null != reminderViewTag) {

                            if (reminderViewTag.has("reminderTime")) {
                                reminderNotification.put("reminderTime", reminderViewTag.optString("reminderTime"));
                            }
                            if (reminderViewTag.has("id")) {
                                reminderNotification.put("id", reminderViewTag.optString("id"));
                            }
                            if (reminderViewTag.has("isReminderSent")) {
                                reminderNotification.put("isReminderSent", reminderViewTag.optString("isReminderSent"));
                            }
                            if (reminderViewTag.has("durationTypeId")) {
                                reminderNotification.put("durationTypeId", reminderViewTag.optString("durationTypeId"));
                            }
                            if (reminderViewTag.has("reminderTypeId")) {
                                reminderNotification.put("reminderTypeId", reminderViewTag.optString("reminderTypeId"));
                            }
                        }
                    }
                    reminderNotifications.put(reminderNotification);
                }
            }
        }
        return reminderNotifications;
    }

    /**
     * Convert the HTML data into Text.
     *
     * @param noteMessageHtml - the HTML content.
     * @return - This return the plain text.
     */
    public static String convertHtmlToText(String noteMessageHtml) {
        // Jsoup returns the document's combined text with markup removed and whitespace
        // normalised.
        Document noteDocument = Jsoup.parse(noteMessageHtml);
        return noteDocument.text();
    }

    /**
     * Returns removed tag details.
     *
     * @param removedTags - the removed tags in view.
     * @return - returns the removed tag details in JSON array format.
     * @throws NumberFormatException - to catch invalid format exception.
     * @throws JSONException         - to catch Json Exception.
     */
    public JSONArray retrieveRemovedTags(Map<String, DropDown> removedTags) throws NumberFormatException, JSONException {
        // A null map gives an empty array.
        JSONArray removedTagJsonArray = new JSONArray();
        if (removedTags != null) {
            for (Map.Entry<String, DropDown> entry : removedTags.entrySet()) {
                DropDown removedTag = entry.getValue();
                String removedTagId = removedTag.getId();
                String removedTagName = removedTag.getName();
                String objectLabelId = removedTag.getTypeCode();
                JSONObject removedTagJson = new JSONObject();
                removedTagJson.put("id", removedTagId);
                // labelId needs a numeric id; a non-numeric id throws NumberFormatException and no
                // array is returned.
                removedTagJson.put("labelId", Integer.parseInt(removedTagId));
                removedTagJson.put("labelName", removedTagName);
                // objectLabelId is added only when the type code is non-empty.
                if (objectLabelId != null && !objectLabelId.isEmpty()) {
                    removedTagJson.put("objectLabelId", objectLabelId);
                }
                removedTagJsonArray.put(removedTagJson);
            }
        }
        return removedTagJsonArray;
    }

    /**
     * Returns added tags.
     *
     * @param tagsContainer - the new tag container view
     * @return - the tag data's which was entered by user.
     * @throws JSONException - JSONException to parsing error.
     */
    public JSONArray retrieveAddedTags(ViewGroup tagsContainer) throws JSONException {
        JSONArray addedTagJsonArray = new JSONArray();
        if (tagsContainer != null) {
            // The last child is left out, matching the add case of retrieveTagData.
            for (int i = 0; i < tagsContainer.getChildCount() - 1; i++) {
                DropDown dropDown = (DropDown) tagsContainer.getChildAt(i).findViewById(androidx.media.R.id.text).getTag();
                if (dropDown != null) {
                    String objectLabelId = dropDown.getTypeCode();
                    // Only tags with an empty or null type code count as newly added.
                    if ("".equals(objectLabelId) || objectLabelId == null) {
                        JSONObject addedTagJson = new JSONObject();
                        addedTagJson.put("id", dropDown.getId());
                        addedTagJson.put("labelId", Integer.parseInt(dropDown.getId()));
                        addedTagJson.put("labelName", dropDown.getName());
                        // With org.json, putting a null value drops the key, so each added tag
                        // carries no objectLabelId entry at all rather than a JSON null.
                        addedTagJson.put("objectLabelId", null);
                        addedTagJsonArray.put(addedTagJson);
                    }
                }
            }
        }
        return addedTagJsonArray;
    }

    /**
     * Tag data's for CRUD.
     *
     * @param jsonObject    - json object contains the data's key given as contains.
     * @param tagsContainer - tags Container view
     * @param objectId      - id of the object the tags belong to
     * @return - returns the detail json object with tag data's inserted
     * @throws JSONException - to catch JSON parse exception.
     */
    public JSONObject retrieveTagData(JSONObject jsonObject, ViewGroup tagsContainer,Long objectId) throws JSONException {
        // Stored in the field, so later calls to the boolean overload on this instance still see
        // this objectId.
        this.objectId = objectId;
        return  retrieveTagData(jsonObject,tagsContainer,false);
    }

    /**
     * Inflates one reminder row and appends it to the container. The row offers pop-up and email
     * types and periods from minutes to weeks, and is filled from reminderJsonData when that is
     * not null.
     */
    public void renderReminderView(final LinearLayout llRemindMeContainer, JSONObject reminderJsonData) throws JSONException {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final LinearLayout llRemindMe = (LinearLayout) layoutInflater.inflate(R.layout.activities_create_remindme, llRemindMeContainer, false);
        // Keeps the server JSON on the row so retrieveReminderData can send its identifiers back
        // in Edit mode.
        llRemindMe.setTag(R.string.reminder_notification, reminderJsonData);
        llRemindMeContainer.addView(llRemindMe);

        final Spinner reminderTypeSpinner = (Spinner) llRemindMe.findViewById(R.id.sp_reminder_type);
        final Spinner durationTypeSpinner = (Spinner) llRemindMe.findViewById(R.id.sp_timePeriod);
        final EditText reminderEditText = (EditText) llRemindMe.findViewById(R.id.et_time);
        final ImageView addReminderNotificationImageView = (ImageView) llRemindMe.findViewById(R.id.iv_addorDelete);
        // Default for a new row; it is overwritten below when reminderJsonData is not null.
        reminderEditText.setText(R.string.default_remainder_value);
        reminderEditText.setSelection(reminderEditText.getText().length());

        List<String> type = new ArrayList<String>();

        type.add("Pop-up");
        type.add("Email");

        FillCustomDropDown fillTypeDrop = new FillCustomDropDown(context, android.R.layout.simple_spinner_item, type);
        reminderTypeSpinner.setAdapter(fillTypeDrop);

        List<String> period = new ArrayList<String>();

        period.add("Minutes");
        period.add("Hours");
        period.add("Days");
        period.add("Weeks");
        FillCustomDropDown fillPeriodDrop = new FillCustomDropDown(context, android.R.layout.simple_spinner_item, period);
        durationTypeSpinner.setAdapter(fillPeriodDrop);

        addReminderNotificationImageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Clicking removes this row from the container, so retrieveReminderData no longer
                // reads it.
                for (int i = 0; i < llRemindMe.getChildCount(); i++) {
                    llRemindMeContainer.removeView(llRemindMe);
                    reminderEditText.setText("");
                }
            }
        });
        String reminder, type1;
        if (reminderJsonData != null) {

            // When the key is missing the duration falls back to "10".
            if (reminderJsonData.has("duration"))
                reminder = reminderJsonData.getString("duration");
            else
                reminder = "10";


            if (reminderJsonData.has("durationType"))
                type1 = reminderJsonData.getString("durationType");
            else
                type1 = "";

            // A blank duration is shown as "0".
            if ("".equals(reminder.trim())) {
                reminder = "0";
            } else {
                // Whole numbers lose their fraction for display: "15.0" shows as "15", while "1.5"
                // stays as it is. A value that is not a number throws NumberFormatException.
                double p1 = Double.parseDouble(reminder);
                double p2 = Math.floor(Double.parseDouble(reminder));
                int compare = Double.compare(p1, p2);
                if (compare == 0) {
                    reminder = ((int) Double.parseDouble(reminder) + "");
                }
            }
            reminderEditText.setText(reminder);
            reminderEditText.setSelection(reminderEditText.getText().length());
            // Case is ignored, so "MINUTES" selects "Minutes"; with no match the spinner keeps its
            // first item.
            for (int i = 0; i < durationTypeSpinner.getCount(); i++) {
                if (type1.equalsIgnoreCase((String) (durationTypeSpinner.getItemAtPosition(i)))) {
                    durationTypeSpinner.setSelection(i);
                    break;
                }
            }

            // type1 is reused for the reminder type once the duration type has been applied.
            if (reminderJsonData.has("reminderType"))
                type1 = reminderJsonData.getString("reminderType");
            else
                type1 = "";

            for (int i = 0; i < reminderTypeSpinner.getCount(); i++) {
                if (type1.equalsIgnoreCase((String) (reminderTypeSpinner.getItemAtPosition(i)))) {
                    reminderTypeSpinner.setSelection(i);
                    break;
                }
            }
        }
    }

    /**
     * Tag data's for CRUD.
     *
     * @param jsonObject    - json object contains the data's key given as contains.
     * @param tagsContainer - tags Container view
     * @param isUpdate      - true to retrieve all tags, false to skip the last child of the container.
     * @return - returns the detail json object with tag data's inserted
     * @throws JSONException - to catch JSON parse exception.
     */
    public JSONObject retrieveTagData(JSONObject jsonObject, ViewGroup tagsContainer, boolean isUpdate) throws JSONException {
        if (tagsContainer != null) {
            int childCount;
            // Update mode reads every child; add mode skips the last one.
            if (isUpdate) { /* to retrieve all tags in update cases*/
                childCount = tagsContainer.getChildCount();
            } else {  /* to retrieve only added tags in add cases*/
                childCount = tagsContainer.getChildCount() - 1;
            }
            JSONArray addedTagJsonArray = new JSONArray();
            for (int i = 0; i < childCount; i++) {
                DropDown dropDown = (DropDown) tagsContainer.getChildAt(i).findViewById(androidx.media.R.id.text).getTag();
                JSONObject addedTagJson;
                if (dropDown != null) {
                    addedTagJson = new JSONObject();
                    addedTagJson.put("id", dropDown.getId());
                    addedTagJson.put("labelId", AppUtil.parseInteger(dropDown.getId()));
                    addedTagJson.put("labelName", dropDown.getName());
                    if (!"".equals(dropDown.getTypeCode()) && dropDown.getTypeCode() != null) {
                        addedTagJson.put("objectLabelId", dropDown.getTypeCode());
                    } else {
                        // Putting null removes the key, so tags without a type code have no
                        // objectLabelId entry.
                        addedTagJson.put("objectLabelId", null);
                    }
                    // Invoice tags also carry the object id, a checked flag and an empty labels
                    // array.
                    if (Objects.equals(objectId,AppConstants.OBJECT_INVOICE)) {
                        JSONArray jsonArray = new JSONArray();
                        addedTagJson.put("objectId", objectId);
                        addedTagJson.put("isChecked", true);
                        addedTagJson.put("labels", jsonArray);
                    }
                    // For work orders and estimates, objectId is the tag's dependent id, and it is
                    // added only when that id is non-empty.
                    if (Objects.equals(objectId,AppConstants.OBJECT_WORKODERS) || Objects.equals(objectId,AppConstants.OBJECT_ESTIMATES)) {
                            String dependentId = dropDown.getDependentId();
                            if(dependentId!= null && !"".equals(dependentId)) {
                                addedTagJson.put("objectId", dependentId);
                            }
                        }
                    addedTagJsonArray.put(addedTagJson);
                }
            }
            // Replaces any existing "labels" entry. When tagsContainer is null the object comes
            // back unchanged.
            jsonObject.put("labels", addedTagJsonArray);
        }
        return jsonObject;
    }

    /**
     * Privileges are the top-level key names of userProfileStr, and their values are ignored.
     * roleName is a JSON array string of role names.
     */
    void setUserData(String userProfileStr, String roleName) throws JSONException {
        // Fetched once and reused on later calls.
        if (defaultConstants == null) {
            defaultConstants = DefaultConstants.getDefaultConstantsInstance();
        }
        JSONArray names;
        List<String> userPrivileges;
        if (userProfileStr != null) {
            // Invalid JSON in either string throws JSONException.
            JSONObject jsonObject = new JSONObject(userProfileStr);
            names = jsonObject.names();
            if (names != null) {
                userPrivileges = new ArrayList<>();
                for (int i = 0; i < names.length(); i++) {
                    userPrivileges.add(names.getString(i));
                }
                // Built fresh on each call and then swapped in for the previous map, so an object
                // missing from this profile loses its "Y".
                HashMap<Long, String> checkAccessForObjects = new HashMap<>();
                // Only customers, contacts and leads get setHasAccessPrivilege; the other objects
                // record access only in the map.
                if (userPrivileges.contains("CRM_ACCESS_ACCOUNTS")) {
                    checkAccessForObjects.put(AppConstants.OBJECT_CUSTOMERS, "Y");
                    CustomerConstants customerConstants = CustomerConstants.getCustomerConstantsInstance();
                    customerConstants.setHasAccessPrivilege(true);
                    // Manage flags are only ever set to true here, never reset, and each manage
                    // key is checked only when its access key is present.
                    if (userPrivileges.contains("CRM_MANAGE_ACCOUNTS")) {
                        customerConstants.setHasManagePrivilege(true);
                    }
                }
                if (userPrivileges.contains("CRM_ACCESS_CONTACTS")) {
                    checkAccessForObjects.put(AppConstants.OBJECT_CONTACTS, "Y");
                    ContactConstants contactConstants = ContactConstants.getContactConstantsInstance();
                    contactConstants.setHasAccessPrivilege(true);
                    if (userPrivileges.contains("CRM_MANAGE_CONTACTS")) {
                        contactConstants.setHasManagePrivilege(true);
                    }
                }
                if (userPrivileges.contains("CRM_ACCESS_LEADS")) {
                    checkAccessForObjects.put(AppConstants.OBJECT_LEADS, "Y");
                    LeadConstants leadConstants = LeadConstants.getLeadConstantsInstance();
                    leadConstants.setHasAccessPrivilege(true);
                    if (userPrivileges.contains("CRM_MANAGE_LEADS")) {
                        leadConstants.setHasManagePrivilege(true);
                    }
                }
                if (userPrivileges.contains("CRM_ACCESS_OPPORTUNITIES")) {
                    checkAccessForObjects.put(AppConstants.OBJECT_OPPORTUNITIES, "Y");
                    OpportunityConstants opportunityConstants = OpportunityConstants.getOpportunityConstantsInstance();
                    if (userPrivileges.contains("CRM_MANAGE_OPPORTUNITIES")) {
                        opportunityConstants.setHasManagePrivilege(true);
                    }
                }
                if (userPrivileges.contains("CSM_ACCESS_CASES")) {
                    checkAccessForObjects.put(AppConstants.OBJECT_CASES, "Y");
                    CaseConstants caseConstants = CaseConstants.getInstance(AppConstants.OBJECT_CASES);
                    if (userPrivileges.contains("CSM_MANAGE_CASES")) {
                        caseConstants.setHasManagePrivilege(true);
                    }
                }

                if (userPrivileges.contains("ACCESS_EXPENSE_REPORTS")) {
                    checkAccessForObjects.put(AppConstants.OBJECT_EXPENSE_REPORT, "Y");
                    ExpenseReportConstants expenseReportConstants = ExpenseReportConstants.getExpenseReportConstantsInstance();
                    if (userPrivileges.contains("MANAGE_EXPENSE_REPORTS")) {
                        expenseReportConstants.setHasManagePrivilege(true);
                    }
                }
                if (userPrivileges.contains("INVOICE_ACCESS_INVOICES")) {
                    checkAccessForObjects.put(AppConstants.OBJECT_INVOICE, "Y");
                    InvoiceConstants invoiceConstants = InvoiceConstants.getInvoiceConstantsInstance();
                    if (userPrivileges.contains("INVOICE_MANAGE_INVOICES")) {
                        invoiceConstants.setHasManagePrivilege(true);
                    }
                }
                if (userPrivileges.contains("FIN_VIEW_ESTIMATES")) {
                    checkAccessForObjects.put(AppConstants.OBJECT_ESTIMATES, "Y");
                    EstimateConstants estimateConstants = EstimateConstants.getEstimateConstantsInstance();
                    if (userPrivileges.contains("FIN_MANAGE_ESTIMATES")) {
                        estimateConstants.setHasManagePrivilege(true);
                    }
                }
                if (userPrivileges.contains("FIN_ACCESS_PROPERTIES")) {
                    checkAccessForObjects.put(AppConstants.OBJECT_PROPERTIES, "Y");
                    PropertiesConstants propertiesConstants = PropertiesConstants.getPropertiesConstants();
                    if (userPrivileges.contains("MANAGE_PROPERTIES")) {
                        propertiesConstants.setHasManagePrivilege(true);
                    }
                }
                if (userPrivileges.contains("FIN_VIEW_WORKORDERS")) {
                    checkAccessForObjects.put(AppConstants.OBJECT_WORKODERS, "Y");
                    WorkOrderConstants workOrderConstances = WorkOrderConstants.getWorkOrderConstantsInstance();
                    if (userPrivileges.contains("FIN_MANAGE_WORKORDERS")) {
                        workOrderConstances.setHasManagePrivilege(true);
                    }
                }
                if (userPrivileges.contains("PRJ_ACCESS_TIMESHEETS")) {
                    checkAccessForObjects.put(AppConstants.OBJECT_TIMESHEETS, "Y");
                    TimeSheetsConstants timeSheetsConstants = TimeSheetsConstants.getTimeSheetConstantsInstance();
                    if (userPrivileges.contains("PRJ_MANAGE_TIMESHEETS")) {
                        timeSheetsConstants.setHasManagePrivilege(true);
                    }
                }
                if (userPrivileges.contains("CRM_ACCESS_ORDERS")) {
                    checkAccessForObjects.put(AppConstants.OBJECT_ORDERS, "Y");
                    OrderConstants orderConstants = OrderConstants.getOrdersConstantsInstance();
                    if (userPrivileges.contains("CRM_MANAGE_ORDERS")) {
                        orderConstants.setHasManagePrivilege(true);
                    }
                }
                if (userPrivileges.contains("PRJ_ACCESS_PROJECT_MANAGEMENT")) {
                    checkAccessForObjects.put(AppConstants.OBJECT_PROJECTS, "Y");
                    ProjectConstants projectConstants = ProjectConstants.getProjectConstantsInstance();
                    if (userPrivileges.contains("PRJ_MANAGE_PROJECTS")) {
                        projectConstants.setHasManagePrivilege(true);
                    }
                }
                if (userPrivileges.contains("PUR_ACCESS_SUPPLIERS")) {
                    checkAccessForObjects.put(AppConstants.OBJECT_SUPPLIER, "Y");
                    SupplierConstants supplierConstants = SupplierConstants.getSupplierConstants();
                    if (userPrivileges.contains("PUR_MANAGE_SUPPLIERS")) {
                        supplierConstants.setHasManagePrivilege(true);
                    }
                }
                // SCM_ACCESS_INVENTORY grants both inventory and move transactions.
                if (userPrivileges.contains("SCM_ACCESS_INVENTORY")) {
                    checkAccessForObjects.put(AppConstants.OBJECT_INVENTORY_MANAGEMENT, "Y");
                    InventoryConstants inventoryConstants = InventoryConstants.getInventoryConstants();
                    if (userPrivileges.contains("SCM_MANAGE_INVENTORY")) {
                        inventoryConstants.setHasManagePrivilege(true);
                    }
                }
                if (userPrivileges.contains("SCM_ACCESS_INVENTORY")) {
                    checkAccessForObjects.put(AppConstants.OBJECT_MOVE_TRANSACTION, "Y");
                    MoveTransactionConstants moveTransactionConstants = MoveTransactionConstants.getMoveTransactionConstants();
                    // Move transactions take their manage flag from CFG_INVENTORY, not from an
                    // inventory manage key.
                    if (userPrivileges.contains("CFG_INVENTORY")) {
                        moveTransactionConstants.setHasManagePrivilege(true);
                    }
                }
                if (userPrivileges.contains("PUR_ACCESS_PURCHASEORDERS")) {
                    checkAccessForObjects.put(AppConstants.OBJECT_PURCHASE_ORDERS, "Y");
                    PurchaseOrdersConstants purchaseOrdersConstants = PurchaseOrdersConstants.getPurchaseOrdersConstants();
                    if (userPrivileges.contains("PUR_MANAGE_PURCHASEORDERS")) {
                        purchaseOrdersConstants.setHasManagePrivilege(true);
                    }
                }
                if (userPrivileges.contains("SCM_ACCESS_RECEIPTS")) {
                    checkAccessForObjects.put(AppConstants.OBJECT_RECEIVING, "Y");
                    ReceivingConstants receivingConstants = ReceivingConstants.getReceivingConstants();
                    if (userPrivileges.contains("SCM_MANAGE_RECEIPTS")) {
                        receivingConstants.setHasManagePrivilege(true);
                    }
                }
                if (userPrivileges.contains("SCM_ACCESS_SALES_RETURNS")) {
                    checkAccessForObjects.put(AppConstants.OBJECT_SALES_RETURN, "Y");
                    SalesReturnsConstants salesReturnsConstants = SalesReturnsConstants.getSalesReturnConstance();
                    if (userPrivileges.contains("SCM_MANAGE_SALES_RETURNS")) {
                        salesReturnsConstants.setHasManagePrivilege(true);
                    }
                }
                // Stored only when the profile has at least one key, because names() is null for
                // an empty object, so an empty profile leaves the previous map in place.
                defaultConstants.setCheckAccessForObject(checkAccessForObjects);
            }
        }
        if (roleName != null) {
            JSONArray rolesJsonArray = new JSONArray(roleName);
            List<String> userRoles = new ArrayList<>();
            for (int i = 0; i < rolesJsonArray.length(); i++) {
                userRoles.add(rolesJsonArray.optString(i));
            }
            // Replaces the stored role list with the roles from this call.
            defaultConstants.getUserData().setUserRoles(userRoles);
        }
    }

    /**
     * Each social field is found by its tag; a missing tag leaves that field untouched.
     */
    public void setSocialBaseUrl(ViewGroup socialLayout){
        final EditText et_faceBook = (EditText) socialLayout.findViewWithTag("faceBookURL");
        final EditText et_linkedIn = (EditText) socialLayout.findViewWithTag("linkedInURL");
        final EditText et_twitter = (EditText) socialLayout.findViewWithTag("twitterURL");

        if (et_faceBook != null) {

            // A listener only fires on a focus change, so a field that already has focus gets its
            // prefix here. The cursor is moved to the end so typing continues after the prefix.
            if(et_faceBook.isFocused() && "".equals(et_faceBook.getText().toString().trim())){
                et_faceBook.setText(R.string.facebook_url);
                et_faceBook.setSelection(et_faceBook.getText().length());
            }

            et_faceBook.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus && "".equals(et_faceBook.getText().toString().trim())) {
                        et_faceBook.setText(R.string.facebook_url);
                    }
                    // Facebook rewrites its text on blur only when it is non-empty. LinkedIn and
                    // Twitter below do it on every blur.
                    if (!hasFocus && !"".equals(et_faceBook.getText().toString().trim())) {
                        et_faceBook.setText(et_faceBook.getText().toString());
                    }
                    et_faceBook.setSelection(et_faceBook.getText().length());
                }
            });
        }

        if(et_linkedIn != null){

            if(et_linkedIn.isFocused() && "".equals(et_linkedIn.getText().toString().trim())){
                et_linkedIn.setText(R.string.linkedin_url);
                et_linkedIn.setSelection(et_linkedIn.getText().length());
            }

            et_linkedIn.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {


                    if (hasFocus && "".equals(et_linkedIn.getText().toString().trim())) {
                        et_linkedIn.setText(R.string.linkedin_url);
                    }
                    if (!hasFocus) {
                        et_linkedIn.setText(et_linkedIn.getText().toString());
                    }
                    et_linkedIn.setSelection(et_linkedIn.getText().length());
                }
            });
        }

        if(et_twitter != null){

            if(et_twitter.isFocused() && "".equals(et_twitter.getText().toString().trim())){
                et_twitter.setText(R.string.twitter_url);
                et_twitter.setSelection(et_twitter.getText().length());
            }

            et_twitter.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus && "".equals(et_twitter.getText().toString().trim())) {
                        et_twitter.setText(R.string.twitter_url);
                    }
                    if (!hasFocus) {
                        et_twitter.setText(et_twitter.getText().toString());
                    }
                    et_twitter.setSelection(et_twitter.getText().length());
                }
            });
        }
    }

    public void getActivityViews(final OnHttpResponse onHttpResponse) {

        ConnectionList params = new ConnectionList();
        params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        String url = "dao/appsservlet?a=getActivityViews";
        executeHttpCall(context, url, params, onHttpResponse, "get", "getActivityViews", false);
    }

    public void getActivitiesTagsList(final OnHttpResponse onHttpResponse, String methodName) {

        ConnectionList params = new ConnectionList();
        params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        params.add(new VelvizaNameValuePair("objectId", AppConstants.OBJECT_ACTIVITIES.toString()));
        String url = "commonservlet?a=getAllTaglist";
        executeHttpCall(context, url, params, onHttpResponse, "get", methodName, false);
    }

    public void getAppsTagsList(final OnHttpResponse onHttpResponse, long objectId) {

        ConnectionList params = new ConnectionList();
        params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        params.add(new VelvizaNameValuePair("objectId", String.valueOf(objectId)));
        String url = "commonservlet?a=getAllTaglist";
        executeHttpCall(context, url, params, onHttpResponse, "get", "getTags", false);
    }

    /**
     * The app-name lookup below reads appNameToObjectIdMap, so it must be filled before the loop
     * runs.
     */
    public void setActivityViews(String result) throws JSONException {
        getAppList();
        JSONObject response = new JSONObject(result);

        // Without userConfigData, the profile image, app list and home page settings keep their
        // earlier values; only the business settings below are still applied.
        boolean appsCategories = response.has("userConfigData");
        if(appsCategories){
            JSONObject userConfigData = response.getJSONObject("userConfigData");
            String profileImageUrl = "";
            if (userConfigData.has("employeeProfileImageUrl")) {
                profileImageUrl = userConfigData.getString("employeeProfileImageUrl");
            }
            // A missing image URL is stored as an empty string, so the previous user's image does
            // not carry over.
            defaultConstants.getUserData().setEmployeeProfileImageUrl(profileImageUrl);

            JSONArray appsCategoriesResponse = null;
            if (userConfigData.has("appsCategories")) {
                appsCategoriesResponse = userConfigData.getJSONArray("appsCategories");
            }

            //Set app category list
            Map<String, String> settings = new HashMap<>();
            if (appsCategoriesResponse != null) {
                for (int i = 0; i < appsCategoriesResponse.length(); i++) {
                    JSONObject appsCategoriesResponse1 = appsCategoriesResponse.getJSONObject(i);
                    JSONArray appListResponse = null;
                    if (appsCategoriesResponse1.has("appList")) {
                        appListResponse = appsCategoriesResponse1.getJSONArray("appList");
                    }
                    if (appListResponse != null) {
                        for (int j = 0; j < appListResponse.length(); j++) {
                            JSONObject object = appListResponse.getJSONObject(j);
                            String appName = "";
                            if (object.has("appName")) {
                                appName = object.getString("appName");
                            }
                            // Names are normalised before lookup, e.g. "Expense Reports" becomes
                            // "expensereports". Apps with no mapped id are dropped, and a repeated
                            // id keeps the last name seen.
                            String objectId = appNameToObjectIdMap.get(appName.replaceAll("\\s+", "").toLowerCase(Locale.getDefault()));
                            if (objectId != null) {
                                settings.put(objectId, appName);
                            }
                        }
                    }
                }
                // Only set when appsCategories is present; an empty array stores an empty map.
                defaultConstants.setAppList(settings);
            }

            //Set global app settings
            if(userConfigData.has("securitySetting")){
                JSONArray securitySettings = userConfigData.getJSONArray("securitySetting");
                if(securitySettings != null) {
                    defaultConstants.setHomePageSettings(securitySettings);
                    for (int i = 0; i < securitySettings.length(); i++) {
                        JSONObject homePageSettingObject = securitySettings.optJSONObject(i);
                        String settingName = homePageSettingObject.optString("settingName");
                        // Setting names match exactly and are case-sensitive; unknown names are
                        // ignored apart from being kept in the home page settings.
                        if("Calendar".equals(settingName)){
                            List<String> config = getConfigList(homePageSettingObject);
                            defaultConstants.setCalendarConfig(config);
                        }
                        else if("Tasks".equals(settingName)){
                            List<String> config = getConfigList(homePageSettingObject);
                            defaultConstants.setTaskConfig(config);
                        }
                        else if("Follow Ups".equals(settingName)){
                            List<String> config = getConfigList(homePageSettingObject);
                            defaultConstants.setFollowupsConfig(config);
                        }
                        else if("My Agenda".equals(settingName)){
                            List<String> config = getConfigList(homePageSettingObject);
                            defaultConstants.setMyAgendaConfig(config);
                        }
                    }
                }
            }
        }
        // A repeated appSecuritySettingId keeps the last entry, and missing fields are stored as
        // empty strings.
        Map<String, String> appsMap = new HashMap<>();
        JSONArray businessSettingsData = response.optJSONArray("businessSettingsData");
        if (businessSettingsData != null && businessSettingsData.length() > 0) {
            for (int index = 0; index < businessSettingsData.length(); index++) {
                JSONObject app = businessSettingsData.optJSONObject(index);
                appsMap.put(app.optString("appSecuritySettingId"), app.optString("isEnabled"));
            }

        }
        // Always called, so an absent or empty businessSettingsData replaces the enabled-apps data
        // with an empty map.
        defaultConstants.setEnabledAppsFromBusinessSettingsData(appsMap);
    }


    public void setActivitiesTags(String activitiesTagsListResult) throws JSONException {

        // The result must be a JSON array or this throws; a tag without labelId or name gets an
        // empty string for it.
        JSONArray tagList = new JSONArray(activitiesTagsListResult);
        List<DropDown> activitiesTagList = new ArrayList<DropDown>();
        for (int index = 0; index < tagList.length(); index++) {

            JSONObject tagObject = tagList.getJSONObject(index);
            DropDown data = new DropDown();
            data.setId(tagObject.has("labelId") ? tagObject.getString("labelId") : "");
            data.setName(tagObject.has("name") ? tagObject.getString("name") : "");
            activitiesTagList.add(data);
        }
        defaultConstants.setActivitiesTagsList(activitiesTagList);

    }

    public void showOverviewPage(String objectRefId, long objectId, OnAppClick onAppclick, String triggerView) {

        // Stored before delegating so the field is set by the time any response for this lookup is
        // handled.
        addExpenseTag = triggerView;
        showOverviewPage(objectRefId, objectId, onAppclick);
    }

    public void showOverviewPage(String objectRefId, long objectId, OnAppClick onAppClickCallBack) {

        // Order matters: an id in extendedAppMap is sent to getCasesById before customAppMap is
        // checked. An id matching no branch does nothing.
        if (objectId == AppConstants.OBJECT_CUSTOMERS) {
            getCustomerById(objectRefId, onAppClickCallBack);
        } else if (objectId == AppConstants.OBJECT_CONTACTS) {
            getContactByContactId(objectRefId, onAppClickCallBack);
        } else if (objectId == AppConstants.OBJECT_LEADS) {
            getLeadByLeadId(objectRefId, onAppClickCallBack);
        } else if (objectId == AppConstants.OBJECT_OPPORTUNITIES) {
            getOpportunityById(objectRefId, onAppClickCallBack);
        } else if (objectId == AppConstants.OBJECT_CASES ||  AppConstants.extendedAppMap.containsKey(objectId)) {
            getCasesById(objectRefId, onAppClickCallBack, objectId);
        } else if (objectId == AppConstants.OBJECT_EXPENSE_REPORT) {
            getExpenseReportById(objectRefId, onAppClickCallBack);
        } else if (objectId == AppConstants.OBJECT_INVOICE) {
            getInvoiceById(objectRefId, onAppClickCallBack);
        } else if (objectId == AppConstants.OBJECT_ESTIMATES) {
            getEstimatesById(objectRefId, onAppClickCallBack);
        } else if (objectId == AppConstants.OBJECT_WORKODERS) {
            getWorkOrderById(objectRefId, onAppClickCallBack);
        } else if (objectId == AppConstants.OBJECT_TIMESHEETS) {
            getTimeSheetsById(objectRefId, onAppClickCallBack);
        } else if (objectId == AppConstants.OBJECT_ORDERS) {
            getOrderById(objectRefId, onAppClickCallBack);
        }else if(objectId == AppConstants.OBJECT_PROJECTS){
            getProjectsById(objectRefId, onAppClickCallBack);
        }else if (objectId == AppConstants.OBJECT_SUPPLIER) {
            getSupplierById(objectRefId, onAppClickCallBack);
        } else if (objectId == AppConstants.OBJECT_MOVE_TRANSACTION) {
            getMoveTransactionById(objectRefId, onAppClickCallBack);
        } else if (objectId == AppConstants.OBJECT_PURCHASE_ORDERS) {
            getPurchaseOrderById(objectRefId, onAppClickCallBack);
        } else if (objectId == AppConstants.OBJECT_RECEIVING) {
            getReceivingById(objectRefId, onAppClickCallBack);
        } else if (objectId == AppConstants.OBJECT_INVENTORY_MANAGEMENT) {
            getInventoryManagementById(objectRefId, onAppClickCallBack);
        } else if(AppConstants.customAppMap.containsKey(objectId)){
            getCustomById(objectRefId, onAppClickCallBack, objectId);
        } else if (AppConstants.OBJECT_PROPERTIES == objectId){
            getPropertiesById(objectRefId, onAppClickCallBack);
        } else if (AppConstants.OBJECT_SALES_RETURN == objectId){
            getSalesReturnById(objectRefId, onAppClickCallBack);
        }

    }

    public void getPropertiesById(String objectRefId, OnAppClick onAppClickCallBack) {
        // Only one callback is held, so a later lookup replaces the callback of one still pending.
        this.onAppClickCallBack = onAppClickCallBack;
        ConnectionList httpConnectionsList = new ConnectionList();
        httpConnectionsList.add(new VelvizaNameValuePair("propertyId", objectRefId));
        httpConnectionsList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        String url = "dao/v6/properties?a=getById";
        executeHttpCall(context, url, httpConnectionsList, this,
                "get", "getPropertyById", false);
    }

    public void getSalesReturnById(String objectRefId, OnAppClick onAppClickCallBack) {
        this.onAppClickCallBack = onAppClickCallBack;
        ConnectionList httpConnectionsList = new ConnectionList();
        httpConnectionsList.add(new VelvizaNameValuePair("salesReturnId", objectRefId));
        httpConnectionsList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        String url = "dao/v6/salesreturns?a=getById";
        executeHttpCall(context, url, httpConnectionsList, this,
                "get", "getSalesReturnById", false);
    }

    public void getCustomById(String objectRefId, OnAppClick onAppClickCallBack, long objectId) {
        this.onAppClickCallBack = onAppClickCallBack;
        // Kept on the instance because the response carries no object id of its own.
        selectedAppId = objectId;

        ConnectionList params = new ConnectionList();
        params.add(new VelvizaNameValuePair("customAppId", objectRefId));
        params.add(new VelvizaNameValuePair("objectId", String.valueOf(objectId)));
        params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        executeHttpCall(context, "dao/v6/customapp?a=getById", params, this, "get", "getCustomById", false);
    }

    public void showAppOverviewPage(String objectRefId, long objectId, View v, String errorMessage, OnAppClick onAppclick, boolean isAppPrivilageNotRequired) {
        // When offline, no access check or request is made; only the confirmation is shown.
        if(isConnectingToInternet()){
            JSONObject basicAppDetail = checkPlanLevelAppAccess(String.valueOf(objectId));
            // A missing isAppAccess counts as false, so the plan-level check denies access unless
            // the flag is present and true.
            boolean isAppAccess = basicAppDetail.optBoolean("isAppAccess");
            String errorMsg = basicAppDetail.optString("errorMsg");

            if (!isAppAccess){
                AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
                alertDialogUtil.alertDialogBuilder(context, "Info",
                        errorMsg, 1, null, "permissions", 0, null);
            }else{
                // The plan-level check runs first; user privileges are checked only for apps the
                // plan allows.
                appAccessPrivilege(defaultConstants.getUserData().getUserPrivilegeList(), isAppPrivilageNotRequired, objectRefId,
                        objectId, errorMessage, onAppclick);
            }
        }
        else{
            showConfirmation(v);
        }
    }

    public void appAccessPrivilege(List<String> userPrivilegeList, boolean isAppPrivilageNotRequired
            , String selectedObjectRefId, long objectId, String errorMessage, OnAppClick onAppclick){
        boolean haveAccess = false;
        // Falls back to this instance so the access response always has a click handler.
        onAppClickCallBack = onAppclick != null ? onAppclick : this;

        // With a null privilege list nothing happens: no alert, no request and no record-not-found
        // call.
        if (userPrivilegeList != null) {
            // This flag skips every privilege check below.
            if (isAppPrivilageNotRequired) {
                haveAccess = true;
            } else if (AppConstants.OBJECT_CUSTOMERS == objectId && userPrivilegeList.contains("CRM_ACCESS_ACCOUNTS")) {
                haveAccess = true;
            } else if (AppConstants.OBJECT_CONTACTS == objectId && userPrivilegeList.contains("CRM_ACCESS_CONTACTS")) {
                haveAccess = true;
            } else if (AppConstants.OBJECT_LEADS == objectId && userPrivilegeList.contains("CRM_ACCESS_LEADS")) {
                haveAccess = true;
            } else if (AppConstants.OBJECT_OPPORTUNITIES == objectId && userPrivilegeList.contains("CRM_ACCESS_OPPORTUNITIES")) {
                haveAccess = true;
            } else if (AppConstants.OBJECT_CASES == objectId && userPrivilegeList.contains("CSM_ACCESS_CASES")) {
                haveAccess = true;
            } else if (AppConstants.OBJECT_EXPENSE_REPORT == objectId && userPrivilegeList.contains("ACCESS_EXPENSE_REPORTS")) {
                haveAccess = true;
            } else if (AppConstants.OBJECT_INVOICE == objectId && userPrivilegeList.contains("INVOICE_ACCESS_INVOICES")) {
                haveAccess = true;
            } else if (AppConstants.OBJECT_ESTIMATES == objectId && userPrivilegeList.contains("FIN_VIEW_ESTIMATES")) {
                haveAccess = true;
            } else if (AppConstants.OBJECT_WORKODERS == objectId && userPrivilegeList.contains("FIN_VIEW_WORKORDERS")) {
                haveAccess = true;
            } else if (AppConstants.OBJECT_TIMESHEETS == objectId && userPrivilegeList.contains("PRJ_ACCESS_TIMESHEETS")) {
                haveAccess = true;
            } else if (AppConstants.OBJECT_ORDERS == objectId && userPrivilegeList.contains("CRM_ACCESS_ORDERS")) {
                haveAccess = true;
            } else if (AppConstants.OBJECT_PROJECTS == objectId && userPrivilegeList.contains("PRJ_ACCESS_PROJECT_MANAGEMENT")) {
                haveAccess = true;
            } else if (AppConstants.OBJECT_SUPPLIER == objectId && userPrivilegeList.contains("PUR_ACCESS_SUPPLIERS")) {
                haveAccess = true;
            } else if (AppConstants.OBJECT_MOVE_TRANSACTION == objectId && userPrivilegeList.contains("SCM_ACCESS_INVENTORY")) {
                haveAccess = true;
            } else if (AppConstants.OBJECT_PURCHASE_ORDERS == objectId && userPrivilegeList.contains("PUR_ACCESS_PURCHASEORDERS")) {
                haveAccess = true;
            } else if (AppConstants.OBJECT_RECEIVING == objectId && userPrivilegeList.contains("SCM_ACCESS_RECEIPTS")) {
                haveAccess = true;
            } else if (AppConstants.OBJECT_SALES_RETURN == objectId && userPrivilegeList.contains("SCM_ACCESS_SALES_RETURNS")) {
                haveAccess = true;
            } else if (AppConstants.OBJECT_PROPERTIES == objectId && userPrivilegeList.contains("VIEW_PROPERTIES")) {
                haveAccess = true;
            } else if(AppConstants.customAppMap.containsKey(objectId)){
                haveAccess = true;
            } else if(AppConstants.extendedAppMap.containsKey(objectId)){
                haveAccess = true;
            }else {
                AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
                alertDialogUtil.alertDialogBuilder(context, "Error",
                        errorMessage, 1, null, null, 0, null);
                // Only ObjectsHome callers are told the record was not found; other callers see
                // just the alert.
                if (onAppclick != null && onAppclick instanceof ObjectsHome) {
                    onAppclick.recordNotFound();
                }
            }
            // The selected ids are stored before the request so the access response can open the
            // right record.
            if (haveAccess) {
                selectedObjectId = String.valueOf(objectId);
                this.selectedObjectRefId = selectedObjectRefId;
                haveAccessToObjectId(objectId, selectedObjectRefId);
            }
        }
    }

    private void haveAccessToObjectId(long objectId, String objectRefId) {

        ConnectionList connectionList = new ConnectionList();
        connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        connectionList.add(new VelvizaNameValuePair("objectId", String.valueOf(objectId)));
        connectionList.add(new VelvizaNameValuePair("objectRefId", objectRefId));
        executeHttpCall(context, "commonservlet?a=hasAccessToObject", connectionList, this, "post", "HAS_ACCESS_TO_OBJECTID", false);
    }

    public boolean isSkypeClientInstalled(Context myContext) {
        PackageManager pm = myContext.getPackageManager();
        try {
            // Lookup by package name; NameNotFoundException means the client is absent and the
            // method returns false.
            pm.getPackageInfo("com.skype.raider", PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            Log.d("AppCommonUtil", ":isSkypeClientInstalled:" + e.getMessage());
        }
        return false;
    }

    public String checkUrl(String baseUrl, String url) {
        String result = "";
        if (baseUrl.contains(url)) {
            // Requires a leading http, https or ftp scheme followed by at least one character.
            if (baseUrl.matches("^(http|https|ftp)://[a-zA-Z0-9\\W+]+$")) {
                result = baseUrl;
            } else {
                result = "http://" + baseUrl;
            }
        } else {
            if(baseUrl.matches("^(http|https|ftp)://[a-zA-Z0-9\\W+]+$")){
                baseUrl = baseUrl.replace("https://","").replace("http://","").replace("https","").replace("http","");
            }
            result = "http://" + url + "/" + baseUrl;
        }
        return result;
    }

    /**
     * Delegates with no ref name and a null last argument.
     */
    public void loadObjectViewPage(long objectRefId,List<String> currentAppList, boolean validation) throws JSONException {
        loadObjectViewPage(objectRefId, currentAppList, validation, null, null);
    }

    public void loadObjectViewPage(long objectRefId,List<String> currentAppList, boolean validation, String refName) throws JSONException {
        loadObjectViewPage(objectRefId, currentAppList, validation, refName, null);
    }

    /**
     * appsData.get(0) must hold the record as JSON text. An empty list throws
     * IndexOutOfBoundsException and text that is not JSON throws JSONException. The list must be
     * an ArrayList because every branch casts it for putStringArrayList. Ids are read with
     * optLong, so a missing id key gives 0; names are read with optString, so a missing name gives
     * "".
     */
    private void loadObjectViewPage(long selectedAppId, List<String> appsData,
                                    boolean isFromOtherApp, String appNameStr, String appViewName) throws JSONException {

        // AppFragment is the default view. Only the final fallback branch replaces it, and only
        // when isFromOtherApp is true.
        Fragment displayFragment = new AppFragment();
        String tag = null;
        Fragment previousFragment = null;
        // This ends up as the index of the top back-stack entry, or -1 when the stack is empty.
        // When context is not an activity it stays 0, but the checks below also require an
        // activity, so no lookup happens then.
        int backStackCount = 0;
        if (context instanceof FragmentActivity) {
            backStackCount = ((FragmentActivity) context)
                    .getSupportFragmentManager().getBackStackEntryCount();
            backStackCount -= 1;
        } else if (context instanceof AppCompatActivity) {
            backStackCount = ((AppCompatActivity) context)
                    .getSupportFragmentManager().getBackStackEntryCount();
            backStackCount -= 1;
        }
        // The top entry's name is used as a fragment tag. This relies on back-stack entries being
        // named with the same string as the fragment's tag. The fragment found is the screen this
        // view was opened from, and its tag is passed on as "fragmentName" for back navigation.
        if (backStackCount >= 0 && context instanceof FragmentActivity) {
            tag = ((FragmentActivity) context).getSupportFragmentManager()
                    .getBackStackEntryAt(backStackCount).getName();
            previousFragment = ((FragmentActivity) context)
                    .getSupportFragmentManager().findFragmentByTag(tag);
        } else if (backStackCount >= 0 && context instanceof AppCompatActivity) {
            tag = ((AppCompatActivity) context).getSupportFragmentManager()
                    .getBackStackEntryAt(backStackCount).getName();
            previousFragment = ((AppCompatActivity) context)
                    .getSupportFragmentManager().findFragmentByTag(tag);
        }
        // Each branch below must assign both fragmentBundle and action, because both are used
        // after the chain.
        Bundle fragmentBundle;
        String action;
        // Branch order matters. The cases branch also claims every id in extendedAppMap, and
        // customAppMap is only checked after the fixed object ids. Any id that matches no branch
        // falls through to the generic view at the end.
        if (AppConstants.OBJECT_CUSTOMERS == selectedAppId) {
            JSONObject customerObj = new JSONObject(appsData.get(0));
            long customerId = customerObj.optLong("customerId");
            String name = customerObj.optString("customerName");

            CustomerConstants customerConstants = CustomerConstants.getCustomerConstantsInstance();
            fragmentBundle = new Bundle();
            // Config for this app is loaded only when the collaboration array is still unset.
            // Further down, this branch puts null for it if it is still missing.
            if (customerConstants.getCollaborationArray() == null) {
                VelvizaGlobalConfigData.customerConfigData
                        .getCustomerConfigData(context);
            }
            // The casts here and below need appsData to be an ArrayList; any other List type
            // throws ClassCastException.
            fragmentBundle.putStringArrayList("indexData",
                    (ArrayList<String>) appsData);
            fragmentBundle.putStringArrayList("collaborationSetting",
                    (ArrayList<String>) customerConstants
                            .getCollaborationOptions());
            fragmentBundle.putSerializable("collaborationSettingMap",
                    (Serializable) customerConstants.getCollaborationOptionsMap());
            fragmentBundle.putString("collaborationArray", customerConstants
                    .getCollaborationArray() != null ? customerConstants
                    .getCollaborationArray().toString() : null);
            // The view is opened on a one-element index list, so the position is always 0.
            fragmentBundle.putInt("indexPosition", 0);
            fragmentBundle.putBoolean("isFromOtherApp", isFromOtherApp);
            fragmentBundle.putString("associationType", "customers");
            fragmentBundle.putString("objectRefName", name);
            // "fragmentName" is set only when a previous screen exists. The back-stack loop below
            // reads it to find which screen to flag for back navigation.
            if (previousFragment != null) {
                fragmentBundle.putString("fragmentName",
                        previousFragment.getTag());
            }
            fragmentBundle.putLong("objectRefId", customerId);
            fragmentBundle.putLong("objectId", AppConstants.OBJECT_CUSTOMERS);
            // action is both the fragment tag and the back-stack entry name, built as
            // "viewObject_" + objectId + "_" + recordId. For example, object id 3 and customerId
            // 42 give "viewObject_3_42". Opening the same record again finds the fragment already
            // open under that tag.
            action = "viewObject_" + AppConstants.OBJECT_CUSTOMERS + "_"
                    + customerId;
            displayFragment.setArguments(fragmentBundle);
        } else if (AppConstants.OBJECT_CONTACTS.longValue() == selectedAppId) {
            JSONObject contactObj = new JSONObject(appsData.get(0));
            long contactId = contactObj.optLong("contactId");
            String name = contactObj.optString("firstName")
                    + " "
                    + contactObj.optString("lastName");

            ContactConstants contactConstants = ContactConstants
                    .getContactConstantsInstance();
            if (contactConstants.getCollaborationArray() == null) {
                VelvizaGlobalConfigData.contactConfigData
                        .getContactConfigData(context);
            }
            fragmentBundle = new Bundle();
            fragmentBundle.putStringArrayList("indexData",
                    (ArrayList<String>) appsData);
            fragmentBundle.putStringArrayList("collaborationSetting",
                    (ArrayList<String>) contactConstants
                            .getCollaborationOptions());
            fragmentBundle.putSerializable("collaborationSettingMap",
                    (Serializable) contactConstants.getCollaborationOptionsMap());
            fragmentBundle.putString("collaborationArray", contactConstants
                    .getCollaborationArray() != null ? contactConstants
                    .getCollaborationArray().toString() : null);
            fragmentBundle.putInt("indexPosition", 0);
            fragmentBundle.putBoolean("isFromOtherApp", isFromOtherApp);
            fragmentBundle.putString("associationType", "contacts");
            fragmentBundle.putString("objectRefName", name.trim());
            if (previousFragment != null) {
                fragmentBundle.putString("fragmentName",
                        previousFragment.getTag());
            }
            fragmentBundle.putLong("objectRefId", contactId);
            fragmentBundle.putLong("objectId", AppConstants.OBJECT_CONTACTS);
            action = "viewObject_" + AppConstants.OBJECT_CONTACTS + "_"
                    + contactId;
            displayFragment.setArguments(fragmentBundle);
        } else if (AppConstants.OBJECT_LEADS.longValue() == selectedAppId) {
            LeadConstants leadConstants = LeadConstants
                    .getLeadConstantsInstance();
            JSONObject leadObj = new JSONObject(appsData.get(0));
            long leadId = leadObj.optLong("leadId");
            // The lead's display name is built by getLeadRefName from the same JSON text, not read
            // from a single field.
            String name = getLeadRefName(appsData.get(0));
            if (leadConstants.getCollaborationArray() == null) {
                VelvizaGlobalConfigData.leadConfigData
                        .getLeadsConfigData(context);
            }
            fragmentBundle = new Bundle();
            fragmentBundle.putStringArrayList("indexData",
                    (ArrayList<String>) appsData);
            fragmentBundle.putStringArrayList("collaborationSetting",
                    (ArrayList<String>) leadConstants
                            .getCollaborationOptions());
            fragmentBundle.putSerializable("collaborationSettingMap",
                    (Serializable) leadConstants.getCollaborationOptionsMap());
            fragmentBundle.putString("collaborationArray", leadConstants
                    .getCollaborationArray() != null ? leadConstants
                    .getCollaborationArray().toString() : null);
            fragmentBundle.putInt("indexPosition", 0);
            fragmentBundle.putBoolean("isFromOtherApp", isFromOtherApp);
            fragmentBundle.putString("associationType", "leads");
            fragmentBundle.putString("objectRefName", name.trim());
            if (previousFragment != null) {
                fragmentBundle.putString("fragmentName",
                        previousFragment.getTag());
            }
            fragmentBundle.putLong("objectRefId", leadId);
            fragmentBundle.putLong("objectId", AppConstants.OBJECT_LEADS);
            action = "viewObject_" + AppConstants.OBJECT_LEADS + "_" + leadId;
            displayFragment.setArguments(fragmentBundle);
        } else if (AppConstants.OBJECT_OPPORTUNITIES.longValue() == selectedAppId) {
            OpportunityConstants oppConstants = OpportunityConstants.getOpportunityConstantsInstance();
            JSONObject opportunityObj = new JSONObject(appsData.get(0));
            long opportunityId = opportunityObj.optLong("opportunityId");
            String opportunityName = opportunityObj.optString("opportunityName");
            if (oppConstants.getCollaborationArray() == null) {
                VelvizaGlobalConfigData.opportunityConfigData.getOpportunityConfigData(context);
            }
            fragmentBundle = new Bundle();
            fragmentBundle.putStringArrayList("indexData", (ArrayList<String>) appsData);
            fragmentBundle.putStringArrayList("collaborationSetting", (ArrayList<String>) oppConstants.getCollaborationOptions());
            fragmentBundle.putSerializable("collaborationSettingMap", (Serializable) oppConstants.getCollaborationOptionsMap());
            fragmentBundle.putString("collaborationArray",
                    oppConstants.getCollaborationArray() != null ? oppConstants
                            .getCollaborationArray().toString() : null);
            fragmentBundle.putInt("indexPosition", 0);
            fragmentBundle.putBoolean("isFromOtherApp", isFromOtherApp);
            fragmentBundle.putString("associationType", "opportunities");
            fragmentBundle.putString("objectRefName", opportunityName);
            if (previousFragment != null) {
                fragmentBundle.putString("fragmentName",
                        previousFragment.getTag());
            }
            fragmentBundle.putLong("objectRefId", opportunityId);
            fragmentBundle.putLong("objectId", AppConstants.OBJECT_OPPORTUNITIES);
            displayFragment.setArguments(fragmentBundle);
            action = "viewObject_" + AppConstants.OBJECT_OPPORTUNITIES + "_" + opportunityId;
        } else if (AppConstants.OBJECT_CASES.longValue() == selectedAppId || AppConstants.extendedAppMap.containsKey(selectedAppId)) {
            CaseConstants caseConstants = CaseConstants.getInstance(selectedAppId);
            JSONObject caseObj = new JSONObject(appsData.get(0));
            long caseId = caseObj.optLong("caseId");
            String caseNumber = caseObj.optString("caseNumber");
            String summary = caseObj.optString("caseSummary");
            fragmentBundle = new Bundle();
            // Cases and extended apps load their config from different sources. The extended
            // source is also keyed by selectedAppId.
            if (caseConstants.getCollaborationArray() == null) {
                if(AppConstants.OBJECT_CASES.longValue() == selectedAppId) {
                    VelvizaGlobalConfigData.casesConfigData.getConfigData(context);
                }else if(AppConstants.extendedAppMap.containsKey(selectedAppId)){
                    VelvizaGlobalConfigData.extendedAppConfigData.getConfigData(context,selectedAppId);
                }
            }
            // Unlike the first four branches, this call has no null check. The collaboration array
            // must already be set once the load above returns.
            fragmentBundle.putString("collaborationArray", caseConstants
                    .getCollaborationArray().toString());
            fragmentBundle.putStringArrayList("indexData",
                    (ArrayList<String>) appsData);
            fragmentBundle.putStringArrayList("collaborationSetting",
                    (ArrayList<String>) caseConstants
                            .getCollaborationOptions());
            fragmentBundle.putSerializable("collaborationSettingMap",
                    (Serializable) caseConstants.getCollaborationOptionsMap());
            fragmentBundle.putInt("indexPosition", 0);
            fragmentBundle.putBoolean("isFromOtherApp", isFromOtherApp);
            fragmentBundle.putString("associationType", "cases");
            // The case number and summary are joined with " - ". For example, "C-12" and "Login
            // fails" give "C-12 - Login fails". With both fields missing, " - " trims to "-", not
            // "".
            fragmentBundle.putString("objectRefName", (caseNumber + " - " + summary)
                    .trim());
            if (previousFragment != null) {
                fragmentBundle.putString("fragmentName",
                        previousFragment.getTag());
            }
            fragmentBundle.putLong("objectRefId", caseId);
            // The actual selectedAppId is stored, not OBJECT_CASES, so an extended app's view
            // keeps its own id. The action tag uses it too.
            fragmentBundle.putLong("objectId", selectedAppId);
            action = "viewObject_" + selectedAppId + "_" + caseId;
            displayFragment.setArguments(fragmentBundle);
        } else if (AppConstants.OBJECT_EXPENSE_REPORT.longValue() == selectedAppId) {
            ExpenseReportConstants expenseConstants = ExpenseReportConstants
                    .getExpenseReportConstantsInstance();
            JSONObject expenseObj = new JSONObject(appsData.get(0));
            // Expense reports, invoices, estimates, work orders, projects, purchase orders and the
            // generic view read the record id from "id". The other branches read it from their own
            // named key.
            long expenseId = expenseObj.optLong("id");
            String expenseNumber = expenseObj.optString("expenseReportNumber");
            if (expenseConstants.getCollaborationArray() == null) {
                VelvizaGlobalConfigData.expenseConfigData
                        .getExpenseConfigData(context);
            }
            fragmentBundle = new Bundle();
            fragmentBundle.putStringArrayList("indexData",
                    (ArrayList<String>) appsData);
            fragmentBundle.putStringArrayList("collaborationSetting",
                    (ArrayList<String>) expenseConstants
                            .getCollaborationOptions());
            fragmentBundle.putSerializable("collaborationSettingMap",
                    (Serializable) expenseConstants.getCollaborationOptionsMap());
            fragmentBundle.putString("collaborationArray", expenseConstants
                    .getCollaborationArray().toString());
            fragmentBundle.putInt("indexPosition", 0);
            fragmentBundle.putBoolean("isFromOtherApp", isFromOtherApp);
            fragmentBundle.putString("associationType", "expensereports");
            fragmentBundle.putString("objectRefName", expenseNumber.trim());
            if (previousFragment != null) {
                fragmentBundle.putString("fragmentName",
                        previousFragment.getTag());
            }
            fragmentBundle.putLong("objectRefId", expenseId);
            fragmentBundle.putLong("objectId", AppConstants.OBJECT_EXPENSE_REPORT);
            // An optional second list element is passed through as "addExpense". Other branches
            // ignore any elements after the first.
            if (appsData.size() > 1) {
                fragmentBundle.putString("addExpense", appsData.get(1));
            }
            action = "viewObject_" + AppConstants.OBJECT_EXPENSE_REPORT + "_"
                    + expenseId;
            displayFragment.setArguments(fragmentBundle);
            // An empty or missing expense report number selects "New_Expense"; any other value
            // selects "New_Expense_Report".
            if ("".equals(expenseNumber)) {
                fragmentBundle.putString("tagName", "New_Expense");
            } else {
                fragmentBundle.putString("tagName", "New_Expense_Report");
            }
        } else if (AppConstants.OBJECT_INVOICE.longValue() == selectedAppId) {
            InvoiceConstants invoiceConstants = InvoiceConstants
                    .getInvoiceConstantsInstance();
            JSONObject invoiceObj = new JSONObject(appsData.get(0));
            long invoiceId = invoiceObj.optLong("id");
            String invoiceNumber = invoiceObj
                    .optString("invoiceNumber");
            if (invoiceConstants.getCollaborationArray() == null) {
                VelvizaGlobalConfigData.invoiceConfigData
                        .getInvoiceConfigData(context);
            }
            fragmentBundle = new Bundle();
            fragmentBundle.putStringArrayList("indexData",
                    (ArrayList<String>) appsData);
            fragmentBundle.putStringArrayList("collaborationSetting",
                    (ArrayList<String>) invoiceConstants
                            .getCollaborationOptions());
            fragmentBundle.putSerializable("collaborationSettingMap",
                    (Serializable) invoiceConstants.getCollaborationOptionsMap());
            fragmentBundle.putString("collaborationArray", invoiceConstants
                    .getCollaborationArray().toString());
            fragmentBundle.putInt("indexPosition", 0);
            fragmentBundle.putBoolean("isFromOtherApp", isFromOtherApp);
            fragmentBundle.putString("associationType", "invoices");
            fragmentBundle.putString("objectRefName", invoiceNumber.trim());
            if (previousFragment != null) {
                fragmentBundle.putString("fragmentName",
                        previousFragment.getTag());
            }
            fragmentBundle.putLong("objectRefId", invoiceId);
            fragmentBundle.putLong("objectId", AppConstants.OBJECT_INVOICE);
            action = "viewObject_" + AppConstants.OBJECT_INVOICE + "_"
                    + invoiceId;
            displayFragment.setArguments(fragmentBundle);
        } else if (AppConstants.OBJECT_ESTIMATES.longValue() == selectedAppId) {
            EstimateConstants estimateConstants = EstimateConstants
                    .getEstimateConstantsInstance();
            JSONObject estimateObj = new JSONObject(appsData.get(0));
            long estimateId = estimateObj
                    .optLong("id");
            String estimateNumber = estimateObj
                    .optString("estimateNumber");
            if (estimateConstants.getCollaborationArray() == null) {
                VelvizaGlobalConfigData.estimateConfigData
                        .getEstimateConfigData(context);
            }
            fragmentBundle = new Bundle();
            fragmentBundle.putStringArrayList("indexData",
                    (ArrayList<String>) appsData);
            fragmentBundle.putStringArrayList("collaborationSetting",
                    (ArrayList<String>) estimateConstants
                            .getCollaborationOptions());
            fragmentBundle.putSerializable("collaborationSettingMap",
                    (Serializable) estimateConstants.getCollaborationOptionsMap());
            fragmentBundle.putString("collaborationArray", estimateConstants
                    .getCollaborationArray().toString());
            fragmentBundle.putInt("indexPosition", 0);
            fragmentBundle.putBoolean("isFromOtherApp", isFromOtherApp);
            fragmentBundle.putString("associationType", "estimates");
            fragmentBundle.putString("objectRefName", estimateNumber.trim());
            if (previousFragment != null) {
                fragmentBundle.putString("fragmentName",
                        previousFragment.getTag());
            }
            fragmentBundle.putLong("objectRefId", estimateId);
            fragmentBundle.putLong("objectId", AppConstants.OBJECT_ESTIMATES);
            action = "viewObject_" + AppConstants.OBJECT_ESTIMATES + "_"
                    + estimateId;
            displayFragment.setArguments(fragmentBundle);
        } else if (AppConstants.OBJECT_WORKODERS.longValue() == selectedAppId) {
            WorkOrderConstants workorderConstants = WorkOrderConstants
                    .getWorkOrderConstantsInstance();
            JSONObject workorderObj = new JSONObject(appsData.get(0));
            long workorderId = workorderObj
                    .optLong("id");
            String workorderNumber = workorderObj
                    .optString("workOrderNumber");
            if (workorderConstants.getCollaborationArray() == null) {
                VelvizaGlobalConfigData.workOrderConfigData
                        .getWorkOrderConfigData(context);
            }
            fragmentBundle = new Bundle();
            fragmentBundle.putStringArrayList("indexData",
                    (ArrayList<String>) appsData);
            fragmentBundle.putStringArrayList("collaborationSetting",
                    (ArrayList<String>) workorderConstants
                            .getCollaborationOptions());
            fragmentBundle.putSerializable("collaborationSettingMap",
                    (Serializable) workorderConstants.getCollaborationOptionsMap());
            fragmentBundle.putString("collaborationArray", workorderConstants
                    .getCollaborationArray().toString());
            fragmentBundle.putInt("indexPosition", 0);
            fragmentBundle.putBoolean("isFromOtherApp", isFromOtherApp);
            fragmentBundle.putString("associationType", "workorders");
            fragmentBundle.putString("objectRefName", workorderNumber.trim());
            // "isFrom" carries appNameStr only in the work order, timesheet, order, project,
            // supplier, custom app, inventory, move transaction, purchase order, receiving and
            // sales return branches.
            fragmentBundle.putString("isFrom", appNameStr);
            if (previousFragment != null) {
                fragmentBundle.putString("fragmentName",
                        previousFragment.getTag());
            }
            fragmentBundle.putLong("objectRefId", workorderId);
            fragmentBundle.putLong("objectId", AppConstants.OBJECT_WORKODERS);
            action = "viewObject_" + AppConstants.OBJECT_WORKODERS + "_"
                    + workorderId;
            displayFragment.setArguments(fragmentBundle);
        } else if (AppConstants.OBJECT_TIMESHEETS.longValue() == selectedAppId) {
            TimeSheetsConstants timeSheetConstants = TimeSheetsConstants
                    .getTimeSheetConstantsInstance();
            JSONObject timeSheetObj = new JSONObject(appsData.get(0));
            long timeSheetId = timeSheetObj
                    .optLong("timesheetId");
            String timesheetNumber = timeSheetObj
                    .optString("name");
            if (timeSheetConstants.getCollaborationArray() == null) {
                VelvizaGlobalConfigData.timeSheetsConfigData
                        .getTimeSheetConfigData(context);
            }
            fragmentBundle = new Bundle();
            fragmentBundle.putStringArrayList("indexData",
                    (ArrayList<String>) appsData);
            fragmentBundle.putStringArrayList("collaborationSetting",
                    (ArrayList<String>) timeSheetConstants
                            .getCollaborationOptions());
            fragmentBundle.putSerializable("collaborationSettingMap",
                    (Serializable) timeSheetConstants.getCollaborationOptionsMap());
            fragmentBundle.putString("collaborationArray", timeSheetConstants
                    .getCollaborationArray().toString());
            fragmentBundle.putInt("indexPosition", 0);
            fragmentBundle.putBoolean("isFromOtherApp", isFromOtherApp);
            fragmentBundle.putString("associationType", "timesheets");
            fragmentBundle.putString("objectRefName", timesheetNumber.trim());
            fragmentBundle.putString("isFrom", appNameStr);
            if (previousFragment != null) {
                fragmentBundle.putString("fragmentName",
                        previousFragment.getTag());
            }
            fragmentBundle.putLong("objectRefId", timeSheetId);
            fragmentBundle.putLong("objectId", AppConstants.OBJECT_TIMESHEETS);
            action = "viewObject_" + AppConstants.OBJECT_TIMESHEETS + "_"
                    + timeSheetId;
            displayFragment.setArguments(fragmentBundle);
        } else if (AppConstants.OBJECT_ORDERS.longValue() == selectedAppId) {
            OrderConstants ordersConstants = OrderConstants
                    .getOrdersConstantsInstance();
            JSONObject ordersObj = new JSONObject(appsData.get(0));
            long orderId = ordersObj.optLong("orderId");
            String orderNumber = ordersObj
                    .optString("orderNumber");
            if (ordersConstants.getCollaborationArray() == null) {
                VelvizaGlobalConfigData.orderConfigData
                        .getOrderConfigData(context);
            }
            fragmentBundle = new Bundle();
            fragmentBundle.putStringArrayList("indexData",
                    (ArrayList<String>) appsData);
            fragmentBundle.putStringArrayList("collaborationSetting",
                    (ArrayList<String>) ordersConstants
                            .getCollaborationOptions());
            fragmentBundle.putSerializable("collaborationSettingMap",
                    (Serializable) ordersConstants.getCollaborationOptionsMap());
            fragmentBundle.putString("collaborationArray", ordersConstants
                    .getCollaborationArray().toString());
            fragmentBundle.putInt("indexPosition", 0);
            fragmentBundle.putBoolean("isFromOtherApp", isFromOtherApp);
            fragmentBundle.putString("associationType", "orders");
            fragmentBundle.putString("objectRefName", orderNumber.trim());
            fragmentBundle.putString("isFrom", appNameStr);
            if (previousFragment != null) {
                fragmentBundle.putString("fragmentName",
                        previousFragment.getTag());
            }
            fragmentBundle.putLong("objectRefId", orderId);
            fragmentBundle.putLong("objectId", AppConstants.OBJECT_ORDERS);
            action = "viewObject_" + AppConstants.OBJECT_ORDERS + "_" + orderId;
            displayFragment.setArguments(fragmentBundle);
        } else if (AppConstants.OBJECT_PROJECTS.longValue() == selectedAppId) {
            ProjectConstants projectConstants = ProjectConstants
                    .getProjectConstantsInstance();
            JSONObject projectObj = new JSONObject(appsData.get(0));
            long projectId = projectObj.optLong("id");
            String projectNumber = projectObj
                    .optString("name");
            if (projectConstants.getCollaborationArray() == null) {
                VelvizaGlobalConfigData.projectConfigData
                        .getProjectConfigData(context);
            }
            fragmentBundle = new Bundle();
            fragmentBundle.putStringArrayList("indexData",
                    (ArrayList<String>) appsData);
            fragmentBundle.putStringArrayList("collaborationSetting",
                    (ArrayList<String>) projectConstants
                            .getCollaborationOptions());
            fragmentBundle.putSerializable("collaborationSettingMap",
                    (Serializable) projectConstants.getCollaborationOptionsMap());
            fragmentBundle.putString("collaborationArray", projectConstants
                    .getCollaborationArray().toString());
            fragmentBundle.putInt("indexPosition", 0);
            fragmentBundle.putBoolean("isFromOtherApp", isFromOtherApp);
            // The associationType values differ in case and spacing, e.g. "Project", "Supplier",
            // "purchase orders". Readers of this key must match each string exactly.
            fragmentBundle.putString("associationType", "Project");
            fragmentBundle.putString("objectRefName", projectNumber.trim());
            fragmentBundle.putString("isFrom", appNameStr);
            if (previousFragment != null) {
                fragmentBundle.putString("fragmentName",
                        previousFragment.getTag());
            }
            fragmentBundle.putLong("objectRefId", projectId);
            fragmentBundle.putLong("objectId", AppConstants.OBJECT_PROJECTS);
            action = "viewObject_" + AppConstants.OBJECT_PROJECTS + "_"
                    + projectId;
            displayFragment.setArguments(fragmentBundle);
        } else if (AppConstants.OBJECT_SUPPLIER.longValue() == selectedAppId) {
            SupplierConstants supplierConstants = SupplierConstants.getSupplierConstants();
            if (supplierConstants.getCollaborationArray() == null) {
                VelvizaGlobalConfigData.supplierConfigData.getSupplierConfigData(context);
            }
            JSONObject supplierObj = new JSONObject(appsData.get(0));
            long supplierID = supplierObj.optLong("supplierId");
            String supplierName = supplierObj.optString("supplierName");
            fragmentBundle = new Bundle();
            fragmentBundle.putStringArrayList("indexData", (ArrayList<String>) appsData);
            fragmentBundle.putStringArrayList("collaborationSetting", (ArrayList<String>) supplierConstants.getCollaborationOptions());
            fragmentBundle.putSerializable("collaborationSettingMap", (Serializable) supplierConstants.getCollaborationOptionsMap());
            fragmentBundle.putString("collaborationArray", supplierConstants.getCollaborationArray().toString());
            fragmentBundle.putInt("indexPosition", 0);
            fragmentBundle.putBoolean("isFromOtherApp", isFromOtherApp);
            fragmentBundle.putString("associationType", "Supplier");
            fragmentBundle.putString("objectRefName", supplierName.trim());
            fragmentBundle.putString("isFrom", appNameStr);
            if (previousFragment != null) {
                fragmentBundle.putString("fragmentName", previousFragment.getTag());
            }
            fragmentBundle.putLong("objectRefId", supplierID);
            // From here on several branches store and tag with selectedAppId itself rather than
            // the named constant. They are equal in these branches because the branch condition
            // compared them.
            fragmentBundle.putLong("objectId", selectedAppId);
            action = "viewObject_" + selectedAppId + "_" + supplierID;
            displayFragment.setArguments(fragmentBundle);
        } else if (AppConstants.customAppMap.containsKey(selectedAppId)) {
            DynamicAppConstants dynamicAppConstants = DynamicAppConstants.getInstance(selectedAppId);
            JSONObject appObject = new JSONObject(appsData.get(0));
            long objectId = appObject.optLong("id");
            String customAppName = appObject.optString("name");
            if (dynamicAppConstants.getCollaborationArray() == null) {
                VelvizaGlobalConfigData.dynamicAppConfigData.getConfigData(context, selectedAppId);
            }
            fragmentBundle = new Bundle();
            fragmentBundle.putStringArrayList("indexData", (ArrayList<String>) appsData);
            fragmentBundle.putStringArrayList("collaborationSetting", (ArrayList<String>) dynamicAppConstants.getCollaborationOptions());
            fragmentBundle.putSerializable("collaborationSettingMap", (Serializable) dynamicAppConstants.getCollaborationOptionsMap());
            fragmentBundle.putString("collaborationArray", dynamicAppConstants.getCollaborationArray().toString());
            fragmentBundle.putInt("indexPosition", 0);
            fragmentBundle.putBoolean("isFromOtherApp", isFromOtherApp);
            fragmentBundle.putString("associationType", "Custom");
            fragmentBundle.putString("objectRefName", customAppName.trim());
            fragmentBundle.putString("isFrom", appNameStr);
            if (previousFragment != null) {
                fragmentBundle.putString("fragmentName", previousFragment.getTag());
            }
            fragmentBundle.putLong("objectRefId", objectId);
            fragmentBundle.putLong("objectId", selectedAppId);
            action = "viewObject_" + selectedAppId + "_" + objectId;
            displayFragment.setArguments(fragmentBundle);
        } else if (AppConstants.OBJECT_INVENTORY_MANAGEMENT.longValue() == selectedAppId) {
            InventoryConstants inventoryConstants = InventoryConstants.getInventoryConstants();
            if (inventoryConstants.getCollaborationArray() == null) {
                VelvizaGlobalConfigData.inventoryConfigData.getInventoryConfigData(context);
            }
            JSONObject inventoryObj = new JSONObject(appsData.get(0));
            long inventoryId = inventoryObj.optLong("itemId");
            String inventoryName = inventoryObj.optString("itemName");
            fragmentBundle = new Bundle();
            fragmentBundle.putStringArrayList("indexData", (ArrayList<String>) appsData);
            fragmentBundle.putInt("indexPosition", 0);
            fragmentBundle.putBoolean("isFromOtherApp", isFromOtherApp);
            fragmentBundle.putString("associationType", "inventorymanagement");
            fragmentBundle.putString("objectRefName", inventoryName.trim());
            fragmentBundle.putString("isFrom", appNameStr);
            if (previousFragment != null) {
                fragmentBundle.putString("fragmentName", previousFragment.getTag());
            }
            fragmentBundle.putLong("objectRefId", inventoryId);
            fragmentBundle.putLong("objectId", selectedAppId);
            action = "viewObject_" + selectedAppId + "_" + inventoryId;
            displayFragment.setArguments(fragmentBundle);
        } else if (AppConstants.OBJECT_MOVE_TRANSACTION.longValue() == selectedAppId) {
            MoveTransactionConstants moveTransactionConstants = MoveTransactionConstants.getMoveTransactionConstants();
            if (moveTransactionConstants.getCollaborationArray() == null) {
                VelvizaGlobalConfigData.moveTransactionConfigData.getMoveTransactionConfigData(context);
            }
            JSONObject moveTransactionObj = new JSONObject(appsData.get(0));
            // Move transactions and receiving records use the same id and number keys,
            // inventoryTransactionId and inventoryTransactionNumber.
            long moveTransactionId = moveTransactionObj.optLong("inventoryTransactionId");
            String moveTransactionNumber = moveTransactionObj.optString("inventoryTransactionNumber");
            fragmentBundle = new Bundle();
            fragmentBundle.putStringArrayList("indexData", (ArrayList<String>) appsData);
            fragmentBundle.putStringArrayList("collaborationSetting", (ArrayList<String>) moveTransactionConstants.getCollaborationOptions());
            fragmentBundle.putSerializable("collaborationSettingMap", (Serializable) moveTransactionConstants.getCollaborationOptionsMap());
            fragmentBundle.putString("collaborationArray", moveTransactionConstants.getCollaborationArray().toString());
            fragmentBundle.putInt("indexPosition", 0);
            fragmentBundle.putBoolean("isFromOtherApp", isFromOtherApp);
            fragmentBundle.putString("associationType", "movetransactions");
            fragmentBundle.putString("objectRefName", moveTransactionNumber.trim());
            fragmentBundle.putString("isFrom", appNameStr);
            if (previousFragment != null) {
                fragmentBundle.putString("fragmentName", previousFragment.getTag());
            }
            fragmentBundle.putLong("objectRefId", moveTransactionId);
            fragmentBundle.putLong("objectId", selectedAppId);
            action = "viewObject_" + selectedAppId + "_" + moveTransactionId;
            displayFragment.setArguments(fragmentBundle);
        } else if (AppConstants.OBJECT_PURCHASE_ORDERS.longValue() == selectedAppId) {
            PurchaseOrdersConstants purchaseOrdersConstants = PurchaseOrdersConstants.getPurchaseOrdersConstants();
            if (purchaseOrdersConstants.getCollaborationArray() == null) {
                VelvizaGlobalConfigData.purchaseOrderConfigData.getPurchaseConfigData(context);
            }
            JSONObject purchaseOrderObj = new JSONObject(appsData.get(0));
            long purchaseOrderId = purchaseOrderObj.optLong("id");
            String purchaseOrderNumber = purchaseOrderObj.optString("purchaseOrderNumber");
            fragmentBundle = new Bundle();
            fragmentBundle.putStringArrayList("indexData", (ArrayList<String>) appsData);
            fragmentBundle.putStringArrayList("collaborationSetting", (ArrayList<String>) purchaseOrdersConstants.getCollaborationOptions());
            fragmentBundle.putSerializable("collaborationSettingMap", (Serializable) purchaseOrdersConstants.getCollaborationOptionsMap());
            fragmentBundle.putString("collaborationArray", purchaseOrdersConstants.getCollaborationArray().toString());
            fragmentBundle.putInt("indexPosition", 0);
            fragmentBundle.putBoolean("isFromOtherApp", isFromOtherApp);
            fragmentBundle.putString("associationType", "purchase orders");
            fragmentBundle.putString("objectRefName", purchaseOrderNumber.trim());
            fragmentBundle.putString("isFrom", appNameStr);
            if (previousFragment != null) {
                fragmentBundle.putString("fragmentName", previousFragment.getTag());
            }
            fragmentBundle.putLong("objectRefId", purchaseOrderId);
            fragmentBundle.putLong("objectId", selectedAppId);
            action = "viewObject_" + selectedAppId + "_" + purchaseOrderId;
            displayFragment.setArguments(fragmentBundle);
        } else if (AppConstants.OBJECT_RECEIVING.longValue() == selectedAppId) {
            ReceivingConstants receivingConstants = ReceivingConstants.getReceivingConstants();
            if (receivingConstants.getCollaborationArray() == null) {
                VelvizaGlobalConfigData.receivingConfigData.getReceivingConfigData(context);
            }
            JSONObject receivingObj = new JSONObject(appsData.get(0));
            long receivingID = receivingObj.optLong("inventoryTransactionId");
            String receivingNumber = receivingObj.optString("inventoryTransactionNumber");
            fragmentBundle = new Bundle();
            fragmentBundle.putStringArrayList("indexData", (ArrayList<String>) appsData);
            fragmentBundle.putStringArrayList("collaborationSetting", (ArrayList<String>) receivingConstants.getCollaborationOptions());
            fragmentBundle.putSerializable("collaborationSettingMap", (Serializable) receivingConstants.getCollaborationOptionsMap());
            fragmentBundle.putString("collaborationArray", receivingConstants.getCollaborationArray().toString());
            fragmentBundle.putInt("indexPosition", 0);
            fragmentBundle.putBoolean("isFromOtherApp", isFromOtherApp);
            fragmentBundle.putString("associationType", "receiving");
            fragmentBundle.putString("objectRefName", receivingNumber.trim());
            fragmentBundle.putString("isFrom", appNameStr);
            if (previousFragment != null) {
                fragmentBundle.putString("fragmentName", previousFragment.getTag());
            }
            fragmentBundle.putLong("objectRefId", receivingID);
            fragmentBundle.putLong("objectId", selectedAppId);
            action = "viewObject_" + selectedAppId + "_" + receivingID;
            displayFragment.setArguments(fragmentBundle);
        } else if (AppConstants.OBJECT_PROPERTIES.longValue() == selectedAppId) {
            PropertiesConstants propertiesConstants = PropertiesConstants.getPropertiesConstants();
            JSONObject propertyObject = new JSONObject(appsData.get(0));
            long propertyId = propertyObject.optLong("propertyId");
            String propertyName = propertyObject.optString("propertyName");
            if (propertiesConstants.getCollaborationArray() == null) {
                VelvizaGlobalConfigData.propertiesConfigData.getPropertiesConfigData(context);
            }
            fragmentBundle = new Bundle();
            fragmentBundle.putStringArrayList("indexData", (ArrayList<String>) appsData);
            fragmentBundle.putStringArrayList("collaborationSetting", (ArrayList<String>) propertiesConstants.getCollaborationOptions());
            fragmentBundle.putSerializable("collaborationSettingMap", (Serializable) propertiesConstants.getCollaborationOptionsMap());
            fragmentBundle.putString("collaborationArray", propertiesConstants.getCollaborationArray().toString());
            fragmentBundle.putInt("indexPosition", 0);
            fragmentBundle.putBoolean("isFromOtherApp", isFromOtherApp);
            fragmentBundle.putString("associationType", "properties");
            fragmentBundle.putString("objectRefName", propertyName.trim());
            if (previousFragment != null) {
                fragmentBundle.putString("fragmentName", previousFragment.getTag());
            }
            fragmentBundle.putLong("objectRefId", propertyId);
            fragmentBundle.putLong("objectId", AppConstants.OBJECT_PROPERTIES);
            action = "viewObject_" + AppConstants.OBJECT_PROPERTIES + "_" + propertyId;
            displayFragment.setArguments(fragmentBundle);
        } else if (AppConstants.OBJECT_SALES_RETURN.longValue() == selectedAppId) {
            SalesReturnsConstants salesReturnsConstance = SalesReturnsConstants.getSalesReturnConstance();
            if (salesReturnsConstance.getCollaborationArray() == null) {
                VelvizaGlobalConfigData.salesReturnsConfigData.getSalesReturnsConfigData(context);
            }
            JSONObject salesReturnObj = new JSONObject(appsData.get(0));
            long returnID = salesReturnObj.optLong("srId");
            String salesReturnNumber = salesReturnObj.optString("srNumber");
            fragmentBundle = new Bundle();
            fragmentBundle.putStringArrayList("indexData", (ArrayList<String>) appsData);
            fragmentBundle.putStringArrayList("collaborationSetting", (ArrayList<String>) salesReturnsConstance.getCollaborationOptions());
            fragmentBundle.putSerializable("collaborationSettingMap", (Serializable) salesReturnsConstance.getCollaborationOptionsMap());
            fragmentBundle.putString("collaborationArray", salesReturnsConstance.getCollaborationArray().toString());
            fragmentBundle.putInt("indexPosition", 0);
            fragmentBundle.putBoolean("isFromOtherApp", isFromOtherApp);
            fragmentBundle.putString("associationType", "sales returns");
            fragmentBundle.putString("objectRefName", salesReturnNumber.trim());
            fragmentBundle.putString("isFrom", appNameStr);
            if (previousFragment != null) {
                fragmentBundle.putString("fragmentName", previousFragment.getTag());
            }
            fragmentBundle.putLong("objectRefId", returnID);
            fragmentBundle.putLong("objectId", selectedAppId);
            action = "viewObject_" + selectedAppId + "_" + returnID;
            displayFragment.setArguments(fragmentBundle);
        } else {
            if (isFromOtherApp) {
                // ViewObject replaces AppFragment only when the view is opened from another app.
                displayFragment = new ViewObject();
            }
            JSONObject objectObj = new JSONObject(appsData.get(0));
            long objectRefIdLocal = objectObj.optLong("id");
            String objectRefName = objectObj.optString("name");
            fragmentBundle = new Bundle();
            fragmentBundle.putStringArrayList("indexData", (ArrayList<String>) appsData);
            fragmentBundle.putStringArrayList("collaborationSetting", (ArrayList<String>) VelvizaGlobalConfigData.objectConfigData.getCollaborationOptions());
            fragmentBundle.putInt("indexPosition", 0);
            fragmentBundle.putBoolean("isFromOtherApp", isFromOtherApp);
            fragmentBundle.putString("associationType", appNameStr);
            fragmentBundle.putString("appName", appNameStr);
            fragmentBundle.putString("objectName", appViewName);
            fragmentBundle.putString("objectRefName", objectRefName);
            if (previousFragment != null) {
                fragmentBundle.putString("fragmentName", previousFragment.getTag());
            }
            fragmentBundle.putLong("objectRefId", objectRefIdLocal);
            fragmentBundle.putLong("objectId", selectedAppId);
            // The tag here has no record id, e.g. appNameStr "Assets" gives "Assets~view". So any
            // record of the same app reuses the one open view of that app, and its arguments are
            // overwritten.
            action = appNameStr + "~" + "view";
            displayFragment.setArguments(fragmentBundle);
        }
        // A context that is not an VelvizaHomePage throws ClassCastException here. A null context
        // skips navigation.
        VelvizaHomePage homePage = (VelvizaHomePage) context;
        if (homePage != null) {
            FragmentManager fragmentManager = ((FragmentActivity) context)
                    .getSupportFragmentManager();
            // Finding a fragment under action means a view for this record, or for this app in the
            // generic case, is already on the back stack.
            Fragment activeFragment = fragmentManager.findFragmentByTag(action);
            if (activeFragment == null) {
                homePage.switchFragment(displayFragment,
                        action);
            } else {
                // The new arguments are merged into the existing fragment's Bundle, replacing keys
                // with the same name. The existing fragment needs non-null arguments and must be
                // an AppFragment.
                activeFragment.getArguments().putAll(fragmentBundle);
                ((AppFragment) activeFragment).updateFragmentBundle();
                // Pop the back stack down to the already open view, marking fragments as it goes
                while (fragmentManager.getBackStackEntryCount() > 1) {
                    String fragmentName = fragmentManager.getBackStackEntryAt(
                            fragmentManager.getBackStackEntryCount() - 1)
                            .getName();
                    previousFragment = fragmentManager
                            .findFragmentByTag(fragmentName);
                    if (previousFragment != null) {
                        // The reused view is now on top. It is marked for refresh and the method
                        // returns without popping it, so it stays visible.
                        if (activeFragment == previousFragment) {
                            if (previousFragment.getArguments() != null) {
                                previousFragment.getArguments().putBoolean(
                                        "onBackNavigation", false);
                                previousFragment.getArguments().putBoolean(
                                        "isRefresh", true);
                                previousFragment.getArguments()
                                        .putStringArrayList(
                                                "editedIndexData",
                                                (ArrayList<String>) appsData);
                                // editedIndexData and isDuplicated tell the reused view that its
                                // data arrived through a repeated open, not through back
                                // navigation.
                                previousFragment.getArguments().putBoolean(
                                        "isDuplicated", true);
                            }
                            // This is called directly so the view runs its "shown again" handling
                            // without a real show transaction.
                            previousFragment.onHiddenChanged(false);
                            return;
                        } else if (previousFragment.getArguments() != null) {
                            Fragment returnedFragment = null;
                            String fragmentTag = null;
                            if (previousFragment.getArguments().containsKey(
                                    "fragmentName")) {
                                fragmentTag = previousFragment.getArguments()
                                        .getString("fragmentName");
                            }
                            // A missing or empty "fragmentName" means no earlier screen is
                            // recorded, so nothing is flagged.
                            if (fragmentTag != null && !"".equals(fragmentTag)) {
                                returnedFragment = fragmentManager
                                        .findFragmentByTag(fragmentTag);
                                if (returnedFragment != null
                                        && activeFragment != returnedFragment) {
                                    returnedFragment.getArguments().putBoolean(
                                            "onBackNavigation", true);
                                }
                            }
                        }
                    }
                    // The loop keeps at least one entry. If the reused view is never on top before
                    // that point, the loop ends with only the first entry left and the method
                    // returns without the refresh flags.
                    try {
                        // popBackStackImmediate can throw IllegalStateException, for example after
                        // the activity state has been saved. The exception is only logged here.
                        fragmentManager.popBackStackImmediate();
                    } catch (IllegalStateException ex) {
                        Log.d("AppCommonUtil class", "IllegalStateException in "
                                + "loadObjectViewPage method");
                    }
                }
            }
        }
    }

    /**
     * getCustomerById
     * @param customerId - The customer Id
     * @param onAppClickCallBack - Instance of onAppClickCallBack
     */
    public void getCustomerById(String customerId, OnAppClick onAppClickCallBack) {
        // The field holds only the latest callback. Starting another lookup on the same instance
        // before the first answers replaces it.
        this.onAppClickCallBack = onAppClickCallBack;
        ConnectionList conlist = new ConnectionList();
        conlist.add(new VelvizaNameValuePair("customerId", customerId));
        conlist.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        // This instance is the listener, and the last string names the request. The lookups differ
        // in HTTP method: contacts and leads use "post", the rest "get".
        executeHttpCall(context, "dao/v6/customers?a=getById&ac=customers", conlist, this, "get",
                "getCustomerById", false);
    }

    /**
     * getContactByContactId
     * @param contactId - The contact Id
     * @param onAppClickCallBack - Instance of onAppClickCallBack
     */
    public void getContactByContactId(String contactId, OnAppClick onAppClickCallBack) {
        this.onAppClickCallBack = onAppClickCallBack;
        ConnectionList conlist = new ConnectionList();
        conlist.add(new VelvizaNameValuePair("contactId", contactId));
        conlist.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        executeHttpCall(context, "dao/v6/contacts?a=getById&ac=contacts", conlist, this, "post",
                "getContactByContactId", false);
    }

    /**
     * getLeadByLeadId
     * @param leadId - The lead Id
     * @param onAppClickCallBack - Instance of onAppClickCallBack
     */
    public void getLeadByLeadId(String leadId, OnAppClick onAppClickCallBack) {
        this.onAppClickCallBack = onAppClickCallBack;
        ConnectionList conlist = new ConnectionList();
        conlist.add(new VelvizaNameValuePair("leadId", leadId));
        conlist.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        executeHttpCall(context, "dao/v6/leads?a=getById&ac=leads", conlist, this, "post",
                "getLeadByLeadId", false);
    }

    /**
     * getOpportunityById
     * @param opportunityId - The opportunity Id
     * @param onAppClickCallBack - Instance of onAppClickCallBack
     */
    public void getOpportunityById(String opportunityId, OnAppClick onAppClickCallBack) {
        this.onAppClickCallBack = onAppClickCallBack;
        ConnectionList conlist = new ConnectionList();
        conlist.add(new VelvizaNameValuePair("opportunityId", opportunityId));
        conlist.add(new VelvizaNameValuePair("objectId", String.valueOf(AppConstants.OBJECT_OPPORTUNITIES)));
        conlist.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        executeHttpCall(context, "dao/v6/opportunities?a=getById&ac=opportunities", conlist, this, "get",
                "getOpportunityById", false);
    }

    /**
     * getCasesById
     * @param caseId - The cases Id
     * @param onAppClickCallBack - Instance of onAppClickCallBack
     * @param objectId - The object Id of the cases app
     */
    public void getCasesById(String caseId, OnAppClick onAppClickCallBack, long objectId) {
        this.onAppClickCallBack = onAppClickCallBack;
        // Only the cases lookup records the app id. The other lookups leave it as it was.
        this.selectedAppId = objectId;
        ConnectionList conlist = new ConnectionList();
        conlist.add(new VelvizaNameValuePair("caseId", caseId));
        conlist.add(new VelvizaNameValuePair("objectId", String.valueOf(objectId)));
        conlist.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        String caseUrl;
        // Only the cases object itself gets the ac and v query parameters. Any other object id
        // uses the plain getById URL, with the id still sent as a parameter.
        if(objectId == AppConstants.OBJECT_CASES){
            caseUrl = "dao/v6/cases?a=getById" + "&ac=cases&v=1";

        } else {
            caseUrl = "dao/v6/cases?a=getById";
        }
        executeHttpCall(context, caseUrl, conlist, this, "get",
                "getCasesById", false);
    }

    /**
     * getExpenseReportById
     * @param reportId - The expense report id
     * @param onAppClickCallBack - Instance of onAppClickCallBack
     */
    public void getExpenseReportById(String reportId, OnAppClick onAppClickCallBack) {
        this.onAppClickCallBack = onAppClickCallBack;
        ConnectionList conlist = new ConnectionList();
        conlist.add(new VelvizaNameValuePair("expenseReportId", reportId));
        conlist.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        executeHttpCall(context, "dao/v6/expensereports?a=getById", conlist, this, "get",
                "getExpenseReportById", false);
    }

    /**
     * getInvoiceById
     * @param invoiceoId - The invoice Id
     * @param onAppClickCallBack - Instance of onAppClickCallBack
     */
    public void getInvoiceById(String invoiceoId, OnAppClick onAppClickCallBack) {
        this.onAppClickCallBack = onAppClickCallBack;
        ConnectionList conlist = new ConnectionList();
        conlist.add(new VelvizaNameValuePair("customerDependencyData", "true"));
        conlist.add(new VelvizaNameValuePair("id", invoiceoId));
        conlist.add(new VelvizaNameValuePair("objectId", AppConstants.OBJECT_INVOICE.toString()));
        conlist.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        executeHttpCall(context, "dao/v6/invoice?a=getById", conlist, this, "get",
                "getInvoiceById", false);
    }

    /**
     * getEstimatesById
     * @param estimateId - The estimateId
     * @param onAppClickCallBack - Instance of onAppClickCallBack
     */
    public void getEstimatesById(String estimateId, OnAppClick onAppClickCallBack) {
        this.onAppClickCallBack = onAppClickCallBack;
        ConnectionList conlist = new ConnectionList();
        conlist.add(new VelvizaNameValuePair("estimateId", estimateId));
        conlist.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        executeHttpCall(context, "dao/v6/estimates?a=getById", conlist, this, "get",
                "getEstimatesById", false);
    }

    /**
     * getWorkOrderById
     * @param workOrderId - The workOrderId
     * @param onAppClickCallBack - Instance of onAppClickCallBack
     */
    public void getWorkOrderById(String workOrderId, OnAppClick onAppClickCallBack) {
        this.onAppClickCallBack = onAppClickCallBack;
        ConnectionList conlist = new ConnectionList();
        conlist.add(new VelvizaNameValuePair("workOrderId", workOrderId));
        conlist.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        executeHttpCall(context, "dao/v6/workorders?a=getById", conlist, this, "get",
                "getWorkOrderById", false);
    }


    public void getTimeSheetsById(String workTimesheetId, OnAppClick onAppClickCallBack) {
        this.onAppClickCallBack = onAppClickCallBack;
        ConnectionList conlist = new ConnectionList();
        conlist.add(new VelvizaNameValuePair("timesheetId", workTimesheetId));
        conlist.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        executeHttpCall(context, "dao/v6/timesheets?a=getById", conlist, this, "get",
                "getTimeSheetsById", false);
    }
    /**
     * getOrderById
     * The Orders V6 using this method To get the Orders Information By order id
     * @param onAppClickCallBack - Instance of onAppClickCallBack
     */
    public void getOrderById(String orderId, OnAppClick onAppClickCallBack) {
        this.onAppClickCallBack = onAppClickCallBack;
        ConnectionList conlist = new ConnectionList();
        conlist.add(new VelvizaNameValuePair("orderId", orderId));
        conlist.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        executeHttpCall(context, "dao/v6/orders?a=getById", conlist, this, "get",
                "getOrderById", false);
    }
    /**
     * getPurchaseOrderById
     * The Purchase Orders V6 using this method To get the Purchase Orders Information By purchase order id
     * @param purchaseOrderId - The purchase order id
     * @param onAppClickCallBack - Instance of onAppClickCallBack
     */
   public void getPurchaseOrderById(String purchaseOrderId, OnAppClick onAppClickCallBack) {
       this.onAppClickCallBack = onAppClickCallBack;
       ConnectionList conlist = new ConnectionList();
       conlist.add(new VelvizaNameValuePair("purchaseOrderId", purchaseOrderId));
       conlist.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
       executeHttpCall(context, "dao/v6/purchaseorders?a=getById", conlist, this, "get",
               "getPurchaseOrderById", false);
   }
    /**
     * getMoveTransactionById
     * Gets the move transaction information by move transaction id
     * @param moveTransactionId - The move transaction id
     * @param onAppClickCallBack - Instance of onAppClickCallBack
     */
    public void getMoveTransactionById(String moveTransactionId, OnAppClick onAppClickCallBack) {
        this.onAppClickCallBack = onAppClickCallBack;
        ConnectionList conlist = new ConnectionList();
        conlist.add(new VelvizaNameValuePair("transactionId", moveTransactionId));
        conlist.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        executeHttpCall(context, "dao/v6/movetransactions?a=getById", conlist, this, "get",
                "getMoveTransactionById", false);
    }
    /**
     * getInventoryManagementById
     * The Inventory Management V6 using this method To get the Inventory Management Information By itemId id
     * @param itemId - The itemId
     * @param onAppClickCallBack - Instance of onAppClickCallBack
     */
    public void getInventoryManagementById(String itemId, OnAppClick onAppClickCallBack) {
        this.onAppClickCallBack = onAppClickCallBack;
        ConnectionList conlist = new ConnectionList();
        conlist.add(new VelvizaNameValuePair("itemId", itemId));
        conlist.add(new VelvizaNameValuePair("objectId", AppConstants.OBJECT_INVENTORY_MANAGEMENT.toString()));
        conlist.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        executeHttpCall(context, "dao/v6/inventory?a=getById", conlist, this, "get",
                "getInventoryManagementById", false);
    }
    /**
     * getReceivingById
     * The Receiving Management V6 using this method To get the Receiving  Management Information By transactionId id
     * @param transactionId - The transactionId id
     * @param onAppClickCallBack - Instance of onAppClickCallBack
     */
    public void getReceivingById(String transactionId, OnAppClick onAppClickCallBack) {
        this.onAppClickCallBack = onAppClickCallBack;
        ConnectionList conlist = new ConnectionList();
        conlist.add(new VelvizaNameValuePair("transactionId", transactionId));
        conlist.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        executeHttpCall(context, "dao/v6/iteminventory?a=getById", conlist, this, "get",
                "getReceivingById", false);
    }
    
    public void getSupplierById(String supplierId, OnAppClick onAppClickCallBack) {
        this.onAppClickCallBack = onAppClickCallBack;
        ConnectionList conlist = new ConnectionList();
        conlist.add(new VelvizaNameValuePair("supplierId", supplierId));
        conlist.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        executeHttpCall(context, "dao/v6/suppliers?a=getById", conlist, this, "get",
                "getSupplierById", false);
    }

    /**
     * Method used for getting Hierarchy onWards employee list based on the parent
     * @param subOrdinatesHelper - Instance of SubOrdinatesHelper
     * @param cursor - Readable cursor is used which contains subordinates list
     * @return List of DropDown
     */
    public List<DropDown> getEmployeeList(final SubOrdinatesHelper subOrdinatesHelper, final Cursor cursor) {
        // The result is flattened depth-first: each employee is followed by all of their
        // subordinates. For example, A with subordinates B (who has C) and D gives A, B, C, D. A
        // null or empty cursor gives an empty list.
        List<DropDown> list = new ArrayList<>();
        if (null != cursor && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    DropDown subordinates = new DropDown();
                    String firstName = cursor.getString(cursor.getColumnIndex("first_name"));
                    String lastName = cursor.getString(cursor.getColumnIndex("last_name"));
                    int employeeId = cursor.getInt(cursor.getColumnIndex("employee_id"));
                    subordinates.setId(String.valueOf(employeeId));
                    String employeeName = "";
                    // The name is set only when both parts are present. Otherwise the item keeps
                    // whatever name DropDown starts with.
                    if (null != firstName && null != lastName) {
                        employeeName = firstName + " " + lastName;
                        // Trimming drops the joining space when a part is empty. For example,
                        // "Ann" and "" give "Ann".
                        subordinates.setName(employeeName.trim());

                    }
                    list.add(subordinates);
                    Cursor subordinatesByParentId = subOrdinatesHelper
                            .getSubOrdinatesByParentId(employeeId);
                    if (null != subordinatesByParentId
                            && subordinatesByParentId.getCount() > 0) {
                        List<DropDown> employeeList = getEmployeeList(
                                subOrdinatesHelper, subordinatesByParentId);
                        for (int i = 0; i < employeeList.size(); i++) {
                            list.add(employeeList.get(i));
                        }
                    }

                } while (cursor.moveToNext());
            }

        }
        return list;
    }

    /**
     * Method used to get the hierarchy onwards sub ordinate list based on the parent employee.
     * @param subOrdinatesHelper - Instance of SubOrdinatesHelper
     * @param cursor - Readable cursor is used which contains subordinates list
     * @param currentEmployeeName - The current employee name
     * @return  List of HierarchyItem
     * @throws JSONException
     */
    public List<HierarchyItem> getSubOrdinatesList(
            final SubOrdinatesHelper subOrdinatesHelper, final Cursor cursor,
            String currentEmployeeName) throws JSONException {
        // The cursor must not be null and must already be on its first row, because the loop reads
        // before it moves. Unlike getEmployeeList, children are nested under their parent item
        // instead of being flattened.
        List<HierarchyItem> list = new ArrayList<>();

        do {
            String firstName = cursor.getString(cursor
                    .getColumnIndex("first_name"));
            String lastName = cursor.getString(cursor
                    .getColumnIndex("last_name"));
            int employeeId = cursor.getInt(cursor
                    .getColumnIndex("employee_id"));
            HierarchyItem subordinates = new HierarchyItem();
            subordinates.setId(String.valueOf(employeeId));
            subordinates.setName((firstName + " " + lastName).trim());
            // Every item at every depth gets the same group name, because the recursive call
            // passes currentEmployeeName unchanged.
            subordinates.setGroupName(currentEmployeeName);
            Cursor subordinatesByParentId = subOrdinatesHelper
                    .getSubOrdinatesByParentId(employeeId);
            if (subordinatesByParentId != null
                    && subordinatesByParentId.getCount() > 0) {
                // The child cursor is passed on as the helper returned it, so it needs the same
                // positioning as the top-level cursor.
                subordinates.setHierarchItems(getSubOrdinatesList(
                        subOrdinatesHelper, subordinatesByParentId,
                        currentEmployeeName));
            }
            list.add(subordinates);
        } while (cursor.moveToNext());

        return list;

    }


    /**
     * This method to used to replaceAllCharacterContains
     * 
     * @param replaceToString
     *            The input string to be replace
     * @param replaceString
     *            The regular expression to be searched in replaceToString
     * @param replaceWithText
     *            The string to substitute.
     * @return The resultant string
     */
    public static String replaceAllCharacters(String replaceToString,
            String replaceString, String replaceWithText) {

        // The search string is a regular expression and the replacement may use group references,
        // so ".", "$" and "\" are special. For example, ("a.b", ".", "-") returns "---", because
        // "." matches every character.
        String m = replaceToString.replaceAll(replaceString, replaceWithText);

        return m;
    }

    /**
     * This method used for replace every literal occurrence of a string
     * @param replaceToString - The input string to be replace
     * @param replaceString - The string to be searched in replaceToString
     * @param replaceWithText - The string to substitute.
     * @return String - The resultant string
     */
    public String replaceOneCharacter(String replaceToString,
            String replaceString, String replaceWithText) {

        // The search is literal and every occurrence is replaced, not just one. For example,
        // ("a.b", ".", "-") returns "a-b".
        String m = replaceToString.replace(replaceString, replaceWithText);

        return m;

    }

    /**
     * This method used for replace first occurrence of charter
     * @param replaceToString - The input string to be replace
     * @param replaceString - The regular expression to be searched in replaceToString
     * @param replaceWithText - The string to substitute.
     * @return String - The resultant string
     */
    public String replaceFirstCharacters(String replaceToString,
            String replaceString, String replaceWithText) {

        // Only the first match is replaced, and the search string is a regular expression, as in
        // replaceAllCharacters.
        String m = replaceToString.replaceFirst(replaceString, replaceWithText);

        return m;

    }

    /**
     * This method replace all the  characters except alphabets and number.
     * @param removeString  - The input string
     * @return The resultant string
     */
    public String replaceItemizedTagName(String removeString){

        // Each run of characters other than ASCII letters and digits becomes a single underscore.
        // For example, "Unit Price ($)" becomes "Unit_Price_". Accented letters are replaced too.
        String m = removeString.replaceAll("[^a-zA-Z0-9]+","_");

        return m;

    }

    /**
     * getCustomerJSONForConversion
     * @param fromObjectId - The from object Id
     * @param fromObjectRefId - The from object ref Id
     * @param onHttpResponse - The instance of onHttpResponse
     */
    public void getCustomerJSONForConversion (long fromObjectId,long fromObjectRefId , OnHttpResponse onHttpResponse){
        ConnectionList conlist = new ConnectionList();
        conlist.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        conlist.add(new VelvizaNameValuePair("fromObjectId", String.valueOf(fromObjectId)));
        conlist.add(new VelvizaNameValuePair("fromObjectRefId", String.valueOf(fromObjectRefId)));
        // Unlike the getById lookups, the response goes to the caller's listener, and
        // onAppClickCallBack is not touched.
        executeHttpCall(context, "dao/customers?a=getCustomerJSONForConversion&ac=customers", conlist,
                onHttpResponse, "post",
                "getCustomerJSONForConversion", false ,true);
    }

    /**
     * getLeadsJSONForConversion
     * @param fromObjectId - The from object Id
     * @param fromObjectRefId - The from object ref Id
     * @param onHttpResponse - The instance of onHttpResponse
     */
    public void getLeadsJSONForConversion (long fromObjectId,long fromObjectRefId , OnHttpResponse onHttpResponse){
        ConnectionList conlist = new ConnectionList();
        conlist.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        conlist.add(new VelvizaNameValuePair("fromObjectId", String.valueOf(fromObjectId)));
        conlist.add(new VelvizaNameValuePair("fromObjectRefId", String.valueOf(fromObjectRefId)));
        executeHttpCall(context, "dao/leads?a=getLeadsJsonForConversion&ac=leads", conlist,onHttpResponse, "post",
                "getLeadsJSONForConversion", false ,true);
    }

    /**
     * getContactJSONForConversion
     * @param fromObjectId - The from object Id
     * @param fromObjectRefId - The from object ref Id
     * @param onHttpResponse - The instance of onHttpResponse
     */
    public void getContactJSONForConversion (long fromObjectId,long fromObjectRefId , OnHttpResponse onHttpResponse){
        ConnectionList conlist = new ConnectionList();
        conlist.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        conlist.add(new VelvizaNameValuePair("fromObjectId", String.valueOf(fromObjectId)));
        conlist.add(new VelvizaNameValuePair("fromObjectRefId", String.valueOf(fromObjectRefId)));
        executeHttpCall(context, "dao/contact?a=getContactJSONForConversion&ac=contacts", conlist,onHttpResponse, "post",
                "getContactJSONForConversion", false,true );
    }

    /**
     * getOpportunityJSONForConversion
     * @param fromObjectId - The from object Id
     * @param fromObjectRefId - The from object ref Id
     * @param onHttpResponse - The instance of onHttpResponse
     */
    public void getOpportunityJSONForConversion (long fromObjectId,long fromObjectRefId , OnHttpResponse onHttpResponse){
        ConnectionList conlist = new ConnectionList();
        conlist.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        conlist.add(new VelvizaNameValuePair("fromObjectId", String.valueOf(fromObjectId)));
        conlist.add(new VelvizaNameValuePair("fromObjectRefId", String.valueOf(fromObjectRefId)));
        executeHttpCall(context, "dao/opportunities?a=getOpportunityJSONForConversion&ac=opportunities", conlist,onHttpResponse, "post",
                "getOpportunityJSONForConversion", false,true );
    }


    /**
     * Method used to get the data of an Opportunity for conversion
     * @param opportunityId - The opportunity Id of the Opportunity to convert
     * @param onHttpResponse - The instance of onHttpResponse
     * @param convertType - The type to convert to; "Order" uses the orders endpoint
     */
    public void getOpportunityDataForConversion (long opportunityId , OnHttpResponse onHttpResponse, String convertType){
        ConnectionList conlist = new ConnectionList();
        conlist.add(new VelvizaNameValuePair("opportunityId", String.valueOf(opportunityId)));
        conlist.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        // The match is exact and case-sensitive. Null or any other value takes the else branch.
        // The request name carries the type, for example "getOpportunityConvert_Invoice".
        if("Order".equals(convertType)){
            executeHttpCall(context, "dao/v6/orders?a=getRequiredOpportunityData",
                    conlist, onHttpResponse, "post", "getOpportunityConvert_" + convertType, false ,true );
        } else {
            // This parameter is added only on the non-Order path, after the shared id and session
            // key.
            conlist.add(new VelvizaNameValuePair("isFromInvoiceV6", "true"));
            executeHttpCall(context, "dao/v6/opportunities?a=getById&ac=opportunities",
                    conlist, onHttpResponse, "post", "getOpportunityConvert_" + convertType, false ,true );
        }
    }

    /**
     * Method used to get the data of an Estimate for conversion
     * @param estimateId - This id of the estimate to convert
     * @param onHttpResponse - The instance of onHttpResponse
     * @param convertType - The type to convert to; "Order" uses the orders endpoint
     */
    public void getEstimateDataForConversion(long estimateId, OnHttpResponse onHttpResponse, String convertType) {
        ConnectionList conlist = new ConnectionList();
        conlist.add(new VelvizaNameValuePair("estimateId", String.valueOf(estimateId)));
        conlist.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        // The match is exact and case-sensitive, as in the opportunity conversion. Every other
        // value, null included, reads the estimate by id.
        if("Order".equals(convertType)) {
            executeHttpCall(context, "dao/v6/orders?a=getRequiredEstimateData",
                    conlist, onHttpResponse, "post", "getEstimateConvert_" + convertType, false , true);
        } else {
            executeHttpCall(context, "dao/v6/estimates?a=getById",
                    conlist, onHttpResponse, "post", "getEstimateConvert_" + convertType, false , true);
        }
    }

    /**
     * Method used to get the data of a WorkOrder for conversion
     * @param workOrderId - This id of the workOrder to convert
     * @param onHttpResponse - The instance of onHttpResponse
     */
    public void getWorkOrdersDataForConversion(long workOrderId, OnHttpResponse onHttpResponse) {
        ConnectionList conlist = new ConnectionList();
        conlist.add(new VelvizaNameValuePair("workOrderId", String.valueOf(workOrderId)));
        conlist.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));

        executeHttpCall(context, "dao/v6/workorders?a=getById",
                conlist, onHttpResponse, "post", "getWorkOrderConvert", false , true);
    }

    /**
     * Method used to get the data of an Order for conversion
     * @param orderId - This id of the order to convert
     * @param onHttpResponse - The instance of onHttpResponse
     */
    public void getOrdersDataForConversion(long orderId, OnHttpResponse onHttpResponse) {
        ConnectionList conlist = new ConnectionList();
        conlist.add(new VelvizaNameValuePair("orderId", String.valueOf(orderId)));
        conlist.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));

        executeHttpCall(context, "dao/v6/orders?a=getById",
                conlist, onHttpResponse, "post", "getOrderConvert", false , true);
    }

    /**
     * Gets the work order details of a case, used to convert the case to a WorkOrder.
     * @param caseId - This id of the case to convert
     * @param onHttpResponse - The instance of onHttpResponse
     */
    public void getCaseToWorkOrderData(long caseId, OnHttpResponse onHttpResponse) {
        ConnectionList conlist = new ConnectionList();
        conlist.add(new VelvizaNameValuePair("caseId", String.valueOf(caseId)));
        conlist.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));

        executeHttpCall(context, "dao/cases?a=getWorkOrderDetailsFromCase",
                conlist, onHttpResponse, "post", "getWorkOrderDetailsFromCase", false , true);
    }

    /**
     * Method used to get the enabled calendar and list view types from the config data
     * @param configData - The JSONObject
     * @return Returns list of string
     * @throws JSONException
     */
    private List<String> getConfigList(JSONObject configData) throws JSONException {
        // Only view types whose isEnabled is exactly "Y" and whose name is CALENDAR_VIEW or
        // LIST_VIEW are kept, in array order.
        List<String> viewTypeList =  new ArrayList<>();
        String viewData = configData.optString("viewsData");
        // A missing viewsData key gives an empty string, and parsing that throws JSONException to
        // the caller. A missing objectViewType array gives an empty list.
        JSONObject json = new JSONObject(viewData);
        JSONArray viewTypesArray = json.optJSONArray("objectViewType");
        if(viewTypesArray != null) {
            for(int i = 0; i < viewTypesArray.length(); i++) {
                JSONObject viewObject = viewTypesArray.optJSONObject(i);
                String viewTypeEnable = viewObject.optString("isEnabled");
                String viewTypeName = viewObject.optString("typeName");
                if("Y".equals(viewTypeEnable)){
                    if("CALENDAR_VIEW".equals(viewTypeName) || "LIST_VIEW".equals(viewTypeName) ){
                        viewTypeList.add(viewTypeName);
                    }
                }
            }
        }
        return viewTypeList;
    }

    /**
     * Save the login user data into DB
     * @param userDatas - Json object has all the data
     */
    public void saveUserData(JSONObject userDatas) {
        String userPrivilegeMap = null;
        String userRoles = null;


        // optJSONObject returns null when the key is missing or is not an object. The column then
        // stores null rather than JSON text.
        JSONObject userPrivilegeMapObject = userDatas.optJSONObject("userPrivilegeMap");
        if(userPrivilegeMapObject != null) {
            userPrivilegeMap = userDatas.optJSONObject("userPrivilegeMap")
                    .toString();
        }
        // The roles are stored as the JSON text of the array, or null when roleNames is missing or
        // not an array.
        JSONArray userRolesArray = userDatas.optJSONArray("roleNames");
        if(userRolesArray != null) {
            userRoles = userDatas.optJSONArray("roleNames") .toString();
        }
        // A failure here is only logged. The database row and the constants below are still
        // written.
        try {
            setUserData(userPrivilegeMap, userRoles);

        } catch (JSONException e) {
            Log.d("AppcommonUtil", "SetUserData : "+ e.getMessage());
        }
        ContentValues loginValue = new ContentValues();
        // The flag is stored inverted: checkRoles true is written as 0, and false or a missing key
        // is written as 1.
        loginValue.put("check_roles", !userDatas.optBoolean("checkRoles") ? 1 : 0);
        loginValue.put("country_code", userDatas.optString("countryCode"));
        loginValue.put("currency_code", userDatas.optString("currencyCode"));
        loginValue.put("date_pattern", userDatas.optString("datePattern"));
        loginValue.put("email_id", userDatas.optString("emailId"));
        // Missing keys are stored as empty strings, so an absent employeeId gives "".
        loginValue.put("employee_id", userDatas.optString("employeeId"));
        loginValue.put("first_name", userDatas.optString("firstName"));
        loginValue.put("last_name", userDatas.optString("lastName"));
        loginValue.put("full_name", userDatas.optString("fullName"));
        loginValue.put("is_super_user", userDatas.optString("isSuperUser"));
        loginValue.put("timezone_short_code", userDatas.optString("timezoneShortCode"));
        loginValue.put("user_privilege_map", userPrivilegeMap);
        loginValue.put("user_roles", userRoles);
        UserDataDBHelper userDataDBHelper = new UserDataDBHelper();
        // The reset is called before the new row is written, so the values built above come after
        // it.
        userDataDBHelper.resetUserDataTable();
        userDataDBHelper.setUserData(loginValue);
        // The singleton is fetched once and kept in the field for later calls.
        if(null == defaultConstants) {
            defaultConstants = DefaultConstants.getDefaultConstantsInstance();
        }
        List<String> userPrivilegeList = new ArrayList<>();
        if(null != userPrivilegeMap){
            try {

                JSONObject jsonObject = new JSONObject(userPrivilegeMap);

                // names() returns null for an empty object. The privilege list then stays empty,
                // and so it does if parsing fails.
                JSONArray jsonArray = jsonObject.names();
                if(null != jsonArray && jsonArray.length() > 0){
                    for (int i = 0 ; i < jsonArray.length(); i++){
                        // Only the privilege keys are kept. Their values stay only in the stored
                        // JSON text.
                        userPrivilegeList.add(jsonArray.getString(i));
                    }
                }

            } catch (JSONException je){
                Log.d("AppCommonUtil", "::saveUserData::"+je.getMessage());
            }
        }
        // These are set even when the privilege parse failed. Missing keys give empty strings.
        defaultConstants.setAppFolderId(userDatas.optString("firmFolderId"));
        defaultConstants.setUserFolderId(userDatas.optString("userFolderId"));
        defaultConstants.getUserData().setLocalUserPrivilegeList(userPrivilegeList);
        defaultConstants.getUserData().setPlanCode(userDatas.optString("planCode"));
        defaultConstants.getUserData().setIsMultiFirmEnabledUser(userDatas.optString("isMultiFirmEnabledUser"));
    }

    /**
     * Reports that the record fetched by requestName cannot be found. The message text depends on
     * the request name.
     */
    private void showObjectUnavailableAlert(String requestName) {
        // ObjectsHome handles a missing record itself. Any other callback gets a dialog. The
        // callback is passed as the dialog's listener, with tag "updateViewObject", only when it
        // is a ViewObject. A request name not listed below shows no dialog at all.
        if (onAppClickCallBack instanceof ObjectsHome) {
            ((ObjectsHome) onAppClickCallBack).recordNotFound();
        } else {
            AlertDialogUtil alertDialog = new AlertDialogUtil();
            if ("getCustomerById".equals(requestName)) {
                alertDialog.alertDialogBuilder(context, "Alert", "This customer is not available.", 1, onAppClickCallBack instanceof ViewObject ? (OnAlertResponse) onAppClickCallBack : null, "updateViewObject" ,0, null);
            } else if ("getContactByContactId".equals(requestName)) {
                alertDialog.alertDialogBuilder(context, "Alert", "This contact is not available.", 1, onAppClickCallBack instanceof ViewObject ? (OnAlertResponse) onAppClickCallBack : null, "updateViewObject" ,0, null);
            } else if ("getLeadByLeadId".equals(requestName)) {
                alertDialog.alertDialogBuilder(context, "Alert", "This lead is not available.", 1, onAppClickCallBack instanceof ViewObject ? (OnAlertResponse) onAppClickCallBack : null, "updateViewObject" ,0, null);
            } else if ("getOpportunityById".equals(requestName)) {
                alertDialog.alertDialogBuilder(context, "Alert", "This opportunity is not available.", 1, onAppClickCallBack instanceof ViewObject ? (OnAlertResponse) onAppClickCallBack : null, "updateViewObject" ,0, null);
            } else if ("getCasesById".equals(requestName)) {
                alertDialog.alertDialogBuilder(context, "Alert", "This case is not available.", 1,onAppClickCallBack instanceof ViewObject ?  (OnAlertResponse) onAppClickCallBack : null, "updateViewObject" ,0, null);
            } else if ("getCustomById".equals(requestName)) {
                alertDialog.alertDialogBuilder(context, "Alert", "Record Not available", 1,onAppClickCallBack instanceof ViewObject ?  (OnAlertResponse) onAppClickCallBack : null, "updateViewObject" ,0, null);
            } else if ("getExpenseReportById".equals(requestName)) {
                alertDialog.alertDialogBuilder(context, "Alert", "This expense report is not available.", 1,onAppClickCallBack instanceof ViewObject ?  (OnAlertResponse) onAppClickCallBack : null, "updateViewObject" ,0, null);
            } else if ("getEstimatesById".equals(requestName)) {
                alertDialog.alertDialogBuilder(context, "Alert", "This Estimate is not available", 1,onAppClickCallBack instanceof ViewObject ?  (OnAlertResponse) onAppClickCallBack : null, "updateViewObject" ,0, null);
            } else if ("getProjectsById".equals(requestName)) {
                alertDialog.alertDialogBuilder(context, "Alert", "This Project is not available", 1,onAppClickCallBack instanceof ViewObject ?  (OnAlertResponse) onAppClickCallBack : null, "updateViewObject" ,0, null);
            } else if ("getSupplierById".equals(requestName)) {
                alertDialog.alertDialogBuilder(context, "Alert", "This Supplier is not available", 1,onAppClickCallBack instanceof ViewObject ?  (OnAlertResponse) onAppClickCallBack : null, "updateViewObject" ,0, null);
            }else if ("getPurchaseOrderById".equals(requestName)) {
                alertDialog.alertDialogBuilder(context, "Alert", "This Purchase Order is not available", 1,onAppClickCallBack instanceof ViewObject ?  (OnAlertResponse) onAppClickCallBack : null, "updateViewObject" ,0, null);
            }else if ("getPropertyById".equals(requestName)) {
                alertDialog.alertDialogBuilder(context, "Alert", "You are trying to access the deleted record", 1,onAppClickCallBack instanceof ViewObject ?  (OnAlertResponse) onAppClickCallBack : null, "updateViewObject" ,0, null);
            }
        }
        // The progress overlay is removed on every path, even when no dialog is shown.
        ProgressOverlay.removeProgress();
    }

    @Override
    public void onHttpResponse(String response, String requestName) throws JSONException {
        // A null reference, the literal text "null" and an empty body are all treated as a missing
        // record and handled by the final else branch.
        if(response!=null && !"null".equals(response) && !"".equals(response)){
            if ("HAS_ACCESS_TO_OBJECTID".endsWith(requestName)) {
                // The server returns the access flag as a JSON string literal, so the quotes are
                // part of the text being compared. A bare Y does not open the overview.
                if ("\"Y\"".equals(response)) {
                    showOverviewPage(selectedObjectRefId, Long.parseLong(selectedObjectId), onAppClickCallBack);
                } else {
                    AlertDialogUtil alertDialog = new AlertDialogUtil();
                    alertDialog.alertDialogBuilder(context, "Error", context.getResources().getString(R.string.privilege_warning), 1, null, null, 0, null);
                    ProgressOverlay.removeProgress();
                }
            } else if ("getCustomerById".equals(requestName) && !"{}".equals(response)) {
                List<String> customerId = new ArrayList<String>();
                customerId.add(response);
                // The overlay is cleared before the callback, so a screen opened by the callback
                // does not have it removed afterwards.
                ProgressOverlay.removeProgress();
                onAppClickCallBack.onAppClick(customerId, AppConstants.OBJECT_CUSTOMERS);
            } else if ("getContactByContactId".equals(requestName) && !"{}".equals(response)) {
                List<String> contactId = new ArrayList<String>();
                contactId.add(response);
                ProgressOverlay.removeProgress();
                onAppClickCallBack.onAppClick(contactId, AppConstants.OBJECT_CONTACTS);
            } else if ("getLeadByLeadId".equals(requestName) && !"{}".equals(response)) {
                String leadId = null;
                JSONObject leadArray = new JSONObject(response);
                // The lead id is read from the "lead" key. A response without that key is treated
                // as a missing lead.
                if (leadArray.has("lead")) {
                    leadId = leadArray.getString("lead");
                }
                if (leadId != null) {
                    List<String> dataList = new ArrayList<String>();
                    dataList.add(leadId);
                    onAppClickCallBack.onAppClick(dataList, AppConstants.OBJECT_LEADS);
                } else {
                    showObjectUnavailableAlert(requestName);
                }
                ProgressOverlay.removeProgress();
            } else if ("getOpportunityById".equals(requestName) && !"{}".equals(response)) {
                List<String> opportunityId = new ArrayList<String>();
                opportunityId.add(response);
                ProgressOverlay.removeProgress();
                onAppClickCallBack.onAppClick(opportunityId, AppConstants.OBJECT_OPPORTUNITIES);
            } else if ("getCasesById".equals(requestName) && !"{}".equals(response)) {
                if ("Failed".equals(response)) {
                    showObjectUnavailableAlert(requestName);
                    ProgressOverlay.removeProgress();
                } else {
                    List<String> caseId = new ArrayList<String>();
                    caseId.add(response);
                    ProgressOverlay.removeProgress();
                    // Cases and custom objects report selectedAppId rather than a fixed object
                    // constant, so that field must be set before the request is sent.
                    onAppClickCallBack.onAppClick(caseId, selectedAppId);
                }
            } else if ("getCustomById".equals(requestName) && !"{}".equals(response)) {
                List<String> id = new ArrayList<String>();
                id.add(response);
                ProgressOverlay.removeProgress();
                onAppClickCallBack.onAppClick(id, selectedAppId);
            } else if ("getExpenseReportById".equals(requestName) && !"{}".equals(response)) {
                List<String> expenseReportId = new ArrayList<String>();
                expenseReportId.add(response);
                // The tag is appended as a second list element only for these two values. Any
                // other tag sends just the report body.
                if("createExpenseReport".equals(addExpenseTag) || "fromExpenseReport".equals(addExpenseTag)){
                    expenseReportId.add(addExpenseTag);
                }
                ProgressOverlay.removeProgress();
                onAppClickCallBack.onAppClick(expenseReportId, AppConstants.OBJECT_EXPENSE_REPORT);
            } else if ("getInvoiceById".equals(requestName) && !"{}".equals(response)) {
                // The record is taken from the "data" member. A missing or empty "data" object
                // means the invoice is unavailable.
                JSONObject responseJObj = (new JSONObject(response)).optJSONObject("data");
                if (responseJObj != null
                        && responseJObj.length() != 0) {
                    List<String> dataList = new ArrayList<String>();
                    dataList.add(responseJObj.toString());
                    onAppClickCallBack.onAppClick(dataList, AppConstants.OBJECT_INVOICE);
                } else {
                    showObjectUnavailableAlert(requestName);
                }
                ProgressOverlay.removeProgress();
            } else if ("getEstimatesById".equals(requestName) && !"{}".equals(response)) {
                try{
                    // Estimates are parsed through a helper that can also throw
                    // JsonProcessingException. A parse failure is logged and swallowed, and the
                    // overlay is still removed below.
                    JSONObject idxEstimatesObject = AppCommonUtil.getJSONObjectThrowJsonProcessingException(response).optJSONObject(
                            "data");
                    if (idxEstimatesObject != null
                            && idxEstimatesObject.length() != 0) {
                        List<String> dataList = new ArrayList<String>();
                        dataList.add((idxEstimatesObject).toString());
                        onAppClickCallBack.onAppClick(dataList, AppConstants.OBJECT_ESTIMATES);
                    }else {
                        showObjectUnavailableAlert(requestName);
                    }
                }catch(JSONException | JsonProcessingException e){
                    Log.d("AppCommonUtil", "checkResponse : " + e.getLocalizedMessage());
                }
                ProgressOverlay.removeProgress();
            }else if ("getWorkOrderById".equals(requestName) && !"{}".equals(response)) {
                JSONObject workOrderObject = (new JSONObject(response)).optJSONObject(
                        "data");
                if (workOrderObject != null
                        && workOrderObject.length() != 0) {
                    List<String> dataList = new ArrayList<String>();
                    dataList.add((workOrderObject).toString());
                    onAppClickCallBack.onAppClick(dataList, AppConstants.OBJECT_WORKODERS);
                }else {
                    showObjectUnavailableAlert(requestName);
                }
                ProgressOverlay.removeProgress();
            }else if ("getTimeSheetsById".equals(requestName)
                    && !"{}".equals(response)) {
                JSONObject timeSheetObject = (new JSONObject(response)).optJSONObject(
                        "data");
                if (timeSheetObject != null
                        && timeSheetObject.length() != 0) {
                    List<String> dataList = new ArrayList<String>();
                    dataList.add((timeSheetObject).toString());
                    onAppClickCallBack.onAppClick(dataList, AppConstants.OBJECT_TIMESHEETS);
                }else {
                    showObjectUnavailableAlert(requestName);
                }
                ProgressOverlay.removeProgress();
            }else if("getOrderById".equals(requestName) && !"{}".equals(response)){
                JSONObject orderObject = new JSONObject(
                        response).optJSONObject("data");
                if (orderObject != null
                        && orderObject.length() != 0) {
                    List<String> dataList = new ArrayList<String>();
                    dataList.add((orderObject).toString());
                    onAppClickCallBack.onAppClick(dataList, AppConstants.OBJECT_ORDERS);
                }else {
                    showObjectUnavailableAlert(requestName);
                }
                ProgressOverlay.removeProgress();
            }else if("getPurchaseOrderById".equals(requestName) && !"{}".equals(response)){
                JSONObject orderObject = new JSONObject(response);
                if (orderObject != null
                        && orderObject.length() != 0) {
                    List<String> dataList = new ArrayList<String>();
                    // The purchase order body is nested under "idxPurchaseOrder". A non-empty
                    // response without that key counts as unavailable.
                    JSONObject purchaseorder = orderObject.optJSONObject("idxPurchaseOrder");
                    if(purchaseorder != null){
                        dataList.add((purchaseorder).toString());
                        onAppClickCallBack.onAppClick(dataList, AppConstants.OBJECT_PURCHASE_ORDERS);
                    } else {
                        showObjectUnavailableAlert(requestName);
                    }
                }else {
                    showObjectUnavailableAlert(requestName);
                }
                ProgressOverlay.removeProgress();
            } else if("getMoveTransactionById".equals(requestName) && !"{}".equals(response)){
                // A quoted response is a JSON string that wraps an escaped object. Stripping the
                // outer quotes and every backslash turns "{\"status\":\"failure\"}" into
                // {"status":"failure"}, which can then be parsed. Only a status of "failure" leads
                // to the unavailable alert in this branch.
                if(response.startsWith("\"") && response.endsWith("\"")) {
                    String transactionValue = response.substring(1, response.length()-1);
                    if(transactionValue != null && !"".equals(transactionValue.trim())){
                        String trimedResponse = transactionValue.replaceAll("\\\\","");
                        if(trimedResponse != null && !"".equals(trimedResponse.trim())){
                            JSONObject failureObject = new JSONObject(trimedResponse);
                            if("failure".equals(failureObject.optString("status"))){
                                showObjectUnavailableAlert(requestName);
                                ProgressOverlay.removeProgress();
                            }
                        }
                    }
                }else if(response.startsWith("{") && response.endsWith("}")) {
                    JSONObject transactionInventoryObj = new JSONObject(response);
                    if (transactionInventoryObj != null
                            && transactionInventoryObj.length() != 0) {
                        List<String> dataList = new ArrayList<String>();
                        dataList.add((transactionInventoryObj).toString());
                        onAppClickCallBack.onAppClick(dataList, AppConstants.OBJECT_MOVE_TRANSACTION);
                    } else {
                        showObjectUnavailableAlert(requestName);
                    }
                    ProgressOverlay.removeProgress();
                }
            } else if ("getInventoryManagementById".equals(requestName)
                    && !"{}".equals(response)) {
                JSONObject inventoryObject = new JSONObject(response).optJSONObject("data");
                // Emptiness here is judged by the serialised text "{}" rather than by the key
                // count.
                if (inventoryObject != null && !"{}".equals(inventoryObject.toString().trim())) {
                    List<String> dataList = new ArrayList<String>();
                    dataList.add((inventoryObject).toString());
                    onAppClickCallBack.onAppClick(dataList, AppConstants.OBJECT_INVENTORY_MANAGEMENT);
                } else {
                    showObjectUnavailableAlert(requestName);
                }
                ProgressOverlay.removeProgress();
            } else if("getReceivingById".equals(requestName) && !"{}".equals(response)){

                if(response.startsWith("\"") && response.endsWith("\"")) {
                    String transactionValue = response.substring(1, response.length()-1);
                    if(transactionValue != null && !"".equals(transactionValue.trim())){
                        String trimedResponse = transactionValue.replaceAll("\\\\","");
                        if(trimedResponse != null && !"".equals(trimedResponse.trim())){
                            JSONObject failureObject = new JSONObject(trimedResponse);
                            if("failure".equals(failureObject.optString("status"))){
                                showObjectUnavailableAlert(requestName);
                                ProgressOverlay.removeProgress();
                            }
                        }
                    }
                }else if(response.startsWith("{") && response.endsWith("}")) {
                    JSONObject transactionInventoryObj = new JSONObject(response);
                    if (transactionInventoryObj != null
                            && transactionInventoryObj.length() != 0) {
                        List<String> dataList = new ArrayList<String>();
                        dataList.add((transactionInventoryObj).toString());
                        onAppClickCallBack.onAppClick(dataList, AppConstants.OBJECT_RECEIVING);
                    } else {
                        showObjectUnavailableAlert(requestName);
                    }
                    ProgressOverlay.removeProgress();
                }
            } else if("getSupplierById".equals(requestName) && !"{}".equals(response)){
                JSONObject supplierDetails = new JSONObject(response);
                if (supplierDetails != null
                        && supplierDetails.length() != 0) {
                    String status = supplierDetails.optString("status");
                    // The supplier failure status is matched case-insensitively. Any other status
                    // passes the whole response on as the record.
                    if("failure".equalsIgnoreCase(status)){
                        showObjectUnavailableAlert(requestName);
                    }else{
                        List<String> dataList = new ArrayList<String>();
                        dataList.add((supplierDetails).toString());
                        onAppClickCallBack.onAppClick(dataList, AppConstants.OBJECT_SUPPLIER);
                    }
                } else {
                    showObjectUnavailableAlert(requestName);
                }
                ProgressOverlay.removeProgress();
            } else if("getProjectsById".equals(requestName) && !"{}".equals(response)){
                // Projects carry their record under "responseObject" rather than "data".
                JSONObject projectDetails = new JSONObject(response).optJSONObject("responseObject");
                if (projectDetails != null
                        && projectDetails.length() != 0) {
                    List<String> dataList = new ArrayList<String>();
                    dataList.add((projectDetails).toString());
                    ProgressOverlay.removeProgress();
                    onAppClickCallBack.onAppClick(dataList, AppConstants.OBJECT_PROJECTS);
                } else {
                    showObjectUnavailableAlert(requestName);
                }
                ProgressOverlay.removeProgress();
            } else if("getPropertyById".equals(requestName) && !"{}".equals(response)){
                JSONObject projectDetails = new JSONObject(response);
                if (projectDetails != null
                        && projectDetails.length() != 0) {
                    List<String> dataList = new ArrayList<String>();
                    dataList.add((projectDetails).toString());
                    onAppClickCallBack.onAppClick(dataList, AppConstants.OBJECT_PROPERTIES);
                } else {
                    showObjectUnavailableAlert(requestName);
                }
                ProgressOverlay.removeProgress();
            } else if("getSalesReturnById".equals(requestName) && !"{}".equals(response)){
                if(response.startsWith("\"") && response.endsWith("\"")) {
                    String transactionValue = response.substring(1, response.length()-1);
                    if(transactionValue != null && !"".equals(transactionValue.trim())){
                        String trimedResponse = transactionValue.replaceAll("\\\\","");
                        if(trimedResponse != null && !"".equals(trimedResponse.trim())){
                            JSONObject failureObject = new JSONObject(trimedResponse);
                            if("failure".equals(failureObject.optString("status"))){
                                showObjectUnavailableAlert(requestName);
                                ProgressOverlay.removeProgress();
                            }
                        }
                    }
                }else if(response.startsWith("{") && response.endsWith("}")) {

                    JSONObject salesReturnObj = new JSONObject(response).optJSONObject("data");
                    if (salesReturnObj != null
                            && salesReturnObj.length() != 0) {
                        List<String> dataList = new ArrayList<String>();
                        dataList.add((salesReturnObj).toString());
                        onAppClickCallBack.onAppClick(dataList, AppConstants.OBJECT_SALES_RETURN);
                    } else {
                        showObjectUnavailableAlert(requestName);
                    }
                    ProgressOverlay.removeProgress();
                }
            } else if("getDownloadFile".equalsIgnoreCase(requestName)){
                // The download is delegated only when the shared context is an VelvizaHomePage or
                // a CommonActivities. For any other activity the response is dropped and only the
                // overlay is cleared.
                Activity activity = (Activity)context;
                if(activity != null && activity instanceof VelvizaHomePage) {
                    ((VelvizaHomePage) activity).downloadFile(response, context);
                }else if(activity != null && activity instanceof CommonActivities) {
                    ((CommonActivities) activity).downloadFile(response, context);
                }
                ProgressOverlay.removeProgress();
            } else if("Payment Reminders".equals(requestName) ||
                    "Reminders".equals(requestName)){
                // Reminder requests need no handling beyond clearing the overlay.
                ProgressOverlay.removeProgress();
            } else if("getPlanHistory".equals(requestName)){
                JSONObject planHistory = new JSONObject(response);
                JSONArray aaDataArray = planHistory.optJSONArray("aaData");
                String currentPlanCode = defaultConstants.getUserData().getPlanCode();

                if(aaDataArray != null) {
                    for(int intex = 0; intex<aaDataArray.length(); intex++){
                        JSONObject aObject = aaDataArray.getJSONObject(intex);
                        String prevPlanCode = aObject.optString("planCode", null);
                        String upgradStatus = aObject.optString("upgradStatus");
                        // The first entry in aaData order that has a planCode, differs from the
                        // current plan and has status UPGRADE_SUCCESS becomes previousPlanCode.
                        // Entries without a planCode are skipped, because optString returns the
                        // null default. If no entry matches, the stored value is left unchanged.
                        if(prevPlanCode != null && !prevPlanCode.equals(currentPlanCode) && upgradStatus.equals("UPGRADE_SUCCESS")){
                            previousPlanCode = prevPlanCode;
                            break;
                        }

                    }
                }
                ProgressOverlay.removeProgress();
            } else if ("submitTimesheet".equals(requestName) || "autoApproveTimesheet".equals(requestName)){
                JSONObject resObj = new JSONObject(response);
                String status = resObj.optString("status");
                JSONObject dataObj = resObj.optJSONObject("data");
                String timesheetId = dataObj.optString("timesheetId");
                String statusCode = dataObj.optString("statusCode");
                String resubmitString="";
                if ("SUCCESS".equals(status)){
                    if ("autoApproveTimesheet".equals(requestName)){
                        Toast.makeText(context,"This Timesheet has been Approved.",Toast.LENGTH_LONG).show();
                    } else if ("submitTimesheet".equals(requestName)){
                        // A statusCode of RESUBMITTED selects the "resubmitted." wording. Any
                        // other code reads as "submitted.".
                        if("RESUBMITTED".equals(statusCode)) {
                            resubmitString = "resubmitted.";
                        }else{
                            resubmitString = "submitted.";
                        }
                        Toast.makeText(context,context.getResources().getString(R.string.time_sheet_string)+" "+ resubmitString,Toast.LENGTH_LONG).show();
                    }
                }
                // The overview is opened with this object as the click callback, whatever the
                // returned status. The toasts above only add a message when the status is SUCCESS.
                showOverviewPage(String.valueOf(timesheetId), AppConstants.OBJECT_TIMESHEETS, this);
            } else if ("updateApproverName".equals(requestName)){
                JSONObject success = new JSONObject(response);
                String status = success.optString("status");
            } else if ("{}".equals(response)) {
                showObjectUnavailableAlert(requestName);
                ProgressOverlay.removeProgress();
            }
        }else if(response==null || "null".equals(response) || "".equals(response)){
            showObjectUnavailableAlert(requestName);
            ProgressOverlay.removeProgress();
        }
    }

    /**
     * Clear all the static instance values such as DefaultConstants and the app constants which are stored
     * in memory.
     */
    public void clearAllInstance() {
        // Clears the global configuration first, then the default constants, then each app's
        // constants holder.
        VelvizaGlobalConfigData.clearInstance();
        DefaultConstants.clearInstance();
        ContactConstants.clearInstance();
        CustomerConstants.clearInstance();
        LeadConstants.clearInstance();
        OpportunityConstants.clearInstance();
        CaseConstants.clearInstance();
        SupplierConstants.clearInstance();
        MoveTransactionConstants.clearInstance();
        DynamicAppConstants.clearInstance();
        EstimateConstants.clearInstance();
        InventoryConstants.clearInstance();
        InvoiceConstants.clearInstance();
        OrderConstants.clearInstance();
        ProjectConstants.clearInstance();
        PropertiesConstants.clearInstance();
        PurchaseOrdersConstants.clearInstance();
        ReceivingConstants.clearInstance();
        SalesReturnsConstants.clearInstance();
        TimeSheetsConstants.clearInstance();
        WorkOrderConstants.clearInstance();
    }

    /**
     * Check the email and call privileges for the user.
     *
     * @param response.
     */
    public Bundle checkEmailAndCallPrivillege(JSONArray response) {
        Bundle userActionPrivilege = new Bundle();
        for (int i = 0; i < response.length(); i++) {
            // Every element must be a JSON object, because optJSONObject gives null otherwise and
            // the next line throws.
            JSONObject optionObject = response.optJSONObject(i);
            String privilegeName = optionObject.optString("name");
            String privilegeCode = optionObject.optString("code");
            // An entry counts as the email or call privilege by name or by code, and a later
            // matching entry overwrites an earlier one. When no entry matches, the key stays
            // absent and Bundle.getBoolean returns its false default.
            if ("Emails".equals(privilegeName) ||
                    "EMAILS".equals(privilegeCode) || "Emails".equals(privilegeCode)) {
                if ("Y".equals(optionObject.optString("isEnabled"))) {
                    userActionPrivilege.putBoolean("hasEmailPrivilege", true);
                } else {
                    userActionPrivilege.putBoolean("hasEmailPrivilege", false);
                }
            } else if ("Call Logs".equals(privilegeName) ||
                    "CALLLOGS".equals(privilegeCode) || "Call Logs".equals(privilegeCode)) {
                if ("Y".equals(optionObject.optString("isEnabled"))) {
                    userActionPrivilege.putBoolean("hasCallPrivilege", true);
                } else {
                    userActionPrivilege.putBoolean("hasCallPrivilege", false);
                }
            }
        }
        return userActionPrivilege;
    }

    /**
     * Renders the action menu.
     *
     * @param menu.
     * @param items.
     * @param objectId.
     * @param configData.
     */
    public void renderActionsMenu(Menu menu, List<String> items, long objectId, JSONObject configData) {
        // The menu must contain R.id.action_menu with a submenu. Items that match no case below
        // add nothing.
        SubMenu actionMenu = (menu.findItem(R.id.action_menu).getSubMenu());
        for (int index = 0; index < items.size(); index++) {
            String item = items.get(index);

            switch (item) {
                case "Calendar":
                case "CALENDAR":
                    actionMenu.add(0, 1, index, "Add Event").setIcon(R.drawable.ic_action_calendar);
                    break;
                case "Call Logs":
                case "CALLLOGS":
                    // Calendar always gets item id 1, while every other entry gets 1 + its
                    // position; the position also sets the order. For example, "Notes" at index 3
                    // gets id 4. Handlers that read these ids depend on the order of items.
                    actionMenu.add(0, (1 + index), index, "Log Call").setIcon(R.drawable.ic_action_calllog);
                    break;
                case "Tasks":
                case "TASKS":
                    Boolean hasManagePrivilege = true;
                    // Tasks are gated by CREATE_TASK only for projects. For every other object the
                    // Add Task entry is always shown.
                    if (objectId == AppConstants.OBJECT_PROJECTS) {
                        hasManagePrivilege = AppUtil.checkPrivilege(objectId, "CREATE_TASK", null);
                    }
                    if (hasManagePrivilege) {
                        actionMenu.add(0, (1 + index), index, "Add Task").setIcon(R.drawable.ic_action_task);
                    }
                    break;
                case "Notes":
                case "NOTES":
                    actionMenu.add(0, (1 + index), index, "Add Note").setIcon(R.drawable.notes);
                    break;
                case "FOLLOWUPS":
                case "Follow Ups":
                    if (AppUtil.checkPrivilege(objectId, "FOLLOW_UP", configData))
                        actionMenu.add(0, (1 + index), index, "Schedule Follow Up").setIcon(R.drawable.follow_up);
                    break;
                case "Documents":
                case "DOCUMENTS":
                    actionMenu.add(0, (1 + index), index, "Add Document").setIcon(R.drawable.documents);
                    break;
                case "Emails":
                case "EMAILS":
                    if (AppUtil.checkPrivilege(objectId, "EMAILS", configData))
                        actionMenu.add(0, (1 + index), index, "Send Email").setIcon(R.drawable.ic_action_emails);
                    break;
            }
        }
    }

    /**
     * Interface method implementation to handle the user action in the alert.
     *
     * @param whichButton.
     * @param eventName.
     * @param focusView.
     */
    @Override
    public void onAlertResponse(int whichButton, String eventName, View focusView) {
        if ("MandatoryCheck".equals(eventName)) {
            if (null != focusView) {
                setFocusToField(focusView);
            }
        } else if ("NetworkError".equals(eventName)) {
            // Both branches re-enable the view that triggered the request. Only the positive
            // button also fires its click again.
            if (whichButton == Dialog.BUTTON_POSITIVE && null != focusView) {
                focusView.setClickable(true);
                focusView.setEnabled(true);
                focusView.performClick();
            } else if (null != focusView) {
                focusView.setClickable(true);
                focusView.setEnabled(true);
            }

        } else if ("memoryCleared".equals(eventName)) {
            Intent intent = new Intent(context, SignIn.class);
            // CLEAR_TOP removes activities above SignIn when it is already in the task, so the
            // user lands on sign-in after memory was cleared.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        } else if (eventName.contains("projectContact")) {
            if (whichButton == Dialog.BUTTON_POSITIVE) {
                if (ConfigHelper.hasManagePrivilege(AppConstants.OBJECT_CONTACTS)) {
                    String timesheetId = eventName.split("_")[1];
                    String projectId = eventName.split("_")[2];
                    ObjectCreate objectCreate = new ContactCreate();
                    Bundle args = new Bundle();
                    args.putLong("objectId", AppConstants.OBJECT_CONTACTS);
                    args.putString("actionType", "AddContact");
                    args.putString("projectId", projectId);
                    args.putString("timesheetId", timesheetId);
                    args.putString("fromObject", "fromTimesheet");
                    args.putString("fragmentName", "ProjectContact");
                    objectCreate.setArguments(args);
                    ((VelvizaHomePage) context).switchFragment(objectCreate, AppConstants.OBJECT_CONTACTS + "Object_Create");
                } else {
                    AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
                    alertDialogUtil.alertDialogBuilder(context, "Error", context.getResources().getString(R.string.privilege_warning), 1, null, null, 0, null);
                    // The progress overlay is removed only on this no-privilege path.
                    ProgressOverlay.removeProgress();
                }
            }

        }
    }

    @Override
    public void onAppClick(List<String> objectRefIds, long resourceId) throws JSONException {
        // The flag is set before the load call, so it is already true while the view page loads.
        isFromOtherApp = true;
        loadObjectViewPage(resourceId, objectRefIds, true);
    }

    /**
     * Check for the edit security access for the login user.
     *
     * @param object, check for the edit access of the object.
     * @param objectId.
     */
    public boolean editSecurityLevel(JSONObject object, long objectId) {
        String loginEmployeeId = defaultConstants.getUserData().getEmployeeId();
        // Super users get edit access before any configuration is loaded or checked.
        if ("true".equals(defaultConstants.getUserData().getIsSuperUser())) {
            return true;
        }
        String configData = null;
        if (objectId == AppConstants.OBJECT_CONTACTS) {
            configData = VelvizaGlobalConfigData.contactConfigData.getContactConfigData(context);
        } else if (objectId == AppConstants.OBJECT_CASES) {
            configData = VelvizaGlobalConfigData.casesConfigData.getConfigData(context);
        } else if (objectId == AppConstants.OBJECT_CUSTOMERS) {
            configData = VelvizaGlobalConfigData.customerConfigData.getCustomerConfigData(context);
        } else if (objectId == AppConstants.OBJECT_LEADS) {
            configData = VelvizaGlobalConfigData.leadConfigData.getLeadsConfigData(context);
        } else if (objectId == AppConstants.OBJECT_OPPORTUNITIES) {
            configData = VelvizaGlobalConfigData.opportunityConfigData.getOpportunityConfigData(context);
        } else if(AppConstants.extendedAppMap!=null && AppConstants.extendedAppMap.containsKey(objectId)) {
            configData = VelvizaGlobalConfigData.velvizaGlobalConfigData.getAllCasesConfigData(context, null, true, objectId);
        }
        if (configData != null) {
            try {
                JSONObject configDataJson = new JSONObject(configData);
                String editAccessLevel = configDataJson.optString("editAccessLevel");
                String isViewSecurityExceptionEnabled = configDataJson.optString("isViewSecurityExceptionEnabled");
                if ("ALL".equalsIgnoreCase(editAccessLevel)) {
                    return true;
                } else if ("EMPLOYEE".equalsIgnoreCase(editAccessLevel)) {
                    SubOrdinatesHelper subOrdinatesHelper = new SubOrdinatesHelper();
                    Cursor subOrdinatesCursor = subOrdinatesHelper.getParentSubOrdinates();
                    if (subOrdinatesCursor != null && subOrdinatesCursor.getCount() > 0) {
                        subOrdinatesCursor.moveToFirst();
                        // Walks every subordinate row, and a match on employee_id returns at once.
                        for (int index = 0; index < subOrdinatesCursor.getCount(); index++) {
                            String subOrdinatesEmployeeId = subOrdinatesCursor.getString(subOrdinatesCursor.getColumnIndex("employee_id"));
                            if (null != subOrdinatesEmployeeId && null != loginEmployeeId && (loginEmployeeId.equals(subOrdinatesEmployeeId))) {
                                return true;
                            }
                            subOrdinatesCursor.moveToNext();
                        }
                    }
                    if (object != null) {
                        String transactionId = "assigneeObjectId";
                        String assigneeObjectRefId = "assigneeObjectRefId";
                        // The assignee field names depend on the object. Cases and extended apps
                        // use assignedObjectId/assignedObjectRefId, opportunities use
                        // assignedToObjectId/assignedToObjectRefId, and every other object uses
                        // assigneeObjectId/assigneeObjectRefId. A key the record lacks gives an
                        // empty string from optString, and the assignment check then simply fails.
                        if (objectId == AppConstants.OBJECT_CASES || (AppConstants.extendedAppMap!=null && AppConstants.extendedAppMap.containsKey(objectId))) {
                            transactionId = "assignedObjectId";
                            assigneeObjectRefId = "assignedObjectRefId";
                        } else if (objectId == AppConstants.OBJECT_OPPORTUNITIES) {
                            transactionId = "assignedToObjectId";
                            assigneeObjectRefId = "assignedToObjectRefId";
                        }
                        String assigneeObjectId = object.optString(transactionId);
                        String assignedObjectRefId = object.optString(assigneeObjectRefId);
                        // An assignee object id of "8" compares the ref id with the login employee
                        // id, and "91" compares it with the ids in the configuration's teams
                        // array. Any other value skips the assignment check.
                        if (assigneeObjectId != null && "8".equals(assigneeObjectId)) {
                            if (assignedObjectRefId != null && loginEmployeeId != null) {
                                if (loginEmployeeId.equals(assignedObjectRefId)) {
                                    return true;
                                }
                            }
                        } else if (assigneeObjectId != null && "91".equals(assigneeObjectId)) {
                            JSONArray teamsJSONArray = configDataJson.optJSONArray("teams");
                            if (teamsJSONArray != null && teamsJSONArray.length() > 0) {
                                for (int teamIndex = 0; teamIndex < teamsJSONArray.length(); teamIndex++) {
                                    JSONObject teamObject = teamsJSONArray.optJSONObject(teamIndex);
                                    String teamId = teamObject.optString("id");
                                    if (null != teamId && assignedObjectRefId != null && teamId.equals(assignedObjectRefId)) {
                                        return true;
                                    }
                                }
                            }
                        }
                    }
                    // The exception list is read only when the flag is exactly "Y". Entries are
                    // matched on objectRefId against the login employee id.
                    if ("Y".equals(isViewSecurityExceptionEnabled)) {
                        JSONArray viewSecurityExceptionList = configDataJson.optJSONArray("viewSecurityExceptionList");
                        if (viewSecurityExceptionList != null && viewSecurityExceptionList.length() > 0) {
                            for (int index = 0; index < viewSecurityExceptionList.length(); index++) {
                                JSONObject object1 = viewSecurityExceptionList.optJSONObject(index);
                                if (object1.optString("objectRefId").equals(loginEmployeeId)) {
                                    return true;
                                }
                            }
                        }
                    }
                    return false;
                }
            } catch (JSONException jsonException) {
                Log.d("AppCommonUtil", "editSecurityLevel : " + jsonException.getMessage());
            }
        }
        // Every path that does not decide otherwise grants edit access. That includes no config
        // for the object, an edit access level other than ALL or EMPLOYEE, and a config string
        // that fails to parse; all of them end here with true.
        return true;
    }

    /**
     * Get the layout Generation object.
     *
     * @return layoutGeneration.
     */
    public LayoutGeneration getLayoutGeneration() {
        return layoutGeneration;
    }

    /**
     * Set the layoutGeneration value.
     *
     * @param layoutGeneration.
     */
    public void setLayoutGeneration(LayoutGeneration layoutGeneration) {
        this.layoutGeneration = layoutGeneration;
    }

    /**
     * Get the download link from the server for the given file id.
     *
     * @param id.
     */
    public void getDownloadFileById(String id) {
        String url = "dao/document?a=getDocumentDownloadUrl&ac=common";
        ConnectionList connectionArray = new ConnectionList();
        connectionArray.add(new VelvizaNameValuePair("id", id));
        connectionArray.add(new VelvizaNameValuePair("resType", "mobileApp"));
        connectionArray.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        // The reply is handled through this object's response callback under the tag
        // "getDownloadFile".
        executeHttpCall(context, url, connectionArray, this, "post", "getDownloadFile", false);
    }

    /**
     * Get the discount type drop down fields.
     *
     * @param context.
     */
    public static List<String> getDiscountSpinnerFileds(String context) {
        List<String> discountTypeDropDownFields = new ArrayList<>();
        // Advanced search puts a placeholder first. This shifts "%" from position 0 to 1 and
        // "Fixed" from 1 to 2.
        if ("AdvancedSearch".equals(context)) {
            discountTypeDropDownFields.add("Please Choose");
        }
        discountTypeDropDownFields.add("%");
        discountTypeDropDownFields.add("Fixed");
        return discountTypeDropDownFields;
    }

    /**
     * Get the due date with the number of days to be added.
     *
     * @param days.
     * @param dateString.
     */
    public String getDueDate(int days, String dateString) {
        // Parsing and formatting share the user's date format, so the result comes back in the
        // same pattern as the input. Locale.ENGLISH keeps month names independent of the device
        // language.
        DateFormat df = new SimpleDateFormat(defaultConstants.getUserData().getDateFormat(), Locale.ENGLISH);
        Calendar calendar1 = Calendar.getInstance();
        Date date1 = null;
        // A null or unparsable date leaves the calendar at the current moment, so the due date
        // counts from now.
        if (dateString != null) {
            try {
                date1 = df.parse(dateString);
                calendar1.setTime(date1);
            } catch (ParseException e) {
                Log.e(ParseException.class.getSimpleName(), e.getMessage());

            }
        }
        // Adding to DAY_OF_YEAR rolls over month and year ends, and negative days move backward.
        // For example, adding 5 days to the 28th of a 30-day month gives the 3rd of the next
        // month.
        calendar1.add(Calendar.DAY_OF_YEAR, days);

        return df.format(calendar1.getTime());

    }

    /**
     * Clear the address and phone, email data for invoices, purchase orders, estimates, orders and work orders.
     *
     * @param currentView.
     * @param context.
     * @param objectId.
     */
    public void clearAddressData(ViewGroup currentView, Context context, long objectId) {

        Spinner billingAddressSpinner = (Spinner) currentView.findViewWithTag("Billing Address");
        Spinner shippingAddressSpinner = (Spinner) currentView.findViewWithTag("Shipping Address");
        Spinner phone = null, email = null;
        Spinner serviceLocation = null;
        // Invoices and purchase orders keep the phone and email spinners inside "~container"
        // groups, reached through R.id.sp_value, while the other objects tag the spinners
        // directly. Any lookup may return null, so each reset below checks for it.
        if (objectId == AppConstants.OBJECT_INVOICE || objectId == AppConstants.OBJECT_PURCHASE_ORDERS) {
            ViewGroup phoneViewGroup = (ViewGroup) currentView.findViewWithTag("phoneNumber~container");
            if (phoneViewGroup != null)
                phone = (Spinner) phoneViewGroup.findViewById(R.id.sp_value);

            ViewGroup emailViewGroup = (ViewGroup) currentView.findViewWithTag("emailAddress~container");
            if (emailViewGroup != null)
                email = (Spinner) emailViewGroup.findViewById(R.id.sp_value);
        } else if (objectId == AppConstants.OBJECT_ESTIMATES) {
            phone = (Spinner) currentView.findViewWithTag("phoneNumbers");

            email = (Spinner) currentView.findViewWithTag("emailAddresses");

        } else if (objectId == AppConstants.OBJECT_WORKODERS) {
            serviceLocation = (Spinner) currentView.findViewWithTag("service Location Address");
        } else if (objectId == AppConstants.OBJECT_ORDERS) {
            phone = (Spinner) currentView.findViewWithTag("orderPhone");
            email = (Spinner) currentView.findViewWithTag("orderEmail");
        }
        // Invoice spinners are reset to empty adapters. Estimates, orders, purchase orders and
        // work orders instead get a single "Select One" entry.
        if (objectId == AppConstants.OBJECT_INVOICE) {
            if (null != billingAddressSpinner) {
                ArrayAdapter<String> phoneNumbersAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item,
                        new ArrayList<String>());
                phoneNumbersAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                billingAddressSpinner.setAdapter(phoneNumbersAdapter);
            }

            if (null != shippingAddressSpinner) {
                ArrayAdapter<String> shippingNumberssAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item,
                        new ArrayList<String>());
                shippingNumberssAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                shippingAddressSpinner.setAdapter(shippingNumberssAdapter);
            }

            if (null != phone) {
                ArrayAdapter<String> phoneAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item,
                        new ArrayList<String>());
                phoneAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                phone.setAdapter(phoneAdapter);
            }

            if (null != email) {
                ArrayAdapter<String> emailAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item,
                        new ArrayList<String>());
                emailAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                email.setAdapter(emailAdapter);
            }
        }
        if (objectId == AppConstants.OBJECT_ESTIMATES) {
            List<DropDown> dropDownValues = new ArrayList<>();
            DropDown dropDown = new DropDown();
            dropDown.setName("Select One");
            dropDownValues.add(dropDown);
            // All adapters in this block share one list, so a change made through one adapter
            // changes what every spinner shows.
            if (null != billingAddressSpinner) {
                billingAddressSpinner.setAdapter(new FillDropDownData(context, android.R.layout.simple_spinner_item, dropDownValues));
            }
            if (null != shippingAddressSpinner) {
                shippingAddressSpinner.setAdapter(new FillDropDownData(context, android.R.layout.simple_spinner_item, dropDownValues));
            }

            if (null != phone) {
                phone.setAdapter(new FillDropDownData(context, android.R.layout.simple_spinner_item, dropDownValues));
            }

            if (null != email) {
                email.setAdapter(new FillDropDownData(context, android.R.layout.simple_spinner_item, dropDownValues));
            }
        } else if (objectId == AppConstants.OBJECT_ORDERS
                || objectId == AppConstants.OBJECT_PURCHASE_ORDERS) {
            List<DropDown> dropDownValues = new ArrayList<>();
            DropDown dropDown = new DropDown();
            dropDown.setName("Select One");
            dropDownValues.add(dropDown);
            if (null != phone) {
                phone.setAdapter(new FillDropDownData(context, android.R.layout.simple_spinner_item, dropDownValues));
            }

            if (null != email) {
                email.setAdapter(new FillDropDownData(context, android.R.layout.simple_spinner_item, dropDownValues));
            }

        }
        if (objectId == AppConstants.OBJECT_WORKODERS) {
            List<DropDown> dropDownValues = new ArrayList<>();
            DropDown dropDown = new DropDown();
            dropDown.setName("Select One");
            dropDownValues.add(dropDown);
            if (null != serviceLocation) {
                serviceLocation.setAdapter(new FillDropDownData(context, android.R.layout.simple_spinner_item, dropDownValues));
            }
        }
    }

    public static class FillDropDownData extends ArrayAdapter<DropDown> {
        Context context;
        int resourceId;
        List<DropDown> data;

        public FillDropDownData(Context context, int row_resource_id,
                                List<DropDown> values) {
            super(context, row_resource_id, values);
            this.context = context;
            resourceId = row_resource_id;
            data = values;

        }

        @Override
        public int getCount() {
            // The count comes from the list handed to the constructor.
            return data.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;

            if (row == null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                // simple_spinner_item's root is a TextView, which is why recycled rows can be cast
                // straight to TextView.
                row = inflater.inflate(android.R.layout.simple_spinner_item,
                        parent, false);
                TextView nameTextView = (TextView) row;
                nameTextView.setText(data.get(position).getName());
            } else {

                TextView nameTextView = (TextView) row;
                nameTextView.setText(data.get(position).getName());
            }


            return row;
        }

        @Override
        public View getDropDownView(int position, View convertView,
                                    ViewGroup parent) {
            View row = convertView;

            if (row == null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                // simple_spinner_dropdown_item's root is a CheckedTextView. Recycled drop-down
                // rows must come from this same layout for the cast to hold.
                row = inflater.inflate(
                        android.R.layout.simple_spinner_dropdown_item, parent,
                        false);
                CheckedTextView nameTextView = (CheckedTextView) row;
                nameTextView.setText(data.get(position).getName());
            } else {
                CheckedTextView nameTextView = (CheckedTextView) row;
                nameTextView.setText(data.get(position).getName());
            }

            return row;
        }
    }

    public boolean isAttributeVisible(long objectId, String attributeName,
            String viewType) {
        // Fetched before the branches because the invoice, estimate and work order branches cast
        // it to their own helper to read the discount level.
        RenderHelper renderHelper = AppUtil.getRenderHelperInstance(objectId, context, null);
        // Accounting and sync fields are hidden for every object type and view.
        if ("xeroSyncStatus".equals(attributeName)
                || "xeroFailureReason".equals(attributeName)
                || "quickbooksSyncStatus".equals(attributeName)
                || "quickbooksSyncNotes".equals(attributeName)
                || "quickbooksSyncDirection".equals(attributeName)
                || "quickbooksLastSynced".equals(attributeName)
                || "syncToGoogle".equals(attributeName)) {

            return false;

        } else if (objectId == AppConstants.OBJECT_INVOICE) {

            boolean doHide = "shippingAndHandling".equals(attributeName)
                    || "status".equals(attributeName)
                    || "delayTermName".equals(attributeName)
                    || "serviceDiscount".equals(attributeName)
                    || "serviceTax".equals(attributeName)
                    || "itemDiscount".equals(attributeName)
                    || "projectDiscount".equals(attributeName)
                    || "milestoneDiscount".equals(attributeName)
                    || "itemTax".equals(attributeName)
                    || "projectTax".equals(attributeName)
                    || "milestoneTax".equals(attributeName)
                    || "paidAmount".equals(attributeName)
                    || "balance".equals(attributeName)
                    || (("creditLimit".equals(attributeName) || "creditsApplied".equals(attributeName)) && "Edit"
                            .equals(viewType));

            // This override must run after the list above and before the status rule below. Paid
            // amount, shipping, balance and status reappear in Edit and AdvancedSearch, but status
            // is then hidden again in AdvancedSearch. So status is hidden in AdvancedSearch and
            // shown in Edit.
            doHide = ("paidAmount".equals(attributeName)
                            || "shippingAndHandling".equals(attributeName)
                            || "balance".equals(attributeName) || "status".equals(attributeName))
                            &&  ( "Edit".equals(viewType) || "AdvancedSearch".equals(viewType)) ? false : doHide;

            // Tip amount is shown only in Edit view, whatever was decided above.
            doHide = "tipAmount".equals(attributeName) ? !"Edit".equals(viewType) : doHide;
            // Runs after the Edit/AdvancedSearch override so status stays hidden in
            // AdvancedSearch, e.g. list hides it, override shows it, this line hides it again.
            doHide = ("status".equals(attributeName) && (
                    "AdvancedSearch".equals(viewType))) ? true : doHide;

            // Promotion code, credit fields and amount due are never offered in AdvancedSearch.
            doHide = ("promotionCode".equals(attributeName) ||
                    "creditLimit".equals(attributeName) ||
                    "creditsApplied".equals(attributeName)||
                    "amountDue".equals(attributeName))
                    && ( "AdvancedSearch".equals(viewType)) ? true : doHide;

            // Hide the discount amount when discounts are disabled
            doHide = ("NO_DISCOUNT".equals(((InvoiceHelper)renderHelper).getDiscountLevel())
                    && "discountAmount".equals(attributeName)) ? true : doHide;
            
            // The HSN code is never shown on invoices, whatever the view or the rules above.
            if("hsnCode".equals(attributeName)) {
                return false;
            }
            
            return !doHide;
        }
        else if(objectId == AppConstants.OBJECT_EXPENSE_REPORT){
            boolean doHide = false;
            doHide= "expenseRate".equals(attributeName);
            return !doHide;
        }
        else if (objectId == AppConstants.OBJECT_ESTIMATES) {
            boolean doHide = "serviceDiscount".equals(attributeName)
                    || "serviceTax".equals(attributeName)
                    || "itemDiscount".equals(attributeName)
                    || "itemTax".equals(attributeName)
                    || "statusName".equals(attributeName);

            // Estimate status is shown only in Edit view.
            doHide = ("statusName".equals(attributeName) && ("Edit".equals(viewType))) ? false : doHide;
            
            // Hide the discount amount when discounts are disabled
            doHide = ("NO_DISCOUNT".equals(((EstimateHelper)renderHelper).getDiscountLevel())
                    && "discountAmount".equals(attributeName)) ? true : doHide;
            // The estimate template name is never shown.
            if("estimateTemplateName".equals(attributeName)) {
                return false;
            }
            return !doHide;
        } else if (objectId == AppConstants.ACTIVITY_EVENT) {
            if ("allDayEvent".equals(attributeName)
                    && "AdvancedSearch".equals(viewType)) {
                return false;
            }

            return true;
        } else if (objectId == AppConstants.OBJECT_WORKODERS) {

            boolean doHide = "serviceDiscount".equals(attributeName)
                    || "serviceTax".equals(attributeName)
                    || "itemDiscount".equals(attributeName)
                    || "itemTax".equals(attributeName);

            // Hide the discount amount when discounts are disabled
            doHide = ("NO_DISCOUNT".equals(((WorkOrderHelper)renderHelper).getDiscountLevel())
                    && "discountAmount".equals(attributeName)) ? true : doHide;

            return !doHide;
        } else if (objectId == AppConstants.OBJECT_ORDERS) {

            boolean doHide = "payment".equals(attributeName)
                    || (("availableQuantity".equals(attributeName)
                            || "itemSize".equals(attributeName) || "itemColor".equals(attributeName)
                                    || "taxCodeName".equals(attributeName) || "itemTax".equals(attributeName) 
                            || "discountAmount".equals(attributeName)) && "AdvancedSearch".equals(viewType))

                    || (!"backorderQuantity".equals(attributeName) && (!"totalBackorderQuantity".equals(attributeName) || "AdvancedSearch".equals(viewType))
                    && ("shippedQuantity".equals(attributeName) || "totalShippedQuantity".equals(attributeName)) && !"Edit".equals(viewType));


            // Hide the discount when discounts are disabled
            doHide = ("NO_DISCOUNT".equals(((OrdersHelper)renderHelper).getDiscountLevel())
                    && "discount".equals(attributeName)) ? true : doHide;

            return !doHide;
        } else if (objectId == AppConstants.OBJECT_PROJECTS) {

            // Due-in and timesheet approver are hidden when creating, searching or converting.
            // Assignee type, fees and invoiced or remaining amounts are always hidden.
            boolean doHide =

            ((("dueIn".equals(attributeName)
                    || "timesheetApprovalPersonType".equals(attributeName)) && ("Create".equals(viewType)
                    || "AdvancedSearch".equals(viewType)
                    || "AddProject".equals(viewType)
                    || "ProjectConvert".equals(viewType) || "CustomConversion"
                        .equals(viewType))) || "assigneeType".equals(attributeName)
                    || "projectTotalFee".equals(attributeName) || "amountRemaining".equals(attributeName)
                    || "amountInvoiced".equals(attributeName)
                    || ("tasksCompleted".equals(attributeName) && "AdvancedSearch".equals(viewType))
                    || ("currentMilestones".equals(attributeName) && "AdvancedSearch".equals(viewType)));

            return !doHide;
        } else if (objectId == AppConstants.OBJECT_PROPERTIES) {
            // attributeName must be non-null on this branch, since equalsIgnoreCase is called on
            // it. The match ignores case, unlike every other check here.
            boolean doHide = attributeName
                    .equalsIgnoreCase("parentPropertyName")
                    && "AdvancedSearch".equals(viewType);
            return !doHide;
        }else if (objectId == AppConstants.OBJECT_OPPORTUNITIES || objectId == AppConstants.OBJECT_LEADS || objectId == AppConstants.OBJECT_CUSTOMERS) {
            // Email sequence name is hidden for opportunities, leads and customers in every view.
            if("emailSequenceName".equals(attributeName)) {
                return false;
            }
            return true;
        } else {
            return true;
        }
    }


    public boolean isAttributeEnabled(long objectId, String attributeName,
            String viewType) {
        if (objectId == AppConstants.OBJECT_INVOICE) {

            boolean isAttributeDisabled = "paidAmount"
                    .equals(attributeName)
                    || "customerBalance".equals(attributeName)
                    || "customerPaidAmount".equals(attributeName)
                    || "customerTotal".equals(attributeName)
                    || "balance".equals(attributeName)
                    || "status".equals(attributeName)
                    || "creditLimit".equals(attributeName)
                    || "itemProjectName".equals(attributeName)
                    || "milestoneName".equals(attributeName)
                    || "uomMeasureValue".equals(attributeName)
                    || "tipAmount".equals(attributeName);

            return !isAttributeDisabled;
        } else if (objectId == AppConstants.OBJECT_ESTIMATES) {

            boolean isAttributeDisabled = false;
            // Supplier price is editable only when the setting allows it
            if("supplierPrice".equals(attributeName)){
                String isSupplierCostEditable = new EstimateHelper(context).getIsSupplierCostEditable();
                if(isSupplierCostEditable != null && "Y".equals(isSupplierCostEditable)){
                    isAttributeDisabled = false;
                }
                else{
                    isAttributeDisabled = true;
                }
            }

            isAttributeDisabled = isAttributeDisabled
                    || "statusName".equals(attributeName)
                    || "supplierNumber".equals(attributeName)
                    || "supplierAmount".equals(attributeName)
                    || "status".equals(attributeName)
                    || "description".equals(attributeName)
                    || "responseDate".equals(attributeName)
                    || "uomMeasureValue".equals(attributeName);
            return !isAttributeDisabled;
        } else if (objectId == AppConstants.OBJECT_WORKODERS) {
            return !"uomMeasureValue".equals(attributeName);
        } else if (objectId == AppConstants.OBJECT_OPPORTUNITIES) {
            return !("lossReasonName".equals(attributeName)
                    || "competitorName".equals(attributeName) || "lossReasonDetails"
                    .equals(attributeName));
        } else if (objectId == AppConstants.OBJECT_CASES) {
            // Contract fields on cases are read-only except in AdvancedSearch, where they act as
            // filters.
            boolean isAttributeDisabled =
                    ("contractNumber".equals(attributeName)
                            || "contractType".equals(attributeName)
                            || "contractStatus".equals(attributeName)
                            || "contractValue".equals(attributeName)) &&
                            !"AdvancedSearch".equals(viewType);
            return !isAttributeDisabled;
        } else if (objectId == AppConstants.OBJECT_ORDERS) {
            boolean isAttributeDisabled = false;
            // Supplier price is editable only when the setting allows it
            if("supplierPrice".equals(attributeName)){
                // Same rule as for estimates: only a "Y" setting leaves supplier price editable.
                String isSupplierCostEditable = new OrdersHelper(context).getIsSupplierCostEditable();
                if(isSupplierCostEditable != null && "Y".equals(isSupplierCostEditable)){
                    isAttributeDisabled = false;
                }
                else{
                    isAttributeDisabled = true;
                }
            }
            // The OR keeps a read-only supplier price read-only. Unit of measure is editable only
            // in AdvancedSearch.
            isAttributeDisabled = isAttributeDisabled
                    || "supplierNumber".equals(attributeName)
                    || "supplierAmount".equals(attributeName)
                    || "itemSize".equals(attributeName) ||
                    "itemColor".equals(attributeName) ||
                    ("uom".equals(attributeName) && !"AdvancedSearch".equals(viewType))  ||
                    "backorderQuantity".equals(attributeName) ||
                    "availableQuantity".equals(attributeName)||
                    "shippedQuantity".equals(attributeName);
            return !isAttributeDisabled;
        } else if (objectId == AppConstants.OBJECT_PROJECTS) {
            // && binds tighter than ||: contract fields and dueIn are read-only outside
            // AdvancedSearch, and start and end dates are read-only only in Edit.
            boolean isAttributeDisabled =
                    ("contractNumber".equals(attributeName)
                            || "contractType".equals(attributeName)
                            || "contractStatus".equals(attributeName)
                            || "contractValue".equals(attributeName)
                            || "dueIn".equals(attributeName)) && !"AdvancedSearch".equals(viewType) ||
                            ("startDate".equals(attributeName) || "endDate".equals(attributeName)) &&
                                    "Edit".equals(viewType);
            return !isAttributeDisabled;
        } else if(objectId == AppConstants.OBJECT_RECEIVING) {
                boolean isAttributeDisabled =   ("supplierItemNumber".equals(attributeName)
                        || "poQuantity".equals(attributeName)
                        || "processingResultCode".equals(attributeName)
                        || "orderQuantity".equals(attributeName));
                return !isAttributeDisabled ;
        } else if(objectId == AppConstants.OBJECT_LEADS || objectId == AppConstants.OBJECT_CUSTOMERS || objectId == AppConstants.OBJECT_CONTACTS) {
            // The bounced reason is read-only outside advanced search
                boolean isAttributeDisabled = "bouncedReason".equals(attributeName) &&
                        !"AdvancedSearch".equals(viewType);
                return !isAttributeDisabled ;
        }
        // Object types without rules leave every attribute editable.
        return true;
    }



    /**
     * Checks whether the support is needed in the current view page or not.
     *
     * @param context
     * @param objectId
     * @param attributeName
     * @return the support is enabled or not
     */
    public boolean isViewPageEnabled(Context context, long objectId,
                                     String attributeName) {

        // Only these two object and attribute pairs can be enabled, and only when the cycle type
        // is "Automatic". Every other case returns false.
        if (objectId == AppConstants.OBJECT_OPPORTUNITIES
                && "salesCycleName".equals(attributeName)) {
            OpportunitiesHelper opportunitiesHelper = new OpportunitiesHelper(
                    context);
            String salesCycleType = opportunitiesHelper.getSalesCycleType();

            if ("Automatic".equals(salesCycleType)) {
                return true;
            } else {
                return false;
            }

        } else if (objectId == AppConstants.OBJECT_LEADS
                && "qualificationCycleName".equals(attributeName)) {
            LeadsHelper leadsHelper = new LeadsHelper(context);

            String salesLeadCycleType = leadsHelper
                    .getQualificationCycleType();
            if ("Automatic".equals(salesLeadCycleType)) {
                return true;
            } else {
                return false;

            }
        } else {

            return false;
        }

    }

    public String taxCodeLevel(JSONObject object, long objectId) {
        JSONArray serviceTaxArray = new JSONArray();
        JSONArray itemTaxArray = new JSONArray();
        JSONArray projectTaxArray = new JSONArray();
        JSONArray milestoneTaxArray = new JSONArray();
        String taxCategoryLevel = "NoTax";
        String headerTaxCode = object.optString("taxId");
        headerTaxCode = objectId == AppConstants.OBJECT_ORDERS ?  object.optString("taxCode"): headerTaxCode;
        // A non-empty header tax code wins outright and the line arrays are not read. Orders keep
        // it under taxCode instead of taxId.
        boolean ishavingHeaderTax = !"".equals(headerTaxCode);
        if(objectId == AppConstants.OBJECT_INVOICE) {
            // optJSONArray returns null for a missing key, so each loop below checks for null
            // first.
            serviceTaxArray = object.optJSONArray("serviceLines");
            itemTaxArray = object.optJSONArray("itemLines");
            milestoneTaxArray = object.optJSONArray("milestones");
            projectTaxArray = object.optJSONArray("projects");

        }else if(objectId == AppConstants.OBJECT_ESTIMATES) {
            serviceTaxArray = object.optJSONArray("services");
            itemTaxArray = object.optJSONArray("items");
        }else if(objectId == AppConstants.OBJECT_WORKODERS) {
            serviceTaxArray = object.optJSONArray("serviceList");
            itemTaxArray = object.optJSONArray("itemList");
        }
        else if(objectId == AppConstants.OBJECT_ORDERS) {
            itemTaxArray = object.optJSONArray("itemsList");
        }else if(objectId == AppConstants.OBJECT_PURCHASE_ORDERS) {
            itemTaxArray = object.optJSONArray("itemLines");
        }



        // Any one taxed line makes the result LineLevel. With no header tax and no taxed line it
        // stays NoTax. E.g. header taxId "" and one item with taxId "T1" and lineTax "0" gives
        // NoTax.
        if(ishavingHeaderTax){
            taxCategoryLevel = "HeaderLevel";
        }else {
            if(serviceTaxArray != null && serviceTaxArray.length() > 0) {
                for(int i = 0; i < serviceTaxArray.length(); i ++){
                    // Each array entry must be a JSON object, as optJSONObject gives null
                    // otherwise and the next call would throw.
                    JSONObject serviceObject = serviceTaxArray.optJSONObject(i);
                    String taxId = serviceObject.optString("taxId");
                    if(!"".equals(taxId)){
                        taxCategoryLevel = "LineLevel";
                    }
                }
            }

            if(itemTaxArray != null && itemTaxArray.length() > 0) {
                for(int i = 0; i < itemTaxArray.length(); i ++){
                    JSONObject serviceObject = itemTaxArray.optJSONObject(i);
                    String taxId = serviceObject.optString("taxId");
                    if (objectId == AppConstants.OBJECT_ORDERS) {
                        taxId = serviceObject.optString("taxCode");
                    }
                    String lineTax = serviceObject.optString("lineTax");

                    // Item lines also need a lineTax other than "0" to count, and order items read
                    // taxCode.
                    if(!"".equals(taxId) && !"0".equals(lineTax)){
                        taxCategoryLevel = "LineLevel";
                    }
                }
            }

            if(projectTaxArray != null && projectTaxArray.length() > 0) {
                for(int i = 0; i < projectTaxArray.length(); i ++){
                    JSONObject serviceObject = projectTaxArray.optJSONObject(i);
                    String taxId = serviceObject.optString("taxId");
                    if(!"".equals(taxId)){
                        taxCategoryLevel = "LineLevel";
                    }
                }
            }

            if(milestoneTaxArray != null && milestoneTaxArray.length() > 0) {
                for(int i = 0; i < milestoneTaxArray.length(); i ++){
                    JSONObject serviceObject = milestoneTaxArray.optJSONObject(i);
                    String taxId = serviceObject.optString("taxId");
                    if(!"".equals(taxId)){
                        taxCategoryLevel = "LineLevel";
                    }
                }
            }

        }
        return taxCategoryLevel;
    }

    /**
     * Checks whether the 'no tax' option applies for the current taxation
     * type, taxation level and layout.
     */
    public boolean setNoTaxValue(String taxMode, String layout, long objectId) {
        if (objectId == AppConstants.OBJECT_INVOICE) {
            InvoiceHelper invoiceHelper = new InvoiceHelper(context);
            // True only for NoTax mode when taxation is enabled and the layout matches the level:
            // header level with a non-table layout, or line level with the table layout.
            return "NoTax".equals(taxMode) && !"NO_TAX".equals(invoiceHelper.getTaxationType())
                    && (("HEADER_LEVEL".equals(invoiceHelper.getTaxationLevel()) && !"table".equals(layout))
                    || ("LINE_LEVEL".equals(invoiceHelper.getTaxationLevel()) && "table".equals(layout)));
        } else if (objectId == AppConstants.OBJECT_ESTIMATES) {
            EstimateHelper estimateHelper = new EstimateHelper(context);
            return "NoTax".equals(taxMode) && !"NO_TAX".equals(estimateHelper.getTaxationType())
                    && (("HEADER_LEVEL".equals(estimateHelper.getTaxationLevel()) && !"table".equals(layout))
                    || ("LINE_LEVEL".equals(estimateHelper.getTaxationLevel()) && "table".equals(layout)));
        } else if (objectId == AppConstants.OBJECT_WORKODERS) {
            WorkOrderHelper workOrderHelper = new WorkOrderHelper(context);
            return "NoTax".equals(taxMode) && !"NO_TAX".equals(workOrderHelper.getTaxationType())
                    && (("HEADER_LEVEL".equals(workOrderHelper.getTaxationLevel()) && !"table".equals(layout))
                    || ("LINE_LEVEL".equals(workOrderHelper.getTaxationLevel()) && "table".equals(layout)));
        } else if (objectId == AppConstants.OBJECT_ORDERS) {
            OrdersHelper ordersHelper = new OrdersHelper(context);
            return "NoTax".equals(taxMode) && !"NO_TAX".equals(ordersHelper.getTaxationType())
                    && (("HEADER_LEVEL".equals(ordersHelper.getTaxationLevel()) && !"table".equals(layout))
                    || ("LINE_LEVEL".equals(ordersHelper.getTaxationLevel()) && "table".equals(layout)));
        } else if (objectId == AppConstants.OBJECT_PURCHASE_ORDERS) {
            PurchaseOrdersHelper purchaseOrdersHelper = new PurchaseOrdersHelper(context);
            return "NoTax".equals(taxMode) && !"NO_TAX".equals(purchaseOrdersHelper.getTaxationType())
                    && (("HEADER_LEVEL".equals(purchaseOrdersHelper.getTaxationLevel()) && !"table".equals(layout))
                    || ("LINE_LEVEL".equals(purchaseOrdersHelper.getTaxationLevel()) && "table".equals(layout)));
        } else {
            return false;
        }
    }

    public boolean setTaxAmountVisibility(String mode, long objectId) {
        if (objectId == AppConstants.OBJECT_INVOICE) {
            InvoiceHelper invoiceHelper = new InvoiceHelper(context);
            // mode must be non-null here. The tax amount is hidden only when taxation is off and
            // the mode is NoTax.
            return !("NO_TAX".equals(invoiceHelper.getTaxationType())
                    && mode.equals("NoTax"));
        } else if (objectId == AppConstants.OBJECT_WORKODERS) {
            WorkOrderHelper workOrderHelper = new WorkOrderHelper(context);
            return !("NO_TAX".equals(workOrderHelper.getTaxationType())
                    && mode.equals("NoTax"));
        } else {
            return true;
        }

    }

    /**
     * Method to identify price level .
     *
     * @param servicesObject JSONObject.
     * @return String HEADER_LEVEL or LINE_LEVEL.
     */
    public String getPriceLevel(JSONObject servicesObject,Context context, long objectId) {
        String priceLevel = "HEADER_LEVEL";
        String itemsKey = "itemLines";
        String priceListKey = "itemPriceListId";

        RenderHelper renderHelper = AppUtil.getRenderHelperInstance(objectId,
                context, null);

        if (objectId == AppConstants.OBJECT_INVOICE) {
            priceLevel = ((InvoiceHelper) renderHelper).getPriceLevel();
            itemsKey = "itemLines";
        } else if (objectId == AppConstants.OBJECT_ORDERS) {
            priceLevel = ((OrdersHelper) renderHelper).getPriceLevel();
            itemsKey = "itemsList";
            // Order lines carry their price list under orderPriceListId, not itemPriceListId.
            priceListKey = "orderPriceListId";
        } else if (objectId == AppConstants.OBJECT_ESTIMATES) {
            priceLevel = ((EstimateHelper) renderHelper).getPriceLevel();
            itemsKey = "items";
        } else if (objectId == AppConstants.OBJECT_WORKODERS) {
            priceLevel = ((WorkOrderHelper) renderHelper).getPriceLevel();
            itemsKey = "itemList";
        }



        if (servicesObject != null) {

            // Every object type reads the header price list from priceListId. Only the line key
            // differs.
            String headerTax = servicesObject.optString("priceListId");
            boolean priceLevelAvailable = !"".equals(headerTax);
            JSONArray itemArray = servicesObject.optJSONArray(itemsKey);

            // A header price list forces HEADER_LEVEL. Otherwise the first line with a price list
            // gives LINE_LEVEL. With neither, the configured level from the helper is kept.
            if (priceLevelAvailable) {
                priceLevel = "HEADER_LEVEL";
            } else {
                if (itemArray != null && itemArray.length() > 0) {
                    for (int i = 0; i < itemArray.length(); i++) {
                        JSONObject itemObject = itemArray.optJSONObject(i);
                        String priceListItemTax = itemObject
                                .optString(priceListKey);
                        if(priceListItemTax!=null && !"".equals(priceListItemTax)) {
                            priceLevel = "LINE_LEVEL";
                            break;
                        }
                    }
                }

            }

        }
        return priceLevel;

    }



    /**
     * Method to identify discount level .
     *
     * @param jsonObject JSONObject.
     * @return String HEADER_LEVEL or LINE_LEVEL.
     */
    public String getDiscountLevel(JSONObject jsonObject,Context context, long objectId) {
        RenderHelper renderHelper = AppUtil.getRenderHelperInstance(objectId,
                context, null);

        String discountLevel = "HEADER_LEVEL";
        String itemsKey = "";
        String servicesKey = "";

        JSONArray itemJSONArray = null;
        JSONArray serviceJSONArray = null;
        String discountType = "";
        String discountValue = "0.0";
        JSONObject itemObject = null;

        if (objectId == AppConstants.OBJECT_INVOICE) {
                discountLevel = ((InvoiceHelper) renderHelper).getDiscountLevel();
                servicesKey = "serviceLines";
                itemsKey = "itemLines";
        } else if (objectId == AppConstants.OBJECT_WORKODERS) {
                discountLevel = ((WorkOrderHelper) renderHelper).getDiscountLevel();
                servicesKey = "serviceList";
                itemsKey = "itemList";
        } else if (objectId == AppConstants.OBJECT_ORDERS) {
                discountLevel = ((OrdersHelper) renderHelper).getDiscountLevel();
                // Orders have no service lines, so only item lines are checked for them.
                itemsKey = "itemsList";
        }else {
            discountLevel = ((EstimateHelper)renderHelper).getDiscountLevel();
            servicesKey = "services";
            itemsKey = "items";
        }

        if (jsonObject != null) {

            serviceJSONArray = jsonObject.optJSONArray(servicesKey);
            itemJSONArray = jsonObject.optJSONArray(itemsKey);
            discountType = jsonObject.optString("discountType");
            discountValue = jsonObject.optString("discountValue");
            discountValue = discountValue == null || "".equals(discountValue) ? "0.0" : discountValue;
            // A header discount needs both a type and a value above zero. An empty value counts as
            // "0.0". A non-numeric value makes parseDouble throw NumberFormatException.
            boolean discountLevelAvailable = (!"".equals(discountType) && Double.parseDouble(discountValue) > 0);

            // Header discount forces HEADER_LEVEL. Else any service or item line with a positive
            // typed discount gives LINE_LEVEL. With neither, the configured level is kept.
            if (discountLevelAvailable) {
                discountLevel = "HEADER_LEVEL";
            } else {
                if (serviceJSONArray != null && serviceJSONArray.length() > 0) {
                    for (int i = 0; i < serviceJSONArray.length(); i++) {
                        itemObject = serviceJSONArray.optJSONObject(i);
                        discountType = itemObject.optString("discountType");
                        discountValue = itemObject.optString("discountValue");
                        discountValue = discountValue == null || "".equals(discountValue) ? "0.0" : discountValue;
                        if(!"".equals(discountType) && Double.parseDouble(discountValue) > 0) {
                            discountLevel = "LINE_LEVEL";
                        }
                    }
                }

                if (itemJSONArray != null && itemJSONArray.length() > 0) {
                    for (int i = 0; i < itemJSONArray.length(); i++) {
                        itemObject = itemJSONArray.optJSONObject(i);
                        discountType = itemObject.optString("discountType");
                        discountValue = itemObject.optString("discountValue");
                        discountValue = discountValue == null || "".equals(discountValue) ? "0.0" : discountValue;
                        if(!"".equals(discountType) && Double.parseDouble(discountValue) > 0) {
                            discountLevel = "LINE_LEVEL";
                        }
                    }
                }
            }
        }
        return discountLevel;
    }

    // Checks whether any line item has a supplier
    public boolean supplierSectionEnabled(JSONObject jsonObject){
        boolean isSupplierValuePresent = false;
        String supplierName = "";
        if(jsonObject != null) {
            JSONArray lineItems = jsonObject.optJSONArray("items");
            // The null check sits in the loop condition so a missing items array yields false. The
            // first item with a supplier name ends the search.
            for (int i = 0; lineItems != null && i < lineItems.length(); i++) {
                JSONObject itemObj = lineItems.optJSONObject(i);
                supplierName = itemObj.optString("supplierName");
                if(supplierName != null && !"".equals(supplierName)) {
                    isSupplierValuePresent = true;
                    break;
                }
            }
        }
        return  isSupplierValuePresent;
    }

    /**
     * Set 'taxationType' based on the tax Id.
     * @param taxId : TaxId.
     * @param objectId : Object type id.
     * @return : 'taxationType'
     */
    public String setTaxationType(String taxId, long objectId) {
        // The per-object maps are shared static data read here, not copied. An unmatched objectId
        // keeps this empty map.
        Map<String, JSONObject> taxesIdToTaxesRateObject = new HashMap<String, JSONObject>();
        if (objectId == AppConstants.OBJECT_INVOICE) {
            taxesIdToTaxesRateObject = InvoiceConfigData.taxesIdToTaxesRateObject;
        } else if (objectId == AppConstants.OBJECT_ESTIMATES) {
            taxesIdToTaxesRateObject = EstimateConfigData.taxesIdToTaxesRateObject;
        } else if (objectId == AppConstants.OBJECT_WORKODERS){
            taxesIdToTaxesRateObject = WorkOrderConfigData.taxesIdToTaxesRateObject;
        }else if (objectId == AppConstants.OBJECT_ORDERS) {
            taxesIdToTaxesRateObject = OrderConfigData.taxesIdToTaxesRateObject;
        } else if (objectId == AppConstants.OBJECT_PURCHASE_ORDERS) {
            taxesIdToTaxesRateObject = PurchaseOrderConfigData.taxesIdToTaxesRateObject;
        }

        // An unknown tax id, or an objectId without a tax map, finds nothing and falls back to
        // MULTI_TAX.
        JSONObject taxJSON = taxesIdToTaxesRateObject.get(taxId);
        String taxationType = "MULTI_TAX";
        if (taxJSON != null) {
            String isMultiTax = taxJSON.optString("isMultiTax");
            // Only "N" gives SINGLE_TAX. Any other isMultiTax value leaves MULTI_TAX.
            if ("N".equals(isMultiTax)) {
                taxationType = "SINGLE_TAX";
            } else if ("Y".equals(isMultiTax)) {
                taxationType = "MULTI_TAX";
            }
        }
        return taxationType;
    }

    //Return the line items Tax type
    public String getLineTaxType(JSONObject object, long objectId) {
        // This is returned unchanged when no line has a taxId.
        String taxType = "SINGLE_TAX";
        // Empty arrays make an unmatched objectId skip both loops. optJSONArray returns null for
        // missing keys, hence the null checks.
        JSONArray serviceLine = new JSONArray(), itemLine = new JSONArray();
        if (objectId == AppConstants.OBJECT_INVOICE) {
            serviceLine = object.optJSONArray("serviceLines");
            itemLine = object.optJSONArray("itemLines");
        } else if (objectId == AppConstants.OBJECT_ESTIMATES) {
            serviceLine = object.optJSONArray("services");
            itemLine = object.optJSONArray("items");
        } else if (objectId == AppConstants.OBJECT_WORKODERS) {
            serviceLine = object.optJSONArray("serviceList");
            itemLine = object.optJSONArray("itemList");
        }
        if (serviceLine != null && serviceLine.length() > 0) {
            for (int i = 0; i < serviceLine.length(); i++) {
                String taxId = serviceLine.optJSONObject(i).optString("taxId");
                if(!"".equals(taxId)){
                    // Each line with a taxId overwrites the result, so it comes from the last line
                    // checked unless MULTI_TAX is seen first.
                    taxType = setTaxationType(taxId,objectId);
                }
                // MULTI_TAX is final, so scanning stops at the first line that yields it.
                if ("MULTI_TAX".equals(taxType))
                    break;
            }
        }
        // Item lines are only scanned while the type is still SINGLE_TAX.
        if ("SINGLE_TAX".equals(taxType) && itemLine != null && itemLine.length() > 0) {
            for (int i = 0; i < itemLine.length(); i++) {
                JSONObject itemObject = itemLine.optJSONObject(i);
                String taxId = itemObject.optString("taxId");
                if (objectId == AppConstants.OBJECT_ORDERS){
                    taxId = itemObject.optString("taxCode");
                }
                if(!"".equals(taxId)) {
                    if(!"".equals(taxId)) {
                        taxType = setTaxationType(taxId , objectId);
                    }
                    if ("MULTI_TAX".equals(taxType))
                        break;
                }
            }
        }
        return taxType;
    }


    //Return Current date according to Dateformat
    public String getCurrentDate() {
        // The pattern comes from the user's settings. Locale.ENGLISH keeps month and day names in
        // English on any device.
        SimpleDateFormat formatter = new SimpleDateFormat(defaultConstants.getUserData().getDateFormat(), Locale.ENGLISH);
        Calendar cal = Calendar.getInstance();
        return formatter.format(cal.getTime());
    }

    //Decide the populatin of the bundle according to the list click.
    public void listClickPopulation(VelvizaHomePage velvizaHomePage, Bundle listData, String from, String indexData, String listType) {
        // Bundle.getLong and getInt return 0 when the key is missing.
        long objectId = listData.getLong("objectId");
        long objectRefId = listData.getLong("objectRefId");
        int position = listData.getInt("position");
        String listIdentifier = listData.getString("listIdentifier");
        List<String> list = listData.getStringArrayList("indexData");
        String taName = listData.getString("tagName", null);
        String fragmentName = listData.getString("fragmentTagName", null);
        if (objectId == AppConstants.OBJECT_INVOICE || objectId == AppConstants.OBJECT_ESTIMATES || objectId == AppConstants.OBJECT_PURCHASE_ORDERS) {
            if (velvizaHomePage != null) {
                Fragment fragment = AppUtil.getCreateFragment(objectId);
                Bundle bundle = new Bundle();
                String actionType = "Create";
                bundle.putString("actionType", actionType);
                JSONObject indexObject = null;
                String detailData = indexData;
                // For these four sources the indexData argument is used as is. Otherwise the
                // record is fetched by position, with the cached "indexData" list entry as
                // fallback.
                if(!"InvoiceFromTimesheet".equals(taName) && !"FromWorkOrder".equals(taName) && !"FromOrder".equals(taName) && !"InvoiceFromProject".equals(taName)) {
                     detailData = AppUtil.getDetailDatafromListAPI(context, objectId, objectRefId, listIdentifier, position);
                    if (detailData == null && list != null) {
                        detailData = list.get(position);
                    }
                }
                String refId = "";
                // Stays null when the data could not be prepared
                String title = null;
                try {
                    indexObject = new JSONObject(detailData);
                    if(objectId == AppConstants.OBJECT_INVOICE){
                        refId = indexObject.optString("id");
                    }else if(objectId != AppConstants.OBJECT_PURCHASE_ORDERS){
                        refId = indexObject.optString("id");
                        // listType picks which lines are copied into the new record. "items" keeps
                        // items, "tasks" keeps services, and "noSelection" keeps neither.
                        if("items".equals(listType)){
                            indexObject.remove("services");
                        }else if("tasks".equals(listType)){
                            indexObject.remove("items");
                        }else if("noSelection".equals(listType)){
                            indexObject.remove("services");
                            indexObject.remove("items");
                            // Only non-FIXED estimates get zeroed totals and a placeholder line
                            // with an empty id. The same array instance is stored under both keys.
                            if(!"FIXED".equals(indexObject.optString("estimateType"))){
                                indexObject.put("subTotal","0");
                                indexObject.put("discountAmount","0");
                                indexObject.put("taxAmount","0");
                                JSONArray listItem = new JSONArray();
                                if(listItem.length() == 0){
                                    JSONObject item = new JSONObject();
                                    item.put("id","");
                                    listItem.put(0,item);
                                }
                                indexObject.put("items",listItem);
                                indexObject.put("services",listItem);
                            }
                        }
                        detailData = indexObject.toString();
                        title = "Estimates~create";
                    }else {
                        refId = indexObject.optString("id");
                        // Requisition lines are carried over as the purchase order's itemLines.
                        if(indexObject.has("requisitionLines")) {
                            JSONArray itemArray = indexObject.optJSONArray("requisitionLines");
                            indexObject.remove("requisitionLines");
                            indexObject.put("itemLines", itemArray);
                        }
                        detailData = indexObject.toString();
                        title = "Purchase Orders~create";
                    }
                    if (objectId == AppConstants.OBJECT_INVOICE) {
                        if ("items".equals(listType)) {
                            indexObject.remove("serviceLines");
                        } else if ("tasks".equals(listType)) {
                            indexObject.remove("itemLines");
                        }else if("noSelection".equals(listType)){
                            indexObject.remove("serviceLines");
                            indexObject.remove("itemLines");
                            // Unlike estimates, invoices zero their totals and get placeholder
                            // lines for every "noSelection", with no type check.
                            indexObject.put("subTotal","0");
                            indexObject.put("discountAmount","0");
                            indexObject.put("taxAmount","0");
                            JSONArray listItem = new JSONArray();
                            if(listItem.length() == 0){
                                JSONObject item = new JSONObject();
                                item.put("id","");
                                listItem.put(0,item);
                            }
                            indexObject.put("itemLines",listItem);
                            indexObject.put("serviceLines",listItem);
                        }
                        // This runs after the listType handling, so the work-order arrays replace
                        // any line arrays set above. When a key is absent, optJSONArray gives
                        // null, and putting null removes the invoice key.
                        if("FromWorkOrder".equals(taName)){
                            JSONArray itemArray = indexObject.optJSONArray("itemList");
                            JSONArray serviceArray = indexObject.optJSONArray("serviceList");
                            indexObject.put("itemLines",itemArray);
                            indexObject.put("serviceLines",serviceArray);
                            indexObject.remove("itemList");
                            indexObject.remove("serviceList");
                        }else if("InvoiceFromTimesheet".equals(taName)){
                            refId = indexObject.optString("timesheetId", "0");
                        }else if("FromOrder".equals(taName)){
                            refId = indexObject.optString("orderId");
                            JSONArray itemArray = indexObject.optJSONArray("itemsList");
                            String taxCodeName = indexObject.optString("taxCodeName");
                            String taxCode = indexObject.optString("taxCode");
                            // optString never returns null, only "" for a missing key. So this
                            // swap always runs: taxCode moves to taxId and taxCodeName moves to
                            // taxCode, possibly as empty strings.
                            if(taxCodeName != null && taxCode != null) {
                                indexObject.remove("taxCodeName");
                                indexObject.remove("taxCode");
                                indexObject.put("taxId", taxCode);
                                indexObject.put("taxCode",taxCodeName);
                            }
                            JSONArray serviceLine = new JSONArray();
                            for(int index=0;index<itemArray.length();index++){
                                JSONObject object = itemArray.optJSONObject(index);
                                String taxName = object.optString("taxCodeName");
                                String taxCodeValue = object.optString("taxCode");
                                String priceListId = object.optString("orderPriceListId");
                                String priceListName = object.optString("orderPriceListName");
                                String lineType = object.optString("lineType");
                                if(taxName != null && taxCodeValue != null) {
                                    object.remove("taxCodeName");
                                    object.remove("taxCode");
                                    object.put("taxId", taxCodeValue);
                                    object.put("taxCode", taxName);
                                }
                                if(priceListId != null && priceListName != null) {
                                    object.put("itemPriceListId", priceListId);
                                    object.put("itemPriceListName", priceListName);
                                    object.remove("orderPriceListId");
                                    object.remove("orderPriceListName");
                                }
                                // Only lines with lineType ITEM are kept, and they become the
                                // invoice's itemLines. Other lines are rewritten above but
                                // dropped.
                                if("ITEM".equals(lineType)) {
                                    serviceLine.put(object);
                                }
                            }
                            indexObject.put("itemLines", serviceLine);
                            indexObject.remove("itemList");
                        }else if("InvoiceFromProject".equals(taName)){
                            // projectId is preferred, with the record id as fallback. The value is
                            // written back to "id" so the project entry built below carries the
                            // same id.
                            refId = indexObject.optString("projectId");
                            if("".equals(refId)){
                                refId = indexObject.optString("id");
                            }
                            indexObject.put("id",refId);
                            JSONArray itemArray = indexObject.optJSONArray("tasksList");
                            JSONArray projectArray = new JSONArray();
                            JSONObject projectObject = new JSONObject();
                            projectObject.put("itemProjectName",indexObject.optString("name"));
                            projectObject.put("projectId",indexObject.optString("id"));
                            projectObject.put("projectAmount",indexObject.optString("projectTotalFee"));
                            projectArray.put(projectObject);
                            indexObject.put("projects",projectArray);
                            if(itemArray != null) {
                                if (itemArray.length() > 0) {
                                    // Each project task is reshaped into a service line: task id
                                    // becomes id, task name becomes itemName, hours become
                                    // quantity, and the line id becomes lineNumber. The original
                                    // keys stay on the object.
                                    for (int i = 0; i < itemArray.length(); i++) {
                                        JSONObject object = itemArray.optJSONObject(i);
                                        String serviceTaskId = object.optString("serviceTaskId");
                                        String serviceTaskName = object.optString("serviceTaskName");
                                        String serviceTaskHours = object.optString("serviceTaskHours");
                                        String lineId = object.optString("serviceLineId");
                                        object.put("id", serviceTaskId);
                                        object.put("itemName", serviceTaskName);
                                        object.put("quantity", serviceTaskHours);
                                        object.put("lineNumber", lineId);
                                    }
                                }
                                indexObject.put("serviceLines", itemArray);
                                indexObject.remove("tasksList");
                            }
                            String projectData = listData.getString("projectData");
                            if(projectData != null && !"".equals(projectData)){
                                JSONObject serviceObject = new JSONObject(projectData);
                                indexObject.put("projectObject",serviceObject);
                            }
                        }
                        detailData = indexObject.toString();
                        title = "Invoices~create";
                    }
                    bundle.putString("tagName", taName);
                } catch (JSONException e) {
                    Log.d("AppCommonUtil","listClickPopulation" +e.getMessage());
                }
                bundle.putLong("objectId", objectId);
                // refId must hold digits at this point. Long.parseLong throws
                // NumberFormatException on "" or any other text, and that exception is not caught
                // here.
                bundle.putLong("objectRefId", Long.parseLong(refId.trim()));
                bundle.putString("indexData", detailData);
                // Example: fragmentName "Inv", objectId 5 and refId "123" give "Inv5_123". A null
                // fragmentName becomes the text "null".
                bundle.putString("fragmentName", fragmentName + objectId+"_"+refId);
                fragment.setArguments(bundle);
                velvizaHomePage.switchFragment(fragment, title);
            }
        } else if (objectId == AppConstants.OBJECT_EXPENSE_REPORT && "fromExpenseReport".equals(from)) {
            if ("fromExpenseReport".equals(from)) {
                if (velvizaHomePage != null) {
                    Fragment fragment = AppUtil.getCreateFragment(objectId);
                    Bundle bundle = new Bundle();
                    String actionType = "Edit";
                    bundle.putString("actionType", actionType);
                    String objectType = null;
                    String refId = "";
                    ContentResolver expenseReportContentResolver = context.getContentResolver();
                    String selection = "list_identifier=?";
                    String[] selectionArgs = {listIdentifier};
                    String sortOrder = "sort_field_value ASC";
                    // The row is found by position in the list cached under listIdentifier, sorted
                    // by sort_field_value ascending. position must therefore match the order the
                    // list was shown in.
                    Cursor cursor = expenseReportContentResolver.query(ListHelper.getContentListUri(objectId), null, selection, selectionArgs, sortOrder);
                    if (cursor != null) {
                        cursor.moveToPosition(position);
                        objectRefId = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
                        cursor.close();
                    }
                    JSONObject indexObject = null;
                    String detailData = AppUtil.getDetailDatafromListAPI(context, objectId, objectRefId, listIdentifier, position);
                    if (detailData == null && list != null) {
                        detailData = list.get(position);
                    }
                    try {
                        if (objectId == AppConstants.OBJECT_EXPENSE_REPORT) {
                            indexObject = new JSONObject(detailData);
                            refId = indexObject.optString("id");
                            objectType = "New_Expense_Report";
                        }
                        bundle.putString("tagName", objectType);
                    } catch (JSONException e) {
                        Log.d("AppFragment", e.getMessage());
                    }
                    bundle.putLong("objectId", objectId);
                    // indexData is only passed when the record parsed. expenseData always receives
                    // the raw argument.
                    if (indexObject != null) {
                        bundle.putString("indexData", detailData);
                    }
                    bundle.putString("expenseData", indexData);
                    bundle.putString("addExpense", from);
                    bundle.putString("fragmentName", fragmentName + objectId+"_"+refId);
                    fragment.setArguments(bundle);
                    String title = "EditExpenseReport";
                    if (objectId != AppConstants.OBJECT_EXPENSE_REPORT) {
                        title = "Expense Report~edit";
                    }
                    velvizaHomePage.switchFragment(fragment, title);
                }
            }
        }else if (objectId== AppConstants.OBJECT_TIMESHEETS
                && "From another timesheet".equals(listIdentifier)) {
            if (velvizaHomePage != null) {
                Fragment fragment = AppUtil.getCreateFragment(objectId);
                Bundle bundle = new Bundle();
                String actionType = "Create";
                bundle.putString("actionType", actionType);
                bundle.putString("tagName", taName);
                bundle.putLong("objectId", objectId);
                bundle.putString("indexData", indexData);
                // A timesheet copied from another one passes indexData unchanged, and its fragment
                // name has no refId part.
                bundle.putString("fragmentName", fragmentName +objectId);
                fragment.setArguments(bundle);
                velvizaHomePage.switchFragment(fragment, "Timesheets~create");
            }
        }
    }


    //This method is used to reset the value of all ammount according to
    // their currency and base amount
    public void resetAmountFieldVal(String attrVal, ViewGroup contView,
                                     String glCode, boolean isVisible) {
        DefaultConstants defaultConstantsInstance = DefaultConstants.getDefaultConstantsInstance();
        String currencyCode = defaultConstantsInstance.getUserData().getCurrencyCode();
        String attachedSymbols = "";
        String value = defaultConstantsInstance.getAppCommonContent();
        JSONObject conversionRateObj = null, baseMap = null;
        Double actualAmt = 0.0;

        if (value != null && !"".equals(value)) {
            try {
                // Both maps are keyed by currency code. If parsing fails they stay null, which
                // turns off conversion below, but the symbol is still updated.
                JSONObject appCommonJson = new JSONObject(new JSONTokener(value));
                conversionRateObj = appCommonJson.optJSONObject("selectedCurrencyToBaseCurrencyMap");
                baseMap = appCommonJson.optJSONObject("baseCurrencyToSelectedCurrencyMap");
            } catch (JSONException ex) {
                Log.d("AppcommonUtil", "resetAmountFieldVal : "+ex.getLocalizedMessage());
            }

        }
        if (contView != null) {
            // attachedSymbols is the currency now picked in the form's currencyCode field. It
            // falls back to the user's base currency when that field is absent or empty.
            ViewGroup parentViews = (ViewGroup) contView.findViewWithTag("currencyCode~container");
            if (parentViews != null) {
                TextView currencyCodeValue = parentViews.findViewById(R.id.tv_value);
                attachedSymbols = currencyCodeValue.getText().toString();
            }
            if (attachedSymbols == null || "".equals(attachedSymbols)) {
                attachedSymbols = currencyCode;
            }
            ViewGroup amtContView = null;
            if (attrVal != null && glCode != null && !"".equals(glCode)) {
                // Tag example: attrVal "total" with glCode "G1" looks up "total~container~G1".
                // Without a glCode it looks up "total~container".
                amtContView = (ViewGroup) contView.findViewWithTag(attrVal+"~container~"+glCode);
            } else if (attrVal != null) {
                amtContView = (ViewGroup) contView.findViewWithTag(attrVal+"~container");
            }
            if (amtContView != null) {
                EditText amtValue = amtContView.findViewById(R.id.et_value);
                TextView currencySymbols = amtContView.findViewById(R.id.tv_currency);
                TextView attrLabel = amtContView.findViewById(R.id.tv_label);
                Attribute attribute = (Attribute) attrLabel.getTag(R.string.attribute_tag);
                JSONObject attributeJSON = null;
                String isAllowConversion = "";
                if(attribute != null && (attributeJSON = attribute.getAttributeData())!= null){
                    isAllowConversion = attributeJSON.optString("isAllowConversion");
                }
                // Conversion is skipped for line and payment-schedule amounts, hidden fields, and
                // attributes marked isAllowConversion "true". It is also skipped when either rate
                // map or a needed view is missing.
                if (!"itemAmount".equals(attrVal) && !"serviceAmount".equals(attrVal) && !"amount".equals(attrVal) && !"supplierItemTotal".equals(attrVal)
                     && !"paymentScheduleAmount".equals(attrVal) && !"paymentSchedulePaidAmount".equals(attrVal)
                && isVisible && !"true".equals(isAllowConversion)
                        && conversionRateObj != null && baseMap != null && amtValue != null && currencySymbols != null) {
                    String amount = "";
                    String symbolName = currencySymbols.getText().toString();
                    amount = amtValue.getText().toString();
                    // An empty field or a lone "." counts as 0 so that parseDouble does not throw.
                    if ("".equals(amount) || ".".equals(amount))
                        amount = "0.0";
                    actualAmt = Double.parseDouble(amount);
                    // Cases by displayed currency (symbolName) and newly chosen currency
                    // (attachedSymbols). Displayed base to new non-base multiplies by
                    // baseMap[new]. Displayed non-base to new base multiplies by
                    // conversionRateObj[old]. Non-base to non-base goes through base with both
                    // factors. When both are base, the amount is kept. Example: 100 in base with
                    // baseMap[new] = 0.5 gives 50.
                    if (symbolName.equals(currencyCode) && !(attachedSymbols.equals(currencyCode))) { // New Selected symobl is Not equals to Base Symbol
                        actualAmt = actualAmt * baseMap.optDouble(attachedSymbols);
                    } else if (!(symbolName.equals(currencyCode)) && attachedSymbols.equals(currencyCode)) {  // Base Symbol is equals To New Selected Symbol
                        actualAmt = actualAmt * conversionRateObj.optDouble(symbolName);
                    } else if (!(symbolName.equals(currencyCode)) && !(attachedSymbols.equals(currencyCode))) {  // Editable value is Non Base Symbol And New Selected Symbol Is Non Base Symbol.
                        actualAmt = actualAmt * conversionRateObj.optDouble(symbolName);
                        actualAmt = actualAmt * baseMap.optDouble(attachedSymbols);
                    }
                    // optDouble returns NaN when a currency code is missing from its map, and NaN
                    // spreads through the product, so such amounts are reset to 0.
                    if (actualAmt.isNaN()) {
                        actualAmt = 0.0;
                    }
                    // This converts the amount to decimal text, so large or tiny doubles do not
                    // show in exponential form.
                    String result = convertExponentialToBigDecimalString(actualAmt);
                    Object scaleobj = attrLabel.getTag(R.string.scale_tag);
                    if (scaleobj != null) {
                        String resultantscale = (String) scaleobj;
                        // The scale tag holds a digit count as text. Scale "2" turns 12.3456 into
                        // "12.35". Locale.ENGLISH keeps '.' as the decimal separator whatever the
                        // device locale.
                        result = String.format(Locale.ENGLISH,"%." + resultantscale + "f", Double.parseDouble(result));
                    }
                    // The limit is set to the result's own length before setText, e.g. "1234.50"
                    // gives 7.
                    setMaxLength(String.valueOf(result.length()), amtValue);
                    amtValue.setText(result);
                }
                if (currencySymbols != null) {
                    // The symbol is updated even when the amount was not converted. The next call
                    // then reads this field's currency as attachedSymbols.
                    currencySymbols.setText(attachedSymbols);
                }
            }
        }
    }

    /**
     * This method used for set the max length of text.
     *
     * @param maxLength
     * @param editText
     */
    public void setMaxLength(String maxLength, EditText editText) {
        try {
            // Placeholder values "MAX_LENGTH", blank and "undefined" leave the field's filters
            // untouched.
            if (editText == null || maxLength == null || "MAX_LENGTH".equals(maxLength) ||
                    "".equals(maxLength.trim()) || "undefined".equals(maxLength)) {
                return;
            }
            int length = Integer.parseInt(maxLength);
            InputFilter[] inputFilter = new InputFilter[1];
            inputFilter[0] = new InputFilter.LengthFilter(length);
            // setFilters replaces every filter already on the field, not just an earlier length
            // filter.
            editText.setFilters(inputFilter);
        } catch (NumberFormatException e) {
            Log.d("AppCommonUtil", "setMaxLength : " + e.getLocalizedMessage());
        }
    }

    /**
     * This method used for set the value with the scale taken from the label tag.
     *
     * @param rootView
     * @param editText
     * @param value
     */
    public void setValueWithScale(ViewGroup rootView, EditText editText, String value) {
        if (rootView != null && editText != null && value != null) {
            TextView labelTV = (TextView) rootView.findViewById(R.id.tv_label);
            String scale = "2";
            if (labelTV != null) {
                scale = (String) labelTV.getTag(R.string.scale_tag);
            }
            // The limit comes from the length of the incoming string, taken before formatting.
            setMaxLength(String.valueOf(value.length()), editText);
            // Locale.ENGLISH keeps '.' as the decimal separator whatever the device locale. The
            // scale falls back to "2" only when the layout has no tv_label.
            editText.setText(String.format(Locale.ENGLISH, "%." + scale + "f", AppUtil.parseDouble(value)));
        }
    }

    /**
     * Copies the server's pricing fields into the key names of the promo-code index object. Null
     * input returns an empty object. After a JSONException, whatever was already put is returned.
     */
    public JSONObject promoCodeJsonCreation(JSONObject items) {
        JSONObject indexObject = new JSONObject();
        try {
            if (items != null) {
                JSONArray services = new JSONArray();
                JSONArray products = new JSONArray();
                JSONArray project = new JSONArray();
                JSONArray timesheets = new JSONArray();
                JSONArray workorders = new JSONArray();
                JSONArray milestones = new JSONArray();
                String discountType = items.optString("discountType");
                String discountAmount = items.optString("discountValue");
                String invoiceSubTotal = items.optString("subTotal");
                String invoiceTotalDiscount = items.optString("discountAmount");
                String invoiceTax = items.optString("taxAmount");
                String invoiceShippingHandling = items.optString("shippingAndHandling");
                String txtPromoCode = items.optString("promotionCode");
                String invoiceTotal = items.optString("total");
                String totalCreditsAvailable = items.optString("creditLimit");
                String creditsApplied = items.optString("creditsApplied");
                String existingBalance = items.optString("customerBalance");
                String invoiceDueAmount = items.optString("amountDue");

                indexObject.put("discountType", discountType);
                indexObject.put("discountAmount", discountAmount);
                indexObject.put("invoiceSubTotal", invoiceSubTotal);
                indexObject.put("invoiceTotalDiscount", invoiceTotalDiscount);
                indexObject.put("invoiceTax", invoiceTax);
                indexObject.put("invoiceShippingHandling", invoiceShippingHandling);
                indexObject.put("txtPromoCode", txtPromoCode);
                indexObject.put("invoiceTotal", invoiceTotal);
                indexObject.put("totalCreditsAvailable", totalCreditsAvailable);
                indexObject.put("creditsApplied", creditsApplied);
                indexObject.put("existingBalance", existingBalance);
                indexObject.put("invoiceDueAmount", invoiceDueAmount);
                indexObject.put("services", services);
                indexObject.put("products", products);
                // project, timesheets, workorders and milestones are always sent as empty arrays.
                indexObject.put("project", project);
                indexObject.put("timesheets", timesheets);
                indexObject.put("workorders", workorders);
                indexObject.put("milestones", milestones);

                JSONArray serviceLines = items.optJSONArray("serviceLines");
                JSONArray productLines = items.optJSONArray("itemLines");

                if (serviceLines != null && serviceLines.length() > 0) {
                    for (int i = 0; i < serviceLines.length(); i++) {
                        JSONObject serviceJSON = serviceLines.optJSONObject(i);
                        if (serviceJSON != null) {
                            String serviceTaskHours = serviceJSON.optString("quantity");
                            String serviceTaskRate = serviceJSON.optString("unitPrice");
                            String serviceTaxCode = serviceJSON.optString("taxId");
                            String serviceTaskAmount = serviceJSON.optString("serviceAmount");

                            JSONObject serviceTasks = new JSONObject();
                            serviceTasks.put("serviceTaskHours", serviceTaskHours);
                            serviceTasks.put("serviceTaskRate", serviceTaskRate);
                            serviceTasks.put("serviceTaxCode", serviceTaxCode);
                            serviceTasks.put("serviceTaskAmount", serviceTaskAmount);
                            services.put(serviceTasks);
                        }
                    }
                }

                if (productLines != null && productLines.length() > 0) {
                    for (int i = 0; i < productLines.length(); i++) {
                        JSONObject productJSON = productLines.optJSONObject(i);
                        if (productJSON != null) {
                            String productName = productJSON.optString("itemName");
                            String productQuantity = productJSON.optString("quantity");
                            String productRate = productJSON.optString("unitPrice");
                            String productTax = productJSON.optString("taxId");
                            String productAmount = productJSON.optString("itemAmount");
                            String productId = productJSON.optString("itemId");

                            JSONObject productLineData = new JSONObject();
                            // Product lines without an itemId are skipped. Service lines are kept
                            // whatever they hold.
                            if (productId != null && !"".equals(productId)) {
                                productLineData.put("productName", productName);
                                productLineData.put("hiddenproductName", productName);
                                productLineData.put("productQuantity", productQuantity);
                                productLineData.put("productRate", productRate);
                                productLineData.put("productTax", productTax);
                                productLineData.put("productAmount", productAmount);
                                productLineData.put("productId", productId);
                                products.put(productLineData);
                            }
                        }
                    }
                }
            }

        } catch (JSONException e) {
            Log.d("AppCommUtil ", " PromoCodeJsonCreation " + e.getMessage());
        }
        return indexObject;
    }

    /**
     * This method used for checking whether the field is a currency field for the object.
     *
     * @param objectId
     * @param fieldName
     * @param viewMode
     * @return
     */
    public boolean tagNameCurrencyCode(long objectId, String fieldName, String viewMode) {
        // Field names are matched per object: the same name, such as "unitPrice", is currency only
        // for the objects listed with it.
        boolean isCurrencyFieldAvailable = false;
        if (("expenseActualAmount".equals(fieldName) || "advancesApplied".equals(fieldName)) && objectId == AppConstants.OBJECT_EXPENSE_REPORT) {
            return true;
        } else if (("unitPrice".equals(fieldName) || "serviceAmount".equals(fieldName) || "itemAmount".equals(fieldName)
                || "timesheetAmount".equals(fieldName) || "projectAmount".equals(fieldName) || "milestoneAmount".equals(fieldName)
                || "subTotal".equals(fieldName) || "discountAmount".equals(fieldName) || "taxAmount".equals(fieldName)
                || "shippingAndHandling".equals(fieldName) || "total".equals(fieldName) || "creditLimit".equals(fieldName)
                || "customerBalance".equals(fieldName) || "amountDue".equals(fieldName) || "paymentScheduleAmount".equals(fieldName)
                || "paymentSchedulePaidAmount".equals(fieldName)) && (objectId == AppConstants.OBJECT_INVOICE || objectId
                == AppConstants.OBJECT_ESTIMATES || objectId == AppConstants.OBJECT_WORKODERS)) {
            return true;
        } else if (("annualRevenue".equals(fieldName) || "potentialAmount".equals(fieldName)) && objectId == AppConstants.OBJECT_LEADS) {
            return true;
        } else if (("unitPrice".equals(fieldName) || "amount".equals(fieldName) || "subTotal".equals(fieldName) || "discount".equals(fieldName)
                || "taxTotal".equals(fieldName) || "totalAmount".equals(fieldName) || "shippingHandlingFee".equals(fieldName)) &&
                (objectId == AppConstants.OBJECT_ORDERS)) {
            return true;
        } else if (("estimatedCost".equals(fieldName) || "projectFee".equals(fieldName)) && (objectId == AppConstants.OBJECT_PROJECTS)) {
            // For projects, the fields count as currency except in the "AdvancedSearch" view mode.
            // viewMode has no effect for other objects.
            isCurrencyFieldAvailable = !"AdvancedSearch".equals(viewMode);
        }
        return isCurrencyFieldAvailable;
    }

    /**
     * This method used for set the index object for the given object id.
     *
     * @param objectId
     * @param priceJSON
     */
    public void setIndexObjectByObjectId(long objectId, JSONObject priceJSON) {
        if (objectId == AppConstants.OBJECT_INVOICE.longValue()) {
            InvoiceConstants invoiceConstants = InvoiceConstants.getInvoiceConstantsInstance();
            invoiceConstants.setIndexObject(priceJSON);
        } else if (objectId == AppConstants.OBJECT_ESTIMATES.longValue()) {
            EstimateConstants estimateConstants = EstimateConstants.getEstimateConstantsInstance();
            estimateConstants.setIndexObject(priceJSON);
        } else if (objectId == AppConstants.OBJECT_WORKODERS.longValue()) {
            WorkOrderConstants workOrderConstants = WorkOrderConstants.getWorkOrderConstantsInstance();
            workOrderConstants.setIndexObject(priceJSON);
        } else if (objectId == AppConstants.OBJECT_TIMESHEETS.longValue()) {
            String projObjectName;
            TimeSheetsConstants timeSheetsConstants = TimeSheetsConstants.getTimeSheetConstantsInstance();
            timeSheetsConstants.setIndexObject(priceJSON);
            // The edit project type is "Y" only when the index object resolves to "multiProject".
            // Every other result, including an empty one, gives "N".
            projObjectName = isFromProject(priceJSON);
            if ("multiProject".equals(projObjectName)) {
                timeSheetsConstants.setEditProjType("Y");
            } else {
                timeSheetsConstants.setEditProjType("N");
            }
        } else if (objectId == AppConstants.OBJECT_ORDERS.longValue()) {
            OrderConstants orderConstants = OrderConstants.getOrdersConstantsInstance();
            orderConstants.setIndexObject(priceJSON);
        } else if (objectId == AppConstants.OBJECT_PURCHASE_ORDERS.longValue()) {
            PurchaseOrdersConstants purchaseOrdersConstants = PurchaseOrdersConstants.getPurchaseOrdersConstants();
            purchaseOrdersConstants.setIndexObject(priceJSON);
        }else if(objectId == AppConstants.OBJECT_SALES_RETURN.longValue()){
            SalesReturnsConstants salesReturnsConstants = SalesReturnsConstants.getSalesReturnConstance();
            salesReturnsConstants.setIndexObject(priceJSON);
        }
    }

    /**
     * This method used for checking whether the element is a currency field
     * on the view page.
     *
     * @param elementName
     * @param objectId
     * @return
     */
    public boolean isCurrencyFieldForViewPage(String elementName, long objectId) {
        boolean iscurrencyField = false;
        List<String> currencyFields = null;
        // Only invoices and orders have view-page currency fields. Every other object returns
        // false.
        if (objectId == AppConstants.OBJECT_INVOICE.longValue()) {
            currencyFields = Arrays.asList("customerTotal", "customerPaidAmount", "serviceAmount", "itemAmount", "subTotal", "discountAmount"
                    , "taxAmount", "shippingAndHandling", "total", "creditLimit", "creditsApplied", "paidAmount", "balance", "customerBalance", "amountDue");
        } else if (objectId == AppConstants.OBJECT_ORDERS.longValue()) {
            currencyFields = Arrays.asList("unitPrice", "subTotal", "discount", "taxTotal", "shippingHandlingFee", "totalAmount");
        }

        if (currencyFields != null && currencyFields.contains(elementName)) {
            iscurrencyField = true;
        }

        return iscurrencyField;
    }

    /**
     * This method used for end date field validation.
     *
     * @param dateFormat
     * @param startDate
     * @param endDate
     * @param fromWhere
     * @return
     */
    public boolean isEndDateValidation(String dateFormat, String startDate, String endDate, String fromWhere) {
        SimpleDateFormat dateFormater = new SimpleDateFormat(dateFormat, Locale.ENGLISH);
        boolean validation = true;

        // Both strings are parsed before any branch runs. A ParseException is only logged and
        // leaves the result true.
        try {
            Date firstDate = dateFormater.parse(startDate);
            Date secondDate = dateFormater.parse(endDate);

            if (startDate != null && endDate != null) {
                // "invoiceDataRetrieval" needs the end strictly after the start, and "followUp"
                // allows equal dates. "timeSheet" needs the second date not after the first. Any
                // other fromWhere always passes.
                if ("invoiceDataRetrieval".equals(fromWhere)) {
                    if (secondDate.compareTo(firstDate) <= 0) {
                        validation = false;
                    }
                } else if ("followUp".equals(fromWhere)) {
                    if (secondDate.compareTo(firstDate) < 0) {
                        validation = false;
                    }
                } else if ("timeSheet".equals(fromWhere)){
                    if (secondDate.compareTo(firstDate) > 0) {
                        validation = false;
                    }
                }
            }

        } catch (ParseException e) {
            Log.d("AppCommUtil", "isEndDateValidation: " + e.getMessage());
        }
        return validation;
    }


    public void showOverViewPage(long objectId, long recordId) {
        // This instance is passed as the click listener for the overview page.
        showOverviewPage(String.valueOf(recordId), objectId, this);
    }


    /**
     * This method used for updating the payment reminder of a record.
     *
     * @param context
     * @param entityRefId
     * @param reminderCount
     * @param reminderObjId
     * @param reminders
     */
    public void updatePaymentReminders(Context context, String entityRefId, String reminderCount,
                                       long reminderObjId, String reminders) {
        ConnectionList updateReminderConnectionList = new ConnectionList();
        updateReminderConnectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        updateReminderConnectionList.add(new VelvizaNameValuePair("objectRefId", entityRefId));
        updateReminderConnectionList.add(new VelvizaNameValuePair("reminderConfigLineId", reminders));
        updateReminderConnectionList.add(new VelvizaNameValuePair("objectId", String.valueOf(reminderObjId)));
        // reminderCount is passed where getPlanHistoryList passes its "getPlanHistory" label.
        executeHttpCall(context, "commonservlet?a=updateReminder", updateReminderConnectionList, this, "post",
                reminderCount, false);
    }

    /**
     * This method using get the next month date.
     * @return
     */
    public String getNextMonthDate(){
        // The output uses the signed-in user's date format, so it parses back with that same
        // pattern.
        String format = defaultConstants.getUserData().getDateFormat();
        DateFormat simpleDateFormat = new SimpleDateFormat(format, Locale.ENGLISH);
        Calendar c = Calendar.getInstance();
        // This adds 30 days, not one calendar month. From the 10th of a 31-day month it lands on
        // the 9th of the next month.
        c.add(Calendar.DAY_OF_YEAR, 30);
        return  simpleDateFormat.format(c.getTime());
    }

    /**
     * This method using for account delete validation.
     *
     * @param accountNumber
     * @param currentPlanCode
     * @param accountCount
     * @return
     */
    public String accountDeleteValidation(String accountNumber, String currentPlanCode, int accountCount,
                                      String nextAccountAddDate){
        String validationMessage = "Are you sure you want to delete your account xxxx xxxx xxxx " + accountNumber + "?";
        if("PLAN_10".equals(currentPlanCode) || "PLAN_15".equals(currentPlanCode) ||
                "PLAN_25".equals(currentPlanCode) ||
                "PLAN_E".equals(currentPlanCode)){
            // PLAN_10 and PLAN_30 always get the longer warning. PLAN_25 and PLAN_50 get it only
            // at exactly three accounts, and PLAN_E at exactly five. PLAN_15 and unknown codes get
            // the plain question.
            if(("PLAN_10".equals(currentPlanCode)) ||
                    ("PLAN_25".equals(currentPlanCode) && (accountCount == 3)) ||
                    ("PLAN_E".equals(currentPlanCode) && (accountCount == 5))) {
                validationMessage = "Are you sure you want to delete your account xxxx xxxx xxxx " + accountNumber + " as you " +
                        "can add new account on or after " + nextAccountAddDate + " but " +
                        "this existing account can be added any time. Do you want to proceed ?";
            }
        }else if("PLAN_30".equals(currentPlanCode) ||
                "PLAN_50".equals(currentPlanCode)){
            if("PLAN_30".equals(currentPlanCode) ||
                    ("PLAN_50".equals(currentPlanCode) && (accountCount == 3))){
                validationMessage = "Are you sure you want to delete your account xxxx xxxx xxxx " + accountNumber + " as you " +
                        "can add new account on or after " + nextAccountAddDate + " but " +
                        "this existing account can be added any time. Do you want to proceed ?";
            }
        }
        return  validationMessage;
    }

    /**
     * This method using for set account sync validation.
     *
     * @param context
     * @param currentPlanCode
     * @param selectedPlanCode
     * @param accountCount
     * @return
     */
    public boolean accountSyncValidation(Context context, String currentPlanCode, String selectedPlanCode, int accountCount){
        String validationMessage = "";
        boolean isValidate = true;

        // This pairing branch must stay ahead of the next one, because every case it covers would
        // also match the broader one-account rule and get the other message.
        if(("PLAN_10".equals(currentPlanCode) && "PLAN_25".equals(selectedPlanCode) && (accountCount > 1)) ||
                ("PLAN_15".equals(currentPlanCode) && "PLAN_25".equals(selectedPlanCode) && (accountCount > 1)) ||
                ("PLAN_30".equals(currentPlanCode) && "PLAN_50".equals(selectedPlanCode) && (accountCount > 1))){
            validationMessage = "As you have downgraded from  Ultimate to Premium plan, you can have only one account. Please remove other accounts to proceed.";
            isValidate = false;
        }else if("PLAN_10".equals(currentPlanCode) && (accountCount > 1) ||
                ("PLAN_15".equals(currentPlanCode) && (accountCount > 1)) ||
                ("PLAN_30".equals(currentPlanCode) && (accountCount > 1))){
            validationMessage = "As you have downgraded to Premium plan, you can have only one account. Please remove other accounts to proceed.";
            isValidate = false;
        }else if(("PLAN_25".equals(currentPlanCode) && (accountCount > 3)) ||
                ("PLAN_50".equals(currentPlanCode) && (accountCount > 3))){
            validationMessage = "As you have downgraded to Ultimate plan, you can have only three accounts. Please remove other accounts to proceed.";
            isValidate = false;
        }

        // On failure, the alert is shown here before returning false, so callers need not show
        // one.
        if(!isValidate){
            AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
            alertDialogUtil.alertDialogBuilder(context, validationMessage, 1,
                    this, "Validation", 0, null);
        }

        return isValidate;
    }


    public void getPlanHistoryList() {
            // Cleared before the request, so getPreviousPlanCode returns "" until the response
            // handler sets it.
            previousPlanCode = "";
            ConnectionList planHistoryConnectionList = new ConnectionList();
            // Only the first 50 history entries are requested.
            planHistoryConnectionList.add(new VelvizaNameValuePair("iDisplayStart", "0"));
            planHistoryConnectionList.add(new VelvizaNameValuePair("iDisplayLength", "50"));
            planHistoryConnectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
            // This uses the static context, not a Context passed in, so it must be set before this
            // call.
            executeHttpCall(context, "dao/appsservlet?a=getPlanHistoryList", planHistoryConnectionList,
                    this, "post", "getPlanHistory", false);
    }

    public String getPreviousPlanCode() {
        return previousPlanCode;
    }

    public boolean isSelectedValueExist(Spinner spinner) {

        // The adapter must be a FillDropDownData, or the cast fails. The check compares the shown
        // text with item names case-sensitively. No selection (position -1) or an empty adapter
        // gives false.
        TextView selectedTextView = (TextView) spinner.getSelectedView();
        boolean flag = false;
        if (selectedTextView != null) {
            final String selectedValue = selectedTextView.getText().toString();
            FillDropDownData fillDropDownData = (FillDropDownData) spinner.getAdapter();
            final int position = spinner.getSelectedItemPosition();

            if (fillDropDownData != null && fillDropDownData.getCount() > 0 && position >= 0) {
                for (int i = 0; i < fillDropDownData.getCount(); i++) {
                    DropDown object = fillDropDownData.getItem(i);
                    if (object != null && object.getName().equals(selectedValue)) {
                        flag = true;
                    }
                }
            }
        }

        return flag;
    }

    void navigateToBrowser(String url, Context context) {
        if (url.contains("http//")) {
            url = url.replace("http//", "");
            url = "http://" + url;
        } else if (url.contains("http/")) {
            url = url.replace("http/", "");
            url = "http://" + url;
        } else if (!(url.contains("http"))) {
            url = "http://" + url;
        }

        Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                Uri.parse(url));
        context.startActivity(intent);
    }

    void navigateToOtherApp(String uri, Context context) {

        // The string must be a package name. getLaunchIntentForPackage returns null when the
        // package is missing or has no launch activity.
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(uri);

        context.startActivity(launchIntent);
    }

    boolean isAppInstalled(String uri, Context context) {
        PackageManager pm = context.getPackageManager();
        boolean installed = false;
        // The string is a package name. NameNotFoundException is the only "not installed" signal
        // here.
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }


    public static String convertExponentialToBigDecimalString(double number) {

        String valueStr;
        try {
            // BigDecimal.valueOf goes through Double.toString, so 1.0E7 becomes "10000000" and
            // 1.0E-5 becomes "0.000010". NaN and infinities throw NumberFormatException and yield
            // "0".
            valueStr = BigDecimal.valueOf(number).toPlainString();
        } catch (NumberFormatException exception) {
            Log.d("AppCommonUtil::", "convertExponentialToBigDecimalString: " + exception.getMessage());
            valueStr = "0";
        }


        return valueStr;
    }


    public String editFieldPrivilege(JSONObject custObject, JSONObject orderPermission) {
        String actionString = "";
        String editString = "";
        // The first object gives the edit privilege, the second the view privilege.
        if (custObject != null && custObject.has("name")) {
            editString = custObject.optString("name");
            if ("Select one".equalsIgnoreCase(editString)) {
                editString = "";
            }

            if ("-1".equals(custObject.optString("id"))) {
                editString = "";
            }
        }

        if (orderPermission != null && orderPermission.has("name")) {
            actionString = orderPermission.optString("name");
            if ("Select one".equalsIgnoreCase(actionString)) {
                actionString = "";
            }
            if ("-1".equals(orderPermission.optString("id"))) {
                actionString = "";
            }
        }

        // Both set: each privilege decides its own label. Only one set: a failed check yields the
        // opposite label, so a view name that fails gives "editOnly". Neither set gives "both". A
        // "Select one" name or an id of "-1" counts as unset.
        if (!"".equals(actionString) && !"".equals(editString)) {

            if (AppUtil.checkPrivilege(actionString) && AppUtil.checkPrivilege(editString)) {
                return "both";
            } else if (AppUtil.checkPrivilege(actionString)) {
                return "viewOnly";
            } else if (AppUtil.checkPrivilege(editString)) {
                return "editOnly";
            } else {
                return "noPrivilege";
            }

        } else if (!"".equals(actionString) && "".equals(editString)) {

            if (AppUtil.checkPrivilege(actionString)) {
                return "viewOnly";
            } else {
                return "editOnly";
            }
        } else if (!"".equals(editString) && "".equals(actionString)) {

            if (AppUtil.checkPrivilege(editString)) {
                return "editOnly";
            } else {
                return "viewOnly";
            }
        }

        return "both";
    }


    /**
     * This method used for sort the multi select list.
     *
     * @param jsonValues
     * @param type
     * @return
     */
    JSONArray sortValues(JSONArray jsonValues, String type) {
        List<String> valuesList = new ArrayList<>();

        for (int i = 0; i < jsonValues.length(); i++) {
            valuesList.add(jsonValues.optString(i));
        }

        // Each entry must hold "||" with text after it; entries are ordered by the segment after
        // the first "||", ignoring case. For example, "12||beta" and "7||Alpha" sort as
        // "7||Alpha", "12||beta".
        Collections.sort(valuesList, new Comparator<String>() {
            public int compare(String s1,
                               String s2) {
                String[] first = s1.split("\\|\\|");
                String[] second = s2.split("\\|\\|");

                return first[1].compareToIgnoreCase(second[1]);
            }
        });

        JSONArray jsonArray = new JSONArray();

        // A type other than "asc" or "desc" returns an empty array, not the input.
        try {
            if ("asc".equals(type)) {
                for (int i = 0; i < valuesList.size(); i++) {
                    jsonArray.put(i, valuesList.get(i));
                }
            }else if ("desc".equals(type)) {
                for (int i = valuesList.size(), j = 0; i > 0; i--, j++) {
                    jsonArray.put(j, valuesList.get(i - 1));
                }
            }
        } catch (JSONException e) {
            Log.d("AppCommonUtil", "sortValues: " + e.getMessage());
        }

        return jsonArray;
    }

    /**
     * This method used for sort the dropDown value.
     *
     * @param jsonValues
     * @param orderBy
     * @return
     */
    public List<DropDown> sortValues(List<DropDown> jsonValues, String orderBy) {
        List<String> dropDownValues = new ArrayList<>();
        List<DropDown> sortedDropDown = new ArrayList<>();
        List<DropDown> reverdDropDown = new ArrayList<>();
        List<String> idList = new ArrayList<>();

        for (int i = 0; i < jsonValues.size(); i++) {
            dropDownValues.add(jsonValues.get(i).getName());
        }
        // "custom" returns the caller's list itself, unsorted. Any other value except "desc" sorts
        // ascending.
        if(!"custom".equals(orderBy)) {
            Collections.sort(dropDownValues, new Comparator<String>() {
                public int compare(String s1,
                                   String s2) {

                    return s1.compareToIgnoreCase(s2);
                }
            });

            // Sorted names are mapped back to items with exactly equal names, each id taken only
            // once. Names [b, A, a] with ids 1, 2, 3 give A(2), a(3), b(1), because the sort is
            // stable and "A" and "a" compare equal. Items that repeat an id are dropped, so the
            // result can be shorter than the input.
            for (int i = 0; i < dropDownValues.size(); i++) {
                for (int j = 0; j < jsonValues.size(); j++) {
                    if (dropDownValues.get(i).equals(jsonValues.get(j).getName()) && !idList.contains(jsonValues.get(j).getId())) {
                        idList.add(jsonValues.get(j).getId());
                        sortedDropDown.add(jsonValues.get(j));
                    }
                }
            }
            if ("desc".equals(orderBy)) {
                for (int i = sortedDropDown.size(); i > 0; i--) {
                    reverdDropDown.add(sortedDropDown.get(i - 1));
                }
                return reverdDropDown;
            }
            return sortedDropDown;
        }
        return jsonValues;
    }

    /**
     * This method used for sort the dropDown value.
     *
     * @param jsonValues
     * @param orderBy
     * @return
     */
    public List<DropDown> sortValuesBasedOnObjectId(List<DropDown> jsonValues, String orderBy) {
        List<String> dropDownValues = new ArrayList<>();
        List<DropDown> sortedDropDown = new ArrayList<>();
        List<DropDown> reverdDropDown = new ArrayList<>();
        List<String> objectIdList = new ArrayList<>();

        for (int i = 0; i < jsonValues.size(); i++) {
            dropDownValues.add(jsonValues.get(i).getName());
        }
        // "custom" returns the caller's list itself. Any other value except "desc" sorts
        // ascending.
        if(!"custom".equals(orderBy)) {
            Collections.sort(dropDownValues, new Comparator<String>() {
                public int compare(String s1,
                                   String s2) {

                    return s1.compareToIgnoreCase(s2);
                }
            });

            // Same mapping as sortValues, but it dedupes by object id: items that share an object
            // id collapse to the first one met in the sorted pass.
            for (int i = 0; i < dropDownValues.size(); i++) {
                for (int j = 0; j < jsonValues.size(); j++) {
                    if (dropDownValues.get(i).equals(jsonValues.get(j).getName()) && !objectIdList.contains(jsonValues.get(j).getObjectId())) {
                        objectIdList.add(jsonValues.get(j).getObjectId());
                        sortedDropDown.add(jsonValues.get(j));
                    }
                }
            }
            if ("desc".equals(orderBy)) {
                for (int i = sortedDropDown.size(); i > 0; i--) {
                    reverdDropDown.add(sortedDropDown.get(i - 1));
                }
                return reverdDropDown;
            }
            return sortedDropDown;
        }
        return jsonValues;
    }

    /**
     * This method used for hiding the remove icons of the child rows, except the last one.
     *
     * @param linearLayout
     */
    public void setViewOnlyTags(LinearLayout linearLayout){
        if(linearLayout != null){
            // The loop stops one short of the end, so the last child keeps its remove icon. With
            // zero or one child, nothing changes. Only LinearLayout children are searched.
            for(int i = 0; i < (linearLayout.getChildCount() - 1); i++) {
                View view =  linearLayout.getChildAt(i);
                if (view instanceof LinearLayout){
                    ImageView removeIcon = (ImageView) view.findViewById(R.id.remove);
                    if(removeIcon != null){
                        removeIcon.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Sums totalAmount over every line. A line without that field adds 0.
     */
    private double getAmountValue(JSONArray jsonArray) {
        double totalAmount = 0;
        for (int index = 0; index < jsonArray.length(); index++) {
            JSONObject arrayObject = jsonArray.optJSONObject(index);
            totalAmount = totalAmount + arrayObject.optDouble("totalAmount", 0.0);
        }

        return totalAmount;
    }

    /**
     * This function used to update the opportunity.
     * 
     * @param opportunityId  Id of the opportunity.
     * @param itemWithTaxObject  opportunity  data as JsonObject.
     * @param onHttpResponse  interface for http response.
     * @param source  caller of the update, used in the response tag.
     */
    public void updateOpportunity(String opportunityId, JSONObject itemWithTaxObject,
            OnHttpResponse onHttpResponse, String source) {
        try {
            ConnectionList connectionList = new ConnectionList();
            JSONArray itemWithTaxDetails = itemWithTaxObject.optJSONArray("items");
            OpportunitiesHelper opportunitiesHelper = new OpportunitiesHelper(context);
            // The amount is replaced by the sum of the line totals only when the amount
            // calculation type is CALCULATED. Otherwise the caller's amount is sent unchanged.
            if ("CALCULATED".equals(opportunitiesHelper.getAmountCalculationType())) {
                itemWithTaxObject.put("amount", Double.toString(getAmountValue(itemWithTaxDetails)));
            }
            // Dates are rewritten in place on the caller's object before it is serialised, so the
            // object no longer holds the values it came with.
            String dateFormat = DefaultConstants.getDefaultConstantsInstance().getUserData().getDateFormat();
            String closeDate = itemWithTaxObject.optString("closeDate");
            // The close date is converted with the user's date format. The creation, last update
            // and last contacted dates use the fixed "MMM dd, yyyy hh:mm:ss a" pattern instead.
            String closeDateEpoc = getDateFormat(closeDate, "yyyy-MM-dd HH:mm:ss", dateFormat);
            itemWithTaxObject.put("closeDate", closeDateEpoc);
            String followUpDate = itemWithTaxObject.optString("followUpDate");
            // Follow-up and last contacted dates are converted only when present. The close,
            // creation and last update dates are always converted.
            if (followUpDate != null && !"".equals(followUpDate)) {
                String followUpEpoc = getDateFormat(followUpDate, "yyyy-MM-dd HH:mm:ss", dateFormat);
                itemWithTaxObject.put("followUpDate", followUpEpoc);
            }
            String lastContactedDate = itemWithTaxObject.optString("lastContactedDate");
            if (lastContactedDate != null && !"".equals(lastContactedDate)) {
                String lastContactedEpoc = getDateFormat(lastContactedDate, "yyyy-MM-dd HH:mm:ss", "MMM dd, yyyy hh:mm:ss a");
                itemWithTaxObject.put("lastContactedDate", lastContactedEpoc);
            }
            String creationDate = itemWithTaxObject.optString("creationDate");
            String creationDateEpoc = getDateFormat(creationDate, "yyyy-MM-dd HH:mm:ss", "MMM dd, yyyy hh:mm:ss a");
            itemWithTaxObject.put("creationDate", creationDateEpoc);
            String lastUpdateDate = itemWithTaxObject.optString("lastUpdateDate");
            String lastUpdateDateEpoc = getDateFormat(lastUpdateDate, "yyyy-MM-dd HH:mm:ss", "MMM dd, yyyy hh:mm:ss a");
            itemWithTaxObject.put("lastUpdateDate", lastUpdateDateEpoc);
            connectionList.add(new VelvizaNameValuePair("opportunityId", opportunityId));
            connectionList.add(new VelvizaNameValuePair("opportunityData", itemWithTaxObject.toString()));
            connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
            // Only "amount" is named as the changed attribute. Custom attribute and territory
            // updates are switched off.
            JSONArray attrName = new JSONArray();
            attrName.put("amount");
            connectionList.add(new VelvizaNameValuePair("attributeName", attrName.toString()));
            connectionList.add(new VelvizaNameValuePair("isCustomAttributesUpdate", "false"));
            connectionList.add(new VelvizaNameValuePair("isCustomerTerritoryUpdate", "false"));
            // Calls from "updateItem" get their own response tag, so the shared callback can tell
            // them apart from other updates.
            if ("updateItem".equals(source)) {
                executeHttpCall(context, "dao/v6/opportunities?a=update", connectionList, onHttpResponse, "post", "updateOpportunity_" + source, false);
            } else {
                executeHttpCall(context, "dao/v6/opportunities?a=update", connectionList, onHttpResponse, "post", "updateOpportunity", false);
            }
        } catch (JSONException je) {
            Log.d("AppCommonUtil", "updateOpportunity: " + je.getMessage());
        }
    }

    /**
     * This method used to return the show list dropdown entries for the given activity type.
     * 
     * @param applicationId The application for creating the dropdown list.
     * @return List of dropdown shows list.
     */
    public List<DropDown> getShowList(long applicationId) {
        List<DropDown> showList = new ArrayList<DropDown>();
        List<String> listName = new ArrayList<String>();
        if (applicationId == AppConstants.ACTIVITY_EVENT) {
            listName.add("My Events");
            listName.add("All Events");
            listName.add("My Team Events");
            listName.add("An Employee's Events");
            for (int i = 0; i < listName.size(); i++) {
                DropDown dropDownList = new DropDown();
                dropDownList.setName(listName.get(i));
                // The id equals the display label, so a selection compares as its label text. The
                // advanced search employee field depends on the label "An Employee's Events".
                dropDownList.setId(listName.get(i));
                dropDownList.setEnabled(true);
                showList.add(dropDownList);
            }
        } else if (applicationId == AppConstants.ACTIVITY_TASK) {
            listName.add("My Tasks");
            listName.add("All Tasks");
            listName.add("My Team Tasks");
            listName.add("An Employee's Tasks");
            for (int i = 0; i < listName.size(); i++) {
                DropDown dropDownList = new DropDown();
                dropDownList.setName(listName.get(i));
                dropDownList.setId(listName.get(i));
                dropDownList.setEnabled(true);
                showList.add(dropDownList);
            }
        } else if (applicationId == AppConstants.ACTIVITY_CALLLOG) {
            listName.add("My Call Logs");
            listName.add("All Call Logs");
            listName.add("My Team Call Logs");
            listName.add("An Employee's Call Logs");
            for (int i = 0; i < listName.size(); i++) {
                DropDown dropDownList = new DropDown();
                dropDownList.setName(listName.get(i));
                dropDownList.setId(listName.get(i));
                dropDownList.setEnabled(true);
                showList.add(dropDownList);
            }
        }
        // Any other application id gives an empty list.
        return showList;
    }

    /**
     * Fixed definition of the Show, Employees and App search fields. The Employees field is
     * displayed only while Show holds "An Employee's Events". A parse failure gives an empty
     * array.
     */
    static JSONArray getAdvancedSearchAttribute() {
        JSONArray advAttributes = new JSONArray();
        try {
            advAttributes = new JSONArray(
                    "[\n" +
                            "        {\n" +
                            "          \"attributeId\": \"adv_show_attr\",\n" +
                            "          \"type\": \"Standard\",\n" +
                            "          \"column\": \"two\",\n" +
                            "          \"isMandatory\": false,\n" +
                            "          \"isEnabled\": true,\n" +
                            "          \"isDefaultDashboardColumn\": false,\n" +
                            "          \"isFilterSearchExists\": false,\n" +
                            "          \"filterName\": \"undefined\",\n" +
                            "          \"sortColumn\": \"\",\n" +
                            "          \"validateType\": \"\",\n" +
                            "          \"isBooleanTag\": false,\n" +
                            "          \"inAdvanceSearch\": true,\n" +
                            "          \"canBulkUpdate\": false,\n" +
                            "          \"attributeNameType\": \"IsDefault IsDefaultMandatory\",\n" +
                            "          \"tagName\": \"showName\",\n" +
                            "          \"label\": {\n" +
                            "            \"originalLabel\": \"Show\",\n" +
                            "            \"modifiedLabel\": \"Show\",\n" +
                            "            \"labelId\": \"adv_show_lbl\",\n" +
                            "            \"isMandatory\": true,\n" +
                            "            \"labelCls\": \"\"\n" +
                            "          },\n" +
                            "          \"right\": [\n" +
                            "            {\n" +
                            "              \"placeHolder\": \"\",\n" +
                            "              \"value\": \"\",\n" +
                            "              \"tag\": \"select\",\n" +
                            "              \"tagId\": \"adv_show_select\",\n" +
                            "              \"tagName\": \"showName\",\n" +
                            "              \"hasDefaultValue\": false,\n" +
                            "              \"tagClass\": \"\",\n" +
                            "              \"createTagClass\": \"\",\n" +
                            "              \"viewTagClass\": \"\",\n" +
                            "              \"mobileTagClass\": \"\",\n" +
                            "              \"href\": \"\",\n" +
                            "              \"maxLength\": \"\",\n" +
                            "              \"options\": []\n" +
                            "            }\n" +
                            "          ]\n" +
                            "          },\n" +
                            "            {\n" +
                            "              \"attributeId\": \"adv_show_employee_attr\",\n" +
                            "              \"type\": \"Standard\",\n" +
                            "              \"column\": \"two\",\n" +
                            "              \"isMandatory\": false,\n" +
                            "              \"isEnabled\": true,\n" +
                            "              \"isDefaultDashboardColumn\": false,\n" +
                            "              \"isFilterSearchExists\": false,\n" +
                            "              \"filterName\": \"undefined\",\n" +
                            "              \"sortColumn\": \"\",\n" +
                            "              \"validateType\": \"\",\n" +
                            "              \"isBooleanTag\": false,\n" +
                            "              \"inAdvanceSearch\": true,\n" +
                            "              \"canBulkUpdate\": false,\n" +
                            "              \"attributeNameType\": \"IsDefault IsDefaultMandatory\",\n" +
                            "              \"tagName\": \"emplyeeName\",\n" +
                            "              \"label\": {\n" +
                            "                \"originalLabel\": \"Employees\",\n" +
                            "                \"modifiedLabel\": \"Employees\",\n" +
                            "                \"labelId\": \"adv_show_employee_lbl\",\n" +
                            "                \"isMandatory\": true,\n" +
                            "                \"labelCls\": \"\"\n" +
                            "              },\n" +
                            "\t\t\t\t\t\"fieldDisplayDependencies\":\n" +
                            "\t\t\t\t\t[{\n" +
                            "\t\t\t\t\t\t\"dependentAttributeId\": \"adv_show_attr\",\n" +
                            "\t\t\t\t\t\t\"dependentAttributeTagName\": \"showName\",\n" +
                            "\t\t\t\t\t\t\"displayFieldWhen\": \"An Employee's Events\"\n" +
                            "\t\t\t\t\t}],\n" +
                            "              \"right\": [\n" +
                            "                {\n" +
                            "                  \"placeHolder\": \"\",\n" +
                            "                  \"value\": \"\",\n" +
                            "                  \"tag\": \"select\",\n" +
                            "                  \"tagId\": \"adv_show_employee_select\",\n" +
                            "                  \"tagName\": \"emplyeeName\",\n" +
                            "                  \"hasDefaultValue\": false,\n" +
                            "                  \"tagClass\": \"\",\n" +
                            "                  \"createTagClass\": \"\",\n" +
                            "                  \"viewTagClass\": \"\",\n" +
                            "                  \"mobileTagClass\": \"\",\n" +
                            "                  \"href\": \"\",\n" +
                            "                  \"maxLength\": \"\",\n" +
                            "                  \"options\": []\n" +
                            "                }\n" +
                            "              ]\n" +
                            "            },\n" +
                            "        {\n" +
                            "          \"attributeId\": \"adv_search_in_attr\",\n" +
                            "          \"type\": \"Standard\",\n" +
                            "          \"column\": \"two\",\n" +
                            "          \"isMandatory\": false,\n" +
                            "          \"isEnabled\": true,\n" +
                            "          \"isDefaultDashboardColumn\": false,\n" +
                            "          \"isFilterSearchExists\": false,\n" +
                            "          \"filterName\": \"undefined\",\n" +
                            "          \"sortColumn\": \"\",\n" +
                            "          \"validateType\": \"\",\n" +
                            "          \"isBooleanTag\": false,\n" +
                            "          \"inAdvanceSearch\": true,\n" +
                            "          \"canBulkUpdate\": false,\n" +
                            "          \"attributeNameType\": \"IsDefault IsDefaultMandatory\",\n" +
                            "          \"tagName\": \"objectName\",\n" +
                            "          \"label\": {\n" +
                            "            \"originalLabel\": \"App\",\n" +
                            "            \"modifiedLabel\": \"App\",\n" +
                            "            \"labelId\": \"adv_search_in_lbl\",\n" +
                            "            \"isMandatory\": true,\n" +
                            "            \"labelCls\": \"\"\n" +
                            "          },\n" +
                            "          \"right\": [\n" +
                            "            {\n" +
                            "              \"placeHolder\": \"Title\",\n" +
                            "              \"value\": \"\",\n" +
                            "              \"tag\": \"select\",\n" +
                            "              \"tagId\": \"app_select\",\n" +
                            "              \"tagName\": \"objectName\",\n" +
                            "              \"hasDefaultValue\": false,\n" +
                            "              \"tagClass\": \"\",\n" +
                            "              \"createTagClass\": \"\",\n" +
                            "              \"viewTagClass\": \"\",\n" +
                            "              \"mobileTagClass\": \"\",\n" +
                            "              \"href\": \"\",\n" +
                            "              \"maxLength\": \"\",\n" +
                            "              \"options\": []\n" +
                            "            }\n" +
                            "          ]\n" +
                            "        }\n" +
                            "        ]");
        } catch (JSONException je) {
            Log.d("AppcomonUtil", "getAdvancedSearchAttribute: " + je.getMessage());
        }
        return advAttributes;
    }

    /**
     * Turns underscores into spaces and title-cases each word, so "ORDER_STATUS" gives "Order
     * Status". If the first word is empty, as for "" or "_x", the result is "".
     */
    public static String convertStringToCamelCase(String input) {
        String[] words = input.replace("_", " ").split(" ");
        StringBuilder builder = new StringBuilder();
        if (words[0].length() > 0) {
            builder.append(Character.toUpperCase(words[0].charAt(0)));
            builder.append(words[0].subSequence(1, words[0].length()).toString().toLowerCase());
            for (int i = 1; i < words.length; i++) {
                builder.append(" ");
                builder.append(Character.toUpperCase(words[i].charAt(0)));
                builder.append(words[i].subSequence(1, words[i].length()).toString().toLowerCase());
            }
        }
        return builder.toString();
    }

    /**
     * Tax, discount, subtotal and price list names are visible for every app. The status, hours,
     * template and period names count only for timesheets, and the project fee and effort names
     * only for projects.
     */
    public static boolean setDefaultVisibility(String attributeName, long appId) {
        return "discountType".equals(attributeName) || "taxCode".equals(attributeName)
                || "serviceTax".equals(attributeName) || "itemTax".equals(attributeName)
                || "projectTax".equals(attributeName) || "milestoneTax".equals(attributeName)
                || "taxAmount".equals(attributeName) || "serviceDiscount".equals(attributeName)
                || "itemDiscount".equals(attributeName) || "projectDiscount".equals(attributeName)
                || "milestoneDiscount".equals(attributeName) || "subTotal".equals(attributeName)
                || "taxCodeName".equals(attributeName) || "discountAmount".equals(attributeName)
                || "priceListName".equals(attributeName) || "orderPriceListName".equals(attributeName)
                || "itemPriceListName".equals(attributeName)
                || (("statusName".equals(attributeName) || "totalHoursStr".equals(attributeName)
                || "templateName".equals(attributeName) || "period".equals(attributeName))
                    && (appId == AppConstants.OBJECT_TIMESHEETS))
                || (("projectManagerDynamicName".equals(attributeName)
                || "billingMethodName".equals(attributeName)
                || "projectTotalFee".equals(attributeName) || "amountRemaining".equals(attributeName)
                || "amountInvoiced".equals(attributeName) || "hoursEstimated".equals(attributeName)
                || "hoursLogged".equals(attributeName) || "projectFee".equals(attributeName)
                || "estimatedEffort".equals(attributeName) || "estimatedCost".equals(attributeName)
                || "contactName".equals(attributeName))
                    && appId == AppConstants.OBJECT_PROJECTS);
    }

    public static boolean hasPermissions(Context context, String... permissions) {
        // Before API 23 permissions are granted at install time, so true is returned. A null
        // context or permission list, and an empty list, also give true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }


    /**
     * An empty result array counts as all granted.
     */
    public static boolean hasAllPermissionsGranted(@NonNull int[] grantResults) {
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns "first last" when either name is set, otherwise the first email address, otherwise
     * the first phone number. Later entries are never read, and missing or unparsable data gives
     * "".
     */
    String getLeadRefName(String leadData) {
        String leadName = "";
        if (leadData != null && !"".equals(leadData)) {
            try {
                JSONObject jsonObject = new JSONObject(leadData);
                String firstName = jsonObject.optString("firstName");
                String lastName = jsonObject.optString("lastName");
                JSONArray emailAddresses = jsonObject.optJSONArray("emailAddresses");
                String emailId = "";
                String primaryPhone = "";
                if (emailAddresses != null && emailAddresses.length() > 0) {
                    JSONObject primaryEmailObject = emailAddresses.optJSONObject(0);
                    if (primaryEmailObject != null) {
                        emailId = primaryEmailObject.optString("emailAddress");
                    }
                }
                JSONArray phoneNumbers = jsonObject.optJSONArray("phoneNumbers");
                if (phoneNumbers != null && phoneNumbers.length() > 0) {
                    primaryPhone = phoneNumbers.optJSONObject(0).optString("phoneNumber");
                }
                String firstAndLastName = firstName + " " + lastName;
                // Missing names come back from optString as "", so the joined value is at least "
                // "; trimming catches that case while the untrimmed value is returned.
                if (!"".equals(firstAndLastName.trim())) {
                    leadName = firstAndLastName;
                } else if (!"".equals(emailId)) {
                    leadName = emailId;
                } else if (!"".equals(primaryPhone)) {
                    leadName = primaryPhone;
                }

            } catch (JSONException je) {
                Log.d("AppcommonUtil", "getLeadRefName: " + je.getMessage());
            }
        }
        return leadName;
    }

    /**
     * Only work orders, estimates and invoices have template lists; other objects give false. True
     * means the selected id matches a template whose type code is "v4", case ignored.
     */
    public boolean checkV4Template(long objectId, String selectedPDFTempId) {
        List<DropDown> pdfTemplateList = null;
        if (objectId == AppConstants.OBJECT_WORKODERS) {
            pdfTemplateList = WorkOrderConstants.getWorkOrderConstantsInstance().getPdfTemplatesList();
        } else if (objectId == AppConstants.OBJECT_ESTIMATES) {
            pdfTemplateList = EstimateConstants.getEstimateConstantsInstance().getAllPdfTemplateList();
        } else if (objectId == AppConstants.OBJECT_INVOICE) {
            pdfTemplateList = InvoiceConstants.getInvoiceConstantsInstance().getPdfTemplatesList();
        }
        if (pdfTemplateList != null) {
            for (DropDown pdfTemplate : pdfTemplateList) {
                if (selectedPDFTempId.equals(pdfTemplate.getId())) {
                    if ("v4".equalsIgnoreCase(pdfTemplate.getTypeCode())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }


    public static Drawable getDrawable(Context context, int resId) {
        // Before API 23 the Resources method without a theme is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return ContextCompat.getDrawable(context, resId);
        } else {
            return context.getResources().getDrawable(resId);
        }
    }

    public static int getColor(Context context, int resId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return ContextCompat.getColor(context, resId);
        } else {
            return context.getResources().getColor(resId);
        }
    }

    public static int getColor(String colorString) {
        // Null, empty and the literal text "null" all count as no colour and give transparent.
        if (colorString != null && !"".equals(colorString) && !"null".equalsIgnoreCase(colorString)) {
            if (colorString.contains("(") && colorString.contains(")")) {
                // Takes the text between the first '(' and the first ')', so "rgb(12, 34, 56)"
                // gives "12, 34, 56". The function name before the bracket is ignored.
                String rgbString = colorString.substring(colorString.indexOf('(') + 1, colorString.indexOf(')'));
                String[] rgbValues = rgbString.split(",");
                return rgbValueToColorCode(rgbValues);
            } else if (colorString.startsWith("#")) {
                if(colorString.length() == 4){
                    // A three-digit shorthand is lengthened by repeating its three digits, not by
                    // doubling each one, so "#f0a" becomes "#f0af0a".
                    colorString = colorString.concat(colorString.substring(1, 4));
                }
                // Only #RRGGBB and #AARRGGBB reach Color.parseColor; any other length falls
                // through to transparent.
                if (colorString.length() == 7 || colorString.length() == 9) {
                    return Color.parseColor(colorString);
                }
            }
        }
        return Color.TRANSPARENT;
    }

    public static int rgbValueToColorCode(String[] rgbValues) {
        // Exactly three parts are required, so a four-part "rgba(...)" value gives transparent.
        // Each part must be an integer once trimmed, or parseInt throws.
        if (rgbValues != null && rgbValues.length == 3) {
            return Color.rgb(Integer.parseInt(rgbValues[0].trim()), Integer.parseInt(rgbValues[1].trim()), Integer.parseInt(rgbValues[2].trim()));
        }
        return Color.TRANSPARENT;
    }

    public static String getColorByBgColor(int bgColor) {
        // Picks black text when the channel sum is above 500, otherwise white. White (765) gets
        // black; (200, 200, 100) sums to exactly 500 and gets white.
        return (Color.red(bgColor) + Color.green(bgColor) + Color.blue(bgColor)) > 500
                ? "#000000" : "#ffffff";
    }

    public static void setTextAppearance(Context context, TextView textView, int style){
        // The single-argument setTextAppearance exists only from API 23.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            textView.setTextAppearance(style);
        } else {
            textView.setTextAppearance(context, style);
        }
    }

    /**
     * Refreshes the price list, unit price and configurable item selection in each table row from
     * the line items under lineType. Only sections whose line type equals lineType, and which
     * AppUtil allows for this page, are touched.
     */
    public void populateItemPrice(final JSONObject jsonObjectData, List<Section> sectionList,
                                  long objectId, String pageType, ViewGroup rightViewContainer,String lineType) {
        if (jsonObjectData != null) {
            JSONArray lineArray = jsonObjectData.optJSONArray(lineType);
            if (lineArray != null && lineArray.length() > 0 && sectionList != null) {
                int sectionListCount=sectionList.size();
                for (int j = 0; j < sectionListCount; j++) {
                    Section section = sectionList.get(j);
                    String sectionId = section.getId();
                    if (AppUtil.getLimitedSectionByObjectId(context, objectId, sectionId, pageType, section.getType(), null, "", "")) {
                        ViewGroup sectionContainer = (ViewGroup) section.getSectionContainer();
                        if ("table".equals(section.getSectionType())) {
                            String lineItemName = section.getLineType();
                            if (lineItemName != null && lineType.equals(lineItemName) && sectionContainer != null) {
                                int childCount = sectionContainer.getChildCount();
                                JSONArray jsonArray = jsonObjectData.optJSONArray(lineItemName);
                                // On the Create page child 0 of the section is the header row, so
                                // view row k maps to item k-1. On other pages rows and items line
                                // up one to one.
                                int startIndex = "Create".equals(pageType) ? 1 : 0;
                                // 0 index value belongs to header view
                                for (int k = startIndex; k < childCount; k++) {
                                    try {
                                        ViewGroup tableLineView = (ViewGroup) sectionContainer.getChildAt(k);
                                        JSONObject currentItemObject = jsonArray.getJSONObject("Create".equals(pageType) ? k - 1 : k);
                                        if (tableLineView != null && tableLineView instanceof LinearLayout) {
                                            Object tag = tableLineView.getTag();
                                            if (tag != null && tag instanceof String) {
                                                // The row's String tag links it to its fields, which
                                                // are found by tags of the form
                                                // "<field>~container~<rowTag>".
                                                ViewGroup unitPriceContainer = (ViewGroup) rightViewContainer.findViewWithTag("unitPrice~container~"+tag);
                                                if(objectId == AppConstants.OBJECT_ORDERS || objectId == AppConstants.OBJECT_ESTIMATES
                                                        || objectId == AppConstants.OBJECT_WORKODERS) {
                                                    ViewGroup priceListContainer = (ViewGroup) rightViewContainer.findViewWithTag("orderPriceListName~container~"+tag);
                                                    // Estimates and work orders keep the price list in
                                                    // itemPriceListName. Orders use orderPriceListName.
                                                    if(objectId ==AppConstants.OBJECT_ESTIMATES ||objectId ==AppConstants.OBJECT_WORKODERS) {
                                                        priceListContainer = (ViewGroup) rightViewContainer.findViewWithTag("itemPriceListName~container~" + tag);
                                                    }
                                                    JSONArray priceListArray = currentItemObject.optJSONArray("priceListItems");
                                                    String currentItemId = currentItemObject.optString("itemId");
                                                    if (priceListContainer != null) {
                                                        if(priceListArray != null && priceListArray.length() > 0 &&
                                                                priceListContainer.getVisibility() == View.VISIBLE) {
                                                            for (int index = 0; index < priceListArray.length(); index++) {
                                                                JSONObject priceListObject = priceListArray.optJSONObject(index);
                                                                // Only entries for the current item's id are
                                                                // applied. If several match, the last one written
                                                                // stays.
                                                                if(priceListObject.optString("itemId").equals(currentItemId)) {
                                                                    String priceListId = priceListObject.optString("priceListId");
                                                                    DataPopulation.updateSearchSelectValue(priceListContainer, priceListObject.optString("priceListName"), priceListId, null);
                                                                }
                                                            }
                                                        }else {
                                                            TextView tv_value = (TextView) priceListContainer.findViewById(R.id.tv_value);
                                                            ImageView iv_remove = (ImageView) priceListContainer.findViewById(R.id.iv_remove);
                                                            tv_value.setText("");
                                                            tv_value.setTag(null);
                                                            iv_remove.setImageResource(R.drawable.ic_action_next_item);
                                                        }
                                                    }
                                                }
                                                if (unitPriceContainer != null) {
                                                    EditText et_value = (EditText) unitPriceContainer.findViewById(R.id.et_value);
                                                    String unitPrice = currentItemObject.optString("unitPrice");
                                                    // An empty value or a lone "." is shown as "0.0" so
                                                    // the field always holds a number.
                                                    if("".equals(unitPrice) || ".".equals(unitPrice)){
                                                        unitPrice = "0.0";
                                                    }
                                                    et_value.setText(unitPrice);
                                                }
                                                if(rightViewContainer != null) {
                                                    TextView tv_bom = (TextView) rightViewContainer.findViewWithTag("tv_bom~" + tag);
                                                    if (tv_bom != null && tv_bom.getTag(R.string.configurable_item_dropdown) != null) {
                                                        DropDown dropDown = (DropDown) tv_bom.getTag(R.string.configurable_item_dropdown);
                                                        if(dropDown != null){
                                                            JSONArray selectedItemArray = currentItemObject.optJSONArray("selectedItems");
                                                            // The configurable item's selection is replaced only
                                                            // by a non-empty array. Otherwise the selection
                                                            // already on the dropdown is kept.
                                                            if(selectedItemArray != null && selectedItemArray.length() > 0) {
                                                                dropDown.setObjectArray(selectedItemArray);
                                                                tv_bom.setTag(R.string.configurable_item_dropdown, dropDown);
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    } catch (Exception e) {
                                        Log.d("AppCommonUtil", "populateItemPrice: " + e.getMessage());
                                        // Any failure, such as more rows than items or a row that
                                        // is not a ViewGroup, stops the rest of this section's
                                        // rows. Later sections are still processed.
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Shows a popup under a long-pressed follow-up row offering Add Note and, unless statusCode is
     * "4", Reschedule. The static context must be an VelvizaHomePage for either action to open its
     * screen.
     */
    public void followUpLongClickListener(final View view, String followUpData, final SnackBar.OnMessageClickListener callBack, final String isFrom, String fragmentName,String associationType ) {
          // The row stays highlighted until the popup is dismissed.
          view.setBackgroundColor(context.getResources().getColor(R.color.counter_text_color));
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View popupView = layoutInflater.inflate(R.layout.longclcik_popup, null, false);

        // Popup width matches the row; the -10 offset pulls it up over the row's bottom edge.
        final PopupWindow popupWindow = new PopupWindow(popupView, view.getWidth(), LinearLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(context.getResources().getDrawable(android.R.drawable.picture_frame));

        popupWindow.showAsDropDown(view, 0, -10);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                view.setBackgroundColor(Color.TRANSPARENT);
            }
        });
        try {
            final  TextView printText = (TextView) popupView.findViewById(R.id.tv_print);
            final TextView sendText = (TextView) popupView.findViewById(R.id.tv_send);
            TextView archiveText = (TextView) popupView.findViewById(R.id.tv_archive);
            TextView voidText = popupView.findViewById(R.id.tv_void);
            TextView recordText = popupView.findViewById(R.id.tv_record);

            // The shared popup layout holds several actions; only the send and print views are
            // used, relabeled as Add Note and Reschedule.
            printText.setVisibility(View.GONE);
            archiveText.setVisibility(View.GONE);
            voidText.setVisibility(View.GONE);
            recordText.setVisibility(View.GONE);


            sendText.setText(context.getString(R.string.add_note));
            printText.setText(context.getString(R.string.reschedule));

            Drawable addNote = AppCommonUtil.getDrawable(context, R.drawable.ic_ripple_action_add_note);
            sendText.setCompoundDrawablesWithIntrinsicBounds(null, addNote, null, null);
            Drawable reschedule = AppCommonUtil.getDrawable(context, R.drawable.ic_ripple_action_reschedule);
            printText.setCompoundDrawablesWithIntrinsicBounds(null, reschedule, null, null);

            // Parsing happens after the popup is shown, so malformed data leaves it open with no
            // click handlers.
            JSONObject followUpJsonObj = new JSONObject(followUpData);
            final long activityId = followUpJsonObj.optLong("activityId");
            JSONArray associatedObjectsArray = followUpJsonObj.optJSONArray("associatedObjects");
            final String associatedObjectName;
            final long associatedObjectId;
            final String associatedObjectRefName;
            final long associatedObjectRefId;
            // Only the first associated object is used; with none, the ids are 0 and the names
            // null in the arguments.
            if (associatedObjectsArray.length() > 0) {
                JSONObject associatedObject = associatedObjectsArray.optJSONObject(0);
                associatedObjectId = associatedObject.optLong("objectId");
                associatedObjectRefId = associatedObject.optLong("objectRefId");
                associatedObjectName=associatedObject.optString("objectName");
                associatedObjectRefName = associatedObject.optString("objectRefName");
            } else {
                associatedObjectId = 0;
                associatedObjectRefId = 0;
                associatedObjectName = null;
                associatedObjectRefName = null;
            }
            if(!"4".equalsIgnoreCase(followUpJsonObj.optString("statusCode"))){
                printText.setVisibility(View.VISIBLE);
            }

            sendText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                    ConnectionErrorSnackBar.showConnectionErrorSnackBar((Activity) AppCommonUtil.context, 0, callBack, "", false);

                    VelvizaHomePage context = (VelvizaHomePage) AppCommonUtil.context;
                    if (context != null) {
                        NoteCreate noteCreate = new NoteCreate();
                        Bundle args = new Bundle();
                        args.putString("actionType", "Add");
                        args.putString("objectRefName", associatedObjectRefName);
                        args.putLong("objectId", associatedObjectId);
                        args.putLong("objectRefId", associatedObjectRefId);
                        // Add Note takes its association type from the follow-up data, while
                        // Reschedule passes the caller's associationType.
                        args.putString("associationType", associatedObjectName);
                        args.putString("isFromFollowups", isFrom);
                        args.putString("isFrom","Followups");
                        args.putString("fragmentName", fragmentName);
                        noteCreate.setArguments(args);
                        context.switchFragment(noteCreate,"Complete_List");
                    }
                }
            });
            printText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                    VelvizaHomePage context = (VelvizaHomePage) AppCommonUtil.context;
                    if (context != null) {
                        FollowupCreate followupCreate = new FollowupCreate();
                        Bundle args = new Bundle();
                        args.putLong("objectId", associatedObjectId);
                        args.putLong("objectRefId", associatedObjectRefId);
                        args.putString("objectRefName", associatedObjectRefName);
                        args.putLong("followUpActivityId", activityId);
                        args.putString("associationType", associationType);
                        args.putString("indexData", followUpJsonObj.toString());
                        args.putString("activityObject", followUpJsonObj.toString());
                        args.putString("fragmentName", fragmentName);
                        args.putString("isFrom", isFrom);
                        args.putString("actionType", "Reschedule");
                        followupCreate.setArguments(args);
                        context.switchFragment(followupCreate,"FollowupsReschedule");
                    }
                }
            });

        } catch (JSONException e) {
            Log.d("FollowUpList", "onItemLongClick: " + e.getMessage());
        }
    }



    /* Date Related Methods */

    /**
     * Returns the number of whole days between two dates given in the same format.
     */
    private int getCountOfDays(String fromDate, String toDate, String dateFormat) {
        // Stays 0 when either date fails to parse, so callers then treat the range as a single
        // day.
        float dayCount = 0;
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat, Locale.ENGLISH);
        try {
            Date dateFrom = sdf.parse(fromDate);
            Date dateTo = sdf.parse(toDate);
            Calendar calendarFrom = Calendar.getInstance();
            calendarFrom.setTime(dateFrom);
            int startYear = calendarFrom.get(Calendar.YEAR);
            int startMonth = calendarFrom.get(Calendar.MONTH);
            int startDate = calendarFrom.get(Calendar.DATE);

            Calendar calendarTo = Calendar.getInstance();
            calendarTo.setTime(dateTo);
            int endYear = calendarTo.get(Calendar.YEAR);
            int endMonth = calendarTo.get(Calendar.MONTH);
            int endDate = calendarTo.get(Calendar.DATE);

            // Rebuilding both calendars from year, month and day alone drops the time of day, so
            // 23:00 on one day to 01:00 on the next counts as 1 day, and two times on the same day
            // count as 0. A toDate before fromDate gives a negative count.
            Calendar startCalendar = Calendar.getInstance();
            Calendar endCalendar = Calendar.getInstance();
            long diff = 0;
            startCalendar.clear();
            startCalendar.set(startYear, startMonth, startDate);
            endCalendar.clear();
            endCalendar.set(endYear, endMonth, endDate);
            diff = endCalendar.getTimeInMillis() - startCalendar.getTimeInMillis();
            dayCount = diff / (24 * 60 * 60 * 1000.0f);
        } catch (ParseException e) {
            Log.d("AppCommonUtil::", "getCountOfDays: " + e.getMessage());
        }
        // Rounded so that a daylight saving shift in the range does not drop a day
        return Math.round(dayCount);
    }

    public static String getAddDateString(int days, Date date, String dateFormat) {
        String endDate = "";
        SimpleDateFormat dateFormat1 = new SimpleDateFormat(dateFormat, Locale.ENGLISH);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Calendar.add carries into month and year, and a negative count moves backwards; the
        // passed date is not changed.
        calendar.add(Calendar.DATE, days);
        endDate = dateFormat1.format(calendar.getTime());
        return endDate;
    }

    public static String getAddHourString(int hours, Date date, String dateFormat) {
        String startTime = "";
        SimpleDateFormat dateFormat1 = new SimpleDateFormat(dateFormat, Locale.ENGLISH);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Whole hours are added, carrying past midnight into the next day.
        calendar.add(Calendar.HOUR, hours);
        startTime = dateFormat1.format(calendar.getTime());
        return startTime;
    }

    public static long convertToSeconds(String requestTime) {
        int hour = 0;
        int min = 0;
        int sec = 0;
        long seconds = 0;
        Date date = null;
        // The pattern covers only hours and minutes, and parsing stops after them, so a trailing
        // AM/PM is handled below and seconds are always 0.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.US);
        try {
            date = sdf.parse(requestTime);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            hour = calendar.get(Calendar.HOUR_OF_DAY);
            min = calendar.get(Calendar.MINUTE);
            sec = calendar.get(Calendar.SECOND);

            // The 12-hour suffix must be the second space-separated token. Example: "02:30 PM"
            // reads hour 2, becomes 14, giving 14*3600 + 30*60 = 52200; "12:15 AM" becomes hour 0,
            // giving 900.
            if(requestTime.contains("PM")){
                String timeArr[] = requestTime.split(" ");
                if (timeArr[1].equalsIgnoreCase("PM") && hour < 12) {
                    hour = hour + 12;
                }
            }else if(requestTime.contains("AM")){
                String timeArr[] = requestTime.split(" ");
                if (timeArr[1].equalsIgnoreCase("AM") && hour >= 12) {
                    hour = hour - 12;
                }
            }
            seconds += (hour * 3600);
            seconds += (min * 60);
            seconds += sec;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return seconds ;
    }

    /**
     * Each comma-separated value is parsed and summed as a float, then formatted to two decimals
     * with English digits; "10.5,2.25" gives "12.75".
     */
    public String calculateSubTotal(String price){
        float subTotal = 0;
        String[] values =  price.split(",");
        for( String value : values){
            subTotal +=  AppUtil.parseFloat(value);
        }
        return  String.format(Locale.ENGLISH,"%.2f", subTotal, Locale.ENGLISH);
    }

    public int getMaximumDayOfMonth(String date, String dateFormat){
        int maxDay = 0;
        SimpleDateFormat dateFormat1 = new SimpleDateFormat(dateFormat,Locale.ENGLISH);
        try {
            Date tempDate = dateFormat1.parse(date);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(tempDate);

            calendar.set(calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH),1);
            maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        } catch (ParseException e) {
            Log.d("AppCommonUtill::", "getMaximumDayOfMonth: "+e.getMessage());
        }
        // One less than the month's length: a 30-day month gives 29 and a 31-day month 30; a parse
        // failure gives -1.
        return maxDay-1;
    }

    /**
     * Appends to the caller's list and returns that same list; a fromDate that fails to parse
     * leaves it unchanged.
     */
    public List<String> getDateList(List<String> dateList, String fromDate, String toDate, String apiDateFieldFormat, String uiDateFieldFormat) {

        String dateFormat = apiDateFieldFormat;
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat, Locale.ENGLISH);
        try {
            Date dateFrom = sdf.parse(fromDate);
            int noOfDays = getCountOfDays(fromDate, toDate, dateFormat);
            // Both ends are included: a count of 2 adds three entries. A negative count adds
            // nothing, and an unparseable toDate gives count 0 and adds only fromDate.
            for (int index = 0; index < noOfDays+1; index++) {
                String newDate = getAddDateString(index, dateFrom, uiDateFieldFormat);
                dateList.add(newDate);
            }

        } catch (ParseException e) {
            Log.d("AppCommonUtil", "getDateList: " + e.getMessage());
        }
        return dateList;
    }

    /**
     * Does nothing unless context, a non-zero timesheetId and the response object are all present.
     * A null callBack falls back to this instance's handler.
     */
    public void submitTimeSheet(Context context, long timesheetId,JSONObject resultObject, OnHttpResponse callBack){
            if( context != null && timesheetId != 0 && resultObject != null ){
                 if(callBack == null){
                     callBack = AppCommonUtil.this;
                 }
              String showContactCreatePopup = resultObject.optString("showContactCreatePopup");
              String showEmailPopup = resultObject.optString("showEmailPopup");
              String showPopup = resultObject.optString("showPopup");
              String approverType = resultObject.optString("approverType");
              String emailId = resultObject.optString("emailId");
              String approverObjectId = resultObject.optString("approverObjectId");
              String approverObjectRefId = resultObject.optString("approverObjectRefId");
              String approverName = resultObject.optString("approverName");

                // Submits directly, except for an employee-manager approver with an
                // employeeManagerId and approverObjectId "3", where the approver dialog is shown
                // first.
                if ("EMPLOYEE_MANAGER".equals(approverType) || "PROJECT_MANAGER".equals(approverType)) {

                    if ("EMPLOYEE_MANAGER".equals(approverType) && !"".equals(resultObject.optString("employeeManagerId")) && "3".equals(approverObjectId))
                    {
                        alertTimeSheetApprove(context, timesheetId, resultObject,callBack);
                    }else {

                        ConnectionList params = new ConnectionList();
                        params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
                        params.add(new VelvizaNameValuePair("approverType", approverType));
                        params.add(new VelvizaNameValuePair("approverObjectId", approverObjectId));
                        params.add(new VelvizaNameValuePair("approverObjectRefId", approverObjectRefId));
                        // approverName is sent only when non-empty; the other fields are always
                        // sent, even as empty strings.
                        if(!"".equals(approverName)) {
                            params.add(new VelvizaNameValuePair("approverName", approverName));
                        }
                        params.add(new VelvizaNameValuePair("emailId", emailId));
                        params.add(new VelvizaNameValuePair("timesheetId", String.valueOf(timesheetId)));
                        executeHttpCall(context, "dao/v6/timesheets?a=submitTimesheet", params, callBack, "GET", "submitTimesheet", false);
                    }
                } else if ("CUSTOMER_MANAGER".equals(approverType)) {

                    // These flags are checked in this order and only the first match acts; with
                    // none matching, nothing is submitted.
                    if ("N".equals(showPopup)) {
                        ConnectionList params = new ConnectionList();
                        params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
                        params.add(new VelvizaNameValuePair("approverType", approverType));
                        params.add(new VelvizaNameValuePair("approverObjectId", approverObjectId));
                        params.add(new VelvizaNameValuePair("approverObjectRefId", approverObjectRefId));
                        if(!"".equals(approverName)){
                            params.add(new VelvizaNameValuePair("approverName", approverName));
                        }
                        params.add(new VelvizaNameValuePair("emailId", emailId));
                        params.add(new VelvizaNameValuePair("timesheetId", String.valueOf(timesheetId)));
                        executeHttpCall(context, "dao/v6/timesheets?a=submitTimesheet", params, callBack, "GET", "submitTimesheet", false);
                    } else if ("Y".equals(showEmailPopup)) {
                        String contactId = resultObject.optString("contactId");
                        showContactAlert(timesheetId, contactId);
                    }else if ("Y".equals(showContactCreatePopup)) {
                        String projectId = resultObject.optString("projectId");
                        // The tag joins timesheetId and projectId with underscores so the alert
                        // response can read both back.
                        new AlertDialogUtil().alertDialogBuilder(context, "Info", "Customer does not have contact. Please create a contact now to submit Timesheet.", 1, AppCommonUtil.this, "projectContact_"+timesheetId+"_"+projectId, 0, null);
                    } else if ("Y".equals(showPopup)) {
                        alertTimeSheetApprove(context, timesheetId, resultObject, callBack);
                    }
                } else if ("AUTO_APPROVE".equals(approverType)) {
                    ConnectionList params = new ConnectionList();
                    params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
                    params.add(new VelvizaNameValuePair("timesheetId", String.valueOf(timesheetId)));
                    executeHttpCall(context, "dao/v6/timesheets?a=autoApprove", params, callBack, "GET", "autoApproveTimesheet", false);
                } else if ("Y".equals(showPopup)) {
                    alertTimeSheetApprove(context, timesheetId, resultObject, callBack);
                }
            }
    }


    private void alertTimeSheetApprove( Context context,  long timeSheetId, JSONObject resultObject, OnHttpResponse responseListener) {
         String employeeManagerEmailId = resultObject.optString("employeeManagerEmailId");
         String employeeManagerName = resultObject.optString("employeeManagerName");
         String employeeManagerId = resultObject.optString("employeeManagerId");
         String timesheetCustomerEmailId = resultObject.optString("timesheetCustomerEmailId");
         String timesheetCustomerId = resultObject.optString("timesheetCustomerId");

         String approverName = resultObject.optString("approverName");
         String approverType = resultObject.optString("approverType");

         // Without a customer id, the approver's ref id is used as the customer to submit to.
         if("".equals(timesheetCustomerId)) {
             timesheetCustomerId = resultObject.optString("approverObjectRefId");
         }

          String userEmailId = defaultConstants.getUserData().getEmployeeEmailid();

          // With approverObjectId "3", the response's emailId replaces the customer email offered
          // in the list.
          if( "3".equals(resultObject.optString("approverObjectId"))){
            timesheetCustomerEmailId = resultObject.optString("emailId");
          }

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        final LayoutInflater inflater = LayoutInflater.from(context);
        final View timeSheetAlert = inflater.inflate(R.layout.alert_timesheet_submit, null);
        alertDialogBuilder.setView(timeSheetAlert);
        // Kept in the instance field so the submit handler can close it; a later call replaces the
        // reference.
        dialog = alertDialogBuilder.create();
        dialog.setCanceledOnTouchOutside(true);
        TextView alertTitle = (TextView) timeSheetAlert.findViewById(R.id.alert_title);
        TextView approverHint = (TextView) timeSheetAlert.findViewById(R.id.approver_hint);
        TextView tvSubmit = timeSheetAlert.findViewById(R.id.tv_submit);
        final EditText etEmail = (EditText) timeSheetAlert.findViewById(R.id.et_email);
        final Spinner emailSpinner = (Spinner) timeSheetAlert.findViewById(R.id.sp_emailAddress);
        final RadioGroup radioGroup = timeSheetAlert.findViewById(R.id.rg_submit_to);
        RadioButton customerManager = null;

        alertTitle.setTypeface(null, Typeface.BOLD);

        // Fixed order: the placeholder at 0, the customer email only when non-blank, free entry
        // last.
        List<String> emailList = new ArrayList<>();
        emailList.add("Select one");

        if (timesheetCustomerEmailId != null && !"".equals(timesheetCustomerEmailId.trim())) {
            emailList.add(timesheetCustomerEmailId);
        }
        emailList.add("Enter Email Address");

        if(radioGroup != null )
        {
             customerManager = new AppCompatRadioButton(context);
             customerManager.setTag("Customer Project Manager");
             customerManager.setText("Customer Project Manager");
            radioGroup.addView(customerManager);

            // The employee manager option is offered only with a manager id and when the manager's
            // email differs from the signed-in user's.
            if (employeeManagerId != null && !"".equals(employeeManagerId) && !userEmailId.equals(employeeManagerEmailId)) {
                RadioButton employeeManager = new AppCompatRadioButton(context);
                employeeManager.setTag("Employee Manager");
                employeeManager.setText("Employee Manager");
                radioGroup.addView(employeeManager);
            }
        }

        // The customer option is preselected, matching the spinner shown and the hint hidden just
        // below.
        if( customerManager != null){
            customerManager.setChecked(true);
        }

        emailSpinner.setVisibility(View.VISIBLE);
        approverHint.setVisibility(View.GONE);
        if( customerManager != null ) {
            customerManager.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        emailSpinner.setVisibility(View.VISIBLE);
                        approverHint.setVisibility(View.GONE);
                    } else {
                        emailSpinner.setVisibility(View.GONE);
                        // Resetting to the placeholder means switching back to the customer starts
                        // with no address chosen.
                        emailSpinner.setSelection(0);
                        etEmail.setVisibility(View.GONE);
                        approverHint.setVisibility(View.GONE);
                    }
                }
            });
        }

        emailSpinner.setAdapter(new FillCustomDropDown(context, android.R.layout.simple_spinner_item, emailList));
        emailSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Items are matched by their display text, so these labels must stay identical to
                // the strings added to emailList.
                if ("Enter Email Address".equals((String) emailSpinner.getSelectedItem())) {
                    etEmail.setVisibility(View.VISIBLE);
                    approverHint.setText(R.string.approver_hint);
                    approverHint.setVisibility(View.VISIBLE);
                } else {
                    etEmail.setVisibility(View.GONE);
                    approverHint.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        dialog.show();
        final OnHttpResponse responseListener2 = responseListener;
        final String timesheetCustomerEmailid=timesheetCustomerEmailId;
        final String timesheetCustomerRefId = timesheetCustomerId;
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isValidDetails = true;
                String submitToObjectId = null;
                String submitToObjectRefId;
                String submitToEmailId = null;
                String submitToName = approverName;

                // The customer option is always the first child added to the group, so index 0
                // alone decides between the customer path and the employee manager path;
                // reordering the buttons changes who receives the timesheet.
                if (radioGroup != null && ((RadioButton) radioGroup.getChildAt(0)).isChecked()) {
                    submitToObjectId = String.valueOf(AppConstants.OBJECT_CUSTOMERS);
                    submitToObjectRefId = timesheetCustomerRefId;
                    // A typed address is used only while the free-entry field is shown; otherwise
                    // the customer email from the response is sent.
                    if (etEmail.getVisibility() == View.VISIBLE) {
                        if (!"".equals(etEmail.getText().toString())) {
                            submitToEmailId = etEmail.getText().toString();
                        } else {
                            isValidDetails = false;
                        }
                    } else {
                        submitToEmailId = timesheetCustomerEmailid;
                    }
                    // "Select one" sits at index 0 and means no address was chosen, which fails
                    // the submit even when the other checks pass.
                    if ("Select one".equals((String) emailSpinner.getSelectedItem())) {
                        isValidDetails = false;
                    }
                } else {
                    // Address and name come from the manager fields, replacing approverName.
                    submitToObjectId = String.valueOf(AppConstants.OBJECT_EMPLOYEE);
                    submitToObjectRefId = employeeManagerId;
                    submitToEmailId = employeeManagerEmailId;
                    submitToName = employeeManagerName;
                }

                // The format check runs only after the earlier checks pass, so a blank entry or
                // the placeholder shows the same error message.
                if (isValidDetails) {
                    Validation objValidation = new Validation(context);
                    isValidDetails = objValidation.isValidEmail(submitToEmailId, null, "");
                }

                if (isValidDetails) {

                    ConnectionList params = new ConnectionList();
                    params.add(new VelvizaNameValuePair("sessionKey",VelvizaGlobalConfigData.getSessionKey()));
                    params.add(new VelvizaNameValuePair("approverObjectId", submitToObjectId));
                    params.add(new VelvizaNameValuePair("approverObjectRefId", submitToObjectRefId));
                    params.add(new VelvizaNameValuePair("approverType",approverType));
                    // customerId repeats the approver ref id on both paths.
                    params.add(new VelvizaNameValuePair("customerId", submitToObjectRefId));
                    params.add(new VelvizaNameValuePair("emailId", submitToEmailId));
                    params.add(new VelvizaNameValuePair("isAssociateEmailToCustomer", "true"));
                    params.add(new VelvizaNameValuePair("timesheetId", String.valueOf(timeSheetId)));
                    if (!"".equals(submitToName)) {
                        params.add(new VelvizaNameValuePair("approverName", submitToName));
                    }
                    executeHttpCall(context, "dao/v6/timesheets?a=submitTimesheet", params, responseListener2, "GET", "submitTimesheet", false, true);
                    // The dialog closes only once a request is sent; on invalid input it stays
                    // open behind the error so the entry can be corrected.
                    dialog.cancel();
                } else {
                    new AlertDialogUtil().alertDialogBuilder(context, "Error", "Please enter a valid email address.", 1, AppCommonUtil.this, "Error", 0, null);
                }
            }
        });
    }

    /**
     * Builds an object whose "periods" array holds one named entry per day from fromDate to toDate.
     *
     * @param fromDate start date.
     * @param toDate   end date.
     * @param apiDateFieldFormat format of both dates.
     * @return object holding the periods array.
     */
    public JSONObject formPeriodsArray(String fromDate, String toDate, String apiDateFieldFormat) {
        JSONArray periodsArray = new JSONArray();
        JSONObject resultObject = new JSONObject();
        String dateFormat = apiDateFieldFormat;
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat, Locale.ENGLISH);
        try {
            Date dateFrom = sdf.parse(fromDate);
            int noOfDays = getCountOfDays(fromDate, toDate, dateFormat);
            // Same inclusive day count as getDateList, so equal dates give one entry, named with
            // English day and month abbreviations.
            for (int index = 0; index < noOfDays + 1; index++) {
                String newDate = getAddDateString(index, dateFrom, "EEE dd MMM");
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("name", newDate);
                periodsArray.put(jsonObject);
            }
            resultObject.put("periods", periodsArray);
        } catch (ParseException | JSONException e) {
            Log.d("TimeSheetTaskRender", "getDateList: " + e.getMessage());
        }
        return resultObject;
    }
    /**
     * Returns "singleProject" when the object itself has a projectId, even if tasks also have one;
     * otherwise "multiProject" when any task has one; otherwise "noProject", including for null
     * input.
     */
    public String isFromProject(JSONObject resultObject){
         String isFromProject = "noProject";
         if(resultObject != null) {
            boolean isProjectGroup = !(("".equals(resultObject.optString("projectId"))));
            JSONArray taskList = resultObject.optJSONArray("taskList");
            if(isProjectGroup){
                 isFromProject = "singleProject";
                 return isFromProject;
            }
             if( taskList != null && taskList.length() > 0){
                 for(int index = 0; index < taskList.length(); index++){
                     JSONObject taskObj = taskList.optJSONObject(index);
                     if (!"".equals(taskObj.optString("projectId"))) {
                         isFromProject = "multiProject";
                         return isFromProject;
                     }
                 }
             }
         }
          return isFromProject;
    }

    /**
     * This method is used to update the approver as contact and get the contact
     * email.
     * 
     * @param approverObject
     *            The JSONObject that has the contactId and email address
     *            details.
     * @param sourceObjectRefId
     *            The projectId of the timesheet.
     * @param timesheetId
     *            The timesheetId which was submitted.
     */
    public void updateApproverName(JSONObject approverObject,
            String sourceObjectRefId, String timesheetId) {

        // All three inputs must be non-null. Otherwise nothing is sent and no alert is shown.
        if ((approverObject != null) && (sourceObjectRefId != null)
                && (timesheetId != null)) {
            ConnectionList connectionList = new ConnectionList();
            String contactId = approverObject
                    .optString("contactId");
            connectionList.add(new VelvizaNameValuePair(
                    "sessionKey", VelvizaGlobalConfigData
                            .getSessionKey()));
            connectionList.add(new VelvizaNameValuePair(
                    "contactId", contactId));
            connectionList.add(new VelvizaNameValuePair(
                    "projectId", sourceObjectRefId));
            connectionList.add(new VelvizaNameValuePair(
                    "timesheetId", timesheetId));
            // The approver update is always sent first. The submit follows only when the approver
            // already has an emailAddresses array with at least one entry; otherwise the user is
            // asked for an email.
            executeHttpCall(context, "dao/v6/timesheets?a=updateApproverName",
                    connectionList, this, "GET",
                    "updateApproverName", false, true);
            if (approverObject.has("emailAddresses")) {
                JSONArray approverEmailsArray = approverObject
                        .optJSONArray("emailAddresses");
                JSONObject eachApproverEmailObject;
                String emailAddress = "";
                if (approverEmailsArray.length() > 0) {
                    eachApproverEmailObject = approverEmailsArray
                            .optJSONObject(0);
                    // If the first entry is not an object, emailAddress stays "" and the submit is
                    // still sent with an empty emailId.
                    if (eachApproverEmailObject != null) {
                        emailAddress = eachApproverEmailObject
                                .optString("emailAddress");
                    }

                    // These parameters mirror those built in showContactAlert; keep the two lists
                    // in step.
                    ConnectionList submitConnectionList = new ConnectionList();

                    submitConnectionList
                            .add(new VelvizaNameValuePair(
                                    "approverObjectId", String
                                            .valueOf(AppConstants.OBJECT_CONTACTS)));
                    submitConnectionList.add(new VelvizaNameValuePair(
                            "approverObjectRefId",
                            contactId));
                    submitConnectionList.add(new VelvizaNameValuePair(
                            "approverType", "CUSTOMER_MANAGER"));
                    submitConnectionList.add(new VelvizaNameValuePair(
                            "contactId", contactId));
                    submitConnectionList.add(new VelvizaNameValuePair(
                            "emailId", emailAddress));
                    submitConnectionList.add(new VelvizaNameValuePair(
                            "isAssociateEmailToContact",
                            "true"));
                    submitConnectionList.add(new VelvizaNameValuePair(
                            "isAssociateEmailToCustomer",
                            "false"));
                    submitConnectionList.add(new VelvizaNameValuePair(
                            "timesheetId", timesheetId));
                    submitConnectionList.add(new VelvizaNameValuePair(
                            "sessionKey",
                            VelvizaGlobalConfigData.getSessionKey()));
                    executeHttpCall(context,
                            "dao/v6/timesheets?a=submitTimesheet",
                            submitConnectionList, this, "GET",
                            "submitTimesheet", false);

                } else {
                    // timesheetId must parse as a long here, or NumberFormatException is thrown
                    // after the approver update has already been sent.
                    showContactAlert(Long.parseLong(timesheetId), contactId);
                }
            } else {
                showContactAlert(Long.parseLong(timesheetId), contactId);
            }
        }
    }

    /**
     * This method is used to get the work log array which contains date and
     * duration.
     * 
     * @param allTaskArray
     *            Contains all tasks of a timesheet.
     * @param datesList
     *            Contains all dates to form the array to display in weekly
     *            view.We have to display all days. So, even though
     *            work-logobject is not present, we are adding that work-log
     *            object and set 0 for duration.
     * @return JSONArray Contains the array of duration and date.
     */
    public JSONArray formWorkLogArray(JSONArray allTaskArray,
            List<String> datesList) {
        // The first pass seeds one entry per date with "0.0" so every day of the week appears even
        // with no logged work. The result keeps the order of datesList.
        JSONArray workLogArray = new JSONArray();
        JSONObject workLogObject;

        try {
            for (int totalDate = 0; totalDate < datesList.size(); totalDate++) {
                workLogObject = new JSONObject();
                workLogObject.put("durations", "0.0");
                workLogObject.put("date", datesList.get(totalDate));
                workLogArray.put(workLogObject);

            }
            if (allTaskArray.length() > 0) {
                for (int totalTask = 0; totalTask < allTaskArray.length(); totalTask++) {
                    JSONObject eachTaskObject = allTaskArray
                            .optJSONObject(totalTask);
                    // The task date is converted from HTML before comparing, so it must equal a
                    // datesList entry exactly after that conversion.
                    String workLogDate = convertHtmlToText(eachTaskObject
                            .optString("workLogDate"));
                    for (int totaleachWorkLog = 0; totaleachWorkLog < workLogArray
                            .length(); totaleachWorkLog++) {
                        JSONObject eachTempObject = workLogArray
                                .optJSONObject(totaleachWorkLog);
                        // Each matching task replaces the date's "durations" rather than adding to
                        // it, so when several tasks share a date only the last one in allTaskArray
                        // is shown. Tasks whose date is not in datesList are dropped.
                        if (eachTempObject.optString("date").equals(workLogDate)) {

                            double totalDurations = 0;
                            String durations = "0";

                            String[] durtionsArray;
                            String workLodDurtion = eachTaskObject
                                    .optString("workLogDuration");
                            // workLogDuration is a comma-separated list that is summed. Empty
                            // pieces and a lone "." count as 0, so "1.5,,2" gives 3.5 and is
                            // stored as "3.50". A non-numeric piece throws NumberFormatException,
                            // which the JSONException handler below does not catch.
                            durtionsArray = workLodDurtion.split(",");
                            if (!"".equals(workLodDurtion)) {
                                for (String eachDuration : durtionsArray) {
                                    if ("".equals(eachDuration)
                                            || ".".equals(eachDuration)) {
                                        eachDuration = "0";
                                    }
                                    totalDurations += Double
                                            .parseDouble(eachDuration);
                                }
                                durations = String.valueOf(totalDurations);
                            }
                            // Locale.ENGLISH keeps a dot as the decimal separator whatever the
                            // device locale. A task with an empty duration gets "0.00".
                            eachTempObject.put("durations", String.format(
                                    Locale.ENGLISH, "%.2f",
                                    Double.parseDouble(durations)));
                        }

                    }
                }
            }
        } catch (JSONException e) {
            // On a JSON error the entries built so far are still returned.
            Log.d("AppCommonUtil:", "formWorkLogArray: " + e.getMessage());
        }
        return workLogArray;

    }

    /**
     * This method is used to show the alert to get the contact email.
     * 
     * @param timeSheetId
     *            The timesheetId
     * @param contactId
     *            The contactId
     */
    private void showContactAlert(final long timeSheetId,
            final String contactId) {
        final EditText etEmail;
        TextView tvSubmit;
        TextView alertTitle;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        final View timeSheetSubmitAlertView = inflater.inflate(
                R.layout.alert_time_sheet_contact, null);
        builder.setView(timeSheetSubmitAlertView);
        // The dialog is kept in the field so the submit listener can cancel it. A later call
        // replaces the field with the new dialog.
        dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        alertTitle = (TextView) timeSheetSubmitAlertView
                .findViewById(R.id.alert_title);
        tvSubmit = (TextView) timeSheetSubmitAlertView
                .findViewById(R.id.tv_submit);
        etEmail = (EditText) timeSheetSubmitAlertView
                .findViewById(R.id.et_email);
        alertTitle.setTypeface(null, Typeface.BOLD);
        dialog.show();

        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String emailAddress = etEmail.getText().toString();
                Validation validation = new Validation(context);
                // An invalid email shows an error alert and leaves this dialog open for another
                // try. A valid one sends the submit and closes the dialog.
                if (validation.isValidEmail(emailAddress, null, "")) {
                    ConnectionList emailConnectionList = new ConnectionList();
                    emailConnectionList
                            .add(new VelvizaNameValuePair(
                                    "sessionKey",
                                    VelvizaGlobalConfigData.getSessionKey()));
                    emailConnectionList
                            .add(new VelvizaNameValuePair(
                                    "approverObjectId",
                                    String.valueOf(AppConstants.OBJECT_CONTACTS)));
                    emailConnectionList.add(new VelvizaNameValuePair(
                            "approverObjectRefId", contactId));
                    emailConnectionList.add(new VelvizaNameValuePair(
                            "approverType", "CUSTOMER_MANAGER"));
                    emailConnectionList.add(new VelvizaNameValuePair(
                            "contactId", contactId));
                    emailConnectionList.add(new VelvizaNameValuePair(
                            "isAssociateEmailToCustomer",
                            "false"));
                    emailConnectionList.add(new VelvizaNameValuePair(
                            "isAssociateEmailToContact",
                            "true"));
                    emailConnectionList.add(new VelvizaNameValuePair(
                            "emailId", emailAddress));
                    emailConnectionList.add(new VelvizaNameValuePair(
                            "timesheetId",
                            String.valueOf(timeSheetId)));

                    executeHttpCall(
                            context,
                            "dao/v6/timesheets?a=submitTimesheet",
                            emailConnectionList,
                            AppCommonUtil.this,
                            "GET",
                            "submitTimesheet",
                            false, true);
                    dialog.cancel();
                } else {
                    AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
                    alertDialogUtil.alertDialogBuilder(context, "Error",
                            "Please enter a valid email address.",
                            1,
                            AppCommonUtil.this, "Error", 0, null);
                }
            }
        });

    }

    /**
     * This method is used to convert a date string from one format to another.
     * 
     * @param dateString
     *            The date string which need to be formatted.
     * @param inputFormat
     *            The format of the given date string.
     * @param outputFormat
     *            The date format need to be returned.
     * @return Returns the formatted date in string, or an empty string if it
     *         cannot be parsed.
     */
    public static String getDateFormat(String dateString, String inputFormat,
            String outputFormat) {
        // Both formats use Locale.ENGLISH so month and day names parse and print the same on any
        // device. A string that does not match inputFormat yields "".
        SimpleDateFormat correctDateFormat = new SimpleDateFormat(inputFormat,
                Locale.ENGLISH);
        SimpleDateFormat afterFormat = new SimpleDateFormat(outputFormat,
                Locale.ENGLISH);
        String date = "";
        try {
            date = afterFormat.format(correctDateFormat.parse(dateString));
        } catch (ParseException e) {
            Log.d("AppCommonUtil", ":getDateFormat:" + e.getMessage());
        }
        return date;
    }

    /**
     * This method is used to auto approve the expense report in approval flow list.
     *
     * @param autoId The expense report id that need to auto approve.
     * @param actionType The approval action type.
     */
    public void expenseAutoApprove(String autoId,String actionType,OnHttpResponse onHttpResponse){
        // The response goes to the listener passed in, not to this object.
        ConnectionList expConnectionList = new ConnectionList();
        expConnectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        expConnectionList.add(new VelvizaNameValuePair("objectId", String.valueOf(AppConstants.OBJECT_EXPENSE_REPORT)));
        expConnectionList.add(new VelvizaNameValuePair("objectRefId", autoId));
        expConnectionList.add(new VelvizaNameValuePair("actionType", actionType));
        executeHttpCall(context, "dao/v6/approvalflows?a=autoApprove", expConnectionList, onHttpResponse,
                "GET", "AutoApprove", false, true);
    }

    /**
     * This method is used get longclick Data
     * @param context The context used to build the object helper and layout.
     * @param objectId The objectId of the object.
     * @param jsonObject The contains values of the object.
     * @return returns LinkedHashMap <String, String>
     */
    public LinkedHashMap<String, String> getLongClickData(Context context,long objectId, JSONObject jsonObject){
        // Insertion order is kept so the rows appear in layout order. Keys are attribute labels,
        // so two attributes with the same label keep only the later value.
        LinkedHashMap<String, String> contactlist= new LinkedHashMap<>();

        RenderHelper renderHelper = null;
        List<String> standardArray = null;

        // Only these four objects have a field list. For any other id standardArray stays null,
        // and the check below adds nothing, so the map comes back empty.
        if (objectId == AppConstants.OBJECT_CONTACTS) {
            standardArray = Arrays.asList(new String[]{"contact_fname_attr", "contact_lname_attr", "assigned_to_attr",
                    "last_contacted_attr", "job_title_attr", "cont_categories_attr", "contact_cust_attr",
                    "contact_type_attr", "phoneType", "emailType"});
            renderHelper = new ContactsHelper(context);
        } else if (objectId == AppConstants.OBJECT_CUSTOMERS) {
            standardArray = Arrays.asList(new String[]{"cust_number_attr", "cust_name_attr", "cust_category_attr",
                    "last_contacted_attr", "sales_rep_attr", "cust_status_attr", "territory_attr", "payment_term_attr",
                    "phoneType", "emailType"});
            renderHelper = new CustomersHelper(context);
        } else if (objectId == AppConstants.OBJECT_LEADS) {
            standardArray = Arrays.asList(new String[]{"lead_fname_attr", "lead_lname_attr", "assigned_to_attr",
                    "last_contacted_attr", "lead_status_attr", "lead_source_attr", "lead_type_attr", "customer_attr",
                    "phoneType", "emailType"});
            renderHelper = new LeadsHelper(context);
        } else if (objectId == AppConstants.OBJECT_OPPORTUNITIES) {
            standardArray = Arrays.asList(new String[]{"opportunity_name_attr", "opportunity_cust_attr", "last_contacted_attr",
                    "opportunity_contact_attr", "opportunity_type_attr", "close_date_attr", "sales_stage_attr",
                    "probability_attr", "amount_attr", "assigned_to_attr"});
            renderHelper = new OpportunitiesHelper(context);
        }

        String webLayout = "";
        if(renderHelper!=null) {
            webLayout = renderHelper.getObjectWebLayout();
        }
        try {

            JsonToView jsonToView = new JsonToView(context);
            List<Section> layoutList = jsonToView.jsonToClass(
                    webLayout, "Create");
            if(layoutList != null && layoutList.size()> 0) {
                for(int i = 0; i < layoutList.size(); i++){
                    Section appLayout = layoutList.get(i);
                    // Only "Standard" sections and "Standard" attributes are read; custom ones are
                    // skipped.
                    if("Standard".equals(appLayout.getType())){
                        List<Attribute> layoutAttributeList = appLayout.getAttributes();
                        if(layoutAttributeList != null && layoutAttributeList.size() > 0) {
                            for(int j = 0; j < layoutAttributeList.size(); j++){
                                Attribute layoutAttribute =  layoutAttributeList.get(j);
                                String tagName ="";
                                String type ="";

                                if ("Standard".equals(layoutAttribute.getType())) {
                                    List<Attribute.Right> rightData = layoutAttribute.getRightData();

                                    if(rightData != null && rightData.size() > 0) {
                                        // Only the first right-side entry supplies the tag name
                                        // and field type.
                                        Attribute.Right right = rightData.get(0);
                                        tagName = right.getTagName();
                                        type = right.getTagType();
                                    }

                                    // An attribute is included when either its attribute id or its
                                    // tag name is in the list.
                                    if(standardArray!= null && (standardArray.contains(layoutAttribute.getAttributeId())|| standardArray.contains(tagName))){

                                        // Some tag names are swapped for the keys that hold the
                                        // display text, e.g. leadStatus becomes leadStatusMeaning.
                                        if ("title".equals(tagName)) {
                                            tagName = "firstName";
                                        } else if ("leadStatus".equals(tagName)) {
                                            tagName = "leadStatusMeaning";
                                        } else if ("leadSource".equals(tagName)) {
                                            tagName = "leadSourceMeaning";
                                        }


                                        // Contact type, categories and territory are read from
                                        // other keys below, so they are excluded here even when
                                        // the tag key exists.
                                        if(jsonObject.has(tagName) && !"contact_type_attr".equals(layoutAttribute.getAttributeId())
                                                && !"cont_categories_attr".equals(layoutAttribute.getAttributeId())
                                                &&  !"territory_attr".equals(layoutAttribute.getAttributeId())){

                                            if ("title".equals(tagName)) {
                                                tagName = "firstName";
                                            } else if ("leadStatus".equals(tagName)) {
                                                tagName = "leadStatusMeaning";
                                            } else if ("leadSource".equals(tagName)) {
                                                tagName = "leadSourceMeaning";
                                            }

                                            String value = jsonObject.optString(tagName, "");
                                            // The scale comes from the record, not from the
                                            // attribute, so it applies to every number field. An
                                            // empty or "0" scale means two decimals: "12.5" with
                                            // scale "3" gives "12.500", and with scale "0" it
                                            // gives "12.50".
                                            String scale = jsonObject.optString("scale", "0");

                                            if("number".equals(type) ||"currency".equals(type)){
                                                // A blank number becomes "0.00". A non-numeric value
                                                // throws NumberFormatException, which the handler
                                                // below does not catch.
                                                if("".equals(value.trim())){
                                                    value = "0.00";
                                                }
                                                if (!"".equals(value)) {
                                                    if (!"".equals(scale) && !"0".equals(scale)) {
                                                        value = String.format(Locale.ENGLISH, "%." + scale + "f", Double.parseDouble(value));
                                                    } else {
                                                        value = String.format(Locale.ENGLISH, "%.2f", Double.parseDouble(value));
                                                    }
                                                }
                                            }

                                            if("currency".equals(type)){
                                                String currencyCode = jsonObject.optString("currencyCode");
                                                // Without a record currency code, the user's default
                                                // code is appended, e.g. "12.50 USD".
                                                if("".equals(currencyCode)){
                                                    currencyCode = DefaultConstants.getDefaultConstantsInstance().getUserData().getCurrencyCode();
                                                }
                                                value = value +" "+currencyCode;
                                            }
                                            contactlist.put(layoutAttribute.getModifiedLabel(),value);


                                        }else if("contact_type_attr".equals(layoutAttribute.getAttributeId())){
                                            contactlist.put(layoutAttribute.getModifiedLabel(), jsonObject.optString("contactTypeName", ""));
                                        }else if("cont_categories_attr".equals(layoutAttribute.getAttributeId())){
                                            // Category names are joined by commas and end with a
                                            // period, so ["A","B"] gives "A,B.". A missing or
                                            // empty array still adds the label with "".
                                            JSONArray customerCategoryArray = jsonObject.optJSONArray("categories");
                                            StringBuffer categoryName =new StringBuffer();
                                            if(customerCategoryArray!= null && customerCategoryArray.length() > 0){
                                                for(int catId = 0; catId < customerCategoryArray.length(); catId++){
                                                    // A JSON error here is caught only by the outer
                                                    // handler, which stops every remaining attribute.
                                                    categoryName.append(((JSONObject) customerCategoryArray.get(catId)).optString("categoryName"));
                                                    if (catId == (customerCategoryArray.length() -1)) {
                                                        categoryName.append(".");
                                                    }else {
                                                        categoryName.append(",");
                                                    }
                                                }
                                            }
                                            contactlist.put(layoutAttribute .getModifiedLabel(), String.valueOf(categoryName));

                                        }else if("territory_attr".equals(layoutAttribute.getAttributeId())){
                                            JSONArray customerTerritoryArray = jsonObject.optJSONArray("territories");
                                            StringBuffer territoryName =new StringBuffer();
                                            if(customerTerritoryArray!= null && customerTerritoryArray.length() > 0){
                                                for(int terId = 0; terId < customerTerritoryArray.length(); terId++){
                                                    // Territories catch errors per entry, so a bad entry
                                                    // only skips its own name.
                                                    try {
                                                        territoryName.append(((JSONObject) customerTerritoryArray.get(terId)).optString("territoryName"));
                                                        if (terId == (customerTerritoryArray.length() -1)) {
                                                            territoryName.append(".");
                                                        }else {
                                                            territoryName.append(",");
                                                        }
                                                    } catch (JSONException e) {
                                                        Log.d("ListLongClickListener", "onItemLongClick: "+ e.getMessage());
                                                    }
                                                }
                                            }
                                            contactlist.put(layoutAttribute
                                                    .getModifiedLabel(), String.valueOf(territoryName));

                                        }

                                        else if("phoneType".equals(tagName)){
                                            JSONArray phoneNumbersArray =  jsonObject.optJSONArray("phoneNumbers");

                                            if(phoneNumbersArray != null && phoneNumbersArray.length() > 0){
                                                JSONObject phnJsonObject = phoneNumbersArray.optJSONObject(0);
                                                String phoneNumber = phnJsonObject.optString("phoneNumber");
                                                if(phoneNumber!= null){
                                                    contactlist.put(layoutAttribute.getModifiedLabel(), String.valueOf(phoneNumber));
                                                }
                                            }

                                        }else if("emailType".equals(tagName)){
                                            JSONArray emailArray = jsonObject.optJSONArray("emailAddresses");
                                            if(emailArray != null && emailArray.length() > 0){
                                                JSONObject emailObject = emailArray.optJSONObject(0);
                                                String emailAddresValue = emailObject.optString("emailAddress");
                                                if(emailAddresValue != null){
                                                    contactlist.put(layoutAttribute.getModifiedLabel(), String.valueOf(emailAddresValue));
                                                }
                                            }
                                        }

                                    }
                                }

                            }
                        }

                    }
                }

            }
        } catch (JSONException e) {
            Log.d("AppCommonUtil", "getLongClickData: "+e.getMessage());
        }


        return contactlist;

    }
    /**
     * This method is used to set the customer name if it is present in bundle.
     * @param bundle Contains data to be passed to child view.
     * @param customerContainerView The container view that contains the
     *            customerView.
     */
    public void setCustomerName(Bundle bundle, ViewGroup customerContainerView) {
        // Both bundle keys are required and the id must be non-blank. The customer field is then
        // locked: not clickable, disabled, and the remove icon hidden.
        if (bundle != null && bundle.containsKey("dependentObjectRefId")
                && bundle.containsKey("dependentObjectRefName")) {
            String customerName = bundle.getString("dependentObjectRefName");
            String customerId = bundle.getString("dependentObjectRefId");
            if (customerContainerView != null && customerId != null && !"".equals(customerId.trim())) {
                TextView tvValueView = (TextView) customerContainerView.findViewById(R.id.tv_value);
                ImageView imageDropView = (ImageView) customerContainerView.findViewById(R.id.iv_remove);
                ViewGroup rlValueContainer = (ViewGroup) customerContainerView.findViewById(R.id.rl_value_container);
                DropDown dropDown = new DropDown();
                rlValueContainer.setClickable(false);
                tvValueView.setEnabled(false);
                tvValueView.setText(customerName);
                dropDown.setId(customerId);
                dropDown.setName(customerName);
                // The DropDown tag carries the id and name for code that later reads the selected
                // customer.
                tvValueView.setTag(dropDown);
                imageDropView.setImageResource(R.drawable.ic_action_next_item);
                imageDropView.setVisibility(View.INVISIBLE);
                imageDropView.setClickable(false);
            }
        }
    }

    /** This method is used to set highlighting for label.
     *
     * @param context context of the parent activity/fragment.
     * @param label The TextView to add highlighting.
     * @param rowJsonObject The JSONObject that  belongs to each row of list data.
     * @param objectId The objectId of the object.
     * @param bundle The argument that has to pass for child activity.
     * @param renderHelper The renderHelper class of the object.
     * @param layoutName The layout name of the object.
     * @param alertDialog The dialog passed on to the click listener.
     */

    public void setHighlightingForRedirection(Context context,
                                              TextView label, JSONObject rowJsonObject,
                                              long objectId, Bundle bundle, RenderHelper renderHelper,
                                              String layoutName, androidx.appcompat.app.AlertDialog alertDialog) {

        // Any existing drawable is cleared first, so only customer rows end up with the icon.
        if (isListLayoutAvailable(objectId,layoutName)) {
            label.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

            if (!"".equals(rowJsonObject.optString("value"))
                    && rowJsonObject.optString("type") != null && !"".equals(rowJsonObject.optString("type"))) {
                // Customer rows with a non-empty objectRefId get an icon only, with no click
                // listener.
                if ("customer".equals(rowJsonObject.optString("type"))
                        && rowJsonObject.has("objectRefId")
                        && !"".equals(rowJsonObject.optString("objectRefId"))) {
                    label.setCompoundDrawablePadding(5);
                    label.setCompoundDrawablesWithIntrinsicBounds(
                            R.drawable.ic_action_customers, 0, 0, 0);

                } else if ((!"".equals(rowJsonObject.optString("type"))
                        && "phoneNumber".equals(rowJsonObject.optString("type")) && !"FAX"
                        .equalsIgnoreCase(rowJsonObject.optString("typeCode")))
                        || (!"".equals(rowJsonObject.optString("type")) && "email"
                        .equals(rowJsonObject.optString("type")))
                        || (!"".equals(rowJsonObject.optString("type")) && "link"
                        .equals(rowJsonObject.optString("type")))
                        || (!"".equals(rowJsonObject.optString("type")) && "Address"
                        .equals(rowJsonObject.optString("type")))) {

                    label.setOnClickListener(new ListClickListener(context,
                            bundle, renderHelper,null,alertDialog));

                    // The row object is stored as the tag for the click listener to read.
                    label.setTag(rowJsonObject);


                    // Address text is coloured through an HTML font tag. Delivery instructions go
                    // on the next line in the default colour. Other types turn the whole label
                    // blue.
                    if ("Address".equals(rowJsonObject.optString("type"))) {
                        String deliveryInstructions = rowJsonObject.optString("deliveryInstructions");
                        String address = "<font color='#0000FF'>" + rowJsonObject.optString("value") + "</font>";
                        if(deliveryInstructions!= null && !"".equals(deliveryInstructions)){
                            label.setText(Html.fromHtml(address+",<br>"+ deliveryInstructions));
                        }else{
                            label.setText(Html.fromHtml(address));
                        }
                    }else {
                        label.setTextColor(Color.BLUE);
                    }
                }
            }
        }
    }
    private void allAppsIcon(){
        appNameToIcon.put(String.valueOf(AppConstants.OBJECT_CUSTOMERS),R.drawable.customers);
        appNameToIcon.put(String.valueOf(AppConstants.OBJECT_CONTACTS),R.drawable.contacts);
        appNameToIcon.put(String.valueOf(AppConstants.OBJECT_OPPORTUNITIES),R.drawable.opportunities);
        appNameToIcon.put(String.valueOf(AppConstants.OBJECT_LEADS),R.drawable.leads);
        appNameToIcon.put(String.valueOf(AppConstants.OBJECT_EXPENSE_REPORT),R.drawable.expense_reports);
        appNameToIcon.put(String.valueOf(AppConstants.OBJECT_INVOICE),R.drawable.invoices);
        appNameToIcon.put(String.valueOf(AppConstants.OBJECT_CASES),R.drawable.cases);
        appNameToIcon.put(String.valueOf(AppConstants.OBJECT_ESTIMATES),R.drawable.estimates);
        appNameToIcon.put(String.valueOf(AppConstants.OBJECT_WORKODERS),R.drawable.work_orders);
        appNameToIcon.put(String.valueOf(AppConstants.OBJECT_TIMESHEETS),R.drawable.timesheets);
        appNameToIcon.put(String.valueOf(AppConstants.OBJECT_ORDERS),R.drawable.orders);
        appNameToIcon.put(String.valueOf(AppConstants.OBJECT_PROJECTS),R.drawable.projects);
        appNameToIcon.put(String.valueOf(AppConstants.OBJECT_PURCHASE_ORDERS),R.drawable.purchase_orders);
        appNameToIcon.put(String.valueOf(AppConstants.OBJECT_PROPERTIES),R.drawable.properties);
        appNameToIcon.put(String.valueOf(AppConstants.OBJECT_SUPPLIER),R.drawable.suppliers);
        appNameToIcon.put(String.valueOf(AppConstants.OBJECT_RECEIVING),R.drawable.receiving);
        appNameToIcon.put(String.valueOf(AppConstants.OBJECT_MOVE_TRANSACTION),R.drawable.move_transactions);
        appNameToIcon.put(String.valueOf(AppConstants.OBJECT_SALES_RETURN),R.drawable.sales_returns);
    }
    
    /**
     * This method will returns only true to the available list layout
     * @param objectId The objectId of the object.
     * @param layoutName The layout name of the object.
     */
    public boolean isListLayoutAvailable(long objectId, String layoutName) {
        // Invoices, estimates, expense reports and purchase orders are excluded for one named
        // layout each. The other listed objects, and any id in extendedAppMap, always qualify.
        return objectId == AppConstants.OBJECT_LEADS
                || objectId == AppConstants.OBJECT_CONTACTS
                || objectId == AppConstants.OBJECT_CUSTOMERS
                || objectId == AppConstants.OBJECT_OPPORTUNITIES
                || (objectId == AppConstants.OBJECT_INVOICE && !"Payment Reminders".equals(layoutName))
                || (objectId == AppConstants.OBJECT_WORKODERS)
                || (objectId == AppConstants.OBJECT_SUPPLIER)
                || (objectId == AppConstants.OBJECT_ESTIMATES && !"Reminders".equals(layoutName))
                || (objectId == AppConstants.OBJECT_CASES)
                || (objectId == AppConstants.OBJECT_EXPENSE_REPORT && !"Expense Log".equals(layoutName))
                || (objectId == AppConstants.OBJECT_PROJECTS)
                || (objectId == AppConstants.OBJECT_TIMESHEETS)
                || (objectId == AppConstants.OBJECT_ORDERS)
                || (objectId == AppConstants.OBJECT_PURCHASE_ORDERS && !"PO Queue".equals(layoutName))
                || AppConstants.extendedAppMap.containsKey(objectId);
    }

    /**
     * referenceTagValue is the referenced record as JSON text. referenceMap maps field keys to
     * their reference configuration. isEmptyValue clears the matching fields instead of filling
     * them.
     */
    public void setReferenceAppFieldValue(Map<String, JSONObject> referenceMap, String referenceTagValue,
                                          String secondaryTagName, ViewGroup parentView, String objectName,
                                          String parentScreen, boolean isEmptyValue, String screenName,
                                          LayoutGeneration layoutGeneration, long detailId) {
        try {
            // Advanced search screens are skipped entirely, so neither field values nor dependency
            // rules are touched there.
            if (!"AdvancedSearch".equals(screenName)) {

                // With no referenced record or no field map, nothing is filled and the dependency
                // rules below do not run either.
                if (referenceTagValue != null && referenceMap != null) {
                    // The referenced record is parsed once and shared by every entry. Malformed
                    // text throws JSONException, which ends the whole pass in the handler at the
                    // bottom.
                    JSONObject referenceInfoObject = new JSONObject(referenceTagValue);
                    Iterator<Map.Entry<String, JSONObject>> iterator = referenceMap.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<String, JSONObject> entry = iterator.next();
                        JSONObject jsonObject = entry.getValue();
                        if (jsonObject != null) {
                            // optString returns "" for missing keys, so the comparisons below
                            // never see null.
                            String referenceTagName = jsonObject.optString("referenceTagName");
                            String referenceAttributeTag = jsonObject.optString("referenceAttributeTag");
                            String referenceAttributeId = jsonObject.optString("referenceAttributeId");

                            // This rename happens before any branch test, so every branch below
                            // sees "name" instead of "teamName".
                            if("teamName".equals(referenceTagName)){
                                referenceTagName = "name";
                            }
                            String tagName = jsonObject.optString("tagName");
                            // An entry is filled only when its tagName equals secondaryTagName. A
                            // null secondaryTagName matches nothing.
                            if (tagName.equals(secondaryTagName)) {
                                ViewGroup viewContainer;
                                // Container tags are the map key plus "~container", with "~" and
                                // the parent screen appended when one is given. For example, key
                                // "f1" with screen "Edit" looks up "f1~container~Edit".
                                if(parentScreen != null && !"".equals(parentScreen)){
                                    viewContainer = (ViewGroup) parentView.findViewWithTag(entry.getKey() + "~container~" + parentScreen);
                                } else {
                                    viewContainer = (ViewGroup) parentView.findViewWithTag(entry.getKey() + "~container");

                                }
                                EditText editText = null;


                                // Entries whose container is not in the layout, or that have no
                                // value field, are skipped.
                                if (viewContainer != null) {
                                    TextView textView = (TextView) viewContainer.findViewById(R.id.tv_label);
                                    Attribute attribute = null;
                                    if(textView != null){
                                        attribute = (Attribute) textView.getTag(R.string.attribute_tag);
                                    }
                                    editText = (EditText) viewContainer.findViewById(R.id.et_value);

                                    if (editText != null) {
                                        FlowLayout linearLayout = (FlowLayout) viewContainer.findViewById(R.id.flay_labels_container);
                                        // Clearing the key listener blocks typing, so only
                                        // editable currency reference fields accept keyboard
                                        // input.
                                        if(!isEditableCurrencyTypeReferenceAppField(attribute)){
                                            editText.setKeyListener(null);
                                        }

                                        // When the value is cleared, the tag stays the map key and
                                        // no payload is built.
                                        if (isEmptyValue) {
                                            editText.setText("");
                                            editText.setTag(entry.getKey());

                                            if (linearLayout != null) {
                                                linearLayout.removeAllViews();
                                            }
                                            setVisibility(editText, linearLayout, true);
                                        } else {
                                            // The old text and chips are cleared first so nothing
                                            // from a previously selected record survives a branch
                                            // that writes nothing.
                                            editText.setText("");
                                            editText.setTag(entry.getKey());
                                            if (linearLayout != null) {
                                                linearLayout.removeAllViews();
                                            }
                                            // This is the payload for the field. It is stored as
                                            // the tag of both the text field and the chip
                                            // container once the branches finish.
                                            JSONObject jsonObject1 = new JSONObject();
                                            jsonObject1.put("objectRefId", objectName);
                                            jsonObject1.put("attributeId", jsonObject.optString("referenceAttributeId"));
                                            jsonObject1.put("objectId", jsonObject.optString("objectId"));
                                            jsonObject1.put("inputType", jsonObject.optString("referenceAttributeTag"));
                                            // Multi-value fields are shown as chips. Here "value"
                                            // holds the name and id field pair used for the chips,
                                            // not a value, and the text field keeps only the
                                            // placeholder while hidden.
                                            if (("tags".equals(referenceTagName) || "labels".equals(referenceTagName))
                                                    && referenceInfoObject.has("labels")) {
                                                JSONArray labelsArray = referenceInfoObject.optJSONArray("labels");
                                                if (labelsArray != null && labelsArray.length() > 0) {
                                                    AppUtil.setFloatingObjectData(context, linearLayout,
                                                            labelsArray, "labelName");
                                                    jsonObject1.put("attributeValues", labelsArray);
                                                    jsonObject1.put("value", "labelName_labelId");
                                                    editText.setText(R.string.defalut_select_search);
                                                    setVisibility(editText, linearLayout, false);
                                                } else {
                                                    setVisibility(editText, linearLayout, true);
                                                }
                                            } else if (("contactCategoryName".equals(referenceTagName) || "categories".equals(referenceTagName))
                                                    && referenceInfoObject.has("categories") && (jsonObject.optString("objectId")
                                                    .equals(String.valueOf(AppConstants.OBJECT_CONTACTS)) ||
                                                    jsonObject.optString("objectId").equals(String.valueOf(AppConstants.OBJECT_ITEMS)))) {
                                                JSONArray categoryArray = referenceInfoObject.optJSONArray("categories");
                                                if (categoryArray != null && categoryArray.length() > 0) {
                                                    if (jsonObject.optString("objectId").equals(String.valueOf(AppConstants.OBJECT_CONTACTS))) {
                                                        AppUtil.setFloatingObjectData(context, linearLayout,
                                                                categoryArray, "categoryName");
                                                        jsonObject1.put("attributeValues", categoryArray);
                                                        editText.setText(R.string.defalut_select_search);
                                                        jsonObject1.put("value", "categoryName_categoryId");
                                                        setVisibility(editText, linearLayout, false);
                                                    } else {
                                                        AppUtil.setFloatingObjectData(context, linearLayout,
                                                                categoryArray, "name");
                                                        jsonObject1.put("attributeValues", categoryArray);
                                                        editText.setText(R.string.defalut_select_search);
                                                        jsonObject1.put("value", "name_itemCategoryId");
                                                        setVisibility(editText, linearLayout, false);
                                                    }
                                                } else {
                                                    setVisibility(editText, linearLayout, true);
                                                }
                                            } else if ("assignedObjectRefName".equals(referenceTagName) &&
                                                    jsonObject.optString("objectId").equals(String.valueOf(AppConstants.OBJECT_CASES))) {
                                                // The payload keeps the raw text, and only the
                                                // displayed copy goes through removeHtmlContent.
                                                jsonObject1.put("value", referenceInfoObject.optString(referenceTagName));
                                                editText.setText(removeHtmlContent(referenceInfoObject.optString(referenceTagName), referenceAttributeTag));
                                                setVisibility(editText, linearLayout, true);

                                            } else if (("territoryName".equals(referenceTagName) || "territories".equals(
                                                    referenceTagName)) && (jsonObject.optString("objectId").equals(
                                                    String.valueOf(AppConstants.OBJECT_CUSTOMERS)) ||
                                                    jsonObject.optString("objectId").equals(String.valueOf(AppConstants.OBJECT_DISTRIBUTOR)))) {
                                                JSONArray categoryArray = referenceInfoObject.optJSONArray("territories");
                                                if (categoryArray != null && categoryArray.length() > 0) {
                                                    AppUtil.setFloatingObjectData(context, linearLayout,
                                                            categoryArray, "territoryName");
                                                    jsonObject1.put("attributeValues", categoryArray);
                                                    jsonObject1.put("value", "territoryName_territoryId");
                                                    editText.setText(R.string.defalut_select_search);
                                                    setVisibility(editText, linearLayout, false);
                                                } else {
                                                    setVisibility(editText, linearLayout, true);
                                                }
                                            } else if ("currency".equals(referenceAttributeTag) &&
                                                    !referenceAttributeId.startsWith("currency_")) {
                                                String value = referenceInfoObject.optString(referenceTagName);
                                                jsonObject1.put("inputType", referenceAttributeTag);
                                                jsonObject1.put("value", value);
                                                String currencyCode = referenceInfoObject.optString("currencyCode");
                                                // A record without its own currency code uses the
                                                // signed-in user's default code.
                                                if("".equals(currencyCode)) {
                                                    currencyCode = defaultConstants.getUserData().getCurrencyCode();
                                                }
                                                jsonObject1.put("currencyCode", currencyCode);
                                                // An empty amount or a bare "." is shown as zero
                                                // rather than being parsed.
                                                if ("".equals(value) || ".".equals(value)) {
                                                    value = "0.00";
                                                }
                                                // Locale.ENGLISH keeps "." as the decimal separator
                                                // on any device locale. For example, "1234.5" with
                                                // code "USD" shows "1234.50 USD".
                                                String formattedValue = String.format(Locale.ENGLISH, "%.2f", Double.parseDouble(value)) + " " + currencyCode;
                                                editText.setText(formattedValue);

                                            } else if ("address".equals(referenceAttributeTag)) {
                                                JSONObject associatedObject = jsonObject.optJSONObject("associatedObject");
                                                if (associatedObject != null) {
                                                    String addressValue = "";
                                                    // stays null unless an address matches the referenced attribute
                                                    JSONObject addressObject = null;
                                                    JSONArray addressArray = referenceInfoObject.optJSONArray("addresses");
                                                    if (addressArray != null) {
                                                        for (int i = 0; i < addressArray.length(); i++) {
                                                            JSONObject currentAddress = addressArray.optJSONObject(i);
                                                            if (currentAddress != null) {
                                                                String attributeId = currentAddress.optString("addressAttributeId");
                                                                // The section-level address attribute matches on
                                                                // address type plus an id containing the section or
                                                                // add-more marker. Any other attribute id must match
                                                                // exactly.
                                                                if ("address_section_attr_id".equals(referenceAttributeId)) {
                                                                    if ((attributeId.contains("address_section_attr_id") || attributeId.contains("addMoreAttributeId"))
                                                                            && associatedObject.optString("addressType").equals(currentAddress.optString("addressType"))) {
                                                                        addressObject = currentAddress;
                                                                        addressValue = populateAddressValue(currentAddress);
                                                                        break;
                                                                    }
                                                                } else if (referenceAttributeId.equals(attributeId)) {
                                                                    addressObject = currentAddress;
                                                                    addressValue = populateAddressValue(currentAddress);
                                                                    break;
                                                                }
                                                            }
                                                        }

                                                        // The text is set even when no address matched,
                                                        // which leaves the field empty.
                                                        editText.setText(addressValue);
                                                        if (addressObject != null) {
                                                            // These identifiers are removed so the payload
                                                            // carries only the address fields. The object lives
                                                            // inside the shared parsed record, so later entries
                                                            // that match the same address see it already
                                                            // stripped.
                                                            String[] ids = new String[]{"id", "accountAddressId", "addressId"};
                                                            for (String id : ids) {
                                                                if (addressObject.has(id)) {
                                                                    addressObject.remove(id);
                                                                }
                                                            }
                                                            jsonObject1.put("addressObject", addressObject);
                                                            jsonObject1.put("type", "address");
                                                            jsonObject1.put("inputType", "referenceField");
                                                        }
                                                    }
                                                }


                                            } else if (("phoneNumber".equals(referenceTagName) || "phoneNumbers".equals(referenceTagName)) ||
                                                    (("emailAddress".equals(referenceTagName) || "emailAddresses".equals(referenceTagName)) ||
                                                            ("emailType".equals(referenceTagName) || "phoneType".equals(referenceTagName)))) {
                                                JSONObject associatedObject = jsonObject.optJSONObject("associatedObject");
                                                // With no associatedObject the type code stays "",
                                                // so type matching only hits entries whose own type
                                                // code is also empty.
                                                String typeCode = "";
                                                if (associatedObject != null) {
                                                    typeCode = associatedObject.optString("referenceTypeCode");
                                                }
                                                if ("phoneNumber".equals(referenceTagName) || "phoneNumbers".equals(referenceTagName) ||
                                                        "phoneType".equals(referenceTagName)) {
                                                    JSONArray phoneArray = referenceInfoObject.optJSONArray("phoneNumbers");
                                                    if (phoneArray != null && phoneArray.length() > 0) {
                                                        for (int i = 0; i < phoneArray.length(); i++) {
                                                            JSONObject object = phoneArray.optJSONObject(i);
                                                            String id = object.optString("id");
                                                            String phoneNumber = object.optString("phoneNumber");
                                                            // The first matching entry wins because of the
                                                            // break.
                                                            if ((referenceAttributeId.equals(id) || referenceAttributeId.equals(object.optString("attributeId")))
                                                                    && ("phoneNumber".equals(referenceTagName) || "phoneNumbers".equals(referenceTagName))) {
                                                                jsonObject1.put("customAttributeValue1", phoneNumber);
                                                                jsonObject1.put("customAttributeValue2", "");
                                                                jsonObject1.put("type", "phoneEmail");
                                                                jsonObject1.put("inputType", "phone");
                                                                jsonObject1.put("phoneType", object.optString("phoneType"));
                                                                jsonObject1.put("phoneTypeCode", object.optString("phoneTypeCode"));
                                                                editText.setText(phoneNumber);
                                                                break;
                                                            } else if (!id.startsWith("phone_") && "phoneType".equals(referenceTagName) && object.optString("phoneTypeCode").equals(typeCode)) {
                                                                editText.setText(object.optString("phoneType") + ": " + phoneNumber);
                                                                jsonObject1.put("customAttributeValue1", phoneNumber);
                                                                jsonObject1.put("customAttributeValue2", object.optString("phoneType"));
                                                                jsonObject1.put("type", "phoneEmail");
                                                                jsonObject1.put("inputType", "phoneEmail");
                                                                jsonObject1.put("phoneType", object.optString("phoneType"));
                                                                jsonObject1.put("phoneTypeCode", object.optString("phoneTypeCode"));
                                                                break;
                                                            }

                                                        }
                                                    }
                                                } else if ("emailAddress".equals(referenceTagName) || "emailAddresses".equals(referenceTagName)
                                                        || "emailType".equals(referenceTagName)) {
                                                    JSONArray emailArray = referenceInfoObject.optJSONArray("emailAddresses");
                                                    if (emailArray != null && emailArray.length() > 0) {
                                                        for (int i = 0; i < emailArray.length(); i++) {
                                                            JSONObject object = emailArray.optJSONObject(i);
                                                            String id = object.optString("id");
                                                            String emailAddress = object.optString("emailAddress");
                                                            String typeCodeEmail = object.optString("emailTypeCode");
                                                            if ((referenceAttributeId.equals(id) || referenceAttributeId.equals(object.optString("attributeId")))
                                                                    && ("emailAddress".equals(referenceTagName) || "emailAddresses".equals(referenceTagName))) {
                                                                jsonObject1.put("customAttributeValue1", emailAddress);
                                                                jsonObject1.put("customAttributeValue2", "");
                                                                jsonObject1.put("type", "phoneEmail");
                                                                jsonObject1.put("inputType", "email");
                                                                jsonObject1.put("emailType", object.optString("emailType"));
                                                                jsonObject1.put("emailTypeCode", typeCodeEmail);
                                                                editText.setText(emailAddress);
                                                                break;
                                                            } else if (!id.startsWith("email_") && "emailType".equals(referenceTagName)
                                                                    && typeCodeEmail.equals(typeCode)) {
                                                                jsonObject1.put("customAttributeValue1", emailAddress);
                                                                jsonObject1.put("customAttributeValue2", object.optString("emailType"));
                                                                jsonObject1.put("type", "phoneEmail");
                                                                jsonObject1.put("inputType", "phoneEmail");
                                                                String emailType = object.optString("emailType");
                                                                jsonObject1.put("emailType", emailType);
                                                                jsonObject1.put("emailTypeCode", typeCodeEmail);
                                                                editText.setText(emailType + ": " + emailAddress);
                                                                break;
                                                            }
                                                        }
                                                    }
                                                }
                                            } else if ("supplierCategoryName".equals(referenceTagName)) {
                                                JSONObject appCrmCustomerCategoryJsonObject = referenceInfoObject.optJSONObject("appCrmCustomerCategory");
                                                if (appCrmCustomerCategoryJsonObject != null) {
                                                    String customerCategoryName = appCrmCustomerCategoryJsonObject.optString("categoryName");
                                                    String categoryId = appCrmCustomerCategoryJsonObject.optString("customerCategoryId");
                                                    if (categoryId != null && !"".equals(categoryId)) {
                                                        jsonObject1.put("customAttributeValueId", categoryId);
                                                    }
                                                    jsonObject1.put("value", customerCategoryName);
                                                    editText.setText(customerCategoryName);
                                                } else {
                                                    String customerCategoryName = referenceInfoObject.optString("supplierCategoryName");
                                                    String categoryId = referenceInfoObject.optString("supplierCategoryId");

                                                    if (categoryId != null && !"".equals(categoryId)) {
                                                        jsonObject1.put("customAttributeValueId", categoryId);
                                                    }
                                                    jsonObject1.put("value", customerCategoryName);
                                                    editText.setText(customerCategoryName);
                                                }

                                            } else if (referenceInfoObject.has(referenceTagName)) {
                                                if ("industry".equals(referenceTagName)) {
                                                    referenceTagName = "industryName";
                                                }
                                                if ("employeeRangeId".equals(referenceTagName)) {
                                                    referenceTagName = "employeeRange";
                                                }
                                                if ("leadStatus".equals(referenceTagName)) {
                                                    referenceTagName = "leadStatusMeaning";
                                                }
                                                if ("leadSource".equals(referenceTagName)) {
                                                    referenceTagName = "leadSourceMeaning";
                                                }
                                                if("leadRank".equals(referenceTagName)){
                                                    referenceTagName = "leadRankMeaning";
                                                }
                                                String value = referenceInfoObject.optString(referenceTagName);
                                                // For standard attributes listed in this map, the
                                                // payload also gets the id stored under the mapped
                                                // key.
                                                Map<String, String> referenceIdMap = getStandardAttributeMap();
                                                if ("isPriceEffectiveEnabled".equals(referenceTagName)) {
                                                    if ("true".equals(value)) {
                                                        value = "Yes";
                                                    } else {
                                                        value = "No";
                                                    }
                                                }
                                                // This reads the record again under the tag name, so
                                                // the payload keeps the raw value. For example,
                                                // "true" stays "true" while "Yes" is displayed, and
                                                // a timesheet code such as "PROJECT_MANAGER" stays
                                                // the code while its label is displayed. Only the
                                                // date branch below overwrites this.
                                                jsonObject1.put("value", referenceInfoObject.optString(referenceTagName));
                                                if (referenceIdMap.get(referenceTagName) != null) {
                                                    jsonObject1.put("customAttributeValueId", referenceInfoObject.optString(referenceIdMap.get(referenceTagName)));
                                                }
                                                // The payload value always carries the title. The
                                                // displayed text drops it when the attribute turns
                                                // salutation off. For example, title "Dr" and first
                                                // name "Ann" give payload "Dr Ann", while the
                                                // display shows "Dr Ann" or just "Ann". trim()
                                                // removes the leading space when the title is empty.
                                                if ("firstName".equals(referenceTagName)) {
                                                    jsonObject1.put("type", "title");
                                                    jsonObject1.put("inputType", "salutation");
                                                    jsonObject1.put("customAttributeValue1", value);
                                                    jsonObject1.put("customAttributeValue2", referenceInfoObject.optString("title"));
                                                    String valueWithSalutation = (referenceInfoObject.optString("title") + " " + value).trim();
                                                    jsonObject1.put("value", valueWithSalutation);
                                                    String salutation = referenceInfoObject.optString("title") + " ";
                                                    if(attribute != null && !attribute.isShowSalutation()){
                                                        salutation = "";
                                                    }
                                                    valueWithSalutation = (salutation + value).trim();
                                                    value = valueWithSalutation;
                                                } else if ("timesheetApprovalPersonType".equals(referenceTagName)) {
                                                    String personType = referenceInfoObject.optString(referenceTagName);
                                                    if (personType != null && !"".equals(personType)) {
                                                        if ("PROJECT_MANAGER".equals(personType)) {
                                                            value = "Project Manager";
                                                        } else if ("CUSTOMER_MANAGER".equals(personType)) {
                                                            value = "Customer Manager";
                                                        } else if ("EMPLOYEE_MANAGER".equals(personType)) {
                                                            value = "Employee's Manager";
                                                        } else if ("NO_APPROVAL".equals(personType)) {
                                                            value = "No Approval";
                                                        } else {
                                                            value = personType;
                                                        }
                                                    }
                                                }
                                                // A valid "yyyy-MM-dd H:m:s" value is converted to
                                                // the user's date format. Unlike other standard
                                                // fields, the payload gets the converted text. Empty
                                                // or unparseable values pass through unchanged.
                                                if ("date".equals(referenceAttributeTag)) {
                                                    if (!("".equals(value)) && AppUtil.isValidDate(value, "yyyy-MM-dd H:m:s")) {
                                                        value = AppUtil.getDateFormat(value, "yyyy-MM-dd H:m:s", DefaultConstants.
                                                                getDefaultConstantsInstance().getUserData().getDateFormat());
                                                    }
                                                    jsonObject1.put("value", value);
                                                }

                                                editText.setText(removeHtmlContent(value, referenceAttributeTag));
                                                setVisibility(editText, linearLayout, true);
                                            }
                                            else {
                                                JSONArray customAttributes = referenceInfoObject.optJSONArray("customAttributes");
                                                if (customAttributes != null) {
                                                    for (int i = 0; i < customAttributes.length(); i++) {
                                                        JSONObject jsonObject2 = customAttributes.optJSONObject(i);
                                                        if (jsonObject2 != null) {
                                                            String customAttributeType = jsonObject2.optString("customAttributeType");
                                                            if (referenceTagName.equals(jsonObject2.optString("customAttributeName"))
                                                                    || ("radio".equals(customAttributeType)
                                                                    && referenceAttributeId.equals(jsonObject2.optString("customAttributeId")))) {
                                                                String customAttributeValue = jsonObject2.optString("customAttributeValue");
                                                                JSONArray attributeValues = jsonObject2.optJSONArray("attributeValues");
                                                                // This overwrites the inputType set from the map
                                                                // with the custom attribute's own type.
                                                                jsonObject1.put("inputType", customAttributeType);
                                                                // Select fields also carry the chosen option's id.
                                                                if("select".equals(referenceAttributeTag)){
                                                                    jsonObject1.put("customAttributeValueId", jsonObject2.optString("customAttributeValueId"));
                                                                }
                                                                if ("radio".equals(referenceAttributeTag)) {
                                                                    jsonObject1.put("customAttributeValue", customAttributeValue);
                                                                    jsonObject1.put("customAttributeValueId",
                                                                            jsonObject2.optString("customAttributeValueId"));
                                                                    jsonObject1.put("referenceTagName", referenceTagName);
                                                                    jsonObject1.put("customAttributeName",
                                                                            jsonObject2.optString("customAttributeName"));
                                                                    editText.setText(customAttributeValue);
                                                                    setVisibility(editText, linearLayout, true);
                                                                    jsonObject1.put("value", customAttributeValue);
                                                                } else if ("dateTime".equals(referenceAttributeTag)) {
                                                                    if (!"".equals(jsonObject2.optString("customAttributeValue1")) &&
                                                                            !"".equals(jsonObject2.optString("customAttributeValue1"))) {
                                                                        jsonObject1.put("customAttributeValue1", jsonObject2.optString("customAttributeValue1"));
                                                                        jsonObject1.put("customAttributeValue2", jsonObject2.optString("customAttributeValue2"));
                                                                    }
                                                                    editText.setText(jsonObject2.optString("customAttributeValue1") + " " + jsonObject2.optString("customAttributeValue2"));
                                                                } else if (attributeValues != null && attributeValues.length() > 0) {
                                                                    AppUtil.setFloatingObjectData(context, linearLayout,
                                                                            attributeValues, "attributeValue");
                                                                    setVisibility(editText, linearLayout, false);
                                                                    jsonObject1.put("attributeValues", attributeValues);
                                                                    jsonObject1.put("value", "attributeValue_attributeId");
                                                                    editText.setText(R.string.defalut_select_search);
                                                                } else {
                                                                    // The raw amount is put first, but the "value" put
                                                                    // after this block replaces it with the two-decimal
                                                                    // text. For example, "." ends up as "0.00" in both
                                                                    // the display and the payload.
                                                                    if ("currency".equals(customAttributeType)) {
                                                                        jsonObject1.put("value", customAttributeValue);
                                                                        jsonObject1.put("currencyCode", jsonObject2.optString("currencyCode"));
                                                                        if ("".equals(customAttributeValue) || ".".equals(customAttributeValue)) {
                                                                            customAttributeValue = "0.00";
                                                                        }

                                                                        customAttributeValue = String.format(Locale.ENGLISH, "%.2f", Double.parseDouble(customAttributeValue));

                                                                        // An editable currency field shows only the amount.
                                                                        // The code goes to the currency label, or to the
                                                                        // matching spinner entry when the label is not
                                                                        // visible.
                                                                        if(isEditableCurrencyTypeReferenceAppField(attribute)){
                                                                            editText.setText(customAttributeValue);
                                                                            Spinner simpleSpinner = (Spinner) viewContainer.findViewById(R.id.sp_currency);
                                                                            TextView tvCurrency = (TextView) viewContainer.findViewById(R.id.tv_currency);
                                                                            String currencyCode = jsonObject2.optString("currencyCode");
                                                                            if (tvCurrency != null && tvCurrency.getVisibility() == View.VISIBLE) {
                                                                                // Only the label falls back to the user's default
                                                                                // currency. The spinner is left on its current
                                                                                // selection when no entry equals the code.
                                                                                if(currencyCode != null && !"".equals(currencyCode.trim())) {
                                                                                    tvCurrency.setText(currencyCode);
                                                                                } else {
                                                                                    tvCurrency.setText(DefaultConstants.getDefaultConstantsInstance().
                                                                                            getUserData().getCurrencyCode());

                                                                                }
                                                                            } else if (currencyCode != null && simpleSpinner != null && simpleSpinner.getVisibility() == View.VISIBLE) {
                                                                                for (int spinnerIndex = 0; spinnerIndex < simpleSpinner.getCount(); spinnerIndex++) {
                                                                                    Object simpleSpinnerItem = simpleSpinner.getItemAtPosition(spinnerIndex);
                                                                                    if (simpleSpinnerItem != null && simpleSpinnerItem instanceof String &&
                                                                                            currencyCode.equals(simpleSpinnerItem.toString())) {
                                                                                        // The tag keeps the chosen code alongside the
                                                                                        // selection. Spinner items that are not Strings are
                                                                                        // never matched.
                                                                                        simpleSpinner.setTag(currencyCode);
                                                                                        simpleSpinner.setSelection(spinnerIndex);
                                                                                        break;
                                                                                    }
                                                                                }
                                                                            }
                                                                        } else {
                                                                            editText.setText(customAttributeValue + " "
                                                                                    + jsonObject2.optString("currencyCode"));
                                                                        }


                                                                    } else {
                                                                        editText.setText(removeHtmlContent(customAttributeValue, referenceAttributeTag));
                                                                    }
                                                                    setVisibility(editText, linearLayout, true);
                                                                    jsonObject1.put("value", customAttributeValue);
                                                                }

                                                            }

                                                        }
                                                    }
                                                }

                                            }
                                            // This replaces the key tag set above. The chip
                                            // container gets the same payload object.
                                            editText.setTag(jsonObject1);
                                            if (linearLayout != null) {
                                                linearLayout.setTag(jsonObject1);
                                            }
                                            // trim() removes padding left by joins, such as the
                                            // trailing space when a date-time has no second part.
                                            editText.setText(editText.getText().toString().trim());
                                        }
                                    }
                                }
                            }
                        }

                    }
                    // Dependency rules run once, after every matching field is filled, so the
                    // criteria see the new values. They run even when no entry matched.
                    if (layoutGeneration != null) {
                        DependencyUtil dependencyUtil = new DependencyUtil(context, parentView, layoutGeneration.attributeIdToTagName,
                                layoutGeneration.attrIdToAttribute
                                , layoutGeneration.drivingAttrIdToAttrId, layoutGeneration.drivingAttrIdToValueAttrId,
                                false, screenName);
                        // A detail id of 0 means there is no detail record, so only the criteria
                        // are evaluated.
                        if (detailId != 0) {
                            dependencyUtil.setObjectDetail(detailId, referenceInfoObject, screenName);
                        }

                        dependencyUtil.getVisibilityCriteriaByAttId(layoutGeneration.attrIdToVisibleCriteriaArray);
                        dependencyUtil.getMandatoryCriteriaByAttId(layoutGeneration.attrIdToMandatoryCriteriaArray);
                        dependencyUtil.getValueCriteriaByAttId(layoutGeneration.attrIdToValueCriteriaArray);
                        dependencyUtil.getVisibilityBySectionId(layoutGeneration.sectionIdToVisibleCriteriaArray);
                    }

                }

            }
        } catch (JSONException e) {
            // A JSONException stops the pass at the entry that failed. Fields filled before it
            // keep their new values, and the dependency rules are not evaluated.
            Log.d("AppCommonUtil::", "setReferenceAppFieldValue: " + e.getMessage());
        }
    }

    // Shows either the plain value field or the label chips container, never both.
    private void setVisibility(EditText editText, FlowLayout linearLayout, boolean isShowValue) {
        // When the chip container is null, only the text field's visibility changes.
        if (isShowValue) {
            editText.setVisibility(View.VISIBLE);
            if (linearLayout != null) {
                linearLayout.setVisibility(View.GONE);
            }
        } else {
            if (linearLayout != null) {
                linearLayout.setVisibility(View.VISIBLE);
            }
            editText.setVisibility(View.GONE);
        }
    }

    
    public String removeHtmlContentFromString(String htmlContentToRemove) {
        if (htmlContentToRemove != null && !"".equals(htmlContentToRemove)) {
            // Line breaks and <br> become spaces before parsing, so the resulting plain text stays
            // on one line. Null or empty input is returned unchanged.
            htmlContentToRemove = htmlContentToRemove.replaceAll("(\r\n|\n|<br>)", " ");
            htmlContentToRemove = Html.fromHtml(htmlContentToRemove).toString();
        }
        return htmlContentToRemove;
    }
    
    public String removeHtmlContent(String sectionFieldValue, String fieldTagValue) {
        // HTML is stripped only for textarea, simpleTextarea and referenceField tags.
        if (sectionFieldValue != null && !"".equals(sectionFieldValue)
                && ("textarea".equals(fieldTagValue) || "simpleTextarea".equals(fieldTagValue)
                        || "referenceField".equals(fieldTagValue))) {
            sectionFieldValue = sectionFieldValue.replaceAll("(\r\n|\n|<br>)", " ");
            sectionFieldValue = Html.fromHtml(sectionFieldValue).toString();
        }
        return sectionFieldValue;
    }
    
    public String removeHtmlContentByAttributeObj(String sectionFieldValue, Attribute sectionFields) {
        String fieldTagValue = null;
        // With no attribute the value is returned untouched.
        if(sectionFields != null) {
            fieldTagValue = sectionFields.getAttributeTag();
            if (sectionFieldValue != null && !"".equals(sectionFieldValue) && fieldTagValue != null
                    && ("textarea".equals(fieldTagValue) || "simpleTextarea".equals(fieldTagValue)
                    || "referenceField".equals(fieldTagValue))) {
                sectionFieldValue = sectionFieldValue.replaceAll("(\r\n|\n|<br>)", " ");
                sectionFieldValue = Html.fromHtml(sectionFieldValue).toString();
            }
        }
        return sectionFieldValue;
    }



    public String changeTableIsFrom(String isFrom) {
        // Several add-style origins collapse to "Create", and any other value passes through
        // unchanged.
        if ("Add".equals(isFrom) || "New".equals(isFrom) || "AddContact".equals(isFrom)
                || "AddCustomer".equals(isFrom) || "AddTask".equals(isFrom)) {
            isFrom = "Create";
        }
        return isFrom;
    }



    public boolean isAllowFollowUpEdit(String isFrom, long activityID, String recurrenceType) {
        // Editing is refused only for a rescheduled follow-up with a Custom recurrence. Every
        // other combination is allowed.
        if ("Reschedule".equals(isFrom)) {
            if (activityID == AppConstants.ACTIVITY_FOLLOWUP) {
                if ("Custom".equals(recurrenceType)) {
                    return false;
                } else {
                    return true;
                }
            } else {
                return true;
            }
        } else {
            return true;
        }
    }



    /**
     * Gets Sales Funnel Data
     */
    public void getFunnelData(String employeeID, String dateRangeFrom,
            String dateRangeTo, OnHttpResponse onHttpResponse) {

        String url = "dao/v6/opportunities?a=getSalesFunnelChartData";
        if (isConnectingToInternet()) {
            ConnectionList getSalesFunnelData = new ConnectionList();
            getSalesFunnelData.add(new VelvizaNameValuePair("sessionKey",
                    VelvizaGlobalConfigData.getSessionKey()));
            getSalesFunnelData.add(new VelvizaNameValuePair("employeeId",
                    employeeID));

            // Start and end dates are sent only when non-empty, so either bound can be left open.
            if (!(dateRangeFrom == null) && !("".equals(dateRangeFrom))) {
                getSalesFunnelData.add(new VelvizaNameValuePair("startDate",
                        dateRangeFrom));
            }

            if (!(dateRangeTo == null) && !("".equals(dateRangeTo))) {
                getSalesFunnelData.add(new VelvizaNameValuePair("endDate",
                        dateRangeTo));
            }

            executeHttpCall(context, url, getSalesFunnelData, onHttpResponse, "post",
                    "salesFunnelData", false, 0);
        } else {
            // When offline, no request is made and only the confirmation is shown.
            showConfirmation(null);
        }
    }

    /**
     * Sorts the given jsonArray by key name.
     */
    public JSONArray sortJsonArray(JSONArray jsonArray, final String key) {
        List<JSONObject> jsonValues = new ArrayList<JSONObject>();
        for (int i = 0; i < jsonArray.length(); i++) {
            jsonValues.add(jsonArray.optJSONObject(i));
        }
        // Collections.sort is stable, so entries with equal keys keep their input order.
        Collections.sort(jsonValues, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject left, JSONObject right) {
                // optString gives "" for a missing key, so such entries sort first. The comparison
                // is by string, so "10" sorts before "9".
                return left.optString(key).compareTo(right.optString(key));
            }
        });
        return new JSONArray(jsonValues);
    }
    
    /**
     * Formats the number with a K, M, B, T, P or E suffix.
     */
    public String formattedLabel(double count) {
        if (count < 1000) {
            // Below 1000 there is no suffix. A double concatenates with its fraction, so 12
            // becomes "12.0".
            return "" + count;
        }
        // The exponent is the floor of log base 1000, and it picks the suffix from "KMBTPE" at exp
        // - 1. For example, 1500 gives exp 1 and "1.5 K", and 2,500,000 gives exp 2 and "2.5 M".
        int exp = (int) (Math.log(count) / Math.log(1000));
        return String.format(Locale.ENGLISH, "%.1f %c", count / Math.pow(1000, exp), "KMBTPE".charAt(exp - 1));
    }

    public String getSymbol(double count) {
        if (count < 1000) {
            return "";
        }
        int exp = (int) (Math.log(count) / Math.log(1000));
        return "" + "KMBTPE".charAt(exp - 1);
    }

    public double formattedValue(double count) {
        if (count < 1000) {
            // Below 1000 the value is still expressed in thousands, so 500 gives 0.5. This matches
            // noOfDigit returning 1 only in that no suffix applies.
            return count / 1000;
        }
        int exp = (int) (Math.log(count) / Math.log(1000));
        return count / Math.pow(1000, exp);

    }

    public double noOfDigit(double count) {
        if (count < 1000) {
            return 1;
        }
        int exp = (int) (Math.log(count) / Math.log(1000));
        // This is the divisor formattedValue used. For example, 1500 gives 1000 and 2,500,000
        // gives 1,000,000.
        return  Math.pow(1000, exp);
    }
    
    public String formattedLabel(long count) {
        if (count < 1000) {
            return "" + count;
        }
        double dcount= (double) count;
        int exp = (int) (Math.log(dcount) / Math.log(1000));
        return String.format(Locale.ENGLISH, "%.1f %c", dcount / Math.pow(1000, exp), "KMBTPE".charAt(exp - 1));

    }
    
     public static <E> E[] convertArrayFromList(List<E> values, E[] targetArray){ 
           // targetArray must hold at least values.size() elements. Slots past that are left as
           // they were, and the same array is returned.
           for(int i = 0; i < values.size(); i++){ 
               targetArray[i] = values.get(i); 
             }
            return targetArray;
     }

    /**Gets Exponential value*/
      public int getExponent(double count){
            if (count < 1000) {
                return 0;
            }
            return (int) (Math.log(count) / Math.log(1000));
      }


      public boolean isRTELayout(Attribute sectionFields, String viewType, String  sectionFieldTag , String tagValue) {
          // The tag checks come first, so sectionFields is read only when no earlier tag matched.
          // A rich editor is used only for textarea fields outside AdvancedSearch and
          // CompleteFromList.
          if (("description".equals(sectionFieldTag)
                  || "hobbies".equals(sectionFieldTag)
                  || "foods".equals(sectionFieldTag)
                  || "problemDescription".equals(sectionFieldTag)
                  || "notes".equals(sectionFieldTag)
                  || "reasonForReturn".equals(sectionFieldTag)
                  || "noteText".equals(sectionFieldTag)
                  || "rowNote".equals(sectionFieldTag)
                  || ("Custom".equals(sectionFields.getType()) && !"deliveryInstructions".equals(sectionFieldTag))
                  || "serviceNote".equals(sectionFieldTag)
                  || "itemNote".equals(sectionFieldTag)
                  || "resolutionSummary".equals(sectionFieldTag)
                  || "giftText".equals(sectionFieldTag))
                  && "textarea".equals(tagValue) && !"AdvancedSearch".equals(viewType) && !"CompleteFromList".equals(viewType)) {
              return true;
          } else {
              return false;
          }
      }

    public void disableSectionFields(ViewGroup sectionContainer) {
        String viewTag = "";
        int childCount = sectionContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = sectionContainer.getChildAt(i);
            // Spinner is itself a ViewGroup, so it must be tested before the generic ViewGroup
            // branch or it would be walked as a container.
            if (childAt instanceof Spinner) {
                childAt.setClickable(false);
                childAt.setEnabled(false);
            } else if (childAt instanceof RichEditor) {
                RichEditor richEditor = (RichEditor) childAt;
                richEditor.setInputEnabled(false);
                richEditor.clearFocusEditor();
            } else if(childAt instanceof ViewGroup) {
                childAt.setClickable(false);
                childAt.setEnabled(false);
                disableSectionFields((ViewGroup) childAt);
            } else {
                 viewTag = "";
                 if(childAt.getTag() != null) {
                     viewTag = childAt.getTag().toString();
                 }if (("phone~label".equals(viewTag) || "email~label".equals(viewTag))
                        || (!(viewTag.endsWith("~label") || viewTag.endsWith("~sectionLabel")))) {
                childAt.setEnabled(false);
                childAt.setClickable(false);
                }
            }
        }
    }

    /***********************************
     * Shows the inventory quantity popup built from the given JSON array.
     **********************************/
    public void alertQuantityPopup(Context activity, String response, String type) {
        if ("quantityPopup".equals(type)) {
            // context is static, so this replaces the context used by every instance for later
            // HTTP calls.
            context = activity;

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                    activity);
            View quantityLayout = LayoutInflater.from(activity).inflate(R.layout.quantity_alert_popup, null);
            alertDialogBuilder.setView(quantityLayout);
            ListView quantityAlertListView = quantityLayout.findViewById(R.id.lv_quantity);
            // If the response is not a JSON array, the dialog still shows, with an empty list.
            try {
                JSONArray jsonArray = new JSONArray(response);
                ObjectListAdapter objectListAdapter = new ObjectListAdapter(activity, jsonArray);
                quantityAlertListView.setAdapter(objectListAdapter);
            } catch (JSONException e) {
                Log.d("AlertDaialogUtil", "alertDialogBuilder: " + e.getMessage());
            }
            alertDialogBuilder.setView(quantityLayout);
            alertDialogBuilder.setTitle(R.string.inventory_quantity_title);
            alertDialogBuilder.setPositiveButton(R.string.ok,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                int id) {
                            AppCommonUtil.this.dialog.dismiss();
                        }
                    });
            dialog = alertDialogBuilder.create();
            dialog.setCanceledOnTouchOutside(true);
        }
        // For any type other than "quantityPopup", the dialog built by an earlier quantityPopup
        // call on this instance is shown again.
        dialog.show();
    }

    public void getProjectsById(String projectId, OnAppClick onAppClick) {
        // The callback is kept on this instance because the response comes back to this object's
        // handler under "getProjectsById".
        onAppClickCallBack = onAppClick;
        String url = "dao/v6/projects?a=getById";
        ConnectionList getProjectById = new ConnectionList();
        getProjectById.add(new VelvizaNameValuePair("objectId", AppConstants.OBJECT_PROJECTS.toString()));
        getProjectById.add(new VelvizaNameValuePair("projectId", projectId));
        // Unlike getProjectPeople, sub-projects are left out here.
        getProjectById.add(new VelvizaNameValuePair("includeSubProjects", "false"));
        getProjectById.add(new VelvizaNameValuePair("includeMilestones", "true"));
        getProjectById.add(new VelvizaNameValuePair("includeBudget", "true"));
        getProjectById.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        executeHttpCall(context, url, getProjectById,
                AppCommonUtil.this, "get", "getProjectsById", false);
    }

    public void getProjectPeople(String projectId, OnHttpResponse callback, String parentScreenName) {
        String url = "dao/v6/projects?a=getById";
        ConnectionList getProjectById = new ConnectionList();
        getProjectById.add(new VelvizaNameValuePair("objectId", AppConstants.OBJECT_PROJECTS.toString()));
        getProjectById.add(new VelvizaNameValuePair("projectId",projectId));
        getProjectById.add(new VelvizaNameValuePair("includeSubProjects", String.valueOf(true)));
        getProjectById.add(new VelvizaNameValuePair("includeMilestones", String.valueOf(true)));
        getProjectById.add(new VelvizaNameValuePair("includeBudget", String.valueOf(true)));
        getProjectById.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));

        // A separate instance sends the request, but the response goes to the caller's callback,
        // not to this object.
        AppCommonUtil appCommonUtil = new AppCommonUtil(context);
        String responseMethodName ="getProjectById";
        // The response name carries the screen as a suffix so a shared callback can tell requests
        // apart. For example, "Tasks" gives "getProjectById_Tasks".
        if (!"".equals(parentScreenName)) {
            responseMethodName = responseMethodName + "_" + parentScreenName;
        }
        appCommonUtil.executeHttpCall(context, url, getProjectById, callback, "get",
                responseMethodName, false);
    }
    public void getRequirementCases(String projectId, OnHttpResponse callback) {
        String url = "dao/v6/projects?a=getProjectRequirementsAndCasesLists";
        ConnectionList getRequirementsCase = new ConnectionList();
        getRequirementsCase.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        getRequirementsCase.add(new VelvizaNameValuePair("projectId", projectId));
        executeHttpCall(context, url, getRequirementsCase, callback, "get", "getRequirementsCases", false);

    }

    public void getMileStoneById(String milestoneId, String projectId, OnHttpResponse callback, String responseMethodName) {
        String url = "dao/v5/projects?a=getMilestoneById";
        ConnectionList getRequirementsCase = new ConnectionList();
        getRequirementsCase.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        getRequirementsCase.add(new VelvizaNameValuePair("milestoneId", milestoneId));
        getRequirementsCase.add(new VelvizaNameValuePair("projectId", projectId));
        getRequirementsCase.add(new VelvizaNameValuePair("objectId", String.valueOf(AppConstants.OBJECT_PROJECTS)));
        executeHttpCall(context, url, getRequirementsCase, callback, "get", responseMethodName, false);

    }


    //Marks the fragment named in the "fragmentName" argument to be refreshed.
    public void addRefreshPage(Fragment fragment) {
        String backStackFrag = "";
        // The fragment's arguments must be present. The target is found by tag and only flagged,
        // so the refresh happens when it reads "isRefresh".
        if(fragment.getArguments().containsKey("fragmentName")) {
            backStackFrag = fragment.getArguments().getString("fragmentName");
        }
        if(backStackFrag != null && !"".equals(backStackFrag)) {
            Fragment fragment1 = fragment.getFragmentManager().findFragmentByTag(backStackFrag);
            if (fragment1 != null) {

                fragment1.getArguments().putBoolean("isRefresh", true);
            }
        }

    }

    public void setNoValue(JSONArray allItemsList, TextView tv_no_value, ListView itemsListView, String noValue) {
        // A null or empty list shows the message in place of the list.
        if (allItemsList != null && allItemsList.length() > 0) {
            tv_no_value.setVisibility(View.GONE);
            itemsListView.setVisibility(View.VISIBLE);
        } else {
            tv_no_value.setText(noValue);
            tv_no_value.setVisibility(View.VISIBLE);
            itemsListView.setVisibility(View.GONE);
        }
    }

    public static void fragmentBackStackImmediate(final FragmentManager fragmentManager) {
        // A zero delay still defers the pop to a later pass of the calling thread's looper, after
        // the current work finishes. This must run on a thread that has a Looper.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                try {
                    fragmentManager.popBackStackImmediate();
                }catch (IllegalStateException ise){
                    Log.d("backStack", "IllegalStateException : "+ise.getMessage());
                }
            }
        }, 0);
    }


    public void getTaskData(long parentActivityId, OnHttpResponse callback) {
        url = "dao/activities?a=getTaskData&ac=common";
        params = new ConnectionList();
        params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        params.add(new VelvizaNameValuePair("activityId", String.valueOf(parentActivityId)));
        // getFromSource receives the same activity id as activityId.
        params.add(new VelvizaNameValuePair("getFromSource",String.valueOf(parentActivityId)));
        executeHttpCall(context, url, params, callback, "POST",
                "getTaskData", false);
    }

    /**
     * Checks whether a sales stage with the given id means "Closed Lost".
     */
    public boolean checkLossReasonStage(String stageId){

        List<DropDown> dropDownList = OpportunityConstants.getOpportunityConstantsInstance().getSalesStagesList();
        if(dropDownList != null) {
            for (int i = 0; i < dropDownList.size(); i++) {
                DropDown dropDown = dropDownList.get(i);
                // A stage counts as lost only when its id matches and its JSON "meaning" is
                // exactly "Closed Lost". A missing stage list gives false.
                if(dropDown.getId().equals(stageId)) {
                    JSONObject stageObject = dropDown.getJsonObject();
                    if((stageObject != null) && ("Closed Lost".equals(stageObject.optString("meaning")))){
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public void setOrientation(Activity activity) {
        // The activity must be an VelvizaHomePage. Only phones are forced from landscape to
        // portrait, and other orientations are left alone.
        if(!((VelvizaHomePage)activity).isTablet()) {
            int current = activity.getRequestedOrientation();
            if(current == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }

    public void setBudgetSectionAttributes(List<Section> sections, String billingType, String viewMode,
                                           ViewGroup layout) {
        if(sections != null && sections.size() > 0) {
            ViewGroup budgetCont ;
            ViewGroup currentMileStones ;
            ViewGroup tasksCompleted;
            ViewGroup projectFee;
            ViewGroup estimatedCost;
            ViewGroup hoursEstimated;
            ViewGroup hoursLogged;
            ViewGroup estimatedEffort;
            ViewGroup projectTotalFee ;
            ViewGroup amountInvoiced;
            ViewGroup amountRemaining ;
            for(int i = 0; i < sections.size(); i++) {
                Section section = sections.get(i);
                if(section != null && "budget_inf_section".equals(section.getId())
                        && !"AdvancedSearch".equals(viewMode)) {
                    budgetCont = (ViewGroup) section.getSectionContainer();
                    if(budgetCont != null && layout != null) {
                        // Containers are looked up in layout by tag. budgetCont is only checked
                        // for presence.
                        currentMileStones = initializeCommon(layout, "currentMilestones");
                        tasksCompleted = initializeCommon(layout, "tasksCompleted");
                        projectFee = initializeCommon(layout, "projectFee");
                        estimatedCost = initializeCommon(layout, "estimatedCost");
                        hoursEstimated = initializeCommon(layout, "hoursEstimated");
                        hoursLogged = initializeCommon(layout, "hoursLogged");
                        estimatedEffort = initializeCommon(layout, "estimatedEffort");
                        projectTotalFee = initializeCommon(layout,"projectTotalFee");
                        amountInvoiced = initializeCommon(layout, "amountInvoiced");
                        amountRemaining = initializeCommon(layout, "amountRemaining");
                        if(projectTotalFee != null) {
                            projectTotalFee.setVisibility(View.GONE);
                        }
                        if(amountInvoiced != null) {
                            amountInvoiced.setVisibility(View.GONE);
                        }
                        if(amountRemaining != null) {
                            amountRemaining.setVisibility(View.GONE);
                        }
                        if(tasksCompleted != null) {
                            tasksCompleted.setVisibility(View.GONE);
                        }
                        if(currentMileStones != null) {
                            currentMileStones.setVisibility(View.GONE);
                        }
                        if(estimatedCost != null ) {
                            estimatedCost.setVisibility(View.GONE);
                        }
                        if(projectFee != null) {
                            projectFee.setVisibility(View.GONE);
                        }
                        if(hoursEstimated != null ) {
                            hoursEstimated.setVisibility(View.GONE);
                        }
                        if(hoursLogged != null) {
                            hoursLogged.setVisibility(View.GONE);
                        }
                        if(estimatedEffort != null) {
                            estimatedEffort.setVisibility(View.GONE);
                            if(estimatedEffort != null) {
                                // Effort is measured in hours, so its currency label is replaced.
                                TextView textView = estimatedEffort.findViewById(R.id.tv_currency);
                                if (textView != null) {
                                    textView.setText(R.string.hours_string);
                                }
                            }
                        }

                        // billingType must not be null, since a switch on a null String throws.
                        // Every field is hidden first, and then only the ones for this billing
                        // type are shown again.
                        switch (billingType) {
                            case "Time & Expenses":
                                if(estimatedCost != null ) {
                                    estimatedCost.setVisibility(View.VISIBLE);
                                }
                                if(estimatedEffort != null) {
                                    estimatedEffort.setVisibility(View.VISIBLE);
                                }
                                if("budget".equals(viewMode)) {
                                    if(projectTotalFee != null) {
                                        projectTotalFee.setVisibility(View.VISIBLE);
                                    }
                                    if(amountInvoiced != null) {
                                        amountInvoiced.setVisibility(View.VISIBLE);
                                    }
                                    if(amountRemaining != null) {
                                        amountRemaining.setVisibility(View.VISIBLE);
                                    }
                                    if(hoursLogged != null) {
                                        hoursLogged.setVisibility(View.VISIBLE);
                                    }
                                    if(hoursEstimated != null) {
                                        hoursEstimated.setVisibility(View.VISIBLE);
                                    }
                                }
                                break;
                            case "Project Flat Fee":
                                if(projectFee != null) {
                                    projectFee.setVisibility(View.VISIBLE);
                                }
                                if("budget".equals(viewMode)) {
                                    if(projectTotalFee != null) {
                                        projectTotalFee.setVisibility(View.VISIBLE);
                                    }
                                    if(amountInvoiced != null) {
                                        amountInvoiced.setVisibility(View.VISIBLE);
                                    }
                                    if(amountRemaining != null) {
                                        amountRemaining.setVisibility(View.VISIBLE);
                                    }
                                }
                                break;
                            // Non-Billable leaves every budget field hidden.
                            case "Non-Billable":

                                break;
                            // Any other billing type shows the fee totals, and only in budget
                            // mode.
                            default:
                                if("budget".equals(viewMode)) {
                                    if(projectTotalFee != null) {
                                        projectTotalFee.setVisibility(View.VISIBLE);
                                    }
                                    if(amountInvoiced != null) {
                                        amountInvoiced.setVisibility(View.VISIBLE);
                                    }
                                    if(amountRemaining != null) {
                                        amountRemaining.setVisibility(View.VISIBLE);
                                    }
                                }
                                break;
                        }

                        if("budget".equals(viewMode)) {
                            disableEditText(billingType, layout);
                        }
                    }
                }
            }
        }
    }

    public void childViewEnabling(LinearLayout layout, String enableOrDisable) {
        for (int i = 0; i < layout.getChildCount(); i++) {
            View childView = layout.getChildAt(i);

            // Only LinearLayout and RelativeLayout are walked into. Any other ViewGroup is enabled
            // or disabled as a single view.
            if (childView instanceof LinearLayout) {
                childViewEnabling((LinearLayout) childView, enableOrDisable);
            } else  if (childView instanceof RelativeLayout) {
                childViewEnabling((RelativeLayout) childView, enableOrDisable);
            } else 	if ("disable".equals(enableOrDisable)) {
                childView.setEnabled(false);
                childView.setFocusable(false);
            } else {
                childView.setEnabled(true);
                childView.setFocusableInTouchMode(true);
            }
        }
    }

    private void childViewEnabling(RelativeLayout layout, String enableOrDisable) {
        for (int i = 0; i < layout.getChildCount(); i++) {
            View childView = layout.getChildAt(i);
            // The layout's own state is set again on every child pass. Nested RelativeLayouts are
            // not walked into here.
            if ("disable".equals(enableOrDisable)) {
                layout.setEnabled(false);
            } else {
                layout.setEnabled(true);
            }
            if (childView instanceof LinearLayout) {
                childViewEnabling((LinearLayout) childView, enableOrDisable);
            } else if ("disable".equals(enableOrDisable)) {
                childView.setEnabled(false);
            } else {
                childView.setEnabled(true);
            }
        }
    }

    /*****
     * This method is used to disable the edit text in the budget section.
     *****/
    public void disableEditText(String billingType, ViewGroup layout) {
        EditText hoursEstimated = null;
        EditText hoursLogged = null;
        EditText projectTotalFee = null;
        EditText amountInvoiced = null;
        EditText amountRemaining = null;
        if(initializeCommon(layout,"projectTotalFee") != null) {
            projectTotalFee = initializeCommon(layout,"projectTotalFee").findViewById(R.id.et_value);
        }
        if(initializeCommon(layout, "amountInvoiced") != null) {
            amountInvoiced = initializeCommon(layout, "amountInvoiced").findViewById(R.id.et_value);

        }
        if(initializeCommon(layout, "amountRemaining") != null) {
            amountRemaining = initializeCommon(layout, "amountRemaining").findViewById(R.id.et_value);
        }
        if(initializeCommon(layout, "hoursEstimated") != null) {
            hoursEstimated = initializeCommon(layout, "hoursEstimated").findViewById(R.id.et_value);
        }
        if(initializeCommon(layout, "hoursLogged") != null) {
            hoursLogged = initializeCommon(layout, "hoursLogged").findViewById(R.id.et_value);
        }

        // Non-Billable leaves every field editable. Time & Expenses also locks both hour fields,
        // and every other type locks only the fee and amount fields.
        switch (billingType) {
            case "Time & Expenses":

                if(projectTotalFee != null) {
                    projectTotalFee.setEnabled(false);
                }
                if(amountInvoiced != null ) {
                    amountInvoiced.setEnabled(false);
                }
                if(amountRemaining != null) {
                    amountRemaining.setEnabled(false);
                }
                if(hoursEstimated != null) {
                    hoursEstimated.setEnabled(false);
                }
                if(hoursLogged != null) {
                    hoursLogged.setEnabled(false);
                }
                break;
            case "Non-Billable":
                break;
            default:

                if(projectTotalFee != null) {
                    projectTotalFee.setEnabled(false);
                }
                if(amountInvoiced != null ) {
                    amountInvoiced.setEnabled(false);
                }
                if(amountRemaining != null) {
                    amountRemaining.setEnabled(false);
                }
                break;
        }
    }

    public ViewGroup initializeCommon(ViewGroup layout, String attrTag) {
        // The tag has the form "<attrTag>~container", for example "hoursLogged~container". The
        // result is null when no view carries it.
        String tagVal = attrTag + "~container";
        return  layout.findViewWithTag(tagVal);
    }

    /****
     * Start the alarm manager
     *****/
    public static void setApiInterval(Context context, Class cls) {

        Intent intent = new Intent(context, cls);
        intent.putExtra("isFrom", "isWakefulService");
        Calendar calendar = Calendar.getInstance();
        // Request code 101 with FLAG_UPDATE_CURRENT reuses one PendingIntent for this code and
        // class, so each call replaces the earlier extras.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 101,
                intent, getPendingIntentFlag(PendingIntent.FLAG_MUTABLE,
                        PendingIntent.FLAG_UPDATE_CURRENT));
        if (context != null) {
            AlarmManager alarmManager = (AlarmManager) context
                    .getSystemService(Context.ALARM_SERVICE);
            // This is a one-shot alarm at the current time, so it fires right away rather than
            // repeating.
            alarmManager.set(AlarmManager.RTC_WAKEUP,
                    calendar.getTimeInMillis(),
                    pendingIntent);
        }
    }

    /**
     * Appends the same DropDown to the work order, invoice, estimate, order and purchase order tax
     * lists. isSingleRate picks the single-rate or multi-rate list for all five. Adding at index
     * size() is a plain append. Duplicates are not checked, so a second call adds the entry again.
     * All five lists hold the same instance, so a change to it shows in every list.
     */
    static void addTaxCodeAllConstants(DropDown dropDown, boolean isSingleRate) {
        WorkOrderConstants workOrderConstants = WorkOrderConstants.getWorkOrderConstantsInstance();
        InvoiceConstants invoiceConstants = InvoiceConstants.getInvoiceConstantsInstance();
        EstimateConstants estimateConstants = EstimateConstants.getEstimateConstantsInstance();
        OrderConstants orderConstants = OrderConstants.getOrdersConstantsInstance();
        PurchaseOrdersConstants purchaseOrderConstants = PurchaseOrdersConstants.getPurchaseOrdersConstants();
        if (isSingleRate) {
            workOrderConstants.getSingleRateTaxesList().add(
                    workOrderConstants.getSingleRateTaxesList().size(),
                    dropDown);
            invoiceConstants.getSingleRateTaxesList().add(
                    invoiceConstants.getSingleRateTaxesList().size(),
                    dropDown);
            estimateConstants.getSingleRateTaxesList().add(
                    estimateConstants.getSingleRateTaxesList().size(),
                    dropDown);
            orderConstants.getSingleRateTaxesList().add(
                    orderConstants.getSingleRateTaxesList().size(), dropDown);
            purchaseOrderConstants.getSingleRateTaxesList().add(
                    purchaseOrderConstants.getSingleRateTaxesList().size(), dropDown);
        } else {
            workOrderConstants.getMultiRateTaxesList().add(
                    workOrderConstants.getMultiRateTaxesList().size(),
                    dropDown);
            invoiceConstants.getMultiRateTaxesList().add(
                    invoiceConstants.getMultiRateTaxesList().size(),
                    dropDown);
            estimateConstants.getMultiRateTaxesList().add(
                    estimateConstants.getMultiRateTaxesList().size(),
                    dropDown);
            orderConstants.getMultiRateTaxesList().add(
                    orderConstants.getMultiRateTaxesList().size(), dropDown);
            purchaseOrderConstants.getMultiRateTaxesList().add(
                    purchaseOrderConstants.getMultiRateTaxesList().size(), dropDown);
        }
    }

    /**
     * Builds an actionCode-to-setting map and hands it to the constants of the given object. A
     * later entry with the same actionCode replaces the earlier value, while LinkedHashMap keeps
     * the first insertion position. An entry without actionCode is keyed "". A null array leaves
     * every existing map untouched, and an empty array installs an empty map.
     */
    public void setPrivilageSettings(JSONArray settings, long objectId) {
        Map<String, JSONObject> privilegeMap = new LinkedHashMap<>();
        JSONObject jsonObject;

        if (settings != null) {
            if (settings != null) {
                for (int i = 0; i < settings.length(); i++) {
                    // Each element is expected to be a JSON object, because the result is read
                    // without a null check.
                    jsonObject = settings.optJSONObject(i);
                    privilegeMap.put(jsonObject.optString("actionCode"), jsonObject);
                }
            }

            if (objectId == AppConstants.OBJECT_CUSTOMERS) {
                CustomerConstants.getCustomerConstantsInstance().setPrivilegeMap(privilegeMap);
            } else if (objectId == AppConstants.OBJECT_CONTACTS) {
                ContactConstants.getContactConstantsInstance().setPrivilegeMap(privilegeMap);
            } else if (objectId == AppConstants.OBJECT_LEADS) {
                LeadConstants.getLeadConstantsInstance().setPrivilegeMap(privilegeMap);
            } else if (objectId == AppConstants.OBJECT_OPPORTUNITIES) {
                OpportunityConstants.getOpportunityConstantsInstance().setPrivilegeMap(privilegeMap);
            } else if (objectId == AppConstants.OBJECT_CASES || AppConstants.extendedAppMap.containsKey(objectId)) {
                CaseConstants.getInstance(objectId).setPrivilegeMap(privilegeMap);
            } else if (objectId == AppConstants.OBJECT_INVOICE) {
                InvoiceConstants.getInvoiceConstantsInstance().setPrivilegeMap(privilegeMap);
            } else if (objectId == AppConstants.OBJECT_ORDERS) {
                OrderConstants.getOrdersConstantsInstance().setPrivilegeMap(privilegeMap);
            } else if (objectId == AppConstants.OBJECT_TIMESHEETS) {
                TimeSheetsConstants.getTimeSheetConstantsInstance().setPrivilegeMap(privilegeMap);
            } else if (objectId == AppConstants.OBJECT_PROJECTS) {
                ProjectConstants.getProjectConstantsInstance().setPrivilegeMap(privilegeMap);
            } else if (objectId == AppConstants.OBJECT_SUPPLIER) {
                SupplierConstants.getSupplierConstants().setPrivilegeMap(privilegeMap);
            } else if (objectId == AppConstants.OBJECT_EXPENSE_REPORT) {
                ExpenseReportConstants.getExpenseReportConstantsInstance().setPrivilegeMap(privilegeMap);
            } else if (objectId == AppConstants.OBJECT_ESTIMATES) {
                EstimateConstants.getEstimateConstantsInstance().setPrivilegeMap(privilegeMap);
            } else if (objectId == AppConstants.OBJECT_WORKODERS) {
                WorkOrderConstants.getWorkOrderConstantsInstance().setPrivilegeMap(privilegeMap);
            } else if (objectId == AppConstants.OBJECT_PURCHASE_ORDERS) {
                PurchaseOrdersConstants.getPurchaseOrdersConstants().setPrivilegeMap(privilegeMap);
            } else if (AppConstants.customAppMap.containsKey(objectId)) {
                DynamicAppConstants.getInstance(objectId).setPrivilegeMap(privilegeMap);
            }
        }
    }

    /**
     * Joins the non-empty address parts into one line. A null address gives "". For example, "1
     * Main St", "Austin", "TX", "78701" and "United States" give "1 Main St,Austin, TX
     * 78701,United States". Outside the US, "Paris", "75001" and "France" give
     * "Paris,75001,France".
     */
    public String populateAddressValue(JSONObject address) {

        StringBuilder addressOutput = new StringBuilder();
        if (address != null) {
            addressOutput.append(address.optString("addressLine1").length() > 0 ? address
                    .optString("addressLine1")
                    + ","
                    : "");
            addressOutput.append(address.optString("addressLine2").length() > 0 ? address
                    .optString("addressLine2")
                    + ","
                    : "");
            // Only this exact country name uses the US layout, with "city, ST zip". Any other
            // spelling takes the generic layout, which also adds county.
            if ("United States".equals(address.optString("countryName"))) {
                addressOutput.append(address.optString("city").length() > 0 ? address
                        .optString("city")
                        + ", "
                        : "");
                String stateCode = address.optString("stateCode");
                // stateCode wins over the state name. The name is used only when the code is
                // empty.
                if (!"".equals(stateCode)) {
                    addressOutput.append(stateCode);
                    addressOutput.append(" ");
                } else {
                    String state = address.optString("state");
                    // The literal "Select One" and blank values are left out.
                    if (!"Select One".equals(state.trim()) && state.trim().length() > 0) {
                        addressOutput.append(state);
                        addressOutput.append(",");
                    }
                }
                addressOutput.append(address.optString("zipCode").length() > 0 ? address
                        .optString("zipCode")
                        + ","
                        : "");

            } else {
                addressOutput.append(address.optString("city").length() > 0 ? address
                        .optString("city")
                        + ","
                        : "");
                addressOutput.append(address.optString("county").length() > 0 ? address
                        .optString("county")
                        + ","
                        : "");
                String state = address.optString("state");
                if (!"Select One".equals(state.trim()) && state.trim().length() > 0) {
                    addressOutput.append(state);
                    addressOutput.append(",");
                }
                addressOutput.append(address.optString("zipCode").length() > 0 ? address
                        .optString("zipCode")
                        + ","
                        : "");
            }
            addressOutput.append(address.optString("countryName").length() > 0 ? address
                    .optString("countryName") + ""
                    : "");
            // The separator is added only when instructions follow, so this step never leaves a
            // dangling comma.
            if (address.optString("deliveryInstructions").length() > 0) {
                addressOutput.append(",");
            }
            addressOutput.append(address
                    .optString("deliveryInstructions").length() > 0 ? address
                    .optString("deliveryInstructions") : "");
        }
        // trim drops the space left after a state code when nothing follows. For example, "Austin,
        // TX " becomes "Austin, TX".
        return addressOutput.toString().trim();
    }


    /**
     * Parses the layout JSON and fills both caller-supplied maps in place. attributMap gets every
     * attribute keyed by attributeId. associateAttributMap gets only those flagged for
     * collaboration auto association. Attribute objects are changed by adding sectionId and
     * sectionType. A later attribute with the same id overwrites an earlier one. A null layout
     * does nothing, and malformed JSON throws JSONException.
     */
    public void getAttributeMapFromWebLayout(String webLayout, Map<String, JSONObject> attributMap,
                                             Map<String, JSONObject> associateAttributMap) throws JSONException {
        if (webLayout != null) {
            JSONObject webLayoutObject = new JSONObject(webLayout);
            JSONArray systemSections = null;
            if (webLayoutObject.has("sections")) {
                systemSections = webLayoutObject.getJSONArray("sections");
            }
            JSONArray sections = systemSections;
            if (sections != null && sections.length() > 0) {
                for (int sectionCount = 0; sectionCount < sections.length(); sectionCount++) {
                    JSONObject sectionObject = sections.optJSONObject(sectionCount);
                    if (sectionObject != null && sectionObject.has("attributes")) {
                        String sectionId = sectionObject.optString("id");
                        String sectionType = sectionObject.optString("sectionType");
                        JSONArray attribteObject = sectionObject.optJSONArray("attributes");
                        if (attribteObject != null && attribteObject.length() > 0) {
                            for (int fieldCount = 0; fieldCount < attribteObject.length(); fieldCount++) {
                                JSONObject attribute = attribteObject.optJSONObject(fieldCount);
                                // Only the first addressList entry is kept, keyed by its
                                // addressAttributeId. It gets no sectionId or sectionType.
                                if (attribute.has("addressList")) {
                                    JSONObject fieldAttributeObject = attribute.optJSONArray("addressList").optJSONObject(0);
                                    attributMap.put(fieldAttributeObject.optString("addressAttributeId"), fieldAttributeObject);
                                } else {
                                    attribute.put("sectionId", sectionId);
                                    attribute.put("sectionType", sectionType);
                                    attributMap.put(attribute.optString("attributeId"), attribute);
                                    if (getMapAssociateObject(attribute) != null) {
                                        associateAttributMap.put(attribute.optString("attributeId"), attribute);
                                    }
                                }
                            }
                        }
                        // Table sections hold nested sections with their own attributes
                        if ("table".equals(sectionType) && sectionObject.has("sections")) {
                            attribteObject = sectionObject.optJSONArray("sections");
                        } else {
                            // Only table sections carry nested sections, so other section types
                            // stop here.
                            continue;
                        }
                        if (attribteObject != null && attribteObject.length() > 0) {
                            for (int sectionItem = 0; sectionItem < attribteObject.length(); sectionItem++) {
                                JSONObject attributeObject = attribteObject.optJSONObject(sectionItem);
                                if (attributeObject != null && attributeObject.has("attributes")) {
                                    JSONArray fieldAttribute = attributeObject.optJSONArray("attributes");
                                    if (fieldAttribute != null && fieldAttribute.length() > 0) {
                                        for (int fieldItem = 0; fieldItem < fieldAttribute.length(); fieldItem++) {
                                            JSONObject attribute = fieldAttribute.optJSONObject(fieldItem);
                                            if (attribute.has("addressList")) {
                                                JSONObject addressObject = attribute.optJSONArray("addressList").optJSONObject(0);
                                                attributMap.put(addressObject.optString("addressAttributeId"), addressObject);
                                            } else {
                                                // Nested attributes are tagged with the outer table
                                                // section's id and type, not the inner section's.
                                                attribute.put("sectionId", sectionId);
                                                attribute.put("sectionType", sectionType);
                                                attributMap.put(attribute.optString("attributeId"), attribute);
                                                if (getMapAssociateObject(attribute) != null) {
                                                    associateAttributMap.put(attribute.optString("attributeId"), attribute);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

            }
        }

    }

    /**
     * Returns the object itself when the flag reads "true", and null otherwise. optString turns a
     * boolean true into "true", so both the string and boolean forms match.
     */
    private JSONObject getMapAssociateObject(JSONObject fieldsObject) {
        JSONObject collaborateObject = null;
        if (fieldsObject != null
                && fieldsObject.has("isCollaborationAutoAssociation")
                && "true".equals(fieldsObject.optString("isCollaborationAutoAssociation"))) {
            collaborateObject = fieldsObject;
        }
        return collaborateObject;
    }

    /**
     * objectId must be a decimal number, or Long.parseLong throws NumberFormatException. Returns
     * null when no RenderHelper or no name is available.
     */
    public static String getSingularAppName(String objectId) {
        RenderHelper renderHelper = AppUtil.getRenderHelperInstance(Long.parseLong(objectId), context, null);
        return renderHelper != null && renderHelper.getSingularAppName() != null ? renderHelper.getSingularAppName() : null;
    }
    public static String getAppName(String objectId) {
        RenderHelper renderHelper = AppUtil.getRenderHelperInstance(Long.parseLong(objectId), context, null);
        return renderHelper != null && renderHelper.getAppName() != null ? renderHelper.getAppName() : null;
    }

    /**
     * Extended apps map to "cases" and custom apps to "custom", with extended checked first. Any
     * other id returns the passed name unchanged.
     */
    public String getExtendedAppAssociation(long objectId, String objectName) {
        if (AppConstants.extendedAppMap.containsKey(objectId)) {
            objectName = "cases";
        } else if (AppConstants.customAppMap.containsKey(objectId)) {
            objectName = "custom";
        }
        return objectName;
    }

    /**
     * For each conversion entry this does four things. It resolves the target object id. It
     * records allowMultipleConversions under that id. For implemented or extended targets it
     * records whether the conversion is offered, keyed by app name. It stores the mapping objects
     * under that name. For a name, the first entry decides the enabled flag and later entries do
     * not change it. implementedObjects must be set before calling, since it starts out null.
     */
    public void setCustomConversionDetails(JSONArray conversionList, Long objectId, boolean userPrivilege) {
        Map<String, String> objectsEnabled = new LinkedHashMap<>();
        List<String> objectCodeDropdown = new LinkedList<>();
        Map<String, List<JSONObject>> conversionMap = new HashMap<>();
        Map<String, String> allowMultipleConversionMap = new HashMap<>();
        String code;
        if (conversionList != null) {
            // Mapping objects are kept from one conversion entry to the next
            JSONObject fieldMappingObj = null;
            JSONObject sectionAttributeObj = null;
            for (int conversionCount = 0; conversionCount < conversionList.length(); conversionCount++) {
                JSONObject conversionObj = conversionList.optJSONObject(conversionCount);
                code = conversionObj.optString("code");
                String isEnabled = conversionObj.optString("isEnabled");
                String privilegeCode = conversionObj.optString("privilegeCode");
                String searchObjectName = conversionObj.optString("name");
                long searchObjectId = conversionObj.optLong("objectId");
                String allowMultipleConversions = conversionObj.optString("allowMultipleConversions");
                List<JSONObject> conversionData = new ArrayList<>();
                String fieldMappings = conversionObj.optString("defaultMappings");
                String mappings = conversionObj.optString("mappings");
                String sectionInputMappings = conversionObj.optString("sectionMappings");
                // A parse failure is only logged. The entry still goes through with whatever
                // mapping objects are held at that point.
                try {
                    if (mappings != null && !"".equals(mappings)) {
                        fieldMappingObj = new JSONObject(mappings);
                    }
                    // defaultMappings is not parsed. It only makes sure fieldMappingObj is not
                    // null.
                    if (fieldMappings != null && !"".equals(fieldMappings)) {
                        if (fieldMappingObj == null) {
                            fieldMappingObj = new JSONObject();
                        }
                    }
                    if (sectionInputMappings != null && !"".equals(sectionInputMappings)) {
                        sectionAttributeObj = new JSONObject(sectionInputMappings);
                    }
                } catch (JSONException jsonException) {
                    Log.e("JSONException", jsonException.getMessage());
                }
                conversionData.add(fieldMappingObj);
                conversionData.add(sectionAttributeObj);
                // An objectId of 0 means the server gave none, so the id is taken from the code.
                // Built-in codes match case-insensitively. A code that matches nothing leaves the
                // id at 0, and "0" becomes a key in allowMultipleConversionMap.
                if (searchObjectId == 0) {
                    switch (code.toLowerCase()) {
                        case "estimate":
                            searchObjectId = AppConstants.OBJECT_ESTIMATES;
                            break;
                        case "invoice":
                        case "project_convert_to_invoice":
                            searchObjectId = AppConstants.OBJECT_INVOICE;
                            break;
                        case "customer":
                            searchObjectId = AppConstants.OBJECT_CUSTOMERS;
                            break;
                        case "contact":
                            searchObjectId = AppConstants.OBJECT_CONTACTS;
                            break;
                        case "lead":
                            searchObjectId = AppConstants.OBJECT_LEADS;
                            break;
                        case "project":
                            searchObjectId = AppConstants.OBJECT_PROJECTS;
                            break;
                        case "opportunity":
                            searchObjectId = AppConstants.OBJECT_OPPORTUNITIES;
                            break;
                        case "order":
                            searchObjectId = AppConstants.OBJECT_ORDERS;
                            break;
                        case "work_order":
                        case "workorder":
                            searchObjectId = AppConstants.OBJECT_WORKODERS;
                            break;
                        case "project_convert_to_timesheet":
                            searchObjectId = AppConstants.OBJECT_TIMESHEETS;
                            break;
                        default:
                            if (appCodeToObjectId.containsKey(code)) {
                                // Custom codes are looked up with their original case, and the
                                // stored value must parse as a long.
                                searchObjectId = Long.parseLong(appCodeToObjectId.get(code));
                            }
                            break;
                    }
                }
                allowMultipleConversionMap.put(String.valueOf(searchObjectId), allowMultipleConversions);
                if (implementedObjects.contains(searchObjectId) || AppConstants.extendedAppMap.containsKey(searchObjectId)) {
                    searchObjectName = getObjectToApp(String.valueOf(searchObjectId));
                    if (AppConstants.extendedAppMap.containsKey(searchObjectId)) {
                        searchObjectName = AppConstants.extendedAppNameMap.get(searchObjectId);
                    }
                    // When isEnabled is "Y", the result is "true" only for a super user, a held
                    // privilegeCode or userPrivilege. Any other non-empty value gives "false". An
                    // empty or missing isEnabled gives "true".
                    if ("Y".equals(isEnabled)) {
                        if (!objectCodeDropdown.contains(String.valueOf(searchObjectId))) {
                            objectCodeDropdown.add(String.valueOf(searchObjectId));
                        }
                        if ("true".equals(defaultConstants.getUserData().getIsSuperUser()) || AppUtil.checkPrivilege(privilegeCode) || userPrivilege) {
                            if (!objectsEnabled.containsKey(searchObjectName)) objectsEnabled.put(searchObjectName, "true");
                        } else {
                            if (!objectsEnabled.containsKey(searchObjectName)) objectsEnabled.put(searchObjectName, "false");
                        }
                    } else {
                        if (!objectCodeDropdown.contains(String.valueOf(searchObjectId))) {
                            objectCodeDropdown.add(String.valueOf(searchObjectId));
                        }
                        if (!"".equals(isEnabled)) {
                            if (!objectsEnabled.containsKey(searchObjectName)) objectsEnabled.put(searchObjectName, "false");
                        } else {
                            if (!objectsEnabled.containsKey(searchObjectName)) objectsEnabled.put(searchObjectName, "true");
                        }
                    }
                }
                // These exact upper-case codes re-key the mapping data under the work order or
                // project app name. That happens even when the target was not implemented.
                if ("WORK_ORDER".equals(code) || "WORKORDER".equals(code)) {
                    searchObjectName = getObjectToApp(String.valueOf(AppConstants.OBJECT_WORKODERS));
                } else if ("PROJECT".equals(code)) {
                    searchObjectName = getObjectToApp(String.valueOf(AppConstants.OBJECT_PROJECTS));
                }

                // Entries that resolve to the same name overwrite each other, so the last one's
                // mappings are kept.
                conversionMap.put(searchObjectName, conversionData);
                // This runs after every entry with the maps built so far, so the final call sees
                // all entries. With a null list it never runs.
                setConverstMappingData(objectId, objectsEnabled, conversionMap, objectCodeDropdown);
            }
        }
        // allowMultipleConversionMap is stored even when conversionList is null, which installs an
        // empty map. Standard ids are tested before extendedAppMap. Ids matching no branch are
        // dropped.
        if (objectId == AppConstants.OBJECT_EXPENSE_REPORT) {
            ExpenseReportConstants.getExpenseReportConstantsInstance().setMultipleConversionMap(allowMultipleConversionMap);
        } else if (objectId == AppConstants.OBJECT_ESTIMATES) {
            EstimateConstants.getEstimateConstantsInstance().setMultipleConversionMap(allowMultipleConversionMap);
        } else if (objectId == AppConstants.OBJECT_INVOICE) {
            InvoiceConstants.getInvoiceConstantsInstance().setMultipleConversionMap(allowMultipleConversionMap);
        } else if (objectId == AppConstants.OBJECT_TIMESHEETS) {
            TimeSheetsConstants.getTimeSheetConstantsInstance().setMultipleConversionMap(allowMultipleConversionMap);
        } else if (objectId == AppConstants.OBJECT_PROJECTS) {
            ProjectConstants.getProjectConstantsInstance().setMultipleConversionMap(allowMultipleConversionMap);
        } else if (objectId == AppConstants.OBJECT_SUPPLIER) {
            SupplierConstants.getSupplierConstants().setMultipleConversionMap(allowMultipleConversionMap);
        } else if (objectId == AppConstants.OBJECT_PURCHASE_ORDERS) {
            PurchaseOrdersConstants.getPurchaseOrdersConstants().setMultipleConversionMap(allowMultipleConversionMap);
        } else if (objectId == AppConstants.OBJECT_MOVE_TRANSACTION) {
            MoveTransactionConstants.getMoveTransactionConstants().setMultipleConversionMap(allowMultipleConversionMap);
        } else if (objectId == AppConstants.OBJECT_RECEIVING) {
            ReceivingConstants.getReceivingConstants().setMultipleConversionMap(allowMultipleConversionMap);
        } else if (objectId == AppConstants.OBJECT_PROPERTIES) {
            PropertiesConstants.getPropertiesConstants().setMultipleConversionMap(allowMultipleConversionMap);
        } else if (objectId == AppConstants.OBJECT_CUSTOMERS) {
            CustomerConstants.getCustomerConstantsInstance().setMultipleConversionMap(allowMultipleConversionMap);
        } else if (objectId == AppConstants.OBJECT_CONTACTS) {
            ContactConstants.getContactConstantsInstance().setMultipleConversionMap(allowMultipleConversionMap);
        } else if (objectId == AppConstants.OBJECT_LEADS) {
            LeadConstants.getLeadConstantsInstance().setMultipleConversionMap(allowMultipleConversionMap);
        } else if (objectId == AppConstants.OBJECT_OPPORTUNITIES) {
            OpportunityConstants.getOpportunityConstantsInstance().setMultipleConversionMap(allowMultipleConversionMap);
        } else if (objectId == AppConstants.OBJECT_WORKODERS) {
            WorkOrderConstants.getWorkOrderConstantsInstance().setMultipleConversionMap(allowMultipleConversionMap);
        } else if (objectId == AppConstants.OBJECT_ORDERS) {
            OrderConstants.getOrdersConstantsInstance().setMultipleConversionMap(allowMultipleConversionMap);
        } else if (objectId == AppConstants.OBJECT_CASES || AppConstants.extendedAppMap.containsKey(objectId)) {
            CaseConstants.getInstance(objectId).setMultipleConversionMap(allowMultipleConversionMap);
        }
    }

    /**
     * Passes conversion mapping data to the constants holder of the module
     * matching the given object id.
     */
    private void setConverstMappingData(Long objectId, Map<String, String> convertMap, Map<String, List<JSONObject>> mappingData, List<String> convertToObjectIds) {
        // The switch works on the decimal text of the id, so 155L becomes "155". A null id becomes
        // "null" through String.valueOf(Object), matches no case and goes to default. A new module
        // needs its own case here, or its id will only be handled if it is a key of
        // extendedAppMap.
        switch (String.valueOf(objectId)) {
            // Every branch passes the same three arguments to the same three setters; only the
            // holder changes. A new branch should set all three so the holder does not keep values
            // from an earlier call.
            case "4":
                LeadConstants leadConstants = LeadConstants.getLeadConstantsInstance();
                leadConstants.setConvertMap(convertMap);
                leadConstants.setMappingData(mappingData);
                leadConstants.setConvertToObjectId(convertToObjectIds);
                break;
            case "2":
                ContactConstants contactConstants = ContactConstants.getContactConstantsInstance();
                contactConstants.setConvertMap(convertMap);
                contactConstants.setMappingData(mappingData);
                contactConstants.setConvertToObjectId(convertToObjectIds);
                break;

            case "3":
                CustomerConstants customerConstants = CustomerConstants.getCustomerConstantsInstance();
                customerConstants.setConvertMap(convertMap);
                customerConstants.setMappingData(mappingData);
                customerConstants.setConvertToObjectId(convertToObjectIds);
                break;

            case "155":
                EstimateConstants estimateConstants = EstimateConstants.getEstimateConstantsInstance();
                estimateConstants.setConvertMap(convertMap);
                estimateConstants.setMappingData(mappingData);
                estimateConstants.setConvertToObjectId(convertToObjectIds);
                break;

            case "11":
                OpportunityConstants opportunityConstants = OpportunityConstants.getOpportunityConstantsInstance();
                opportunityConstants.setConvertMap(convertMap);
                opportunityConstants.setMappingData(mappingData);
                opportunityConstants.setConvertToObjectId(convertToObjectIds);
                break;

            case "12":
                OrderConstants orderConstants = OrderConstants.getOrdersConstantsInstance();
                orderConstants.setConvertMap(convertMap);
                orderConstants.setMappingData(mappingData);
                orderConstants.setConvertToObjectId(convertToObjectIds);
                break;

            case "16":
                ExpenseReportConstants expenseConstants = ExpenseReportConstants.getExpenseReportConstantsInstance();
                expenseConstants.setConvertMap(convertMap);
                expenseConstants.setMappingData(mappingData);
                expenseConstants.setConvertToObjectId(convertToObjectIds);
                break;

            case "33":
                InvoiceConstants invoiceConstants = InvoiceConstants.getInvoiceConstantsInstance();
                invoiceConstants.setConvertMap(convertMap);
                invoiceConstants.setMappingData(mappingData);
                invoiceConstants.setConvertToObjectId(convertToObjectIds);
                break;

            case "121":
                TimeSheetsConstants timeConstants = TimeSheetsConstants.getTimeSheetConstantsInstance();
                timeConstants.setConvertMap(convertMap);
                timeConstants.setMappingData(mappingData);
                timeConstants.setConvertToObjectId(convertToObjectIds);
                break;

            case "37":
                SupplierConstants supplierConstants = SupplierConstants.getSupplierConstants();
                supplierConstants.setConvertMap(convertMap);
                supplierConstants.setMappingData(mappingData);
                supplierConstants.setConvertToObjectId(convertToObjectIds);
                break;

            case "88":
                ProjectConstants projectConstants = ProjectConstants.getProjectConstantsInstance();
                projectConstants.setConvertMap(convertMap);
                projectConstants.setMappingData(mappingData);
                projectConstants.setConvertToObjectId(convertToObjectIds);
                break;

            case "57":
                WorkOrderConstants workOrderConstants = WorkOrderConstants.getWorkOrderConstantsInstance();
                workOrderConstants.setConvertMap(convertMap);
                workOrderConstants.setMappingData(mappingData);
                workOrderConstants.setConvertToObjectId(convertToObjectIds);
                break;

            case "173":
                MoveTransactionConstants moveTransactionConstants = MoveTransactionConstants.getMoveTransactionConstants();
                moveTransactionConstants.setConvertMap(convertMap);
                moveTransactionConstants.setMappingData(mappingData);
                moveTransactionConstants.setConvertToObjectId(convertToObjectIds);
                break;

            case "171":

                ReceivingConstants receivingConstants = ReceivingConstants.getReceivingConstants();
                receivingConstants.setConvertMap(convertMap);
                receivingConstants.setMappingData(mappingData);
                receivingConstants.setConvertToObjectId(convertToObjectIds);
                break;

            case "160":
                PropertiesConstants propertyConstants = PropertiesConstants.getPropertiesConstants();
                propertyConstants.setConvertMap(convertMap);
                propertyConstants.setMappingData(mappingData);
                propertyConstants.setConvertToObjectId(convertToObjectIds);
                break;

            case "162":
                PurchaseOrdersConstants purchaseOrdersConstants = PurchaseOrdersConstants.getPurchaseOrdersConstants();
                purchaseOrdersConstants.setConvertMap(convertMap);
                purchaseOrdersConstants.setMappingData(mappingData);
                purchaseOrdersConstants.setConvertToObjectId(convertToObjectIds);

                break;

            case "59":
                // This is the only branch whose holder is fetched by objectId rather than through
                // a no-argument getter. The default branch uses the same lookup for extended apps.
                CaseConstants caseConstants = CaseConstants.getInstance(objectId);
                caseConstants.setConvertMap(convertMap);
                caseConstants.setMappingData(mappingData);
                caseConstants.setConvertToObjectId(convertToObjectIds);
                break;

            // An id that matches no case and is not a key of extendedAppMap changes no holder, and
            // the call still returns normally without an error or log.
            default:
                // Extended apps share the case constants holder
                if(AppConstants.extendedAppMap.containsKey(objectId)){
                    CaseConstants extendedConstants = CaseConstants.getInstance(objectId);
                    extendedConstants.setConvertMap(convertMap);
                    extendedConstants.setMappingData(mappingData);
                    extendedConstants.setConvertToObjectId(convertToObjectIds);
                }
        }

    }

    /**
     * This method helps to show the task repeat popup
     *
     * @param type      - "existing" when an existing recurrence is edited.
     * @param context       - context used to inflate and show the popup.
     */
    public JSONObject getTaskRepeatPopUp(final String type, Context context, final Switch repeat, final ViewGroup viewGroup,
                                         final FragmentManager supportFragmentManager, JSONObject getRecurringDetail,
                                         final Resources res, JSONObject taskDetailValue) {
        selectedCount = 0;
        recurringDataValue = new JSONObject();
        recurringDetail = new JSONObject();
        // The empty object created above is replaced at once. recurringDetail always starts as
        // taskDetailValue.
        recurringDetail = taskDetailValue;
        if("existing".equals(type)) {
            recurringDataValue = taskDetailValue;
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        View repeatFieldLayout = inflater.inflate(R.layout.recurring_task, null);
        final FlowLayout mFlow = (FlowLayout) repeatFieldLayout.findViewById(R.id.fl_switch_container);
        final Spinner spRepeat = (Spinner) repeatFieldLayout.findViewById(R.id.sp_repeat);
        final TextView repeatEveryType = (TextView) repeatFieldLayout.findViewById(R.id.txt_repeat_every_type);
        final TextView cancel = (TextView) repeatFieldLayout.findViewById(R.id.txt_cancel);
        Button save = (Button) repeatFieldLayout.findViewById(R.id.btn_save);
        final LinearLayout repeatOn = (LinearLayout) repeatFieldLayout.findViewById(R.id.ll_repeat_on);
        final LinearLayout monthRepeat = (LinearLayout) repeatFieldLayout.findViewById(R.id.ll_month_repeat_on);
        final TextView tvOnDate = (TextView) repeatFieldLayout.findViewById(R.id.txt_on_date);
        final RadioButton rdOn = (RadioButton) repeatFieldLayout.findViewById(R.id.rd_on);
        final RadioButton rdAfter = (RadioButton) repeatFieldLayout.findViewById(R.id.rd_after);
        final RadioButton rdNever = (RadioButton) repeatFieldLayout.findViewById(R.id.rd_never);
        final RadioButton rdDayOfMonth = (RadioButton) repeatFieldLayout.findViewById(R.id.rd_day_month);
        final RadioButton rdDayOfWeek = (RadioButton) repeatFieldLayout.findViewById(R.id.rd_day_week);
        final EditText etRepeatTimes = (EditText) repeatFieldLayout.findViewById(R.id.et_occurrence_count);
        final EditText etRepeatEvery = (EditText) repeatFieldLayout.findViewById(R.id.et_repeat_every);
        // Limits the interval to three digits, at most 999.
        etRepeatEvery.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
        Map<Integer, String> spinnerDefault = new HashMap<Integer, String>();
        spinnerDefault.put(0, "Daily");
        spinnerDefault.put(1, "Weekly");
        spinnerDefault.put(2, "Monthly");
        spinnerDefault.put(3, "Yearly");
        List<DropDown> spinnerData = new ArrayList<DropDown>();
        // Relies on the keys being exactly 0..size-1. The position is the recurringType index: 0
        // Daily, 1 Weekly, 2 Monthly, 3 Yearly. repeatEvery below is parallel to it.
        for (int i = 0; i < spinnerDefault.size(); i++) {
            String value = spinnerDefault.get(i);
            DropDown dropDown = new DropDown();
            dropDown.setName(value);
            spinnerData.add(dropDown);
        }
        final ArrayList<String> repeatEvery = new ArrayList<String>();
        repeatEvery.add("days");
        repeatEvery.add("weeks");
        repeatEvery.add("months");
        repeatEvery.add("years");
        Map<Integer, String> daysData = new HashMap<Integer, String>();
        daysData.put(1, "Sun");
        daysData.put(2, "Mon");
        daysData.put(3, "Tue");
        daysData.put(4, "Wed");
        daysData.put(5, "Thu");
        daysData.put(6, "Fri");
        daysData.put(7, "Sat");
        FillDropDownData spinnerAdapter = new FillDropDownData(context, android.R.layout.simple_spinner_item, spinnerData);
        spRepeat.setAdapter(spinnerAdapter);
        spRepeat.setSelection(1);
        final String currentDay;
        repeatOn.setVisibility(View.VISIBLE);
        final Map<Integer, String> existingDaysValue = new HashMap<>();
        if("existing".equals(type)) {
            // Falls back to getRecurringDetail only when taskDetailValue has no keys.
            if(recurringDetail.length() == 0) {
                if(getRecurringDetail != null) {
                    recurringDetail = getRecurringDetail;
                }
            }
            // optString gives "" for a missing key, so a missing day leaves its switch unchecked.
            existingDaysValue.put(1, recurringDetail.optString( "repeatOnSunday"));
            existingDaysValue.put(2, recurringDetail.optString( "repeatOnMonday"));
            existingDaysValue.put(3, recurringDetail.optString( "repeatOnTuesday"));
            existingDaysValue.put(4, recurringDetail.optString( "repeatOnWednesday"));
            existingDaysValue.put(5, recurringDetail.optString( "repeatOnThursday"));
            existingDaysValue.put(6, recurringDetail.optString( "repeatOnFriday"));
            existingDaysValue.put(7, recurringDetail.optString( "repeatOnSaturday"));
        }
        // The weekday is taken in the user's time zone when one is set, otherwise in the device
        // zone. New recurrences preselect that day.
        if (defaultConstants.getUserData().getTimeZoneCode() != null) {
            Calendar currentDateOfTimeZone = Calendar.getInstance(TimeZone.getTimeZone(defaultConstants.getUserData().getTimeZoneCode()));
            currentDay = daysData.get(currentDateOfTimeZone.get(Calendar.DAY_OF_WEEK));
        } else {
            Calendar currentDateOfTimeZone = Calendar.getInstance(TimeZone.getDefault());
            currentDay = daysData.get(currentDateOfTimeZone.get(Calendar.DAY_OF_WEEK));
        }
        mFlow.removeAllViews();
        // Tags run 1..7 to match Calendar.DAY_OF_WEEK (1 = Sunday, 7 = Saturday), the same keys as
        // daysData and existingDaysValue.
        for (int i = 1; i <= 7; i++) {
            View switchView = inflater.inflate(R.layout.swich, null);
            mFlow.addView(switchView);
            Switch sw = (Switch) switchView.findViewById(R.id.sw_days);
            sw.setText(daysData.get(i));
            sw.setTag(i);
            if ("existing".equals(type)) {
                if((existingDaysValue.get(i)).equals("Y")) {
                    sw.setChecked(true);
                }
            } else {
                if (currentDay.equals(daysData.get(i))) {
                    sw.setChecked(true);
                }
            }
        }
        etRepeatTimes.setText("");
        tvOnDate.setBackground(res.getDrawable(R.drawable.edit_text_white));
        if (defaultConstants.getUserData().getDateFormat() != null) {
            tvOnDate.setText(getUserFirmCurrentDate(defaultConstants.getUserData().getDateFormat()));
        } else {
            tvOnDate.setText(getCurrentDate());
        }
        // These two radios are kept mutually exclusive by hand. Each click clears the other.
        rdDayOfMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(rdDayOfMonth.isChecked()) {
                    rdDayOfWeek.setChecked(false);
                }
            }
        });
        rdDayOfWeek.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (rdDayOfWeek.isChecked()) {
                    rdDayOfMonth.setChecked(false);
                }
            }
        });
        // The three end options are also kept exclusive by hand. For Never and After, the date
        // field is disabled and shows the user's date-format pattern instead of a date.
        rdNever.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(rdNever.isChecked()) {
                    rdOn.setChecked(false);
                    rdAfter.setChecked(false);
                    etRepeatTimes.setEnabled(false);
                    etRepeatTimes.setText("");
                    tvOnDate.setEnabled(false);
                    tvOnDate.setText(defaultConstants.getUserData().getDateFormat());
                    tvOnDate.setBackground(res.getDrawable(R.drawable.chips_edittext_gb));
                    etRepeatTimes.setBackground(res.getDrawable(R.drawable.chips_edittext_gb));
                }
            }
        });
        rdAfter.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(rdAfter.isChecked()) {
                    rdOn.setChecked(false);
                    rdNever.setChecked(false);
                    etRepeatTimes.setEnabled(true);
                    etRepeatTimes.setText("5");
                    // For an existing recurrence the stored count is used, with "5" when the key
                    // is absent. A stored "0" also falls back to "5".
                    if("existing".equals(type)) {
                        etRepeatTimes.setText(recurringDetail.optString( "numOccurrences","5"));
                        if("0".equals(recurringDetail.optString( "numOccurrences"))) {
                            etRepeatTimes.setText("5");
                        }
                    }
                    tvOnDate.setEnabled(false);
                    tvOnDate.setText(defaultConstants.getUserData().getDateFormat());
                    tvOnDate.setBackground(res.getDrawable(R.drawable.chips_edittext_gb));
                    etRepeatTimes.setBackground(res.getDrawable(R.drawable.edit_text_white));
                }
            }
        });
        rdOn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(rdOn.isChecked()) {
                    rdNever.setChecked(false);
                    rdAfter.setChecked(false);
                    etRepeatTimes.setEnabled(false);
                    etRepeatTimes.setText("");
                    tvOnDate.setEnabled(true);
                    tvOnDate.setText(getCurrentDate());
                    if("existing".equals(type)) {
                        if(!"".equals(recurringDetail.optString( "endOn"))) {
                            String endDate = recurringDetail.optString( "endOn");
                            // Only values with a space are reformatted. A value with two parts,
                            // such as "yyyy-MM-dd HH:mm", keeps the date part, turns dashes into
                            // slashes, and is parsed as yyyy/MM/dd. It is then shown in the user's
                            // date format. If parsing fails, the slash form is shown as is. A
                            // value without a space is shown unchanged.
                            if(endDate.contains(" ")) {
                                String date;
                                String[] endDateSplit = endDate.split(" ");
                                if(endDateSplit != null && endDateSplit.length <= 2) {
                                    date = endDateSplit[0];
                                } else {
                                    date = endDate;
                                }
                                if(date.contains("-")) {
                                    date = date.replace("-", "/");
                                }
                                SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.ENGLISH);
                                Date showDate;
                                try {
                                    showDate = inputFormat.parse(date);
                                    SimpleDateFormat outputFormat = new SimpleDateFormat(defaultConstants.getUserData().getDateFormat(), Locale.ENGLISH);
                                    date = outputFormat.format(showDate);
                                } catch (ParseException e) {
                                    Log.e("ParseException", e.getMessage());
                                }
                                endDate = date;
                            }
                            tvOnDate.setText(endDate);
                        }
                    }
                    tvOnDate.setBackground(res.getDrawable(R.drawable.edit_text_white));
                    etRepeatTimes.setBackground(res.getDrawable(R.drawable.chips_edittext_gb));
                    resetData(-1, mFlow, inflater, daysData, currentDay, rdDayOfMonth, rdDayOfWeek, rdAfter, rdNever, rdOn, tvOnDate);
                }
            }
        });
        spRepeat.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                repeatEveryType.setText(repeatEvery.get(i));
                // Only Weekly (1) shows the day switches. Only Monthly (2) shows the day-of-month
                // / day-of-week choice.
                if (i == 0 || i == 2 || i == 3) {
                    repeatOn.setVisibility(View.GONE);
                }
                else {
                    repeatOn.setVisibility(View.VISIBLE);
                }
                if (i == 0 || i == 1 || i == 3) {
                    monthRepeat.setVisibility(View.GONE);
                }
                else {
                    monthRepeat.setVisibility(View.VISIBLE);
                }
                resetData(i, mFlow, inflater, daysData, currentDay, rdDayOfMonth, rdDayOfWeek, rdAfter, rdNever, rdOn, tvOnDate);
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        tvOnDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The field is disabled for 100 ms after a tap so that a quick second tap cannot
                // open another picker.
                final TextView dateView = tvOnDate;
                dateView.setEnabled(false);
                new DatePicker(dateView, true, null).show(supportFragmentManager, "datePicker");
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dateView.setEnabled(true);
                    }
                }, 100);
            }
        });
        if(type.equals("existing") && recurringDetail != null && recurringDetail.length() != 0) {
            int pos = 1;
            // Keeps Weekly (1) when the stored recurringType matches none of the names.
            for (Map.Entry<Integer, String> entry : spinnerDefault.entrySet()) {
                if (entry.getValue().equals(recurringDetail.optString( "recurringType"))) {
                    pos = entry.getKey();
                }
            }
            spRepeat.setSelection(pos);
            repeatEveryType.setText(repeatEvery.get(spRepeat.getSelectedItemPosition()));
            String repeatNumber = recurringDetail.optString( "repeatEvery","1");
            etRepeatEvery.setText(repeatNumber);
            if ("DAY_OF_WEEK_OF_MONTH".equals(recurringDetail.optString( "repeatOnMonthType"))) {
                rdDayOfWeek.setChecked(true);
                rdDayOfMonth.setChecked(false);
            }
            if(recurringDetail.optString( "endOnType").equals("ON")){
                // Unchecking first forces a checked-state change, so rdOn's listener runs and
                // loads the stored endOn.
                rdOn.setChecked(false);
                rdOn.setChecked(true);
                rdNever.setChecked(false);
                rdAfter.setChecked(false);
            }
            else if(recurringDetail.optString( "endOnType").equals("NEVER")){
                rdNever.setChecked(true);
                rdAfter.setChecked(false);
                rdOn.setChecked(false);
            }
            else if(recurringDetail.optString( "endOnType").equals("AFTER")){
                rdAfter.setChecked(true);
                rdNever.setChecked(false);
                rdOn.setChecked(false);
            }
        }
        final AlertDialog.Builder currencyDilog = new AlertDialog.Builder(context);
        currencyDilog.setView(repeatFieldLayout);
        currencyDilog.setCancelable(false);
        final AlertDialog alertdialog = currencyDilog.show();
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertdialog.dismiss();
                // Cancel restores the caller's switch: off for a new recurrence, on for an
                // existing one, since that one was already recurring.
                if(!"existing".equals(type)){
                    repeat.setChecked(false);
                } else {
                    repeat.setChecked(true);
                }
            }
        });
        final RadioButton finalRdNever = rdNever;
        final RadioButton finalRdAfter = rdAfter;
        final RadioButton finalRdOn = rdOn;
        final RadioButton finalRdDayOfWeek = rdDayOfWeek;
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertdialog.dismiss();
                // The switch is turned on before the isRecurring block below, which writes only
                // while the switch is checked.
                repeat.setChecked(true);
                String repeatMonthlyType = "DAY_OF_MONTH";
                if(finalRdDayOfWeek.isChecked()) {
                    repeatMonthlyType = "DAY_OF_WEEK_OF_MONTH";
                }
                // viewGroup may be null. The link summary is then not updated.
                if(viewGroup != null) {
                    LinearLayout linkLayout = (LinearLayout) viewGroup.findViewById(R.id.ll_link_container);
                    TextView tvRecurringType = (TextView) linkLayout.findViewById(R.id.recurringType);
                    linkLayout.setVisibility(View.VISIBLE);
                    tvRecurringType.setText(spinnerDefault.get(spRepeat.getSelectedItemPosition()));
                }
                List<Integer> selectedSwitch = new ArrayList<>();
                int childCount = mFlow.getChildCount();
                // Switches were added in Calendar order starting at Sunday, so the child index is
                // the day minus one: index 0 is Sunday, 1 is Monday, and index 6 is Saturday. The
                // cases below depend on that order.
                for (int i = 0; i < childCount; i++) {
                    LinearLayout childRow = (LinearLayout) mFlow.getChildAt(i);
                    Switch swCnventionValue = (Switch) childRow.findViewById(R.id.sw_days);
                    if (swCnventionValue.isChecked()) {
                        selectedSwitch.add(i);
                    }
                }
                String monday = "N";
                String tuesday = "N";
                String wednesday = "N";
                String thursday = "N";
                String friday = "N";
                String saturday = "N";
                String sunday = "N";
                for (int i = 0; i < selectedSwitch.size(); i++) {
                    switch (selectedSwitch.get(i)) {
                        case 1:
                            monday = "Y";
                            break;
                        case 2:
                            tuesday = "Y";
                            break;
                        case 3:
                            wednesday = "Y";
                            break;
                        case 4:
                            thursday = "Y";
                            break;
                        case 5:
                            friday = "Y";
                            break;
                        case 6:
                            saturday = "Y";
                            break;
                        case 0:
                            sunday = "Y";
                            break;
                    }
                }
                Double rdNumberOfTimes;
                // A blank occurrence count is stored as 5. The value is truncated by longValue, so
                // "7.9" becomes 7.
                if("".equals(etRepeatTimes.getText().toString())){
                    rdNumberOfTimes = 5.0;
                }else {
                    rdNumberOfTimes = AppUtil.parseDouble(etRepeatTimes.getText().toString());
                }
                try {
                    if(repeat.isChecked()) {
                        recurringDataValue.put("isRecurring", "Y");
                        recurringDataValue.put("recurringType", spinnerDefault.get(spRepeat.getSelectedItemPosition()));
                        String repeatText = etRepeatEvery.getText().toString().trim();
                        if ("".equals(repeatText)) {
                            repeatText = "1";
                        }
                        recurringDataValue.put("repeatEvery", repeatText);
                        recurringDataValue.put("repeatOnMonday", monday);
                        recurringDataValue.put("repeatOnTuesday", tuesday);
                        recurringDataValue.put("repeatOnWednesday", wednesday);
                        recurringDataValue.put("repeatOnThursday", thursday);
                        recurringDataValue.put("repeatOnFriday", friday);
                        recurringDataValue.put("repeatOnSaturday", saturday);
                        recurringDataValue.put("repeatOnSunday", sunday);
                        recurringDataValue.put("numOccurrences", rdNumberOfTimes.longValue());
                        // ON is the default when no end radio is checked. endOn is written only
                        // for ON, as the text shown, in the user's date format.
                        String endOnType = "ON";
                        if (finalRdOn.isChecked()) {
                            recurringDataValue.put("endOn", tvOnDate.getText().toString());
                        } else if (finalRdAfter.isChecked()) {
                            endOnType = "AFTER";
                        } else if (finalRdNever.isChecked()) {
                            endOnType = "NEVER";
                        }
                        recurringDataValue.put("endOnType", endOnType);
                        // The month type is always sent, including for non-monthly types.
                        // DAY_OF_MONTH is used unless day-of-week is checked.
                        recurringDataValue.put("repeatOnMonthType", repeatMonthlyType);
                        recurringDataValue.put("repeatSummary", spinnerDefault.get(spRepeat.getSelectedItemPosition()));
                    }
                } catch (JSONException e) {
                    Log.e("JSONException", e.getMessage());
                }
            }
        });
        // The object is returned before the dialog is answered; Save later writes into this same
        // instance, so the caller sees the values only after Save. For "existing" it is the
        // caller's taskDetailValue itself, so Save edits that object in place.
        return recurringDataValue;
    }
    /**
     * Resets the recurrence view when the selected recurrence type changes or the end-on date option is chosen.
     * @param position - position of the recurrence type, or -1 for the end-on date option.
     * @param mFlow - flow layout holding the day switches.
     * @param inflater - layout inflater instance.
     * @param daysData - map of integer and day names.
     * @param currentDay - current day name.
     * @param rdDayOfMonth - repeat day of month radio button.
     * @param rdDayOfWeek - repeat day of week radio button.
     * @param rdAfter - recurring number of times radio button.
     * @param rdNever - never occurring radio button.
     * @param rdOn - on specific date radio button.
     * @param tvOnDate - text view field for showing selected date.
     */
    private void resetData(int position, FlowLayout mFlow, LayoutInflater inflater, Map<Integer, String> daysData,
                           String currentDay, RadioButton rdDayOfMonth, RadioButton rdDayOfWeek, RadioButton rdAfter,
                           RadioButton rdNever, RadioButton rdOn, TextView tvOnDate) {
        // Does nothing on the first call because selectedCount starts at 0. The first spinner
        // selection or rdOn check therefore keeps the days, month type and end date that were
        // loaded. Later calls reset them: Daily, Monthly and Yearly (0, 2, 3) rebuild the switches
        // with only the current day on.
        if ((position == 2 || position == 3 || position == 0) && selectedCount >= 1) {
            mFlow.removeAllViews();
            for (int i = 1; i <= 7; i++) {
                View switchView = inflater.inflate(R.layout.swich, null);
                mFlow.addView(switchView);
                Switch sw = (Switch) switchView.findViewById(R.id.sw_days);
                sw.setText(daysData.get(i));
                sw.setTag(i);
                if (currentDay.equals(daysData.get(i))) {
                    sw.setChecked(true);
                }
            }
        } else if ((position == 1 || position == 3 || position == 0) && selectedCount >= 1) {
            rdDayOfMonth.setChecked(true);
            rdDayOfWeek.setChecked(false);
        } else if (position == -1 && selectedCount >= 1) {
            tvOnDate.setText(getCurrentDate());
        }
        // Counts every call, including the -1 calls from rdOn, so only the very first call of
        // either kind is skipped.
        selectedCount++;
    }

    public void getRecurringAlertPopUp(final OnObjectSelect callback,
                                       final  String type, final long activityId ,
                                       final String isFrom, final String associationType,
                                       final Fragment fragment, final long exceptionObjectId) {

        LayoutInflater li = LayoutInflater.from(context);
        View recurringPopUpViews = li.inflate(
                R.layout.recurring_alert_popup, null);

        AlertDialog.Builder dialogs = new AlertDialog.Builder(context);
        dialogs.setView(recurringPopUpViews);
        // The dialog cannot be cancelled, so the user must pick an option or press close.
        dialogs.setCancelable(false);

        final AlertDialog alertDialog = dialogs.show();

        Button close = (Button) recurringPopUpViews
                .findViewById(R.id.bt_cancel_change);

        Button onlyOccuranceButton = (Button) recurringPopUpViews
                .findViewById(R.id.bt_only_this);

        Button onlyFollowingButton = (Button) recurringPopUpViews
                .findViewById(R.id.bt_following);

        Button allSeriesButton = (Button) recurringPopUpViews
                .findViewById(R.id.bt_all_in_series);

        TextView alertTitle = (TextView) recurringPopUpViews
                .findViewById(R.id.alert_title);

        TextView title = (TextView) recurringPopUpViews
                .findViewById(R.id.tv_title);


        TextView onlyThisTextView = (TextView) recurringPopUpViews.findViewById(R.id.only_this);
        TextView textViewFollowing = (TextView) recurringPopUpViews.findViewById(R.id.txt_following);
        TextView textViewAllInSeries = (TextView) recurringPopUpViews.findViewById(R.id.all_series);

        // Only tasks set the "following" button and text visible; other object ids keep the
        // layout's default visibility. For events, only the Edit popup relabels views, so an event
        // delete or any other id shows the layout's own texts.
        if (exceptionObjectId == AppConstants.ACTIVITY_TASK) {
            onlyOccuranceButton.setText(R.string.only_this_task);
            onlyFollowingButton.setVisibility(View.VISIBLE);
            textViewFollowing.setVisibility(View.VISIBLE);
            onlyFollowingButton.setText(R.string.following_task);
            allSeriesButton.setText(context.getResources().getString(R.string.all_tasks_in_the_series));
            title.setText(context.getResources().getString(R.string.delete_task_question));
            if(type.equals("Edit")){
                alertTitle.setText(context.getResources().getString(R.string.edit_recurring_task));
                onlyThisTextView.setText(context.getResources().getString(R.string.update_only_task));
                textViewFollowing.setText(context.getResources().getString(R.string.update_following_task));
                textViewAllInSeries.setText(context.getResources().getString(R.string.update_all_series_task));
            }else{
                alertTitle.setText(context.getResources().getString(R.string.delete_recurring_task));
                onlyThisTextView.setText(context.getResources().getString(R.string.only_task_description));
                textViewFollowing.setText(context.getResources().getString(R.string.following_task_description));
                textViewAllInSeries.setText(context.getResources().getString(R.string.all_series_task_description));
            }


        } else if (exceptionObjectId == AppConstants.ACTIVITY_EVENT && type.equals("Edit")) {
            onlyOccuranceButton.setText(R.string.only_this_event);
            alertTitle.setText(context.getResources().getString(R.string.edit_recurring_event));
            title.setText(context.getResources().getString(R.string.delete_event_question));
            onlyThisTextView.setText(context.getResources().getString(R.string.update_only_event));
            textViewFollowing.setText(context.getResources().getString(R.string.update_following_event));
            textViewAllInSeries.setText(context.getResources().getString(R.string.update_all_series_event));
            allSeriesButton.setText(context.getResources().getString(R.string.all_events_in_the_series));
        }

        // The cast requires the static context to be a FragmentActivity; any other context throws
        // ClassCastException before the buttons are wired.
        final ActivityViewPageMenuActions activityViewPageMenuActions = new ActivityViewPageMenuActions(context, ((FragmentActivity) context).getSupportFragmentManager());
        close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        onlyOccuranceButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the choice is handed on, so it is gone before any
                // follow-up UI appears.
                alertDialog.dismiss();
                // A non-null callback takes precedence and receives the choice as "onlyThis",
                // "following" or "allSeries". Without one, the same string goes to setDeleteType.
                if (callback != null){
                    callback.onObjectSelect(null,null,"onlyThis", null, false, null, null);
                } else {
                    activityViewPageMenuActions.setDeleteType("onlyThis", activityId,
                            isFrom,associationType,fragment);
                }
            }
        });

        onlyFollowingButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                if(callback != null){
                    callback.onObjectSelect(null, null, "following", null, false, null, null);
                } else {
                    activityViewPageMenuActions.setDeleteType("following",
                            activityId, isFrom, associationType, fragment);
                }
            }
        });

        allSeriesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                if(callback != null){
                    callback.onObjectSelect(null, null, "allSeries", null, false, null, null);
                } else {
                    activityViewPageMenuActions.setDeleteType("allSeries",
                            activityId, isFrom, associationType,fragment);
                }

            }
        });
    }

    /**
     * Check and return whether the given date is in correct format or not
     *
     * @param inputDate date from user input
     * @param dateFormat date format received from server
     * @return true or false
     */
    public boolean isValidDateFormat(String inputDate, String dateFormat) {

        // Locale.ENGLISH makes month and day names parse the same on every device. Parsing is
        // lenient and reads only a leading match, so text accepted here need not match the pattern
        // exactly. An invalid pattern throws IllegalArgumentException, which is not caught.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateFormat, Locale.ENGLISH);
        try {
            simpleDateFormat.parse(inputDate);
        } catch (ParseException pe) {
            return false;
        }
        return true;
    }

    /**
     * Creating image path and return
     *
     * @param inContext current activity
     * @param bmp bitmap
     * @return string image path
     */
    public Uri getImageUri(Context inContext, Bitmap bmp) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
            // insertImage adds the bitmap to the shared gallery under the title "Title". On
            // failure it returns null, Uri.parse then throws, and the catch returns null.
            String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), bmp, "Title", null);
            return Uri.parse(path);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Creating image full path and return
     *
     * @param contentUri image uri
     * @return string full image path
     */
    public String getRealPathFromURI(Uri contentUri) {
        Cursor cursor = context.getContentResolver().query(contentUri, null, null, null, null);
        // Only the first row's DATA column is read.
        cursor.moveToFirst();
        int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
        return cursor.getString(idx);
    }

    public void changeCurrenyCode(int position, String currencySymbol,String attributeId, boolean isGlobal, String tag, Map<String, List<String>> currencyFields,ViewGroup parent) {
        LinearLayout fieldLayout = null;
        TextView currencyTextView;
        Spinner mSpinner;
        String viewTag;

        if(currencyFields != null) {

            // Every view tag registered for attributeId is updated. Tags not found under parent
            // are skipped.
            List<String> tags = currencyFields.get(attributeId);
            if(tags != null) {
                for(int i = 0; i < tags.size(); i++){
                    viewTag = tags.get(i);
                    if(parent != null) {
                        fieldLayout = parent.findViewWithTag(viewTag);
                    }
                    if(fieldLayout != null) {
                        mSpinner = (Spinner) fieldLayout
                                .findViewById(R.id.sp_currency);
                        if(mSpinner != null) {
                            mSpinner.setSelection(position);
                        }
                        currencyTextView = (TextView) fieldLayout
                                .findViewById(R.id.tv_currency);
                        if(currencyTextView != null) {
                            currencyTextView.setText(currencySymbol);
                        }
                    }
                }
            }
        }
    }

    /**
     * getting item configuration details from server
     * @param callBack response from server
     * @param paramContext current activity
     *
     */
    public void getItemConfig(OnHttpResponse callBack, Context paramContext) {
        ConnectionList connectionList = new ConnectionList();
        connectionList.add(new VelvizaNameValuePair("sessionKey",
                VelvizaGlobalConfigData.sessionKey));

        HttpRequest request = new HttpRequest();
        request.setContext(paramContext);
        request.setUrl(URLConstants.BASE_URL + "dao/v6/items?a=getConfigData");
        request.setParam(connectionList);
        request.setHttpRequestType(HttpRequestType.POST);
        request.setCallBack(callBack);
        request.setShowProgress(false);
        // The callback uses this name to tell this response apart from others.
        request.setCallBackReferenceName("getItemConfig");
        // When offline, no request is sent and the callback is never called.
        if (isConnectingToInternet(paramContext)) {
            new HTTPHandlerAsync().execute(request);
        }
    }

    public String getHTMLTextForAlertMsgForMultipleFiles(List<String> failureMessageWithFileName,
                                                         String alertMessage) {
        // Each message becomes "<br>message</br>" after the title. For example, title "Failed"
        // with ["a.txt"] gives "<html>Failed<br></br><br>a.txt</br></html>". A null or empty list
        // gives just the title.
        String htmlText = "<html>".concat(alertMessage).concat("<br></br>");
        String splitAlertMessage = "";
        if (failureMessageWithFileName != null && failureMessageWithFileName.size() > 0) {
            for(int i = 0; i < failureMessageWithFileName.size(); i++){
                splitAlertMessage = splitAlertMessage.concat("<br>"
                        .concat(failureMessageWithFileName.get(i))
                        .concat("</br>"));
            }
            htmlText = htmlText.concat(splitAlertMessage);
        }
        htmlText = htmlText.concat("</html>");
        return  htmlText;
    }

    /**
     * This returns two separate html blocks, each with its own title, separated by two breaks.
     * Both titles appear even when their lists are empty.
     */
    public String getAlertMsgForMultipleFilesForBothKindOfError(List<String> failureMessageWithFileName, List<String> failureMessageWithSystemError, String failureMessageWithFileNameTitle, String failureMessageWithSystemErrorTitle) {
        String alertMessage = "";
        String failureMessageWithFileNameText = "<html>".concat(failureMessageWithFileNameTitle).concat("<br></br>");
        String failureMessageWithSystemErrorText = "<html>".concat(failureMessageWithSystemErrorTitle).concat("<br></br>");

        if (failureMessageWithFileName != null && failureMessageWithFileName.size() > 0) {
            for(int i = 0; i < failureMessageWithFileName.size(); i++){
                alertMessage = alertMessage.concat("<br>"
                        .concat(failureMessageWithFileName.get(i))
                        .concat("</br>"));
            }
            failureMessageWithFileNameText = failureMessageWithFileNameText.concat(alertMessage);
        }
        failureMessageWithFileNameText = failureMessageWithFileNameText.concat("</html><br></br><br></br>");
        // The buffer is reset so the second block does not repeat the first list's messages.
        alertMessage = "";
        if (failureMessageWithSystemError != null && failureMessageWithSystemError.size() > 0) {
            for(int i = 0; i < failureMessageWithSystemError.size(); i++){
                alertMessage = alertMessage.concat("<br>"
                        .concat(failureMessageWithSystemError.get(i))
                        .concat("</br>"));
            }
            failureMessageWithSystemErrorText = failureMessageWithSystemErrorText.concat(alertMessage);
        }
        failureMessageWithSystemErrorText = failureMessageWithSystemErrorText.concat("</html>");
        return failureMessageWithFileNameText.concat(failureMessageWithSystemErrorText);
    }

    public void openCustomGallery(boolean multiSelect, Activity activity, Fragment fragment, ArrayList<Image> paramImages, int paramRequestCode) {
        if(activity != null) {
            // An activity takes precedence over a fragment, and when both are null nothing opens.
            // The multi branch calls single() and then multi(), and the later call sets the mode.
            // Results return under paramRequestCode to whichever host started the picker.
            if (multiSelect) {
                MultimediaPicker.create(activity)
                        .folderMode(true)
                        .folderTitle("Folder")
                        .imageTitle("Tap to select")
                        .single()
                        .multi() // multi images mode
                        .showCamera(false)
                        .imageDirectory("Camera") // give a specific name to the folder of the images returned
                        .origin(paramImages)
                        .setOnlyImages(true)
                        .start(paramRequestCode); // Starting the gallery activity
            } else {
                MultimediaPicker.create(activity)
                        .folderMode(true)
                        .folderTitle("Folder")
                        .imageTitle("Tap to select")
                        .single()
                        .showCamera(false)
                        .imageDirectory("Camera") // give a specific name to the folder of the images returned
                        .origin(paramImages)
                        .setOnlyImages(true)
                        .start(paramRequestCode); // Starting the gallery activity
            }
        } else if(fragment != null) {
            if (multiSelect) {
                MultimediaPicker.create(fragment)
                        .folderMode(true)
                        .folderTitle("Folder")
                        .imageTitle("Tap to select")
                        .single()
                        .multi() // multi images mode
                        .showCamera(false)
                        .imageDirectory("Camera") // give a specific name to the folder of the images returned
                        .origin(paramImages)
                        .setOnlyImages(true)
                        .start(paramRequestCode); // Starting the gallery activity
            } else {
                MultimediaPicker.create(fragment)
                        .folderMode(true)
                        .folderTitle("Folder")
                        .imageTitle("Tap to select")
                        .single()
                        .showCamera(false)
                        .imageDirectory("Camera") // give a specific name to the folder of the images returned
                        .origin(paramImages)
                        .setOnlyImages(true)
                        .start(paramRequestCode); // Starting the gallery activity
            }
        }
     }

    /**
     * Preparing a array for the BOM tab(Bill of materials conversion tab)
     *
     * @param standardAndReferenceFields item's standard and reference field data
     * @param componentArray array
     *
     **/
    public JSONArray replaceReferenceFieldDataForConversionInBOM(JSONObject standardAndReferenceFields, JSONArray componentArray, JSONArray referenceFields) throws JSONException {
        JSONArray componentArrayWithReferenceFields = new JSONArray();
        if(componentArray != null && componentArray.length() > 0) {
            for(int k = 0; k < componentArray.length(); k++){
                JSONObject component = componentArray.optJSONObject(k);
                // Components whose componentItemId is not a key of standardAndReferenceFields are
                // left out of the result, not copied. Kept components are modified in place.
                if(standardAndReferenceFields.has(component.optString("componentItemId"))){
                    JSONArray dealCustomAttributes = component.optJSONArray("customAttributes");
                    JSONArray modifiedCustomAttributes = new JSONArray();
                    if(dealCustomAttributes != null && dealCustomAttributes.length() > 0) {
                        for(int j = 0; j < dealCustomAttributes.length(); j++){
                            JSONObject dealCustomAttributeObject = dealCustomAttributes.optJSONObject(j);
                            // Existing referenceField attributes are removed before
                            // getReferenceFieldArray appends freshly built ones, so they do not
                            // appear twice.
                            if(!"referenceField".equals(dealCustomAttributeObject.optString("customAttributeType"))){
                                modifiedCustomAttributes.put(dealCustomAttributeObject);
                            }
                        }
                    }
                    component.put("customAttributes", getReferenceFieldArray(modifiedCustomAttributes, standardAndReferenceFields.optJSONObject(component.optString("componentItemId")), referenceFields));
                    componentArrayWithReferenceFields.put(component);
                }
            }
        }
        return componentArrayWithReferenceFields;
    }

    /**
     * updating array with reference field value
     *
     * @param openOppurtinityData data which is modified
     * @param referenceFieldData array
     * @param associationReferenceFields reference field
     *
     * @return array
     */
    public JSONArray getReferenceFieldArray(JSONArray openOppurtinityData, JSONObject referenceFieldData, JSONArray associationReferenceFields) throws JSONException {
        if(associationReferenceFields != null && associationReferenceFields.length() > 0) {
            JSONObject assoicatedField;
            for(int j = 0; j < associationReferenceFields.length(); j++){
                JSONObject referenceField = new JSONObject();
                JSONObject associationObject = associationReferenceFields.optJSONObject(j);
                referenceField.put("customAttributeId", associationObject.optString("attributeId"));
                referenceField.put("customAttributeType", associationObject.optString("attributeTag"));
                referenceField.put("customAttributeTagName", associationObject.optString("tagName"));
                referenceField.put("customAttributeName", associationObject.optString("tagName"));
                referenceField.put("isNew", true);
                assoicatedField = associationObject.optJSONObject("associatedField");
                if(assoicatedField != null){
                    referenceField.put("attributeId", assoicatedField.optString("referenceAttributeId"));
                    referenceField.put("fieldType", assoicatedField.optString("referenceAttributeTag"));
                    // The value is null when no source matches. org.json removes a key that is put
                    // with a null value, so the next three keys are then absent.
                    String value = getStandardAndCustomAttributeValue(referenceFieldData, assoicatedField);
                    referenceField.put("customAttributeValue", value);
                    referenceField.put("refFieldObjectRefName", value);
                    // The value is also stored under the association's own tagName as a key.
                    referenceField.put(associationObject.optString("tagName"), value);
                }
                if (referenceFieldData != null)  {
                    // When the reference data has no objectId, OBJECT_ITEMS is used.
                    referenceField.put("objectId", referenceFieldData.optString("objectId", String.valueOf(AppConstants.OBJECT_ITEMS)));
                    referenceField.put("objectRefId", referenceFieldData.optString("id"));
                }
                // This appends to the caller's array and returns the same array. A null or empty
                // associationReferenceFields returns it unchanged.
                openOppurtinityData.put(referenceField);
            }
        }
        return openOppurtinityData;
    }

    /**
     * Lookup order is: top-level key, then customAttributes by customAttributeName, then addresses
     * matched on addressAttributeId. A top-level key wins even when its value is empty.
     */
    private String getStandardAndCustomAttributeValue(JSONObject openOppurtinityData, JSONObject assoicatedField) {
        if(openOppurtinityData != null && assoicatedField != null) {
            String tagName = assoicatedField.optString("referenceTagName");

            if(openOppurtinityData.has(tagName)) {
                return openOppurtinityData.optString(tagName);
            } else {
                JSONArray customAttributeArray = openOppurtinityData.optJSONArray("customAttributes");
                if(customAttributeArray != null && customAttributeArray.length() > 0) {
                    JSONObject customAttributeObject;
                    for(int i = 0; i < customAttributeArray.length(); i++){
                        customAttributeObject = customAttributeArray.optJSONObject(i);
                        if(tagName.equals(customAttributeObject.optString("customAttributeName"))){
                            return customAttributeObject.optString("customAttributeValue");
                        }
                    }

                }
                // No matching custom attribute: look the value up in the addresses
                JSONArray addressArray = openOppurtinityData.optJSONArray("addresses");
                if(addressArray != null && addressArray.length() > 0){
                    JSONObject addressObject;
                    // "fullAddress" joins the parts of the matching address. Any other tag must
                    // exist on that address object itself.
                    if("fullAddress".equals(tagName)){
                        for(int l = 0; l < addressArray.length(); l++){
                            addressObject = addressArray.optJSONObject(l);
                            if(assoicatedField.optString("referenceAttributeId").equals(addressObject.optString("addressAttributeId"))){
                                return getFullAddressValue(addressObject);
                            }
                        }
                    } else {
                        for(int l = 0; l < addressArray.length(); l++){
                            addressObject = addressArray.optJSONObject(l);
                            if(addressObject.has(tagName) && assoicatedField.optString("referenceAttributeId").equals(addressObject.optString("addressAttributeId"))){
                                return addressObject.optString(tagName);
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Non-blank parts are joined with "," in a fixed order and no space, and blank parts are
     * skipped so no comma is doubled. For example, addressLine1 "12 Main St", city "Springfield"
     * and zipCode "12345" give "12 Main St,Springfield,12345". A null or empty object gives "".
     */
    private String getFullAddressValue(JSONObject addressObject) {
        String address = "";
        if(addressObject != null){
            if(!addressObject.optString("addressLine1").trim().isEmpty()){
                address = address.concat(addressObject.optString("addressLine1"));
            }
            if(!addressObject.optString("addressLine2").trim().isEmpty()){
                if(!address.trim().isEmpty()){
                    address = address.concat(",");
                }
                address = address.concat(addressObject.optString("addressLine2"));
            }
            if(!addressObject.optString("city").trim().isEmpty()){
                if(!address.trim().isEmpty()){
                    address = address.concat(",");
                }
                address = address.concat(addressObject.optString("city"));
            }
            if(!addressObject.optString("county").trim().isEmpty()){
                if(!address.trim().isEmpty()){
                    address = address.concat(",");
                }
                address = address.concat(addressObject.optString("county"));
            }
            if(!addressObject.optString("state").trim().isEmpty()){
                if(!address.trim().isEmpty()){
                    address = address.concat(",");
                }
                address = address.concat(addressObject.optString("state"));
            }
            if(!addressObject.optString("countryName").trim().isEmpty()){
                if(!address.trim().isEmpty()){
                    address = address.concat(",");
                }
                address = address.concat(addressObject.optString("countryName"));
            }
            if(!addressObject.optString("zipCode").trim().isEmpty()){
                if(!address.trim().isEmpty()){
                    address = address.concat(",");
                }
                address = address.concat(addressObject.optString("zipCode"));
            }

            if(!addressObject.optString("deliveryInstructions").trim().isEmpty()){
                if(!address.trim().isEmpty()){
                    address = address.concat(",");
                }
                address = address.concat(addressObject.optString("deliveryInstructions"));
            }
        }
        return address;
    }

    /**
     * Checking the current plan has access for the current app or not
     *
     * @param objectName app name
     * @return object holding the access flag and the error message
     */
    public JSONObject checkPlanLevelAppAccess(String objectName) {
        boolean isAppAccess = true;
        getAccessCodeList();
        String errorMsg;
        String plan = "Premium/ Ultimate";
        String planCode = defaultConstants.getUserData().getPlanCode();
        JSONObject response = new JSONObject();
        // Only these four plan codes are checked against the plan map. Any other plan code keeps
        // access granted, and its message names Ultimate.
        if("PLAN_LT".equals(planCode) || "PLAN_20".equals(planCode) || "PLAN_15".equals(planCode) || "PLAN_30".equals(planCode)) {

            String appObjectId = appAccessFeatureCode.get(objectName);
            HashMap<String, List<String>> planAppMap = (HashMap<String, List<String>>) defaultConstants.getPlanAppMap();
            // With no plan map at all, access is denied and Ultimate is suggested.
            if(planAppMap == null){
                plan = "Ultimate";
                isAppAccess = false;
            } else {
                List<String> appAccessList = planAppMap.get(planCode);
                // An object name missing from appAccessFeatureCode gives a null id, which always
                // denies access.
                if(appObjectId == null || !appAccessList.contains(appObjectId)){
                    isAppAccess = false;
                }
                // This only decides which upgrade the message suggests. A PLAN_LT user whose app
                // is in the PLAN_15 list keeps "Premium/ Ultimate"; otherwise "Ultimate" is
                // suggested. PLAN_20 is handled the same way against PLAN_30, and PLAN_15 or
                // PLAN_30 always suggest Ultimate.
                if("PLAN_LT".equals(planCode)){
                    appAccessList = planAppMap.get("PLAN_15");
                    if(appObjectId == null || !appAccessList.contains(appObjectId)){
                        plan = "Ultimate";
                    }
                } else if("PLAN_20".equals(planCode)){
                    appAccessList = planAppMap.get("PLAN_30");
                    if(appObjectId == null || !appAccessList.contains(appObjectId)){
                        plan = "Ultimate";
                    }
                } else {
                    plan = "Ultimate";
                }
            }
        } else {
            plan = "Ultimate";
        }
        // The message is built even when access is granted, so callers must check isAppAccess
        // before showing it.
        errorMsg = "You need " + plan + " plan to access this App. Please contact your administrator to upgrade your account from our web version";

        // Both keys are non-null constants, so put cannot fail here and the empty catch is never
        // reached.
        try {
            response.put("isAppAccess", isAppAccess);
            response.put("errorMsg", errorMsg);
        } catch (JSONException e){
        }
        return response;
    }

    /**
     * Rendering upload file details
     * @param uploadedFile file
     * @param index which number file
     * @param filesArrayMap file array
     * @return array
     */
    public Map<String, UploadDetails> renderUploadFileMap(File uploadedFile, int index, Map<String, UploadDetails> filesArrayMap) {
        String extension = "*";
        // The extension is the text after the last dot, so "report.final.pdf" gives "pdf". A name
        // with no dot keeps "*", which MimeTypeMap does not know, so mime becomes "".
        int fileTypeLastIndex = uploadedFile.getName().lastIndexOf(".");
        if(fileTypeLastIndex != -1) {
            extension = uploadedFile.getName().substring(fileTypeLastIndex + 1);
        }
        UploadDetails uploadObject = new UploadDetails();
        uploadObject.setFileName(uploadedFile.getName());
        uploadObject.setFileSize(String.valueOf(uploadedFile.length()));
        uploadObject.setFileExtension(extension);
        uploadObject.setFile(uploadedFile);
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(uploadObject.getFileExtension());
        mime = mime != null ? mime : "";
        String contentDispositionText = "attachment; filename=";
        contentDispositionText = contentDispositionText.concat("\"").concat(uploadedFile.getName()).concat("\"");
        // Only lowercase "pdf" is sent inline so it can be displayed. Every other extension,
        // including "PDF", is sent as an attachment.
        if("pdf".equals(uploadObject.getFileExtension())) {
            contentDispositionText = "inline; filename=";
            contentDispositionText = contentDispositionText.concat("\"").concat(uploadObject.getFileName()).concat("\"");
        }
        uploadObject.setMime(mime);
        uploadObject.setContentDisposition(contentDispositionText);
        // The key is the index as text, such as "0". A repeated index replaces the earlier file.
        // The caller's map is changed and returned.
        filesArrayMap.put(String.valueOf(index), uploadObject);
        return filesArrayMap;
    }

    public void getUploadDetailsByBucketNameForMultipleFiles(Map<String, UploadDetails> filesArrayMap,
                                                              OnHttpResponse onHttpResponse) {
        if (filesArrayMap != null && filesArrayMap.size() > 0) {
            UploadDetails uploadObject;
            for (Map.Entry<String, UploadDetails> entry : filesArrayMap.entrySet()) {
                uploadObject = entry.getValue();
                // The reference name is "getUploadDetailsByBucketName-" plus the map key, for
                // example "getUploadDetailsByBucketName-2", so one shared callback can tell which
                // file each response belongs to. One request is sent per entry, and responses may
                // arrive in any order.
                getUploadDetailsByBucketName("getUploadDetailsByBucketName".concat("-").concat(entry.getKey())
                        , uploadObject.getFileName(), onHttpResponse);
            }
        }
    }

    /**
     * getting upload details by bucket name
     * @param muptipleServiceName service name
     * @param fileName file name
     * @param onHttpResponse response
     */
    private void getUploadDetailsByBucketName(String muptipleServiceName,
                                                  String fileName, OnHttpResponse onHttpResponse) {
        ConnectionList connectionList = new ConnectionList();
        connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        connectionList.add(new VelvizaNameValuePair("bucketName", "DMS"));
        connectionList.add(new VelvizaNameValuePair("fileName", fileName));
        executeHttpCall(context,
                "dao/document?a=getUploadDetailsByBucketName",
                connectionList, onHttpResponse, "get", muptipleServiceName, false, 0);
    }

    /**
     * Creating document after getting response from upload details by bucket name API in a service named muptipleServiceName
     *
     * @param muptipleServiceName service name from which this api is called
     * @param filesArrayMap upload details by file key
     * @param id folder id
     * @param onHttpResponse response
     * @throws JSONException
     */
    public void createDocument(String muptipleServiceName, Map<String, UploadDetails> filesArrayMap, String id, OnHttpResponse onHttpResponse) throws JSONException {
        if(filesArrayMap != null && filesArrayMap.size() > 0){
            // The lookup uses muptipleServiceName directly as the map key, so the caller must pass
            // the bare key (for example "2") rather than the full reference name. The follow-up
            // response then arrives as "createDocument-2".
            UploadDetails uploadObject = filesArrayMap.get(muptipleServiceName);
            if(uploadObject != null){
                String uploadDetails = uploadObject.getUploadDetailsResponse();
                // getUploadDetailsResponse must already hold the bucket call's JSON text.
                // Malformed text throws JSONException out of this method.
                JSONObject uploadDetailsJSON = new JSONObject(uploadDetails);
                ConnectionList connectionList = new ConnectionList();
                connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
                connectionList.add(new VelvizaNameValuePair("name", uploadObject.getFileName()));
                connectionList.add(new VelvizaNameValuePair("size", uploadObject.getFileSize()));
                connectionList.add(new VelvizaNameValuePair("type", uploadObject.getMime()));
                connectionList.add(new VelvizaNameValuePair("key", uploadDetailsJSON.optString("docKey")));
                connectionList.add(new VelvizaNameValuePair("firmId", defaultConstants.getFirmId()));
                connectionList.add(new VelvizaNameValuePair("userId", defaultConstants.getUserId()));
                connectionList.add(new VelvizaNameValuePair("documentNumber", uploadDetailsJSON.optString("docNumber")));
                connectionList.add(new VelvizaNameValuePair("folderId", id));
                // Only ComposeMail callers send isFromDocTab and contentDisposition, using the
                // same pdf rule as renderUploadFileMap.
                if(onHttpResponse instanceof ComposeMail) {
                    connectionList.add(new VelvizaNameValuePair("isFromDocTab", "true"));
                    String contentDisposition = "attachment";
                    if("pdf".equals(uploadObject.getFileExtension())) {
                        contentDisposition = "inline";
                    }
                    connectionList.add(new VelvizaNameValuePair("contentDisposition", contentDisposition));
                }
                executeHttpCall(context, "dao/document?a=createDocument",
                        connectionList, onHttpResponse, "post", "createDocument".concat("-").concat(muptipleServiceName), false, 0);

            }
        }
    }

    /**
     * Creating multiple document using this API
     * @param objectId object id
     * @param objectRefId object reference id
     * @param filesArrayMap upload details by file key
     * @param relatedId related id
     * @param onHttpResponse response
     * @throws JSONException
     */
    public void createMultipleDocument(String objectId, String objectRefId, Map<String, UploadDetails>
            filesArrayMap, String relatedId, OnHttpResponse onHttpResponse) throws JSONException {
        // All files are sent in one createMultipleDocuments request, with one docArray entry per
        // file.
        ConnectionList connectionList = new ConnectionList();
        connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        connectionList.add(new VelvizaNameValuePair("objectId", objectId));
        connectionList.add(new VelvizaNameValuePair("objectRefId", objectRefId));
        connectionList.add(new VelvizaNameValuePair("isFromDocTab", "true"));
        connectionList.add(new VelvizaNameValuePair("docArray", getDocArray(objectId, objectRefId, filesArrayMap, relatedId, onHttpResponse)));
        executeHttpCall(context, "dao/document?a=createMultipleDocuments", connectionList, onHttpResponse, "post",
                "createMultipleDocuments", false, 0);
    }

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

    /**
     * Returns false when conditionSet is null or yields no usable sets.
     */
    public boolean valueCriteriaData(List<ConditionSetModel.ConditionSets> conditionSet, String attributeId, String attributeTag, Map<String, String> data, Map<String, JSONObject> childAttributes, String contextObject, Map<String, JSONObject> customAttributeMap, LoadIndexObject loadIndexObject, long objectId) throws JSONException {
        boolean flag = false;
        List<String> attributes = new ArrayList<>();
        String drivingAttributeId = "";
        if(conditionSet != null){
            String drivingValue = null;
            List<ConditionSetModel.ConditionSets> conditionSets = new ArrayList<>();
            for (int c = 0; c < conditionSet.size(); c++) {
                List<ConditionSetModel.Groups> groups = new ArrayList<>();
                ConditionSetModel.ConditionSets mConditionSets = conditionSet.get(c);
                if (mConditionSets != null) {
                    boolean isSetCriteriaJoined = mConditionSets.joinCondition();
                    List<ConditionSetModel.Groups> groupList = mConditionSets.getGroups();
                    if (groupList != null && groupList.size() > 0) {
                        for (int g = 0; g < groupList.size(); g++) {
                            ConditionSetModel.Groups mGroups = groupList.get(g);
                            if (mGroups != null) {
                                boolean isGroupCriteriaJoined = mGroups.joinCondition();
                                List<ConditionSetModel.Conditions> conditions = mGroups.getConditions();
                                if (conditions != null && conditions.size() > 0) {
                                    for (int i = 0; i < conditions.size(); i++) {
                                        ConditionSetModel.Conditions condition = conditions.get(i);
                                        if (condition != null) {
                                            List<ConditionSetModel.Values> drivingValues = condition.getSelectedDrivingValues();
                                            String drivingAttributeTag = "";
                                            String drivingTagName = "";
                                            String drivingAttributeType = "";
                                            JSONObject drivingAttributeObject = null;
                                            boolean isAttributeIdAvailable = false;
                                            ConditionSetModel.Attribute drivingAttribute = condition.getDrivingAttribute();
                                            if (drivingAttribute != null) {
                                                isAttributeIdAvailable = true;
                                                drivingAttributeId = drivingAttribute.getId();
                                            } else {
                                                drivingAttribute = condition.getAttribute();
                                                if (drivingAttribute != null) {
                                                    drivingAttributeId = drivingAttribute.getAttributeId();
                                                } else {
                                                    drivingAttributeId = "";
                                                }
                                            }
                                            // Ids are recorded even for conditions that fail or
                                            // are never reached past this point, and are stored
                                            // for attributeId at the end.
                                            if(!attributes.contains(drivingAttributeId)) {
                                                attributes.add(drivingAttributeId);
                                            }
                                            DependencyUtil dependencyUtil = new DependencyUtil();
                                            if (data != null) {
                                                drivingValue = data.get(drivingAttributeId);
                                                if (childAttributes != null) {
                                                    drivingAttributeObject = childAttributes.get(drivingAttributeId);
                                                    if (drivingAttributeObject != null) {
                                                        drivingAttributeTag = drivingAttributeObject.optString("attributeTag");
                                                        if (drivingAttributeTag.equals("referenceField")) {
                                                            if (drivingAttribute != null) {
                                                                if(drivingAttribute.getAttributeTag() != null) {
                                                                    drivingAttributeTag = drivingAttribute.getAttributeTag();
                                                                } else {
                                                                    drivingAttributeTag = "";
                                                                }
                                                            } else {
                                                                JSONObject associatedField = drivingAttributeObject.optJSONObject("associatedField");
                                                                drivingAttributeTag = associatedField.optString("referenceAttributeTag");
                                                            }
                                                        }
                                                        drivingAttributeType = drivingAttributeObject.optString("type");
                                                        drivingTagName = drivingAttributeObject.optString("tagName");
                                                        if (drivingAttributeType.equalsIgnoreCase("Custom")) {
                                                            drivingTagName = drivingAttributeObject.optString("attributeId");
                                                        }
                                                        // Without a driving-attribute id the condition is
                                                        // judged from contextObject, and an empty id is
                                                        // passed on. The real id was already recorded in
                                                        // attributes above.
                                                        if(!isAttributeIdAvailable) {
                                                            drivingAttributeId = "";
                                                        }
                                                    }
                                                }
                                            } else {
                                                if(drivingAttribute != null) {
                                                    drivingAttributeTag = drivingAttribute.getAttributeTag() != null ? drivingAttribute.getAttributeTag() : "";
                                                    drivingAttributeType = drivingAttribute.getType() != null ? drivingAttribute.getType() : "";
                                                    drivingTagName = drivingAttribute.getTagName() != null ? drivingAttribute.getTagName() : "";
                                                    if (drivingAttributeType.equalsIgnoreCase("Custom")) {
                                                        drivingTagName = drivingAttribute.getAttributeId() != null ? drivingAttribute.getAttributeId() : "";
                                                    }
                                                    if(!isAttributeIdAvailable) {
                                                        drivingAttributeId = "";
                                                    }
                                                }
                                            }

                                            // Toggle values are converted to Y/N before
                                            // comparison; any other value passes through
                                            // unchanged.
                                            if ("toggle".equals(drivingAttributeTag) || "on_off".equals(drivingAttributeTag)) {
                                                if("Yes".equals(drivingValue)) {
                                                    drivingValue = "Y";
                                                } else if("No".equals(drivingValue)) {
                                                    drivingValue = "N";
                                                }
                                            }
                                            // With no selected values, a single null-named value
                                            // makes the loop below still run once. A null name
                                            // never matches in the id-based branches, but the JSON
                                            // branch is still evaluated.
                                            if(drivingValues == null) {
                                                drivingValues = new ArrayList<>();
                                                ConditionSetModel.Values values = new ConditionSetModel.Values(null, null);
                                                drivingValues.add(values);
                                            }

                                            boolean isValidCriteria = false;
                                            if (drivingValues != null && drivingValues.size() > 0) {
                                                for (int v = 0; v < drivingValues.size(); v++) {
                                                    ConditionSetModel.Values values = drivingValues.get(v);
                                                    if (values != null) {
                                                        String drivingValueName = values.getName();
                                                        // Each pass re-parses contextObject, so values
                                                        // written into it by an earlier pass are discarded.
                                                        // Only the last pass's result is kept, because this
                                                        // branch never breaks.
                                                        if (!isAttributeIdAvailable) {
                                                            if (contextObject != null) {
                                                                JSONObject mContextObject = null;
                                                                try {
                                                                    // On a parse failure the error is only logged,
                                                                    // mContextObject stays null and the condition counts
                                                                    // as false.
                                                                    mContextObject = getJSONObjectThrowJsonProcessingException(contextObject);
                                                                } catch (JsonProcessingException e) {
                                                                    Log.d("AppCommonUtil:", e.toString());
                                                                }
                                                                if (mContextObject != null) {
                                                                    if (drivingAttributeType.equalsIgnoreCase("Standard")) {
                                                                        Map<String, String> standardAttrMap = getStandardAttributeMap();
                                                                        // Only the first email or phone left after removing
                                                                        // custom entries is compared.
                                                                        if(drivingTagName != null && !"".equals(drivingTagName) && drivingTagName.toUpperCase().contains("EMAIL")) {
                                                                            JSONArray emails = mContextObject.optJSONArray("emailAddresses");
                                                                            emails = removeCustomPhoneEmailInCustomAttributes(mContextObject,emails);
                                                                            if(emails != null && emails.length() > 0) {
                                                                                JSONObject jsonObject = emails.optJSONObject(0);
                                                                                if(jsonObject != null) {
                                                                                    mContextObject.put("value", jsonObject.optString("emailAddress"));
                                                                                }
                                                                            }
                                                                        } else if(drivingTagName != null && !"".equals(drivingTagName) && drivingTagName.toUpperCase().contains("PHONE")) {
                                                                            JSONArray phones = mContextObject.optJSONArray("phoneNumbers");
                                                                            phones = removeCustomPhoneEmailInCustomAttributes(mContextObject,phones);
                                                                            if(phones != null && phones.length() > 0) {
                                                                                JSONObject jsonObject = phones.optJSONObject(0);
                                                                                if(jsonObject != null) {
                                                                                    mContextObject.put("value", jsonObject.optString("phoneNumber"));
                                                                                }
                                                                            }
                                                                        } else {
                                                                            mContextObject.put("value", mContextObject.optString(drivingTagName));
                                                                        }
                                                                        if (standardAttrMap.get(drivingTagName) != null) {
                                                                            mContextObject.put("customAttributeValueId", mContextObject.optString(standardAttrMap.get(drivingTagName)));
                                                                        }
                                                                    } else {
                                                                        JSONObject customAttribute = null;
                                                                        // Looks up the custom attribute by tag name first,
                                                                        // then by tag name plus "_" and the target
                                                                        // attributeTag.
                                                                        if(customAttributeMap != null && ((customAttributeMap.containsKey(drivingTagName) || customAttributeMap.containsKey(drivingTagName + "_"+attributeTag)))) {
                                                                            customAttribute = customAttributeMap.get(drivingTagName);
                                                                            if(customAttribute == null) {
                                                                                customAttribute = customAttributeMap.get(drivingTagName + "_"+attributeTag);
                                                                            }
                                                                        }
                                                                        // The record's own customAttributes array is scanned
                                                                        // only when neither a map nor loadIndexObject was
                                                                        // supplied.
                                                                        if(customAttributeMap == null && loadIndexObject == null) {
                                                                            JSONArray customAttributes = mContextObject.optJSONArray("customAttributes");
                                                                            if(customAttributes != null && customAttributes.length() > 0){
                                                                                for(int j = 0; j < customAttributes.length(); j++){
                                                                                    JSONObject jsonObject = customAttributes.optJSONObject(j);
                                                                                    if(jsonObject != null && jsonObject.optString("customAttributeId").equals(drivingTagName)){
                                                                                        customAttribute = jsonObject;
                                                                                        break;
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                        if (customAttribute != null) {
                                                                            String valueId = customAttribute.optString("customAttributeValueId");
                                                                            String value = customAttribute.optString("customAttributeValue");
                                                                            String type = customAttribute.optString("customAttributeType");
                                                                            if ("reference".equals(type)) {
                                                                                valueId = customAttribute.optString("objectRefId");
                                                                                value = customAttribute.optString("objectRefName");
                                                                            }
                                                                            JSONArray attrValues = customAttribute.optJSONArray("attributeValues");
                                                                            if (attrValues != null && attrValues.length() > 0) {
                                                                                mContextObject.put("attributeValues", attrValues);
                                                                            }
                                                                            String fieldType = customAttribute.optString("fieldType");
                                                                            // For phone or email reference fields only
                                                                            // customAttributeValue1 is written, so value and
                                                                            // customAttributeValueId keep whatever was set
                                                                            // before.
                                                                            if ("referenceField".equals(type) && ("phone".equals(fieldType) || "email".equals(fieldType))) {
                                                                                mContextObject.put("customAttributeValue1", customAttribute.optString("customAttributeValue1"));
                                                                            } else {
                                                                                mContextObject.put("customAttributeValueId", valueId);
                                                                                mContextObject.put("value", value);
                                                                            }
                                                                        }
                                                                    }
                                                                    // Creator and updater names are compared as
                                                                    // references.
                                                                    if ("createdByName".equals(drivingTagName) ||
                                                                            "lastUpdatedByName".equals(drivingTagName)) {
                                                                        drivingAttributeTag = "reference";
                                                                    }
                                                                    // This is the objectId parameter, not the field; 0
                                                                    // skips loading object details.
                                                                    if(objectId != 0) {
                                                                        dependencyUtil.setObjectDetail(objectId, mContextObject, "Edit");
                                                                    }
                                                                    // A formula is compared as its result type. Unknown
                                                                    // formula ids keep "formula", and this needs
                                                                    // childAttributes to have supplied
                                                                    // drivingAttributeObject.
                                                                    if ("formula".equals(drivingAttributeTag) && drivingAttributeObject != null) {
                                                                        JSONObject formulaType = drivingAttributeObject.optJSONObject("formulaType");
                                                                        if (formulaType != null) {
                                                                            String formula = formulaType.optString("id");
                                                                            if (!"".equals(formula)) {
                                                                                switch (formula) {
                                                                                    case "numeric_formula":
                                                                                        drivingAttributeTag = "number";
                                                                                        break;
                                                                                    case "date_formula":
                                                                                        drivingAttributeTag = "date";
                                                                                        break;
                                                                                    case "string_formula": {
                                                                                        drivingAttributeTag = "textarea";
                                                                                        break;
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                    isValidCriteria = dependencyUtil.validateDependencyByJSON(mContextObject, drivingAttributeTag, condition, drivingAttributeId, null, true);
                                                                }
                                                            }
                                                        } else {
                                                            // Checkbox and radio values are comma-separated, and
                                                            // any trimmed, non-empty piece equal to the value
                                                            // name matches. Example: "A, B" matches "B".
                                                            if (drivingValue != null && (drivingAttributeId.contains("check_") || drivingAttributeId.contains("radio_"))) {
                                                                String[] values1 = drivingValue.split(",");
                                                                if (values1.length > 0) {
                                                                    for (String value : values1) {
                                                                        if (drivingValueName != null && value != null && !"".equals(value) && drivingValueName.trim().equals(value.trim())) {
                                                                            isValidCriteria = true;
                                                                        } else {
                                                                            isValidCriteria = false;
                                                                        }
                                                                        if(isValidCriteria) {
                                                                            break;
                                                                        }
                                                                    }
                                                                }
                                                                if(isValidCriteria) {
                                                                    break;
                                                                }
                                                            } else if(drivingValue != null && drivingAttributeId.contains("multiSelect_")) {
                                                                // Multi-select values must be a JSON array of
                                                                // objects; anything else throws JSONException out of
                                                                // this method.
                                                                JSONArray jsonArray = new JSONArray(drivingValue);
                                                                if(jsonArray.length() > 0){
                                                                    for(int v1 = 0; v1 < jsonArray.length(); v1++){
                                                                        JSONObject jsonObject = jsonArray.optJSONObject(v1);
                                                                        String value = jsonObject.optString("attributeValue");
                                                                        if (drivingValueName != null && value != null && !"".equals(value) && drivingValueName.trim().equals(value.trim())) {
                                                                            isValidCriteria = true;
                                                                        } else {
                                                                            isValidCriteria = false;
                                                                        }
                                                                        if(isValidCriteria){
                                                                            break;
                                                                        }
                                                                    }
                                                                }
                                                                if(isValidCriteria){
                                                                    break;
                                                                }
                                                            } else {
                                                                // An empty or null driving value never matches.
                                                                if (drivingValueName != null && drivingValue != null && !"".equals(drivingValue) && drivingValueName.trim().equals(drivingValue.trim())) {
                                                                    isValidCriteria = true;
                                                                } else {
                                                                    isValidCriteria = false;
                                                                }
                                                                if (isValidCriteria) {
                                                                    break;
                                                                }
                                                            }
                                                        }



                                                    }
                                                }

                                            }
                                            // One entry is recorded per evaluated condition, all
                                            // tagged with the group index g and the group's join
                                            // flag, not the condition index.
                                            ConditionSetModel.Groups mGroup = new ConditionSetModel.Groups(null, false, g, isGroupCriteriaJoined, drivingValues, null, isValidCriteria);
                                            groups.add(mGroup);
                                            // Stops at the first failing condition in a group, so
                                            // the last group-0 entry is either that failure or the
                                            // group's last success.
                                            if (!isValidCriteria) {
                                                break;
                                            }
                                        }
                                    }

                                }

                            }
                        }
                        // Sets with no groups add no entry, so no entry may carry index 0 and the
                        // fold starts from false.
                        ConditionSetModel.ConditionSets filterConditionSet = new ConditionSetModel.ConditionSets(groups, isSetCriteriaJoined, c);
                        conditionSets.add(filterConditionSet);
                    }
                }
            }
            flag = validateSetCondition(conditionSets);
        }
        // Runs even when conditionSet is null, storing an empty list.
        if (loadIndexObject != null) {
            loadIndexObject.visibleDrivingAttribute.put(attributeId, attributes);
        }

        return flag;
    }

    /**
     * Folds the per-set results left to right with no precedence and a running result that starts
     * false. An entry with index 0 replaces the running result. A joined entry is taken only while
     * the result is true (AND), and an unjoined one only while it is false (OR). Example: [set0
     * true, set1 joined false, set2 unjoined true] gives true, false, true.
     */
    private boolean validateSetCondition(List<ConditionSetModel.ConditionSets> sets) {
        boolean isValidSet = false;
        if (sets != null && sets.size() > 0) {
            for(int s = 0;s < sets.size(); s++) {
                ConditionSetModel.ConditionSets mSet = sets.get(s);
                if(mSet != null) {
                    boolean isGroupCriteriaValid = validateGroupsCondition(mSet.getGroups());
                    String criteriaIndex = String.valueOf(mSet.getCriteriaIndex());
                    boolean isSetCriteriaJoined = mSet.joinCondition();

                    if("0".equals(criteriaIndex)) {
                        if(sets.size() == 1) {
                            isValidSet = isGroupCriteriaValid;
                        } else {
                            isValidSet = isGroupCriteriaValid;
                        }
                    } else if((isSetCriteriaJoined && isValidSet) || (!isSetCriteriaJoined && !isValidSet)) {
                        isValidSet = isGroupCriteriaValid;
                    }
                }
            }
        }

        return isValidSet;
    }

    /**
     * Same left-to-right fold as validateSetCondition, over one set's per-condition entries. Every
     * condition of group g carries index g, so all entries of group 0 overwrite one another and
     * the last one written wins.
     */
    private boolean validateGroupsCondition(List<ConditionSetModel.Groups> groups) {
        boolean isValidGroup = false;
        if(groups != null && groups.size() > 0) {
            for(int g = 0;g < groups.size(); g++) {
                ConditionSetModel.Groups mGroup = groups.get(g);
                if(mGroup != null) {
                    String groupIndex = String.valueOf(mGroup.getGroupIndex());
                    boolean isGroupCriteriaJoined = mGroup.isGroupCriteriaJoin();
                    boolean isValidCondition = mGroup.isGroupValid();
                    if("0".equals(groupIndex)) {
                        if(groups.size() == 1) {
                            isValidGroup = isValidCondition;
                        } else {
                            isValidGroup = isValidCondition;
                        }
                    } else if((isGroupCriteriaJoined && isValidGroup) || (!isGroupCriteriaJoined && !isValidGroup)) {
                        isValidGroup = isValidCondition;
                    }
                }
            }

        }
        return isValidGroup;
    }

    /**
     * The attribute is read from the target's tag stored under R.string.attribute_tag.
     */
    public void callIndividualDependency(TextView target, String mRecordId, ViewGroup mParent, String lookupAttributeTag, LayoutGeneration layoutGeneration) {
        if(target != null) {
            Attribute ownerDepAttribute = (Attribute) target.getTag(R.string.attribute_tag);
            if(layoutGeneration != null) {
                layoutGeneration.setIndividualDependency(mRecordId, mParent, ownerDepAttribute, lookupAttributeTag);
            }
        }
    }

    /**
     * Only work orders qualify, and only when Google Maps is authenticated and enabled for this
     * object. Search and advanced search always show the map. Any other mode needs a view setting
     * with the same name and isMapViewEnabled "Y".
     */
    public boolean isMapViewEnabled(long objectId, String mode) {
        boolean isMapViewEnabled = false;
        if(isGMapAuthenticated() && objectId == AppConstants.OBJECT_WORKODERS){
            boolean gMapAccess = checkMapViewAccessByObjectId(objectId);
            if(gMapAccess) {
                if(mode != null && "advancedsearch".equals(mode)) {
                    return true;
                } else if(mode != null && "search".equals(mode)) {
                    return true;
                } else {
                    JSONArray viewSettingsArray = WorkOrderConstants.getWorkOrderConstantsInstance().getViewSettingsArray();
                    if (viewSettingsArray != null && viewSettingsArray.length() > 0) {
                        for (int i = 0; i < viewSettingsArray.length(); i++) {
                            JSONObject jsonObject = viewSettingsArray.optJSONObject(i);
                            if (jsonObject != null) {
                                String name = jsonObject.optString("name");
                                String mapViewEnabled = jsonObject.optString("isMapViewEnabled");
                                if(mode != null && mode.equals(name) && "Y".equalsIgnoreCase(mapViewEnabled)) {
                                    return true;
                                }
                            }
                        }
                    }
                }
            }
        }
        return isMapViewEnabled;
    }

    private boolean checkMapViewAccessByObjectId(long objectId) {
        boolean isAccess = false;
        GMapIntegration gmapIntegration = defaultConstants.getGmapIntegration();
        if(gmapIntegration != null) {
            List<GMapIntegration.GMapAppsObj> gmapApps = gmapIntegration.getGmapApps();
            if(gmapApps != null && gmapApps.size() > 0) {
                for (GMapIntegration.GMapAppsObj gMapAppsObj : gmapApps) {
                    if(gMapAppsObj != null) {
                        long mObjectId = gMapAppsObj.getObjectId();
                        String isMapViewEnabled = gMapAppsObj.getIsEnabled();
                        if(objectId == mObjectId && isMapViewEnabled != null && "Y".equalsIgnoreCase(isMapViewEnabled)) {
                            return true;
                        }
                    }
                }
            }
        }
        return isAccess;
    }

    /**
     * All three must hold: authenticated "Y", connection status "Y" and a non-blank API key.
     * defaultConstants must be set before this is called.
     */
    private boolean isGMapAuthenticated() {
        GMapIntegration gmapIntegration = defaultConstants.getGmapIntegration();
        if(gmapIntegration != null && gmapIntegration.getIsGmapAuthenticated() != null && "Y".equalsIgnoreCase(gmapIntegration.getIsGmapAuthenticated()) && gmapIntegration.getGmapConnectionStatus() != null && "Y".equalsIgnoreCase(gmapIntegration.getGmapConnectionStatus()) && gmapIntegration.getGmapApiKey() != null && !gmapIntegration.getGmapApiKey().trim().isEmpty()) {
            return true;
        }
        return false;
    }

    /**
     * When the map is enabled, args is modified and must be non-null. Otherwise the given fragment
     * is returned and args is untouched.
     */
    public Fragment getBaseFragment(Fragment fragment,Bundle args,String viewType,long objectType){
        if(isMapViewEnabled(objectType,viewType)) {
            fragment = new ParentViewPager();
            args.putBoolean("isViewPagerEnabled", true);
            fragment.setArguments(args);
        }
        return fragment;
    }
    /**
     * matches() requires the whole text to match, not just a substring.
     */
    public boolean validatePattern(String text, Pattern pattern){
        boolean isValid = false;
        Matcher matcher = pattern.matcher(text);
        if(matcher.matches()) {
            isValid = true;
        } else {
            isValid = false;
        }
        return isValid;
    }

    /**
     * Tries the two input formats in order and converts to the user's format. Blank or unmatched
     * input is returned unchanged.
     */
    public String getDateWithValidDateFormat(String dateValue){
        if(dateValue != null && !"".equals(dateValue.trim())){
            if(AppUtil.isValidDate(dateValue,"yyyy-MM-dd H:m:s")){
                dateValue = AppUtil.getDateFormat(dateValue,"yyyy-MM-dd H:m:s", defaultConstants.getUserData().getDateFormat());
            } else if(AppUtil.isValidDate(dateValue,"MMM dd, yyyy hh:mm:ss a")){
                dateValue = AppUtil.getDateFormat(dateValue,"MMM dd, yyyy hh:mm:ss a", defaultConstants.getUserData().getDateFormat());
            }
        }
        return dateValue;
    }

    public String getImagePathForImageUpload(Uri selectedImageUri, FileFromUri fileFromUri){
        if(selectedImageUri != null) {
            File file = null;
            String selectedFilePath = null;
            // When no path can be resolved, getValidFile is still given the chance to produce a
            // file from the URI.
            if(selectedImageUri != null && (selectedFilePath = FileUtils.getPath(context, selectedImageUri)) != null) {
                file = new File(selectedFilePath);
            }
            file = getValidFile(context,fileFromUri, selectedImageUri, file);
            if (file != null) {
                // A dot anywhere in the name counts, including a leading one.
                if(file.getName().lastIndexOf(".") != -1) {
                    // 2 * 10000 * 1000 = 20,000,000 bytes, the "20 MB" named in the message.
                    if (file.length() < 2 * 10000 * 1000) {
                        try {
                            return file.getAbsolutePath();
                        } catch (Exception e) {
                            return null;
                        }
                    } else {
                        String filesize = FileUtils.convertFileSize(file.length());
                        final String mFilesize = filesize;
                        // The no-argument Handler binds to the calling thread's Looper, so this
                        // must run on a Looper thread. The alert appears 100 ms later and the
                        // method still returns null.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
                                alertDialogUtil.alertDialogBuilder(context
                                        , "Info", "You can only upload files that are less than 20 MB. This file is  " + mFilesize + ".", 1, null, null, 0, null);
                            }
                        }, 100);
                    }
                } else {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
                            alertDialogUtil.alertDialogBuilder(context
                                    , "Info", "Please upload valid file format.", 1, null, null, 0, null);
                        }
                    }, 100);
                }
            }
        }
        return null;
    }
    /**
     * Returns the first key in map iteration order whose value equals value. value must be
     * non-null whenever the map is non-empty.
     */
    public static <K, V> K getKey(Map<K, V> map, V value) {
        if(map != null && map.size() > 0) {
            for (Map.Entry<K, V> entry : map.entrySet()) {
                if (value.equals(entry.getValue())) {
                    return entry.getKey();
                }
            }
        }
        return null;
    }

    /**
     * Returns every key whose value equals viewTypes, in HashMap iteration order; a null viewTypes
     * gives an empty list.
     */
    public List<String> getAppCodes(HashMap<String, String> listViewType, String viewTypes){
        List<String> viewType = new ArrayList<>();
        if(listViewType != null && listViewType.size() > 0){
            for(Map.Entry viewName: listViewType.entrySet()){
                if(viewTypes != null && viewTypes.equals(viewName.getValue())){
                    viewType.add((String) viewName.getKey());
                }
            }
        }
        return viewType;
    }

    public void setNumOfConfigUpdatedBasedOnObjectId(long objectId,DefaultConstants defaultConstants){
        if(defaultConstants != null){
            // The object id is compared with each constant by numeric value. At most one counter
            // is raised per call, and an unlisted id or null defaultConstants changes nothing.
            if(objectId == AppConstants.OBJECT_CUSTOMERS.longValue()){
                defaultConstants.setNumOfCustConfigUpdated(defaultConstants.getNumOfCustConfigUpdated()+1);
            }else if(objectId == AppConstants.OBJECT_CONTACTS.longValue()){
                defaultConstants.setNumOfContConfigUpdated(defaultConstants.getNumOfContConfigUpdated()+1);
            }else if(objectId == AppConstants.OBJECT_LEADS.longValue()){
                defaultConstants.setNumOfLeadConfigUpdated(defaultConstants.getNumOfLeadConfigUpdated()+1);
            }else if(objectId == AppConstants.OBJECT_OPPORTUNITIES.longValue()){
                defaultConstants.setNumOfOppConfigUpdated(defaultConstants.getNumOfOppConfigUpdated()+1);
            }else if(objectId == AppConstants.OBJECT_CASES.longValue()){
                defaultConstants.setNumOfCaseConfigUpdated(defaultConstants.getNumOfCaseConfigUpdated()+1);
            }else if(objectId == AppConstants.OBJECT_TIMESHEETS.longValue()){
                defaultConstants.setNumOfTimesheetConfigUpdated(defaultConstants.getNumOfTimesheetConfigUpdated()+1);
            }else if(objectId == AppConstants.OBJECT_WORKODERS.longValue()){
                defaultConstants.setNumOfWorkOrderConfigUpdated(defaultConstants.getNumOfWorkOrderConfigUpdated()+1);
            } else if (objectId == AppConstants.OBJECT_ESTIMATES.longValue()) {
                defaultConstants.setNumOfEstimateConfigUpdated(defaultConstants.getNumOfEstimateConfigUpdated() + 1);
            } else if (objectId == AppConstants.OBJECT_INVOICE.longValue()) {
                defaultConstants.setNumOfInvoiceConfigUpdated(defaultConstants.getNumOfInvoiceConfigUpdated() + 1);
            } else if(objectId == AppConstants.OBJECT_EXPENSE_REPORT.longValue()){
                defaultConstants.setNumOfExpenseConfigUpdated(defaultConstants.getNumOfExpenseConfigUpdated()+1);
            } else if(objectId == AppConstants.OBJECT_RECEIVING.longValue()){
                defaultConstants.setNumOfReceivingConfigUpdated(defaultConstants.getNumOfReceivingConfigUpdated() + 1);
            }else if(objectId == AppConstants.OBJECT_SALES_RETURN.longValue()){
                defaultConstants.setNumofSalesReturnConfigUpdated(defaultConstants.getNumofSalesReturnConfigUpdated() + 1);
            }
            else if(objectId == AppConstants.OBJECT_ORDERS.longValue()){
                defaultConstants.setNumOfOrdersConfigUpdated(defaultConstants.getNumOfOrdersConfigUpdated() + 1);
            }
            else if(objectId == AppConstants.OBJECT_PROPERTIES.longValue()){
                defaultConstants.setNumOfPropertiesConfigUpdated(defaultConstants.getNumOfPropertiesConfigUpdated() + 1);
            }
            else if (objectId == AppConstants.OBJECT_PROJECTS.longValue()) {
                defaultConstants.setNumofProjectConfigUpdated(defaultConstants.getNumofProjectConfigUpdated() + 1);
            }
            else if (objectId == AppConstants.OBJECT_SUPPLIER.longValue()) {
                defaultConstants.setNumOfSupplierConfigUpdated(defaultConstants.getNumOfSupplierConfigUpdated() + 1);
            }
            else if (objectId == AppConstants.OBJECT_INVENTORY_MANAGEMENT.longValue()) {
                defaultConstants.setNumOfInventoryManagementConfigUpdated(defaultConstants.getNumOfInventoryManagementConfigUpdated() + 1);
            }
            else if (objectId == AppConstants.OBJECT_MOVE_TRANSACTION.longValue()) {
                defaultConstants.setNumOfMoveTransactionConfigUpdated(defaultConstants.getNumOfMoveTransactionConfigUpdated() + 1);
            }
            else if (objectId == AppConstants.OBJECT_PURCHASE_ORDERS.longValue()) {
                defaultConstants.setNumOfPurchaseOrderConfigUpdated(defaultConstants.getNumOfPurchaseOrderConfigUpdated() + 1);
            }
        }

    }

    public String getTaskHours(JSONObject screenDataObject){
        String existingHours = "";
        if(screenDataObject!= null){
            // A taskHours key wins outright, even when its value is empty, and workLogData is then
            // ignored.
            if(screenDataObject.has("taskHours")){
                return screenDataObject.optString("taskHours");
            }
            if(screenDataObject.has("workLogData")){
                JSONArray worklogArray = screenDataObject.optJSONArray("workLogData");
                if(worklogArray != null && worklogArray.length() > 0){
                    for(int i =0 ;i < worklogArray.length();i++){
                        JSONObject worklog = worklogArray.optJSONObject(i);
                        // Durations are joined with commas and no trailing comma. For example,
                        // durations "1.5" and "2" give "1.5,2".
                        if(i == worklogArray.length()-1) {
                            existingHours = existingHours.concat(worklog.optString("workLogDuration"));
                        }else{
                            existingHours = existingHours.concat(worklog.optString("workLogDuration")).concat(",");
                        }
                    }
                }
            }
        }
        // Returns "" when the object is null or has neither key, or when the work log array is
        // empty.
        return existingHours;
    }

    /*
     * This method is used to get the standard address type label name from the address types in the RenderHelper
     * instead of hardcoding the labels.
     */
    public String getStdAddressTypeLabelNameFromConfig(Context mContext, long parentObjectId, String attrName, String attrLabel) {
        if(mContext != null) {
            RenderHelper renderHelperInstance = AppUtil.getRenderHelperInstance(parentObjectId, mContext, null);
            if (renderHelperInstance != null) {
                List<DropDown> addressTypes = renderHelperInstance.getAddressTypes();
                if (addressTypes != null && addressTypes.size() > 0 && attrName != null) {
                    // Billing address attribute maps to address type code "1"
                    if ("billing_address_attr_id".equals(attrName) || "Billing Address".equals(attrName)) {
                        return getRenamedAddressType(addressTypes, "1", attrLabel);
                    }
                    // Shipping address attribute maps to address type code "2"
                    else if ("shipping_address_attr_id".equals(attrName) || "Shipping Address".equals(attrName)) {
                        return getRenamedAddressType(addressTypes, "2", attrLabel);
                    }
                }
            }
        }
        // Returns the caller's label unchanged when there is no context, no render helper, no
        // address types, or a name that is neither billing nor shipping.
        return attrLabel;
    }

    /*
     * This method is used to get the renamed address type from addressTypes object by comparing the typeCode.
     * If it is not present in addressTypes, then the static label will be considered; or
     * If the type code is not matched, then the static label will be considered.
     */
    private String getRenamedAddressType(List<DropDown> addressTypes, String addressTypeCode, String defaultAddressType) {
        if(addressTypes != null && addressTypes.size() > 0){
            // The first entry whose type code matches wins. Later duplicates with the same code
            // are ignored.
            for(DropDown addressType : addressTypes){
                if(addressType != null && addressType.getTypeCode() != null){
                    if(addressTypeCode.equals(addressType.getTypeCode())){
                        return addressType.getName();
                    }
                }
            }
        }
        return defaultAddressType;
    }

    /*
     * This method is used to evaluate the javascript code.
     * Input parameter will be javascript code which contains variable and functions
     * and the return type of javascript code is dependent in the formula of the javascript code.
     */
    public Object evaluateJavaScriptCode(String formulaCode){
        // The engine is closed when the try ends, so its native context is released.
        try (Duktape duktape = Duktape.create()) {
            JSInterfaceForAdvancedFormula calculator = null;
            // This builds a JS object whose getResult wraps the formula text in new Function and
            // calls it. The formula must therefore be a function body with its own return
            // statement.
            String createInstanceCode = "var JSInterfaceForAdvancedFormula = {\n" +
                    "  getResult: function(functionBody) {";
            // If the formula returns nothing, result is undefined and toString() throws inside
            // Duktape. That lands in the catch below, and the method returns null.
            String executeFormulaCode = "var func = new Function(functionBody);var result = func();return result.toString();";
            String closing =  "}\n } ";
            String createInstance = createInstanceCode.concat(executeFormulaCode).concat(closing);
            duktape.evaluate(createInstance);
            // Duktape runs ECMAScript 5, which has no let, so each "let " in the formula becomes
            // "var " before it runs. This is a plain text swap, so it also hits "let " inside
            // string literals.
            String formulaString = formulaCode.replaceAll("let ", "var ");
            // The proxy forwards Java interface calls to the JS property of the same name.
            // getResult here must stay in step with the name in createInstanceCode.
            calculator = duktape.get("JSInterfaceForAdvancedFormula", JSInterfaceForAdvancedFormula.class);
            // The value comes back as the string form of the formula result. For example, a body
            // of "return 2*3;" yields "6".
            return calculator.getResult(formulaString);
        } catch (DuktapeException de) {
            Log.e("DuktapeException", de.getMessage());
        } catch (Exception e) {
            Log.e("Exception ", e.getMessage());
        }
        return null;
    }

    public Object getColorCode(String name, String javaScriptCode){
        // The engine is closed when the try ends, so its native context is released.
        try (Duktape duktape = Duktape.create()) {
            JSInterfaceForColorCode calculator = null;
            String createInstanceCode = "var JSInterfaceForColorCode = {\n" +
                    "  getColorCode: function(name) {";
            // The caller's code is spliced in verbatim as the body of getColorCode(name). It can
            // read the name argument and must return the colour value itself.
            String executeFormulaCode = javaScriptCode;
            String closing =  "}\n } ";
            String createInstance = createInstanceCode.concat(executeFormulaCode).concat(closing);
            duktape.evaluate(createInstance);
            calculator = duktape.get("JSInterfaceForColorCode", JSInterfaceForColorCode.class);
            // Any failure, from a syntax error in the spliced code to a missing return, ends in
            // the catch, and null is returned.
            return calculator.getColorCode(name);
        } catch (Exception e) {
            Log.e("Exception ", e.getMessage());
        }
        return null;
    }

    /**
     * The method name must match the property defined in the JS source built by
     * evaluateJavaScriptCode.
     */
    interface JSInterfaceForAdvancedFormula {
        Object getResult(String code);
    }

    /**
     * The method name must match the property defined in the JS source built by getColorCode.
     */
    interface JSInterfaceForColorCode {
        Object getColorCode(String name);
    }

    /*
     * This method is used to set tooltip to the label icon.
     */
    public void setToolTipToLabel(View attributeGroup, boolean isHelpTextExistInSchema, String helpText, String fromScreenNamePossibleValue){
        try {
            // The view passed in is either the help icon itself or a container that holds it under
            // R.id.iv_help_text.
            if(attributeGroup instanceof ImageView){
                toolTipIcon = (ImageView) attributeGroup;
            }else {
                toolTipIcon = (ImageView) attributeGroup.findViewById(R.id.iv_help_text);
            }
            // toolTipIcon is an instance field that the next call overwrites. The listeners
            // capture this final local so each one keeps its own icon.
            final ImageView helpTextIcon = toolTipIcon;
            /*
             * Here ToolTip is set. If the helpText is present in the schemaAttributes then it is shown,
             * else it is hidden.
             */
            if (helpTextIcon != null) {
                // The icon is hidden first so a reused view does not keep a stale visible icon. It
                // is shown again only when every condition below holds.
                helpTextIcon.setVisibility(View.GONE);
                // Help text is never shown on the AdvancedSearch screen, nor when the text is null
                // or only whitespace.
                if (isHelpTextExistInSchema && !"AdvancedSearch".equals(fromScreenNamePossibleValue) && helpText != null
                        && !"".equals(helpText.trim())) {
                    helpTextIcon.setVisibility(View.VISIBLE);
                    // The balloon is built with the class-wide static context, not the icon's own
                    // context. That field must be set before this call.
                    final Balloon balloon = new Balloon.Builder(context)
                            .setWidth(Integer.MIN_VALUE)
                            .setHeight(Integer.MIN_VALUE)
                            .setText(helpText)
                            .setTextColorResource(R.color.white)
                            .setTextSize(15f)
                            .setArrowPositionRules(ArrowPositionRules.ALIGN_ANCHOR)
                            .setArrowSize(10)
                            .setArrowPosition(0.5f)
                            .setPadding(8)
                            .setMarginHorizontal(16)
                            .setCornerRadius(8f)
                            .setBackgroundColorResource(R.color.lable_color_gray)
                            .setBalloonAnimation(BalloonAnimation.ELASTIC)
                            .build();
                    helpTextIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The filled info icon marks the balloon as open. The dismiss listener
                            // below puts the outline icon back.
                            helpTextIcon.setImageResource(R.drawable.ic_baseline_info_24_filled);
                            balloon.showAlignBottom(view);
                        }
                    });
                    balloon.setOnBalloonDismissListener(new OnBalloonDismissListener() {
                        @Override
                        public void onBalloonDismiss() {
                            helpTextIcon.setImageResource(R.drawable.ic_baseline_info_24);
                        }
                    });
                }
            }
        }catch(Exception e){
            Log.d(TAG,"setToolTipToLabel :: "+e.getMessage());
        }
    }

    /*
     * Returns the first flag on SDK 31 and above, otherwise the second flag, for pending intents.
     */
    public static int getPendingIntentFlag(int sdk31Flag, int sdk30Flag){
        int pendingIntentFlag;
        // Android 12 (API 31, VERSION_CODES.S) requires pending intents to state their mutability.
        // Callers therefore pass one flag set for each side of that line.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntentFlag = sdk31Flag;
        } else {
            pendingIntentFlag = sdk30Flag;
        }
        return pendingIntentFlag;
    }

    public void getPaymentGatewayData(OnHttpResponse callBack, Context context) {
        ConnectionList connectionsList = new ConnectionList();
        connectionsList.add(new VelvizaNameValuePair(
                "sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        // The request is fixed to the invoice object and the Square gateway type, and it is sent
        // as a GET with the current session key.
        connectionsList.add(new VelvizaNameValuePair("objectId", String.valueOf(AppConstants.OBJECT_INVOICE)));
        connectionsList.add(new VelvizaNameValuePair("paymentGatewayType", "Square"));
        HttpRequest httpRequest = new HttpRequest();
        httpRequest.setContext(context);
        httpRequest.setUrl(URLConstants.BASE_URL + "dao/v6/appfinsettings?a=getPaymentGatewayData");
        httpRequest.setParam(connectionsList);
        httpRequest.setHttpRequestType(HttpRequestType.GET);
        httpRequest.setCallBack(callBack);
        httpRequest.setShowProgress(false);
        // The callback uses this reference name to tell this response apart from others that
        // arrive through the same OnHttpResponse.
        httpRequest.setCallBackReferenceName("getSquarePaymentGatewayData");
        httpRequest.setIsBlocking(false);
        // With no connection the request is never sent, and callBack is never invoked, so callers
        // get no response at all.
        if (isConnectingToInternet(context)) {
            HTTPHandlerAsync handlerAsync = new HTTPHandlerAsync();
            handlerAsync.execute(httpRequest);
        }

    }

    public String getCurrencyCodeFromCurrencyAttribute(String currencyTag, ViewGroup viewGroup) {
        String currencyCode = null;
        try {
            ViewGroup currencyAttrView = viewGroup.findViewWithTag(currencyTag);
            if (currencyAttrView != null) {
                TextView defaultTextView = currencyAttrView.findViewById(R.id.tv_currency);
                Spinner locationSpinner = currencyAttrView.findViewById(R.id.sp_currency);
                // A visible currency spinner takes priority, then the visible currency text, then
                // the trimmed tv_value text.
                if (locationSpinner != null && locationSpinner.getVisibility() == View.VISIBLE) {
                    currencyCode = (String) locationSpinner.getSelectedItem();
                } else if (defaultTextView != null && defaultTextView.getVisibility() == View.VISIBLE) {
                    currencyCode = defaultTextView.getText().toString();
                } else {
                    TextView tvValue = currencyAttrView.findViewById(R.id.tv_value);
                    if (tvValue != null) {
                        currencyCode = tvValue.getText().toString().trim();
                    }
                }
            }
        } catch (Exception e) {
            // Any exception, such as a selected spinner item that is not a String, is logged, and
            // null is returned.
            Log.d("AppCommonUtil", e.getMessage());
        }
        // Null when no view carries currencyTag or none of the three views is found.
        return currencyCode;
    }

    public String getPaymentTermDays(ViewGroup parentView, Map<String, JSONObject> paymentTermMap) {
        ViewGroup paymentTerm = parentView.findViewWithTag("paymentTermName~container");
        String paymentTermDays = "";
        if (paymentTerm != null) {
            TextView tvValue = paymentTerm.findViewById(R.id.tv_value);
            Object data = tvValue.getTag();
            // The selected payment term is stored as a DropDown in the value view's tag. Any other
            // tag type leaves the result as "".
            if(data instanceof DropDown){
                DropDown dropDown = (DropDown) data;
                String id = dropDown.getId();
                if(paymentTermMap != null){
                    JSONObject termObj = paymentTermMap.get(id);
                    paymentTermDays = termObj.optString("paymentTermDays");
                    // As a side effect, the term's day count is written back into the DropDown's
                    // subject.
                    dropDown.setSubject(paymentTermDays);
                }
            }
        }
        // Returns "" when the container is absent, the tag is not a DropDown, or no map is given.
        return paymentTermDays;
    }

    @Override
    public void recordNotFound() {
    }

    /*
     *** Inner classes ***
     ******************************************************************************************
     */

    public class CountryList extends ArrayAdapter<AppComCountry> {

        List<AppComCountry> countriesList;
        int resourceId;
        Context context;

        /*
         * Constructor to initialize the class variables.
         */
        public CountryList(Context context, int resourceId, List<AppComCountry> data) {
            super(context, resourceId, data);
            this.countriesList = data;
            this.context = context;
            this.resourceId = resourceId;
        }

        @Override
        public int getCount() {
            // The count comes from the list given to the constructor, which the base ArrayAdapter
            // also wraps.
            return countriesList.size();
        }

        /*
         * Used to render each view in spinner.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AppComCountry country;
            View newView = convertView;
            TextView numberTypeSelected;
            if (newView == null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                newView = inflater.inflate(android.R.layout.simple_spinner_item, parent, false);
            }
            // simple_spinner_item has a TextView as its root, so both fresh and recycled views can
            // be cast directly.
            numberTypeSelected = (TextView) newView;
            country = countriesList.get(position);
            numberTypeSelected.setText(country.getCountryName());
            return newView;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            AppComCountry country;
            View newView = convertView;
            CheckedTextView addressTypeSelected;
            if (newView == null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                newView = inflater.inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
            }
            // simple_spinner_dropdown_item has a CheckedTextView as its root, so the cast holds
            // for fresh and recycled views.
            addressTypeSelected = (CheckedTextView) newView;
            country = countriesList.get(position);
            addressTypeSelected.setText(country.getCountryName());
            return newView;
        }

        @Override
        public long getItemId(int position) {
            // The row id is simply the list position.
            return position;
        }
    }

    /**
     * Static adapter that shows plain strings in a spinner, using the same built-in layouts as the
     * other adapters.
     */
    public static class FillCustomDropDown extends ArrayAdapter<String> {

        List<String> data;
        int resourceId;
        Context context;

        public FillCustomDropDown(Context context, int resource, List<String> data) {
            super(context, resource, data);
            this.data = data;
            this.resourceId = resource;
            this.context = context;
        }

        @Override
        public int getCount() {
            return data.size();//returns total of items in the list
        }

        @Override
        public View getView(int position, View convertView,
                            ViewGroup parent) {
            View newView = convertView;
            TextView numberTypeSelected;
            if (newView == null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                newView = inflater.inflate(android.R.layout.simple_spinner_item, parent, false);
            }
            numberTypeSelected = (TextView) newView;
            numberTypeSelected.setText(data.get(position));
            return newView;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            View newView = convertView;
            CheckedTextView addressTypeSelected;
            if (newView == null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                newView = inflater.inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
            }
            addressTypeSelected = (CheckedTextView) newView;
            addressTypeSelected.setText(data.get(position));
            return newView;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }

    public static class JavaScriptInterface {
        private Context mContext;
        private S3UploadInterface s3UploadInterface;

        public JavaScriptInterface(Context c, S3UploadInterface s3UploadInterface) {
            mContext = c;
            this.s3UploadInterface = s3UploadInterface;
        }

        /**
         * WebView calls these methods on its own background thread, not the UI thread. eventData
         * is not read.
         */
        @JavascriptInterface
        public void uploadComplete(String eventData, String guidAndFileData) {
            // Success, failure and cancellation all hand the same data to uploadNextFiles, so one
            // failed upload does not stop the rest of the queue.
            s3UploadInterface.uploadNextFiles(guidAndFileData);
        }

        @JavascriptInterface
        public void uploadFailed(String eventData, String guidAndFileData) {
            s3UploadInterface.uploadNextFiles(guidAndFileData);
        }

        @JavascriptInterface
        public void uploadCanceled(String eventData, String guidAndFileData) {
            s3UploadInterface.uploadNextFiles(guidAndFileData);
        }
    }

    /**
     * Inner, not static, so each instance holds a reference to its enclosing AppCommonUtil.
     */
    public  class TimeZoneList extends ArrayAdapter<TimeZones> {

        List<TimeZones> timeZoneList;
        int resourceId;
        Context context;

        /*
         * Constructor to initialize the class variables.
         */
        public TimeZoneList(Context context, int resourceId, List<TimeZones> data) {
            super(context, resourceId, data);
            this.timeZoneList = data;
            this.resourceId = resourceId;
            this.context = context;
        }

        @Override
        public int getCount() {
            return timeZoneList.size();
        }


        /*
         * Used to render each view in spinner.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View newView = convertView;
            TextView numberTypeSelected;
            if (newView == null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                newView = inflater.inflate(android.R.layout.simple_spinner_item, parent, false);
            }
            numberTypeSelected = (TextView) newView;
            TimeZones timeZone = new TimeZones();
            // A position of -1 falls back to the first entry.
            if (position != -1) {
                timeZone = timeZoneList.get(position);
            } else {
                timeZone = timeZoneList.get(0);
            }
            // The entry at position 0 is shown by name alone, with no GMT offset.
            if (position == 0) {
                numberTypeSelected.setText(timeZone.getName());
            } else if (timeZone != null && timeZone.getGmtOffset() != null && timeZone.getName() != null) {
                // gmtOffset is an integer count of milliseconds held as a string, and parseInt
                // throws if it is not. If the offset or name is null, the text is left as it was.
                int offset = Integer.parseInt(timeZone.getGmtOffset());
                // Milliseconds are divided by 3,600,000 to give decimal hours, not hh:mm. For
                // example, 19800000 becomes 5.50 and is shown as "(GMT +5.50) name".
                double calculatedGmtOffset = offset * 1.00 / (60 * 60 * 1000);
                // Only positive offsets get a "+". Zero gives "(GMT  0.00)", and -18000000 gives
                // "(GMT  -5.00)", because the format adds the minus sign itself.
                numberTypeSelected.setText("(GMT " + (offset > 0 ? "+" : " ") + String.format(Locale.ENGLISH, "%.2f", calculatedGmtOffset) + ") " + timeZone.getName());
            }
            return newView;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            View newView = convertView;
            CheckedTextView addressTypeSelected;
            if (newView == null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                newView = inflater.inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
            }
            addressTypeSelected = (CheckedTextView) newView;
            TimeZones timeZone = timeZoneList.get(position);
            if (position == 0) {
                addressTypeSelected.setText(timeZone.getName());
            } else {
                // There are no null checks here. Every entry after the first must have a numeric
                // gmtOffset and a name.
                int offset = Integer.parseInt(timeZone.getGmtOffset());
                double calculatedGmtOffset = offset * 1.00 / (60 * 60 * 1000);
                addressTypeSelected.setText("(GMT " + (offset > 0 ? "+" : " ") + String.format(Locale.ENGLISH, "%.2f", calculatedGmtOffset) + ") " + timeZone.getName());
            }
            return newView;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }

    public static class StatesList extends ArrayAdapter<States> {
        List<States> statesList;
        int resourceId;
        Context context;

        /*
         * Constructor to initialize the class variables.
         */
        public StatesList(Context context, int resourceId, List<States> data) {
            super(context, resourceId, data);
            this.context = context;
            this.resourceId = resourceId;
            this.statesList = data;
        }

        @Override
        public int getCount() {
            return statesList.size();
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            States state;
            View newView = convertView;
            TextView stateView;
            if (newView == null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                newView = inflater.inflate(android.R.layout.simple_spinner_item, parent, false);
            }
            stateView = (TextView) newView;
            state = statesList.get(position);
            stateView.setText(state.getStateName());
            return newView;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            States state;
            View newView = convertView;
            CheckedTextView stateView;
            if (newView == null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                newView = inflater.inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
            }
            stateView = (CheckedTextView) newView;
            state = statesList.get(position);
            stateView.setText(state.getStateName());
            return newView;
        }
    }

    /**
     * Lists item rows from a JSON array. getItem always returns null, so callers must read rows
     * from objectArray directly.
     */
    private class ObjectListAdapter extends BaseAdapter {
        JSONArray objectArray;
        Context context;

        ObjectListAdapter(Context context, JSONArray objectsArray) {
            this.objectArray = objectsArray;
            this.context = context;
        }

        @Override
        public int getCount() {
            return objectArray.length();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            View rowView;
            JSONObject rowObject;
            LayoutInflater inflater;
            ViewHolder holder;

            inflater = LayoutInflater.from(context);
            // A fresh row is inflated on every call and convertView is ignored, so no state
            // carries over between positions.
            rowView = inflater.inflate(R.layout.quantity_popup_row, viewGroup, false);
            holder = new ViewHolder();
            holder.itemName = (TextView) rowView.findViewById(R.id.item_name);
            holder.itemCode = (TextView) rowView.findViewById(R.id.item_code);
            holder.quantity = (TextView) rowView.findViewById(R.id.available_quantity);
            rowObject = objectArray.optJSONObject(i);
            String itemName = "";
            String itemCode = "";
            String availableQuantity = "";
            if (rowObject != null) {
                itemCode = rowObject.optString("itemCode");
                itemName = rowObject.optString("itemName");
                // Available quantity is read from the "qAtt" key. A missing key or null row leaves
                // the text empty.
                availableQuantity = rowObject.optString("qAtt");
            }

            holder.itemCode.setText(itemCode);
            holder.itemName.setText(itemName);
            holder.quantity.setText(availableQuantity);
            rowView.setTag(holder);
            return rowView;
        }

        private class ViewHolder {
            TextView itemName;
            TextView itemCode;
            TextView quantity;
        }
    }

    // Loads the user's data from the server, saves it, and refreshes the navigation drawer.
    public class UserDataAsync extends AsyncTask<Void, Void, Void> {
        VelvizaHomePage velvizaHomePage;

        public UserDataAsync(VelvizaHomePage velvizaHome) {
            velvizaHomePage = velvizaHome;
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            ConnectionList connectionList = new ConnectionList();
            connectionList.add(new VelvizaNameValuePair("sessionKey",
                    VelvizaGlobalConfigData.getSessionKey()));
            HttpRequest userDataRequest = new HttpRequest();
            userDataRequest.setUrl(URLConstants.BASE_URL
                    + "commonservlet?a=getUserData&ac=common");
            userDataRequest.setContext(context);
            userDataRequest.setParam((connectionList));
            userDataRequest.setHttpRequestType(HttpRequestType.POST);
            // This is a blocking network call, so it has to stay in doInBackground, off the main
            // thread.
            Bundle bundle = HTTPHandler.execute(userDataRequest);
            if (bundle != null) {
                String json = "";
                if (bundle.containsKey("data")) {
                    json = bundle.getString("data");
                }
                if (json != null) {
                    JSONObject JsonObj = null;
                    try {
                        JsonObj = new JSONObject(json);
                    } catch (JSONException e) {
                        Log.d("AppCommonUtil",
                                "doInBackgroud : " + e.getMessage());
                    }
                    // A parse failure leaves JsonObj null, so nothing is saved, but the drawer is
                    // still refreshed afterwards.
                    if (JsonObj != null) {
                        saveUserData(JsonObj);
                    }

                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void value) {
            super.onPostExecute(value);
            // This runs on the main thread after every attempt, even when the request or parsing
            // failed. A null home page just skips the refresh.
            if(velvizaHomePage != null) {
                velvizaHomePage.refreshNavigationDrawer();
            }
        }
    }
}
