/*
 * Keeps one RadioButton checked across any depth of layouts: after inflation it walks the whole
 * tree and gives each button a listener that routes a user's check into check(), which unchecks
 * the previous button by id, checks the new one and notifies the listener.
 */
package com.lorvivo.copd.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * A radio group over every RadioButton inside it, however deeply nested: one is checked at a time
 * and each check is reported with the button's id.
 */
public class NestRadioGroup extends LinearLayout {
    /**
     * Id of the button held as checked; NO_ID until one is checked in XML or through check().
     */
    private int checkedId = View.NO_ID;
    private OnCheckedChangeListener onCheckedChangeListener;
    /**
     * True while check() changes buttons itself, so their listeners do not call check() again.
     */
    private boolean checking;

    public interface OnCheckedChangeListener {
        void onCheckedChanged(NestRadioGroup group, int checkedId);
    }

    public NestRadioGroup(Context context) {
        super(context);
    }

    public NestRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        onCheckedChangeListener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        listen(this);
    }

    private void listen(ViewGroup parent) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child instanceof RadioButton) {
                // A button checked in XML becomes the starting selection without a listener call.
                if (((RadioButton) child).isChecked()) {
                    checkedId = child.getId();
                }
                ((RadioButton) child).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                        if (isChecked && !checking) {
                            check(button.getId());
                        }
                    }
                });
            } else if (child instanceof ViewGroup) {
                listen((ViewGroup) child);
            }
        }
    }

    /**
     * Checks the button with this id, unchecks the one checked before, and tells the listener,
     * also when the id was already checked.
     */
    public void check(int id) {
        checking = true;
        // Skipped when nothing was checked or the same id is checked again, so a re-check leaves
        // the button on.
        if (checkedId != View.NO_ID && checkedId != id) {
            setButtonChecked(checkedId, false);
        }
        // When called from code, this flips the button and fires its listener, which the flag
        // silences; without it the listener would be told twice.
        setButtonChecked(id, true);
        checking = false;
        checkedId = id;
        if (onCheckedChangeListener != null) {
            onCheckedChangeListener.onCheckedChanged(this, id);
        }
    }

    private void setButtonChecked(int id, boolean checked) {
        // findViewById searches all descendants, so nested buttons are found; an unknown id finds
        // nothing and is passed over.
        View view = findViewById(id);
        if (view instanceof RadioButton) {
            ((RadioButton) view).setChecked(checked);
        }
    }
}
