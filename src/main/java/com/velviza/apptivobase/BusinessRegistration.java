/*
 * Collects a business name, an optional phone number, a country and a time zone for a new sign-up,
 * then creates the business on the server and signs the user in to it. Every server call is tagged
 * with a reference name, and onHttpResponse dispatches on that name, so each reply arrives as its
 * own callback in no fixed order. The country list reply starts an IP-based country guess unless a
 * saved position is being restored. Each country selection fetches that country's time zones, and
 * the Done button is enabled only after a time zone list arrives. A CreateFirm reply carrying an
 * id leads to a login request, and a successful login stores the session key and ids and opens the
 * splash screen. The isClickable and isCreateFirmCalled flags, together with the button's enabled
 * and clickable state, keep the form from being submitted twice.
 */
package com.velviza.apptivobase;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import com.velviza.apptivobase.data.AppComCountry;
import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.apptivobase.data.TimeZones;
import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.MessageLogger;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.PageNavigation;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.constants.URLConstants;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.httpmanager.HTTPHandlerAsync;
import com.velviza.httpmanager.HttpRequest;
import com.velviza.httpmanager.HttpRequestType;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own HTTP and alert callback, so every request and every alert in this activity
 * reports back to onHttpResponse or onAlertResponse.
 */
public class BusinessRegistration extends AppCompatActivity implements OnHttpResponse, OnAlertResponse{
	private Spinner location, timezones;
	/**
	 * Spinner positions saved across recreation. Each is applied once when its list reply arrives
	 * and then reset to 0, and 0 means nothing to restore.
	 */
	private int locationPos, timezonePos;
	/**
	 * Index 0 is always a "Please Choose" placeholder with an empty id, so list indices line up
	 * with spinner positions. The list stays null until the Location reply arrives.
	 */
	private List<AppComCountry> appComCountries = null;
	/**
	 * Same layout as appComCountries: a placeholder at index 0 with an empty id. The list is
	 * rebuilt on every time zone reply.
	 */
	private List<TimeZones> timezoneList = null;
	private EditText businessName;
	private Button doneBusinessProfile;
	private Context context = null;
	private AppCommonUtil commonUtil;
	private String regEmail, regPassword, regUserId, planCode;
	/**
	 * Stays null until the CountryAndContinentData reply parses. createNewFirm sends a territory
	 * only when it is set.
	 */
	private JSONObject countryAndContinentData;
	private DefaultConstants defaultConstants;
	private MessageLogger logger;
	/**
	 * Set once the create request is sent, so a late time zone reply cannot re-enable Done.
	 * showCreateFirmError clears it.
	 */
	private boolean isCreateFirmCalled = false;
	/**
	 * Gates the click handler. It turns false after any click and becomes true again only through
	 * onAlertResponse or showCreateFirmError.
	 */
	private boolean isClickable = true;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A value of 0 forces landscape and 1 forces portrait. Any other value leaves the
		// orientation unchanged.
		int orientation = getResources().getInteger(R.integer.orientation);
		if( orientation == 0 ) {
			setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE );
		} else if( orientation == 1 ) {
			setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT );
		}
		setContentView(R.layout.activity_business_registration);
		initPage();
	}

	private void initPage() {
        defaultConstants = DefaultConstants.getDefaultConstantsInstance();
        logger = MessageLogger.getLoggerInstance();
		final EditText phoneNumber = (EditText) findViewById(R.id.phone_number);
		Intent intent = getIntent();
		final String regFirstName = intent.getStringExtra("regFirstName");
		final String regLastName = intent.getStringExtra("regLastName");
		doneBusinessProfile = (Button) findViewById(R.id.done_action);
		// Done stays disabled until a time zone reply arrives. That reply can only follow a
		// country selection, so appComCountries is already filled when the click handler indexes
		// it.
		doneBusinessProfile.setEnabled(false);
		businessName = (EditText) findViewById(R.id.business_name_string);
		location = (Spinner) findViewById(R.id.location_spinner);
		timezones = (Spinner) findViewById(R.id.select_time_zone_spinner);
		regEmail = intent.getStringExtra("regEmailId");
		regUserId = intent.getStringExtra("userId");
		regPassword = intent.getStringExtra("regPassword");
		planCode = intent.getStringExtra("planCode");
		context = this;
		commonUtil = new AppCommonUtil(context);
		timezones.setEnabled(false);
		AppAnalyticsUtil.setAnalytics(getResources().getString(R.string.sign_up_string)+": "+
				getResources().getString(R.string.business_info));
		// Both requests go out together and their replies can come back in either order.
		getLocations();
		getCountryAndContinentData();

		doneBusinessProfile.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The button is locked before validation. Each failed check shows a
				// "MandatoryCheck" alert, and dismissing that alert unlocks the button and focuses
				// the field that failed.
				if (isClickable) {
					doneBusinessProfile.setEnabled(false);
					doneBusinessProfile.setClickable(false);
					int location_pos = location.getSelectedItemPosition();
					// Position 0 is the placeholder, whose empty id is caught by the location
					// check below.
					String locationId = appComCountries.get(location_pos)
							.getCountryId();
					String firmName = businessName.getText().toString().trim();
					String phone = phoneNumber.getText().toString().trim();


					int timezones_pos = timezones.getSelectedItemPosition();
					String timezoneId = "";
					// timezoneId stays empty when nothing is selected or the list is empty, and
					// the placeholder also yields an empty id.
					if (timezones_pos != -1 && timezoneList != null
							&& timezoneList.size() > 0)
						timezoneId = timezoneList.get(timezones_pos)
								.getTimezoneId();

					Pattern pattern = Pattern.compile("^[a-zA-Z0-9 ]+$");
					// A name fails if it is empty after trimming or contains a tag-like span, for
					// example "Acme <b>".
					if ("".equals(firmName) || sanitizeBusinessName(firmName)) {
						AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
						alertDialogUtil.alertDialogBuilder(context, "Alert",
								"Please enter a valid business name.",
								1,
								BusinessRegistration.this, "MandatoryCheck", 0,
								businessName);
						return;
					}

					// The phone number is optional and is checked only when it is non-empty.
					if (!"".equals(phone) && sanitizePhoneNumber(phone)) {
						AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
						alertDialogUtil.alertDialogBuilder(context, "Alert",
								"Please enter a valid phone number.",
								1,
								BusinessRegistration.this, "MandatoryCheck", 0,
								phoneNumber);
						return;
					}

					if ("".equals(locationId)) {
						AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
						alertDialogUtil.alertDialogBuilder(context, "Alert",
								"Please choose business location.",
								1,
								BusinessRegistration.this, "MandatoryCheck", 0,
								location);
						return;
					}

					if ("".equals(timezoneId)) {
						AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
						alertDialogUtil.alertDialogBuilder(context, "Alert",
								"Please choose time zone.",
								1,
								BusinessRegistration.this, "MandatoryCheck", 0,
								timezones);
						return;
					}

					try {
						JSONObject firmDetails = new JSONObject();
						firmDetails.put("businessName", firmName);
						firmDetails.put("emailId", regEmail);
						firmDetails.put("firstName", regFirstName);
						firmDetails.put("lastName", regLastName);
						firmDetails.put("location", locationId);
						firmDetails.put("timezone", timezoneId);
						firmDetails.put("businessLocationId", locationId);
						firmDetails.put("businessTimeZoneId", timezoneId);
						firmDetails.put("phone", phone);
						if (regUserId != null && !"".equals(regUserId))
							firmDetails.put("userId", regUserId);
						createNewFirm(firmDetails);
					} catch (JSONException e) {
						logger.log("BusinessRegistration", "onCreateView :: doneBusinessProfile : onClick", e.getMessage());
					}
				}
				// This runs on every click, including ones that fail validation. A JSON failure
				// above therefore leaves clicks ignored until some alert response resets the flag.
				isClickable = false;
			}
		});

		location.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
									   int position, long id) {
				// Selections made in code through setSelection also arrive here. Choosing the
				// placeholder requests time zones with an empty country id.
				AppComCountry appcountry = appComCountries.get(position);
				String countryId = appcountry.getCountryId();
				getTimeZoneByCountryId(countryId);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
	}

	/**
	 * A true result means the name is rejected. "a<x>b" strips to "ab", which differs from the
	 * input, so the result is true. "a<b" has no closing bracket, so it is unchanged and the
	 * result is false.
	 */
	private boolean sanitizeBusinessName(final String businessNameWithTags) {
		final String sanitizedBusinessName = businessNameWithTags.replaceAll("<[^>]*>", "");
		return !businessNameWithTags.equals(sanitizedBusinessName);
	}

	/**
	 * A true result means the number is rejected. That happens when any character falls outside
	 * digits, parentheses, plus, hyphen, square brackets, dot and space, or when a tag is present.
	 * "+1 (555) 010-2000" passes, while "555x" is rejected.
	 */
	private boolean sanitizePhoneNumber(final String phoneNumberWithTags) {
		final Pattern pattern = Pattern.compile("^[0-9()+\\-\\[\\]. ]*$");
		final String sanitizedPhoneNumber = phoneNumberWithTags.replaceAll("<[^>]*>", "");
		return !pattern.matcher(phoneNumberWithTags).matches() || !phoneNumberWithTags.equals(sanitizedPhoneNumber);
	}

	private void getTimeZoneByCountryId(String countryId) {
		ConnectionList params = new ConnectionList();
		params.add(new VelvizaNameValuePair("countryId", countryId));
		// The reply is handled in the "timeZoneByCountryId" branch.
		commonUtil.callApiWithoutSession(context,
				"dao/signup?a=getTimezonesByCoutryId",
				params, this, "post", "timeZoneByCountryId", false);
	}

	private void getLocationByIp() {
		// The reply body is compared as plain text against each country id.
		commonUtil.callApiWithoutSession(context,
				"dao/signup?a=getIpToCountry", null, this, "get",
				"LocationByIp", false);
	}

	private void getLocations() {
		commonUtil.callApiWithoutSession(context,
				"dao/signup?a=getLocations", null, this, "get", "Location", false);

	}

	private void getCountryAndContinentData() {
		commonUtil.callApiWithoutSession(context,
				"dao/signup?a=getCountryAndContinentData", null, this, "get", "CountryAndContinentData", false);
	}

	/**
	 * Sends a fixed bundle id list, the form data, lead data and the plan code. If the package
	 * lookup fails, versionName stays null and the source string ends in "_null".
	 */
	public void createNewFirm(JSONObject firmDetails) {
		JSONArray bundleIds = new JSONArray();
		bundleIds.put(1006);
		bundleIds.put(1015);
		bundleIds.put(1010);
		bundleIds.put(1009);
		bundleIds.put(1008);
		bundleIds.put(1007);
		bundleIds.put(1011);
		bundleIds.put(1000);
		String versionName = null;
		try {
			versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		ConnectionList params = new ConnectionList();
		params.add(new VelvizaNameValuePair("firmDetails", firmDetails
				.toString()));
		JSONObject leadData = new JSONObject();
		try {
			leadData.put("leadStatus", "Not Contacted");
			leadData.put("leadStatusMeaning", "New");
			// Reads the spinner position again rather than taking it from firmDetails, so it
			// assumes the selection has not changed since the click.
			int pos = location.getSelectedItemPosition();
			String country_code = appComCountries.get(pos).getCountryCode();
			// The territory is only sent if the continent data has already arrived. A country code
			// absent from countryData gives an empty continent code and so an empty territory.
			if (countryAndContinentData != null) {
				JSONObject countryData = countryAndContinentData.getJSONObject("countryData");
				JSONObject countryEntry = countryData.optJSONObject(country_code);
				String continent_code = countryEntry != null ? countryEntry.optString("continent", "") : "";
				leadData.put("territoryName", countryAndContinentData.getJSONObject("continentData").optString(continent_code, ""));
			}
		} catch (JSONException e) {
			// Unlike the response handlers, which only log, a JSON error here is rethrown. This
			// can happen if the continent data lacks its countryData or continentData object.
			throw new RuntimeException(e);
		}

		params.add(new VelvizaNameValuePair("leadData", leadData.toString()));
		params.add(new VelvizaNameValuePair("bundleIds", bundleIds.toString()));
		params.add(new VelvizaNameValuePair("planCode", planCode));
		params.add(new VelvizaNameValuePair("registrationSource", "mobile_velviza_base_android_" + versionName));

		// The flag is set before sending, so a time zone reply that arrives while this request is
		// pending leaves Done disabled.
		isCreateFirmCalled = true;
		doneBusinessProfile.setEnabled(false);
		commonUtil.callApiWithoutSession(context,
				"dao/signup?a=useUnAssignedFirm", params, this, "post",
				"CreateFirm", false, 360000);
	}

	@Override
	public void onHttpResponse(String response, String httpReferenceName) {
		// A null reply runs no branch, so no progress overlay is removed and no button is
		// unlocked.
		if (response == null)
			return;

		if ("Location".equals(httpReferenceName)) {

			try {
				appComCountries = new ArrayList<AppComCountry>();
				JSONArray productArray = new JSONArray(response);

				AppComCountry chooseLoacationFirstItem = new AppComCountry();
				chooseLoacationFirstItem.setCountryId("");
				chooseLoacationFirstItem.setCountryName("Please Choose");
				appComCountries.add(chooseLoacationFirstItem);

				for (int i = 0; i < productArray.length(); i++) {

					JSONObject productObject = productArray
							.getJSONObject(i);
					AppComCountry appComContry = new AppComCountry();
					appComContry.setCountryCode(productObject
							.has("countryCode") ? productObject
							.getString("countryCode") : " ");
					appComContry
							.setCountryId(productObject.has("countryId") ? productObject
									.getString("countryId") : " ");
					appComContry
							.setCountryName(productObject.has("countryName") ? productObject
									.getString("countryName") : " ");
					appComCountries.add(appComContry);
				}
				AppCommonUtil.CountryList countryList = commonUtil.new CountryList(context,
						android.R.layout.simple_spinner_item, appComCountries);
				location.setAdapter(countryList);

				// Restoring a saved position or accepting the IP guess both go through
				// setSelection, which then fetches that country's time zones.
				if (locationPos != 0) {
					location.setSelection(locationPos);
					locationPos = 0;
				} else
					getLocationByIp();

			} catch (JSONException e) {
                logger.log("BusinessRegistration", "onHttpResponse :: Location", e.getMessage());
			}

		} else if ("LocationByIp".equals(httpReferenceName)) {
			// The loop starts at 1 to skip the placeholder. If no id matches, the current
			// selection stays.
			for (int i = 1; i < appComCountries.size(); i++) {
				if (appComCountries.get(i).getCountryId().equals(response)) {
					location.setSelection(i);
					break;
				}
			}
			ProgressOverlay.removeProgress();
		} else if ("timeZoneByCountryId".equals(httpReferenceName)) {
			try {
				timezones.setEnabled(true);
				timezoneList = new ArrayList<TimeZones>();
				JSONArray timezoneArray = new JSONArray(response);

				TimeZones chooseTimezoneFirstItem = new TimeZones();
				chooseTimezoneFirstItem.setTimezoneId("");
				chooseTimezoneFirstItem.setName("Please Choose");
				timezoneList.add(chooseTimezoneFirstItem);

                // selectedPos defaults to the placeholder. The loop picks the last zone whose
                // gmtOffset text equals the device's raw offset in milliseconds, and i+1 steps
                // past the placeholder. A device at UTC+5:30 gives 19800000, so a match at array
                // index 2 gives selectedPos 3.
                int selectedPos = 0;
                TimeZone tz = TimeZone.getDefault();
                long timeZoneOffset = tz.getRawOffset();
				for (int i = 0; i < timezoneArray.length(); i++) {

					JSONObject timezoneObject = timezoneArray
							.getJSONObject(i);
					TimeZones timezonesOb = new TimeZones();
					String gmtOffset = timezoneObject.has("gmtOffset") ? timezoneObject
							.getString("gmtOffset") : "";
					timezonesOb.setGmtOffset(gmtOffset);
					timezonesOb
							.setIsDstSupported(timezoneObject
									.has("isDstSupported") ? timezoneObject
									.getString("isDstSupported") : " ");
					timezonesOb.setName(timezoneObject.has("name") ? timezoneObject
							.getString("name") : " ");
					timezonesOb.setShortCode(timezoneObject
							.has("shortCode") ? timezoneObject
							.getString("shortCode") : " ");
					timezonesOb.setTimeZoneCode(timezoneObject
							.has("timeZoneCode") ? timezoneObject
							.getString("timeZoneCode") : " ");
					timezonesOb
							.setTimezoneId(timezoneObject.has("timezoneId") ? timezoneObject
									.getString("timezoneId") : " ");
                    if (gmtOffset.equals(String.valueOf(timeZoneOffset)))
                        selectedPos = i+1;
					timezoneList.add(timezonesOb);
				}
                AppCommonUtil.TimeZoneList adapter = commonUtil.new TimeZoneList(context,
                        android.R.layout.simple_spinner_item, timezoneList);
				timezones.setAdapter(adapter);

				// A saved position takes priority over the offset match.
				if (timezonePos != 0) {
					timezones.setSelection(timezonePos);
					timezonePos = 0;
				} else
					timezones.setSelection(selectedPos);

                ProgressOverlay.removeProgress();
                // Done is unlocked only while no create request is pending.
                if (!isCreateFirmCalled) {
					doneBusinessProfile.setEnabled(true);
				}

			} catch (JSONException e) {
                logger.log("BusinessRegistration", "onHttpResponse :: timeZoneByCountryId", e.getMessage());
			}

		} else if ("CreateFirm".equals(httpReferenceName)) {
			try {
				JSONObject respObject = new JSONObject(response);
				// getString throws when objectRefId is absent. A missing or empty id shows an alert
				// and unlocks the button for another try.
				String firmId = respObject.getString("objectRefId");
				if (firmId != null && firmId.length() != 0) {
					ConnectionList params = new ConnectionList();
					params.add(new VelvizaNameValuePair("emailId", regEmail));
					params.add(new VelvizaNameValuePair("password", regPassword));
					params.add(new VelvizaNameValuePair("firmId", firmId));
					HttpRequest request = new HttpRequest();
					request.setContext(context);
					// The login is built as a direct HttpRequest instead of going through
					// callApiWithoutSession, and its reply comes back as "DoneBusiness".
					request.setUrl(URLConstants.BASE_URL + "login?a=login&generateSessionkey=true&sessionType=mobile");
					request.setParam(params);
					request.setHttpRequestType(HttpRequestType.POST);
					request.setCallBack(this);
					request.setCallBackReferenceName("DoneBusiness");
					HTTPHandlerAsync httpHandler = new HTTPHandlerAsync();
					httpHandler.execute(request);
				} else {
					showCreateFirmError();
				}
			} catch (JSONException e) {
                logger.log("BusinessRegistration", "onHttpResponse :: CreateFirm", e.getMessage());
				// A malformed create reply also unlocks the form for another try.
				showCreateFirmError();
			}

		} else if ("DoneBusiness".equals(httpReferenceName)) {
			try {
				JSONObject respObject = new JSONObject(response);
				// This is read before the response code check, so a reply without responseObject
				// goes to the catch below, whatever its code.
				JSONObject responseObject = respObject
						.getJSONObject("responseObject");

				// Response code "0" means the login succeeded.
				if (respObject.getString("responseCode").equals("0")) {
					String sessionKey = responseObject
							.getString("authenticationKey");
					String firmId = responseObject.getString("firmId");
					String userId = responseObject.getString("userId");

					// The session key goes into global config, and the firm and user ids go into
					// the DefaultConstants singleton.
					VelvizaGlobalConfigData.sessionKey = sessionKey;
					defaultConstants.setFirmId(firmId);
					defaultConstants.setUserId(userId);
					defaultConstants.setAccessFeatures("N");

					// Remove the records which belong to a different user
					AppUtil.removeRecOnDiffUser(context, firmId, userId);
					PageNavigation.showSplash(context, false, true);

				} else {
					// On failure, code "100" shows the server's hint, an "Authentication failed"
					// message gets a fixed text, and any other failure shows the top-level
					// responseMessage. None of these paths unlock the Done button.
					if ("100".equals(respObject.getString("responseCode"))) {
						AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
						alertDialogUtil.alertDialogBuilder(context, "Alert",
								responseObject.getString("hint"),
								1, null, null, 0,
								null);
					} else if ("Authentication failed".equals(responseObject
							.optString("responseMessage"))) {
						AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
						alertDialogUtil.alertDialogBuilder(context, "Alert",
								"Authentication failed.",
								1, null, null, 0,
								null);
					} else {
						AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
						alertDialogUtil.alertDialogBuilder(context, "Alert",
								respObject.getString("responseMessage"),
								1, null, null, 0,
								null);

					}
				}
			} catch (JSONException e) {
                logger.log("BusinessRegistration", "onHttpResponse :: DoneBusiness", e.getMessage());
				AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
				alertDialogUtil.alertDialogBuilder(context, "Alert",
						"Unable to sign in to the new business.",
						1, null, null, 0,
						null);
			}

		} else if ("CountryAndContinentData".equals(httpReferenceName)) {
			try {
				// If parsing fails the field stays null, and createNewFirm then sends no
				// territory.
				countryAndContinentData = new JSONObject(response);
			} catch (JSONException e) {
				logger.log("BusinessRegistration", "onHttpResponse :: CountryAndContinentData", e.getMessage());
			}
			ProgressOverlay.removeProgress();
		}
	}

	/**
	 * Clears all four submission guards so the form can be sent again.
	 */
	private void showCreateFirmError() {
		isCreateFirmCalled = false;
		isClickable = true;
		doneBusinessProfile.setClickable(true);
		doneBusinessProfile.setEnabled(true);
		AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
		alertDialogUtil.alertDialogBuilder(context, "Alert",
				"Unable to create the business. Please try again.",
				1, null, null, 0,
				null);
	}

	@Override
	public void onAlertResponse(int buttonId, String callBackReferenceName,
			View referenceView) {

		// Any button on a validation alert unlocks the form and focuses the field that failed.
		if ("MandatoryCheck".equals(callBackReferenceName)) {
			doneBusinessProfile.setEnabled(true);
			doneBusinessProfile.setClickable(true);
			isClickable = true;
			AppCommonUtil.setFocusToField(referenceView);
		} else if ("CreateFirm".equals(callBackReferenceName)
				&& buttonId == AlertDialog.BUTTON_POSITIVE) {
			// A positive answer on a "CreateFirm" alert signs in with the stored email and
			// password.
			SignIn signIn = new SignIn();
			signIn.login(regEmail, regPassword, context, null);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The current positions are captured here and read back in onRestoreInstanceState. The
		// list reply handlers apply them once the lists reload.
		locationPos =  location.getSelectedItemPosition();
		timezonePos =  timezones.getSelectedItemPosition();

		outState.putInt("locationPos", locationPos);
		outState.putInt("timezonePos", timezonePos);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// A missing key gives 0, which means no restore, so the Location reply falls back to the
		// IP lookup.
		locationPos = savedInstanceState.getInt("locationPos", 0);
		timezonePos = savedInstanceState.getInt("timezonePos", 0);
	}

	@Override
	protected void onResume() {
		super.onResume();
		AppAnalyticsUtil.activityResumed();
	}

	@Override
	protected void onPause() {
		super.onPause();
		AppAnalyticsUtil.activityPaused();
	}

}
