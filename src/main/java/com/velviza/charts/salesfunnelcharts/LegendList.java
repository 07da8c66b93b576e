/*
 * Fills the sales funnel's legend list. Each time the view is created it asks OpportunitiesHelper
 * for the enabled sales stages and keeps those whose category is not Closed Won. It then gives the
 * list to an inner adapter. The adapter reads the fragment's stages list and context directly, so
 * both are filled in before the adapter is built. Each row shows a stage's colour swatch and name.
 */
package com.velviza.charts.salesfunnelcharts;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.velviza.apptivobase.R;
import com.velviza.apptivobase.data.DropDown;
import com.velviza.apputil.AppUtil;
import com.velviza.opportunities.OpportunitiesHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The legend tab of the sales funnel: each funnel stage (the enabled sales stages except Closed
 * Won, as SalesFunnel draws them) with its colour.
 */
public class LegendList extends Fragment {

  /**
   * Set in onCreateView; the adapter uses it both for its AppUtil and for inflating rows.
   */
  private Context context;
  private final List<DropDown> stages = new ArrayList<>();

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    context = getActivity();
    View view = inflater.inflate(R.layout.legend_list, container, false);
    List<DropDown> salesStageEnabledList = new OpportunitiesHelper(context).getSalesStageEnabledList();
    // The list outlives the view, so it is cleared first; otherwise a recreated view would list
    // every stage twice.
    stages.clear();
    if (salesStageEnabledList != null) {
      for (DropDown dropDown : salesStageEnabledList) {
        // A stage with no JSON object has no category to test, so it is kept.
        if (dropDown.getJsonObject() == null
                || !"Closed Won".equals(dropDown.getJsonObject().optString("salesPlanCategory"))) {
          stages.add(dropDown);
        }
      }
    }
    ListView lvLegend = (ListView) view.findViewById(R.id.lv_legend_list);
    lvLegend.setAdapter(new LegendAdapter());
    return view;
  }

  private class LegendAdapter extends BaseAdapter {

    /**
     * Initialised when the adapter is constructed, which happens at the end of onCreateView, after
     * context is set.
     */
    private final AppUtil appUtil = new AppUtil(context);

    @Override
    public int getCount() {
      return stages.size();
    }

    @Override
    public Object getItem(int position) {
      return stages.get(position);
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
      // Rows are recycled: an inflated row is reused and only its colour and text are rewritten.
      if (view == null) {
        view = LayoutInflater.from(context).inflate(R.layout.legend_list_item, parent, false);
      }
      DropDown stage = stages.get(position);
      // A stage without a JSON object passes an empty colour string on to AppUtil.getColor.
      String backgroundColor = stage.getJsonObject() != null ? stage.getJsonObject().optString("backgroundColor") : "";
      view.findViewById(R.id.v_legend_color).setBackgroundColor(appUtil.getColor(backgroundColor));
      ((TextView) view.findViewById(R.id.tv_legend_name)).setText(stage.getName());
      return view;
    }
  }
}
