package com.velviza.syncadapter;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The bound service through which the system reaches the AccountAuthenticator of the sync
 * account.
 */
public class AccountAuthenticatorService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return new AccountAuthenticator(this).getIBinder();
    }
}
