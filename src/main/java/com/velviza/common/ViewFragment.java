/*
 * Shows one record in a list page: it reads the record JSON and its settings from the arguments
 * bundle, derives the referenced record id and a display name, writes them back into that same
 * bundle, and then starts a LoadIndexObject task with the bundle, progress bar, list and
 * viewObject. For a contact that has record data while the device is online, it first asks the
 * server for the contact's logo URL, and onHttpResponse starts the task after putting "imageUrl"
 * into the bundle. For several object types, touching the list hides a reveal layout held
 * statically by AppFragment. initViewFragment is expected before onViewCreated, because the task
 * is given viewObject there.
 */
package com.velviza.common;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.velviza.apptivobase.AppFragment;
import com.velviza.apptivobase.R;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.httpmanager.HttpRequestType;

import java.text.ParseException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <h>ViewFragment</h>
 * <p>
 * The ViewFragment class is used to get the values of a particular business object and
 * object id and view them.
 * </p>
 */
public class ViewFragment extends Fragment implements OnHttpResponse {

	/**
	 * Arguments bundle, which is also the output: objectRefId, objectRefName and imageUrl are
	 * added to it before it is handed to LoadIndexObject.
	 */
	private Bundle bundle;
	public ViewObject viewObject;
    /**
     * Captured in onAttach and passed to every LoadIndexObject through getFragmentContext.
     */
    private Context context;
    ListView listContainer;
    ProgressBar progressBar;
    public void  initViewFragment(ViewObject viewObject) {
        this.viewObject = viewObject;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Arguments are kept only when present; otherwise bundle stays null and the key lookups in
        // onViewCreated are skipped.
        Bundle urlBundle = getArguments();
        if(urlBundle != null) {
            bundle = urlBundle;
        }
        return inflater.inflate(R.layout.appfragment_view_page, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listContainer = getView().findViewById(R.id.viewpage_data);
        progressBar =  getView().findViewById(R.id.progress);
        String object_data = null;
        String objectRefIdKey = null;
        List<String> objectRefJsonKeys = null;
        // Stays 0 when the bundle has no "objectId" key.
        long objectId = 0;
        if(bundle != null) {
            if(bundle.containsKey("indexData")) {
                object_data = bundle.getString("indexData");
            }
            if(bundle.containsKey("objectRefIdKey")) {
                objectRefIdKey = bundle.getString("objectRefIdKey");
            }
            if(bundle.containsKey("objectRefNameKey")) {
                objectRefJsonKeys = bundle.getStringArrayList("objectRefNameKey");
            }
            if(bundle.containsKey("objectId")) {
                objectId = bundle.getLong("objectId");
            }
            if(AppConstants.OBJECT_INVOICE == objectId || AppConstants.OBJECT_ESTIMATES == objectId
                    || objectId == AppConstants.OBJECT_WORKODERS || objectId == AppConstants.OBJECT_TIMESHEETS
                    || objectId == AppConstants.OBJECT_ORDERS || objectId == AppConstants.OBJECT_PROJECTS
                    || objectId == AppConstants.OBJECT_PURCHASE_ORDERS){
                // Returning false leaves the touch to the list, so scrolling still works; the
                // listener only hides the reveal layout and marks it hidden.
                listContainer.setOnTouchListener(new View.OnTouchListener() {
                    @Override public boolean onTouch(View v, MotionEvent event) {
                        if(AppFragment.revealViewLayout != null) {
                            AppFragment.revealViewLayout.setVisibility(View.INVISIBLE);
                            AppFragment.isHidden = true;
                        }
                        return false;
                    }
                });
            }
        }
        FragmentActivity activity = getActivity();
        AppCommonUtil appCommonUtil = new AppCommonUtil(activity);
        if(null != object_data) {
            long objRefId = 0;
            String refName = null;
            try {
                JSONObject objectDataJson = AppCommonUtil.getJSONObjectThrowJsonException(object_data);
                // optString gives "" for a missing key, so only records with a non-empty
                // expenseReportNumber switch the id key to "id", overriding the key from the
                // bundle.
                if(!"".equals(objectDataJson.optString("expenseReportNumber"))){
                    objectRefIdKey = "id";
                }
                if(null != objectRefIdKey && !"".equals(objectRefIdKey)) {
                    objRefId = objectDataJson.optLong(objectRefIdKey);
                }
                // The logo request runs asynchronously, and its reply comes back to onHttpResponse
                // tagged "profileImage".
                if(AppConstants.OBJECT_CONTACTS == objectId && appCommonUtil.isConnectingToInternet()) {
                    ConnectionList connectionListGetContactImgUrl = new ConnectionList();
                    connectionListGetContactImgUrl.add(
                            new VelvizaNameValuePair("contactId", String.valueOf(objRefId)));
                    connectionListGetContactImgUrl.add(
                            new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
                    appCommonUtil.callApiWithoutProgress(activity, "dao/v6/contacts?a=getContactsLogoUrl",
                            connectionListGetContactImgUrl, HttpRequestType.GET, "profileImage", this);
                }
                if(objectRefJsonKeys != null) {
                    int objectRefIdKeySize = objectRefJsonKeys.size();
                    StringBuilder objectRefNameKeyBuilder = new StringBuilder();
                    // Non-case objects join every key's value with a space, e.g. keys [a, b] on
                    // {"a":"12","b":"Open"} give "12 Open ", which is trimmed to "12 Open". Cases
                    // use exactly the first two keys, as "12 - Open", so they need at least two
                    // keys.
                    if(AppConstants.OBJECT_CASES != objectId) {
                        for (int i=0;i<objectRefIdKeySize;i++) {
                            objectRefNameKeyBuilder.append(objectDataJson.optString(objectRefJsonKeys.get(i)))
                                    .append(" ");
                        }
                    } else if(AppConstants.OBJECT_CASES == objectId) {
                        objectRefNameKeyBuilder.append(objectDataJson.optString(objectRefJsonKeys.get(0)))
                                .append(" - ").append(objectDataJson.optString(objectRefJsonKeys.get(1)));
                    }
                    refName = objectRefNameKeyBuilder.toString().trim();
                }
            } catch (JSONException e) {
                // On unparsable JSON the error is only logged, and objRefId 0 and a null refName
                // are still written to the bundle.
                Log.d("ViewFragment",e.getMessage());
            }
            bundle.putLong("objectRefId", objRefId);
            bundle.putString("objectRefName",refName);
        }
        // Contacts with index data load their index object once the logo URL response arrives.
        if(null == object_data || !appCommonUtil.isConnectingToInternet() || (appCommonUtil.isConnectingToInternet() && AppConstants.OBJECT_CONTACTS != objectId)) {
            // Without record data, while offline, or for any non-contact object, the task starts
            // immediately.
            LoadIndexObject loadIndexObject = new LoadIndexObject(getFragmentContext(), bundle, progressBar, listContainer, viewObject);
            loadIndexObject.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    @Override
    public void onHttpResponse(String response, String responseFor) throws JSONException, ParseException {
      // A null response skips the image URL, but the overlay is still cleared and the record still
      // loads, only without a logo.
      if(null != response) {
          JSONObject responseJson = new JSONObject(response);
          String imageUrl = responseJson.optString("logoUrl");
          bundle.putString("imageUrl",imageUrl);
      }
        ProgressOverlay.removeProgress();
        // The same task as in onViewCreated, now with imageUrl in the shared bundle.
        LoadIndexObject loadIndexObject = new LoadIndexObject(getFragmentContext(), bundle, progressBar, listContainer, viewObject);
        loadIndexObject.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    public Context getFragmentContext() {
        return context;
    }
}
