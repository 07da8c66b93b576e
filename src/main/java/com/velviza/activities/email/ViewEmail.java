/*
 * Shows one email either from JSON passed in or from a getEmailsByIds call, whose answer arrives
 * in onHttpResponse. Both paths end in showEmail, which fills the fields from emailObject and, for
 * the first page only, calls updateEmailStatus. Other pages get that call from outside when they
 * are shown. The isStatusUpdated flag makes sure a read-status request is sent at most once per
 * fragment.
 */
package com.velviza.activities.email;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.velviza.apptivobase.R;
import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.httpmanager.VelvizaNameValuePair;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One page of the email view (ViewActivityObject): from, to, cc, date, subject, message and the
 * names of the attachments of one email. The email comes as "activityObject", or is fetched by
 * "activityId". When the page is shown, an unread received email is marked as read.
 */
public class ViewEmail extends Fragment implements OnHttpResponse {

    private Context context;
    private AppCommonUtil commonUtil;
    private View rootView;
    private JSONObject emailObject;
    private String folderType;
    /**
     * This is set before the read-status request goes out, so showing the page again does not
     * resend it.
     */
    private boolean isStatusUpdated = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        commonUtil = new AppCommonUtil(context);
        rootView = inflater.inflate(R.layout.view_email, container, false);
        Bundle bundle = getArguments();
        // The folder type decides whether read status applies: "Sent" and "Draft" never update it.
        folderType = bundle.getString("folderType");
        String activityObject = bundle.getString("activityObject");
        // A passed email is shown at once; otherwise the page stays empty until the fetch answers.
        if (activityObject != null) {
            try {
                emailObject = new JSONObject(activityObject);
                showEmail();
            } catch (JSONException e) {
                Log.d("ViewEmail", "onCreateView: " + e.getMessage());
            }
        } else {
            // A missing "activityId" reads as 0.
            getEmailById(bundle.getLong("activityId"));
        }
        return rootView;
    }

    private void getEmailById(long emailId) {
        JSONObject emailIds = new JSONObject();
        try {
            // The id is sent as a one-element array of strings, for example 42 becomes
            // {"id":["42"]}.
            emailIds.put("id", new JSONArray().put(String.valueOf(emailId)));
        } catch (JSONException e) {
            Log.d("ViewEmail", "getEmailById: " + e.getMessage());
        }
        ConnectionList connectionList = new ConnectionList();
        connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        connectionList.add(new VelvizaNameValuePair("emailIds", emailIds.toString()));
        connectionList.add(new VelvizaNameValuePair("resType", "mobile"));
        // The "getEmailsByIds" tag is the only one onHttpResponse acts on.
        commonUtil.executeHttpCall(context, "dao/emails?a=getEmailsByIds&ac=common", connectionList, this,
                "POST", "getEmailsByIds", false);
    }

    private void showEmail() {
        ((TextView) rootView.findViewById(R.id.tv_email_from)).setText(getAddresses(emailObject.optJSONArray("fromAddress")));
        ((TextView) rootView.findViewById(R.id.tv_email_to)).setText(getAddresses(emailObject.optJSONArray("toAddress")));
        String ccAddresses = getAddresses(emailObject.optJSONArray("ccAddress"));
        TextView tvCc = (TextView) rootView.findViewById(R.id.tv_email_cc);
        tvCc.setText(ccAddresses);
        // The cc row is hidden when no cc address has an object entry.
        tvCc.setVisibility("".equals(ccAddresses) ? View.GONE : View.VISIBLE);
        ((TextView) rootView.findViewById(R.id.tv_email_date)).setText(emailObject.optString("actualCreationDate"));
        ((TextView) rootView.findViewById(R.id.tv_email_subject)).setText(emailObject.optString("subject"));
        ((TextView) rootView.findViewById(R.id.tv_email_message)).setText(Html.fromHtml(emailObject.optString("message")));
        StringBuilder attachments = new StringBuilder();
        JSONArray documents = emailObject.optJSONArray("documents");
        // A missing documents array gives no attachments.
        for (int i = 0; documents != null && i < documents.length(); i++) {
            JSONObject document = documents.optJSONObject(i);
            if (document != null) {
                // Attachment names are listed one per line.
                attachments.append(attachments.length() > 0 ? "\n" : "").append(document.optString("documentName"));
            }
        }
        TextView tvAttachments = (TextView) rootView.findViewById(R.id.tv_email_attachments);
        tvAttachments.setText(attachments.toString());
        tvAttachments.setVisibility(attachments.length() == 0 ? View.GONE : View.VISIBLE);
        // Only the first page marks itself read; other pages depend on the caller calling
        // updateEmailStatus.
        if (getArguments().getBoolean("isFirstFragment", false)) {
            updateEmailStatus();
        }
    }

    /**
     * The email addresses of the list, joined with ", ".
     */
    private String getAddresses(JSONArray addresses) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; addresses != null && i < addresses.length(); i++) {
            JSONObject address = addresses.optJSONObject(i);
            if (address != null) {
                // Entries that are not objects are skipped, for example a and b give "a, b".
                builder.append(builder.length() > 0 ? ", " : "").append(address.optString("emailAddress"));
            }
        }
        return builder.toString();
    }

    /**
     * Called when this page becomes the shown one: a received email that is unread for the user
     * is marked as read, once.
     */
    public void updateEmailStatus() {
        // Nothing is sent before the email has loaded, after one update, or for sent and draft
        // mail.
        if (emailObject == null || isStatusUpdated || "Sent".equals(folderType) || "Draft".equals(folderType)) {
            return;
        }
        String employeeId = DefaultConstants.getDefaultConstantsInstance().getUserData().getEmployeeId();
        // The email is marked read if isEmailRead is false for any of the to, cc or bcc lists for
        // the signed-in employee.
        if (!commonUtil.isEmailRead(emailObject.optJSONArray("toList"), employeeId)
                || !commonUtil.isEmailRead(emailObject.optJSONArray("ccList"), employeeId)
                || !commonUtil.isEmailRead(emailObject.optJSONArray("bccList"), employeeId)) {
            // The flag is set before the request, so a failed request is not retried by this
            // fragment.
            isStatusUpdated = true;
            ConnectionList connectionList = new ConnectionList();
            connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
            connectionList.add(new VelvizaNameValuePair("emailId", emailObject.optString("emailId")));
            connectionList.add(new VelvizaNameValuePair("readStatus", "Read"));
            // The answer comes back tagged "updateEmailReadStatus", which onHttpResponse ignores.
            commonUtil.executeHttpCall(context, "dao/emails?a=updateEmailReadStatus&ac=common", connectionList, this,
                    "post", "updateEmailReadStatus", false);
        }
    }

    @Override
    public void onHttpResponse(String response, String tag) throws JSONException {
        ProgressOverlay.removeProgress();
        if (response != null && "getEmailsByIds".equals(tag)) {
            // The answer is a JSON array, and only its first email is shown. An empty array leaves
            // the page blank.
            JSONArray emails = new JSONArray(response);
            if (emails.length() > 0) {
                emailObject = emails.optJSONObject(0);
                showEmail();
            }
        }
    }
}
