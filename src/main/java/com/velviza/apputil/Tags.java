/*
 * Shows a checkable list of tags, contact categories, territories or project tasks, lets the user
 * filter it, and for tags and categories lets the user create a new entry. The host calls initTags
 * before the view is built, passing the record's tag container, the shared added and removed
 * collections and the source list. onCreateView then reads the bundle and fills the list from that
 * source list, from a "getTags" fetch for activity tags, or from a server task search. The OK
 * button merges the checkbox state into the added and removed collections through getSelectedTags
 * and hands them to the callback. Searching and creating open new Tags fragments that receive the
 * same collections and this fragment's list, and server replies return through onHttpResponse,
 * keyed by request name.
 */
package com.velviza.apputil;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.velviza.apptivobase.AppAnalyticsUtil;
import com.velviza.apptivobase.VelvizaHomePage;
import com.velviza.apptivobase.CommonActivities;
import com.velviza.apptivobase.R;
import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.apptivobase.data.DropDown;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.contacts.ContactConstants;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.interfaces.HomeViewsObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *  Create or select a tag or category.
 **/
public class Tags extends Fragment implements OnHttpResponse, OnAlertResponse, MenuItemCompat.OnActionExpandListener {

    /**
     * Instance variables of all the binding values from the xml file(tags.xml).
     */
    private TextView tvSearchLabel, noDataFound, tvSettingsMessage, tvName, tvDescription;
    /**
     * Name input of the create form. onCreateView caps its length at 124 characters for tags and
     * tasks and at 50 for categories.
     */
    private EditText tagName = null;
    private EditText description = null;
    /**
     * Mode selector set by initTags: "Tags", "Tasks", "contactCategoryName" or
     * "MultiSelectTerritory". It is also passed back unchanged to callback.onTagSelect, while
     * actionType comes separately from the "Tags" bundle argument.
     */
    private String callbackString;
    /**
     * Adapter currently attached to lvTagsList. It is replaced whenever the list is rebuilt or
     * filtered, and notified in place after a create adds a row.
     */
    private Activities tagItems;
    /**
     * tagsList holds the rows shown, whose checked flags the checkboxes edit; loadTasksList builds
     * them as new DropDown objects. tagsListFromConfig is the source list from initTags or the
     * activity-tags fetch, and newly created tags are appended to it.
     */
    private List<DropDown> tagsList, tagsListFromConfig;
    private ListView lvTagsList;
    private Context context;
    private Button btOk;
    private LinearLayout addNewTag;
    private RadioButton applicationTag, globalTag;
    private OnTagSelect callback;
    /**
     * url, requestType, requestObject and params keep the last request, so that a "Settings
     * Updated" reply can resend exactly the same call.
     */
    private String requestObject, requestType, url, searchText, actionType, projectId, dependencyTaskIds, activityId, searchType, createActionType;
    private ConnectionList params;
    private MessageLogger logger;
    /**
     * Compared with AppConstants.OBJECT_ACTIVITIES to pick the server fetch for tags, and sent as
     * the "objectId" parameter in tag and task requests.
     */
    private long objectId;
    /**
     * isSettingsUpdated becomes true once the server answers "Settings Updated", and every later
     * onTagSelect call reports it to the host.
     */
    private boolean isCreate, isFromActivity, isSearch, isSettingsUpdated;
    private View separator, view, searchHeaderDivider;
    /**
     * Container of the tag views on the record being edited. Each tag view is found by a view tag
     * equal to the tag id, so it must be set before loadTasksList or a task reply runs.
     */
    private ViewGroup flTagsContainer = null;
    private DefaultConstants defaultConstants;
    private boolean isFromTagList = false;
    private MenuItem searchItem;
    /**
     * Id of an entry created while no list existed yet. loadTasksList or the task reply ticks the
     * matching row and then resets this to "", so it applies to one build only.
     */
    private String tagOrCategoryId = "";
    /**
     * Title pushed to the host's action bar by onHiddenChanged. The mode and the create view can
     * each overwrite it during onCreateView.
     */
    private String actionBarTitle = null;
    private String analyticsScreenName;
    /**
     * The same list object is handed to every child Tags fragment through initTags, so additions
     * made in any of them are visible to the host and the others.
     */
    private List<DropDown> addedList = null; // Hold list of tags newly added to the task.
    private AppCommonUtil commonUtil = null;
    /**
     * Keyed by tag id. loadTasksList and the task reply call containsKey on it without a null
     * check, so initTags needs a non-null map whenever the list has entries.
     */
    private Map<String, DropDown> removedList = null; // Hold list of tags removed from task.
    /**
     * True for fragments opened by switchTags or switchTagsView, whose source list is the parent's
     * tagsList. loadTasksList then takes the ticks from that list instead of from the record's tag
     * views.
     */
    private boolean isWithInTagView = false;

    /**
     * Initialise the Task fragment to perform tags operation.
     *
     * @param callback
     * @param objectId
     * @param callbackType
     * @param flTagsContainer
     * @param addedTagsList
     * @param removedTagsList
     * @param tagsItemsData
     */
    public void initTags(OnTagSelect callback, long objectId, String callbackType, ViewGroup flTagsContainer,
                         List<DropDown> addedTagsList, Map<String, DropDown> removedTagsList, List<DropDown> tagsItemsData) {
        // These values are not stored in the arguments bundle, so initTags must be called before
        // onCreateView. loadTasksList, getSelectedTags and the OK button all read them.
        defaultConstants = DefaultConstants.getDefaultConstantsInstance();
        logger = MessageLogger.getLoggerInstance();
        this.callback = callback;
        this.objectId = objectId;
        this.callbackString = callbackType;
        this.flTagsContainer = flTagsContainer;
        this.addedList = addedTagsList;
        this.removedList = removedTagsList;
        this.tagsListFromConfig = tagsItemsData;
    }

    /**
     * To set tag is create exists in tag view.
     *
     * @param isWithInTagView
     */
    public void isExistInTagView(boolean isWithInTagView) {
        // Set before the view is built. The "getTags" reply resets it to false, because a freshly
        // fetched list carries no unsaved ticks.
        this.isWithInTagView = isWithInTagView;
    }

    /**
     * View will be created based on the bundle data .
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host activity serves as context for resources, the adapter and HTTP calls, so these
        // steps only work while the fragment is attached.
        context = getActivity();
        commonUtil = new AppCommonUtil(context);
        view = inflater.inflate(R.layout.tags, container, false);
        lvTagsList = (ListView) view.findViewById(R.id.common_list);
        tagName = (EditText) view.findViewById(R.id.tag_name);
        description = (EditText) view.findViewById(R.id.description);
        tvDescription = (TextView) view.findViewById(R.id.tv_description);
        tvName = (TextView) view.findViewById(R.id.tv_name_label);
        noDataFound = (TextView) view.findViewById(R.id.no_data);
        tvSettingsMessage = (TextView) view.findViewById(R.id.settings_message);
        tvSearchLabel = (TextView) view.findViewById(R.id.tv_search_label);
        searchHeaderDivider = view.findViewById(R.id.search_header_divider);
        addNewTag = (LinearLayout) view.findViewById(R.id.add_new_layout);
        applicationTag = (RadioButton) view.findViewById(R.id.app_tag);
        globalTag = (RadioButton) view.findViewById(R.id.global_tag);
        btOk = (Button) view.findViewById(R.id.bt_ok);
        RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.tag_availablity);
        separator = view.findViewById(R.id.separator);
        // Starts with the empty message and the create form hidden; the mode branches below decide
        // what becomes visible.
        noDataFound.setVisibility(View.GONE);
        addNewTag.setVisibility(View.GONE);
        AppCommonUtil.hideSoftKeyboard(context, view);
        // Two keys with similar names differ: "Tags" gives actionType, which drives the title and
        // the form layout, and "actionType" gives createActionType, which decides what the Create
        // item sends. Optional keys default to false, null or "".
        actionType = getArguments().getString("Tags");
        isCreate = getArguments().getBoolean("isCreate");
        isFromActivity = getArguments().getBoolean("isFromActivity");
        isFromTagList = getArguments().containsKey("isFromTagList") ? getArguments().getBoolean("isFromTagList") : false;
        createActionType = getArguments().containsKey("actionType") ? getArguments().getString("actionType") : null;
        isSearch = getArguments().containsKey("isSearch") ? getArguments().getBoolean("isSearch") : false;
        searchText = getArguments().containsKey("searchText") ? getArguments().getString("searchText") : "";
        analyticsScreenName = getArguments().containsKey("analytics_screenName") ? getArguments().getString("analytics_screenName") : "";
        // First guess at the title, taken from actionType. The Tasks branch and the create-view
        // block below overwrite it.
        if ("contactCategoryName".equals(actionType)) {
            actionBarTitle = context.getResources().getString(R.string.select_string) + " " + context.getResources().getString(R.string.categories);
        } else if ("MultiSelectTerritory".equals(actionType)) {
            actionBarTitle = "Select Territory";
        } else {
            actionBarTitle = context.getResources().getString(R.string.select_string) + " " + context.getResources().getString(R.string.tags_string);
        }
        tagName.setHintTextColor(Color.RED);
        // The "##" markers wrap the second line; setSpanBetweenTokens greys that text and strips
        // the markers, so the radio label shows two lines with the hint in grey.
        String subLine = isFromActivity ? "Collaboration Tag\n##Only available in this app.##" : "App Tag\n##Only available in this app.##";

        applicationTag.setText(setSpanBetweenTokens(subLine, "##", new ForegroundColorSpan(Color.GRAY)));
        globalTag.setText(setSpanBetweenTokens("Global Tag\n##Available in all apps.##", "##", new ForegroundColorSpan(Color.GRAY)));
        applicationTag.setChecked(true);
        // The branch is chosen by callbackString. Only the Tags and category branches can also be
        // create views, and the territory branch never filters even when isSearch is set.
        if ("Tags".equals(callbackString)) {
            searchType = "Search tags";
            tagName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(124)});
            tagName.setHint("Tag Name");
            tvDescription.setVisibility(View.GONE);
            tvName.setVisibility(View.GONE);
            description.setVisibility(View.GONE);
            // Activity tags are fetched with request name "getTags", and onHttpResponse then
            // builds and filters the list. A create view skips the fetch, so its tagsList stays
            // null until a tag is created.
            if (objectId == AppConstants.OBJECT_ACTIVITIES && "Tags".equals(callbackString)) {
                if (!isFromTagList) {
                    commonUtil.getActivitiesTagsList(this, "getTags");
                }
            } else {
                // loadTasksList must run before getTagsSearchList, which filters the tagsList
                // built here and would fail on a null list.
                loadTasksList();
                if (isSearch) {
                    getTagsSearchList(callbackString);
                }
                if (!isFromTagList) {
                    AppAnalyticsUtil.setAnalytics(analyticsScreenName + ": Select Tag");
                }
            }
        } else if ("Tasks".equals(callbackString)) {
            actionBarTitle = context.getResources().getString(R.string.select_string) + " " + context.getResources().getString(R.string.task_string);
            searchType = "Search task";
            tagName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(124)});
            tvDescription.setVisibility(View.GONE);
            tvName.setVisibility(View.GONE);
            description.setVisibility(View.GONE);
            projectId = getArguments().getString("projectId");
            activityId = getArguments().getString("activityId");
            dependencyTaskIds = getArguments().getString("dependencyTaskIds");
            getAllProjectTasksBySearchText(searchText, projectId, dependencyTaskIds, activityId);
            AppAnalyticsUtil.setAnalytics(analyticsScreenName + ": Select Dependencies");
        } else if ("contactCategoryName".equals(callbackString)) {
            searchType = "Search categories";
            tagName.setHintTextColor(Color.GRAY);
            tagName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
            description.setFilters(new InputFilter[]{new InputFilter.LengthFilter(250)});
            radioGroup.setVisibility(View.GONE);
            loadTasksList();
            if (isSearch) {
                getTagsSearchList(callbackString);
            }
            if (!isFromTagList) {
                AppAnalyticsUtil.setAnalytics(analyticsScreenName + ": Select Category");
            }
        } else if ("MultiSelectTerritory".equals(callbackString)) {
            radioGroup.setVisibility(View.GONE);
            tvSearchLabel.setVisibility(View.GONE);
            loadTasksList();
            AppAnalyticsUtil.setAnalytics(analyticsScreenName + ": Select Category");
        }
        if (isFromTagList) {
            // Every create view other than a category one resets the name cap to 124 characters,
            // replacing the limit set above.
            if (!"contactCategoryName".equals(callbackString)) {
                tagName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(124)});
            }
            // Only the category create form shows a description field; every other create form
            // shows just the name input under a "new tag" title.
            if ("contactCategoryName".equals(actionType)) {
                description.setVisibility(View.VISIBLE);
                actionBarTitle = context.getResources().getString(R.string.create_string) + " " + context.getResources().getString(R.string.category_string);
            } else {
                tvDescription.setVisibility(View.GONE);
                tvName.setVisibility(View.GONE);
                description.setVisibility(View.GONE);
                actionBarTitle = context.getResources().getString(R.string.new_tag);
            }
            // To update title in action bar.
            onHiddenChanged(false);
            noDataFound.setVisibility(View.GONE);
            // The list is made INVISIBLE rather than GONE, so it keeps its layout space behind the
            // form. The OK button is hidden because creating goes through the Create menu item.
            lvTagsList.setVisibility(View.INVISIBLE);
            addNewTag.setVisibility(View.VISIBLE);
            AppCommonUtil.setFocusToField(tagName);
            btOk.setVisibility(View.GONE);
            separator.setVisibility(View.GONE);
            if ("Tags".equals(callbackString)) {
                AppAnalyticsUtil.setAnalytics(analyticsScreenName + ": Create Tag");
            } else {
                AppAnalyticsUtil.setAnalytics(analyticsScreenName + ": Create Category");
            }
        }
        // OK merges the ticks, reports them, closes any open search and pops this fragment. An
        // IndexOutOfBoundsException from the merge is only logged, so the callback still gets
        // whatever was merged before it occurred.
        btOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    getSelectedTags();
                } catch (IndexOutOfBoundsException ex) {
                    Log.d("TAG::Exception - ", ex.getMessage());
                }
                callback.onTagSelect(addedList, removedList, callbackString, isSettingsUpdated);
                if (searchItem != null && searchItem.isActionViewExpanded()) {
                    searchItem.collapseActionView();
                }
                getFragmentManager().popBackStack();
            }
        });
        // Pushes the title on first display. onHiddenChanged is otherwise called only when a hide
        // or show transaction changes this fragment.
        onHiddenChanged(false);
        return view;
    }

    /**
     * Get the selected tags from the view.
     */
    private void getSelectedTags() {
        // Merges the checkbox state of tagsList into addedList and removedList, using a map of
        // addedList keyed by id for lookup. Example: addedList [A(id 1)], row 1 unticked, row 2
        // ticked, removedList empty → A is unchecked and moved to removedList {1: A}, row 2 is
        // appended, and addedList becomes [row 2]. Requires addedList to be non-null.
        Map<String, DropDown> addedTagsMap = new HashMap<>();
        for (int i = 0; i < addedList.size(); i++) {
            DropDown tag = addedList.get(i);
            addedTagsMap.put(tag.getId(), tag);
        }
        if (tagsList != null && tagsList.size() > 0) {
            for (int j = 0; j < tagsList.size(); j++) {
                DropDown tag = tagsList.get(j);
                String id = tag.getId();
                // Newly ticked row: if the tag was removed earlier this session, that same removed
                // object is re-checked and moved back, so its type code survives; otherwise the
                // row object itself is added.
                if (tag.isChecked() && !addedTagsMap.containsKey(id)) {
                    if (removedList != null && removedList.containsKey(id)) {
                        tag = removedList.get(id);
                        tag.setChecked(true);
                        removedList.remove(id);
                    }
                    addedList.add(tag);
                } else if (!tag.isChecked() && !removedList.containsKey(id)) {
                    if (addedTagsMap.containsKey(id)) {
                        tag = addedTagsMap.get(id);
                        tag.setChecked(false);
                        addedList.remove(tag);
                        removedList.put(id, tag);
                    }
                } else if (tag.isChecked() && addedTagsMap.containsKey(id)) {
                    int index = addedList.indexOf(addedTagsMap.get(id));
                    addedList.remove(addedTagsMap.get(id));
                    addedList.add(index, tag);
                }
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Without this the fragment's onCreateOptionsMenu is never called, so the search and
        // create items would not appear.
        super.onActivityCreated(savedInstanceState);
        // Informs the fragment that it wants to populate the app bar.
        setHasOptionsMenu(true);
    }

    /**
     * Get tasks by using project task search api.
     *
     * @param searchText
     * @param projectId
     * @param dependencyTaskIds
     * @param activityId
     */
    private void getAllProjectTasksBySearchText(String searchText, String projectId, String dependencyTaskIds, String activityId) {
        // Sends the task search as a POST. The stored url, params and request name let a "Settings
        // Updated" reply resend it, and the rows are built in onHttpResponse.
        url = "dao/v5/projects?a=getAllProjectTasksBySearchText";
        requestType = "post";
        requestObject = "getAllProjectTasksBySearchText";
        params = new ConnectionList();
        params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        params.add(new VelvizaNameValuePair("objectId", String.valueOf(objectId)));
        params.add(new VelvizaNameValuePair("searchText", searchText));
        params.add(new VelvizaNameValuePair("projectId", projectId));
        params.add(new VelvizaNameValuePair("activityId", activityId));
        params.add(new VelvizaNameValuePair("dependencyTaskIds", dependencyTaskIds));
        commonUtil.executeHttpCall(context, url, params, this, requestType, requestObject, false, true);
    }

    /**
     * To change visibility of tag view based on the response.
     */
    public void setTagCreateVisibility() {
        // Does nothing before the view exists, when addNewTag is still null. Otherwise it hides
        // the form and shows either the list with OK, or the no-tags message when an empty list
        // was built.
        if (addNewTag != null) {
            addNewTag.setVisibility(View.GONE);
            if (lvTagsList.getCount() > 0) {
                btOk.setVisibility(View.VISIBLE);
                separator.setVisibility(View.VISIBLE);
                lvTagsList.setVisibility(View.VISIBLE);
            } else if (tagsList != null) {
                noDataFound.setVisibility(View.VISIBLE);
                noDataFound.setText(R.string.no_tags_found);
                btOk.setVisibility(View.GONE);
                separator.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Get the tag and category search results.
     *
     * @param callbackString
     */
    private void getTagsSearchList(String callbackString) {
        // Case-insensitive substring filter of tagsList names against searchText, using the
        // default locale. Example: "ur" matches "Urgent" and "Figure". The filtered rows are the
        // same DropDown objects, so ticks made here change the tagsList entries.
        tvSearchLabel.setVisibility(View.VISIBLE);
        searchHeaderDivider.setVisibility(View.VISIBLE);
        if ("Tags".equals(callbackString)) {
            tvSearchLabel.setText(context.getResources().getString(R.string.tags_string) + " " + context.getResources().getString(R.string.search_results));
        } else if ("MultiSelectTerritory".equals(callbackString)) {
            tvSearchLabel.setVisibility(View.GONE);
        } else {
            tvSearchLabel.setText(context.getResources().getString(R.string.categories) + " " + context.getResources().getString(R.string.search_results));
        }
        List<DropDown> tags = new ArrayList<DropDown>();
        // An empty searchText matches every name, since every string contains "". Each match also
        // shows OK and hides the empty message.
        for (int i = 0; i < tagsList.size(); i++) {
            DropDown tag = tagsList.get(i);
            if (tag.getName().toLowerCase(Locale.getDefault()).toLowerCase(Locale.getDefault()).contains(searchText.toLowerCase(Locale.getDefault()))) {
                tags.add(tag);
                noDataFound.setVisibility(View.GONE);
                btOk.setVisibility(View.VISIBLE);
                separator.setVisibility(View.VISIBLE);
            }
        }
        // Only the adapter gets the filtered list; tagsList stays whole, so getSelectedTags still
        // walks every entry, including ones hidden by the filter.
        tagItems = new Activities(context, R.layout.tags_items, tags);
        lvTagsList.setAdapter(tagItems);
        // No match shows the empty message with OK hidden. Every mode other than Tags gets the
        // category wording.
        if (lvTagsList.getCount() == 0) {
            noDataFound.setVisibility(View.VISIBLE);
            if ("Tags".equals(callbackString)) {
                noDataFound.setText(R.string.no_tags_found);
            } else {
                noDataFound.setText(R.string.no_categories_found);
            }
            btOk.setVisibility(View.GONE);
            separator.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Set span for the text.
     *
     * @param sequence
     * @param token
     * @param what
     */
    public static CharSequence setSpanBetweenTokens(CharSequence sequence, String token, CharacterStyle... what) {
        // the beginning and the end of the span
        int start, end;
        // the length of the token
        int length = token.length();
        // find the first index of this token
        start = sequence.toString().indexOf(token) + length;
        // find the first index of this token starting the last search
        end = sequence.toString().indexOf(token, start);
        // indexes must exist
        if (start > -1 && end > -1) {
            // make a spannable string builder
            SpannableStringBuilder ssb = new SpannableStringBuilder(sequence);
            // set the spans
            for (CharacterStyle cs : what) {
                // Example: "App Tag\n##Only available in this app.##" gives start 10 and end 37,
                // so the span covers 10..37. Deleting 37..39 and then 8..10 leaves the span on
                // 8..35, the plain second line. Deleting the end token first keeps start valid for
                // the second delete.
                ssb.setSpan(cs, start, end, 0);
            }
            // remove ending token
            ssb.delete(end, end + length);
            // remove starting token
            ssb.delete(start - length, start);
            // set the new charsequence to our span
            sequence = ssb;
        }
        // With no token at all, start becomes token length − 1 and end is -1, so the input comes
        // back unchanged. The same holds when only one token is present.
        return sequence;
    }

    /**
     * To load tags to the list.
     */
    private void loadTasksList() {
        // Builds tagsList as new DropDown objects copied from tagsListFromConfig, so ticking rows
        // does not touch the source until getSelectedTags runs. A null or empty source shows the
        // mode's empty message; a null source also leaves the adapter as it was.
        tagsList = new ArrayList<DropDown>();
        if (tagsListFromConfig == null || tagsListFromConfig.size() == 0) {
            noDataFound.setVisibility(View.VISIBLE);
            btOk.setVisibility(View.GONE);
            separator.setVisibility(View.GONE);
            if ("MultiSelectTerritory".equals(callbackString)) {
                tvSettingsMessage.setVisibility(View.VISIBLE);
            }
            if ("Tags".equals(callbackString)) {
                noDataFound.setText(R.string.no_tags_found);
            } else if ("MultiSelectTerritory".equals(callbackString)) {
                noDataFound.setText(R.string.no_territories_found);
                tvSettingsMessage.setText(R.string.customer_settings_message_territories);
            } else {
                noDataFound.setText(R.string.no_categories_found);
            }
        } else {
            btOk.setVisibility(View.VISIBLE);
            separator.setVisibility(View.VISIBLE);
            noDataFound.setVisibility(View.GONE);
        }
        if (tagsListFromConfig != null) {
            for (int j = 0; j < tagsListFromConfig.size(); j++) {
                DropDown tag = tagsListFromConfig.get(j);
                String id = tag.getId();
                // A view in flTagsContainer whose tag equals the id means the tag is already on
                // the record. Its text child carries the DropDown with the record's check state
                // and type code.
                View taskTagView = flTagsContainer.findViewWithTag(id);
                DropDown dropDownTask = new DropDown();
                if (taskTagView != null) {
                    DropDown viewTag = (DropDown) taskTagView.findViewById(androidx.media.R.id.text).getTag();
                    // In a create or search view from the list, the config list is the parent's
                    // tagsList, so its checked flags hold the user's unsaved ticks. Otherwise the
                    // state shown on the record wins.
                    if (isWithInTagView) {
                        // isWithInTagView decides whether the tick comes from the source list,
                        // which then holds the parent's unsaved ticks, or from the record's own
                        // view.
                        dropDownTask.setChecked(tag.isChecked());
                    } else {
                        dropDownTask.setChecked(viewTag.isChecked());
                    }
                    // Id and type code come from the record's DropDown, while name and dependentId
                    // come from the source entry.
                    dropDownTask.setTypeCode(viewTag.getTypeCode());
                    dropDownTask.setId(viewTag.getId());
                    dropDownTask.setName(tag.getName());
                    dropDownTask.setDependentId(tag.getDependentId());
                } else if (removedList.containsKey(id)) {
                    DropDown removedTag = removedList.get(id);
                    dropDownTask.setChecked(removedTag.isChecked());
                    dropDownTask.setTypeCode(removedTag.getTypeCode());
                    dropDownTask.setId(removedTag.getId());
                    dropDownTask.setName(tag.getName());
                    dropDownTask.setDependentId(tag.getDependentId());
                } else {
                    dropDownTask.setChecked(tag.isChecked());
                    // One-shot pre-tick for an entry created while no list existed; the id is
                    // cleared so a later rebuild does not tick it again.
                    if (tagOrCategoryId.equals(id)) {
                        dropDownTask.setChecked(true);
                        tagOrCategoryId = "";
                    }
                    dropDownTask.setId(id);
                    dropDownTask.setName(tag.getName());
                    dropDownTask.setDependentId(tag.getDependentId());
                    dropDownTask.setTypeCode("");
                }
                tagsList.add(dropDownTask);
            }
            // Every mode except categories is sorted ascending through sortValues, while
            // categories keep their source order. The sorted list replaces tagsList before the
            // adapter is built on it.
            if (!"contactCategoryName".equals(callbackString)) {
                tagsList = commonUtil.sortValues(tagsList, "asc");
            }
            tagItems = new Activities(context, R.layout.tags_items, tagsList);
            lvTagsList.setAdapter(tagItems);
            lvTagsList.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Create tag using tag names.
     *
     * @param labelName
     * @param tagType
     */
    private void createTag(String labelName, String tagType) {
        // Sends a GET whose reply is handled under "createTags". Only the type "App Tag" sends
        // isGlobal "N"; "Global", or null when neither radio button is checked, sends "Y". An
        // empty labelId is sent with it.
        requestType = "get";
        requestObject = "createTags";
        url = "dao/v5/appsettings?a=addOrUpdateTag";
        params = new ConnectionList();
        params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        params.add(new VelvizaNameValuePair("objectId", String.valueOf(objectId)));
        if ("App Tag".equals(tagType)) {
            params.add(new VelvizaNameValuePair("isGlobal", "N"));
        } else {
            params.add(new VelvizaNameValuePair("isGlobal", "Y"));
        }
        params.add(new VelvizaNameValuePair("labelName", labelName));
        params.add(new VelvizaNameValuePair("labelId", ""));
        commonUtil.executeHttpCall(context, url, params, this, requestType, requestObject, false, true);
    }

    /**
     * To create Contacts category using category name, category description.
     *
     * @param categoryName
     * @param categoryDescription
     * @throws JSONException
     */
    private void createContactCategory(String categoryName, String categoryDescription) throws JSONException {
        // The category fields travel as one JSON string in "categoryData", with isEnabled always
        // "Y". A JSONException from put reaches the Create handler, which only prints it.
        url = "dao/v6/contacts?a=createContactCategory";
        requestType = "post";
        requestObject = "createContactCategory";
        JSONObject param = new JSONObject();
        param.put("categoryName", categoryName);
        param.put("description", categoryDescription);
        param.put("isEnabled", "Y");
        params = new ConnectionList();
        params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        params.add(new VelvizaNameValuePair("categoryData", param.toString()));
        commonUtil.executeHttpCall(context, url, params, this, requestType, requestObject, false, true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Builds the menu from activities_menu, hiding filter and advanced search. The search and
        // create items are then set up for the list, search-result or create view.
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.activities_menu, menu);
        searchItem = menu.findItem(R.id.action_search);
        MenuItem item = menu.findItem(R.id.action_create);
        MenuItem advancedSearchItem = menu.findItem(R.id.action_advanced_search);
        menu.findItem(R.id.action_filter).setVisible(false);
        advancedSearchItem.setVisible(false);
        item.setVisible(true);
        if (isSearch) {
            item.setVisible(false);
        }
        // In the create view search is hidden, and the create item becomes an always-shown text
        // "Create" button with its icon cleared.
        if (isFromTagList) {
            searchItem.collapseActionView();
            searchItem.setVisible(false);
            item.setTitle(getResources().getString(R.string.create_string));
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
            item.setIcon(0);
        } else {
            searchItem.setVisible(true);
            if ("MultiSelectTerritory".equals(callbackString)) {
                searchItem.setVisible(false);
            }
            if ("Tasks".equals(callbackString)) {
                item.setVisible(false);
            } else if (!isSearch) {
                item.setVisible(true);
            }
            // Final visibility of the create item: it is shown only when the fragment was opened
            // with isCreate and is not a search-result view.
            if (isCreate && !isSearch) {
                item.setVisible(true);
            } else {
                item.setVisible(false);
            }
            searchItem.setTitle(searchType);
            // The SearchView comes from the menu item. This fragment listens for expand and
            // collapse so that collapsing the search in a result view pops it.
            final SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
            searchView.setQueryHint(context.getResources().getString(R.string.search));
            MenuItemCompat.setOnActionExpandListener(searchItem, this);
            MenuItemCompat.setActionView(searchItem, searchView);
            // A result view opens its search box pre-filled with the query. setQuery with false
            // does not submit it again, and focus and keyboard are dropped.
            if (isSearch) {
                searchView.setIconified(false);
                searchItem.expandActionView();
                searchView.setQuery(searchText, false);
                searchView.clearFocus();
                AppCommonUtil.hideSoftKeyboard(context, searchView);
            }

            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    // On submit, a list view opens a new result fragment through switchTags. A
                    // result view updates itself: tags and categories are filtered locally, and
                    // tasks run the server search again.
                    searchText = query.trim();
                    if (isSearch) {
                        if ("Tags".equals(callbackString) && "Search tags".equals(searchType) ||
                                "contactCategoryName".equals(callbackString) && "Search categories".equals(searchType)) {
                            if (tagsList != null) {
                                // An empty query puts the whole tagsList back on the list, with
                                // the empty message when it has no rows.
                                if ("".equals(query.trim())) {
                                    tagItems = new Activities(context, R.layout.tags_items, tagsList);
                                    lvTagsList.setAdapter(tagItems);
                                    if (lvTagsList.getCount() > 0) {
                                        noDataFound.setVisibility(View.GONE);
                                        btOk.setVisibility(View.VISIBLE);
                                        separator.setVisibility(View.VISIBLE);
                                        lvTagsList.setVisibility(View.VISIBLE);
                                    } else {
                                        noDataFound.setVisibility(View.VISIBLE);
                                        noDataFound.setText(R.string.no_tags_found);
                                        btOk.setVisibility(View.GONE);
                                        separator.setVisibility(View.GONE);
                                    }
                                } else {
                                    getTagsSearchList(callbackString);
                                }
                            }
                        } else if ("Tasks".equals(callbackString) && "Search task".equals(searchType)) {
                            getAllProjectTasksBySearchText(query.trim(), projectId, dependencyTaskIds, activityId);
                        }
                    } else {
                        switchTags(query.trim(), callbackString);
                    }
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    // Typing alone does nothing; the list changes only on submit.
                    return false;
                }
            });
        }
    }

    /**
     * Implementation of search,create based on the menu item selection.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item first collapses an open search. In a result view that collapse already pops
        // the fragment through onMenuItemActionCollapse.
        if (searchItem != null && searchItem.isActionViewExpanded()) {
            searchItem.collapseActionView();
        }
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            getActivity().onBackPressed();
        } else if (itemId == R.id.action_create) {
            // Create is allowed only for users whose super-user flag is the string "true" or who
            // hold the SYS_ADMIN role; anyone else gets a warning dialog.
            List<String> listRoles = defaultConstants.getUserData().getUserRoles();
            boolean hasSysAdminRole = (listRoles != null && listRoles.contains("SYS_ADMIN"));
            if (!"true".equals(defaultConstants.getUserData().getIsSuperUser()) && !hasSysAdminRole) {
                new AlertDialogUtil().alertDialogBuilder(context, "Warning", "Sorry, You do not have permission to perform this action.",
                        1, this, "addNewConfigSetting", 0, null);
            } else {
                // In the create view the item submits the form; in a list view it opens the create
                // form through switchTagsView.
                if (isFromTagList) {
                    String tagNameLabel = tagName.getText().toString().trim();
                    String tagType = null;
                    if (applicationTag.isChecked()) {
                        tagType = "App Tag";
                    } else if (globalTag.isChecked()) {
                        tagType = "Global";
                    }
                    // An empty name gets a prompt, and a name that AppUtil.isObjectExists finds in
                    // the source list gets an error, so only new names reach the server.
                    // createActionType picks the tag or category request.
                    if (!"".equals(tagNameLabel)) {
                        if ("Tags".equals(createActionType)) {
                            if (!AppUtil.isObjectExists(tagsListFromConfig, tagNameLabel)) {
                                createTag(tagNameLabel, tagType);
                            } else {
                                AlertDialogUtil alertDialogUtil = AlertDialogUtil.getInstance(context);
                                alertDialogUtil.alertDialogBuilder(context, "Error", "The tag name already exists.",
                                        1, this, "MandatoryCheck", 0, tagName);
                            }
                        } else if ("contactCategoryName".equals(createActionType)) {
                            try {
                                if (!AppUtil.isObjectExists(tagsListFromConfig, tagNameLabel)) {
                                    final String categoryDescription = description.getText().toString().trim();
                                    createContactCategory(tagNameLabel, categoryDescription);
                                } else {
                                    AlertDialogUtil alertDialogUtil = AlertDialogUtil.getInstance(context);
                                    alertDialogUtil.alertDialogBuilder(context, "Error",
                                            "Contact category already exists, please choose some other.",
                                            1, this, "MandatoryCheck", 0, tagName);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        if ("Tags".equals(createActionType)) {
                            new AlertDialogUtil().alertDialogBuilder(context, "Alert",
                                    "Please enter tag name.", 1, this,
                                    "MandatoryCheck", 0, tagName);
                        } else {
                            new AlertDialogUtil().alertDialogBuilder(context, "Alert",
                                    "Please enter contact category name.", 1, this,
                                    "MandatoryCheck", 0, tagName);
                        }
                    }
                } else {
                    switchTagsView();
                }
            }
        } else {
            return super.onOptionsItemSelected(item);
        }
        // Handled items also return the superclass result, so both branches end the same way.
        return super.onOptionsItemSelected(item);
    }

    /**
     * To switch tags view after tag searching.
     *
     * @param query
     * @param callbackType
     */
    private void switchTags(String query, String callbackType) {
        // The result fragment gets the same shared collections and this fragment's tagsList as its
        // source, marked isWithInTagView, so unsaved ticks carry over. It opens only through a
        // VelvizaHomePage or CommonActivities host; with any other host nothing opens.
        Tags tagsFragment = new Tags();
        tagsFragment.isExistInTagView(true);
        tagsFragment.initTags(callback, objectId, callbackType, flTagsContainer, addedList, removedList, tagsList);
        Bundle bundle = new Bundle();
        bundle.putString("Tags", actionType);
        bundle.putString("actionType", createActionType);
        bundle.putString("analytics_screenName", analyticsScreenName);
        bundle.putString("projectId", projectId);
        bundle.putString("activityId", activityId);
        bundle.putString("dependencyTaskIds", dependencyTaskIds);
        bundle.putBoolean("isCreate", isCreate);
        bundle.putBoolean("isFromActivity", isFromActivity);
        bundle.putBoolean("isFromTagList", isFromTagList);
        bundle.putString("searchType", searchType);
        // isSearch makes the child filter right after building its list and show the query in its
        // search box.
        bundle.putBoolean("isSearch", true);
        bundle.putString("searchText", query);
        tagsFragment.setArguments(bundle);
        FragmentActivity activity = getActivity();
        if (activity != null && activity instanceof VelvizaHomePage) {
            ((VelvizaHomePage) activity).switchFragment(tagsFragment, "tagsSearch");
        } else if (activity != null && activity instanceof CommonActivities) {
            ((CommonActivities) activity).switchFragment(tagsFragment, "tagsSearch");
        }
    }

    /**
     * To showing tag creation view on selecting the plus option.
     */
    private void switchTagsView() {
        // Hides this fragment instead of replacing it, so its list and ticks survive. Popping the
        // "createTag" entry shows it again, and onHiddenChanged then restores its title.
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.hide(this);
        Bundle bundle = new Bundle();
        bundle.putString("Tags", actionType);
        bundle.putBoolean("isCreate", isCreate);
        bundle.putBoolean("isFromActivity", isFromActivity);
        bundle.putBoolean("isFromTagList", true);
        // This fragment's callbackString becomes the child's createActionType, which decides
        // whether Create sends the tag or the category request.
        bundle.putString("actionType", callbackString);
        bundle.putString("analytics_screenName", analyticsScreenName);
        Tags tagsFragment = new Tags();
        tagsFragment.isExistInTagView(true);
        tagsFragment.initTags(callback, objectId, callbackString, flTagsContainer, addedList, removedList, tagsList);
        tagsFragment.setArguments(bundle);
        fragmentTransaction.add(R.id.fl_right_container, tagsFragment, "createTag").addToBackStack("createTag");
        fragmentTransaction.commit();
    }

    /**
     * To update actionbar details.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        // When shown, pushes actionBarTitle to the host's action bar; hosts of any other type are
        // left untouched.
        super.onHiddenChanged(hidden);
        if (!hidden) {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                if (activity instanceof VelvizaHomePage) {
                    ((VelvizaHomePage) activity).updateActionBarDetails(actionBarTitle, null);
                } else if (activity instanceof CommonActivities) {
                    ((CommonActivities) activity).updateActionBarDetails(actionBarTitle, null);
                }
            }
        }
    }

    /**
     * To update tags information or creation based on server result.
     */
    @Override
    public void onHttpResponse(String response, String RequestName) throws JSONException {
        // Replies are ignored while the fragment is not visible. "Settings Updated" marks the flag
        // and resends the stored request through the seven-argument call.
        if ("Settings Updated".equals(response) && isVisible()) {
            isSettingsUpdated = true;
            commonUtil.executeHttpCall(context, url, params, this, requestType, requestObject, false);
        } else if (response != null && isVisible()) {
            try {
                // endsWith accepts any request name ending in "createTags". Without a "label"
                // object in the reply only the progress overlay is removed, and the form stays
                // open.
                if (RequestName.endsWith("createTags")) {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject label = jsonObject.optJSONObject("label");
                    if (label != null) {
                        commonUtil.setNumOfConfigUpdatedBasedOnObjectId(objectId, defaultConstants);
                        addNewTag.setVisibility(View.GONE);
                        separator.setVisibility(View.VISIBLE);
                        tagName.setText("");
                        noDataFound.setVisibility(View.GONE);
                        DropDown selectedTag = new DropDown();
                        String labelId = label.optString("labelId");
                        selectedTag.setChecked(true);
                        selectedTag.setId(labelId);
                        selectedTag.setName(label.optString("labelName"));
                        selectedTag.setDependentId(label.optString("objectId"));
                        // For a create fragment, tagsListFromConfig is the opener's tagsList
                        // passed through initTags, so the new tag is also appended to that list.
                        tagsListFromConfig.add(selectedTag);
                        HomeViewsObject homeViewsObject = new AppUtil(context).getHomeViewsInstance(objectId);
                        if (homeViewsObject != null) {
                            homeViewsObject.setLabelsList(tagsListFromConfig);
                        }
                        // Merges this fragment's ticks first, then appends the new tag already
                        // checked, so the callback receives it as added.
                        getSelectedTags();
                        addedList.add(selectedTag);
                        if (tagsList != null) {
                            tagsList.add(0, selectedTag);
                            btOk.setVisibility(View.VISIBLE);
                            ProgressOverlay.removeProgress();
                        } else {
                            // With no list built yet, the id is stored so that loadTasksList ticks
                            // the new row.
                            tagOrCategoryId = labelId;
                            loadTasksList();
                        }
                        if (tagItems != null) {
                            tagItems.notifyDataSetChanged();
                        }
                        callback.onTagSelect(addedList, removedList, callbackString, isSettingsUpdated);
                        commonUtil.showToast("Tag " + getString(R.string.created) + ".");
                        applicationTag.setChecked(true);
                        ProgressOverlay.removeProgress();
                        getFragmentManager().popBackStack();
                        // Pops two back stack entries, leaving both this create form and the
                        // fragment beneath it.
                        getFragmentManager().popBackStack();
                    }
                    ProgressOverlay.removeProgress();
                } else if ("getAllProjectTasksBySearchText".equals(RequestName)) {
                    // The task reply is a JSON array of objects with "id" and "subject". Rows take
                    // their state from the record or removedList as in loadTasksList, default to
                    // unticked and are not sorted.
                    JSONArray filterArray = new JSONArray(response);
                    tagsList = new ArrayList<DropDown>();
                    if (filterArray.length() == 0) {
                        noDataFound.setVisibility(View.VISIBLE);
                        btOk.setVisibility(View.GONE);
                        separator.setVisibility(View.GONE);
                        noDataFound.setText(R.string.no_task_found);
                    } else {
                        btOk.setVisibility(View.VISIBLE);
                        separator.setVisibility(View.VISIBLE);
                        noDataFound.setVisibility(View.GONE);
                    }
                    for (int j = 0; j < filterArray.length(); j++) {
                        JSONObject filterObject = filterArray.getJSONObject(j);
                        String id = filterObject.getString("id");
                        View taskTagView = flTagsContainer.findViewWithTag(id);
                        DropDown dropDownTask = new DropDown();
                        if (taskTagView != null) {
                            DropDown tag = (DropDown) taskTagView.findViewById(androidx.media.R.id.text).getTag();
                            dropDownTask.setChecked(tag.isChecked());
                            dropDownTask.setTypeCode(tag.getTypeCode());
                            dropDownTask.setId(tag.getId());
                            dropDownTask.setName(filterObject.getString("subject"));
                        } else if (removedList.containsKey(id)) {
                            DropDown tag = removedList.get(id);
                            dropDownTask.setChecked(tag.isChecked());
                            dropDownTask.setTypeCode(tag.getTypeCode());
                            dropDownTask.setId(tag.getId());
                            dropDownTask.setName(filterObject.getString("subject"));
                        } else {
                            // The same one-shot pre-tick as in loadTasksList, for a task id stored
                            // while no list existed.
                            if (tagOrCategoryId.equals(id)) {
                                dropDownTask.setChecked(true);
                                tagOrCategoryId = "";
                            } else {
                                dropDownTask.setChecked(false);
                            }
                            dropDownTask.setId(id);
                            dropDownTask.setName(filterObject.getString("subject"));
                            dropDownTask.setTypeCode("");
                        }
                        tagsList.add(dropDownTask);
                    }
                    tagItems = new Activities(context, R.layout.tags_items, tagsList);
                    lvTagsList.setAdapter(tagItems);
                    lvTagsList.setVisibility(View.VISIBLE);
                    ProgressOverlay.removeProgress();
                } else if ("createContactCategory".equals(RequestName)) {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject tagCategoriesJsonObject = jsonObject.optJSONObject("contactCategory");
                    if (tagCategoriesJsonObject != null) {
                        // Bumps the contact settings change counter, so other screens can tell the
                        // category configuration changed.
                        defaultConstants.setNumOfContConfigUpdated(defaultConstants.getNumOfContConfigUpdated() + 1L);
                        addNewTag.setVisibility(View.GONE);
                        separator.setVisibility(View.VISIBLE);
                        tagName.setText("");
                        description.setText("");
                        addNewTag.setVisibility(View.GONE);
                        commonUtil.showToast("Contact category " + getString(R.string.created) + ".");
                        noDataFound.setVisibility(View.GONE);
                        DropDown contactCategories = new DropDown();
                        String categoryId = tagCategoriesJsonObject.getString("categoryId");
                        String isEnabled = tagCategoriesJsonObject.optString("isEnabled");
                        contactCategories.setChecked(true);
                        contactCategories.setId(categoryId);
                        // Turns "&lt" in the returned name back into "<" before display.
                        contactCategories.setName(AppCommonUtil.replaceAllCharacters(tagCategoriesJsonObject.getString("categoryName"),
                                "&lt", "<"));
                        // The enabled flag comes from the reply's isEnabled value "Y". The
                        // category is then merged, added as checked and added to the shared
                        // enabled-categories list.
                        contactCategories.setEnabled("Y".equals(isEnabled));
                        getSelectedTags();
                        addedList.add(contactCategories);
                        ContactConstants contactConstantsObject = ContactConstants.getContactConstantsInstance();
                        if (contactConstantsObject != null) {
                            contactConstantsObject.getCategoriesEnabled().add(contactCategories);
                            contactConstantsObject.setCategoryAdded(true);
                        }
                        if (tagsList != null) {
                            tagsList.add(0, contactCategories);
                            btOk.setVisibility(View.VISIBLE);
                            ProgressOverlay.removeProgress();
                        } else {
                            // With no list yet the id is only stored here, and no list is built
                            // for it in this branch.
                            tagOrCategoryId = categoryId;
                        }
                        if (tagItems != null) {
                            tagItems.notifyDataSetChanged();
                        }
                        callback.onTagSelect(addedList, removedList, callbackString, isSettingsUpdated);
                        ProgressOverlay.removeProgress();
                        getFragmentManager().popBackStack();
                        getFragmentManager().popBackStack();
                    }
                    ProgressOverlay.removeProgress();
                } else if ("getTags".equals(RequestName)) {
                    // The overlay is removed before the error check, so a "NetworkError", "500",
                    // "404" or "503" reply leaves no spinner and builds no list.
                    ProgressOverlay.removeProgress();
                    if (!"NetworkError".equals(response) && !"500".equals(response) &&
                            !"404".equals(response) && !"503".equals(response)) {
                        commonUtil.setActivitiesTags(response);
                        tagsListFromConfig = defaultConstants.getActivitiesTagsList();
                        // The fetched list carries no ticks, so the record's tag views decide.
                        isWithInTagView = false;
                        loadTasksList();
                        if (isSearch) {
                            getTagsSearchList(callbackString);
                        }
                        AppAnalyticsUtil.setAnalytics(analyticsScreenName + ": Select Tag");
                    }
                }
            } catch (IllegalArgumentException e) {
                // Only IllegalArgumentException is caught and logged; JSON parsing errors are
                // passed to the caller through the throws clause.
                logger.log("Tags", "onHttpResponse", e.getMessage());
            }
        }
    }

    @Override
    public void onAlertResponse(int whichButton, String callBackType, View anchorView) {
        if ("MandatoryCheck".equals(callBackType)) {

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the soft keyboard whenever the fragment pauses, so it does not stay open over the
        // next screen.
        AppCommonUtil.hideSoftKeyboard(context, view);
    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem item) {
        // Closing the search box in a result view pops it back to the list it came from. In a list
        // view it just closes the box, and returning true allows the collapse.
        if (isSearch) {
            getFragmentManager().popBackStack();
        }
        return true;
    }

    /**
     * Call when an action provider expands an action view.
     */
    @Override
    public boolean onMenuItemActionExpand(MenuItem item) {
        // Returning true lets the search view expand.
        return true;
    }

    /**
     * Utils class used to process the data under component list view.
     */
    public class Activities extends ArrayAdapter<DropDown> {
        /**
         * Row adapter for DropDown entries, each row a label plus a checkbox. A tick is written
         * straight into the bound DropDown, an element of tagsList or of a filter list holding the
         * same objects.
         */
        Context context;
        List<DropDown> tagsData;

        /**
         * ArrayAdapter works on the list it is given, so rows added to tagsList appear after
         * notifyDataSetChanged.
         */
        public Activities(Context context, int textViewResourceId, List<DropDown> objects) {
            super(context, textViewResourceId, objects);
            this.context = context;
            this.tagsData = objects;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Each row view is inflated once and reused, with its label and checkbox kept in a
            // ViewHolder stored as the view's tag.
            if (convertView == null) {
                LayoutInflater layoutInflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = layoutInflater.inflate(R.layout.tags_items, parent,
                        false);
                viewHolder = new ViewHolder();
                viewHolder.label = (TextView) convertView
                        .findViewById(R.id.tags_text);
                viewHolder.checkBox = (CheckBox) convertView
                        .findViewById(R.id.tags_check);
                convertView.setTag(viewHolder);
                // The listener is attached once per row view and reads the DropDown from the
                // checkbox tag rather than from a captured position, because a reused row is
                // rebound to another entry.
                viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(final View v) {

                        // Clicks are blocked for 100 ms, so a fast double tap cannot toggle the
                        // entry twice.
                        v.setClickable(false);

                        v.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Enable button so that can be clicked after 0.1
                                // seconds
                                v.setClickable(true);
                            }
                        }, 100);

                        CheckBox cb = (CheckBox) v;
                        DropDown tagFilter = (DropDown) cb.getTag();
                        tagFilter.setChecked(cb.isChecked());
                        cb.setTag(tagFilter);
                    }
                });
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Each bind sets the checkbox from the model and stores the model on it, so the click
            // listener always updates the entry currently shown.
            DropDown tagFilter = tagsData.get(position);
            viewHolder.label.setText(tagFilter.getName());
            viewHolder.checkBox.setChecked(tagFilter.isChecked());
            viewHolder.checkBox.setTag(tagFilter);
            return convertView;
        }

        /**
         * Holds the single row UI view information.
         */
        public class ViewHolder {
            /**
             * References found once at inflation, so rebinding a reused row needs no findViewById
             * calls.
             */
            TextView label;
            CheckBox checkBox;
        }
    }
}
