/*
 * Shows a dialog where the user chooses how an object list is sorted: either by a column and an
 * order, or by a predefined sort range. The choice is saved through ListSortDBHelper, keyed by
 * object id and list identifier, and the ObjectList callback is then asked to reload from page 0.
 * initCallBack must run before the dialog is shown, because context, callBack, mobileView, the
 * objectId field and listIdentifier are set only there. onViewCreated reads a separate object id
 * from the fragment arguments and picks one of three setups: range only, cases with columns from a
 * ListSortHelper cursor, or columns parsed from the mobile list-view JSON.
 * SpinnerInteractionListener keeps a range choice and a column choice from both being active at
 * once.
 */
package com.velviza.common;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.velviza.apptivobase.R;
import com.velviza.apptivobase.data.DropDown;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.dbhelper.ListSortDBHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ObjectSortDialog extends DialogFragment {

    /**
     * Set only by initCallBack. Used to build AppCommonUtil, the spinner adapters and the render
     * helper, so it must be non-null before the view is created.
     */
    private Context context;
    /**
     * Receives refreshObjectListPage after Apply. When it is null, the choice is still saved but
     * no list is reloaded.
     */
    private ObjectList callBack;
    private Spinner spSortColumn, spSortOrder, spSortRanges;
    private TextView tvSortBy, tvSortRanges;
    private AppCommonUtil commonUtil;
    private List<JSONObject> listHelper;
    /**
     * mobileView is the key looked up in the render helper's view settings. listIdentifier is half
     * of the key under which the sort row is saved and read back.
     */
    String mobileView, listIdentifier;
    /**
     * Set by initCallBack and read by populateSortRangeOptionsInSpinner and getAttributeDetails.
     * onViewCreated instead uses its own local value taken from the fragment arguments.
     */
    long objectId;
    private LinearLayout llSortByDropDownFields, llSortRangesDropDownFields, llSortByHeader, llSortRangesHeader;
    private View viewSortBy, viewSortRanges, viewSpSortRanges;


    /**
     * These are plain instance fields and are not written to the arguments or to saved state, so
     * this must be called on each new instance before it is shown.
     */
    public void initCallBack(ObjectList callBack, Context context, String mobileView, long objectId, String listIdentifier) {
        this.callBack = callBack;
        this.context = context;
        this.mobileView = mobileView;
        this.objectId = objectId;
        this.listIdentifier = listIdentifier;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set in onCreate, before the dialog is built, so the dialog uses the no-title
        // theme.
        setStyle(STYLE_NO_TITLE, R.style.AppTheme_Dialog_NoActionBar);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the DialogFragment itself places the returned view into
        // its dialog.
        return inflater.inflate(R.layout.sort_dialog, container, false);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // Only the cases branch installs a SimpleCursorAdapter, and its cursor stays open while
        // the spinner shows it. The other branches use an ArrayAdapter, so the instanceof check
        // skips them.
        if (spSortColumn != null && spSortColumn.getAdapter() instanceof SimpleCursorAdapter) {
            Cursor adapterCursor = ((SimpleCursorAdapter) spSortColumn.getAdapter()).getCursor();
            if (adapterCursor != null) {
                adapterCursor.close();
            }
        }
        super.onDestroyView();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        spSortColumn = view.findViewById(R.id.sp_sort_column);
        spSortOrder = view.findViewById(R.id.sp_sort_order);
        llSortByDropDownFields = view.findViewById(R.id.ll_sort_by_dropdown_fields);
        llSortRangesDropDownFields = view.findViewById(R.id.ll_sort_ranges_dropdown_fields);
        llSortByHeader = view.findViewById(R.id.ll_sort_by_header);
        llSortRangesHeader = view.findViewById(R.id.ll_sort_ranges_header);
        tvSortBy = view.findViewById(R.id.tv_sort_by);
        tvSortRanges = view.findViewById(R.id.tv_sort_ranges);
        viewSortBy = view.findViewById(R.id.view_sort_by);
        viewSortRanges = view.findViewById(R.id.view_sort_ranges);
        spSortRanges = view.findViewById(R.id.sp_sort_ranges);
        // The tag lets SpinnerInteractionListener tell the range spinner apart from the column and
        // order spinners, which carry no tag.
        spSortRanges.setTag("sortRanges");
        viewSpSortRanges = view.findViewById(R.id.view_sp_sort_ranges);
        Button btApply = view.findViewById(R.id.bt_apply);
        Button btCancel = view.findViewById(R.id.bt_cancel);
        commonUtil = new AppCommonUtil(context);
        listHelper = new ArrayList<>();
        Bundle fragmentArgs = getArguments();
        // This local hides the objectId field. Without arguments it stays 0, and the branch below
        // is chosen by comparing 0 against the constants.
        long objectId = 0;
        if (fragmentArgs != null) {
            objectId = fragmentArgs.getLong("objectId", 0);
        }
        // Projects, orders, estimates, invoices and any object in extendedAppNameMap can only be
        // sorted by range.
        if (objectId == AppConstants.OBJECT_PROJECTS || objectId == AppConstants.OBJECT_ORDERS
                || objectId == AppConstants.OBJECT_ESTIMATES || objectId == AppConstants.OBJECT_INVOICE
                || AppConstants.extendedAppNameMap.containsKey(objectId)) {
            // false disables both header tabs and shows only the range fields, so no column choice
            // exists here.
            populateSortRangeOptionsInSpinner(false);
            final long objId = objectId;
            btApply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ListSortDBHelper listSortDBHelper = new ListSortDBHelper();
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("object_id", objId);
                    contentValues.put("list_identifier", listIdentifier);
                    // Every column-sort field is nulled, so a column sort saved earlier does not
                    // stay next to the range.
                    contentValues.putNull("sort_column");
                    contentValues.putNull("sort_column_name");
                    contentValues.putNull("sort_column_type");
                    contentValues.putNull("sort_field_type");
                    contentValues.putNull("sort_order");
                    contentValues.putNull("sort_type");
                    // When no range is selected, for example because the list was empty and the
                    // spinner got no adapter, nothing is saved or refreshed and the dialog just
                    // closes.
                    DropDown sortRangeName = (DropDown) spSortRanges.getSelectedItem();
                    if (sortRangeName != null) {
                        String sortRangeId = sortRangeName.getId();
                        // DropDown ids must be decimal integer strings; Integer.parseInt throws
                        // NumberFormatException on anything else.
                        int sortRangeIdValue = Integer.parseInt(sortRangeId);
                        contentValues.put("sort_type", "sortRanges");
                        contentValues.put("sort_range_id", sortRangeIdValue);
                        listSortDBHelper.insertUpdateSortField(contentValues, objId, listIdentifier);
                        if (callBack != null) {
                            // Reloads from page 0 with only the range id; column, order and type
                            // arguments are null.
                            callBack.refreshObjectListPage(0, null, null, null, null, sortRangeIdValue);
                        }
                    }
                    getDialog().dismiss();
                }
            });
            btCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getDialog().dismiss();
                }
            });
        } else if (objectId == AppConstants.OBJECT_CASES) {
            // The argument is always true inside this branch, so both header tabs are shown here.
            populateSortRangeOptionsInSpinner(objectId == AppConstants.OBJECT_CASES);
            ListSortHelper listSortHelper = new ListSortHelper(getActivity());
            // The adapter displays this cursor, and onDestroyView closes it. The Apply listener
            // reads sort_column from it by spinner position, so both must keep the same row order.
            Cursor cursor = listSortHelper.getSortColumns(AppConstants.OBJECT_CASES);
            String[] columnsToDisplay = new String[]{
                    "sort_column_name"
            };
            int[] layoutIDsToSet = new int[]{android.R.id.text1};
            SimpleCursorAdapter simpleCursorAdapter = new SimpleCursorAdapter(getActivity(),
                    R.layout.sort_column_item, cursor, columnsToDisplay, layoutIDsToSet, 0);
            simpleCursorAdapter.setDropDownViewResource(R.layout.sort_column_spinner_item);
            spSortColumn.setAdapter(simpleCursorAdapter);
            ListSortDBHelper listSortDBHelper = new ListSortDBHelper();
            // Restores the last saved choice for this list, if one exists.
            Cursor cursorByObjIdView = listSortDBHelper.selectSortCursorByObjIdView(AppConstants.OBJECT_CASES, listIdentifier);
            if (cursorByObjIdView != null) {
                if (cursorByObjIdView.getCount() > 0) {
                    cursorByObjIdView.moveToFirst();
                    String sortColumnName = cursorByObjIdView.getString(cursorByObjIdView
                            .getColumnIndex("sort_column_name"));
                    String sortOrderPosition = cursorByObjIdView.getString(cursorByObjIdView
                            .getColumnIndex("sort_order"));
                    // Position 1 is taken as ascending and 2 as descending, matching the labels
                    // checked on Apply. Any other stored value, including null, selects position
                    // 0.
                    if ("desc".equals(sortOrderPosition)) {
                        spSortOrder.setSelection(2);
                    } else if ("asc".equals(sortOrderPosition)) {
                        spSortOrder.setSelection(1);
                    } else {
                        spSortOrder.setSelection(0);
                    }
                    int count = simpleCursorAdapter.getCount();
                    // Linear search for the saved column label in the adapter's cursor; the first
                    // match wins. With no match, the spinner keeps its initial position 0.
                    for (int i = 0; i < count; i++) {
                        Cursor rowFromAdapter = simpleCursorAdapter.getCursor();
                        rowFromAdapter.moveToPosition(i);
                        String colName = rowFromAdapter.getString(rowFromAdapter
                                .getColumnIndex("sort_column_name"));
                        if (colName.equals(sortColumnName)) {
                            spSortColumn.setSelection(i);
                            break;
                        }
                    }
                }
                cursorByObjIdView.close();
            }
            btCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getDialog().dismiss();
                }
            });
            btApply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ListSortDBHelper listSortDBHelper = new ListSortDBHelper();
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("object_id", AppConstants.OBJECT_CASES);
                    contentValues.put("list_identifier", listIdentifier);
                    // This stays null when the first cursor row is chosen, so the refresh then
                    // gets no column.
                    String sortColumn = null;
                    int selectedItemPosition = spSortColumn.getSelectedItemPosition();
                    String sortOrderValue = null;
                    // Cursor row 0 counts as "no column". The range spinner then decides: position
                    // 0 clears the range, and any other position stores sort_type sortRanges with
                    // its id.
                    if (selectedItemPosition == 0) {
                        contentValues.putNull("sort_column");
                        contentValues.putNull("sort_column_name");
                        if (spSortRanges.getSelectedItemPosition() == 0) {
                            contentValues.putNull("sort_type");
                            contentValues.putNull("sort_range_id");
                        } else {
                            contentValues.put("sort_type", "sortRanges");
                            DropDown sortRangeName = (DropDown) spSortRanges.getSelectedItem();
                            if (sortRangeName != null) {
                                String sortRangeId = sortRangeName.getId();
                                int sortRangeIdValue = Integer.parseInt(sortRangeId);
                                contentValues.put("sort_range_id", sortRangeIdValue);
                            }
                        }
                    } else {
                        // The cursor is the adapter's own, so the spinner position indexes the
                        // same row. sort_column holds the key and sort_column_name the label that
                        // is stored for matching when the dialog reopens.
                        cursor.moveToPosition(selectedItemPosition);
                        String strCol = cursor.getString(cursor.getColumnIndex("sort_column"));
                        sortColumn = strCol;
                        String strColumn = cursor.getString(cursor.getColumnIndex("sort_column"));
                        contentValues.put("sort_column", strColumn);
                        strColumn = cursor.getString(cursor.getColumnIndex("sort_column_name"));
                        contentValues.put("sort_column_name", strColumn);
                        contentValues.put("sort_type", "sortBy");
                        // A column sort clears any saved range id.
                        contentValues.putNull("sort_range_id");
                    }
                    // Any label other than "Ascending" or "Descending" leaves sortOrderValue null,
                    // so a null order is stored and passed on.
                    String selectedItem = spSortOrder.getSelectedItem().toString();
                    if ("Ascending".equals(selectedItem)) {
                        sortOrderValue = "asc";
                    } else if ("Descending".equals(selectedItem)) {
                        sortOrderValue = "desc";
                    }
                    contentValues.put("sort_order", sortOrderValue);
                    listSortDBHelper.insertUpdateSortField(contentValues, AppConstants.OBJECT_CASES, listIdentifier);
                    if (callBack != null) {
                        callBack.refreshObjectListPage(0, sortColumn, sortOrderValue, null, null, 0);
                    }
                    getDialog().dismiss();
                }
            });
        } else {
            // All other objects get columns from the mobile list view that mobileView maps to in
            // the render helper's settings.
            RenderHelper extendedListRenderHelper = AppUtil.getRenderHelperInstance(objectId, context, null);
            Map<String, String> viewSetting = extendedListRenderHelper.getViewSetting();
            Map<String, String> mobileViewList = extendedListRenderHelper.getMobileViewList();
            // A missing key gives "", and mobileListViewData then stays "". new JSONObject("")
            // throws, getMobileListView catches it, and only "Default" is offered.
            String viewValue = viewSetting.containsKey(mobileView) ? viewSetting.get(mobileView) : "";
            String mobileListViewData = "";
            if (mobileViewList != null && mobileViewList.size() > 0 && mobileViewList.containsKey(viewValue)) {
                mobileListViewData = mobileViewList.get(viewValue);
            }
            List<String> attrTypes = new ArrayList<String>();
            List<String> sortColumn = new ArrayList<>();
            List<String> fieldTypeList = new ArrayList<>();
            // The three lists passed in are filled in step with the returned labels, so index k in
            // each one describes the same attribute.
            List<String> listViewDetails = getMobileListView(mobileListViewData, attrTypes, sortColumn, fieldTypeList);
            // Inserting "Default" at the front puts every label one index ahead of its entry in
            // attrTypes, sortColumn and fieldTypeList.
            listViewDetails.add(0, "Default");
            ArrayAdapter adapter = new ArrayAdapter(context, android.R.layout.simple_spinner_dropdown_item, listViewDetails);
            spSortColumn.setAdapter(adapter);
            // Only these four objects get the range tabs here. For the others,
            // populateSortRangeOptionsInSpinner is not called from this branch.
            if (objectId == AppConstants.OBJECT_LEADS || objectId == AppConstants.OBJECT_CUSTOMERS
                    || objectId == AppConstants.OBJECT_CONTACTS || objectId == AppConstants.OBJECT_OPPORTUNITIES) {
                populateSortRangeOptionsInSpinner(true);
            }
            ListSortDBHelper listSortDBHelper = new ListSortDBHelper();
            Cursor cursorByObjId = listSortDBHelper.selectSortCursorByObjIdView(objectId, listIdentifier);
            if (cursorByObjId != null) {
                if (cursorByObjId.getCount() > 0) {
                    cursorByObjId.moveToFirst();
                    String sortColumnName = cursorByObjId.getString(cursorByObjId
                            .getColumnIndex("sort_column_name"));
                    String sortOrderData = cursorByObjId.getString(cursorByObjId
                            .getColumnIndex("sort_order"));
                    int selectPosition = 0;
                    if ("desc".equals(sortOrderData)) {
                        spSortOrder.setSelection(2);
                    } else if ("asc".equals(sortOrderData)) {
                        spSortOrder.setSelection(1);
                    } else {
                        spSortOrder.setSelection(0);
                    }
                    // The loop keeps the last match, so when labels repeat the later one is
                    // selected. A label that is missing or empty leaves position 0 ("Default").
                    if (!"".equals(sortColumnName) && listViewDetails.contains(sortColumnName)) {
                        for (int i = 0; i < listViewDetails.size(); i++) {
                            String columnName = listViewDetails.get(i);
                            if (columnName.equals(sortColumnName)) {
                                selectPosition = i;
                            }
                        }
                    }
                    spSortColumn.setSelection(selectPosition);
                }
                cursorByObjId.close();
            }
            // A final copy so the anonymous Apply listener can capture it.
            final long objectId1 = objectId;
            btApply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String sortColVal = null;
                    String sortColType = null;
                    String sortFieldType = null;
                    int selectedItemPosition = 0;
                    if (spSortColumn.getSelectedItem() != null) {
                        String listSortCol = spSortColumn.getSelectedItem().toString();
                        // The position is taken from the spinner itself, so empty or repeated
                        // labels still map to the chosen attribute.
                        selectedItemPosition = spSortColumn.getSelectedItemPosition();
                        // sortColVal holds the label and is compared against "Default" below.
                        sortColVal = listSortCol;
                    }
                    String sortValue = null;
                    String sortOrderValue = spSortOrder.getSelectedItem().toString();
                    if ("Ascending".equals(sortOrderValue)) {
                        sortValue = "asc";
                    } else if ("Descending".equals(sortOrderValue)) {
                        sortValue = "desc";
                    }
                    String sortCol = null;
                    // Index 0 of the spinner is "Default", so the column lists are offset by one
                    if (!"Default".equals(sortColVal) && sortColumn.size() > 0) {
                        // Example: spinner [Default, Name, Amount] with Amount at position 2 reads
                        // index 1 of each parallel list.
                        sortCol = sortColumn.get(selectedItemPosition - 1);
                        sortColType = attrTypes.get(selectedItemPosition - 1);
                        sortFieldType = fieldTypeList.get(selectedItemPosition - 1);
                    }
                    ListSortHelper listSortHelper = new ListSortHelper(getActivity());
                    Cursor cursor = listSortHelper.getSortColumns(objectId1);

                    ListSortDBHelper listSortDBHelper = new ListSortDBHelper();
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("object_id", objectId1);
                    contentValues.put("list_identifier", listIdentifier);
                    int selectedPosition = spSortColumn.getSelectedItemPosition();
                    // Same rule as for cases: position 0 means no column, and the range spinner
                    // decides between clearing the range and storing a range id. The column type
                    // fields are cleared as well.
                    if (selectedPosition == 0) {
                        contentValues.putNull("sort_column");
                        contentValues.putNull("sort_column_name");
                        contentValues.putNull("sort_column_type");
                        contentValues.putNull("sort_field_type");
                        if (spSortRanges.getSelectedItemPosition() == 0) {
                            contentValues.putNull("sort_type");
                            contentValues.putNull("sort_range_id");
                        } else {
                            contentValues.put("sort_type", "sortRanges");
                            DropDown sortRangeName = (DropDown) spSortRanges.getSelectedItem();
                            if (sortRangeName != null) {
                                String sortRangeId = sortRangeName.getId();
                                int sortRangeIdValue = Integer.parseInt(sortRangeId);
                                contentValues.put("sort_range_id", sortRangeIdValue);
                            }
                        }
                    } else {
                        cursor.moveToPosition(selectedPosition);
                        contentValues.put("sort_column", sortCol);
                        // The label is stored so that a later opening can find it in
                        // listViewDetails and reselect it.
                        contentValues.put("sort_column_name", spSortColumn.getSelectedItem().toString());
                        contentValues.put("sort_column_type", sortColType);
                        contentValues.put("sort_field_type", sortFieldType);
                        contentValues.put("sort_type", "sortBy");
                        contentValues.putNull("sort_range_id");
                    }
                    contentValues.put("sort_order", sortValue);
                    listSortDBHelper.insertUpdateSortField(contentValues, objectId1, listIdentifier);
                    // The cursor from ListSortHelper is only positioned here, and it is closed
                    // once the row is saved.
                    if (cursor != null) {
                        cursor.close();
                    }
                    if (callBack != null) {
                        // "Default" with Descending passes only the order. "Default" with
                        // Ascending or no order passes neither column nor order.
                        if ("Default".equals(sortColVal) && "desc".equals(sortValue)) {
                            callBack.refreshObjectListPage(0, null, sortValue, null, null, 0);
                        } else if ("Default".equals(sortColVal)) {
                            callBack.refreshObjectListPage(0, null, null, null, null, 0);
                        } else {
                            // A column sort passes the key, the order, the attribute type
                            // ("custom" or the type as given) and the field tag from the first
                            // "right" entry.
                            callBack.refreshObjectListPage(0, sortCol, sortValue, sortColType, sortFieldType, 0);
                        }
                    }
                    getDialog().dismiss();
                }
            });
            btCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getDialog().dismiss();
                }
            });
        }

    }

    /**
     * Takes the range list from the render helper, or from the global extended-app config when
     * objectId is an extended app, and does nothing if that list is null or empty. true shows both
     * header tabs, wires tab switching and puts SpinnerInteractionListener on all three spinners.
     * false relabels the header and shows the range fields alone. In both cases the saved range id
     * is reselected at the end.
     */
    private void populateSortRangeOptionsInSpinner(final boolean isListRequired) {
        // Uses the objectId field set by initCallBack, not the value read from the arguments.
        RenderHelper extendedListRenderHelper = AppUtil.getRenderHelperInstance(objectId, context, null);
        List<DropDown> sortRangeDropDownList = extendedListRenderHelper.getSortRangeDropDownList();
        if (AppConstants.extendedAppNameMap.containsKey(objectId)) {
            sortRangeDropDownList = VelvizaGlobalConfigData.extendedAppConfigData.getSortRangeDropDownList();
        }
        if (sortRangeDropDownList != null && sortRangeDropDownList.size() > 0) {

            if (isListRequired) {
                // Starts with the Sort By tab highlighted and the range tab header visible.
                tvSortBy.setTextColor(getResources().getColor(R.color.blue));
                viewSortBy.setVisibility(View.VISIBLE);
                viewSortBy.setBackgroundColor(getResources().getColor(R.color.blue));
                llSortRangesHeader.setVisibility(View.VISIBLE);
                llSortByHeader.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The Sort By tab shows the column fields and hides the range spinner and
                        // its divider.
                        llSortByDropDownFields.setVisibility(View.VISIBLE);
                        tvSortBy.setTextColor(getResources().getColor(R.color.blue));
                        viewSortBy.setBackgroundColor(getResources().getColor(R.color.blue));
                        tvSortRanges.setTextColor(getResources().getColor(R.color.black_semi_transparent));
                        viewSortRanges.setBackgroundColor(getResources().getColor(R.color.white));
                        spSortRanges.setVisibility(View.GONE);
                        viewSpSortRanges.setVisibility(View.GONE);
                    }
                });

                llSortRangesHeader.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The Sort Ranges tab does the opposite, hiding the column fields and
                        // showing the range spinner.
                        llSortByDropDownFields.setVisibility(View.GONE);
                        llSortRangesDropDownFields.setVisibility(View.VISIBLE);
                        tvSortBy.setTextColor(getResources().getColor(R.color.black_semi_transparent));
                        viewSortBy.setBackgroundColor(getResources().getColor(R.color.white));
                        tvSortRanges.setTextColor(getResources().getColor(R.color.blue));
                        viewSortRanges.setBackgroundColor(getResources().getColor(R.color.blue));
                        spSortRanges.setVisibility(View.VISIBLE);
                        viewSpSortRanges.setVisibility(View.VISIBLE);
                    }
                });

                // One listener instance is shared by all three spinners, so they share a single
                // userSelect flag.
                SpinnerInteractionListener spinnerInteractionListener = new SpinnerInteractionListener();
                spSortRanges.setOnTouchListener(spinnerInteractionListener);
                spSortRanges.setOnItemSelectedListener(spinnerInteractionListener);

                spSortColumn.setOnTouchListener(spinnerInteractionListener);
                spSortColumn.setOnItemSelectedListener(spinnerInteractionListener);

                spSortOrder.setOnTouchListener(spinnerInteractionListener);
                spSortOrder.setOnItemSelectedListener(spinnerInteractionListener);
            } else {
                // In range-only mode both headers are disabled, so the user cannot switch to the
                // column fields.
                tvSortBy.setText(getResources().getString(R.string.sort_range));
                llSortByHeader.setEnabled(false);
                llSortRangesHeader.setEnabled(false);
                llSortByDropDownFields.setVisibility(View.GONE);
                llSortRangesDropDownFields.setVisibility(View.VISIBLE);
            }

            AppCommonUtil.FillDropDownData sortRangeDropDownAdapter = new AppCommonUtil.FillDropDownData(context,
                    android.R.layout.simple_spinner_item, sortRangeDropDownList);
            spSortRanges.setAdapter(sortRangeDropDownAdapter);

            ListSortDBHelper listSortDBHelper = new ListSortDBHelper();
            // Reselects the saved range for this object and list.
            Cursor cursorByObjId = listSortDBHelper.selectSortCursorByObjIdView(objectId, listIdentifier);
            if (cursorByObjId != null) {
                if (cursorByObjId.getCount() > 0) {
                    cursorByObjId.moveToFirst();
                    int sortRangeId = cursorByObjId.getInt(cursorByObjId
                            .getColumnIndex("sort_range_id"));
                    int selectPosition = 0;
                    // The stored integer is compared as a string with each DropDown id. For
                    // example, saved 7 and ids "0","3","7" select position 2; with no match,
                    // position 0 is kept.
                    for (int i = 0; i < sortRangeDropDownList.size(); i++) {
                        DropDown sortRangeDropDown = sortRangeDropDownList.get(i);
                        if (sortRangeDropDown != null) {
                            String dropDownId = sortRangeDropDown.getId();
                            String idValueStr = String.valueOf(sortRangeId);
                            if (idValueStr.equals(dropDownId)) {
                                selectPosition = i;
                                break;
                            }
                        }
                    }
                    spSortRanges.setSelection(selectPosition);
                }
                cursorByObjId.close();
            }
        }
    }

    /**
     * Parses the JSON, finds the first section whose id is "default-field" and hands its
     * "attributes" array to getAttributeDetails. null input returns an empty list. Input that is
     * not valid JSON is logged and returns whatever labels were collected. Only the labels are
     * returned; the other three lists are filled through their parameters.
     */
    public List<String> getMobileListView(String mobileListViewData, List<String> attrTypes,
                                          List<String> sortColumn, List<String> fieldTypeList) {
        List<String> attrName = new ArrayList<String>();
        try {
            if (mobileListViewData != null) {
                JSONObject objectListMobileViewJSONObject = new JSONObject(mobileListViewData);
                JSONArray sectionsJsonArray = objectListMobileViewJSONObject.optJSONArray("sections");
                // If no section has the id "default-field", this empty object stays in place,
                // optJSONArray then gives null, and no attributes are read.
                JSONObject sectionJSonObject = new JSONObject();
                if (sectionsJsonArray != null && sectionsJsonArray.length() > 0) {
                    for (int i = 0; i < sectionsJsonArray.length(); i++) {
                        JSONObject jsonObject = sectionsJsonArray.optJSONObject(i);
                        String sectionId = jsonObject.optString("id");
                        if ("default-field".equals(sectionId)) {
                            sectionJSonObject = sectionsJsonArray.optJSONObject(i);
                            break;
                        }
                    }
                    JSONArray attributeJsonArray = sectionJSonObject.optJSONArray("attributes");
                    if (attributeJsonArray != null) {
                        getAttributeDetails(attributeJsonArray, attrName, attrTypes, sortColumn, fieldTypeList);
                    }
                }

            }
        } catch (JSONException e) {
            Log.d("ObjectSortDialog::", "getMobileListView: " + e.getMessage());
        }
        return attrName;
    }

    /**
     * For each attribute object this works out a label, a type, a sort key and a field tag, then
     * decides whether the attribute can be sorted on. Only sortable attributes are appended, and
     * they go to all four lists at once, so indices stay aligned across them.
     */
    private void getAttributeDetails(JSONArray attributeJsonArray, List<String> attrName,
                                     List<String> attrTypes, List<String> sortColumn,
                                     List<String> fieldTypeList) throws JSONException {
        for (int j = 0; j < attributeJsonArray.length(); j++) {
            JSONObject jsonAttrData = attributeJsonArray.optJSONObject(j);
            if (jsonAttrData != null) {
                JSONObject labelJSONObject = jsonAttrData.optJSONObject("label");
                JSONArray rightJSONArray = jsonAttrData.optJSONArray("right");
                String attrType = jsonAttrData.optString("type");
                String jsonTagName = jsonAttrData.optString("tagName");
                String jsonAtrTag = jsonAttrData.optString("attributeTag");
                String sortableColumnVal = jsonAttrData.optString("sortColumn");
                String attrtId = jsonAttrData.optString("attributeId");
                String fieldType = "";
                // The first "right" entry supplies the field tag, and also tagName when the
                // attribute's own tagName is empty.
                if (rightJSONArray != null && rightJSONArray.length() > 0) {
                    JSONObject rightJsonObject = rightJSONArray.optJSONObject(0);
                    fieldType = rightJsonObject.optString("tag");
                    if ("".equals(jsonTagName)) {
                        jsonTagName = rightJsonObject.optString("tagName");
                    }
                }
                String labelJSONString = "";
                if (labelJSONObject != null) {
                    labelJSONString = labelJSONObject.optString("modifiedLabel");
                }
                boolean isSortField = true;
                // Standard phone and email attributes are never offered as sort columns.
                if ("Standard".equals(attrType)) {
                    if ("phoneType".equals(jsonTagName) || "phoneNumber".equals(jsonTagName)
                            || "emailType".equals(jsonTagName) || "contactEmail".equals(jsonTagName)) {
                        isSortField = false;
                    }
                }

                // For Custom attributes the sort key becomes attributeTag, or attributeId for
                // reference and number fields. Several field tags are excluded from sorting.
                if ("Custom".equals(attrType)) {
                    if ("reference".equals(fieldType) || "number".equals(fieldType)) {
                        jsonAtrTag = attrtId;
                    }
                    if ("check".equals(fieldType) || "multiSelect".equals(fieldType)
                            || "link".equals(fieldType) || "formula".equals(fieldType)
                            || "fileUpload".equals(fieldType) || "account".equals(fieldType)
                            || "conKey".equals(fieldType) || "counter".equals(fieldType)
                            || "phone".equals(fieldType) || "email".equals(fieldType)) {
                        isSortField = false;
                    }

                    sortableColumnVal = jsonAtrTag;
                }

                // For contacts, Standard date fields keep tagName as their key. Other select,
                // input, link, textarea or salutation fields whose sortColumn contains "untouched"
                // get "sortable" in its place, e.g. "name.untouched" becomes "name.sortable"; the
                // rest use sortColumn as it is.
                if (objectId == AppConstants.OBJECT_CONTACTS) {
                    if ("Standard".equals(attrType)) {
                        if ("languageName".equals(jsonTagName) || "syncToGoogle".equals(jsonTagName)) {
                            isSortField = false;
                        }
                        if (!"date".equals(fieldType)) {
                            if (("select".equals(fieldType) || "input".equals(fieldType)
                                    || "link".equals(fieldType) || "textarea".equals(fieldType)
                                    || "salutation".equals(fieldType)) && sortableColumnVal.contains("untouched")) {
                                jsonTagName = sortableColumnVal.replaceAll("untouched", "sortable");
                            } else {
                                jsonTagName = sortableColumnVal;
                            }
                        }
                    } else {
                        jsonTagName = sortableColumnVal;
                    }
                } else if (objectId == AppConstants.OBJECT_CUSTOMERS || objectId == AppConstants.OBJECT_OPPORTUNITIES) {
                    if ("Standard".equals(attrType)) {
                        if ("followUpDate".equals(jsonTagName) || "followUpDescription".equals(jsonTagName)
                                || "isBounceEnabled".equals(jsonTagName)) {
                            isSortField = false;
                        }
                        if ("probability".equals(jsonTagName) || "amount".equals(jsonTagName)) {
                            // The pattern is a regular expression whose dot matches any character,
                            // so "amount.untouched" becomes "amount".
                            sortableColumnVal = sortableColumnVal.replaceAll(".untouched", "");
                        }
                        if ("customerCategory".equals(jsonTagName)) {
                            // customerCategory gets the key "customerCategory.sortable", which is
                            // copied into jsonTagName in the else below.
                            sortableColumnVal = jsonTagName + ".sortable";
                        }
                        if ("opportunityCustomer".equals(jsonTagName)) {
                            // opportunityCustomer is keyed by "opportunityCustomer.sortable" and
                            // treated as an input field, instead of using its sortColumn.
                            jsonTagName = jsonTagName + ".sortable";
                            fieldType = "input";
                        } else {
                            jsonTagName = sortableColumnVal;
                        }
                    } else {
                        jsonTagName = sortableColumnVal;
                    }
                } else {
                    // For leads, the listed Standard attributes and link fields are excluded,
                    // except website. All other objects simply use sortColumn as the key.
                    if (objectId == AppConstants.OBJECT_LEADS && "Standard".equals(attrType)) {
                        if ("createdByName".equals(jsonTagName) || "isBounceEnabled".equals(jsonTagName)
                                || "isBounced".equals(jsonTagName) || "qualificationCycleName".equals(jsonTagName)
                                || "lastUpdatedByName".equals(jsonTagName) || "link".equals(fieldType)) {
                            if (!"website".equals(jsonTagName)) {
                                isSortField = false;
                            }
                        }
                    }
                    jsonTagName = sortableColumnVal;
                }
                // The label, type, key and tag are added together. A Custom type is stored as
                // "custom"; other types are stored as given.
                if (isSortField) {
                    attrName.add(labelJSONString);
                    if ("Custom".equals(attrType)) {
                        attrTypes.add(attrType.toLowerCase());
                    } else {
                        attrTypes.add(attrType);
                    }
                    sortColumn.add(jsonTagName);
                    fieldTypeList.add(fieldType);
                }
            }
        }
    }

    /**
     * A touch sets userSelect, and the next onItemSelected acts once and then clears it.
     * Selections made from code before any touch therefore cause no resets.
     */
    public class SpinnerInteractionListener implements AdapterView.OnItemSelectedListener, View.OnTouchListener {
        boolean userSelect = false;

        @Override
        public boolean onTouch(View v, @SuppressLint("ClickableViewAccessibility") MotionEvent event) {
            userSelect = true;
            // Returning false lets the spinner still handle the touch and open its list.
            return false;
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {
        }

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            // Only react to selections made by the user, not programmatic ones
            if (userSelect) {
                // Cleared before the setSelection calls below, so the selections they cause do not
                // trigger another reset.
                userSelect = false;
                String spinnerTag = null;
                if (parent.getTag() != null) {
                    spinnerTag = (String) parent.getTag();
                }
                // Choosing a range sets the column and order spinners back to position 0. Choosing
                // a column or an order sets the range back to 0, so Apply sees only one kind of
                // sort.
                if (spinnerTag != null && "sortRanges".equals(spinnerTag)) {
                    spSortColumn.setSelection(0);
                    spSortOrder.setSelection(0);
                } else {
                    spSortRanges.setSelection(0);
                }
            }
        }
    }
}
