/*
 * Drives the screening tab, page 0 of COPDActivity, whose three forms are switched by copd_sq_id,
 * manzufei_shaicha_id and act_id in one frame. Its static helpers are shared with HistoryTest:
 * stored fetches a questionnaire through BaseVolley as the forms do and waits for the reply, and
 * ids reads the ids the app keeps after a save. Each test taps answers, checks the score and tip
 * text, submits, then fetches what was stored; all view lookups go through the current page
 * because recreation and form switches replace the views.
 */
package com.lorvivo.copd.fragment.copd;

import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.lorvivo.copd.Oranger;
import com.lorvivo.copd.R;
import com.lorvivo.copd.StandIn;
import com.lorvivo.copd.activity.mypaient.COPDActivity;
import com.lorvivo.copd.data.Result;
import com.lorvivo.copd.data.copd.QuestionIdData;
import com.lorvivo.copd.data.copd.QuestionInfoData;
import com.lorvivo.copd.net.BaseVolley;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** The screening tab (QuestionInfoFragment) with its COPD-SQ, 慢阻肺筛查 and ACT forms. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class QuestionnaireTest {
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

    /** The questionnaire as the stand-in holds it, fetched as the forms fetch it. */
    static QuestionInfoData stored(String id, String uid, String type) {
        // A one-element array carries the reply out of the listener.
        final QuestionInfoData[] data = new QuestionInfoData[1];
        BaseVolley.getInstance(Oranger.getInstance()).getQuestionInfo(id, uid, type, new BaseVolley.ResponseListener<QuestionInfoData>() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // An error fails the test at once, instead of leaving the await waiting for data
                // that never comes.
                fail("no questionnaire " + id + ": " + error);
            }

            @Override
            public void onResponse(Result<QuestionInfoData> result) {
                data[0] = result.data;
            }
        });
        StandIn.await(() -> data[0] != null);
        return data[0];
    }

    static QuestionIdData ids() {
        // The id each save hands back is kept in questionIdData, which is how a new record's id is
        // found.
        return Oranger.getInstance().questionIdData;
    }

    /** Taps the views of the screening page (the current form or a tab), then lets the page settle. */
    private void tap(int... ids) {
        for (int id : ids) {
            CopdTabs.page(activity, 0).findViewById(id).performClick();
        }
        StandIn.await(() -> true);
    }

    private String text(int id) {
        return ((TextView) CopdTabs.page(activity, 0).findViewById(id)).getText().toString();
    }

    private void awaitChecked(int... ids) {
        // Only the first id is waited on, with a null check for a form not yet inflated; the rest
        // are asserted once it is checked.
        StandIn.await(() -> CopdTabs.page(activity, 0).findViewById(ids[0]) != null
                && ((RadioButton) CopdTabs.page(activity, 0).findViewById(ids[0])).isChecked());
        for (int id : ids) {
            assertTrue(((RadioButton) CopdTabs.page(activity, 0).findViewById(id)).isChecked());
        }
    }

    private void submit(int button) {
        // Cleared so the wait ends on this submit's toast, not an earlier one.
        ShadowToast.reset();
        tap(button);
        StandIn.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
    }

    private void assertRefused(int button) {
        ShadowToast.reset();
        // No wait follows the tap, so the refusal must show a toast before any reply, and the
        // check reads it at once.
        tap(button);
        assertEquals("请完成问卷再提交", ShadowToast.getTextOfLatestToast());
    }

    private void assertScore(int scoreId, int tipsId, String score, String tip) {
        assertEquals(score, text(scoreId));
        assertEquals(tip, text(tipsId));
    }

    /**
     * 张三 (101) answered all three: each form shows his answers and score, rescores on a change, keeps
     * the change when the app is left for a moment and saves it; so does the tab once recreated.
     */
    @Test
    public void eachQuestionnaireShowsTheSavedAnswersRescoresAndSaves() {
        ActivityController<COPDActivity> controller = CopdTabs.start("101", "张三", R.id.shaicha_wenjuan_layout);
        controller.recreate();
        activity = controller.get();
        awaitChecked(R.id.age_50, R.id.smoke_2, R.id.weight_2, R.id.sq_no_4, R.id.qicu_3, R.id.sq_yes_6, R.id.sq_no_7);
        // One child shows recreation left a single form in the frame.
        assertEquals(1, ((ViewGroup) CopdTabs.page(activity, 0).findViewById(R.id.framelayout_id)).getChildCount());
        assertScore(R.id.score_text, R.id.sq_score_tips_text, "17", "提示慢阻肺疾病,建议进一步诊断");
        tap(R.id.qicu_1); // no shortness of breath: 6 -> 0
        assertScore(R.id.score_text, R.id.sq_score_tips_text, "11", "您可能有慢阻肺风险");
        CopdTabs.leaveAndReturn(activity);
        submit(R.id.submit_id);
        QuestionInfoData sq = stored(ids().id1, "101", "1");
        // The id stays 1, so the save updated the existing record.
        assertEquals("1", sq.id);
        assertEquals("11", sq.score);
        // The changed item is stored under key e with its score 0.
        assertTrue(sq.answer, sq.answer.contains("\"e\":\"0\""));

        tap(R.id.manzufei_shaicha_id);
        awaitChecked(R.id.qiduan_2, R.id.two_3, R.id.three_1, R.id.sq_yes_4, R.id.five_2);
        assertScore(R.id.manzufei_score_id, R.id.manzufei_score_tips_text, "6", "说明您的呼吸问题可能是慢性阻塞性肺疾病(COPD)导致");
        tap(R.id.sq_not_know_4); // "not known" scores 0 where "yes" scored 2
        assertScore(R.id.manzufei_score_id, R.id.manzufei_score_tips_text, "4", "如果您存在呼吸问题,请让医生评估呼吸问题的类型");
        CopdTabs.leaveAndReturn(activity);
        submit(R.id.manzufei_submit_btn);
        QuestionInfoData manzufei = stored(ids().id2, "101", "2");
        assertEquals("2", manzufei.id);
        assertEquals("4", manzufei.score);
        // Item d holds the not-known choice as 2.
        assertTrue(manzufei.answer, manzufei.answer.contains("\"d\":\"2\""));

        tap(R.id.act_id);
        awaitChecked(R.id.act_one_3, R.id.act_two_4, R.id.act_three_3, R.id.act_four_4, R.id.act_five_2);
        assertScore(R.id.act_score_id, R.id.score_tips_text, "16", "哮喘控制不佳");
        tap(R.id.act_one_5, R.id.act_five_5); // option n scores n: 3 -> 5 and 2 -> 5
        assertScore(R.id.act_score_id, R.id.score_tips_text, "21", "哮喘得到很好控制");
        CopdTabs.leaveAndReturn(activity);
        submit(R.id.act_submit_id);
        QuestionInfoData act = stored(ids().id5, "101", "5");
        assertEquals("5", act.id);
        assertEquals("21", act.score);
        // Answers keep the option index from 0, so option 5 is stored as 4.
        assertTrue(act.answer, act.answer.contains("\"Q1\":\"4\"") && act.answer.contains("\"Q5\":\"4\""));
    }

    /** 李四 (102) has answered none: each untouched or incomplete form is refused, a filled one saved as a new record and shown again. */
    @Test
    public void newFormsAreRefusedUntouchedOrIncompleteAndSavedUnderTheReturnedId() {
        activity = CopdTabs.open("102", "李四", R.id.shaicha_wenjuan_layout);
        assertRefused(R.id.submit_id);
        // Every item but age is answered, so the refusal below comes from that one alone.
        tap(R.id.smoke_1, R.id.weight_4, R.id.sq_no_4, R.id.qicu_1, R.id.sq_no_6, R.id.sq_yes_7);
        assertRefused(R.id.submit_id); // question 1 (age) left out
        tap(R.id.age_xiaoyu_40);
        assertEquals("3", text(R.id.score_text));
        submit(R.id.submit_id);
        assertEquals("6", ids().id1); // the seed holds questionnaires 1 to 5
        assertEquals("3", stored("6", "102", "1").score);

        tap(R.id.manzufei_shaicha_id);
        assertRefused(R.id.manzufei_submit_btn);
        tap(R.id.two_5, R.id.three_5, R.id.sq_yes_4, R.id.five_3);
        assertRefused(R.id.manzufei_submit_btn); // question 1 left out
        tap(R.id.qiduan_5);
        assertEquals("14", text(R.id.manzufei_score_id));
        submit(R.id.manzufei_submit_btn);
        assertEquals("7", ids().id2);
        assertEquals("14", stored("7", "102", "2").score);

        tap(R.id.act_id);
        assertRefused(R.id.act_submit_id);
        tap(R.id.act_one_1, R.id.act_two_1, R.id.act_three_1, R.id.act_four_1);
        assertRefused(R.id.act_submit_id); // Q5 left out
        tap(R.id.act_five_1);
        assertEquals("哮喘控制很差", text(R.id.score_tips_text));
        submit(R.id.act_submit_id);
        assertEquals("8", ids().id5);
        // All five ACT items at option 1, each scoring 1, make 5.
        assertEquals("5", stored("8", "102", "5").score);

        // Reopening loads the saved answers from the store, so the form shows them again.
        activity = CopdTabs.open("102", "李四", R.id.shaicha_wenjuan_layout);
        awaitChecked(R.id.age_xiaoyu_40, R.id.smoke_1, R.id.weight_4, R.id.sq_no_4, R.id.qicu_1, R.id.sq_no_6, R.id.sq_yes_7);
        assertEquals("3", text(R.id.score_text));

        // Each form left for the next tab before its reply comes: the answer is still stored.
        CopdTabs.clickAtOnce(activity, 0, R.id.age_50, R.id.submit_id, R.id.manzufei_shaicha_id); // 3 -> 7
        awaitChecked(R.id.qiduan_5);
        CopdTabs.clickAtOnce(activity, 0, R.id.qiduan_1, R.id.manzufei_submit_btn, R.id.act_id); // 14 -> 12
        awaitChecked(R.id.act_five_1);
        CopdTabs.clickAtOnce(activity, 0, R.id.act_five_5, R.id.act_submit_id, R.id.copd_sq_id); // 5 -> 9
        // Lets the three late saves finish before their scores are fetched.
        StandIn.settle();
        assertEquals("7", stored("6", "102", "1").score);
        assertEquals("12", stored("7", "102", "2").score);
        assertEquals("9", stored("8", "102", "5").score);

        // Stored answers that are empty ("null") restore nothing: each form opens untouched.
        CopdTabs.storeAnswers("102", "null", "1", "2", "5");
        activity = CopdTabs.open("102", "李四", R.id.shaicha_wenjuan_layout);
        assertRefused(R.id.submit_id);
        tap(R.id.manzufei_shaicha_id);
        // Each form's load has to finish before the refusal check, so the check runs on the loaded
        // form.
        StandIn.settle();
        assertRefused(R.id.manzufei_submit_btn);
        tap(R.id.act_id);
        StandIn.settle();
        assertRefused(R.id.act_submit_id);
    }
}
