package com.velviza.map;

import android.Manifest;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.util.Log;
import android.view.View;

import androidx.core.app.ActivityCompat;

import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.customers.NearByCustomers;
import com.velviza.gMap.MapViewFragment;

/**
 * Built directly with new rather than started as a service; it registers itself for network and
 * GPS updates and forwards each fix to whichever owner was passed in.
 */
public class
GPSTracker extends Service implements LocationListener, OnAlertResponse {

    /**
     * All system calls go through this context because an instance made with new has no context
     * attached of its own.
     */
    private final Context context;
    MapsActivity mapsActivity;
    NearByCustomers nearByCustomers;
    MapViewFragment mapViewFragment;
    // flag for GPS status
    private boolean isGpsEnabled = false;

    // flag for network status
    private boolean isNetworkEnabled = false;

    // flag for whether any location provider is enabled
    private boolean canGetLocation = false;

    Location location; // location
    public double dbLatitude; // latitude
    public double dbLongitude; // longitude

    // The minimum distance to change Updates in meters
    private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 0;

    // The minimum time between updates in milliseconds
    private static final long MIN_TIME_UPDATES = 1000 * 30; // 30 seconds

    // Declaring a Location Manager
    LocationManager locationManager;

    /**
     * Each constructor sets exactly one owner and requests the location at once.
     */
    public GPSTracker(Context context, MapsActivity mapsActivity) {
        this.context = context;
        this.mapsActivity = mapsActivity;
        getLocation();
    }

    public GPSTracker(Context context, NearByCustomers nearByCustomers) {
        this.context = context;
        this.nearByCustomers = nearByCustomers;
        getLocation();
    }

    public GPSTracker(Context context, MapViewFragment mapViewFragment) {
        this.context = context;
        this.mapViewFragment = mapViewFragment;
        getLocation();
    }

    public Location getLocation() {
        try {
            locationManager = (LocationManager) context
                    .getSystemService(LOCATION_SERVICE);

            // getting GPS status
            isGpsEnabled = locationManager
                    .isProviderEnabled(LocationManager.GPS_PROVIDER);

            // getting network status
            isNetworkEnabled = locationManager
                    .isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            if (isGpsEnabled || isNetworkEnabled) {
                // Set when either provider is enabled, even if permission is then missing and null
                // is returned.
                this.canGetLocation = true;
                // First get location from Network Provider
                if (isNetworkEnabled) {
                    // Without fine or coarse permission, returns null before any update is
                    // registered.
                    if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        return null;
                    }
                    locationManager.requestLocationUpdates(
                            LocationManager.NETWORK_PROVIDER,
                            MIN_TIME_UPDATES,
                            MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
                    if (locationManager != null) {
                        // The network's last known fix is taken first; the GPS one is read only
                        // when this is null.
                        location = locationManager
                                .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                        updateGPSCoordinates();
                    }
                }

                // if GPS Enabled get lat/long using GPS Services
                if (isGpsEnabled) {

                    locationManager.requestLocationUpdates(
                            LocationManager.GPS_PROVIDER,
                            MIN_TIME_UPDATES,
                            MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
                    if (location == null) {
                        location = locationManager
                                .getLastKnownLocation(LocationManager.GPS_PROVIDER);
                        updateGPSCoordinates();
                    }

                }
            }

        } catch (Exception e) {
            // Any exception is logged, and the method then returns whatever location was set so
            // far, possibly null.
            Log.e("Error : Location",
                    "Impossible to connect Location Manager" + e);
        }

        return location;
    }

    /**
     * Function to update gps coordinates
     * */
    public void updateGPSCoordinates() {
        // With no fix the coordinates keep their previous values, 0.0 before any fix.
        if (location != null) {
            dbLatitude = location.getLatitude();
            dbLongitude = location.getLongitude();
        }
    }

    /**
     * Stop using GPS listener Calling this function will stop using GPS in your
     * app
     * */
    public void stopusingGPS(){
        if(locationManager != null){
            // Both providers were registered with this same listener, so one call stops all
            // updates.
            locationManager.removeUpdates(GPSTracker.this);
        }
    }

    /**
     * Function to get latitude
     * */
    public double getLatitude() {
        // The field is only set by getLocation; onLocationChanged does not store new fixes here,
        // so this returns the last fix read there.
        if (location != null) {
            dbLatitude = location.getLatitude();
        }

        // return latitude
        return dbLatitude;
    }

    /**
     * Function to get longitude
     * */
    public double getLongitude() {
        if (location != null) {
            dbLongitude = location.getLongitude();
        }

        // return longitude
        return dbLongitude;
    }

    /**
     * Function to check whether GPS or network location is enabled
     *
     * @return boolean
     * */
    public boolean canGetLocation() {
        return this.canGetLocation;
    }

    /**
     * Function to show an alert dialog asking to enable location; confirming
     * it opens the location settings.
     *
     */
    public void showAlertMessage() {
        // The tag must match the one checked in onAlertResponse.
        new AlertDialogUtil().alertDialogBuilder(context, "Warning", "GPS or Network is not enabled, please enable location service on device settings", 2, this, "EnableSettings", 2, null);
    }

    @Override
    public IBinder onBind(Intent arg0) {
        // Binding is not supported.
        return null;
    }

    @Override
    public void onLocationChanged(Location location) {
        // The parameter hides the field, so each update goes to the owners only and leaves the
        // stored location unchanged.
        if(mapsActivity != null)
            mapsActivity.resetRoute(location);

        if(nearByCustomers != null)
            nearByCustomers.resetRoute(location);

        if(mapViewFragment != null)
            mapViewFragment.resetRoute(location);
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onAlertResponse(int whichButton, String tag, View view) {

        if ("EnableSettings".equals(tag)) {
            Log.d("Test Log,", whichButton + " Tes");
            // Only the positive button opens the location settings; any other response does nothing.
            if (whichButton == DialogInterface.BUTTON_POSITIVE) {
                Intent intent = new Intent(
                        Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                context.startActivity(intent);
            }
        }

    }

}
