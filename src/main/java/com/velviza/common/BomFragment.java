/*
 * Builds a bill-of-materials editor for one configurable item from the itemById JSON. Each item
 * class gets a collapsible list of choices, and tapping a choice adds it to or removes it from
 * that class's picked panel. The item's fixed included items are listed read-only with their
 * computed amounts. Every pick, unpick and quantity or price edit goes through
 * calculateTotalValue, which adds or subtracts quantity × price from the shared total field and
 * rewrites the total box. setBOMDatas must run before onViewCreated builds the rows. The Add menu
 * action checks that every non-optional class has a pick, collects each picked and included row's
 * tagged JSON with its current values, notes and custom attributes, and hands them to the layout
 * generator before popping the fragment.
 */
package com.velviza.common;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.velviza.apptivobase.R;
import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.apptivobase.data.DropDown;
import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.MobileViews;
import com.velviza.customviews.RichEditor;
import com.velviza.layoutgeneration.LayoutGeneration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BomFragment extends Fragment {

    /**
     * Set from getContext() in onViewCreated, so it is null until the view exists; setNotesLayout,
     * the search listeners and the error dialog all read it.
     */
    private Context context;
    private LayoutGeneration layoutGeneration;
    /**
     * Earlier component selections. getComponentItemDescription scans them by componentItemId to
     * restore a row's note text.
     */
    private JSONArray selectedItems;
    /**
     * Passed unchanged to appCommonUtil.getReferenceFieldArray when each row's customAttributes
     * are built on Add.
     */
    private JSONArray referenceFieldArray;
    /**
     * Assigned only when itemById has a data object, so it stays null otherwise; the Add handler
     * checks for null before walking the included rows.
     */
    private LinearLayout llIncludedItems;
    private EditText etTotal;
    /**
     * JSON text holding selectedChoices, itemClasses, data and selectedItemsMap. It is parsed once
     * to build the screen and parsed again on Add to read data.itemId.
     */
    private String itemById;
    /**
     * Running sum of quantity × price over every counted row. It starts at 0.0, gets direct
     * additions for included rows during setup, and is otherwise changed only by
     * calculateTotalValue, which also rewrites etTotal.
     */
    private Double total = 0.0;
    private boolean isPricingApplied;
    /**
     * Read from the fromSidePanel argument and forwarded as-is to populateConfigurableItemData on
     * Add.
     */
    private boolean isFromsidePanel;
    private LinearLayout llSelectedItem;
    /**
     * Keyed by parent component id, this holds the checkbox last checked in a single-pick class,
     * so a new pick in that class can uncheck the old box.
     */
    private Map<String, CheckBox> previousSelectedCheckBoxMap;
    /**
     * The scale is a digit string spliced into a format pattern such as "%.2f". It sets how many
     * decimals the total shows and falls back to "2" when missing or blank.
     */
    private String unitPricePrecision, unitPriceScale;
    /**
     * Shown beside every price and beside the total. It is compared with the included data's
     * currencyCode to decide whether a conversion is needed, and stays empty when no arguments are
     * given.
     */
    private String selectedCurrencyCode = "";
    /**
     * The old quantity and price, captured by a text watcher just before an edit. Every row's
     * watchers share these two fields, which works because each edit runs its before and after
     * callbacks back to back.
     */
    private String quantityPreviousValue;
    private String pricePreviousValue;
    private AppCommonUtil appCommonUtil;

    /**
     * Must be called before the view is created. onViewCreated reads layoutGeneration.objectId
     * without a null check, and it builds no class or included rows when itemById is null.
     */
    public void setBOMDatas(String itemById, LayoutGeneration layoutGeneration, JSONArray referenceFieldArray, JSONArray selectedItems) {
        this.itemById = itemById;
        this.layoutGeneration = layoutGeneration;
        this.referenceFieldArray = referenceFieldArray;
        this.selectedItems = selectedItems;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false. Every row is built later in onViewCreated, once the
        // view and context exist.
        return inflater.inflate(R.layout.fragment_bom, container, false);

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The context, the helper and the single-pick map are set up here because getContext()
        // needs the fragment to be attached.
        context = getContext();
        appCommonUtil = new AppCommonUtil(context);
        previousSelectedCheckBoxMap = new HashMap<>();
        Bundle selectedCurrencyCodeArgument = getArguments();
        if (selectedCurrencyCodeArgument != null) {
            selectedCurrencyCode = selectedCurrencyCodeArgument.getString("selectedCurrencyCode", "");
            unitPriceScale = selectedCurrencyCodeArgument.getString("unitPriceScale");
            // A missing or blank scale falls back to "2". Otherwise the total format string at the
            // end of this method would be built from null.
            if (unitPriceScale == null || "".equals(unitPriceScale.trim())) {
                unitPriceScale = "2";
            }
            unitPricePrecision = selectedCurrencyCodeArgument.getString("unitPricePrecision", "20");
            isPricingApplied = selectedCurrencyCodeArgument.getBoolean("isPricingApplied", false);
            isFromsidePanel = selectedCurrencyCodeArgument.getBoolean("fromSidePanel", false);
        }
        // mobileViews is initialised with the layout generator's object id. For each choice it
        // then supplies the configured fields shown in that choice's list row.
        MobileViews mobileViews = new MobileViews(context);
        mobileViews.init(layoutGeneration.objectId);
        LinearLayout llClassesAndChoices = view.findViewById(R.id.ll_classes_and_choices);
        llSelectedItem = view.findViewById(R.id.ll_selected_items);
        etTotal = view.findViewById(R.id.et_total);
        TextView tvTotalCurrency = view.findViewById(R.id.tv_total_currency);
        tvTotalCurrency.setText(selectedCurrencyCode);
        LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // With no itemById nothing is built, and the total below renders as zero at the configured
        // scale.
        if (itemById != null) {
            try {
                // Maps each previously selected choice's componentItemId to its saved entry, so
                // matching choice rows below start checked with the saved quantity and price. For
                // a duplicate id, the last entry wins.
                Map<String, JSONObject> selectedChoices = new HashMap<>();

                JSONObject jsonObject = new JSONObject(itemById);
                JSONArray selectedChoicesArray = jsonObject.optJSONArray("selectedChoices");
                if (selectedChoicesArray != null && selectedChoicesArray.length() > 0) {
                    for (int i = 0; i < selectedChoicesArray.length(); i++) {
                        JSONObject componentData = selectedChoicesArray.optJSONObject(i);
                        selectedChoices.put(componentData.optString("componentItemId"), componentData);
                    }
                }
                JSONArray itemClasses = jsonObject.optJSONArray("itemClasses");
                if (itemClasses != null && itemClasses.length() > 0) {

                    // Each class produces two rows: an expandable row in the choices panel and a
                    // header in the selected-items panel. The two are linked only through the
                    // local views captured by the listeners created in this iteration.
                    for (int itemClassIndex = 0; itemClassIndex < itemClasses.length(); itemClassIndex++) {
                        View itemClassRow = layoutInflater.inflate(R.layout.classes_and_choices, null, false);
                        // Search index for this class only. Each model keeps a reference to its
                        // row view, so a search re-shows the same view objects, with their
                        // listeners and checkbox state, instead of building new ones.
                        List<BOMSearchModel> searchByModel = new ArrayList<>();
                        LinearLayout llChoicesList = itemClassRow.findViewById(R.id.ll_choices_list);
                        TextView tvNoChoicesFound = itemClassRow.findViewById(R.id.tv_no_choices_found);
                        JSONObject classJson = itemClasses.optJSONObject(itemClassIndex);
                        String className = classJson.optString("componentItemName");
                        String classId = classJson.optString("componentItemId");
                        // isOptional decides whether Add demands at least one pick in this class.
                        // isAllowMultiple chooses between toggling rows in a list and replacing
                        // the class's only pick.
                        boolean isOptional = classJson.optBoolean("isOptional");
                        boolean isAllowMultiple = classJson.optBoolean("isAllowMultiple");
                        TextView tvClassIndex = itemClassRow.findViewById(R.id.tv_class_index);
                        TextView tvClassName = itemClassRow.findViewById(R.id.tv_class_name);
                        int index = itemClassIndex + 1;
                        tvClassIndex.setText(String.valueOf(index));
                        tvClassName.setText(className);
                        View viewVerticalLine = itemClassRow.findViewById(R.id.view_vertical_line);
                        LinearLayout llConnectingLines = itemClassRow.findViewById(R.id.ll_connecting_lines);
                        LinearLayout llChoicesLayout = itemClassRow.findViewById(R.id.ll_choices_layout);
                        // Both the no-choices notice and the choices list start hidden. The header
                        // listener below opens the list, and the notice appears only when the
                        // class has no choices array or a search finds nothing.
                        tvNoChoicesFound.setVisibility(View.GONE);
                        llChoicesLayout.setVisibility(View.GONE);


                        //for selected Items
                        View itemClassSelectedRow = layoutInflater.inflate(R.layout.choices_selected_item, null, false);
                        TextView tvSelectedClassName = itemClassSelectedRow.findViewById(R.id.tv_class_name);
                        tvSelectedClassName.setCompoundDrawablePadding(20);
                        tvSelectedClassName.setText(className);
                        LinearLayout llSelectedItemsList = itemClassSelectedRow.findViewById(R.id.ll_selected_items_list);
                        // The optional flag rides on the list's tag, so the Add handler can find
                        // required classes by walking llSelectedItem alone.
                        llSelectedItemsList.setTag(R.string.is_optional, isOptional);
                        // Headers are added in class order, matching the order of the classes in
                        // the choices panel.
                        llSelectedItem.addView(itemClassSelectedRow);
                        //visibility for selected item child
                        tvSelectedClassName.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // A tap on the class header toggles its picked list. The arrow
                                // turns downward only when the list being expanded already has
                                // rows.
                                if (llSelectedItemsList.getVisibility() == View.VISIBLE) {
                                    llSelectedItemsList.setVisibility(View.GONE);
                                    tvSelectedClassName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_expand_arrow, 0, 0, 0);
                                } else {
                                    llSelectedItemsList.setVisibility(View.VISIBLE);
                                    if (llSelectedItemsList.getChildCount() > 0) {
                                        tvSelectedClassName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_expand_arrow_down, 0, 0, 0);
                                    }
                                }
                            }
                        });
                        TextView tvNoChoicesSelected = itemClassSelectedRow.findViewById(R.id.tv_no_choices_selected);

                        JSONArray choicesArray = classJson.optJSONArray("choices");
                        if (choicesArray != null && choicesArray.length() > 0) {
                            for (int i = 0; i < choicesArray.length(); i++) {
                                JSONObject data = choicesArray.optJSONObject(i);
                                JSONObject item = data.optJSONObject("item");
                                if (item != null) {
                                    // The parent class name and id are written into the choice's
                                    // item object. That object later becomes a picked row's tag
                                    // and is sent on Add carrying these fields.
                                    item.put("parentComponentName", className);
                                    item.put("parentComponentId", classId);
                                    View viewChoicesListRow = layoutInflater.inflate(R.layout.choices_list_row, null, false);
                                    TextView tvTopLeft = viewChoicesListRow.findViewById(R.id.tv_top_left);
                                    TextView tvTopRight = viewChoicesListRow.findViewById(R.id.tv_top_right);
                                    TextView tvMiddleLeft = viewChoicesListRow.findViewById(R.id.tv_middle_left);
                                    TextView tvMiddleRight = viewChoicesListRow.findViewById(R.id.tv_middle_right);
                                    TextView tvBottomLeft = viewChoicesListRow.findViewById(R.id.tv_bottom_left);
                                    TextView tvBottomRight = viewChoicesListRow.findViewById(R.id.tv_bottom_right);
                                    LinearLayout llBottom = viewChoicesListRow.findViewById(R.id.ll_bottom);
                                    List<JSONObject> cpqListView = new ArrayList<>();
                                    mobileViews.getCPQListView(cpqListView, item);
                                    // With no configured list fields, the row falls back to code,
                                    // name and price. Otherwise the first six configured fields
                                    // fill the six slots in order, and the bottom line appears
                                    // only when field four or five is non-null.
                                    if (cpqListView.size() == 0) {
                                        tvTopLeft.setText(item.optString("itemCode"));
                                        tvTopRight.setText(item.optString("itemName"));
                                        tvMiddleLeft.setText(item.optString("itemPrice"));
                                    } else {
                                        JSONObject fieldZero = cpqListView.get(0);
                                        JSONObject fieldOne = cpqListView.get(1);
                                        JSONObject fieldTwo = cpqListView.get(2);
                                        JSONObject fieldThree = cpqListView.get(3);
                                        JSONObject fieldFour = cpqListView.get(4);
                                        JSONObject fieldFive = cpqListView.get(5);
                                        if (fieldZero != null) {
                                            tvTopLeft.setText(fieldZero.optString("value"));
                                        }
                                        if (fieldOne != null) {
                                            tvTopRight.setText(fieldOne.optString("value"));
                                        }
                                        if (fieldTwo != null) {
                                            tvMiddleLeft.setText(fieldTwo.optString("value"));
                                        }
                                        if (fieldThree != null) {
                                            tvMiddleRight.setText(fieldThree.optString("value"));
                                        }
                                        if (fieldFour != null || fieldFive != null) {
                                            llBottom.setVisibility(View.VISIBLE);
                                            if (fieldFour != null) {
                                                tvBottomLeft.setText(fieldFour.optString("value"));
                                            }

                                            if (fieldFive != null) {
                                                tvBottomRight.setText(fieldFive.optString("value"));
                                            }
                                        }

                                    }
                                    CheckBox cbMultiSelection = viewChoicesListRow.findViewById(R.id.cb_multi_selection);
                                    // A choice saved earlier is pre-selected: its picked row is
                                    // built from the saved quantity and componentItemPrice and is
                                    // counted into the total at once.
                                    if (selectedChoices.containsKey(item.optString("itemId"))) {
                                        JSONObject selectedData = selectedChoices.get(item.optString("itemId"));
                                        if (selectedData != null) {
                                            View includeItemRow = layoutInflater.inflate(R.layout.include_item_row, null, false);
                                            TextView tvItemName = includeItemRow.findViewById(R.id.tv_item_name);
                                            EditText etQty = includeItemRow.findViewById(R.id.et_qty);
                                            EditText etPrice = includeItemRow.findViewById(R.id.et_price);
                                            TextView tvCurrency = includeItemRow.findViewById(R.id.tv_currency);
                                            // The note text comes from selectedItems, matched by
                                            // the choice's itemId. A null result leaves the notes
                                            // panel hidden.
                                            setNotesLayout(includeItemRow, getComponentItemDescription(item.optString("itemId")));
                                            setNumericInputType(etQty, etPrice);
                                            tvItemName.setText(item.optString("itemName"));
                                            // The saved values pass through AppUtil.parseDouble
                                            // and convertExponentialToBigDecimalString before
                                            // display, so a missing value shows as the conversion
                                            // of 0.
                                            String selectedQuantity = AppCommonUtil.convertExponentialToBigDecimalString(AppUtil.parseDouble(selectedData.optString("quantity", "0")));
                                            String selectedComponentItemPrice = AppCommonUtil.convertExponentialToBigDecimalString(AppUtil.parseDouble(selectedData.optString("componentItemPrice", "0")));
                                            // The fields are filled before
                                            // calculationForQtyEditTextListener attaches its
                                            // watchers, so these setText calls skip the remove/add
                                            // path. The single "Add" call below counts the row
                                            // exactly once.
                                            etQty.setText(selectedQuantity);
                                            etPrice.setText(selectedComponentItemPrice);
                                            tvCurrency.setText(selectedCurrencyCode);
                                            // The row's tag is the choice's item JSON. On Add this
                                            // object is read back, filled with component fields
                                            // and put into the result.
                                            includeItemRow.setTag(item);
                                            cbMultiSelection.setChecked(true);
                                            // Example: a saved quantity of 2 and price of 7.5 add
                                            // 15 to the total before any watcher exists.
                                            calculateTotalValue(selectedQuantity, selectedComponentItemPrice, "Add");
                                            // In a multi-pick class, the choice row's tag points
                                            // to its picked row, so a later tap can find and
                                            // remove exactly that row.
                                            if (isAllowMultiple) {
                                                viewChoicesListRow.setTag(includeItemRow);
                                                tvSelectedClassName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_expand_arrow_down, 0, 0, 0);
                                                llSelectedItemsList.addView(includeItemRow);
                                                tvNoChoicesSelected.setVisibility(View.GONE);
                                            } else {
                                                // In a single-pick class, any other checked box
                                                // under the same parent id is unchecked and the list
                                                // is emptied before this row goes in, leaving one
                                                // picked row.
                                                String parentComponentId = data.optString("parentComponentId");
                                                if (previousSelectedCheckBoxMap.containsKey(parentComponentId)) {
                                                    CheckBox cbPreviousItem = previousSelectedCheckBoxMap.get(parentComponentId);
                                                    if (cbPreviousItem != null) {
                                                        if (cbPreviousItem.isChecked() && cbPreviousItem != cbMultiSelection) {
                                                            cbPreviousItem.setChecked(false);
                                                        }
                                                    }
                                                }
                                                previousSelectedCheckBoxMap.put(data.optString("parentComponentId"), cbMultiSelection);
                                                llSelectedItemsList.removeAllViews();
                                                tvSelectedClassName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_expand_arrow_down, 0, 0, 0);
                                                llSelectedItemsList.addView(includeItemRow);
                                                cbMultiSelection.setTag(R.string.parent_component_id, data.optString("parentComponentId"));
                                                tvNoChoicesSelected.setVisibility(View.GONE);
                                            }
                                            // Watchers are attached only after setup, so later
                                            // edits change the total by the difference between the
                                            // old and new products.
                                            calculationForQtyEditTextListener(includeItemRow);
                                        }
                                    }
                                    //listener for choices item
                                    viewChoicesListRow.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // Each tap builds a new picked row from the choice's
                                            // default quantity and componentItemPrice, shown as
                                            // the raw strings from the data. The row is added to
                                            // the list only when the tap selects the choice.
                                            View includeItemRow = layoutInflater.inflate(R.layout.include_item_row, null, false);
                                            TextView tvItemName = includeItemRow.findViewById(R.id.tv_item_name);
                                            EditText etQty = includeItemRow.findViewById(R.id.et_qty);
                                            EditText etPrice = includeItemRow.findViewById(R.id.et_price);
                                            TextView tvCurrency = includeItemRow.findViewById(R.id.tv_currency);

                                            setNotesLayout(includeItemRow, data.optString("componentItemDescription"));
                                            setNumericInputType(etQty, etPrice);

                                            tvItemName.setText(item.optString("itemName"));
                                            String selectedQuantity = data.optString("quantity", "0");
                                            String selectedComponentItemPrice = data.optString("componentItemPrice", "0");
                                            etQty.setText(selectedQuantity);
                                            etPrice.setText(selectedComponentItemPrice);
                                            tvCurrency.setText(selectedCurrencyCode);
                                            includeItemRow.setTag(item);
                                            // In a multi-pick class, a tap on an unchecked choice
                                            // adds its row and its default quantity × price. A tap
                                            // on a checked choice removes the row stored in the
                                            // choice row's tag.
                                            if (isAllowMultiple) {
                                                if (!cbMultiSelection.isChecked()) {
                                                    cbMultiSelection.setChecked(true);
                                                    view.setTag(includeItemRow);
                                                    tvSelectedClassName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_expand_arrow_down, 0, 0, 0);
                                                    llSelectedItemsList.addView(includeItemRow);
                                                    tvNoChoicesSelected.setVisibility(View.GONE);
                                                    //for update TotalValue
                                                    calculateTotalValue(selectedQuantity, selectedComponentItemPrice, "Add");
                                                } else {
                                                    cbMultiSelection.setChecked(false);
                                                    // The row being removed is the one stored in the tag
                                                    // when the choice was selected, not the row just
                                                    // built for this tap.
                                                    View removeView = (View) view.getTag();
                                                    llSelectedItemsList.removeView(removeView);
                                                    // When the last picked row goes, the arrow returns
                                                    // to collapsed and the no-selection notice comes
                                                    // back.
                                                    if (llSelectedItemsList.getChildCount() == 0) {
                                                        tvSelectedClassName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_expand_arrow, 0, 0, 0);
                                                        tvNoChoicesSelected.setVisibility(View.VISIBLE);
                                                    }
                                                    //for update TotalValue
                                                    EditText etQtyRemoved = removeView.findViewById(R.id.et_qty);
                                                    EditText etPriceRemoved = removeView.findViewById(R.id.et_price);
                                                    calculateTotalValue(String.valueOf(etQtyRemoved.getText()), String.valueOf(etPriceRemoved.getText()), "Remove");

                                                }
                                            } else {
                                                // Picking in a single-pick class first unchecks the
                                                // class's previously checked box. It then subtracts
                                                // and removes the row already in the list, using its
                                                // typed values, and finally adds the new row with
                                                // its default amount.
                                                if (!cbMultiSelection.isChecked()) {
                                                    cbMultiSelection.setChecked(true);
                                                    String parentComponentId = data.optString("parentComponentId");
                                                    if (previousSelectedCheckBoxMap.containsKey(parentComponentId)) {
                                                        CheckBox cbPreviousItem = previousSelectedCheckBoxMap.get(parentComponentId);
                                                        if (cbPreviousItem != null) {
                                                            if (cbPreviousItem.isChecked() && cbPreviousItem != cbMultiSelection) {
                                                                cbPreviousItem.setChecked(false);
                                                            }
                                                        }
                                                    }
                                                    previousSelectedCheckBoxMap.put(data.optString("parentComponentId"), cbMultiSelection);
                                                    // Example: an old row of 2 × 5 replaced by a choice
                                                    // with defaults 1 × 8 moves the total by −10 and
                                                    // then +8.
                                                    if (llSelectedItemsList.getChildCount() > 0) {
                                                        View childAt = llSelectedItemsList.getChildAt(0);
                                                        if (childAt != null) {
                                                            EditText etQty1 = (EditText) childAt.findViewById(R.id.et_qty);
                                                            EditText etPrice1 = (EditText) childAt.findViewById(R.id.et_price);
                                                            String qtyPreviousValue1 = etQty1.getText().toString();
                                                            String pricePreviousValue1 = etPrice1.getText().toString();
                                                            //for update TotalValue when single selection
                                                            calculateTotalValue(qtyPreviousValue1, pricePreviousValue1, "Remove");
                                                            llSelectedItemsList.removeView(childAt);

                                                        }
                                                    }
                                                    tvSelectedClassName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_expand_arrow_down, 0, 0, 0);
                                                    llSelectedItemsList.addView(includeItemRow);
                                                    cbMultiSelection.setTag(R.string.parent_component_id, data.optString("parentComponentId"));
                                                    tvNoChoicesSelected.setVisibility(View.GONE);
                                                    //for update TotalValue
                                                    calculateTotalValue(selectedQuantity, selectedComponentItemPrice, "Add");
                                                } else {
                                                    // A tap on the checked choice clears the class: the
                                                    // typed amount of its only row is subtracted, the
                                                    // row is removed, and the empty-state notice
                                                    // returns.
                                                    cbMultiSelection.setChecked(false);
                                                    if (llSelectedItemsList.getChildCount() > 0) {
                                                        View childAt = llSelectedItemsList.getChildAt(0);
                                                        if (childAt != null) {
                                                            EditText etQty1 = (EditText) childAt.findViewById(R.id.et_qty);
                                                            EditText etPrice1 = (EditText) childAt.findViewById(R.id.et_price);
                                                            String qtyPreviousValue1 = etQty1.getText().toString();
                                                            String pricePreviousValue1 = etPrice1.getText().toString();
                                                            //for update TotalValue when single selection
                                                            calculateTotalValue(qtyPreviousValue1, pricePreviousValue1, "Remove");
                                                            llSelectedItemsList.removeView(childAt);
                                                        }
                                                    }
                                                    tvNoChoicesSelected.setVisibility(View.VISIBLE);
                                                    tvSelectedClassName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_expand_arrow, 0, 0, 0);
                                                }
                                            }
                                            // Watchers are attached to the row built for this tap
                                            // every time, whether or not it was added to the list.
                                            calculationForQtyEditTextListener(includeItemRow);
                                        }
                                    });
                                    // Code and name are stored for matching, and the row view for
                                    // re-display. Search never reads the JSON again.
                                    BOMSearchModel bomSearchModel = new BOMSearchModel();
                                    bomSearchModel.setItemCode(item.optString("itemCode"));
                                    bomSearchModel.setItemName(item.optString("itemName"));
                                    bomSearchModel.setViewChoicesListRow(viewChoicesListRow);
                                    searchByModel.add(bomSearchModel);
                                    llChoicesList.addView(viewChoicesListRow);
                                }
                            }
                        } else {
                            // With no choices array, the class shows its no-choices notice and
                            // gets no search entries, so every search in it finds nothing.
                            tvNoChoicesFound.setVisibility(View.VISIBLE);
                        }
                        // The last class hides its connecting lines and vertical line, since no
                        // class follows it.
                        if (itemClassIndex == (itemClasses.length() - 1)) {
                            viewVerticalLine.setVisibility(View.INVISIBLE);
                            llConnectingLines.setVisibility(View.INVISIBLE);
                        }
                        llClassesAndChoices.addView(itemClassRow);
                        // These final copies let the header listener reach this iteration's views
                        // and index after the loop moves on.
                        final int finalItemClassIndex = itemClassIndex;
                        LinearLayout finalLlConnectingLines = llConnectingLines;
                        View finalViewVerticalLine = viewVerticalLine;
                        LinearLayout llClassHeader = itemClassRow.findViewById(R.id.ll_class_header);
                        llClassHeader.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Expanding hides the connecting lines. Collapsing shows them
                                // again, except in the last class, whose vertical line stays
                                // invisible either way.
                                if (llChoicesLayout.getVisibility() == View.VISIBLE) {
                                    finalLlConnectingLines.setVisibility(View.VISIBLE);
                                    if (finalItemClassIndex == itemClasses.length() - 1) {
                                        finalLlConnectingLines.setVisibility(View.GONE);
                                    }
                                    llChoicesLayout.setVisibility(View.GONE);

                                } else {
                                    finalLlConnectingLines.setVisibility(View.GONE);
                                    llChoicesLayout.setVisibility(View.VISIBLE);

                                }
                                if (finalItemClassIndex == itemClasses.length() - 1) {
                                    finalViewVerticalLine.setVisibility(View.INVISIBLE);
                                }
                            }
                        });
                        EditText etSearchBar = itemClassRow.findViewById(R.id.et_search_bar);
                        // The hint joins the word "search" with the class name.
                        etSearchBar.setHint("search " + className);
                        TextView finalTvNoChoices = tvNoChoicesFound;
                        etSearchBar.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                            @Override
                            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                                // A search runs on the keyboard's search action or on IME_NULL,
                                // the action an enter key press reports. Other actions return
                                // false and are left to the default handling.
                                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL) {
                                    try {
                                        etSearchBar.clearFocus();
                                        AppCommonUtil.hideSoftKeyboard(context, etSearchBar);
                                        // All rows are detached before the matches are re-added.
                                        // The models hold the same view objects, and a view cannot
                                        // be added to a layout while it still has a parent.
                                        llChoicesList.removeAllViews();
                                        List<BOMSearchModel> models = getSearchResults(String.valueOf(etSearchBar.getText()), searchByModel);
                                        if (models != null && models.size() > 0) {
                                            finalTvNoChoices.setVisibility(View.GONE);
                                            addSearchResults(llChoicesList, models);
                                        } else {
                                            finalTvNoChoices.setVisibility(View.VISIBLE);
                                        }
                                        // Returning true marks the action handled. An exception
                                        // during the search returns false.
                                        return true;
                                    } catch (Exception e) {
                                        return false;
                                    }
                                }
                                return false;
                            }
                        });
                        ImageView ivActionSearch = itemClassRow.findViewById(R.id.iv_action_search);
                        // The search icon runs the same steps as the keyboard action, with any
                        // exception ignored.
                        ivActionSearch.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    etSearchBar.clearFocus();
                                    AppCommonUtil.hideSoftKeyboard(context, etSearchBar);
                                    llChoicesList.removeAllViews();
                                    List<BOMSearchModel> models = getSearchResults(String.valueOf(etSearchBar.getText()), searchByModel);
                                    if (models != null && models.size() > 0) {
                                        finalTvNoChoices.setVisibility(View.GONE);
                                        addSearchResults(llChoicesList, models);
                                    } else {
                                        finalTvNoChoices.setVisibility(View.VISIBLE);
                                    }
                                } catch (Exception ignored) {

                                }
                            }
                        });

                    }

                }
                // The configurable item's own data supplies its displayed name and its fixed
                // included items.
                JSONObject data = jsonObject.optJSONObject("data");
                if (data != null) {
                    TextView tvItemName = view.findViewById(R.id.tv_item_name);
                    TextView tvNoIncludedItems = view.findViewById(R.id.tv_no_included_item);
                    tvItemName.setText(data.optString("itemName"));
                    JSONArray includeItems = data.optJSONArray("includedItems");
                    llIncludedItems = view.findViewById(R.id.ll_include_items);
                    if (includeItems != null && includeItems.length() > 0) {
                        for (int j = 0; j < includeItems.length(); j++) {
                            JSONObject itemData = includeItems.optJSONObject(j);
                            // Quantity and price start from the included item, defaulting to "0".
                            // A matching selectedItemsMap entry may override both.
                            String qty = itemData.optString("quantity", "0");
                            String componentItemPrice = itemData.optString("componentItemPrice","0");
                            View includeItemRow = layoutInflater.inflate(R.layout.include_item_row, null, false);
                            // The included item's JSON is the row's main tag, used on Add. A
                            // matching map entry is kept separately under R.string.item_data,
                            // where Add reads it for custom attributes.
                            includeItemRow.setTag(itemData);
                            JSONObject selectedItemsMapObj = jsonObject.optJSONObject("selectedItemsMap");
                            if (selectedItemsMapObj != null) {
                                JSONObject selectedItemData = selectedItemsMapObj.optJSONObject(itemData.optString("componentItemId"));
                                if (selectedItemData != null) {
                                    // When the map entry's itemId is not among the previously
                                    // selected choices, the entry's own description becomes the
                                    // note. Otherwise the note comes from selectedItems.
                                    if (!selectedChoices.containsKey(selectedItemData.optString("itemId"))){
                                        setNotesLayout(includeItemRow, selectedItemData.optString("description"));
                                    }else {
                                        setNotesLayout(includeItemRow, getComponentItemDescription(selectedItemData.optString("itemId")));
                                    }
                                    includeItemRow.setTag(R.string.item_data, selectedItemData);
                                    // priceListQuantity replaces the quantity only when that key
                                    // is present. itemPrice always replaces the price, defaulting
                                    // to "0".
                                    if (selectedItemData.has("priceListQuantity")) {
                                        qty = selectedItemData.optString("priceListQuantity", "0");
                                    }
                                    componentItemPrice = selectedItemData.optString("itemPrice","0");
                                    // The price is converted when the item data's currency differs
                                    // from the selected one, then fixed to two decimals in the
                                    // English locale so it keeps a '.' for the parsing below.
                                    // Example: 10 at a rate of 1.1 gives "11.00".
                                    if (!data.optString("currencyCode").equals(selectedCurrencyCode)) {
                                        Double convertedAmount = currencyConversion(AppUtil.parseDouble(componentItemPrice), data.optString("currencyCode"));
                                        componentItemPrice = String.format(Locale.ENGLISH, "%.2f",convertedAmount);
                                        if (componentItemPrice == null || componentItemPrice.isEmpty()) {
                                            componentItemPrice = "0";
                                        }
                                    }
                                }
                            }
                            TextView tvItemName1 = includeItemRow.findViewById(R.id.tv_item_name);
                            EditText etQty = includeItemRow.findViewById(R.id.et_qty);
                            EditText etPrice = includeItemRow.findViewById(R.id.et_price);
                            TextView tvCurrency = includeItemRow.findViewById(R.id.tv_currency);
                            // The row's price field holds the line amount, quantity × unit price,
                            // rather than the unit price. Example: quantity 3 and price 4.5 show
                            // 13.5, and 13.5 goes straight into the total.
                            String exponentialToBigDecimalString = AppCommonUtil.convertExponentialToBigDecimalString(AppUtil.parseDouble(qty));
                            String convertExponentialToBigDecimalString = AppCommonUtil.convertExponentialToBigDecimalString(AppUtil.parseDouble(String.valueOf(Double.parseDouble(exponentialToBigDecimalString)*Double.parseDouble(componentItemPrice))));
                            etPrice.setText(convertExponentialToBigDecimalString);
                            total = total +  Double.parseDouble(convertExponentialToBigDecimalString);
                            tvItemName1.setText(itemData.optString("componentItemName"));
                            etQty.setText(exponentialToBigDecimalString);
                            // Included rows are read-only and get no watchers, so their amount
                            // counts once and stays fixed.
                            etQty.setEnabled(false);
                            etPrice.setEnabled(false);
                            tvCurrency.setText(selectedCurrencyCode);
                            llIncludedItems.addView(includeItemRow);
                        }
                    } else {
                        // Shown only when data has no includedItems or an empty array.
                        tvNoIncludedItems.setVisibility(View.VISIBLE);
                    }
                }


            } catch (JSONException jsonException) {

                // A parse failure stops the build at that point. Rows already added remain, and
                // the total below reflects only what was counted so far.
                jsonException.printStackTrace();

            }
        }
        // The total is shown once here, after all pre-selected and included rows have been added.
        String convertExponentialToBigDecimalString = AppCommonUtil.convertExponentialToBigDecimalString(total);
        // Example with a scale of "2": a total of 12.5 is shown as "12.50".
        String formatUnitPrice = String.format(Locale.ENGLISH, "%." + unitPriceScale + "f", AppUtil.parseDouble(convertExponentialToBigDecimalString));
        etTotal.setText(formatUnitPrice);
        // Turns on the options menu so onCreateOptionsMenu can show the Add action.
        setHasOptionsMenu(true);
        // Calls onHiddenChanged with false, the value for a visible fragment.
        onHiddenChanged(false);

    }

    /**
     * Add the given search results in the given layout.
     *
     * @param llSearchResultLayout - layout to display the search results.
     * @param filterData           - list of BoMSearchModel objects.
     */

    private void addSearchResults(LinearLayout llSearchResultLayout, List<BOMSearchModel> filterData) {

        try {

            // A null layout or list leaves the layout untouched. The caller has already cleared
            // it, so nothing is shown.
            if (llSearchResultLayout != null && filterData != null) {

                if (filterData.size() > 0) {

                    for (BOMSearchModel subUserModel : filterData) {

                        if (subUserModel != null) {

                            // The model's stored row view is re-added, keeping its listeners, tag
                            // and checkbox state from before the search.
                            View viewChoicesListRow = subUserModel.getViewChoicesListRow();

                            if (viewChoicesListRow != null) {

                                // Rows appear in the order of the filtered list, which keeps the
                                // class's original order.
                                llSearchResultLayout.addView(viewChoicesListRow);

                            }

                        }

                    }

                }

            }

        } catch (Exception ignored) {

            //Catch the parsing or null pointer exception and do nothing.

        }

    }


    /**
     * Get the search results from the BoMSearchModel list
     *
     * @param searchKey    - Search key to match the BoMSearchModel object
     * @param bomModelList - List of data to be check.
     * @return - list of matching BoMSearchModel objects based on the search key.
     */

    private List<BOMSearchModel> getSearchResults(String searchKey, List<BOMSearchModel> bomModelList) {

        List<BOMSearchModel> filterSearchResultsList = new ArrayList<>();

        try {

            // A null or empty list or a null key gives an empty list, which the caller shows as
            // the no-choices notice.
            if (bomModelList != null && bomModelList.size() > 0 && searchKey != null) {


                for (BOMSearchModel bomModel : bomModelList) {

                    if (bomModel != null) {

                        boolean isMatch = isMatches(searchKey, bomModel);

                        if (isMatch) {

                            filterSearchResultsList.add(bomModel);

                        }

                    }

                }

            }

        } catch (Exception ignored) {

            //Catch the parsing or null pointer exception and do nothing.

        }

        // Matches keep the order of bomModelList, because models are appended as they are checked.
        return filterSearchResultsList;

    }


    /**
     * Method to match the search key to the BoMSearchModel object
     *
     * @param searchKey   - search key to match
     * @param bomodelData - data to be matched
     * @return - true if it is match else false.
     */

    private boolean isMatches(String searchKey, BOMSearchModel bomodelData) {

        if (searchKey != null && bomodelData != null) {

            try {

                String itemCode = bomodelData.getItemCode();

                String itemName = bomodelData.getItemName();

                // The key is lower-cased and trimmed, then looked for as a substring of the item
                // code and then of the item name, each lower-cased. A blank key is contained in
                // any non-null string, so it matches every row. Example: " ab " matches code
                // "XAB1".
                String key = searchKey.toLowerCase();


                if (itemCode != null && itemCode.toLowerCase().contains(key.trim())) {

                    return true;

                } else return itemName != null && itemName.toLowerCase().contains(key.trim());

            } catch (Exception ignored) {

                //catch the null pointer exception and do nothing

            }

        }

        return false;

    }

    /**
     * Method to get the description for the given component id
     */
    private String getComponentItemDescription(String componentId) {
        // Returns null for a blank id, for a null or empty selectedItems, or when nothing matches.
        // The first entry with the same componentItemId wins.
        String componentItemDescription = null;
        if (componentId != null && !"".equals(componentId.trim())) {
            if (selectedItems != null && selectedItems.length() > 0) {
                for (int k = 0; k < selectedItems.length(); k++) {
                    JSONObject selectedItem = selectedItems.optJSONObject(k);
                    if (componentId.equals(selectedItem.optString("componentItemId"))) {
                        componentItemDescription = selectedItem.optString("componentItemDescription");
                        break;
                    }
                }
            }
        }
        return componentItemDescription;
    }

    /**
     * Sets up the note editor inside a row: the label is hidden, the height and font size are
     * fixed, and the given text is preloaded. The panel opens only when that text is non-blank.
     * The Add note link toggles the panel, and getNotesValue reads the editor back on Add.
     */
    private void setNotesLayout(View includeItemRow, String componentItemDescription) {
        TextView tvNotes = includeItemRow.findViewById(R.id.tv_add_note);
        LinearLayout llAddNote = includeItemRow.findViewById(R.id.ll_add_note);
        RelativeLayout relativeLayout = llAddNote.findViewById(R.id.label_layout);
        relativeLayout.setVisibility(View.GONE);
        RichEditor richeditor = llAddNote.findViewById(R.id.et_value);
        richeditor.setPlaceholder(context.getString(R.string.add_note));
        richeditor.setEditorHeight(120);
        richeditor.setEditorFontSize(17);
        richeditor.setPadding(5, 5, 5, 5);
        richeditor.setText(componentItemDescription);
        // Example: a description of "  " counts as blank, so the panel starts hidden, though the
        // editor still holds the spaces.
        if (componentItemDescription != null && !componentItemDescription.trim().isEmpty()) {
            llAddNote.setVisibility(View.VISIBLE);
        } else {
            llAddNote.setVisibility(View.GONE);
        }
        richeditor.setOnTextChangeListener(new RichEditor.OnTextChangeListener() {
            @Override
            public void onTextChange(String text) {

            }
        });
        tvNotes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggling changes only visibility. The editor text is kept and still sent on Add
                // while the panel is hidden.
                if (llAddNote.getVisibility() == View.VISIBLE) {
                    llAddNote.setVisibility(View.GONE);
                } else {
                    llAddNote.setVisibility(View.VISIBLE);
                }

            }


        });
        AppUtil.onClickRte(richeditor, llAddNote);
    }

    /**
     * Converts an amount from the included item's currency to the selected currency,
     * going through the base currency when needed.
     *
     * @param amount             - the amount in the included item's currency
     * @param includingItemLocal - the currency code of the included item.
     */
    public double currencyConversion(double amount, String includingItemLocal) {
        // The conversion uses the user's base currency and two rate maps from the app common
        // content JSON. When that content is missing, unparsable or lacks either map, the amount
        // comes back unchanged.
        DefaultConstants defaultConstants = DefaultConstants.getDefaultConstantsInstance();
        String baseCurreny = defaultConstants.getUserData().getCurrencyCode();
        String appCommonContent = defaultConstants.getAppCommonContent();
        JSONObject baseToselected = null, selectedToBase = null;
        if (appCommonContent != null && !"".equals(appCommonContent)) {
            try {
                JSONObject appComonJsonObject = new JSONObject(appCommonContent);
                selectedToBase = appComonJsonObject.optJSONObject("selectedCurrencyToBaseCurrencyMap");
                baseToselected = appComonJsonObject.optJSONObject("baseCurrencyToSelectedCurrencyMap");
            } catch (JSONException e) {
                Log.d("AppcommonUtil", "resetAmountFieldVal : " + e.getLocalizedMessage());
            }
        }
        // Both maps must be present, because the cross-currency case uses one rate from each.
        if (selectedToBase != null && baseToselected != null) {
            // When the item is in the base currency, multiply by baseCurrencyToSelectedCurrencyMap
            // at the selected code. When the selected currency is the base, multiply by
            // selectedCurrencyToBaseCurrencyMap at the item's code.
            if (includingItemLocal.equals(baseCurreny) && !selectedCurrencyCode.equals(baseCurreny)) {
                double rate = baseToselected.optDouble(selectedCurrencyCode);
                amount = amount * rate;
            } else if (!includingItemLocal.equals(baseCurreny) && selectedCurrencyCode.equals(baseCurreny)) {
                double rate = selectedToBase.optDouble(includingItemLocal);
                amount = amount * rate;
            } else if (!includingItemLocal.equals(baseCurreny) && !selectedCurrencyCode.equals(baseCurreny)) {
                double rate = selectedToBase.optDouble(includingItemLocal);
                amount = amount * rate;
                rate = baseToselected.optDouble(selectedCurrencyCode);
                amount = amount * rate;
            }

        }
        // When both codes equal the base currency, no branch matches and the amount is returned as
        // given.
        return amount;
    }

    /**
     * Both fields get the same numeric input type before their text is set.
     */
    private void setNumericInputType(EditText etQty, EditText etPrice) {
        etQty.setInputType(8194);
        etPrice.setInputType(8194);
    }

    /**
     * Keeps the total in step with typing. Before each change the old quantity and price are
     * saved; after it the old product is subtracted and the new product added. Example: changing 2
     * × 5 to 3 × 5 subtracts 10 and adds 15, a net +5.
     */
    private void calculationForQtyEditTextListener(View includeItemRow) {
        EditText etQty = includeItemRow.findViewById(R.id.et_qty);
        EditText etPrice = includeItemRow.findViewById(R.id.et_price);
        etQty.addTextChangedListener(new TextWatcher() {
            int len = 0;

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The quantity is taken from the text being replaced. The unchanged price is read
                // here too, so the remove step uses the exact pair counted before.
                if (charSequence != null) {
                    quantityPreviousValue = charSequence.toString();
                    len = charSequence.length();
                }
                pricePreviousValue = String.valueOf(etPrice.getText());
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Remove runs before add, and each call rewrites etTotal, so the box ends on the
                // new total.
                if (editable != null) {
                    String qty = editable.toString();
                    String price = String.valueOf(etPrice.getText());
                    calculateTotalValue(quantityPreviousValue, pricePreviousValue, "Remove");
                    calculateTotalValue(qty, price, "Add");
                }
            }
        });
        etPrice.addTextChangedListener(new TextWatcher() {
            int len = 0;

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The same capture as the quantity watcher, with the roles swapped: the price
                // comes from the old text and the quantity is read from its field.
                if (charSequence != null) {
                    pricePreviousValue = charSequence.toString();
                    len = charSequence.length();

                }
                quantityPreviousValue = String.valueOf(etQty.getText());
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // After a price edit, the old product is subtracted and the new quantity × price
                // added. Example: 4 × 2.5 changed to 4 × 3 gives −10 then +12.
                if (editable != null) {
                    String qty = String.valueOf(etQty.getText());
                    String price = editable.toString();
                    calculateTotalValue(quantityPreviousValue, pricePreviousValue, "Remove");
                    calculateTotalValue(qty, price, "Add");
                }
            }
        });
    }

    /**
     * Method to calculate the BOM Total Value
     *
     * @param qty   - it is the Qty
     * @param price - it is the Unit Price
     * @param type  - "Add" or "Remove", whether the amount is added to or removed from the total
     */

    private void calculateTotalValue(String qty, String price, String type) {
        // Null, blank or a lone "." counts as 0, so a field caught mid-edit adds nothing. Any
        // other text goes to AppUtil.parseDouble.
        String qtyStr = qty == null || "".equals(qty.trim()) || ".".equals(qty.trim()) ? "0" : qty;
        String priceStr = price == null || "".equals(price.trim()) || ".".equals(price.trim()) ? "0" : price;
        Double totalQty = AppUtil.parseDouble(qtyStr);
        Double priceValue = AppUtil.parseDouble(priceStr);
        // Example: "3" and "2.5" give 7.5, which is added for "Add" and subtracted for "Remove".
        Double totalValue = totalQty * priceValue;
        // A type other than "Add" or "Remove" leaves the total unchanged but still rewrites the
        // box.
        if ("Add".equals(type)) {
            total = total + totalValue;
        } else if ("Remove".equals(type)) {
            total = total - totalValue;
        }
        String convertExponentialToBigDecimalString = AppCommonUtil.convertExponentialToBigDecimalString(total);
        // The total is normalised through convertExponentialToBigDecimalString and parseDouble,
        // then formatted at unitPriceScale decimals in the English locale.
        String formatUnitPrice = String.format(Locale.ENGLISH, "%." + unitPriceScale + "f", AppUtil.parseDouble(convertExponentialToBigDecimalString));

        etTotal.setText(formatUnitPrice);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.clear();// Avoid adding the menu twice
        inflater.inflate(R.menu.home_page_menu, menu);

        final MenuItem item = menu.findItem(R.id.action_search);
        final MenuItem create = menu.findItem(R.id.action_create);
        final MenuItem advancedSearch = menu.findItem(R.id.action_advanced_search);
        // Search and advanced search are hidden. The create item stays, relabelled "Add" with no
        // icon and always shown with its text; pressing it runs the action_create branch below.
        item.setVisible(false);
        advancedSearch.setVisible(false);
        create.setVisible(true);
        create.setIcon(0);

        create.setTitle("Add");
        create.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle navigation icon press
        int itemId = item.getItemId();
        // Home goes back without collecting or sending anything.
        if (itemId == android.R.id.home) {
            getActivity().onBackPressed();
        } else if (itemId == R.id.action_create) {
            try {
                JSONArray jsonArray = new JSONArray();
                // Becomes false when a non-optional class has no picked rows. That stops the scan
                // and shows an error instead of submitting.
                boolean foundAllRequired = true;

                // Each child of llSelectedItem is one class header from onViewCreated, holding
                // that class's picked rows.
                if (llSelectedItem != null && llSelectedItem.getChildCount() > 0) {
                    for (int i = 0; i < llSelectedItem.getChildCount(); i++) {
                        View childAt = llSelectedItem.getChildAt(i);
                        if (childAt != null) {
                            LinearLayout llSelectedItemsList = childAt.findViewById(R.id.ll_selected_items_list);
                            if (llSelectedItemsList != null) {
                                // The optional flag was set on every list in onViewCreated. A
                                // required class with no rows breaks out of the class loop before
                                // any later class is read.
                                if (!((boolean) llSelectedItemsList.getTag(R.string.is_optional))) {
                                    if (llSelectedItemsList.getChildCount() == 0) {
                                        foundAllRequired = false;
                                        break;
                                    }
                                }
                                for (int j = 0; j < llSelectedItemsList.getChildCount(); j++) {
                                    View selectedChildAt = llSelectedItemsList.getChildAt(j);
                                    if (selectedChildAt != null) {
                                        // Each picked row's tag is the choice's item JSON. It is
                                        // filled in place with component fields taken from the
                                        // row's current text.
                                        if (selectedChildAt.getTag() != null) {
                                            JSONObject tag = (JSONObject) selectedChildAt.getTag();
                                            if (tag != null) {
                                                String componentId = tag.optString("itemId");
                                                EditText etQty = (EditText) selectedChildAt.findViewById(R.id.et_qty);
                                                EditText etPrice = (EditText) selectedChildAt.findViewById(R.id.et_price);
                                                TextView tvCurrency = (TextView) selectedChildAt.findViewById(R.id.tv_currency);
                                                if (componentId != null && etQty.getText() != null && etPrice.getText() != null) {
                                                    // Blank fields are sent as "0", and the trimmed text
                                                    // is sent otherwise.
                                                    String qty = getValueFromEditText(etQty);
                                                    String price = getValueFromEditText(etPrice);
                                                    tag.put("componentItemId", componentId);
                                                    tag.put("componentItemQuantity", qty);
                                                    tag.put("componentItemPrice", price);
                                                    tag.put("componentItemName", tag.optString("itemName"));
                                                    tag.put("componentItemCode", tag.optString("itemCode"));
                                                    // A choice row's price field holds the unit price, so
                                                    // its amount is quantity times price, as the total
                                                    // counts it ("." counting as 0).
                                                    tag.put("componentItemAmount", AppCommonUtil.convertExponentialToBigDecimalString(
                                                            AppUtil.parseDouble(".".equals(qty) ? "0" : qty) * AppUtil.parseDouble(".".equals(price) ? "0" : price)));
                                                    // The first image's httpsUrl becomes
                                                    // componentItemImage only when images is a non-empty
                                                    // array whose first entry has that key.
                                                    if (tag.has("images") && tag.optJSONArray("images") != null &&
                                                            tag.optJSONArray("images").length() > 0 && tag.optJSONArray("images").optJSONObject(0) != null
                                                            && tag.optJSONArray("images").optJSONObject(0).has("httpsUrl")) {
                                                        tag.put("componentItemImage", tag.optJSONArray("images").optJSONObject(0).optString("httpsUrl", ""));
                                                    }
                                                    // Both currency code fields take the row's currency
                                                    // label, which was set to the selected currency
                                                    // code.
                                                    tag.put("componentItemPriceCurrencyCode", tvCurrency.getText().toString());
                                                    tag.put("componentItemAmountCurrencyCode", tvCurrency.getText().toString());
                                                    // Custom attributes are built from the choice item
                                                    // JSON and the reference fields passed to
                                                    // setBOMDatas.
                                                    tag.put("customAttributes", appCommonUtil.getReferenceFieldArray(new JSONArray(), tag, referenceFieldArray));
                                                    tag.put("componentItemDescription", getNotesValue(selectedChildAt));
                                                    jsonArray.put(tag);
                                                }
                                            }
                                        }
                                    }

                                }
                            }

                        }
                    }

                }

                // The error dialog is shown and nothing is sent. The fragment stays open with the
                // picks unchanged.
                if (!foundAllRequired) {
                    AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
                    alertDialogUtil.alertDialogBuilder(context, "Error", "Please select alteast one choice for a class", 1, null, "", 0, null);
                } else {
                    // Included rows are collected only after the required check passes, so in the
                    // result array they follow all picked choices.
                    if (llIncludedItems != null && llIncludedItems.getChildCount() > 0) {
                        for (int k = 0; k < llIncludedItems.getChildCount(); k++) {
                            View childAt = llIncludedItems.getChildAt(k);
                            if (childAt != null) {
                                if (childAt.getTag() != null) {


                                    // The included row's main tag is the includedItems entry. It
                                    // is filled in place like the choice tags.
                                    JSONObject tag = (JSONObject) childAt.getTag();
                                    if (tag != null) {
                                        String componentId = tag.optString("componentItemId");
                                        EditText etQty = (EditText) childAt.findViewById(R.id.et_qty);
                                        EditText etPrice = (EditText) childAt.findViewById(R.id.et_price);
                                        TextView tvCurrency = (TextView) childAt.findViewById(R.id.tv_currency);
                                        if (componentId != null && etQty.getText() != null && etPrice.getText() != null) {
                                            String qty = getValueFromEditText(etQty);
                                            String price = getValueFromEditText(etPrice);
                                            tag.put("componentItemId", componentId);
                                            tag.put("componentItemQuantity", qty);
                                            tag.put("componentItemPrice", price);
                                            // For included rows the price field already holds
                                            // quantity × unit price, so the same value is sent as
                                            // both price and amount.
                                            tag.put("componentItemAmount", price);
                                            tag.put("componentItemPriceCurrencyCode", tvCurrency.getText().toString());
                                            tag.put("componentItemAmountCurrencyCode", tvCurrency.getText().toString());
                                            // currencyCode is also set to the selected code,
                                            // matching the converted price shown in the row.
                                            tag.put("currencyCode", tvCurrency.getText().toString());
                                            // Custom attributes are added only for rows that
                                            // matched a selectedItemsMap entry, using that entry
                                            // instead of the included item JSON.
                                            if (childAt.getTag(R.string.item_data) != null) {
                                                tag.put("customAttributes", appCommonUtil.getReferenceFieldArray(new JSONArray(), (JSONObject) childAt.getTag(R.string.item_data),
                                                        referenceFieldArray));
                                            }
                                            tag.put("componentItemDescription", getNotesValue(childAt));
                                            if (tag.has("componentImages") && tag.optJSONArray("componentImages") != null &&
                                                    tag.optJSONArray("componentImages").length() > 0 && tag.optJSONArray("componentImages").optJSONObject(0) != null
                                                    && tag.optJSONArray("componentImages").optJSONObject(0).has("httpsUrl")) {
                                                tag.put("componentItemImage", tag.optJSONArray("componentImages").optJSONObject(0).optString("httpsUrl", ""));
                                            }
                                            jsonArray.put(tag);
                                        }
                                    }
                                }
                            }
                        }

                    }

                    // The JSON is parsed again from itemById. Its data object receives the total
                    // as itemAmount only when at least one row was collected; with none,
                    // itemAmount keeps its parsed value.
                    if (itemById != null) {
                        JSONObject jsonObject = AppCommonUtil.getJSONObject(itemById);
                        if (jsonObject != null) {
                            JSONObject data = jsonObject.optJSONObject("data");
                            if (data != null) {
                                String itemId1 = data.optString("itemId");
                                // With an empty data.itemId nothing is handed to the layout
                                // generator, but the fragment still pops.
                                if (!"".equals(itemId1)) {
                                    DropDown dropDown = new DropDown();
                                    dropDown.setId(itemId1);
                                    dropDown.setObjectArray(jsonArray);
                                    if (jsonArray.length() > 0) {
                                        data.put("itemAmount", etTotal.getText().toString());
                                    }

                                    dropDown.setJsonObject(data);
                                    jsonObject.put("data", data);
                                    // The item id, the collected rows and the data go to the
                                    // layout generator together with the side panel flag.
                                    layoutGeneration.populateConfigurableItemData(dropDown, isFromsidePanel);
                                }
                            }
                        }
                    }
                    // The fragment is then popped from the back stack at once, returning to the
                    // previous screen.
                    if (getFragmentManager() != null) {
                        getFragmentManager().popBackStackImmediate();
                    }


                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reads the text of the note editor that setNotesLayout set up in this row.
     */
    private String getNotesValue(View selectedChildAt) {
        LinearLayout llAddNote = selectedChildAt.findViewById(R.id.ll_add_note);
        RichEditor richeditor = llAddNote.findViewById(R.id.et_value);
        return richeditor.getText();
    }

    /**
     * Returns the field's trimmed text, or "0" when it is blank. A lone "." passes through
     * unchanged, which is why the amount calculation maps it to 0.
     */
    private String getValueFromEditText(EditText etQty) {
        String qty;
        if (etQty.getText() != null) {
            qty = etQty.getText().toString().trim();
            if (qty == null || qty.isEmpty()) {
                qty = "0";
            }
        } else {
            qty = "0";
        }
        return qty;
    }
}
