/*
 * Extends RadioGroup's single choice to RadioButtons wrapped in inner layouts: after inflation it
 * walks every child layout, and each nested button forwards its own check to RadioGroup.check,
 * which does the unchecking and notifying.
 */
package com.lorvivo.copd.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

/**
 * RadioGroup whose buttons may sit inside nested layouts: checking any of them checks it in the
 * group, which unchecks the others and reports the change as RadioGroup does.
 */
public class MyRadioGroup extends RadioGroup {

    public MyRadioGroup(Context context) {
        super(context);
    }

    public MyRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Direct RadioButton children are skipped here because RadioGroup handles them itself;
        // only views inflated from XML get wired, so buttons added later are not.
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof ViewGroup) {
                listenNested((ViewGroup) getChildAt(i));
            }
        }
    }

    private void listenNested(ViewGroup parent) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child instanceof RadioButton) {
                if (((RadioButton) child).isChecked()) {
                    // A button checked in XML is registered, so the group starts with it as the
                    // selection.
                    check(child.getId());
                }
                ((RadioButton) child).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                        // Only a check counts; the uncheck that each switch causes on the previous
                        // button needs no action.
                        if (isChecked) {
                            check(button.getId());
                        }
                    }
                });
            } else if (child instanceof ViewGroup) {
                listenNested((ViewGroup) child);
            }
        }
    }
}
