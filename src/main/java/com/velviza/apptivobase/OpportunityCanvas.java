/*
 * Shows the records linked to one parent record passed in the fragment arguments. For an
 * opportunity parent it lists the linked properties. For other parents it loads opportunities
 * grouped by sales stage and shows them as a kanban board or a list. onViewCreated reads the
 * arguments, picks the starting view mode and issues one request tagged with the name of the
 * method that sent it. onHttpResponse dispatches on that tag to setAdapterData, which fills the
 * shared dataModels list and, for properties, the board columns. Dropping a card in another
 * column, or confirming removal from a long-press popup, sends an update and then reloads the same
 * data.
 */
package com.velviza.apptivobase;

import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.apptivobase.data.DropDown;
import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.customviews.ConnectionErrorSnackBar;
import com.velviza.customviews.boardview.BoardView;
import com.velviza.customviews.boardview.SimpleBoardAdapter;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.opportunities.OpportunitiesHelper;
import com.velviza.opportunities.OpportunityConstants;
import com.velviza.properties.OpportunityDataProvider;
import com.velviza.properties.OpportunityListAdapter;
import com.velviza.properties.PropertiesConstants;
import com.github.mrengineer13.snackbar.SnackBar;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This fragment is to load opportunity canvas.
 */
public class OpportunityCanvas extends Fragment
        implements OnHttpResponse, MenuItemCompat.OnActionExpandListener, SnackBar.OnMessageClickListener, LoaderManager.LoaderCallbacks<Cursor>, OnAlertResponse {
    /**
     * Kanban board, filled only when objectId is the properties object; setUI toggles its
     * visibility against opportunityList.
     */
    BoardView boardView;
    RecyclerView opportunityList;
    TextView txt_noData, txt_warning;
    /**
     * salesStagList is the global stage list read at bind time; opportunityStatus is the column
     * list built from it, later searched by name when a card is dropped.
     */
    List<DropDown> salesStagList, opportunityStatus;
    AppCommonUtil commonUtil;
    SimpleBoardAdapter boardAdapter;

    /**
     * Object type of the parent record; it is compared with the opportunities and properties
     * constants to choose requests and layouts, and stays 0 when no arguments are given.
     */
    private long objectId;
    /**
     * Only the value "home" is acted on, when the home button is pressed and the fragment was not
     * opened from another app.
     */
    private String isFrom;
    Context context;
    /**
     * Parent record parsed from the "indexData" argument; if parsing fails it stays null and every
     * request below omits the parent id.
     */
    JSONObject detailData;
    /**
     * Row data saved by the long-press handler and read later by removeProperty, once the user
     * confirms the alert.
     */
    private JSONObject selectedProperty;

    /**
     * Rows behind the list adapter; setAdapterData clears it before each reload, and setUI uses
     * its size to decide whether the no-data text shows in list mode.
     */
    ArrayList<OpportunityDataProvider> dataModels = new ArrayList<>();
    private boolean isFromOtherApp;
    private PropertiesConstants propertiesConstants;
    private VelvizaHomePage velvizaHomePage;
    /**
     * VIEW_KANBAN and VIEW_LIST are fixed mode keys; VIEW_TYPE holds the current mode, set in
     * onViewCreated and rewritten by each setUI call.
     */
    String VIEW_TYPE, VIEW_KANBAN = "view_kanban", VIEW_LIST = "view_list";
    /**
     * These two flags, taken from the arguments, suppress the menu inflation in
     * onCreateOptionsMenu when either is true.
     */
    private boolean isFromAppViewPage = false;
    private boolean isFromActivityViewPage = false;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.opportunity_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Needed so the fragment's onCreateOptionsMenu and onOptionsItemSelected are called for
        // the kanban/list toggle and the home button.
        setHasOptionsMenu(true);
        context = getActivity();
        commonUtil = new AppCommonUtil(getActivity());
        propertiesConstants = PropertiesConstants.getPropertiesConstants();
        // The hosting activity is cast to VelvizaHomePage; the home button later uses it to switch
        // pages when isFromOtherApp is set.
        velvizaHomePage = (VelvizaHomePage) getActivity();
        Bundle data = getArguments();
        if(data != null) {
            String indexData = data.getString("indexData", "");
            objectId = data.getLong("objectId", 0);
            isFrom = data.getString("isFrom", "");
            isFromAppViewPage = data.getBoolean("isAppViewPage", false);
            isFromActivityViewPage = data.getBoolean("isActivityViewPage", false);
            isFromOtherApp = data.getBoolean("isFromOtherApp", false);
            // Invoked directly with false after the flags are read, treating the fragment as
            // visible.
            onHiddenChanged(false);

            // A JSONException here is only printed, leaving detailData null.
            try {
                detailData = new JSONObject(indexData);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        // Opportunity parents always start in list mode. Otherwise kanban is used whenever kanban
        // is enabled with "Y", whether or not list is also enabled, and list mode is used when it
        // is not.
        if(objectId == AppConstants.OBJECT_OPPORTUNITIES){
            VIEW_TYPE = VIEW_LIST;
        } else {
            if(propertiesConstants.isKanbanEnabled().equalsIgnoreCase("Y") && propertiesConstants.isListEnabled().equalsIgnoreCase("Y")){
                VIEW_TYPE = VIEW_KANBAN;
            } else if(propertiesConstants.isKanbanEnabled().equalsIgnoreCase("Y")){
                VIEW_TYPE = VIEW_KANBAN;
            } else {
                VIEW_TYPE = VIEW_LIST;
            }
        }


        // All views are looked up before the request is sent, because the response handler writes
        // to them.
        opportunityList = view.findViewById(R.id.opportunityList);

        txt_noData = view.findViewById(R.id.no_data);
        txt_warning = view.findViewById(R.id.txt_warning);

        boardView = view.findViewById(R.id.boardView);


        // Opportunity parents fetch their properties; every other objectId fetches opportunities
        // filtered by the parent's propertyId.
        if(objectId == AppConstants.OBJECT_OPPORTUNITIES){
            getPropertyData();
        } else {
            getOpportunityData();
        }
    }


    /**
     * Requests the first 50 properties, newest by creationDate first, for the parent's
     * opportunityId. Paging is sent both as startIndex/numRecords and as
     * iDisplayStart/iDisplayLength.
     */
    private void getPropertyData() {
        ConnectionList mConnList = new ConnectionList();
        mConnList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        mConnList.add(new VelvizaNameValuePair("startIndex", "0"));
        mConnList.add(new VelvizaNameValuePair("numRecords", "50"));
        mConnList.add(new VelvizaNameValuePair("sortColumn", "creationDate"));
        mConnList.add(new VelvizaNameValuePair("sortDir", "desc"));

        mConnList.add(new VelvizaNameValuePair("iDisplayStart", "0"));
        mConnList.add(new VelvizaNameValuePair("iDisplayLength", "50"));
        if (detailData != null) {
            mConnList.add(new VelvizaNameValuePair("opportunityId", detailData.optString("opportunityId")));
        }

        // The last argument names the tag "getPropertyData"; onHttpResponse must use the same
        // string to route the reply.
        commonUtil.executeHttpCall(getContext(), "dao/v6/properties?a=getPropertiesList", mConnList, this, "POST", "getPropertyData", false);

    }


    /**
     * Takes either a JSON object keyed by sales stage id (the opportunity response) or an array of
     * property rows (the property response); callers pass an empty value for the other. If both
     * are empty or null, it shows the no-data text and hides the list and the board.
     */
    private void setAdapterData(JSONObject propertyData, JSONArray propertiesJsonArray){


        if((propertyData != null && propertyData.length() > 0) || (propertiesJsonArray != null && propertiesJsonArray.length() > 0)) {
            dataModels.clear();

            // The board is built only for property parents. Each column maps a stage id to the
            // cards whose salesStageId equals that id.
            if(objectId == AppConstants.OBJECT_PROPERTIES){
                ArrayList<SimpleBoardAdapter.SimpleColumn> boardListValues = new ArrayList<>();
                HashMap<String, ArrayList<OpportunityDataProvider>> boardDatas = new HashMap<>();

                salesStagList = OpportunityConstants.getOpportunityConstantsInstance().getSalesStagesList();
                //Fill the columns for the board
                List<String> columnName = new ArrayList<>();

                // Null stage entries are skipped when collecting column titles.
                if(salesStagList != null && salesStagList.size() >0){
                    for(int i=0; i<salesStagList.size(); i++){
                        DropDown stageData  = salesStagList.get(i);
                        if(stageData != null){
                            columnName.add(stageData.getName());
                        }
                    }
                }

                // Columns are rebuilt by index, pairing each title with the stage at the same
                // position. The stage typeCode is carried along because it is later sent as the
                // probability.
                opportunityStatus = new ArrayList<>();
                for(int z = 0; z < columnName.size(); z ++){
                    DropDown stage = new DropDown();
                    stage.setId(String.valueOf(salesStagList.get(z).getId()));
                    stage.setName(columnName.get(z));
                    stage.setTypeCode(salesStagList.get(z).getTypeCode());
                    opportunityStatus.add(stage);
                }
                // An empty card list is created per stage id, so every stage gets a column even
                // when it has no opportunities.
                for (DropDown key : opportunityStatus) {
                    ArrayList<OpportunityDataProvider> list = new ArrayList<>();
                    boardDatas.put(key.getId(), list);
                }


                if(salesStagList != null && salesStagList.size() > 0){
                    for(int i=0; i<salesStagList.size(); i++){
                        DropDown stageData  = salesStagList.get(i);
                        // Rows are read from the array stored under each stage id. For example,
                        // with stages "1" and "2" and data {"1":[r]}, only r is read, and it lands
                        // in column "1" if its own salesStageId is "1".
                        if(propertyData != null){
                            JSONArray datas = propertyData.optJSONArray(stageData.getId());

                            if(datas != null && datas.length() > 0){
                                for(int j = 0; j <datas.length(); j++){
                                    JSONObject row = datas.optJSONObject(j);

                                    if(row != null){
                                        String amount = row.optString("amount");
                                        // A blank amount becomes "0.00"; any other value is
                                        // reformatted to two decimals with an English locale, e.g.
                                        // "1234.5" becomes "1234.50" before currency formatting.
                                        if(amount != null && "".equals(amount.trim())){
                                            amount = "0.00";
                                        }
                                        if (!"".equals(amount)) {
                                            amount = String.format(Locale.ENGLISH, "%.2f", Double.parseDouble(amount));
                                        }


                                        String currencyCode = row.optString("currencyCode");

                                        // Rows without a currencyCode fall back to the signed-in
                                        // user's default currency.
                                        if("".equals(currencyCode)){
                                            currencyCode = DefaultConstants.getDefaultConstantsInstance().getUserData().getCurrencyCode();
                                        }

                                        String currency = commonUtil.returnCurrencyValue(amount, currencyCode);

                                        // A card goes on the board only if its salesStageId
                                        // matches a column key. A row whose salesStageId is
                                        // unknown is still added to dataModels below, so it
                                        // appears only in list mode.
                                        if(boardDatas.containsKey(row.optString("salesStageId"))) {
                                            OpportunityDataProvider dataProvider = new OpportunityDataProvider(row,
                                                    row.optString("opportunityName", ""),
                                                    row.optString("salesStageName", ""),
                                                    row.optString("opportunityCustomer", ""),
                                                    row.optString("contactName", ""),
                                                    row.optString("closeDate", ""),
                                                    currency);

                                            ArrayList<OpportunityDataProvider> opportunityDatas = null;
                                            if (boardDatas.containsKey(row.optString("salesStageId"))) {
                                                opportunityDatas = boardDatas.get(row.optString("salesStageId"));
                                                opportunityDatas.add(dataProvider);
                                            }
                                        }
                                        // A separate provider object is added for the list, so
                                        // each row is held once in its column and once in
                                        // dataModels.
                                        dataModels.add(new OpportunityDataProvider(row,
                                                row.optString("opportunityName", ""),
                                                row.optString("salesStageName", ""),
                                                row.optString("opportunityCustomer", ""),
                                                row.optString("contactName", ""),
                                                row.optString("closeDate", ""),
                                                currency));
                                    }
                                }
                            }

                        }
                    }
                }

                // Columns are added in opportunityStatus order, which follows the global stage
                // order.
                for (DropDown status : opportunityStatus) {
                    if(boardDatas.containsKey(status.getId()))
                        boardListValues.add(new SimpleBoardAdapter.SimpleColumn(status, boardDatas.get(status.getId())));
                }
                boardAdapter = new SimpleBoardAdapter(context, boardListValues);

                // Column snapping is turned on before the adapter is attached.
                boardView.SetColumnSnap(true);
                boardView.setAdapter(boardAdapter);

                boardView.setOnDoneListener(new BoardView.DoneListener() {
                    @Override
                    public void onDone() {
                        Log.e("scroll", "done");
                    }
                });

                boardView.setOnDragItemListener(new BoardView.DragItemStartCallback() {
                    @Override
                    public void startDrag(View itemView, int itemPosition, int positionAdapter) {

                    }

                    // mEnteredColumn is the column the drag began in; description is used as the
                    // target column's name, matched against stage names in updateStausByKanban.
                    @Override
                    public void endDrag(View itemView, String description, int mEnteredColumn, int pos, int newColumn, int newRow, Object object) {

                        Log.d("endDrag", "endDrag");
                        // The status update is sent only when the card is dropped in another
                        // stage's column; otherwise no request is made.
                        if(mEnteredColumn != newColumn){
                            updateStausByKanban(object, description);
                        }
                    }

                    @Override
                    public void changedPosition(View itemView, int newColumn, int newPos, int newMEnteredColumn, int positionAdapter) {

                    }

                    @Override
                    public void dragging(View view, MotionEvent event) {

                    }
                });
                boardView.setAdapter(boardAdapter);

            } else {
                // Property rows: for-sale properties, matched case-insensitively on "For Sale",
                // show serviceCharge; all others show propertiesRentAmount. An empty amount stays
                // empty and is not currency-formatted.
                for(int i=0; i<propertiesJsonArray.length(); i++){
                    JSONObject row = propertiesJsonArray.optJSONObject(i);
                    String amount;

                    if(row.optString("propertyForRentOrSale").equalsIgnoreCase("For Sale")){
                        amount = row.optString("serviceCharge");
                    }else {
                        amount = row.optString("propertiesRentAmount");
                    }
                    if (!"".equals(amount)) {
                        amount = String.format(Locale.ENGLISH, "%.2f", Double.parseDouble(amount));

                        String currencyCode = row.optString("currencyCode");

                        if("".equals(currencyCode)){
                            currencyCode = DefaultConstants.getDefaultConstantsInstance().getUserData().getCurrencyCode();
                        }

                        amount = commonUtil.returnCurrencyValue(amount, currencyCode);
                    }

                    // The provider's fields are reused for property values: number, status, name,
                    // type, owner and formatted amount.
                    dataModels.add(new OpportunityDataProvider(row,
                            row.optString("propertyNumber", ""),
                            row.optString("propertyStatusName", ""),
                            row.optString("propertyName", ""),
                            row.optString("propertyTypeName", ""),
                            row.optString("ownerName", ""),
                            amount));
                }
            }

            // The warning shows when the parent's salesStageName is Closed Won or Closed Lost,
            // ignoring case. If detailData is null or empty, the warning's visibility is left as
            // it was.
            if(this.detailData != null && this.detailData.length() > 0){
                if(this.detailData.optString("salesStageName").equalsIgnoreCase("Closed Won") || this.detailData.optString("salesStageName").equalsIgnoreCase("Closed Lost")){
                    txt_warning.setVisibility(View.VISIBLE);
                }else {
                    txt_warning.setVisibility(View.GONE);
                }
            }

            // The list adapter is rebuilt on every load, even in kanban mode, so switching modes
            // needs no new request. It receives this fragment as its fourth argument.
            OpportunityListAdapter adapter = new OpportunityListAdapter(getContext(), dataModels, objectId, this);
            txt_noData.setVisibility(View.GONE);
            opportunityList.setHasFixedSize(true);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            opportunityList.setLayoutManager(layoutManager);
            opportunityList.setNestedScrollingEnabled(false);
            opportunityList.setAdapter(adapter);
            // setUI then decides which of the board and the list is visible for the current mode.
            setUI(VIEW_TYPE);
        }else {
            txt_noData.setVisibility(View.VISIBLE);
            opportunityList.setVisibility(View.GONE);
            boardView.setVisibility(View.GONE);
            // This is the same closed-stage warning check, run on the empty path.
            if (this.detailData != null && this.detailData.length() > 0) {
                if (this.detailData.optString("salesStageName").equalsIgnoreCase("Closed Won") || this.detailData.optString("salesStageName").equalsIgnoreCase("Closed Lost")) {
                    txt_warning.setVisibility(View.VISIBLE);
                } else {
                    txt_warning.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Finds the stage whose name equals the drop column's description, ignoring case; the first
     * match wins. It sends nothing if the dragged object is not an OpportunityDataProvider, no
     * stages are loaded or no name matches.
     */
    private void updateStausByKanban(Object object, String description) {
        if(object instanceof OpportunityDataProvider){
            if(opportunityStatus != null && opportunityStatus.size() >0){
                DropDown selectedStatus = null;
                for(DropDown status : opportunityStatus){
                    if(description.equalsIgnoreCase(status.getName())){
                        selectedStatus = status;
                        break;
                    }
                }

                if(selectedStatus != null){
                    OpportunityDataProvider opportunity = ((OpportunityDataProvider)object);

                    JSONObject opportunityDataObject = new JSONObject();
                    JSONObject selectedOportunityData = opportunity.getOpportunityData();

                    // Serialized as the JSON array text ["salesStageName","probability"], naming
                    // the attributes being changed.
                    JSONArray passPropertyToSalesStageId = new JSONArray();
                    passPropertyToSalesStageId.put("salesStageName");
                    passPropertyToSalesStageId.put("probability");

                    ConnectionList mConnList = new ConnectionList();
                    mConnList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));

                    // Every other update section is flagged false, so only the stage attributes
                    // are sent, marked with isFromKanban "Y".
                    mConnList.add(new VelvizaNameValuePair("isAddressUpdate", "false"));
                    mConnList.add(new VelvizaNameValuePair("isCustomAttributesUpdate", "false"));
                    mConnList.add(new VelvizaNameValuePair("isCustomerTerritoryUpdate", "false"));
                    mConnList.add(new VelvizaNameValuePair("isEmailAddressDelete", "false"));
                    mConnList.add(new VelvizaNameValuePair("isEmailAddressUpdate", "false"));
                    mConnList.add(new VelvizaNameValuePair("isPhoneNumberDelete", "false"));
                    mConnList.add(new VelvizaNameValuePair("isPhoneNumberUpdate", "false"));
                    mConnList.add(new VelvizaNameValuePair("isFromKanban", "Y"));
                    mConnList.add(new VelvizaNameValuePair("attributeName", passPropertyToSalesStageId.toString()));

                    // The from-stage, the opportunity id and the opportunityData body are filled
                    // only when the card has row data; otherwise opportunityData is sent as an
                    // empty object.
                    if (selectedOportunityData != null && selectedOportunityData.length() > 0) {
                        mConnList.add(new VelvizaNameValuePair("fromSalesStageId", selectedOportunityData.optString("salesStageId")));
                        mConnList.add(new VelvizaNameValuePair("opportunityId", selectedOportunityData.optString("opportunityId")));

                        try {
                            opportunityDataObject.put("opportunityId", selectedOportunityData.optString("opportunityId"));
                            opportunityDataObject.put("salesStageName", selectedStatus.getName());
                            opportunityDataObject.put("salesStageId", selectedStatus.getId());
                            opportunityDataObject.put("salesCycleId", "1");
                            opportunityDataObject.put("salesCycleName", "Default Sales Stages");
                            // Probability is taken from the stage's typeCode, copied in when the
                            // columns were built. The sales cycle is always written as id "1".
                            opportunityDataObject.put("probability", selectedStatus.getTypeCode());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // The target stage id is upper-cased before sending, unlike the stage id
                    // inside opportunityData.
                    mConnList.add(new VelvizaNameValuePair("toSalesStageId", selectedStatus.getId().toUpperCase()));
                    if(detailData != null && detailData.length() > 0) {
                        mConnList.add(new VelvizaNameValuePair("propertyId", detailData.optString("propertyId")));
                    }

                    mConnList.add(new VelvizaNameValuePair("opportunityData", opportunityDataObject.toString()));

                    // On reply, onHttpResponse shows a success toast and reloads the
                    // opportunities, which rebuilds the board from the server.
                    commonUtil.executeHttpCall(context, "dao/v6/opportunities?a=updateSalesStageByKanbanView", mConnList, this, "get", "updateStausByKanban", false);
                }

            }
        }
    }

    /**
     * Highlights the pressed row and opens a popup as wide as the row, 10 pixels up from its
     * bottom edge. Dismissing the popup clears the highlight to transparent. The row's data is
     * kept in selectedProperty for the remove action.
     */
    public void opportunityLongClickListener(View view, JSONObject data) {

        selectedProperty = data;
        view.setBackgroundColor(context.getResources().getColor(R.color.counter_text_color));
        final View contentView = LayoutInflater.from(context).inflate(R.layout.longclcik_popup, null, false);
        final PopupWindow actionsPopup = new PopupWindow(contentView, view.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
        actionsPopup.setOutsideTouchable(true);
        actionsPopup.setFocusable(true);
        actionsPopup.setBackgroundDrawable(context.getResources().getDrawable(android.R.drawable.picture_frame));
        actionsPopup.showAsDropDown(view,0,-10);
        actionsPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                view.setBackgroundColor(Color.TRANSPARENT);
            }
        });

        TextView tv_print = (TextView) contentView.findViewById(R.id.tv_print);
        TextView tv_send = (TextView) contentView.findViewById(R.id.tv_send);
        TextView tv_archive = (TextView) contentView.findViewById(R.id.tv_archive);
        TextView tv_void = (TextView) contentView.findViewById(R.id.tv_void);
        TextView tv_record = (TextView) contentView.findViewById(R.id.tv_record);
        TextView tv_remove = (TextView) contentView.findViewById(R.id.tv_remove);

        // Of the six actions in the popup layout, only Remove is shown.
        tv_print.setVisibility(View.GONE);
        tv_archive.setVisibility(View.GONE);
        tv_void.setVisibility(View.GONE);
        tv_record.setVisibility(View.GONE);
        tv_send.setVisibility(View.GONE);
        tv_remove.setVisibility(View.VISIBLE);

        //Remove the property from the opportunity.
        tv_remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                actionsPopup.dismiss();

                // Opens a confirmation alert tagged "removeProperty"; nothing is sent until
                // onAlertResponse sees the positive button with that tag.
                new AlertDialogUtil().alertDialogBuilder(context, "Warning",
                        context.getResources().getString(R.string.property_remove_warning), 2, OpportunityCanvas.this, "removeProperty", 1, null);
            }
        });
    }

    /**
     * Deletes the link between the parent opportunity and the selected property. Each id is
     * omitted when its source is null. The reply triggers a toast and a fresh property fetch.
     */
    private void removeProperty() {
        ConnectionList mConnList = new ConnectionList();
        AppCommonUtil commonUtil = new AppCommonUtil(getActivity());
        mConnList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));

        if (detailData != null) {
            mConnList.add(new VelvizaNameValuePair("opportunityId", detailData.optString("opportunityId")));
        }

        if (selectedProperty != null) {
            mConnList.add(new VelvizaNameValuePair("propertyId", selectedProperty.optString("propertyId")));
        }

        commonUtil.executeHttpCall(getContext(), "dao/v6/opportunities?a=deletePropertyAssociation", mConnList, this, "GET", "removeProperty", false);
    }


    // This method is used set up the UI based on the view type (kanban/list).
    private void setUI(String viewType){
        // Any value other than VIEW_KANBAN, ignoring case, falls to list mode. The no-data text
        // only appears in list mode when dataModels is empty; for property parents it shows the
        // no-opportunities message.
        if(viewType.equalsIgnoreCase(VIEW_KANBAN)){
            VIEW_TYPE = VIEW_KANBAN;
            boardView.setVisibility(View.VISIBLE);
            opportunityList.setVisibility(View.GONE);
            txt_noData.setVisibility(View.GONE);
        } else {
            VIEW_TYPE = VIEW_LIST;
            boardView.setVisibility(View.GONE);
            opportunityList.setVisibility(View.VISIBLE);
            txt_noData.setVisibility(View.GONE);
            if(dataModels != null && dataModels.size() == 0){
                txt_noData.setVisibility(View.VISIBLE);
                if (objectId == AppConstants.OBJECT_PROPERTIES){
                    txt_noData.setText(R.string.no_opportunities);
                }

                opportunityList.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Requests the first 25 opportunities, newest first, for the parent's propertyId. All
     * unresponded and follow-up filters are off, and objectId is the properties object.
     */
    private void getOpportunityData() {
        ConnectionList mConnList = new ConnectionList();
        AppCommonUtil commonUtil = new AppCommonUtil(getActivity());
        mConnList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        mConnList.add(new VelvizaNameValuePair("startIndex", "0"));
        mConnList.add(new VelvizaNameValuePair("numRecords", "25"));
        mConnList.add(new VelvizaNameValuePair("sortColumn", "creationDate"));
        mConnList.add(new VelvizaNameValuePair("sortDir", "desc"));

        if(detailData != null) {
            mConnList.add(new VelvizaNameValuePair("propertyId", detailData.optString("propertyId")));
        }

        mConnList.add(new VelvizaNameValuePair("isUnrespondedTeamOpportunities", "false"));
        mConnList.add(new VelvizaNameValuePair("isUnrespondedEmployeeOpportunities", "false"));
        mConnList.add(new VelvizaNameValuePair("isUnrespondedMyOpportunities", "false"));
        mConnList.add(new VelvizaNameValuePair("isUnrespondedOpportunities", "false"));
        mConnList.add(new VelvizaNameValuePair("isMyFollowUpTeam", "false"));
        mConnList.add(new VelvizaNameValuePair("isMyEmployeesFollowups", "false"));
        mConnList.add(new VelvizaNameValuePair("isMyFollowups", "false"));
        mConnList.add(new VelvizaNameValuePair("objectId", AppConstants.OBJECT_PROPERTIES.toString()));

        commonUtil.executeHttpCall(getContext(), "dao/v6/opportunities?a=getOpportunitiesBySalesCycleId", mConnList, this, "POST", "getOpportunityData", false);

    }

    /**
     * Parses the reply and routes it by the tag given when the call was made. An empty or null
     * response is ignored and does not reach the progress removal at the end.
     */
    @Override
    public void onHttpResponse(String response, String tag) throws JSONException, ParseException {
        if(response != null && !"".equals(response)){
            JSONObject responseObject = new JSONObject(response);
            switch (tag) {
                case "getOpportunityData": {
                    // The opportunity data arrives as a string holding a JSON object keyed by
                    // stage id, which is parsed into the board input.
                    String data = responseObject.optString("data");
                    setAdapterData(new JSONObject(data), new JSONArray());
                    break;
                }
                case "getPropertyData":{
                    // optJSONArray gives null when "data" is not an array. setAdapterData then
                    // sees two empty inputs and shows the no-data text.
                    JSONArray propertyData = responseObject.optJSONArray("data");
                    setAdapterData(new JSONObject(), propertyData);
                    break;
                }
                case "removeProperty":{
                    Toast.makeText(context, "Property association removed.", Toast.LENGTH_LONG).show();
                    getPropertyData();
                    break;
                }
                case "updateStausByKanban": {

                    OpportunitiesHelper opportunitiesHelper = new OpportunitiesHelper(context);

                    Toast.makeText(context, opportunitiesHelper.getUpdateSuccessMessage(), Toast.LENGTH_LONG).show();
                    getOpportunityData();
                    break;
                }
            }
            // The progress overlay is removed after any non-empty reply, including tags no case
            // matches.
            ProgressOverlay.removeProgress();
        }
    }

    /**
     * Returning false from both action-expand callbacks tells the menu not to expand or collapse
     * the action view.
     */
    @Override
    public boolean onMenuItemActionExpand(MenuItem item) {
        return false;
    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem item) {
        return false;
    }

    private void showAdvanceSearchLayout() {

    }

    @Override
    public void onMessageClick(Parcelable parcelable, Bundle bundle) {

    }

    /**
     * No loader is created; the cursor callbacks do nothing.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
        return null;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {

    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    /**
     * The item always offers the opposite of the current mode: in kanban it shows the list icon
     * and "view as list", and in list mode the kanban icon and "view as kanban".
     */
    private void setViewType(MenuItem item){
        AppUtil appUtil = new AppUtil(context);
        appUtil.viewTypeActionItemVisibility(item, null, true);

        if(VIEW_KANBAN.equals(VIEW_TYPE)){
            appUtil.updateViewTypeActionItem(item, null, R.drawable.ic_action_view_as_list, context.getResources().getString(R.string.view_as_list));
        } else if(VIEW_LIST.equals(VIEW_TYPE)){
            appUtil.updateViewTypeActionItem(item, null, R.drawable.ic_view_as_kanban, context.getResources().getString(R.string.view_as_kanban));
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        if (!isFromAppViewPage && !isFromActivityViewPage) {
            inflater.inflate(R.menu.activities_menu, menu);
        }
        // The toggle is set up only for non-opportunity parents where both kanban and list are
        // enabled with "Y". A missing item is skipped.
        if(objectId != AppConstants.OBJECT_OPPORTUNITIES && propertiesConstants.isKanbanEnabled().equalsIgnoreCase("Y") && propertiesConstants.isListEnabled().equalsIgnoreCase("Y")){
            MenuItem viewAsMenu = menu.findItem(R.id.action_show_as);
            if (viewAsMenu != null) {
                viewAsMenu.setIcon(R.drawable.ic_action_view_as_list);
                setViewType(viewAsMenu);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Invoked on every menu selection before the item is handled.
        ConnectionErrorSnackBar.showConnectionErrorSnackBar(getActivity(), 0, this, "", false);
        switch (item.getItemId()) {
            case R.id.action_advanced_search:
                showAdvanceSearchLayout();
                break;
            case R.id.action_show_as:
                // The item title shows the mode it offers, so matching the title tells which mode
                // to switch to. setViewType then flips the title and icon to offer the other mode.
                String title = item.getTitle().toString();
                if(context.getResources().getString(R.string.view_as_kanban).equals(title)){
                    setUI(VIEW_KANBAN);
                } else if(context.getResources().getString(R.string.view_as_list).equals(title)){
                    setUI(VIEW_LIST);
                }
                setViewType(item);
                break;
            case android.R.id.home:
                // From another app, the home page switches to this objectId; from "home", the
                // activity handles it as back. Otherwise nothing happens here, and the super
                // result is returned in every case.
                if(isFromOtherApp) {
                    if(velvizaHomePage != null) {
                        velvizaHomePage.switchHomePage(objectId, null, null, 0, null);
                    }
                } else if("home".equals(isFrom)) {
                    getActivity().onBackPressed();
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }



    @Override
    public void onAlertResponse(int whichButton, String tag, View view) {

        // Only the positive button of the "removeProperty" alert sends the delete; any other
        // button or tag does nothing.
        if("removeProperty".equals(tag) && whichButton == DialogInterface.BUTTON_POSITIVE){
            removeProperty();
        }
    }
}
