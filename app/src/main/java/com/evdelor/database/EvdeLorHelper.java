/*
 * Keeps the app's local SQLite store behind one shared SQLiteOpenHelper: a registration row for
 * the signed-in user, a call log, a country dialling-code list, departments, employees and
 * telecodes. getInstance hands out the single helper. The framework calls onCreate on the first
 * open and onUpgrade when DATABASE_VERSION rises, and both lead to createDatabase, which builds
 * the tables and seeds the country list. The register setters and getters share one rule:
 * RegisterTB holds the current user's row, because insertRegisterDB empties it before inserting
 * and the readers take the first row. Many methods open the database themselves, catch exceptions
 * and return a fallback such as "0" or "" instead of throwing, and many are synchronized on the
 * singleton so that reads and writes from different threads do not interleave.
 */
package com.evdelor.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.evdelor.model.DepartmentModel;
import com.evdelor.model.EmployeeModel;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Database helper class
 * 
 */
public class EvdeLorHelper extends SQLiteOpenHelper {
	Context context;
	/**
	 * File name of the database. Changing it makes the helper open a new, empty file, where
	 * onCreate runs again; the rows in the old file are no longer read.
	 */
	public static final String DATABASE_NAME = "mwhitebills.db";
	/**
	 * The one helper shared by every caller. getInstance creates it on the first call and never
	 * resets it.
	 */
	private static EvdeLorHelper instance;
	/**
	 * Synchronized so that two threads calling at the same moment cannot both see null and build
	 * two helpers. The application context is stored because the helper lives as long as the
	 * process, so it should not hold a shorter-lived context such as an Activity.
	 */
	public static synchronized EvdeLorHelper getInstance(Context context) {

		if (instance == null) {

			instance = new EvdeLorHelper(context.getApplicationContext());
		}
		return instance;
	}
	/**
	 * When this value rises above the version stored in an existing database, SQLiteOpenHelper
	 * calls onUpgrade on the next open. That drops and rebuilds most tables, so the registration,
	 * logs, departments and employees stored on the device are lost.
	 */
	public static final int DATABASE_VERSION =2;
	/**
	 * Private, so the only way to get a helper is through getInstance. The null CursorFactory
	 * means queries return the default cursor type.
	 */
	private EvdeLorHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * The framework calls this only when the database file has no schema yet, which means the
	 * first open on a device. onUpgrade also calls it after dropping tables.
	 */
	public void onCreate(SQLiteDatabase db) {
		createDatabase(db);

	}

	/**
	 * To create the database and tables for database
	 * 
	 * @param db
	 *            : SQLiteDatabase object
	 */
	public synchronized void createDatabase(SQLiteDatabase db) {

		// Each CREATE statement runs in its own try block. A failure on one table is printed, and
		// the following tables and the country seeding still run.
		try {
			// mobile is declared unique. That is what lets insertRegisterDB fall back to an update
			// when an insert with an existing mobile is ignored. status has INTEGER affinity, so
			// numeric text written into it is stored as a number.
			String query = "CREATE TABLE IF NOT EXISTS RegisterTB("
					+ "sr INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "userId text,"
					+ "verifyOtp text,"
					+ "sex text,"
					+ "status int,"
					+ "firstName text,"
					+ "lastName text,"
					+ "mobile text unique,"
					+ "DOB text,"
					+ "imgUrl text,"
					+ "role text,"
					+ "createDate text,"
					+ "tokenKey text,"
					+ "lastTelecodSync text)";
			db.execSQL(query);
			Log.d("createDatabase:", "TABLE No 1" + query);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// Plain CREATE TABLE with no IF NOT EXISTS. On a database that already has LogsTB this
			// throws, the error is printed, and the remaining tables are still handled.
			// insertlogsReminders treats CallId as the key, but the column carries no unique
			// constraint.
			String query = "create table LogsTB("
					+ "sr INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "Mobile text," + "CName text," + "SMSText text,"
					+ "Type int," + "CallId text," + "Sourcetype int,"
					+ "cDt Text," + "status int," + "upfl int,"
					+ "Duration Text," + "uploadstatus int,"
					+ "devicecallId text," + "Phonenumber text,"
					+ "telecode text," + "recconfig text,"
					+ "recordedcpcode text," + "callurl text,"
					+ "Feedback text," + "CusName text," + "DpId text)";

			db.execSQL(query);
			Log.d("createDatabase:", "TABLE No 2" + query);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// Also created without IF NOT EXISTS. If createDatabase runs on a database that
			// already has this table, the create fails here but insertcountrydata at the end still
			// runs and appends a second copy of every country. onUpgrade avoids this by dropping
			// the table before calling onCreate.
			String query = "create table CountrycodeTB("
					+ "sr INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "CountryName text," + "Code text)";

			db.execSQL(query);
			Log.d("createDatabase:", "TABLE No 3" + query);
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			// The unique DepartmentId is what makes the insert in insertOrUpdateDepartment get
			// ignored for a known id, so it can update that row instead.
			String query = "CREATE TABLE IF NOT EXISTS DepartmentTB("
					+ "sr INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "DepartmentId text unique,"
					+ "DepartmentName text)";
			db.execSQL(query);
			Log.d("createDatabase:", "TABLE No 4" + query);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// No column here is unique, so repeated inserts of the same employee make separate
			// rows. getEmployeesByDepartmentId and getAllEmployee read with select * using fixed
			// indexes 1 to 26 (0 is sr). Adding or reordering a column here shifts those reads.
			String query = "CREATE TABLE IF NOT EXISTS EmployeeTB("
					+ "sr INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "DepartmentId text,"
					+ "AgentId text,"
					+ "AgentName text,"
					+ "LoginID text,"
					+ "Mobile text,"
					+ "UserId text,"
					+ "Designation text,"
					+ "StoreID text,"
					+ "StoreName text,"
					+ "StoreAddress text,"
					+ "StoreLocation text,"
					+ "StoreCity text,"
					+ "StoreState text,"
					+ "StorePincode text,"
					+ "StoreCountry text,"
					+ "CompId text,"
					+ "CompanyName text,"
					+ "CompContactNo text,"
					+ "CmpAddress text,"
					+ "CmpLocality text,"
					+ "CmpCity text,"
					+ "CmpState text,"
					+ "CmpPinCode text,"
					+ "CmpCountry text,"
					+ "CmpEmail text,"
					+ "CompLogo text"
					+ ")";
			db.execSQL(query);
			Log.d("createDatabase:", "TABLE No 5" + query);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// Holds telecodes written by Inserttelecodes. dID receives the department id passed to
			// that method.
			String query = "CREATE TABLE IF NOT EXISTS TelecodesTB("
					+ "sr INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "TelecodeId text," + "TelcodeName text,"
					+ "dID text," + "Rfor text)";
			db.execSQL(query);
			Log.d("createDatabase:", "TABLE No 6" + query);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// Seeding runs last so that CountrycodeTB already exists. It receives the db argument
			// because it runs inside onCreate.
			insertcountrydata(db);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Drops and recreates all tables when the database version increases
	 * 
	 * @param db
	 * @param oldVersion
	 * @param newVersion
	 */
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// For example, a device holding version 1 that opens the app with version 2 gets
		// onUpgrade(db, 1, 2), and this block runs. With equal versions the framework does not
		// call onUpgrade.
		if (newVersion > oldVersion) {

			// Each drop has its own try, so one failure does not stop the other drops or the
			// rebuild.
			try {
				db.execSQL("DROP TABLE IF EXISTS RegisterTB");
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				db.execSQL("DROP TABLE IF EXISTS LogsTB");
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				db.execSQL("DROP TABLE IF EXISTS CountrycodeTB");

			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				db.execSQL("DROP TABLE IF EXISTS DepartmentTB");

			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				db.execSQL("DROP TABLE IF EXISTS EmployeeTB");

			} catch (Exception e) {
				e.printStackTrace();
			}

			// Rebuilds the five dropped tables and seeds the country list again. TelecodesTB is
			// not dropped above, and its CREATE uses IF NOT EXISTS, so it and its rows stay as
			// they were.
			onCreate(db);

		}
	}

	/**
	 * Replaces the stored registration with a single row built from the arguments. responseCode
	 * goes into status. sex, DOB, imgUrl and createDate are written as empty strings. role is
	 * translated into a label, and the row is then inserted, or updated by mobile if the insert is
	 * ignored.
	 */
	public synchronized void  insertRegisterDB(final String userId,
			final String otp, final String mobile,final String firstName,final String lastName,final String StoreLocation, final String tokenKey,String role, final String responseCode) {

		
		// Emptying the table first is what keeps RegisterTB to the one row that the first-row
		// getters read. deleteRegisterTableData catches its own errors, so the insert below still
		// runs if the delete fails.
		deleteRegisterTableData();
		{
		
			// Unlike most methods here, this body has no try. An error while opening the database
			// propagates to the caller.
			SQLiteDatabase db = getWritableDatabase();
			ContentValues values = new ContentValues();
			
			if (mobile != null) {
				values.put("mobile", mobile);
			}
			values.put("userId", userId);
			values.put("verifyOtp", otp);
			values.put("sex", "");
			// responseCode is text, but the column has INTEGER affinity. For example, "1" is
			// stored as 1, and getRegisterStatusUpdate reads it back with getString as "1".
			values.put("status", responseCode);
			values.put("firstName", firstName);
			values.put("lastName", lastName);
			// This overwrites the conditional put above, so a null mobile is stored as
			// null.
			values.put("mobile", mobile);
			values.put("DOB", "");
			values.put("imgUrl", "");
			
			// The constant is on the left of equals, so a null role skips both matches and falls
			// through to the empty label. For example, "3" gives "Admin", "4" gives "Employee",
			// and "2" gives "".
			if("3".equals(role)){
				values.put("role", "Admin");
			}else if("4".equals(role)){
				values.put("role", "Employee");	
			}else {
				values.put("role", "");	
			}
			values.put("createDate","");
			values.put("tokenKey", tokenKey);
			// With CONFLICT_IGNORE, a clash on the unique mobile column skips the row and returns
			// -1 instead of throwing.
			int count = (int) db.insertWithOnConflict("RegisterTB",
					null, values, SQLiteDatabase.CONFLICT_IGNORE);
			
		Log.d("outputdb ",count+"");
			// -1 means the insert did not add a row. The same values then overwrite the existing
			// row whose mobile equals the argument.
			if (count == -1) {
				
				db.update("RegisterTB", values, "mobile=?",
						new String[] { mobile });
			}
		}
	}
	/**
	 * Empties RegisterTB. Afterwards every register getter returns its fallback, which is "0" for
	 * some methods and "" for others. Errors are printed, not thrown.
	 */
	public synchronized void deleteRegisterTableData() {
		try {

			SQLiteDatabase db = getWritableDatabase();
			String sql = "delete from RegisterTB";
			db.execSQL(sql);
		} catch (Exception e) {
			

			e.printStackTrace();
		}

	}
	/**
	 * Empties DepartmentTB. Because sr is AUTOINCREMENT, ids of deleted rows are not reused, and
	 * later inserts continue from the highest sr ever used.
	 */
	public synchronized void deleteDepartments() {
		try {

			SQLiteDatabase db = getWritableDatabase();
			String sql = "delete from DepartmentTB";
			db.execSQL(sql);
		} catch (Exception e) {
			

			e.printStackTrace();
		}

	}
	/**
	 * Empties EmployeeTB. Both insertOrUpdateEmployee overloads always insert, so rows for the
	 * same employee accumulate unless the table is cleared in between.
	 */
	public synchronized void deleteEmployees() {
		try {

			SQLiteDatabase db = getWritableDatabase();
			String sql = "delete from EmployeeTB";
			db.execSQL(sql);
		} catch (Exception e) {
			

			e.printStackTrace();
		}

	}
	/**
	 * Returns the status column of the first RegisterTB row as a string, or "0" when the table is
	 * empty. For example, after insertRegisterDB with responseCode "1", this returns "1".
	 */
	public synchronized String getRegisterStatusUpdate() {
		SQLiteDatabase db = getWritableDatabase();
		String status = "0";
		String sql = "select status from RegisterTB";
		Cursor cursor = db.rawQuery(sql, null);

		try {
			if (cursor.moveToFirst()) {
				status = cursor.getString(0);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		// The close sits outside the try, so the cursor is closed even when getString throws.
		cursor.close();
		return status;
	}
	/**
	 * Returns "0" when there is no row. gettokenKey runs the same query but returns "" when there
	 * is no row, so callers that compare against a fallback must match the method they use.
	 */
	public synchronized String getRegisterTokenKey() {
		SQLiteDatabase db = getWritableDatabase();
		String tokenKey = "0";
		String sql = "select tokenKey from RegisterTB";
		Cursor cursor = db.rawQuery(sql, null);

		try {
			if (cursor.moveToFirst()) {
				tokenKey = cursor.getString(0);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		cursor.close();
		return tokenKey;
	}
	
	/**
	 * Returns "0" when the table is empty or the query throws. A row whose mobile is null returns
	 * null, because getString gives null for an SQL NULL.
	 */
	public synchronized String getRegisterMobile() {
		SQLiteDatabase db = getWritableDatabase();
		Cursor cursor = null;
		String mobile = "0";
		try {

			String sql = "select mobile from RegisterTB";
			cursor = db.rawQuery(sql, null);
			if (cursor.moveToFirst()) {
				mobile = cursor.getString(0);
			}
			cursor.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return mobile;
	}

	/**
	 * Builds a ContentValues holding userId, tokenKey, role, status and verifyOtp for the row
	 * whose mobile equals the stored mobile. Returns null only if the database handle is null, and
	 * an empty ContentValues when no row matches or an exception is caught. The nested call to the
	 * synchronized getRegisterMobile does not block, because Java monitors are reentrant on the
	 * same instance.
	 */
	public synchronized ContentValues getRegisterUserType_SubRole_tokenKey() {
		ContentValues values = null;
		try {
			SQLiteDatabase db = getWritableDatabase();
			if (db == null) {
				return null;
			}
			// When RegisterTB is empty, this yields "0", so the query below searches for mobile
			// '0'. That normally matches nothing and leaves the values empty.
			String mobile = getRegisterMobile();
			
			values = new ContentValues();
			String sql = "select userId,tokenKey,role,status,verifyOtp from RegisterTB where mobile=?";
			Cursor cursor = db.rawQuery(sql, new String[]{mobile});
			// The getCount check guards the moveToNext, which moves from before the first row onto
			// the first row.
			if (cursor != null && cursor.getCount() != 0 && cursor.moveToNext()) {
				
				values.put("userId", cursor.getString(0));
				values.put("tokenKey", cursor.getString(1));
				values.put("role", cursor.getString(2));
				values.put("status", cursor.getString(3));
				values.put("verifyOtp", cursor.getString(4));
			}
			cursor.close();

		} catch (Exception e) {

		}

		return values;
	}
	/**
	 * Returns an open cursor with the columns userId, firstName, lastName, mobile, DOB, createDate
	 * and role at indexes 0 to 6. The caller owns the cursor and must close it. The result of
	 * moveToFirst is ignored, so on an empty table the caller must check getCount before reading.
	 */
	public synchronized Cursor fetchUserId() {		
		SQLiteDatabase db = getWritableDatabase();
		String query = "select userId,firstName,"
				+ "lastName,mobile,DOB,createDate,role" + " from RegisterTB";
		Cursor cursor = db.rawQuery(query, null);
		cursor.moveToFirst();
		return cursor;
	}

	/**
	 * Same query and "0" fallback as getRegisterMobile, but without a try block. Database errors
	 * propagate to the caller here.
	 */
	public synchronized String getPhoneRegistration() {
		SQLiteDatabase db = getWritableDatabase();
		String query = "select mobile" + " from RegisterTB";

		Cursor c = db.rawQuery(query, null);
		String resultStr = "0";
		if (c.moveToFirst()) {
			resultStr = c.getString(0);
		}

		c.close();

		return resultStr;

	}

	/**
	 * Returns the first row's userId. Both an empty table and an exception give "". getuserId
	 * below returns "0" in the same cases.
	 */
	public String GetuserId() {
		try{
		SQLiteDatabase db = getWritableDatabase();
		String resultStr = "";
		Cursor cursor = db.rawQuery("SELECT userId FROM RegisterTB", null);
		if (cursor.moveToFirst()) {
			resultStr = cursor.getString(0);
		}
		cursor.close();
		return resultStr;
		
		}
		catch(Exception e)
		{
			return "";
		}
	}

	/* Insert country data**/

	public void insertcountrydata(SQLiteDatabase db) {

		// Takes the db parameter instead of calling getWritableDatabase, because it runs inside
		// onCreate, where calling getWritableDatabase again throws IllegalStateException for a
		// recursive open. insertcountry catches its own errors, so one failed row does not stop
		// the rest, and rows get increasing sr values in call order.
		try {

			insertcountry("Afghanistan", "93", db);
			insertcountry("Albania", "355", db);
			insertcountry("Algeria", "213", db);
			// Many entries share the code "1". getcountryname("1") returns only whichever of these
			// rows the query yields first.
			insertcountry("American Samoa", "1", db);
			insertcountry("Andorra", "376", db);
			insertcountry("Angola", "244", db);
			insertcountry("Anguilla", "1", db);

			insertcountry("Antarctica", "672", db);
			insertcountry("Antigua and Barbuda", "1", db);
			insertcountry("Argentina", "54", db);
			insertcountry("Armenia", "374", db);
			insertcountry("Aruba", "297", db);
			insertcountry("Australia", "61", db);

			insertcountry("Austria", "43", db);
			insertcountry("Azerbaijan", "994", db);
			insertcountry("Bahamas", "1", db);
			insertcountry("Bahrain", "973", db);
			insertcountry("Bangladesh", "880", db);
			insertcountry("Barbados", "1", db);
			insertcountry("Belarus", "375", db);
			insertcountry("Belgium", "32", db);
			insertcountry("Belize", "501", db);

			insertcountry("Benin", "229", db);
			insertcountry("Bermuda", "1", db);
			insertcountry("Bhutan", "975", db);
			insertcountry("Bolivia", "591", db);
			insertcountry("Bosnia and Herzegovina", "387", db);
			insertcountry("Botswana", "267", db);
			insertcountry("Brazil", "55", db);
			insertcountry("British Indian Ocean Territory", "246", db);

			insertcountry("British Virgin Islands", "1", db);
			insertcountry("Brunei", "673", db);

			insertcountry("Bulgaria", "359", db);
			insertcountry("Burkina Faso", "226", db);
			insertcountry("Burundi", "257", db);
			insertcountry("Cambodia", "855", db);
			insertcountry("Cameroon", "237", db);
			insertcountry("Canada", "1", db);
			insertcountry("Cape Verde", "238", db);
			insertcountry("Cayman Islands", "1", db);

			insertcountry("Central African Republic", "236", db);
			insertcountry("Chad", "235", db);
			insertcountry("Chile", "56", db);

			insertcountry("China", "86", db);
			insertcountry("Christmas Island", "61", db);
			insertcountry("Cocos Islands", "61", db);

			insertcountry("Colombia", "57", db);
			insertcountry("Comoros", "269", db);
			insertcountry("Cook Islands", "682", db);
			insertcountry("Costa Rica", "506", db);

			insertcountry("Croatia", "385", db);
			insertcountry("Cuba", "53", db);
			insertcountry("Curacao", "599", db);

			insertcountry("Cyprus", "357", db);
			insertcountry("Czech Republic", "420", db);

			insertcountry("Democratic Republic of the Congo", "243", db);

			insertcountry("Denmark", "45", db);

			insertcountry("Djibouti", "253", db);
			insertcountry("Dominica", "1", db);
			insertcountry("Dominican Republic", "1", db);
			insertcountry("East Timor", "670", db);
			insertcountry("Ecuador", "593", db);
			insertcountry("Egypt", "20", db);
			insertcountry("El Salvador", "503", db);

			insertcountry("Equatorial Guinea", "240", db);
			insertcountry("Eritrea", "291", db);
			insertcountry("Estonia", "372", db);
			insertcountry("Ethiopia", "251", db);
			insertcountry("Falkland Islands", "500", db);
			insertcountry("Faroe Islands", "298", db);
			insertcountry("Fiji", "679", db);

			insertcountry("Finland", "358", db);

			insertcountry("France", "33", db);

			insertcountry("French Polynesia", "689", db);
			insertcountry("Gabon", "241", db);
			insertcountry("Gambia", "220", db);
			insertcountry("Georgia", "995", db);
			insertcountry("Germany", "49", db);
			insertcountry("Ghana", "233", db);
			insertcountry("Gibraltar", "350", db);
			insertcountry("Greece", "30", db);

			insertcountry("Greenland", "299", db);
			insertcountry("Grenada", "1", db);
			insertcountry("Guam", "1", db);
			insertcountry("Guatemala", "502", db);
			insertcountry("Guernsey", "44", db);
			insertcountry("Guinea", "224", db);
			insertcountry("Guinea-Bissau", "245", db);
			insertcountry("Guyana", "592", db);

			insertcountry("Haiti", "509", db);
			insertcountry("Honduras", "504", db);

			insertcountry("Hong Kong", "852", db);

			insertcountry("Hungary", "36", db);

			insertcountry("Iceland", "354", db);
			insertcountry("India", "91", db);
			insertcountry("Indonesia", "62", db);
			insertcountry("Iran", "98", db);
			insertcountry("Iraq", "964", db);
			insertcountry("Ireland", "353", db);
			insertcountry("Isle of Man", "44", db);
			insertcountry("Israel", "972", db);
			insertcountry("Italy", "39", db);

			insertcountry("Ivory Coast", "225", db);
			insertcountry("Jamaica", "1", db);
			insertcountry("Japan", "81", db);
			insertcountry("Jersey", "44", db);

			insertcountry("Jordan", "962", db);
			// Kazakhstan and Russia both use "7", so a lookup by code cannot tell them apart.
			insertcountry("Kazakhstan", "7", db);
			insertcountry("Kenya", "254", db);
			insertcountry("Kiribati", "686", db);
			insertcountry("Kosovo", "383", db);
			insertcountry("Kuwait", "965", db);
			insertcountry("Kyrgyzstan", "996", db);
			insertcountry("Laos", "856", db);
			insertcountry("Latvia", "371", db);
			insertcountry("Lebanon", "961", db);
			insertcountry("Lesotho", "266", db);
			insertcountry("Liberia", "231", db);
			insertcountry("Libya", "218", db);
			insertcountry("Liechtenstein", "423", db);

			insertcountry("Lithuania", "370", db);
			insertcountry("Luxembourg", "352", db);
			insertcountry("Macao", "853", db);

			insertcountry("Macedonia", "389", db);
			insertcountry("Madagascar", "261", db);
			insertcountry("Malawi", "265", db);
			insertcountry("Malaysia", "60", db);
			insertcountry("Maldives", "960", db);
			insertcountry("Mali", "223", db);
			insertcountry("Malta", "356", db);
			insertcountry("Marshall Islands", "692", db);
			insertcountry("Mauritania", "222", db);
			insertcountry("Mauritius", "230", db);
			insertcountry("Mayotte", "262", db);
			insertcountry("Mexico", "52", db);
			insertcountry("Micronesia", "691", db);
			insertcountry("Moldova", "373", db);
			insertcountry("Monaco", "377", db);
			insertcountry("Mongolia", "976", db);
			insertcountry("Montenegro", "382", db);
			insertcountry("Montserrat", "1", db);
			insertcountry("Morocco", "212", db);
			insertcountry("Mozambique", "258", db);
			insertcountry("Myanmar", "95", db);
			insertcountry("Namibia", "264", db);
			insertcountry("Nauru", "674", db);
			insertcountry("Nepal", "977", db);

			insertcountry("Netherlands", "31", db);
			insertcountry("Netherlands Antilles", "599", db);
			insertcountry("New Caledonia", "687", db);

			insertcountry("New Zealand", "64", db);
			insertcountry("Nicaragua", "505", db);
			insertcountry("Niger", "227", db);
			insertcountry("Nigeria", "234", db);
			insertcountry("Niue", "683", db);
			insertcountry("North Korea", "850", db);
			insertcountry("Northern Mariana Islands", "1", db);
			insertcountry("Norway", "47", db);
			insertcountry("Oman", "968", db);
			insertcountry("Pakistan", "92", db);
			insertcountry("Palau", "680", db);
			insertcountry("Palestine", "970", db);
			insertcountry("Panama", "507", db);
			insertcountry("Papua New Guinea", "675", db);

			insertcountry("Paraguay", "595", db);
			insertcountry("Peru", "51", db);
			insertcountry("Philippines", "63", db);
			insertcountry("Pitcairn", "64", db);
			insertcountry("Poland", "48", db);
			insertcountry("Portugal", "351", db);
			insertcountry("Puerto Rico", "1", db);
			insertcountry("Qatar", "974", db);

			insertcountry("Republic of the Congo", "242", db);

			insertcountry("Reunion", "262", db);
			insertcountry("Romania", "40", db);
			insertcountry("Russia", "7", db);
			insertcountry("Rwanda", "250", db);

			insertcountry("Saint Barthelemy", "590", db);
			insertcountry("Saint Helena", "290", db);
			insertcountry("Saint Kitts and Nevis", "1", db);
			insertcountry("Saint Lucia", "1", db);
			insertcountry("Saint Martin", "590", db);
			insertcountry("Saint Pierre and Miquelon", "508", db);
			insertcountry("Saint Vincent and the Grenadines", "1", db);
			insertcountry("Samoa", "685", db);
			insertcountry("San Marino", "378", db);
			insertcountry("Sao Tome and Principe", "239", db);
			insertcountry("Saudi Arabia", "966", db);
			insertcountry("Senegal", "221", db);
			insertcountry("Serbia", "381", db);
			insertcountry("Seychelles", "248", db);
			insertcountry("Sierra Leone", "232", db);
			insertcountry("Singapore", "65", db);
			insertcountry("Sint Maarten", "1", db);
			insertcountry("Slovakia", "421", db);
			insertcountry("Slovenia", "386", db);
			insertcountry("Solomon Islands", "677", db);
			insertcountry("Somalia", "252", db);
			insertcountry("South Africa", "27", db);
			insertcountry("South Korea", "82", db);

			insertcountry("South Sudan", "211", db);

			insertcountry("Spain", "34", db);
			insertcountry("Sri Lanka", "94", db);
			insertcountry("Sudan", "249", db);
			insertcountry("Suriname", "597", db);

			insertcountry("Svalbard and Jan Mayen", "47", db);

			insertcountry("Swaziland", "268", db);
			insertcountry("Sweden", "46", db);
			insertcountry("Switzerland", "41", db);
			insertcountry("Syria", "963", db);
			insertcountry("Taiwan", "886", db);
			insertcountry("Tajikistan", "992", db);
			insertcountry("Tanzania", "255", db);
			insertcountry("Thailand", "66", db);
			insertcountry("Togo", "228", db);
			insertcountry("Tokelau", "690", db);
			insertcountry("Tonga", "676", db);
			insertcountry("Trinidad and Tobago", "1", db);
			insertcountry("Tunisia", "216", db);
			insertcountry("Turkey", "90", db);
			insertcountry("Turkmenistan", "993", db);
			insertcountry("Turks and Caicos Islands", "1", db);
			insertcountry("Tuvalu", "688", db);
			insertcountry("U.S. Virgin Islands", "1", db);
			insertcountry("Uganda", "256", db);
			insertcountry("Ukraine", "380", db);
			insertcountry("United Arab Emirates", "971", db);
			insertcountry("United Kingdom", "44", db);
			insertcountry("United States", "1", db);
			insertcountry("Uruguay", "598", db);
			insertcountry("Uzbekistan", "998", db);
			insertcountry("Vanuatu", "678", db);
			insertcountry("Vatican", "379", db);
			insertcountry("Venezuela", "58", db);

			insertcountry("Vietnam", "84", db);

			insertcountry("Wallis and Futuna", "681", db);
			// Shares "212" with Morocco, so getcountryname("212") returns only one of the two
			// rows.
			insertcountry("Western Sahara", "212", db);
			insertcountry("Yemen", "967", db);
			insertcountry("Zambia", "260", db);
			insertcountry("Zimbabwe", "263", db);

		} catch (Exception e) {

		}

	}

	/**
	 * Both values are bound as SQL arguments, not concatenated into the statement. Errors are
	 * dropped without any log, so a failed row leaves a gap that nothing reports.
	 */
	public void insertcountry(String name, String code, SQLiteDatabase db1) {

		try {
			String query = "insert into CountrycodeTB(CountryName,Code)values(?,?)";
			db1.execSQL(query, new Object[] { name, code });
		} catch (Exception e) {

		}

	}

	/**
	 * Substring search: for example, "ind" becomes "%ind%" and matches India, Indonesia and
	 * British Indian Ocean Territory. SQLite's LIKE ignores case for ASCII letters. A null
	 * argument becomes the text "%null%". Returns null if an exception is caught. Otherwise the
	 * caller must close the cursor.
	 */
	public Cursor selectCountry(String CountryName) {

		Cursor res = null;
		try {
			SQLiteDatabase db = getWritableDatabase();

			String query = "select CountryName,Code from CountrycodeTB where CountryName like ?";
			res = db.rawQuery(query, new String[] { "%" + CountryName + "%" });

		} catch (Exception e) {

		}

		return res;
	}

	/**
	 * Returns the name on the first row whose Code matches, or "0" when none does or an error is
	 * caught. For example, "91" gives "India". "44" matches Guernsey, Isle of Man, Jersey and
	 * United Kingdom, and only the first of these is returned.
	 */
	public String getcountryname(String code) {

		String result = "0";
		try {
			SQLiteDatabase db = getWritableDatabase();
			String query = "SELECT CountryName  from CountrycodeTB where Code=?";
			Cursor c = db.rawQuery(query, new String[] { code });
			if (c.moveToFirst()) {
				result = c.getString(0);

			}
			c.close();
		} catch (Exception e) {

		}
		return result;
	}

	/**
	 * Static, so it needs only a Context and no helper. It tries the SIM's ISO country first. It
	 * uses the network's ISO country only when the SIM value is unusable and the phone is not
	 * CDMA. It returns "0" in every other case, including a caught exception. For example, a SIM
	 * reporting "IN" gives "in".
	 */
	public static String getUserCountry(Context context) {
		try {
			final TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			final String simCountry = tm.getSimCountryIso();
			// The length check rejects empty or malformed values as well as null.
			if (simCountry != null && simCountry.length() == 2) { // SIM country code is available
				return simCountry.toLowerCase(Locale.US);
			} else if (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) { // not a CDMA phone
				String networkCountry = tm.getNetworkCountryIso();
				if (networkCountry != null && networkCountry.length() == 2) { // network country code is available
					return networkCountry.toLowerCase(Locale.US);
				}
			}
		} catch (Exception e) {
		}
		return "0";
	}

	/**
	 * The country name of an ISO code: for example, "in" gives "India". Input is uppercased first,
	 * so case does not matter. An unknown code gives "NA", and null input also ends as "NA" through
	 * the caught exception. getcountrycode looks names up exactly, so a name returned here only
	 * finds a code if it matches a CountryName string in CountrycodeTB.
	 */
	public String getcountrynameusingisocode(String iso) {
		String result = "NA";

		try {

			switch (iso.toUpperCase(Locale.US)) {
			case "AF":
				result = "Afghanistan";
				break;
			case "AL":
				result = "Albania";
				break;
			case "DZ":
				result = "Algeria";
				break;
			case "AD":
				result = "Andorra";
				break;
			case "AO":
				result = "Angola";
				break;
			case "AG":
				result = "Antigua and Barbuda";
				break;
			case "AR":
				result = "Argentina";
				break;
			case "AM":
				result = "Armenia";
				break;
			case "AU":
				result = "Australia";
				break;
			case "AT":
				result = "Austria";
				break;
			case "AZ":
				result = "Azerbaijan";
				break;

			case "BS":
				result = "Bahamas";
				break;
			case "BH":
				result = "Bahrain";
				break;
			case "BD":
				result = "Bangladesh";
				break;
			case "BB":
				result = "Barbados";
				break;
			case "BY":
				result = "Belarus";
				break;
			case "BE":
				result = "Belgium";
				break;
			case "BZ":
				result = "Belize";
				break;
			case "BJ":
				result = "Benin";
				break;
			case "BT":
				result = "Bhutan";
				break;
			case "BO":
				result = "Bolivia";
				break;
			case "BA":
				result = "Bosnia and Herzegovina";
				break;
			case "BW":
				result = "Botswana";
				break;
			case "BR":
				result = "Brazil";
				break;
			case "BN":
				result = "Brunei";
				break;
			case "BG":
				result = "Bulgaria";
				break;
			case "BF":
				result = "Burkina Faso";
				break;
			case "BI":
				result = "Burundi";
				break;
			case "KH":
				result = "Cambodia";
				break;
			case "CM":
				result = "Cameroon";
				break;
			case "CA":
				result = "Canada";
				break;
			case "CV":
				result = "Cape Verde";
				break;
			case "CF":
				result = "Central African Republic";
				break;
			case "TD":
				result = "Chad";
				break;
			case "CL":
				result = "Chile";
				break;
			case "CN":
				result = "China";
				break;

			case "CO":
				result = "Colombia";
				break;
			case "KM":
				result = "Comoros";
				break;

			case "CR":
				result = "Costa Rica";
				break;

			case "HR":
				result = "Croatia";
				break;
			case "CU":
				result = "Cuba";
				break;
			case "CY":
				result = "Cyprus";
				break;
			case "CZ":
				result = "Czech Republic";
				break;

			case "DK":
				result = "Denmark";
				break;
			case "DJ":
				result = "Djibouti";
				break;
			case "DM":
				result = "Dominica";
				break;
			case "DO":
				result = "Dominican Republic";
				break;

			case "EC":
				result = "Ecuador";
				break;
			case "EG":
				result = "Egypt";
				break;
			case "SV":
				result = "El Salvador";
				break;
			case "GQ":
				result = "Equatorial Guinea";
				break;
			case "ER":
				result = "Eritrea";
				break;
			case "EE":
				result = "Estonia";
				break;
			case "ET":
				result = "Ethiopia";
				break;

			
			case "FJ":
				result = "Fiji";
				break;
			case "FI":
				result = "Finland";
				break;
			case "FR":
				result = "France";
				break;

			case "GA":
				result = "Gabon";
				break;
			case "GM":
				result = "Gambia";
				break;
			case "GE":
				result = "Georgia";
				break;
			case "DE":
				result = "Germany";
				break;
			case "GH":
				result = "Ghana";
				break;
			
			case "GR":
				result = "Greece";
				break;
			
			case "GD":
				result = "Grenada";
				break;
			
			case "GT":
				result = "Guatemala";
				break;
			case "GN":
				result = "Guinea";
				break;
			case "GW":
				result = "Guinea-Bissau";
				break;
			case "GY":
				result = "Guyana";
				break;

			case "HT":
				result = "Haiti";
				break;
			case "HN":
				result = "Honduras";
				break;
		
			case "HU":
				result = "Hungary";
				break;
			case "IS":
				result = "Iceland";
				break;

			case "IN":
				result = "India";
				break;
			case "ID":
				result = "Indonesia";
				break;
			case "IR":
				result = "Iran";
				break;
			case "IQ":
				result = "Iraq";
				break;
			case "IE":
				result = "Ireland";
				break;
			
			case "IL":
				result = "Israel";
				break;
			case "IT":
				result = "Italy";
				break;
			
			case "JM":
				result = "Jamaica";
				break;
			case "JP":
				result = "Japan";
				break;
			
			case "JO":
				result = "Jordan";
				break;

			case "KZ":
				result = "Kazakhstan";
				break;
			case "KE":
				result = "Kenya";
				break;
			case "KI":
				result = "Kiribati";
				break;
			
			case "KP":
				result = "North Korea";
				break;
			case "KR":
				result = "South Korea";
				break;
			case "KW":
				result = "Kuwait";
				break;

			case "KG":
				result = "Kyrgyzstan";
				break;
			case "LA":
				result = "Laos";
				break;
			case "LV":
				result = "Latvia";
				break;
			case "LB":
				result = "Lebanon";
				break;
			case "LS":
				result = "Lesotho";
				break;
			case "LR":
				result = "Liberia";
				break;
			case "LY":
				result = "Libya";
				break;

			case "LI":
				result = "Liechtenstein";
				break;
			case "LT":
				result = "Lithuania";
				break;
			case "LU":
				result = "Luxembourg";
				break;

			case "MK":
				result = "Macedonia";
				break;
			case "MG":
				result = "Madagascar";
				break;
			case "MW":
				result = "Malawi";
				break;
			case "MY":
				result = "Malaysia";
				break;
			case "MV":
				result = "Maldives";
				break;
			case "ML":
				result = "Mali";
				break;
			case "MT":
				result = "Malta";
				break;
			case "MH":
				result = "Marshall Islands";
				break;
			case "MR":
				result = "Mauritania";
				break;
			case "MU":
				result = "Mauritius";
				break;
		
			case "MX":
				result = "Mexico";
				break;
			case "FM":
				result = "Micronesia";
				break;
			case "MD":
				result = "Moldova";
				break;
			case "MC":
				result = "Monaco";
				break;
			case "MN":
				result = "Mongolia";
				break;
			case "ME":
				result = "Montenegro";
				break;

			case "MA":
				result = "Morocco";
				break;
			case "MZ":
				result = "Mozambique";
				break;
			case "MM":
				result = "Myanmar";
				break;
			// The input "NA" maps to Namibia. "NA" is also the text returned for unknown codes, so
			// feeding that fallback back into this method yields "Namibia".
			case "NA":
				result = "Namibia";
				break;

			case "NR":
				result = "Nauru";
				break;
			case "NP":
				result = "Nepal";
				break;
			case "NL":
				result = "Netherlands";
				break;

			case "NZ":
				result = "New Zealand";
				break;
			case "NI":
				result = "Nicaragua";
				break;
			case "NE":
				result = "Niger";
				break;
			case "NG":
				result = "Nigeria";
				break;

			case "NO":
				result = "Norway";
				break;
			case "OM":
				result = "Oman";
				break;

			case "PK":
				result = "Pakistan";
				break;
			case "PW":
				result = "Palau";
				break;
		
			case "PA":
				result = "Panama";
				break;
			case "PG":
				result = "Papua New Guinea";
				break;
			case "PY":
				result = "Paraguay";
				break;
			case "PE":
				result = "Peru";
				break;
			case "PH":
				result = "Philippines";
				break;

			case "PL":
				result = "Poland";
				break;
			case "PT":
				result = "Portugal";
				break;

			case "QA":
				result = "Qatar";
				break;

			case "RO":
				result = "Romania";
				break;
			case "RU":
				result = "Russia";
				break;
			case "RW":
				result = "Rwanda";
				break;

			case "KN":
				result = "Saint Kitts and Nevis";
				break;
			case "LC":
				result = "Saint Lucia";
				break;
		
			case "VC":
				result = "Saint Vincent and the Grenadines";
				break;
			case "WS":
				result = "Samoa";
				break;
			case "SM":
				result = "San Marino";
				break;
			case "ST":
				result = "Sao Tome and Principe";
				break;
			case "SA":
				result = "Saudi Arabia";
				break;
			case "SN":
				result = "Senegal";
				break;

			case "RS":
				result = "Serbia";
				break;
			case "SC":
				result = "Seychelles";
				break;
			case "SL":
				result = "Sierra Leone";
				break;
			case "SG":
				result = "Singapore";
				break;

			case "SK":
				result = "Slovakia";
				break;
			case "SI":
				result = "Slovenia";
				break;
			case "SB":
				result = "Solomon Islands";
				break;

			case "SO":
				result = "Somalia";
				break;
			case "ZA":
				result = "South Africa";
				break;
		
			case "ES":
				result = "Spain";
				break;
			case "LK":
				result = "Sri Lanka";
				break;
			case "SD":
				result = "Sudan";
				break;
			case "SR":
				result = "Suriname";
				break;

			case "SZ":
				result = "Swaziland";
				break;
			case "SE":
				result = "Sweden";
				break;
			case "CH":
				result = "Switzerland";
				break;
			case "SY":
				result = "Syria";
				break;
			
			case "TJ":
				result = "Tajikistan";
				break;
			case "TZ":
				result = "Tanzania";
				break;
			case "TH":
				result = "Thailand";
				break;
			case "TL":
				result = "East Timor";
				break;
			case "TG":
				result = "Togo";
				break;
			
			case "TO":
				result = "Tonga";
				break;

			case "TT":
				result = "Trinidad and Tobago";
				break;
			case "TN":
				result = "Tunisia";
				break;
			case "TR":
				result = "Turkey";
				break;
			case "TM":
				result = "Turkmenistan";
				break;
		
			case "TV":
				result = "Tuvalu";
				break;
		

			case "UG":
				result = "Uganda";
				break;
			case "UA":
				result = "Ukraine";
				break;
			case "AE":
				result = "United Arab Emirates";
				break;
			case "GB":
				result = "United Kingdom";
				break;
			case "US":
				result = "United States";
				break;
			case "UY":
				result = "Uruguay";
				break;
			case "UZ":
				result = "Uzbekistan";
				break;
			case "VU":
				result = "Vanuatu";
				break;
			case "VA":
				result = "Vatican City";
				break;
			case "VE":
				result = "Venezuela";
				break;
			case "VN":
				result = "Vietnam";
				break;
			case "YE":
				result = "Yemen";
				break;

			case "ZM":
				result = "Zambia";
				break;
			case "ZW":
				result = "Zimbabwe";
				break;
			case "CX":
				result = "Christmas Island";
				break;
			case "CC":
				result = "Cocos Islands";
				break;
			case "NC":
				result = "New Caledonia";
				break;
			case "PF":
				result = "French Polynesia";
				break;
			case "YT":
				result = "Mayotte";
				break;
			case "BL":
				result = "Saint Barthelemy";
				break;
			case "MF":
				result = "Saint Martin";
				break;
			case "PM":
				result = "Saint Pierre and Miquelon";
				break;
			case "WF":
				result = "Wallis and Futuna";
				break;
			case "CK":
				result = "Cook Islands";
				break;
			case "NU":
				result = "Niue";
				break;
			case "TK":
				result = "Tokelau";
				break;
			case "GG":
				result = "Guernsey";
				break;
			case "IM":
				result = "Isle of Man";
				break;
			case "JE":
				result = "Jersey";
				break;
			case "AI":
				result = "Anguilla";
				break;
			case "BM":
				result = "Bermuda";
				break;
			case "IO":
				result = "British Indian Ocean Territory";
				break;
			case "VG":
				result = "British Virgin Islands";
				break;
			case "KY":
				result = "Cayman Islands";
				break;
			case "FK":
				result = "Falkland Islands";
				break;
			case "GI":
				result = "Gibraltar";
				break;
				
			case "MS":  result = "Montserrat"; break;
			case "PN":  result = "Pitcairn Islands"; break;
			case "SH":  result = "Saint Helena"; break;
			case "TC":  result = "Turks and Caicos Islands"; break;
			case "MP":  result = "Northern Mariana Islands"; break;
			case "PR":  result = "Puerto Rico"; break;
			case "AS":  result = "American Samoa"; break;
			case "VI":  result = "U.S. Virgin Islands"; break;
			case "HK":  result = "Hong Kong"; break;
			case "FO":  result = "Faroe Islands"; break;
			case "GL":  result = "Greenland"; break;
			case "RE":  result = "Reunion"; break;
			case "AW":  result = "Aruba"; break;
			case "AN":  result = "Netherlands Antilles"; break;
			case "SJ":  result = "Svalbard and Jan Mayen"; break;
			

			// result already starts as "NA". This branch only makes the fallback explicit for
			// codes not listed above.
			default:
				result = "NA";
				break;
			}
		} catch (Exception e) {

		}

		return result;

	}

	/**
	 * Exact, case-sensitive match under SQLite's default BINARY collation. For example, "India"
	 * gives "91", while "india" gives the fallback "0". Errors also give "0".
	 */
	public String getcountrycode(String CountryName) {

		String result = "0";
		try {
			SQLiteDatabase db = getWritableDatabase();
			String query = "SELECT Code from CountrycodeTB where CountryName=?";
			Cursor c = db.rawQuery(query, new String[] { CountryName });
			if (c.moveToFirst()) {
				result = c.getString(0);
			}
			c.close();

		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * First-row tokenKey, or "" when the table is empty or the query throws.
	 */
	public String gettokenKey() {
		try{
		SQLiteDatabase db = getWritableDatabase();
		String tokenKey = "";
		Cursor cursor = db.rawQuery("SELECT tokenKey FROM RegisterTB", null);
		if (cursor.moveToFirst()) {
			tokenKey = cursor.getString(0);
		}
		cursor.close();
		return tokenKey;
		
		}catch(Exception e)
		{
			return "";
		}
	}

	/**
	 * Writes tokenKey to every RegisterTB row whose sr is not 10. With the single row that
	 * insertRegisterDB keeps, that is the current user's row. Errors are swallowed, so a failed
	 * write leaves the old key in place without notice.
	 */
	public void updatetokenKey(String tokenKey) {
		try {
			SQLiteDatabase db = getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("tokenKey", tokenKey);

			db.update("RegisterTB", values, "sr<>?", new String[] { "10" });
		} catch (Exception e) {
		}
	}

	/**
	 * Same query as GetuserId, but returns "0" instead of "" when there is no row or an exception
	 * occurs.
	 */
	public String getuserId() {
		try{
		SQLiteDatabase db = getWritableDatabase();
		String userId = "0";
		Cursor cursor = db.rawQuery("SELECT userId FROM RegisterTB", null);
		if (cursor.moveToFirst()) {
			userId = cursor.getString(0);
		}
		cursor.close();
		return userId;
		}
		catch(Exception e)
		{
			return "0";
		}
	}
	/**
	 * Empties TelecodesTB. It has no try and is not synchronized, so errors reach the caller,
	 * unlike the delete methods above.
	 */
	public void Removetelecodes() {

		SQLiteDatabase db = getWritableDatabase();
		String sql = "delete from TelecodesTB";
		db.execSQL(sql);
	}

	/**
	 * Uses the same "sr<>10" all-rows update as updatetokenKey. Failures are swallowed.
	 */
	public void Updatesynctelecodes(String telecodesync) {
		try {
			SQLiteDatabase db = getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("lastTelecodSync", telecodesync);

			db.update("RegisterTB", values, "sr<>?", new String[] { "10" });
		} catch (Exception e) {
		}
	}

	/**
	 * Returns the stored mobile, or "0" when there is no row or the value is null or empty. For
	 * example, a stored "" gives "0". getRegisterMobile would return that "" as it is.
	 */
	public String getsenderNumber() {
		
		try{
		SQLiteDatabase db = getWritableDatabase();
		String mobile = "0";
		Cursor cursor = db.rawQuery("SELECT mobile FROM RegisterTB", null);
		if (cursor.moveToFirst()) {
			if (cursor.getString(0) != null && !"".equals(cursor.getString(0)))
				mobile = cursor.getString(0);
		}
		cursor.close();
		return mobile;
		}
		catch(Exception e)
		{
			return "0";
		}
	}

	/**
	 * Always adds a new row, so calling it twice with the same telecodeId makes two rows unless
	 * Removetelecodes runs in between. SQLiteDatabase.insert reports SQL errors by returning -1
	 * rather than throwing, but errors while opening the database propagate.
	 */
	public void Inserttelecodes(String telecodeId, String telcodeName,
			String departmentId, String rfor) {

		SQLiteDatabase db = getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("TelecodeId", telecodeId);
		values.put("TelcodeName", telcodeName);
		values.put("dID", departmentId);
		values.put("Rfor", rfor);

		db.insert("TelecodesTB",
				"TelecodeId,TelcodeName,dID,Rfor",
				values);
	}

	/**
	 * Upserts one call-log row keyed by CallId. An existing CallId has only its contact fields
	 * refreshed. A new CallId is inserted with its timing and type data and fresh status flags.
	 */
	public void insertlogsReminders(String mobile, String cName,
			String feedback, String type, String callId, String sourcetype,
			String cDt, String Duration, String Phonenumber, String telecode,
			String DpId) {
		try {
			// Only a mobile longer than one character is logged, so a one-character value is
			// skipped silently. A null mobile throws here, and the catch at the end swallows it.
			if (mobile != "" && mobile.length() > 1) {
				SQLiteDatabase db = getWritableDatabase();
				ContentValues values = new ContentValues();
				values.put("Mobile", mobile);
				values.put("CName", cName);
				values.put("telecode", telecode);
				values.put("DpId", DpId);
				values.put("Feedback", feedback);
				// At this point the values hold only Mobile, CName, telecode, DpId and Feedback.
				// An update on an existing CallId changes just those columns and keeps cDt,
				// Duration and the upload flags. String.valueOf turns a null callId into the text
				// "null".
				Cursor c = db.rawQuery(
						"SELECT CallId FROM LogsTB where CallId=?",
						new String[] { String.valueOf(callId) });
				if (c.moveToFirst()) {
					{
						db.update("LogsTB", values, "CallId=?",
								new String[] { callId });
					}
				} else {
					// New rows start with status 1, upfl 0 and uploadstatus 0. Sourcetype and Type
					// arrive as strings, and the INTEGER affinity of their columns stores numeric
					// text as numbers.
					values.put("CallId", callId);
					values.put("cDt", cDt);
					values.put("status", 1);
					values.put("upfl", 0);
					values.put("uploadstatus", 0);
					values.put("Duration", Duration);
					values.put("Phonenumber", Phonenumber);
					values.put("Sourcetype", sourcetype);
					values.put("Type", type);
					db.insert("LogsTB",
							"Mobile,CName,Feedback,Type,CallId,Sourcetype,cDt,status,upfl,Duration,"
									+ "uploadstatus,Phonenumber,telecode,DpId",
							values);
				}
				// Closes the lookup cursor after either branch has run.
				if (c != null)
					c.close();
			}
		}

		catch (Exception e) {
		}
	}

	/**
	 * Returns the verifyOtp stored by insertRegisterDB for the first row, or "" when there is no
	 * row or an error occurs.
	 */
	public String getregistrationcode() {
		try{
		SQLiteDatabase db = getWritableDatabase();
		String regcode = "";
		Cursor cursor = db.rawQuery("SELECT verifyOtp FROM RegisterTB", null);
		if (cursor.moveToFirst())
			regcode = cursor.getString(0);
		cursor.close();
		return regcode;
		}
		catch(Exception e)
		{
			return "";
		}
	}

	/**
	 * Writes status to every RegisterTB row whose sr is not 10, using the same where clause as
	 * updatetokenKey. Errors are swallowed.
	 */
	public void updateuserStatus(int status) {
		try {
			SQLiteDatabase db = getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("status", status);

			db.update("RegisterTB", values, "sr<>?", new String[] { "10" });
		} catch (Exception e) {
		}
	}

	 /**
	  * Adds a department, or renames it if the id already exists. For example, ("D1", "Sales")
	  * followed by ("D1", "Support") leaves a single row named "Support". Errors are swallowed.
	  */
	 public synchronized void insertOrUpdateDepartment(final String
	 DepartmentId,
	 final String DepartmentName ) {
	 try {
	 SQLiteDatabase db = getWritableDatabase();
	 ContentValues values = new ContentValues();
	 values.put("DepartmentId", DepartmentId);
	 values.put("DepartmentName", DepartmentName);
	 
	 // The unique DepartmentId makes the insert return -1 for a known id, and that -1 is what
	 // sends control to the update below.
	 int count = (int) db.insertWithOnConflict("DepartmentTB",
	 null, values, SQLiteDatabase.CONFLICT_IGNORE);
	
	 Log.d("outputdb ",count+"");
	 if (count == -1) {
	
	 db.update("DepartmentTB", values, "DepartmentId=?",
	 new String[] { DepartmentId });
	 }
	 } catch (Exception e) {
	
	 }
	 }
	
	 /**
	  * Returns every department in query order, or an empty list for an empty table. It returns
	  * null only if getWritableDatabase gives null. select * puts sr at 0, DepartmentId at 1 and
	  * DepartmentName at 2.
	  */
	 public synchronized ArrayList<DepartmentModel> getAllDepartment() {
	 SQLiteDatabase db = getWritableDatabase();
	if (db != null) 
	{
			 ArrayList<DepartmentModel> list = new ArrayList<DepartmentModel>() ;
	 Cursor cursor = db
	 .rawQuery("select * from DepartmentTB", null);
	 if (cursor != null ) {
	 while (cursor.moveToNext()) {
	 DepartmentModel department = new DepartmentModel();
	 department.DepartmentId = cursor.getString(1);
	 department.DepartmentName = cursor.getString(2);
	
	 list.add(department);
	 }
	 }
	 cursor.close();
	 // This closes the shared connection. The next getWritableDatabase call on the singleton
	 // reopens it.
	 db.close();
	
	 return list;
	 }
	 return null;
	 }
	/**
	 * Copies each EmployeeModel field into the column of the same name, with DepartmentId taken
	 * from the argument. Despite the name, it always inserts a new row. Errors are swallowed.
	 */
	public synchronized void insertOrUpdateEmployee(final String DepartmentId,EmployeeModel empModel ) {
		try {
			SQLiteDatabase db = getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("DepartmentId", DepartmentId);
			values.put("AgentId", empModel.AgentId);
			values.put("AgentName", empModel.AgentName);
			values.put("LoginID", empModel.LoginID);
			values.put("Mobile", empModel.Mobile);
			values.put("UserId", empModel.UserId);
			values.put("Designation", empModel.Designation);
			values.put("StoreID", empModel.StoreID);
			values.put("StoreName", empModel.StoreName);
			values.put("StoreAddress", empModel.StoreAddress);
			values.put("StoreLocation", empModel.StoreLocation);
			values.put("StoreCity", empModel.StoreCity);
			values.put("StoreState", empModel.StoreState);
			values.put("StorePincode", empModel.StorePincode);
			values.put("StoreCountry", empModel.StoreCountry);
			values.put("CompId", empModel.CompId);
			values.put("CompanyName", empModel.CompanyName);
			values.put("CompContactNo", empModel.CompContactNo);
			values.put("CmpAddress", empModel.CmpAddress);
			values.put("CmpLocality", empModel.CmpLocality);
			values.put("CmpCity", empModel.CmpCity);
			values.put("CmpState", empModel.CmpState);
			values.put("CmpPinCode", empModel.CmpPinCode);
			values.put("CmpCountry", empModel.CmpCountry);
			values.put("CmpEmail", empModel.CmpEmail);
			values.put("CompLogo", empModel.CompLogo);
			
			db.insert("EmployeeTB", null,
					values
					);
		} catch (Exception e) {
			
		}
	}		
	 /**
	  * Takes the same column values as the EmployeeModel overload, one string each, and also
	  * always inserts. A column added to EmployeeTB needs to be added to both overloads and to
	  * both readers.
	  */
	 public synchronized void insertOrUpdateEmployee(final String
	 DepartmentId,
	 final String AgentId, final String AgentName, final String LoginID,
	 final String Mobile, final String UserId, final String Designation,
	 final String StoreID, final String StoreName, final String
	 StoreAddress, final String StoreLocation,
	 final String StoreCity, final String StoreState, final String
	 StorePincode, final String StoreCountry,
	 final String CompId, final String CompanyName, final String
	 CompContactNo, final String CmpAddress, final String CmpLocality,
	 final String CmpCity, final String CmpState, final String
	 CmpPinCode, final String CmpCountry,final String CmpEmail,final String CompLogo)
	 {
	 try {
	 SQLiteDatabase db = getWritableDatabase();
	 ContentValues values = new ContentValues();
	 values.put("DepartmentId", DepartmentId);
	 values.put("AgentId", AgentId);
	 values.put("AgentName", AgentName);
	 values.put("LoginID", LoginID);
	 values.put("Mobile", Mobile);
	 values.put("UserId", UserId);
	 values.put("Designation", Designation);
	 values.put("StoreID", StoreID);
	 values.put("StoreName", StoreName);
	 values.put("StoreAddress", StoreAddress);
	 values.put("StoreLocation", StoreLocation);
	 values.put("StoreCity", StoreCity);
	 values.put("StoreState", StoreState);
	 values.put("StorePincode", StorePincode);
	 values.put("StoreCountry", StoreCountry);
	 values.put("CompId", CompId);
	 values.put("CompanyName", CompanyName);
	 values.put("CompContactNo", CompContactNo);
	 values.put("CmpAddress", CmpAddress);
	 values.put("CmpLocality", CmpLocality);
	 values.put("CmpCity", CmpCity);
	 values.put("CmpState", CmpState);
	 values.put("CmpPinCode", CmpPinCode);
	 values.put("CmpCountry", CmpCountry);
	 values.put("CmpEmail", CmpEmail);
	 values.put("CompLogo", CompLogo);
	
	 db.insert("EmployeeTB", null,
	 values
	 );
	 } catch (Exception e) {
	
	 }
	 }
	
	 /**
	  * Returns the employees whose DepartmentId equals the argument exactly, or an empty list when
	  * none match. A null argument makes rawQuery throw IllegalArgumentException, and nothing here
	  * catches it.
	  */
	 public synchronized ArrayList<EmployeeModel> getEmployeesByDepartmentId(String DepartmentId ) {
		 SQLiteDatabase db = getWritableDatabase();
		if (db != null) 
		{
				 ArrayList<EmployeeModel> list = new ArrayList<EmployeeModel>();
		 Cursor cursor = db
		 .rawQuery("select * from EmployeeTB where DepartmentId=?", new String[]{DepartmentId});
		 if (cursor != null ) {
		 while (cursor.moveToNext()) {
			 EmployeeModel empModel = new EmployeeModel();
			 // The indexes follow the column order in the EmployeeTB create statement, where index
			 // 0 is sr and is skipped.
			 empModel.DepartmentId = cursor.getString(1);
			 empModel.AgentId = cursor.getString(2);
			 empModel.AgentName = cursor.getString(3);
			 empModel.LoginID = cursor.getString(4);	
			 empModel.Mobile = cursor.getString(5);
			 empModel.UserId = cursor.getString(6);
			 empModel.Designation = cursor.getString(7);
			 empModel.StoreID = cursor.getString(8);
			 empModel.StoreName = cursor.getString(9);	
			 empModel.StoreAddress = cursor.getString(10);
			 empModel.StoreLocation = cursor.getString(11);
			 empModel.StoreCity = cursor.getString(12);
			 empModel.StoreState = cursor.getString(13);	
			 empModel.StorePincode = cursor.getString(14);
			 empModel.StoreCountry = cursor.getString(15);
			 empModel.CompId = cursor.getString(16);
			 empModel.CompanyName = cursor.getString(17);	
			 empModel.CompContactNo = cursor.getString(18);
			 empModel.CmpAddress = cursor.getString(19);
			 empModel.CmpLocality = cursor.getString(20);
			 empModel.CmpCity = cursor.getString(21);	
			 empModel.CmpState = cursor.getString(22);
			 empModel.CmpPinCode = cursor.getString(23);	
			 empModel.CmpCountry = cursor.getString(24);	
			 empModel.CmpEmail = cursor.getString(25);	
			 empModel.CompLogo = cursor.getString(26);	
			
			 list.add(empModel);
		 }
		 }
		 cursor.close();
		 // Closes the shared connection, as getAllDepartment does. Later calls reopen it.
		 db.close();
		
		 return list;
		 }
		 return null;
	 }
	
	 /**
	  * Counts rows by running select * and taking the cursor's row count. It uses the readable
	  * database and is not synchronized, unlike the list readers.
	  */
	 public  int getEmployeeCount() {
		 
			SQLiteDatabase db = getReadableDatabase();
			Cursor cursor = db.rawQuery("select * from EmployeeTB", null);
			int count = cursor.getCount();
			cursor.close();
	
			return count;
		}
		/**
		 * Counts DepartmentTB rows the same way, so the result matches the size of the list that
		 * getAllDepartment returns.
		 */
		public int getDepartmentCount() {
			SQLiteDatabase db = getReadableDatabase();
			Cursor cursor = db.rawQuery("select * from DepartmentTB",
					null);
			int count = cursor.getCount();
			cursor.close();
	
			return count;
		}
		/**
		 * Same column mapping as getEmployeesByDepartmentId, with no filter. There is no ORDER BY,
		 * so the order is whatever the query yields. It also closes the shared connection before
		 * returning.
		 */
		public synchronized ArrayList<EmployeeModel> getAllEmployee() {
			 SQLiteDatabase db = getWritableDatabase();
			if (db != null) 
			{
					 ArrayList<EmployeeModel> list = new ArrayList<EmployeeModel>();
			 Cursor cursor = db
			 .rawQuery("select * from EmployeeTB", null);
			 if (cursor != null ) {
			 while (cursor.moveToNext()) {
				 EmployeeModel empModel = new EmployeeModel();
				 empModel.DepartmentId = cursor.getString(1);
				 empModel.AgentId = cursor.getString(2);
				 empModel.AgentName = cursor.getString(3);
				 empModel.LoginID = cursor.getString(4);	
				 empModel.Mobile = cursor.getString(5);
				 empModel.UserId = cursor.getString(6);
				 empModel.Designation = cursor.getString(7);
				 empModel.StoreID = cursor.getString(8);
				 empModel.StoreName = cursor.getString(9);	
				 empModel.StoreAddress = cursor.getString(10);
				 empModel.StoreLocation = cursor.getString(11);
				 empModel.StoreCity = cursor.getString(12);
				 empModel.StoreState = cursor.getString(13);	
				 empModel.StorePincode = cursor.getString(14);
				 empModel.StoreCountry = cursor.getString(15);
				 empModel.CompId = cursor.getString(16);
				 empModel.CompanyName = cursor.getString(17);	
				 empModel.CompContactNo = cursor.getString(18);
				 empModel.CmpAddress = cursor.getString(19);
				 empModel.CmpLocality = cursor.getString(20);
				 empModel.CmpCity = cursor.getString(21);	
				 empModel.CmpState = cursor.getString(22);
				 empModel.CmpPinCode = cursor.getString(23);	
				 empModel.CmpCountry = cursor.getString(24);	
				 empModel.CmpEmail = cursor.getString(25);	
				 empModel.CompLogo = cursor.getString(26);	
				
				 list.add(empModel);
			 }
			 }
			 cursor.close();
			 db.close();
			
			 return list;
			 }
			 return null;
		 }
}
