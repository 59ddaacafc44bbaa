/*
 * Checks HospitalInfoActivity, a form whose stay date, days and cost come back as string extras of
 * a RESULT_OK Intent. The date field opens a DatePickerDialog that starts on the date currently
 * shown. Submit refuses a blank field with a toast and otherwise finishes with the result. No
 * StandIn setup is used here; each test only opens the activity and works its views.
 */
package com.lorvivo.copd.activity.mypaient;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Looper;
import android.text.InputType;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.lorvivo.copd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class HospitalInfoActivityTest {

    /** Opened with the Intent CreateNewSuiFangActivity and ZhenduanPingguFragment build. */
    private HospitalInfoActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HospitalInfoActivity.class);
        // setup() brings the activity to resumed, so clicks and findViewById work straight away.
        return Robolectric.buildActivity(HospitalInfoActivity.class, intent).setup().get();
    }

    private DatePickerDialog clickDate(HospitalInfoActivity activity) {
        activity.findViewById(R.id.tv_HospitalStaytime).performClick();
        // The click shows the dialog, and ShadowDialog keeps the most recent one. The cast holds
        // because this field opens a DatePickerDialog.
        return (DatePickerDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void pickedDateDaysAndCostComeBackAsTheCallersReadThem() {
        HospitalInfoActivity activity = open();
        TextView stayTime = (TextView) activity.findViewById(R.id.tv_HospitalStaytime);
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), stayTime.getText().toString());

        DatePickerDialog dialog = clickDate(activity);
        // updateDate only moves the picker; the activity sees the date only after the positive
        // button is clicked. Months are zero-based, so Calendar.MAY (4) is shown as month 05.
        dialog.updateDate(2023, Calendar.MAY, 6);
        dialog.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        // Runs the main-thread work queued by the button click before the field is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2023-05-06", stayTime.getText().toString());
        // The picker reopens at the date now shown.
        DatePicker picker = clickDate(activity).getDatePicker();
        assertEquals(2023, picker.getYear());
        assertEquals(Calendar.MAY, picker.getMonth());
        assertEquals(6, picker.getDayOfMonth());

        EditText days = (EditText) activity.findViewById(R.id.et_DaysIn);
        EditText cost = (EditText) activity.findViewById(R.id.et_Cost);
        // The callers parse days with Integer.valueOf and cost with Float.valueOf.
        assertEquals(InputType.TYPE_CLASS_NUMBER, days.getInputType());
        // Days allow digits only, while cost also allows a decimal point. This matches the Integer
        // and Float parsing named above.
        assertEquals(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL, cost.getInputType());
        days.setText("7");
        cost.setText("1234.5");
        activity.findViewById(R.id.tv_submit).performClick();

        assertTrue(activity.isFinishing());
        // Both the result code and the Intent are captured by the shadow, because finish() is only
        // requested and not carried out in this environment.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("2023-05-06", result.getStringExtra("hospitaltime"));
        assertEquals(7, Integer.parseInt(result.getStringExtra("dayin")));
        // A delta of 0 is enough because 1234.5 is exactly representable as a float.
        assertEquals(1234.5f, Float.valueOf(result.getStringExtra("cost")), 0f);
    }

    @Test
    public void aBlankFieldIsRefused() {
        HospitalInfoActivity activity = open();
        ((EditText) activity.findViewById(R.id.et_DaysIn)).setText("7");
        ((EditText) activity.findViewById(R.id.et_Cost)).setText("  ");
        // Days is valid here, so the refusal comes from cost alone. Two spaces count as blank,
        // which shows the check trims before testing for emptiness.
        activity.findViewById(R.id.tv_submit).performClick();

        // The activity not finishing means no result is delivered to the caller.
        assertFalse(activity.isFinishing());
        assertEquals("请填写正确的信息", ShadowToast.getTextOfLatestToast());
    }
}
