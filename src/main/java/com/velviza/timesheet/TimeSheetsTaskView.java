/*
 * Shows one timesheet's tasks and hours in an expandable list. onCreateView asks AppCommonUtil to
 * fetch the timesheet named by the "timeSheetId" argument, passing this fragment as the OnAppClick
 * callback. onViewCreated keeps the list view, and the callback parses the reply into an
 * ExpandableAdapter for that list. The action bar title is set on creation and again whenever the
 * fragment is shown, and the home button goes back.
 */
package com.velviza.timesheet;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import androidx.fragment.app.Fragment;

import com.velviza.apptivobase.VelvizaHomePage;
import com.velviza.apptivobase.R;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.common.ExpandableAdapter;
import com.velviza.interfaces.OnAppClick;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TimeSheetsTaskView extends Fragment implements OnAppClick{
    private Context context;
    private ExpandableListView expandableListView;

    public TimeSheetsTaskView() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        context = getActivity();
        // Without arguments no fetch is started, and this method gives the list no adapter.
        if(getArguments() != null){
            String timeSheetId = getArguments().getString("timeSheetId");
            AppCommonUtil commonUtil = new AppCommonUtil(context);
            commonUtil.getTimeSheetsById(timeSheetId,this);
        }
        // Called directly so the title is set on first display, because the framework only calls
        // onHiddenChanged when the hidden state changes.
        onHiddenChanged(false);
        return inflater.inflate(R.layout.timesheet_view, container,
                false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        expandableListView = view.findViewById(R.id.expandable_list);

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        VelvizaHomePage velvizaHomePage = (VelvizaHomePage)getActivity();
        if(velvizaHomePage != null) {
            velvizaHomePage.updateActionBarDetails("Tasks & Hours", null);
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id){
            case android.R.id.home:
                getActivity().onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Only the first string of the reply is parsed. If the list is null or the string is not valid
     * JSON, the failure is logged and the adapter is still built with a null object. This relies
     * on expandableListView, which onViewCreated assigns, so the reply must arrive after the view
     * exists.
     */
    @Override
    public void onAppClick(List<String> jsonString, long objectId) throws JSONException {
        JSONObject jsonObject = null;
        if(jsonString != null) {
            try {
                jsonObject = new JSONObject(jsonString.get(0));

            } catch (JSONException e) {
                Log.d("ViewObject", e.getMessage());
            }

        }
        ExpandableAdapter expandableAdapter = new ExpandableAdapter(context,expandableListView,jsonObject);
        expandableListView.setAdapter(expandableAdapter);

    }
    @Override
    public void recordNotFound() {

    }
}
