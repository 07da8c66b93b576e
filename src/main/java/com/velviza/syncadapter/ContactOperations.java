/*
 * Queues the contacts provider operations for one raw contact on a shared BatchOperation, to be
 * applied later with the rest of the batch. createNewContact queues the raw contact insert first
 * and remembers its index in the batch, and later data rows point at it through a back reference;
 * updateExistingContact works on a known raw contact id instead. The add methods queue data row
 * inserts and skip empty values, while the update methods queue an update only when the new value
 * differs from the stored one. One ContentValues object is cleared and refilled for each
 * operation, only the first queued operation may yield, and every method returns this so calls can
 * be chained.
 */
package com.velviza.syncadapter;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Event;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Nickname;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.CommonDataKinds.Website;
import android.text.TextUtils;

/**
 * Builds the contacts provider operations for one raw contact of the sync account (a new one or
 * an existing one) and queues them on a BatchOperation. Empty values are not written.
 */
class ContactOperations {

    /**
     * Account type written on each new raw contact next to the account name.
     */
    private static final String ACCOUNT_TYPE = "com.velviza.apptivobase";
    /**
     * Custom data row types: the id and the date keep their value in DATA1, the profile row uses
     * DATA1 to DATA3.
     */
    private static final String MIME_VELVIZA_ID = "vnd.android.cursor.item/velviza_id";
    private static final String MIME_LAST_UPDATE_DATE = "vnd.android.cursor.item/last_update_date";
    private static final String MIME_PROFILE = "vnd.android.cursor.item/vnd.velviza.profile";

    /**
     * Scratch values reused by every operation; each builder method clears it first so no key from
     * the previous row is carried into the next one.
     */
    private final ContentValues values = new ContentValues();
    private final BatchOperation batchOperation;
    private final Context context;
    private final boolean isSyncOperation;
    /**
     * Set only for an existing contact; a new contact keeps 0 here and uses backReference instead.
     */
    private long rawContactId;
    /* Index in the batch of the raw contact insert, for a contact not yet in the provider */
    private int backReference;
    private final boolean isNewContact;
    /* The first operation of a contact may yield, so a large batch can be split between contacts */
    private boolean isYieldAllowed;

    private ContactOperations(Context context, boolean isSyncOperation, BatchOperation batchOperation,
                              boolean isNewContact) {
        this.context = context;
        this.isSyncOperation = isSyncOperation;
        this.batchOperation = batchOperation;
        this.isNewContact = isNewContact;
        this.isYieldAllowed = true;
        // The batch size before the raw contact insert is queued is the index that insert will
        // get. For example, if 7 operations of earlier contacts are already queued, the insert
        // becomes index 7 and every data row refers to 7. The batch must therefore not be executed
        // between creating a new contact and queuing its last row.
        backReference = batchOperation.size();
    }

    /**
     * Queues the insert of a new raw contact of the account, with the server id as its source id.
     */
    static ContactOperations createNewContact(Context context, long serverContactId, String accountName,
                                              boolean isSyncOperation, BatchOperation batchOperation) {
        ContactOperations operations = new ContactOperations(context, isSyncOperation, batchOperation, true);
        operations.values.put(ContactsContract.RawContacts.SOURCE_ID, serverContactId);
        operations.values.put(ContactsContract.RawContacts.ACCOUNT_TYPE, ACCOUNT_TYPE);
        operations.values.put(ContactsContract.RawContacts.ACCOUNT_NAME, accountName);
        // This has to be the first operation queued for a new contact, or backReference would
        // point at the wrong one.
        operations.addInsertOp(ContactsContract.RawContacts.CONTENT_URI);
        return operations;
    }

    static ContactOperations updateExistingContact(Context context, long rawContactId,
                                                   boolean isSyncOperation, BatchOperation batchOperation) {
        ContactOperations operations = new ContactOperations(context, isSyncOperation, batchOperation, false);
        operations.rawContactId = rawContactId;
        return operations;
    }

    /**
     * An insert builder for the uri, marked as coming from the sync adapter when isSyncOperation.
     */
    static ContentProviderOperation.Builder newInsertCpo(Uri uri, boolean isSyncOperation, boolean isYieldAllowed) {
        return ContentProviderOperation.newInsert(addCallerIsSyncAdapterParameter(uri, isSyncOperation))
                .withYieldAllowed(isYieldAllowed);
    }

    private static Uri addCallerIsSyncAdapterParameter(Uri uri, boolean isSyncOperation) {
        if (isSyncOperation) {
            // With this query flag the provider treats the change as coming from the sync adapter
            // instead of as a user edit.
            return uri.buildUpon().appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER, "true").build();
        }
        return uri;
    }

    ContactOperations addName(String firstName, String lastName, String phoneticName) {
        // Only the non-empty name parts go into the row, and no row is added when all three are
        // empty.
        values.clear();
        if (!TextUtils.isEmpty(firstName)) {
            values.put(StructuredName.GIVEN_NAME, firstName);
        }
        if (!TextUtils.isEmpty(lastName)) {
            values.put(StructuredName.FAMILY_NAME, lastName);
        }
        if (!TextUtils.isEmpty(phoneticName)) {
            values.put(StructuredName.PHONETIC_GIVEN_NAME, phoneticName);
        }
        if (values.size() > 0) {
            // The mime type is added after the size test so that it does not count as a name part.
            values.put(StructuredName.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
            addDataInsertOp();
        }
        return this;
    }

    ContactOperations addEmail(String email, int emailType) {
        return addData(Email.CONTENT_ITEM_TYPE, Email.DATA, email, Email.TYPE, emailType);
    }

    ContactOperations addPhone(String phone, int phoneType) {
        return addData(Phone.CONTENT_ITEM_TYPE, Phone.NUMBER, phone, Phone.TYPE, phoneType);
    }

    ContactOperations addAddress(String address) {
        return addData(StructuredPostal.CONTENT_ITEM_TYPE, StructuredPostal.FORMATTED_ADDRESS, address,
                StructuredPostal.TYPE, StructuredPostal.TYPE_WORK);
    }

    ContactOperations addNotes(String notes) {
        // A null type key means the row gets no type column, as notes and nicknames have none.
        return addData(Note.CONTENT_ITEM_TYPE, Note.NOTE, notes, null, 0);
    }

    ContactOperations addNickName(String nickName) {
        return addData(Nickname.CONTENT_ITEM_TYPE, Nickname.NAME, nickName, null, 0);
    }

    ContactOperations addWebsite(String website) {
        return addData(Website.CONTENT_ITEM_TYPE, Website.URL, website, Website.TYPE, Website.TYPE_WORK);
    }

    ContactOperations addCompany(String company) {
        return addData(Organization.CONTENT_ITEM_TYPE, Organization.COMPANY, company,
                Organization.TYPE, Organization.TYPE_WORK);
    }

    ContactOperations addBirthDay(String birthDay) {
        return addData(Event.CONTENT_ITEM_TYPE, Event.START_DATE, birthDay, Event.TYPE, Event.TYPE_BIRTHDAY);
    }

    ContactOperations addVelvizaId(String velvizaId) {
        return addData(MIME_VELVIZA_ID, ContactsContract.Data.DATA1, velvizaId, null, 0);
    }

    ContactOperations addLastUpdateDate(String lastUpdateDate) {
        return addData(MIME_LAST_UPDATE_DATE, ContactsContract.Data.DATA1, lastUpdateDate, null, 0);
    }

    /**
     * Unlike the other add methods, this always queues a row, whatever the group id.
     */
    ContactOperations addGroupMembership(long groupId) {
        values.clear();
        values.put(GroupMembership.GROUP_ROW_ID, groupId);
        values.put(GroupMembership.MIMETYPE, GroupMembership.CONTENT_ITEM_TYPE);
        addDataInsertOp();
        return this;
    }

    /**
     * Downloads the photo and adds it; nothing is added when it cannot be loaded.
     */
    ContactOperations addAvatar(String avatarUrl) {
        byte[] avatar = VelvizaContacts.downloadAvatar(avatarUrl);
        if (avatar != null) {
            values.clear();
            values.put(Photo.PHOTO, avatar);
            values.put(Photo.MIMETYPE, Photo.CONTENT_ITEM_TYPE);
            addDataInsertOp();
        }
        return this;
    }

    /**
     * Adds the profile row that links the device contact to the server contact.
     */
    ContactOperations addProfileAction(long serverContactId) {
        values.clear();
        // The profile row holds the server id in DATA1, the app name in DATA2 and the label in
        // DATA3.
        values.put(ContactsContract.Data.DATA1, serverContactId);
        values.put(ContactsContract.Data.DATA2, context.getString(com.velviza.apptivobase.R.string.app_name));
        values.put(ContactsContract.Data.DATA3, "View profile");
        values.put(ContactsContract.Data.MIMETYPE, MIME_PROFILE);
        addDataInsertOp();
        return this;
    }

    ContactOperations updateName(Uri uri, String existingFirstName, String existingLastName,
                                 String existingPhoneticName, String firstName, String lastName,
                                 String phoneticName) {
        values.clear();
        // TextUtils.equals treats two nulls as equal, so only parts that really changed are
        // written. For example, stored "Ann" "Lee" and new "Ann" "Li" update only the family name,
        // and a part that became null is written as null.
        if (!TextUtils.equals(existingFirstName, firstName)) {
            values.put(StructuredName.GIVEN_NAME, firstName);
        }
        if (!TextUtils.equals(existingLastName, lastName)) {
            values.put(StructuredName.FAMILY_NAME, lastName);
        }
        if (!TextUtils.equals(existingPhoneticName, phoneticName)) {
            values.put(StructuredName.PHONETIC_GIVEN_NAME, phoneticName);
        }
        if (values.size() > 0) {
            addUpdateOp(uri);
        }
        return this;
    }

    ContactOperations updatePhone(String existingPhone, String phone, Uri uri) {
        return updateData(Phone.NUMBER, phone, existingPhone, uri);
    }

    ContactOperations updateEmail(String existingEmail, String email, Uri uri) {
        return updateData(Email.DATA, email, existingEmail, uri);
    }

    /**
     * The argument order here and for the methods below is new value first, then the stored one,
     * the reverse of updatePhone and updateEmail.
     */
    ContactOperations updateAddress(String address, String existingAddress, Uri uri) {
        return updateData(StructuredPostal.FORMATTED_ADDRESS, address, existingAddress, uri);
    }

    ContactOperations updateNotes(String notes, String existingNotes, Uri uri) {
        return updateData(Note.NOTE, notes, existingNotes, uri);
    }

    ContactOperations updateNickName(String nickName, String existingNickName, Uri uri) {
        return updateData(Nickname.NAME, nickName, existingNickName, uri);
    }

    ContactOperations updateCompany(String company, String existingCompany, Uri uri) {
        return updateData(Organization.COMPANY, company, existingCompany, uri);
    }

    ContactOperations updateWebsite(String website, String existingWebsite, Uri uri) {
        return updateData(Website.URL, website, existingWebsite, uri);
    }

    ContactOperations updateBirthDay(String birthDay, String existingBirthDay, Uri uri) {
        return updateData(Event.START_DATE, birthDay, existingBirthDay, uri);
    }

    ContactOperations updateLastUpdateDate(String lastUpdateDate, String existingLastUpdateDate, Uri uri) {
        // Both custom rows keep their value in DATA1, so the uri alone decides which row changes.
        return updateData(ContactsContract.Data.DATA1, lastUpdateDate, existingLastUpdateDate, uri);
    }

    ContactOperations updateVelvizaId(String velvizaId, String existingVelvizaId, Uri uri) {
        return updateData(ContactsContract.Data.DATA1, velvizaId, existingVelvizaId, uri);
    }

    /**
     * Replaces the photo when the new one can be loaded.
     */
    ContactOperations updateProfileImage(String avatarUrl, Uri uri) {
        byte[] avatar = VelvizaContacts.downloadAvatar(avatarUrl);
        if (avatar != null) {
            values.clear();
            values.put(Photo.PHOTO, avatar);
            // No mime type is put here, because an update leaves the existing row's type as it is.
            addUpdateOp(uri);
        }
        return this;
    }

    ContactOperations updateServerId(long serverContactId, Uri uri) {
        values.clear();
        // SOURCE_ID is a raw contacts column, so the uri is meant to address the raw contact row
        // rather than a data row.
        values.put(ContactsContract.RawContacts.SOURCE_ID, serverContactId);
        addUpdateOp(uri);
        return this;
    }

    /**
     * Adds one data row of the mime type when the value is not empty; typeKey, when given, gets
     * the type.
     */
    private ContactOperations addData(String mimeType, String valueKey, String value, String typeKey, int type) {
        // TextUtils.isEmpty is true for both null and "", so neither produces a row.
        if (!TextUtils.isEmpty(value)) {
            values.clear();
            values.put(valueKey, value);
            if (typeKey != null) {
                values.put(typeKey, type);
            }
            values.put(ContactsContract.Data.MIMETYPE, mimeType);
            addDataInsertOp();
        }
        return this;
    }

    /**
     * Updates the column of the data row at uri when the new value differs from the existing one.
     */
    private ContactOperations updateData(String valueKey, String value, String existingValue, Uri uri) {
        // Unlike addData, an empty new value is still written when it differs, which clears the
        // stored column; nothing is inserted when no row exists.
        if (!TextUtils.equals(existingValue, value)) {
            values.clear();
            values.put(valueKey, value);
            addUpdateOp(uri);
        }
        return this;
    }

    /**
     * Inserts values as a data row of this raw contact: by id for an existing contact, by back
     * reference to its insert for a new one.
     */
    private void addDataInsertOp() {
        // An existing contact names its raw contact by id; a new one has no id yet, so the back
        // reference below fills it in when the batch is applied.
        if (!isNewContact) {
            values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
        }
        ContentProviderOperation.Builder builder = newInsertCpo(ContactsContract.Data.CONTENT_URI,
                isSyncOperation, isYieldAllowed).withValues(values);
        if (isNewContact) {
            builder.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, backReference);
        }
        // After the first operation yielding is turned off, so the provider does not break the
        // batch in the middle of this contact's operations.
        isYieldAllowed = false;
        batchOperation.add(builder.build());
    }

    private void addInsertOp(Uri uri) {
        // Used only for the raw contact insert itself, which needs no raw contact id or back
        // reference.
        batchOperation.add(newInsertCpo(uri, isSyncOperation, isYieldAllowed).withValues(values).build());
        isYieldAllowed = false;
    }

    private void addUpdateOp(Uri uri) {
        // Updates also carry the sync adapter query flag and the same yield rule as inserts.
        batchOperation.add(ContentProviderOperation.newUpdate(addCallerIsSyncAdapterParameter(uri, isSyncOperation))
                .withYieldAllowed(isYieldAllowed).withValues(values).build());
        isYieldAllowed = false;
    }
}
