package com.velviza.activities.email;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import com.velviza.apptivobase.VelvizaHomePage;
import com.velviza.apptivobase.R;
import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.apptivobase.data.DropDown;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.FileFromUri;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.OnSettingUpdated;
import com.velviza.apputil.OnTagSelect;
import com.velviza.charts.BottomSheetFilter;
import com.velviza.common.RenderHelper;
import com.velviza.common.UploadDetails;
import com.velviza.customviews.TouchyWebView;
import com.velviza.interfaces.S3UploadInterface;
import com.velviza.token.ContactsCompletionView;
import com.bradavo.enterprises.multimediapicker.model.Image;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fragment that composes, replies to and forwards emails. It also receives HTTP, settings, tag,
 * alert, upload and bottom-sheet filter callbacks.
 */
public class ComposeMail extends Fragment implements OnHttpResponse,OnSettingUpdated,OnTagSelect,OnAlertResponse, S3UploadInterface, BottomSheetFilter.BottomSheetListener{

    private Context context;
    private DefaultConstants defaultConstants;
    private AppCommonUtil commonUtil;
    private JSONObject indexObject,email;
    private long objectId, activityId, objectRefId;
    private String objectRefName;
    private String isFrom,associationType,emailIdFromListOrView,replyMessageContent,
    		serviceEmailId,reminderLineId,actionType,folderType,existingEmailMessage,action; 
    boolean isFromAppQuickAction;
    private String sendEmailStr;
    String isFromForToAddressOpportunity;
    private String listIdendifier, emailSubjectText;
    private String emailSignature;
    ImageView ivAddAssociate;
    private ImageView ivAddCcBcc;
    LinearLayout llTemplateContainer;
    private LinearLayout ccContainer, bccContainer;
    LinearLayout llTagContainer,llAssociateContainer,llAttachmentContainer;
    private List<DropDown> addedTags;
    private LinearLayout llTagContent;
    private LinearLayout llAssociatedContent,llAttachmentContent;
    private List<String> fileNamesForMoreThan20MB;
    final Map<String, DropDown> removedList = new HashMap<>();
    RenderHelper renderHelper;
    JSONObject emailJson;
    /**
     * Request codes FILE_CHOOSER and REQUEST_CODE_PICKER must stay different so activity results
     * can be told apart.
     */
    private static final int FILE_CHOOSER = 1;
    String emailStrObject;
    private Spinner spFrom,spTemplate;
    /**
     * These views are static, so every onCreateView overwrites them. They always point at the
     * views of the most recently created instance.
     */
    public static ContactsCompletionView etToAddress;
    public static ContactsCompletionView etCcAddress;
    public static ContactsCompletionView etBccAddress;
    String[] toAddresses;
    String[] ccAddresses;
    String[] bccAddresses;
    private List<DropDown> fromAddressList;
    private List<DropDown> templateList;
    private JSONArray filteredEmailIds;
    public static boolean isBCCSelect, isCCSelect, isToSelect;
    private View bccAddressView, ccAddressView;
    View templateView;
    private boolean isAutoCopyEmailAddress = false;
    String emailMessage;
    public static Object removedObject;
    private boolean isSpinnerTouch = false;
    private String actionBarTitle = "Compose Email";
    private boolean isSearch;
    private String customerSubject = "";
    private String caseStatus = null;
    private String selectedEmailAddress = "";
    private String ccMailAddress = "";
    boolean isFromCreate, isFromOpportunitySendEmail;
    String indexData;
    private String analyticsName;
    private AutoSuggestionAdapter autoSuggestionAdapter;
    private String filterText;
    private int position = 0;
    private String fromEmailAddress;
    private String loggedInEmployeeEmailId;
    private EditText etSubject;
    TouchyWebView wvMessage;
    MenuItem tags, attachement;
    private  long time = 2000;
    private boolean timeLimitReached = true;
    private boolean isSendClicked = false;
    private boolean isFromSendAndClose = false;
    private String financialId;
    private  WebView wvEmailMessage;
    private VelvizaHomePage velvizaHomePage;
    private TextView tvInlineMessage;
    private FileFromUri fileFromUri;
    String selectedDocString;
    private boolean isFromDocList, isFromNewsFeedList;
    private ArrayList<Image> images = new ArrayList<>();
    private String creationDateString, emailMsgWithReplyContent;
    private int REQUEST_CODE_PICKER = 2000;
    private String UPLOAED_FILE_TAG = "uploadedFileTag";
    private String TEMPLATE_FILE_TAG = "templateFileTag";
    private String SELECTED_DOC_FILE_TAG = "selectedDocFileTag";
    private String emailSubject;
    private List<String> invalidFileNames;
    private Map<String, UploadDetails> uploadFileMap;
    String pdfTemplate;
    private int totalEmailCountPerDay;
    private int bouncedEmailCount;
    private int totBouncedEmailCountPerDay;
    private int usedEmailCount;
    private boolean isEmailBlocked = false;


    @SuppressLint({"SetJavaScriptEnabled", "WrongViewCast"})
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.activities_compose_mail, container, false);
        context = getActivity();
        // Throws ClassCastException if the host activity is not an VelvizaHomePage.
        velvizaHomePage = (VelvizaHomePage)getActivity();
        defaultConstants = DefaultConstants.getDefaultConstantsInstance();
        fileFromUri=new FileFromUri(context,false);
        // getArguments() must have been set before the view is created, or these calls throw.
        // Missing keys fall back to the given defaults.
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
        // Defaults to an empty string rather than null, unlike most other string arguments.
        listIdendifier = getArguments().getString("listIdentifierId", "");
        reminderLineId = getArguments().getString("reminderLineId", "");
        isFromCreate = getArguments().getBoolean("isCreate", false);
        indexData = getArguments().getString("indexData", null);
        isFromOpportunitySendEmail = getArguments().getBoolean("isFromOpportunitySendEmail", false);
        isFromForToAddressOpportunity = getArguments().getString("isFromForToAddressOpportunity", null);
        isFromDocList = getArguments().getBoolean("isFromDocList", false);
        isFromNewsFeedList = getArguments().getBoolean("isFromNewsFeedList", false);
        selectedDocString = getArguments().getString("selectedDocObj", null);
        // Null or any folder type other than exactly "search" leaves this false.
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
        if (imgTooltip != null) {
            imgTooltip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showTooltip(view);
                }
            });
        }

        // Wide viewport with overview mode zooms the message out to fit the screen width. Zoom
        // controls let the user enlarge it again. setWebView runs after these settings.
        wvMessage = (TouchyWebView) view.findViewById(R.id.wv_message);
        wvMessage.setHorizontalScrollBarEnabled(true);
        wvMessage.setVerticalScrollBarEnabled(true);
        wvMessage.getSettings().setLoadWithOverviewMode(true);
        wvMessage.getSettings().setUseWideViewPort(true);
        wvMessage.getSettings().setSupportZoom(true);
        wvMessage.getSettings().setBuiltInZoomControls(true);
        setWebView();

        // Each address field includes a layout that contains an id of searchView. Looking it up
        // inside each container gives three distinct views, so the containers must be found first.
        etToAddress = (ContactsCompletionView) etToMailAddress.findViewById(R.id.searchView);
        etCcAddress = (ContactsCompletionView) ccAddressView.findViewById(R.id.searchView);
        etBccAddress = (ContactsCompletionView) bccAddressView.findViewById(R.id.searchView);
        LinearLayout llMessage = (LinearLayout) view.findViewById(R.id.ll_message_field);
        etSubject = (EditText) view.findViewById(R.id.et_subject);
        ivAddAssociate = (ImageView) view.findViewById(R.id.associated_with);
        llAssociatedContent = view.findViewById(R.id.ll_associatedwith_container);
        llTagContent = view.findViewById(R.id.ll_labelsContainer);
        llAttachmentContent=view.findViewById(R.id.ll_attachment_container);
        // Sets the daily limits from the plan before the rest of the setup runs, so the tooltip
        // always has a total to compare usedEmailCount against.
        setTotalEmailAndBounceCountPerDay();
        commonUtil=new AppCommonUtil(context);
        getEmailBounceCount();
        // Throws if the user data holds no employee email, because trim() is called on the result.
        loggedInEmployeeEmailId = defaultConstants.getUserData().getEmployeeEmailid().trim();
        analyticsName = getResources().getString(R.string.homepage);

        // These fields start as empty strings and an empty tag list, never null.
        addedTags = new ArrayList<>();
        emailSignature ="";
        pdfTemplate ="";
        emailSubject ="";
        existingEmailMessage ="";
        emailMsgWithReplyContent ="";
        filterText ="";
        emailSubjectText ="";
        // Only "Forward", "Reply" and "ReplyAll" change the title. Any other action, null
        // included, keeps "Compose Email". Only ReplyAll shows the CC/BCC button here.
        if ("Forward".equals(actionType)) {
            actionBarTitle = "Forward Email";
        } else if ("Reply".equals(actionType) || "ReplyAll".equals(actionType)) {
            actionBarTitle = "Reply Email";
            if ("ReplyAll".equals(actionType)) {
                ivAddCcBcc.setVisibility(View.VISIBLE);
            }
        }

        EmailConstants emailConstants = EmailConstants.getEmailConstants();
        // The signature stays empty unless EmailConstants exists and holds a non-null signature.
        if (emailConstants != null && emailConstants.getEmailSignature() != null) {
            emailSignature = emailConstants.getEmailSignature();
        }


        // Only the exact value "Y" turns auto-copy on. Null or any other value leaves it false.
        if (defaultConstants.getIsAutoCopyEmailAddress() != null && "Y".equals(defaultConstants.getIsAutoCopyEmailAddress())) {
            isAutoCopyEmailAddress = true;
        }
        // Auto-copy into CC applies only to new messages. Replies and forwards never get it here.
        if("Add".equals(actionType) || "Compose".equals(actionType)){
            setAutoCopyEmail(isAutoCopyEmailAddress,etCcAddress,ccContainer,null);
        }
        // Called directly because the framework only calls onHiddenChanged when the hidden state
        // changes. This makes the visible-state setup run on first creation too.
        onHiddenChanged(false);
        return view;

    }
    private void showTooltip(View anchorView) {
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.tooltip_layout, null);
        // For example, 12 emails used on a 500 plan gives "Email Usage: 12/500".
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
        // Only an exact match of used to total turns the tooltip red. Any other count, below or
        // above the limit, shows green.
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

    /**
     * Maps the account plan code to daily send and bounce limits. In every tier the bounce limit
     * is 4% of the send limit: 2/50, 20/500, 40/1000 and 60/1500. An unknown or null plan code
     * gets the same 1500/60 as PLAN_E.
     */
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

}
