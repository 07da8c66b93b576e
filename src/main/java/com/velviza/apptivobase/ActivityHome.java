/*
 * Shows a menu of object labels from the "optionsList" argument and opens the tapped one through
 * VelvizaHomePage.switchActivity; the host activity is cast to VelvizaHomePage, so it must be one.
 * On tablets the list is single-choice and the opened screen goes into the child fragment manager.
 * On phones it goes into getFragmentManager(), and a floating button starts the create flow.
 * onViewCreated reads the arguments, builds the list with resetList and calls onHiddenChanged,
 * which later rebuilds the list only when "isRefresh" is set.
 */
package com.velviza.apptivobase;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.velviza.apptivobase.adapters.HierarchyAdapter;
import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.apptivobase.data.HierarchyItem;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.customviews.FloatingActionButton;
import com.velviza.interfaces.OnDialogClosed;
import com.velviza.interfaces.OnHierarchySelect;

import java.text.ParseException;
import java.util.List;

import org.json.JSONException;

public class ActivityHome extends Fragment implements
        OnHierarchySelect, OnHttpResponse, OnDialogClosed {
    /**
     * The committed row: re-checked when a dialog is cancelled, and used by resetList to find the
     * previously chosen label.
     */
    private int prevSelectedPos = 0;
    /**
     * The row tapped last; it becomes prevSelectedPos only when onDialogClosed commits it.
     */
    private int currSelectedPos = 0;
    private String actionBarTitle;
    private String searchHint;
    private String appName;
    private long appId;
    private long objectId;
    private long objectRefId;
    private String objectName;
    private Context context;
    private DefaultConstants defaultConstants;
    private AppCommonUtil commonUtil;
    /**
     * Labels shown in the menu, taken from the "optionsList" argument; when null, no adapter is
     * set.
     */
    private List<String> objectsList;
    private ListView lvMenu;
    /**
     * Reads the same "appName" argument as appName but defaults to "" instead of null; it is
     * compared with "Documents" and passed to the create action.
     */
    private String activityAppName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.objects_menu_list_page, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View rowView, final Bundle savedInstanceState) {
        super.onViewCreated(rowView, savedInstanceState);
        context = getActivity();
        commonUtil = new AppCommonUtil(context);
        lvMenu = (ListView)rowView.findViewById(R.id.lv_menu);
        lvMenu.setVisibility(View.VISIBLE);
        // getArguments() must be non-null here, because each read below calls containsKey on it.
        final Bundle args = getArguments();
         objectId = args.containsKey("objectId") ? args.getLong("objectId")
                : 0L;
        appName = args.containsKey("appName") ? args.getString("appName")
                : null;
        objectName = args.containsKey("objectName") ? args.getString("objectName")
                : null;
        objectRefId = args.containsKey("objectRefId") ? args.getLong("objectRefId")
                : 0L;
        appId = args.containsKey("appId") ? args.getLong("appId") : -1;
        activityAppName = args.containsKey("appName") ? args.getString("appName") : "";
        boolean isTablet = context.getResources().getBoolean(R.bool.is_tablet);

        defaultConstants = DefaultConstants.getDefaultConstantsInstance();
        FloatingActionButton fab = (FloatingActionButton) rowView.findViewById(R.id.fab_createaction);
        fab.setColor(getResources().getColor(R.color.primary));
        // Tablets keep one row checked; phones show the create button instead, and "Documents"
        // hides it on both.
        if (isTablet) {
            lvMenu.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        } else {
            fab.setVisibility(View.VISIBLE);
        }
        if("Documents".equals(activityAppName)){
            fab.setVisibility(View.GONE);
        }
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VelvizaHomePage home = (VelvizaHomePage) context;

                AppUtil appUtil = new AppUtil(context);
                appUtil.switchActivityCreate(objectRefId, home, getParentFragment(), activityAppName);
            }
        });
        // resetList must run first: it sets actionBarTitle, which onHiddenChanged then places in
        // the phone action bar.
        resetList(true);
        onHiddenChanged(false);
        lvMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                currSelectedPos = i;
                lvMenu.setItemChecked(i, true);
                // This local shadows the objectName field; the tapped label is passed on, while
                // the field keeps the argument value.
                String objectName = objectsList.get(i);
                FragmentManager fragmentManager;
                final VelvizaHomePage velvizaHomePage = ((VelvizaHomePage) getActivity());
                if (velvizaHomePage.isTablet()) {
                    fragmentManager = getChildFragmentManager();
                    adapterView.setEnabled(true);
                } else {
                    fragmentManager = getFragmentManager();
                    // On phones the list stays enabled only for labels in
                    // AppCommonUtil.byAppsList; onHiddenChanged also re-enables it whenever this
                    // fragment is shown again.
                    if(AppCommonUtil.byAppsList.containsKey(objectName)) {
                        adapterView.setEnabled(true);
                    }else {
                        adapterView.setEnabled(false);
                    }
                }
                velvizaHomePage.switchActivity(fragmentManager, objectId, objectName, ActivityHome.this);

                // Re-enable the list shortly after the selection to block repeated taps
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        adapterView.setEnabled(true);
                    }
                }, 1000);
            }
        });
        setHasOptionsMenu(true);
    }

    /**
     * Rebuilds the menu from the arguments and, on a tablet refresh, restores the selection by
     * label rather than by index. Example: old list [A, B, C] with prevSelectedPos 2 gives "C"; if
     * the new list is [C, A], row 0 is checked and both positions become 0. If the label is gone,
     * row 0 is checked and the default home page for objectId opens; a JSONException there is only
     * logged.
     */
    private void resetList(boolean isRefresh) {
        String previousSelectedObject = null;
        // Reads the label from the old adapter before it is replaced; only String items count.
        if(lvMenu.getAdapter() != null && lvMenu.getAdapter().getCount()!= 0) {
            Object object = lvMenu.getAdapter().getItem(prevSelectedPos);

            if (object != null && object instanceof String) {
                previousSelectedObject = object.toString();
            }
        }

        String previousActionBarTitle = getResources().getString(R.string.homepage);
        actionBarTitle =  appName;
        // appName must be non-null, or toLowerCase throws NullPointerException.
        searchHint = "search " + appName.toLowerCase();
        objectsList = getArguments().containsKey("optionsList") ? getArguments().getStringArrayList("optionsList")
                : null;
        AppAnalyticsUtil.setAnalytics(previousActionBarTitle + ": " + (getResources().getString(R.string.task_string) + ": " + getResources().getString(R.string.home)));
        if (objectsList != null) {
            HierarchyAdapter adapter = new HierarchyAdapter(context, this, objectsList);
            lvMenu.setAdapter(adapter);
            if(((VelvizaHomePage) context).isTablet() && isRefresh) {
                if(previousSelectedObject != null && objectsList.contains(previousSelectedObject)) {
                    int position = objectsList.indexOf(previousSelectedObject);
                    prevSelectedPos = position;
                    currSelectedPos = position;
                    lvMenu.setItemChecked(position, true);
                } else {
                    VelvizaHomePage velvizaHomePage = (VelvizaHomePage) context;
                    try{
                        lvMenu.setItemChecked(0, true);
                        velvizaHomePage.setDefaultHomePage(getChildFragmentManager(),
                                commonUtil.objectIdToAppNameMap.get(String.valueOf(objectId)), objectId);
                    }catch(JSONException je){

                        Log.d("ActivityHome", "onCreateView : " + je.getLocalizedMessage());
                    }
                }
            }
        }
    }
    /**
     * Each time the fragment is shown, this hides the keyboard, re-enables the list and resets
     * "isCreate" to false. It consumes a pending "isRefresh" flag once, rebuilding the list only
     * when that flag was set.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            AppCommonUtil.hideSoftKeyboard(context, getView());
            if (lvMenu != null)
                lvMenu.setEnabled(true);
           VelvizaHomePage velvizaHomePage = (VelvizaHomePage) getActivity();
            if (velvizaHomePage != null && !velvizaHomePage.isTablet())
                velvizaHomePage.updateActionBarDetails(actionBarTitle, null);
            boolean isRefresh = getArguments().getBoolean("isRefresh", false);
            getArguments().putBoolean("isCreate", false);
            if (isRefresh) {
                getArguments().putBoolean("isRefresh", false);
                resetList(isRefresh);
            }
        }
    }
    @Override
    public void onDialogCancelled() {
        lvMenu.setItemChecked(prevSelectedPos, true);
    }

    @Override
    public void onDialogClosed() {
        prevSelectedPos = currSelectedPos;
    }

    /**
     * Removes the progress overlay for every response, including null; the body is logged only
     * while the fragment is visible.
     */
    @Override
    public void onHttpResponse(String response, String methodName)
            throws JSONException, ParseException {
        if (response != null && isVisible()) {
            Log.d("ActivityHome", "Reponse : " + response);
        }
        ProgressOverlay.removeProgress();
    }

    @Override
    public void onHierarchySubList(List<HierarchyItem> subList, String parent, String typeId, long objId) {
    }
}
