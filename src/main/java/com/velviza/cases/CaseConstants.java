/*
 * Keeps the Cases settings for each organization in a static map keyed by org id, with one
 * instance per org. getInstance returns the stored instance or creates and registers a new one,
 * and callers fill it through the setters. Other code reads it through plain getters and the
 * HomeViewsObject methods. Several interface methods return null or fixed values, so callers must
 * handle those. The resource-based hint methods read the stored context, so setContext has to run
 * before them; otherwise dereferencing the null context throws a NullPointerException. Some
 * getters have no access modifier and are reachable only from com.velviza.cases.
 */
package com.velviza.cases;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.velviza.apptivobase.R;
import com.velviza.apptivobase.data.DropDown;
import com.velviza.apptivobase.data.Section;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.interfaces.HomeViewsObject;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * As a HomeViewsObject, the same instance serves both these Cases-specific accessors and the
 * generic calls made through that interface.
 */
public class CaseConstants implements HomeViewsObject{

	/**
	 * Stays false until setHasManagePrivilege is called, and isHasManagePrivilege reports it.
	 */
	private boolean hasManagePrivilege=false;
	private String hashTagEnable;
	private List<DropDown> prioritiesList;
	private List<DropDown> slaList;
	private List<DropDown> slaListEnabled;
	private List<DropDown> addressTypeList;
	private List<DropDown> labelsList;
	private List<DropDown> teamList;
	private List<DropDown> prioritiesListEnabled;
	/**
	 * Both view lists start as null and stay null until their setters run, so getMyViews and
	 * getSharedViews can return null.
	 */
	private List<DropDown> sharedViews = null ;
	private List<DropDown> myViews = null;
	private List<DropDown> statusesListEnabled;
	private List<DropDown> typesListEnabled;
	private List<DropDown> typesList;
	private List<DropDown> statusesList;

	private  List<DropDown> caseSourceList;
	private List<String> collaborationOptions;

	private Map<String, String> collaborationOptionsMap ;
	private List<DropDown> emailTemplates;
	/**
	 * Points at whichever instance getInstance returned last, for any org. Each call overwrites
	 * it, and clearInstance nulls only this reference.
	 */
	private static CaseConstants caseConstants;
	/**
	 * Holds one entry per org id that getInstance has seen. A LinkedHashMap keeps entries in the
	 * order of first request, and nothing in this class removes an entry.
	 */
	private static Map<Long, CaseConstants> caseConstantsMap= new LinkedHashMap<Long, CaseConstants>();
	private List<DropDown> addressTypeEnabled;
	/**
	 * Read by getSearchTextHint, getSearchTextResultHint, getNewObjectHint and
	 * getCreateFragmentTagName to look up string resources.
	 */
	private Context context;
	private JSONArray quickLinks;
	private List<String> currencies;
	private String isMultiCurrency;
	private JSONArray listLayouts;
	private JSONArray collaborationArray;
	private List<DropDown> customViews;
	private String assigneeObjectRefId;
	private String assigneeObjectRefName;
	private String assigneeObjectId;
	private List<String> casesHomeViews;
	private String assigneeType;
	private JSONArray assignees;
    private List<Section> sectionsFromWebLayout;

	/**
	 * Keyed by string and set only through setDurationList; DateRangeList below follows the same
	 * pattern.
	 */
	private Map<String,DropDown> DurationList;
	private Map<String, DropDown> DateRangeList;
	private List<Map<String,String>> caseDateRetrivel;
	private boolean isWorkOrderConvert;
	private boolean isProjectConvert;
	private String default360ObjectId ;
	private  List<DropDown> app360Objects;
	private String caseTrackingEnabled;

	private List<DropDown> contractTypeList;
	private List<DropDown> contractStatusesList;
	private List<DropDown> sortRangeDropDownList;
	private List<DropDown> pdfTempaltesList;
	private String defaultPdfTemplate;

	private boolean isAutoGenerate;
	private String defaultHomePage;
	private String defaultMenuId;
	private JSONArray viewSettingsArray;
	private Map<String, JSONObject> privilegeMap;
	private long configRev;
	private String isDefaultAssignee;
	private Map<String, JSONObject> attributeMap;
	private Map<String, String> convertMap;
	private Map<String, List<JSONObject>> mappingData;
	private String conversionType;
	private String conversionCode;
	private Map<String, JSONObject> associateMap;
	private JSONArray conversions;
	private Map<String, String> isMultipleConversion;
    /**
     * These three names start with fixed defaults, so the getters return "Cases", "Case" and
     * "Cases" until the matching setters replace them.
     */
    private String appName = "Cases";
    private String singularAppName = "Case";
    private String pluralAppName = "Cases";
    private List<String> convertToObjectId;
    private Map<String,String> mobileViews;
    private Map<String, String> viewSettingMap;
    private Bundle privilegeInfo;

	/**
	 * The private constructor forces every instance to come from getInstance, which registers it
	 * in the map.
	 */
	private CaseConstants() {
	}

	public JSONArray getConversions() {
		return conversions;
	}

	public void setConversions(JSONArray conversions) {
		this.conversions = conversions;
	}

	/**
	 * The first branch covers both an empty map and an unknown id: it builds a new instance,
	 * stores it under orgId and returns it. A known id takes the second branch and returns the
	 * stored object. For example, getInstance(5) twice returns the same object, and a later
	 * getInstance(6) creates a second one while the static field moves to it. Only if the lookup
	 * yields null does the final check build an instance, and that one is not put in the map.
	 */
	public static CaseConstants getInstance(long orgId) {
		if(caseConstantsMap.isEmpty() || !caseConstantsMap.containsKey(orgId)) {
			caseConstants = new CaseConstants();
			caseConstantsMap.put(orgId, caseConstants);
		} else if (caseConstantsMap.containsKey(orgId)) {
			caseConstants = caseConstantsMap.get(orgId);
		}
		if (caseConstants == null) {
			caseConstants = new CaseConstants();
		}
		return caseConstants;
	}

	/**
	 * Map entries survive this call, so a later getInstance for an org already seen returns the
	 * same object with all its earlier settings.
	 */
	public static void clearInstance() {
		caseConstants = null;
	}

	public void setIsAutoGenerate(boolean isAutoGenerate) {
		this.isAutoGenerate = isAutoGenerate;
	}
	public boolean isAutoGenerate() {
		return isAutoGenerate;
	}

	public String getDefaultHomePage() {
		return defaultHomePage;
	}

	public void setDefaultHomePage(String defaultHomePage) {
		this.defaultHomePage = defaultHomePage;
	}

	public String getDefaultMenuId() {
		return defaultMenuId;
	}

	public void setDefaultMenuId(String defaultMenuId) {
		this.defaultMenuId = defaultMenuId;
	}

	public JSONArray getViewSettingsArray() {
		return viewSettingsArray;
	}

	public void setViewSettingsArray(JSONArray viewSettingsArray) {
		this.viewSettingsArray = viewSettingsArray;
	}

	/**
	 * Stores the revision number that the package-private getContConfigRev below returns.
	 */
	public void setCaseConfigRev(long configRev) {
		this.configRev = configRev;
	}

	/**
	 * Package-private, like the other getters without a modifier, so it is only reachable from
	 * com.velviza.cases.
	 */
	long getContConfigRev() {
		return configRev;
	}
	/**
	 * This setter, like the others, stores the caller's object itself and not a copy, so later
	 * changes the caller makes to the list show through the getter.
	 */
	public void setMyViews(List<DropDown> myViews) {
		this.myViews = myViews;
	}

	public void setSharedViews(List<DropDown> sharedViews) {
		this.sharedViews = sharedViews;
	}

	public void setCollaborationOptions(List<String> collaborationOptions) {
		this.collaborationOptions = collaborationOptions;
	}

	public void setCollaborationOptionsMap(
			Map<String, String> collaborationOptionsMap) {
		this.collaborationOptionsMap = collaborationOptionsMap;
	}

	/**
	 * The labels stored here come back from getTags, because no getter named after labels exists.
	 */
	@Override
	public void setLabelsList(List<DropDown> labelsList){
		this.labelsList = labelsList;
	}

    /**
     * The layout sections are stored as given and returned unchanged by getSectionsFromWebLayout.
     */
    @Override
    public void setSectionsFromWebLayout(List<Section> sectionsFromWebLayout){
        this.sectionsFromWebLayout = sectionsFromWebLayout;
    }

    @Override
    public List<Section> getSectionsFromWebLayout(){
        return sectionsFromWebLayout;
    }


	public void setEmailTemplates(List<DropDown> emailTemplates) {
		this.emailTemplates = emailTemplates;
	}

	public List<DropDown> getEmailTemplates() {
		return emailTemplates;
	}

	public List<DropDown> getStatusesList() {
		return statusesList;
	}

	public void setStatusesList(List<DropDown> statusesList) {
		this.statusesList = statusesList;
	}

	/**
	 * Stored apart from statusesList; the interface reads this enabled list through
	 * getStatusesEnabled.
	 */
	public void setStatusesListEnabled(List<DropDown> statusesListEnabled) {
		this.statusesListEnabled = statusesListEnabled;
	}

	public List<DropDown> getPrioritiesList() {
		return prioritiesList;
	}

	public void setPrioritiesList(List<DropDown> prioritiesList) {
		this.prioritiesList = prioritiesList;
	}

	/**
	 * Read back through the interface method getPrioritiesEnabled and not through a getter of
	 * matching name.
	 */
	public void setPrioritiesListEnabled(List<DropDown> prioritiesListEnabled) {
		this.prioritiesListEnabled = prioritiesListEnabled;
	}

	public List<DropDown> getTypesList() {
		return typesList;
	}

	public void setTypesList(List<DropDown> typesList) {
		this.typesList = typesList;
	}

	/**
	 * Returned by getTypeEnabled, the interface name for the enabled types.
	 */
	public void setTypesListEnabled(List<DropDown> typesListEnabled) {
		this.typesListEnabled = typesListEnabled;
	}

	public List<DropDown> getSlaListEnabled() {
		return slaListEnabled;
	}

	public void setSlaListEnabled(List<DropDown> slaListEnabled) {
		this.slaListEnabled = slaListEnabled;
	}

	public List<DropDown> getSlaList() {
		return slaList;
	}

	public void setSlaList(List<DropDown> slaList) {
		this.slaList = slaList;
	}

	public List<DropDown> getCaseSourceList() {
		return caseSourceList;
	}

	public void setCaseSourceList(List<DropDown> caseSourceList) {
		this.caseSourceList = caseSourceList;
	}

	public List<DropDown> getAddressTypeEnabled() {
		return addressTypeEnabled;
	}
	public void setAddressTypeEnabled(List<DropDown> addressTypeEnabled) {
		this.addressTypeEnabled = addressTypeEnabled;
	}
	public List<DropDown> getAddressTypeList() {
		return addressTypeList;
	}
	public void setAddressTypeList(List<DropDown> addressTypeList) {
		this.addressTypeList = addressTypeList;
	}
	public List<String> getCurrencies(){
		return currencies;
	}
	public void setCurrencies(List<String> currencies){
		this.currencies = currencies;
	}
	public String getIsMultiCurrency(){
		return isMultiCurrency;
	}
	public void setIsMultiCurrency(String isMultiCurrency) {
		this.isMultiCurrency = isMultiCurrency;
	}
	/**
	 * @param hasManagePrivilege the hasManagePrivilege to set
	 */
	public void setHasManagePrivilege(boolean hasManagePrivilege) {
		this.hasManagePrivilege = hasManagePrivilege;
	}

	/**
	 * Has no access modifier, so only classes in com.velviza.cases can read the list layouts.
	 */
	JSONArray getListLayouts() {
		return listLayouts;
	}
	public void setListLayouts(JSONArray listLayouts) {
		this.listLayouts = listLayouts;
	}

	@Override
	public List<DropDown> getTeamList() {
		return teamList;
	}
	public void setTeamList(List<DropDown> teamList) {
		this.teamList = teamList;
	}
	/**
	 * Returns prioritiesListEnabled, which is set by setPrioritiesListEnabled, while
	 * prioritiesList is left alone.
	 */
	@Override
	public List<DropDown> getPrioritiesEnabled() {
		return prioritiesListEnabled;
	}

	/**
	 * Must run before any of the hint methods below, because each of them dereferences this field.
	 */
	@Override
	public void setContext(Context context) {
		this.context = context;
	}

	@Override
	public List<DropDown> getMyViews() {
		return myViews;
	}
	@Override
	public List<DropDown> getSharedViews() {
		return sharedViews;
	}

	@Override
	public List<DropDown> getTypeEnabled() {
		return typesListEnabled;
	}
	@Override
	public List<DropDown> getStatusesEnabled() {
		return statusesListEnabled;
	}

	@Override
	public List<DropDown> getTags() {
		return labelsList;
	}

	/**
	 * This method and the four after it always return null, so any caller reading these lists
	 * through HomeViewsObject gets null.
	 */
	@Override
	public List<DropDown> getSalesStagesEnabled() {
		return null;
	}

	@Override
	public List<DropDown> getLeadRanksEnabled() {
		return null;
	}

	@Override
	public List<DropDown> getLeadSourcesEnabled() {
		return null;
	}

	@Override
	public List<DropDown> getCategoriesEnabled() {
		return null;
	}

	@Override
	public List<DropDown> getDashBoardList() {
		return null;
	}

	@Override
	public List<String> getCollaborationOptions() {
		return collaborationOptions;
	}

	@Override
	public Map<String, String> getCollaborationOptionsMap() {
		return collaborationOptionsMap;
	}

	/**
	 * Reads the search-cases string through the stored context; without an earlier setContext
	 * call, context is null and this line throws.
	 */
	@Override
	public String getSearchTextHint() {
		return context.getResources().getString(R.string.search_cases);
	}

	/**
	 * Joins the cases string and the search-results string from resources with one space between
	 * them.
	 */
	@Override
	public String getSearchTextResultHint() {
		return context.getResources().getString(R.string.cases)+" "+context.getResources().getString(R.string.search_results);
	}

	/**
	 * Always returns the fixed key "caseId", with no dependence on the stored state.
	 */
	@Override
	public String getObjectRefIdKey() {
		return "caseId";
	}

	@Override
	public String getNewObjectHint() {
		return context.getResources().getString(R.string.new_case);
	}

	@Override
	public String getCreateFragmentTagName() {
		return context.getResources().getString(R.string.create_case);
	}

	@Override
	public boolean isHasManagePrivilege() {
		return hasManagePrivilege;
	}

	/**
	 * Always returns null, even though a privilegeMap and a privilegeInfo are stored elsewhere in
	 * this class.
	 */
	@Override
	public JSONArray getPrivilegeSetting() {
		return null;
	}

	@Override
	public int getNoDataIcon() {
		return R.drawable.no;
	}

	/**
	 * Builds a new CaseCreate on every call; nothing is cached here.
	 */
	@Override
	public Fragment getCreateFragment() {
		return new CaseCreate();
	}
	/**
	 * Uses the context passed in, not the stored one, so it works without setContext, and reads
	 * the layout from the static casesConfigData.
	 */
	@Override
	public String getUpdatedWebLayout(Context context1) {
		return VelvizaGlobalConfigData.casesConfigData.getWebLayout(context1);
	}

	public void setQuickLinks(JSONArray quickLinks) {
		this.quickLinks = quickLinks;
	}

	/**
	 * Returns the array stored by setQuickLinks, or null if that setter has not run.
	 */
	@Override
	public JSONArray getQuickLinks() {
		return quickLinks;
	}
	public void setCollaborationArray(JSONArray collaborationArray) {
		this.collaborationArray = collaborationArray;
	}
	@Override
	public JSONArray getCollaborationArray() {
		return collaborationArray;
	}

	/**
	 * The custom views come from setCustomViews further down, which is the only writer of this
	 * field.
	 */
	@Override
	public List<DropDown> getCustomViews() {
		return customViews;
	}

	public String getAssigneeObjectRefId() {
		return assigneeObjectRefId;
	}

	public void setAssigneeObjectRefId(String assigneeObjectRefId) {
		this.assigneeObjectRefId = assigneeObjectRefId;
	}

	public String getAssigneeObjectRefName() {
		return assigneeObjectRefName;
	}

	public void setAssigneeObjectRefName(String assigneeObjectRefName) {
		this.assigneeObjectRefName = assigneeObjectRefName;
	}

	public String getAssigneeObjectId() {
		return assigneeObjectId;
	}

	public void setAssigneeObjectId(String assigneeObjectId) {
		this.assigneeObjectId = assigneeObjectId;
	}

	public List<String> getCasesHomeViews() {
		return casesHomeViews;
	}

	public void setCasesHomeViews(List<String> casesHomeViews) {
		this.casesHomeViews = casesHomeViews;
	}
	public String getAssigneeType() {
		return assigneeType;
	}

	public void setAssigneeType(String assigneeType) {
		this.assigneeType = assigneeType;
	}

	public JSONArray getAssignees() {
		return assignees;
	}

	public void setAssignees(JSONArray assignees) {
		this.assignees = assignees;
	}
	/**
	 * Writes the list that getCustomViews returns through the interface.
	 */
	public void setCustomViews(List<DropDown> customViews) {
		this.customViews = customViews;
	}

	public Map<String, DropDown> getDurationList() {
		return DurationList;
	}

	public void setDurationList(Map<String, DropDown> durationList) {
		DurationList = durationList;
	}

	public Map<String, DropDown> getDateRangeList() {
		return DateRangeList;
	}

	public void setDateRangeList(Map<String, DropDown> dateRangeList) {
		DateRangeList = dateRangeList;
	}

	/**
	 * Has no access modifier, so the date retrieval list can be read only inside
	 * com.velviza.cases, though any class can set it.
	 */
	List<Map<String,String>> getCaseDateRetrivel() {
		return caseDateRetrivel;
	}

	public void setCaseDateRetrivel(List<Map<String,String>> caseDateRetrivel) {
		this.caseDateRetrivel = caseDateRetrivel;
	}

	public boolean isWorkOrderConvert() {
		return isWorkOrderConvert;
	}

	public void setWorkOrderConvert(boolean workOrderConvert) {
		isWorkOrderConvert = workOrderConvert;
	}
	public boolean isProjectConvert() {
		return isProjectConvert;
	}

	public void setProjectConvert(boolean projectConvert) {
		isProjectConvert = projectConvert;
	}

	/**
	 * Returns the id string stored by setDefault360Object, which writes the field
	 * default360ObjectId.
	 */
	public String getDefault360Object() {
		return default360ObjectId;
	}

	public void setDefault360Object(String object) {
		this.default360ObjectId = object;
	}

	public List<DropDown> get360Objects() {
		return app360Objects;
	}

	public void set360Objects(List<DropDown> app360Objects) {
		this.app360Objects = app360Objects;
	}

	/**
	 * Has no access modifier, like several other getters here, while its setter is public.
	 */
	String getCaseTrackingEnabled() {
		return caseTrackingEnabled;
	}

	public void setCaseTrackingEnabled(String caseTrackingEnabled) {
		this.caseTrackingEnabled = caseTrackingEnabled;
	}

	public void setContractTypeList(List<DropDown> contractTypeList){
		this.contractTypeList = contractTypeList;
	}
	public  List<DropDown> getContractTypeList(){
		return contractTypeList;
	}

	public void setContractStatusesList(List<DropDown> contractStatusesList){
		this.contractStatusesList = contractStatusesList;
	}

	/**
	 * Returns the list written by setContractStatusesList, despite the different spelling of the
	 * getter name.
	 */
	public List<DropDown> getContractStatuesList(){
		return contractStatusesList;
	}

	public void setHashTagEnable(String hashTagEnable){
		this.hashTagEnable = hashTagEnable;
	}
	public  String getHashTagEnable(){
		return hashTagEnable;
	}

	public void setAppName(String appName){
		this.appName = appName;
	}
	public String getAppName(){
		return  appName;
	}
	public void setSingularAppName(String singularAppName){
		this.singularAppName = singularAppName;
	}
	public String getSingularAppName(){
		return singularAppName;
	}
	public void setPluralAppName(String pluralAppName){
		this.pluralAppName = pluralAppName;
	}
	public String getPluralAppName(){
		return pluralAppName;
	}

	public Map<String, JSONObject> getPrivilegeMap() {
		return privilegeMap;
	}

	public void setPrivilegeMap(Map<String, JSONObject> privilegeMap) {
		this.privilegeMap = privilegeMap;
	}

	public void setIsDefaultAssignee(String isDefaultAssignee){
		this.isDefaultAssignee = isDefaultAssignee;
	}

	/**
	 * Returns the string stored by setIsDefaultAssignee; the value is a String, not a boolean.
	 */
	String isDefaultAssignee() {
		return isDefaultAssignee;
	}

	public Map<String, JSONObject> getAttributeMap() {
		return attributeMap;
	}

	public void setAttributeMap(Map<String, JSONObject> attributeMap) {
		this.attributeMap = attributeMap;
	}
	public void setConvertMap(Map<String,String> convertMap){
		this.convertMap = convertMap;
	}
	public Map<String,String> getConvertMap(){
		return convertMap;
	}

	public void setMappingData(Map<String, List<JSONObject>> mappingData) {
		this.mappingData = mappingData;
	}

	public Map<String, List<JSONObject>> getMappingData() {
		return mappingData;
	}

	/**
	 * Stores the parameter in conversionType, which getConversionType returns.
	 */
	public void setConversionType(String convasionType){
		conversionType = convasionType;
	}
	public String getConversionType(){
		return conversionType;
	}
	public void setConversionCode(String conversionCode){
		this.conversionCode = conversionCode;
	}
	public String getConversionCode(){
		return conversionCode;
	}

	public void setAssociateMap(Map<String, JSONObject> associateMap) {
		this.associateMap = associateMap;
	}

	public Map<String, JSONObject> getAssociateMap() {
		return associateMap;
	}

	/**
	 * Writes the field isMultipleConversion, which getMultipleConversionMap returns.
	 */
	public void setMultipleConversionMap(Map<String,String> map){
		this.isMultipleConversion = map;
	}
	public Map<String,String> getMultipleConversionMap(){
		return isMultipleConversion;
	}
	/**
	 * Returns the field pdfTempaltesList, which only setPdfTemplatesList writes.
	 */
	public List<DropDown> getPdfTemplatesList() {
		return pdfTempaltesList;
	}

	public void setPdfTemplatesList(List<DropDown> pdfTempaltesList) {
		this.pdfTempaltesList = pdfTempaltesList;
	}

	public String getDefaultPdfTemplate() {
		return defaultPdfTemplate;
	}

	public void setDefaultPdfTemplate(String defaultPdfTemplate) {
		this.defaultPdfTemplate = defaultPdfTemplate;
	}
	public void setSortRangeList(List<DropDown> sortRangeList){
		this.sortRangeDropDownList = sortRangeList;
	}
	public  List<DropDown> getSortRangeList(){
		return sortRangeDropDownList;
	}
	/**
	 * Declared next to its accessors instead of with the other fields; it stays null until the
	 * setter runs, and its getter has no access modifier.
	 */
	private String isDuplicationRulesEnabled;
	public void setDuplicationRulesEnabled(String isDuplicationRulesEnabled){
		this.isDuplicationRulesEnabled = isDuplicationRulesEnabled;
	}
	String getDuplicationRulesEnabled(){
		return isDuplicationRulesEnabled;
	}
	/**
	 * Holds the duplication rule as a string; it is readable only inside the package through
	 * getDuplicationRule.
	 */
	private String duplicationRule;
	public void setDuplicationRule(String duplicationRule){
		this.duplicationRule = duplicationRule;
	}
	String getDuplicationRule(){
		return duplicationRule;
	}
	/**
	 * Stores the list that getConvertToObjectIds returns; the getter name is plural and the setter
	 * name is singular.
	 */
	public void setConvertToObjectId(List<String> convertToObjectId){
		this.convertToObjectId = convertToObjectId;
	}
	public List<String> getConvertToObjectIds(){
		return convertToObjectId;
	}
	/**
	 * The mobile views map is stored as given, and getMobileViews returns the same object.
	 */
	public void setMobileViews(Map<String,String> mobileViews){
		this.mobileViews = mobileViews;
	}
	public Map<String,String> getMobileViews(){
				return mobileViews;
	}
	public void setViewSettingMap(Map<String, String> viewSettingMap){
		this.viewSettingMap = viewSettingMap;
	}
	public Map<String,String> getViewSettingMap(){
		return viewSettingMap;
	}

	/**
	 * Returns the stored Bundle itself, so changes a caller makes to it alter what later callers
	 * see.
	 */
	public Bundle getPrivilegeInfo(){
		return privilegeInfo;
	}
	public void setPrivilegeInfo(Bundle privilegeInfo){
		this.privilegeInfo = privilegeInfo;
	}
}
