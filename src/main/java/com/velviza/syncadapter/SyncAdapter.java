/*
 * Runs a two-way contact sync between the device contacts provider and the Velviza server for one
 * account. onPerformSync reads the stored sync marker from the account's user data and gets the
 * server contact list from VelvizaContacts. It removes Velviza raw contacts that are no longer on
 * that list, then reads two device lists: contacts owned by other accounts, and the Velviza
 * account's own contacts. createUpdateVelvizaMobile adds or updates server contacts on the device
 * through one shared BatchOperation. When the user has manage privilege, it also turns each device
 * contact into JSON and posts a create or update request, then writes the returned id and last
 * update date into custom data rows on that contact. The largest server sync state seen becomes
 * the new marker.
 */
package com.velviza.syncadapter;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SyncResult;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Event;
import android.provider.ContactsContract.CommonDataKinds.Nickname;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.Website;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.text.TextUtils;
import android.util.Log;

import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.common.ConfigHelper;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.constants.URLConstants;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.httpmanager.HTTPHandler;
import com.velviza.httpmanager.HttpRequest;
import com.velviza.httpmanager.HttpRequestType;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Syncadapter class to sync the contacts between mobile and velviza.
 */
class SyncAdapter extends AbstractThreadedSyncAdapter {
	/**
	 * Holds the sync marker as account user data; getServerSyncMarker reads it and
	 * setServerSyncMarker writes it.
	 */
	private AccountManager accountManager;
	private Context context;
	private ContentResolver contentResolver;
	/**
	 * Key for the marker in the account's user data. The same literal is also the account type
	 * that getListOfContacts and deleteContactByGroupId compare raw contacts against.
	 */
	private String SYNC_MARKER_KEY = "com.velviza.apptivobase";
	/**
	 * Created once per adapter instance and asked for the server contact list at the start of each
	 * pass.
	 */
	private VelvizaContacts velvizaContacts = new VelvizaContacts();
	/**
	 * Shared instance that supplies the logged-in employee's email, id, name and date format. The
	 * account filter, the assignee fields and the birthday formatting all read from it.
	 */
	private DefaultConstants defaultConstants;

	/**
	 * The resolver given here is the one used for provider queries and writes in this class. The
	 * context is kept both by the superclass, reachable through getContext(), and in the context
	 * field.
	 */
	SyncAdapter(Context context, boolean autoInitialize,
			ContentResolver contentResolver) {
		super(context, autoInitialize);
		accountManager = AccountManager.get(context);
		this.context = context;
		this.contentResolver = contentResolver;
		defaultConstants = DefaultConstants.getDefaultConstantsInstance();
	}

	/**
	 * Runs one sync pass. Server contacts are pulled into the Velviza account on the device,
	 * device contacts from other accounts are pushed to Velviza, and the highest server sync state
	 * seen is saved as the new marker. The pass does work only for the account named with the
	 * logged-in employee's email, and only while a session key is set.
	 */
	@Override
	public void onPerformSync(Account account, Bundle extras, String authority,
			ContentProviderClient provider, SyncResult syncResult) {
		try {
			// Get the last sync time of the contact.
			long lastSyncMarker = getServerSyncMarker(account);
			// getServerSyncMarker returns 0 when no marker is stored, so the account's contacts
			// are made visible before the account and session checks below run.
			if (lastSyncMarker == 0) {
				ContactManager.setAccountContactsVisibility(getContext(),
						account, true);
			}
			// Accounts whose name is not the logged-in employee's email skip the rest of the pass,
			// and their stored marker is left unchanged.
			if(account.name.equals(defaultConstants.getUserData().getEmployeeEmailid())) {
				// With no session key the pass does nothing and saves no marker, so the next pass
				// starts again from the same stored value.
				if (VelvizaGlobalConfigData.sessionKey != null
						&& !"".equals(VelvizaGlobalConfigData.sessionKey)) {

					// The group id is looked up by name and handed to addContact for each server
					// contact created on the device.
					long groupId = ContactManager.groupExists(contentResolver,
							account, "Velviza Group");
					// The server list is fetched first because the deletion step, the duplicate
					// phone and email check and the create or update decisions all compare against
					// it.
					List<ContactHelper> listVelvizaContacts = velvizaContacts.syncContacts(context);
					// Deletion runs before either device list is read, so raw contacts removed
					// here do not appear in velvizaContactsFromMobile. It also calls
					// setIsDeleted(false) on each server contact still present on the device.
					deleteContactByGroupId(contentResolver, listVelvizaContacts);
					// Passing true collects contacts owned by other accounts, which are the
					// candidates to push to Velviza. The false call below collects the Velviza
					// account's own contacts, whose stored last update dates decide whether a
					// server contact needs rewriting on the device.
					List<MobileContacts> mobileContacts = getListOfContacts(contentResolver,
							true);
					List<MobileContacts> velvizaContactsFromMobile = getListOfContacts(contentResolver, false);
					// The marker returned here is at least the stored one, because
					// createUpdateVelvizaMobile only raises it.
					long latestSyncMarker = createUpdateVelvizaMobile(
							listVelvizaContacts, account.name, contentResolver,
							groupId, lastSyncMarker, context, mobileContacts, velvizaContactsFromMobile);
					// Status messages are updated after createUpdateVelvizaMobile has executed its
					// final batch.
					ContactManager.updateStatusMessages(context,
							listVelvizaContacts);
					// Save the last sync time of the contact.
					setServerSyncMarker(account, latestSyncMarker);
				}
			}
		} catch (IOException e) {
			// An I/O failure is counted in numIoExceptions for the sync framework, and no new
			// marker is saved.
			Log.d("SyncAdapter", ":IOException:" + e.getMessage());
			syncResult.stats.numIoExceptions++;
		} catch (JSONException e) {
			// A JSON failure is counted as a parse exception, and the marker is not saved.
			Log.d("SyncAdapter", ":JSONException:" + e.getMessage());
			syncResult.stats.numParseExceptions++;
		} catch (Exception e) {
			// Any other exception is also counted as a parse exception. One example is a
			// NumberFormatException from a stored marker that is not a number. The marker stays
			// unchanged.
			Log.d("SyncAdapter", "onPerformSync: ");
			syncResult.stats.numParseExceptions++;
		}
	}

	/**
	 * Get Sync marker.
	 * 
	 * @param account
	 *            account
	 * @return long value
	 */
	private long getServerSyncMarker(Account account) {
		// Parses the stored decimal string, so "42" gives 42. A null or empty value gives 0, and a
		// non-numeric value throws NumberFormatException up to onPerformSync.
		String markerString = accountManager.getUserData(account,
				SYNC_MARKER_KEY);
		if (!TextUtils.isEmpty(markerString)) {
			return Long.parseLong(markerString);
		}
		return 0;
	}

	/**
	 * Set Sync marker.
	 * 
	 * @param account
	 *            account
	 * @param marker
	 *            marker value
	 */
	private void setServerSyncMarker(Account account, long marker) {
		// Stored as a decimal string so that getServerSyncMarker can parse it back; for example,
		// 42 is saved as "42".
		accountManager.setUserData(account, SYNC_MARKER_KEY,
				Long.toString(marker));
	}

	/**
	 * Get the list of contacts from the contacts provider.
	 * @param contentResolver
	 *            content resolver
	 * @param isFromMobile
	 *            true for contacts not owned by the Velviza account, false for
	 *            the contacts of the logged in Velviza account
	 * @return the list of mobile contacts
	 */
	private List<MobileContacts> getListOfContacts(
			ContentResolver contentResolver, boolean isFromMobile) {
		List<MobileContacts> listMobileContacts = new ArrayList<MobileContacts>();
		// Walks every aggregate contact visible to the resolver. For each one it runs six more
		// queries: phonetic name, website, address, Velviza id, last update date and raw contact.
		// getContactBundle adds one more query for each contact that is kept.
		Cursor cursorContacts = contentResolver.query(Contacts.CONTENT_URI,
				null, null, null, null);
		if (cursorContacts != null) {
			Log.d("count", cursorContacts.getCount() + "");
			// An empty cursor only logs here; the loop then adds nothing and an empty list is
			// returned. A null cursor also gives an empty list.
			if (cursorContacts.getCount() == 0) {
				Log.d("SyncAdapter", "getListOfContacts: :No Contact Found");
			}
			while (cursorContacts.moveToNext()) {
				// This is the aggregate contact id. It is bound or concatenated as CONTACT_ID in
				// the per-contact queries below.
				String id = cursorContacts.getString(cursorContacts
						.getColumnIndex("_ID"));

				StringBuilder phoneticName = new StringBuilder();
				String givenName = null;
				String middleName = null;
				String familyName = null;
				String[] nameSelectionArgs = {
						String.valueOf(id),
						StructuredName.CONTENT_ITEM_TYPE };
				// Only the first StructuredName row of the aggregate is read for phonetic parts,
				// and any part may be null.
				Cursor cursorPhoneticName = contentResolver.query(
						ContactsContract.Data.CONTENT_URI, null,
						ContactsContract.Data.CONTACT_ID
								+ " = ? AND "
								+ ContactsContract.Data.MIMETYPE
								+ " = ?", nameSelectionArgs, null);
				if (cursorPhoneticName != null) {
					if (cursorPhoneticName.moveToNext()) {
						givenName = cursorPhoneticName
								.getString(cursorPhoneticName
										.getColumnIndex(StructuredName.PHONETIC_GIVEN_NAME));
						middleName = cursorPhoneticName
								.getString(cursorPhoneticName
										.getColumnIndex(StructuredName.PHONETIC_MIDDLE_NAME));
						familyName = cursorPhoneticName
								.getString(cursorPhoneticName
										.getColumnIndex(StructuredName.PHONETIC_FAMILY_NAME));
					}
					cursorPhoneticName.close();
				}
				// Parts are joined in given, middle, family order, with a space after each of the
				// first two that is present. For example, given "Ana", middle null and family
				// "Ruiz" gives "Ana Ruiz".
				if (givenName != null) {
					phoneticName.append(givenName);
					phoneticName.append(" ");
				}
				if (middleName != null) {
					phoneticName.append(middleName);
					phoneticName.append(" ");
				}
				if (familyName != null) {
					phoneticName.append(familyName);
				}

				String phoneticNameStored = phoneticName.toString();
				// The trim removes the trailing space left when the family part is missing, so
				// given "Ana" alone yields "Ana" rather than "Ana ".
				phoneticName = new StringBuilder(phoneticNameStored.trim());

				// Stays "" when the contact has no Website row. Only the first such row's URL is
				// used.
				String website = "";
				String[] websiteSelectionArgs = {
						String.valueOf(id),
						Website.CONTENT_ITEM_TYPE };
				Cursor cursorWebsite = contentResolver.query(
						ContactsContract.Data.CONTENT_URI, null,
						ContactsContract.Data.CONTACT_ID
								+ " = ? AND "
								+ ContactsContract.Data.MIMETYPE
								+ " = ?", websiteSelectionArgs, null);
				if (cursorWebsite != null) {
					if (cursorWebsite.moveToNext()) {
						int columnIndex = cursorWebsite
								.getColumnIndex(Website.URL);
						website = cursorWebsite.getString(columnIndex);
					}
					cursorWebsite.close();
				}
				String address = "";
				// The contact id is concatenated into the selection rather than bound. Only the
				// formatted address of the first postal row is read.
				Cursor cursorAddress = contentResolver
						.query(ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_URI,
								null,
								ContactsContract.CommonDataKinds.StructuredPostal.CONTACT_ID
										+ " = " + id, null, null);
				if (cursorAddress != null) {
					if (cursorAddress.moveToNext()) {
						int columnIndex = cursorAddress
								.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS);
						address = cursorAddress.getString(columnIndex);
					}
					cursorAddress.close();
				}

				// "" means the contact was never linked to an Velviza contact, and
				// createUpdateVelvizaMobile treats that as a create.
				String velvizaContactId = "";
				// These rows are written by addVelvizaContactId after a successful create on the
				// server, and the id is kept in data1.
				String[] velvizaSelectionArgs = {
						String.valueOf(id),
						"vnd.android.cursor.item/velviza_id" };
				Cursor cursorVelvizaId = contentResolver.query(
						ContactsContract.Data.CONTENT_URI, null,
						ContactsContract.Data.CONTACT_ID
								+ " = ? AND "
								+ ContactsContract.Data.MIMETYPE
								+ " = ?",
						velvizaSelectionArgs, null);
				if (cursorVelvizaId != null) {
					if (cursorVelvizaId.moveToNext()) {
						velvizaContactId = cursorVelvizaId
								.getString(cursorVelvizaId
										.getColumnIndex("data1"));
					}
					cursorVelvizaId.close();
				}
				// Written by addVelvizaLastUpdateDate from the server response. It stays "" when
				// nothing was stored, which never equals a real server date in
				// createUpdateVelvizaMobile.
				String lastUpdateDate = "";
				String[] lastUpdateDateSelectionArgs = {
						String.valueOf(id),
						"vnd.android.cursor.item/last_update_date" };
				Cursor cursorLastUpdateDate = contentResolver.query(
						ContactsContract.Data.CONTENT_URI, null,
						ContactsContract.Data.CONTACT_ID
								+ " = ? AND "
								+ ContactsContract.Data.MIMETYPE
								+ " = ?",
						lastUpdateDateSelectionArgs, null);
				if (cursorLastUpdateDate != null) {
					if (cursorLastUpdateDate.moveToNext()) {
						lastUpdateDate = cursorLastUpdateDate
								.getString(cursorLastUpdateDate
										.getColumnIndex("data1"));
					}
					cursorLastUpdateDate.close();
				}
				// Only the first raw contact of the aggregate is examined. An aggregate that joins
				// raw contacts from several accounts is classified by whichever raw contact the
				// cursor returns first.
				Cursor cursorRawContact = contentResolver.query(
						ContactsContract.RawContacts.CONTENT_URI, null,
						ContactsContract.CommonDataKinds.Contactables.CONTACT_ID
								+ " = " + id, null, null);
				if (cursorRawContact != null) {
					if (cursorRawContact.moveToNext()) {
						String sourceId = cursorRawContact
								.getString(cursorRawContact
										.getColumnIndex(ContactsContract.RawContacts.SOURCE_ID));
						String accountType = cursorRawContact
								.getString(cursorRawContact
										.getColumnIndex(ContactsContract.RawContacts.ACCOUNT_TYPE));
						String accountName = cursorRawContact
								.getString(cursorRawContact
										.getColumnIndex(ContactsContract.RawContacts.ACCOUNT_NAME));
						// This raw contact id drives getContactBundle's data query. It is also the
						// id later used to write the Velviza id and date rows.
						String deviceContactID = cursorRawContact.getString(cursorRawContact.getColumnIndex(
								ContactsContract.RawContacts._ID));
						// A contact is collected when its raw contact is not of the Velviza
						// account type and is either not a Google contact or a Google contact with
						// no SOURCE_ID. Google contacts that already have a SOURCE_ID are left
						// out.
						if ((!("com.velviza.apptivobase"
								.equalsIgnoreCase(accountType)))
								&& isFromMobile
								&& ((!("com.google"
										.equalsIgnoreCase(accountType)) || ("com.google"
												.equalsIgnoreCase(accountType) && sourceId == null))
										)
										) {
							// Contact not owned by the Velviza account:
							// collect it as a mobile contact
							Bundle bundle = getContactBundle(deviceContactID);
							// getContactBundle supplies the name, phone, email, note, company,
							// nickname and birthday keys. The values gathered by the queries above
							// are added to the same bundle before it becomes a MobileContacts.
							bundle.putString("phoneticName",
									phoneticName.toString());
							bundle.putString("website", website);
							bundle.putString("address", address);
							// contactId is the aggregate contact id and deviceContactId is the raw
							// contact id. The Velviza id and last update date are later written
							// against the raw contact id.
							bundle.putString("contactId", id);
							bundle.putString("velvizaContactId", velvizaContactId);
							bundle.putString("lastUpdateDate", lastUpdateDate);
							bundle.putString("deviceContactId", deviceContactID);
							// This flag records which branch built the contact. The list passed in
							// the other call holds only contacts flagged false.
							bundle.putBoolean("isFromMobile", true);
							listMobileContacts.add(new MobileContacts(bundle));
						} else if (("com.velviza.apptivobase"
								.equalsIgnoreCase(accountType))
								&& (!isFromMobile)
								&& (defaultConstants.getUserData().getEmployeeEmailid().equals(accountName))) {
							// Contact of the logged in velviza user's account
							Bundle bundle = getContactBundle(deviceContactID);
							// This branch accepts only Velviza-type raw contacts whose account
							// name is the logged-in employee's email. Velviza contacts belonging
							// to another employee's account on the same device are left out.
							bundle.putString("velvizaContactId", velvizaContactId);
							bundle.putString("website", website);
							bundle.putString("phoneticName",
									phoneticName.toString());
							bundle.putString("address", address);
							bundle.putString("contactId", id);
							bundle.putString("deviceContactId", deviceContactID);
							bundle.putString("lastUpdateDate", lastUpdateDate);
							bundle.putBoolean("isFromMobile", false);
							listMobileContacts.add(new MobileContacts(bundle));
						}
					}
					// The raw contact cursor is closed whether or not either branch collected the
					// contact.
					cursorRawContact.close();
				}
			}
			cursorContacts.close();
		}

		// With isFromMobile true the list never holds the Velviza account's contacts, and with
		// false it holds only that account's contacts. Contacts that neither branch accepts are
		// absent in both cases.
		return listMobileContacts;
	}

	/**
	 * Get contact details with raw contact id.
	 * 
	 * @param id
	 *            raw contact id.
	 * @return contact details.
	 */
	private Bundle getContactBundle(String id) {
		// Reads every data row of one raw contact in a single query. The switch on MIME type below
		// decides how DATA1 to DATA3 are interpreted, using DataQuery's fixed column positions.
		Cursor cursor = contentResolver.query(DataQuery.CONTENT_URI,
				DataQuery.PROJECTION, DataQuery.SELECTION,
				new String[] { id }, null);
		// With a null cursor no field is read and an empty bundle is returned.
		Bundle bundle = new Bundle();
		if (cursor != null) {
			// Every field starts as "". For phones and emails this lets the empty checks below
			// keep only the first value of each type.
			String fullName = "";
			String notes = "";
			String company = "";
			String cellPhone = "";
			String officePhone = "";
			String homePhone = "";
			String lastName = "";
			String firstName = "";
			String nickName = "";
			String otherPhone = "";
			String faxPhone = "";
			String homeEmail = "";
			String otherEmail = "";
			String workEmail = "";
			String birthDay = "";
			try {
				while (cursor.moveToNext()) {
					String mimeType = cursor.getString(DataQuery.COLUMN_MIMETYPE);
					switch (mimeType) {
					// If a raw contact has several structured name rows, the last one read wins,
					// unlike phones and emails.
					case StructuredName.CONTENT_ITEM_TYPE:
						firstName = cursor.getString(DataQuery.COLUMN_GIVEN_NAME);
						lastName = cursor.getString(DataQuery.COLUMN_FAMILY_NAME);
						fullName = cursor.getString(DataQuery.COLUMN_FULL_NAME);
						break;
					case Phone.CONTENT_ITEM_TYPE:
						// Keeps the first number of each of five types. For example, mobile rows
						// "111" then "222" give cellPhone "111". Numbers of any other type, work
						// fax included, are not read. If the first matching row holds null, the
						// slot stays null and no later row of that type replaces it.
						int phoneType = cursor.getInt(DataQuery.COLUMN_PHONE_TYPE);
						if (phoneType == Phone.TYPE_MOBILE) {
							if ("".equals(cellPhone)) {
								cellPhone = cursor.getString(DataQuery.COLUMN_PHONE_NUMBER);
							}
						} else if (phoneType == Phone.TYPE_HOME) {
							if ("".equals(homePhone)) {
								homePhone = cursor.getString(DataQuery.COLUMN_PHONE_NUMBER);
							}
						} else if (phoneType == Phone.TYPE_WORK) {
							if ("".equals(officePhone)) {
								officePhone = cursor.getString(DataQuery.COLUMN_PHONE_NUMBER);
							}
						} else if (phoneType == Phone.TYPE_OTHER) {
							if ("".equals(otherPhone)) {
								otherPhone = cursor.getString(DataQuery.COLUMN_PHONE_NUMBER);
							}
						} else if (phoneType == Phone.TYPE_FAX_HOME) {
							if ("".equals(faxPhone)) {
								faxPhone = cursor.getString(DataQuery.COLUMN_PHONE_NUMBER);
							}
						}
						break;
					case Email.CONTENT_ITEM_TYPE:
						// The email type also lives in DATA2, so the phone type column index is
						// reused here. Emails of types other than home, other and work are not
						// read.
						int emailType = cursor.getInt(DataQuery.COLUMN_PHONE_TYPE);
						if (emailType == Email.TYPE_HOME) {
							if ("".equals(homeEmail)) {
								homeEmail = cursor.getString(DataQuery.COLUMN_EMAIL_ADDRESS);
							}
						} else if (emailType == Email.TYPE_OTHER) {
							if ("".equals(otherEmail)) {
								otherEmail = cursor.getString(DataQuery.COLUMN_EMAIL_ADDRESS);
							}
						} else if (emailType == Email.TYPE_WORK) {
							if ("".equals(workEmail)) {
								workEmail = cursor.getString(DataQuery.COLUMN_EMAIL_ADDRESS);
							}
						}
						break;
					case Note.CONTENT_ITEM_TYPE:
						// With several note rows, the last one read is kept.
						notes = cursor.getString(DataQuery.COLUMN_NOTES);
						break;
					case Organization.CONTENT_ITEM_TYPE:
						// The organization type is in DATA2, and only rows of TYPE_OTHER
						// contribute a company name. A company saved with the work type is
						// therefore not read.
						int organizationType = cursor.getInt(DataQuery.COLUMN_DATA2);
						if (organizationType == Organization.TYPE_OTHER) {
							company = cursor.getString(DataQuery.COLUMN_COMPANY_NAME);
						}
						break;
					case Nickname.CONTENT_ITEM_TYPE:
						nickName = cursor.getString(DataQuery.COLUMN_NICK_NAME);
						break;
					case Event.CONTENT_ITEM_TYPE:
						int eventType = cursor.getInt(DataQuery.COLUMN_DATA2);
						// Only birthday events are used; DATA1 holds the event's date text.
						if (eventType == Event.TYPE_BIRTHDAY) {
							birthDay = cursor.getString(DataQuery.COLUMN_DATA1);
						}
						break;
					}
				}
			} finally {
				// The cursor is closed in finally, so an exception thrown while reading rows does
				// not leave it open.
				cursor.close();
			}
			// Each value is put only when it is neither null nor the literal text "null". An empty
			// string passes the check and is stored as "", so a contact without a full name still
			// has the key.
			if (fullName != null && !"null".equals(fullName)) {
				bundle.putString("fullName", fullName);
			}
			if (lastName != null && !"null".equals(lastName)) {
				bundle.putString("lastName", lastName);
			}
			if (firstName != null && !"null".equals(firstName)) {
				bundle.putString("firstName", firstName);
			}
			if (cellPhone != null && !"null".equals(cellPhone)) {
				bundle.putString("cellPhone", cellPhone);
			}
			if (officePhone != null && !"null".equals(officePhone)) {
				bundle.putString("officePhone", officePhone);
			}
			if (homePhone != null && !"null".equals(homePhone)) {
				bundle.putString("homePhone", homePhone);
			}
			// The home email goes under the key "email". The other email types keep their own key
			// names.
			if (homeEmail != null && !"null".equals(homeEmail)) {
				bundle.putString("email", homeEmail);
			}
			if (notes != null && !"null".equals(notes)) {
				bundle.putString("notes", notes);
			}
			if (company != null && !"null".equals(company)) {
				bundle.putString("company", company);
			}
			if (nickName != null && !"null".equals(nickName)) {
				bundle.putString("nickName", nickName);
			}
			if (otherPhone != null && !"null".equals(otherPhone)) {
				bundle.putString("otherPhone", otherPhone);
			}
			if (faxPhone != null && !"null".equals(faxPhone)) {
				bundle.putString("faxPhone", faxPhone);
			}
			if (otherEmail != null && !"null".equals(otherEmail)) {
				bundle.putString("otherEmail", otherEmail);
			}
			if (workEmail != null && !"null".equals(workEmail)) {
				bundle.putString("workEmail", workEmail);
			}
			// The birthday check differs from the others: empty values are skipped, and the value
			// is converted from yyyy-MM-dd into the logged-in user's date format before it is
			// stored.
			if (birthDay != null && !"".equals(birthDay)) {
				bundle.putString("birthDay", AppUtil.getDateFormat(birthDay,
						"yyyy-MM-dd", defaultConstants.getUserData()
								.getDateFormat()));
			}
		}
		return bundle;
	}

	/**
	 * Delete the contacts of the Velviza account that are no longer in the
	 * given list of Velviza contacts.
	 * @param contentResolver
	 *            ContentResolver
	 * @param listVelvizaContacts
	 *            List of VelvizaContacts
	 */
	private void deleteContactByGroupId(ContentResolver contentResolver,
			List<ContactHelper> listVelvizaContacts) {

		Cursor cursor = null;
		try {
			// Scans every aggregate contact and, as in getListOfContacts, looks only at its first
			// raw contact.
			cursor = contentResolver.query(Contacts.CONTENT_URI,
					null, null, null, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					String contactId = cursor.getString(cursor.getColumnIndex(
							"_ID"));

					Cursor cursorRawContact = contentResolver
							.query(ContactsContract.RawContacts.CONTENT_URI,
									null,
									ContactsContract.CommonDataKinds.Contactables.CONTACT_ID
											+ " = " + contactId, null, null);
					if (cursorRawContact != null) {
						if (cursorRawContact.moveToNext()) {
							String sourceId = cursorRawContact
									.getString(cursorRawContact
											.getColumnIndex(ContactsContract.RawContacts.SOURCE_ID));
							String accountType = cursorRawContact
									.getString(cursorRawContact
											.getColumnIndex(ContactsContract.RawContacts.ACCOUNT_TYPE));
							String accountName = cursorRawContact
									.getString(cursorRawContact
											.getColumnIndex(ContactsContract.RawContacts.ACCOUNT_NAME));
							// Deletion candidates are picked only from raw contacts of the Velviza
							// account type whose account name is the logged-in employee's email.
							if (("com.velviza.apptivobase"
									.equalsIgnoreCase(accountType))
									&& accountName.equals(defaultConstants.getUserData()
											.getEmployeeEmailid())) {
								// A Velviza raw contact's SOURCE_ID is compared as text with each
								// server id; for example, SOURCE_ID "123" matches
								// getServerContactId() 123.
								boolean flag = false;
								for (ContactHelper velvizaContactObject : listVelvizaContacts) {
									if (sourceId
											.equals(String
													.valueOf(velvizaContactObject
															.getServerContactId()))) {
										flag = true;
										// Matched server contacts get setIsDeleted(false).
										// Unmatched server contacts are not touched by this
										// method.
										velvizaContactObject.setIsDeleted(false);
										break;
									}
								}
								// With no match on the server list, the raw contact is deleted at
								// once, in a batch of one operation.
								if (!flag) {
									ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
									// The delete selects by raw contact id, so only the Velviza
									// raw contact is removed, not the other raw contacts joined
									// into this aggregate contact.
									String where = ContactsContract.RawContacts._ID
											+ " = ?";
									// The raw contact id is read from the same cursor row that
									// supplied SOURCE_ID and the account values.
									String id = cursorRawContact.getString(cursorRawContact
											.getColumnIndex(ContactsContract.RawContacts._ID));
									String[] selectionArgs = new String[] { id };
									operations.add(ContentProviderOperation
											.newDelete(
													ContactsContract.RawContacts.CONTENT_URI)
													.withSelection(where,
															selectionArgs).build());
									// A failed delete is only logged, and the scan continues with
									// the next aggregate contact.
									try {
										contentResolver.applyBatch(
												ContactsContract.AUTHORITY,
												operations);
										operations.clear();
									} catch (Exception e) {
										Log.d("SyncAdapter",
												"deleteContactByGroupId: "
														+ e.getMessage());
									}

								}
							}
						}
						cursorRawContact.close();
					}
				}
			}
		} finally {
			// The outer cursor is closed in finally; each raw contact cursor is closed inside the
			// loop.
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Add the Velviza contact id to mobile contact list.
	 * @param contentResolver
	 *            ContentResolver
	 * @param velvizaContactId
	 *            velviza contact id
	 * @param deviceContactID
	 *            mobile raw contact id
	 */
	private void addVelvizaContactId(ContentResolver contentResolver,
			String velvizaContactId, String deviceContactID) {
		try {
			ContentValues values = new ContentValues();
			// The id is stored as text in data1, the same column getListOfContacts reads back. The
			// raw contact id is concatenated into the where clause, so it must be a numeric raw
			// contact id string.
			values.put("data1",
					velvizaContactId);
			// Update-then-insert keeps one velviza_id row per raw contact. A new row is inserted
			// only when the update touched 0 rows, and values still holds data1, so the inserted
			// row gets the id too. Failures are only logged, which leaves the contact unlinked.
			int result = contentResolver.update(
					ContactsContract.Data.CONTENT_URI,
					values,
					ContactsContract.Data.RAW_CONTACT_ID + "="
							+ deviceContactID
							+ " AND "
							+ ContactsContract.Data.MIMETYPE
							+ "= '"
							+ "vnd.android.cursor.item/velviza_id"
							+ "'", null);
			if (result == 0) {
				values.put(ContactsContract.Data.RAW_CONTACT_ID, deviceContactID);
				values.put(
						ContactsContract.Data.MIMETYPE,
						"vnd.android.cursor.item/velviza_id");
				contentResolver.insert(
						ContactsContract.Data.CONTENT_URI, values);
			} else {
				Log.d("SyncAdapter", "data updated");
			}

		} catch (Exception e) {
			Log.v("SyncAdapter", "failed");
		}
	}

	/**
	 * Add the Velviza last updated date to mobile contact list.
	 * @param contentResolver
	 *            ContentResolver
	 * @param velvizaLastUpdateDate
	 *            velviza last update date
	 * @param deviceContactId
	 *            mobile raw contact id
	 */
	private void addVelvizaLastUpdateDate(ContentResolver contentResolver,
			String velvizaLastUpdateDate, String deviceContactId) {
		try {
			ContentValues values = new ContentValues();
			// The stored date is later compared with equals against the server's lastUpdateDate in
			// createUpdateVelvizaMobile, so it must be saved exactly as the server returned it.
			values.put("data1",
					velvizaLastUpdateDate);
			// Same update-then-insert rule as addVelvizaContactId, for the last_update_date row.
			int result = contentResolver.update(
					ContactsContract.Data.CONTENT_URI,
					values,
					ContactsContract.Data.RAW_CONTACT_ID + "="
							+ deviceContactId
							+ " AND "
							+ ContactsContract.Data.MIMETYPE
							+ "= '"
							+ "vnd.android.cursor.item/last_update_date"
							+ "'", null);
			if (result == 0) {
				values.put(ContactsContract.Data.RAW_CONTACT_ID, deviceContactId);
				values.put(
						ContactsContract.Data.MIMETYPE,
						"vnd.android.cursor.item/last_update_date");
				contentResolver.insert(
						ContactsContract.Data.CONTENT_URI, values);
			} else {
				Log.d("SyncAdapter", "data updated");
			}
		} catch (Exception e) {
			Log.v("SyncAdapter", "failed");
		}
	}
	
	 /**
	 * Creates and updates the Velviza contacts on the device and the
	 * mobile contacts in Velviza.
	 * 
	 * @param listVelvizaContacts
	 *            List of velvizaContacts
	 * @param account
	 *            User account name
	 * @param contentResolver
	 *            Content resolver
	 * @param groupId
	 *            group id
	 * @param lastSyncMarker
	 *            last sync time
	 * @param context
	 *            Application Context
	 * @param mobileContacts
	 *            List of MobileContacts
	 * @param mobileContactsFromVelviza
	 *            List of the Velviza account's contacts on the device
	 * @return the latest sync marker.
	*/
	private long createUpdateVelvizaMobile(
			List<ContactHelper> listVelvizaContacts, String account,
			ContentResolver contentResolver, long groupId,
			long lastSyncMarker, Context context,
			List<MobileContacts> mobileContacts,
			List<MobileContacts> mobileContactsFromVelviza) {
		// One batch serves both the server-to-device loop and the device-to-server loop. It is
		// executed whenever it reaches 50 or more operations, and once more at the end.
		final BatchOperation batchOperation = new BatchOperation(contentResolver);
		for (ContactHelper listVelvizaContact : listVelvizaContacts) {
			String velvizaContactId = String.valueOf(listVelvizaContact
					.getServerContactId());
			String[] selectionArgs = { String.valueOf(velvizaContactId),
					"vnd.android.cursor.item/velviza_id" };
			// Checks whether any data row of the velviza_id mime type has DATA1 equal to this
			// server id, that is, whether the contact is already on the device.
			Cursor cur = this.contentResolver.query(
					ContactsContract.Data.CONTENT_URI,
					null,
					ContactsContract.Data.DATA1 + " = ? AND "
							+ ContactsContract.Data.MIMETYPE + " = ?",
					selectionArgs, null);
			if (cur != null && cur.moveToNext()) {
				// An update happens only when the Velviza-account copy on the device has a
				// different last update date, so an unchanged contact causes no write. The query
				// above also matches velviza_id rows written onto pushed device contacts. When
				// only such a row exists, the lookup below returns null, and the server contact is
				// neither added nor updated.
				long rawContactId = ContactManager.lookupRawContact(
						contentResolver, Long.parseLong(velvizaContactId));
				MobileContacts mobileContactObj = getSpecificMobileContactFromList(mobileContactsFromVelviza, velvizaContactId);
				if(mobileContactObj != null && !mobileContactObj.getLastUpdateDate().equals(listVelvizaContact.getLastUpdateDate())) {
					ContactManager.updateContact(context, contentResolver,
							listVelvizaContact, false, true, rawContactId, batchOperation);
				}
			} else {
				// With no velviza_id row carrying this server id, the contact is added under
				// groupId through the shared batch.
				ContactManager.addContact(context, account, listVelvizaContact, groupId, true, batchOperation);
			}
			if (cur != null) {
				cur.close();
			}
			// Keeps the largest sync state, starting from the stored marker. For example, stored
			// 10 with states 7, 15 and 12 returns 15, and stored 20 with the same states returns
			// 20.
			if (listVelvizaContact.getSyncState() > lastSyncMarker) {
				lastSyncMarker = listVelvizaContact.getSyncState();
			}
			// The size check runs after each server contact, so a flush can happen with more than
			// 50 operations queued.
			if(batchOperation.size() >= 50) {
				batchOperation.execute();
			}
		}
		// Device contacts are pushed to Velviza only when the user has manage privilege on
		// contacts; without it the pass only pulls.
		if(ConfigHelper.hasManagePrivilege(AppConstants.OBJECT_CONTACTS)) {
			
			for(MobileContacts mobileContact : mobileContacts) {
				
				// The Velviza id read from the device is "" when the contact was never linked. The
				// branches below choose between create, update, writing the server copy to the
				// device, or doing nothing.
				String appivoContactId = mobileContact.getVelvizaContactId();
				// This is false when any phone or email of this device contact appears on any
				// server contact.
				boolean checkPhoneEmail = checkVelvizaMobilePhoneEmail(listVelvizaContacts, mobileContact);
				String deviceId = mobileContact.getContactId();
				
				// A contact with no Velviza id is created only if none of its phones or emails
				// already appears on a server contact. This keeps a device copy of a server
				// contact from being created a second time.
				if("".equals(appivoContactId)&&checkPhoneEmail) {
					
					velvizaJsonFormation(mobileContact, "Create", null);
					
				}else if(!"".equals(appivoContactId)) {
					
					// When the linked id is missing from the server list and no phone or email
					// matches, the contact is created again. createVelvizaContact then overwrites
					// the stored id through its update-then-insert write. When the id is missing
					// and a phone or email does match, the lookup below returns null and the
					// contact is left alone.
					boolean present = isPresentInVelviza(listVelvizaContacts, appivoContactId);
					
					if(present==false&&checkPhoneEmail) {
						
						velvizaJsonFormation(mobileContact, "Create", null);
						
					}else {
						
						ContactHelper contactObject = getSpecificVelvizaContactFromList(listVelvizaContacts, appivoContactId);
						if(contactObject!=null) {
							String lastUpdateDate = contactObject.getLastUpdateDate();
							String mobileUpdateDate = mobileContact.getLastUpdateDate();
							// deviceId is the aggregate contact id, and the first raw contact
							// found for it is used. The result is 0 when none exists.
							long rawContactId = getRawContactId(deviceId, contentResolver);
							
							// Equal dates mean the server copy still carries the date stored on
							// this device, so the device values are sent as an update. Different
							// dates mean the server copy is written onto this device contact
							// instead, and nothing is sent.
							if(lastUpdateDate.equals(mobileUpdateDate)) {
								
								JSONObject contactJson = contactObject.getContactObject();
						
								velvizaJsonFormation(mobileContact, "Update", contactJson);
								
							}else {
								
								ContactManager.updateContact(context, contentResolver,
										contactObject, false, true, rawContactId, batchOperation);
								
							}
						}
					}
				}
			}
		}
		// The final execute flushes everything still queued, including updates queued by the push
		// loop. It runs even when both lists are empty.
		batchOperation.execute();
		
		return lastSyncMarker;
	}

	/**
	 * check there is an velviza Id present for current mobile contact.
	 * @param listVelvizaContacts
	 *            List of VelvizaContacts
	 * @param appivoContactId
	 *            velviza contact id
	 * @return boolean value.
	 */
	private boolean isPresentInVelviza(List<ContactHelper> listVelvizaContacts,
			String appivoContactId) {
		// Linear scan over the server list. A non-numeric id makes Long.parseLong throw
		// NumberFormatException, which reaches onPerformSync's catch-all and ends the pass. For
		// example, "123" matches server id 123.
		boolean present = false;
		
		for(ContactHelper contactObject : listVelvizaContacts) {
			if(contactObject.getServerContactId() == Long.parseLong(appivoContactId)) {
				present = true;
				break;
			}
		}
		return present;
	}

	/**
	 * returns the particular contact from given apptivocontact id.
	 * @param listVelvizaContacts
	 *            list of VelvizaContacts
	 * @param appivoContactId
	 *            velviza contact id.
	 * @return ContactHelper object.
	 */
	private ContactHelper getSpecificVelvizaContactFromList(List<ContactHelper> listVelvizaContacts,
			String appivoContactId) {
		// Returns the first server contact whose id equals the parsed value, or null when none
		// does. The parse rules are the same as in isPresentInVelviza.
		ContactHelper contactHelper = null;
		
		for(ContactHelper contactObject : listVelvizaContacts) {
			if(contactObject.getServerContactId() == Long.parseLong(appivoContactId)) {
				contactHelper = contactObject;
				break;
			}
		}
		return contactHelper;
	}

	/**
	 * returns the velviza contact on the device that has the given velviza id.
	 * @param mobileContactsFromVelviza
	 *            list of the Velviza account's contacts on the device
	 * @param appivoContactId
	 *            velviza contact id.
	 * @return MobileContacts object.
	 */
	private MobileContacts getSpecificMobileContactFromList(
			List<MobileContacts> mobileContactsFromVelviza,
			String appivoContactId) {
		// Unlike the two lookups above, this compares ids as strings, so "0123" would not match
		// "123". Returns null when no contact matches.
		MobileContacts contactHelper = null;
		
		for(MobileContacts mobileObject : mobileContactsFromVelviza) {
			if(mobileObject.getVelvizaContactId().equals(appivoContactId)) {
				contactHelper = mobileObject;
				break;
			}
		}
		return contactHelper;
	}

	/**
	 * returns the raw contact id for the given mobile contact id.
	 * @param deviceId
	 *            mobile contact id.
	 * @param contentResolver
	 *             content resolver
	 * @return int value.
	 */
	private static int getRawContactId(String deviceId, ContentResolver contentResolver) {
	    String[] projection = new String[] { ContactsContract.RawContacts._ID };
	    String selection = ContactsContract.RawContacts.CONTACT_ID + "=?";
	    String[] selectionArgs = new String[] { deviceId };
	    // Returns the _ID of the first raw contact joined to the given aggregate contact id, or 0
	    // when the cursor is null or empty.
	    Cursor c = contentResolver.query(ContactsContract.RawContacts.CONTENT_URI, projection, selection, selectionArgs, null);
	    int rawContactId = 0;
	    if (c != null && c.moveToFirst()) {
	        rawContactId = c.getInt(c.getColumnIndex(ContactsContract.RawContacts._ID));
	    }
	    if (c != null) {
	        c.close();
	    }
	    return rawContactId;
	}

	/**
	 * Creates the json object for create and update  the contact .
	 * @param mobileContact
	 *            mobile contact.
	 * @param isCreate
	 *            "Create" or "Update".
	 * @param contactJson
	 *            velviza contact to update, null on create.
	 */
	private void velvizaJsonFormation(MobileContacts mobileContact, String isCreate, JSONObject contactJson) {
		String lastName = mobileContact.getLastName();
		String firstName = mobileContact.getFirstName();
		String mobileNumber = mobileContact.getMobileNumber();
		String homePhone = mobileContact.getHomePhone();
		String workPhone = mobileContact.getWorkPhone();
		String nickName = mobileContact.getNickName();
		String note = mobileContact.getNote();
		String website = mobileContact.getWebsite();
		String address = mobileContact.getAddress();
		String phoneticName = mobileContact.getPhoneticName();
		String homeEmailId = mobileContact.getHomeEmailId();
		String company = mobileContact.getCompany();
		String otherPhone = mobileContact.getOtherPhone();
		String faxPhone = mobileContact.getFaxPhone();
		String otherEmail = mobileContact.getOtherEmail();
		String workEmail = mobileContact.getWorkEmail();
		String appivoContactId = mobileContact.getVelvizaContactId();
		String birthDate = mobileContact.getBirthDay();
		String deviceId = mobileContact.getDeviceContactId();
		
		// The request body holds phoneNumbers, emailAddresses and addresses arrays plus scalar
		// name, note, website, company and birthday fields.
		JSONObject contactObject = new JSONObject();
		JSONArray phoneNumbers = new JSONArray();
		JSONArray emailAddress = new JSONArray();
		JSONArray addresses = new JSONArray();
		
		JSONObject mobileNumberObj = new JSONObject();
		JSONObject homePhoneObj = new JSONObject();
		JSONObject workPhoneObj = new JSONObject();
		JSONObject otherPhoneObj = new JSONObject();
		JSONObject faxPhoneObj = new JSONObject();
		JSONObject otherEmailObj = new JSONObject();
		JSONObject workEmailObj = new JSONObject();
		JSONObject addressObj = new JSONObject();
		JSONObject emailAddressObj = new JSONObject();
		
		AppCommonUtil appCommonUtil = new AppCommonUtil(context);
		// One random value is drawn first; several branches below draw a new one before building
		// an entry id.
		String time = appCommonUtil.getRandomNumber();
		// These flags track whether the fixed first id has been given out. On create, the first
		// phone gets "contact_phone_input" and each later phone gets that text plus "_" and a
		// random number. On update, every phone gets a suffixed id. Emails follow the same pattern
		// with "cont_email_input".
		boolean isMobileEmpty = true;
		boolean isEmailEmpty = true;
		
		try {
			if(mobileNumber!=null && !"".equals(mobileNumber)) {
				mobileNumberObj.put("phoneNumber", mobileNumber);
				mobileNumberObj.put("phoneType", "Mobile");
				mobileNumberObj.put("phoneTypeCode", "PHONE_MOBILE");
				if("Update".equals(isCreate)) {
					// In update mode the mobile entry uses the first random value. The home phone
					// branch draws a new one only when it is not taking the fixed id.
					mobileNumberObj.put("id", "contact_phone_input_"+time);
				}else {
					mobileNumberObj.put("id", "contact_phone_input");
					isMobileEmpty = false;
				}
				phoneNumbers.put(mobileNumberObj);
			}
		    if(homePhone!=null&&!"".equals(homePhone)) {
				homePhoneObj.put("phoneNumber", homePhone);
				homePhoneObj.put("phoneType", "Home");
				homePhoneObj.put("phoneTypeCode", "PHONE_HOME");
				if(isMobileEmpty && "Create".equals(isCreate)) {
					homePhoneObj.put("id", "contact_phone_input");
					isMobileEmpty = false;
				}else {
					time = appCommonUtil.getRandomNumber();
					homePhoneObj.put("id", "contact_phone_input_"+time);
				}
				phoneNumbers.put(homePhoneObj);
			}
		    if(workPhone!=null&&!"".equals(workPhone)) {
		    	time = appCommonUtil.getRandomNumber();
				workPhoneObj.put("phoneNumber", workPhone);
				workPhoneObj.put("phoneType", "Business");
				workPhoneObj.put("phoneTypeCode", "PHONE_BUSINESS");
				if(isMobileEmpty && "Create".equals(isCreate)) {
					workPhoneObj.put("id", "contact_phone_input");
					isMobileEmpty = false;
				}else {
					workPhoneObj.put("id", "contact_phone_input_"+time);
				}
				phoneNumbers.put(workPhoneObj);
			}
		    if(otherPhone!=null&&!"".equals(otherPhone)) {
		    	time = appCommonUtil.getRandomNumber();
				otherPhoneObj.put("phoneNumber", otherPhone);
				otherPhoneObj.put("phoneType", "Other");
				otherPhoneObj.put("phoneTypeCode", "PHONE_OTHER");
				if( isMobileEmpty && "Create".equals(isCreate)) {
					otherPhoneObj.put("id", "contact_phone_input");
					isMobileEmpty = false;
				}else {
					otherPhoneObj.put("id", "contact_phone_input_"+time);
				}
				phoneNumbers.put(otherPhoneObj);
			}
		    if(faxPhone!=null && !"".equals(faxPhone)) {
		    	time = appCommonUtil.getRandomNumber();
		    	faxPhoneObj.put("phoneNumber", faxPhone);
		    	faxPhoneObj.put("phoneType", "Fax");
		    	faxPhoneObj.put("phoneTypeCode", "FAX");
		    	if( isMobileEmpty && "Create".equals(isCreate)) {
					// On create the fax entry takes the fixed id when no earlier phone did. The
					// flag is not cleared here because no phone is checked after fax.
					faxPhoneObj.put("id", "contact_phone_input");
				}else {
					faxPhoneObj.put("id", "contact_phone_input_"+time);
				}
		    	phoneNumbers.put(faxPhoneObj);
		    }
			
		    if(address!=null && !"".equals(address.trim())) {
		    	addressObj.put("addressAttributeId", "address_section_attr_id");
		    	addressObj.put("addressTypeCode", "1");
		    	addressObj.put("addressType", "Billing Address");
		    	addressObj.put("addressLine1", address);
		    	addresses.put(addressObj);
		    }else {
		    	
		    	addressObj.put("addressAttributeId", "address_section_attr_id");
		    	addressObj.put("addressTypeCode", "1");
		    	addressObj.put("addressType", "Billing Address");
		    	addressObj.put("addressLine1", "");
		    	addressObj.put("addressLine2", "");
		    	addressObj.put("city", "");
		    	addressObj.put("stateCode", "");
		    	addressObj.put("addressGroupName", "Address1");
		    	addressObj.put("state", "");
		    	addressObj.put("zipCode", "");
		    	// org.json's put with a null value removes the key, so countryId,
		    	// deliveryInstructions and county are absent from the placeholder entry.
		    	addressObj.put("countryId", null);
		    	addressObj.put("countryName", "");
		    	addressObj.put("countryCode", "");
		    	addressObj.put("deliveryInstructions", null);
		    	addressObj.put("county", null);
		    	addresses.put(addressObj);
		    	
		    }
		    
		    if(homeEmailId!=null && !"".equals(homeEmailId)) {
		    	
		    	emailAddressObj.put("emailAddress", homeEmailId);
		    	emailAddressObj.put("emailType", "Home");
		    	emailAddressObj.put("emailTypeCode", "HOME");
		    	
		    	if("Update".equals(isCreate)) {
		    		// In update mode the home email reuses whatever random value the phone
		    		// branches last left in time.
		    		emailAddressObj.put("id", "cont_email_input_"+time);
		    	}else {
		    		emailAddressObj.put("id", "cont_email_input");
		    		isEmailEmpty = false;
		    	}
		    	emailAddress.put(emailAddressObj);
		    	
		    }
		    if(workEmail!=null && !"".equals(workEmail)) {
		    	
		    	workEmailObj.put("emailAddress", workEmail);
		    	workEmailObj.put("emailType", "Business");
		    	workEmailObj.put("emailTypeCode", "BUSINESS");
		    	
		    	if(isEmailEmpty && "Create".equals(isCreate)) {
		    		workEmailObj.put("id", "cont_email_input");
		    		isEmailEmpty = false;
		    	}else {
		    		String time2 = appCommonUtil.getRandomNumber();
		    		workEmailObj.put("id", "cont_email_input_"+time2);
		    	}
		    	emailAddress.put(workEmailObj);
		    	
		    }
		    
		    if(otherEmail!=null && !"".equals(otherEmail)) {
		    	String time2 = appCommonUtil.getRandomNumber();
		    	
		    	otherEmailObj.put("emailAddress", otherEmail);
		    	otherEmailObj.put("emailType", "Other");
		    	otherEmailObj.put("emailTypeCode", "OTHER");
		    	
		    	if(isEmailEmpty && "Create".equals(isCreate)) {
		    		// On create, the other email takes the fixed id only when neither the home nor
		    		// the work email did.
		    		otherEmailObj.put("id", "cont_email_input");
		    	}else {
		    		otherEmailObj.put("id", "cont_email_input_"+time2);
		    	}
		    	emailAddress.put(otherEmailObj);
		    	
		    }
		    
		} catch (JSONException e) {
			// The JSONException is logged, and the method goes on with whatever entries were built
			// before the failure.
			Log.d("SyncAdapter", "::createContactFromMobile:"+e.getMessage());
		}
		try {
			contactObject.put("phoneNumbers", phoneNumbers);
			contactObject.put("emailAddresses", emailAddress);
			
			// A missing or "null" last name is sent as "". Other fields are put as they are, so a
			// null value is simply left out of the object.
			if("null".equals(lastName) || lastName == null) {
				lastName = "";
			}
			contactObject.put("firstName", firstName);
			contactObject.put("lastName", lastName);
			contactObject.put("description", note);
			contactObject.put("nickName", nickName);
			contactObject.put("website", website);
			contactObject.put("phoneticName", phoneticName);
			contactObject.put("addresses", addresses);
			// The company name from the device is sent under the jobTitle field.
			contactObject.put("jobTitle", company);
			contactObject.put("dateOfBirth", birthDate );
			
			ConnectionList listData = new ConnectionList();
			// Each call builds a new parameter list that starts with the session key; the create
			// and update methods then add their own parameters to it.
			listData.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
			
			if("Create".equals(isCreate)){
				createVelvizaContact(context, contactObject, listData, deviceId);
			}else if("Update".equals(isCreate)) {
				
				// updateJson refers to the object passed as contactJson, so the caller's object is
				// changed in place.
				JSONObject updateJson = contactJson;
				Iterator<String> iter = contactObject.keys();
			    while (iter.hasNext()) {
			        String key = iter.next();
			       
			        // Existing entries are marked for removal before the new ones are set
			        if("phoneNumbers".equals(key) && contactObject.optJSONArray("phoneNumbers").length() > 0) {
			        	// For each non-empty new array, the server's current array is sent under a
			        	// remove key and then replaced. For example, one device phone against two
			        	// server phones sends both old phones in removePhoneNumbers and the one
			        	// new phone in phoneNumbers. An empty device array adds no remove key, but
			        	// the put below still replaces the array with the empty one.
			        	updateJson.put("removePhoneNumbers", updateJson.optJSONArray("phoneNumbers"));
			        }else if("emailAddresses".equals(key) && contactObject.optJSONArray("emailAddresses").length() > 0) {
			        	updateJson.put("removeEmailAddresses", updateJson.optJSONArray("emailAddresses"));
			        }else if("addresses".equals(key) && contactObject.optJSONArray("addresses").length() > 0) {
			        	updateJson.put("removeAddresses", updateJson.optJSONArray("addresses"));
			        }
			        
			        updateJson.put(key, contactObject.get(key));
			    }
			    // The device contact's stored Velviza id is sent as the contactId of the update.
			    updateVelvizaContact(context, updateJson, listData, appivoContactId, deviceId);
			}
			
		} catch (JSONException e) {
			// When building the body fails, the error is logged and no request is sent.
			Log.d("SyncAdapter", "::createContactFromMobile::"+e.getMessage());
		}
	}

	/**
	 * Create the contact using http manager
	 * @param context
	 *            app context.
	 * @param contactObject
	 *            json object
	 * @param listData
	 *            parameters of create contact
	 * @param deviceId 
	 *            mobile raw contact id.
	 */
	private void createVelvizaContact(Context context, JSONObject contactObject, ConnectionList listData, String deviceId) {
		try {
			HttpRequest httpRequest = new HttpRequest();
			httpRequest.setContext(context);
			// The new contact is assigned to the logged-in employee before the body is serialized
			// into contactData.
			contactObject.put("assigneeObjectRefId", defaultConstants.getUserData().getEmployeeId());
			contactObject.put("assigneeObjectRefName", defaultConstants.getUserData().getEmployeeName());
			contactObject.put("assigneeObjectId", AppConstants.OBJECT_EMPLOYEE);
			httpRequest.setUrl(URLConstants.BASE_URL+"dao/v6/contacts?a=save&ac=contacts");
			listData.add(new VelvizaNameValuePair("contactData", contactObject.toString()));
			httpRequest.setParam(listData);
			httpRequest.setHttpRequestType(HttpRequestType.POST);
			// HTTPHandler returns a bundle carrying the body under "data" and the status under
			// "response_code". A missing code reads as 0, so any result other than 200 skips the
			// write-back and leaves the device contact unlinked.
			Bundle bundle = HTTPHandler.execute(httpRequest);
			String responseData = bundle.getString("data", null);
			int responseCode = bundle.getInt("response_code", 0);
			if(responseCode == HttpURLConnection.HTTP_OK) {
				JSONObject responseJson = new JSONObject(responseData);
				JSONObject contactJson = responseJson.optJSONObject("contact");
				if(contactJson != null) {
					// optString gives "" when a field is absent, and that "" is then stored as the
					// id or date.
					String velvizaContactId = contactJson.optString("contactId");
					String lastUpdateDate = contactJson.optString("lastUpdateDate");
					// deviceId is the raw contact id, so both custom rows attach to the raw
					// contact that was read.
					addVelvizaContactId(contentResolver, velvizaContactId, deviceId);
					addVelvizaLastUpdateDate(contentResolver, lastUpdateDate, deviceId);
				}
			}
		} catch (JSONException e) {
			// Only JSON errors are handled here; other exceptions propagate to onPerformSync.
			Log.d("SyncAdapter", "createVelvizaContact: "+e.getMessage());
		}
		
	}

	/**
	 * update the contact using http manager
	 * @param context
	 *            app context.
	 * @param contactObject
	 *            json object
	 * @param listData
	 *            parameters of update contact
	 * @param appivoContactId
	 *            velviza contact id.
	 * @param deviceId 
	 *            mobile raw contact id.
	 */
	private void updateVelvizaContact(Context context, JSONObject contactObject, ConnectionList listData,
			String appivoContactId, String deviceId) {
		try {
			HttpRequest httpRequest = new HttpRequest();
			httpRequest.setContext(context);
			// Lists every top-level key of the body being sent, including any remove keys that
			// velvizaJsonFormation added.
			JSONArray attributeName = contactObject.names();
			listData.add(new VelvizaNameValuePair("contactData", contactObject.toString()));
			// Every update sets all three update and delete flags to true; the custom attribute
			// and new customer parameters are sent as empty strings.
			listData.add(new VelvizaNameValuePair("isPhoneNumberUpdate", String.valueOf(true)));
			listData.add(new VelvizaNameValuePair("isPhoneNumberDelete", String.valueOf(true)));
			listData.add(new VelvizaNameValuePair("isEmailAddressUpdate", String.valueOf(true)));
			listData.add(new VelvizaNameValuePair("isEmailAddressDelete", String.valueOf(true)));
			listData.add(new VelvizaNameValuePair("isAddressUpdate", String.valueOf(true)));
			listData.add(new VelvizaNameValuePair("isAddressDelete", String.valueOf(true)));
			listData.add(new VelvizaNameValuePair("isCustomAttributesUpdate", ""));
			listData.add(new VelvizaNameValuePair("isNewCustomer", ""));
			listData.add(new VelvizaNameValuePair("contactId", appivoContactId));
			listData.add(new VelvizaNameValuePair("attributeName", attributeName.toString()));
			listData.add(new VelvizaNameValuePair("objectId", AppConstants.OBJECT_CONTACTS.toString()));
			httpRequest.setUrl(URLConstants.BASE_URL+"dao/v6/contacts?a=update&ac=contacts");
			
			httpRequest.setParam(listData);
			httpRequest.setHttpRequestType(HttpRequestType.POST);
			Bundle bundle = HTTPHandler.execute(httpRequest);
			String responseData = bundle.getString("data", null);
			int responseCode = bundle.getInt("response_code", 0);
			// On success only the last update date is written back, because the Velviza id does
			// not change on an update.
			if(responseCode == HttpURLConnection.HTTP_OK) {
				JSONObject responseJson = new JSONObject(responseData);
				JSONObject contactJson = responseJson.optJSONObject("contact");
				if(contactJson != null) {
					String lastUpdateDate = contactJson.optString("lastUpdateDate");
					if(deviceId!=null&&!"".equals(deviceId)) {
						addVelvizaLastUpdateDate(contentResolver, lastUpdateDate, deviceId);
					}
				}
			}
		} catch (JSONException e) {
			Log.d("SyncAdapter", "updateVelvizaContact: "+e.getMessage());
		}
		
	}

	/**
	 * check there is an email id or phone number  id present for current mobile contact.
	 * @param list
	 *            List of VelvizaContacts
	 * @param mobileContact
	 *            mobile contact
	 * @return false if a phone number or email already exists in Velviza.
	 */
	private boolean checkVelvizaMobilePhoneEmail(List<ContactHelper> list, MobileContacts mobileContact) {
		// Server phones are stripped of parentheses, whitespace and hyphens, but device values are
		// compared as they are. Server "(555) 010-9999" becomes "5550109999", which matches a
		// device "5550109999" but not "555-010-9999". Emails match exactly. Null device values
		// never match because the lists hold no nulls. An empty server list returns true.
		boolean checkFlag = true;
		for(int i=0;i<list.size();i++) {
			ContactHelper contact = list.get(i);
			List<String> listOfVelvizaPhones = getListPhone(contact);
			List<String> listOfVelvizaEmails = getListEmail(contact);
			if(listOfVelvizaPhones.contains(mobileContact.getHomePhone())) {
				checkFlag = false;
				break;
			}else if(listOfVelvizaPhones.contains(mobileContact.getWorkPhone())) {
				checkFlag = false;
				break;
			}else if(listOfVelvizaPhones.contains(mobileContact.getMobileNumber())) {
				checkFlag = false;
				break;
			}else if(listOfVelvizaPhones.contains(mobileContact.getFaxPhone())) {
				checkFlag = false;
				break;
			}else if(listOfVelvizaPhones.contains(mobileContact.getOtherPhone())) {
				checkFlag = false;
				break;
			}else if(listOfVelvizaEmails.contains(mobileContact.getHomeEmailId())) {
				checkFlag = false;
				break;
			}else if(listOfVelvizaEmails.contains(mobileContact.getOtherEmail())) {
				checkFlag = false;
				break;
			}else if(listOfVelvizaEmails.contains(mobileContact.getWorkEmail())) {
				checkFlag = false;
				break;
			}
			
		}
		return checkFlag;
	}

	/**
	 * returns the list of email  id from given velvizaContact.
	 * @param contact
	 *            An velviza contact.
	 * @return a List of String.
	 */
	private List<String> getListEmail(ContactHelper contact) {
		
		// Email values are added unchanged, so matching in checkVelvizaMobilePhoneEmail is exact
		// and case-sensitive.
		List<String> list = new ArrayList<String>();
		
		if(checkValidValue(contact.getHomeEmail())) {
			list.add(contact.getHomeEmail());
		}
		if(checkValidValue(contact.getOtherEmail())) {
			list.add(contact.getOtherEmail());
		}
		if(checkValidValue(contact.getWorkEmail())) {
			list.add(contact.getWorkEmail());
		}
		
		return list;
	}

	/**
	 * returns the list of phone number from given velvizaContact.
	 * @param contact
	 *            An velviza contact.
	 * @return a List of String.
	 */
	private List<String> getListPhone(ContactHelper contact) {
		List<String> list = new ArrayList<String>();
		
		if(checkValidValue(contact.getHomePhone())) {
			// The regex removes each run of parentheses, whitespace or hyphens, so "(555)
			// 010-9999" becomes "5550109999" before it is added.
			list.add(contact.getHomePhone().replaceAll("[()\\s-]+", "").trim());
		}
		if(checkValidValue(contact.getCellPhone())) {
			list.add(contact.getCellPhone().replaceAll("[()\\s-]+", "").trim());
		}
		if(checkValidValue(contact.getOfficePhone())) {
			list.add(contact.getOfficePhone().replaceAll("[()\\s-]+", "").trim());
		}
		if(checkValidValue(contact.getFaxPhone())) {
			list.add(contact.getFaxPhone().replaceAll("[()\\s-]+", "").trim());
		}
		if(checkValidValue(contact.getOtherPhone())) {
			list.add(contact.getOtherPhone().replaceAll("[()\\s-]+", "").trim());
		}
		
		return list;
	}

	/**
	 * check given string is a valid string or not.
	 * @param value
	 *            given string.
	 * @return boolean value.
	 */
	private boolean checkValidValue(String value) {
		// Null, "" and the literal "null" all count as missing; getContactBundle's filter also
		// rejects the literal "null" text.
		boolean validFlag = true;
		if(value == null || "".equals(value) || "null".equals(value)) {
			validFlag = false;
		}
		return validFlag;
	}

	/**
	 * Query for the mobile contact details.
	 */
	private static final class DataQuery {
		/**
		 * The COLUMN_ constants below index into this array by position: 2 is MIMETYPE, 3 is
		 * DATA1, 4 is DATA2 and 5 is DATA3. Reordering or inserting entries would make
		 * getContactBundle read the wrong columns.
		 */
		private static final String[] PROJECTION = {
				Data._ID,
				ContactsContract.RawContacts.SOURCE_ID,
				Data.MIMETYPE,
				ContactsContract.CommonDataKinds.Contactables.DATA1,
				ContactsContract.CommonDataKinds.Contactables.DATA2,
				ContactsContract.CommonDataKinds.Contactables.DATA3,
				Data.DATA15,
				Data.SYNC1
		};

		/**
		 * Every alias below resolves to one of the three data positions, chosen by MIME type. The
		 * phone number, email, full name, company, nickname and note all sit in DATA1, the given
		 * name in DATA2 and the family name in DATA3.
		 */
		private static final int COLUMN_MIMETYPE = 2;
		private static final int COLUMN_DATA1 = 3;
		private static final int COLUMN_DATA2 = 4;
		private static final int COLUMN_DATA3 = 5;

		private static final Uri CONTENT_URI = Data.CONTENT_URI;

		/**
		 * Binds a raw contact id, so one query returns all data rows of that single raw contact.
		 */
		private static final String SELECTION = Data.RAW_CONTACT_ID + "=?";

		private static final int COLUMN_EMAIL_ADDRESS = COLUMN_DATA1;

		private static final int COLUMN_PHONE_TYPE = COLUMN_DATA2;

		private static final int COLUMN_PHONE_NUMBER = COLUMN_DATA1;

		private static final int COLUMN_FULL_NAME = COLUMN_DATA1;

		private static final int COLUMN_FAMILY_NAME = COLUMN_DATA3;

		private static final int COLUMN_GIVEN_NAME = COLUMN_DATA2;

		private static final int COLUMN_COMPANY_NAME = COLUMN_DATA1;
		private static final int COLUMN_NICK_NAME = COLUMN_DATA1;
		private static final int COLUMN_NOTES = COLUMN_DATA1;
		private static final int COLUMN_WEBSITE_NAME = COLUMN_DATA1;
	}
}
