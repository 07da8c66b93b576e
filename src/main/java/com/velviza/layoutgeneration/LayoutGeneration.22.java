package com.velviza.layoutgeneration;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.velviza.apptivobase.R;
import com.velviza.apptivobase.adapters.MultiSelectDropDown;
import com.velviza.apptivobase.data.Attribute;
import com.velviza.apptivobase.data.DropDown;
import com.velviza.apptivobase.data.Section;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.ConditionSetModel;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.OnObjectReference;
import com.velviza.apputil.OnObjectSelect;
import com.velviza.estimate.EstimateCreate;
import com.velviza.invoice.InvoiceCreate;
import com.velviza.workorder.WorkOrderCreate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is used to set values dynamically for corresponding data type and
 * control type.
 */
public class LayoutGeneration implements OnHttpResponse,
		 OnObjectSelect, OnAlertResponse, OnObjectReference {
	/**
	 * The criteria and tag maps here are filled while fields are built and handed to the popup
	 * adapter; keys are attribute ids, or "id~rowId" inside table sections.
	 */
	protected AppCommonUtil commonUtil;
	public long objectId;
	protected Context context;
	public Map<String, Attribute> attrIdToAttribute;
	public Map<String, JSONObject> attributeIdToTagName ;// map to find the
															// corresponding
															// tag
	public Map<String, List<ConditionSetModel.ConditionSets>> attrIdToVisibleCriteriaArray ;// store
																							// visible
																							// criteria
	public Map<String, List<ConditionSetModel.ConditionSets>> attrIdToMandatoryCriteriaArray ;// store
																								// mandatory
																								// criteria
	public Map<String, List<ConditionSetModel.ConditionSets>> attrIdToValueCriteriaArray ;
	/**
	 * Static, so every instance shares this container; populateConfigurableItemData reads it
	 * together with invoiceRowId.
	 */
	private static ViewGroup optionPageContainer;
	public Map<String, JSONArray> drivingAttrIdToAttrId ;// map to hold the
															// visible criteria
															// of an attribute
	public Map<String, JSONArray> drivingAttrIdToMandatory ;// map to hold
															// mandatory
															// criterias of an
															// attribute
	public Map<String, JSONArray> drivingVisibleSectionAttr ;// map to hold
																// visible
																// section
																// criterias of
																// an attribute
	public Map<String, JSONArray> drivingAttrIdToValueAttrId ;// map to hold
																// value criterias
																// of an attribute
	public Map<String, List<ConditionSetModel.ConditionSets>> sectionIdToVisibleCriteriaArray ;// store
																								// section
																								// visible
																								// criteria
	public List<Section> sections ;// to hold all the sections in the layout.
	private String optionIsFrom;
	private String invoiceRowId = null;
	private InvoiceCreate invoiceCreate = null;
	private EstimateCreate estimateCreate = null;
	private WorkOrderCreate workOrderCreate = null;
	/**
	 * This method is used to build the multi select view for the given
	 * attribute.
	 * 
	 * @param attribute
	 *            - The attribute to render.
	 * @return - LinearLayout - The multi select view of the attribute.
	 */

	private LinearLayout getSectionMultiSelectFields(final Attribute attribute,
			final String isFrom, final String rowId,
			final boolean isTableSection, final ViewGroup parentContainer) {

		// With a null attribute the inflated layout is returned bare, with no tags, listener or
		// map entries.
		LayoutInflater inflate = LayoutInflater.from(context);

		LinearLayout attributeMultiSelectView = (LinearLayout) inflate.inflate(
				R.layout.multi_select_attribute_view, null, false);
		TextView labelTV = (TextView) attributeMultiSelectView
				.findViewById(R.id.tv_label);
		View mandatoryView = (View) attributeMultiSelectView
				.findViewById(R.id.view_mandatory);
		View separator = attributeMultiSelectView.findViewById(R.id.separator);
		LinearLayout labelLayout = (LinearLayout) attributeMultiSelectView
				.findViewById(R.id.label_layout);
		LinearLayout attributeValueLayout = (LinearLayout) attributeMultiSelectView
				.findViewById(R.id.value_layout);
		TextView multiValueTV = (TextView) attributeMultiSelectView
				.findViewById(R.id.tv_multi_value);
		if (attribute != null) {
			labelTV.setText(attribute.getModifiedLabel());
			commonUtil.setToolTipToLabel(attributeMultiSelectView,
					attribute.getIsHelpTextEnabled(),
					attribute.getHelpMessage(), isFrom);
			multiValueTV.setEnabled(!attribute.isDisabledField());
			attribute.setAttributeView(attributeValueLayout);
			List<Attribute.Right> rightsArray = attribute.getRightData();
			if (rightsArray != null && rightsArray.size() > 0) {
				Attribute.Right rights = rightsArray.get(0);
				String attrId = rights.getTagName();
				JSONArray optionArray = rights.getOptionValueList();
				String defaultOptions = rights.getOptions();
				JSONObject dataTableColumn = attribute.getDataTableColumn();
				// When the column exists but has no "sort" key, optString gives an empty string,
				// so sortValues is still called; only a missing column skips sorting.
				String sortRequired = (dataTableColumn != null) ? dataTableColumn
						.optString("sort") : null;
				
				// Other views are found later by these tags, so the suffixes must stay in step
				// with the lookups; tag name "x" gives "x~label", "x~view", "x~separator~view" and
				// "x~label~layout".
				labelTV.setTag(attrId + "~label");
				mandatoryView.setTag(attrId + "~view");
				separator.setTag(attrId + "~separator~view");
				labelLayout.setTag(attrId + "~label~layout");
				attributeValueLayout.setTag(attrId);
				multiValueTV.setHint("Please Choose");

				attribute.setAttributeView(attributeValueLayout);

				// Every row of a table section shares the same tag name, so the row id keeps each
				// row's container tag unique; tag name "x" in row 3 gives "x~container~3", outside
				// a table just "x~container".
				if (isTableSection && null != rowId) {
					attributeMultiSelectView.setTag(attrId + "~container~"
							+ rowId);
				} else {
					attributeMultiSelectView.setTag(attrId + "~container");
				}

				try {
					JSONObject container = new JSONObject();
					if (isTableSection && null != rowId) {
						container.put("containerTagName", attrId + "~container~"
								+ rowId);
					} else {
						container.put("containerTagName", attrId
								+ "~container");
					}
					container.put("tagType", rights.getTagType());
					// In table rows the maps are keyed by attribute id plus "~" plus row id, so
					// each row gets its own entry instead of overwriting the others.
					if (isTableSection && null != rowId) {
						attributeIdToTagName.put((attribute.getAttributeId()
								+ "~" + rowId), container);
						attrIdToAttribute.put(attribute.getAttributeId() + "~"
								+ rowId, attribute);
						formAttrToAttList(attribute.getAttributeId(),
								attribute.getAttributeId() + "~" + rowId);
					} else {
						attributeIdToTagName.put((attribute.getAttributeId()),
								container);
						attrIdToAttribute.put(attribute.getAttributeId(),
								attribute);
						formAttrToAttList(attribute.getAttributeId(),
								attribute.getAttributeId());
					}

				} catch (JSONException jsonException) {
					Log.d("LayoutGeneration :: ",
							"getSectionDateField :: "
									+ jsonException.getMessage());
				}
				// AdvancedSearch never shows the mandatory marker, even for a mandatory attribute.
				if ("true".equals(attribute.getIsMandatory())
						&& !"AdvancedSearch".equals(isFrom)) {
					mandatoryView.setVisibility(View.VISIBLE);
				}

				List<DropDown> optionList = new ArrayList<DropDown>();
				if (optionArray != null && optionArray.length() > 0) {
					for (int i = 0; i < optionArray.length(); i++) {
						JSONObject jsonObject = optionArray.optJSONObject(i);
						if (jsonObject != null) {
							DropDown option = new DropDown();
							// Disabled options are left out entirely, and every kept option starts
							// unchecked.
							if (jsonObject.optBoolean("isEnabled")) {
								option.setId(jsonObject.optString("optionId"));
								option.setName(jsonObject
										.optString("optionObject"));
								option.setChecked(false);
								optionList.add(option);
							}
						} else {

							// This fallback runs only for an entry of optionValueList that is not
							// a JSON object, and it then parses the raw options string as a JSON
							// array.
							try {

								// Fall back to "id||name" encoded options
								JSONArray optionArray2 = new JSONArray(
										defaultOptions);
								for (int j = 0; j < optionArray2.length(); j++) {
									String option = optionArray2.optString(j);
									DropDown optionObject = new DropDown();
									// Each fallback entry is split on the literal "||"; the first
									// part becomes the id and the second the name, so "12||Red"
									// gives id 12 and name Red.
									String optionArr[] = option.split("\\|\\|");
									if (optionArr.length > 0) {
										optionObject.setId(optionArr[0]);
										optionObject.setName(optionArr[1]);
										optionObject.setChecked(false);
									}
									optionList.add(optionObject);

								}
							} catch (Exception e1) {
								Log.d("CommonOptionList :: ", "setOnCLickListener :: " + e1.getMessage());
							}
						}

					}
				}
				
				if (sortRequired != null) {
					optionList = commonUtil.sortValues(optionList, sortRequired);
				}

				// A null tag makes the popup show its no-results text instead of building the
				// adapter.
				if (optionList.size() > 0) {
					multiValueTV.setTag(optionList);
				} else {
					multiValueTV.setTag(null);
				}
				JSONObject attributeData = attribute.getAttributeData();
				// for setting default values for multi select fields.
				if (attributeData != null && !"Edit".equals(isFrom)
						&& !"AdvancedSearch".equals(isFrom)) {
					JSONArray defaultValues = attributeData
							.optJSONArray("defaultValues");

					if (defaultValues != null && defaultValues.length() > 0) {
						int count = 0;
						String multiSelectValues = "";
						if (multiValueTV != null) {
							List<DropDown> list = (List<DropDown>) multiValueTV
									.getTag();
							if (list != null && list.size() > 0) {
								if (null != defaultValues
										&& defaultValues.length() > 0) {
									// Matching walks the option list in order, so the display text
									// follows option order, not defaults order; names come from
									// the default entry, and commas go only between matches, so
									// defaults A and B give "A,B".
									for (int m = 0; m < list.size(); m++) {
										DropDown option = list.get(m);
										for (int n = 0; n < defaultValues
												.length(); n++) {
											JSONObject optionVO = defaultValues
													.optJSONObject(n);
											String id = optionVO.optString("id");
											String name = optionVO
													.optString("name");
											if (id.equals(option.getId())) {
												count = count + 1;
												if (count > 1) {
													multiSelectValues = multiSelectValues
															+ ",";
												}
												multiSelectValues = multiSelectValues
														+ name;
												option.setChecked(true);
											}
										}
									}
								}
							}

							multiValueTV.setText(multiSelectValues);
						}
					}
				}

				attributeValueLayout.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						AppCommonUtil.hideSoftKeyboard(context, v);
						// The popup opens 100 ms later, after the keyboard hide request, on the
						// Handler of the thread running onClick.
						new Handler().postDelayed(new Runnable() {
							public void run() {
								// Code for showing drop_down items
								initiatePopUp(attributeValueLayout,
										parentContainer, attributeIdToTagName,
										attrIdToAttribute,
										drivingAttrIdToAttrId,
										drivingAttrIdToValueAttrId,
										attrIdToVisibleCriteriaArray,
										attrIdToMandatoryCriteriaArray,
										attrIdToValueCriteriaArray,
										sectionIdToVisibleCriteriaArray, isFrom,
										attribute, rowId, isTableSection);
							}
						}, 100);
					}
				});

			}
			// These steps run even when the attribute has no rights data; visibility, mandatory
			// and value rules come after the maps are filled, so they can find this field's
			// entries.
			setLabelVisibility(attribute.getIsShowLabel(), labelLayout, isFrom);
			advancedSearchMandatory(attribute.getSearchObject(),
					attributeMultiSelectView, isFrom);

			isHasEditPrivilege(attributeMultiSelectView, attribute, isFrom);
			setVisibilityData(attribute, attributeMultiSelectView, isFrom,
					attribute.getVisibleObject(), rowId, isTableSection);
			setMandatoryData(attribute, attributeMultiSelectView, isFrom,
					attribute.getMandatoryObject(), rowId, isTableSection);
			setValueData(attribute, attributeMultiSelectView, isFrom,
					attribute.getValueObject(), rowId, isTableSection);

		}
		return attributeMultiSelectView;

	}

	/**
	 * Method to show popup window for drop down items.
	 * 
	 * @param parentLL
	 *            - The layout the popUp is anchored to.
	 * @param containerView
	 *            - The container holding the attribute views.
	 * @param attributeIdToTagName
	 *            - The map used to hold the attribute Id to Tag name.
	 * @param attrIdToAttribute
	 *            - The map used to hold Attribute id to attribute Object.
	 * 
	 */
	private void initiatePopUp(LinearLayout parentLL,
			final ViewGroup containerView,
			final Map<String, JSONObject> attributeIdToTagName,
			final Map<String, Attribute> attrIdToAttribute,
			final Map<String, JSONArray> drivingAttrIdToAttrId,
			final Map<String, JSONArray> drivingAttrIdToValueAttrId,
			final Map<String, List<ConditionSetModel.ConditionSets>> attrIdToVisibleCriteriaArray,
			final Map<String, List<ConditionSetModel.ConditionSets>> attrIdToMandatoryCriteriaArray,
			final Map<String, List<ConditionSetModel.ConditionSets>> attrIdToValueCriteriaArray,
			final Map<String, List<ConditionSetModel.ConditionSets>> sectionIdToVisibleCriteriaArray,
			final String frmWhere, final Attribute attribute,
			final String rowId, final boolean isTableSection) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Focus leaves the current field before the popup takes focus.
		clearCurrentFieldFocus();
		// layout of popup window
		LinearLayout layout = (LinearLayout) inflater.inflate(
				R.layout.pop_up_window, null);
		// The popup is as wide as the anchor layout and focusable, so touches outside it and the
		// back key can dismiss it.
		final PopupWindow popupWindow = new PopupWindow(layout,
				parentLL.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);

		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(AppCommonUtil.getDrawable(context,
				android.R.drawable.picture_frame));
		popupWindow.setContentView(layout);

		// ListView
		ListView popUpListView = (ListView) layout
				.findViewById(R.id.lv_drop_down);
		TextView noResTV = (TextView) layout.findViewById(R.id.tv_no_results);
		TextView multiValueTV = (TextView) parentLL
				.findViewById(R.id.tv_multi_value);

		Button bt_ok = (Button) layout.findViewById(R.id.bt_ok);
		/**
		 * Listener for ok button.
		 * */
		bt_ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});

		// The tag holds the option list set when the field was built; the adapter checks and
		// unchecks those same DropDown objects.
		if (multiValueTV.getTag() != null) {
			MultiSelectDropDown multiSelectDropDown = new MultiSelectDropDown(
					context, multiValueTV, containerView, attributeIdToTagName,
					attrIdToAttribute, drivingAttrIdToAttrId,
					drivingAttrIdToValueAttrId, attrIdToVisibleCriteriaArray,
					attrIdToMandatoryCriteriaArray, attrIdToValueCriteriaArray,
					sectionIdToVisibleCriteriaArray, frmWhere,
					drivingAttrIdToMandatory, attribute, rowId,
					drivingVisibleSectionAttr, this, isTableSection, objectId);
			popUpListView.setAdapter(multiSelectDropDown);

		} else {
			noResTV.setVisibility(View.VISIBLE);
		}

		// Calculate popup window location
		int location[] = new int[2];

		/* Update the location of the popup window */

		try {
			// If the lookup throws, location stays {0, 0} and the popup is placed from the screen
			// origin.
			parentLL.getLocationOnScreen(location);
		} catch (NullPointerException e) {
			Log.d("LayoutGeneration::",
					"initiatePopUp: " + e.getMessage());
		}

		Rect anchorRect = new Rect(location[0], location[1], location[0]
				+ parentLL.getWidth(), location[1] + parentLL.getHeight());

		/* Call showAtLocation to display the popup window */

		popupWindow.showAtLocation(parentLL, Gravity.NO_GRAVITY,
				anchorRect.right, anchorRect.bottom);
		popupWindow.showAsDropDown(parentLL);

	}
	/**
	 * Loads the chosen configurable item into the row named by invoiceRowId; an empty itemId does
	 * nothing, and an objectId other than invoice, estimate or work order only tags the BOM label.
	 */
	public void populateConfigurableItemData(DropDown item,
			boolean isSearchOrAssign) {
		if (item != null) {
			JSONObject jsonObject = item.getJsonObject();
			if (jsonObject != null) {
				String bomId = jsonObject.optString("itemId");

				if (!"".equals(bomId)) {
					// The BOM label is found by the tag "tv_bom~" plus the row id, so row "5"
					// looks up "tv_bom~5".
					TextView bomNameTV = (TextView) optionPageContainer
							.findViewWithTag("tv_bom" + "~" + invoiceRowId);

					if (null != bomNameTV) {
						// The whole DropDown is kept under this key so the chosen item can be read
						// back from the label.
						bomNameTV.setTag(
								R.string.configurable_item_dropdown, item);
					}
					// Only the create screen matching objectId is called, so that field must be
					// set before this runs.
					if (objectId == AppConstants.OBJECT_INVOICE) {
						invoiceCreate.populateItemValue(
								bomId,
								jsonObject.toString(),
								invoiceRowId,
								optionPageContainer,
								sections,
								optionIsFrom,
								false,
								false,
								false);
					} else if (objectId == AppConstants.OBJECT_ESTIMATES) {
						estimateCreate
						.populateItemValue(
								bomId,
								jsonObject.toString(),
								invoiceRowId,
								optionPageContainer, sections,
								optionIsFrom,
								false, false,
								false);
					} else if (objectId == AppConstants.OBJECT_WORKODERS) {
						workOrderCreate
						.populateItemValue(
								bomId,
								jsonObject.toString(),
								invoiceRowId,
								optionPageContainer, sections,
								optionIsFrom,
								false, false,
								false);
					}
				}
			}
		}
	}
}
