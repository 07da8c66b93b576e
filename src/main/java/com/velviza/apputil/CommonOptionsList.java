/*
 * Fragment that shows a single-choice list of options for one form field, writes the tapped row
 * back into the caller's value TextView and then refreshes whatever depends on that field. The
 * caller first fills state through one of the initCommonOptionsList overloads, plus
 * setCurrencyMapDependency or initLayoutGeneartion when needed, and sets the arguments bundle.
 * onCreateView and onViewCreated read that state directly, so these calls must come first. Rows
 * come from a JSON string of "||"-separated records, a List of DropDown, a JSONArray of quick
 * links, cached warehouse, zone and locator tables, or an HTTP reply handled in onHttpResponse. A
 * tap stores the row's tag and text on the value field, updates linked containers, runs per-object
 * tax or currency recalculation and usually pops the back stack.
 */
package com.velviza.apputil;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.ParseException;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.velviza.apptivobase.AppAnalyticsUtil;
import com.velviza.apptivobase.VelvizaHomePage;
import com.velviza.apptivobase.CommonActivities;
import com.velviza.apptivobase.R;
import com.velviza.apptivobase.data.Attribute;
import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.apptivobase.data.DropDown;
import com.velviza.apptivobase.data.Section;
import com.velviza.cases.CasesHelper;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.estimate.EstimateCreate;
import com.velviza.estimate.EstimateHelper;
import com.velviza.expensereport.CategorizedExpenses;
import com.velviza.expensereport.ExpenseAttendees;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.invoice.InvoiceCreate;
import com.velviza.invoice.InvoiceHelper;
import com.velviza.layoutgeneration.DataRetrieval;
import com.velviza.layoutgeneration.LayoutGeneration;
import com.velviza.leads.LeadsHelper;
import com.velviza.movetransaction.MoveTransactionConstants;
import com.velviza.opportunities.OpportunitiesHelper;
import com.velviza.opportunities.OpportunityConstants;
import com.velviza.orders.OrderCreate;
import com.velviza.orders.OrdersHelper;
import com.velviza.purchaseorders.PurchaseOrderCreate;
import com.velviza.purchaseorders.PurchaseOrdersHelper;
import com.velviza.receiving.ReceivingConstants;
import com.velviza.salesreturns.SalesReturnCreate;
import com.velviza.salesreturns.SalesReturnsHelper;
import com.velviza.workorder.WorkOrderCreate;
import com.velviza.workorder.WorkOrderHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * CommonOptionsList used to select the value which was clicked from the list.
 */
public class CommonOptionsList extends Fragment implements OnAlertResponse, OnHttpResponse {

    private Map<String, JSONObject> attributeIdToTagName;
    private Map<String, Attribute> attrIdToAttribute;
    /**
     * Empty-state label. Every branch that binds rows makes lvOptions visible and hides this
     * label, and every branch that finds no rows does the opposite, so the two are never shown
     * together after binding.
     */
    TextView tvNoViewsFound;
    /**
     * Read only in the click listener. changeCurrenyCode runs only when this flag is true,
     * attribute is non-null and currencyMapDependency contains the attribute's id, so all three
     * must be set for dependent currency fields to follow a selection.
     */
    private boolean isCurrencyCode;
    private Map<String, List<String>> currencyMapDependency;
    private ViewGroup sectionContainer;
    /**
     * Row identifier from the arguments bundle, or null. When non-empty it marks a row of a table
     * section: container lookups then use the tag "<tagName>~container~<rowId>", and it is passed
     * on to the dependency, expense and currency helpers so they act on that row only.
     */
    private String rowId;
    /**
     * The caller's icon beside the value field. After a selection, and only if it is enabled, it
     * becomes a clickable remove icon; SLA and case source on cases keep the next-item icon and
     * are made unclickable instead.
     */
    private ImageView ivRemove;
    /**
     * Set only by the slot overload when slotTagName is "showName". In advanced search the click
     * listener shows it for the three employee-specific choices and hides it for every other
     * choice.
     */
    private ViewGroup vgEmployee;

    /**
     * Adapter over a List of DropDown. It keeps the list reference it is given rather than a copy,
     * so the add-new screen that receives it through initAdapter sees the same rows. Each row
     * shows the DropDown's name and carries the DropDown itself as its view tag.
     */
    public class ObjectListAdapter extends BaseAdapter {

        List<DropDown> list;

        ObjectListAdapter(List<DropDown> list) {
            this.list = list;
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The ListView passes a recycled row when it has one, so the layout is inflated only
            // when convertView is null. The cast below requires the root of
            // list_item_single_choice to be a TextView.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(
                        R.layout.list_item_single_choice, parent, false);
            }
            DropDown dropDown = list.get(position);
            TextView textView = (TextView) convertView;
            textView.setTextColor(Color.BLACK);
            textView.setText(dropDown.getName());
            // The click listener reads this tag back as the selection and casts it to DropDown
            // whenever list is a List. The tag must therefore be the DropDown object, not its name
            // or id.
            convertView.setTag(dropDown);
            return convertView;
        }
    }

    /**
     * Adapter over a JSONArray with two row formats, chosen by the fragment's tagName rather than
     * by anything in the adapter. For "Quick Links" each element is a JSONObject with name,
     * linkType, url and content. Otherwise each element is a string of "||"-separated fields: the
     * first is the id and the second is the display text.
     */
    private class JsonListAdaper extends BaseAdapter {
        private JSONArray list;
        private String tag;
        private ListView lvOptions;

        /**
         * tag is the caller's current value-field tag, kept as a string so its id part can be
         * compared with each row's id. A null tag leaves this.tag null, and then no row is
         * pre-checked.
         */
        JsonListAdaper(JSONArray list, Object tag, ListView lvOptions) {
            this.list = list;
            this.lvOptions = lvOptions;
            if (tag != null) {
                this.tag = tag.toString();
            }
        }

        /**
         * Quick Links have no current value, so this constructor leaves tag null and getView never
         * pre-checks a row.
         */
        JsonListAdaper(JSONArray list, ListView lvOptions) {
            this.list = list;
            this.lvOptions = lvOptions;
        }

        @Override
        public int getCount() {
            return list.length();
        }

        @Override
        public Object getItem(int position) {
            return list.optJSONObject(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Quick Links rows use the platform's simple_list_item_1 layout, and all other
                // rows use the app's single-choice layout. Both paths below cast the row to
                // TextView, so both layouts need a TextView root.
                if ("Quick Links".equals(tagName)) {
                    convertView = LayoutInflater.from(context).inflate(
                            android.R.layout.simple_list_item_1, parent, false);
                } else {
                    convertView = LayoutInflater.from(getActivity()).inflate(
                            R.layout.list_item_single_choice, parent, false);
                }
            }
            if (!"Quick Links".equals(tagName)) {
                String jsonObject = list.optString(position);
                String tag = null;
                String id = null;
                // A tag of exactly "||" counts as no selection. For a row "12||Open||..." and a
                // tag "12||Open", both id parts are "12", so the row is marked checked.
                if (this.tag != null && !this.tag.equals("||")) {
                    tag = jsonObject.split("\\|\\|")[0];
                    id = this.tag.split("\\|\\|")[0];
                }
                if (id != null && tag != null && id.equals(tag)) {
                    // The check is applied while the row is bound, so a selected row is marked as
                    // soon as the ListView first builds that row.
                    lvOptions.setItemChecked(position, true);
                }
                String[] attrIdArray = jsonObject.split("\\|\\|");
                if (attrIdArray.length > 0) {
                    TextView textView = (TextView) convertView;
                    textView.setTextColor(Color.BLACK);
                    // The second "||" field is shown with HTML markup and entities turned into
                    // plain text, so "A &amp; B" is displayed as "A & B".
                    textView.setText(Html.fromHtml(attrIdArray[1]).toString());
                }

                // The whole raw row string is the tag. The click listener copies it onto the value
                // field unchanged, which is why a later visit can split it again to find the
                // selected id.
                convertView.setTag(jsonObject);
            } else {
                JSONObject jsonObject = list.optJSONObject(position);
                TextView textView = (TextView) convertView;
                textView.setTextColor(Color.BLACK);
                textView.setText(Html.fromHtml(jsonObject.optString("name")).toString());
                // Popup links get the popup icon. All other links get the link icon and blue text.
                // The click listener branches on the same linkType value.
                if ("Popup".equals(jsonObject.optString("linkType"))) {
                    textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_menu_popup, 0, 0, 0);
                    textView.setCompoundDrawablePadding(5);
                    textView.setGravity(Gravity.CENTER_VERTICAL);
                } else {
                    textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_menu_links, 0, 0, 0);
                    textView.setTextColor(getResources().getColor(R.color.blue));
                    textView.setCompoundDrawablePadding(5);
                    textView.setGravity(Gravity.CENTER_VERTICAL);
                }

                // The JSONObject is the tag. The click listener turns it back into a JSONObject
                // through toString before it reads linkType, url and content.
                convertView.setTag(jsonObject);
            }
            return convertView;
        }
    }

    /**
     * Quick link items. Set only by the single-argument overload and used only when tagName is
     * "Quick Links".
     */
    JSONArray listArray;
    /**
     * Comes from the arguments bundle and defaults to 0. It is compared with AppConstants object
     * ids to choose the create-menu rules, the tax and currency recalculation, and the warehouse
     * data source.
     */
    private long objectId;
    /**
     * The field's tag from the arguments bundle. It drives nearly every branch here: menu
     * visibility, labels, the data source, click side effects, and the "<tagName>~container"
     * lookups in parentContainer.
     */
    private String tagName;
    /**
     * The action-bar title. onViewCreated replaces it for known tag names before it is used in the
     * title, the analytics event and the add-new screen's title.
     */
    private String modifiedLabel;
    /**
     * Caller mode from the arguments. The code compares it with "Create", "Edit" and
     * "AdvancedSearch"; most dependent updates and server fetches are skipped in "AdvancedSearch".
     */
    private String isFrom;
    /**
     * The caller's value view. Its tag is read as the current selection when rows are bound, and a
     * tap overwrites both its tag and its text with the chosen row.
     */
    private TextView tvValueField;
    /**
     * Holds null, a String with a JSON array of "||" rows, or a List of DropDown, and the code
     * branches on instanceof to tell them apart. onViewCreated (for sales stages),
     * getFromWarehouseList and onHttpResponse can replace it after the caller has set it.
     */
    private Object list;
    ObjectListAdapter adapter;
    private Attribute attribute;
    /**
     * Set only by the overload that takes sortOrder. String lists are sorted with it unless it is
     * null, empty or "custom".
     */
    String sortOrder;
    /**
     * The root view of the caller's form. Other fields are found in it by the tag
     * "<tagName>~container", and it is handed to DataRetrieval and the dependency helpers.
     */
    private ViewGroup parentContainer;
    ListView lvOptions;
    Context context;
    /**
     * Container of the case SLA field. Set only when the slot overload receives "casePriority" and
     * filled in by the click listener.
     */
    private ViewGroup vgCaseSla;
    /**
     * Container of the probability field. Set only for "salesStageName". Its et_value receives the
     * chosen stage's formatted probability.
     */
    private ViewGroup vgProbability;
    LayoutGeneration layoutGeneration;
    private String layoutTagName;
    /**
     * Read from the arguments bundle with getBoolean, so it is false when the key is missing.
     */
    boolean isTableSection;
    private ViewGroup itemizedContainer;
    private Map<String, List<ConditionSetModel.ConditionSets>> attrIdToVisibleCriteriaArray;
    private Map<String, List<ConditionSetModel.ConditionSets>> attrIdToValueCriteriaArray;
    private Map<String, List<ConditionSetModel.ConditionSets>> attrIdToMandatoryCriteriaArray;
    private Map<String, List<ConditionSetModel.ConditionSets>> sectionIdToVisibleCriteriaArray;
    public Map<String, JSONArray> drivingAttrIdToAttrId;
    public Map<String, JSONArray> drivingAttrIdToValueAttrId;
    /**
     * Passed unchanged to layoutGeneration.setIndividualDependency after a selection.
     */
    String isAdvSearch;
    /**
     * Built in onViewCreated as "<app or activity name>: <isFrom>". It is used in the analytics
     * event and sent to the add-new screen as analytics_screenName.
     */
    private String anayticsName;
    /**
     * The package name offered for install. It is set to the quick-link url when that app is
     * missing and cleared to "" for popups, so onAlertResponse opens the store only in the first
     * case.
     */
    private String appPackage;
    AppCommonUtil commonUtil;

    List<Section> sections;
    Section section;

    /**
     * Used to initialise the sections, values, adapter and list to populate proper values in the
     * list.
     *
     * @param value        values passed from caller fragment.
     * @param optionRemove to remove the values from the list.
     * @param list         list values to be rendered.
     * @param sections     sections details for the objects.
     */
    public void initCommonOptionsList(TextView value, ImageView optionRemove, Object list,
                                      List<Section> sections) {
        // Sets only the value field, the remove icon, the options and the sections. The attribute,
        // parentContainer, sortOrder and dependency maps keep whatever values they already had,
        // which are null on a fresh instance.
        this.sections = sections;
        this.tvValueField = value;
        this.ivRemove = optionRemove;
        this.list = list;
    }

    /**
     * Used to initialise the sections, values, adapter and list to populate proper values in the
     * list.
     *
     * @param attribute                  attribute value details.
     * @param value                      values passed from caller fragment.
     * @param optionRemove               to remove the values from the list.
     * @param list                       list values to be rendered.
     * @param sections                   sections list for all the attributes is stored in it according with the
     *                                   id.
     * @param container                  to get the attributes based on their dependencies from UI if the
     *                                   caller fragment is from advance search.
     * @param isAdvSearch                    represents the caller fragment is from Edit,Create,AdvancedSearch.
     */

    public void initCommonOptionsList(Attribute attribute, TextView value,
                                      ImageView optionRemove, Object list, List<Section> sections,
                                      ViewGroup container, Map<String, JSONObject> attributeIdToTagName, Map<String, Attribute> attrIdToAttribute, Map<String, List<ConditionSetModel.ConditionSets>> sectionIdToVisibleCriteriaArray,
                                      Map<String, List<ConditionSetModel.ConditionSets>> attrIdToVisibleCriteriaArray, Map<String, List<ConditionSetModel.ConditionSets>> attrIdToMandatoryCriteriaArray, Map<String, List<ConditionSetModel.ConditionSets>> attrIdToValueCriteriaArray, Map<String, JSONArray> drivingAttrIdToAttrId,
                                      Map<String, JSONArray> drivingAttrIdToValueAttrId, String isAdvSearch) {
        // Same wiring as the sortOrder overload except that sortOrder is left unchanged, so string
        // lists keep their given order unless an earlier call set it.
        this.attribute = attribute;
        this.sections = sections;
        this.tvValueField = value;
        this.ivRemove = optionRemove;
        this.list = list;
        this.parentContainer = container;
        this.attributeIdToTagName = attributeIdToTagName;
        this.attrIdToAttribute = attrIdToAttribute;
        this.sectionIdToVisibleCriteriaArray = sectionIdToVisibleCriteriaArray;
        this.attrIdToVisibleCriteriaArray = attrIdToVisibleCriteriaArray;
        this.attrIdToMandatoryCriteriaArray = attrIdToMandatoryCriteriaArray;
        this.attrIdToValueCriteriaArray = attrIdToValueCriteriaArray;
        this.drivingAttrIdToAttrId = drivingAttrIdToAttrId;
        this.drivingAttrIdToValueAttrId = drivingAttrIdToValueAttrId;
        this.isAdvSearch = isAdvSearch;
    }

    /**
     * Used to indicate whether the attribute has dependent currency field or not.
     *
     * @param isCurrencyCode has current fragment is based on currency or not.
     * @param currencyMapDependency contains currency dependent fields.
     */
    public void setCurrencyMapDependency(boolean isCurrencyCode, Map<String, List<String>> currencyMapDependency){
        this.currencyMapDependency = currencyMapDependency;
        this.isCurrencyCode = isCurrencyCode;
    }

    public void initLayoutGeneartion(LayoutGeneration layoutGeneration) {
        this.layoutGeneration = layoutGeneration;
    }

    /**
     * Used to initialise the sections, values, adapter and list to populate proper values in the
     * list.
     *
     * @param attribute                  attribute value details.
     * @param value                      values passed from caller fragment.
     * @param optionRemove               to remove the values from the list.
     * @param list                       list values to be rendered.
     * @param sections                   sections details for the objects.
     * @param sortOrder                  required sort order to show the values in the list.
     * @param container                  to get the attributes based on their dependencies from UI if the
     *                                   caller fragment is from Edit,create Form.
     * @param isAdvSearch                    represents the caller fragment is from Edit,Create,AdvancedSearch.
     */

    public void initCommonOptionsList(Attribute attribute, TextView value,
                                      ImageView optionRemove, Object list, List<Section> sections,
                                      String sortOrder,
                                      ViewGroup container, Map<String, JSONObject> attributeIdToTagName, Map<String, Attribute> attrIdToAttribute, Map<String, List<ConditionSetModel.ConditionSets>> sectionIdToVisibleCriteriaArray, Map<String, List<ConditionSetModel.ConditionSets>> attrIdToVisibleCriteriaArray, Map<String, List<ConditionSetModel.ConditionSets>> attrIdToMandatoryCriteriaArray, Map<String, List<ConditionSetModel.ConditionSets>> attrIdToValueCriteriaArray, Map<String, JSONArray> drivingAttrIdToAttrId, Map<String, JSONArray> drivingAttrIdToValueAttrId, String isAdvSearch) {

        // The only overload that sets sortOrder. onViewCreated applies it to JSON string lists
        // before any inactive rows are filtered out.
        this.attribute = attribute;
        this.sections = sections;
        this.tvValueField = value;
        this.ivRemove = optionRemove;
        this.list = list;
        this.sortOrder = sortOrder;
        this.parentContainer = container;
        this.attributeIdToTagName = attributeIdToTagName;
        this.attrIdToAttribute = attrIdToAttribute;
        this.sectionIdToVisibleCriteriaArray = sectionIdToVisibleCriteriaArray;
        this.attrIdToVisibleCriteriaArray = attrIdToVisibleCriteriaArray;
        this.attrIdToMandatoryCriteriaArray = attrIdToMandatoryCriteriaArray;
        this.attrIdToValueCriteriaArray = attrIdToValueCriteriaArray;
        this.drivingAttrIdToAttrId = drivingAttrIdToAttrId;
        this.drivingAttrIdToValueAttrId = drivingAttrIdToValueAttrId;
        this.isAdvSearch = isAdvSearch;
    }


    /**
     * Used to initialise the sections, values, adapter and list to populate proper values in the
     * list.
     *
     * @param listArray list of values to be shown in the list.
     */

    public void initCommonOptionsList(JSONArray listArray) {

        // Sets only listArray. It is read only when tagName is "Quick Links"; every other option
        // state stays as it was.
        this.listArray = listArray;

    }

    /**
     * Used to initialise the sections, values, adapter and list to populate proper values in the
     * list.
     *
     * @param attribute                  attribute value details.
     * @param caseSla                    container which depends on the selected value (case SLA,
     *                                   probability, employee or zone).
     * @param value                      values passed from caller fragment.
     * @param optionRemove               to remove the values from the list.
     * @param list                       list values to be rendered.
     * @param sections                   sections details for the objects.
     * @param container                  to get the attributes based on their dependencies from UI if the
     *                                   caller fragment is Edit form.
     * @param isAdvSearch                represents the caller fragment is from Edit,Create,AdvancedSearch.
     */

    public void initCommonOptionsList(Attribute attribute, ViewGroup caseSla,
                                      TextView value, ImageView optionRemove, Object list, String slotTagName, List<Section> sections,
                                      ViewGroup container, Map<String, JSONObject> attributeIdToTagName, Map<String, Attribute> attrIdToAttribute, Map<String, List<ConditionSetModel.ConditionSets>> sectionIdToVisibleCriteriaArray, Map<String, List<ConditionSetModel.ConditionSets>> attrIdToVisibleCriteriaArray, Map<String, List<ConditionSetModel.ConditionSets>> attrIdToMandatoryCriteriaArray, Map<String, List<ConditionSetModel.ConditionSets>> attrIdToValueCriteriaArray, Map<String, JSONArray> drivingAttrIdToAttrId, Map<String, JSONArray> drivingAttrIdToValueAttrId, String isAdvSearch) {
        // slotTagName decides which dependent container receives caseSla, and an unmatched name
        // stores it nowhere. For example, "toLocatorName" stores it as vgZone, and
        // getFromWarehouseList then reads the selected zone id from it to find the locators.
        if ("casePriority".equals(slotTagName)) {
            this.vgCaseSla = caseSla;
        } else if ("salesStageName".equals(slotTagName)) {
            this.vgProbability = caseSla;
        } else if ("showName".equals(slotTagName)) {
            this.vgEmployee = caseSla;
        }else if("fromLocatorName".equals(slotTagName)||"toLocatorName".equals(slotTagName)||"locatorName".equals(slotTagName)){
            this.vgZone = caseSla;
        }
        this.attribute = attribute;
        this.tvValueField = value;
        this.ivRemove = optionRemove;
        this.list = list;
        this.sections = sections;
        this.parentContainer = container;
        this.attributeIdToTagName = attributeIdToTagName;
        this.attrIdToAttribute = attrIdToAttribute;
        this.sectionIdToVisibleCriteriaArray = sectionIdToVisibleCriteriaArray;
        this.attrIdToVisibleCriteriaArray = attrIdToVisibleCriteriaArray;
        this.attrIdToMandatoryCriteriaArray = attrIdToMandatoryCriteriaArray;
        this.attrIdToValueCriteriaArray = attrIdToValueCriteriaArray;
        this.drivingAttrIdToAttrId = drivingAttrIdToAttrId;
        this.drivingAttrIdToValueAttrId = drivingAttrIdToValueAttrId;
        this.isAdvSearch = isAdvSearch;
    }

    /**
     * Zone container used for locator lookups. The id of the DropDown tagged on its tv_value is
     * the key into the locator maps.
     */
    private ViewGroup vgZone;

    /**
     * Used to initialise the sections, values, adapter and list to populate proper values in the
     * list.
     *
     * @param attribute         attribute value details.
     * @param value             values passed from caller fragment.
     * @param optionRemove      to remove the values from the list.
     * @param list              list values to be rendered.
     * @param sectionContainer  It contains the section details which is needed to render the values
     * @param parentContainer   to get the attributes based on their dependencies from UI if the
     *                          caller fragment is Edit,create form.
     * @param itemizedContainer in which the extra fields shown based on the expense category
     */
    public void initCommonOptionsList(Attribute attribute, TextView value,
                                      ImageView optionRemove, Object list,
                                      LayoutGeneration layoutGeneration, ViewGroup sectionContainer,
                                      ViewGroup parentContainer,
                                      ViewGroup itemizedContainer, Section section) {
        // Overload for the expense-category flow. It supplies layoutGeneration, the section and
        // its container, and itemizedContainer, which the click listener clears and refills with
        // the category's extra fields.
        this.attribute = attribute;
        this.itemizedContainer = itemizedContainer;
        this.layoutGeneration = layoutGeneration;
        this.sectionContainer = sectionContainer;
        this.parentContainer = parentContainer;
        this.tvValueField = value;
        this.ivRemove = optionRemove;
        this.list = list;
        this.section = section;

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The arguments are read here, before onViewCreated uses them. Missing keys fall back to
        // null, to 0 for objectId and to false for isTableSection.
        Bundle arguments = getArguments();
        context = getActivity();
        commonUtil = new AppCommonUtil(context);
        if (arguments != null) {
            modifiedLabel = arguments.containsKey("modifiedLabel") ? arguments.getString("modifiedLabel")
                    : null;
            tagName = arguments.containsKey("tagName") ? arguments.getString("tagName") : null;
            isFrom = arguments.containsKey("isFrom") ? arguments.getString("isFrom") : null;
            objectId = arguments.containsKey("objectId") ? arguments.getLong("objectId") : 0;
            rowId = arguments.containsKey("rowId") ? arguments.getString("rowId") : null;
            isTableSection = arguments.getBoolean("isTableSection");
            layoutTagName = arguments.containsKey("layoutTagName") ? arguments.getString("layoutTagName") : null;
        }

        return inflater.inflate(R.layout.common_options_list, container,
                false);

    }

    /**
     * Fragments need a public no-argument constructor so the framework can create them. All option
     * state comes from the init methods and the arguments, not from this constructor.
     */
    public CommonOptionsList() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Required so the framework calls onCreateOptionsMenu for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Quick Links get no menu at all. For every other tag, search, advanced search and filter
        // are always hidden, and only the create item can be visible.
        if( !"Quick Links".equals(tagName)) {
            inflater.inflate(R.menu.home_page_menu, menu);
            MenuItem createItem = menu.findItem(R.id.action_create);
            MenuItem searchItem = menu.findItem(R.id.action_search);
            MenuItem advSearchItem = menu.findItem(R.id.action_advanced_search);
            MenuItem filterItem = menu.findItem(R.id.action_filter);
            boolean visiblity = false;
            // In advanced search the create item stays hidden. Otherwise it starts visible and the
            // conditions below may hide it.
            if (!"AdvancedSearch".equals(isFrom)) {
                visiblity = true;
                // The create item is hidden when tax code is picked on purchase orders or sales
                // returns, or when the tag is not one of the listed picklists. contactTypeName
                // counts as listed unless the object is contacts and ADD_NEW_CONTACT_TYPE is
                // missing. For example, "leadSource" stays visible, while "languageName" and
                // purchase-order "taxCode" are hidden.
                if (((objectId == (AppConstants.OBJECT_PURCHASE_ORDERS) ||AppConstants.OBJECT_SALES_RETURN==objectId) && "taxCode".equals(tagName) ||
                        !(("customerCategory".equals(tagName)||"marketName".equals(tagName)||"marketId".equals(tagName)||"employeeRange".equals(tagName)||"employeeRangeId".equals(tagName)||"industryName".equals(tagName)||"industry".equals(tagName)||"campaignName".equals(tagName)|| "opportunityTypeName".equals(tagName)
                                || "leadTypeName".equals(tagName)
                                || "leadSourceTypeName".equals(tagName) || "leadSource".equals(tagName) || "leadStatus".equals(tagName)||"leadStatusMeaning".equals(tagName)
                                || "leadSourceMeaning".equals(tagName)||"leadRankMeaning".equals(tagName)||"leadRank".equals(tagName) || "caseStatus".equals(tagName)|| "caseType".equals(tagName)
                                || "casePriority".equals(tagName) || "caseSourceName".equals(tagName) || ("statusName".equals(tagName) && objectId ==  AppConstants.OBJECT_CUSTOMERS) || "taxCode".equals(tagName)
                                || (("segmentId".equals(tagName) || "segmentName".equals(tagName)) && list != null) || (("statusMeaning".equals(tagName) ||"priorityMeaning".equals(tagName)) && objectId == AppConstants.OBJECT_PROJECTS)) || "contactStatusName".equals(tagName)
                        || ("contactTypeName".equals(tagName) ? !(objectId == AppConstants.OBJECT_CONTACTS && !AppUtil.checkPrivilege(objectId, "ADD_NEW_CONTACT_TYPE", null)) :
                        ("propertyTypeName".equals(tagName) || ("propertySubtypeName".equals(tagName) && (list != null)) ))))) {

                    visiblity = false;
                }
                if (attribute != null) {
                    JSONObject valueObject = attribute.getValueObject();
                    if (valueObject != null) {
                        // An attribute whose value object has isConditional true never shows the
                        // create item, whatever the tag-name rule decided.
                        visiblity = valueObject.optBoolean("isConditional", false) ? false : visiblity;
                    }
                }
                /*To Hide + button when lead status is Automatic */
                if (objectId == AppConstants.OBJECT_LEADS && "Edit".equals(isFrom) && ("leadStatus".equals(tagName) || "leadStatusMeaning".equals(tagName))){
                    // On lead edit, the lead status field hides the create item while the lead
                    // qualification cycle type is "Automatic".
                    LeadsHelper leadsHelper = new LeadsHelper(context);
                    if ("Automatic".equals(leadsHelper.getQualificationCycleType())){
                        visiblity = false;
                    }
                }
            }


            createItem.setVisible(visiblity);
            searchItem.setVisible(false);
            advSearchItem.setVisible(false);
            filterItem.setVisible(false);
        }


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home goes back. Create sends super users and SYS_ADMIN users to the add-new screen for
        // every tag except taxCode. taxCode, for any user, opens a single-rate or multi-rate
        // screen. Other users on other tags only get a privilege warning dialog.
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            getActivity().onBackPressed();
        } else if (itemId == R.id.action_create) {
            DefaultConstants defaultConstants = DefaultConstants.getDefaultConstantsInstance();
            List<String> userRolesList = defaultConstants.getUserData().getUserRoles();
            boolean isSysAdmin = false;
            if (userRolesList != null) {
                isSysAdmin = userRolesList.contains("SYS_ADMIN");
            }
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            // The arguments bundle is dereferenced here without a null check, so this fragment
            // must have been given arguments. dependentId is forwarded to the add-new screen
            // unchanged, and may be null.
            String id = getArguments().containsKey("dependentId") ?
                    getArguments().getString("dependentId") : null;
            Bundle bundle = new Bundle();
            bundle.putString("dependentId", id);
            bundle.putString("tagName", tagName);
            bundle.putString("analytics_screenName", anayticsName);
            bundle.putLong("objectId", objectId);
            bundle.putString("actionBarTitle", modifiedLabel);
            bundle.putString("layoutTagName", layoutTagName);
            if (("true".equals(defaultConstants.getUserData().getIsSuperUser())
                    || isSysAdmin) && !"taxCode".equals(tagName)) {
                CommonOptionAddNew coan = new CommonOptionAddNew();
                coan.initCommonOptionAddNew(tvValueField, ivRemove, list, vgCaseSla, lvOptions);
                coan.initAdapter(adapter);
                coan.setArguments(bundle);
                // hide plus add, instead of replace, keeps this fragment and its adapter alive
                // under the add-new screen. The add-new screen gets the same value field, list,
                // adapter and lvOptions, so a new entry can be applied to them.
                transaction.hide(this);
                transaction.add(R.id.fl_right_container, coan, "AddCommomOption").addToBackStack("AddCommonOption");
                transaction.commit();
            } else {
                if ("taxCode".equals(tagName)) {
                    boolean taxationTypeFlag = false;
                    boolean taxRateFlag = false;
                    bundle.putString("isFrom", isFrom);
                    // Only invoices, estimates and work orders set a flag. "SINGLE_TAX" opens
                    // SingleRateCreate and "MULTI_TAX" opens MultiRateCreate; any other object or
                    // taxation type sets neither flag.
                    if (objectId == AppConstants.OBJECT_INVOICE) {
                            InvoiceHelper invoiceHelper = new InvoiceHelper(context);
                            if ("SINGLE_TAX".equals(invoiceHelper.getTaxationType())) {
                                taxRateFlag = true;
                            }else if ("MULTI_TAX".equals(invoiceHelper.getTaxationType())) {
                                taxationTypeFlag = true;
                            }
                        }else if(objectId == AppConstants.OBJECT_ESTIMATES){
                            EstimateHelper estimateHelper = new EstimateHelper(context);
                            if ("SINGLE_TAX".equals(estimateHelper.getTaxationType())) {
                                    taxRateFlag =  true;
                            }else if ("MULTI_TAX".equals(estimateHelper.getTaxationType())) {
                                taxationTypeFlag = true;
                            }
                        }else if(objectId == AppConstants.OBJECT_WORKODERS){
                        WorkOrderHelper workOrderHelper = new WorkOrderHelper(context);
                        if ("SINGLE_TAX".equals(workOrderHelper.getTaxationType())) {
                            taxRateFlag =  true;
                        }else if ("MULTI_TAX".equals(workOrderHelper.getTaxationType())) {
                            taxationTypeFlag = true;
                        }
                    }
                    if(taxRateFlag){
                        SingleRateCreate singleRateCreate = new SingleRateCreate();
                        singleRateCreate.initCommonOptionAddNew(tvValueField, ivRemove, list, vgCaseSla, sections, layoutGeneration);
                        singleRateCreate.setArguments(bundle);
                        transaction.add(R.id.fl_right_container, singleRateCreate, "AddCommomOption").addToBackStack("AddCommonOption");
                    }else if(taxationTypeFlag){
                        MultiRateCreate multiRateCreate = new MultiRateCreate();
                        multiRateCreate.initCommonOptionAddNew(tvValueField, ivRemove, list, vgCaseSla, sections, layoutGeneration);
                        multiRateCreate.setArguments(bundle);
                        transaction.add(R.id.fl_right_container, multiRateCreate, "AddCommomOption").addToBackStack("AddCommonOption");

                    }
                    // This fragment hides itself only when a rate screen was added. With no flag
                    // set, the empty transaction is still committed and the list stays on screen.
                    if (taxRateFlag || taxationTypeFlag) {
                        transaction.hide(this);
                    }
                    transaction.commit();
                } else {
                    AlertDialogUtil alertdialog = new AlertDialogUtil();
                    alertdialog.alertDialogBuilder(getActivity(), "Warning", getActivity().getResources().getString(R.string.privilege_warning), 1, null, "addNewConfigSetting", 0, null);
                }
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Steps run in this order: relabel, start any remote or cached loads, send analytics, set
        // the title, bind rows according to the type of list, handle Quick Links, then attach the
        // click listener.
        lvOptions = (ListView) view.findViewById(R.id.lv_options);
        tvNoViewsFound = (TextView) view.findViewById(R.id.tv_no_views_found);
        // The empty-state text is built from the caller's label before the relabeling below. Tags
        // that change only the title therefore keep "No <original label> found.".
        String noViewFoundLabel = "No " + modifiedLabel + " found.";

        // Fixed titles and empty messages for known tag names. For example, "marketId" gets the
        // title "Select Market" and the text "No markets found.", overriding anything the caller
        // passed.
        if("customerCategory".equals(tagName)){
            noViewFoundLabel = "No categories found.";
            modifiedLabel = "Select Category";
        }else if("employeeRange".equals(tagName) || "employeeRangeId".equals(tagName)){
            noViewFoundLabel = "No employees ranges found.";
            modifiedLabel = "Select Employee Range";
        }
        else if("marketName".equals(tagName) || "marketId".equals(tagName)){
            noViewFoundLabel = "No markets found.";
            modifiedLabel = "Select Market";
        }else if("segmentName".equals(tagName) || "segmentId".equals(tagName)){
            noViewFoundLabel = "No segments found.";
            modifiedLabel = "Select Segment";
        }else if("slaName".equals(tagName)){
            noViewFoundLabel = "No sla's found.";
            modifiedLabel = "Select SLA";
        }else if("contactTypeName".equals(tagName)){
            modifiedLabel = "Select Contact Type";
        }else if("paymentTerm".equals(tagName) || "paymentSchedulePaymentTermName".equals(tagName)){
            modifiedLabel = "Select Payment Term";
        }else if("easyWayToContact".equals(tagName)){
            modifiedLabel = "Select Best Way to Contact";
        }else if("leadStatus".equals(tagName) || "leadStatusMeaning".equals(tagName)){
            modifiedLabel = "Select Lead Status";
        }else if("leadSource".equals(tagName) || "leadSourceTypeName".equals(tagName) || "leadSourceMeaning".equals(tagName)){
            modifiedLabel = "Select Lead Source";
        }else if("leadTypeName".equals(tagName) || "opportunityTypeName".equals(tagName) || "caseType".equals(tagName)){
            modifiedLabel = "Select Type";
        }else if("leadRank".equals(tagName) || "leadRankMeaning".equals(tagName)){
            modifiedLabel = "Select Rank";
        }else if("industryName".equals(tagName) || "industry".equals(tagName)){
            modifiedLabel = "Select Industry";
        }else if("salesStageName".equals(tagName)){
            modifiedLabel = "Select Sales Stage";
        }else if("languageName".equals(tagName)){
            modifiedLabel = "Select Language";
        }else if("caseStatus".equals(tagName)){
            modifiedLabel = "Select Status";
        }else if("casePriority".equals(tagName)){
            modifiedLabel = "Select Priority";
        }else if("attendeeType".equals(tagName)){
            noViewFoundLabel = "No records found";
            modifiedLabel = "Select Attendee Type";
        }else if("Quick Links".equals(tagName)){
            noViewFoundLabel = "No quick links found.";
        }else if("objectName".equals(tagName)){
            noViewFoundLabel = "No App found.";
            modifiedLabel =  "Select an app";
        }else if("createdByName".equals(tagName) || "lastUpdatedByName".equals(tagName) || "emplyeeName".equals(tagName)){
            noViewFoundLabel = "No Employee found.";
            modifiedLabel =  "Employee";
        }
        if("salesStageName".equals(tagName)){
            // The label in the sales-stage container must carry a Boolean under dependency_tag,
            // because it is unboxed here. When it is false and the mode is neither Edit nor
            // AdvancedSearch, stages are fetched from the server and the current list is still
            // bound below until onHttpResponse replaces it.
            if(!(Boolean) ((TextView) ((ViewGroup) parentContainer.findViewWithTag("salesStageName~container")).findViewById(R.id.tv_label)).getTag(R.string.dependency_tag) && !"Edit".equals(isFrom) && !"AdvancedSearch".equals(isFrom) ) {
                getSalesStagesbyOpportunityId();
            } else if (list != null && ((List) list).size() > 0) {
                // Otherwise each DropDown is swapped for the cached sales stage with the same id,
                // and ids missing from the cache are dropped. For example, ids [3, 7] with only 3
                // cached give a one-item list.
                if (list instanceof List&& ((List) list).get(0) instanceof DropDown) {
                    List<DropDown> dropDownList = (List<DropDown>) list;
                    OpportunitiesHelper opportunitiesHelper = new OpportunitiesHelper(context);
                    Map<String, DropDown> salesStagesmMap = OpportunityConstants.getOpportunityConstantsInstance().getSalesStagesMap();
                    List<DropDown> salesStageList = new ArrayList<>();
                    for (int index = 0; index < dropDownList.size(); index++) {
                        DropDown dropDown = dropDownList.get(index);
                        if (dropDown != null) {
                            String id = dropDown.getId();
                            if (id != null) {
                                if (salesStagesmMap.containsKey(id)) {
                                    DropDown salesStageDropDwn = salesStagesmMap.get(id);
                                    salesStageList.add(salesStageDropDwn);
                                }
                            }
                        }
                    }
                    list = salesStageList;
                }
            }
        }
        if("leadStatus".equals(tagName) || "leadStatusMeaning".equals(tagName)){
            // The lead status container may be tagged under either field name, so the second tag
            // is tried when the first finds nothing. The same Boolean dependency_tag rule as for
            // sales stages decides whether to call the server.
            ViewGroup vgLeadStatusWithMeaning = (ViewGroup) parentContainer.findViewWithTag("leadStatus~container");
            if (vgLeadStatusWithMeaning == null) {
                vgLeadStatusWithMeaning = (ViewGroup) parentContainer.findViewWithTag("leadStatusMeaning~container");
            }
            TextView leadStatusField = (TextView) vgLeadStatusWithMeaning.findViewById(R.id.tv_label);
            if(!(Boolean) leadStatusField.getTag(R.string.dependency_tag) && !"Edit".equals(isFrom) && !"AdvancedSearch".equals(isFrom) ){
                getLeadStatuses();
            }
        }
        // Warehouse, zone and locator tags load their rows from cached constants.
        // getFromWarehouseList replaces list, and the generic binding below then rebinds from that
        // result.
        if("fromWarehouseName".equals(tagName)||"toWarehouseName".equals(tagName)||"fromZoneName".equals(tagName)||"toZoneName".equals(tagName)||
                "fromLocatorName".equals(tagName)||"toLocatorName".equals(tagName)||"zoneName".equals(tagName)||"locatorName".equals(tagName)){
            getFromWarehouseList();
        }

        // The analytics name uses the app name when one exists for objectId and the activity name
        // otherwise. If both are "", anayticsName keeps its earlier value.
        String appName = commonUtil.getObjectToApp(String.valueOf(objectId));
        if(!"".equals(appName)){
            anayticsName = commonUtil.getObjectToApp(String.valueOf(objectId)) + ": " + isFrom;
        }else{
             appName = commonUtil.getObjectToActivity(String.valueOf(objectId));
             if(!"".equals(appName)){
                anayticsName = commonUtil.getObjectToActivity(String.valueOf(objectId)) + ": " + isFrom;
             }
        }

        String analyticsCustomEvent = anayticsName+": "+modifiedLabel;
        AppAnalyticsUtil.setAnalytics(analyticsCustomEvent);

        this.modifiedLabel = modifiedLabel;
        tvNoViewsFound.setText(noViewFoundLabel.trim());
        // The title is pushed explicitly here because onHiddenChanged runs only on hide and show
        // changes, not when the fragment is first added.
        onHiddenChanged(false);
        if (list == null) {
            lvOptions.setVisibility(View.GONE);
            tvNoViewsFound.setVisibility(View.VISIBLE);
        } else if (list instanceof String) {
            try {
                String tag = "";
                // For a String list, each element of the parsed JSON array is one "||" row in the
                // format JsonListAdaper expects. A parse failure is only logged and leaves the
                // list unbound.
                JSONArray attrIdArray = new JSONArray(list.toString());
                if (attrIdArray.length() > 0) {
                    if (sortOrder != null && !"".equals(sortOrder) && !"custom".equals(sortOrder)) {
                        attrIdArray = commonUtil.sortValues(attrIdArray, sortOrder);
                    }
                    // For Custom attributes, rows whose fifth field is "false" are inactive and
                    // are removed, except the one whose id matches the current selection. With
                    // selection "2||B", the inactive row "2||B||x||y||false" stays; with no
                    // selection it is removed. Create mode never reads the current selection.
                    if(attribute != null && "Custom".equals(attribute.getType())){
                        if (!"Create".equalsIgnoreCase(isFrom)) {
                            // Table rows outside advanced search use the row-scoped container tag,
                            // so the selection is read from this row's value field and not from
                            // another row's.
                            ViewGroup selectObjectAttrContainer = (ViewGroup) parentContainer.findViewWithTag(tagName + "~container");
                            if(rowId != null && !"".equals(rowId) && !"AdvancedSearch".equals(isFrom)){
                                selectObjectAttrContainer = (ViewGroup) parentContainer.findViewWithTag(tagName + "~container" +"~"+rowId);
                            }
                            TextView tvSelectObjectVal = (TextView) selectObjectAttrContainer.findViewById(R.id.tv_value);
                            if(tvSelectObjectVal != null && tvSelectObjectVal.getTag() != null) {
                                String selectedTag = tvSelectObjectVal.getTag().toString();
                                if (selectedTag.contains("||")) {
                                    tag = selectedTag.split("\\|\\|")[0];
                                }
                            }
                        }
                        if (attrIdArray != null && attrIdArray.length() > 0) {
                            int arrayLength = attrIdArray.length();
                            for (int i = 0; i < arrayLength; i++) {
                                String attrId = attrIdArray.optString(i);
                                String[] attrIdData = attrId.split("\\|\\|");
                                if (attrIdData.length > 0 && attrIdData.length > 4) {
                                    String isActive = Html.fromHtml(attrIdData[4]).toString();
                                    String idVal = Html.fromHtml(attrIdData[0]).toString();
                                    if (!idVal.equals(tag) && "false".equalsIgnoreCase(isActive)) {
                                        // After a removal the next element moves into slot i.
                                        // Decrementing both i and arrayLength makes the loop
                                        // re-examine that slot and stop at the new end.
                                        attrIdArray.remove(i);
                                        arrayLength--;
                                        i--;
                                    }
                                }
                            }
                        }
                    }
                    // The value field's tag is passed along so the adapter can pre-check the row
                    // whose id matches the current selection.
                    JsonListAdaper listAdapter = new JsonListAdaper(attrIdArray, tvValueField.getTag(), lvOptions);
                    lvOptions.setAdapter(listAdapter);

                    lvOptions.setVisibility(View.VISIBLE);
                    tvNoViewsFound.setVisibility(View.GONE);
                } else {
                    lvOptions.setVisibility(View.GONE);
                    tvNoViewsFound.setVisibility(View.VISIBLE);
                }
            } catch (JSONException e) {
                Log.d("CommonOptionList:", "onViewCreated: " + e.getMessage());
            }
        } else if (list instanceof List) {
            if (((List) list).size() > 0) {
                // Only DropDown lists are bound here. Every tag except propertyBeds is sorted
                // ascending, and the sorted copy is held in a local variable that hides the field.
                // Any other element type leaves the list without an adapter.
                if (((List) list).get(0) instanceof DropDown) {
                    List<DropDown> list = (List<DropDown>) this.list;
                    if(tagName != null && !"propertyBeds".equals(tagName)) {
                        list = commonUtil.sortValues(list, "asc");
                    }
                    adapter = new ObjectListAdapter(list);
                    lvOptions.setAdapter(adapter);
                    //Check from the selected DropDown list for check and uncheck
                    Object selectedObject = tvValueField.getTag();
                    // The current value is matched first with DropDown equality and then by name.
                    // Matching by name checks every row with that name, so duplicate names all
                    // appear checked.
                    if (selectedObject != null) {
                        if (list.contains(selectedObject)) {
                            int selectedIndex = list.indexOf(selectedObject);
                            lvOptions.setItemChecked(selectedIndex, true);
                        } else {
                            for (int i = 0; i < list.size(); i++) {
                                if(selectedObject instanceof DropDown  && list.get(i).getName().equals(((DropDown) selectedObject).getName())) {
                                    lvOptions.setItemChecked(i, true);
                                }
                            }
                        }
                    }
                    lvOptions.setVisibility(View.VISIBLE);
                    tvNoViewsFound.setVisibility(View.GONE);
                }

            } else {
                lvOptions.setVisibility(View.GONE);
                tvNoViewsFound.setVisibility(View.VISIBLE);
            }
        }
        if ("Quick Links".equals(tagName)) {
            // Quick Links ignore list and bind listArray with the link-style adapter. A missing or
            // empty array shows the empty-state text instead.
            if (this.listArray != null && listArray.length() > 0 && this.listArray instanceof JSONArray) {

                JsonListAdaper listAdapter = new JsonListAdaper(this.listArray, lvOptions);
                lvOptions.setAdapter(listAdapter);
                lvOptions.setVisibility(View.VISIBLE);
                tvNoViewsFound.setVisibility(View.GONE);
            } else {
                lvOptions.setVisibility(View.GONE);
                tvNoViewsFound.setVisibility(View.VISIBLE);

            }

        }
        lvOptions.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The selection is whatever the row's tag holds: a DropDown, a raw "||" string or
                // a quick-link JSONObject, depending on the adapter. The displayed text is reused
                // as the field's value text.
                Object selectedObj = view.getTag();
                String tvViewString = ((TextView) view).getText().toString();
                // A chosen priority carries its SLA name in subject and its SLA id in dependentId.
                // If either one is empty the SLA field is cleared. Otherwise the enabled SLA whose
                // name and id both match is set on the field and the SLA name input is hidden.
                if("casePriority".equals(tagName) && list instanceof List && !"AdvancedSearch".equals(isFrom) ){
                    DropDown caseSlaDropDown = (DropDown) selectedObj;
                    if(vgCaseSla != null) {
                        TextView tvCaseSla = (TextView) vgCaseSla.findViewById(R.id.tv_value);
                        ImageView caseSlaremoveIcon = (ImageView) vgCaseSla.findViewById(R.id.iv_remove);
                        String caseSlaName = caseSlaDropDown.getSubject();
                        String caseSlaId = caseSlaDropDown.getDependentId();
                        TextView tvCaseSlaDescription = (TextView) vgCaseSla.findViewById(R.id.tv_case_sla);
                        EditText etCaseSlaName = (EditText) vgCaseSla.findViewWithTag("slaName");
                        List<DropDown> caseSlaList = null;
                        if (caseSlaName == null || "".equals(caseSlaName) || caseSlaId == null || "".equals(caseSlaId)) {
                            tvCaseSla.setText("");
                            tvCaseSla.setTag(null);
                            caseSlaremoveIcon.setImageResource(R.drawable.ic_action_next_item);
                        } else {
                            CasesHelper casesHelper = new CasesHelper(context, objectId);
                            caseSlaList = casesHelper.getCasesSlaEnabledList();
                            if (etCaseSlaName != null) {
                                etCaseSlaName.setVisibility(View.GONE);
                            }
                            for (int i = 0; i < caseSlaList.size(); i++) {
                                if (caseSlaList.get(i).getName().equals(caseSlaName) && caseSlaList.get(i).getId().equals(caseSlaId)) {
                                    DropDown caseSlaDropdown = caseSlaList.get(i);
                                    tvCaseSla.setTag(caseSlaDropdown);
                                    tvCaseSla.setText(caseSlaDropdown.getName());
                                    caseSlaremoveIcon.setImageResource(R.drawable.ic_action_next_item);
                                    caseSlaremoveIcon.setClickable(true);
                                }
                            }
                        }
                        // The SLA description view shows the priority's subject and carries the
                        // chosen priority DropDown as its tag, and it is made visible even when
                        // the SLA field was just cleared.
                        if (tvCaseSlaDescription != null) {
                            tvCaseSlaDescription.setText(caseSlaDropDown.getSubject());
                            DropDown caseSlaDropDown1 = new DropDown();
                            DropDown  caseSlaDropDown2 = (DropDown)selectedObj;
                            caseSlaDropDown1.setName(caseSlaDropDown2.getSubject());
                            caseSlaDropDown1.setDependentId(caseSlaDropDown2.getDependentId());
                            tvCaseSlaDescription.setTag(selectedObj);
                            tvCaseSlaDescription.setVisibility(View.VISIBLE);

                        }
                    }
                }else if("showName".equals(tagName)&& "AdvancedSearch".equals(isFrom)){
                    DropDown showNameDropDown = (DropDown) selectedObj;
                    // In advanced search, vgEmployee is shown only for the three choices whose id
                    // names an employee's events, tasks or call logs, and is hidden for all other
                    // choices.
                    if(showNameDropDown != null && ("An Employee's Events".equals(showNameDropDown.getId()) || "An Employee's Tasks".equals(showNameDropDown.getId()) || "An Employee's Call Logs".equals(showNameDropDown.getId()))
                            && vgEmployee != null) {
                        vgEmployee.setVisibility(View.VISIBLE);
                    }else if (vgEmployee != null) {
                        vgEmployee.setVisibility(View.GONE);
                    }
                }
                // The chosen id is the DropDown id for List sources and the first "||" field for
                // String sources. When it is non-null and layoutGeneration is set, dependent
                // fields are refreshed further down.
                String tvSelectedObjectId = null;
                if (list instanceof List) {
                    DropDown dropdwn = (DropDown) selectedObj;
                    tvSelectedObjectId = dropdwn.getId();
                    if("salesStageName".equals(tagName)&& vgProbability != null && !"AdvancedSearch".equals(isFrom)){
                        EditText probability = (EditText)vgProbability.findViewById(R.id.et_value);
                    // Probability can be edited only when the chosen stage's checked flag is set.
                    if(!dropdwn.isChecked()) {
                        probability.setEnabled(false);
                    } else {
                        probability.setEnabled(true);
                    }
                        String pVal = dropdwn.getTypeCode();
                        // typeCode is formatted to two decimals in the English locale, so "25"
                        // becomes "25.00" and "12.5" becomes "12.50". "" and "." are written as
                        // they are.
                        pVal = ("".equals(pVal)|| ".".equals(pVal))?pVal:String.format(Locale.ENGLISH, "%.2f", Double.parseDouble(pVal));
                        probability.setText(pVal);
                }
                } else if (list instanceof String) {
                    String listString = (String) list;
                    try {
                        // The id is re-read from the list string at the tapped position instead of
                        // from the row tag.
                        listString = new JSONArray(listString).optString(position);
                        String attrIdArray[] = listString.split("\\|\\|");
                        if (attrIdArray.length > 0) {
                            tvSelectedObjectId = attrIdArray[0];
                        }
                    } catch (Exception e) {
                        Log.d("CommonOptionList :: ", "setOnCLickListener :: "+e.getMessage());
                    }

                }
                if ("Quick Links".equals(tagName) && (listArray instanceof JSONArray)) {
                    try {
                        JSONObject jsonObject = new JSONObject(selectedObj.toString());
                        String type = jsonObject.optString("linkType");
                        // The list is disabled for one second after a quick-link tap, so a second
                        // tap cannot open the same link twice.
                        lvOptions.setEnabled(false);
                        // Popups show their HTML-decoded content in a dialog and clear appPackage.
                        // Urls that start with "com." are treated as package names: the app opens
                        // if it is installed, and otherwise a dialog offers to install it. Any
                        // other url opens in the browser.
                        if ("Popup".equals(type)) {
                            appPackage = "";
                            String note = jsonObject.optString("content");
                            if(note != null && !"".equals(note)){
                                note = Html.fromHtml(note).toString();
                            }
                            String title = jsonObject.optString("name");
                            AlertDialogUtil util = new AlertDialogUtil();
                            util.alertDialogBuilder(context, title, note, 1, CommonOptionsList.this, "install", 2, null);
                        } else {
                            String url = jsonObject.optString("url");
                            if (url.startsWith("com.")) {
                                boolean isAppExist = commonUtil.isAppInstalled(url, context);
                                if (isAppExist) {
                                    commonUtil.navigateToOtherApp(url, context);
                                } else {
                                    appPackage = url;
                                    AlertDialogUtil util = new AlertDialogUtil();
                                    util.alertDialogBuilder(context, "Info", "App is not installed. Do you want to install the app?", 2, CommonOptionsList.this, "install", 2, null);
                                }
                            } else {
                                commonUtil.navigateToBrowser(url, context);
                            }
                        }
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                lvOptions.setEnabled(true);
                            }
                        }, 1000);
                    } catch (JSONException e) {
                        Log.d("CommonOptionList", "onItemClick: " + e.getMessage());
                    }
                }
                // Expense categories clear the itemized container and render the chosen category's
                // tracking-mode fields. When the category's custom message is "Yes", an attendee
                // screen follows instead of going back, and the context is then cast to the home
                // page activity.
                if ("expenseCategoryName".equals(tagName) && !"AdvancedSearch".equals(isFrom)) {
                    if (itemizedContainer != null && itemizedContainer.getChildCount() > 0) {
                        itemizedContainer.removeAllViews();
                    }
                    DropDown expenseCategoryDropdown = ((DropDown) selectedObj);
                    expenseCategoryDropdown.getExpenseCategoryItems();
                    expenseCategoryDropdown.getType();
                    String expenseCategorId = expenseCategoryDropdown.getId();
                    expenseCategoryDropdown.getDependentId();
                    String individualReceipt = expenseCategoryDropdown.getCustomMessage();
                    CategorizedExpenses categorizedExpenses = new CategorizedExpenses(
                            context, sectionContainer, parentContainer, itemizedContainer, isTableSection,rowId);
                    categorizedExpenses.renderTrackingModeAttributes(
                            expenseCategorId, section, true);
                    tvValueField.setTag(selectedObj);
                    tvValueField.setText(tvViewString);
                    // The remove icon changes only while it is enabled. A disabled icon keeps its
                    // current image and click state.
                    if (ivRemove.isEnabled()) {
                        ivRemove.setImageResource(R.drawable.ic_action_remove);
                        ivRemove.setClickable(true);
                    }
                    if ("Yes".equals(individualReceipt)) {
                        ExpenseAttendees expenseAttendees = new ExpenseAttendees();
                        expenseAttendees
                                .initExpenseAttendees(context, tvValueField, "list");
                        VelvizaHomePage velvizaHomePage = (VelvizaHomePage) context;
                        if (velvizaHomePage != null) {
                            velvizaHomePage
                                    .switchFragment(expenseAttendees, "expenseAttendees");
                        }
                    } else {
                        getFragmentManager().popBackStack();
                    }

                }else if(!"Quick Links".equals(tagName)){
                    tvValueField.setTag(selectedObj);
                    tvValueField.setText(tvViewString);
                    if (ivRemove.isEnabled()) {
                        // On cases, and on objects listed in extendedAppMap, SLA and case source
                        // cannot be cleared. The icon stays as next-item and does not respond to
                        // taps.
                        if(("slaName".equals(tagName)|| "caseSourceName".equals(tagName))&&(objectId == AppConstants.OBJECT_CASES ||AppConstants.extendedAppMap.containsKey(objectId))){
                            ivRemove.setClickable(false);
                            ivRemove.setImageResource(R.drawable.ic_action_next_item);

                        }else{
                            ivRemove.setImageResource(R.drawable.ic_action_remove);
                            ivRemove.setClickable(true);
                        }

                    }
                // Dependencies are refreshed before the pop so the caller's form already shows
                // dependent changes when it reappears.
                if(tvSelectedObjectId != null && layoutGeneration != null) {
                    layoutGeneration.setIndividualDependency(isAdvSearch, parentContainer, attribute, rowId);
                }
                    // popBackStack is asynchronous, so the object-specific recalculations below
                    // still run while this fragment is attached.
                    getFragmentManager().popBackStack();
                }
                // Each object type gets the same treatment outside advanced search. A tax code
                // change recomputes tax amounts from that object's helper index object, and a
                // currency change resets the currency-dependent fields of its sections.
                if(objectId == AppConstants.OBJECT_INVOICE ){
                    InvoiceCreate invoiceCreate = new InvoiceCreate();
                    if("taxCode".equals(tagName) && !"AdvancedSearch".equals(isFrom)){
                        InvoiceHelper invoiceHelper = new InvoiceHelper(context);
                        invoiceCreate.taxAmountCalculation(context, sections, invoiceHelper.getIndexObject(), isFrom, layoutTagName,layoutGeneration);
                    }else if("currencyCode".equals(tagName) && !"AdvancedSearch".equals(isFrom)){
                       invoiceCreate.resetCurrencyFieldVal(context,objectId,sections,true);
                    }
                }
                if (objectId == AppConstants.OBJECT_ESTIMATES) {
                    EstimateCreate estimateCreate = new EstimateCreate();
                    if ("taxCode".equals(tagName)
                            && !"AdvancedSearch".equals(isFrom)) {
                        EstimateHelper estimateHelper = new EstimateHelper(context);
                        estimateCreate.taxAmountCalculation(context, sections, estimateHelper.getIndexObject(), isFrom, layoutGeneration, layoutTagName);
                    }
                    else if ("currencyCode".equals(tagName) && !"AdvancedSearch".equals(isFrom) ) {
                        estimateCreate.resetCurrencyFieldVal(context,objectId,sections,true);
                    }
                }
                if (objectId == AppConstants.OBJECT_WORKODERS) {
                    WorkOrderCreate workOrderCreate = new WorkOrderCreate();
                    if ("taxCode".equals(tagName)
                            && !"AdvancedSearch".equals(isFrom)) {
                        WorkOrderHelper workOrderHelper = new WorkOrderHelper(context);
                        workOrderCreate.taxAmountCalculation(context, sections, workOrderHelper.getIndexObject(), isFrom, layoutGeneration);
                    }else if ("currencyCode".equals(tagName) && !"AdvancedSearch".equals(isFrom) ){
                        workOrderCreate.resetCurrencyFieldVal(context,objectId,sections,true);
                    }

                }
                if (objectId == AppConstants.OBJECT_PURCHASE_ORDERS) {
                    PurchaseOrderCreate purchaseOrderCreate = new PurchaseOrderCreate();
                    if ("taxCode".equals(tagName)
                            && !"AdvancedSearch".equals(isFrom)) {
                        PurchaseOrdersHelper purchaseOrdersHelper = new PurchaseOrdersHelper(context);
                        purchaseOrderCreate.taxAmountCalculation(context, sections, purchaseOrdersHelper.getIndexObject(), isFrom, layoutGeneration);
                    }else if ("currencyCode".equals(tagName) && !"AdvancedSearch".equals(isFrom) ){
                        purchaseOrderCreate.resetCurrencyFieldVal(context,objectId,sections,true);
                    }

                }
                if (objectId == AppConstants.OBJECT_ORDERS) {

                    OrderCreate orderCreate = new OrderCreate();
                    // Orders use the tag "taxCodeName" rather than "taxCode" to trigger tax
                    // recalculation.
                    if ("taxCodeName".equals(tagName)
                            && !"AdvancedSearch".equals(isFrom)) {
                        OrdersHelper ordersHelper = new OrdersHelper(context);
                        orderCreate.taxAmountCalculation(context, sections, ordersHelper.getIndexObject(), isFrom, layoutGeneration);
                    }else if ("currencyCode".equals(tagName)&& !"AdvancedSearch".equals(isFrom)){
                        orderCreate.resetCurrencyFieldVal(context,objectId,sections,true);
                    }
                }
                // Sales returns only recalculate tax; a currency change here triggers no reset.
                if (objectId == AppConstants.OBJECT_SALES_RETURN) {
                    SalesReturnCreate salesReturnCreate = new SalesReturnCreate();
                    if ("taxCode".equals(tagName)
                            && !"AdvancedSearch".equals(isFrom)) {
                        SalesReturnsHelper salesReturnsHelper = new SalesReturnsHelper(context);
                        salesReturnCreate.taxAmountCalculation(context, sections, salesReturnsHelper.getIndexObject(), isFrom, layoutGeneration);
                    }
                }
                // On projects, the chosen billing method's display text decides how the budget
                // section's attributes are set.
                if (objectId == AppConstants.OBJECT_PROJECTS  && "billingMethodName".equals(tagName) && !"AdvancedSearch".equals(isFrom)) {
                    commonUtil.setBudgetSectionAttributes(sections,tvViewString,isFrom,parentContainer);
                }
                if(isCurrencyCode && attribute != null){
                    String attributeId = attribute.getAttributeId();
                    if(attributeId != null && currencyMapDependency != null && currencyMapDependency.containsKey(attributeId)){
                        // position is the tapped row index, passed with the display text so the
                        // currency helper can update the fields mapped to this attribute, scoped
                        // to rowId for table rows.
                        commonUtil.changeCurrenyCode(position, tvViewString, attributeId, isTableSection,rowId,currencyMapDependency,parentContainer);
                    }
                }
            }

        });

        // The keyboard left open by the caller's form is hidden once the list is ready.
        AppCommonUtil.hideSoftKeyboard(getActivity(), getView());
    }

    @Override
    public void onAlertResponse(int response, String title, View view) {
        // The store is opened only for the "install" dialog when the positive button is pressed
        // and appPackage is non-empty. Popups clear appPackage, so their dialog, which shares the
        // "install" title, does nothing here.
        if ("install".equals(title) && response == DialogInterface.BUTTON_POSITIVE && appPackage != null && !"".equals(appPackage)) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + appPackage));
                // The store app's market scheme is tried first. If no activity handles it, the
                // store's web page for the same package id is opened instead.
                startActivity(intent);
            } catch (ActivityNotFoundException byeEx) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + appPackage)));
            }

        }

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the fragment is shown again, for example after the add-new screen is popped,
        // the title is restored. Only the two known host activity types are updated; other hosts
        // keep their title.
        if (!hidden) {
            Activity activity = (Activity) context;
            if (activity != null && activity instanceof VelvizaHomePage) {
                ((VelvizaHomePage) activity).updateActionBarDetails(modifiedLabel, null);
            }else if (activity != null && activity instanceof CommonActivities) {
                ((CommonActivities) activity).updateActionBarDetails(modifiedLabel, null);
            }
        }
    }

    //To get the salesStages based on opportunity and stage.

    public void getSalesStagesbyOpportunityId() {

        DataRetrieval dataRetrieval = new DataRetrieval();
        try {
            // The current form values are gathered into one JSON object, so the server can pick
            // the stages allowed for this opportunity. The reply comes back in onHttpResponse with
            // the status "getSalesStage".
            JSONObject opportunity = dataRetrieval.getJsonData(parentContainer, sections, context, objectId, isFrom, false, tagName, "copyRow");

            if (opportunity != null) {
                if (opportunity.has("closeDate")) {
                    String closingDate = opportunity.optString("closeDate");
                    if (closingDate != null && !"".equals(closingDate)) {
                        DefaultConstants defaultConstants = DefaultConstants.getDefaultConstantsInstance();
                        String userDateFormat = defaultConstants.getUserData().getDateFormat();
                        // closeDate is converted from the user's date format to "yyyy-MM-dd
                        // HH:mm:ss" before sending. An empty or missing date is sent as it is.
                        String dateFormat = AppCommonUtil.getDateFormat(closingDate, userDateFormat, "yyyy-MM-dd HH:mm:ss");
                        opportunity.remove("closeDate");
                        opportunity.put("closeDate", dateFormat);
                    }
                }
                ConnectionList connectionList = new ConnectionList();
                connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
                connectionList.add(new VelvizaNameValuePair("opportunityData", String.valueOf(opportunity)));
                commonUtil.executeHttpCall(context, "dao/v6/opportunities?a=getSalesStagesbyOpportunityId", connectionList, this, "post", "getSalesStage", false);

            }
        } catch (JSONException e) {
            Log.d("CommonOptionList ", "getSalesStagesbyOpportunityId" + e.getMessage());
        }

    }
    //To get the leadStatuses based on the lead data.

    public void getLeadStatuses() {

        DataRetrieval dataRetrieval = new DataRetrieval();
        try {
            // The same form capture is used as for sales stages, but there is no null check. The
            // reply comes back in onHttpResponse with the status "getLeadStatuses".
            JSONObject lead = dataRetrieval.getJsonData(parentContainer, sections, context, objectId, isFrom, false, tagName, "copyRow");

                ConnectionList connectionList = new ConnectionList();
                connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
                connectionList.add(new VelvizaNameValuePair("leadData", String.valueOf(lead)));
                commonUtil.executeHttpCall(context, "dao/v6/leads?a=getLeadStatusesbyLeadId", connectionList, this, "post", "getLeadStatuses", false);

        } catch (JSONException e) {
            Log.d("CommonOptionList ", "getLeadStatuses" + e.getMessage());
        }

    }

    /**
     * Picks rows from cached tables according to tagName. Warehouses come from the
     * move-transaction or receiving cache depending on objectId. Zones are keyed by the warehouse
     * picked in the matching from or to container. Locators are keyed by the zone in vgZone. A
     * missing key leaves list null, and onViewCreated then shows the empty state.
     */
    public void getFromWarehouseList(){
        MoveTransactionConstants moveTransactionConstants = MoveTransactionConstants.getMoveTransactionConstants();
        ReceivingConstants receivingConstants = ReceivingConstants.getReceivingConstants();
        List<DropDown> warehouseList = new ArrayList<>();
        if("fromWarehouseName".equals(tagName)||"toWarehouseName".equals(tagName)){
            if(objectId == AppConstants.OBJECT_MOVE_TRANSACTION){
                warehouseList = moveTransactionConstants.getWarehouseList();
            }else if(objectId == AppConstants.OBJECT_RECEIVING){
                warehouseList = receivingConstants.getWarehouseList();
            }
        }else if("fromZoneName".equals(tagName)||"toZoneName".equals(tagName)){

            ViewGroup vgWarehouse = null;
            if("fromZoneName".equals(tagName)) {
                if(parentContainer != null){
                    vgWarehouse =  (ViewGroup) parentContainer.findViewWithTag("fromWarehouseName~container");
             }
            } else  if("toZoneName".equals(tagName)){
                if(parentContainer != null) {
                    vgWarehouse = (ViewGroup) parentContainer.findViewWithTag("toWarehouseName~container");
                }
            }

            // For example, "fromZoneName" reads the DropDown on fromWarehouseName's value field.
            // With id "W1" the rows become the move-transaction zoneMap entry for "W1".
            if(getSelectedId(vgWarehouse) != null && !"".equals(getSelectedId(vgWarehouse)) ){
                Map<String, List<DropDown>> zoneMap = moveTransactionConstants.getZoneMap();
                if(zoneMap != null){
                   warehouseList = zoneMap.get(getSelectedId(vgWarehouse));
                }
            }

        }else if("zoneName".equals(tagName)){
            ViewGroup vgWarehouse = null;
            if(parentContainer != null){
                vgWarehouse =  (ViewGroup) parentContainer.findViewWithTag("toWarehouseName~container");
            }

            if(getSelectedId(vgWarehouse) != null && !"".equals(getSelectedId(vgWarehouse)) ){
                Map<String, List<DropDown>> zoneMap = receivingConstants.getZoneMap();
                if(zoneMap != null){
                    warehouseList = zoneMap.get(getSelectedId(vgWarehouse));
                }
            }

        }else if("fromLocatorName".equals(tagName)||"toLocatorName".equals(tagName)){
            if(vgZone != null && getSelectedId(vgZone) != null && !"".equals(getSelectedId(vgZone))){
                Map<String, List<DropDown>> loactorMap = moveTransactionConstants.getLoactorMap();
                if(loactorMap != null){
                    warehouseList = loactorMap.get(getSelectedId(vgZone));
                }
            }
        }else if("locatorName".equals(tagName)){
            if(vgZone != null && getSelectedId(vgZone) != null && !"".equals(getSelectedId(vgZone))){
                Map<String, List<DropDown>> loactorMap = receivingConstants.getLoactorMap();
                if(loactorMap != null){
                    warehouseList = loactorMap.get(getSelectedId(vgZone));
                }
            }
        }else{
            warehouseList = moveTransactionConstants.getLocatorList();
        }

        // list is replaced even when the lookup gave null or an empty list. An adapter is set only
        // when the first element is a DropDown.
        this.list = warehouseList;
        if(list != null && ((List)list).size()>0&& ((List) list).get(0) instanceof DropDown){
            List<DropDown> warehouseDropdownList = (List<DropDown>)list;
                adapter = new ObjectListAdapter(warehouseDropdownList);
                lvOptions.setAdapter(adapter);
        }

    }
    /**
     * Returns the id of the DropDown tagged on the container's tv_value, or null when the
     * container or view is missing or the tag is not a DropDown.
     */
    private String getSelectedId(ViewGroup vgParent){
        if(vgParent != null){
            TextView selectedView = (TextView)vgParent.findViewById(R.id.tv_value);
            if(selectedView != null) {
                if (selectedView.getTag() instanceof DropDown) {
                    DropDown dropDown = (DropDown) selectedView.getTag();
                    if (dropDown != null) {
                        return dropDown.getId();
                    }
                }
            }
        }
        return null;
    }

    @Override
    public void onHttpResponse(String responseData, String status) throws JSONException, ParseException {
        // Blank replies, "Settings Updated", replies that arrive after the fragment is hidden, and
        // other statuses are ignored. In those cases the progress overlay is not removed here.
        if(responseData != null && !"".equals(responseData.trim()) && !"Settings Updated".equals(responseData) && isVisible() && ( "getSalesStage".equals(status) || "getLeadStatuses".equals(status))){
            List<DropDown> salesStagesList ;
            List<DropDown> filterSalesStagesList  = new ArrayList<DropDown>();
            String salesStages = "salesStages";
            String id = "id";
            ViewGroup vgSalesStage = null;

            //Filtering the sales stage based on response data

            if("getSalesStage".equals(status)) {
                OpportunitiesHelper  opportunitiesHelper = new OpportunitiesHelper(context);
                salesStagesList = opportunitiesHelper.getSalesStageEnabledList();
                salesStages = "salesStages";
                id = "stageId";
                if (parentContainer != null) {
                    vgSalesStage = (ViewGroup) parentContainer.findViewWithTag("salesStageName~container");
                }
            }else{
                LeadsHelper  leadsHelper = new LeadsHelper(context);
                salesStagesList = leadsHelper.getLeadStatusEnabled();
                salesStages = "leadStatuses";
                id = "id";
                if (parentContainer != null) {
                    vgSalesStage = (ViewGroup) parentContainer.findViewWithTag("leadStatus~container");
                    if (vgSalesStage == null){
                        vgSalesStage = (ViewGroup) parentContainer.findViewWithTag("leadStatusMeaning~container");
                    }
                }
            }
            JSONArray salesStagesArray;
            JSONObject jsonObject = new JSONObject(responseData);
            salesStagesArray = jsonObject.optJSONArray(salesStages);
            DropDown salesSageDropDown;
            if( salesStagesArray != null && salesStagesArray.length() > 0){
                // Rows follow the reply's order. For example, stage ids ["5","2"] with enabled
                // stages [2,5,9] give [5,2]. An id repeated in the reply adds the row twice, and
                // ids not enabled are skipped.
                for(int index = 0; index < salesStagesArray.length() ; index ++){
                    String stageId = salesStagesArray.getJSONObject(index).optString(id);
                    for(int k = 0; k < salesStagesList.size() ; k ++){
                        salesSageDropDown = salesStagesList.get(k);
                        if(salesSageDropDown != null && salesSageDropDown.getId() != null){
                            if(stageId.equals(salesSageDropDown.getId())){
                                filterSalesStagesList.add(salesSageDropDown);
                            }
                        }
                    }

                }
            }
            // The filtered result replaces list even when it is empty, and the form's select
            // container gets the same options so its choices match this screen.
            list = filterSalesStagesList;
            if(vgSalesStage != null) {
                AppCommonUtil.updateSelectListValues(vgSalesStage, filterSalesStagesList);
            }
            // The binding and pre-check logic is the same as in onViewCreated's DropDown branch,
            // minus the ascending sort, so server order is kept.
            if(((List) list).size() > 0 ) {
                if (((List) list).get(0) instanceof DropDown) {
                    List<DropDown> list = (List<DropDown>) this.list;
                    adapter = new ObjectListAdapter(list);
                    lvOptions.setAdapter(adapter);
                    //Check from the selected DropDown list for check and uncheck
                    Object selectedObject = tvValueField.getTag();
                    if (selectedObject != null) {
                        if (list.contains(selectedObject)) {
                            int selectedIndex = list.indexOf(selectedObject);
                            lvOptions.setItemChecked(selectedIndex, true);
                        } else {
                            for (int i = 0; i < list.size(); i++) {
                                if (selectedObject instanceof DropDown && list.get(i).getName().equals(((DropDown) selectedObject).getName())) {
                                    lvOptions.setItemChecked(i, true);
                                }
                            }
                        }
                    }
                    lvOptions.setVisibility(View.VISIBLE);
                    tvNoViewsFound.setVisibility(View.GONE);
                }

            } else {
                lvOptions.setVisibility(View.GONE);
                tvNoViewsFound.setVisibility(View.VISIBLE);
            }
            ProgressOverlay.removeProgress();
        }
    }
}
