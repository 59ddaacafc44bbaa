/*
 * Drives the history tab of COPDActivity, page 2, whose two forms, present illness and past
 * history, are switched by copd_xianbingshi_id and copd_jiwanbingshi_id. Every helper looks its
 * view up on the current page each time, because switching form or recreating the activity
 * replaces the views. Answers go in through the tab's own input dialogs and switches, and saves
 * are checked by fetching the stored record through QuestionnaireTest.stored and ids. Beyond
 * loading and saving, the tests cover recreation, leaving and returning, leaving the tab before a
 * reply comes, empty stored answers and an unreachable server.
 */
package com.lorvivo.copd.fragment.copd;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.lorvivo.copd.R;
import com.lorvivo.copd.StandIn;
import com.lorvivo.copd.activity.mypaient.COPDActivity;
import com.lorvivo.copd.data.copd.JiwangbingshiAnswerData;
import com.lorvivo.copd.data.copd.XianbingshiAnswerData;
import com.lorvivo.copd.utils.JsonUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The history tab (BingshiCaijiFragment): present illness and past history. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class HistoryTest {
    /**
     * Set by each test before any helper runs; every helper reads views through it.
     */
    private COPDActivity activity;

    @Before
    public void setUp() {
        StandIn.reset();
        StandIn.signIn();
    }

    @After
    public void tearDown() {
        StandIn.settle();
    }

    private View view(int id) {
        // Looked up afresh on every call, since an earlier lookup may belong to a replaced form.
        return CopdTabs.page(activity, 2).findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private boolean checked(int id) {
        return ((CompoundButton) view(id)).isChecked();
    }

    private View tag(int flowLayout, int position) {
        return ((ViewGroup) view(flowLayout)).getChildAt(position);
    }

    /** Taps the row that opens an input dialog, fills its fields and confirms. */
    private void enter(int row, int[] fields, String... values) {
        // Fields and values are paired by index, so values needs at least as many entries as
        // fields.
        view(row).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        for (int i = 0; i < fields.length; i++) {
            ((EditText) dialog.findViewById(fields[i])).setText(values[i]);
        }
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the confirmed values reach the form before the caller reads
        // the computed total.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void submit(int button, String toast) {
        // Clearing toasts first makes the wait below end on this submit's toast, not an earlier
        // one.
        ShadowToast.reset();
        view(button).performClick();
        StandIn.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    private void assertLoadFailed() {
        // Cover gone and error toast shown means the failure path ran, not a load still pending.
        assertEquals(View.GONE, view(R.id.rl_loading).getVisibility());
        assertEquals("请求失败，请稍后重试", ShadowToast.getTextOfLatestToast());
    }

    /** Also in the tab once recreated, and after the app was left for a moment. */
    @Test
    public void presentIllnessLoadsAndSaves() {
        ActivityController<COPDActivity> controller = CopdTabs.start("101", "张三", R.id.bingshi_caiji_layout);
        // Recreating right after start checks that the rebuilt tab loads the stored answers by
        // itself.
        controller.recreate();
        activity = controller.get();
        // The switch may not exist until the form is inflated, hence the null check before reading
        // it.
        StandIn.await(() -> view(R.id.ke_switch) != null && checked(R.id.ke_switch));
        // One child in the frame shows that recreation left a single form, not one stacked on
        // another.
        assertEquals(1, ((ViewGroup) view(R.id.bscj_framelayout_id)).getChildCount());
        assertTrue(checked(R.id.ke_3_month_box) && checked(R.id.ketan_switch) && checked(R.id.ketan_3_month_box));
        assertFalse(checked(R.id.ke_pinci_box) || checked(R.id.huxi_switch) || checked(R.id.wuzhengzhuang_switch));
        assertEquals("2年0", text(R.id.ke_time_box)); // a stored -1 shows as 0

        view(R.id.huxi_switch).performClick();
        enter(R.id.ke_time_layout, new int[]{R.id.edit_nian, R.id.edit_yue}, "3", "4");
        // Leaving and returning between entry and submit checks that the entered values outlast
        // the pause.
        CopdTabs.leaveAndReturn(activity);
        submit(R.id.xianbingshi_submit_id, "提交成功");
        // The id stays 3, so the save updated the existing record instead of adding one.
        assertEquals("3", QuestionnaireTest.ids().id3);
        XianbingshiAnswerData saved = JsonUtils.fromJson(QuestionnaireTest.stored("3", "101", "3").answer, XianbingshiAnswerData.class);
        assertEquals(3, saved.coughYears);
        assertEquals(4, saved.coughExtraMonths);
        // Tapping huxi_switch turned dyspnea on, stored as 1.
        assertEquals(1, saved.hasDyspnea);

        // Left for the other tab before the reply comes, the answer is still stored.
        CopdTabs.clickAtOnce(activity, 2, R.id.huxi_switch, R.id.xianbingshi_submit_id, R.id.copd_jiwanbingshi_id);
        StandIn.settle();
        // The switch turned back off is stored as 0, so the late reply was not lost.
        assertEquals(0, JsonUtils.fromJson(QuestionnaireTest.stored("3", "101", "3").answer, XianbingshiAnswerData.class).hasDyspnea);
    }

    /** Also after the app was left for a moment. */
    @Test
    public void pastHistoryLoadsAndSavesWithTheSmokingTotal() {
        activity = CopdTabs.open(R.id.bingshi_caiji_layout);
        view(R.id.copd_jiwanbingshi_id).performClick();
        StandIn.await(() -> view(R.id.is_smoke_switch) != null && checked(R.id.is_smoke_switch));
        assertTrue(checked(R.id.feigongneng_jiancha_switch) && checked(R.id.guilv_smoke_switch) && checked(R.id.huxi_xitong_jibing_switch));
        assertEquals("10", text(R.id.day_smoke_count_text));
        assertEquals("20年6", text(R.id.yanling_time));
        assertEquals("10.3", text(R.id.smoke_count_text)); // 10 a day for 20.5 years: 10/20 * 20.5 pack-years
        assertTrue(tag(R.id.huxi_xitong_flowlayout, 1).isSelected()); // 呼吸衰竭, stored "0|1|..."

        Locale.setDefault(Locale.GERMANY); // a decimal comma changes no total
        enter(R.id.day_smoke_count_layout, new int[]{R.id.edit_time}, "20");
        // 20 a day for 20.5 years: 20/20 × 20.5 = 20.5 pack-years.
        assertEquals("20.5", text(R.id.smoke_count_text));
        enter(R.id.yanling_layout, new int[]{R.id.edit_nian, R.id.edit_yue}, "30", "0");
        // 20 a day for 30 years: 20/20 × 30 = 30.0, shown with one decimal even when whole.
        assertEquals("30.0", text(R.id.smoke_count_text));
        tag(R.id.huxi_xitong_flowlayout, 3).performClick(); // 肺炎
        CopdTabs.leaveAndReturn(activity);
        submit(R.id.jiwangbingshi_submit_id, "提交成功");
        assertEquals("4", QuestionnaireTest.ids().id4);
        JiwangbingshiAnswerData saved = JsonUtils.fromJson(QuestionnaireTest.stored("4", "101", "4").answer, JiwangbingshiAnswerData.class);
        assertEquals(20, saved.smokeInfo.cigarettesPerDay);
        assertEquals(30, saved.smokeInfo.yearsSmoked);
        assertEquals(30.0f, saved.smokeInfo.total, 0f);
        // Tag 3 joins tag 1, already selected, so of the nine flags positions 1 and 3 are 1.
        assertEquals("0|1|0|1|0|0|0|0|0|", saved.respiratoryDiseases.value);

        // Left for the other tab before the reply comes, the answer is still stored.
        CopdTabs.clickAtOnce(activity, 2, R.id.feigongneng_jiancha_switch, R.id.jiwangbingshi_submit_id, R.id.copd_xianbingshi_id);
        StandIn.settle();
        // 0 shows that the switch turned off just before leaving was saved.
        assertEquals(0, JsonUtils.fromJson(QuestionnaireTest.stored("4", "101", "4").answer, JiwangbingshiAnswerData.class).hadLungFunctionTest);

        // With the server unreachable each form comes free of its loading cover and says so.
        System.setProperty("http.proxyPort", "1");
        view(R.id.copd_jiwanbingshi_id).performClick();
        StandIn.settle();
        assertLoadFailed();
        // Cleared so the second check proves the other form failed on its own.
        ShadowToast.reset();
        view(R.id.copd_xianbingshi_id).performClick();
        StandIn.settle();
        assertLoadFailed();
        StandIn.server();
    }

    /** 李四 (102) has no history: an untouched form is refused, a filled one saved as a new record. */
    @Test
    public void newHistoriesAreRefusedUntouchedAndSavedUnderTheReturnedId() {
        activity = CopdTabs.open("102", "李四", R.id.bingshi_caiji_layout);
        // Patient 102 has no records, so the form is inflated but holds no answers.
        StandIn.await(() -> view(R.id.xianbingshi_submit_id) != null);
        submit(R.id.xianbingshi_submit_id, "请完成现病史再提交");
        view(R.id.wuzhengzhuang_switch).performClick();
        submit(R.id.xianbingshi_submit_id, "提交成功");
        assertEquals("6", QuestionnaireTest.ids().id3); // the seed holds questionnaires 1 to 5

        view(R.id.copd_jiwanbingshi_id).performClick();
        StandIn.await(() -> view(R.id.jiwangbingshi_submit_id) != null);
        submit(R.id.jiwangbingshi_submit_id, "请完成后再提交");
        view(R.id.is_smoke_switch).performClick();
        enter(R.id.day_smoke_count_layout, new int[]{R.id.edit_time}, "10");
        enter(R.id.yanling_layout, new int[]{R.id.edit_nian, R.id.edit_yue}, "2", "0");
        // 10 a day for 2 years: 10/20 × 2 = 1.0 pack-years.
        assertEquals("1.0", text(R.id.smoke_count_text));
        submit(R.id.jiwangbingshi_submit_id, "提交成功");
        // The next free id after the present-illness record, taken in order.
        assertEquals("7", QuestionnaireTest.ids().id4);
        assertEquals(1.0f, JsonUtils.fromJson(QuestionnaireTest.stored("7", "102", "4").answer, JiwangbingshiAnswerData.class).smokeInfo.total, 0f);

        // Stored answers that are empty ("null") restore nothing and leave both forms usable.
        CopdTabs.storeAnswers("102", "null", "3", "4");
        activity = CopdTabs.open("102", "李四", R.id.bingshi_caiji_layout);
        assertEquals(View.GONE, view(R.id.rl_loading).getVisibility());
        submit(R.id.xianbingshi_submit_id, "请完成现病史再提交");
        view(R.id.copd_jiwanbingshi_id).performClick();
        StandIn.settle();
        assertEquals(View.GONE, view(R.id.rl_loading).getVisibility());
        // One switch is enough for the past history to count as filled in.
        view(R.id.feigongneng_jiancha_switch).performClick();
        submit(R.id.jiwangbingshi_submit_id, "提交成功");
    }
}
