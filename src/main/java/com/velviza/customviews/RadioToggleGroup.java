package com.velviza.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

/**
 * Radio group whose options may be radio buttons or switches: at most one option of either kind
 * is checked at a time. Radio buttons are kept exclusive by {@link RadioGroup} itself; checking a
 * switch clears the other options here.
 */
public class RadioToggleGroup extends RadioGroup {
    private OnCheckedChangeListener onCheckedChangeListener;
    /** Set while this group changes its own options, so their changes are not reported again. */
    private boolean protectFromCheckedChange;

    private final CompoundButton.OnCheckedChangeListener switchListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton switchView, boolean isChecked) {
            if (protectFromCheckedChange) {
                return;
            }
            if (isChecked) {
                protectFromCheckedChange = true;
                uncheckSwitchesExcept(switchView.getId());
                RadioToggleGroup.super.clearCheck();
                protectFromCheckedChange = false;
            }
            notifyCheckedChanged();
        }
    };

    public RadioToggleGroup(Context context) {
        this(context, null);
    }

    public RadioToggleGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Radio button changes arrive here from RadioGroup.
        super.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (protectFromCheckedChange) {
                    return;
                }
                View checkedView = findViewById(checkedId);
                if (checkedView instanceof RadioButton && ((RadioButton) checkedView).isChecked()) {
                    protectFromCheckedChange = true;
                    uncheckSwitchesExcept(View.NO_ID);
                    protectFromCheckedChange = false;
                }
                notifyCheckedChanged();
            }
        });
    }

    /**
     * Listener for changes of the checked option of this group.
     */
    public interface OnCheckedChangeListener {
        /**
         * @param group     this group
         * @param checkedId id of the checked option, or -1 when none is checked
         */
        void onCheckedChanged(RadioToggleGroup group, int checkedId);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        onCheckedChangeListener = listener;
    }

    /**
     * Switches get an id and are watched by this group; every option follows the group's enabled
     * state.
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (child instanceof CompoundButton && !(child instanceof RadioButton)) {
            if (child.getId() == View.NO_ID) {
                child.setId(View.generateViewId());
            }
            ((CompoundButton) child).setOnCheckedChangeListener(switchListener);
        }
        child.setEnabled(isEnabled());
        super.addView(child, index, params);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setEnabled(enabled);
        }
    }

    /**
     * @return id of the checked radio button or switch, or -1 when none is checked.
     */
    @Override
    public int getCheckedRadioButtonId() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof CompoundButton && ((CompoundButton) child).isChecked()) {
                return child.getId();
            }
        }
        return -1;
    }

    @Override
    public void clearCheck() {
        protectFromCheckedChange = true;
        uncheckSwitchesExcept(View.NO_ID);
        super.clearCheck();
        protectFromCheckedChange = false;
        notifyCheckedChanged();
    }

    /**
     * Sets the checked option without telling the listener; -1 leaves none checked (used after
     * a screen has unchecked every option itself).
     */
    public void setmCheckedId(int checkedId) {
        protectFromCheckedChange = true;
        uncheckSwitchesExcept(checkedId);
        View checkedView = findViewById(checkedId);
        if (checkedView instanceof CompoundButton && !(checkedView instanceof RadioButton)) {
            ((CompoundButton) checkedView).setChecked(true);
            super.clearCheck();
        } else {
            super.check(checkedId);
        }
        protectFromCheckedChange = false;
    }

    private void uncheckSwitchesExcept(int keptId) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof CompoundButton && !(child instanceof RadioButton) && child.getId() != keptId) {
                ((CompoundButton) child).setChecked(false);
            }
        }
    }

    private void notifyCheckedChanged() {
        if (onCheckedChangeListener != null) {
            onCheckedChangeListener.onCheckedChanged(this, getCheckedRadioButtonId());
        }
    }
}
