/*
 * Composes, replies to, forwards and edits draft emails tied to an app record, then saves them as
 * drafts or sends them over HTTP. The host activity supplies arguments that pick the action, the
 * source record and the origin. The body is a rich-text page in a WebView: setMessageValue pushes
 * HTML into it through JavaScript and getEmailMessage reads it back asynchronously. Most data
 * arrives through onHttpResponse, which dispatches on a request tag and often starts the next
 * request, so from addresses, templates, suggestions and attachments load as a chain. Sending runs
 * in a fixed order: recipient dedupe, limit checks, building the JSON payload, reading the body,
 * then the endpoint chosen by origin.
 */
package com.velviza.activities.email;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import com.velviza.apptivobase.AppAnalyticsUtil;
import com.velviza.apptivobase.VelvizaHomePage;
import com.velviza.apptivobase.R;
import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.apptivobase.data.DropDown;
import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.AttendeesAndAssociation;
import com.velviza.apputil.CollaborationAutoAssoication;
import com.velviza.apputil.FileFromUri;
import com.velviza.apputil.FileUtils;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.OnSettingUpdated;
import com.velviza.apputil.OnTagSelect;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.apputil.Tags;
import com.velviza.apputil.Validation;
import com.velviza.cases.CaseConstants;
import com.velviza.charts.BottomSheetFilter;
import com.velviza.charts.customdashboard.IntelligenceChartsFragment;
import com.velviza.common.RenderHelper;
import com.velviza.common.UploadDetails;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.constants.URLConstants;
import com.velviza.contentproviders.ListHelper;
import com.velviza.customviews.TouchyWebView;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.httpmanager.HTTPHandler;
import com.velviza.httpmanager.HttpRequest;
import com.velviza.httpmanager.HttpRequestType;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.interfaces.S3UploadInterface;
import com.velviza.token.ContactsCompletionView;
import com.velviza.token.Email;
import com.velviza.token.TokenCompleteTextView;
import com.bradavo.enterprises.multimediapicker.model.Image;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment for composing an email; it is also the callback for HTTP responses, settings changes,
 * tag selection, alert buttons, storage uploads and the file-upload bottom sheet. onCreateView
 * reads arguments and finds views. Every other step of the screen waits for either the editor page
 * to load or a server response.
 */
@SuppressWarnings({"unchecked", "FieldCanBeLocal"})
public class ComposeMail extends Fragment implements OnHttpResponse,OnSettingUpdated,OnTagSelect,OnAlertResponse, S3UploadInterface, BottomSheetFilter.BottomSheetListener{

    /** Used to store context of the fragment. */
    private Context context;
    /** Used to create the default constants instance. */
    private DefaultConstants defaultConstants;
    /** Used to update the attendees and association view with the return data. */
    private AppCommonUtil commonUtil;
    //json object for email
    private JSONObject email;
    // Record loaded by the getContactById, getCustomerById, getLeadsId, getOpportunitiesId or
    // getCaseById responses; messageTemplateValue reads field values from it, and while it is null
    // those lookups resolve to empty text.
    private JSONObject indexObject;
    /** Used to store the id of the email activity. */
    private long activityId;
    /** Used to set the app object id */
    private long objectId;

    /* Declaration for Object Ref Id which is used in Opportunity Object */
    private long objectRefId;
    /** Used to store the objectName of the layout. */
    private String objectRefName;
    /** Used to store the associationType of the layout. */
    private String associationType;
    /** Used to store the actionType of the layout like Add, Edit. */
    private String actionType;
    /** Used to store existingEmailMessage of the layout. */
    private String existingEmailMessage;
    /** Used to store the email id to pre-fill the To field. */
    private String emailIdFromListOrView = null;
    // Origin of the screen, compared against "App", "home" and the four financial origins
    // "sendInvoiceEmail", "sendEstimateEmail", "sendWorkOrderEmail" and "sendPurchaseEmail"; it
    // picks the subject prefix, the payload builder and the send endpoint.
    private String isFrom;

    /* Folder type of the email (Sent or Received) */
    private String folderType;
    // "Send" or "Draft", set just before the payload is built; it picks the payload status,
    // whether getEmailMessage sends without the subject check, and which success toast is shown.
    private String action;
    // Read from the from-address response and sent back as serviceEmailId or draftEmailId on sends
    // and on financial drafts.
    private String serviceEmailId;
    // Passed to updatePaymentReminders once a send from a reminders list succeeds.
    private String reminderLineId;
    // Reply header; populateEmailPage starts it as ", <from addresses><br />" and the
    // getDateTimeEmail response puts the divider and creation date in front of it.
    private String replyMessageContent;
    /**
     * Used to hold whether is called from app quick actions or not
     */
    boolean isFromAppQuickAction;
    /** Used to store email content coming from previous activity */
    private String sendEmailStr;
    // Sent as the isFrom parameter of getAssociatedObjectEmailIds, but only when
    // isFromOpportunitySendEmail is true.
    String isFromForToAddressOpportunity;
    /** Used to store the String value of emailSubject of the layout. */
    private String emailSubjectText;
    // Origin list; "Payment Reminders" or "Reminders" makes a successful send update the reminder
    // line and skip the overview page.
    private String listIdendifier;
    /** Used to Holds the email signature */
    private String emailSignature;
    // Opens the association picker fragment when tapped.
    ImageView ivAddAssociate;
    // Shows the Cc and Bcc rows; it is hidden while both rows are visible.
    private ImageView ivAddCcBcc;
    // Holds the template spinner row; hidden for the Add action.
    LinearLayout llTemplateContainer;
    /** Used to store reference of individual views */
    private LinearLayout ccContainer, bccContainer;
    // Tag, association and attachment rows, all hidden for the Add action.
    LinearLayout llTagContainer,llAssociateContainer,llAttachmentContainer;
    // Tags shown on the form; repopulated from a draft and handed to the Tags picker, which
    // updates it.
    private List<DropDown> addedTags;
    // Holds the tag views; retrieveTagData reads them into the payload.
    private LinearLayout llTagContent;
    // Association chips and attachment views; getEmailDataAsJson, createAssociationArray and
    // emailValidation read these children directly.
    private LinearLayout llAssociatedContent,llAttachmentContent;
    // Names of picked files that were rejected for being 20,000,000 bytes or larger; rebuilt on
    // each picker result.
    private List<String> fileNamesForMoreThan20MB;
    // Tags the Tags picker reports as removed, kept across openings of the picker.
    final Map<String, DropDown> removedList = new HashMap<>();
    /** Used to store object of RenderHelper. */
    RenderHelper renderHelper;
    // Payload built before the body is read; getEmailMessage adds the "message" field and sends
    // it, and does nothing while it is null.
    JSONObject emailJson;
    // Request code for the system file chooser; the gallery picker uses REQUEST_CODE_PICKER.
    private static final int FILE_CHOOSER = 1;
    // Serialized email passed in the arguments; used only when the screen was opened from a
    // search.
    String emailStrObject;
    /** Used to store the From address spinner */
    private Spinner spFrom;
    /*Variable declaration for  Spinner */
    private Spinner spTemplate;
    // To field; this field and the Cc and Bcc fields below are static, so every instance shares
    // them and the newest view replaces them.
    public static ContactsCompletionView etToAddress;
    /** Used to store Cc address of the layout. to select */
    public static ContactsCompletionView etCcAddress;
    /** Used to store Bcc address of the layout. to select */
    public static ContactsCompletionView etBccAddress;
    // Addresses extracted from the tokens by emailValidation; the payload builders read these
    // three arrays, so emailValidation must run first.
    String[] toAddresses;
    String[] ccAddresses;
    String[] bccAddresses;
    /** Used to store the From email Addresses of the layout. */
    private List<DropDown> fromAddressList;
    /**
     * List to hold the template list.
     */
    private List<DropDown> templateList;
    /* Variable declaration for Filtered Email Ids to AutoSuggestionAdapter */
    private JSONArray filteredEmailIds;
    /** Used to get user selected to cc address */
    public static boolean isToSelect = false, isCCSelect = false, isBCCSelect = false;
    // Rows holding the Cc and Bcc token fields; the Enter key on To checks their visibility to
    // decide where focus moves.
    private View bccAddressView, ccAddressView;
    /** Used to store reference of individual views */
    View templateView;
    // True when the user setting asks to copy the user's own address into Cc; read by
    // setAutoCopyEmail.
    private boolean isAutoCopyEmailAddress = false;
    // Last body text read from the editor by getEmailMessage.
    String emailMessage;
    // Token reported as removed; removeAssociate reads it and resets it to null, and this class
    // assigns it no other value.
    public static Object removedObject;
    /** Used to store whether the template spinner was touched or not */
    private boolean isSpinnerTouch = false;
    // Title shown by onHiddenChanged; changed to "Forward Email" or "Reply Email" by the action
    // type.
    private String actionBarTitle = "Compose Email";
    /** Used to determine search is performed for this fragment or not. */
    private boolean isSearch;
    // Subject of the template last picked; the template-replacement response uses it when the
    // server returns an empty subject.
    private String customerSubject = "";
    // This field is used to store the caseStatus
    private String caseStatus = null;
    /** Used to store the select emailAddress of the layout. */
    private String selectedEmailAddress = "";
    /**
     * Used to store ccMailAddress appence to bcc_cc when they select from from
     * button
     */
    private String ccMailAddress = "";
    // isFromCreate is sent as isFromCreatePage in estimate payloads; isFromOpportunitySendEmail
    // enables the opportunity To-address hint.
    boolean isFromCreate, isFromOpportunitySendEmail;
    // JSON of the source record; for FollowUp templates its "id" becomes the objectRefId of the
    // template request.
    String indexData;
    /** Used to store application Name of the layout. */
    private String analyticsName;
    /* Variable declaration for AutoSuggestionAdapter */
    private AutoSuggestionAdapter autoSuggestionAdapter;
    // Last comma-separated segment typed in any address field; the debounce timer and EmailFilter
    // use it as the search text.
    private String filterText;
    //this value is incremented for each request that is sent
    private int position = 0;
    /** Used to set the from email address */
    private String fromEmailAddress;
    // Trimmed address of the signed-in employee, kept out of prefilled To lists and preselected in
    // the From spinner.
    private String loggedInEmployeeEmailId;
    // Subject field; its text at load time becomes emailSubjectText, the prefix kept on later
    // subjects.
    private EditText etSubject;
    // Editor WebView; all body reads and writes go through its JavaScript functions.
    TouchyWebView wvMessage;
    // Menu items kept so onCreateOptionsMenu can show them for every action except Add.
    MenuItem tags, attachement;
    // Grows by 2000 for each keystroke while the suggestion timer is running and is reset to 2000
    // when a new run starts.
    private  long time = 2000;
    // True while no suggestion timer is running; the first keystroke after that starts the timer
    // and sets it false, and onFinish sets it back.
    private boolean timeLimitReached = true;
    // Set when Send is tapped or a draft is saved; onSettingsUpdated and the "settingUpdated"
    // alert check it to decide whether to reload or just inform.
    private boolean isSendClicked = false;
    /**
     * Clicking Send and close option in case.
     */
    private boolean isFromSendAndClose = false;
    // Invoice or estimate id taken from sendEmailStr when the payload is built; passed to
    // updatePaymentReminders after the send.
    private String financialId;
    private  WebView wvEmailMessage;
    // Host activity cast once in onCreateView; used to switch to the email list after a send from
    // the news feed.
    private VelvizaHomePage velvizaHomePage;
    // Declared but not read in this class.
    private TextView tvInlineMessage;
    // Turns picked content URIs into files; cleared after the last upload finishes.
    private FileFromUri fileFromUri;
    // JSON of a document picked before the screen opened; attached under SELECTED_DOC_FILE_TAG.
    String selectedDocString;
    // isFromDocList enables that pre-attached document; isFromNewsFeedList makes a successful send
    // switch to the email list instead of popping the back stack.
    private boolean isFromDocList, isFromNewsFeedList;
    // Images from the custom gallery, passed back to it as the current selection and replaced by
    // each picker result.
    private ArrayList<Image> images = new ArrayList<>();
    /** Used to store emailMsgWithReplyContent of the layout. */
    private String emailMsgWithReplyContent;
    // Creation date text of the replied email, placed in the reply header.
    private String creationDateString;
    // Request code for the custom gallery picker.
    private int REQUEST_CODE_PICKER = 2000;
    // View tags that mark where an attachment came from; removeAttachment keeps views tagged as
    // uploaded or as a selected document and removes the template ones.
    private String UPLOAED_FILE_TAG = "uploadedFileTag";
    private String TEMPLATE_FILE_TAG = "templateFileTag";
    private String SELECTED_DOC_FILE_TAG = "selectedDocFileTag";
    /** Used to store emailSubject of the layout. */
    private String emailSubject;
    // Names of picked files with no dot in the name; rebuilt on each picker result.
    private List<String> invalidFileNames;
    // Files awaiting upload, keyed by index strings "0", "1" and so on; the bucket-detail and
    // upload callbacks look entries up by these keys.
    private Map<String, UploadDetails> uploadFileMap;
    /* Template content appended to invoice, estimate, work order and purchase emails */
    String pdfTemplate;
    // Daily send limit and bounce limit, both set from the plan code in
    // setTotalEmailAndBounceCountPerDay.
    private int totalEmailCountPerDay;
    // Bounces and sends so far today, filled by the getEmailBounceCount response and checked when
    // Send is tapped.
    private int bouncedEmailCount;
    private int totBouncedEmailCountPerDay;
    private int usedEmailCount;
    // Set when the email-limit response reports "isEmailBlocked" as "Y"; it blocks Send the same
    // way the bounce limit does.
    private boolean isEmailBlocked = false;


    // Inflates the layout, reads every argument, finds views and starts the editor page and the
    // email-limit request. Most form filling waits for loadWebviewFinished, which the WebView
    // calls when the editor page has loaded.
    @SuppressLint({"SetJavaScriptEnabled", "WrongViewCast"})
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getArguments() must be non-null here, as every argument read below calls it directly.
        View view = inflater.inflate(R.layout.activities_compose_mail, container, false);
        // context is the host activity; all later HTTP calls and dialogs use it.
        context = getActivity();
        // Throws ClassCastException if the host activity is not an VelvizaHomePage.
        velvizaHomePage = (VelvizaHomePage)getActivity();
        defaultConstants = DefaultConstants.getDefaultConstantsInstance();
        fileFromUri=new FileFromUri(context,false);
        objectId = getArguments().getLong("objectId", 0);
        objectRefId = getArguments().getLong("objectRefId", 0);
        objectRefName = getArguments().getString("objectRefName", null);
        isFrom = getArguments().getString("isFrom", null);
        actionType = getArguments().getString("actionType", null);
        associationType = getArguments().getString("associationType", null);
        activityId = getArguments().getLong("activityId", 0);
        emailIdFromListOrView = getArguments().getString("emailId", null);
        emailStrObject = getArguments().getString("activityObject", null);
        folderType = getArguments().getString("folderType", null);
        isFromAppQuickAction = getArguments().getBoolean("isFromQucikAction", false);
        sendEmailStr = getArguments().getString("sendEmailStr", null);
        listIdendifier = getArguments().getString("listIdentifierId", "");
        reminderLineId = getArguments().getString("reminderLineId", "");
        isFromCreate = getArguments().getBoolean("isCreate", false);
        indexData = getArguments().getString("indexData", null);
        isFromOpportunitySendEmail = getArguments().getBoolean("isFromOpportunitySendEmail", false);
        isFromForToAddressOpportunity = getArguments().getString("isFromForToAddressOpportunity", null);
        isFromDocList = getArguments().getBoolean("isFromDocList", false);
        isFromNewsFeedList = getArguments().getBoolean("isFromNewsFeedList", false);
        selectedDocString = getArguments().getString("selectedDocObj", null);
        // "search" as the folder type means the email JSON came in the arguments instead of the
        // local database.
        isSearch = "search".equals(folderType);
        View etToMailAddress = view.findViewById(R.id.et_to);
        ImageView tags = view.findViewById(R.id.iv_tags);
        ivAddCcBcc = view.findViewById(R.id.iv_add_cc_bcc);
        ccAddressView = view.findViewById(R.id.et_cc);
        bccAddressView = view.findViewById(R.id.et_bcc);
        spFrom = view.findViewById(R.id.sp_from);
        spTemplate = view.findViewById(R.id.sp_template);
        ccContainer = view.findViewById(R.id.cc_container);
        bccContainer = view.findViewById(R.id.bcc_container);
        llTagContainer = view.findViewById(R.id.view_tag_container);
        llAssociateContainer = view.findViewById(R.id.view_associated_container);
        llAttachmentContainer=view.findViewById(R.id.ll_attachment);
        llTemplateContainer=view.findViewById(R.id.ll_template_container);
        templateView = view.findViewById(R.id.view_template);
        ImageButton imgTooltip=view.findViewById(R.id.btn_tooltip);
        // Only some layouts include the tooltip button, so the listener is set only when it
        // exists.
        if (imgTooltip != null) {
            imgTooltip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showTooltip(view);
                }
            });
        }

        // Wide-viewport, overview and zoom settings let the editor page scale to the screen and be
        // pinch-zoomed.
        wvMessage = (TouchyWebView) view.findViewById(R.id.wv_message);
        wvMessage.setHorizontalScrollBarEnabled(true);
        wvMessage.setVerticalScrollBarEnabled(true);
        wvMessage.getSettings().setLoadWithOverviewMode(true);
        wvMessage.getSettings().setUseWideViewPort(true);
        wvMessage.getSettings().setSupportZoom(true);
        wvMessage.getSettings().setBuiltInZoomControls(true);
        // Starts loading the editor page; loadWebviewFinished runs from its page-finished
        // callback, so the body cannot be set until then.
        setWebView();

        // The To, Cc and Bcc rows include the same layout, so each token field is found with the
        // same id inside its own row.
        etToAddress = (ContactsCompletionView) etToMailAddress.findViewById(R.id.searchView);
        etCcAddress = (ContactsCompletionView) ccAddressView.findViewById(R.id.searchView);
        etBccAddress = (ContactsCompletionView) bccAddressView.findViewById(R.id.searchView);
        LinearLayout llMessage = (LinearLayout) view.findViewById(R.id.ll_message_field);
        etSubject = (EditText) view.findViewById(R.id.et_subject);
        ivAddAssociate = (ImageView) view.findViewById(R.id.associated_with);
        llAssociatedContent = view.findViewById(R.id.ll_associatedwith_container);
        llTagContent = view.findViewById(R.id.ll_labelsContainer);
        llAttachmentContent=view.findViewById(R.id.ll_attachment_container);
        // Limits are set from the plan before the usage request is sent, so the tooltip and Send
        // checks have bounds even before usage arrives.
        setTotalEmailAndBounceCountPerDay();
        commonUtil=new AppCommonUtil(context);
        // Asynchronous; the "getEmailBounceCount" response fills usedEmailCount, bouncedEmailCount
        // and isEmailBlocked.
        getEmailBounceCount();
        loggedInEmployeeEmailId = defaultConstants.getUserData().getEmployeeEmailid().trim();
        analyticsName = getResources().getString(R.string.homepage);

        // These start as empty strings so later concatenation and contains checks never hit null.
        addedTags = new ArrayList<>();
        emailSignature ="";
        pdfTemplate ="";
        emailSubject ="";
        existingEmailMessage ="";
        emailMsgWithReplyContent ="";
        filterText ="";
        emailSubjectText ="";
        // Reply and ReplyAll share one title; only ReplyAll shows the Cc/Bcc button from the
        // start.
        if ("Forward".equals(actionType)) {
            actionBarTitle = "Forward Email";
        } else if ("Reply".equals(actionType) || "ReplyAll".equals(actionType)) {
            actionBarTitle = "Reply Email";
            if ("ReplyAll".equals(actionType)) {
                ivAddCcBcc.setVisibility(View.VISIBLE);
            }
        }

        // The signature is appended to new bodies and to template text; it stays empty when the
        // email constants hold none.
        EmailConstants emailConstants = EmailConstants.getEmailConstants();
        if (emailConstants != null && emailConstants.getEmailSignature() != null) {
            emailSignature = emailConstants.getEmailSignature();
        }


        // Only the exact value "Y" turns on copying the user's own address into Cc.
        if (defaultConstants.getIsAutoCopyEmailAddress() != null && "Y".equals(defaultConstants.getIsAutoCopyEmailAddress())) {
            isAutoCopyEmailAddress = true;
        }
        // New emails get the auto-copy at once; replies and forwards get it later, in
        // populateEmailPage.
        if("Add".equals(actionType) || "Compose".equals(actionType)){
            setAutoCopyEmail(isAutoCopyEmailAddress,etCcAddress,ccContainer,null);
        }
        // Called directly so the action bar title is set on first show, not only when the fragment
        // is unhidden.
        onHiddenChanged(false);
        return view;

    }
    // Shows a popup below the anchor with text such as "Email Usage: 12/50". Background, arrow and
    // text turn red only when usage equals the daily limit exactly, otherwise green. Tapping the
    // popup closes it.
    private void showTooltip(View anchorView) {
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.tooltip_layout, null);
        // Both values can still be zero if the limit response has not arrived, giving "Email
        // Usage: 0/0" in red.
        String tooltip="Email Usage: "+usedEmailCount+ "/"+totalEmailCountPerDay;
        TextView textView = popupView.findViewById(R.id.tooltipText);
        textView.setText(tooltip);
        // Initialize the popup window
        PopupWindow popupWindow = new PopupWindow(
                popupView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                true
        );
        LinearLayout ll_popup =popupView.findViewById(R.id.ll_popup);
        ImageView ivTriangleView =popupView.findViewById(R.id.triangleImageView);
        Drawable drawable = getResources().getDrawable(R.drawable.tooltip_background);
        Drawable rocket=getResources().getDrawable(R.drawable.triangle_up);
        // The background and arrow drawables are tinted in place before being set on the popup
        // views.
        if(usedEmailCount == totalEmailCountPerDay){
            drawable.setTint(getResources().getColor(R.color.tooltip_bg_color_red));
            rocket.setTint(getResources().getColor(R.color.tooltip_bg_color_red));
            textView.setTextColor(getResources().getColor(R.color.tooltip_txt_color_red));
        }else{
            drawable.setTint(getResources().getColor(R.color.tooltip_bg_color_green));
            rocket.setTint(getResources().getColor(R.color.tooltip_bg_color_green));
            textView.setTextColor(getResources().getColor(R.color.tooltip_txt_color_green));
        }
        ll_popup.setBackground(drawable);
        ivTriangleView.setBackground(rocket);
        // Show the popup window below the anchor at a fixed offset
        popupWindow.showAsDropDown(anchorView, -180, -27, Gravity.CENTER);

        // Dismiss the popup window when it is tapped
        popupView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });

    }

    // Maps the plan code to the daily send limit and the daily bounce limit; any other code, null
    // included, gets 1500 and 60. In each case the bounce limit is 4% of the send limit, for
    // example 2 of 50 or 40 of 1000.
    private void setTotalEmailAndBounceCountPerDay() {
        String planCode = defaultConstants.getUserData().getPlanCode();
        if ("PLAN_0".equals(planCode)) {
            totalEmailCountPerDay = 50;
            totBouncedEmailCountPerDay = 2;
        } else if ("PLAN_LT".equals(planCode) || "PLAN_20".equals(planCode)) {
            totalEmailCountPerDay = 500;
            totBouncedEmailCountPerDay = 20;
        } else if ("PLAN_10".equals(planCode) || "PLAN_15".equals(planCode) || "PLAN_30".equals(planCode)) {
            totalEmailCountPerDay = 1000;
            totBouncedEmailCountPerDay = 40;
        } else if ("PLAN_E".equals(planCode)) {
            totalEmailCountPerDay = 1500;
            totBouncedEmailCountPerDay = 60;
        } else {
            totalEmailCountPerDay = 1500;
            totBouncedEmailCountPerDay = 60;
        }
    }

    // Runs once the editor page has loaded and fills the form: prefilled To address, hash-tag
    // subject prefix, source record fetch, template list, default body, association chip and
    // analytics name. It then loads any existing email, attaches every field listener and picks a
    // default template for financial sends.
    public void loadWebviewFinished(){
        /**
         * Auto fill the to field based on the given email address.
         * */
        if(emailIdFromListOrView != null)
        {
            // The address passed from a list or view becomes a To token and the cursor moves to
            // the end.
            tokenFormation(etToAddress, emailIdFromListOrView.trim());
            etToAddress.setSelection(etToAddress.getText().length());
        }
        // Render helper for the source app; it supplies the hash-tag switch and the email template
        // list and can be null.
        renderHelper = AppUtil.getRenderHelperInstance(objectId, context, null);
        // For app and financial origins each app type gets its own subject prefix "#A-XX-<id>:"
        // when hash tags are on; for contacts with objectRefId 42 the subject becomes "#A-CN-42:".
        if (("App".equals(isFrom)) || ("sendInvoiceEmail".equals(isFrom)) || ("sendEstimateEmail".equals(isFrom)) || ("sendWorkOrderEmail".equals(isFrom)) || ("sendPurchaseEmail".equals(isFrom))) {
            // Contacts, customers, leads, opportunities and cases also fetch the record into
            // indexObject for template placeholders, except for Add; each fetch adds one to
            // position.
            if ((objectId == AppConstants.OBJECT_CONTACTS)) {
                analyticsName = getResources().getString(R.string.contacts_string);
                if (renderHelper != null && "Y".equals(renderHelper.getIsHashTagEnable())) {
                    etSubject.setText(new StringBuilder().append("#A-CN-").append(objectRefId).append(":").toString());
                }

                if (!"Add".equals(actionType)) {
                    position++;
                    getContactById(objectRefId);
                }
            } else if ((objectId == AppConstants.OBJECT_CUSTOMERS)) {
                analyticsName = getResources().getString(R.string.customers_string);
                if (renderHelper != null && "Y".equals(renderHelper.getIsHashTagEnable())) {
                    etSubject.setText(new StringBuilder().append("#A-CT-").append(objectRefId).append(":").toString());
                }

                if (!"Add".equals(actionType)) {
                    position++;
                    getCustomerById(objectRefId);
                }
            } else if ((objectId == AppConstants.OBJECT_LEADS)) {
                analyticsName = getResources().getString(R.string.leads_string);
                if (renderHelper != null && "Y".equals(renderHelper.getIsHashTagEnable())) {
                    etSubject.setText(new StringBuilder().append("#A-LD-").append(objectRefId).append(":").toString());
                }

                if (!"Add".equals(actionType)) {
                    position++;
                    getLeadsId(objectRefId);
                }
            } else if ((objectId == AppConstants.OBJECT_OPPORTUNITIES)) {
                analyticsName = getResources().getString(R.string.opportunities);
                if (renderHelper != null && "Y".equals(renderHelper.getIsHashTagEnable())) {
                    etSubject.setText(new StringBuilder().append("#A-OP-").append(objectRefId).append(":").toString());
                }

                if (!"Add".equals(actionType)) {
                    position++;
                    getOpportunitiesId(objectRefId);
                }
            } else if ((objectId == AppConstants.OBJECT_CASES) || (AppConstants.extendedAppMap.containsKey(objectId))) {
                analyticsName = getResources().getString(R.string.cases);
                if (renderHelper != null && "Y".equals(renderHelper.getIsHashTagEnable())) {
                    etSubject.setText(new StringBuilder().append("#A-CS-").append(objectRefId).append(":").toString());
                }

                if (!"Add".equals(actionType)) {
                    position++;
                    getCaseById(objectRefId);
                }
            } else if ((objectId == AppConstants.OBJECT_EXPENSE_REPORT)) {
                // Expense reports and the app types below only set the prefix and the analytics
                // name; no record is fetched.
                analyticsName = getResources().getString(R.string.expense_report);
                if (renderHelper != null && "Y".equals(renderHelper.getIsHashTagEnable())) {
                    etSubject.setText(new StringBuilder().append("#A-ER-").append(objectRefId).append(":").toString());
                }
            } else if ((objectId == AppConstants.OBJECT_TIMESHEETS)) {
                analyticsName = getResources().getString(R.string.time_sheets);
                if (renderHelper != null && "Y".equals(renderHelper.getIsHashTagEnable())) {
                    etSubject.setText(new StringBuilder().append("#A-TS-").append(objectRefId).append(":").toString());
                }
            } else if ((objectId == AppConstants.OBJECT_WORKODERS)) {
                analyticsName = getResources().getString(R.string.work_orders);
                if (renderHelper != null && "Y".equals(renderHelper.getIsHashTagEnable())) {
                    etSubject.setText(new StringBuilder().append("#A-WO-").append(objectRefId).append(":").toString());
                }
            } else if ((objectId == AppConstants.OBJECT_ESTIMATES)) {
                analyticsName = getResources().getString(R.string.estimates);
                if (renderHelper != null && "Y".equals(renderHelper.getIsHashTagEnable())) {
                    etSubject.setText(new StringBuilder().append("#A-ES-").append(objectRefId).append(":").toString());
                }
            } else if ((objectId == AppConstants.OBJECT_INVOICE)) {
                analyticsName = getResources().getString(R.string.invoice);
                if (renderHelper != null && "Y".equals(renderHelper.getIsHashTagEnable())) {
                    etSubject.setText(new StringBuilder().append("#A-IN-").append(objectRefId).append(":").toString());
                }
            } else if ((objectId == AppConstants.OBJECT_ORDERS)) {
                analyticsName = getResources().getString(R.string.order);
                if (renderHelper != null && "Y".equals(renderHelper.getIsHashTagEnable())) {
                    etSubject.setText(new StringBuilder().append("#A-OD-").append(objectRefId).append(":").toString());
                }
            } else if ((objectId == AppConstants.OBJECT_PROJECTS)) {
                analyticsName = getResources().getString(R.string.projects);
                if (renderHelper != null && "Y".equals(renderHelper.getIsHashTagEnable())) {
                    etSubject.setText(new StringBuilder().append("#A-PJ-").append(objectRefId).append(":").toString());
                }
            } else if ((objectId == AppConstants.OBJECT_SUPPLIER)) {
                analyticsName = getResources().getString(R.string.suppliers);
                if (renderHelper != null && "Y".equals(renderHelper.getIsHashTagEnable())) {
                    etSubject.setText(new StringBuilder().append("#A-SP-").append(objectRefId).append(":").toString());
                }
            } else if (AppConstants.customAppMap.containsKey(objectId)) {

                // Custom apps keep the previous analytics name; only the prefix changes.
                if (renderHelper != null && "Y".equals(renderHelper.getIsHashTagEnable())) {
                    etSubject.setText(new StringBuilder().append("#A-CA-").append(objectRefId).append(":").toString());
                }
            } else if ((objectId == AppConstants.OBJECT_PURCHASE_ORDERS)) {
                analyticsName = getResources().getString(R.string.purchase_orders);
                if (renderHelper != null && "Y".equals(renderHelper.getIsHashTagEnable())) {
                    etSubject.setText(new StringBuilder().append("#A-PO-").append(objectRefId).append(":").toString());
                }
            } else if ((objectId == AppConstants.OBJECT_RECEIVING)) {
                analyticsName = getResources().getString(R.string.receiving);
                if (renderHelper != null && "Y".equals(renderHelper.getIsHashTagEnable())) {
                    etSubject.setText(new StringBuilder().append("#A-RV-").append(objectRefId).append(":").toString());
                }
            } else if ((objectId == AppConstants.OBJECT_PROPERTIES)) {
                analyticsName = getResources().getString(R.string.properties);
                if (renderHelper != null && "Y".equals(renderHelper.getIsHashTagEnable())) {
                    etSubject.setText(new StringBuilder().append("#A-PR-").append(objectRefId).append(":").toString());
                }
            }

            /** It is used to save the emailSubjectText for appending of sujbect. */
            emailSubjectText = etSubject.getText().toString().trim();
            // The template list is kept as an object and cleared, so an adapter already set on the
            // spinner sees the new contents.
            if (templateList == null) {
                templateList = new ArrayList<>();
            } else {
                templateList.clear();
            }
            
            /** In these apps the sendEmailStr value is first loaded as the message in the webview */
            if (("sendInvoiceEmail".equals(isFrom)) || ("sendEstimateEmail".equals(isFrom)) || ("sendWorkOrderEmail".equals(isFrom)) || ("sendPurchaseEmail".equals(isFrom))) {
                // Financial sends render the body and subject from the JSON passed in
                // sendEmailStr.
                renderEmailContent(sendEmailStr, true);
            }
            // The adapter is built only the first time; after that the existing adapter is told
            // its list changed.
            if ((spTemplate.getAdapter() == null)) {
                if (renderHelper != null) {
                    // The placeholder is at index 0, as the selection listener takes it.
                    DropDown placeholder = new DropDown();
                    // Index 0 is a "Select Template" placeholder; the selection listener treats
                    // index 0 as no template.
                    placeholder.setName("Select Template");
                    templateList.add(placeholder);
                    List<DropDown> emailTemplateList = renderHelper.getEmailTemplateList();
                    if (emailTemplateList != null && emailTemplateList.size() > 0) {
                        for (int i = 0; i < emailTemplateList.size(); i++) {
                            DropDown dropDownEmailList = emailTemplateList.get(i);
                            // Only templates with type code "Y" are listed.
                            if ("Y".equals(dropDownEmailList.getTypeCode())) {
                                templateList.add(dropDownEmailList);
                            }
                        }
                    }

                    // Shared spinner adapter that shows each DropDown's name.
                    AppCommonUtil.FillDropDownData settingsFillDropDownData = new AppCommonUtil.FillDropDownData(
                            context, android.R.layout.simple_spinner_item,
                            templateList);
                    spTemplate.setAdapter(settingsFillDropDownData);
                }
            } else {
                ((BaseAdapter) spTemplate.getAdapter()).notifyDataSetChanged();
            }
            if (("sendInvoiceEmail".equals(isFrom)) || ("sendEstimateEmail".equals(isFrom)) || ("sendWorkOrderEmail".equals(isFrom)) || ("sendPurchaseEmail".equals(isFrom))) {

            }
        }
        // Every action except Draft builds an association chip for the source record: dependent id
        // is the app object id, id is the record id.
        if (!"Draft".equals(actionType)) {
            int iconId;
            DropDown objectRef = new DropDown();
            objectRef.setDependentId(String.valueOf(objectId));
            objectRef.setId(String.valueOf(objectRefId));

            // For "Emails" and "My Agenda" the chip shows the employee's own name, and for
            // "Emails" the employee icon as well.
            if ("Emails".equals(objectRefName)) {
                objectRef.setName(defaultConstants.getUserData().getEmployeeName());
                iconId = R.drawable.employee;
            } else {
                if ("My Agenda".equals(objectRefName)) {
                    objectRef.setName(defaultConstants.getUserData().getEmployeeName());
                } else {
                    objectRef.setName(objectRefName);
                }
                // The icon is a drawable found by name: the association type lowercased with
                // spaces turned into underscores, otherwise "custom", "cases" or the mapped app
                // name.
                String appImageName = "";
                if (associationType != null && !"".equalsIgnoreCase(associationType)) {
                    // Example: an association type of "Call Logs" becomes "call_logs".
                    appImageName = commonUtil.replaceOneCharacter(associationType.toLowerCase(Locale.getDefault()), " ", "_");
                    if ("calendar".equals(associationType)) {
                        appImageName = "calendar";
                    } else if ("tasks".equals(appImageName)) {
                        appImageName = "task";
                    } else if ("Call Logs".equals(appImageName)) {
                        appImageName = "calllog";
                    }
                } else if (AppConstants.customAppMap.containsKey(objectId)) {
                    appImageName = "custom";
                } else if (AppConstants.extendedAppMap.containsKey(objectId)) {
                    appImageName = "cases";
                } else if (commonUtil.objectIdToAppNameMap != null && commonUtil.objectIdToAppNameMap.size() != 0) {
                    appImageName = commonUtil.replaceOneCharacter(commonUtil.objectIdToAppNameMap.get(String.valueOf(objectId)).toLowerCase(Locale.getDefault()), " ", "_");
                }
                // Aliases rename app names to the drawable names used here, for example
                // "timesheet" becomes "timesheets".
                if ("workorders".equals(appImageName) || "workorder".equals(appImageName)) {
                    appImageName = "work_orders";
                } else if ("timesheet".equals(appImageName)) {
                    appImageName = "timesheets";
                } else if ("inventorymanagement".equals(appImageName)) {
                    appImageName = "inventory_management";
                } else if ("expense_report".equals(appImageName) || "expensereports".equals(appImageName)) {
                    appImageName = "expense_reports";
                } else if ("salesreturns".equals(appImageName)) {
                    appImageName = "sales_returns";
                }
                // getIdentifier returns 0 when no drawable has that name.
                iconId = getActivity().getResources().getIdentifier(appImageName.toLowerCase(Locale.getDefault()), "drawable", getActivity().getPackageName());
            }

            // New emails start with five blank lines above the signature, so the user types above
            // it.
            if ("Compose".equals(actionType) || "Add".equals(actionType)) {
                /** used to show the devider content on the top */
                setMessageValue("<br/><br/><br/><br/><br/>" + emailSignature);
                // Apps with auto-association support fetch the app record; the "appByObject"
                // response adds the related associations.
                if (commonUtil.implementedObjects.contains(objectId) || AppConstants.extendedAppMap.containsKey(objectId) || AppConstants.customAppMap.containsKey(objectId)) {
                    getAppObjectId(objectId, objectRefId, this);
                }
            }
            // The analytics name records where the compose came from: a quick action, an activity
            // type or a plain record.
            if ("Compose".equals(actionType)) {
                if (isFromAppQuickAction) {
                    analyticsName = analyticsName + ": Menu: Email: Compose";
                } else {
                    if ("Calendar".equals(associationType) || "Task".equals(associationType) || "Call Logs".equals(associationType)) {
                        analyticsName = analyticsName + ": " + associationType + ": Email: Compose";
                    } else {
                        analyticsName = analyticsName + ": Email: Compose";
                    }
                }
                /* Used to remove the old attachment view */
                llAttachmentContent.removeViews(0, llAttachmentContent.getChildCount());

                // Adds the source record as the first association chip.
                commonUtil.updateAttendeesAndAssociations(context, objectRef,
                        llAssociatedContent, iconId, true, null, "", null, false,false);
            } else if ("Add".equals(actionType)) {
                // Add shows the source chip but hides the template, attachment, tag and
                // association rows below.
                commonUtil.updateAttendeesAndAssociations(context, objectRef,
                        llAssociatedContent, iconId, true, null, "", null, false,false);

                // Falls back to the association type when the object id has no app name; "Emails"
                // becomes the email label string.
                String userInterestedPage = commonUtil.getObjectToApp(String.valueOf(objectId));
                if ("".equals(userInterestedPage)) {
                    if ("Emails".equals(associationType)) {
                        userInterestedPage = getResources().getString(R.string.email_label_string);
                    } else {
                        userInterestedPage = associationType;
                    }
                }
                analyticsName = userInterestedPage + ": Menu" + ": Email: Compose";

                /** used to hide the template layout*/
                spTemplate.setVisibility(View.GONE);
                /** used to hide the attachment layout*/
                llAttachmentContainer.setVisibility(View.GONE);
                /** used to hide the tag layout*/
                llTagContainer.setVisibility(View.GONE);
                /** used to hide the associate layout*/
                llAssociateContainer.setVisibility(View.GONE);
                llTemplateContainer.setVisibility(View.GONE);
                templateView.setVisibility(View.GONE);
            } else {
                // Reply, ReplyAll and Forward append the action type to the analytics name.
                analyticsName = analyticsName + ": " + actionType;
            }
        } else {
            analyticsName = analyticsName + ": Draft";
        }
        // Sends the analytics screen name built above.
        AppAnalyticsUtil.setAnalytics(analyticsName);

        // Search results carry the email JSON in the arguments; its serviceEmailId replaces
        // activityId.
        if (emailStrObject != null && isSearch) {
            try {
                email = new JSONObject(emailStrObject);
                // For drafts the first from address is kept so the From spinner can preselect it
                // once the from-address list arrives.
                activityId = email.optLong("serviceEmailId");
                if ("Draft".equals(actionType)) {

                    JSONArray fromAddress = email.optJSONArray("fromAddress");

                    if (fromAddress != null && fromAddress.length() > 0) {
                        fromEmailAddress = fromAddress.optJSONObject(0).optString("emailAddress");
                    }
                }

                // The message is used directly when the search JSON already has "html_message";
                // otherwise it is fetched and position goes up by one.
                if (email.has("html_message")) {
                    String emailMessageWithContent = email
                            .optString("html_message");
                    renderEmailContent(email, emailMessageWithContent);
                } else {
                    position++;
                    getEmailsByIds(activityId);
                }
            } catch (JSONException e) {
                Log.d("ComposeMail", "renderEmail : " + e.getMessage());
            }

        } else if ("Draft".equals(actionType) || "Reply".equals(actionType) || "ReplyAll".equals(actionType) || "Forward".equals(actionType)) {
            // Drafts, replies and forwards read the email from two local tables: the list row
            // holds the email JSON, the detail row holds the cached message.
            Cursor emailObjectDataCursor = null;
            Cursor emailDetailsObjectDataCursor = null;
            // Both queries select by _id equal to activityId; nothing happens when the list row is
            // missing.
            emailObjectDataCursor = context.getContentResolver().query(ListHelper.getContentListUri(AppConstants.OBJECT_EMAIL), null, "_id=?", new String[]{String.valueOf(activityId)}, null);
            emailDetailsObjectDataCursor = context.getContentResolver().query(ListHelper.getContentDetailUri(AppConstants.OBJECT_EMAIL), null, "_id=?", new String[]{String.valueOf(activityId)}, null);
            // Only the first matching row is used.
            if (emailObjectDataCursor != null && emailObjectDataCursor.getCount() > 0) {
                emailObjectDataCursor.moveToFirst();
                String object_data = emailObjectDataCursor.getString(emailObjectDataCursor.getColumnIndex("object_data"));
                String actualCreationDate;
                try {
                    email = new JSONObject(object_data);
                    if ("Draft".equals(actionType)) {

                        JSONArray fromAddress = email.optJSONArray("fromAddress");

                        if (fromAddress != null && fromAddress.length() > 0) {
                            fromEmailAddress = fromAddress.optJSONObject(0).optString("emailAddress");
                        }
                    }
                    // actualCreationDate is compared with the cached detail's lastUpdateDate
                    // below; a parse failure leaves it "".
                    actualCreationDate = email.optString("actualCreationDate");
                } catch (JSONException e) {
                    Log.d("ComposeMail", "OnCreateView : " + e.getMessage());
                    actualCreationDate = "";
                }
                String emailMessageWithContent = null;
                String listEmailMessValue = null;
                // The detail row supplies the message and its lastUpdateDate.
                if (emailDetailsObjectDataCursor != null && emailDetailsObjectDataCursor.getCount() > 0) {
                    emailDetailsObjectDataCursor.moveToFirst();
                    String detail_object_data = emailDetailsObjectDataCursor.getString(emailDetailsObjectDataCursor.getColumnIndex("object_data"));
                    if (detail_object_data != null &&
                            !"".equals(detail_object_data.trim())) {

                        try {
                            JSONObject emailDetailObject = new JSONObject(detail_object_data);
                            emailMessageWithContent = emailDetailObject.optString("message");
                            listEmailMessValue = emailDetailObject.optString("lastUpdateDate");
                        } catch (JSONException e) {
                            Log.d("ComposeMail", "OnCreateView : " + e.getMessage());
                        }
                        emailDetailsObjectDataCursor.close();
                    }
                }
                // The cached message is used only when its date equals the list row's date, for
                // example both holding the same timestamp text; any mismatch or missing cache
                // fetches the email from the server.
                if (email != null && emailMessageWithContent != null && actualCreationDate.equals(listEmailMessValue)) {
                    renderEmailContent(email, emailMessageWithContent);
                } else {
                    // The fetch response caches the message and renders it; position counts it as
                    // a pending request.
                    position++;
                    getEmailsByIds(activityId);
                }
                emailObjectDataCursor.close();
            }
        }

        // Debounce for address suggestions: the first keystroke starts a 2000 ms timer, and when
        // it ends EmailFilter searches with the current filterText if that is not blank.
        CountDownTimer counter = new CountDownTimer(time, 1000) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                timeLimitReached = true;
                // Blank or whitespace-only text sends no search.
                if (filterText != null && !"".equals(filterText.trim())) {
                    String fullUrl = URLConstants.BASE_URL + "commonservlet?a=getAllEmailIds&ac=common";
                    ConnectionList connectionList = new ConnectionList();
                    connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
                    connectionList.add(new VelvizaNameValuePair("emailText", filterText));
                    connectionList.add(new VelvizaNameValuePair("selectedToAddressIds", ""));
                    EmailFilter emailFilter = new EmailFilter(fullUrl, connectionList);
                    emailFilter.execute();
                }
            }
        };

        // beforeTextChanged records the token count and afterTextChanged compares the new count
        // with it, so adding or removing a token updates the association chips.
        etToAddress.addTextChangedListener(new TextWatcher() {
            int previousToAddressListSize;

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // The count is taken before the edit applies.
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                List<Email> existingToAddress = etToAddress.getObjects();
                if(existingToAddress != null){
                    previousToAddressListSize = existingToAddress.size();
                }
            }

            // The Cc and Bcc watchers below work the same way on their own fields.
            public void afterTextChanged(Editable s) {
                filterText = "";
                if (!"".equals(etToAddress.getText().toString())) {
                    String[] filterTextArray = etToAddress.getText().toString().split(",");
                    if (filterTextArray.length > 0) {
                        filterText = filterTextArray[filterTextArray.length - 1];
                    }
                }
                // Keystrokes while the timer runs only add to time; they do not restart the timer.
                if (timeLimitReached) {
                    timeLimitReached = false;
                    time = 2000;
                    counter.start();
                } else {
                    time = time + 2000;
                }
                // Compares the new token list with the count recorded before the edit.
                inflateAssociationWithLayout(etToAddress.getObjects(), previousToAddressListSize);
            }
        });

        // Same filter, timer and association steps as the To watcher, applied to the Cc field.
        etCcAddress.addTextChangedListener(new TextWatcher() {
            int previousCcAddressListSize;

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                List<Email> existingCcAddress = etCcAddress.getObjects();
                if(existingCcAddress != null){
                    previousCcAddressListSize = existingCcAddress.size();
                }
            }

            // The last comma-separated segment of Cc becomes the shared filterText.
            public void afterTextChanged(Editable s) {
                filterText = "";
                if (!"".equals(etCcAddress.getText().toString())) {
                    String[] filterTextArray = etCcAddress.getText().toString().split(",");
                    if (filterTextArray.length > 0) {
                        filterText = filterTextArray[filterTextArray.length - 1];
                    }
                }
                if (timeLimitReached) {
                    timeLimitReached = false;
                    time = 2000;
                    counter.start();
                } else {
                    time = time + 2000;
                }
                inflateAssociationWithLayout(etCcAddress.getObjects(), previousCcAddressListSize);
            }
        });

        // Same filter, timer and association steps, applied to the Bcc field.
        etBccAddress.addTextChangedListener(new TextWatcher() {
            int previousBccAddressListSize;

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                List<Email> existingBccAddress = etBccAddress.getObjects();
                if(existingBccAddress != null){
                    previousBccAddressListSize = existingBccAddress.size();
                }
            }

            // The last comma-separated segment of Bcc becomes the shared filterText.
            public void afterTextChanged(Editable s) {
                filterText = "";
                if (!"".equals(etBccAddress.getText().toString())) {
                    String[] filterTextArray = etBccAddress.getText().toString().split(",");
                    if (filterTextArray.length > 0) {
                        filterText = filterTextArray[filterTextArray.length - 1];
                    }
                }
                if (timeLimitReached) {
                    timeLimitReached = false;
                    time = 2000;
                    counter.start();
                } else {
                    time = time + 2000;
                }
                inflateAssociationWithLayout(etBccAddress.getObjects(), previousBccAddressListSize);
            }
        });

        // Enter in To moves focus to Subject when both Cc and Bcc rows are hidden, otherwise to Cc
        // with the cursor at the end.
        etToAddress.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acts on key release only, so one press moves focus once.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_ENTER) {
                    if (ccAddressView.getVisibility() == View.GONE && bccAddressView.getVisibility() == View.GONE) {
                        etSubject.requestFocus();
                    } else {
                        etCcAddress.requestFocus();
                        etCcAddress.setSelection(etCcAddress.getText().length());
                    }
                }
                // Logs Delete key presses; the key still reaches the field.
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    Log.e("IME_TEST", "DEL KEY");
                }
                // Returning false lets the field handle the key as well.
                return false;
            }
        });

        // Enter in Cc moves focus to Bcc and puts the cursor at its end.
        etCcAddress.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_ENTER) {
                    etBccAddress.requestFocus();
                    etBccAddress.setSelection(etBccAddress.getText().length());
                }
                return false;
            }
        });

        // Enter in Bcc moves focus to Subject.
        etBccAddress.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_ENTER) {
                    etSubject.requestFocus();
                }
                return false;
            }
        });

        /**
         * Used to perform operation when click on the Cc/Bcc Address Image.
         */
        ivAddCcBcc.setOnClickListener(new View.OnClickListener() {
            // Shows both the Cc and Bcc rows, hides the button and closes the keyboard.
            @Override
            public void onClick(View v) {
                ccContainer.setVisibility(View.VISIBLE);
                bccContainer.setVisibility(View.VISIBLE);
                ivAddCcBcc.setVisibility(View.GONE);
                AppCommonUtil.hideSoftKeyboard(context, v);
            }
        });

        /**
         * Used to perform operation when click on the Add Association Image.
         */
        ivAddAssociate.setOnClickListener(new View.OnClickListener() {

            // Opens the association picker in the right container with a back-stack entry; without
            // a connection the button is made unclickable and the connection confirmation is
            // shown.
            @Override
            public void onClick(View v) {
                /* Hiding the Soft Keyboard After Click */
                AppCommonUtil.hideSoftKeyboard(context, ivAddAssociate);
                // The picker is handed the association layout and this fragment, so picked records
                // are added to the chips here.
                if (commonUtil.isConnectingToInternet()) {
                    FragmentTransaction ft;
                    /* Passing the data to Attendees and Association Page */
                    AttendeesAndAssociation attendeesAndAssociation = new AttendeesAndAssociation();
                    // Initialised with the chip layout and "Association" so results land in
                    // llAssociatedContent.
                    attendeesAndAssociation.initAttendeesAndAssociation(
                            llAssociatedContent, "Association", ComposeMail.this);
                    Bundle appBundle = new Bundle();
                    appBundle.putString("Tags", "Association");
                    appBundle.putString("analytics_screenName", analyticsName);
                    // From an app view, the picker is told the page is an app view and given the
                    // app object id.
                    if (isFrom != null && "App".equals(isFrom)) {
                        appBundle.putBoolean("isAppViewPage", true);
                        appBundle.putLong("globalObjectId", objectId);
                    }
                    attendeesAndAssociation.setArguments(appBundle);
                    // Existing fragments are hidden before the picker is added under the tag
                    // "AttendeesAndAssociation".
                    ft = getFragmentManager().beginTransaction();
                    if (ft != null) {
                        commonUtil.hideFragment(getFragmentManager(), ft);
                        ft.add(R.id.fl_right_container, attendeesAndAssociation, "AttendeesAndAssociation");
                        ft.addToBackStack("AttendeesAndAssociation");
                        ft.commit();
                    }
                } else {
                    // Disabled until the confirmation handler restores it.
                    v.setClickable(false);
                    commonUtil.showConfirmation(v);
                }
            }

        });

        // Only used for cases: picking a From address other than the server-selected one puts
        // ccMailAddress into Cc; picking the selected one takes it out again.
        spFrom.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

                // Other app types ignore the From selection here.
                if (objectId == AppConstants.OBJECT_CASES) {
                    DropDown selectedContactEmail = fromAddressList.get(arg2);
                    // Runs only when the server sent a Cc address and the chosen name differs from
                    // selectedEmailAddress.
                    if (selectedContactEmail != null && !selectedContactEmail.getName().equals(selectedEmailAddress) && !"".equals(ccMailAddress)) {
                        List<Email> selectedEmailAddressList = etCcAddress.getObjects();
                        String selectedCCAddress = "";
                        // Rebuilds Cc as text: structured tokens contribute objectRefEmailId,
                        // plain tokens their string form, each followed by a comma.
                        for (int i = 0; i < selectedEmailAddressList.size(); i++) {
                            JSONObject selectEmailAddressObj = selectedEmailAddressList.get(i);
                            // A token whose string form has braces is a JSON object with fields;
                            // any other is treated as a plain address.
                            if (selectEmailAddressObj.toString().contains("{") && selectEmailAddressObj.toString().contains("}")) {
                                if (!"".equals(selectedCCAddress)) {
                                    selectedCCAddress = selectedCCAddress + selectEmailAddressObj.optString("objectRefEmailId") + ",";
                                } else {
                                    selectedCCAddress = selectEmailAddressObj.optString("objectRefEmailId") + ",";
                                }
                            } else {
                                if (!"".equals(selectedCCAddress)) {
                                    selectedCCAddress = selectedCCAddress + selectedEmailAddressList.get(i).toString() + ",";
                                } else {
                                    selectedCCAddress = selectedEmailAddressList.get(i).toString() + ",";
                                }
                            }
                        }

                        // The case Cc address goes first: with Cc "b@x," it becomes "case@x
                        // ,b@x,"; with no Cc it is just "case@x".
                        if (!selectedCCAddress.contains(ccMailAddress)) {
                            if (selectedCCAddress.length() > 0) {
                                selectedCCAddress = ccMailAddress
                                        + " ," + selectedCCAddress;
                            } else {
                                selectedCCAddress = ccMailAddress;
                            }
                        }

                        // tokenFormation skips tokens already present, so existing Cc entries are
                        // not added twice.
                        tokenFormation(etCcAddress, selectedCCAddress.trim());
                        ccAddressView.setVisibility(View.VISIBLE);
                        ccContainer.setVisibility(View.VISIBLE);
                    } else {
                        // Otherwise every Cc token whose address contains ccMailAddress is
                        // removed, and the row is shown when Cc had tokens.
                        List<Email> selectedEmailAddressList = etCcAddress.getObjects();
                        if (selectedEmailAddressList.size() > 0) {
                            for (int i = 0; i < selectedEmailAddressList.size(); i++) {
                                JSONObject selectEmailAddressObj = selectedEmailAddressList.get(i);
                                if (selectEmailAddressObj.toString().contains("{") && selectEmailAddressObj.toString().contains("}")) {
                                    String ccEmailAddress = selectEmailAddressObj.optString("objectRefEmailId");
                                    // The match is by substring, so any token containing the case
                                    // Cc address is removed.
                                    if (!"".equals(ccMailAddress) && ccEmailAddress.contains(ccMailAddress)) {

                                        etCcAddress.removeObject(selectedEmailAddressList.get(i));
                                    }
                                } else {
                                    String ccEmailAddress = selectedEmailAddressList.get(i).toString();
                                    if (!"".equals(ccMailAddress) && ccEmailAddress.contains(ccMailAddress)) {
                                        etCcAddress.removeObject(selectedEmailAddressList.get(i));
                                    }
                                }
                            }
                            ccContainer.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        /**
         * This used to know that when user select(means when throws ontouch
         * event) the spinner
         */
        spTemplate.setOnTouchListener(new View.OnTouchListener() {
            // Marks that the user touched the template spinner, so later "Select Template"
            // selections count as the user's choice and may clear attachments.
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                isSpinnerTouch = true;
                return false;
            }
        });

        // Financial sends preselect the template named by defaultTemplateName in sendEmailStr;
        // without that name, or without sendEmailStr, the template the app config marks as default
        // is chosen.
        if ("sendEstimateEmail".equals(isFrom) || "sendWorkOrderEmail".equals(isFrom) || "sendInvoiceEmail".equals(isFrom) || "sendPurchaseEmail".equals(isFrom)) {

            JSONObject sendEmailObject;
            try {
                if (sendEmailStr != null) {
                    sendEmailObject = new JSONObject(sendEmailStr);
                    // The first template whose name matches exactly is selected and the search
                    // stops.
                    if (sendEmailObject.has("defaultTemplateName")) {

                        if(templateList != null) {
                            for (int i = 0; i < templateList.size(); i++) {
                                DropDown selectedTemplate = templateList.get(i);
                                if (sendEmailObject.optString("defaultTemplateName").equals(selectedTemplate.getName())) {
                                    spTemplate.setSelection(i);
                                    break;
                                }
                            }
                        }
                    } else {
                        // No named template, so the app config decides the default.
                        setDefaultTemplateBasedonAppConfig();
                    }
                } else {
                    setDefaultTemplateBasedonAppConfig();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        // Handles template choice. A real template clears template attachments and fills subject
        // and body either locally or through the server. The placeholder restores the content each
        // action started with.
        spTemplate.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // Retreiving the current selected object
                DropDown selectedTemplate = templateList.get(arg2);
                // Index 0 is the placeholder, so only later entries apply a template.
                if (selectedTemplate != null && arg2 != 0) {
                    // Kept so the server's response can fall back to this subject when it returns
                    // an empty one.
                    customerSubject = selectedTemplate.getSubject();
                    // removeAttachment drops only template attachments; uploaded and pre-selected
                    // documents stay.
                    if (llAttachmentContent != null && llAttachmentContent.getChildCount() >= 1) {
                        removeAttachment();
                    }
                    // Employee-object templates, unless the association type is FollowUp or null,
                    // are filled locally with no placeholder replacement, and "N" keeps the
                    // subject prefix.
                    if(AppConstants.OBJECT_EMPLOYEE == objectId && associationType != null && !"FollowUp".equals(associationType)){
                        loadMessageTemplate(customerSubject, selectedTemplate.getCustomMessage(),selectedTemplate.getObjectArray(),"N");
                    }else {
                        // Other templates go to the server, whose "replaceEmailMessageTemplate"
                        // response fills the form.
                        replaceEmailMessageTemplate(selectedTemplate);
                    }
                } else if ((("sendInvoiceEmail".equals(isFrom)) || ("sendEstimateEmail".equals(isFrom)) || ("sendWorkOrderEmail".equals(isFrom)) || ("sendPurchaseEmail".equals(isFrom))) && selectedTemplate != null && "Select Template".equals(selectedTemplate.getName())) {
                    // The subject and message are rendered again as the form opened with them.
                    etSubject.setText(emailSubjectText);
                    setMessageValue("");
                    renderEmailContent(sendEmailStr, true);
                } else if (selectedTemplate != null && "Select Template".equals(selectedTemplate.getName())) {
                    /*If an attachment is there when "Select Template" is chosen, it is removed.
                    isSpinnerTouch is set to true by the touch listener, so it tells whether the
                    selection was made by the user. */
                    if (llAttachmentContent != null && llAttachmentContent.getChildCount() >= 1 && isSpinnerTouch) {
                        // Template attachments are removed only when the user picked the
                        // placeholder, not when it was selected in code.
                        removeAttachment();
                    }
                    // The reply text is restored only after a user touch; the subject keeps
                    // emailSubject as is when it already contains the prefix.
                    if (("Reply".equals(actionType) || "ReplyAll".equals(actionType)) && isSpinnerTouch) {
                        setMessageValue(emailMsgWithReplyContent);
                        // Example: prefix "#A-CN-42:" and emailSubject "#A-CN-42: Hi" give "Re:
                        // #A-CN-42: Hi"; emailSubject "Hi" gives "Re: #A-CN-42:Hi".
                        if (emailSubject.contains(emailSubjectText)) {
                            etSubject.setText(new StringBuilder().append("Re: ").append(emailSubject).toString());
                        } else {
                            etSubject.setText(new StringBuilder().append("Re: ").append(emailSubjectText).append(emailSubject).toString());
                        }
                    } else if ("Forward".equals(actionType) && isSpinnerTouch) {
                        setMessageValue(emailMsgWithReplyContent);
                        if (emailSubject.contains(emailSubjectText)) {
                            etSubject.setText(new StringBuilder().append("Fwd: ").append(emailSubject).toString());
                        } else {
                            etSubject.setText(new StringBuilder().append("Fwd: ").append(emailSubjectText).append(emailSubject).toString());
                        }
                    } else if ("Compose".equals(actionType) || "Add".equals(actionType)) {
                        // New emails go back to blank lines plus signature and the saved prefix
                        // subject.
                        setMessageValue("<br/><br/><br/><br/><br/>" + emailSignature);
                        etSubject.setText(emailSubjectText);
                    } else if ("Draft".equals(actionType)) {
                        // Drafts go back to their saved message and subject.
                        setMessageValue(existingEmailMessage);
                        etSubject.setText(emailSubject);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        /**
         * This used to know that when user select(means when throws ontouch
         * event) the to AutoComplete field
         */
        etToAddress.setOnTouchListener(new View.OnTouchListener() {
            // Records that To was the last address field touched; the three flags are static and
            // set exclusively.
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                isToSelect = true;
                isCCSelect = false;
                isBCCSelect = false;
                return false;
            }
        });
        /**
         * This used to know that when user select(means when throws ontouch
         * event) the cc AutoComplete field
         */
        etCcAddress.setOnTouchListener(new View.OnTouchListener() {
            // Records that Cc was the last address field touched.
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                isToSelect = false;
                isCCSelect = true;
                isBCCSelect = false;
                return false;
            }
        });
        /**
         * This used to know that when user select(means when throws ontouch
         * event) the bcc AutoComplete field
         */
        etBccAddress.setOnTouchListener(new View.OnTouchListener() {
            // Records that Bcc was the last address field touched.
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                isToSelect = false;
                isCCSelect = false;
                isBCCSelect = true;
                return false;
            }
        });

        /**
         * When user click on subject field at that time, if "cc" and "bcc" address is empty
         * it will hide the cc/bcc layout.
         */
        etSubject.setOnTouchListener(new View.OnTouchListener() {
            // Touching Subject collapses the Cc and Bcc rows that hold no tokens and no typed
            // text, and shows the button to reopen them.
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Cc is collapsed only when it has no tokens and no typed text.
                if (etCcAddress.getObjects().size() == 0 && "".equals(etCcAddress.getText().toString()))
                {
                    ccContainer.setVisibility(View.GONE);
                    ivAddCcBcc.setVisibility(View.VISIBLE);
                }
                if (etBccAddress.getObjects().size() == 0 && "".equals(etBccAddress.getText().toString()))
                {
                    bccContainer.setVisibility(View.GONE);
                    ivAddCcBcc.setVisibility(View.VISIBLE);
                }
                // With tokens in both Cc and Bcc, the button stays hidden.
                if (etCcAddress.getObjects().size() != 0 && etBccAddress.getObjects().size() != 0)
                {
                    ivAddCcBcc.setVisibility(View.GONE);
                }
                return false;
            }
        });

        /** Used to set the attached document view when a document was selected before */
        if (isFromDocList && selectedDocString != null) {
            // A document chosen from a document list is attached with the selected-document tag,
            // so picking a template never removes it.
            try {
                JSONObject selectedDocObj = new JSONObject(selectedDocString);
                setAttachedDocumentView(selectedDocObj, SELECTED_DOC_FILE_TAG);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    //Set Default Template based on App Config
    private void setDefaultTemplateBasedonAppConfig(){
        // Selects the first template whose dependent id and type code are both "Y"; nothing
        // changes when the list is null or none match.
        if(templateList != null){
            for(int i=0;i<templateList.size();i++){
                DropDown templateDropDown = templateList.get(i);
                // Both flags must be "Y"; the placeholder at index 0 has neither, so it is never
                // chosen here.
                if("Y".equals(templateDropDown.getDependentId()) && "Y".equals(templateDropDown.getTypeCode())){
                    spTemplate.setSelection(i);
                    return;
                }
            }
        }
    }

    // Waits 50 ms on a Handler of the calling thread, then compares the token list with the count
    // recorded before the edit. A list no larger than before runs removeAssociate; a larger one
    // adds the last token as an association.
    private void inflateAssociationWithLayout(final List<Email> toAddressObject, final int previousToAddressListSize) {
        // The Handler binds to the calling thread's looper, here the main thread where the
        // watchers run.
        Handler addOrRemoveObject = new Handler();
        addOrRemoveObject.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The size >= 0 test always holds, so any list no larger than before, the same
                // size included, goes to removeAssociate.
                if (toAddressObject != null && toAddressObject.size() >= 0 && toAddressObject.size() <= previousToAddressListSize) {
                    removeAssociate();
                } else if (toAddressObject != null && toAddressObject.size() > 0 && toAddressObject.size() > previousToAddressListSize) {
                    // Example: before 2 tokens, now 3, so the third token is offered as an
                    // association.
                    Object addressObject = toAddressObject.get(toAddressObject.size() - 1);
                    addAssociate(addressObject);
                }
            }
        }, 50);
    }

    // Adds an association chip for a structured token with a non-empty objectRefId, unless a chip
    // with that id already exists; plain address tokens are ignored.
    private void addAssociate(Object addressObject) {
        if (addressObject instanceof JSONObject) {
            // optString gives "" when the token has no objectRefId, so those tokens add nothing.
            String objectRefId = ((JSONObject) addressObject).optString("objectRefId");
            if (!"".equals(objectRefId)) {
                LinearLayout currentEmailView;
                TextView tvEmailPropertyName;
                boolean isViewNotPresent = true;
                // The last child of the layout is not an association, so the loop stops before it;
                // each chip keeps its DropDown on its second child.
                for (int indexValue = 0; indexValue < (llAssociatedContent.getChildCount() - 1); indexValue++) {
                    currentEmailView = (LinearLayout) llAssociatedContent.getChildAt(indexValue);
                    // The text view at index 1 carries the DropDown tag with the record id.
                    tvEmailPropertyName = (TextView) currentEmailView.getChildAt(1);
                    DropDown dropDownTag = (DropDown) tvEmailPropertyName.getTag();
                    if (dropDownTag != null && objectRefId.equals(dropDownTag.getId())) {
                        isViewNotPresent = false;
                        break;
                    }
                }
                // setAssociate takes an array, so the token is wrapped in one.
                if (isViewNotPresent) {
                    JSONArray associateJsonArray = new JSONArray();
                    associateJsonArray.put((JSONObject) addressObject);
                    setAssociate(associateJsonArray);
                }
            }
        }
    }

    // Removes the chip whose id matches removedObject's objectRefId, then clears removedObject;
    // nothing is removed when it is null, not a JSONObject, or has no objectRefId.
    private void removeAssociate() {
        if (removedObject != null) {
            if (removedObject instanceof JSONObject) {
                String objectRefId = ((JSONObject) removedObject).optString("objectRefId");
                if (!"".equals(objectRefId)) {
                    LinearLayout currentEmailView;
                    TextView tvEmailPropertyName;
                    // Same scan as addAssociate; only the first matching chip is removed.
                    for (int indexValue = 0; indexValue < (llAssociatedContent.getChildCount() - 1); indexValue++) {
                        currentEmailView = (LinearLayout) llAssociatedContent.getChildAt(indexValue);
                        tvEmailPropertyName = (TextView) currentEmailView.getChildAt(1);
                        DropDown dropDownTag = (DropDown) tvEmailPropertyName.getTag();
                        if (dropDownTag != null && objectRefId.equals(dropDownTag.getId())) {
                            llAssociatedContent.removeView(currentEmailView);
                            break;
                        }
                    }
                }
            }
        }
        // Cleared in every case, so one removed token drives at most one chip removal.
        removedObject = null;
    }

    // set To Address for Opportunities
    private void setToAddressForOpportunities(String jsonString) throws JSONException {
        // Reads emailAddressesMap from the response, takes the array under the current
        // objectRefId, and builds a deduplicated comma-terminated list, for example "a@x,b@x,".
        if (jsonString != null) {
            JSONObject mailConfigObject = new JSONObject(jsonString);
            // A missing or empty map leaves the To field untouched.
            String emailAddressesMap = mailConfigObject.optString("emailAddressesMap");
            if (!"".equals(emailAddressesMap)) {
                JSONObject addressMapObject = new JSONObject(emailAddressesMap);
                // The map is keyed by the record id as text.
                JSONArray emailAddressArray = addressMapObject.optJSONArray(String.valueOf(objectRefId));
                String toAddress;
                StringBuilder toAddressValues = new StringBuilder();
                if (emailAddressArray != null && emailAddressArray.length() > 0) {
                    List<String> emailList = new ArrayList<>();
                    for (int indexValue = 0; indexValue < emailAddressArray.length(); indexValue++) {
                        toAddress = emailAddressArray.optString(indexValue);
                        // Duplicates in the server array are skipped.
                        if (!emailList.contains(toAddress)) {
                            emailList.add(toAddress);
                            toAddressValues.append(toAddress);
                            toAddressValues.append(",");
                        }
                    }
                    // Fills To only for Compose or Add, only when no address was passed in, and
                    // only when the list is not just the user's own address.
                    if (!"".equals(toAddressValues.toString().trim()) && !toAddressValues.toString().trim().equals(loggedInEmployeeEmailId) &&
                            ("Compose".equals(actionType) || "Add".equals(actionType)) && emailIdFromListOrView == null) {
                        // Drops the trailing comma before turning the list into tokens.
                        String etToAddressValue = toAddressValues.substring(0, toAddressValues.length() - 1);
                        tokenFormation(etToAddress, etToAddressValue);
                        // For Add, the user's own address is cut out of the list: "a@x,me@x,"
                        // becomes "a@x,," after replacement, "a@x," after the last character is
                        // dropped, and "a@x" once commas are removed.
                        if ("Add".equals(actionType) && loggedInEmployeeEmailId != null &&
                                toAddressValues.toString().contains(loggedInEmployeeEmailId)) {
                            // The tokens from the full list were already added above; this second
                            // call adds the remainder, which tokenFormation skips when present.
                            String removedLoggedInUser = AppCommonUtil.replaceAllCharacters(toAddressValues.toString(),
                                    loggedInEmployeeEmailId, "");
                            if (removedLoggedInUser != null && !"".equals(removedLoggedInUser)) {
                                // Removing all commas joins any remaining addresses into one
                                // string, so this yields one token.
                                String removedLoggedInUserFromList = removedLoggedInUser.substring(0, removedLoggedInUser.length() - 1).replace(",", "").trim();
                                tokenFormation(etToAddress, removedLoggedInUserFromList);
                            }
                        }
                    }
                }
            }
        }
    }

    // Requests the app record by object and record id with tag "appByObject"; extended apps are
    // sent as object id "59" and custom apps as "330". The response is handled by callBack.
    public void getAppObjectId(long sourceId, long sourceRefId, OnHttpResponse callBack) {
        String sourceObjectId = sourceId + "";
        // Extended and custom app ids are replaced by these fixed object ids in the request.
        if (AppConstants.extendedAppMap.containsKey(sourceId)) {
            sourceObjectId = "59";
        }else if(AppConstants.customAppMap.containsKey(sourceId)){
            sourceObjectId = "330";
        }
        ConnectionList connectionList = new ConnectionList();
        VelvizaNameValuePair velvizaNameValuePair = new VelvizaNameValuePair("objectId",
                sourceObjectId);
        connectionList.add(velvizaNameValuePair);
        velvizaNameValuePair = new VelvizaNameValuePair("objectRefId",
                sourceRefId + "");
        connectionList.add(velvizaNameValuePair);
        velvizaNameValuePair = new VelvizaNameValuePair(
                "sessionKey",
                VelvizaGlobalConfigData.getSessionKey());
        connectionList.add(velvizaNameValuePair);
        // GET to the app-by-id endpoint; the response tag is "appByObject".
        commonUtil.executeHttpCall(context,
                "dao/v6/search?a=getAppById", connectionList,
                callBack, "get", "appByObject",false);
    }

    // Fills subject and body from a template and attaches its files. The subject and body depend
    // on the action and on isSendToAll. "Y" replaces the whole subject; otherwise the template
    // subject follows the saved prefix text.
    private void loadMessageTemplate(String subject, String messageSummary, JSONArray attachmentArray, String isSendToAll) {
        // Drafts: an empty template subject keeps the draft subject; otherwise prefix plus
        // template subject.
        if ("Draft".equals(actionType)) {
            if ("".equals(subject)) {
                etSubject.setText(emailSubject);
            } else {
                etSubject.setText(emailSubjectText + subject);
            }
            if (messageSummary != null) {
                setMessageValue(messageSummary + "<br/><br/>" + emailSignature);
            }
        } else if ("Reply".equals(actionType) || "ReplyAll".equals(actionType) || "Forward".equals(actionType)) {
            // Replies and forwards with no template subject keep "Re: " or "Fwd: " plus the
            // original subject.
            if ("".equals(subject)) {
                if ("Forward".equals(actionType)) {
                    etSubject.setText("Fwd: " + emailSubject);
                } else {
                    etSubject.setText("Re: " + emailSubject);
                }
            } else {
                // With "Y" the subject becomes "Re: <subject>" or "Fwd: <subject>"; otherwise
                // prefix plus subject, with no reply marker.
                if (isSendToAll != null && "Y".equals(isSendToAll)) {
                    if ("Reply".equals(actionType) || "ReplyAll".equals(actionType)) {
                        etSubject.setText("Re: " + subject);
                    } else if ("Forward".equals(actionType)) {
                        etSubject.setText("Fwd: " + subject);
                    }
                } else {
                    etSubject.setText(emailSubjectText + subject);
                }
            }
            // Reply bodies keep the quoted original after the template and signature.
            if (messageSummary != null) {
                setMessageValue(messageSummary + "<br/><br/>" + emailSignature + "<br/><br/>" + emailMsgWithReplyContent);
            }
        } else if ("sendInvoiceEmail".equals(isFrom) || "sendEstimateEmail".equals(isFrom) || "sendWorkOrderEmail".equals(isFrom)
                || "sendPurchaseEmail".equals(isFrom)) {
            // Financial sends join prefix and template subject with a space, for example "#A-IN-7:
            // Invoice due".
            if (subject != null && !"".equals(subject)) {
                if (isSendToAll != null && "Y".equals(isSendToAll)) {
                    etSubject.setText(subject);
                } else {
                    etSubject.setText(emailSubjectText + " " + subject);
                }
            } else {
                etSubject.setText(emailSubjectText);
            }
            if (messageSummary != null) {
                // Financial bodies end with pdfTemplate, which already holds the document message
                // and signature.
                setMessageValue("<br/><br/><br/>" + messageSummary + "<br/><br/>" + pdfTemplate);
            }
        } else {
            // Every other case: an empty subject keeps the prefix alone.
            if ("".equals(subject)) {
                etSubject.setText(emailSubjectText);
            } else {
                if (isSendToAll != null && "Y".equals(isSendToAll)) {
                    etSubject.setText(subject);
                } else {
                    etSubject.setText(emailSubjectText + subject);
                }
            }
            // Plain bodies put the template above the signature.
            if (messageSummary != null) {
                setMessageValue("<br/><br/>" + messageSummary + "<br/><br/>" + emailSignature);
            }
        }
        // Template files are attached with the template tag, so removeAttachment can drop them
        // when another template is chosen.
        if (attachmentArray != null && attachmentArray.length() > 0) {
            JSONObject eachFile;
            for (int attachmentIndex = 0; attachmentIndex < attachmentArray.length(); attachmentIndex++) {
                eachFile = attachmentArray.optJSONObject(attachmentIndex);
                setAttachedDocumentView(eachFile, TEMPLATE_FILE_TAG);
            }
        }
    }

    // Turns on this fragment's options menu.
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
    }

    // The from-address request starts a chain: its response loads templates or associated
    // addresses, which then load the suggestions.
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Counts the chain as a pending request for the progress overlay.
        position++;
        getEmailFromAddresses();
    }

    /**
     * The text passes through replaceOneCharacter for "&nbsp;", and the "[ATB:" markers are
     * dropped by splitting and rejoining. The text is then cut at ":ATC]", and each piece is
     * resolved separately. Example: "Hi [ATB:x___firstName:ATC]!" gives the pieces "Hi
     * x___firstName" and "!".
     */
    private String getTemplateMessage(String message) {
        // First builder collects the text with markers removed; the second collects each resolved
        // piece.
        StringBuilder builder = new StringBuilder();
        StringBuilder replaceValueBuilder = new StringBuilder();
        // Non-breaking space entities are handed to replaceOneCharacter before the markers are
        // split.
        message = commonUtil.replaceOneCharacter(message, "&nbsp;", "");
        // split drops every opening marker; the pieces are joined back with nothing between them.
        String[] templateValue = message.split("\\[ATB:");
        for (String aTemplateValue : templateValue) {
            builder.append(aTemplateValue);
        }
        String messageTemplate = builder.toString();
        // Each piece after cutting at ":ATC]" is resolved on its own, so text outside markers
        // passes through messageTemplateValue too.
        String[] messageTemplateValue = messageTemplate.split("\\:ATC]");
        for (String aMessageTemplateValue : messageTemplateValue) {
            replaceValueBuilder.append(messageTemplateValue(aMessageTemplateValue));
        }
        return replaceValueBuilder.toString();
    }

    /**
     * Resolves the template placeholder in the given segment to the matching
     * values of the index object.
     *
     * @param messageTemplateValue segment of the template split by "___"
     * @return the resolved values
     */
    private String messageTemplateValue(String messageTemplateValue) {
        // Parts are separated by "___": part 1 is the field name, part 2 the type (defaulting to
        // "Standard"), and part 3 the address type code for "Address". Example: "x___firstName"
        // looks up "firstName" in indexObject and returns " " plus its value.
        String customAttribute = "";
        String objectType = "";
        String typeCodeOther = "";
        List<String> configList = new ArrayList<>();
        List<String> typeList = new ArrayList<>();
        String[] split;
        StringBuilder stringBuilder = new StringBuilder();
        // Text with no "___", such as "!", yields one part, so the field name stays "" and the
        // result is " ".
        split = messageTemplateValue.split("___");
        configList.clear();
        typeList.clear();
        // split never returns an empty array here, so part 0 always exists.
        if (split.length > 0) {
            if ((split.length - 1) >= 1)
                customAttribute = split[1];
            if ((split.length - 1) >= 2) {
                objectType = split[2];
            } else {
                objectType = "Standard";
            }
        }
        // A segment typed Address must have a fourth part, the address type code.
        if ("Address".equals(objectType) && split[3] != null) {
            typeCodeOther = split[3];
        }

        // Each list holds one entry; the loops below walk them.
        configList.add(customAttribute);
        typeList.add(objectType);

        try {
            // With no record loaded the result is "".
            if (indexObject != null) {

                for (int i = 0; i < configList.size(); i++) {
                    stringBuilder.append(" ");
                    // A direct field is appended after a space when present; for "tags" the label
                    // names from "labels" are appended as well.
                    stringBuilder.append(indexObject.has(configList.get(i)) ? indexObject.getString(configList.get(i)) : "");

                    // "tags" adds each label name from the record's "labels" array.
                    if ("tags".equals(configList.get(i))) {
                        JSONArray tagObjectArray = indexObject.getJSONArray("labels");
                        for (int j = 0; j < tagObjectArray.length(); j++) {
                            JSONObject dropDownObject = tagObjectArray.getJSONObject(j);
                            stringBuilder.append(" ");
                            stringBuilder.append(dropDownObject.optString("labelName"));
                        }
                    }
                }
                JSONArray objectArray;
                // Email and Phone types append every entry whose type code equals the field name;
                // Address appends that field from each address whose type code matches part 3.
                for (int i = 0; i < typeList.size(); i++) {
                    if ("Email".equals(typeList.get(i))) {
                        objectArray = indexObject.getJSONArray("emailAddresses");
                        for (int j = 0; j < objectArray.length(); j++) {
                            JSONObject objectValue = objectArray.getJSONObject(j);
                            String emailTypeCode = objectValue.optString("emailTypeCode");

                            if (emailTypeCode.equals(configList.get(i))) {
                                stringBuilder.append(" ");
                                stringBuilder.append(objectValue.optString("emailAddress"));

                            }
                        }
                    } else if ("Phone".equals(typeList.get(i))) {
                        objectArray = indexObject.getJSONArray("phoneNumbers");
                        for (int j = 0; j < objectArray.length(); j++) {
                            JSONObject objectValue = objectArray.getJSONObject(j);
                            String phoneTypeCode = objectValue.optString("phoneTypeCode");

                            if (phoneTypeCode.equals(configList.get(i))) {
                                stringBuilder.append(" ");
                                stringBuilder.append(objectValue.optString("phoneNumber"));
                            }
                        }
                    } else if ("Address".equals(typeList.get(i))) {
                        // For Address the field name picks which address property is appended.
                        objectArray = indexObject.getJSONArray("addresses");
                        for (int j = 0; j < objectArray.length(); j++) {
                            JSONObject objectValue = objectArray.getJSONObject(j);
                            String addressTypeCode = objectValue.optString("addressTypeCode");
                            if (typeCodeOther.equals(addressTypeCode)) {
                                stringBuilder.append(" ");
                                stringBuilder.append(objectValue.optString(configList.get(i)));
                            }

                        }
                    }
                }

            }
        } catch (JSONException e) {
            Log.d("ComposeMail", "messageTemplateValue : " + e.getMessage());
        }

        return stringBuilder.toString();
    }

    // Opens the in-app gallery with the current selection; results return with
    // REQUEST_CODE_PICKER.
    @Override
    public void openCustomGallery(boolean isMultiSelection) {
        commonUtil.openCustomGallery(isMultiSelection, null, this, images, REQUEST_CODE_PICKER);
    }

    // Opens the system chooser for any file type; results return with FILE_CHOOSER.
    @Override
    public void openNativeFilePicker(boolean isMultiSelection) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        // Multiple selection returns clip data instead of a single URI.
        if(isMultiSelection) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        startActivityForResult(Intent.createChooser(intent, "File Picker"), FILE_CHOOSER);
    }

    /**
     * Creates the AutoSuggestionAdapter from the given email ids and sets it
     * on the To, Cc and Bcc address fields.
     *
     * @param response : JSON array of the email ids for the suggestions.
     */
    private void setEmailAutoSuggestion(String response) throws JSONException {
        // Replaces the suggestion source with the server's array, creates one adapter shared by
        // To, Cc and Bcc, and removes the progress overlay.
        filteredEmailIds = new JSONArray(response);
        autoSuggestionAdapter = new AutoSuggestionAdapter(
                context, filteredEmailIds);

        // A threshold of 1 shows suggestions after one typed character; tapping a token selects
        // it.
        etToAddress.setThreshold(1);
        etToAddress.setAdapter(autoSuggestionAdapter);
        etToAddress.setTokenClickStyle(TokenCompleteTextView.TokenClickStyle.Select);
        etCcAddress.setThreshold(1);
        etCcAddress.setAdapter(autoSuggestionAdapter);
        etCcAddress.setTokenClickStyle(TokenCompleteTextView.TokenClickStyle.Select);
        etBccAddress.setThreshold(1);
        etBccAddress.setAdapter(autoSuggestionAdapter);
        etBccAddress.setTokenClickStyle(TokenCompleteTextView.TokenClickStyle.Select);

        // 100 ms later a draft with an empty To field opens the keyboard on To; Reply and ReplyAll
        // do nothing here.
        etToAddress.postDelayed(new Runnable() {
            @Override
            public void run() {
                if ("Draft".equals(actionType)) {
                    if ("".equals(etToAddress.getText().toString().trim())) {
                        commonUtil.showSoftKeyboard(etToAddress, context);
                    }
                } else if ("Reply".equals(actionType)) {

                } else if ("ReplyAll".equals(actionType)) {

                }
            }
        }, 100);

        //remove the Loading Symbol
        ProgressOverlay.removeProgress();
    }

    // Pulls from, To, Cc and Bcc addresses, subject, documents, tags and associations from an
    // email JSON and hands them to populateEmailPage with the message.
    private void renderEmailContent(JSONObject jsonObject, String emailThreadMessage) {

        // The server id replaces activityId when present.
        if(jsonObject.has("serviceEmailId")) {
            activityId = jsonObject.optLong("serviceEmailId");
        }

        // From addresses are joined with no separator; To, Cc and Bcc each end with a comma, for
        // example "a@x,b@x,".
        StringBuilder fromEmail = new StringBuilder();
        JSONArray fromEmailArray = jsonObject.optJSONArray("fromAddress");
        if (fromEmailArray != null) {
            for (int i = 0; i < fromEmailArray.length(); i++) {
                String email = fromEmailArray.optJSONObject(i).optString("emailAddress");
                fromEmail.append(email);
            }
        }
        // Missing arrays leave the list empty.
        StringBuilder toEmail = new StringBuilder();
        JSONArray toEmailArray = jsonObject.optJSONArray("toAddress");
        if (toEmailArray != null) {
            for (int i = 0; i < toEmailArray.length(); i++) {
                toEmail.append(toEmailArray.optJSONObject(i).optString("emailAddress"));
                toEmail.append(",");

            }
        }
        StringBuilder ccEmail = new StringBuilder();
        JSONArray ccEmailArray = jsonObject.optJSONArray("ccAddress");
        if (ccEmailArray != null) {
            for (int i = 0; i < ccEmailArray.length(); i++) {
                ccEmail.append(ccEmailArray.optJSONObject(i).optString("emailAddress"));
                ccEmail.append(",");
            }
        }
        StringBuilder bccEmail = new StringBuilder();
        JSONArray bccEmailArray = jsonObject.optJSONArray("bccAddress");
        if (bccEmailArray != null) {
            for (int i = 0; i < bccEmailArray.length(); i++) {
                bccEmail.append(bccEmailArray.optJSONObject(i).optString("emailAddress"));
                bccEmail.append(",");
            }
        }

        // For search results the status sets folderType, which decides who a reply goes to.
        if (isSearch) {
            if (jsonObject.optString("status").equals("Sent")) {
                folderType = "Sent";
            } else if (jsonObject.optString("status").equals("Received")) {
                folderType = "Received";
            }
        }
        //Get the values of the given parameter from the JSONObject and it will set
        //to the corresponding variables.
        emailSubject = jsonObject.optString("subject");
        JSONArray documents = jsonObject.optJSONArray("documents");
        JSONArray labels = jsonObject.optJSONArray("labels");
        JSONArray association = jsonObject.optJSONArray("associations");

        //Calling the populateEmailPage method for arranging the UI components in Email Compose screen
        populateEmailPage(fromEmail.toString(), toEmail.toString(),
                ccEmail.toString(), bccEmail.toString(), emailThreadMessage,
                documents, labels, association);
    }

  /**
     * <p>
     * This method will be used to populate the compose screen with previous mail's values and set To, Cc, Bcc
     * </p>
     *
     * @param fromAddressEnteredText From email Id.
     * @param toAddressEnteredText   To email Id.
     * @param ccAddressEnteredText   Cc email Id.
     * @param bccAddressEnteredText  Bcc email Id.
     * @param existingEmailMessage   Body content of the mail.
     * @param attachedDocument       All attached document
     * @param jsonArray              Tags of the mail.
     * @param associateArrayList     Associated objects of the mail.
     */

    private void populateEmailPage(String fromAddressEnteredText, String toAddressEnteredText, String ccAddressEnteredText, String bccAddressEnteredText, String existingEmailMessage, JSONArray attachedDocument, JSONArray jsonArray, JSONArray associateArrayList) {

        // Fills the form from an earlier email for Reply, ReplyAll, Forward or Draft, then adds
        // its attachments, tags and associations as the action allows.
        this.existingEmailMessage = existingEmailMessage;
        // Except for drafts, the subject goes through replaceFirstCharacters with "Re: " and then
        // "Fwd: ", and the reply header data is requested.
        if (!"Draft".equals(actionType)) {
            // Strips a leading marker before the new one is added.
            String newEmailSubject = commonUtil.replaceFirstCharacters(emailSubject, "Re: ", "");
            emailSubject = commonUtil.replaceFirstCharacters(newEmailSubject, "Fwd: ", "");
            getDateTimeEmail(activityId);
            // The reply header's tail; getDateTimeEmail's response puts the divider and date in
            // front.
            replyMessageContent = ", " + fromAddressEnteredText + "<br />";
        }
        // The current subject, usually the hash-tag prefix, is saved so later subjects keep it.
        emailSubjectText = etSubject.getText().toString().trim();
        // Reply To: the sender for Received or Archived, the original To list for Sent, the sender
        // for any other folder.
        if ("Reply".equals(actionType)) {
            // Received and Archived mail is answered to its sender.
            if ("Received".equals(folderType) || "Archived".equals(folderType)) {
                if (fromAddressEnteredText != null && !"".equals(fromAddressEnteredText.trim()))
                    tokenFormation(etToAddress, fromAddressEnteredText.trim());
            } else if ("Sent".equals(folderType)) {
                if (toAddressEnteredText != null && !"".equals(toAddressEnteredText.trim()))
                    tokenFormation(etToAddress, toAddressEnteredText.trim());
            } else {
                tokenFormation(etToAddress, fromAddressEnteredText.trim());
            }
            etToAddress.setSelection(etToAddress.getText().length());
            if (emailSubject.contains(emailSubjectText)) {
                etSubject.setText("Re: " + emailSubject);
            } else {
                etSubject.setText("Re: " + emailSubjectText + emailSubject);
            }
            setAutoCopyEmail(this.isAutoCopyEmailAddress, etCcAddress, ccContainer, null);
        } else if ("ReplyAll".equals(actionType)) {
            // ReplyAll shows the Cc row and keeps the button so the Bcc row can be opened.
            ccContainer.setVisibility(View.VISIBLE);
            bccContainer.setVisibility(View.GONE);
            ivAddCcBcc.setVisibility(View.VISIBLE);

            // Same subject rule as Reply.
            if (emailSubject.contains(emailSubjectText)) {
                etSubject.setText("Re: " + emailSubject);
            } else {
                etSubject.setText("Re: " + emailSubjectText + emailSubject);
            }
            if ("Received".equals(folderType) || "Archived".equals(folderType)) {
                if (fromAddressEnteredText != null && !"".equals(fromAddressEnteredText.trim()))
                    tokenFormation(etToAddress, fromAddressEnteredText.trim());
            } else if ("Sent".equals(folderType)) {
                if (toAddressEnteredText != null && !"".equals(toAddressEnteredText.trim()))
                    tokenFormation(etToAddress, toAddressEnteredText.trim());
            } else {
                tokenFormation(etToAddress, fromAddressEnteredText.trim());
            }
            etToAddress.setSelection(etToAddress.getText().length());
            // Cc for ReplyAll: for received mail, the original To list without the sender, then
            // the original Cc list.
            String ccEmails = "";
            // Worked example: from "a@x", To "me@x,a@x,", Cc "c@x," gives "me@x," after "a@x," is
            // removed, then "me@x,c@x,".
            if ("Received".equals(folderType) || "Archived".equals(folderType)) {
                if (toAddressEnteredText != null && fromAddressEnteredText != null && toAddressEnteredText.contains(fromAddressEnteredText)) {
                    if (toAddressEnteredText.contains(fromAddressEnteredText + ",")) {
                        ccEmails = AppCommonUtil.replaceAllCharacters(toAddressEnteredText, fromAddressEnteredText + ",", "");
                    } else {
                        ccEmails = AppCommonUtil.replaceAllCharacters(toAddressEnteredText, fromAddressEnteredText, "");
                    }
                } else if (toAddressEnteredText != null && fromAddressEnteredText != null) {
                    ccEmails = AppCommonUtil.replaceAllCharacters(toAddressEnteredText, fromAddressEnteredText, "");
                    if (ccEmails != null && !"".equals(ccEmails))
                        ccEmails = ccEmails + ",";
                }
            }
            // A Cc list that is only "," is emptied before the original Cc is appended.
            if (ccAddressEnteredText != null && !"".equals(ccAddressEnteredText.trim())) {
                if (ccEmails != null && ",".equals(ccEmails.trim()))
                    ccEmails = AppCommonUtil.replaceAllCharacters(ccEmails, ",", "");
                ccEmails = ccEmails + ccAddressEnteredText;
            }
            // Rebuilds the list without the sender and with ", " separators: "me@x,c@x," becomes
            // "me@x, c@x, ", trimmed to "me@x, c@x,".
            if (!"".equals(ccEmails) && ccEmails != null) {
                if (",".equals(ccEmails)) {
                    ccEmails = AppCommonUtil.replaceAllCharacters(ccEmails, ",", "");
                }
                StringBuilder ccAddr = new StringBuilder();
                // Only lists containing a comma are rebuilt this way.
                if (ccEmails != null && ccEmails.contains(",")) {
                    String[] ccEmailArray = ccEmails.split(",");
                    if (ccEmailArray.length > 0) {
                        for (String ccEmailAddress : ccEmailArray) {
                            if (!"".equals(ccEmailAddress.trim())) {
                                // The sender's own address never goes into Cc.
                                if (fromAddressEnteredText != null && !fromAddressEnteredText.trim().equals(ccEmailAddress.trim())) {
                                    ccAddr.append(ccEmailAddress);
                                    ccAddr.append(", ");
                                }
                            }
                        }
                        if (ccAddr.length() > 0) {
                            ccEmails = ccAddr.toString();
                            ccEmails = ccEmails.trim();
                        }
                    }
                }
                // The trailing comma is dropped: "me@x, c@x," becomes "me@x, c@x".
                if (ccEmails != null && ccEmails.length() > 0 && ccEmails.charAt(ccEmails.length() - 1) == ',') {
                    ccEmails = ccEmails.substring(0, ccEmails.length() - 1);
                }
                if (ccEmails != null) {
                    // With auto-copy the user's address is added along with the Cc list.
                    if (this.isAutoCopyEmailAddress) {
                        setAutoCopyEmail(this.isAutoCopyEmailAddress, etCcAddress, ccContainer, ccEmails.substring(0, ccEmails.length()));
                    } else {
                        tokenFormation(etCcAddress, ccEmails.substring(0, ccEmails.length()).trim());
                        etCcAddress.setSelection(etCcAddress.getText().length());
                    }
                }
                if (ccEmails == null && ccEmails == "") {
                    etCcAddress.setText("");
                    etCcAddress.setSelection(etCcAddress.getText().length());
                }
            }

        } else if ("Forward".equals(actionType)) {
            // Forward clears all three address fields; only subject, body and attachments are
            // kept.
            etToAddress.setText("");
            etCcAddress.setText("");
            etBccAddress.setText("");
            if (emailSubject.contains(emailSubjectText)) {
                etSubject.setText("Fwd: " + emailSubject);
            } else {
                etSubject.setText("Fwd: " + emailSubjectText + emailSubject);
            }
            setAutoCopyEmail(this.isAutoCopyEmailAddress, etCcAddress, ccContainer, null);

        } else if ("Draft".equals(actionType)) {
            // Drafts restore the body, subject and all three address fields, showing Cc and Bcc
            // rows that have values.
            if (existingEmailMessage != null) {
                setMessageValue(this.existingEmailMessage);
            }
            etSubject.setText(emailSubject);
            if (toAddressEnteredText != null && !"".equals(toAddressEnteredText.trim())) {
                tokenFormation(etToAddress, toAddressEnteredText.trim());
                etToAddress.setSelection(etToAddress.getText().length());
            }
            if (ccAddressEnteredText != null && !"".equals(ccAddressEnteredText.trim())) {
                tokenFormation(etCcAddress, ccAddressEnteredText.trim());
                ccContainer.setVisibility(View.VISIBLE);
                etCcAddress.setSelection(etCcAddress.getText().length());
            }
            if (bccAddressEnteredText != null && !"".equals(bccAddressEnteredText.trim())) {
                tokenFormation(etBccAddress, bccAddressEnteredText.trim());
                etBccAddress.setSelection(etBccAddress.getText().length());
                bccContainer.setVisibility(View.VISIBLE);
                ccContainer.setVisibility(View.VISIBLE);
                ivAddCcBcc.setVisibility(View.GONE);
            }

        }
        // For every action but ReplyAll, any Cc or Bcc content opens both rows and hides the
        // button.
        if (!"ReplyAll".equals(actionType) && (etCcAddress.getObjects().size() != 0 || !"".equals(etCcAddress.getText().toString().trim()) || etBccAddress.getObjects().size() != 0 || !"".equals(etBccAddress.getText().toString().trim()))) {
            ccContainer.setVisibility(View.VISIBLE);
            bccContainer.setVisibility(View.VISIBLE);
            ivAddCcBcc.setVisibility(View.GONE);
        }
        // Replies never carry the original attachments.
        if(("ReplyAll".equals(actionType) || "Reply".equals(actionType))){
            attachedDocument = null;
        }
        if (attachedDocument != null && attachedDocument.length() > 0) {
            for (int i = 0; i < attachedDocument.length(); i++) {
                JSONObject attachedObject = attachedDocument.optJSONObject(i);
                setAttachedDocumentView(attachedObject, TEMPLATE_FILE_TAG);
            }
        }
        // Tags are restored only for drafts; replies and forwards start with none.
        addedTags = new ArrayList<>();
            // populateTagsData adds the tag views and records them in addedTags.
            if (jsonArray != null && !"Forward".equals(actionType) && !"ReplyAll".equals(actionType) && !"Reply".equals(actionType)) {
                commonUtil.populateTagsData(jsonArray,llTagContent,addedTags,null);
            }

            // All chips except the last child are removed before the email's own associations are
            // added.
            if (associateArrayList != null) {
                // The last child stays, which is not an association.
                llAssociatedContent.removeViews(0, llAssociatedContent.getChildCount()-1);
                setAssociate(associateArrayList);
            }


    }



    /**
     * <p>
     * This method is used to add associate object inside a layout and set it to content view
     * </p>
     *
     * @param associateArrayList list of associated objects.
     */
    private void setAssociate(JSONArray associateArrayList) {
        // Adds one association chip per element. Activities (object id "6") take their icon from
        // the object name; other objects from the app-name map normalised to a drawable name.
        Resources resources = null;
        if (context != null) {
            resources = context.getResources();
        }
        // Each chip's DropDown holds objectId as dependent id, objectRefId as id, objectName as
        // type and "id" as type code.
        for (int i = 0; i < associateArrayList.length(); i++) {
            JSONObject associateJSONObject = associateArrayList.optJSONObject(i);
            DropDown dropDown = new DropDown();
            String apptType;
            String displayName = associateJSONObject.optString("objectRefName");
            String dependentId = associateJSONObject.optString("objectId");
            String typeText = associateJSONObject.optString("objectName");
            String id = associateJSONObject.optString("objectRefId");
            String typeCode = associateJSONObject.optString("id");
            dropDown.setDependentId(dependentId);
            dropDown.setId(id);
            dropDown.setType(typeText);
            dropDown.setTypeCode(typeCode);
            // Object id "6" picks "task", "calendar" or "call_logs" from the object name; any
            // other name gives no icon name.
            if ("6".equals(dependentId)) {
                if ("Task".equals(typeText)) {
                    apptType = "task";
                } else if ("Appointment".equals(typeText)) {
                    apptType = "calendar";
                } else if ("Call Log".equals(typeText)) {
                    apptType = "call_logs";
                } else {
                    apptType = "";
                }
            } else {
                // Unmapped ids give "", which getIdentifier resolves to 0.
                if (commonUtil.objectIdToAppNameMap.get(dependentId.trim()) != null) {
                    apptType = commonUtil.objectIdToAppNameMap.get(dependentId.trim());
                } else {
                    apptType = "";
                }
                // Aliases turn app names into drawable names, then the result is lowercased with
                // spaces as underscores.
                if ("workorders".equals(apptType)) {
                    apptType = "work_orders";
                } else if ("timesheet".equals(apptType)) {
                    apptType = "timesheets";
                } else if ("inventorymanagement".equals(apptType)) {
                    apptType = "inventory_management";
                } else if ("salesreturns".equals(apptType)) {
                    apptType = "sales_returns";
                }
                apptType = apptType.toLowerCase(Locale.getDefault());
                apptType = commonUtil.replaceOneCharacter(apptType, " ", "_");
            }
            int imageResId;
            // "case" looks up the "cases" drawable; without resources the employee icon is used.
            if ("case".equals(apptType) && resources != null)
                imageResId = resources.getIdentifier(apptType.concat("s"), "drawable", context.getPackageName());
            else if (resources != null)
                imageResId = resources.getIdentifier(apptType, "drawable", context.getPackageName());
            else
                imageResId = R.drawable.employee;
            // From home or an app view every chip is added; elsewhere a chip whose name equals
            // objectRefName is skipped, as the source record is already shown.
            if("home".equals(isFrom) || "App".equals(isFrom)) {
                dropDown.setName(displayName.trim());
                commonUtil.updateAttendeesAndAssociations(context, dropDown, llAssociatedContent, imageResId, true, null, "", null, false,false);
            }else if(!displayName.equals(objectRefName)) {
                dropDown.setName(displayName.trim());
                commonUtil.updateAttendeesAndAssociations(context, dropDown, llAssociatedContent, imageResId, true, null, "", null, false,false);
            }
        }
    }


    /**
     * <p>
     * This method will be used to check whether the email is already added or not
     * </p>
     *
     * @param contactsCompletionView types of the mails like to,cc,bcc
     * @param emailAddress           email address
     * @return boolean duplicate values exists or not
     */

    private boolean checkDuplicateAddress(ContactsCompletionView contactsCompletionView, String emailAddress) {
        boolean isEmailExists = false;
        List<Email> emailsList = contactsCompletionView.getObjects();
        for (int emailIterator = 0; emailIterator < emailsList.size(); emailIterator++) {
            JSONObject object = emailsList.get(emailIterator);
            // Structured tokens are matched on objectRefEmailId, plain tokens on their string
            // form.
            boolean isJSON = object.toString().contains("{") && object.toString().contains("}");
            // The loop keeps going after a match; the result is the same either way.
            if ((isJSON && object.optString("objectRefEmailId").contains(emailAddress)) || (!isJSON && emailsList.get(emailIterator).toString().contains(emailAddress))) {
                isEmailExists = true;
            }
        }
        return isEmailExists;
    }

    /**
     * <p>
     * This method adds the addresses as tokens if they aren't available earlier and also separates ','
     * </p>
     *
     * @param contactsCompletionView types of the mails like to,cc,bcc
     * @param tokenValue             email address
     */

    private void tokenFormation(ContactsCompletionView contactsCompletionView, String tokenValue) {
        // Splits on commas, trims each part, and adds a token for every non-empty part not already
        // present: "a@x, b@x" gives two tokens.
        if (tokenValue.contains(",")) {
            String[] multipleTokenEntries = tokenValue.split(",");
            for (String toTokenValue : multipleTokenEntries) {
                // The duplicate check uses the untrimmed part and the token uses the trimmed one.
                if (!checkDuplicateAddress(contactsCompletionView, toTokenValue) && !"".equals(toTokenValue.trim())) {
                    contactsCompletionView.addObject(new Email(null, toTokenValue.trim(), R.drawable.tokenized_profile));
                }
            }
        } else {
            if (!checkDuplicateAddress(contactsCompletionView, tokenValue) && !"".equals(tokenValue.trim())) {
                contactsCompletionView.addObject(new Email(null, tokenValue.trim(), R.drawable.tokenized_profile));
            }
        }
    }

    /**
     * <p>
     * This method is used to add attachments inside a layout and set it to content view
     * </p>
     *
     * @param attachedDocument attached document.
     * @param tagName          tag set on the attachment view.
     */
    private void setAttachedDocumentView(JSONObject attachedDocument, String tagName) {
        // Adds a removable attachment row showing documentName; a null document adds nothing.
        if (attachedDocument != null) {
            final View viewAttachedDocument = LayoutInflater.from(context).inflate(R.layout.attendees_and_association, llAttachmentContent, false);
            final TextView attachedText = (TextView) viewAttachedDocument
                    .findViewById(androidx.media.R.id.text);
            ImageView associateRemoveImageView = (ImageView) viewAttachedDocument.findViewById(R.id.remove);
            ImageView appIconInAssociates = (ImageView) viewAttachedDocument.findViewById(R.id.app_icon);
            appIconInAssociates.setVisibility(View.GONE);
            String documentName = attachedDocument.optString("documentName");
            // The text view's tag holds the document JSON that the payload builders read.
            attachedText.setTag(attachedDocument);
            attachedText.setText(documentName);
            attachedText.setTextColor(Color.BLACK);
            // The remove icon takes out this row only.
            associateRemoveImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    llAttachmentContent.removeView(viewAttachedDocument);
                }
            });
            // The row's tag records its source, which removeAttachment checks.
            viewAttachedDocument.setTag(tagName);
            llAttachmentContent.addView(viewAttachedDocument, llAttachmentContent.getChildCount());
        }
    }

    /**
     * <p>
     * This method is used to retrieve all entered data in email screen
     * in JSONObject format.
     * </p>
     *
     * @return JSONObject the entered email details in attended fields
     * @throws JSONException
     */
    private JSONObject getEmailDataAsJson(boolean isNeedToValidate, String emailFromValues) throws JSONException {

        // Builds the payload for the standard send endpoint: from, To, Cc, Bcc, subject, status,
        // ids, documents, associations and tags. It returns null when validation fails, so callers
        // must check.
        JSONObject mailJSONObject = new JSONObject();

        JSONArray fromArray = new JSONArray();
        JSONObject fromObject = new JSONObject();

        // The From address is the selected spinner name.
        fromObject.put("emailAddress", emailFromValues);
        fromArray.put(fromObject);

        mailJSONObject.put("fromAddress", fromArray);

        new Validation(context);
        // Validation also fills toAddresses, ccAddresses and bccAddresses, which the loops below
        // read; it returns null after showing an alert.
        if(emailValidation(isNeedToValidate) == null){
           return null;
        }
        JSONArray toAddressArray = new JSONArray();
        // With tokens, or with no typed text, the extracted addresses are used; otherwise the raw
        // typed text becomes the single address.
        if (etToAddress.getObjects().size() != 0 || "".equals(etToAddress.getText().toString())) {
            for (String aToAddress : toAddresses) {
                if (aToAddress != null && !"".equals(aToAddress.trim())) {
                    JSONObject eachToAddressObject = new JSONObject();
                    eachToAddressObject.put("emailAddress", aToAddress.trim());
                    toAddressArray.put(eachToAddressObject);
                }
            }
        } else {
            // Typed text with no tokens is sent as one address.
            JSONObject toObject = new JSONObject();
            toObject.put("emailAddress", etToAddress.getText().toString());
            toAddressArray.put(toObject);
        }

        mailJSONObject.put("toAddress", toAddressArray);

        JSONArray ccAddressArray = new JSONArray();

        if (etCcAddress.getObjects().size() != 0 || "".equals(etCcAddress.getText().toString())) {
            for (String aCcAddress : ccAddresses) {
                if (aCcAddress != null && !"".equals(aCcAddress.trim())) {
                    JSONObject ccObject = new JSONObject();
                    ccObject.put("emailAddress", aCcAddress.trim());
                    ccAddressArray.put(ccObject);
                }
            }
        } else {
            JSONObject ccObject = new JSONObject();
            ccObject.put("emailAddress", etCcAddress.getText().toString());
            ccAddressArray.put(ccObject);
        }
        mailJSONObject.put("ccAddress", ccAddressArray);

        JSONArray bccAddressArray = new JSONArray();
        if (etBccAddress.getObjects().size() != 0 || "".equals(etBccAddress.getText().toString())) {
            for (String aBccAddress : bccAddresses) {
                if (aBccAddress != null && !"".equals(aBccAddress.trim())) {
                    JSONObject bccObject = new JSONObject();
                    bccObject.put("emailAddress", aBccAddress.trim());
                    bccAddressArray.put(bccObject);
                }
            }
        } else {
            JSONObject bccObject = new JSONObject();
            bccObject.put("emailAddress", etBccAddress.getText().toString());
            bccAddressArray.put(bccObject);
        }
        mailJSONObject.put("bccAddress", bccAddressArray);

        mailJSONObject.put("subject", etSubject.getText().toString().trim());

        // Sends get status "Send1" and the server email id, or the draft's own id when sending a
        // draft.
        if("Send".equals(action)) {
            mailJSONObject.put("status", "Send1");
            mailJSONObject.put("serviceEmailId", serviceEmailId);
            // A sent draft uses activityId, which overrides serviceEmailId.
            if("Draft".equals(actionType)){
                mailJSONObject.put("serviceEmailId", activityId);
            }
        }else{
            // Saves are always status "Draft"; an existing draft keeps its id.
            if("Draft".equals(actionType)){
                mailJSONObject.put("status", "Draft");
                mailJSONObject.put("serviceEmailId", activityId);
            }else {
                mailJSONObject.put("status", "Draft");
            }

            // Financial drafts carry the server email id.
            if("sendEstimateEmail".equals(isFrom) || "sendWorkOrderEmail".equals(isFrom)
                    || "sendInvoiceEmail".equals(isFrom) || "sendPurchaseEmail".equals(isFrom)) {
                // Throws if the stored template is not valid JSON.
                new JSONObject(sendEmailStr);
                mailJSONObject.put("serviceEmailId", serviceEmailId);
            }
        }

        // Each attachment row gives documentKey and documentName, and documentId when it is
        // non-empty.
        JSONArray attachedDocumentArray = new JSONArray();

        for (int i = 0; i < llAttachmentContent.getChildCount(); i++) {
            JSONObject eachAttachedDocument = new JSONObject();
            JSONObject documentJSON = (JSONObject) ((TextView) llAttachmentContent.getChildAt(i)
                    .findViewById(androidx.media.R.id.text)).getTag();
            String documentId = "";
            String documentName = "";
            String documentKey = "";
            // Missing fields stay "".
            if(documentJSON.has("documentId")){
                documentId = documentJSON.getString("documentId");
            }
            if(documentJSON.has("documentName")){
                documentName = documentJSON.getString("documentName");
            }
            if(documentJSON.has("documentKey")){
                documentKey = documentJSON.getString("documentKey");
            }
            // Rows without a document id send no documentId field.
            if(!"".equals(documentId)) {
                eachAttachedDocument.put("documentId",documentId );
            }
            eachAttachedDocument.put("documentKey", documentKey);
            eachAttachedDocument.put("documentName", documentName);
            attachedDocumentArray.put(eachAttachedDocument);

        }
        mailJSONObject.put("documents", attachedDocumentArray);
        // Associations come from the chip layout.
        mailJSONObject.put("associations",   createAssociationArray());

           // retrieveTagData adds the tags from llTagContent and returns the final object.
           return commonUtil.retrieveTagData(mailJSONObject,llTagContent,true);


    }

    /**
     * <p>
     * This method is used to get associated objects
     * in JSON format from the content view
     * </p>
     *
     * @throws JSONException
     * @return JSONArray the associated objects which are added from the Master details.
     */
    private Object createAssociationArray() throws JSONException {
        // One object per chip, read from each chip's DropDown.
        JSONArray associationArray = new JSONArray();
        // The last child of the layout is not an association, so it is skipped.
        for (int i = 0; i < llAssociatedContent.getChildCount() - 1; i++) {
            // The DropDown sits on the text view at index 1 of each chip.
            DropDown item = (DropDown) ((TextView) ((LinearLayout) llAssociatedContent.getChildAt(i)).getChildAt(1)).getTag();
            associationArray.put(getAssociateObject(item));
        }

        return associationArray;
    }
    /**
     * <p>
     * This method is used to get the associate object
     * as a json object
     * </p>
     *
     * @param item associated objects.
     * @throws JSONException
     * @return JSONObject the associated objects which are added from the Master details.
     */
    private JSONObject getAssociateObject(DropDown item) throws JSONException {
        // Converts one chip to JSON; financial sends use the keys associateObjId and
        // associateObjectId, all others objectId, objectRefId, objectRefName and objectName.
        JSONObject dropDownObject = new JSONObject();

        // The financial key names apply only when action is "Send".
        if (("sendEstimateEmail".equals(isFrom) || "sendInvoiceEmail".equals(isFrom) ||
                "sendWorkOrderEmail".equals(isFrom) || "sendPurchaseEmail".equals(isFrom)) && "Send".equals(action)) {
            dropDownObject.put("associateObjId", item.getDependentId());
            dropDownObject.put("associateObjectId", item.getId());
        }else {

            // Standard association fields.
            dropDownObject.put("objectId", item.getDependentId());
            dropDownObject.put("objectRefId", item.getId());
            dropDownObject.put("objectRefName", item.getName());

            // For activities the object name comes from associationType; "Calendar" and "Call
            // Logs" are rewritten in the field itself to "Appointment" and "Call Log", so the
            // change persists.
            if (objectId == AppConstants.OBJECT_ACTIVITIES) {
                if ("Calendar".equals(associationType))
                    associationType = "Appointment";
                else if ("Call Logs".equals(associationType)) {
                    associationType = "Call Log";
                }
                dropDownObject.put("objectName", associationType);
            } else {

                // Activity chips (dependent id "6") keep their own type, except for Compose and
                // Add, where the app-name map decides.
                if ("6".equals(item.getDependentId()) && !"Compose".equals(actionType) && !"Add".equals(actionType)) {
                    dropDownObject.put("objectName", item.getType());
                } else {
                    // With no app-name map the objectName field is left out.
                    if (commonUtil.objectIdToAppNameMap != null && commonUtil.objectIdToAppNameMap.size() != 0) {
                        dropDownObject.put("objectName", commonUtil.objectIdToAppNameMap.get(item.getDependentId()));
                    }
                }
            }
        }
        return dropDownObject;
    }

    // Asks the server to fill the template's placeholders for the current record; the
    // "replaceEmailMessageTemplate" response loads the result.
    private void replaceEmailMessageTemplate(DropDown emailDropDown) {
        ConnectionList connectionList = new ConnectionList();
        connectionList.add(new VelvizaNameValuePair("sessionKey",
                VelvizaGlobalConfigData.getSessionKey()));
        // Activities and FollowUp use the template's own object id; other apps use the current
        // object id.
        if (AppConstants.OBJECT_ACTIVITIES.longValue() == objectId || (associationType != null && "FollowUp".equals
                (associationType))) {
            connectionList.add(new VelvizaNameValuePair("objectId",
                    emailDropDown.getObjectId()));
        } else {
            connectionList.add(new VelvizaNameValuePair("objectId",
                    String.valueOf(objectId)));
        }

        // FollowUp takes the record id from indexData's "id" when present; a parse failure sends
        // no objectRefId.
        if (associationType != null && "FollowUp".equals(associationType)) {
            if (indexData != null) {
                try {
                    JSONObject localObject = new JSONObject(indexData);
                    connectionList.add(new VelvizaNameValuePair("objectRefId", localObject.optString("id")));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                connectionList.add(new VelvizaNameValuePair("objectRefId", String.valueOf(objectRefId)));
            }

        } else {
            connectionList.add(new VelvizaNameValuePair("objectRefId", String.valueOf(objectRefId)));
        }
        // Sends the template subject, id and body for replacement.
        connectionList.add(new VelvizaNameValuePair("subjectLine",
                emailDropDown.getSubject()));
        connectionList.add(new VelvizaNameValuePair("messageId",
                emailDropDown.getId()));
        connectionList.add(new VelvizaNameValuePair("customMessage",
                emailDropDown.getCustomMessage()));
        // POST; the last flag differs from the other calls here and its meaning rests with
        // executeHttpCall.
        commonUtil.executeHttpCall(context, "dao/emails?a=replaceEmailMessageTemplate", connectionList, this, "post",
                "replaceEmailMessageTemplate", false, true);
    }


    // Requests the From addresses allowed for this record; its response fills the spinner and
    // starts the next request in the chain.
    private void getEmailFromAddresses() {
        ConnectionList connectionList = new ConnectionList();
        connectionList.add(new VelvizaNameValuePair("sessionKey",
                VelvizaGlobalConfigData.getSessionKey()));
        connectionList.add(new VelvizaNameValuePair("objectId",
                String.valueOf(objectId)));
        connectionList.add(new VelvizaNameValuePair("objectRefId", String.valueOf(objectRefId)));
        // GET with tag "getEmailFromAddresses".
        commonUtil.executeHttpCall(context, "dao/emails?a=getFromEmailAddresses&ac=common", connectionList, this,
                "get", "getEmailFromAddresses", false, false);

    }

    /**
     * This method is used to getToEmailAddress by given request parameters.
     */
    private void getToEmailAddress() {
        // Custom apps skip the request and remove the progress overlay at once.
        if (!AppConstants.customAppMap.containsKey(objectId)) {
            ConnectionList connectionList = new ConnectionList();
            connectionList.add(new VelvizaNameValuePair("sessionKey",
                    VelvizaGlobalConfigData.getSessionKey()));
            connectionList.add(new VelvizaNameValuePair("objectId",
                    String.valueOf(objectId)));
            connectionList.add(new VelvizaNameValuePair("objectRefId", String.valueOf(objectRefId)));
            commonUtil.executeHttpCall(context, "dao/appsservlet?a=getRelatedEmails&ac=common", connectionList, this,
                    "post", "getToEmailAddress", false);
        } else {
            // Nothing is loaded for custom apps.
            ProgressOverlay.removeProgress();
        }
    }

    /**
     * This method gets associated object emailIds while editing an existed email
     */
    private void getAssociatedObjectEmailIds( String isFromValue) throws JSONException {
        // POST with tag "getAssociatedObjectEmails"; the response fills To through
        // setToAddressForOpportunities.
        ConnectionList connectionList = new ConnectionList();
        connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        // emailData is null for the home origin.
        connectionList.add(new VelvizaNameValuePair("emailData", getEmailData()));
        connectionList.add(new VelvizaNameValuePair("isFrom", isFromValue));
        commonUtil.executeHttpCall(context, "dao/emails?a=getAssociatedObjectEmailIds", connectionList, this,
                "post", "getAssociatedObjectEmails", false);
    }

    // Describes the current record and one association to it, with hash tags off; the home origin
    // gets null.
    private String getEmailData() throws JSONException {
        // Object names come from the app-name map keyed by object id text.
        if (!"home".equals(isFrom)) {
            JSONObject emailData = new JSONObject();
            emailData.put("objectId", objectId);
            emailData.put("objectName", commonUtil.objectIdToAppNameMap.get(String.valueOf(objectId)));
            emailData.put("objectRefName", objectRefName);
            emailData.put("objectRefId", objectRefId);
            emailData.put("showHashTag", "N");
            JSONArray associations = new JSONArray();
            JSONObject association = new JSONObject();
            association.put("objectId", objectId);
            association.put("objectName", commonUtil.objectIdToAppNameMap.get(String.valueOf(objectId)));
            association.put("objectRefName", objectRefName);
            association.put("objectRefId", objectRefId);
            associations.put(association);
            emailData.put("associations", associations);
            return String.valueOf(emailData);
        } else {
            // The home origin has no record to describe.
            return null;
        }
    }

        // An empty search text asks for every address; its response creates the suggestion
        // adapter.
        private void getEmailListFilter() {
        ConnectionList connectionList = new ConnectionList();
        connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        // Empty emailText and no excluded ids.
        connectionList.add(new VelvizaNameValuePair("emailText", ""));
        connectionList.add(new VelvizaNameValuePair("selectedToAddressIds", ""));
        commonUtil.executeHttpCall(context, "commonservlet?a=getAllEmailIds&ac=common", connectionList, this,
                "post", "getEmailListFilter", false);
    }

    /**
     * This method gets the reply email data for the given email id.
     */
    private void getDateTimeEmail(long emailId) {
        // GET with tag "getDateTimeEmail"; the response builds the reply header from the email's
        // creation date.
        ConnectionList connectionList = new ConnectionList();
        connectionList.add(new VelvizaNameValuePair("sessionKey",
                VelvizaGlobalConfigData.getSessionKey()));
        connectionList.add(new VelvizaNameValuePair("emailId", String.valueOf(emailId)));
        // objectId is sent empty.
        connectionList.add(new VelvizaNameValuePair("objectId", ""));
        commonUtil.executeHttpCall(context, "dao/emails?a=getReplyEmailData&ac=common", connectionList, this,
                "get", "getDateTimeEmail", false);
    }

    /**
     * This method gets the message templates of the email object.
     */
    private void getTemplate() {
        // Loads message templates of the email object; the "getTemplate" response fills the
        // spinner and then requests the associated addresses.
        ConnectionList connectionList = new ConnectionList();
        connectionList.add(new VelvizaNameValuePair("sessionKey",
                VelvizaGlobalConfigData.getSessionKey()));
        // Always the email object, whatever the current app.
        connectionList.add(new VelvizaNameValuePair("objectId", String.valueOf(AppConstants.OBJECT_EMAIL)));
        commonUtil.executeHttpCall(context, "commonservlet?a=getAllMessagesTemplateByObjectId&ac=common",
                connectionList, this, "post", "getTemplate", false, true);
    }

    /**
     * This method gets the template if the email is from the activities such as Task,Calendar,Call Logs,FollowUp.
     */
    private void getTemplateForActivities() {
        // Loads templates configured for an activity type; no request is sent when associationType
        // is null or not one of Task, Calendar, Call Logs or FollowUp.
        ConnectionList connectionList = new ConnectionList();
        connectionList.add(new VelvizaNameValuePair("sessionKey",
                VelvizaGlobalConfigData.getSessionKey()));
        // The current app id is sent as tagObjectId.
        connectionList.add(new VelvizaNameValuePair("tagObjectId", String.valueOf(objectId)));
        connectionList.add(new VelvizaNameValuePair("b", "1"));
        connectionList.add(new VelvizaNameValuePair("objectId", String.valueOf(AppConstants.OBJECT_EMAIL)));
        String value = null;
        // The activity kind is mapped to its activity object id.
        if (associationType != null) {
            if ("Task".equals(associationType)) {
                value = String.valueOf(AppConstants.ACTIVITY_TASK);
            } else if ("Calendar".equals(associationType)) {
                value = String.valueOf(AppConstants.ACTIVITY_EVENT);
            } else if ("Call Logs".equals(associationType)) {
                value = String.valueOf(AppConstants.ACTIVITY_CALLLOG);
            } else if ("FollowUp".equals(associationType)) {
                value = String.valueOf(AppConstants.ACTIVITY_FOLLOWUP);
            }
        }
        // The request is sent only when a kind matched.
        if (value != null) {
            connectionList.add(new VelvizaNameValuePair("activityObjectId", value));
            commonUtil.executeHttpCall(context, "dao/emails?a=getConfigData", connectionList, this, "post",
                    "getTemplateForActivities", false, true);
        }
    }

    /**
     * This method uploads the document as a Base64 encoded string.
     */
    private void uploadDocument(final File f, final Context context) {
        // Reads the whole file into memory, Base64-encodes it and POSTs it with tag "uploadDoc";
        // its response is ignored.
        AppCommonUtil appCommonUtil = new AppCommonUtil(context);
        // The buffer is sized to the file length cast to int.
        byte[] docContent = new byte[(int) f.length()];
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(f);
            fileInputStream.read(docContent);
        } catch (FileNotFoundException e) {
            Log.d("ComposeEmail", "uploadDocument FileNotFoundException : " + e.getMessage());
        } catch (IOException e) {
            Log.d("ComposeEmail", "uploadDocument : IOException " + e.getMessage());
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    Log.d("ComposeEmail", "uploadDocument Finally : IOException : " + e.getMessage());
                }
            }
        }
        // A failed read leaves the buffer zero-filled, and it is still encoded and sent.
        final String encodedDocStr = Base64.encodeToString(docContent, Base64.DEFAULT);

        ConnectionList connectionList = new ConnectionList();
        connectionList.add(new VelvizaNameValuePair("sessionKey",
                VelvizaGlobalConfigData.getSessionKey()));
        connectionList.add(new VelvizaNameValuePair("docName", f.getName()));
        connectionList.add(new VelvizaNameValuePair("docTitle", f.getName()));
        // The type is the text after the last dot: "report.pdf" gives "pdf", and "README" gives
        // the whole name.
        String docType = f.getName().substring(f.getName().lastIndexOf(".") + 1);
        connectionList.add(new VelvizaNameValuePair("docType", docType));
        connectionList.add(new VelvizaNameValuePair("docSize", f.length() + ""));
        connectionList.add(new VelvizaNameValuePair("encodedDocStr", encodedDocStr));
        connectionList.add(new VelvizaNameValuePair("objectId", String.valueOf(AppConstants.OBJECT_EMAIL.toString
                ())));
        connectionList.add(new VelvizaNameValuePair("objectRefId", String.valueOf(objectRefId)));
        // POST with tag "uploadDoc", using a fresh util instance built from the passed context.
        appCommonUtil.executeHttpCall(context, "dao/document?a=uploadDoc&ac=common", connectionList, this,
                "post", "uploadDoc", false, 0);
    }

    /**
     * Sends the composed email.
     */
    private void sendEmail(String emailData, String closeOption) {
        // POSTs the payload to the send endpoint with tag "sendEmail"; drafts and sends both go
        // here.
        ConnectionList connectionList = new ConnectionList();
        connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        connectionList.add(new VelvizaNameValuePair("emailData", emailData));
        connectionList.add(new VelvizaNameValuePair("objectId", String.valueOf(objectId)));
        // For every action except Add, the origin is sent; financial origins add the server draft
        // id and keep the record open.
        if (!"Add".equals(actionType)) {
            // Financial origins are all sent as "App".
            if ("sendInvoiceEmail".equals(isFrom) || "sendEstimateEmail".equals(isFrom)
                    || "sendWorkOrderEmail".equals(isFrom) || "sendPurchaseEmail".equals(isFrom)) {
                connectionList.add(new VelvizaNameValuePair("draftEmailId", serviceEmailId));
                connectionList.add(new VelvizaNameValuePair("isFromApp", "App"));
                connectionList.add(new VelvizaNameValuePair("closeObject", "false"));
            } else {
                connectionList.add(new VelvizaNameValuePair("isFromApp", isFrom));
            }
            // Drafts add their own id as draftEmailId.
            if ("Draft".equals(actionType)) {
                connectionList.add(new VelvizaNameValuePair("draftEmailId", String.valueOf(activityId)));
            }
        }
        // The record id is sent unless the origin is home, but Add always sends it.
        if (!"home".equals(isFrom) || "Add".equals(actionType)) {
            connectionList.add(new VelvizaNameValuePair("objectRefId", String.valueOf(objectRefId)));
        }
        // Cases and extended apps pass the chosen option: "Send" keeps the case open, "Send and
        // Close Case" closes it and sets isFromSendAndClose for the overview step.
        if (objectId == AppConstants.OBJECT_CASES || AppConstants.extendedAppMap.containsKey(objectId)) {
            if (closeOption != null && !"".equals(closeOption)) {
                if ("Send".equals(closeOption)) {
                    connectionList.add(new VelvizaNameValuePair("closeObject", "false"));
                } else if ("Send and Close Case".equals(closeOption)) {
                    connectionList.add(new VelvizaNameValuePair("closeObject", "true"));
                    isFromSendAndClose = true;
                }
            }
        }
        commonUtil.executeHttpCall(context, "dao/emails?a=send&ac=common", connectionList, this,
                "post", "sendEmail", false, true);
    }

    /**
     * To send invoice email to receipients
     */
    private void sendInvoiceEmail(String emailData) {
        // Invoice sends go to the invoice endpoint with the payload as invoiceDetails and the
        // document flagged as attached.
        ConnectionList connectionList = new ConnectionList();
        connectionList.add(new VelvizaNameValuePair("sessionKey",
                VelvizaGlobalConfigData.getSessionKey()));
        connectionList.add(new VelvizaNameValuePair("invoiceDetails", emailData));
        connectionList.add(new VelvizaNameValuePair("isDocumentAttached", "true"));
        commonUtil.executeHttpCall(context, "dao/v6/invoice?a=sendInvoiceEmail", connectionList,
                this, "post", "sendInvoiceEmail", false, true);
    }

    // Estimate sends use estimateDetails and tag "sendEstimateEmail".
    private void sendEstimateEmail(String emailData) {
        ConnectionList connectionList = new ConnectionList();
        connectionList.add(new VelvizaNameValuePair("sessionKey",
                VelvizaGlobalConfigData.getSessionKey()));
        connectionList.add(new VelvizaNameValuePair("estimateDetails", emailData));
        connectionList.add(new VelvizaNameValuePair("isDocumentAttached", "true"));
        commonUtil.executeHttpCall(context, "dao/v6/estimates?a=sendEstimateEmail", connectionList,
                this, "post", "sendEstimateEmail", false, true);
    }

    // Work order sends use workOrderData and tag "sendWorkOrderEmail".
    private void sendWorkOrderEmail(String emailData) {
        ConnectionList connectionList = new ConnectionList();
        connectionList.add(new VelvizaNameValuePair("sessionKey",
                VelvizaGlobalConfigData.getSessionKey()));
        connectionList.add(new VelvizaNameValuePair("workOrderData", emailData));
        connectionList.add(new VelvizaNameValuePair("isDocumentAttached", "true"));
        commonUtil.executeHttpCall(context, "dao/v6/workorders?a=sendWorkOrderEmail", connectionList,
                this, "post", "sendWorkOrderEmail", false, true);
    }

    // Purchase order sends use poDetails and tag "sendPurchaseEmail".
    private void sendPurchaseEmail(String poDetails) {
        ConnectionList connectionList = new ConnectionList();
        connectionList.add(new VelvizaNameValuePair("sessionKey",
                VelvizaGlobalConfigData.getSessionKey()));
        connectionList.add(new VelvizaNameValuePair("poDetails", poDetails));
        // isChecked "Y" is sent with purchase orders only.
        connectionList.add(new VelvizaNameValuePair("isChecked", "Y"));
        connectionList.add(new VelvizaNameValuePair("isDocumentAttached", "true"));
        commonUtil.executeHttpCall(context, "dao/v6/purchaseorders?a=sendPurchaseOrderEmail", connectionList,
                this, "post", "sendPurchaseEmail", false, true);
    }

    // Deletes one draft through the bulk delete endpoint; the "emailBulkDelete" response removes
    // the local row and closes the screen.
    private void discardDraftedEmail(long emailId) {

        ConnectionList connectionList = new ConnectionList();
        connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData
                .getSessionKey()));
        // Code to Delete activity Draft Mail
        JSONObject jsonDeleteMailObject = new JSONObject();
        JSONArray arrayData = new JSONArray();

        try {
            // The id list is {"id":["<emailId>"]}.
            arrayData.put(String.valueOf(emailId));
            jsonDeleteMailObject.put("id", arrayData);
        } catch (JSONException e) {
            Log.d("ComposeMail", "discardDraftedEmail : " + e.getMessage());
        }

        // Selected ids only, from the drafts folder.
        connectionList.add(new VelvizaNameValuePair("emailIds", jsonDeleteMailObject.toString
                                ()));
        connectionList.add(new VelvizaNameValuePair("allEmails", "SELECTED"));
        connectionList.add(new VelvizaNameValuePair("selectedEmailId", "All"));
        connectionList.add(new VelvizaNameValuePair("isFrom", "drafts"));
        commonUtil.executeHttpCall(context, "dao/emails?a=emailBulkDelete&ac=common",
                connectionList, this, "POST", "emailBulkDelete", false);
    }


    /**
     *  Gets the lead by its id.
     *  @param leadIds the Lead id.
     */
    private void getLeadsId(long leadIds) {ConnectionList leadsConnectionList = new ConnectionList();
        // POST with tag "getLeadByLeadId"; the response sets indexObject from "indexLead".
        leadsConnectionList.add(new VelvizaNameValuePair("leadId", String.valueOf(leadIds)));
        leadsConnectionList.add(new VelvizaNameValuePair("isFrom", ""));
        leadsConnectionList.add(new VelvizaNameValuePair(
                "sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        // isFrom is sent empty.
        commonUtil.executeHttpCall(context, "dao/v6/leads?a=getById", leadsConnectionList, this, "post",
                "getLeadByLeadId", false);
    }

    // GET with tag "getCustomerById"; the response sets indexObject from "indexCustomer".
    private void getCustomerById(long customerId) {
        ConnectionList customerJsonConnectionList = new ConnectionList();
        customerJsonConnectionList.add(new VelvizaNameValuePair("customerId", String.valueOf(customerId)));
        customerJsonConnectionList.add(new VelvizaNameValuePair("objectId", String.valueOf(AppConstants
                .OBJECT_CUSTOMERS)));
        customerJsonConnectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        commonUtil.executeHttpCall(context, "dao/v6/customers?a=getById", customerJsonConnectionList, this, "get",
                "getCustomerById", false);

    }

    // POST with tag "getContactByContactId"; the response sets indexObject from "indexContact".
    private void getContactById(long contactsId) {
        ConnectionList contactsConnectionList = new ConnectionList();
        contactsConnectionList.add(new VelvizaNameValuePair("contactId", String.valueOf(contactsId)));
        contactsConnectionList.add(new VelvizaNameValuePair("sessionKey",
                VelvizaGlobalConfigData.getSessionKey()));
        commonUtil.executeHttpCall(context, "dao/v6/contacts?a=getById", contactsConnectionList, this, "post",
                "getContactByContactId", false);
    }

    // GET with tag "getOpportunityById"; the response sets indexObject from "indexOpportunity".
    private void getOpportunitiesId(long opportunitiesId) {
        ConnectionList connectionListOpportunities = new ConnectionList();
        connectionListOpportunities.add(new VelvizaNameValuePair("opportunityId",
                String.valueOf(opportunitiesId)));
        connectionListOpportunities.add(new VelvizaNameValuePair("objectId",
                String.valueOf(AppConstants.OBJECT_OPPORTUNITIES)));
        connectionListOpportunities.add(new VelvizaNameValuePair("sessionKey",
                VelvizaGlobalConfigData.getSessionKey()));
        commonUtil.executeHttpCall(context, "dao/v6/opportunities?a=getById", connectionListOpportunities,
                this, "get", "getOpportunityById", false);
    }

    // GET with tag "getCaseById"; the response sets indexObject and caseStatus and rebuilds the
    // subject.
    private void getCaseById(long casesId) {
        ConnectionList caseConnectionList = new ConnectionList();
        caseConnectionList.add(new VelvizaNameValuePair("caseId", String.valueOf(casesId)));
        caseConnectionList.add(new VelvizaNameValuePair("objectId", String.valueOf(objectId)));
        caseConnectionList.add(new VelvizaNameValuePair("sessionKey",
                VelvizaGlobalConfigData.getSessionKey()));
        commonUtil.executeHttpCall(context, "dao/v6/cases?a=getById", caseConnectionList, this, "get",
                "getCaseById", false);
    }

    /**
     * This method gets Email Bounce count from getEmailLimit.
     */
    private void getEmailBounceCount(){
        // GET with tag "getEmailBounceCount"; the response fills the usage counts and the blocked
        // flag.
        ConnectionList emailBounceConnections = new ConnectionList();
        emailBounceConnections.add(new VelvizaNameValuePair(
                "sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        commonUtil.executeHttpCall(context, "dao/v6/emails?a=getEmailLimit", emailBounceConnections,
                this, "get", "getEmailBounceCount", false);
    }

    // Asks whether to save as a draft, but only when the addresses validate; the "CancelEmail"
    // answer saves or closes.
    public void showConfirmation() {
        // Recipients are not required here, only valid.
        String validationResult = emailValidation(false);
        if (validationResult == null) {
            return;
        }
        // Two-button confirm tagged "CancelEmail".
        AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
        alertDialogUtil.alertDialogBuilder(context, "Confirm", "Do you wish to save as draft?",
                2, this, "CancelEmail", 1, null);
    }

    // Saves the form as a draft using the selected From address; without a From list it requests
    // one again and saves nothing.
    private void saveAsDraft() {
        // The spinner has no adapter until the from-address response arrives.
        if (spFrom.getAdapter() != null) {
            String selected = ((DropDown) spFrom.getSelectedItem()).getName();
            try {
                // action must be set before the payload is built, as it picks the status.
                action = "Draft";
                emailJson = getEmailDataAsJson(false, selected);
                // getEmailMessage reads the body and sends the draft; nothing is sent when
                // validation failed.
                if (emailJson != null) {
                    getEmailMessage();
                }
            } catch (JSONException e) {
                Log.d("ComposeEmail", "SaveAsDraft() : " + e.getMessage());
            }
        } else {
            // The user has to try again once the list arrives.
            getEmailFromAddresses();
        }
    }


    // Handles picked files. Each accepted file is added to uploadFileMap with a consecutive index;
    // files with no dot or of 20,000,000 bytes or more are rejected. Any rejection shows an alert
    // first, otherwise the upload starts at once.
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The map and the reject lists are new on every result, so earlier picks are dropped.
        uploadFileMap = new LinkedHashMap<>();
        fileNamesForMoreThan20MB = new LinkedList<>();
        invalidFileNames = new LinkedList<>();
        // System chooser: clip data holds a multi-pick, getData a single pick.
        if (requestCode == FILE_CHOOSER) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                // Multi-pick branch.
                if (data.getClipData() != null) {
                    boolean hasInvalidFiles =false;
                    boolean hasFilesWithMoreThan20MB = false;
                    int index = 0;
                    // index counts only accepted files, so the keys stay "0", "1", "2" even when a
                    // file in between is rejected.
                    for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                        if(data.getClipData().getItemAt(i).getUri() != null) {

                        File file = null;
                        if(data.getClipData().getItemAt(i).getUri() != null) {
                            // A file path is resolved when possible; getValidFile gets the URI
                            // too, so it can also work without one.
                            String filePath = FileUtils.getPath(context, data.getClipData().getItemAt(i).getUri());
                            if (filePath != null) {
                                file = new File(filePath);
                            }
                        }
                        // A null result skips the item silently.
                        File validFile = commonUtil.getValidFile(context, fileFromUri, data.getClipData().getItemAt(i).getUri(), file);
                        if (validFile != null) {


                            // A name with no dot is rejected as an invalid format.
                            int hasExtension = validFile.getName().lastIndexOf(".");
                            if(hasExtension == -1){
                                invalidFileNames.add(validFile.getName());
                                hasInvalidFiles = true;
                            } else if (hasExtension != -1 && validFile.length() < 20000000) {
                                // Accepted: under 20,000,000 bytes with an extension.
                                uploadFileMap = commonUtil.renderUploadFileMap(validFile, index, uploadFileMap);
                                index++;
                            } else {
                                fileNamesForMoreThan20MB.add(validFile.getName());
                                hasFilesWithMoreThan20MB = true;
                            }
                        }

                    }}

                    // Rejections are reported 100 ms later; the "uploadValidFiles" answer can
                    // still upload the accepted files.
                    if(hasInvalidFiles == true || hasFilesWithMoreThan20MB == true){
                        final boolean finalHasFilesWithMoreThan20MB1 = hasFilesWithMoreThan20MB;
                        final boolean finalHasInvalidFiles = hasInvalidFiles;
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                commonUtil.showAlertMsgForInvalidFiles(finalHasFilesWithMoreThan20MB1
                                        , finalHasInvalidFiles, fileNamesForMoreThan20MB
                                        , invalidFileNames, ComposeMail.this);
                            }
                        }, 100);
                    } else {
                        // No rejections: bucket details are requested for every accepted file.
                        commonUtil.getUploadDetailsByBucketNameForMultipleFiles(uploadFileMap, this);
                    }

                } else if (data.getData() != null) {
                    // Single pick branch; rejections here show a plain info alert and upload
                    // nothing.
                    File file = null;
                    if (data.getData() != null) {
                        String filePath = FileUtils.getPath(context, data.getData());
                        if (filePath != null) {
                            file = new File(filePath);
                        }
                    }
                    // Same resolution as in the multi-pick branch.
                    File validFile = commonUtil.getValidFile(context,fileFromUri, data.getData(), file);
                    if (validFile != null) {
                        int hasExtension = validFile.getName().lastIndexOf(".");
                        // No dot in the name.
                        if ((hasExtension == -1)) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    new AlertDialogUtil().alertDialogBuilder( context, "Info"
                                            ,"Please upload valid file format."
                                            , 1,null
                                            , null,0,null);
                                }
                            },100);

                        } else if(validFile.length() < 20000000) {
                            try {
                                uploadFileMap = commonUtil.renderUploadFileMap(validFile, 0, uploadFileMap);
                                commonUtil.getUploadDetailsByBucketNameForMultipleFiles(uploadFileMap, this);
                            } catch (Exception ignored) {

                            }
                        } else {
                            // The alert reports the file's size as converted text.
                            String filesize = FileUtils.convertFileSize(validFile.length());
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    new AlertDialogUtil().alertDialogBuilder( context, "Info"
                                            ,"You can only upload files that are less than 20 MB. This file is  "+ filesize + "."
                                            , 1,null
                                            , null,0,null);
                                }
                            },100);
                        }
                    }
                }
            }
        } else if (requestCode == REQUEST_CODE_PICKER && resultCode == Activity.RESULT_OK && data != null) {
            // Gallery results: the same rules as the chooser, applied to each image's path or URI.
            images = data.getParcelableArrayListExtra("selectedImages");
            boolean hasInvalidFiles =false;
            boolean hasFilesWithMoreThan20MB = false;
            if(images != null && images.size() > 0) {
                int index = 0;
                for (int i = 0; i < images.size(); i++) {
                    String uriPath = images.get(i).getPath();
                    File file = null;
                    if (uriPath != null) {
                       file = new File(uriPath);
                    }
                    // A non-blank URI replaces the path-based file with one resolved from the URI.
                    String fileUrl = images.get(i).getUri();
                    if(fileUrl != null && !"".equals(fileUrl.trim())) {
                        file = commonUtil.getValidFile(context, fileFromUri, Uri.parse(fileUrl), file);
                    }
                    if (file != null) {
                        int hasExtension = file.getName().lastIndexOf(".");
                        if (hasExtension == -1) {
                            invalidFileNames.add(file.getName());
                            hasInvalidFiles = true;
                        } else if (hasExtension != -1 && file.length() < 20000000) {
                            uploadFileMap = commonUtil.renderUploadFileMap(file, index, uploadFileMap);
                            index++;
                        } else {
                            fileNamesForMoreThan20MB.add(file.getName());
                            hasFilesWithMoreThan20MB = true;
                        }
                    }
                }
            }
            // Same alert-or-upload choice as the chooser branch.
            if(hasInvalidFiles == true || hasFilesWithMoreThan20MB == true){
                final boolean finalHasFilesWithMoreThan20MB1 = hasFilesWithMoreThan20MB;
                final boolean finalHasInvalidFiles = hasInvalidFiles;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        commonUtil.showAlertMsgForInvalidFiles(finalHasFilesWithMoreThan20MB1
                                , finalHasInvalidFiles, fileNamesForMoreThan20MB
                                , invalidFileNames, ComposeMail.this);
                    }
                }, 100);
            } else {
                commonUtil.getUploadDetailsByBucketNameForMultipleFiles(uploadFileMap, this);
            }
        }
    }

    // The discard action is shown for drafts; onCreateOptionsMenu already shows it for every
    // action.
    @Override
    public void onPrepareOptionsMenu(Menu menu)
    {
        // Drafts always get discard.
        if ("Draft".equals(actionType))
        {
            menu.findItem(R.id.action_discard).setVisible(true);
        }
        super.onPrepareOptionsMenu(menu);
    }

    // Inflates the compose menu; attachment and tag items appear for every action except Add, and
    // send and discard always.
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears items left by other fragments before inflating.
        menu.clear();
        super.onCreateOptionsMenu(menu, inflater);
        // clears the existing menus and add new menu attachement
        inflater.inflate(R.menu.email_activity_menu, menu);
        // Discard is visible for every action.
        menu.findItem(R.id.action_discard).setVisible(true);
        attachement=menu.findItem(R.id.action_attachement);
        tags=menu.findItem(R.id.action_tags);
        // Attachment and tag menus are shown unless a new record is being added
        if(!"Add".equals(actionType)) {
            attachement.setVisible(true);
            tags.setVisible(true);
        }
        // Send is always visible.
        menu.findItem(R.id.action_send).setVisible(true);
    }

    // Handles home, attachment, discard, send and tags. Send removes duplicate recipients, checks
    // the recipient, daily and bounce limits, builds the payload and starts the body read that
    // sends it.
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Root view for the connection confirmation, which makes it unclickable.
        View rootView = getView();
        AlertDialogUtil alertDialogUtil=new AlertDialogUtil();
        switch (item.getItemId()) {
            // Home goes back like the back key.
            case android.R.id.home:
                getActivity().onBackPressed();
                break;

            // Attachments need a connection; offline shows the confirmation.
            case R.id.action_attachement:
                if (commonUtil.isConnectingToInternet()) {
                    openBottomSheetForFileUploadOptions(true);
                } else {
                    if (rootView != null) {
                        rootView.setClickable(false);
                    }
                    commonUtil.showConfirmation(rootView);
                }
                break;

            // Discard confirm is tagged "DiscardDraft".
            case R.id.action_discard:
                alertDialogUtil.alertDialogBuilder(context, "Confirm",
                        "Are you sure you want to discard this email?",2,
                        ComposeMail.this,"DiscardDraft",1,null);
                break;

            // isSendClicked makes a settings update during the send show an alert instead of
            // reloading.
            case R.id.action_send:
                isSendClicked=true;
                action="Send";
                // Removes duplicate To tokens by address: plain tokens are kept by their string
                // form, structured ones rebuilt from name and objectRefEmailId.
                List<Email> uniqueToAddressList = new ArrayList<>();
                if(etToAddress.getObjects()!=null)
                {
                    for (int i = 0; i < etToAddress.getObjects().size(); i++)
                    {
                        JSONObject jsonObject = (JSONObject) etToAddress.getObjects().get(i);
                        String emailUserName = jsonObject.optString("objectRefName");
                        String emailId = jsonObject.optString("objectRefEmailId");
                        // A plain token has no objectRefEmailId.
                        if(emailId.equals(""))
                        {
                            // Matching is a substring test on the list's text.
                            if (!uniqueToAddressList.toString().contains(etToAddress.getObjects().get(i).getEmail())) {
                                uniqueToAddressList.add(etToAddress.getObjects().get(i));
                            }
                        }
                        else
                        {
                            // Structured tokens are rebuilt as new Email objects with the profile
                            // icon.
                            if (!uniqueToAddressList.toString().contains(emailId)) {
                                uniqueToAddressList.add(new Email(emailUserName, emailId,R.drawable.profile));
                            }
                        }
                    }
                }

                List<Email> uniqueCcAddressList = new ArrayList<>();

                if(etCcAddress.getObjects()!=null)
                {

                    for (int i = 0; i < etCcAddress.getObjects().size(); i++)
                    {
                        JSONObject jsonObject = (JSONObject) etCcAddress.getObjects().get(i);
                        String emailUserName = jsonObject.optString("objectRefName");
                        String emailId = jsonObject.optString("objectRefEmailId");
                        if(emailId.equals(""))
                        {
                            if (!uniqueCcAddressList.toString().contains(etCcAddress.getObjects().get(i).getEmail())) {
                                uniqueCcAddressList.add(etCcAddress.getObjects().get(i));
                            }
                        }
                        else
                        {
                            if (!uniqueCcAddressList.toString().contains(emailId)) {
                                uniqueCcAddressList.add(new Email(emailUserName, emailId,R.drawable.profile));
                            }
                        }
                    }
                }

                List<Email> uniqueBccAddressList = new ArrayList<>();
                if(etBccAddress.getObjects()!=null)
                {
                    for (int i = 0; i < etBccAddress.getObjects().size(); i++)
                    {
                        JSONObject jsonObject = (JSONObject) etBccAddress.getObjects().get(i);
                        String emailUserName = jsonObject.optString("objectRefName");
                        String emailId = jsonObject.optString("objectRefEmailId");
                        if(emailId.equals(""))
                        {
                            if (!uniqueBccAddressList.toString().contains(etBccAddress.getObjects().get(i).getEmail())) {
                                uniqueBccAddressList.add(etBccAddress.getObjects().get(i));
                            }
                        }
                        else
                        {
                            if (!uniqueBccAddressList.toString().contains(emailId)) {
                                uniqueBccAddressList.add(new Email(emailUserName, emailId,R.drawable.profile));
                            }
                        }
                    }
                }

                // To wins over Cc and Bcc: each To address removes its first match from the Cc and
                // Bcc lists. Example: To a@x, Cc a@x and c@x give Cc c@x.
                for(int i=0;i<uniqueToAddressList.size();i++)
                {

                    Email value1 = uniqueToAddressList.get(i);

                    for(Email value2: uniqueCcAddressList)
                    {
                        if (value1.getEmail().equals(value2.getEmail())) {
                            uniqueCcAddressList.remove(value2);
                            break;
                        }
                    }

                    for(Email value3: uniqueBccAddressList)
                    {
                        if (value1.getEmail().equals(value3.getEmail())) {
                            uniqueBccAddressList.remove(value3);
                            break;
                        }
                    }
                }

                // Cc wins over Bcc the same way.
                for(int i=0;i<uniqueCcAddressList.size();i++)
                {

                    Email value2 = uniqueCcAddressList.get(i);

                    for(Email value3: uniqueBccAddressList)
                    {
                        if (value2.getEmail().equals(value3.getEmail())) {
                            uniqueBccAddressList.remove(value3);
                            break;
                        }
                    }
                }



                // Any difference between the field counts and the unique counts means something
                // was removed.
                int emailsCount = etToAddress.getObjects().size()+etCcAddress.getObjects().size()+
                        etBccAddress.getObjects().size();
                int uniqueEmailsCount = uniqueToAddressList.size()+uniqueCcAddressList.size()+uniqueBccAddressList.size();


                // Duplicates were found: rebuild the recipient fields from the unique lists
                if(emailsCount!=uniqueEmailsCount)
                {
                    // Fields are cleared now and refilled from the unique lists after 1000 ms.
                    etToAddress.clear();
                    etCcAddress.clear();
                    etBccAddress.clear();

                    // Tokens are added back through tokenFormation.
                    new Handler().postDelayed(new Runnable() {
                        @SuppressWarnings("unchecked")
                        @Override
                        public void run() {

                            for (Email value:uniqueToAddressList)
                            {
                                tokenFormation(etToAddress,value.getEmail());
                            }

                            for (Email value:uniqueCcAddressList)
                            {
                                tokenFormation(etCcAddress,value.getEmail());
                            }

                            for (Email value:uniqueBccAddressList)
                            {
                                tokenFormation(etBccAddress,value.getEmail());
                            }


                        }
                    }, 1000);


                }

                // Limit checks in order: more than 50 unique recipients, daily limit already
                // reached, limit exceeded by this email, bounce limit or block.
                if(uniqueEmailsCount>50) {
                    alertDialogUtil.alertDialogBuilder(context, "Alert", "You’ve reached the maximum limit of 50 for adding the email recipients."
                            , 1, ComposeMail.this, "recipientLimitPerEmail",
                            0,null);
                }
                else if(usedEmailCount>=totalEmailCountPerDay)
                {
                    // Example: used 50 of 50 gives the daily-limit alert.
                    alertDialogUtil.alertDialogBuilder(context, "Alert", "You’ve reached the daily limit of "+totalEmailCountPerDay
                            +" emails."
                            , 1, ComposeMail.this, "emailLimitPerDay",
                            0,null);
                }
                else if(usedEmailCount+uniqueEmailsCount>totalEmailCountPerDay)
                {
                    // Example: used 48 of 50 with 3 recipients gives 51, over the limit.
                    alertDialogUtil.alertDialogBuilder(context, "Alert", "Email limit exceeds."
                            , 1, ComposeMail.this, "emailLimitPerDay",
                            0,null);
                }
                else if(bouncedEmailCount>=totBouncedEmailCountPerDay || isEmailBlocked)
                {
                    // Blocked accounts get the same bounce alert.
                    alertDialogUtil.alertDialogBuilder(context, "Alert", "You’ve reached the maximum Bounce rate for the day. Please contact your administrator."
                            , 1, ComposeMail.this, "emailLimitPerDay",
                            0,null);
                }
                else
                {
                    try
                    {


                        // Without the From list it is requested again and nothing is sent.
                        if(spFrom.getAdapter()!=null) {
                            String individualEmailId = ((DropDown) (spFrom.getSelectedItem())).getName();
                            // Financial origins use the three-argument builder, passing
                            // sendEmailStr as the from name; it must be valid JSON.
                            if ("sendInvoiceEmail".equals(isFrom) || "sendEstimateEmail".equals(isFrom)
                                    || "sendWorkOrderEmail".equals(isFrom) || "sendPurchaseEmail".equals(isFrom))
                            {
                                  emailJson=getEmailDataAsJson(true,individualEmailId,sendEmailStr);
                            }
                            else
                            {
                                emailJson=getEmailDataAsJson(true,individualEmailId);

                            }

                            // The body read sends the payload once it returns.
                            getEmailMessage();
                        }
                        else
                        {
                            // The user has to tap Send again after the list arrives.
                            getEmailFromAddresses();

                        }

                    }
                    catch(JSONException jsonException){
                        Log.d("ComposeMail","onOptionsItemSelected : Send : "+jsonException.getMessage());
                    }
                }

                break;
            // Opens the tag picker with the activities tag list, the current tags and the removed
            // map; offline shows the confirmation.
            case R.id.action_tags:
                if (commonUtil.isConnectingToInternet())
                {
                    AppCommonUtil.hideSoftKeyboard(context, rootView);
                    // The picker reports back through onTagSelect.
                    Tags tags = new Tags();
                    tags.initTags(this, AppConstants.OBJECT_ACTIVITIES, "Tags", llTagContent,
                            addedTags,removedList,defaultConstants.getActivitiesTagsList());
                    Bundle args = new Bundle();
                    args.putString("Tags", "Tags");
                    args.putString("analytics_screenName", analyticsName);
                    args.putBoolean("isFromActivity", true);
                    args.putBoolean("isCreate",true);
                    tags.setArguments(args);
                    FragmentTransaction fragmentTransaction = getFragmentManager()
                            .beginTransaction();
                    if (fragmentTransaction != null) {
                        commonUtil.hideFragment(getFragmentManager(),
                                fragmentTransaction);
                        fragmentTransaction.add(
                                R.id.fl_right_container, tags, "Tags");
                        fragmentTransaction.addToBackStack("Tags");
                        fragmentTransaction.commit();
                    }
                }
                else
                {
                    if (rootView != null) {
                        rootView.setClickable(false);
                    }
                    commonUtil.showConfirmation(rootView);
                }
                break;
        }

        return super.onOptionsItemSelected(item);
    }
    // Shows the bottom sheet of upload options with this fragment as target; its choice calls
    // openCustomGallery or openNativeFilePicker.
    private void openBottomSheetForFileUploadOptions(boolean actiontype) {
        BottomSheetFilter bottomSheetFilter = new BottomSheetFilter();
        // A newly created sheet is never added yet, so this check always passes.
        if (!bottomSheetFilter.isAdded()) {
            if (getFragmentManager() != null) {
                bottomSheetFilter.initFileUpload(context, this, "fileUploadOptions", actiontype);
                bottomSheetFilter.setTargetFragment(this, 0);
                bottomSheetFilter.show(getFragmentManager(), "fileUploadOptions");
            }
        }
    }

    // POSTs one id in {"id":["<id>"]} for the mobile format; the "getEmailsByIds" response caches
    // and renders the message.
    private void getEmailsByIds(long activityRefId)
    {
        // Ids are sent as text.
        JSONArray emailIds = new JSONArray();
        JSONObject getEmailIds = new JSONObject();
        emailIds.put(String.valueOf(activityRefId));
        try {
            getEmailIds.put("id",emailIds);
        } catch (JSONException jsonException) {
            Log.d("ComposeMail","GetEmailsByIds : "+jsonException.getMessage());
        }
        ConnectionList connectionListItems = new ConnectionList();
        connectionListItems.add(new VelvizaNameValuePair("sessionKey",
                VelvizaGlobalConfigData.getSessionKey()));
        // Sent as the JSON text.
        connectionListItems.add(new VelvizaNameValuePair("emailIds",
                getEmailIds.toString()));
        connectionListItems.add(new VelvizaNameValuePair("resType",
                "mobile"));
        commonUtil.executeHttpCall(context,"dao/emails?a=getEmailsByIds&ac=common"
                , connectionListItems, ComposeMail.this,"POST",
                "getEmailsByIds",false);
    }

    // Action values and argument keys shared by the response and alert handlers.
    private static final String ADD = "Add";
    private static final String REPLY = "Reply";
    private static final String REPLY_ALL = "ReplyAll";
    private static final String FORWORD = "Forward";
    private static final String DRAFT = "Draft";
    private static final String REFRESHPAGE = "refresh_page";
    private static final String FRAGMENTNAME = "fragmentName";
    private static final String ISREFRESH = "isRefresh";
    private static final String REFRESH_TO = "refreshTo";

    // Single entry point for every HTTP response in this class, dispatching on the request tag.
    // Many branches start the next request, so the from-address, template, associated-address and
    // suggestion loads run in sequence. A null body is ignored.
    @Override
    public void onHttpResponse(String jsonData, String requestUrl)
            throws JSONException, ParseException {

        // Null bodies are dropped for every tag.
        if (jsonData != null) {
            // The settings-changed marker is checked before the tag.
            if("Settings Updated".equals(jsonData)){
                String alertMsg = "The settings have been updated on the web, and we have tried our best to fill in the appropriate fields. Please check again and submit.";
                onSettingsUpdated(alertMsg);
            } else if ("getEmailFromAddresses".equals(requestUrl)) {
                // From addresses: blank entries are skipped; the server email id and, for cases,
                // the selected and Cc addresses are stored.
                JSONObject rootObj = new JSONObject(jsonData);
                JSONArray emailList = null;
                if(rootObj.has("fromEmailList")) {
                    emailList = rootObj.getJSONArray("fromEmailList");
                }
                // "" when missing.
                serviceEmailId = rootObj.optString("serviceEmailId");
                fromAddressList = new ArrayList<>();
                // Only cases read the preset From and Cc addresses.
                if(objectId == AppConstants.OBJECT_CASES) {
                    selectedEmailAddress = rootObj.has("selectedMailId") ? rootObj.getString("selectedMailId"): "";
                    ccMailAddress = rootObj.has("ccMailId") ? rootObj.getString("ccMailId") : "";
                }
                // Non-empty names become spinner entries.
                if (null != emailList) {
                    for (int fromIndex = 0; fromIndex < emailList.length(); fromIndex++) {
                        if (!"".equals(emailList.getString(fromIndex))) {
                            DropDown fromAddress = new DropDown();
                            fromAddress.setName(emailList.getString(fromIndex));
                            fromAddressList.add(fromAddress);
                        }
                    }
                }
                AppCommonUtil.FillDropDownData fillFromData = new AppCommonUtil.FillDropDownData(
                        context, android.R.layout.simple_spinner_item,
                        fromAddressList);
                spFrom.setAdapter(fillFromData);
                // Preselection runs in three passes: the user's own address, then the case's
                // selected address, then a draft's From; a later match wins.
                if (null != loggedInEmployeeEmailId && !"".equals(loggedInEmployeeEmailId)) {
                    for (int i = 0; i < spFrom.getCount(); i++) {
                        DropDown dropDown = (DropDown) spFrom
                                .getItemAtPosition(i);
                        if (loggedInEmployeeEmailId.equals(dropDown.getName())) {
                            spFrom.setSelection(i);
                        }
                    }
                }
                // The case's preset From overrides the user's address.
                if (null != selectedEmailAddress && !"".equals(selectedEmailAddress)) {
                    for (int i = 0; i < spFrom.getCount(); i++) {
                        DropDown dropDown = (DropDown) spFrom
                                .getItemAtPosition(i);
                        if (selectedEmailAddress.equals(dropDown.getName())) {
                            spFrom.setSelection(i);
                        }
                    }
                }

                // A draft's own From overrides both.
                if (DRAFT.equals(actionType) && null != fromEmailAddress && !"".equals(fromEmailAddress)) {
                    for (int i = 0; i < spFrom.getCount(); i++) {
                        DropDown dropDown = (DropDown) spFrom
                                .getItemAtPosition(i);
                        if (fromEmailAddress.equals(dropDown.getName())) {
                            spFrom.setSelection(i);
                        }
                    }
                }

                // Activities and FollowUp load activity templates; employees load email templates
                // (then associated addresses); any other app loads associated addresses directly.
                if (AppConstants.OBJECT_ACTIVITIES != objectId
                        && (null == associationType || !"FollowUp".equals(associationType))) {
                    // The template response then requests associated addresses itself.
                    if (AppConstants.OBJECT_EMPLOYEE == objectId) {
                        getTemplate();
                    } else {
                        String requestString = "";
                        if(isFromOpportunitySendEmail) {
                            if (isFromForToAddressOpportunity != null) {
                                requestString = isFromForToAddressOpportunity;
                            }
                        }
                        // The opportunity hint is sent only when the flag is set.
                        getAssociatedObjectEmailIds(requestString);
                    }
                } else {
                    // Activity templates end the chain and remove the overlay.
                    getTemplateForActivities();
                }

            } else if ("getTemplate".equals(requestUrl) || "getTemplateForActivities".equals(requestUrl)) {
                // "getTemplate" returns a bare array; the activity call wraps it in
                // "messageTemplates".
                JSONArray messageTemplateArray = null;
                if("getTemplate".equals(requestUrl)){
                    messageTemplateArray = new JSONArray(jsonData);
                }else{
                    JSONObject rootObj = new JSONObject(jsonData);
                    messageTemplateArray = rootObj.optJSONArray("messageTemplates");
                }

                // Rebuilt in place so an existing adapter shows the new list.
                if(templateList==null){
                    templateList = new ArrayList<>();
                }else{
                    templateList.clear();
                }
                // Placeholder at index 0.
                DropDown template = new DropDown();
                template.setName("Select Template");
                templateList.add(template);

                if (null != messageTemplateArray && messageTemplateArray.length() > 0) {
                    for (int i = 0; i < messageTemplateArray.length(); i++) {
                        JSONObject messageObject = messageTemplateArray
                                .getJSONObject(i);
                        template = new DropDown();
                        template.setObjectId(messageObject.has("objectId") ? messageObject.getString("objectId") : "");
                        template.setId(messageObject.has("messageId") ? messageObject.getString("messageId") : "");
                        template.setName(messageObject.has("messageName") ? messageObject.getString("messageName") : "");
                        template.setSubject(messageObject.has("subject") ? messageObject.getString("subject") : "");
                        template.setCustomMessage(messageObject.has("customMessage") ? messageObject.getString("customMessage") : "");
                        template.setObjectArray(messageObject.has("attachments") ? messageObject.optJSONArray("attachments") : new JSONArray());
                        // Only templates enabled for compose are listed.
                        if("Y".equals(messageObject.optString("isEnableForCompose"))) {
                            templateList.add(template);
                        }
                    }
                    // The first time an adapter is created; afterwards it is refreshed.
                    if (null == spTemplate.getAdapter()) {
                        AppCommonUtil.FillDropDownData fillFromData = new AppCommonUtil.FillDropDownData(
                                context, android.R.layout.simple_spinner_item,
                                templateList);
                        spTemplate.setAdapter(fillFromData);
                    } else {
                        ((BaseAdapter) spTemplate.getAdapter())
                                .notifyDataSetChanged();
                    }
                }
                // Email templates go on to load associated addresses; activity templates end here.
                if ("getTemplate".equals(requestUrl)) {
                    String requestString = "";
                    if(isFromOpportunitySendEmail) {
                        if (isFromForToAddressOpportunity != null) {
                            requestString = isFromForToAddressOpportunity;
                        }
                    }
                    getAssociatedObjectEmailIds(requestString);
                }else{
                    // The last request of the activity chain.
                    ProgressOverlay.removeProgress();
                }
            } else if ("getToEmailAddress".equals(requestUrl)) {
                // Related addresses, without the user's own address and duplicates, are joined as
                // "a@x,b@x," and put in To for Compose or Add when no address was passed in.
                JSONArray addressJsonArray = new JSONArray(jsonData);
                StringBuilder ccTagString =new StringBuilder();
                if (addressJsonArray.length() != 0) {
                    List<String> tokenValue = new ArrayList<>();
                    for (int i = 0; i < addressJsonArray.length(); i++) {
                        String address = addressJsonArray.getJSONObject(i).optString("emailId");
                        // True when the address is not the user's own.
                        boolean isEmailIdExists = !(loggedInEmployeeEmailId != null && address.toString().trim().equals(loggedInEmployeeEmailId));
                        if( isEmailIdExists && !tokenValue.contains(address)) {
                            tokenValue.add(address);
                            ccTagString.append(address).append(",");
                        }
                    }
                    // A list that trims to the user's address alone adds nothing.
                    if (!"".equals(ccTagString.toString().trim())) {
                        if (!ccTagString.toString().trim().equals(loggedInEmployeeEmailId)) {
                            if (("Compose".equals(actionType)
                                    || ADD.equals(actionType))
                                    && null == emailIdFromListOrView) {
                                // The trailing comma is dropped.
                                tokenFormation(etToAddress,ccTagString.substring(0, ccTagString.length() - 1));
                                // Same self-removal as setToAddressForOpportunities; the user's
                                // address is already filtered above, so this rarely matches.
                                if (ADD.equals(actionType) && loggedInEmployeeEmailId != null) {
                                    if (ccTagString.toString()
                                            .contains(loggedInEmployeeEmailId)) {
                                        String replaceString = AppCommonUtil.replaceAllCharacters(
                                                ccTagString.toString(),
                                                loggedInEmployeeEmailId, "");
                                        if(replaceString != null && !"".equals(replaceString)){
                                            tokenFormation(etToAddress,replaceString.substring(0, replaceString.length() - 1).replace(",", "").trim());
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
               // Suggestions load next.
               getEmailListFilter();
                
            } else if ("getEmailListFilter".equals(requestUrl)) {
                // position counts pending loads; the overlay is removed only when it reaches zero,
                // or at once for custom apps.
                if(position > 0){
                    position = position -1;
                }
                if(position == 0 || AppConstants.customAppMap.containsKey(objectId)){
                    ProgressOverlay.removeProgress();
                }
                setEmailAutoSuggestion(jsonData);
            
            } else if ("replaceEmailMessageTemplate".equals(requestUrl)) {
                // Fills the form from the replaced template; an empty subject falls back to the
                // template's own subject.
                JSONObject messageTemplateObject = new JSONObject(jsonData);
                String subject = messageTemplateObject.optString("subject");
                String message = messageTemplateObject.optString("message");
                String attachmentArray = messageTemplateObject.optString("attachment");
                String isATagPresent = messageTemplateObject.optString("isATagPresent");
                JSONArray tagArray = null;
                if (!"".equals(attachmentArray)) {
                    tagArray = new JSONArray(attachmentArray);
                }
                // Falls back to the subject saved when the template was picked.
                if("".equals(subject)) {
                    subject = customerSubject;
                }
                loadMessageTemplate(subject, message, tagArray, isATagPresent);
                ProgressOverlay.removeProgress();

            } else if (("sendEmail".equals(requestUrl) 
                    || "sendInvoiceEmail".equals(requestUrl) 
                    || "sendEstimateEmail".equals(requestUrl) 
                    || "sendWorkOrderEmail".equals(requestUrl) 
                    || "sendPurchaseEmail".equals(requestUrl))
                    && isVisible()) {
                // Handles every send and draft result, but only while visible; a free-plan refusal
                // shows an info alert whose answer closes the screen.
                JSONObject jsonObject1 = AppCommonUtil.getJSONObjectThrowJsonException(jsonData);
                String statusString = jsonObject1.optString("status");
                String eroeCode = jsonObject1.optString("errorCode");
                // The free-plan refusal is recognised for every send, the invoice, estimate, work
                // order and purchase sends too.
                boolean isFreePlan = "FAILURE".equals(statusString)
                        && "FREE_PLAN_NOT_ALLOWED".equals(eroeCode);
                // The alert is tagged "FREE_PLAN_NOT_ALLOWED".
                if (isFreePlan) {
                    AlertDialogUtil alertUtility = new AlertDialogUtil();
                    alertUtility.alertDialogBuilder(context, "Info",
                            "In free and trial accounts, there are email limitations due to reputation issues. You cannot email in these plans. We believe this is important to enforce to ensure we protect our and our customers' reputation.",
                            1, this, "FREE_PLAN_NOT_ALLOWED", 0, null);
                } else {
                    // A back-stack change after the state is saved throws IllegalStateException,
                    // which is logged here.
                    try{
                        String fragmentTag = null;
                        // The calling fragment, named in the arguments, is told to refresh to the
                        // action just taken.
                        if(getArguments().containsKey(FRAGMENTNAME)) {
                            fragmentTag = getArguments().getString(FRAGMENTNAME);
                        }
                        if(fragmentTag != null && !"".equals(fragmentTag)) {
                            Fragment fragment = getFragmentManager().findFragmentByTag(fragmentTag);
                            if(fragment != null) {
                                // Writes refresh flags into the caller's arguments.
                                fragment.getArguments().putBoolean(ISREFRESH, true);
                                fragment.getArguments().putBoolean(REFRESHPAGE, true);
                                fragment.getArguments().putString(REFRESH_TO, action);
                            }
                        }

                        //Delete the old draft if already exits
                        if (DRAFT.equals(actionType)) {
                            // The old local draft row is removed, whether it was sent or saved
                            // again.
                            context.getContentResolver().delete(
                                    ListHelper.getContentListUri(AppConstants.OBJECT_EMAIL), "_id=?",
                                    new String[] { String.valueOf(activityId) });
                        }
                        
                        //Show the success message to the user
                        if (DRAFT.equals(action)) {
                            // Drafts show the saved message, sends the sent message.
                            Toast.makeText(
                                    context,
                                    context.getResources().getString(R.string.emailsaved)	+ ".", Toast.LENGTH_LONG)
                                    .show();
                        } else {
                            Toast.makeText(
                                    context,
                                    context.getResources().getString(R.string.email_label_string)
                                            + " "
                                            + context.getResources().getString(R.string.sent)
                                            + " "
                                            + context.getResources().getString(R.string.successfully)
                                            + ".", Toast.LENGTH_LONG).show();
                        }
                        // The overlay is removed before the screen closes.
                        ProgressOverlay.removeProgress();
                        
                        // News feed origins switch to the email list; reply, reply all and forward
                        // pop one extra back-stack entry.
                        if(isFromNewsFeedList) {
                            velvizaHomePage.switchActivitiesFragment("Emails",null,null,true);
                        } else {
                            if (REPLY.equals(actionType) || REPLY_ALL.equals(actionType) || FORWORD.equals(actionType)){
                                getFragmentManager().popBackStack();
                            }
                            getFragmentManager().popBackStack();
                        }
                        if ("sendInvoiceEmail".equals(requestUrl) 
                                || "sendEstimateEmail".equals(requestUrl) 
                                || "sendWorkOrderEmail".equals(isFrom) 
                                || "sendPurchaseEmail".equals(isFrom)) {
                            // Reminder lists skip the overview page.
                            if (!"Payment Reminders".equals(listIdendifier)
                                    && !"Reminders".equals(listIdendifier)){
                                commonUtil.showOverViewPage(objectId, objectRefId);
                            }
                        }
                        // After a case is sent and closed the overview page opens.
                        if("sendEmail".equals(requestUrl) 
                                && objectId == AppConstants.OBJECT_CASES
                                && isFromSendAndClose) {
                            commonUtil.showOverViewPage(objectId, objectRefId);
                        }
                        //updating the reminder line
                        if(("Payment Reminders".equals(listIdendifier) || "Reminders".equals(listIdendifier))
                                && !"Draft".equals(action)){
                            // Reminder lines are updated only for sends, never for drafts.
                            commonUtil.updatePaymentReminders(context, financialId, listIdendifier, objectId, reminderLineId);
                        }
                    }catch (IllegalStateException exception){
                        Log.d("ComposeMail", "onHttpResponse: "+ exception.getMessage());
                    }
                }

            } else if (null != requestUrl && "uploadDoc".equals(requestUrl)) {
                // Nothing to do once the document upload finishes
            } else if ("getCustomerById".equals(requestUrl)) {
                // Each record fetch stores its index object for template placeholders.
                JSONObject jsonObject1 = new JSONObject(jsonData);
                indexObject = new JSONObject(
                        jsonObject1.getString("indexCustomer"));
            } else if ("getContactByContactId".equals(requestUrl)) {
                JSONObject jsonObject2 = new JSONObject(jsonData);
                indexObject = new JSONObject(
                        jsonObject2.getString("indexContact"));
            } else if ("getLeadByLeadId".equals(requestUrl)) {
                JSONObject jsonObject3 = new JSONObject(jsonData);
                indexObject = new JSONObject(
                        jsonObject3.getString("indexLead"));
            } else if ("getOpportunityById".equals(requestUrl)) {
                JSONObject jsonObject4 = new JSONObject(jsonData);
                indexObject = new JSONObject(
                        jsonObject4.getString("indexOpportunity"));
            } else if ("getCaseById".equals(requestUrl)) {
                // Cases also set caseStatus and the subject: with hash tags on, a reply to case 42
                // number 1001 gets "Re: #A-CS-42: Case 1001 ".
                indexObject = new JSONObject(jsonData);
                String caseNumber = indexObject.optString("caseNumber");
                caseStatus = indexObject.optString("caseStatus");
                String reTitle = "";
                // Reply and reply all get "Re: ", forward "Fwd: ", others nothing.
                if(REPLY.equals(actionType) || REPLY_ALL.equals(actionType)){
                    reTitle = "Re: ";
                } else if(FORWORD.equals(actionType)){
                    reTitle = "Fwd: ";
                }
                // Case prefix text with the case number.
                String emailSubject = "#A-CS-"+ objectRefId +": Case "+ caseNumber +" ";
                // renderHelper must be set; loadWebviewFinished sets it before this request is
                // sent.
                if("Y".equals(renderHelper.getIsHashTagEnable())){
                    reTitle = reTitle + emailSubject;
                }
                etSubject.setText(reTitle);
                emailSubjectText = etSubject.getText().toString();

            
            } else if ("appByObject".equals(requestUrl)) {
                // Adds the associations found from the app record and removes the overlay.
                JSONObject rootObject = new JSONObject(jsonData);
                CollaborationAutoAssoication autoAsso = new CollaborationAutoAssoication();
                autoAsso.init(context, objectId, objectRefId, jsonData,
                        String.valueOf(AppConstants.OBJECT_EMAIL));

                // Chips are added only when the list is non-empty.
                JSONArray associatedArray = autoAsso.getAutoAssociateObject();
                if (null != associatedArray && associatedArray.length() > 0) {					
                    setAssociate(associatedArray);
                }
                ProgressOverlay.removeProgress();
            
            } else if ("emailBulkDelete".equals(requestUrl)) {
                // Draft deleted: the caller is flagged to refresh, the local row removed, and the
                // screen closed.
                String fragmentTag = null;
                if(getArguments().containsKey(FRAGMENTNAME)) {
                    fragmentTag = getArguments().getString(FRAGMENTNAME);
                }
                Fragment fragment = getFragmentManager().findFragmentByTag(fragmentTag);
                if(fragment != null) {
                    fragment.getArguments().putBoolean(ISREFRESH, true);
                }
                // Removes the cached list row.
                context.getContentResolver().delete(
                        ListHelper.getContentListUri(AppConstants.OBJECT_EMAIL),
                        "_id=?", new String[] { String.valueOf(activityId) });
                Toast.makeText(
                        context,
                        context.getResources().getString(R.string.email_delete) + ".",
                        Toast.LENGTH_LONG).show();
                ProgressOverlay.removeProgress();
                // Leaves the compose screen.
                getFragmentManager().popBackStack();
            } else if ("getEmailsByIds".equals(requestUrl)) {
                // Only the first email is used; outside search its message and date are cached in
                // the detail table (update, else insert) before rendering.
                JSONArray jArr = new JSONArray(jsonData);
                if(jArr.length() > 0) {
                    JSONObject emailObj = jArr.optJSONObject(0);
                    String message = emailObj.optString("message");
                    String updatedDate = emailObj.optString("lastUpdateDate");
                    // Search results are not cached; the message goes into the JSON instead.
                    if(!isSearch) {
                        ContentValues values = new ContentValues();
                        values.put("object_id", AppConstants.OBJECT_EMAIL);
                        values.put("_id", activityId);
                        JSONObject objectData = new JSONObject();
                        objectData.put("message", message);
                        objectData.put("lastUpdateDate", updatedDate);
                        values.put("object_data", objectData.toString());
                        // Update first; a zero count means no row yet, so it is inserted.
                        int count = context.getContentResolver().update(
                                ListHelper.getContentDetailUri(AppConstants.OBJECT_EMAIL),
                                values, "_id=?",
                                new String[] { String.valueOf(activityId) });
                        // Inserted when the update matched nothing.
                        if (count == 0)
                            context.getContentResolver().insert(
                                    ListHelper.getContentDetailUri(AppConstants.OBJECT_EMAIL), values);
                        Cursor tempCursor = null;
                        tempCursor = context.getContentResolver().query(
                                ListHelper.getContentListUri(AppConstants.OBJECT_EMAIL), null,
                                "_id=?", new String[] { String.valueOf(activityId) }, null);
                        // The list-row query only gates rendering; rendering uses the email loaded
                        // earlier.
                        if (tempCursor != null) {
                            tempCursor.moveToFirst();
                            renderEmailContent(email, message);
                            tempCursor.close();
                        }

                    } else {
                        // Search mode stores the fetched message in the JSON.
                        email.put("html_message", message);
                        renderEmailContent(email, message);
                    }
                }
                // One pending load done.
                if(position > 0){
                    position = position -1;
                }
                if(position == 0 || AppConstants.customAppMap.containsKey(objectId)){
                    ProgressOverlay.removeProgress();
                }
            } else if("getDateTimeEmail".equals(requestUrl)) {
                // Builds the reply header: divider, creation date, then ", <from><br />", and puts
                // it under the signature above the original message.
                JSONObject jsObj = new JSONObject(jsonData);
                JSONObject emailObj = jsObj.optJSONObject("email");
                if(emailObj != null) {
                    creationDateString = emailObj.optString("creationDateStr");
                    // Example: date "Jan 5" and from "a@x" give "…----<br />Jan 5, a@x<br />".
                    replyMessageContent = "<br/><br/><br/><br/><br/>----------------------------------------<br />"+creationDateString+replyMessageContent;
                    // Kept so choosing the placeholder template restores this reply text.
                    emailMsgWithReplyContent = replyMessageContent+existingEmailMessage;
                    setMessageValue("<br/><br/>" + emailSignature
                            + "<br/><br/>"
                            + replyMessageContent + existingEmailMessage);
                }
                ProgressOverlay.removeProgress();
            } else if ("getAssociatedObjectEmails".equals(requestUrl)) {
                // Fills To from the associated addresses.
                setToAddressForOpportunities(jsonData);
                ProgressOverlay.removeProgress();
            } else if (requestUrl != null && requestUrl.startsWith("getUploadDetailsByBucketName")) {
                // The tag is "getUploadDetailsByBucketName-<index>"; each response is stored on
                // its file.
                String[] urlParts = requestUrl.split("-");
                if (urlParts.length == 2) {
                    String fileIndex = urlParts[1];
                    // The index text is the map key.
                    UploadDetails uploadDetails = uploadFileMap.get(fileIndex);
                    if (uploadDetails != null) {
                        uploadDetails.setUploadDetailsResponse(jsonData);
                        uploadFileMap.put(fileIndex, uploadDetails);
                    }
                    // Once the details of the last file have arrived, create the documents
                    if (Integer.parseInt(fileIndex) == uploadFileMap.size() - 1) {
                        // With three files, the response for index 2 starts document creation.
                        commonUtil.createMultipleDocument("", "", uploadFileMap, null, this);
                    }
                }
            } else if ("createMultipleDocuments".equals(requestUrl)) {
                // Stores the created document ids on the upload entries, then uploads file "0"
                // after 10 ms; uploadNextFiles continues with the rest.
                JSONObject rs = new JSONObject(jsonData);
                JSONArray jArray = rs.optJSONArray("DocumentList");
                if(null != jArray && jArray.length() > 0) {
                    // Matches created ids to the upload entries.
                    uploadFileMap = commonUtil.storeDocIdInUpLoadDetails(uploadFileMap, jArray);
                }

                // The first upload begins 10 ms later.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        commonUtil.fileUploadToS3Bucket(ComposeMail.this, wvMessage, uploadFileMap.get("0"),"0");
                    }
                }, 10);

            }else if ("getEmailBounceCount".equals(requestUrl)) {
                // Usage: blocked flag, used count and bounced count, each defaulting to 0.
                JSONObject object = new JSONObject(jsonData);
                if(object.toString().contains("isEmailBlocked") && object.optString("isEmailBlocked").equals("Y")) {
                    isEmailBlocked = true;
                }
                // "result" holds a JSON text, parsed again.
                if(object.toString().contains("result")) {
                    JSONObject result = new JSONObject(object.optString("result"));
                    usedEmailCount = result.optInt("usedEmailCount",0);
                    bouncedEmailCount = result.optInt("bouncedMail",0);
                }
            }
        }
    }

    // Reloads activity settings. Outside a send it reloads the From list; during a send it clears
    // the send flag and shows the message, whose answer reloads and refills the form.
    @Override
    public void onSettingsUpdated(String statusType) {
        // Setting are updated.
        VelvizaGlobalConfigData velvizaGlobalConfigData = VelvizaGlobalConfigData.getVelvizaGlobalConfigDataInstance();
        // Settings are reloaded first.
        velvizaGlobalConfigData.activityConfigData.getActivityConfigData(context);
        // Reload only when no send is in progress.
        if (!isSendClicked) {
            getEmailFromAddresses();
        } else {
            isSendClicked = false;
            new AlertDialogUtil().alertDialogBuilder(context, "Info", statusType, 1, this, "settingUpdated", 0, null);
        }
    }

    // For select Tag from Tag Dialog.
    @Override
    public void onTagSelect(List<DropDown> selectedTagList, Map<String, DropDown> tagMap, String fragmentType, boolean isFieldVisibilityUpdated) {
        // Only the tag picker updates the tag views.
        if("Tags".equals(fragmentType)) {
            commonUtil.updateTagsView(llTagContent, selectedTagList, tagMap);
        }
        // A visibility change is handled like a settings update.
        if (isFieldVisibilityUpdated) {
            onSettingsUpdated("The settings have been updated on the web, and we have tried our best to fill in the appropriate fields. Please check again and submit.");
        }
    }

    // Handles answers to this class's alerts by tag: focus a field, reload after settings change,
    // save or leave, discard, leave after a free-plan refusal, or upload the accepted files.
    @Override
    public void onAlertResponse(int whichButton, String tag, View focusView) {

        // Validation alerts move focus to the failing field.
        if ("MandatoryCheck".equals(tag)) {
            AppCommonUtil.setFocusToField(focusView);
        } else if ("settingUpdated".equals(tag)) {
            // Reloads From addresses and then refills the form from its own payload.
            getEmailFromAddresses();
            try {
                // The selected From address, or "" before the list exists.
                String activityDate = "";
                if(spFrom.getAdapter() != null) {
                    activityDate = ((DropDown) spFrom.getSelectedItem()).getName();
                }
                // Drafts rebuild without recipient checks; other forms with them. Each path clears
                // tags and attachments before rendering again.
                if ("Draft".equals(action) && !isSendClicked) {
                    JSONObject dataAsJson = getEmailDataAsJson(false, activityDate);
                    if (dataAsJson != null) {
                        String message = dataAsJson.optString("message");
                        if (dataAsJson.has("message")) {
                            // Drafts keep the last tag child.
                            if (llTagContent != null && llTagContent.getChildCount() > 1) {
                                llTagContent.removeViews(0, llTagContent.getChildCount() - 1);
                            }
                            if (llAttachmentContent != null && llAttachmentContent.getChildCount() >= 1) {
                                llAttachmentContent.removeViews(0, llAttachmentContent.getChildCount());
                            }
                            renderEmailContent(dataAsJson, message);
                        } else {
                            getEmailsByIds(activityId);
                        }
                    }

                } else if (!isSendClicked) {
                    // Validated rebuild for non-draft forms.
                    JSONObject dataAsJson = getEmailDataAsJson(true, activityDate);
                    if (dataAsJson != null) {
                        String message = dataAsJson.optString("message");
                        if (dataAsJson.has("message")) {
                            // All tag children are removed here.
                            if (llTagContent != null && llTagContent.getChildCount() >= 1) {
                                llTagContent.removeViews(0, llTagContent.getChildCount());
                            }
                            if (llAttachmentContent != null && llAttachmentContent.getChildCount() >= 1) {
                                llAttachmentContent.removeViews(0, llAttachmentContent.getChildCount());
                            }
                            renderEmailContent(dataAsJson, message);
                        } else {
                            getEmailsByIds(activityId);
                        }
                    }
                }
            } catch (JSONException e) {
                Log.d("ComposeMail", "onAlertResponse : " + e.getMessage());
            }
        } else if ("CancelEmail".equals(tag)) {
            // Yes saves a draft; any other answer leaves without saving.
            if (whichButton == DialogInterface.BUTTON_POSITIVE) {
                isSendClicked = true;
                saveAsDraft();
            } else {
                ProgressOverlay.removeProgress();
                if(getActivity() != null) {
                    getActivity().getSupportFragmentManager().popBackStack();
                }
            }

        } else if ("DiscardDraft".equals(tag)) {
            // Real drafts are deleted on the server; unsaved emails just close with the deleted
            // message.
            if (whichButton == DialogInterface.BUTTON_POSITIVE) {
                // Only a saved draft has a server copy.
                if("Draft".equals(actionType)) {
                    discardDraftedEmail(activityId);
                } else {
                    // Nothing to delete on the server.
                    Toast.makeText(context, context.getResources().getString(R.string.email_delete) + ".", Toast.LENGTH_SHORT).show();
                    String fragmentName = null;
                    if (getArguments().containsKey("fragmentName")) {
                        fragmentName = getArguments().getString("fragmentName");
                    }
                    Fragment fragment = getFragmentManager().findFragmentByTag(fragmentName);
                    if(fragment != null) {
                        fragment.getArguments().putBoolean("isRefresh", true);
                    }
                    getFragmentManager().popBackStack();
                }
            }
        } else if("FREE_PLAN_NOT_ALLOWED".equals(tag)) {
            // Free-plan accounts cannot send, so the screen closes.
            if(getActivity() != null) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        } else if ("uploadValidFiles".equals(tag) && whichButton == DialogInterface.BUTTON_POSITIVE) {
            // Continues with the accepted files after rejected ones were reported.
            commonUtil.getUploadDetailsByBucketNameForMultipleFiles(uploadFileMap, this);
        }
    }

    // When shown, sets the action bar to the record name and title, or just the title for the home
    // origin without Add.
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Only on show.
        if (!hidden) {
            VelvizaHomePage homePage = (VelvizaHomePage) getActivity();
            if (homePage != null) {
                // Home origins show the title alone, except for Add.
                if (!"home".equals(isFrom) || "Add".equals(actionType)) {
                    homePage.updateActionBarDetails(objectRefName, actionBarTitle);
                } else {
                    homePage.updateActionBarDetails(actionBarTitle, null);
                }
            }
        }
    }

    // Hides the keyboard whenever the screen pauses.
    @Override
    public void onPause() {
        super.onPause();
        AppCommonUtil.hideSoftKeyboard(context ,getView());
    }

    //AutoCC Copy Email
    private void setAutoCopyEmail(boolean isBtnOnClick,TokenCompleteTextView editText, View linearLayout, String toAddress) {
        // Puts the user's own address into Cc when the flag is on and the user has an address.
        // Tokens always go into the Cc field; editText only gets its cursor moved.
        if ((isBtnOnClick && defaultConstants.getUserData().getEmployeeEmailid() != null)) {
            // With a list lacking the user: "a@x" becomes "a@x,me@x" and both become tokens.
            if (toAddress != null && !toAddress.contains(defaultConstants.getUserData().getEmployeeEmailid())) {
                toAddress = toAddress + "," + defaultConstants.getUserData().getEmployeeEmailid();
                tokenFormation(etCcAddress, toAddress.trim());
            } else {
                // With no list, or one already holding the user's address, only the user's address
                // is added here.
                tokenFormation(etCcAddress, defaultConstants.getUserData().getEmployeeEmailid().trim());
            }
            // Cursor to the end, and the row is shown.
            editText.setSelection(editText.getText().length());
            linearLayout.setVisibility(View.VISIBLE);
        }
    }

    // Joins addresses with commas, skipping blank entries but keeping their separators:
    // {"a","","b"} gives "a,,b".
    private String getAddressList(String[] toAddresses) {
        String allEmails = "";
        if (toAddresses != null) {
            for (int i = 0; i < toAddresses.length; i++) {
                String to = toAddresses[i];
                // Blank entries add no text.
                if (to != null && !"".equals(to.trim())) {
                    allEmails += to;
                }
                // No comma after the last entry.
                if (i != toAddresses.length - 1) {
                    allEmails += ",";
                }

            }
        }
        return allEmails;
    }

    // Builds the financial send payload: comma lists for To, Cc and Bcc, subject and document
    // fields from sendEmailStr, document ids and associations. A null fromName returns an empty
    // object.
    private JSONObject getEmailDataAsJson(boolean isNeedObjectName, String fromAddress, String fromName) throws JSONException {
        JSONObject emailData = new JSONObject();
        // With no from name the object stays empty.
        if(fromName != null) {
            emailData.put("from_address", fromAddress);
            // Validation fills the address arrays used below; null means it failed.
            String enteredName = emailValidation(isNeedObjectName);
            if (enteredName == null) {
                return null;
            }
            // Typed text with no tokens is sent as is; otherwise the extracted list.
            String toAddressList = etToAddress.getObjects().size() == 0 && !"".equals(etToAddress.getText().toString()) ? etToAddress.getText().toString() : getAddressList(toAddresses);
            String ccAddressList = etCcAddress.getObjects().size() == 0 && !"".equals(etCcAddress.getText().toString()) ? etCcAddress.getText().toString() : getAddressList(ccAddresses);
            String bccAddressList = etBccAddress.getObjects().size() == 0  && !"".equals(etBccAddress.getText().toString()) ? etBccAddress.getText().toString() : getAddressList(bccAddresses);
            emailData.put("to_address", toAddressList);
            emailData.put("cc_address", ccAddressList);
            emailData.put("bcc_address", bccAddressList);

            //Invoice/Estimate/ Work Orders/ Purchase  Email
            JSONObject jsonobj = new JSONObject(sendEmailStr);
            // Invoice fields come from sendEmailStr, and the invoice id is kept in financialId for
            // reminders.
            if("sendInvoiceEmail".equals(isFrom)) {
                financialId = jsonobj.optString("finInvoiceId");
                String pdfName = jsonobj.optString("documentName");
                String invoiceNumber = jsonobj.optString("invoiceNumber");
                emailData.put("emailSubject", etSubject.getText().toString().trim());
                String message = jsonobj.optString("emailMessage");
                emailData.put("invoicePdfName", pdfName);
                emailData.put("referenceObjectId", financialId);
                emailData.put("associateObjectId", financialId);
                emailData.put("associateObjId", AppConstants.OBJECT_INVOICE);
                emailData.put("associateObjectName", invoiceNumber);
                emailData.put("invoiceNumber", invoiceNumber);
                emailData.put("sendInviteEmail", "N");
            } else if("sendEstimateEmail".equals(isFrom)) {
                // Estimate fields; the id is kept in financialId.
                financialId = jsonobj.optString("finEstimateId");
                String pdfName = jsonobj.optString("documentName");
                String estimateNumber = jsonobj.optString("estimateNumber");
                emailData.put("emailSubject", etSubject.getText().toString().trim());
                String message = jsonobj.optString("emailMessage");
                emailData.put("estimateNumber", estimateNumber);
                emailData.put("isFromCreatePage", isFromCreate);
                emailData.put("estimatePdfName", pdfName);
                emailData.put("finEstimateId", financialId);
                emailData.put("referenceObjectId", financialId);
                emailData.put("associateObjectId", financialId);
                emailData.put("associateObjId", AppConstants.OBJECT_ESTIMATES);
                emailData.put("associateObjectName", estimateNumber);
                emailData.put("sendInviteEmail", "N");

            } else if("sendWorkOrderEmail".equals(isFrom)) {
                // Work order fields: jobId is the associated and reference id.
                String pdfName = jsonobj.optString("documentName");
                String workOrderNumber = jsonobj.optString("jobNumber");
                String jobId = jsonobj.optString("jobId");
                emailData.put("emailSubject", etSubject.getText().toString().trim());
                emailData.put("jobNumber", workOrderNumber);
                emailData.put("workOrderNumber", workOrderNumber);
                emailData.put("documentName", pdfName);
                emailData.put("workOrderPdfName", pdfName);
                emailData.put("jobId", jobId);
                emailData.put("associateObjectId", jobId);
                emailData.put("referenceObjectId", jobId);
                emailData.put("associateObjId", AppConstants.OBJECT_WORKODERS);
                emailData.put("sendInviteEmail", "N");
            } else if("sendPurchaseEmail".equals(isFrom)) {
                // Purchase order fields: orderNumber fills the number fields and purchaseOrderId,
                // orderId the ids.
                String pdfName = jsonobj.optString("documentName");
                // The order number is sent under several keys.
                String jobPurchaseId = jsonobj.optString("orderNumber");
                String poId = jsonobj.optString("orderId");
                emailData.put("emailSubject", etSubject.getText().toString().trim());
                emailData.put("jobNumber", jobPurchaseId);
                emailData.put("purchaseOrderNumber", jobPurchaseId);
                emailData.put("documentName", pdfName);
                emailData.put("purchaseOrderPdfName", pdfName);
                emailData.put("orderId", poId);
                emailData.put("associateObjectId", poId);
                emailData.put("referenceObjectId", poId);
                // purchaseOrderId carries the order number.
                emailData.put("purchaseOrderId", jobPurchaseId);
                emailData.put("associateObjId", AppConstants.OBJECT_PURCHASE_ORDERS);
                emailData.put("sendInviteEmail", "N");
            }

            // One id per attachment row, "" when missing.
            JSONArray documentIds = new JSONArray();
            for (int i = 0; i < llAttachmentContent.getChildCount(); i++) {
                View l = llAttachmentContent.getChildAt(i);
                TextView tvName = l.findViewById(androidx.media.R.id.text);
                JSONObject jsonObject = (JSONObject) tvName.getTag();
                // Rows without an id still add an entry.
                documentIds.put(jsonObject.has("documentId") ? jsonObject.getString("documentId") : "");
            }
            emailData.put("documentIds", documentIds);
            // Associations use financial key names only when action is "Send".
            emailData.put("objectsIds", createAssociationArray());
        }
        return emailData;
    }

    // Fills a financial email from sendEmailStr: subject as prefix plus subject, body as the
    // default template text and reply content above the message. It also keeps the message with
    // the signature in pdfTemplate. Parse errors are logged and nothing changes.
    private void renderEmailContent(String dataAsJson, boolean isNeedObjectName) {
        // Loads all addresses for suggestions first.
        getEmailListFilter();
        try {
            // Keys come from the financial JSON.
            JSONObject jsonobj = new JSONObject(dataAsJson);
            String subject = jsonobj.optString("emailSubject");
            String message = jsonobj.optString("emailMessage");
            String toAddres = jsonobj.optString("to_address");
            String bccAddress = jsonobj.optString("bcc_address");
            String defaultMessageContent = jsonobj.optString("defaultTemplateMessage");
            JSONArray allEmailAddresses = jsonobj.optJSONArray("allEmailAddresses");

            String fullMessageContent = "";
            // Example: prefix "#A-IN-7:" and subject "Invoice 7" give "#A-IN-7: Invoice 7".
            if (isNeedObjectName) {
                // Prefix and subject joined by a space.
                subject = emailSubjectText + " " + subject;
                etSubject.setText(subject);
                // optString never returns null, so the reply content is always appended here.
                if (defaultMessageContent != null) {
                    fullMessageContent = defaultMessageContent + this.emailMsgWithReplyContent;
                }
            }

            // optString gives "" at worst, so this block always runs.
            if (message != null) {
                // Purchase orders keep the earlier pdfTemplate instead of the message.
                if (!"sendPurchaseEmail".equals(isFrom)) {
                    pdfTemplate = message;
                }
                // Wrapped with the signature for loadMessageTemplate.
                pdfTemplate = "<div>" + pdfTemplate + "<br/><br/>" + emailSignature + "</div>";

                // Four blank lines above the template text and message.
                fullMessageContent = "<br/><br/><br/><br/>" + fullMessageContent + "<br/><br/>" + message;
            }
            setMessageValue(fullMessageContent);
        } catch (Exception ex) {
            Log.d("ComposeEmail", ":renderEmailContent:" + ex.getMessage());
        }

    }

    // Shows a single-choice dialog of send options, first selected; OK sends with the checked
    // option and Cancel closes.
    private void showCreateDialog(Context context, final String[] types, final String dataAsJson) {

        AlertDialog.Builder singleChoiceDialog = new AlertDialog.Builder(context);
        singleChoiceDialog.setTitle("Select");
        // The list tracks the checked item itself.
        singleChoiceDialog.setSingleChoiceItems(types, 0, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        // Each option passes its own name to sendEmail.
        singleChoiceDialog.setPositiveButton(context.getResources().getString(android.R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                ListView lw = ((AlertDialog) dialog).getListView();
                // Position of the checked option.
                int checkedItem = lw.getCheckedItemPosition(); // Single selection item position.
                if ("Send".equals(types[checkedItem])) {
                    sendEmail(dataAsJson, types[checkedItem]);
                } else if("Send and Close Case".equals(types[checkedItem])) {
                    sendEmail(dataAsJson, types[checkedItem]);
                }

            }
        });
        // Cancel sends nothing.
        singleChoiceDialog.setNegativeButton(context.getResources().getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alert11 = singleChoiceDialog.create();
        // The builder creates and shows its own dialog.
        singleChoiceDialog.show();
    }

    // Enables JavaScript, exposes a helper to the page as "AndroidFunction", and loads the bundled
    // editor page, whose load runs loadWebviewFinished. Errors are logged.
    public void setWebView() {
        try {
            // The editor page needs JavaScript for setTvalue and getTvalue.
            wvMessage.getSettings().setJavaScriptEnabled(true);
            AppCommonUtil.JavaScriptInterface jsInterface = new AppCommonUtil.JavaScriptInterface(context, this);
            // Page scripts reach the helper under this name.
            wvMessage.addJavascriptInterface(jsInterface, "AndroidFunction");
            wvMessage.setWebChromeClient(new WebChromeClient());
            // onPageFinished runs loadWebviewFinished.
            wvMessage.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    Log.d("Twes", "onPageFinished: ");
                    loadWebviewFinished();
                }
            });
            // Bundled asset page.
            wvMessage.loadUrl("file:///android_asset/tinyRTE.html");
        } catch (Exception e) {
            Log.d("ComposeMail", "setWebView: " + e.getMessage());
        }
    }

    // Sends HTML to the editor's setTvalue: the value is wrapped in a div and URL-encoded so it
    // fits a single-quoted JavaScript string.
    public void setMessageValue(String value) {
        try {
            // Always wrapped in one div.
            value = "<div>" + value + "</div>";
            // URLEncoder turns quotes into %27 and spaces into "+", so the page must decode them;
            // the callback only logs.
            wvMessage.evaluateJavascript("javascript:setTvalue('" + URLEncoder.encode(value, "utf-8") + "')", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String s) {
                    String tvstring = "";
                    try {
                        tvstring = URLDecoder.decode(s, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                    }
                    Log.d("Twes", "onClick: " + tvstring);
                }
            });

        } catch (UnsupportedEncodingException e) {
            Log.e("Exception ", e.getMessage());
        }
    }

    // Reads the editor body through getTvalue. The callback decodes and unquotes it, adds it to
    // the payload, and either saves the draft or checks the subject and sends it to the matching
    // endpoint.
    public void getEmailMessage() {
        // Runs asynchronously; nothing happens until the callback.
        wvMessage.evaluateJavascript("javascript:getTvalue();",
                new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String string) {
                        // An empty result becomes "".
                        if (TextUtils.isEmpty(string)) {
                            string = "";
                        }

                        String emailMsg = "";
                        try {
                            // The page returns URL-encoded text.
                            emailMsg = URLDecoder.decode(string, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                        }

                        // JavaScript results arrive as JSON strings, so surrounding quotes are
                        // removed next.
                        emailMessage = emailMsg;
                        // Strip the quotes that wrap the JavaScript string result
                        emailMessage = emailMessage.replaceAll("^\"|\"$", "");
                        // Nothing is sent when the payload was not built.
                        if (emailJson != null) {
                            try {
                                emailJson.put("message", emailMessage);
                                // Drafts are sent at once, with no subject check.
                                if ("Draft".equals(action))
                                    sendEmail(emailJson.toString(), null);
                                else {
                                    // Financial payloads also get the body as "emailMessage".
                                    if ("sendInvoiceEmail".equals(isFrom) || "sendEstimateEmail".equals(isFrom) || "sendWorkOrderEmail".equals(isFrom)
                                            || "sendPurchaseEmail".equals(isFrom)) {
                                        emailJson.put("emailMessage",
                                                emailMessage);
                                    } else {
                                        if ("".equals(emailMessage.trim()))
                                        {
                                            emailJson.put("message",
                                                    emailMessage);
                                        } else {
                                            emailJson.put("message",
                                                    emailMessage);
                                        }
                                    }
                                    // An empty subject stops the send with an alert that focuses
                                    // Subject.
                                    if (!"".equals(etSubject
                                            .getText().toString().trim())) {
                                        if ("sendInvoiceEmail".equals(isFrom)) {
                                            sendInvoiceEmail(emailJson
                                                    .toString());
                                        } else if ("sendEstimateEmail"
                                                .equals(isFrom)) {
                                            sendEstimateEmail(emailJson
                                                    .toString());
                                        } else if ("sendWorkOrderEmail"
                                                .equals(isFrom)) {
                                            sendWorkOrderEmail(emailJson
                                                    .toString());
                                        } else if ("sendPurchaseEmail".equals(isFrom)) {
                                            sendPurchaseEmail(emailJson.toString());
                                        } else {
                                            // Standard sends go through sendEmail.
                                            ComposeMail composeEmail = ComposeMail.this;
                                            // Cases and extended apps with the send-and-close
                                            // privilege and an open case choose between "Send" and
                                            // "Send and Close Case".
                                            if(objectId == (AppConstants.OBJECT_CASES) || AppConstants.extendedAppMap.containsKey(objectId)){
                                                // A null case status sends without the choice.
                                                if(composeEmail.isSendAndCloseEnabled(objectId) && caseStatus != null && !"Closed".equals(caseStatus)){
                                                    String[] buttons = {
                                                            "Send",
                                                            "Send and Close Case"};
                                                    composeEmail.showCreateDialog(context, buttons, emailJson.toString());
                                                }else{
                                                    composeEmail.sendEmail(emailJson
                                                            .toString(), null);
                                                }
                                            }else{
                                                composeEmail.sendEmail(emailJson
                                                        .toString(), null);
                                            }

                                        }

                                    } else {
                                        // The alert tag focuses the subject field.
                                        new AlertDialogUtil().alertDialogBuilder(
                                                context, "Alert",
                                                "Please enter a value for subject.",
                                                1, ComposeMail.this,
                                                "MandatoryCheck", 0,
                                                etSubject);

                                    }

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        Log.d("Twes", "onClick: " + emailMsg);
                    }
                });
    }

    // Extracts address arrays from the tokens and validates typed text and tokens for To, Cc and
    // Bcc. It also requires an association. Returns "success", or null after showing an alert.
    private String emailValidation(boolean checkRecipients) {
        String validationMessage = null;
        Validation validation = new Validation(context);
        List<Email> toList = etToAddress.getObjects();
        List<Email> ccList = etCcAddress.getObjects();
        List<Email> bccList = etBccAddress.getObjects();
        // Arrays are rebuilt on every call; the payload builders read them.
        toAddresses = new String[toList.size()];
        ccAddresses = new String[ccList.size()];
        bccAddresses = new String[bccList.size()];
        for (int i = 0; i < toList.size(); i++) {
            JSONObject toItem = toList.get(i);
            // Structured tokens give objectRefEmailId, plain tokens their text.
            if (toItem.toString().contains("{")
                    && toItem.toString().contains("}")) {
                toAddresses[i] = toItem.optString("objectRefEmailId");
            } else {
                toAddresses[i] = toList.get(i).toString();
            }
        }

        for (int j = 0; j < ccList.size(); j++) {
            JSONObject ccItem = ccList.get(j);
            if (ccItem.toString().contains("{")
                    && ccItem.toString().contains("}")) {
                ccAddresses[j] = ccItem.optString("objectRefEmailId");
            } else {
                ccAddresses[j] = ccList.get(j).toString();
            }
        }

        for (int k = 0; k < bccList.size(); k++) {
            JSONObject bccItem = bccList.get(k);
            if (bccItem.toString().contains("{")
                    && bccItem.toString().contains("}")) {
                bccAddresses[k] = bccItem.optString("objectRefEmailId");
            } else {
                bccAddresses[k] = bccList.get(k).toString();
            }
        }
        // With recipient checks on, at least one field must have text.
        if (checkRecipients) {
            // Typed text without tokens must be one valid address.
            if ((etToAddress.getObjects().size() == 0)
                    && !"".equals(etToAddress.getText().toString())) {
                if (!validation.isValidEmail(etToAddress.getText().toString()
                        .trim(), etToAddress, "Please enter a valid To address.")) {
                    return null;
                }
            }  else if (etToAddress.length() == 0 && etCcAddress.length() ==0 && etBccAddress.length() == 0) {
                // No recipients at all.
                new AlertDialogUtil().alertDialogBuilder(context, "Alert",
                        "Please specify at least one recipient.", 1, this,
                        "MandatoryCheck", 0, etToAddress);
                return null;
            } else if (etToAddress.length() > 0) {
                // Text but no tokens.
                if (toAddresses.length == 0) {
                    new AlertDialogUtil().alertDialogBuilder(context, "Alert",
                            "Please enter a valid To address.", 1, this,
                            "Validation", 0, etToAddress);
                    return null;
                } else {
                    for (String toAddress : toAddresses) {
                        if (toAddress != null && !"".equals(toAddress)) {
                            if (!validation.isValidEmail(toAddress.trim(),
                                    etToAddress,
                                    "Please enter a valid To address.")) {
                                return null;
                            }
                        }

                    }
                }
            }
            // Leftover text after tokens, with ",, " removed, is checked unless it holds a "+".
            if (etToAddress.getObjects().size() > 0) {
                // Removes the separators between tokens.
                String offEnteredToAddress = etToAddress.getText().toString()
                        .replaceAll(",, ", "");
                if (!"".equals(offEnteredToAddress)
                        && !offEnteredToAddress.contains("+")) {
                    if (!validation.isValidEmail(offEnteredToAddress,
                            etToAddress,
                            "Please enter a valid To address.")) {
                        return null;
                    }
                }
            }

        }
        // The same To checks run again without the recipient condition, then for Cc and Bcc.
        if ((etToAddress.getObjects().size() == 0)
                && !"".equals(etToAddress.getText().toString())) {
            if (!validation.isValidEmail(etToAddress.getText().toString()
                    .trim(), etToAddress, "Please enter a valid To address.")) {
                return null;
            }
        }  else if (etToAddress.length() > 0) {
            // Text with no tokens.
            if (toAddresses.length == 0) {
                new AlertDialogUtil().alertDialogBuilder(context, "Alert",
                        "Please enter a valid To address.", 1, this,
                        "Validation", 0, etToAddress);
                return null;
            } else {
                for (String toAddress : toAddresses) {
                    if (toAddress != null && !"".equals(toAddress)) {
                        if (!validation.isValidEmail(toAddress.trim(),
                                etToAddress,
                                "Please enter a valid To address.")) {
                            return null;
                        }
                    }

                }
            }
        }
        // Leftover To text.
        if (etToAddress.getObjects().size() > 0) {
            String offEnteredToAddress = etToAddress.getText().toString()
                    .replaceAll(",, ", "");
            if (!"".equals(offEnteredToAddress)
                    && !offEnteredToAddress.contains("+")) {
                if (!validation.isValidEmail(offEnteredToAddress, etToAddress,
                        "Please enter a valid To address.")) {
                    return null;
                }
            }
        }
        // Cc follows the same rules.
        if ((etCcAddress.getObjects().size() == 0)
                && !"".equals(etCcAddress.getText().toString())) {
            if (!validation.isValidEmail(etCcAddress.getText().toString()
                    .trim(), etCcAddress, "Please enter a valid Cc address.")) {
                return null;
            }
        } else if (etCcAddress.length() > 0) {
            if (ccAddresses.length == 0) {
                new AlertDialogUtil().alertDialogBuilder(context, "Alert",
                        "Please enter a valid Cc address.", 1, this,
                        "Validation", 0, etCcAddress);
                return null;
            } else {
                for (String ccAddress : ccAddresses) {
                    if (ccAddress != null && !"".equals(ccAddress)) {
                        if (!validation.isValidEmail(ccAddress.trim(),
                                etCcAddress,
                                "Please enter a valid Cc address.")) {
                            return null;
                        }
                    }
                }
            }
        }
        // Leftover Cc text.
        if (etCcAddress.getObjects().size() > 0) {
            String offEnteredCcAddress = etCcAddress.getText().toString()
                    .replaceAll(",, ", "");
            if (!"".equals(offEnteredCcAddress)
                    && !offEnteredCcAddress.contains("+")) {
                if (!validation.isValidEmail(offEnteredCcAddress,
                        etCcAddress, "Please enter a valid Cc address.")) {
                    return null;
                }
            }
        }
        // Bcc follows the same rules.
        if ((etBccAddress.getObjects().size() == 0)
                && !"".equals(etBccAddress.getText().toString())) {
            if (!validation.isValidEmail(etBccAddress.getText().toString()
                    .trim(), etBccAddress, "Please enter a valid Bcc address.")) {
                return null;
            }
        } else if (etBccAddress.length() > 0) {
            if (bccAddresses.length == 0) {
                new AlertDialogUtil().alertDialogBuilder(context, "Alert",
                        "Please enter a valid Bcc address.", 1, this,
                        "Validation", 0, etBccAddress);
                return null;
            } else {
                for (String bccAddress : bccAddresses) {
                    if (bccAddress != null && !"".equals(bccAddress)) {
                        if (!validation.isValidEmail(bccAddress.trim(),
                                etBccAddress,
                                "Please enter a valid Bcc address.")) {
                            return null;
                        }
                    }
                }
            }
        }
        // Leftover Bcc text.
        if (etBccAddress.getObjects().size() > 0) {
            String offEnteredBccAddress = etBccAddress.getText().toString()
                    .replaceAll(",, ", "");
            if (!"".equals(offEnteredBccAddress)
                    && !offEnteredBccAddress.contains("+")) {
                if (!validation.isValidEmail(offEnteredBccAddress,
                        etBccAddress, "Please enter a valid Bcc address.")) {
                    return null;
                }
            }
        }
        // One child means only the last, non-association child remains, so an association is
        // required.
        if (llAssociatedContent.getChildCount() == 1) {
            new AlertDialogUtil()
                    .alertDialogBuilder(context, "Alert",
                            "Please select atleast one associated with.", 1,
                            null, null, 0, null);
        } else {
            // Only here does validation succeed.
            validationMessage = "success";
        }

        return validationMessage;
    }

    // Background address search run by the debounce timer. It POSTs the typed text and refreshes
    // the suggestion list on the main thread.
    private class EmailFilter extends AsyncTask<Void, Void, String> {
        private final String url;
        private final ConnectionList params;

        public EmailFilter(String url, ConnectionList params) {
            this.params = params;
            this.url = url;
        }

        /**
         * Runs off the main thread; returns the "data" text of the response.
         */
        @Override
        protected String doInBackground(Void... vais) {
            HttpRequest httpRequest = new HttpRequest();
            httpRequest.setContext(context);
            httpRequest.setUrl(url);
            httpRequest.setParam(params);
            httpRequest.setHttpRequestType(HttpRequestType.POST);
            // Blocks this background thread until the request ends.
            return HTTPHandler.execute(httpRequest).getString("data", null);
        }

        /**
         * Replaces the suggestion source when text came back, then filters it with filterText; the
         * first result creates the adapter instead.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            try {

                // Empty results keep the old list.
                if (result != null && !"".equals(result)) {
                    filteredEmailIds = new JSONArray(result);
                }

                // Refilters with the latest typed text.
                if (autoSuggestionAdapter != null) {
                    autoSuggestionAdapter.getFilter().filter(filterText, null);
                    autoSuggestionAdapter.notifyDataSetChanged();

                } else {
                    // First result creates the adapter.
                    setEmailAutoSuggestion(result);
                }

            } catch (Exception exception) {
                Log.d("ComposeMail",
                        "onPostExecute  : JSONException :"
                                + exception.getMessage());
            }
        }

    }

    // Called after each file upload. On the UI thread it attaches the finished document, removes
    // it from the map, and starts the next index after 10 ms. Example: after "0" with keys 0, 1
    // and 2, key 1 uploads next; the last one removes the overlay.
    @Override
    public void uploadNextFiles(String whichIndexString) {

        // Skipped once the fragment is detached.
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    JSONObject docObj = null;
                    try {
                        // The document view is built from the stored upload details.
                        docObj = getDocObj(whichIndexString);
                        setAttachedDocumentView(docObj, UPLOAED_FILE_TAG);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // The key is normalised through parseInt, so "0" stays "0".
                    uploadFileMap.remove(String.valueOf(Integer.parseInt(whichIndexString)));

                    // The next upload is the next index.
                    if (uploadFileMap.size() > 0) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                commonUtil
                                        .fileUploadToS3Bucket(
                                                ComposeMail.this,
                                                wvMessage,
                                                uploadFileMap
                                                        .get(String.valueOf(Integer
                                                                .parseInt(whichIndexString) + 1)),
                                                String.valueOf(Integer
                                                        .parseInt(whichIndexString) + 1));
                            }
                        }, 10);

                    } else {
                        // All done: the overlay goes and temporary files are cleared.
                        ProgressOverlay.removeProgress();
                        fileFromUri.clear();
                    }
                }
            });
        }
    }

    // Builds attachment JSON from an upload entry: name, plus id and key when the bucket response
    // is present.
    private JSONObject getDocObj(String indexString) throws JSONException {
        JSONObject docObj = new JSONObject();
        if (uploadFileMap != null && uploadFileMap.size() > 0) {
            // Missing entries give an empty object.
            UploadDetails uploadDetails = uploadFileMap.get(indexString);
            if (uploadDetails != null) {
                docObj.put("documentName", uploadDetails.getFileName());
                String uploadResponse = uploadDetails
                        .getUploadDetailsResponse();
                // docKey comes from the stored bucket response.
                if (uploadResponse != null) {
                    JSONObject response = new JSONObject(uploadResponse);
                    docObj.put("documentId", uploadDetails.getDocumentId());
                    docObj.put("documentKey",
                            response.optString("docKey"));
                }
            }
        }
        return docObj;

    }

    // True only when the case privilege map has CASES_ACCESS_SEND_CLOSE with isEnabled "Y".
    private boolean isSendAndCloseEnabled(long objectId) {

        CaseConstants caseConstants = CaseConstants.getInstance(objectId);
        if (caseConstants != null) {
            Map<String, JSONObject> privilegMap = caseConstants
                    .getPrivilegeMap();
            if (privilegMap != null && privilegMap.size() > 0) {
                // Any missing level gives false.
                if (privilegMap.containsKey("CASES_ACCESS_SEND_CLOSE")) {
                    JSONObject privilegeSendCloseObj = privilegMap
                            .get("CASES_ACCESS_SEND_CLOSE");
                    if (privilegeSendCloseObj != null
                            && privilegeSendCloseObj.optString(
                                    "isEnabled").equals("Y")) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    // Suggestion list for the address fields, backed by a JSON array; it shows the name when
    // present and the address always.
    private class AutoSuggestionAdapter extends BaseAdapter implements Filterable {
        
        final Context context;
        private JSONArray emailSuggestions;
        final int resourceId;
        
        /**
         * Uses the autocomplete row layout.
         */
        public AutoSuggestionAdapter(Context context, JSONArray emails) {
            this.context = context;
            this.resourceId = R.layout.autocomplete_list_items;
            this.emailSuggestions = emails;
        }

        /**
         * Size of the current filtered array.
         */
        public int getCount() {
            return emailSuggestions.length();
        }

        public Object getItem(int position) {
            return emailSuggestions.opt(position);
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Holds the two text views of a row.
         */
        private class ViewHolder {
            TextView name;
            TextView email;
        }

        /**
         * Reuses rows via ViewHolder; an empty name hides the name line.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;

            // New rows are inflated and tagged with their holder.
            if (convertView == null) {
                // Initialize the view if the view is null.
                holder = new ViewHolder();
                LayoutInflater inflater = LayoutInflater.from(context);
                convertView = inflater.inflate(resourceId, null, false);
                holder.name = (TextView) convertView
                        .findViewById(android.R.id.text1);
                holder.email = (TextView) convertView
                        .findViewById(android.R.id.text2);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Each suggestion is a JSON object with name and address.
            JSONObject email = emailSuggestions.optJSONObject(position);
            // The name line shows only with a name.
            if(!"".equals(email.optString("objectRefName"))) {
                holder.name.setText(email.optString("objectRefName"));
                holder.name.setVisibility(View.VISIBLE);
            } else if("".equals(email.optString("objectRefName"))) {
                holder.name.setVisibility(View.GONE);
            }
            // Address always shown.
            holder.email.setText(email.optString("objectRefEmailId"));

            return convertView;
        }

        /**
         * Filter over filteredEmailIds; the typed text does not narrow it, and the selected item
         * is inserted as its address.
         */
        @Override
        public Filter getFilter() {
            Filter nameFilter = new Filter() {

                // The address is what goes into the field.
                @Override
                public String convertResultToString(Object resultValue) {
                    return ((JSONObject) resultValue)
                            .optString("objectRefEmailId");
                }

                // Runs on a filter thread; both branches return the full list.
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    FilterResults filterResults = new FilterResults();
                    JSONArray filteredNames = new JSONArray();
                    // A non-empty constraint still keeps every entry.
                    if (constraint != null && constraint.length() != 0) {
                        String prefix = constraint.toString().toLowerCase(
                                Locale.getDefault());
                        // Every loaded suggestion is kept regardless of the typed text
                        for (int i = 0; i < filteredEmailIds.length(); i++) {
                            JSONObject userObj = filteredEmailIds.optJSONObject(i);
                            String userName = userObj.optString("objectRefName");
                            String userEmailId = userObj
                                    .optString("objectRefEmailId");
                            filteredNames.put(userObj);
                        }

                        filterResults.count = filteredNames.length();
                        filterResults.values = filteredNames;
                    } else {
                        filterResults.count = filteredEmailIds.length();
                        filterResults.values = filteredEmailIds;
                    }
                    return filterResults;
                }

                // Swaps the adapter's data and refreshes, or invalidates it when empty.
                @Override
                protected void publishResults(CharSequence constraint,
                        FilterResults filterResults) {
                    emailSuggestions = (JSONArray) filterResults.values;
                    // Empty results invalidate the list.
                    if (filterResults.count > 0) {
                        notifyDataSetChanged();
                    } else {
                        notifyDataSetInvalidated();
                    }

                }
            };
            return nameFilter;
        }

    }

    // Removes template attachments one per call and calls itself again until a full pass removes
    // none; uploaded and selected documents stay. Example: rows template, uploaded, template take
    // two removals and a final pass.
    private void removeAttachment() {
        boolean isChildRemoved = false;
        for (int childIndex = 0; childIndex < llAttachmentContent
                .getChildCount(); childIndex++) {
            View view = llAttachmentContent.getChildAt(childIndex);
            // Rows tagged as uploaded or as a selected document are kept.
            if (view != null && !UPLOAED_FILE_TAG.equals(view.getTag())
                    && !SELECTED_DOC_FILE_TAG.equals(view.getTag())) {
                llAttachmentContent.removeView(view);
                isChildRemoved = true;
                break;
            }
        }

        // Restarts after each removal, as removing shifts the child indexes.
        if (isChildRemoved) {
            removeAttachment();
        }
    }

    // Required by the bottom sheet listener; chart filters do not apply here.
    @Override
    public void onApplyClicked(String dataListId, String fromDate, String toDate, IntelligenceChartsFragment.CustomChartData customChartData) {

    }

}
