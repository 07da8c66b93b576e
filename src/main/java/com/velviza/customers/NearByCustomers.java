/*
 * Shows the signed-in user's customers, or a chosen subordinate's, as markers on a Google map
 * around the device location. Once the map is ready, getAllCustomer posts a paged search of 25
 * rows. onHttpResponse collects the rows in objectData, and setMarkerForLocations starts a
 * geocoding task for each address. Those tasks report back through getAddressLatLng, and
 * setLocation then places a marker. The next page is requested only after the last row of the
 * current page has been handled, so the pages form a chain that runs until startIndex reaches
 * countOfRecords. The flags isActive and isFilterUpdate stop that chain when the screen is left or
 * the employee filter changes.
 */
package com.velviza.customers;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
import androidx.core.app.ActivityCompat;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;

import com.velviza.apptivobase.VelvizaHomePage;
import com.velviza.apptivobase.R;
import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.apptivobase.data.DropDown;
import com.velviza.apptivobase.data.MapInformation;
import com.velviza.apptivobase.data.NavigationItem;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.constants.URLConstants;
import com.velviza.contentproviders.ListHelper;
import com.velviza.dbhelper.ObjectDBHelper;
import com.velviza.dbhelper.SubOrdinatesHelper;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.httpmanager.HTTPHandlerAsync;
import com.velviza.httpmanager.HttpRequest;
import com.velviza.httpmanager.HttpRequestType;
import com.velviza.interfaces.OnClickDirectionsAndCall;
import com.velviza.interfaces.OnGetAddressLatLng;
import com.velviza.map.GMapV2Direction;
import com.velviza.map.GPSTracker;
import com.velviza.map.GetCoordinates;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;

/**
 * Implements callbacks for map readiness, permission results, HTTP responses, geocoding results
 * (getAddressLatLng), directions and calls, and the search item expanding or collapsing.
 */
public class NearByCustomers extends Fragment implements OnMapReadyCallback, ActivityCompat.OnRequestPermissionsResultCallback, OnAlertResponse,
        OnGetAddressLatLng, OnHttpResponse, OnClickDirectionsAndCall, MenuItemCompat.OnActionExpandListener {
    /**
     * This MapView is not inside a map fragment, so every lifecycle event it needs is passed to it
     * by hand (onCreate, onResume, onPause, onLowMemory, onSaveInstanceState, onDestroy).
     */
    MapView mapView;
    /**
     * Stays null until onMapReady runs, and the filter apply handler does nothing while it is
     * null.
     */
    private GoogleMap googleMap;
    private GoogleApiClient googleApiClient;
    /**
     * Holds (0,0) when GPSTracker cannot give a fix, and setMarkerForLocations treats that value
     * as unknown.
     */
    LatLng currentLocation = null;
    /**
     * Keyed by marker coordinates; customers geocoded to the same point share one list here.
     */
    Map<LatLng, List<Object>> markerMap = null;
    Map<String, List<Object>> markerMapObject = null;
    /**
     * Request code passed to startResolutionForResult, and matched again in onActivityResult when
     * the system location-settings dialog returns.
     */
    int REQUEST_CHECK_SETTINGS = 25;
    /**
     * Maps a marker id to the customer JSON shown when that marker is tapped.
     */
    Map<String, Object> markerObject = null;
    /**
     * True while no marker dialog is open or loading; a tap sets it false and dismissing the
     * dialog sets it true again, so only one dialog opens at a time.
     */
    boolean isDialogue = true;
    /**
     * Gates new page requests and geocoding tasks; it is set false in onDestroy and when a
     * customer's details page is opened.
     */
    boolean isActive = true;
    String employeeId;
    String employeeName;
    LatLng destinationLocation;
    GMapV2Direction mapDirection;
    Polyline polyline;
    /**
     * Every customer row received so far, in server order; geocoding callbacks look rows up by
     * their index in this array.
     */
    JSONArray objectData = null;
    /**
     * Offset of the next page to request; each response adds the page size of 25.
     */
    int startIndex = 0;
    /**
     * Total matching records reported by the server; paging goes on while this is greater than
     * startIndex.
     */
    long countOfRecords = 0;
    private List<DropDown> valuesList = null;
    MenuItem miSearch;
    SearchView searchView;
    private Context context;
    Spinner spPriorities;
    Spinner spDistance;
    Button btnFilterApply;
    Button btnFilterCancel;
    /**
     * True from an employee-filter apply until the next "home" response arrives; while true, late
     * recursive pages are dropped and no new geocoding or page requests start.
     */
    Boolean isFilterUpdate = false;
    LinearLayout llFilterContainer, employeeContainer;
    /**
     * Distance circles currently drawn, so the next apply can remove them first.
     */
    ArrayList<Circle> myList = new ArrayList<>();
    /**
     * Geocoding tasks started for the current data set, kept so they can be cancelled when a new
     * first page replaces objectData.
     */
    List<GetCoordinates> geocodingTasks = new ArrayList<>();
    private static final int PERMISSION_ALL = 101;
    private AppCommonUtil commonUtil;
    ViewGroup container;
    LayoutInflater inflater;
    DefaultConstants defaultConstants;
    /**
     * Radius chosen in the distance spinner, in kilometres.
     */
    double distanceFilter = 0.0;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.location_fragment, container, false);
        defaultConstants = DefaultConstants.getDefaultConstantsInstance();
        context = getActivity();
        commonUtil = new AppCommonUtil(context);
        this.container = container;
        this.inflater = layoutInflater;
        mapView = (MapView) view.findViewById(R.id.mapView);
        // MapView needs onCreate with the saved state before anything else is done with it.
        mapView.onCreate(bundle);
        mapView.onResume();
        llFilterContainer = (LinearLayout) view.findViewById(R.id.ll_filter_container);
        employeeContainer = (LinearLayout) view.findViewById(R.id.employee_list);
        spPriorities = (Spinner) view.findViewById(R.id.sp_employees);
        spDistance = (Spinner) view.findViewById(R.id.sp_distance);
        // The leading number of each label is parsed as kilometres in the apply handler; "Clear"
        // only removes the circle.
        String[] s = {"10 km", "20 km", "30 km", "40 km", "50 km", "Clear"};
        List<String> distances = new ArrayList();
        Collections.addAll(distances, s);
        ArrayAdapter<String> adapter1 = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, distances);
        spDistance.setAdapter(adapter1);
        btnFilterApply = (Button) view.findViewById(R.id.bt_apply);
        btnFilterCancel = (Button) view.findViewById(R.id.bt_cancel);
        // Must run before the loop below, because it fills valuesList, which that loop reads.
        showFilterOptions();

        // The two lists run in parallel, so a spinner position maps to an employee id. With
        // subordinates A and B, the labels are ["My Customers","A","B"] and the ids are [own id,
        // A's id, B's id], so choosing position 2 gives B's id.
        List<String> employees = new ArrayList<>();
        final List<String> employeesId = new ArrayList<>();
        employees.add("My Customers");
        employeesId.add(defaultConstants.getUserData().getEmployeeId());
        for (int i = 0; i < valuesList.size(); i++) {
            employees.add(valuesList.get(i).getName());
            employeesId.add(valuesList.get(i).getId());
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, employees);
        spPriorities.setAdapter(adapter);

        btnFilterApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (googleMap != null) {
                    // The filter panel shows either the employee section or the distance section,
                    // depending on which menu item opened it; this branch handles the employee
                    // section.
                    if (employeeContainer.getVisibility() == View.VISIBLE) {
                        employeeName = spPriorities.getSelectedItem().toString();
                        employeeId = employeesId.get(spPriorities.getSelectedItemPosition());

                        // All marker and paging state is reset before the chosen employee's first
                        // page is requested. isFilterUpdate makes any page of the earlier search
                        // that is still in flight get dropped, so it cannot append to the new
                        // data.
                        markerMap = new HashMap<>();
                        markerMapObject = new HashMap<>();
                        markerObject = new HashMap<>();
                        objectData = new JSONArray();
                        isFilterUpdate = true;
                        startIndex = 0;
                        countOfRecords = 0;
                        isActive = true;
                        googleMap.clear();
                        getAllCustomer("home", employeeName, employeeId);
                    } else {
                        // Distance branch: draws a radius around a fresh location fix and does not
                        // refetch customers.
                        currentLocation = getCurrentLocation();
                        if (myList != null) {
                            for (Circle c : myList) {
                                c.remove();
                            }
                            myList.clear();
                        }
                        String selected = spDistance.getSelectedItem().toString();
                        // For example, "20 km" splits into ["20","km"], so distanceFilter becomes
                        // 20.0 and the circle radius becomes 20 × 1000 = 20000 metres, since
                        // CircleOptions takes metres.
                        String[] s = selected.split(" ");
                        if (!s[0].equals("Clear")) {
                            distanceFilter = Double.parseDouble(s[0]);
                            Circle circle = googleMap.addCircle(new CircleOptions()
                                    .center(currentLocation)
                                    .radius(distanceFilter * 1000)
                                    .strokeWidth(0)
                                    .fillColor(0x550000FF));
                            myList.add(circle);
                        }
                        if (currentLocation != null && googleMap != null) {
                            // Zoom level 9 is wide enough to frame radii of tens of kilometres.
                            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(currentLocation, 9));
                        }
                    }
                }
                // Collapsing the search item also fires onMenuItemActionCollapse, which animates
                // to the current location at zoom 12.
                hideSearchView();
                llFilterContainer.setVisibility(View.GONE);
            }
        });
        btnFilterCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                llFilterContainer.setVisibility(View.GONE);
            }
        });
        markerMap = new HashMap<>();
        markerMapObject = new HashMap<>();
        // Makes the framework call onCreateOptionsMenu for this fragment.
        setHasOptionsMenu(true);
        LocationManager locManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locManager != null) {
            boolean isEnabled = locManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            // When GPS is off, Play services is asked to check the location settings. On
            // RESOLUTION_REQUIRED the system dialog opens, and its outcome returns to
            // onActivityResult, which continues with permissions and loading the map. Any other
            // status code is ignored.
            if (!isEnabled) {
                if (googleApiClient == null || !googleApiClient.isConnected()) {
                    final GoogleApiClient settingsClient = new GoogleApiClient.Builder(context)
                            .addApi(LocationServices.API).build();
                    googleApiClient = settingsClient;
                    googleApiClient.connect();

                    LocationRequest locationRequest = LocationRequest.create();
                    locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
                    // These intervals only describe the accuracy needed for the settings check; no
                    // updates are requested from this request.
                    locationRequest.setInterval(30 * 1000);
                    locationRequest.setFastestInterval(5 * 1000);
                    LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                            .addLocationRequest(locationRequest);

                    builder.setAlwaysShow(true);
                    PendingResult<LocationSettingsResult> result =
                            LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());

                    result.setResultCallback(new ResultCallback() {
                        @Override
                        public void onResult(@NonNull Result result) {
                            final Status status = result.getStatus();
                            // The client served only this one settings check, so it is
                            // disconnected as soon as the result arrives.
                            settingsClient.disconnect();
                            switch (status.getStatusCode()) {
                                case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                                    try {
                                        status.startResolutionForResult(getActivity(), REQUEST_CHECK_SETTINGS);
                                    } catch (IntentSender.SendIntentException e) {
                                        Log.d("NearByCustomers", "onResult: " + e.getMessage());
                                    }
                                    break;
                            }
                        }
                    });
                }
                googleApiClient = new GoogleApiClient.Builder(context)
                        .addApi(AppIndex.API).build();

            } else {
                // When GPS is on, the map loads at once if both location permissions are held;
                // otherwise onRequestPermissionsResult loads it after the user grants them.
                String[] PERMISSIONS = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
                if (!AppCommonUtil.hasPermissions(context, PERMISSIONS)) {
                    requestPermissions(PERMISSIONS, PERMISSION_ALL);
                } else {
                    mapView.getMapAsync(this);
                }
            }
        }
        try {
            // Initialises the Maps SDK so camera and model factories can be used; a failure here
            // is only logged.
            MapsInitializer.initialize(getActivity().getApplicationContext());

        } catch (Exception e) {
            Log.d("NearByCustomers", "onCreateView: " + e.getMessage());
        }
        mapDirection = new GMapV2Direction();
        if (currentLocation == null) {
            currentLocation = getCurrentLocation();
        }
        // Called directly so the action bar title is set on the first display as well as when the
        // fragment is shown again.
        onHiddenChanged(false);

        return view;
    }

    /**
     * Builds a new GPSTracker on each call and reads its last known coordinates, falling back to
     * (0,0) when no location can be obtained. It also overwrites the currentLocation field as a
     * side effect.
     */
    private LatLng getCurrentLocation() {
        GPSTracker gpsTracker = new GPSTracker(context, this);
        double lat = 0.0;
        double lng = 0.0;
        if (gpsTracker.canGetLocation()) {
            lat = gpsTracker.dbLatitude;
            lng = gpsTracker.dbLongitude;
        }
        currentLocation = new LatLng(lat, lng);
        return currentLocation;
    }

    /**
     * Stores the map and starts the first page of the signed-in user's customers; markers and
     * paging continue from the HTTP response.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {

        this.googleMap = googleMap;

        markerObject = new HashMap<>();
        employeeName = defaultConstants.getUserData().getEmployeeName();
        employeeId = defaultConstants.getUserData().getEmployeeId();
        this.googleMap.setMyLocationEnabled(true);
        getAllCustomer("home", employeeName, employeeId);
    }

    /**
     * Replaces the origin used for camera moves and the "My location" centring with the given fix.
     */
    public void resetRoute(Location location) {
        currentLocation = new LatLng(location.getLatitude(), location.getLongitude());
    }

    /**
     * Sets the title only when the fragment becomes visible; the cast requires the host activity
     * to be VelvizaHomePage.
     */
    public void onHiddenChanged(boolean bln) {
        super.onHiddenChanged(bln);
        VelvizaHomePage velvizaHomePage = (VelvizaHomePage) context;
        if (velvizaHomePage != null && !bln) {
            velvizaHomePage.updateActionBarDetails("NearBy Customers", "");
        }
    }

    /**
     * Posts a customer search filtered by assignee, with the page offset startIndex and a page
     * size of 25. isScroll "home" marks a first page, shown with a progress overlay; "recursive"
     * marks a silent follow-up page. The reference name, for example "getAllCustomer_home", lets
     * onHttpResponse tell them apart. The request is sent only when online and active, and a
     * recursive page is skipped while a filter change is pending.
     */
    public void getAllCustomer(String isScroll, String employeeName, String employeeId) {
        ConnectionList parameters = new ConnectionList();
        JSONObject searchJsonObject = new JSONObject();
        try {
            searchJsonObject.put("assigneeObjectRefName", employeeName);
            searchJsonObject.put("assigneeObjectRefId", employeeId);
            searchJsonObject.put("assigneeObjectId", "8");
        } catch (JSONException e) {
            Log.d("NearByCustomers", "getAllCustomer: " + e.getMessage());
        }
        parameters.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        parameters.add(new VelvizaNameValuePair("searchData", searchJsonObject.toString()));
        parameters.add(new VelvizaNameValuePair("startIndex", String.valueOf(startIndex)));
        // Must match the 25 that onHttpResponse adds to startIndex, or pages would overlap or skip
        // rows.
        parameters.add(new VelvizaNameValuePair("numRecords", String.valueOf(25)));
        HttpRequest request = new HttpRequest();
        request.setContext(context);
        request.setUrl(URLConstants.BASE_URL + "dao/v6/customers?a=getAllByAdvancedSearch");
        request.setParam(parameters);
        request.setHttpRequestType(HttpRequestType.POST);
        request.setCallBack(this);
        request.setShowProgress("home".equals(isScroll));
        request.setCallBackReferenceName("getAllCustomer_" + isScroll);
        if (AppCommonUtil.isConnectingToInternet(context) && isActive && (("recursive".equals(isScroll) && !isFilterUpdate) || "home".equals(isScroll))) {
            HTTPHandlerAsync httpHandlerAsync = new HTTPHandlerAsync();
            httpHandlerAsync.execute(request);
        }
    }

    /**
     * Recentres on the device at zoom 12 when the city search closes; returning true lets the item
     * collapse.
     */
    @Override
    public boolean onMenuItemActionCollapse(MenuItem item) {
        if (currentLocation != null && googleMap != null) {
            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(currentLocation, 12));
        }
        return true;
    }

    /**
     * Callback from a GetCoordinates task, where position is the row index that was passed when
     * the task was created. A position past the end of objectData is ignored, and so is a null
     * latlng (no geocode match). The row is copied through toString and a parse, so adding
     * "latLan" and "markerAddress" leaves objectData untouched.
     */
    public void getAddressLatLng(int position, LatLng latlng, String address) {
        if (objectData != null && objectData.length() > 0) {
            try {
                if (objectData.length() > position) {
                    JSONObject jsonObject = objectData.optJSONObject(position);
                    String customerName = jsonObject.optString("customerName");
                    JSONObject customerObj = new JSONObject(jsonObject.toString());
                    if (latlng != null) {
                        customerObj.put("latLan", latlng);
                        customerObj.put("markerAddress", address);
                        setLocation(latlng, customerName, customerObj, "create");
                    }
                }
            } catch (JSONException e) {
                Log.d("NearByCustomers", "getAddressLatLng: " + e.getMessage());
            }
        }
    }

    /**
     * Adds a marker only when objectData is given. The "My location" call passes null, so it only
     * moves the camera to that point at zoom 12. The click listener is installed again on every
     * customer marker, but it is the same for all of them, because it reads markerObject by marker
     * id.
     */
    public void setLocation(LatLng address, String addressTitle, JSONObject objectData, String type) {
        if (objectData != null) {
            // Shows the info window and, if no dialog is already loading or open, shows progress
            // and opens the customer's dialog. Returning true consumes the tap, so the map's
            // default camera move on marker click does not happen.
            googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker) {
                    marker.showInfoWindow();
                    if (isDialogue) {
                        isDialogue = false;
                        ProgressOverlay.getInstance(context);
                        ProgressOverlay.showProgress("");
                        showCustomMarker((JSONObject) markerObject.get(marker.getId()));
                    }
                    return true;
                }
            });
        }
        googleMap.setMyLocationEnabled(true);
        if (objectData != null && address != null) {
            List<Object> objectArrayList = null;
            // Customers at identical coordinates are collected in one list, but each still gets a
            // marker of its own.
            if (markerMap.containsKey(address)) {
                objectArrayList = markerMap.get(address);
                if (objectArrayList != null && objectArrayList.size() > 0) {
                    objectArrayList.add(objectData);
                }
            } else {
                objectArrayList = new ArrayList<>();
                objectArrayList.add(objectData);
            }
            markerMap.put(address, objectArrayList);
            Marker marker = googleMap.addMarker(new MarkerOptions()
                    .position(address)
                    .anchor(0, 1)
                    .title(addressTitle));
            marker.showInfoWindow();
            // The marker id is the key the click listener uses to find this customer again.
            markerObject.put(marker.getId(), objectData);
            markerMapObject.put(marker.getId(), objectArrayList);
        }
        if (address != null) {
            if ("create".equals(type) && "My location".equals(addressTitle)) {
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(address, 12));
            }
        }
    }

    /**
     * Loads subordinates from the local database. When the cursor is null or empty, valuesList
     * stays empty, and the employee spinner then offers only "My Customers".
     */
    private void showFilterOptions() {
        SubOrdinatesHelper subOrdinatesHelper = new SubOrdinatesHelper();
        Cursor cursor = subOrdinatesHelper.getParentSubOrdinates();
        valuesList = new ArrayList<>();
        if (cursor != null && cursor.getCount() > 0) {
            AppCommonUtil commonUtil = new AppCommonUtil(context);
            valuesList = commonUtil.getEmployeeList(subOrdinatesHelper, cursor);
        }
    }

    /**
     * Builds the dialog for a tapped customer and fetches driving directions in the background.
     * The dialog appears once the directions document arrives, with the driving distance filled
     * in. "Directions" draws the route from that same document, and "Details" opens the customer's
     * page and stops further paging. A null marker object only clears the progress overlay and
     * re-enables taps.
     */
    public void showCustomMarker(JSONObject markerObj) {
        if (markerObj != null) {
            try {
                final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                LayoutInflater inflater = LayoutInflater.from(context);
                View markerView = inflater.inflate(R.layout.near_by_customer_marker, null);

                alertDialogBuilder.setView(markerView);
                TextView tvCustomerName = (TextView) markerView.findViewById(R.id.tv_customer_name);
                TextView tvCustomerAddress = (TextView) markerView.findViewById(R.id.tv_address);
                TextView tvDirection = (TextView) markerView.findViewById(R.id.getDirections);
                TextView tvDistance = (TextView) markerView.findViewById(R.id.tv_distance);
                TextView tvDetails = (TextView) markerView.findViewById(R.id.showDetails);
                // The origin is read here, before the task starts, so the background step and the
                // directions request use this fix.
                LatLng location = getCurrentLocation();
                // This thread policy allows blocking calls on this thread without a StrictMode
                // violation. The geocoder and directions lookups below run in a background task.
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                        .permitAll().build();
                StrictMode.setThreadPolicy(policy);
                // "latLan" holds the LatLng object put there by getAddressLatLng; if it is
                // missing, get throws JSONException, which the outer catch logs, and no dialog is
                // built.
                destinationLocation = (LatLng) markerObj.get("latLan");
                String name = markerObj.optString("customerName").trim();
                String address = markerObj.optString("markerAddress");
                tvCustomerName.setText(name);
                tvCustomerAddress.setText(address);
                // The geocoder and directions lookups run in the background; the dialog is built
                // from the directions document on the main thread once it has come.
                new AsyncTask<Void, Void, Document>() {
                    @Override
                    protected Document doInBackground(Void... params) {
                        try {
                            if (currentLocation != null) {
                                // The reverse-geocoded address is only logged and has no effect on
                                // the dialog.
                                List<Address> addresses = getAddressFromLatLng(destinationLocation);
                                if (addresses.size() > 0) {
                                    Address getAddress = addresses.get(0);
                                    Log.d("locationDetails", "onMapReady: " + getAddress.getLocality() + "" + getAddress.getCountryCode() + "" + getAddress.getSubLocality() + "" + getAddress.getCountryName());
                                }
                            }
                        } catch (IOException e) {
                            Log.d("NearByCustomers", "showCustomMarker" + e.getMessage());
                        }
                        // The document may be null when the directions request fails;
                        // getPolyDirection then draws nothing new.
                        return mapDirection.getDocument(context, location, destinationLocation, "driving", "NearByCustomers");
                    }

                    @Override
                    protected void onPostExecute(final Document doc) {
                        // The screen may have gone while the document was fetched.
                        if (!isAdded()) {
                            return;
                        }
                        String distance = mapDirection.getDistanceText(doc);
                        // A null or empty distance is shown as "-".
                        tvDistance.setText(distance == null || "".equals(distance) ? "-" : distance);
                        // Removes the overlay shown by the marker click handler.
                        if (ProgressOverlay.isProgressShowing()) {
                            ProgressOverlay.removeProgress();
                        }
                        final Dialog dialog = alertDialogBuilder.create();
                        dialog.setCanceledOnTouchOutside(true);
                        dialog.show();
                        // Cancelling through either link also dismisses the dialog, so isDialogue
                        // is reset on every path and the next marker can be opened.
                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                isDialogue = true;
                            }
                        });
                        // loadObjectViewPage takes a list of row JSON strings; here it holds just
                        // this customer.
                        final List<String> indexdata = new ArrayList<>();
                        indexdata.add(markerObj.toString());
                        tvDirection.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                getPolyDirection(doc);
                                dialog.cancel();
                            }
                        });
                        tvDetails.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.cancel();
                                // Stops the chain of page requests and geocoding while the details
                                // page is on top.
                                isActive = false;
                                try {
                                    commonUtil.loadObjectViewPage(AppConstants.OBJECT_CUSTOMERS, indexdata, false);
                                } catch (JSONException e) {
                                    Log.d("NearByCustomers", "ShowCustomMarker:Show Details:" + e.getMessage());
                                }
                            }
                        });
                    }
                }.execute();

            } catch (JSONException e) {
                Log.d("NearByCustomers", ":showCustomMarker:" + e.getMessage());
            }
        } else {
            // isDialogue is reset only when an overlay was showing, which is the state the click
            // handler leaves it in.
            if (ProgressOverlay.isProgressShowing()) {
                ProgressOverlay.removeProgress();
                isDialogue = true;
            }
        }
    }

    /**
     * Asks for at most one address; the list may be empty, and an IOException is thrown when the
     * geocoding service cannot be reached.
     */
    private List<Address> getAddressFromLatLng(LatLng currentLocation) throws IOException {
        Geocoder geocoder;
        geocoder = new Geocoder(context, Locale.getDefault());
        return geocoder.getFromLocation(currentLocation.latitude, currentLocation.longitude, 1);
    }

    /**
     * Removes any visible route first, so only one route is shown at a time. With a null document
     * nothing new is drawn. An empty point list shows a toast and adds an empty polyline. A
     * non-empty route animates the camera to the current location at zoom 12.
     */
    public void getPolyDirection(Document doc) {
        if (polyline != null && polyline.isVisible()) {
            polyline.remove();
        }
        if (doc != null) {
            ArrayList directionPoint = mapDirection.getDirection(doc);
            PolylineOptions rectLine = new PolylineOptions().width(4).color(Color.BLUE);
            for (int i = 0; i < directionPoint.size(); i++) {
                rectLine.add((LatLng) directionPoint.get(i));
            }
            if (directionPoint.size() == 0) {
                Toast.makeText(context, "No route found.", Toast.LENGTH_LONG).show();
            } else {
                googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(currentLocation, 12));
            }
            polyline = googleMap.addPolyline(rectLine);
        }
    }

    @Override
    public void onAlertResponse(int whichButton, final String tag, final View view) {

    }

    /**
     * Handles both first and follow-up search pages; a null, empty or "null" body is ignored.
     */
    @Override
    public void onHttpResponse(String responseValue, String callBackReferenceName) throws JSONException, ParseException {
        if (responseValue != null && !"".equals(responseValue) && !"null".equals(responseValue)) {
            // A page of the previous employee's search that arrives after the reset is dropped.
            if (isFilterUpdate && "getAllCustomer_recursive".equals(callBackReferenceName)) {
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(responseValue);
                // This is the total across all pages, not the size of this page.
                countOfRecords = jsonObject.optLong("countOfRecords");
                if (countOfRecords == 0) {
                    Toast.makeText(getContext(), "No Nearby Customers Found", Toast.LENGTH_LONG).show();
                }
                long objectId = jsonObject.optLong("objectId");
                Bundle bundle = new Bundle();
                // Advanced once per response. For 60 records: the home page moves it 0→25, the
                // next pages move it to 50 and then 75, and setMarkerForLocations stops asking
                // once 60 is no longer greater than 75.
                startIndex = startIndex + 25;
                int fromIndex = 0;
                if (countOfRecords > 0) {
                    // A first page replaces the whole data set and clears isFilterUpdate, so
                    // paging and geocoding resume for the newly chosen employee.
                    if ("getAllCustomer_home".equals(callBackReferenceName)) {
                        // Geocoding still pending for an earlier data set is cancelled, so its
                        // coordinates are not paired with the rows of the new one.
                        for (GetCoordinates getCoordinates : geocodingTasks) {
                            getCoordinates.cancel(false);
                        }
                        geocodingTasks.clear();
                        objectData = jsonObject.optJSONArray("data");
                        isFilterUpdate = false;
                    } else {
                        // A follow-up page is appended, and fromIndex is set to the old length so
                        // only the new rows are geocoded. With 25 rows held and 25 arriving, rows
                        // 25 to 49 are processed.
                        JSONArray data = jsonObject.optJSONArray("data");
                        fromIndex = objectData.length();
                        for (int index = 0; index < data.length(); index++) {
                            objectData.put(objectData.length(), data.optJSONObject(index));
                        }
                    }
                    setMarkerForLocations(objectData, fromIndex);
                } else {
                    // With no records, paging state is reset, and setMarkerForLocations(null, 0)
                    // still recentres on the device.
                    startIndex = 0;
                    isFilterUpdate = false;
                    setMarkerForLocations(null, fromIndex);
                }
                // Stores the page in the local object database under the objectId from the
                // response, with startIndex already advanced.
                ObjectDBHelper objectDBHelper = new ObjectDBHelper(context);
                objectDBHelper.saveObjectData(bundle, startIndex, "data", objectId, "customerId", "MapView",
                        ListHelper.getContentListUri(Long.valueOf(objectId)), ListHelper.getContentDetailUri(Long.valueOf(objectId)), ListHelper.getListTableName(Long.valueOf(objectId)));
                ProgressOverlay.removeProgress();
            } catch (JSONException jsonException) {
                Log.d("NearByCustomers", ":onHttpResponse:" + jsonException.getMessage());
            }
        }
    }

    /**
     * From fromIndex on, each address of each row is formatted and geocoded in its own
     * GetCoordinates task carrying the row index, and the results come back through
     * getAddressLatLng. After the last row, the next page is requested if more records remain,
     * which keeps the chain going. Only for a first page (fromIndex 0) is the camera centred on a
     * known device location.
     */
    public void setMarkerForLocations(JSONArray objectData, int fromIndex) {
        if (objectData != null && objectData.length() > 0) {
            for (int dataIndex = fromIndex; dataIndex < objectData.length(); dataIndex++) {
                JSONObject jsonObject = objectData.optJSONObject(dataIndex);
                JSONArray addressArray = jsonObject.optJSONArray("addresses");
                if (addressArray != null) {
                    for (int addressIndex = 0; addressIndex < addressArray.length(); addressIndex++) {
                        JSONObject addressObject = addressArray.optJSONObject(addressIndex);
                        if (addressObject != null) {
                            String address = populateAddressSection(addressObject);
                            // An address that formats to an empty string is skipped, and nothing
                            // new starts once the screen is inactive or a filter change is
                            // pending.
                            if (!"".equals(address) && AppCommonUtil.isConnectingToInternet(context) && isActive && !isFilterUpdate) {
                                GetCoordinates getCoordinates = new GetCoordinates(context, address,
                                        dataIndex, this, "NearByCustomers");
                                getCoordinates.execute();
                                geocodingTasks.add(getCoordinates);
                            }
                        }
                    }
                }
                // Checked only at the last row, so each page triggers at most one request for the
                // next page.
                if ((dataIndex == (objectData.length() - 1)) && (countOfRecords > startIndex) && isActive && !isFilterUpdate) {
                    if (employeeName != null && employeeId != null) {
                        getAllCustomer("recursive", employeeName, employeeId);
                    }
                }
            }
        }
        if (currentLocation != null) {
            // (0,0) is the fallback from getCurrentLocation, so it is treated as no fix.
            if (currentLocation.latitude != 0.0 && currentLocation.longitude != 0.0) {
                if (fromIndex == 0) {
                    setLocation(currentLocation, "My location", null, "create");
                }
            }
        }
    }

    /**
     * isActive is cleared first, so callbacks that arrive later do not send new requests; a
     * NullPointerException from MapView.onDestroy is logged and ignored.
     */
    @Override
    public void onDestroy() {
        isActive = false;
        if (mapView != null) {
            try {
                mapView.onDestroy();
            } catch (NullPointerException e) {
                Log.e("NearByCustomer", "Error while attempting MapView.onDestroy(), ignoring exception", e);
            }
        }
        super.onDestroy();

    }

    /**
     * Joins the non-empty parts with ", ", using a US layout or a general one. For example, line1
     * "1 Main St", city "Austin", stateCode "TX", zip "78701" and country "United States" give "1
     * Main St, Austin, TX 78701, United States". A state of "Select One" is treated as unset. trim
     * removes only trailing whitespace, and an object with every field empty yields "".
     */
    private String populateAddressSection(JSONObject addressObject) {
        StringBuilder addressString = new StringBuilder();
        if (addressObject != null) {
            addressString.append(addressObject.optString("addressLine1").length() > 0 ? addressObject.optString("addressLine1") + ", " : "");
            addressString.append(addressObject.optString("addressLine2").length() > 0 ? addressObject.optString("addressLine2") + ", " : "");
            if ("United States".equals(addressObject.optString("countryName"))) {
                addressString.append(addressObject.optString("city").length() > 0 ? addressObject.optString("city") + ", " : "");
                String stateCode = addressObject.optString("stateCode");
                if (!"".equals(stateCode)) {
                    // A state code is followed by a space rather than a comma, so the zip code
                    // comes right after it.
                    addressString.append(stateCode).append(" ");
                } else {
                    String state = addressObject.optString("state");
                    if (!"Select One".equals(state.trim()) && state.trim().length() > 0)
                        addressString.append(state).append(", ");
                }
                addressString.append(addressObject.optString("zipCode").length() > 0 ? addressObject.optString("zipCode") + ", " : "");
            } else {
                addressString.append(addressObject.optString("city").length() > 0 ? addressObject.optString("city") + ", " : "");
                addressString.append(addressObject.optString("county").length() > 0 ? addressObject.optString("county") + "," : "");
                String state = addressObject.optString("state");
                if (!"Select One".equals(state.trim()) && state.trim().length() > 0)
                    addressString.append(state).append(", ");
                addressString.append(addressObject.optString("zipCode").length() > 0 ? addressObject.optString("zipCode") + ", " : "");
            }
            addressString.append(addressObject.optString("countryName").length() > 0 ? addressObject.optString("countryName") : "");
        }
        return addressString.toString().trim();
    }

    /**
     * Shows the city search, the employee filter and the sort item, which serves as the distance
     * filter with a near-me icon; advanced search is hidden. Submitting a query shows progress,
     * and searchCity removes it.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        menuInflater.inflate(R.menu.home_page_menu, menu);
        miSearch = menu.findItem(R.id.action_search);
        miSearch.setVisible(true);
        menu.findItem(R.id.action_advanced_search).setVisible(false);
        menu.findItem(R.id.action_filter).setVisible(true);
        MenuItem sortItem = menu.findItem(R.id.action_sort);
        sortItem.setVisible(true);
        sortItem.setIcon(R.drawable.ic_action_nearme);
        sortItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        miSearch.setTitle("Search City");

        searchView = (SearchView) MenuItemCompat.getActionView(miSearch);
        searchView.setQueryHint("Search City");
        // Registers this fragment so collapsing the search recentres the map through
        // onMenuItemActionCollapse.
        MenuItemCompat.setOnActionExpandListener(miSearch, this);
        MenuItemCompat.setActionView(miSearch, searchView);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                ProgressOverlay.getInstance(context);
                ProgressOverlay.showProgress("");
                searchCity(query.trim());
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                return false;
            }
        });

    }

    /**
     * Filter and sort open the same panel with different sections visible, and the apply handler
     * chooses its branch by which section is visible.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                getActivity().onBackPressed();
                break;
            case R.id.action_search:
                llFilterContainer.setVisibility(View.GONE);
                break;
            case R.id.action_filter:
                llFilterContainer.setVisibility(View.VISIBLE);
                employeeContainer.setVisibility(View.VISIBLE);
                spDistance.setVisibility(View.GONE);
                break;
            case R.id.action_sort:
                llFilterContainer.setVisibility(View.VISIBLE);
                spDistance.setVisibility(View.VISIBLE);
                employeeContainer.setVisibility(View.GONE);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Needs miSearch and searchView from onCreateOptionsMenu; collapsing also triggers the
     * recentring in onMenuItemActionCollapse.
     */
    private void hideSearchView() {
        miSearch.collapseActionView();
        searchView.clearFocus();
        AppCommonUtil.hideSoftKeyboard(context, searchView);
    }

    /**
     * Geocodes the name to a single match and animates there at zoom 12. An empty query, a missing
     * map, an IO failure or no match gives a toast instead. The progress overlay is removed on
     * every path, which pairs it with the one shown on submit.
     */
    public void searchCity(String query) {
        if (query != null && !"".equals(query) && googleMap != null) {
            Geocoder mGeocoder = new Geocoder(context);
            List<Address> mResultList = null;
            try {
                mResultList = mGeocoder.getFromLocationName(query, 1);
            } catch (IOException s) {
                Log.d("NearByCustomers", "SearchCity:" + s.getMessage());
            }
            if (mResultList != null && !mResultList.isEmpty() && googleMap != null) {
                Address addr = mResultList.get(0);
                LatLng location = new LatLng(addr.getLatitude(), addr.getLongitude());
                googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(location, 12));
            } else {
                Toast.makeText(context, "We could not find " + query, Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(context, "We could not find " + query, Toast.LENGTH_LONG).show();
        }

        ProgressOverlay.removeProgress();
    }

    /**
     * Runs after the location-settings dialog whatever the user chose, and then either requests
     * permissions or loads the map and takes a fresh fix.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == REQUEST_CHECK_SETTINGS) {
            String[] PERMISSIONS = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
            if (!AppCommonUtil.hasPermissions(context, PERMISSIONS)) {
                requestPermissions(PERMISSIONS, PERMISSION_ALL);
            } else {
                mapView.getMapAsync(this);
                currentLocation = getCurrentLocation();
            }
        }
    }

    @Override
    public void getDirection(LatLng address) {

    }

    /**
     * When every permission is granted, the map loads and a fix is taken; otherwise a toast is
     * shown and the back stack is popped, which leaves this screen.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PERMISSION_ALL) {
            if (hasAllPermissionsGranted(grantResults)) {
                mapView.getMapAsync(this);
                currentLocation = getCurrentLocation();
            } else {
                Toast.makeText(context, "You need to allow the Device location Permission ", Toast.LENGTH_LONG).show();
                AppCommonUtil.fragmentBackStackImmediate(getFragmentManager());
            }
        }
    }

    /**
     * Returns false as soon as any entry is denied; an empty array returns true.
     */
    public static boolean hasAllPermissionsGranted(@NonNull int[] grantResults) {
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void switchToCallNow(JSONObject markerData, List<NavigationItem> navigationItems, Map<NavigationItem, List<MapInformation>> mpInformationMap) {

    }

    /**
     * Forwards the lifecycle to the MapView. Pause goes to the MapView before the fragment's own
     * super call, and the other events go after it.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mapView != null) {
            mapView.onResume();
        }
    }

    @Override
    public void onPause() {
        if (mapView != null) {
            mapView.onPause();
        }
        super.onPause();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mapView != null) {
            mapView.onLowMemory();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        if (mapView != null) {
            mapView.onSaveInstanceState(bundle);
        }
    }

    /**
     * Returning true allows the search item to expand.
     */
    @Override
    public boolean onMenuItemActionExpand(MenuItem item) {
        return true;
    }
}
