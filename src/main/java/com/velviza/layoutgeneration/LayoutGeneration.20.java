package com.velviza.layoutgeneration;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.velviza.apptivobase.R;
import com.velviza.apptivobase.data.Attribute;
import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.apptivobase.data.Section;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.ConditionSetModel;
import com.velviza.apputil.MessageLogger;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.OnObjectReference;
import com.velviza.apputil.OnObjectSelect;
import com.velviza.apputil.OnUpdateState;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.dbhelper.DistrictDBHandler;
import com.velviza.dbhelper.StateDBHandler;
import com.velviza.dependency.DependencyUtil;
import com.velviza.dependency.FuncAttrDependency;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds form field views from attributes and records each field in the lookup maps that the
 * dependency rules read. It also receives the HTTP responses for state and district lookups.
 */
public class LayoutGeneration implements OnHttpResponse,
		OnObjectSelect,OnAlertResponse,OnObjectReference{
	protected Context context;
	protected AppCommonUtil commonUtil;
	public Map<String, Attribute> tagNameToAttribute;
	public Map<String, Attribute> attrIdToAttribute;
	public List<Section> sections;
	public Map<String, JSONObject> attributeIdToTagName;
	public long objectId;
	protected Map<String, List<String>> tagNameToDateList;
	protected Map<String, JSONObject> tagNameToDateObject; 
	public FuncAttrDependency functionalDependency;
	boolean isEditPrivilge;
	public EditText currentValueField;
	// State field DB Handler.
	private StateDBHandler stateDB = null;
	// District field DB Handler.
	private DistrictDBHandler districtDBHandler = null;
	// ViewGroup declared for the State/District.
	private ViewGroup container = null;
	private JSONObject indexObject = null;
	public Map<String, List<ConditionSetModel.ConditionSets>> attrIdToVisibleCriteriaArray;
	public Map<String, List<ConditionSetModel.ConditionSets>> attrIdToMandatoryCriteriaArray;
	public Map<String, List<ConditionSetModel.ConditionSets>> attrIdToValueCriteriaArray;
	public Map<String, JSONArray> drivingAttrIdToAttrId;
	public Map<String, JSONArray> drivingAttrIdToMandatory;
	public Map<String, JSONArray> drivingVisibleSectionAttr;
	public Map<String, JSONArray> drivingAttrIdToValueAttrId;
	public Map<String, List<ConditionSetModel.ConditionSets>> sectionIdToVisibleCriteriaArray;

	/**
	 * Inflates a text area row for one attribute. With a null attribute it returns the bare,
	 * unlabeled layout. With no right data, the label and hint are set but nothing is tagged or
	 * registered.
	 */
	private LinearLayout getSectionTextAreaField(final ViewGroup parentContainer, Attribute attribute,
			final String isFrom, String rowId,boolean isRow) {
		String tagName = null;
		LinearLayout childLayout = null;
		Attribute.Right right = null;
		List<Attribute.Right> rightDataArray;
		JSONObject containerAttrObject;
		LayoutInflater inflater = LayoutInflater.from(context);
		childLayout = (LinearLayout) inflater.inflate(
				R.layout.create_textarea, null, false);
		TextView tvLabel = (TextView) childLayout
				.findViewById(R.id.tv_label);
		final EditText etValue = (EditText) childLayout
				.findViewById(R.id.et_value);
		View viewMandatory = childLayout.findViewById(R.id.view_mandatory);
		View separator = childLayout.findViewById(R.id.separator);
		LinearLayout valueLayout = (LinearLayout) childLayout
				.findViewById(R.id.value_layout);
		LinearLayout labelLayout = (LinearLayout) childLayout
				.findViewById(R.id.label_layout);
		if (attribute != null) {
			String label = attribute.getModifiedLabel();
			tvLabel.setText(label);
			commonUtil.setToolTipToLabel(childLayout,
					attribute.getIsHelpTextEnabled(),
					attribute.getHelpMessage(), isFrom);
			etValue.setHint(label);
			etValue.setEnabled(!attribute.isDisabledField());
			attribute.setAttributeView(etValue);
			// getting the list of right data to access tagName and tagType
			// of a field
			rightDataArray = attribute.getRightData();
			if (rightDataArray != null && rightDataArray.size() > 0) {
				right = rightDataArray.get(0);
				tagName = right.getTagName();
				String inputValue = attribute.getTextAreaMessage();
				// Each piece is tagged with the field's tagName plus a suffix so it can be looked
				// up by tag; for tagName "notes" the label becomes "notes~label".
				tvLabel.setTag(tagName + "~label");
				viewMandatory.setTag(tagName + "~view");
				separator.setTag(tagName + "~separator~view");
				labelLayout.setTag(tagName + "~label~layout");
				valueLayout.setTag(tagName + "~value~layout");
				etValue.setTag(tagName);
				// Hide the field when it is not visible for this object.
				if (!commonUtil.isAttributeVisible(objectId, tagName,
						isFrom)) {
					childLayout.setVisibility(View.GONE);
				}
				try {
					containerAttrObject = new JSONObject();
					// The container name depends on row and address. For tagName "notes" and rowId
					// "3" it is "notes~container~3". For delivery instructions the address
					// attribute id is inserted, as in "deliveryInstructions~A1~container", because
					// that tag repeats once per address.
					if (isRow && rowId != null) {
						if("deliveryInstructions".equals(tagName)){
							containerAttrObject.put("containerTagName",tagName+"~"+attribute.getAddressAttributeId()+"~container~"+rowId);
						}else{
							containerAttrObject.put("containerTagName",tagName+"~container~"+rowId);
						}

					}else {
						if("deliveryInstructions".equals(tagName)){
							containerAttrObject.put("containerTagName",tagName+"~"+attribute.getAddressAttributeId()+"~container");
						}else{
							containerAttrObject.put("containerTagName",tagName+"~container");
						}
					}
					containerAttrObject.put("tagType", right.getTagType());
					// Dependency data is registered only when editing is allowed.
					if(isEditPrivilge) {
						// Keys take one of four forms: attributeId, attributeId~rowId,
						// attributeId~~addressAttributeId, or
						// attributeId~rowId~~addressAttributeId. The same key must go into both
						// maps and formAttrToAttList, or dependency lookups miss the field.
						if (isRow && rowId != null) {
							if ("deliveryInstructions".equals(tagName)) {
								attributeIdToTagName.put(attribute.getAttributeId() + "~" + rowId + "~~" + attribute.getAddressAttributeId(), containerAttrObject);
								attrIdToAttribute.put(attribute.getAttributeId() + "~" + rowId + "~~" + attribute.getAddressAttributeId(), attribute);
								formAttrToAttList(attribute.getAttributeId(),
												attribute.getAttributeId() + "~" + rowId + "~~" + attribute.getAddressAttributeId());
							} else {
								attributeIdToTagName.put(attribute.getAttributeId() + "~" + rowId, containerAttrObject);
								attrIdToAttribute.put(attribute.getAttributeId() + "~" + rowId, attribute);
								formAttrToAttList(attribute.getAttributeId(),
										attribute.getAttributeId() + "~" + rowId);
							}
						} else {
							if ("deliveryInstructions".equals(tagName)) {
								attributeIdToTagName.put(attribute.getAttributeId() + "~~" + attribute.getAddressAttributeId(), containerAttrObject);
								attrIdToAttribute.put(attribute.getAttributeId() + "~~" + attribute.getAddressAttributeId(), attribute);
								formAttrToAttList(attribute.getAttributeId(),
										attribute.getAttributeId() + "~~" + attribute.getAddressAttributeId());
							} else {
								attributeIdToTagName.put(attribute.getAttributeId(), containerAttrObject);
								attrIdToAttribute.put(attribute.getAttributeId(), attribute);
								formAttrToAttList(attribute.getAttributeId(),
										attribute.getAttributeId());
							}
						}
					}
					// Registered even without edit privilege; a later field with the same tagName
					// replaces this entry.
					tagNameToAttribute.put(tagName, attribute);
				} catch (JSONException e) {
					Log.d("LayoutGeneration :: ", "getSectionTextAreaField :: " + e.getMessage());
				}
				// Advanced search starts with an empty box rather than the stored value.
				if (!"AdvancedSearch".equals(isFrom)) {
					etValue.setText(inputValue);
				}
				// These system-maintained fields are read-only when editing.
				if ("Edit".equals(isFrom)
						&& ("followUpDescription".equals(tagName)
						|| "createdByName".equals(tagName)
						|| "lastUpdatedByName".equals(tagName)
						|| "creationDate".equals(tagName)
						|| "lastUpdateDate".equals(tagName))) {
					etValue.setEnabled(false);
				}
				// Follow-up description stays editable in advanced search
				// for leads, opportunities and expense reports.
				if ("AdvancedSearch".equals(isFrom)
						&& "followUpDescription".equals(tagName)
						&& (objectId == AppConstants.OBJECT_LEADS
						|| objectId == AppConstants.OBJECT_OPPORTUNITIES
						|| objectId == AppConstants.OBJECT_EXPENSE_REPORT)) {
					etValue.setEnabled(true);
				}
				// This tag matches the containerTagName stored above, so the layout can be found
				// by that name. Add-more fields other than delivery instructions get no container
				// tag.
				if (isRow && rowId != null) {
					if ("deliveryInstructions".equals(tagName)) {
						childLayout.setTag(tagName + "~" + attribute.getAddressAttributeId() + "~container~" + rowId);
					} else if (!attribute.getAddressAttributeId().startsWith("addMoreAttributeId")){
						childLayout.setTag(tagName + "~container~" + rowId);
					}
				} else {
					if("deliveryInstructions".equals(tagName)) {
						childLayout.setTag(tagName + "~" + attribute.getAddressAttributeId() + "~container");
					}else if(!attribute.getAddressAttributeId().startsWith("addMoreAttributeId")){
						childLayout.setTag(tagName + "~container");
					}
				}
				// These note fields are always hidden in this layout.
				if ("timesheetNote".equals(tagName)
						|| "serviceNote".equals(tagName)
						|| "itemNote".equals(tagName)
						|| "projectNote".equals(tagName)
						|| "milestoneNote".equals(tagName)
						|| "notes".equals(tagName)) {
					childLayout.setVisibility(View.GONE);
				}

				// Date fields are shown only in Edit, and then read-only; the listeners below are
				// still attached.
				if ("lastContactedDate".equals(tagName)
						|| "creationDate".equals(tagName)
						|| "lastUpdateDate".equals(tagName)) {
					if (!"Edit".equals(isFrom)) {
						childLayout.setVisibility(View.GONE);
					} else {
						etValue.setEnabled(false);
					}
					// Losing or gaining focus re-runs every dependency rule over the whole parent
					// container.
					etValue.setOnFocusChangeListener(new View.OnFocusChangeListener() {

						@Override
						public void onFocusChange(View v, boolean hasFocus) {
							setDependencyFields(isFrom, parentContainer);
						}
					});
					etValue.setOnTouchListener(new View.OnTouchListener() {

						@Override
						public boolean onTouch(View v, MotionEvent event) {
							// Remembers the last touched field; returning false lets normal touch
							// handling go on.
							currentValueField = etValue;
							return false;
						}
					});
					// Apply date dependencies when the field text changes.
					final Attribute.Right fRight = right;
					final String fTagName = tagName;
					etValue.addTextChangedListener(new TextWatcher() {

						@Override
						public void onTextChanged(CharSequence s,
												  int start, int before, int count) {

						}

						@Override
						public void beforeTextChanged(CharSequence s,
													  int start, int count, int after) {
						}

						@Override
						public void afterTextChanged(Editable s) {
							// Only text in the "MMM dd, yyyy hh:mm:ss a" pattern is converted to
							// the user's date format and passed on. Empty text, text that fails
							// validation, and an empty conversion result are all skipped, as are
							// formula fields and advanced search.
							if (!"AdvancedSearch".equals(isFrom)
									&& !"formula".equals(fRight.getTagType())) {
								if ("lastContactedDate".equals(fTagName)
										|| "creationDate".equals(fTagName)
										|| "lastUpdateDate".equals(fTagName)) {
									String dateTime = etValue.getText().toString();
									if (!"".equals(dateTime)) {
										if (AppUtil.isValidDate(dateTime, "MMM dd, yyyy hh:mm:ss a")) {
											String convertedDate = AppUtil
													.getDateFormat(
															dateTime,
															"MMM dd, yyyy hh:mm:ss a",
															DefaultConstants
																	.getDefaultConstantsInstance()
																	.getUserData()
																	.getDateFormat());
											if (!""
													.equals(convertedDate)) {
												functionalDependency.populateFunctionDateField(
														context,
														parentContainer,
														tagNameToDateList,
														tagNameToDateObject,
														tagNameToAttribute,
														sections,
														fTagName,
														convertedDate,rowId);
											}

										}
									}
								}
							}

						}
					});

				}
				// Timesheet period is read-only.
				if ("period".equals(tagName)
						&& objectId == AppConstants.OBJECT_TIMESHEETS) {
					etValue.setEnabled(false);
				}
			}

			// These run for every non-null attribute, even when it has no right data.
			setLabelVisibility(attribute.getIsShowLabel(), labelLayout, isFrom);
			// Set Advanced Search mandatory field details.
			advancedSearchMandatory(attribute.getSearchObject(), childLayout,
					isFrom);
			isHasEditPrivilege(childLayout, attribute, isFrom);
			// Dependency data is applied only to fields not added through add-more rows.
			if (!attribute.getAddressAttributeId().startsWith("addMoreAttributeId")&& isEditPrivilge) {
				setVisibilityData(attribute, childLayout, isFrom, attribute.getVisibleObject(), rowId,isRow);
				setMandatoryData(attribute, childLayout, isFrom, attribute.getMandatoryObject(), rowId,isRow);
				setValueData(attribute, childLayout, isFrom, attribute.getValueObject(), rowId,isRow);
			}
		}
		return childLayout;
	}

	/**
	 * Creates a fresh DependencyUtil on every call and evaluates all visibility, mandatory, value
	 * and section criteria. Object details are applied only when objectId is non-zero.
	 */
	public void setDependencyFields(String isFrom,ViewGroup container) {
		DependencyUtil dependencyUtil = new DependencyUtil(context, container,
				attributeIdToTagName, attrIdToAttribute,
				drivingAttrIdToAttrId, drivingAttrIdToValueAttrId,false,isFrom);
		if (objectId != 0) {
			dependencyUtil.setObjectDetail(objectId, indexObject, isFrom);
		}
		dependencyUtil.getVisibilityCriteriaByAttId(attrIdToVisibleCriteriaArray);
		dependencyUtil
				.getMandatoryCriteriaByAttId(attrIdToMandatoryCriteriaArray);
		dependencyUtil
				.getValueCriteriaByAttId(attrIdToValueCriteriaArray);
		dependencyUtil
				.getVisibilityBySectionId(sectionIdToVisibleCriteriaArray);

	}

	/**
	 * Re-evaluates only the fields driven by one attribute, using the same key forms registered
	 * when fields are built. A null attribute gives key "", which only matches an entry stored
	 * under "".
	 */
	public void setIndividualDependency(String isFrom,
										ViewGroup container, Attribute attribute, String rowId) {
		DependencyUtil dependencyUtil = new DependencyUtil(context, container,
				attributeIdToTagName, attrIdToAttribute,
				drivingAttrIdToAttrId, drivingAttrIdToValueAttrId,false,isFrom);
		if (objectId != 0) {
			dependencyUtil.setObjectDetail(objectId, indexObject, isFrom);
		}
		String attrId = "";
		if (attribute != null) {
			attrId = attribute.getAttributeId();
		}
		// Table attributes get the row suffix, so "a12" with row "3" becomes "a12~3". The contains
		// check keeps an id that already holds the row id, such as "a12~3", from being suffixed
		// twice.
		if (attribute != null && "true".equals(attribute
				.getIsTableAttribute()) && rowId != null && attrId != null
				&& !attrId.contains(rowId)) {
			attrId = attrId+"~"+rowId;
		}
		if (drivingAttrIdToAttrId.containsKey(attrId)) {
			dependencyUtil.attrDependentVisibility(LayoutGeneration.this, attrId);
		}
		if (drivingAttrIdToMandatory.containsKey(attrId)) {
			dependencyUtil.attrDependentMandatory(LayoutGeneration.this, attrId);
		}
		if (drivingAttrIdToValueAttrId.containsKey(attrId)) {
			dependencyUtil.attrDependentValue(LayoutGeneration.this, attrId);
		}
		if (drivingVisibleSectionAttr.containsKey(attrId)) {
			dependencyUtil.sectionDependentVisibility(LayoutGeneration.this, attrId);
		}
	}

	/**
	 * Loads states for a country id. key must parse as a long, or Long.parseLong throws. The local
	 * database is tried first, and any non-null list, even an empty one, is used without a network
	 * call. A null result starts a request whose tag carries objectId and key, so the response can
	 * be matched back to this field.
	 */
	public void getStates(Context context, String key, String objectId,
			ViewGroup container, OnUpdateState onUpdateState) {
		// A null container keeps the one stored by an earlier call.
		if (container != null) {
			this.container = container;
		}
		List appComStatesList = stateDB.getStatesByCountryId(Long
				.parseLong(key));
		if (appComStatesList != null) {
			try {
				updateStateField("getStatesId~~"
						+ objectId, appComStatesList, container);

			} catch (JSONException e) {
				MessageLogger.getLoggerInstance().log("JsonToView",
						"getStates :: update states with DB data",
						e.getMessage());
			}

		} else {
			// The context is stored only on the network path, where the response handler needs it.
			this.context = context;
			String requestTag = "getStatesId~~"
					+ objectId + "~~" + key;
			ConnectionList connectionList = new ConnectionList();
			connectionList
					.add(new VelvizaNameValuePair("sessionKey",
							VelvizaGlobalConfigData.getSessionKey()));
			connectionList.add(new VelvizaNameValuePair("countryId", key));
			commonUtil.executeHttpCall(context, "commonservlet?a=getAllStatesByCountryId",
					connectionList, this, "post", requestTag, false,
					true);
		}

	}

	/**
	 * Same flow as getStates, but keyed by state id and using the district table and the counties
	 * request.
	 */
	public void getDistricts(Context context, String key, String objectId,
			ViewGroup container, OnUpdateState onUpdateState) {
		if (container != null) {
			this.container = container;
		}

		List appComDistrictList = districtDBHandler
				.getDistrictsByStateId(Long.parseLong(key));
		if (appComDistrictList != null) {
			try {

				updateDistrictField("getDistrictId~~"
						+ objectId, appComDistrictList, container);
			} catch (JSONException e) {
				MessageLogger.getLoggerInstance().log("JsonToView",
						"getStates :: update states with DB data",
						e.getMessage());
			}
		} else {
			this.context = context;
			String requestTag = "getDistrictId~~"
					+ objectId + "~~" + key;
			ConnectionList connectionList = new ConnectionList();
			connectionList
					.add(new VelvizaNameValuePair("sessionKey",
							VelvizaGlobalConfigData.getSessionKey()));
			connectionList.add(new VelvizaNameValuePair("stateId",
					key));
			commonUtil.executeHttpCall(context,
					"commonservlet?a=getAllCountiesByStateId", connectionList, this,
					"post", requestTag, false, true);
		}
	}

}
