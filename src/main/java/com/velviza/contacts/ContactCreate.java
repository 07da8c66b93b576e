/*
 * Builds and drives the contact form for several modes: create, edit, duplicate, lead or custom
 * conversion, adding a contact from another record, and advanced search. initObjectCreate installs
 * a ContactsHelper and the firm sync flag, and renderCreateLayout resets the category and
 * territory tag lists. setDefaultData or setDuplicateOrConvertData then fills the generated views
 * and wires the tag pickers. objectCreate and objectEdit store the request in the shared params
 * field and pass it through contactDuplication, which either sends it or posts a duplicate check
 * first. onHttpResponse handles the saved record, follow-up results, contact linking and the
 * duplicate-check result, which can send the stored params afterwards.
 */
package com.velviza.contacts;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.velviza.activities.followups.FollowupCreate;
import com.velviza.apptivobase.VelvizaHomePage;
import com.velviza.apptivobase.ConvertOption;
import com.velviza.apptivobase.R;
import com.velviza.apptivobase.data.Attribute;
import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.apptivobase.data.DropDown;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.apputil.Tags;
import com.velviza.common.DuplicationList;
import com.velviza.common.ObjectCreate;
import com.velviza.common.RenderHelper;
import com.velviza.common.ViewPagerForDuplicationLists;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.dependency.DependencyUtil;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.layoutgeneration.DataPopulation;
import com.velviza.layoutgeneration.LayoutGeneration;
import com.velviza.leads.LeadConstants;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The <code>ContactCreate</code> Fragment contains UI which allows a user to
 * create a new Contact or update an existing Contact with optional values
 * provided by the user.
 * 
 */
public class ContactCreate extends ObjectCreate {

	/**
	 * Value container that holds the category tag views in duplicate, edit and convert mode; the
	 * category click listener hands it to the Tags picker.
	 */
	private ViewGroup contactCatContainer;
	/**
	 * Set only by onObjectSelect for the "Select Customer" tag; outgoing requests send it as "Y"
	 * when it equals "Y" and as an empty string otherwise.
	 */
	private String isNewCustomer;
	/**
	 * Becomes true unless the contact config JSON has isSyncEnabledFirm equal to the string
	 * "false"; it stays false when the config string is null.
	 */
	private boolean isSyncEnabled;
	/**
	 * Categories shown as tags on the form; recreated on each render and shared by reference with
	 * the Tags picker and the tag views, which read and change the same list.
	 */
	private List<DropDown> addedCategoryList;
	/**
	 * Save request built by objectCreate or objectEdit and kept after the call, so
	 * contactDuplication and the DuplicateRule response can send the same request later.
	 */
	ConnectionList params;
	private ContactsHelper renderHelper;
	/**
	 * Category value container looked up by setDefaultData and passed to the Tags picker when its
	 * add icon is clicked.
	 */
	private ViewGroup contactCategoryContainer;
    /**
     * Value container for multiple-territory tags; set by setMultipleTerritory or the MULTIPLE
     * branch of setDuplicateOrConvertData, and updated by onTagSelect when territories change.
     */
    private ViewGroup territoryContainer;
    /**
     * Territories currently shown as tags; recreated on each render and shared with the territory
     * Tags picker.
     */
    private List<DropDown> addedTerritoryList;
    /**
     * Id of the contact returned by the last successful create; the FollowUpCreate response uses
     * it to open the overview page.
     */
    private String contactId;
    /**
     * Values from the arguments that the AddContact create response uses to update a timesheet
     * approver; Bundle.getString can overwrite these defaults with null when a key is absent.
     */
    private String isFromObject="";
    private String timesheetId = "";
    private String projectId = "";


	/**
	 * Runs only for AddContact and Create. When the arguments carry both dependent reference keys,
	 * it fixes the account (or supplier) field to that reference and moves focus to the title
	 * row's text field. It also copies the timesheet context from the arguments.
	 */
	private void updateCustomerViewStatus() {

		if ("AddContact".equals(actionType)
				|| "Create".equals(actionType)) {
			if (getArguments().containsKey("dependentObjectRefId")
					&& getArguments().containsKey(
							"dependentObjectRefName")) {
				String dependentObjectRefId = getArguments().getString("dependentObjectRefId");
				String dependentObjectRefName = getArguments().getString("dependentObjectRefName");
                String analyticsScreenName = getArguments().getString("analytics_screenName");
                // A screen name that starts with the purchase-order app name switches the locked
                // field from the account picker to the supplier picker.
                ViewGroup accountContainer = (ViewGroup) pageContainer.findViewWithTag("accountName~container");
                if(analyticsScreenName != null && isPurchaseOrderIdentifier(analyticsScreenName)){
                    accountContainer = (ViewGroup) pageContainer.findViewWithTag("supplierName~container");
                }
				ViewGroup titleContainer = (ViewGroup) pageContainer
						.findViewWithTag("title~container");

				// The field is locked only when a non-blank reference id was passed; a blank id
				// leaves the picker editable.
				if (accountContainer != null && dependentObjectRefId != null
						&& !"".equals(dependentObjectRefId.trim())) {
                    TextView accountName = (TextView) accountContainer
                            .findViewById(R.id.tv_value);
                    ImageView ivRemove = (ImageView) accountContainer
                            .findViewById(R.id.iv_remove);
					ViewGroup  accountNameValueContainer = (ViewGroup) accountContainer
							.findViewById(R.id.rl_value_container);
					Log.d("ContactCreate", "Clickable False");
					// The DropDown stored as the text view's tag carries the reference id and name
					// together with the visible text.
					DropDown referenceData = new DropDown();
					accountNameValueContainer.setClickable(false);
					accountName.setEnabled(false);
					accountName.setText(dependentObjectRefName);
					referenceData.setId(dependentObjectRefId);
					referenceData.setName(dependentObjectRefName);
					accountName.setTag(referenceData);
					// The remove icon is hidden and made non-clickable so the preset reference
					// cannot be cleared from the form.
					ivRemove.setImageResource(R.drawable.ic_action_next_item);
					ivRemove.setVisibility(View.INVISIBLE);
					ivRemove.setClickable(false);
				}
				if (titleContainer != null) {
					EditText etTitle = (EditText) titleContainer
							.findViewById(R.id.et_value);
					etTitle.requestFocus();
				}
			}
			// The timesheet values are read here for both AddContact and Create, even when no
			// dependent reference was passed.
			if (getArguments() != null) {
				isFromObject = getArguments().getString("fromObject");
				timesheetId = getArguments().getString("timesheetId");
				projectId = getArguments().getString("projectId");
			}
		}

	}/* End of updateCustomerViewStatus Method. */

    /**
     * Returns true only when a context exists, a purchase-order render helper with a non-null app
     * name is available, and the given screen name starts with that app name; it returns false in
     * every other case, including a null name.
     */
    private boolean isPurchaseOrderIdentifier(String fragmentName){
        if(context != null){
            RenderHelper poRenderHelper = AppUtil.getRenderHelperInstance(AppConstants.OBJECT_PURCHASE_ORDERS, context, null);
            if(poRenderHelper != null && poRenderHelper.getAppName() != null &&
                    fragmentName != null && fragmentName.startsWith(poRenderHelper.getAppName())){
                return true;
            }
        }
        return false;
    }

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void initObjectCreate(Context context, FragmentManager fragmentManager, Bundle arguments) {

        // The contacts helper is registered and the contacts objectId is written into the
        // arguments before the superclass initialisation runs.
        renderHelper = new ContactsHelper(context);
        setRenderHelper(renderHelper);
        arguments.putLong("objectId", AppConstants.OBJECT_CONTACTS);
		super.initObjectCreate(context, fragmentManager, arguments);

        VelvizaGlobalConfigData appGlobalConfigData = VelvizaGlobalConfigData.getVelvizaGlobalConfigDataInstance();
        String contactConfigData = appGlobalConfigData.contactConfigData.getContactConfigData(context);
        JSONObject contactSetting;
        // The sync flag is read from the stored contact configuration before it is handed to
        // jsonToView.
        try {
            if(contactConfigData != null){
                contactSetting = new JSONObject(contactConfigData);
                // optString returns "" for a missing key, so a missing flag also enables sync;
                // only the exact string "false" keeps it disabled.
                if(!"false".equals(contactSetting.optString("isSyncEnabledFirm"))){
                    isSyncEnabled = true;
                }
            }

            // This runs even when the config string is null and then passes false; a JSON parse
            // failure jumps to the catch and skips this call.
            jsonToView.setIsSyncEnabledFirm(isSyncEnabled);

        } catch (JSONException e) {
            Log.d("ContactCreate", "onCreateView : "+e.getLocalizedMessage());
        }

	}/* End of initObjectCreate Method. */

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String renderCreateLayout(String fromObject) {
		// Fresh lists on each render keep tags from an earlier render out of the new form.
		addedCategoryList = new ArrayList<DropDown>();
        addedTerritoryList = new ArrayList<>();
		return super.renderCreateLayout(fromObject);

	}/* End of renderCreateLayout Method. */

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Only delegates to ObjectCreate; the contact form itself is filled by setDefaultData or
		// setDuplicateOrConvertData.
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public ViewGroup setDuplicateOrConvertData() {

		// Fills the form from the record being edited, duplicated or converted and returns the
		// page view. It returns null, without calling the superclass, when there is no index
		// object.
		JSONObject currentIndexObject = super.getIndexObject();
		JSONObject indexDataObject = null;
		if (currentIndexObject == null) {
			return null;
		}
		// The raw index data is parsed separately and serves as a fallback source for territories;
		// if parsing fails, indexDataObject stays null and those fallbacks are skipped.
		if (indexData != null) {
			try {
				indexDataObject = new JSONObject(indexData);
			} catch (JSONException e) {
				Log.d("CustomerCreate", "setDuplicateOrConvertData: " + e.getMessage());
			}
		}
		// The superclass fills the generic fields first; the code below sets the contact-specific
		// selects, the title, pickers and tag rows on the returned view.
		ViewGroup viewGroup = super.setDuplicateOrConvertData();
		ViewGroup contactTypeContainer = (ViewGroup) viewGroup
                .findViewWithTag("contactTypeName~container");
		ViewGroup assigneeContainer = (ViewGroup) viewGroup
                .findViewWithTag("assigneeObjectRefName~container");
		ViewGroup languageContainer = (ViewGroup) viewGroup
                .findViewWithTag("languageName~container");
		ViewGroup accountContainer = (ViewGroup) viewGroup
                .findViewWithTag("accountName~container");
		ViewGroup supplierContainer = (ViewGroup) viewGroup
                .findViewWithTag("supplierName~container");
		ViewGroup territoryNameContainer = (ViewGroup) viewGroup
                .findViewWithTag("territoryName~container");

		// Layouts may use either tag for the territory field, so both are tried.
		if (territoryNameContainer == null) {
			territoryNameContainer = (ViewGroup) viewGroup
                    .findViewWithTag("territories~container");
		}

		ViewGroup titleContainer = (ViewGroup) viewGroup
                .findViewWithTag("title~container");
		ViewGroup contactStatusContainer = (ViewGroup) viewGroup
                .findViewWithTag("contactStatusName~container");
		ContactConstants contactConstants = ContactConstants
				.getContactConstantsInstance();

		// Categories
		ImageView ivAddCategory = (ImageView) viewGroup
                .findViewWithTag("categories");
		// The category add icon and its value container may use either the "categories" or the
		// "contactCategoryName" tag prefix.
		if(ivAddCategory == null){
			ivAddCategory = (ImageView) viewGroup
                    .findViewWithTag("contactCategoryName");
		}
		contactCatContainer = (ViewGroup) viewGroup
                .findViewWithTag("categories~valueContainer");
		if(contactCatContainer ==null){
			contactCatContainer = (ViewGroup) viewGroup.findViewWithTag(
                    "contactCategoryName~valueContainer");
		}

		// Status is chosen by getUpdatedSetting against the current status list; if that returns
		// null, the stored contactStatusId is selected directly.
		if (contactStatusContainer != null) {
			String statusId = currentIndexObject
					.optString("contactStatusId");
			String statusName = currentIndexObject
					.optString("contactStatusName");
			String leadStatusId = currentIndexObject
					.optString("contactStatusId");
			String updatedStatus = null;
			updatedStatus = commonUtil.getUpdatedSetting(statusId, statusName,
					renderHelper.getStatusList());
			if (updatedStatus != null) {
                DataPopulation.populateSelectField(contactStatusContainer,
                        renderHelper.getStatusList(),
                        updatedStatus, false);
			} else {
                DataPopulation.populateSelectField(contactStatusContainer,
                        renderHelper.getStatusList(),
                        leadStatusId, false);
			}
		}
		// Contact type follows the same rule as status: the updated setting when one is found,
		// otherwise the stored contactType.
		if (contactTypeContainer != null) {

			String updatedSetting = null;
			String contactType = currentIndexObject
					.optString("contactType");
			String contactTypeName = currentIndexObject
					.optString("contactTypeName");
			updatedSetting = commonUtil.getUpdatedSetting(contactType,
					contactTypeName, renderHelper.getContactTypeList());
			if (updatedSetting != null) {
                DataPopulation.populateSelectField(contactTypeContainer,
                        renderHelper.getContactTypeList(),
                        updatedSetting, true);
			} else {
				DataPopulation.populateSelectField(contactTypeContainer,
                        renderHelper.getContactTypeList(), contactType,
						true);
			}
		}
		if (languageContainer != null) {
			String languageCode = currentIndexObject
					.optString("languageCode");
            DataPopulation.populateSelectField(languageContainer,
                            renderHelper.getLanguagesList(),
                            languageCode, true);

		}
		if (titleContainer != null) {
			// Salutation is shown unless the Attribute stored on the title label turns it off, in
			// which case the spinner row is hidden.
			boolean isShowSalutation = true;
			String title = currentIndexObject.optString("title");
			String firstName = currentIndexObject
					.optString("firstName");
			Spinner spTitle = (Spinner) titleContainer
					.findViewById(R.id.sp_value);
			LinearLayout ll_spinner = (LinearLayout) titleContainer.findViewById(R.id.ll_spinner);
			EditText etFirstName = (EditText) titleContainer
					.findViewById(R.id.et_value);
			TextView tvTitleLabel = (TextView) titleContainer
					.findViewById(R.id.tv_label);
			if (tvTitleLabel != null) {
				Attribute attribute = (Attribute) tvTitleLabel.getTag(R.string.attribute_tag);
				if (attribute != null) {
					isShowSalutation = attribute.isShowSalutation();
				}
			}

			// The list starts with a "Select" entry from getEmptyData, followed by the helper's
			// salutations when that list is non-null.
			List<DropDown> salutationList = new ArrayList<DropDown>();
			if (isShowSalutation) {
                AppCommonUtil.getEmptyData(salutationList, "Select");
				if (renderHelper.getSalutaionList() != null) {
					salutationList.addAll(renderHelper.getSalutaionList());
				}
				spTitle.setAdapter(new AppCommonUtil.FillDropDownData(context,
						android.R.layout.simple_spinner_item, salutationList));
				// The first entry whose name equals the stored title is selected; with no match
				// the spinner keeps its default position.
				if (title != null) {
					int noOfSpinnerElements = spTitle.getCount();
					for (int i = 0; i < noOfSpinnerElements; i++) {
						String currTitle = ((DropDown) spTitle
								.getItemAtPosition(i)).getName();
						if (title.equals(currTitle)) {
							spTitle.setSelection(i);
							break;
						}
					}
				}
			}else {
				if(ll_spinner !=null){
					ll_spinner.setVisibility(View.GONE);
				}
			}
			// optString never returns null, so the first-name field is always set, to an empty
			// string when the record has no firstName.
			if (firstName != null) {
				etFirstName.setText(firstName);

			}

		}
		if (assigneeContainer != null) {
			String assignedUser = currentIndexObject
					.optString("assigneeObjectRefName");
			String assigneeID = currentIndexObject
					.optString("assigneeObjectRefId");
			String assigneeObjectId = currentIndexObject.optString("assigneeObjectId");
			// A non-blank assignee name is written into the picker; otherwise setAssociateValue
			// fills the field for this objectId.
			if (assignedUser != null && !"".equals(assignedUser.trim())) {
                DataPopulation.updateSearchSelectValue(assigneeContainer,
                        assignedUser, assigneeID, assigneeObjectId);
			} else {
                commonUtil.setAssociateValue(assigneeContainer, false,
                        objectId);
			}
		}

		String accountName, accountId;
		if (accountContainer != null) {
			accountName = currentIndexObject
					.optString("accountName");
			accountId = currentIndexObject.optString("accountId");
			// For LeadConvert the account comes from the customerId and customerName arguments; if
			// customerName is absent it is null and the picker is left as it is.
			if ("LeadConvert".equals(actionType)) {
				accountId = getArguments().getString("customerId", null);
				accountName = getArguments().getString("customerName", null);
			}
			if (accountName != null) {
                DataPopulation.updateSearchSelectValue(accountContainer,
                        accountName, accountId, null);
			}
		}

		String supplierName,supplierId;
		if (supplierContainer != null) {
			supplierName = currentIndexObject
					.optString("supplierName");
			supplierId = currentIndexObject.optString("supplierId");
			if (supplierName != null) {
                DataPopulation.updateSearchSelectValue(supplierContainer,
                        supplierName, supplierId, null);
			}
		}

		// In single-territory mode only the first territory is shown. The lookup order is the
		// index object's territories, then the index data's territories, then its territoryName
		// and territoryId as one entry. The fallbacks are skipped for Create.
		if (!"MULTIPLE".equals(contactConstants.getTerritoryType())) {
			if (territoryNameContainer != null) {
				JSONArray territoryArray = currentIndexObject
						.optJSONArray("territories");
				if ((territoryArray == null || territoryArray.length() == 0)
						&& indexDataObject != null
						&& !"Create".equals(actionType)) {
					territoryArray = indexDataObject.optJSONArray("territories");
					if (territoryArray == null || territoryArray.length() == 0) {
						// For example, index data with territoryName "North" and territoryId "12"
						// and no territories array becomes a one-element array, and "North" is
						// then written to the picker.
						JSONObject territoryObject = new JSONObject();
						String territoryName = indexDataObject.optString("territoryName", null);
						String territoryId = indexDataObject.optString("territoryId", null);
						if (territoryName != null && territoryId != null) {
							try {
								territoryObject.put("territoryName", territoryName);
								territoryObject.put("territoryId", territoryId);
								territoryArray = new JSONArray();
								territoryArray.put(territoryObject);
							} catch (JSONException e) {
								Log.d("CustomerCreate", "setDuplicateOrConvertData: " + e.getMessage());
							}
						}
					}
				}
				if (territoryArray != null && territoryArray.length() > 0) {
                    JSONObject territoryInfo = territoryArray.optJSONObject(0);
					String territoryName = territoryInfo.optString("territoryName");
					String territoryId = territoryInfo.optString("territoryId");

					if (territoryName != null) {
                    DataPopulation.updateSearchSelectValue(territoryNameContainer,
                            territoryName, territoryId, null);
					}
				}
			}

		} else {
            // In MULTIPLE mode the tag value container is stored in the field, and the add icon is
            // wired to open the territory picker.
            territoryContainer = (ViewGroup) viewGroup.findViewWithTag("territoryName~valueContainer");
			if (territoryContainer == null) {
				territoryContainer = (ViewGroup) viewGroup.findViewWithTag("territories~valueContainer");
			}
			if (territoryNameContainer != null) {
				ImageView ivAddTerritory = (ImageView) territoryNameContainer.findViewById(R.id.iv_add);
				if (ivAddTerritory != null) {
					setMultipleTerritory(ivAddTerritory, actionType);
				}
			}
		}

		JSONArray categories = currentIndexObject
				.optJSONArray("categories");
		// removeViews keeps only the last child of the container; each category is then inserted
		// at childCount - 1. For example, with 3 children the first 2 are removed, and every new
		// tag lands just before the kept child.
		if (contactCatContainer != null && categories != null) {
			int noOfLabels = categories.length();
			contactCatContainer.removeViews(0, contactCatContainer
					.getChildCount() - 1);
			for (int counter = 0; counter < noOfLabels; counter++) {
				JSONObject tag = categories.optJSONObject(counter);

				String catId = tag.optString("categoryId");
				String catName = tag.optString("categoryName");
				DropDown category = new DropDown();
				category.setName(catName);
				category.setTypeCode("");
				category.setId(catId);
				// Each category is marked checked and added to addedCategoryList, which the Tags
				// picker later receives as the current selection.
				category.setChecked(true);
				addedCategoryList.add(category);
				View groupElement = commonUtil.getTagsView(contactCatContainer,
						category, null, addedCategoryList, null, "ContactCategory");
				contactCatContainer.addView(groupElement,
						contactCatContainer.getChildCount() - 1);
			}
			if (ivAddCategory != null && !ivAddCategory.isEnabled()) {
				commonUtil.setViewOnlyTags((LinearLayout) contactCatContainer);
			}
		}

        // Outside Edit the language is set to "en", replacing the languageCode selected above.
        if(!"Edit".equals(actionType)){
            if(languageContainer != null) {
                DataPopulation.populateSelectField(languageContainer,
                        renderHelper.getLanguagesList(),
                        "en", true);
            }
        }

		if(ivAddCategory != null) {
			// One removed-category map is created per wiring and shared by every click, so
			// removals made across picker visits build up in it.
			final Map<String, DropDown> removedCategoryList = new HashMap<String, DropDown>();
			ivAddCategory.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Online, the Tags picker opens in the right-hand container on the back stack
					// under "Tags". Offline, the icon is made non-clickable and a confirmation is
					// shown.
					if (commonUtil.isConnectingToInternet()) {
						List<DropDown> enabledCategoriesList = renderHelper.getCategoriesEnabledList();
						Tags tags = new Tags();
						tags.initTags(ContactCreate.this, AppConstants.OBJECT_CONTACTS, "contactCategoryName",
								contactCatContainer, addedCategoryList, removedCategoryList, enabledCategoriesList);

						Bundle tagsBundle = new Bundle();
						FragmentTransaction ft = getFragmentManager().beginTransaction();
                        AppCommonUtil.hideSoftKeyboard(context, v);
						tagsBundle.putString("Tags", "contactCategoryName");
						tagsBundle.putString("analytics_screenName",getResources().getString(R.string.contacts_string)+": Edit");
						tagsBundle.putBoolean("isCreate", true);
						tags.setArguments(tagsBundle);
						commonUtil.hideFragment(getFragmentManager(),ft);
						ft.add(R.id.fl_right_container, tags, "Tags");
						ft.addToBackStack("Tags");
						ft.commit();

					}else{
						v.setClickable(false);
						commonUtil.showConfirmation(v);
					}
				}
			});

		}

		// This runs after the account was filled from the record, so a dependent reference from
		// the arguments overwrites the copied account.
		updateCustomerViewStatus();
		// Reference data is applied for both lead conversion modes and for custom conversion.
		if ("LeadCustomConvert".equals(actionType) || isCustomConversion
				|| "LeadConvert".equals(actionType)) {
			setReferenceObjectData();
		}

		// Fills multiple-territory tags using the same fallback chain as the single-territory
		// branch, but every territory becomes a tag. A non-null empty array still clears the old
		// tags and adds none.
		if(territoryContainer != null){
			JSONArray territoryArray = currentIndexObject.optJSONArray("territories");
			if ((territoryArray == null || territoryArray.length() == 0)
					&& indexDataObject != null
					&& !"Create".equals(actionType)) {
				territoryArray = indexDataObject.optJSONArray("territories");
				if (territoryArray == null || territoryArray.length() == 0) {
					JSONObject territoryObject = new JSONObject();
					String territoryName = indexDataObject.optString("territoryName", null);
					String territoryId = indexDataObject.optString("territoryId", null);
					if (territoryName != null && territoryId != null) {
						try {
							territoryObject.put("territoryName", territoryName);
							territoryObject.put("territoryId", territoryId);
							territoryArray = new JSONArray();
							territoryArray.put(territoryObject);
						} catch (JSONException e) {
							Log.d("CustomerCreate", "setDuplicateOrConvertData: " + e.getMessage());
						}
					}
				}
			}
			if(territoryArray != null){
				int territoriesSize = territoryArray.length();
				// As with categories, all children except the last are removed and each tag is
				// inserted before that last child.
				territoryContainer.removeViews(0, territoryContainer.getChildCount() - 1);
				for (int i = 0; i < territoriesSize; i++) {
					JSONObject territory = territoryArray.optJSONObject(i);
					String territoryId = territory.optString("territoryId");

					DropDown territoryTag = new DropDown();
					territoryTag.setName(territory.optString("territoryName"));
					territoryTag.setTypeCode("");
					territoryTag.setId(territoryId);
					territoryTag.setChecked(true);
					addedTerritoryList.add(territoryTag);
					View groupElement = commonUtil.getTagsView(territoryContainer, territoryTag, null,
							addedTerritoryList, null, "MultiSelectTerritory");
					territoryContainer.addView(groupElement, territoryContainer.getChildCount() - 1);
				}

				// Territory tags become view-only when adding is disabled.
				if(territoryNameContainer != null){
					ImageView ivAddTerritory = (ImageView) territoryNameContainer
							.findViewById(R.id.iv_add);
					if (ivAddTerritory != null && !ivAddTerritory.isEnabled()) {
						commonUtil.setViewOnlyTags((LinearLayout)territoryContainer);
					}
				}
			}
		}

        /**
         * Setting value dependency
         */
        LayoutGeneration layoutGeneration = commonUtil.getLayoutGeneration();
        // Field dependencies are evaluated on the filled view: object detail (only for a non-zero
        // objectId), initial dependency, then visibility, mandatory, value and section-visibility
        // criteria, in that order.
        if(layoutGeneration != null) {
            DependencyUtil dependencyUtil = new DependencyUtil(context, viewGroup, layoutGeneration.attributeIdToTagName,
                    layoutGeneration.attrIdToAttribute, layoutGeneration.drivingAttrIdToAttrId, layoutGeneration.drivingAttrIdToValueAttrId, false, actionType);
            if(objectId != 0) {
                dependencyUtil.setObjectDetail(objectId, indexObject, actionType);
            }
            dependencyUtil.setInitialDependency(true);
            dependencyUtil.getVisibilityCriteriaByAttId(layoutGeneration.attrIdToVisibleCriteriaArray);
            dependencyUtil.getMandatoryCriteriaByAttId(layoutGeneration.attrIdToMandatoryCriteriaArray);
            dependencyUtil.getValueCriteriaByAttId(layoutGeneration.attrIdToValueCriteriaArray);
            dependencyUtil.getVisibilityBySectionId(layoutGeneration.sectionIdToVisibleCriteriaArray);
        }
		return viewGroup;

	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		// When the fragment is shown again before a record was created, the action bar title is
		// restored. With a null singular lead name the conversion title is "Lead Conversion"; Edit
		// uses objectRefName with an "Edit …" subtitle, and other modes show "Create …".
		super.onHiddenChanged(hidden);
		if (!hidden && !isCreated) {
			VelvizaHomePage velvizaHomePage = (VelvizaHomePage) getActivity();
			if (velvizaHomePage != null) {
				if ("LeadConvert".equals(actionType)) {
					LeadConstants leadConstants = LeadConstants.getLeadConstantsInstance();
					String singAppName = "Lead";
					if (leadConstants.getSingularAppName() != null) {
						singAppName = leadConstants.getSingularAppName();
					}
					String actionBarTitle = singAppName + " Conversion";
					velvizaHomePage.updateActionBarDetails(actionBarTitle, null);
				} else if ("Edit".equals(actionType)) {
					String actionBarSubTitle = "Edit "+renderHelper.getSingularAppName();
					velvizaHomePage.updateActionBarDetails(objectRefName, actionBarSubTitle);
				} else {
					String actionBarSubTitle = "Create "+renderHelper.getSingularAppName();
					velvizaHomePage.updateActionBarDetails(actionBarSubTitle, null);
				}
			}
		}
	}

	@Override
	public ViewGroup setDefaultData(boolean isCreate) {

		// Prepares a blank form for create (isCreate true) or for advanced search (isCreate
		// false). It loads the enabled select lists and wires the category and territory pickers;
		// defaults and reference data are applied only on create.
		ViewGroup viewGroup = super.setDefaultData(isCreate);
		ViewGroup contactTypecontainer = (ViewGroup) viewGroup
				.findViewWithTag("contactTypeName~container");
		ViewGroup languageContainer = (ViewGroup) viewGroup
                .findViewWithTag("languageName~container");
		ViewGroup assigneeContainer = (ViewGroup) viewGroup
                .findViewWithTag("assigneeObjectRefName~container");
		ViewGroup contactStatusContainer = (ViewGroup) viewGroup
                .findViewWithTag("contactStatusName~container");
		ViewGroup territoryNameContainer = (ViewGroup) viewGroup
                .findViewWithTag("territoryName~container");
		ViewGroup titleContainer = (ViewGroup) viewGroup
                .findViewWithTag("title~container");
		ImageView ivAddCategory = (ImageView) viewGroup.findViewWithTag("categories");
		if(ivAddCategory == null){
			ivAddCategory = (ImageView) viewGroup.findViewWithTag("contactCategoryName");
		}

        if (contactTypecontainer != null) {
            List<DropDown> contactTypeEnabledList = renderHelper.getContactTypeEnabledList();
            AppCommonUtil.updateSelectListValues(contactTypecontainer, contactTypeEnabledList);
        }

		if (titleContainer != null) {
			boolean isShowSalutation = true;
			Spinner spinner = (Spinner) titleContainer
					.findViewById(R.id.sp_value);
			LinearLayout ll_spinner = (LinearLayout) titleContainer.findViewById(R.id.ll_spinner);
			TextView tvTitleLabel = (TextView) titleContainer
					.findViewById(R.id.tv_label);
			// In AdvancedSearch the attribute's salutation flag is ignored, so the salutation
			// spinner is always shown there.
			if (tvTitleLabel != null && !"AdvancedSearch".equals(actionType)) {
				Attribute attribute = (Attribute) tvTitleLabel.getTag(R.string.attribute_tag);
                if (attribute != null) {
                    isShowSalutation = attribute.isShowSalutation();
                }
            }
            if(spinner != null) {
                if(isShowSalutation) {
                    List<DropDown> salutationList = new ArrayList<DropDown>();
                    AppCommonUtil.getEmptyData(salutationList, "Select");
                    if (renderHelper.getSalutaionList() != null) {
                        salutationList.addAll(renderHelper.getSalutaionList());
                    }
                    spinner.setAdapter(new AppCommonUtil.FillDropDownData(context,
                            android.R.layout.simple_spinner_item, salutationList));
                }else {
                    if(ll_spinner != null){
                        ll_spinner.setVisibility(View.GONE);
                    }
                }
            }
		}
		if (languageContainer != null) {
			List<DropDown> languageList = renderHelper.getLanguagesList();
			AppCommonUtil.updateSelectListValues(languageContainer, languageList);
		}

		if (ivAddCategory != null) {
			// This listener uses the fragmentManager field and reports a Create or Advanced Search
			// screen name depending on isCreate, which it also forwards to the picker.
			final Map<String, DropDown> removedCategoryList = new HashMap<String, DropDown>();
			contactCategoryContainer = (ViewGroup) viewGroup
					.findViewWithTag("categories~valueContainer");
			if(contactCategoryContainer ==null){
				contactCategoryContainer = (ViewGroup) viewGroup.findViewWithTag(
                        "contactCategoryName~valueContainer");
			}

			ivAddCategory.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (commonUtil.isConnectingToInternet()) {
						List<DropDown> enabledCategoriesList = renderHelper.getCategoriesEnabledList();
						Tags tags = new Tags();
						tags.initTags(ContactCreate.this, AppConstants.OBJECT_CONTACTS,
                                "contactCategoryName", contactCategoryContainer,
								addedCategoryList, removedCategoryList, enabledCategoriesList);

						Bundle tagsBundle = new Bundle();
						FragmentTransaction ft = fragmentManager.beginTransaction();
                        AppCommonUtil.hideSoftKeyboard(context, v);
						tagsBundle.putString("Tags", "contactCategoryName");
						tagsBundle.putString("headerTitle", "Contacts");
						tagsBundle.putInt("headerIcon", R.drawable.ic_action_contacts);
						if (isCreate) {
							tagsBundle.putString("analytics_screenName",
									context.getResources().getString(R.string.contacts_string)+": Create");
						} else {
							tagsBundle.putString("analytics_screenName",
									context.getResources().getString(R.string.contacts_string)+": Advanced Search");
						}
						tagsBundle.putBoolean("isCreate", isCreate);
						tags.setArguments(tagsBundle);
						commonUtil.hideFragment(fragmentManager,ft);
						ft.add(R.id.fl_right_container, tags, "Tags");
						ft.addToBackStack("Tags");
						ft.commit();

					}else{
						v.setClickable(false);
						commonUtil.showConfirmation(v);
					}
				}
			});

		}
		// Forms opened from the device call log or the SMS list get the caller's number in the
		// phone input.
		if ("FromDeviceCallLog".equals(tagName) ||
				"FromSMSList".equals(tagName)) {
			ViewGroup phoneValueContainer;
			phoneValueContainer = (ViewGroup) viewGroup.findViewWithTag("contact_phone_input");
			if (phoneValueContainer != null) {
				EditText etPhoneNo = (EditText) phoneValueContainer.findViewById(R.id.et_value);
				Spinner spPhoneType = (Spinner) phoneValueContainer.findViewById(R.id.sp_value);
				if (etPhoneNo != null) {
					etPhoneNo.setText(callerNumber);
				}
			}
		}
		// The status options are loaded in every mode, but a default status is chosen only on
		// create.
		if (contactStatusContainer != null) {
			List<DropDown> statusList = renderHelper.getStatusList();
			AppCommonUtil.updateSelectListValues(contactStatusContainer, statusList);
		}
		// Create-only defaults: default status, English language, the assignee, then any
		// dependent-reference lock from updateCustomerViewStatus.
		if (isCreate) {
			if (contactStatusContainer != null) {
				List<DropDown> statusList = renderHelper.getStatusList();
				commonUtil.setDefaultValueToSelectField(contactStatusContainer, statusList);
			}
            if (languageContainer != null) {
                DataPopulation.populateSelectField(languageContainer,
                        renderHelper.getLanguagesList(),
                        "en", true);

            }
			if (assigneeContainer != null) {
				commonUtil.setAssociateValue(assigneeContainer, false, objectId);
			}
			updateCustomerViewStatus();
		}

        LayoutGeneration layoutGeneration = commonUtil.getLayoutGeneration();
        if(layoutGeneration != null) {
            DependencyUtil dependencyUtil = new DependencyUtil(context, viewGroup, layoutGeneration.attributeIdToTagName,
                    layoutGeneration.attrIdToAttribute, layoutGeneration.drivingAttrIdToAttrId, layoutGeneration.drivingAttrIdToValueAttrId, false, actionType);
            if(objectId != 0) {
                dependencyUtil.setObjectDetail(objectId, indexObject, actionType);
            }
            dependencyUtil.setInitialDependency(true);
            dependencyUtil.getVisibilityCriteriaByAttId(layoutGeneration.attrIdToVisibleCriteriaArray);
            dependencyUtil.getMandatoryCriteriaByAttId(layoutGeneration.attrIdToMandatoryCriteriaArray);
            dependencyUtil.getValueCriteriaByAttId(layoutGeneration.attrIdToValueCriteriaArray);
            dependencyUtil.getVisibilityBySectionId(layoutGeneration.sectionIdToVisibleCriteriaArray);
        }

		// Reference data is applied after the dependency rules have run, and only on create.
		if(isCreate){
			setReferenceObjectData();
		}

		// The territory add icon is wired in both create and search mode; the "territories" tag is
		// the fallback when "territoryName" is not found.
		if(territoryNameContainer == null){
			territoryNameContainer = (ViewGroup) viewGroup
					.findViewWithTag("territories~container");
		}
		if(territoryNameContainer != null){
			ImageView ivAddTerritory = (ImageView) territoryNameContainer.findViewById(R.id.iv_add);
			if (ivAddTerritory != null) {
				setMultipleTerritory(ivAddTerritory, actionType);
			}
		}

		return viewGroup;
	}

	/**
	 * Looks up the territory tag container in pageContainer and wires the add icon to open the
	 * Tags picker with DefaultConstants' enabled territories. Unlike the category picker it has no
	 * connectivity check, and it always passes isCreate false.
	 */
	private void setMultipleTerritory(ImageView ivAddTerritory,final String analyticsScreenTitle) {

		territoryContainer = (ViewGroup) pageContainer.findViewWithTag("territoryName~valueContainer");
		if (territoryContainer == null) {
			territoryContainer = (ViewGroup) pageContainer.findViewWithTag("territories~valueContainer");
		}
		if (ivAddTerritory != null) {
			final Map<String, DropDown> removedTerritoryList = new HashMap<String, DropDown>();
			ivAddTerritory.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DefaultConstants defaultsConstants = DefaultConstants.getDefaultConstantsInstance();
					List<DropDown> territoriesEnabled = defaultsConstants.getTerritoriesEnabled();
					Tags tags = new Tags();
					tags.initTags(ContactCreate.this, AppConstants.OBJECT_CONTACTS,
							"MultiSelectTerritory", territoryContainer, addedTerritoryList, removedTerritoryList,
							territoriesEnabled);

					Bundle tagsBundle = new Bundle();
					FragmentTransaction ft = getFragmentManager().beginTransaction();
                    AppCommonUtil.hideSoftKeyboard(context, v);
					tagsBundle.putString("Tags", "MultiSelectTerritory");
					// The screen name is the customers string, a colon and the given title;
					// setDuplicateOrConvertData and setDefaultData pass actionType, so Edit gives
					// "…:Edit".
					tagsBundle.putString("analytics_screenName",
							getResources().getString(R.string.customers_string)+":"+analyticsScreenTitle);
					tagsBundle.putBoolean("isCreate", false);
					tags.setArguments(tagsBundle);
					commonUtil.hideFragment(getFragmentManager(),ft);
					ft.add(R.id.fl_right_container, tags, "Tags");
					ft.addToBackStack("Tags");
					ft.commit();

				}
			});

		}
	}

	@Override
	public JSONObject objectCreate(String actionType, boolean isAlert) {

		// Builds the save request from the form data and returns null; the result arrives later in
		// onHttpResponse. Nothing is sent when retrieveData returns null.
		JSONObject contactData = super.retrieveData(actionType);
		if (contactData != null) {
			params = new ConnectionList();
			params.add(new VelvizaNameValuePair("sessionKey",
					VelvizaGlobalConfigData.getSessionKey()));
			// Normalises the flag: "Y" stays "Y", while null or any other value, such as "N",
			// becomes "".
			String isNewCustomer = this.isNewCustomer == null || !"Y".equals(this.isNewCustomer) ? ""
					: this.isNewCustomer;
			if(!"LeadConvert".equals(actionType) &&
					!"LeadCustomConvert".equals(actionType)) {
				try {
					contactData.put("isNewCustomer", isNewCustomer);
				} catch (JSONException e) {
					Log.d("Contacts",
							"getObjectCreateParams : " + e.getLocalizedMessage());
				}
			}
			// CustomConversion writes the source ids into the contact JSON, defaulting each to
			// "0". These puts happen before contactData is serialised into params below, so they
			// are included.
			if(actionType.equals("CustomConversion")){
				Bundle bundle = getArguments();
				if(bundle != null){
					String fromObjectId = bundle.getString("fromObjectId", "0");
					String fromObjectRefId = bundle.getString("fromObjectRefId", "0");
					try {
						contactData.put("fromObjectRefId",fromObjectRefId);
						contactData.put("fromObjectId",fromObjectId);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			params.add(new VelvizaNameValuePair("contactData",
					String.valueOf(contactData)));
			if(actionType.equals("CustomConversion")){
				ContactConstants contactConstants = ContactConstants.getContactConstantsInstance();
				params.add(new VelvizaNameValuePair("conversionCode", contactConstants.getConversionCode()));

				Bundle bundle = getArguments();
				if(bundle != null){
					String fromObjectId = bundle.getString("fromObjectId", "0");
					String fromObjectRefId = bundle.getString("fromObjectRefId", "0");

					params.add(new VelvizaNameValuePair("objectRefId",
							fromObjectRefId));
					// isLeadConvert is added only when the fromObjectId argument is exactly the
					// string "4".
					if("4".equals(fromObjectId)){
						params.add(new VelvizaNameValuePair("isLeadConvert", "Y"));
					}
				}

			}
			if( !"LeadConvert".equals(actionType) &&
			    !"LeadCustomConvert".equals(actionType)){
				params.add(new VelvizaNameValuePair("isNewCustomer", isNewCustomer));
			}
			// && binds tighter than ||, so this branch runs for any non-lead-conversion action or
			// when the arguments are null. Lead conversions with arguments take the else branch
			// and send fromObjectRefId with isLeadConvert "Y".
			if( !"LeadConvert".equals(actionType) &&
			    !"LeadCustomConvert".equals(actionType) || getArguments() == null){
				// A duplicate save is marked isDuplicate "Y" and names its source through the
				// contactId in the index data argument; a parse failure leaves out
				// duplicateSourceId.
				if("Duplicate".equals(actionType) && getArguments() != null){
					String indexData = getArguments().getString("indexData", null);
					params.add(new VelvizaNameValuePair("isDuplicate", "Y"));
					if(indexData != null){
						JSONObject indexDataObject = null;
						try {
							indexDataObject = new JSONObject(indexData);
						} catch (JSONException e) {
							Log.d("ContactCreate", "getObjectCreateParams : " + e.getLocalizedMessage());
						}
						if(indexDataObject != null) {
							String duplicateSourceId = indexDataObject.optString("contactId");
							params.add(new VelvizaNameValuePair("duplicateSourceId", duplicateSourceId));
						}
					}
				}
			}else {
                params.add(new VelvizaNameValuePair("objectRefId", getArguments().getString("fromObjectRefId", null)));
                params.add(new VelvizaNameValuePair("isLeadConvert", "Y"));
			}
			// New-record actions not started from the 360 view go through the duplicate check;
			// other actions send the create directly.
			if ( ("Create".equals(actionType) ||
                    "LeadConvert".equals(actionType) ||
                    "Duplicate".equals(actionType) ||
					"LeadCustomConvert".equals(actionType)||
					"CustomConversion".equals(actionType))
					&& !isFromThreeSixty) {
				contactDuplication(contactData, actionType, isAlert);
			} else {
				apiService.createObject(context, params, this, null);
			}
		}
		return null;
	}

	/**
	 * Posts a duplicate check only when the rule setting is "true", no check has run yet and
	 * isAlert is false; otherwise it sends the stored params as an update for Edit and a create
	 * for other actions. isDuplicateCheck is set before the request, so the next pass sends the
	 * save.
	 */
	private void contactDuplication(JSONObject contactData, String actionType, boolean isAlert) {

		ContactConstants leadConstants = ContactConstants
				.getContactConstantsInstance();
		String duplicationRuleEnabled = leadConstants
				.getDuplicationRulesEnabled();
		if ("true".equals(duplicationRuleEnabled) && !isDuplicateCheck && !isAlert) {

			isDuplicateCheck = true;
			// This local list carries only the duplicate query; the field params still holds the
			// pending save, which the DuplicateRule response sends later.
			ConnectionList params = new ConnectionList();
			params.add(new VelvizaNameValuePair("contactData",
					String.valueOf(contactData)));
			params.add(new VelvizaNameValuePair("sessionKey",
					VelvizaGlobalConfigData.getSessionKey()));
			params.add(new VelvizaNameValuePair("b", "2"));
			commonUtil.executeHttpCall(context,
					"dao/v6/contacts?a=getAllDuplicateContacts", params,
					this, "post", "DuplicateRule", false, true);
		} else {
			if ("Edit".equals(actionType)) {
				apiService.updateObject(context, params, this, null);
			} else {
				apiService.createObject(context, params, this, null);
			}
		}
	}

	@Override
	public JSONObject objectEdit(String actionType, boolean isAlert) {
		// Builds an update request with per-section change flags and routes it through
		// contactDuplication; it returns null in every case.
		JSONObject contactData = super.objectEdit(actionType, isAlert);
		if (contactData != null) {
			// Key names are captured before the keys below are added, so isNewCustomer,
			// removeLabels, firmId, id and contactId are not listed in attributeName;
			// contactCategoryName is appended when categories are present.
			JSONArray attributeNameArray = contactData.names();
			params = new ConnectionList();
			String isNewCustomer = this.isNewCustomer == null || !"Y".equals(this.isNewCustomer) ? ""
					: this.isNewCustomer;
			boolean isLabelRemoveUpdate = false;

			try {
				JSONArray removedLabels = null;
				removedLabels = commonUtil.retrieveRemovedTags(removedList);
				contactData.put("isNewCustomer", isNewCustomer);
				// removeLabels is added, and isRemoveTag set, only when at least one removed tag
				// exists.
				if (removedLabels.length() > 0) {
					contactData.put("removeLabels", removedLabels);
					isLabelRemoveUpdate = true;
				}
			} catch (JSONException e) {
				Log.d("ContactCreate",
						"objectEdit : " + e.getLocalizedMessage());
			}
			// Update flags are true only when the array key is present and non-empty; the delete
			// flags depend only on the presence of their keys.
			boolean isLabelUpdate = contactData.has("labels")
					&& contactData.optJSONArray("labels").length() > 0;
			boolean isAddressUpdate = contactData.has("addresses")
					&& contactData.optJSONArray("addresses").length() > 0;
			boolean isAddressDelete = contactData
					.has("removeAddresses");
			boolean isPhoneNumberDelete = contactData
					.has("removePhoneNumbers");
			boolean isPhoneNumberUpdate = contactData
					.has("phoneNumbers")
					&& contactData.optJSONArray("phoneNumbers")
							.length() > 0;
			boolean isEmailAddessDelete = contactData
					.has("removeEmailAddresses");
			boolean isEmailAddessUpdate = contactData
					.has("emailAddresses")
					&& contactData.optJSONArray("emailAddresses")
							.length() > 0;
			boolean isCustomAttributesUpdate = contactData
					.has("customAttributes")
					&& contactData.optJSONArray("customAttributes")
							.length() > 0;

			// Categories
			if(contactData.has("categories")) {
				attributeNameArray.put("contactCategoryName");
			}

			// Convert a valid date of birth to the server date format
			if(contactData.has("dateOfBirth") && !"".equals(contactData.optString("dateOfBirth")) &&
					AppUtil.isValidDate(contactData.optString("dateOfBirth") , DefaultConstants.getDefaultConstantsInstance().getUserData().getDateFormat())){
				String dobStr = AppUtil.getDateFormat(contactData.optString("dateOfBirth"),
						DefaultConstants.getDefaultConstantsInstance().getUserData().getDateFormat(),
						"yyyy-MM-dd HH:mm:ss");
				try {
					contactData.put("dateOfBirth",dobStr);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			JSONObject indexDataObject = null;
			// The record id is taken from the index data's contactId and written as id, contactId
			// and a contactId request parameter; empty or missing index data leaves them out.
			if (indexData != null && !"".equals(indexData)) {
				try {
					indexDataObject = new JSONObject(indexData);
					contactData.put("firmId", DefaultConstants.getDefaultConstantsInstance().getFirmId());
					contactData.put("id", indexDataObject.optString("contactId"));
					contactData.put("contactId", indexDataObject.optString("contactId"));
					params.add(new VelvizaNameValuePair("contactId", indexDataObject.optString("contactId")));
				} catch (JSONException e) {
					Log.d("ContactCreate",
							"objectEdit : " + e.getLocalizedMessage());
				}
			}

			params.add(new VelvizaNameValuePair("contactData",
					contactData.toString()));
			params.add(new VelvizaNameValuePair("attributeName",
					attributeNameArray.toString()));
			params.add(new VelvizaNameValuePair("objectId",
					AppConstants.OBJECT_CONTACTS.toString()));
			// Each change flag is sent as the string "true" or "false".
			params.add(new VelvizaNameValuePair(
					"isPhoneNumberUpdate", String
							.valueOf(isPhoneNumberUpdate)));
			params.add(new VelvizaNameValuePair(
					"isPhoneNumberDelete", String
							.valueOf(isPhoneNumberDelete)));
			params.add(new VelvizaNameValuePair(
					"isEmailAddressUpdate", String
							.valueOf(isEmailAddessUpdate)));
			params.add(new VelvizaNameValuePair(
					"isEmailAddressDelete", String
							.valueOf(isEmailAddessDelete)));
			params.add(new VelvizaNameValuePair("isAddTag",
					String.valueOf(isLabelUpdate)));
			params.add(new VelvizaNameValuePair("isRemoveTag",
					String.valueOf(isLabelRemoveUpdate)));
			params.add(new VelvizaNameValuePair("isAddressUpdate",
					String.valueOf(isAddressUpdate)));
			params.add(new VelvizaNameValuePair("isAddressDelete",
					String.valueOf(isAddressDelete)));
			params.add(new VelvizaNameValuePair(
					"isCustomAttributesUpdate", String
							.valueOf(isCustomAttributesUpdate)));
			params.add(new VelvizaNameValuePair("isNewCustomer", isNewCustomer));
			params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));

			contactDuplication(contactData, actionType, isAlert);

		}
		return null;

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public ConnectionList getAdvancedSearchParams() {

		// Builds search parameters from the form; it returns null when retrieveData gives nothing.
		// optString yields "" for missing keys, so every parameter is present, possibly empty.
		ConnectionList params = null;
		JSONObject advancedSearchData = retrieveData("AdvancedSearch");
		if (advancedSearchData != null) {

			JSONObject data = advancedSearchData.optJSONObject("data");
			String dateOfBirth = data.optString("dateOfBirth");
			String dateOfBirthTo = data.optString("dateOfBirthTo");
			String lastContactedFrom = data.optString("lastContactedDate");
			String lastContactedTo = data.optString("lastContactedDateTo");
			JSONObject multiSelectData = advancedSearchData
					.optJSONObject("multiSelectData");

			// The last-contacted dates are removed from searchData and sent only as separate
			// from/to parameters; date of birth stays in searchData and is also sent separately.
			data.remove("lastContactedDate");
			data.remove("lastContactedDateTo");
			String creationOnStartDate = data.optString("creationOnStartDate");
			String creationOnEndDate = data.optString("creationOnEndDate");
			String creationDateRangeId = data.optString("creationDateRangeTypeId");
			String creationDateDurationTypeId = data.optString("creationDateDurationTypeId");
			String creationDateDuration = data.optString("creationDateDuration");
			String lastUpdateOnStartDate = data.optString("lastUpdateOnStartDate");
			String lastUpdateOnEndDate = data.optString("lastUpdateOnEndDate");
			String lastUpdateDateRangeId = data.optString("lastUpdateDateRangeTypeId");
			String lastUpdateDateDurationTypeId = data.optString("lastUpdateDateDurationTypeId");
			String lastUpdateDateDuration = data.optString("lastUpdateDateDuration");

			params = new ConnectionList();
			params.add(new VelvizaNameValuePair("dateOfBirthFrom", dateOfBirth));
			params.add(new VelvizaNameValuePair("dateOfBirthTo", dateOfBirthTo));
			params.add(new VelvizaNameValuePair("searchData", data
					.toString()));
			params.add(new VelvizaNameValuePair("lastContactedDateFrom", lastContactedFrom));
			params.add(new VelvizaNameValuePair("lastContactedDateTo", lastContactedTo));
			params.add(new VelvizaNameValuePair("multiSelectData",
					multiSelectData.toString()));
			// Creation and last-update ranges are sent under createdOn and modifiedOn names while
			// also remaining inside searchData.
			params.add(new VelvizaNameValuePair("createdOnStartDate", creationOnStartDate));
			params.add(new VelvizaNameValuePair("createdOnEndDate", creationOnEndDate));
			params.add(new VelvizaNameValuePair("creationDateRangeTypeId", creationDateRangeId));
			params.add(new VelvizaNameValuePair("creationDateDurationTypeId", creationDateDurationTypeId));
			params.add(new VelvizaNameValuePair("creationDateDuration", creationDateDuration));
			params.add(new VelvizaNameValuePair("modifiedOnStartDate", lastUpdateOnStartDate));
			params.add(new VelvizaNameValuePair("modifiedOnEndDate", lastUpdateOnEndDate));
			params.add(new VelvizaNameValuePair("lastUpdateDateRangeTypeId", lastUpdateDateRangeId));
			params.add(new VelvizaNameValuePair("lastUpdateDateDurationTypeId", lastUpdateDateDurationTypeId));
			params.add(new VelvizaNameValuePair("lastUpdateDateDuration", lastUpdateDateDuration));

		}
		return params;
	}

	/**
	 * onObjectSelect method to handle all object selection events.
	 * @param objectName
	 * @param objectRefId
	 * @param tag
	 * @param isNewCustomer
	 * @param clearParentTag
	 * @param selectedObjectId
	 * @param view
	 */
	@Override
	public void onObjectSelect(String objectName, String objectRefId,
			String tag, String isNewCustomer, boolean clearParentTag,
			String selectedObjectId, ViewGroup view) {

		super.onObjectSelect(objectName, objectRefId, tag, isNewCustomer, clearParentTag,
				selectedObjectId, view);
		// A non-null view replaces pageContainer, so later lookups in onTagSelect and
		// setMultipleTerritory search the newly given view.
		if (view != null) {
			pageContainer = view;
		}

		// Only the "Select Customer" picker changes isNewCustomer; other selections leave it as it
		// is.
		if ("Select Customer".equals(tag)) {
			this.isNewCustomer = isNewCustomer;
		}


	}

	/**
	 * onTagSelect method be used to update the tags view.
	 * @param removedList
	 * @param addedList
	 * @param tag
	 * @param isRemoved
	 */
	@Override
	public void onTagSelect(List<DropDown> removedList,
			Map<String, DropDown> addedList, String tag, boolean isRemoved) {

		super.onTagSelect(removedList, addedList, tag, isRemoved);
		//Updating categories
		if ("contactCategoryName".equals(tag)) {
			// The category container is looked up again in pageContainer under either tag before
			// updateTagsView runs.
			ViewGroup catValueContainer = (ViewGroup) pageContainer
					.findViewWithTag("categories~valueContainer");
			if(catValueContainer == null){
				catValueContainer = (ViewGroup) pageContainer.findViewWithTag(
                        "contactCategoryName~valueContainer");
			}
			commonUtil.updateTagsView(catValueContainer, removedList, addedList);

		}else if("MultiSelectTerritory".equals(tag)){
            // Territory changes go to the stored container, and are skipped when no
            // multiple-territory container was set.
            if(territoryContainer != null) {
                commonUtil.updateTagsView(territoryContainer, removedList, addedList);
            }
        }
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onHttpResponse(String responseString, String requestType)
			throws JSONException, ParseException {

		super.onHttpResponse(responseString, requestType);
		// Blank responses and "Settings Updated" are ignored, as is any response that arrives
		// while the fragment is not visible.
		if (responseString != null && !"".equals(responseString.trim())
				&& !"Settings Updated".equals(responseString)) {
			if (isVisible()) {
				if ("ObjectCreate".equals(requestType)) {
					JSONObject contact = new JSONObject(responseString);
					// The created record may arrive wrapped under a "contact" key or as the
					// top-level object.
					if(contact.has("contact")){
						contact = contact.optJSONObject("contact");
					}
					if(contact != null) {
						String firstName = contact.optString("firstName");
						String lastName = contact.optString("lastName");
						// For example, firstName " Ann" and lastName "" give "Ann "; later uses
						// trim it to "Ann".
						String contactFullName = firstName.trim() + " " + lastName.trim();

						String fragmentName = getArguments().getString("fragmentName",
								null);
                        AppUtil.updateLastFechedDate(context, AppConstants.OBJECT_CONTACTS);
						contactId = contact.optString("contactId");
						// isCreated stops onHiddenChanged from resetting the title after the save
						// succeeded.
						isCreated = true;
						Toast.makeText(context, renderHelper.getSingularAppName() + " "+getString(R.string.created) + "."
								, Toast.LENGTH_LONG).show();
						Fragment homePageFragment = null;
						// The caller fragment is found by the fragmentName argument and is told
						// what to refresh through flags in its own arguments bundle.
						if (fragmentName != null && !"".equals(fragmentName)) {
							homePageFragment = getFragmentManager()
									.findFragmentByTag(fragmentName);
						}
						// After a duplicate save, the new record is passed back as editedIndexData
						// and the form is popped.
						if ("Duplicate".equals(actionType)) {
							List<String> newIndexData = new ArrayList<String>();
							newIndexData.add(contact.toString());
							if (homePageFragment != null) {
								if(homePageFragment.getArguments() != null) {
                                    homePageFragment.getArguments().putBoolean("isDuplicated", true);
                                    homePageFragment.getArguments().putBoolean("isRefresh", true);
									homePageFragment.getArguments().putStringArrayList("editedIndexData",
											(ArrayList<String>) newIndexData);
								}
							}
							AppCommonUtil.fragmentBackStackImmediate(getFragmentManager());
							ProgressOverlay.removeProgress();
						} else if ("LeadConvert".equals(actionType)) {
							String followupDate = getArguments().getString(
									"followupDate", "N/A");
							String followupDescription = getArguments().getString(
									"followupDescription", null);
							Fragment conversionFragment = getFragmentManager()
									.findFragmentByTag("LeadConversion");
							if (conversionFragment != null) {
								((ConvertOption) conversionFragment).setContactDetails(contactFullName.trim(), contactId);
							}
							if (homePageFragment != null) {
								if(homePageFragment.getArguments() != null) {
                                    homePageFragment.getArguments().putBoolean("isRefresh", true);
                                    homePageFragment.getArguments().putBoolean("refresh_page", true);
                                    homePageFragment.getArguments().putBoolean("isConvert", true);
                                }
							}
							if (conversionFragment != null) {
								LeadConstants leadConstants = LeadConstants.getLeadConstantsInstance();
								if (leadConstants.isOpportunityConvert()) {
									((ConvertOption) conversionFragment).updateOpportunityData(null);
								} else {
										getFragmentManager().popBackStackImmediate();
									ProgressOverlay.removeProgress();
								}
							}
						} else if("AddContact".equals(actionType)){
							// A contact added from a timesheet updates that timesheet's approver;
							// otherwise the caller fragment receives the new contact's id, name
							// and JSON.
							if("fromTimesheet".equals(isFromObject) && context != null){
								commonUtil = new AppCommonUtil(context);
								commonUtil.updateApproverName(contact, projectId, timesheetId);
							}else if(homePageFragment != null){
								if (homePageFragment.getArguments() != null) {
									homePageFragment.getArguments().putString("contactId", contactId);
									homePageFragment.getArguments().putString("contactName", contactFullName.trim());
									homePageFragment.getArguments().putString("objectType", "Contact");
									homePageFragment.getArguments().putString("contactObject", contact.toString());
								}
							}
							// After a contact is added from the call log or SMS list, a follow-up
							// form opens with the new contact and caller message; otherwise the
							// form is popped.
							if ("FromDeviceCallLog".equals(tagName) ||
									"FromSMSList".equals(tagName)) {
								Bundle followupCreateBundle = new Bundle();
								followupCreateBundle.putString("actionType", "New");
								if ("FromSMSList".equals(tagName)) {
									followupCreateBundle.putString("isFrom", "From_SMS");
								}else {
									followupCreateBundle.putString("isFrom", "From_CallLog");
								}
								followupCreateBundle.putLong("objectId", AppConstants.OBJECT_CONTACTS);
								followupCreateBundle.putLong("objectRefId", contact.optLong("contactId"));
								followupCreateBundle.putString("objectRefName", contact.optString("fullName"));
								followupCreateBundle.putString("followupDescription", callerMessage);
								followupCreateBundle.putString("fragmentName", "Follow Ups");

								FollowupCreate followupCreateFragment = new FollowupCreate();
								followupCreateFragment.setArguments(followupCreateBundle);
								VelvizaHomePage velvizaHomePage = (VelvizaHomePage) getActivity();
								if (velvizaHomePage != null) {
									velvizaHomePage.switchFragment(followupCreateFragment, "Followups_New");
								}
							} else{
								AppCommonUtil.fragmentBackStackImmediate(getFragmentManager());
							}
							ProgressOverlay.removeProgress();
						}else if(isFromThreeSixty){
							ConnectionList params = new ConnectionList();
							JSONArray idArray = new JSONArray();
							JSONObject idObject = new JSONObject();
							idArray.put(contact.optString("contactId"));
							idObject.put("id", idArray);
							params.add(new VelvizaNameValuePair("contactIds", String.valueOf(idObject)));
							if(getArguments() != null && Long.parseLong(getArguments().getString("dependentId")) == (AppConstants.OBJECT_LEADS)){
								params.add(new VelvizaNameValuePair("leadId", getArguments().getString("invoiceId")));
								params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
								commonUtil.executeHttpCall(context, "dao/v6/leads?a=addContacts", params, ContactCreate.this, "GET", "AddContact", false, true);
							}else if(getArguments() != null && Long.parseLong(getArguments().getString("dependentId")) == (AppConstants.OBJECT_INVOICE)){
								params.add(new VelvizaNameValuePair("customerId", getArguments().getString("dependentObjectRefId")));
								params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
								commonUtil.executeHttpCall(context, "dao/v6/customers?a=addContact", params, ContactCreate.this, "GET", "AddContact", false, true);
							}else if(getArguments() != null && Long.parseLong(getArguments().getString("dependentId")) == (AppConstants.OBJECT_OPPORTUNITIES)){
								params.add(new VelvizaNameValuePair("opportunityId", getArguments().getString("invoiceId")));
								params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
								commonUtil.executeHttpCall(context, "dao/opportunity?a=addContactsToOpportunity", params, ContactCreate.this, "GET", "AddContact", false, true);
							} else {
                                AppCommonUtil.fragmentBackStackImmediate(getFragmentManager());
                            }
							ProgressOverlay.removeProgress();
						} else{
							// A plain create marks the caller for refresh (and page refresh for
							// LeadCustomConvert), then passes the new record to onAppClick.
							List<String> newIndexData = new ArrayList<String>();
							if (homePageFragment != null) {
								if (homePageFragment.getArguments() != null) {
                                    homePageFragment.getArguments().putBoolean("isRefresh", true);
                                    homePageFragment.getArguments().putBoolean("isCreate", true);
									if ("LeadCustomConvert".equals(actionType)) {
                                        homePageFragment.getArguments().putBoolean("refresh_page", true);
                                    }
								}
							}
							newIndexData.add(contact.toString());
							onAppClick(newIndexData, AppConstants.OBJECT_CONTACTS);
							ProgressOverlay.removeProgress();
						}
						// Custom conversion also flags the fragment named by fragmentName for
						// refresh, whichever branch above ran.
						if("CustomConversion".equals(actionType) && fragmentName != null && !"".equals(fragmentName)) {
							Fragment customConvertFragment = getFragmentManager()
									.findFragmentByTag(fragmentName);
							if (customConvertFragment != null) {
                                customConvertFragment.getArguments().putBoolean("isRefresh", true);
                                customConvertFragment.getArguments().putBoolean("refresh_page", true);
							}
						}

					}


				} else if ("FollowUpCreate".equals(requestType)) {

					// After a follow-up is created during LeadConvert, the customer on the
					// conversion screen is made read-only before it continues or pops; in other
					// modes the overview opens for contactId as a customer object.
					if ("LeadConvert".equals(actionType)) {

						Fragment conversionFragment = getFragmentManager()
								.findFragmentByTag("LeadConversion");
						if (conversionFragment != null) {
							LeadConstants leadConstants = LeadConstants
									.getLeadConstantsInstance();
							((ConvertOption) conversionFragment).setCustomerIsEditable(false);
							if (leadConstants.isOpportunityConvert()) {
								((ConvertOption) conversionFragment).updateOpportunityData(null);
							} else {
								getFragmentManager().popBackStackImmediate();
								ProgressOverlay.removeProgress();
							}
						}
					}else {
						commonUtil.showAppOverviewPage(contactId,
                                AppConstants.OBJECT_CUSTOMERS, null, null, this, true);
					}
				}else if ("AddContact".equals(requestType)) {
					// The response to linking the contact to a parent record closes the progress
					// overlay and pops the form.
					ProgressOverlay.removeProgress();
					AppCommonUtil.fragmentBackStackImmediate(getFragmentManager());
				}
				else if ("DuplicateRule".equals(requestType)) {

					List<Fragment> fragmentList = new LinkedList<Fragment>();
					List<String> titleList = new LinkedList<String>();
					int appNameCount=0;
					JSONObject duplicateList = new JSONObject(responseString);
					Iterator<String> keys = duplicateList.keys();
					// An empty result object, or one whose keys all count no records, means no
					// duplicates were found, so the pending save is sent at once. It is an update
					// for Edit and a create for everything else.
					if(keys != null && keys.hasNext()){
						while (keys.hasNext()) {
							String key = keys.next();

							// Each key is an object id with countOfRecords and data. For example,
							// counts 3 and 2 give pages titled "<app> (3)" and "<app> (2)", and a
							// final header of "5 duplicate records found.", computed from the
							// running total.
							JSONObject objectDetails = duplicateList.optJSONObject(key);
							int count = objectDetails.optInt("countOfRecords");
							appNameCount = appNameCount + count;
							JSONArray duplicationData = objectDetails.optJSONArray("data");

							if(count > 0){
								Bundle arguments = new Bundle();
								arguments.putString("isDuplication", String
										.valueOf(duplicationData));
								arguments.putString("appObjectId",
										String.valueOf(key));
								arguments.putString(
										"actualObjectId",
										String.valueOf(objectId));
								arguments.putString(
										"actionType",
										String.valueOf(actionType));
								String appName = AppConstants.objectIdToAppName
										.get(String.valueOf(key))
										.concat(" (")
										.concat(String.valueOf(count))
										.concat(")");

								// Every key with records rebuilds the pager with all pages so far;
								// the panel's old views are cleared once an earlier list exists.
								if (dupplicationFragment != null){
									draggablePanel.removeAllViews();
								}
								// Resetting the flag makes the next save run the duplicate check
								// again; the list receives the stored params so it can continue
								// the pending save.
								isDuplicateCheck =false;
								dupplicationFragment = new DuplicationList();
								String duplicationRule = ContactConstants.getContactConstantsInstance().getDuplicationRule();
								dupplicationFragment.init(draggablePanel, params, ContactCreate.this, duplicationRule);
								dupplicationFragment.setArguments(arguments);
								ViewPagerForDuplicationLists viewPagerForDuplicationFragments = new ViewPagerForDuplicationLists();
								fragmentList.add(dupplicationFragment);
								titleList.add(appName);
								viewPagerForDuplicationFragments
										.setDuplicateListFragments(
												fragmentList,
												titleList,
												String.valueOf(appNameCount).concat
														(" duplicate records found."));
								draggablePanel.setTopFragment(viewPagerForDuplicationFragments);
								draggablePanel.setVisibility(View.VISIBLE);
								initializeFragments();
								draggablePanel.maximize();
								ProgressOverlay.removeProgress();
							}
						}
					}
					if (fragmentList.isEmpty()) {
						if ("Edit".equals(actionType)) {
							apiService.updateObject(context, params,
									ContactCreate.this, null);
						} else {
							apiService.createObject(context, params,
									ContactCreate.this, null);
						}
					}
				}
			}
		}
	}/* End of onHttpResponse Method. */

}/* End of ContactCreate Class. */
