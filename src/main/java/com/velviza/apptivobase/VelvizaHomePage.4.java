package com.velviza.apptivobase;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.LinearLayout;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import com.velviza.apptivobase.adapters.GridViewListAdapter;
import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.apptivobase.data.NavigationItem;
import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.charts.BottomSheetFilter;
import com.velviza.common.VelvizaUrlInfo;
import com.velviza.interfaces.OnDialogClosed;
import com.velviza.interfaces.S3UploadInterface;
import com.google.android.gms.common.api.GoogleApiClient;
import com.bradavo.enterprises.multimediapicker.model.Image;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VelvizaHomePage extends AppCompatActivity implements OnAlertResponse,OnHttpResponse,OnDialogClosed,ActivityCompat.OnRequestPermissionsResultCallback,GoogleApiClient.OnConnectionFailedListener,BottomSheetFilter.BottomSheetListener,S3UploadInterface {

    private LinearLayout menuViewContainer;
    private NavigationItem checkedItem;
    private AppCommonUtil commonUtil;
    private Context context;
    private DrawerLayout dlNavigationView;

    private ArrayList<NavigationItem> gridViewActivities;
    private NavigationItem navigationItem;
    private boolean isTablet = false;
    private String defaultAppCode = "";
    private DefaultConstants defaultConstants;

    private String downloadResponse;
    private long downloadObjectId;
    private String downloadOrderNumber;
    private Context downloadContext;

    //Media picker
    private ArrayList<Image> images = new ArrayList<Image>();
    private int REQUEST_CODE_PICKER = 2000;

    private void setNavigationItemObjForDefaultApp(NavigationItem navigationItem){
        this.navigationItem  =  navigationItem;
    }

    private NavigationItem getNavigationItemObjForDefaultApp(){
        return this.navigationItem;
    }


    private boolean getDefaultNavigationAppIdFromUrl(String appCode){
        boolean isPageLaunched =false;
        // This match has a side effect: it sets isAppMenuPageLaunched, which stops
        // highlightDefaultActivityInGridMenu from highlighting later.
        if (VelvizaUrlInfo.isFromOnNewIntent && VelvizaUrlInfo.objectIdFromUrl.equals(appCode)) {
                isPageLaunched = true;
                VelvizaUrlInfo.isAppMenuPageLaunched = true;
        }
        return isPageLaunched;
    }

    private boolean getDefaultAppCodeFromUrl(String appCode){
        boolean isPageLaunched =false;

        if (VelvizaUrlInfo.isFromOnNewIntent && appCode != null && !"".equals(appCode.trim())) {
            String urlAppCode = VelvizaUrlInfo.objectIdFromUrl;
            if (urlAppCode != null && !"".equals(urlAppCode.trim())) {
                // One URL code can map to several app codes, and a match on any of them counts.
                List<String> objectIds =  commonUtil.getAppCodes(commonUtil.appCodeToObjectId, urlAppCode);
                for (String objectId : objectIds) {
                    if (objectId != null && appCode.equals(objectId)) {
                        isPageLaunched = true;
                        VelvizaUrlInfo.isAppMenuPageLaunched = true;
                        break;
                    }
                }
            }
        }
        return isPageLaunched;
    }

    private void highlightDefaultActivityInGridMenu(){
        String defaultApp = null;
        // Highlighting is skipped for URL launches and once an app menu page has been opened from
        // a URL.
        if(!VelvizaUrlInfo.isFromOnNewIntent && !VelvizaUrlInfo.isAppMenuPageLaunched) {
            if (gridViewActivities != null && gridViewActivities.size() > 0) {
                if(this.defaultAppCode != null && !"".equals(this.defaultAppCode.trim())) {
                    // Only notes, emails and documents are highlighted from defaultAppCode. Any
                    // other non-empty code leaves nothing highlighted, and an empty code falls
                    // back to the landing page name.
                    if ("notes".equals(this.defaultAppCode) || "emails".equals(this.defaultAppCode) || "documents".equals(this.defaultAppCode)) {
                        defaultApp = this.defaultAppCode;
                    } else {
                        defaultApp = null;
                    }
                }else {
                    try {
                        String activityName = getLandingHomePage();
                        if (activityName != null && !"".equals(activityName.trim())) {
                            defaultApp = activityName.toLowerCase();
                        }
                    } catch (JSONException e) {
                        Log.e("JSONException ", e.getMessage());
                    }
                }
                if(defaultApp != null && !"".equals(defaultApp.trim())) {
                    // Every item whose lowercased name matches is checked, so with duplicates
                    // checkedItem ends on the last match.
                    for (NavigationItem item : gridViewActivities) {
                        if (item != null) {
                            String activity = item.getName().toLowerCase();
                            if (activity != null && activity.equals(defaultApp)) {
                                checkedItem = item;
                                item.setChecked(true);
                            }
                        }
                    }
                }
            }
        }
    }

    private String getDefaultAppCode(){
        String defaultAppCode = null;
        String appCode = VelvizaUrlInfo.objectIdFromUrl;
        // The URL object id must be numeric when it is a known app, because it is parsed as a long
        // below.
        if (VelvizaUrlInfo.isFromOnNewIntent && appCode != null) {
            if (AppConstants.objectIdToAppName.containsKey(appCode)) {
                if (AppConstants.extendedAppMap.containsKey(Long.parseLong(appCode))) {
                    // Extended and custom apps are identified by their object id itself. Other
                    // apps are mapped back to their app code key.
                    defaultAppCode = appCode;//Extended app ID

                } else if (AppConstants.customAppMap.containsKey(Long.parseLong(appCode))) {
                    defaultAppCode = appCode;//Custom app ID

                } else {
                    defaultAppCode = AppCommonUtil.getKey(commonUtil.appCodeToObjectId, appCode);
                }
            } else {
            // For an app that is not installed, an install alert is shown and null is returned.
            commonUtil.getAppList();
            String errMsg = null;
            if (AppConstants.extendedAppMap.containsKey(Long.parseLong(appCode))) {
                JSONObject jsonObject = AppConstants.extendedAppMap.get(Long.parseLong(appCode));
                if (jsonObject != null)
                    errMsg = "Looks like you have not installed the ".concat(jsonObject.optString("appName")).concat(" app yet. Please add the app from your Velviza Web App Store.");

            } else if (AppConstants.customAppMap.containsKey(Long.parseLong(appCode))) {
                JSONObject jsonObject = AppConstants.customAppMap.get(Long.parseLong(appCode));
                if (jsonObject != null)
                    errMsg = "Looks like you have not installed the ".concat(jsonObject.optString("appName")).concat(" app yet. Please add the app from your Velviza Web App Store.");

            } else {
                errMsg = "Looks like you have not installed the ". concat(AppCommonUtil.getKey(commonUtil.appNameToObjectIdMap, appCode)).concat(" app yet. Please add the app from your Velviza Web App Store.");

            }

            if (errMsg != null) {
                new AlertDialogUtil().alertDialogBuilder(this.context, "Error", errMsg, 1, null, null, 0, null);
            }
        }
        }
        return defaultAppCode;
    }

    @Override
    public void openNativeFilePicker(boolean isMultiple){
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.setType("*/*");
        if(isMultiple){
            i.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        // Results from this chooser arrive under request code 10, which is kept distinct from
        // REQUEST_CODE_PICKER (2000) used by the custom gallery.
        startActivityForResult(Intent.createChooser(i, "File Picker"), 10);
    }

    @Override
    public void openCustomGallery(boolean isMultiple){
        commonUtil.openCustomGallery(isMultiple,this,null,images,REQUEST_CODE_PICKER);
    }


    public String getDownloadResponse() {
        return downloadResponse;
    }

    public void setDownloadResponse(String downloadResponse) {
        this.downloadResponse = downloadResponse;
    }

    public Context getDownloadContext() {
        return downloadContext;
    }

    public void setDownloadContext(Context downloadContext) {
        this.downloadContext = downloadContext;
    }

    public long getDownloadObjectId() {
        return downloadObjectId;
    }

    public void setDownloadObjectId(long downloadObjectId) {
        this.downloadObjectId = downloadObjectId;
    }

    public String getDownloadOrderNumber() {
        return downloadOrderNumber;
    }

    public void setDownloadOrderNumber(String downloadOrderNumber) {
        this.downloadOrderNumber = downloadOrderNumber;
    }

    private void highLightSelected(NavigationItem navigationItem) {

        if (checkedItem != null) {
            checkedItem.setChecked(false);
        }
        // Only one item stays checked: the previous one is cleared before the new one is marked.
        navigationItem.setChecked(true);
        checkedItem = navigationItem;
        notifyAdapter(menuViewContainer);
    }

    /**
     * Walks the view tree and refreshes every grid menu adapter found.
     * @param layoutViewContainer
     */
    private void notifyAdapter(ViewGroup layoutViewContainer) {
        int childCount = layoutViewContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View v = layoutViewContainer.getChildAt(i);
            // List views are not descended into. Only GridViewListAdapter instances are refreshed;
            // other ViewGroups are searched recursively.
            if (v instanceof AbsListView) {
                Adapter adapter = ((AbsListView) v).getAdapter();
                if (adapter != null && adapter instanceof GridViewListAdapter) {
                    ((GridViewListAdapter) adapter).notifyDataSetChanged();
                }
            } else if (v instanceof ViewGroup)
                notifyAdapter((ViewGroup) v);
        }
    }


    /**
     * Used to display the Object type Apps home page.
     *
     * @param objectId
     * @param objectName
     */
   public void switchHomePage(final long objectId, String objectName, List<String> optionsList, long appId,String appName){

       long extendsAppId = 0;
       boolean isExtendedApp = false;
       boolean isCustomApp = false;
       String serviceClass = String.valueOf(objectId);
       // Extended and custom apps are both flagged isCustomApp, and both are checked for plan
       // access under the shared service class "330" instead of their own object id.
       if(AppConstants.extendedAppMap.containsKey(objectId) || AppConstants.customAppMap.containsKey(objectId)) {
           JSONObject jsonObject = AppConstants.extendedAppMap.get(objectId);
           // isExtendedApp is set only when the extended-app entry carries both "extendsApp" and
           // "extendsAppId"; a custom app leaves extendsAppId at 0.
           if(jsonObject!=null && jsonObject.has("extendsApp") &&  jsonObject.has("extendsAppId")){
               extendsAppId = jsonObject.optLong("extendsAppId");
               isExtendedApp = true;
           }
           isCustomApp = true;
           serviceClass = "330";
       }

       JSONObject response = commonUtil.checkPlanLevelAppAccess(serviceClass);
       boolean isAppAccess = response.optBoolean("isAppAccess");
       String message = response.optString("errorMsg");

       if(!isAppAccess){
           new AlertDialogUtil().alertDialogBuilder(this, "Info", message, 1, this, "permissions",0,null);
       } else {

           //Clear the whole back stack when an object name is given.
           if(objectName != null) {
               // A non-null objectName empties the whole back stack at once, so the loop below
               // then has nothing to pop. With a null objectName the loop pops entries one by one
               // instead.
               this.getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
           }

           // Loop and update the return values to the fragments.
           while (this.getSupportFragmentManager().getBackStackEntryCount() >= 1) {
               // The top entry's name is used as a fragment tag. This only finds the fragment when
               // it was added with a tag equal to its back stack name, as the switch at the end of
               // this method does.
               String fname = getSupportFragmentManager().getBackStackEntryAt(getSupportFragmentManager().getBackStackEntryCount() - 1).getName();
               Fragment fragment = getSupportFragmentManager().findFragmentByTag(fname);

               if (fragment != null && fragment.getArguments() != null) {
                   String frag_name = "";
                   if (fragment.getArguments().containsKey("fragmentName")) {
                       frag_name = fragment.getArguments().getString("fragmentName");
                   }
                   if (frag_name != null && !"".equals(frag_name)) {
                       Fragment f = getSupportFragmentManager().findFragmentByTag(frag_name);
                       if (f != null && f.getArguments() != null) {
                           // The fragment named in "fragmentName" is told it is being returned to
                           // by back navigation and should not refresh.
                           f.getArguments().putBoolean("onBackNavigation", true);
                           f.getArguments().putBoolean("isRefresh",false);
                       }
                   }
               }
               this.getSupportFragmentManager().popBackStackImmediate();
           }
           final Fragment objectsHome;
           if (isTablet) {
               objectsHome = new ObjectsHomeTab();
           } else {
               objectsHome = new ObjectsHome();
           }
           commonUtil.setOrientation(VelvizaHomePage.this);
           Bundle data = new Bundle();
           data.putLong("objectId", objectId);
           // The cast needs an ArrayList or null from the caller; any other List type throws
           // ClassCastException.
           data.putStringArrayList("optionsList", (ArrayList<String>) optionsList);
           data.putString("appName", appName);
           // This must match the tag passed to switchFragment below so the pop loop above can
           // later find this fragment by name. For example, objectId 42 gives "ObjectHome_42" for
           // both.
           data.putString("fragmentName","ObjectHome_"+objectId);
           data.putString("objectName", objectName);
           data.putLong("appId",appId);
           data.putLong("extendsAppId",extendsAppId);
           data.putBoolean("isExtendedApp",isExtendedApp);
           data.putBoolean("isCustomApp",isCustomApp);
           objectsHome.setArguments(data);
           // The Handler binds to the calling thread's looper, so this must run on a looper
           // thread. The zero delay runs the switch on a later loop pass rather than inline.
           Handler handler = new Handler();
           handler.postDelayed(new Runnable() {
               @Override
               public void run() {
                   switchFragment(objectsHome, "ObjectHome_"+objectId, true);
               }
           }, 0);
       }
   }

    /**
     *This function returns the home page name of current user from business settings.
     * @return
     */
    private String getLandingHomePage() throws JSONException {
        String firstSettingName = "My Agenda";
        String settingName = null;
        String isEnabled = "";
        String appSecuritySettingId = "";
        String enabledFlag = "";
        int count = 0;
        JSONArray listOfHomePageSettings = defaultConstants.getHomePageSettings();
        if (listOfHomePageSettings != null) {
            JSONArray jsonArray = defaultConstants.getHomePageSettings();
            Map<String,String> enabledMap = defaultConstants.getEnabledAppsFromBusinessSettingsData();

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                isEnabled = object.optString("isEnabled");
                appSecuritySettingId  = object.optString("appSecuritySettingId");
                enabledFlag = "";
               if(enabledMap != null && enabledMap.containsKey(appSecuritySettingId)){
                   enabledFlag = enabledMap.get(appSecuritySettingId);
               }

                 // An entry qualifies only when isEnabled is "Y" and either the user is a super
                 // user or the business settings map marks its appSecuritySettingId as "Y".
                 if (("true".equals(defaultConstants.getUserData().getIsSuperUser()) &&
                    "Y".equals(isEnabled) ) ||
                    "Y".equals(enabledFlag) &&
                            "Y".equals(isEnabled)) {
                    settingName = object.optString("settingName");

                    if(count == 0){
                        firstSettingName = settingName;
                    }
                    String settingNameInLowerCase = settingName.toLowerCase();
                    // For notes, emails or documents, the loop stops at the setting with the same
                    // lowercased name. With no match, it falls through to the last qualifying
                    // setting name.
                    if(defaultAppCode != null && !"".equals(defaultAppCode) && ("notes".equals(defaultAppCode) || "emails".equals(defaultAppCode) || "documents".equals(defaultAppCode))){
                        if(defaultAppCode.equals(settingNameInLowerCase)){
                            break;
                        }
                    }else {
                        // Otherwise "My Agenda" wins whenever it qualifies. If the last array
                        // entry qualifies without it, the first qualifying name is returned. If
                        // the last entry does not qualify, the last qualifying name is returned.
                        if ("My Agenda".equals(settingName)) {
                            settingName = "My Agenda";
                            break;
                        }else if(i == (jsonArray.length()-1)){
                         return firstSettingName;
                        }
                    }
                     count++;
                }
            }
        }
        // This is null when there are no settings or no entry qualifies. The "My Agenda" default
        // is only reached through the early return above.
        return settingName;
    }

    public void setDefaultHomePage(NavigationItem item) throws JSONException {
        String appName = item.getName();
        long appId = item.getObjectId();
        setDefaultHomePage(getSupportFragmentManager(), appName, appId);
    }

    /**
     * This method will determine and set the default home page of current user from user business settings
     * @param manager
     * @param appName
     * @param appId
     */
    public void setDefaultHomePage(FragmentManager manager,String appName,long appId) throws JSONException {
        // The drawer is closed before any navigation, including when no branch below matches.
        dlNavigationView.closeDrawers();
        // The activities menu name is compared case-insensitively. A null landing page leaves the
        // current screen unchanged.
        if (getResources().getString(R.string.activities_string).equalsIgnoreCase(appName)) {
            String defaultPage = getLandingHomePage();
            if (defaultPage != null) {
                setIsRedirectedToDefaultApp(true);
                switchActivitiesFragment(defaultPage, null, null, false);
            }
        }else if( (commonUtil.implementedObjects.contains(appId)) || AppConstants.extendedAppMap.containsKey(appId) || AppConstants.customAppMap.containsKey(appId)) {
            switchObjectHomePageList(manager, appId);
        } else if("task".equals(appName) || "events".equals(appName) || "notes".equals(appName) || "followups".equals(appName) || "callLogs".equals(appName) || "documents".equals(appName)) {
            switchActivityHomePageList(manager, appId);
        }
    }

    /**
     * @param objectId
     * @param objectName
     */
    public void switchObjectHome(FragmentManager fragmentManager, long objectId, String objectName, Bundle bundle) {
        switchObjectHome(fragmentManager, objectId, objectName, objectName, bundle, null,"","");
    }
}
