/*
 * Builds the form used to create, edit, duplicate, convert or search records of one app, from the
 * web layout JSON held by the render helper. onCreateView reads the fragment arguments through
 * initObjectCreate, then onViewCreated renders sections into the static pageContainer via
 * JsonToView and LayoutGeneration. It fills them either with defaults (setDefaultData) or with a
 * source record (setDuplicateOrConvertData). Search-select fields open picker fragments that
 * report back through onObjectSelect and onTagSelect. The create menu collects the form through
 * DataRetrieval, and onHttpResponse handles server replies. setRenderHelper must be called before
 * the fragment's views are created.
 */
package com.velviza.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.velviza.apiservicelayer.APIService;
import com.velviza.apptivobase.AppAnalyticsUtil;
import com.velviza.apptivobase.VelvizaHomePage;
import com.velviza.apptivobase.R;
import com.velviza.apptivobase.data.Attribute;
import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.apptivobase.data.DropDown;
import com.velviza.apptivobase.data.Section;
import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.CommonSearchSelect;
import com.velviza.apputil.JsonToView;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.OnObjectSelect;
import com.velviza.apputil.OnSettingUpdated;
import com.velviza.apputil.OnTagSelect;
import com.velviza.apputil.OnUpdateState;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.apputil.SalesRep;
import com.velviza.apputil.Tags;
import com.velviza.cases.CaseConstants;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.contacts.ContactConstants;
import com.velviza.customers.CustomerConstants;
import com.velviza.dependency.DependencyUtil;
import com.velviza.draggablepanel.DraggablePanel;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.interfaces.OnAppClick;
import com.velviza.invoice.InvoiceConstants;
import com.velviza.layoutgeneration.DataPopulation;
import com.velviza.layoutgeneration.DataRetrieval;
import com.velviza.layoutgeneration.LayoutGeneration;
import com.velviza.leads.LeadConstants;
import com.velviza.opportunities.OpportunityConstants;
import com.velviza.opportunities.OpportunityCreate;
import com.velviza.workorder.WorkOrderConstants;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the callback target for the tag picker, the object pickers, HTTP calls, alert dialogs
 * and settings updates, so the views it touches are always looked up again in pageContainer by tag
 * rather than kept as fields.
 */
public class ObjectCreate extends Fragment implements OnTagSelect, OnObjectSelect,
		OnHttpResponse, OnUpdateState, OnAlertResponse, OnSettingUpdated, OnAppClick {

	//RenderHelper object to use the set values from particular app. Ex: objectName,config,settings etc..
	protected RenderHelper renderHelper;

	/**
	 * Read from the "objectId" argument and 0 when absent; it picks the API service, the layout
	 * source and most per-app branches below, so it must be set before any rendering.
	 */
	public long objectId;

	/**
	 * Defaults to "Create"; the code compares it against "Edit", "Duplicate", "AdvancedSearch" and
	 * many conversion names to choose rendering, population and menu behaviour.
	 */
	protected String actionType;

	/**
	 * Raw JSON of the source record for edits, duplicates and conversions; indexObject is parsed
	 * from it again at several points rather than kept in step with it.
	 */
	protected String indexData;

	/**
	 * Parsed record used to fill the form; onSettingsUpdated replaces it with a snapshot of the
	 * current form so that values survive a re-render.
	 */
	public JSONObject indexObject;

	/**
	 * Layout JSON this form was built from; onSettingsUpdated and onAlertResponse compare it with
	 * freshly loaded configuration to decide whether the page must be rebuilt.
	 */
	protected String webLayout;

	/**
	 * Set in onSettingsUpdated's create branch; once true, renderView fills the page from
	 * indexData instead of from defaults.
	 */
	protected boolean isPageContentUpdated;

	/**
	 * Parses the layout string into Section objects and records table attribute ids and address
	 * fields for later steps.
	 */
	protected JsonToView jsonToView;

	protected Context context;

	protected FragmentManager fragmentManager;

	protected AppCommonUtil commonUtil;

	/**
	 * Sections produced by the last renderCreateLayout; DataRetrieval, the dependency helpers and
	 * the line-section scans all walk this list.
	 */
	protected List<Section> sections;

	/**
	 * Rebuilt on every renderCreateLayout; it owns the attribute maps, reference fields and focus
	 * state read throughout this class.
	 */
	public LayoutGeneration layoutGeneration;

	/**
	 * Tag selections shared with the Tags picker and DataPopulation; a new list is made on each
	 * render and it is cleared before repopulating.
	 */
	public List<DropDown> addedList;

	/**
	 * Tag removals keyed by id, with the same lifecycle as addedList.
	 */
	protected Map<String, DropDown> removedList;

	/**
	 * Set when the create or update menu item is tapped; onSettingsUpdated uses it to choose
	 * between silent repopulation and an alert.
	 */
	protected boolean isCreateClicked;

	/**
	 * Read from the "isCreate" argument and true by default; passed to setDefaultData and to the
	 * Tags picker.
	 */
	protected boolean isFromCreate;

	protected String tagName;

	protected boolean isFromThreeSixty;

	protected boolean isOtherApp;

	protected boolean isCustomConversion;

	protected String salesReturnTypeFromObject;

	public JSONObject salesReturnTypeDetailObj;

	protected String objectRefName;

	protected APIService apiService;

	/**
	 * Static, so one container is shared by every instance; onViewCreated, renderView,
	 * handleSearchSelectClickEvent and onObjectSelect reassign it, and the last caller wins.
	 */
	public static ViewGroup pageContainer;

	protected String callerNumber;

	protected String callerMessage;

	/**
	 * Passed to DataRetrieval only when the object is customers.
	 */
	protected String isCustomerNumberAutoGenerate;

	public boolean isDuplicateCheck;

	/**
	 * Holds the last non-null view returned while rendering sections; handed to DataPopulation
	 * once and then cleared.
	 */
	private View defaultAddressView = null;

	/**
	 * Gates the back-stack pop in onHiddenChanged; it starts false, so the first onHiddenChanged
	 * call from onViewCreated does nothing.
	 */
	protected boolean isCreated = false;

	/**
	 * Hidden when the view is created and configured only by initializeFragments.
	 */
	public DraggablePanel draggablePanel;
	public DuplicationList dupplicationFragment;
	public LinearLayout itemizedContainer;
	/**
	 * Maps keys of the form objectId_refId_attributeId[_row] to the field tags that need the
	 * referenced record; filled by setDataValue and read when the getObjectsByIds reply arrives.
	 */
	private Map<String, List<String>> objectIdToTagName;
	/**
	 * Maps the same keys to the row tag of the table line they came from, for table-section fields
	 * only.
	 */
	private Map<String, String> rowIndexMap;
	/**
	 * Scrolled back to the top when a settings update brings a different layout.
	 */
	private ScrollView svPageScroller;


	/**
	 * <p>
	 * This method is used fetch intent data at the time of fragment opening. In this method
	 * obtained the value by the key(id) and assign it to the field.
	 * </p>
	 * 
	 */

	public void initObjectCreate(Context context, FragmentManager fragmentManager, Bundle bundle) {
		// Stays null when there are no arguments, which selects the analytics names without a
		// screen prefix below.
		String analyticsName = null;
		if (null != bundle) {
			// Each argument has a default, so a missing key leaves the form in plain create mode
			// with no source record.
			objectId = bundle.getLong("objectId", 0);
			actionType = bundle.getString("actionType", "Create");
			analyticsName = bundle.getString("analytics_screenName", null);
			objectRefName = bundle.getString("objectRefName", null);
			indexData = bundle.getString("indexData", null);
			isFromCreate = bundle.getBoolean("isCreate", true);
			tagName = bundle.getString("tagName", null);
			callerNumber = bundle.getString("Phone Number", "");
			callerMessage = bundle.getString("message", "");
			isFromThreeSixty = bundle.getBoolean("isFromThreeSixty", false);
			isOtherApp = bundle.getBoolean("isFromOtherApp", false);
			isCustomConversion = bundle.getBoolean("custom_conversion", false);

			// Only expense reports get their source record parsed here; other objects parse
			// indexData later in renderView or renderCreateLayout.
			if (indexData != null && objectId == AppConstants.OBJECT_EXPENSE_REPORT) {
				try {
					indexObject = new JSONObject(indexData);

					if (objectId == AppConstants.OBJECT_EXPENSE_REPORT
							&& "New_Expense".equals(tagName)) {

						// When the source is a wrapped save response, the inner "expense" object
						// replaces indexData, so {"status":"SUCCESS","expense":{…}} leaves only
						// the inner object's JSON in indexData.
						if (indexObject.optString("status").equals("SUCCESS")) {
							indexObject = indexObject.getJSONObject("expense");
							indexData = indexObject.toString();
						}
					}
					// The parsed object is dropped again; later steps parse indexData themselves.
					indexObject = null;
				}
				catch (JSONException je) {
					Log.d("ObjectCreate", "initObjectCreate : " + je.getLocalizedMessage());
				}
			}
		}
		// Context and fragment manager are stored for the pickers and transactions started by
		// click listeners, which run after this method returns.
		this.context = context;
		this.fragmentManager = fragmentManager;
		commonUtil = new AppCommonUtil(context);
		jsonToView = new JsonToView(context);
		// The API service is chosen per object id from the analytics factory.
		apiService = AppAnalyticsUtil.getAPIServiceFactory().getAPIService(objectId, false);
		// renderHelper must already be set, otherwise this call throws.
		webLayout = renderHelper.getObjectWebLayout();
		// Extended apps take their layout from the global extended-app configuration instead of
		// the render helper.
		if (AppConstants.extendedAppMap.containsKey(objectId)) {
			webLayout = VelvizaGlobalConfigData.extendedAppConfigData.getWebLayout(context, objectId);
		}

		// Names the analytics screen: with a screen name "S" and app "A" it records "S: Create A"
		// except in advanced search; without one it records "A: Edit" or "A: Create".
		if (null != analyticsName) {
			if (!"AdvancedSearch".equals(actionType)) {
				AppAnalyticsUtil.setAnalytics(analyticsName + ": Create " + renderHelper.getAppName());
			}
		}
		else {
			if ("Edit".equals(actionType)) {
				AppAnalyticsUtil.setAnalytics(renderHelper.getAppName() + ": Edit");
			}
			else {
				AppAnalyticsUtil.setAnalytics(renderHelper.getAppName() + ": Create");
			}
		}
	}

	public void renderView(ViewGroup rootViewContainer) {
		// The rendered flag is false while views are built and turned back to true at the end, so
		// code reading it can tell the form is still being assembled.
		DefaultConstants.getDefaultConstantsInstance().setIsRendered(false);
		ProgressOverlay.removeProgress();
		ObjectCreate.pageContainer = rootViewContainer;
		// The layout must exist first, because both filling paths below find their fields by view
		// tag in pageContainer.
		renderCreateLayout(actionType);

		// Defaults are used for a plain create, meaning not an edit, duplicate, conversion or copy
		// tag and not refreshed after a settings update, and also whenever indexData is null. For
		// example, "Edit" with no indexData still gets defaults.
		if ((!"Edit".equals(actionType)
				&& !"Duplicate".equals(actionType)
				&& !"ContactConvert".equals(actionType)
				&& !"LeadCustomConvert".equals(actionType)
				&& !"LeadConvert".equals(actionType)
				&& !"From_Another_Invoice".equals(tagName)
				&& !"From_Another_Estimate".equals(tagName)
				&& !"from_another_timesheet".equals(tagName)
				&& !"FromOrder".equals(tagName)
				&& !"InvoiceFromTimesheet".equals(tagName)
				&& !"FromWorkOrder".equals(tagName)
				&& !"InvoiceFromProject".equals(tagName)
				&& !"InvoiceConvert".equals(actionType)
				&& !"EstimateConvert".equals(actionType)
				&& !"InvoiceConvertEstimate".equals(actionType)
				&& !"CaseConvert".equals(actionType)
				&& !"InvoiceConvertWorkOrder".equals(actionType)
				&& !"WorkOrderConvert".equals(actionType)
				&& !"OrderConvertOpp".equals(actionType)
				&& !"OrderConvert".equals(actionType)
				&& !isPageContentUpdated
				&& !"ProjectConvert".equals(actionType)
				&& !"timeheetToInvoice".equals(actionType)
				&& !"po_queue".equals(tagName)
				&& !"CustomConversion".equals(actionType))
				|| indexData == null) {
			setDefaultData(isFromCreate);
		}
		else {
			try {
				// A parse failure is only logged; indexObject then keeps whatever value it had,
				// and population is skipped if that is null.
				indexObject = new JSONObject(indexData);
			}
			catch (JSONException je) {
				Log.d("ObjectCreate", "onViewCreated : " + je.getLocalizedMessage());
			}
			if (indexObject != null) {
				setDuplicateOrConvertData();
			}
		}

		// Function-field formulas run after the values are placed, so they compute from the filled
		// or defaulted inputs.
		if (layoutGeneration != null) {
			layoutGeneration.calculateFormulaForFunctionFields(actionType,rootViewContainer);
		}

		DefaultConstants.getDefaultConstantsInstance().setIsRendered(true);
	}

	/**
	 * This method parses the web layout json to sections using JsonToView class and renders
	 * the allowed sections into the page container.
	 */
	public String renderCreateLayout(String actionType) {
		// With no layout nothing is rebuilt and null is returned.
		if(null != webLayout) {
			try {
				// get indexObject for edit view page and Estimates, Invoice and WorkOrder,
				// convert view pages and other apps too.
				if ((objectId == AppConstants.OBJECT_INVOICE || objectId == AppConstants.OBJECT_ESTIMATES ||
						objectId == AppConstants.OBJECT_WORKODERS || objectId == AppConstants.OBJECT_TIMESHEETS ||
						objectId == AppConstants.OBJECT_ORDERS || objectId == AppConstants.OBJECT_PURCHASE_ORDERS)
						&& indexData != null
						&& ("Edit".equals(this.actionType)
						|| "From_Another_Invoice".equals(tagName)
						|| "From_Another_Estimate".equals(tagName)
						|| "FromOrder".equals(tagName)
						|| "FromWorkOrder".equals(tagName)
						|| "InvoiceFromProject".equals(tagName)
						|| "from_another_timesheet".equals(tagName)
						|| "InvoiceConvertEstimate".equals(this.actionType)
						|| "InvoiceConvertWorkOrder".equals(this.actionType)
						|| "WorkOrderConvert".equals(this.actionType)
						|| "InvoiceConvert".equals(this.actionType)
						|| "EstimateConvert".equals(this.actionType)
						|| "OrderConvertOpp".equals(this.actionType)
						|| "OrderConvert".equals(this.actionType)
						|| "timeheetToInvoice".equals(this.actionType)
						|| "InvoiceFromTimesheet".equals(tagName)
						|| "CustomConversion".equals(this.actionType))) {
					indexObject = new JSONObject(indexData);
					commonUtil.setIndexObjectByObjectId(objectId, indexObject);
				}
				// On a JSON error sections keep their previous value and LayoutGeneration is still
				// created below.
				sections = jsonToView.jsonToClass(webLayout, actionType);
			}
			catch (JSONException je) {
				Log.d("ObjectCreate", "renderCreateLayout : " + je.getLocalizedMessage());
			}
			// A new generator per render, so the attribute maps from a previous layout never leak
			// into the new one.
			layoutGeneration = new LayoutGeneration(context, this, objectId, sections, actionType);
			layoutGeneration.setObjectCreate(this);
			layoutGeneration.setTableAttributeIds(jsonToView.tableAttributes);
			commonUtil.setLayoutGeneration(layoutGeneration);
			// All existing views are removed first, which is what lets onAlertResponse re-render
			// in place.
			pageContainer.removeAllViews();
			// Fresh tag lists per render; callers that want to keep selections must repopulate
			// them afterwards.
			addedList = new ArrayList<DropDown>();
			removedList = new HashMap<String, DropDown>();
			itemizedContainer = new LinearLayout(context);

			if (null != sections) {
				// Timesheets get a built-in "Tasks & Hours" table appended after the server
				// sections.
				if (objectId == AppConstants.OBJECT_TIMESHEETS) {
					sections.add(formStaticSection());
				}
				// For objects outside the limited-section list below this is never reassigned and
				// stays true; for those in the list it is recomputed for each section.
				boolean isAllowed = true;
				for (Section section : sections) {
					
					boolean editPrivilege = section.isEditPrivilege();
					boolean viewPrivilege = section.isViewPrivilege();
					boolean createPrivilege = section.isCreatePrivilege();
					
					// A section renders when enabled and either the action is a create-type action
					// with create privilege, or advanced search with edit or view privilege, or
					// "Edit" whatever the privileges. A view-only section therefore appears in
					// advanced search but not on a new record.
					if ("true".equals(section.getIsEnabled())
							&& ((!("Edit".equals(actionType)) && !("AdvancedSearch".equals(actionType)) && createPrivilege)
									|| ("AdvancedSearch".equals(actionType) && (editPrivilege || viewPrivilege)) 
									|| ("Edit".equals(actionType)))) {
						// The "New_Expense" tag on expense reports shows only the expense-lines
						// detail section, drawn on a white background.
						if (null != tagName
								&& "New_Expense".equals(tagName)
								&& objectId == AppConstants.OBJECT_EXPENSE_REPORT) {
							if ("expense_detail_section".equals(section
									.getId())
									&& "expenseLines".equals(section.getLineType())) {
								section.setColor(Color.WHITE);
								View sectionView = layoutGeneration.renderCreateLayout(
										layoutGeneration, section, pageContainer,
										fragmentManager, renderHelper.getAddressTypes(), renderHelper.getPhoneTypes(),
										renderHelper.getEmailTypes(), actionType,
										false, tagName, itemizedContainer);
								// Only the last non-null section view survives in
								// defaultAddressView.
								if (null != sectionView) {
									defaultAddressView = sectionView;
								}
							}
						} else {

							// For these objects the section may be further limited per record and
							// action through AppUtil, using indexObject as parsed above.
							if (objectId == AppConstants.OBJECT_INVOICE || objectId == AppConstants.OBJECT_ESTIMATES
									|| objectId == AppConstants.OBJECT_WORKODERS|| objectId == AppConstants.OBJECT_CASES
									|| objectId == AppConstants.OBJECT_ORDERS || objectId == AppConstants.OBJECT_PROJECTS
									|| objectId == AppConstants.OBJECT_MOVE_TRANSACTION || objectId == AppConstants.OBJECT_PURCHASE_ORDERS
									|| AppConstants.extendedAppMap.containsKey(objectId)
									|| objectId == AppConstants.OBJECT_CUSTOMERS) {
								isAllowed = AppUtil.getLimitedSectionByObjectId(context, objectId, section.getId(), this.actionType, section.getType(), indexObject, tagName, "");
							}
							if (isAllowed) {
								View sectionView = layoutGeneration.renderCreateLayout(
										layoutGeneration, section, pageContainer,
										fragmentManager, renderHelper.getAddressTypes(), renderHelper.getPhoneTypes(),
										renderHelper.getEmailTypes(), actionType,
										false, tagName, itemizedContainer);
								if (null != sectionView) {
									defaultAddressView = sectionView;
								}
							}
						}
					}
				}
				//this block of code for set default value for "date (edittext)" with dateformula
				if (!"Edit".equals(this.actionType) && !"AdvancedSearch".equals(this.actionType)) {
					List<String> dateformulaAttribute = layoutGeneration.dateformulaAttribute;
					if (dateformulaAttribute != null && dateformulaAttribute.size() > 0) {
						for (String attributeId : dateformulaAttribute) {
							layoutGeneration.setDefaultValue(pageContainer, attributeId);
						}
					}
				}
			}
		}
		return webLayout;
	}
	
	/**
	 * Must be called before the fragment's view is created; initObjectCreate and every render read
	 * from it.
	 */
	public void setRenderHelper(RenderHelper renderHelper)
	{
		this.renderHelper = renderHelper;
	}

	/**
	 * This method is used to collect the values of the views that are dynamically generated
	 * during runtime into a JSONObject.
	 */
	public JSONObject retrieveData(String actionType) {
		// Returns null when DataRetrieval throws a JSON error, and callers in this class test for
		// that null.
		JSONObject jsonData = null;
		DataRetrieval dataRetrieval = new DataRetrieval();
		try {
			// Customer forms need to know whether the number is generated, which decides how the
			// number field is read.
			if (objectId == AppConstants.OBJECT_CUSTOMERS) {
				dataRetrieval.setCustomerNumberSettings(isCustomerNumberAutoGenerate);
			}
			dataRetrieval.setLayout(layoutGeneration);
			// Only edits pass the original record, letting DataRetrieval merge the form into it.
			if("Edit".equals(actionType)) {
				dataRetrieval.setIndexData(indexData);
			}
			jsonData = dataRetrieval.getJsonData(pageContainer, sections,context, objectId, actionType, false, tagName,
					null);
		}catch(JSONException je) {
			Log.d("ObjectCreateLayout","retrieveData"+je.getLocalizedMessage());
		}
		return jsonData;
	}

	public JSONObject getIndexObject() {
		return indexObject;
	}

	/**
	 * This method is used to set the index data for duplicated or converted objects.
	 * 
	 */
	public ViewGroup setDuplicateOrConvertData() {
		// Fields are found by tags of the form "<field>~container"; each lookup falls back to an
		// alternative field name when the first tag is absent.
		ViewGroup vgCampaignContainer = (ViewGroup) pageContainer.findViewWithTag("campaignName~container");
		ViewGroup vgTerritoryContainer = (ViewGroup) pageContainer.findViewWithTag("territoryName~container");
		if(vgTerritoryContainer == null) {
			vgTerritoryContainer = (ViewGroup) pageContainer.findViewWithTag("territories~container");
		}
		
		ImageView ivTagsIcon = (ImageView) pageContainer.findViewWithTag("tags");
		if(ivTagsIcon == null) {
			ivTagsIcon = (ImageView) pageContainer.findViewWithTag("labels");
		}
		
		ViewGroup vgIndustryContainer = (ViewGroup) pageContainer.findViewWithTag("industryName~container");
		ViewGroup vgSegmentContainer;
		ViewGroup vgMarketContainer;
		ViewGroup vgEmployeeRangeContainer;
		// Lead layouts may name these fields by id ("segmentId", "marketNameId",
		// "employeeRangeId"), so those tags are tried before the name-based ones.
		if(objectId == AppConstants.OBJECT_LEADS) {
			vgSegmentContainer = (ViewGroup) pageContainer.findViewWithTag("segmentId~container");
			if(vgSegmentContainer == null) {
				vgSegmentContainer = (ViewGroup) pageContainer.findViewWithTag("segmentName~container");
			}
			vgMarketContainer = (ViewGroup) pageContainer.findViewWithTag("marketNameId~container");
			if(vgMarketContainer == null) {
				vgMarketContainer = (ViewGroup) pageContainer.findViewWithTag("marketName~container");
			}
			if(vgMarketContainer == null) {
				vgMarketContainer = (ViewGroup) pageContainer.findViewWithTag("marketId~container");
			}
			vgEmployeeRangeContainer = (ViewGroup) pageContainer.findViewWithTag("employeeRangeId~container");
			if(vgEmployeeRangeContainer == null) {
				vgEmployeeRangeContainer = (ViewGroup) pageContainer.findViewWithTag("employeeRange~container");
			}
		}else {
			vgMarketContainer = (ViewGroup) pageContainer.findViewWithTag("marketName~container");
			vgSegmentContainer = (ViewGroup) pageContainer.findViewWithTag("segmentName~container");
			vgEmployeeRangeContainer = (ViewGroup) pageContainer.findViewWithTag("employeeRange~container");
		}
		
		DataPopulation populateData;
		try {
			// DataPopulation fills every generic field from indexObject; the select lists handled
			// afterwards are then reset to this record's values.
			populateData = new DataPopulation(this, objectId,layoutGeneration);
			populateData.populateData(layoutGeneration, pageContainer, sections, indexObject,
					getActivity(), getFragmentManager(), jsonToView.getAddressFields(), addedList, renderHelper.getPhoneTypes(), renderHelper.getEmailTypes(),
					renderHelper.getAddressTypes(), removedList, false, actionType,
					defaultAddressView,tagName);
			// The address view is consumed once, so a later repopulation does not reuse a stale
			// view.
			defaultAddressView = null;
		} catch (JSONException e) {
			Log.d("ObjectCreate", "SetDuplicateOrConvertData : " + e.getLocalizedMessage());
		}
		
		commonUtil.setSocialBaseUrl(pageContainer);

		// indexObject must be non-null here; renderView only calls this method after checking
		// that.
		commonUtil.updateMarketAndSegmentValues(indexObject.optString("segmentName"),
				indexObject.optString("segmentId"), indexObject.optString("marketName"),
				indexObject.optString("marketId"), vgSegmentContainer, vgMarketContainer);

		if (null != vgIndustryContainer) {
			String id = indexObject.optString("industryId");
			String name = indexObject.optString("industryName");
			// getUpdatedSetting reconciles the stored id and name with the current industry list;
			// a non-null result is used as the selection, otherwise the raw id is tried.
			String finalValue = commonUtil.getUpdatedSetting(id, name,
					DefaultConstants.getDefaultConstantsInstance().getIndustriesList());
			if (finalValue != null) {
				DataPopulation.populateSelectField(vgIndustryContainer,
						DefaultConstants.getDefaultConstantsInstance().getIndustriesList(),
						finalValue, true);
			}
			else {
				DataPopulation.populateSelectField(vgIndustryContainer,
						DefaultConstants.getDefaultConstantsInstance().getIndustriesList(), id, true);
			}
		}
		
		if(vgEmployeeRangeContainer != null) {
			
			// The employee range is selected by the record's id.
			String id = indexObject.optString("employeeRangeId");
			String name = indexObject.optString("employeeRange");
			String updatedSetting = commonUtil.getUpdatedSetting(id, name,
					DefaultConstants.getDefaultConstantsInstance().getEmployeeRangeList());
			if (null != updatedSetting) {
				DataPopulation.populateSelectField(vgEmployeeRangeContainer,
						DefaultConstants.getDefaultConstantsInstance().getEmployeeRangeList(),
						id, true);
			}
			else
			{
				DataPopulation.populateSelectField(vgEmployeeRangeContainer,
						DefaultConstants.getDefaultConstantsInstance().getEmployeeRangeList(),
						id, true);
			}
		}
		if (null != vgCampaignContainer) {
			String campaignName = indexObject.optString("campaignName");
			// optString never returns null, so a campaign is written whenever the container
			// exists, using an empty name when the record has none.
			if (null != campaignName) {
				DataPopulation.updateSearchSelectValue(vgCampaignContainer, campaignName, indexObject.optString("campaignId"), null);
			}
		}
		
		if(null != vgTerritoryContainer) {
			TextView tvTerritory = (TextView) vgTerritoryContainer.findViewById(R.id.tv_value);
			// The null fallback lets a record with no territory leave the field untouched.
			String territoryName = indexObject.optString("territoryName", null);
			if (territoryName != null && tvTerritory != null) {
				DataPopulation.updateSearchSelectValue(vgTerritoryContainer, territoryName, indexObject.optString("territoryId"), null);
			}
		}
		
		// The tags icon opens the Tags picker in the right-hand container, hiding the current
		// fragment and adding a "Tags" back-stack entry so Back returns here.
		if(null != ivTagsIcon) {
			ViewGroup vgTagsContainer = (ViewGroup) pageContainer.findViewWithTag("tags~valueContainer");
			
			if(vgTagsContainer == null) {
				vgTagsContainer = (ViewGroup) pageContainer.findViewWithTag("labels~valueContainer");
			}
			
			final ViewGroup finalVgTagsContainer = vgTagsContainer; 
			ivTagsIcon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A new AppCommonUtil is built for each tap and replaces the shared field.
					commonUtil = new AppCommonUtil(context);
					boolean showTagSelect = true;
					if (objectId == AppConstants.OBJECT_OPPORTUNITIES) {
						// On opportunities the probability/sales stage check may block the picker;
						// see allowNotesPopup.
						showTagSelect = allowNotesPopup(actionType, context);
					}
					if (showTagSelect) {
						if (commonUtil.isConnectingToInternet()) {
							FragmentTransaction createTransaction = getFragmentManager()
									.beginTransaction();
							Tags tagSelect = new Tags();
							tagSelect.initTags(ObjectCreate.this, objectId, "Tags", finalVgTagsContainer,addedList,removedList,renderHelper.getTagsList());
							Bundle bundle = new Bundle();
							AppCommonUtil.hideSoftKeyboard(context, v);
							bundle.putString("Tags", "Tags");
							bundle.putString("headerTitle", renderHelper.getAppName());
							bundle.putString(
									"analytics_screenName",
									renderHelper.getAppName() + ": "
											+ actionType);
							bundle.putBoolean("isCreate", isFromCreate);
							tagSelect.setArguments(bundle);
							commonUtil.hideFragment(
									getFragmentManager(), createTransaction);
							createTransaction.add(R.id.fl_right_container,
									tagSelect, "Tags");
							createTransaction
									.addToBackStack("Tags");
							createTransaction.commit();
						} else {
							commonUtil.showConfirmation(v);
						}
					}
				}
			});
		}
		
		// Click handlers for the search-select fields are wired last, after population, using
		// "<app> : <action>" as the analytics name.
		handleSearchSelectClickEvent(pageContainer, renderHelper.getAppName()+" : "+actionType, true);
		return pageContainer;
	}

	public ViewGroup setDefaultData(final boolean isCreate) {
		// Analytics name handed to every picker opened from this page.
		final String analyticsName = renderHelper.getAppName() + " : " + actionType;
		
		ViewGroup marketContainer, segmentContainer, industryContainer, employeeRangeContainer;
		ImageView ivTagsIcon;
			
		// The lookup is assigned inside the condition, so the "labels" tag is tried only when
		// "tags" is missing.
		if (null == (ivTagsIcon = (ImageView) pageContainer.findViewWithTag("tags"))) {
			ivTagsIcon = (ImageView) pageContainer.findViewWithTag("labels");
		}
		
		 // Leads may name segment, industry, market and employee range by id, so those tags are
		 // tried first as in setDuplicateOrConvertData.
		 if (AppConstants.OBJECT_LEADS == objectId) {
			 	segmentContainer = (ViewGroup) pageContainer.findViewWithTag("segmentId~container");
				if(null == segmentContainer) {
					segmentContainer = (ViewGroup) pageContainer.findViewWithTag("segmentName~container");
				}
				industryContainer = (ViewGroup) pageContainer.findViewWithTag("industry~container");
				if(null == industryContainer) {
					industryContainer = (ViewGroup) pageContainer.findViewWithTag("industryName~container");
				}
				
				marketContainer = (ViewGroup) pageContainer.findViewWithTag("marketNameId~container");
				if(null == marketContainer) {
					marketContainer = (ViewGroup) pageContainer.findViewWithTag("marketName~container");
				}
				
				if(null == marketContainer) {
					marketContainer = (ViewGroup) pageContainer.findViewWithTag("marketId~container");
				}
				employeeRangeContainer = (ViewGroup) pageContainer.findViewWithTag("employeeRangeId~container");
				if(null == employeeRangeContainer) {
					employeeRangeContainer = (ViewGroup) pageContainer.findViewWithTag("employeeRange~container");
				}
		}else {
			marketContainer = (ViewGroup) pageContainer.findViewWithTag("marketName~container");
			segmentContainer = (ViewGroup) pageContainer.findViewWithTag("segmentName~container");
			industryContainer = (ViewGroup) pageContainer.findViewWithTag("industryName~container");
			employeeRangeContainer = (ViewGroup) pageContainer.findViewWithTag("employeeRange~container");
		}
		
		// On a new record the market drives the segment list and the market's default comes from
		// its attribute's default data; otherwise the select lists are only refreshed.
		if (isCreate) {

			commonUtil.handleMarketDependency(marketContainer,segmentContainer);
			commonUtil.setSocialBaseUrl(pageContainer);
			
			if(marketContainer != null) {

				TextView valueContainer = (TextView) marketContainer.findViewById(R.id.tv_label);
				// The attribute is stored as a tag on the label view; a market container without a
				// label view would throw here.
				Attribute attribute = (Attribute) valueContainer.getTag(R.string.attribute_tag);

				if (attribute != null) {
					String defaultData = attribute.getDefaultData();
					if (defaultData != null) {
						try {
							// Default data is a JSON object, so {"marketId":"12"} selects market
							// 12 from the render helper's market list and shows it in the value
							// view.
							JSONObject dataToSet = new JSONObject(defaultData);
							String marketId = dataToSet.optString("marketId");
							if (marketId != null) {
								commonUtil
									.setDefaultDataForSelectFields(
											marketId,
											renderHelper.getMarketList(),
											(TextView) marketContainer
													.findViewById(R.id.tv_value),
											(ImageView) marketContainer
													.findViewById(R.id.iv_remove)
									);
							}
						} catch (JSONException je) {
							Log.d("LayoutGeneration", "getSectionSelectField: "
									+ je.getMessage());
						}
					}
				}
			}
		} else {
			if (marketContainer != null) {
				AppCommonUtil
						.updateSelectListValues(marketContainer, DefaultConstants.getDefaultConstantsInstance().getMarketsEnabled());
			}

			// Advanced search offers only enabled segments, while the other modes use the full
			// segment list.
			if (segmentContainer != null && DefaultConstants.getDefaultConstantsInstance().getSegmentList() != null) {
				if("AdvancedSearch".equals(actionType))
					AppCommonUtil.updateSelectListValues(segmentContainer, DefaultConstants.getDefaultConstantsInstance().getSegmentListEnabled());
				else
					AppCommonUtil.updateSelectListValues(segmentContainer, DefaultConstants.getDefaultConstantsInstance().getSegmentList());
			}
		}

		 // Industry and employee range always show only their enabled entries, whether creating or
		 // not.
		 if (industryContainer != null) {
			 AppCommonUtil.updateSelectListValues(industryContainer, DefaultConstants.getDefaultConstantsInstance().getIndustriesEnabled());
		 }
		 
		 if (employeeRangeContainer != null) {
			 AppCommonUtil.updateSelectListValues(employeeRangeContainer, DefaultConstants.getDefaultConstantsInstance().getEmployeeRangeEnabled()); 
		 }

		// Same tags picker as in setDuplicateOrConvertData, but this one uses the stored fragment
		// manager and the isCreate flag passed to this method.
		if (null != ivTagsIcon) {
			ViewGroup tagsValueContainer = (ViewGroup) pageContainer.findViewWithTag("tags~valueContainer");
			if (null == tagsValueContainer) {
				tagsValueContainer = (ViewGroup) pageContainer.findViewWithTag("labels~valueContainer");
			}
			final ViewGroup vgTagsValueContainer = tagsValueContainer;
			ivTagsIcon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					boolean showTagSelect = true;
					if (objectId == AppConstants.OBJECT_OPPORTUNITIES) {
						showTagSelect = allowNotesPopup(actionType, context);
					}

					if (showTagSelect) {

						if (commonUtil.isConnectingToInternet()) {
							Tags tagSelect = new Tags();
							tagSelect.initTags(ObjectCreate.this, objectId,
									"Tags", vgTagsValueContainer,
									addedList, removedList,
									renderHelper.getTagsList());

							Bundle bundle = new Bundle();
							FragmentTransaction createTransaction = fragmentManager.beginTransaction();
							AppCommonUtil.hideSoftKeyboard(context, v);
							bundle.putString("Tags", "Tags");
							bundle.putString(
									"analytics_screenName",
									renderHelper.getAppName() + ": "
											+ actionType);
							bundle.putBoolean("isCreate", isCreate);

							tagSelect.setArguments(bundle);
							commonUtil.hideFragment(
									fragmentManager, createTransaction);
							createTransaction.add(R.id.fl_right_container,
									tagSelect, "Tags");
							createTransaction
									.addToBackStack("Tags");
							createTransaction.commit();
						} else {
							commonUtil.showConfirmation(v);
						}
					}
				}
			});
		}

		handleSearchSelectClickEvent(pageContainer, analyticsName, isCreate);

		return pageContainer;
	}

	/**
	 * Each listener opens a picker through VelvizaHomePage.switchFragment; the picker reports back
	 * through onObjectSelect using the same type string, such as "Select Customer" or "Assigned
	 * To", so the two places must stay in step.
	 */
	public void handleSearchSelectClickEvent(final ViewGroup pageContainerLocal, final String analyticsName, final boolean isCreate) {

		ViewGroup vgAssignedToContainer = null;
		ViewGroup vgParentCustomerContainer = (ViewGroup) pageContainerLocal.findViewWithTag("parentCustomerName~container");
		ViewGroup vgCampaignContainer = (ViewGroup) pageContainerLocal.findViewWithTag("campaignName~container");
		ViewGroup vgTerritoryContainer = (ViewGroup) pageContainerLocal.findViewWithTag("territoryName~container");
		ViewGroup vgSupplierContainer = (ViewGroup) pageContainerLocal.findViewWithTag("supplierName~container");
		ViewGroup vgReferredByContainer = (ViewGroup) pageContainerLocal.findViewWithTag("referredByName~container");
		ViewGroup vgParentPropertyNameContainer = (ViewGroup) pageContainerLocal.findViewWithTag("parentPropertyName~container");

		// The shared static container is replaced by the one passed in.
		pageContainer = pageContainerLocal;
		final ViewGroup vgCustomerContainer;

		// Cases and extended apps only get an assignee picker when the assignee type is not
		// "MULTIPLE" or the page is advanced search; the customer field uses the "caseCustomer"
		// tag.
		if((objectId == AppConstants.OBJECT_CASES || AppConstants.extendedAppMap.containsKey(objectId))) {
				if (!"MULTIPLE".equals(CaseConstants.getInstance(objectId).getAssigneeType()) ||
						"AdvancedSearch".equals(actionType)) {
					vgAssignedToContainer = (ViewGroup) pageContainerLocal.findViewWithTag("assignedObjectRefName~container");
					if (vgAssignedToContainer == null) {
						vgAssignedToContainer = (ViewGroup) pageContainerLocal.findViewWithTag("assignees~container");
					}
				}
				vgCustomerContainer = (ViewGroup) pageContainerLocal.findViewWithTag("caseCustomer~container");

		}else if (objectId == AppConstants.OBJECT_WORKODERS) {

			if (!"MULTIPLE".equals(WorkOrderConstants.getWorkOrderConstantsInstance().getAssigneeType()) ||
					"AdvancedSearch".equals(actionType)) {
				vgAssignedToContainer = (ViewGroup) pageContainerLocal.findViewWithTag("assigneeObjectRefName~container");
				if(null == vgAssignedToContainer) {
					vgAssignedToContainer = (ViewGroup) pageContainerLocal.findViewWithTag("assignees~container");
				}
			}
			vgCustomerContainer = (ViewGroup) pageContainerLocal.findViewWithTag("accountName~container");

		} else if (objectId == AppConstants.OBJECT_OPPORTUNITIES) {

			// Opportunities may name the assignee either way, and their customer field has its own
			// remove handler below.
			vgAssignedToContainer = (ViewGroup) pageContainerLocal.findViewWithTag("assignedToObjectRefName~container");
			if(null == vgAssignedToContainer) {
				vgAssignedToContainer = (ViewGroup) pageContainerLocal.findViewWithTag("assignedObjectRefName~container");
			}
			vgCustomerContainer = (ViewGroup) pageContainerLocal.findViewWithTag("opportunityCustomer~container");

			if (vgCustomerContainer != null) {
				final ImageView imgRemove = (ImageView) vgCustomerContainer.findViewById(R.id.iv_remove);
				final ViewGroup vgCustomer = vgCustomerContainer;
				// Removing the customer also clears the reference-app fields filled from it and
				// resets the territory field to an empty, editable selector.
				imgRemove.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						ViewGroup vgTerritoryContainer = (ViewGroup) pageContainerLocal
								.findViewWithTag("territoryName~container");

						if (null == vgTerritoryContainer) {
							vgTerritoryContainer = (ViewGroup) pageContainerLocal
									.findViewWithTag("territories~container");
						}

						boolean showPreviousNote = true;
						if (objectId == AppConstants.OBJECT_OPPORTUNITIES) {
							showPreviousNote = allowNotesPopup(actionType, context);
						}

						if (showPreviousNote) {
							// Passing "{}" as the referenced record blanks every field that copied
							// a value from the customer.
							commonUtil
									.setReferenceAppFieldValue(layoutGeneration.referenceAppField,
											"{}",
											"opportunityCustomer",
											pageContainerLocal,
											null,
											null,
											true,
											actionType,
											layoutGeneration,
											objectId);

							TextView tvCustomer = (TextView) vgCustomer.findViewById(R.id.tv_value);
							// Only a customer that is shown and tagged is cleared; the icon then
							// returns to the "next" arrow and stops responding.
							if (null != tvCustomer
									&& !"".equals(tvCustomer.getText().toString().trim())
									&& tvCustomer.getTag() != null) {

								imgRemove.setImageResource(R.drawable.ic_action_next_item);
								imgRemove.setClickable(false);
								tvCustomer.setTag(null);
								tvCustomer.setText("");
							}

							if (null != vgTerritoryContainer) {

								RelativeLayout rlValueContainer = (RelativeLayout) vgTerritoryContainer
										.findViewById(R.id.rl_value_container);
								TextView tvTerritory = (TextView) vgTerritoryContainer
										.findViewById(R.id.tv_value);
								ImageView ivRemove = (ImageView) vgTerritoryContainer
										.findViewById(R.id.iv_remove);

								if (null != tvTerritory) {

									ivRemove.setImageResource(R.drawable.ic_action_next_item);
									tvTerritory.setTag(null);
									tvTerritory.setText("");
									tvTerritory.setEnabled(true);
									ivRemove.setVisibility(View.VISIBLE);
									if (null != rlValueContainer) {
										rlValueContainer.setClickable(true);
										rlValueContainer.setEnabled(true);
									}
								}
							}
						}
					}
				});
				// setOnClickListener makes the icon clickable, so it is turned off again here
				// until a customer is shown.
				imgRemove.setClickable(false);
			}
			
		} else {
			vgCustomerContainer = (ViewGroup) pageContainerLocal.findViewWithTag("accountName~container");
			vgAssignedToContainer = (ViewGroup) pageContainerLocal.findViewWithTag("assigneeObjectRefName~container");
		}
		
		// These four objects may use a multi-territory field tagged "territories".
		if(objectId == AppConstants.OBJECT_CUSTOMERS || objectId == AppConstants.OBJECT_CONTACTS
				|| objectId == AppConstants.OBJECT_LEADS || objectId == AppConstants.OBJECT_OPPORTUNITIES) {
			if(vgTerritoryContainer == null) {
				vgTerritoryContainer = (ViewGroup) pageContainerLocal.findViewWithTag("territories~container");
			}
		}

		if(vgCampaignContainer != null) {
			ViewGroup vgCampaignNameContainer = (ViewGroup) vgCampaignContainer.findViewById(R.id.rl_value_container);
			// Whether "add new" is offered is read once from the field's attribute when the
			// listener is wired.
			final boolean allowCampaignAddNew = isAllowCreate(vgCampaignContainer);
			vgCampaignNameContainer.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					boolean showTagSelect = true;
					if (objectId == AppConstants.OBJECT_OPPORTUNITIES) {
						showTagSelect = allowNotesPopup(actionType, context);
					}

					if (showTagSelect) {
						if (commonUtil.isConnectingToInternet()) {
							// Adding a new campaign is not offered from advanced search.
							boolean addNew = "AdvancedSearch".equals(actionType) ? false : allowCampaignAddNew;
							CommonSearchSelect commonSearchSelect = new CommonSearchSelect();
							commonSearchSelect.initCommonSearchSelect(
									ObjectCreate.this, "Select Campaign", addNew);
							Bundle bundle = new Bundle();
							AppCommonUtil.hideSoftKeyboard(context, v);
							bundle.putString("analytics_screenName", analyticsName);
							commonSearchSelect.setArguments(bundle);
							((VelvizaHomePage) context).switchFragment(commonSearchSelect,
									objectId + "_CommonSearchSelect");
						} else {
							commonUtil.showConfirmation(v);
						}
					}
				}
			});
		}

		// The assignee picker is a SalesRep list; it receives the team settings message and the
		// calling object id.
		if(vgAssignedToContainer != null) {
			((ViewGroup) vgAssignedToContainer.findViewById(R.id.rl_value_container))
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							boolean showTagSelect = true;
							if (objectId == AppConstants.OBJECT_OPPORTUNITIES) {
								showTagSelect = allowNotesPopup(actionType, context);
							}

							if (showTagSelect) {
								if (commonUtil.isConnectingToInternet()) {
									Fragment assignedFrargment = new SalesRep(ObjectCreate.this, "Assigned To");
									Bundle bundle = new Bundle();
									bundle.putString("analytics_screenName", analyticsName);
									AppCommonUtil.hideSoftKeyboard(context, v);
									bundle.putString("settingsMessage", context.getResources()
											.getString(R.string.settings_message_teams));
									bundle.putLong("fromAppObjectId", objectId);
									assignedFrargment.setArguments(bundle);
									((VelvizaHomePage) context)
											.switchFragment(
													assignedFrargment,
													objectId+"_SalesRep");
								} else {
									commonUtil.showConfirmation(v);
								}
							}

						}
					});

		}

		// When editing, a field whose privilege resolves to "viewOnly" loses its remove icon so
		// the assignee cannot be cleared.
		if (null != vgAssignedToContainer && "Edit".equals(actionType)) {
			TextView tvAssignedToLabel = (TextView) vgAssignedToContainer.findViewById(R.id.tv_label);
			LinearLayout linearLayout = (LinearLayout) vgAssignedToContainer.findViewById(R.id.value_layout);

			// The label must carry an Attribute tag, otherwise the next line throws.
			Attribute attribute = (Attribute) tvAssignedToLabel.getTag(R.string.attribute_tag);
			String editPrivilege = commonUtil.editFieldPrivilege(
					attribute.getSelectedEditPrivilege(), attribute.getSelectedViewPrivilege());
			if (null != linearLayout) {
				if ("viewOnly".equals(editPrivilege)) {
					ImageView ivRemove = (ImageView) linearLayout.findViewById(R.id.iv_remove);
					if (null != ivRemove) {
						ivRemove.setVisibility(View.GONE);
					}
				}
			}
		}
		
		// The parent customer picker never offers "add new" and shows the territory settings
		// message.
		if(vgParentCustomerContainer != null) {
			((ViewGroup) vgParentCustomerContainer
					.findViewById(R.id.rl_value_container))
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							boolean showTagSelect = true;
							if (objectId == AppConstants.OBJECT_OPPORTUNITIES) {
								showTagSelect = allowNotesPopup(actionType, context);
							}

							if (showTagSelect) {
								if (commonUtil.isConnectingToInternet()) {
									CommonSearchSelect commonSearchSelect;

									commonSearchSelect = new CommonSearchSelect();
									commonSearchSelect.initCommonSearchSelect(
											ObjectCreate.this, "Parent Customer", false);
									Bundle bundle = new Bundle();
									AppCommonUtil.hideSoftKeyboard(context, v);
									bundle.putString("analytics_screenName",
											analyticsName);
									bundle.putString("settingsMessage",renderHelper.getTerritorySettingMessage());

									commonSearchSelect.setArguments(bundle);
									((VelvizaHomePage) context).switchFragment(commonSearchSelect,
											objectId+"_CommonSearchSelect");

								} else {
									commonUtil.showConfirmation(v);
								}
							}
						}
					});
		}
		
		// The territory picker gets the enabled territories and the isCreate flag along with the
		// settings message.
		if(vgTerritoryContainer != null) {
			ViewGroup vgTerritoryNameContainer =  (ViewGroup) vgTerritoryContainer.findViewById(R.id.rl_value_container);
				if(vgTerritoryNameContainer != null) {
					vgTerritoryNameContainer.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							boolean showTagSelect = true;
							if (objectId == AppConstants.OBJECT_OPPORTUNITIES) {
								showTagSelect = allowNotesPopup(actionType, context);
							}

							if (showTagSelect) {
								if (commonUtil.isConnectingToInternet()) {
									CommonSearchSelect commonSearchSelect;
									commonSearchSelect = new CommonSearchSelect();
									commonSearchSelect.initCommonSearchSelect(
											ObjectCreate.this, "Select Territory",isCreate,DefaultConstants.getDefaultConstantsInstance().getTerritoriesEnabled());
									Bundle bundle = new Bundle();
									AppCommonUtil.hideSoftKeyboard(context, v);
									bundle.putString("analytics_screenName",analyticsName);
									bundle.putString("settingsMessage", renderHelper.getTerritorySettingMessage());
									commonSearchSelect.setArguments(bundle);
									((VelvizaHomePage) context).switchFragment(commonSearchSelect,
											objectId+"_CommonSearchSelect");

								} else {
									commonUtil.showConfirmation(v);
								}
							}
						}
					});
				}
		}

		// The customer picker receives this page's container, which onObjectSelect then uses and
		// also stores in the static field.
		if(vgCustomerContainer != null) {
				ViewGroup vgCustomerNameContainer =  (ViewGroup) vgCustomerContainer.findViewById(R.id.rl_value_container);

				final boolean allowAddNew = isAllowCreate(vgCustomerContainer);
				vgCustomerNameContainer.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						boolean showTagSelect = true;
						if (objectId == AppConstants.OBJECT_OPPORTUNITIES) {
							showTagSelect = allowNotesPopup(actionType, context);
						}

						if (showTagSelect) {
							if (commonUtil.isConnectingToInternet()) {
								// Adding a new customer is not offered from advanced search.
								boolean addNew = "AdvancedSearch".equals(actionType) ? false : allowAddNew;
								CommonSearchSelect commonSearchSelect;
								commonSearchSelect = new CommonSearchSelect();
								commonSearchSelect
										.initCommonSearchSelect(
												ObjectCreate.this,
												"Select Customer",
												addNew, pageContainerLocal);
								Bundle bundle = new Bundle();
								AppCommonUtil.hideSoftKeyboard(context, v);
								bundle.putString("analytics_screenName",analyticsName);
								commonSearchSelect.setArguments(bundle);

								((VelvizaHomePage) context).switchFragment(commonSearchSelect,
										objectId+"_CommonSearchSelect");
							} else {
								commonUtil.showConfirmation(v);
							}
						}

					}

				});
		}
		
		// Supplier forms do not wire a supplier picker on their own supplier field; elsewhere it
		// always offers "add new".
		if(vgSupplierContainer != null && objectId != AppConstants.OBJECT_SUPPLIER) {
			((ViewGroup) vgSupplierContainer.findViewById(R.id.rl_value_container))
			.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					boolean showTagSelect = true;
					if (objectId == AppConstants.OBJECT_OPPORTUNITIES) {
						showTagSelect = allowNotesPopup(actionType, context);
					}

					if (showTagSelect) {
						if (commonUtil.isConnectingToInternet()) {

							CommonSearchSelect commonSearchSelect;
							commonSearchSelect = new CommonSearchSelect();
							commonSearchSelect
							.initCommonSearchSelect(ObjectCreate.this,
									"Select Supplier", true,pageContainerLocal);
							Bundle bundle = new Bundle();
							AppCommonUtil.hideSoftKeyboard(context, v);
							bundle.putString("analytics_screenName",analyticsName);
							commonSearchSelect.setArguments(bundle);
							((VelvizaHomePage) context).switchFragment(commonSearchSelect,
									objectId+"_CommonSearchSelect");

						} else {
							commonUtil.showConfirmation(v);
						}
					}

				}
			});
		}
		
		// When offline the field is made unclickable before the confirmation is shown.
		if(vgReferredByContainer != null) {
			((ViewGroup) vgReferredByContainer
					.findViewById(R.id.rl_value_container))
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							boolean showTagSelect = true;
							if (objectId == AppConstants.OBJECT_OPPORTUNITIES) {
								showTagSelect = allowNotesPopup(actionType, context);
							}

							if (showTagSelect) {
								if (commonUtil.isConnectingToInternet()) {

									Fragment referredBy = new SalesRep(ObjectCreate.this, "Referred By");
									Bundle bundle = new Bundle();
									AppCommonUtil.hideSoftKeyboard(context, v);
									bundle.putString("analytics_screenName",analyticsName);
									referredBy.setArguments(bundle);
									((VelvizaHomePage) context).switchFragment(referredBy,
											objectId+"_SalesRep");

								} else {
									v.setClickable(false);
									commonUtil.showConfirmation(v);
								}
							}
						}
					});
		}
		
		
		// Unlike the other pickers, parent property opens without the opportunity probability
		// check.
		if(vgParentPropertyNameContainer != null) {
			((ViewGroup) vgParentPropertyNameContainer
					.findViewById(R.id.rl_value_container))
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (commonUtil.isConnectingToInternet()) {
								CommonSearchSelect commonSearchSelect;

								commonSearchSelect = new CommonSearchSelect();
								commonSearchSelect.initCommonSearchSelect(
										ObjectCreate.this, "Parent Property", false);
								Bundle bundle = new Bundle();
								AppCommonUtil.hideSoftKeyboard(context, v);
								bundle.putString("analytics_screenName",
										analyticsName);
								bundle.putString("settingsMessage", renderHelper.getTerritorySettingMessage());

								commonSearchSelect.setArguments(bundle);
								((VelvizaHomePage) context).switchFragment(commonSearchSelect,
										objectId+"_CommonSearchSelect");

							} else {
								commonUtil.showConfirmation(v);
							}
						}
					});
		}
	}

	/**
	 * Both entry points ignore retrieveAll and return only the collected form data;
	 * onOptionsItemSelected does not use the result.
	 */
	public JSONObject objectEdit(String actionType, boolean retrieveAll) {
		return retrieveData(actionType);
	}

	public JSONObject objectCreate(String actionType, boolean retrieveAll) {
		return retrieveData(actionType);
	}

	/**
	 * The "settingUpdated" request tag routes the dialog's answer to onAlertResponse, which
	 * rebuilds the page.
	 */
	private void updatePageContent(String message) throws JSONException {
		AlertDialogUtil AlertDialogUtil = new AlertDialogUtil();
		AlertDialogUtil.alertDialogBuilder(context, "Info", message,
				1, this, "settingUpdated", 0,
				null);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// The layout is inflated before initObjectCreate, but rendering waits until onViewCreated,
		// when the container views exist.
		View rootView = inflater.inflate(R.layout.app_create, container, false);
		draggablePanel = (DraggablePanel) rootView
				.findViewById(R.id.draggable_panel);
		draggablePanel.setVisibility(View.GONE);
		initObjectCreate(getActivity(), getFragmentManager(), getArguments());
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		ObjectCreate.pageContainer = (ViewGroup) view.findViewById(R.id.create_container);
		svPageScroller = (ScrollView) view.findViewById(R.id.scroll_container);
		// Called with false so a form that was already created pops itself on return; on first
		// creation isCreated is false and nothing happens.
		onHiddenChanged(false);
		// The shared static container is set just above, so rendering targets this fragment's
		// view.
		renderView(pageContainer);


	}

	// This method set activity option menu
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
			// Lead conversion does not register its own menu and only asks the activity to rebuild
			// the current one.
			if (!"LeadConvert".equals(actionType)) {
				setHasOptionsMenu(true);
			} else {
				getActivity().invalidateOptionsMenu();
			}
	}

	// This method set activity option menu
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// The home page menu is reused; clearing first removes items left by the previous
		// fragment, and only the create item stays visible.
		menu.clear();
		inflater.inflate(R.menu.home_page_menu, menu);

		MenuItem searchItem = menu.findItem(R.id.action_search);
		MenuItem createItem = menu.findItem(R.id.action_create);
		InvoiceConstants.getInvoiceConstantsInstance();
		MenuItem advncSearchItem = menu.findItem(R.id.action_advanced_search);

		searchItem.setVisible(false);
		advncSearchItem.setVisible(false);
		createItem.setVisible(true);

		// Invoices hide the create item when neither saving for later nor emailing is allowed;
		// estimates do the same for their two create privileges.
		if (objectId == AppConstants.OBJECT_INVOICE) {
			if (!AppUtil.checkPrivilege(objectId, "EMAILS_INVOICE", null)
					&& !AppUtil.checkPrivilege(objectId, "SAVE_FOR_LATER", null)) {
				createItem.setVisible(false);
			}
		}

		if (objectId == AppConstants.OBJECT_ESTIMATES) {
			if (!AppUtil.checkPrivilege(objectId, "HAS_ACCESS_CREATE", null)
					&& !AppUtil.checkPrivilege(objectId, "HAS_ACCESS_CREATE_EMAIL", null)) {
				createItem.setVisible(false);
			}
		}

		// Edits label the action "Update"; every other mode uses "Create".
		switch (actionType) {
		case "Edit":
			createItem.setTitle("Update");
			break;
		default:
			createItem.setTitle("Create");
			break;
		}

		// Removing the icon forces the item to show as text in the action bar.
		createItem.setIcon(0);
		createItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_WITH_TEXT
				| MenuItem.SHOW_AS_ACTION_ALWAYS);

	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {

		int itemId = item.getItemId();
		if (itemId == R.id.action_create) {
				if (layoutGeneration != null) {
					// Clearing focus lets the focused field's focus-change handlers run before the
					// form is read.
					if (layoutGeneration.currentValueField != null && layoutGeneration.currentValueField.hasFocus()) {
						layoutGeneration.currentValueField.clearFocus();
					}
					if (layoutGeneration.currentRTE != null && layoutGeneration.currentRTE.hasFocus()) {
						layoutGeneration.currentRTE.clearFocus();
					}
				}
				boolean showPrevious = true;
				// On opportunities the probability/sales stage check may cancel the action; see
				// allowNotesPopup.
				if (objectId == AppConstants.OBJECT_OPPORTUNITIES) {
					showPrevious = allowNotesPopup(actionType, context);
				}

				if (showPrevious) {
					final Handler handler = new Handler();
					isCreateClicked = true;
					if ("Edit".equals(actionType)) {
						objectEdit(actionType, false);
					} else if (null != tagName
							&& ("New_Expense_Report".equals(tagName)
							|| isCustomConversion)
							&& objectId == AppConstants.OBJECT_EXPENSE_REPORT) {
						String[] expenseReport = {"Create", "Create and Submit"};
						showCreateDialog(context, expenseReport,
								actionType);
					} else if ((null != tagName && ("Create_Invoice".equals(tagName)
							|| "From_Another_Invoice".equals(tagName)
							|| "FromOrder".equals(tagName)
							|| "FromWorkOrder".equals(tagName))
							|| "InvoiceConvert".equals(actionType)
							|| "InvoiceConvertEstimate".equals(actionType)
							|| "InvoiceConvertWorkOrder".equals(actionType)
							|| "timeheetToInvoice".equals(actionType)
							|| "InvoiceFromTimesheet".equals(tagName)
							|| isCustomConversion
							|| "InvoiceFromProject".equals(tagName))
							&& objectId == AppConstants.OBJECT_INVOICE) {
						String[] invoiceReport = null;
						boolean isSaveForLater = AppUtil.checkPrivilege(AppConstants.OBJECT_INVOICE, "SAVE_FOR_LATER", null);
						boolean isEmailInvoice = AppUtil.checkPrivilege(AppConstants.OBJECT_INVOICE, "EMAILS_INVOICE", null);
						if (isSaveForLater && isEmailInvoice) {
							if (DefaultConstants.getDefaultConstantsInstance().getIsPlanPurchased() != null && "Y"
									.equals(DefaultConstants.getDefaultConstantsInstance().getIsPlanPurchased())) {
								invoiceReport = new String[]{"Save For Later", "Email Invoice"};
							} else {
								invoiceReport = new String[]{"Save For Later"};
							}
						} else if (isSaveForLater) {
							invoiceReport = new String[]{"Save For Later"};
						} else if (isEmailInvoice && DefaultConstants.getDefaultConstantsInstance().getIsPlanPurchased
								() != null && "Y"
								.equals(DefaultConstants.getDefaultConstantsInstance().getIsPlanPurchased())) {
							invoiceReport = new String[]{"Email Invoice"};
						}
						if (invoiceReport != null) {
							showCreateDialog(context, invoiceReport, actionType);
						} else {
							Toast.makeText(context, "No Privilege option is enabled", Toast.LENGTH_LONG).show();
						}
					} else if ((null != tagName
							&& ("New_Estimate".equals(tagName)
							|| "Fixed_Estimate".equals(tagName)
							|| "From_Another_Estimate".equals(tagName))
							|| "EstimateConvert".equals(actionType)
							|| isCustomConversion)
							&& objectId == AppConstants.OBJECT_ESTIMATES) {
						// Estimates follow the same pattern: both privileges with plan "Y" give
						// ["Create", "Create & Email"], emailing alone needs the plan, and create
						// alone gives ["Create"].
						String[] estimateReport = null;
						boolean isHasAccessCreate = AppUtil.checkPrivilege(AppConstants.OBJECT_ESTIMATES, "HAS_ACCESS_CREATE", null);
						boolean isHasAccessEmailCreate = AppUtil.checkPrivilege(AppConstants.OBJECT_ESTIMATES, "HAS_ACCESS_CREATE_EMAIL", null);
						if (isHasAccessCreate && isHasAccessEmailCreate) {
							if (DefaultConstants.getDefaultConstantsInstance().getIsPlanPurchased() != null && "Y"
									.equals(DefaultConstants.getDefaultConstantsInstance().getIsPlanPurchased())) {
								estimateReport = new String[]{"Create", "Create & Email"};
							} else {
								estimateReport = new String[]{"Create"};
							}
						} else if (isHasAccessEmailCreate && DefaultConstants.getDefaultConstantsInstance().getIsPlanPurchased() != null && "Y"
								.equals(DefaultConstants.getDefaultConstantsInstance().getIsPlanPurchased())) {
							estimateReport = new String[]{"Create & Email"};
						} else if (isHasAccessCreate) {
							estimateReport = new String[]{"Create"};
						}
						if (estimateReport != null) {
							showCreateDialog(context, estimateReport,
									actionType);
						} else {
							Toast.makeText(context, "No Privilege option is enabled", Toast.LENGTH_LONG).show();
						}
					} else if (null != tagName && objectId == AppConstants.OBJECT_TIMESHEETS ) {
						// The form is collected once to check it; the dialog's choice collects it
						// again through objectCreate.
						if (retrieveData(actionType) != null) {
							String[] timesheetReport = {"Create", "Create and Submit"};
							showCreateDialog(context, timesheetReport,
									actionType);
						}
					}
					else if(objectId == AppConstants.OBJECT_PURCHASE_ORDERS){
						if (retrieveData(actionType) != null) {
							// Purchase orders offer "Create and Send" only when the plan flag is
							// "Y".
							String[] purchaseOrderReport = DefaultConstants.getDefaultConstantsInstance().getIsPlanPurchased() != null && "Y".equals(
									DefaultConstants.getDefaultConstantsInstance().getIsPlanPurchased())
									? new String[]{"Create", "Create and Send"}
									: new String[]{"Create"};
							showCreateDialog(context, purchaseOrderReport,
									actionType);
						}
					}else {
						objectCreate(actionType, false);
					}
					// The item is disabled for 200 ms so a double tap cannot submit twice.
					item.setEnabled(false);
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							item.setEnabled(true);
						}
					}, 200);
				}
		} else if (itemId == android.R.id.home) {
			// The toolbar home button behaves like Back.
			getActivity().onBackPressed();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden && isCreated) {
			// When returning here, an "onBackNavigation" flag is passed on to the caller fragment
			// named in "fragmentName" before this form pops itself.
			if (getArguments().containsKey("onBackNavigation")
					&& getArguments().getBoolean("onBackNavigation")) {
				String fragmentName = "";
				if (getArguments().containsKey("fragmentName"))
					fragmentName = getArguments().getString("fragmentName");
				Fragment f1 = getFragmentManager().findFragmentByTag(fragmentName);
				if (f1 != null)
					f1.getArguments().putBoolean("onBackNavigation", true);
			}
			// The pop is queued behind the pending transactions (as after an expense report created
			// from an add-expense flow): shown while the drawer clears the back stack, this form is
			// removed by that clearing, and a later pop of the top would remove the page the drawer opens.
			getFragmentManager().popBackStack();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// The keyboard is hidden whenever the form leaves the foreground.
		AppCommonUtil.hideSoftKeyboard(context, getView());
	}

	@Override
	public void onTagSelect(List<DropDown> list, Map<String, DropDown> map, String tagname,
			boolean isSettingsUpdate) {
		// Only the "Tags" picker updates the tags field, using the same tags/labels tag fallback
		// as when it was wired.
		if ("Tags".equals(tagname)) {

			ViewGroup mLinearLayoutTagsValueContainer = (ViewGroup) pageContainer
					.findViewWithTag("tags~valueContainer");

			if (null == mLinearLayoutTagsValueContainer) {
				mLinearLayoutTagsValueContainer = (ViewGroup) pageContainer
						.findViewWithTag("labels~valueContainer");
			}
			commonUtil.updateTagsView(mLinearLayoutTagsValueContainer, list, map);
		}

		// A picker that detected a server settings change triggers the same refresh as an HTTP
		// settings reply.
		if (isSettingsUpdate) {
			onSettingsUpdated("The settings have been updated on the web, and we have tried our best to fill in the appropriate fields. Please check again and submit.");
		}
	}

	@Override
	public void onObjectSelect(String id, String name, String type, String settingsMsg,
			boolean isSettingUpdated, String jsonData, ViewGroup pageContainer) {

		ViewGroup vgContainer;

		// The type string is the one given to the picker in handleSearchSelectClickEvent; it
		// chooses the container to update, and null means nothing is written.
		switch (type) {
		case "Select Campaign":
			vgContainer = (ViewGroup) ObjectCreate.pageContainer
					.findViewWithTag("campaignName~container");
			break;
		case "Assigned To":
			// The assignee container is chosen by the same object and assignee-type rules used
			// when the picker was wired.
			if ((objectId == AppConstants.OBJECT_CASES || AppConstants.extendedAppMap.containsKey(objectId)) &&
					(!"MULTIPLE".equals(CaseConstants.getInstance(objectId).getAssigneeType())
							|| "AdvancedSearch".equals(actionType))) {
				vgContainer = (ViewGroup) ObjectCreate.pageContainer
						.findViewWithTag("assignedObjectRefName~container");
				if(null==vgContainer){
					vgContainer = (ViewGroup) ObjectCreate.pageContainer
							.findViewWithTag("assignees~container");
				}
			}
			else if (objectId == AppConstants.OBJECT_WORKODERS && (!"MULTIPLE".equals(WorkOrderConstants.getWorkOrderConstantsInstance().getAssigneeType())
					|| "AdvancedSearch".equals(actionType))) {
					vgContainer = (ViewGroup) ObjectCreate.pageContainer
							.findViewWithTag("assigneeObjectRefName~container");
					if (null == vgContainer) {
						vgContainer = (ViewGroup) ObjectCreate.pageContainer
								.findViewWithTag("assignees~container");
					}
			}else if(objectId == AppConstants.OBJECT_OPPORTUNITIES){
				vgContainer = (ViewGroup) ObjectCreate.pageContainer
						.findViewWithTag("assignedToObjectRefName~container");
				if(null == vgContainer) {
					vgContainer = (ViewGroup) ObjectCreate.pageContainer
							.findViewWithTag("assignedObjectRefName~container");
				}
			} else {
				vgContainer = (ViewGroup) ObjectCreate.pageContainer
						.findViewWithTag("assigneeObjectRefName~container");
			}
			break;
		case "Select Customer":
			// When the picker passes back a container, it is used and also becomes the shared
			// static container.
			if ((objectId == AppConstants.OBJECT_CASES || AppConstants.extendedAppMap.containsKey(objectId))) {
				if (pageContainer != null) {
					vgContainer = (ViewGroup) pageContainer
							.findViewWithTag("caseCustomer~container");
					ObjectCreate.pageContainer = pageContainer;
				} else {
					vgContainer = (ViewGroup) ObjectCreate.pageContainer
							.findViewWithTag("caseCustomer~container");
				}
			}else if(objectId == AppConstants.OBJECT_OPPORTUNITIES) {
				if(pageContainer != null) {
					vgContainer = (ViewGroup) pageContainer
							.findViewWithTag("opportunityCustomer~container");

					ObjectCreate.pageContainer = pageContainer;
					ViewGroup vgTerritoryNameContainer =  (ViewGroup) pageContainer.findViewWithTag("territoryName~container");
					if(vgTerritoryNameContainer == null) {
						vgTerritoryNameContainer =  (ViewGroup) ObjectCreate.pageContainer.findViewWithTag("territories~container");
					}
					OpportunityConstants oppConstants = OpportunityConstants.getOpportunityConstantsInstance();
						// For opportunities the customer's territory is copied into the territory
						// field, except in advanced search and lead conversions.
						if (vgTerritoryNameContainer != null && !"AdvancedSearch".equals(actionType) && !"LeadConvert".equals(actionType) && !"LeadCustomConvert".equals(actionType)) {
							TextView tvTerritory = (TextView) vgTerritoryNameContainer.findViewById(R.id.tv_value);
							if (jsonData != null) {
								try {
									JSONObject customerIndexObject = new JSONObject(jsonData);
									String territoryId = customerIndexObject.optString("territoryId");
									String territoryName = customerIndexObject.optString("territoryName");

									// If the customer has no direct territory id and name, the
									// first entry of its "territories" array is used, so
									// {"territories":[{"territoryId":"4","territoryName":"N"}]}
									// yields id 4.
									if (null == territoryId || "".equals(territoryId) ||
													null == territoryName || "".equals(territoryName)) {
										JSONArray groupArrays = customerIndexObject.optJSONArray("territories");
										if (null != groupArrays && groupArrays.length() > 0) {
											JSONObject dataObject = (JSONObject) groupArrays.get(0);
											if (dataObject != null) {
												territoryId = dataObject.optString("territoryId");
												territoryName = dataObject.optString("territoryName");
											}
										}
									}

									// A single-territory field shows the value directly; a
									// multiple field is rebuilt as chips below.
									if (!"MULTIPLE".equals(oppConstants.getTerritoryType())) {
										if (null != tvTerritory && null != territoryId && !"".equals(territoryId)) {
												DataPopulation.updateSearchSelectValue(vgTerritoryNameContainer, territoryName, territoryId, null);
										}
									} else {
										ViewGroup vgTerritoriesContainer = (ViewGroup) ObjectCreate.pageContainer.findViewWithTag("territoryName~valueContainer");
										if (vgTerritoriesContainer == null) {
											vgTerritoriesContainer = (ViewGroup) ObjectCreate.pageContainer.findViewWithTag("territories~valueContainer");
										}
										JSONObject propertyIndexObject = null;
										if (indexData != null) {
											try {
												propertyIndexObject = new JSONObject(indexData);
											} catch (JSONException e) {
												Log.d("CustomerCreate", "setDuplicateOrConvertData: " + e.getMessage());
											}
										}
										if (null != vgTerritoriesContainer) {

											JSONArray territoryArray = customerIndexObject.optJSONArray("territories");
											// If the customer has no territories and this is not a
											// plain create, the record's own territories are used,
											// or failing that its single territory wrapped into a
											// one-element array.
											if ((territoryArray == null || territoryArray.length() == 0) && propertyIndexObject != null && !"Create".equals(actionType)) {
												territoryArray = propertyIndexObject.optJSONArray("territories");
												//in recommend view territory value set.
												if (territoryArray == null || territoryArray.length() == 0) {
													JSONObject data = new JSONObject();
													territoryName = propertyIndexObject.optString("territoryName", null);
													territoryId = propertyIndexObject.optString("territoryId", null);

													if (territoryName != null && territoryId != null) {
														try {
															data.put("territoryName", territoryName);
															data.put("territoryId", territoryId);
															territoryArray = new JSONArray();
															territoryArray.put(data);
														} catch (JSONException e) {
															Log.d("CustomerCreate", "setDuplicateOrConvertData: " + e.getMessage());
														}
													}
												}
											}
											List<DropDown> addedList = new ArrayList<DropDown>();
											if (null != territoryArray) {
												int length = territoryArray.length();
												// All children but the last are removed, and each
												// chip is inserted before that last child; with 3
												// children, 2 are removed and chips go in at index
												// childCount−1.
												vgTerritoriesContainer.removeViews(0, vgTerritoriesContainer.getChildCount() - 1);
												for (int i = 0; i < length; i++) {
													JSONObject groups = territoryArray.optJSONObject(i);
													String uid = groups.optString("territoryId");
													DropDown tags = new DropDown();
													tags.setName(groups.optString("territoryName"));
													tags.setTypeCode("");
													tags.setId(uid);
													tags.setChecked(true);
													addedList.add(tags);
													vgTerritoriesContainer.addView(commonUtil.getTagsView(vgTerritoriesContainer, tags, null,
															addedList, null, "MultiSelectTerritory"),
															vgTerritoriesContainer.getChildCount() - 1);
												}
												// A disabled add icon means the field is read-only,
												// so the new chips are made view-only too.
												ImageView ivAdd = (ImageView) vgTerritoryNameContainer.findViewById(R.id.iv_add);
												if(ivAdd != null && !ivAdd.isEnabled()) {
													commonUtil.setViewOnlyTags((LinearLayout) vgTerritoriesContainer);
												}
											}
										}
									}
								} catch (JSONException je) {
									Log.d("ObjectCreate::", "onObjectSelect: " + je.getMessage());
								}
							}
						}
				}else{
					// Without a container from the picker, the customer value is set but the
					// territory is left as it is.
					vgContainer = (ViewGroup) ObjectCreate.pageContainer.findViewWithTag("opportunityCustomer~container");
				}
			}else {
				if (pageContainer != null) {
					vgContainer = (ViewGroup) pageContainer
							.findViewWithTag("accountName~container");
					ObjectCreate.pageContainer = pageContainer;
				} else {
					vgContainer = (ViewGroup) ObjectCreate.pageContainer
							.findViewWithTag("accountName~container");
				}
			}
			break;
		case "Parent Property":
			vgContainer = (ViewGroup) ObjectCreate.pageContainer
					.findViewWithTag("parentPropertyName~container");
			break;
		case "Select Territory":
			// For customers, leads, contacts and opportunities the territory field is updated only
			// when the territory type is not "MULTIPLE" or in advanced search; with multiple
			// territories the container is null and nothing is written here. Other objects always
			// use the territory field.
			if(((objectId== AppConstants.OBJECT_CUSTOMERS&& (!"MULTIPLE".equals(CustomerConstants.getCustomerConstantsInstance().getTerritoryType())
					|| "AdvancedSearch".equals(actionType))) || (objectId == AppConstants.OBJECT_LEADS && (!"MULTIPLE".equals(LeadConstants.getLeadConstantsInstance().getTerritoryType()) || "AdvancedSearch".equals(actionType)))
					|| (objectId == AppConstants.OBJECT_CONTACTS && ( !"MULTIPLE".equals(
					ContactConstants.getContactConstantsInstance().getTerritoryType()) || "AdvancedSearch".equals(actionType))))
					||objectId == AppConstants.OBJECT_OPPORTUNITIES && (!"MULTIPLE".equals(OpportunityConstants.getOpportunityConstantsInstance().getTerritoryType()) || "AdvancedSearch".equals(actionType))){
				vgContainer = (ViewGroup) ObjectCreate.pageContainer
						.findViewWithTag("territoryName~container");
				if(vgContainer==null){
					vgContainer=(ViewGroup) ObjectCreate.pageContainer.findViewWithTag("territories~container");
				}
			}
			else if(objectId != AppConstants.OBJECT_CUSTOMERS && objectId != AppConstants.OBJECT_LEADS
					&& objectId != AppConstants.OBJECT_CONTACTS && objectId != AppConstants.OBJECT_OPPORTUNITIES) {
				vgContainer = (ViewGroup) ObjectCreate.pageContainer
						.findViewWithTag("territoryName~container");
				if(vgContainer==null){
					vgContainer=(ViewGroup) ObjectCreate.pageContainer.findViewWithTag("territories~container");
				}
			} else {
				vgContainer = null;
			}
			break;
		case "Parent Customer":
			vgContainer = (ViewGroup) ObjectCreate.pageContainer
					.findViewWithTag("parentCustomerName~container");
			break;
		case "Select Supplier":
			vgContainer = (ViewGroup) ObjectCreate.pageContainer
					.findViewWithTag("supplierName~container");
			break;
		case "Referred By":
			vgContainer = (ViewGroup) ObjectCreate.pageContainer
					.findViewWithTag("referredByName~container");
			break;
		default:
			vgContainer = null;
			break;
		}

		if (null != vgContainer) {
			if ("Assigned To".equals(type)) {
				// Assignee names come as "label~~extra", so "A~~B" shows A and passes B as the
				// extra value; a name without "~~" would fail on value[1].
				String[] value = name.split("~~");
				DataPopulation.updateSearchSelectValue(
						vgContainer, value[0], id, value[1]);
			} else if ("Parent Customer".equals(type)) {
				// When editing, choosing the record itself as parent customer is refused with an
				// error alert instead of being stored.
				if ("Edit".equals(actionType) && indexObject != null) {
					if (indexObject.optString("customerId").equals(id)) {
						AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
						alertDialogUtil
								.alertDialogBuilder(
										context,
										"Error",
										"Selected customer is same as the current record, please select different customer.",
										1, this, "Parent Customer", 0, null);
					} else {
						DataPopulation.updateSearchSelectValue(vgContainer, name, id, null);
					}
				} else {
					DataPopulation.updateSearchSelectValue(vgContainer, name, id, null);
				}
			} else {
				DataPopulation.updateSearchSelectValue(vgContainer, name, id, null);
			}

			// For these objects a chosen assignee cannot be removed: the icon becomes the "next"
			// arrow and is made unclickable.
			if ((objectId == AppConstants.OBJECT_CASES || objectId == AppConstants.OBJECT_WORKODERS||
					AppConstants.extendedAppMap.containsKey(objectId) || objectId == AppConstants.OBJECT_PROPERTIES) && "Assigned To".equals(type)) {
				ImageView ivRemove = (ImageView) vgContainer.findViewById(R.id.iv_remove);
				ivRemove.setImageResource(R.drawable.ic_action_next_item);
				ivRemove.setClickable(false);
			}
		}

		if (isSettingUpdated) {
			onSettingsUpdated("The settings have been updated on the web, and we have tried our best to fill in the appropriate fields. Please check again and submit.");
		}
		if (vgContainer != null) {
			String value = (String) vgContainer.getTag();
			// Container tags have the form "<field>~container", so the part before the first "~"
			// names the field whose reference-app dependants are refilled from jsonData.
			String referenceFieldTag = value.split("~")[0];
			commonUtil.setReferenceAppFieldValue(layoutGeneration.referenceAppField, jsonData,
					referenceFieldTag, ObjectCreate.pageContainer,
					id, null, false, actionType, layoutGeneration, objectId);
		}

	}

	@Override
	public void onAppClick(List<String> indexDataList, long objectId) throws JSONException {
		commonUtil.loadObjectViewPage(objectId, indexDataList, false);
	}

	/**
	 * This method is invoked when data on page changed by configURLCall
	 */
	@Override
	public void onSettingsUpdated(String message) {

		// The current configuration is reloaded so it can be compared with the layout this page
		// was built from.
		String webLayout = renderHelper.getObjectWebLayout();
		if (AppConstants.extendedAppMap.containsKey(objectId)) {
			webLayout = VelvizaGlobalConfigData.extendedAppConfigData.getWebLayout(context, objectId);
		}
		DataRetrieval dataRetrieval = new DataRetrieval();
		try {
			if (objectId == AppConstants.OBJECT_CUSTOMERS) {
				dataRetrieval.setCustomerNumberSettings(isCustomerNumberAutoGenerate);
			}
			// The form as it stands is captured into indexObject, with "copyRow" mode, so the
			// user's entries can be replayed after any re-render.
			indexObject = dataRetrieval.getJsonData(pageContainer, sections, context,
					objectId, actionType, false, tagName, "copyRow");
		} catch (JSONException e) {
			Log.d("ObjectCreateLayout","retrieveData"+e.getLocalizedMessage());
		}

		if (!"Create".equals(actionType)) {
			// A snapshot from the form lacks the record's identity and audit fields, so these are
			// copied back from the original indexData; the customer number is copied only when the
			// form has no such field.
			if("Edit".equals(actionType)) {
				try {
					JSONObject newInfo = new JSONObject(indexData);
					if(objectId == AppConstants.OBJECT_CUSTOMERS) {
						TextView customerNo = (TextView) pageContainer.findViewWithTag("customerNumber");
						if(customerNo == null){
							indexObject.put("customerNumber", newInfo.optString("customerNumber"));
						}
						indexObject.put("customerId" , newInfo.optString("customerId"));
					}else if(objectId == AppConstants.OBJECT_OPPORTUNITIES){
						String opportunityNo = newInfo.optString("opportunityId");
						indexObject.put("opportunityId", opportunityNo);
					}
					indexObject.put("createdByName" , newInfo.optString("createdByName"));
					indexObject.put("lastUpdatedByName", newInfo.optString("lastUpdatedByName"));
					indexObject.put("creationDate", newInfo.optString("creationDate"));
					indexObject.put("lastUpdateDate", newInfo.optString("lastUpdateDate"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// On non-create pages an Info alert is always shown, and its OK re-renders through
			// onAlertResponse; when the layout changed, a pending create is also cancelled.
			if(this.webLayout.equals(webLayout)) {
				AlertDialogUtil AlertDialogUtil = new AlertDialogUtil();
				AlertDialogUtil
						.alertDialogBuilder(
								context,
								"Info",
								message,
								1, this,
								"settingUpdated", 0, null);
			} else {
				isCreateClicked = false;
				try {
					updatePageContent(message);
				} catch (JSONException e) {
					Log.d("ObjectCreate", "onSettingsUpdate : " + e.getLocalizedMessage());
				}
			}
		} else {
			// On a new record with an unchanged layout and no save pending, the snapshot is
			// replayed at once without a dialog. Otherwise the page is marked updated so later
			// renders use the snapshot, and the user is told.
			if (this.webLayout.equals(webLayout) && !isCreateClicked) {
				addedList.clear();
				removedList.clear();
				setDuplicateOrConvertData();
			}
			else {
				AlertDialogUtil AlertDialogUtil = new AlertDialogUtil();
				isPageContentUpdated = true;
				isCreateClicked = false;
				AlertDialogUtil
						.alertDialogBuilder(
								context,
								"Info",
								message,
								1, this,
								"settingUpdated", 0, null);
			}
		}
	}

	@Override
	public void onAlertResponse(int which, String requestTag, View view) {
		// "MandatoryCheck" alerts carry the empty field as their view, so OK moves focus to it.
		if ("MandatoryCheck".equals(requestTag) && view != null) {
			AppCommonUtil.setFocusToField(view);
		} else if ("settingUpdated".equals(requestTag)) {
			String webLayout = renderHelper.getObjectWebLayout();

			if (AppConstants.extendedAppMap.containsKey(objectId)) {
				webLayout = VelvizaGlobalConfigData.extendedAppConfigData.getWebLayout(context, objectId);
			}

			// With an unchanged layout the tag lists are cleared and the page rebuilt and refilled
			// from the snapshot; with a new layout the layout is stored and the scroll reset
			// first.
			if (this.webLayout.equals(webLayout)) {
				addedList.clear();
				removedList.clear();
				renderCreateLayout(actionType);
				setDuplicateOrConvertData();
			} else {
				this.webLayout = webLayout;
				svPageScroller.scrollTo(0, 0);
				renderCreateLayout(actionType);
				setDuplicateOrConvertData();
			}
		} else if ("sectionRemoved".equals(requestTag)) {
			Fragment f1;
			f1 = null;
			// The caller fragment is told to refresh, the last-fetched date is updated, and this
			// form closes immediately.
			String fragmentName = getArguments().getString("fragmentName",
					null);
			if (fragmentName != null && !"".equals(fragmentName))
				f1 = getFragmentManager().findFragmentByTag(fragmentName);

			if (f1 != null && f1.getArguments() != null)
				f1.getArguments().putBoolean("isRefresh", true);
			AppUtil.updateLastFechedDate(context, objectId);
			ProgressOverlay.removeProgress();
			getFragmentManager().popBackStackImmediate();
		}
	}

	@Override
	public void onHttpResponse(String response, String requestTag) throws JSONException,
			ParseException, IllegalStateException {
		if(response != null && !response.isEmpty()) {
			JSONObject responseObject;
			// "Settings Updated" arrives as the whole response. If config revision plus
			// mobile-applied updates equals the global revision, for example 10 + 2 == 12, the
			// save is resent; otherwise the settings changed and the page is refreshed first.
			if ("Settings Updated".equals(response)) {
				if ((renderHelper.getConfigRevision() + renderHelper.getNumOfConfigUpdatedMobile()) == DefaultConstants.getDefaultConstantsInstance()
						.getConfigDataRevision()) {
					if ("Edit".equals(actionType)) {
						objectEdit(actionType, true);
					}
					else {
						objectCreate(actionType, true);
					}
				} else {
					onSettingsUpdated("The settings have been updated on the web, and we have tried our best to fill in the appropriate fields. Please check again and submit.");
				}
			} else if ("ObjectUpdate".equals(requestTag)) {
				responseObject = new JSONObject(response);
				String message = responseObject.optString("status");
				AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
				String appObjName = commonUtil.objectIdToAppNameMap.get(String.valueOf(objectId));
				String objectTitle = appObjName;
				boolean isExpenseScreenCreated = false;
				if (appObjName != null) {
					// The app name gets an upper-case first letter, so "invoice" becomes
					// "Invoice", unless the render helper supplies a singular name.
					objectTitle = appObjName.substring(0, 1).toUpperCase(Locale.getDefault())
							+ appObjName.substring(1);
				}
				if(renderHelper.getSingularAppName() != null) {
					objectTitle = renderHelper.getSingularAppName();
				}
				// Most objects report a duplicate number as "FAILURE" or "Number already exists"
				// (move transactions use "failure"), orders can also report "Insufficient
				// Quantity", and cases and extended apps use "fail". Anything else counts as
				// success.
				if (objectId != AppConstants.OBJECT_CASES && !AppConstants.extendedAppMap.containsKey(objectId)) {
					if (objectId == AppConstants.OBJECT_EXPENSE_REPORT) {
						if ("FAILURE".equals(message) || "Number already exists".equals(message)) {
							alertDialogUtil
									.alertDialogBuilder(
											context,
											"Error",
											objectTitle + " number already exist.",
											1,
											this, "editFail", 0, null);
						} else {
							isExpenseScreenCreated = true;
						}
					} else if (objectId == AppConstants.OBJECT_INVOICE) {
						if ("FAILURE".equals(message) || "Number already exists".equals(message)) {
							alertDialogUtil
									.alertDialogBuilder(
											context,
											"Error",
											objectTitle + " number already exist.",
											1,
											this, "editFail", 0, null);
						} else {
							isExpenseScreenCreated = true;
						}
					} else if (objectId == AppConstants.OBJECT_ESTIMATES) {
						if ("FAILURE".equals(message) || "Number already exists".equals(message)) {
							alertDialogUtil
									.alertDialogBuilder(
											context,
											"Error",
											objectTitle + " number already exist.",
											1,
											this, "editFail", 0, null);
						} else {
							isExpenseScreenCreated = true;
						}
					} else if (objectId == AppConstants.OBJECT_ORDERS) {
						if ("FAILURE".equals(message) || "Number already exists".equals(message)) {
							alertDialogUtil
									.alertDialogBuilder(
											context,
											"Error",
											"Order # already exist.",
											1,
											this, "createFail", 0, null);
						} else if("Insufficient Quantity".equals(message)) {
							ProgressOverlay.removeProgress();
							// The insufficient-quantity popup lists the response's "data" array,
							// and the form stays open.
							commonUtil.alertQuantityPopup(context,String.valueOf(responseObject.optJSONArray("data")),"quantityPopup");
						}else {
							isExpenseScreenCreated = true;
						}
					}
					else if(objectId == AppConstants.OBJECT_PURCHASE_ORDERS){
							if ("FAILURE".equals(message) || "Number already exists".equals(message)) {
								alertDialogUtil
										.alertDialogBuilder(
												context,
												"Error",
												"Order number already exist.",
												1,
												this, "createFail", 0, null);
							} else {
								isExpenseScreenCreated = true;
							}
					} else if (objectId == AppConstants.OBJECT_SUPPLIER) {
						if ("FAILURE".equals(message) || "Number already exists".equals(message)) {
							alertDialogUtil
									.alertDialogBuilder(
											context,
											"Error",
											objectTitle
													+ "Order number already exist.",
											1,
											this, "createFail", 0,
											null);
						} else {
							isExpenseScreenCreated = true;
						}
					}  else if(objectId == AppConstants.OBJECT_MOVE_TRANSACTION) {
						if ("failure".equals(message) || "Number already exists".equals(message)) {
							alertDialogUtil
								.alertDialogBuilder(
											context,
											"Error",
											objectTitle + " number already exist.",
											1,
											this, "createFail", 0, null);
						} else {
							isExpenseScreenCreated = true;
						}
					}else {
						isExpenseScreenCreated = true;
					}
				} else if ("fail".equals(message) || "Number already exists".equals(message)) {
					alertDialogUtil
							.alertDialogBuilder(
									context,
									"Error",
									objectTitle + " number already exist.",
									1,
									this, "editFail", 0, null);
				} else {
					isExpenseScreenCreated = true;
				}

				// On success, the caller fragment named in "fragmentName" gets refresh flags and
				// the edited record: the response's index key value, or the whole response for
				// expense reports and projects.
				if (isExpenseScreenCreated) {
					String fragmentName = null;
					Fragment f1 = null;
					//Retrieve bundle to update refresh in parent fragment.
					if (getArguments().containsKey("fragmentName"))
						fragmentName = getArguments().getString("fragmentName");
					if (fragmentName != null && !"".equals(fragmentName))
						f1 = fragmentManager.findFragmentByTag(fragmentName);
					//check arguments bundle null or not.
					if (f1 != null && f1.getArguments() != null && (responseObject
							.has(renderHelper.getIndexObjectKey()) || objectId == AppConstants.OBJECT_EXPENSE_REPORT
							|| objectId == AppConstants.OBJECT_PROJECTS)) {
						ArrayList<String> data = new ArrayList<>();
						if (objectId != AppConstants.OBJECT_EXPENSE_REPORT
								&& objectId != AppConstants.OBJECT_PROJECTS) {
							data.add(responseObject
									.optString(renderHelper.getIndexObjectKey()));
						} else {
							data.add(responseObject.toString());
						}
						f1.getArguments().putBoolean("isEdit", true);
						f1.getArguments().putBoolean("isRefresh", true);
						f1.getArguments().putStringArrayList("editedIndexData", data);
					}else if(objectId == AppConstants.OBJECT_EXPENSE_REPORT
							&& fragmentName != null && fragmentName.contains("viewObject_16")) {
						commonUtil.showOverviewPage(responseObject.optString("id"),
								AppConstants.OBJECT_EXPENSE_REPORT, this, "fromExpenseReport");
					}

					AppUtil.updateLastFechedDate(context, objectId);
					ProgressOverlay.removeProgress();
					if (objectId == AppConstants.OBJECT_EXPENSE_REPORT
							&& ("".equals(responseObject.optString("expenseReportNumber"))
							|| responseObject.optString("expenseReportNumber") == null)) {
						Toast.makeText(
								context,
								context.getResources().getString(R.string.expense)
										+ " "
										+ context.getResources().getString(
										R.string.updated) + ".",
								Toast.LENGTH_LONG).show();
					} else if (objectId == AppConstants.OBJECT_ESTIMATES
							&& ("".equals(responseObject.optString("estimateNumber"))
							|| responseObject.optString("estimateNumber") == null)) {
						Toast.makeText(
								context,
								renderHelper.getUpdateSuccessMessage(),
								Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(
								context,
								renderHelper.getUpdateSuccessMessage(),
								Toast.LENGTH_LONG).show();
					}

					try {
						// popBackStackImmediate throws IllegalStateException once the fragment
						// manager has saved its state; that case is only logged.
						fragmentManager.popBackStackImmediate();
					} catch (IllegalStateException e) {
						Log.d("ObjectCreate", "onHttpResponse: " + e.getMessage());
					}
				}
			} else if ("getObjectsByIds".equals(requestTag)) {
				ProgressOverlay.removeProgress();
				if (objectIdToTagName != null) {
					for (Map.Entry<String, List<String>> entry : objectIdToTagName.entrySet()) {
						String key = entry.getKey();
						String objectId = "";
						if (key.contains("_")) {
							// The key is objectId_refId_attributeId[_row], so index 1 is the
							// referenced record id; "3_105_77_0" gives "105", passed on as the id.
							objectId = key.split("_")[1];
						}
						List<String> taglist = entry.getValue();
						if (taglist != null) {
							String rowNo = null;
							for (String tagName : taglist) {
								// Table-line fields also pass their row tag so the value lands in
								// the right row.
								if(rowIndexMap != null && rowIndexMap.containsKey(key)) {
									rowNo = rowIndexMap.get(key);
								}
								commonUtil.setReferenceAppFieldValue(layoutGeneration.referenceAppField,
										new JSONObject(response).optString(key), tagName, ObjectCreate.pageContainer,
										objectId, rowNo, false, actionType, layoutGeneration, this.objectId);
							}
						}
					}
				}
			} else if (requestTag.contains("objectById")) {
				ProgressOverlay.removeProgress();
				// Reply to getObjectById: the request tag is "field~~id~~objectById", and "{}"
				// means no record was found.
				if (!"{}".equals(response)) {
					commonUtil.setReferenceAppFieldValue(layoutGeneration.referenceAppField, response,
							requestTag.split("~~")[0], ObjectCreate.pageContainer,
							requestTag.split("~~")[1], null, false, actionType, layoutGeneration, objectId);
				}
			} else if (requestTag.startsWith("getAppById~")) { //for get referenceField to replace in BillOfMaterial.
				JSONObject json = new JSONObject(response);
				JSONObject jsonObject = json.optJSONObject("data");
				if (jsonObject != null) {
					JSONObject referenceFieldJson = jsonObject.optJSONObject("itemsMap");

					if (referenceFieldJson != null) {
						Iterator<String> keys = referenceFieldJson.keys();

						if (keys != null && keys.hasNext()) {
							if (sections != null) {
								for (Section currentSection : sections) {
									long parsedObjectid = Long.parseLong(requestTag.split("~")[1]);
									String referenceLineType = "";
									if (parsedObjectid == AppConstants.OBJECT_WORKODERS) {
										referenceLineType = "itemList";
									} else if (parsedObjectid == AppConstants.OBJECT_INVOICE) {
										referenceLineType = "itemLines";
									} else if (parsedObjectid == AppConstants.OBJECT_ESTIMATES) {
										referenceLineType = "items";
									}
									if (currentSection != null && AppUtil.getLimitedSectionByObjectId(context, parsedObjectid, currentSection.getId(), actionType, currentSection.getType(), indexObject,"","")) {
										ViewGroup sectionContainer = (ViewGroup) currentSection.getSectionContainer();
										if ("table".equals(currentSection.getSectionType())) {
											String lineType = currentSection.getLineType();
											if (lineType != null && referenceLineType.equals(lineType) && sectionContainer != null) {
												// Only the first matching line section is processed.
												try {
													ViewGroup vgInnerContainer;
													for (int index = 0; index < sectionContainer.getChildCount(); ++index) {
														vgInnerContainer = (ViewGroup) sectionContainer.getChildAt(index);
														if (vgInnerContainer != null && vgInnerContainer instanceof LinearLayout && pageContainer != null) {
															// Each row's bill-of-material view is tagged
															// "tv_bom~<rowTag>" and holds its component list as
															// a DropDown, whose reference-field data is replaced
															// using the source app's itemsMap.
															TextView ivBom = (TextView) pageContainer.findViewWithTag("tv_bom~" + vgInnerContainer.getTag());
															if (ivBom != null && ivBom.getTag(R.string.configurable_item_dropdown) != null) {
																DropDown config = (DropDown) ivBom.getTag(R.string.configurable_item_dropdown);
																if (config != null) {
																	if (ivBom.getTag(R.string.ref_app_field_data) != null) {
																		config.setObjectArray(commonUtil.replaceReferenceFieldDataForConversionInBOM(referenceFieldJson, config.getObjectArray(), (JSONArray) ivBom.getTag(R.string.ref_app_field_data)));
																	}
																}
																ivBom.setTag(R.string.configurable_item_dropdown, config);
															}
														}
													}
													break;
												} catch (Exception e) {
													Log.d("ObjectCreate", "getAppById: " + e.getMessage());
													break;
												}
											}
										}
									}
								}
							}
						}
					}
				}
				// The progress overlay is removed whether or not any row was updated.
				ProgressOverlay.removeProgress();
			}
		}else{
			// A null or empty reply is treated as a failed request.
			AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
			alertDialogUtil.alertDialogBuilder(context,"Error",
					"Something went wrong, Please try again.",
					1,this,
					"editFail", 0, null);
			ProgressOverlay.removeProgress();
		}
	}

	/**
	 * The first option starts checked and the list's checked position is read only when OK is
	 * pressed. "Create" and "Save For Later" keep the action; the other labels become
	 * "createandSubmit", "emailInvoice", "emailEstimate" or "emailPurchaseOrder".
	 */
	public void showCreateDialog(Context c, final String[] language, final String actionType) {
		AlertDialog.Builder singleChoiceDialog = new AlertDialog.Builder(c);
		singleChoiceDialog.setTitle("Select");
		// Selecting an entry needs no handling; the list view already tracks the checked item.
		singleChoiceDialog.setSingleChoiceItems(language, 0, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int position) {

			}
		});
		singleChoiceDialog.setPositiveButton(c.getResources().getString(
				android.R.string.ok), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int position) {
				dialog.dismiss();
				ListView reportList = ((AlertDialog) dialog).getListView();
				int selectedPosition = reportList.getCheckedItemPosition();
				if ("Create".equals(language[selectedPosition]) || "Save For Later".equals(language[selectedPosition])) {
					objectCreate(actionType, false);
				}else if ("Create and Submit".equals(language[selectedPosition])) {
					objectCreate("createandSubmit", false);
				}else if ("Email Invoice".equals(language[selectedPosition])) {
					objectCreate("emailInvoice", false);
				}else if ("Create & Email".equals(language[selectedPosition])) {
					objectCreate("emailEstimate", false);
				}else if ("Create and Send".equals(language[selectedPosition])) {
					objectCreate("emailPurchaseOrder", false);
				}
			}
		});

		singleChoiceDialog.setNegativeButton(c.getResources().getString(
				android.R.string.cancel), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int position) {
				dialog.dismiss();
			}
		});

		singleChoiceDialog.create();
		singleChoiceDialog.show();
	}

	/**
	 * Built-in timesheet table with every privilege granted and no attributes, so it passes the
	 * privilege check in renderCreateLayout.
	 */
	private Section formStaticSection(){
			Section section = new Section();
			section.setLabel("Tasks & Hours");
			section.setType("standard");
			section.setSectionType("table");
			section.setAttributes(null);
			section.setIsEnabled("true");
			section.setId("timesheets_task_hours");
			section.setEditPrivilege(true);
			section.setViewPrivilege(true);
			section.setCreatePrivilege(true);
			section.setTitleEnable("true");
			section.setIsVisible(true);
			return section;
	}

	/**
	 * Scale factors are float values in dimension resources; the top view height is the screen
	 * height less 200 px, so a 1920 px screen gives 1720.
	 */
	public void initializeFragments() {
		draggablePanel.setFragmentManager(fragmentManager);
		TypedValue xScaleValue = new TypedValue();
		getResources().getValue(R.dimen.x_scale_factor, xScaleValue, true);
		float xScaleFactor = xScaleValue.getFloat();
		TypedValue yScaleValue = new TypedValue();
		getResources().getValue(R.dimen.y_scale_factor, yScaleValue, true);
		float yScaleFactor = yScaleValue.getFloat();
		draggablePanel.setXScaleFactor(xScaleFactor);
		draggablePanel.setYScaleFactor(yScaleFactor);
		draggablePanel.setTopViewHeight(Resources.getSystem().getDisplayMetrics().heightPixels - 200);
		draggablePanel.setTopFragmentMarginRight(getResources().getDimensionPixelSize(R.dimen.top_fragment_margin));
		draggablePanel.setTopFragmentMarginBottom(getResources().getDimensionPixelSize(R.dimen.top_fragment_margin));
		draggablePanel.setClickToMaximizeEnabled(true);
		draggablePanel.initializeView();
	}

	/**
	 * This method checks whether the opportunity probability/sales stage values allow the next
	 * popup to be opened.
	 */
	public boolean allowNotesPopup(String actionType, Context context) {
		// Returns false only when clearFocus refuses, which every caller treats as "stop here".
		// Without a sales stage DropDown it returns true.
		ViewGroup vgProbabilityContainer = (ViewGroup) pageContainer.findViewWithTag("probability~container");
		ViewGroup vgSalesStageContainer = (ViewGroup) pageContainer.findViewWithTag("salesStageName~container");
		TextView tvSalesStage = null;
		EditText etProbability;
		if (vgProbabilityContainer != null) {
			etProbability = (EditText) vgProbabilityContainer.findViewById(R.id.et_value);
		} else {
			etProbability = null;
		}
		if (vgSalesStageContainer != null) {
			tvSalesStage = (TextView) vgSalesStageContainer.findViewById(R.id.tv_value);
		}
		boolean isAllowed = true;
		if (tvSalesStage != null && tvSalesStage.getTag() instanceof DropDown) {
			DropDown salesStage = (DropDown) tvSalesStage.getTag();
			if (salesStage != null) {
				String salesStageId = salesStage.getId();
				OpportunityCreate opportunityCreate = new OpportunityCreate();
				boolean isProbabilityChanged = false;
				String probability;
				// The reference probability is the stored one when editing, or the new stage's
				// type code if the stage changed; on a new record it is empty.
				if ("Edit".equals(actionType) && indexObject != null) {
					probability = indexObject.optString("probability");
					if (!indexObject.optString("salesStageId").equals(salesStageId)) {
						probability = salesStage.getTypeCode();
					}
				} else {
					probability = "";
				}
				OpportunityConstants oppConstants = OpportunityConstants.getOpportunityConstantsInstance();
				String probabilityNotes = oppConstants.getProbabilityNotes();
				Activity activity = (Activity) context;
				boolean checkValues;
				// With no probability notes configured, the values are checked directly. Otherwise
				// a check runs only when the entered probability differs from the configured one;
				// for example 60 entered against 50 marks the probability as changed.
				if ("".equals(probabilityNotes) && etProbability != null) {
					checkValues = opportunityCreate.checkValues(tvSalesStage, probability, etProbability, actionType);
				} else if (etProbability != null) {
					String enteredProbability = etProbability.getText().toString();
					String probabilityValue = oppConstants.getProbabilityValue();
					if (!oppConstants.getSelectedSalesId().equals(salesStageId)) {
						probabilityValue = salesStage.getTypeCode();
					}
					if (AppUtil.parseDouble(probabilityValue) != AppUtil.parseDouble(enteredProbability)) {
						checkValues = opportunityCreate.checkValues(tvSalesStage, probabilityValue, etProbability, actionType);
						isProbabilityChanged = true;
					} else {
						checkValues = true;
					}
				} else {
					checkValues = true;
				}
				// With no notes configured, the decision follows whether the focused view is
				// tagged "probability"; otherwise it follows whether the value changed.
				boolean isProbabilityFocused = activity != null && "".equals(probabilityNotes)
						&& activity.getCurrentFocus() != null && activity.getCurrentFocus().getTag() != null
						? activity.getCurrentFocus().getTag().equals("probability") : isProbabilityChanged;
				if (isProbabilityFocused && checkValues) {
					isAllowed = clearFocus(activity);
				}
			}
		}
		return isAllowed;
	}

	/**
	 * Returns false when the focused view is an EditText with a focus listener, telling the caller
	 * not to go on.
	 */
	public boolean clearFocus(Activity activity) {
		if (activity != null) {
			View currentFocus = activity.getCurrentFocus();
			if (currentFocus != null) {
				currentFocus.clearFocus();
				if (currentFocus.getOnFocusChangeListener() != null && currentFocus instanceof EditText) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * This method checks whether adding a new record is enabled for the given field container.
	 */
	public boolean isAllowCreate(ViewGroup container) {
		// "Add new" is enabled unless the attribute data sets isAddnewEnabled to false; the
		// container must have a label view.
		Attribute attribute = (Attribute) ((TextView) container.findViewById(R.id.tv_label)).getTag(R.string.attribute_tag);
		boolean isAllowed = true;
		if (attribute != null) {
			JSONObject attributeData = attribute.getAttributeData();
			if (attributeData != null) {
				isAllowed = attributeData.optBoolean("isAddnewEnabled", true);
			}
		}
		return isAllowed;
	}

	/**
	 * This method is used to find item is avaliable or not.
	 */
	public boolean isItemPresent(String field) {
		// Looks in the section tagged "<field>~section" and returns true on the first row whose
		// "itemName~container~<rowTag>" value holds a DropDown, meaning an item was chosen.
		ViewGroup vgContainer = (ViewGroup) pageContainer
				.findViewWithTag(field + "~" + "section");

		if (vgContainer != null) {
			LinearLayout linearLayout = (LinearLayout) vgContainer
							.findViewById(R.id.sectionContainer);
			if (linearLayout != null) {
				int childCount = linearLayout.getChildCount();
					for (int outer = 0; outer < childCount; outer++) {
					ViewGroup childView = (ViewGroup) linearLayout
							.getChildAt(outer);
						ViewGroup tempView;
						if (childView != null && childView instanceof LinearLayout) {
							Object tagName = childView.getTag();
							if (tagName != null && tagName instanceof String) {
								tempView = (ViewGroup) pageContainer.findViewWithTag("itemName" + "~container~" + tagName);
								if (tempView != null) {
									TextView itemValue = (TextView) tempView.findViewById(R.id.tv_value);
									if (itemValue != null && itemValue.getTag() != null) {
										if (itemValue.getTag() instanceof DropDown) {
											return true;
										}
									}
								}
							}
						}
					}
				}
			}
		return false;
	}

	/**
	 * This method is used to get reference object data (customer, contact or employee) by id.
	 */
	public void getObjectById(String fieldName, String id, String objectName) {
		// Only object names "2", "3" and "8" (contacts, customers, employees) make a request; the
		// tag "field~~id~~objectById" carries the field and id to onHttpResponse.
		String url = null;
		ConnectionList connectionList = new ConnectionList();
		connectionList.add(new VelvizaNameValuePair("sessionKey",VelvizaGlobalConfigData.getSessionKey()));
		switch (objectName) {
			case "2":
				connectionList.add(new VelvizaNameValuePair("contactId", id));
				url = "dao/v6/contacts?a=getById&ac=contacts";
				break;
			case "3":
				connectionList.add(new VelvizaNameValuePair("customerId", id));
				url = "dao/v6/customers?a=getById&ac=customers";
				break;
			case "8":
				connectionList.add(new VelvizaNameValuePair("employeeId", id));
				url = "dao/v6/employees?a=getById";
				break;
			default:
				break;
		}
		if(url != null){
			String _key = fieldName + "~~" + id + "~~objectById";
			commonUtil.executeHttpCall(context, url, connectionList, this, "post", _key, false);
		}
	}

	public void setDependency(boolean isInitialDependency) {
		// Dependencies are skipped in advanced search; the record details are passed only when an
		// object id is set, and then visibility, mandatory, value and section criteria are applied
		// in that order.
		if (layoutGeneration != null && !"AdvancedSearch".equals(actionType)) {
			DependencyUtil dependencyUtil = new DependencyUtil(context, pageContainer, layoutGeneration.attributeIdToTagName,
					layoutGeneration.attrIdToAttribute, layoutGeneration.drivingAttrIdToAttrId,
					layoutGeneration.drivingAttrIdToValueAttrId, false, actionType);
			if (objectId != 0L) {
				dependencyUtil.setObjectDetail(objectId, indexObject, actionType);
			}
			dependencyUtil.setInitialDependency(isInitialDependency);
			dependencyUtil.getVisibilityCriteriaByAttId(layoutGeneration.attrIdToVisibleCriteriaArray);
			dependencyUtil.getMandatoryCriteriaByAttId(layoutGeneration.attrIdToMandatoryCriteriaArray);
			dependencyUtil.getValueCriteriaByAttId(layoutGeneration.attrIdToValueCriteriaArray);
			dependencyUtil.getVisibilityBySectionId(layoutGeneration.sectionIdToVisibleCriteriaArray);
		}
	}

	/**
	 * This method is used validate Number configuration.
	 */
	public boolean checkNumberConfiguration(String field) {

		ViewGroup vgContainer = (ViewGroup) pageContainer.findViewWithTag(field+"~container");

		if(vgContainer != null) {
			EditText etNumber = (EditText) vgContainer.findViewById(R.id.et_value);
			TextView tvNmbrLabel = (TextView) vgContainer.findViewById(R.id.tv_label);
			String strValue;
			strValue = etNumber.getText().toString().trim();
			// An empty number is refused unless numbers are generated; the alert names the field
			// in lower case, so a label "Invoice Number" gives "Please enter invoice number.", and
			// OK focuses the field.
			if (strValue.isEmpty()) {
				if (!"Y".equals(renderHelper.getIsAutoGenerate())) {
					AlertDialogUtil AlertDialogUtil = new AlertDialogUtil();
					AlertDialogUtil
							.alertDialogBuilder(
									context,
									"Alert",
									"Please enter "
											+ tvNmbrLabel.getText().toString().toLowerCase(Locale.getDefault()).trim()
											+ ".",
									1, this,
									"MandatoryCheck", 0, etNumber);
					return false;
				}
			}
		}

		return true;
	}

	/**
	 * This method is used to set number editText hint if number config is set to auto generation
	 * after setting hint its not editable if number config is manual
	 * after setting hint its editable and setting its previous default value.
	 */

	public void setAutoGenerateField(String field) {

		ViewGroup vgContainer = (ViewGroup) pageContainer.findViewWithTag(field+"~container");
		if(vgContainer != null) {
			if(!"AdvancedSearch".equals(actionType)) {
				EditText etNumber = (EditText) vgContainer.findViewById(R.id.et_value);
				TextView tvNmbrLabel = (TextView) vgContainer.findViewById(R.id.tv_label);
				// Generated numbers lock the field and clear it except when editing or converting.
				// Manual numbers stay editable, cleared except when editing, duplicating or
				// converting, with the label as hint; "srNumber" stays locked when editing.
				if ("Y"
						.equals(renderHelper.getIsAutoGenerate())) {
					etNumber.setHint("Auto generated number");
					if(!"Edit".equals(actionType) && !isCustomConversion) {
						etNumber.setText("");
					}
					etNumber.setEnabled(false);
					etNumber.setFocusable(false);
				} else if (null != tvNmbrLabel) {
					if(!"Edit".equals(actionType) && !"Duplicate".equals(actionType) && !isCustomConversion) {
						etNumber.setText("");
					}
					etNumber.setHint(tvNmbrLabel.getText().toString().trim());
					etNumber.clearFocus();
					etNumber.setEnabled(true);
					etNumber.setFocusable(true);
					etNumber.setFocusableInTouchMode(true);
					if("srNumber".equals(field) && "Edit".equals(actionType)) {
						etNumber.setEnabled(false);
						etNumber.setFocusable(false);
					}
				}
			}
		}
	}

	public void setReferenceObjectData() {
		// The maps are rebuilt on each call, so a reply only matches the latest request.
		objectIdToTagName = new LinkedHashMap<>();
		rowIndexMap = new LinkedHashMap<>();
		if (layoutGeneration != null) {
			Map<String, Attribute> tagNameToAttribute = layoutGeneration.tagNameToAttribute;
			List<String> drivingReferenceTagName = layoutGeneration.drivingReferenceTagName;
			JSONArray commonJsonArray = new JSONArray();
			if (drivingReferenceTagName != null && tagNameToAttribute != null && pageContainer != null) {
				for (int i = 0; i < drivingReferenceTagName.size(); i++) {
					String referenceTag = drivingReferenceTagName.get(i);

					if (null != referenceTag) {
						Attribute tagAttribute = tagNameToAttribute.get(referenceTag);
						if (null != tagAttribute) {
							//If the section type is table and has child container views, then those should be vistied to set the data!!
							if (null != tagAttribute.getSectionType() && "table".equals(tagAttribute.getSectionType())) {
								ViewGroup tableSectionViewGroup = getTableSection(tagAttribute);
								if (null != tableSectionViewGroup) {
									int totalSectionsInTable = tableSectionViewGroup.getChildCount();
									for (int currentRow = 0; currentRow < totalSectionsInTable; currentRow++) {

										View sectionTemView = tableSectionViewGroup.getChildAt(currentRow);
										if (sectionTemView instanceof LinearLayout) {
											String currentRowId = (String) sectionTemView.getTag();
											setDataValue(tagAttribute, referenceTag + "~container~" + currentRowId, currentRow, commonJsonArray, referenceTag, currentRowId);
										}
									}
								}
							}
							//If there is no child views for the section, then directly set the data where the attribute is placed.
							else {
								setDataValue(tagAttribute, referenceTag + "~container", 0, commonJsonArray, referenceTag, null);
							}
						}
					}
				}
				// Every referenced record is fetched in one request, whose reply is handled under
				// the "getObjectsByIds" tag.
				if (commonJsonArray.length() > 0) {
					ConnectionList connectionList = new ConnectionList();
					connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData
							.getSessionKey()));
					connectionList.add(new VelvizaNameValuePair("data", commonJsonArray.toString()));
					commonUtil.executeHttpCall(context,
							"dao/v6/search?a=getObjectsByIds",
							connectionList, this, "get",
							"getObjectsByIds", false, false);
				}
			}
		}
	}

	/**
	 * Adds a request entry for a field whose value view holds a DropDown, and records which field
	 * tag and row the reply belongs to.
	 */
	private void setDataValue(Attribute tagAttribute, String referenceTag, int currentRow, JSONArray commonJsonArray, String attributeTag, String currentRowId) {
		JSONObject jsonObject = new JSONObject();
		ViewGroup tempView = (ViewGroup) pageContainer.findViewWithTag(referenceTag);
		if(tempView != null) {
			TextView tObjectName = (TextView) tempView.findViewById(R.id.tv_value);
			if (tObjectName != null && tObjectName.getTag() != null && tObjectName.getTag() instanceof DropDown) {
				DropDown dd = (DropDown) tObjectName.getTag();
				if (dd != null) {
					String objectId = null;
					//prepare the data to get referenceObject data.
					JSONObject object = tagAttribute.getAttributeData();
					// Custom and item-name fields keep the target object id in the attribute's
					// object rather than its attribute data.
					if ("Custom".equals(tagAttribute.getType()) || "itemName".equals(attributeTag)) {//for custom/itemName field case
						object = tagAttribute.getObject();
					}
					if (object != null) {
						objectId = object
								.optString("objectId");
					}
					// objectId must be numeric here, as it is parsed with Long.parseLong.
					if (null != objectId
							&& !"".equals(objectId)
							&& !commonUtil.objectIdToAppNameMap
							.containsKey(objectId)) {
						if (AppConstants.extendedAppMap
								.containsKey(Long
										.parseLong(objectId))) { // to set the object id == 59 if the object id is of extended app for service
							objectId = "59";
						} else if (AppConstants.customAppMap
								.containsKey(Long
										.parseLong(objectId))
								|| objectId.length() > 4) {// to set the object id == 330 if the object id is of custom app for services
							objectId = "330";
						}
					}
					String attributeId = tagAttribute.getAttributeId();
					String objectRefId = dd.getId();
					if (null != objectId && null != objectRefId && !"".equals(objectId) && !"".equals(objectRefId) && null != attributeId
							&& !"".equals(attributeId)) {
						// The key joins object, record and attribute ids, plus the row index for
						// table lines, so "3", "105", "77" on row 0 gives "3_105_77_0".
						String key = objectId + "_" + objectRefId + "_" + attributeId;
						if (currentRowId != null) {
							key = key + "_" + currentRow;
						}
						try {
							jsonObject.put("attributeId", attributeId);
							jsonObject.put("objectId", objectId);
							jsonObject.put("objectRefId", objectRefId);
							if (currentRowId != null) {
								jsonObject.put("lineNumber", currentRow);
							}
							commonJsonArray.put(jsonObject);
						} catch (JSONException je) {
							Log.d("ObjectCreate", "setReferenceObjectData: " + je.getMessage());
						}
						List<String> tagList;
						// A field tag is appended to an existing key only when its list is
						// non-empty; otherwise a one-element list is started.
						if (objectIdToTagName.containsKey(key)) {
							tagList = objectIdToTagName.get(key);
							if (tagList != null && tagList.size() > 0) {
								tagList.add(attributeTag);
							}
						} else {
							tagList = new ArrayList<>();
							tagList.add(attributeTag);
						}
						if (tagList != null && tagList.size() > 0) {
							objectIdToTagName.put(key, tagList);
							if (currentRowId != null) {
								rowIndexMap.put(key, currentRowId);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Inner sections are matched through their parent's id; the container of the first table
	 * section with that id is returned, or null. The attribute's section id must not be null.
	 */
	private ViewGroup getTableSection(Attribute attribute) {
		ViewGroup returnValue = null;
		int totalSections = sections.size();
		Section currentSection;
		ViewGroup sectionContainer;

		String isInnerSection = attribute.getIsInnerSection();
		String sectionId = attribute.getSectionId();
		if (null != isInnerSection && "Y".equals(isInnerSection)) {
			sectionId = attribute.getParentSectionId();
		}

		for (int outer = 0; outer < totalSections; outer++) {
			currentSection = sections.get(outer);
			if (null != currentSection) {
				if ("table".equals(currentSection.getSectionType()) && sectionId.equals(currentSection.getId())) {
					sectionContainer = (ViewGroup) currentSection.getSectionContainer();
					returnValue = sectionContainer;
					break;
				}
			}
		}

		return returnValue;
	}

	/**
	 * This method is used to reset the zone and locator fields in all rows after selecting a warehouse,
	 * or the locator field of a row after selecting a zone.
	 */
	public void resetWarehouseDependency(String label, String rowTag) {
		// A warehouse change resets zone and locator in every row; a zone change resets only the
		// locator of the row given by rowTag.
		List<Section> sectionList = getTableSection(sections);
		if (sectionList != null && sectionList.size() > 0) {
			Section currentSection;
			ViewGroup sectionContainer;
			View sectionTemView;
			int totalSectionsInTable;
			ViewGroup vgZoneContainer = null, vgLocatorContainer = null;
			LinearLayout rowContainer;


			for(int outer=0; outer<sectionList.size(); outer++) {
				currentSection = sectionList.get(outer);
				if(currentSection != null) {
					sectionContainer = (ViewGroup) currentSection.getSectionContainer();
					if (null != sectionContainer) {
						totalSectionsInTable = sectionContainer.getChildCount();
						for (int currentRow = 0; currentRow < totalSectionsInTable; currentRow++) {
							sectionTemView = sectionContainer.getChildAt(currentRow);

							if (sectionTemView instanceof LinearLayout) {
								rowContainer = (LinearLayout) sectionTemView;

								String currentRowId = (String) rowContainer.getTag();

								if (null != currentRowId) {
									if ("fromWarehouseName".equals(label) || "toWarehouseName".equals(label)) {
										if ("fromWarehouseName".equals(label)) {
											vgZoneContainer = (ViewGroup) pageContainer.findViewWithTag("fromZoneName~container~" + currentRowId);
											vgLocatorContainer = (ViewGroup) pageContainer.findViewWithTag("fromLocatorName~container~" + currentRowId);
										} else if ("toWarehouseName".equals(label) && objectId == AppConstants.OBJECT_MOVE_TRANSACTION) {
											vgZoneContainer = (ViewGroup) pageContainer.findViewWithTag("toZoneName~container~" + currentRowId);
											vgLocatorContainer = (ViewGroup) pageContainer.findViewWithTag("toLocatorName~container~" + currentRowId);
										} else if ("toWarehouseName".equals(label) && objectId == AppConstants.OBJECT_RECEIVING) {
											vgZoneContainer = (ViewGroup) pageContainer.findViewWithTag("zone~container~" + currentRowId);
											vgLocatorContainer = (ViewGroup) pageContainer.findViewWithTag("locator~container~" + currentRowId);
										}

										if (vgZoneContainer != null && vgLocatorContainer != null) {
											resetTextView(vgZoneContainer);
											resetTextView(vgLocatorContainer);
										}
									}
									else if ("fromZoneName".equals(label) || "toZoneName".equals(label)) {
										if ("fromZoneName".equals(label)) {
											vgLocatorContainer = (ViewGroup) pageContainer.findViewWithTag("fromLocatorName~container~" + rowTag);
										} else if ("toZoneName".equals(label)) {
											vgLocatorContainer = (ViewGroup) pageContainer.findViewWithTag("toLocatorName~container~" + rowTag);
										}

										if (vgLocatorContainer != null) {
											resetTextView(vgLocatorContainer);
										}
									}
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Only move transactions' "item_line_section" and receiving's "receiving_item_line_section"
	 * transaction-line tables are returned.
	 */
	public List<Section> getTableSection(List<Section> sectionList) {
		int totalSections;
		Section currentSection;
		List<Section> returnValue = new ArrayList<>();

		if (null != sectionList) {
			totalSections = sectionList.size();
			for (int outer = 0; outer < totalSections; outer++) {
				currentSection = sectionList.get(outer);

				if (null != currentSection && "table".equals(currentSection.getSectionType())) {
					String lineType = currentSection.getLineType();
					if (objectId == AppConstants.OBJECT_MOVE_TRANSACTION && null != lineType && null != currentSection.getId()
							&& "transactionLines".equals(lineType) && "item_line_section".equals(currentSection.getId())) {
						returnValue.add(currentSection);
					}
					else if (objectId == AppConstants.OBJECT_RECEIVING && null != lineType && null != currentSection.getId()
							&& "transactionLines".equals(lineType) && "receiving_item_line_section".equals(currentSection.getId())) {
						returnValue.add(currentSection);
					}
				}
			}
		}

		return returnValue;
	}

	/**
	 * Clears the value and its tag and restores the "next" arrow; both views must exist in the
	 * container.
	 */
	public void resetTextView(ViewGroup vg) {
		ImageView clear;
		TextView value;

		if (vg != null) {
			value = (TextView) vg.findViewById(R.id.tv_value);
			clear = (ImageView) vg.findViewById(R.id.iv_remove);

			value.setText("");
			value.setTag(null);
			clear.setImageResource(R.drawable.ic_action_next_item);
		}
	}

	/**
	 * This method is used to get the source app by id to replace the reference field data
	 * in the bill of materials.
	 */
	public void getAppByIdToReplaceReferenceFieldInBOM(long subObjectId) {
		// The source app comes from the "fromObjectId" and "fromObjectRefId" arguments, both "0"
		// when absent; the reply is tagged with subObjectId for onHttpResponse.
		Bundle bundle = getArguments();
		if (bundle != null) {
			String objectId = bundle.getString("fromObjectId", "0");
			String objectRefId = bundle.getString("fromObjectRefId", "0");
			if (objectId != null && !objectId.isEmpty() && objectRefId != null && !objectRefId.isEmpty()) {
				ConnectionList connectionList = new ConnectionList();
				connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
				connectionList.add(new VelvizaNameValuePair("objectId", objectId));
				connectionList.add(new VelvizaNameValuePair("objectRefId", objectRefId));

				commonUtil.executeHttpCall(context, "dao/v6/search?a=getAppById", connectionList, this, "get", "getAppById~"+subObjectId, false, false);
			}
		}
	}

	/**
	 * This method is used to reset the all currency fields when currency code is changed.
	 */
	public void resetCurrencyFieldVal(Context context, long objectId, List<Section> referenceSection, boolean isFromObjectSelect) {

		// Only invoices, estimates, work orders, orders and purchase orders convert amounts; other
		// objects are left alone.
		if(objectId == AppConstants.OBJECT_INVOICE || objectId== AppConstants.OBJECT_ESTIMATES ||
		   objectId == AppConstants.OBJECT_WORKODERS || objectId == AppConstants.OBJECT_ORDERS || objectId == AppConstants.OBJECT_PURCHASE_ORDERS) {
			if(context == null) {
				context = getActivity();
			}
			if(commonUtil == null) {
				commonUtil = new AppCommonUtil(context);
			}
			String currencyCode = "";
			// The currency shown beside the subtotal is the one amounts are currently in, and it
			// becomes the "from" currency for conversion.
			ViewGroup vgSubContainer = (ViewGroup) ObjectCreate.pageContainer.findViewWithTag("subTotal~container");
			if(vgSubContainer != null) {
				TextView tvCurrencyCode = (TextView) vgSubContainer.findViewById(R.id.tv_currency);
				if(tvCurrencyCode != null)
				currencyCode= tvCurrencyCode.getText().toString();
			}
			String[] arrOfTag = {"customerTotal","customerPaidAmount","subTotal","discountAmount","taxAmount","total","creditLimit",
					"creditsApplied","customerBalance","amountDue","paidAmount","balance","shippingAndHandling","discount","taxTotal",
					"totalAmount","shippingHandlingFee","payment"};

			for (String aArrOfTag : arrOfTag) {
				commonUtil.resetAmountFieldVal(aArrOfTag, ObjectCreate.pageContainer, "", isFromObjectSelect);
			}

			// Each object names its line types differently: invoices use itemLines/serviceLines,
			// estimates items/services, work orders itemList/serviceList, orders itemsList,
			// purchase orders itemLines; an empty name matches no section.
			String lineTypeVal = "itemLines";
			String lineTypeService;
			if(objectId == AppConstants.OBJECT_INVOICE) {
				lineTypeService = "serviceLines";
			}else if(objectId == AppConstants.OBJECT_ESTIMATES) {
				lineTypeVal = "items";
				lineTypeService = "services";
			}else if(objectId == AppConstants.OBJECT_WORKODERS) {
				lineTypeVal = "itemList";
				lineTypeService = "serviceList";
			}else if(objectId == AppConstants.OBJECT_ORDERS) {
				lineTypeVal = "itemsList";
				lineTypeService = "";
			}else if(objectId == AppConstants.OBJECT_PURCHASE_ORDERS) {
				lineTypeService = "";
			}else {
				lineTypeVal = lineTypeService="";
			}
			List<Section> referenceSectionList = getLineSection(referenceSection);
			if (referenceSectionList != null && referenceSectionList.size() > 0) {
				Section currentSection;
				ViewGroup sectionContainer;
				int totalSectionsInTable;
				View sectionTemView;
				LinearLayout rowContainer;
				for (int outer = 0; outer < referenceSectionList.size(); outer++) {
					currentSection = referenceSectionList.get(outer);
					if (currentSection != null) {
						sectionContainer = (ViewGroup) currentSection.getSectionContainer();
						if (null != sectionContainer) {
							totalSectionsInTable = sectionContainer.getChildCount();
							for (int currentRow = 0; currentRow < totalSectionsInTable; currentRow++) {
								sectionTemView = sectionContainer.getChildAt(currentRow);
								if (sectionTemView instanceof LinearLayout) {

									rowContainer = (LinearLayout) sectionTemView;

									String currentRowId = (String) rowContainer.getTag();

									if (null != currentRowId) {

										if (lineTypeVal.equals(currentSection.getLineType())){
											String[] itemstr = {"unitPrice", "itemDiscount", "itemTax", "itemAmount",
													"discountAmount", "amount" ,"supplierItemPrice","supplierItemTotal"};
											for (int i = 0; i < itemstr.length; i++) {
												commonUtil.resetAmountFieldVal(itemstr[i], ObjectCreate.pageContainer, currentRowId, isFromObjectSelect);
												// After a currency pick, each bill-of-material
												// component price is converted and stored with two
												// decimals, so 12.5 at rate 0.8 becomes "10.00".
												if(isFromObjectSelect && "unitPrice".equals(itemstr[i])){
													ViewGroup pageContainer=ObjectCreate.pageContainer;
													if(pageContainer != null){
														TextView bomIcon = (TextView) pageContainer.findViewWithTag("tv_bom~" + currentRowId);
														if (bomIcon != null) {
															DropDown bomSelectionId = (DropDown) bomIcon.getTag(R.string.configurable_item_dropdown);
															if (bomSelectionId != null) {
																JSONArray jsonObject = new JSONArray();
																JSONArray obj = bomSelectionId.getObjectArray();
																if (obj != null && obj.length() > 0) {
																	for (int j = 0; j < obj.length(); j++) {
																		JSONObject currentComponent = obj.optJSONObject(j);
																		try {
																			double doubleCompItemPrice = AppUtil.parseDouble(currentComponent.optString("componentItemPrice","0"));
																			double compAmnt = currencyConversion(doubleCompItemPrice, currencyCode);
																			String str = String.format(Locale.ENGLISH, "%.2f", compAmnt);
																			if(str == null || str.isEmpty())
																				str = "0";
																			currentComponent.put("componentItemPrice", str);
																		} catch (JSONException e) {
																			e.printStackTrace();
																		}
																		jsonObject.put(currentComponent);
																	}
																	bomSelectionId.setObjectArray(jsonObject);
																}
															}
														}
													}
												}
											}
										}else if(lineTypeService.equals(currentSection.getLineType())){
											String[] itemstr = {"unitPrice", "serviceDiscount", "serviceAmount"};
											for (String anItemstr : itemstr) {
												commonUtil.resetAmountFieldVal(anItemstr, ObjectCreate.pageContainer, currentRowId, isFromObjectSelect);
											}
										}else if("paymentScheduleLines".equals(currentSection.getLineType())) {
											String[] scheduleString = {"paymentScheduleAmount","paymentSchedulePaidAmount"};
											for (String aScheduleString : scheduleString) {
												commonUtil.resetAmountFieldVal(aScheduleString, ObjectCreate.pageContainer, currentRowId, isFromObjectSelect);
											}
										}else if ("timesheets".equals(currentSection.getLineType())){
											String[] itemstr = {"unitPrice", "timesheetDiscount", "timesheetAmount", "timesheetTax"};
											for (String anItemstr : itemstr) {
												commonUtil.resetAmountFieldVal(anItemstr, ObjectCreate.pageContainer, currentRowId, isFromObjectSelect);
											}
										}else if ("milestones".equals(currentSection.getLineType())){
											String[] itemstr = {"milestoneTax","milestoneDiscount","milestoneAmount"};
											for (String anItemstr : itemstr) {
												commonUtil.resetAmountFieldVal(anItemstr, ObjectCreate.pageContainer, currentRowId, isFromObjectSelect);
											}
										}else if ("projects".equals(currentSection.getLineType())){
											String[] itemstr = {"projectTax","projectDiscount","projectAmount"};
											for (String anItemstr : itemstr) {
												commonUtil.resetAmountFieldVal(anItemstr, ObjectCreate.pageContainer, currentRowId, isFromObjectSelect);
											}
										}

										// Enabled inner sections of a line also have their
										// supplier price and amount reset for that row.
										List<Section> innerSections = currentSection.getInnerSections();
										if(innerSections != null && innerSections.size() > 0) {
											for(int subLoop = 0; subLoop<innerSections.size(); subLoop ++) {
												Section section = innerSections.get(subLoop);
												if (section != null && "true".equals(section.getIsEnabled())) {
													ViewGroup sectionContainers = (ViewGroup) section.getSectionContainer();
													if (sectionContainers != null) {
														String[] innerSection = {"supplierPrice", "supplierAmount"};
														for (String anInnerSection : innerSection) {
															commonUtil.resetAmountFieldVal(anInnerSection,
																	ObjectCreate.pageContainer,
																	currentRowId, isFromObjectSelect);
														}
													}
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
			ViewGroup vgDiscType = (ViewGroup) ObjectCreate.pageContainer.findViewWithTag("discountType~container");
			if(vgDiscType != null) {
				EditText discount = (EditText) vgDiscType.findViewById(R.id.et_value);
				Spinner spinner = (Spinner) ObjectCreate.pageContainer.findViewWithTag("discountType");

				if (spinner != null && discount != null) {
					String spinText = spinner.getSelectedItem().toString();
					// Only a "Fixed" discount is an amount and gets converted; an empty or "."
					// value is treated as 0.0.
					if("Fixed".equals(spinText)) {
						String currencyValue = discount.getText().toString();
						currencyValue = "".equals(currencyValue) || ".".equals(currencyValue) ? "0.0" : currencyValue;
						double doubleCurrencyVal = AppUtil.parseDouble(currencyValue);
						double val = currencyConversion(doubleCurrencyVal, currencyCode);
						String val1 = String.format(Locale.ENGLISH, "%.2f", val);
						discount.setText(val1);
					}
				}
			}
		}
	}

	/**
	 * Returns the table sections whose line type and section id match one of the known pairs used
	 * by resetCurrencyFieldVal.
	 */
	private List<Section> getLineSection(List<Section> sectionList) {
		List<Section> returnValue = new ArrayList<>();
		if (sectionList != null) {
			int totalSections = sectionList.size();
			for (int outer = 0; outer < totalSections; outer++) {
				Section currentSection = sectionList.get(outer);
				if (currentSection != null && "table".equals(currentSection.getSectionType())) {
					String lineType = currentSection.getLineType();
					String sectionId = currentSection.getId();
					if (lineType != null && sectionId != null && ("serviceLines".equals(lineType)
							&& "service_line_section".equals(sectionId)
							|| "services".equals(lineType) && "service_line_section".equals(sectionId)
							|| "serviceList".equals(lineType) && "service_line_section".equals(sectionId)
							|| "itemLines".equals(lineType) && "item_line_section".equals(sectionId)
							|| "items".equals(lineType) && "item_line_section".equals(sectionId)
							|| "itemList".equals(lineType) && "item_line_section".equals(sectionId)
							|| "itemsList".equals(lineType) && "order_line_section".equals(sectionId)
							|| "itemLines".equals(lineType) && "items_section".equals(sectionId)
							|| "projects".equals(lineType) && "project_line_section".equals(sectionId)
							|| "milestones".equals(lineType) && "milestone_line_section".equals(sectionId)
							|| "timesheets".equals(lineType) && "timesheet_line_section".equals(sectionId)
							|| "paymentScheduleLines".equals(lineType)
							&& "payment_schedule_line_section".equals(sectionId))) {
						returnValue.add(currentSection);
					}
				}
			}
		}
		return returnValue;
	}

	/**
	 * This method is used to currency conversion when currency changed and selected new currency.
	 */
	private double currencyConversion(double paymentAmount,String currencyCode) {
		DefaultConstants customConstants;
		customConstants = DefaultConstants.getDefaultConstantsInstance();
		JSONObject baseCurrencyToSelectedCurrencyJsonObj = null,selectedToBase = null;
		String actionCont = DefaultConstants.getDefaultConstantsInstance().getAppCommonContent();
		String baseCurrencyCode = customConstants.getUserData().getCurrencyCode();
		if(actionCont != null && !"".equals(actionCont)) {
			try {
				JSONObject jsonObject = new JSONObject(actionCont);
				selectedToBase = jsonObject.optJSONObject("selectedCurrencyToBaseCurrencyMap");
				baseCurrencyToSelectedCurrencyJsonObj = jsonObject.optJSONObject("baseCurrencyToSelectedCurrencyMap");

			} catch (JSONException je) {
				Log.d("AppcommonUtil", "resetAmountFieldVal : " + je.getLocalizedMessage());
			}
		}

		ViewGroup vgSubContainer = (ViewGroup) ObjectCreate.pageContainer.findViewWithTag("currencyCode~container");

		String selectedCurrencyCode="";
		if(null != vgSubContainer) {
			selectedCurrencyCode = ((TextView) vgSubContainer.findViewById(R.id.tv_value)).getText().toString();
		}
		if(("".equals(selectedCurrencyCode) ))
			selectedCurrencyCode = baseCurrencyCode;
		if(selectedToBase != null && baseCurrencyToSelectedCurrencyJsonObj != null) {
			// From base to another currency the base-to-selected rate applies, so 100 at 0.9 gives
			// 90; to base the selected-to-base rate of the old currency applies; between two
			// non-base currencies both rates apply in turn.
			if(currencyCode.equals(baseCurrencyCode) && !selectedCurrencyCode.equals(baseCurrencyCode)) {
				double curVal  = baseCurrencyToSelectedCurrencyJsonObj.optDouble(selectedCurrencyCode);
				paymentAmount = paymentAmount * curVal;
			}else if(!currencyCode.equals(baseCurrencyCode) && selectedCurrencyCode.equals(baseCurrencyCode)) {
				double curVal  = selectedToBase.optDouble(currencyCode);
				paymentAmount = paymentAmount * curVal;
			}else if(!currencyCode.equals(baseCurrencyCode) && !selectedCurrencyCode.equals(baseCurrencyCode)) {
				double curVal  = selectedToBase.optDouble(currencyCode);
				paymentAmount = paymentAmount * curVal;
				curVal  = baseCurrencyToSelectedCurrencyJsonObj.optDouble(selectedCurrencyCode);
				paymentAmount = paymentAmount * curVal;
			}
		}
		return paymentAmount;
	}

	/**
	 * The list is refreshed first; a non-blank name selects the term by id, otherwise the list's
	 * default is applied.
	 */
	public void updatePaymentTerm(String paymentTermId, String paymentTermName, List<DropDown> data) {
		ViewGroup vgPaymentTermName = (ViewGroup) pageContainer.findViewWithTag(getPaymentTermContainerTag());

		if (vgPaymentTermName != null) {

			AppCommonUtil.updateSelectListValues(
					vgPaymentTermName, data);

			if (paymentTermName != null && !"".equals(paymentTermName.trim())) {
				DataPopulation.populateSelectField(vgPaymentTermName, data, paymentTermId, true);
			} else {
				commonUtil.setDefaultValueToSelectField(vgPaymentTermName, data);
			}

		}
	}

	/**
	 * Estimates and invoices name the field "paymentTermName"; other objects use "paymentTerm".
	 */
	public String getPaymentTermContainerTag() {
		String paymentTermTag = "paymentTerm~container";

		if (objectId == AppConstants.OBJECT_ESTIMATES || objectId == AppConstants.OBJECT_INVOICE) {
			paymentTermTag = "paymentTermName~container";
		}

		return paymentTermTag;
	}

	/**
	 * This method is used to get app filters field data
	 * @return the advanced search parameters, null by default
	 */
	public ConnectionList getAdvancedSearchParams() {
		// Returns null, meaning no filter parameters.
		return null;
	}

	@Override
	public void onUpdateState(View view) {
	}

	@Override
	public void recordNotFound(){

	}

}
