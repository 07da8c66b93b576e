package com.velviza.syncadapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.constants.URLConstants;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.httpmanager.HTTPHandler;
import com.velviza.httpmanager.HttpRequest;
import com.velviza.httpmanager.HttpRequestType;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The <code>VelvizaContacts</code> class fetches the contacts from the server and
 * builds <code>ContactHelper</code> objects from them for the sync adapter.
 */
final class VelvizaContacts {


    private int startIndex = 0;

    /**
     * These page offsets live on the instance and are never reset, so each sync needs a fresh
     * instance to start from the first record.
     */
    private int totalCount = 0;

    /**
     * This map is static and so shared by all instances; syncContacts replaces it with an empty
     * map on each run.
     */
    static Map<String, String> groupOfVelvizaContact;


    /**
     * <p>This method is used to sync and get the list of contacts from the server.</p>
     *
     * @param context - Context of the syncAdapter.
     * @return List of contacts.
     * @throws Exception - Exceptions.
     */
    List<ContactHelper> syncContacts(Context context) throws Exception {
        ArrayList<ContactHelper> velvizaContactsList = new ArrayList<>();
        String sessionId = VelvizaGlobalConfigData.getSessionKey();
        groupOfVelvizaContact = new HashMap<>();
        return getVelvizaContact(sessionId, velvizaContactsList, context);
    }

    /**
     * <p>This method fetches the contacts 25 at a time, calling itself again
     * while more records remain.</p>
     *
     * @param sessionId - Session ID for Authentication.
     * @param contactsList   - ArrayList to save the Contacts.
     * @param context   - Context of the SyncAdapter.
     * @return List holding the fetched contacts.
     */
    private ArrayList<ContactHelper> getVelvizaContact(String sessionId, ArrayList<ContactHelper> contactsList, Context context) {
        try {
            ConnectionList contactPairs = new ConnectionList();
            contactPairs.add(new VelvizaNameValuePair("objectId", "2"));
            contactPairs.add(new VelvizaNameValuePair("selectedLetter", "ALL"));
            contactPairs.add(new VelvizaNameValuePair("status", "0"));
            contactPairs.add(new VelvizaNameValuePair("filterData", ""));
            contactPairs.add(new VelvizaNameValuePair("sortColumn", "lastName.sortable"));
            contactPairs.add(new VelvizaNameValuePair("sortDir", "asc"));
            // This page size must match the 25 added to totalCount and startIndex below.
            contactPairs.add(new VelvizaNameValuePair("numRecords", "25"));
            contactPairs.add(new VelvizaNameValuePair("startIndex", String.valueOf(startIndex)));
            contactPairs.add(new VelvizaNameValuePair("sessionKey", sessionId));

            // A null or empty session returns the list unchanged without sending any request.
            if(sessionId == null || "".equals(sessionId)) {
                return contactsList;
            }
            HttpRequest httpRequest = new HttpRequest();
            httpRequest.setContext(context);
            httpRequest.setUrl(URLConstants.BASE_URL +"dao/v6/contacts?a=getAll");
            httpRequest.setParam(contactPairs);
            httpRequest.setHttpRequestType(HttpRequestType.POST);
            Bundle response = HTTPHandler.execute(httpRequest);
            // Any other status, a network error or timeout too, fails the whole fetch.
            if (response.getInt("response_code", 0) == HttpURLConnection.HTTP_OK) {
                String resValue = response.getString("data", null);
                JSONObject jsonObject = new JSONObject(resValue);
                JSONArray contactsArray = jsonObject.optJSONArray("data");
                String countOfRecords = jsonObject.optString("countOfRecords");
                if (contactsArray != null) {
                    for (int index = 0; index < contactsArray.length(); index++) {
                        JSONObject contactRecord = contactsArray.getJSONObject(index);
                        ContactHelper contact = ContactHelper.valueOf(contactRecord,context);
                        if (contact != null) {
                            contactsList.add(contact);

                        }
                    }
                }
                totalCount = totalCount + 25;
                // countOfRecords is the server total. With 60 records, pages start at 0, 25 and
                // 50; after the third page totalCount is 75 and paging stops. A missing count
                // parses "" and throws, which fails the whole fetch.
                if (Integer.parseInt(countOfRecords) > totalCount) {
                    startIndex = startIndex + 25;
                    // Each page adds one stack frame. The return value is ignored because the same
                    // list is filled in place.
                    getVelvizaContact(sessionId, contactsList, context);
                }
            } else {
                throw new IOException("response code " + response.getInt("response_code", 0));
            }
        } catch (Exception e) {
            // Any failure, including bad JSON, stops paging and is passed on to the caller so a
            // partial list is never returned as complete.
            Log.d("NetWorkUtil:", "getVelvizaContact: " + e.getMessage());
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            }
            throw new RuntimeException(e);
        }

        return contactsList;
    }


    /**
     * Downloads contact photo from specific URL (String value).
     *
     * @param contactImgUrl - URL of the contact photo.
     * @return photo content as JPEG bytes, or null if it could not be loaded.
     */
    static byte[] downloadAvatar(String contactImgUrl) {
        if (TextUtils.isEmpty(contactImgUrl)) {
            return null;
        }
        try {
            final URL url = new URL(contactImgUrl);
            // Only https URLs work here. An http URL fails this cast with ClassCastException,
            // which neither catch handles.
            final HttpsURLConnection conn =
                    (HttpsURLConnection) url.openConnection();
            conn.connect();
            try {
                // Stream the image data from the remote server directly to a
                // local bitmap object and then compress to a local byte stream.
                final BitmapFactory.Options options =
                        new BitmapFactory.Options();
                final Bitmap largeBitmap =
                        BitmapFactory.decodeStream(conn.getInputStream(), null,
                                options);
                if (largeBitmap != null) {
                    // The initial capacity is the raw ARGB size, so 100x100 gives 40,000 bytes;
                    // the stream grows if it needs more.
                    final ByteArrayOutputStream baos = new ByteArrayOutputStream(
                            largeBitmap.getWidth() * largeBitmap.getHeight() * 4);

                    largeBitmap.compress(Bitmap.CompressFormat.JPEG, 95, baos);
                    baos.flush();
                    baos.close();
                    // The bitmap is recycled only after compressing, because a recycled bitmap can
                    // no longer be read.
                    largeBitmap.recycle();
                    return baos.toByteArray();
                }
            } finally {
                // Runs on every path, including when decoding yields null.
                conn.disconnect();
            }
        } catch (MalformedURLException e) {
            Log.d("VelvizaContacts", ":MalformedURLException:" + e.getMessage());
        } catch (IOException e) {
            Log.d("VelvizaContacts", ":IOException:" + e.getMessage());
        }
        return null;
    }
}
