/*
 * Shows a system date picker seeded from a text field and writes the chosen day back into it; one
 * format object both reads the old text and writes the new one, so both sides stay in yyyy-MM-dd.
 */
package com.lorvivo.copd.widget;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;
import android.widget.TextView;

import com.lorvivo.copd.utils.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Date picker that writes the picked day into a TextView as "yyyy-MM-dd". The constructor only
 * keeps the context, so it can be built in a field initializer before the activity is attached.
 */
public class ChooseTimeDialog {
    private Context context;

    public ChooseTimeDialog(Context context) {
        this.context = context;
    }

    /**
     * Opens at currentText ("yyyy-MM-dd"), or at today when it is blank. Text that does not parse
     * throws before anything is shown.
     */
    public void showDatePickerDialog(final TextView textView, String currentText) throws ParseException {
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        // One Calendar is shared with the listener: it seeds the picker and is later overwritten
        // with the pick.
        final Calendar calendar = Calendar.getInstance();
        if (StringUtils.isNotEmptyWithTrim(currentText)) {
            // Trimmed first, so surrounding spaces do not make the parse fail.
            calendar.setTime(format.parse(currentText.trim()));
        }
        new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // DatePicker months are zero-based like Calendar's, so they pass through
                // unchanged; the time of day left in the calendar is dropped by the format.
                calendar.set(year, month, dayOfMonth);
                textView.setText(format.format(calendar.getTime()));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }
}
