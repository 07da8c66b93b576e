/*
 * Loads work order records page by page from the server and shows each one as a coloured marker on
 * a Google map, then opens a detail dialog with distance and a driving route when a marker is
 * tapped. onCreateView checks the GPS setting and permissions before asking for the map, and
 * onMapReady starts the first "home" request. Each page is appended to objectData in
 * onHttpResponse, and setMarkerForLocations geocodes one address per record and requests the next
 * page from the last record. Coordinates return through getAddressLatLng, which calls setLocation
 * to place markers. The filter button and callApi reset startIndex, countOfRecords,
 * isFilterUpdate, isActive and the marker maps before a fresh load.
 */
package com.velviza.gMap;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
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
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.core.app.ActivityCompat;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;

import com.velviza.apptivobase.R;
import com.velviza.apptivobase.data.Attribute;
import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.apptivobase.data.DropDown;
import com.velviza.apptivobase.data.MapInformation;
import com.velviza.apptivobase.data.NavigationItem;
import com.velviza.apptivobase.data.Section;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.JsonToView;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.common.RenderHelper;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.constants.URLConstants;
import com.velviza.contentproviders.ListHelper;
import com.velviza.dbhelper.ObjectDBHelper;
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
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;

/**
 * Several of the implemented interfaces are entry points back into the fragment. callApi reruns
 * the load with new criteria, getAddressLatLng receives geocoded coordinates by record index, and
 * onHttpResponse receives every page of records, told apart by its callback reference name.
 */
public class MapViewFragment extends Fragment implements OnMapReadyCallback, mapViewApiCall, ActivityCompat.OnRequestPermissionsResultCallback, OnAlertResponse , OnGetAddressLatLng , OnHttpResponse, OnClickDirectionsAndCall,MenuItemCompat.OnActionExpandListener{

    /**
     * Request code shared by both permission requests, in onCreateView and onActivityResult;
     * onRequestPermissionsResult only handles this code.
     */
    private static final int PERMISSION_ALL = 101;
    /**
     * Built only when the GPS provider is off at view creation; onDestroy disconnects it if it
     * exists.
     */
    private GoogleApiClient googleApiClient;
    /**
     * The single route currently drawn; getPolyDirection removes it before adding a new one, so at
     * most one route is on the map at a time.
     */
    Polyline polyline;
    /**
     * Request code handed to startResolutionForResult for the location settings dialog and matched
     * again in onActivityResult.
     */
    int REQUEST_CHECK_SETTINGS = 25;
    /**
     * Stays null until onMapReady; the filter button, callApi and searchCity do nothing while it
     * is null.
     */
    private   GoogleMap googleMap = null;
    MapView mapView;
    /**
     * Groups records by exact LatLng equality, so records geocoded to the very same point share
     * one list instance.
     */
    Map<LatLng,List<Object>> markerMap = null;
    /**
     * Marker id to the shared record list at that marker's position; a list longer than one makes
     * the dialog show a work order dropdown.
     */
    Map<String,List<Object>> markerMapObject = null;
    /**
     * Marker id to the single record that created the marker; created in onMapReady and replaced
     * on every reset.
     */
    Map<String,Object> markerObject = null;
    /**
     * Click guard: false from the moment a marker is tapped until the dialog is dismissed, so a
     * second tap cannot open a second dialog.
     */
    boolean isDialogue = true ;
    /**
     * While false, no further pages are requested and no geocoding is started; onDestroy and the
     * Show Details action clear it, and only a reset sets it again.
     */
    boolean isActive = true ;
    /**
     * Holds (0,0) when the GPS tracker cannot get a fix; the "My location" marker is skipped when
     * either coordinate is zero.
     */
    LatLng currentLocation = null;
    GMapV2Direction mapDirection;
    /**
     * Written in showCustomMarker from the record's "latLan" and read by its background task, so
     * it always refers to the most recently tapped marker.
     */
    LatLng destinationLocation;
    /**
     * Defaults to 0 when the argument is absent; it is matched against the map integration entries
     * and passed to the render helper and some request parameters.
     */
    private long objectId;
    DefaultConstants defaultConstants;
    private Context context;
    private String actionType;
    private List<String> values, keys;
    private RenderHelper renderHelper;
    /**
     * Every record loaded so far across all pages; a record's position here is the index that
     * GetCoordinates carries and getAddressLatLng uses to find it again.
     */
    JSONArray objectData = null;
    /**
     * Paging offset sent with each request; onHttpResponse raises it by 25 per response and it
     * goes back to 0 on a reset or an empty result.
     */
    int startIndex = 0;
    /**
     * Total reported by the server; paging continues while it is larger than startIndex.
     */
    long countOfRecords = 0;
    /**
     * Set by a reset and cleared when the next "home" response is handled; while it is true,
     * recursive responses are dropped and no paging or geocoding starts.
     */
    Boolean isFilterUpdate = false;
    /**
     * Id of the work order currently shown in the marker dialog; the dropdown selection overwrites
     * it.
     */
    private String workOrderId;
    String searchText;
    /**
     * Layout sections reduced to their address attributes only; it backs the section spinner in
     * the same order, so a spinner position indexes this list directly.
     */
    private List<Section> sectionForAddressAttr;
    private Spinner spSectionName, spAddressTypes;
    LayoutInflater inflater;
    LinearLayout llFilterContainer;
    Button btnView;
    SearchView searchView;
    private AppCommonUtil commonUtil;
    MenuItem miSearch;
    /**
     * Record shown in the marker dialog; its JSON text is what Show Details hands to the detail
     * page.
     */
    private JSONObject workOrderObject;
    ViewGroup container;
    protected JsonToView jsonToView;
    /**
     * Extra criteria appended to the request only in advanced search mode; callApi replaces them.
     */
    private ConnectionList advancedSearchParams;
    /**
     * Initial spinner positions found from the map integration settings by
     * getSectionForAddressAttr; both stay 0 when no configured match exists.
     */
    private int selectedSectionIndex = 0;
    private int selectedAddressIndex = 0;
    /**
     * Set in onCreateView and cleared by the first section selection, so only that first selection
     * restores the configured address index.
     */
    boolean isFromOnCreateView = false;
    public MapViewFragment() {

    }

    /**
     * Reads the launch arguments before onCreateView runs, which needs objectId to pick the render
     * helper.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Getting arguments from the bundle and assign it to global variables.
        Bundle bundle = getArguments();
        // Without arguments, keys, values and actionType stay null, and getMapViewRecords then
        // falls back to the "show-all" tab.
        if (bundle != null) {
            this.setKeys(bundle.getStringArrayList("keys"));
            this.setValues(bundle.getStringArrayList("values"));
            this.objectId = bundle.getLong("objectId", 0);
            this.actionType = bundle.getString("actionType");
            this.setSearchText(bundle.getString("searchText"));
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflating the location fragment layout.
        View mapLayout = inflater.inflate(R.layout.location_fragment, container, false);

        // The context must be assigned before AppCommonUtil, the render helper and JsonToView are
        // created, since each of them takes it.
        defaultConstants = DefaultConstants.getDefaultConstantsInstance();
        context = getActivity();
        commonUtil = new AppCommonUtil(context);

        // Getting the custom renderer for the particular object Id.
        renderHelper = AppUtil.getRenderHelperInstance(objectId,context,null);

        // Assigning the view group and current layout inflater for global access.
        this.container = container;
        this.inflater = inflater;


        // Initializing the map view and attaching life cycle method for it.
        mapView = (MapView) mapLayout.findViewById(R.id.mapView);
        // MapView needs the fragment's lifecycle calls forwarded to it; onCreate and an immediate
        // onResume here let it render, and the later overrides forward pause, low memory, save and
        // destroy.
        mapView.onCreate(savedInstanceState);
        mapView.onResume();
        // Read by the first spinner selection so that it applies the configured address index
        // instead of 0.
        isFromOnCreateView = true;

        // Initializing the filter container layout and hiding the other layouts which is not necessary in this fragments.
        llFilterContainer = (LinearLayout) mapLayout.findViewById(R.id.ll_filter_container);
        LinearLayout llEmployee = (LinearLayout) mapLayout.findViewById(R.id.employee_list);

        // The shared layout also holds an employee list, apply/cancel buttons and a distance
        // spinner, which this screen hides, while it shows the address dropdowns and the View
        // button.
        llEmployee.setVisibility(View.GONE);
        LinearLayout llAddressTypes = (LinearLayout) mapLayout.findViewById(R.id.ll_address_dropdown_container);
        llAddressTypes.setVisibility(View.VISIBLE);
        LinearLayout llApplyCancel = (LinearLayout) mapLayout.findViewById(R.id.ll_apply_cancel);
        llApplyCancel.setVisibility(View.GONE);
        btnView = (Button) mapLayout.findViewById(R.id.btn_view);
        btnView.setVisibility(View.VISIBLE);
        Spinner sbDistance = (Spinner) mapLayout.findViewById(R.id.sp_distance);
        sbDistance.setVisibility(View.GONE);


        // Assigning spinner to  set the  section and the data for that section needs to be changed based on section we choose.
        SpinnerInteractionListener spinnerInteractionListener = new SpinnerInteractionListener();
        spSectionName = (Spinner) mapLayout.findViewById(R.id.sp_section_container_names);
        spAddressTypes  = (Spinner) mapLayout.findViewById(R.id.sp_address_types);

        jsonToView = new JsonToView(context);
        try {
            // Calling the json to class to change entire json structure to the classes.
            List<Section> sections = jsonToView.jsonToClass(getWebLayout(), "Create");
            // Calling the get sections for address attributes for getting the sections which consisting of only the address section.
            sectionForAddressAttr = getSectionForAddressAttr(sections);
            if (sectionForAddressAttr != null && sectionForAddressAttr.size() > 0) {

                // Creating the dropdown adapter for the list.
                FillAddressDropDown fillAddressDropDown = new FillAddressDropDown(context, android.R.layout.simple_list_item_1, sectionForAddressAttr);
                spSectionName.setAdapter(fillAddressDropDown);
                // Setting the selected index to the section dropdown.
                spSectionName.setSelection(getSelectedSectionIndex());

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        spSectionName.setOnItemSelectedListener(spinnerInteractionListener);


        // Initializing the marker map for the map view
        markerMap = new HashMap<LatLng, List<Object>>();
        markerMapObject = new HashMap<String, List<Object>>();

        final LocationManager manager = (LocationManager)  context.getSystemService( Context.LOCATION_SERVICE );
        if(manager != null){
            // With GPS off, the map is not requested here; it is requested from onActivityResult
            // after the settings dialog returns, and that path runs whether or not location was
            // turned on.
            if( !manager.isProviderEnabled( LocationManager.GPS_PROVIDER ) ) {
                if (googleApiClient == null) {
                    googleApiClient = new GoogleApiClient.Builder(context)
                            .addApi(LocationServices.API)
                            .build();

                    googleApiClient.connect();
                    LocationRequest locationRequest = LocationRequest.create();
                    locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
                    // The request only describes the wanted accuracy and intervals (30 s, fastest
                    // 5 s) to the settings check; no location updates are requested from it here.
                    locationRequest.setInterval(30 * 1000);
                    locationRequest.setFastestInterval(5 * 1000);
                    LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                            .addLocationRequest(locationRequest);

                    builder.setAlwaysShow(true);

                    PendingResult result =
                            LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());
                    // Only the two cases below are handled; any other status code, including
                    // success, runs no code.
                    result.setResultCallback(new ResultCallback() {
                        @Override
                        public void onResult(Result result) {
                            final Status status = result.getStatus();
                            switch (status.getStatusCode()) {
                                case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                                    // Location settings are not satisfied. However, we have no way to fix the
                                    // settings so we won't show the dialog.
                                    break;
                                case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                                    try {
                                        // Show the dialog by calling startResolutionForResult(),
                                        // and check the result in onActivityResult().
                                        status.startResolutionForResult(getActivity(), REQUEST_CHECK_SETTINGS);
                                    } catch (IntentSender.SendIntentException e) {
                                        Log.d("MapViewFragment", "onResult: "+ e.getMessage());
                                    }
                                    break;
                            }
                        }
                    });

                }

                if (googleApiClient == null) {
                    googleApiClient = new GoogleApiClient.Builder(context)
                            .addApi(AppIndex.API).build();
                }

            }else{
                // The permission request is made on the fragment, so the result comes back to this
                // fragment's onRequestPermissionsResult.
                String[] PERMISSIONS = {
                        android.Manifest.permission.ACCESS_COARSE_LOCATION,
                        android.Manifest.permission.ACCESS_FINE_LOCATION
                };

                if (!AppCommonUtil.hasPermissions(this.context, PERMISSIONS)) {
                    this.requestPermissions(PERMISSIONS, PERMISSION_ALL);
                }else{
                    // onMapReady is called later on the main thread and begins the first load.
                    mapView.getMapAsync(this);
                }
           }
        }

        //Initializing the mapInitializer for initializing the map view.
        try {
            // Initializes the Maps SDK so BitmapDescriptorFactory can be used when markers are
            // coloured in setLocation; a failure is only logged.
            MapsInitializer.initialize(getActivity().getApplicationContext());
        } catch (Exception e) {
            Log.d("MapViewFragment", "onCreateView: "+ e.getMessage());
        }

        mapDirection  = new GMapV2Direction();

        if(currentLocation == null) {
            // getCurrentLocation also writes the field itself and yields (0,0) when the tracker
            // has no fix.
            currentLocation = getCurrentLocation();
        }

        // Attaching the listener to the button.
        btnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before the map is ready are ignored.
                if(googleMap != null){
                    // Full reset before a filtered reload. Setting isFilterUpdate makes responses
                    // still arriving for recursive pages of the previous load be dropped, and
                    // clear() removes every marker and any route.
                    markerMap = new HashMap<LatLng, List<Object>>();
                    markerMapObject = new HashMap<String, List<Object>>();
                    markerObject = new HashMap<String, Object>();
                    objectData = new JSONArray();
                    isFilterUpdate = true;
                    startIndex = 0;
                    countOfRecords = 0;
                    isActive = true;
                    googleMap.clear();
                    hideSearchView();
                    llFilterContainer.setVisibility(View.GONE);
                    // Passing true makes the callback name start with
                    // "getAllMapViewRecordsBasedOnAddressDropDown_", and the following recursive
                    // pages keep that prefix.
                    getMapViewRecords("home",true);
                }
            }
        });

        // Only forwards to the superclass with hidden set to false.
        onHiddenChanged(false);
        // Setting this to true to use option menu in the fragment.
        setHasOptionsMenu(true);

        return mapLayout;
    }

    /**
     * Get a section list which consists address attributes.
     * @param sections All the sections in the layout.
     * @return Sections that are having the address attributes.
     */
    private List<Section> getSectionForAddressAttr(List<Section> sections){
        // Sections without address attributes are left out, so the returned list can be shorter
        // than the input.
        List<Section> sectionsForAddress = new ArrayList<Section>();
        if(sections != null && sections.size() > 0){
            for(int i = 0; i < sections.size(); i++){
                // Collects this section's address attributes; a null section leaves it empty and
                // is skipped before setAttributes is reached.
                List<Attribute> addressAttributes = new ArrayList<Attribute>();
                Section section = sections.get(i);

                if (section != null) {

                    List<Attribute> attributes = section.getAttributes();

                    if (attributes != null && attributes.size() > 0) {
                        // Counts across every address attribute and every address type of this
                        // section, in the same attribute-major order that getAddressDropDown
                        // builds. With types T1 and T2 and a match on the second attribute's T1,
                        // the count reaches 2, which is position 2 of [a1/T1, a1/T2, a2/T1,
                        // a2/T2].
                        int index = 0;
                        for (Attribute attribute : attributes) {
                            if (attribute != null && attribute.isAddressAttribute()) {

                                addressAttributes.add(attribute);
                                List<DropDown> addressTypes = renderHelper.getAddressTypes();
                                if (addressTypes != null && addressTypes.size() > 0) {
                                    for (DropDown dropDown : addressTypes) {
                                        DropDown dropDown1 = new DropDown();
                                        // A match needs the attribute id, the type name and the
                                        // type code all equal to the enabled map integration entry
                                        // for this objectId; any null value rules the match out.
                                        if (attribute.getAddressAttributeId() != null &&
                                                getValueFromGMapObj("addressAttributeId") != null &&
                                                attribute.getAddressAttributeId().equals(getValueFromGMapObj("addressAttributeId")) &&
                                                dropDown.getName() != null &&
                                                getValueFromGMapObj("addressType") != null &&
                                                dropDown.getName().equals(getValueFromGMapObj("addressType")) &&
                                                dropDown.getTypeCode() != null &&
                                                getValueFromGMapObj("addressTypeCode") != null &&
                                                dropDown.getTypeCode().equals(getValueFromGMapObj("addressTypeCode"))) {


                                            // The current size of the result equals the position
                                            // this section will take once it is added below, which
                                            // is its spinner position.
                                            setSelectedSectionIndex(sectionsForAddress.size());
                                            setSelectedAddressIndex(index);
                                            break;
                                        }
                                        index ++;

                                    }
                                }


                            }
                        }

                    }

                }
                if (addressAttributes.size() > 0) {
                    // Mutates the caller's Section, replacing its attribute list with only the
                    // address attributes.
                    section.setAttributes(addressAttributes);
                    sectionsForAddress.add(section);
                }

            }
        }
        return sectionsForAddress;

    }

    /**
     * Getting the web layout for the particular object.
     * @return webLayout.
     */
    private String getWebLayout(){
        return renderHelper.getObjectWebLayout();
    }

    /**
     * Getting the current location from the GPS
     * @return Current location with latitude and longitude.
     */
    private LatLng getCurrentLocation(){
        // The fragment is passed to the tracker as a second argument; when canGetLocation is
        // false, both coordinates keep their default of 0.
        GPSTracker gps = new GPSTracker(this.context,this);
        double currentLatitude = 0,currentLongitude = 0;
        LatLng currentLocation;
        if (gps.canGetLocation()) {
            currentLatitude = gps.dbLatitude;
            currentLongitude = gps.dbLongitude;
        }
        currentLocation = new LatLng(currentLatitude,currentLongitude);
        // Also overwrites the shared field, so every call refreshes the origin used for camera
        // moves and the route.
        this.currentLocation = currentLocation;
        return currentLocation;

    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        // Initializing the markers objects.
        markerObject = new HashMap<String, Object>();
        this.googleMap.setMyLocationEnabled(true);
        // In advanced search mode the first load waits for callApi to supply the search criteria.
        if(!"advancedsearch".equals(actionType)) {
            getMapViewRecords("home", false);
        }
    }


    /**
     * Reset the current location.
     * @param currentLocation current location
     */
    public void resetRoute(Location currentLocation) {
       // Overwrites the stored location that camera moves and the "My location" marker use.
       this.currentLocation = new LatLng(currentLocation.getLatitude(),currentLocation.getLongitude());
    }

    @Override
    public void onHiddenChanged(boolean hidden) {

        super.onHiddenChanged(hidden);

    }

    /**
     * Get all the records and based on the particular object and pass it to the map to set it.
     * @param callBackTag It will tells whether the request is from recursion or first called.
     * @param isFromAddressDropDown Whether the request is based on the address dropdown selection.
     */
    public void getMapViewRecords(String callBackTag,boolean isFromAddressDropDown) {

        List<String> keys = getKeys();
        List<String> values = getValues();

        // Becomes the last part of the callback reference name; with no keys the name is
        // "getAllMapViewRecords_home_show-all".
        String showTab = "show-all";
        // Default parameters: session key, 25 records per page and the work order object id.
        ConnectionList connectionList = getDefaultListParams();
        String url = "dao/v6/workorders?a=getAll&v=1";
        // The mode is chosen in this order: search text, advanced search, then the first matching
        // key in keys; with no keys, "show-all" is used.
        if("search".equals(actionType)){
            connectionList.add(new VelvizaNameValuePair("searchText", getSearchText()));
            url = "dao/v6/workorders?a=getAllBySearchText&ac=work_orders&v=1";
            showTab = actionType;

        }else if("advancedsearch".equals(actionType)){
            // Replaces the defaults, so the advanced request carries its own objectId and sort,
            // then the user's criteria, then iDisplayStart.
            connectionList = getAdvancedSearchDefaultParams();
            if(getAdvancedSearchParam() != null){
                connectionList.addAll(getAdvancedSearchParam());
            }
            connectionList.add(new VelvizaNameValuePair("iDisplayStart", String.valueOf(startIndex)));
            url = "dao/v6/workorders?a=getAllByAdvancedSearch&ac=work_orders&v=1";
            showTab = actionType;
        } else if (keys != null) {

            // keys and values are parallel lists: the position of "reportId" in keys picks the
            // value at the same position in values.
            if (keys.contains("reportId")) {
                int index = keys.indexOf("reportId");
                connectionList = getParamsForGetViews(values, index);
                url = "dao/v6/workorders?a=getAllBySearchId&ac=work_orders&v=1";
                showTab = "getViews" + "_" + values.get(index);

            } else if (keys.contains("viewCode")) {
                int index = keys.indexOf("viewCode");
                // This branch posts to the app settings endpoint rather than the work order one.
                connectionList = getParamsForCustomViews(values, index);
                url = "dao/v5/appsettings?a=getAllByCustomView";
                showTab = "customViews" + "_" + values.get(index);

            } else if (keys.contains("tab")) {
                // This branch reads values by fixed positions 0, 1 and 2 wherever "tab" sits in
                // keys, so values needs at least three entries. For example, ["my-teams", "7",
                // null] adds teamId=7 and yields showTab "my-teams_7".
                connectionList.add(new VelvizaNameValuePair("tab", values.get(0)));
                if ("MyWorkOrder".equals(values.get(1))) {
                    connectionList.add(new VelvizaNameValuePair("isMyWorkOrder", "true"));
                }else if ("PendingApproval".equals(values.get(1))) {
                    connectionList.add(new VelvizaNameValuePair("isPendingMyApproval", "true"));
                }else if ("AllMyEmployees".equals(values.get(1))) {
                    connectionList.add(new VelvizaNameValuePair("isAllMyEmployees", "true"));
                    connectionList.add(new VelvizaNameValuePair("employeeId", values.get(2)));

                }else if("my-teams".equals(values.get(0))) {
                    connectionList.add(new VelvizaNameValuePair("teamId", values.get(1)));
                }else if (!"-1".equals(values.get(1))) {
                    connectionList.add(new VelvizaNameValuePair("statusId", values.get(1)));
                }
                showTab = values.get(0);
                if (values.get(1) != null)
                    showTab = showTab + "_" + values.get(1);
                if (values.get(2) != null)
                    showTab = showTab + "_" + values.get(2);
            }  else if(keys.contains("selectedTab")){
                // Tag view: values[0] is sent as the label id.
                connectionList.add(new VelvizaNameValuePair("tab", "by-tag"));
                connectionList.add(new VelvizaNameValuePair("labelId", values.get(0)));
                showTab = "by-tag"+ "_" + values.get(0);
            }else {
                connectionList.add(new VelvizaNameValuePair("tab", "show-all"));
            }
        }
        else {
            connectionList.add(new VelvizaNameValuePair("tab", "show-all"));
        }


        // Appended in every mode, so advanced search sends both iDisplayStart and startIndex.
        connectionList.add(new VelvizaNameValuePair("startIndex", String.valueOf(startIndex)));
        HttpRequest httpRequest = new HttpRequest();
        httpRequest.setContext(context);
        httpRequest.setUrl(URLConstants.BASE_URL + url);
        httpRequest.setParam(connectionList);
        httpRequest.setHttpRequestType(HttpRequestType.POST);
        httpRequest.setCallBack(this);
        // The progress overlay is shown only for the first page of a load, not for the pages that
        // follow.
        httpRequest.setShowProgress("home".equals(callBackTag) ? true : false);
        String methodName = isFromAddressDropDown ? "getAllMapViewRecordsBasedOnAddressDropDown_" : "getAllMapViewRecords_";
        // onHttpResponse tells first and later pages apart by these prefixes.
        // "getAllMapViewRecordsBasedOnAddressDropDown_home" does not start with
        // "getAllMapViewRecords_", so the two families never overlap.
        httpRequest.setCallBackReferenceName(methodName+callBackTag + "_" + showTab);
        // When this fails (offline, inactive, or a recursive page during a pending reset), no
        // request is sent and no callback ever arrives.
        if(AppCommonUtil.isConnectingToInternet(context) && isActive && (("recursive".equals(callBackTag) && !isFilterUpdate) || "home".equals(callBackTag)) ){
            new HTTPHandlerAsync().execute(httpRequest);
        }


    }

    /**
     * Get the default list parameter connection
     * @return Connection list params.
     */
    private ConnectionList getDefaultListParams(){
        ConnectionList connectionList = new ConnectionList();
        connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        // The page size of 25 must match the step added to startIndex in onHttpResponse, or paging
        // will skip or repeat records.
        connectionList.add(new VelvizaNameValuePair("numRecords", String.valueOf(25)));
        connectionList.add(new VelvizaNameValuePair("objectId", String.valueOf(AppConstants.OBJECT_WORKODERS)));
        return connectionList;
    }

    /**
     * Get the params for custom views
     * @param values Selected field, label and value id's.
     * @param intValue Based on this ID value we will get the value for checking id.
     * @return Connection list with params needed for getting the details.
     */
    private ConnectionList getParamsForCustomViews(List<String> values, int intValue) {
        ConnectionList connectionList;
        connectionList = new ConnectionList();
        connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        // Custom views send the fragment's own objectId, sorted newest first by creation date,
        // with iDisplayStart for paging.
        connectionList.add(new VelvizaNameValuePair("objectId", String.valueOf(objectId)));
        connectionList.add(new VelvizaNameValuePair("iDisplayStart", String.valueOf(startIndex)));
        connectionList.add(new VelvizaNameValuePair("numRecords", String.valueOf(25)));
        connectionList.add(new VelvizaNameValuePair("iDisplayLength", String.valueOf(25)));
        connectionList.add(new VelvizaNameValuePair("viewCode", values.get(intValue)));
        connectionList.add(new VelvizaNameValuePair("sortDir", "desc"));
        connectionList.add(new VelvizaNameValuePair("sortColumn", "creationDate"));

        return connectionList;
    }

    /**
     * Get the params for get views
     * @param values Selected field, label and value id's.
     * @param intValue Based on this ID value we will get the value for checking id.
     * @return Connection list with params needed for getting the details.
     */
    private ConnectionList getParamsForGetViews(List<String> values, int intValue) {
        ConnectionList connectionList;
        connectionList = new ConnectionList();
        // Saved views send only the session, the page size, the report id and a flag turning off
        // default sorting; no object id is included.
        connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        connectionList.add(new VelvizaNameValuePair("numRecords", String.valueOf(25)));
        connectionList.add(new VelvizaNameValuePair("reportId", values.get(intValue)));
        connectionList.add(new VelvizaNameValuePair("isDefaultSort", "false"));

        return connectionList;
    }

    /**
     * Get the connection list with default advance search params
     * @return Connection list of default params.
     */
    private ConnectionList getAdvancedSearchDefaultParams() {
        ConnectionList connectionList = new ConnectionList();
        connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        connectionList.add(new VelvizaNameValuePair("objectId", String.valueOf(objectId)));
        connectionList.add(new VelvizaNameValuePair("numRecords", String.valueOf(25)));
        connectionList.add(new VelvizaNameValuePair("iDisplayLength", String.valueOf(25)));
        // Advanced search asks for ascending order; no sort column is given here.
        connectionList.add(new VelvizaNameValuePair("sortDir", "asc"));

        return connectionList;
    }

    /**
     * Get the values from GMap object for getting default address attribute and the type.
     * @param dataType Particular value for the gmap object's parameter.
     * @return Value of the gmap object.
     */
    private String getValueFromGMapObj(String dataType){
        // Returns the requested field of the first enabled ("Y") entry whose object id equals this
        // fragment's objectId, or null when there is no such entry or dataType is not one of the
        // three known names.
        if (defaultConstants != null) {
            GMapIntegration gMapIntegration = defaultConstants.getGmapIntegration();
            if (gMapIntegration != null) {
                List<GMapIntegration.GMapAppsObj> gMapAppsObjList = gMapIntegration.getGmapApps();
                if (gMapAppsObjList != null && gMapAppsObjList.size() > 0) {
                    for (GMapIntegration.GMapAppsObj gMapAppsObj : gMapAppsObjList) {
                        if (gMapAppsObj != null) {
                            long objectId = gMapAppsObj.getObjectId();
                            String isEnable = gMapAppsObj.getIsEnabled();
                            if (this.objectId == objectId && isEnable != null && "Y".equals(isEnable)) {
                                if (gMapAppsObj != null && dataType != null && "addressAttributeId".equals(dataType)) {
                                    return  gMapAppsObj.getAddressAttributeId();
                                } else if (gMapAppsObj != null && dataType != null && "addressType".equals(dataType)) {

                                    return  gMapAppsObj.getAddressType();

                                } else if (gMapAppsObj != null && dataType != null && "addressTypeCode".equals(dataType)) {
                                    return  gMapAppsObj.getAddressTypeCode();
                                }
                            }
                        }
                    }
                }
            }

        }
        return null;

    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem item) {
        // Returning true lets the search view expand.
        return true;
    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem item) {
        // Recentres the map on the user's position at zoom 12 when the city search closes;
        // returning true lets it collapse.
        if(currentLocation != null && googleMap != null) {
            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(currentLocation, 12));
        }
        return true;
    }

    /**
     * Called once per geocoded record. index is the record's position in objectData when geocoding
     * began, and a reset replaces objectData, so the lookup uses whichever array is current when
     * the callback arrives.
     */
    @Override
    public void getAddressLatLng(int index, LatLng latLng, String serviceLocationName) {

        // Checking the object data.
        if(objectData != null && objectData.length() > 0){
            try {
                JSONObject jsonObject = objectData.optJSONObject(index);
                if (jsonObject != null) {

                    String customerName = jsonObject.optString("customerName");
                    String workOrderNumber = jsonObject.optString("workOrderNumber");
                    String serviceLocation = jsonObject.optString("serviceLocationName");
                    Log.d("latLan", "setMarkerForLocations: " + latLng +""+index);
                    Log.d("Latlan", "getAddressLatLng: "+ serviceLocation + "  ---" +workOrderNumber);
                    if(latLng != null) {
                        // Stores the LatLng object itself, not text, because showCustomMarker
                        // casts this value straight back to LatLng.
                        jsonObject.put("latLan", latLng);
                        // The location name supplied with the coordinates replaces the record's
                        // own, and it is what the marker dialog shows as the address.
                        jsonObject.put("serviceLocationName", serviceLocationName);// Getting Async response after getting address from GEO coding, we will place the marker for addresses.
                        // The work order number is only a title here; setLocation only looks at
                        // titles to move the camera for "My location".
                        setLocation(latLng, workOrderNumber, jsonObject,"create");

                    }

                }
            }catch (JSONException e){
                Log.d("MapObject", "setMarkerForLocations: "+e.getMessage());
            }

        }

    }


    /**
     * Set a marker on the LatLng and title descriptions.
     *  @param loc LatLng will tell the lat lng of the place to be marked on the current view.
     * @param title Title for the LatLng on the markers.
     * @param jsonObject JSON object with the data to be show in marker onClick
     * @param action Whether the marker needs to be created or updated.
     */

    public void setLocation(LatLng loc, String title, JSONObject jsonObject,String action) {
        // Setting the markers location on map
        // This map click is working only for objects not for the current location
        if(jsonObject != null ) {
             // One listener serves all markers and is replaced on each call with a record; it
             // finds the tapped marker's data by marker id.
             googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {

                 @Override
                 public boolean onMarkerClick(Marker marker) {
                    // The progress overlay shown here is removed either once the dialog is built
                    // or in showCustomMarker's null branch.
                    if(isDialogue) {
                        isDialogue = false;

                        ProgressOverlay.getInstance(context);
                        ProgressOverlay.showProgress("");
                        String markerName = marker.getId();
                        List<Object> markerList = markerMapObject.get(markerName);

                        // More than one record at the marker's exact position makes the dialog
                        // offer a dropdown over all of them.
                        if(markerList != null && markerList.size() > 1){
                            // The "My location" marker has no entry in markerObject, so tapping it
                            // passes null and only clears the progress.
                            showCustomMarker(marker, (JSONObject) markerObject.get(marker.getId()), markerList);
                        }else {
                            showCustomMarker(marker, (JSONObject) markerObject.get(marker.getId()),null);
                        }
                    }
                     // Returning true consumes the tap, so the map's default info window and
                     // camera move do not happen.
                     return true;
                 }

            });
        }


        googleMap.setMyLocationEnabled(true);
        // Setting the markers location on map
        if(jsonObject != null && loc != null) {
            List<Object> jsonCollectionList = null;
            // Each call still adds a new marker, but all markers at one point share the same list.
            // For example, three orders at one point give markers m1, m2 and m3, each mapped to
            // the one list of three records.
            if (markerMap.containsKey(loc)) {
                jsonCollectionList = markerMap.get(loc);
                if (jsonCollectionList != null && jsonCollectionList.size() >0){
                    jsonCollectionList.add(jsonObject);
                }
            } else {
                jsonCollectionList = new ArrayList<Object>();
                jsonCollectionList.add(jsonObject);
            }
            markerMap.put(loc, jsonCollectionList);

            // Anchor (0,1) puts the icon's bottom-left corner on the position.
            Marker marker = googleMap.addMarker(new MarkerOptions().position(loc)
                    .anchor(0.0f, 1.0f).title(null));

            AppUtil appUtil = new AppUtil(context);
            // Only the hue of the record's bgColor is kept for the default pin; a result of 0
            // leaves the default marker colour.
            int color = appUtil.getColor(jsonObject.optString("bgColor"));
            if(color != 0){
                float[] hsv = new float[3];
                Color.colorToHSV(color, hsv);
                marker.setIcon(BitmapDescriptorFactory.defaultMarker(hsv[0]));
            }

            marker.showInfoWindow();
            // Adding to marker object for getting the object details for particular object
            markerObject.put(marker.getId(), jsonObject);

            markerMapObject.put(marker.getId(),jsonCollectionList);
        }
        if(loc != null) {
            // The camera moves only for the "My location" marker, at zoom 12.
            if ("create".equals(action) && "My location".equals(title)) {
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(loc, 12));

            }
        }

    }

    /**
     * Show a custom marker view for the marker clicked on the map.
     * @param marker Marker on the map
     * @param jsonObject JSON object with the markers description, we are placing the marker.
     * @param workOrderList Work orders sharing this marker, or null when there is only one.
     */
    public void showCustomMarker(final Marker marker, JSONObject jsonObject, final List<Object> workOrderList) {
        final JSONObject workOrderObj;
        if(jsonObject != null) {
            workOrderObj = jsonObject;
            try {

                final AlertDialog.Builder builder = new AlertDialog.Builder(context);
                // Creates the builder object for the alerts

                View markerView = LayoutInflater.from(context).inflate(R.layout.custom_map_marker, null);
                // we are inflating the custom view here.
                builder.setView(markerView);
                LinearLayout llDistanceLayout = (LinearLayout) markerView.findViewById(R.id.ll_distance_layout);
                TextView tvGetDirections = (TextView) markerView.findViewById(R.id.getDirections);
                final TextView tvMarkerTitle = (TextView) markerView.findViewById(R.id.markerTitle);
                TextView tvShowDetails = (TextView) markerView.findViewById(R.id.showDetails);
                final TextView tvAddress = (TextView) markerView.findViewById(R.id.tv_address);
                TextView tvDistance = (TextView) markerView.findViewById(R.id.tv_distance);
                final TextView tvWoNumber = (TextView) markerView.findViewById(R.id.tv_wo_no);
                final Spinner spMapMarkerData  = (Spinner) markerView.findViewById(R.id.sp_wo_no);

                // optString yields "" when the field is missing, so the texts below never show
                // "null".
                final String workOrderNumber = workOrderObj.optString("workOrderNumber");

                tvWoNumber.setText(workOrderNumber);

                // The title makes the marker's info window show the work order number.
                marker.setTitle(workOrderNumber);

                marker.showInfoWindow();

                String markerTitle = workOrderNumber + " - " + workOrderObj.optString("customerName");
                tvMarkerTitle.setText(markerTitle);

                String address = workOrderObj.optString("serviceLocationName");
                tvAddress.setText(address);

                // The tapped marker's record is the default target of Show Details until the
                // dropdown picks another.
                workOrderId = workOrderObj.optString("id");

                this.workOrderObject = workOrderObj;



                // Relaxes StrictMode for this thread. The geocoder lookup and the direction document
                // fetch below are made in a background task.
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);

                // Reads the GPS again each time a dialog opens and also refreshes the shared
                // currentLocation used when a route is drawn.
                final LatLng originLocation = getCurrentLocation();
                // Every record reaching here came through getAddressLatLng, which puts "latLan"
                // before creating its marker.
                this.destinationLocation =  (LatLng) workOrderObj.get("latLan");

                if(workOrderList != null){
                    List<String> workOrderNumberList = new ArrayList<String>();

                    // Spinner position i maps to workOrderList index i.
                    for(int i = 0; i <workOrderList.size(); i++){
                        JSONObject jsonObject1 = (JSONObject) workOrderList.get(i);
                        workOrderNumberList.add(jsonObject1.optString("workOrderNumber"));

                    }
                    spMapMarkerData.setVisibility(View.VISIBLE);
                    tvWoNumber.setVisibility(View.GONE);
                    AppCommonUtil.FillCustomDropDown fillCustomDropDown = new AppCommonUtil.FillCustomDropDown(context, android.R.layout.simple_spinner_item, workOrderNumberList);
                    spMapMarkerData.setAdapter(fillCustomDropDown);
                    // The spinner also fires for position 0 when first shown. After a selection
                    // the title uses "-" without spaces, unlike the " - " set above.
                    spMapMarkerData.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            JSONObject  workOrderObject = (JSONObject) workOrderList.get(position);
                            workOrderId = workOrderObject.optString("id");
                            MapViewFragment.this.workOrderObject = workOrderObject;

                            String workOrderNumber = workOrderObject.optString("workOrderNumber");
                            tvWoNumber.setText(workOrderNumber);
                            String markerTitle = workOrderNumber + "-" + workOrderObject.optString("customerName");
                            tvMarkerTitle.setText(markerTitle);
                            String address = workOrderObject.optString("serviceLocationName");
                            tvAddress.setText(address);

                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });
                }

                // The geocoder lookup and the direction document fetch run in the background; the
                // dialog is built from the document on the main thread once it has come.
                new AsyncTask<Void, Void, Document>() {
                    @Override
                    protected Document doInBackground(Void... params) {
                        try {
                            if (currentLocation != null) {
                                // The address list is only written to the log; it does not change
                                // what the dialog shows.
                                List<Address> addresses = getAddressFromLatLng(destinationLocation);

                                if (addresses.size() > 0) {
                                    Address address1 = addresses.get(0);
                                    Log.d("locationDetails", "onMapReady: " + address1.getLocality() + address1.getCountryCode() + address1.getSubLocality() + address1.getCountryName());
                                }

                            }
                        } catch (IOException e) {
                            Log.d("MapViewFragment", "showCustomMarker" + e.getMessage());
                        }

                        // Origin is the GPS position read when the dialog opened, and the
                        // destination is the tapped record's coordinates.
                        return mapDirection.getDocument(context, originLocation, destinationLocation,
                                "driving","MapViewFragment");
                    }

                    @Override
                    protected void onPostExecute(final Document doc) {
                        // The screen may have gone while the document was fetched.
                        if (!isAdded()) {
                            return;
                        }
                        // A null or blank distance hides both the distance row and the Get
                        // Directions link.
                        String distance = mapDirection.getDistanceText(doc);

                        if(distance != null && !"".equals(distance.trim())){

                            llDistanceLayout.setVisibility(View.VISIBLE);
                            tvGetDirections.setVisibility(View.VISIBLE);
                            tvDistance.setText(distance);

                        }else{
                            llDistanceLayout.setVisibility(View.GONE);
                            tvGetDirections.setVisibility(View.GONE);

                        }

                        // The overlay shown at the marker tap is removed just before the dialog
                        // appears.
                        if(ProgressOverlay.isProgressShowing()){
                            ProgressOverlay.removeProgress();
                        }

                        final Dialog dialog = builder.create();
                        dialog.setCanceledOnTouchOutside(true);

                        dialog.show();
                        // Dismissal, including cancel() from either link, reopens marker taps and
                        // hides the marker's info window.
                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                isDialogue = true;
                                marker.hideInfoWindow();
                            }
                        });

                        tvGetDirections.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Draws the route from the same document, so no second fetch is
                                // made.
                                getPolyDirection(doc);
                                dialog.cancel();
                            }
                        });

                        tvShowDetails.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.cancel();
                                // Stops further paging and geocoding before leaving for the detail
                                // page; only a reset through the button or callApi sets it back.
                                isActive = false;
                                try {
                                    List<String> successIds = new ArrayList<String>();
                                    // The detail page receives the JSON text of the record chosen
                                    // last, from the marker tap or the dropdown.
                                    successIds.add(workOrderObject.toString());
                                    commonUtil.loadObjectViewPage(AppConstants.OBJECT_WORKODERS, successIds, false);
                                }catch (JSONException e){
                                    Log.d("MapViewFragment", "ShowCustomMarker:Show Details:"+e.getMessage());
                                }
                            }
                        });
                    }
                }.execute();

            }catch (JSONException e){
                Log.d("MapViewFragment", ":showCustomMarker:"+e.getMessage());
            }


        }else {
            // With no record, progress is removed and the click guard is reset, but only when the
            // overlay is showing.
            if (ProgressOverlay.isProgressShowing()) {
                ProgressOverlay.removeProgress();
                isDialogue = true;
            }
        }
    }

    /**
     * Getting address from the latitude and longitude with geocoder.
     * @param destinationLocation Needed location for getting the address
     * @return List of address.
     * @throws IOException
     */
    private List<Address> getAddressFromLatLng(LatLng destinationLocation) throws IOException {
        Geocoder geocoder;
        List<Address> addresses;
        // Uses the device's default locale; it can throw IOException and asks for at most one
        // result.
        geocoder = new Geocoder(context, Locale.getDefault());
        addresses = geocoder.getFromLocation(destinationLocation.latitude, destinationLocation.longitude, 1);
        return addresses;
    }

    @Override
    public void getDirection(LatLng latLng) {

    }

    /**
     * Draw the polyline route from the current location to the destination.
     * @param doc Document for getting the drawing lines.
     */
    public void  getPolyDirection(Document doc) {
        // The previous route is removed only when it is visible.
        if(polyline != null){
            if(polyline.isVisible()){
                polyline.remove();
            }
        }

        if(doc != null) {
            // Each point of the document's route is added in order to a 4-pixel blue line.
            ArrayList<LatLng> directionPoint = mapDirection.getDirection(doc);
            PolylineOptions rectLine = new PolylineOptions().width(4).color(
                    Color.BLUE);

            for (int i = 0; i < directionPoint.size(); i++) {
                rectLine.add(directionPoint.get(i));
            }

            // With no points, a toast is shown but an empty polyline is still added and kept in
            // the field.
            if(directionPoint.size() == 0){
                Toast.makeText(context, "No route found.", Toast.LENGTH_LONG).show();
            }else {
                // Centres on the user's position, refreshed when the dialog opened, rather than on
                // the route.
                googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(currentLocation, 12));

            }

            // Adding route on the map
            polyline = googleMap.addPolyline(rectLine);

        }
    }


    /**
     * Method will update its value only based on the callback.
     * @param response  response string format from server.
     * @param callBackReferenceName  call back reference name helps to decide which service is this.
     */
    @Override
    public void onHttpResponse(String response, String callBackReferenceName) throws JSONException, ParseException {

        // Empty bodies and the literal text "null" are ignored without clearing the progress
        // overlay.
        if(response != null && !"".equals(response) && !"null".equals(response)){
            // A page response of an earlier filter that arrives after a new filter was applied is dropped.
            if(isFilterUpdate && (callBackReferenceName.startsWith("getAllMapViewRecords_recursive") || callBackReferenceName.startsWith("getAllMapViewRecordsBasedOnAddressDropDown_recursive"))){
                // isFilterUpdate stays true until the next "home" response is handled, so every
                // recursive page in between is dropped.
                return;
            }
            try {

               JSONObject jsonObject = new JSONObject(response);
                // optLong gives 0 when the count is missing or not numeric, which shows the
                // no-records toast.
                countOfRecords = jsonObject.optLong("countOfRecords");
                if(countOfRecords == 0){
                    Toast.makeText(this.context, "No records found in map view", Toast.LENGTH_LONG).show();
                }
                long objectId = jsonObject.optLong("objectId");

                int index = 0;
                ObjectDBHelper objectDBHelper;
                Bundle bundle = new Bundle();
                // Raised before branching. With 60 records, the home page moves it to 25 and later
                // pages move it to 50 and then 75, where 60 > 75 fails and paging stops after
                // three requests.
                startIndex += 25;
                if(countOfRecords > 0) {
                    if (callBackReferenceName.startsWith("getAllMapViewRecords_home") || callBackReferenceName.startsWith("getAllMapViewRecordsBasedOnAddressDropDown_home")) {
                        // A first page replaces all data and leaves index at 0, so every record is
                        // geocoded and the "My location" marker is added.
                        objectData = jsonObject.optJSONArray("data");

                        isFilterUpdate = false;

                    } else {
                        // A later page starts at the old length, so only the newly appended
                        // records are geocoded.
                        index = objectData.length();

                        JSONArray jsonArray = jsonObject.optJSONArray("data");

                        for (int i = 0; i < jsonArray.length(); i++) {

                            // Putting at the current length appends to the end.
                            objectData.put(objectData.length(), jsonArray.optJSONObject(i));
                        }

                    }

                    setMarkerForLocations(objectData, index,callBackReferenceName);

                }else {

                    // An empty result resets paging and the filter flag; the null call below only
                    // adds the "My location" marker.
                    startIndex = 0;
                    isFilterUpdate =false;
                    setMarkerForLocations(null, 0,callBackReferenceName);

                }

                objectDBHelper = new ObjectDBHelper(context);
                // Caches the page locally under its callback reference name; the bundle passed is
                // empty.
                objectDBHelper.saveObjectData(bundle, startIndex, "data", objectId, "id", callBackReferenceName, ListHelper.getContentListUri(objectId), ListHelper.getContentDetailUri(objectId), ListHelper.getListTableName(objectId));
                ProgressOverlay.removeProgress();

            }catch (Exception e){
                // Errors from parsing or from the marker steps are only logged, and the overlay
                // may stay up when the failure comes before its removal.
                Log.d("MapViewFragment", ":onHttpResponse:"+e.getMessage());
            }

        }

    }

    /**
     * Setting the marker for location based on the latitude and longitude of the address.
     * @param responseObjects object details based on which the markers needs to be set.
     * @param indexValue Value from which the data needs to be used.
     * @param callBackReferenceName Callback reference name for getting the other side address field details.
     */
    public void setMarkerForLocations(JSONArray responseObjects, int indexValue, String callBackReferenceName) {
        if(responseObjects != null && responseObjects.length() > 0) {
            // Starting at indexValue keeps records of earlier pages from being geocoded again.
            int recordFrom = indexValue;

            for(; recordFrom<responseObjects.length(); recordFrom++) {

                JSONObject jsonObject = responseObjects.optJSONObject(recordFrom);

                String statusName = jsonObject.optString("statusName");

                // Yields at most one address: the service location when it matches the chosen
                // type, otherwise the first matching entry of "addresses".
                JSONArray addressesArray = getAddressesArrayBasedOnConfiguration(jsonObject,callBackReferenceName);
                String address = "";
                if(addressesArray != null && addressesArray.length() > 0){

                    for(int i = 0; i < addressesArray.length(); i++){
                        JSONObject jsonObject1 = addressesArray.optJSONObject(i);
                        if(jsonObject1 != null){
                            // The first address that formats to non-empty text wins; when none
                            // does, the empty text is still handed to the geocoder below.
                            address = populateAddressSection(jsonObject1);
                            if(!"".equals(address)){
                                break;
                            }
                        }
                    }
                }


                // Used to fetch the lat and long for the address
                if(AppCommonUtil.isConnectingToInternet(context) && isActive && !isFilterUpdate) {
                    GetCoordinates coordinates = new GetCoordinates(context, address, recordFrom, this,"MapViewFragment");
                    coordinates.execute();
                }

                // The next page is requested from the last record of this batch. startIndex
                // already points past the page just received, so the comparison is against the
                // next offset.
                if(recordFrom == responseObjects.length()-1 && countOfRecords > startIndex && isActive && !isFilterUpdate){
                    // Keeps the dropdown prefix so that later pages stay in the same callback
                    // family.
                    getMapViewRecords("recursive", callBackReferenceName.startsWith("getAllMapViewRecordsBasedOnAddressDropDown"));
                }

            }
        }

        // The "My location" marker is added only on a first page or an empty result, and only when
        // both coordinates are non-zero.
        if(currentLocation!= null && currentLocation.latitude != 0 && currentLocation.longitude != 0 && indexValue == 0) {
            setLocation(currentLocation, "My location", null,"create");
        }

    }

    private JSONArray getAddressesArrayBasedOnConfiguration(JSONObject jsonObject, String callBackReferenceName){
        // Returns an array holding zero or one address object.
        JSONArray jsonArray = new JSONArray();
        if(jsonObject != null){
            // The record's service location address is preferred over its list of addresses.
            JSONObject jsonObject1 = jsonObject.optJSONObject("serviceLocationAddress");
            if(jsonObject1 != null){
                if(isAddressFound(callBackReferenceName, jsonObject1)){
                    jsonArray.put(jsonObject1);
                    return jsonArray;
                }
            }

            JSONArray addressesArray = jsonObject.optJSONArray("addresses");
            if(addressesArray != null && addressesArray.length() > 0){
                for(int j = 0; j < addressesArray.length(); j++){
                    JSONObject addressObj = addressesArray.optJSONObject(j);
                    if(isAddressFound(callBackReferenceName,addressObj)){
                        jsonArray.put(addressObj);
                        return jsonArray;
                    }
                }

            }
        }
        return jsonArray;

    }

    /**
     * Whether the selected address needs to show the marker of not
     * @param callBackReferenceName Call back reference name of the request.
     * @param addressObj Address object for comparing the address field.
     * @return Whether the address based on the address type needs to show the marker of not.
     */
    private boolean isAddressFound(String callBackReferenceName, JSONObject addressObj) {
        boolean isAddressFound = false;
        if(addressObj != null){
            // When an address type is selected in the spinner, it alone decides and the map
            // integration settings are not consulted. Its type is the type name set by
            // getAddressDropDown.
            DropDown dropDown = (DropDown) spAddressTypes.getSelectedItem();
            if (dropDown != null) {

                return addressObj.optString("addressAttributeId").equals(dropDown.getId()) &&
                        addressObj.optString("addressType").equals(dropDown.getType())
                        && addressObj.optString("addressTypeCode").equals(dropDown.getTypeCode());

            }

            // Fallback to the map integration settings; a null setting never equals the non-null
            // optString value, so the address is not found.
            if (addressObj.optString("addressAttributeId").equals(getValueFromGMapObj("addressAttributeId"))
                    && addressObj.optString("addressType").equals(getValueFromGMapObj("addressType"))
                    && addressObj.optString("addressTypeCode").equals(getValueFromGMapObj("addressTypeCode"))) {

                isAddressFound = true;
            }
        }

        return isAddressFound;
    }

    @Override
    public void onDestroy() {
        // Cleared first so that responses still in flight cannot start more requests or geocoding.
        isActive = false;
        if (googleApiClient != null) {
            googleApiClient.disconnect();
        }
        if(mapView != null) {
            try {
                // A NullPointerException from the map view here is logged and ignored.
                mapView.onDestroy();
            } catch (NullPointerException e) {
                Log.e("MapViewFragment", "Error while attempting MapView.onDestroy(), ignoring exception", e);
            }
        }
        super.onDestroy();

    }

    /**
     * Setting the address based on the type and the json objects.
     * @param addressObject The needed address object from the object list.
     * @return Address with proper format for getting latitude and longitude.
     */
    private String populateAddressSection(JSONObject addressObject) {

        StringBuilder address = new StringBuilder();
        if (addressObject != null) {

            address.append(addressObject.optString("addressLine1").length() > 0 ? addressObject.optString("addressLine1") + ", " : "");
            address.append(addressObject.optString("addressLine2").length() > 0 ? addressObject.optString("addressLine2") + ", " : "");
            // US addresses use the state code followed by a space, or the full state when the code
            // is empty; other countries add the county and the full state.
            if("United States".equals(addressObject.optString("countryName"))){
                address.append(addressObject.optString("city").length() > 0 ? addressObject.optString("city") + ", " : "");

                String stateCode = addressObject.optString("stateCode");
                if(!"".equals(stateCode)){
                    address.append(stateCode).append(" ");

                }
                else {
                    String state = addressObject.optString("state");
                    // The placeholder "Select One" and blank states are skipped.
                    if(!"Select One".equals(state.trim()) && state.trim().length() > 0){
                        address.append(state).append(", ");
                    }
                }

                address.append(addressObject.optString("zipCode").length() > 0 ? addressObject.optString("zipCode") +  ", " : "");

            }else{

                address.append(addressObject.optString("city").length() > 0 ? addressObject.optString("city") +  ", " : "");
                // The county is followed by a comma without a space.
                address.append(addressObject.optString("county").length() > 0 ? addressObject.optString("county") + "," : "");

                String state = addressObject.optString("state");
                if(!"Select One".equals(state.trim()) && state.trim().length() > 0) {
                    address.append(state).append(", ");
                }

                address.append(addressObject.optString("zipCode").length() > 0 ? addressObject.optString("zipCode")+ ", " : "");

            }
            // The country comes last without a separator; the final trim removes only surrounding
            // whitespace, not commas.
            address.append(addressObject.optString("countryName").length() > 0 ? addressObject.optString("countryName") : "");


        }

        return address.toString().trim();
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // The shared home menu is reused: search and filter are shown, advanced search is hidden.
        inflater.inflate(R.menu.home_page_menu,menu);
        // Getting the menu item and setting it to the global menu item.
        miSearch = menu.findItem(R.id.action_search);
        miSearch.setVisible(true);
        MenuItem miFilter = menu.findItem(R.id.action_filter);
        miFilter.setVisible(true);
        MenuItem miAdvancedSearch = menu.findItem(R.id.action_advanced_search);
        miAdvancedSearch.setVisible(false);
        // Setting the title  for the search view.
        miSearch.setTitle("Search City");

        // Getting the search view from the menu item.
        searchView = (SearchView) MenuItemCompat.getActionView(miSearch);
        // Setting the search hint for the search view.
        searchView.setQueryHint("Search City");

        // Registers the collapse handler that recentres the map on the user's position.
        MenuItemCompat.setOnActionExpandListener(miSearch,this);
        // Assigning the menu item view with search view.
        MenuItemCompat.setActionView(miSearch, searchView);

        // Attaching a listener to the searchView
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                ProgressOverlay.getInstance(context);
                ProgressOverlay.showProgress("");
                searchCity(query.trim());
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
               return false;
            }
        });


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The filter action toggles the filter panel, and opening the search hides it.
        if (itemId == android.R.id.home) {
            getActivity().onBackPressed();
        } else if (itemId == R.id.action_filter) {
            if(llFilterContainer.getVisibility() == View.VISIBLE){
                llFilterContainer.setVisibility(View.GONE);

            }else {
                llFilterContainer.setVisibility(View.VISIBLE);
            }
        } else if (itemId == R.id.action_search) {
            llFilterContainer.setVisibility(View.GONE);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Hide the SearchView
     */
    private void hideSearchView() {
        // Needs the options menu to have been created, since miSearch and searchView are assigned
        // there.
        miSearch.collapseActionView();
        // To hide keyboard and clear focus from the searchView
        searchView.clearFocus();
        AppCommonUtil.hideSoftKeyboard(context, searchView);
    }


    /**
     * Search for the location based on the search value using geo coder.
     * @param location City to search for.
     */
    public void searchCity(String location) {
        // Moves the camera to the first geocoder match at zoom 12. A lookup that finds nothing
        // shows no toast; the toast appears only for empty input or a map that is not ready.
        if (location != null && !"".equals(location) && googleMap != null) {
            Geocoder geocoder = new Geocoder(context);
            List<Address> addressList = null;

            try {
                addressList = geocoder.getFromLocationName(location, 1);
            } catch (IOException e) {
                Log.d("MapViewFragment", "SearchCity:"+e.getMessage());
            }

            if(addressList != null && !addressList.isEmpty()){
                if(googleMap != null) {
                    Address address = addressList.get(0);
                    LatLng latLng = new LatLng(address.getLatitude(), address.getLongitude());
                    googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 12));
                }
            }

        } else {
            Toast.makeText(context, "We could not find " + location, Toast.LENGTH_LONG).show();
        }
        ProgressOverlay.removeProgress();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // resultCode is not consulted, so the same permission check runs whether the settings
        // dialog was accepted or declined.
        if(requestCode == REQUEST_CHECK_SETTINGS){
            String[] PERMISSIONS = {
                    android.Manifest.permission.ACCESS_COARSE_LOCATION,
                    android.Manifest.permission.ACCESS_FINE_LOCATION,
            };
            if (!AppCommonUtil.hasPermissions(this.context, PERMISSIONS)) {
                // A grant then requests the map from onRequestPermissionsResult.
                this.requestPermissions(PERMISSIONS, PERMISSION_ALL);
            }else{
                mapView.getMapAsync(this);
                currentLocation = getCurrentLocation();
            }
        }

    }
    /**
     * Handles the permission request made by this fragment; on denial it shows a toast and pops
     * the back stack, leaving the map screen.
     */
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_ALL:{
                // An empty grantResults array counts as granted, because the loop finds no denial.
                if (hasAllPermissionsGranted(grantResults)) {
                    mapView.getMapAsync(this);
                    currentLocation = getCurrentLocation();

                } else {
                    Toast.makeText(this.context, "You need to allow the Device location Permission ", Toast.LENGTH_LONG).show();
                    AppCommonUtil.fragmentBackStackImmediate(getFragmentManager());
                }
                return;
            }

        }
    }
    /**
     * Returns true unless at least one entry is PERMISSION_DENIED, so an empty array returns true.
     */
    public static boolean hasAllPermissionsGranted(int[] grantResults) {
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Helps to set the on item selected and touch values for the spinner
     */
    public class SpinnerInteractionListener implements
            AdapterView.OnItemSelectedListener, View.OnTouchListener {

        /**
         * pos indexes sectionForAddressAttr, which is the list given to the section spinner's
         * adapter in the same order.
         */
        public void onItemSelected(
                AdapterView<?> parent, View view, int pos, long id) {

            // if the user selects a new section need to change address displayed too
            // get the new list of address types for the selected section
            List<Attribute> attributes = sectionForAddressAttr.get(pos).getAttributes();
            // Each kept section has at least one address attribute, so the list holds one entry
            // per attribute and address type pair.
            List<DropDown> addressTypes = getAddressDropDown(attributes);

            if(attributes != null && attributes.size() > 0) {

                AppCommonUtil.FillDropDownData fillDropDownData = new AppCommonUtil.FillDropDownData(context, android.R.layout.simple_list_item_1, addressTypes);
                spAddressTypes.setAdapter(fillDropDownData);
                // Setting the selected position for the address type.
                if(isFromOnCreateView) {
                    spAddressTypes.setSelection(getSelectedAddressIndex());
                    isFromOnCreateView = false;
                } else {
                    spAddressTypes.setSelection(0);
                }
            }

        }

        /**
         * Returning false leaves touches unconsumed.
         */
        public boolean onTouch(View v, MotionEvent event) {

            return false;
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    }


    @Override
    public void callApi(List<String> keys,List<String> values,String searchText,ConnectionList connectionList) {
        // Reruns the load with new criteria from the caller, but only once the map is ready; it
        // performs the same reset as the View button, except that it uses the non-dropdown
        // callback family.
        if(googleMap != null) {
            this.setKeys(keys);
            this.setValues(values);
            this.setSearchText(searchText);
            this.setAdvancedSearchParam(connectionList);
            markerMap = new HashMap<LatLng, List<Object>>();
            markerMapObject = new HashMap<String, List<Object>>();
            markerObject = new HashMap<String, Object>();
            objectData = new JSONArray();
            isFilterUpdate = true;
            startIndex = 0;
            countOfRecords = 0;
            isActive = true;
            googleMap.clear();
            getMapViewRecords("home",false);
        }
    }

    private void setSearchText(String searchText){
        this.searchText = searchText;

    }

    private String getSearchText(){
        return searchText;

    }
    private void setAdvancedSearchParam(ConnectionList connectionList){
        advancedSearchParams = connectionList;
    }

    private ConnectionList getAdvancedSearchParam(){
        return advancedSearchParams;
    }

    private void setValues(List<String>values){
        this.values = values;
    }
    private List<String> getValues(){
        return values;
    }

    private void setKeys(List<String>keys){
        this.keys = keys;
    }
    private List<String> getKeys(){
        return keys;
    }

    /**
     * Forwards resume to the map view, which onCreateView also resumed directly.
     */
    public void onResume() {

        super.onResume();
        if(mapView != null) {
            mapView.onResume();
        }
    }

    @Override
    public void onPause() {
        // The map view is paused before the fragment itself.
        if(mapView != null) {
            mapView.onPause();
        }

        super.onPause();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Low memory is forwarded to the map view after the fragment handles it.
        if(mapView != null) {
            mapView.onLowMemory();
        }
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if(mapView != null) {
            // Lets the map view save its state into the same bundle.
            mapView.onSaveInstanceState(outState);
        }
    }


    @Override
    public void switchToCallNow(JSONObject jsonObject, List<NavigationItem> navigationItemList, Map<NavigationItem, List<MapInformation>> mapInformationMap) {

    }

    @Override
    public void onAlertResponse(int whichButton, String tag,View view) {

    }

    /**
     * Set by getSectionForAddressAttr and applied to the section spinner in onCreateView.
     */
    public int getSelectedSectionIndex() {
        return selectedSectionIndex;
    }

    public void setSelectedSectionIndex(int selectedSectionIndex) {
        this.selectedSectionIndex = selectedSectionIndex;
    }

    /**
     * Set by getSectionForAddressAttr and applied once, on the first section selection.
     */
    public int getSelectedAddressIndex() {
        return selectedAddressIndex;
    }

    public void setSelectedAddressIndex(int selectedAddressIndex) {
        this.selectedAddressIndex = selectedAddressIndex;
    }



    /**
     * Get all the address type and set the address data drop down to the attribute.
     * @param attributes List of attributes.
     * @return All the attributes with the address data drop down options.
     */
    private List<DropDown> getAddressDropDown(List<Attribute> attributes) {
        // Builds one entry per attribute and address type pair, attribute first. With attributes
        // a1 and a2 and types T1 and T2, the list is [a1/T1, a1/T2, a2/T1, a2/T2], the same order
        // the configured index is counted in.
        List<DropDown> dropDownList = new ArrayList<DropDown>();
        for (Attribute attributeTypes : attributes) {
            List<DropDown> addressTypes = renderHelper.getAddressTypes();
            if (addressTypes != null && addressTypes.size() > 0) {
                for (DropDown dropDown : addressTypes) {
                    DropDown dropDown1 = new DropDown();
                    dropDown1.setId(attributeTypes.getAddressAttributeId());
                    dropDown1.setName(dropDown.getName());
                    // The type is set to the type's name, which is what isAddressFound compares
                    // against a record's "addressType".
                    dropDown1.setType(dropDown.getName());
                    dropDown1.setTypeCode(dropDown.getTypeCode());
                    dropDownList.add(dropDown1);

                }
            }

        }
        return dropDownList;
    }

    /**
     * Spinner adapter that shows each section's label; the same list is used for the collapsed
     * view and the drop-down rows.
     */
    public static class FillAddressDropDown extends ArrayAdapter<Section> {
        Context context;
        int resourceId;
        List<Section> data;

        public FillAddressDropDown(Context context, int textViewResourceId, List<Section> list) {

            super(context, textViewResourceId, list);
            data = list;
            this.context = context;
            resourceId = textViewResourceId;

        }


        /**
         * The size comes from the list passed in.
         */
        public int getCount() {

            return data.size();

        }

        /**
         * A recycled row is reused; the cast relies on the platform's simple_spinner_item layout
         * being a bare TextView.
         */
        public View getView(int position, View convertView, ViewGroup parent) {

            // get the inflater and inflate the XML layout for each item

            if (convertView == null) {

                convertView = LayoutInflater.from(context).inflate(
                        android.R.layout.simple_spinner_item, parent, false);

            }
            Section modelSection = data.get(position);
            TextView tv = (TextView) convertView;
            tv.setText(modelSection.getLabel());

            return convertView;

        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {

            if (convertView == null) {

                convertView = LayoutInflater.from(context).inflate(
                        android.R.layout.simple_spinner_dropdown_item, parent, false);

            }
            Section modelSection = data.get(position);

            // The platform drop-down row layout is a CheckedTextView, so the cast matches the
            // inflated view.
            CheckedTextView tv = (CheckedTextView) convertView;
            tv.setText(modelSection.getLabel());

            return convertView;
        }

    }





}
