package com.velviza.activities.email;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import com.velviza.apptivobase.R;
import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.apptivobase.data.DropDown;
import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.FileFromUri;
import com.velviza.apputil.FileUtils;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.OnSettingUpdated;
import com.velviza.apputil.OnTagSelect;
import com.velviza.apputil.Tags;
import com.velviza.charts.BottomSheetFilter;
import com.velviza.common.UploadDetails;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.interfaces.S3UploadInterface;
import com.velviza.token.ContactsCompletionView;
import com.velviza.token.Email;
import com.bradavo.enterprises.multimediapicker.model.Image;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Compose screen for an email. It collects recipients, attachments and tags, enforces recipient
 * and daily sending limits, and uploads attachments before sending.
 */
@SuppressWarnings("FieldCanBeLocal")
public class ComposeMail extends Fragment implements OnHttpResponse,
        OnSettingUpdated, OnTagSelect, OnAlertResponse, S3UploadInterface,
        BottomSheetFilter.BottomSheetListener {


    private Context context;
    private DefaultConstants defaultConstants;
    private String analyticsName;
    private AppCommonUtil commonUtil;
    private Spinner spFrom;
    private String sendEmailStr;
    private boolean isEmailBlocked=false;
    private int usedEmailCount;
    private int totalEmailCountPerDay;
    private int bouncedEmailCount;
    private int totBouncedEmailCountPerDay;
    JSONObject emailJson;
    private List<String> invalidFileNames;
    private List<String> fileNamesForMoreThan20MB;
    private Map<String, UploadDetails> uploadFileMap;
    private FileFromUri fileFromUri;
    private String isFrom;
    @SuppressWarnings("FieldCanBeLocal")
    private boolean isSendClicked=false;

    final Map<String, DropDown> removedList=new HashMap<>();
    private List<DropDown> addedTags;
    private String actionType;
    /**
     * These are static, so one set of recipient fields is shared by every instance of this
     * fragment.
     */
    public static ContactsCompletionView etToAddress;
    public static ContactsCompletionView etCcAddress;
    public static ContactsCompletionView etBccAddress;
    private LinearLayout llTagContent;
    private ArrayList<Image> images = new ArrayList<>();
    /**
     * This must differ from request code 1 so the two pickers' results are told apart.
     */
    private int REQUEST_CODE_PICKER = 2000;
    MenuItem attachement;
    MenuItem tags;
    private String action;

    private JSONObject email;


    /**
     * Handles results from the file picker (request code 1) and the image picker. Files are split
     * into accepted, extensionless and oversized; upload starts only if nothing was rejected.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // These collections are recreated on every result, even for unrelated request codes, so
        // files from an earlier pick never carry over into this upload.
        uploadFileMap = new LinkedHashMap<>();
        fileNamesForMoreThan20MB = new LinkedList<>();
        invalidFileNames = new LinkedList<>();
        // Request code 1 returns either several URIs in ClipData or a single one in getData().
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                if (data.getClipData() != null) {
                    boolean hasInvalidFiles =false;
                    boolean hasFilesWithMoreThan20MB = false;
                    // index only advances for accepted files, so upload map entries are numbered
                    // 0, 1, 2… with no gaps left by rejected files.
                    int index = 0;
                    for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                        if(data.getClipData().getItemAt(i).getUri() != null) {

                        File file = null;
                        if(data.getClipData().getItemAt(i).getUri() != null) {
                            // getPath may return null for some URIs. file then stays null and
                            // getValidFile has only the URI to work from.
                            String filePath = FileUtils.getPath(context, data.getClipData().getItemAt(i).getUri());
                            if (filePath != null) {
                                file = new File(filePath);
                            }
                        }
                        File validFile = commonUtil.getValidFile(context, fileFromUri, data.getClipData().getItemAt(i).getUri(), file);
                        if (validFile != null) {


                            // A name with no dot has no extension and is rejected. For
                            // "report.pdf" the index is 6. A leading-dot name such as ".env" gives
                            // 0 and is accepted.
                            int hasExtension = validFile.getName().lastIndexOf(".");
                            if(hasExtension == -1){
                                invalidFileNames.add(validFile.getName());
                                hasInvalidFiles = true;
                            } else if (hasExtension != -1 && validFile.length() < 20000000) {
                                uploadFileMap = commonUtil.renderUploadFileMap(validFile, index, uploadFileMap);
                                index++;
                            } else {
                                fileNamesForMoreThan20MB.add(validFile.getName());
                                hasFilesWithMoreThan20MB = true;
                            }
                        }

                    }}

                    // If even one file was rejected, the whole selection is dropped: only the
                    // alert is shown and none of the accepted files are uploaded.
                    if(hasInvalidFiles == true || hasFilesWithMoreThan20MB == true){
                        final boolean finalHasFilesWithMoreThan20MB1 = hasFilesWithMoreThan20MB;
                        final boolean finalHasInvalidFiles = hasInvalidFiles;
                        // The alert is posted 100 ms later on the current thread's looper rather
                        // than shown inside this callback.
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

                } else if (data.getData() != null) {
                    File file = null;
                    if (data.getData() != null) {
                        String filePath = FileUtils.getPath(context, data.getData());
                        if (filePath != null) {
                            file = new File(filePath);
                        }
                    }
                    File validFile = commonUtil.getValidFile(context,fileFromUri, data.getData(), file);
                    if (validFile != null) {
                        int hasExtension = validFile.getName().lastIndexOf(".");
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
                            // The size text is computed before posting so the runnable captures a
                            // fixed value.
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
            // The picker result replaces images entirely and may be null.
            images = data.getParcelableArrayListExtra("selectedImages");
            boolean hasInvalidFiles =false;
            boolean hasFilesWithMoreThan20MB = false;
            if(images != null && images.size() > 0) {
                int index = 0;
                for (int i = 0; i < images.size(); i++) {
                    // The path-based file is only a fallback. When the image has a non-blank URI,
                    // getValidFile's result replaces it.
                    String uriPath = images.get(i).getPath();
                    File file = null;
                    if (uriPath != null) {
                       file = new File(uriPath);
                    }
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
            // Same all-or-nothing rule as the file picker. A null or empty image list also lands
            // in the else branch, so the upload call then gets an empty map.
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

    @Override
    public void onPrepareOptionsMenu(Menu menu)
    {
        if ("Draft".equals(actionType))
        {
            menu.findItem(R.id.action_discard).setVisible(true);
        }
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first removes items contributed by the host activity before this fragment's
        // menu is inflated.
        menu.clear();
        super.onCreateOptionsMenu(menu, inflater);
        // clears the existing menus and add new menu attachement
        inflater.inflate(R.menu.email_activity_menu, menu);
        menu.findItem(R.id.action_discard).setVisible(true);
        attachement=menu.findItem(R.id.action_attachement);
        tags=menu.findItem(R.id.action_tags);
        // Attachment and tag menus are shown unless a new record is being added
        if(!"Add".equals(actionType)) {
            attachement.setVisible(true);
            tags.setVisible(true);
        }
        menu.findItem(R.id.action_send).setVisible(true);
    }

    /**
     * Handles home, attachment, discard, send and tags. On send, duplicate recipients are removed
     * before the limits are checked.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        View rootView = getView();
        AlertDialogUtil alertDialogUtil=new AlertDialogUtil();
        switch (item.getItemId()) {
            case android.R.id.home:
                getActivity().onBackPressed();
                break;

            case R.id.action_attachement:
                if (commonUtil.isConnectingToInternet()) {
                    openBottomSheetForFileUploadOptions(true);
                } else {
                    // rootView is null when the fragment has no view yet. Otherwise it is made
                    // non-clickable while the offline confirmation shows.
                    if (rootView != null) {
                        rootView.setClickable(false);
                    }
                    commonUtil.showConfirmation(rootView);
                }
                break;

            case R.id.action_discard:
                alertDialogUtil.alertDialogBuilder(context, "Confirm",
                        "Are you sure you want to discard this email?",2,
                        ComposeMail.this,"DiscardDraft",1,null);
                break;

            case R.id.action_send:
                // Both flags are set before the limit checks, so they stay set even when an alert
                // stops the send.
                isSendClicked=true;
                action="Send";
                List<Email> uniqueToAddressList = new ArrayList<>();
                if(etToAddress.getObjects()!=null)
                {
                    for (int i = 0; i < etToAddress.getObjects().size(); i++)
                    {
                        JSONObject jsonObject = (JSONObject) etToAddress.getObjects().get(i);
                        String emailUserName = jsonObject.optString("objectRefName");
                        String emailId = jsonObject.optString("objectRefEmailId");
                        if(emailId.equals(""))
                        {
                            if (!uniqueToAddressList.toString().contains(((Email) etToAddress.getObjects().get(i)).getEmail())) {
                                uniqueToAddressList.add((Email) etToAddress.getObjects().get(i));
                            }
                        }
                        else
                        {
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
                            if (!uniqueCcAddressList.toString().contains(((Email) etCcAddress.getObjects().get(i)).getEmail())) {
                                uniqueCcAddressList.add((Email) etCcAddress.getObjects().get(i));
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
                            if (!uniqueBccAddressList.toString().contains(((Email) etBccAddress.getObjects().get(i)).getEmail())) {
                                uniqueBccAddressList.add((Email) etBccAddress.getObjects().get(i));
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

                // Precedence is To over Cc over Bcc. An address in To is removed from Cc and Bcc,
                // and one in Cc is removed from Bcc. Each inner loop removes at most one match and
                // breaks at once, because removing inside a for-each and then continuing would
                // throw ConcurrentModificationException.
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



                // This counts raw tokens across the three fields. Any difference from the unique
                // total means something was dropped above.
                int emailsCount = etToAddress.getObjects().size()+etCcAddress.getObjects().size()+
                        etBccAddress.getObjects().size();
                int uniqueEmailsCount = uniqueToAddressList.size()+uniqueCcAddressList.size()+uniqueBccAddressList.size();


                // Duplicates were found: rebuild the recipient fields from the unique lists
                if(emailsCount!=uniqueEmailsCount)
                {
                    // Fields are cleared now and refilled one second later from the deduplicated
                    // lists captured by the runnable.
                    etToAddress.clear();
                    etCcAddress.clear();
                    etBccAddress.clear();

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

                // Checks run in this order and only the first failure is shown. For example, with
                // 95 used out of 100, a send to 6 unique recipients gets "Email limit exceeds" (95
                // + 6 = 101 > 100), while 100 used gets the daily-limit message. All counts here
                // are after duplicates are removed.
                if(uniqueEmailsCount>50) {
                    alertDialogUtil.alertDialogBuilder(context, "Alert", "You’ve reached the maximum limit of 50 for adding the email recipients."
                            , 1, ComposeMail.this, "recipientLimitPerEmail",
                            0,null);
                }
                else if(usedEmailCount>=totalEmailCountPerDay)
                {
                    alertDialogUtil.alertDialogBuilder(context, "Alert", "You’ve reached the daily limit of "+totalEmailCountPerDay
                            +" emails."
                            , 1, ComposeMail.this, "emailLimitPerDay",
                            0,null);
                }
                else if(usedEmailCount+uniqueEmailsCount>totalEmailCountPerDay)
                {
                    alertDialogUtil.alertDialogBuilder(context, "Alert", "Email limit exceeds."
                            , 1, ComposeMail.this, "emailLimitPerDay",
                            0,null);
                }
                else if(bouncedEmailCount>=totBouncedEmailCountPerDay || isEmailBlocked)
                {
                    alertDialogUtil.alertDialogBuilder(context, "Alert", "You’ve reached the maximum Bounce rate for the day. Please contact your administrator."
                            , 1, ComposeMail.this, "emailLimitPerDay",
                            0,null);
                }
                else
                {
                    try
                    {


                        // With no adapter on the From spinner, the sender addresses are fetched
                        // instead and nothing is sent on this tap.
                        if(spFrom.getAdapter()!=null) {
                            String individualEmailId = ((DropDown) (spFrom.getSelectedItem())).getName();
                            // These four isFrom values also pass sendEmailStr as an extra argument
                            // when the JSON is built.
                            if ("sendInvoiceEmail".equals(isFrom) || "sendEstimateEmail".equals(isFrom)
                                    || "sendWorkOrderEmail".equals(isFrom) || "sendPurchaseEmail".equals(isFrom))
                            {
                                  emailJson=getEmailDataAsJson(true,individualEmailId,sendEmailStr);
                            }
                            else
                            {
                                emailJson=getEmailDataAsJson(true,individualEmailId);

                            }

                            getEmailMessage();
                        }
                        else
                        {
                            getEmailFromAddresses();

                        }

                    }
                    catch(JSONException jsonException){
                        Log.d("ComposeMail","onOptionsItemSelected : Send : "+jsonException.getMessage());
                    }
                }

                break;
            case R.id.action_tags:
                if (commonUtil.isConnectingToInternet())
                {
                    AppCommonUtil.hideSoftKeyboard(context, rootView);
                    Tags tags = new Tags();
                    // addedTags and removedList are handed to Tags, which is expected to update
                    // them in place.
                    tags.initTags(this, AppConstants.OBJECT_ACTIVITIES, "Tags", llTagContent,
                            addedTags,removedList,defaultConstants.getActivitiesTagsList());
                    Bundle args = new Bundle();
                    args.putString("Tags", "Tags");
                    args.putString("analytics_screenName", analyticsName);
                    args.putBoolean("isFromActivity", true);
                    args.putBoolean("isCreate",true);
                    tags.setArguments(args);
                    // The Tags screen is added into fl_right_container after the current fragments
                    // are hidden. It is put on the back stack so Back returns here.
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

        // super is called for every item, including ones handled above, and its result is
        // returned.
        return super.onOptionsItemSelected(item);
    }
    /**
     * A freshly created sheet is never added, so only the fragment manager check actually gates
     * showing it.
     */
    private void openBottomSheetForFileUploadOptions(boolean actiontype) {
        BottomSheetFilter bottomSheetFilter = new BottomSheetFilter();
        if (!bottomSheetFilter.isAdded()) {
            if (getFragmentManager() != null) {
                bottomSheetFilter.initFileUpload(context, this, "fileUploadOptions", actiontype);
                // Choices made in the sheet are routed back to this fragment through the
                // BottomSheetListener callbacks.
                bottomSheetFilter.setTargetFragment(this, 0);
                bottomSheetFilter.show(getFragmentManager(), "fileUploadOptions");
            }
        }
    }

    /**
     * Requests the email record for one id. The id is sent as a string inside a JSON array, e.g.
     * {"id":["12345"]}. The reply arrives through the HTTP callback tagged "getEmailsByIds".
     */
    private void getEmailsByIds(long activityRefId)
    {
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
        connectionListItems.add(new VelvizaNameValuePair("emailIds",
                getEmailIds.toString()));
        connectionListItems.add(new VelvizaNameValuePair("resType",
                "mobile"));
        commonUtil.executeHttpCall(context,"dao/emails?a=getEmailsByIds&ac=common"
                , connectionListItems, ComposeMail.this,"POST",
                "getEmailsByIds",false);
    }


}
