/*
 * Screen that schedules a work order on the dispatch calendar. The user picks a service date and
 * start and end times, and each field opens a picker. The Add menu item validates them, builds the
 * service data and posts it with the session key and the job id. On a SUCCESS reply it notifies
 * the callback given to initAddToDispatch and pops the back stack twice. The arguments supply the
 * job id and a name whose part before the first '-' is shown in the title.
 */
package com.velviza.workorder;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.velviza.apptivobase.VelvizaHomePage;
import com.velviza.apptivobase.R;
import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.DatePicker;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.OnObjectSelect;
import com.velviza.apputil.TimePicker;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class AddToDispatch extends Fragment implements OnAlertResponse, OnHttpResponse {

    VelvizaHomePage velvizaHomePage;
    Context context;
    DefaultConstants defaultConstants;
    AppCommonUtil commonUtil;
    View calendarView;
    TextView tvStartDate, tvStartTime, tvEndTime;
    /**
     * Set by initAddToDispatch. It must be set before a SUCCESS reply arrives, because that reply
     * calls it without a null check.
     */
    OnObjectSelect callBack;
    /**
     * Filled from the arguments in onCreateView. id is sent as jobId, and workOrderNumber appears
     * in the title.
     */
    String id,name,objectData,workOrderNumber;

    public void initAddToDispatch(OnObjectSelect callBack) {
        this.callBack = callBack;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity())
                .inflate(R.layout.dispatch_view, container, false);
        Bundle bundle  = getArguments();
        if(bundle!=null) {
            id = bundle.getString("id");
            name = bundle.getString("name");
            objectData = bundle.getString("objectData");
            // Takes the part before the first '-', so "WO12-Roof repair" gives "WO12"; a name with
            // no '-' is kept whole. name must be present whenever arguments are.
            workOrderNumber = name.split("-")[0];
        }
        context = getActivity();
        defaultConstants = DefaultConstants.getDefaultConstantsInstance();
        commonUtil = new AppCommonUtil(context);
        velvizaHomePage = (VelvizaHomePage)getActivity();
        tvStartDate = view.findViewById(R.id.tv_service_date);
        tvStartTime = view.findViewById(R.id.tv_service_start_time);
        tvEndTime = view.findViewById(R.id.tv_service_end_time);
        // Shows the user's date format as the hint, lowercased, so "MM/dd/yyyy" reads
        // "mm/dd/yyyy".
        tvStartDate.setHint(defaultConstants.getUserData().getDateFormat().toLowerCase());
        tvStartDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling the field for 100 ms stops a quick second tap from opening a second
                // picker, and the handler then re-enables it. The two time fields below do the
                // same.
                tvStartDate.setEnabled(false);
                final DatePicker datePicker = new DatePicker(AddToDispatch.this.tvStartDate, true, null);
                datePicker.show(AddToDispatch.this.getFragmentManager(), "datePicker");
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tvStartDate.setEnabled(true);
                    }
                }, 100);
            }
        });
        tvStartTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvStartTime.setEnabled(false);
                final TimePicker timePicker = new TimePicker(tvStartTime);
                timePicker.show(AddToDispatch.this.getFragmentManager(), "timePicker");
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tvStartTime.setEnabled(true);
                    }
                }, 100);
            }
        });
        tvEndTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvEndTime.setEnabled(false);
                final TimePicker timePicker = new TimePicker(tvEndTime);
                timePicker.show(AddToDispatch.this.getFragmentManager(), "timePicker");
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tvEndTime.setEnabled(true);
                    }
                }, 100);
            }
        });
        // Must stay after velvizaHomePage is assigned; otherwise the title is skipped on first
        // display.
        onHiddenChanged(false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if(view != null) {
            // Keeps the inflated view; the input fields were already looked up in onCreateView.
            calendarView = view;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(velvizaHomePage != null) {
            // With no arguments, workOrderNumber is null and the title reads "Add to Dispatch
            // :null".
            velvizaHomePage.updateActionBarDetails("Add to Dispatch :" + workOrderNumber,"");
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        //inflate the menu for adding work order
        inflater.inflate(R.menu.home_page_menu, menu);
        // Reuses the shared home page menu. The create item becomes a text-only "Add" action, with
        // setIcon(0) clearing its icon, and search, advanced search and filter are hidden.
        // findItem results are used without null checks, so the menu must contain all four ids.
        MenuItem itemAdd = menu.findItem(R.id.action_create);
        itemAdd.setVisible(true);
        itemAdd.setTitle("Add");
        itemAdd.setIcon(0);
        MenuItem search = menu.findItem(R.id.action_search);
        MenuItem advancedSearch = menu.findItem(R.id.action_advanced_search);
        MenuItem filter = menu.findItem(R.id.action_filter);
        search.setVisible(false);
        advancedSearch.setVisible(false);
        filter.setVisible(false);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                getActivity().onBackPressed();
                break;
            case R.id.action_create:
                JSONObject addDispatchServiceData = addDispatchJson();
                // A null result means validation failed and an alert is already showing, so
                // nothing is sent. The reply comes back to onHttpResponse.
                if(addDispatchServiceData != null){
                    ConnectionList connectionList = new ConnectionList();
                    connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
                    connectionList.add(new VelvizaNameValuePair("serviceData", addDispatchServiceData.toString()));
                    connectionList.add(new VelvizaNameValuePair("jobId", id));
                    commonUtil.executeHttpCall(context, "dao/v6/workorders?a=addWorkOrderToCalendar",
                            connectionList, this, "post", "addToDispatch",
                            false,true);
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Checks in order for an empty date, an empty start time, an empty end time, and an end before
     * the start. At the first problem it shows an alert tied to the date field and returns null.
     * Otherwise it returns serviceData with serviceDate as typed. The start and end are the date
     * plus each time, converted by AppUtil.getDateFormat from the user's date format plus "hh:mm
     * a" to "yyyy-MM-dd HH:mm:ss".
     */
    private JSONObject addDispatchJson(){
        AlertDialogUtil alertDialogUtil;
        alertDialogUtil = new AlertDialogUtil();
        JSONObject serviceData = new JSONObject();

        if("".equals(tvStartDate.getText().toString())){
            alertDialogUtil.alertDialogBuilder(context, "Alert", "Please enter service date.", 1, this, "MandatoryCheck", 0, tvStartDate);
            return null;
        } else if("".equals(tvStartTime.getText().toString())){
            alertDialogUtil.alertDialogBuilder(context, "Alert", "Please enter service start time.", 1, this, "MandatoryCheck", 0, tvStartDate);
            return null;
        }else if("".equals(tvEndTime.getText().toString())){
            alertDialogUtil.alertDialogBuilder(context, "Alert", "Please enter service end time.", 1, this, "MandatoryCheck", 0, tvStartDate);
            return null;
        }else {
            // Times are parsed as 12-hour text with an English AM/PM marker. So a start of "09:30
            // AM" with an end of "08:00 AM" is rejected, while equal times pass. If either time
            // fails to parse, the error is only logged and the data is still built.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
            Date startTime,endTime;
            try {
                startTime = simpleDateFormat.parse(tvStartTime.getText().toString());
                endTime = simpleDateFormat.parse(tvEndTime.getText().toString());

                if(endTime.before(startTime)){
                    alertDialogUtil.alertDialogBuilder(context, "Alert", "Start time should be less than or equal to end time.", 1, this, "MandatoryCheck", 0, tvStartDate);
                    return null;
                }
            } catch (ParseException e) {
                Log.d("AddToDispatch:","addDispatchJson: "+e.getMessage());
            }
           try {
                String startDate,startTimeHH,endTimeHH;
                startDate = tvStartDate.getText().toString();
                startTimeHH = tvStartTime.getText().toString();
                endTimeHH = tvEndTime.getText().toString();

                serviceData.put("serviceDate",startDate);
               String[] sTime = startTimeHH.split(":");
               String[] eTime = endTimeHH.split(":");
               sTime[1].split(" ");
               eTime[1].split(" ");

                serviceData.put("serviceStartTime", AppUtil.getDateFormat(startDate+" "+startTimeHH,defaultConstants.getUserData().getDateFormat()+"hh:mm a","yyyy-MM-dd HH:mm:ss"));
                serviceData.put("serviceEndTime",AppUtil.getDateFormat(startDate+" "+endTimeHH,defaultConstants.getUserData().getDateFormat()+"hh:mm a","yyyy-MM-dd HH:mm:ss"));

            } catch (JSONException e) {
               // A failed put is only logged, and serviceData is returned with whatever was added
               // before it.
               Log.d("AddToDispatch","addDispatchJson: "+e.getMessage());
           }

        }
        return serviceData;
    }

    private int getMeridianKey(String value){
        int key = Calendar.AM;
        if("PM".equals(value)){
            key = Calendar.PM;
        }
        return key;
    }

    @Override
    public void onAlertResponse(int selectedOption, String info, View view) {

    }

    @Override
    public void onHttpResponse(String response, String info) throws JSONException, ParseException {
        // A null reply, or any status other than SUCCESS, is ignored and this screen stays open. A
        // reply that is not JSON throws out of this method.
        if (null != response) {
            JSONObject responseData = new JSONObject(response);
            String status = responseData.optString("status");
            if ("SUCCESS".equals(status)) {
                // The callback gets empty strings, false and null. The two pops remove the two
                // most recent back-stack entries.
                callBack.onObjectSelect("","","","",false,"",null);
                this.getFragmentManager().popBackStack();
                this.getFragmentManager().popBackStack();
            }
        }
    }

}
