package com.velviza.layoutgeneration;
import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.fragment.app.FragmentManager;
import com.velviza.apptivobase.R;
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
import com.velviza.apputil.OnUpdateState;
import com.velviza.common.ObjectCreate;
import com.velviza.contacts.ContactsHelper;
import com.velviza.customers.CustomersHelper;
import com.velviza.customviews.RichEditor;
import com.velviza.dbhelper.DistrictDBHandler;
import com.velviza.dbhelper.StateDBHandler;
import com.velviza.dependency.FuncAttrDependency;
import com.velviza.estimate.EstimateCreate;
import com.velviza.estimate.EstimateHelper;
import com.velviza.inventory.InventoryCreate;
import com.velviza.invoice.InvoiceCreate;
import com.velviza.invoice.InvoiceHelper;
import com.velviza.leads.LeadsHelper;
import com.velviza.movetransaction.MoveTransactionCreate;
import com.velviza.opportunities.OpportunitiesHelper;
import com.velviza.orders.OrderCreate;
import com.velviza.orders.OrdersHelper;
import com.velviza.properties.PropertiesHelper;
import com.velviza.purchaseorders.PurchaseOrderCreate;
import com.velviza.purchaseorders.PurchaseOrdersHelper;
import com.velviza.receiving.ReceivingCreate;
import com.velviza.salesreturns.SalesReturnCreate;
import com.velviza.timesheet.TimeSheetsCreate;
import com.velviza.timesheet.TimeSheetsHelper;
import com.velviza.workorder.WorkOrderCreate;
import com.velviza.workorder.WorkOrderHelper;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Builds the create, edit and advanced-search form views from a list of sections. It also holds
 * the per-form maps that formula, date, visibility, mandatory and value dependencies read from.
 */
public class LayoutGeneration implements OnHttpResponse, OnObjectSelect, OnAlertResponse,
		OnObjectReference {
	/**
	 * This map is static, so every instance shares one attribute-to-view map. Each constructor
	 * call replaces it, except for the nested add action types listed in the constructor.
	 */
	public static Map<String, View> attributeToView;
	/**
	 * This is static as well, so each renderCreateLayout call overwrites the page container for
	 * every instance.
	 */
	private static ViewGroup optionPageContainer;
	protected Context context;
	protected AppCommonUtil commonUtil;
    //Formula dependency Variable
	protected Map<String, JSONObject> tagNameToFormulaObject;
	protected Map<String, JSONObject> tagNameToAdvancedFormulaObject;
	protected List<String> drivingFormulaAttributes;
	public List<String> numbericFormulaAttr;
	protected Map<String, List<String>> tagNameToFormulaList;
	protected Map<String, List<String>> tagNameToAdvancedFormulaList;
	protected Map<String, List<String>> tagNametoWordsList;
	protected Map<String, String> wordCase;
	public Map<String, Attribute> tagNameToAttribute ;
	//Date dependency variable
    protected Map<String, JSONObject> tagNameToDateObject;
    protected Map<String, List<String>> tagNameToDateList;
    protected List<String> drivingDateAttributes;
    public List<String> dateformulaAttribute;
    boolean isAddNewRow;
    public Map<String,JSONObject> tagNameToDynamicDate;
    public Map<String,List<String>> tagNameToDynamicDateList;
    public List<String> drivingDynamicDateAttr;
    public FuncAttrDependency functionalDependency;
    public long objectId;
    public List<Section> sections;
    private String actionType;
    private OnUpdateState onUpdateStateCallBack;
    public List<String> tableAttributeIds;
    private String tableIsFrom;
    public RichEditor currentRTE;
    public EditText currentValueField;
    //Touch Variables
    private boolean isDateTouch, isNumberTouch, isAddressTouch;
    private String selectedCurrencyCode;
    private boolean isRadioTouch, isCheckBoxTouch, isSwitchField;
    private String supplierData;
    boolean isEditPrivilge;
    private String itemId;
    private LinearLayout itemizedContainer;
    private String marketId;
    private ObjectCreate objectCreate;
    private List<DropDown> optionAddressTypes;
    private List<DropDown> optionEmailTypes;
    private List<DropDown> optionPhoneTypes;
    private FragmentManager optionFragmentManager;
    private boolean optionIsCustomApp;
    private String optionIsFrom;
    private Section optionSection;
    private LinearLayout optionSectionContainer;
    private String optionTagName;
    private TimeSheetsCreate timeSheetsCreate;
    private StateDBHandler stateDB = null;
    private DistrictDBHandler districtDBHandler = null;
    private ViewGroup container = null;
    private boolean isContactSyncEnabled = false;
    private DataPopulation dataPopulation = null;
    private LayoutGeneration optionLayoutGeneration = null;
    private String createTagName = null;
    private String invoiceRowId = null;
    private JSONObject indexObject = null;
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

    private InvoiceHelper invoiceHelper;
    private EstimateHelper estimateHelper;
    private OpportunitiesHelper opportunitiesHelper;
    private ContactsHelper contactsHelper;
    private CustomersHelper customersHelper;
    private LeadsHelper leadsHelper;
    private WorkOrderHelper workOrderHelper;
    private PurchaseOrdersHelper purchaseOrdersHelper;
    private PropertiesHelper propertiesHelper;
    private TimeSheetsHelper timeSheetHelper;
	public Map<String, Attribute> attrIdToAttribute;
	public Map<String, JSONObject> attributeIdToTagName;
    public Map<String, List<ConditionSetModel.ConditionSets>> attrIdToVisibleCriteriaArray, attrIdToMandatoryCriteriaArray,
            attrIdToValueCriteriaArray;
    public Map<String, JSONArray> drivingAttrIdToAttrId, drivingAttrIdToMandatory, drivingVisibleSectionAttr,
            drivingAttrIdToValueAttrId;
    public Map<String, JSONObject> referenceAppField;
    public List<String> drivingReferenceTagName;
    protected Map<String, List<String>> currencyMapDependency;
	public Map<String, List<String>> attributeToAttrList;
    public Map<String, List<ConditionSetModel.ConditionSets>> sectionIdToVisibleCriteriaArray;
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

    }
