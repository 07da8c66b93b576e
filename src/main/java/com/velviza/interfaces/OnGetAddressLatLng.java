package com.velviza.interfaces;

import com.google.android.gms.maps.model.LatLng;

/**
 * Receives the coordinates found for an address, or null when none were found.
 */
public interface OnGetAddressLatLng {
    void getAddressLatLng(int position, LatLng latLng, String address);
}
