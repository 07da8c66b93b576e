/*
 * Builds the JSON body of a new record of one object type from an existing record of another type,
 * following an attribute mapping. initMapping must run first, to set the context, the helper and
 * the source type. getConvertObject then reloads standardMapping, stores the target type and walks
 * the data in two passes. The first pass copies single fields and, as it goes, collects target
 * table fields by section; the second walks subMapping to copy table rows. Each attribute pair is
 * described by getTagDetails and converted by formCustomValueObject, which either returns a custom
 * attribute entry or writes standard values straight into the target record or row. Dropdown,
 * label, territory and assignee values are resolved against lists held by per-object constants
 * singletons.
 */
package com.velviza.leads;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.apptivobase.data.DropDown;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.cases.CaseConstants;
import com.velviza.contacts.ContactConstants;
import com.velviza.customers.CustomerConstants;
import com.velviza.estimate.EstimateConstants;
import com.velviza.expensereport.ExpenseReportConstants;
import com.velviza.invoice.InvoiceConstants;
import com.velviza.movetransaction.MoveTransactionConstants;
import com.velviza.opportunities.OpportunityConstants;
import com.velviza.orders.OrderConstants;
import com.velviza.project.ProjectConstants;
import com.velviza.properties.PropertiesConstants;
import com.velviza.purchaseorders.PurchaseOrdersConstants;
import com.velviza.receiving.ReceivingConstants;
import com.velviza.suppliers.SupplierConstants;
import com.velviza.timesheet.TimeSheetsConstants;
import com.velviza.workorder.WorkOrderConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance serves the single source type set by initMapping and can run several conversions.
 * Each getConvertObject call overwrites toObjectId and standardMapping, and the private helpers
 * read those fields, so a helper's output depends on the conversion in progress.
 */
public class CustomConversionMapping {

    /**
     * Held only so getRefAppObject can build an AppUtil, which supplies the source type's
     * reference keys.
     */
    private Context context;
    /**
     * Null until initMapping runs. getConvertObject calls setStandardAttributeMap, which
     * dereferences it, so converting before initMapping throws a NullPointerException. It also
     * supplies the random suffixes used for new table row ids and for relabelled phone and email
     * entries.
     */
    private AppCommonUtil commonUtil;
    /**
     * Maps a standard field's tag name to the key of its companion field, the key under which the
     * id behind that display value is read and written. For example, a reference name goes under
     * its tag and the reference id under standardMapping.get(tag). The map is replaced at the
     * start of every getConvertObject call, so outside changes last only until the next
     * conversion.
     */
    public Map<String,String> standardMapping = new HashMap<>();
    /**
     * Source object type, set only by initMapping. It decides whether the opportunity item section
     * is added and which tag list label names are matched against. It also selects which territory
     * and assignee settings apply and how source line-section ids become array names.
     */
    private long fromObjectId;
    /**
     * Target object type of the conversion in progress, written at the start of each
     * getConvertObject call. formCustomValueObject reads it to pick dropdown lists, getLineType
     * uses it for target line arrays and setStandardObjects uses it for territory settings.
     */
    private long toObjectId;

    /**
     * Must be called before any conversion. It binds the context, creates the helper that supplies
     * standardMapping and random ids, and fixes the source type for all later calls. The target
     * type, by contrast, is passed to each conversion.
     */
    public void initMapping(Context context,long fromObjectId )
    {
        this.context = context;
        this.commonUtil = new AppCommonUtil(context);
        this.fromObjectId = fromObjectId;
    }

    /**
     * Replaces standardMapping with a fresh map from the helper, discarding the old one.
     * getConvertObject calls it on every conversion, so lookups always use the current map.
     */
    public void setStandardAttributeMap()
    {
        standardMapping = commonUtil.getStandardAttributeMap();
    }

    /**
     * Converts sourceObject into a new target JSON object. mapping pairs each target attribute id
     * with either a source attribute id or a JSON formula text. subMapping pairs each target table
     * section id with a source section id. Both detail maps are keyed by attribute id and hold the
     * layout entries that getTagDetails reads. A JSONException is logged, and the object built so
     * far is returned without customAttributes.
     */
    public JSONObject getConvertObject(JSONObject subMapping,JSONObject mapping, Map<String,JSONObject> targetAttributesDetails,Map<String,JSONObject> sourceAttributesDetails, JSONObject sourceObject, long toObjectId)
    {
        // Stored first, because formCustomValueObject, getLineType and setStandardObjects read the
        // field rather than this parameter.
        this.toObjectId = toObjectId;
        JSONObject targetObject = new JSONObject();
        setStandardAttributeMap();
        try{
            // Collects every custom attribute entry for the target, from single fields and from
            // custom table sections. It is written as customAttributes at the very end.
            JSONArray targetCustValArr = new JSONArray();
            // Maps each target table section id to the target field ids mapped into it, in the
            // order first met. The mapping loop fills it and the subMapping pass reads it, so that
            // pass finds nothing unless the loop has run first. A field is listed only once per
            // section, even if it is met twice.
            Map<String,List<String>> tableAttributes = new LinkedHashMap<>();
            JSONArray sourceCustomAttributes = sourceObject.optJSONArray("customAttributes");
            // Index of the source record's custom values by customAttributeId. It stays empty when
            // the source has none; every lookup then returns null, and custom-source pairs are
            // skipped.
            Map<String,JSONObject> sourceCustomAttributesObj = new HashMap<>();

            // Opportunity sources need extra preparation before mapping. Their item table
            // attributes are not in the layout details, and the record id and estimate type are
            // set directly.
            if(AppConstants.OBJECT_OPPORTUNITIES == this.fromObjectId)
            {
                // Adds three synthetic item attributes to the caller's sourceAttributesDetails so
                // that item name, quantity and rate can be mapped as table fields. The caller's
                // map stays changed after this call returns.
                formOpporItemSection(sourceAttributesDetails);
                targetObject.put("id",sourceObject.optString("id"));
                if(AppConstants.OBJECT_ESTIMATES == toObjectId){
                    EstimateConstants estimateConstants = EstimateConstants.getEstimateConstantsInstance();
                    if(estimateConstants.getCreateNewEstimateData()!=null) {
                        // estimateType is forced to FIXED only when all three of these hold: the
                        // estimate settings exist, the create privilege check passes for the
                        // source type, and those settings report not enabled. Otherwise the field
                        // is left out.
                        if(AppUtil.checkPrivilege(this.fromObjectId, "CREATE_NEW_ESTIMATES",null)) {
                            if (!estimateConstants.getCreateNewEstimateData().isEnabled())
                                targetObject.put("estimateType", "FIXED");
                        }
                    }
                }
            }

            // Without a mapping no field is copied. The later table pass is skipped too, because
            // it also requires mapping.
            if(mapping != null)
            {
                // These three arrays must exist before any field is converted, because the phone,
                // email and address branches of formCustomValueObject append to
                // rowObject.optJSONArray of these names. With targetObject as the row, a missing
                // array would give null. The arrays stay in the result even when empty.
                targetObject.put("phoneNumbers",new JSONArray());
                targetObject.put("emailAddresses",new JSONArray());
                targetObject.put("addresses",new JSONArray());
                if(sourceCustomAttributes!=null && sourceCustomAttributes.length()>0)
                {
                    // Built once per conversion. Single-field pairs look their source custom value
                    // up here by source attribute id.
                    sourceCustomAttributesObj = getCustomValueObject(sourceCustomAttributesObj,sourceCustomAttributes);
                }

                // Each key is a target attribute id, and its value is either a source attribute id
                // or a JSON text holding parsedFormula. The iteration order of mapping decides the
                // order of the single-field custom entries in the result.
                Iterator<String> iterator = mapping.keys();
                while (iterator.hasNext())
                {
                    String field = iterator.next();
                    String key = mapping.optString(field);
                    JSONObject sourceFormField = new JSONObject();
                    JSONObject keyField;

                    // When the details map is absent, sourceFormField stays an empty object rather
                    // than null. The self-reference case below is then skipped, and a pair
                    // reaching the later block is treated as a standard source with no tags. A
                    // present map that lacks the key gives null.
                    if(sourceAttributesDetails!=null)
                        sourceFormField = sourceAttributesDetails.get(key);

                    // An unknown target id gives null here. getTagDetails turns null into an empty
                    // summary, so targetWidget lookups below return empty strings instead of
                    // failing.
                    if(targetAttributesDetails!=null)
                        keyField = targetAttributesDetails.get(field);
                    else
                        keyField = new JSONObject();

                    JSONObject sourceWidget = getTagDetails(sourceFormField);
                    JSONObject targetWidget = getTagDetails(keyField);

                    // A source id that has no layout entry and is not a formula is treated as a
                    // reference to the source record itself. The target then gets that record's
                    // display name and id.
                    if(sourceFormField == null)
                    {
                        if(!key.contains("parsedFormula"))
                        {
                            if(keyField !=null)
                            {
                                String targetTagName = targetWidget.optString("tagName");
                                // getRefAppObject returns two entries, the record's joined display
                                // name and then its id, and value and id below take them in that
                                // order.
                                List<String> refObjData = getRefAppObject(sourceObject);
                                String value = "";
                                String id = "";
                                if(refObjData.size() == 0 || refObjData.size()>2)
                                {
                                    value = "";
                                    id = "";
                                }else{
                                    value = refObjData.get(0);
                                    id = refObjData.get(1);
                                }


                                // A custom target takes the reference only if its tag name starts
                                // with reference_. Any other custom target gets no entry in this
                                // case.
                                if("Custom".equals(keyField.optString("type")))
                                {
                                    if(targetTagName.startsWith("reference_"))
                                    {
                                        // The source value object is null and the display name is
                                        // passed as referenceValue. Finding no source tag to read,
                                        // formCustomValueObject falls back to that name as
                                        // customAttributeValue and returns early.
                                        JSONObject attributeObject = formCustomValueObject(null,"Custom","Standard",field,key,targetWidget,sourceWidget,sourceObject,targetObject,null,value);
                                        // objectRefId is added here because the early return in
                                        // formCustomValueObject for a reference value skips its
                                        // own objectRefId step. An empty id adds nothing.
                                        if(id!= null && !"".equals(id.toString()))
                                            attributeObject.put("objectRefId",id);

                                        targetCustValArr.put(attributeObject);
                                    }
                                } else {
                                    // A standard target is written only when its tag name has a
                                    // companion key. The name goes under the tag, and the record
                                    // id goes under standardMapping.get(targetTagName).
                                    if(!"".equals(targetTagName) && standardMapping.get(targetTagName)!=null) {
                                        targetObject.put(targetTagName,value);
                                        targetObject.put(standardMapping.get(targetTagName), id);
                                    }
                                }
                            }
                        }
                    }

                    // A formula joins several source values into one target value. A formula key
                    // can never reach the self-reference case above, because that case requires
                    // the key to lack parsedFormula, so the two cases exclude each other.
                    if(key.contains("parsedFormula"))
                    {
                        // The key is itself JSON. For example, parsedFormula
                        // :firstName:+::lastName: splits on +: into :firstName: and :lastName:,
                        // which lose their colons to become firstName and lastName. With values
                        // Ann and Lee the result is AnnLee, since terms are joined without a
                        // separator.
                        JSONObject formulaObj = new JSONObject(key);
                        String parsedformula = formulaObj.optString("parsedFormula");
                        if(!"".equals(parsedformula))
                        {
                            String[] formulaArr = parsedformula.split("\\+\\:");
                            if(formulaArr.length != 0){
                                String value = "";
                                for(int i=0;i<formulaArr.length;i++)
                                {
                                    // key is reassigned to each term. After the loop it holds the
                                    // last term, and that term, not the formula, is passed on as
                                    // the source key.
                                    key = formulaArr[i];
                                    // Every colon is removed, so a term made only of colons
                                    // becomes empty and is skipped.
                                    String subKey = key.replace(":","");
                                    if(!"".equals(subKey)){
                                        String subValue = sourceObject.optString(subKey);
                                        // A term containing address is read as an address
                                        // attribute id and an address field joined by a hyphen,
                                        // such as home_address-city. The value comes from the
                                        // entry of the source addresses array whose
                                        // addressAttributeId matches, and a later match overwrites
                                        // an earlier one.
                                        if(subKey.contains("address")){
                                            String[] addressArr = subKey.split("-");
                                            String addr = addressArr[0];
                                            if(sourceObject.has("addresses")){
                                                JSONArray jsonArray = sourceObject.optJSONArray("addresses");
                                                if(jsonArray!=null && jsonArray.length()>0){
                                                    for(int j=0; j<jsonArray.length();j++){
                                                        JSONObject addressObj = jsonArray.optJSONObject(j);
                                                        if(addressObj!=null && addressObj.length()!=0){
                                                            String addressAttributeId = addressObj.optString("addressAttributeId");
                                                            if(addr.equals(addressAttributeId))
                                                                subValue = addressObj.optString(addressArr[1]);
                                                        }
                                                    }
                                                }
                                            }
                                        }

                                        // When neither a top-level field nor an address supplied a
                                        // value, the term is matched against custom attribute
                                        // names, not ids. The last matching custom value wins.
                                        if("".equals(subValue)){
                                            JSONArray jsonArray = sourceObject.optJSONArray("customAttributes");
                                            if(jsonArray != null && jsonArray.length()>0){
                                                for(int j=0;j<jsonArray.length();j++){
                                                    JSONObject sourceCustomAttrValue = jsonArray.optJSONObject(j);
                                                    String customAttributeName = sourceCustomAttrValue.optString("customAttributeName");
                                                    if(customAttributeName.equals(subKey))
                                                        subValue= sourceCustomAttrValue.optString("customAttributeValue");
                                                }
                                            }
                                        }

                                        // A missing term adds an empty string, so a formula whose
                                        // terms all fail yields an empty value.
                                        value = value + subValue;
                                    }
                                }

                                String targetTagName = targetWidget.optString("tagName");
                                String targetType = "";
                                // A target without layout details gets nothing, since targetType
                                // then stays empty.
                                if(keyField!=null)
                                    targetType = keyField.optString("type");

                                if(!"".equals(targetType))
                                {
                                    if("Custom".equals(keyField.optString("type")))
                                    {
                                        // The joined text is passed as formulaValue. With no
                                        // source tag to read, formCustomValueObject stores it as
                                        // customAttributeValue, even when it is empty. addressType
                                        // targets are kept out of the custom list.
                                        JSONObject attributeObject = formCustomValueObject(null,"Custom","Standard",field,key,targetWidget,sourceWidget,sourceObject,targetObject,value,null);
                                        if(!"addressType".equals(targetTagName))
                                            targetCustValArr.put(attributeObject);
                                    }
                                    else {
                                        // A standard target receives the joined text under its tag
                                        // name. With no tag name the value is dropped.
                                        if(!"".equals(targetTagName))
                                            targetObject.put(targetTagName,value);
                                    }
                                }

                            }
                        }
                    }

                    // Every mapped target field that sits in a table section is recorded under its
                    // section id, whatever its source. This tells the table pass which columns
                    // each target row needs.
                    String sectionType ="";
                    if(keyField!=null){
                        sectionType = keyField.optString("sectionType");
                        String sectionId = keyField.optString("sectionId");

                        if("table".equals(sectionType) && !("".equals(sectionId)))
                        {
                            List<String> tableAttributeList;
                            if(tableAttributes.containsKey(sectionId)){
                                tableAttributeList = tableAttributes.get(sectionId);
                                if(!tableAttributeList.contains(field))
                                    tableAttributeList.add(field);
                            }else{
                                tableAttributeList = new ArrayList<>();
                                tableAttributeList.add(field);
                            }
                            // Putting the list back is needed for a new section. For an existing
                            // section it is harmless, because the list is the same instance.
                            tableAttributes.put(sectionId,tableAttributeList);
                        }
                    }

                    String targetTagName = targetWidget.optString("tagName");

                    // Single-field copy. Table fields are left to the subMapping pass. The
                    // branches below cover the four combinations of custom and standard source and
                    // target, where any type other than Custom counts as standard.
                    if(sourceFormField!=null && keyField!=null )
                    {
                        if(!"table".equals(sectionType)){
                            if("Custom".equals(sourceFormField.optString("type")))
                            {
                                if("Custom".equals(keyField.optString("type")))
                                {
                                    // A custom source with no stored value is skipped. The
                                    // exception is an addressType target, whose data comes from
                                    // the source's addresses array rather than from the custom
                                    // value.
                                    if(sourceCustomAttributesObj.get(key) == null && !"addressType".equals(targetTagName))
                                        continue;

                                    JSONObject attributeObject = formCustomValueObject(sourceCustomAttributesObj.get(key),"Custom","Custom",field,key,targetWidget,sourceWidget,sourceObject,targetObject,null,null);
                                    // For addressType, formCustomValueObject has already appended
                                    // the address entries to targetObject's addresses array, so
                                    // the returned entry is not added as a custom attribute.
                                    if(!"addressType".equals(targetTagName))
                                        targetCustValArr.put(attributeObject);
                                }else{
                                    if(sourceCustomAttributesObj.get(key) == null && !"addressType".equals(targetTagName))
                                        continue;

                                    // With a standard target, the value is written straight into
                                    // targetObject, which is passed as the row, so nothing is
                                    // appended to the custom list.
                                    formCustomValueObject(sourceCustomAttributesObj.get(key),"Standard","Custom",field,key,targetWidget,sourceWidget,sourceObject,targetObject,null,null);

                                }
                            }else{
                                if("Custom".equals(keyField.optString("type")))
                                {
                                    // A standard source has no custom value object.
                                    // formCustomValueObject reads the source field by its tag name
                                    // from sourceObject.
                                    JSONObject attributeObject = formCustomValueObject(null,"Custom","Standard",field,key,targetWidget,sourceWidget,sourceObject,targetObject,null,null);
                                    if(!"addressType".equals(targetTagName))
                                        targetCustValArr.put(attributeObject);
                                } else{
                                    formCustomValueObject(null,"Standard","Standard",field,key,targetWidget,sourceWidget,sourceObject,targetObject,null,null);
                                }
                            }
                        }
                    }
                }
            }

            if(subMapping != null)
            {
                // The table pass needs the field lists gathered by the mapping loop. With no table
                // fields, nothing is done here.
                if(subMapping != null && mapping!=null  && tableAttributes.size()>0)
                {
                    Iterator<String> iterator = subMapping.keys();
                    // One map is reused for every row of every section.
                    Map<String,JSONObject> subValuesObjects = new HashMap<>();
                    while (iterator.hasNext())
                    {
                        JSONObject tableObject =  new JSONObject();
                        String subKey =iterator.next();
                        // subKey is the target section id and mainKey the source section id it
                        // draws rows from.
                        String mainKey = subMapping.optString(subKey);
                        // A section key without "velviza_section" is a standard section whose rows
                        // sit in a named array, which getLineType resolves. A custom section keeps
                        // its rows in a customAttributes entry of type "table", under "rows".
                        boolean sourceSubSectionBoolean = isStandard(subKey);
                        boolean sourceMainSectionBoolean = isStandard(mainKey);
                        // Target field ids recorded for this section. When none were mapped the
                        // list is null and no rows are built, so the section ends with an empty
                        // rows array.
                        List<String> rowAttributesList = tableAttributes.get(subKey);
                        String targetSubSectionName = null;
                        if(sourceSubSectionBoolean) {
                            // A standard target section needs the name of its line array on the
                            // target object. getLineType returns null for an unknown pair, and the
                            // copied rows are then dropped at the end.
                            targetSubSectionName = getLineType(subKey, this.toObjectId);
                        }

                        JSONArray sourcesubSecValues =null;
                        String sourceMainSectionName = null;
                        JSONObject sourceMainSecValueObj = null;
                        if(sourceMainSectionBoolean)
                        {
                            // A standard source section resolves to an array name on the source
                            // object. A custom one is looked up among the source custom values by
                            // its section id.
                            sourceMainSectionName = getLineType(mainKey,this.fromObjectId);
                        }else{
                            sourceMainSecValueObj = sourceCustomAttributesObj.get(mainKey);
                        }

                        if(sourceMainSectionName != null) {
                            sourcesubSecValues = sourceObject.optJSONArray(sourceMainSectionName);
                        }

                        // Rows are copied only when one of two things holds: a custom source
                        // section is present and typed table, or a standard source array exists
                        // and is not empty. Otherwise no target entry is made for this section.
                        if((!sourceMainSectionBoolean && sourceMainSecValueObj!=null && "table".equals(sourceMainSecValueObj.optString("customAttributeType"))) || (sourceMainSectionBoolean && sourcesubSecValues!=null && sourcesubSecValues.length()>0))
                        {
                            if(!sourceMainSectionBoolean){
                                // A custom table keeps its rows under rows of its custom value.
                                sourcesubSecValues = sourceMainSecValueObj.optJSONArray("rows");
                            }

                            if(!sourceSubSectionBoolean){
                                // A custom target section becomes a custom attribute of type table
                                // whose id is the target section id.
                                tableObject.put("customAttributeId",subKey);
                                tableObject.put("customAttributeType","table");
                            }

                            JSONArray tableRowJSONArray = new JSONArray();
                            if(sourcesubSecValues!=null && sourcesubSecValues.length()>0){
                                for(int i=0; i<sourcesubSecValues.length();i++){
                                    JSONObject sectionRowObj = sourcesubSecValues.optJSONObject(i);
                                    JSONArray customCol = null;
                                    // Custom rows hold their cells under columns, and standard
                                    // lines under customAttributes. Either way the cells are
                                    // indexed by customAttributeId.
                                    if(!sourceMainSectionBoolean){
                                        customCol = sectionRowObj.optJSONArray("columns");
                                    }else{
                                        customCol = sectionRowObj.optJSONArray("customAttributes");
                                    }
                                    subValuesObjects.clear();
                                    if(customCol!=null && customCol.length()>0){
                                        // Cells are indexed by customAttributeId. The index is
                                        // rebuilt for each row.
                                        subValuesObjects = getCustomValueObject(subValuesObjects,customCol);
                                    }

                                    JSONObject tableRowObj = new JSONObject(); //rows
                                    if(rowAttributesList!=null){
                                        JSONArray targetCustomValueArr =  new JSONArray();
                                        // A custom target row carries its position, a new random
                                        // row id and a columns array that is filled in place
                                        // below. A standard target row carries its own
                                        // customAttributes array instead.
                                        if(!sourceSubSectionBoolean){
                                            tableRowObj.put("index", i);
                                            tableRowObj.put("customAttributeId", "velviza_table_attribute_row"+commonUtil.getRandomNumber());
                                            tableRowObj.put("columns", targetCustomValueArr);
                                        } else {
                                            tableRowObj.put("customAttributes", targetCustomValueArr);
                                        }
                                        for(int j=0;j<rowAttributesList.size();j++)
                                        {
                                            String subSecFiled = rowAttributesList.get(j);
                                            // Despite the names, subSecFiled is the target field
                                            // id and mainSecField is the mapped source field id.
                                            // So subSectionFormField holds the source layout and
                                            // mainSectionFormField the target layout, and the two
                                            // widget names follow the same swap.
                                            String mainSecField = mapping.optString(subSecFiled);
                                            JSONObject subSectionFormField = sourceAttributesDetails.get(mainSecField);
                                            JSONObject mainSectionFormField = targetAttributesDetails.get(subSecFiled);
                                            JSONObject subSecWidget = getTagDetails(subSectionFormField);
                                            JSONObject mainSecWidget = getTagDetails(mainSectionFormField);

                                            if(mainSectionFormField!=null) {
                                                String sectionType = mainSectionFormField.optString("sectionType");
                                                String sectionId = mainSectionFormField.optString("sectionId");

                                                // Only fields whose target layout is a table section
                                                // with an id are copied. A field missing from the
                                                // target layout is skipped as well, because this
                                                // whole block needs mainSectionFormField.
                                                if (!"table".equals(sectionType) || "".equals(sectionId))
                                                    continue;

                                                String targetTag = mainSecWidget.optString("tagName");
                                                if (subSectionFormField != null) {
                                                    if ("Custom".equals(subSectionFormField.optString("type")))
                                                    {
                                                        if ("Custom".equals(mainSectionFormField.optString("type")))
                                                        {
                                                            // A custom-to-custom cell reads its value from this
                                                            // row's index. The whole source record is passed as
                                                            // tempObject, so lookups such as currencyCode read
                                                            // the record rather than the row. A missing cell is
                                                            // skipped unless the target is addressType.
                                                            if (subValuesObjects.get(mainSecField) == null && !"addressType".equals(targetTag))
                                                                continue;

                                                            JSONObject attributeValue = formCustomValueObject(subValuesObjects.get(mainSecField),"Custom","Custom",subSecFiled,mainSecField,mainSecWidget,subSecWidget,sourceObject,targetObject,null,null);

                                                            if(!"addressType".equals(targetTag))
                                                                targetCustomValueArr.put(attributeValue);

                                                        }else{
                                                            if(subValuesObjects.get(mainSecField) == null)
                                                                continue;
                                                            // A custom cell feeding a standard column is written
                                                            // into tableRowObj. Here a missing cell is skipped
                                                            // even for addressType targets.
                                                            formCustomValueObject(subValuesObjects.get(mainSecField),"Standard","Custom",subSecFiled,mainSecField,mainSecWidget, subSecWidget, sectionRowObj,tableRowObj,null,null);
                                                        }
                                                    } else {

                                                        if ("Custom".equals(mainSectionFormField.optString("type"))) {
                                                            // A standard source column is read from the source
                                                            // row, and the custom result is added to this row's
                                                            // cell array. targetObject is passed as the row
                                                            // object, so any standard-style write by this call
                                                            // lands on the target record rather than on the row.
                                                            JSONObject attributeValue = formCustomValueObject(null,"Custom","Standard",subSecFiled,mainSecField,mainSecWidget, subSecWidget, sectionRowObj, targetObject, null, null);
                                                            if (!"addressType".equals(targetTag))
                                                                targetCustomValueArr.put(attributeValue);
                                                        }else{
                                                            // Standard to standard: the value is read from the
                                                            // source row and written into the target row under
                                                            // the target tag name.
                                                            formCustomValueObject(null,"Standard","Standard", subSecFiled, mainSecField, mainSecWidget, subSecWidget, sectionRowObj, tableRowObj, null, null);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        // Configurable bill-of-materials lines keep their type,
                                        // whatever the mapping says. They also keep their selected
                                        // items when those are present and not empty.
                                        if(sectionRowObj.has("billsOfMaterialType") &&"Configurable".equals(sectionRowObj.optString("billsOfMaterialType"))){
                                            tableRowObj.put("billsOfMaterialType", sectionRowObj.optString("billsOfMaterialType"));
                                            JSONArray selectedItems = sectionRowObj.optJSONArray("selectedItems");
                                            if(selectedItems!=null && selectedItems.length()>0){
                                                tableRowObj.put("selectedItems", selectedItems);
                                            }
                                        }

                                        // When the section has mapped fields, a row is added for
                                        // every source row, even if no field produced a value.
                                        tableRowJSONArray.put(tableRowObj);
                                    }
                                }
                            }
                            // A custom target section stores its rows inside its table entry. A
                            // standard one puts them on the target record under the resolved line
                            // array name.
                            if(!sourceSubSectionBoolean)
                                tableObject.put("rows",tableRowJSONArray);
                            else if(targetSubSectionName!=null)
                                targetObject.put(targetSubSectionName,tableRowJSONArray);
                        }
                        // tableObject gets fields only for a custom target section that passed the
                        // row check, so only then is it added to the custom attributes.
                        if(!sourceSubSectionBoolean && tableObject.length()>0)
                            targetCustValArr.put(tableObject);
                    }
                }
            }

            // Written last, so that entries from both passes are included.
            targetObject.put("customAttributes",targetCustValArr);

        }catch (JSONException jsonException)
        {
            // A JSONException from either pass ends the conversion here. The object is returned as
            // it stood, without customAttributes.
            Log.d("AppFragment::","getConvertObject: "+jsonException.getMessage());
        }

        return targetObject;
    }

    /**
     * Returns two strings. The first is the display name: the source values of the keys listed
     * under objectRefNameKeys in the source type's info bundle, joined with single spaces. The
     * second is the source value of the key named by objectRefIdKey. For keys firstName and
     * lastName holding Ann and Lee, the name is Ann Lee; a missing key adds an empty string but
     * keeps its separator.
     */
    private List<String> getRefAppObject(JSONObject sourceObject)
    {
        AppUtil appUtil = new AppUtil(this.context);
        List<String> refObj = new ArrayList<>();
        Bundle bundle = appUtil.getObjectInfoBundle(this.fromObjectId);
        StringBuilder builder = new StringBuilder();
        // With no name keys, the display name is empty.
        ArrayList<String> refNames = bundle.getStringArrayList("objectRefNameKeys");
        if(refNames != null) {
            for (int i = 0; i < refNames.size(); i++) {
                if (i >= 1) {
                    builder.append(" ");
                }
                builder.append(sourceObject.optString(refNames.get(i)));
            }
        }

        String refId = sourceObject.optString(bundle.getString("objectRefIdKey"));
        refObj.add(String.valueOf(builder));
        refObj.add(refId);

        return refObj;
    }

    /**
     * Converts one source value for one target attribute. sourceValueObject is the source's custom
     * value entry, or null for a standard source. The two type arguments are Custom or Standard,
     * and targetKey and sourceKey are attribute ids. tempObject is the record or row read for
     * standard values, and rowObject is the record or row that standard values are written into. A
     * custom target's result is the returned object; a standard target's result goes into
     * rowObject. formulaValue and referenceValue are fallbacks, read only in the first branch.
     */
    private JSONObject formCustomValueObject(JSONObject sourceValueObject,String targetCustomAttributeType,String sourceCustomAttributeType,String targetKey,String sourceKey,JSONObject targetWidget,JSONObject sourceWidget,JSONObject tempObject, JSONObject rowObject,String formulaValue,String referenceValue) throws JSONException
    {
        JSONObject attributeValueObject = new JSONObject();

        // tag is the widget's kind, and for composite widgets it is the joined tags, such as
        // select_input_. tagName is the field name. options and the right array feed choice
        // matching.
        String sourceTag = sourceWidget.optString("tag");
        String sourceTagName = sourceWidget.optString("tagName");
        String targetTagName = targetWidget.optString("tagName");
        String targetTag = targetWidget.optString("tag");
        JSONArray options = targetWidget.optJSONArray("options");
        JSONArray rights = targetWidget.optJSONArray("right");

        // Constants singletons shared by several branches below. Others are fetched inside the one
        // branch that needs them.
        OpportunityConstants opportunityConstants = OpportunityConstants.getOpportunityConstantsInstance();
        CustomerConstants customerConstants = CustomerConstants.getCustomerConstantsInstance();
        ContactConstants contactConstants = ContactConstants.getContactConstantsInstance();
        DefaultConstants defaultConstants = DefaultConstants.getDefaultConstantsInstance();
        ProjectConstants projectConstants = ProjectConstants.getProjectConstantsInstance();

        // A custom target entry always names its attribute id, name and kind, even when no value
        // is found later.
        if("Custom".equals(targetCustomAttributeType))
        {
            attributeValueObject.put("customAttributeId",targetKey);
            attributeValueObject.put("customAttributeName",targetTagName);
            attributeValueObject.put("customAttributeType",targetTag);
        }

        // First branch: a text-like or reference target whose kind differs from the source kind.
        // It excludes select_input_ sources feeding textarea, link or input, and any source named
        // phoneType, emailType, phoneNumber or emailAddress. Those excluded pairs and same-kind
        // pairs fall to the later branches, where the phone and email lists are handled.
        if(("input".equals(targetTag) || "select_input_".equals(targetTag) || ("textarea".equals(targetTag) && !"select_input_".equals(sourceTag))
                || "simpleTextarea".equals(targetTag) || "number".equals(targetTag) || "reference_search_".equals(targetTag)|| "link".equals(targetTag)|| "radio".equals(targetTag)|| "label".equals(targetTag)|| "currency_select_".equals(targetTag)|| "salutation_input_".equals(targetTag)|| "salutation_input_".equals(targetTagName)|| "referenceField".equals(targetTag) || "select_number_".equals(targetTag) || "button".equals(targetTag)|| "currency".equals(targetTag))
                && !(targetTag.equals(sourceTag)) &&
                (!("select_input_".equals(sourceTag) && ("textarea".equals(targetTag) || "link".equals(targetTag) || "input".equals(targetTag)) || "phoneType".equals(sourceTagName) || "emailType".equals(sourceTagName) || "phoneNumber".equals(sourceTagName) || "emailAddress".equals(sourceTagName))))
        {
            // A link source is copied as is below. Any other source is first turned into a single
            // string according to its kind.
            if(!"link".equals(sourceTag))
            {
                String value = "";
                // Plain kinds read either the custom value or the source field with the same tag
                // name.
                if("number".equals(sourceTag) || "date".equals(sourceTag) || "input".equals(sourceTag) || "textarea".equals(sourceTag)|| "simpleTextarea".equals(sourceTag)|| "link".equals(sourceTag)|| "radio".equals(sourceTag)|| "radio_radio_".equals(sourceTag)|| "select".equals(sourceTag)|| "input_search_".equals(sourceTag)|| "currency_select_".equals(sourceTag) || "reference_search_".equals(sourceTag)|| "label".equals(sourceTag)|| "referenceField".equals(sourceTag) || "salutation_input_".equals(sourceTag) || "formula".equals(sourceTag))
                {
                    if("Custom".equals(sourceCustomAttributeType)) {
                        value = sourceValueObject.optString("customAttributeValue");
                    } else {
                        value = tempObject.optString(sourceTagName);

                        // An addressType source feeding another kind is flattened into one string.
                        // Each part that is not empty is followed by a comma, and the zip code
                        // ends the string. For example, addressLine1 A, city B, state C and
                        // zipCode D give A,B,C,D. Each entry overwrites the value, so the last
                        // address in the array is the one kept.
                        if("addressType".equals(sourceTagName) && !"addressType".equals(targetTagName)) {
                            JSONArray jsonArray = tempObject.optJSONArray("addresses");
                            if(jsonArray != null && jsonArray.length()>0){
                                for(int i=0;i<jsonArray.length();i++){
                                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                                    String add1 = jsonObject.optString("addressLine1");
                                    add1 = add1 !=null && !"".equals(add1) ? add1+"," : add1;
                                    String add2 = jsonObject.optString("addressLine2");
                                    add2 = add2 !=null && !"".equals(add2) ? add2+"," : add2;
                                    String city = jsonObject.optString("city");
                                    city = city !=null && !"".equals(city) ? city+"," : city;
                                    String county = jsonObject.optString("county");
                                    county = county !=null && !"".equals(county) ? county+"," : county;
                                    String state = jsonObject.optString("state");
                                    state = state !=null && !"".equals(state) ? state+"," : state;
                                    String countryName = jsonObject.optString("countryName");
                                    countryName = countryName !=null && !"".equals(countryName) ? countryName+"," : countryName;
                                    String zipCode = jsonObject.optString("zipCode");

                                    value = add1 + add2 + city + county + state + countryName + zipCode;
                                }
                            }
                        }
                    }

                } else if("fileUpload".equals(sourceTag))
                {
                    // A file upload source yields the first attribute value of its custom entry.
                    JSONArray attributeJSONArray = sourceValueObject.optJSONArray("attributeValues");
                    JSONObject attributeObject = attributeJSONArray.optJSONObject(0);
                    value = attributeObject.optString("attributeValue");
                } else if("currency".equals(sourceTag))
                {
                    if("Custom".equals(sourceCustomAttributeType))
                        value = sourceValueObject.optString("customAttributeValue");
                    else
                        value = tempObject.optString(sourceTagName);
                } else if("select_search".equals(sourceTag)) {
                    // The source record's label names are joined with commas; labels L1 and L2
                    // give L1,L2.
                    JSONArray jsonArray = tempObject.optJSONArray("labels");
                    if(jsonArray!=null && jsonArray.length()>0)
                    {
                        for(int i=0;i<jsonArray.length();i++)
                        {
                            JSONObject jsonObject = jsonArray.optJSONObject(i);
                            value = value + jsonObject.optString("labelName");
                            if(i<jsonArray.length()-1)
                                value = value + ",";
                        }
                    }
                } else if("multiSelect".equals(sourceTag)){
                    // Selected values are joined with a comma and a space. A source without
                    // attributeValues leaves the value empty.
                    if(sourceValueObject.has("attributeValues"))
                    {
                        JSONArray attributeValues = sourceValueObject.optJSONArray("attributeValues");
                        value = "";
                        for(int i=0;i<attributeValues.length();i++)
                        {
                            JSONObject valueObj = attributeValues.optJSONObject(i);
                            String attributeValue = valueObj.optString("attributeValue");
                            if(!"".equals(value))
                                value = value + ", ";
                            value = value + attributeValue;
                        }
                    }
                }

                if("Custom".equals(targetCustomAttributeType))
                {
                    // An empty value falls back first to formulaValue, whenever that is not null,
                    // even if it is empty. It then falls back to a non-empty referenceValue.
                    // Either fallback returns at once, so the objectRefId and currencyCode steps
                    // below are skipped.
                    if("".equals(value) && formulaValue!= null) {
                        attributeValueObject.put("customAttributeValue", formulaValue);
                        return attributeValueObject;
                    }else if("".equals(value) && referenceValue!=null && !"".equals(referenceValue)) {
                        attributeValueObject.put("customAttributeValue", referenceValue);
                        return attributeValueObject;
                    }else {
                        attributeValueObject.put("customAttributeValue", value);
                    }

                    // A reference target takes its referenced id from the source record, under the
                    // companion key of the source tag name.
                    if(targetTag.equals("reference_search_")){
                        String key = sourceWidget.optString("tagName");
                        key = standardMapping.get(key);
                        attributeValueObject.put("objectRefId", tempObject.optString(key));
                    }

                    // A currency target also carries the source record's currency code.
                    if(targetTag.equals("currency"))
                        attributeValueObject.put("currencyCode",tempObject.optString("currencyCode"));

                }else{
                    // discountType is stored under discountValue on the target row, the same
                    // remapping the select_number_ branch applies.
                    String key = targetTagName;
                    if(key.equals("discountType"))
                        key = "discountValue";

                    rowObject.put(key,value);
                    // itemName also carries its companion field, read from the source under the
                    // same key. departmentName carries its companion only when a name was found,
                    // read from the source under the source tag's companion key.
                    if("itemName".equals(key)){
                        key = standardMapping.get("itemName");
                        rowObject.put(key, tempObject.optString(key));
                    }else if("departmentName".equals(key)){
                        if(!"".equals(value))
                            rowObject.put(standardMapping.get(key), tempObject.optString(standardMapping.get(sourceTagName)));
                    }

                    // A currency_select_ target needs a currency code under its own key plus
                    // CurrencyCode. The source's matching code is used when the source has one,
                    // otherwise the general currencyCode. So a target amount fed from price, with
                    // priceCurrencyCode present, gets amountCurrencyCode from it.
                    if(targetTag.equals("currency_select_"))
                    {
                        if(sourceTagName!=null && !"".equals(sourceTagName.trim()) && tempObject.has(sourceTagName.concat("CurrencyCode")))
                            rowObject.put(key.concat("CurrencyCode"),tempObject.optString(sourceTagName.concat("CurrencyCode")));
                        else
                            rowObject.put(key.concat("CurrencyCode"),tempObject.optString("currencyCode"));
                    }
                }

            } else {
                // A link value is copied unchanged, from the custom value or the same-named source
                // field, into either the custom entry or the target row.
                if("input".equals(sourceTag) || "textarea".equals(sourceTag) || "link".equals(sourceTag)) {
                    if ("Custom".equals(targetCustomAttributeType)) {
                        if ("Custom".equals(sourceCustomAttributeType))
                            attributeValueObject.put("customAttributeValue",sourceValueObject.optString("customAttributeValue"));
                        else
                            attributeValueObject.put("customAttributeValue",tempObject.optString(sourceTagName));
                    }else{
                        if ("Custom".equals(sourceCustomAttributeType))
                            rowObject.put(targetTagName,sourceValueObject.optString("customAttributeValue"));
                        else
                            rowObject.put(targetTagName,tempObject.optString(sourceTagName));
                    }
                }
            }
        }
        else if("number".equals(targetTag) || "date".equals(targetTag) || (("numberwithlabel".equals(targetTag) || "input".equals(targetTag) || "textarea".equals(targetTag) || "link".equals(targetTag) || "salutation_input_".equals(targetTag) || "time".equals(targetTag))
                && !("phoneType".equals(sourceTagName) || "emailType".equals(sourceTagName))))
        {
            if("Custom".equals(targetCustomAttributeType))
            {
                if("Custom".equals(sourceCustomAttributeType))
                    attributeValueObject.put("customAttributeValue",sourceValueObject.optString("customAttributeValue"));
                else
                    attributeValueObject.put("customAttributeValue",tempObject.optString(sourceTagName));
            }
            else
            {
                if("Custom".equals(sourceCustomAttributeType))
                    rowObject.put(targetTagName,sourceValueObject.optString("customAttributeValue"));
                else
                {
                    String value = tempObject.optString(sourceTagName);
                    // Standard dates are reformatted from yyyy-MM-dd HH:mm:ss into the user's date
                    // format. If that gives null or empty, the original text is kept. Custom
                    // values and custom targets are not reformatted.
                    if("date".equals(targetTag) && !value.isEmpty())
                    {
                        value = AppUtil.getDateFormat(value,"yyyy-MM-dd HH:mm:ss" ,defaultConstants.getUserData().getDateFormat());
                        if(value == null || value.isEmpty())
                            value = tempObject.optString(sourceTagName);
                    }
                    rowObject.put(targetTagName,value);
                    // A firstName source also carries the title field to the target row.
                    if("firstName".equals(sourceTagName)){
                        rowObject.put("title",tempObject.optString("title"));
                    }
                }
            }
        }
        else{
            // Third branch: the remaining pairs, tested in the order below. An earlier target-name
            // or target-kind test therefore wins over a later source-kind test.
            if("salutation_input_".equals(targetTagName)){
                rowObject.put(targetTagName,tempObject.optString(sourceTagName));
                rowObject.put("title",tempObject.optString("title"));
            }else if("priceListName".equals(targetTagName)){
                rowObject.put(targetTagName,tempObject.optString(sourceTagName));
                rowObject.put("priceListId",tempObject.optString("priceListId"));
            }else if("itemImage".equals(targetTagName)){
                rowObject.put(targetTagName,tempObject.optString(sourceTagName));
            }else if("itemPriceListName".equals(targetTagName)){
                rowObject.put(targetTagName,tempObject.optString(sourceTagName));
                // The price list id comes from orderPriceListId when the source is an order price
                // list, and from itemPriceListId otherwise.
                if("orderPriceListName".equals(sourceTagName))
                    rowObject.put("itemPriceListId",tempObject.optString("orderPriceListId"));
                else
                    rowObject.put("itemPriceListId",tempObject.optString("itemPriceListId"));
            }else if("orderPriceListName".equals(targetTagName)){
                rowObject.put(targetTagName,tempObject.optString(sourceTagName));
                // An order price list takes its id from the source's itemPriceListId.
                rowObject.put("orderPriceListId",tempObject.optString("itemPriceListId"));
            }else if("currency".equals(targetTag)) {
                // Currency keeps the amount and its code together. A custom source supplies both
                // from its custom entry; a standard one supplies both from the source record.
                if("Custom".equals(targetCustomAttributeType))
                {
                    if("Custom".equals(sourceCustomAttributeType)) {
                        attributeValueObject.put("customAttributeValue", sourceValueObject.optString("customAttributeValue"));
                        attributeValueObject.put("currencyCode",sourceValueObject.optString("currencyCode"));
                    }else{
                        attributeValueObject.put("customAttributeValue", tempObject.optString(sourceTagName));
                        attributeValueObject.put("currencyCode",tempObject.optString("currencyCode"));
                    }

                }else{
                    if("Custom".equals(sourceCustomAttributeType)) {
                        rowObject.put(targetTagName, sourceValueObject.optString("customAttributeValue"));
                        rowObject.put("currencyCode",sourceValueObject.optString("currencyCode"));
                    }
                    else {
                        rowObject.put(targetTagName, tempObject.optString(sourceTagName));
                        rowObject.put("currencyCode",tempObject.optString("currencyCode"));
                    }
                }
            }else if("fileUpload".equals(targetTag))
            {
                // A file upload target receives the source entry's whole attributeValues array.
                attributeValueObject.put("attributeValues",sourceValueObject.optJSONArray("attributeValues"));
            }else if("select_number_".equals(targetTag)) {
                // Discount fields are stored under discountValue. When the source is the discount,
                // its discountType is copied as well. So a target and source both named
                // discountType get discountValue and discountType from the source.
                String key = targetTagName;
                if(key.equals("discountType"))
                    key = "discountValue";

                if(sourceTagName.equals("discountType"))
                    sourceTagName = "discountValue";

                if(sourceTagName.equals("discountValue"))
                    rowObject.put("discountType",tempObject.optString("discountType"));
                rowObject.put(key,tempObject.optString(sourceTagName));
            }else if("select_search".equals(sourceTag)){
                JSONArray jsonArray = tempObject.optJSONArray("labels");
                JSONArray labelsJSONArray = new JSONArray();
                List<DropDown> items = null;
                // Each case takes the source type's tag list from its constants singleton. For any
                // other type, a list is chosen only when AppConstants.extendedAppMap contains the
                // type, and it then comes from the case constants.
                switch (String.valueOf(this.fromObjectId))
                {
                    case "2":
                        items = contactConstants.getTags();
                        break;
                    case "3":
                        items = customerConstants.getTags();
                        break;
                    case "4":
                        items =  LeadConstants.getLeadConstantsInstance().getTags();
                        break;
                    case "11":
                        items = opportunityConstants.getTags();
                        break;
                    case "12":
                        items = OrderConstants.getOrdersConstantsInstance().getTags();
                        break;
                    case "16":
                        ExpenseReportConstants expenseReportConstants = ExpenseReportConstants.getExpenseReportConstantsInstance();
                        items = expenseReportConstants.getTags();
                        break;
                    case "33":
                        InvoiceConstants invoiceConstants = InvoiceConstants.getInvoiceConstantsInstance();
                        items = invoiceConstants.getTags();
                        break;
                    case "37":
                        SupplierConstants supplierConstants = SupplierConstants.getSupplierConstants();
                        items = supplierConstants.getTags();
                        break;
                    case "57":
                        WorkOrderConstants orderConstants = WorkOrderConstants.getWorkOrderConstantsInstance();
                        items = orderConstants.getTags();
                        break;
                    case "59": {
                        CaseConstants caseConstants = CaseConstants.getInstance(this.fromObjectId);
                        items = caseConstants.getTags();
                        break;
                    }
                    case "88": {
                        items = projectConstants.getTags();
                        break;
                    }
                    case "121": {
                        TimeSheetsConstants timeSheetsConstants = TimeSheetsConstants.getTimeSheetConstantsInstance();
                        items = timeSheetsConstants.getTags();
                        break;
                    }
                    case "155": {
                        EstimateConstants estimateConstants = EstimateConstants.getEstimateConstantsInstance();
                        items = estimateConstants.getTags();
                        break;
                    }
                    case "160": {
                        PropertiesConstants propertiesConstants = PropertiesConstants.getPropertiesConstants();
                        items = propertiesConstants.getTags();
                        break;
                    }
                    case "162": {
                        PurchaseOrdersConstants purchaseOrdersConstants = PurchaseOrdersConstants.getPurchaseOrdersConstants();
                        items = purchaseOrdersConstants.getTags();
                        break;
                    }
                    case "171": {
                        ReceivingConstants receivingConstants = ReceivingConstants.getReceivingConstants();
                        items = receivingConstants.getTags();
                        break;
                    }
                    case "173": {
                        MoveTransactionConstants moveTransactionConstants = MoveTransactionConstants.getMoveTransactionConstants();
                        items = moveTransactionConstants.getTags();
                        break;
                    }
                    default: {
                        if(AppConstants.extendedAppMap.containsKey(this.fromObjectId)) {
                            CaseConstants caseConstants = CaseConstants.getInstance(this.fromObjectId);
                            items = caseConstants.getTags();
                        }
                        break;
                    }
                }

                if(jsonArray!=null && jsonArray.length()>0)
                {
                    for(int i=0;i<jsonArray.length();i++)
                    {
                        JSONObject jsonObject = jsonArray.optJSONObject(i);
                        String labelName = jsonObject.optString("labelName");
                        // Only the first matching list item is used for each label.
                        for (int j=0;j<items.size();j++) {
                            DropDown item = items.get(j);
                            String name = item.getName();
                            if (name.equalsIgnoreCase(labelName)) {
                                JSONObject object = new JSONObject();
                                object.put("id",item.getId());
                                object.put("labelId",item.getId());
                                object.put("labelName",item.getName());
                                labelsJSONArray.put(object);
                                break;
                            }
                        }
                    }
                }
                // In this branch labels is always written. It is empty when nothing matched or the
                // source had no labels.
                rowObject.put("labels",labelsJSONArray);

            }else if(("input_search_".equals(targetTag) || "link_search_".equals(targetTag) || "multiObjectList".equals(targetTag))
                    && !"Custom".equals(targetCustomAttributeType) && !"Custom".equals(sourceCustomAttributeType)) {
                // A multiObjectList source is copied only into a multiObjectList target.
                if("multiObjectList".equals(targetTag) || !"multiObjectList".equals(sourceTag))
                    setStandardObjects(sourceTagName,targetTagName, tempObject, rowObject);

            } else if("reference_search_".equals(targetTag))
            {
                // A custom reference source is copied only when it points to the same object type
                // as the target widget. Otherwise nothing is written.
                if(sourceValueObject != null)
                {
                    String id = sourceValueObject.optString("objectId");
                    String objectId = targetWidget.optJSONObject("object").optString("objectId");
                    if(objectId.equals(id))
                    {
                        String objectRefId = sourceValueObject.optString("objectRefId");
                        String objectRefName = sourceValueObject.optString("objectRefName");
                        // An itemName target gets the item name and id on the row. Any other
                        // target gets a full reference entry with an empty attributeValues array.
                        if("itemName".equals(targetTagName))
                        {
                            rowObject.put("itemName",objectRefName);
                            rowObject.put("itemId",objectRefId);
                        }else{
                            attributeValueObject.put("customAttributeValue", sourceValueObject.optString("customAttributeValue"));
                            attributeValueObject.put("customAttributeType", sourceValueObject.optString("customAttributeType"));
                            attributeValueObject.put("objectId",objectId);
                            attributeValueObject.put("objectRefId",objectRefId);
                            attributeValueObject.put("objectRefName", objectRefName);
                            attributeValueObject.put("attributeValues",new JSONArray());
                        }
                    }

                } else{
                    // A standard source arrives here with no value object. Only a standard
                    // itemName target is filled: the item name and its companion field are copied
                    // from the source, each only when it is not empty.
                    if("Standard".equals(targetCustomAttributeType) && "Standard".equals(targetCustomAttributeType) && targetTagName.equals("itemName")){
                        if(!"".equals(tempObject.optString(targetTagName)))
                            rowObject.put(targetTagName, tempObject.optString(targetTagName));

                        if(!"".equals(tempObject.optString(standardMapping.get(targetTagName))))
                            rowObject.put(standardMapping.get(targetTagName), tempObject.optString(standardMapping.get(targetTagName)));
                    }
                }

            }else if("referenceField".equals(targetTag))
            {
                String id = sourceValueObject.optString("objectId");
                String refId = sourceValueObject.optString("attributeId");
                JSONObject objectField = targetWidget.optJSONObject("object");
                JSONObject associatedFiledObj = targetWidget.optJSONObject("associatedField");
                String objectId = objectField.optString("objectId");

                // A reference field is copied only when the target widget points to the same
                // object and to the same referenced attribute as the source value. All its
                // reference and ref-field parts are then copied.
                if(objectId.equals(id) && associatedFiledObj.optString("referenceAttributeId").equals(refId))
                {
                    attributeValueObject.put("customAttributeValue", sourceValueObject.optString("customAttributeValue"));
                    attributeValueObject.put("customAttributeType", sourceValueObject.optString("customAttributeType"));
                    attributeValueObject.put("objectId",sourceValueObject.optString("objectId"));
                    attributeValueObject.put("objectRefId",sourceValueObject.optString("objectRefId"));
                    attributeValueObject.put("objectRefName", sourceValueObject.optString("objectRefName"));
                    attributeValueObject.put("attributeValues",new JSONArray());
                    attributeValueObject.put("fieldType",sourceValueObject.optString("fieldType"));
                    attributeValueObject.put("refFieldObjectRefId",sourceValueObject.optString("refFieldObjectRefId"));
                    attributeValueObject.put("refFieldObjectRefName",sourceValueObject.optString("refFieldObjectRefName"));
                }

            }else if(("radio".equals(sourceTag) ||
                    "radio_radio_".equals(sourceTag) || "select".equals(sourceTag)) && !"addressType".equals(targetTagName))
            {
                // Choice sources: the source text is matched against the target's choices. Custom
                // targets match against options or right entries; standard targets match against a
                // dropdown list of the target object type.
                JSONObject innerAttributeValueObject = new JSONObject();
                String attributeValue = "";
                if("Custom".equals(sourceCustomAttributeType))
                    attributeValue = sourceValueObject.optString("customAttributeValue");
                else
                    attributeValue = tempObject.optString(sourceTagName);

                if("Custom".equals(targetCustomAttributeType))
                {
                    // Options written as id||label are matched on the label, ignoring case, and
                    // both parts are stored. With options 7||Hot and 8||Cold, a source value hot
                    // stores Hot with id 7. Plain options use targetKey as the id. A later match
                    // overwrites an earlier one.
                    if (options != null && options.length()>0) {
                        for (int i = 0; i < options.length(); i++) {
                            String option = options.optString(i);
                            if (option.contains("||")) {
                                String value = option.split("\\|\\|")[1];
                                if (value.equalsIgnoreCase(attributeValue)) {
                                    attributeValueObject.put("customAttributeValue", option.split("\\|\\|")[1]);
                                    attributeValueObject.put("customAttributeValueId", option.split("\\|\\|")[0]);
                                    innerAttributeValueObject.put("attributeValue", option.split("\\|\\|")[1]);
                                    innerAttributeValueObject.put("attributeId", option.split("\\|\\|")[0]);
                                }
                            } else {
                                if (option.equalsIgnoreCase(attributeValue)) {
                                    attributeValueObject.put("customAttributeValue", option);
                                    attributeValueObject.put("customAttributeValueId", targetKey);
                                    innerAttributeValueObject.put("attributeValue", option);
                                    innerAttributeValueObject.put("attributeId", targetKey);
                                }
                            }
                        }
                    } else if (rights != null && rights.length()>0) {
                        for (int i = 0; i < rights.length(); i++) {
                            JSONObject rightObject = rights.getJSONObject(i);
                            if (rightObject != null)
                            {
                                String opt = rightObject.optString("options");
                                String tagwId = rightObject.optString("tagId");
                                String tagName = rightObject.optString("tagName");
                                JSONArray optionsArray = null;
                                try {
                                    optionsArray = new JSONArray(opt);
                                } catch (JSONException jsonException)
                                {
                                    Log.d("LayoutGeneration", "getSectionCheckGroup : " + jsonException.getLocalizedMessage());
                                }

                                String value = "";
                                if(optionsArray!=null) {
                                    // Only the last choice of each right entry is kept, trimmed,
                                    // for the comparison.
                                    for (int j = 0; j < optionsArray.length(); j++) {
                                        value = optionsArray.optString(j).trim();
                                    }
                                }

                                // On a match, the right entry's tagId becomes the value id. Radio
                                // targets also take the entry's tagName as the attribute name.
                                if (value.equalsIgnoreCase(attributeValue)) {
                                    attributeValueObject.put("customAttributeValue", value);
                                    attributeValueObject.put("customAttributeId", targetKey);
                                    attributeValueObject.put("customAttributeValueId", tagwId);
                                    if("radio".equals(targetTag) || "radio_radio_".equals(targetTag) ) {
                                        attributeValueObject.put("customAttributeName", tagName);
                                    }

                                    innerAttributeValueObject.put("attributeValue", value);
                                    innerAttributeValueObject.put("attributeId", tagwId);
                                }
                            }
                        }
                    }
                    // A custom choice target always gets a one-entry attributeValues array. The
                    // entry is empty when nothing matched.
                    attributeValueObject.put("attributeValues", new JSONArray().put(innerAttributeValueObject));
                }else{
                    // Each case picks a dropdown list, by target tag name, from the constants of
                    // the target type. formDropDownAttribute then writes the matching item's name
                    // under the tag and its id under the tag's companion key. A tag with no list
                    // leaves dropDownList null, which formDropDownAttribute treats as no match.
                    List<DropDown> dropDownList = null;
                    switch(String.valueOf(this.toObjectId))
                    {
                        case "2":
                        {
                            if("contactTypeName".equals(targetTagName)) {
                                dropDownList = contactConstants.getContactTypeList();
                            }else if("contactStatusName".equals(targetTagName))
                            {
                                dropDownList = contactConstants.getStatusesEnabled();
                            }
                            else if("marketName".equals(targetTagName)) {
                                dropDownList = defaultConstants.getMarketList();
                            }else if("segmentName".equals(targetTagName)) {
                                dropDownList = defaultConstants.getSegmentList();
                                // Segments also write segmentId and the name directly for every
                                // case-insensitive match. formDropDownAttribute then writes the id
                                // again, under the mapped key.
                                for (int i = 0; i < dropDownList.size(); i++) {
                                    DropDown item = dropDownList.get(i);
                                    String name = item.getName();
                                    if (attributeValue.equalsIgnoreCase(name)) {
                                        rowObject.put("segmentId", item.getId());
                                        rowObject.put(targetTagName, item.getName());
                                    }
                                }
                            }
                            else if("industryName".equals(targetTagName)) {
                                dropDownList = defaultConstants.getIndustriesList();
                            }
                            formDropDownAttribute(dropDownList,attributeValue,standardMapping.get(targetTagName),rowObject,targetTagName);
                        }break;
                        case "3":
                        {
                            if("customerCategory".equals(targetTagName))
                            {
                                dropDownList = customerConstants.getCategoriesEnabled();
                            } else if("statusName".equals(targetTagName))
                            {
                                dropDownList = customerConstants.getStatusesEnabled();
                            }
                            else if("employeeRange".equals(targetTagName)) {
                                dropDownList = defaultConstants.getEmployeeRangeList();
                            }else if("industryName".equals(targetTagName)) {
                                dropDownList = defaultConstants.getIndustriesList();
                            }
                            else if("marketName".equals(targetTagName)) {
                                dropDownList = defaultConstants.getMarketList();
                            }else if("segmentName".equals(targetTagName)) {
                                dropDownList = defaultConstants.getSegmentList();
                                for (int i = 0; i < dropDownList.size(); i++) {
                                    DropDown item = dropDownList.get(i);
                                    String name = item.getName();
                                    if (attributeValue.equalsIgnoreCase(name)) {
                                        rowObject.put("segmentId", item.getId());
                                        rowObject.put(targetTagName, item.getName());
                                    }
                                }
                            }
                            else if("paymentTerm".equals(targetTagName)) {
                                dropDownList = customerConstants.getPaymentTermList();
                            }else if("slaName".equals(targetTagName)) {
                                dropDownList = customerConstants.getSlasList();
                            }
                            formDropDownAttribute(dropDownList,attributeValue,standardMapping.get(targetTagName),rowObject,targetTagName);
                        }break;
                        case "4":
                        {
                            LeadConstants leadConstants = LeadConstants.getLeadConstantsInstance();
                            if("wayToContact".equals(targetTagName))
                            {
                                dropDownList = leadConstants.getBestWayToContact();
                            }else if("leadStatusMeaning".equals(targetTagName))
                            {
                                dropDownList = leadConstants.getStatusesEnabled();
                            }
                            else if("leadSourceMeaning".equals(targetTagName)) {
                                dropDownList = leadConstants.getLeadSourcesEnabled();
                            }else if("leadSourceTypeName".equals(targetTagName)) {
                                dropDownList = leadConstants.getLeadTypeList();
                            }else if("leadTypeName".equals(targetTagName)) {
                                dropDownList = leadConstants.getLeadType();
                            }else if("leadRankMeaning".equals(targetTagName)) {
                                dropDownList = leadConstants.getLeadRanksEnabled();
                            }
                            else if("industryName".equals(targetTagName)) {
                                dropDownList = defaultConstants.getIndustriesList();
                            }
                            formDropDownAttribute(dropDownList,attributeValue,standardMapping.get(targetTagName),rowObject,targetTagName);
                        }break;
                        case "11":
                        {
                            if("salesStageName".equals(targetTagName))
                            {
                                dropDownList = opportunityConstants.getSalesStagesEnabled();
                            } else if("opportunityTypeName".equals(targetTagName))
                            {
                                dropDownList = opportunityConstants.getOpportunityTypeEnabled();
                            }
                            else if("leadSourceTypeName".equals(targetTagName)) {
                                dropDownList = opportunityConstants.getLeadSourcesList();
                            }else if("currencyCode".equals(targetTagName)) {
                                dropDownList = opportunityConstants.getCurrenciesList();
                            }
                            else if("marketName".equals(targetTagName)) {
                                dropDownList = defaultConstants.getMarketList();
                            }else if("segmentName".equals(targetTagName)) {
                                dropDownList = defaultConstants.getSegmentList();
                                for (int i = 0; i < dropDownList.size(); i++) {
                                    DropDown item = dropDownList.get(i);
                                    String name = item.getName();
                                    if (attributeValue.equalsIgnoreCase(name)) {
                                        rowObject.put("segmentId", item.getId());
                                        rowObject.put(targetTagName, item.getName());
                                    }
                                }
                            }
                            formDropDownAttribute(dropDownList,attributeValue,standardMapping.get(targetTagName),rowObject,targetTagName);
                        }break;
                        case "12": {
                            OrderConstants orderConstants = OrderConstants.getOrdersConstantsInstance();
                            if ("paymentTerm".equals(targetTagName)) {
                                dropDownList = orderConstants.getPaymentTermList();
                            } else if ("orderStatus".equals(targetTagName)) {
                                dropDownList = orderConstants.getStatusesList();
                            } else if ("warehouseName".equals(targetTagName) || "itemWarehouseName".equals(targetTagName)) {
                                dropDownList = orderConstants.getWarehouseList();
                            } else if ("shippingMethod".equals(targetTagName)) {
                                dropDownList = orderConstants.getShippingMethodList();
                            } else if ("templateName".equals(targetTagName)) {
                                dropDownList = orderConstants.getEmailTemplates();
                            } else if ("currencyCode".equals(targetTagName)) {
                                dropDownList = orderConstants.getCurrencyList();
                            } else if ("taxCodeName".equals(targetTagName)) {
                                // Tax codes are searched in the single-rate list followed by the
                                // multi-rate list.
                                dropDownList = orderConstants.getSingleRateTaxesList();
                                dropDownList.addAll(orderConstants.getMultiRateTaxesList());
                            } else if ("creditCardType".equals(targetTagName)) {
                                dropDownList = orderConstants.getCreditCardList();
                            }
                            formDropDownAttribute(dropDownList, attributeValue, standardMapping.get(targetTagName), rowObject, targetTagName);
                        }break;
                        case "16":
                        {
                            ExpenseReportConstants expenseReportConstants = ExpenseReportConstants.getExpenseReportConstantsInstance();
                            if("expenseReportStatusName".equals(targetTagName))
                            {
                                dropDownList = expenseReportConstants.getStatusesEnabled();
                            } else if("expenseCategoryName".equals(targetTagName))
                            {
                                dropDownList = expenseReportConstants.getExpenseCategoriesListEnabled();
                            }
                            formDropDownAttribute(dropDownList,attributeValue,standardMapping.get(targetTagName),rowObject,targetTagName);
                        }break;
                        case "33": {
                                InvoiceConstants invoiceConstants = InvoiceConstants.getInvoiceConstantsInstance();
                                if ("taxCode".equals(targetTagName)) {
                                    dropDownList = invoiceConstants.getSingleRateTaxesList();
                                    dropDownList.addAll(invoiceConstants.getMultiRateTaxesList());
                                }
                                else if ("pdfTemplateName".equals(targetTagName)) {
                                    dropDownList = invoiceConstants.getPdfTemplatesList();
                                }
                                else if ("currencyCode".equals(targetTagName)) {
                                    dropDownList = invoiceConstants.getCurrencyList();
                                } else if ("status".equals(targetTagName)) {
                                    dropDownList = invoiceConstants.getStatusesEnabled();
                                } else if ("paymentTermName".equals(targetTagName)) {
                                    dropDownList = invoiceConstants.getInvoicePaymentTermList();
                                } else if ("delayTermName".equals(targetTagName)) {
                                    dropDownList = invoiceConstants.getDelayTermList();
                                }

                                formDropDownAttribute(dropDownList, attributeValue, standardMapping.get(targetTagName), rowObject, targetTagName);
                            }break;
                        case "37":
                        {
                            SupplierConstants supplierConstants = SupplierConstants.getSupplierConstants();
                            if("supplierCategoryName".equals(targetTagName))
                            {
                                dropDownList = supplierConstants.getCategoriesList();
                            } else if("preferenceLevel".equals(targetTagName))
                            {
                                dropDownList = supplierConstants.getPreferenceList();
                            }
                            else if("currencyCode".equals(targetTagName)) {
                                dropDownList = supplierConstants.getCurrencyList();
                            }else if("paymentTerm".equals(targetTagName)) {
                                dropDownList = supplierConstants.getPaymentTermList();
                            }else if("paymentMethod".equals(targetTagName)) {
                                dropDownList = supplierConstants.getPaymentMethodsList();
                            }else if("employeeRange".equals(targetTagName)) {
                                dropDownList = defaultConstants.getEmployeeRangeList();
                            }
                            formDropDownAttribute(dropDownList,attributeValue,standardMapping.get(targetTagName),rowObject,targetTagName);
                        }break;

                        case "57" : {
                            WorkOrderConstants workOrderConstants = WorkOrderConstants.getWorkOrderConstantsInstance();
                            if ("statusName".equals(targetTagName)) {
                                dropDownList = workOrderConstants.getStatuses();
                            } else if ("templateName".equals(targetTagName)) {
                                dropDownList = workOrderConstants.getEmailTemplates();
                            } else if ("currencyCode".equals(targetTagName)) {
                                dropDownList = workOrderConstants.getCurrencyList();
                            } else if ("severityName".equals(targetTagName)) {
                                dropDownList = workOrderConstants.getSeveritiesList();
                            } else if ("problemCodeName".equals(targetTagName)) {
                                dropDownList = workOrderConstants.getProblemCodesList();
                            }else if ("urgencyName".equals(targetTagName)) {
                                dropDownList = workOrderConstants.getUrgenciesList();
                            } else if ("taxCode".equals(targetTagName)) {
                                dropDownList = workOrderConstants.getSingleRateTaxesList();
                                dropDownList.addAll(workOrderConstants.getMultiRateTaxesList());
                            }
                            formDropDownAttribute(dropDownList, attributeValue, standardMapping.get(targetTagName), rowObject, targetTagName);
                        }break;

                        case "59":{
                            CaseConstants caseConstants = CaseConstants.getInstance(this.toObjectId);
                            if("caseStatus".equals(targetTagName))
                            {
                                dropDownList = caseConstants.getStatusesEnabled();
                            } else if("caseType".equals(targetTagName))
                            {
                                dropDownList = caseConstants.getTypesList();
                            }
                            else if("casePriority".equals(targetTagName)) {
                                dropDownList = caseConstants.getPrioritiesList();
                            }else if("slaName".equals(targetTagName)) {
                                dropDownList = caseConstants.getSlaList();
                            }else if("caseSourceName".equals(targetTagName)) {
                                dropDownList = caseConstants.getCaseSourceList();
                            }else if("contractType".equals(targetTagName)) {
                                dropDownList = caseConstants.getContractTypeList();
                            }else if("contractStatus".equals(targetTagName)) {
                                dropDownList = caseConstants.getContractStatuesList();
                            }
                            formDropDownAttribute(dropDownList,attributeValue,standardMapping.get(targetTagName),rowObject,targetTagName);
                        }break;
                        case "88":
                        {
                            if("statusMeaning".equals(targetTagName))
                            {
                                dropDownList = projectConstants.getStatusesEnabled();
                            } else if("priorityMeaning".equals(targetTagName))
                            {
                                dropDownList = projectConstants.getPrioritiesEnabled();
                            }
                            else if("timesheetApprovalPersonType".equals(targetTagName)) {
                                dropDownList = projectConstants.getApprovalPersonType();
                            }else if("billingMethodName".equals(targetTagName)) {
                                dropDownList = projectConstants.getProjectBillingMethod();
                            }else if("contractType".equals(targetTagName)) {
                                dropDownList = projectConstants.getContractTypeList();
                            }else if("contractStatus".equals(targetTagName)) {
                                dropDownList = projectConstants.getContractStatuesList();
                            }
                            formDropDownAttribute(dropDownList,attributeValue,standardMapping.get(targetTagName),rowObject,targetTagName);
                        }break;
                        // Nothing is written for choice fields of this target type.
                        case "121":
                            break;
                        case "155":
                        {
                            EstimateConstants estimateConstants = EstimateConstants.getEstimateConstantsInstance();
                            if("paymentTermName".equals(targetTagName))
                            {
                                dropDownList = estimateConstants.getEstimatePaymentTermList();
                            } else if("taxCode".equals(targetTagName))
                            {
                                dropDownList = estimateConstants.getSingleRateTaxesList();
                                dropDownList.addAll(estimateConstants.getMultiRateTaxesList());
                            }
                            else if("coverPageName".equals(targetTagName)) {
                                dropDownList = estimateConstants.getEstimateCoverPageNameList();
                            }else if("termsAndConditionName".equals(targetTagName)) {
                                dropDownList = estimateConstants.getTermsAndConditionNameList();
                            }else if("templateName".equals(targetTagName)) {
                                dropDownList = estimateConstants.getEmailTemplates();
                            }else if("currencyCode".equals(targetTagName)) {
                                dropDownList = estimateConstants.getCurrencyList();
                            }
                            formDropDownAttribute(dropDownList,attributeValue,standardMapping.get(targetTagName),rowObject,targetTagName);
                        }break;
                        case "160":
                        {
                            PropertiesConstants propertiesConstants = PropertiesConstants.getPropertiesConstants();
                            if("propertyTypeName".equals(targetTagName))
                            {
                                dropDownList = propertiesConstants.getTypeEnabled();
                            } else if("propertySubtypeName".equals(targetTagName))
                            {
                                dropDownList = propertiesConstants.getSubTypesListEnabled();
                            }
                            else if("propertyStatusName".equals(targetTagName)) {
                                dropDownList = propertiesConstants.getStatusesEnabled();
                            }else if("marketName".equals(targetTagName)) {
                                dropDownList = defaultConstants.getMarketList();
                            }
                            else if("segmentName".equals(targetTagName)) {
                                dropDownList = defaultConstants.getSegmentList();
                                for (int i = 0; i < dropDownList.size(); i++) {
                                    DropDown item = dropDownList.get(i);
                                    String name = item.getName();
                                    if (attributeValue.equalsIgnoreCase(name)) {
                                        rowObject.put("segmentId", item.getId());
                                        rowObject.put(targetTagName, item.getName());
                                    }
                                }
                            }else if("propertyViewName".equals(targetTagName)) {
                                dropDownList = propertiesConstants.getSiteViewList();
                            }else if("propertyBeds".equals(targetTagName)) {
                                dropDownList = propertiesConstants.getBedList();
                            }else if("propertyPaymentMethodName".equals(targetTagName)) {
                                dropDownList = propertiesConstants.getPaymentMethodsList();
                            }
                            formDropDownAttribute(dropDownList,attributeValue,standardMapping.get(targetTagName),rowObject,targetTagName);
                        }break;
                        case "162":
                        {
                            PurchaseOrdersConstants purchaseOrdersConstants = PurchaseOrdersConstants.getPurchaseOrdersConstants();
                            if("purchaseOrderStatus".equals(targetTagName))
                            {
                                dropDownList = purchaseOrdersConstants.getStatusesEnabled();
                            }else if("currencyCode".equals(targetTagName))
                            {
                                dropDownList = purchaseOrdersConstants.getCurrencyList();
                            }
                            else if("pdfTemplateName".equals(targetTagName)) {
                                dropDownList = purchaseOrdersConstants.getPdfTemplatesList();
                            }else if("taxCode".equals(targetTagName)) {
                                dropDownList = purchaseOrdersConstants.getSingleRateTaxesList();
                                dropDownList.addAll(purchaseOrdersConstants.getMultiRateTaxesList());
                            }
                            formDropDownAttribute(dropDownList,attributeValue,standardMapping.get(targetTagName),rowObject,targetTagName);
                        }break;
                        case "171":
                        {
                            ReceivingConstants receivingConstants = ReceivingConstants.getReceivingConstants();
                            if("toWarehouseName".equals(targetTagName))
                            {
                                dropDownList = receivingConstants.getWarehouseList();
                            }else if("zoneName".equals(targetTagName))
                            {
                                dropDownList = receivingConstants.getZoneList();
                            }
                            else if("locatorName".equals(targetTagName)) {
                                dropDownList = receivingConstants.getLocatorList();
                            }
                            formDropDownAttribute(dropDownList,attributeValue,standardMapping.get(targetTagName),rowObject,targetTagName);
                        }break;
                        case "173":
                        {
                            MoveTransactionConstants moveTransactionConstants = MoveTransactionConstants.getMoveTransactionConstants();
                            if("fromWarehouseName".equals(targetTagName))
                            {
                                dropDownList = moveTransactionConstants.getWarehouseList();
                            }else if("toWarehouseName".equals(targetTagName))
                            {
                                dropDownList = moveTransactionConstants.getWarehouseList();
                            }
                            else if("fromZoneName".equals(targetTagName)) {
                                dropDownList = moveTransactionConstants.getZoneList();
                            }else if("fromLocatorName".equals(targetTagName)) {
                                dropDownList = moveTransactionConstants.getLocatorList();
                            }else if("toZoneName".equals(targetTagName)) {
                                dropDownList = moveTransactionConstants.getZoneList();
                            }
                            else if("toLocatorName".equals(targetTagName)) {
                                dropDownList = moveTransactionConstants.getLocatorList();
                            }
                            formDropDownAttribute(dropDownList,attributeValue,standardMapping.get(targetTagName),rowObject,targetTagName);
                        }break;

                        // Types not listed use the case constants when AppConstants.extendedAppMap
                        // contains them. Otherwise only market, segment and industry names are
                        // resolved.
                        default:
                        {
                            if(AppConstants.extendedAppMap.containsKey(this.toObjectId))
                            {
                                CaseConstants caseConstants = CaseConstants.getInstance(this.toObjectId);
                                if("caseStatus".equals(targetTagName))
                                {
                                    dropDownList = caseConstants.getStatusesEnabled();
                                } else if("caseType".equals(targetTagName))
                                {
                                    dropDownList = caseConstants.getTypesList();
                                }
                                else if("casePriority".equals(targetTagName)) {
                                    dropDownList = caseConstants.getPrioritiesList();
                                }else if("slaName".equals(targetTagName)) {
                                    dropDownList = caseConstants.getSlaList();
                                }else if("caseSourceName".equals(targetTagName)) {
                                    dropDownList = caseConstants.getCaseSourceList();
                                }else if("contractType".equals(targetTagName)) {
                                    dropDownList = caseConstants.getContractTypeList();
                                }else if("contractStatus".equals(targetTagName)) {
                                    dropDownList = caseConstants.getContractStatuesList();
                                }
                            } else if("marketName".equals(targetTagName)) {
                                dropDownList = defaultConstants.getMarketList();
                            }else if("segmentName".equals(targetTagName)) {
                                dropDownList = defaultConstants.getSegmentList();
                                for (int i = 0; i < dropDownList.size(); i++) {
                                    DropDown item = dropDownList.get(i);
                                    String name = item.getName();
                                    if (attributeValue.equalsIgnoreCase(name)) {
                                        rowObject.put("segmentId", item.getId());
                                        rowObject.put(targetTagName, item.getName());
                                        // Here the segment also carries its market id, taken from
                                        // the dependent id of the matched segment.
                                        rowObject.put("marketId", item.getDependentId());
                                    }
                                }
                            } else if("industryName".equals(targetTagName)) {
                                dropDownList = defaultConstants.getIndustriesEnabled();
                            }
                            formDropDownAttribute(dropDownList,attributeValue,standardMapping.get(targetTagName),rowObject,targetTagName);
                        }break;
                    }
                }

            }else if("toggle".equals(sourceTag) || "on_off".equals(sourceTag))
            {
                // Toggle values are copied as text.
                rowObject.put(targetTagName,tempObject.optString(sourceTagName));
            }else if("check".equals(sourceTag) || "check_check_".equals(sourceTag) || "multiSelect".equals(sourceTag))
            {
                // Each selected value of a check or multi-select source is mapped to a target
                // choice. Values with no matching choice are dropped. The result is an
                // attributeValues array, which may be empty.
                JSONArray attributeValues = sourceValueObject.optJSONArray("attributeValues");
                JSONArray attributeJSONArray = new JSONArray();
                if(attributeValues != null && attributeValues.length()>0)
                {
                    for(int i = 0; i<attributeValues.length();i++) {
                        JSONObject customAttrValue = attributeValues.optJSONObject(i);
                        String attributeValue = customAttrValue.optString("attributeValue");
                        JSONObject attributeObject = new JSONObject();
                        // Options are compared exactly, unlike in the radio branch, and the first
                        // matching option ends the search.
                        if (options != null && options.length()>0) {
                            for (int j = 0; j < options.length(); j++) {
                                String option = options.optString(j);
                                if (option.contains("||")) {
                                    String value = option.split("\\|\\|")[1];
                                    if (value.equals(attributeValue)) {
                                        attributeObject.put("attributeValue", option.split("\\|\\|")[1]);
                                        attributeObject.put("attributeId", option.split("\\|\\|")[0]);
                                        attributeJSONArray.put(attributeObject);
                                        break;
                                    }
                                } else {
                                    if (option.equals(attributeValue)) {
                                        attributeObject.put("attributeValue", option);
                                        attributeObject.put("attributeId", targetKey);
                                        attributeJSONArray.put(attributeObject);
                                        break;
                                    }
                                }
                            }
                        }
                        else if (rights != null && rights.length()>0){
                            for (int j = 0; j < rights.length(); j++) {
                                JSONObject rightObject = rights.getJSONObject(j);
                                if (rightObject != null)
                                {
                                    String tagId = rightObject.optString("tagId");
                                    String opt = rightObject.optString("options");
                                    JSONArray optionsArray = null;
                                    try {
                                        optionsArray = new JSONArray(opt);
                                    } catch (JSONException jsonException) {
                                        Log.d("LayoutGeneration", "getSectionCheckGroup : " + jsonException.getLocalizedMessage());
                                    }

                                    String value = "";
                                    if(optionsArray!=null) {
                                        for (int k = 0; k < optionsArray.length(); k++) {
                                            value = optionsArray.optString(k).trim();
                                        }
                                    }
                                    if(value.equalsIgnoreCase(attributeValue)){
                                        attributeObject.put("attributeValue",value);
                                        attributeObject.put("attributeId",tagId);
                                        attributeJSONArray.put(attributeObject);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
                attributeValueObject.put("attributeValues",attributeJSONArray);
            }
            else if("phone".equals(sourceTag) || ("select_input_".equals(sourceTag) && "phoneType".equals(sourceTagName)))
            {
                // Phone sources work on the source's phoneNumbers list. Each entry is parsed again
                // from its text, so changing its id leaves the source entry unchanged.
                JSONArray phoneNumberArray = tempObject.optJSONArray("phoneNumbers");

                if(phoneNumberArray != null && phoneNumberArray.length()>0){
                    for (int i = 0; i < phoneNumberArray.length(); i++) {
                        JSONObject jsonObject = new JSONObject(phoneNumberArray.optJSONObject(i).toString());
                        String id = jsonObject.optString("id");
                        String attributeId = jsonObject.optString("attributeId");
                        // For a phone target, entries are copied into rowObject's phoneNumbers
                        // with new ids. For any other target, one number is written as a plain
                        // value.
                        if("phoneType".equals(targetTagName) || "phone".equals(targetTagName) || "phoneNumber".equals(targetTagName))
                        {
                            String phoneNumberId  = sourceWidget.optString("tagId");
                            boolean isSupported = false;
                            if("Standard".equals(targetCustomAttributeType))
                            {
                                if("Standard".equals(sourceCustomAttributeType))
                                {
                                    // This test keeps only standard phone entries. Either
                                    // attributeId is empty and the id has none of the prefixes
                                    // email_, phone_ or referenceField_, or attributeId is set and
                                    // has none of those prefixes.
                                    if(id!= null && ("".equals(attributeId) && !(id.startsWith("email_") || id.startsWith("phone_") || id.startsWith("referenceField_")) || !("".equals(attributeId) || (attributeId.startsWith("email_") || attributeId.startsWith("phone_") || attributeId.startsWith("referenceField_")))))
                                    {
                                        // The entry whose id equals the source widget's tagId
                                        // takes the target tagId. Other standard entries take the
                                        // target tagId plus an underscore and a random number,
                                        // which keeps the ids distinct on the target.
                                        if(phoneNumberId.equals(jsonObject.optString("id")))
                                            jsonObject.put("id", targetWidget.optString("tagId"));
                                        else
                                        {
                                            String randomNumber = commonUtil.getRandomNumber();
                                            jsonObject.put("id",targetWidget.optString("tagId")+"_"+randomNumber);
                                        }
                                        isSupported = true;
                                    }

                                } else {
                                    // From a custom source, only the entry whose id is the source
                                    // tagId is copied. It is renamed to the target tagId and
                                    // stripped of attributeId.
                                    if(phoneNumberId.equals(jsonObject.optString("id")))
                                    {
                                        jsonObject.put("id", targetWidget.optString("tagId"));
                                        if(jsonObject.has("attributeId"))
                                            jsonObject.remove("attributeId");

                                        isSupported = true;
                                    }
                                }
                            }
                            else
                            {
                                // A custom target renames the entry to its own attribute id.
                                if("Standard".equals(sourceCustomAttributeType))
                                {
                                    if(id!= null && ("".equals(attributeId) && !(id.startsWith("email_") || id.startsWith("phone_") || id.startsWith("referenceField_")) || !("".equals(attributeId) || (attributeId.startsWith("email_") || attributeId.startsWith("phone_") || attributeId.startsWith("referenceField_")))))
                                    {
                                        if(phoneNumberId.equals(jsonObject.optString("id")))
                                            jsonObject.put("id", targetKey);
                                        else
                                            jsonObject.put("id",targetKey);
                                        isSupported = true;
                                    }
                                } else {
                                    if(phoneNumberId.equals(jsonObject.optString("id")))
                                    {
                                        jsonObject.put("id", targetKey);
                                        isSupported = true;
                                    }
                                }
                            }

                            // The phoneNumbers array must already exist on rowObject.
                            // getConvertObject creates it on the target record before the
                            // single-field pass.
                            JSONArray targetPhoneJSONArray = rowObject.optJSONArray("phoneNumbers");

                            if(isSupported) {
                                targetPhoneJSONArray.put(jsonObject);
                                // A custom side takes one number, so the first copied entry ends
                                // the loop. Standard to standard copies them all.
                                if("Custom".equals(targetCustomAttributeType) || "Custom".equals(sourceCustomAttributeType))
                                    break;
                            }

                        } else{
                            // Non-phone targets take a number as text: from a custom source, an
                            // entry whose id starts with phone_; from a standard one, an entry
                            // whose id does not. Each such entry overwrites the one before, so the
                            // last one found is kept.
                            if("Custom".equals(sourceCustomAttributeType)) {
                                if (id.startsWith("phone_")) {
                                    if("Standard".equals(targetCustomAttributeType))
                                        rowObject.put(targetTagName, jsonObject.optString("phoneNumber"));
                                    else
                                        attributeValueObject.put("customAttributeValue", jsonObject.optString("phoneNumber"));
                                }
                            } else {
                                if (!id.startsWith("phone_")) {
                                    if("Standard".equals(targetCustomAttributeType))
                                        rowObject.put(targetTagName, jsonObject.optString("phoneNumber"));
                                    else
                                        attributeValueObject.put("customAttributeValue", jsonObject.optString("phoneNumber"));
                                }
                            }

                        }

                    }
                }
            } else if( "email".equals(sourceTag) || ("select_input_".equals(sourceTag) && "emailType".equals(sourceTagName))) {

                // Emails follow the phone rules on emailAddresses, with email_ ids marking custom
                // entries. From a custom source, entries whose id is not the source tagId are
                // passed over at once.
                JSONArray emailArray = tempObject.optJSONArray("emailAddresses");
                if (emailArray != null && emailArray.length() > 0)
                {
                    for (int i = 0; i < emailArray.length(); i++) {
                        JSONObject jsonObject = new JSONObject(emailArray.optJSONObject(i).toString());
                        String id = jsonObject.optString("id");
                        String attributeId = jsonObject.optString("attributeId");
                        if("emailType".equals(targetTagName) || "email".equals(targetTagName) || "emailAddress".equals(targetTagName))
                        {
                            String emailId = sourceWidget.optString("tagId");
                            boolean innerValidId = false;
                            if("Standard".equals(targetCustomAttributeType))
                            {
                                if("Standard".equals(sourceCustomAttributeType))
                                {
                                    if(id != null && ("".equals(attributeId) && !(id.startsWith("email_") || id.startsWith("phone_") || id.startsWith("referenceField_") ) || !("".equals(attributeId) || (attributeId.startsWith("email_") || attributeId.startsWith("phone_") || attributeId.startsWith("referenceField_")))))
                                    {
                                        if(emailId.equals(jsonObject.optString("id")))
                                            jsonObject.put("id", targetWidget.optString("tagId"));
                                        else
                                        {
                                            String randomNumber = commonUtil.getRandomNumber();
                                            jsonObject.put("id",targetWidget.optString("tagId")+"_"+randomNumber);
                                        }

                                        innerValidId = true;
                                    }
                                }
                                else
                                {
                                    if(!emailId.equals(jsonObject.optString("id")))
                                        continue;

                                    jsonObject.put("id", targetWidget.optString("tagId"));
                                    if(jsonObject.has("attributeId"))
                                        jsonObject.remove("attributeId");

                                    innerValidId = true;
                                }
                            }
                            else
                            {
                                if("Standard".equals(sourceCustomAttributeType))
                                {
                                    if(id != null && ("".equals(attributeId) && !(id.startsWith("email_") || id.startsWith("phone_") || id.startsWith("referenceField_")) || !("".equals(attributeId) || (attributeId.startsWith("email_") || attributeId.startsWith("phone_") || attributeId.startsWith("referenceField_")))))
                                    {
                                        if(emailId.equals(jsonObject.optString("id")))
                                            jsonObject.put("id", targetKey);
                                        else
                                            jsonObject.put("id",targetKey);
                                        innerValidId = true;
                                    }
                                }
                                else
                                {
                                    if(!emailId.equals(jsonObject.optString("id")))
                                        continue;

                                    jsonObject.put("id", targetKey);
                                    innerValidId = true;
                                }
                            }

                            // emailAddresses must already exist on rowObject. getConvertObject
                            // creates it on the target record.
                            JSONArray targetEmailJSONArray = rowObject.optJSONArray("emailAddresses");
                            if(innerValidId)
                            {
                                targetEmailJSONArray.put(jsonObject);
                                if("Custom".equals(targetCustomAttributeType) || "Custom".equals(sourceCustomAttributeType))
                                    break;
                            }

                        } else{

                            if("Custom".equals(sourceCustomAttributeType))
                            {
                                if(id.startsWith("email_"))
                                {
                                    if("Standard".equals(targetCustomAttributeType))
                                        rowObject.put(targetTagName,jsonObject.optString("emailAddress"));
                                    else
                                        attributeValueObject.put("customAttributeValue",jsonObject.optString("emailAddress"));

                                }
                            }else{
                                // A standard source skips email_ entries and keeps the last
                                // remaining address.
                                if(id.startsWith("email_"))
                                    continue;

                                if("Standard".equals(targetCustomAttributeType)) {
                                    rowObject.put(targetTagName, jsonObject.optString("emailAddress"));
                                }else{
                                    attributeValueObject.put("customAttributeValue",jsonObject.optString("emailAddress"));
                                }
                            }
                        }
                    }
                }
            } else if("addressType".equals(targetTagName))
            {
                // Addresses are moved by attribute id. Each entry whose addressAttributeId equals
                // the source key is relabelled with the target key and appended to the target's
                // "addresses" array. A copy of the entry is relabelled, so the source object's
                // address keeps its own key.
                JSONArray addressType = tempObject.optJSONArray("addresses");

                if(addressType != null && addressType.length()>0){
                    for(int i=0;i<addressType.length();i++)
                    {
                        JSONObject jsonObject = new JSONObject(addressType.optJSONObject(i).toString());
                        String addressAttributeId = jsonObject.optString("addressAttributeId");
                        if(addressAttributeId.equals(sourceKey)){
                            jsonObject.put("addressAttributeId",targetKey);
                            rowObject.optJSONArray("addresses").put(jsonObject);
                        }
                    }
                }
            } else if("input_search_".equals(targetTag) || "multiObjectList".equals(targetTag) || "select".equals(targetTag) || "select_new_".equals(targetTag) ) {

                // Standard to standard goes through setStandardObjects. A custom reference feeding
                // a standard target writes the reference name under the tag and its id under the
                // companion key, when there is one. It also writes the referenced object type
                // under the assignee field that matches the tag.
                if("Standard".equals(targetCustomAttributeType) && "Standard".equals(sourceCustomAttributeType))
                    setStandardObjects(sourceTagName,targetTagName, tempObject, rowObject);
                else if (("input_search_".equals(targetTag) || "select".equals(targetTag) || "multiObjectList".equals(targetTag)) && "Standard".equals(targetCustomAttributeType) && "Custom".equals(sourceCustomAttributeType)) {
                    String objectRefName = sourceValueObject.optString("objectRefName");
                    String objectId = sourceValueObject.optString("objectId");
                    String objectRefId = sourceValueObject.optString("objectRefId");
                    rowObject.put(targetTagName,objectRefName);
                    if(standardMapping.containsKey(targetTagName))
                        rowObject.put(standardMapping.get(targetTagName),objectRefId);
                    if("assigneeObjectRefName".equals(targetTagName)) {
                        rowObject.put("assigneeObjectId", objectId);
                    }else if("assignedObjectRefName".equals(targetTagName) || "assignees".equals(targetTagName)) {
                        rowObject.put("assignedObjectId", objectId);
                    }else if("assignedToObjectRefName".equals(targetTagName)) {
                        rowObject.put("assignedToObjectId", objectId);
                    }
                }
            } else if("reference_search_".equals(targetTag))
            {
                long objectId = targetWidget.optJSONObject("object").optLong("objectId");
                String objectRefId = "";
                String objectRefName = "";
                if(objectId == AppConstants.OBJECT_CUSTOMERS) {
                    if(this.fromObjectId==AppConstants.OBJECT_OPPORTUNITIES) {
                        objectRefId = tempObject.optString("opportunityCustomerId");
                        objectRefName = tempObject.optString("opportunityCustomer");
                    }else{
                        objectRefId = tempObject.optString("accountId");
                        objectRefName = tempObject.optString("accountName");
                    }
                }else if(objectId == AppConstants.OBJECT_CAMPAIGN){
                    objectRefId = tempObject.optString("campaignId");
                    objectRefName = tempObject.optString("campaignName");
                }else if(objectId == AppConstants.OBJECT_EMPLOYEE || objectId==AppConstants.OBJECT_TEAMS){
                    if("referredByName".equals(sourceTagName)){
                        objectRefId = tempObject.optString("referredById");
                        objectRefName = tempObject.optString("referredByName");
                    }else{
                        objectRefId = tempObject.optString("assignedToObjectRefId");
                        objectRefName = tempObject.optString("assignedToObjectRefName");
                    }
                }
                else if(objectId == AppConstants.OBJECT_CONTACTS){
                    if(this.fromObjectId==AppConstants.OBJECT_OPPORTUNITIES) {
                        objectRefId = tempObject.optString("opportunityContactId");
                        objectRefName = tempObject.optString("opportunityContact");
                    }
                }else if(objectId == AppConstants.OBJECT_ITEMS && this.fromObjectId==AppConstants.OBJECT_OPPORTUNITIES && "itemName".equals(sourceTagName)) {
                    objectRefId = tempObject.optString("itemId");
                    objectRefName = tempObject.optString("itemName");
                }

                if("itemName".equals(targetTagName))
                {
                    rowObject.put("itemName",objectRefName);
                    rowObject.put("itemId",objectRefId);
                }else{
                    if("".equals(objectRefId) || "".equals(objectRefName))
                        return attributeValueObject;

                    attributeValueObject.put("customAttributeValue", objectRefName);
                    attributeValueObject.put("customAttributeType", "reference");
                    attributeValueObject.put("objectId",objectId);
                    attributeValueObject.put("objectRefId",objectRefId);
                    attributeValueObject.put("objectRefName", objectRefName);
                    attributeValueObject.put("attributeValues",new JSONArray());
                }
            }

        }

        // For standard targets this is usually empty, since their values went into rowObject.
        return attributeValueObject;
    }

    /**
     * Summarises a layout entry for the converters. With two or more right entries, tagName comes
     * from the first entry, or from the second if the first is title. tagId comes from the second,
     * and tag joins the first two tags, each followed by an underscore, so select and input give
     * select_input_. With a single entry, its own tag, tagName, tagId and options are used. A null
     * entry gives an empty object, so later optString calls return empty strings.
     */
    private JSONObject getTagDetails(JSONObject object) throws JSONException
    {
        JSONObject keyJSONObject = new JSONObject();
        if(object != null)
        {
            JSONArray rightArray = null;
            String tag = "";
            String tagName = "";
            if(object.has("right"))
                rightArray = object.optJSONArray("right");

            if(rightArray != null && rightArray.length()>0)
            {
                // Options are recorded only for single-entry widgets. Composite widgets are
                // matched through the stored right array instead.
                if(rightArray.length()>1) {
                    for(int i = 0;i<2;i++)
                    {
                        JSONObject rightObject = rightArray.optJSONObject(i);
                        if(i==0){
                            tagName = rightObject.optString("tagName");
                            if("title".equals(tagName)){
                                tagName = rightArray.optJSONObject(1).optString("tagName");
                            }
                            keyJSONObject.put("tagName",tagName);

                        }else if(i==1)
                            keyJSONObject.put("tagId",rightObject.optString("tagId"));

                        tag = tag + rightObject.optString("tag")+"_";
                    }
                    keyJSONObject.put("tag",tag);
                }else
                {
                    JSONObject rightObject = rightArray.optJSONObject(0);
                    tagName = rightObject.optString("tagName");
                    tag = rightObject.optString("tag");
                    // A referenceField named unitPrice is reported as currency, so it follows the
                    // currency rules in formCustomValueObject.
                    if("referenceField".equals(tag) && "unitPrice".equals(tagName))
                        tag = "currency";

                    keyJSONObject.put("tagName",tagName);
                    keyJSONObject.put("tagId",rightObject.optString("tagId"));
                    keyJSONObject.put("tag",tag);
                    keyJSONObject.put("options",rightObject.optJSONArray("options"));
                }

                // right, object and associatedField are kept only when right has entries. The
                // reference branches read object and associatedField from here.
                keyJSONObject.put("right",rightArray);
                keyJSONObject.put("object",object.optJSONObject("object"));
                keyJSONObject.put("associatedField",object.optJSONObject("associatedField"));
            }

            keyJSONObject.put("sectionId",object.optJSONObject("sectionId"));
            keyJSONObject.put("sectionType",object.optJSONObject("sectionType"));
        }

        return keyJSONObject;
    }

    /**
     * Indexes the entries by customAttributeId into the given map and returns that same map. A
     * later entry with the same id replaces an earlier one.
     */
    private Map<String,JSONObject> getCustomValueObject(Map<String,JSONObject> map, JSONArray array)
    {
        for(int i=0;i<array.length();i++)
        {
            JSONObject customValueObject = array.optJSONObject(i);
            map.put(customValueObject.optString("customAttributeId"),customValueObject);
        }
        return map;
    }

    /**
     * Section keys containing "velviza_section" belong to custom table sections. All others are
     * standard line sections.
     */
    private boolean isStandard(String key)
    {
        return !key.contains("velviza_section");
    }

    /**
     * Gives the name of the array that holds a line section's rows on a record of the given object
     * type, or null when the section does not apply to that type. One section can map to different
     * arrays by type; item_line_section, for example, is itemLines on invoices but items on
     * estimates.
     */
    public String getLineType(String sectionId,long objectId)
    {
        switch (sectionId)
        {
            case "service_line_section": {
                if(AppConstants.OBJECT_INVOICE == objectId)
                    return "serviceLines";
                else if(AppConstants.OBJECT_ESTIMATES == objectId)
                    return "services";
                else if(AppConstants.OBJECT_WORKODERS == objectId)
                    return "serviceList";
            }break;
            case "item_line_section":
                if(AppConstants.OBJECT_INVOICE == objectId)
                    return "itemLines";
                else if(AppConstants.OBJECT_ESTIMATES == objectId)
                {
                    return "items";
                }
                else if(AppConstants.OBJECT_WORKODERS == objectId)
                {
                    return "itemList";
                }
                else if (AppConstants.OBJECT_MOVE_TRANSACTION == objectId) {
                    return "transactionLines";
                }
                break;
            case "order_line_section": {
                if(objectId == AppConstants.OBJECT_ORDERS)
                    return "itemsList";
            }break;
            case "Opportunity_item_table_section":
                if (objectId == AppConstants.OBJECT_OPPORTUNITIES)
                    return "items";
                break;
            case "expense_detail_section": {
                if(objectId == AppConstants.OBJECT_EXPENSE_REPORT)
                    return "expenseLines";
            }break;
            case "receiving_item_line_section": {
                if (objectId == AppConstants.OBJECT_RECEIVING)
                    return "transactionLines";
            }break;
            case "items_section": {
                if(objectId == AppConstants.OBJECT_PURCHASE_ORDERS)
                    return "itemLines";
            }break;
        }

        return null;
    }

    /**
     * Finds the first item whose name equals attributeValue, ignoring case. It writes that item's
     * id under targetTagName, which is the companion key the callers pass, and its name under
     * tagName. A null list or no match writes nothing. A JSONException from put is printed and
     * ends the search.
     */
    private void formDropDownAttribute(List<DropDown> dropDownList,String attributeValue,String targetTagName,JSONObject attributeValueObject, String tagName)
    {
        if(dropDownList!=null) {
            for (int i = 0; i < dropDownList.size(); i++) {
                DropDown item = dropDownList.get(i);
                String name = item.getName();
                if (attributeValue.equalsIgnoreCase(name)) {
                    try {
                        attributeValueObject.put(targetTagName, item.getId());
                        attributeValueObject.put(tagName, item.getName());
                    } catch (JSONException jsonException) {
                        jsonException.printStackTrace();
                    }
                    break;
                }
            }
        }
    }



    /**
     * Registers the opportunity item table's three columns as source attributes of a table
     * section. Each gets a right array from formRightArray, so getTagDetails and the table pass
     * treat them like layout fields. Any existing entries with these ids are replaced.
     */
    private void formOpporItemSection(Map<String,JSONObject> sourceAttributesDetails)
    {
        String[] sourceKeysString = new String[]{"item_name_attr","item_qty_attr","item_rate_attr"};
        for(String key : sourceKeysString) {
            JSONObject object = new JSONObject();
            try {
                object.put("attributeId",key);
                object.put("sectionId","Opportunity_item_table_section");
                object.put("sectionType","table");
                object.put("right",formRightArray(key));
                sourceAttributesDetails.put(key,object);
            }catch (JSONException jsonException)
            {
                Log.d("CustomConver","formOpporItemSection: "+jsonException.getMessage());
            }
        }
    }

    /**
     * quantity is a number and price a currency. itemName is a two-part widget whose tags, input
     * and search, give the composite kind input_search_. An unknown key gives an empty array.
     */
    private JSONArray formRightArray(String key)
    {
        JSONArray jsonArray = new JSONArray();
        switch (key) {
            case "item_qty_attr":
                formRightObject(jsonArray, "quantity", "number");
                break;
            case "item_rate_attr":
                formRightObject(jsonArray, "price", "currency");
                break;
            case "item_name_attr":
                formRightObject(jsonArray, "itemName", "input");
                formRightObject(jsonArray, "", "search");
                break;
        }
        return jsonArray;
    }

    /**
     * A failed put is logged, and the entry is left out of the array.
     */
    private void formRightObject(JSONArray jsonArray,String tagName,String tag)
    {
        JSONObject object = new JSONObject();
        try{
            object.put("tag",tag);
            object.put("tagName",tagName);
            jsonArray.put(object);
        }catch (JSONException e)
        {
            Log.d("CustomConv","formRightObject: "+ e.getMessage());
        }
    }

    /**
     * Copies a standard lookup field, such as an assignee or a territory, together with its id,
     * and for assignee fields also the object type behind it. Territory types are read only for
     * the four types handled in each switch; for any other type they stay null. Any exception is
     * logged and ends the copy, keeping whatever was already written.
     */
    private void setStandardObjects(String sourceTagName,String targetTagName,JSONObject tempObject,JSONObject rowObject)
    {
        boolean isCompatible = false;
        try{
            String sourceTerritoryType = null;
            String targetTerritoryType = null;

            switch (String.valueOf(this.fromObjectId))
            {
                case "2": {
                    ContactConstants contactConstants = ContactConstants.getContactConstantsInstance();
                    sourceTerritoryType = contactConstants.getTerritoryType();
                }break;
                case "3":{
                    CustomerConstants customerConstants = CustomerConstants.getCustomerConstantsInstance();
                    sourceTerritoryType = customerConstants.getTerritoryType();
                }break;
                case "4": {
                    LeadConstants leadConstants = LeadConstants.getLeadConstantsInstance();
                    sourceTerritoryType = leadConstants.getTerritoryType();
                }break;
                case "11":{
                    OpportunityConstants opportunityConstants = OpportunityConstants.getOpportunityConstantsInstance();
                    sourceTerritoryType = opportunityConstants.getTerritoryType();
                }break;

            }

            switch (String.valueOf(this.toObjectId))
            {
                case "2": {
                    ContactConstants contactConstants = ContactConstants.getContactConstantsInstance();
                    targetTerritoryType = contactConstants.getTerritoryType();
                }break;
                case "3":{
                    CustomerConstants customerConstants = CustomerConstants.getCustomerConstantsInstance();
                    targetTerritoryType = customerConstants.getTerritoryType();
                }break;
                case "4": {
                    LeadConstants leadConstants = LeadConstants.getLeadConstantsInstance();
                    targetTerritoryType = leadConstants.getTerritoryType();
                }break;
                case "11":{
                    OpportunityConstants opportunityConstants = OpportunityConstants.getOpportunityConstantsInstance();
                    targetTerritoryType = opportunityConstants.getTerritoryType();
                }break;
            }



            // assignees is copied as an array only when the case constants of the source type use
            // MULTIPLE assignees and the source list is not empty. No companion id follows.
            if(targetTagName != null && "assignees".equals(targetTagName))
            {
                CaseConstants caseConstants = CaseConstants.getInstance(this.fromObjectId);
                if(caseConstants!=null) {
                    String assigneeType = caseConstants.getAssigneeType();
                    if(assigneeType!=null && "MULTIPLE".equals(assigneeType))
                    {
                        if(tempObject!=null && tempObject.has("assignees") && tempObject.optJSONArray("assignees").length()>0) {
                            rowObject.put(targetTagName, tempObject.optJSONArray("assignees"));
                            isCompatible = false;
                        }
                    }
                }
            }
            else if(targetTagName!= null && ("territories".equals(targetTagName) || "territoryName".equals(targetTagName)) && sourceTerritoryType!=null && "MULTIPLE".equals(sourceTerritoryType) && targetTerritoryType!=null && "MULTIPLE".equals(targetTerritoryType))
            {
                // When both source and target keep MULTIPLE territories, the whole territories
                // array is copied, whichever of the two territory tags is mapped.
                isCompatible = false;
                if(tempObject!=null && tempObject.has("territories") && tempObject.optJSONArray("territories").length()>0) {
                    rowObject.put("territories", tempObject.optJSONArray("territories"));
                }

            }else{
                // Otherwise the text value is copied only when it is not empty. Only then do the
                // companion and object-type steps run.
                if (!"".equals(tempObject.optString(sourceTagName))) {
                    rowObject.put(targetTagName, tempObject.optString(sourceTagName));
                    isCompatible = true;
                }
            }


            if(isCompatible)
            {
                String targetTagNameField = standardMapping.get(targetTagName);
                String sourceTagNameField = standardMapping.get(sourceTagName);

                // The companion id is copied from the source's companion key to the target's. If
                // standardMapping maps the target tag to T and the source tag to S, the row gets T
                // set to the source's S.
                if (targetTagNameField != null && !"".equals(targetTagNameField) && !"".equals(sourceTagNameField))
                    rowObject.put(targetTagNameField, tempObject.optString(sourceTagNameField));

                // referredByName and projectManagerName sources set the employee object type.
                // Other sources pass on their own assigneeObjectId, or else their
                // assignedObjectId, or an empty string.
                if ("assignedToObjectRefName".equals(targetTagName)) {
                    if ("referredByName".equals(sourceTagName) || "projectManagerName".equals(sourceTagName)) {
                        rowObject.put("assignedToObjectId", AppConstants.OBJECT_EMPLOYEE);
                    } else {
                        String value = "";
                        if (tempObject.has("assigneeObjectId"))
                            value = tempObject.optString("assigneeObjectId");
                        else if (tempObject.has("assignedObjectId"))
                            value = tempObject.optString("assignedObjectId");

                        rowObject.put("assignedToObjectId", value);
                    }
                } else if ("assigneeObjectRefName".equals(targetTagName)) {
                    // The sources listed here set the employee object type.
                    // assignedToObjectRefName and salesRepName sources carry over their own stored
                    // object ids.
                    if ("referredByName".equals(sourceTagName) || "projectManagerName".equals(sourceTagName) || "employeeName".equals(sourceTagName) || "assignedObjectRefName".equals(sourceTagName)) {
                        rowObject.put("assigneeObjectId", AppConstants.OBJECT_EMPLOYEE);
                    } else if ("assignedToObjectRefName".equals(sourceTagName)) {
                        rowObject.put("assigneeObjectId", tempObject.optString("assignedToObjectId"));
                    } else if ("salesRepName".equals(sourceTagName)) {
                        rowObject.put("assigneeObjectId", tempObject.optString("salesRepNameObjectId"));
                    } else {
                        rowObject.put("assigneeObjectId", tempObject.optString("assigneeObjectId"));
                    }
                } else if ("assignedObjectRefName".equals(targetTagName) || "assignees".equals(targetTagName)) {
                    String value = "";
                    if ("assignedToObjectRefName".equals(sourceTagName)) {
                        value = tempObject.optString("assignedToObjectId");
                    }

                    // Whenever the source has assigneeObjectId, or failing that assignedObjectId,
                    // it overrides the value taken from assignedToObjectId.
                    if (tempObject.has("assigneeObjectId")) {
                        value = tempObject.optString("assigneeObjectId");
                    } else if (tempObject.has("assignedObjectId")) {
                        value = tempObject.optString("assignedObjectId");
                    }

                    rowObject.put("assignedObjectId", value);
                } else if ("salesRepName".equals(targetTagName)) {
                    if ("assignedToObjectRefName".equals(sourceTagName))
                        rowObject.put("salesRepNameObjectId",tempObject.optString("assignedToObjectId"));
                    else {
                        String value = tempObject.has("assigneeObjectId") ? tempObject.optString("assigneeObjectId") : tempObject.optString("assignedObjectId");
                        rowObject.put("salesRepNameObjectId", value);
                    }
                }
            }


        }catch (Exception exception)
        {
            // Every exception type is caught here, so a failed lookup leaves the row partly
            // written rather than ending the conversion.
            Log.d("customconversion", "setStandardObjects: "+exception.getMessage());
        }
    }
}
