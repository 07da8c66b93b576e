package com.velviza.syncadapter;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The bound service through which the system runs the contacts SyncAdapter.
 */
public class SyncService extends Service {

    /* One adapter for the process */
    private static SyncAdapter syncAdapter;

    @Override
    public IBinder onBind(Intent intent) {
        synchronized (SyncService.class) {
            if (syncAdapter == null) {
                syncAdapter = new SyncAdapter(getApplicationContext(), true, getContentResolver());
            }
        }
        return syncAdapter.getSyncAdapterBinder();
    }
}
