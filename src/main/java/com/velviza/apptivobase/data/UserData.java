/*
 * Gives access to a user's profile values. Most getters read a named field from a UserDataDBHelper
 * on every call and keep no copy. Roles, plan code, profile image URL, local privileges and the
 * multi-firm flag live only in this object's fields. Those getters return whatever a setter last
 * stored. getUserPrivilegeList builds a list from the keys of a stored JSON object.
 */
package com.velviza.apptivobase.data;

import android.util.Log;

import com.velviza.dbhelper.UserDataDBHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * This Class contains the basic employee info of an Employee of a firm.
 */
public class UserData {

	List<String> userPrivilegeList = null;
	List<String> userRoles = null;
	List<String> localUserPrivilegeList;
	/**
	 * Each UserData instance creates its own helper.
	 */
	UserDataDBHelper userDataDBHelper = new UserDataDBHelper();
	String planCode;
	String employeeProfileImageUrl;
	private String isMultiFirmEnabledUser;


	/**
	 * Reads the stored pattern twice: once to test it and once to return it. SimpleDateFormat
	 * throws on a null or malformed pattern. So a stored "MM/dd/yyyy" comes back unchanged, while
	 * a null value gives "dd/MM/yyyy".
	 */
	public String getDateFormat() {
		try {
			// Validates the stored pattern; an invalid or missing one falls back to the default.
			new SimpleDateFormat(userDataDBHelper.getValueForField("date_pattern"), Locale.ENGLISH);
			return userDataDBHelper.getValueForField("date_pattern");
		} catch(Exception ex){
			return "dd/MM/yyyy";}	}

	public String getCountryCode() {return userDataDBHelper.getValueForField("country_code");}

	public String getEmployeeName() {return userDataDBHelper.getValueForField("full_name");}

	public String getEmployeeEmailid() {return userDataDBHelper.getValueForField("email_id");}

	public String getIsSuperUser() {return userDataDBHelper.getValueForField("is_super_user");}

	public String getCurrencyCode() {return userDataDBHelper.getValueForField("currency_code");}

	public String getEmployeeId() {return userDataDBHelper.getValueForField("employee_id");}

	public String getTimeZoneCode() {return userDataDBHelper.getValueForField("timezone_short_code");}

	public String getFirstName() {return userDataDBHelper.getValueForField("first_name");}

	public String getLastName() {return userDataDBHelper.getValueForField("last_name");}

	public String getEmployeeProfileImageUrl() {
		return employeeProfileImageUrl;
	}

	public void setEmployeeProfileImageUrl(String employeeProfileImageUrl) {
		this.employeeProfileImageUrl = employeeProfileImageUrl;
	}

	/**
	 * Collects the key names of the stored user_privilege_map object. For example, {"A":1,"B":2}
	 * gives a list holding A and B. A new list is built only when the value is non-null and has at
	 * least one key. Otherwise, or after a JSONException, the method returns the list from an
	 * earlier call, or null.
	 */
	public List<String> getUserPrivilegeList() {
		try {
			String value = userDataDBHelper.getValueForField("user_privilege_map");
			if(value != null){
				JSONObject privilegeObject = new JSONObject(value);
				JSONArray privileges = privilegeObject.names();
				if(privileges != null && privileges.length()>0){
					userPrivilegeList = new ArrayList<String>();
					for(int j=0; j<privileges.length(); j++){
						userPrivilegeList.add(privileges.getString(j));
					}
				}
			}
		} catch (JSONException e) {
			Log.d("UserData", "::getUserPrivilegeList::"+e.getMessage());
		}
		return userPrivilegeList;
	}


	public List<String> getUserRoles() {
		return userRoles;
	}

	public void setUserRoles(List<String> userRoles) {
		this.userRoles = userRoles;
	}
	public boolean isCheckRoles() {return userDataDBHelper.getBooleanValueForField("check_roles");}

	public String getPlanCode() {
		return planCode;
	}

	public void setPlanCode(String planCode) {
		this.planCode = planCode;
	}

	public List<String> getLocalUserPrivilegeList() {
		return localUserPrivilegeList;
	}

	public void setLocalUserPrivilegeList(List<String> localUserPrivilegeList) {
		this.localUserPrivilegeList = localUserPrivilegeList;
	}

	public void setIsMultiFirmEnabledUser(String isMultiFirmEnabledUser) {
		this.isMultiFirmEnabledUser = isMultiFirmEnabledUser;
	}

	public String getIsMultiFirmEnabledUser() {
		return this.isMultiFirmEnabledUser;
	}
}
