/*
 * Turns one server contact JSON record into the values the sync adapter writes to a device
 * contact. Callers go through valueOf, which drops null records and records without a positive
 * contactId, and the private constructor then reads every field once with the opt getters, so a
 * missing key gives "" or 0 instead of an exception. Phone numbers and e-mails are sorted into
 * fixed slots by their type code, the address is reduced to one line and the birthday is
 * reformatted. After construction only isDeleted can change.
 */
package com.velviza.syncadapter;

import android.content.Context;
import android.text.TextUtils;

import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.apputil.AppUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A contact record of the server as the sync adapter writes it to the device: the server JSON and
 * the values read from it.
 */
final class ContactHelper {

    private final JSONObject contactObject;
    private final long serverContactId;
    private final String firstName;
    private final String lastName;
    private final String phoneticName;
    private final String nickName;
    private final String notes;
    private final String company;
    private final String website;
    private final String address;
    private final String birthDay;
    private final String avatarUrl;
    private final String lastUpdateDate;
    private final long syncState;
    /**
     * These slots stay null when no entry has the matching type code, and a later entry of the
     * same type overwrites an earlier one, so the last one wins.
     */
    private String cellPhone, homePhone, officePhone, otherPhone, faxPhone;
    private String homeEmail, workEmail, otherEmail;
    /**
     * Starts as true and changes only through setIsDeleted.
     */
    private boolean isDeleted = true;

    private ContactHelper(JSONObject contactObject) {
        this.contactObject = contactObject;
        // optLong gives 0 for a missing key; valueOf has already turned such records away.
        serverContactId = contactObject.optLong("contactId");
        firstName = contactObject.optString("firstName");
        lastName = contactObject.optString("lastName");
        phoneticName = contactObject.optString("phoneticName");
        nickName = contactObject.optString("nickName");
        notes = contactObject.optString("description");
        // The device company is kept in the server's jobTitle, as SyncAdapter sends it.
        company = contactObject.optString("jobTitle");
        website = contactObject.optString("website");
        avatarUrl = contactObject.optString("imageUrl");
        lastUpdateDate = contactObject.optString("lastUpdateDate");
        syncState = contactObject.optLong("syncState");
        // The server keeps the birthday in the user's date format; the device wants yyyy-MM-dd.
        String dateOfBirth = contactObject.optString("dateOfBirth");
        // An empty date is kept as "" rather than passed to the formatter.
        birthDay = TextUtils.isEmpty(dateOfBirth) ? "" : AppUtil.getDateFormat(dateOfBirth,
                DefaultConstants.getDefaultConstantsInstance().getUserData().getDateFormat(), "yyyy-MM-dd");
        address = getFirstAddress(contactObject.optJSONArray("addresses"));
        JSONArray phoneNumbers = contactObject.optJSONArray("phoneNumbers");
        // The null test sits in the loop condition, so a record without this array simply adds no
        // phones.
        for (int i = 0; phoneNumbers != null && i < phoneNumbers.length(); i++) {
            JSONObject phone = phoneNumbers.optJSONObject(i);
            String number = phone.optString("phoneNumber");
            // Type codes not listed here are ignored and their numbers are dropped.
            switch (phone.optString("phoneTypeCode")) {
                case "PHONE_MOBILE": cellPhone = number; break;
                case "PHONE_HOME": homePhone = number; break;
                case "PHONE_BUSINESS": officePhone = number; break;
                case "PHONE_OTHER": otherPhone = number; break;
                case "FAX": faxPhone = number; break;
            }
        }
        JSONArray emailAddresses = contactObject.optJSONArray("emailAddresses");
        // As with phones, a missing array gives no e-mails, and unknown type codes are skipped.
        for (int i = 0; emailAddresses != null && i < emailAddresses.length(); i++) {
            JSONObject email = emailAddresses.optJSONObject(i);
            String emailAddress = email.optString("emailAddress");
            switch (email.optString("emailTypeCode")) {
                case "HOME": homeEmail = emailAddress; break;
                case "BUSINESS": workEmail = emailAddress; break;
                case "OTHER": otherEmail = emailAddress; break;
            }
        }
    }

    /**
     * The first address as one line: its non-empty parts joined with ", ".
     */
    private static String getFirstAddress(JSONArray addresses) {
        StringBuilder builder = new StringBuilder();
        // Only the first entry is used; a missing or empty array leaves the builder empty, so the
        // result is "".
        JSONObject addressObject = addresses != null ? addresses.optJSONObject(0) : null;
        if (addressObject != null) {
            for (String key : new String[]{"addressLine1", "addressLine2", "city", "state", "zipCode", "countryName"}) {
                String part = addressObject.optString(key);
                // Both empty parts and the literal text "null" are left out. For example,
                // addressLine1 "1 Main St", city "Springfield", state "" and zipCode "12345" give
                // "1 Main St, Springfield, 12345".
                if (!TextUtils.isEmpty(part) && !"null".equals(part)) {
                    // The separator goes only before the second and later parts, so the line never
                    // starts with ", ".
                    if (builder.length() > 0) {
                        builder.append(", ");
                    }
                    builder.append(part);
                }
            }
        }
        return builder.toString();
    }

    /**
     * @return the contact of the server record, or null when the record has no contact id.
     */
    static ContactHelper valueOf(JSONObject contactRecord, Context context) {
        // A record without contactId reads as 0 here and is rejected along with negative ids.
        if (contactRecord == null || contactRecord.optLong("contactId") <= 0) {
            return null;
        }
        return new ContactHelper(contactRecord);
    }

    JSONObject getContactObject() {
        return contactObject;
    }

    long getServerContactId() {
        return serverContactId;
    }

    String getFirstName() {
        return firstName;
    }

    String getLastName() {
        return lastName;
    }

    String getContactName() {
        // trim drops the joining space when one half is empty, so "Ann" and "" give "Ann", and two
        // empty names give "".
        return (firstName + " " + lastName).trim();
    }

    String getPhoneticName() {
        return phoneticName;
    }

    String getNickName() {
        return nickName;
    }

    String getNotes() {
        return notes;
    }

    String getCompany() {
        return company;
    }

    String getWebsite() {
        return website;
    }

    String getAddress() {
        return address;
    }

    String getBirthDay() {
        return birthDay;
    }

    String getAvatarUrl() {
        return avatarUrl;
    }

    String getLastUpdateDate() {
        return lastUpdateDate;
    }

    long getSyncState() {
        return syncState;
    }

    String getCellPhone() {
        return cellPhone;
    }

    String getHomePhone() {
        return homePhone;
    }

    String getOfficePhone() {
        return officePhone;
    }

    String getOtherPhone() {
        return otherPhone;
    }

    String getFaxPhone() {
        return faxPhone;
    }

    String getHomeEmail() {
        return homeEmail;
    }

    String getWorkEmail() {
        return workEmail;
    }

    String getOtherEmail() {
        return otherEmail;
    }

    /** Marks whether the contact is gone from the device (true until the sync finds it). */
    void setIsDeleted(boolean isDeleted) {
        this.isDeleted = isDeleted;
    }
}
