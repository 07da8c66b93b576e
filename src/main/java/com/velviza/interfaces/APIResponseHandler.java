package com.velviza.interfaces;

import android.os.Bundle;

/**
 * Receives the result of a list request run by the service, with its response data.
 */
public interface APIResponseHandler {
    void onReceiveResult(int resultCode, Bundle resultData);
}
