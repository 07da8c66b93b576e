package com.velviza.apputil;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import com.velviza.apptivobase.VelvizaHomePage;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.constants.URLConstants;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.httpmanager.HTTPHandler;
import com.velviza.httpmanager.HttpRequest;
import com.velviza.httpmanager.HttpRequestType;
import com.velviza.interfaces.OnAppClick;
import org.json.JSONException;
import org.json.JSONObject;

public class AppCommonUtil implements OnHttpResponse, OnAlertResponse, OnAppClick {
    private static Context context;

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
