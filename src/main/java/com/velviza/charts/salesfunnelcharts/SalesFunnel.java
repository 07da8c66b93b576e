/*
 * Shows sales-stage totals as a funnel chart and lets the user narrow them by a close-date range.
 * onViewCreated finds the views, wires the filter panel and sends an unfiltered request through
 * AppCommonUtil.getFunnelData with this fragment as the OnHttpResponse. onHttpResponse matches
 * response keys to the enabled sales stages and builds labels and colors, then formFunnelValueData
 * scales the amounts and hands them to the FunnelChart. Apply and cancel send the request again
 * and report the range to the static callback that initSalesFunnel sets and onDestroy clears.
 */
package com.velviza.charts.salesfunnelcharts;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.velviza.apptivobase.R;
import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.apptivobase.data.DropDown;
import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.CurrencySymbol;
import com.velviza.apputil.DatePicker;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.OnObjectSelect;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.opportunities.OpportunitiesHelper;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Provide option to see the sales funnel values.
 */
public class SalesFunnel extends Fragment implements OnHttpResponse {

  Context context;
  FunnelChart funnelChart;
  /**
   * Label to raw amount string; a LinkedHashMap keeps the enabled-stage order so entries line up
   * by index with colorCodeList.
   */
  LinkedHashMap<String, String> funnelValue;
  Spinner spEmployee;
  Spinner spByCategory;
  /**
   * Chart entries built by formFunnelValueData and replaced on every funnel response.
   */
  List<FunnelChartData> values;
  AppCommonUtil commonUtil;
  LinearLayout llFilterContainer;
  LinearLayout llNoDataFound;
  DefaultConstants defaultConstants;

  String employeeId;
  /**
   * One background color per stage added to funnelValue, in the same order.
   */
  List<Integer> colorCodeList;
  /**
   * Exponent to divider: 1 maps to one thousand and each further key multiplies by a thousand, up
   * to 10^18 for key 6, which still fits in a long.
   */
  HashMap<Integer, String> formatterToValue = new HashMap<>();
  View salesFunnelView;

  /**
   * Static, so every instance shares one callback and the latest initSalesFunnel call replaces it.
   */
  static OnObjectSelect callBack;

  public SalesFunnel() {
    funnelValue = new LinkedHashMap<>();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    // Kept in a field because applyFilterOption looks up the filter buttons and date fields on
    // this view.
    salesFunnelView = inflater.inflate(R.layout.sales_funnel, container, false);
    return salesFunnelView;
  }

  public void initSalesFunnel(OnObjectSelect callBack) {
    SalesFunnel.callBack = callBack;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    context = getActivity();
    commonUtil = new AppCommonUtil(context);
    defaultConstants = DefaultConstants.getDefaultConstantsInstance();
    funnelChart = view.findViewById(R.id.sales_funnel);
    llNoDataFound = view.findViewById(R.id.ll_list_nomessage);
    llFilterContainer = view.findViewById(R.id.ll_filter_container);
    spEmployee = view.findViewById(R.id.sp_employees);
    spByCategory = view.findViewById(R.id.sp_by_category);

    // Expects an arguments bundle; when it has no employeeId key, the requests go out with an
    // empty string.
    employeeId = getArguments().containsKey("employeeId") ?
            getArguments().getString("employeeId") : "";
    // Needs salesFunnelView, so it only works after onCreateView has run.
    applyFilterOption();
    formatterToValue.put(1, "1000");
    formatterToValue.put(2, "1000000");
    formatterToValue.put(3, "1000000000");
    formatterToValue.put(4, "1000000000000");
    formatterToValue.put(5, "1000000000000000");
    formatterToValue.put(6, "1000000000000000000");
    values = new ArrayList<>();
    colorCodeList = new ArrayList<>();
    onHiddenChanged(false);
    // Empty from and to dates send the request with no date filter; the reply comes back through
    // onHttpResponse.
    commonUtil.getFunnelData(employeeId, "", "", this);
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Without this, onCreateOptionsMenu is not called and the filter action never appears.
    setHasOptionsMenu(true);
  }

  @Override
  public void onDestroy() {
    // Dropping the static callback here keeps the page that set it from being reached after this
    // fragment is gone.
    callBack = null;
    super.onDestroy();
  }

  @Override
  public void onHttpResponse(String responseString, String responseType) throws JSONException,
          ParseException {
    // Null responses and other response types are ignored and leave the chart as it was.
    if (responseString != null) {
      if ("salesFunnelData".equals(responseType)) {
        values = new ArrayList<>();
        colorCodeList = new ArrayList<>();
        // Each response rebuilds every collection it fills, so a filtered reload never stacks
        // stages from an earlier response onto the chart. The divider map stays as set up.
        funnelValue = new LinkedHashMap<>();
        // The enabled-stage list fixes which stages appear and in what order; a response key that
        // names no enabled stage is not shown.
        List<DropDown> salesStageEnabledList = new OpportunitiesHelper(context).getSalesStageEnabledList();
        JSONObject jsonObject = new JSONObject(responseString);
        int maxExp = 0;
        AppUtil appUtil = new AppUtil(context);
        String currency = CurrencySymbol.currencyMap.get(defaultConstants.getUserData().getCurrencyCode());
        // The progress overlay is removed only inside this branch.
        if (salesStageEnabledList != null) {
          double total = 0;
          for (int index = 0; index < salesStageEnabledList.size(); index++) {
            DropDown dropDown = salesStageEnabledList.get(index);
            String funnelName = dropDown.getName();
            if (jsonObject.has(funnelName)) {
              JSONObject stageObject = dropDown.getJsonObject();
              String salesPlanCategory = stageObject.optString("salesPlanCategory");
              // Stages in the Closed Won category are left out of the funnel.
              if (!"Closed Won".equals(salesPlanCategory)) {
                String backgroundColor = stageObject.optString("backgroundColor");
                String funnelValueStr = jsonObject.optString(funnelName);
                // Blank or "." amounts count as zero; any other text that is not a number makes
                // parseDouble throw.
                if (funnelValueStr == null || "".equals(funnelValueStr) || ".".equals(funnelValueStr)) {
                  funnelValueStr = "0";
                }
                double funnelVal = Double.parseDouble(funnelValueStr);
                total = total + Double.parseDouble(funnelValueStr);
                // Names longer than 17 characters become their first 10 plus "...", so a
                // 20-character name shows as 13 characters.
                if (funnelName.length() > 17) {
                  funnelName = funnelName.substring(0, 10) + "...";
                }

                // The largest exponent among the stages picks one divider that is shared by every
                // stage in formFunnelValueData.
                int larExp = commonUtil.getExponent(funnelVal);
                if (maxExp < larExp) {
                  maxExp = larExp;
                }
                // The label holds the unscaled formatted amount; a repeated label overwrites the
                // earlier entry in funnelValue.
                String s = funnelName + "( " + currency + " " + commonUtil.formattedLabel(funnelVal) + " )";
                funnelValue.put(s, funnelValueStr);
                int backColor = appUtil.getColor(backgroundColor);
                colorCodeList.add(backColor);
              }
            }
          }

          // A zero total, including the case where no stage matched, shows the no-data view
          // instead of the chart.
          if (total != 0) {
            formFunnelValueData(maxExp);
            llNoDataFound.setVisibility(View.GONE);
            funnelChart.setVisibility(View.VISIBLE);
          } else {
            llNoDataFound.setVisibility(View.VISIBLE);
            funnelChart.setVisibility(View.GONE);
          }
          ProgressOverlay.removeProgress();
        }
      }
    }
  }

  @Override
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    super.onCreateOptionsMenu(menu, inflater);
    inflater.inflate(R.menu.home_page_menu, menu);
    MenuItem filterMenu = menu.findItem(R.id.action_filter);
    filterMenu.setVisible(true);
    filterMenu.setIcon(R.drawable.ic_action_filter_empty);
    MenuItem advancedSearch = menu.findItem(R.id.action_advanced_search);
    advancedSearch.setVisible(false);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == R.id.action_filter) {
      setFilterOption();
    }
    return super.onOptionsItemSelected(item);
  }

  /**
   * Form the funnel value data for the sales funnel chart.
   */
  public void formFunnelValueData(int maxExp) {

    // A divider of 1 leaves amounts unscaled when maxExp is 0 or has no entry in formatterToValue.
    long divider = 1;
    Iterator<Map.Entry<String, String>> iterator = funnelValue.entrySet().iterator();
    if (maxExp != 0) {
      String num = formatterToValue.get(maxExp);
      if (num != null) {
        divider = Long.parseLong(num);
      }
    }
    while (iterator.hasNext()) {

      Map.Entry<String, String> pairs = iterator.next();
      String key = pairs.getKey();
      String value = pairs.getValue();
      float percentageValue = 0;
      if (value != null) {
        if (!"".equals(value)) {
          // Example: with maxExp 2 the divider is 1000000, so "2500000" becomes 2.5, is formatted
          // as "2.5" and is parsed to 2.5f.
          double percentage = Double.parseDouble(value);
          percentage = percentage / divider;
          // Locale.ENGLISH makes the decimal separator a dot whatever the device locale, so the
          // parse that follows can read it.
          String per = String.format(Locale.ENGLISH, "%.1f", percentage);
          percentageValue = AppUtil.parseFloat(per);
        }
      }
      FunnelChartData chartData = new FunnelChartData(key, percentageValue);
      values.add(chartData);
    }
    // values was reset by the response handler, so the chart gets only this response's stages,
    // paired by index with colorCodeList.
    funnelChart.setData(values, colorCodeList);
  }

  /**
   * Set the filter options in appropriate visiblity based on the current state.
   */
  public void setFilterOption() {
    if (llFilterContainer.getVisibility() == View.VISIBLE) {
      llFilterContainer.setVisibility(View.GONE);
    } else {
      llFilterContainer.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Handle the filter dialog option for Date from and to field.
   */
  public void applyFilterOption() {
    Button applyButton = salesFunnelView.findViewById(R.id.bt_apply);
    Button cancelButton = salesFunnelView.findViewById(R.id.bt_cancel);
    TextView tvCloseDateFrom = salesFunnelView.findViewById(R.id.tv_close_date_from);
    TextView tvCloseDateTo = salesFunnelView.findViewById(R.id.tv_close_date_to);

    tvCloseDateFrom.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Disabling the field for 100 ms stops a quick double tap from opening two pickers.
        tvCloseDateFrom.setEnabled(false);
        // The picker gets the same text view that the apply button reads its start date from.
        DatePicker datePicker = new DatePicker(tvCloseDateFrom, true, null);
        datePicker.show(getFragmentManager(), "datePicker");
        new Handler().postDelayed(new Runnable() {
          @Override
          public void run() {
            tvCloseDateFrom.setEnabled(true);
          }
        }, 100);
      }
    });
    tvCloseDateTo.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        tvCloseDateTo.setEnabled(false);
        DatePicker datePicker = new DatePicker(tvCloseDateTo, true, null);
        datePicker.show(getFragmentManager(), "datePicker");
        new Handler().postDelayed(new Runnable() {
          @Override
          public void run() {
            tvCloseDateTo.setEnabled(true);
          }
        }, 100);
      }
    });

    applyButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        String from = tvCloseDateFrom.getText().toString().trim();
        String to = tvCloseDateTo.getText().toString().trim();
        // When both dates are empty, apply does nothing.
        if (!"".equals(from) || !"".equals(to)) {
          // The order check runs only when both dates are set; isEndDateValidation returning false
          // means the end date comes before the start, and the warning is shown.
          boolean dateState = !"".equals(from) && !"".equals(to) ?
                  !commonUtil.isEndDateValidation(defaultConstants.getUserData().getDateFormat(), from, to, "followUp") : false;
          if (dateState) {
            new AlertDialogUtil().alertDialogBuilder(context, "Warning",
                    "End date should not be less than start date.", 1, null, null, 0, null);
          } else {

            // A range with only one end set is sent with the other bound empty.
            commonUtil.getFunnelData(employeeId, from, to, SalesFunnel.this);
            // The chart page (joined through initSalesFunnel) shows the range applied.
            if (callBack != null) {
              callBack.onObjectSelect(from, to, "", "", false, "", null);
            }
          }
        }
      }
    });

    cancelButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        String from = tvCloseDateFrom.getText().toString().trim();
        String to = tvCloseDateTo.getText().toString().trim();
        // The data is reloaded only if a date had been entered, but both fields are cleared either
        // way.
        if (!"".equals(from) || !"".equals(to)) {
          commonUtil.getFunnelData(employeeId, "", "", SalesFunnel.this);
          if (callBack != null) {
            callBack.onObjectSelect("", "", "", "", false, "", null);
          }
        }
        tvCloseDateFrom.setText("");
        tvCloseDateTo.setText("");
      }
    });
  }

}
