package com.velviza.orders;

import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import com.velviza.apptivobase.R;
import com.velviza.apptivobase.data.AppComCountry;
import com.velviza.apptivobase.data.Attribute;
import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.apptivobase.data.DropDown;
import com.velviza.apptivobase.data.Section;
import com.velviza.apptivobase.data.States;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.common.FinancialAppCreate;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.layoutgeneration.DataPopulation;
import com.velviza.layoutgeneration.LayoutGeneration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Order create screen built on FinancialAppCreate. It fills, resets and reads address sections,
 * and requests item, supplier and price data per item row.
 */
public class OrderCreate extends FinancialAppCreate {

    private OrdersHelper renderHelper;

    private List<DropDown> phoneNumberList = new ArrayList<DropDown>();

    private List<DropDown> emailList = new ArrayList<DropDown>();

    private Map<String, String> rowIdItemMap = new LinkedHashMap<String, String>();
    /**
     * This operation used to populate the address fields (street lines, city,
     * state, county, zipcode, delivery instructions and country).
     *
     * @param childView       - parent layout
     * @param addressSection  - object of address section
     * @param sectionDivision - type of addressSection
     */
    public void populateAddressFields(View childView, JSONObject addressSection, String sectionDivision) {
        if (addressSection != null && addressSection.length() != 0) {

            // Address fields are found by the tag "<field>~<sectionDivision>~container". Item row
            // fields use a different order, "<field>~container~<rowId>".
            String textViewTag = "addressType" + "~" + sectionDivision + "~" + "container";

            View addressTypeContainer = childView.findViewWithTag(textViewTag);
            textViewTag = "addressLine1" + "~" + sectionDivision + "~" + "container";

            View addressLine1Container = childView.findViewWithTag(textViewTag);
            if (addressLine1Container != null) {
                EditText addressLine1 = (EditText) addressLine1Container.findViewById(R.id.et_value);
                // optString gives "" for a missing key, so an absent value clears the field
                // instead of leaving old text.
                String streeline1val = addressSection.optString("addressLine1");
                if (addressLine1 != null && streeline1val != null) {
                    addressLine1.setText(streeline1val);
                }
            }

            textViewTag = "addressLine2" + "~" + sectionDivision + "~" + "container";

            View addressLine2Container = childView.findViewWithTag(textViewTag);

            if (addressLine2Container != null) {

                EditText addressLine2 = (EditText) addressLine2Container.findViewById(R.id.et_value);
                String streeline2val = addressSection.optString("addressLine2");
                if (addressLine2 != null && streeline2val != null) {
                    addressLine2.setText(streeline2val);
                }
            }

            textViewTag = "city" + "~" + sectionDivision + "~" + "container";

            View addressCityContainer = childView.findViewWithTag(textViewTag);

            if (addressCityContainer != null) {

                EditText addressLine2 = (EditText) addressCityContainer.findViewById(R.id.et_value);
                String city = addressSection.optString("city");
                if (addressLine2 != null && city != null) {
                    addressLine2.setText(city);
                }
            }

            textViewTag = "state" + "~" + sectionDivision + "~" + "container";

            View addressStateContainer = childView.findViewWithTag(textViewTag);

            if (addressStateContainer != null) {

                View addressLine2 = addressStateContainer.findViewById(R.id.et_value);
                String state = addressSection.optString("state");
                String stateCode = addressSection.optString("stateCode");

                if (addressLine2 == null) {
                    addressLine2 = addressStateContainer.findViewById(R.id.sp_value);
                }
                // optString returns "" rather than null for a missing key, so a missing stateCode
                // leaves the plain state name as the tag. Otherwise a States object carries both
                // name and code. The value goes into the view's tag, not its text.
                if (stateCode == null || "".equals(stateCode) || state == null) {
                    addressLine2.setTag(state);
                } else {
                    States states = new States();
                    states.setStateCode(stateCode);
                    states.setStateName(state);
                    addressLine2.setTag(states);
                }

            }

			/*set county*/
            textViewTag = "county" + "~" + sectionDivision + "~" + "container";
            View addressCountyContainer = childView.findViewWithTag(textViewTag);

            if (addressCountyContainer != null) {

                View addressLine2 = addressCountyContainer.findViewById(R.id.et_value);
                String state = addressSection.optString("county");
                String stateCode = addressSection.optString("countyCode");

                if (addressLine2 == null) {
                    addressLine2 = addressCountyContainer.findViewById(R.id.sp_value);
                }

                if (addressLine2 instanceof Spinner) {

                    States states = new States();

                    // With no countyCode the name doubles as the code. County "Kings" with
                    // countyCode "" becomes a States whose code and name are both "Kings".
                    if("".equals(stateCode)){
                        stateCode = state;
                    }

                    states.setStateCode(stateCode);
                    states.setStateName(state);
                    addressLine2.setTag(states);

                }else{
                    addressLine2.setTag(state);
                }

            }

            textViewTag = "zipCode" + "~" + sectionDivision + "~" + "container";

            View addressZipContainer = childView.findViewWithTag(textViewTag);

            if (addressZipContainer != null) {

                EditText addressLine2 = (EditText) addressZipContainer.findViewById(R.id.et_value);
                String city = addressSection.optString("zipCode");

                if (addressLine2 != null && city != null) {
                    addressLine2.setText(city);
                }
            }

            textViewTag = "deliveryInstructions" + "~" + sectionDivision + "~" + "container";

            View addressInstructionsContainer = childView.findViewWithTag(textViewTag);

            if (addressInstructionsContainer != null) {

                EditText addressLine2 = (EditText) addressInstructionsContainer.findViewById(R.id.et_value);
                String city = addressSection.optString("deliveryInstructions");

                if (addressLine2 != null && city != null) {
                    addressLine2.setText(city);
                }
            }

            textViewTag = "country" + "~" + sectionDivision + "~" + "container";

            View addressCountryContainer = childView.findViewWithTag(textViewTag);

            if (addressCountryContainer != null) {

                Spinner addressLine2 = (Spinner) addressCountryContainer.findViewById(R.id.sp_value);
                String country = addressSection.optString("countryId");

                if (addressLine2 != null && country != null) {
                    // Selecting 0 first means an unknown or empty countryId leaves the first entry
                    // selected rather than whatever was shown before.
                    addressLine2.setSelection(0);
                    for (int i = 0; i < addressLine2.getCount(); i++) {
                        AppComCountry dropDown = (AppComCountry) addressLine2.getItemAtPosition(i);
                        if (dropDown != null && country.equals(dropDown.getCountryId())) {
                            addressLine2.setSelection(i);
                            break;
                        }
                    }

                    if (commonUtil != null) {
                        LayoutGeneration layoutGeneration = commonUtil.getLayoutGeneration();
                        // States are loaded only for a non-empty countryId, after the country
                        // selection above, and only when commonUtil, its layout generation and
                        // pageContainer exist.
                        if (layoutGeneration != null && pageContainer != null && "".equals(country) == false) {
                            layoutGeneration.getStates(context, country, sectionDivision, pageContainer, null);
                        }
                    }
                }
            }

        }
    }



    /***
     * This method is used to load payment term data received from server.
     */
    public void updatePaymentTerm(String data, String url) {
        // Passes the helper's payment term list so the parent works on that list.
        super.updatePaymentTerm(data, url, renderHelper.getPaymentTermList());
    }

    /**
     * This method is used to remove the contact list item and make it default
     * (like next icon and select option text).
     */
    private void removeContactFields() {
        String[] contactTypes = {"orderContactName", "billingContactName", "shippingContactName"};

        if (pageContainer != null) {
            for (int i = 0; i < contactTypes.length; i++) {
                String contactType = contactTypes[i];
                // Contact containers are tagged without a section, as "<type>~container".
                ViewGroup contactContainer = (ViewGroup) pageContainer.findViewWithTag(contactType + "~" + "container");
                if (contactContainer != null) {
                    ViewGroup removeContainer = (ViewGroup) contactContainer.findViewById(R.id.rl_value_container);
                    TextView contactName = (TextView) removeContainer.findViewById(R.id.tv_value);
                    ImageView contactRemove = (ImageView) removeContainer.findViewById(R.id.iv_remove);
                    contactName.setText("");
                    contactName.setTag(null);
                    // The remove icon turns back into the next icon and becomes unclickable, so
                    // tapping it no longer clears a contact.
                    contactRemove.setClickable(false);
                    contactRemove.setImageResource(R.drawable.ic_action_next_item);
                }
            }
        }
    }

    /**
     * This operation used to reset the address fields and select the user's
     * default country.
     *
     * @param sectionalContainer - parent layout
     * @param sectionDivision    - type of addressSection
     */
    public void resetAddressSection(ViewGroup sectionalContainer, String sectionDivision) {

        // Text fields are cleared and spinners set to their first entry. The country spinner is
        // then moved to the user's default country.
        String textTags[] = {"addressLine1", "addressLine2", "city", "state", "zipCode", "deliveryInstructions",
                "country", "county"};

        for (int i = 0; i < textTags.length; i++) {
            String textViewTag = textTags[i] + "~" + sectionDivision + "~" + "container";

            View addresContainer = sectionalContainer.findViewWithTag(textViewTag);

            if (addresContainer != null && addresContainer instanceof ViewGroup) {

                View et_value = addresContainer.findViewById(R.id.et_value);
                View sp_value = addresContainer.findViewById(R.id.sp_value);

                if (et_value != null) {
                    TextView et_valueCon = (TextView) et_value;
                    et_valueCon.setText("");
                } else if (sp_value != null) {
                    Spinner sp_value1 = (Spinner) sp_value;
                    sp_value1.setSelection(0);

                }

                if ("country".equals(textTags[i])) {
                    if (sp_value != null) {

                        Spinner sp_valueCon = (Spinner) sp_value;

                        List<AppComCountry> countryList = new ArrayList<AppComCountry>();

                        if (DefaultConstants.getDefaultConstantsInstance().getCountryList() != null)
                            countryList.addAll(DefaultConstants.getDefaultConstantsInstance().getCountryList());

                        String defaultCountryCode = DefaultConstants.getDefaultConstantsInstance().getUserData()
                                .getCountryCode();

                        // The index j found in the DefaultConstants country list is applied
                        // directly to the spinner, so the spinner must list countries in that same
                        // order. The search starts at 1, so entry 0 is never chosen here, and with
                        // no match the spinner stays at 0 from the reset above.
                        for (int j =1;j<countryList.size();j++) {
                            if (countryList.get(j).getCountryCode().equals(defaultCountryCode)) {
                                sp_valueCon.setSelection(j);
                                break;
                            }
                        }
                    }
                }
            }
        }
    }



    /**
     * This operation used to retrieve the address related data.
     *
     * @param sectionDivision - type of addressSection
     * @return JSONObejct of address.
     */

    private JSONObject retrieveAddressData(String sectionDivision) {
        JSONObject requestObj = new JSONObject();
        try {

            String textTags[] = {"addressType", "addressLine1", "addressLine2", "city", "state", "zipCode",
                    "country", "deliveryInstructions", "county"};



            ViewGroup sectionalContainer = (ViewGroup) pageContainer.findViewWithTag(sectionDivision);
            if (sectionalContainer != null) {

                for (int i = 0; i < textTags.length; i++) {
                    String textViewTag = textTags[i] + "~" + sectionDivision + "~" + "container";

                    View addresContainer = sectionalContainer.findViewWithTag(textViewTag);

                    if (addresContainer != null && addresContainer instanceof ViewGroup) {

                        View et_value = addresContainer.findViewById(R.id.et_value);
                        View sp_value = addresContainer.findViewById(R.id.sp_value);

                        // When a container has both, the text field wins over the spinner. Text
                        // values are stored trimmed.
                        if (et_value != null) {
                            TextView et_valueCon = (TextView) et_value;
                            String dbValue = et_valueCon.getText().toString().trim();

                            requestObj.put(textTags[i], dbValue);

                        } else if (sp_value != null) {

                            // The addressType spinner's tag holds a JSON string. addressId and
                            // accountAddressId are copied only when present and non-empty.
                            if ("addressType".equals(textTags[i]) && sp_value.getTag() != null) {

                                String tag = (String) sp_value.getTag();

                                JSONObject jsonObject = new JSONObject(tag);

                                String addressId = jsonObject.optString("addressId");

                                if ("".equals(addressId) == false) {
                                    requestObj.put("addressId", addressId);
                                }

                                String accountAddressId = jsonObject.optString("accountAddressId");

                                if ("".equals(accountAddressId) == false) {
                                    requestObj.put("accountAddressId", accountAddressId);
                                }

                            }

                            Spinner sp_valueCon = (Spinner) sp_value;

                            Object dropDownObject = sp_valueCon.getSelectedItem();

                            if (dropDownObject instanceof DropDown) {

                                // The "Select One" placeholder is never sent as a value. For a
                                // DropDown it adds nothing; for a States it sends an empty name
                                // and no code. A chosen state "California" with code "CA" gives
                                // "state":"California" and "stateCode":"CA".
                                if ("Select One".equals(((DropDown) dropDownObject).getName()) == false) {
                                    requestObj.put(textTags[i], ((DropDown) dropDownObject).getName());
                                    requestObj.put(textTags[i] + "Code", ((DropDown) dropDownObject).getTypeCode());
                                }

                            } else if (dropDownObject instanceof States) {

                                String name = ((States) dropDownObject).getStateName();
                                if ("Select One".equals(name) == false) {
                                    requestObj.put(textTags[i] + "Code", ((States) dropDownObject).getStateCode());
                                    requestObj.put(textTags[i], name);
                                } else {
                                    requestObj.put(textTags[i], "");
                                }

                            } else if (dropDownObject instanceof AppComCountry) {

                                // A country adds countryName, countryCode and countryId instead of
                                // a "country" key.
                                if ("Select One".equals(((AppComCountry) dropDownObject).getCountryName()) == false) {
                                    requestObj.put("countryName", ((AppComCountry) dropDownObject).getCountryName());
                                    requestObj.put("countryCode", ((AppComCountry) dropDownObject).getCountryCode());
                                    requestObj.put("countryId", ((AppComCountry) dropDownObject).getCountryId());
                                }

                            }

                        }
                    }
                }
            }

        } catch (JSONException jsonException) {
            // On a JSON error the fields put so far are still returned.
            Log.d("OrderCreate", "retrieveAddressData" + jsonException.getLocalizedMessage());
        }
        return requestObj;
    }

    /**
     * Replaces both lists rather than clearing them, so anything still holding the old lists keeps
     * their old entries. Both new lists start with the same "Select One" DropDown instance, the
     * placeholder the address reader skips by name.
     */
    public void setDefaultPhoneEmail() {

        DropDown defaultObject = new DropDown();
        defaultObject.setName("Select One");

        phoneNumberList = new ArrayList<DropDown>();
        emailList = new ArrayList<DropDown>();

        phoneNumberList.add(defaultObject);
        emailList.add(defaultObject);
    }

    private void setMinimumOrderQuanitity(String id, String rowID) {

        ConnectionList connectionListItem = new ConnectionList();
        connectionListItem.add(new VelvizaNameValuePair("itemId", id));
        connectionListItem.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        // The response tag carries the row id after "~" so the item answer can be applied to the
        // right row.
        commonUtil.executeHttpCall(context, "dao/v6/items?a=getById", connectionListItem,
                this, "get", "getItemById" + "~" + rowID, false, true);

    }


    public void setItemPriceList(String customerId, String priceListId, List<Section> sections, OnHttpResponse onHttpResponse, Context context, ViewGroup pageContainerView) {
        if (sections != null) {

            List<Section> orderItemSections = new ArrayList<Section>();

            for (int i = 0; i < sections.size(); i++) {
                Section section = sections.get(i);
                if (section == null || "table".equals(section.getSectionType()) == false) {
                    continue;
                }
                String tableId = section.getLineType();
                // Only table sections with line type "itemsList" and id "order_line_section"
                // count, and of those only the first is priced.
                if (tableId != null && section.getId() != null && "itemsList".equals(tableId)
                        && "order_line_section".equals(section.getId())) {
                    orderItemSections.add(section);
                }
            }

            String currencyType = null;

            ViewGroup currencyCodeContaner = (ViewGroup) pageContainerView.findViewWithTag("currencyCode" + "~"
                    + "container");

            if (currencyCodeContaner != null) {
                TextView currencyValue = (TextView) currencyCodeContaner.findViewById(R.id.tv_value);
                // currencyType stays null when no currencyCode field is on the page.
                currencyType = currencyValue.getText().toString();
            }


            if (orderItemSections.size() > 0) {

                Section section = orderItemSections.get(0);

                if (section != null) {

                    ViewGroup sectionContainer = (ViewGroup) section.getSectionContainer();


                    if (sectionContainer != null) {
                        int childCount = sectionContainer.getChildCount();

                        for (int i = 0; i < childCount; i++) {
                            View rowContainer = sectionContainer.getChildAt(i);
                            // Only LinearLayout children with a String tag are item rows. The tag
                            // is the row id used to find that row's fields.
                            if (rowContainer == null || rowContainer instanceof LinearLayout == false) {
                                continue;
                            }
                            String rowTag = (String) rowContainer.getTag();
                            String sectionType = section.getLineType();
                            if (rowTag != null && "itemsList".equals(sectionType)) {
                                setItemPriceByRow(context, rowTag, customerId, priceListId, currencyType, onHttpResponse);
                            }
                        }
                        // The subtotal is recalculated once, after every row has been visited.
                        subTotalCalculation(sections);
                    }

                }

            }

        }
    }

    public void setItemPriceByRow(Context context, String rowId, String customerId, String priceListId, String currencyType, OnHttpResponse onHttpResponse) {

        ViewGroup itemNameContainer = (ViewGroup) pageContainer.findViewWithTag("itemName~container~" + rowId);

        if (itemNameContainer != null) {
            TextView itemNameValue = (TextView) itemNameContainer.findViewById(R.id.tv_value);

            if (itemNameValue != null) {
                // Rows with a blank item name or without a DropDown tag get no price request.
                if ("".equals(itemNameValue.getText().toString().trim()) == false) {
                    Object tag = itemNameValue.getTag();

                    if (tag instanceof DropDown) {
                        String productId = ((DropDown) tag).getId();

                        ConnectionList connectionListItem = new ConnectionList();
                        connectionListItem.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
                        connectionListItem.add(new VelvizaNameValuePair("accountId", customerId));
                        // priceListId is sent only when it is non-null and non-empty.
                        if (priceListId != null && "".equals(priceListId) == false) {
                            connectionListItem.add(new VelvizaNameValuePair("priceListId", priceListId));
                        }
                        connectionListItem.add(new VelvizaNameValuePair("productId", productId));
                        connectionListItem.add(new VelvizaNameValuePair("updatedCurrencyCode", currencyType));

                        // The response tag uses a double tilde, "customerPriceList~~rowId", unlike
                        // the single "~" in "getItemById~rowId", so the handler has to split on
                        // the matching separator to get the row id back.
                        commonUtil.executeHttpCall(context, "dao/v6/orders?a=getCustomerCategoryPriceListByCustomerIdAndItemId", connectionListItem,
                                onHttpResponse, "post", "customerPriceList" + "~~" + rowId, false, true);

                    }
                }
            }
        }

    }

    public void clearSupplierDependentField(ViewGroup sectionContainer, String rowId) {
        ViewGroup supplierNumber = (ViewGroup) sectionContainer.findViewWithTag("supplierNumber" + "~" + "container" + "~" + rowId);
        ViewGroup supplierPrice = (ViewGroup) sectionContainer.findViewWithTag("supplierPrice" + "~" + "container" + "~" + rowId);
        ViewGroup supplierAmount = (ViewGroup) sectionContainer.findViewWithTag("supplierAmount" + "~" + "container" + "~" + rowId);

        // All three supplier fields must exist, or none is cleared.
        if (supplierPrice == null || supplierAmount == null || supplierNumber == null) {
            return;
        }
        EditText supplierPriceValue = (EditText) supplierPrice.findViewById(R.id.et_value);
        supplierPriceValue.setText("");

        EditText supplierAmountValue = (EditText) supplierAmount.findViewById(R.id.et_value);
        supplierAmountValue.setText("");

        EditText supplierNumberValue = (EditText) supplierNumber.findViewById(R.id.et_value);
        supplierNumberValue.setText("");
    }

    public void populateSupplierDependentValue(String supplierName, String supplierJSON, String rowId, ViewGroup sectionContainer) {
        ViewGroup quantityGroup = (ViewGroup) sectionContainer.findViewWithTag("quantity" + "~" + "container" + "~" + rowId);
        ViewGroup supplierNameGroup = (ViewGroup) sectionContainer.findViewWithTag("supplierName" + "~" + "container" + "~" + rowId);
        ViewGroup supplierNumber = (ViewGroup) sectionContainer.findViewWithTag("supplierNumber" + "~" + "container" + "~" + rowId);
        ViewGroup supplierPrice = (ViewGroup) sectionContainer.findViewWithTag("supplierPrice" + "~" + "container" + "~" + rowId);
        ViewGroup supplierAmount = (ViewGroup) sectionContainer.findViewWithTag("supplierAmount" + "~" + "container" + "~" + rowId);

        if (supplierNameGroup != null) {
            // supplierName is expected as two parts joined by "~", and part 1 is passed before
            // part 0. A value without "~" has no element 1 to read.
            String[] supplierData = supplierName.split("~");
            DataPopulation.updateSearchSelectValue(supplierNameGroup, supplierData[1], supplierData[0], null);
        }

        try {

            JSONObject jsonObject = new JSONObject(supplierJSON);
            String supplierNumberValue = jsonObject.optString("supplierNumber");
            String supplierPriceValue = jsonObject.optString("itemPrice");

            if (supplierNumber != null) {
                EditText supplierNo = (EditText) supplierNumber.findViewById(R.id.et_value);
                supplierNo.setText(supplierNumberValue);
            }

            // Price, amount and line total are set only when the price, amount and quantity fields
            // all exist. The supplier number above is set independently.
            if (supplierPrice != null && supplierAmount != null && quantityGroup != null) {

                EditText supplierPriceEdit = (EditText) supplierPrice.findViewById(R.id.et_value);

                TextView supplierPriceLabel = (TextView) supplierPrice.findViewById(R.id.tv_label);
                String scale = (String) supplierPriceLabel.getTag(R.string.scale_tag);
                // Locale.ENGLISH keeps '.' as the decimal separator whatever the device locale is.
                // The scale comes from the label's tag, so scale "2" and itemPrice "12.5" give
                // "12.50". itemPrice must parse as a number, because only JSONException is caught
                // below and optString gives "" for a missing key.
                supplierPriceEdit.setText(String.format(Locale.ENGLISH, "%." + scale + "f", Double.parseDouble(supplierPriceValue)));

                EditText quantityEdit = (EditText) quantityGroup.findViewById(R.id.et_value);

                EditText supplierAmountPriceEdit = (EditText) supplierAmount.findViewById(R.id.et_value);

                TextView supplierAmountLabel = (TextView) supplierAmount.findViewById(R.id.tv_label);
                String supplierAmountScale = (String) supplierAmountLabel.getTag(R.string.scale_tag);

                String quantityValue = quantityEdit.getText().toString();
                // An empty or lone "." quantity is treated as 0 so the line total can still be
                // computed and parsed.
                if ("".equals(quantityValue) || ".".equals(quantityValue)) {
                    quantityValue = "0";
                }

                String repeatableLineTotalValue = lineCalculation(quantityValue, supplierPriceValue);
                supplierAmountPriceEdit.setText(String.format(Locale.ENGLISH, "%." + supplierAmountScale + "f", Double.parseDouble(repeatableLineTotalValue)));

                // Currency fields are recomputed after the supplier amount changes.
                resetCurrencyFieldVal(context,objectId, sections,true);
            }

        } catch (JSONException jsonException) {
            Log.d("EstimateCreate::", "populateSupplierDependentValue: " + jsonException.getMessage());
        }

    }

    public void getItemConfig() {
        ConnectionList connectionList = new ConnectionList();
        connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        // The config response is tagged "itemsConfig" and comes back to this class.
        commonUtil.executeHttpCall(context, "dao/v6/items?a=getConfigData", connectionList,
                this, "post", "itemsConfig", false, true);
    }

    public void setDefaultPayment(ViewGroup paymentContainer) {

        TextView paymentLabel = (TextView) paymentContainer.findViewById(R.id.tv_label);

        final ImageView removePaymentTerm = (ImageView) paymentContainer.findViewById(R.id.iv_remove);

        Attribute attribute = (Attribute) paymentLabel.getTag(R.string.attribute_tag);

        TextView paymentValue = (TextView) paymentContainer.findViewById(R.id.tv_value);

        if (attribute != null) {
            String defaultPaymentTerm = attribute.getDefaultData();
            if (defaultPaymentTerm != null) {
                try {
                    JSONObject jsonObject = new JSONObject(defaultPaymentTerm);

                    String defaultPaymentId = jsonObject.optString("paymentTermId");

                    if (defaultPaymentId != null) {
                        DataPopulation.populateSelectField(paymentContainer, renderHelper.getPaymentTermList(), defaultPaymentId, false);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }

        // The attribute's default term is tried first. Only if the field is still blank does the
        // general select-field default apply.
        if ("".equals(paymentValue.getText().toString().trim())) {
            commonUtil.setDefaultValueToSelectField(paymentContainer, renderHelper.getPaymentTermList());
        }


    }


    /**
     * Collects the selected item ids of all item rows (empty rowId) or of the
     * given row, and records them per row in rowIdItemMap.
     */
    public JSONArray getItemIds(String rowId) {
        JSONArray jsonArray = new JSONArray();

        // The map is replaced on every call, so it only describes the rows of the latest call. Its
        // order matches the order ids were put into the array.
        rowIdItemMap = new LinkedHashMap<String, String>();

        // An empty rowId collects every item row; otherwise only that row is read. Items with an
        // empty id are skipped in both cases.
        if ("".equals(rowId) == true) {

            Section itemNameSection = getItemSection(sections);

            if (itemNameSection != null) {

                ViewGroup sectionContainer = (ViewGroup) itemNameSection.getSectionContainer();

                if (sectionContainer != null) {

                    int childCount = sectionContainer.getChildCount();

                    for (int i = 0; i < childCount; i++) {

                        ViewGroup repeatContainer = (ViewGroup) sectionContainer.getChildAt(i);

                        if (repeatContainer instanceof LinearLayout) {

                            Object tag = repeatContainer.getTag();

                            if (tag instanceof String) {

                                ViewGroup fieldValueHolder = (ViewGroup) pageContainer.findViewWithTag("itemName" + "~"
                                        + "container" + "~" + tag);
                                if (fieldValueHolder != null) {
                                    TextView itemNameValue = (TextView) fieldValueHolder.findViewById(R.id.tv_value);
                                    if (itemNameValue.getTag() instanceof DropDown) {
                                        DropDown dropDown = (DropDown) itemNameValue.getTag();
                                        if (dropDown != null) {
                                            String id = dropDown.getId();
                                            if ("".equals(id) == false) {
                                                jsonArray.put(id);
                                                rowIdItemMap.put(tag.toString(), id);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } else {
            ViewGroup fieldValueHolder = (ViewGroup) pageContainer.findViewWithTag("itemName" + "~"
                    + "container" + "~" + rowId);
            if (fieldValueHolder != null) {
                TextView itemNameValue = (TextView) fieldValueHolder.findViewById(R.id.tv_value);
                if (itemNameValue.getTag() instanceof DropDown) {
                    DropDown dropDown = (DropDown) itemNameValue.getTag();
                    if (dropDown != null) {
                        String id = dropDown.getId();
                        if ("".equals(id) == false) {
                            jsonArray.put(id);
                            rowIdItemMap.put(rowId.toString(), id);
                        }
                    }
                }
            }
        }
        return jsonArray;
    }

    @Override
    public void onAlertResponse(int button, String myTag, View v) {
        if (button == DialogInterface.BUTTON_POSITIVE) {

            // Only a positive answer to the "customerValidation" alert fills in customer details.
            // Other buttons and tags do nothing.
            if ("customerValidation".equals(myTag)) {
                populateCustomerDetail();
            }
        }
    }
}
