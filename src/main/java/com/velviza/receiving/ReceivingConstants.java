/*
 * Holds the receiving module's settings in one lazily created, process-wide instance whose fields
 * are plain mutable values. Callers fill it through setters and read it back through getters.
 * ReceivingHelper reads it this way for names, tags, templates, quick links, collaboration data
 * and 360 objects. Many HomeViewsObject methods return null or zero because this class keeps no
 * such data. clearInstance drops the shared instance, so the next getReceivingConstants call
 * builds a fresh one with default names and every other field null or false. Any object that kept
 * a reference to the old instance still sees the old values.
 */
package com.velviza.receiving;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.velviza.apptivobase.data.DropDown;
import com.velviza.apptivobase.data.Section;
import com.velviza.interfaces.HomeViewsObject;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReceivingConstants implements HomeViewsObject{
    /**
     * Null until the first getReceivingConstants call, and null again after clearInstance.
     */
    private static ReceivingConstants receivingConstants;
    /**
     * These defaults hold until setAppName, setSingularAppName or setPluralAppName runs. A new
     * instance built after clearInstance starts from them again.
     */
    private String appName = "Receiving";
    private String singularAppName = "Receiving",pluralAppName= "Receiving";
    private String conversionType,conversionCode;
    private Map<String, String> convertMap;
    private Map<String, JSONObject> attributeMap;
    private Map<String, List<JSONObject>> mappingData;
    private Map<String, JSONObject> associateMap;
    /**
     * Reached only through setMultipleConversionMap and getMultipleConversionMap, whose names
     * differ from the field's.
     */
    private Map<String, String> isMultipleConversion;
    private String hashTagEnable;

    /**
     * The explicit null is the same as the default, so getViewSecuritySettings returns null until
     * the setter runs.
     */
    private JSONArray viewSecuritySettings = null;
    private List<Section> sectionsFromWebLayout;

    private String defaultHomePage;
    private String defaultMenuId;
    private Map<String, String> collaborationOptionsMap;
    private JSONArray collaborationArray;

    /**
     * The getter can come before the field declaration because a field is in scope throughout its
     * class.
     */
    public JSONArray getConversions() {
        return conversions;
    }

    public void setConversions(JSONArray conversions) {
        this.conversions = conversions;
    }

    private JSONArray conversions;

    /**
     * The first call creates the instance. Later calls return that same object until clearInstance
     * sets the field back to null.
     */
    public static ReceivingConstants getReceivingConstants(){
        if(receivingConstants == null){
            receivingConstants = new ReceivingConstants();
        }
        return receivingConstants;
    }

    /**
     * These package-private lists can be read or replaced directly by any class in
     * com.velviza.receiving, bypassing the setters.
     */
    List<DropDown> sharedViews;
    List<DropDown> myViews;
    /**
     * Set through setLabelsList and returned by getTags, so the two method names do not match the
     * field name.
     */
    List<DropDown> labelsList;
    private List<String> collaborationOptions;
    /**
     * Stays false until setHasManagePrivilege(true) runs on this instance.
     */
    private  boolean hasManagePrivilege;
    List<DropDown> daysList;
    private String autoGenerate;

    List<DropDown> emailTemplates;
    private DropDown defaultEmailTemplate;
    private List<String> homeViews;

    private JSONArray quickLinks;

    /**
     * Both maps key a string to a list of dropdown entries. The second one's accessors keep the
     * field's spelling, as setLoactorMap and getLoactorMap.
     */
    private Map<String, List<DropDown>> zoneMap;
    private Map<String, List<DropDown>> loactorMap;
    private List<DropDown> warehouseList;
    private List<DropDown> zoneList;
    private List<DropDown> locatorList;

    private String default360ObjectId;
    private List<DropDown> app360Objects;

    /**
     * Written by setConvertToObjectId and read by getConvertToObjectIds, the plural form.
     */
    private List<String> convertToObjectId;
    private Map<String,Long> toObjectId;

    public void setHasManagePrivilege(boolean hasManagePrivilege) {
        this.hasManagePrivilege = hasManagePrivilege;
    }


    @Override
    public List<DropDown> getMyViews() {
       return myViews;
    }

    @Override
    public List<DropDown> getSharedViews() {
        return sharedViews;
    }

    /**
     * Returns the list stored by setLabelsList, or null before that.
     */
    @Override
    public List<DropDown> getTags() {
        return labelsList;
    }


    @Override
    public List<String> getCollaborationOptions(){
        return collaborationOptions;
    }

    @Override
    public Map<String, String> getCollaborationOptionsMap() {
        return collaborationOptionsMap;
    }

    @Override
    public boolean isHasManagePrivilege(){
        return hasManagePrivilege;
    }

    /**
     * Returns null. ReceivingHelper.getPrivilegeInfo likewise returns null instead of reading
     * privilege data.
     */
    @Override
    public JSONArray getPrivilegeSetting() {
        return null;
    }

    @Override
    public JSONArray getQuickLinks() {
        return this.quickLinks;
    }

    @Override
    public JSONArray getCollaborationArray() {
        return this.collaborationArray;
    }

    /**
     * This and the other interface lookups below that return null give callers no data for
     * receiving.
     */
    @Override
    public List<DropDown> getCustomViews() {
        return null;
    }


    @Override
    public List<DropDown> getDashBoardList() {
        return null;
    }

    public void setDefaultHomePage(String defaultHomePage) {
        this.defaultHomePage = defaultHomePage;
    }

    public String getDefaultHomePage() {
        return this.defaultHomePage;
    }

    public void setDefaultMenuId(String defaultMenuId) {
        this.defaultMenuId = defaultMenuId;
    }

    public String getDefaultMenuId() {
        return defaultMenuId;
    }

    @Override
    public List<DropDown> getTypeEnabled() {
        return null;
    }

    @Override
    public List<DropDown> getCategoriesEnabled() {
        return null;
    }

    @Override
    public List<DropDown> getPrioritiesEnabled() {
        return null;
    }

    @Override
    public List<DropDown> getLeadSourcesEnabled() {
        return null;
    }

    @Override
    public List<DropDown> getLeadRanksEnabled() {
        return null;
    }

    @Override
    public List<DropDown> getSalesStagesEnabled() {
        return null;
    }

    @Override
    public List<DropDown> getStatusesEnabled() {
        return null;
    }

    /**
     * Always null, so ReceivingHelper.getTeams also returns null.
     */
    @Override
    public List<DropDown> getTeamList() {
        return null;
    }

    public void setSharedViews(List<DropDown> sharedViews) {
        this.sharedViews = sharedViews;
    }

    public void setMyViews(List<DropDown> myViews) {
        this.myViews = myViews;
    }

    @Override
    public void setLabelsList(List<DropDown> labelsList){
        this.labelsList = labelsList;
    }

    @Override
    public String getNewObjectHint() {
        return null;
    }

    @Override
    public String getSearchTextHint() {
        return null;
    }

    @Override
    public int getNoDataIcon() {
        // Zero is not a valid Android resource id, so no no-data icon is given.
        return 0;
    }

    @Override
    public void setSectionsFromWebLayout(List<Section> sectionVoList) {
        this.sectionsFromWebLayout = sectionVoList;
    }

    @Override
    public String getUpdatedWebLayout(Context context) { return null; }



    @Override
    public List<Section> getSectionsFromWebLayout(){
        return sectionsFromWebLayout;
    }

    public void setDaysList(List<DropDown> daysList){
        this.daysList = daysList;
    }

    public List<DropDown> getDaysList(){
        return daysList;
    }


    public void setAutoGenerate(String autoGeneate) {
        this.autoGenerate = autoGeneate;
    }

    public String getAutoGenerate(){
        return autoGenerate;
    }

    public void setCollaborationOptions(List<String> collaborationOptions) {
        this.collaborationOptions = collaborationOptions;
    }

    public void setCollaborationOptionsMap(Map<String, String> collaborationOptionsMap) {
        this.collaborationOptionsMap = collaborationOptionsMap;
    }

    public void setCollaborationArray(JSONArray collaborationArray) {
        this.collaborationArray = collaborationArray;
    }

    public List<DropDown> getEmailTemplates() {
        return emailTemplates;
    }

    public void setEmailTemplates(List<DropDown> emailTemplates) {
        this.emailTemplates = emailTemplates;
    }

    public DropDown getDefaultEmailTemplate() {
        return defaultEmailTemplate;
    }

    public void setDefaultEmailTemplate(DropDown defaultEmailTemplate) {
        this.defaultEmailTemplate = defaultEmailTemplate;
    }

    public void setHomeViews(List<String> homeViews) {
        this.homeViews = homeViews;
    }

    public List<String> getHomeViews() {
        return homeViews;
    }

    public JSONArray getViewSecuritySettings() {
        return viewSecuritySettings;
    }

 public void setViewSecuritySettings(JSONArray viewSecuritySettings) {
        this.viewSecuritySettings = viewSecuritySettings;
    }

    public void setQuickLinks(JSONArray quickLinks) {
        this.quickLinks = quickLinks;
    }

    @Override
    public String getObjectRefIdKey() {
        // Returns null here, while ReceivingHelper supplies "inventoryTransactionId" as its
        // reference id key.
        return null;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppName() {
        return appName;
    }

    public void setSingularAppName(String singularAppName) {
        this.singularAppName = singularAppName;
    }

    public String getSingularAppName() {
        return singularAppName;
    }

    public void setPluralAppName(String pluralAppName) {
        this.pluralAppName = pluralAppName;
    }

    public String getPluralAppName() {
        return pluralAppName;
    }

    @Override
    public void setContext(Context context) {}

    @Override
    public Fragment getCreateFragment() {
        return null;
    }

    @Override
    public String getCreateFragmentTagName() {
        return null;
    }

    @Override
    public String getSearchTextResultHint() {
        return null;
    }

    public void setZoneMap(Map<String, List<DropDown>> zoneMap) {
        this.zoneMap = zoneMap;
    }

    public Map<String, List<DropDown>> getZoneMap(){
        return zoneMap;
    }

    public void setLoactorMap(Map<String, List<DropDown>> loactorMap) {
        this.loactorMap = loactorMap;
    }

    public Map<String, List<DropDown>> getLoactorMap(){
        return loactorMap;
    }

    public void setWarehouseList(List<DropDown> warehouseList){
        this.warehouseList = warehouseList;
    }

    public List<DropDown> getWarehouseList(){
        return warehouseList;
    }

    public void setZoneList(List<DropDown> zoneList){
        this.zoneList = zoneList;
    }

    public List<DropDown> getZoneList(){
        return zoneList;
    }

    public void setLocatorList(List<DropDown> locatorList){
        this.locatorList = locatorList;
    }

    public List<DropDown> getLocatorList(){
        return locatorList;
    }
    public void setHashTagEnable(String hashTagEnable){
        this.hashTagEnable = hashTagEnable;
    }

    public String getHashTagEnable(){
        return hashTagEnable;
    }

    public Map<String, JSONObject> getAttributeMap() {
        return attributeMap;
    }

    public void setAttributeMap(Map<String, JSONObject> attributeMap) {
        this.attributeMap = attributeMap;
    }

    public void setConvertMap(Map<String, String> convertMap){
        this.convertMap = convertMap;
    }

    public Map<String, String> getConvertMap(){
        return convertMap;
    }

    public void setMappingData(Map<String, List<JSONObject>> mappingData){
        this.mappingData = mappingData;
    }

    public Map<String, List<JSONObject>> getMappingData(){
        return mappingData;
    }

    public void setConversionType(String conversionType){
        this.conversionType = conversionType;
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

    public void setAssociateMap(Map<String, JSONObject> associateMap){
        this.associateMap = associateMap;
    }

    public Map<String, JSONObject> getAssociateMap(){
        return associateMap;
    }

    public void setMultipleConversionMap(Map<String, String> isMultipleConversion){
        this.isMultipleConversion = isMultipleConversion;
    }

    public Map<String, String> getMultipleConversionMap(){
        return isMultipleConversion;
    }

    /**
     * Reads the default360ObjectId field. Its setter below writes that same field.
     */
    public String getDefault360Object(){
        return default360ObjectId;
    }

    public void setDefault360Object(String default360ObjectId){
        this.default360ObjectId = default360ObjectId;
    }

    public List<DropDown> get360Objects(){
        return app360Objects;
    }

    public void set360Objects(List<DropDown> app360Objects){
        this.app360Objects = app360Objects;
    }

    /**
     * Only the static reference is cleared. Helpers that already took the old instance keep using
     * it and its values.
     */
    public static void clearInstance() {
        receivingConstants = null;
    }

    public void setConvertToObjectId(List<String> convertToObjectId){
        this.convertToObjectId = convertToObjectId;
    }

    public List<String> getConvertToObjectIds(){
        return convertToObjectId;
    }
}
