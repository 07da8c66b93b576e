/*
 * Holds the raw email config text and copies its emailSignature value into the shared
 * EmailConstants.
 */
package com.velviza.configdata;

import android.util.Log;

import com.velviza.activities.email.EmailConstants;
import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.apputil.AppCommonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class EmailConfigData {
    /**
     * The email config data.
     */
    private String emailConfigData;

    /**
     * To instantiate the DefaultConstants
     */
    private DefaultConstants defaultConstants = DefaultConstants.getDefaultConstantsInstance();

    /**
     * Only stores the text; setEmailConfigValues works from its own argument, not from this field.
     */
    public void setEmailConfigData(String emailConfigData) {
        this.emailConfigData = emailConfigData;
    }

    /**
     * A null argument does nothing, text that fails to parse is only logged, and a missing
     * emailSignature key sets an empty signature.
     */
    public void setEmailConfigValues(String emailConfigData) {
        if (emailConfigData != null) {
            EmailConstants emailConstants = EmailConstants.getEmailConstants();
            JSONObject emailConfigObj;
            try {
                emailConfigObj = AppCommonUtil.getJSONObjectThrowJsonException(emailConfigData);
                emailConstants.setEmailSignature(emailConfigObj.optString("emailSignature"));
            } catch (JSONException e) {
                Log.d("EmailConfig", "setEmailConfigValues: " + e.getMessage());
            }

        }
    }
}
