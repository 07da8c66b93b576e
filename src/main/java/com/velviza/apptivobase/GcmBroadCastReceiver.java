/*
 * Wakeful broadcast receiver whose onReceive ignores every broadcast it is handed.
 */
package com.velviza.apptivobase;

import android.content.Context;
import android.content.Intent;

import androidx.legacy.content.WakefulBroadcastReceiver;

public class GcmBroadCastReceiver extends WakefulBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
