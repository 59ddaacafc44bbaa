// Stand-in for Android-PickerView's OptionsPickerView, written from the app's calls.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.contrarywind.interfaces.IPickerViewData;
import com.lorvivo.copd.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A one-column picker shown as a dialog at the bottom of the screen: the custom layout, whose
 * NumberPicker options_picker shows the items, starting at the first.
 */
public class OptionsPickerView<T> {
    private final OnOptionsSelectListener listener;
    private final View contentView;
    private final NumberPicker picker;
    private final Dialog dialog;
    private List<T> items = new ArrayList<>();

    public OptionsPickerView(Context context, OnOptionsSelectListener listener, int layoutRes, CustomListener customListener) {
        this.listener = listener;
        contentView = LayoutInflater.from(context).inflate(layoutRes, null);
        // A NumberPicker stands in for the library's WheelView columns, so the custom layout needs
        // options_picker instead of the library's wheel ids.
        picker = (NumberPicker) contentView.findViewById(R.id.options_picker);
        // The wheel is turned, not typed into.
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        if (customListener != null) {
            customListener.customLayout(contentView);
        }
        // Shown in a Dialog here; the library's picker attaches to the activity's decor view
        // unless it is set up as a dialog.
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(contentView);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /** Shows each item by its getPickerViewText(), or toString() if it has none; selects the first. */
    public void setPicker(List<T> items) {
        this.items = items;
        String[] texts = new String[items.size()];
        for (int i = 0; i < texts.length; i++) {
            T item = items.get(i);
            texts[i] = item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item);
        }
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(Math.max(texts.length - 1, 0));
        if (texts.length > 0) {
            picker.setDisplayedValues(texts);
        }
        picker.setValue(0);
        picker.setWrapSelectorWheel(false);
        picker.setVisibility(texts.length > 0 ? View.VISIBLE : View.GONE);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    /** Hands the current item's position to the listener at once; an empty picker hands over nothing. */
    public void returnData() {
        if (!items.isEmpty()) {
            listener.onOptionsSelect(picker.getValue(), 0, 0, contentView);
        }
    }
}
