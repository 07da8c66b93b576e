package com.velviza.layoutgeneration;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.fragment.app.FragmentManager;
import com.velviza.apptivobase.R;
import com.velviza.apptivobase.data.AppComCountry;
import com.velviza.apptivobase.data.Attribute;
import com.velviza.apptivobase.data.Attribute.Right;
import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.apptivobase.data.DropDown;
import com.velviza.apptivobase.data.Section;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.OnObjectReference;
import com.velviza.apputil.OnObjectSelect;
import com.velviza.dependency.FuncAttrDependency;
import com.velviza.purchaseorders.PurchaseOrderCreate;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LayoutGeneration implements OnHttpResponse, OnObjectSelect, OnAlertResponse, OnObjectReference {

    private boolean isAddressTouch;
    private PurchaseOrderCreate purchaseOrderCreate = null;
    protected Context context;
    protected AppCommonUtil commonUtil;
    public List<Section> sections;
    protected Map<String, JSONObject> tagNameToFormulaObject;
    protected Map<String, JSONObject> tagNameToAdvancedFormulaObject;
    protected List<String> drivingFormulaAttributes;
    protected Map<String, List<String>> tagNameToFormulaList;
    protected Map<String, List<String>> tagNameToAdvancedFormulaList;
    public Map<String, Attribute> tagNameToAttribute;
    public FuncAttrDependency functionalDependency;

    public long objectId;
    public Map<String, Attribute> attrIdToAttribute;
    public Map<String, JSONObject> attributeIdToTagName;
    public Map<String, List<String>> attributeToAttrList;

    /**
     * Renders each address attribute into parentContainer, then fills the address-type spinner and
     * links the country spinner to its states and districts. Every attribute must have at least
     * one Right entry.
     */
    private void getSectionAddressField(final LayoutGeneration layoutGeneration, List<Attribute> addressAttributeList, final String addressAttributeId, FragmentManager fragManager,
                                        final ViewGroup pageContainer, final ViewGroup parentContainer, List<DropDown> addressTypeList, final String isFrom, boolean isMandatory, boolean isWithEnhancedRoles, final Section section) {
        String attributeTagName;
        int attributesSize = addressAttributeList.size();
        boolean isFirstRow = true;
        for (int attributeCount = 0; attributeCount < attributesSize; attributeCount++) {
            Attribute attr = addressAttributeList.get(attributeCount);
            Right rightData = attr.getRightData().get(0);
            attr.setAddressAttributeId(addressAttributeId);

            // The country attribute is renamed to the "country" tag before rendering; the branch
            // further down relies on this name to wire up the country spinner.
            if ("address_country_attr".equals(attr.getAttributeId())) {
                rightData.setTagName("country");
            }
            // For contacts, deliveryInstructions is skipped entirely, and isFirstRow stays true
            // until some other row is rendered.
            if (!"deliveryInstructions".equals(rightData.getTagName()) || objectId != AppConstants.OBJECT_CONTACTS) {
                this.renderAttributeToPage(layoutGeneration, attributeCount, attributesSize, attr, pageContainer, fragManager, parentContainer, true, isFirstRow, null, null, isFrom, isMandatory, null, isWithEnhancedRoles, section);
                JSONArray options = null;

                // findViewWithTag returns the first match, so the "state" tag is cleared after
                // each rendered row; otherwise a later lookup by that tag would return this view.
                View tempViewHolder = parentContainer.findViewWithTag("state");
                if (tempViewHolder != null) {
                    tempViewHolder.setTag(null);
                }

                // Only one of county or district is cleared per pass, and county takes precedence
                // when both exist.
                tempViewHolder = parentContainer.findViewWithTag("county");
                if(tempViewHolder == null) {
                    tempViewHolder = parentContainer.findViewWithTag("district");
                }
                if (tempViewHolder != null) {
                    tempViewHolder.setTag(null);
                }

                attributeTagName = rightData.getTagName();

                if ("addressType".equals(attributeTagName)) {
                    // The container tag has the form tagName~addressAttributeId~container, so each
                    // address block has its own container, for example "addressType~A1~container"
                    // for address id A1.
                    ViewGroup llAddressType = parentContainer.findViewWithTag(attr.getRightData().get(0).getTagName() + "~" + attr.getAddressAttributeId() + "~container");
                    if (llAddressType != null) {
                        Spinner spinner = (Spinner) llAddressType.findViewById(R.id.sp_value);
                        if (spinner != null) {
                            spinner.setTag(null);

                            if (addressTypeList != null) {
                                // Advanced search puts a "Select One" entry first, so no address
                                // type is chosen by default.
                                if ("AdvancedSearch".equals(isFrom)) {
                                    List<DropDown> spinnerData = new ArrayList<>();
                                    AppCommonUtil.getEmptyData(spinnerData, "Select One");
                                    spinnerData.addAll(addressTypeList);
                                    spinner.setAdapter(new AppCommonUtil.FillDropDownData(context, 0, spinnerData));
                                } else {
                                    spinner.setAdapter(new AppCommonUtil.FillDropDownData(context, 0, addressTypeList));
                                }
                            } else if(rightData.getOptions() != null) {
                                // A parse error is only logged; with unparseable or empty options
                                // the list falls back to a single "Contact Address" entry.
                                try {
                                    options = new JSONArray(rightData.getOptions());
                                } catch (JSONException e) {
                                    Log.d("LayoutGeneration", "getSectionAddressField : " + e.getLocalizedMessage());
                                }
                                List<DropDown> addressTypes = new ArrayList<>();
                                if (options != null && options.length() > 0) {
                                    int length = options.length();
                                    for (int count = 0; count < length; count++) {
                                        String name = options.optString(count).trim();
                                        DropDown rowData = new DropDown();
                                        rowData.setName(name);
                                        // The type code is the trimmed name upper-cased in the
                                        // default locale, for example "Home" becomes "HOME".
                                        rowData.setTypeCode(name.toUpperCase(Locale.getDefault()));
                                        addressTypes.add(rowData);
                                    }
                                } else {
                                    DropDown rowData = new DropDown();
                                    rowData.setName("Contact Address");
                                    rowData.setTypeCode("Contact Address".toUpperCase(Locale.getDefault()));
                                    addressTypes.add(rowData);
                                }
                                if ("AdvancedSearch".equals(isFrom)) {
                                    List<DropDown> spinnerData = new ArrayList<>();
                                    AppCommonUtil.getEmptyData(spinnerData, "Select One");
                                    spinnerData.addAll(addressTypes);
                                    spinner.setAdapter(new AppCommonUtil.FillDropDownData(context, 0, spinnerData));
                                } else {
                                    spinner.setAdapter(new AppCommonUtil.FillDropDownData(context, 0, addressTypes));
                                }
                            }

                            if (objectId == AppConstants.OBJECT_PURCHASE_ORDERS && !"AdvancedSearch".equals(isFrom) && spinner != null) {
                                spinner.setOnTouchListener(new View.OnTouchListener() {
                                    @Override
                                    public boolean onTouch(View v, MotionEvent event) {
                                        isAddressTouch = true;
                                        return false;
                                    }
                                });
                                spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                        if (isAddressTouch) {
                                            Object selectedItem = spinner.getSelectedItem();
                                            if (selectedItem instanceof DropDown) {
                                                purchaseOrderCreate.populateAddressObject(parentContainer, (DropDown) selectedItem, addressAttributeId, new JSONObject());
                                            }
                                        }
                                    }

                                    @Override
                                    public void onNothingSelected(AdapterView<?> parent) {

                                    }
                                });
                            }
                        }
                    }
                } else if ("country".equals(attributeTagName)) {
                    Spinner spCountry = parentContainer.findViewWithTag("country");
                    ViewGroup llChild = parentContainer.findViewWithTag(attr.getRightData().get(0).getTagName() + "~" + attr.getAddressAttributeId() + "~container");
                    // Records whether the country row was already visible, so the listener can
                    // restore a hidden row after it forces it visible below.
                    boolean isVisble = false;
                    if (llChild != null) {
                        if (llChild.getVisibility() == View.VISIBLE) {
                            isVisble = true;
                        }
                        if(!isVisble) {
                            llChild.setVisibility(View.VISIBLE);
                        }

                        if (spCountry != null) {

                            List<AppComCountry> countries = new ArrayList<>();
                            if(DefaultConstants.getDefaultConstantsInstance().getCountryList() != null) {
                                countries.addAll(DefaultConstants.getDefaultConstantsInstance().getCountryList());
                            }
                            AppCommonUtil appCommonUtil = new AppCommonUtil(context);
                            List<AppComCountry> appComCountries = new ArrayList<>();
                            AppComCountry appComCountry = new AppComCountry();
                            appComCountry.setCountryName("Select One");
                            // The placeholder at position 0 has the country id "-1", and selecting
                            // it still calls getStates with that id.
                            appComCountry.setCountryId("-1");
                            appComCountries.add(appComCountry);

                            appComCountries.addAll(countries);
                            spCountry.setAdapter(appCommonUtil.new CountryList(context, 0, appComCountries));


                            final boolean finalIsVisble = isVisble;
                            final ViewGroup finalLlChild = llChild;
                            spCountry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                    AppComCountry country = (AppComCountry) spCountry.getSelectedItem();
                                    String countryId = country.getCountryId();
                                    // parentContainer must carry a tag, because its string form is
                                    // used as the key for the state and district lookups.
                                    getStates(context, countryId, parentContainer.getTag().toString(), pageContainer, null);
                                    updateDistrictDependency(parentContainer.getTag().toString(), pageContainer, country.getCountryCode());
                                    // The container was shown only so the spinner could be set up;
                                    // if it was hidden before, it is hidden again on every
                                    // selection, including the first automatic one after
                                    // setAdapter.
                                    if(!finalIsVisble) {
                                        finalLlChild.setVisibility(View.GONE);
                                    }
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> parent) {

                                }
                            });
                        }
                    }
                }
                isFirstRow = false;
            }

        }
    }

    /**
     * Builds a phone or email group whose label acts as the "Add" button, and registers the
     * attribute in the lookup maps. The attribute needs at least two Right entries: the first
     * gives the type tag and the second gives the field tag id.
     */
    private LinearLayout getContactField(Attribute attribute, List<DropDown> phoneTypeList, List<DropDown> emailTypeList, String isFrom, String refId, boolean isWithEnhancedRoles, ViewGroup pageContainer) {


        LinearLayout containerLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.view_contact_label, null, false);

        final TextView tvLabel = (TextView) containerLayout.findViewById(R.id.tv_label);
        final View seperator = containerLayout.findViewById(R.id.separator);
        // In advanced search, 4dp converted to pixels is added to the label's left and right
        // padding.
        int minumumSize = (int) commonUtil.convertDpValueToPx(context, 4f) ;
        List<Right> rightData = attribute.getRightData();
        if("phoneType".equals(rightData.get(0).getTagName())) {
            if ("AdvancedSearch".equals(isFrom)) {
                tvLabel.setText(attribute.getModifiedLabel());
                commonUtil.setToolTipToLabel(containerLayout, attribute.getIsHelpTextEnabled(), attribute.getHelpMessage(), isFrom);
                tvLabel.setTextAppearance(context, android.R.style.TextAppearance_Small);
                tvLabel.setTextColor(context.getResources().getColor(R.color.lable_color_gray));
                tvLabel.setPadding(tvLabel.getPaddingLeft() + minumumSize, tvLabel.getPaddingTop(),
                        tvLabel.getPaddingRight() + minumumSize, tvLabel.getPaddingBottom());
                tvLabel.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            } else {
                tvLabel.setText("Add Phone");
            }
        }else {
            if ("AdvancedSearch".equals(isFrom)) {
                tvLabel.setTextAppearance(context, android.R.style.TextAppearance_Small);
                tvLabel.setTextColor(context.getResources().getColor(R.color.lable_color_gray));
                tvLabel.setText(attribute.getModifiedLabel());
                tvLabel.setPadding(tvLabel.getPaddingLeft() + minumumSize, tvLabel.getPaddingTop(),
                        tvLabel.getPaddingRight() + minumumSize, tvLabel.getPaddingBottom());
                tvLabel.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            } else {
                tvLabel.setText("Add Email");
            }
        }

        // A mandatory label is shown in red, except in advanced search.
        if ("true".equals(attribute.getIsMandatory()) && !"AdvancedSearch".equals(isFrom)) {
            tvLabel.setTextColor(Color.RED);
        }

        attribute.setAttributeView(containerLayout);


        final String finalMainPosition = refId;
        final String rightTagId = rightData.get(1).getTagId();
        String entityLabelName;


        if(!"AdvancedSearch".equals(isFrom)) {
            tvLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View fisrtView) {
                    AppCommonUtil appCommonUtil = new AppCommonUtil(context);

                    String randomNum = appCommonUtil.getRandomNumber();
                    String generatedNumber;

                    // This check relies on the label tags set further down; any tag other than
                    // "phone~label" adds an email row.
                    if("phone~label".equals(fisrtView.getTag().toString())) {
                        // Each added row gets the tag rightTagId_randomNumber, so rows within the
                        // same group can be told apart.
                        generatedNumber = rightTagId + "_" + randomNum;
                        renderContactView(attribute, context, generatedNumber, "Phone", containerLayout, View.VISIBLE, phoneTypeList, isFrom, pageContainer);
                    } else {
                        generatedNumber = rightTagId + "_" + randomNum;
                        renderContactView(attribute, context, generatedNumber, "Email", containerLayout, View.VISIBLE, emailTypeList, isFrom, pageContainer);
                    }
                }
            });
        }

        advancedSearchMandatory(attribute.getSearchObject(), containerLayout, isFrom);
        isHasEditPrivilege(containerLayout, attribute, isFrom);
        if("phoneType".equals(rightData.get(0).getTagName())){
            tvLabel.setTag("phone~label");
            seperator.setTag(rightData.get(0).getTagName() + "~separator~view");
            // With enhanced roles and a reference id, that id is appended to the container tag so
            // several instances of the group can coexist. The same string is stored as
            // containerTagName below.
            if(isWithEnhancedRoles && finalMainPosition != null) {
                containerLayout.setTag("phone~container~" + finalMainPosition);
            } else{
                containerLayout.setTag("phone~container");
            }
            entityLabelName = "Phone";
            // The initial row is rendered with its remove icon hidden, so it cannot be removed.
            renderContactView(attribute, context,rightTagId, entityLabelName, containerLayout, View.GONE, phoneTypeList, isFrom, pageContainer);
        }else if("emailType".equals(rightData.get(0).getTagName())){
            seperator.setTag(rightData.get(0).getTagName() + "~separator~view");
            tvLabel.setTag("email~label");
            entityLabelName = "Email";
            if(isWithEnhancedRoles && finalMainPosition != null) {
                containerLayout.setTag("email~container~" + finalMainPosition);
            } else{
                containerLayout.setTag("email~container");
            }
            renderContactView(attribute, context, rightTagId, entityLabelName, containerLayout, View.GONE, emailTypeList, isFrom, pageContainer);
        }

        try {
            JSONObject contactObject = new JSONObject();
            if("phoneType".equals(rightData.get(0).getTagName())){
                if(isWithEnhancedRoles && finalMainPosition != null) {
                    contactObject.put("containerTagName", "phone~container~" + finalMainPosition);
                }else {
                    contactObject.put("containerTagName", "phone~container");
                }
                contactObject.put("tagType", rightData.get(0).getTagType());
            }else if("emailType".equals(rightData.get(0).getTagName())){
                if(isWithEnhancedRoles && finalMainPosition != null){
                    contactObject.put("containerTagName", "email~container~" + finalMainPosition);
                }else {
                    contactObject.put("containerTagName", "email~container");
                }
                contactObject.put("tagType", rightData.get(0).getTagType());
            }

            // The map keys follow the container tags: attributeId~refId with enhanced roles and a
            // reference id, otherwise the bare attributeId.
            if(isWithEnhancedRoles && finalMainPosition != null){
                attributeIdToTagName.put(attribute.getAttributeId() + "~" + finalMainPosition, contactObject);
                attrIdToAttribute.put(attribute.getAttributeId() + "~" + finalMainPosition, attribute);
                formAttrToAttList(attribute.getAttributeId(), attribute.getAttributeId() + "~" + finalMainPosition);
            }else {
                attributeIdToTagName.put(attribute.getAttributeId(), contactObject);
                attrIdToAttribute.put(attribute.getAttributeId(), attribute);
                formAttrToAttList(attribute.getAttributeId(), attribute.getAttributeId());
            }
            // The attribute is reachable both by its type tag name and, when present, by the field
            // tag id.
            tagNameToAttribute.put(rightData.get(0).getTagName(),attribute);

            if(rightTagId != null && !rightTagId.trim().isEmpty()) {
                tagNameToAttribute.put(rightTagId, attribute);
            }

        } catch (JSONException je) {
            Log.d("LayoutGeneration :: ", "getContactField :: " + je.getMessage());
        }


        // The visibility, mandatory and value rules run only after the maps above are filled.
        setVisibilityData(attribute, containerLayout, isFrom, attribute.getVisibleObject(), refId, isWithEnhancedRoles);
        setMandatoryData(attribute, containerLayout, isFrom, attribute.getMandatoryObject(), refId, isWithEnhancedRoles);
        setValueData(attribute, containerLayout, isFrom, attribute.getValueObject(), refId, isWithEnhancedRoles);

        return containerLayout;
    }

    /**
     * Records under attrId every map key created for it, skipping duplicates.
     */
    private void formAttrToAttList(String attrId, String attToAdd) {
        List<String> objectsAttributes;
        if(attributeToAttrList.containsKey(attrId)){
            objectsAttributes = attributeToAttrList.get(attrId);
            if(objectsAttributes != null && objectsAttributes.size() > 0) {
                if(!objectsAttributes.contains(attToAdd)){
                    objectsAttributes.add(attToAdd);
                }
            }
        }else {
            objectsAttributes = new ArrayList<>();
            objectsAttributes.add(attToAdd);
        }
        attributeToAttrList.put(attrId, objectsAttributes);
    }

    /**
     * Inflates one type/value row, wires its focus, formula and remove handlers, and adds it to
     * addContactListContainer. The row is tagged with txvPosition.
     */
    public View renderContactView(final Attribute attribute, final Context context, final String txvPosition, String title, final LinearLayout addContactListContainer, int setVisibility, List<DropDown> contactTypeList, final String isFrom, final ViewGroup pageContainer) {

        LayoutInflater inflater = LayoutInflater.from(context);

        final View view = inflater.inflate(R.layout.create_contact_row, null, false);


        final Spinner spType = (Spinner) view.findViewById(R.id.sp_value);
        final EditText etField = (EditText) view.findViewById(R.id.et_value);

        final ImageView ivRemove = (ImageView) view.findViewById(R.id.iv_remove);

        if("AdvancedSearch".equals(isFrom)) {
            List<DropDown> contactTypes =  new ArrayList<>();
            AppCommonUtil.getEmptyData(contactTypes, "Select One");
            // In advanced search, contactTypeList must be non-null, because it is added to the
            // placeholder list without a check.
            contactTypes.addAll(contactTypeList);
            spType.setAdapter(new AppCommonUtil.FillDropDownData(context, 0, contactTypes));
        }else if(contactTypeList != null) {
            spType.setAdapter(new AppCommonUtil.FillDropDownData(context, 0, contactTypeList));
        }
        List<Right> rightDataList;
        Right rightData = null;
        String fieldTagName = "";
        if(attribute != null) {
            rightDataList = attribute.getRightData();
            if(rightDataList != null && rightDataList.size() > 0) {
                rightData = rightDataList.get(1);
                if (rightData != null) {
                    fieldTagName = rightData.getTagName();
                }
            }
        }
        // All phone or email tag variants collapse to one key, so every row of the group shares
        // one entry in tagNameToAttribute and drivingFormulaAttributes; "email" is checked first,
        // so a name containing both words becomes "emailAddresses".
        if(fieldTagName.contains("email") || fieldTagName.contains("Email")){
            fieldTagName = "emailAddresses";
        }else if(fieldTagName.contains("phone") || fieldTagName.contains("Phone")){
            fieldTagName = "phoneNumbers";
        }

        final String finalTagName = fieldTagName;
        tagNameToAttribute.put(finalTagName, attribute);

        etField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View fisrtView, boolean isFocused) {
                // Dependencies are evaluated when the field loses focus, not on each keystroke.
                if(!isFocused) {
                    setIndividualDependency(isFrom, pageContainer, attribute, null);
                }
            }
        });

        final Right finalRightData = rightData;
        etField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Formulas are recalculated only after the page reports it has finished rendering,
                // so text filled in while the form is being populated does not trigger
                // recalculation.
                if(isRedirectionCompleted()) {
                    if (drivingFormulaAttributes.contains(finalTagName)) {
                        // Formula-type fields and advanced search never drive recalculation;
                        // numeric formulas are evaluated before advanced formulas.
                        if (finalRightData != null && !"formula".equals(finalRightData.getTagType()) && !"AdvancedSearch".equals(isFrom)) {
                            functionalDependency.calculateNumericValue(context, pageContainer, tagNameToFormulaObject,
                                    drivingFormulaAttributes, tagNameToFormulaList, tagNameToAttribute,
                                    sections,
                                    finalTagName, "layout", null, tagNameToAdvancedFormulaObject,
                                    tagNameToAdvancedFormulaList);

                            functionalDependency.calculateAdvancedFormulaValue(context, pageContainer, tagNameToAttribute,
                                    finalTagName, "layout", tagNameToAdvancedFormulaObject,
                                    tagNameToAdvancedFormulaList, null);
                        }
                    }
                }
            }
        });

        ivRemove.setVisibility(setVisibility);

        view.setTag(txvPosition);




        if("Phone".equals(title)){
            spType.setTag("phoneType");
            etField.setTag("phoneNumber");
            etField.setHint("Phone");
            // Phone input uses the plain text class, so the keyboard does not restrict entry to
            // digits.
            etField.setInputType(InputType.TYPE_CLASS_TEXT);
        }else if("Email".equals(title)){
            spType.setTag("emailType");
            etField.setTag("contactEmail");
            etField.setHint("Email");
            etField.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        }

        ivRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object ivRemoveTag = ivRemove.getTag();
                // A remove icon with a non-empty string tag only hides the row, so the row stays
                // in the view tree; an untagged icon detaches the row entirely.
                if(ivRemoveTag != null && ivRemoveTag instanceof String && !"".equals(ivRemoveTag.toString())){
                    view.setVisibility(View.GONE);
                }else {
                    addContactListContainer.removeView(view);
                }
            }
        });
        if(!"AdvancedSearch".equals(isFrom)) {
            // Outside advanced search, the row goes just before the container's last child; in
            // advanced search it is appended at the end.
            addContactListContainer.addView(view, addContactListContainer.getChildCount() - 1);
        } else{
            addContactListContainer.addView(view);
        }
        String editablePrivilege = new AppCommonUtil(context).editFieldPrivilege(attribute.getSelectedEditPrivilege(), attribute.getSelectedViewPrivilege());
        // View-only privilege disables the row and hides its remove icon, but only when editing.
        if("viewOnly".equals(editablePrivilege) && "Edit".equals(isFrom)){
            spType.setEnabled(false);
            etField.setEnabled(false);
            ivRemove.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Reports the shared rendering flag that gates formula recalculation.
     */
    private boolean isRedirectionCompleted() {
        return DefaultConstants.getDefaultConstantsInstance().isRendered();
    }
}
