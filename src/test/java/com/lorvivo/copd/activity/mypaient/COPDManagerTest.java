/*
 * Drives COPDManagerActivity under Robolectric and checks two things: the patient summary it fills
 * in, and the COPDActivity tab that each of its five entries opens. Every test starts from a
 * reset, signed-in StandIn and ends with StandIn.settle. open builds the launch Intent by hand,
 * then waits on the summary before any test reads views through PatientProfileTest.text.
 */
package com.lorvivo.copd.activity.mypaient;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.lorvivo.copd.R;
import com.lorvivo.copd.StandIn;
import com.lorvivo.copd.data.copd.PatientInfoData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import static com.lorvivo.copd.activity.mypaient.PatientProfileTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class COPDManagerTest {
    /** The manager's entries, top to bottom, and so COPDActivity's tabs. */
    private static final int[] ENTRIES = {R.id.shaicha_wenjuan_layout, R.id.feigongneng_layout,
            R.id.bingshi_caiji_layout, R.id.zhenduan_pinggu_layout, R.id.suifang_jiance_layout};

    @Before
    public void setUp() {
        StandIn.reset();
        StandIn.signIn();
    }

    @After
    public void tearDown() {
        StandIn.settle();
    }

    /** With the Intent MyPaientProfileShow builds at its copd_btn, once the patient's info has come. */
    private COPDManagerActivity open(String uid, String height, String weight, String sex) {
        // Only uid, height, weight and sex vary per test. Name, phone, age and GOLD are asserted
        // later but are not in these extras, so they must come from the load that open waits for.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), COPDManagerActivity.class);
        intent.putExtra("uid", uid);
        intent.putExtra("avatar", "");
        intent.putExtra("height", height);
        intent.putExtra("weight", weight);
        intent.putExtra("sexvalue", sex);
        intent.putExtra("patient_info", new PatientInfoData());
        // setup() takes the activity through create, start and resume, so its views exist and its
        // load has been started before the wait below.
        COPDManagerActivity manager = Robolectric.buildActivity(COPDManagerActivity.class, intent).setup().get();
        // The wait ends as soon as copd_gold holds any text. For a patient without diagnosis that
        // text is "--", so open also returns for patient 102.
        StandIn.await(() -> text(manager, R.id.copd_gold).length() > 0);
        return manager;
    }

    @Test
    public void eachEntryOpensCOPDActivityOnItsTabUnderTheSummary() {
        COPDManagerActivity manager = open("101", "172", "70", "女");
        assertEquals("张三", text(manager, R.id.copd_user_name));
        assertEquals("13700000101", text(manager, R.id.copd_user_phone));
        assertEquals("68", text(manager, R.id.copd_age));
        assertEquals("女", text(manager, R.id.copd_sex));
        assertEquals("172", text(manager, R.id.copd_height));
        assertEquals("70", text(manager, R.id.copd_weight));
        assertEquals("B", text(manager, R.id.copd_gold)); // GOLD 2

        // The loop index doubles as the expected ViewPager page, so ENTRIES must stay in tab
        // order. Entry 0 must open page 0, entry 4 page 4.
        for (int tab = 0; tab < ENTRIES.length; tab++) {
            manager.findViewById(ENTRIES[tab]).performClick();
            // getNextStartedActivity removes the Intent it returns, so each pass reads only the
            // Intent its own click started.
            ActivityController<COPDActivity> copd = Robolectric.buildActivity(COPDActivity.class,
                    shadowOf(manager).getNextStartedActivity()).setup();
            assertEquals(tab, ((ViewPager) copd.get().findViewById(R.id.viewpager)).getCurrentItem());
            assertEquals("张三", text(copd.get(), R.id.copd_user_name));
            // Each COPDActivity is taken through pause, stop and destroy before the next entry is
            // clicked.
            copd.pause().stop().destroy();
        }
    }

    @Test
    public void aPatientWithoutDiagnosisShowsNoGold() {
        COPDManagerActivity manager = open("102", "160", "55", "男");
        assertEquals("李四", text(manager, R.id.copd_user_name));
        // With no diagnosis the grade field falls back to "--" rather than a letter.
        assertEquals("--", text(manager, R.id.copd_gold));
    }
}
