package com.velviza.properties;

import org.json.JSONObject;

/**
 *<h1>OpportunityDataProvider</h1>
 * <p>
 * This class hold the Opportunity list data and return to the calling class.The List items will be shown in the created Opportunity canvas page.
 *</p>
 * @see OpportunityListAdapter
 */

public class OpportunityDataProvider {
    private JSONObject opportunityData;
    private String opportunityName,salesStageName,opportunityCustomer,
            opportunityContact,amount,closeDate;

    /**
     * closeDate comes before amount in this parameter list, unlike the field order, so swapped
     * arguments would put the date in the amount slot.
     */
    public OpportunityDataProvider(JSONObject opportunityData,String opportunityName,String salesStageName,
                                 String opportunityCustomer,String opportunityContact,String closeDate,String amount)
    {
        this.opportunityData=opportunityData;
        this.opportunityName=opportunityName;
        this.salesStageName=salesStageName;
        this.closeDate=closeDate;
        this.opportunityCustomer=opportunityCustomer;
        this.opportunityContact=opportunityContact;

        this.amount=amount;
    }

    public JSONObject getOpportunityData() {
        return opportunityData;
    }

    public String getOpportunityName() {
        return opportunityName;
    }
    public String getSalesStageName() {

        return salesStageName;
    }
    public String getCloseDate() {
        return closeDate;
    }
    public String getOpportunityCustomer() {
        return opportunityCustomer;
    }
    public String getAmount() {
        return amount;
    }
    public String getOpportunityContact() {
        return opportunityContact;
    }
}
