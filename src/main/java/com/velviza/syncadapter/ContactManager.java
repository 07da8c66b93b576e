/*
 * Mirrors server contacts into the Android contacts provider under the sync account, using static
 * helpers that queue their writes into a caller-supplied BatchOperation. addContact builds a new
 * raw contact in one chain of ContactOperations calls. updateContact reads the existing Data rows
 * of a raw contact, updates each kind it recognises and then adds every kind it did not see.
 * lookupRawContact and lookupProfile turn a server contact id into provider row ids;
 * updateContactStatus needs a profile row before it queues a status update. The nested query
 * holders fix the projections whose positions the cursor reads depend on.
 */
package com.velviza.syncadapter;

import android.accounts.Account;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import androidx.appcompat.app.AppCompatActivity;

import com.velviza.apptivobase.R;
import com.velviza.apputil.AppCommonUtil;

import java.util.List;

/**
 * Helpers for writing server contacts into the
 * {@link android.provider.ContactsContract.RawContacts} of the sync account, adding
 * profile actions and status messages to synced contacts.
 *
 * @see ContactHelper
 */

public class ContactManager extends AppCompatActivity {
    /**
     * Returns the _ID of the group whose account name, account type and title all match; if
     * several match, the first row wins. If no group matches, it inserts a read-only group with
     * those values and returns the new id.
     */
    static public long groupExists(ContentResolver contentResolver, Account account, String groupName) {
        // 0 marks "not found"; the creation branch below depends on the variable still being 0
        // after the query.
        long groupId = 0;

        String[] projection = new String[]
                {ContactsContract.Groups._ID};

        String selection = ContactsContract.Groups.ACCOUNT_NAME + "=? AND " +
                ContactsContract.Groups.ACCOUNT_TYPE + "=? AND " +
                ContactsContract.Groups.TITLE + "=?";

        String[] selectionArgs = new String[]
                {
                        account.name, account.type, groupName
                };

        Cursor groupCursor = contentResolver.query(ContactsContract.Groups.CONTENT_URI,
                projection,
                selection,
                selectionArgs,
                null);

        // A null cursor is handled like an empty result, so the method then falls through to
        // creating the group.
        if (groupCursor != null) {
            try {
                if (groupCursor.moveToFirst()) {
                    groupId = groupCursor.getLong(0);
                }
            } finally {
                // Closing in finally releases the cursor even if getLong throws.
                groupCursor.close();
            }
        }

        if (groupId == 0) {
            ContentValues groupValues = new ContentValues();
            groupValues.put(ContactsContract.Groups.ACCOUNT_NAME, account.name);
            groupValues.put(ContactsContract.Groups.ACCOUNT_TYPE, account.type);
            groupValues.put(ContactsContract.Groups.TITLE, groupName);
            // GROUP_IS_READ_ONLY marks the group so contacts apps do not let users edit it.
            groupValues.put(ContactsContract.Groups.GROUP_IS_READ_ONLY, true);

            Uri newGroupUri = contentResolver.insert(ContactsContract.Groups.CONTENT_URI,
                    groupValues);

            // parseId reads the trailing numeric path segment of the returned row Uri, which is
            // the new group's _ID.
            groupId = ContentUris.parseId(newGroupUri);
        }


        return groupId;
    }

    /**
     * Works in two passes over a single raw contact. The first pass walks its Data rows, matching
     * each by mimetype (and by type for phones and emails), queues an update using the old cell
     * value and the helper's value, and sets a flag. The second pass queues an add for each kind
     * whose flag stayed false. Nothing reaches the provider until the caller executes
     * batchOperation, so rows queued here are not visible to the queries in this method.
     */
    public static void updateContact(Context context, ContentResolver resolver,
                                     ContactHelper helper, boolean updateServerId, boolean inSync,
                                     long existingRawContactId, BatchOperation batchOperation) {

        // Fetches every Data row of existingRawContactId; the DataQuery COLUMN_* constants are
        // positions in DataQuery.PROJECTION, so the two must change together.
        Cursor currentCursor = resolver.query(DataQuery.CONTENT_URI, DataQuery.PROJECTION,
                DataQuery.SELECTION, new String[]{String.valueOf(existingRawContactId)}, null);

        // Each later update or add call on updateOperation targets this raw contact and appends to
        // the shared batch.
        ContactOperations updateOperation =
                ContactOperations.updateExistingContact(context, existingRawContactId,
                        inSync, batchOperation);

        // All flags start false, so if the cursor is null or empty, every kind below is added as
        // new.
        boolean hasCellPhone = false;
        boolean hasHomePhone = false;
        boolean hasOfficePhone = false;
        boolean hasHomeEmail = false;
        boolean hasAvatar = false;
        boolean hasAddress = false;
        boolean hasNickName = false;
        boolean hasNotes = false;
        boolean hasWebsite = false;
        boolean hasCompany = false;
        boolean hasOtherPhone = false;
        boolean hasFaxPhone = false;
        boolean hasOtherEmail = false;
        boolean hasWorkEmail = false;
        boolean hasBirthDay = false;
        boolean hasLastUpdateDate = false;
        boolean hasVelvizaId = false;
        if (currentCursor != null) {
            try {
                while (currentCursor.moveToNext()) {
                    long id = currentCursor.getLong(DataQuery.COLUMN_ID);
                    String mimeType = currentCursor.getString(DataQuery.COLUMN_MIMETYPE);
                    Uri uri = ContentUris.withAppendedId(ContactsContract.Data.CONTENT_URI, id);
                    // Rows whose mimetype matches none of the cases, such as group membership or
                    // profile rows, are left untouched.
                    switch (mimeType) {
                        case "vnd.android.cursor.item/note":
                            // Notes are stripped of HTML before being compared or written, which
                            // matches the add path and addContact, so the stored note is plain
                            // text.
                            updateOperation.updateNotes(new AppCommonUtil(context).removeHtmlContentFromString(helper.getNotes()),
                                    currentCursor.getString(DataQuery.COLUMN_NOTES), uri);
                            hasNotes = true;
                            break;
                        case ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE:
                            // The phone type is read from DATA2, the fourth column in
                            // DataQuery.PROJECTION.
                            final int phoneType = currentCursor.getInt(DataQuery.COLUMN_PHONE_TYPE);

                            // Only five phone types are recognised; for example, a
                            // TYPE_WORK_MOBILE row is neither updated nor flagged. Several rows of
                            // the same type each receive the same helper value.
                            if (phoneType ==
                                    ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE) {
                                updateOperation.updatePhone(currentCursor.getString(DataQuery.COLUMN_PHONE_NUMBER),
                                        helper.getCellPhone(), uri);
                                hasCellPhone = true;
                            } else if (phoneType ==
                                    ContactsContract.CommonDataKinds.Phone.TYPE_HOME) {
                                updateOperation.updatePhone(currentCursor.getString(DataQuery.COLUMN_PHONE_NUMBER),
                                        helper.getHomePhone(), uri);
                                hasHomePhone = true;
                            } else if (phoneType ==
                                    ContactsContract.CommonDataKinds.Phone.TYPE_WORK) {
                                updateOperation.updatePhone(currentCursor.getString(DataQuery.COLUMN_PHONE_NUMBER),
                                        helper.getOfficePhone(), uri);
                                hasOfficePhone = true;
                            } else if (phoneType ==
                                    ContactsContract.CommonDataKinds.Phone.TYPE_OTHER) {
                                updateOperation.updatePhone(currentCursor.getString(DataQuery.COLUMN_PHONE_NUMBER),
                                        helper.getOtherPhone(), uri);
                                hasOtherPhone = true;
                            } else if (phoneType ==
                                    ContactsContract.CommonDataKinds.Phone.TYPE_FAX_HOME) {
                                updateOperation.updatePhone(currentCursor.getString(DataQuery.COLUMN_PHONE_NUMBER),
                                        helper.getFaxPhone(), uri);
                                hasFaxPhone = true;
                            }
                            break;

                        case ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE:
                            // The email type also comes from DATA2, through a different constant
                            // that points at the same column as COLUMN_PHONE_TYPE.
                            final int emailType = currentCursor.getInt(DataQuery.COLUMN_DATA2);
                            if (emailType == ContactsContract.CommonDataKinds.Email.TYPE_HOME) {
                                updateOperation.updateEmail(currentCursor.getString(DataQuery.COLUMN_EMAIL_ADDRESS),
                                        helper.getHomeEmail(
                                        ), uri);
                                hasHomeEmail = true;
                            } else if (emailType == ContactsContract.CommonDataKinds.Email.TYPE_OTHER) {
                                updateOperation.updateEmail(currentCursor.getString(DataQuery.COLUMN_EMAIL_ADDRESS),
                                        helper.getOtherEmail(
                                        ), uri);
                                hasOtherEmail = true;
                            } else if (emailType == ContactsContract.CommonDataKinds.Email.TYPE_WORK) {
                                updateOperation.updateEmail(currentCursor.getString(DataQuery.COLUMN_EMAIL_ADDRESS),
                                        helper.getWorkEmail(
                                        ), uri);
                                hasWorkEmail = true;
                            }
                            break;
                        case ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE:
                            // The old given, family and phonetic given names come from DATA2,
                            // DATA3 and DATA7. No flag is kept for names, so a raw contact with no
                            // name row does not get one added here.
                            updateOperation.updateName(uri, currentCursor.getString(DataQuery.COLUMN_GIVEN_NAME),
                                    currentCursor.getString(DataQuery.COLUMN_FAMILY_NAME),
                                    currentCursor.getString(DataQuery.COLUMN_PHONETIC_GIVEN_NAME),
                                    helper.getFirstName(),
                                    helper.getLastName(),
                                    helper.getPhoneticName());
                            break;
                        case ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE:
                            // The stored address is read from DATA1 and paired with the helper's
                            // address.
                            updateOperation.updateAddress(helper.getAddress(),
                                    currentCursor.getString(DataQuery.COLUMN_ADDRESS),
                                    uri);
                            hasAddress = true;
                            break;

                        case ContactsContract.CommonDataKinds.Nickname.CONTENT_ITEM_TYPE:
                            updateOperation.updateNickName(helper.getNickName(), currentCursor.getString(DataQuery.COLUMN_NICK_NAME), uri);
                            hasNickName = true;
                            break;
                        case ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE:
                            // The photo row is handed the avatar URL without its current content
                            // being read.
                            updateOperation.updateProfileImage(helper.getAvatarUrl(), uri);
                            hasAvatar = true;

                            break;
                        case ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE:
                            updateOperation.updateCompany(helper.getCompany(), currentCursor.getString(DataQuery.COLUMN_COMPANY_NAME), uri);
                            hasCompany = true;
                            break;
                        case ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE:
                            updateOperation.updateWebsite(helper.getWebsite(), currentCursor.getString(DataQuery.COLUMN_WEBSITE_NAME), uri);
                            hasWebsite = true;
                            break;
                        case ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE:
                            // Any Event row, whatever its event type, is treated as the birthday,
                            // and its current value is read from DATA1.
                            updateOperation.updateBirthDay(helper.getBirthDay(), currentCursor.getString(DataQuery.COLUMN_DATA1), uri);
                            hasBirthDay = true;
                            break;
                        case "vnd.android.cursor.item/last_update_date":
                            // The column is looked up by the name StructuredPostal.DATA, which is
                            // data1, so it resolves to index 3 in this projection.
                            updateOperation.updateLastUpdateDate(helper.getLastUpdateDate(), currentCursor.getString(currentCursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.DATA)), uri);
                            hasLastUpdateDate = true;
                            break;
                        case "vnd.android.cursor.item/velviza_id":
                            // The server id is converted to a string so it can be compared with
                            // the text stored in the row.
                            updateOperation.updateVelvizaId(String.valueOf(helper.getServerContactId()), currentCursor.getString(currentCursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.DATA)), uri);
                            hasVelvizaId = true;
                            break;
                    }
                }
            } finally {
                // The cursor is closed before the add pass, because the add calls only queue
                // operations and do not read from it.
                currentCursor.close();
            }
        }
        // From here on, each kind that was missing is handed to an add call along with the
        // helper's value; the order of these calls decides the order of the queued inserts.
        if (!hasCellPhone) {
            updateOperation.addPhone(helper.getCellPhone(), ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);

        }
        if (!hasHomePhone) {
            updateOperation.addPhone(helper.getHomePhone(), ContactsContract.CommonDataKinds.Phone.TYPE_HOME);

        }
        if (!hasOfficePhone) {
            updateOperation.addPhone(helper.getOfficePhone(), ContactsContract.CommonDataKinds.Phone.TYPE_WORK);

        }
        if (!hasHomeEmail) {
            updateOperation.addEmail(helper.getHomeEmail(), ContactsContract.CommonDataKinds.Email.TYPE_HOME);

        }
        if (!hasAvatar) {
            updateOperation.addAvatar(helper.getAvatarUrl());
        }

        if (!hasAddress) {
            updateOperation.addAddress(helper.getAddress());
        }

        if (!hasNickName) {
            updateOperation.addNickName(helper.getNickName());
        }
        if (!hasNotes) {
            updateOperation.addNotes(new AppCommonUtil(context).removeHtmlContentFromString(helper.getNotes()));
        }
        if (!hasWebsite) {
            updateOperation.addWebsite(helper.getWebsite());
        }
        if (!hasCompany) {
            updateOperation.addCompany(helper.getCompany());
        }
        if (!hasOtherPhone) {
            updateOperation.addPhone(helper.getOtherPhone(), ContactsContract.CommonDataKinds.Phone.TYPE_OTHER);
        }

        if (!hasFaxPhone) {
            updateOperation.addPhone(helper.getFaxPhone(), ContactsContract.CommonDataKinds.Phone.TYPE_FAX_HOME);
        }
        if (!hasOtherEmail) {
            updateOperation.addEmail(helper.getOtherEmail(), ContactsContract.CommonDataKinds.Email.TYPE_OTHER);
        }
        if (!hasWorkEmail) {
            updateOperation.addEmail(helper.getWorkEmail(), ContactsContract.CommonDataKinds.Email.TYPE_WORK);
        }
        if (!hasBirthDay) {
            updateOperation.addBirthDay(helper.getBirthDay());
        }
        if (!hasLastUpdateDate) {
            updateOperation.addLastUpdateDate(helper.getLastUpdateDate());
        }
        if (!hasVelvizaId) {
            updateOperation.addVelvizaId(String.valueOf(helper.getServerContactId()));
        }
        // Rewriting SOURCE_ID to the server id is what allows lookupRawContact to find this raw
        // contact by that id later.
        if (updateServerId) {

            final Uri rawContactUri =
                    ContentUris.withAppendedId(ContactsContract.RawContacts.CONTENT_URI, existingRawContactId);

            updateOperation.updateServerId(helper.getServerContactId(), rawContactUri);
        }

        final long serverContactId = helper.getServerContactId();
        // lookupProfile searches the whole Data table, so a profile row anywhere with this server
        // id stops a second one from being queued, while a profile queued earlier in the same
        // unexecuted batch does not.
        final long rowId = lookupProfile(resolver, serverContactId);
        if (rowId <= 0) {
            updateOperation.addProfileAction(serverContactId);
        }

    }

    /**
     * Returns the _ID of the first Data row that has the custom profile mimetype and whose DATA1
     * equals the server id as text, or 0 if there is none or the cursor is null; for example, id
     * 42 is bound as "42".
     */
    private static long lookupProfile(ContentResolver resolver, long serverContactId) {
        long profileRowId = 0;

        Cursor c = resolver.query(ContactsContract.Data.CONTENT_URI, ProfileQuery.PROJECTION,
                ProfileQuery.SELECTION, new String[]{String.valueOf(serverContactId)}, null);

        try {
            if (c != null && c.moveToFirst()) {
                profileRowId = c.getLong(ProfileQuery.COLUMN_ID);
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return profileRowId;
    }

    /**
     * @param resolver Content resolver to be passed in
     * @param contactId  The server contact ID to lookup
     * @return the RawContact ID for the server contact, or 0 if it isn't found.
     */
    public static long lookupRawContact(ContentResolver resolver, long contactId) {
        // Stays 0 when the cursor is null or empty, which is how callers learn that the server
        // contact has no raw contact yet.
        long rawContactId = 0;
        // Matches on the fixed account type and on SOURCE_ID; only the raw contact _ID of the
        // first row is read, even though CONTACT_ID is also projected.
        Cursor c = resolver.query(UserIdQuery.CONTENT_URI,
                UserIdQuery.PROJECTION, UserIdQuery.SELECTION,
                new String[]{String.valueOf(contactId)}, null);
        try {
            if (c != null && c.moveToFirst()) {
                rawContactId = c.getLong(UserIdQuery.COLUMN_RAW_CONTACT_ID);
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return rawContactId;
    }

    /**
     * Queues the creation of one raw contact tagged with the server id and account name, then
     * chains an add for every field the helper carries, including membership in groupId. As in
     * updateContact, nothing is written until the caller executes batchOperation.
     */
    public static void addContact(Context context, String accountName,
                                  ContactHelper helper, long groupId, boolean inSync, BatchOperation batchOperation) {

        final ContactOperations contactOp =
                ContactOperations.createNewContact(context, helper.getServerContactId(),
                        accountName, inSync, batchOperation);

        contactOp.addName(helper.getFirstName(),
                helper.getLastName(), helper.getPhoneticName())
                .addEmail(helper.getHomeEmail(), ContactsContract.CommonDataKinds.Email.TYPE_HOME)
                .addEmail(helper.getOtherEmail(), ContactsContract.CommonDataKinds.Email.TYPE_OTHER)
                .addEmail(helper.getWorkEmail(), ContactsContract.CommonDataKinds.Email.TYPE_WORK)
                .addAddress(helper.getAddress())
                .addNotes(new AppCommonUtil(context).removeHtmlContentFromString(helper.getNotes()))
                .addNickName(helper.getNickName())
                .addWebsite(helper.getWebsite())
                .addCompany(helper.getCompany())
                .addBirthDay(helper.getBirthDay())
                .addPhone(helper.getCellPhone(), ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)
                .addPhone(helper.getHomePhone(), ContactsContract.CommonDataKinds.Phone.TYPE_HOME)
                .addPhone(helper.getOfficePhone(), ContactsContract.CommonDataKinds.Phone.TYPE_WORK)
                .addPhone(helper.getFaxPhone(), ContactsContract.CommonDataKinds.Phone.TYPE_FAX_HOME)
                .addPhone(helper.getOtherPhone(), ContactsContract.CommonDataKinds.Phone.TYPE_OTHER)
                .addVelvizaId(String.valueOf(helper.getServerContactId()))
                .addLastUpdateDate(String.valueOf(helper.getLastUpdateDate()))
                .addGroupMembership(groupId)
                .addAvatar(helper.getAvatarUrl());

        // A server id of 0 or less gets no profile action, so lookupProfile, and therefore
        // updateContactStatus, will find nothing for that contact.
        if (helper.getServerContactId() > 0) {
            contactOp.addProfileAction(helper.getServerContactId());
        }
    }

    /**
     * Collects the status inserts for every helper into one batch and runs it once at the end;
     * each helper without a profile row adds nothing to it.
     */
    public static void updateStatusMessages(Context context, List<ContactHelper> statuses) {
        final ContentResolver resolver = context.getContentResolver();
        final BatchOperation batchOperation = new BatchOperation(resolver);

        for (ContactHelper status : statuses) {
            updateContactStatus(context, status, batchOperation);
        }

        batchOperation.execute();
    }

    /**
     * Queues a StatusUpdates insert tied to the contact's profile Data row, using the contact name
     * as the IM account and the server id as the handle. If lookupProfile returns 0, nothing is
     * queued.
     */
    public static void updateContactStatus(Context context,
                                           ContactHelper helper, BatchOperation batchOperation) {
        final ContentValues values = new ContentValues();
        final ContentResolver resolver = context.getContentResolver();
        final long serverContactId = helper.getServerContactId();
        final String details = helper.getContactName();
        final long rowId = lookupProfile(resolver, serverContactId);

        if (rowId > 0) {
            values.put(ContactsContract.StatusUpdates.DATA_ID, rowId);
            // With PROTOCOL_CUSTOM, the provider identifies the protocol by the CUSTOM_PROTOCOL
            // label set on the next line.
            values.put(ContactsContract.StatusUpdates.PROTOCOL,
                    ContactsContract.CommonDataKinds.Im.PROTOCOL_CUSTOM);
            values.put(ContactsContract.StatusUpdates.CUSTOM_PROTOCOL, "SyncAdapter");
            values.put(ContactsContract.StatusUpdates.IM_ACCOUNT, details);
            values.put(ContactsContract.StatusUpdates.IM_HANDLE, serverContactId);
            // The icon and label are resource ids, which the provider resolves against the package
            // named here.
            values.put(ContactsContract.StatusUpdates.STATUS_RES_PACKAGE, context.getPackageName());
            values.put(ContactsContract.StatusUpdates.STATUS_ICON, R.drawable.ic_app_launcher);
            values.put(ContactsContract.StatusUpdates.STATUS_LABEL, R.string.app_name);

            batchOperation.add(ContactOperations.newInsertCpo(ContactsContract.StatusUpdates.CONTENT_URI, false, true)
                    .withValues(values)
                    .build());
        }
    }

    /**
     * Inserts a Settings row that tells the contacts provider whether to show raw contacts of this
     * account that belong to no group. The account type is a fixed string rather than
     * account.type, so only accounts of that type are affected.
     */
    public static void setAccountContactsVisibility(Context context, Account account, boolean visible) {
        ContentValues values = new ContentValues();
        values.put(ContactsContract.RawContacts.ACCOUNT_NAME, account.name);
        values.put(ContactsContract.RawContacts.ACCOUNT_TYPE, "com.velviza.apptivobase");
        // 1 shows ungrouped contacts and 0 hides them.
        values.put(ContactsContract.Settings.UNGROUPED_VISIBLE, visible ? 1 : 0);

        context.getContentResolver().insert(ContactsContract.Settings.CONTENT_URI, values);
    }

    /**
     * Finds a contact's profile Data row by its server id; only _ID is projected, so COLUMN_ID is
     * 0.
     */
    private interface ProfileQuery {
        String[] PROJECTION = new String[]{
                ContactsContract.Data._ID,
        };

        /**
         * DATA1 is matched against the server id, which callers bind as a string.
         */
        String SELECTION = ContactsContract.Data.MIMETYPE + "='vnd.android.cursor.item/vnd.velviza.profile'"
                + " AND " + ContactsContract.Data.DATA1 + "=?";

        static final int COLUMN_ID = 0;
    }

    /**
     * Constants for a query to find a raw contact given a server contact ID.
     */
    private static final class UserIdQuery {

        /**
         * Column 0 is the raw contact _ID read by lookupRawContact.
         */
        static final String[] PROJECTION =
                new String[]{ContactsContract.RawContacts._ID,
                        ContactsContract.RawContacts.CONTACT_ID};

        /**
         * Limits the search to raw contacts of the fixed account type whose SOURCE_ID equals the
         * bound server id.
         */
        static final String SELECTION =
                ContactsContract.RawContacts.ACCOUNT_TYPE + "='com.velviza.apptivobase'" +
                        " AND " + ContactsContract.RawContacts.SOURCE_ID + "=?";

        static final int COLUMN_RAW_CONTACT_ID = 0;

        static final Uri CONTENT_URI = ContactsContract.RawContacts.CONTENT_URI;
    }


    /** Constants for a query to get contact data for a given rawContactId */
    private static final class DataQuery {
        /**
         * The positions are 0 _ID, 1 SOURCE_ID, 2 MIMETYPE, 3 DATA1, 4 DATA2, 5 DATA3, 6 DATA15, 7
         * DATA7; every COLUMN_* constant below refers to one of these.
         */
        static final String[] PROJECTION =
                new String[]{
                        ContactsContract.Data._ID,
                        ContactsContract.RawContacts.SOURCE_ID,
                        ContactsContract.Data.MIMETYPE,
                        ContactsContract.Data.DATA1,
                        ContactsContract.Data.DATA2,
                        ContactsContract.Data.DATA3,
                        ContactsContract.Data.DATA15,
                        ContactsContract.Data.DATA7
                };
        static final int COLUMN_ID = 0;
        static final int COLUMN_MIMETYPE = 2;
        static final int COLUMN_DATA1 = 3;
        static final int COLUMN_DATA2 = 4;
        static final int COLUMN_DATA3 = 5;
        static final int COLUMN_DATA7 = 7;
        /**
         * Binds one raw contact id, so the query returns all Data rows of that raw contact, of
         * every mimetype.
         */
        private static final String SELECTION = ContactsContract.Data.RAW_CONTACT_ID + "=?";
        /**
         * Phone number, email address, postal address, nickname, note, company and website all sit
         * in DATA1, so each of their aliases is 3.
         */
        static final int COLUMN_PHONE_NUMBER = 3;
        static final int COLUMN_PHONE_TYPE = 4;
        static final int COLUMN_EMAIL_ADDRESS = 3;

        /**
         * For names, given is DATA2 at 4, family is DATA3 at 5 and phonetic given is DATA7 at 7.
         */
        static final int COLUMN_GIVEN_NAME = 4;
        static final int COLUMN_FAMILY_NAME = 5;
        static final int COLUMN_PHONETIC_GIVEN_NAME = 7;
        static final int COLUMN_ADDRESS = 3;
        static final int COLUMN_NICK_NAME = 3;
        static final int COLUMN_NOTES = 3;

        static final int COLUMN_COMPANY_NAME = 3;
        static final int COLUMN_WEBSITE_NAME = 3;

        /** Content provider URI for the raw contact data */
        private static final Uri CONTENT_URI = ContactsContract.Data.CONTENT_URI;
    }
}
