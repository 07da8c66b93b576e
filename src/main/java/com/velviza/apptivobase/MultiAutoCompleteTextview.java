/*
 * Text field that draws each comma-separated entry as a chip. Every constructor runs init, which
 * installs a text watcher and the suggestion click listener. Both paths end in setViews: the
 * watcher calls it when an inserted run begins with a comma, and the click listener calls it when
 * a suggestion is chosen.
 */
package com.velviza.apptivobase;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.MultiAutoCompleteTextView;
import android.widget.TextView;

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

    public void init(Context context) {
        setOnItemClickListener(this);
        this.addTextChangedListener(textWather);
    }



    private TextWatcher textWather=new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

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

    /**
     * Shows each comma-separated part of the text as a chip: the part's email_views view, drawn
     * over the part as an image span. Chips of an earlier call are replaced.
     */
    public void setViews()
    {
        if(this.getText().toString().contains(",")) {
            Editable text = this.getText();
            // Old spans are cleared first so repeated calls do not stack chips over the same text.
            for (ImageSpan chip : text.getSpans(0, text.length(), ImageSpan.class)) {
                text.removeSpan(chip);
            }
            String[] emailId = text.toString().split(",");
            int start = 0;
            for(String email:emailId) {
                // A blank part (as the one after ", ") gets no chip.
                if (!email.trim().isEmpty()) {
                    LayoutInflater inflater=(LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    TextView tv= (TextView) inflater.inflate(R.layout.email_views, null);
                    tv.setText(email.trim());
                    // The view is never attached, so it is measured with no limit to get its
                    // natural size, laid out by hand and drawn into a bitmap.
                    int spec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                    tv.measure(spec, spec);
                    tv.layout(0, 0, tv.getMeasuredWidth(), tv.getMeasuredHeight());
                    Bitmap chip = Bitmap.createBitmap(tv.getMeasuredWidth(), tv.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
                    tv.draw(new Canvas(chip));
                    BitmapDrawable drawable = new BitmapDrawable(getResources(), chip);
                    drawable.setBounds(0, 0, chip.getWidth(), chip.getHeight());
                    // The span covers the untrimmed part, leading space included, and the
                    // exclusive flags keep text typed at its edges outside the chip.
                    text.setSpan(new ImageSpan(drawable), start, start + email.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                start += email.length() + 1;
            }

        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        setViews();
    }
}
