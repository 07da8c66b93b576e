package com.velviza.eSign;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.velviza.apptivobase.R;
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

/**
 * EsignHistoryFragment this class is used to get the list of Esign history data and displays in the list view screen.
 */
public class EsignHistoryFragment extends Fragment implements OnHttpResponse {

    private Context context;
    private ListView lvEsignHistory;
    private TextView tvNoData;
    private long objectId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View esignHistoryView = inflater.inflate(R.layout.three_sixty_view, container, false);
        LinearLayout ll_app_container = esignHistoryView.findViewById(R.id.app_container);
        lvEsignHistory = esignHistoryView.findViewById(R.id.list_view);
        tvNoData = esignHistoryView.findViewById(R.id.tv_no_view_found);
        context = getContext();
        ll_app_container.setVisibility(View.GONE);
        Bundle arguments = getArguments();
        if (arguments != null) {
            String indexData = arguments.getString("indexData", "");
            // objectId stays 0 when the argument is missing, and that 0 is still sent in the
            // request.
            objectId = arguments.getLong("objectId", 0);
            // With empty or absent indexData no request is made, and neither the list nor the
            // empty-state text is updated. Malformed JSON is only logged, with the same result.
            if (!"".equals(indexData)) {
                try {
                    JSONObject indexDataJSON = new JSONObject(indexData);
                    String docObjectRefId = indexDataJSON.optString("id");
                    getEsignHistory(docObjectRefId);
                } catch (JSONException jsonException) {
                    jsonException.printStackTrace();
                }
            }
        }
        // onCreateOptionsMenu only calls super, so no items are added here.
        setHasOptionsMenu(true);
        return esignHistoryView;
    }

    /**
     * Creates the options menu.
     *
     * @param menu     to display the menu items.
     * @param inflater to inflate the menu layout to display.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * This is used for get Esing History data.
     *
     * @param docObjectRefId reference id of the document object.
     */
    private void getEsignHistory(String docObjectRefId) {
        AppCommonUtil appCommonUtil = new AppCommonUtil(context);
        ConnectionList connectionList = new ConnectionList();
        connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        connectionList.add(new VelvizaNameValuePair("sortColumn", "firmId"));
        connectionList.add(new VelvizaNameValuePair("sortDir", "asc"));
        connectionList.add(new VelvizaNameValuePair("sSortDir_0", "asc"));
        // The same objectId is sent under both this key and docObjectId.
        connectionList.add(new VelvizaNameValuePair("histroyObjectId", String.valueOf(objectId)));
        connectionList.add(new VelvizaNameValuePair("objectRefId", docObjectRefId));
        connectionList.add(new VelvizaNameValuePair("docObjectId", String.valueOf(objectId)));
        // The type tag must equal the string checked in onHttpResponse, or the response is dropped
        // without updating the list.
        appCommonUtil.executeHttpCall(context, "dao/v6/esignature?a=getAllEsignHistory", connectionList, this, "post", "getEsignHistory", false);
    }

    /**
     * Implements the interface method. This will get the Response from the http call and do the respective functions.
     * @param onSuccessResponse to get the response from the http call.
     * @param type to get the type of the http call for checking condition.
     * @throws JSONException will be thrown if there is invalidation in Json formatter.
     * @throws ParseException thrown if there is any invalidation in response from api.
     */
    @Override
    public void onHttpResponse(String onSuccessResponse, String type) throws JSONException, ParseException {
        if (onSuccessResponse != null) {
            if ("getEsignHistory".equals(type)) {
                JSONObject esingHistoryResponse = new JSONObject(onSuccessResponse);
                // countOfRecords must be a decimal integer string, or parseInt throws
                // NumberFormatException before the progress overlay below is removed.
                int maxRecordsCount = Integer.parseInt(esingHistoryResponse.optString("countOfRecords"));
                // Only the reported count decides between the list and the empty-state text. The
                // data array itself is not used for that choice.
                if (maxRecordsCount > 0) {
                    lvEsignHistory.setVisibility(View.VISIBLE);
                    List<JSONObject> esignHistoryList = new ArrayList<>();
                    JSONArray esignHistoryArray = esingHistoryResponse.optJSONArray("data");
                    if (esignHistoryArray != null && esignHistoryArray.length() > 0) {
                        for (int indexEsignHistory = 0; indexEsignHistory < esignHistoryArray.length(); indexEsignHistory++) {
                            esignHistoryList.add(esignHistoryArray.optJSONObject(indexEsignHistory));
                        }
                        // A new adapter is built for each response, replacing any rows from an
                        // earlier one.
                        ListAdapter listAdapter = new ListAdapter(context, R.layout.list_item_row, esignHistoryList);
                        lvEsignHistory.setAdapter(listAdapter);
                    }
                    tvNoData.setVisibility(View.GONE);
                } else {
                    tvNoData.setVisibility(View.VISIBLE);
                    tvNoData.setText("You do not have any eSign history.");
                    lvEsignHistory.setVisibility(View.GONE);
                }
            }
        }
        // This runs for every callback, including a null response or another type, so the overlay
        // is cleared even when nothing is shown.
        ProgressOverlay.removeProgress();
    }

    /**
     * Array Adapter class to show the eSign history data.
     */
    class ListAdapter extends ArrayAdapter<JSONObject> {
        List<JSONObject> objectList;
        int resourceId;
        Context context;

        /**
         * Constructs listAdapter.
         * @param context for accessing present details.
         * @param resourceId to get the id of the row content.
         * @param objectList this is used for get the data need to show in list.
         */
        public ListAdapter(Context context, int resourceId, List<JSONObject> objectList) {
            super(context, resourceId, objectList);
            this.objectList = objectList;
            this.resourceId = resourceId;
            this.context = context;
        }

        @Override
        public int getCount() {
            // This counts the same list handed to the superclass, so both report the same row
            // count.
            return objectList.size();
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the id, so ids are not stable when the list contents change.
            return i;
        }

        /**
         * forming and displaying row content in the list view.
         * @param position the position of the row to display.
         * @param convertView recycled view to get the view from one position(row) to another position(row).
         * @param parent - ViewGroup.
         * @return view
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so every text field and the container's visibility below are set
            // on each call. This keeps one row's values from showing in another.
            if (convertView == null) {
                LayoutInflater layoutInflater = (LayoutInflater.from(context));
                convertView = layoutInflater.inflate(resourceId, parent, false);
            }
            TextView tvItemTopLeft = convertView.findViewById(R.id.item_top_left);
            TextView tvItemTopRight = convertView.findViewById(R.id.item_top_right);
            TextView tvItemCenterLeft = convertView.findViewById(R.id.item_center_left);
            TextView tvItemBottomLeft = convertView.findViewById(R.id.item_bottom_left);
            RelativeLayout rlCenterRightContainer = convertView.findViewById(R.id.rl_center_right_container);
            // The center-right slot of the shared row layout is hidden because history rows fill
            // only four text fields.
            rlCenterRightContainer.setVisibility(View.GONE);
            JSONObject esignHistoryObject = objectList.get(position);
            String item1 = esignHistoryObject.optString("emailId");
            tvItemTopLeft.setText(item1);
            String item2 = esignHistoryObject.optString("historyDate");
            tvItemTopRight.setText(item2);
            String item3 = esignHistoryObject.optString("description");
            tvItemCenterLeft.setText(item3);
            String item4 = esignHistoryObject.optString("status");
            tvItemBottomLeft.setText(item4);
            return convertView;
        }
    }
}
