/*
 * Opens each app screen through an explicit Intent to one activity class, copying the caller's
 * values into extras under fixed string keys and then starting the activity from the given
 * Context. The methods share no state and need no call order. The receiving activity must read
 * each extra with the same key and type that is written here, so renaming a key or changing a
 * value's type means changing the reader too. Only three methods set launch flags: showSignIn,
 * showSplash and showHome.
 */
package com.velviza.apputil;

import android.content.Context;
import android.content.Intent;

import com.velviza.apptivobase.VelvizaHomePage;
import com.velviza.apptivobase.BusinessRegistration;
import com.velviza.apptivobase.ChangePasswordActivity;
import com.velviza.apptivobase.DeleteUserAccount;
import com.velviza.apptivobase.ForgetPassword;
import com.velviza.apptivobase.Payment;
import com.velviza.apptivobase.Register;
import com.velviza.apptivobase.SelectFirm;
import com.velviza.apptivobase.SignIn;
import com.velviza.apptivobase.SplashActivity;
import com.velviza.apptivobase.UpgradeMembership;
import com.velviza.apptivobase.WarningMessage;

public class PageNavigation {
	public static void  showSignIn(Context mContext,int addFlags) {

		Intent intent = new Intent(mContext, SignIn.class);
		// setFlags replaces the Intent's whole flag set with this value rather than adding to it,
		// so callers must OR together every flag they need.
		intent.setFlags(addFlags);
		mContext.startActivity(intent);
	}
	
	public static void showFirmSelection(Context mContext,String firmList,String userName,String password,String accessToken,String isFromLogin,String verificationCode){
		Intent intent = new Intent(mContext, SelectFirm.class);
		// SelectFirm reads all six values back as String extras, including isFromLogin, which is a
		// boolean extra under the same key in showWarningMessage and showSplash.
		intent.putExtra("FirmList", firmList);
		intent.putExtra("UserName", userName);
		intent.putExtra("Password", password);
		intent.putExtra("accessToken", accessToken);
		intent.putExtra("isFromLogin", isFromLogin);
		intent.putExtra("verificationCode", verificationCode);
		mContext.startActivity(intent);
	}
	
	public static void showPlanSelection(Context mContext){
		 Intent registerIntent = new Intent(mContext, Register.class);
		 
		// To navigate register page from - Plan selection page.
		 registerIntent.putExtra("planCode","PLAN_50");
		 mContext.startActivity(registerIntent);
	}
	
	public static void showRegistration(Context mContext,String planCode){
		Intent intent = new Intent(mContext, Register.class);
		// Register reads planCode under the same key whether the value is fixed, as in
		// showPlanSelection, or passed in by the caller.
		intent.putExtra("planCode",planCode);
        mContext.startActivity(intent);
	}
	
	public static void showForgetPassword(Context mContext,String emailId) {


	    Intent intent = new Intent(mContext, ForgetPassword.class);
	    intent.putExtra("EmailId", emailId);
	    mContext.startActivity(intent);
	}
	
	public static  void showBusinessRegistration(Context mContext,String regUserId
			,String regEmailId,String regFirstName,String regLastName,String regPassword,String planCode) {
 	    Intent businessRegisterIntent = new Intent(mContext, BusinessRegistration.class);
 	    // The user id goes under "userId", unlike its sibling extras, which keep the "reg" prefix
 	    // in their keys.
 	    businessRegisterIntent.putExtra("userId", regUserId);
 	    businessRegisterIntent.putExtra("regEmailId", regEmailId);
 	    businessRegisterIntent.putExtra("regFirstName", regFirstName);
 	    businessRegisterIntent.putExtra("regLastName", regLastName);
 	    businessRegisterIntent.putExtra("regPassword", regPassword);
		businessRegisterIntent.putExtra("planCode", planCode);
 	    mContext.startActivity(businessRegisterIntent);
		 
	}
	
	public static void showWarningMessage(Context mContext,String message,boolean isFromLogin) {
		Intent warningMsgPage = new Intent(mContext, WarningMessage.class);
	    // The message travels under the key "accessFeatures", and isFromLogin is stored as a
	    // boolean.
	    warningMsgPage.putExtra("accessFeatures",message);
	    warningMsgPage.putExtra("isFromLogin", isFromLogin);
	    mContext.startActivity(warningMsgPage);
	}
	
	
	public static void showUpgradeMembership(Context mContext,String message,String currentPlanName,String currentPlanCode,int currentPlanNumUsers) {
		Intent upgradeMemberPageIntent = new Intent(mContext, UpgradeMembership.class);
		// The same "accessFeatures" key as in showWarningMessage, so both screens can read their
		// message the same way.
		upgradeMemberPageIntent.putExtra("accessFeatures", message);
		upgradeMemberPageIntent.putExtra("currentPlanName", currentPlanName);
		upgradeMemberPageIntent.putExtra("currentPlanCode", currentPlanCode);
		// Stored as an int extra, so the reader must use getIntExtra with a default value.
		upgradeMemberPageIntent.putExtra("currentPlanNumUsers", currentPlanNumUsers);
	  	mContext.startActivity(upgradeMemberPageIntent);
	}
	
	public static void showPayment(Context mContext,String planData) {
		Intent paymentPageIntent = new Intent(mContext, Payment.class);
		paymentPageIntent.putExtra("planData", planData);
		mContext.startActivity(paymentPageIntent);
	}
	
	public static void showSplash(Context mContext,boolean isFromUpgrade,boolean isFromLogin) {
		Intent splashPageIntent = new Intent(mContext, SplashActivity.class);
		splashPageIntent.putExtra("isFromUpgrade", isFromUpgrade);
		splashPageIntent.putExtra("isFromLogin", isFromLogin);
		// FLAG_ACTIVITY_NEW_TASK lets this start from a Context that is not an Activity; setFlags
		// drops any other flag.
		splashPageIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(splashPageIntent);
	}
	
	public static void showChangePassword(Context mContext,String emailId) {
		Intent changePasswordIntent = new Intent(mContext, ChangePasswordActivity.class);
		changePasswordIntent.putExtra("emailId", emailId);
		mContext.startActivity(changePasswordIntent);
	}
	
	
	public static void showHome(Context mContext) {
		Intent velvizaHomePage = new Intent(mContext, VelvizaHomePage.class);
		// With FLAG_ACTIVITY_SINGLE_TOP, a VelvizaHomePage already on top of the stack gets the
		// Intent through onNewIntent instead of a second instance being created.
		velvizaHomePage.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		mContext.startActivity(velvizaHomePage);
	}

	/**
	 * Navigate to the deleteUserAccount page.
	 * This will initiate the delete user account process.
	 * @param mContext
	 */
	public static void showDeleteAccountPage(Context mContext) {

		// Starts DeleteUserAccount with no extras, so that screen takes nothing from the caller.
		Intent deleteUserPageIntent = new Intent(mContext, DeleteUserAccount.class);
		mContext.startActivity(deleteUserPageIntent);
	}

}
