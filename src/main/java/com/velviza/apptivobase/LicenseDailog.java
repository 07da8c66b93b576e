/*
 * Dialog fragment showing the bundled license.html asset in a web view, titled with the
 * open_source_licenses string.
 */
package com.velviza.apptivobase;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.DialogFragment;

public class LicenseDailog extends DialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.license_dialog, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        WebView webView = (WebView)view.findViewById(R.id.wv_license);
        // The page is read from the app's asset folder, so no network is needed.
        webView.loadUrl("file:///android_asset/license.html");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The title is set only when the fragment is shown as a dialog, as onCreateDialog is not
        // used when it is embedded.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setTitle(getActivity().getResources().getString(R.string.open_source_licenses));
        return dialog;
    }
}
