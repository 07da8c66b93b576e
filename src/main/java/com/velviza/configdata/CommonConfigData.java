/*
 * Parses the common configuration JSON into the shared DefaultConstants singleton and into a sort
 * range list kept on this instance. Each JSON section is optional and is read only when its key
 * holds an array. The dropdown sections build a full list and an enabled list that share the same
 * DropDown objects. For industries, employee ranges, phone types and email types, the first load
 * installs new lists, and later loads clear and refill the stored list objects in place, so code
 * that holds those lists sees the new contents. The remaining methods parse address types, split
 * saved views into own and shared views, mark territories under disabled parents, and check a
 * privilege against the user's list.
 */
package com.velviza.configdata;

import android.util.Log;

import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.apptivobase.data.DropDown;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.MessageLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class CommonConfigData {

	/**
	 * Set by setCommonConfigData or setAddressValues. Until one of them runs it is null, and
	 * checkPrivilege then grants access.
	 */
	DefaultConstants defaultConstants;
	/**
	 * Null before the first setCommonConfigData call, then rebuilt empty on every call.
	 */
	private List<DropDown> sortRangeDropDownList;

	/**
	 * @param commonConfigData
	 */
	public void setCommonConfigData(String commonConfigData) {
		// Reset before the null check, so a null input still leaves an empty sort range list.
		defaultConstants = DefaultConstants.getDefaultConstantsInstance();
		sortRangeDropDownList = new ArrayList<DropDown>();

		if (commonConfigData != null) {
			try {
				// A JSONException in any section is caught at the end. Sections parsed before it
				// keep their stored values, and later sections are skipped.
				JSONObject jsonObject = AppCommonUtil
						.getJSONObjectThrowJsonException(commonConfigData);

				JSONArray industryJSONArray = jsonObject
						.optJSONArray("industries");
				if (industryJSONArray != null) {
					List<DropDown> industryAllList = new ArrayList<DropDown>();
					List<DropDown> industryEnabledList = new ArrayList<DropDown>();
					for (int i = 0; i < industryJSONArray.length(); i++) {
						JSONObject industryJSODObject = industryJSONArray
								.getJSONObject(i);
						String isEnabled = industryJSODObject.optString(
								"isEnabled", "Y");
						DropDown dropDown = new DropDown();
						dropDown.setId(industryJSODObject
								.optString("industryId"));
						dropDown.setTypeCode(industryJSODObject
								.optString("industryCode"));
						// "&lt;" escapes are turned back into "<" for display.
						dropDown.setName(industryJSODObject.optString(
								"industryName").replaceAll("&lt;", "<"));
						dropDown.setEnabled("Y".equals(isEnabled));
						// Entries whose raw name is "Select One" are parsed but added to neither
						// list.
						if (!"Select One"
								.equals(industryJSODObject
										.optString("industryName"))) {
							industryAllList.add(dropDown);
							if ("Y".equals(isEnabled)) {
								industryEnabledList.add(dropDown);
							}
						}

					}
					// A first load installs the new lists. Later loads reuse the stored list
					// objects and replace their contents.
					if (defaultConstants.getIndustriesEnabled() == null
							&& defaultConstants.getIndustriesList() == null) {
						defaultConstants
								.setIndustriesEnabled(industryEnabledList);
						defaultConstants.setIndustriesList(industryAllList);
					} else {
						List<DropDown> enabledDropDownList = defaultConstants
								.getIndustriesEnabled();
						List<DropDown> allDropDownList = defaultConstants
								.getIndustriesList();
						if (enabledDropDownList != null) {
							enabledDropDownList.clear();
							allDropDownList.clear();
							enabledDropDownList.addAll(industryEnabledList);
						}
						allDropDownList.addAll(industryAllList);
					}

				}
				JSONArray marketJSONArray = jsonObject.optJSONArray("markets");
				if (marketJSONArray != null) {
					List<DropDown> marketAllList = new ArrayList<DropDown>();
					List<DropDown> marketEnabledList = new ArrayList<DropDown>();
					// Segments from every market collect in one flat list, and each segment
					// records its market id as the dependent id.
					ArrayList<DropDown> segmentsAllList = new ArrayList<DropDown>();
					ArrayList<DropDown> segmentsEnabledList = new ArrayList<DropDown>();
					for (int i = 0; i < marketJSONArray.length(); i++) {
						JSONObject marketJSONObject = marketJSONArray
								.getJSONObject(i);
						String isEnabled = marketJSONObject.optString(
								"isEnabled", "Y");

						DropDown marketsList = new DropDown();
						marketsList.setId(marketJSONObject.optString("marketId"));
						marketsList.setName(marketJSONObject.optString("name")
								.replaceAll("&lt;", "<"));
						marketsList.setEnabled("Y".equals(isEnabled));
						marketAllList.add(marketsList);
						if ("Y".equals(isEnabled)) {
							marketEnabledList.add(marketsList);
						}

						JSONArray segmentJSONArray = null;
						// The has check skips markets without segments, but getJSONArray still
						// throws if "segments" is not an array.
						if (marketJSONObject.has("segments")) {
							segmentJSONArray = marketJSONObject
									.getJSONArray("segments");
						}
						if (segmentJSONArray != null) {
							// A segment counts as enabled exactly when its parent market is
							// enabled. No per-segment flag is read.
							setSegmentData(segmentJSONArray, segmentsAllList,
									"Y".equals(isEnabled), segmentsEnabledList);

						}
					}
					// Unlike industries, market and segment lists are always replaced with new
					// list objects.
					defaultConstants.setMarketList(marketAllList);
					defaultConstants.setMarketsEnabled(marketEnabledList);
					defaultConstants.setSegmentList(segmentsAllList);
					defaultConstants.setSegmentListEnabled(segmentsEnabledList);
				}
				JSONArray employeeJSONArray = jsonObject
						.optJSONArray("employeeRanges");
				if (employeeJSONArray != null) {
					List<DropDown> employeeAllList = new ArrayList<DropDown>();
					List<DropDown> employeeEnabledList = new ArrayList<DropDown>();
					for (int i = 0; i < employeeJSONArray.length(); i++) {
						JSONObject employeeJSODObject = employeeJSONArray
								.getJSONObject(i);
						// There is no default here, so a missing "isEnabled" means the range is
						// disabled.
						String isEnabled = employeeJSODObject
								.optString("isEnabled");
						DropDown dropDown = new DropDown();
						dropDown.setId(employeeJSODObject
								.optString("employeeRangeId"));
						dropDown.setEnabled("Y".equals(isEnabled));
						String lastNumber = employeeJSODObject
								.optString("endNumber");
						// The name becomes a range, for example start "11" and end "50" give "11 -
						// 50". An empty end gives just "11".
						if (!"".equals(lastNumber)) {
							dropDown.setName(employeeJSODObject
									.optString("startNumber") + " - "
									+ lastNumber);
						} else {
							dropDown.setName(employeeJSODObject
									.optString("startNumber"));
						}

						employeeAllList.add(dropDown);
						if ("Y".equals(isEnabled)) {
							employeeEnabledList.add(dropDown);
						}
					}
					if (defaultConstants.getEmployeeRangeEnabled() == null
							&& defaultConstants.getEmployeeRangeList() == null) {
						defaultConstants
								.setEmployeeRangeEnabled(employeeEnabledList);
						defaultConstants.setEmployeeRangeList(employeeAllList);
					} else {
						List<DropDown> enabledDropDownList = defaultConstants
								.getEmployeeRangeEnabled();
						List<DropDown> allDropDownList = defaultConstants
								.getEmployeeRangeList();
						if (enabledDropDownList != null) {
							enabledDropDownList.clear();
							allDropDownList.clear();
							enabledDropDownList.addAll(employeeEnabledList);
							allDropDownList.addAll(employeeAllList);
						}
					}
				}

				JSONArray phoneTypeJSONArray = jsonObject
						.optJSONArray("phoneTypes");
				if (phoneTypeJSONArray != null) {
					List<DropDown> phoneAllList = new ArrayList<DropDown>();
					List<DropDown> phoneEnabledList = new ArrayList<DropDown>();
					// Keyed by code in array order. A repeated code keeps the later JSON object at
					// the position of the first insert.
					Map<String, JSONObject> phoneTypeMap = new LinkedHashMap<String, JSONObject>();
					for (int i = 0; i < phoneTypeJSONArray.length(); i++) {
						JSONObject phoneTypeJSONObject = phoneTypeJSONArray
								.getJSONObject(i);
						String isEnabled = phoneTypeJSONObject.optString(
								"isEnabled", "Y");
						DropDown dropDown = new DropDown();
						dropDown.setName(phoneTypeJSONObject.optString("name")
								.replaceAll("&lt;", "<")
								.replaceAll("&gt;", ">"));
						dropDown.setTypeCode(phoneTypeJSONObject
								.optString("code"));
						// The raw JSON object stays attached, so callers can read fields that the
						// dropdown does not copy.
						dropDown.setJsonObject(phoneTypeJSONObject);

						phoneAllList.add(dropDown);
						if ("Y".equals(isEnabled)) {
							phoneEnabledList.add(dropDown);
						}
						phoneTypeMap.put(
								phoneTypeJSONObject.optString("code"),
								phoneTypeJSONObject);
					}
					defaultConstants.setPhoneMapObejct(phoneTypeMap);
					if (defaultConstants.getPhoneTypes() == null
							&& defaultConstants.getPhoneTypeList() == null) {
						defaultConstants.setPhoneTypes(phoneEnabledList);
						defaultConstants.setPhoneTypeList(phoneAllList);
					} else {
						List<DropDown> enabledDropDownList = defaultConstants
								.getPhoneTypes();
						List<DropDown> allDropDownList = defaultConstants
								.getPhoneTypeList();
						if (enabledDropDownList != null) {
							enabledDropDownList.clear();
							allDropDownList.clear();
							enabledDropDownList.addAll(phoneEnabledList);
							allDropDownList.addAll(phoneAllList);
						}
					}
				}

				JSONArray currencyJSONArray = jsonObject
						.optJSONArray("currencies");
				if (currencyJSONArray != null) {
					int totalSize = currencyJSONArray.length();
					List<String> currencies = new ArrayList<String>();
					for (int currencyCount = 0; currencyCount < totalSize; currencyCount++) {
						String currency = currencyJSONArray
								.optString(currencyCount);
						currencies.add(currency);

					}
					defaultConstants.setCurrencies(currencies);
				}
				String isMultiCurrency = jsonObject
						.optString("isMultiCurrency");
				// Stored even when the key is missing, in which case the empty string overwrites
				// any earlier value.
				defaultConstants.setIsMultiCurrency(isMultiCurrency);

				JSONArray emailJSONArray = jsonObject.optJSONArray("emailTypes");
				if (emailJSONArray != null) {
					List<DropDown> commonEmailTypeAllList = new ArrayList<DropDown>();
					List<DropDown> commonEmailTypeEnabledList = new ArrayList<DropDown>();
					for (int i = 0; i < emailJSONArray.length(); i++) {
						JSONObject emailTypeJSONObject = emailJSONArray
								.getJSONObject(i);
						String isEnabled = emailTypeJSONObject.optString(
								"isEnabled", "Y");
						DropDown dropDown = new DropDown();
						dropDown.setName(emailTypeJSONObject.optString("name")
								.replaceAll("&lt;", "<")
								.replaceAll("&gt;", ">"));
						dropDown.setTypeCode(emailTypeJSONObject
								.optString("code"));

						commonEmailTypeAllList.add(dropDown);
						if ("Y".equals(isEnabled)) {
							commonEmailTypeEnabledList.add(dropDown);
						}
					}
					if (defaultConstants.getEmailTypes() == null
							&& defaultConstants.getEmailTypeList() == null) {
						defaultConstants.setEmailTypes(commonEmailTypeEnabledList);
						defaultConstants.setEmailTypeList(commonEmailTypeAllList);
					} else {
						List<DropDown> enabledDropDownList = defaultConstants
								.getEmailTypes();
						List<DropDown> allDropDownList = defaultConstants
								.getEmailTypeList();
						if (enabledDropDownList != null) {
							enabledDropDownList.clear();
							allDropDownList.clear();
							enabledDropDownList
									.addAll(commonEmailTypeEnabledList);
							allDropDownList.addAll(commonEmailTypeAllList);
						}
					}
				}


				JSONArray sortRangeListJSONArray = jsonObject.optJSONArray("sortRangeList");
				// A "Please Choose" placeholder with id "0" is added only when at least one range
				// exists. For example, two ranges give three entries with the placeholder first.
				if (sortRangeListJSONArray != null && sortRangeListJSONArray.length() > 0) {
					DropDown sortRangeDefaultDropDown = new DropDown();
					sortRangeDefaultDropDown.setId("0");
					sortRangeDefaultDropDown.setName("Please Choose");
					sortRangeDropDownList.add(sortRangeDefaultDropDown);

					for (int index = 0; index < sortRangeListJSONArray.length(); index++) {
						JSONObject sortRangeObject = sortRangeListJSONArray.optJSONObject(index);
						DropDown sortRangeDropDown = new DropDown();
						sortRangeDropDown.setId(sortRangeObject.optString("sortRangeId"));
						sortRangeDropDown.setName(sortRangeObject.optString("sortRangeName"));
						sortRangeDropDownList.add(sortRangeDropDown);
					}
				}
			} catch (JSONException e) {
				MessageLogger.getLoggerInstance().log("CommonConfigData", "setCommonConfigData", e.getMessage());
			}
		}
	}

	/**
	 * Return the sort range values from the common config data.
	 *
	 * @return sortRangeValues
	 */
	public List<DropDown> getSortRangeDropDownList() {
		return sortRangeDropDownList;
	}

	/**
	 * @param jsonObject
	 */
	public void setAddressValues(JSONObject jsonObject) {
		// Fetches the singleton itself because it can be called without setCommonConfigData, for
		// example from the call log parser.
		defaultConstants = DefaultConstants.getDefaultConstantsInstance();
		JSONArray addressTypeList = jsonObject.optJSONArray("addressTypes");

		if (addressTypeList != null) {
			int size = addressTypeList.length();
			List<DropDown> addressList = new ArrayList<DropDown>();
			for (int index = 0; index < size; index++) {

				JSONObject addressObject = addressTypeList.optJSONObject(index);
				DropDown dropDown = new DropDown();
				String isEnabled = addressObject.optString("isEnabled");
				dropDown.setId(addressObject.optString("id"));
				dropDown.setName(addressObject.optString("name"));
				dropDown.setTypeCode(addressObject.optString("code"));

				// Only enabled address types are kept. Disabled ones are built and then dropped,
				// and the stored list is always replaced.
				if ("Y".equals(isEnabled)) {
					dropDown.setEnabled(true);
					addressList.add(dropDown);
				} else {
					dropDown.setEnabled(false);
				}
			}
			defaultConstants.setAddressTypeList(addressList);
		}
	}

	/**
	 * @param segmentsJSONArray
	 * @param segmentsArray
	 * @param isMarketEnabled
	 * @param segmentsEnabledArray
	 */
	private void setSegmentData(JSONArray segmentsJSONArray,
			List<DropDown> segmentsArray, boolean isMarketEnabled,
			List<DropDown> segmentsEnabledArray) throws JSONException {
		// Appends to the caller's lists, so segments from successive markets accumulate in the
		// same two lists.
		for (int j = 0; j < segmentsJSONArray.length(); j++) {
			JSONObject segmentsJSONObject = segmentsJSONArray.getJSONObject(j);
			DropDown segmentsList = new DropDown();
			segmentsList.setId(segmentsJSONObject.optString("segmentId"));
			segmentsList.setDependentId(segmentsJSONObject.optString("marketId"));
			segmentsList.setName(segmentsJSONObject.optString("name")
					.replaceAll("&lt;", "<"));
			segmentsArray.add(segmentsList);
			if (isMarketEnabled) {
				segmentsEnabledArray.add(segmentsList);
			}
		}
	}

	/**
	 * Marks a territory disabled when its parent is disabled, editing the same JSON objects that
	 * the input holds. Parents are looked up in a map, so propagation depends on array order. In
	 * the order parent A ("N"), child B, grandchild C, B is set to "N" before C is checked, so C
	 * becomes "N" too. If C comes before B, C keeps its own flag.
	 */
	private JSONArray setTerritoryEnabling(JSONArray territoryList) {
		Map<String, JSONObject> territoryMap = new HashMap<String, JSONObject>();
		JSONArray territoryArray = new JSONArray();

		try {
			for (int i = 0; i < territoryList.length(); i++) {
				JSONObject territoryObject = territoryList.optJSONObject(i);
				territoryMap.put(territoryObject.optString("territoryId"),
						territoryObject);
			}
			for (int j = 0; j < territoryList.length(); j++) {
				JSONObject territoryObject = territoryList.optJSONObject(j);
				if (territoryObject.has("parentTerritoryId")) {
					String parentTerritoryId = territoryObject
							.optString("parentTerritoryId");
					if (territoryMap.containsKey(parentTerritoryId)
							&& "N".equals(territoryMap.get(parentTerritoryId)
									.optString("isEnabled"))) {
						territoryObject.put("isEnabled", "N");
					}
				}
				territoryArray.put(territoryObject);
			}

		} catch (JSONException jsonException) {
			Log.d("CommonConfigData", "setTerritoryEnabling: ");
		}

		return territoryArray;
	}

	/**
	 * @param object
	 * @return the user's own views and the views shared by other users
	 */
	public List<List<DropDown>> setViewsAndSharedViews(JSONObject object) {
		// With no "savedViews" array the result is empty. Otherwise it has exactly two lists: own
		// views at index 0 and shared views at index 1.
		List<List<DropDown>> list = new LinkedList<List<DropDown>>();
		JSONArray savedViewsList = object.optJSONArray("savedViews");
		if (savedViewsList != null) {

			List<DropDown> views = new ArrayList<DropDown>();
			List<DropDown> shared = new ArrayList<DropDown>();

			for (int i = 0; i < savedViewsList.length(); i++) {
				JSONObject savedViewsObject = savedViewsList.optJSONObject(i);
				String userId = savedViewsObject.optString("userId");
				String searchId = savedViewsObject.optString("id");
				String showFlag = savedViewsObject.optString("showFlag");
				String searchName = savedViewsObject.optString("searchName");

				String loginUserId = DefaultConstants.getDefaultConstantsInstance().getUserId();
				// Own views belong to the logged-in user and have showFlag "Y".
				if (userId.equals(loginUserId) && "Y".equals(showFlag)) {
					DropDown viewDropDown = new DropDown();
					viewDropDown.setId(searchId);
					viewDropDown.setName(searchName);
					views.add(viewDropDown);

				}
				// Shared views need a user id that parses to a value above zero and that is not
				// the logged-in user, so ids that parse to zero or less are left out.
				if (AppUtil.parseInteger(userId) > 0 && !userId.equals(loginUserId) && "Y".equals(showFlag)) {
					DropDown viewDropDown = new DropDown();
					viewDropDown.setId(searchId);
					viewDropDown.setName(searchName);
					shared.add(viewDropDown);
				}
			}
			list.add(views);
			list.add(shared);
		}
		return list;
	}
	/**
	 * Access is granted by default. It is denied only when the privilege is non-empty, the user's
	 * privilege list exists, and that list does not contain it. A null or empty privilege, a null
	 * defaultConstants, or a null list all grant access.
	 */
	public boolean checkPrivilege(String privilege) {
		boolean isAccess = true;
		if (privilege != null && !"".equals(privilege) &&
				defaultConstants != null
				&& defaultConstants.getUserData().getUserPrivilegeList() != null
				&& !defaultConstants.getUserData().getUserPrivilegeList().contains(privilege) && !"".equals(privilege)) {
			isAccess = false;
		}
		return isAccess;
	}
}
