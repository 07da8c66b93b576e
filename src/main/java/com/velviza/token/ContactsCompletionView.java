/*
 * Token field whose chips are Email objects. Each chip is a TokenTextView inflated from the
 * contact_token layout and showing the address, and free text becomes an Email, with a bare name
 * completed by the signed-in user's mail domain.
 */
package com.velviza.token;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velviza.apptivobase.R;
import com.velviza.apptivobase.data.DefaultConstants;

public class ContactsCompletionView extends TokenCompleteTextView<Email> {

    public ContactsCompletionView(Context context) {
        super(context);
    }

    public ContactsCompletionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContactsCompletionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected View getViewForObject(Email email) {
        LayoutInflater l = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        TokenTextView view = (TokenTextView) l.inflate(R.layout.contact_token, (ViewGroup) getParent(), false);
        (view).setText(email.getEmail());
        return view;
    }

    @Override
    protected Email defaultObject(String completionText) {
        String employeeEmailId =  DefaultConstants.getDefaultConstantsInstance().getUserData().getEmployeeEmailid();
        // The domain keeps its '@'. The user's email must contain '@', or substring(-1, ...)
        // throws.
        String domain = employeeEmailId.substring(employeeEmailId.indexOf('@'), employeeEmailId.length());

        int index = completionText.indexOf('@');
        if (index == -1) {
            return new Email(completionText, completionText.replace(" ", "")+domain, R.drawable.profile);
        } else {
            return new Email(completionText.substring(0, index), completionText, R.drawable.profile);
        }
    }
}
