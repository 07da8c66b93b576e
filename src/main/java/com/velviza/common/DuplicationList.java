/*
 * Shows, in a dialog fragment hosted by a draggable panel, the existing records that a create or
 * edit was flagged as duplicating, and lets the user cancel, hide the panel, or save anyway. init
 * must be called before the view is created, because onCreateView and its click handlers use the
 * panel, connection list, callback and duplication rule that init stores. onCreateView reads the
 * duplicate records from the arguments as JSON array text and hands them to the inner ListAdapter.
 * The adapter formats each record into six text slots using the list layout for appObjectId. The
 * ignore button resends the pending request through the APIService chosen by actualObjectId.
 */
package com.velviza.common;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.velviza.apiservicelayer.APIService;
import com.velviza.apptivobase.AppAnalyticsUtil;
import com.velviza.apptivobase.R;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.MobileViews;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.draggablepanel.DraggablePanel;
import com.velviza.httpmanager.ConnectionList;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DuplicationList extends DialogFragment {

    /** Buttons and header of the duplication panel. */
    TextView duplicationCancel,ignoreCreate,duplicationHide,duplicationHeader;

    /** Identifier for list view. */
    ListView listView;

    /** Instance of DraggablePanel. */
    private DraggablePanel draggablePanel;

    /** Instance of ConnectionList. */
    private ConnectionList connectionList;

    /** Instance of OnHttpResponse. */
    private OnHttpResponse returnObject;

    /** Instance of AppCommonUtil. */
    private AppCommonUtil commonUtil;

    /** Instance of Context. */
    private Context context;

    /** Identifier for duplication list. */
    private List<JSONObject> listData,listHelper ;

    /** Identifier for application id. */
    private String appObjectId,actionType,duplicationRule,actualObjectId;

    /**
     * This method used to assign value to global variables.
     *
     * @param {@link DraggablePanel}, {@link ConnectionList}, {@link OnHttpResponse}, {@link String}
     */
    public void init(DraggablePanel draggablePanel,ConnectionList connectionList,OnHttpResponse returnObject,String duplicationRule) {
        // These values must be set before onCreateView runs. draggablePanel is dereferenced there
        // without a null check, and connectionList and returnObject are reused when the request is
        // resent.
        this.draggablePanel = draggablePanel;
        this.connectionList = connectionList;
        this.returnObject = returnObject;
        // Compared against a fixed rule text in onCreateView to decide whether the save-anyway
        // button is shown.
        this.duplicationRule = duplicationRule;
    }


    /**
     * Argument keys: isDuplication holds the JSON array text of duplicate records, appObjectId
     * selects the list layout, actualObjectId selects the APIService, and an actionType of "Edit"
     * switches to update wording and the update call. Each missing key defaults to an empty
     * string. With no arguments at all, duplicationData stays null and the list stays empty.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        context = getActivity();
        commonUtil = new AppCommonUtil(context);
        String duplicationData = null;
        if(getArguments() != null) {
            duplicationData = getArguments().getString("isDuplication", "");
            appObjectId = getArguments().getString("appObjectId", "");
            actualObjectId = getArguments().getString("actualObjectId", "");
            actionType = getArguments().getString("actionType", "");
        }
        // One list is shared by every row: each getView call passes it in and then replaces it
        // with the list that was returned.
        listHelper = new ArrayList<>();
        View view = inflater.inflate(R.layout.inner_duplication_list, container, false);
        duplicationHide = (TextView) view.findViewById(R.id.tv_hide);
        duplicationHeader = (TextView) view.findViewById(R.id.tv_duplication_header);
        duplicationCancel = (TextView) view.findViewById(R.id.tv_cancel);
        ignoreCreate = (TextView) view.findViewById(R.id.tv_ignore_create);
        listView = (ListView) view.findViewById(com.stripe.android.R.id.list_item);
        draggablePanel.setVisibility(View.VISIBLE);
        // Only "Edit" changes the button and header text; any other action keeps the layout's
        // create wording.
        if("Edit".equals(actionType)) {
            ignoreCreate.setText(R.string.ignore_update);
            duplicationHeader.setText(R.string.record_not_saved);
        }
        duplicationHide.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Hide only minimizes a maximized panel; in any other state the click does
                // nothing.
                if (draggablePanel.isMaximized()) {
                    draggablePanel.minimize();
                }
            }
        });
        // The save-anyway button appears only when the rule equals this exact text. Any other
        // rule, including null, hides it and leaves just cancel and hide.
        if("Warn and Flag Duplication for review".equals(duplicationRule)) {
            ignoreCreate.setVisibility(View.VISIBLE);
        } else {
            ignoreCreate.setVisibility(View.GONE);
        }

        ignoreCreate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // actualObjectId must parse as a long. The empty-string default would make
                // parseLong throw NumberFormatException.
                APIService apiService  = AppAnalyticsUtil.getAPIServiceFactory().getAPIService(Long.parseLong(actualObjectId),false);
                // The panel is cleared before the request is resent. The connectionList and
                // returnObject given to init are reused, so the response reaches the original
                // caller's callback.
                draggablePanel.removeAllViews();
                if("Edit".equals(actionType)) {
                    apiService.updateObject(context, connectionList, returnObject, null);
                } else {
                    apiService.createObject(context, connectionList, returnObject, null);
                }
            }
        });

        duplicationCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Cancel slides the panel away without sending anything, so the record stays
                // unsaved.
                draggablePanel.closeToLeft();
            }
        });

        listData = new ArrayList<JSONObject>();
        if(duplicationData != null) {
            try {
                // Each element is expected to be a JSON object. With the empty-string default, new
                // JSONArray("") throws JSONException, which is only logged and leaves listData
                // empty.
                JSONArray records = new JSONArray(duplicationData);
                for (int i = 0; i < records.length(); i++) {
                    JSONObject data = (JSONObject) records.get(i);
                    listData.add(data);
                }
            } catch (JSONException e) {
                Log.d("DuplicationList::", "onCreateView: " + e.getMessage());
            }
        }

        // "Show All" is the mobile-view key the adapter uses to look up a configured list layout.
        ListAdapter adapter = new ListAdapter(context,R.layout.list_item_row, listData,"Show All");

        listView.setAdapter(adapter);

        return view;
    }

    /**
     * Renders each duplicate record into six fixed text slots, using either a configured mobile
     * list view or the default list values for appObjectId.
     */
    class ListAdapter extends ArrayAdapter<JSONObject> {

        Context context;
        List<JSONObject> objectList;
        String application="", mobileView;
        int resourceId;

        /**
         * mobileView is the key into the render helper's view settings, not a view object.
         */
        public ListAdapter(Context context, int resourceId,List<JSONObject> objects,String mobileView) {
            super(context, resourceId,objects);
            this.objectList = objects;
            this.resourceId = resourceId;
            this.context = context;
            this.mobileView = mobileView;
        }

        @Override
        public int getCount() {
            // Counts from objectList, which is the same list passed to super, so the two stay in
            // step.
            return objectList.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            String viewTitle = "";
            // A recycled row is reused, and only a fresh row is inflated from resourceId.
            if (view == null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                view = inflater.inflate(resourceId, parent, false);
            }

            TextView tvTopLeft = (TextView) view
                    .findViewById(R.id.item_top_left);
            TextView tvTopRight = (TextView) view
                    .findViewById(R.id.item_top_right);
            TextView tvCenterLeft = (TextView) view
                    .findViewById(R.id.item_center_left);
            TextView tvCenterRight = (TextView) view
                    .findViewById(R.id.item_center_right);
            TextView tvBottomLeft = (TextView) view
                    .findViewById(R.id.item_bottom_left);
            TextView tvBottomRight = (TextView) view
                    .findViewById(R.id.item_bottom_right);

            JSONObject jsonObject = objectList.get(position);


            // Used below only for getObjectRefIdKey, the field that identifies a record.
            RenderHelper renderHelper = AppUtil.getRenderHelperInstance(Long.parseLong(appObjectId), context, null);

            String viewData = "";
            // A custom layout is used only if it is available for this view and the chain
            // viewSetting[mobileView] to title, then mobileViewList[title], gives non-empty text.
            // For example, if "Show All" maps to title T and mobileViewList holds T, viewData
            // becomes the text stored under T.
            if (commonUtil.isListLayoutAvailable(Long.parseLong(appObjectId),mobileView)) {
                RenderHelper listRenderHelper = AppUtil.getRenderHelperInstance(Long.parseLong(appObjectId), context, null);
                Map<String, String> viewSetting = listRenderHelper.getViewSetting();
                Map<String, String> mobileViewList = listRenderHelper.getMobileViewList();
                if (viewSetting != null && viewSetting.containsKey(mobileView)) {
                    viewTitle = viewSetting.get(mobileView);
                }

                if (mobileViewList != null && mobileViewList.size() > 0) {
                    if (mobileViewList.containsKey(viewTitle))
                        viewData = mobileViewList.get(viewTitle);
                }

            }
            // The fallback runs when no layout is available or viewData is null or empty;
            // otherwise MobileViews parses viewData. Both paths take the record as JSON text and
            // return the list of slot objects that replaces listHelper.
            if (!commonUtil.isListLayoutAvailable(Long.parseLong(appObjectId),mobileView) || (viewData == null || "".equals(viewData))) {
                AppUtil appUtil = new AppUtil(context);
                listHelper = appUtil.getListValues(listHelper, String.valueOf(jsonObject), String.valueOf(appObjectId), application, renderHelper.getObjectRefIdKey(), true);
            } else {
                MobileViews viewer = new MobileViews(context);
                listHelper = viewer.getMobileListView(viewData, String.valueOf(jsonObject), listHelper, Long.parseLong(appObjectId), renderHelper.getObjectRefIdKey());
            }
            // The row is tagged with the record's reference id; optString yields an empty string
            // when the key is absent.
            view.setTag(jsonObject.optString(renderHelper.getObjectRefIdKey()));

            // Expects listHelper to hold at least six entries, in slot order top-left, top-right,
            // center-left, center-right, bottom-left, bottom-right. With fewer entries get throws
            // IndexOutOfBoundsException. A null entry leaves its slot untouched.
            JSONObject json1 = listHelper.get(0);
            JSONObject json2 = listHelper.get(1);
            JSONObject json3 = listHelper.get(2);
            JSONObject json4 = listHelper.get(3);
            JSONObject json5 = listHelper.get(4);
            JSONObject json6 = listHelper.get(5);

            if (json1 != null) {
                tvTopLeft.setTag(json1);
                tvTopLeft.setText(json1.optString("value"));
            }
            if (json2 != null) {
                tvTopRight.setTag(json2);
                tvTopRight.setText(json2.optString("value"));
            }
            if (json3 != null) {
                // Center-left gets no tag, and its compound drawables are cleared.
                tvCenterLeft.setText(json3.optString("value"));
                tvCenterLeft.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
            if (json4 != null) {
                tvCenterRight.setTag(json4);
                tvCenterRight.setText(json4.optString("value"));
            }
            if (json5 != null) {
                tvBottomLeft.setTag(json5);
                tvBottomLeft.setText(json5.optString("value"));
            }
            if (json6 != null) {
                tvBottomRight.setTag(json6);
                tvBottomRight.setText(json6.optString("value"));
            }

            return view;
        }



        @Override
        public long getItemId(int position) {
            // The item id is simply the row position, since the records carry no numeric id used
            // here.
            return position;
        }

    }


}
