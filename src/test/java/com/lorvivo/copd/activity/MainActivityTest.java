/*
 * Tests MainActivity against the server's seed data: the login form, the patient list shown after
 * sign-in, the extras a row tap hands to the profile screen, and the reload after a profile
 * action. open() must run before the helpers that use activity or list.
 */
package com.lorvivo.copd.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.lorvivo.copd.Oranger;
import com.lorvivo.copd.R;
import com.lorvivo.copd.StandIn;
import com.lorvivo.copd.activity.mycenter.ReportCenterActivity;
import com.lorvivo.copd.activity.mypaient.MyPaientProfileShow;
import com.lorvivo.copd.utils.Preferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class MainActivityTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private ListView list;

    @Before
    public void setUp() {
        StandIn.reset();
    }

    @After
    public void tearDown() {
        StandIn.settle();
    }

    private void open() {
        // The controller is kept so a test can later pause and resume the same activity.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        list = (ListView) activity.findViewById(R.id.lv_paient);
    }

    private void signIn(String username, String password) {
        ((EditText) activity.findViewById(R.id.et_username)).setText(username);
        ((EditText) activity.findViewById(R.id.et_password)).setText(password);
        activity.findViewById(R.id.tv_login).performClick();
    }

    /**
     * Adapter items in order, for comparing with the expected row strings.
     */
    private List<Object> rows() {
        List<Object> rows = new ArrayList<Object>();
        for (int i = 0; i < list.getCount(); i++) {
            rows.add(list.getItemAtPosition(i));
        }
        return rows;
    }

    /** Taps the row and returns the profile it starts. */
    private ShadowActivity.IntentForResult tap(int position) {
        // No row view is needed; the position doubles as the row id.
        list.performItemClick(null, position, position);
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    /** Opens the profile, clicks the button and confirms, and waits for the profile to close. */
    private void confirmInProfile(Intent intent, int id) {
        // Robolectric does not run started activities, so the profile is built from the captured
        // intent.
        MyPaientProfileShow profile = Robolectric.buildActivity(MyPaientProfileShow.class, intent).setup().get();
        profile.findViewById(id).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Waits until the profile finishes, so the action is through before the list is checked.
        StandIn.await(profile::isFinishing);
    }

    @Test
    public void signingInShowsThePatientsAndATapOpensTheProfileWithItsExtras() {
        open();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_login).getVisibility());
        signIn(StandIn.DOCTOR, StandIn.PASSWORD);
        StandIn.await(() -> list.getCount() > 0);
        // Seed order: two bound patients, then one asking to be bound.
        assertEquals(Arrays.asList("张三　已绑定", "李四　已绑定", "王五　申请绑定"), rows());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_login).getVisibility());
        assertEquals("1", Preferences.getUserInfo().uid);

        ShadowActivity.IntentForResult started = tap(0);
        assertEquals(MyPaientProfileShow.class.getName(), started.intent.getComponent().getClassName());
        String[][] extras = {{"paient_uuid", "pu101"}, {"paient_uid", "101"}, {"im_username", "im101"},
                {"uname", "张三"}, {"order_id", "90101"}, {"status", "1"}, {"groupId", "1"}, {"groupName", "稳定期"},
                {"iscds", "0"}, {"idnumber", "1101051956011011"}, {"patcode", "P101"}};
        // The key is also the assertion message, so a failure names the extra.
        for (String[] extra : extras) {
            assertEquals(extra[0], extra[1], started.intent.getStringExtra(extra[0]));
        }

        activity.findViewById(R.id.bar_right_text).performClick();
        assertEquals(ReportCenterActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anEmptyFieldAndAWrongPasswordAreRefused() {
        open();
        // A blank password is refused at once, before any request, so no await is needed.
        signIn(StandIn.DOCTOR, " ");
        assertEquals("用户名和密码不能为空", ShadowToast.getTextOfLatestToast());

        signIn(StandIn.DOCTOR, "wrong");
        // The wrong password needs the server's answer, so the toast is awaited.
        StandIn.await(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_login).getVisibility());
        assertEquals(View.GONE, list.getVisibility());
        assertNull(Preferences.getUserInfo().oauth_token);
    }

    @Test
    public void theListReloadsAfterAnUnbindAndAnAccept() {
        // Signed in before opening, so the activity loads the list itself without the form.
        StandIn.signIn();
        open();
        StandIn.await(() -> list.getCount() == 3);

        // Row 1 is a bound patient; the profile's delete button unbinds it.
        confirmInProfile(tap(1).intent, R.id.delete_btn);
        // The reload is awaited after a pause and resume; the refresh flag must be clear
        // afterwards.
        controller.pause().resume();
        StandIn.await(() -> list.getCount() == 2);
        assertFalse(Oranger.getInstance().isPaientRefresh());

        // After the unbind, the patient asking to be bound has moved up to row 1; accepting turns
        // its status to bound.
        confirmInProfile(tap(1).intent, R.id.submit_id);
        controller.pause().resume();
        StandIn.await(() -> rows().contains("王五　已绑定"));
        assertFalse(Oranger.getInstance().isPaientRefresh());
    }
}
