/*
 * Resolves a free-text address to a latitude/longitude on a background thread and hands the result
 * to a callback. doInBackground first asks the platform Geocoder for one match. Only if that
 * yields nothing, and AppCommonUtil.isConnectingToInternet returns true, does it build a web
 * geocoding request, fetch the JSON over HTTPS (accepting gzip) and read the first result's
 * geometry location. onPostExecute then passes the stored position, the coordinates or null, and
 * the original address string to the listener, so a caller running several tasks can match each
 * answer to the item that asked for it.
 */
package com.velviza.map;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.velviza.apptivobase.R;
import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.gMap.GMapIntegration;
import com.velviza.interfaces.OnGetAddressLatLng;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.security.ProviderInstaller;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.List;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetCoordinates extends AsyncTask<String, Integer, LatLng> {

    private OnGetAddressLatLng onGetAddressLatLng;
    private String address;
    /**
     * Never used in the lookup itself; it is handed back unchanged to the callback so the caller
     * can tell which item a result belongs to.
     */
    private int position =0 ;
    private Geocoder geocoder;
    /**
     * Only compared against "MapViewFragment" to decide whether the API key comes from the shared
     * GMapIntegration instead of the string resources.
     */
    private String isFrom;

    Context context; // current activity use context.

    public GetCoordinates(Context context, String location, int position, OnGetAddressLatLng onGetAddressLatLng, String isFrom) {
        this.address = location;
        this.context = context;
        this.geocoder = new Geocoder(context);
        this.onGetAddressLatLng = onGetAddressLatLng;
        this.position = position;
        this.isFrom = isFrom;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected LatLng doInBackground(String... strings) {

        LatLng latLngWithGeoCoder = null;
        try {
            if(geocoder!=null){
                // Asks for at most one match. An IOException here is only logged, leaving the
                // result null so the web fallback below runs.
                List<Address> addressesList = geocoder.getFromLocationName(address , 1);
                if(addressesList!=null && !addressesList.isEmpty()){
                    Address location = addressesList.get(0);
                    latLngWithGeoCoder = new LatLng(location.getLatitude(),location.getLongitude());
                }
            }
        } catch (IOException e) {
            Log.d("GetCoordinates","GeoCoder API Fails : "+e.getMessage());
        }
        if(latLngWithGeoCoder == null){
            // Fall back to the web geocoding service when the platform geocoder finds nothing.
            if( AppCommonUtil.isConnectingToInternet(context)){
                // The default key is the two string resources concatenated in this order.
                String apiKey = context.getResources().getString(R.string.map_api_key_part_1).concat(context.getResources().getString(R.string.map_api_key_part_2));
                LatLng latLng = null;
                String encodedAddress = Uri.encode(address); // URL encode the address.
                // When called from "MapViewFragment" and DefaultConstants holds a GMapIntegration,
                // that integration's key replaces the resource key; otherwise the resource key
                // stays.
                if("MapViewFragment".equals(isFrom)){
                    GMapIntegration gMapIntegration = DefaultConstants.getDefaultConstantsInstance().getGmapIntegration();
                    if(gMapIntegration!=null){
                        apiKey = gMapIntegration.getGmapApiKey();
                    }
                }
                // The encoded address is appended directly after the resource text, so that text
                // must already end with everything the request needs before the address value.
                String requestUrl = context.getResources().getString(R.string.url_string_maps_geocode) + encodedAddress + "&sensor=true"+ "&key=" + apiKey;
                try {
                    URL url = new URL(requestUrl);
                    Bundle bundle = new Bundle();
                    int responseCode = 0;
                    try {
                        if(context!=null){
                            // Updates the device's security provider before the HTTPS call; if
                            // Play services cannot do it, the error is only logged and the request
                            // still goes ahead.
                            ProviderInstaller.installIfNeeded(context);
                        }
                    } catch (GooglePlayServicesRepairableException e) {
                        Log.d("HTTPHandler",":HttpPost:"+e.getMessage());
                    } catch (GooglePlayServicesNotAvailableException e) {
                        Log.d("HTTPHandler",":HttpPost:"+e.getMessage());
                    }
                    HttpsURLConnection urlConnection = (HttpsURLConnection) url.openConnection();
                    BufferedReader in = null;
                    StringBuilder responseBuilder = new StringBuilder();
                    try {
                        // 1000 * 120 ms gives a 120-second connect timeout; no read timeout is
                        // set.
                        urlConnection.setConnectTimeout(1000 * 120);
                        urlConnection.setRequestMethod("GET");
                        urlConnection.setRequestProperty("Accept-Encoding", "gzip");
                        urlConnection.connect();
                        responseCode = urlConnection.getResponseCode();
                        bundle.putInt("response_code", responseCode);
                        InputStream inputStream;
                        // For any non-200 code the body stays empty, so new JSONObject("") below
                        // throws JSONException, which is logged and null is returned.
                        if (responseCode == HttpsURLConnection.HTTP_OK) {
                            // The body is only wrapped in a GZIPInputStream when the server
                            // reports gzip content encoding, since the request merely allows gzip
                            // and the server may send plain text.
                            if (urlConnection.getContentEncoding() != null && "gzip".equals(urlConnection.getContentEncoding())) {
                                inputStream = new GZIPInputStream(urlConnection.getInputStream());
                            } else {
                                inputStream = urlConnection.getInputStream();
                            }
                            in = new BufferedReader(new InputStreamReader(inputStream));
                            String line = "";
                            while ((line = in.readLine()) != null) {
                                responseBuilder.append(line);
                            }
                            in.close();
                            bundle.putString("data", responseBuilder.toString());
                        }
                    } finally {
                        if (in != null) {
                            try {
                                in.close();
                            } catch (IOException ignored) {
                            }
                        }
                        // Runs on both success and exception paths so the connection is always
                        // released before the IOException reaches the outer catch.
                        urlConnection.disconnect();
                    }
                    JSONObject jsonObject = new JSONObject();

                    try {
                        jsonObject = new JSONObject(responseBuilder.toString());
                        // Any status other than "OK" leaves latLng null. Only the first result is
                        // used; an empty results array makes getJSONObject(0) throw JSONException,
                        // which also ends in null.
                        if (jsonObject.optString("status").equals("OK")) {
                            JSONObject response = jsonObject;
                            JSONArray results = response.optJSONArray("results");
                            JSONObject jsonObject1 = results.getJSONObject(0);
                            JSONObject geometry = jsonObject1.optJSONObject("geometry");
                            JSONObject location = geometry.optJSONObject("location");
                            // optDouble yields NaN rather than throwing when "lat" or "lng" is
                            // missing, so such a response produces a LatLng of NaN values.
                            double lat = location.optDouble("lat");
                            double lon = location.optDouble("lng");
                            latLng = new LatLng(lat, lon);
                        }
                    } catch (JSONException e) {
                        Log.d("GetCoordinates", "JSONException : " + e.getMessage());
                    }
                    return latLng;

                } catch (IOException e) {
                    Log.d("GetCoordinates", "doInBackground: " + e.getMessage());
                }
            }
            else{
                return latLngWithGeoCoder;
            }
            return null;
        }else{
            return latLngWithGeoCoder;
        }
    }

    @Override
    protected void onPostExecute(LatLng latLng) {
        super.onPostExecute(latLng);
        if (onGetAddressLatLng != null) {
            if(latLng!=null){
                onGetAddressLatLng.getAddressLatLng(position, latLng,address);
            }else{
                onGetAddressLatLng.getAddressLatLng(position,null,address);
            }
        }
    }


}
