/*
 * Shows the firms linked to the current session. onCreateView inflates the layout, fills a status
 * spinner with two fixed choices, sets the action bar title through the host activity and sends a
 * POST request for the firm list. The reply arrives in onHttpResponse with the request type
 * "getFirmList", and its "business" array is placed in a FirmListAdapter on the RecyclerView. The
 * progress overlay is removed after every reply, whatever its type or content.
 */
package com.velviza.apptivobase;

import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SwitchBusinessFragment extends Fragment implements OnHttpResponse {

    /**
     * Captured in onCreateView and reused for the HTTP call and the adapter, so it reflects the
     * context at view creation.
     */
    private Context context;

    private RecyclerView firmList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View switchBusinessLayout = inflater.inflate(R.layout.switch_business, container, false);
        context = getContext();
        Spinner firmStatus = switchBusinessLayout.findViewById(R.id.sp_firm_status);

        List<String> categories = new ArrayList<>();
        categories.add("All");
        categories.add("Recently logged in");

        ((VelvizaHomePage)getActivity()).updateActionBarDetails("Switch Business", null);

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, categories);

        firmStatus.setAdapter(dataAdapter);
        getFirmList();
        firmList = switchBusinessLayout.findViewById(R.id.rv_firm_list);
        return switchBusinessLayout;
    }

    private void getFirmList() {
        AppCommonUtil appCommonUtil = new AppCommonUtil(context);
        ConnectionList connectionList = new ConnectionList();
        // The session key from the global config is the only parameter sent.
        connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        // This fragment is the callback, and "getFirmList" is the request type that onHttpResponse
        // compares against to choose its branch.
        appCommonUtil.executeHttpCall(context,"dao/appsservlet?a=getAllCfUserFirmsByEmailId",connectionList,this,"POST","getFirmList",false);
    }

    @Override
    public void onHttpResponse(String result, String requestType) throws JSONException, ParseException {

        if (result != null) {
            if ("getFirmList".equals(requestType)) {
                JSONObject jsonObject = new JSONObject(result);
                JSONArray business = jsonObject.optJSONArray("business");
                // A missing or empty "business" array leaves the RecyclerView without an adapter,
                // so no rows appear and no error is shown.
                if (business != null && business.length() > 0) {
                    FirmListAdapter firmListAdapter = new FirmListAdapter(context, business, this);
                    firmList.setHasFixedSize(true);
                    LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
                    firmList.setLayoutManager(mLayoutManager);
                    firmList.setNestedScrollingEnabled(false);
                    firmList.setAdapter(firmListAdapter);
                }
            } else if ("switchAccount".equals(requestType)) {


            }
        }

        // Runs on every call, including a null result or an unknown request type, so the overlay
        // never stays up after a reply.
        ProgressOverlay.removeProgress();
    }

}
