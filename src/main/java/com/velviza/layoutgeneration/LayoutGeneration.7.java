package com.velviza.layoutgeneration;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import com.velviza.apptivobase.VelvizaHomePage;
import com.velviza.apptivobase.CommonActivities;
import com.velviza.apptivobase.R;
import com.velviza.apptivobase.data.Attribute;
import com.velviza.apptivobase.data.Section;
import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.OnObjectReference;
import com.velviza.apputil.OnObjectSelect;
import java.util.List;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("all")
public class LayoutGeneration implements  OnHttpResponse,OnObjectSelect,OnAlertResponse,OnObjectReference {

	/** The active context. */
	protected Context context;

	/** The object primary id. */
	public long objectId;

	/**
	 * Object for storing attribute id and tag name.
	 */
	public Map<String, JSONObject> attributeIdToTagName;

	/**
	 * Object for storing tag name and tag name object by using
	 * tag name as key.
	 */
	public Map<String, Attribute> tagNameToAttribute;

	public Map<String, Attribute> attrIdToAttribute;

	private boolean isSwitchField;
	/**
	 * The common utilities instance.
	 */
	protected AppCommonUtil commonUtil;

	private static ViewGroup optionPageContainer;

	boolean isEditPrivilge;

	/** The contact sync enabled. */
	private boolean isContactSyncEnabled = false;



	private LinearLayout getSectionSpinnerField(Attribute attribute,
												String createObjectFrom, String sectionTabId, boolean isaddMoreRow) {
		// Inflated with a null root, so the caller must add the row to a parent before its layout
		// params apply.
		LinearLayout ll_parent = (LinearLayout) LayoutInflater.from(context)
				.inflate(R.layout.create_dropdown, null, false);
		TextView tv_label = (TextView) ll_parent.findViewById(R.id.tv_label);
		Spinner sp_value = (Spinner) ll_parent.findViewById(R.id.sp_value);
		View view_mandatory = ll_parent.findViewById(R.id.view_mandatory);
		View separator = ll_parent.findViewById(R.id.separator);
		LinearLayout label_layout = (LinearLayout) ll_parent
				.findViewById(R.id.label_layout);
		LinearLayout value_layout = (LinearLayout) ll_parent
				.findViewById(R.id.state_value);
		if (attribute != null) {
			if (attribute.isAddressAttribute()) {
				// Only these four address groups get a label and tags. Any other address attribute
				// returns the inflated row with an empty label and no tags.
				if(("billing_address_attr_id".equals(attribute.getAttributeId()) &&
						"Billing Address".equals(attribute.getAddressGroupName())) ||
						(("address_section_attr_id").equals(attribute.getAddressAttributeId()) &&
								"Address1".equals(attribute.getAddressGroupName())) ||
						("shipping_address_attr_id".equals(attribute.getAttributeId()) &&
								"Shipping Address".equals(attribute.getAddressGroupName())) ||
						(("service_location_attr_id".equals(attribute.getAddressAttributeId()) &&
								"service Location Address".equals(attribute.getAddressGroupName())))) {
					String addressType = attribute.getAddressGroupName();
					// Service location gets a fixed label. Billing and shipping labels come from
					// the object's configuration, and Address1 keeps its group name.
					if("service Location Address".equals(addressType)) {
						addressType = "Service Location";
					} else if ((("billing_address_attr_id").equals(attribute.getAttributeId()) &&
							"Billing Address".equals(attribute.getAddressGroupName())) ||
							(("shipping_address_attr_id").equals(attribute.getAttributeId()) &&
									"Shipping Address".equals(attribute.getAddressGroupName()))) {
						addressType = commonUtil.getStdAddressTypeLabelNameFromConfig(context, objectId, attribute.getAttributeId(),
								attribute.getAddressGroupName());
					}
					tv_label.setText(addressType);
					commonUtil.setToolTipToLabel(ll_parent,
							attribute.getIsHelpTextEnabled(),
							attribute.getHelpMessage(), createObjectFrom);
					attribute.setAttributeView(sp_value);
					String addressTagName = attribute.getAddressGroupName();
					tv_label.setTag(addressTagName + "~label");
					view_mandatory.setTag(addressTagName + "~view");
					separator.setTag(addressTagName + "~separator~view");
					label_layout.setTag(addressTagName + "~label~layout");
					value_layout.setTag(addressTagName + "~value~layout");
					// Address-group spinners are tagged by group name rather than by a right's tag
					// name, so each address block can be found by its group.
					sp_value.setTag(addressTagName);
					if (isaddMoreRow && sectionTabId != null) {
						ll_parent.setTag(addressTagName + "~container~"
								+ sectionTabId);
					} else {
						ll_parent.setTag(addressTagName + "~container");
					}
				}
			} else {
				tv_label.setText(attribute.getModifiedLabel());
				commonUtil.setToolTipToLabel(ll_parent,
						attribute.getIsHelpTextEnabled(),
						attribute.getHelpMessage(), createObjectFrom);
				sp_value.setEnabled(!attribute.isDisabledField());
				attribute.setAttributeView(sp_value);
				List<Attribute.Right> attributeRight = attribute.getRightData();
				if(attributeRight != null && attributeRight.size() > 0) {
					// Only the first right is used for tags. An attribute with no rights gets no
					// tags and is not registered.
					Attribute.Right right = attributeRight.get(0);
					String tagName = right.getTagName();
					// A "district" right is tagged and registered as "county", so the later
					// "district" comparisons never see that name.
					if("district".equals(tagName)){
						tagName = "county";
					}
					tv_label.setTag(tagName + "~label");
					view_mandatory.setTag(tagName + "~view");
					separator.setTag(tagName + "~separator~view");
					label_layout.setTag(tagName + "~label~layout");
					value_layout.setTag(tagName + "~value~layout");
					sp_value.setTag(tagName);
					if (isaddMoreRow && sectionTabId != null) {
						// Address sub-fields such as state or country repeat in every address
						// block. Their container tag includes the address attribute id to keep the
						// blocks apart, e.g. "state~addr2~container~tab1".
						if("addressType".equals(tagName) ||
								"state".equals(tagName) ||
								"country".equals(tagName) ||
								"county".equals(tagName) ||
								"district".equals(tagName)){
							ll_parent.setTag(tagName + "~" + attribute.getAddressAttributeId() + "~container~" + sectionTabId);
						}else if(!attribute.getAddressAttributeId().startsWith("addMoreAttributeId")){
							ll_parent.setTag(tagName + "~container~" + sectionTabId);
						}
					} else {
						if("addressType".equals(tagName) ||
								"state".equals(tagName) ||
								"country".equals(tagName) ||
								"county".equals(tagName) ||
								"district".equals(tagName)){
							ll_parent.setTag(tagName + "~" + attribute.getAddressAttributeId() + "~container");
						}else if(!attribute.getAddressAttributeId().startsWith("addMoreAttributeId")){
							ll_parent.setTag(tagName + "~container");
						}
					}
					try{
						JSONObject containerTagName = new JSONObject();
						if (isaddMoreRow && sectionTabId != null) {
							boolean isAddMoreAttribute = attribute.getAddressAttributeId().startsWith("addMoreAttributeId");
							if (!isAddMoreAttribute && ("addressType".equals(tagName) ||
									"state".equals(tagName) ||
									"county".equals(tagName) ||
									"district".equals(tagName) ||
									"country".equals(tagName))){
								containerTagName.put("containerTagName", tagName + "~" + attribute.getAddressAttributeId() +"~container~"+ sectionTabId);
							}else {
								containerTagName.put("containerTagName", tagName + "~container~"+ sectionTabId);
							}
						} else {
							boolean isAddMoreAttribute = attribute.getAddressAttributeId().startsWith("addMoreAttributeId");
							if (!isAddMoreAttribute && ("addressType".equals(tagName) ||
									"state".equals(tagName) ||
									"county".equals(tagName) ||
									"country".equals(tagName))){
								containerTagName.put("containerTagName", tagName + "~" + attribute.getAddressAttributeId()+"~container");
							}else {
								containerTagName.put("containerTagName", tagName + "~container");
							}
						}
						containerTagName.put("tagType", right.getTagType());
						// The lookup maps are filled only with edit privilege, but
						// tagNameToAttribute is always updated. A later attribute with the same
						// tag name replaces the earlier one.
						if(isEditPrivilge) {
							if (isaddMoreRow && sectionTabId != null) {
								if("addressType".equals(tagName) ||
										"state".equals(tagName) ||
										"country".equals(tagName) ||
										"county".equals(tagName) ||
										"district".equals(tagName)) {
									// Map keys follow one scheme: attributeId, then
									// "~sectionTabId" for add-more rows, then
									// "~~addressAttributeId" for address sub-fields, e.g.
									// "a1~tab1~~addr2". The same key goes into
									// attributeIdToTagName, attrIdToAttribute and
									// formAttrToAttList.
									attributeIdToTagName.put(attribute.getAttributeId()+"~"+sectionTabId+"~~"+attribute.getAddressAttributeId(), containerTagName);
									attrIdToAttribute.put(attribute.getAttributeId()+"~"+sectionTabId+"~~"+attribute.getAddressAttributeId(), attribute);
									formAttrToAttList(attribute.getAttributeId(), attribute.getAttributeId()+"~"+sectionTabId+"~~"+attribute.getAddressAttributeId());
								} else {
									attributeIdToTagName.put(attribute.getAttributeId()+"~"+sectionTabId, containerTagName);
									attrIdToAttribute.put(attribute.getAttributeId()+"~"+sectionTabId, attribute);
									formAttrToAttList(attribute.getAttributeId(), attribute.getAttributeId()+"~"+sectionTabId);
								}
							} else  {
								if("addressType".equals(tagName) ||
										"state".equals(tagName) ||
										"country".equals(tagName) ||
										"county".equals(tagName) ||
										"district".equals(tagName)) {
									attributeIdToTagName.put(attribute.getAttributeId()+"~~"+attribute.getAddressAttributeId(), containerTagName);
									attrIdToAttribute.put(attribute.getAttributeId()+"~~"+attribute.getAddressAttributeId(), attribute);
									formAttrToAttList(attribute.getAttributeId(), attribute.getAttributeId()+"~~"+attribute.getAddressAttributeId());
								} else {
									attributeIdToTagName.put(attribute.getAttributeId(), containerTagName);
									attrIdToAttribute.put(attribute.getAttributeId(), attribute);
									formAttrToAttList(attribute.getAttributeId(), attribute.getAttributeId());
								}
							}
						}
						tagNameToAttribute.put(tagName, attribute);
					}catch (JSONException e){
						Log.d("LayoutGeneration :: ", "getSectionSpinnerField :: "+e.getMessage());
					}
				}
			}
			setLabelVisibility(attribute.getIsShowLabel(), label_layout,
					createObjectFrom);
			advancedSearchMandatory(attribute.getSearchObject(), ll_parent,
					createObjectFrom);
			isHasEditPrivilege(ll_parent, attribute, createObjectFrom);
			// Dependency wiring is skipped for rows whose address attribute id starts with
			// "addMoreAttributeId", and is only done when the user has edit privilege.
			// getAddressAttributeId() must be non-null here for every attribute.
			if (!attribute.getAddressAttributeId().startsWith("addMoreAttributeId")) {
				if (isEditPrivilge) {
					setVisibilityData(attribute, ll_parent, createObjectFrom,
							attribute.getVisibleObject(), sectionTabId, isaddMoreRow);
					setMandatoryData(attribute, ll_parent, createObjectFrom,
							attribute.getMandatoryObject(), sectionTabId, isaddMoreRow);
					setValueData(attribute, ll_parent, createObjectFrom,
							attribute.getValueObject(), sectionTabId, isaddMoreRow);
				}
			}
		}
		return ll_parent;
	}


	/**
	 * Creates the switch field layout for the given attribute.
	 */

	private LinearLayout getSectionSwitchField(final ViewGroup container, final Attribute attribute,
											   final String createObjectFrom, final String sectionTabId, boolean isaddMoreRow) {
		LinearLayout llLayout = (LinearLayout) LayoutInflater.from(context)
				.inflate(R.layout.create_switch, null, false);
		TextView tvLabel = (TextView) llLayout.findViewById(R.id.tv_label);
		Switch swAvailable = (Switch) llLayout.findViewById(R.id.sw_value);
		View viewMandatory = (View) llLayout.findViewById(R.id.view_mandatory);
		View separator = (View) llLayout.findViewById(R.id.separator);
		LinearLayout labelLayout = (LinearLayout) llLayout.findViewById(R.id.label_layout);
		LinearLayout valueLayout = (LinearLayout) llLayout.findViewById(R.id.ll_value_container);

		if (attribute != null) {
			String fieldLabel = attribute.getModifiedLabel();
			tvLabel.setText(fieldLabel);
			commonUtil.setToolTipToLabel(llLayout, attribute.getIsHelpTextEnabled(),
					attribute.getHelpMessage(), createObjectFrom);
			swAvailable.setEnabled(!attribute.isDisabledField());
			// The initial state is set before any listener is attached, so it triggers no
			// dependency or affiliate toggling.
			if("Sync to Google".equals(fieldLabel) && isContactSyncEnabled){
				swAvailable.setChecked(true);
			} else {
				swAvailable.setChecked(false);
			}
			attribute.setAttributeView(swAvailable);
			String tagName = "";
			List<Attribute.Right> attributeRight = attribute.getRightData();
			if(attributeRight != null && attributeRight.size() > 0) {
				Attribute.Right right = attributeRight.get(0);
				tagName = right.getTagName();
				tvLabel.setTag(tagName + "~label");
				viewMandatory.setTag(tagName + "~view");
				separator.setTag(tagName + "~separator~view");
				labelLayout.setTag(tagName + "~label~layout");
				valueLayout.setTag(tagName + "~value~layout");
				swAvailable.setTag(tagName);
				if (isaddMoreRow && sectionTabId != null) {
					llLayout.setTag(tagName + "~container~" + sectionTabId);
				} else {
					llLayout.setTag(tagName + "~container");
				}
				try{
					JSONObject containerTagName = new JSONObject();
					if (isaddMoreRow && sectionTabId != null) {
						containerTagName.put("containerTagName", tagName+"~container~"+sectionTabId);
					} else {
						containerTagName.put("containerTagName", tagName+"~container");
					}
					containerTagName.put("tagType", right.getTagType());
					if(isEditPrivilge) {
						if (isaddMoreRow && sectionTabId != null) {
							attributeIdToTagName.put(attribute.getAttributeId() + "~" + sectionTabId, containerTagName);
							attrIdToAttribute.put(attribute.getAttributeId() + "~" + sectionTabId, attribute);
							formAttrToAttList(attribute.getAttributeId(), attribute.getAttributeId() + "~" + sectionTabId);
						} else {
							attributeIdToTagName.put(attribute.getAttributeId(), containerTagName);
							attrIdToAttribute.put(attribute.getAttributeId(), attribute);
							formAttrToAttList(attribute.getAttributeId(), attribute.getAttributeId());
						}
					}
					tagNameToAttribute.put(tagName, attribute);
				}catch (JSONException e){
					Log.d("LayoutGeneration :: ", "getSectionSwitchField :: "+e.getMessage());
				}
				// Returns false so the switch still handles the touch and toggles. The flag only
				// marks that the user, rather than code, started the change.
				swAvailable.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View view, MotionEvent motionEvent) {
						isSwitchField = true;
						return false;
					}
				});

				String finalTagName = tagName;
				swAvailable.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
						// Looked up at each change rather than once, because the affiliate logo
						// row may be added to the container after this switch.
						ViewGroup affiliate = (ViewGroup)container.findViewWithTag("affiliateLogoId~container");
						if(isSwitchField){
							setIndividualDependency(createObjectFrom, container, attribute, sectionTabId);
						}
						// Shows or hides the affiliate logo upload row, which
						// getUploadCaptureField hides at first.
						if("isAffiliate".equals(finalTagName) && affiliate != null){
							if(isChecked){
								affiliate.setVisibility(View.VISIBLE);
							} else {
								affiliate.setVisibility(View.GONE);
							}
						}
					}
				});
			}
			// Runs after the listeners are attached, so the change listener fires. The dependency
			// runs only if isSwitchField is already true.
			if("syncToGoogle".equals(tagName)){
				swAvailable.setChecked(true);
			}
			setLabelVisibility(attribute.getIsShowLabel(), labelLayout, createObjectFrom);
			advancedSearchMandatory(attribute.getSearchObject(), llLayout, createObjectFrom);
			isHasEditPrivilege(llLayout, attribute,
					createObjectFrom);
			if(isEditPrivilge) {
				setVisibilityData(attribute, llLayout, createObjectFrom, attribute.getVisibleObject(), sectionTabId, isaddMoreRow);
				setMandatoryData(attribute, llLayout, createObjectFrom, attribute.getMandatoryObject(), sectionTabId, isaddMoreRow);
				setValueData(attribute, llLayout, createObjectFrom, attribute.getValueObject(), sectionTabId, isaddMoreRow);
			}
		}

		return llLayout;
	}

	/**
	 * Builds the upload/capture row, registers it, and decides on each tap whether one more file
	 * is allowed. context must be an Activity, or the cast below throws ClassCastException.
	 */
	private LinearLayout getUploadCaptureField(Context context,final ViewGroup pageContainer, Attribute attribute, String createObjectFrom, String sectionTabId, boolean isaddMoreRow, Section section, final String selectedSectionId) {
		LinearLayout parent = null;
		LayoutInflater inflater = LayoutInflater.from(context);
		parent = (LinearLayout) inflater.inflate(R.layout.upload_capture, null,
				false);

		final LinearLayout ll_upload_capture = (LinearLayout) parent
				.findViewById(R.id.ll_upload_capture_container);
		LinearLayout upload_capture_layout = (LinearLayout) ll_upload_capture
				.findViewById(R.id.upload_capture);
		final LinearLayout ll_upload_container = (LinearLayout) ll_upload_capture
				.findViewById(R.id.ll_upload_container);
		TextView tvLabel = (TextView) parent.findViewById(R.id.tv_label);
		TextView tvUpload = (TextView) upload_capture_layout
				.findViewById(R.id.tv_upload);
		TextView tvCapture = (TextView) upload_capture_layout
				.findViewById(R.id.tv_capture);
		View view_mandatory = (View) parent
				.findViewById(R.id.view_mandatory);
		View separator = (View) parent
				.findViewById(R.id.separator);
		LinearLayout label_layout = (LinearLayout) parent
				.findViewById(R.id.label_layout);
		LinearLayout value_layout = (LinearLayout) parent
				.findViewById(R.id.value_layout);
		final Activity activity = (Activity) context;

		if (attribute != null) {

			tvLabel.setText(attribute.getModifiedLabel());

			commonUtil.setToolTipToLabel(parent, attribute.getIsHelpTextEnabled(),
					attribute.getHelpMessage(), createObjectFrom);

			ll_upload_capture.setEnabled(!attribute.isDisabledField());
			attribute.setAttributeView(ll_upload_capture);
			ll_upload_capture.setTag(attribute.getAttributeId() + "~value");
			// Replaces the view set two lines above, so the attribute ends up holding the outer
			// row, not the upload container.
			attribute.setAttributeView(parent);
			String tagName = "";
			List<Attribute.Right> attributeRight = attribute.getRightData();
			if(attributeRight != null && attributeRight.size() > 0) {
				Attribute.Right right = attributeRight.get(0);
				tagName = right.getTagName();
				attribute.getTextAreaMessage();
				tvLabel.setTag(tagName + "~label");
				view_mandatory.setTag(tagName + "~view");
				separator.setTag(tagName + "~separator~view");
				label_layout.setTag(tagName + "~label~layout");
				value_layout.setTag(tagName + "~value~layout");
				ll_upload_capture.setTag(tagName);
				if (isaddMoreRow && sectionTabId != null) {
					parent.setTag(tagName + "~container~" + sectionTabId);
				} else {
					parent.setTag(tagName + "~container");
				}
				try{
					JSONObject containerTagName = new JSONObject();
					if (isaddMoreRow && sectionTabId != null) {
						containerTagName.put("containerTagName", tagName+"~container~"+sectionTabId);
					} else {
						containerTagName.put("containerTagName", tagName+"~container");
					}
					containerTagName.put("tagType", right.getTagType());
					// Unlike the spinner and switch rows, this row is registered in the maps
					// whatever the edit privilege.
					if(isaddMoreRow && sectionTabId != null) {
						attributeIdToTagName.put(attribute.getAttributeId()+"~"+sectionTabId, containerTagName);
						attrIdToAttribute.put(attribute.getAttributeId()+"~"+sectionTabId, attribute);
						formAttrToAttList(attribute.getAttributeId(), attribute.getAttributeId()+"~"+sectionTabId);
					}else{
						attributeIdToTagName.put(attribute.getAttributeId(), containerTagName);
						attrIdToAttribute.put(attribute.getAttributeId(), attribute);
						formAttrToAttList(attribute.getAttributeId(), attribute.getAttributeId());
					}
					tagNameToAttribute.put(tagName, attribute);
				}catch (JSONException e){
					Log.d("LayoutGeneration :: ", "getUploadCaptureField :: "+e.getMessage());
				}
				// The affiliate logo row starts hidden and is shown when the "isAffiliate" switch
				// is checked.
				if("affiliateLogoId".equals(tagName)){
					parent.setVisibility(View.GONE);
				}
			}
			// isMultiFile is compared as a string. "false" always limits the field to one file. ""
			// limits it only on expense reports. Any other value allows several files.
			final String isMultiFile = attribute.getIsMultiFile();
			tvUpload.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					final View uploadView = v;
					boolean isUploadFile;

					// Only one file is allowed unless multi-file upload is enabled
					if(ll_upload_container.getChildCount() >= 1&&("false".equals(isMultiFile)||("".equals(isMultiFile)&& objectId == AppConstants.OBJECT_EXPENSE_REPORT))){
						isUploadFile = false;
					}else{
						isUploadFile = true;
					}

					// Static, so the page container outlives this instance while the file picker
					// or camera activity runs.
					optionPageContainer = pageContainer;
					if (isUploadFile) {
						if (commonUtil.isConnectingToInternet()) {
							boolean isMultifile;
							// Uses the same single-file rule to tell the picker whether multiple
							// selection is allowed.
							if (!"false".equals(isMultiFile)&&!("".equals(isMultiFile)
									&& objectId == AppConstants.OBJECT_EXPENSE_REPORT))
								isMultifile = true;
							else {
								isMultifile = false;
							}


							// Only these two activity types can start the picker. With any other
							// activity the tap does nothing.
							if (activity != null && activity instanceof VelvizaHomePage) {
								((VelvizaHomePage) activity).
										FileIntentMethod(sectionTabId, selectedSectionId, null, "fileUpload", isMultifile);
							} else if (activity != null && activity instanceof CommonActivities) {
								((CommonActivities) activity).
										FileIntentMethod(sectionTabId, selectedSectionId, null, "fileUpload", isMultifile);
							}
						} else {
							// Offline: the upload link is made unclickable before the confirmation
							// is shown.
							uploadView.setClickable(false);
							commonUtil
									.showConfirmation(uploadView);
						}

					}
					else{
						AlertDialogUtil alertUtil = new AlertDialogUtil();
						alertUtil.alertDialogBuilder(context,"Alert", "To upload multiple files, please contact your administrator to enable an option in web app.",1,LayoutGeneration.this, null, 0,null);
					}

				}
			});
			tvCapture.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					boolean isCaptureFile;
					// Only one file is allowed unless multi-file upload is enabled
					if(ll_upload_container.getChildCount() >= 1&&("false".equals(isMultiFile)||("".equals(isMultiFile)&& objectId == AppConstants.OBJECT_EXPENSE_REPORT))){
						isCaptureFile = false;
					}else{
						isCaptureFile = true;
					}

					optionPageContainer = pageContainer;

					// Capture does not check connectivity, unlike upload.
					if(isCaptureFile){
						if (activity != null && activity instanceof VelvizaHomePage) {
							((VelvizaHomePage) activity).
									captureMethod(sectionTabId, selectedSectionId, null,
											"fileUpload");
						} else if (activity != null && activity instanceof CommonActivities) {
							((CommonActivities) activity).
									captureMethod(sectionTabId, selectedSectionId, null,
											"fileUpload");
						}


					}
					else{
						AlertDialogUtil alertUtil = new AlertDialogUtil();
						alertUtil.alertDialogBuilder(context,"Alert", "To upload multiple files, please contact your administrator to enable an option in web app.",1,LayoutGeneration.this, null, 0,null);
					}
				}
			});
			setLabelVisibility(attribute.getIsShowLabel(), label_layout,
					createObjectFrom);
			advancedSearchMandatory(attribute.getSearchObject(), parent,
					createObjectFrom);
			isHasEditPrivilege(parent, attribute, createObjectFrom);
			// Unlike the spinner and switch rows, these are applied without checking edit
			// privilege.
			setVisibilityData(attribute, parent, createObjectFrom,
					attribute.getVisibleObject(), sectionTabId, isaddMoreRow);
			setMandatoryData(attribute, parent, createObjectFrom,
					attribute.getMandatoryObject(), sectionTabId, isaddMoreRow);
			setValueData(attribute, parent, createObjectFrom,
					attribute.getValueObject(), sectionTabId, isaddMoreRow);
		}

		return parent;
	}

}
