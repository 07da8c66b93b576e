package com.velviza.layoutgeneration;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.fragment.app.FragmentManager;
import com.google.gson.Gson;
import com.google.gson.internal.LinkedHashTreeMap;
import com.velviza.activities.callLog.CallLogConstants;
import com.velviza.apphelper.AppComState;
import com.velviza.apptivobase.CommonActivities;
import com.velviza.apptivobase.R;
import com.velviza.apptivobase.VelvizaHomePage;
import com.velviza.apptivobase.adapters.MultiSelectDropDown;
import com.velviza.apptivobase.data.AppComCountry;
import com.velviza.apptivobase.data.AppComDistrict;
import com.velviza.apptivobase.data.Attribute;
import com.velviza.apptivobase.data.Attribute.Right;
import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.apptivobase.data.DropDown;
import com.velviza.apptivobase.data.Section;
import com.velviza.apptivobase.data.States;
import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.CommonOptionsList;
import com.velviza.apputil.CommonSearchSelect;
import com.velviza.apputil.ConditionSetModel;
import com.velviza.apputil.ConditionSetModel.ConditionSets;
import com.velviza.apputil.ConditionSetModel.Conditions;
import com.velviza.apputil.ConditionSetModel.Groups;
import com.velviza.apputil.DatePicker;
import com.velviza.apputil.MessageLogger;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.OnObjectReference;
import com.velviza.apputil.OnObjectSelect;
import com.velviza.apputil.OnUpdateState;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.apputil.TimePicker;
import com.velviza.calculation.StandardCalculation;
import com.velviza.cases.CaseConstants;
import com.velviza.cases.CasesHelper;
import com.velviza.common.BomFragment;
import com.velviza.common.NumberToWordConverter;
import com.velviza.common.ObjectCreate;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.contacts.ContactConstants;
import com.velviza.contacts.ContactsHelper;
import com.velviza.customers.CustomerConstants;
import com.velviza.customers.CustomersHelper;
import com.velviza.customviews.RadioToggleGroup;
import com.velviza.customviews.RichEditor;
import com.velviza.dbhelper.DistrictDBHandler;
import com.velviza.dbhelper.StateDBHandler;
import com.velviza.dependency.DependencyUtil;
import com.velviza.dependency.FuncAttrDependency;
import com.velviza.estimate.EstimateCreate;
import com.velviza.estimate.EstimateHelper;
import com.velviza.expensereport.CategorizedExpenses;
import com.velviza.expensereport.ExpenseAttendees;
import com.velviza.expensereport.ExpenseReportCreate;
import com.velviza.expensereport.ExpenseReportHelper;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.inventory.InventoryCreate;
import com.velviza.invoice.InvoiceCreate;
import com.velviza.invoice.InvoiceHelper;
import com.velviza.leads.LeadConstants;
import com.velviza.leads.LeadsHelper;
import com.velviza.movetransaction.MoveTransactionCreate;
import com.velviza.opportunities.OpportunitiesHelper;
import com.velviza.opportunities.OpportunityConstants;
import com.velviza.orders.OrderConstants;
import com.velviza.orders.OrderCreate;
import com.velviza.orders.OrdersHelper;
import com.velviza.project.ProjectCreate;
import com.velviza.project.ProjectHelper;
import com.velviza.properties.PropertiesHelper;
import com.velviza.purchaseorders.PurchaseOrderCreate;
import com.velviza.purchaseorders.PurchaseOrdersHelper;
import com.velviza.receiving.ReceivingConstants;
import com.velviza.receiving.ReceivingCreate;
import com.velviza.salesreturns.SalesReturnCreate;
import com.velviza.salesreturns.SalesReturnsHelper;
import com.velviza.timesheet.LoadTasksHoursView;
import com.velviza.timesheet.TimeSheetsCreate;
import com.velviza.timesheet.TimeSheetsHelper;
import com.velviza.workorder.WorkOrderConstants;
import com.velviza.workorder.WorkOrderCreate;
import com.velviza.workorder.WorkOrderHelper;
import java.math.BigInteger;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the create, edit and advanced-search form views from a list of sections. It also holds
 * the per-form maps that formula, date, visibility, mandatory and value dependencies read from.
 */
public class LayoutGeneration implements OnHttpResponse, OnObjectSelect, OnAlertResponse,
		OnObjectReference {
	public List<String> numbericFormulaAttr;
    public List<String> tableAttributeIds;
    private String tableIsFrom;
    public RichEditor currentRTE;
    public EditText currentValueField;
    private String selectedCurrencyCode;
    private boolean isRadioTouch, isCheckBoxTouch, isSwitchField;
    private String supplierData;
    private List<DropDown> optionAddressTypes;
    private List<DropDown> optionEmailTypes;
    private List<DropDown> optionPhoneTypes;
    private FragmentManager optionFragmentManager;
    private boolean optionIsCustomApp;
    private Section optionSection;
    private LinearLayout optionSectionContainer;
    private String optionTagName;
    private TimeSheetsCreate timeSheetsCreate;
    private DataPopulation dataPopulation = null;
    private LayoutGeneration optionLayoutGeneration = null;
    private InvoiceCreate invoiceCreate = null;
    private EstimateCreate estimateCreate = null;
    private OrderCreate orderCreate = null;
    private MoveTransactionCreate moveTransactionCreate = null;
    private ReceivingCreate receivingCreate = null;
    private PurchaseOrderCreate purchaseOrderCreate = null;
    private WorkOrderCreate workOrderCreate = null;
    private SalesReturnCreate salesReturnCreate = null;
    private OrdersHelper ordersHelper = null;
    private int itemLineIndex = 0;

    private ContactsHelper contactsHelper;
    private CustomersHelper customersHelper;
    private TimeSheetsHelper timeSheetHelper;
	public Map<String, List<String>> attributeToAttrList;
	public LayoutGeneration(Context context,
                            OnUpdateState onUpdateStateCallBack, long objectId,
                            List<Section> sections, String actionType) {
		this.context = context;
		this.onUpdateStateCallBack = onUpdateStateCallBack;
		this.objectId = objectId;
		this.sections = sections;
		this.actionType = actionType;
		this.stateDB = new StateDBHandler();
		this.districtDBHandler = new DistrictDBHandler();
		commonUtil = new AppCommonUtil(context);
		this.dataPopulation = new DataPopulation(onUpdateStateCallBack, objectId, this);
		// The shared attribute-to-view map is kept when a nested add dialog builds its own layout
		if (!"AddContact".equals(actionType) && !"AddCustomer".equals(actionType) && !"AddCustomApp".equals(actionType) && !"AddSupplier".equals(actionType)) {
			attributeToView = new HashMap<>();
		}
		tagNameToFormulaObject = new HashMap<>();
		tagNameToAdvancedFormulaObject = new HashMap<>();
		drivingFormulaAttributes = new ArrayList<>();
		tagNameToFormulaList = new HashMap<>();
		tagNameToAdvancedFormulaList = new HashMap<>();
		tagNametoWordsList = new HashMap<>();
		wordCase  = new HashMap<>();
		tagNameToAttribute = new HashMap<>();
		tagNameToDateObject = new HashMap<>();
        tagNameToDateList = new HashMap<>();
        drivingDateAttributes = new ArrayList<>();
        dateformulaAttribute = new ArrayList<>();
        isAddNewRow = false;
        tagNameToDynamicDate = new HashMap<>();
        tagNameToDynamicDateList = new HashMap<>();
        drivingDynamicDateAttr = new ArrayList<>();
		functionalDependency = new FuncAttrDependency(context, this);
        invoiceHelper = new InvoiceHelper(context);
        estimateHelper = new EstimateHelper(context);
        opportunitiesHelper = new OpportunitiesHelper(context);
        contactsHelper = new ContactsHelper(context);
        customersHelper = new CustomersHelper(context);
        leadsHelper = new LeadsHelper(context);
        workOrderHelper = new WorkOrderHelper(context);
        purchaseOrdersHelper = new PurchaseOrdersHelper(context);
        propertiesHelper = new PropertiesHelper(context);
        timeSheetHelper = new TimeSheetsHelper(context);
        ordersHelper = new OrdersHelper(context);
		// A LinkedHashMap keeps attributes in insertion order, so iteration follows the order they
		// were registered.
		attrIdToAttribute = new LinkedHashMap<>();
		attributeIdToTagName = new HashMap<>();
        attrIdToVisibleCriteriaArray = new HashMap<>();
        attrIdToMandatoryCriteriaArray = new HashMap<>();
        attrIdToValueCriteriaArray = new HashMap<>();
        drivingAttrIdToAttrId = new HashMap<>();
        drivingAttrIdToMandatory = new HashMap<>();
        drivingVisibleSectionAttr = new HashMap<>();
        drivingAttrIdToValueAttrId = new HashMap<>();
		referenceAppField = new HashMap<>();
		drivingReferenceTagName = new ArrayList<>();
		currencyMapDependency = new HashMap<>();
		attributeToAttrList = new HashMap<>() ;
		sectionIdToVisibleCriteriaArray = new HashMap<>();
	}

	public void setContactSyncEnabled(boolean isContactSyncEnabled) {
		this.isContactSyncEnabled = isContactSyncEnabled;
	}

	/**
	 * Keeps a typed reference when the passed object matches one of the listed create classes.
	 * Afterwards, most typed fields get a default instance if still null, so later code does not
	 * see null for them. Fields set by an earlier call are kept unless the new object matches
	 * their type.
	 */
	public void setObjectCreate(ObjectCreate objectCreate) {
		this.objectCreate = objectCreate;
		if(objectCreate instanceof InvoiceCreate) {
			invoiceCreate = (InvoiceCreate) objectCreate;
		}else if(objectCreate instanceof WorkOrderCreate) {
			workOrderCreate = (WorkOrderCreate) objectCreate;
		}else if(objectCreate instanceof EstimateCreate) {
			estimateCreate = (EstimateCreate) objectCreate;
		}else if(objectCreate instanceof OrderCreate){
			orderCreate = (OrderCreate) objectCreate;
		}else if(objectCreate instanceof MoveTransactionCreate){
			moveTransactionCreate = (MoveTransactionCreate) objectCreate;
		}else if(objectCreate instanceof InventoryCreate){
		}else if(objectCreate instanceof PurchaseOrderCreate){
			purchaseOrderCreate = (PurchaseOrderCreate) objectCreate;
		}else if(objectCreate instanceof ReceivingCreate){
			receivingCreate = (ReceivingCreate) objectCreate;
		}else if(objectCreate instanceof SalesReturnCreate){
			salesReturnCreate = (SalesReturnCreate) objectCreate;
		} else if (objectCreate instanceof  TimeSheetsCreate){
            timeSheetsCreate = (TimeSheetsCreate)objectCreate;
        }

		// Only fields still null after the type checks above are given a fresh default instance.
		if(timeSheetsCreate == null){
            timeSheetsCreate = new TimeSheetsCreate();
        }
		if(invoiceCreate == null) {
			invoiceCreate = new InvoiceCreate();
		}
		if(workOrderCreate == null) {
			workOrderCreate = new WorkOrderCreate();
		}
		if(estimateCreate == null) {
			estimateCreate = new EstimateCreate();
		}
		if(orderCreate == null){
			orderCreate = new OrderCreate();
		}
		if(moveTransactionCreate == null){
			moveTransactionCreate = new MoveTransactionCreate();
		}
		if(purchaseOrderCreate == null){
			purchaseOrderCreate = new PurchaseOrderCreate();
		}
        if(salesReturnCreate == null){
            salesReturnCreate = new SalesReturnCreate();
        }
	}

	/**
	 * Renders one top-level section into pageContainer and returns the last view produced by a
	 * render call. It returns null when the section is disabled or nothing was rendered. The
	 * container tag is the section id, or "<id>~container" once a table is rendered. The header
	 * tag is "<id>~section" and the label tag is "<id>~sectionLabel".
	 */
	public View renderCreateLayout(LayoutGeneration layoutGeneration, Section section, ViewGroup pageContainer, FragmentManager fragmentManager, List<DropDown> addressTypes, List<DropDown> emailTypes, List<DropDown> phoneTypes, String isFrom, boolean isCustomApp, String tagName, LinearLayout itemizedContainer) {
		this.itemizedContainer = itemizedContainer;
		optionPageContainer = pageContainer;
		createTagName = tagName;
		optionIsFrom = isFrom;
		View view = null;
		tableIsFrom = commonUtil.changeTableIsFrom(isFrom);
		// Only the exact string "true" enables a section. For null or any other value, nothing is
		// added and null is returned.
		if ("true".equals(section.getIsEnabled())) {
			String sectionId = section.getId();
			View sectionHeader = LayoutInflater.from(context).inflate(R.layout.section_header, pageContainer, false);
			sectionHeader.setTag(sectionId + "~section");
			LinearLayout optionSectionContainer = (LinearLayout) sectionHeader.findViewById(R.id.sectionContainer);
			optionSectionContainer.setBackgroundColor(section.getColor());
			optionSectionContainer.setTag(sectionId);
			TextView sectionLabel = (TextView) sectionHeader.findViewById(R.id.section_label);
			sectionLabel.setTag(sectionId + "~sectionLabel");
			if ("true".equals(section.isTitleEnable())) {
				// The label is parsed as HTML. When the title is disabled, the inflated layout's
				// own text stays.
				sectionLabel.setText(Html.fromHtml(section.getLabel()));
			}
			// Without this privilege, no regular or table attributes are rendered for the section;
			// only the timesheet task-hours table below can still be rendered.
			boolean isEditPrivilege = commonUtil.isAllowFollowUpEdit(isFrom, objectId, section.getType());
			optionSectionContainer.setVisibility(View.VISIBLE);
			section.setSectionContainer(optionSectionContainer);
			List<Attribute> attributes = section.getAttributes();
			if (attributes != null && attributes.size() > 0) {
				// Table sections use the table renderer, except in the New_Expense flow, without
				// edit privilege, and for the timesheet task-hours section, which is rendered
				// separately below.
				if ("table".equals(section.getSectionType()) && !"New_Expense".equals(tagName) && isEditPrivilege && !"timesheets_task_hours".equals(sectionId)) {
					view = renderCreateTableAttribute(layoutGeneration, context, pageContainer, section.getId(), section.getAttributes(), optionSectionContainer, fragmentManager, addressTypes, emailTypes, phoneTypes, isFrom, isCustomApp, section, sectionHeader, false, tagName);
					// The container is retagged after rendering, so a lookup by the plain section
					// id no longer finds a table section.
					optionSectionContainer.setTag(sectionId + "~container");
				} else {
					if (isEditPrivilege) {
						view = renderCreateSectionAttribute(layoutGeneration, context, pageContainer, section.getId(), attributes, optionSectionContainer, fragmentManager, addressTypes, emailTypes, phoneTypes, isFrom, isCustomApp, null, section, false);
						// In the New_Expense flow, the passed itemized container is replaced by a
						// new one. It is placed after the section's own attributes and before any
						// inner sections.
						if (tagName != null && "New_Expense".equals(tagName)) {
							this.itemizedContainer = new LinearLayout(context);
							this.itemizedContainer.setOrientation(LinearLayout.VERTICAL);
							this.itemizedContainer.setTag(sectionId + "~itemizedConatiner");
							optionSectionContainer.addView(this.itemizedContainer);
							List<Section> innerSections = section.getInnerSections();
							if (innerSections != null && innerSections.size() > 0) {
								for (Section innerSection : innerSections) {
									// Inner sections are always drawn on a white background,
									// whatever color they carried.
									innerSection.setColor(Color.WHITE);
									if ("true".equals(innerSection.getIsEnabled())) {
										// An inner section is shown in three cases. On create, it
										// needs create privilege. In advanced search, it needs
										// edit or view privilege. In Edit, it is always shown.
										if((!"Edit".equals(isFrom) && !"AdvancedSearch".equals(isFrom) && innerSection.isCreatePrivilege()) || ("AdvancedSearch".equals(isFrom) && (innerSection.isEditPrivilege() || innerSection.isViewPrivilege())) || ("Edit".equals(isFrom))) {
											renderInnerSection(layoutGeneration, optionSectionContainer, innerSection, pageContainer, fragmentManager, addressTypes, emailTypes, phoneTypes, isFrom, isCustomApp, tagName, null);
										}
									}
								}
							}
						} else if("AdvancedSearch".equals(isFrom) && "table".equals(section.getSectionType())) {
							List<Section> innerSections = section.getInnerSections();
							if (innerSections != null && innerSections.size() > 0) {
								for (Section innerSection : innerSections) {
									innerSection.setColor(Color.WHITE);
									List<Attribute> innerAttributes = innerSection.getAttributes();
									if (innerAttributes != null && innerAttributes.size() > 0) {
										view = renderCreateSectionAttribute(layoutGeneration, context, pageContainer, innerSection.getId(), innerAttributes, optionSectionContainer, fragmentManager, addressTypes, emailTypes, phoneTypes, isFrom, isCustomApp, null, innerSection, false);
									}
								}
							}
						}
					}
				}
			}
			// The timesheet task-hours section is rendered here no matter what its attributes or
			// privileges are, and it replaces any view set above.
			if (objectId == AppConstants.OBJECT_TIMESHEETS.longValue() && "timesheets_task_hours".equals(sectionId)) {
				view = renderTimeSheetTableAttribute(context, pageContainer, optionSectionContainer, sectionHeader, tagName, isFrom);
			}
			// The header is attached only when something was rendered into the container, so an
			// empty section leaves no header on the page. Visibility data is still recorded for it
			// below.
			if (optionSectionContainer.getChildCount() > 0) {
				pageContainer.addView(sectionHeader);
			}
			boolean showSection = true;
			// In Edit, a section with neither edit nor view privilege stays in the page but
			// hidden. showSection=false is passed on so the visibility rules do not show it again.
			if ("Edit".equals(isFrom) && !section.isEditPrivilege() && !section.isViewPrivilege()) {
				sectionHeader.setVisibility(View.GONE);
				showSection = false;
			}
			setSectionVisibilityData(section, sectionHeader, isFrom, section.getVisibleObject(), showSection);
		}
		return view;
	}

	public void setMarketId(String marketId) {
		this.marketId = marketId;
	}

	/**
	 * Applies default dynamic-date values through the functional dependency, using this instance's
	 * date maps and sections. onChangeValue is passed through unchanged.
	 */
	public void setDefaultValue(ViewGroup optionPageContainer, String onChangeValue) {
		functionalDependency.setDefaultDateValue(context, optionPageContainer,tagNameToDynamicDate,drivingDynamicDateAttr,tagNameToDynamicDateList,tagNameToAttribute,sections,onChangeValue,"layout",null);

	}
    /**
     * Renders a nested section into sectionContainer; tag suffixes are the same as for top-level
     * sections. When keyName is non-empty, the container tag becomes "<id>~<keyName>", which keeps
     * repeated inner sections apart. A null or empty keyName falls back to the plain section id.
     */
    private void renderInnerSection(LayoutGeneration layoutGeneration, LinearLayout sectionContainer, Section section,
                                    ViewGroup optionPageContainer, FragmentManager fragmentManager,
                                    List<DropDown> addressTypes, List<DropDown> emailTypes, List<DropDown> phoneTypes,
                                    String isFrom, boolean isCustomApp, String tagName, String keyName) {
        if ("true".equals(section.getIsEnabled())) {
            String sectionId = section.getId();
            View sectionHeader = LayoutInflater.from(context).inflate(R.layout.section_header, sectionContainer, false);
            sectionHeader.setTag(sectionId + "~section");
            LinearLayout optionSectionContainer = (LinearLayout) sectionHeader.findViewById(R.id.sectionContainer);
            optionSectionContainer.setBackgroundColor(section.getColor());
            if (keyName != null && !"".equals(keyName)) {
                optionSectionContainer.setTag(sectionId + "~" + keyName);
            } else {
                optionSectionContainer.setTag(sectionId);
            }
            TextView sectionLabel = (TextView) sectionHeader.findViewById(R.id.section_label);
            sectionLabel.setTag(sectionId + "~sectionLabel");
            if ("true".equals(section.isTitleEnable())) {
                sectionLabel.setText(Html.fromHtml(section.getLabel()));
            }
            optionSectionContainer.setVisibility(View.VISIBLE);
            section.setSectionContainer(optionSectionContainer);
            List<Attribute> attributes = section.getAttributes();
            if (attributes != null && attributes.size() > 0) {
                // The table renderer is used for inner sections only in expense reports, outside
                // the New_Expense flow, and only when tagName is set. All other inner sections
                // render as regular attributes, with the inner-section flag set to true.
                if ("table".equals(section.getSectionType()) && tagName != null && !"New_Expense".equals(tagName) && objectId == AppConstants.OBJECT_EXPENSE_REPORT.longValue()) {
                    renderCreateTableAttribute(layoutGeneration, context, optionPageContainer, section.getId(), section.getAttributes(), optionSectionContainer, fragmentManager, addressTypes, emailTypes, phoneTypes, isFrom, isCustomApp, section, sectionHeader, false, tagName);
                    optionSectionContainer.setTag(sectionId + "~container");
                } else {
                    renderCreateSectionAttribute(layoutGeneration, context, optionPageContainer, section.getId(), attributes, optionSectionContainer, fragmentManager, addressTypes, emailTypes, phoneTypes, isFrom, isCustomApp, keyName, section, true);
                }
            }
            // As for top-level sections, the header is added to the parent only when at least one
            // child was rendered.
            if (optionSectionContainer.getChildCount() > 0) {
                sectionContainer.addView(sectionHeader);
            }
            boolean showSection = true;
            // A hidden inner section keeps its header view in place, so visibility rules can still
            // find it by tag.
            if ("Edit".equals(isFrom) && !section.isEditPrivilege() && !section.isViewPrivilege()) {
                sectionHeader.setVisibility(View.GONE);
                showSection = false;
            }
            setSectionVisibilityData(section, sectionHeader, isFrom, section.getVisibleObject(), showSection);
        }
    }

    /**
     * Builds one table row inside sectionContainer: its fields, its inner sections, its row option
     * bar, and the header add/search icons. Returns the rendered section view, or null when the
     * row fields were not rendered.
     */
    public View renderCreateTableAttribute(LayoutGeneration layoutGeneration, Context context,
                                           final ViewGroup pageContainer, final String sectionId, final List<Attribute> attributes, final LinearLayout sectionContainer, final FragmentManager fragmentManager, final List<DropDown> addressTypes,
                                           final List<DropDown> phoneTypes, final List<DropDown> emailTypes, final String isFrom, final boolean isCustomApp, final Section section, final View sectionHeaderView, boolean isNewObject, final String tagName) {
        // This id tags the row container, its Copy/Delete/Add Note buttons and per-row lookups
        // such as "taxCode~container~" plus the id. The random suffix keeps separate rows from
        // matching each other's tag lookups.
        final String rowId = "velviza_table_attribute_row" + commonUtil.getRandomNumber();
        final LinearLayout tableContainer = new LinearLayout(context);
        tableContainer.setOrientation(LinearLayout.VERTICAL);
        TextView copyRow = null, removeRow = null, addNote = null;
        ImageView addNew = null, search = null;
        TextView side_panel = null;
        View removeRowSeparator, removeNoteSeparator;
        JSONArray actionButtons = section.getActions();
        View sectionView = null;
        // Row fields are rendered for new rows, or when the table was not opened from a create screen
        if (isNewObject || (!"Create".equals(isFrom) && tableIsFrom != null && !"Create".equals(tableIsFrom))) {
            sectionView = renderCreateSectionAttribute(layoutGeneration, context, pageContainer, section.getId(), attributes, tableContainer, fragmentManager, addressTypes, phoneTypes, emailTypes, isFrom, isCustomApp, rowId, section, true);
                itemizedContainer = new LinearLayout(context);
                itemizedContainer.setOrientation(LinearLayout.VERTICAL);
                itemizedContainer.setTag(rowId+"~"+"itemizedConatiner");
                tableContainer.addView(itemizedContainer);
            List<Section> innerSectionList = section.getInnerSections();
            if(innerSectionList != null && innerSectionList.size() > 0) {
                for(int j = 0; j < innerSectionList.size(); j++) {
                    Section innerSection = innerSectionList.get(j);
                    String innerSectionId = innerSection.getId();
                    boolean isEditable = innerSection.isEditPrivilege();
                    boolean isViewPrivilege = innerSection.isViewPrivilege();
                    boolean isCreatePrivilege = innerSection.isCreatePrivilege();
                    // && binds tighter than ||. An enabled inner section shows with create
                    // privilege outside Edit and AdvancedSearch, with edit or view privilege in
                    // AdvancedSearch, and always in Edit, where the checks below then hide or
                    // disable it.
                    if("true".equals(innerSection.getIsEnabled()) &&
                            (!"Edit".equals(isFrom) &&
                                    !"AdvancedSearch".equals(isFrom) &&
                                    isCreatePrivilege ||
                                    ("AdvancedSearch".equals(isFrom) && (isEditable || isViewPrivilege))||
                                    "Edit".equals(isFrom))){

                    // For orders the supplier section is always rendered, because the last || sits
                    // inside the Edit group. For estimates it needs the supplier item price shown
                    // in a create or conversion flow, or, in Edit, that price shown or the
                    // supplier section enabled.
                    if ((objectId == AppConstants.OBJECT_ESTIMATES || objectId == AppConstants.OBJECT_ORDERS) && "supplier_information_section".equals(innerSectionId)) {
                        if (("Y".equals(estimateHelper.showSupplierItemPrice()) && ("Create".equals(isFrom) || "EstimateConvert".equals(isFrom) || "CustomConversion".equals(isFrom)))
                                || ("Edit".equals(isFrom) && (("Y".equals(estimateHelper.showSupplierItemPrice()) ||
                                (commonUtil.supplierSectionEnabled(estimateHelper.getIndexObject())))) || objectId == AppConstants.OBJECT_ORDERS)) {
                            renderInnerSection(layoutGeneration, tableContainer, innerSection, pageContainer, fragmentManager, addressTypes, phoneTypes, emailTypes, isFrom, isCustomApp, tagName, rowId);
                            // The section must be rendered before it can be found by its
                            // "~section" tag. In Edit, no edit and no view privilege hides it, and
                            // view without edit disables its fields.
                            if(("Edit".equals(isFrom) && (!isEditable && !isViewPrivilege))){
                                ViewGroup viewGroup = tableContainer.findViewWithTag(innerSectionId + "~section");
                                if(viewGroup != null) {
                                    viewGroup.setVisibility(View.GONE);
                                }
                            } else if("Edit".equals(isFrom) && (!isEditable)) {
                                ViewGroup viewGroup = tableContainer.findViewWithTag(innerSectionId + "~section");
                                if(viewGroup != null) {
                                    commonUtil.disableSectionFields(viewGroup);
                                }
                            }
                        }
                    } else if (!"bom_item_line_section".equals(innerSectionId)) {
                        renderInnerSection(layoutGeneration, tableContainer, innerSection, pageContainer, fragmentManager, addressTypes, phoneTypes, emailTypes, isFrom, isCustomApp, tagName, rowId);
                        if(("Edit".equals(isFrom) && (!isEditable && !isViewPrivilege))){
                            ViewGroup viewGroup = tableContainer.findViewWithTag(innerSectionId + "~section");
                            if(viewGroup != null) {
                                viewGroup.setVisibility(View.GONE);
                            }
                        } else if("Edit".equals(isFrom) && (!isEditable)) {
                            ViewGroup viewGroup = tableContainer.findViewWithTag(innerSectionId + "~section");
                            if(viewGroup != null) {
                                commonUtil.disableSectionFields(viewGroup);
                            }
                        }
                    }
                }
                }
            }
            // On invoice item lines, shipping and handling appears once a row exists. Deleting
            // down to an empty table sets it to 0 and hides it again.
            if("item_line_section".equals(sectionId) && AppConstants.OBJECT_INVOICE == objectId){
                ViewGroup viewGroup = pageContainer.findViewWithTag("shippingAndHandling~container");
                if(viewGroup != null){
                    viewGroup.setVisibility(View.VISIBLE);
                }
            }
            // Stays true when no ADD_NOTE action is listed. When the action exists but has no
            // isEnabled key, optBoolean gives false and the note stays hidden.
            boolean isNoteEnabled = true;
            if("AdvancedSearch".equals(isFrom) && "Custom".equals(section.getType())){
                if(actionButtons != null && actionButtons.length() > 0){
                    for(int i = 0; i < actionButtons.length(); i++){
                        try{
                            JSONObject jsonObject = actionButtons.getJSONObject(i);
                            String index = jsonObject.optString("id");
                            boolean isEnabled = jsonObject.optBoolean("isEnabled");
                            if("ADD_NOTE".equals(index)){
                                isNoteEnabled = isEnabled;
                                break;
                            }
                        } catch (JSONException e){
                            Log.d("layoutGeneration", "setTableActions: " + e.getMessage());
                        }
                    }
                }
                // Only the first child whose tag starts with "row_note_" is shown.
                for(int i = 0 ; i < tableContainer.getChildCount(); i++){
                    View view1 = tableContainer.getChildAt(i);
                    if(view1 instanceof LinearLayout && view1.getTag().toString().startsWith("row_note_") && isNoteEnabled){
                        view1.setVisibility(View.VISIBLE);
                        break;
                    }
                }
            }
        }
        // The Copy/Delete/Add Note bar is only built for new objects, never in AdvancedSearch or
        // the approval history section.
        if (!"AdvancedSearch".equals(isFrom) && isNewObject && !"approvalHistory".equals(sectionId)) {
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            View optionView = layoutInflater.inflate(R.layout.table_options_view, sectionContainer, false);

            copyRow = (TextView) optionView.findViewById(R.id.tv_copyRow);
            removeRowSeparator = optionView.findViewById(R.id.copy_row_separator);
            copyRow.setText("Copy");
            copyRow.setTag(rowId);
            // Copy and Add Note start hidden and Delete starts visible. setTableActions below
            // decides the final state from the section's action list.
            copyRow.setVisibility(View.GONE);
            removeRowSeparator.setVisibility(View.GONE);
            // The BOM side panel exists only on item lines of invoices, estimates and work orders.
            if ("item_line_section".equals(sectionId) && (objectId == AppConstants.OBJECT_INVOICE || objectId == AppConstants.OBJECT_ESTIMATES || objectId == AppConstants.OBJECT_WORKODERS)) {
                side_panel = (TextView) optionView.findViewById(R.id.tv_side_panel);
                View removeRowSeparator1 = optionView.findViewById(R.id.remove_row_separator);
                side_panel.setText("BOM");
                side_panel.setVisibility(View.VISIBLE);
                side_panel.setTag("tv_bom~"+rowId);
                if(section != null){
                    List<Section> innerSectionList = section.getInnerSections();
                    if(innerSectionList != null && innerSectionList.size() > 0){
                        for(int i = 0; i < innerSectionList.size() ; i++){
                            Section innerSection = innerSectionList.get(i);
                            if(innerSection != null && "bom_item_line_section".equals(innerSection.getId())){
                                List<Attribute> attributeList = innerSection.getAttributes();
                                if(attributeList != null && attributeList.size() > 0){
                                    // Gathers the data of every Custom "referenceField" attribute
                                    // in the first BOM inner section. The array is attached to the
                                    // button only when it is non-empty.
                                    JSONArray refAppArray = new JSONArray();
                                    for(int j = 0; j < attributeList.size(); j++){
                                        Attribute attribute = attributeList.get(j);
                                        if(attribute != null){
                                            String type = attribute.getType();
                                            String attributeTag = attribute.getAttributeTag();
                                            if("Custom".equals(type)){
                                                if("referenceField".equals(attributeTag)){
                                                    JSONObject valueObj = attribute.getAttributeData();
                                                    if(valueObj != null) {
                                                        refAppArray.put(valueObj);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    if(refAppArray.length() > 0){
                                        side_panel.setTag(R.string.ref_app_field_data, refAppArray);
                                    }
                                }
                                break;
                            }
                        }
                    }
                }
                removeRowSeparator1.setVisibility(View.VISIBLE);
                side_panel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Records which row opened the panel before the item lookup starts.
                        invoiceRowId = rowId;
                        try {
                            if (view.getTag(R.string.configurable_item_dropdown) != null) {
                                DropDown dropDown = (DropDown) view.getTag(R.string.configurable_item_dropdown);
                                if (dropDown != null) {
                                    String itemId = dropDown.getId();
                                    JSONObject tagJsonObject = dropDown.getJsonObject();
                                    if (tagJsonObject != null) {
                                        String currencyCode = tagJsonObject.optString("currencyCode");
                                        // optString returns "" for a missing key. An item counts
                                        // as configurable only with both an id and a currency
                                        // code; anything else, including no dropdown tag, shows
                                        // the validation alert.
                                        if (!"".equals(itemId) && !"".equals(currencyCode)) {
                                            getItemById(itemId, dropDown.getObjectArray(), "getItemById-fromSidePanel");
                                        } else {
                                            alertValidationForNonConfigurableItem();
                                        }

                                    } else {
                                        alertValidationForNonConfigurableItem();
                                    }
                                } else {
                                    alertValidationForNonConfigurableItem();
                                }
                            } else {
                                alertValidationForNonConfigurableItem();
                            }
                        } catch (JSONException e) {
                            Log.d("LayoutGeneration", "renderCreateTableAttribute" + e.getLocalizedMessage());
                        }
                    }
                });
            }

            removeRow = (TextView) optionView.findViewById(R.id.tv_removeRow);
            removeRow.setText("Delete");
            removeRow.setTag(rowId);
            removeRow.setVisibility(View.VISIBLE);
            addNote = (TextView) optionView.findViewById(R.id.tv_addNote);
            removeNoteSeparator = optionView.findViewById(R.id.note_row_separator);
            addNote.setText("Add Note");
            addNote.setTag(rowId);
            addNote.setVisibility(View.GONE);
            removeNoteSeparator.setVisibility(View.GONE);
            LinearLayout innerTableContainer = (LinearLayout) optionView.findViewById(R.id.ll_tableContainer);
            innerTableContainer.setTag(sectionId + "~container");
            tableContainer.addView(innerTableContainer);
            setTableActions(objectId, actionButtons, addNote, copyRow, removeRow, isFrom, null, null, removeRowSeparator, removeNoteSeparator, sectionId);
            final TextView tvRemoveRow = removeRow;
            removeRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag is the rowId. Fields are cleared and the item id dropped before the
                    // row view is removed.
                    Object tagObject = tvRemoveRow.getTag();
                    if (tagObject != null && (tagObject instanceof String)) {
                        LinearLayout toRemoveChildLayout = pageContainer.findViewWithTag(tagObject);
                        commonUtil.clearEditTextData(toRemoveChildLayout);
                        deleteItemId(tagObject.toString());
                        sectionContainer.removeView(toRemoveChildLayout);
                    }
                    boolean isEmptyTable = false;
                    if (objectId == AppConstants.OBJECT_INVOICE) {
                        // Emptiness is counted differently per mode. In invoice create with the
                        // "Create_Invoice" tag, one remaining child means empty; in other modes
                        // zero children does.
                        if (("Create".equals(isFrom) && "Create_Invoice".equals(tagName) && sectionContainer != null && sectionContainer.getChildCount() == 1) || ((!"Create".equals(isFrom)) && (sectionContainer != null && sectionContainer.getChildCount() == 0))) {
                            isEmptyTable = true;
                        }
                        if (isEmptyTable && "item_line_section".equals(sectionId)) {
                            ViewGroup shippintAndHandlingContainer = pageContainer.findViewWithTag("shippingAndHandling~container");
                            ViewGroup promoCodeContainer = pageContainer.findViewWithTag("promotionCode~container");
                            if (shippintAndHandlingContainer != null) {
                                EditText et_value = (EditText) shippintAndHandlingContainer.findViewById(R.id.et_value);
                                if (et_value != null) {
                                    // Shipping is reset to 0 and hidden. An applied promo code is
                                    // turned back to an editable empty field with tag "0" and an
                                    // "Apply" button.
                                    et_value.setText("0");
                                }
                                shippintAndHandlingContainer.setVisibility(View.GONE);
                            }
                            if (promoCodeContainer != null) {
                                Button applyButton = (Button) promoCodeContainer.findViewById(R.id.apply_action);
                                EditText editText = (EditText) promoCodeContainer.findViewById(R.id.et_value);
                                if ("Remove".equals(applyButton.getText().toString())) {
                                    editText.setEnabled(true);
                                    applyButton.setText("Apply");
                                    editText.setText("");
                                    editText.setTag("0");
                                }
                            }

                        }
                        // Credit fields are recomputed after every deletion, not only when the
                        // table becomes empty.
                        invoiceCreate.resetCreditField(context,pageContainer,sections,isFrom);
                    }

                    boolean isEmptyOrdertable = false;
                    if (objectId == AppConstants.OBJECT_ESTIMATES || objectId == AppConstants.OBJECT_WORKODERS || objectId == AppConstants.OBJECT_PURCHASE_ORDERS) {
                    }
                    if (objectId == AppConstants.OBJECT_EXPENSE_REPORT) {
                        new ExpenseReportCreate().expenseCalculations(pageContainer, section);
                    }
                    if (objectId == AppConstants.OBJECT_ORDERS) {
                        // Same emptiness rule as invoices, without the tag check. Here the
                        // shipping fee is zeroed but stays visible.
                        if (("Create".equals(isFrom) && (sectionContainer != null && sectionContainer.getChildCount() == 1)) || ((!"Create".equals(isFrom)) && (sectionContainer != null && sectionContainer.getChildCount() == 0))) {
                            isEmptyOrdertable = true;
                        }
                        if (isEmptyOrdertable && "order_line_section".equals(sectionId)) {
                            ViewGroup shippintAndHandlingContainer = pageContainer.findViewWithTag("shippingHandlingFee~container");
                            ViewGroup promoCodeContainer = pageContainer.findViewWithTag("promotionCode~container");
                            if (shippintAndHandlingContainer != null) {
                                EditText et_value = (EditText) shippintAndHandlingContainer.findViewById(R.id.et_value);
                                if (et_value != null) {
                                    et_value.setText("0");
                                }
                            }
                            if (promoCodeContainer != null) {
                                Button applyButton = (Button) promoCodeContainer.findViewById(R.id.apply_action);
                                EditText editText = (EditText) promoCodeContainer.findViewById(R.id.et_value);
                                if ("Remove".equals(applyButton.getText().toString())) {
                                    editText.setEnabled(true);
                                    applyButton.setText("Apply");
                                    editText.setText("");
                                    editText.setTag("0");
                                }
                            }
                        }
                        orderCreate.resetAmountFields(context, sections, isFrom);
                    }
                }
            });
            final TextView tvAddNote = addNote;
            addNote.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Object tagObject = tvAddNote.getTag();
                    if (tagObject != null && (tagObject instanceof String)) {
                        LinearLayout linearLayout = pageContainer.findViewWithTag(tagObject);
                        if (linearLayout != null) {
                            for (int i = 0; i < linearLayout.getChildCount(); i++) {
                                View view = linearLayout.getChildAt(i);
                                Object tag = view.getTag();
                                if (tag != null && (tag instanceof String)) {
                                    String tagString = (String) tag;
                                    // Matching uses contains, so any child tag that includes one
                                    // of these markers is toggled. Each click flips it between
                                    // shown and gone.
                                    if (tagString.contains("expenseNote") || tagString.contains("itemNote") ||
                                            tagString.contains("serviceNote") || tagString.contains("projectNote") ||
                                            tagString.contains("milestoneNote") || tagString.contains("row_note_details") ||
                                            tagString.contains("rowNote") || tagString.contains("timesheetNote") ||
                                            tagString.contains("notes")) {
                                        ViewGroup innerLinearLayout = linearLayout.findViewWithTag(tag);
                                        if (innerLinearLayout.getVisibility() == View.GONE) {
                                            innerLinearLayout.setVisibility(View.VISIBLE);
                                        } else {
                                            innerLinearLayout.setVisibility(View.GONE);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            });
            final TextView tvCopyRow = copyRow;
            copyRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // A blank row is appended first, then the section data is read with the
                        // "copyRow" mode and handed to CopyRow with the source row's tag. A
                        // failure while adding the row is only logged and the copy still proceeds.
                        renderAddNewRow(layoutGeneration, context, pageContainer, fragmentManager, sectionContainer, addressTypes, phoneTypes, emailTypes, null, isFrom, isCustomApp, section, tagName);
                    } catch (JSONException e) {
                        Log.d("LayoutGeneration", e.getMessage());
                    }
                    final Object tagObject = tvCopyRow.getTag();
                    if (tagObject != null && (tagObject instanceof String)) {
                        List<Section> sectionList = new ArrayList<>();
                        sectionList.add(section);
                        DataRetrieval dataRetrieval = new DataRetrieval();
                        JSONObject result = null;
                        try {
                            result = dataRetrieval.getJsonData(pageContainer, sectionList, context, objectId, isFrom, false, createTagName, "copyRow");
                        } catch (JSONException e) {
                            Log.d("LayoutGeneration","renderCreateTableAttribute"+e.getLocalizedMessage());
                        }
                        if (result != null) {
                            CopyRow copyRow = new CopyRow(context, objectId, section, sectionId, result, pageContainer, sectionContainer, tagObject
                                    , itemizedContainer, dataPopulation, layoutGeneration, tableContainer, tagName, phoneTypes, emailTypes, isFrom);
                            copyRow.populateCopyRow();
                            // Currency fields are recalculated after the copied values are filled
                            // in.
                            if(objectCreate != null){
                            	objectCreate.resetCurrencyFieldVal(context, objectId, sectionList, false);
                            }
                        }
                    }
                }
            });
        }
        // The add and search icons start hidden. setTableActions shows them according to the
        // section's actions.
        if (sectionHeaderView != null && (!"AdvancedSearch".equals(isFrom) && !"approvalHistory".equals(sectionId))) {
            addNew = (ImageView) sectionHeaderView.findViewById(R.id.section_edit);
            addNew.setImageResource(R.drawable.ic_action_new);
            addNew.setVisibility(View.GONE);
            search = (ImageView) sectionHeaderView.findViewById(R.id.section_search);
            search.setImageResource(R.drawable.ic_action_search);
            search.setColorFilter(R.color.black_semi_transparent);
            search.setVisibility(View.GONE);
            setTableActions(objectId, actionButtons, null, null, null, isFrom, addNew, search, null, null, sectionId);
            addNew.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // The flag makes the defaulting and formula block below run even in Edit
                        // and AdvancedSearch, and triggers the currency reset. Both lists start
                        // empty, so only entries collected during this render are processed.
                        isAddNewRow = true;
                        dateformulaAttribute = new ArrayList<>();
                        numbericFormulaAttr = new ArrayList<String>();
                        renderAddNewRow(layoutGeneration, context, pageContainer, fragmentManager, sectionContainer, addressTypes, phoneTypes, emailTypes, null, isFrom, isCustomApp, section, tagName);
                        setDependencyFields(isFrom,pageContainer);
                    } catch (JSONException e) {
                        Log.d("LayoutGeneration", e.getMessage());
                    }
                }
            });
            search.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(commonUtil.isConnectingToInternet()) {
                        CommonSearchSelect commonSearchSelect = new CommonSearchSelect();
                        Bundle args = new Bundle();
                        // The analytics name always says "Expense Reports", whatever the object.
                        String screenName = "Expense Reports : " + isFrom;
                        String dependentId = null;
                        boolean openSelect = true;
                        String selectTitle = "Select Expense";
                        // For invoices the list holds timesheets and needs a selected customer id,
                        // unless the create tag is "InvoiceFromTimesheet". Without one the select
                        // screen is not opened and no message is shown.
                        if (objectId == AppConstants.OBJECT_INVOICE) {
                            ViewGroup viewGroup = optionPageContainer.findViewWithTag("customerName~container");
                            TextView tv_value = (TextView) viewGroup.findViewById(R.id.tv_value);
                            if (tv_value != null && tv_value.getTag() != null) {
                                Object object = tv_value.getTag();
                                if (object != null && (object instanceof DropDown)) {
                                    DropDown dtDropDown = (DropDown) object;
                                    dependentId = dtDropDown.getId();
                                }
                            }
                            if (dependentId != null && !"".equals(dependentId)  || "InvoiceFromTimesheet".equals(createTagName)) {
                                args.putString("dependentObjectRefId", dependentId);
                            } else {
                                openSelect = false;
                            }
                            commonSearchSelect.setObjectList(getTimeSheetList(section));
                            selectTitle = "Select TimeSheet";
                        }
                        commonSearchSelect.initCommonSearchSelect(LayoutGeneration.this, selectTitle, false);
                        VelvizaHomePage velvizaHomePage = (VelvizaHomePage) context;
                        AppCommonUtil.hideSoftKeyboard(context, v);

                        // Saves this table's render arguments on the instance, replacing those of
                        // any earlier click. sections is reset to hold only this section.
                        optionPageContainer = pageContainer;
                        optionSection = section;
                        optionAddressTypes = addressTypes;
                        optionEmailTypes = emailTypes;
                        optionFragmentManager = fragmentManager;
                        optionIsFrom = isFrom;
                        optionPhoneTypes = phoneTypes;
                        optionTagName = tagName;
                        optionSectionContainer = sectionContainer;
                        optionIsCustomApp = isCustomApp;
                        sections = new ArrayList<>();
                        sections.add(section);
                        optionLayoutGeneration = layoutGeneration;
                        args.putString("analytics_screenName", screenName);
                        commonSearchSelect.setArguments(args);
                        if (openSelect) {
                            velvizaHomePage.switchFragment(commonSearchSelect, objectId + "_CommonSearchSelect");
                        }
                    } else {
                        // When offline, a confirmation is shown instead of the select screen.
                        commonUtil.showConfirmation(v);
                    }
                }
            });

        }
        // The row container is an ancestor of its option buttons, which carry the same tag. A
        // lookup by rowId from pageContainer checks a view before its children, so it reaches this
        // container first.
        tableContainer.setTag(rowId);
        sectionContainer.addView(tableContainer);
        // For "emptyRow" the row is built and then every row in the container is removed, leaving
        // the table empty.
        if("emptyRow".equals(tagName)){
            sectionContainer.removeAllViews();
        } else if(!"Edit".equals(isFrom) && !"AdvancedSearch".equals(isFrom) || isAddNewRow) {
            if(section != null && section.getId() != null && section.getId().equals("service_line_section")){
                // The tax code container is looked up by the row-suffixed tag, so only this row's
                // tax code gets the default.
                ViewGroup taxCodeContainer = (ViewGroup) pageContainer.findViewWithTag("taxCode~container~" + rowId);
                commonUtil.setDefaultValueInTaxCode(taxCodeContainer);
            }
            if(this.dateformulaAttribute != null && this.dateformulaAttribute.size() > 0 ) {
                for (int i = 0; i < this.dateformulaAttribute.size(); i++) {
                    String dependencyTagName = this.dateformulaAttribute.get(i);
                    // Each collected date-formula attribute sets its default date within this row
                    // only.
                    functionalDependency.setDefaultDateValue(context,pageContainer,tagNameToDynamicDate, drivingDynamicDateAttr, tagNameToDynamicDateList,tagNameToAttribute,sections,dependencyTagName,"layout",rowId);
                }
            }
            if(this.numbericFormulaAttr != null && this.numbericFormulaAttr.size() > 0 ) {
                for(String dependencyTagName : this.numbericFormulaAttr){
                    // Only attributes that drive a formula are recalculated, numeric formulas
                    // before advanced ones, both scoped to this row.
                    if(this.drivingFormulaAttributes.contains(dependencyTagName)) {
                        functionalDependency.calculateNumericValue(context,pageContainer,tagNameToFormulaObject,drivingFormulaAttributes, tagNameToFormulaList,tagNameToAttribute,sections,dependencyTagName,"layout",rowId,tagNameToAdvancedFormulaObject,tagNameToAdvancedFormulaList);
                        functionalDependency.calculateAdvancedFormulaValue(context,pageContainer,tagNameToAttribute,dependencyTagName,"layout",tagNameToAdvancedFormulaObject,tagNameToAdvancedFormulaList,rowId);

                    }
                }
            }
            // Cleared so the next render does not recalculate these attributes again. The date
            // list is not cleared here.
            this.numbericFormulaAttr = null;
        }
        if(!"AdvancedSearch".equals(isFrom) && isAddNewRow){
        	if(objectCreate!=null)
        		objectCreate.resetCurrencyFieldVal(context, objectId, sections, false);
        }
        // Reset so a later call that did not come from the add icon does not inherit the add-new
        // behaviour.
        isAddNewRow = false;
        return sectionView;
    }

    /**
     * Static and lazily created, so it is shared across instances and keeps entries between
     * renders. Keys are sectionName + "_" + attributeId. Entries are added only when a section is
     * available and has a name. A repeated key replaces the earlier view.
     */
    public static Map<String, View> attributeToView;

    private void alertValidationForNonConfigurableItem() {
        new AlertDialogUtil().alertDialogBuilder(context, "Error",
                "Please select a configurable item.", 1, null, "", 0, null);
    }

    /**
     * Requests one item with invoice as the source object. loadItem is handed to executeHttpCall
     * alongside this callback. Currency, customer and price list are read from the option page
     * views when present. Each component adds its id to selectedItemIds.id, and its id, quantity
     * and price to selectedItems.components. All are sent as strings, and a missing key becomes
     * "".
     */
    private void getItemById(String itemId, JSONArray components,
                             String loadItem) throws JSONException {
        ConnectionList connectionList = new ConnectionList();
        connectionList.add(new VelvizaNameValuePair("sessionKey",
                VelvizaGlobalConfigData.getSessionKey()));
        connectionList.add(new VelvizaNameValuePair("fromObjectId", String
                .valueOf(AppConstants.OBJECT_INVOICE)));
        connectionList.add(new VelvizaNameValuePair("itemId", itemId));
        JSONObject objectSelectedItems = new JSONObject();
        // The row-level tags end with invoiceRowId. If it is null, the concatenated tag ends in
        // "~null".
        if (optionPageContainer != null) {
            ViewGroup unitPriceContainer = (ViewGroup) optionPageContainer
                    .findViewWithTag("unitPrice~container~" + invoiceRowId);
            if (unitPriceContainer != null) {
                TextView tvUnitPriceCurrency = (TextView) unitPriceContainer
                        .findViewById(R.id.tv_currency);
                if (tvUnitPriceCurrency != null) {
                    String selectedCurrency = tvUnitPriceCurrency.getText()
                            .toString();
                    connectionList.add(new VelvizaNameValuePair(
                            "objectCurrencyCode", selectedCurrency));
                    // Stores the same currency code that is sent as objectCurrencyCode.
                    setSelectedCurrencyCode(selectedCurrency);
                }
            }
            ViewGroup customerNameContainer = (ViewGroup) optionPageContainer
                    .findViewWithTag("customerName~container");
            if (customerNameContainer != null) {
                TextView tvCustomerNameValue = (TextView) customerNameContainer
                        .findViewById(R.id.tv_value);
                if (tvCustomerNameValue != null
                        && tvCustomerNameValue.getTag() != null
                        && tvCustomerNameValue.getTag() instanceof DropDown) {
                    DropDown customerNameDropDown = (DropDown) tvCustomerNameValue
                            .getTag();
                    connectionList.add(new VelvizaNameValuePair("customerId",
                            customerNameDropDown.getId()));
                }
            }
            // In org.json, putting a null value removes the key. So priceListItems stays absent
            // unless a price list is found below.
            objectSelectedItems.put("priceListItems", (JSONArray) null);
            ViewGroup priceListSpinnerContainer = (ViewGroup) optionPageContainer
                    .findViewWithTag("priceListName~container");
            // The section-level price list wins whenever its container is visible. If it is
            // visible but its value has no DropDown tag, the row-level price list is not tried.
            if (priceListSpinnerContainer != null
                    && priceListSpinnerContainer.getVisibility() == View.VISIBLE) {
                TextView tvPriceValue = (TextView) priceListSpinnerContainer
                        .findViewById(R.id.tv_value);
                if (tvPriceValue != null && tvPriceValue.getTag() != null) {
                    if (tvPriceValue.getTag() instanceof DropDown) {
                        DropDown priceDropDown = (DropDown) tvPriceValue
                                .getTag();
                        JSONArray priceListItemsArray = new JSONArray();
                        JSONObject priceListItems = new JSONObject();
                        priceListItems.put("priceListId",
                                priceDropDown.getId());
                        priceListItemsArray.put(priceListItems);
                        objectSelectedItems.put("priceListItems",
                                priceListItemsArray);
                    }
                }
            } else {
                // Row-level fallback, used only when the section price list container is missing
                // or hidden.
                ViewGroup priceListContainer = (ViewGroup) optionPageContainer
                        .findViewWithTag("itemPriceListName~container~"
                                + invoiceRowId);
                if (priceListContainer != null) {
                    TextView priceSpinnerValue = (TextView) priceListContainer
                            .findViewById(R.id.tv_value);
                    if (priceSpinnerValue != null
                            && priceSpinnerValue.getTag() != null
                            && priceSpinnerValue.getTag() instanceof DropDown) {
                        DropDown priceListDropDown = (DropDown) priceSpinnerValue
                                .getTag();
                        JSONArray priceListItemsArray = new JSONArray();
                        JSONObject priceListItems = new JSONObject();
                        priceListItems.put("priceListId",
                                priceListDropDown.getId());
                        priceListItemsArray.put(priceListItems);
                        objectSelectedItems.put("priceListItems",
                                priceListItemsArray);
                    }
                }
            }
        }
        // Runs after priceListItems is settled and before components are added. It also runs when
        // optionPageContainer is null.
        setPricingAloneAppliedTag(optionPageContainer, objectSelectedItems);
        JSONObject selectedItemIds = new JSONObject();
        JSONArray selectedItems = new JSONArray();
        JSONArray componentItems = new JSONArray();
        if (components != null) {
            for (int componentCount = 0; componentCount < components.length(); componentCount++) {
                JSONObject component = components.optJSONObject(componentCount);
                JSONObject eachItem = new JSONObject();
                selectedItems.put(component.optString("componentItemId"));
                eachItem.put("componentItemId",
                        component.optString("componentItemId"));
                eachItem.put("componentItemQuantity",
                        component.optString("componentItemQuantity"));
                eachItem.put("componentItemPrice",
                        component.optString("componentItemPrice"));
                componentItems.put(eachItem);
            }
        }
        objectSelectedItems.put("components", componentItems);
        // With no components, selectedItemIds is still sent, as an empty object "{}".
        if (selectedItems.length() > 0) {
            selectedItemIds.put("id", selectedItems);
        }
        connectionList.add(new VelvizaNameValuePair("selectedItemIds",
                selectedItemIds.toString()));
        connectionList.add(new VelvizaNameValuePair("selectedItems",
                objectSelectedItems.toString()));
        commonUtil.executeHttpCall(context, "dao/v6/items?a=getById",
                connectionList, this, "get", loadItem, false, true);
    }

    /**
     * Shows or hides table row controls. imageTableActions is set when all three text views are
     * given. textTableActions is set only when they are not, and both image views are given, so
     * the text views take precedence. The later reads of the text views and separators rely on
     * these flags, because those views are only guaranteed non-null when the matching flag is set.
     */
    private void setTableActions(long objectId, JSONArray tableActions,
                                 TextView tvTableAdd, TextView tvTableCopy,
                                 TextView tvTableDelete, String tag,
                                 ImageView imageTableAdd, ImageView imageTableAction,
                                 View copySeparator, View addRowSeparator, String sectionId) {
        boolean copyRow = false;
        boolean addNote = false;
        boolean deleteRow = false;
        boolean addRow = false;
        boolean imageTableActions = false;
        boolean textTableActions = false;
        if (tvTableAdd != null && tvTableCopy != null && tvTableDelete != null) {
            imageTableActions = true;
        } else if (imageTableAdd != null && imageTableAction != null) {
            textTableActions = true;
        }
        // An empty or null actions array falls back to defaults (see the else branch).
        if (tableActions != null && tableActions.length() > 0) {
            for (int tableAction = 0; tableAction < tableActions.length(); tableAction++) {
                try {
                    JSONObject action = tableActions
                            .getJSONObject(tableAction);
                    String id = action.optString("id");
                    String label = action.optString("label");
                    boolean isEnabled = action.optBoolean("isEnabled");
                    JSONObject visibility = action.optJSONObject("visibility");
                    if ("COPY_ROW".equals(id)) {
                        updateTableAction(tvTableCopy, isEnabled, visibility,
                                label, tag, null, null, false, false,
                                copySeparator, null, sectionId);
                        // copyRow follows the enabled state of the last COPY_ROW entry. The other
                        // flags record only that the action was listed.
                        copyRow = isEnabled;
                    } else if ("DELETE_ROW".equals(id)) {
                        updateTableAction(tvTableDelete, isEnabled, visibility,
                                label, tag, null, null, false, false, null,
                                null, sectionId);
                        deleteRow = true;
                    } else if ("ADD_ROW".equals(id)) {
                        updateTableAction(null, isEnabled, visibility, label,
                                tag, imageTableAdd, imageTableAction, true,
                                false, null, null, sectionId);
                        addRow = true;
                    } else if ("SEARCH_ACTION".equals(id)) {
                        updateTableAction(null, isEnabled, visibility, label,
                                tag, imageTableAdd, imageTableAction, false,
                                true, null, null, sectionId);
                    } else if ("ADD_NOTE".equals(id)) {
                        updateTableAction(tvTableAdd, isEnabled, visibility,
                                label, tag, null, null, false, false,
                                null, addRowSeparator, sectionId);
                        addNote = true;
                    }
                    if (imageTableActions) {
                        // With the text views, the add-row separator is forced visible on every
                        // pass, even when ADD_NOTE is disabled.
                        addRowSeparator.setVisibility(View.VISIBLE);
                        if (copyRow) {
                            copySeparator.setVisibility(View.VISIBLE);
                        } else {
                            copySeparator.setVisibility(View.GONE);
                        }
                    }
                } catch (JSONException e) {
                    Log.d("layoutGeneration",
                            "setTableActions: " + e.getMessage());
                }
            }
            // Repeats the copy separator rule after the loop, so the final state follows copyRow
            // after all actions are read.
            if (imageTableActions) {
                if (copyRow) {
                    copySeparator.setVisibility(View.VISIBLE);
                } else {
                    copySeparator.setVisibility(View.GONE);
                }
                // An unlisted ADD_NOTE or DELETE_ROW action shows its default control. A listed
                // one is left to updateTableAction, which may hide it.
                if (!addNote) {
                    tvTableAdd.setVisibility(View.VISIBLE);
                    addRowSeparator.setVisibility(View.VISIBLE);
                }
                if (!deleteRow) {
                    tvTableDelete.setVisibility(View.VISIBLE);
                }
            }
            // Without a listed ADD_ROW, the image add control is shown by default.
            if (textTableActions && !addRow) {
                imageTableAdd.setVisibility(View.VISIBLE);
            }
        } else {
            // Defaults when no actions are configured: show add and delete, and hide the copy
            // separator. With the image views, hide the action icon.
            if (imageTableActions) {
                addRowSeparator.setVisibility(View.VISIBLE);
                copySeparator.setVisibility(View.GONE);
                tvTableAdd.setVisibility(View.VISIBLE);
                tvTableDelete.setVisibility(View.VISIBLE);
            } else if (textTableActions) {
                imageTableAdd.setVisibility(View.VISIBLE);
                imageTableAction.setVisibility(View.GONE);
                // Expense report detail rows keep the action icon even with no actions configured.
                if (objectId == AppConstants.OBJECT_EXPENSE_REPORT
                        && "expense_detail_section".equals(sectionId)) {

                    imageTableAction.setVisibility(View.VISIBLE);
                }
            }
        }
        // Runs last, so for invoice timesheet line sections with the image views it always shows
        // the action icon and hides add, overriding everything above.
        if (textTableActions) {
            if (objectId == AppConstants.OBJECT_INVOICE
                    && sectionId != null
                    && ("timesheet_line_section".equals(sectionId))) {
                imageTableAction.setVisibility(View.VISIBLE);
                imageTableAdd.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A disabled action hides the views passed for it. An enabled action is shown only if the tag
     * rules below allow it, and nothing is hidden on that path.
     */
    private void updateTableAction(TextView tvTableActions, boolean isEnabled,
                                   JSONObject visibility, String label, String tag,
                                   ImageView tableAdd, ImageView searchAction,
                                   boolean addRow, boolean isSearch, View copySep,
                                   View addRowSep, String sectionId) {
        if (isEnabled) {
            // With a visibility rule, plain tags go through the rule. Conversion and duplicate
            // tags, and a createTagName of InvoiceFromTimesheet, skip it and use the tag list
            // below. LeadCustomConvert is not excluded here, so with a visibility rule it shows
            // only when tableIsFrom is "Create".
            if (visibility != null && !"InvoiceConvert".equals(tag)
                    && !"EstimateConvert".equals(tag)
                    && !"InvoiceConvertEstimate".equals(tag)
                    && !"InvoiceConvertWorkOrder".equals(tag)
                    && !"WorkOrderConvert".equals(tag)
                    && !"CaseConvert".equals(tag)
                    && !"OrderConvertOpp".equals(tag)
                    && !"OrderConvert".equals(tag) && !"Duplicate".equals(tag)
                    && !"timeheetToInvoice".equals(tag)
                    && !"InvoiceFromProject".equals(tag)
                    && !"CustomConversion".equals(tag)
                    && !"CustomConversion".equals(tag)
                    && !"ProjectConvert".equals(tag)
                    && !(createTagName != null && "InvoiceFromTimesheet"
                    .equals(createTagName))) {
                String id = visibility.optString("id");
                // CREATE applies to the Create tag or tableIsFrom "Create". EDIT applies only to
                // the Edit tag. CREATE_EDIT, CREATE_VIEW_EDIT and VIEW all accept Create, Edit or
                // tableIsFrom "Create". Any other id shows nothing.
                if ("CREATE".equals(id)) {
                    if ("Create".equals(tag)
                            || (tableIsFrom != null && "Create"
                            .equals(tableIsFrom))) {
                        // An add-row action uses the image view when one is given. Otherwise the
                        // text view shows the label and its separator.
                        if (addRow && tableAdd != null) {
                            tableAdd.setVisibility(View.VISIBLE);
                        } else if (tvTableActions != null) {
                            tvTableActions.setVisibility(View.VISIBLE);
                            tvTableActions.setText(label);
                            separatorVisibility(copySep, addRowSep);
                        }
                        // The search icon is shown only for expense report detail sections. It is
                        // never shown for other objects or sections.
                        if (isSearch && searchAction != null) {
                            if (objectId == AppConstants.OBJECT_EXPENSE_REPORT) {
                                if ("expense_detail_section"
                                        .equals(sectionId)) {
                                    searchAction.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }
                } else if ("EDIT".equals(id)) {
                    if ("Edit".equals(tag)) {
                        if (addRow && tableAdd != null) {
                            tableAdd.setVisibility(View.VISIBLE);
                        } else if (tvTableActions != null) {
                            tvTableActions.setVisibility(View.VISIBLE);
                            tvTableActions.setText(label);
                            separatorVisibility(copySep, addRowSep);
                        }
                        if (isSearch && searchAction != null) {
                            if (objectId == AppConstants.OBJECT_EXPENSE_REPORT) {
                                if ("expense_detail_section"
                                        .equals(sectionId)) {
                                    searchAction.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }
                } else if ("CREATE_EDIT".equals(id)) {
                    if ("Create".equals(tag) || "Edit".equals(tag)
                            || (tableIsFrom != null && "Create"
                            .equals(tableIsFrom))) {
                        if (addRow && tableAdd != null) {
                            tableAdd.setVisibility(View.VISIBLE);
                        } else if (tvTableActions != null) {
                            tvTableActions.setVisibility(View.VISIBLE);
                            tvTableActions.setText(label);
                            separatorVisibility(copySep, addRowSep);
                        }
                        if (isSearch && searchAction != null) {
                            if (objectId == AppConstants.OBJECT_EXPENSE_REPORT) {
                                if ("expense_detail_section"
                                        .equals(sectionId)) {
                                    searchAction.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }
                } else if ("CREATE_VIEW_EDIT".equals(id)) {
                    if ("Create".equals(tag) || "Edit".equals(tag)
                            || (tableIsFrom != null && "Create"
                            .equals(tableIsFrom))) {
                        if (addRow && tableAdd != null) {
                            tableAdd.setVisibility(View.VISIBLE);
                        } else if (tvTableActions != null) {
                            tvTableActions.setVisibility(View.VISIBLE);
                            tvTableActions.setText(label);
                            separatorVisibility(copySep, addRowSep);
                        }
                        if (isSearch && searchAction != null) {
                            if (objectId == AppConstants.OBJECT_EXPENSE_REPORT) {
                                if ("expense_detail_section"
                                        .equals(sectionId)) {
                                    searchAction.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }
                } else if ("VIEW".equals(id)) {
                    if ("Create".equals(tag) || "Edit".equals(tag)
                            || (tableIsFrom != null && "Create"
                            .equals(tableIsFrom))) {
                        if (addRow && tableAdd != null) {
                            tableAdd.setVisibility(View.VISIBLE);
                        } else if (tvTableActions != null) {
                            tvTableActions.setVisibility(View.VISIBLE);
                            tvTableActions.setText(label);
                            separatorVisibility(copySep, addRowSep);
                        }
                        if (isSearch && searchAction != null) {
                            if (objectId == AppConstants.OBJECT_EXPENSE_REPORT) {
                                if ("expense_detail_section"
                                        .equals(sectionId)) {
                                    searchAction.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }
                }

            } else if ("Create".equals(tag) || "Edit".equals(tag)
                    || (tableIsFrom != null && "Create".equals(tableIsFrom))
                    || "InvoiceConvert".equals(tag)
                    || ("EstimateConvert".equals(tag))
                    || ("InvoiceConvertEstimate".equals(tag))
                    || ("InvoiceConvertWorkOrder".equals(tag))
                    || ("WorkOrderConvert".equals(tag))
                    || ("CaseConvert".equals(tag))
                    || ("OrderConvertOpp".equals(tag))
                    || ("OrderConvert".equals(tag))
                    || "Duplicate".equals(tag)
                    || (createTagName != null && "InvoiceFromTimesheet"
                    .equals(createTagName))
                    || ("timeheetToInvoice".equals(tag))
                    || "InvoiceFromProject".equals(tag)
                    || ("LeadCustomConvert").equals(tag)
                    || "CustomConversion".equals(tag)
                    || ("ProjectConvert").equals(tag)
                    || "CustomConversion".equals(tag)) {
                if (addRow && tableAdd != null) {
                    tableAdd.setVisibility(View.VISIBLE);
                } else if (tvTableActions != null) {
                    tvTableActions.setVisibility(View.VISIBLE);
                    tvTableActions.setText(label);
                    separatorVisibility(copySep, addRowSep);
                }
                if (isSearch && searchAction != null) {
                    if (objectId == AppConstants.OBJECT_EXPENSE_REPORT) {
                        if ("expense_detail_section".equals(sectionId)) {
                            searchAction.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        } else {
            // Hides only the views supplied for this action. Separators are left as they are.
            if (isSearch && searchAction != null) {
                searchAction.setVisibility(View.GONE);
            }
            if (addRow && tableAdd != null) {
                tableAdd.setVisibility(View.GONE);
            }
            if (tvTableActions != null) {
                tvTableActions.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Only one separator is made visible, and addRowSep takes precedence. ADD_NOTE passes
     * addRowSep, COPY_ROW passes copySep.
     */
    private void separatorVisibility(View view, View addRowSep) {
        if (addRowSep != null) {
            addRowSep.setVisibility(View.VISIBLE);
        } else if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Renders the attributes of a section into the given parent layout.
     * Address attributes get an address layout (or a dropdown for the
     * billing, shipping and service location addresses of invoices,
     * estimates and work orders); all other attributes are rendered by
     * renderAttributeToPage.
     */
    public View renderCreateSectionAttribute(
            LayoutGeneration layoutGeneration, Context context,
            ViewGroup container, String sectionId,
            List<Attribute> attributesList, LinearLayout parentLayout,
            FragmentManager fragmentManager, List<DropDown> addressTypes,
            List<DropDown> relatedCaseList,
            List<DropDown> itemTaxCategoriesList, String tag,
            boolean isCustomApp, String sectionName, Section section,
            boolean isSectionAvailable) {
        // Returns the last plain address layout added, or null if none was added. The "Add
        // Address" container and dropdown addresses are not returned.
        int totalAttributes = attributesList.size();
        LinearLayout addressLayout = null;
        for (int attributeCount = 0; attributeCount < totalAttributes; attributeCount++) {
            Attribute attribute = attributesList.get(attributeCount);
            if (attribute.isAddressAttribute()) {
                // On invoices, estimates and work orders, the billing, shipping and service
                // location addresses render as a dropdown instead of address fields, except in
                // advanced search.
                if ((objectId == AppConstants.OBJECT_INVOICE
                        || objectId == AppConstants.OBJECT_ESTIMATES
                        || objectId == AppConstants.OBJECT_WORKODERS)
                        && (("billing_address_attr_id".equals(attribute
                        .getAttributeId()) && "Billing Address"
                        .equals(attribute.getAddressGroupName()))
                        || ("shipping_address_attr_id".equals(attribute
                        .getAttributeId()) && "Shipping Address"
                        .equals(attribute.getAddressGroupName())) || ("service_location_attr_id"
                        .equals(attribute.getAddressAttributeId()) && "service Location Address"
                        .equals(attribute.getAddressGroupName())))
                        && !"AdvancedSearch".equals(tag)) {
                    // Forced visible so the dropdown is shown whatever the configured visibility.
                    attribute.setIsVisible(true);
                    View spinnerLayout = getSectionSpinnerField(attribute, tag,
                            sectionName, isSectionAvailable);
                    parentLayout.addView(spinnerLayout);
                } else {
                    final List<Attribute> addressData = attribute
                            .getAddressData();
                    LinearLayout addressFieldLayout = new LinearLayout(context);
                    addressFieldLayout.setOrientation(LinearLayout.VERTICAL);
                    // The first address field defines the group. Orders tag the layout with that
                    // field's address attribute id instead of the attribute's own.
                    final Attribute firstAttribute = addressData.get(0);
                    String addressAttributeId = attribute
                            .getAddressAttributeId();
                    if (objectId == AppConstants.OBJECT_ORDERS) {
                        addressAttributeId = firstAttribute
                                .getAddressAttributeId();
                    }
                    addressFieldLayout.setTag(addressAttributeId);
                    if (addressData.size() > 0) {
                        Attribute addressAttribute = addressData.get(0);
                        // Create privilege, edit permission and the advanced search rule are all
                        // checked on the first address field. If any fails, nothing is added and
                        // the attribute's view is not set here.
                        if (createFieldPrivilege(
                                addressAttribute.getCreatePrivilege(), tag)) {
                            if (isAllowEdit(addressAttribute, tag)) {
                                if (advancedSearchFieldPrivilegeEnabling(
                                        addressAttribute, tag, true)) {
                                    boolean isTable = "table"
                                            .equals(section.getSectionType());
                                    getSectionAddressField(
                                            layoutGeneration,
                                            addressData,
                                            firstAttribute
                                                    .getAddressAttributeId(),
                                            fragmentManager, container,
                                            addressFieldLayout,
                                            addressTypes, tag, isCustomApp,
                                            isTable, section);
                                    if ("address_section_attr_id"
                                            .equals(firstAttribute
                                                    .getAddressAttributeId())) {
                                        View addAddressLayout = LayoutInflater
                                                .from(context)
                                                .inflate(
                                                        R.layout.view_contact_label,
                                                        parentLayout, false);
                                        TextView tvTvContactLabel = (TextView) addAddressLayout
                                                .findViewById(R.id.tv_label);
                                        LinearLayout contactContainer = (LinearLayout) addAddressLayout
                                                .findViewById(R.id.ll_contactContainer);
                                        // Inserts the address before the container's last child,
                                        // so that child stays at the end. With no children the
                                        // index is -1, which appends.
                                        contactContainer
                                                .addView(
                                                        addressFieldLayout,
                                                        contactContainer.getChildCount() - 1);
                                        attribute
                                                .setAttributeView(addAddressLayout);
                                        contactContainer
                                                .setTag("address_section~container");
                                        // In advanced search the label and separator are hidden,
                                        // but the click listener is still attached.
                                        if ("AdvancedSearch".equals(tag)) {
                                            tvTvContactLabel
                                                    .setVisibility(View.GONE);
                                            addAddressLayout.findViewById(
                                                    R.id.separator)
                                                    .setVisibility(View.GONE);
                                        }
                                        tvTvContactLabel.setText("Add Address");
                                        final LinearLayout llContactContainer = contactContainer;
                                        tvTvContactLabel
                                                .setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        try {
                                                            // Each click builds a fresh id from a random number,
                                                            // so repeated address blocks differ unless the
                                                            // numbers repeat.
                                                            renderAddNewAddress(
                                                                    layoutGeneration,
                                                                    context,
                                                                    "addMoreAttributeId"
                                                                            + commonUtil
                                                                            .getRandomNumber(),
                                                                    llContactContainer,
                                                                    addressData,
                                                                    fragmentManager,
                                                                    parentLayout,
                                                                    addressTypes,
                                                                    null, tag,
                                                                    isCustomApp);
                                                        } catch (JSONException e) {
                                                            Log.d("LayoutGeneration", e.getMessage());
                                                        }
                                                    }
                                                });
                                        parentLayout.addView(llContactContainer);
                                    } else {
                                        attribute
                                                .setAttributeView(addressFieldLayout);
                                        parentLayout.addView(addressFieldLayout);
                                        addressLayout = addressFieldLayout;
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                renderAttributeToPage(layoutGeneration, attributeCount,
                        totalAttributes, attribute, container, fragmentManager,
                        parentLayout, false, false, relatedCaseList,
                        itemTaxCategoriesList, tag, isCustomApp, sectionName,
                        isSectionAvailable, section);
            }
            // Both the attribute id and the map key become sectionName_attributeId. For example,
            // section "billing" and attribute "city" give "billing_city". The same attribute in
            // two sections gets two entries.
            if (isSectionAvailable && sectionName != null) {
                attribute.setId(sectionName + "_" + attribute.getAttributeId());
                if (attributeToView == null) {
                    attributeToView = new HashMap<>();
                }
                attributeToView.put(sectionName + "_" + attribute.getAttributeId(), attribute.getAttributeView());
            }
        }
        return addressLayout;
    }

    /**
     * True for every attribute except followUpDate and followUpDescription. Those two are allowed
     * only for cases, expense reports, timesheets or extended apps, and only in AdvancedSearch or
     * Edit. The objectId parameter hides the field of the same name.
     */
    public boolean isFollowUpDetailsAvailable(String tag, long objectId,
                                              String attrId) {
        return ((objectId == AppConstants.OBJECT_CASES || objectId == AppConstants.OBJECT_EXPENSE_REPORT
                || objectId == AppConstants.OBJECT_TIMESHEETS || AppConstants.extendedAppMap
                .containsKey(objectId))
                && ("AdvancedSearch".equals(tag) || "Edit".equals(tag))
                && ("followUpDate".equals(attrId) || "followUpDescription"
                .equals(attrId)))
                || (!"followUpDate".equals(attrId) && !"followUpDescription"
                .equals(attrId));
    }

    /**
     * True only for order quantity and the listed property attributes (year built, parking, units,
     * floor, baths). Every other object and attribute gives false.
     */
    public boolean isChangeAdvancedSearch(long objectId, String attrId) {
        return ((objectId == AppConstants.OBJECT_ORDERS && "quantity"
                .equals(attrId)) || (objectId == AppConstants.OBJECT_PROPERTIES && ("propertyYearBuild"
                .equals(attrId)
                || "propertyNumberOfParking"
                .equals(attrId)
                || "propertyNumberOfUnits"
                .equals(attrId)
                || "propertyFloor".equals(attrId)
                || "propertyBaths"
                .equals(attrId)))) ? true : false;
    }

    /**
     * Adds a new empty row to a table section.
     */
    public View renderAddNewRow(LayoutGeneration layoutGen, Context context,
                                ViewGroup container, FragmentManager fragmentManager,
                                LinearLayout parentLayout, List<DropDown> attachmentTypeList,
                                List<DropDown> relatedCaseList,
                                List<DropDown> itemTaxCategoriesList, String sectionName,
                                String tag, boolean showHideDetails, Section section,
                                String id) throws JSONException {
        // The "emptyRow" id becomes an empty table tag. Any other id, including null, is passed
        // through as the tag.
        String tableTag = id;
        if ("emptyRow".equals(id)) {
            tableTag = "";
        }
        // Renders from the section's own id and attributes. The true argument marks the call as
        // adding a row.
        return renderCreateTableAttribute(layoutGen, context, container, section.getId(),
                section.getAttributes(), parentLayout, fragmentManager, attachmentTypeList,
                relatedCaseList, itemTaxCategoriesList, tag, showHideDetails,
                section, null, true, tableTag);

    }

    /**
     * Holds the edit privilege of the attribute most recently passed to renderAttributeToPage.
     */
    boolean isEditPrivilge;

    /**
     * Picks one field builder from the mode, objectId, the attribute's right tag types and its
     * tagName. Branch order decides which builder wins when several could match. Modes seen here
     * are AdvancedSearch, CompleteFromList and Edit; any other mode takes the non-search paths.
     */
    protected void renderAttributeToPage(final LayoutGeneration layoutGeneration,
                                         int sectionCounter, int rowCounter, final Attribute attribute,
                                         ViewGroup rowLayoutContainer, FragmentManager fragmentManager,
                                         ViewGroup sectionContainer, boolean altUIType, boolean isPreview,
                                         List<DropDown> dropDownArrayList,
                                         List<DropDown> secondaryDropDownArrayList, final String mode,
                                         boolean isEmbeddedSection, String sectionTitle, boolean isSummaryField,
                                         Section section) {
	    // The attribute id is lowercased before the match, so any id containing row_note in any
	    // letter case is left out of AdvancedSearch forms. This runs before the rights are read.
	    if("AdvancedSearch".equals(mode) && ((attribute.getAttributeId()).toLowerCase()).contains("row_note")){
		    return;
	    }
        ViewGroup editLayout = null;
        List<Attribute.Right> rightArrayList = attribute.getRightData();

        // A null or empty rights list renders nothing. Only the first right decides the tag type,
        // tag name and max length.
        if (rightArrayList != null && rightArrayList.size() > 0) {
            Attribute.Right right = rightArrayList.get(0);
            String editFieldType = right.getTagType();
            final String tagName = right.getTagName();
            // A value of 0 keeps the field out of the editable layouts
            int applyAccountRef = 1;
            // A value of 0 removes the field from the main editable branch, like applyAccountRef.
            int categoryType = 1;
            // Account fields on contacts, customers, leads, opportunities and custom apps are kept
            // out of the main editable branch. They can still match the audit or follow-up
            // branches further down.
            if ("account".equals(editFieldType) &&
                    (objectId == AppConstants.OBJECT_CONTACTS || objectId == AppConstants.OBJECT_CUSTOMERS ||
                            objectId == AppConstants.OBJECT_LEADS || objectId == AppConstants.OBJECT_OPPORTUNITIES ||
                            AppConstants.customAppMap.containsKey(objectId))) {
                applyAccountRef = 0;
            }

            // Custom reference fields get no editable field in AdvancedSearch.
            if (("reference".equals(editFieldType) || "referenceField".equals(editFieldType))
                    && ("Custom".equals(attribute.getType())) && "AdvancedSearch".equals(mode)) {
                applyAccountRef = 0;

            }
            // In CompleteFromList mode for notes, only associatedWithList and noteText stay
            // editable. Every other note field is excluded.
            if ("CompleteFromList".equals(mode) && objectId == AppConstants.ACTIVITY_NOTE &&
                    !"associatedWithList".equals(tagName) && !"noteText".equals(tagName)) {
                categoryType = 0;
            }

            // The three flags below all gate both the contact branch and the main branch. Any one
            // of them being false removes the field from those branches.
            boolean hideEditableField = advancedSearchFieldPrivilegeEnabling(attribute, mode, altUIType);


            boolean createEnable = createFieldPrivilege(attribute.getCreatePrivilege(), mode);

            boolean hideForFollowUpObject = commonUtil.isAllowFollowUpEdit(mode, objectId, attribute.getType());

            // This is stored on the instance before any builder is called. Builders running for
            // this attribute therefore see the value for this attribute, not the previous one.
            isEditPrivilge = isAllowEdit(attribute, mode);
            // The contact check comes first, so a contact-type attribute that passes the three
            // gates gets the contact field even when its tagName would match a later branch.
            if ("contact".equals(attribute.getAttributeNameType()) && hideEditableField && createEnable && hideForFollowUpObject) {
                editLayout = getContactField(attribute, dropDownArrayList,
                        secondaryDropDownArrayList, mode, sectionTitle, isSummaryField, rowLayoutContainer);
            } else if ("itemImage".equals(tagName)) {
                // itemImage skips every gate computed above, so it is rendered even when privilege
                // or follow-up rules would hide other fields.
                editLayout = getItemImageField(attribute, sectionTitle, optionSectionContainer, mode);
            } else if (!"createdByName".equals(tagName)
                    && !"lastUpdatedByName".equals(tagName) && !"creationDate".equals(tagName) && !"lastUpdateDate".equals(tagName)
                    && isFollowUpDetailsAvailable(mode, objectId, tagName)
                    && !("isResponded".equals(tagName) &&
                    (objectId == AppConstants.OBJECT_CUSTOMERS
                            || objectId == AppConstants.OBJECT_CONTACTS || objectId == AppConstants.OBJECT_LEADS))
                    && applyAccountRef != 0 && hideEditableField && createEnable && hideForFollowUpObject
                    && categoryType != 0) {
                // This branch is reached only when the field is not one of the four audit fields,
                // follow-up details allow it, it is not isResponded on customers, contacts or
                // leads, and every gate computed above passes. With two or more rights, the second
                // right's tag type acts as a subtype. Type pairs not matched below leave
                // editLayout null.
                if (1 < rightArrayList.size()) {
                    String editFieldSubType = rightArrayList.get(1).getTagType();
                    if ((("input".equals(editFieldType)
                            || "link".equals(editFieldType)
                            || "reference".equals(editFieldType))
                            && "search".equals(editFieldSubType))) {
                        // Categories always get the multi-value search field. Assignee and
                        // territory tags get it only when their configured type is MULTIPLE and
                        // the form is not AdvancedSearch. Otherwise they fall through to the
                        // single search select at the end.
                        if ("contactCategoryName".equals(tagName) || "categories".equals(tagName))
                            editLayout = getSectionSelectSearchField(attribute, mode, sectionTitle, isSummaryField);
                        else if ("assignedObjectRefName".equals(tagName) && "MULTIPLE".equals(CaseConstants.getInstance(objectId).getAssigneeType()) &&
                                !"AdvancedSearch".equals(mode) && (objectId == AppConstants.OBJECT_CASES || AppConstants.extendedAppMap.containsKey(objectId))) {
                            editLayout = getSectionSelectSearchField(attribute, mode, sectionTitle, isSummaryField);
                        } else if ("assigneeObjectRefName".equals(tagName) && "MULTIPLE".equals(WorkOrderConstants.getWorkOrderConstantsInstance().getAssigneeType())
                                && !"AdvancedSearch".equals(mode) && objectId == AppConstants.OBJECT_WORKODERS) {
                            editLayout = getSectionSelectSearchField(attribute, mode, sectionTitle, isSummaryField);
                        } else if (objectId == AppConstants.OBJECT_TIMESHEETS && "employeeName".equals(tagName) && !"AdvancedSearch".equals(mode)) {
                            editLayout = getSectionInputField(attribute, mode, sectionTitle, isSummaryField, rowLayoutContainer, section);
                        } else if (("territoryName".equals(tagName) || "territories".equals(tagName))
                                && (("MULTIPLE".equals(CustomerConstants.getCustomerConstantsInstance().getTerritoryType())
                                && objectId == AppConstants.OBJECT_CUSTOMERS)
                                || ("MULTIPLE".equals(ContactConstants.getContactConstantsInstance().getTerritoryType())
                                && objectId == AppConstants.OBJECT_CONTACTS)
                                || ("MULTIPLE".equals(LeadConstants.getLeadConstantsInstance().getTerritoryType())
                                && objectId == AppConstants.OBJECT_LEADS)
                                || ("MULTIPLE".equals(OpportunityConstants.getOpportunityConstantsInstance().getTerritoryType())
                                && objectId == AppConstants.OBJECT_OPPORTUNITIES)) && !"AdvancedSearch".equals(mode)) {
                            editLayout = getSectionSelectSearchField(attribute, mode, sectionTitle, isSummaryField);
                        } else if ("supplierName".equals(tagName) && (objectId == AppConstants.OBJECT_ORDERS
                                || objectId == AppConstants.OBJECT_ESTIMATES)) {
                            editLayout = getSectionSelectField(layoutGeneration, rowLayoutContainer, attribute, fragmentManager, mode, sectionTitle,
                                    isSummaryField, sectionContainer, section);
                        } else
                            editLayout = getSectionSearchSelectField(attribute, mode, sectionTitle, isSummaryField, rowLayoutContainer, section);

                    } else if (("number".equals(editFieldType) || "currency".equals(editFieldType))
                            && "select".equals(editFieldSubType)) {
                        // Standard number or currency fields paired with select get the search
                        // variant in AdvancedSearch. Custom ones keep the normal currency field in
                        // every mode.
                        if ("AdvancedSearch".equals(mode) && !"Custom".equals(attribute.getType()))
                            editLayout = getSectionAdvancedSearchCurrencyField(attribute, mode);
                        else
                            editLayout = getSectionCurrencyField(rowLayoutContainer, attribute, mode, sectionTitle, isSummaryField, section);
                    } else if (("select".equals(editFieldType) || "salutation".equals(editFieldType))
                            && ("input".equals(editFieldSubType) || "number".equals(editFieldSubType))) {
                        if ((objectId == AppConstants.OBJECT_ESTIMATES || objectId == AppConstants.OBJECT_WORKODERS
                                || objectId == AppConstants.OBJECT_ORDERS) && "AdvancedSearch".equals(mode)
                                && "discountType".equals(tagName)) {
                            editLayout = getSelectInputAdvancedSearchField(attribute, mode, sectionTitle, isSummaryField);
                        } else
                            editLayout = getSectionSelectInputField(rowLayoutContainer, attribute, mode, sectionTitle, isSummaryField);

                    } else if ("radio".equals(editFieldType)) {
                        editLayout = getSectionRadioGroup(rowLayoutContainer, attribute, mode, sectionTitle, isSummaryField);
                    } else if ("check".equals(editFieldType)) {
                        editLayout = getSectionCheckGroup(rowLayoutContainer, attribute, mode, sectionTitle, isSummaryField);
                    } else if ("select".equals(editFieldType)  && ("".equals(editFieldSubType))) {
                        // Only a select with an empty subtype honours altUIType here. With
                        // altUIType it becomes a spinner; otherwise it uses the select field.
                        if (altUIType) {
                            editLayout = getSectionSpinnerField(attribute, mode, sectionTitle, isSummaryField);
                        } else {
                            editLayout = getSectionSelectField(layoutGeneration, rowLayoutContainer, attribute, fragmentManager,
                                    mode, sectionTitle, isSummaryField, sectionContainer, section);
                        }
                    } else if ((("input".equals(editFieldType) || "currency".equals(editFieldType))
                            && "button".equals(editFieldSubType))) {
                        editLayout = getInputButtonField(attribute, mode, sectionTitle, isSummaryField);

                    } else if ("select".equals(editFieldType) &&
                            "select".equals(editFieldSubType)) {
                        // A select paired with select is rendered only for
                        // creditCardExpirationMonth. Any other tag with this pair renders nothing.
                        if ("creditCardExpirationMonth".equals(tagName)) {
                            editLayout = getSectionSelectSelectField(attribute, mode, sectionTitle, isSummaryField);
                        }
                    } else if ("select".equals(editFieldType)
                            && "search".equals(editFieldSubType)) {
                        editLayout = getSectionSearchSelectField(attribute, mode, sectionTitle, isSummaryField, rowLayoutContainer, section);
                    } else if ("referenceField".equals(editFieldType)) {
                        editLayout = getSectionInputField(attribute, mode, sectionTitle, isSummaryField, rowLayoutContainer, section);
                    }

                } else if ("radio".equals(editFieldType)) {
                    editLayout = getSectionRadioGroup(rowLayoutContainer, attribute, mode, sectionTitle, isSummaryField);
                } else if ("check".equals(editFieldType)) {
                    editLayout = getSectionCheckGroup(rowLayoutContainer, attribute, mode, sectionTitle, isSummaryField);
                } else if ("input".equals(editFieldType) || "number".equals(editFieldType) || "link".equals(editFieldType)
                        || "referenceField".equals(editFieldType)
                        || ("label".equals(editFieldType) && !("period".equals(tagName) && objectId == AppConstants.OBJECT_TIMESHEETS))
                        || "simpleTextarea".equals(editFieldType)
                        || ("span".equals(editFieldType) && !"AdvancedSearch".equals(mode))
                        || "email".equals(editFieldType) || "phone".equals(editFieldType) || "counter".equals(editFieldType)) {
                    // Plain input like fields
                    if ("number".equals(editFieldType) && "AdvancedSearch".equals(mode)
                            && !"Custom".equals(attribute.getType()) && !"expenseQuantity".equals(tagName)) {
                        // Standard number fields in AdvancedSearch normally get the search input.
                        // isChangeAdvancedSearch opts a tag back into the ordinary input.
                        // expenseQuantity and custom numbers never take this path.
                        if (isChangeAdvancedSearch(objectId, tagName)) {
                            editLayout = getSectionInputField(attribute, mode, sectionTitle, isSummaryField, rowLayoutContainer, section);
                        } else
                            editLayout = getSectionAdvancedSearchInputField(attribute, mode);
                    } else if ("label".equals(editFieldType) && "AdvancedSearch".equals(mode) && ("employeeName".equals(tagName)
                            || "departmentName".equals(tagName) || "approverObjectRefName".equals(tagName)
                            || "slaName".equals(tagName))) {
                        // This check must stay ahead of the slaName branch below. Here a label tag
                        // in AdvancedSearch becomes a select field whatever the object.
                        editLayout = getSectionSelectField(layoutGeneration, rowLayoutContainer, attribute, fragmentManager,
                                mode, sectionTitle, isSummaryField, sectionContainer, section);
                    } else if ("slaName".equals(tagName)
                            || ("templateName".equals(tagName) && objectId == AppConstants.OBJECT_PROJECTS)
                            || ("uom".equals(tagName) && objectId == AppConstants.OBJECT_ORDERS && "AdvancedSearch".equals(mode))
                            || ("employeeName".equals(tagName) && objectId == AppConstants.OBJECT_INVOICE)) {
                        // slaName becomes a select field in every mode, while the other tags here
                        // are restricted to one object, and uom also to AdvancedSearch.
                        editLayout = getSectionSelectField(layoutGeneration, rowLayoutContainer, attribute, fragmentManager,
                                mode, sectionTitle, isSummaryField, sectionContainer, section);
                    } else if ("referenceField".equals(editFieldType) && ("unitPrice".equals(tagName)
                            || "supplierItemPrice".equals(tagName)
                            || commonUtil.isEditableCurrencyTypeReferenceAppField(attribute))) {
                        editLayout = getSectionCurrencyField(rowLayoutContainer, attribute, mode, sectionTitle, isSummaryField, section);
                    } else if ("invoiceDate".equals(tagName) && "AdvancedSearch".equals(mode)
                            && objectId == AppConstants.OBJECT_ORDERS) {
                        editLayout = getSectionAdvancedSearchDateField(attribute, fragmentManager, mode);
                    } else if (altUIType && ("state".equals(tagName) || "county".equals(tagName) || "district".equals(tagName))) {
                        editLayout = getSectionSpinnerField(attribute, mode, sectionTitle, isSummaryField);
                    } else if ("rowNote".equals(tagName) && objectId == AppConstants.OBJECT_PURCHASE_ORDERS) {
                        editLayout = getWebViewRTEField(attribute, mode, sectionTitle, isSummaryField, rowLayoutContainer);
                    } else
                        editLayout = getSectionInputField(attribute, mode, sectionTitle, isSummaryField, rowLayoutContainer, section);
                } else if ("select".equals(editFieldType) || ("span".equals(editFieldType) && "AdvancedSearch".equals(mode))) {
                    // A select normally gets the select field. altUIType, contact phone or email
                    // tags on invoices, estimates, orders, purchase orders and sales returns, and
                    // the note templateName are excluded. The excluded contact tags get a plain
                    // input in AdvancedSearch; everything else excluded becomes a spinner.
                    if (!altUIType
                            && !((objectId == AppConstants.OBJECT_INVOICE || objectId == AppConstants.OBJECT_ESTIMATES
                            || objectId == AppConstants.OBJECT_ORDERS || objectId == AppConstants.OBJECT_PURCHASE_ORDERS
                            || objectId == AppConstants.OBJECT_SALES_RETURN)
                            && ("phoneNumber".equals(tagName) || "emailAddress".equals(tagName) || "emailAddresses".equals(tagName)
                            || "phoneNumbers".equals(tagName) || "orderEmail".equals(tagName) || "orderPhone".equals(tagName)))
                            && !(objectId == AppConstants.ACTIVITY_NOTE && "templateName".equals(tagName))) {
                        if (("warehouseName".equals(tagName) || "itemWarehouseName".equals(tagName))
                                && (objectId == AppConstants.OBJECT_ORDERS || objectId == AppConstants.OBJECT_SALES_RETURN)) {
                            editLayout = getSectionSearchSelectField(attribute, mode, sectionTitle, isSummaryField, rowLayoutContainer, section);
                        } else
                            editLayout = getSectionSelectField(layoutGeneration, rowLayoutContainer, attribute, fragmentManager,
                                    mode, sectionTitle, isSummaryField, sectionContainer, section);
                    } else if ("AdvancedSearch".equals(mode) && ("phoneNumber".equals(tagName)
                            || "emailAddress".equals(tagName) || "emailAddresses".equals(tagName)
                            || "phoneNumbers".equals(tagName) || "orderEmail".equals(tagName)
                            || "orderPhone".equals(tagName))) {
                        editLayout = getSectionInputField(attribute, mode, sectionTitle, isSummaryField, rowLayoutContainer, section);
                    } else
                        editLayout = getSectionSpinnerField(attribute, mode, sectionTitle, isSummaryField);
                } else if ("date".equals(editFieldType)) {
                    // In AdvancedSearch, dates use the duration field for cases and extended apps
                    // and the lead date field for leads. All other objects get the search date
                    // field.
                    if ("AdvancedSearch".equals(mode)) {
                        if (objectId == AppConstants.OBJECT_CASES || AppConstants.extendedAppMap.containsKey(objectId)) {
                            editLayout = getSectionDurationDateField(attribute, fragmentManager, mode);
                        } else if (objectId == AppConstants.OBJECT_LEADS) {
                            editLayout = getSectionLeadDateField(attribute, fragmentManager, mode);
                        } else
                            editLayout = getSectionAdvancedSearchDateField(attribute, fragmentManager, mode);
                    } else {
                        // lastContactedDate is rendered as a text area, not a date picker.
                        if ("lastContactedDate".equals(tagName)) {
                            editLayout = getSectionTextAreaField(rowLayoutContainer, attribute, mode, sectionTitle, isSummaryField);
                        } else
                            editLayout = getSectionDateField(attribute, fragmentManager, mode, sectionTitle, isSummaryField, rowLayoutContainer, sectionContainer);
                    }
                } else if (("dateTime".equals(editFieldType) || "time".equals(editFieldType))
                        && "Custom".equals(attribute.getType()) && !"AdvancedSearch".equals(mode)) {
                    editLayout = getSectionDateTimeField(rowLayoutContainer, attribute, fragmentManager, mode, sectionTitle, isSummaryField);
                } else if ("currency".equals(editFieldType) || "currencyCode".equals(editFieldType) || "formula".equals(editFieldType)
                        || "numberwithlabel".equals(editFieldType)) {
                    // Outside AdvancedSearch these types always use the currency field. In
                    // AdvancedSearch the expense rate and amount tags get no field at all. The
                    // listed totals on the named objects, and custom formulas, get a plain input
                    // instead of the search currency field.
                    if (!"AdvancedSearch".equals(mode)) {
                        editLayout = getSectionCurrencyField(rowLayoutContainer, attribute, mode, sectionTitle, isSummaryField, section);
                    } else if ("expenseConversionRate".equals(tagName) || "expenseActualAmount".equals(tagName)
                            || "expenseRate".equals(tagName)) {
                        editLayout = null;
                    } else if (("subTotal".equals(tagName) || "discountAmount".equals(tagName) || "taxAmount".equals(tagName)
                            || "total".equals(tagName) || "taxTotal".equals(tagName) || "totalAmount".equals(tagName)
                            || "discount".equals(tagName) || "payment".equals(tagName) || "promoCodeAmount".equals(tagName)
                            || "quantity".equals(tagName) || "totalBackorderQuantity".equals(tagName)
                            || "totalOrderQuantity".equals(tagName) || "propertiesRatePerPeriod".equals(tagName))
                            && (objectId == AppConstants.OBJECT_ESTIMATES || objectId == AppConstants.OBJECT_WORKODERS
                            || objectId == AppConstants.OBJECT_ORDERS || objectId == AppConstants.OBJECT_PURCHASE_ORDERS
                            || objectId == AppConstants.OBJECT_PROPERTIES)) {
                        editLayout = getSectionInputField(attribute, mode, sectionTitle, isSummaryField, rowLayoutContainer, section);
                    } else if ("formula".equals(editFieldType) && "Custom".equals(attribute.getType())) {
                        editLayout = getSectionInputField(attribute, mode, sectionTitle, isSummaryField, rowLayoutContainer, section);
                    } else
                        editLayout = getSectionAdvancedSearchCurrencyField(attribute, mode);
                } else if ("select_search".equals(editFieldType) || "multiObjectList".equals(editFieldType)) {
                    // Territory tags get the multi-value field only for MULTIPLE territory types
                    // outside AdvancedSearch. Otherwise they get the single search select.
                    if ("territoryName".equals(tagName) || "territories".equals(tagName)) {
                        if (!"AdvancedSearch".equals(mode)
                                && ((objectId == AppConstants.OBJECT_CUSTOMERS
                                && "MULTIPLE".equals(CustomerConstants.getCustomerConstantsInstance().getTerritoryType()))
                                || (objectId == AppConstants.OBJECT_LEADS
                                && "MULTIPLE".equals(LeadConstants.getLeadConstantsInstance().getTerritoryType()))
                                || (objectId == AppConstants.OBJECT_CONTACTS
                                && "MULTIPLE".equals(ContactConstants.getContactConstantsInstance().getTerritoryType()))
                                || (objectId == AppConstants.OBJECT_OPPORTUNITIES
                                && "MULTIPLE".equals(OpportunityConstants.getOpportunityConstantsInstance().getTerritoryType())))) {
                            editLayout = getSectionSelectSearchField(attribute, mode, sectionTitle, isSummaryField);
                        } else
                            editLayout = getSectionSearchSelectField(attribute, mode, sectionTitle, isSummaryField, rowLayoutContainer, section);
                    } else if (("assignedObjectRefName".equals(tagName) || "assignees".equals(tagName))
                            && (objectId == AppConstants.OBJECT_CASES || AppConstants.extendedAppMap.containsKey(objectId))) {
                        // Case and extended-app assignees follow the same rule: MULTIPLE outside
                        // AdvancedSearch gets the multi-value field, anything else the single
                        // search select.
                        if ("MULTIPLE".equals(CaseConstants.getInstance(objectId).getAssigneeType()) && !"AdvancedSearch".equals(mode)) {
                            editLayout = getSectionSelectSearchField(attribute, mode, sectionTitle, isSummaryField);
                        } else
                            editLayout = getSectionSearchSelectField(attribute, mode, sectionTitle, isSummaryField, rowLayoutContainer, section);
                    } else if (("assigneeObjectRefName".equals(tagName) || "assignees".equals(tagName))
                            && objectId == AppConstants.OBJECT_WORKODERS) {
                        if ("MULTIPLE".equals(WorkOrderConstants.getWorkOrderConstantsInstance().getAssigneeType()) && !"AdvancedSearch".equals(mode)) {
                            editLayout = getSectionSelectSearchField(attribute, mode, sectionTitle, isSummaryField);
                        } else
                            editLayout = getSectionSearchSelectField(attribute, mode, sectionTitle, isSummaryField, rowLayoutContainer, section);
                    } else if ("assignedToList".equals(tagName) && "AdvancedSearch".equals(mode)) {
                        editLayout = getSectionSearchSelectField(attribute, mode, sectionTitle, isSummaryField, rowLayoutContainer, section);
                    } else
                        editLayout = getSectionSelectSearchField(attribute, mode, sectionTitle, isSummaryField);
                } else if ("textarea".equals(editFieldType) || ("period".equals(tagName) && objectId == AppConstants.OBJECT_TIMESHEETS)) {
                    // isRTELayout decides between a rich text web view and a plain text area. The
                    // timesheet period is routed here whatever its tag type.
                    if (commonUtil.isRTELayout(attribute, mode, tagName, editFieldType)) {
                        editLayout = getWebViewRTEField(attribute, mode, sectionTitle, isSummaryField, rowLayoutContainer);
                    } else
                        editLayout = getSectionTextAreaField(rowLayoutContainer, attribute, mode, sectionTitle, isSummaryField);
                } else if (("on_off".equals(editFieldType) &&
                        ("syncToGoogle".equals(tagName) || "isExistingCustomer".equals(tagName)
                                || "isAffiliate".equals(tagName) || "AdvancedSearch".equals(mode)
                                || objectId == AppConstants.OBJECT_PROPERTIES))
                        || "toggle".equals(editFieldType)) {
                    // An on_off field is handled only for the listed tags, in AdvancedSearch, or
                    // on properties. Other on_off fields render nothing. Toggles are always
                    // handled. In AdvancedSearch, except on properties, both become a select field
                    // instead of a switch.
                    if ("AdvancedSearch".equals(mode) && objectId != AppConstants.OBJECT_PROPERTIES) {
                        editLayout = getSectionSelectField(layoutGeneration, rowLayoutContainer, attribute, fragmentManager,
                                mode, sectionTitle, isSummaryField, sectionContainer, section);
                    } else
                        editLayout = getSectionSwitchField(rowLayoutContainer, attribute, mode, sectionTitle, isSummaryField);
                } else if (("upload".equals(editFieldType) || "fileUpload".equals(editFieldType)) &&
                        !"AdvancedSearch".equals(mode)) {
                    editLayout = getUploadCaptureField(context, rowLayoutContainer, attribute, mode, sectionTitle, isSummaryField, section, tagName);
                } else if ("time".equals(editFieldType) && objectId == AppConstants.OBJECT_WORKODERS && !"AdvancedSearch".equals(mode)) {
                    editLayout = getSectionTimefields(rowLayoutContainer, attribute, fragmentManager, mode, sectionTitle, isSummaryField);
                } else if ("multiSelect".equals(editFieldType)) {
                    editLayout = getSectionMultiSelectFields(attribute, mode, sectionTitle, isSummaryField, rowLayoutContainer);
                } else if (("time".equals(editFieldType) || "duration".equals(editFieldType)) && objectId == AppConstants.OBJECT_PROJECTS) {
                       // Project time and duration values are edited through the currency field,
                       // and searched through the search currency field.
                       if("AdvancedSearch".equals(mode)){
                           editLayout = getSectionAdvancedSearchCurrencyField(attribute, mode);
                       }
                       else editLayout = getSectionCurrencyField(rowLayoutContainer, attribute, mode, sectionTitle, isSummaryField, section);
                } else if ("duration".equals(editFieldType) && objectId == AppConstants.OBJECT_TIMESHEETS
                        && "AdvancedSearch".equals(mode) &&  "totalHoursStr".equals(tagName)) {
                    editLayout = getSectionAdvancedSearchCurrencyField(attribute, mode);
                }
            } else if ((("createdByName".equals(tagName)
                    || "lastUpdatedByName".equals(tagName) || "creationDate".equals(tagName) || "lastUpdateDate".equals(tagName))
                    && "AdvancedSearch".equals(mode) && (AppConstants.OBJECT_CASES == objectId || AppConstants.extendedAppMap.containsKey(objectId)))) {
                // In AdvancedSearch, audit fields on cases and extended apps get duration date
                // fields for the two dates. Creator and updater names get a select field only when
                // their tag type is input.
                if ("creationDate".equals(tagName) || "lastUpdateDate".equals(tagName)) {
                    editLayout = getSectionDurationDateField(attribute, fragmentManager, mode);
                } else if ("input".equals(editFieldType)) {
                    editLayout = getSectionSelectField(layoutGeneration, rowLayoutContainer, attribute, fragmentManager,
                            mode, sectionTitle, isSummaryField, sectionContainer, section);
                } else if ("date".equals(editFieldType)) {
                    editLayout = getSectionDurationDateField(attribute, fragmentManager, mode);
                } else editLayout = null;
            } else if (("textarea".equals(editFieldType) && "followUpDescription".equals(tagName) && "AdvancedSearch".equals(mode))
                    && (objectId == AppConstants.OBJECT_LEADS || objectId == AppConstants.OBJECT_OPPORTUNITIES)) {
                editLayout = getSectionTextAreaField(rowLayoutContainer, attribute, mode, sectionTitle, isSummaryField);
            } else if (("date".equals(editFieldType) && ("followUpDate".equals(tagName) || "creationDate".equals(tagName)
                    || "lastUpdateDate".equals(tagName)) && "AdvancedSearch".equals(mode)) && hideEditableField && (objectId == AppConstants.OBJECT_LEADS || objectId == AppConstants.OBJECT_OPPORTUNITIES
                    || objectId == AppConstants.OBJECT_PROJECTS || objectId == AppConstants.OBJECT_CUSTOMERS || objectId == AppConstants.OBJECT_CONTACTS)) {
                // Follow-up dates get a search date field only on leads. On the other listed
                // objects this branch renders nothing for them. The hideEditableField gate applies
                // here as well.
                if ("followUpDate".equals(tagName) && objectId == AppConstants.OBJECT_LEADS) {
                    editLayout = getSectionAdvancedSearchDateField(attribute, fragmentManager, mode);
                } else if ("creationDate".equals(tagName) || "lastUpdateDate".equals(tagName)) {
                    if (objectId == AppConstants.OBJECT_PROJECTS) {
                        editLayout = getSectionAdvancedSearchDateField(attribute, fragmentManager, mode);
                    } else if (objectId == AppConstants.OBJECT_LEADS) {
                        editLayout = getSectionLeadDateField(attribute, fragmentManager, mode);
                    } else
                        editLayout = getSectionDurationDateField(attribute, fragmentManager, mode);
                } else {
                    editLayout = null;
                }
            } else if ((("createdByName".equals(tagName)
                    || "lastUpdatedByName".equals(tagName) || "creationDate".equals(tagName)
                    || "lastUpdateDate".equals(tagName)) && "Edit".equals(mode))){
				// In Edit mode the four audit fields are shown as text areas instead of being left
				// out.
				editLayout = getSectionTextAreaField(rowLayoutContainer, attribute, mode, sectionTitle, isSummaryField);
		    }
            else {
                editLayout = null;
            }
	        // The four expense fields are forced mandatory here, after the builder has run but
	        // before the mandatory check below, so the required marker on the built layout still
	        // appears. Moving this below that check would leave the marker hidden. This changes
	        // the shared attribute object, not just this render.
	        if (("New_Expense".equals(createTagName) && ("expenseName".equals(tagName) || "expenseCategoryName".equals(tagName)
		        || "expenseDate".equals(tagName) || "expenseAmount".equals(tagName))))  {
		        (attribute).setIsMandatory("true");
	        }
            if (editLayout != null) {
                // The required marker is a child view tagged with tagName plus "~view". It is made
                // visible only outside AdvancedSearch, so search forms never show fields as
                // required. A layout without that tag is left as it is.
                if("true".equalsIgnoreCase(attribute.getIsMandatory()) && !"AdvancedSearch".equals(mode)) {
                    if(editLayout.findViewWithTag(tagName + "~view")!=null)
                    editLayout.findViewWithTag(tagName+ "~view").setVisibility(View.VISIBLE);
                }
                // Max length is applied only when the view tagged with tagName is an EditText.
                // Other controls keep their own limits.
                View child = editLayout.findViewWithTag(tagName);
                if(child!=null && child instanceof EditText){
                    setMaxLength(right.getMaxLength(), (EditText) child, mode);
                }
                // The finished layout always goes into sectionContainer, never rowLayoutContainer,
                // even though most builders receive rowLayoutContainer. When no branch matched,
                // editLayout stays null and nothing is added for this attribute.
                sectionContainer.addView(editLayout);
            }
        }
    }

    /**
     * Builds the advanced search field for a date range / duration.
     *
     * @param attribute - attribute details.
     * @param fragmentManager - Fragment manager.
     * @param objectName - name passed to the label tooltips.
     * @return the generated field layout.
     */
    private ViewGroup getSectionLeadDateField(final Attribute attribute,
                                              final FragmentManager fragmentManager,
                                              final String objectName) {
        final ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(context)
                .inflate(R.layout.advancedsearch_date_range_duration, null, false);
        final View spContainer = viewGroup.findViewById(R.id.sp_container);
        final View fromContainer = viewGroup.findViewById(R.id.ll_container);
        final View durationTypeContainer = viewGroup.findViewById(R.id.durationType_container);
        final View toContainer = viewGroup.findViewById(R.id.ll_to_container);
        final View hrContainer = viewGroup.findViewById(R.id.hr_container);
        final View betweenRangeContainer = viewGroup.findViewById(R.id.between_range_container);
        final EditText et_start_range_value = (EditText)  betweenRangeContainer.findViewById(R.id.et_start_range_value);
        final EditText et_end_range_value = (EditText)  betweenRangeContainer.findViewById(R.id.et_end_range_value);
        final TextView tvhrValue = (TextView) viewGroup.findViewById(R.id.hrtv_value);
        final Spinner spinner = (Spinner) viewGroup.findViewById(R.id.sp_value);
        final Spinner spinnerDuration = (Spinner) viewGroup.findViewById(R.id.duration_spinner_value);
        final TextView tvFromValue = (TextView) viewGroup.findViewById(R.id.tv_value);
        final TextView tvToValue = (TextView) viewGroup.findViewById(R.id.tv_to_value);
        final TextView tvLabel = (TextView) spContainer.findViewById(R.id.tv_label);
        final TextView tvFromLabel = (TextView) fromContainer.findViewById(R.id.tv_label);
        final TextView tvToLabel = (TextView) toContainer.findViewById(R.id.tv_label);
        final TextView tvhrLabel = (TextView) hrContainer.findViewById(R.id.tv_label);
        final TextView tvDurationTypeLabel = (TextView) durationTypeContainer.findViewById(R.id.tv_label);

        final View v_ll_container = viewGroup.findViewById(R.id.v_ll_container);
        final View v_hr_container = viewGroup.findViewById(R.id.v_hr_container);
        final View v_ll_to_container = viewGroup.findViewById(R.id.v_ll_to_container);
        final View v_between_range_container = viewGroup.findViewById(R.id.v_between_range_container);
        final View v_durationType_container = viewGroup.findViewById(R.id.v_durationType_container);

        tvLabel.setText(attribute.getModifiedLabel());
        commonUtil.setToolTipToLabel(spContainer, attribute.getIsHelpTextEnabled(), attribute.getHelpMessage(), objectName);

        tvFromLabel.setText(R.string.from_date);
        commonUtil.setToolTipToLabel(fromContainer, attribute.getIsHelpTextEnabled(), attribute.getHelpMessage(), objectName);

        tvToLabel.setText(R.string.to_date);
        commonUtil.setToolTipToLabel(toContainer, attribute.getIsHelpTextEnabled(), attribute.getHelpMessage(), objectName);

        tvhrLabel.setText(R.string.duration_string);
        commonUtil.setToolTipToLabel(hrContainer, attribute.getIsHelpTextEnabled(), attribute.getHelpMessage(), objectName);

        tvDurationTypeLabel.setText(R.string.duration_type);
        commonUtil.setToolTipToLabel(durationTypeContainer, attribute.getIsHelpTextEnabled(), attribute.getHelpMessage(), objectName);

        // The hint shows the user's date format lowercased with the default locale.
        tvFromValue.setHint(DefaultConstants.getDefaultConstantsInstance().getUserData()
                .getDateFormat().toLowerCase(Locale.getDefault()));
        tvToValue.setHint(DefaultConstants.getDefaultConstantsInstance().getUserData()
                .getDateFormat().toLowerCase(Locale.getDefault()));

        // Every input in the field follows the attribute's disabled flag.
        tvFromValue.setEnabled(!attribute.isDisabledField());
        tvToValue.setEnabled(!attribute.isDisabledField());
        tvhrValue.setEnabled(!attribute.isDisabledField());
        spinner.setEnabled(!attribute.isDisabledField());
        spinnerDuration.setEnabled(!attribute.isDisabledField());

        // The view is attached to the attribute even when there is no right data and no spinner
        // content is built.
        attribute.setAttributeView(viewGroup);
        List<Attribute.Right> rightData = attribute.getRightData();
        if (rightData != null && rightData.size() > 0) {
            final String tagName = rightData.get(0).getTagName();
            // The first right-data tag names the field. The container is tagged
            // "<tagName>~container"; for example, a lastContactedDate field gets
            // "lastContactedDate~container".
            viewGroup.setTag(tagName + "~container");
            // LinkedHashTreeMap keeps insertion order, and the spinner positions tested in
            // onItemSelected depend on that order. The list is filled only for leads; for any
            // other object the map and the spinner stay empty.
            Map<String, DropDown> dateRangeList = new LinkedHashTreeMap<>();
            if (this.objectId == AppConstants.OBJECT_LEADS) {
                dateRangeList.put("Select One", fillList("Select One", "0", "Select"));
                dateRangeList.put("Past - In the last", fillList("Past - In the last", "1", "Past"));
                dateRangeList.put("Past - Between the last", fillList("Past - Between the last", "2", "Past"));
                dateRangeList.put("Past - Beyond the last", fillList("Past - Beyond the last", "3", "Past"));
                dateRangeList.put("Current - Day", fillList("Current - Day", "4", "Current"));
                dateRangeList.put("Current - Week", fillList("Current - Week", "5", "Current"));
                dateRangeList.put("Current - Month", fillList("Current - Month", "6", "Current"));
                dateRangeList.put("Current - Year", fillList("Current - Year", "7", "Current"));
                dateRangeList.put("Future - In the next", fillList("Future - In the next", "8", "Future"));
                dateRangeList.put("Future - Between the next", fillList("Future - Between the next", "9", "Future"));
                dateRangeList.put("Future - Beyond the next", fillList("Future - Beyond the next", "10", "Future"));
                dateRangeList.put("Others - Date Range", fillList("Others - Date Range", "11", "Others"));
                // For lastContactedDate, "Not Contacted" takes value 12 in place of the two empty
                // checks. Every comparison operator after it therefore moves down one spinner
                // position: "=" is at 13 instead of 14, and "<=" at 18 instead of 19.
                if(!"lastContactedDate".equals(tagName)) {
                    dateRangeList.put("Others - Is Empty", fillList("Others - Is Empty", "12", "Others"));
                    dateRangeList.put("Others - Is Not Empty", fillList("Others - Is Not Empty", "13", "Others"));
                } else {
                    dateRangeList.remove("Is Empty");
                    dateRangeList.remove("Is Not Empty");
                    dateRangeList.put("Others - Not Contacted", fillList("Others - Not Contacted", "12", "Others"));
                }
                dateRangeList.put("Others - =", fillList("Others - =", "14", "Others"));
                dateRangeList.put("Others - <>", fillList("Others - <>", "15", "Others"));
                dateRangeList.put("Others - >", fillList("Others - >", "16", "Others"));
                dateRangeList.put("Others - <", fillList("Others - <", "17", "Others"));
                dateRangeList.put("Others - >=", fillList("Others - >=", "18", "Others"));
                dateRangeList.put("Others - <=", fillList("Others - <=", "19", "Others"));
            }
            // The map is stored under a separate key for lastContactedDate because its entries
            // differ from the other date fields from position 12 onward.
            if("lastContactedDate".equals(tagName)) {
                LeadConstants.getLeadConstantsInstance().setLastContactedDateRange(dateRangeList);
            } else {
                LeadConstants.getLeadConstantsInstance().setDateRangeList(dateRangeList);
            }
            List<String> keys = new ArrayList<>();
            // Spinner labels come from each DropDown's name, in map order, so spinner positions
            // match the map's insertion order.
            for (String key : dateRangeList.keySet()) {
                keys.add(dateRangeList.get(key).getName());
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, keys);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner.setAdapter(adapter);

            Map<String, DropDown> dateRangeDurationList = new LinkedHashTreeMap<>();
            dateRangeDurationList.put("Please Choose", fillList("Please Choose", "", "Duration"));
             // Hours are offered only for lastContactedDate. The duration spinner therefore has
             // six entries there and five elsewhere.
             if(tagName != null && "lastContactedDate".equals(tagName)) {
                 dateRangeDurationList.put("Hour(s)", fillList("Hour(s)", "H", "Duration"));
             }
             dateRangeDurationList.put("Day(s)", fillList("Day(s)", "D", "Duration"));
             dateRangeDurationList.put("Week(s)", fillList("Week(s)", "W", "Duration"));
             dateRangeDurationList.put("Month(s)", fillList("Month(s)", "M", "Duration"));
             dateRangeDurationList.put("Year(s)", fillList("Year(s)", "Y", "Duration"));

            // The shared duration list is replaced only when none is stored yet or the stored one
            // has fewer than four entries. A list stored by an earlier field, with or without
            // hours, otherwise stays in place.
            if(this.objectId == AppConstants.OBJECT_LEADS &&
                    (LeadConstants.getLeadConstantsInstance().getDurationList() == null ||
                            (LeadConstants.getLeadConstantsInstance().getDurationList() != null &&
                                    LeadConstants.getLeadConstantsInstance().getDurationList().size() < 4))) {
                LeadConstants.getLeadConstantsInstance().setDurationList(dateRangeDurationList);
            }

            List<String> durationKeys = new ArrayList<>();
            for (String key : dateRangeDurationList.keySet()) {
                durationKeys.add(dateRangeDurationList.get(key).getName());
            }

            ArrayAdapter<String> durationAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, durationKeys);
            durationAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerDuration.setAdapter(durationAdapter);

            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Positions are indexes into dateRangeList in insertion order, so every
                    // position test below breaks if an entry is added, removed or reordered.
                    // Position 11 is always "Others - Date Range" and shows both the from and to
                    // date pickers.
                    if(position == 11) {
                        fromContainer.setVisibility(View.VISIBLE);
                        v_ll_container.setVisibility(View.VISIBLE);
                        toContainer.setVisibility(View.VISIBLE);
                        v_ll_to_container.setVisibility(View.VISIBLE);
                        durationTypeContainer.setVisibility(View.GONE);
                        v_durationType_container.setVisibility(View.GONE);
                        betweenRangeContainer.setVisibility(View.GONE);
                        v_between_range_container.setVisibility(View.GONE);
                        hrContainer.setVisibility(View.GONE);
                        v_hr_container.setVisibility(View.GONE);
                        tvhrValue.setText("");
                        tvFromValue.setText("");
                        tvToValue.setText("");
                        tvFromLabel.setText(R.string.from_date);
                        tvToLabel.setText(R.string.to_date);
                        spinnerDuration.setSelection(0);
                        AppCommonUtil.hideSoftKeyboard(context, view);
                    } else if((position <= 7 && position >= 4) || position == 0) {
                        fromContainer.setVisibility(View.GONE);
                        toContainer.setVisibility(View.GONE);
                        durationTypeContainer.setVisibility(View.GONE);
                        betweenRangeContainer.setVisibility(View.GONE);
                        hrContainer.setVisibility(View.GONE);
                    } else if((position == 12 || position == 13) && !"lastContactedDate".equals(tagName))  {
                        fromContainer.setVisibility(View.GONE);
                        toContainer.setVisibility(View.GONE);
                        durationTypeContainer.setVisibility(View.GONE);
                        betweenRangeContainer.setVisibility(View.GONE);
                        hrContainer.setVisibility(View.GONE);
                    } else if(position == 12 && "lastContactedDate".equals(tagName)) {
                        fromContainer.setVisibility(View.GONE);
                        toContainer.setVisibility(View.GONE);
                        durationTypeContainer.setVisibility(View.GONE);
                        betweenRangeContainer.setVisibility(View.GONE);
                        hrContainer.setVisibility(View.GONE);
                    } else if(((position >= 14 && position <= 19) && !"lastContactedDate".equals(tagName))
                            || ((position >= 13 && position <= 18) && "lastContactedDate".equals(tagName))) {
                        fromContainer.setVisibility(View.VISIBLE);
                        v_ll_container.setVisibility(View.VISIBLE);
                        toContainer.setVisibility(View.GONE);
                        v_ll_to_container.setVisibility(View.GONE);
                        durationTypeContainer.setVisibility(View.GONE);
                        v_durationType_container.setVisibility(View.GONE);
                        hrContainer.setVisibility(View.GONE);
                        v_hr_container.setVisibility(View.GONE);
                        betweenRangeContainer.setVisibility(View.GONE);
                        v_between_range_container.setVisibility(View.GONE);
                        tvhrValue.setText("");
                        tvFromValue.setText("");
                        spinnerDuration.setSelection(0);
                        tvFromLabel.setText(R.string.date_string);
                        AppCommonUtil.hideSoftKeyboard(context, view);
                    } else {
                        // Positions 2 and 9 are the "Between" options and take a start and an end
                        // number. Every other position reaching this branch (1, 3, 8, 10) takes a
                        // single duration value.
                        if (position == 2 || position == 9) {
                            fromContainer.setVisibility(View.GONE);
                            v_ll_container.setVisibility(View.GONE);
                            toContainer.setVisibility(View.GONE);
                            v_ll_to_container.setVisibility(View.GONE);
                            durationTypeContainer.setVisibility(View.VISIBLE);
                            v_durationType_container.setVisibility(View.VISIBLE);
                            hrContainer.setVisibility(View.GONE);
                            v_hr_container.setVisibility(View.GONE);
                            betweenRangeContainer.setVisibility(View.VISIBLE);
                            v_between_range_container.setVisibility(View.VISIBLE);
                            et_start_range_value.setText("");
                            et_end_range_value.setText("");
                        } else {
                            fromContainer.setVisibility(View.GONE);
                            v_ll_container.setVisibility(View.GONE);
                            toContainer.setVisibility(View.GONE);
                            v_ll_to_container.setVisibility(View.GONE);
                            durationTypeContainer.setVisibility(View.VISIBLE);
                            v_durationType_container.setVisibility(View.VISIBLE);
                            hrContainer.setVisibility(View.VISIBLE);
                            v_hr_container.setVisibility(View.VISIBLE);
                            betweenRangeContainer.setVisibility(View.GONE);
                            v_between_range_container.setVisibility(View.GONE);
                            tvFromValue.setText("");
                            tvToValue.setText("");
                            tvhrValue.setText("");
                            spinnerDuration.setSelection(0);
                            AppCommonUtil.hideSoftKeyboard(context, view);
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                    // With nothing selected, the from and to date pickers are shown and the
                    // duration inputs are hidden and cleared.
                    fromContainer.setVisibility(View.VISIBLE);
                    v_ll_container.setVisibility(View.VISIBLE);
                    toContainer.setVisibility(View.VISIBLE);
                    v_ll_to_container.setVisibility(View.VISIBLE);
                    durationTypeContainer.setVisibility(View.GONE);
                    v_durationType_container.setVisibility(View.GONE);
                    hrContainer.setVisibility(View.GONE);
                    v_hr_container.setVisibility(View.GONE);
                    tvhrValue.setText("");
                    spinnerDuration.setSelection(0);
                    AppCommonUtil.hideSoftKeyboard(context, parent);
                }
            });

            final TextView fromValueTarget = tvFromValue;
            fromValueTarget.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Disabling the field until the posted runnable re-enables it 100 ms later
                    // ignores repeated taps in that window, so one tap opens one picker.
                    fromValueTarget.setEnabled(false);
                    clearCurrentFieldFocus();
                    DatePicker datePickerFragment =
                            new DatePicker(fromValueTarget, true, null);
                    datePickerFragment.show(fragmentManager, "datePicker");
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            fromValueTarget.setEnabled(true);
                        }
                    }, 100);
                }
            });

            final TextView toValueTarget = tvToValue;
            toValueTarget.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same 100 ms click guard as the from-date field.
                    toValueTarget.setEnabled(false);
                    clearCurrentFieldFocus();
                    DatePicker datePickerFragment =
                            new DatePicker(toValueTarget, true, null);
                    datePickerFragment.show(fragmentManager, "datePicker");
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            toValueTarget.setEnabled(true);
                        }
                    }, 100);
                }
            });

        }
        // Runs whether or not right data was present.
        advancedSearchMandatory(attribute.getSearchObject(), viewGroup, "AdvancedSearch");
        return viewGroup;
    }

    /**
     * This method used to create address layout.
     * @param layoutGeneration - layout generation passed to the address fields.
     * @param context - context of the layout.
     * @param objectName - tag set on the address layout.
     * @param container - parent layout of address.
     * @param dynamicFields - fields list.
     * @param fragmentManager - fragment manager.
     * @param parent - parent layout.
     * @param states - drop-down values passed to the address fields.
     * @param tag - tag of the remove icon.
     * @param addressTag - address field tag.
     * @param isRequired - flag passed to the address fields.
     * @param isEditLayout - whether the remove icon is shown and active.
     * @return - address layout generated.
     * @throws JSONException - when the address fields cannot be generated.
     */
    public ViewGroup renderAddNewAddress(final LayoutGeneration layoutGeneration, Context context, String objectName, final ViewGroup container, List<Attribute> dynamicFields,
                                         FragmentManager fragmentManager, ViewGroup parent, List<DropDown> states, String tag, String addressTag,
                                         boolean isRequired, boolean isEditLayout) throws JSONException {
        final LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(context)
                .inflate(R.layout.address_container, parent, false);
        if(isEditLayout) {
            final ImageView ivRemove = (ImageView) linearLayout.findViewById(R.id.iv_remove);
            ivRemove.setTag(tag);
            ivRemove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Object tagName = v.getTag();
                    // An address whose remove icon has no non-empty String tag is detached from
                    // the container. One with a tag is only hidden and stays in the view
                    // hierarchy.
                    if(tagName == null || !(tagName instanceof String) || "".equals(tagName)) {
                        container.removeView(linearLayout);
                    } else {
                        linearLayout.setVisibility(View.GONE);
                    }
                }
            });
        } else {
            // In a non-edit layout the icon still gets the tag but is hidden, and no click
            // listener is set.
            final ImageView ivRemove = (ImageView) linearLayout.findViewById(R.id.iv_remove);
            ivRemove.setTag(tag);
            ivRemove.setVisibility(View.GONE);
        }
        // The new address is inserted before the container's last child, which stays at the end.
        // For example, with 3 children it goes in at index 2. For an empty container the index is
        // -1, which ViewGroup treats as appending at the end.
        container.addView(linearLayout, (container.getChildCount() - 1));
        linearLayout.setTag(objectName);
        // Called after the layout is attached and tagged, so the address fields are built inside
        // the inserted linearLayout. The last two arguments are always false and null from here.
        getSectionAddressField(layoutGeneration, dynamicFields, objectName, fragmentManager, parent, linearLayout, states, addressTag, isRequired, false, null);
        return linearLayout;
    }

    /**
     * Same as the full overload with isEditLayout set to true, so the remove icon is shown and
     * active.
     */
    public ViewGroup renderAddNewAddress(final LayoutGeneration layoutGeneration, Context context, String objectName, final ViewGroup container, List<Attribute> dynamicFields,
                                         FragmentManager fragmentManager, ViewGroup parent, List<DropDown> states, String tag, String addressTag,
                                         boolean isRequired) throws JSONException {
        return renderAddNewAddress(layoutGeneration, context, objectName, container, dynamicFields, fragmentManager, parent, states, tag, addressTag, isRequired, true);
    }

    private boolean isAddressTouch;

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

	/**
	 * Object for storing tag name and tag name object by using
	 * tag name as key.
	 */
	public Map<String, Attribute> tagNameToAttribute;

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
		View viewMandatory = llLayout.findViewById(R.id.view_mandatory);
		View separator = llLayout.findViewById(R.id.separator);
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
		View view_mandatory = parent
				.findViewById(R.id.view_mandatory);
		View separator = parent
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

    /**
     * Builds a labelled checkbox group for an attribute, with one checkbox per enabled option. It
     * registers the group in the lookup maps and applies defaults and dependency rules. Returns an
     * empty inflated layout when attribute is null.
     */
    private LinearLayout getSectionCheckGroup(final ViewGroup pLayout,  final Attribute attribute, final String isFrom, final String rowId, final boolean isSubGrid) {

        LayoutInflater layoutInflater = LayoutInflater.from(context);
        LinearLayout checkGroup = (LinearLayout) layoutInflater.inflate(R.layout.create_checkbox, null, false);
        TextView tvCheckGroup = (TextView) checkGroup.findViewById(R.id.tv_label);
        LinearLayout checkBoxContainer = (LinearLayout) checkGroup.findViewById(R.id.ll_value_container);
        View separatorView = checkGroup.findViewById(R.id.separator);
        View view = checkGroup.findViewById(R.id.view_mandatory);
        LinearLayout labelLayout = (LinearLayout) checkGroup.findViewById(R.id.label_layout);
        LinearLayout valueLayout = (LinearLayout) checkGroup.findViewById(R.id.value_layout);

        if (attribute != null) {
            tvCheckGroup.setText(attribute.getModifiedLabel());
            commonUtil.setToolTipToLabel(checkGroup, attribute.getIsHelpTextEnabled(), attribute.getHelpMessage(), isFrom);
            checkBoxContainer.setEnabled(!attribute.isDisabledField());
            attribute.setAttributeView(checkBoxContainer);
            List<Attribute.Right> rightsData = attribute.getRightData();
            // The first right supplies the tag name used for the whole group's view tags and map
            // keys.
            if (rightsData != null && rightsData.size() > 0) {
                Attribute.Right right = rightsData.get(0);
                String tagName = right.getTagName();

                // Suffixed tags let other code find each part of the field by tag name.
                tvCheckGroup.setTag(tagName + "~label");
                view.setTag(tagName + "~view");
                separatorView.setTag(tagName + "~separator~view");
                labelLayout.setTag(tagName + "~label~layout");
                valueLayout.setTag(tagName + "~value~layout");

                checkBoxContainer.setTag(attribute.getAttributeId() + "~value");
                // Sub-grid rows share one tagName, so the row id is appended to keep each row's
                // container tag distinct.
                if (isSubGrid && (rowId != null)) {
                    checkGroup.setTag(tagName + "~container~" + rowId);
                } else {
                    checkGroup.setTag(tagName + "~container");
                }
                try {
                    JSONObject fieldInfo = new JSONObject();
                    if (isSubGrid && (rowId != null)) {
                        fieldInfo.put("containerTagName", tagName + "~container~" + rowId);
                    } else {
                        fieldInfo.put("containerTagName", tagName + "~container");
                    }
                    fieldInfo.put("tagType", right.getTagType());
                    // Lookup maps are filled only when the user may edit. Keys for sub-grid rows
                    // are "attributeId~rowId", giving each row its own entry.
                    if (isEditPrivilge) {
                        if (isSubGrid && (rowId != null)) {
                            attributeIdToTagName.put(attribute.getAttributeId() + "~" + rowId, fieldInfo);
                            attrIdToAttribute.put(attribute.getAttributeId() + "~" + rowId, attribute);
                            formAttrToAttList(attribute.getAttributeId(), attribute.getAttributeId() + "~" + rowId);
                        } else {
                            attributeIdToTagName.put(attribute.getAttributeId(), fieldInfo);
                            attrIdToAttribute.put(attribute.getAttributeId(), attribute);
                            formAttrToAttList(attribute.getAttributeId(), attribute.getAttributeId());
                        }
                    }

                    // The group's tag name is registered whether or not editing is allowed.
                    tagNameToAttribute.put(tagName, attribute);
                } catch (JSONException e) {
                    Log.d("LayoutGeneration :: ", "getSectionCheckGroup :: " + e.getMessage());
                }
                List<DropDown> dropDownList = new ArrayList<>();
                JSONObject dataTable = attribute.getDataTableColumn();
                String sortOption = null;
                // optString returns "" rather than null for a missing key. sortOption is null only
                // when there is no data table, so sortValues runs whenever a data table exists.
                if (dataTable != null) {
                    sortOption = dataTable.optString("sort");
                }
                for (int i = 0; i < rightsData.size(); i++) {
                    View checkBoxGroup = layoutInflater.inflate(R.layout.create_check_row, null, false);
                    CheckBox checkBox = (CheckBox) checkBoxGroup.findViewById(R.id.cb_value);
                    Attribute.Right data = rightsData.get(i);
                    String optionTagName = data.getTagName();
                    DropDown dropDown = new DropDown();
                    JSONArray optionsJSON = null;
                    try {
                        optionsJSON = new JSONArray(data.getOptions());
                    } catch (JSONException exception) {
                        Log.d("LayoutGeneration", "getSectionCheckGroup : " + exception.getLocalizedMessage());
                    }
                    String name = "";
                    if (optionsJSON != null) {
                        // Each pass overwrites name, so only the last option string is kept. For
                        // example, ["A","B"] yields "B". An empty or unparsable array leaves "".
                        for (int k = 0; k < optionsJSON.length(); k++) {
                            name = optionsJSON.optString(k).trim();
                        }
                    }
                    // Turns markup and entities into plain text, so "&amp;" is shown as "&".
                    name = Html.fromHtml(name).toString();
                    // Custom options are collected so they can be sorted before rendering. All
                    // other types are added right away in rightsData order.
                    if ("Custom".equals(attribute.getType())) {

                        dropDown.setId(data.getTagId());
                        dropDown.setName(name);
                        // Options whose enabled flag is the string "false" are left out. Any other
                        // value, null included, counts as enabled.
                        if (!"false".equals(data.isEnabled())) {
                            dropDownList.add(dropDown);
                        }
                    } else {
                        checkBox.setText(name);
                        checkBox.setTag(data.getTagId());
                        // A disabled option's row is still inflated and gets listeners, but it is
                        // never attached to the container.
                        if (!"false".equals(data.isEnabled())) {
                            checkBoxContainer.addView(checkBoxGroup);
                        }
                    }
                    // Sets a flag so the checked-change listener below reacts only after a real
                    // touch. Defaults applied later with setChecked run before any touch and so do
                    // not fire dependencies. The flag is not cleared here, so once any checkbox
                    // has been touched, later changes fire too.
                    checkBox.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            isCheckBoxTouch = true;
                            return false;
                        }
                    });
                    checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            // Dependency evaluation runs only when a touch has set the shared
                            // flag, which skips the preselection done from defaultValues.
                            if (isCheckBoxTouch) {
                                setIndividualDependency(isFrom, pLayout, attribute, rowId);
                            }
                        }
                    });
                    // Each option's own tag name is mapped back to the owning attribute, so any
                    // option tag resolves to the group.
                    if (optionTagName != null && !optionTagName.isEmpty()) {
                        tagNameToAttribute.put(optionTagName, attribute);
                    }
                }
                if (dropDownList.size() > 0 && "Custom".equals(attribute.getType())) {
                    if (sortOption != null) {
                        dropDownList = commonUtil.sortValues(dropDownList, sortOption);
                    }
                    for (int index = 0; index < dropDownList.size(); index++) {
                        DropDown dropDown = dropDownList.get(index);
                        View checkBoxGroup = layoutInflater.inflate(R.layout.create_check_row, null, false);
                        CheckBox checkBox = (CheckBox) checkBoxGroup.findViewById(R.id.cb_value);
                        checkBox.setTag(dropDown.getId());
                        checkBox.setText(dropDown.getName());
                        checkBoxContainer.addView(checkBox);
                        checkBox.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                isCheckBoxTouch = true;
                                return false;
                            }
                        });
                        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                if (isCheckBoxTouch) {
                                    setIndividualDependency(isFrom, pLayout, attribute, rowId);
                                }
                            }
                        });
                    }
                }

                JSONObject defaultData = attribute.getAttributeData();
                if (defaultData != null) {
                    // Default selections apply only when creating, not when editing or building a
                    // search form.
                    if (!"Edit".equals(isFrom) && !"AdvancedSearch".equals(isFrom)) {
                        JSONArray defaultValues = defaultData.optJSONArray("defaultValues");
                        if (defaultValues != null && defaultValues.length() > 0) {
                            for (int i = 0; i < defaultValues.length(); i++) {
                                JSONObject selectedData = defaultValues.optJSONObject(i);
                                // Non-custom checkboxes are tagged with the bare tagId, so the
                                // default's id is compared by exact tag equality here.
                                CheckBox cb = (CheckBox) checkBoxContainer.findViewWithTag(selectedData.optString("id"));
                                if (cb != null) {
                                    cb.setChecked(true);
                                }
                            }
                        }
                    }
                }
            }
            setLabelVisibility(attribute.getIsShowLabel(), labelLayout, isFrom);
            advancedSearchMandatory(attribute.getSearchObject(), checkGroup, isFrom);
            isHasEditPrivilege(checkGroup, attribute, isFrom);
            // Visibility, mandatory and value rules are set up only with edit privilege, after the
            // view is fully built and registered.
            if (isEditPrivilge) {
                setVisibilityData(attribute, checkGroup, isFrom, attribute.getVisibleObject(), rowId, isSubGrid);
                setMandatoryData(attribute, checkGroup, isFrom, attribute.getMandatoryObject(), rowId, isSubGrid);
                setValueData(attribute, checkGroup, isFrom, attribute.getValueObject(), rowId, isSubGrid);
            }
        }
        return checkGroup;
    }

    /**
     * Builds a single-choice group for an attribute, shown as radio buttons or as switches
     * depending on displayType. Registration, defaults and dependency rules follow the checkbox
     * group. Returns an empty inflated layout when attribute is null.
     */
    private LinearLayout getSectionRadioGroup(final ViewGroup pLayout, final Attribute attribute, final String isFrom, final String
            rowId, final boolean isSubGrid) {

        LayoutInflater layoutInflater = LayoutInflater.from(context);
        LinearLayout radioGroup = (LinearLayout) layoutInflater.inflate(R.layout.create_radio, null, false);
        TextView labelView = (TextView) radioGroup.findViewById(R.id.tv_label);
        RadioToggleGroup radioToggleGroup = (RadioToggleGroup) radioGroup.findViewById(R.id.rg_value_container);
        View separatorView = radioGroup.findViewById(R.id.separator);
        View view = radioGroup.findViewById(R.id.view_mandatory);
        LinearLayout labelLayout = (LinearLayout) radioGroup.findViewById(R.id.label_layout);
        LinearLayout valueLayout = (LinearLayout) radioGroup.findViewById(R.id.value_layout);
        if (attribute != null) {
            labelView.setText(attribute.getModifiedLabel());
            commonUtil.setToolTipToLabel(radioGroup, attribute.getIsHelpTextEnabled(), attribute.getHelpMessage(), isFrom);
            radioToggleGroup.setEnabled(!attribute.isDisabledField());
            attribute.setAttributeView(radioToggleGroup);
            List<Attribute.Right> rightsData = attribute.getRightData();
            JSONObject jsonObject = attribute.getAttributeData();
            JSONObject displayTypeJsonObject;
            // Defaults to radio buttons. In AdvancedSearch the display type is ignored and radio
            // buttons are always used.
            String radioDisplayType = "RADIO";
            if (jsonObject != null && !"AdvancedSearch".equals(isFrom)) {
                displayTypeJsonObject = jsonObject.optJSONObject("displayType");
                if (displayTypeJsonObject != null)
                    radioDisplayType = displayTypeJsonObject.optString("id");
            }
            if (rightsData != null && rightsData.size() > 0) {
                Attribute.Right right = rightsData.get(0);
                String tagName = right.getTagName();
                // Keyed tags are used here because the label holds two values: its tag name and
                // the user-changed flag.
                labelView.setTag(R.string.label_tag, tagName + "~label");
                labelView.setTag(R.string.check_tag, false);
                view.setTag(tagName + "~view");
                separatorView.setTag(tagName + "~separator~view");
                labelLayout.setTag(tagName + "~label~layout");
                valueLayout.setTag(tagName + "~value~layout");
                radioToggleGroup.setTag(attribute.getAttributeId() + "~value");
                if (isSubGrid && (rowId != null)) {
                    radioGroup.setTag(tagName + "~container~" + rowId);
                } else {
                    radioGroup.setTag(tagName + "~container");
                }
                // Hidden when the attribute is not visible for this object and context. It is
                // still registered and populated below.
                if (!commonUtil.isAttributeVisible(objectId, tagName, isFrom)) {
                    radioGroup.setVisibility(View.GONE);
                }
                try {
                    JSONObject fieldInfo = new JSONObject();
                    if (isSubGrid && (rowId != null)) {
                        fieldInfo.put("containerTagName", tagName + "~container~" + rowId);
                    } else {
                        fieldInfo.put("containerTagName", tagName + "~container");
                    }
                    fieldInfo.put("tagType", right.getTagType());
                    if (isEditPrivilge) {
                        if (isSubGrid && (rowId != null)) {
                            attributeIdToTagName.put(attribute.getAttributeId() + "~" + rowId, fieldInfo);
                            attrIdToAttribute.put(attribute.getAttributeId() + "~" + rowId, attribute);
                            formAttrToAttList(attribute.getAttributeId(), attribute.getAttributeId() + "~" + rowId);
                        } else {
                            attributeIdToTagName.put(attribute.getAttributeId(), fieldInfo);
                            attrIdToAttribute.put(attribute.getAttributeId(), attribute);
                            formAttrToAttList(attribute.getAttributeId(), attribute.getAttributeId());
                        }
                    }
                    tagNameToAttribute.put(tagName, attribute);
                } catch (JSONException e) {
                    Log.d("LayoutGeneration :: ", "getSectionRadioGroup :: " + e.getMessage());
                }
                List<DropDown> dropDownList = new ArrayList<>();
                JSONObject dataTable = attribute.getDataTableColumn();
                String sortOption = null;
                if (dataTable != null) {
                    sortOption = dataTable.optString("sort");
                }
                for (int i = 0; i < rightsData.size(); i++) {
                    Attribute.Right data = rightsData.get(i);
                    String optionTagName = data.getTagName();
                    DropDown dropDown = new DropDown();
                    // Unlike the checkbox group, a disabled radio option is skipped before any
                    // view or dropdown entry is made. Its tag name is still registered below.
                    if (!"false".equals(data.isEnabled())) {
                        JSONArray optionsJSON = null;
                        try {
                            optionsJSON = new JSONArray(data.getOptions());
                        } catch (JSONException exception) {
                            Log.d("LayoutGeneration", "getSectionRadioGroup : " + exception.getLocalizedMessage());
                        }

                        String name = "";
                        if (optionsJSON != null) {
                            for (int k = 0; k < optionsJSON.length(); k++) {
                                name = optionsJSON.optString(k).trim();
                            }
                        }
                        name = Html.fromHtml(name).toString();

                        if ("Custom".equals(attribute.getType())) {
                            // The id carries both tagId and tagName joined by "||", the same
                            // format the non-custom path puts in the view tag. The default lookup
                            // below relies on this.
                            dropDown.setId(data.getTagId() + "||" + data.getTagName());
                            dropDown.setName(name);
                            dropDownList.add(dropDown);
                        } else {

                            // "TOGGLE" renders each option as a Switch inside the same
                            // RadioToggleGroup.
                            if ("TOGGLE".equals(radioDisplayType)) {
                                Switch radioSwitch = new Switch(context);
                                radioSwitch.setTag(data.getTagId() + "||" + data.getTagName());
                                radioSwitch.setText(name);
                                radioSwitch.setSwitchPadding(5);
                                radioToggleGroup.addView(radioSwitch);
                                radioSwitch.setOnTouchListener(new View.OnTouchListener() {
                                    @Override
                                    public boolean onTouch(View v, MotionEvent event) {
                                        isRadioTouch = true;
                                        return false;
                                    }
                                });
                            } else {
                                final AppCompatRadioButton radioButton = new AppCompatRadioButton(context);
                                radioButton.setTag(data.getTagId() + "||" + data.getTagName());
                                radioButton.setText(name);
                                radioToggleGroup.addView(radioButton);
                                // Marks a user-driven change so the group listener evaluates
                                // dependencies. Programmatic default selection made before any
                                // touch does not.
                                radioButton.setOnTouchListener(new View.OnTouchListener() {
                                    @Override
                                    public boolean onTouch(View v, MotionEvent event) {
                                        isRadioTouch = true;
                                        return false;
                                    }
                                });
                            }
                        }
                    }

                    if (optionTagName != null && !optionTagName.isEmpty()) {
                        tagNameToAttribute.put(optionTagName, attribute);
                    }
                    // This is installed on every pass of the loop and each replaces the previous
                    // one. They are identical, so one listener ends up on the group whenever
                    // rightsData is non-empty.
                    radioToggleGroup.setOnCheckedChangeListener(new RadioToggleGroup.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(RadioToggleGroup radioToggleGroup1, int i) {
                            if (isRadioTouch) {
                                // Records on the label that the user has changed this radio group.
                                // It starts false when the tags are set above.
                                labelView.setTag(R.string.check_tag, true);
                                setIndividualDependency(isFrom, pLayout, attribute, rowId);
                            }
                        }
                    });
                }
                // Custom options are sorted and then added, so their order follows sortOption
                // instead of rightsData.
                if (dropDownList.size() > 0 && "Custom".equals(attribute.getType())) {
                    if (sortOption != null) {
                        dropDownList = commonUtil.sortValues(dropDownList, sortOption);
                    }

                    for (int index = 0; index < dropDownList.size(); index++) {
                        DropDown dropDown = dropDownList.get(index);
                        if ("TOGGLE".equals(radioDisplayType)) {
                            Switch radioSwitch = new Switch(context);
                            radioSwitch.setTag(dropDown.getId());
                            radioSwitch.setText(dropDown.getName());
                            radioSwitch.setSwitchPadding(5);
                            radioToggleGroup.addView(radioSwitch);
                            radioSwitch.setOnTouchListener(new View.OnTouchListener() {
                                @Override
                                public boolean onTouch(View v, MotionEvent event) {
                                    isRadioTouch = true;
                                    return false;
                                }
                            });
                        } else {
                            final AppCompatRadioButton radioButton = new AppCompatRadioButton(context);
                            radioButton.setTag(dropDown.getId());
                            radioButton.setText(dropDown.getName());
                            radioToggleGroup.addView(radioButton);
                            radioButton.setOnTouchListener(new View.OnTouchListener() {
                                @Override
                                public boolean onTouch(View v, MotionEvent event) {
                                    isRadioTouch = true;
                                    return false;
                                }
                            });
                        }
                    }
                }

                if (attribute.getDefaultData() != null) {
                    // Parsed as (not Edit and not AdvancedSearch) or isAddNewRow. A newly added
                    // row gets defaults even in Edit.
                    if (!"Edit".equals(isFrom) && !"AdvancedSearch".equals(isFrom) || isAddNewRow) {

                        JSONObject buttonSelectedValue;
                        try {
                            buttonSelectedValue = new JSONObject(attribute.getDefaultData());
                            String selectedValue = buttonSelectedValue.optString("id");
                            // An id of "-1" means no default, and no option is preselected.
                            if (selectedValue != null && (!"-1".equals(selectedValue))) {
                                for (int i = 0; i < radioToggleGroup.getChildCount(); i++) {
                                    View view1 = radioToggleGroup.getChildAt(i);
                                    String childTag = (String) view1.getTag();
                                    // Matches by substring against tags of the form
                                    // "tagId||tagName". The first child containing the id is
                                    // checked and the loop stops, so at most one option is
                                    // preselected.
                                    if (childTag != null && (childTag.contains(selectedValue))) {
                                        if (view1 instanceof RadioButton) {
                                            ((RadioButton) view1).setChecked(true);
                                        } else if (view1 instanceof Switch) {
                                            ((Switch) view1).setChecked(true);
                                        }
                                        break;
                                    }

                                }
                            }

                        } catch (JSONException jException) {
                            jException.printStackTrace();
                        }
                    }
                }
            }
            setLabelVisibility(attribute.getIsShowLabel(), labelLayout, isFrom);
            advancedSearchMandatory(attribute.getSearchObject(), radioGroup, isFrom);
            isHasEditPrivilege(radioGroup, attribute, isFrom);
            if (isEditPrivilge) {
                setVisibilityData(attribute, radioGroup, isFrom, attribute.getVisibleObject(), rowId, isSubGrid);
                setMandatoryData(attribute, radioGroup, isFrom, attribute.getMandatoryObject(), rowId, isSubGrid);
                setValueData(attribute, radioGroup, isFrom, attribute.getValueObject(), rowId, isSubGrid);
            }
        }
        return radioGroup;
    }

    /**
     * Builds a From/To range input for advanced search. The currency label and spinner from the
     * shared layout are always hidden.
     */
    private ViewGroup getSectionAdvancedSearchInputField( final Attribute attribute, final String isFrom) {

        LayoutInflater layoutInflater = LayoutInflater.from(context);
        ViewGroup checkGroup = (ViewGroup) layoutInflater.inflate(R.layout.search_currency, null, false);
        TextView tvCheckGroup = (TextView) checkGroup.findViewById(R.id.tv_label);
        View checkBoxContainer = checkGroup.findViewById(R.id.ll_value_container);
        EditText fromValueET = (EditText) checkGroup.findViewById(R.id.et_value);
        EditText toValueET = (EditText) checkGroup.findViewById(R.id.et_to_value);
        TextView currencyTV = (TextView) checkGroup.findViewById(R.id.tv_currency);
        Spinner currencySpinner = (Spinner) checkGroup.findViewById(R.id.sp_currency);

        String size = null;
        currencyTV.setVisibility(View.GONE);
        currencySpinner.setVisibility(View.GONE);
        tvCheckGroup.setText(attribute.getModifiedLabel());
        commonUtil.setToolTipToLabel(checkGroup, attribute.getIsHelpTextEnabled(), attribute.getHelpMessage(), isFrom);
        attribute.setAttributeView(checkBoxContainer);
        List<Attribute.Right> rightsData = attribute.getRightData();
        String tagName = null;
        if (rightsData != null && rightsData.size() > 0) {
            Attribute.Right right = rightsData.get(0);
            size = right.getMaxLength();
            tagName = right.getTagName();
            checkGroup.setTag(tagName + "~container");
        }

        // Both ends of the range get the same length limit taken from the first right.
        setMaxLength(size, fromValueET, isFrom);
        setMaxLength(size, toValueET, isFrom);

        // The tags "tagName~FromValue" and "tagName~ToValue" identify the two ends of the range.
        fromValueET.setHint("From");
        fromValueET.setTag(tagName + "~FromValue");
        toValueET.setHint("To");
        toValueET.setTag(tagName + "~ToValue");

        currencyTV.setText(DefaultConstants.getDefaultConstantsInstance().getUserData().getCurrencyCode());
        currencySpinner.setVisibility(View.GONE);

        if (!commonUtil.isAttributeVisible(objectId, tagName, isFrom)) {
            checkGroup.setVisibility(View.GONE);
        }
        advancedSearchMandatory(attribute.getSearchObject(), checkGroup, isFrom);

        return checkGroup;
    }

    /**
     * Limits the field to size characters. The markers "MAX_LENGTH", "" and "undefined" mean no
     * limit. Any other value must be a decimal integer, otherwise parseInt throws
     * NumberFormatException. isFrom is not read.
     */
    protected void setMaxLength(String size, EditText textView, String isFrom) {
        if (!("MAX_LENGTH".equals(size)) && !("".equals(size)) && (!("undefined".equals(size)))) {
            int maxLength = Integer.parseInt(size);
            textView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }
    }

    private boolean                               isNumberTouch           = false;

    /**
     * to add the attribute object to the section input field based on the section type.
     * @param attribute the attributes.
     * @param isFrom from where the section input field is created.
     * @param section the object of section.
     * @param rowId the rowid of the section.
     * @param isSectionRows whether the section is multi row or not.
     * @param pageContainer the page container;
     */
    private LinearLayout getSectionInputField(Attribute attribute,
                                              String isFrom,
                                              String rowId,
                                              boolean isSectionRows,
                                              ViewGroup pageContainer, Section section)
    {
        // Inflating with a null parent means the root's layout params are not applied until the
        // caller adds the returned layout to a container.
        LinearLayout sectionLayout = (LinearLayout) LayoutInflater.from(context)
                .inflate(R.layout.create_input, null, false);
        TextView label = (TextView) (sectionLayout.findViewById(R.id.tv_label));
        EditText value = (EditText) (sectionLayout.findViewById(R.id.et_value));
        TextView caseSLALabelValue = (TextView)(sectionLayout.findViewById(R.id.tv_case_sla));
        LinearLayout labelLayout=(LinearLayout)(sectionLayout.findViewById(R.id.label_layout));
        // A new helper is built on every call; it supplies the prefilled department and manager
        // values for expense report label fields below.
        ExpenseReportHelper expenseReportHelper=new ExpenseReportHelper(context);

        // With a null attribute, the inflated layout comes back with no label, tags or listeners.
        if (attribute != null)
        {
            String rightLabel = attribute.getModifiedLabel();
            /**
             * to get the formula attributes.
             */
            JSONObject attributeObject = attribute.getAttributeData();
            String textFormat = attribute.getTextCase();
            boolean isFormulaAttribute = false;
            if (attributeObject != null)
            {
                isFormulaAttribute = attributeObject.optBoolean(
                        "isFormulaAttribute");
            }

            JSONObject formulaArray = attribute.getSelectedAttribute();
            /* To set the Label */
            label.setText(rightLabel);
            commonUtil.setToolTipToLabel(sectionLayout, attribute.getIsHelpTextEnabled(), attribute.getHelpMessage(), isFrom);
            /* To set the input */
            value.setEnabled(!attribute.isDisabledField());
            attribute.setAttributeView(value);

            List<Attribute.Right> rightsList = attribute.getRightData();
            // Only the first right is used; an attribute with no rights still gets label
            // visibility and privilege handling below, but no tags or listeners.
            if (rightsList != null && rightsList.size() > 0)
            {
                Attribute.Right right = rightsList.get(0);
                String tagName = right.getTagName();
                String rightType = right.getTagType();

                // Every child view is tagged with the tag name plus a fixed suffix, so other code
                // can find it in the page container by tag, e.g. "city~label" or
                // "city~value~layout".
                label.setTag(R.string.label_tag, tagName + "~label");
                label.setTag(R.string.attribute_tag, attribute);
                sectionLayout.findViewById(R.id.view_mandatory).setTag(tagName + "~view");
                sectionLayout.findViewById(R.id.separator).setTag(tagName + "~separator~view");
                labelLayout.setTag(tagName + "~label~layout");
                sectionLayout.findViewById(R.id.value_layout).setTag(tagName + "~value~layout");
                value.setTag(tagName);
                sectionLayout.findViewById(R.id.flay_labels_container).setTag(tagName);

                // This container tag is set again further down with the email, phone and address
                // forms, and that later value is the one kept.
                if (isSectionRows && rowId!=null) {
                    sectionLayout.setTag(tagName + "~container~" + rowId);
                } else {
                    sectionLayout.setTag(tagName + "~container");
                }

                if(!commonUtil.isAttributeVisible(objectId,tagName,isFrom)){
                    sectionLayout.setVisibility(View.GONE);
                }
                if ("description".equals(tagName) && attribute.getTextAreaMessage()!=null && !attribute.getTextAreaMessage().isEmpty())
                {
                    value.setText(attribute.getTextAreaMessage());
                }
                /* Formula input fields are read-only outside the advanced search */
                if (("input").equals(rightType))
                {
                    if (isFormulaAttribute)
                    {
                        if (formulaArray!=null)
                        {
                            if (formulaArray.length() != 0)
                            {
                                if (!"AdvancedSearch".equals(isFrom))
                                {
                                    value.setEnabled(false);
                                }
                                // Words fields are registered only for a formula attribute whose
                                // selected-attribute object is non-empty.
                                formToWords(formulaArray, tagName, textFormat);
                                value.setSingleLine(false);
                            }
                        }
                        else
                        {
                            if (!"AdvancedSearch".equals(isFrom))
                            {
                                value.setEnabled(false);
                            }
                        }
                    }
                }
                /**
                 * To make the dueIn field in projects field is non-mandatory
                 */
                if("dueIn".equals(tagName) && objectId == AppConstants.OBJECT_PROJECTS){
                    attribute.setIsMandatory("false");
                }
                /**
                 * To disable the supplier item number field.
                 */
                if("supplierItemNumber".equals(tagName) && objectId == AppConstants.OBJECT_PURCHASE_ORDERS){
                    value.setEnabled(false);
                }
                // Reference fields stay editable only in advanced search and for
                // supplierItemPrice.
                if (("referenceField".equals(rightType))
                        && !("AdvancedSearch").equals(isFrom) &&
                        !("supplierItemPrice".equals(tagName)))
                {
                    value.setEnabled(false);
                    addReferenceAppField(tagName, attribute,label);
                }
                try
                {
                    JSONObject attributeToTagName = new JSONObject();
                    if (isSectionRows && rowId != null)
                    {
                        // Email and phone containers are keyed by attribute id rather than tag
                        // name, and address parts also carry the address attribute id, so several
                        // addresses in one form get distinct keys. Example:
                        // "city~<addressAttributeId>~container~<rowId>".
                        if ("email".equals(right.getTagType()) || "phone".equals(right.getTagType()))
                        {
                            attributeToTagName.put("containerTagName", attribute.getAttributeId() + "~container~" + rowId);
                        } else if (!attribute.getAddressAttributeId().startsWith("addMoreAttributeId")) {
                            if ("addressLine1".equals(tagName)
                                    || "addressLine2".equals(tagName)
                                    || "city".equals(tagName)
                                    || "county".equals(tagName)
                                    || "district".equals(tagName)
                                    || "state".equals(tagName)
                                    || "zipCode".equals(tagName)
                                    || "deliveryInstructions".equals(tagName)) {
                                attributeToTagName.put("containerTagName", tagName + "~" + attribute.getAddressAttributeId() + "~container~" + rowId);
                            } else {
                                attributeToTagName.put("containerTagName", tagName + "~container~" + rowId);
                            }
                        }
                    } else {
                        if ("email".equals(right.getTagType()) || "phone".equals(right.getTagType()))
                        {
                            attributeToTagName.put("containerTagName", attribute.getAttributeId() + "~container");
                        } else if (!attribute.getAddressAttributeId().startsWith("addMoreAttributeId")) {
                            if ("addressLine1".equals(tagName)
                                    || "addressLine2".equals(tagName)
                                    || "city".equals(tagName)
                                    || "county".equals(tagName)
                                    || "district".equals(tagName)
                                    || "state".equals(tagName)
                                    || "zipCode".equals(tagName)
                                    || "deliveryInstructions".equals(tagName)) {
                                attributeToTagName.put("containerTagName", tagName + "~" + attribute.getAddressAttributeId() + "~container");
                            } else {
                                attributeToTagName.put("containerTagName", tagName + "~container");
                            }
                        }
                    }

                    attributeToTagName.put("tagType", right.getTagType());
                    // The attribute-id maps are filled only with edit privilege. Key forms are
                    // "<attrId>", "<attrId>~<rowId>", "<attrId>~~<addressAttrId>" and
                    // "<attrId>~<rowId>~~<addressAttrId>"; the double tilde separates the address
                    // id from the row id.
                    if (isEditPrivilge)
                    {
                        if (isSectionRows && rowId!=null)
                        {
                            if ("addressLine1".equals(tagName)
                                    || "addressLine2".equals(tagName)
                                    || "city".equals(tagName)
                                    || "county".equals(tagName)
                                    || "state".equals(tagName)
                                    || "county".equals(tagName)
                                    || "district".equals(tagName)
                                    || "zipCode".equals(tagName)
                                    || "deliveryInstructions".equals(tagName))
                            {
                                attributeIdToTagName.put(attribute.getAttributeId() + "~" + rowId + "~~" + attribute.getAddressAttributeId(), attributeToTagName);
                                attrIdToAttribute.put(attribute.getAttributeId() + "~" + rowId + "~~"+attribute.getAddressAttributeId(), attribute);
                                formAttrToAttList(attribute.getAttributeId(), attribute.getAttributeId() + "~" + rowId + "~~"+attribute.getAddressAttributeId());
                            } else {
                                attributeIdToTagName.put(attribute.getAttributeId() + "~" + rowId, attributeToTagName);
                                attrIdToAttribute.put(attribute.getAttributeId() + "~" + rowId, attribute);
                                formAttrToAttList(attribute.getAttributeId(), attribute.getAttributeId() + "~" + rowId);
                            }
                        } else {
                            if ("addressLine1".equals(tagName) ||
                                    "addressLine2".equals(tagName) ||
                                    "city".equals(tagName) ||
                                    "county".equals(tagName) ||
                                    "district".equals(tagName) ||
                                    "state".equals(tagName) ||
                                    "zipCode".equals(tagName) ||
                                    "deliveryInstructions".equals(tagName)) {
                                attributeIdToTagName.put(attribute.getAttributeId() + "~~" + attribute.getAddressAttributeId(), attributeToTagName);
                                attrIdToAttribute.put(attribute.getAttributeId()+"~~"+attribute.getAddressAttributeId(), attribute);
                                formAttrToAttList(attribute.getAttributeId(), attribute.getAttributeId()+"~~"+attribute.getAddressAttributeId());

                            } else {
                                attributeIdToTagName.put(attribute.getAttributeId(), attributeToTagName);
                                attrIdToAttribute.put(attribute.getAttributeId(), attribute);
                                formAttrToAttList(attribute.getAttributeId(), attribute.getAttributeId());
                            }
                        }
                    }
                    // Keyed by tag name alone, so in multi-row sections a later row replaces an
                    // earlier row's entry.
                    tagNameToAttribute.put(tagName, attribute);
                }
                catch (JSONException e)
                {
                    Log.d("LayoutGeneration :: ", "getSectionInputField :: "+e.getMessage());
                }
                if ("number".equals(right.getTagType()))
                {
                    // Without TYPE_NUMBER_FLAG_SIGNED the numeric keyboard gives no minus sign.
                    value.setInputType(InputType.TYPE_CLASS_NUMBER
                            | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                    if ("AdvancedSearch".equals(isFrom))
                    {
                        // setFilters replaces the whole filter array, so the probability and
                        // cvvNumber filters below win over this 15-character limit in advanced
                        // search.
                        InputFilter[] advanceSearchFilterArray = new InputFilter[1];
                        advanceSearchFilterArray[0] = new InputFilter.LengthFilter(15);
                        value.setFilters(advanceSearchFilterArray);

                    }
                    if ("probability".equals(tagName)) {
                        InputFilter[] filterArray = new InputFilter[1];
                        filterArray[0] = new InputFilter.LengthFilter(6);
                        value.setFilters(filterArray);
                    } else if ("cvvNumber".equals(tagName)) {
                        InputFilter[] filterArray = new InputFilter[1];
                        filterArray[0] = new InputFilter.LengthFilter(4);
                        value.setFilters(filterArray);
                        // The cvv number is masked like a password and limited to 4 characters.
                        value.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    }
                }
                else if ("link".equals(right.getTagType())|| "website".equals(tagName))
                {
                    value.setInputType(InputType.TYPE_CLASS_TEXT);
                }
                else if ("email".equals(right.getTagType()))
                {
                    value.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                }
                /** to set the email input type for the case email field.*/
                if ("caseEmail".equals(tagName)) {
                    value.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                }
                // On opportunities with an automatic sales cycle, salesCycleName and probability
                // are hidden on create and similar screens, and only salesCycleName is made
                // read-only on Edit. Otherwise, and always in advanced search, only salesCycleName
                // is hidden.
                if (tagName != null && ("salesCycleName".equals(tagName)||"probability".equals(tagName))
                        && objectId == AppConstants.OBJECT_OPPORTUNITIES)
                {
                    if ("Automatic".equals(opportunitiesHelper.getSalesCycleType())
                            && !"AdvancedSearch".equals(isFrom))
                    {
                        if(!"Edit".equals(isFrom)){
                            sectionLayout.setVisibility(View.GONE);
                        }else if("salesCycleName".equals(tagName)  && "Edit".equals(isFrom)
                                && "Automatic".equals(opportunitiesHelper.getSalesCycleType())){
                            value.setEnabled(false);
                        }
                    }
                    else if("salesCycleName".equals(tagName))
                    {
                        sectionLayout.setVisibility(View.GONE);
                    }
                }
                // Same rule as the sales cycle above, applied to the lead qualification cycle.
                if ("qualificationCycleName".equals(tagName) && objectId == AppConstants.OBJECT_LEADS) {
                    if ("Automatic".equals(leadsHelper.getQualificationCycleType())
                            && !"AdvancedSearch".equals(isFrom))
                    {
                        if(!"Edit".equals(isFrom)){
                            sectionLayout.setVisibility(View.GONE);
                        }else if("qualificationCycleName".equals(tagName) && "Edit".equals(isFrom)
                                && "Automatic".equals(leadsHelper.getQualificationCycleType())){
                            value.setEnabled(false);
                        }
                    }
                    else if("qualificationCycleName".equals(tagName))
                    {
                        sectionLayout.setVisibility(View.GONE);
                    }
                }
                // Approver fields are hidden where no approval exists yet and read-only on Edit;
                // work orders are excluded from this rule.
                if (tagName != null && ("approverObjectRefName".equals(tagName)
                        || "currentApprover".equals(tagName))
                        && objectId != AppConstants.OBJECT_WORKODERS)
                {
                    if("Create".equals(isFrom) || "AdvancedSearch".equals(isFrom)
                            || "CustomConversion".equals(isFrom)){
                        sectionLayout.setVisibility(View.GONE);
                    }else if("Edit".equals(isFrom)){
                        value.setEnabled(false);
                    }
                }
                else if (tagName != null && "bouncedReason".equals(tagName) && "AdvancedSearch".equals(isFrom)) {
                    sectionLayout.setVisibility(View.GONE);
                }

                // Final container tag, which replaces the one set above; the expense and
                // line-level calculations below read the row id from its last "~" segment.
                if (isSectionRows && rowId!=null)
                {
                    if ("email".equals(right.getTagType()) || "phone".equals(right.getTagType()))
                    {
                        sectionLayout.setTag(attribute.getAttributeId() + "~container~" + rowId);
                    } else if ("addressLine1".equals(tagName)
                            || "addressLine2".equals(tagName)
                            || "city".equals(tagName)
                            || "county".equals(tagName)
                            || "district".equals(tagName)
                            || "state".equals(tagName)
                            || "zipCode".equals(tagName)
                            || "deliveryInstructions".equals(tagName)) {
                        sectionLayout.setTag(tagName + "~" + attribute.getAddressAttributeId() + "~container~" + rowId);
                    } else {
                        sectionLayout.setTag(tagName + "~container~" + rowId);
                    }
                } else {
                    if ("email".equals(right.getTagType()) || "phone".equals(right.getTagType())) {
                        sectionLayout.setTag(attribute.getAttributeId() + "~container");
                    } else if ("addressLine1".equals(tagName)
                            || "addressLine2".equals(tagName)
                            || "city".equals(tagName)
                            || "county".equals(tagName)
                            || "district".equals(tagName)
                            || "state".equals(tagName)
                            || "zipCode".equals(tagName)
                            || "deliveryInstructions".equals(tagName)) {
                        sectionLayout.setTag(tagName + "~" + attribute.getAddressAttributeId() + "~container");
                    } else {
                        sectionLayout.setTag(tagName + "~container");
                    }
                }

                /** To add placeholder even before for the fields.*/
                if (right.getPlaceHolder() != null && !"".equals(right.getPlaceHolder()))
                {
                    value.setHint(right.getPlaceHolder());
                }
                else
                {
                    value.setHint(rightLabel);
                    if (("number").equals(right.getTagType()))
                    {
                        value.setHint("0");
                    }
                }
                /**
                 * Span fields and the case sla name are shown in the label view instead of the input.
                 */
                if (("span").equals(right.getTagType()) || ("label").equals(right.getTagType()) && "slaName".equals(tagName)) {
                    value.setVisibility(View.GONE);
                    // Values written through the attribute's view now go to this TextView, not the
                    // hidden input.
                    attribute.setAttributeView(caseSLALabelValue);
                    caseSLALabelValue.setTag(tagName);
                    caseSLALabelValue.setVisibility(View.VISIBLE);
                }
                /**
                 * Label fields and the expense quantity field are prefilled where needed and disabled.
                 */
                if (("label").equals(right.getTagType())||
                        ("expenseQuantity".equals(tagName) && ("number".equals(right.getTagType())))) {
                    if("employeeName".equals(tagName)&& !"AdvancedSearch".equals(isFrom)){
                        value.setText(DefaultConstants.getDefaultConstantsInstance().getUserData().getEmployeeName());
                    }else if("departmentName".equals(tagName)&& !"AdvancedSearch".equals(isFrom)
                            && objectId==AppConstants.OBJECT_EXPENSE_REPORT){
                        value.setText(expenseReportHelper.getDepartmentName());
                        value.setTag(expenseReportHelper.getDepartmentId());
                    }else if("approverObjectRefName".equals(tagName)&& !"AdvancedSearch".equals(isFrom)
                            && objectId==AppConstants.OBJECT_EXPENSE_REPORT){
                        value.setText(expenseReportHelper.getManagerName());
                    }
                    value.setEnabled(false);
                }
                // Only the first matching branch of this chain applies.
                if (("expenseNote".equals(tagName)||"serviceNote".equals(tagName)||"itemNote".equals(tagName)||
                        "milestoneNote".equals(tagName)||"projectNote".equals(tagName)||
                        attribute.getAttributeId().startsWith("row_note_")||"notes".equals(tagName)||
                        "rowNote".equals(tagName)) && "simpleTextarea".equals(right.getTagType())){
                    sectionLayout.setVisibility(View.GONE);
                    if("AdvancedSearch".equals(isFrom) && attribute.getAttributeId().startsWith("row_note_"))
                    {
                        /** If the attribute starts with row_note_ the attribute Name is set to note. */
                        label.setText(R.string.note);
                        value.setHint(R.string.note);
                    }
                }else if(("expenseQuantity".equals(tagName) && ("number".equals(right.getTagType())))){
                    sectionLayout.setVisibility(View.GONE);
                }else if("daysPastDue".equals(tagName) && !"Edit".equals(isFrom) && !"CustomConversion".equals(isFrom)){
                    sectionLayout.setVisibility(View.GONE);
                }else if("salesRepName".equals(tagName)||"itemCode".equals(tagName)||"daysPastDue".equals(tagName)){
                    value.setEnabled(false);
                }
                else if("shipmentStatus".equals(tagName) && "AdvancedSearch".equals(isFrom) && objectId==AppConstants.OBJECT_ORDERS)
                {
                    sectionLayout.setVisibility(View.GONE);
                }
                if ("externalRefId".equals(tagName) && "Edit".equals(isFrom)){
                    value.setEnabled(false);
                }
                if (objectId == AppConstants.OBJECT_ORDERS && "authorizeCode".equals(tagName)) {
                    sectionLayout.setVisibility(View.GONE);
                }
                if("unitPrice".equals(tagName) || "supplierItemPrice".equals(tagName))
                {
                    // && binds tighter than ||: disabled for invoices or estimates with item
                    // pricing "N", or work orders with multi-currency "N". All three helpers are
                    // dereferenced for any unitPrice or supplierItemPrice field, whatever the
                    // object.
                    if(("N".equals(invoiceHelper.getIsItemPricingEnabled())
                            && AppConstants.OBJECT_INVOICE == objectId) ||
                            ("N".equals(estimateHelper.getIsItemPricingEnabled())
                                    && AppConstants.OBJECT_ESTIMATES == objectId ||
                                    (AppConstants.OBJECT_WORKODERS == objectId &&
                                            "N".equals(workOrderHelper.getIsMultiCurrency()))))
                    {
                        value.setEnabled(false);
                    }
                    value.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);
                    value.setHint("0.00");
                }else if("quantity".equals(tagName)){
                    value.setHint("0.00");
                    value.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);
                }
                if("employeeName".equals(tagName) && objectId == AppConstants.OBJECT_TIMESHEETS){
                    value.setEnabled(false);
                }
                // In advanced search these totals become blank numeric criteria instead of
                // computed values.
                if (("subTotal".equals(tagName) || "discountAmount".equals(tagName) || "taxAmount".equals(tagName)
                        || "total".equals(tagName) || "totalBackorderQuantity".equals(tagName)
                        || "totalOrderQuantity".equals(tagName) || "propertiesRatePerPeriod".equals(tagName)) &&
                        (objectId==AppConstants.OBJECT_ESTIMATES || objectId==AppConstants.OBJECT_WORKODERS
                                || objectId==AppConstants.OBJECT_ORDERS || objectId==AppConstants.OBJECT_PROPERTIES)
                        && "AdvancedSearch".equals(isFrom)){
                    value.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                    value.setText("");
                }
                // This check can only disable a field; it never re-enables one disabled above.
                if(!commonUtil.isAttributeEnabled(objectId,tagName,isFrom)){
                    value.setEnabled(false);
                }
                if (attribute.getDefaultData() != null)
                {
                    // Reads as (not Edit and not AdvancedSearch) or isAddNewRow, so defaults also
                    // fill rows added during Edit.
                    if (!"Edit".equals(isFrom) && !"AdvancedSearch".equals(isFrom) || isAddNewRow)
                    {
                        value.setText(attribute.getDefaultData());
                        // Non-custom fields that got a default in a new row are recorded in
                        // numbericFormulaAttr when that list exists.
                        if (isAddNewRow && (!"formula".equals(right.getTagType())||("formula".equals(right.getTagType()) && !"Custom".equals(attribute.getType()))))
                        {
                            if (numbericFormulaAttr != null) {
                                numbericFormulaAttr.add(tagName);
                            }
                        }
                    }
                }
                // Reads as number, or formula, or a unitPrice/supplierItemPrice reference field;
                // each only outside advanced search.
                if (("number".equals(right.getTagType())||"formula".equals(right.getTagType())||
                        ("unitPrice".equals(tagName) || "supplierItemPrice".equals(tagName))&& "referenceField".equals(right.getTagType()))
                        && !"AdvancedSearch".equals(isFrom) )
                {
                    setPlaceHolder(value,attribute);
                }
                // In advanced search only numeric custom formulas are shown; a missing formula
                // type counts as numeric.
                if ("formula".equals(right.getTagType()) && ("Custom").equals(attribute.getType()) &&"AdvancedSearch".equals(isFrom)){
                    String calculationType = attribute.getFormulaType();
                    if (calculationType == null) {
                        calculationType = "numeric_formula";
                    }
                    if(!"numeric_formula".equals(calculationType)) {
                        sectionLayout.setVisibility(View.GONE);
                    }
                }
                if (("referenceField").equals(rightType)
                        && !"AdvancedSearch".equals(isFrom) &&
                        !("supplierItemPrice".equals(tagName)))
                {
                    value.setEnabled(false);
                    JSONObject referenceObject = attribute.getReferenceObject();
                    JSONObject associateObject = attribute.getAssociateObject();
                    if (associateObject!=null && referenceObject!=null)
                    {
                        try
                        {
                            String associateTagName = associateObject
                                    .optString("referenceTagName");
                            String associateAttrTagType = associateObject
                                    .optString("referenceAttributeTag");
                            String associateAttrId = associateObject
                                    .optString("referenceAttributeId");
                            // The associated attribute's reference keys are written into the
                            // reference object before it is stored in referenceAppField.
                            referenceObject.put("referenceTagName", associateTagName);
                            referenceObject.put("referenceAttributeTag", associateAttrTagType);
                            referenceObject.put("referenceAttributeId", associateAttrId);
                            if ("date".equals(associateAttrTagType)) {
                                value.setHint(DefaultConstants.getDefaultConstantsInstance()
                                        .getUserData().getDateFormat()
                                        .toLowerCase(Locale.getDefault()));
                            }
                            else if ("number".equals(associateAttrTagType))
                            {
                                value.setHint("0.00");
                            }
                            else if ("currency".equals(associateAttrTagType))
                            {
                                value.setHint("0.00 "+DefaultConstants
                                        .getDefaultConstantsInstance().getUserData().getCurrencyCode());
                            }
                        }
                        catch (JSONException e)
                        {
                            Log.d("LayoutGeneration",  "getSectionInputField: "+e.getMessage());
                        }
                    }
                    // Stored even when the reference object is null.
                    referenceAppField.put(tagName, referenceObject);
                    value.setSingleLine(false);

                }
                // Counter values are generated, so the field is neither editable nor focusable
                // outside advanced search.
                if ("counter".equals(rightType) && !"AdvancedSearch".equals(isFrom))
                {
                    value.setHint(R.string.auto_generate_string);
                    value.setEnabled(false);
                    value.setFocusable(false);
                }
                // Defaults to "2" only for the label tag; the listeners below read
                // attribute.getScale() again and apply their own defaults.
                String scale = attribute.getScale();
                if (scale == null || "".equals(scale))
                {
                    scale = "2";
                }
                label.setTag(R.string.scale_tag, scale);
                final EditText valueField = value;
                // Returning false lets the touch reach the EditText as usual; only the current
                // field and the touch flag are recorded.
                value.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                            currentValueField = valueField;
                            isNumberTouch=true;
                            return false;
                    }
                });
                /*Listening the value changes of the value field*/
               final String[] oldText = {""};
               final LinearLayout parentLayout=sectionLayout;
               final EditText valueText = value;
               value.addTextChangedListener(new TextWatcher() {
                   // Length before each edit; lets the decimal point be appended only when text
                   // grows, so deleting back to that length does not add it again.
                   private int lastLength = 0;

                   @Override
                   public void onTextChanged(CharSequence s, int start,
                                             int before, int count) {
                       isNumberTouch=true;
                   }

                   @Override
                   public void beforeTextChanged(CharSequence s,
                                                 int start, int count,
                                                 int after) {
                       lastLength=valueText.getText().toString().length();

                   }

                   @Override
                   public void afterTextChanged(Editable s) {
                       String scale = attribute.getScale();
                       String precision = attribute.getPrecision();
                       if(precision == null || "".equals(precision))
                       {
                           // Precision falls back to 20 digits, so the parse below always gets a
                           // non-empty string.
                           precision = "20";
                       }
                       if(!"formula".equals(right.getTagType()) || ("formula".equals(right.getTagType()) && !"Custom".equals(attribute.getType())))
                           if(("number".equals(right.getTagType())||"formula".equals(right.getTagType())||
                                   ("unitPrice".equals(tagName) || "supplierItemPrice".equals(tagName))&& "referenceField".equals(right.getTagType()))
                                   && !"AdvancedSearch".equals(isFrom)){
                               int precisionValue=20, scaleValue=-1, newValue=0;
                               if("probability".equals(tagName))
                               {
                                   scaleValue=2;
                                   precisionValue=8;
                               }
                               if(precision != null && !"".equals(precision)) {
                                   precisionValue = Integer.parseInt(precision);
                               }
                               // A quantity with no scale allows no decimal digits.
                               if(("quantity".equals(tagName)|| "supplierItemQuantity".equals(tagName)) &&
                                       (scale == null || "".equals(scale))) {
                                   scaleValue = 0;
                               }
                               if(scale != null && !"".equals(scale))
                               {
                                   try {
                                       scaleValue = Integer.parseInt(scale);
                                   }catch(Exception e){
                                       scaleValue = 2;
                                   }
                               }

                               if(precisionValue > 0){
                                   setPrecisionValue(precisionValue, valueText);
                               }

                               // appends the decimal point once all the integer digits are entered
                               if(precisionValue > 0 && scaleValue > 0) {
                                   // Integer digits allowed = precision - scale. Example:
                                   // precision 10, scale 2 gives 8, so typing the 8th digit of
                                   // "12345678" makes it "12345678." automatically.
                                   newValue = precisionValue - scaleValue;
                                   Editable editableValue = valueText.getText();
                                   if(editableValue.length() == newValue  && lastLength < editableValue.length())
                                   {
                                       editableValue.append(".");
                                   }
                               }

                               if(precisionValue > 0 && scaleValue > 0 && newValue > 0)
                               {
                                   setScaleValue(valueText, precisionValue, scaleValue, newValue);
                               }else if(scaleValue > 0)
                               {
                                   // Without a usable precision the field gets 20 total digits,
                                   // e.g. scale 2 leaves 18 integer digits.
                                   setScaleValue(valueText, 20, scaleValue, 20-scaleValue);
                               }
                               // a zero scale allows no decimal digits
                               if(scaleValue == 0)
                               {
                                   // With scale 0 all precision digits are integer digits;
                                   // precision 0 or less falls back to 20.
                                   int newPrecisionValue =  precisionValue <= 0 ? 20 : precisionValue;
                                   newValue =   newPrecisionValue - scaleValue;
                                   setScaleValue(valueText, newPrecisionValue, scaleValue, newValue);
                               }
                           }

                       if(!"AdvancedSearch".equals(isFrom)) {
                           // Words fields follow typing only for disabled fields, whose text is
                           // set by code, or in custom conversion; editable fields update them on
                           // focus loss.
                           if (!valueText.isEnabled()||actionType.equals("CustomConversion")) {
                               if (tagNametoWordsList.containsKey(attribute.getAttributeId())) {
                                   setToWordsField(String.valueOf(valueText.getText()),
                                           tagNametoWordsList.get(attribute.getAttributeId()),
                                           isSectionRows, rowId, isFrom,
                                           "number", DefaultConstants.getDefaultConstantsInstance()
                                                   .getUserData().getCurrencyCode());
                               }
                           }
                       }

                       if("number".equals(right.getTagType()))
                               {
                           if (!"AdvancedSearch".equals(isFrom))
                           {
                               try
                               {
                                   // A max range of 0.0 means no limit. Empty or "." input fails
                                   // to parse and is ignored by the catch.
                                   double rangeNumber = attribute.getMaxRange();
                                   if (rangeNumber != 0.0)
                                   {
                                       double currentValue = Double.parseDouble(s.toString());
                                       if (currentValue > rangeNumber)
                                       {
                                           // Reverting calls this watcher again with the old text.
                                           valueText.setText(oldText[0]);
                                           new AlertDialogUtil().alertDialogBuilder(context, "Alert",
                                                   "The value entered cannot exceed the maximum range. (Maximum range set for this field is " + rangeNumber + ")",
                                                   1,
                                                   LayoutGeneration.this,
                                                   null, 0, null);
                                       }
                                   }
                               }catch (Exception e){
                                   Log.d("LayoutGeneration:","afterTextChanged: "+e.getMessage());

                               }
                           }
                               }
                       if("expenseQuantity".equals(tagName) && objectId== AppConstants.OBJECT_EXPENSE_REPORT
                               && ! "AdvancedSearch".equals(isFrom))
                       {
                           // The last "~" segment of the container tag is the row id, e.g.
                           // "quantity~container~r1" gives "r1".
                           String value = (String) parentLayout.getTag();
                           new ExpenseReportCreate().expenseAmountCalculations(context, pageContainer,
                                   value.split("~")[value.split("~").length - 1], section, "quantityTracked", null);
                       } else if (("quantity".equals(tagName) || "unitPrice".equals(tagName) || "supplierItemPrice".equals(tagName)||
                               "supplierItemQuantity".equals(tagName))
                               && (objectId == AppConstants.OBJECT_INVOICE || objectId == AppConstants.OBJECT_ESTIMATES
                               || objectId == AppConstants.OBJECT_WORKODERS || objectId == AppConstants.OBJECT_ORDERS
                               || objectId == AppConstants.OBJECT_PURCHASE_ORDERS)&&
                               !"AdvancedSearch".equals(isFrom)) {
                           String value = (String) parentLayout.getTag();
                           // Each create helper is used only for its own object id; the others
                           // stay null.
                           if (objectId == AppConstants.OBJECT_INVOICE)
                           {
                               invoiceCreate.invoiceLineLevelCalculation(context, pageContainer,
                                       value.split("~")[value.split("~").length - 1],sections);
                           }
                           else if (objectId == AppConstants.OBJECT_ESTIMATES)
                           {
                                estimateCreate.estimateLineLevelCalculation(pageContainer,
                                       value.split("~")[value.split("~").length - 1],sections);

                           }
                           else if (objectId == AppConstants.OBJECT_WORKODERS)
                           {
                               workOrderCreate.workOrderLineLevelCalculation(pageContainer,
                                               value.split("~")[value.split("~").length - 1],
                                               sections);
                           } else if (objectId == AppConstants.OBJECT_ORDERS) {
                               orderCreate.orderLineLevelCalculation(pageContainer,
                                       value.split("~")[value.split("~").length - 1], sections, isFrom);
                           } else if (objectId == AppConstants.OBJECT_PURCHASE_ORDERS) {
                               purchaseOrderCreate.orderLineLevelCalculation(pageContainer,
                                       value.split("~")[value.split("~").length - 1], sections, isFrom);
                           }else if(objectId == AppConstants.OBJECT_SALES_RETURN){
                               salesReturnCreate.lineLevelCalculation(pageContainer,
                                       value.split("~")[value.split("~").length - 1], sections, isFrom);

                           }
                       }

                       if(isRedirectionCompleted())
                       {
                           if (drivingFormulaAttributes.contains(tagName))
                           {
                               // A custom formula field's own changes never start numeric or
                               // advanced formula recalculation.
                               if (!"formula".equals(right.getTagType())||("formula".equals(right.getTagType()) && !"Custom".equals(attribute.getType())))
                               {
                                   if(!"AdvancedSearch".equals(isFrom))
                                   {
                                       functionalDependency.calculateNumericValue(context, pageContainer,
                                               tagNameToFormulaObject,
                                               drivingFormulaAttributes,
                                               tagNameToFormulaList,
                                               tagNameToAttribute, sections, tagName, "layout",rowId,tagNameToAdvancedFormulaObject,tagNameToAdvancedFormulaList);
                                       functionalDependency.calculateAdvancedFormulaValue(context,pageContainer,tagNameToAttribute,tagName,"layout",
                                               tagNameToAdvancedFormulaObject,tagNameToAdvancedFormulaList,rowId);
                                   }
                               }

                           }
                       }

                       if(drivingDateAttributes.contains(tagName)&& !"AdvancedSearch".equals(isFrom) && !"formula".equals(right.getTagType())&&
                               (!"number".equals(right.getTagType())))
                       {
                           functionalDependency.populateFunctionDateField(context,
                                   pageContainer,tagNameToDateList,tagNameToDateObject,tagNameToAttribute,sections,tagName,valueText.getText().toString(),rowId);
                       }else if(drivingDateAttributes.contains(tagName)&& !"AdvancedSearch".equals(isFrom) && !"formula".equals(right.getTagType())&&
                               ("number".equals(right.getTagType()))){
                           // An empty or lone "." number is passed as "0", so the date calculation
                           // always receives a numeric string.
                           if(!"".equals(valueText.getText().toString())&&!".".equals(valueText.getText().toString())){
                               functionalDependency.populateFunctionDateField(context,
                                       pageContainer,tagNameToDateList,tagNameToDateObject,tagNameToAttribute,sections,tagName,valueText.getText().toString(),rowId);
                           }else {
                               functionalDependency.populateFunctionDateField(context,
                                       pageContainer,tagNameToDateList,tagNameToDateObject,tagNameToAttribute,sections,tagName,"0",rowId);
                           }
                       }
                       // onTextChanged runs before this and sets the flag, so it is true for any
                       // text change, typed or set by code; it is shared by all fields of this
                       // instance and cleared here.
                       if(drivingDynamicDateAttr.contains(tagName) && !"AdvancedSearch".equals(isFrom) && isNumberTouch){
                           isNumberTouch=false;
                           functionalDependency.calculateDynamicDate(context,pageContainer,tagNameToDynamicDate,drivingDynamicDateAttr,
                                   tagNameToDynamicDateList,tagNameToAttribute,sections,tagName,"layout",rowId);
                       }
                   }
               });

                final EditText currentField=value;
                value.setOnFocusChangeListener(new View.OnFocusChangeListener()
                {
                    // Rounding method and scale are read once, when the listener is created.
                    String roundOff=attribute.getRoundingMethod();
                    String scale = attribute.getScale();

                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if(!hasFocus)
                        {
                            // Dependencies are applied on every focus loss, before rounding
                            // changes the text.
                            setIndividualDependency(isFrom, pageContainer, attribute,rowId);
                            /*to set the rounding method value according to the data.*/
                            if((("number".equals(right.getTagType()))||(("unitPrice".equals(tagName) || "supplierItemPrice".equals(tagName))
                                    && ("referenceField".equals(right.getTagType())))||
                                    ("formula".equals(right.getTagType()) && !"Custom".equals(attribute.getType())))
                                    && !"AdvancedSearch".equals(isFrom))
                            {
                                // On blur a missing scale means 2 decimals, unlike while typing,
                                // where it means no scale limit unless the field is a quantity.
                                int scaleValue = 2;
                                if (scale != null && !"".equals(scale))
                                {
                                    try {
                                        scaleValue = Integer.parseInt(scale);
                                    } catch (Exception e) {
                                        scaleValue = 2;
                                    }
                                }
                                if (scaleValue > 0)
                                {
                                    setRoundingMethod(currentField, roundOff, scaleValue, right.getTagType());
                                } else {
                                    // With scale 0 a trailing point is dropped, e.g. "12." becomes
                                    // "12".
                                    String textValue = currentField.getText().toString();
                                    if (textValue.endsWith("."))
                                    {
                                        String newText = textValue.substring(0, textValue.length() - 1);
                                        currentField.setText(newText);
                                    }
                                }
                                if("quantity".equals(tagName) && objectId==AppConstants.OBJECT_ORDERS && !
                                        "AdvancedSearch".equals(isFrom)) {
                                    // The value field's tag is the tag name, set above, unless it
                                    // has been replaced with a minimum order quantity; only then
                                    // is the check made. Example: minimum "5", text "3" gives an
                                    // alert and the text becomes "5". Empty or "." counts as 0.
                                    final String minOrderQuantity = (String) currentField.getTag();
                                    if (!minOrderQuantity.equals(tagName)) {
                                        double minQuantityValue = Double.parseDouble(minOrderQuantity);
                                        String quantityText = currentField.getText().toString();
                                        double currentQuantityValue = 0;
                                        if (!"".equals(quantityText) && !".".equals(quantityText)) {
                                            currentQuantityValue = Double.parseDouble(quantityText);
                                        }
                                        if (currentQuantityValue < minQuantityValue) {
                                            new AlertDialogUtil().alertDialogBuilder(context, "Quantity should not be less than minimum order quantity.", 1, null, null, 0, null);
                                            currentField.setText(minOrderQuantity);
                                        }

                                    }
                                }
                                if(!"AdvancedSearch".equals(isFrom) && "number".equals(right.getTagType()))
                                {
                                    if (tagNametoWordsList.containsKey(attribute.getAttributeId())) {
                                        List<String> pricesList = tagNametoWordsList.get(attribute.getAttributeId());
                                        String valueString = String.valueOf(currentField.getText());

                                        setToWordsField(valueString, pricesList,
                                                isSectionRows, rowId, isFrom,
                                                "number", DefaultConstants.getDefaultConstantsInstance()
                                                        .getUserData().getCurrencyCode());
                                    }
                                }
                            }
                            // Saved after rounding and minimum-quantity correction, so a range
                            // violation reverts to the last committed value.
                            oldText[0] =currentField.getText().toString();
                        }
                    }});
                String propertyTagName=tagName;
                if(("propertyYearBuild".equals(propertyTagName)|| "propertyNumberOfUnits".equals(propertyTagName)) &&
                        (objectId== AppConstants.OBJECT_RECEIVING || objectId==AppConstants.OBJECT_MOVE_TRANSACTION
                                || objectId==AppConstants.OBJECT_PROPERTIES) ){
                    // Year built and number of units take whole numbers only.
                    currentField.setHint("0");
                    currentField.setInputType(InputType.TYPE_CLASS_NUMBER);
                }
                if("paymentScheduleType".equals(propertyTagName)){

                    currentField.setEnabled(false);
                    // Payment schedule type is fixed to "Percentage" and not editable.
                    currentField.setText("Percentage");
                }
                if("paymentScheduleStatus".equals(propertyTagName)){

                    currentField.setEnabled(false);
                    // Status starts as "Pending" except on existing rows in Edit.
                    if(!"Edit".equals(isFrom) || isAddNewRow) {
                        currentField.setText("Pending");
                    }
                }
            }

            setLabelVisibility(attribute.getIsShowLabel(), labelLayout, isFrom);
            advancedSearchMandatory(attribute.getSearchObject(), sectionLayout, isFrom);
            isHasEditPrivilege(sectionLayout, attribute, isFrom);
            // getAddressAttributeId() must not be null; it is dereferenced for every non-null
            // attribute. Rule-driven visibility, mandatory and value data apply only to other
            // attributes, and only with edit privilege.
            if (!attribute.getAddressAttributeId().startsWith("addMoreAttributeId"))
            {
                if (isEditPrivilge) {
                    setVisibilityData(attribute, sectionLayout, isFrom, attribute.getVisibleObject(), rowId, isSectionRows);
                    setMandatoryData(attribute, sectionLayout, isFrom, attribute.getMandatoryObject(), rowId, isSectionRows);
                    setValueData(attribute, sectionLayout, isFrom, attribute.getValueObject(), rowId, isSectionRows);
                }
            }
        }/*If attribute is not the null*/
        return sectionLayout;
    }

    /**
     * Tag names of the reference objects that drive other fields. addReferenceAppField adds each
     * name only once, so that path never adds a duplicate.
     */
    public List<String> drivingReferenceTagName;

    /*
     * To hold the caseName using word given in the create form.
     */
    protected Map<String, String> wordCase;
    /*
     * Holds all attribute id and its words which are using in the sub form for
     * validation and calculation process.
     */
    protected Map<String, List<String>> tagNametoWordsList;

    /*
     * Holds all reference's name(customer,contact...) and its selected object
     * details like(customer selected object -> name, id, tagName).
     */
    public Map<String, JSONObject> referenceAppField;

    /*
     * Instances of all Helper class.
     */
    private PropertiesHelper propertiesHelper;

    /*
     * Add given Attribute to the reference app field list.
     */
    private void addReferenceAppField(String attributeTag, Attribute attribute,
                                      TextView fieldReferenceNameField) {
        // Everything below is inside one catch-all. Any failure, including a null
        // drivingReferenceTagName or referenceAppField, is only logged, and referenceAppField is
        // not updated for this attribute.
        try {
            JSONObject finalReferenceObject = attribute.getReferenceObject();
            JSONObject associateObject = attribute.getAssociateObject();
            // The link details are copied only when both objects exist. They are written onto the
            // object returned by getReferenceObject, so whoever reads referenceAppField gets
            // referenceTagName, referenceAttributeTag, referenceAttributeId and the whole
            // associated object along with the reference.
            if (associateObject != null && finalReferenceObject != null) {
                try {
                    finalReferenceObject.put("referenceTagName",
                            associateObject.optString("referenceTagName"));
                    finalReferenceObject.put("referenceAttributeTag", associateObject.optString("referenceAttributeTag"));
                    finalReferenceObject.put("referenceAttributeId", associateObject.optString("referenceAttributeId"));

                    finalReferenceObject.put("associatedObject", associateObject);
                    // For an address link, the visible name becomes the configured label of its
                    // address type. addressType defaults to "Billing Address", and the same string
                    // is passed as the fallback label. A link without addressType is therefore
                    // looked up as a billing address.
                    if ("address".equals(associateObject.optString("referenceAttributeTag"))) {
                        String addressAcctualType = commonUtil.getStdAddressTypeLabelNameFromConfig(context, objectId, associateObject
                                .optString("addressType", "Billing Address"), associateObject.optString("addressType", "Billing Address"));
                        fieldReferenceNameField.setText(addressAcctualType);
                    }
                } catch (JSONException jsonException) {
                    Log.d("LayoutGeneration", "getSectionInputField: " + jsonException.getMessage());
                }
            }
            // Only a non-null reference adds its tagName, and a name already in the list is not
            // added again.
            if (finalReferenceObject != null) {
                String referenceTagName = finalReferenceObject
                        .optString("tagName");
                if (!drivingReferenceTagName.contains(referenceTagName)) {
                    drivingReferenceTagName.add(referenceTagName);
                }
            }
            // The put happens even when finalReferenceObject is null.
            referenceAppField.put(attributeTag, finalReferenceObject);
        } catch (Exception exception) {
            Log.d("Exception ", exception.getMessage());
        }
    }

    /*
     * To add given Attribute id and its words to the tagNametoWordsList.
     */
    private void formToWords(JSONObject attributeObject, String word, String caseName) {
        // Words are grouped by attributeId, so every word used for one attribute shares one list.
        // Example: the first call for id "101" with "total" gives ["total"]. A later call with
        // "qty" gives ["total", "qty"], and repeating "total" leaves the list unchanged.
        String id = attributeObject.optString("attributeId");
        List<String> wordsList;
        if (tagNametoWordsList.containsKey(id)) {
            wordsList = tagNametoWordsList.get(id);
            if (wordsList != null) {
                if (wordsList.size() > 0 && !wordsList.contains(word)) {
                    wordsList.add(word);
                }
            }
        } else {
            wordsList = new ArrayList<>();
            wordsList.add(word);
        }
        // For a known id this stores the same list instance again. For a new id it stores the new
        // one-word list.
        tagNametoWordsList.put(id, wordsList);
        // wordCase is keyed by the word alone, so the same word given with another caseName
        // overwrites the earlier one, and the last call wins.
        wordCase.put(word, caseName);
    }

    /*
     * To set the default value for the given attribute.
     */
    private void setDefaultData(String tagName, JSONObject object,
                                TextView name, ImageView selectArrowImage) {
        // Both helpers are created on every call, whatever the tag. Only the case and project
        // branches use them.
        ProjectHelper projectHelper = new ProjectHelper(context);
        CasesHelper casesHelper = new CasesHelper(context, objectId);
        // Each branch reads the id under the key its record stores it in, which differs by tag.
        // For example, leadTypeName reads opportunityTypeId, and many tags read plain id. The
        // branch then passes that id with its option list to setDefaultDataForSelectFields. A tag
        // with no branch leaves name and the arrow image untouched.
        if ("contactTypeName".equals(tagName)) {
            String contactTypeId = object.optString("contactTypeId");
            if (contactTypeId != null) {
                // Each branch dereferences its own helper field, so that helper must be assigned
                // before a form containing this tag is filled. There is no catch in this method,
                // so a NullPointerException reaches the caller.
                commonUtil.setDefaultDataForSelectFields(contactTypeId,
                        contactsHelper.getContactTypeEnabledList(), name, selectArrowImage);
            }
        } else if ("industryName".equals(tagName)) {
            String industryId = object.optString("industryId");
            if (industryId != null) {
                commonUtil.setDefaultDataForSelectFields(industryId,
                        DefaultConstants.getDefaultConstantsInstance()
                                .getIndustriesList(), name, selectArrowImage);
            }
        } else if ("marketName".equals(tagName)) {
            String marketId = object.optString("marketId");
            if (marketId != null) {
                commonUtil.setDefaultDataForSelectFields(marketId,
                        DefaultConstants.getDefaultConstantsInstance()
                                .getMarketsEnabled(), name, selectArrowImage);
            }
        } else if ("customerCategory".equals(tagName)) {
            String customerCategoryId = object.optString("customerCategoryId");
            if (customerCategoryId != null) {
                commonUtil.setDefaultDataForSelectFields(customerCategoryId,
                        customersHelper.getCategoriesEnabledList(), name, selectArrowImage);
            }
        } else if ("employeeRange".equals(tagName)) {
            String employeeRangeId = object.optString("employeeRangeId");
            if (employeeRangeId != null) {
                commonUtil.setDefaultDataForSelectFields(employeeRangeId,
                        DefaultConstants.getDefaultConstantsInstance()
                                .getEmployeeRangeEnabled(), name, selectArrowImage);
            }
        } else if ("paymentTerm".equals(tagName)) {
            // paymentTerm takes its options from customersHelper, while paymentTermName below uses
            // estimateHelper. The two tags are not interchangeable.
            String paymentTermId = object.optString("paymentTermId");
            if (paymentTermId != null) {
                commonUtil.setDefaultDataForSelectFields(paymentTermId,
                        customersHelper.getPaymentTermEnabledList(), name, selectArrowImage);
            }
        } else if ("slaName".equals(tagName)) {
            String slaId = object.optString("slaId");
            if (slaId != null) {
                commonUtil.setDefaultDataForSelectFields(slaId,
                        customersHelper.getSlaList(), name, selectArrowImage);
            }
        } else if ("leadStatusMeaning".equals(tagName)) {
            String leadStatusId = object.optString("id");
            if (leadStatusId != null) {
                commonUtil.setDefaultDataForSelectFields(leadStatusId,
                        leadsHelper.getLeadStatusEnabled(), name, selectArrowImage);
            }
        } else if ("wayToContact".equals(tagName)) {
            String wayToContactId = object.optString("id");
            if (wayToContactId != null) {
                commonUtil.setDefaultDataForSelectFields(wayToContactId,
                        leadsHelper.getBestWayToContact(), name, selectArrowImage);
            }
        } else if ("leadSourceMeaning".equals(tagName)) {
            String leadSourceId = object.optString("id");
            if (leadSourceId != null) {
                commonUtil.setDefaultDataForSelectFields(leadSourceId,
                        leadsHelper.getLeadSourceList(), name, selectArrowImage);
            }
        } else if ("leadRankMeaning".equals(tagName)) {
            String leadRankId = object.optString("id");
            if (leadRankId != null) {
                commonUtil.setDefaultDataForSelectFields(leadRankId,
                        leadsHelper.getLeadRankList(), name, selectArrowImage);
            }
        } else if ("salesStageName".equals(tagName)) {
            String salesstage = object.optString("stageId");
            if (salesstage != null) {
                commonUtil.setDefaultDataForSelectFields(salesstage,
                        opportunitiesHelper.getSalesStageEnabledList(), name, selectArrowImage);
            }
        } else if ("leadTypeName".equals(tagName)) {
            String leadTypeName = object.optString("opportunityTypeId");
            if (leadTypeName != null) {
                commonUtil.setDefaultDataForSelectFields(leadTypeName,
                        leadsHelper.getLeadTypeEnabled(), name, selectArrowImage);
            }
        } else if ("leadSourceTypeName".equals(tagName)) {
            String leadsourceTypeId = object.optString("id");
            if (leadsourceTypeId != null) {
                commonUtil.setDefaultDataForSelectFields(leadsourceTypeId,
                        opportunitiesHelper.getLeadsSourceEnabledList(), name, selectArrowImage);
            }
        } else if ("opportunityTypeName".equals(tagName)) {
            String opportunitytypeId = object.optString("opportunityTypeId");
            if (opportunitytypeId != null) {
                commonUtil.setDefaultDataForSelectFields(opportunitytypeId,
                        opportunitiesHelper.getOpportunityTypeEnabledList(), name, selectArrowImage);
            }
        } else if ("statusName".equals(tagName)) {
            // statusName is shared by several objects, so objectId chooses the option list. For
            // any object not listed here, the field is left as it is.
            String statusId = object.optString("statusId");
            if (statusId != null) {
                if (objectId == AppConstants.OBJECT_CUSTOMERS.longValue()) {
                    commonUtil.setDefaultDataForSelectFields(statusId,
                            customersHelper.getStatusList(), name, selectArrowImage);
                } else if (objectId == AppConstants.OBJECT_WORKODERS.longValue()) {
                    WorkOrderConstants workOrderConstants =
                            WorkOrderConstants.getWorkOrderConstantsInstance();
                    commonUtil.setDefaultDataForSelectFields(statusId,
                            workOrderConstants.getStatuses(), name, selectArrowImage);
                } else if (objectId == AppConstants.ACTIVITY_TASK.longValue()
                        || objectId == AppConstants.ACTIVITY_TASK.longValue()) {
                    commonUtil.setDefaultDataForSelectFields(statusId,
                            DefaultConstants.getDefaultConstantsInstance()
                                    .getStatusList(), name, selectArrowImage);
                }
            }
        } else if ("priorityName".equals(tagName)) {
            String priorityId = object.optString("id");
            if (priorityId != null) {
                commonUtil.setDefaultDataForSelectFields(priorityId,
                        DefaultConstants.getDefaultConstantsInstance()
                                .getPriorityList(), name, selectArrowImage);
            }
        } else if ("categoryName".equals(tagName)) {
            String categoryId = object.optString("id");
            if (categoryId != null) {
                commonUtil.setDefaultDataForSelectFields(categoryId,
                        DefaultConstants.getDefaultConstantsInstance()
                                .getCategoryList(), name, selectArrowImage);
            }
        } else if ("callTypeName".equals(tagName)) {
            String callTypeId = object.optString("typeId");
            if (callTypeId != null) {
                commonUtil.setDefaultDataForSelectFields(callTypeId,
                        CallLogConstants.getCallLogConstantsInstance()
                                .getCallTypeList(), name, selectArrowImage);
            }
        } else if ("caseStatus".equals(tagName)) {
            String caseStatusId = object.optString("statusId");
            if (caseStatusId != null) {
                commonUtil.setDefaultDataForSelectFields(caseStatusId,
                        casesHelper.getCaseStatuses(), name, selectArrowImage);
            }
        } else if ("caseType".equals(tagName)) {
            String caseTypeId = object.optString("typeId");
            if (caseTypeId != null) {
                commonUtil.setDefaultDataForSelectFields(caseTypeId,
                        casesHelper.getCaseTypes(), name, selectArrowImage);
            }
        } else if ("casePriority".equals(tagName)) {
            String casePriorityId = object.optString("id");
            if (casePriorityId != null) {
                commonUtil.setDefaultDataForSelectFields(casePriorityId,
                        casesHelper.getCasePriorities(), name, selectArrowImage);
            }
        } else if ("caseSourceName".equals(tagName)) {
            String caseSourceId = object.optString("caseSourceId");
            if (caseSourceId != null) {
                commonUtil.setDefaultDataForSelectFields(caseSourceId,
                        casesHelper.getCaseSourceList(), name, selectArrowImage);
            }
        } else if ("orderStatus".equals(tagName)) {
            // Case, order, purchase-order and property statuses all read statusId, but each is
            // matched against its own list.
            String orderStatusId = object.optString("statusId");
            if (orderStatusId != null) {
                OrderConstants orderConstants = OrderConstants.getOrdersConstantsInstance();
                commonUtil.setDefaultDataForSelectFields(orderStatusId,
                        orderConstants.getStatusesList(), name, selectArrowImage);
            }
        } else if ("purchaseOrderStatus".equals(tagName)) {
            String purchaseOrderStatusId = object.optString("statusId");
            if (purchaseOrderStatusId != null) {
                commonUtil.setDefaultDataForSelectFields(purchaseOrderStatusId,
                        purchaseOrdersHelper.getStatusList(), name, selectArrowImage);
            }
        } else if ("shippingMethod".equals(tagName)) {
            String shippingMethodId = object.optString("shippingMethodId");
            if (shippingMethodId != null) {
                // This is the only branch that uses ordersHelper, which starts as null.
                commonUtil.setDefaultDataForSelectFields(shippingMethodId,
                        ordersHelper.getShippingMethodList(), name, selectArrowImage);
            }
        } else if ("severityName".equals(tagName)) {
            String severityId = object.optString("severityId");
            if (severityId != null) {
                commonUtil.setDefaultDataForSelectFields(severityId,
                        workOrderHelper.getSeveritiesList(), name, selectArrowImage);
            }
        } else if ("problemCodeName".equals(tagName)) {
            String problemcodeID = object.optString("problemCodeId");
            if (problemcodeID != null) {
                commonUtil.setDefaultDataForSelectFields(problemcodeID,
                        workOrderHelper.getProblemCodesList(), name, selectArrowImage);
            }
        } else if ("urgencyName".equals(tagName)) {
            String urgencyID = object.optString("urgencyId");
            if (urgencyID != null) {
                commonUtil.setDefaultDataForSelectFields(urgencyID,
                        workOrderHelper.getUrgenciesList(), name, selectArrowImage);
            }
        } else if ("paymentTermName".equals(tagName)) {
            String paymentTermName = object.optString("paymentTermId");
            if (paymentTermName != null) {
                commonUtil.setDefaultDataForSelectFields(paymentTermName,
                        estimateHelper.getPaymentTearmList(), name, selectArrowImage);
            }
        } else if ("coverPageName".equals(tagName)) {
            String coverPageName = object.optString("id");
            if (coverPageName != null) {
                commonUtil.setDefaultDataForSelectFields(coverPageName,
                        estimateHelper.getCoverPageNameList(), name, selectArrowImage);
            }
        } else if ("termsAndConditionName".equals(tagName)) {
            String termsAndCondition = object.optString("id");
            if (termsAndCondition != null) {
                commonUtil.setDefaultDataForSelectFields(termsAndCondition,
                        estimateHelper.getTermsAndConditionNameList(), name, selectArrowImage);
            }
        } else if ("statusMeaning".equals(tagName)) {
            // statusMeaning and priorityMeaning read plain id and use project lists. They differ
            // from statusName and priorityName, which use other sources.
            String projectStatus = object.optString("id");
            if (projectStatus != null) {
                commonUtil.setDefaultDataForSelectFields(projectStatus,
                        projectHelper.getStatusList(), name, selectArrowImage);
            }
        } else if ("priorityMeaning".equals(tagName)) {
            String projectPriority = object.optString("id");
            if (projectPriority != null) {
                commonUtil.setDefaultDataForSelectFields(projectPriority,
                        projectHelper.getPriorities(), name, selectArrowImage);
            }
        } else if ("timesheetApprovalPersonType".equals(tagName)) {
            String timesheetapprovalpersontype = object.optString("id");
            if (timesheetapprovalpersontype != null) {
                commonUtil.setDefaultDataForSelectFields(timesheetapprovalpersontype,
                        projectHelper.getApprovalPersonType(), name,
                        selectArrowImage);
            }
        } else if ("propertyBeds".equals(tagName)) {
            String propertyBeds = object.optString("id");
            if (propertyBeds != null) {
                commonUtil.setDefaultDataForSelectFields(propertyBeds,
                        propertiesHelper.getBedList(), name, selectArrowImage);
            }
        } else if ("propertyStatusName".equals(tagName)) {
            String propertyStatus = object.optString("statusId");
            if (propertyStatus != null) {
                commonUtil.setDefaultDataForSelectFields(propertyStatus,
                        propertiesHelper.getStatusList(), name, selectArrowImage);
            }
        } else if ("propertyViewName".equals(tagName)) {
            String propertyView = object.optString("siteViewId");
            if (propertyView != null) {
                commonUtil.setDefaultDataForSelectFields(propertyView,
                        propertiesHelper.getSiteViewList(), name, selectArrowImage);
            }
        }
    }

    /**
     * Layout tag name, compared with copy sources such as "From_Another_Invoice" and passed on as
     * "layoutTagName".
     */
    private String createTagName = null;
    /**
     * Row id stored when the supplier item search opens.
     */
    private String invoiceRowId = null;
    /**
     * Reassigned from the matching helper each time a tax code field is built.
     */
    private JSONObject indexObject = null;
    /**
     * Holds the current action type .
     */
    private String actionType;
    /**
     * Holds the visual hierarchy context
     */
    protected Context context;
    /**
     * Used to get/set the sections which contains the list of attributes for
     * the current object.
     */
    public List<Section> sections;

    /**
     * Used to TRUE If AddNewRow Clicked Else False.
     */
    boolean isAddNewRow;
    /**
     * Used to InvoiceHelper.
     */
    private InvoiceHelper invoiceHelper;
    /**
     * Used to  EstimateHelper.
     */
    private EstimateHelper estimateHelper;
    /**
     * Used to opportunitiesHelper.
     */
    private OpportunitiesHelper opportunitiesHelper;
    /**
     * Used to leadsHelper.
     */
    private LeadsHelper leadsHelper;
    /**
     * Used to WorkOrderHelper.
     */
    private WorkOrderHelper workOrderHelper;
    /**
     * Used to PurchaseOrdersHelper.
     */
    private PurchaseOrdersHelper purchaseOrdersHelper;

    /**
     * Item id of the row whose supplier item search was last opened.
     */
    private String itemId;


    /**
     * Visibility criteria per attribute id, passed to the options list.
     */
    public Map<String, List<ConditionSetModel.ConditionSets>> attrIdToVisibleCriteriaArray;

    /**
     * Mandatory criteria per attribute id, passed to the options list.
     */
    public Map<String, List<ConditionSetModel.ConditionSets>> attrIdToMandatoryCriteriaArray;
    /**
     * Holds the value criteria based on the attributeId.
     */
    public Map<String, List<ConditionSetModel.ConditionSets>> attrIdToValueCriteriaArray;
    /**
     * Passed to the options list together with the criteria maps.
     */
    public Map<String, JSONArray> drivingAttrIdToAttrId;
    /**
     * Passed to the options list together with the criteria maps.
     */
    public Map<String, JSONArray> drivingAttrIdToValueAttrId;
    /**
     * Fallback dependentId for segment fields when no market container is on the page.
     */
    private String marketId;
    /**
     * Emptied when an expense report select field is cleared.
     */
    private LinearLayout itemizedContainer;
    /**
     * Used for the opportunity notes check and for resetting warehouse dependents.
     */
    private ObjectCreate objectCreate;

    /**
     * Used to get the section select field with an attribute names for select
     * type.
     *
     * @param attribute
     *            - Holds the attribute to set the data(label,value) for views.
     * @return - Returns the view populated with data to retrive it from where
     *         it was called.
     */
    protected LinearLayout getSectionSelectField(LayoutGeneration layoutGeneration, final ViewGroup parentContainer,
                                                 final Attribute attribute, final FragmentManager fragmentManager,
                                                 final String isFrom, final String rowId, final boolean isTableSection,
                                                 final ViewGroup sectionContainer, final Section section) {
        // The layout is inflated without a parent, so the caller must attach it.
        LinearLayout layout = (LinearLayout) LayoutInflater.from(context)
                .inflate(R.layout.search_select, null, false);
        final TextView labelView = (TextView) layout
                .findViewById(R.id.tv_label);
        final TextView valueView = (TextView) layout
                .findViewById(R.id.tv_value);
        final ViewGroup valueContainer = (ViewGroup) layout
                .findViewById(R.id.rl_value_container);
        final ImageView ivRemove = (ImageView) layout
                .findViewById(R.id.iv_remove);
        View mandatoryView = layout.findViewById(R.id.view_mandatory);
        final View separatorView = layout.findViewById(R.id.separator);
        final LinearLayout labelLayout = (LinearLayout) layout
                .findViewById(R.id.label_layout);
        final LinearLayout valueLayout = (LinearLayout) layout
                .findViewById(R.id.value_layout);
        if (attribute != null) {
            List<Attribute.Right> rightData = attribute.getRightData();
            // The attribute is linked to its value view before any right data is checked, so this
            // happens even for attributes without right data.
            attribute.setAttributeView(valueView);
            if (rightData != null && rightData.size() > 0) {
                final Attribute.Right right = rightData.get(0);
                final String tagName = right.getTagName();
                final String tagType = right.getTagType();
                labelView.setTag(R.string.label_tag, tagName + "~label");
                labelView.setTag(R.string.attribute_tag, attribute);
                labelView.setTag(R.string.dependency_tag, false);
                mandatoryView.setTag(tagName + "~view");
                separatorView.setTag(tagName + "~separator" + "~view");
                labelLayout.setTag(tagName + "~label~layout");
                valueLayout.setTag(tagName + "~value~layout");
                // Table rows normally get the row id in the container tag, for example
                // "itemName~container~3". showName, emplyeeName and objectName never do, and
                // neither does any field in advanced search. That lets lookups such as
                // "emplyeeName~container" find them without knowing the row.
                if (isTableSection && rowId != null && !"showName".equals(tagName) && !"emplyeeName".equals(tagName) &&
                        !"objectName".equals(tagName) && !"AdvancedSearch".equals(isFrom)) {
                    layout.setTag(tagName + "~container" + "~" + rowId);
                } else {
                    layout.setTag(tagName + "~container");
                }
                if ("Custom".equals(attribute.getType())) {
                    // Custom options are stored as the container's tag and passed to the options
                    // list as the current option source when the container is clicked.
                    valueContainer.setTag(right.getOptions());
                } else if ("Standard".equals(attribute.getType()) && "expenseCategoryName".equals(tagName)
                        && objectId == AppConstants.OBJECT_EXPENSE_REPORT) {
                    ExpenseReportHelper expenseReportHelper = new ExpenseReportHelper(context);
                    // Only enabled expense categories are offered.
                    AppCommonUtil.updateSelectListValues(valueContainer, expenseReportHelper.getExpenseReportCategoriesListEnabled());
                } else if (("toggle".equals(tagType) || "on_off".equals(tagType)) && "AdvancedSearch".equals(isFrom)) {
                    // In advanced search, toggle and on/off fields become a two-option Yes/No
                    // select list in the same "||" format as custom options.
                    valueContainer.setTag("[\"VALUE_1||Yes|| || ||true\"," + "\"VALUE_0||No|| || ||true\"]");
                }
                ivRemove.setTag(tagName + "~remove");
                final TextView valueField = valueView;
                // A null tag means nothing is selected. A DropDown or id string in the tag marks a
                // selection.
                valueView.setTag(null);
                ivRemove.setImageResource(R.drawable.ic_action_next_item);
                // The tag is read once, while it still holds tagName + "~remove", so the listener
                // below always compares against forms like "contactName~remove" or
                // "supplierName~remove". The listener briefly changes the icon's tag, so these
                // checks must use this captured copy and not the live tag.
                final String contactRemoveTag = (String) ivRemove.getTag();
                ivRemove.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clickability is turned off first, so the icon stays inert once the value
                        // has been cleared.
                        ivRemove.setClickable(false);
                        // Clearing an expense report select field also empties the itemized rows
                        // and resets amount and quantity.
                        if (objectId == AppConstants.OBJECT_EXPENSE_REPORT) {
                            if (itemizedContainer != null && itemizedContainer.getChildCount() > 0) {
                                itemizedContainer.removeAllViews();
                            }
                            ExpenseReportCreate expenseReportCreate = new ExpenseReportCreate();
                            expenseReportCreate.resetAmountQuantityFields(rowId, isTableSection, section, createTagName);
                        }
                        // The icon carries the container tag only while setIndividualDependency
                        // runs, and is put back to the "~remove" form right after. Keep this
                        // order, or later clicks and tag lookups will see the container tag
                        // instead.
                        if (isTableSection && rowId != null) {
                            ivRemove.setTag(tagName + "~container" + "~" + rowId);
                        } else {

                            ivRemove.setTag(tagName + "~container");
                        }
                        // The tag is cleared before the text because text watchers on this field
                        // read getTag() in afterTextChanged. Clearing the text first would let
                        // them act on the old selection.
                        valueField.setTag(null);
                        valueField.setText("");

                        setIndividualDependency(isFrom, parentContainer, attribute, rowId);
                        ivRemove.setImageResource(R.drawable.ic_action_next_item);
                        ivRemove.setTag(tagName + "~remove");
                        // After a clear, each object type either resets its contact, supplier or
                        // warehouse dependents or recalculates tax. Orders recalculate only when
                        // the tax code is cleared.
                        if (objectId == AppConstants.OBJECT_INVOICE) {
                            if ("contactName~remove".equals(contactRemoveTag) && objectId == AppConstants.OBJECT_INVOICE) {
                                invoiceCreate.clearContactField(context);
                            } else {
                                InvoiceHelper invoiceHelper = new InvoiceHelper(context);
                                invoiceCreate.taxAmountCalculation(context, sections,
                                        invoiceHelper.getIndexObject(), isFrom, createTagName, LayoutGeneration.this);
                            }
                        } else if (objectId == AppConstants.OBJECT_ESTIMATES &&
                                !"AdvancedSearch".equals(isFrom)) {
                            if ("contactName~remove".equals(contactRemoveTag)) {
                                estimateCreate.clearContactField(context);
                            } else if ("supplierName~remove".equals(contactRemoveTag)) {
                                estimateCreate.clearSupplierField(parentContainer, rowId);
                            } else {
                                estimateCreate.taxAmountCalculation(context, sections,
                                        estimateHelper.getIndexObject(), isFrom, LayoutGeneration.this, createTagName);
                            }
                        } else if (objectId == AppConstants.OBJECT_WORKODERS
                                && !"AdvancedSearch".equals(isFrom)) {
                            if ("contactName~remove".equals(contactRemoveTag)) {
                                workOrderCreate.updateCustomerValue(context, "clearContact");
                            } else {
                                workOrderCreate.taxAmountCalculation(context, sections,
                                        workOrderHelper.getIndexObject(), isFrom, LayoutGeneration.this);
                            }
                        } else if (objectId == AppConstants.OBJECT_PURCHASE_ORDERS
                                && !"AdvancedSearch".equals(isFrom)) {
                            if ("supplierContactName~remove".equals(contactRemoveTag)) {
                                commonUtil.clearAddressData(parentContainer, context, objectId);
                            } else {
                                purchaseOrderCreate.taxAmountCalculation(context, sections,
                                        workOrderHelper.getIndexObject(), isFrom, LayoutGeneration.this);
                            }
                        } else if (objectId == AppConstants.OBJECT_SALES_RETURN
                                && !"AdvancedSearch".equals(isFrom)) {
                            salesReturnCreate.taxAmountCalculation(context, sections,
                                    ordersHelper.getIndexObject(), isFrom, LayoutGeneration.this);
                        } else if (objectId == AppConstants.OBJECT_ORDERS) {
                            if ("taxCodeName~remove".equals(contactRemoveTag)) {
                                orderCreate.taxAmountCalculation(context, sections,
                                        ordersHelper.getIndexObject(), isFrom, LayoutGeneration.this);
                            } else if ("supplierName~remove".equals(contactRemoveTag)) {
                                orderCreate.clearSupplierDependentField(parentContainer, rowId);
                            }
                        } else if (objectId == AppConstants.OBJECT_MOVE_TRANSACTION) {
                            // Clearing a warehouse or zone resets the fields that depend on it in
                            // the same row.
                            if ("fromWarehouseName~remove".equals(contactRemoveTag) ||
                                    "toWarehouseName~remove".equals(contactRemoveTag) ||
                                    "toZoneName~remove".equals(contactRemoveTag) ||
                                    "fromZoneName~remove".equals(contactRemoveTag)) {
                                moveTransactionCreate.resetWarehouseDependency(tagName, rowId);
                            }
                        }
                    }
                });
                // The remove icon starts out not clickable.
                ivRemove.setClickable(false);


                // The maps filled here let later updates find this field. With edit privilege,
                // table rows are keyed by attributeId + "~" + rowId (attribute "a1" in row "2"
                // becomes "a1~2"). Other fields are keyed by the attribute id alone.
                // tagNameToAttribute is always keyed by tag name alone, so each new row replaces
                // the previous entry for the same tag.
                try {
                    //for identifying the resource while updating the data construct a JsonObject with right Id and container tag
                    final JSONObject tagJSONObject = new JSONObject();
                    // Holds the container tag used to find this field when its value is updated. A
                    // table section field with a row id gets the "~" + rowId suffix.
                    if (isTableSection) {
                        if (rowId != null) {
                            tagJSONObject.put("containerTagName", tagName + "~container" + "~" + rowId);
                        } else {
                            tagJSONObject.put("containerTagName", tagName + "~container");
                        }
                    } else {
                        tagJSONObject.put("containerTagName", tagName + "~container");
                    }
                    tagJSONObject.put("tagType", right.getTagType());
                    if (isEditPrivilge) {
                        if (isTableSection && rowId != null) {
                            attributeIdToTagName.put(attribute.getAttributeId() + "~" + rowId, tagJSONObject);
                            attrIdToAttribute.put(attribute.getAttributeId() + "~" + rowId, attribute);
                            formAttrToAttList(attribute.getAttributeId(), attribute.getAttributeId() + "~" + rowId);
                        } else {
                            attributeIdToTagName.put(attribute.getAttributeId(), tagJSONObject);
                            attrIdToAttribute.put(attribute.getAttributeId(), attribute);
                            formAttrToAttList(attribute.getAttributeId(), attribute.getAttributeId());
                        }
                    }
                    tagNameToAttribute.put(tagName, attribute);

                } catch (JSONException jsonException) {
                    Log.d("LayoutGeneration :: ", "getSectionSelectField :: " + jsonException.getMessage());
                }
                // Status fields are hidden when creating, and the expense report status also
                // during custom conversion. On Edit they are read-only. The plain "status" tag is
                // excluded for sales returns.
                if (tagName != null && ("expenseReportStatusName".equals(tagName) ||
                        ("status".equals(tagName) && objectId != AppConstants.OBJECT_SALES_RETURN))) {
                    if ("Create".equals(isFrom) || ("expenseReportStatusName".equals(tagName) && "CustomConversion".equals(isFrom))) {
                        layout.setVisibility(View.GONE);
                    } else if ("Edit".equals(isFrom)) {
                        valueContainer.setEnabled(false);
                        ivRemove.setVisibility(View.GONE);
                    }
                }


                // These checks only hide or disable and never re-show. The tax code rules below
                // can still set the layout VISIBLE again.
                if (!commonUtil.isAttributeVisible(objectId, tagName, isFrom)) {
                    layout.setVisibility(View.GONE);
                }

                if (!commonUtil.isAttributeEnabled(objectId, tagName, isFrom)) {
                    valueContainer.setEnabled(false);
                    ivRemove.setVisibility(View.GONE);
                }


                // An automatic sales or qualification cycle hides the stage field, except on Edit
                // and in advanced search. The opportunities helper is called even for the
                // qualification cycle, and its result is then replaced.
                if ("salesStageName".equals(tagName) || "qualificationCycleName".equals(tagName)) {
                    String type = opportunitiesHelper.getSalesCycleType();
                    if ("qualificationCycleName".equals(tagName)) {
                        type = leadsHelper.getQualificationCycleType();
                    }
                    if (!"Edit".equals(isFrom) && !"AdvancedSearch".equals(isFrom)) {
                        if ("Automatic".equals(type))
                            layout.setVisibility(View.GONE);
                    }
                } else if ("shipmentMethod".equals(tagName) &&
                        "AdvancedSearch".equals(isFrom) && objectId == AppConstants.OBJECT_ORDERS) {
                    layout.setVisibility(View.GONE);
                }


                if (objectId == AppConstants.OBJECT_INVOICE) {

                    if ("taxCode".equals(tagName)) {
                        indexObject = invoiceHelper.getIndexObject();
                        String taxationType = invoiceHelper.getTaxationType();
                        // With NO_TAX configured, the tax code is hidden for new invoices and most
                        // conversions. Copies from another invoice, order or work order are
                        // excluded. "InvoiceFromTimesheet" is checked against createTagName, not
                        // isFrom.
                        if ("NO_TAX".equals(taxationType) && ("Create".equals(isFrom) || "InvoiceConvert".equals(isFrom)
                                || "InvoiceFromProject".equals(isFrom) || "CustomConversion".equals(isFrom)
                                || "InvoiceFromTimesheet".equals(createTagName) || "timeheetToInvoice".equals(isFrom))
                                && !"From_Another_Invoice".equals(createTagName)
                                && !"FromOrder".equals(createTagName)
                                && !"FromWorkOrder".equals(createTagName)
                                && !"Edit".equals(isFrom)
                                && !"InvoiceConvertEstimate".equals(isFrom)
                                && !"InvoiceConvertWorkOrder".equals(isFrom)) {

                            layout.setVisibility(View.GONE);

                        } else if (("Create".equals(isFrom) || "InvoiceConvert".equals(isFrom)
                                || "InvoiceFromProject".equals(isFrom) || "timeheetToInvoice".equals(isFrom)
                                || "InvoiceFromTimesheet".equals(createTagName) || "CustomConversion".equals(isFrom))
                                && !"From_Another_Invoice".equals(createTagName)
                                && !"FromOrder".equals(createTagName)
                                && !"FromWorkOrder".equals(createTagName)) {

                            // Header level tax shows only outside table sections and line level
                            // tax only inside them, so at most one of the two tax code fields is
                            // visible. This can set VISIBLE on a field the earlier visibility rule
                            // hid.
                            if ("HEADER_LEVEL".equals(invoiceHelper.getTaxationLevel())
                                    && !"table".equals(section.getSectionType())) {
                                layout.setVisibility(View.VISIBLE);
                                invoiceCreate.setTaxCode(layout, invoiceHelper.getTaxationType());

                            } else if ("LINE_LEVEL".equals(invoiceHelper.getTaxationLevel())
                                    && "table".equals(section.getSectionType())) {
                                layout.setVisibility(View.VISIBLE);
                                invoiceCreate.setTaxCode(layout, invoiceHelper.getTaxationType());
                            } else {
                                layout.setVisibility(View.GONE);
                            }
                        } else if ("Edit".equals(isFrom) || "From_Another_Invoice".equals(createTagName)
                                || "FromOrder".equals(createTagName)
                                || "FromWorkOrder".equals(createTagName)
                                || "InvoiceConvertEstimate".equals(isFrom)
                                || "InvoiceConvertWorkOrder".equals(isFrom)) {
                            if (indexObject != null) {
                                // taxCodeLevel returns "HeaderLevel", "LineLevel" or "NoTax". The
                                // helpers' getTaxationLevel returns "HEADER_LEVEL" or
                                // "LINE_LEVEL". Do not compare values across these two sets of
                                // names.
                                String taxationLevel = commonUtil.taxCodeLevel(indexObject, AppConstants.OBJECT_INVOICE);
                                String taxCodeId;
                                if ("HeaderLevel".equals(taxationLevel)
                                        && !"table".equals(section.getSectionType())) {
                                    layout.setVisibility(View.VISIBLE);
                                    taxCodeId = indexObject.optString("taxId");
                                    String taxType = commonUtil.setTaxationType(taxCodeId,
                                            AppConstants.OBJECT_INVOICE);
                                    // A record tax type of SINGLE_TAX is replaced by the
                                    // configured taxation type unless that type is NO_TAX. Any
                                    // other record tax type is kept as it is.
                                    if ("SINGLE_TAX".equals(taxType) && !"NO_TAX".equals(invoiceHelper.getTaxationType())) {
                                        taxType = invoiceHelper.getTaxationType();
                                    }
                                    invoiceCreate.setTaxCode(layout, taxType);
                                } else if ("LineLevel".equals(taxationLevel)
                                        && "table".equals(section.getSectionType())) {
                                    layout.setVisibility(View.VISIBLE);
                                    String taxType = commonUtil.getLineTaxType(indexObject, AppConstants.OBJECT_INVOICE);
                                    if ("SINGLE_TAX".equals(taxType) && !"NO_TAX".equals(invoiceHelper.getTaxationType())) {
                                        taxType = invoiceHelper.getTaxationType();
                                    }
                                    invoiceCreate.setTaxCode(layout, taxType);

                                } else if ("InvoiceConvertEstimate".equals(isFrom)
                                        || "InvoiceConvertWorkOrder".equals(isFrom) || "CustomConversion".equals(isFrom)) {
                                    if ("NoTax".equals(taxationLevel)) {

                                        if ("HEADER_LEVEL".equals(invoiceHelper.getTaxationLevel())
                                                && !"table".equals(section.getSectionType())) {
                                            layout.setVisibility(View.VISIBLE);

                                        } else if ("LINE_LEVEL".equals(invoiceHelper.getTaxationLevel())
                                                && "table".equals(section.getSectionType())) {
                                            layout.setVisibility(View.VISIBLE);
                                        } else {
                                            layout.setVisibility(View.GONE);
                                        }
                                    }
                                    invoiceCreate.setTaxCode(layout, invoiceHelper.getTaxationType());

                                } else if ("NoTax".equals(taxationLevel)) {
                                    if ("NO_TAX".equals(invoiceHelper.getTaxationType())) {
                                        layout.setVisibility(View.GONE);
                                    } else if ("LINE_LEVEL".equals(invoiceHelper.getTaxationLevel())) {
                                        layout.setVisibility(View.VISIBLE);
                                    } else {
                                        layout.setVisibility(View.GONE);
                                    }
                                    invoiceCreate.setTaxCode(layout, invoiceHelper.getTaxationType());
                                } else {
                                    layout.setVisibility(View.GONE);
                                    invoiceCreate.setTaxCode(layout, invoiceHelper.getTaxationType());
                                }
                            }

                        }
                        // The default tax code is filled only on Create. The AdvancedSearch check
                        // adds nothing once Create is required.
                        if (!"AdvancedSearch".equals(isFrom) && "Create".equals(isFrom)) {
                            commonUtil.setDefaultValueInTaxCode(valueContainer);
                        }
                    }
                    // The payment schedule term is filled in every mode. The header payment term
                    // is filled only on Create.
                    if (("paymentTermName".equals(tagName) && "Create".equals(isFrom))
                            || "paymentSchedulePaymentTermName".equals(tagName)) {
                        AppCommonUtil.updateSelectListValues(valueContainer, invoiceHelper.getPaymentTearmList());
                        String defaultData = attribute.getDefaultData();
                        // With no default data, a new record or an added row gets the list's
                        // default payment term. An existing record keeps its value.
                        if (defaultData == null || "".equals(defaultData)) {
                            if (!"Edit".equals(isFrom) || isAddNewRow) {
                                commonUtil.setDefaultValueToSelectField(valueContainer,
                                        invoiceHelper.getPaymentTearmList());
                            }
                            // The selected term's subject holds its number of due days. A subject
                            // of "30" gives getDueDate(30, invoiceDate). Nothing is computed when
                            // the days or the invoice date is missing or empty.
                            Object dueDateObject = valueField.getTag();
                            String invoiceDate = invoiceCreate.getInvoiceDate();
                            if (dueDateObject != null && (dueDateObject instanceof DropDown)) {
                                DropDown dueDateDropDown = (DropDown) dueDateObject;
                                String numberOfDueDays = dueDateDropDown.getSubject();
                                if (numberOfDueDays != null && !"".equals(numberOfDueDays) && invoiceDate != null
                                        && !"".equals(invoiceDate)) {

                                    // Payment schedule rows set the due date of their own row. Any
                                    // other payment term sets the invoice due date.
                                    if (section != null && section.getId() != null &&
                                            "payment_schedule_line_section".equals(section.getId()) && isTableSection) {
                                        invoiceCreate.setPaymentScheduleDueDate(sectionContainer,
                                                commonUtil.getDueDate(Integer.parseInt(numberOfDueDays), invoiceDate), rowId);
                                    } else {
                                        invoiceCreate.setDueDate(commonUtil.getDueDate(Integer.parseInt(numberOfDueDays),
                                                invoiceDate));
                                    }
                                }
                            }
                        } else {
                            try {
                                JSONObject defaultDataObject = new JSONObject(defaultData);
                                String selectedId = defaultDataObject.optString("paymentTermId");
                                List<DropDown> selectList = invoiceHelper.getPaymentTearmList();
                                // If paymentTermId is missing or matches no list entry, the first
                                // entry is used. The remove icon is disabled either way, so a
                                // payment term always stays selected.
                                boolean isDefaultValueNeedToBeSet = true;

                                if (selectList != null && selectList.size() > 0) {
                                    for (int index = 0; index < selectList.size(); index++) {
                                        DropDown drop = selectList.get(index);
                                        if (drop != null && selectedId.equals(drop.getId())) {
                                            valueField.setTag(drop);
                                            valueField.setText(drop.getName());
                                            ivRemove.setClickable(false);
                                            ivRemove.setEnabled(false);
                                            isDefaultValueNeedToBeSet = false;
                                        }
                                    }

                                    if (isDefaultValueNeedToBeSet) {

                                        // The size check above guarantees index 0 exists.
                                        DropDown dafultPaymentDropDown = selectList.get(0);
                                        if (dafultPaymentDropDown != null) {
                                            valueField.setTag(dafultPaymentDropDown);
                                            valueField.setText(dafultPaymentDropDown.getName());
                                            ivRemove.setClickable(false);
                                            ivRemove.setEnabled(false);
                                        }

                                    }

                                    Object dueDateObject = valueField.getTag();
                                    String invoiceDate = invoiceCreate.getInvoiceDate();
                                    if (dueDateObject != null && (dueDateObject instanceof DropDown)) {
                                        DropDown dueDateDropDown = (DropDown) dueDateObject;
                                        String numberOfDueDays = dueDateDropDown.getSubject();
                                        if (numberOfDueDays != null && !"".equals(numberOfDueDays) && invoiceDate != null
                                                && !"".equals(invoiceDate)) {

                                            if (section != null && section.getId() != null &&
                                                    "payment_schedule_line_section".equals(section.getId())) {
                                                invoiceCreate.setPaymentScheduleDueDate(sectionContainer,
                                                        commonUtil.getDueDate(Integer.parseInt(numberOfDueDays), invoiceDate), rowId);
                                            } else {
                                                invoiceCreate.setDueDate(commonUtil.getDueDate(Integer.parseInt(numberOfDueDays),
                                                        invoiceDate));
                                            }
                                        }
                                    }
                                }

                            } catch (JSONException e) {
                                Log.d("LayoutGeneration", "getSectionSelectField" + e.getMessage());
                            }


                        }
                    }

                } else if (objectId == AppConstants.OBJECT_ESTIMATES) {
                    if ("taxCode".equals(tagName)) {
                        indexObject = estimateHelper.getIndexObject();
                        String taxationType = estimateHelper.getTaxationType();
                        // Fixed estimates never show a tax code. Advanced search shows it with
                        // multiple taxes allowed.
                        if ("Fixed_Estimate".equals(createTagName) || "AdvancedSearch".equals(isFrom)) {
                            if ("AdvancedSearch".equals(isFrom)) {
                                layout.setVisibility(View.VISIBLE);
                                estimateCreate.setTaxCode(layout, "MULTI_TAX");
                            } else {
                                layout.setVisibility(View.GONE);
                            }
                        } else if ("NO_TAX".equals(taxationType) && ("Create".equals(isFrom)
                                || "EstimateConvert".equals(isFrom) || "CustomConversion".equals(isFrom)) &&
                                !"Edit".equals(isFrom) && !"From_Another_Estimate".equals(createTagName)) {

                            layout.setVisibility(View.GONE);

                        } else if (("Create".equals(isFrom) || "EstimateConvert".equals(isFrom) ||
                                "CustomConversion".equals(isFrom)
                        ) && !"From_Another_Estimate".equals(createTagName)) {

                            if ("HEADER_LEVEL".equals(estimateHelper.getTaxationLevel())
                                    && !"table".equals(section.getSectionType())) {
                                layout.setVisibility(View.VISIBLE);
                                estimateCreate.setTaxCode(layout, estimateHelper.getTaxationType());

                            } else if ("LINE_LEVEL".equals(estimateHelper.getTaxationLevel())
                                    && "table".equals(section.getSectionType())) {
                                layout.setVisibility(View.VISIBLE);
                                estimateCreate.setTaxCode(layout, estimateHelper.getTaxationType());
                            } else {
                                layout.setVisibility(View.GONE);
                            }
                        } else if ("Edit".equals(isFrom) ||
                                "From_Another_Estimate".equals(createTagName)) {
                            if (indexObject != null) {
                                // An existing estimate of type FIXED hides the tax code, whatever
                                // the tax level.
                                String estimateType = indexObject.optString("estimateType");
                                if ("FIXED".equals(estimateType)) {
                                    layout.setVisibility(View.GONE);
                                } else {
                                    String taxationLevel = commonUtil.taxCodeLevel(indexObject, objectId);
                                    // A record saved with no tax falls back to the configured
                                    // level, renamed into the record's names. "HEADER_LEVEL"
                                    // becomes "HeaderLevel" and "LINE_LEVEL" becomes "LineLevel",
                                    // so the field can still appear for entering a tax.
                                    if ("NoTax".equals(taxationLevel)) {
                                        String taxCodeLevel = estimateHelper.getTaxationLevel();
                                        if ("HEADER_LEVEL".equals(taxCodeLevel)) {
                                            taxationLevel = "HeaderLevel";
                                        } else if ("LINE_LEVEL".equals(taxCodeLevel)) {
                                            taxationLevel = "LineLevel";
                                        }
                                    }
                                    String taxCodeId;
                                    if ("HeaderLevel".equals(taxationLevel)
                                            && !"table".equals(section.getSectionType())) {
                                        layout.setVisibility(View.VISIBLE);
                                        taxCodeId = indexObject.optString("taxId");
                                        String taxType = commonUtil.setTaxationType(taxCodeId, objectId);
                                        if ("SINGLE_TAX".equals(taxType) &&
                                                !"NO_TAX".equals(estimateHelper.getTaxationType())) {
                                            taxType = estimateHelper.getTaxationType();
                                        }
                                        estimateCreate.setTaxCode(layout, taxType);

                                    } else if ("LineLevel".equals(taxationLevel) &&
                                            "table".equals(section.getSectionType())) {
                                        layout.setVisibility(View.VISIBLE);
                                        String taxType = commonUtil.getLineTaxType(indexObject, objectId);
                                        if ("SINGLE_TAX".equals(taxType) &&
                                                !"NO_TAX".equals(estimateHelper.getTaxationType())) {
                                            taxType = estimateHelper.getTaxationType();
                                        }
                                        estimateCreate.setTaxCode(layout, taxType);

                                    } else {
                                        layout.setVisibility(View.GONE);
                                    }
                                }

                            }

                        }
                        if (!"AdvancedSearch".equals(isFrom) && "Create".equals(isFrom)) {
                            commonUtil.setDefaultValueInTaxCode(valueContainer);
                        }

                    }

                    if ("paymentTermName".equals(tagName) && "Create".equals(isFrom)) {
                        AppCommonUtil.updateSelectListValues(valueContainer, estimateHelper.getPaymentTearmList());
                        String defaultData = attribute.getDefaultData();
                        if (defaultData == null || "".equals(defaultData)) {
                            commonUtil.setDefaultValueToSelectField(valueContainer,
                                    estimateHelper.getPaymentTearmList());
                        } else {

                            try {
                                JSONObject defaultDataObject = new JSONObject(defaultData);
                                String selectedId = defaultDataObject.optString("paymentTermId");
                                List<DropDown> selectList = estimateHelper.getPaymentTearmList();

                                if (selectList != null && selectList.size() > 0) {
                                    for (int index = 0; index < selectList.size(); index++) {
                                        DropDown drop = selectList.get(index);
                                        if (drop != null && selectedId.equals(drop.getId())) {
                                            valueField.setTag(drop);
                                            valueField.setText(drop.getName());
                                            ivRemove.setClickable(false);
                                            ivRemove.setEnabled(false);
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                Log.d("LayoutGeneration", "getSectionSelectField" + e.getMessage());
                            }


                        }
                    }


                } else if (objectId == AppConstants.OBJECT_WORKODERS) {
                    if ("taxCode".equals(tagName)) {
                        indexObject = workOrderHelper.getIndexObject();
                        if ("AdvancedSearch".equals(isFrom)) {
                            layout.setVisibility(View.GONE);
                        } else if ("NO_TAX".equals(workOrderHelper.getTaxationType()) &&
                                ("Create".equals(isFrom) || "CaseConvert".equals(isFrom) || "CustomConversion".equals(isFrom)) &&
                                !"Edit".equals(isFrom)) {
                            layout.setVisibility(View.GONE);
                        } else if (("Create".equals(isFrom) || "CaseConvert".equals(isFrom) || "CustomConversion".equals(isFrom))) {
                            if ("HEADER_LEVEL".equals(workOrderHelper.getTaxationLevel())
                                    && !"table".equals(section.getSectionType())) {
                                layout.setVisibility(View.VISIBLE);
                                workOrderCreate.setTaxCode(layout, workOrderHelper.getTaxationType());
                            } else if ("LINE_LEVEL".equals(workOrderHelper.getTaxationLevel())
                                    && "table".equals(section.getSectionType())) {
                                layout.setVisibility(View.VISIBLE);
                                workOrderCreate.setTaxCode(layout, workOrderHelper.getTaxationType());
                            } else {
                                layout.setVisibility(View.GONE);
                            }
                        } else if ("Edit".equals(isFrom) || "WorkOrderConvert".equals(isFrom)) {
                            if (indexObject != null) {
                                String taxationLevel = commonUtil.taxCodeLevel(indexObject, objectId);
                                if ("NoTax".equals(taxationLevel)) {
                                    String taxCodeLevel = workOrderHelper.getTaxationLevel();
                                    if ("HEADER_LEVEL".equals(taxCodeLevel)) {
                                        taxationLevel = "HeaderLevel";
                                    } else if ("LINE_LEVEL".equals(taxCodeLevel)) {
                                        taxationLevel = "LineLevel";
                                    }
                                }
                                if ("HeaderLevel".equals(taxationLevel)
                                        && !"table".equals(section.getSectionType())) {
                                    layout.setVisibility(View.VISIBLE);
                                    workOrderCreate.setTaxCode(layout, workOrderHelper.getTaxationType());
                                } else if ("LineLevel".equals(taxationLevel) &&
                                        "table".equals(section.getSectionType())) {
                                    layout.setVisibility(View.VISIBLE);
                                    workOrderCreate.setTaxCode(layout, workOrderHelper.getTaxationType());
                                } else {
                                    // The tax code is still set while hidden, so the container
                                    // holds the configured type if the field is shown later.
                                    layout.setVisibility(View.GONE);
                                    workOrderCreate.setTaxCode(layout, workOrderHelper.getTaxationType());
                                }
                            }
                        }
                        if (!"AdvancedSearch".equals(isFrom) && "Create".equals(isFrom)) {
                            commonUtil.setDefaultValueInTaxCode(valueContainer);
                        }
                    }

                } else if (objectId == AppConstants.OBJECT_ORDERS) {

                    // hidden SameAsBilling Field when from AdvancedSearch Layout
                    if ("AdvancedSearch".equals(isFrom) && "sameAsBilling".equals(tagName)) {
                        layout.setVisibility(View.GONE);
                    }


                    // In orders the tax code field has the tag "taxCodeName". Every other object
                    // here uses "taxCode".
                    if ("taxCodeName".equals(tagName)) {
                        indexObject = ordersHelper.getIndexObject();
                        if ("AdvancedSearch".equals(isFrom)) {
                            layout.setVisibility(View.VISIBLE);
                            orderCreate.setTaxCode(layout, "MULTI_TAX");
                            // In advanced search only the header copy of the tax field stays
                            // visible, and the table copy is hidden.
                            if ("table".equals(section.getSectionType())) {
                                layout.setVisibility(View.GONE);
                            }
                        } else if ("NO_TAX".equals(ordersHelper.getTaxationType()) && ("Create".equals(isFrom)
                                || "OrderConvertOpp".equals(isFrom) || "OrderConvert".equals(isFrom) ||
                                "CustomConversion".equals(isFrom) || "Duplicate".equals(isFrom)) && !"Edit".equals(isFrom)) {
                            layout.setVisibility(View.GONE);
                        } else if ("Create".equals(isFrom) || "OrderConvertOpp".equals(isFrom) ||
                                "OrderConvert".equals(isFrom) || "CustomConversion".equals(isFrom) || "Duplicate".equals(isFrom)) {

                            if ("HEADER_LEVEL".equals(ordersHelper.getTaxationLevel())
                                    && !"table".equals(section.getSectionType())) {
                                layout.setVisibility(View.VISIBLE);
                                orderCreate.setTaxCode(layout, ordersHelper.getTaxationType());
                            } else if ("LINE_LEVEL".equals(ordersHelper.getTaxationLevel())
                                    && "table".equals(section.getSectionType())) {
                                layout.setVisibility(View.VISIBLE);
                                orderCreate.setTaxCode(layout, ordersHelper.getTaxationType());
                            } else {
                                layout.setVisibility(View.GONE);
                            }
                        } else if ("Edit".equals(isFrom)) {
                            if (indexObject != null) {
                                String taxationLevel = commonUtil.taxCodeLevel(indexObject, objectId);
                                String taxCodeId;
                                if ("NoTax".equals(taxationLevel)) {
                                    String taxCodeLevel = ordersHelper.getTaxationLevel();
                                    if ("HEADER_LEVEL".equals(taxCodeLevel)) {
                                        taxationLevel = "HeaderLevel";
                                    } else if ("LINE_LEVEL".equals(taxCodeLevel)) {
                                        taxationLevel = "LineLevel";
                                    }
                                }

                                if ("HeaderLevel".equals(taxationLevel)
                                        && !"table".equals(section.getSectionType())) {
                                    layout.setVisibility(View.VISIBLE);
                                    // Orders and purchase orders read the record's tax code under
                                    // "taxCode". Invoices and estimates read it under "taxId".
                                    taxCodeId = indexObject.optString("taxCode");
                                    String taxType = commonUtil.setTaxationType(taxCodeId, objectId);
                                    if ("SINGLE_TAX".equals(taxType) &&
                                            !"NO_TAX".equals(ordersHelper.getTaxationType())) {
                                        taxType = ordersHelper.getTaxationType();
                                    }

                                    orderCreate.setTaxCode(layout, taxType);

                                } else if ("LineLevel".equals(taxationLevel) &&
                                        "table".equals(section.getSectionType())) {
                                    layout.setVisibility(View.VISIBLE);
                                    String taxType = commonUtil.getLineTaxType(indexObject, objectId);
                                    if ("SINGLE_TAX".equals(taxType) &&
                                            !"NO_TAX".equals(ordersHelper.getTaxationType())) {
                                        taxType = ordersHelper.getTaxationType();
                                    }
                                    orderCreate.setTaxCode(layout, taxType);
                                } else {
                                    layout.setVisibility(View.GONE);
                                    orderCreate.setTaxCode(layout, ordersHelper.getTaxationType());
                                }

                            }
                        }

                        if (!"AdvancedSearch".equals(isFrom) && "Create".equals(isFrom)) {
                            commonUtil.setDefaultValueInTaxCode(valueContainer);
                        }
                    }
                } else if (objectId == AppConstants.OBJECT_PURCHASE_ORDERS) {

                    if ("taxCode".equals(tagName)) {
                        indexObject = purchaseOrdersHelper.getIndexObject();
                        if ("AdvancedSearch".equals(isFrom)) {
                            layout.setVisibility(View.VISIBLE);
                            purchaseOrderCreate.setTaxCode(layout, "MULTI_TAX");
                            if ("table".equals(section.getSectionType())) {
                                layout.setVisibility(View.GONE);
                            }

                        } else if ("NO_TAX".equals(purchaseOrdersHelper.getTaxationType())
                                && ("Create".equals(isFrom) || "Duplicate".equals(isFrom) || "CustomConversion".equals(isFrom))
                                && !"Edit".equals(isFrom)) {
                            layout.setVisibility(View.GONE);

                        } else if ("Create".equals(isFrom) || "CustomConversion".equals(isFrom) || "Duplicate".equals(isFrom)) {

                            if ("HEADER_LEVEL".equals(purchaseOrdersHelper.getTaxationLevel())
                                    && !"table".equals(section.getSectionType())) {
                                layout.setVisibility(View.VISIBLE);
                                purchaseOrderCreate.setTaxCode(layout, purchaseOrdersHelper.getTaxationType());
                            } else if ("LINE_LEVEL".equals(purchaseOrdersHelper.getTaxationLevel())
                                    && "table".equals(section.getSectionType())) {
                                layout.setVisibility(View.VISIBLE);
                                purchaseOrderCreate.setTaxCode(layout, purchaseOrdersHelper.getTaxationType());
                            } else {
                                layout.setVisibility(View.GONE);
                            }
                        } else if ("Edit".equals(isFrom)) {
                            if (indexObject != null) {
                                String taxationLevel = commonUtil.taxCodeLevel(indexObject, objectId);
                                String taxCodeId;
                                if ("NoTax".equals(taxationLevel)) {
                                    String taxCodeLevel = purchaseOrdersHelper.getTaxationLevel();
                                    if ("HEADER_LEVEL".equals(taxCodeLevel)) {
                                        taxationLevel = "HeaderLevel";
                                    } else if ("LINE_LEVEL".equals(taxCodeLevel)) {
                                        taxationLevel = "LineLevel";
                                    }
                                }

                                if ("HeaderLevel".equals(taxationLevel)
                                        && !"table".equals(section.getSectionType())) {
                                    layout.setVisibility(View.VISIBLE);
                                    taxCodeId = indexObject.optString("taxCode");
                                    String taxType = commonUtil.setTaxationType(taxCodeId, objectId);
                                    if ("SINGLE_TAX".equals(taxType) &&
                                            !"NO_TAX".equals(purchaseOrdersHelper.getTaxationType())) {
                                        taxType = purchaseOrdersHelper.getTaxationType();
                                    }

                                    purchaseOrderCreate.setTaxCode(layout, taxType);

                                } else if ("LineLevel".equals(taxationLevel) &&
                                        "table".equals(section.getSectionType())) {
                                    layout.setVisibility(View.VISIBLE);
                                    String taxType = commonUtil.getLineTaxType(indexObject, objectId);
                                    if ("SINGLE_TAX".equals(taxType) &&
                                            !"NO_TAX".equals(purchaseOrdersHelper.getTaxationType())) {
                                        taxType = purchaseOrdersHelper.getTaxationType();
                                    }
                                    purchaseOrderCreate.setTaxCode(layout, taxType);
                                } else {
                                    layout.setVisibility(View.GONE);
                                    purchaseOrderCreate.setTaxCode(layout, purchaseOrdersHelper.getTaxationType());
                                }

                            }
                        }

                        if (!"AdvancedSearch".equals(isFrom) && "Create".equals(isFrom)) {
                            commonUtil.setDefaultValueInTaxCode(valueContainer);
                        }
                    }
                } else if (AppConstants.OBJECT_SALES_RETURN.longValue() == objectId &&
                        "taxCode".equals(tagName)) {
                    SalesReturnsHelper salesReturnsHelper = new SalesReturnsHelper(context);
                    indexObject = salesReturnsHelper.getIndexObject();
                    if (!"AdvancedSearch".equals(isFrom) && ("Create".equals(isFrom) || "Edit".equalsIgnoreCase(isFrom))) {
                        layout.setVisibility(View.VISIBLE);
                        salesReturnCreate.setTaxCode(layout);
                    }
                }

                // Final copies are made for use inside the click listener.
                final String fieldName = tagName;
                final ViewGroup vgValueContainer = valueContainer;
                final TextView capturedValueView = valueField;
                final ImageView capturedRemoveIcon = ivRemove;
                valueContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        boolean isObjectName = false;
                        // For opportunities the options list opens only when the notes check
                        // allows it. Every other object always opens it.
                        if (objectId == AppConstants.OBJECT_OPPORTUNITIES) {
                            isObjectName = objectCreate.allowNotesPopup(actionType, context);
                        } else {
                            isObjectName = true;
                        }

                        if (isObjectName) {
                            Object selectedListObject = vgValueContainer.getTag();
                            CommonOptionsList commonOptionsList = new CommonOptionsList();
                            commonOptionsList.initLayoutGeneartion(LayoutGeneration.this);
                            // Case priority passes the SLA container, so choosing a priority can
                            // update the SLA field.
                            if ("casePriority".equals(fieldName)) {

                                ViewGroup slaContainer = (ViewGroup) parentContainer.findViewWithTag("slaName~container");
                                commonOptionsList.initCommonOptionsList(attribute, slaContainer, capturedValueView, capturedRemoveIcon,
                                        selectedListObject, fieldName, sections, parentContainer,
                                        attributeIdToTagName, attrIdToAttribute, sectionIdToVisibleCriteriaArray,
                                        attrIdToVisibleCriteriaArray, attrIdToMandatoryCriteriaArray, attrIdToValueCriteriaArray,
                                        drivingAttrIdToAttrId, drivingAttrIdToValueAttrId, isFrom);
                            } else if ("paymentSchedulePaymentTermName".equals(fieldName)) {

                                // The payment term container of this row is watched. A change
                                // recomputes the row's due date from the chosen term's day count.
                                ViewGroup paymentTermContainer = (ViewGroup) parentContainer
                                        .findViewWithTag("paymentSchedulePaymentTermName" + "~container" + "~" + rowId);
                                commonOptionsList.initCommonOptionsList(attribute, paymentTermContainer, capturedValueView,
                                        capturedRemoveIcon, selectedListObject, fieldName,
                                        sections, parentContainer, attributeIdToTagName, attrIdToAttribute,
                                        sectionIdToVisibleCriteriaArray, attrIdToVisibleCriteriaArray,
                                        attrIdToMandatoryCriteriaArray, attrIdToValueCriteriaArray, drivingAttrIdToAttrId,
                                        drivingAttrIdToValueAttrId, isFrom);

                                if (paymentTermContainer != null) {
                                    final TextView paymentValueView = (TextView) paymentTermContainer.findViewById(R.id.tv_value);
                                    if (paymentValueView != null) {
                                        paymentValueView.addTextChangedListener(new TextWatcher() {
                                            @Override
                                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                            }

                                            @Override
                                            public void onTextChanged(CharSequence s, int start, int before, int count) {

                                            }

                                            @Override
                                            public void afterTextChanged(Editable s) {
                                                Object dueDateObject = paymentValueView.getTag();
                                                String invoiceDate = invoiceCreate.getInvoiceDate();
                                                if (dueDateObject != null && (dueDateObject instanceof DropDown)) {
                                                    DropDown dueDateDropDown = (DropDown) dueDateObject;
                                                    String numberOfDueDays = dueDateDropDown.getSubject();
                                                    if (numberOfDueDays != null && !"".equals(numberOfDueDays)) {

                                                        invoiceCreate.setPaymentScheduleDueDate(sectionContainer,
                                                                commonUtil.getDueDate(Integer.parseInt(numberOfDueDays), invoiceDate), rowId);
                                                    }
                                                }
                                            }
                                        });
                                    }
                                }
                            } else if ("salesStageName".equals(fieldName)) {
                                // The sales stage selection is passed the probability container so
                                // it can update probability.
                                ViewGroup probabilityContainer = (ViewGroup) parentContainer.findViewWithTag("probability~container");
                                commonOptionsList.initCommonOptionsList(attribute, probabilityContainer, capturedValueView,
                                        capturedRemoveIcon, selectedListObject, fieldName, sections, parentContainer,
                                        attributeIdToTagName, attrIdToAttribute, sectionIdToVisibleCriteriaArray,
                                        attrIdToVisibleCriteriaArray, attrIdToMandatoryCriteriaArray, attrIdToValueCriteriaArray,
                                        drivingAttrIdToAttrId, drivingAttrIdToValueAttrId, isFrom);

                            } else if ("showName".equals(fieldName)) {
                                // showName passes the untagged employee name container. These
                                // fields never carry a row id in their tag.
                                ViewGroup showNameContainer = (ViewGroup) parentContainer.findViewWithTag("emplyeeName~container");
                                commonOptionsList.initCommonOptionsList(attribute, showNameContainer, capturedValueView,
                                        capturedRemoveIcon, selectedListObject, fieldName, sections, parentContainer,
                                        attributeIdToTagName, attrIdToAttribute, sectionIdToVisibleCriteriaArray,
                                        attrIdToVisibleCriteriaArray, attrIdToMandatoryCriteriaArray,
                                        attrIdToValueCriteriaArray, drivingAttrIdToAttrId, drivingAttrIdToValueAttrId, isFrom);
                            } else if ("fromWarehouseName".equals(fieldName) || "toWarehouseName".equals(fieldName) ||
                                    "fromZoneName".equals(fieldName) || "toZoneName".equals(fieldName) ||
                                    "fromLocatorName".equals(fieldName) || "toLocatorName".equals(fieldName) ||
                                    "locatorName".equals(fieldName) || "zoneName".equals(fieldName)) {
                                // Dependent zone and locator containers are looked up in the
                                // static optionPageContainer, which holds whichever parent
                                // container was last stored in it. From and to warehouse fields
                                // match no branch, so they pass a null container.
                                ViewGroup warehouseContainer = null;
                                if ("fromLocatorName".equals(fieldName) || "fromZoneName".equals(fieldName)) {
                                    // Both from-locator and from-zone depend on the from-zone
                                    // container of the same row.
                                    warehouseContainer = (ViewGroup) optionPageContainer.findViewWithTag("fromZoneName~container~" + rowId);
                                } else if ("toLocatorName".equals(fieldName) || "toZoneName".equals(fieldName)) {
                                    warehouseContainer = (ViewGroup) optionPageContainer.findViewWithTag("toZoneName~container~" + rowId);
                                } else if ("locatorName".equals(fieldName) || "zoneName".equals(fieldName)) {
                                    warehouseContainer = (ViewGroup) optionPageContainer.findViewWithTag("zoneName~container~" + rowId);
                                }

                                if (warehouseContainer != null) {
                                    TextView warehouseTextView = (TextView) warehouseContainer.findViewById(R.id.tv_value);
                                    warehouseTextView.addTextChangedListener(new TextWatcher() {
                                        @Override
                                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                        }

                                        @Override
                                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                                        }

                                        @Override
                                        public void afterTextChanged(Editable s) {
                                            objectCreate.resetWarehouseDependency(fieldName, rowId);
                                        }
                                    });
                                }
                                // The dependency maps are passed as null, so this options list is
                                // opened without criteria data.
                                commonOptionsList.initCommonOptionsList(attribute, warehouseContainer, capturedValueView,
                                        capturedRemoveIcon, selectedListObject, fieldName, null, parentContainer, null,
                                        null, null, null, null, null, null, null, isFrom);
                            } else if ("supplierName".equals(fieldName) &&
                                    (objectId == AppConstants.OBJECT_ESTIMATES || objectId == AppConstants.OBJECT_ORDERS)) {
                                ViewGroup itemContainer = (ViewGroup) parentContainer.findViewWithTag("itemName" + "~container" + "~" + rowId);
                                TextView itemValueField = (TextView) itemContainer.findViewById(R.id.tv_value);
                                Object selectedItemObject = itemValueField.getTag();
                                DropDown item = null;
                                if (selectedItemObject instanceof DropDown) {
                                    item = (DropDown) selectedItemObject;
                                }
                                String itemId = item != null ? item.getId() : "";
                                if (itemId != null && !"".equals(itemId)) {
                                    // commonUtil is replaced with a new instance here, and that
                                    // instance is used from then on.
                                    commonUtil = new AppCommonUtil(context);
                                    if (commonUtil.isConnectingToInternet()) {
                                        CommonSearchSelect fragment = new CommonSearchSelect();
                                        // The row and parent container are kept on the instance
                                        // before the search page opens. optionPageContainer is
                                        // static, so every instance shares this value.
                                        invoiceRowId = rowId;
                                        optionPageContainer = parentContainer;
                                        fragment.initCommonSearchSelect(LayoutGeneration.this, "Select Supplier Item", false, parentContainer);
                                        Bundle bundle = new Bundle();
                                        bundle.putString("itemId", itemId);
                                        bundle.putString("analytics_screenName", "Estimate : " + isFrom);
                                        LayoutGeneration.this.itemId = itemId;
                                        VelvizaHomePage homePage = (VelvizaHomePage) context;
                                        AppCommonUtil.hideSoftKeyboard(context, v);
                                        fragment.setArguments(bundle);
                                        homePage.switchFragment(fragment, objectId + "_" + "CommonSearchSelect");
                                    } else {
                                        commonUtil.showConfirmation(v);
                                    }
                                }
                                // the supplier item search replaces the options list
                                return;
                            } else {
                                if ("expenseCategoryName".equals(fieldName) && !"AdvancedSearch".equals(isFrom)) {
                                    JSONArray attendeeDetailArray = null;
                                    String expenseCategoryId = null;
                                    Object selectedCategoryObject = capturedValueView.getTag();
                                    if (selectedCategoryObject != null && selectedCategoryObject instanceof DropDown) {
                                        DropDown expenseCategoryDropDown = (DropDown) selectedCategoryObject;
                                        expenseCategoryId = expenseCategoryDropDown.getId();
                                        attendeeDetailArray = expenseCategoryDropDown.getExpenseAttendeeArray();
                                    }
                                    // When the selected category carries attendee data, the
                                    // attendee page opens instead of the options list. Otherwise
                                    // amount and quantity are reset and the options list is shown
                                    // inside the itemized container.
                                    if (attendeeDetailArray != null && attendeeDetailArray.length() > 0) {
                                        ExpenseAttendees expenseAttendees = new ExpenseAttendees();
                                        expenseAttendees.initExpenseAttendees(context, capturedValueView, "Create");
                                        if (expenseCategoryId != null) {
                                            Bundle arguments = new Bundle();
                                            arguments.putString("categoryId", expenseCategoryId);
                                            if (attendeeDetailArray.length() > 0) {
                                                arguments.putString("attendeeData", attendeeDetailArray.toString());
                                            }
                                            expenseAttendees.setArguments(arguments);
                                        }
                                        VelvizaHomePage homePage = (VelvizaHomePage) context;
                                        if (homePage != null) {
                                            homePage.switchFragment(expenseAttendees, "expenseAttendees");
                                        }
                                        // the attendees page replaces the options list
                                        return;
                                    } else {
                                        ExpenseReportCreate expenseReportCreate = new ExpenseReportCreate();
                                        expenseReportCreate.resetAmountQuantityFields(rowId, isTableSection, section, createTagName);
                                        ViewGroup optionsContainer;
                                        if (isTableSection && rowId != null) {
                                            // Table rows look up the itemized container by rowId +
                                            // "~itemizedConatiner". Other rows look it up by the
                                            // section id with the same suffix, and the spelling
                                            // must match the tag where the container is created.
                                            optionsContainer = (ViewGroup) parentContainer.findViewWithTag(rowId + "~" + "itemizedConatiner");
                                        } else {
                                            optionsContainer = (ViewGroup) parentContainer.findViewWithTag(section.getId() + "~" + "itemizedConatiner");
                                        }
                                        commonOptionsList.initCommonOptionsList(attribute, capturedValueView, capturedRemoveIcon, selectedListObject,
                                                layoutGeneration, sectionContainer, parentContainer, optionsContainer, section);

                                    }
                                } else {
                                    // Custom attributes pass the data table's "sort" value to the
                                    // options list, so entries follow that ordering.
                                    if ("Custom".equals(attribute.getType())) {
                                        String sortId = null;
                                        JSONObject dataTable = attribute.getDataTableColumn();
                                        if (dataTable != null) {
                                            sortId = dataTable.optString("sort");
                                        }
                                        // Currency code changes carry the currency dependency map
                                        // everywhere except advanced search.
                                        if ("currencyCode".equals(fieldName) &&
                                                !"AdvancedSearch".equals(isFrom)) {
                                            commonOptionsList.setCurrencyMapDependency(true, currencyMapDependency);
                                        }
                                        commonOptionsList.initCommonOptionsList(attribute, capturedValueView, capturedRemoveIcon,
                                                selectedListObject, sections, sortId, parentContainer,
                                                attributeIdToTagName, attrIdToAttribute, sectionIdToVisibleCriteriaArray,
                                                attrIdToVisibleCriteriaArray, attrIdToMandatoryCriteriaArray, attrIdToValueCriteriaArray,
                                                drivingAttrIdToAttrId, drivingAttrIdToValueAttrId, isFrom);
                                    } else {

                                        if ("currencyCode".equals(fieldName) && !"AdvancedSearch".equals(isFrom)) {
                                            commonOptionsList.setCurrencyMapDependency(true, currencyMapDependency);
                                        }

                                        commonOptionsList.initCommonOptionsList(attribute, capturedValueView, capturedRemoveIcon,
                                                selectedListObject, sections, parentContainer,
                                                attributeIdToTagName, attrIdToAttribute, sectionIdToVisibleCriteriaArray,
                                                attrIdToVisibleCriteriaArray, attrIdToMandatoryCriteriaArray, attrIdToValueCriteriaArray,
                                                drivingAttrIdToAttrId, drivingAttrIdToValueAttrId, isFrom);

                                    }
                                }
                            }
                            // Every branch that opens the options list gets this bundle. The
                            // supplier and attendee branches return before this point.
                            Bundle bundle = new Bundle();
                            bundle.putString("tagName", fieldName);
                            bundle.putString("rowId", rowId);
                            bundle.putBoolean("isTableSection", isTableSection);

                            // A segment depends on the selected market. The market is taken from
                            // the "marketName" container, or from the "marketId" container if the
                            // first is missing. marketId is used only when neither container is on
                            // the page. If a container exists but holds no DropDown, no
                            // dependentId is sent.
                            if ("segmentName".equals(fieldName) || "segmentId".equals(fieldName)) {
                                ViewGroup marketContainer = (ViewGroup) parentContainer.findViewWithTag("marketName~container");
                                if (marketContainer == null) {
                                    marketContainer = (ViewGroup) parentContainer.findViewWithTag("marketId~container");
                                }
                                if (marketContainer != null) {
                                    TextView marketValue = (TextView) marketContainer.findViewById(R.id.tv_value);
                                    Object marketObject = marketValue.getTag();
                                    if (marketObject != null && marketObject instanceof DropDown) {
                                        DropDown marketDropdDown = (DropDown) marketObject;
                                        bundle.putString("dependentId", marketDropdDown.getId());
                                    }
                                } else {
                                    bundle.putString("dependentId", marketId);
                                }
                            } else if ("propertySubtypeName".equals(fieldName)) {
                                ViewGroup propertyTypeContainer = (ViewGroup) parentContainer.findViewWithTag("propertyTypeName~container");
                                if (propertyTypeContainer != null) {
                                    TextView propertyTypeValue = (TextView) propertyTypeContainer.findViewById(R.id.tv_value);
                                    Object propertyTypeObject = propertyTypeValue.getTag();
                                    if (propertyTypeObject != null && propertyTypeObject instanceof DropDown) {
                                        DropDown propertyTypeDropDown = (DropDown) propertyTypeObject;
                                        bundle.putString("dependentId", propertyTypeDropDown.getId());
                                    }
                                }
                            }
                            bundle.putString("originalLabel", attribute.getOriginalLabel());
                            bundle.putString("modifiedLabel", attribute.getModifiedLabel());
                            bundle.putString("isFrom", isFrom);
                            bundle.putLong("objectId", objectId);
                            bundle.putString("layoutTagName", createTagName);
                            commonOptionsList.setArguments(bundle);
                            // Only VelvizaHomePage and CommonActivities hosts open the options
                            // page. Any other activity gets no page.
                            Activity baseActivity = (Activity) context;
                            if (baseActivity != null && baseActivity instanceof VelvizaHomePage) {
                                VelvizaHomePage velvizaHomePage = (VelvizaHomePage) baseActivity;
                                velvizaHomePage.switchFragment(commonOptionsList, "CommonOptions");
                            } else if (baseActivity != null && baseActivity instanceof CommonActivities) {
                                CommonActivities commonActivities = (CommonActivities) baseActivity;
                                commonActivities.switchFragment(commonOptionsList, "CommonOptions");
                            }
                        }
                    }
                });

                //recalculates the dependent formula values when the value changes.
                valueField.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count,
                                                  int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before,
                                              int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Formulas are recalculated only when all four hold: redirection has
                        // completed, this field drives a formula, the field is not itself a
                        // formula, and the page is not advanced search. Numeric formulas are
                        // computed before advanced formulas.
                        if (isRedirectionCompleted() && drivingFormulaAttributes.contains(fieldName)
                                && !"formula".equals(right.getTagType()) && !"AdvancedSearch".equals(isFrom)) {
                            functionalDependency.calculateNumericValue(context, ObjectCreate.pageContainer, tagNameToFormulaObject, drivingFormulaAttributes,
                                    tagNameToFormulaList, tagNameToAttribute, sections, fieldName, "layout", rowId, tagNameToAdvancedFormulaObject,
                                    tagNameToAdvancedFormulaList);
                            functionalDependency.calculateAdvancedFormulaValue
                                    (context, ObjectCreate.pageContainer, tagNameToAttribute, fieldName, "layout", tagNameToAdvancedFormulaObject, tagNameToAdvancedFormulaList, rowId);
                        }
                    }
                });
                // For timesheets, choosing a template fills the task hours section from the
                // template's object array. Nothing happens when the tag is not a DropDown.
                if ("templateName".equals(fieldName)) {

                    if (AppConstants.OBJECT_TIMESHEETS == objectId) {
                        final TextView fvalueView = valueView;
                        valueView.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count,
                                                          int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before,
                                                      int count) {
                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                                Object object = fvalueView.getTag();
                                JSONArray jsonArray = null;
                                if (object instanceof DropDown) {
                                    jsonArray = ((DropDown) object).getObjectArray();
                                    ViewGroup parentContainer = (ViewGroup) ObjectCreate.pageContainer.findViewWithTag("timesheets_task_hours");
                                    populateTimeSheetRow(String.valueOf(jsonArray), parentContainer, context, "template", null);

                                }
                            }
                        });
                    }
                }

                String defaultData = attribute.getDefaultData();
                // Default data is applied in every mode except Edit and AdvancedSearch. In those
                // two modes it is applied only for a newly added row, so an existing record's
                // value is never replaced by the attribute default.
                if (defaultData != null && !((("Edit").equals(isFrom) || ("AdvancedSearch").equals(isFrom)) && !isAddNewRow)) {
                    try {
                        JSONObject defaultDataObject = new JSONObject(defaultData);
                        if ("Custom".equals(attribute.getType())) {
                            String selectedId = defaultDataObject.optString("id");
                            if (selectedId != null && !"-1".equals(selectedId)) {
                                valueField.setTag(selectedId);
                                // The stored id is a "||"-separated string whose second field is
                                // the display title. For "VALUE_1||Yes|| || ||true" the tag keeps
                                // the whole string and the text shows "Yes". A value of "-1" is
                                // skipped, so no default is shown.
                                String title = selectedId.split("\\|\\|")[1];
                                valueField.setText(Html.fromHtml(title));
                            }
                        } else {
                            setDefaultData(fieldName, defaultDataObject, valueField, ivRemove);
                        }

                    } catch (JSONException e) {
                        Log.d("LayoutGeneration", "getSectionSelectField: " + e.getMessage());
                    }
                }

                // In advanced search a default is applied only when "hasDefaultValue" is the
                // string "true" and a "defaultValue" object is present.
                if ("AdvancedSearch".equals(isFrom)) {
                    JSONObject searchObject = attribute.getSearchObject();
                    if (searchObject != null) {
                        JSONObject defaultAdvanceSearch = searchObject.optJSONObject("advanced");
                        if (defaultAdvanceSearch != null) {
                            String isHasDefault = defaultAdvanceSearch.optString("hasDefaultValue");
                            if (isHasDefault != null && "true".equals(isHasDefault) ) {
                                JSONObject defaultObject = defaultAdvanceSearch.optJSONObject("defaultValue");
                                if (defaultObject != null) {
                                    setDefaultData(fieldName, defaultObject, valueField, ivRemove);
                                }
                            }
                        }

                    }
                }
            }
            // Label, hint and privilege handling run even when the attribute has no right data.
            labelView.setText(attribute.getModifiedLabel());
            commonUtil.setToolTipToLabel(layout,attribute.getIsHelpTextEnabled(),
                    attribute.getHelpMessage(),isFrom);
            valueView.setEnabled(!attribute.isDisabledField());
            valueView.setHint("Select one");
            setLabelVisibility(attribute.getIsShowLabel(), labelLayout, isFrom);

            advancedSearchMandatory(attribute.getSearchObject(), layout, isFrom);
            isHasEditPrivilege(layout, attribute, isFrom);
            // Visibility, mandatory and value criteria run last and only with edit privilege, so
            // their results win over the earlier visibility settings.
            if (isEditPrivilge) {
                setVisibilityData(attribute, layout, isFrom, attribute.getVisibleObject(), rowId, isTableSection);
                setMandatoryData(attribute, layout, isFrom, attribute.getMandatoryObject(), rowId, isTableSection);
                setValueData(attribute, layout, isFrom, attribute.getValueObject(), rowId, isTableSection);
            }
        }
        // The layout is returned even when the attribute is null, in which case it has no tags or
        // listeners.
        return layout;
    }


    /**
     * Builds a From/To date pair for one attribute. Both halves share the attribute's label, help
     * text, hint and enabled state.
     */
    protected ViewGroup getSectionAdvancedSearchDateField(Attribute attribute, final FragmentManager fm, final String label) {

        final ViewGroup vgAdvanceSearchDateField = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.search_date,
                null, false);
        final  View llContainerView = vgAdvanceSearchDateField.findViewById(R.id.ll_container);
        final  View toContainerView = vgAdvanceSearchDateField.findViewById(R.id.ll_to_container);
        final TextView valueView = (TextView) vgAdvanceSearchDateField.findViewById(R.id.tv_value);
        final TextView toValueView = (TextView) vgAdvanceSearchDateField.findViewById(R.id.tv_to_value);
        final TextView labelView = (TextView) llContainerView.findViewById(R.id.tv_label);
        TextView toLabelView = (TextView) toContainerView.findViewById(R.id.tv_label);
        String nameLabel = attribute.getModifiedLabel();
        labelView.setText(nameLabel + " From");
        commonUtil.setToolTipToLabel(llContainerView, attribute.getIsHelpTextEnabled(), attribute.getHelpMessage(), label);
        toLabelView.setText(nameLabel + " To");
        commonUtil.setToolTipToLabel(toContainerView, attribute.getIsHelpTextEnabled(), attribute.getHelpMessage(), label);

        // The hint is the user's date format in lower case. For example, "MM/dd/yyyy" is shown as
        // "mm/dd/yyyy".
        String dateFormat = DefaultConstants.getDefaultConstantsInstance().getUserData().getDateFormat();
        valueView.setHint(dateFormat.toLowerCase(Locale.getDefault()));
        toValueView.setHint(dateFormat.toLowerCase(Locale.getDefault()));

        valueView.setEnabled(!attribute.isDisabledField());
        toValueView.setEnabled(!attribute.isDisabledField());

        attribute.setAttributeView(vgAdvanceSearchDateField);

        List<Attribute.Right> rights = attribute.getRightData();

        // Tags, the visibility check and the picker click listeners are only set up when the
        // attribute has at least one right. Without one, the fields are still shown but tapping
        // them opens no picker. Only the first right's tag name is used.
        if (rights != null && rights.size() > 0) {
            String tagName = rights.get(0).getTagName();
            // The tags are built from the tag name. For example, "creationDate" gives
            // "creationDate~fromLabel", "creationDateFrom", "creationDateTo" and
            // "creationDate~container".
            labelView.setTag(tagName + "~fromLabel");
            valueView.setTag(tagName + "From");
            toValueView.setTag(tagName + "To");
            vgAdvanceSearchDateField.setTag(tagName + "~container");

            // A field that is not visible is still built, tagged, wired and returned, but with
            // visibility GONE.
            if (!commonUtil.isAttributeVisible(objectId, tagName, label)) {
                vgAdvanceSearchDateField.setVisibility(View.GONE);
            }
            valueView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The field stays disabled until the posted runnable runs. It is re-enabled
                    // unconditionally, but a click can only happen while the field is enabled, so
                    // a disabled attribute is never re-enabled here.
                    valueView.setEnabled(false);
                    clearCurrentFieldFocus();
                    new DatePicker(valueView, true, null).show(fm, "datePicker");
                    // mis-clicking prevention, re-enabled after 100 ms
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            valueView.setEnabled(true);
                        }
                    }, 100);

                }
            });
            toValueView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toValueView.setEnabled(false);
                    clearCurrentFieldFocus();
                    new DatePicker(toValueView, true, null).show(fm, "datePicker");
                    // mis-clicking prevention, re-enabled after 100 ms
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            toValueView.setEnabled(true);
                        }
                    }, 100);
                }
            });
        }

        JSONObject searchObject = attribute.getSearchObject();
        // Mandatory marking is applied whether or not the attribute has rights.
        advancedSearchMandatory(searchObject, vgAdvanceSearchDateField, "AdvancedSearch");

        return vgAdvanceSearchDateField;
    }

    /**
     * Builds a date filter that has a range-type spinner. "Date Range" uses From/To dates, while
     * "Last" and "Next" use a duration amount with a duration type.
     */
    private ViewGroup getSectionDurationDateField(Attribute attribute, final FragmentManager fm, final String label) {

        final ViewGroup vgDurationNumberField = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.advancedsearch_date_range_duration,
                null, false);

        final View spContainer = vgDurationNumberField.findViewById(R.id.sp_container);
        final View llContainerView = vgDurationNumberField.findViewById(R.id.ll_container);
        final View durationTypeContainerView = vgDurationNumberField.findViewById(R.id.durationType_container);
        final View toContainerView = vgDurationNumberField.findViewById(R.id.ll_to_container);
        final View hrContainerView= vgDurationNumberField.findViewById(R.id.hr_container);
        final TextView hrValueView = (TextView) vgDurationNumberField.findViewById(R.id.hrtv_value);
        final Spinner spValueView = (Spinner) vgDurationNumberField.findViewById(R.id.sp_value);
       final Spinner durationspValueView = (Spinner) vgDurationNumberField.findViewById(R.id.duration_spinner_value);
        final TextView valueView = (TextView) vgDurationNumberField.findViewById(R.id.tv_value);
        final TextView toValueView = (TextView) vgDurationNumberField.findViewById(R.id.tv_to_value);
        final TextView spLabelView = (TextView) spContainer.findViewById(R.id.tv_label);
        final TextView labelView = (TextView) llContainerView.findViewById(R.id.tv_label);
        final TextView toLabelView = (TextView) toContainerView.findViewById(R.id.tv_label);
        final TextView hrLabelView = (TextView) hrContainerView.findViewById(R.id.tv_label);
        final TextView durationLabelView = (TextView) durationTypeContainerView.findViewById(R.id.tv_label);
        final View v_llContainerView=vgDurationNumberField.findViewById(R.id.v_ll_container);
        final View v_hrContainerView=vgDurationNumberField.findViewById(R.id.v_hr_container);
        final View v_toContainerView=vgDurationNumberField.findViewById(R.id.v_ll_to_container);
        final View v_durationtypeContainerView=vgDurationNumberField.findViewById(R.id.v_durationType_container);
        String nameLabel = attribute.getModifiedLabel();
        spLabelView.setText(nameLabel);
        commonUtil.setToolTipToLabel(spContainer, attribute.getIsHelpTextEnabled(), attribute.getHelpMessage(), label);
        labelView.setText(R.string.from_date);
        commonUtil.setToolTipToLabel(llContainerView, attribute.getIsHelpTextEnabled(), attribute.getHelpMessage(), label);
        toLabelView.setText(R.string.to_date);
        commonUtil.setToolTipToLabel(toContainerView, attribute.getIsHelpTextEnabled(), attribute.getHelpMessage(), label);
        hrLabelView.setText(R.string.duration_string);
        commonUtil.setToolTipToLabel(hrContainerView, attribute.getIsHelpTextEnabled(), attribute.getHelpMessage(), label);
        durationLabelView.setText(R.string.duration_type);
        commonUtil.setToolTipToLabel(durationTypeContainerView, attribute.getIsHelpTextEnabled(), attribute.getHelpMessage(), label);

        String dateFormat = DefaultConstants.getDefaultConstantsInstance().getUserData().getDateFormat();
        valueView.setHint(dateFormat.toLowerCase(Locale.getDefault()));
        toValueView.setHint(dateFormat.toLowerCase(Locale.getDefault()));

        // Every input, including both spinners, follows the attribute's disabled flag.
        valueView.setEnabled(!attribute.isDisabledField());
        toValueView.setEnabled(!attribute.isDisabledField());
        hrValueView.setEnabled(!attribute.isDisabledField());
        spValueView.setEnabled(!attribute.isDisabledField());
        durationspValueView.setEnabled(!attribute.isDisabledField());

        attribute.setAttributeView(vgDurationNumberField);

        List<Attribute.Right> rights = attribute.getRightData();

        if (rights != null && rights.size() > 0) {
            String tagName = rights.get(0).getTagName();
            vgDurationNumberField.setTag(tagName + "~container");

            // Gson's LinkedHashTreeMap iterates in insertion order. So the spinner positions
            // follow the put order, with "Date Range" at 0. The item listener depends on position
            // 0 meaning Date Range.
            Map<String, DropDown> dateRangeMap = new LinkedHashTreeMap<>();
            dateRangeMap.put("Date Range", fillList("Date Range", "1", "Range"));
            dateRangeMap.put("Last", fillList("Last", "2", "Range"));
            dateRangeMap.put("Next", fillList("Next", "3", "Range"));

            // For these two tags, only "Date Range" (position 0) and "Last" (position 1) are
            // offered.
            if("lastUpdateDate".equals(tagName) || "creationDate".equals(tagName)){
                dateRangeMap.remove("Next");
            }

            // The same map is stored on the CaseConstants instance for this objectId. Its entries
            // therefore line up one-to-one, in order, with the spinner items built below.
            CaseConstants.getInstance(objectId).setDateRangeList(dateRangeMap);

            ArrayList<String> dateRangeList = new ArrayList<>();

            for (String str : dateRangeMap.keySet()) {
                dateRangeList.add(dateRangeMap.get(str).getName());
            }

            ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, dateRangeList);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spValueView.setAdapter(dataAdapter);


            Map<String, DropDown> DurationMap = new LinkedHashTreeMap<>();
            // "Please Choose" has an empty id and sits at position 0. Resetting the duration
            // spinner to 0 selects it.
            DurationMap.put("Please Choose", fillList("Please Choose", "", "Duration"));
            DurationMap.put("Hour(s)", fillList("Hour(s)", "H", "Duration"));
            DurationMap.put("Day(s)", fillList("Day(s)", "D", "Duration"));
            DurationMap.put("Week(s)", fillList("Week(s)", "W", "Duration"));
            DurationMap.put("Month(s)", fillList("Month(s)", "M", "Duration"));
            DurationMap.put("Year(s)", fillList("Year(s)", "Y", "Duration"));

            CaseConstants.getInstance(objectId).setDurationList(DurationMap);

            ArrayList<String> durationList = new ArrayList<>();

            for (String str : DurationMap.keySet()) {
                durationList.add(DurationMap.get(str).getName());
            }

            ArrayAdapter<String> durationAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, durationList);
            durationAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            durationspValueView.setAdapter(durationAdapter);

            AdapterView.OnItemSelectedListener spDateRangeListener;
            spDateRangeListener = new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                    // Position 0 shows the From/To date rows. Any other position ("Last" or
                    // "Next") shows the duration amount and type rows instead. Each branch clears
                    // the values of the rows it hides, along with the duration amount and type, so
                    // values left over from the other mode are not kept.
                    if(position==0){

                        llContainerView.setVisibility(View.VISIBLE);
                        v_llContainerView.setVisibility(View.VISIBLE);
                        toContainerView.setVisibility(View.VISIBLE);
                        v_toContainerView.setVisibility(View.VISIBLE);
                        durationTypeContainerView.setVisibility(View.GONE);
                        v_durationtypeContainerView.setVisibility(View.GONE);
                        hrContainerView.setVisibility(View.GONE);
                        v_hrContainerView.setVisibility(View.GONE);

                        hrValueView.setText("");
                        durationspValueView.setSelection(0);
                        AppCommonUtil.hideSoftKeyboard(context, selectedItemView);
                    }else{

                        llContainerView.setVisibility(View.GONE);
                        v_llContainerView.setVisibility(View.GONE);
                        toContainerView.setVisibility(View.GONE);
                        v_toContainerView.setVisibility(View.GONE);
                        durationTypeContainerView.setVisibility(View.VISIBLE);
                        v_durationtypeContainerView.setVisibility(View.VISIBLE);
                        hrContainerView.setVisibility(View.VISIBLE);
                        v_hrContainerView.setVisibility(View.VISIBLE);

                        valueView.setText("");
                        toValueView.setText("");
                        hrValueView.setText("");
                        durationspValueView.setSelection(0);
                        AppCommonUtil.hideSoftKeyboard(context, selectedItemView);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                    // With no selection, the layout falls back to the Date Range mode.
                    llContainerView.setVisibility(View.VISIBLE);
                    v_llContainerView.setVisibility(View.VISIBLE);
                    toContainerView.setVisibility(View.VISIBLE);
                    v_toContainerView.setVisibility(View.VISIBLE);
                    durationTypeContainerView.setVisibility(View.GONE);
                    v_durationtypeContainerView.setVisibility(View.GONE);
                    hrContainerView.setVisibility(View.GONE);
                    v_hrContainerView.setVisibility(View.GONE);

                    hrValueView.setText("");
                    durationspValueView.setSelection(0);
                    AppCommonUtil.hideSoftKeyboard(context, parent);
                }
            };

            // The visibility of the date and duration rows is set only by this listener. The
            // inflated layout's defaults apply until it fires.
            spValueView.setOnItemSelectedListener(spDateRangeListener);
            // valueviewRef and valueView are the same view. The click handling matches the From/To
            // fields of the advanced search date field.
            final TextView valueviewRef;
            (valueviewRef = valueView).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    valueviewRef.setEnabled(false);
                    clearCurrentFieldFocus();
                    new DatePicker(valueviewRef, true, null).show(fm, "datePicker");
                    // mis-clicking prevention, re-enabled after 100 ms
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            valueviewRef.setEnabled(true);
                        }
                    }, 100);

                }
            });
            final TextView toValueViewRef;
            (toValueViewRef = toValueView).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toValueViewRef.setEnabled(false);
                    clearCurrentFieldFocus();
                    new DatePicker(toValueViewRef, true, null).show(fm, "datePicker");
                    // mis-clicking prevention, re-enabled after 100 ms
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            toValueViewRef.setEnabled(true);
                        }
                    }, 100);

                }
            });


        }

        // As with the plain date field, mandatory marking is applied even when no rights exist.
        JSONObject searchObject = attribute.getSearchObject();
        advancedSearchMandatory(searchObject, vgDurationNumberField, "AdvancedSearch");
        return vgDurationNumberField;
    }

    /**
     * Makes a DropDown entry. The name doubles as the map key and the spinner text, the id is the
     * stored value (for example "H" for hours), and the type is "Range" or "Duration".
     */
    private DropDown fillList(String name, String id, String type) {

        DropDown dropDown = new DropDown();
        dropDown.setId(id);
        dropDown.setName(name);
        dropDown.setType(type);
        return dropDown;
    }

    /**
     * Shared by all date/time fields of this instance; see the touch listeners.
     */
    private boolean isDateTouch;
    /* variables used for Numeric formula calculation ends here */

    /* variables used for Advanced formula calculation starts here */
    protected Map<String, JSONObject> tagNameToAdvancedFormulaObject;// to get formula string
    /* variables used for Advanced formula calculation ends here */

    /* variables used for dynamic Date field starts here */
    protected Map<String, JSONObject> tagNameToDateObject;// to get dynamic Date objects
    /**
     * Tag names whose date change runs populateFunctionDateField.
     */
    protected List<String> drivingDateAttributes;
    /**
     * Tag names of date fields whose default type is DYNAMIC.
     */
    public List<String> dateformulaAttribute;
    /* variables used for dynamic Date field ends here */

    /* variables used for dynamic Date field calculation starts here */
    public Map<String, JSONObject> tagNameToDynamicDate;// to get dynamic Date objects
    /**
     * Tag names whose change runs calculateDynamicDate, gated by isDateTouch.
     */
    public List<String> drivingDynamicDateAttr;

    /**
     * Builds one date/time row from the attribute metadata, registers it in the lookup maps and
     * wires its pickers and recalculation. With a null metaObject the inflated layout is returned
     * without any of this.
     */
    private LinearLayout getSectionDateTimeField( final ViewGroup viewGroup, final Attribute metaObject, FragmentManager fragmentManager, final String isFrom, final String reminderTime,  final boolean isRowLevelAtt) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with no parent; the caller attaches the row.
        LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout.create_date_time, null, false);
        final TextView tvLabel = (TextView) linearLayout.findViewById(R.id.tv_label);
        final TextView tvDate = (TextView) linearLayout.findViewById(R.id.tv_date);
        final TextView tvTime = (TextView) linearLayout.findViewById(R.id.tv_time);
        View vMandatoryLabel = linearLayout.findViewById(R.id.view_mandatory);
        View vSeparator = linearLayout.findViewById(R.id.separator);
        final LinearLayout dateLabelLayout = (LinearLayout)linearLayout.findViewById(R.id.label_layout);
        LinearLayout dateValueLayout = (LinearLayout)linearLayout.findViewById(R.id.value_layout);

        if (metaObject != null) {
            tvLabel.setText(metaObject.getModifiedLabel());
            commonUtil.setToolTipToLabel(linearLayout,metaObject.getIsHelpTextEnabled(),metaObject.getHelpMessage(),isFrom);
            // The hint is the user's date format in lower case, for example "MM/dd/yyyy" becomes
            // "mm/dd/yyyy".
            tvDate.setHint(DefaultConstants.getDefaultConstantsInstance().getUserData().getDateFormat().toLowerCase(Locale.getDefault()));
            tvDate.setEnabled(!metaObject.isDisabledField());
            metaObject.setAttributeView(tvDate);
            tvTime.setHint("__:__ __");
            final List<Attribute.Right> rightMetaObjects = metaObject.getRightData();
            // Only the first right entry is used. With none, no tags, maps or listeners are set,
            // but the visibility and privilege steps below still run.
            if(null != rightMetaObjects && rightMetaObjects.size() > 0) {
                final Attribute.Right rightMetaObject = rightMetaObjects.get(0);
                final String tagName = rightMetaObject.getTagName();
                final String tagType = rightMetaObject.getTagType();
                // Each view's tag is the tag name plus a fixed suffix ("~label", "~view",
                // "~separator~view", "~label~layout", "~value~layout") so other code can find the
                // parts of this row by tag.
                tvLabel.setTag(R.string.label_tag, tagName + "~label"); // setting the label tag to the label view.
                tvLabel.setTag(R.string.attribute_tag,metaObject);
                vMandatoryLabel.setTag(tagName + "~view");
                vSeparator.setTag(tagName + "~separator~view");
                dateLabelLayout.setTag(tagName + "~label~layout");
                dateValueLayout.setTag(tagName + "~value~layout");
                tvDate.setTag(tagName);
                // A time-only field hides the date view, but tvDate is still the registered
                // attribute view and carries the tag.
                if("time".equals(tagType)){ // check for time field
                    tvDate.setVisibility(View.GONE);
                }

                final JSONObject fieldInfo = metaObject.getAttributeData();
                JSONObject timeFormatObject;
                String timeFormat ="12 Hours";
                //Check for Time format configured on the attribute
                if(null != fieldInfo
                        && fieldInfo.has("timeFormat")) {
                    timeFormatObject = fieldInfo.optJSONObject("timeFormat");
                    if (null != timeFormatObject) {
                        timeFormat = timeFormatObject.optString("name", "12 Hours");
                    }
                }
                // Any name other than exactly "12 Hours" gives a 24-hour picker. A missing
                // timeFormat, or one with no name, stays 12-hour.
                final boolean is24HoursFormat = !timeFormat.equals("12 Hours");

                // register the container tag and the attribute mappings for this field
                try {
                    JSONObject tagobj = new JSONObject();
                    // Row-level fields with a reminderTime get suffixed keys so repeated rows of
                    // one attribute do not overwrite each other. For example, tag "startDate" with
                    // reminderTime "2" gives "startDate~container~2". A null reminderTime falls
                    // back to the plain keys.
                    if(isRowLevelAtt && null != reminderTime){
                        tagobj.put("containerTagName", tagName + "~container~" + reminderTime);
                    }else{
                        tagobj.put("containerTagName", tagName + "~container");
                    }
                    tagobj.put("tagType", rightMetaObject.getTagType());
                    if(isRowLevelAtt && null != reminderTime) {
                        linearLayout.setTag(tagName + "~container~" + reminderTime);
                        attributeIdToTagName.put(metaObject.getAttributeId()+"~"+reminderTime, tagobj);
                        attrIdToAttribute.put(metaObject.getAttributeId()+"~"+reminderTime,metaObject);
                        formAttrToAttList(metaObject.getAttributeId(),metaObject.getAttributeId()+"~"+reminderTime);
                    }else{
                        linearLayout.setTag(tagName + "~container");
                        attributeIdToTagName.put(metaObject.getAttributeId(), tagobj);
                        attrIdToAttribute.put(metaObject.getAttributeId(),metaObject);
                        formAttrToAttList(metaObject.getAttributeId(),metaObject.getAttributeId());
                    }
                    // Keyed by tag name alone, so when rows repeat, the last one built holds this
                    // entry.
                    tagNameToAttribute.put(tagName,metaObject);

                } catch (JSONException e) {
                    // A failure is only logged; the row is still returned.
                    Log.d("ActivityLayout", "getSectionDateTimeField: "+e.getMessage());
                }
                tvDate.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Set on touch and returning false so the click still fires. The watchers
                        // run the dynamic-date calculation only while this is set, so text set in
                        // code (defaults, loaded values) does not trigger it. One flag serves
                        // every field built by this instance.
                        isDateTouch = true;
                        return false;
                    }
                });
                tvTime.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        isDateTouch = true;
                        return false;
                    }
                });
                tvDate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Disabled until 100 ms after opening, so a second quick tap does not open
                        // a second picker.
                        tvDate.setEnabled(false);
                        boolean allowPastDate = "dateOfBirth".equals(tagName)? false : true;
                        JSONObject attributeData = metaObject.getAttributeData();
                        // A missing attribute value gives "" and uses the three-argument picker.
                        // The check against "true" ignores case.
                        String naiveValue = attributeData != null ? attributeData.optString("restrictPastDates") : "";
                        clearCurrentFieldFocus();
                        DatePicker datePicker;
                        // On invoices, the recurring charge dates always use the four-argument
                        // picker, whatever restrictPastDates says.
                        if(objectId == AppConstants.OBJECT_INVOICE && ("recurringChargeStartDate".equals(tagName) || "recurringChargeEndDate".equals(tagName))){
                            datePicker = new DatePicker(tvDate, allowPastDate, null,false);
                        }else if(naiveValue.equalsIgnoreCase("true")){
                            datePicker = new DatePicker(tvDate, allowPastDate, null,false);
                        }else{
                            datePicker = new DatePicker(tvDate, allowPastDate, null);
                        }
                        datePicker.show(fragmentManager,"datePicker");
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                tvDate.setEnabled(true);
                            }
                        }, 100);
                    }
                });

                tvDate.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        // Picking a date with the time empty fills the time with the firm's
                        // current time in "hh:mm a" form, whatever is24HoursFormat is.
                        if("".equals(tvTime.getText().toString().trim())) {
                            tvTime.setText(AppCommonUtil.getUserFirmCurrentDate("hh:mm a"));
                        }
                        /* call numeric formula calculation starts here */
                        if(isRedirectionCompleted() && drivingFormulaAttributes.contains(tagName) && !"formula".equals(rightMetaObject.getTagType()) && !"AdvancedSearch".equals(isFrom)) {
                            functionalDependency.calculateNumericValue(context, viewGroup, tagNameToFormulaObject, drivingFormulaAttributes, tagNameToFormulaList, tagNameToAttribute, sections, tagName, "layout", reminderTime, tagNameToAdvancedFormulaObject ,tagNameToAdvancedFormulaList);
                            functionalDependency.calculateAdvancedFormulaValue(context, viewGroup, tagNameToAttribute, tagName, "layout", tagNameToAdvancedFormulaObject, tagNameToAdvancedFormulaList, reminderTime);
                        }/* call the numeric formula calculation ends here */

                        /* call the date type calculation starts here */
                        if(drivingDateAttributes.contains(tagName) && !"AdvancedSearch".equals(isFrom) && !"formula".equals(rightMetaObject.getTagType())){
                           functionalDependency.populateFunctionDateField(context,viewGroup,tagNameToDateList,tagNameToDateObject,tagNameToAttribute,sections,tagName,tvDate.getText().toString(),reminderTime);
                        }/* call the date calculation ends here */

                        /* call the dynamic date field calculation starts here */
                        if(drivingDynamicDateAttr.contains(tagName) && !"AdvancedSearch".equals(isFrom) && isDateTouch){
                            // Cleared before the calculation so values it writes into other fields
                            // do not trigger it again.
                            isDateTouch = false;
                            functionalDependency.calculateDynamicDate(context, viewGroup, tagNameToDynamicDate, drivingDynamicDateAttr, tagNameToDynamicDateList, tagNameToAttribute, sections,tagName,"layout",reminderTime);
                        }/* call the dynamic date field calculation ends here */
                    }
                });
                tvTime.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tvTime.setEnabled(false);
                        TimePicker timePicker = new TimePicker(tvTime, is24HoursFormat);
                        timePicker.show(fragmentManager,"timePicker");
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                tvTime.setEnabled(true);
                            }
                        }, 100);
                    }
                });
                tvTime.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        /* call numeric formula calculation starts here */
                        if(isRedirectionCompleted() && drivingFormulaAttributes.contains(tagName) && !"formula".equals(rightMetaObject.getTagType()) && !"AdvancedSearch".equals(isFrom)) {
                            functionalDependency.calculateNumericValue(context, viewGroup, tagNameToFormulaObject, drivingFormulaAttributes, tagNameToFormulaList, tagNameToAttribute, sections, tagName, "layout", reminderTime,tagNameToAdvancedFormulaObject,tagNameToAdvancedFormulaList);
                        }/* call the numeric formula calculation ends here */

                        /* call the date calculation starts here */
                        if(drivingFormulaAttributes.contains(tagName) && !"AdvancedSearch".equals(isFrom)){
                            functionalDependency.calculateDynamicDate(context, viewGroup, tagNameToFormulaObject, drivingFormulaAttributes, tagNameToFormulaList, tagNameToAttribute, sections, tagName, "layout", reminderTime);
                        }/* call the date calculation ends here */

                        // Setting a time with the date empty fills today's date in the user's
                        // format, but only when the date view is visible. Time-only fields keep an
                        // empty date.
                        if("".equals(tvDate.getText().toString().trim())) {
                            if(View.VISIBLE == tvDate.getVisibility()) {
                                tvDate.setText(AppCommonUtil.getUserFirmCurrentDate(DefaultConstants.getDefaultConstantsInstance().getUserData().getDateFormat()));
                            }
                        }

                        /* call the dynamic date calculation starts here */
                        if(drivingDynamicDateAttr.contains(tagName) && !"AdvancedSearch".equals(isFrom) && isDateTouch){
                            isDateTouch = false;
                            functionalDependency.calculateDynamicDate(context, viewGroup, tagNameToDynamicDate, drivingDynamicDateAttr, tagNameToDynamicDateList, tagNameToAttribute, sections, tagName, "layout", reminderTime);
                        }/* call the dynamic date field calculation ends here */
                    }
                });
                // The watchers are already attached, so a static default runs them. Setting the
                // date with an empty time first fills the time with the current time; a non-empty
                // static time then overwrites it.
                if(fieldInfo != null){
                    JSONObject defaultDateObj = fieldInfo.optJSONObject("defaultValueType");
                    if(defaultDateObj != null) {
                        String defaultValue = defaultDateObj.optString("code");
                        if(!"".equals(defaultValue) && "STATIC".equals(defaultValue)){
                            String defaultDate = fieldInfo.optString("staticDefaultDateValue");
                            if(!"".equals(defaultDate)){
                                tvDate.setText(defaultDate);
                            }

                            String defaultTime = fieldInfo.optString("staticDefaultTimeValue");
                            if(!"".equals(defaultTime)){
                                tvTime.setText(defaultTime);
                            }
                        }else if(!"".equals(defaultValue) && "DYNAMIC".equals(defaultValue)){
                            // A DYNAMIC default is computed elsewhere; the tag is recorded in
                            // dateformulaAttribute.
                            formDateDynamicObj(metaObject,tagName,tvDate,true);
                            dateformulaAttribute.add(tagName);
                        }
                    }
                }
            }
            // These steps run for every non-null metaObject, after the tags above are set.
            setLabelVisibility(metaObject.getIsShowLabel(), dateLabelLayout, isFrom);
            /* Below method getting the search data and display in the view*/
            JSONObject searchData = metaObject.getSearchObject();
            advancedSearchMandatory(searchData,linearLayout,isFrom);

            /* Below get the edit previlage from the layout data which will display for the fields */
            isHasEditPrivilege(linearLayout, metaObject, isFrom );
            /*set metaobject for setvisibility,setvallue and setmandatory*/
            setVisibilityData(metaObject, linearLayout, isFrom,metaObject.getVisibleObject(), reminderTime, isRowLevelAtt);
            setMandatoryData(metaObject, linearLayout, isFrom,metaObject.getMandatoryObject(), reminderTime, isRowLevelAtt);
            setValueData(metaObject, linearLayout, isFrom,metaObject.getValueObject(), reminderTime, isRowLevelAtt);
        }
        return linearLayout;
    }

	// Builds a single date field row for a form layout, wiring its labels, tags, listeners
	// and dependent-field updates.
	private LinearLayout getSectionDateField(final Attribute attribute,
			final FragmentManager fragmentManager,
			final String isFrom,
			final String rowId, final boolean isRowLayout,
			final ViewGroup pageContainer,
			final ViewGroup parentGroup) {

		LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.
				create_date, null, false);
		final TextView labelTextView = linearLayout.findViewById(R.id.tv_label);
		final TextView valueTextView = linearLayout.findViewById(R.id.tv_value);
		View viewMandatory = linearLayout.findViewById(R.id.view_mandatory);
		View separator = linearLayout.findViewById(R.id.separator);
		LinearLayout labelLayout = linearLayout.findViewById(R.id.label_layout);
		LinearLayout valueLayout = linearLayout.findViewById(R.id.value_layout);

		if (attribute != null) {
			labelTextView.setText(attribute.getModifiedLabel());
			commonUtil.setToolTipToLabel(linearLayout,
					attribute.getIsHelpTextEnabled(), attribute.getHelpMessage(),
					isFrom);
			// The hint shows the user's date format in lower case.
			valueTextView.setHint(DefaultConstants.getDefaultConstantsInstance().
					getUserData().getDateFormat().toLowerCase(Locale.getDefault()));
			valueTextView.setEnabled(!attribute.isDisabledField());

			attribute.setAttributeView(valueTextView);
			List<Attribute.Right> rightData = attribute.getRightData();
			// Without right data, the field gets no tags, listeners or defaults, but the label,
			// visibility and mandatory settings after this block still apply.
			if (rightData != null && rightData.size() > 0) {
				final Attribute.Right right = rightData.get(0);
				final String tagName = right.getTagName();
				labelTextView.setTag(tagName + "~label");
				viewMandatory.setTag(tagName + "~view");
				separator.setTag(tagName + "~separator~view");
				labelLayout.setTag(tagName + "~label~layout");
				valueLayout.setTag(tagName + "~value~layout");
				valueTextView.setTag(tagName);
				if (isRowLayout && rowId != null) {
					linearLayout.setTag(tagName + "~container~" + rowId);
				} else {
					linearLayout.setTag(tagName + "~container");
				}
				// The checks that follow only hide or disable the field and never undo one
				// another, so any single matching rule is enough to lock or hide it.
				if (!commonUtil.isAttributeVisible(objectId, tagName, isFrom)) {
					linearLayout.setVisibility(View.GONE);
				}

				if ("Edit".equals(isFrom) && "followUpDate".equals(tagName)) {
					valueTextView.setEnabled(false);
				}
				if (("paymentDate".equals(tagName) ||
						"authorizedOn".equals(tagName)) && objectId == AppConstants.OBJECT_ORDERS) {
					linearLayout.setVisibility(View.GONE);
				}
				if (tagName != null && ("approvedOn".equals(tagName) ||
						"approvedDate".equals(tagName))) {
					// Approval dates are always hidden on create; approvedDate is also hidden when
					// an expense report is converted.
					if ("Create".equals(isFrom) || ("approvedDate".equals(tagName)
							&& "CustomConversion".equals(isFrom) && objectId ==
							AppConstants.OBJECT_EXPENSE_REPORT)) {
						linearLayout.setVisibility(View.GONE);
					} else if ("Edit".equals(isFrom)) {
						valueTextView.setEnabled(false);
					}
				}
				if (!commonUtil.isAttributeEnabled(objectId, tagName, isFrom)) {
					valueTextView.setEnabled(false);
				}

				try {
					JSONObject object = new JSONObject();
					if (isRowLayout && rowId != null) {
						object.put("containerTagName", tagName + "~container" + "~" + rowId);
					} else {
						object.put("containerTagName", tagName + "~container");
					}
					object.put("tagType", right.getTagType());
					// Row entries get the rowId suffix so each repeated row keeps its own entry;
					// tagNameToAttribute below is keyed by tag name only, so the last row built
					// replaces earlier ones.
					if (isRowLayout && rowId != null) {
						attributeIdToTagName.put(attribute.getAttributeId() + "~" + rowId, object);
						attrIdToAttribute.put(attribute.getAttributeId() + "~" + rowId, attribute);
						formAttrToAttList(attribute.getAttributeId(), attribute.getAttributeId() +
								"~" + rowId);
					} else {
						attributeIdToTagName.put(attribute.getAttributeId(), object);
						attrIdToAttribute.put(attribute.getAttributeId(), attribute);
						formAttrToAttList(attribute.getAttributeId(), attribute.getAttributeId());
					}
					tagNameToAttribute.put(tagName, attribute);
				} catch (JSONException e) {
					Log.d("LayoutGeneration :: ", "getSectionDateField :: " +
							e.getMessage());
				}
				final JSONObject attributeData = attribute.getAttributeData();
				valueTextView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// For opportunities, the picker does not open when allowNotesPopup refuses
						// the action.
						if (objectId == AppConstants.OBJECT_OPPORTUNITIES.longValue() &&
								!objectCreate.allowNotesPopup(actionType, context)) {
							return;
						}
						// Disabling the field blocks a second tap from opening another picker; it
						// is re-enabled 100 ms later, whatever the picker is doing.
						valueTextView.setEnabled(false);
						AppCommonUtil.hideSoftKeyboard(context, v);
						// The picker is created with false for dateOfBirth and true for every
						// other tag.
						boolean isBirthdayVisible = !"dateOfBirth".equals(tagName);
						String pastDatesRestriction = attributeData != null
								? attributeData.optString("restrictPastDates") : "";
						clearCurrentFieldFocus();
						DatePicker newFragment;
						// Invoice recurring charge dates, and fields whose restrictPastDates is
						// "true", use the four-argument picker.
						if ((objectId == AppConstants.OBJECT_INVOICE &&
								("recurringChargeStartDate".equals(tagName) ||
										"recurringChargeEndDate".equals(tagName))) ||
								pastDatesRestriction.equalsIgnoreCase("true")) {
							newFragment = new DatePicker(valueTextView, isBirthdayVisible,
									null, false);
						} else {
							newFragment = new DatePicker(valueTextView, isBirthdayVisible,
									null);
						}
						newFragment.show(fragmentManager, "datePicker");
						final Handler handler = new Handler();
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								valueTextView.setEnabled(true);
							}
						}, 100); // Delay time in Milliseconds
					}
				});
				valueTextView.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// A touch marks the next text change as user-driven; text set by code,
						// such as the defaults below, never sets this flag.
						isDateTouch = true;
						return false;
					}
				});
				final TextWatcher textWatcher = new TextWatcher() {
					public void afterTextChanged(Editable s) {

						if (isRedirectionCompleted() &&
								drivingFormulaAttributes.contains(tagName) &&
								!"formula".equals(right.getTagType()) &&
								!"AdvancedSearch".equals(isFrom)) {
							functionalDependency.calculateNumericValue(context, pageContainer,
									tagNameToFormulaObject, drivingFormulaAttributes,
									tagNameToFormulaList, tagNameToAttribute, sections, tagName,
									"layout", rowId, tagNameToAdvancedFormulaObject,
									tagNameToAdvancedFormulaList);
							functionalDependency.calculateAdvancedFormulaValue(context, pageContainer
									, tagNameToAttribute, tagName, "layout",
									tagNameToAdvancedFormulaObject, tagNameToAdvancedFormulaList, rowId);
						}
						if (drivingDateAttributes.contains(tagName) &&
								!"AdvancedSearch".equals(isFrom) &&
								!"formula".equals(right.getTagType())) {
							functionalDependency.populateFunctionDateField(context, pageContainer,
									tagNameToDateList, tagNameToDateObject, tagNameToAttribute,
									sections, tagName, valueTextView.getText().toString(), rowId);
						}
						if (drivingDynamicDateAttr.contains(tagName) && !"AdvancedSearch".equals(isFrom) &&
								isDateTouch) {
							// The flag is cleared here, so when a dynamic-date recalculation runs,
							// the individual dependency check below is skipped for that same
							// change.
							isDateTouch = false;
							functionalDependency.calculateDynamicDate(context, pageContainer,
									tagNameToDynamicDate, drivingDynamicDateAttr,
									tagNameToDynamicDateList, tagNameToAttribute, sections,
									tagName, "layout", rowId);
						}

						// This runs only for user-driven edits on fields that are not dynamic-date
						// drivers, and resets the flag so later changes made by code do not
						// re-trigger it.
						if (isDateTouch) {
							isDateTouch = false;
							setIndividualDependency(isFrom, pageContainer, attribute, rowId);
						}
					}

					public void beforeTextChanged(CharSequence s, int start, int count,
														int after) {
					}

					public void onTextChanged(CharSequence s, int start, int before,
													   int count) { }
				};
				// The watcher is attached before the defaults below are written, so those setText
				// calls already run the formula and date-driver recalculations, which do not check
				// the touch flag.
				valueTextView.addTextChangedListener(textWatcher);

				if ("invoiceDate".equals(tagName) || "dueDate".equals(tagName) ||
						"estimateDate".equals(tagName) ||
						"reportedDate".equals(tagName) || "orderDate".equals(tagName) ||
						"needByDate".equals(tagName) ||
						("startDate".equals(tagName) || "endDate".equals(tagName)) &&
								objectId == AppConstants.OBJECT_PROJECTS || "transactionDate".equals(tagName)) {
					valueTextView.setText(AppCommonUtil.getUserFirmCurrentDate(DefaultConstants.
							getDefaultConstantsInstance().getUserData().getDateFormat()));
				}

				// The due date is read-only everywhere except on tasks.
				if("dueDate".equals(tagName) && objectId != AppConstants.ACTIVITY_TASK){
					valueTextView.setEnabled(false);
				}

				if (attributeData != null) {
					JSONObject defaultType = attributeData.optJSONObject("defaultValueType");
					if (defaultType != null) {
						String defaultTypeCode = defaultType.optString("code");
						// A STATIC or DYNAMIC default is applied after the current-date default
						// above, so it replaces that value when present.
						if (!"".equals(defaultTypeCode) && "STATIC".
								equals(defaultTypeCode)) {
							String staticDefaultValue = attributeData.optString("staticDefaultValue");
							if (!"".equals(staticDefaultValue)) {
								valueTextView.setText(staticDefaultValue);
							}
						} else if (!"".equals(defaultTypeCode) &&
								"DYNAMIC".equals(defaultTypeCode)) {
							formDateDynamicObj(attribute, tagName, valueTextView, false);
							// This records that the field's value comes from a dynamic default.
							dateformulaAttribute.add(tagName);
						}
					}
				}

				if("paymentScheduleDueDate".equals(tagName))
				{
					// Each schedule row has its own payment term container, tagged with the same
					// rowId as this due date field.
					ViewGroup paymentScheduleView = parentGroup.findViewWithTag("paymentSchedulePaymentTermName~container~" + rowId);
					if(paymentScheduleView!=null) {
						TextView paymentTermTV = paymentScheduleView.findViewById(R.id.tv_value);
						Object tagObject = paymentTermTV.getTag();
						String invoiceDate = invoiceCreate.getInvoiceDate();
						if (tagObject != null && tagObject instanceof DropDown) {
							String subject = ((DropDown) tagObject).getSubject();
							if (subject != null && !"".equals(subject) && invoiceDate != null && !"".
									equals(invoiceDate)) {
								// The payment term subject is parsed as a whole number of days; a
								// subject that is not an integer makes parseInt throw
								// NumberFormatException.
								String dueDate = commonUtil.getDueDate(Integer.parseInt(subject), invoiceDate);
								valueTextView.setText(dueDate);
							}
						}
					}
				}
			}
			setLabelVisibility(attribute.getIsShowLabel(), labelLayout, isFrom);

			advancedSearchMandatory(attribute.getSearchObject(), linearLayout, isFrom);

			isHasEditPrivilege(linearLayout, attribute, isFrom);

			setVisibilityData(attribute, linearLayout, isFrom, attribute.getVisibleObject(),
					rowId, isRowLayout);

			setMandatoryData(attribute, linearLayout, isFrom, attribute.getMandatoryObject(),
					rowId, isRowLayout);

			setValueData(attribute, linearLayout, isFrom, attribute.getValueObject(),
					rowId, isRowLayout);
		}
		return linearLayout;
	}

    /**
     * Set by the click handlers just before a picker opens, so it holds the page container of the
     * field tapped last. Being static, it is shared by every instance of this class.
     */
    private static ViewGroup optionPageContainer;

    /**
     * Inflates one search-select row for an attribute and tags its subviews with keys built from
     * the attribute's first tag name, so other code can find them with findViewWithTag. With a
     * null attribute the bare inflated row is returned, with no label, tags or listeners. With an
     * empty right-data list the row gets no tags or click handlers, but the label, mandatory,
     * enabled and privilege settings at the end still apply.
     */
    private LinearLayout getSectionSearchSelectField(final Attribute attribute, final String isFrom,
                                                      final String rowId, boolean isFromLines, final ViewGroup pageContainer, final Section section) {
        // Inflated with a null parent and attachToRoot false, so the caller must add the row to a
        // container itself.
        final LinearLayout attributeField = (LinearLayout) LayoutInflater.from(context).inflate(
                R.layout.search_select, null, false);
        TextView labelText = attributeField.findViewById(R.id.tv_label);
        final TextView valueText = attributeField.findViewById(R.id.tv_value);
        View viewMandatory = attributeField.findViewById(R.id.view_mandatory);
        View separatorView = attributeField.findViewById(R.id.separator);
        LinearLayout labelLayout = attributeField.findViewById(R.id.label_layout);
        LinearLayout valueLayout = attributeField.findViewById(R.id.value_layout);
        final RelativeLayout valueContainer = attributeField.findViewById(R.id.rl_value_container);
        if (attribute != null) {
            labelText.setText(attribute.getModifiedLabel());
            /**
             * To display the help text as a tooltip on the label
             */
            String helpMessage = attribute.getHelpMessage();
            boolean isHelpTextEnabled = attribute.getIsHelpTextEnabled();
            commonUtil.setToolTipToLabel(attributeField, isHelpTextEnabled, helpMessage, isFrom);

            // The hint stays visible until a selection writes text into the value view.
            valueText.setHint("Select one");
            // The attribute keeps this TextView, so code holding only the attribute can read or
            // write the shown value.
            attribute.setAttributeView(valueText);

            List<Attribute.Right> rightData = attribute.getRightData();
            if (rightData != null && rightData.size() > 0) {
                // Only the first right entry names the field. A second entry, if present, only
                // changes the property type below.
                Attribute.Right right = rightData.get(0);
                final String tagName = right.getTagName();

                String tagType = right.getTagType();
                // Every lookup key derives from the tag name. With "customerName" the keys are
                // "customerName~label", "customerName~value", "customerName~container" and
                // "customerName~remove", and the remove handler below finds sibling rows by
                // exactly these strings.
                labelText.setTag(R.string.label_tag, tagName + "~label");
                labelText.setTag(R.string.attribute_tag, attribute);
                // Starts false for every field.
                labelText.setTag(R.string.dependency_tag, false);
                viewMandatory.setTag(tagName + "~view");
                separatorView.setTag(tagName + "~separator~view");
                labelLayout.setTag(tagName + "~label~layout");
                valueLayout.setTag(tagName + "~value~layout");
                valueText.setTag(tagName + "~value");

                // A line row's container key carries the row id, for example
                // "itemName~container~3", so each row of a line item stays distinct. In
                // AdvancedSearch the plain key is used even inside lines.
                if (isFromLines && rowId != null && !"AdvancedSearch".equals(isFrom)) {
                    attributeField.setTag(tagName + "~container" + "~" + rowId);
                } else {
                    attributeField.setTag(tagName + "~container");
                }

                // Project Name and template are shown while creating Project from another project.
                if ("templateName".equals(tagName) && objectId == AppConstants.OBJECT_PROJECTS) {
                    if ("from_another_project".equals(createTagName)) {
                        attribute.setModifiedLabel("Project Name");
                        attribute.setIsMandatory("true");
                    } else {
                        attribute.setModifiedLabel("Template");
                        attribute.setIsMandatory("false");
                    }
                }

                if (objectId == AppConstants.OBJECT_ORDERS && "itemWarehouseName".equals(tagName) &&
                        ("Create".equals(isFrom) || "CustomConversion".equals(isFrom))) {
                    // findViewWithTag also matches the view it is called on, so this resolves to
                    // attributeField itself when the row-qualified tag above was applied.
                    // Otherwise it is null and no default warehouse is set.
                    ViewGroup warehouseLayout = (ViewGroup) attributeField.findViewWithTag("itemWarehouseName~container~"
                            + rowId);
                    if (warehouseLayout != null) {
                        List<DropDown> warehouseList = ReceivingConstants.getReceivingConstants().getWarehouseList();
                        commonUtil.setDefaultValueToSelectField(warehouseLayout, warehouseList);
                    }
                }

                try {
                    JSONObject propertyTypeToAttr = new JSONObject();
                    // Records the container key so dependency code can locate this row. Line rows
                    // get the row suffix here.
                    if (isFromLines && rowId != null) {
                        propertyTypeToAttr.put("containerTagName", tagName + "~container" + "~" + rowId);
                    } else {
                        propertyTypeToAttr.put("containerTagName", tagName + "~container");
                    }
                    String propertyTagType = right.getTagType();
                    // A second right entry of type "search" turns the property type into
                    // "reference". Any non-empty second tag type is also registered as a key in
                    // tagNameToAttribute; with "search" the key is literally "search".
                    if (rightData.size() > 1 && rightData.get(1) != null) {
                        String secondTagType = rightData.get(1).getTagType();
                        if ("search".equalsIgnoreCase(secondTagType)) {
                            propertyTagType = "reference";
                        }
                        if (secondTagType != null && !secondTagType.isEmpty()) {
                            tagNameToAttribute.put(secondTagType, attribute);
                        }
                    }
                    propertyTypeToAttr.put("tagType", propertyTagType);
                    // isEditPrivilge is read here before isHasEditPrivilege runs for this field
                    // further down. When it is true, line rows are keyed "attrId~rowId" so every
                    // row has its own entry, while header fields use the bare attribute id.
                    if (isEditPrivilge) {
                        if (isFromLines && rowId != null) {
                            attributeIdToTagName.put(attribute.getAttributeId() + "~" + rowId, propertyTypeToAttr);
                            attrIdToAttribute.put(attribute.getAttributeId() + "~" + rowId, attribute);
                            formAttrToAttList(attribute.getAttributeId(), attribute.getAttributeId() + "~" + rowId);
                        } else {
                            attributeIdToTagName.put(attribute.getAttributeId(), propertyTypeToAttr);
                            attrIdToAttribute.put(attribute.getAttributeId(), attribute);
                            formAttrToAttList(attribute.getAttributeId(), attribute.getAttributeId());
                        }
                    }

                    // Keyed by the tag name without the row id, so among line rows built with the
                    // same tag the last one built replaces the earlier entries.
                    tagNameToAttribute.put(tagName, attribute);
                } catch (JSONException e) {
                    Log.d("LayoutGeneration :: ", "getSectionSearchSelectField :: " + e.getMessage());
                }

                // The visibility rules below run in order and each one only sets GONE or VISIBLE,
                // so a later rule overrides an earlier one for the same field.
                boolean visible = commonUtil.isAttributeVisible(objectId, tagName, isFrom);
                if (!visible) {
                    attributeField.setVisibility(View.GONE);
                }
                // Price list fields follow the pricing level. HEADER_LEVEL hides the item-level
                // list, LINE_LEVEL hides the header list, and NO_PRICING hides both. A fresh
                // create takes the level from the helper; edits, copies and conversions read it
                // from the stored record in indexObject.
                if (("itemPriceListName".equals(tagName) || "priceListName".equals(tagName)) && (objectId == AppConstants.OBJECT_INVOICE || objectId == AppConstants.OBJECT_ESTIMATES ||
                        objectId == AppConstants.OBJECT_WORKODERS)) {
                    String warehouseLevel = null;
                    if (objectId == AppConstants.OBJECT_INVOICE) {
                        indexObject = invoiceHelper.getIndexObject();
                        if (("Create".equals(isFrom) || "CustomConversion".equals(isFrom)) && !"From_Another_Invoice".equals(createTagName) && !"FromOrder".equals(createTagName)) {
                            warehouseLevel = invoiceHelper.getPriceLevel();
                        } else if (("Edit".equals(isFrom) || "From_Another_Invoice".equals(createTagName) || "InvoiceConvertEstimate".equals(isFrom) ||
                                "InvoiceConvertWorkOrder".equals(isFrom) || "FromOrder".equals(createTagName)) && indexObject != null) {
                            warehouseLevel = commonUtil.getPriceLevel(indexObject, context, objectId);
                        }
                    } else if (objectId == AppConstants.OBJECT_ESTIMATES) {
                        indexObject = estimateHelper.getIndexObject();
                        // && binds tighter than ||, so "EstimateConvert" takes the helper's level
                        // whatever createTagName is.
                        if (("Create".equals(isFrom) || "CustomConversion".equals(isFrom)) && !"From_Another_Estimate".equals(createTagName) || "EstimateConvert".equals(isFrom)) {
                            warehouseLevel = estimateHelper.getPriceLevel();
                        } else if ("Edit".equals(isFrom) || "From_Another_Estimate".equals(createTagName)) {
                            warehouseLevel = commonUtil.getPriceLevel(indexObject, context, objectId);
                        }
                    } else if (objectId == AppConstants.OBJECT_WORKODERS) {
                        indexObject = workOrderHelper.getIndexObject();
                        if (("Create".equals(isFrom) || "CustomConversion".equals(isFrom) || "CaseConvert".equals(isFrom))) {
                            warehouseLevel = workOrderHelper.getPriceLevel();
                        } else if ("Edit".equals(isFrom) || "WorkOrderConvert".equals(isFrom)) {
                            warehouseLevel = commonUtil.getPriceLevel(indexObject, context, objectId);
                        }
                    }
                    if ("itemPriceListName".equals(tagName) && warehouseLevel != null && ("HEADER_LEVEL".equals(warehouseLevel) ||
                            "NO_PRICING".equals(warehouseLevel))) {
                        attributeField.setVisibility(View.GONE);
                    }
                    if ("priceListName".equals(tagName) && warehouseLevel != null && ("LINE_LEVEL".equals(warehouseLevel) ||
                            "NO_PRICING".equals(warehouseLevel))) {
                        attributeField.setVisibility(View.GONE);
                    }
                    // A fixed estimate hides both price list fields whatever the pricing level.
                    if ("Fixed_Estimate".equals(createTagName))
                        attributeField.setVisibility(View.GONE);
                        // A fixed estimate cloned from another estimate hides the price list fields too.
                    else if ("From_Another_Estimate".equals(createTagName) && indexObject != null && "FIXED".equals(indexObject.optString("estimateType"))) {
                        attributeField.setVisibility(View.GONE);
                    }
                    // Runs last, so in Advanced Search on estimates the price list fields are
                    // shown even if a rule above hid them.
                    if ("AdvancedSearch".equals(isFrom) && objectId == AppConstants.OBJECT_ESTIMATES) {
                        attributeField.setVisibility(View.VISIBLE);
                    }
                }
                // For orders, create and conversion screens take both pricing and warehouse levels
                // from the helper, while Edit reads them from the stored order.
                if (objectId == AppConstants.OBJECT_ORDERS) {
                    if ("OrderConvert".equals(isFrom) || "OrderConvertOpp".equals(isFrom) ||
                            "Create".equals(isFrom) || "CustomConversion".equals(isFrom)) {
                        // getPriceLevel and getWarehouseLevel are called afresh for each
                        // comparison; no value is cached here.
                        if ("orderPriceListName".equals(tagName) && ("HEADER_LEVEL".equals(ordersHelper.getPriceLevel()) || "NO_PRICING".equals(ordersHelper.getPriceLevel()))) {
                            attributeField.setVisibility(View.GONE);
                        }
                        if ("priceListName".equals(tagName) && ("LINE_LEVEL".equals(ordersHelper.getPriceLevel()) || "NO_PRICING".equals(ordersHelper.getPriceLevel()))) {
                            attributeField.setVisibility(View.GONE);
                        }
                        if ("warehouseName".equals(tagName) && "LINE_LEVEL".equals(ordersHelper.getWarehouseLevel())) {
                            attributeField.setVisibility(View.GONE);
                        }
                        if ("itemWarehouseName".equals(tagName) && "HEADER_LEVEL".equals(ordersHelper.getWarehouseLevel())) {
                            attributeField.setVisibility(View.GONE);
                        }
                    }

                    if ("Edit".equals(isFrom)) {
                        indexObject = ordersHelper.getIndexObject();
                        if (indexObject != null) {
                            String warehouseLevel = commonUtil.getPriceLevel(indexObject, context, objectId);
                            if (warehouseLevel != null && !"".equals(warehouseLevel.trim())) {
                                if ("orderPriceListName".equals(tagName) && ("HEADER_LEVEL".equals(warehouseLevel) || "NO_PRICING".equals(warehouseLevel))) {
                                    attributeField.setVisibility(View.GONE);
                                }

                                if ("priceListName".equals(tagName) && ("LINE_LEVEL".equals(warehouseLevel) || "NO_PRICING".equals(warehouseLevel))) {
                                    attributeField.setVisibility(View.GONE);
                                }
                            }
                            // The warehouse level is read from the record itself. HEADER_LEVEL
                            // shows the header warehouse and hides the item warehouse; LINE_LEVEL
                            // does the reverse. Any other value leaves both as they are.
                            warehouseLevel = indexObject.optString("warehouseLevel");
                            if (warehouseLevel != null && !"".equals(warehouseLevel.trim())) {
                                if ("HEADER_LEVEL".equals(warehouseLevel)) {
                                    if ("itemWarehouseName".equals(tagName))
                                        attributeField.setVisibility(View.GONE);
                                    else if ("warehouseName".equals(tagName))
                                        attributeField.setVisibility(View.VISIBLE);

                                }
                                if ("LINE_LEVEL".equals(warehouseLevel)) {
                                    if ("warehouseName".equals(tagName))
                                        attributeField.setVisibility(View.GONE);
                                    else if ("itemWarehouseName".equals(tagName))
                                        attributeField.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }

                    // Checked after the Edit rules, so in Advanced Search the order price list is
                    // always hidden.
                    if("AdvancedSearch".equals(isFrom) && "orderPriceListName".equals(tagName) ){
                        attributeField.setVisibility(View.GONE);
                    }
                }

                final ImageView removeField = attributeField.findViewById(R.id.iv_remove);
                removeField.setTag(tagName + "~remove");
                removeField.setVisibility(View.VISIBLE);
                removeField.setImageResource(R.drawable.ic_action_next_item);

                removeField.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // On opportunities, allowNotesPopup decides whether clearing may happen at
                        // all; when it returns false, nothing in this handler changes.
                        boolean hasFollowUpNewNotes = true;
                        if (objectId == AppConstants.OBJECT_OPPORTUNITIES) {
                            hasFollowUpNewNotes = objectCreate.allowNotesPopup(actionType, context);
                        }
                        if (hasFollowUpNewNotes) {
                            // The reference-app value for this tag is reset to "{}" before the
                            // text and tag are cleared. Dependencies are then recalculated with
                            // the emptied value.
                            commonUtil.setReferenceAppFieldValue(referenceAppField, "{}", tagName,
                                    pageContainer, null, rowId, true, isFrom, LayoutGeneration.this, objectId);
                            valueText.setText("");
                            valueText.setTag(null);
                            setIndividualDependency(isFrom, pageContainer, attribute, rowId);
                            // After a clear the icon goes back to the empty-state image and stops
                            // taking clicks.
                            removeField.setClickable(false);
                            removeField.setImageResource(R.drawable.ic_action_next_item);
                            String removeTagName = (String) removeField.getTag();
                            // Clearing some fields cascades. On expense reports, clearing the
                            // project also clears customer and contact. Clearing a customer or
                            // owner on expense reports or properties clears the contact. Clearing
                            // the contract on projects resets the contract container, and clearing
                            // objectRefName1 on receiving removes the purchase-order dependency.
                            if (removeTagName != null && "projectName~remove".equals(removeTagName)
                                    && objectId == AppConstants.OBJECT_EXPENSE_REPORT) {
                                // These containers must exist on the page; the chained
                                // findViewById has no null guard and throws if a lookup returns
                                // null.
                                RelativeLayout customerNameValueLayout = pageContainer.findViewWithTag("customerName~container")
                                        .findViewById(R.id.rl_value_container);
                                TextView customerNameValue = customerNameValueLayout.findViewById(R.id.tv_value);
                                ImageView customerNameRemove = customerNameValueLayout.findViewById(R.id.iv_remove);
                                customerNameValue.setText("");
                                customerNameValue.setTag(null);
                                // The customer row is left clickable so a new customer can be
                                // picked, while the contact row below is left non-clickable.
                                customerNameRemove.setClickable(true);
                                customerNameValueLayout.setClickable(true);
                                customerNameRemove.setImageResource(R.drawable.ic_action_next_item);
                                RelativeLayout contactNameValueLayout = pageContainer.findViewWithTag("contactName~container")
                                        .findViewById(R.id.rl_value_container);
                                TextView noteToValue = contactNameValueLayout.findViewById(R.id.tv_value);
                                ImageView noteToRemove = contactNameValueLayout.findViewById(R.id.iv_remove);
                                noteToValue.setText("");
                                noteToValue.setTag(null);
                                noteToRemove.setClickable(false);
                                noteToRemove.setImageResource(R.drawable.ic_action_next_item);
                            } else if (removeTagName != null && ("customerName~remove".equals(removeTagName) || "ownerName~remove".equals(removeTagName))
                                    && (objectId == AppConstants.OBJECT_EXPENSE_REPORT || objectId == AppConstants.OBJECT_PROPERTIES)) {
                                RelativeLayout contactNameValueLayout = pageContainer.findViewWithTag("contactName~container")
                                        .findViewById(R.id.rl_value_container);
                                TextView contactNameValue = contactNameValueLayout.findViewById(R.id.tv_value);
                                ImageView contactNameRemove = contactNameValueLayout.findViewById(R.id.iv_remove);
                                contactNameValue.setText("");
                                contactNameValue.setTag(null);
                                contactNameRemove.setClickable(false);
                                contactNameRemove.setImageResource(R.drawable.ic_action_next_item);
                            } else if (removeTagName != null && "contractName~remove".equals(removeTagName)
                                    && objectId == AppConstants.OBJECT_PROJECTS) {
                                new ProjectCreate().resetContractContainer(context);
                            } else if ("objectRefName1~remove".equals(removeTagName) && objectId == AppConstants.OBJECT_RECEIVING) {
                                receivingCreate.removePoDependency();
                            }


                            // Clearing a price list re-prices items. A cleared header list with no
                            // customer chosen resets all item price lists to empty ids. A cleared
                            // item-level list re-prices just this row, using the chosen customer
                            // and the shown currency.
                            if (removeField.getTag() != null &&
                                    ("priceListName~remove".equals(removeTagName)
                                            || "orderPriceListName~remove".equals(removeTagName) ||
                                            "itemPriceListName~remove".equals(removeTagName)) &&
                                    (objectId == AppConstants.OBJECT_INVOICE || objectId == AppConstants.OBJECT_ORDERS ||
                                            objectId == AppConstants.OBJECT_ESTIMATES ||objectId == AppConstants.OBJECT_WORKODERS)) {

                                ViewGroup customerLayout = (ViewGroup) pageContainer.findViewWithTag("customerName~container");
                                if (customerLayout != null) {
                                    RelativeLayout valueLayout = customerLayout.findViewById(R.id.rl_value_container);
                                    TextView txCustomer = valueLayout.findViewById(R.id.tv_value);
                                    // "No customer chosen" means the customer text is empty and
                                    // its tag is not a DropDown, either null or a plain String.
                                    if ("priceListName".equals(tagName) && "".equals(txCustomer.getText())
                                            && (txCustomer.getTag() == null || txCustomer.getTag() != null &&
                                            txCustomer.getTag() instanceof String)) {
                                        if (objectId == AppConstants.OBJECT_INVOICE) {
                                            invoiceCreate.setItemPriceList("", "", sections, LayoutGeneration.this, context, pageContainer);
                                        } else if (objectId == AppConstants.OBJECT_ORDERS) {
                                            orderCreate.setItemPriceList("", "", sections, LayoutGeneration.this, context, pageContainer);
                                        } else if (objectId == AppConstants.OBJECT_ESTIMATES) {
                                            estimateCreate.setItemPriceList(context, "", "", sections, objectId,
                                                    optionIsFrom);
                                        } else if (objectId == AppConstants.OBJECT_WORKODERS) {
                                            workOrderCreate.setItemPriceList("", "", sections, LayoutGeneration.this, context, pageContainer);
                                        }
                                    } else if ("orderPriceListName".equals(tagName) || "itemPriceListName".equals(tagName)) {
                                        ViewGroup currencyContainer = (ViewGroup) pageContainer.findViewWithTag("currencyCode~container");
                                        // Stays null when the page has no currency row;
                                        // setItemPriceByRow then receives null.
                                        String currencyCode = null;
                                        if (currencyContainer != null) {
                                            TextView currency = currencyContainer.findViewById(R.id.tv_value);
                                            currencyCode = currency.getText().toString();
                                        }
                                        // Left empty unless a customer DropDown is selected.
                                        String customerId = "";
                                        if (txCustomer != null && txCustomer.getTag() != null && txCustomer.getTag() instanceof DropDown) {
                                            DropDown dpCustomer = (DropDown) txCustomer.getTag();
                                            customerId = dpCustomer.getId();
                                        }
                                        if (objectId == AppConstants.OBJECT_ORDERS) {
                                            orderCreate.setItemPriceByRow(context, rowId, customerId, "", currencyCode, LayoutGeneration.this);
                                        } else if (objectId == AppConstants.OBJECT_INVOICE) {
                                            invoiceCreate.setItemPriceByRow(context, rowId, customerId, "", currencyCode, LayoutGeneration.this);
                                        } else if (objectId == AppConstants.OBJECT_ESTIMATES) {
                                            estimateCreate.setItemPriceByRow(context, rowId, customerId, "", currencyCode, LayoutGeneration.this);
                                        } else if (objectId == AppConstants.OBJECT_WORKODERS) {
                                            workOrderCreate.setItemPriceByRow(context, rowId, customerId, "", currencyCode, LayoutGeneration.this);
                                        }
                                    }
                                }
                            }

                            // Clearing the customer on invoices, estimates, work orders or
                            // timesheets clears the contact. Outside Advanced Search it also
                            // clears address data and, when visible, the header price list, then
                            // resets item price lists.
                            if (removeField.getTag() != null && "customerName~remove".equals(removeField.getTag())
                                    && (objectId == AppConstants.OBJECT_INVOICE || objectId == AppConstants.OBJECT_ESTIMATES ||
                                    objectId == AppConstants.OBJECT_WORKODERS || objectId == AppConstants.OBJECT_TIMESHEETS)) {
                                ViewGroup contactLayout = (ViewGroup) pageContainer.findViewWithTag("contactName~container");
                                if (contactLayout != null) {
                                    RelativeLayout valueLayout = contactLayout.findViewById(R.id.rl_value_container);
                                    TextView txContact = valueLayout.findViewById(R.id.tv_value);
                                    ImageView removeContact = valueLayout.findViewById(R.id.iv_remove);
                                    txContact.setText("");
                                    txContact.setTag(null);
                                    removeContact.setClickable(false);
                                    removeContact.setImageResource(R.drawable.ic_action_next_item);
                                }

                                if (!"AdvancedSearch".equals(isFrom)) {
                                    commonUtil.clearAddressData(pageContainer, context, objectId);
                                    if (objectId == AppConstants.OBJECT_INVOICE || objectId == AppConstants.OBJECT_ORDERS ||
                                            objectId == AppConstants.OBJECT_WORKODERS) {
                                        ViewGroup containerView = (ViewGroup) pageContainer.findViewWithTag("priceListName~container");
                                        // A hidden price list row is left untouched.
                                        if (containerView != null && containerView.getVisibility() == View.VISIBLE) {
                                            RelativeLayout valueLayout = containerView.findViewById(R.id.rl_value_container);
                                            TextView txPriceList = valueLayout.findViewById(R.id.tv_value);
                                            ImageView removeBtn = valueLayout.findViewById(R.id.iv_remove);
                                            txPriceList.setText("");
                                            txPriceList.setTag(null);
                                            removeBtn.setClickable(false);
                                            removeBtn.setImageResource(R.drawable.ic_action_next_item);
                                            if (objectId == AppConstants.OBJECT_INVOICE) {
                                                invoiceCreate.setItemPriceList("", "", sections, LayoutGeneration.this, context, pageContainer);
                                            } else if (objectId == AppConstants.OBJECT_ORDERS) {
                                                orderCreate.setItemPriceList("", "", sections, LayoutGeneration.this, context, pageContainer);
                                            } else if (objectId == AppConstants.OBJECT_WORKODERS) {
                                                workOrderCreate.setItemPriceList("", "", sections, LayoutGeneration.this, context, pageContainer);
                                            }
                                        }
                                    }
                                }
                                if (objectId == AppConstants.OBJECT_WORKODERS) {
                                    // The work-order approver is cleared only when approvals are
                                    // enabled with type CUSTOMER_MANAGER and the screen is not
                                    // Advanced Search. The sale order is reset on every customer
                                    // clear.
                                    if ("Y".equals(workOrderHelper.getApproverEnabled()) &&
                                            !"AdvancedSearch".equals(isFrom)) {
                                        if ("CUSTOMER_MANAGER".equals(workOrderHelper.getApproverType())) {
                                            workOrderCreate.clearApproverField(isFrom);
                                        }
                                    }
                                    workOrderCreate.resetSaleOrder();
                                }
                                // A timesheet created from a project keeps its approver when the
                                // customer is cleared.
                                if (objectId == AppConstants.OBJECT_TIMESHEETS && timeSheetsCreate != null
                                        && !"from_project".equals(createTagName)) {
                                    timeSheetsCreate.clearApproverField(context, createTagName);
                                }
                            }
                        }
                    }
                });

                removeField.setClickable(false);

                // Custom reference fields open the generic reference picker. setOnClickListener
                // keeps only the last listener, so the price list, warehouse and item handlers
                // registered below replace this one for their tags.
                if ("reference".equals(tagType) && "Custom".equals(attribute.getType())) {
                    valueContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A new AppCommonUtil replaces the field on every tap.
                            commonUtil = new AppCommonUtil(context);
                            if (commonUtil.isConnectingToInternet()) {
                                CommonSearchSelect commonSearchSelect = new CommonSearchSelect();
                                // This local tagName hides the outer one and holds the container
                                // key, for example "customerName~container" or
                                // "customerName~container~3".
                                String tagName = (String) attributeField.getTag();
                                JSONObject objectJson = attribute.getObject();

                                optionPageContainer = pageContainer;
                                Bundle args = new Bundle();
                                args.putString("tagName", tagName);
                                if (objectJson != null) {
                                    String objectRefName = objectJson.optString("objectRefName");
                                    String objectName = objectJson.optString("objectName");
                                    // This local objectId hides the field. It is the referenced
                                    // object's id, which is why fromObjectId below reads
                                    // LayoutGeneration.this.objectId.
                                    long objectId = objectJson.optLong("objectId");
                                    String objectRefId = objectJson.optString("objectRefId");

                                    // These referenced objects are listed by a different display
                                    // field than the one stored in objectRefName.
                                    if (objectId == AppConstants.OBJECT_TEAMS && "Teams".equalsIgnoreCase(objectName)) {
                                        objectRefName = "teamName";
                                    } else if (objectId == AppConstants.OBJECT_EMPLOYEE && "Employees".equalsIgnoreCase(objectName)) {
                                        objectRefName = "fullName";
                                    } else if (objectId == AppConstants.OBJECT_TIMESHEETS) {
                                        objectRefName = "name";
                                    }
                                    boolean isCreateNew = false;
                                    // Creating a new record from the picker is offered only for
                                    // custom apps, and never in Advanced Search. It is off when no
                                    // attribute data is present.
                                    if (AppConstants.customAppMap.containsKey(objectId)) {
                                        JSONObject attributeData = attribute.getAttributeData();
                                        if (attributeData != null && !"AdvancedSearch".equals(isFrom)) {
                                            isCreateNew = attributeData.optBoolean("isCreateNew", false);
                                        }
                                    }
                                    String sBCObjectId = String.valueOf(objectId);

                                    // Custom and extended apps are all checked for plan access
                                    // under the shared custom-app id.
                                    if (AppConstants.customAppMap.containsKey(objectId) || AppConstants.extendedAppMap.containsKey(objectId)) {
                                        sBCObjectId = String.valueOf(AppConstants.OBJECT_CUSTOM_APP);
                                    }

                                    JSONObject appAccess = commonUtil.checkPlanLevelAppAccess(sBCObjectId);
                                    boolean isAppAccess = appAccess.optBoolean("isAppAccess");
                                    String accessDeniedMsg = appAccess.optString("errorMsg");
                                    // Without plan access only an info dialog appears and no
                                    // picker opens.
                                    if (!isAppAccess) {
                                        AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
                                        alertDialogUtil.alertDialogBuilder(context, "Info",
                                                accessDeniedMsg, 1, null, "permissions", 0, null);
                                    } else {
                                        args.putLong("objectId", objectId);
                                        args.putString("objectName", objectName);
                                        args.putString("objectRefName", objectRefName);
                                        args.putString("objectRefId", objectRefId);
                                        args.putLong("fromObjectId", LayoutGeneration.this.objectId);
                                        VelvizaHomePage velvizaHomePage = (VelvizaHomePage) context;
                                        AppCommonUtil.hideSoftKeyboard(context, v);
                                        commonSearchSelect.initCommonSearchSelect(LayoutGeneration.this, LayoutGeneration.this, "Reference Object", isCreateNew, pageContainer);
                                        commonSearchSelect.setArguments(args);
                                        velvizaHomePage.switchFragment(commonSearchSelect,
                                                String.valueOf(LayoutGeneration.this.objectId) + "_CommonSearchSelect");
                                    }
                                }
                            } else {
                                commonUtil.showConfirmation(v);
                            }
                        }
                    });
                }
                // The price list picker lists pricing for the chosen customer. objectRefId is ""
                // when no customer DropDown is selected.
                if (("priceListName".equals(tagName) || "itemPriceListName".equals(tagName) || "orderPriceListName".equals(tagName)) &&
                        (objectId == AppConstants.OBJECT_INVOICE || objectId == AppConstants.OBJECT_ORDERS ||
                                objectId == AppConstants.OBJECT_ESTIMATES || objectId == AppConstants.OBJECT_WORKODERS)) {
                    valueContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CommonSearchSelect commonSearchSelect = new CommonSearchSelect();
                            attribute.getAttributeData();
                            invoiceRowId = rowId;
                            optionPageContainer = pageContainer;
                            optionSection = section;
                            Bundle args = new Bundle();
                            String screenName = "Select Pricing";
                            args.putString("analytics_screenName", screenName);
                            String customerId = "";
                            String itemId = "";

                            ViewGroup customerLayout = (ViewGroup) optionPageContainer.findViewWithTag("customerName~container");
                            if (customerLayout != null) {
                                TextView tvCustomerName = customerLayout.findViewById(R.id.tv_value);
                                if (tvCustomerName != null && tvCustomerName.getTag() != null &&
                                        tvCustomerName.getTag() instanceof DropDown) {
                                    DropDown contactNameValue = (DropDown) tvCustomerName.getTag();
                                    customerId = contactNameValue.getId();
                                }
                            }

                            // Item-level price lists also need the item chosen in the same row,
                            // found by its row-qualified container key.
                            if ("itemPriceListName".equals(tagName) || "orderPriceListName".equals(tagName)) {
                                ViewGroup itemNameLayout = (ViewGroup) pageContainer.findViewWithTag("itemName~container~" + rowId);
                                if (itemNameLayout != null) {
                                    TextView tvItemName = itemNameLayout.findViewById(R.id.tv_value);
                                    if (tvItemName != null && tvItemName.getTag() != null &&
                                            tvItemName.getTag() instanceof DropDown) {
                                        DropDown itemNameValue = (DropDown) tvItemName.getTag();
                                        itemId = itemNameValue.getId();
                                    }
                                }
                                screenName = "Select Item Pricing";
                            }
                            // Only item-level lists stop here when no item is chosen. The header
                            // priceListName goes on with an empty itemId.
                            if (itemId == null || "".equals(itemId)) {
                                if ("itemPriceListName".equals(tagName) || "orderPriceListName".equals(tagName)) {
                                    AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
                                    alertDialogUtil.alertDialogBuilder(context, "Error",
                                            "Please select/create item.", 1, null, "", 0, null);
                                    return;
                                }
                            }
                            commonSearchSelect.initCommonSearchSelect(LayoutGeneration.this, screenName, false);
                            args.putString("objectRefId", customerId);
                            args.putLong("objectId", AppConstants.OBJECT_PRICING);
                            args.putString("itemId", itemId);
                            args.putLong("fromObjectId", LayoutGeneration.this.objectId);


                            VelvizaHomePage velvizaHomePage = (VelvizaHomePage) context;
                            AppCommonUtil.hideSoftKeyboard(context, v);
                            commonSearchSelect.setArguments(args);
                            velvizaHomePage.switchFragment(commonSearchSelect,
                                    String.valueOf(LayoutGeneration.this.objectId) + "_CommonSearchSelect");
                        }
                    });
                }

                // Formula fields that depend on this value are recalculated after every text
                // change. This happens only once isRedirectionCompleted returns true, never for
                // formula fields themselves or in Advanced Search. The numeric calculation runs
                // before the advanced-formula one.
                valueText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        if (isRedirectionCompleted()) {
                            if (drivingFormulaAttributes.contains(tagName) && !"formula".equals(right.getTagType()) && !"AdvancedSearch".equals(isFrom)) {
                                functionalDependency.calculateNumericValue(context, pageContainer,
                                        tagNameToFormulaObject, drivingFormulaAttributes, tagNameToFormulaList,
                                        tagNameToAttribute, sections, tagName, "layout", rowId,
                                        tagNameToAdvancedFormulaObject, tagNameToAdvancedFormulaList);

                                functionalDependency.calculateAdvancedFormulaValue(context, pageContainer,
                                        tagNameToAttribute, tagName, "layout", tagNameToAdvancedFormulaObject, tagNameToAdvancedFormulaList, rowId);
                            }
                        }
                    }
                });

                // The warehouse pickers for orders and sales returns pass the header warehouse's
                // id as objectRefId, even for the item warehouse; it is "" when none is chosen.
                if (("warehouseName".equals(tagName) || "itemWarehouseName".equals(tagName)) && (objectId == AppConstants.OBJECT_ORDERS || objectId == AppConstants.OBJECT_SALES_RETURN)) {
                    valueContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CommonSearchSelect commonSearchSelect = new CommonSearchSelect();
                            invoiceRowId = rowId;
                            optionPageContainer = pageContainer;
                            optionSection = section;
                            Bundle args = new Bundle();

                            args.putString("analytics_screenName", "Select Warehouse");
                            String customerId = "";
                            ViewGroup customerNameLayout = (ViewGroup) optionPageContainer.findViewWithTag("warehouseName~container");
                            // No null guard: the page must contain a "warehouseName~container"
                            // row, or this line throws.
                            TextView tv = customerNameLayout.findViewById(R.id.tv_value);
                            if (tv != null && tv.getTag() != null && tv.getTag() instanceof DropDown) {
                                DropDown contactNameValue = (DropDown) tv.getTag();
                                customerId = contactNameValue.getId();
                            }
                            String screenName = "Select Warehouse";
                            if ("itemWarehouseName".equals(tagName))
                                screenName = "Select Item Warehouse";

                            commonSearchSelect.initCommonSearchSelect(LayoutGeneration.this, screenName, false);

                            args.putString("objectRefId", customerId);
                            // Here objectId is the form's own object id, used for both objectId
                            // and fromObjectId.
                            args.putLong("objectId", objectId);
                            args.putLong("fromObjectId", objectId);
                            VelvizaHomePage velvizaHomePage = (VelvizaHomePage) context;
                            AppCommonUtil.hideSoftKeyboard(context, v);
                            commonSearchSelect.setArguments(args);
                            velvizaHomePage.switchFragment(commonSearchSelect,
                                    String.valueOf(objectId) + "_CommonSearchSelect");
                        }
                    });
                }


                // Item names, fromZone and timesheet project names need a connection before
                // anything opens; offline, a confirmation is shown instead.
                if ("itemName".equals(tagName) || "fromZone".equals(tagName) ||
                        ("projectName".equals(tagName) && objectId == AppConstants.OBJECT_TIMESHEETS &&
                                !"AdvancedSearch".equals(isFrom))) {
                    valueContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            commonUtil = new AppCommonUtil(context);
                            if (commonUtil.isConnectingToInternet()) {
                                if ("itemName".equals(tagName)) {
                                    CommonSearchSelect commonSearchSelect = new CommonSearchSelect();
                                    invoiceRowId = rowId;
                                    optionPageContainer = pageContainer;
                                    String screenName = "";
                                    String titleName = "Select Invoice Item";
                                    if (objectId == AppConstants.OBJECT_INVOICE) {
                                        screenName = "Invoices : ";
                                    } else if (objectId == AppConstants.OBJECT_ESTIMATES) {
                                        titleName = "Select Estimate Item";
                                        screenName = "Estimates : ";
                                    } else if (objectId == AppConstants.OBJECT_WORKODERS) {
                                        titleName = "Select Workorder Item";
                                        screenName = "Work Orders : ";
                                    } else if (objectId == AppConstants.OBJECT_ORDERS) {
                                        titleName = "Select Orders Item";
                                        screenName = "Orders :";
                                    } else if (objectId == AppConstants.OBJECT_MOVE_TRANSACTION) {
                                        titleName = "Select Move Transactions Item";
                                        screenName = "Move Transactions :";
                                    } else if (objectId == AppConstants.OBJECT_PURCHASE_ORDERS) {
                                        titleName = "Select Purchase Item";
                                        screenName = "Purchase Orders :";
                                    } else if (objectId == AppConstants.OBJECT_RECEIVING) {
                                        titleName = "Select Receiving Item";
                                        screenName = "Receiving Order";
                                    } else if (objectId == AppConstants.OBJECT_SALES_RETURN) {
                                        titleName = "Select Sales Return Item";
                                        screenName = "Sales Returns :";
                                    }
                                    // The analytics name joins a per-object prefix with the screen
                                    // type, for example "Invoices : Create".
                                    screenName += isFrom;
                                    boolean newItem = true;
                                    // Creating a new item from the picker is off in Advanced
                                    // Search and on receiving.
                                    if ("AdvancedSearch".equals(isFrom) || objectId == AppConstants.OBJECT_RECEIVING) {
                                        newItem = false;
                                    }

                                    // On sales returns the picker offers only the items already
                                    // loaded in salesReturnCreate.itemArray. Each item's quantity
                                    // is carried as the subject; an empty or null array gives an
                                    // empty list.
                                    if (objectId == AppConstants.OBJECT_SALES_RETURN) {
                                        List<DropDown> invoiceItems = new ArrayList<>();
                                        JSONArray itemArray = salesReturnCreate.itemArray;
                                        if (itemArray != null && itemArray.length() > 0) {
                                            JSONObject itemObject;
                                            for (int iIndex = 0; iIndex < itemArray.length(); iIndex++) {
                                                itemObject = itemArray.optJSONObject(iIndex);
                                                DropDown dropDown = new DropDown();
                                                dropDown.setId(itemObject.optString("itemId"));
                                                dropDown.setName(itemObject.optString("itemName"));
                                                dropDown.setObjectData(itemObject);
                                                dropDown.setSubject(itemObject.optString("quantity"));
                                                invoiceItems.add(dropDown);
                                            }
                                        }
                                        commonSearchSelect.initCommonSearchSelect(LayoutGeneration.this, titleName, newItem,invoiceItems);
                                    } else {
                                        commonSearchSelect.initCommonSearchSelect(LayoutGeneration.this, titleName, newItem);
                                    }
                                    Bundle args = new Bundle();
                                    args.putString("analytics_screenName", screenName);
                                    VelvizaHomePage velvizaHomePage = (VelvizaHomePage) context;
                                    AppCommonUtil.hideSoftKeyboard(context, v);
                                    commonSearchSelect.setArguments(args);
                                    velvizaHomePage.switchFragment(commonSearchSelect,
                                            String.valueOf(LayoutGeneration.this.objectId) + "_CommonSearchSelect");
                                } else  {
                                    // On Edit, tapping the timesheet project does nothing.
                                    if ("projectName".equals(tagName) && !"Edit".equals(isFrom)) {
                                        CommonSearchSelect commonSearchSelect = new CommonSearchSelect();
                                        // Reads the static ObjectCreate.pageContainer, not the
                                        // pageContainer passed to this method.
                                        ViewGroup customerNameLayout = (ViewGroup) ObjectCreate.pageContainer.findViewWithTag("customerName~container");
                                        String titleName = "Select TimeSheet Project";
                                        if (customerNameLayout != null) {
                                            TextView txCustomerName = customerNameLayout.findViewById(R.id.tv_value);
                                            if (txCustomerName != null) {
                                                Object tag = txCustomerName.getTag();
                                                if (tag instanceof DropDown) {
                                                    DropDown field = (DropDown) tag;
                                                    // With a customer chosen, the title carries its id,
                                                    // for example "Select Customer Project_42". This
                                                    // restricts the listing to that customer's projects.
                                                    titleName = "Select Customer Project_" + field.getId();
                                                }
                                            }
                                        }
                                        String screenName = "Timesheets : ";
                                        screenName += isFrom;
                                        commonSearchSelect.initCommonSearchSelect(LayoutGeneration.this, titleName, false);
                                        Bundle args = new Bundle();
                                        args.putString("analytics_screenName", screenName);
                                        VelvizaHomePage velvizaHomePage = (VelvizaHomePage) context;
                                        AppCommonUtil.hideSoftKeyboard(context, v);
                                        commonSearchSelect.setArguments(args);
                                        velvizaHomePage.switchFragment(commonSearchSelect,
                                                String.valueOf(LayoutGeneration.this.objectId) + "_CommonSearchSelect");
                                    }
                                }
                                removeField.setImageResource(R.drawable.ic_action_next_item);
                            } else {
                                commonUtil.showConfirmation(v);
                            }
                        }
                    });
                }
            }
            // These run for every non-null attribute, even one with no right data.
            setLabelVisibility(attribute.getIsShowLabel(), labelLayout, isFrom);
            advancedSearchMandatory(attribute.getSearchObject(), attributeField, isFrom);
            valueText.setEnabled(!attribute.isDisabledField());

            // The privilege check runs before the rule data is applied, so visibility, mandatory
            // and value rules are attached only when isEditPrivilge is true after it.
            isHasEditPrivilege(attributeField, attribute, isFrom);
            if (isEditPrivilge) {
                setVisibilityData(attribute, attributeField, isFrom,
                        attribute.getVisibleObject(), rowId, isFromLines);
                setMandatoryData(attribute, attributeField, isFrom,
                        attribute.getMandatoryObject(), rowId, isFromLines);
                setValueData(attribute, attributeField, isFrom,
                        attribute.getValueObject(), rowId, isFromLines);
            }
        }
        return attributeField;
    }

	/**
	 * Builds an input field with an action button for a single right-data entry. A null attribute
	 * returns the bare inflated layout.
	 */
	private LinearLayout getInputButtonField(Attribute attribute, String isFrom, String progressIndicatorValue, boolean isSectionRight) {
		LinearLayout rootLayout = null;
		rootLayout = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.create_input_button, null, false);
		TextView labelView = (TextView) rootLayout.findViewById(R.id.tv_label);
		EditText valueField = (EditText) rootLayout.findViewById(R.id.et_value);
		TextView tv_currencyType = (TextView) rootLayout
				.findViewById(R.id.tv_currency);
		Button actionButton = (Button) rootLayout
				.findViewById(R.id.apply_action);
		View viewMandatory = rootLayout.findViewById(R.id.view_mandatory);
		View separatorView = rootLayout.findViewById(R.id.separator);
		LinearLayout labelLayout = (LinearLayout) rootLayout.findViewById(R.id.label_layout);
		LinearLayout valueLayout = (LinearLayout) rootLayout.findViewById(R.id.value_layout);
		if (attribute != null) {
			String label = attribute.getModifiedLabel();
			attribute.setAttributeView(rootLayout);
			labelView.setText(label);
			commonUtil.setToolTipToLabel(rootLayout,
					attribute.getIsHelpTextEnabled(), attribute.getHelpMessage(), isFrom);
			List<Attribute.Right> dataList = attribute.getRightData();
			// Only the first right-data entry is used. An empty list throws here.
			Attribute.Right right = dataList.get(0);
			String tagType = right.getTagType();
			String tagName = right.getTagName();
			// Currency fields take decimal numbers and show the user's currency code beside the
			// value as a read-only label.
			if ("currency".equals(tagType)) {
				valueField.setHint("0.00");
				valueField.setInputType(InputType.TYPE_CLASS_NUMBER
						| InputType.TYPE_NUMBER_FLAG_DECIMAL);
				tv_currencyType.setVisibility(View.VISIBLE);
				tv_currencyType.setEnabled(false);
				tv_currencyType.setText(DefaultConstants
						.getDefaultConstantsInstance().getUserData()
						.getCurrencyCode());
			} else {
				valueField.setHint(label);
			}
			// Every part gets a tag of the form tagName plus a fixed suffix, so parts can be found
			// by tag name.
			labelView.setTag(tagName + "~label");
			viewMandatory.setTag(tagName + "~view");
			separatorView.setTag(tagName + "~separator~view");
			labelLayout.setTag(tagName + "~label~layout");
			valueLayout.setTag(tagName + "~value~layout");
			actionButton.setTag(tagName);
			// The container tag must match the containerTagName stored in the JSON below; both use
			// the same "~container" or "~container~<progressIndicatorValue>" form.
			if (isSectionRight && progressIndicatorValue != null) {
				rootLayout.setTag(tagName + "~container~" + progressIndicatorValue);
			} else {
				rootLayout.setTag(tagName + "~container");
			}
			try {
				JSONObject tag = new JSONObject();
				if (isSectionRight && progressIndicatorValue != null) {
					tag.put("containerTagName", tagName + "~container~" + progressIndicatorValue);
				} else {
					tag.put("containerTagName", tagName + "~container");
				}
				tag.put("tagType", right.getTagType());
				// Rule maps are filled only with edit privilege. tagNameToAttribute below is
				// filled either way.
				if(isEditPrivilge){
					if (isSectionRight && progressIndicatorValue != null) {
						// Right-section rows repeat per progressIndicatorValue, so the id is
						// suffixed ("id~value") to give each row its own entry. Without the suffix
						// a later row would replace an earlier one.
						attributeIdToTagName.put(attribute.getAttributeId() + "~"
								+ progressIndicatorValue, tag);
						attrIdToAttribute.put(attribute.getAttributeId() + "~"
								+ progressIndicatorValue, attribute);
						formAttrToAttList(attribute.getAttributeId(),attribute.getAttributeId() + "~"
								+ progressIndicatorValue );
					} else {
						attributeIdToTagName.put(attribute.getAttributeId(),
								tag);
						attrIdToAttribute.put(attribute.getAttributeId(), attribute);
						formAttrToAttList(attribute.getAttributeId(),attribute.getAttributeId());
					}
				}
				tagNameToAttribute.put(tagName, attribute);
			} catch (JSONException jsonException) {
				Log.d("LayoutGeneration :: ", "getInputButtonField :: "
						+ jsonException.getMessage());
			}
			// Applied credits are shown but cannot be edited or applied from this field.
			if ("creditsApplied".equals(tagName)) {
				valueField.setEnabled(false);
				actionButton.setEnabled(false);
			}
			// In orders advanced search the promotion code is only a criterion, so its apply
			// button is hidden.
			if ("promotionCode".equals(tagName)
					&& "AdvancedSearch".equals(isFrom)
					&& objectId == AppConstants.OBJECT_ORDERS) {
				actionButton.setVisibility(View.GONE);
			}
			if (!commonUtil.isAttributeVisible(objectId, tagName, isFrom)) {
				rootLayout.setVisibility(View.GONE);
			}
			setLabelVisibility(attribute.getIsShowLabel(),labelLayout,isFrom);
			advancedSearchMandatory(attribute.getSearchObject(),rootLayout,isFrom);
			isHasEditPrivilege(rootLayout, attribute, isFrom);
			if(isEditPrivilge){
				setVisibilityData(attribute,rootLayout,isFrom,attribute.getVisibleObject(),progressIndicatorValue,isSectionRight);
				setMandatoryData(attribute,rootLayout,isFrom,attribute.getMandatoryObject(),progressIndicatorValue, isSectionRight);
				setValueData(attribute,rootLayout,isFrom,attribute.getValueObject(),progressIndicatorValue, isSectionRight);	
			}		
			
		}
		return rootLayout;
	}

	/**
	 * Builds an advanced search range (From/To) field. It registers nothing in the attribute maps;
	 * its inputs are tagged tagName + "From" / "To".
	 */
	private LinearLayout getSelectInputAdvancedSearchField(
			Attribute attribute, String isFrom, String progressIndicatorValue, boolean isSectionRight) {
		LinearLayout rootLayout = null;
		rootLayout = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.advanced_search_input_field, null, false);
		TextView labelView = (TextView) rootLayout.findViewById(R.id.tv_label);
		Spinner spinner = (Spinner) rootLayout.findViewById(R.id.sp_value);
		EditText et_fromValue = (EditText) rootLayout
				.findViewById(R.id.et_from_value);
		EditText et_toValue = (EditText) rootLayout
				.findViewById(R.id.et_to_value);
		if (attribute != null) {
			labelView.setText(attribute.getModifiedLabel());
			commonUtil.setToolTipToLabel(rootLayout,
					attribute.getIsHelpTextEnabled(), attribute.getHelpMessage(), isFrom);
			et_fromValue.setHint("From");
			et_toValue.setHint("To");
			attribute.setAttributeView(rootLayout);
			// A disabled attribute disables both ends of the range.
			et_fromValue.setEnabled(!(attribute.isDisabledField()));
			et_toValue.setEnabled(!(attribute.isDisabledField()));
			Attribute.Right right = attribute.getRightData().get(0);
			String tagName = right.getTagName();
			labelView.setTag(tagName + "~label");
			spinner.setTag(tagName);
			if (isSectionRight && progressIndicatorValue != null) {
				rootLayout.setTag(tagName + "~container~" + progressIndicatorValue);
			} else {
				rootLayout.setTag(tagName + "~container");
			}
			if ("discountType".equals(tagName)) {
				List<String> selectSpinnerList = new ArrayList<String>();
				selectSpinnerList.add("selectOne");
				selectSpinnerList = AppCommonUtil.getDiscountSpinnerFileds(isFrom);
				ArrayAdapter<String> billingCountryAdapter = new ArrayAdapter<String>(
						context, android.R.layout.simple_spinner_item,
						selectSpinnerList);
				billingCountryAdapter
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				spinner.setAdapter(billingCountryAdapter);
				// Discount ranges accept decimal numbers only.
				et_fromValue.setInputType(InputType.TYPE_CLASS_NUMBER
						| InputType.TYPE_NUMBER_FLAG_DECIMAL);
				et_toValue.setInputType(InputType.TYPE_CLASS_NUMBER
						| InputType.TYPE_NUMBER_FLAG_DECIMAL);
			}
			et_fromValue.setTag(tagName + "From");
			et_toValue.setTag(tagName + "To");
		}
		return rootLayout;
	}

	// Builds the select - input field; handles formula dependencies and
	// header / line level discount.
	private LinearLayout getSectionSelectInputField(final ViewGroup viewGroup, Attribute attribute,
			final String isFrom,final String progressIndicatorValue,final boolean isSectionRight) {
		LinearLayout rootLayout = null;
		rootLayout = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.create_select_input, null, false);
		TextView labelView = (TextView) rootLayout.findViewById(R.id.tv_label);
		Spinner spinner = (Spinner) rootLayout.findViewById(R.id.sp_value);
		EditText valueField = (EditText) rootLayout.findViewById(R.id.et_value);
		View viewMandatory = rootLayout.findViewById(R.id.view_mandatory);
		View separatorView = rootLayout.findViewById(R.id.separator);
		LinearLayout labelLayout = (LinearLayout) rootLayout.findViewById(R.id.label_layout);
		LinearLayout valueLayout = (LinearLayout) rootLayout.findViewById(R.id.value_layout);
		if (attribute != null) {
			String label = attribute.getModifiedLabel();
			labelView.setText(label);
			commonUtil.setToolTipToLabel(rootLayout,
					attribute.getIsHelpTextEnabled(), attribute.getHelpMessage(), isFrom);
			valueField.setHint(label);
			attribute.setAttributeView(rootLayout);
			valueField.setEnabled(!(attribute.isDisabledField()));
			List<Attribute.Right> dataList = attribute.getRightData();
			final Attribute.Right spinnerRightObject = dataList.get(0);
			final String spinnerTagName = spinnerRightObject.getTagName();
			// Select-input attributes need at least two right-data entries (spinner, then text),
			// or get(1) throws.
			final Attribute.Right editTextRightObject = dataList.get(1);
			final String editTextTagName = editTextRightObject.getTagName();
			labelView.setTag(spinnerTagName + "~label");
			// A keyed tag stores the Attribute without replacing the plain string tag set above.
			labelView.setTag(R.string.attribute_tag, attribute);
			viewMandatory.setTag(spinnerTagName + "~view");
			separatorView.setTag(spinnerTagName + "~separator~view");
			labelLayout.setTag(spinnerTagName + "~label~layout");
			valueLayout.setTag(spinnerTagName + "~value~layout");
			spinner.setTag(spinnerTagName);
			if (isSectionRight && progressIndicatorValue != null) {
				rootLayout.setTag(spinnerTagName + "~container~" + progressIndicatorValue);
			} else {
				rootLayout.setTag(spinnerTagName + "~container");
			}
			try {
				JSONObject tag = new JSONObject();
				if (isSectionRight && progressIndicatorValue != null) {
					tag.put("containerTagName", spinnerTagName + "~container~" + progressIndicatorValue);
				} else {
					tag.put("containerTagName", spinnerTagName + "~container");
				}
				tag.put("tagType", spinnerRightObject.getTagType());
				if(isEditPrivilge){
					if (isSectionRight && progressIndicatorValue != null) {
						attributeIdToTagName.put(attribute.getAttributeId() + "~"
								+ progressIndicatorValue, tag);
						attrIdToAttribute.put(attribute.getAttributeId() + "~"
								+ progressIndicatorValue, attribute);
						formAttrToAttList(attribute.getAttributeId(),attribute.getAttributeId() + "~"
								+ progressIndicatorValue );
					} else {
						attributeIdToTagName.put(attribute.getAttributeId(),
								tag);
						attrIdToAttribute.put(attribute.getAttributeId(), attribute);
						formAttrToAttList(attribute.getAttributeId(),attribute.getAttributeId());
					}
				}
				tagNameToAttribute.put(spinnerTagName, attribute);
				// The text half is mapped to the same Attribute, so a lookup by either tag name
				// resolves. It is skipped when that tag name is null or blank.
				if (editTextTagName != null && !editTextTagName.trim().isEmpty()) {
					tagNameToAttribute.put(editTextTagName, attribute);
				}
			} catch (JSONException jsonException) {
				Log.d("LayoutGeneration :: ", "getSectionSelectInputField :: "
						+ jsonException.getMessage());
			}
			valueField.setTag(editTextTagName);
			if ("discountType".equals(spinnerTagName) && "discountValue".equals(editTextTagName)) {
				List<String> selectSpinnerList = AppCommonUtil.getDiscountSpinnerFileds(isFrom);
				ArrayAdapter<String> billingCountryAdapter = new ArrayAdapter<String>(
						context, android.R.layout.simple_spinner_item,
						selectSpinnerList);
				billingCountryAdapter
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				spinner.setAdapter(billingCountryAdapter);
				valueField.setInputType(InputType.TYPE_CLASS_NUMBER
						| InputType.TYPE_NUMBER_FLAG_DECIMAL);
				valueField.setHint("0.00");
			}
			final EditText valueText = valueField;
			final Attribute currentAttribute = attribute;
			valueText.addTextChangedListener(new TextWatcher() {
				// Shared between the before and after callbacks of this one watcher.
				int len = 0;

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
					// Length before the edit, so afterTextChanged can tell growth from deletion.
					len = valueText.getText().toString().length();
				}

				@Override
				public void afterTextChanged(Editable s) {
					if ("discountType".equals(spinnerTagName)	&& !"AdvancedSearch".equals(isFrom)) {
						setPrecisionValue(20, valueText);
						Editable editable = valueText.getText();
						// The 18th character typed gets a "." appended, so "123456789012345678"
						// becomes "123456789012345678." and further digits land after the point.
						// The append re-enters this watcher, but the length is then 19, so it does
						// not repeat. Deleting back to 18 does not re-append, because len is
						// larger than the new length.
						if (editable.length() == 18 && len < editable.length()) {
							editable.append(".");
						}
						setScaleValue(valueText, 20, 2, 18);
					}

					// Check Is Any FunctionalDependency on Numeric Field
					if (isRedirectionCompleted()	
							&& drivingFormulaAttributes.contains(editTextTagName)) {
						// This reduces to "not a formula tag, or not a Custom attribute".
						// Recalculation is skipped only for a Custom attribute whose spinner tag
						// type is formula.
						if (!("formula".equals(spinnerRightObject.getTagType())) || (( "formula".equals(spinnerRightObject.getTagType())  )
								&& !("Custom".equals(currentAttribute.getType())))) {

							
							// Advanced search fields hold search criteria, not record values, so
							// formulas are never recalculated from them.
							if (!("AdvancedSearch".equals(isFrom))) {
								functionalDependency.calculateNumericValue(context,
										viewGroup, tagNameToFormulaObject,
										drivingFormulaAttributes,
										tagNameToFormulaList,
										tagNameToAttribute, sections,
										editTextTagName, "layout",progressIndicatorValue,tagNameToAdvancedFormulaObject,tagNameToAdvancedFormulaList);
								functionalDependency.calculateAdvancedFormulaValue(context,viewGroup,
										tagNameToAttribute, spinnerTagName, "layout", tagNameToAdvancedFormulaObject, tagNameToAdvancedFormulaList,progressIndicatorValue);
							}
							
						}
					}

				}
			});

			valueText.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View touchedView, MotionEvent event) {
					// Records the last touched field. Returning false lets the EditText still
					// handle the touch (focus, cursor).
					currentValueField = valueText;
					return false;
				}
			});

			valueText
					.setOnFocusChangeListener(new View.OnFocusChangeListener() {

						@Override
						public void onFocusChange(View v, boolean hasFocus) {
							// Rounds the discount value to 2 places when focus leaves, so typed
							// values such as "5" or "5.456" are normalised.
							if (!hasFocus) {
								if ("discountType".equals(spinnerTagName)) {
									setRoundingMethod(valueText, "0", 2, "");
								}
							}
						}
					});

			if (objectId == AppConstants.OBJECT_INVOICE
					|| objectId == AppConstants.OBJECT_ESTIMATES
					|| objectId == AppConstants.OBJECT_WORKODERS
					|| objectId == AppConstants.OBJECT_ORDERS) {
				String discountLevel = null;
				if (objectId == AppConstants.OBJECT_INVOICE) {
					// The helper for the current objectId must be set before this runs, or this
					// throws. indexObject is a field and is overwritten on each call.
					indexObject = invoiceHelper.getIndexObject();
				} else if (objectId == AppConstants.OBJECT_ESTIMATES) {
					indexObject = estimateHelper.getIndexObject();
				} else if (objectId == AppConstants.OBJECT_WORKODERS) {
					indexObject = workOrderHelper.getIndexObject();
				} else if (objectId == AppConstants.OBJECT_ORDERS) {
					indexObject = ordersHelper.getIndexObject();
				}
				StandardCalculation calculation = new StandardCalculation(objectId, this);
				// On create the level comes from the object's helper. An invoice created from an
				// order or work order reads it from indexObject instead. The final else only ever
				// sees estimates, because objectId is limited to four objects above.
				if ("Create".equals(isFrom)) {
					if (objectId == AppConstants.OBJECT_INVOICE) {
						if (createTagName != null && ("FromOrder".equals(createTagName)
								|| "FromWorkOrder".equals(createTagName))) {
							discountLevel = commonUtil.getDiscountLevel(
									indexObject, context, objectId);
						} else {
							discountLevel = invoiceHelper.getDiscountLevel();
						}
					} else if (objectId == AppConstants.OBJECT_WORKODERS) {
						discountLevel = workOrderHelper.getDiscountLevel();
					} else if (objectId == AppConstants.OBJECT_ORDERS) {
						discountLevel = ordersHelper.getDiscountLevel();
					} else {
						discountLevel = estimateHelper.getDiscountLevel();
						// A Fixed_Estimate create always uses the header discount, whatever the
						// helper says.
						if ("Fixed_Estimate".equals(createTagName)) {
							discountLevel = "HEADER_LEVEL";
						}
					}

				} else {
					discountLevel = commonUtil.getDiscountLevel(indexObject,
							context, objectId);
				}
				
				// Right-section (row) discounts appear only at LINE_LEVEL, and only then is the
				// discount action wired. Header discounts appear only at HEADER_LEVEL. A null
				// level hides both.
				if(isSectionRight){
					if ("LINE_LEVEL".equals(discountLevel)) {
						rootLayout.setVisibility(View.VISIBLE);
						calculation.setDiscountAction(spinner, valueText,
								isFrom, context, sections, indexObject, createTagName,progressIndicatorValue);
					} else {
						rootLayout.setVisibility(View.GONE);
					}
				}else{
					if ("HEADER_LEVEL".equals(discountLevel)) {
						rootLayout.setVisibility(View.VISIBLE);
					}else{
						rootLayout.setVisibility(View.GONE);
					}
				}
			}
			
			// Sales return rows always get the discount action with no discount-level check.
			// indexObject here is whatever an earlier call left, possibly null.
			if (objectId == AppConstants.OBJECT_SALES_RETURN
					&& isSectionRight) {
				StandardCalculation calculation = new StandardCalculation(
						objectId, this);
				calculation.setDiscountAction(spinner, valueText, isFrom,
						context, sections, indexObject, createTagName,progressIndicatorValue);
			}
			
			// Label, search-mandatory and privilege handling run after discount visibility is
			// decided. The rule-driven data runs only with edit privilege.
			setLabelVisibility(attribute.getIsShowLabel(),labelLayout,isFrom);
			advancedSearchMandatory(attribute.getSearchObject(),rootLayout,isFrom);
			isHasEditPrivilege(rootLayout, attribute, isFrom);
			if(isEditPrivilge){
				setVisibilityData(attribute,rootLayout,isFrom,attribute.getVisibleObject(),progressIndicatorValue,isSectionRight);
				setMandatoryData(attribute,rootLayout,isFrom,attribute.getMandatoryObject(),progressIndicatorValue, isSectionRight);
				setValueData(attribute,rootLayout,isFrom,attribute.getValueObject(),progressIndicatorValue, isSectionRight);	
			}						
		}
		return rootLayout;
	}

	// Builds the select - select field.
	private LinearLayout getSectionSelectSelectField(Attribute attribute,String isFrom, String progressIndicatorValue, boolean isSectionRight) {
		LinearLayout rootLayout = null;
		rootLayout = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.create_select_select, null, false);
		TextView labelView = (TextView) rootLayout.findViewById(R.id.tv_label);
		Spinner spinnerOne = (Spinner) rootLayout.findViewById(R.id.sp_value1);
		Spinner spinnerTwo = (Spinner) rootLayout.findViewById(R.id.sp_value2);
		View viewMandatory = rootLayout.findViewById(R.id.view_mandatory);
		View separatorView = rootLayout.findViewById(R.id.separator);
		LinearLayout labelLayout = (LinearLayout) rootLayout.findViewById(R.id.label_layout);
		LinearLayout valueLayout = (LinearLayout) rootLayout.findViewById(R.id.value_layout);
		if (attribute != null) {
			labelView.setText(attribute.getModifiedLabel());
			attribute.setAttributeView(rootLayout);
			// Both spinners need a right-data entry, so two entries are required. This builder
			// registers nothing in tagNameToAttribute.
			List<Attribute.Right> dataList = attribute.getRightData();
			Attribute.Right spinnerOneRightObject = dataList.get(0);
			String spinnerOneTagName = spinnerOneRightObject.getTagName();
			Attribute.Right spinnerTwoRightObject = dataList.get(1);
			String spinnerTwoTagName = spinnerTwoRightObject.getTagName();
			labelView.setTag(spinnerOneTagName + "~label");
			viewMandatory.setTag(spinnerOneTagName + "~view");
			separatorView.setTag(spinnerOneTagName + "~separator~view");
			labelLayout.setTag(spinnerOneTagName + "~label~layout");
			valueLayout.setTag(spinnerOneTagName + "~value~layout");
			spinnerOne.setTag(spinnerOneTagName);
			spinnerTwo.setTag(spinnerTwoTagName);
			if (isSectionRight && progressIndicatorValue != null) {
				rootLayout.setTag(spinnerOneTagName + "~container~" + progressIndicatorValue);
			} else {
				rootLayout.setTag(spinnerOneTagName + "~container");
			}
			try {
				JSONObject tag = new JSONObject();
				if (isSectionRight && progressIndicatorValue != null) {
					tag.put("containerTagName", spinnerOneTagName + "~container~" + progressIndicatorValue);
				} else {
					tag.put("containerTagName", spinnerOneTagName + "~container");
				}
				tag.put("tagType", spinnerOneRightObject.getTagType());
				if(isEditPrivilge){
					if (isSectionRight && progressIndicatorValue != null) {
						attributeIdToTagName.put(attribute.getAttributeId() + "~"
								+ progressIndicatorValue, tag);
						attrIdToAttribute.put(attribute.getAttributeId() + "~"
								+ progressIndicatorValue, attribute);
						formAttrToAttList(attribute.getAttributeId(),attribute.getAttributeId() + "~"
								+ progressIndicatorValue );
					} else {
						attributeIdToTagName.put(attribute.getAttributeId(),
								tag);
						attrIdToAttribute.put(attribute.getAttributeId(), attribute);
						formAttrToAttList(attribute.getAttributeId(),attribute.getAttributeId());
					}
				}
			} catch (JSONException jsonException) {
				Log.d("LayoutGeneration :: ", "getSectionSelectInputField :: "
						+ jsonException.getMessage());
			}
			// Month and year lists come from ordersHelper, which must be set when a credit card
			// expiry pair is built.
			if ("creditCardExpirationMonth".equals(spinnerOneTagName)
					&& "creditCardExpirationYear".equals(spinnerTwoTagName)) {
				List<String> selectSpinnerList = ordersHelper.getMonthsList();
				ArrayAdapter<String> monthListdapter = new ArrayAdapter<String>(
						context, android.R.layout.simple_spinner_item,
						selectSpinnerList);
				monthListdapter
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				spinnerOne.setAdapter(monthListdapter);
				selectSpinnerList = ordersHelper.getYearsList();
				ArrayAdapter<String> yearListAdapter = new ArrayAdapter<String>(
						context, android.R.layout.simple_spinner_item,
						selectSpinnerList);
				yearListAdapter
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				spinnerTwo.setAdapter(yearListAdapter);
			}
			setLabelVisibility(attribute.getIsShowLabel(),labelLayout,isFrom);
			advancedSearchMandatory(attribute.getSearchObject(),rootLayout,isFrom);
			isHasEditPrivilege(rootLayout, attribute, isFrom);
			if(isEditPrivilge){
				setVisibilityData(attribute,rootLayout,isFrom,attribute.getVisibleObject(),progressIndicatorValue,isSectionRight);
				setMandatoryData(attribute,rootLayout,isFrom,attribute.getMandatoryObject(),progressIndicatorValue, isSectionRight);
				setValueData(attribute,rootLayout,isFrom,attribute.getValueObject(),progressIndicatorValue, isSectionRight);	
			}
		}
		return rootLayout;
	}

	/**
	 * Builds the advanced-search row for a currency field, with "From" and "To" value inputs.
	 */
	protected ViewGroup getSectionAdvancedSearchCurrencyField(Attribute attribute,String section) {

		LayoutInflater inflater = LayoutInflater.from(context);

		ViewGroup view = (ViewGroup) inflater.inflate(R.layout.search_currency, null, false);

		TextView currencyTextView = (TextView) view.findViewById(R.id.tv_label);

		View valueView = view.findViewById(R.id.ll_value_container);

		EditText valueEditText = (EditText) view.findViewById(R.id.et_value);

		EditText toValueEditText = (EditText) view.findViewById(R.id.et_to_value);

		TextView currencySymbol = (TextView) view.findViewById(R.id.tv_currency);

		Spinner currencySpinner = (Spinner) view.findViewById(R.id.sp_currency);

		currencyTextView.setText(attribute.getModifiedLabel());

		commonUtil.setToolTipToLabel(view, attribute.getIsHelpTextEnabled(), attribute.getHelpMessage(),
				section);

		// The value container, not the whole row, is registered as the attribute's view.
		attribute.setAttributeView(valueView);

		List<Attribute.Right> rights = attribute.getRightData();

		String maxLength = null;

		String tagName = null;

		String tagType = null;

		if (rights != null && rights.size() > 0) {
			Attribute.Right right = rights.get(0);
			maxLength = right.getMaxLength();
			tagName = right.getTagName();
			tagType = right.getTagType();
			view.setTag(tagName+"~container");
		}else{
			tagName = null;
			tagType = null;
		}

		// A numeric max length caps both inputs alike; an empty value caps them at 15 characters,
		// and "MAX_LENGTH" or "undefined" leave them uncapped.
		if(!"MAX_LENGTH".equals(maxLength) && !("").equals(maxLength) && !"undefined".equals(maxLength) ){
			int length = Integer.parseInt(maxLength);
			valueEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
			toValueEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
		}
		else if(("").equals(maxLength)){
			valueEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
			toValueEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
		}
		valueEditText.setHint("From");
		valueEditText.setTag(tagName+"~FromValue");
		toValueEditText.setHint("To");
		toValueEditText.setTag(tagName+"~ToValue");


		// The user's currency code is the default label; the branches below replace it for time
		// fields and labelled numbers, so it must be set first.
		currencySymbol.setText(DefaultConstants.getDefaultConstantsInstance().getUserData().getCurrencyCode());

		// Both "totalHoursStr" fields and "time" types show hours instead of a currency.
		if("totalHoursStr".equals(tagName) || "time".equals(tagType)){
			currencySymbol.setText(R.string.hours_string);
		}
		else if ("numberwithlabel".equals(tagType)){
			JSONObject tagObj = attribute.getAttributeData();
			if(tagObj != null) {
				String displayType = tagObj.optString("displayType");
				currencySymbol.setText(displayType);
			}
		}
		// The currency is never chosen here, so the spinner is always hidden and only the fixed
		// label shows.
		currencySpinner.setVisibility(View.GONE);

		// A hidden row is still built and returned.
		if (!commonUtil.isAttributeVisible(objectId, tagName, section))
			view.setVisibility(View.GONE);

		advancedSearchMandatory(attribute.getSearchObject(), view, "AdvancedSearch");

		return view;
	}

	/**
	 * Keys are attribute ids, or attributeId~rowId for table rows. Values hold containerTagName
	 * and tagType.
	 */
	public Map<String, JSONObject> attributeIdToTagName;

	/**
	 * To get the LayoutView for the type currencyCode.
	 */
	protected ViewGroup getSectionCurrencyField(final ViewGroup layout,
												final Attribute attribute, final String isFrom,
												final String rowId, final boolean isTableSection,
												final Section section) {

		// Inflated without a parent. The caller attaches the returned layout.
		final ViewGroup linearLayout = (ViewGroup) LayoutInflater.from(
				context.getApplicationContext()).inflate(
				R.layout.create_currency_code, null, false);
		final TextView textView = (TextView) linearLayout
				.findViewById(R.id.tv_label);

		final View valueContainer = linearLayout
				.findViewById(R.id.ll_value_container);
		final EditText valueEditText = (EditText) linearLayout
				.findViewById(R.id.et_value);

		final TextView currencyTextView = (TextView) linearLayout
				.findViewById(R.id.tv_currency);

		final Spinner currencySpinner = (Spinner) linearLayout
				.findViewById(R.id.sp_currency);
		final View viewMardatory = linearLayout
				.findViewById(R.id.view_mandatory);
		final View separator = linearLayout.findViewById(R.id.separator);
		final LinearLayout labelLayout = (LinearLayout) linearLayout
				.findViewById(R.id.label_layout);
		final LinearLayout valueLayout = (LinearLayout) linearLayout
				.findViewById(R.id.value_layout);

		String tagNameString = null;
		String tagTypeString = null;
		if (attribute != null) {
			final String labelText = attribute.getModifiedLabel();
			textView.setText(labelText);
			commonUtil.setToolTipToLabel(linearLayout, attribute.getIsHelpTextEnabled(), attribute.getHelpMessage(), isFrom);
			valueEditText.setHint("0.00");
			attribute.setAttributeView(valueContainer);
			currencyTextView.setText(DefaultConstants.getDefaultConstantsInstance().getUserData().getCurrencyCode());
			valueEditText.setEnabled(!attribute.isDisabledField());

			final List<Attribute.Right> rights = attribute.getRightData();
			if (rights != null && rights.size() > 0) {
				final Attribute.Right rightInfo = rights.get(0);
				tagNameString = rightInfo.getTagName();
				tagTypeString = rightInfo.getTagType();
				// Plain "amount" number fields are capped at 20 characters.
				if ("number".equals(rightInfo.getTagType())	&& "amount".equals(tagNameString)) {
					final int lengthFilter = 20;
					valueEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
							lengthFilter) });
				}
				// Outside projects, a duration registers the whole row layout as the attribute
				// view instead of just the value container.
				if ("duration".equals(rightInfo.getTagType())
						&& objectId != (AppConstants.OBJECT_PROJECTS)) {
					attribute.setAttributeView(linearLayout);
				}
				if ("time".equals(rightInfo.getTagType())) {

					currencyTextView.setText(R.string.hours_string);
					valueEditText.setHint("0.00");

				} else if("numberwithlabel".equals(rightInfo.getTagType())){

					JSONObject jsonObj=	attribute.getAttributeData();
					if(jsonObj!=null) currencyTextView.setText(jsonObj.optString("displayType"));
					final String maxLength =rightInfo.getMaxLength();
					// For a number with label, a usable max length becomes the precision when none
					// is set, and the scale then defaults to "2".
					if(!"MAX_LENGTH".equals(maxLength) && !"".equals(maxLength)
							&& !("undefined").equals(maxLength)){
						if(attribute.getPrecision() == null || (attribute.getPrecision() != null && "".equals(attribute.getPrecision()))){
							attribute.setPrecision(maxLength);
						}
						if(attribute.getScale() == null || (attribute.getScale() != null && "".equals(attribute.getScale()))){
							attribute.setScale("2");
						}
					}

				}

				// These tag suffixes ("~label", "~view", "~container", and so on) are the keys by
				// which other code finds this field's views by tag name.
				textView.setTag(R.string.label_tag, tagNameString + "~label");
				textView.setTag(R.string.attribute_tag, attribute );
				viewMardatory.setTag(tagNameString + "~view");
				separator.setTag(tagNameString + "~separator~view");
				labelLayout.setTag(tagNameString + "~label~layout");
				valueLayout.setTag(tagNameString + "~value~layout");
				valueEditText.setTag(tagNameString);
				if (isTableSection && rowId != null) {
					linearLayout.setTag(tagNameString + "~container~" + rowId);
				} else {
					linearLayout.setTag(tagNameString + "~container");
				}

				try {
					final JSONObject json = new JSONObject();

					if (isTableSection && rowId != null) {
						json.put("containerTagName", tagNameString + "~container~" + rowId);
					} else {
						json.put("containerTagName", tagNameString
								+ "~container");
					}
					json.put("tagType", rightInfo.getTagType());
					// Maps are keyed by attributeId, or by attributeId~rowId inside table rows, so
					// each row's copy of the attribute stays distinct. Nothing is registered
					// without edit privilege.
					if (isEditPrivilge) {
						if (isTableSection && rowId != null) {
							attributeIdToTagName.put(
									attribute.getAttributeId() + "~" + rowId,
									json);
							attrIdToAttribute.put(
									attribute.getAttributeId() + "~" + rowId,
									attribute);

							formAttrToAttList(attribute.getAttributeId(),
									attribute.getAttributeId() + "~" + rowId);
						} else {
							attributeIdToTagName.put(
									attribute.getAttributeId(), json);
							attrIdToAttribute.put(attribute.getAttributeId(),
									attribute);
							formAttrToAttList(attribute.getAttributeId(),
									attribute.getAttributeId());
						}
					}
					tagNameToAttribute.put(tagNameString, attribute);

				} catch (JSONException e) {
					Log.d("LayoutGeneration :: ",
							"getSectionCurrencyField :: " + e.getMessage());
				}

				formCurrencyCodeSource(attribute, tagNameString, rowId, isTableSection);

				final String tagNameFinal = tagNameString;
				final String attributeId = attribute.getAttributeId();
				final Spinner spinnerFinal = currencySpinner;
				final TextView textViewFinal = currencyTextView;
				final EditText amountFieldRef = valueEditText;

				currencyTextView.addTextChangedListener(new TextWatcher() {
					@Override
					public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {}

					@Override
					public void onTextChanged(CharSequence charSequence, int start, int before, int count) {}

					@Override
					public void afterTextChanged(Editable editable) {

						final String selectedCurCode = currencyTextView.getText().toString();

						JSONObject jsonObject =	attribute.getAttributeData();
						if(jsonObject != null){
							String isAllowConversion = jsonObject.optString("isAllowConversion");

							if("true".equals(isAllowConversion)){
								String amount = valueEditText.getText().toString().trim();
								// While the tag is unset (not a String), no conversion happens.
								// Only the tags set at 469/475 enable it for the text view.
								if(currencyTextView.getTag() instanceof String) {
                                    // The tag holds the currency the amount is currently in.
                                    // Conversion runs only when the new code differs, and the tag
                                    // is then moved to the new code so the next change converts
                                    // from there.
                                    if(!selectedCurCode.equals((String) currencyTextView.getTag())) {
                                        amount = currencyConversion(AppUtil.parseDouble(amount), (String) currencyTextView.getTag(), selectedCurCode, attribute);
                                        valueEditText.setText(amount);
                                        currencyTextView.setTag(selectedCurCode);
                                    }
                                }
							}

						}

						if(currencyMapDependency.containsKey(attributeId)){
							commonUtil.changeCurrenyCode(spinnerFinal.getSelectedItemPosition(), selectedCurCode, attributeId, isTableSection, rowId,
									currencyMapDependency,optionPageContainer);
						}

					}
				});

				if ("formula".equals(rightInfo.getTagType())) {
					valueEditText.setEnabled(false);

					// These formula fields are not currency amounts, so no code is shown beside
					// them.
					if ("expenseConversionRate".equals(tagNameString) || "totalBackorderQuantity".equals(tagNameString)
							|| "totalOrderQuantity".equals(tagNameString)) {
						currencyTextView.setVisibility(View.GONE);
					}

					if (!"AdvancedSearch".equals(isFrom)
							&& isFormulaDependency(tagNameString)) {
						String formulaType = attribute.getFormulaType();
						currencyTextView.setVisibility(View.GONE);
						String formulaFormat = attribute.getFormulaFormat();
						// The currency code stays visible only for CURRENCY-formatted formulas
						// that are not date formulas.
						if(formulaFormat != null && "CURRENCY".equals(formulaFormat) && !"date_formula".equals(formulaType)){
							currencyTextView.setVisibility(View.VISIBLE);
						}
						// A missing formula type is treated as numeric.
						formulaType = (formulaType == null) ? "numeric_formula"
								: formulaType;
						if ("numeric_formula".equals(formulaType)) {
							final int lengthFilter = 20;
							valueEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
									lengthFilter) });
						}else if("string_formula".equals(formulaType) || "date_formula".equals(formulaType)){
							valueEditText.setInputType(InputType.TYPE_CLASS_TEXT);
						}
						formFunctionalObjects(attribute, tagNameString,
								formulaType);
					}
				}
				if ("false".equals(attribute.getIsEnabled())
						&& ("subTotal".equals(tagNameString) || "taxAmount"
						.equals(tagNameString))) {
					linearLayout.setVisibility(View.GONE);
				}
				if ("customerPaidAmount".equals(tagNameString)
						|| "customerTotal".equals(tagNameString)) {
					if ("N".equals(invoiceHelper.getIsPaymentSummaryEnable())) {
						linearLayout.setVisibility(View.GONE);
					}
				}
				if ("customerBalance".equals(tagNameString)) {
					if ("N".equals(invoiceHelper.getIsExistingBalanceEnable())) {
						linearLayout.setVisibility(View.GONE);
					}
				}

				// On fixed-price estimates the subtotal is entered by hand, so it is editable and
				// shown without a currency code.
				if ("Fixed_Estimate".equals(createTagName)
						|| ("From_Another_Estimate".equals(createTagName) && indexObject != null
						&& "FIXED".equals(indexObject
						.optString("estimateType")))) {

					if ("subTotal".equals(tagNameString)) {
						valueEditText.setEnabled(true);
						currencyTextView.setVisibility(View.GONE);
					}
				}

				// Per-object enable and visibility rules are applied after the special cases
				// above, so they can still disable or hide a field enabled earlier.
				if (!commonUtil.isAttributeEnabled(objectId, tagNameString, isFrom)) {
					valueEditText.setEnabled(false);
				}
				if (!commonUtil.isAttributeVisible(objectId, tagNameString, isFrom)) {
					linearLayout.setVisibility(View.GONE);
				}
				if ("taxAmount".equals(tagNameString)) {

					// Tax is hidden on fixed estimates, but only for the estimates object.
					if ("Fixed_Estimate".equals(createTagName)
							|| (indexObject != null
							&& "FIXED".equals(indexObject
							.optString("estimateType")))) {

						if (objectId == AppConstants.OBJECT_ESTIMATES) {
							linearLayout.setVisibility(View.GONE);
						}
					}
				}

				List<String> options = null;
				if ("currency".equals(rightInfo.getTagType())
						|| commonUtil.isEditableCurrencyTypeReferenceAppField(attribute)) {

					// 0 keeps the currency spinner off for unitPrice on sales returns. Every other
					// field may show it.
					int isMulticurrencyEnabled = "unitPrice".equals(tagNameString)
							&& objectId == AppConstants.OBJECT_SALES_RETURN ? 0
							: 1;
					final List<String> currencies = DefaultConstants.getDefaultConstantsInstance().getCurrencies();
					// The currency picker appears only when more than one currency is configured,
					// the attribute allows override and multi-currency is "Y". Otherwise the
					// user's currency is shown as fixed text.
					if (currencies != null && currencies.size() > 1) {
						final JSONObject jsonObject = attribute.getAttributeData();
						if (jsonObject !=null) {
							if("true".equals(jsonObject.optString("isAllowOverride")) &&
									DefaultConstants.getDefaultConstantsInstance().getIsMultiCurrency() != null && "Y".equals(
											DefaultConstants.getDefaultConstantsInstance().getIsMultiCurrency())
									&& isMulticurrencyEnabled != 0) {

								final Spinner spinner = currencySpinner;
								final String isAllowConversion = jsonObject.optString("isAllowConversion","false");

								final AppCommonUtil.FillCustomDropDown adapter = new AppCommonUtil.FillCustomDropDown(
										context,
										android.R.layout.simple_spinner_item,
										currencies);
								spinner.setAdapter(adapter);

								final int spinnerCount = spinner.getCount();
								final String userCurrency = DefaultConstants.getDefaultConstantsInstance().getUserData().getCurrencyCode();

								spinner.setVisibility(View.VISIBLE);

								textViewFinal.setVisibility(View.GONE);
								for (int index = 0; index < spinnerCount; index++) {
									if (userCurrency.equals(spinner.getItemAtPosition(index))) {
										spinner.setSelection(index);
										// Seeds the spinner tag with the user's currency so later
										// selections convert from it. If the user's currency is
										// not in the list, the tag stays unset and selections
										// never convert.
										spinner.setTag(spinner.getItemAtPosition(index));
										break;
									}
								}

								if(!"AdvancedSearch".equals(isFrom)) {
									spinnerFinal.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
										@Override
										public void onItemSelected(AdapterView<?> parent,
																   View view, int position, long id) {

											String selectedCurCode = (String) spinner.getSelectedItem();
											List<String> wordsList = new ArrayList<String>();

											if (tagNametoWordsList.containsKey(attributeId)) {
												wordsList = tagNametoWordsList.get(attributeId);
												final String numberToConvertToWord = String
														.valueOf(amountFieldRef.getText());
												setToWordsField(numberToConvertToWord,
														wordsList, isTableSection, rowId, isFrom, "currency", selectedCurCode);
											}

											if ("true".equals(isAllowConversion)) {
												String amount = valueEditText.getText().toString().trim();
												if(spinner.getTag() instanceof String) {
                                                    if(!selectedCurCode.equals((String) spinner.getTag())) {
                                                        amount = currencyConversion(AppUtil.parseDouble(amount), (String) spinner.getTag(), selectedCurCode, attribute);
                                                        valueEditText.setText(amount);
                                                        spinner.setTag(selectedCurCode);
                                                    }
                                                }

											}
											if(currencyMapDependency.containsKey(attributeId)){
												commonUtil.changeCurrenyCode(spinner.getSelectedItemPosition(),
														selectedCurCode, attributeId, isTableSection, rowId,
														currencyMapDependency,optionPageContainer);
											}
											// Formula recalculation waits until
											// isRedirectionCompleted, is limited to attributes
											// that drive other formulas, and skips Custom formulas
											// and the advanced search form.
											if (isRedirectionCompleted()
													&& drivingFormulaAttributes.contains(tagNameFinal)
													&& (!"formula".equals(rightInfo
													.getTagType())
													|| ("formula".equals(rightInfo
													.getTagType()) && !"Custom"
													.equals(attribute
															.getType())))
													&& !"AdvancedSearch"
													.equals(isFrom)) {
												functionalDependency.calculateNumericValue(
														context, layout,
														tagNameToFormulaObject,
														drivingFormulaAttributes,
														tagNameToFormulaList,
														tagNameToAttribute, sections, tagNameFinal, "layout", rowId, tagNameToAdvancedFormulaObject, tagNameToAdvancedFormulaList);
												functionalDependency.calculateAdvancedFormulaValue(
														context, layout,
														tagNameToAttribute,
														tagNameFinal, "layout", tagNameToAdvancedFormulaObject, tagNameToAdvancedFormulaList, rowId);
											}

										}

										@Override
										public void onNothingSelected(
												AdapterView<?> parent) {

										}
									});
								}


							} else {
								currencySpinner.setVisibility(View.GONE);
								currencyTextView.setVisibility(View.VISIBLE);
								// The text is set before the tag, so the text watcher sees the old
								// tag. On the first fill the tag is still unset and no conversion
								// runs.
								currencyTextView.setText(DefaultConstants.getDefaultConstantsInstance().getUserData().getCurrencyCode());
								currencyTextView.setTag(DefaultConstants.getDefaultConstantsInstance().getUserData().getCurrencyCode());
							}
						} else {
							currencySpinner.setVisibility(View.GONE);
							currencyTextView.setVisibility(View.VISIBLE);
							currencyTextView.setText(DefaultConstants.getDefaultConstantsInstance().getUserData().getCurrencyCode());
							currencyTextView.setTag(DefaultConstants.getDefaultConstantsInstance().getUserData().getCurrencyCode());
						}
					}

					if (commonUtil.isEditableCurrencyTypeReferenceAppField(attribute)) {
						addReferenceAppField(tagNameString,attribute,textView);
					}

				}

				if ("expenseAmount".equals(tagNameString)
						&& "currency".equals(rightInfo.getTagType())
						&& objectId == (AppConstants.OBJECT_EXPENSE_REPORT)) {
					final ExpenseReportHelper expHelper = new ExpenseReportHelper(context);
					if ("Y".equals(expHelper.getIsMultiCurrency())) {
						final Spinner spinner = currencySpinner;
						final AppCommonUtil.FillCustomDropDown adapter = new AppCommonUtil.FillCustomDropDown(
								context,
								android.R.layout.simple_spinner_item,
								expHelper.getCurrenciesEnabledList());
						spinner.setAdapter(adapter);

						final int spinnerCount = spinner.getCount();
						final String userCurrency = DefaultConstants.getDefaultConstantsInstance().getUserData().getCurrencyCode();


						spinner.setVisibility(View.VISIBLE);

						textViewFinal.setVisibility(View.GONE);
						for (int index = 0; index < spinnerCount; index++) {
							if (userCurrency.equals(spinner.getItemAtPosition(index))) {
								spinner.setSelection(index);
								break;
							}
						}
					} else {
						currencySpinner.setVisibility(View.GONE);
						currencyTextView.setVisibility(View.VISIBLE);
						currencyTextView.setText(DefaultConstants.getDefaultConstantsInstance().getUserData().getCurrencyCode());
					}

					if (!"AdvancedSearch".equals(isFrom)) {
						currencySpinner
								.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

									@Override
									public void onItemSelected(
											AdapterView<?> parent, View view,
											int position, long id) {

										String selectedCurCode = (String) currencySpinner
                                                .getSelectedItem();
										// The container tag is "tagName~container~rowId" in table
										// rows, so the last "~" segment is the row id. Outside a
										// table section it is the literal "container".
										String actionTagName = (String) linearLayout
												.getTag();
										final ExpenseReportCreate expRepCreate = new ExpenseReportCreate();
										expRepCreate
												.actualAmountCalculations(
														context,
														layout,
														actionTagName
																.split("~")[actionTagName
																.split("~").length - 1],
														section);

										expRepCreate
												.resetItemizedCurrencyField(
														context,
														layout,
														actionTagName
																.split("~")[actionTagName
																.split("~").length - 1]);

									}

									@Override
									public void onNothingSelected(
											AdapterView<?> parent) {

									}
								});
					}
				}

				if (rights.size() > 1) {
					final Attribute.Right nextTagRightInfo = rights.get(1);
					final String nextTagType = nextTagRightInfo.getTagType();
					// A number followed by a select is shown as a number with a drop-down of the
					// select's options in place of the currency, and input is restricted to
					// digits.
					if ("number".equals(tagTypeString)
							&& "select".equals(nextTagType)) {

						final String optionString = rights.get(1).getOptions();
						try {

							JSONArray jsonArray = new JSONArray(optionString);
							options = new ArrayList<String>();
							for (int i = 0; i < jsonArray.length(); i++) {
								options.add((String) jsonArray.opt(i));
							}
						} catch (Exception e) {
							Log.d("LayoutGeneration",
									"getSectionCurrencyField: " + e.getMessage());
						}

						if (options != null) {
							final AppCommonUtil.FillCustomDropDown adapter = new AppCommonUtil.FillCustomDropDown(
									context,
									android.R.layout.simple_spinner_item,
									options);
							spinnerFinal.setAdapter(adapter);
							spinnerFinal.setVisibility(View.VISIBLE);
							textViewFinal.setVisibility(View.GONE);
						}
						valueEditText.setInputType(InputType.TYPE_CLASS_NUMBER);

					}

					// Also registers the attribute under the second right's tag type, so lookups
					// by that type resolve to this attribute.
					if (nextTagType != null && !nextTagType.trim().isEmpty()) {
						tagNameToAttribute.put(nextTagType, attribute);
					}
				}

				// Order unit prices are read-only when item pricing is disabled.
				if ("unitPrice".equals(tagNameString)
						&& AppConstants.OBJECT_ORDERS == objectId
						&& "N".equals(ordersHelper.getIsItemPricingEnabled())) {

					valueEditText.setEnabled(false);
				}

				if ("referenceField".equals(tagTypeString) && "unitPrice".equals(tagNameString)
						&& (objectId==(AppConstants.OBJECT_WORKODERS))
						&& "N".equals(workOrderHelper.getIsMultiCurrency())) {
					valueEditText.setEnabled(false);
				}
				//Store the scale value in the label tag
				final String scale = attribute.getScale();
				// Later formatting reads the scale from the label tag; it defaults to "2".
				textView.setTag(R.string.scale_tag,scale == null || "".equals(scale)? "2":scale);

				final String tagName = tagNameString;

				//Set the place holder to edit text field
				setPlaceHolder(valueEditText, attribute);



				final String tagType = tagTypeString;
				final Spinner spinner = currencySpinner;
				final ViewGroup container = linearLayout;
				valueEditText.addTextChangedListener(new TextWatcher() {

					int len = 0;
					@Override
					public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {


						// Records the length before the edit so afterTextChanged can tell typing
						// apart from deleting.
						len = amountFieldRef.getText().toString().length();

					}

					@Override
					public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

					}

					@Override
					public void afterTextChanged(Editable editable) {

						// Defaults used when the attribute has no precision or scale: 20 total
						// digits and 2 decimals. An unparsable scale also falls back to 2.
						int precision = 20;
						int scale = 2;
						String precisionString = attribute.getPrecision();
						String scaleString = attribute.getScale();

						if(precisionString != null && !"".equals(precisionString)){
							precision = Integer.parseInt(precisionString);
						}
						if(scaleString != null && !"".equals(scaleString)){
							try {
								scale = Integer.parseInt(scaleString);
							} catch (Exception e) {
								scale = 2;
							}
						}

						// Digit limits are not enforced for text-like or non-numeric values:
						// string formulas, Custom formulas, itemTax, duration, time, and the
						// advanced search form.
						if ((!"formula".equals(rightInfo.getTagType()) || ("formula".equals(rightInfo.getTagType()) && !"Custom".equals(attribute.getType()) && !"itemTax".equals(tagName) && attribute.getFormulaType() != null
								&& !"string_formula".equals(attribute.getFormulaType()))) && !"AdvancedSearch".equals(isFrom) &&
								!"duration".equals(tagType) && !"time".equals(tagType)) {

							int decimalLessDigits = -1;
							if( precisionString != null && !"".equals(precisionString)){
								precision = Integer.parseInt(precisionString);
							}

							if( scaleString != null && !"".equals(scaleString)){
								try {
									scale = Integer.parseInt(scaleString);
								} catch (Exception e) {

								}
							}

							if(precision >0){
								setPrecisionValue(precision, amountFieldRef);
							}

							if(precision > 0 && scale > 0){
								decimalLessDigits = precision - scale;
								final Editable amountLength = amountFieldRef.getText();
								// Auto-inserts the decimal point once the whole-number part is
								// full, and only while the text is growing. With precision 10 and
								// scale 2, decimalLessDigits is 8, so typing the eighth digit
								// turns "12345678" into "12345678.". The len check stops a point
								// from being re-added when a character is deleted back to eight.
								if(amountLength.length() == decimalLessDigits && len < amountLength.length()) {
									amountLength.append(".");
								}
							}

							// A non-positive decimalLessDigits means precision does not exceed
							// scale. In that case the whole-number limit falls back to 20 - scale,
							// for example 18 digits for scale 2.
							if(precision > 0 && scale > 0 && decimalLessDigits > 0){
								setScaleValue(amountFieldRef, precision, scale, decimalLessDigits);
							}else if(scale > 0){
								precision = 20;
                                decimalLessDigits = precision - scale;
								setScaleValue(amountFieldRef, precision, scale, decimalLessDigits);
							}

							// Scale 0 allows no fraction, so the whole precision (or 20 when
							// unset) is available to whole digits.
							if(scale == 0){
								precision = precision > 0 ? precision:20;
								decimalLessDigits = precision - scale;
								setScaleValue(amountFieldRef, precision, scale, decimalLessDigits);
							}

						}

						String selectedCurCode = "";
						if (!"AdvancedSearch".equals(isFrom)) {
							// On typing, the amount-in-words field follows only computed
							// (disabled) fields or the CustomConversion action. Editable fields
							// update it when they lose focus instead.
							if ((!amountFieldRef.isEnabled() || actionType.equals("CustomConversion"))
									&& tagNametoWordsList.containsKey(attributeId)) {

								if (spinnerFinal.getVisibility() == View.VISIBLE) {
									selectedCurCode = (String) spinner
											.getSelectedItem();
								} else if (textViewFinal.getVisibility() == View.VISIBLE) {
									selectedCurCode = textViewFinal.getText()
											.toString();
								}
								List<String> wordsList = tagNametoWordsList.get(attributeId);

								final String numberToConvertToWord = String
										.valueOf(amountFieldRef.getText());

								// With no visible currency code the value is spelled out as a
								// plain number, using the user's currency.
								if("".equals(selectedCurCode)) {
									setToWordsField(numberToConvertToWord,
											wordsList, isTableSection, rowId, isFrom, "number", DefaultConstants.getDefaultConstantsInstance().getUserData().getCurrencyCode());
								} else{
									setToWordsField(numberToConvertToWord,
											wordsList, isTableSection, rowId, isFrom, "currency", selectedCurCode);
								}

							}
						}

						if ("expenseAmount".equals(tagName)
								&& objectId == (AppConstants.OBJECT_EXPENSE_REPORT)
								&& !"AdvancedSearch".equals(isFrom)) {

                            String actionTagName = (String) container
                                    .getTag();
                            final ExpenseReportCreate expRepCreate = new ExpenseReportCreate();
                            expRepCreate
                                    .actualAmountCalculations(
                                            context,
                                            layout,
                                            actionTagName
                                                    .split("~")[actionTagName
                                                    .split("~").length - 1],
                                            section);
						} else if (("quantity".equals(tagName)
								|| "unitPrice".equals(tagName) || "supplierItemPrice".equals(tagName) || "supplierPrice".equals(tagName)) && (objectId == AppConstants.OBJECT_INVOICE
								|| objectId == AppConstants.OBJECT_ESTIMATES
								|| objectId ==AppConstants.OBJECT_WORKODERS
								|| objectId ==AppConstants.OBJECT_ORDERS
								|| objectId ==AppConstants.OBJECT_PURCHASE_ORDERS
								|| objectId == AppConstants.OBJECT_SALES_RETURN)
								&& !"AdvancedSearch".equals(isFrom)) {
							String actionTagName = (String) container
									.getTag();
							if (objectId == AppConstants.OBJECT_INVOICE) {
								invoiceCreate
										.invoiceLineLevelCalculation(
												context,
												layout,
												actionTagName
														.split("~")[actionTagName
														.split("~").length - 1],
												sections);
							} else if (objectId == AppConstants.OBJECT_ESTIMATES) {
								estimateCreate
										.estimateLineLevelCalculation(
												layout,
												actionTagName
														.split("~")[actionTagName
														.split("~").length - 1],
												sections);
							} else if (objectId == AppConstants.OBJECT_WORKODERS) {
								workOrderCreate
										.workOrderLineLevelCalculation(
												layout,
												actionTagName
														.split("~")[actionTagName
														.split("~").length - 1],
												sections);
							} else if (objectId == AppConstants.OBJECT_ORDERS) {
								orderCreate
										.orderLineLevelCalculation(
												layout,
												actionTagName
														.split("~")[actionTagName
														.split("~").length - 1],
												sections, isFrom);
							} else if (objectId == AppConstants.OBJECT_PURCHASE_ORDERS) {
								purchaseOrderCreate
										.orderLineLevelCalculation(
												layout,
												actionTagName
														.split("~")[actionTagName
														.split("~").length - 1],
												sections, isFrom);
							} else if (objectId == AppConstants.OBJECT_SALES_RETURN) {
								salesReturnCreate
										.lineLevelCalculation(
												layout,
												actionTagName
														.split("~")[actionTagName
														.split("~").length - 1],
												sections, isFrom);
							}

							// Unit price from a reference field is locked again after line
							// calculation when item pricing is off (invoices, estimates) or
							// multi-currency is off (work orders).
							if ("referenceField".equals(tagType) && "unitPrice".equals(tagName)
									&& (("N".equals(invoiceHelper.getIsItemPricingEnabled()) && AppConstants.OBJECT_INVOICE == objectId)
									|| ("N".equals(estimateHelper.getIsItemPricingEnabled()) && AppConstants.OBJECT_ESTIMATES == objectId)
									|| (AppConstants.OBJECT_WORKODERS == objectId) && "N".equals(workOrderHelper.getIsMultiCurrency()))) {
								amountFieldRef.setEnabled(false);
							}

						} else if (("serviceAmount".equals(tagName)
								|| "itemAmount".equals(tagName)
								|| "projectAmount".equals(tagName)
								|| "milestoneAmount".equals(tagName)
								|| ("amount".equals(tagName))
								|| "supplierItemTotal".equals(tagName)) && (objectId == AppConstants.OBJECT_INVOICE
								|| objectId == AppConstants.OBJECT_ESTIMATES
								|| objectId ==AppConstants.OBJECT_WORKODERS
								|| objectId ==AppConstants.OBJECT_ORDERS
								|| objectId ==AppConstants.OBJECT_PURCHASE_ORDERS
								|| objectId ==AppConstants.OBJECT_SALES_RETURN)) {

							if (objectId == AppConstants.OBJECT_INVOICE) {

								// Project and milestone amounts roll into the subtotal before
								// discount and tax are recalculated.
								if ("projectAmount".equals(tagName) || "milestoneAmount".equals(tagName)) {
									invoiceCreate
											.subTotalCalculation(sections);
								}
								invoiceCreate.discountCalculation(sections,
										isFrom, createTagName, LayoutGeneration.this);
								final InvoiceHelper invoiceHelper = new InvoiceHelper(
										context);
								final JSONObject jsonObject = invoiceHelper
										.getIndexObject();
								invoiceCreate.taxAmountCalculation(context,
										sections, jsonObject, isFrom, createTagName, LayoutGeneration.this);

							} else if (objectId == AppConstants.OBJECT_ESTIMATES) {
								estimateCreate.discountCalculation(sections, createTagName, estimateHelper.getIndexObject(), LayoutGeneration.this);
								estimateCreate.taxAmountCalculation(context,
										sections, new EstimateHelper(
												context).getIndexObject(),
										isFrom, LayoutGeneration.this, createTagName);
							}  else if (objectId == AppConstants.OBJECT_WORKODERS) {
								workOrderCreate.discountCalculation(sections, LayoutGeneration.this);
								workOrderCreate.taxAmountCalculation(context,
										sections, new WorkOrderHelper(
												context).getIndexObject(),
										isFrom, LayoutGeneration.this);
							} else if (objectId == AppConstants.OBJECT_PURCHASE_ORDERS) {
								purchaseOrderCreate.taxAmountCalculation(context,
										sections, new PurchaseOrdersHelper(
												context).getIndexObject(),
										isFrom, LayoutGeneration.this);
							} else if (objectId == AppConstants.OBJECT_ORDERS) {
								orderCreate.discountCalculation(sections, LayoutGeneration.this);
								orderCreate.taxAmountCalculation(context,
										sections, new OrdersHelper(
												context).getIndexObject(),
										isFrom, LayoutGeneration.this);
							} else if (objectId == AppConstants.OBJECT_SALES_RETURN) {
								salesReturnCreate.discountCalculation(sections, LayoutGeneration.this);
								salesReturnCreate.taxAmountCalculation(context,
										sections, new SalesReturnsHelper(
												context).getIndexObject(),
										isFrom, LayoutGeneration.this);
							}

						} else if (("total".equals(tagName)
								|| "totalAmount".equals(tagName))
								&& (objectId == AppConstants.OBJECT_INVOICE
								|| objectId == AppConstants.OBJECT_ESTIMATES
								|| objectId == AppConstants.OBJECT_WORKODERS
								|| objectId == AppConstants.OBJECT_ORDERS)) {

							// Estimates and work orders match this branch but run no total
							// calculation here. Matching still keeps them out of the subtotal
							// branch below.
							if (objectId == AppConstants.OBJECT_INVOICE) {
								invoiceCreate.totalAmountCalculation();
							} else if (objectId == AppConstants.OBJECT_ORDERS) {
								orderCreate.totalAmountCalculation();
							}

						} else if ("subTotal".equals(tagName)
								&& objectId == (AppConstants.OBJECT_ESTIMATES)
								&& (("Fixed_Estimate"
								.equals(createTagName) && "Create"
								.equals(isFrom))
								|| ("From_Another_Estimate"
								.equals(createTagName) && indexObject != null && "FIXED"
								.equals(indexObject
										.optString("estimateType"))) || ("Edit"
								.equals(isFrom)
								&& indexObject != null && "FIXED"
								.equals(indexObject
										.optString("estimateType"))))) {

							estimateCreate.discountCalculation(sections, createTagName, estimateHelper.getIndexObject(), LayoutGeneration.this);

						}

						if (isRedirectionCompleted()
								&& drivingFormulaAttributes.contains(tagName)
								&& (!"formula".equals(rightInfo
								.getTagType()) || ("formula".equals(rightInfo
								.getTagType()) && !"Custom"
								.equals(attribute.getType())))
								&& !"AdvancedSearch"
								.equals(isFrom)) {
							functionalDependency.calculateNumericValue(context,
									layout, tagNameToFormulaObject,
									drivingFormulaAttributes, tagNameToFormulaList,
									tagNameToAttribute, sections, tagName, "layout", rowId, tagNameToAdvancedFormulaObject, tagNameToAdvancedFormulaList
							);

							functionalDependency.calculateAdvancedFormulaValue(
									context, layout, tagNameToAttribute,
									tagName, "layout", tagNameToAdvancedFormulaObject, tagNameToAdvancedFormulaList, rowId);


						}
					}

				});
				// Defaults fill new records, and also new table rows in edit mode. New rows also
				// queue the tag name in numbericFormulaAttr, when that list exists, so its
				// formulas can be recomputed.
				if (attribute.getDefaultData() != null
						&& ((!"Edit".equals(isFrom) && !"AdvancedSearch"
						.equals(isFrom)) || (isAddNewRow))) {
					String dataString = attribute.getDefaultData();
					// This setText fires the value watcher registered above, so default values
					// trigger line-level, discount, tax and formula recalculation like typed
					// input. The watcher must be added before this point for that to happen.
					valueEditText.setText(dataString);
					if (isAddNewRow && (!"formula".equals(rightInfo.getTagType()) || ("formula"
							.equals(rightInfo.getTagType()) && !"Custom".equals(attribute.getType())))) {
						if(numbericFormulaAttr !=null) numbericFormulaAttr.add(tagNameString);
					}
				}

				valueEditText.setOnTouchListener(new View.OnTouchListener() {

					@Override
					public boolean onTouch(View view, MotionEvent event) {
						// Only remembers which amount field was touched. Returning false lets the
						// normal touch handling (focus, cursor) continue.
						currentValueField = amountFieldRef;
						return false;
					}
				});

				valueEditText
						.setOnFocusChangeListener(new View.OnFocusChangeListener() {

							String roundingMethodValue = attribute.getRoundingMethod();
							String scaleValue = attribute.getScale();
							@Override
							public void onFocusChange(View view,
													  boolean hasFocus) {

								// Rounding and the words update happen only when focus leaves the
								// field.
								if (!hasFocus) {
									setIndividualDependency(isFrom, layout, attribute, rowId);
									if(!"AdvancedSearch".equals(isFrom) && !"duration".equals(rightInfo.getTagType()) && !"time".equals(rightInfo.getTagType()) && !"formula".equals(rightInfo.getTagType())) {
										int scale;
										if(scaleValue != null && !"".equals(scaleValue)){
											scale = Integer.parseInt(scaleValue);
										} else {
											scale = 2;
										}

										// A scale of 0 skips rounding entirely.
										if(scale > 0) {
											setRoundingMethod(amountFieldRef, roundingMethodValue, scale, rightInfo.getTagType());
										}

									}
									if (!"AdvancedSearch".equals(isFrom)
											&& ("currency".equals(rightInfo
											.getTagType()) || "formula"
											.equals(rightInfo.getTagType()))
											&& tagNametoWordsList
											.containsKey(attributeId)) {

										List<String> wordsList = tagNametoWordsList.get(attributeId);

										final String numberToConvertToWord = String
												.valueOf(amountFieldRef.getText());
										String selectedCurCode = "";
										if (spinnerFinal.getVisibility() == View.VISIBLE) {
											selectedCurCode = (String) spinner
                                                    .getSelectedItem();
										} else if (textViewFinal.getVisibility() == View.VISIBLE) {
											selectedCurCode = textViewFinal.getText()
													.toString();
										}
										setToWordsField(numberToConvertToWord,
												wordsList, isTableSection, rowId, isFrom, rightInfo.getTagType(), selectedCurCode);

									}

									// Dependencies run a second time after rounding and the words
									// update, so they see the final rounded value.
									setIndividualDependency(isFrom, layout, attribute, rowId);
								}
							}
						});

				// Payment schedule paid amount always starts at 0 and cannot be edited. The
				// setText still passes through the value watcher.
				if ("paymentSchedulePaidAmount".equals(tagName)) {
					valueEditText.setText("0");
					valueEditText.setEnabled(false);
				}
				setCurrencyCodeForTableSectionFields(layout, tagName, rowId, linearLayout);

			}

			setLabelVisibility(attribute.getIsShowLabel(),labelLayout, isFrom);
			advancedSearchMandatory(attribute.getSearchObject(),
					linearLayout, isFrom);
			isHasEditPrivilege(linearLayout, attribute, isFrom);

			// Visibility, mandatory and value rules are applied only with edit privilege.
			if (isEditPrivilge) {
				setVisibilityData(attribute, linearLayout, isFrom,
						attribute.getVisibleObject(), rowId, isTableSection);

				setMandatoryData(attribute, linearLayout, isFrom,
						attribute.getMandatoryObject(), rowId, isTableSection);
				setValueData(attribute, linearLayout, isFrom,
						attribute.getValueObject(), rowId, isTableSection);
			}


		}

		// With a null attribute, an unlabelled and unregistered layout is returned.
		return linearLayout;
	}



    /**
     * To set currency code from currency attribute dependent attribute  for  table sections.
     *
     * @param appView   - rootview needed to find the dependent currency container
     * @param tagName   - tag name and table section id
     * @param rowId     - row Id
     * @param container - container holding the currency views of the field
     */
    private void setCurrencyCodeForTableSectionFields(ViewGroup appView, String tagName, String rowId, ViewGroup container) {
        try {
            // Only applies while a new table row is being added, and only when some currency
            // attribute has dependents registered.
            if (isAddNewRow && currencyMapDependency != null && currencyMapDependency.size() > 0) {
                boolean isDependentFound = false;
                for (Map.Entry<String, List<String>> currencyMap : currencyMapDependency.entrySet()) {
                    if (attributeIdToTagName != null && attributeIdToTagName.size() > 0) {
                        // To get respective reference JSONObject
                        JSONObject refJsonObject = attributeIdToTagName.get(currencyMap.getKey());

                        if (refJsonObject != null) {
                            // To get dependent attribute container view and dependent currency from it.
                            String dependentCurrencyCode = commonUtil.getCurrencyCodeFromCurrencyAttribute(refJsonObject.optString("containerTagName"), appView);
                            // Falls back to the user's own currency when the driving currency
                            // field is empty.
                            if (dependentCurrencyCode == null || "".equals(dependentCurrencyCode.trim())) {
                                dependentCurrencyCode = DefaultConstants.getDefaultConstantsInstance().getUserData().getCurrencyCode();
                            }

                            List<String> attrTagNameList = currencyMap.getValue();
                            for (String containerId : attrTagNameList) {
                                // The tag must match the container tags set by the field builders:
                                // "tag~container" for top-level fields, or "tag~container~rowId"
                                // inside a table row.
                                String newContainerId = tagName + "~container";
                                if (rowId != null) {
                                    newContainerId = tagName + "~container~" + rowId;
                                }
                                if (newContainerId.equals(containerId)) {
                                    TextView tvCurrency = (TextView) container.findViewById(R.id.tv_currency);
                                    Spinner spinnerCurrency = (Spinner) container.findViewById(R.id.sp_currency);
                                    // A visible spinner takes precedence over the read-only
                                    // currency label. The spinner tag is set to the selected code
                                    // so later readers get the code without querying the adapter.
                                    if (spinnerCurrency != null && spinnerCurrency.getVisibility() == View.VISIBLE) {
                                        int spinnerSize = spinnerCurrency.getCount();
                                        for (int spinnerIndex = 0; spinnerIndex < spinnerSize; spinnerIndex++) {
                                            if (dependentCurrencyCode.equals(spinnerCurrency.getItemAtPosition(spinnerIndex))) {
                                                spinnerCurrency.setSelection(spinnerIndex);
                                                spinnerCurrency.setTag(spinnerCurrency.getItemAtPosition(spinnerIndex));
                                                break;
                                            }

                                        }

                                    } else if (tvCurrency != null && tvCurrency.getVisibility() == View.VISIBLE) {
                                        tvCurrency.setText(dependentCurrencyCode);
                                    }
                                    // The match counts as handled even if no spinner item equals
                                    // the code. In that case the spinner keeps its current
                                    // selection.
                                    isDependentFound = true;
                                    break;
                                }
                            }
                            // Stops at the first currency attribute that lists this container, so
                            // later map entries are never applied to it.
                            if (isDependentFound) {
                                break;
                            }
                        }
                    }

                }
            }
        } catch (Exception exception) {
            Log.d("LayoutGeneration", exception.getMessage());
        }
    }

    private boolean isStandardAmountField(String tagName){
        // True for annualRevenue on opportunities or leads, for potentialAmount on any object, and
        // for amount on opportunities only.
        return (("annualRevenue".equals(tagName) && (objectId ==  AppConstants.OBJECT_OPPORTUNITIES || objectId == AppConstants.OBJECT_LEADS)) || "potentialAmount".equals(tagName)) || (objectId == AppConstants.OBJECT_OPPORTUNITIES && "amount".equals(tagName));
    }

    /**
     * To calculate the currency conversion based on the base and selected currency conversion rate.
     * @param tagValue that need to be calculated.
     * @param oldCurrencyCode old currency code
     * @param newCurrencyCode new currency code
     * @param dependentAttr attribute of the field
     * @return value calculated based on the corresponding rate.
     */
    public String currencyConversion(Double tagValue,String oldCurrencyCode,String newCurrencyCode,Attribute dependentAttr){
        // get the object instance of currency rate.
        JSONObject baseToSelectedObject = null, selectedToBaseObject = null;
        String currencyCode = DefaultConstants.getDefaultConstantsInstance().getUserData().getCurrencyCode();
        String currencyDetail = DefaultConstants.getDefaultConstantsInstance().getAppCommonContent();

        if (currencyDetail != null && !"".equals(currencyDetail)) {
            try {
                JSONObject commonContentObject = new JSONObject(currencyDetail);
                selectedToBaseObject = commonContentObject.optJSONObject("selectedCurrencyToBaseCurrencyMap");
                baseToSelectedObject = commonContentObject.optJSONObject("baseCurrencyToSelectedCurrencyMap");

            } catch (JSONException jsonException) {
                Log.d("AppcommonUtil", "resetAmountFieldVal : " + jsonException.getLocalizedMessage());
            }
        }

        // convert if base and selected is present.
        if (selectedToBaseObject != null && baseToSelectedObject != null) {
            // if old currency is a base currency and new is selected currency.
            if (oldCurrencyCode.equals(currencyCode) && !newCurrencyCode.equals(currencyCode)) {
                // Rates go through the base currency: base to selected multiplies by
                // baseCurrencyToSelectedCurrencyMap[new]. For example, 100 with a rate of 0.9
                // becomes 90. When neither code is the base, the value is first taken to base and
                // then to the new code. A code missing from a map makes optDouble return NaN,
                // which the formatting step below turns into 0.
                tagValue = tagValue * baseToSelectedObject.optDouble(newCurrencyCode);
            }

            // if old currency is selected currency and new is base currency.
            else if (!oldCurrencyCode.equals(currencyCode) && newCurrencyCode.equals(currencyCode)) {
                tagValue = tagValue * selectedToBaseObject.optDouble(oldCurrencyCode);
            }

            // if old and new currency is drop down(USD,EUR,etc) currency.
            else if (!oldCurrencyCode.equals(currencyCode) && !newCurrencyCode.equals(currencyCode)) {
                tagValue = tagValue * selectedToBaseObject.optDouble(oldCurrencyCode);
                tagValue = tagValue * baseToSelectedObject.optDouble(newCurrencyCode);
            }
        }
        // NaN is replaced with 0 before formatting, so a missing rate yields "0.00" rather than
        // "NaN". The value is expanded out of exponent notation so Double.parseDouble below never
        // sees a form like "1.0E7".
        String tagValueAsString = AppCommonUtil.convertExponentialToBigDecimalString(tagValue.isNaN()?0:tagValue);
        String currencyPrecision = dependentAttr.getScale();
        if(currencyPrecision == null || "".equals(currencyPrecision)){
            currencyPrecision = "2";
        }
        // Locale.ENGLISH keeps "." as the decimal mark whatever the device locale. With the
        // default scale "2", 12.345 formats as "12.35", because Formatter rounds half up.
        return String.format(Locale.ENGLISH,"%."+currencyPrecision+"f",Double.parseDouble(tagValueAsString));
    }

    private  boolean isFormulaDependency(String tagName){
        // Returns false only for taxAmount, discount and discountAmount, so those tags are
        // excluded from formula dependency handling.
        return !"taxAmount".equals(tagName) && !"discount".equals(tagName) && !"discountAmount".equals(tagName);
    }

    /**
     * To convert text to words.
     *
     * @param text         - text that need to be converted.
     * @param enteredTagId - tag name of the text.
     * @return - converted text.
     */
    public String convertToWord(String text, String enteredTagId, String tagType, String fieldCurrencyCode) throws JSONException {
        String sentenceCase = null, number;
        NumberToWordConverter numberToWordConverter = new NumberToWordConverter();
        String firmCurrencyList = DefaultConstants.getDefaultConstantsInstance().getFirmCurrencies();
        String currencyPrefix = "";
        String currencySuffix = "";

        // Building the prefix and suffix words of the selected currency code.
        if (firmCurrencyList != null && fieldCurrencyCode != null && !"".equals(fieldCurrencyCode)) {
            JSONObject firmCurrencyObject = new JSONObject(firmCurrencyList);
            JSONObject fieldLevelCurrencyPredefinedList = firmCurrencyObject.optJSONObject(fieldCurrencyCode);
            if (fieldLevelCurrencyPredefinedList != null) {
                // The prefix is lowercased and then each space-separated word is capitalised. For
                // example, "US DOLLAR" becomes "Us Dollar ", with a trailing space before the
                // number words.
                String prefix = fieldLevelCurrencyPredefinedList.optString("prefix").toLowerCase();
                if (!"".equals(prefix)) {
                    String[] prefixArray = prefix.split(" ");
                    for (int prefixIndex = 0; prefixIndex < prefixArray.length; prefixIndex++) {
                        String prefixStr = prefixArray[prefixIndex];
                        if (prefixStr != null && prefixStr.length() > 0) {
                            char c = Character.toUpperCase(prefixStr.charAt(0));
                            StringBuilder sb = new StringBuilder(prefixStr);
                            sb.setCharAt(0, c);
                            currencyPrefix = currencyPrefix + sb.toString() + " ";
                        }
                    }
                }
                // Suffix words get the same first-letter capitalisation as the prefix.
                String suffix = fieldLevelCurrencyPredefinedList.optString("suffix").toLowerCase();
                if (!"".equals(suffix)) {
                    String[] suffixArray = suffix.split(" ");
                    for (int suffixIndex = 0; suffixIndex < suffixArray.length; suffixIndex++) {
                        String prefixStr = suffixArray[suffixIndex];
                        if (prefixStr != null && prefixStr.length() > 0) {
                            char c = Character.toUpperCase(prefixStr.charAt(0));
                            StringBuilder sb = new StringBuilder(prefixStr);
                            sb.setCharAt(0, c);
                            currencySuffix = currencySuffix + " " + sb.toString();
                        }
                    }
                }
            }

        }

        if (wordCase.containsKey(enteredTagId)) {
            sentenceCase = this.wordCase.get(enteredTagId);
        }
        // Empty text and a lone "." both produce "" without touching the converter.
        if (!text.equals("") && !".".equals(text)) {
            String value = "";
            if ("currency".equals(tagType) || "formula".equals(tagType) || "number".equals(tagType) || "referenceField".equals(tagType)) {
                if (text.equals("")) {
                    text = "0";
                }
                // Text is split on the first "." into whole and fraction parts. For "12.05" the
                // whole part is "12" and the fraction digits "05" become BigInteger 5. A lone "-"
                // or a blank whole part, as in "-.5" or ".5", counts as 0.
                String[] temp = text.split("\\.");
                number = temp[0];
                if (number.equals("-")) {
                    number = "0";
                }
                if (number.trim().isEmpty()) {
                    number = "0";
                }
                // Whole values drop the fraction, so "12" gives fraction 0. Formula values always
                // drop it, even for "12.75".
                if ((Double.parseDouble(text) % 1 == 0) || "formula".equals(tagType)) {
                    text = "0";
                } else {
                    text = temp[1];
                }
            } else {
                text = null;
                number = null;
            }
            BigInteger wholeNumber = new BigInteger(number);
            BigInteger decimalNumber = new BigInteger(text);

            String unit = null;
            if (fieldCurrencyCode != null && !"".equals(fieldCurrencyCode)) {
                // INR uses the INR converter and " Paise". Every other code uses the USD
                // converter, with " Cent" only when the fraction reads "One" and " Cents"
                // otherwise.
                if (fieldCurrencyCode.equals("INR")) {
                    unit = " Paise";
                    number = numberToWordConverter.convertINR(wholeNumber);
                    text = numberToWordConverter.convertINR(decimalNumber);
                } else {
                    number = numberToWordConverter.convertUSD(wholeNumber);
                    text = numberToWordConverter.convertUSD(decimalNumber);
                    unit = " Cent";
                    if (!text.equals("One")) {
                        unit = " Cents";
                    }
                }
            }

            // Words are only assembled when wordCase has an entry for this tag. Without one, the
            // method returns "" even for numeric input.
            if (sentenceCase != null) {
                String separator = " And ";
                // A zero whole part with a non-zero fraction drops the whole words and the " And
                // ". For example, "0.50" reads only the fraction and its unit.
                if (wholeNumber.equals(BigInteger.valueOf(0)) && !text.equals("Zero")) {
                    number = "";
                    separator = "";
                }

                // A fraction that converts to "Zero" is dropped together with its unit and
                // separator, so "12" reads as just the whole-number words.
                if (text.equals("Zero")) {
                    text = "";
                    unit = "";
                    separator = "";
                }

                value = currencyPrefix + number + separator + text + unit + currencySuffix;

                if ("SENTENCE CASE".equalsIgnoreCase(sentenceCase)) {
                    value = value.toLowerCase();
                    if (value.length() > 0) {
                        char c = Character.toUpperCase(value.charAt(0));
                        StringBuilder sb = new StringBuilder(value);
                        sb.setCharAt(0, c);
                        value = sb.toString();
                    }
                } else if ("LOWER CASE".equalsIgnoreCase(sentenceCase)) {
                    value = value.toLowerCase();
                } else if ("UPPER CASE".equalsIgnoreCase(sentenceCase)) {
                    value = value.toUpperCase();
                }
            }
            return value;
        } else {
            return "";
        }

    }

    /**
     * To set calculated value to words field
     *
     * @param value             - value that need to be converted as words.
     * @param toWordsTagNames   - tag names whose toWords existing
     * @param isTable           - true for table and false for others.
     * @param rowId             - row id if isTable is true
     * @param currencyCode      - user currency code
     * @param tagType           - type of the tag
     * @param fieldCurrencyCode - currency code of the field
     */
    public void setToWordsField(String value, List<String> toWordsTagNames, boolean isTable, String rowId, String currencyCode, String tagType, String fieldCurrencyCode) {
        for (int index = 0; index < toWordsTagNames.size(); index++) {
            String tagName = toWordsTagNames.get(index);

            LinearLayout attrLayout = null;
            // The container is static and shared across instances. While it is null no field is
            // found, but the words are still computed for each tag.
            if (optionPageContainer != null) {
                if (isTable) {
                    // Table rows are looked up with the row-qualified tag so that the same tag in
                    // another row is not written.
                    attrLayout = (LinearLayout) optionPageContainer.findViewWithTag(tagName + "~container~" + rowId);
                } else {
                    attrLayout = (LinearLayout) optionPageContainer.findViewWithTag(tagName + "~container");
                }
            }

            EditText editText = null;
            if (attrLayout != null) {
                editText = (EditText) attrLayout.findViewById(R.id.et_value);
            }
            String convertedText = null;
            try {
                convertedText = convertToWord(value, tagName, tagType, fieldCurrencyCode);
            } catch (JSONException js) {
                Log.d("convertToWord::", "setToWordsField: " + js.getMessage());
            }
            if (editText != null) {
                // Multi-line mode lets long number words wrap instead of scrolling on one line.
                editText.setSingleLine(false);
                editText.setText(convertedText);
            }
        }
    }

    /**
     * To Set label,view and tag name to select search field.
     *
     * @param attribute  - attribute of respective param
     * @param isFrom     - is from field used to identify the page and getting respective value/
     * @param rowId      - row id for table.
     * @param isRow      - true when the field belongs to a table row.
     * @return - layout for select search.
     */

    private LinearLayout getSectionSelectSearchField(Attribute attribute, String isFrom, String rowId, boolean isRow) {

        LinearLayout selectSearchLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.attribute_tag,
                null, false);
        TextView tvLabel = (TextView) selectSearchLayout.findViewById(R.id.tv_label);
        ImageView ivAdd = (ImageView) selectSearchLayout.findViewById(R.id.iv_add);
        LinearLayout attributeViewLayout = (LinearLayout) selectSearchLayout.findViewById(R.id.ll_value_container);
        View view_mandatory = selectSearchLayout.findViewById(R.id.view_mandatory);
        View separator = selectSearchLayout.findViewById(R.id.separator);
        LinearLayout labelLayout = (LinearLayout) selectSearchLayout.findViewById(R.id.label_layout);
        LinearLayout valueLayout = (LinearLayout) selectSearchLayout.findViewById(R.id.value_layout);

        if (attribute != null) {

            attribute.setAttributeView(attributeViewLayout);
            tvLabel.setText(attribute.getModifiedLabel());
            commonUtil.setToolTipToLabel(selectSearchLayout,attribute.getIsHelpTextEnabled(),attribute.getHelpMessage(),isFrom);
            ivAdd.setEnabled(!attribute.isDisabledField());
            List<Attribute.Right> rightObjectList = attribute.getRightData();
            if (rightObjectList != null && !rightObjectList.isEmpty()) {
                // Only the first right-data entry supplies the tag name and tag type.
                Attribute.Right rightObject = rightObjectList.get(0);

                String tagName = rightObject.getTagName();
                // The label tag is stored under keys so the label can carry both its tag string
                // and the attribute.
                tvLabel.setTag(R.string.label_tag, tagName + "~label");
                tvLabel.setTag(R.string.attribute_tag, attribute);
                view_mandatory.setTag(tagName + "~view");
                separator.setTag(tagName + "~separator~view");
                attributeViewLayout.setTag(tagName + "~valueContainer");
                labelLayout.setTag(tagName + "~label~layout");
                valueLayout.setTag(tagName + "~value~layout");
                ivAdd.setTag(tagName);

                // Row fields get the row id in their container tag so that lookups by tag are
                // unique per row.
                if (isRow && rowId != null) {
                    selectSearchLayout.setTag(tagName + "~container~" + rowId);
                } else {
                    selectSearchLayout.setTag(tagName + "~container");
                }
                try {
                    JSONObject selectSearchObject = new JSONObject();
                    if (isRow && rowId != null) {
                        selectSearchObject.put("containerTagName", tagName + "~container~" + rowId);
                    } else {
                        selectSearchObject.put("containerTagName", tagName + "~container");
                    }
                    selectSearchObject.put("tagType", rightObject.getTagType());
                    // The id maps and the attribute list are filled only with edit privilege. Row
                    // fields are keyed "attributeId~rowId" so each row has its own entry.
                    if (isEditPrivilge) {
                        if (isRow && rowId != null) {
                            attributeIdToTagName.put(attribute.getAttributeId() + "~" + rowId, selectSearchObject);
                            attrIdToAttribute.put(attribute.getAttributeId() + "~" + rowId, attribute);
                            formAttrToAttList(attribute.getAttributeId(), attribute.getAttributeId() + "~" + rowId);
                        } else {
                            attributeIdToTagName.put(attribute.getAttributeId(), selectSearchObject);
                            attrIdToAttribute.put(attribute.getAttributeId(), attribute);
                            formAttrToAttList(attribute.getAttributeId(), attribute.getAttributeId());
                        }
                    }

                    // This map is keyed by tag name without the row id, so the last row built
                    // overwrites earlier rows' entries.
                    tagNameToAttribute.put(tagName, attribute);


                } catch (JSONException jsonException) {
                    Log.d("LayoutGeneration :: ", "getSectionSelectSearchField :: " + jsonException.getMessage());
                }
            }

            setLabelVisibility(attribute.getIsShowLabel(), labelLayout, isFrom);
            advancedSearchMandatory(attribute.getSearchObject(), selectSearchLayout, isFrom);
            isHasEditPrivilege(selectSearchLayout, attribute, isFrom);


            // Visibility, mandatory and value dependencies are wired only with edit privilege,
            // after the tags above are set so they can be found by tag.
            if (isEditPrivilge) {
                setVisibilityData(attribute, selectSearchLayout, isFrom, attribute.getVisibleObject(), rowId, isRow);
                setMandatoryData(attribute, selectSearchLayout, isFrom, attribute.getMandatoryObject(), rowId, isRow);
                setValueData(attribute, selectSearchLayout, isFrom, attribute.getValueObject(), rowId, isRow);
            }

        }


        return selectSearchLayout;
    }

    /**
     * To get rich text editor field.
     *
     * @param attribute - attribute of respective param.
     * @param isFrom    - is from field used to identify the page and getting respective value
     * @param rowId     - row id for table.
     * @param isRow     - true when the field belongs to a table row.
     * @param container - page container used for dependency and formula calculation.
     * @return - rich text editor layout.
     */

    private LinearLayout getWebViewRTEField(Attribute attribute, String isFrom, String rowId,boolean isRow,ViewGroup container) {
        LinearLayout rTEContainer = null;
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        rTEContainer = (LinearLayout) layoutInflater.inflate(R.layout.create_rteweb_field, null, false);
        TextView tvLabel = (TextView) rTEContainer.findViewById(R.id.tv_label);
        RichEditor valueField = (RichEditor) rTEContainer.findViewById(R.id.et_value);
        RelativeLayout labelLayout = (RelativeLayout) rTEContainer.findViewById(R.id.label_layout);

        if (attribute != null) {
            String textHintLabel = attribute.getModifiedLabel();
            tvLabel.setText(textHintLabel);
            commonUtil.setToolTipToLabel(rTEContainer,attribute.getIsHelpTextEnabled(),attribute.getHelpMessage(),isFrom);
            valueField.setPlaceholder(textHintLabel);

            valueField.setEnabled(!attribute.isDisabledField());
            attribute.setAttributeView(valueField);
            List<Attribute.Right> rightObjectList = attribute.getRightData();
            if (rightObjectList != null && !rightObjectList.isEmpty()) {
                Attribute.Right rightObject = rightObjectList.get(0);
                String tagName = rightObject.getTagName();
                String textAreaDefaultValue = attribute.getTextAreaMessage();
                tvLabel.setTag(tagName + "~label");
                View isMandatory = rTEContainer.findViewById(R.id.view_mandatory);
                isMandatory.setTag(tagName + "~view");
                View separator = rTEContainer.findViewById(R.id.separator);
                separator.setTag(tagName + "~separator~view");
                labelLayout.setTag(tagName + "~label~layout");
                View valueLayoutTag = rTEContainer.findViewById(R.id.value_layout);
                valueLayoutTag.setTag(tagName + "~value~layout");
                valueField.setTag(tagName);
                try {
                    JSONObject richTextObject = new JSONObject();
                    if (isRow && rowId!= null) {
                        richTextObject.put("containerTagName", tagName + "~container~" + rowId);
                    } else {
                        richTextObject.put("containerTagName", tagName + "~container");
                    }
                    richTextObject.put("tagType", rightObject.getTagType());
                    if (isEditPrivilge) {
                        if (isRow && rowId!= null) {
                            attributeIdToTagName.put(attribute.getAttributeId() + "~" + rowId, richTextObject);
                            attrIdToAttribute.put(attribute.getAttributeId() + "~" + rowId, attribute);
                            formAttrToAttList(attribute.getAttributeId(), attribute.getAttributeId() + "~" + rowId);
                        } else {
                            attributeIdToTagName.put(attribute.getAttributeId(), richTextObject);
                            attrIdToAttribute.put(attribute.getAttributeId(), attribute);
                            formAttrToAttList(attribute.getAttributeId(), attribute.getAttributeId());
                        }
                    }
                    tagNameToAttribute.put(tagName, attribute);
                } catch (JSONException jsonException) {
                    Log.d("LayoutGeneration", "getRichTextField: " + jsonException.getMessage());
                }
                // Advanced search starts empty. Elsewhere the configured default text is shown
                // when non-empty.
                if (!"AdvancedSearch".equals(isFrom)) {
                    if (!"".equals(textAreaDefaultValue)) {
                        valueField.setText(textAreaDefaultValue);
                    }
                }
                // Since && binds before ||, the sales-return check applies only to "notes". The
                // other note tags hide the editor on every object.
                if ("serviceNote".equals(tagName) || "itemNote".equals(tagName) || "projectNote".equals(tagName) || "milestoneNote".equals(tagName) || "rowNote".equals(tagName) || "notes".equals(tagName) && objectId == AppConstants.OBJECT_SALES_RETURN) {
                    rTEContainer.setVisibility(View.GONE);
                }
                if (isRow && rowId != null) {
                    // Fields whose address attribute id starts with "addMoreAttributeId" get no
                    // container tag, so tag lookups for "~container" never reach them.
                    if (!attribute.getAddressAttributeId().startsWith("addMoreAttributeId")) {
                        rTEContainer.setTag(tagName + "~container~" + rowId);
                    }
                } else {
                    if (!attribute.getAddressAttributeId().startsWith("addMoreAttributeId")) {
                        rTEContainer.setTag(tagName + "~container");
                    }
                }
                valueField.setEditorHeight(120);
                valueField.setEditorFontSize(17);
                valueField.setPadding(5, 5, 5, 5);

                AppUtil.onClickRte(valueField, rTEContainer);

                valueField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean b) {
                        // Runs on both gaining and losing focus, re-evaluating this field's
                        // dependencies each time.
                        setIndividualDependency(isFrom, container, attribute, rowId);
                    }
                });
                valueField.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        // Records the editor last touched. Returning false leaves the touch to the
                        // editor's own handling.
                        currentRTE = valueField;
                        return false;
                    }
                });

                valueField.setOnTextChangeListener(new RichEditor.OnTextChangeListener() {
                    @Override
                    public void onTextChange(String text) {
                        // Recalculates on every text change, but only when this tag drives a
                        // formula, is not itself a formula, and the page is not advanced search.
                        // Numeric formulas run before advanced formulas.
                        if (drivingFormulaAttributes.contains(tagName) && !"formula".equals(rightObject.getTagType()) && !"AdvancedSearch".equals(isFrom)) {
                            functionalDependency.calculateNumericValue(context, container, tagNameToFormulaObject, drivingFormulaAttributes, tagNameToFormulaList, tagNameToAttribute, sections, tagName, "layout", rowId, tagNameToAdvancedFormulaObject, tagNameToAdvancedFormulaList);
                            functionalDependency.calculateAdvancedFormulaValue(context, container, tagNameToAttribute, tagName, "layout", tagNameToAdvancedFormulaObject, tagNameToAdvancedFormulaList,rowId);
                        }
                    }
                });

            }
            setLabelVisibility(attribute.getIsShowLabel(), labelLayout, isFrom);
            advancedSearchMandatory(attribute.getSearchObject(), rTEContainer, isFrom);

            isHasEditPrivilege(rTEContainer, attribute, isFrom);
            // Dependency wiring is skipped for add-more fields, in line with their missing
            // container tag.
            if (!attribute.getAddressAttributeId().startsWith("addMoreAttributeId")) {
                // As with the select-search field, dependencies are registered only with edit
                // privilege.
                if (isEditPrivilge) {
                    setVisibilityData(attribute, rTEContainer, isFrom, attribute.getVisibleObject(), rowId, isRow);
                    setMandatoryData(attribute, rTEContainer, isFrom, attribute.getMandatoryObject(), rowId, isRow);
                    setValueData(attribute, rTEContainer, isFrom, attribute.getValueObject(), rowId, isRow);

                }
            }

        }

        return rTEContainer;
    }

	// State field DB Handler.
	private StateDBHandler stateDB = null;
	// District field DB Handler.
	private DistrictDBHandler districtDBHandler = null;
	// ViewGroup declared for the State/District.
	private ViewGroup container = null;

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
		// Table attributes get the row suffix, so "a12" with row "3" becomes "a12~3". The endsWith
		// check keeps an id that already ends with the row suffix, such as "a12~3", from being
		// suffixed twice.
		if (attribute != null && "true".equals(attribute
				.getIsTableAttribute()) && rowId != null && attrId != null
				&& !attrId.endsWith("~" + rowId)) {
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

    /**
     * Provides the function dependency for the corresponding object. Used to calculate the formula value and advanced formula field value.
     */
    public FuncAttrDependency functionalDependency;

    /* Holds the formula object and key is field tag name. */
    protected Map<String, JSONObject> tagNameToFormulaObject;

    /* Holds the advanced formula in which field is used and key is field tag name. */
    protected Map<String, List<String>> tagNameToAdvancedFormulaList;

    /* Holds attribute Id as key and corresponding Attribute as value. */
    public Map<String, Attribute> attrIdToAttribute;
    /**
     * Checked against the opportunity and lead object ids when deciding whether to remove the
     * progress overlay.
     */
    public long objectId;
    /**
     * Compared with "Edit" to decide whether the progress overlay is removed. The time-field
     * builder takes its own parameter with the same name, which hides this field inside that
     * method.
     */
    private String optionIsFrom;
    /**
     * Optional listener. When it is null, a rebuilt state or district view is not reported to
     * anyone.
     */
    private OnUpdateState onUpdateStateCallBack;

    /**
     * This method is used to prepare and displays the state field value.
     *
     * @param id              - fieldId
     * @param attrStates      - contains the list of AppComStates.
     * @param mainFuncSection - contains the main screen functionalSection.
     */
    private void updateStateField(String id, List<AppComState> attrStates, final ViewGroup mainFuncSection) throws JSONException {
        // The id must contain "~~" or this throws; the part after the first "~~" is the field id,
        // so "a~~b" gives "b", which is then used in every tag lookup below.
        final String fieldId = id.split("~~")[1];
        // && binds tighter than ||, so the progress overlay is kept only when editing an
        // opportunity or a lead; every other object or mode removes it here.
        boolean hideProgress = objectId != AppConstants.OBJECT_OPPORTUNITIES.longValue()
                && objectId != AppConstants.OBJECT_LEADS.longValue() || !"Edit".equals(optionIsFrom);
        LinearLayout stateLayoutContainer = mainFuncSection.findViewWithTag(fieldId);
        Attribute stateAttr = this.attrIdToAttribute.get("address_state_attr~~" + fieldId);
        if (stateLayoutContainer != null) {
            LinearLayout stateContainer = stateLayoutContainer.findViewWithTag("state~" + fieldId + "~container");
            if (stateContainer != null) {
                // The value view is rebuilt only when this inner container exists; otherwise the
                // row is left as it is.
                LinearLayout countryContainer = stateContainer.findViewById(R.id.ll_container);
                if (countryContainer != null) {
                    LinearLayout stateValue = stateContainer.findViewById(R.id.state_value);
                    // The current value view is either a text field or a spinner. Whichever one is
                    // found gets replaced.
                    View stateView = stateValue.findViewById(R.id.et_value);
                    if (stateView == null) {
                        stateView = stateValue.findViewById(R.id.sp_value);
                    }
                    // The old view's tag and enabled flag are read before that view is removed, so
                    // the replacement keeps the current value and the read-only state.
                    Object stateTag = null;
                    boolean stateEnabled = true;
                    if (stateView != null) {
                        stateTag = stateView.getTag();
                        stateEnabled = stateView.isEnabled();
                    }
                    String tagValue = null;
                    // A spinner leaves a States object as its tag, and a text field leaves a
                    // trimmed string, so both are reduced to one comparable string here.
                    if (stateTag != null && stateTag instanceof States) {
                        tagValue = ((States) stateTag).getStateCode();
                    } else if (stateTag != null) {
                        tagValue = stateTag.toString();
                    }
                    // A non-empty state list gives a spinner. A null or empty list falls back to a
                    // free-text field.
                    if (attrStates != null && attrStates.size() > 0) {
                        List<States> stateList = new ArrayList<>();
                        States state = new States();
                        // The placeholder always sits at index 0 with id "-1"; the selection
                        // listener relies on that position.
                        state.setStateName("Select One");
                        state.setStateId("-1");
                        state.setStateCode("Select One");
                        stateList.add(state);
                        for (int index = 0; index < attrStates.size(); index++) {
                            AppComState attrState = attrStates.get(index);
                            state = new States();
                            state.setStateCode(attrState.getStateCode());
                            state.setStateId("" + attrState.getStateId());
                            state.setStateName(attrState.getStateName());
                            stateList.add(state);
                        }
                        final Spinner spinner = new AppCompatSpinner(context);
                        spinner.setId(R.id.sp_value);
                        spinner.setAdapter(new AppCommonUtil.StatesList(context, android.R.layout.simple_spinner_item, stateList));
                        final LinearLayout.LayoutParams spinnerLayout = new LinearLayout.LayoutParams(ViewGroup
                                .LayoutParams.MATCH_PARENT, (int) commonUtil.convertDpValueToPx(context, 40));
                        spinnerLayout.bottomMargin = (int) commonUtil.convertDpValueToPx(context, 4);
                        spinner.setLayoutParams(spinnerLayout);
                        if (stateView != null) {
                            if (stateView.getTag() != null) {
                                // A null tag is not copied, so the spinner keeps no tag until a
                                // real item is chosen.
                                spinner.setTag(stateView.getTag());
                            }
                            stateValue.removeView(stateView);
                        }
                        // Passing the child count as the index appends the new view after anything
                        // already in the value row.
                        stateValue.addView(spinner, stateValue.getChildCount());
                        // This runs after the new view is added, so disabling the whole value row
                        // also disables the replacement.
                        if (!stateEnabled) {
                            commonUtil.disableSectionFields(stateValue);
                        }
                        // Both the code and the name are compared, so a stored value in either
                        // form finds its entry. If several entries match, the last one wins. A
                        // null tag matches nothing and leaves the placeholder selected.
                        int spinnerCount = spinner.getCount();
                        for (int stateIndex = 0; stateIndex < spinnerCount; stateIndex++) {
                            States appState = (States) spinner.getItemAtPosition(stateIndex);
                            String code = appState.getStateCode();
                            String name = appState.getStateName();
                            if (code.equals(tagValue) || name.equals(tagValue)) {
                                spinner.setSelection(stateIndex);
                            }
                        }
                        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id1) {
                                // Position 0 is the "Select One" placeholder. Choosing it keeps
                                // the previous tag and does not reload districts.
                                if (spinner.getSelectedItemPosition() != 0) {
                                    States selectedState = (States) spinner.getSelectedItem();
                                    spinner.setTag(selectedState);
                                    // Choosing a state reloads the districts for the same address
                                    // field, using the state id rather than its code.
                                    getDistricts(context, selectedState.getStateId(), fieldId, mainFuncSection, null);
                                }
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {

                            }
                        });
                        // The holder of the callback gets the newly created view, because the
                        // previous view has been removed from the layout.
                        if (onUpdateStateCallBack != null) {
                            onUpdateStateCallBack.onUpdateState(spinner);
                        }
                        if (hideProgress) {
                            ProgressOverlay.removeProgress();
                        }
                    } else {
                        final EditText stateEditText = new AppCompatEditText(context);
                        TextView stateTextView = stateContainer.findViewById(R.id.tv_label);
                        stateEditText.setId(R.id.et_value);
                        stateEditText.setSingleLine(true);
                        stateEditText.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams
                                .MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        stateEditText.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
                        if (!("").equals(stateTextView.getText())) {
                            stateEditText.setHint(stateTextView.getText());
                        } else {
                            stateEditText.setHint("State");
                        }
                        // Typed text is restored only when the old view held a plain string. A
                        // States tag left by the spinner, or the "Select One" placeholder, is not
                        // shown as text, though the tag itself is still copied below.
                        if (!"Select One".equals(tagValue) && !(stateTag instanceof States)) {
                            stateEditText.setText(tagValue);
                            stateEditText.setSelection(stateEditText.getText().length());
                        }
                        if (stateView != null) {
                            stateEditText.setTag(stateView.getTag());
                            stateValue.removeView(stateView);
                        }
                        stateEditText.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {

                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                                // The tag mirrors the trimmed text, so whoever reads the value
                                // from the tag sees what was typed.
                                stateEditText.setTag(stateEditText.getText().toString().trim());
                            }
                        });
                        stateValue.addView(stateEditText, stateValue.getChildCount());
                        if (!stateEnabled) {
                            commonUtil.disableSectionFields(stateValue);
                        }
                        if (onUpdateStateCallBack != null) {
                            onUpdateStateCallBack.onUpdateState(stateEditText);
                        }
                        if (hideProgress) {
                            ProgressOverlay.removeProgress();
                        }
                    }
                }
            }
        }
        // This also runs when no matching container was found, so the overlay is removed even
        // though nothing was rebuilt.
        if (hideProgress) {
            ProgressOverlay.removeProgress();
        }
    }

    /**
     * This method is used to prepare the district field for the selected country.
     *
     * @param fieldId    - id of the address section.
     * @param curSection - contains the current section value.
     * @param countryId  - selected Country Code.
     */
    private void updateDistrictDependency(String fieldId, ViewGroup curSection, String countryId) {
        LinearLayout stateLayoutContainer = curSection.findViewWithTag(fieldId);
        if (stateLayoutContainer != null) {
            LinearLayout districtContainer;
            // A district row may be tagged "county" or "district"; the county tag is tried first.
            districtContainer = stateLayoutContainer.findViewWithTag("county~" + fieldId + "~container");
            if (districtContainer == null) {
                districtContainer = stateLayoutContainer.findViewWithTag("district~" + fieldId + "~container");
            }
            if (districtContainer != null) {
                LinearLayout countryContainer = districtContainer.findViewById(R.id.ll_container);
                if (countryContainer != null) {
                    LinearLayout districtVal = districtContainer.findViewById(R.id.state_value);
                    View districtView = districtVal.findViewById(R.id.et_value);
                    if (districtView == null) {
                        districtView = districtVal.findViewById(R.id.sp_value);
                    }
                    boolean stateEnabled = true;
                    if (districtView != null) {
                        stateEnabled = districtView.isEnabled();
                    }
                    // The row is shown first and hidden again only in the text branch for
                    // countries other than "IN".
                    districtContainer.setVisibility(View.VISIBLE);
                    // For "VN" the spinner starts with only the placeholder entry; no district
                    // entries are added here.
                    if ("VN".equals(countryId)) {
                        List<States> stateList = new ArrayList<>();
                        States state = new States();
                        state.setStateName("Select One");
                        state.setStateId("-1");
                        state.setStateCode("Select One");
                        stateList.add(state);
                        final Spinner spinner = new AppCompatSpinner(context);
                        spinner.setId(R.id.sp_value);
                        spinner.setAdapter(new AppCommonUtil.StatesList(context, android.R.layout.simple_spinner_item, stateList));
                        final LinearLayout.LayoutParams spinnerLayout = new LinearLayout.LayoutParams(ViewGroup
                                .LayoutParams.MATCH_PARENT, (int) commonUtil.convertDpValueToPx(context, 40));
                        spinnerLayout.bottomMargin = (int) commonUtil.convertDpValueToPx(context, 4);
                        spinner.setLayoutParams(spinnerLayout);
                        if (districtView != null) {
                            if (districtView.getTag() != null) {
                                spinner.setTag(districtView.getTag());
                            }
                            districtVal.removeView(districtView);
                        }
                        districtVal.addView(spinner, districtVal.getChildCount());
                        if (!stateEnabled) {
                            commonUtil.disableSectionFields(districtVal);
                        }
                    } else {
                        final EditText stateEditText = new AppCompatEditText(context);
                        TextView stateTextView = districtContainer.findViewById(R.id.tv_label);
                        stateEditText.setId(R.id.et_value);
                        stateEditText.setSingleLine(true);
                        stateEditText.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams
                                .MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        stateEditText.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
                        if (!("").equals(stateTextView.getText())) {
                            stateEditText.setHint(stateTextView.getText());
                        } else {
                            stateEditText.setHint("District");
                        }
                        if (districtView != null) {
                            stateEditText.setTag(districtView.getTag());
                            districtVal.removeView(districtView);
                        }
                        districtVal.addView(stateEditText, districtVal.getChildCount());
                        if (!stateEnabled) {
                            commonUtil.disableSectionFields(districtVal);
                        }
                        // A district text field stays visible only for "IN". Every other country
                        // except "VN" hides the row.
                        if (!"IN".equals(countryId)) {
                            districtContainer.setVisibility(View.GONE);
                        } else {
                            Object stateTag = null;
                            if (districtView != null) {
                                stateTag = districtView.getTag();
                            }
                            String tagValue = null;
                            if (stateTag != null && stateTag instanceof States) {
                                tagValue = ((States) stateTag).getStateCode();
                            } else if (stateTag != null) {
                                tagValue = stateTag.toString();
                            }
                            // A null tag leaves the field empty because TextView treats null text
                            // as empty. The placeholder value is never copied in.
                            if (!"Select One".equals(tagValue)) {
                                stateEditText.setText(tagValue);
                                stateEditText.setSelection(stateEditText.getText().length());
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * This method is used to prepare and displays the district field value.
     *
     * @param id              - fieldId
     * @param attrDistricts   - contains the list of AppComDistricts.
     * @param mainFuncSection - contains the main screen functionalSection.
     */
    private void updateDistrictField(String id, List<AppComDistrict> attrDistricts, final ViewGroup mainFuncSection)
            throws JSONException {
        // Same id format as for the state field: the id must contain "~~", and the text after it
        // becomes the field id used in the tag lookups.
        final String fieldId = id.split("~~")[1];
        // Same rule as for the state field: the overlay stays up only while editing an opportunity
        // or a lead.
        boolean hideProgress = objectId != AppConstants.OBJECT_OPPORTUNITIES.longValue()
                && objectId != AppConstants.OBJECT_LEADS.longValue() || !"Edit".equals(optionIsFrom);
        LinearLayout countryLayoutContainer = mainFuncSection.findViewWithTag(fieldId);
        Attribute countyAttr = this.attrIdToAttribute.get("address_district_attr~~" + fieldId);
        if (countryLayoutContainer != null) {
            LinearLayout districtContainer;
            // The row may be tagged "county" or "district"; county is tried first.
            districtContainer = countryLayoutContainer.findViewWithTag("county~" + fieldId + "~container");
            if (districtContainer == null) {
                districtContainer = countryLayoutContainer.findViewWithTag("district~" + fieldId + "~container");
            }
            if (districtContainer != null) {
                LinearLayout countryContainer = districtContainer.findViewById(R.id.ll_container);
                if (countryContainer != null) {
                    LinearLayout countryValue = districtContainer.findViewById(R.id.state_value);
                    View stateView = countryValue.findViewById(R.id.et_value);
                    if (stateView == null) {
                        stateView = countryValue.findViewById(R.id.sp_value);
                    }
                    String tagValue = null;
                    Object stateTag = null;
                    boolean stateEnabled = true;
                    if (stateView != null) {
                        stateTag = stateView.getTag();
                        stateEnabled = stateView.isEnabled();
                    }
                    // The tag is a States object when it came from a spinner and a string when it
                    // came from a text field; both are turned into one comparable string.
                    if (stateTag != null && stateTag instanceof States) {
                        tagValue = ((States) stateTag).getStateCode();
                    } else if (stateTag != null) {
                        tagValue = stateTag.toString();
                    }
                    // A non-empty district list gives a spinner; a null or empty list gives a
                    // free-text field.
                    if (attrDistricts != null && attrDistricts.size() > 0) {
                        List<States> stateList = new ArrayList<>();
                        States state = new States();
                        state.setStateName("Select One");
                        state.setStateId("-1");
                        state.setStateCode("Select One");
                        stateList.add(state);
                        for (int index = 0; index < attrDistricts.size(); index++) {
                            AppComDistrict attrDistrict = attrDistricts.get(index);
                            state = new States();
                            state.setStateCode(attrDistrict.getCountyCode());
                            state.setStateId("" + attrDistrict.getCountyId());
                            state.setStateName(attrDistrict.getCountyName());
                            stateList.add(state);
                        }
                        final Spinner spinner = new AppCompatSpinner(context);
                        spinner.setId(R.id.sp_value);
                        spinner.setAdapter(new AppCommonUtil.StatesList(context, android.R.layout.simple_spinner_item, stateList));
                        final LinearLayout.LayoutParams spinnerLayout = new LinearLayout.LayoutParams(ViewGroup
                                .LayoutParams.MATCH_PARENT, (int) commonUtil.convertDpValueToPx(context, 40));
                        spinnerLayout.bottomMargin = (int) commonUtil.convertDpValueToPx(context, 4);
                        spinner.setLayoutParams(spinnerLayout);
                        if (stateView != null) {
                            if (stateView.getTag() != null) {
                                spinner.setTag(stateView.getTag());
                            }
                            countryValue.removeView(stateView);
                        }
                        countryValue.addView(spinner, countryValue.getChildCount());
                        // Disabling happens after the new spinner is added so that it inherits the
                        // read-only state of the view it replaced.
                        if (!stateEnabled) {
                            commonUtil.disableSectionFields(countryValue);
                        }
                        int spinnerCount = spinner.getCount();
                        // The null check lets the tag value call equals, so entries whose code or
                        // name is null cannot break the match. With no tag the placeholder stays
                        // selected.
                        if (tagValue != null) {
                            for (int stateIndex = 0; stateIndex < spinnerCount; stateIndex++) {
                                States appState = (States) spinner.getItemAtPosition(stateIndex);
                                String code = appState.getStateCode();
                                String name = appState.getStateName();
                                if (tagValue.equals(code) || tagValue.equals(name)) {
                                    spinner.setSelection(stateIndex);
                                }
                            }
                        }
                        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id1) {
                                // Position 0 is the placeholder and leaves the existing tag
                                // untouched. Unlike the state spinner, a choice here triggers no
                                // further loading.
                                if (spinner.getSelectedItemPosition() != 0) {
                                    States selectedState = (States) spinner.getSelectedItem();
                                    spinner.setTag(selectedState);
                                }
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {

                            }
                        });
                        if (onUpdateStateCallBack != null) {
                            onUpdateStateCallBack.onUpdateState(spinner);
                        }
                        if (hideProgress) {
                            ProgressOverlay.removeProgress();
                        }
                    } else {
                        final EditText stateEditText = new AppCompatEditText(context);
                        TextView stateTextView = districtContainer.findViewById(R.id.tv_label);
                        stateEditText.setId(R.id.et_value);
                        stateEditText.setSingleLine(true);
                        stateEditText.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams
                                .MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        stateEditText.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
                        if (!("").equals(stateTextView.getText())) {
                            stateEditText.setHint(stateTextView.getText());
                        } else {
                            stateEditText.setHint("District");
                        }
                        // Only a plain-string tag is restored as visible text; a States tag or the
                        // placeholder leaves the field empty while the tag is still carried over.
                        if (!"Select One".equals(tagValue) && !(stateTag instanceof States)) {
                            stateEditText.setText(tagValue);
                            stateEditText.setSelection(stateEditText.getText().length());
                        }
                        if (stateView != null) {
                            stateEditText.setTag(stateView.getTag());
                            countryValue.removeView(stateView);
                        }
                        stateEditText.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {

                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                                // Keeps the tag equal to the trimmed text; the tag is what carries
                                // the district value.
                                stateEditText.setTag(stateEditText.getText().toString().trim());
                            }
                        });
                        countryValue.addView(stateEditText, countryValue.getChildCount());
                        if (!stateEnabled) {
                            commonUtil.disableSectionFields(countryValue);
                        }
                        if (onUpdateStateCallBack != null) {
                            onUpdateStateCallBack.onUpdateState(stateEditText);
                        }
                        if (hideProgress) {
                            ProgressOverlay.removeProgress();
                        }
                    }
                }
            }
        }
        // Also runs when no container matched, so the overlay does not stay up after a no-op.
        if (hideProgress) {
            ProgressOverlay.removeProgress();
        }
    }

    /**
     * This method is used to generate the Time field UI.
     *
     * @param mainContainer      - Holds the reference of Layout which hold all the sections of Layout.
     * @param attribute          - Holds reference of Attribute object.
     * @param fragmentMan        - Used to get the reference of fragmentManager.
     * @param optionIsFrom       - Used to check from which Layout UI is used to display.
     * @param sectionTag         - row tag appended to the container tag.
     * @param isPreferenceOption - whether the row tag is appended to the container tag.
     * @return - the generated time field view.
     */
    protected LinearLayout getSectionTimefields(final ViewGroup mainContainer, final Attribute attribute, final FragmentManager fragmentMan, final String optionIsFrom, final String sectionTag, boolean isPreferenceOption) {
        // Inflating with no parent means the root layout params from the XML take effect only once
        // the container is added to a parent.
        LinearLayout timeFieldsContainer = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.create_time, null, false);
        final TextView labelTextView = timeFieldsContainer.findViewById(R.id.tv_label);
        final TextView value = timeFieldsContainer.findViewById(R.id.tv_value);
        final View mandatoryInd = timeFieldsContainer.findViewById(R.id.view_mandatory);
        View separatorView = timeFieldsContainer.findViewById(R.id.separator);
        LinearLayout labelLayout = timeFieldsContainer.findViewById(R.id.label_layout);
        LinearLayout valueLayout = timeFieldsContainer.findViewById(R.id.value_layout);
        if (attribute != null) {
            labelTextView.setText(attribute.getModifiedLabel());
            //Show help information for field
            commonUtil.setToolTipToLabel(timeFieldsContainer, attribute.getIsHelpTextEnabled(), attribute
                    .getHelpMessage(), optionIsFrom);
            value.setHint(context.getResources().getString(R.string.time_format));
            value.setEnabled(!attribute.isDisabledField());
            // The attribute keeps a reference to this view so its value can be read or set later.
            attribute.setAttributeView(value);
            List<Attribute.Right> attributeRightData = attribute.getRightData();
            if (attributeRightData != null && attributeRightData.size() > 0) {
                // Only the first right-data entry is used; its tag name becomes the field id for
                // every tag set below.
                final Attribute.Right attributeRight = attributeRightData.get(0);
                final String fieldId = attributeRight.getTagName();
                // The time-format hint set a few lines down replaces this one, so the field ends
                // up showing the time format.
                value.setHint(attributeRight.getPlaceHolder());
                // Child tags are the field id plus a fixed suffix, so for the id "abc" the label
                // is "abc~label" and the value layout is "abc~value~layout".
                labelTextView.setTag(fieldId + "~label");
                mandatoryInd.setTag(fieldId + "~view");
                separatorView.setTag(fieldId + "~separator~view");
                labelLayout.setTag(fieldId + "~label~layout");
                valueLayout.setTag(fieldId + "~value~layout");
                value.setHint(context.getResources().getString(R.string.time_format));
                value.setTag(fieldId);
                // In preference mode the section tag is appended to the container tag, so the same
                // field in different rows gets distinct tags.
                if (isPreferenceOption && sectionTag != null) {
                    timeFieldsContainer.setTag(fieldId + "~container~" + sectionTag);
                } else {
                    timeFieldsContainer.setTag(fieldId + "~container");
                }
                if (isPreferenceOption && sectionTag != null) {
                    timeFieldsContainer.setTag(fieldId + "~container~" + sectionTag);
                } else {
                    timeFieldsContainer.setTag(fieldId + "~container");
                }
                value.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The field is disabled before the picker opens, so taps within the 100 ms
                        // before it is re-enabled do nothing.
                        value.setEnabled(false);
                        TimePicker picker = new TimePicker(value);
                        picker.show(fragmentMan, "timePicker");
                        // Re-enable shortly after to block repeated taps
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                value.setEnabled(true);
                            }
                        }, 100);
                    }
                });
                value.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // A recalculation runs only after redirection has finished, only for a
                        // field that drives a formula, never for a formula field itself, and never
                        // in advanced search. The driving list must be set before any text change
                        // arrives.
                        if (isRedirectionCompleted() && drivingFormulaAttributes.contains(fieldId) && !("formula".equals(attributeRight.getTagType())) && !"AdvancedSearch".equals(optionIsFrom)) {
                            // The section tag is passed so that the calculation can find the
                            // matching row in preference layouts.
                            functionalDependency.calculateNumericValue(context, mainContainer, tagNameToFormulaObject, drivingFormulaAttributes, tagNameToFormulaList, tagNameToAttribute, sections, fieldId, "layout", sectionTag, tagNameToAdvancedFormulaObject, tagNameToAdvancedFormulaList);
                        }
                    }
                });
            }
            //Set the label visibility
            setLabelVisibility(attribute.getIsShowLabel(), labelLayout, optionIsFrom);
            //set the mandatory status for search object
            advancedSearchMandatory(attribute.getSearchObject(), timeFieldsContainer, optionIsFrom);
            //Disable the non privilege to edit field.
            isHasEditPrivilege(timeFieldsContainer, attribute, optionIsFrom);
        }
        // When the attribute is null, the inflated layout is returned with no label, tags or
        // listeners.
        return timeFieldsContainer;
    }

	/**
	 * The criteria and tag maps here are filled while fields are built and handed to the popup
	 * adapter; keys are attribute ids, or "id~rowId" inside table sections.
	 */
	protected AppCommonUtil commonUtil;
															// visible criteria
															// of an attribute
	public Map<String, JSONArray> drivingAttrIdToMandatory ;// map to hold
															// mandatory
															// criterias of an
															// attribute
	public Map<String, JSONArray> drivingVisibleSectionAttr ;// map to hold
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
		View mandatoryView = attributeMultiSelectView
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
							// The options string holds the whole list, so it is added only once.
							break;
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

    @Override
    public void onHttpResponse(String response, String requestIndentifier)
            throws JSONException, ParseException {
        // A "Settings Updated" response skips every request-specific branch. Only the progress
        // removal at the end runs.
        if ("Settings Updated".equals(response)) {
        } else if (requestIndentifier.startsWith("getItemById") && response != null) {
            if (context != null) {
                VelvizaHomePage mainActivity = null;
                // The context must be an VelvizaHomePage, or this cast throws before any fragment
                // is shown.
                mainActivity = (VelvizaHomePage) context;
                if (mainActivity != null) {
                    BomFragment bomFragment = new BomFragment();
                    Bundle bundle = new Bundle();

                    TextView itemNameField = null;
                    JSONArray refAppFieldData = null;
                    JSONArray selectedItems = null;
                    // The row's item name view, tagged "tv_bom~<rowId>", carries the reference
                    // data and the configurable item selection that the BOM screen needs. Without
                    // that view both are passed as null.
                    if (optionPageContainer != null && (itemNameField = (TextView) optionPageContainer.findViewWithTag("tv_bom" + "~" + invoiceRowId)) != null) {
                        refAppFieldData = (JSONArray) (itemNameField.getTag(R.string.ref_app_field_data) != null ? itemNameField.getTag(R.string.ref_app_field_data) : null);
                        if (itemNameField.getTag(R.string.is_pricing_alone_applied) != null) {
                            bundle.putBoolean("isPricingApplied", (Boolean) (itemNameField.getTag(R.string.is_pricing_alone_applied)));
                        }
                        if (itemNameField.getTag(R.string.configurable_item_dropdown) != null) {
                            DropDown itemDropdownData = (DropDown) itemNameField.getTag(R.string.configurable_item_dropdown);
                            if (itemDropdownData != null) {
                                selectedItems = itemDropdownData.getObjectArray();
                            }
                        }
                    }

                    bomFragment.setBOMDatas(response, this, refAppFieldData, selectedItems);
                    bundle.putString("selectedCurrencyCode", getSelectedCurrencyCode());
                    Attribute unitPrice;
                    Attribute quantity;
                    // Scale and precision go into the bundle only for the attributes present in
                    // this layout. Missing attributes leave those keys unset.
                    if (tagNameToAttribute != null) {
                        if ((unitPrice = tagNameToAttribute.get("unitPrice")) != null) {
                            String unitPriceScale = unitPrice.getScale();
                            String unitPricePrecision = unitPrice.getPrecision();

                            bundle.putString("unitPriceScale", unitPriceScale);
                            bundle.putString("unitPricePrecision", unitPricePrecision);
                        }

                        if ((quantity = tagNameToAttribute.get("quantity")) != null) {
                            String quantityScale = quantity.getScale();
                            String quantityPrecision = quantity.getPrecision();

                            bundle.putString("quantityScale", quantityScale);
                            bundle.putString("quantityPrecision", quantityPrecision);
                        }
                    }
                    String refDataArr[] = requestIndentifier.split("-");
                    bundle.putBoolean("fromSidePanel", requestIndentifier.endsWith("fromSidePanel"));

                    bomFragment.setArguments(bundle);
                    mainActivity.switchFragment(bomFragment, "bomFragment");
                }
            }
            ProgressOverlay.removeProgress();
        } else if (requestIndentifier.contains("getStatesId") && response != null) {
            JSONObject stateResult = new JSONObject(response);

            JSONArray statesResultArray = null;
            if (stateResult.has("responseObject")) {
                statesResultArray = stateResult.getJSONArray("responseObject");
            }

            String[] statesValues = requestIndentifier.split("~~");
            // The identifier is expected as "getStatesId~~<x>~~<countryId>". For example,
            // "getStatesId~~a~~42" splits into three parts and gives countryId 42. A non-numeric
            // third part makes parseLong throw.
            if (statesValues.length > 2) {
                long countryId = Long.parseLong(statesValues[2]);
                List<AppComState> states = stateDB.getStatesByCountryId(countryId);

                // The server list is written to the local table only when nothing is stored yet
                // for the country. The states are then read back, so the field is filled from the
                // table rather than from the raw response.
                if (statesResultArray != null && statesResultArray.length() > 0 && states == null) {
                    Gson gson = new Gson();
                    for (int i = 0; i < statesResultArray.length(); i++) {
                        String data = statesResultArray.getString(i);
                        AppComState statesData = gson.fromJson(data, AppComState.class);
                        stateDB.addState(statesData);
                    }
                    states = stateDB.getStatesByCountryId(countryId);
                } else if (statesResultArray != null && statesResultArray.length() == 0 && states == null) {
                    AppComCountry appComCountry = new AppComCountry();
                    appComCountry.setCountryId("" + countryId);
                    AppComState appcomState = new AppComState();
                    appcomState.setAppComCountry(appComCountry);
                    appcomState.setStateCode(null);
                    appcomState.setStateId(0L);
                    appcomState.setStateName(null);
                    stateDB.addState(appcomState);
                }
                updateStateField(requestIndentifier, states, container);
            }
        } else if (requestIndentifier.contains("getDistrictId") && response != null) {
            JSONObject districtResult = new JSONObject(response);

            JSONArray districtResultArray = null;
            if (districtResult.has("responseObject")) {
                districtResultArray = districtResult.getJSONArray("responseObject");
            }

            String[] districtValues = requestIndentifier.split("~~");
            // Same layout as the state identifier, with the third "~~" segment as the state id.
            if (districtValues.length > 2) {
                long stateId = Long.parseLong(districtValues[2]);
                List<AppComDistrict> districts = districtDBHandler.getDistrictsByStateId(stateId);

                if (districtResultArray != null && districtResultArray.length() > 0 && districts == null) {
                    Gson gson = new Gson();
                    for (int i = 0; i < districtResultArray.length(); i++) {
                        String data = districtResultArray.getString(i);
                        AppComDistrict districtData = gson.fromJson(data, AppComDistrict.class);
                        districtDBHandler.addDistrict(districtData);
                    }
                    districts = districtDBHandler.getDistrictsByStateId(stateId);
                } else if (districtResultArray != null && districtResultArray.length() == 0 && districts == null) {
                    AppComState appcomState = new AppComState();
                    appcomState.setStateId(stateId);
                    AppComDistrict appComDistrict = new AppComDistrict();
                    appComDistrict.setAppComState(appcomState);
                    appComDistrict.setCountyCode(null);
                    appComDistrict.setCountyId("" + 0);
                    appComDistrict.setCountyName(null);
                    districtDBHandler.addDistrict(appComDistrict);
                }
                updateDistrictField(requestIndentifier, districts, container);
            }
        } else if ("getSupplierItemPrice".equals(requestIndentifier)) {
            // Supplier prices are applied only for estimates and orders. Other object types ignore
            // this response.
            if (objectId == AppConstants.OBJECT_ESTIMATES) {
                estimateCreate.populateSupplierValue(supplierData, response, invoiceRowId, optionPageContainer);
            } else if (objectId == AppConstants.OBJECT_ORDERS) {
                orderCreate.populateSupplierDependentValue(supplierData, response, invoiceRowId, optionPageContainer);
            }
        } else if (requestIndentifier.startsWith("customerPriceListForBom")) {
            String refDataArr[] = requestIndentifier.split("~~");
            JSONObject itemPriceJson = new JSONObject(response);
            // For invoices the current item line of the response is used
            JSONObject lineItemJson = itemPriceJson;
            JSONObject itemData = itemPriceJson.optJSONObject("data");
            if (itemData != null) {
                JSONArray itemLines = itemData.optJSONArray("itemLines");
                if (itemLines != null && itemLines.length() > 0 && objectId == AppConstants.OBJECT_INVOICE) {
                    // Each BOM price response takes the item line at the running index. With index
                    // 0, the first response uses itemLines[0], and the counter below moves to 1
                    // for the next. Responses must therefore arrive in item line order. If the
                    // index runs past the array, optJSONObject gives null and the whole block
                    // below is skipped.
                    lineItemJson = itemLines.optJSONObject(getItemLineIndex());
                }
            }

            if (lineItemJson != null) {
                String selectedItemId = lineItemJson.optString("itemId");
                // Copies the tax code to a top-level "taxCodeId", which is passed on with the rest
                // of the line to setReferenceAppFieldValue and the populate calls.
                if (lineItemJson.has("appFinTax")) {
                    JSONObject appfinTax = lineItemJson.optJSONObject("appFinTax");
                    String taxCodeId = appfinTax.optString("taxCodeId");
                    lineItemJson.put("taxCodeId", taxCodeId);
                }
                // Stored as the string "1", not a number, in the JSON passed on.
                lineItemJson.put("inventoryQuantity", "1");
                commonUtil.setReferenceAppFieldValue(referenceAppField, String.valueOf(lineItemJson),
                        "itemName", optionPageContainer, selectedItemId, invoiceRowId, false, optionIsFrom, this, objectId);
                String lineRowId = invoiceRowId;

                // For the pricing pickers the row stays invoiceRowId and the whole response is
                // passed on. For any other label the row id is the second "~~" segment and only
                // the selected line item is passed. The identifier must hold at least one "~~", or
                // refDataArr[1] throws.
                if (!"Select Pricing".equals(refDataArr[1]) && !"Select Item Pricing".equals(refDataArr[1])) {
                    lineRowId = requestIndentifier.split("~~")[1];
                    if (objectId == AppConstants.OBJECT_INVOICE) {
                        invoiceCreate.populateItemPriceQuantitiy(String.valueOf(lineItemJson), lineRowId, optionPageContainer, optionIsFrom);
                    } else if (objectId == AppConstants.OBJECT_ORDERS) {

                    } else if (objectId == AppConstants.OBJECT_ESTIMATES) {
                        estimateCreate.populateItemPriceQuantitiy(String.valueOf(lineItemJson), lineRowId, optionPageContainer, optionIsFrom);
                    } else if (objectId == AppConstants.OBJECT_WORKODERS) {
                        workOrderCreate.populateItemPriceQuantity(String.valueOf(lineItemJson), lineRowId, optionPageContainer, optionIsFrom);
                    } else if (objectId == AppConstants.OBJECT_PURCHASE_ORDERS) {

                    }
                } else {
                    if (objectId == AppConstants.OBJECT_INVOICE) {
                        invoiceCreate.populateItemPriceQuantitiy(String.valueOf(itemPriceJson), lineRowId, optionPageContainer, optionIsFrom);
                    } else if (objectId == AppConstants.OBJECT_ORDERS) {

                    } else if (objectId == AppConstants.OBJECT_ESTIMATES) {
                        estimateCreate.populateItemPriceQuantitiy(String.valueOf(itemPriceJson), lineRowId, optionPageContainer, optionIsFrom);
                    } else if (objectId == AppConstants.OBJECT_WORKODERS) {
                        workOrderCreate.populateItemPriceQuantity(String.valueOf(itemPriceJson), lineRowId, optionPageContainer, optionIsFrom);
                    } else if (objectId == AppConstants.OBJECT_PURCHASE_ORDERS) {

                    }
                }

                //For Configurable Item
                if (optionPageContainer != null) {
                    TextView selectedItemNameField = (TextView) optionPageContainer.findViewWithTag("tv_bom" + "~" + lineRowId);
                    if (selectedItemNameField != null) {
                        if (selectedItemNameField.getTag(R.string.configurable_item_dropdown) != null) {
                            DropDown itemDropdownData = (DropDown) selectedItemNameField.getTag(R.string.configurable_item_dropdown);
                            if (itemDropdownData != null) {
                                // Only a non-empty "selectedItems" array replaces the dropdown's
                                // stored selection. An absent or empty one leaves the previous
                                // selection in place.
                                JSONArray selectedItems = lineItemJson.optJSONArray("selectedItems");
                                if (selectedItems != null && selectedItems.length() > 0) {
                                    itemDropdownData.setObjectArray(selectedItems);
                                    selectedItemNameField.setTag(R.string.configurable_item_dropdown, itemDropdownData);
                                }
                            }
                        }
                    }
                }
            }
            // The counter advances once per BOM price response, for every object type, even when
            // no line item was found.
            int count = getItemLineIndex();
            count++;
            setItemLineIndex(count);
        } else if (requestIndentifier.startsWith("customerPriceList")) {
            JSONObject itemPriceJson = new JSONObject(response);
            String selectedItemId = itemPriceJson.optString("itemId");
            if (itemPriceJson.has("appFinTax")) {
                JSONObject appfinTax = itemPriceJson.optJSONObject("appFinTax");
                String taxCodeId = appfinTax.optString("taxCodeId");
                itemPriceJson.put("taxCodeId", taxCodeId);
            }
            itemPriceJson.put("inventoryQuantity", "1");
            String refDataArr[] = requestIndentifier.split("~~");
            // Purchase and sales return responses wrap the item in a nested "item" object, so the
            // id is taken from there instead of the top-level "itemId".
            if ("Select Purchase Item".equals(refDataArr[1])) {
                JSONObject itemObject = itemPriceJson.optJSONObject("item");
                selectedItemId = itemObject.optString("itemId");
            }

            if ("Select Sales Return Item".equals(refDataArr[1])) {
                JSONObject item = itemPriceJson.optJSONObject("item");
                selectedItemId = item.optString("itemId");
            }

            commonUtil.setReferenceAppFieldValue(referenceAppField, String.valueOf(itemPriceJson),
                    "itemName", optionPageContainer, selectedItemId, invoiceRowId, false, optionIsFrom, this, objectId);


            //Killing Version Related Values
            if ("Select Workorder Item".equals(refDataArr[1])
                    || "Select Invoice Item".equals(refDataArr[1]) || "Select Estimate Item".equals(refDataArr[1])) {
                TextView selectedItemNameField = (TextView) optionPageContainer.findViewWithTag("tv_bom" + "~" + invoiceRowId);
                if (selectedItemNameField != null) {
                    selectedItemNameField.setTag(R.string.configurable_item_dropdown, null);
                }
            }
            if ("Select Workorder Item".equals(refDataArr[1])) {
                workOrderCreate.populateItemValue(selectedItemId, String.valueOf(itemPriceJson), invoiceRowId, optionPageContainer, sections, optionIsFrom, true, true, true);
            } else if ("Select Invoice Item".equals(refDataArr[1])) {
                invoiceCreate.populateItemValue(selectedItemId, String.valueOf(itemPriceJson), invoiceRowId, optionPageContainer, sections, optionIsFrom, true, true, true);
            } else if ("Select Estimate Item".equals(refDataArr[1])) {
                estimateCreate.populateItemValue(selectedItemId, String.valueOf(itemPriceJson), invoiceRowId, optionPageContainer, sections, optionIsFrom, true, true, true);
            } else if ("Select Orders Item".equals(refDataArr[1])) {
                orderCreate.populateItemValue(context, selectedItemId, String.valueOf(itemPriceJson), invoiceRowId, optionPageContainer, sections, optionIsFrom, true);
            } else if ("Select Pricing".equals(refDataArr[1]) || "Select Item Pricing".equals(refDataArr[1])) {
                if (objectId == AppConstants.OBJECT_INVOICE) {
                    invoiceCreate.populateItemPriceQuantitiy(String.valueOf(itemPriceJson), invoiceRowId, optionPageContainer, optionIsFrom);
                } else if (objectId == AppConstants.OBJECT_ORDERS) {
                    orderCreate.populateItemPriceQuantitiy(String.valueOf(itemPriceJson), invoiceRowId, optionPageContainer, optionIsFrom);
                } else if (objectId == AppConstants.OBJECT_ESTIMATES) {
                    estimateCreate.populateItemPriceQuantitiy(String.valueOf(itemPriceJson), invoiceRowId, optionPageContainer, optionIsFrom);
                } else if (objectId == AppConstants.OBJECT_WORKODERS) {
                    workOrderCreate.populateItemPriceQuantity(String.valueOf(itemPriceJson), invoiceRowId, optionPageContainer, optionIsFrom);
                } else if (objectId == AppConstants.OBJECT_PURCHASE_ORDERS) {
                    purchaseOrderCreate.populateItemPriceQuantity(String.valueOf(itemPriceJson), invoiceRowId, optionPageContainer, optionIsFrom);
                }
            } else if ("Select Purchase Item".equals(refDataArr[1])) {
                purchaseOrderCreate.populateItemValue(context, selectedItemId, String.valueOf(itemPriceJson),
                        invoiceRowId, optionPageContainer, sections, optionIsFrom, true, true, false);
            } else if ("Select Sales Return Item".equals(refDataArr[1])) {
                salesReturnCreate.populateItemValue(context, selectedItemId,
                        String.valueOf(itemPriceJson), invoiceRowId, optionPageContainer, sections, optionIsFrom, true, true, false);
            } else {

                String lineId = requestIndentifier.split("~~")[1];
                if (objectId == AppConstants.OBJECT_INVOICE) {
                    invoiceCreate.populateItemPriceQuantitiy(String.valueOf(itemPriceJson), lineId, optionPageContainer, optionIsFrom);
                } else if (objectId == AppConstants.OBJECT_ORDERS) {
                    orderCreate.populateItemPriceQuantitiy(String.valueOf(itemPriceJson), lineId, optionPageContainer, optionIsFrom);
                } else if (objectId == AppConstants.OBJECT_ESTIMATES) {
                    estimateCreate.populateItemPriceQuantitiy(String.valueOf(itemPriceJson), lineId, optionPageContainer, optionIsFrom);
                } else if (objectId == AppConstants.OBJECT_WORKODERS) {
                    workOrderCreate.populateItemPriceQuantity(String.valueOf(itemPriceJson), lineId, optionPageContainer, optionIsFrom);
                } else if (objectId == AppConstants.OBJECT_PURCHASE_ORDERS) {
                    purchaseOrderCreate.populateItemPriceQuantity(String.valueOf(itemPriceJson), lineId, optionPageContainer, optionIsFrom);
                }
            }
        } else if ("getTasksByProject".equals(requestIndentifier)) {
            if (response != null) {
                JSONObject jsonObject = new JSONObject(response);
                JSONArray taskArray = jsonObject.optJSONArray("taskList");
                // The task rows live in the shared ObjectCreate page, not in this class's
                // container. A missing "taskList" reaches populateTimeSheetRow as the text "null",
                // because String.valueOf turns a null into that string.
                ViewGroup container = (ViewGroup) ObjectCreate.pageContainer.findViewWithTag("timesheets_task_hours");
                populateTimeSheetRow(String.valueOf(taskArray), container, context, "project", null);
            }
        } else if ("getWarehouseItem".equals(requestIndentifier)) {
            if (response != null) {
                JSONObject jsonObject = new JSONObject(response);
                String success = jsonObject.optString("status");
                // optString yields an empty string when "status" is absent, so a missing status
                // counts as failure instead of throwing.
                if (success.equalsIgnoreCase("Success")) {
                    orderCreate.populateItemAvailableQuantitiy(jsonObject, invoiceRowId, optionPageContainer, false);
                }
            }
        }
        // Runs after every response, including identifiers that match no branch, so the overlay
        // never stays up after a reply.
        ProgressOverlay.removeProgress();
    }

	
	
	/**
	 * Routes a lookup selection by its action name. In the item cases checkUncheckText carries the
	 * selected item as JSON, and value is its id.
	 */
	@Override
	public void onObjectSelect(String value, String name, String actionName, String index, boolean checkUncheck, String checkUncheckText,
			ViewGroup parentView) {
		// A customer project selection is handled like a timesheet project selection
		if(actionName.startsWith("Select Customer Project")){
			// The prefix match means any action starting with this text, whatever follows, is
			// handled by the timesheet project case.
			actionName = "Select TimeSheet Project";	
		}
		// Built for every action but filled only by the cases that send requests. The
		// configurable-item branch swaps in its own list.
		ConnectionList connectionList = new ConnectionList();
		
		
		switch (actionName) {
		case "addTaskHour":
			populateTimeSheetRow(name,parentView,context,"select",null);
			break;
		
		case "Select TimeSheet":
			searchAndSelectExpense(value,checkUncheckText,optionLayoutGeneration, optionPageContainer, optionSection, optionFragmentManager, optionSectionContainer, optionAddressTypes, optionPhoneTypes, optionEmailTypes, optionIsFrom, optionIsCustomApp, optionTagName);
			break;
		
			
		case "Select TimeSheet Project":
				populateProjectDetails(checkUncheckText);
				break;	
		case "Select Expense":
			// Nothing happens when no expense item id is set. A false result from searchItem is
			// reported as a duplicate.
			if(ExpenseReportCreate.itemId != null) {
				boolean isExpenseValid = searchItem(value, ExpenseReportCreate.itemId);
				if (isExpenseValid) {
					searchAndSelectExpense(value, checkUncheckText, optionLayoutGeneration, optionPageContainer, optionSection, optionFragmentManager, optionSectionContainer, optionAddressTypes, optionPhoneTypes, optionEmailTypes, optionIsFrom, optionIsCustomApp, optionTagName);
				} else {
					AlertDialogUtil alertDialog = new AlertDialogUtil();
					alertDialog.alertDialogBuilder(context, "Alert", "Expense already added.", 1, null, "Select Expense", 0, null);
				}
			}
			break;
		case "Select Move Transactions Item":
			moveTransactionCreate.populateItemValue(context, value, checkUncheckText, invoiceRowId, optionPageContainer, sections,optionIsFrom,false);
			commonUtil.setReferenceAppFieldValue(referenceAppField, checkUncheckText, "itemName", optionPageContainer, value, invoiceRowId,false,optionIsFrom,this,objectId);
			break;

		case "Select Orders Item":
		case "Select Estimate Item":
		case "Select Invoice Item":
		case "Select Purchase Item":
		case "Select Workorder Item": {
			connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
			ViewGroup customerNameViewGroup = optionPageContainer.findViewWithTag("customerName~container");
			ViewGroup supplierViewGroup = optionPageContainer.findViewWithTag("supplierName~container");
			ViewGroup warehouseViewGroup = optionPageContainer.findViewWithTag("warehouseName~container");
			if(!"AdvancedSearch".equals(optionIsFrom)) {
				if ("Select Purchase Item".equals(actionName) && supplierViewGroup != null) {
					connectionList.add(new VelvizaNameValuePair("itemId", value));

					ViewGroup currencyCodeEditText = optionPageContainer.findViewWithTag("currencyCode~container");
					if (currencyCodeEditText != null) {
						TextView currencyCodeTextView = currencyCodeEditText.findViewById(R.id.tv_value);
						String currencyCode = currencyCodeTextView.getText().toString();
						connectionList.add(new VelvizaNameValuePair("updatedCurrencyCode", currencyCode));
					}

					connectionList.add(new VelvizaNameValuePair("objectId", String.valueOf(objectId)));
					TextView textViewObject = supplierViewGroup.findViewById(R.id.tv_value);
					if (textViewObject != null && textViewObject.getTag() != null && textViewObject.getTag() instanceof DropDown) {
						DropDown dropdownObject = (DropDown) textViewObject.getTag();
						connectionList.add(new VelvizaNameValuePair("supplierId", dropdownObject.getId()));
					}
					commonUtil.executeHttpCall(context, "dao/supplier?a=getSupplierItemPriceBySupplierIdAndItemId", connectionList, this, "post", "customerPriceList~~" +actionName, false, true);
				}
				// For a purchase item this block can run after the supplier request above, so two
				// price requests may be sent for one selection.
				if (customerNameViewGroup != null) {
					TextView customerTextView = customerNameViewGroup.findViewById(R.id.tv_value);
					// Within this case only "Select Purchase Item" can satisfy this condition, and
					// only when no customer is chosen. It then records the reference field without
					// a customer price request.
					if ((customerTextView == null || customerTextView.getTag() == null || !(customerTextView.getTag() instanceof DropDown))
							&& !"Select Invoice Item".equals(actionName) && !"Select Orders Item".equals(actionName)
							&& !"Select Estimate Item".equals(actionName) && !"Select Workorder Item".equals(actionName)) {
						if ("Select Workorder Item".equals(actionName)) {
							workOrderCreate.populateItemValue(value, checkUncheckText, invoiceRowId, optionPageContainer, sections, optionIsFrom, false, true, true);
						} else if ("Select Invoice Item".equals(actionName)) {
							invoiceCreate.populateItemValue(value, checkUncheckText, invoiceRowId, optionPageContainer, sections, optionIsFrom, false, true, true);
						} else if ("Select Estimate Item".equals(actionName)) {
							estimateCreate.populateItemValue(value, checkUncheckText, invoiceRowId, optionPageContainer, sections, optionIsFrom, false, true, true);
						} else if ("Select Orders Item".equals(actionName)) {
							orderCreate.populateItemValue(context, value, checkUncheckText, invoiceRowId, optionPageContainer, sections, optionIsFrom, false);
						}
						commonUtil.setReferenceAppFieldValue(referenceAppField, checkUncheckText, "itemName", optionPageContainer, value, invoiceRowId, false, optionIsFrom, this, objectId);
					} else {
						if (customerTextView != null && customerTextView.getTag() != null && customerTextView.getTag() instanceof DropDown) {
							DropDown customerDropDown = (DropDown) customerTextView.getTag();
							connectionList.add(new VelvizaNameValuePair("accountId", customerDropDown.getId()));
						} else {
							// An empty accountId is still sent so the price lookup runs without a
							// chosen customer.
							connectionList.add(new VelvizaNameValuePair("accountId", ""));
						}
						ViewGroup priceListViewGroup = optionPageContainer.findViewWithTag("priceListName~container");
						// The header price list wins when it is visible. Otherwise the price list
						// of the row keyed by invoiceRowId is used, and only if that row field is
						// visible.
						if (priceListViewGroup != null && priceListViewGroup.getVisibility() == View.VISIBLE) {
							TextView priceListTextView = priceListViewGroup.findViewById(R.id.tv_value);
							if (priceListTextView != null && priceListTextView.getTag() != null && priceListTextView.getTag() instanceof DropDown) {
								DropDown priceListDropDown = (DropDown) priceListTextView.getTag();
								connectionList.add(new VelvizaNameValuePair("priceListId", priceListDropDown.getId()));
							}
						} else {
							priceListViewGroup = optionPageContainer.findViewWithTag("itemPriceListName~container~" + invoiceRowId);
							if (priceListViewGroup != null && priceListViewGroup.getVisibility() == View.VISIBLE) {
								TextView priceListTextView = priceListViewGroup.findViewById(R.id.tv_value);
								if (priceListTextView != null && priceListTextView.getTag() != null && priceListTextView.getTag() instanceof DropDown) {
									DropDown priceListDropDown = (DropDown) priceListTextView.getTag();
									connectionList.add(new VelvizaNameValuePair("priceListId", priceListDropDown.getId()));
								}
							}
						}
						connectionList.add(new VelvizaNameValuePair("productId", value));
						ViewGroup currencyCodeViewGroup = optionPageContainer.findViewWithTag("currencyCode~container");
						String servicePath;
						if (currencyCodeViewGroup != null) {
							TextView currencyTextView = currencyCodeViewGroup.findViewById(R.id.tv_value);
							String currencyCode = currencyTextView.getText().toString();
							connectionList.add(new VelvizaNameValuePair("updatedCurrencyCode", currencyCode));
							// Only with a currency field do orders use the orders endpoint.
							// Without one, every item type, orders included, goes to the invoice
							// endpoint with no globalObjectId.
							if ("Select Orders Item".equals(actionName)) {
								servicePath = "dao/v6/orders?a=getCustomerCategoryPriceListByCustomerIdAndItemId";
							} else {
								connectionList.add(new VelvizaNameValuePair("globalObjectId", String.valueOf(objectId)));
								servicePath = "dao/invoiceweb?a=getCustomerCategoryPriceListByCustomerId";
							}
						} else {
							servicePath = "dao/invoiceweb?a=getCustomerCategoryPriceListByCustomerId";
						}
						String priceTag = "customerPriceList~~" + actionName;
						String requestType = "post";
						if (("Select Invoice Item".equals(actionName) || "Select Estimate Item".equals(actionName)
								|| "Select Workorder Item".equals(actionName)) && checkUncheckText != null) {
							try {
								JSONObject itemObject = new JSONObject(checkUncheckText);
								JSONArray includedItems = itemObject.optJSONArray("includedItems");
								JSONArray components = itemObject.optJSONArray("components");
								// A configurable bill of materials with parts is loaded in full instead of priced directly
								if ("Configurable".equals(itemObject.optString("billsOfMaterialType")) && (includedItems != null && includedItems.length() > 0
										|| components != null && components.length() > 0)) {
									servicePath = "dao/v6/items?a=getById";
									// The list is replaced, not extended, so the accountId,
									// productId, priceListId and currency values gathered above
									// are not sent with the item load. The session key has to be
									// added again.
									connectionList = new ConnectionList();
									connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
									// The invoice object id is sent as fromObjectId for estimate
									// and work order items as well.
									connectionList.add(new VelvizaNameValuePair("fromObjectId", String.valueOf(AppConstants.OBJECT_INVOICE)));
									connectionList.add(new VelvizaNameValuePair("itemId", itemObject.optString("itemId")));
									JSONObject selectedItems = new JSONObject();
									if (optionPageContainer != null) {
										ViewGroup unitPriceViewGroup = optionPageContainer.findViewWithTag("unitPrice~container~" + invoiceRowId);
										if (unitPriceViewGroup != null) {
											TextView unitPriceCurrencyView = unitPriceViewGroup.findViewById(R.id.tv_currency);
											if (unitPriceCurrencyView != null) {
												String objectCurrencyCode = unitPriceCurrencyView.getText().toString();
												connectionList.add(new VelvizaNameValuePair("objectCurrencyCode", objectCurrencyCode));
												setSelectedCurrencyCode(objectCurrencyCode);
											}
										}
										if (customerNameViewGroup != null) {
											TextView customerIdTextView = customerNameViewGroup.findViewById(R.id.tv_value);
											if (customerIdTextView != null && customerIdTextView.getTag() != null && customerIdTextView.getTag() instanceof DropDown) {
												DropDown customerDropDown = (DropDown) customerIdTextView.getTag();
												connectionList.add(new VelvizaNameValuePair("customerId", customerDropDown.getId()));
											}
										}
										// With org.json, putting null removes the key, so
										// priceListItems is sent only when a price list selection
										// is found below.
										selectedItems.put("priceListItems", null);
										// priceListViewGroup is whichever container was looked up
										// last. That is the header one if it was visible,
										// otherwise the row container. The else branch reads the
										// row container without checking its visibility.
										if (priceListViewGroup != null && priceListViewGroup.getVisibility() == View.VISIBLE) {
											TextView priceListTextView = priceListViewGroup.findViewById(R.id.tv_value);
											if (priceListTextView != null && priceListTextView.getTag() != null && priceListTextView.getTag() instanceof DropDown) {
												DropDown priceListDropDown = (DropDown) priceListTextView.getTag();
												JSONArray priceListItems = new JSONArray();
												JSONObject priceListItem = new JSONObject();
												priceListItem.put("priceListId", priceListDropDown.getId());
												priceListItems.put(priceListItem);
												selectedItems.put("priceListItems", priceListItems);
											}
										} else {
											ViewGroup itemPriceListViewGroup = optionPageContainer.findViewWithTag("itemPriceListName~container~" + invoiceRowId);
											if (itemPriceListViewGroup != null) {
												TextView priceListTextView = itemPriceListViewGroup.findViewById(R.id.tv_value);
												if (priceListTextView != null && priceListTextView.getTag() != null && priceListTextView.getTag() instanceof DropDown) {
													DropDown priceListDropDown = (DropDown) priceListTextView.getTag();
													JSONArray priceListItems = new JSONArray();
													JSONObject priceListItem = new JSONObject();
													priceListItem.put("priceListId", priceListDropDown.getId());
													priceListItems.put(priceListItem);
													selectedItems.put("priceListItems", priceListItems);
												}
											}
										}
										setPricingAloneAppliedTag(optionPageContainer, selectedItems);
									}
									// selectedItemIds is always an empty object, and components is
									// always an empty array added after the pricing tag call.
									connectionList.add(new VelvizaNameValuePair("selectedItemIds", new JSONObject().toString()));
									selectedItems.put("components", new JSONArray());
									connectionList.add(new VelvizaNameValuePair("selectedItems", selectedItems.toString()));
									// The distinct tag and GET method route the response to item
									// loading rather than price handling.
									priceTag = "getItemById-fromItemSelect";
									requestType = "get";
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						commonUtil.executeHttpCall(context, servicePath, connectionList, this, requestType, priceTag, false, true);
					}
				}
				// Orders also request warehouse stock for the chosen item, whether or not a
				// customer price request was sent. warehouseId is left out when no warehouse is
				// selected.
				if ("Select Orders Item".equals(actionName)) {
					ConnectionList warehouseConnectionList = new ConnectionList();
					warehouseConnectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
					// The header warehouse container is preferred. The row container is used when
					// there is no header container, or when the header one holds no selection.
					ViewGroup itemWarehouseViewGroup = warehouseViewGroup == null
							? (ViewGroup) optionPageContainer.findViewWithTag("itemWarehouseName~container~" + invoiceRowId)
							: warehouseViewGroup;
					if (itemWarehouseViewGroup != null) {
						TextView warehouseTextView = itemWarehouseViewGroup.findViewById(R.id.tv_value);
						DropDown warehouseDropDown = null;
						if (warehouseTextView != null && warehouseTextView.getTag() != null && warehouseTextView.getTag() instanceof DropDown) {
							warehouseDropDown = (DropDown) warehouseTextView.getTag();
						} else {
							ViewGroup rowWarehouseViewGroup = optionPageContainer.findViewWithTag("itemWarehouseName~container~" + invoiceRowId);
							if (rowWarehouseViewGroup != null) {
								TextView rowWarehouseTextView = rowWarehouseViewGroup.findViewById(R.id.tv_value);
								if (rowWarehouseTextView != null && rowWarehouseTextView.getTag() != null && rowWarehouseTextView.getTag() instanceof DropDown) {
									warehouseDropDown = (DropDown) rowWarehouseTextView.getTag();
								}
							}
						}
						if (warehouseDropDown != null) {
							warehouseConnectionList.add(new VelvizaNameValuePair("warehouseId", warehouseDropDown.getId()));
						}
					}
					JSONArray itemIds = new JSONArray();
					// The id is wrapped as {"id":[value]}, for example {"id":["42"]} for item 42.
					itemIds.put(value);
					JSONObject itemIdObject = new JSONObject();
					try {
						itemIdObject.put("id", itemIds);
						warehouseConnectionList.add(new VelvizaNameValuePair("itemIds", itemIdObject.toString()));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					commonUtil.executeHttpCall(context, "dao/v6/items?a=getAllItemsByWareHouse", warehouseConnectionList, this, "post", "getWarehouseItem", false, true);
				}
				// This break ends the case whenever the page is not an advanced search, so the
				// block below runs only for "AdvancedSearch".
				break;
			}
			if ("AdvancedSearch".equals(optionIsFrom)) {
				ViewGroup itemNameViewGroup = optionPageContainer.findViewWithTag("itemName~container");
				try {
					// checkUncheckText must be item JSON here. A parse failure is only logged and
					// leaves the search field unchanged.
					JSONObject itemObject = new JSONObject(checkUncheckText);
					String itemName = itemObject.optString("itemName");
					String itemCode = itemObject.optString("itemCode");
					if (itemNameViewGroup != null) {
						DataPopulation.updateSearchSelectValue(itemNameViewGroup, itemName, value, itemCode);
					}
				} catch (JSONException e) {
					Log.d("LayoutGeneration", "onObjectSelect: " + e.getMessage());
				}
			}
			break;
		}
		case "Select Sales Return Item":
			salesReturnCreate.populateItemValue(context, value, checkUncheckText, invoiceRowId, optionPageContainer, sections,optionIsFrom,true,true,false);
			break;
		case "Select Supplier Item":
			connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
			// Here value is the supplier id, so the item comes from the itemId field.
			connectionList.add(new VelvizaNameValuePair("itemId", itemId));
			connectionList.add(new VelvizaNameValuePair("supplierId", value));

			ViewGroup currencyCodeedittext =  optionPageContainer.findViewWithTag("currencyCode~container");
			if(currencyCodeedittext !=null){
				TextView currencyCodeTextView = currencyCodeedittext.findViewById(R.id.tv_value);
				String currencyCode = currencyCodeTextView.getText().toString();
				connectionList.add(new VelvizaNameValuePair("updatedCurrencyCode", currencyCode));
			}
			// Kept as "id~name", for example "7~North Depot", alongside the supplier price
			// request.
			supplierData = value + "~" + name;
			commonUtil.executeHttpCall(context,"dao/supplier?a=getSupplierItemPriceBySupplierIdAndItemId", connectionList, this,"post","getSupplierItemPrice",false,true);
			break;
		case "Select Item Warehouse":
			if ("AdvancedSearch".equals(optionIsFrom)) {
				DataPopulation.updateSearchSelectValue((ViewGroup) optionPageContainer.findViewWithTag("itemWarehouseName~container"), name, value, null);
			}else{
				DataPopulation.updateSearchSelectValue((ViewGroup) optionPageContainer.findViewWithTag("itemWarehouseName~container~" + invoiceRowId), name, value,null);
				// Only orders recalculate quantities. A row warehouse passes its row id, and the
				// header warehouse in the next case passes an empty string.
				if(AppConstants.OBJECT_ORDERS==objectId){
					orderCreate.setItemQuantityByWarehouse(invoiceRowId);
				}
			}
			break;

		case "Select Warehouse":
			DataPopulation.updateSearchSelectValue((ViewGroup) optionPageContainer.findViewWithTag("warehouseName~container"), name, value,null);
			if(AppConstants.OBJECT_ORDERS==objectId && !"AdvancedSearch".equals(optionIsFrom)){
				orderCreate.setItemQuantityByWarehouse("");
			}
			break;
		case "Select Pricing":
		case "Select Item Pricing":
			ViewGroup customerViewGroup = optionPageContainer.findViewWithTag("customerName~container");
			ViewGroup itemViewGroup = optionPageContainer.findViewWithTag("itemName~container~" + invoiceRowId);
			String priceTagPrefix;
			// Orders keep their row price list under a different tag prefix than the other item
			// types.
			if(objectId==AppConstants.OBJECT_ORDERS){
				priceTagPrefix = "orderPriceListName";
			}else{
				priceTagPrefix = "itemPriceListName";
			}
			ViewGroup viewGroup = optionPageContainer.findViewWithTag(priceTagPrefix + "~container~" + invoiceRowId);
			ConnectionList connectionListItemPrice = new ConnectionList();
			if("Select Item Pricing".equals(actionName)) {
				if (customerViewGroup != null && itemViewGroup != null) {
					String servicePath = "dao/invoiceweb?a=getCustomerCategoryPriceListByCustomerId";
					String priceTag = "customerPriceList~~" +actionName;
					if(objectId==AppConstants.OBJECT_ORDERS){
						servicePath ="dao/v6/orders?a=getCustomerCategoryPriceListByCustomerIdAndItemId";
					}else if(objectId == AppConstants.OBJECT_INVOICE || objectId == AppConstants.OBJECT_ESTIMATES || objectId==AppConstants.OBJECT_WORKODERS){
                        priceTag = "customerPriceListForBom~~"+actionName;
                        DataRetrieval dataRetrieval = new DataRetrieval();
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = dataRetrieval.getJsonData(optionPageContainer, sections, context, objectId, actionType, false, null,"copyRow");

                            if(jsonObject != null) {
                                String sectionFieldName = "items";
                                if(objectId==AppConstants.OBJECT_INVOICE){
                                    sectionFieldName="itemLines";
                                }else if(objectId==AppConstants.OBJECT_WORKODERS) {
                                    sectionFieldName = "itemList";
                                }
                                JSONArray jsonArray = jsonObject.optJSONArray(sectionFieldName);
                                if (jsonArray != null && jsonArray.length() > 0) {
                                    // Only the first line of the collected data is sent.
                                    JSONObject object = jsonArray.optJSONObject(0);
                                    connectionListItemPrice.add(new VelvizaNameValuePair("items", String.valueOf(object)));
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
					TextView textViewObject = customerViewGroup.findViewById(R.id.tv_value);
					if (textViewObject != null && textViewObject.getTag() != null && textViewObject.getTag() instanceof DropDown) {
						DropDown dropdownObject = (DropDown) textViewObject.getTag();
						connectionListItemPrice.add(new VelvizaNameValuePair("accountId", dropdownObject.getId()));
					}else{
						connectionListItemPrice.add(new VelvizaNameValuePair("accountId", ""));
					}
					ViewGroup currencyCodeeditText =  optionPageContainer.findViewWithTag("currencyCode~container");
					if(currencyCodeeditText !=null){
						TextView currencyTextView = currencyCodeeditText.findViewById(R.id.tv_value);
						String currencyCode = currencyTextView.getText().toString();
						connectionListItemPrice.add(new VelvizaNameValuePair("updatedCurrencyCode", currencyCode));
						if(objectId == AppConstants.OBJECT_INVOICE){
							// Here globalObjectId is added for invoices only, not for every
							// non-order type.
							connectionListItemPrice.add(new VelvizaNameValuePair("globalObjectId", String.valueOf(objectId)));
						}
					}
					TextView itemTextView = itemViewGroup.findViewById(R.id.tv_value);
					DropDown itemDropDown;
					if (itemTextView != null && itemTextView.getTag() != null && itemTextView.getTag() instanceof DropDown) {
						itemDropDown = (DropDown) itemTextView.getTag();
						connectionListItemPrice.add(new VelvizaNameValuePair("productId", itemDropDown.getId()));
						// In this case value is the chosen price list id. No request is sent until
						// the row has an item selected.
						connectionListItemPrice.add(new VelvizaNameValuePair("priceListId", value));
						connectionListItemPrice.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
						commonUtil.executeHttpCall(context, servicePath, connectionListItemPrice, this, "post", priceTag, false, true);
					}
				}
			}else{
				if (customerViewGroup != null) {
					String accountId = "";
					TextView textViewObject = customerViewGroup.findViewById(R.id.tv_value);
					if (textViewObject != null && textViewObject.getTag() != null && textViewObject.getTag() instanceof DropDown) {
						DropDown dropdownObject = (DropDown) textViewObject.getTag();
						accountId = dropdownObject.getId();
					}
					// For "Select Pricing" the header price list field is updated, but only when a
					// customer container exists. Otherwise the row field found above is updated.
					viewGroup = optionPageContainer.findViewWithTag("priceListName~container");
					if(!"AdvancedSearch".equals(optionIsFrom)) {
						if (objectId == AppConstants.OBJECT_INVOICE) {
							invoiceCreate.setItemPriceList(accountId, value, sections, this, context, optionPageContainer);
						} else if(objectId == AppConstants.OBJECT_ORDERS){
							orderCreate.setItemPriceList(accountId, value, sections, this, context, optionPageContainer);
						} else if (objectId == AppConstants.OBJECT_ESTIMATES) {
							estimateCreate.setItemPriceList(context, accountId, value, sections, objectId,optionIsFrom);
						}else if(objectId==AppConstants.OBJECT_WORKODERS){
							workOrderCreate.setItemPriceList(accountId, value);
						}
					}
				}
			}
			// Called even when no container was found, since viewGroup may be null here.
			DataPopulation.updateSearchSelectValue(viewGroup, name, value, null);
			// Advanced search pages have no reference fields to fill.
			if(!"AdvancedSearch".equals(optionIsFrom)) {
				String fieldName = "itemPriceListName";
				if ("Select Pricing".equals(actionName)) {
					fieldName = "priceListName";
				}
				commonUtil.setReferenceAppFieldValue(referenceAppField, checkUncheckText, fieldName, optionPageContainer, value, invoiceRowId,false,optionIsFrom,this,objectId);
			}
			break;
		case "Select Receiving Item":
			receivingCreate.populateItemValue(context, value, checkUncheckText, invoiceRowId, optionPageContainer, sections,optionIsFrom,false);
			break;
		default:
			break;
		}

	}


	/**
	 * This flag helps to find the pricing and on tab is applied or not.
	 *
	 * @param container the container of field.
	 * @param resultObject  the resultObject for populated data.
	 */

	private void setPricingAloneAppliedTag(ViewGroup container, JSONObject resultObject) {
		// The flag is set only for results with priceListItems, and never when the pricing view is
		// tagged as having had its currency changed. An absent currency tag counts as unchanged.
		if(resultObject.has("priceListItems")) {
			TextView pricing = container.findViewWithTag("tv_bom~" + invoiceRowId);
			if(pricing != null) {
				if(pricing.getTag(R.string.is_currency_changed) != null) {
					boolean isCurrencyChanged = (boolean) pricing.getTag(R.string.is_currency_changed);
					if (!isCurrencyChanged) {
						pricing.setTag(R.string.is_pricing_alone_applied, true);
					}
				} else {
					pricing.setTag(R.string.is_pricing_alone_applied, true);
				}
			}
		}
	}
	/**
	 * Item id should not be occupied more than one time.
	 *
	 * @param expenseName expense String.
	 * @param itemId arrayList.
	 *
	 * @return boolean.
	 */
	private boolean searchItem(String expenseName, List<String> itemId) {
		// Returns true when no entry carries this expense, and also when the list is null or
		// empty. A false result means the expense is already used in a row.
		boolean result = true;
		int i;
		if(itemId !=null && itemId.size() > 0 && !itemId.isEmpty()) {
			for(i = 0; i < itemId.size(); i ++) {
				String item = expenseName;
				// Entries have the form "expenseId-rowId", and only the text before the first
				// hyphen is compared with expenseName.
				String[] res = itemId.get(i).split("-");
				if (item.equals(res[0])) {
					break;
				}
			}
			if(i == itemId.size()) {
				return result;
			} else {
				return false;
			}
		} else {
			return result;
		}
	}

	/**
	 * While item is remove it should be update itemId list.
	 *
	 * @param itemName is selected by expense item.
	 */

	private void deleteItemId(String itemName) {
		if (ExpenseReportCreate.itemId != null && (ExpenseReportCreate.itemId.size() > 0) && !ExpenseReportCreate.itemId.isEmpty()) {
			for (int i = 0; i < ExpenseReportCreate.itemId.size(); i++) {
				String item = itemName;
				String[] res = ExpenseReportCreate.itemId.get(i).split("-");
				// Here the row id after the first hyphen is compared, not the expense id.
				if (item.equals(res[1])) {
					ExpenseReportCreate.itemId.remove(i);
				}
			}
		}
	}

	/*
	 * This method used for setting the selected page currency code.
	 *
	 * @param selectedCurrencyCode
	 */
	private void setSelectedCurrencyCode(String selectedCurrencyCode) {
		this.selectedCurrencyCode = selectedCurrencyCode;
	}

	/*
	 * This method used for get the selected page currency code.
	 *
	 * @return selectedCurrencyCode
	 */

	private String getSelectedCurrencyCode() {
		return selectedCurrencyCode;
	}

	/**
	 * Adds a new row to the section layout by calling renderAddNewRow() and populates it with the
	 * selected data. For expense reports the category, itemized lines and inner sections are filled;
	 * for invoices the timesheet related fields are filled.
	 *
	 * @param expenseId
	 *            key value for customAttributes.
	 * @param data
	 *            expense item related data.
	 * @param layoutGeneration
	 *            instance for the LayoutGeneration
	 * @param pageContainer
	 *            where we need to search the section layout
	 * @param section
	 *            Section object.
	 * @param fragmentManager
	 *            FragmentManager.
	 * @param sectionLayout
	 *            where we need to add the new view(section linear layout).
	 * @param dropDownFields
	 *            dropDownFields.
	 * @param dependentFields
	 *            dependentFields.
	 * @param absoluteLayouts
	 *            absoluteLayouts.
	 */

	public void searchAndSelectExpense(String expenseId, String data,
                                       LayoutGeneration layoutGeneration, ViewGroup pageContainer,
                                       Section section, FragmentManager fragmentManager,
                                       LinearLayout sectionLayout, List<DropDown> dropDownFields,
                                       List<DropDown> dependentFields, List<DropDown> absoluteLayouts,
                                       String pageType, boolean isEdit, String sectionIdTableRowId) {
		try {
			JSONObject resultsObj = new JSONObject(data);
			JSONArray customAttributes = resultsObj.optJSONArray("customAttributes");
			// The new row must be rendered first, because the steps below read it back as the last
			// child of sectionLayout and use its tag as the row id in every view tag lookup.
			renderAddNewRow(layoutGeneration, context, pageContainer,
					fragmentManager, sectionLayout, dropDownFields,
					dependentFields, absoluteLayouts,null, pageType, isEdit, section, sectionIdTableRowId);
			ExpenseReportHelper expenseReportHelper = new ExpenseReportHelper(context);
			ViewGroup sectionAttributeContainer = (ViewGroup) sectionLayout
					.getChildAt(sectionLayout.getChildCount() - 1);
			Object selectSectionRowId = sectionAttributeContainer.getTag();

			dataPopulation.populateSectionAttribute(context, sectionAttributeContainer, section.getAttributes(),
					resultsObj, customAttributes, null, dependentFields,absoluteLayouts, null, selectSectionRowId.toString());

            if (objectId == AppConstants.OBJECT_EXPENSE_REPORT) {
                // Records the expense against its row as "expenseId-rowId", which is the format
                // searchItem and deleteItemId split on.
                ExpenseReportCreate.itemId.add(expenseId + "-" + selectSectionRowId.toString());
                if (selectSectionRowId instanceof String) {
                    ViewGroup expenseCategory = pageContainer.findViewWithTag("expenseCategoryName~container" + "~" + selectSectionRowId);
                    if (expenseCategory != null) {

                        String expenseCategoryId = resultsObj.optString("expenseCategoryId");
                        String expenseCategoryName = resultsObj.optString("expenseCategoryName");
                        String defaultExpenseCategoryId;
                        // The category is set only when both its id and name are non-empty.
                        // getUpdatedSetting may return a different id from the enabled category
                        // list, and the raw id is used when it returns null.
                        if (expenseCategoryId != null && !"".equals(expenseCategoryId) && expenseCategoryName != null && !"".equals(expenseCategoryName)) {
                            defaultExpenseCategoryId = commonUtil.getUpdatedSetting(expenseCategoryId, expenseCategoryName, expenseReportHelper
                                    .getExpenseReportCategoriesListEnabled());
                            if (defaultExpenseCategoryId != null) {
                                DataPopulation.populateSelectField(expenseCategory, expenseReportHelper.getExpenseReportCategoriesListEnabled(),
                                        defaultExpenseCategoryId, true);
                            } else {
                                DataPopulation.populateSelectField(expenseCategory, expenseReportHelper.getExpenseReportCategoriesListEnabled(),
                                        expenseCategoryId, true);
                            }
                        }
                    }
                    JSONArray resultArray = resultsObj.optJSONArray("itemizedExpenseLines");
                    itemizedContainer = pageContainer.findViewWithTag(sectionAttributeContainer.getTag() + "~itemizedConatiner");
                    CategorizedExpenses categorizedExpenses = new CategorizedExpenses(context, sectionLayout, pageContainer, itemizedContainer,
                            "table".equals(section.getSectionType()), (String) sectionAttributeContainer.getTag());
                    categorizedExpenses.renderTrackingModeAttributes(resultsObj.optString("expenseCategoryId"), section, false);
                    if (resultArray != null && resultArray.length() > 0) {
                        for (int i = 0; i < resultArray.length(); i++) {
                            JSONObject resultObj = resultArray.optJSONObject(i);
                            String id = resultObj.optString("id");
                            String itemId = resultObj.optString("itemName");
                            String itemValue = resultObj.optString("amount");
                            // Itemized amounts are matched to their fields by item name within
                            // this row, and lines with no matching field are skipped.
                            ViewGroup attributeContainer = pageContainer.findViewWithTag(itemId + "~container~" + sectionAttributeContainer.getTag());
                            if (attributeContainer != null) {
                                EditText editText = attributeContainer.findViewById(R.id.et_value);
                                editText.setText(itemValue);
                            }

                        }
                    }
                    List<Section> sectionList = section.getInnerSections();
                    if (sectionList != null && sectionList.size() > 0) {
                        for (int sectionCount = 0; sectionCount < sectionList.size(); sectionCount++) {
                            Section section1 = sectionList.get(sectionCount);
                            String sectionEnabled = section1.getIsEnabled();
                            ViewGroup sectionAttributeContainer1 = pageContainer.findViewWithTag(section1.getId() + "~" + sectionAttributeContainer.getTag());
                            // Inner sections are filled only when their isEnabled value is the
                            // string "true".
                            if ("true".equals(sectionEnabled)) {
                                dataPopulation.populateSectionAttribute(context, sectionAttributeContainer1, section1.getAttributes(),
                                        resultsObj, customAttributes, null, null, null, null, (String) sectionAttributeContainer.getTag());
                            }
                        }

                    }
                }
            } else if (objectId == AppConstants.OBJECT_INVOICE) {
                if(selectSectionRowId instanceof String){
                    ViewGroup expenseItemNameContainer = pageContainer.findViewWithTag("employeeName~container~" + selectSectionRowId);
					ViewGroup quantityContainer = pageContainer.findViewWithTag("quantity~container~" + selectSectionRowId);
					ViewGroup ratecontainer = pageContainer.findViewWithTag("unitPrice~container~" + selectSectionRowId);

					if(quantityContainer != null) {
						EditText etValue  = quantityContainer.findViewById(R.id.et_value);
						// Quantity comes from numberOfMinutes, except for invoices created from
						// timesheets and for timesheet lines in Edit, which use totalHours. Either
						// value defaults to "0", and the field is locked afterwards.
						String numberOfMinutes = resultsObj.optString("numberOfMinutes", "0");
						if (!(this.createTagName == null) && "InvoiceFromTimesheet".equals(this.createTagName)) {
							numberOfMinutes = resultsObj.optString("totalHours", "0");
						} else if (resultsObj.has("timesheetId") && this.actionType != null && "Edit".equals(this.actionType)) {
							numberOfMinutes = resultsObj.optString("totalHours", "0");
						}
						etValue.setText(numberOfMinutes);
						etValue.setEnabled(false);
					}
					if(ratecontainer != null){
						EditText etValue = ratecontainer.findViewById(R.id.et_value);
						etValue.setText(resultsObj.optString("rate", "0"));
					}

					if(expenseItemNameContainer != null) {
						String timesheetId = resultsObj.optString("timesheetId");
						// appHrEmployee holds the name under the key "emplyeeName" as spelled
						// here.
						JSONObject appHrEmployeeObject = resultsObj.optJSONObject("appHrEmployee");//emplyeeName
						String employeeName = "";
						String employeeId = "";
						if(appHrEmployeeObject != null) {
							employeeName = appHrEmployeeObject.optString("emplyeeName");
							employeeId = appHrEmployeeObject.optString("employeeId");
						}
						if (!(this.createTagName == null) && "InvoiceFromTimesheet".equals(this.createTagName)) {
							employeeName = resultsObj.optString("employeeName");
							employeeId = resultsObj.optString("employeeId");
						} else if (resultsObj.has("timesheetId") && this.actionType != null && "Edit".equals(this.actionType)) {
							employeeName = resultsObj.optString("employeeName");
							employeeId = resultsObj.optString("employeeId");
						}
						// The employee is written only when both a trimmed name and an id are
						// present.
						if(!"".equals(employeeName.trim())) {
							if(!"".equals(employeeId)) {
								DataPopulation.updateSearchSelectValue(expenseItemNameContainer, employeeName, timesheetId, employeeId);
							}
						}
						TextView tvValue = expenseItemNameContainer.findViewById(R.id.tv_value);
						ImageView ivRemove = expenseItemNameContainer.findViewById(R.id.iv_remove);
						ViewGroup rlValueContainer = expenseItemNameContainer.findViewById(R.id.rl_value_container);
						// Once a dropdown value is selected, the value, its remove icon and its
						// container stop accepting changes.
						if (!"".equals(tvValue.getText()) && tvValue.getTag() != null) {
							if ((tvValue.getTag() instanceof DropDown)) {
								tvValue.setEnabled(false);
								ivRemove.setVisibility(View.GONE);
								rlValueContainer.setClickable(false);
							}
						}
					}
					
					ViewGroup extendedAmountContainer = pageContainer.findViewWithTag("timesheetAmount~container~" + selectSectionRowId);
					if(extendedAmountContainer != null) {
						EditText extendedAmountEditText = extendedAmountContainer.findViewById(R.id.et_value);
						TextView tvLabel = extendedAmountContainer.findViewById(R.id.tv_label);
						String extendedAmount = resultsObj.optString("amount");
						extendedAmount = AppCommonUtil.convertExponentialToBigDecimalString(AppUtil.parseDouble(("".equals(extendedAmount) && ".".equals(extendedAmount)) ? "0.0" : extendedAmount));
						String scale = (String) tvLabel.getTag(R.string.scale_tag);
						// The scale comes from the label's tag, and the amount is printed with
						// Locale.ENGLISH, so scale "2" and 12.5 give "12.50".
						extendedAmountEditText.setText(String.format(Locale.ENGLISH, "%."+ scale +"f", AppUtil.parseDouble(extendedAmount)));
					}
				}
            }
		} catch (Exception e) {
			// Any failure is logged and the method returns, leaving in place whatever was already
			// added or filled.
			Log.d("LayoutGeneration", "onObjectSelect:" + e.getMessage());
		}

	}

	/**
	 * If advanced search is mandatory then show the mandatory symbols, otherwise the label in red color.
	 *
	 * @param lobj
	 * @param container
	 * @param pageType
	 */
	protected void advancedSearchMandatory(JSONObject lobj, ViewGroup container, String pageType){
		if(lobj != null && container != null) {
			// Mandatory markers apply only on AdvancedSearch pages.
			if("AdvancedSearch".equals(pageType)) {
				JSONObject advanced = lobj.optJSONObject("advanced");
				boolean isMandatory = advanced.optBoolean("isMandatory", false);
				if (isMandatory) {
					View mandatorySymbol = container.findViewById(R.id.view_mandatory);
					View mandatorySymbolBetweenTo = container.findViewById(R.id.view_mandatory_to);
					if (mandatorySymbol != null) {
						mandatorySymbol.setVisibility(View.VISIBLE);
						if(mandatorySymbolBetweenTo != null){
							mandatorySymbolBetweenTo.setVisibility(View.VISIBLE);
						}
					} else {
						// When no mandatory symbol view exists, the label turns red instead.
						TextView tvLabel = container.findViewById(R.id.tv_label);
						if(tvLabel != null){
							tvLabel.setTextColor(Color.RED);
						}
					}
				}
			}
		}
	}

	/**
	 * Advanced search privilege and enable check
	 * @param attribute - attribute
	 * @param pageType - pageType
	 * @param attributeId - whether the privilege check is skipped
	 * @return whether the field is enabled for advanced search
	 */

	protected boolean advancedSearchFieldPrivilegeEnabling(Attribute attribute, String pageType, boolean attributeId) {
		boolean privilegeCheck;
		boolean advancedSearchEnabled;
		// Pages other than AdvancedSearch, and attributes without a search object, are always
		// enabled.
		if ("AdvancedSearch".equals(pageType)) {
			JSONObject lobj = attribute.getSearchObject();
			if(!attributeId) {
				if (lobj == null) {
					return true;
				}
				privilegeCheck = true;
				JSONObject advanced = lobj.optJSONObject("advanced");
				JSONObject privilege;
				if (advanced.has("privilege")) {
					privilege = advanced.optJSONObject("privilege");
					String privilegeName = privilege.optString("name");
					// "Select one" or an id of "-1" means no privilege is set, so the check is
					// skipped and passes.
					if (!"Select one".equalsIgnoreCase(privilegeName) && !"-1".equals(privilege.optString("id"))) {
						privilegeCheck = AppUtil.checkPrivilege(privilegeName);
					}
				}
				// isEnabled is read only when the privilege check passed. Without isEnabled, the
				// privilege result decides.
				if (advanced.has("isEnabled") && privilegeCheck) {
					advancedSearchEnabled = advanced.optBoolean("isEnabled", false);
				} else {
					advancedSearchEnabled = privilegeCheck;
				}
				// Both branches also require that the attribute is not marked noPrivilege for
				// editing.
				boolean allowEdit = isAllowEdit(attribute, "Edit");
				return (advancedSearchEnabled && allowEdit);
			} else  {
				if(lobj == null) {
					return true;
				}
				// In this branch no privilege is checked, and a missing isEnabled means the field
				// is enabled.
				JSONObject advanced = lobj.optJSONObject("advanced");
				if (advanced.has("isEnabled")) {
					advancedSearchEnabled = advanced.optBoolean("isEnabled", false);
				} else  {
					advancedSearchEnabled = true;
				}
				boolean allowEdit = isAllowEdit(attribute, "Edit");
				return (advancedSearchEnabled && allowEdit);
			}

		}
		return true;
	}
	/**
	 * Only the field labels are will be hidden
	 * @param isVisible - result
	 * @param container - container
	 * @param pageType - pageType
	 */

	protected void setLabelVisibility(String isVisible, ViewGroup container, String pageType){
		if("false".equals(isVisible)){
			if(!"AdvancedSearch".equals(pageType)) {
				if(container != null) {
					// INVISIBLE keeps the space of the hidden container so the layout does not
					// shift, and AdvancedSearch pages keep the label shown.
					container.setVisibility(View.INVISIBLE);
				}
			}
		}
	}
	/**
	 * Privilege Check
	 * @param privilege - privilege
	 * @param pageType - pageType
	 * @return privilegeCheck
	 */

	protected boolean createFieldPrivilege(JSONObject privilege, String pageType){
		// Create privileges apply only outside Edit and AdvancedSearch pages. A missing privilege,
		// a missing name, "Select one" or an id of "-1" all allow the field.
		if(!"Edit".equals(pageType) && !"AdvancedSearch".equals(pageType)) {
			if(privilege != null && privilege.has("name")){
				String privilegeName = privilege.optString("name");
				if(!"Select one".equalsIgnoreCase(privilegeName) && !"-1".equals(privilege.optString("id"))) {
					/**
					 * return false when not have the create privilege.
					 */
					return AppUtil.checkPrivilege(privilegeName);
				}
			}
		}
		return true;
	}
	/**
	 * check the privilege for edit
	 * @param has_privilege - has_privilege
	 * @param privilegeType - privilegeType
	 */

	protected void isHasEditPrivilege(ViewGroup has_privilege, Attribute attributes, String privilegeType) {
		if ("Edit".equals(privilegeType)) {
			JSONObject getSelectedEdit = attributes.getSelectedEditPrivilege();
			JSONObject getSelectedview = attributes.getSelectedViewPrivilege();
			String editType = commonUtil.editFieldPrivilege(getSelectedEdit, getSelectedview);
			switch (editType) {
				case "noPrivilege":
					// noPrivilege removes the whole field, and viewOnly disables it through the
					// tag name of the first right-data entry. Any other result leaves the field
					// editable.
					has_privilege.setVisibility(View.GONE);
					break;
				case "viewOnly":
					String tagName = attributes.getRightData().get(0).getTagName();
					setFieldEnabling(has_privilege,tagName);
					break;
			}
		}
	}
	/**
	 * check the privilege for edit
	 * @param attributes - attributes
	 * @param privilegeType - privilegeType
	 * @return has_privilege
	 */
	protected boolean isAllowEdit(Attribute attributes, String privilegeType){
		boolean has_privilege = true;
		if("Edit".equals(privilegeType)){
			JSONObject getSelectedEdit = attributes.getSelectedEditPrivilege();
			JSONObject getSelectedview = attributes.getSelectedViewPrivilege();
			String editType = commonUtil.editFieldPrivilege(getSelectedEdit, getSelectedview);
			if(editType.equals("noPrivilege")) {
				has_privilege = false;
			}
		}
		return has_privilege;
	}
	/**
	 * Set the Enabling false
	 * @param has_privilege - has_privilege
	 * @param tagName - tagName
	 *
	 */
	private void setFieldEnabling(ViewGroup has_privilege, String tagName) {
		if(has_privilege != null) {
			View view;
			// For phone and email type fields only the label is disabled.
			if("phoneType".equals(tagName)|| "emailType".equals(tagName)){
				TextView phoneEmailTypeLabel = has_privilege.findViewById(R.id.tv_label);
				phoneEmailTypeLabel.setEnabled(false);
			} else {
				view = has_privilege.findViewWithTag(tagName);
				LinearLayout valueLayout = has_privilege.findViewWithTag(tagName + "~value~layout");
				// title and followupRemindar are never disabled directly. Like fields whose tagged
				// view is missing, they fall back to disabling the children of the value layout.
				if (view != null && !"title".equals(tagName) && !"followupRemindar".equals(tagName)) {
					if (view instanceof EditText || view instanceof Spinner || view instanceof TextView || view instanceof ImageView) {
						view.setEnabled(false);
					} else if (view instanceof RichEditor) {
						RichEditor richEditor = (RichEditor) view;
						richEditor.setInputEnabled(false);
						richEditor.clearFocusEditor();
					} else if (view instanceof LinearLayout) {
						LinearLayout linearLayout = (LinearLayout) view;
						commonUtil.childViewEnabling(linearLayout,"disable");
					}
				} else if (valueLayout != null) {
					commonUtil.childViewEnabling(valueLayout,"disable");
				}
			}
		}
	}
	/**
	 * Restricts the number precision of the field.
	 * @param numberPrecision - number precision
	 * @param editText - EditText
	 *
	 */
	private void setPrecisionValue(int numberPrecision, EditText editText) {
		InputFilter[] filterArray = new InputFilter[1];
		// The limit counts every character, including the sign and the point, so a precision of 5
		// allows "123.4" but not "123.45". It also replaces any other filter on the field.
		filterArray[0] = new InputFilter.LengthFilter(numberPrecision);
		editText.setFilters(filterArray);
	}

	/**
	 * Restricts the number scale of the field.
	 * @param editText - EditText
	 * @param numberPrecision - number precision
	 * @param numberScale - number scale
	 * @param numberDigit - numberDigit
	 *
	 */
	private void setScaleValue(final EditText editText, final int numberPrecision, final int numberScale, final int numberDigit) {
		// setFilters replaces every existing filter, so a length limit set by setPrecisionValue
		// does not survive this call, and the reverse is also true.
		editText.setFilters(new InputFilter[]{
				new InputFilter() {
					@Override
					public CharSequence filter(CharSequence source, int start,
											   int end, Spanned dest, int dstart, int dend) {
						String result = null;
						// Only insertions are checked, and deletions always pass. Returning null
						// keeps the typed text, and returning "" drops it.
						if (end > start) {
							String destTxt = dest.toString();
							String resultingTxt = destTxt.substring(0, dstart) + source.subSequence(start, end) + destTxt.substring(dend);
							// The text after the edit must be an optional minus sign and then
							// either at most numberDigit digits with no point, or at most
							// numberPrecision digits, a point and at most numberScale decimals.
							// With numberDigit 3, numberPrecision 5 and numberScale 2, "123" and
							// "12345.67" pass and "1234" is rejected.
							String patterns = "^\\-?(\\d{0,"+ numberDigit +"}|\\d{0,"+ numberPrecision +"}\\.\\d{0,"+numberScale+"})$";
							String scale;
							// Once the current text is longer than numberDigit characters, the
							// integer part is held to numberDigit digits and a point is required.
							// The length counts the sign too, so with numberDigit 3 the text
							// "-123" already switches to this stricter pattern.
							if(editText.getText().toString().length() > numberDigit){
								scale = "^\\-?(\\d{0,"+ numberDigit +"}\\.\\d{0,"+numberScale+"})$";
							} else {
								scale = patterns;
							}
							if (!resultingTxt.matches(scale)) {
								result = "";
							}
						}
						return result; }} });
	}
	/** formatNumber() is used for to format the number based on the scale value.
	 * @param scale represents the number of decimal places
	 * @param number represents the value.
	 * @return formattedNumber
	 */
	private String formatNumber(int scale, double number) {
		// The "#" integer part prints no leading zero, so 0.5 with scale 2 gives ".50", and
		// callers prepend "0" for that reason. DecimalFormat rounds half-even by default, so 0.125
		// with scale 2 gives ".12".
		StringBuilder pattern = new StringBuilder(scale + 2);
		pattern.append("#.");
		for (int index = 0; index < scale; index++) {
			pattern.append("0");
		}

		// Locale.ENGLISH keeps the decimal separator a point whatever the device locale is.
		DecimalFormat format = (DecimalFormat) NumberFormat.getNumberInstance(Locale.ENGLISH);
		format.applyPattern(pattern.toString());

		return format.format(number);
	}
	/** setRoundingMethod() is used for to set the rounding method of value.
	 * @param lEditText represents the value.
	 * @param rounding_method represents the rounding method.
	 * @param scale represents number scale.
	 * @param number_type represents number type.
	 */
	private void setRoundingMethod(EditText lEditText, String rounding_method, int scale, String number_type) {
		String value = lEditText.getText().toString();

		// An empty field or a lone point is formatted as zero instead of failing to parse.
		if ("".equals(value) || ".".equals(value)) {
			value = "0";
		}

		// With no rounding method, fields whose type is not "number" are still padded to the
		// scale, while "number" fields are left as typed.
		if ("".equals(rounding_method) && !"number".equals(number_type)) {
			double valueDouble = AppUtil.parseDouble(value);
			String formattedNumber  = formatNumber(scale, valueDouble);
			if(formattedNumber != null && formattedNumber.startsWith(".")) {
				lEditText.setText("0" + formattedNumber);
			} else {
				lEditText.setText(formattedNumber);
			}
		}

		// Method "0" only pads or rounds to the scale, so with scale 2 the value 2.4 becomes
		// "2.40".
		if ("0".equals(rounding_method)) {
			double valueDouble = AppUtil.parseDouble(value);
			String formattedNumber  = formatNumber(scale, valueDouble);
			if(formattedNumber != null && formattedNumber.startsWith(".")) {
				lEditText.setText("0" + formattedNumber);
			} else {
				lEditText.setText(formattedNumber);
			}
		} else if ("1".equals(rounding_method)) {
			double valueDouble = AppUtil.parseDouble(value);
			double roundOffValue = Math.round(valueDouble);
			String formattedNumber  = formatNumber(scale, roundOffValue);
			if(formattedNumber != null && formattedNumber.startsWith(".")) {
				lEditText.setText("0" + formattedNumber);
			} else {
				lEditText.setText(formattedNumber);
			}
		} else if ("2".equals(rounding_method)) {
			double valueDouble = AppUtil.parseDouble(value);
			double roundOffValue = Math.ceil(valueDouble);
			String formattedNumber  = formatNumber(scale, roundOffValue);
			if(formattedNumber != null && formattedNumber.startsWith(".")) {
				lEditText.setText("0" + formattedNumber);
			} else {
				lEditText.setText(formattedNumber);
			}
		} else if ("3".equals(rounding_method)) {
			double valueDouble = AppUtil.parseDouble(value);
			double roundOffValue = Math.floor(valueDouble);
			String formattedNumber  = formatNumber(scale, roundOffValue);
			if(formattedNumber != null && formattedNumber.startsWith(".")) {
				lEditText.setText("0" + formattedNumber);
			} else {
				lEditText.setText(formattedNumber);
			}
		}
	}
	/**
	 * Following method helps to set the attached document into the upload container of the field.
	 *
	 * @param context - context
	 * @param resultObject - resultObject
	 * @param selectedSectionRowId - selectedSectionRowId
	 * @param fieldTag - fieldTag
	 */
	public static void setAttachedDocumentView(Context context, JSONObject resultObject, String selectedSectionRowId, String fieldTag) {
		// optionPageContainer must be set beforehand, and nothing happens when it or the result is
		// null.
		if(resultObject != null && optionPageContainer != null) {
			View attachmentContainer;
			LinearLayout uploadCaptureContainer;
			// Table rows tag their fields with a "~rowId" suffix, while fields outside a table
			// have none.
			if (selectedSectionRowId != null && !"".equals(selectedSectionRowId)) {
				attachmentContainer = optionPageContainer.findViewWithTag(fieldTag + "~container" + "~" + selectedSectionRowId);
			} else {
				attachmentContainer = optionPageContainer.findViewWithTag(fieldTag + "~container");
			}
			if(attachmentContainer != null) {
				uploadCaptureContainer = attachmentContainer.findViewById(R.id.ll_upload_capture_container);
				LinearLayout uploadContainer = uploadCaptureContainer.findViewById(R.id.ll_upload_container);
				// affiliateLogoId holds one document, so it replaces whatever is shown, while
				// other fields add to the list.
				if ("affiliateLogoId".equals(fieldTag)) {
					setDocumentView(context, resultObject, uploadContainer, true);
				} else {
					setDocumentView(context, resultObject, uploadContainer, false);
				}
			}
		}
	}

	/**
	 * Following method helps to add a view for the attached document.
	 *
	 * @param context - context
	 * @param jsonObject - jsonObject
	 * @param llAttachmentContent - llAttachmentContent
	 * @param isReplaceAll - whether existing views are removed first
	 */
	private static void setDocumentView(Context context, JSONObject jsonObject, final ViewGroup llAttachmentContent, boolean isReplaceAll) {
		if(jsonObject != null && llAttachmentContent != null) {
			final View attachedDocuments = LayoutInflater
					.from(context).inflate(R.layout.attendees_and_association,
							llAttachmentContent, false);
			TextView docName = attachedDocuments.findViewById(androidx.media.R.id.text);
			ImageView removeDocument = attachedDocuments.findViewById(R.id.remove);
			ImageView appIcon = attachedDocuments.findViewById(R.id.app_icon);
			appIcon.setVisibility(View.GONE);
			String documentName = jsonObject.optString("documentName");
			// The result object is kept on the name view's tag.
			docName.setTag(jsonObject);
			docName.setText(documentName);
			docName.setTextColor(Color.BLACK);
			removeDocument.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					llAttachmentContent.removeView(attachedDocuments);
				}
			});
			if(isReplaceAll) {
				llAttachmentContent.removeAllViews();
				llAttachmentContent.addView(attachedDocuments, 0);
			} else {
				// The new document goes after the ones already listed.
				llAttachmentContent.addView(attachedDocuments);
			}
		}
	}
	/**
	 * Set place holder for Scale if the result is 0
	 *
	 * @param editText - editText
	 * @param attributes - attributes
	 */
	private void setPlaceHolder(EditText editText, Attribute attributes){
		String scale = attributes.getScale();

		int numberScale = 0;
		try {
			// An empty or "." scale means no decimals, and a non-numeric one falls back to 2.
			if(!"".equals(scale) && !".".equals(scale)) {
					try {
						numberScale = Integer.parseInt(scale);
					} catch (Exception ex) {
						numberScale = 2;
					}

			} else {
				numberScale = 0;
			}
		} catch (NumberFormatException nfe) {
			/**
			 * nothing is handled as default scale will be applied
			 */
		}
		// A hint is set only for a positive scale, so scale 3 gives "0.000".
		if(numberScale > 0) {
			String formattedNumber = formatNumber(numberScale, Double.parseDouble("0"));
			if (formattedNumber.startsWith(".")) {
				editText.setHint("0" + formattedNumber);
			} else {
				editText.setHint(formattedNumber);
			}
		}
	}

    public void setVisibilityData(Attribute attribute, View mockView, String viewFor, JSONObject dataJsonObject, String rowId, boolean isTableAttribute) {
        if (attribute.isVisible() && dataJsonObject != null) {
            String attributeId = attribute.getAttributeId();
            ConditionSetModel attributeVisibility = attribute.getVisibilityModel();
            if (attributeVisibility != null && attributeVisibility.isConditional() && !"AdvancedSearch".equals(viewFor)) {
                // When the visibility is conditional, the view starts GONE. Nothing in this method
                // makes it visible again.
                mockView.setVisibility(View.GONE);
                List<ConditionSets> conditionSets = attributeVisibility.getConditionSets();
                if (isTableAttribute && rowId != null) {
                    // The row rewrite must run before setCriteriaMapData below, so the driving ids
                    // registered for visibility are the row-suffixed ones.
                    conditionSets = tableAttributeCriteria(conditionSets, rowId);

                    // Address attributes are keyed with their address attribute id as well
                    if ("address_type_attr".equals(attributeId) || "address_line1_attr".equals(attributeId)
                            || "address_line2_attr".equals(attributeId) || "address_city_attr".equals(attributeId)
                            || "address_state_attr".equals(attributeId) || "address_zipcode_attr".equals(attributeId)
                            || "address_country_attr".equals(attributeId) || "delivery_instruction_attr".equals(attributeId)) {
                        // Example key: "address_city_attr~r1~~addr2". The "~~" part keeps address
                        // fields from separate addresses in the same row apart.
                        attrIdToVisibleCriteriaArray.put(attribute.getAttributeId() + "~" + rowId + "~~" + attribute.getAddressAttributeId(), conditionSets);
                    } else {
                        attrIdToVisibleCriteriaArray.put(attribute.getAttributeId() + "~" + rowId, conditionSets);
                    }
                } else {
                    if ("address_type_attr".equals(attributeId) || "address_line1_attr".equals(attributeId)
                            || "address_line2_attr".equals(attributeId) || "address_city_attr".equals(attributeId)
                            || "address_state_attr".equals(attributeId) || "address_zipcode_attr".equals(attributeId)
                            || "address_country_attr".equals(attributeId) || "delivery_instruction_attr".equals(attributeId)) {
                        attrIdToVisibleCriteriaArray.put(attribute.getAttributeId() + "~~" + attribute.getAddressAttributeId(), conditionSets);
                    } else {
                        attrIdToVisibleCriteriaArray.put(attribute.getAttributeId(), conditionSets);
                    }
                }
                setCriteriaMapData(conditionSets, "visibility", attributeId);
            }
        } else {
            // This branch is also reached when the attribute is visible but dataJsonObject is
            // null; in that case nothing changes. An invisible attribute is hidden everywhere
            // except in AdvancedSearch.
            if (!attribute.isVisible() && !"AdvancedSearch".equals(viewFor)) {
                mockView.setVisibility(View.GONE);
            }
        }
    }


    public void setMandatoryData(Attribute attribute, View mockView, String viewFor, JSONObject dataJsonObject, String rowId, boolean isTableAttribute) {
        JSONObject attrData = attribute.getAttributeData();
        String isMandatory = attribute.getIsMandatory();

        // A non-null attribute data object overrides the attribute's own flag, even when it has no
        // "isMandatory" key. An empty string there counts as not mandatory.
        if (attrData != null) {
            isMandatory = attrData.optString("isMandatory");
        }
        if ("true".equalsIgnoreCase(isMandatory)) {
            ConditionSetModel mandatoryModel = attribute.getMandatoryModel();
            if (dataJsonObject != null && mandatoryModel != null && mockView != null && mandatoryModel.isConditional() && !"AdvancedSearch".equals(viewFor)) {
                // This assumes the mock view holds tv_label; otherwise setTextColor throws.
                TextView label = (TextView) mockView.findViewById(R.id.tv_label);
                label.setTextColor(Color.BLACK);

                commonUtil.setToolTipToLabel(mockView, attribute.getIsHelpTextEnabled(), attribute.getHelpMessage(), viewFor);

                label.setTextColor(context.getResources().getColor(R.color.lable_color_gray));
                // The attribute is marked not mandatory here. A later call with no attribute data
                // therefore fails the check above and registers nothing again.
                attribute.setIsMandatory("false");
                List<ConditionSets> conditionSets = mandatoryModel.getConditionSets();

                if (isTableAttribute && rowId != null) {
                    conditionSets = tableAttributeCriteria(conditionSets, rowId);
                    attrIdToMandatoryCriteriaArray.put(attribute.getAttributeId() + "~" + rowId, conditionSets);
                } else {
                    attrIdToMandatoryCriteriaArray.put(attribute.getAttributeId(), conditionSets);
                }
                setCriteriaMapData(conditionSets, "Mandatory", attribute.getAttributeId());
            }
        }
    }


    public void setValueData(Attribute attribute, View mockView, String viewFor, JSONObject dataJsonObject, String rowId, boolean isTableAttribute) {
        if (mockView != null && dataJsonObject != null) {
            String attributeId = "";
            ViewGroup optionLayout = null;
            String tagType = "";
            if (attribute != null) {
                attributeId = attribute.getAttributeId();
                List<Attribute.Right> rightData = attribute.getRightData();
                if (rightData != null && rightData.size() > 0) {
                    tagType = rightData.get(0).getTagType();
                }
            }

            ConditionSetModel valueModel = attribute.getValueModel();

            if (valueModel != null && valueModel.isConditional() && !"AdvancedSearch".equals(viewFor)) {
                // The tag type comes from the first right-side entry only. With no entries it
                // stays "", and no container is looked up.
                if ("select".equals(tagType)) {
                    optionLayout = (ViewGroup) mockView.findViewById(R.id.rl_value_container);
                } else if ("check".equals(tagType)) {
                    optionLayout = (ViewGroup) mockView.findViewById(R.id.ll_value_container);
                } else if ("radio".equals(tagType)) {
                    optionLayout = (ViewGroup) mockView.findViewById(R.id.rg_value_container);
                }

                List<ConditionSets> conditionSets = valueModel.getConditionSets();
                // Table rows are keyed as attribute id plus "~" plus row id, the same as the
                // visibility and mandatory maps.
                if (isTableAttribute && rowId != null) {
                    conditionSets = tableAttributeCriteria(conditionSets, rowId);
                    attrIdToValueCriteriaArray.put(attribute.getAttributeId() + "~" + rowId, conditionSets);
                } else {
                    attrIdToValueCriteriaArray.put(attribute.getAttributeId(), conditionSets);
                }

                setCriteriaMapData(conditionSets, "value", attributeId);
            }
        }
    }

    /**
     * Registers the driving attribute of every condition against the given attribute id for the
     * given criteria type; for "tableCriteria" the driving ids are suffixed with the given row id.
     */
    private List<ConditionSets> setCriteriaMapData(List<ConditionSets> conditionSets, String type, String attributeId) {

        if (conditionSets != null) {
            for (ConditionSets cca : conditionSets) {
                if (cca != null) {
                    List<Groups> groups = cca.getGroups();
                    if (groups != null) {
                        for (Groups groups1 : groups) {
                            if (groups1 != null) {
                                List<Conditions> conditions = groups1.getConditions();
                                if (conditions != null && conditions.size() > 0) {
                                    for (Conditions condition : conditions) {
                                        ConditionSetModel.Attribute drivingAttr = null;
                                        // With no usable attribute on the condition, the id stays
                                        // "" and the attribute is registered under the empty key.
                                        String drivingAttrId = "";
                                        boolean isDrivingAttr = false;
                                        // Only "value" lists are kept free of duplicates. For the
                                        // other types this flag stays false, so the same attribute
                                        // id can be appended more than once under a driving id.
                                        boolean isValueExists = "value".equalsIgnoreCase(type);
                                        if (condition != null) {
                                            // An explicit driving attribute wins. Its id comes
                                            // from getId, falling back to getAttributeId. For a
                                            // plain condition attribute the order is reversed.
                                            // isDrivingAttr records which setter must be used when
                                            // the id is rewritten later.
                                            drivingAttr = condition.getDrivingAttribute();
                                            if (drivingAttr != null) {
                                                drivingAttrId = drivingAttr.getId();
                                                isDrivingAttr = true;
                                                if (drivingAttrId == null) {
                                                    drivingAttrId = drivingAttr.getAttributeId();
                                                }
                                            } else {
                                                drivingAttr = condition.getAttribute();
                                                if (drivingAttr != null) {
                                                    drivingAttrId = drivingAttr.getAttributeId();
                                                    if (drivingAttrId == null) {
                                                        drivingAttrId = drivingAttr.getId();
                                                    }
                                                }
                                            }
                                            // A "~" suffix is kept only when the part before it is
                                            // listed in tableAttributeIds. Otherwise the suffix is
                                            // dropped and written back into the condition, so
                                            // "amount~r1" becomes "amount". If tableAttributeIds
                                            // is null, every suffix is dropped.
                                            if (drivingAttrId != null && drivingAttrId.contains("~")) {
                                                String baseAttrId = drivingAttrId.split("~")[0];

                                                boolean isValidTableAttr = tableAttributeIds != null && tableAttributeIds.contains(baseAttrId) ? true : false;

                                                if (!isValidTableAttr) {
                                                    if (isDrivingAttr && drivingAttr != null) {
                                                        drivingAttr.setId(baseAttrId);
                                                    } else if (drivingAttr != null) {
                                                        drivingAttr.setAttributeId(baseAttrId);
                                                    }
                                                    drivingAttrId = baseAttrId;
                                                }
                                            }
                                            // For the first registration under a driving id this
                                            // is a new array. Later ones append to the stored
                                            // array, and the remove-then-put leaves a single entry
                                            // for the key.
                                            JSONArray drivingAttrArray = new JSONArray();
                                            if ("visibility".equalsIgnoreCase(type)) {
                                                if (drivingAttrIdToAttrId.containsKey(drivingAttrId)) {
                                                    drivingAttrArray = drivingAttrIdToAttrId.get(drivingAttrId);
                                                    drivingAttrIdToAttrId.remove(drivingAttrId);
                                                }
                                                drivingAttrArray.put(attributeId);
                                                drivingAttrIdToAttrId.put(drivingAttrId, drivingAttrArray);
                                            } else if ("Section_visibility".equalsIgnoreCase(type)) {
                                                if (drivingVisibleSectionAttr.containsKey(drivingAttrId)) {
                                                    drivingAttrArray = drivingVisibleSectionAttr.get(drivingAttrId);
                                                    drivingVisibleSectionAttr.remove(drivingAttrId);
                                                }
                                                drivingAttrArray.put(attributeId);
                                                drivingVisibleSectionAttr.put(drivingAttrId, drivingAttrArray);
                                            } else if ("Mandatory".equalsIgnoreCase(type)) {
                                                if (drivingAttrIdToMandatory.containsKey(drivingAttrId)) {
                                                    drivingAttrArray = drivingAttrIdToMandatory.get(drivingAttrId);
                                                    drivingAttrIdToMandatory.remove(drivingAttrId);
                                                }
                                                drivingAttrArray.put(attributeId);
                                                drivingAttrIdToMandatory.put(drivingAttrId, drivingAttrArray);
                                            } else if ("value".equalsIgnoreCase(type)) {
                                                if (drivingAttrIdToValueAttrId.containsKey(drivingAttrId)) {
                                                    drivingAttrArray = drivingAttrIdToValueAttrId.get(drivingAttrId);
                                                    drivingAttrIdToValueAttrId.remove(drivingAttrId);
                                                }
                                                // Any earlier entry equal to attributeId clears the
                                                // flag, so a repeated call adds nothing. The array
                                                // is still put back under the driving id.
                                                for (int daCount = 0; daCount < drivingAttrArray.length(); daCount++) {
                                                    if (drivingAttrArray.optString(daCount).equals(attributeId)) {
                                                        isValueExists = false;
                                                    }
                                                }
                                                if (isValueExists) {
                                                    drivingAttrArray.put(attributeId);
                                                }

                                                drivingAttrIdToValueAttrId.put(drivingAttrId, drivingAttrArray);
                                            } else if ("tableCriteria".equalsIgnoreCase(type)) {
                                                if (drivingAttrId != null) {
                                                    Attribute tableAttribute = attrIdToAttribute.get(drivingAttrId);
                                                    if (tableAttribute == null || "true".equals(tableAttribute.getIsTableAttribute())) {
                                                        if (isDrivingAttr && drivingAttr != null) {
                                                            drivingAttr.setId(drivingAttrId.split("~")[0] + "~" + attributeId);
                                                        } else if (drivingAttr != null) {
                                                            drivingAttr.setAttributeId(drivingAttrId.split("~")[0] + "~" + attributeId);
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
        }
        return conditionSets;
    }

    private List<ConditionSets> tableAttributeCriteria(List<ConditionSets> conditionSets, String rowId) {

        // The row id is passed in the attribute id slot, so "tableCriteria" rewrites each driving
        // id to base plus "~" plus row id. For example, "qty~x" with row "r5" becomes "qty~r5".
        // The returned list is the same one passed in, now changed in place.
        return setCriteriaMapData(conditionSets, "tableCriteria", rowId);
    }

    private View renderTimeSheetTableAttribute(Context context, ViewGroup vgPageContainer, LinearLayout parent, View mockView
            , String rowId, String screenFor) {
        LinearLayout mainView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.time_sheet_total_view, null, false);
        EditText etTotal = (EditText) mainView.findViewById(R.id.et_total);

        final LinearLayout startDateContainer = (LinearLayout) vgPageContainer.findViewWithTag("startDate~container");
        final LinearLayout endDateContainer = (LinearLayout) vgPageContainer.findViewWithTag("endDate~container");
        // The containers are found by tag once, but their text is read only on click, so the dates
        // and customer current at that moment are used.
        final ViewGroup vgCustomer = (ViewGroup) vgPageContainer.findViewWithTag("customerName~container");

        if (mockView != null && !"AdvancedSearch".equals(screenFor)) {
            ImageView sectionEdit = (ImageView) mockView.findViewById(R.id.section_edit);
            sectionEdit.setImageResource(R.drawable.ic_action_new);
            sectionEdit.setVisibility(View.VISIBLE);

            String isMultiProject = "N";
            String canCreate = "N";
            // The add button is hidden only for project-based or copied time sheets that are
            // single-project, linked to a project, and whose allow-create flag is "N".
            if ("from_project".equals(createTagName) || "from_another_timesheet".equals(createTagName)) {
                if ("Create".equals(screenFor)) {
                    if ("from_another_timesheet".equals(createTagName)) {
                        isMultiProject = timeSheetHelper.getIsEditMultiProject();
                    } else {
                        isMultiProject = timeSheetHelper.getIsCreateMultiProject();
                    }

                } else if ("Edit".equals(screenFor)) {
                    isMultiProject = timeSheetHelper.getIsEditMultiProject();
                }
                // For "Create" from another time sheet, the edit multi-project flag is used.
                if ("N".equals(isMultiProject) && !"noProject".equals(commonUtil.isFromProject(indexObject))) {
                    canCreate = timeSheetHelper.getIsAllowCreate();
                    if ("N".equals(canCreate)) {
                        sectionEdit.setVisibility(View.GONE);
                    }
                }
            }

            ImageView sectionSearch = (ImageView) mockView.findViewById(R.id.section_search);
            sectionSearch.setImageResource(R.drawable.ic_action_search);
            sectionSearch.setVisibility(View.GONE);

            sectionEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LoadTasksHoursView fragment = new LoadTasksHoursView();

                    String startDate = null;
                    String endDate = null;
                    String customerId = "";
                    if (startDateContainer != null) {
                        TextView tvStartDate = (TextView) startDateContainer.findViewById(R.id.tv_value);

                        startDate = tvStartDate != null ? tvStartDate.getText().toString().trim() : null;
                    }
                    if (endDateContainer != null) {
                        TextView tvEndDate = (TextView) endDateContainer.findViewById(R.id.tv_value);
                        endDate = tvEndDate != null ? tvEndDate.getText().toString().trim() : null;
                    }
                    if (vgCustomer != null) {
                        TextView tvCustomer = (TextView) vgCustomer.findViewById(R.id.tv_value);

                        Object object = tvCustomer != null ? tvCustomer.getTag() : null;

                        if (object instanceof DropDown) {
                            customerId = ((DropDown) object).getId();
                        }
                    }

                    String format = DefaultConstants.getDefaultConstantsInstance().getUserData().getDateFormat();
                    // The period list is stored on the total field before the task-hour fragment
                    // is initialised with mainView.
                    etTotal.setTag(commonUtil.formPeriodsArray(startDate, endDate, format));

                    // Copied rows linked to a project are opened as "from_project"; otherwise the
                    // row id is passed through.
                    if ("from_another_timesheet".equals(rowId)) {
                        if ("noProject".equals(commonUtil.isFromProject(timeSheetHelper.getIndexObject()))) {
                            fragment.initTaskHour(LayoutGeneration.this, mainView, "Add", rowId, vgPageContainer);
                        } else {
                            fragment.initTaskHour(LayoutGeneration.this, mainView, "Add", "from_project", vgPageContainer);
                        }
                    } else {
                        fragment.initTaskHour(LayoutGeneration.this, mainView, "Add", rowId, vgPageContainer);
                    }

                    // Each new row gets a fresh id made from a fixed prefix and a random number.
                    String appendId = "velviza_table_attribute_row" + commonUtil.getRandomNumber();

                    Bundle args = new Bundle();
                    args.putString("startDate", startDate);
                    args.putString("endDate", endDate);
                    args.putString("rowId", appendId);

                    // customerId is added only when the customer label carries a DropDown tag.
                    if(!"".equals(customerId)) {
                        args.putString("customerId", customerId);
                    }

                    // The multi-project flag sent to the fragment follows optionIsFrom, while the
                    // button's visibility above follows screenFor. For a Create copied from
                    // another time sheet linked to no project, the flag is not sent.
                    if ("from_project".equals(createTagName) || "from_another_timesheet".equals(createTagName)) {
                        if ("Create".equals(optionIsFrom)) {
                            if ("from_another_timesheet".equals(createTagName)) {
                                String isMultiProject = timeSheetHelper.getIsEditMultiProject();

                                if (!"noProject".equals(commonUtil.isFromProject(timeSheetHelper.getIndexObject()))) {
                                    args.putString("isMultiProject", isMultiProject);
                                }
                            } else {
                                args.putString("isMultiProject", timeSheetHelper.getIsCreateMultiProject());
                            }
                        } else if ("Edit".equals(optionIsFrom)) {
                            String isMultiProject = timeSheetHelper.getIsEditMultiProject();
                            args.putString("isMultiProject", isMultiProject);
                        }
                    }
                    fragment.setArguments(args);
                    // This context is the method parameter, not the field. It must be an
                    // VelvizaHomePage, or the cast fails.
                    Context ctx = context;
                    AppCommonUtil.hideSoftKeyboard(ctx, v);
                    ((VelvizaHomePage) ctx).switchFragment(fragment, "addNewTaskHour");
                }
            });

            mainView.setTag("task_hour_view");

            parent.addView(mainView);


            // For "emptyRow" the parent is cleared completely, including the view just added and
            // any earlier children.
            if ("emptyRow".equals(rowId)) {
                parent.removeAllViews();
            }

            // Fill the row from the time sheet's index object
            if ("Edit".equals(screenFor) || "from_another_timesheet".equals(rowId)) {
                populateTimeSheetRow(null, mainView, context, "populate", timeSheetHelper.getIndexObject());
            }
        }
        // The caller always receives null. The rendered view is reachable only through parent and
        // its "task_hour_view" tag.
        return null;
    }

    /**
     * Builds or updates the task rows of the time sheet table. The type is "select" (add or edit
     * one row from taskRowData as a JSON object), "populate" (rows from expandData), or "template"
     * / "project" (rows from taskRowData as a JSON array). Any other type changes nothing. A
     * JSONException is logged, and any rows added before it stay in the table.
     */
    private void populateTimeSheetRow(String taskRowData, ViewGroup vgPageContainer, Context ctx,
                                      String type, JSONObject expandData) {
        LinearLayout tableContainer = vgPageContainer.findViewById(R.id.ll_task_container);
        EditText etTotal = vgPageContainer.findViewById(R.id.et_total);
        try {
            if ("select".equals(type)) {
                JSONObject taskListObject = new JSONObject(taskRowData);
                String isFrom = taskListObject.optString("isFrom", "Add");
                String rowId = taskListObject.optString("rowId");
                View taskRowContainer;
                // isFrom defaults to "Add", which inflates a new row. Any other value updates the
                // existing row that carries the same rowId tag, so that row must already be in the
                // table.
                if (isFrom != null && "Add".equals(isFrom)) {
                    taskRowContainer = LayoutInflater.from(ctx).inflate(R.layout.time_sheet_task_row, null);
                    taskRowContainer.setTag(rowId + "~container");
                    tableContainer.addView(taskRowContainer);
                } else {
                    taskRowContainer = tableContainer.findViewWithTag(rowId + "~container");
                }

                TextView tvTaskTitle = taskRowContainer.findViewById(R.id.tv_task_name);
                final TextView tvProject = taskRowContainer.findViewById(R.id.tv_project);
                TextView tvSubTotal = taskRowContainer.findViewById(R.id.tv_sub_total);
                ImageView ivRemove = taskRowContainer.findViewById(R.id.iv_remove);
                LinearLayout taskContainer = taskRowContainer.findViewById(R.id.task_container);

                // The remove icon is hidden only when coming from a project and both multi-project
                // creation and deletion are "N".
                if ("from_project".equals(createTagName) && ("N".equals(timeSheetHelper.getIsCreateMultiProject())) &&
                        ("N".equals(timeSheetHelper.getIsAllowDelete()))){
                    ivRemove.setVisibility(View.GONE);
                }
                String taskName = taskListObject.optString("taskName");
                String subTotal = taskListObject.optString("subtotal");
                JSONObject taskObject = taskListObject.optJSONObject("taskObject");
                String projectId = taskObject.optString("projectId");
                String projectName = taskObject.optString("projectName");
                if (projectId != null && !"".equals(projectId)) {
                    tvProject.setText(projectName);
                    tvProject.setVisibility(View.VISIBLE);
                }
                tvTaskTitle.setText(taskName);
                tvSubTotal.setText(subTotal);


                double tempTotal = 0.0;
                ivRemove.setTag(rowId);
                // The row's full JSON is kept as a string tag on the clickable container.
                // timeSheetRowPopulation sends it on as "data", so this tag must always hold the
                // current row state.
                taskContainer.setTag(taskRowData);

                // The grand total is recomputed from every row's subtotal text, including the one
                // just set above, so this loop must stay after tvSubTotal.setText. For example,
                // rows showing 2.5 and 3 give "5.50". Each child of the table is cast to
                // LinearLayout, so only inflated task rows may be added to it.
                for (int row = 0; row < tableContainer.getChildCount(); row++) {
                    LinearLayout childView = (LinearLayout) tableContainer.getChildAt(row);
                    TextView tvTotal = childView.findViewById(R.id.tv_sub_total);
                    tempTotal = tempTotal + AppUtil.parseDouble(tvTotal.getText().toString());
                }
                if (etTotal != null) {
                    etTotal.setText(String.format(Locale.ENGLISH, "%.2f", tempTotal));
                }

                taskContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        timeSheetRowPopulation(view, vgPageContainer);
                    }
                });

                ivRemove.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                     removeTimeSheetRow(view, tableContainer, vgPageContainer);

                    }
                });
            } else if ("populate".equals(type)) {
                if (expandData != null) {
                    JSONArray taskWorkLogArray = expandData.optJSONArray("taskWorkLogList");
                    JSONArray taskHoursArray = expandData.optJSONArray("taskHoursList");
                    JSONArray taskDataList = expandData.optJSONArray("taskList");
                    String startDate = expandData.optString("startDate");
                    String endDate = expandData.optString("endDate");
                    String format = DefaultConstants.getDefaultConstantsInstance().getUserData().getDateFormat();
                    // The total field's tag holds the periods array for the date range, and it is
                    // reset on every full rebuild.
                    etTotal.setTag(commonUtil.formPeriodsArray(startDate, endDate, format));
                    ArrayList<String> dateArrayToShow = new ArrayList<>();
                    List<String> dateList = commonUtil.getDateList(dateArrayToShow, startDate, endDate, DefaultConstants.getDefaultConstantsInstance().getUserData().getDateFormat(), "EEE dd MMM");

                    int row = 0;
                    if (taskDataList != null && taskDataList.length() > 0) {
                        while (row < taskDataList.length()) {
                            View taskRowContainer = LayoutInflater.from(ctx).inflate(R.layout.time_sheet_task_row, null);
                            String rowId = "velviza_table_attribute_row" + commonUtil.getRandomNumber();

                            LinearLayout taskContainer = taskRowContainer.findViewById(R.id.task_container);

                            TextView tvTaskTitle = taskRowContainer.findViewById(R.id.tv_task_name);
                            TextView tvProject = taskRowContainer.findViewById(R.id.tv_project);
                            TextView tvSubTotal = taskRowContainer.findViewById(R.id.tv_sub_total);
                            ImageView ivRemove = taskRowContainer.findViewById(R.id.iv_remove);
                            //check for removing the row
                            if (("from_project".equals(createTagName)||"from_another_timesheet".equals(createTagName)) && ("N".equals(timeSheetHelper.getIsEditMultiProject())
                                    && !"noProject".equals(commonUtil.isFromProject(expandData)) && "N".equals(timeSheetHelper.getIsAllowDelete()))){
                                ivRemove.setVisibility(View.GONE);
                            }

                            JSONObject taskObj = taskDataList.optJSONObject(row);

                            JSONObject hoursObject = new JSONObject();
                            JSONObject taskObject = new JSONObject();
                            String taskHoursList;
                            // If work logs come with the data, entry "row" of taskWorkLogList
                            // pairs with entry "row" of taskHoursList. Otherwise the logs are
                            // rebuilt from the task's workLogData over the visible dates, with
                            // "date" dropped, an empty description, workLogId "0" and durations
                            // joined with commas. For example, durations 2, 0 and 3 give "2,0,3".
                            if (taskWorkLogArray != null && taskWorkLogArray.length() > 0) {
                                JSONArray taskWorkLogList = taskWorkLogArray.optJSONArray(row);
                                taskHoursList = taskHoursArray.optString(row);
                                hoursObject.put("taskHoursList", taskHoursList);
                                hoursObject.put("taskWorkLogList", taskWorkLogList);
                            } else {
                                JSONArray workLogData = taskObj.optJSONArray("workLogData");
                                JSONArray workLogArray = commonUtil.formWorkLogArray(workLogData, dateList);
                                StringBuilder taskHours = new StringBuilder();
                                for (int k = 0; k < workLogArray.length(); k++) {
                                    JSONObject workLogObj = workLogArray.optJSONObject(k);
                                    workLogObj.remove("date");
                                    workLogObj.put("description", "");
                                    workLogObj.put("workLogId", "0");
                                    taskHours.append(workLogObj.optString("durations"));
                                    if (k != workLogArray.length() - 1) {
                                        taskHours.append(",");
                                    }
                                }
                                taskHoursList = taskHours.toString();
                                hoursObject.put("taskHoursList", taskHoursList);
                                hoursObject.put("taskWorkLogList", workLogArray);
                            }

                            String taskName = taskObj.optString("taskName");
                            String taskId = taskObj.optString("taskId");
                            JSONObject taskObjer = new JSONObject();
                            taskObjer.put("taskName", taskName);
                            taskObjer.put("taskId", taskId);

                            // The project fields go to different places depending on the mode. For
                            // a single project without multi-project edit, they are stored on the
                            // outer row object and are not shown on the row. Otherwise, they are
                            // stored in the inner taskObject and shown on the row when projectId
                            // is non-empty.
                            if ("from_project".equals(createTagName) || "from_another_timesheet".equals(createTagName)) {
                                if ("N".equals(timeSheetHelper.getIsEditMultiProject())){
                                    if ("singleProject".equals(commonUtil.isFromProject(expandData))){
                                        String projectName = expandData.optString("projectName");
                                        String projectId = expandData.optString("projectId");
                                        taskObject.put("projectName", projectName);
                                        taskObject.put("projectId", projectId);
                                    }
                                }else{
                                    String projectName = taskObj.optString("projectName");
                                    String projectId = taskObj.optString("projectId");
                                    taskObjer.put("projectName", projectName);
                                    taskObjer.put("projectId", projectId);
                                    if (projectId != null && !"".equals(projectId)) {
                                        tvProject.setText(projectName);
                                        tvProject.setVisibility(View.VISIBLE);
                                    }
                                }
                            }

                            String subTotal = commonUtil.calculateSubTotal(taskHoursList);
                            taskObject.put("taskObject", taskObjer);
                            taskObject.put("hoursObject", hoursObject);
                            taskObject.put("rowId", rowId);
                            taskObject.put("taskName", taskName);
                            taskObject.put("subtotal", subTotal);
                            taskObject.put("type", "populate");

                            tvTaskTitle.setText(taskName);
                            tvSubTotal.setText(subTotal);
                            ivRemove.setTag(rowId);
                            taskRowContainer.setTag(rowId + "~container");
                            taskContainer.setTag(taskObject.toString());
                            tableContainer.addView(taskRowContainer);
                            taskContainer.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    timeSheetRowPopulation(view, vgPageContainer);
                                }
                            });
                            ivRemove.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    removeTimeSheetRow(view, tableContainer, vgPageContainer);

                                }
                            });

                            row++;
                        }
                    }
                    // In populate mode, the total comes from the server's "totalHours" (defaulting
                    // to "0") and is not summed from the rows built above.
                    etTotal.setText(String.format(Locale.ENGLISH, "%.2f", Double.parseDouble(expandData.optString("totalHours", "0"))));
                }

            } else if ("template".equals(type)) {
                LinearLayout startDateContainer =  ObjectCreate.pageContainer.findViewWithTag("startDate~container");
                LinearLayout endDateContainer =   ObjectCreate.pageContainer.findViewWithTag("endDate~container");
                ArrayList<String> dateArrayToShow = new ArrayList<>();
                JSONArray taskWorkLogArray = new JSONArray(taskRowData);
                // Template and project data replace the whole table. Old rows are cleared before
                // the new ones are built, so the total below counts only the new rows.
                tableContainer.removeAllViews();
                String startDate = null;
                // The date range is read from the form's start and end date fields. If a field is
                // absent, its date stays null.
                if (startDateContainer != null) {
                    TextView tvSate = startDateContainer.findViewById(R.id.tv_value);
                    if (tvSate != null) {
                        startDate = tvSate.getText().toString().trim();
                    }
                }

                String endDate = null;
                if (endDateContainer != null) {
                    TextView tvSate = endDateContainer.findViewById(R.id.tv_value);
                    if (tvSate != null) {
                        endDate = tvSate.getText().toString().trim();
                    }
                }

                // This local commonUtil shadows the field for the rest of this branch.
                AppCommonUtil commonUtil = new AppCommonUtil(ctx);
                List<String> dateList = commonUtil.getDateList(dateArrayToShow, startDate, endDate, DefaultConstants.getDefaultConstantsInstance().getUserData().getDateFormat(), "EEE dd MMM");
                int row = 0;
                double taskLength = 0.0;
                if (taskWorkLogArray.length() > 0) {
                    while (row < taskWorkLogArray.length()) {
                        View taskRowContainer = LayoutInflater.from(ctx).inflate(R.layout.time_sheet_task_row, null);
                        final String rowId = "velviza_table_attribute_row" + commonUtil.getRandomNumber();

                        LinearLayout parentContainer = taskRowContainer.findViewById(R.id.task_container);

                        TextView tvTaskTitle = taskRowContainer.findViewById(R.id.tv_task_name);
                        TextView tvSubTotal = taskRowContainer.findViewById(R.id.tv_sub_total);
                        ImageView ivRemove = taskRowContainer.findViewById(R.id.iv_remove);

                        JSONObject taskContainerObject = new JSONObject();
                        JSONObject taskObject = taskWorkLogArray.optJSONObject(row);

                        JSONObject hoursObject = formHoursObject(dateList, taskObject);

                        String taskName = taskObject.optString("name");
                        JSONObject taskObjer = new JSONObject();
                        taskObjer.put("taskName", taskName);
                        taskObjer.put("taskId", null);

                        String subTotal = commonUtil.calculateSubTotal(hoursObject.optString("taskHoursList"));

                        taskContainerObject.put("taskObject", taskObjer);
                        taskContainerObject.put("hoursObject", hoursObject);
                        taskContainerObject.put("rowId", rowId);
                        taskContainerObject.put("taskName", taskName);
                        taskContainerObject.put("subtotal", subTotal);
                        // calculateSubTotal must return a numeric string. Otherwise
                        // Double.parseDouble throws a NumberFormatException, which the
                        // JSONException handler does not catch.
                        taskLength += Double.parseDouble(subTotal);

                        tvTaskTitle.setText(taskName);
                        tvSubTotal.setText(subTotal);

                        ivRemove.setTag(rowId);
                        taskRowContainer.setTag(rowId + "~container");
                        parentContainer.setTag(taskContainerObject.toString());
                        tableContainer.addView(taskRowContainer);

                        parentContainer.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                timeSheetRowPopulation(view, vgPageContainer);
                            }
                        });
                        ivRemove.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                               removeTimeSheetRow(view, tableContainer, vgPageContainer);

                            }
                        });
                        row++;
                    }
                }
                etTotal.setText(String.format(Locale.ENGLISH, "%.2f", taskLength));
                etTotal.setTag(commonUtil.formPeriodsArray(startDate, endDate, DefaultConstants.getDefaultConstantsInstance().getUserData().getDateFormat()));
            } else if ("project".equals(type)) {
                LinearLayout startDateContainer =  ObjectCreate.pageContainer.findViewWithTag("startDate~container");
                LinearLayout endDateContainer = ObjectCreate.pageContainer.findViewWithTag("endDate~container");
                ArrayList<String> dateArrayToShow = new ArrayList<>();
                JSONArray tasks = new JSONArray(taskRowData);
                tableContainer.removeAllViews();
                String startDate = null;
                if (startDateContainer != null) {
                    TextView tvSate = startDateContainer.findViewById(R.id.tv_value);
                    if (tvSate != null) {
                        startDate = tvSate.getText().toString().trim();
                    }
                }

                String endDate = null;
                if (endDateContainer != null) {
                    TextView tvSate = endDateContainer.findViewById(R.id.tv_value);
                    if (tvSate != null) {
                        endDate = tvSate.getText().toString().trim();
                    }
                }
                AppCommonUtil commonUtil = new AppCommonUtil(ctx);
                List<String> dateList = commonUtil.getDateList(dateArrayToShow, startDate, endDate, DefaultConstants.getDefaultConstantsInstance().getUserData().getDateFormat(), "EEE dd MMM");
                double taskLength = 0.0;
                if (tasks.length() > 0) {
                    for (int row = 0; row < tasks.length(); row++) {
                        View taskRowContainer = LayoutInflater.from(ctx).inflate(R.layout.time_sheet_task_row, null);
                        final String rowId = "velviza_table_attribute_row" + commonUtil.getRandomNumber();

                        LinearLayout parentContainer = taskRowContainer.findViewById(R.id.task_container);

                        TextView tvTaskTitle = taskRowContainer.findViewById(R.id.tv_task_name);
                        TextView tvSubTotal = taskRowContainer.findViewById(R.id.tv_sub_total);
                        ImageView ivRemove = taskRowContainer.findViewById(R.id.iv_remove);
                        //check for removing the row
                        if ("from_project".equals(createTagName) && ("N".equals(timeSheetHelper.getIsCreateMultiProject())
                                && "N".equals(timeSheetHelper.getIsAllowDelete()))){
                            ivRemove.setVisibility(View.GONE);
                        }

                        JSONObject taskContainerObject = new JSONObject();
                        JSONObject taskObject = tasks.optJSONObject(row);

                        JSONObject hoursObject = formHoursObject(dateList, commonUtil.getTaskHours(taskObject));

                        String taskName = taskObject.optString("taskName");
                        String taskId = taskObject.optString("taskId");
                        String projectName = taskObject.optString("projectName");
                        String projectId = taskObject.optString("projectId");

                        JSONObject taskObjer = new JSONObject();
                        taskObjer.put("taskName", taskName);
                        taskObjer.put("taskId", taskId);

                        String subTotal = commonUtil.calculateSubTotal(hoursObject.optString("taskHoursList"));
                        taskContainerObject.put("taskObject", taskObjer);
                        taskContainerObject.put("hoursObject", hoursObject);
                        taskContainerObject.put("rowId", rowId);
                        taskContainerObject.put("taskName", taskName);
                        taskContainerObject.put("subtotal", subTotal);
                        taskContainerObject.put("projectName", projectName);
                        taskContainerObject.put("projectId", projectId);

                        taskLength += Double.parseDouble(subTotal);

                        tvTaskTitle.setText(taskName);
                        tvSubTotal.setText(subTotal);

                        ivRemove.setTag(rowId);
                        taskRowContainer.setTag(rowId + "~container");
                        parentContainer.setTag(taskContainerObject.toString());
                        tableContainer.addView(taskRowContainer);

                        parentContainer.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                timeSheetRowPopulation(view, vgPageContainer);
                            }
                        });
                        ivRemove.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                removeTimeSheetRow(view, tableContainer, vgPageContainer);

                            }
                        });
                    }
                }
                etTotal.setText(String.format(Locale.ENGLISH, "%.2f", taskLength));
                etTotal.setTag(commonUtil.formPeriodsArray(startDate, endDate, DefaultConstants.getDefaultConstantsInstance().getUserData().getDateFormat()));
            }
        } catch (JSONException e) {
            Log.d("LayoutGeneration::", "populateTimeSheetRow: " + e.getMessage());
        }
    }

    private void removeTimeSheetRow(View view, LinearLayout tableContainer, ViewGroup vgPageContainer){
        // Rows are found by tag. The remove icon carries the bare rowId, and its row root carries
        // rowId + "~container". Every row builder in this class sets both tags, and this lookup
        // depends on that pairing. Because rowId comes from a random number, two rows with the
        // same id would make this lookup return whichever matches first.
        LinearLayout parentContainer = tableContainer.findViewWithTag(view.getTag() + "~container");
        TextView tvTemp = parentContainer.findViewById(R.id.tv_sub_total);
        EditText etTotal = vgPageContainer.findViewById(R.id.et_total);
        String subTotalStr = etTotal.getText().toString();
        // The row's subtotal is read before the row is removed, because the row's views are gone
        // afterwards. The result is written with String.valueOf(float), not the "%.2f" format the
        // builders use, so 5.50 minus 2.5 shows as "3.0". Both texts must parse as numbers; a
        // NumberFormatException is not caught here.
        float totalHours = Float.parseFloat(subTotalStr) - (Float.parseFloat(tvTemp.getText().toString()));
        etTotal.setText(String.valueOf(totalHours));
        tableContainer.removeView(parentContainer);
    }

    /**
     * To load fragment to render task with filtered dates
     *
     * @param view , the clicked view
     */
    private void timeSheetRowPopulation(View view, ViewGroup vgPageContainer) {
        ImageView ivRemove = view.findViewById(R.id.iv_remove);
        LoadTasksHoursView taskHoursView = new LoadTasksHoursView();
        LinearLayout startDateContainer =  ObjectCreate.pageContainer.findViewWithTag("startDate~container");
        String startDate = null;
        if (startDateContainer != null) {
            TextView tvSate = startDateContainer.findViewById(R.id.tv_value);
            if (tvSate != null) {
                startDate = tvSate.getText().toString().trim();
            }
        }
        LinearLayout endDateContainer =  ObjectCreate.pageContainer.findViewWithTag("endDate~container");
        String endDate = null;
        if (endDateContainer != null) {
            TextView tvSate = endDateContainer.findViewById(R.id.tv_value);
            if (tvSate != null) {
                endDate = tvSate.getText().toString().trim();
            }
        }
        ViewGroup customerContainer = ObjectCreate.pageContainer.findViewWithTag("customerName~container");
        String customerId = "";
        if(customerContainer != null) {
            TextView tvCustomer = customerContainer.findViewById(R.id.tv_value);
            if (tvCustomer != null) {
                if (tvCustomer.getTag() instanceof DropDown) {
                    DropDown customerDrop = (DropDown) tvCustomer.getTag();
                    customerId = customerDrop.getId();
                }
            }
        }
        // For "from_another_timesheet", initTaskHour is called further down with a tag that may be
        // changed to "from_project". Every other case calls it once here with the unchanged tag.
        if (!"from_another_timesheet".equals(createTagName)){
            taskHoursView.initTaskHour(this,vgPageContainer,"Edit",createTagName, ObjectCreate.pageContainer);
        }
        Bundle args = new Bundle();
        args.putString("startDate",startDate);
        args.putString("endDate",endDate);
        // Every row builder tags the remove icon with the rowId, which identifies the row to the
        // task hours screen.
        args.putString("rowId",ivRemove.getTag().toString());
        args.putString("data",view.getTag().toString());
        // customerId is sent only when the customer field holds a DropDown tag.
        if(!"".equals(customerId)){
            args.putString("customerId",customerId);
        }
        // isMultiProject stays "N" unless the option is "Create" or "Edit", which read the create
        // or edit setting respectively.
        if ("from_project".equals(createTagName)) {
            String isMultiProject = "N";
            if ("Create".equals(optionIsFrom)){
                isMultiProject = timeSheetHelper.getIsCreateMultiProject();
            }
            else if("Edit".equals(optionIsFrom)){
                isMultiProject = timeSheetHelper.getIsEditMultiProject();
            }
            args.putString("isMultiProject", isMultiProject);
        } else if ("from_another_timesheet".equals(createTagName)) {
            String editMultiProject = timeSheetHelper.getIsEditMultiProject();
            String fromTag = "from_another_timesheet";
            // With multi-project edit "N", the screen is treated as a project time sheet only when
            // the indexed data holds a single project. Otherwise, the tag stays
            // "from_another_timesheet" and isMultiProject is not set.
            if ("N".equals(editMultiProject)) {
                JSONObject expandData = timeSheetHelper.getIndexObject();
                if ("singleProject".equals(commonUtil.isFromProject(expandData))) {
                    args.putString("isMultiProject", editMultiProject);
                    fromTag = "from_project";
                }

            } else {
                args.putString("isMultiProject", editMultiProject);
                fromTag = "from_project";
            }
            taskHoursView.initTaskHour(this,vgPageContainer,"Edit",fromTag, ObjectCreate.pageContainer);
        }
        taskHoursView.setArguments(args);
        // The context must be the VelvizaHomePage activity, or this cast throws.
        VelvizaHomePage fragmenTransition = (VelvizaHomePage) context;
        AppCommonUtil.hideSoftKeyboard(context, view);
        fragmenTransition.switchFragment(taskHoursView, "populateTask");
    }

    /**
     * Builds one work log entry per visible date, each with workLogId "0" and an empty
     * description, together with the comma-joined hours string. An empty dateList gives "" and an
     * empty array.
     */
    private JSONObject formHoursObject(List<String> dateList, JSONObject taskObject) {
        JSONObject hoursObject = new JSONObject();
        JSONArray taskWorkLog = new JSONArray();
        StringBuilder taskHours = new StringBuilder();
        try {
            int i = 0;
            while (i < dateList.size()) {
                // The hour lookup key is the first three characters of each "EEE dd MMM" label,
                // which is the weekday name, so "Mon 05 Feb" reads taskObject's "Mon". A missing
                // key yields "", so Mon=2, no Tue, Wed=1.5 gives "2,,1.5". In a range longer than
                // seven days, the same weekday key is read again for each repeat.
                String dateKey = dateList.get(i).substring(0, 3);
                String taskHour = taskObject.optString(dateKey);
                taskHours.append(taskHour);
                JSONObject workLogText = new JSONObject();
                workLogText.put("durations", taskHour);
                workLogText.put("workLogId", "0");
                workLogText.put("description", "");
                taskWorkLog.put(workLogText);

                if (i != dateList.size() - 1) {
                    taskHours.append(",");
                }
                i++;
            }
            hoursObject.put("taskHoursList", taskHours.toString());
            hoursObject.put("taskWorkLogList", taskWorkLog);

        } catch (JSONException e) {
            Log.d("LoadTasksHoursView", "retrieveDateAndHours: " + e.getMessage());
        }
        return hoursObject;
    }


    // Hold the driving field which triggers the formula fields(except Date formula - See drivingDateAttributes)
    protected List<String> drivingFormulaAttributes;
    //<formulaAttribute, <formula fields (formula tag name)>> - for updating the formula fields while editing the driving attr which is in list
    protected Map<String, List<String>> tagNameToFormulaList;
    //<dateAttr, <tagName of the date formula fields list>>
    protected Map<String, List<String>> tagNameToDateList;
    //<dynAttr, <tagName of the dynamic date formula fields list>>
    public Map<String, List<String>> tagNameToDynamicDateList;
    /**
     * Maps a currency code source id to the container tags of fields whose currency follows it.
     */
    protected Map<String, List<String>> currencyMapDependency;
    /**
     * Section id mapped to the condition sets that decide its visibility.
     */
    public Map<String,List<ConditionSetModel.ConditionSets>> sectionIdToVisibleCriteriaArray;

    /**
     * Builds one work log per task, taking its duration from the same position in the
     * comma-separated hours. The raw hours string is kept as taskHoursList. hours must not be
     * null.
     */
    private JSONObject formHoursObject(List<String> tasks, String hours) {
        // Split the hours based on ','
        String[] hoursArray = hours.split(",");
        JSONObject durationObj = new JSONObject();
        JSONArray durationObjArray = new JSONArray();
        try {
            for (int i = 0; i < tasks.size(); i++) {
                JSONObject workLogObj = new JSONObject();
                String duration = "0.00";
                try{
                    // When there are fewer comma-separated hours than tasks, the lookup throws
                    // inside this inner try and is only logged, so that task keeps 0.00. Blank
                    // entries also keep 0.00. For example, "2.5,,1" over three tasks gives 2.5,
                    // 0.00 and 1.
                    if(hoursArray.length >= i && !"".equals(hoursArray[i])){
                        duration = hoursArray[i];
                    }
                }catch(Exception e){
                    Log.d("LayoutGeneration", "formHoursObject: "+e.getMessage());
                }
                workLogObj.put("durations", duration);
                workLogObj.put("workLogId", "0");
                workLogObj.put("description", "");
                durationObjArray.put(workLogObj);
            }
            durationObj.put("taskHoursList", hours);
            durationObj.put("taskWorkLogList", durationObjArray);
        } catch (JSONException e) {
            Log.d("LoadTasksHoursView", "retrieveDateAndHours: " + e.getMessage());
        }
        return durationObj;
    }
    /*
     * Populate Project Details like Project, Approver, and Customer
     */
    public void populateProjectDetails(final String optionObject) {
        JSONObject optionObjectJSON;

        try {
            optionObjectJSON = new JSONObject(optionObject);
            String objectId =  optionObjectJSON.optString("id");
            String objectName =  optionObjectJSON.optString("name");
            String timesheetApprovalObjectId =  optionObjectJSON.optString("timesheetApprovalObjectId");
            String timesheetApprovalObjectRefId =  optionObjectJSON.optString("timesheetApprovalObjectRefId");
            String timesheetApprovalObjectRefName =  optionObjectJSON.optString("timesheetApprovalObjectRefName");
            String customerName = optionObjectJSON.optString("customerName");
            String customerId = optionObjectJSON.optString("customerId");
            ViewGroup mainContainer = ObjectCreate.pageContainer.findViewWithTag("task_hour_view");
            //Reset the Hours
            if (mainContainer != null) {
                LinearLayout taskContainer = mainContainer.findViewById(R.id.ll_task_container);
                if (taskContainer != null) {
                    taskContainer.removeAllViews();
                }
                EditText tvTotalHours = mainContainer.findViewById(R.id.et_total);
                if (tvTotalHours != null) {
                    tvTotalHours.setText(R.string.default_currency_value);
                }
            }
            //Populate Project Name
            ViewGroup projectContainer = ObjectCreate.pageContainer.findViewWithTag("projectName~container");
            if (projectContainer != null) {
                DataPopulation.updateSearchSelectValue(projectContainer, objectName, objectId, null);
                //Once we populate the value in manage hours project field, the value cannot be changed. It should be set as readonly
                ImageView ivRemove = projectContainer.findViewById(R.id.iv_remove);
                // projectContainer must contain iv_remove, because it is used without a null
                // check.
                ivRemove.setImageResource(R.drawable.ic_action_next_item);
                ivRemove.setClickable(false);
            }
            //Populate Project Approver
            ViewGroup projectApproverContainer = ObjectCreate.pageContainer.findViewWithTag("approverName~container");
            if (projectApproverContainer != null) {
                EditText etApprover =  projectApproverContainer.findViewById(R.id.et_value);
                if (etApprover != null) {
                    etApprover.setText(timesheetApprovalObjectRefName);
                    // The approver tag "refId||objectId" is set only when both ids are non-empty.
                    // Otherwise any earlier tag is kept.
                    if (timesheetApprovalObjectRefId != null && !"".equals(timesheetApprovalObjectRefId) && timesheetApprovalObjectId != null && !"".equals(timesheetApprovalObjectId)) {
                        etApprover.setTag(timesheetApprovalObjectRefId + "||" + timesheetApprovalObjectId);
                    }
                    etApprover.setTextColor(Color.BLACK);
                }
            }
            //populate Customer
            ViewGroup projectCustomerContainer = ObjectCreate.pageContainer.findViewWithTag("customerName~container");
            if (projectCustomerContainer != null) {
                if (customerId != null && customerName != null && !"".equals(customerId) && !"".equals(customerName)) {
                    DataPopulation.updateSearchSelectValue(projectCustomerContainer, customerName, customerId, null);
                    // Opened from a project's timesheet, the customer comes from the project and
                    // is locked: the remove icon is hidden and the field is disabled.
                    if ("TimeSheetFromProject".equals(optionIsFrom)) {
                        ViewGroup valueContainer = projectCustomerContainer.findViewById(R.id.rl_value_container);
                        TextView etValue = valueContainer.findViewById(R.id.tv_value);
                        ImageView ivRemove = valueContainer.findViewById(R.id.iv_remove);
                        ivRemove.setVisibility(View.GONE);
                        valueContainer.setEnabled(false);
                        etValue.setEnabled(false);
                        ivRemove.setEnabled(false);
                    }
                }
            }

            // Start and end dates are sent as null when their fields are absent.
            String startDate ;
            LinearLayout startDateLayout = ObjectCreate.pageContainer.findViewWithTag("startDate~container");
            if (startDateLayout != null) {
                TextView startDateText = startDateLayout.findViewById(R.id.tv_value);
                if (startDateText != null) {
                    startDate = startDateText.getText().toString().trim();
                } else {
                    startDate = null;
                }
            } else {
                startDate = null;
            }
            String endDate ;
            LinearLayout endDateLayout = ObjectCreate.pageContainer.findViewWithTag("endDate~container");
            if (endDateLayout != null) {
                TextView endDateText = endDateLayout.findViewById(R.id.tv_value);
                if (endDateText != null) {
                    endDate = endDateText.getText().toString().trim();
                } else {
                    endDate = null;
                }
            } else {
                endDate = null;
            }
            ConnectionList connectionList = new ConnectionList();
            connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
            connectionList.add(new VelvizaNameValuePair("endDate", endDate));
            connectionList.add(new VelvizaNameValuePair("startDate", startDate));
            connectionList.add(new VelvizaNameValuePair("projectId", objectId));
            // The task list is requested for the chosen project within the shown date range.
            // Results return to this object under the key "getTasksByProject".
            commonUtil.executeHttpCall(context, "dao/v6/timesheets?a=getAllProjectTasksByStartDateEndDate"
                    , connectionList, this, "post", "getTasksByProject", false, true);

        } catch (JSONException e) {
            Log.d("LoadTasksHoursView", "populateProjectDetails: " + e.getMessage());
        }
    }
    /*
     * Set the Visibility and validate visibility criteria if option page is open on editmode
     */
    private void setSectionVisibilityData(Section section, View sectionItem, String isFrom, JSONObject attrData, boolean isEditMode)  {
        // In edit mode a visible, conditional section starts hidden. Its condition sets are
        // recorded per section id so the criteria can show it later. Advanced search skips this
        // step and keeps every section shown.
        if(section.isVisible() && attrData != null && isEditMode) {
            if (attrData.optBoolean("isConditional", false) && !"AdvancedSearch".equals(isFrom)) {
                sectionItem.setVisibility(View.GONE);
                ConditionSetModel section_visibilityModel = section.getVisibilityModel();
                if(section_visibilityModel != null) {
                    sectionIdToVisibleCriteriaArray.put(section.getId(), section_visibilityModel.getConditionSets());
                    setCriteriaMapData(section_visibilityModel.getConditionSets(), "Section_visibility", section.getId());
                }
            }
        }else if(!section.isVisible()){
            // Sections flagged invisible are hidden everywhere except in advanced search.
            if(!"AdvancedSearch".equals(isFrom)) {
                sectionItem.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Set the result of object reference value and reset the value of dependant attributes.
     * @param appFieldValue - Selected reference object value
     * @param displayValue - Selected reference object name
     * @param objectReferenceType - Type of the object reference
     * @param trackInputHistory - Depends on dependant network call
     * @param tagName - Driving field tag name of recursive
     * @param optionArray - Optional options.
     * @param selectedContainer - selected container
     */
    @Override
    public void OnObjectReference(String appFieldValue, String displayValue,
                                  String objectReferenceType, String objectReferenceValue,
                                  boolean trackInputHistory, String tagName,
                                  final String optionArray, ViewGroup selectedContainer) {
        ViewGroup referenceContainer = null;
        // objectReferenceType must not be null, since a switch on a null String throws
        // NullPointerException. Only "Reference Object" resolves a container; any other type
        // leaves referenceContainer null and nothing is updated.
        switch (objectReferenceType) {
            case "Reference Object":
                referenceContainer = selectedContainer.findViewWithTag(tagName);
                break;
        }

        if (referenceContainer != null) {
            String optionId = null;
            try {
                if (optionArray != null) {
                    JSONObject optionJSON = new JSONObject(optionArray);
                    // If optionArray is not valid JSON, the error is logged and optionId stays
                    // null.
                    optionId = optionJSON.optString("objectId");
                }
            } catch (JSONException e) {
                Log.d("LayoutGeneration", "OnObjectReference: "+e.getMessage());
            }
            DataPopulation.updateSearchSelectValue(referenceContainer, displayValue, appFieldValue, optionId);
            // Update the reference app field value and reset the dependency fields
            String taggedNmae = (String) referenceContainer.getTag();
            // The first '~' part is the field tag name. Table-row tags carry the row index as the
            // third part, for example "name~container~2".
            String tagN[] = taggedNmae.split("~");
            String ndex = null;
            if(taggedNmae.contains("velviza_table_attribute_row")){
                ndex = tagN[2];
            }
            commonUtil.setReferenceAppFieldValue(referenceAppField, optionArray, tagN[0], selectedContainer, appFieldValue, ndex, false, optionIsFrom, this, objectId);
        }
    }

    private void formCurrencyCodeSource(Attribute attribute, String tagName, String index, boolean isTableSection){
        // Table rows need the row index in the tag so each row's field is tracked separately. For
        // example, tag "amount" with index "2" gives "amount~container~2".
        String containerTag = isTableSection? tagName + "~container~" + index : tagName + "~container";
        JSONObject attrData = attribute.getAttributeData();
        List<String> attrTagNames;
        if(attrData != null){
            JSONObject currencyCodeSource = attrData.optJSONObject("currencyCodeSource");
            if(currencyCodeSource != null){
                String currencyCodeSourceId = currencyCodeSource.optString("id");
                if(!"".equals(currencyCodeSourceId)) {
                    if (currencyMapDependency.containsKey(currencyCodeSourceId)) {
                        attrTagNames = currencyMapDependency.get(currencyCodeSourceId);
                        // An existing but empty list is left as is and not extended.
                        if (attrTagNames != null && attrTagNames.size() > 0) {
                            if(!attrTagNames.contains(containerTag)) {
                                attrTagNames.add(containerTag);
                            }
                        }
                    } else {
                        attrTagNames = new ArrayList<>();
                        attrTagNames.add(containerTag);
                    }
                    // Maps each currency code source id to the container tags that depend on it.
                    // The same container tag is never listed twice.
                    currencyMapDependency.put(currencyCodeSourceId, attrTagNames);
                }
            }
        }
    }

    /**
     * When setUserTodayValue is true, the Days and Hours terms of the refined formula are
     * converted to day amounts before it is stored.
     */
    private void formDateDynamicObj(Attribute attribute, String tagName, TextView valueField,boolean setUserTodayValue){
        JSONObject dynamicObj = attribute.getFormulaObject();
        try {
            JSONObject dynamicJson = new JSONObject();
            if(dynamicObj != null) {
                List<String> dateFormula;
                String parsedDateFormula = dynamicObj.optString("parsedFormula").trim();
                if(!"".equals(parsedDateFormula)){
                    JSONObject attrData;
                    if ((attrData = attribute.getAttributeData()) != null) {
                        attrData.optBoolean("isDateArithmetic", false);
                    }
                    dateFormula  = getDynamicAttributeList(parsedDateFormula, tagName);
                    String refinedFormula = getRefinedFormula(parsedDateFormula, ":");
                    JSONArray durationValues = new JSONArray();
                    JSONArray durationOperator = new JSONArray();
                    if(setUserTodayValue) {
                        // Splits the colon-free formula into terms on '+' or '-'. Each Days(n)
                        // term is replaced by the integer n, and each Hours(n) term by n/24 days.
                        // For example, "start+Hours(36)" becomes "start+1.5". Unparsable amounts
                        // become 0 or "0".
                        String[] splitDurationOperator = refinedFormula.split("\\+|\\-");
                        for (int i = 0; i < splitDurationOperator.length; i++) {
                            String dateDays = splitDurationOperator [i];
                            String oper = splitDurationOperator[i];
                            if (dateDays.contains("Days(")) {
                                String amount = oper.replace("Days(", "").replace(")", "");
                                if(!"".equals(amount)){
                                    int value = 0;
                                    try{
                                        value = Integer.parseInt(amount);
                                    }catch(NumberFormatException ignored){
                                    }
                                    amount = String.valueOf(value);
                                }
                                // String.replace swaps every occurrence of the term text, not only
                                // this term's position.
                                refinedFormula = refinedFormula.replace(dateDays, amount);
                            } else if (dateDays.contains("Hours(")) {
                                String amount = oper.replace("Hours(", "").replace(")", "");
                                if(!"".equals(amount)){
                                    String value = "0";
                                    try{
                                        // Convert hours to days
                                        value = String.valueOf(Double.parseDouble(amount) / 24);
                                    }catch(NumberFormatException ignored){
                                    }
                                    amount = value;
                                }
                                refinedFormula = refinedFormula.replace(dateDays, amount);
                            }
                        }
                    }
                    JSONArray constants = dynamicObj.optJSONArray("constants");
                    dynamicJson.put("constantsList",constants);
                    JSONArray symbols = dynamicObj.optJSONArray("symbols");
                    dynamicJson.put("symbolsList",symbols);
                    // The dynamic object is stored only when the formula names at least one
                    // attribute. A formula built only on Today is evaluated once here and written
                    // straight into the field.
                    if (dateFormula.size() > 0) {
                        dynamicJson.put("formulaAttributes", new JSONArray(dateFormula));
                        dynamicJson.put("refinedFormula", refinedFormula);
                        tagNameToDynamicDate.put(tagName, dynamicJson);
                    } else if (parsedDateFormula.contains("Today")) {
                        String currentDateString = AppCommonUtil.getUserFirmCurrentDate(DefaultConstants.getDefaultConstantsInstance().getUserData().getDateFormat());
                        int constant = 0;
                        // Only the first constant and first symbol are applied. Constants [3] with
                        // symbols ["-"] give today minus 3 days. A missing symbol counts as '+'.
                        if(constants != null && constants.length() > 0) {
                            //Only first index value need to add to current date
                            constant = constants.optInt(0);
                        }
                        if (symbols != null && symbols.length() > 0) {
                            if ("-".equals(symbols.optString(0,"+"))) {
                                constant = constant * -1;
                            }
                        }
                        SimpleDateFormat userDBSdf = new SimpleDateFormat(DefaultConstants.getDefaultConstantsInstance().getUserData().getDateFormat(), Locale.ENGLISH);
                        // Throws ParseException when the current date string does not match the
                        // user's date format. That is caught below, and the field is left
                        // unchanged.
                        currentDateString = AppCommonUtil.getAddDateString(constant, userDBSdf.parse(currentDateString), DefaultConstants.getDefaultConstantsInstance().getUserData().getDateFormat());
                        valueField.setText(currentDateString);
                    }
                }
            }
        } catch (JSONException ignored) {
        }catch (ParseException e){
            e.printStackTrace();
        }
    }

    /**
     * Records plain formulas by type and advanced formulas by tag name, and registers which
     * driving fields trigger recalculation of this field.
     */
    private void formFunctionalObjects(Attribute attribute, String tagName, String formulaType) {
        JSONObject formulaObject = attribute.getFormulaObject();
        try {
            JSONObject formulaJson = new JSONObject();
            if(formulaObject != null) {
                List<String> formulaList;
                String parsedFormula = formulaObject.optString("parsedFormula").trim();
                if(!"".equals(parsedFormula)){
                    if("date_formula".equals(formulaType)){
                        JSONObject attributeData = attribute.getAttributeData();
                        boolean isDateArithmetic = false;
                        if (attributeData != null) {
                            isDateArithmetic = attributeData.optBoolean("isDateArithmetic", false);
                        }
                        formulaList  = getFormulaAttributeList(parsedFormula, tagName, formulaType);
                        JSONArray  formulaAttr = new JSONArray(formulaList);
                        formulaJson.put("isDateArithmetic", isDateArithmetic);
                        formulaJson.put("formulaAttributes", formulaAttr);
                        // Splits on ':' to separate the leading part from the attribute. For
                        // example, "(X:start)" gives formulaYear "X" and refinedFormula "start".
                        // An empty leading part makes formulaYear "FinancialQuarter".
                        String arr[] = parsedFormula.split(":");
                        formulaJson.put("formulaType", formulaType);
                        formulaJson.put("formulaYear", arr[0].replace("(",""));
                        if("".equals(arr[0])){
                            formulaJson.put("formulaYear", "FinancialQuarter");
                            formulaJson.put("refinedFormula", arr[1]);
                        }
                        if(arr.length > 1 && arr[1].contains(")")){
                            formulaJson.put("refinedFormula", arr[1].replace(")",""));
                        }
                        // Date arithmetic overrides the refinedFormula set above with the whole
                        // formula minus its colons.
                        if(isDateArithmetic){
                            String refinedFormula = getRefinedFormula(parsedFormula, ":");
                            formulaJson.put("refinedFormula", refinedFormula);
                        }
                        tagNameToDateObject.put(tagName, formulaJson);
                    }else {
                        JSONObject attrData;
                        if((attrData = attribute.getAttributeData()) != null){
                            JSONObject dataTypeObj = attrData.optJSONObject("valueType");
                            if(dataTypeObj != null){
                                formulaJson.put("valueType", dataTypeObj);
                            }
                        }
                        // Numeric, time and string formulas keep the whole formula with colons
                        // removed as refinedFormula.
                        String refinedFormula = getRefinedFormula(parsedFormula, ":");
                        formulaList  = getFormulaAttributeList(parsedFormula, tagName, formulaType);
                        JSONArray  formulaAttr = new JSONArray(formulaList);
                        formulaJson.put("refinedFormula", refinedFormula);
                        if("string_formula".equals(formulaType)) {
                            // Each '+'-separated piece of a string formula becomes one entry of
                            // stringAttributes.
                            String[] splittedString = refinedFormula.split("\\+");
                            List<String> attrList = new ArrayList<>();
                            if (splittedString.length > 0) {
                                Collections.addAll(attrList, splittedString);
                                formulaJson.put("stringAttributes", new JSONArray(attrList));
                            }
                            JSONArray constants = formulaObject.optJSONArray("constants");
                            formulaJson.put("constantsList",constants);
                        }
                        formulaJson.put("formulaAttributes", formulaAttr);
                        formulaJson.put("formulaType", formulaType);
                        tagNameToFormulaObject.put(tagName, formulaJson);
                    }
                }
            }
            // The advanced formula is registered only when no plain formula was stored for this
            // tag above. A plain formula therefore takes precedence, and this check must stay
            // after that block.
            JSONObject advancedFormulaObject = attribute.getAdvancedFormulaObject();
            if(advancedFormulaObject != null && advancedFormulaObject.optString("functionBody") != null &&
                    !advancedFormulaObject.optString("functionBody").trim().equals("") && !tagNameToFormulaObject.containsKey(tagName)){
                JSONObject attrData;
                if((attrData = attribute.getAttributeData()) != null){
                    JSONObject dataTypeObj = attrData.optJSONObject("valueType");
                    if(dataTypeObj != null){
                        advancedFormulaObject.put("valueType", dataTypeObj);
                    }
                }
                // valueType and formulaType are written into the advanced formula object itself
                // before it is stored.
                advancedFormulaObject.put("formulaType", formulaType);
                tagNameToAdvancedFormulaObject.put(tagName, advancedFormulaObject);
                JSONArray dependentPlainFormulaFields = null;
                if(advancedFormulaObject.has("dependsOnFields")) {
                    dependentPlainFormulaFields = advancedFormulaObject.getJSONArray("dependsOnFields");
                }
                if(dependentPlainFormulaFields != null && dependentPlainFormulaFields.length() > 0){
                    JSONObject depObj;
                    // Each field listed in dependsOnFields becomes a driving attribute, shared
                    // with plain formulas, and is mapped to this advanced field so editing it can
                    // recompute the field. A tag is added to a dependent's list only once.
                    for(int i=0; i< dependentPlainFormulaFields.length(); i++){
                        depObj = dependentPlainFormulaFields.optJSONObject(i);
                        if(depObj != null){
                            String dependentTagName = depObj.optString("tagName");
                            if(!drivingFormulaAttributes.contains(dependentTagName)){
                                drivingFormulaAttributes.add(dependentTagName);
                            }
                            List<String> attrTagNames;
                            if(tagNameToAdvancedFormulaList.containsKey(dependentTagName)){
                                attrTagNames = tagNameToAdvancedFormulaList.get(dependentTagName);
                                if(attrTagNames != null && attrTagNames.size() > 0){
                                    if(!attrTagNames.contains(tagName)){
                                        attrTagNames.add(tagName);
                                    }
                                }
                            }else{
                                attrTagNames = new ArrayList<>();
                                attrTagNames.add(tagName);
                            }
                            tagNameToAdvancedFormulaList.put(dependentTagName, attrTagNames);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            Log.d("layoutGeneration", "formFunctionalObjects: "+e.getMessage());
        }
    }

    /**
     * Joins the pieces left after splitting on split1, which removes every occurrence of it. With
     * ":", "(:a+:b)" becomes "(a+b)". split1 is used as a regular expression.
     */
    private String getRefinedFormula(String parsedFormula, String split1){
        String[] formulaSplit = parsedFormula.split(split1);
        StringBuilder finalFormula = new StringBuilder();
        for(int i = 0; i < formulaSplit.length; i++) {
            String formula = formulaSplit[i];
            finalFormula.append(formula);
        }
        return finalFormula.toString();
    }

    private List<String> getDynamicAttributeList(String formulaString, String tagName){
        Pattern pattern = Pattern.compile(":\\w+|:\"[^\"]+\"/g");
        Matcher matcher = pattern.matcher(formulaString);
        List<String> formulaAttrList = new ArrayList<>();
        List<String> attrTagNames;
        while (matcher.find()) {
            // Each match starts with ':', and substring(1) drops it, so ":startDate" becomes
            // "startDate".
            String formulaPlainString = (matcher.group()).substring(1);
            if(!formulaAttrList.contains(formulaPlainString)) {
                formulaAttrList.add(formulaPlainString);
                if(!drivingDynamicDateAttr.contains(formulaPlainString)){
                    drivingDynamicDateAttr.add(formulaPlainString);
                }
                if(tagNameToDynamicDateList.containsKey(formulaPlainString)){
                    attrTagNames = tagNameToDynamicDateList.get(formulaPlainString);
                    if(attrTagNames != null && attrTagNames.size() > 0){
                        attrTagNames.add(tagName);
                    }
                }else{
                    attrTagNames = new ArrayList<>();
                    attrTagNames.add(tagName);
                }
                tagNameToDynamicDateList.put(formulaPlainString, attrTagNames);
            }
        }
        return formulaAttrList;
    }

    /**
     * Records, per driving attribute, the formula fields to recompute, separately for date and
     * non-date formulas.
     */
    private List<String> getFormulaAttributeList(String formulaString, String tagName, String formulaType){
        Pattern pattern = Pattern.compile(":\\w+|:\"[^\"]+\"/g");
        Matcher matcher = pattern.matcher(formulaString);
        List<String> formulaAttrList = new ArrayList<>();
        List<String> attrTagNames;
        while (matcher.find()) {
            String formulaPlainString = (matcher.group()).substring(1);
            // The contains check means a repeated attribute registers its dependency only once.
            // For string formulas the entry comes from the append below, so the first match still
            // registers and later repeats do not.
            if(!formulaAttrList.contains(formulaPlainString)) {
                if (!"date_formula".equals(formulaType)) {
                    //When the formula is numeric, we need to consider only the formula attributes list. but not date atributes
                    if ("numeric_formula".equals(formulaType) || "time_formula".equals(formulaType)) {
                        formulaAttrList.add(formulaPlainString);
                    }
                    if (!drivingFormulaAttributes.contains(formulaPlainString)) {
                        drivingFormulaAttributes.add(formulaPlainString);
                    }
                    if(tagNameToFormulaList.containsKey(formulaPlainString)){
                        attrTagNames = tagNameToFormulaList.get(formulaPlainString);
                        if(attrTagNames != null && attrTagNames.size() > 0){
                            if(!attrTagNames.contains(tagName)) {
                                attrTagNames.add(tagName);
                            }
                        }
                    }else{
                        attrTagNames = new ArrayList<>();
                        attrTagNames.add(tagName);
                    }
                    tagNameToFormulaList.put(formulaPlainString, attrTagNames);
                } else if ("date_formula".equals(formulaType)) {
                    formulaAttrList.add(formulaPlainString);
                    if(!drivingDateAttributes.contains(formulaPlainString)){
                        drivingDateAttributes.add(formulaPlainString);
                    }
                    if(tagNameToDateList.containsKey(formulaPlainString)){
                        attrTagNames = tagNameToDateList.get(formulaPlainString);
                        if(attrTagNames != null && attrTagNames.size() > 0){
                            attrTagNames.add(tagName);
                        }
                    }else{
                        attrTagNames = new ArrayList<>();
                        attrTagNames.add(tagName);
                    }
                    tagNameToDateList.put(formulaPlainString, attrTagNames);
                }
            }
            // String formulas append the attribute on every match, including repeats, so
            // ":a+:b+:a" gives [a, b, a]. Numeric and time formulas give [a, b]. Other non-date
            // types register their driving fields but return an empty list.
            if("string_formula".equals(formulaType)){
                formulaAttrList.add(formulaPlainString);
            }
        }
        return formulaAttrList;
    }
    /**
     * Returns true when itemId is already selected in any line section row other than
     * selectedContainerTag.
     */
    private boolean isItemPresent(String itemId, String selectedContainerTag){
        List<Section> sections = this.sections;
        if(sections != null) {
            // orderCreate must be set before this runs, since it is dereferenced here without a
            // null check.
            List<Section> lineSectionList = orderCreate.getLineSection(sections);
            if(lineSectionList != null && lineSectionList.size() > 0){
                Section lineSectionObj;
                for(int sectionCount = 0; sectionCount < lineSectionList.size(); sectionCount++){
                    lineSectionObj = lineSectionList.get(sectionCount);
                    if(lineSectionObj != null){
                        ViewGroup mainContainer = (ViewGroup) lineSectionObj.getSectionContainer();
                        if(mainContainer != null){
                            int childCount = mainContainer.getChildCount();
                            for(int childCountOfContainer = 0; childCountOfContainer  < childCount; childCountOfContainer++){
                                View subChild = mainContainer.getChildAt(childCountOfContainer);
                                if (subChild != null && subChild instanceof LinearLayout) {
                                    String subChildTag = (String)subChild.getTag();
                                    if(subChildTag != null){
                                        // Each line row is a LinearLayout whose tag is the row
                                        // key. Its item field is found under "itemName~container~"
                                        // plus that key.
                                        ViewGroup itemContainer = optionPageContainer.findViewWithTag("itemName~container~"+subChildTag);
                                        // The row being edited is skipped, so an item only counts
                                        // as present when it is chosen in another line row.
                                        if(itemContainer != null && !selectedContainerTag.equals(subChildTag)){
                                            TextView itemText = itemContainer.findViewById(R.id.tv_value);
                                            if(itemText != null){
                                                // The selected item is kept as a DropDown in the
                                                // value view's tag, and its id is compared with
                                                // itemId.
                                                if ((itemText.getTag()) instanceof DropDown) {
                                                    DropDown dropDown = (DropDown) (itemText.getTag());
                                                    if (dropDown != null) {
                                                        if (itemId.equals(dropDown.getId())) {
                                                            return true;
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
        }
        return false;
    }

    public int getItemLineIndex()
    {
        return itemLineIndex;
    }

    public void setItemLineIndex(int itemLineIndex) {
        this.itemLineIndex = itemLineIndex;
    }

    public void setTableAttributeIds(List<String> tableAttrIds) {
        this.tableAttributeIds = tableAttrIds;
    }

    /**
     * Focus is cleared only on a field that currently holds it, and either field may be null.
     */
    public void clearCurrentFieldFocus() {
        if (currentValueField != null && currentValueField.hasFocus()) {
            currentValueField.clearFocus();
        }
        if (currentRTE != null && currentRTE.hasFocus()) {
            currentRTE.clearFocus();
        }
    }


    /**
     * Gathers the selected employee id from every timesheet row in the section. Rows without a
     * String tag, without a value view, or whose value tag is not a DropDown are skipped. A null
     * section or a missing container gives an empty list.
     */
    private List<String> getTimeSheetList(Section section) {
        String employeeId = null;
        List<String> employeeIds = new ArrayList<String>();
        ViewGroup sectionContainer = null;
        ViewGroup itemFieldContainer = null;
        TextView valueTextView = null;
        DropDown dropDown;
        if (section != null) {
            sectionContainer = (ViewGroup) section.getSectionContainer();
            if (sectionContainer != null) {
                int itemCount = sectionContainer.getChildCount();
                for (int j = 0; j < itemCount; j++) {
                    View itemLayout = sectionContainer.getChildAt(j);
                    if (itemLayout != null && itemLayout instanceof LinearLayout) {
                        String timeSheetEntryId = (String) itemLayout.getTag();
                        if (timeSheetEntryId != null) {
                            // Employee name containers are tagged
                            // "employeeName~container~<entryId>". They are found through the
                            // static optionPageContainer, not through the section itself.
                            itemFieldContainer = (ViewGroup) optionPageContainer.findViewWithTag("employeeName" + "~container~" + timeSheetEntryId);
                            if (itemFieldContainer != null) {
                                valueTextView = (TextView) itemFieldContainer.findViewById(R.id.tv_value);
                                if (valueTextView != null && valueTextView.getTag() instanceof DropDown) {
                                    dropDown = (DropDown) valueTextView.getTag();
                                    if (dropDown != null) {
                                        employeeId = dropDown.getId();
                                        employeeIds.add(employeeId);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return employeeIds;
    }

    /**
     * Inflates an item image field for one item line. The container is tagged
     * "<tagName>~container~<itemLineLevelAttrId>", matching the "~container~" lookups used
     * elsewhere.
     */
    private LinearLayout getItemImageField(Attribute attribute, String itemLineLevelAttrId, ViewGroup itemLayoutParent, String listItemLabel) {
        Attribute.Right rightAttr;
        LinearLayout itemImgFieldContainer = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_img, null, false);
        TextView itemImgLabel = (TextView) itemImgFieldContainer.findViewById(R.id.tv_item_img);
        commonUtil.setToolTipToLabel(itemImgFieldContainer, attribute.getIsHelpTextEnabled(), attribute.getHelpMessage(), listItemLabel);
        List<Attribute.Right> rightData = attribute.getRightData();
        // Only the first right entry is used. The label is set only for the "itemImage" tag.
        if (rightData != null && rightData.get(0) != null) {
            rightAttr = rightData.get(0);
            String tagName;
            if (rightAttr.getTagName() != null) {
                tagName = rightAttr.getTagName();
                if ("itemImage".equals(tagName)) {
                    itemImgLabel.setText(attribute.getModifiedLabel());
                }
                itemImgFieldContainer.setTag(rightData.get(0).getTagName() + "~" + "container" + "~" + itemLineLevelAttrId);
                // Keyed by tag name alone, so a later line with the same tag replaces the earlier
                // attribute.
                tagNameToAttribute.put(rightData.get(0).getTagName(), attribute);
            }
        }
        return itemImgFieldContainer;
    }

    /**
     * Recalculates every formula-type field in attrIdToAttribute against layoutContainer. It
     * depends on the formula maps and tagNameToAttribute having been filled beforehand.
     */
    public void calculateFormulaForFunctionFields(String layoutType, ViewGroup layoutContainer) {
        List<String> updatedFuncList = new LinkedList<>();
        // Advanced search layouts never run formula calculation.
        if (!"AdvancedSearch".equals(layoutType)) {
            if (attrIdToAttribute != null && attrIdToAttribute.size() > 0) {
                for (Map.Entry<String, Attribute> attrMap : attrIdToAttribute.entrySet()) {
                    if (attrMap != null) {
                        // Each attribute gets its own try block, so an exception from one field is
                        // logged and the loop continues with the rest.
                        try {
                            Attribute attribute = attrMap.getValue();
                            if (attribute != null) {
                                List<Attribute.Right> rightData = attribute.getRightData();
                                if (rightData != null && rightData.size() > 0) {
                                    Attribute.Right rightAttr = rightData.get(0);
                                    if (rightAttr != null) {
                                        boolean isAlreadyCalculated = false;
                                        String tagName = rightAttr.getTagName();
                                        String tagType = rightAttr.getTagType();

                                        if (tagType != null && "formula".equals(tagType)) {
                                            String attrId = attrMap.getKey();

                                            if (attrId != null) {

                                                JSONObject tagNameToFormulaObj;
                                                String lineNumber = null;

                                                // The attribute id is split on "~" and its second
                                                // segment is the line number, so "amount~2" yields
                                                // "2". An id without "~" leaves lineNumber null.
                                                String[] split = attrId.split("~");
                                                if (split != null && split.length >= 2) {
                                                    lineNumber = split[1];
                                                }


                                                // Plain formulas are looked up first. The advanced
                                                // map is consulted, and isAdvanced set, only when
                                                // the tag has no plain formula.
                                                tagNameToFormulaObj = tagNameToFormulaObject.get(tagName);
                                                boolean isAdvanced = false;
                                                if (tagNameToFormulaObj == null) {
                                                    tagNameToFormulaObj = tagNameToAdvancedFormulaObject.get(tagName);
                                                    isAdvanced = true;
                                                }

                                                if (tagNameToFormulaObj != null) {
                                                    JSONArray formulaArray = null;

                                                    // Advanced formulas list their inputs as objects
                                                    // carrying "tagName", while plain formulas list bare
                                                    // tag-name strings.
                                                    if (isAdvanced) {
                                                        formulaArray = tagNameToFormulaObj.optJSONArray("dependsOnFields");
                                                    } else {
                                                        formulaArray = tagNameToFormulaObj.optJSONArray("formulaAttributes");
                                                    }

                                                    if (formulaArray != null && formulaArray.length() > 0) {
                                                        String formulaTagName = null;
                                                        // The scan stops at the first input that is itself a
                                                        // formula field. If tagName is not yet in
                                                        // updatedFuncList, that input's tag is recorded and
                                                        // this field is marked as already calculated.
                                                        for (int j = 0; j < formulaArray.length(); j++) {
                                                            if (isAdvanced) {
                                                                JSONObject advanceobj = formulaArray.optJSONObject(j);
                                                                formulaTagName = advanceobj.optString("tagName");
                                                            } else {
                                                                formulaTagName = formulaArray.optString(j);
                                                            }

                                                            Attribute formulaAttr = tagNameToAttribute.get(formulaTagName);
                                                            if (formulaAttr != null) {
                                                                rightData = formulaAttr.getRightData();
                                                                if (rightData != null && rightData.size() > 0) {
                                                                    rightAttr = rightData.get(0);
                                                                    if (rightAttr != null && "formula".equals(rightAttr.getTagType())) {
                                                                        if (!updatedFuncList.contains(tagName)) {
                                                                            isAlreadyCalculated = true;
                                                                            updatedFuncList.add(formulaTagName);
                                                                        }
                                                                        break;
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                                // Both the numeric and the advanced calculation run
                                                // for the same field, and both are skipped once the
                                                // field was marked as already calculated above.
                                                if (tagName != null && functionalDependency != null && layoutContainer != null && !isAlreadyCalculated) {
                                                    functionalDependency.calculateNumericValueAtDataPopulation(context, layoutContainer,
                                                            tagNameToFormulaObject, drivingFormulaAttributes,
                                                            tagNameToFormulaList, tagNameToAttribute, sections, tagName, "layout", lineNumber,
                                                            tagNameToAdvancedFormulaObject, tagNameToAdvancedFormulaList
                                                    );
                                                    functionalDependency.calculateAdvancedFormulaValueAtDataPopulation(context, layoutContainer, tagNameToAttribute, tagName, "layout", tagNameToAdvancedFormulaObject, tagNameToAdvancedFormulaList,lineNumber);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            Log.d("calculateFormula", e.getMessage());
                        }
                    }
                }

            }
        }
    }

    /**
     * Alert responses are ignored by this class.
     */
    @Override
    public void onAlertResponse(int whichButton, String tag, View view) {

    }
}
