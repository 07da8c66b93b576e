package com.velviza.syncadapter;

import android.os.Bundle;

/**
 * A contact read from the device's contacts provider by the sync adapter. The values are kept in
 * the bundle built by SyncAdapter; a value that is not there is null.
 */
class MobileContacts {

    private final Bundle bundle;

    MobileContacts(Bundle bundle) {
        this.bundle = bundle;
    }

    String getFirstName() {
        return bundle.getString("firstName");
    }

    String getLastName() {
        return bundle.getString("lastName");
    }

    String getPhoneticName() {
        return bundle.getString("phoneticName");
    }

    String getNickName() {
        return bundle.getString("nickName");
    }

    String getMobileNumber() {
        return bundle.getString("cellPhone");
    }

    String getHomePhone() {
        return bundle.getString("homePhone");
    }

    String getWorkPhone() {
        return bundle.getString("officePhone");
    }

    String getOtherPhone() {
        return bundle.getString("otherPhone");
    }

    String getFaxPhone() {
        return bundle.getString("faxPhone");
    }

    String getHomeEmailId() {
        return bundle.getString("email");
    }

    String getWorkEmail() {
        return bundle.getString("workEmail");
    }

    String getOtherEmail() {
        return bundle.getString("otherEmail");
    }

    String getNote() {
        return bundle.getString("notes");
    }

    String getCompany() {
        return bundle.getString("company");
    }

    String getWebsite() {
        return bundle.getString("website");
    }

    String getAddress() {
        return bundle.getString("address");
    }

    String getBirthDay() {
        return bundle.getString("birthDay");
    }

    /** The aggregate contact id. */
    String getContactId() {
        return bundle.getString("contactId");
    }

    /** The raw contact id. */
    String getDeviceContactId() {
        return bundle.getString("deviceContactId");
    }

    /** The server contact id stored on the device; "" when not linked yet. */
    String getVelvizaContactId() {
        return bundle.getString("velvizaContactId");
    }

    /** The server lastUpdateDate stored on the device at the last sync. */
    String getLastUpdateDate() {
        return bundle.getString("lastUpdateDate");
    }
}
