/*
 * Exercises the medication-record flow reached from a patient profile. It covers the list in
 * YongyaojiluActivity, adding in AddYongyaojiluActivity, editing in EditYongyaoJiluActivity, and
 * the dose dialog's count field, unit choice and buttons. setUp follows the profile's 用药记录 button
 * into the list and waits for its two existing rows. The controller is kept so that reloaded can
 * pause and resume the list. Each add or edit is submitted and awaited until its activity
 * finishes, then checked through the list's first row after the reload.
 */
package com.lorvivo.copd.activity.mypaient;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.lorvivo.copd.R;
import com.lorvivo.copd.StandIn;
import com.lorvivo.copd.data.YongyaojiluData;
import com.lorvivo.copd.utils.DateUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.function.BooleanSupplier;

import static com.lorvivo.copd.activity.mypaient.PatientProfileTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class MedicationRecordTest {
    /**
     * NAME is used both to fill the form and to find it again in the saved record.
     */
    private static final String NAME = "马来酸茚达特罗吸入粉雾剂";

    /**
     * The controller is kept rather than just the activity, so the test can drive the list's
     * lifecycle later.
     */
    private ActivityController<YongyaojiluActivity> records;
    private ListView list;

    /** The patient's records, opened from the profile's 用药记录. */
    @Before
    public void setUp() {
        StandIn.reset();
        StandIn.signIn();
        // open waits until the profile shows the patient's name, so the button click below acts on
        // a loaded profile.
        MyPaientProfileShow profile = PatientProfileTest.open("101");
        profile.findViewById(R.id.yongyaojilu_btn).performClick();
        records = Robolectric.buildActivity(YongyaojiluActivity.class, shadowOf(profile).getNextStartedActivity()).setup();
        list = (ListView) records.get().findViewById(R.id.lv_yongyaojilu);
        // Two rows is the starting count; a later count of 3 therefore means exactly one record
        // was added.
        StandIn.await(() -> list.getCount() == 2);
    }

    @After
    public void tearDown() {
        StandIn.settle();
    }

    private AddYongyaojiluActivity openAdd() {
        // bar_right_text on the list screen starts the add screen. Its Intent is replayed into a
        // new AddYongyaojiluActivity.
        records.get().findViewById(R.id.bar_right_text).performClick();
        AddYongyaojiluActivity add = Robolectric.buildActivity(AddYongyaojiluActivity.class,
                shadowOf(records.get()).getNextStartedActivity()).setup().get();
        ((EditText) add.findViewById(R.id.et_medcinename)).setText(NAME);
        ((EditText) add.findViewById(R.id.et_medcineday)).setText("14");
        // Name and days are always filled, so a test only has to supply the date and dose.
        return add;
    }

    /** Back on the list after add or edit closed: onResume reloads it. */
    private YongyaojiluData reloaded(BooleanSupplier done) {
        // Pausing and then resuming fires onResume again, which starts the list's reload.
        records.pause().resume();
        StandIn.await(done);
        // Position 0 is where the test expects the record it just added or edited.
        return (YongyaojiluData) list.getItemAtPosition(0);
    }

    @Test
    public void anAddedRecordAppearsInTheListAndAnEditChangesIt() {
        final AddYongyaojiluActivity add = openAdd();
        add.findViewById(R.id.tv_medcinedate).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(2024, Calendar.JUNE, 1);
        date.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The picked date appears in yyyy-MM-dd form; months count from 0, so JUNE shows as 06.
        assertEquals("2024-06-01", text(add, R.id.tv_medcinedate));
        add.findViewById(R.id.tv_medcineunit).performClick();
        Dialog dose = ShadowDialog.getLatestDialog();
        ((EditText) dose.findViewById(R.id.et_count)).setText("2");
        // Choosing rb_ml sets the unit; tv_ok then writes count and unit back to tv_medcineunit.
        dose.findViewById(R.id.rb_ml).performClick();
        dose.findViewById(R.id.tv_ok).performClick();
        // The count is shown as a float followed by the unit, so "2" becomes "2.0ml".
        assertEquals("2.0ml", text(add, R.id.tv_medcineunit));
        // Reopened on 2 ml: "." is refused, and + then 取消 keeps the accepted dosage and unit.
        add.findViewById(R.id.tv_medcineunit).performClick();
        dose = ShadowDialog.getLatestDialog();
        assertTrue(((RadioButton) dose.findViewById(R.id.rb_ml)).isChecked());
        EditText field = (EditText) dose.findViewById(R.id.et_count);
        // A lone "." is not a number, so tv_ok refuses it with a toast and leaves the dialog open.
        field.setText(".");
        dose.findViewById(R.id.tv_ok).performClick();
        assertEquals("请完善填写信息", ShadowToast.getTextOfLatestToast());
        dose.findViewById(R.id.tv_add).performClick();
        field.setText("2");
        // tv_add raises the count by one: "2" becomes "3.0", in the same float form.
        dose.findViewById(R.id.tv_add).performClick();
        assertEquals("3.0", field.getText().toString());
        // Cancel throws away the dialog's 3.0, and the field keeps the value last accepted with
        // tv_ok.
        dose.findViewById(R.id.tv_cancel).performClick();
        assertEquals("2.0ml", text(add, R.id.tv_medcineunit));
        add.findViewById(R.id.submit_id).performClick();
        // Saving is asynchronous, so the test waits for the add screen to finish before reading
        // the list.
        StandIn.await(add::isFinishing);

        YongyaojiluData added = reloaded(() -> list.getCount() == 3);
        assertEquals(NAME, added.medicine_name);
        assertEquals("2024-06-01", DateUtils.stampToDateD(added.prescribe_time));
        // The saved dosage is "2", not "2.0". The edit screen below therefore shows "2ml".
        assertEquals("2", added.take_dosage);
        assertEquals("ml", added.unit);

        // A click on row 0 with a null view starts the edit screen for that record.
        list.performItemClick(null, 0, 0);
        Intent intent = shadowOf(records.get()).getNextStartedActivity();
        final EditYongyaoJiluActivity edit = Robolectric.buildActivity(EditYongyaoJiluActivity.class, intent).setup().get();
        assertEquals("2ml", text(edit, R.id.tv_medcineunit));
        // The dose dialog opens on the record's unit; -, a refused "." and 取消 change nothing.
        edit.findViewById(R.id.tv_medcineunit).performClick();
        dose = ShadowDialog.getLatestDialog();
        assertTrue(((RadioButton) dose.findViewById(R.id.rb_ml)).isChecked());
        // tv_reduce lowers the count by one: 2 becomes "1.0".
        dose.findViewById(R.id.tv_reduce).performClick();
        assertEquals("1.0", ((EditText) dose.findViewById(R.id.et_count)).getText().toString());
        ((EditText) dose.findViewById(R.id.et_count)).setText(".");
        dose.findViewById(R.id.tv_ok).performClick();
        assertEquals("请完善填写信息", ShadowToast.getTextOfLatestToast());
        // Cancel discards the 1.0, so the record still saves with dosage 2 and unit ml.
        dose.findViewById(R.id.tv_cancel).performClick();
        ((EditText) edit.findViewById(R.id.et_medcineday)).setText("21");
        edit.findViewById(R.id.submit_id).performClick();
        StandIn.await(edit::isFinishing);

        // An edit leaves the row count at 3, so the wait watches days_used changing to "21"
        // instead.
        YongyaojiluData edited = reloaded(() -> ((YongyaojiluData) list.getItemAtPosition(0)).days_used.equals("21"));
        assertEquals(3, list.getCount());
        // Matching ids show the edit updated the existing record rather than adding one.
        assertEquals(added.id, edited.id);
        assertEquals("2", edited.take_dosage);
        assertEquals("ml", edited.unit);
    }

    @Test
    public void anEmptyStartDateIsRefused() {
        AddYongyaojiluActivity add = openAdd();
        // openAdd has filled name and days, so the missing start date alone triggers the refusal.
        add.findViewById(R.id.submit_id).performClick();
        assertEquals("开药日期不可为空", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
    }
}
