/*
 * Shows one page of a preview pager, built by returnInstance with a position argument and a data
 * array kept in a field. onCreateView returns the View stored at index 1 of that array when the
 * array is set, and otherwise the inflated default layout. The toolbar's up button is mapped to
 * the activity's back navigation.
 */
package com.velviza.apptivobase;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public class PreviewFragment extends Fragment {

    /**
     * Array supplied by the pager adapter; index 1 holds the View this page displays.
     */
    private Object[] previewData;

    public static PreviewFragment returnInstance(int position, Object[] previewData) {

        PreviewFragment fragment = new PreviewFragment();

        Bundle args = new Bundle();

        args.putInt("position", position);
        fragment.setPreviewDataMap(previewData);
        fragment.setArguments(args);

        return fragment;

    }

    private void setPreviewDataMap(Object[] previewData) {
        this.previewData = previewData;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // The default layout is inflated first and replaced only when data is present, so a
        // fragment created without data still shows fragment_preview.
        View previewView = inflater.inflate(R.layout.fragment_preview, container, false);
        if (previewData != null) {
            previewView = (View) previewData[1];
        }
        // Turns on options-menu callbacks so that onOptionsItemSelected receives the home item.
        setHasOptionsMenu(true);
        onHiddenChanged(false);
        return previewView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home) {
            getActivity().onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }
}
