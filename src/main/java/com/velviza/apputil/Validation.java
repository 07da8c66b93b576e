package com.velviza.apputil;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.regex.Pattern;

/**
 * Class used to check the validations of the fields like mail,phone.
 */
public class Validation implements OnAlertResponse {

    Context context;

    public Validation(Context context) {
        this.context = context;
    }

    // To check email pattern.
    public boolean isValidEmail(String email, View view, String alertMsg) {

        // compare with email pattern; email cannot be empty.
        Pattern pattern = Pattern
                .compile("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$");

        if (email.length() != 0 && pattern.matcher(email).matches()) {
            return true;
        } else {
            if (view != null) {
                // Calls alertBuilder method of AlertDialogUtil class to display
                // a alert.
                AlertDialogUtil alertUtil = new AlertDialogUtil();
                alertUtil
                        .alertDialogBuilder(context, "Alert", alertMsg,
                                1, this,
                                "Validation", 0, view);
            }
            return false;
        }
    }


    // To check phone pattern.
    public boolean isValidPhoneNumber(String mobile) {
        // Accepts "+" followed only by digits, or digits only, with no length limit. The empty
        // string and a lone "+" both pass.
        String regEx = "^(\\+)(\\d)*$";    // This Regex accepts mobile as +234...
        boolean valid = false;
        if (mobile.matches(regEx)) {
            valid = true;
        } else if (mobile.matches("^\\d*$")) {
            valid = true;
        }
        return valid;

    }

    // To fail if the password is "null" or has a length of less than or equal
    // to 0.
    public boolean isValidPassword(String pass, View view) {
        // Any non-null, non-empty text passes, including whitespace only.
        if (isValidString(pass)) {
            return true;
        } else {
            AlertDialogUtil alertUtil = new AlertDialogUtil();
            alertUtil.alertDialogBuilder(context, "Alert",
                    "Please enter a valid password.",
                    1, this, "Validation", 0,
                    view);
            return false;
        }
    }

    // To fail if the string is "null" or has a length of less than or equal to
    // 0.
    public boolean isValidString(String text) {
        // null and "" fail; every other string passes, " " included.
        if (text == null) {
            return false;
        } else if (text.length() == 0) {
            return false;
        }

        return true;
    }

    @Override
    public void onAlertResponse(int whichButton, String tag, View view) {

        // Method to handle the onClick operations of dialog Yes / No button.
        if ("Validation".equals(tag)) {

            // Focus is requested first so the delayed showSoftInput targets the focused field.
            if (view != null) {

                // Enable the focus and request focus to the editText field.
                view.setFocusable(true);
                view.setFocusableInTouchMode(true);
                view.requestFocusFromTouch();

                if (view instanceof EditText) {
                    // Method call to show the key pad after 50 milliseconds.
                    view.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            InputMethodManager imm = (InputMethodManager) context
                                    .getSystemService(Context.INPUT_METHOD_SERVICE);

                            if (imm != null) {

                                imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
                            }
                        }
                    }, 50);
                }

            }
        }

    }


    public boolean validateRegisterFields(String firstName,String lastName, String email, String password, String confirmPassword){

        return true;
    }

}
