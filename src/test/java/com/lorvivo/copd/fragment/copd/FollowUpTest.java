/*
 * Drives the follow-up tab of COPDActivity and the follow-up form it opens, with every request
 * answered by StandIn, which setUp resets and signs in before each test. openTab and showTab fill
 * the shared fields controller, activity, fragment and list, which every other helper reads, so
 * one of them must run first in each test. Rows are read by laying the RecyclerView out by hand,
 * and dates are entered through the real picker dialogs. The form is built from the Intent the tab
 * started, and results of the screens it opens are handed back through receiveResult; after a
 * submit the tab is paused and resumed so it reloads before the list is checked.
 */
package com.lorvivo.copd.fragment.copd;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.lorvivo.copd.R;
import com.lorvivo.copd.StandIn;
import com.lorvivo.copd.activity.mypaient.COPDActivity;
import com.lorvivo.copd.activity.mypaient.CreateNewSuiFangActivity;
import com.lorvivo.copd.activity.mypaient.HospitalInfoActivity;
import com.lorvivo.copd.data.Result;
import com.lorvivo.copd.data.copd.Diagnostic.COPDPaientInfo;
import com.lorvivo.copd.data.copd.Diagnostic.HospitalizationRecordInfo;
import com.lorvivo.copd.data.copd.QuestionOKData;
import com.lorvivo.copd.data.copd.SuifangInfoData;
import com.lorvivo.copd.net.BaseVolley;
import com.lorvivo.copd.utils.JsonUtils;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The follow-up tab of COPDActivity (SuifangFragment) and its form, CreateNewSuiFangActivity, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class FollowUpTest {
    /**
     * Kept across recreate(); showTab reads the current activity from it again each time.
     */
    private ActivityController<COPDActivity> controller;
    private COPDActivity activity;
    private SuifangFragment fragment;
    private RecyclerView list;
    /**
     * The start request recorded by the last startedForResult, kept so giveBack answers that same
     * Intent; a second start before giveBack overwrites it.
     */
    private ShadowActivity.IntentForResult forResult;

    @Before
    public void setUp() {
        // Reset runs before signIn so each test starts from the same stored records, which the
        // fixed ids and counts the tests expect depend on.
        StandIn.reset();
        StandIn.signIn();
    }

    @After
    public void tearDown() {
        StandIn.settle();
    }

    /** 张三's COPDActivity as COPDManagerActivity's 随访检测 button opens it, on tab 4, with its first page loaded. */
    private void openTab() {
        // The layout id picks the tab the activity opens on, and showTab checks that it lands on
        // index 4.
        controller = CopdTabs.start("101", "张三", R.id.suifang_jiance_layout);
        showTab();
    }

    /** Tab 4 of the activity the controller runs (also once recreated), with its first page loaded. */
    private void showTab() {
        activity = controller.get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
        // Fails here if the launch opened another page, rather than later on a wrong fragment
        // cast.
        assertEquals(4, pager.getCurrentItem());
        fragment = (SuifangFragment) CopdTabs.fragment(activity, 4);
        list = (RecyclerView) fragment.getView().findViewById(R.id.swipe_target);
        // Rows are read only after the loading cover has gone, so the first page has been shown.
        StandIn.await(() -> fragment.getView().findViewById(R.id.rl_loading).getVisibility() == View.GONE);
    }

    private void awaitRows(int count) {
        // Waiting on the cover as well keeps a count that matches before a reload has ended from
        // passing early.
        StandIn.await(() -> list.getAdapter().getItemCount() == count && fragment.getView().findViewById(R.id.rl_loading).getVisibility() == View.GONE);
    }

    private View row(int position) {
        // Nothing lays the list out under Robolectric, so it is measured and laid out by hand at
        // 1080 by 4000; findViewHolderForAdapterPosition returns null for a position with no bound
        // view, so every row asked for must fit in that height.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private String rowText(int position, int id) {
        return ((TextView) row(position).findViewById(id)).getText().toString();
    }

    private void pickDate(int id, int year, int month, int day) {
        fragment.getView().findViewById(id).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months start at 0, so the helper takes calendar months: 3 becomes 2.
        dialog.updateDate(year, month - 1, day);
        dialog.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the picked date reach the field before the next step reads
        // it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Two picked dates and 确定, in the panel 自定义 has opened. */
    private void pickRange(int[] from, int[] to) {
        pickDate(R.id.tv_btime, from[0], from[1], from[2]);
        pickDate(R.id.tv_etime, to[0], to[1], to[2]);
        fragment.getView().findViewById(R.id.tv_sure).performClick();
    }

    /** The seed's two follow-ups of 张三, 2024-03-10 (B组方案一) and 2024-04-12 (B组方案二), newest first. */
    private void showSeededRange() {
        fragment.getView().findViewById(R.id.tv_other).performClick();
        StandIn.settle(); // opening the panel reloads the unchecked preset's range
        // The range covers both seeded visits and none of the records saved today, so exactly two
        // rows come back.
        pickRange(new int[]{2024, 3, 1}, new int[]{2024, 4, 30});
        awaitRows(2);
    }

    /** The form as the fragment opens it (the new button or a row). */
    /** The form the click opens, once its loads (the past history's smoking answer among them) are answered. */
    private CreateNewSuiFangActivity openForm(View clicked) {
        // The tab only starts the form, and Robolectric merely records that Intent; building the
        // activity from the same Intent gives it the extras the tab chose.
        clicked.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        CreateNewSuiFangActivity form = Robolectric.buildActivity(CreateNewSuiFangActivity.class, intent).setup().get();
        // Lets the form's own loads answer before a test reads its fields.
        StandIn.settle();
        return form;
    }

    private TextView textView(CreateNewSuiFangActivity form, int id) {
        return (TextView) form.findViewById(id);
    }

    private int checked(CreateNewSuiFangActivity form, int group) {
        return ((RadioGroup) form.findViewById(group)).getCheckedRadioButtonId();
    }

    /** The screen the form started for a result (tv_reportlist, rl_addhospitalinfo). */
    private <T extends Activity> T startedForResult(CreateNewSuiFangActivity form, Class<T> type) {
        // Takes the latest for-result start off the form's shadow, so each call must follow the
        // click that starts that screen.
        forResult = shadowOf(form).getNextStartedActivityForResult();
        return Robolectric.buildActivity(type, forResult.intent).setup().get();
    }

    /** That screen's result handed to the form's onActivityResult. */
    private void giveBack(CreateNewSuiFangActivity form, Activity screen) {
        // receiveResult passes the screen's result code and data to the form's onActivityResult,
        // matched to the recorded Intent.
        shadowOf(form).receiveResult(forResult.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    private void submit(CreateNewSuiFangActivity form) {
        form.findViewById(R.id.rl_submit).performClick();
        // Holds the test until the form closes after the click on submit.
        StandIn.await(form::isFinishing);
        // Back on the tab, which reloads in onResume.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
    }

    /** n follow-ups of 张三 saved today through changeSuifang. */
    private void addFollowUps(int n) {
        // A one-element array lets the anonymous listener count replies, since a captured local
        // must be effectively final.
        int[] saved = {0};
        for (int i = 0; i < n; i++) {
            // Each call sends an empty SuifangInfoData for patient 101; errors are ignored, so a
            // failed save leaves the await below waiting.
            BaseVolley.getInstance(RuntimeEnvironment.getApplication()).changeSuifang("0", "101", "1", new SuifangInfoData(), "",
                    new BaseVolley.ResponseListener<QuestionOKData>() {
                        @Override
                        public void onResponse(Result<QuestionOKData> result) {
                            saved[0]++;
                        }

                        @Override
                        public void onErrorResponse(VolleyError error) {
                        }
                    });
        }
        // Replies may arrive in any order, so the wait is on the count, not on each request.
        StandIn.await(() -> saved[0] == n);
    }

    @Test
    public void listShowsTheRangeAndPagesToTheTotal() {
        // 21 is one more than a 20-row page, so the second page holds exactly one row.
        addFollowUps(21);
        openTab();
        // The last three months: today's 21 without the 2024 ones, 20 a page.
        assertEquals(20, list.getAdapter().getItemCount());
        SwipeToLoadLayout swipe = (SwipeToLoadLayout) fragment.getView().findViewById(R.id.swipeToLoadLayout);
        // Starts the fragment's load-more as a swipe up would.
        swipe.setLoadingMore(true);
        awaitRows(21);
        // A further load after all 21 have come finds nothing and leaves the count unchanged.
        swipe.setLoadingMore(true);
        assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());
        assertEquals(21, list.getAdapter().getItemCount());

        // Switching to the seeded range replaces today's rows rather than adding to them.
        showSeededRange();
        // Row 0 is the later of the two visits, so the list runs newest first.
        assertEquals("2024-04-12 09:30:00", rowText(0, R.id.tv_suifang_time));
        assertEquals("B组方案一", rowText(1, R.id.tv_suifang_programme));

        // With the server unreachable a refresh stops and says so.
        System.setProperty("http.proxyPort", "1");
        swipe.setRefreshing(true);
        StandIn.settle();
        StandIn.server();
        // A translation of zero shows the refresh header has closed again although the request
        // failed.
        assertEquals(0f, list.getTranslationY(), 0f);
        assertEquals("请求失败，请稍后重试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRangeEndingBeforeItStartsIsRefused() {
        openTab();
        showSeededRange();
        // Swapped dates: the end lies before the start.
        pickRange(new int[]{2024, 4, 30}, new int[]{2024, 3, 1});
        assertEquals("请选择正确的时间", ShadowToast.getTextOfLatestToast());
        // The refused range leaves the two rows of the last accepted range in place.
        assertEquals(2, list.getAdapter().getItemCount());
    }

    /** Also from the tab once recreated. */
    @Test
    public void aFollowUpSavedFromTheNewFormAppearsInTheList() {
        openTab();
        // Recreation rebuilds the activity and its fragments, so showTab must find them again
        // instead of reusing what openTab found.
        controller.recreate();
        showTab();
        CreateNewSuiFangActivity form = openForm(fragment.getView().findViewById(R.id.rl_newsuifang));
        // getChildAt(2) is the third button of each of the eight groups; at two apiece they give
        // the total of 16 named below.
        for (int groupId : new int[]{R.id.rg_cata, R.id.rg_catb, R.id.rg_catc, R.id.rg_catd, R.id.rg_cate, R.id.rg_catf, R.id.rg_catg, R.id.rg_cath}) {
            RadioGroup radioGroup = (RadioGroup) form.findViewById(groupId);
            radioGroup.check(radioGroup.getChildAt(2).getId());
        }
        ((RadioGroup) form.findViewById(R.id.rg_mmrc)).check(R.id.rb_mmrc1);
        textView(form, R.id.tv_numofcopd).setText("0");
        // CAT 16 with no exacerbation or stay: group B, whose first programme is offered.
        textView(form, R.id.tv_numofhospitalizations).setText("0");
        TextView programme = textView(form, R.id.tv_medcinestyle);
        // The programme is filled in only after the counts change, so the test waits for the first
        // B programme before opening the picker.
        StandIn.await(() -> "B组方案一".equals(programme.getText().toString()));
        programme.performClick();
        ((NumberPicker) ShadowDialog.getLatestDialog().findViewById(R.id.options_picker)).setValue(1);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        assertEquals("长效支气管扩张剂（LABA）", textView(form, R.id.tv_golddetail).getText().toString());
        submit(form);

        // No other follow-up of patient 101 falls in the default range, so the new one is the only
        // row.
        awaitRows(1);
        assertEquals("GOLD B", rowText(0, R.id.tv_suifang_gold));
        assertEquals("B组方案二", rowText(0, R.id.tv_suifang_programme));
        // The patient part carries the past history's smoking answer and the ID card and patient code.
        row(0).performClick();
        // Tapping a row starts the form with the stored record as its SuifangInfoData extra, which
        // is read here without opening the form.
        SuifangInfoData saved = (SuifangInfoData) shadowOf(activity).getNextStartedActivity().getSerializableExtra("SuifangInfoData");
        // patientInfo holds the patient as JSON, parsed back to check the fields the form copied
        // into it.
        COPDPaientInfo patient = JsonUtils.fromJson(saved.patientInfo, COPDPaientInfo.class);
        assertEquals(1, patient.IsSmoke);
        assertEquals("1101051956011011", patient.IdCard);
        assertEquals("P101", patient.PatCode);
    }

    @Test
    public void anExistingFollowUpOpensWithItsValuesAndAnEditIsStored() {
        openTab();
        showSeededRange();
        // Row 0 is the later of the two seeded visits.
        CreateNewSuiFangActivity form = openForm(row(0));
        // The seed's CAT 1:1:0:2:1:1:0:1, mMRC 2, group B with B组方案二.
        assertEquals(R.id.rb_cata2, checked(form, R.id.rg_cata));
        assertEquals(R.id.rb_catc1, checked(form, R.id.rg_catc));
        assertEquals(R.id.rb_catd3, checked(form, R.id.rg_catd));
        assertEquals(R.id.rb_mmrc2, checked(form, R.id.rg_mmrc));
        TextView programme = textView(form, R.id.tv_medcinestyle);
        // The detail text fills in only after the form's loads answer, so the wait is on it before
        // the programme and group text are read.
        StandIn.await(() -> "长效支气管扩张剂（LABA）".equals(textView(form, R.id.tv_golddetail).getText().toString()));
        assertEquals("B组方案二", programme.getText().toString());
        assertEquals("病人GOLD分组仍为B组，推荐治疗方案", textView(form, R.id.tv_gold).getText().toString());

        // One hospital stay makes it group D, which offers its first programme.
        textView(form, R.id.tv_numofhospitalizations).setText("1");
        StandIn.await(() -> "D组方案一".equals(programme.getText().toString()));
        submit(form);

        // An edit keeps the visit's time and adds no record: still two rows, the edited one first.
        awaitRows(2);
        assertEquals("2024-04-12 09:30:00", rowText(0, R.id.tv_suifang_time));
        assertEquals("GOLD D", rowText(0, R.id.tv_suifang_gold));
        assertEquals("D组方案一", rowText(0, R.id.tv_suifang_programme));
    }

    @Test
    public void aReportAndAHospitalStayGoIntoTheNewFormAndAreStored() {
        openTab();
        CreateNewSuiFangActivity form = openForm(fragment.getView().findViewById(R.id.rl_newsuifang));
        form.findViewById(R.id.tv_reportlist).performClick();
        COPDReportListActivity reports = startedForResult(form, COPDReportListActivity.class);
        ListView reportList = (ListView) reports.findViewById(R.id.lv_copdreportlist);
        // Patient 101 has two reports; item 0 is the newer.
        StandIn.await(() -> reportList.getCount() == 2);
        // The newest lung-function report, 2024-05-05: FVC 2.95 of 3.40, level B.
        reportList.performItemClick(null, 0, 0);
        // Handed back before the next screen starts, since forResult remembers only one pending
        // request.
        giveBack(form, reports);
        form.findViewById(R.id.rl_addhospitalinfo).performClick();
        HospitalInfoActivity stay = startedForResult(form, HospitalInfoActivity.class);
        ((TextView) stay.findViewById(R.id.et_DaysIn)).setText("5");
        ((TextView) stay.findViewById(R.id.et_Cost)).setText("300");
        stay.findViewById(R.id.tv_submit).performClick();
        giveBack(form, stay);
        submit(form);

        awaitRows(1);
        // Reopening the saved row shows what was stored, not what the first form held.
        CreateNewSuiFangActivity again = openForm(row(0));
        assertEquals("2024-05-05 10:00:00", textView(again, R.id.tv_feichecktime).getText().toString());
        assertEquals("2.95", textView(again, R.id.tv_fvc_mv).getText().toString());
        // 3.40 comes back as 3.4, so the value passes through a number on its way to the view.
        assertEquals("3.4", textView(again, R.id.tv_fvc_pv).getText().toString());
        assertEquals("B", textView(again, R.id.tv_fvclevel).getText().toString());
        ListAdapter stays = ((ListView) again.findViewById(R.id.lv_hospiatlinfo)).getAdapter();
        assertEquals(1, stays.getCount());
        // The adapter's items are the stay records themselves, so getItem casts to
        // HospitalizationRecordInfo.
        assertEquals(5, ((HospitalizationRecordInfo) stays.getItem(0)).DaysIn);
    }
}
