/*
 * Tests MyPaientProfileShow and the screens it opens: editing in MyPaientProfile, the report draw
 * in MyReportDraw and monitoring in MyPaientJianHuActivity. The static helpers are shared by other
 * tests in this package. patient fetches the signed-in doctor's patient list through BaseVolley
 * and picks a row by uid. open turns that row into the profile's launch Intent and waits for the
 * name to appear. text reads a TextView by id. Each test resets and signs in StandIn first and
 * settles it afterwards.
 */
package com.lorvivo.copd.activity.mypaient;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.lorvivo.copd.R;
import com.lorvivo.copd.StandIn;
import com.lorvivo.copd.data.Result;
import com.lorvivo.copd.data.myPaientListData;
import com.lorvivo.copd.net.BaseVolley;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class PatientProfileTest {

    @Before
    public void setUp() {
        StandIn.reset();
        StandIn.signIn();
    }

    @After
    public void tearDown() {
        StandIn.settle();
    }

    /** The signed-in doctor's patient as the stand-in's list gives it; null when it is not there. */
    static myPaientListData patient(final String uid) {
        // A one-slot holder lets the anonymous listener hand back the array. list[0] stays null
        // until onResponse runs, which is exactly what the wait below checks.
        final myPaientListData[][] list = new myPaientListData[1][];
        BaseVolley.getInstance(RuntimeEnvironment.getApplication()).getMyPaientList(
                new BaseVolley.ResponseListener<myPaientListData[]>() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Any error response fails the test outright instead of leaving the wait
                        // to run on.
                        fail("patient list: " + error);
                    }

                    @Override
                    public void onResponse(Result<myPaientListData[]> result) {
                        list[0] = result.data;
                    }
                });
        StandIn.await(() -> list[0] != null);
        // The scan returns the first row whose paient_uid matches, or null. open dereferences the
        // result immediately, so an unknown uid ends in a NullPointerException there.
        for (myPaientListData patient : list[0]) {
            if (patient.paient_uid.equals(uid)) {
                return patient;
            }
        }
        return null;
    }

    /** The profile opened with the Intent MainActivity builds from a row of the patient list. */
    static MyPaientProfileShow open(String uid) {
        myPaientListData patient = patient(uid);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyPaientProfileShow.class);
        // The extras copy the list row field by field, so the profile starts with the same keys it
        // gets from the patient list.
        intent.putExtra("paient_uuid", patient.paient_uuid);
        intent.putExtra("paient_uid", patient.paient_uid);
        intent.putExtra("im_username", patient.im_username);
        intent.putExtra("uname", patient.uname);
        intent.putExtra("order_id", patient.order_id);
        intent.putExtra("status", patient.status);
        intent.putExtra("groupId", patient.groupId);
        intent.putExtra("groupName", patient.groupName);
        intent.putExtra("iscds", patient.iscds);
        intent.putExtra("idnumber", patient.idnumber);
        intent.putExtra("patcode", patient.patcode);
        final MyPaientProfileShow activity = Robolectric.buildActivity(MyPaientProfileShow.class, intent).setup().get();
        // The name arrives with the profile's own load. Waiting on it means callers see a filled
        // profile.
        StandIn.await(() -> text(activity, R.id.tv_mypaient_name).length() > 0);
        return activity;
    }

    static String text(Activity activity, int id) {
        // The id must name a TextView or one of its subclasses, otherwise the cast throws.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheStandInsPatientAndDialsThePhone() {
        MyPaientProfileShow activity = open("101");
        assertEquals("张三", text(activity, R.id.tv_mypaient_name));
        assertEquals("女", text(activity, R.id.tv_mypaient_sex));
        assertEquals("1956-03-12", text(activity, R.id.paient_birthday));
        assertEquals("172cm", text(activity, R.id.paient_height));
        assertEquals("70kg", text(activity, R.id.paient_weight));
        assertEquals("13700000101", text(activity, R.id.paient_phone));
        assertEquals("P101", text(activity, R.id.tv_mypaient_patcode));
        assertEquals("1101051956011011", text(activity, R.id.paient_id));
        assertEquals("稳定期", text(activity, R.id.suoshufenzu));
        assertEquals("否", text(activity, R.id.iscds));
        // The draw button is hidden while iscds shows 否. The edit test later sets it to 是 and
        // finds the button visible.
        assertEquals(View.GONE, activity.findViewById(R.id.chenkdraw_btn).getVisibility());

        activity.findViewById(R.id.send_message_btn).performClick();
        // The phone button starts an ACTION_DIAL Intent with a tel: URI built from the patient's
        // number, so only a dialer would open.
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13700000101", dial.getDataString());
    }

    @Test
    public void aBirthdayBefore1900ShowsBlank() {
        // A second doctor account is signed in, because patient 105 belongs to that doctor's list.
        StandIn.signIn("13900000002", "654321");
        MyPaientProfileShow activity = open("105");
        assertEquals("孙七", text(activity, R.id.tv_mypaient_name));
        assertEquals("", text(activity, R.id.paient_birthday));
    }

    @Test
    public void aSavedEditReturnsOkAndClosesTheProfile() {
        MyPaientProfileShow profile = open("101");
        profile.findViewById(R.id.bar_right_text).performClick();
        // The Intent is kept because it is both the edit screen's launch Intent and the request
        // delivered back at receiveResult.
        Intent edit = shadowOf(profile).getNextStartedActivity();
        final MyPaientProfile activity = Robolectric.buildActivity(MyPaientProfile.class, edit).setup().get();
        assertEquals("P101", ((EditText) activity.findViewById(R.id.et_profile_patcode)).getText().toString());

        activity.findViewById(R.id.tv_profile_group).performClick();
        StandIn.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // clickOnItem(1) picks the second group, 急性加重期, and this is later saved as groupId "2".
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("急性加重期", text(activity, R.id.tv_profile_group));
        ((EditText) activity.findViewById(R.id.et_profile_patcode)).setText("P101-2");
        ((RadioGroup) activity.findViewById(R.id.rg_profile_iscds)).check(R.id.rb_iscds_yes);
        activity.findViewById(R.id.submit_id).performClick();
        // Saving is asynchronous; the screen finishes only after the save has returned.
        StandIn.await(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The list is fetched again so that the saved group and patcode are checked against stored
        // data, not against the form.
        myPaientListData saved = patient("101");
        assertEquals("2", saved.groupId);
        assertEquals("P101-2", saved.patcode);

        // The edit result is handed back to the profile. On RESULT_OK the profile finishes with
        // RESULT_OK itself, so its own caller also sees the change.
        shadowOf(profile).receiveResult(edit, Activity.RESULT_OK, null);
        assertTrue(profile.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(profile).getResultCode());

        // A fresh profile is opened because the old one has finished, and only a new load shows
        // the saved iscds.
        MyPaientProfileShow reopened = open("101");
        assertEquals("是", text(reopened, R.id.iscds));
        assertEquals(View.VISIBLE, reopened.findViewById(R.id.chenkdraw_btn).getVisibility());
        reopened.findViewById(R.id.chenkdraw_btn).performClick();
        MyReportDraw draw = Robolectric.buildActivity(MyReportDraw.class,
                shadowOf(reopened).getNextStartedActivity()).setup().get();
        assertEquals("张三", text(draw, R.id.tv_report_draw_name));
        assertEquals("女", text(draw, R.id.tv_report_draw_sex));
        // The draw screen's age field shows the birth date text, not a computed age.
        assertEquals("1956-03-12", text(draw, R.id.tv_report_draw_age));
    }

    @Test
    public void monitoringListsThePatientsCasetype25ReportsOrShowsTheEmptyText() {
        MyPaientProfileShow profile = open("101");
        profile.findViewById(R.id.yuanchengjianhu).performClick();
        final MyPaientJianHuActivity activity = Robolectric.buildActivity(MyPaientJianHuActivity.class,
                shadowOf(profile).getNextStartedActivity()).setup().get();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_jianhu);
        // The wait only needs some item to appear; the assertion then pins the count at one, since
        // only casetype 25 reports are listed.
        StandIn.await(() -> list.getAdapter().getItemCount() > 0);
        assertEquals(1, list.getAdapter().getItemCount());
        // RecyclerView adds no child views until it is measured and laid out. Only after that do
        // getChildAt(0) and report_name_id exist.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals("多参监护", text(activity, R.id.report_name_id));
        list.getChildAt(0).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        // A row click opens ReportViewActivity with the report's file passed as pdf_url.
        assertEquals(ReportViewActivity.class.getName(), view.getComponent().getClassName());
        assertEquals("http://server.example:8110/files/report-12.pdf", view.getStringExtra("pdf_url"));
        assertEquals(View.GONE, activity.findViewById(R.id.empty_view).getVisibility());

        profile = open("102");
        profile.findViewById(R.id.yuanchengjianhu).performClick();
        final MyPaientJianHuActivity empty = Robolectric.buildActivity(MyPaientJianHuActivity.class,
                shadowOf(profile).getNextStartedActivity()).setup().get();
        final View emptyView = empty.findViewById(R.id.empty_view);
        // Patient 102 has no such reports, so the empty view is turned visible once the load
        // returns.
        StandIn.await(() -> emptyView.getVisibility() == View.VISIBLE);
        // Running queued layout first lets isShown and a positive height prove the empty view is
        // really on screen, not merely flagged VISIBLE.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(emptyView.isShown());
        assertTrue(emptyView.getHeight() > 0);
    }
}
