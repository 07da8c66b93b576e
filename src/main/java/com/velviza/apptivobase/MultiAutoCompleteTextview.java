package com.velviza.apptivobase;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.MultiAutoCompleteTextView;
import android.widget.TextView;

/**
 * Multi-value autocomplete field. It calls setViews whenever a comma is typed or a suggestion is
 * picked.
 */
public class MultiAutoCompleteTextview extends MultiAutoCompleteTextView implements AdapterView.OnItemClickListener {


    public MultiAutoCompleteTextview(Context context) {
        super(context);
        init(context);
    }

    public MultiAutoCompleteTextview(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MultiAutoCompleteTextview(Context context, AttributeSet attrs,
                                     int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * All three constructors route here, so the listeners are registered however the view is
     * created.
     */
    public void init(Context context) {
        setOnItemClickListener(this);
        this.addTextChangedListener(textWather);
    }



    private TextWatcher textWather=new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // count >= 1 means characters were inserted, and only the first inserted character is
            // checked. Pasting ",b" triggers setViews; pasting "a,b" does not.
            if(count >= 1 && s.charAt(start) ==',')
            {
                setViews();
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    public void setViews()
    {
        if(this.getText().toString().contains(",")) {
            String[] emailId = this.getText().toString().trim().split(",");
            for(String email:emailId) {
                LayoutInflater inflater=(LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                TextView tv= (TextView) inflater.inflate(R.layout.email_views, null);
                tv.setText(email.trim());
            }

        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        setViews();
    }
}
