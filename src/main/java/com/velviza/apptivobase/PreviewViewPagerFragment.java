/*
 * Pages through preview entries held in a map, one PreviewFragment per entry, and keeps the host
 * activity's action bar showing the current entry's document name. setPreviewDataMap must be
 * called before the view is created. onViewCreated then builds the adapter, listens for page
 * changes and jumps to the stored start position. Each map value is an array: index 0 is a
 * JSONObject with the document name, index 1 the page View and index 2 the entry's Integer
 * position. Pages are matched to entries by the order of the map's key set, which the adapter and
 * the title update both use.
 */
package com.velviza.apptivobase;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.Map;

import org.json.JSONObject;

public class PreviewViewPagerFragment extends Fragment {

    private Map<String,Object[]> previewDataMap;
    private ViewPager pager;
    /**
     * Starting page, read from index 2 of the entry for the key passed to setPreviewDataMap.
     */
    private int selectedImagePosition;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_preview_view_pager, container, false);
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        pager = (ViewPager) view.findViewById(R.id.vp_preview);
        // With no map or an empty map, the pager gets no adapter and the title is not touched.
        if (previewDataMap != null && previewDataMap.size() > 0) {
            PreviewViewPagerAdapter mPagerAdapter = new PreviewViewPagerAdapter(getChildFragmentManager(), previewDataMap);
            pager.setAdapter(mPagerAdapter);
            pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageSelected(int position) {
                    updateActionBarDetails(position);
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            // The title is set for page 0 before the jump to selectedImagePosition. Moving to a
            // different page fires onPageSelected, which then updates the title for that page.
            updateActionBarDetails(0);
            pager.setCurrentItem(selectedImagePosition);
        }
    }

    private void updateActionBarDetails(int selectedItemPosition) {
        Object dataObj[] = null;
        // A position is mapped to an entry through the key set's array order. For example,
        // position 2 takes the third key, the same one getItem uses for that page, as long as the
        // map is not changed in between.
        Object[] dataArray = previewDataMap.keySet().toArray();
        dataObj = previewDataMap.get(dataArray[selectedItemPosition]);
        VelvizaHomePage velvizaHomePageActivity = (VelvizaHomePage) getActivity();
        if (velvizaHomePageActivity != null) {
            // On a tablet, when this fragment is nested inside another fragment, the title is left
            // alone.
            if(velvizaHomePageActivity.isTablet() && getParentFragment() != null) {
                return;
            }
            // A null JSON object at index 0 skips the update; optString gives an empty string when
            // documentName is missing.
            JSONObject imageObject = (JSONObject) dataObj[0];
            if (imageObject != null) {
                String fileName = imageObject.optString("documentName");
                velvizaHomePageActivity.updateActionBarDetails(fileName, "");
            }
        }
    }

    public void setPreviewDataMap(String key, Map<String,Object[]> previewMap) {
        this.previewDataMap = previewMap;
        if(previewDataMap != null) {
            Object[] previewData = previewDataMap.get(key);
            // The key must be present in the map and its array must hold an Integer at index 2;
            // otherwise the lookup or the cast throws.
            this.selectedImagePosition = (Integer) previewData[2];
        }
    }

    private class PreviewViewPagerAdapter extends FragmentPagerAdapter {

        private Map<String,Object[]> previewDataMap;

        PreviewViewPagerAdapter(FragmentManager fm, Map<String,Object[]> previewDataMap) {
            super(fm);
            this.previewDataMap = previewDataMap;
        }

        @Override
        public Fragment getItem(int position) {
            Object dataObj[] = null;
            // Builds each page from the entry at the same key-set index that
            // updateActionBarDetails uses. The whole array is passed so that PreviewFragment can
            // show index 1.
            Object[] dataArray = previewDataMap.keySet().toArray();
            dataObj = previewDataMap.get(dataArray[position]);
            return PreviewFragment.returnInstance(position, dataObj);
        }

        @Override
        public int getCount() {
            return previewDataMap.size();
        }

    }

}
