package com.velviza.apputil;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import com.velviza.apptivobase.R;
import com.velviza.apptivobase.data.Attribute;
import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.common.LoadIndexObject;
import com.velviza.dependency.DependencyUtil;
import com.velviza.gMap.GMapIntegration;
import com.velviza.gMap.ParentViewPager;
import com.velviza.interfaces.OnAppClick;
import com.velviza.layoutgeneration.LayoutGeneration;
import com.velviza.workorder.WorkOrderConstants;
import com.fasterxml.jackson.core.JsonProcessingException;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppCommonUtil implements OnHttpResponse, OnAlertResponse, OnAppClick {

	/**
	 * Static, so one context is shared by every instance.
	 */
	private static Context context;
	private DefaultConstants defaultConstants;
	private Long objectId;

	/**
	 * Returns false when conditionSet is null or yields no usable sets.
	 */
	public boolean valueCriteriaData(List<ConditionSetModel.ConditionSets> conditionSet, String attributeId, String attributeTag, Map<String, String> data, Map<String, JSONObject> childAttributes, String contextObject, Map<String, JSONObject> customAttributeMap, LoadIndexObject loadIndexObject, long objectId) throws JSONException {
		boolean flag = false;
		List<String> attributes = new ArrayList<>();
		String drivingAttributeId = "";
		if(conditionSet != null){
			String drivingValue = null;
			List<ConditionSetModel.ConditionSets> conditionSets = new ArrayList<>();
			for (int c = 0; c < conditionSet.size(); c++) {
				List<ConditionSetModel.Groups> groups = new ArrayList<>();
				ConditionSetModel.ConditionSets mConditionSets = conditionSet.get(c);
				if (mConditionSets != null) {
					boolean isSetCriteriaJoined = mConditionSets.joinCondition();
					List<ConditionSetModel.Groups> groupList = mConditionSets.getGroups();
					if (groupList != null && groupList.size() > 0) {
						for (int g = 0; g < groupList.size(); g++) {
							ConditionSetModel.Groups mGroups = groupList.get(g);
							if (mGroups != null) {
								boolean isGroupCriteriaJoined = mGroups.joinCondition();
								List<ConditionSetModel.Conditions> conditions = mGroups.getConditions();
								if (conditions != null && conditions.size() > 0) {
									for (int i = 0; i < conditions.size(); i++) {
										ConditionSetModel.Conditions condition = conditions.get(i);
										if (condition != null) {
											List<ConditionSetModel.Values> drivingValues = condition.getSelectedDrivingValues();
											String drivingAttributeTag = "";
											String drivingTagName = "";
											String drivingAttributeType = "";
											JSONObject drivingAttributeObject = null;
											boolean isAttributeIdAvailable = false;
											ConditionSetModel.Attribute drivingAttribute = condition.getDrivingAttribute();
											if (drivingAttribute != null) {
												isAttributeIdAvailable = true;
												drivingAttributeId = drivingAttribute.getId();
											} else {
												drivingAttribute = condition.getAttribute();
												if (drivingAttribute != null) {
													drivingAttributeId = drivingAttribute.getAttributeId();
												} else {
													drivingAttributeId = "";
												}
											}
											// Ids are recorded even for conditions that fail or
											// are never reached past this point, and are stored
											// for attributeId at the end.
											if(!attributes.contains(drivingAttributeId)) {
												attributes.add(drivingAttributeId);
											}
											DependencyUtil dependencyUtil = new DependencyUtil();
											if (data != null) {
												drivingValue = data.get(drivingAttributeId);
												if (childAttributes != null) {
													drivingAttributeObject = childAttributes.get(drivingAttributeId);
													if (drivingAttributeObject != null) {
														drivingAttributeTag = drivingAttributeObject.optString("attributeTag");
														if (drivingAttributeTag.equals("referenceField")) {
															if (drivingAttribute != null) {
																if(drivingAttribute.getAttributeTag() != null) {
																	drivingAttributeTag = drivingAttribute.getAttributeTag();
																} else {
																	drivingAttributeTag = "";
																}
															} else {
																JSONObject associatedField = drivingAttributeObject.optJSONObject("associatedField");
																drivingAttributeTag = associatedField.optString("referenceAttributeTag");
															}
														}
														drivingAttributeType = drivingAttributeObject.optString("type");
														drivingTagName = drivingAttributeObject.optString("tagName");
														if (drivingAttributeType.equalsIgnoreCase("Custom")) {
															drivingTagName = drivingAttributeObject.optString("attributeId");
														}
														// Without a driving-attribute id the condition is
														// judged from contextObject, and an empty id is
														// passed on. The real id was already recorded in
														// attributes above.
														if(!isAttributeIdAvailable) {
															drivingAttributeId = "";
														}
													}
												}
											} else {
												if(drivingAttribute != null) {
													drivingAttributeTag = drivingAttribute.getAttributeTag() != null ? drivingAttribute.getAttributeTag() : "";
													drivingAttributeType = drivingAttribute.getType() != null ? drivingAttribute.getType() : "";
													drivingTagName = drivingAttribute.getTagName() != null ? drivingAttribute.getTagName() : "";
													if (drivingAttributeType.equalsIgnoreCase("Custom")) {
														drivingTagName = drivingAttribute.getAttributeId() != null ? drivingAttribute.getAttributeId() : "";
													}
													if(!isAttributeIdAvailable) {
														drivingAttributeId = "";
													}
												}
											}

											// Toggle values are converted to Y/N before
											// comparison; any other value passes through
											// unchanged.
											if ("toggle".equals(drivingAttributeTag) || "on_off".equals(drivingAttributeTag)) {
												if("Yes".equals(drivingValue)) {
													drivingValue = "Y";
												} else if("No".equals(drivingValue)) {
													drivingValue = "N";
												}
											}
											// With no selected values, a single null-named value
											// makes the loop below still run once. A null name
											// never matches in the id-based branches, but the JSON
											// branch is still evaluated.
											if(drivingValues == null) {
												drivingValues = new ArrayList<>();
												ConditionSetModel.Values values = new ConditionSetModel.Values(null, null);
												drivingValues.add(values);
											}

											boolean isValidCriteria = false;
											if (drivingValues != null && drivingValues.size() > 0) {
												for (int v = 0; v < drivingValues.size(); v++) {
													ConditionSetModel.Values values = drivingValues.get(v);
													if (values != null) {
														String drivingValueName = values.getName();
														// Each pass re-parses contextObject, so values
														// written into it by an earlier pass are discarded.
														// Only the last pass's result is kept, because this
														// branch never breaks.
														if (!isAttributeIdAvailable) {
															if (contextObject != null) {
																JSONObject mContextObject = null;
																try {
																	// On a parse failure the error is only logged,
																	// mContextObject stays null and the condition counts
																	// as false.
																	mContextObject = getJSONObjectThrowJsonProcessingException(contextObject);
																} catch (JsonProcessingException e) {
																	Log.d("AppCommonUtil:", e.toString());
																}
																if (mContextObject != null) {
																	if (drivingAttributeType.equalsIgnoreCase("Standard")) {
																		Map<String, String> standardAttrMap = getStandardAttributeMap();
																		// Only the first email or phone left after removing
																		// custom entries is compared.
																		if(drivingTagName != null && !"".equals(drivingTagName) && drivingTagName.toUpperCase().contains("EMAIL")) {
																			JSONArray emails = mContextObject.optJSONArray("emailAddresses");
																			emails = removeCustomPhoneEmailInCustomAttributes(mContextObject,emails);
																			if(emails != null && emails.length() > 0) {
																				JSONObject jsonObject = emails.optJSONObject(0);
																				if(jsonObject != null) {
																					mContextObject.put("value", jsonObject.optString("emailAddress"));
																				}
																			}
																		} else if(drivingTagName != null && !"".equals(drivingTagName) && drivingTagName.toUpperCase().contains("PHONE")) {
																			JSONArray phones = mContextObject.optJSONArray("phoneNumbers");
																			phones = removeCustomPhoneEmailInCustomAttributes(mContextObject,phones);
																			if(phones != null && phones.length() > 0) {
																				JSONObject jsonObject = phones.optJSONObject(0);
																				if(jsonObject != null) {
																					mContextObject.put("value", jsonObject.optString("phoneNumber"));
																				}
																			}
																		} else {
																			mContextObject.put("value", mContextObject.optString(drivingTagName));
																		}
																		if (standardAttrMap.get(drivingTagName) != null) {
																			mContextObject.put("customAttributeValueId", mContextObject.optString(standardAttrMap.get(drivingTagName)));
																		}
																	} else {
																		JSONObject customAttribute = null;
																		// Looks up the custom attribute by tag name first,
																		// then by tag name plus "_" and the target
																		// attributeTag.
																		if(customAttributeMap != null && ((customAttributeMap.containsKey(drivingTagName) || customAttributeMap.containsKey(drivingTagName + "_"+attributeTag)))) {
																			customAttribute = customAttributeMap.get(drivingTagName);
																			if(customAttribute == null) {
																				customAttribute = customAttributeMap.get(drivingTagName + "_"+attributeTag);
																			}
																		}
																		// The record's own customAttributes array is scanned
																		// only when neither a map nor loadIndexObject was
																		// supplied.
																		if(customAttributeMap == null && loadIndexObject == null) {
																			JSONArray customAttributes = mContextObject.optJSONArray("customAttributes");
																			if(customAttributes != null && customAttributes.length() > 0){
																				for(int j = 0; j < customAttributes.length(); j++){
																					JSONObject jsonObject = customAttributes.optJSONObject(j);
																					if(jsonObject != null && jsonObject.optString("customAttributeId").equals(drivingTagName)){
																						customAttribute = jsonObject;
																						break;
																					}
																				}
																			}
																		}
																		if (customAttribute != null) {
																			String valueId = customAttribute.optString("customAttributeValueId");
																			String value = customAttribute.optString("customAttributeValue");
																			String type = customAttribute.optString("customAttributeType");
																			if ("reference".equals(type)) {
																				valueId = customAttribute.optString("objectRefId");
																				value = customAttribute.optString("objectRefName");
																			}
																			JSONArray attrValues = customAttribute.optJSONArray("attributeValues");
																			if (attrValues != null && attrValues.length() > 0) {
																				mContextObject.put("attributeValues", attrValues);
																			}
																			String fieldType = customAttribute.optString("fieldType");
																			// For phone or email reference fields only
																			// customAttributeValue1 is written, so value and
																			// customAttributeValueId keep whatever was set
																			// before.
																			if ("referenceField".equals(type) && ("phone".equals(fieldType) || "email".equals(fieldType))) {
																				mContextObject.put("customAttributeValue1", customAttribute.optString("customAttributeValue1"));
																			} else {
																				mContextObject.put("customAttributeValueId", valueId);
																				mContextObject.put("value", value);
																			}
																		}
																	}
																	// Creator and updater names are compared as
																	// references.
																	if ("createdByName".equals(drivingTagName) ||
																			"lastUpdatedByName".equals(drivingTagName)) {
																		drivingAttributeTag = "reference";
																	}
																	// This is the objectId parameter, not the field; 0
																	// skips loading object details.
																	if(objectId != 0) {
																		dependencyUtil.setObjectDetail(objectId, mContextObject, "Edit");
																	}
																	// A formula is compared as its result type. Unknown
																	// formula ids keep "formula", and this needs
																	// childAttributes to have supplied
																	// drivingAttributeObject.
																	if ("formula".equals(drivingAttributeTag) && drivingAttributeObject != null) {
																		JSONObject formulaType = drivingAttributeObject.optJSONObject("formulaType");
																		if (formulaType != null) {
																			String formula = formulaType.optString("id");
																			if (!"".equals(formula)) {
																				switch (formula) {
																					case "numeric_formula":
																						drivingAttributeTag = "number";
																						break;
																					case "date_formula":
																						drivingAttributeTag = "date";
																						break;
																					case "string_formula": {
																						drivingAttributeTag = "textarea";
																						break;
																					}
																				}
																			}
																		}
																	}
																	isValidCriteria = dependencyUtil.validateDependencyByJSON(mContextObject, drivingAttributeTag, condition, drivingAttributeId, null, true);
																}
															}
														} else {
															// Checkbox and radio values are comma-separated, and
															// any trimmed, non-empty piece equal to the value
															// name matches. Example: "A, B" matches "B".
															if (drivingValue != null && (drivingAttributeId.contains("check_") || drivingAttributeId.contains("radio_"))) {
																String[] values1 = drivingValue.split(",");
																if (values1.length > 0) {
																	for (String value : values1) {
																		if (drivingValueName != null && value != null && !"".equals(value) && drivingValueName.trim().equals(value.trim())) {
																			isValidCriteria = true;
																		} else {
																			isValidCriteria = false;
																		}
																		if(isValidCriteria) {
																			break;
																		}
																	}
																}
																if(isValidCriteria) {
																	break;
																}
															} else if(drivingValue != null && drivingAttributeId.contains("multiSelect_")) {
																// Multi-select values must be a JSON array of
																// objects; anything else throws JSONException out of
																// this method.
																JSONArray jsonArray = new JSONArray(drivingValue);
																if(jsonArray.length() > 0){
																	for(int v1 = 0; v1 < jsonArray.length(); v1++){
																		JSONObject jsonObject = jsonArray.optJSONObject(v1);
																		String value = jsonObject.optString("attributeValue");
																		if (drivingValueName != null && value != null && !"".equals(value) && drivingValueName.trim().equals(value.trim())) {
																			isValidCriteria = true;
																		} else {
																			isValidCriteria = false;
																		}
																		if(isValidCriteria){
																			break;
																		}
																	}
																}
																if(isValidCriteria){
																	break;
																}
															} else {
																// An empty or null driving value never matches.
																if (drivingValueName != null && drivingValue != null && !"".equals(drivingValue) && drivingValueName.trim().equals(drivingValue.trim())) {
																	isValidCriteria = true;
																} else {
																	isValidCriteria = false;
																}
																if (isValidCriteria) {
																	break;
																}
															}
														}



													}
												}

											}
											// One entry is recorded per evaluated condition, all
											// tagged with the group index g and the group's join
											// flag, not the condition index.
											ConditionSetModel.Groups mGroup = new ConditionSetModel.Groups(null, false, g, isGroupCriteriaJoined, drivingValues, null, isValidCriteria);
											groups.add(mGroup);
											// Stops at the first failing condition in a group, so
											// the last group-0 entry is either that failure or the
											// group's last success.
											if (!isValidCriteria) {
												break;
											}
										}
									}

								}

							}
						}
						// Sets with no groups add no entry, so no entry may carry index 0 and the
						// fold starts from false.
						ConditionSetModel.ConditionSets filterConditionSet = new ConditionSetModel.ConditionSets(groups, isSetCriteriaJoined, c);
						conditionSets.add(filterConditionSet);
					}
				}
			}
			flag = validateSetCondition(conditionSets);
		}
		// Runs even when conditionSet is null, storing an empty list.
		if (loadIndexObject != null) {
			loadIndexObject.visibleDrivingAttribute.put(attributeId, attributes);
		}

		return flag;
	}

	/**
	 * Folds the per-set results left to right with no precedence and a running result that starts
	 * false. An entry with index 0 replaces the running result. A joined entry is taken only while
	 * the result is true (AND), and an unjoined one only while it is false (OR). Example: [set0
	 * true, set1 joined false, set2 unjoined true] gives true, false, true.
	 */
	private boolean validateSetCondition(List<ConditionSetModel.ConditionSets> sets) {
		boolean isValidSet = false;
		if (sets != null && sets.size() > 0) {
			for(int s = 0;s < sets.size(); s++) {
				ConditionSetModel.ConditionSets mSet = sets.get(s);
				if(mSet != null) {
					boolean isGroupCriteriaValid = validateGroupsCondition(mSet.getGroups());
					String criteriaIndex = String.valueOf(mSet.getCriteriaIndex());
					boolean isSetCriteriaJoined = mSet.joinCondition();

					if("0".equals(criteriaIndex)) {
						if(sets.size() == 1) {
							isValidSet = isGroupCriteriaValid;
						} else {
							isValidSet = isGroupCriteriaValid;
						}
					} else if((isSetCriteriaJoined && isValidSet) || (!isSetCriteriaJoined && !isValidSet)) {
						isValidSet = isGroupCriteriaValid;
					}
				}
			}
		}

		return isValidSet;
	}

	/**
	 * Same left-to-right fold as validateSetCondition, over one set's per-condition entries. Every
	 * condition of group g carries index g, so all entries of group 0 overwrite one another and
	 * the last one written wins.
	 */
	private boolean validateGroupsCondition(List<ConditionSetModel.Groups> groups) {
		boolean isValidGroup = false;
		if(groups != null && groups.size() > 0) {
			for(int g = 0;g < groups.size(); g++) {
				ConditionSetModel.Groups mGroup = groups.get(g);
				if(mGroup != null) {
					String groupIndex = String.valueOf(mGroup.getGroupIndex());
					boolean isGroupCriteriaJoined = mGroup.isGroupCriteriaJoin();
					boolean isValidCondition = mGroup.isGroupValid();
					if("0".equals(groupIndex)) {
						if(groups.size() == 1) {
							isValidGroup = isValidCondition;
						} else {
							isValidGroup = isValidCondition;
						}
					} else if((isGroupCriteriaJoined && isValidGroup) || (!isGroupCriteriaJoined && !isValidGroup)) {
						isValidGroup = isValidCondition;
					}
				}
			}

		}
		return isValidGroup;
	}

	/**
	 * The attribute is read from the target's tag stored under R.string.attribute_tag.
	 */
	public void callIndividualDependency(TextView target, String mRecordId, ViewGroup mParent, String lookupAttributeTag, LayoutGeneration layoutGeneration) {
		if(target != null) {
			Attribute ownerDepAttribute = (Attribute) target.getTag(R.string.attribute_tag);
			if(layoutGeneration != null) {
				layoutGeneration.setIndividualDependency(mRecordId, mParent, ownerDepAttribute, lookupAttributeTag);
			}
		}
	}

	/**
	 * Only work orders qualify, and only when Google Maps is authenticated and enabled for this
	 * object. Search and advanced search always show the map. Any other mode needs a view setting
	 * with the same name and isMapViewEnabled "Y".
	 */
	public boolean isMapViewEnabled(long objectId, String mode) {
		boolean isMapViewEnabled = false;
		if(isGMapAuthenticated() && objectId == AppConstants.OBJECT_WORKODERS){
			boolean gMapAccess = checkMapViewAccessByObjectId(objectId);
			if(gMapAccess) {
				if(mode != null && "advancedsearch".equals(mode)) {
					return true;
				} else if(mode != null && "search".equals(mode)) {
					return true;
				} else {
					JSONArray viewSettingsArray = WorkOrderConstants.getWorkOrderConstantsInstance().getViewSettingsArray();
					if (viewSettingsArray != null && viewSettingsArray.length() > 0) {
						for (int i = 0; i < viewSettingsArray.length(); i++) {
							JSONObject jsonObject = viewSettingsArray.optJSONObject(i);
							if (jsonObject != null) {
								String name = jsonObject.optString("name");
								String mapViewEnabled = jsonObject.optString("isMapViewEnabled");
								if(mode != null && mode.equals(name) && "Y".equalsIgnoreCase(mapViewEnabled)) {
									return true;
								}
							}
						}
					}
				}
			}
		}
		return isMapViewEnabled;
	}

	private boolean checkMapViewAccessByObjectId(long objectId) {
		boolean isAccess = false;
		GMapIntegration gmapIntegration = defaultConstants.getGmapIntegration();
		if(gmapIntegration != null) {
			List<GMapIntegration.GMapAppsObj> gmapApps = gmapIntegration.getGmapApps();
			if(gmapApps != null && gmapApps.size() > 0) {
				for (GMapIntegration.GMapAppsObj gMapAppsObj : gmapApps) {
					if(gMapAppsObj != null) {
						long mObjectId = gMapAppsObj.getObjectId();
						String isMapViewEnabled = gMapAppsObj.getIsEnabled();
						if(objectId == mObjectId && isMapViewEnabled != null && "Y".equalsIgnoreCase(isMapViewEnabled)) {
							return true;
						}
					}
				}
			}
		}
		return isAccess;
	}

	/**
	 * All three must hold: authenticated "Y", connection status "Y" and a non-blank API key.
	 * defaultConstants must be set before this is called.
	 */
	private boolean isGMapAuthenticated() {
		GMapIntegration gmapIntegration = defaultConstants.getGmapIntegration();
		if(gmapIntegration != null && gmapIntegration.getIsGmapAuthenticated() != null && "Y".equalsIgnoreCase(gmapIntegration.getIsGmapAuthenticated()) && gmapIntegration.getGmapConnectionStatus() != null && "Y".equalsIgnoreCase(gmapIntegration.getGmapConnectionStatus()) && gmapIntegration.getGmapApiKey() != null && !gmapIntegration.getGmapApiKey().trim().isEmpty()) {
			return true;
		}
		return false;
	}

	/**
	 * When the map is enabled, args is modified and must be non-null. Otherwise the given fragment
	 * is returned and args is untouched.
	 */
	public Fragment getBaseFragment(Fragment fragment,Bundle args,String viewType,long objectType){
		if(isMapViewEnabled(objectType,viewType)) {
			fragment = new ParentViewPager();
			args.putBoolean("isViewPagerEnabled", true);
			fragment.setArguments(args);
		}
		return fragment;
	}
	/**
	 * matches() requires the whole text to match, not just a substring.
	 */
	public boolean validatePattern(String text, Pattern pattern){
		boolean isValid = false;
		Matcher matcher = pattern.matcher(text);
		if(matcher.matches()) {
			isValid = true;
		} else {
			isValid = false;
		}
		return isValid;
	}

	/**
	 * Tries the two input formats in order and converts to the user's format. Blank or unmatched
	 * input is returned unchanged.
	 */
	public String getDateWithValidDateFormat(String dateValue){
		if(dateValue != null && !"".equals(dateValue.trim())){
			if(AppUtil.isValidDate(dateValue,"yyyy-MM-dd H:m:s")){
				dateValue = AppUtil.getDateFormat(dateValue,"yyyy-MM-dd H:m:s", defaultConstants.getUserData().getDateFormat());
			} else if(AppUtil.isValidDate(dateValue,"MMM dd, yyyy hh:mm:ss a")){
				dateValue = AppUtil.getDateFormat(dateValue,"MMM dd, yyyy hh:mm:ss a", defaultConstants.getUserData().getDateFormat());
			}
		}
		return dateValue;
	}

	public String getImagePathForImageUpload(Uri selectedImageUri, FileFromUri fileFromUri){
		if(selectedImageUri != null) {
			File file = null;
			String selectedFilePath = null;
			// When no path can be resolved, getValidFile is still given the chance to produce a
			// file from the URI.
			if(selectedImageUri != null && (selectedFilePath = FileUtils.getPath(context, selectedImageUri)) != null) {
				file = new File(selectedFilePath);
			}
			file = getValidFile(context,fileFromUri, selectedImageUri, file);
			if (file != null) {
				// A dot anywhere in the name counts, including a leading one.
				if(file.getName().lastIndexOf(".") != -1) {
					// 2 * 10000 * 1000 = 20,000,000 bytes, the "20 MB" named in the message.
					if (file.length() < 2 * 10000 * 1000) {
						try {
							return file.getAbsolutePath();
						} catch (Exception e) {
							return null;
						}
					} else {
						String filesize = FileUtils.convertFileSize(file.length());
						final String mFilesize = filesize;
						// The no-argument Handler binds to the calling thread's Looper, so this
						// must run on a Looper thread. The alert appears 100 ms later and the
						// method still returns null.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
								alertDialogUtil.alertDialogBuilder(context
										, "Info", "You can only upload files that are less than 20 MB. This file is  " + mFilesize + ".", 1, null, null, 0, null);
							}
						}, 100);
					}
				} else {
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
							alertDialogUtil.alertDialogBuilder(context
									, "Info", "Please upload valid file format.", 1, null, null, 0, null);
						}
					}, 100);
				}
			}
		}
		return null;
	}
	/**
	 * Returns the first key in map iteration order whose value equals value. value must be
	 * non-null whenever the map is non-empty.
	 */
	public static <K, V> K getKey(Map<K, V> map, V value) {
		if(map != null && map.size() > 0) {
			for (Map.Entry<K, V> entry : map.entrySet()) {
				if (value.equals(entry.getValue())) {
					return entry.getKey();
				}
			}
		}
		return null;
	}

	/**
	 * Returns every key whose value equals viewTypes, in HashMap iteration order; a null viewTypes
	 * gives an empty list.
	 */
	public List<String> getAppCodes(HashMap<String, String> listViewType, String viewTypes){
		List<String> viewType = new ArrayList<>();
		if(listViewType != null && listViewType.size() > 0){
			for(Map.Entry viewName: listViewType.entrySet()){
				if(viewTypes != null && viewTypes.equals(viewName.getValue())){
					viewType.add((String) viewName.getKey());
				}
			}
		}
		return viewType;
	}
}
