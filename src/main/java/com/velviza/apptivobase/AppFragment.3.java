package com.velviza.apptivobase;
import android.content.Context;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import com.velviza.activities.email.EmailList;
import com.velviza.activities.event.CalendarViewEventList;
import com.velviza.activities.followups.CalendarViewFollowupsList;
import com.velviza.activities.task.CalendarViewTaskList;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.OnObjectSelect;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.common.ViewObject;
import com.velviza.contentproviders.ListHelper;
import com.velviza.eSign.EsignHistoryFragment;
import com.velviza.interfaces.OnAppClick;
import com.velviza.invoice.RecordPaymentTab;
import com.fasterxml.jackson.core.JsonProcessingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Detail page for one record, hosting the overview and its related activity tabs behind a
 * navigation spinner.
 */
public class AppFragment extends Fragment  implements OnAlertResponse, OnHttpResponse, OnAppClick, OnObjectSelect {

    private String currentFragmentTag;
    private Fragment viewFragment;
    private Context context;
    private AppUtil appUtil;
    private AppCommonUtil commonUtil;

    /**
     * Record JSON strings, indexed by indexPosition when no listIdentifier is set.
     */
    List<String> indexData;
    private boolean isRefresh;
    private boolean refreshPage;
    int indexPosition;
    int navigationPosition;
    boolean isFromOtherApp;
    String objectName;
    String appName;
    long objectId;
    long appId;
    String listIdentifier;
    long objectRefId;
    String objectRefName;
    private JSONObject detailObject;
    List<String> objectRefNameKeys;
    // This is to hold the objectRefIdKey
    private String objectRefIdKey;
    private boolean hasManagePrivilege;
    private boolean isCustomerConvertEnabled;
    private boolean isContactConvertEnabled;
    private boolean isLeadConvertEnabled;
    private boolean isOpportunityConvertEnabled;
    private boolean isInvoiceConvertEnabled;
    private boolean isEstimateConvertEnabled;
    private boolean isWorkOrderConvertEnabled;
    private boolean isOrderConversionEnabled;
    private boolean isProjectConversionEnabled;
    private boolean isPOConvertEnabled;
    private boolean isCustomConvert;
    private boolean isOverViewEnabled;
    String associationType;
    private String fragmentName;
    private View view;
    VelvizaHomePage velvizaHomePage;
    private Spinner spNavigation;
    private NavigationAdapter navigationAdapter;
    private List<String> navigationOptions;
    private Map<String, String> navigationMap;

    /**
     * Both the upper-case key and the display label are accepted for each tab. Any other name
     * returns false, and a null name throws NullPointerException from the string switch.
     */
    private boolean isAllowCollaboration(String fragmentName) {
        switch (fragmentName) {
            case "FOLLOWUPS":
            case "Follow Ups":
            case "TASKS":
            case "Tasks":
            case "NOTES":
            case "Notes":
            case "Calendar":
            case "CALENDAR":
            case "News Feed":
            case "NEWS_FEED":
            case "CALLLOGS":
            case "Call Logs":
            case "Documents":
            case "DOCUMENTS":
            case "EMAILS":
            case "Emails":
                return true;
        }
        return false;
    }

    /**
     * Refreshes the object info fields and resolves the current record's JSON, then builds one tab
     * fragment per recognised name, in input order. Unrecognised names are skipped.
     */
    private List<Fragment> getFragmentList(List<String> fragments) {
        List<Fragment> fragmentList = new ArrayList<>();
        String indexDataJsonString = null;
        Bundle objectRefBundle = appUtil.getObjectInfoBundle(objectId);
        objectRefNameKeys = objectRefBundle.getStringArrayList("objectRefNameKeys");
        objectRefIdKey = objectRefBundle.getString("objectRefIdKey", null);
        hasManagePrivilege = objectRefBundle.getBoolean("hasManagePrivilege");
        isCustomerConvertEnabled = objectRefBundle.getBoolean("isCustomerConversionEnabled");
        isContactConvertEnabled = objectRefBundle.getBoolean("isContactConversionEnabled");
        isLeadConvertEnabled = objectRefBundle.getBoolean("isLeadConversionEnabled");
        isOpportunityConvertEnabled = objectRefBundle.getBoolean("isOpportunityConversionEnabled");
        isInvoiceConvertEnabled = objectRefBundle.getBoolean("isInvoiceConversionEnabled");
        isEstimateConvertEnabled = objectRefBundle.getBoolean("isEstimateConversionEnabled");
        isWorkOrderConvertEnabled = objectRefBundle.getBoolean("isWorkOrderConversionEnabled");
        isOrderConversionEnabled = objectRefBundle.getBoolean("isOrderConversionEnabled");
        isPOConvertEnabled = objectRefBundle.getBoolean("isPurchaseOrderConversionEnabled");
        isProjectConversionEnabled = objectRefBundle.getBoolean("isProjectConversionEnabled");
        isCustomConvert = objectRefBundle.getBoolean("isCustomConversionEnabled");

        try {
            // A non-blank listIdentifier reads the record from the content provider; otherwise it
            // comes from indexData at indexPosition.
            if (listIdentifier != null && !"".equals(listIdentifier.trim())) {
                Cursor listCursor;
                long currentObjectId = objectId;
                // Extended apps and custom apps share one content URI each, keyed by OBJECT_CASES
                // or OBJECT_CUSTOM. Only the local copy is replaced; objectId itself is unchanged
                // for the later calls.
                if (AppConstants.extendedAppMap.containsKey(currentObjectId)) {
                    // If it is a extended app . Set the extendedAppCode.
                    currentObjectId = AppConstants.OBJECT_CASES;
                } else if (AppConstants.customAppMap.containsKey(currentObjectId)) {
                    currentObjectId = AppConstants.OBJECT_CUSTOM;
                }
                // On tablets the record is looked up in the detail table by objectRefId, which
                // still holds the value from before this call because objectRefId is overwritten
                // further down. On phones it is located by indexPosition in the list rows sorted
                // by sort_field_value ascending, so indexPosition must follow that same order.
                if (velvizaHomePage.isTablet()) {
                    listCursor = context.getContentResolver().query(ListHelper.getContentDetailUri(currentObjectId), null,
                            "_id=?", new String[]{String.valueOf(objectRefId)}, null);
                    listCursor.moveToFirst();
                } else {
                    listCursor = context.getContentResolver().query(ListHelper.getContentListUri(currentObjectId), null,
                            "list_identifier=?", new String[]{listIdentifier}, "sort_field_value ASC");
                    listCursor.moveToPosition(indexPosition);
                }

                indexDataJsonString = listCursor.getString(listCursor.getColumnIndex("object_data"));
            } else {
                indexDataJsonString = indexData.get(indexPosition);
            }
            JSONObject indexDataJson = new JSONObject(indexDataJsonString);
            Bundle objectRefNameIdBundle = appUtil.getObjectRefNameAndId(objectRefNameKeys,
                    indexDataJson, objectRefIdKey, objectId);
            objectRefName = objectRefNameIdBundle.getString("objectRefName");
            objectRefId = objectRefNameIdBundle.getLong("objectRefId");
        } catch (JSONException e) {
            Log.d("AppFragment", e.getMessage());
        }

        for (String fragment : fragments) {
            Fragment options = null;
            switch (fragment) {
                case "OVERVIEW":
                    options = new ViewObject();
                    // viewFragment keeps the overview instance so it can be reached later.
                    viewFragment = options;
                    break;
                case "NEWS_FEED":
                case "News Feed":
                    options = new NewsFeedList();
                    break;
                case "EMAILS":
                case "Emails":
                    options = new EmailList();
                    break;
                case "CALENDAR":
                case "Calendar":
                    options = new CalendarViewEventList();
                    break;
                case "CALLLOGS":
                case "Call Logs":
                    options = new CallLogsList();
                    break;
                case "NOTES":
                case "Notes":
                    options = new NotesList();
                    break;
                case "DOCUMENTS":
                case "Documents":
                    options = new DocumentsList();
                    break;
                case "TASKS":
                case "Tasks":
                    options = new CalendarViewTaskList();
                    break;
                case "FOLLOWUPS":
                case "Follow Ups":
                    options = new CalendarViewFollowupsList();
                    break;
                case "ITEMS_OF_INTEREST":
                    options = new ItemOfInterest();
                    break;
                case "PAYMENTS":
                    options = new RecordPaymentTab();
                    break;
                case "OPPORTUNITY":
                case "PROPERTY":
                    options = new OpportunityCanvas();
                    break;
                case "360_View":
                    options = new ThreeSixtyView();
                    break;
                case "ESIGN HISTORY":
                    options = new EsignHistoryFragment();
                    break;
                // Project tabs are created from the raw record JSON, and a null result is skipped
                // by the check below.
                case "SCOPE":
                    options = getProjectOptionFragments(indexDataJsonString, "Scope");
                    break;
                case "BUDGET":
                    options = getProjectOptionFragments(indexDataJsonString, "Budget");
                    break;
                case "TEAM":
                    options = getProjectOptionFragments(indexDataJsonString, "Team");
                    break;
                case "MILE_STONE":
                    options = getProjectOptionFragments(indexDataJsonString, "Milestone");
                    break;
                case "GANTT_CHART":
                    options = getProjectOptionFragments(indexDataJsonString, "Gantt Chart");
                    break;
                case "SUB_PROJECT":
                    options = getProjectOptionFragments(indexDataJsonString, "Sub Project");
                    break;
            }
            if (options != null) {
                Bundle arguments;
                // The overview receives the whole list and position, plus the conversion flags
                // read above.
                if ("OVERVIEW".equals(fragment)) {
                    arguments = getOverviewObjectBundle();
                    arguments.putString("objectRefIdKey", objectRefIdKey);
                    arguments.putBoolean("hasManagePrivilege", hasManagePrivilege);
                    arguments.putBoolean("isCustomerConversionEnabled", isCustomerConvertEnabled);
                    arguments.putBoolean("isContactConversionEnabled", isContactConvertEnabled);
                    arguments.putBoolean("isLeadConversionEnabled", isLeadConvertEnabled);
                    arguments.putBoolean("isOpportunityConversionEnabled", isOpportunityConvertEnabled);
                    arguments.putBoolean("isInvoiceConversionEnabled", isInvoiceConvertEnabled);
                    arguments.putBoolean("isEstimateConversionEnabled", isEstimateConvertEnabled);
                    arguments.putBoolean("isWorkOrderConversionEnabled", isWorkOrderConvertEnabled);
                    arguments.putBoolean("isOrderConversionEnabled", isOrderConversionEnabled);
                    arguments.putBoolean("isPurchaseOrderConversionEnabled", isPOConvertEnabled);
                    arguments.putBoolean("isProjectConversionEnabled", isProjectConversionEnabled);
                    arguments.putBoolean("isCustomConversionEnabled", isCustomConvert);
                    options.setArguments(arguments);
                } else if ("ITEMS_OF_INTEREST".equals(fragment) || "PAYMENTS".equals(fragment)) {
                    arguments = getItemOfInterestBundle();
                    arguments.putString("indexData", indexDataJsonString);
                    options.setArguments(arguments);
                } else if ("SCOPE".equals(fragment) || "MILE_STONE".equals(fragment) || "SUB_PROJECT".equals(fragment) || "TEAM".equals(fragment) ||
                        "GANTT_CHART".equals(fragment) || "BUDGET".equals(fragment)) {
                    // Project option fragments get no arguments here
                } else {
                    arguments = getActivityBundle();
                    arguments.putString("indexData", indexDataJsonString);
                    options.setArguments(arguments);
                }
                fragmentList.add(options);
            }
        }
        return fragmentList;
    }

    private void setDropDownNavigationAdapter(final boolean isItemSelectEnabled) {
        if (spNavigation != null) {
            spNavigation.setAdapter(navigationAdapter);
            spNavigation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                boolean isItemSelect = false;

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    Bundle bundle;
                    // When isItemSelectEnabled is false, the first onItemSelected call is
                    // swallowed. A Spinner reports its initial selection once an adapter is set,
                    // and without this the current tab would be rebuilt immediately.
                    if (!isItemSelectEnabled && !isItemSelect) {
                        isItemSelect = true;
                        return;
                    }
                    navigationPosition = position;
                    String data = getDetailData();
                    if (isAdded()) {
                        // getActivity() returns null when the fragment is detached, hence the
                        // isAdded guard.
                        commonUtil.setOrientation(getActivity());
                    }

                    // Reverse lookup from display label to navigationMap key. If no value matches,
                    // fragmentTag stays "" and the default activity branch runs.
                    String fragmentName = navigationOptions.get(position);
                    String fragmentTag = "";
                    for (Map.Entry<String, String> entry : navigationMap.entrySet()) {
                        if (fragmentName.equals(entry.getValue())) {
                            fragmentTag = entry.getKey().toString();
                            break;
                        }
                    }

                    // OVERVIEW returns early and never reaches setNavigationItemSelectListener.
                    // Its bundle comes from switchOverViewFragment instead.
                    switch (fragmentTag) {
                        case "OVERVIEW":
                            isOverViewEnabled = true;
                            switchOverViewFragment();
                            return;
                        case "ITEMS_OF_INTEREST":
                            isOverViewEnabled = false;
                            bundle = getItemOfInterestBundle();
                            bundle.putString("indexData", data);
                            break;
                        default:
                            isOverViewEnabled = false;
                            bundle = getActivityBundle();
                            bundle.putString("indexData", data);
                            break;
                    }
                    setNavigationItemSelectListener(fragmentTag, bundle);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }
    }

    private Bundle getActivityBundle() {
        Bundle bundle = new Bundle();
        bundle.putLong("objectId", objectId);
        bundle.putLong("objectRefId", objectRefId);
        bundle.putString("objectRefName", objectRefName);
        bundle.putString("associationType", associationType);
        bundle.putString("fragmentName", fragmentName);
        bundle.putString("isFrom", "App");
        bundle.putBoolean("isAppViewPage", true);
        bundle.putBoolean("isFromActivitiesList", false);
        bundle.putBoolean("isFromOtherApp", isFromOtherApp);
        bundle.putString("appName", appName);
        bundle.putLong("appId", appId);
        return bundle;
    }

    private Bundle getOverviewObjectBundle() {
        Bundle bundle = new Bundle();
        // indexData must be an ArrayList or null here, otherwise the cast throws
        // ClassCastException.
        bundle.putStringArrayList("indexData", (ArrayList<String>) indexData);
        bundle.putInt("indexPosition", indexPosition);
        bundle.putBoolean("isFromOtherApp", isFromOtherApp);
        bundle.putString("fragmentName", fragmentName);
        bundle.putBoolean("isRefresh", isRefresh);
        bundle.putBoolean("refresh_page", refreshPage);
        bundle.putString("objectName", objectName);
        bundle.putLong("objectId", objectId);
        bundle.putLong("objectRefId", objectRefId);
        bundle.putString("appName", appName);
        bundle.putLong("appId", appId);
        // The key is "listIdentifierId", not the field name, and refresh state goes under
        // "refresh_page" above. Readers must use these exact keys.
        bundle.putString("listIdentifierId", listIdentifier);
        return bundle;
    }

    private Bundle getItemOfInterestBundle() {
        Bundle bundle = new Bundle();
        bundle.putLong("objectId", objectId);
        bundle.putLong("objectRefId", objectRefId);
        bundle.putString("objectRefName", objectRefName);
        bundle.putBoolean("isFromOtherApp", isFromOtherApp);
        bundle.putString("associationType", associationType);
        return bundle;
    }

    private void switchOverViewFragment(){
        updateActionBarMenu();
        switchViewFragment(associationType, getOverviewObjectBundle());
        // The flags are cleared only after the bundle has been built, so just this one switch sees
        // a pending refresh.
        isRefresh = false;
        refreshPage = false;
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
            super.onConfigurationChanged(configuration);
            if (navigationAdapter != null)
                navigationAdapter.notifyDataSetChanged();
    }

    /**
     * Stores the newly shown record's identity and conversion flags, then re-parses its detail
     * data. A parse failure leaves detailObject as it was.
     */
    public void updateActionBar(String objectRefName, long objectRefId, int indexPosition, boolean hasManagePrivilege, boolean isCustomerConvertEnabled,
                                boolean isContactConvertEnabled, boolean isLeadConvertEnabled, boolean isOpportunityConvertEnabled, boolean isInvoiceConvertEnabled,
                                boolean isEstimateConvertEnabled, boolean isWorkOrderConvertEnabled, boolean isOrderConversionEnabled,
                                boolean isProjectConversionEnabled, boolean isPOConvertEnabled, boolean isCustomConvert) {
        this.objectRefName = objectRefName;
        this.objectRefId = objectRefId;
        this.indexPosition = indexPosition;
        this.hasManagePrivilege = hasManagePrivilege;
        this.isCustomerConvertEnabled = isCustomerConvertEnabled;
        this.isContactConvertEnabled = isContactConvertEnabled;
        this.isLeadConvertEnabled = isLeadConvertEnabled;
        this.isOpportunityConvertEnabled = isOpportunityConvertEnabled;
        this.isInvoiceConvertEnabled = isInvoiceConvertEnabled;
        this.isEstimateConvertEnabled = isEstimateConvertEnabled;
        this.isWorkOrderConvertEnabled = isWorkOrderConvertEnabled;
        this.isOrderConversionEnabled = isOrderConversionEnabled;
        this.isPOConvertEnabled = isPOConvertEnabled;
        this.isProjectConversionEnabled = isProjectConversionEnabled;
        this.isCustomConvert = isCustomConvert;
        try {
            detailObject = AppCommonUtil.getJSONObjectThrowJsonProcessingException(getDetailData());
        } catch (JSONException | JsonProcessingException e) {
            Log.d("AppFragment::", "updateActionBar: " + e.getMessage());
        }

        if (velvizaHomePage != null) {
            velvizaHomePage.updateActionBarDetails(objectRefName, null);
            if (velvizaHomePage.isTablet()) {
                final String finalObjectRefName = objectRefName;
                // Handler() binds to the calling thread's Looper, so this method must run on a
                // thread that has one, normally the main thread. On tablets the title is applied
                // again 200 ms later.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                            velvizaHomePage.updateActionBarDetails(finalObjectRefName, null);
                    }
                },200);
            }
        }

        if (navigationAdapter != null)
            navigationAdapter.notifyDataSetChanged();
        updateActionBarMenu();

    }

    private void updateActionBarMenu() {
        // Guarded because getActivity() is null while the fragment is not added.
        if (isAdded()) {
            getActivity().invalidateOptionsMenu();
        }
    }

    /**
     * If a child fragment is already registered under fragmentTag, it becomes viewFragment and
     * nothing is committed. The progress overlay is dismissed even when the fragment is not added.
     */
    private void switchViewFragment(String fragmentTag, Bundle bundle) {
        if (ProgressOverlay.isProgressShowing()) {
            ProgressOverlay.removeProgress();
        }
        if (isAdded()) {
            viewFragment = getChildFragmentManager().findFragmentByTag(fragmentTag);

            if (viewFragment == null) {
                FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
                // Removing the current child first keeps fl_convert_container down to the single
                // ViewObject added below.
                if (currentFragmentTag != null) {
                    Fragment currentFragment = getChildFragmentManager().findFragmentByTag(currentFragmentTag);
                    if (currentFragment != null) {
                        fragmentTransaction.remove(currentFragment);
                    }
                }
                viewFragment = new ViewObject();
                viewFragment.setArguments(bundle);

                fragmentTransaction.add(R.id.fl_convert_container, viewFragment, "ObjectViewPage");
                currentFragmentTag = "ObjectViewPage";
                // commitAllowingStateLoss does not throw after onSaveInstanceState, but this
                // change can be lost if the state is restored.
                fragmentTransaction.commitAllowingStateLoss();
            }
        }
    }
}
