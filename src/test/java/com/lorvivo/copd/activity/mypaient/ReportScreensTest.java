/*
 * Drives DashboardActivity and ReportViewActivity for patient 101 under Robolectric, each started
 * through open, which builds the launching Intent from alternating key and value strings and runs
 * the activity up to resumed. Every test begins with StandIn.reset and signIn and ends with
 * StandIn.settle. The dashboard tests read figures only after dashboard has waited for the pointer
 * level, because the level is the last field the page fills. The viewer test checks both the
 * address the WebView loaded and the empty state shown when no file is given.
 */
package com.lorvivo.copd.activity.mypaient;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.graphics.Color;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.lorvivo.copd.R;
import com.lorvivo.copd.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static com.lorvivo.copd.activity.mypaient.PatientProfileTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The report screens of 张三 (101), each opened with the Intent ReportAllActivity's row builds. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ReportScreensTest {

    @Before
    public void setUp() {
        // Reset runs before signIn, so every test signs in against the same starting data.
        StandIn.reset();
        StandIn.signIn();
    }

    @After
    public void tearDown() {
        StandIn.settle();
    }

    /**
     * Extras are read in pairs, key at an even index and value after it, so an odd count throws
     * ArrayIndexOutOfBoundsException at extras[i + 1]; for example ("uid", "101", "report_id",
     * "1") puts uid=101 and report_id=1. setup() takes the activity through create, start and
     * resume before it is returned.
     */
    private static <T extends Activity> T open(Class<T> screen, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The dashboard once its page has come (the level is set after the other figures). */
    private static DashboardActivity dashboard(Class<? extends DashboardActivity> screen, String... extras) {
        DashboardActivity activity = open(screen, extras);
        // The page's data arrive after setup returns, so asserting at once would read empty
        // fields; a non-empty level means the other figures are already set.
        StandIn.await(() -> text(activity, R.id.report_pointer_level).length() > 0);
        return activity;
    }

    @Test
    public void theDashboardShowsTheReportPagesFiguresAndConclusion() {
        // pdf_url is passed in so the download button has an address to forward; the checks near
        // the end expect it back unchanged.
        DashboardActivity activity = dashboard(DashboardActivity.class,
                "uid", "101", "report_id", "1", "pdf_url", "http://server.example:8110/files/report-1.pdf");
        // ids and figures are parallel arrays: figures[i] is the expected text of ids[i], so a new
        // field needs an entry in both, at the same position.
        int[] ids = {R.id.report_tv_oxygen_value, R.id.report_tv_last_SPO2_value, R.id.report_tv_SPO2_value,
                R.id.report_tv_pulse_value, R.id.sleep_time, R.id.sleep_deep, R.id.sleep_shallow_time,
                R.id.sleep_start, R.id.sleep_end, R.id.report_pointer_text, R.id.report_pointer_level, R.id.newresult};
        String[] figures = {"8.5", "86", "2.1", "71", "7小时05分", "1小时30分", "5小时35分", "23:05", "06:10", "9", "轻度",
                "夜间血氧轻度下降，建议复查。"};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(figures[i], text(activity, ids[i]));
        }
        assertEquals("2024-05-10", text(activity, R.id.report_date));
        // The pointer text colour is compared with the parsed hex value, so a change to the page's
        // colour choice shows up here.
        assertEquals(Color.parseColor("#FFC107"), ((TextView) activity.findViewById(R.id.report_pointer_text)).getCurrentTextColor());
        // A report with a conclusion shows ll_newresult and hides ll_oldresult; the next test
        // checks the reverse for a page without one.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_newresult).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_oldresult).getVisibility());

        activity.findViewById(R.id.download_button).performClick();
        Intent file = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReportViewActivity.class.getName(), file.getComponent().getClassName());
        assertEquals("http://server.example:8110/files/report-1.pdf", file.getStringExtra("pdf_url"));
        // The explain screen is run with the exact Intent the click queued, so the check on its
        // title also proves the click targets ReportExplainActivity.
        activity.findViewById(R.id.report_tv_pormpt).performClick();
        Activity explain = Robolectric.buildActivity(ReportExplainActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals("报告说明", text(explain, R.id.bar_title));
        // The screenshot is checked only through its toast; its gallery entry counts in the share
        // check below.
        activity.findViewById(R.id.screenShot).performClick();
        assertEquals("截图已保存到相册", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.share).performClick();
        // The started Intent carries the ACTION_SEND Intent inside EXTRA_INTENT, so the assertion
        // unwraps it first.
        Intent share = shadowOf(activity).getNextStartedActivity();
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // the screenshot went to the gallery as image 1, the shared picture as image 2
        assertEquals(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 2),
                send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void aPageWithoutConclusionShowsItsDateRiskAndLevelAndSeverity10HidesTheNumber() {
        // Report 25 has no conclusion, so the risk fields and ll_oldresult are shown instead.
        DashboardActivity activity = dashboard(DashboardActivity.class, "uid", "101", "report_id", "25");
        assertEquals("2024-03-05", text(activity, R.id.report_date));
        assertEquals("正常", text(activity, R.id.report_pointer_level));
        assertEquals("低风险", text(activity, R.id.risk_1));
        assertEquals("93%", text(activity, R.id.risk_2));
        assertEquals("脉率平稳", text(activity, R.id.risk_3));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_oldresult).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_newresult).getVisibility());
        // severity_new 10 hides the number
        DashboardActivity normal = dashboard(DashboardActivity.class, "uid", "101", "report_id", "3");
        assertEquals(View.GONE, normal.findViewById(R.id.report_pointer_text).getVisibility());

        // 赵六's page (the second doctor's): 平均氧合 without a value and an empty ODI-4 stay blank.
        StandIn.signIn("13900000002", "654321");
        // open is used instead of dashboard because the wait here is on the last-SpO2 figure; the
        // blank fields can only be trusted once that figure has arrived.
        DashboardActivity blank = open(DashboardActivity.class, "uid", "104", "report_id", "19");
        StandIn.await(() -> text(blank, R.id.report_tv_last_SPO2_value).equals("88"));
        assertEquals("", text(blank, R.id.report_tv_oxygen_value));
        assertEquals("", text(blank, R.id.report_pointer_text));
        assertEquals("2024-05-05", text(blank, R.id.report_date));
    }

    @Test
    public void theViewerLoadsTheReportFileAndABlankOneSaysSo() {
        // The relative pdf_url is loaded with the server address put in front, so the viewer turns
        // a relative path into a full one.
        Activity activity = open(ReportViewActivity.class, "pdf_url", "files/report-20.pdf");
        assertEquals("http://server.example:8110/files/report-20.pdf",
                shadowOf((WebView) activity.findViewById(R.id.report_webview)).getLastLoadedUrl());

        // An empty pdf_url hides the WebView and shows the empty text in its place.
        Activity blank = open(ReportViewActivity.class, "pdf_url", "");
        assertEquals(View.GONE, blank.findViewById(R.id.report_webview).getVisibility());
        assertEquals(View.VISIBLE, blank.findViewById(R.id.report_empty_text).getVisibility());
        assertEquals("暂无报告", text(blank, R.id.report_empty_text));
    }
}
