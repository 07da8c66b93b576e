/*
 * Chip text view for e-mail addresses on the compose screen. Selecting a chip opens a popup that
 * shows the address, with a copy button that puts it on the clipboard and a close button that
 * removes the chip from its recipient field. The field used comes from the static ComposeMail
 * flags isToSelect, isCCSelect and isBCCSelect. The popup is placed at the token position stored
 * statically in TokenCompleteTextView.
 */
package com.velviza.token;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;

import com.velviza.activities.email.ComposeMail;
import com.velviza.apptivobase.VelvizaHomePage;
import com.velviza.apptivobase.R;

import java.util.List;

import org.json.JSONObject;

public class TokenTextView extends AppCompatTextView {
    /**
     * Set only by the attribute constructor. The Toast and showPopup use it, and showPopup casts
     * it to VelvizaHomePage.
     */
    Context context;
    public TokenTextView(Context context) {
        super(context);
    }

    public TokenTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
    }

    /**
     * Builds a new popup on every call but shows it only when selected is true. token is this view
     * only if its id is token_name, since a text view has no children to search; otherwise it is
     * null.
     */
    @Override
    public void setSelected(boolean selected) {
        final TokenTextView token = findViewById(R.id.token_name);

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.email_popup, null);
        final PopupWindow popupWindow = new PopupWindow(
                popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Focusable and outside-touchable, so a tap outside the popup closes it.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        // Set a transparent bg
        popupWindow.setBackgroundDrawable(new ColorDrawable());

        if(selected)
        {

            TextView tv_name = popupView.findViewById(R.id.tv_email);
            if (tv_name!=null)
            {
                String email = token.getText().toString();
                tv_name.setText(email);
            }
            ImageView iv_close = popupView.findViewById(R.id.iv_close);
            final ImageView btn_copy= popupView.findViewById(R.id.iv_copy);
            if(btn_copy!=null)
            {
                btn_copy.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Copy the e-mail address to the clipboard.
                        ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clip = ClipData.newPlainText("test",token.getText().toString());
                        clipboard.setPrimaryClip(clip);

                        Toast.makeText(context, "Email copied!",Toast.LENGTH_LONG).show();

                        // Disabled after one copy, so the address is copied once per popup.
                        btn_copy.setEnabled(false);
                    }
                });
            }
            if(iv_close!=null)
            {
                // Unlike the display choice below, these checks are independent, so the chip is
                // removed from every field whose flag is set before the popup closes.
                iv_close.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //remove the chipText.
                        if(ComposeMail.isToSelect)
                        {
                            removeToken(ComposeMail.etToAddress,token);
                        }
                        if(ComposeMail.isCCSelect)
                        {
                            removeToken(ComposeMail.etCcAddress,token);
                        }
                        if(ComposeMail.isBCCSelect)
                        {
                            removeToken(ComposeMail.etBccAddress,token);
                        }
                        popupWindow.dismiss();
                    }
                });
            }
            // Shows in the first flagged field, checking To before CC before BCC. With no flag
            // set, the popup is not shown.
            if(ComposeMail.isToSelect)
            {
                showPopup(ComposeMail.etToAddress,popupWindow);
            }

            else if(ComposeMail.isCCSelect)
            {
                showPopup(ComposeMail.etCcAddress,popupWindow);
            }

            else if(ComposeMail.isBCCSelect)
            {
                showPopup(ComposeMail.etBccAddress,popupWindow);
            }

        }
    }


    private void removeToken(ContactsCompletionView contactsCompletionView, TokenTextView tokenTextView){
        List objects = contactsCompletionView.getObjects();
        for(int j=0;j<objects.size();j++)
        {

            JSONObject object = (JSONObject) objects.get(j);

            if(object.toString().contains("{") && object.toString().contains("}"))
            {
                if (object.optString("objectRefEmailId").contains(tokenTextView.getText().toString()))
                {
                    try
                    {
                        contactsCompletionView.removeObject((Email) objects.get(j));
                    }
                    catch (ClassCastException e)
                    {
                        e.printStackTrace();
                    }
                    break;

                }

            }

            else
            {
                if (objects.get(j).toString().contains(tokenTextView.getText().toString()))
                {

                    contactsCompletionView.removeObject((Email) objects.get(j));
                    break;

                }
            }

        }
    }

    /**
     * Sizes the popup to the field's width, or half of it on a tablet, and places it at the stored
     * token position offset by the field's screen position. For example, a field at (40, 300) with
     * the token at (120, 10) puts the popup at (160, 310).
     */
    private void showPopup(ContactsCompletionView contactsCompletionView, PopupWindow popupWindow) {

        VelvizaHomePage context = (VelvizaHomePage) this.context;
        int[] location = new int[2];

        contactsCompletionView.getLocationOnScreen(location);
        if(context.isTablet()){
            popupWindow.setWidth((contactsCompletionView.getWidth()/2));
        }else{
            popupWindow.setWidth(contactsCompletionView.getWidth());
        }
        // Displaying the popup at the specified location, + offsets.
        popupWindow.showAtLocation(contactsCompletionView, Gravity.NO_GRAVITY,
                (int) TokenCompleteTextView.tokenPositionX + location[0], (int)TokenCompleteTextView.tokenPositionY + location[1]);
    }
}
