/*
 * Creates, upgrades and empties the app's encrypted local SQLite database through SQLCipher's open
 * helper, which is held as one instance for the whole process. onCreate builds a fixed set of
 * tables: user and configuration records, country, state and district lookups, subordinates,
 * territories, sort settings and an offline response store. It also builds, for each object type,
 * a list table of row references with sort values and a detail table that holds object_data text.
 * When the stored schema version is lower than the one given to the constructor, onUpgrade drops
 * each of those tables and runs onCreate again, so no cached row survives an upgrade.
 * deleteAllRecordsFromTables keeps the schema and removes rows instead, checking isTableExists
 * before each delete so that a missing table is skipped rather than raising an error.
 */
package com.velviza.dbhelper;

import android.content.Context;
import android.database.Cursor;

import com.velviza.apptivobase.AppAnalyticsUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.contentproviders.ListHelper;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

/**
 * Because this extends SQLCipher's SQLiteOpenHelper, the database is opened through
 * getWritableDatabase or getReadableDatabase with a passphrase. On the first such open, the
 * library calls onCreate for a new file, or onUpgrade when the stored version is older.
 */
public class DBHelper extends SQLiteOpenHelper {
	/**
	 * The one shared helper. getInstance creates it lazily and it then lives for the rest of the
	 * process; writes to it happen only under the class lock that getInstance holds.
	 */
	private static DBHelper instance;
	/**
	 * Integer forms of true and false, here 1 and 0. SQLite has no boolean storage class, so
	 * INTEGER columns such as is_enabled or has_child can hold these values.
	 */
	public static final int TRUE = 1;
	public static final int FALSE = 0;

	/**
	 * Being synchronized on the class, two threads calling this at once cannot build two helpers.
	 * Only the Context from the first call reaches the constructor, and later arguments are
	 * ignored, so the first caller decides which Context the helper keeps.
	 */
	public static synchronized DBHelper getInstance(Context context) {
		if (instance == null) {
			instance = new DBHelper(context);
		}
		return instance;

	}

	 /**
	  * The constructor is private, so getInstance is the only way to build a helper, and the
	  * database file is managed by a single open helper.
	  */
	 private DBHelper(Context appContext) {
		// Database file "velviza", no cursor factory, schema version 22. Raising the version makes
		// the library call onUpgrade on the next open, and that wipes every table. Any change to a
		// CREATE statement needs a raise, because CREATE TABLE IF NOT EXISTS leaves an existing
		// table with its old columns.
		super(appContext, "velviza", null, 22);
	}
	/**
	 * The library calls this once, when the file has no schema version yet. onUpgrade also calls
	 * it after dropping tables. Every statement uses IF NOT EXISTS, so running it over tables that
	 * already exist changes nothing and leaves their old columns in place. The CREATE strings are
	 * built first and executed further down. Their execution order does not follow the order in
	 * which they are declared.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// id is AUTOINCREMENT, so SQLite records the highest id used in sqlite_sequence and never
		// reuses one, even after deleteAllRecordsFromTables empties the table. For example, if
		// rows 1 to 3 are deleted, the next insert gets id 4.
		String userDataWithLabelDataQuery = "CREATE TABLE IF NOT EXISTS appuserdata(id INTEGER PRIMARY KEY AUTOINCREMENT, user_privilege_map TEXT, user_roles TEXT, first_name TEXT, last_name TEXT, full_name TEXT, check_roles INTEGER, employee_id TEXT, email_id TEXT, country_code TEXT, date_pattern TEXT, currency_code TEXT, is_super_user TEXT, timezone_short_code TEXT);";
		// No unique constraint covers object_id and firm_id, so storing config for the same object
		// and firm twice gives two rows. A caller that wants one row per pair must delete or
		// update before inserting.
		String tableObjectConfigData = "CREATE TABLE IF NOT EXISTS appconfigdata(id INTEGER PRIMARY KEY AUTOINCREMENT, object_id INTEGER, firm_id INTEGER, config_data TEXT, label_data TEXT);";
		// country_id is itself the INTEGER PRIMARY KEY, so it is the rowid: inserting a country_id
		// that already exists fails with a constraint error rather than adding a row. country_name
		// and country_code reject null.
		String tableAppComCountries = "CREATE TABLE IF NOT EXISTS appComCountries(country_id INTEGER PRIMARY KEY, country_name TEXT NOT NULL, country_code TEXT NOT NULL, date_format TEXT, currency_code TEXT);";
		String tableAppComStates = "CREATE TABLE IF NOT EXISTS appcomstates(id INTEGER PRIMARY KEY AUTOINCREMENT, state_id INTEGER, state_name TEXT, state_code TEXT, country_id INTEGER, FOREIGN KEY(country_id) REFERENCES appComCountries(country_id));";
		// These column names are camelCase (countyId, countyName, countyCode, stateId), unlike the
		// snake_case names in the other lookup tables. Queries against this table must use them
		// exactly as written.
		String tableAppComDistrict = "CREATE TABLE IF NOT EXISTS appcomdistrict(id INTEGER PRIMARY KEY AUTOINCREMENT, countyId TEXT, countyName TEXT, countyCode TEXT, stateId INTEGER, FOREIGN KEY(stateId) REFERENCES appcomstates(stateId));";
		// employee_id is the rowid here, so each employee id can appear at most once.
		// parent_employee_id has no foreign key, so it may hold an id that has no row in this
		// table.
		String tableSubordinates = "CREATE TABLE IF NOT EXISTS subordinates(employee_id INTEGER PRIMARY KEY, first_name TEXT NOT NULL, last_name TEXT NOT NULL, parent_employee_id INTEGER);";
		// The table name comes from ListHelper and is wrapped in single quotes; SQLite accepts a
		// quoted string in this position as the table name. This list shape has five columns and
		// no object_data, so the contents of a listed row must come from elsewhere, such as the
		// detail table made for the same object. With no key at all, the same _id can be stored
		// several times, for example once for each list_identifier.
		String displayContactListTable = "CREATE TABLE IF NOT EXISTS '" + ListHelper.getListTableName(AppConstants.OBJECT_CONTACTS) + "'" +
				"(list_identifier TEXT, " +
				"object_id INTEGER, " +
				"_id INTEGER, " +
				"last_query_date TEXT, " +
				"sort_field_value INTEGER);";

		String displayCustomerListTable = "CREATE TABLE IF NOT EXISTS '" + ListHelper.getListTableName(AppConstants.OBJECT_CUSTOMERS) + "'" +
				"(list_identifier TEXT, " +
				"object_id INTEGER, " +
				"_id INTEGER, " +
				"last_query_date TEXT, " +
				"sort_field_value INTEGER);";

		String displayLeadListTable = "CREATE TABLE IF NOT EXISTS '" + ListHelper.getListTableName(AppConstants.OBJECT_LEADS) + "'" +
				"(list_identifier TEXT, " +
				"object_id INTEGER, " +
				"_id INTEGER, " +
				"last_query_date TEXT, " +
				"sort_field_value INTEGER);";

		// Same five-column list shape as contacts, customers and leads. The detail table for this
		// object is declared further down, after the agenda list. Neither table references the
		// other, so that order has no effect.
		String displayOpportunitiyListTable = "CREATE TABLE IF NOT EXISTS '" + ListHelper.getListTableName(AppConstants.OBJECT_OPPORTUNITIES) + "'" +
				"(list_identifier TEXT, " +
				"object_id INTEGER, " +
				"_id INTEGER, " +
				"last_query_date TEXT, " +
				"sort_field_value INTEGER);";

		// The name here is a fixed literal rather than a ListHelper value, and the table adds
		// object_data so each list row carries its own payload. dropAllTables and
		// deleteAllRecordsFromTables repeat the literal "calllog_list", so renaming the table
		// means changing all three places.
		String callLogListTable = "CREATE TABLE IF NOT EXISTS calllog_list" +
				"(list_identifier TEXT, " +
				"object_id INTEGER, " +
				"_id INTEGER, " +
				"object_data TEXT, " +
				"last_query_date TEXT, " +
				"sort_field_value INTEGER);";

		// event_list, task_list, followups_list, notes_list and document_list all share this
		// fixed-name, six-column shape, object_data included.
		String eventListTable = "CREATE TABLE IF NOT EXISTS event_list" +
				"(list_identifier TEXT, " +
				"object_id INTEGER, " +
				"_id INTEGER, " +
				"object_data TEXT, " +
				"last_query_date TEXT, " +
				"sort_field_value INTEGER);";

		String taskListTable = "CREATE TABLE IF NOT EXISTS task_list" +
				"(list_identifier TEXT, " +
				"object_id INTEGER, " +
				"_id INTEGER, " +
				"object_data TEXT, " +
				"last_query_date TEXT, " +
				"sort_field_value INTEGER);";

		String followUpListTable = "CREATE TABLE IF NOT EXISTS followups_list" +
				"(list_identifier TEXT, " +
				"object_id INTEGER, " +
				"_id INTEGER, " +
				"object_data TEXT, " +
				"last_query_date TEXT, " +
				"sort_field_value INTEGER);";

		String notesListTable = "CREATE TABLE IF NOT EXISTS notes_list" +
				"(list_identifier TEXT, " +
				"object_id INTEGER, " +
				"_id INTEGER, " +
				"object_data TEXT, " +
				"last_query_date TEXT, " +
				"sort_field_value INTEGER);";

		String documentsListTable = "CREATE TABLE IF NOT EXISTS document_list" +
				"(list_identifier TEXT, " +
				"object_id INTEGER, " +
				"_id INTEGER, " +
				"object_data TEXT, " +
				"last_query_date TEXT, " +
				"sort_field_value INTEGER);";

		// Detail tables hold only object_id, _id and object_data, with no key or unique
		// constraint. Inserting the same _id twice keeps both rows, so a writer that wants one row
		// per object must remove or update the old row first.
		String displayContactTable = "CREATE TABLE IF NOT EXISTS '" + ListHelper.getDetailTableName(AppConstants.OBJECT_CONTACTS) + "'" +
				"(object_id INTEGER, " +
				"_id INTEGER, " +
				"object_data TEXT);";

		String displayCustomerTable = "CREATE TABLE IF NOT EXISTS '" + ListHelper.getDetailTableName(AppConstants.OBJECT_CUSTOMERS) + "'" +
				"(object_id INTEGER, " +
				"_id INTEGER, " +
				"object_data TEXT);";

		String displayLeadTable = "CREATE TABLE IF NOT EXISTS '" + ListHelper.getDetailTableName(AppConstants.OBJECT_LEADS) + "'" +
				"(object_id INTEGER, " +
				"_id INTEGER, " +
				"object_data TEXT);";

		// The agenda list follows the fixed-name, six-column shape of the activity lists,
		// object_data included.
		String displayAgendaListTable = "CREATE TABLE IF NOT EXISTS myagenda_list" +
				"(list_identifier TEXT, " +
				"object_id INTEGER, " +
				"_id INTEGER, " +
				"object_data TEXT, " +
				"last_query_date TEXT, " +
				"sort_field_value INTEGER);";

		String displayOpportunitiyTable = "CREATE TABLE IF NOT EXISTS '" + ListHelper.getDetailTableName(AppConstants.OBJECT_OPPORTUNITIES) + "'" +
												"(object_id INTEGER, " +
												"_id INTEGER, " +
												"object_data TEXT);";

		// The email list takes its name from ListHelper like the object lists do, but it carries
		// object_data like the fixed-name lists. It is paired with the email detail table below.
		String emailListTable = "CREATE TABLE IF NOT EXISTS '" + ListHelper.getListTableName(AppConstants.OBJECT_EMAIL) + "'" +
				"(list_identifier TEXT, " +
				"object_id INTEGER, " +
				"_id INTEGER, " +
				"object_data TEXT, " +
				"last_query_date TEXT, " +
				"sort_field_value INTEGER);";

		String emailDetailTable = "CREATE TABLE IF NOT EXISTS '" + ListHelper.getDetailTableName(AppConstants.OBJECT_EMAIL) + "'" +
				"(object_id INTEGER, " +
				"_id INTEGER, " +
				"object_data TEXT);";

			// _id INTEGER PRIMARY KEY makes _id the rowid, so each territory row is found by it
			// directly and a duplicate _id is rejected. has_child becomes 0 when an insert leaves
			// it out. is_enabled has no default and becomes null when omitted.
			String territoryListTable = "CREATE TABLE IF NOT EXISTS territory_list" +
				"(_id INTEGER PRIMARY KEY, " +
				"territory_id INTEGER, " +
				"territory_name TEXT, " +
				"is_enabled INTEGER, " +
				"parent_territory_id INTEGER, " +
				"has_child INTEGER DEFAULT 0);";

		/** Sort details **/

		String sortDetails = "CREATE TABLE IF NOT EXISTS object_sort(" +
				"_id INTEGER PRIMARY KEY AUTOINCREMENT," +
				"object_id INTEGER, " +
				"sort_column_name TEXT, " +
				"sort_column TEXT, " +
				"sort_column_type TEXT, " +
				"sort_field_type TEXT, " +
				"list_identifier TEXT, " +
				"sort_order TEXT," +
				"sort_type TEXT," +
				"sort_range_id INTEGER);";

		// The object_sort table above uses an AUTOINCREMENT _id. This table's _id is a plain
		// INTEGER with no key, so several rows may share one _id, for example one for each
		// sortable column.
		String sortColumn = "CREATE TABLE IF NOT EXISTS object_sort_column" +
				"(_id INTEGER, " +
				"sort_column_name TEXT, " +
				"sort_column TEXT);";

		// From cases down to custom objects, every object type gets the same pair: a five-column
		// list table and a three-column detail table, both named by ListHelper. Adding an object
		// type safely needs a CREATE here, a matching DROP in dropAllTables, a delete step in
		// deleteAllRecordsFromTables, and a raised schema version so that existing installs run
		// onUpgrade.
		String cases_list_table = "CREATE TABLE IF NOT EXISTS '" + ListHelper.getListTableName(AppConstants.OBJECT_CASES) + "'" +
				"(list_identifier TEXT, " +
				"object_id INTEGER, " +
				"_id INTEGER, " +
				"last_query_date TEXT, " +
				"sort_field_value INTEGER);";

		String cases_detail_table = "CREATE TABLE IF NOT EXISTS '" + ListHelper.getDetailTableName(AppConstants.OBJECT_CASES) + "'" +
				"(object_id INTEGER, " +
				"_id INTEGER, " +
				"object_data TEXT);";

		String expense_list_table = "CREATE TABLE IF NOT EXISTS '" + ListHelper.getListTableName(AppConstants.OBJECT_EXPENSE_REPORT) + "'" +
				"(list_identifier TEXT, " +
				"object_id INTEGER, " +
				"_id INTEGER, " +
				"last_query_date TEXT, " +
				"sort_field_value INTEGER);";

		String expense_detail_table = "CREATE TABLE IF NOT EXISTS '" + ListHelper.getDetailTableName(AppConstants.OBJECT_EXPENSE_REPORT) + "'" +
				"(object_id INTEGER, " +
				"_id INTEGER, " +
				"object_data TEXT);";

		String invoice_list_table = "CREATE TABLE IF NOT EXISTS '" + ListHelper.getListTableName(AppConstants.OBJECT_INVOICE) + "'" +
				"(list_identifier TEXT, " +
				"object_id INTEGER, " +
				"_id INTEGER, " +
				"last_query_date TEXT, " +
				"sort_field_value INTEGER);";

		String invoice_detail_table = "CREATE TABLE IF NOT EXISTS '" + ListHelper.getDetailTableName(AppConstants.OBJECT_INVOICE) + "'" +
				"(object_id INTEGER, " +
				"_id INTEGER, " +
				"object_data TEXT);";

		String estimate_list_table = "CREATE TABLE IF NOT EXISTS '" + ListHelper.getListTableName(AppConstants.OBJECT_ESTIMATES) + "'" +
				"(list_identifier TEXT, " +
				"object_id INTEGER, " +
				"_id INTEGER, " +
				"last_query_date TEXT, " +
				"sort_field_value INTEGER);";

		String estimate_detail_table = "CREATE TABLE IF NOT EXISTS '" + ListHelper.getDetailTableName(AppConstants.OBJECT_ESTIMATES) + "'" +
				"(object_id INTEGER, " +
				"_id INTEGER, " +
				"object_data TEXT);";

		String properties_list_table = "CREATE TABLE IF NOT EXISTS '" + ListHelper.getListTableName(AppConstants.OBJECT_PROPERTIES) + "'" +
				"(list_identifier TEXT, " +
				"object_id INTEGER, " +
				"_id INTEGER, " +
				"last_query_date TEXT, " +
				"sort_field_value INTEGER);";

		String properties_detail_table = "CREATE TABLE IF NOT EXISTS '" + ListHelper.getDetailTableName(AppConstants.OBJECT_PROPERTIES) + "'" +
				"(object_id INTEGER, " +
				"_id INTEGER, " +
				"object_data TEXT);";

		// OBJECT_WORKODERS is the constant's name as spelled in AppConstants. The same spelling
		// must be used in the drop and delete steps so that all three resolve to the same
		// ListHelper table name.
		String work_orders_list_table = "CREATE TABLE IF NOT EXISTS '" + ListHelper.getListTableName(AppConstants.OBJECT_WORKODERS) + "'" +
				"(list_identifier TEXT, " +
				"object_id INTEGER, " +
				"_id INTEGER, " +
				"last_query_date TEXT, " +
				"sort_field_value INTEGER);";

		String work_orders_detail_table = "CREATE TABLE IF NOT EXISTS '" + ListHelper.getDetailTableName(AppConstants.OBJECT_WORKODERS) + "'" +
				"(object_id INTEGER, " +
				"_id INTEGER, " +
				"object_data TEXT);";

		String timesheets_list_table = "CREATE TABLE IF NOT EXISTS '" + ListHelper.getListTableName(AppConstants.OBJECT_TIMESHEETS) + "'" +
				"(list_identifier TEXT, " +
				"object_id INTEGER, " +
				"_id INTEGER, " +
				"last_query_date TEXT, " +
				"sort_field_value INTEGER);";

		String timesheets_detail_table = "CREATE TABLE IF NOT EXISTS '" + ListHelper.getDetailTableName(AppConstants.OBJECT_TIMESHEETS) + "'" +
				"(object_id INTEGER, " +
				"_id INTEGER, " +
				"object_data TEXT);";

		String orders_list_table = "CREATE TABLE IF NOT EXISTS '" + ListHelper.getListTableName(AppConstants.OBJECT_ORDERS) + "'" +
				"(list_identifier TEXT, " +
				"object_id INTEGER, " +
				"_id INTEGER, " +
				"last_query_date TEXT, " +
				"sort_field_value INTEGER);";

		String orders_detail_table = "CREATE TABLE IF NOT EXISTS '" + ListHelper.getDetailTableName(AppConstants.OBJECT_ORDERS) + "'" +
				"(object_id INTEGER, " +
				"_id INTEGER, " +
				"object_data TEXT);";

		String projects_list_table = "CREATE TABLE IF NOT EXISTS '" + ListHelper.getListTableName(AppConstants.OBJECT_PROJECTS) + "'" +
				"(list_identifier TEXT, " +
				"object_id INTEGER, " +
				"_id INTEGER, " +
				"last_query_date TEXT, " +
				"sort_field_value INTEGER);";

		String projects_detail_table = "CREATE TABLE IF NOT EXISTS '" + ListHelper.getDetailTableName(AppConstants.OBJECT_PROJECTS) + "'" +
				"(object_id INTEGER, " +
				"_id INTEGER, " +
				"object_data TEXT);";

		String supplier_list_table = "CREATE TABLE IF NOT EXISTS '" + ListHelper.getListTableName(AppConstants.OBJECT_SUPPLIER) + "'" +
				"(list_identifier TEXT, " +
				"object_id INTEGER, " +
				"_id INTEGER, " +
				"last_query_date TEXT, " +
				"sort_field_value INTEGER);";

		String supplier_detail_table = "CREATE TABLE IF NOT EXISTS '" + ListHelper.getDetailTableName(AppConstants.OBJECT_SUPPLIER) + "'" +
				"(object_id INTEGER, " +
				"_id INTEGER, " +
				"object_data TEXT);";

		String inventory_list_table = "CREATE TABLE IF NOT EXISTS '" + ListHelper.getListTableName(AppConstants.OBJECT_INVENTORY_MANAGEMENT) + "'" +
				"(list_identifier TEXT, " +
				"object_id INTEGER, " +
				"_id INTEGER, " +
				"last_query_date TEXT, " +
				"sort_field_value INTEGER);";

		String inventory_detail_table = "CREATE TABLE IF NOT EXISTS '" + ListHelper.getDetailTableName(AppConstants.OBJECT_INVENTORY_MANAGEMENT) + "'" +
				"(object_id INTEGER, " +
				"_id INTEGER, " +
				"object_data TEXT);";

		// Variable names such as purchare_order_list_table are local only. The table name comes
		// from OBJECT_PURCHASE_ORDERS through ListHelper.
		String purchare_order_list_table = "CREATE TABLE IF NOT EXISTS '" + ListHelper.getListTableName(AppConstants.OBJECT_PURCHASE_ORDERS) + "'" +
				"(list_identifier TEXT, " +
				"object_id INTEGER, " +
				"_id INTEGER, " +
				"last_query_date TEXT, " +
				"sort_field_value INTEGER);";

		String purchare_order_detail_table = "CREATE TABLE IF NOT EXISTS '" + ListHelper.getDetailTableName(AppConstants.OBJECT_PURCHASE_ORDERS) + "'" +
				"(object_id INTEGER, " +
				"_id INTEGER, " +
				"object_data TEXT);";

		String move_transaction_list_table = "CREATE TABLE IF NOT EXISTS '" + ListHelper.getListTableName(AppConstants.OBJECT_MOVE_TRANSACTION) + "'" +
				"(list_identifier TEXT, " +
				"object_id INTEGER, " +
				"_id INTEGER, " +
				"last_query_date TEXT, " +
				"sort_field_value INTEGER);";

		String move_transaction_detail_table = "CREATE TABLE IF NOT EXISTS '" + ListHelper.getDetailTableName(AppConstants.OBJECT_MOVE_TRANSACTION) + "'" +
				"(object_id INTEGER, " +
				"_id INTEGER, " +
				"object_data TEXT);";

		String receiving_list_table = "CREATE TABLE IF NOT EXISTS '" + ListHelper.getListTableName(AppConstants.OBJECT_RECEIVING) + "'" +
				"(list_identifier TEXT, " +
				"object_id INTEGER, " +
				"_id INTEGER, " +
				"last_query_date TEXT, " +
				"sort_field_value INTEGER);";

		String receiving_detail_table = "CREATE TABLE IF NOT EXISTS '" + ListHelper.getDetailTableName(AppConstants.OBJECT_RECEIVING) + "'" +
				"(object_id INTEGER, " +
				"_id INTEGER, " +
				"object_data TEXT);";

		String sales_return_list_table = "CREATE TABLE IF NOT EXISTS '" + ListHelper.getListTableName(AppConstants.OBJECT_SALES_RETURN) + "'" +
				"(list_identifier TEXT, " +
				"object_id INTEGER, " +
				"_id INTEGER, " +
				"last_query_date TEXT, " +
				"sort_field_value INTEGER);";

		String sales_return_detail_table = "CREATE TABLE IF NOT EXISTS '" + ListHelper.getDetailTableName(AppConstants.OBJECT_SALES_RETURN) + "'" +
				"(object_id INTEGER, " +
				"_id INTEGER, " +
				"object_data TEXT);";

		// Custom objects use a single list and detail pair, named from the OBJECT_CUSTOM constant,
		// unless ListHelper splits them by some other means not shown here.
		String custom_list_table = "CREATE TABLE IF NOT EXISTS '" + ListHelper.getListTableName(AppConstants.OBJECT_CUSTOM) + "'" +
				"(list_identifier TEXT, " +
				"object_id INTEGER, " +
				"_id INTEGER, " +
				"last_query_date TEXT, " +
				"sort_field_value INTEGER);";

		String custom_detail_table = "CREATE TABLE IF NOT EXISTS '" + ListHelper.getDetailTableName(AppConstants.OBJECT_CUSTOM) + "'" +
				"(object_id INTEGER, " +
				"_id INTEGER, " +
				"object_data TEXT);";

		// Each statement is compiled and executed on its own. The library runs onCreate inside one
		// transaction before it records the version, so if any CREATE throws, the tables made so
		// far are rolled back and the version stays unset. The next open then tries onCreate
		// again.
		db.compileStatement(userDataWithLabelDataQuery).execute();
		db.compileStatement(tableObjectConfigData).execute();
		db.compileStatement(tableAppComCountries).execute();
		db.compileStatement(tableAppComStates).execute();
		db.compileStatement(tableAppComDistrict).execute();
		db.compileStatement(tableSubordinates).execute();
		// If ListHelper ever returned the same name for two object types, IF NOT EXISTS would
		// quietly keep whichever definition ran first, and the second CREATE would do nothing.
		db.compileStatement(displayContactListTable).execute();
		db.compileStatement(displayCustomerListTable).execute();
		db.compileStatement(displayLeadListTable).execute();
		db.compileStatement(displayOpportunitiyListTable).execute();
		db.compileStatement(callLogListTable).execute();
		db.compileStatement(eventListTable).execute();
		db.compileStatement(taskListTable).execute();
		db.compileStatement(followUpListTable).execute();
		db.compileStatement(notesListTable).execute();
		db.compileStatement(documentsListTable).execute();
		db.compileStatement(displayContactTable).execute();
		db.compileStatement(displayCustomerTable).execute();
		db.compileStatement(displayLeadTable).execute();
		db.compileStatement(displayAgendaListTable).execute();
		db.compileStatement(displayOpportunitiyTable).execute();
		db.compileStatement(emailListTable).execute();
		db.compileStatement(emailDetailTable).execute();
		db.compileStatement(territoryListTable).execute();
		db.compileStatement(sortDetails).execute();
		db.compileStatement(sortColumn).execute();
		db.compileStatement(cases_list_table).execute();
		db.compileStatement(cases_detail_table).execute();
		db.compileStatement(expense_list_table).execute();
		db.compileStatement(expense_detail_table).execute();
		db.compileStatement(invoice_list_table).execute();
		db.compileStatement(invoice_detail_table).execute();
		db.compileStatement(estimate_list_table).execute();
		db.compileStatement(estimate_detail_table).execute();
		db.compileStatement(properties_list_table).execute();
		db.compileStatement(properties_detail_table).execute();
		db.compileStatement(work_orders_list_table).execute();
		db.compileStatement(work_orders_detail_table).execute();
		db.compileStatement(timesheets_list_table).execute();
		db.compileStatement(timesheets_detail_table).execute();
		db.compileStatement(orders_list_table).execute();
		db.compileStatement(orders_detail_table).execute();
		db.compileStatement(projects_list_table).execute();
		db.compileStatement(projects_detail_table).execute();
		db.compileStatement(supplier_list_table).execute();
		db.compileStatement(supplier_detail_table).execute();
		db.compileStatement(inventory_list_table).execute();
		db.compileStatement(inventory_detail_table).execute();
		db.compileStatement(purchare_order_list_table).execute();
		db.compileStatement(purchare_order_detail_table).execute();
		db.compileStatement(move_transaction_list_table).execute();
		db.compileStatement(move_transaction_detail_table).execute();
		db.compileStatement(receiving_list_table).execute();
		db.compileStatement(receiving_detail_table).execute();
		db.compileStatement(sales_return_list_table).execute();
		db.compileStatement(sales_return_detail_table).execute();
		db.compileStatement(custom_list_table).execute();
		db.compileStatement(custom_detail_table).execute();

		/** activity configuration table **/
		String tableActivityConfigData =  "CREATE TABLE IF NOT EXISTS activityconfigdata(id INTEGER PRIMARY KEY AUTOINCREMENT, object_id INTEGER, firm_id INTEGER, config_data TEXT);";
		// This table has the same shape as appconfigdata without the label_data column. It is
		// created after the object tables, but nothing refers to it, so its position has no
		// effect.
		db.compileStatement(tableActivityConfigData).execute();


		/** offline data table **/
		String tableOfflineData =  "CREATE TABLE IF NOT EXISTS offlineTable(id INTEGER PRIMARY KEY AUTOINCREMENT, TableName TEXT, firm_id INTEGER, repsonse_data TEXT);";
		// The column names TableName and repsonse_data are used exactly as written here, so any
		// query against this table must use the same spellings.
		db.compileStatement(tableOfflineData).execute();
	}

	/**
	 * oldVersion and newVersion are not read, so every upgrade is a full wipe whatever the gap.
	 * Going from 21 to 22 and going from 5 to 22 both end with empty, freshly made tables, and
	 * cached data has to be fetched again. The library runs this inside its transaction, like
	 * onCreate.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Dropping must come before creating. onCreate's CREATE TABLE IF NOT EXISTS would skip any
		// table still present, and that table would keep its old columns under the new version
		// number.
		dropAllTables(db);
		// This rebuilds the current schema in the same transaction, so the upgraded file never
		// ends up with the version raised but tables missing.
		onCreate(db);
	}

	/*
         * Drop all the tables while upgrading the DB to new version.
         */
	private void dropAllTables(SQLiteDatabase db) {

		// Drop User Data Tables.
		db.compileStatement("DROP TABLE IF EXISTS appuserdata").execute();

		// Drop the App configuration Tables.
		db.compileStatement("DROP TABLE IF EXISTS appconfigdata").execute();
		// Each table that onCreate makes has a matching DROP here. A new table added to onCreate
		// needs a DROP too, or it will survive upgrades with its old columns.
		db.compileStatement("DROP TABLE IF EXISTS appComCountries").execute();
		db.compileStatement("DROP TABLE IF EXISTS appcomstates").execute();
		db.compileStatement("DROP TABLE IF EXISTS appcomdistrict").execute();
		db.compileStatement("DROP TABLE IF EXISTS subordinates").execute();

		// Drop CRM related Tables.
		db.compileStatement("DROP TABLE IF EXISTS '" + ListHelper.getListTableName(AppConstants.OBJECT_CONTACTS) + "'").execute();
		db.compileStatement("DROP TABLE IF EXISTS '" + ListHelper.getListTableName(AppConstants.OBJECT_CUSTOMERS) + "'").execute();
		db.compileStatement("DROP TABLE IF EXISTS '" + ListHelper.getListTableName(AppConstants.OBJECT_LEADS) + "'").execute();
		db.compileStatement("DROP TABLE IF EXISTS '" + ListHelper.getListTableName(AppConstants.OBJECT_OPPORTUNITIES) + "'").execute();
		// These literals must match the fixed names used in onCreate character for character. DROP
		// TABLE IF EXISTS gives no error on a mismatch, so a typo only shows up later as a table
		// that survives the upgrade.
		db.compileStatement("DROP TABLE IF EXISTS calllog_list").execute();
		db.compileStatement("DROP TABLE IF EXISTS event_list").execute();
		db.compileStatement("DROP TABLE IF EXISTS task_list").execute();
		db.compileStatement("DROP TABLE IF EXISTS followups_list").execute();
		db.compileStatement("DROP TABLE IF EXISTS notes_list").execute();
		db.compileStatement("DROP TABLE IF EXISTS document_list").execute();
		db.compileStatement("DROP TABLE IF EXISTS '" + ListHelper.getDetailTableName(AppConstants.OBJECT_CONTACTS) + "'").execute();
		db.compileStatement("DROP TABLE IF EXISTS '" + ListHelper.getDetailTableName(AppConstants.OBJECT_CUSTOMERS) + "'").execute();
		db.compileStatement("DROP TABLE IF EXISTS '" + ListHelper.getDetailTableName(AppConstants.OBJECT_LEADS) + "'").execute();
		db.compileStatement("DROP TABLE IF EXISTS '" + ListHelper.getDetailTableName(AppConstants.OBJECT_OPPORTUNITIES) + "'").execute();
		db.compileStatement("DROP TABLE IF EXISTS myagenda_list").execute();
		db.compileStatement("DROP TABLE IF EXISTS '" + ListHelper.getListTableName(AppConstants.OBJECT_EMAIL) + "'").execute();
		db.compileStatement("DROP TABLE IF EXISTS '" + ListHelper.getDetailTableName(AppConstants.OBJECT_EMAIL) + "'").execute();
		// The territory, sort and sort-column tables are dropped here, though
		// deleteAllRecordsFromTables does not clear territory_list.
		db.compileStatement("DROP TABLE IF EXISTS territory_list").execute();
		db.compileStatement("DROP TABLE IF EXISTS object_sort").execute();
		db.compileStatement("DROP TABLE IF EXISTS object_sort_column").execute();
		db.compileStatement("DROP TABLE IF EXISTS '" + ListHelper.getListTableName(AppConstants.OBJECT_CASES) + "'").execute();
		db.compileStatement("DROP TABLE IF EXISTS '" + ListHelper.getDetailTableName(AppConstants.OBJECT_CASES) + "'").execute();
		db.compileStatement("DROP TABLE IF EXISTS '" + ListHelper.getListTableName(AppConstants.OBJECT_EXPENSE_REPORT) + "'").execute();
		db.compileStatement("DROP TABLE IF EXISTS '" + ListHelper.getDetailTableName(AppConstants.OBJECT_EXPENSE_REPORT) + "'").execute();
		db.compileStatement("DROP TABLE IF EXISTS '" + ListHelper.getListTableName(AppConstants.OBJECT_INVOICE) + "'").execute();
		db.compileStatement("DROP TABLE IF EXISTS '" + ListHelper.getDetailTableName(AppConstants.OBJECT_INVOICE) + "'").execute();

		// The remaining list and detail pairs are dropped in the same order in which onCreate
		// declares them. Since no table in these pairs references another, the order only matters
		// for reading.
		db.compileStatement("DROP TABLE IF EXISTS '" + ListHelper.getListTableName(AppConstants.OBJECT_ESTIMATES) + "'").execute();
		db.compileStatement("DROP TABLE IF EXISTS '" + ListHelper.getDetailTableName(AppConstants.OBJECT_ESTIMATES) + "'").execute();
		db.compileStatement("DROP TABLE IF EXISTS '" + ListHelper.getListTableName(AppConstants.OBJECT_PROPERTIES) + "'").execute();
		db.compileStatement("DROP TABLE IF EXISTS '" + ListHelper.getDetailTableName(AppConstants.OBJECT_PROPERTIES) + "'").execute();
		db.compileStatement("DROP TABLE IF EXISTS '" + ListHelper.getListTableName(AppConstants.OBJECT_WORKODERS) + "'").execute();
		db.compileStatement("DROP TABLE IF EXISTS '" + ListHelper.getDetailTableName(AppConstants.OBJECT_WORKODERS) + "'").execute();
		db.compileStatement("DROP TABLE IF EXISTS '" + ListHelper.getListTableName(AppConstants.OBJECT_TIMESHEETS) + "'").execute();
		db.compileStatement("DROP TABLE IF EXISTS '" + ListHelper.getDetailTableName(AppConstants.OBJECT_TIMESHEETS) + "'").execute();
		db.compileStatement("DROP TABLE IF EXISTS '" + ListHelper.getListTableName(AppConstants.OBJECT_ORDERS) + "'").execute();
		db.compileStatement("DROP TABLE IF EXISTS '" + ListHelper.getDetailTableName(AppConstants.OBJECT_ORDERS) + "'").execute();
		db.compileStatement("DROP TABLE IF EXISTS '" + ListHelper.getListTableName(AppConstants.OBJECT_PROJECTS) + "'").execute();
		db.compileStatement("DROP TABLE IF EXISTS '" + ListHelper.getDetailTableName(AppConstants.OBJECT_PROJECTS) + "'").execute();
		db.compileStatement("DROP TABLE IF EXISTS '" + ListHelper.getListTableName(AppConstants.OBJECT_SUPPLIER) + "'").execute();
		db.compileStatement("DROP TABLE IF EXISTS '" + ListHelper.getDetailTableName(AppConstants.OBJECT_SUPPLIER) + "'").execute();
		db.compileStatement("DROP TABLE IF EXISTS '" + ListHelper.getListTableName(AppConstants.OBJECT_INVENTORY_MANAGEMENT) + "'").execute();
		db.compileStatement("DROP TABLE IF EXISTS '" + ListHelper.getDetailTableName(AppConstants.OBJECT_INVENTORY_MANAGEMENT) + "'").execute();
		db.compileStatement("DROP TABLE IF EXISTS '" + ListHelper.getListTableName(AppConstants.OBJECT_PURCHASE_ORDERS) + "'").execute();
		db.compileStatement("DROP TABLE IF EXISTS '" + ListHelper.getDetailTableName(AppConstants.OBJECT_PURCHASE_ORDERS) + "'").execute();
		db.compileStatement("DROP TABLE IF EXISTS '" + ListHelper.getListTableName(AppConstants.OBJECT_MOVE_TRANSACTION) + "'").execute();
		db.compileStatement("DROP TABLE IF EXISTS '" + ListHelper.getDetailTableName(AppConstants.OBJECT_MOVE_TRANSACTION) + "'").execute();
		db.compileStatement("DROP TABLE IF EXISTS '" + ListHelper.getListTableName(AppConstants.OBJECT_RECEIVING) + "'").execute();
		db.compileStatement("DROP TABLE IF EXISTS '" + ListHelper.getDetailTableName(AppConstants.OBJECT_RECEIVING) + "'").execute();
		db.compileStatement("DROP TABLE IF EXISTS '" + ListHelper.getListTableName(AppConstants.OBJECT_SALES_RETURN) + "'").execute();
		db.compileStatement("DROP TABLE IF EXISTS '" + ListHelper.getDetailTableName(AppConstants.OBJECT_SALES_RETURN) + "'").execute();
		db.compileStatement("DROP TABLE IF EXISTS '" + ListHelper.getListTableName(AppConstants.OBJECT_CUSTOM) + "'").execute();
		db.compileStatement("DROP TABLE IF EXISTS '" + ListHelper.getDetailTableName(AppConstants.OBJECT_CUSTOM) + "'").execute();


		// onCreate makes no table named config_data, so on a schema built by this class this
		// statement finds nothing and does nothing.
		db.compileStatement("DROP TABLE IF EXISTS 'config_data'").execute();

		// activityconfigdata and offlineTable are dropped last, matching the two tables that
		// onCreate creates after its main batch.
		db.compileStatement("DROP TABLE IF EXISTS activityconfigdata").execute();

		/* drop offline data table **/
		db.compileStatement("DROP TABLE IF EXISTS 'offlineTable'").execute();

	}

	/**
	 * This method is used to delete all the table data.
	 *
	 */
	 public void deleteAllRecordsFromTables() {
		// The database is opened through the helper held in AppAnalyticsUtil.dbHelper rather than
		// through this instance, so that field must be set before this is called. The passphrase
		// must be the one the file was created with, or SQLCipher cannot read it. If the stored
		// version is older, this open can itself run onUpgrade first.
		SQLiteDatabase sqLiteDatabase = AppAnalyticsUtil.dbHelper.getWritableDatabase("DB_PASSPHRASE_PLACEHOLDER");
		// Delete the user details.
		if(isTableExists(sqLiteDatabase, "appuserdata")) {
			// delete with a null where clause removes every row but keeps the table, its columns
			// and its AUTOINCREMENT counter. So the ids of later inserts carry on from the old
			// maximum.
			sqLiteDatabase.delete("appuserdata", null, null);
		}

		// Delete the Object configurations.
		if(isTableExists(sqLiteDatabase, "appconfigdata")) {
			sqLiteDatabase.delete("appconfigdata", null, null);
		}

		// Delete the states if exists.
		if(isTableExists(sqLiteDatabase, "appcomstates")) {
			// States and districts are cleared, but appComCountries gets no delete step in this
			// method, so country rows stay.
			sqLiteDatabase.delete("appcomstates", null, null);
		}

		// Delete the district if exists.
		if(isTableExists(sqLiteDatabase, "appcomdistrict")) {
			sqLiteDatabase.delete("appcomdistrict", null, null);
		}

		// Delete the subordinates if exists.
		if(isTableExists(sqLiteDatabase, "subordinates")) {
			sqLiteDatabase.delete("subordinates", null, null);
		}

		// Delete the object sort details if exists.
		if(isTableExists(sqLiteDatabase, "object_sort")) {
			// isTableExists receives the bare name because sqlite_master stores names without
			// quotes, while delete receives the quoted form that the CREATE used. Passing
			// "'object_sort'" to isTableExists would match no row, return false and skip the
			// delete.
			sqLiteDatabase.delete("'object_sort'", null, null);
		}

		// Delete the object sort data if exists.
		if(isTableExists(sqLiteDatabase, "object_sort_column")) {
			sqLiteDatabase.delete("'object_sort_column'", null, null);
		}

		/** Delete CRM tables.**/

		// Delete the call log list table if exists.
		if(isTableExists(sqLiteDatabase, "calllog_list")) {
			// The fixed-name activity lists are cleared one by one. Each keeps its own
			// isTableExists check, so a table missing from an older schema is skipped rather than
			// stopping the method with an exception.
			sqLiteDatabase.delete("calllog_list", null, null);
		}

		// Delete the event list table if exists.
		if(isTableExists(sqLiteDatabase, "event_list")) {
			sqLiteDatabase.delete("event_list", null, null);
		}

		// Delete the task list table if exists.
		if(isTableExists(sqLiteDatabase, "task_list")) {
			sqLiteDatabase.delete("task_list", null, null);
		}

		// Delete the follow up list table if exists.
		if(isTableExists(sqLiteDatabase, "followups_list")) {
			sqLiteDatabase.delete("followups_list", null, null);
		}

		// Delete the notes list table if exists.
		if(isTableExists(sqLiteDatabase, "notes_list")) {
			sqLiteDatabase.delete("notes_list", null, null);
		}

		// Delete the documents list table if exists.
		if(isTableExists(sqLiteDatabase, "document_list")) {
			sqLiteDatabase.delete("document_list", null, null);
		}

		if(isTableExists(sqLiteDatabase, "myagenda_list")) {
			sqLiteDatabase.delete("myagenda_list", null, null);
		}

		if(isTableExists(sqLiteDatabase, "myagenda_list")) {
			sqLiteDatabase.delete("myagenda_list", null, null);
		}

		// Delete the email list table and details table.
		if(isTableExists(sqLiteDatabase, ListHelper.getListTableName(AppConstants.OBJECT_EMAIL))) {
			// ListHelper is called twice here, once for the check and once for the delete. Both
			// calls must give the same name, or the check and the delete would refer to different
			// tables.
			sqLiteDatabase.delete("'" + ListHelper.getListTableName(AppConstants.OBJECT_EMAIL) + "'", null, null);
		}
		if(isTableExists(sqLiteDatabase, ListHelper.getDetailTableName(AppConstants.OBJECT_EMAIL))) {
			sqLiteDatabase.delete("'" + ListHelper.getDetailTableName(AppConstants.OBJECT_EMAIL) + "'", null, null);
		}

		// Delete the contact object list table and details table.
		if(isTableExists(sqLiteDatabase, ListHelper.getListTableName(AppConstants.OBJECT_CONTACTS))) {
			// The object pairs from contacts onward are cleared list first, then detail. This
			// repeats for each object type down to custom objects. The tables are independent, so
			// the order only affects reading.
			sqLiteDatabase.delete("'" + ListHelper.getListTableName(AppConstants.OBJECT_CONTACTS) + "'", null, null);
		}
		if(isTableExists(sqLiteDatabase, ListHelper.getDetailTableName(AppConstants.OBJECT_CONTACTS))) {
			sqLiteDatabase.delete("'" + ListHelper.getDetailTableName(AppConstants.OBJECT_CONTACTS) + "'", null, null);
		}

		// Delete the customer object list table and details table.
		if(isTableExists(sqLiteDatabase, ListHelper.getListTableName(AppConstants.OBJECT_CUSTOMERS))) {
			sqLiteDatabase.delete("'" + ListHelper.getListTableName(AppConstants.OBJECT_CUSTOMERS) + "'", null, null);
		}
		if(isTableExists(sqLiteDatabase, ListHelper.getDetailTableName(AppConstants.OBJECT_CUSTOMERS))) {
			sqLiteDatabase.delete("'" + ListHelper.getDetailTableName(AppConstants.OBJECT_CUSTOMERS) + "'", null, null);
		}

		// Delete the lead object list table and details table.
		if(isTableExists(sqLiteDatabase, ListHelper.getListTableName(AppConstants.OBJECT_LEADS))) {
			sqLiteDatabase.delete("'" + ListHelper.getListTableName(AppConstants.OBJECT_LEADS) + "'", null, null);
		}
		if(isTableExists(sqLiteDatabase, ListHelper.getDetailTableName(AppConstants.OBJECT_LEADS))) {
			sqLiteDatabase.delete("'" + ListHelper.getDetailTableName(AppConstants.OBJECT_LEADS) + "'", null, null);
		}

		// Delete the opportunity list table and detail table.
		if(isTableExists(sqLiteDatabase, ListHelper.getListTableName(AppConstants.OBJECT_OPPORTUNITIES))) {
			sqLiteDatabase.delete("'" + ListHelper.getListTableName(AppConstants.OBJECT_OPPORTUNITIES) + "'", null, null);
		}
		if(isTableExists(sqLiteDatabase, ListHelper.getDetailTableName(AppConstants.OBJECT_OPPORTUNITIES))) {
			sqLiteDatabase.delete("'" + ListHelper.getDetailTableName(AppConstants.OBJECT_OPPORTUNITIES) + "'", null, null);
		}

		// Delete the case list table and detail table.
		if(isTableExists(sqLiteDatabase, ListHelper.getListTableName(AppConstants.OBJECT_CASES))) {
			// Clearing the list and detail tables of each object type together keeps them
			// consistent with each other: no list row is left pointing at an _id whose detail row
			// is gone.
			sqLiteDatabase.delete("'" + ListHelper.getListTableName(AppConstants.OBJECT_CASES) + "'", null, null);
		}
		if(isTableExists(sqLiteDatabase, ListHelper.getDetailTableName(AppConstants.OBJECT_CASES))) {
			sqLiteDatabase.delete("'" + ListHelper.getDetailTableName(AppConstants.OBJECT_CASES) + "'", null, null);
		}

		// Delete the Expense list table and detail table.
		if(isTableExists(sqLiteDatabase, ListHelper.getListTableName(AppConstants.OBJECT_EXPENSE_REPORT))) {
			sqLiteDatabase.delete("'" + ListHelper.getListTableName(AppConstants.OBJECT_EXPENSE_REPORT) + "'", null, null);
		}
		if(isTableExists(sqLiteDatabase, ListHelper.getDetailTableName(AppConstants.OBJECT_EXPENSE_REPORT))) {
			sqLiteDatabase.delete("'" + ListHelper.getDetailTableName(AppConstants.OBJECT_EXPENSE_REPORT) + "'", null, null);
		}

		// Delete the invoice list table and detail table.
		if(isTableExists(sqLiteDatabase, ListHelper.getListTableName(AppConstants.OBJECT_INVOICE))) {
			sqLiteDatabase.delete("'" + ListHelper.getListTableName(AppConstants.OBJECT_INVOICE) + "'", null, null);
		}
		if(isTableExists(sqLiteDatabase, ListHelper.getDetailTableName(AppConstants.OBJECT_INVOICE))) {
			sqLiteDatabase.delete("'" + ListHelper.getDetailTableName(AppConstants.OBJECT_INVOICE) + "'", null, null);
		}

		// Delete the estimate list table and detail table.
		if(isTableExists(sqLiteDatabase, ListHelper.getListTableName(AppConstants.OBJECT_ESTIMATES))) {
			sqLiteDatabase.delete("'" + ListHelper.getListTableName(AppConstants.OBJECT_ESTIMATES) + "'", null, null);
		}
		if(isTableExists(sqLiteDatabase, ListHelper.getDetailTableName(AppConstants.OBJECT_ESTIMATES))) {
			sqLiteDatabase.delete("'" + ListHelper.getDetailTableName(AppConstants.OBJECT_ESTIMATES) + "'", null, null);
		}

		// Delete the properties list table and detail table.
		if(isTableExists(sqLiteDatabase, ListHelper.getListTableName(AppConstants.OBJECT_PROPERTIES))) {
			sqLiteDatabase.delete("'" + ListHelper.getListTableName(AppConstants.OBJECT_PROPERTIES) + "'", null, null);
		}
		if(isTableExists(sqLiteDatabase, ListHelper.getDetailTableName(AppConstants.OBJECT_PROPERTIES))) {
			sqLiteDatabase.delete("'" + ListHelper.getDetailTableName(AppConstants.OBJECT_PROPERTIES) + "'", null, null);
		}

		// Delete the work orders list table and detail table.
		if(isTableExists(sqLiteDatabase, ListHelper.getListTableName(AppConstants.OBJECT_WORKODERS))) {
			sqLiteDatabase.delete("'" + ListHelper.getListTableName(AppConstants.OBJECT_WORKODERS) + "'", null, null);
		}
		if(isTableExists(sqLiteDatabase, ListHelper.getDetailTableName(AppConstants.OBJECT_WORKODERS))) {
			sqLiteDatabase.delete("'" + ListHelper.getDetailTableName(AppConstants.OBJECT_WORKODERS) + "'", null, null);
		}

		// Delete the timesheets list table and detail table.
		if(isTableExists(sqLiteDatabase, ListHelper.getListTableName(AppConstants.OBJECT_TIMESHEETS))) {
			sqLiteDatabase.delete("'" + ListHelper.getListTableName(AppConstants.OBJECT_TIMESHEETS) + "'", null, null);
		}
		if(isTableExists(sqLiteDatabase, ListHelper.getDetailTableName(AppConstants.OBJECT_TIMESHEETS))) {
			sqLiteDatabase.delete("'" + ListHelper.getDetailTableName(AppConstants.OBJECT_TIMESHEETS) + "'", null, null);
		}

		// Delete the orders list table and detail table.
		if(isTableExists(sqLiteDatabase, ListHelper.getListTableName(AppConstants.OBJECT_ORDERS))) {
			sqLiteDatabase.delete("'" + ListHelper.getListTableName(AppConstants.OBJECT_ORDERS) + "'", null, null);
		}
		if(isTableExists(sqLiteDatabase, ListHelper.getDetailTableName(AppConstants.OBJECT_ORDERS))) {
			sqLiteDatabase.delete("'" + ListHelper.getDetailTableName(AppConstants.OBJECT_ORDERS) + "'", null, null);
		}

		// Delete the projects list table and detail table.
		if(isTableExists(sqLiteDatabase, ListHelper.getListTableName(AppConstants.OBJECT_PROJECTS))) {
			sqLiteDatabase.delete("'" + ListHelper.getListTableName(AppConstants.OBJECT_PROJECTS) + "'", null, null);
		}
		if(isTableExists(sqLiteDatabase, ListHelper.getDetailTableName(AppConstants.OBJECT_PROJECTS))) {
			sqLiteDatabase.delete("'" + ListHelper.getDetailTableName(AppConstants.OBJECT_PROJECTS) + "'", null, null);
		}

		// Delete the supplier list table and detail table.
		if(isTableExists(sqLiteDatabase, ListHelper.getListTableName(AppConstants.OBJECT_SUPPLIER))) {
			sqLiteDatabase.delete("'" + ListHelper.getListTableName(AppConstants.OBJECT_SUPPLIER) + "'", null, null);
		}
		if(isTableExists(sqLiteDatabase, ListHelper.getDetailTableName(AppConstants.OBJECT_SUPPLIER))) {
			sqLiteDatabase.delete("'" + ListHelper.getDetailTableName(AppConstants.OBJECT_SUPPLIER) + "'", null, null);
		}

		// Delete the inventory list table and detail table.
		if(isTableExists(sqLiteDatabase, ListHelper.getListTableName(AppConstants.OBJECT_INVENTORY_MANAGEMENT))) {
			// Inventory, purchase orders, move transactions, receiving and sales returns follow
			// the same guarded two-step delete.
			sqLiteDatabase.delete("'" + ListHelper.getListTableName(AppConstants.OBJECT_INVENTORY_MANAGEMENT) + "'", null, null);
		}
		if(isTableExists(sqLiteDatabase, ListHelper.getDetailTableName(AppConstants.OBJECT_INVENTORY_MANAGEMENT))) {
			sqLiteDatabase.delete("'" + ListHelper.getDetailTableName(AppConstants.OBJECT_INVENTORY_MANAGEMENT) + "'", null, null);
		}

		// Delete the purchase orders list table and detail table.
		if(isTableExists(sqLiteDatabase, ListHelper.getListTableName(AppConstants.OBJECT_PURCHASE_ORDERS))) {
			sqLiteDatabase.delete("'" + ListHelper.getListTableName(AppConstants.OBJECT_PURCHASE_ORDERS) + "'", null, null);
		}
		if(isTableExists(sqLiteDatabase, ListHelper.getDetailTableName(AppConstants.OBJECT_PURCHASE_ORDERS))) {
			sqLiteDatabase.delete("'" + ListHelper.getDetailTableName(AppConstants.OBJECT_PURCHASE_ORDERS) + "'", null, null);
		}

		// Delete the Move transactions table and detail
		if(isTableExists(sqLiteDatabase, ListHelper.getListTableName(AppConstants.OBJECT_MOVE_TRANSACTION))) {
			sqLiteDatabase.delete("'" + ListHelper.getListTableName(AppConstants.OBJECT_MOVE_TRANSACTION) + "'", null, null);
		}
		if(isTableExists(sqLiteDatabase, ListHelper.getDetailTableName(AppConstants.OBJECT_MOVE_TRANSACTION))) {
			sqLiteDatabase.delete("'" + ListHelper.getDetailTableName(AppConstants.OBJECT_MOVE_TRANSACTION) + "'", null, null);
		}

		// Delete the Receiving transactions table and detail
		if(isTableExists(sqLiteDatabase, ListHelper.getListTableName(AppConstants.OBJECT_RECEIVING))) {
			sqLiteDatabase.delete("'" + ListHelper.getListTableName(AppConstants.OBJECT_RECEIVING) + "'", null, null);
		}
		if(isTableExists(sqLiteDatabase, ListHelper.getDetailTableName(AppConstants.OBJECT_RECEIVING))) {
			sqLiteDatabase.delete("'" + ListHelper.getDetailTableName(AppConstants.OBJECT_RECEIVING) + "'", null, null);
		}


		// Delete the Sales return table and detail
		if(isTableExists(sqLiteDatabase, ListHelper.getListTableName(AppConstants.OBJECT_SALES_RETURN))) {
			sqLiteDatabase.delete("'" + ListHelper.getListTableName(AppConstants.OBJECT_SALES_RETURN) + "'", null, null);
		}
		if(isTableExists(sqLiteDatabase, ListHelper.getDetailTableName(AppConstants.OBJECT_SALES_RETURN))) {
			sqLiteDatabase.delete("'" + ListHelper.getDetailTableName(AppConstants.OBJECT_SALES_RETURN) + "'", null, null);
		}

		// Delete the Custom object table and detail
		if(isTableExists(sqLiteDatabase, ListHelper.getListTableName(AppConstants.OBJECT_CUSTOM))) {
			// The custom object pair is the last of the ListHelper-named tables cleared here.
			sqLiteDatabase.delete("'" + ListHelper.getListTableName(AppConstants.OBJECT_CUSTOM) + "'", null, null);
		}
		if(isTableExists(sqLiteDatabase, ListHelper.getDetailTableName(AppConstants.OBJECT_CUSTOM))) {
			sqLiteDatabase.delete("'" + ListHelper.getDetailTableName(AppConstants.OBJECT_CUSTOM) + "'", null, null);
		}

		// Activity configuration rows are removed along with the object configuration cleared near
		// the top of the method.
		if(isTableExists(sqLiteDatabase, "activityconfigdata")) {
			sqLiteDatabase.delete("activityconfigdata", null, null);
		}
		// Clearing offlineTable removes every stored response row. appComCountries and
		// territory_list get no delete step in this method, so their rows remain after it returns.
		if(isTableExists(sqLiteDatabase,"offlineTable")){
			sqLiteDatabase.delete("offlineTable",null,null);
		}

	}

	/**
	 * Returns true only when sqlite_master has at least one row whose tbl_name equals the given
	 * name. deleteAllRecordsFromTables calls it before every delete.
	 */
	private boolean isTableExists(SQLiteDatabase db, String tableName) {
		// A null database or name gives false straight away, so the caller skips its delete
		// instead of querying.
		if (db == null || tableName == null) {
			return false;
		}
		try {
			// The match uses =, which compares text case-sensitively even though SQLite table
			// names are not case-sensitive. For example, "appcomcountries" would return false for
			// the table created as appComCountries. Index and trigger rows carry their table's
			// name in tbl_name too, but they exist only while that table does.
			Cursor cursor = db.query("sqlite_master", new String[]{"tbl_name"}, "tbl_name =?", new String[]{tableName}, null, null, null);
			if (cursor != null) {
				try {
					// Any count above zero counts as present; duplicates from index rows do not
					// change the answer.
					if (cursor.getCount() > 0) {
						return true;
					}
				} finally {
					// The finally block closes the cursor even when the method returns true from
					// inside the try.
					cursor.close();
				}
			}
		}catch (Exception e) {
			// Any exception, such as a closed database, is reported as false, so the caller
			// quietly skips that table instead of failing.
			return false;
		}

		// This return is reached when the cursor is null or when no row matched.
		return false;
	}
}
