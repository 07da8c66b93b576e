/*
 * Base dialog fragment whose dialog is a Material BottomSheetDialog using the app's
 * BottomSheetDialogTheme, so subclasses only provide their content views.
 */
package com.velviza.charts;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatDialogFragment;

import com.velviza.apptivobase.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;

public class RoundedBottomSheetDialog extends AppCompatDialogFragment {

    public RoundedBottomSheetDialog() {
        //empty
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new BottomSheetDialog(getContext(), R.style.BottomSheetDialogTheme);
    }
}
