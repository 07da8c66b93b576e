package com.velviza.layoutgeneration;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;

import com.velviza.apptivobase.R;
import com.velviza.apptivobase.data.Attribute;
import com.velviza.apptivobase.data.DropDown;
import com.velviza.apptivobase.data.Section;
import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.invoice.InvoiceConstants;
import com.velviza.orders.OrderConstants;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataRetrieval implements OnAlertResponse {
  private String discountLevel;
  private ViewGroup pageContainer;
  private String rowType;

  /**
   * Copies the selected spinner item into the request JSON according to the app id. An app id not
   * listed here writes nothing.
   */
  private boolean retrieveSpinnerField(Attribute attribute, Context mContext, JSONObject jsonObject,
                                      StringBuilder appBarTitle, long appid, String layoutName,
                                      boolean isMobileLabelEnabled, JSONArray customFields,
                                      JSONObject rowData, String appName,
                                      String sectionType, String tableContainerId, JSONArray phoneNumbersArray, JSONArray emailAddressesArray) throws JSONException {

    Spinner spinner = null;
    View view = attribute.getAttributeView();
    JSONArray associatesForDependents = new JSONArray();

    if (view != null) {
      spinner = view.findViewById(R.id.sp_value);
      String tagName = "";
      String tagId = "";
      String attributeId = attribute.getAttributeId();
      List<Attribute.Right> rights = attribute.getRightData();
      if (rights != null && rights.size() > 0) {
        Attribute.Right rightWriteData = rights.get(0);
        tagName = rightWriteData.getTagName();
        tagId = rightWriteData.getTagId();
      }
      InvoiceConstants invoiceConstants = InvoiceConstants.getInvoiceConstantsInstance();

      if (appid == AppConstants.OBJECT_INVOICE.longValue()) {
        String spinnerValue = null;
        // The invoice spinner holds plain items, so its text is used as the lookup key. The other
        // apps expect DropDown items.
        if (spinner.getSelectedItem() != null) {
          spinnerValue = spinner.getSelectedItem().toString();
        }
        if ("Billing Address".equals(attribute.getAddressGroupName())) {
          if (invoiceConstants.getBillingList() != null && spinnerValue != null && !"".equals(spinnerValue)) {
            // Invoice entries are found by the spinner's displayed text, so that text must be the
            // key in the invoice constant lists. Anything not found writes nothing.
            DropDown dropDown = invoiceConstants.getBillingList().get(spinnerValue);
            if (dropDown != null) {
              String dropdownId = dropDown.getId();
              String dropdownValue = dropDown.getName();
              jsonObject.put("billingAddressId", dropdownId);
            }
          }
        } else if ("Shipping Address".equals(attribute.getAddressGroupName())) {
          if (invoiceConstants.getShippingList() != null && spinnerValue != null && !"".equals(spinnerValue)) {
            DropDown dropDown = invoiceConstants.getShippingList().get(spinnerValue);
            if (dropDown != null) {
              String dropdownId = dropDown.getId();
              String dropdownValue = dropDown.getName();
              jsonObject.put("shippingAddressId", dropdownId);
            }
          }
        } else if ("emailAddress".equals(tagName)) {
          if (invoiceConstants.getEmailList() != null && spinnerValue != null && !"".equals(spinnerValue)) {
            DropDown dropDown = invoiceConstants.getEmailList().get(spinnerValue);
            if (dropDown != null) {
              String dropdownId = dropDown.getId();
              String dropdownValue = dropDown.getName();
              if (dropdownId != null && !"".equals(dropdownId)) {
                // Invoices send the chosen id twice: as a scalar and as a one-element id array.
                JSONArray invoiceEmailArray = new JSONArray();
                invoiceEmailArray.put(dropdownId);
                jsonObject.put("emailAddressId", dropdownId);
                jsonObject.put("emailAddress", dropdownValue);
                jsonObject.put("invoiceEmailAddressIds", invoiceEmailArray);
              }
            }
          }
        } else if ("phoneNumber".equals(tagName)) {
          if (invoiceConstants.getPhoneList() != null && spinnerValue != null && !"".equals(spinnerValue)) {
            DropDown dropDown = invoiceConstants.getPhoneList().get(spinnerValue);
            if (dropDown != null) {
              String dropdownId = dropDown.getId();
              String dropdownValue = dropDown.getName();
              if (dropdownId != null && !"".equals(dropdownId)) {
                JSONArray invoicePhoneArray = new JSONArray();
                invoicePhoneArray.put(dropdownId);
                jsonObject.put("phoneNumberId", dropdownId);
                jsonObject.put("phoneNumber", dropdownValue);
                jsonObject.put("invoicePhoneNumberIds", invoicePhoneArray);
              }
            }
          }
        }

      } else if (appid == AppConstants.OBJECT_ESTIMATES.longValue()) {
        Object spinnerObject = spinner.getSelectedItem();

        if (spinnerObject instanceof DropDown) {
          DropDown dropDownObject = (DropDown) spinnerObject;
          String dropdownId = dropDownObject.getId();
          String dropdownValue = dropDownObject.getName();
          if (dropdownId != null && dropdownValue != null && !"".equals(dropdownId) && !"".equals(dropdownValue)) {
            if ("Billing Address".equals(attribute.getAddressGroupName())) {
              jsonObject.put("billingAddressId", dropdownId);
            } else if ("Shipping Address".equals(attribute.getAddressGroupName())) {
              jsonObject.put("shippingAddressId", dropdownId);
            } else if ("emailAddresses".equals(tagName)) {
              JSONObject object = new JSONObject();
              object.put("emailAddress", dropdownValue);
              object.put("communicationId", dropdownId);
              object.put("emailTypeCode", dropDownObject.getTypeCode());
              object.put("emailType", dropDownObject.getType());
              object.put("id", tagId);
              object.put("attributeId", attributeId);
              // emailAddressesArray belongs to the caller and is shared across calls. Each
              // selection appends one entry, and the whole array is put back into jsonObject, so
              // it holds every entry gathered so far.
              emailAddressesArray.put(object);
              jsonObject.put("emailAddressId", dropdownId);
              jsonObject.put("emailAddresses", emailAddressesArray);
            } else if ("phoneNumbers".equals(tagName)) {
              JSONObject object = new JSONObject();
              object.put("id", tagId);
              object.put("attributeId", attributeId);
              object.put("phoneNumber", dropdownValue);
              object.put("communicationId", dropdownId);
              object.put("phoneType", dropDownObject.getType());
              object.put("phoneTypeCode", dropDownObject.getTypeCode());
              phoneNumbersArray.put(object);
              jsonObject.put("phoneNumberId", dropdownId);
              jsonObject.put("phoneNumber", dropdownValue);
              jsonObject.put("phoneNumbers", phoneNumbersArray);
            }

          }
        }
      } else if (appid == AppConstants.OBJECT_PURCHASE_ORDERS.longValue()) {
        Object spinnerObject = spinner.getSelectedItem();

        if (spinnerObject instanceof DropDown) {
          DropDown dropDownObject = (DropDown) spinnerObject;
          String dropdownId = dropDownObject.getId();
          String dropdownValue = dropDownObject.getName();
          if (dropdownId != null && dropdownValue != null && !"".equals(dropdownId) && !"".equals(dropdownValue)) {
            if ("emailAddress".equals(tagName)) {
              JSONObject object = new JSONObject();
              object.put("emailAddress", dropdownValue);
              object.put("communicationId", dropdownId);
              object.put("emailTypeCode", dropDownObject.getTypeCode());
              object.put("emailType", dropDownObject.getType());
              object.put("id", tagId);
              object.put("attributeId", attributeId);
              emailAddressesArray.put(object);
              jsonObject.put("emailAddressId", dropdownId);
              jsonObject.put("emailAddress", dropdownValue);
              jsonObject.put("emailAddresses", emailAddressesArray);
            } else if ("phoneNumber".equals(tagName)) {
              JSONObject object = new JSONObject();
              object.put("id", tagId);
              object.put("attributeId", attributeId);
              object.put("phoneNumber", dropdownValue);
              object.put("communicationId", dropdownId);
              object.put("phoneType", dropDownObject.getType());
              object.put("phoneTypeCode", dropDownObject.getTypeCode());
              phoneNumbersArray.put(object);
              jsonObject.put("phoneNumberId", dropdownId);
              jsonObject.put("phoneNumber", dropdownValue);
              jsonObject.put("phoneNumbers", phoneNumbersArray);
            }

          }
        }
      } else if (appid == AppConstants.OBJECT_WORKODERS.longValue()) {
        if ("service Location Address".equals(attribute.getAddressGroupName())) {
          Object spinnerObject = spinner.getSelectedItem();
          if (spinnerObject instanceof DropDown) {
            DropDown dropDownObject = (DropDown) spinnerObject;
            String dropdownId = dropDownObject.getId();
            String dropdownValue = dropDownObject.getName();
            if (dropdownId != null && dropdownValue != null && !"".equals(dropdownId) && !"".equals(dropdownValue)) {
              jsonObject.put("serviceLocationAddressId", dropdownId);
              jsonObject.put("serviceLocationId", dropdownId);
              jsonObject.put("serviceLocationName", dropdownValue);
              // The full address object is sent only when editing. Other layouts send just the ids
              // and the name.
              if ("Edit".equals(layoutName)) {
                jsonObject.put("serviceLocationAddress", dropDownObject.getJsonObject());
              }
            }
          }
        }
      } else if (appid == AppConstants.OBJECT_ORDERS.longValue()) {
        Object spinnerObject = spinner.getSelectedItem();

        if (spinnerObject instanceof DropDown) {
          DropDown dropDownObject = (DropDown) spinnerObject;
          String dropdownId = dropDownObject.getId();
          String dropdownValue = dropDownObject.getName();
          // The "Select One" placeholder is blanked so it fails the non-empty check below and no
          // value is written.
          if ("Select One".equals(dropdownValue)) {
            dropdownValue = "";
          }
          if (dropdownId != null && dropdownValue != null && !"".equals(dropdownId) && !"".equals(dropdownValue)) {
            // Orders store the chosen name under the tag name itself. Only orderPhone and
            // orderEmail also get an id key.
            jsonObject.put(tagName, dropdownValue);
            if ("orderPhone".equals(tagName)) {
              jsonObject.put("orderPhoneId", dropdownId);
            } else if ("orderEmail".equals(tagName)) {
              jsonObject.put("orderEmailId", dropdownId);
            }
          }
        }
      } else if (appid == AppConstants.OBJECT_SALES_RETURN.longValue()) {
        Object spinnerObject = spinner.getSelectedItem();

        if (spinnerObject instanceof DropDown) {
          DropDown dropDownObject = (DropDown) spinnerObject;
          String dropdownId = dropDownObject.getId();
          String dropdownValue = dropDownObject.getName();
          if (dropdownId != null && dropdownValue != null && !"".equals(dropdownId) && !"".equals(dropdownValue)) {
            if ("emailAddress".equals(tagName)) {
              jsonObject.put("emailAddressId", dropdownId);
              jsonObject.put("emailAddress", dropdownValue);
            } else if ("phoneNumber".equals(tagName)) {
              jsonObject.put("phoneNumberId", dropdownId);
              jsonObject.put("phoneNumber", dropdownValue);
            }
          }
        }
      }
    }
    // This method always returns true. It only copies selections and never blocks saving.
    return true;
  }

  private boolean retriveSelectInputAdvancedSearchField(Attribute attribute, JSONObject jsonObject,
                                                       String layoutName, String appName,
                                                       String tableContainerId, JSONObject rowData) throws JSONException {
    View view;
    Spinner spinnerValue = null;

    if ("table".equals(appName) && tableContainerId != null && !"".equals(tableContainerId) && !"AdvancedSearch".equals(layoutName)) {
      String viewkey = tableContainerId + "_" + attribute.getAttributeId();
      view = LayoutGeneration.attributeToView.get(viewkey);
    } else {
      view = attribute.getAttributeView();
    }
    if (view != null) {
      spinnerValue = view.findViewById(R.id.sp_value);
      EditText value1 = view.findViewById(R.id.et_from_value);
      EditText value2 = view.findViewById(R.id.et_to_value);

      // The first right must exist and carries the search tag. Both from/to fields and the spinner
      // must exist in the view.
      String searchOption = attribute.getRightData().get(0).getTagName();
      String spinnerOption = spinnerValue.getSelectedItem().toString();
      String input1 = value1.getText().toString().trim();
      String input2 = value2.getText().toString().trim();


      String discountType = "";
      // Any choice other than "Please Choose" writes a one-element discountIds array. An option
      // that is neither "%" nor "Fixed" yields an empty-string element.
      if (!"Please Choose".equals(spinnerOption)) {
        if ("%".equals(spinnerOption)) {
          discountType = "%";
        } else if ("Fixed".equals(spinnerOption)) {
          discountType = "Fixed";
        }
        JSONArray discountArrayType = new JSONArray();
        discountArrayType.put(discountType);
        rowData.put("discountIds", discountArrayType);
      }
      // Each bound is optional and written independently, so a one-sided range is possible.
      if (!"".equals(input1)) {
        jsonObject.put("discountValueFrom", input1);
      }
      if (!"".equals(input2)) {
        jsonObject.put("discountValueTo", input2);
      }
    }
    return true;
  }

  private boolean retriveSectionSelectSelectField(Attribute attribute, Context mContext, JSONObject jsonObject,
                                                 StringBuilder appBarTitle, long appid, String layoutName,
                                                 boolean isMobileLabelEnabled, JSONArray customFields,
                                                 JSONObject rowData, String appName,
                                                 String sectionType, String tableContainerId, Section section) throws JSONException {
    Spinner sp_value1 = null;
    Spinner sp_value2 = null;
    View view;

    // A table attribute has one view per row, so its view is looked up by
    // "tableContainerId_attributeId". The advanced search layout and non-table fields use the
    // attribute's own view instead.
    if ("table".equals(appName) && tableContainerId != null && !"".equals(tableContainerId) && !"AdvancedSearch".equals(layoutName)) {
      String viewkey = tableContainerId + "_" + attribute.getAttributeId();
      view = LayoutGeneration.attributeToView.get(viewkey);
    } else {
      view = attribute.getAttributeView();
    }
    if (view != null) {
      sp_value1 = view.findViewById(R.id.sp_value1);
      sp_value2 = view.findViewById(R.id.sp_value2);
      List<Attribute.Right> rights = attribute.getRightData();

      // Rights must hold at least two entries: the month tag first, then the year tag.
      String option1 = rights.get(0).getTagName();
      String option2 = rights.get(1).getTagName();

      View tableViewMandatory;
      String tagNameForId = option1;

      if (tableContainerId != null && !"".equals(tableContainerId)) {
        // The tag format must match the tag given to the field container when it was built:
        // "tagName~container~tableContainerId" inside a table, "tagName~container" elsewhere. If
        // there is no match, tableViewMandatory is null and every mandatory check below is
        // skipped.
        String idNameForSection = tagNameForId + "~" + "container" + "~" + tableContainerId;
        tableViewMandatory = pageContainer.findViewWithTag(idNameForSection);
        // For table rows, the row's own mandatory marker overwrites the attribute's isMandatory
        // flag, so the mandatory checks below follow the row rather than the attribute's original
        // setting.
        getIsMandatoryForRow(tableViewMandatory, attribute);
      } else {
        String idNameForSection = tagNameForId + "~" + "container";
        tableViewMandatory = pageContainer.findViewWithTag(idNameForSection);
      }

      Object objectMonth = sp_value1.getSelectedItem();
      Object objectYear = sp_value2.getSelectedItem();


      if ("creditCardExpirationMonth".equals(option1) && "creditCardExpirationYear".equals(option2)) {
        OrderConstants ordersConstants = OrderConstants.getOrdersConstantsInstance();
        // Only String items are handled. If either spinner holds another type, nothing is written
        // and no check runs.
        if (objectMonth instanceof String && objectYear instanceof String) {
          String month = objectMonth.toString();
          String year = objectYear.toString();

          // This default is what Integer.parseInt sees if the month map is null or empty, because
          // then monthValue is never reassigned.
          String monthValue = "1";
          if (!"selectOne".equals(month)) {
            HashMap<String, String> monthMap = ordersConstants.getMonthMap();
            if (monthMap != null && monthMap.size() > 0) {
              monthValue = monthMap.get(month);
              jsonObject.put(option1, monthValue);
              jsonObject.put("creditCardExpirationMonthId", monthValue);
            }
          }
          if (!"selectOne".equals(year)) {
            jsonObject.put(option2, year);
            jsonObject.put("creditCardExpirationYearId", year);
          }

          // The expiry check runs before the mandatory check, so an expired card is reported even
          // when the field is not mandatory. Both month and year must be chosen for it to run.
          if (!"selectOne".equals(month) && !"selectOne".equals(year)) {
            Calendar calendar = Calendar.getInstance();
            int currentYear = calendar.get(Calendar.YEAR);
            // Calendar.MONTH counts from 0, so 1 is added to make January 1, matching the 1-based
            // monthValue that defaults to "1".
            int currentMonth = calendar.get(Calendar.MONTH) + 1;
            int backEndYear = Integer.parseInt(year);
            int backEndMonth = Integer.parseInt(monthValue);
            // Only a card expiring in the current year is compared month by month. For example, in
            // March (currentMonth 3) a month value of 2 raises the alert and returns false, while
            // 3 passes.
            if (backEndYear == currentYear) {
              if (currentMonth > backEndMonth) {
                AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
                alertDialogUtil.alertDialogBuilder(mContext, null, "Credit card validity expired.", 1, this, "MandatoryCheck", 0, null);
                return false;
              }
            }
          }
          // Mandatory only applies when the container and its section are visible, and never while
          // copying a row or in advanced search.
          if ("true".equals(attribute.getIsMandatory()) && tableViewMandatory != null && tableViewMandatory.getVisibility() == View.VISIBLE &&
              section != null && section.getId() != null && isSectionContainerVisible(section.getId()) && !"copyRow".equals(rowType) && !"AdvancedSearch".equals(layoutName)) {
            if ("selectOne".equals(month) || "selectOne".equals(year)) {
              AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
              alertDialogUtil.alertDialogBuilder(mContext, null, "Please select " + attribute.getModifiedLabel().toLowerCase(Locale.getDefault()) + ".", 1, this, "MandatoryCheck", 0, null);
              return false;
            }
          }
        }
      }
    }
    return true;

  }

  private boolean retriveSectionSelectInputField(Attribute attribute, Context mContext, JSONObject jsonObject,
                                                StringBuilder appBarTitle, long appid, String layoutName,
                                                boolean isMobileLabelEnabled, JSONArray customFields,
                                                JSONObject rowData, String appName,
                                                String sectionType, String tableContainerId, Section section) throws JSONException {
    Spinner spinner = null;
    View view;
    EditText et_value = null;

    if ("table".equals(appName) && tableContainerId != null && !"".equals(tableContainerId) && !"AdvancedSearch".equals(layoutName)) {
      String viewkey = tableContainerId + "_" + attribute.getAttributeId();
      view = LayoutGeneration.attributeToView.get(viewkey);
    } else {
      view = attribute.getAttributeView();
    }
    if (view != null) {
      spinner = view.findViewById(R.id.sp_value);
      et_value = view.findViewById(R.id.et_value);
      List<Attribute.Right> rights = attribute.getRightData();
      Attribute.Right writeRight = rights.get(0);
      View tableViewMandatory;
      String tagNameForId = writeRight.getTagName();
      if (tableContainerId != null && !"".equals(tableContainerId)) {
        String idNameForSection = tagNameForId + "~" + "container" + "~" + tableContainerId;
        tableViewMandatory = pageContainer.findViewWithTag(idNameForSection);
        getIsMandatoryForRow(tableViewMandatory, attribute);
      } else {
        String idNameForSection = tagNameForId + "~" + "container";
        tableViewMandatory = pageContainer.findViewWithTag(idNameForSection);
      }

      String writeTagName = tagNameForId;
      Object spinnerObject = spinner.getSelectedItem();
      // The "Select" and "Select One" placeholders are treated as no selection.
      if (spinnerObject instanceof DropDown
          && !"Select".equals(((DropDown) spinnerObject).getName())
          && !"Select One".equals(((DropDown) spinnerObject).getName())) {
        // Fields of a Standard section inside a table go into the row object. All others go into
        // the top-level object.
        if (!"".equals(appName) && "table".equals(appName) && "Standard".equals(sectionType)) {
          rowData.put(writeTagName, ((DropDown) spinnerObject).getName());
        } else {
          jsonObject.put(writeTagName, ((DropDown) spinnerObject).getName());
        }

        // The display symbol is mapped to a type name. Any other option gives an empty name.
        if ("discountType".equals(writeTagName) && (appid == AppConstants.OBJECT_INVOICE.longValue()
            || appid == AppConstants.OBJECT_ESTIMATES.longValue()
            || appid == AppConstants.OBJECT_WORKODERS.longValue())) {
          String discountTypeName = "";
          if ("%".equals(((DropDown) spinnerObject).getName())) {
            discountTypeName = "PERCENTAGE";
          } else if ("Fixed".equals(((DropDown) spinnerObject).getName())) {
            discountTypeName = "FIXED";
          }
          if (!"".equals(appName) && "table".equals(appName) && "Standard".equals(sectionType)) {
            rowData.put("discountTypeName", discountTypeName);
          } else {
            jsonObject.put("discountTypeName", discountTypeName);
          }
        }
        // The app bar title gathers each chosen value followed by a space. For "title", the id is
        // appended as well.
        appBarTitle.append(((DropDown) spinnerObject).getName());
        appBarTitle.append(" ");
        if ("title".equals(writeTagName)) {
          jsonObject.put("title_id", ((DropDown) spinnerObject).getId());
          appBarTitle.append(((DropDown) spinnerObject).getId());
          appBarTitle.append(" ");
        }
      } else if (spinnerObject instanceof DropDown && "Edit".equals(layoutName)) {
        if (!"".equals(appName) && "table".equals(appName) && "Standard".equals(sectionType)) {
          rowData.put(writeTagName, "");
        } else {
          jsonObject.put(writeTagName, "");
        }
      } else if (spinnerObject instanceof String) {
        if (!"".equals(appName) && "table".equals(appName) && "Standard".equals(sectionType)) {
          rowData.put(writeTagName, spinnerObject.toString());
        } else {
          jsonObject.put(writeTagName, spinnerObject.toString());
        }
        appBarTitle.append(spinnerObject.toString());
        appBarTitle.append(" ");
      }

      // The first visible discount type decides whether discounts apply per line or to the whole document
      if ("discountType".equals(writeTagName) && (appid == AppConstants.OBJECT_INVOICE.longValue() || appid == AppConstants.OBJECT_ESTIMATES.longValue())
          && discountLevel == null && tableViewMandatory != null && tableViewMandatory.getVisibility() == View.VISIBLE
          && section != null && section.getId() != null && isSectionContainerVisible(section.getId())) {
        // Only null is tested here, so an empty tableContainerId still gives LINE_LEVEL.
        // discountLevel is never reset in this class, so the first qualifying field fixes the
        // level for the life of this object.
        if (tableContainerId != null) {
          discountLevel = "LINE_LEVEL";
        } else {
          discountLevel = "HEADER_LEVEL";
        }
      }

      // The second right is the numeric part of this select-plus-input pair.
      String numberTagName = rights.get(1).getTagName();
      String numberTagType = rights.get(1).getTagType();

      String amountZertoValue = et_value.getText().toString().trim();

      // If the field is empty, the mandatory check comes first and returns false before anything
      // is written.
      if ("".equals(amountZertoValue)) {
        if ("true".equals(attribute.getIsMandatory()) && tableViewMandatory != null && tableViewMandatory.getVisibility() == View.VISIBLE &&
            section != null && section.getId() != null && isSectionContainerVisible(section.getId()) && !"copyRow".equals(rowType) && !"AdvancedSearch".equals(layoutName)) {
          AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
          alertDialogUtil.alertDialogBuilder(mContext, null, "Please enter " + attribute.getModifiedLabel().toLowerCase(Locale.getDefault()) + ".", 1, this, "MandatoryCheck", 0, et_value);
          return false;
        } else if ("Edit".equals(layoutName)) {
          if (!"".equals(appName) && "table".equals(appName) && "Standard".equals(sectionType)) {
            // In Edit, an empty number-typed value becomes "0". Other types store the empty
            // string.
            if ("".equals(amountZertoValue) && "number".equals(numberTagType)) {
              rowData.put(numberTagName, "0");
            } else {
              rowData.put(numberTagName, amountZertoValue);
            }
          } else {
            if ("".equals(amountZertoValue) && "number".equals(numberTagType)) {
              jsonObject.put(numberTagName, "0");
            } else {
              jsonObject.put(numberTagName, amountZertoValue);
            }
          }
        } else if ("".equals(amountZertoValue) && "number".equals(numberTagType)) {
          if (!"".equals(appName) && "table".equals(appName) && "Standard".equals(sectionType)) {
            rowData.put(numberTagName, "0");
          } else {
            jsonObject.put(numberTagName, "0");
          }
          if (isMandatoryAdvancedSearch(attribute.getSearchObject(), layoutName, amountZertoValue) && tableViewMandatory != null && tableViewMandatory.getVisibility() == View.VISIBLE &&
              section != null && section.getId() != null && isSectionContainerVisible(section.getId())) {
            AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
            alertDialogUtil.alertDialogBuilder(mContext, null, "Please enter " + attribute.getModifiedLabel().toLowerCase(Locale.getDefault()) + " to search.", 1, this, "MandatoryCheck", 0, et_value);
            return false;
          }
        }
      } else {
        if (!"".equals(appName) && "table".equals(appName) && "Standard".equals(sectionType)) {
          rowData.put(numberTagName, amountZertoValue);
        } else {
          jsonObject.put(numberTagName, amountZertoValue);
        }
        appBarTitle.append(amountZertoValue);
        appBarTitle.append(" ");
      }

    }


    return true;
  }

  /**
   * Sets isMandatory to the string "true" or "false" from the row's view_mandatory marker. A null
   * view leaves the flag unchanged.
   */
  private void getIsMandatoryForRow(View componentView, Attribute attribute) {
    if (componentView != null) {
      View mandatoryForTableView = componentView.findViewById(R.id.view_mandatory);
      if (mandatoryForTableView != null && mandatoryForTableView.getVisibility() == View.VISIBLE) {
        attribute.setIsMandatory("true");
      } else {
        attribute.setIsMandatory("false");
      }
    }
  }

}
