/*
 * Tests the report screens under a patient profile: ReportAllActivity's paged and filterable list,
 * the screen each row opens, ReportCalendar's per-day counts, and DayReportListActivity. setUp
 * follows the profile's submit_id into ReportAllActivity and waits for the first page. reports
 * asks BaseVolley directly for the same data with a limit of 100, which gives the expected rows in
 * order. row binds a fresh view holder through the adapter, so any position is checked without
 * scrolling. Setting http.proxyPort to 1 makes requests fail until StandIn.server() is called.
 */
package com.lorvivo.copd.activity.mypaient;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityNodeProvider;
import android.widget.CalendarView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.lorvivo.copd.R;
import com.lorvivo.copd.StandIn;
import com.lorvivo.copd.data.NewReportData;
import com.lorvivo.copd.data.NewReportDataDetail;
import com.lorvivo.copd.data.Result;
import com.lorvivo.copd.net.BaseVolley;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** 张三 (101)'s reports, opened as the profile's submit_id opens them: 21 in the seed, so two pages. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ReportListTest {
    private ReportAllActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() {
        StandIn.reset();
        StandIn.signIn();
        MyPaientProfileShow profile = PatientProfileTest.open("101");
        profile.findViewById(R.id.submit_id).performClick();
        activity = Robolectric.buildActivity(ReportAllActivity.class, shadowOf(profile).getNextStartedActivity()).setup().get();
        list = (RecyclerView) activity.findViewById(R.id.swipe_target);
        // The first page loads asynchronously after setup, so the tests begin only once at least
        // one row is present.
        StandIn.await(() -> list.getAdapter().getItemCount() > 0);
    }

    @After
    public void tearDown() {
        StandIn.settle();
    }

    /** The stand-in's reports of 101 of these casetypes (all when blank), newest first. */
    private static List<NewReportDataDetail> reports(String casetype) {
        // A limit of 100 is above the 21 reports, so one request returns them all. A blank
        // casetype means every type.
        Map<String, String> params = new HashMap<>();
        params.put("uid", "101");
        params.put("casetype", casetype);
        params.put("limit", "100");
        // A one-slot holder lets the listener hand back the array, and the wait below ends when
        // the slot is filled.
        final NewReportDataDetail[][] found = new NewReportDataDetail[1][];
        BaseVolley.getInstance(RuntimeEnvironment.getApplication()).getNewAllReport(params,
                new BaseVolley.ResponseListener<NewReportData>() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        fail("reports: " + error);
                    }

                    @Override
                    public void onResponse(Result<NewReportData> result) {
                        found[0] = result.data.plist.toArray(new NewReportDataDetail[0]);
                    }
                });
        StandIn.await(() -> found[0] != null);
        return Arrays.asList(found[0]);
    }

    /** The row the screen's adapter binds at position. */
    private static View row(RecyclerView list, int position) {
        // The holder is created with view type 0 and bound directly, so the list's own on-screen
        // children stay untouched.
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(holder, position);
        return holder.itemView;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Each row shows its report's type and time, in the stand-in's order. */
    private void assertRows(List<NewReportDataDetail> reports) {
        // The count is compared first, so a missing or extra row fails before the per-row checks
        // run.
        assertEquals(reports.size(), list.getAdapter().getItemCount());
        for (int i = 0; i < reports.size(); i++) {
            View row = row(list, i);
            assertEquals(reports.get(i).typename, text(row, R.id.report_name_id));
            assertEquals(reports.get(i).report_time, text(row, R.id.report_date_id));
        }
    }

    /**
     * Setting loading-more fires the same load-more listener that an upward swipe would.
     */
    private void loadMore() {
        ((SwipeToLoadLayout) activity.findViewById(R.id.swipeToLoadLayout)).setLoadingMore(true);
    }

    @Test
    public void listsThePatientsReportsPageByPageUntilTheTotal() {
        List<NewReportDataDetail> all = reports("");
        // The page size is 20: the first page holds 20 rows and a load-more adds the remaining 1.
        assertEquals(21, all.size());
        assertRows(all.subList(0, 20));
        loadMore();
        StandIn.await(() -> list.getAdapter().getItemCount() == 21);
        assertRows(all);

        loadMore();
        // Past the total, a load-more only shows this toast. The count stays 21 even after queued
        // work runs.
        assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(21, list.getAdapter().getItemCount());

        // A refresh without network says so and stops its spinner.
        System.setProperty("http.proxyPort", "1");
        ((SwipeToLoadLayout) activity.findViewById(R.id.swipeToLoadLayout)).setRefreshing(true);
        // The proxy port of 1 makes the refresh request fail, which ends in this toast.
        StandIn.await(() -> "请求失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        // translationY back at 0 means the layout has pulled the list back, so the refresh
        // indicator has stopped.
        assertEquals(0f, list.getTranslationY(), 0f);
        // A failed refresh keeps the rows already shown.
        assertEquals(21, list.getAdapter().getItemCount());

        // 孙七's day 300 days back holds 21 reports: a load-more without network stops its spinner,
        // and the next one brings the page it missed.
        StandIn.server();
        // The second account is needed because patient 105 is in that doctor's list. The time
        // extra set below is midnight of the chosen day.
        StandIn.signIn("13900000002", "654321");
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -300);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DayReportListActivity.class).putExtra("uuid", "105")
                .putExtra("uname", "孙七").putExtra("casetype", "3,20,22,24").putExtra("time", day.getTimeInMillis());
        DayReportListActivity dayList = Robolectric.buildActivity(DayReportListActivity.class, intent).setup().get();
        RecyclerView rows = (RecyclerView) dayList.findViewById(R.id.swipe_target);
        // That day holds 21 reports, so the first page stops at 20 and leaves one for load-more.
        StandIn.await(() -> rows.getAdapter().getItemCount() == 20);
        System.setProperty("http.proxyPort", "1");
        SwipeToLoadLayout swipe = (SwipeToLoadLayout) dayList.findViewById(R.id.swipeToLoadLayout);
        swipe.setLoadingMore(true);
        // A failed load-more uses a different toast from a failed refresh.
        StandIn.await(() -> "请求出错".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0f, rows.getTranslationY(), 0f);
        StandIn.server();
        swipe.setLoadingMore(true);
        // After the network returns, the next load-more fetches the page that failed rather than
        // skipping it, bringing the count to 21.
        StandIn.await(() -> rows.getAdapter().getItemCount() == 21);
    }

    @Test
    public void theTypeFilterNarrowsTheListToItsCasetypes() {
        // Each entry gives the popup label, the casetype it should send, and the expected number
        // of reports. 全部 sends a blank casetype and gets all 21.
        String[][] filters = {{"动态血氧", "3,20,22,24", "6"}, {"低氧血症", "26", "1"}, {"全部", "", "21"}};
        for (String[] filter : filters) {
            List<NewReportDataDetail> expected = reports(filter[1]);
            assertEquals(Integer.parseInt(filter[2]), expected.size());
            activity.findViewById(R.id.mysv1).performClick();
            ListView items = ShadowListPopupWindow.getLatestListPopupWindow().getListView();
            for (int i = 0; i < items.getCount(); i++) {
                // The label is matched against the popup's items, so the test does not depend on
                // item order.
                if (items.getItemAtPosition(i).equals(filter[0])) {
                    items.performItemClick(null, i, i);
                }
            }
            // Only the first page shows: six and one reports fit on it whole, while all 21 show as
            // 20.
            StandIn.await(() -> list.getAdapter().getItemCount() == Math.min(expected.size(), 20));
            // Rows are compared against as many expected reports as are shown.
            assertRows(expected.subList(0, list.getAdapter().getItemCount()));
        }
    }

    @Test
    public void eachRowOpensTheScreenOfItsCasetypeWithItsExtras() {
        // The second page is loaded so that every report has a row to click.
        loadMore();
        StandIn.await(() -> list.getAdapter().getItemCount() == 21);
        // By report id; every other report (casetypes 4, 19, 21, 22, 25, 920, 5 of version 0, and
        // 3 whose severity is 脉率统计) opens the viewer.
        Map<String, Class<?>> screens = new HashMap<>();
        screens.put("1", DashboardActivity.class);
        screens.put("3", DashboardActivity.class);
        screens.put("25", DashboardActivity.class);
        screens.put("5", CMS50SDashboardActivity.class);
        screens.put("6", P10DashboardActivity.class);
        screens.put("11", BPWReportActivity.class);
        screens.put("13", NewSpoReportActivity.class);
        screens.put("14", DuoCanReportActivity.class);
        // These screens receive uid and no report_time; the other dashboards receive report_time
        // and no uid.
        List<String> withUid = Arrays.asList("1", "3", "25", "5", "6", "11");
        List<NewReportDataDetail> all = reports("");
        for (int i = 0; i < all.size(); i++) {
            NewReportDataDetail report = all.get(i);
            row(list, i).performClick();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            // Any report id not in the map is expected to open ReportViewActivity.
            Class<?> screen = screens.containsKey(report.id) ? screens.get(report.id) : ReportViewActivity.class;
            // The report id is the assertion message, so a failure names the report that opened
            // the wrong screen.
            assertEquals(report.id, screen.getName(), intent.getComponent().getClassName());
            // Every screen, dashboard or viewer, receives the report file as pdf_url.
            assertEquals(report.reportfilename, intent.getStringExtra("pdf_url"));
            if (screen != ReportViewActivity.class) {
                assertEquals(report.id, intent.getStringExtra("report_id"));
                assertEquals(withUid.contains(report.id) ? "101" : null, intent.getStringExtra("uid"));
                assertEquals(withUid.contains(report.id) ? null : report.report_time, intent.getStringExtra("report_time"));
            }
        }
    }

    /** Picks the day on the calendar as a tap on its day in the month view does. */
    private static void tapDay(CalendarView calendar, long time) {
        // setDate moves the month view to that date. Running queued work lets the view redraw
        // before its days are searched.
        calendar.setDate(time);
        shadowOf(Looper.getMainLooper()).idle();
        String label = new SimpleDateFormat("dd MMMM yyyy").format(time);
        // The label uses the same "dd MMMM yyyy" pattern that the search compares against the day
        // cells' content descriptions.
        if (!tapDay(calendar, label)) {
            fail("no day " + label);
        }
    }

    /**
     * Searches depth-first for a view whose accessibility provider exposes a day matching the
     * label, and clicks that day through the provider. It tries virtual ids 1 to 31 on each view,
     * then recurses into children, and returns false if no view matches.
     */
    private static boolean tapDay(View view, String label) {
        AccessibilityNodeProvider days = view.getAccessibilityNodeProvider();
        for (int day = 1; days != null && day <= 31; day++) {
            AccessibilityNodeInfo node = days.createAccessibilityNodeInfo(day);
            if (node != null && label.equals(String.valueOf(node.getContentDescription()))) {
                return days.performAction(day, AccessibilityNodeInfo.ACTION_CLICK, null);
            }
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (tapDay(((ViewGroup) view).getChildAt(i), label)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void theCalendarCountsADaysReportsAndARowOpensThatDaysList() throws Exception {
        activity.findViewById(R.id.bar_right_text).performClick();
        ReportCalendar calendar = Robolectric.buildActivity(ReportCalendar.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        StandIn.settle(); // this month's list first
        // The date is parsed at midnight in the default time zone, which is the exact value
        // expected in the time extra below.
        long may10 = new SimpleDateFormat("yyyy-MM-dd").parse("2024-05-10").getTime();
        tapDay((CalendarView) calendar.findViewById(R.id.report_calendar), may10);
        ListView types = (ListView) calendar.findViewById(R.id.report_type_list);
        // 05-10: reports 1 and 2 (casetype 3) and 20 (920)
        String[] counts = {"2", "0", "0", "1"};
        // The wait ends once the first type row reads "2", meaning that day's counts have arrived.
        StandIn.await(() -> types.getAdapter() != null && "2".equals(text(types.getAdapter().getView(0, null, types), R.id.bingqingtixing)));
        // Casetypes, titles and counts are parallel arrays indexed by the calendar's row position.
        String[] casetypes = {"3,20,22,24", "5", "19,21", "920"};
        String[] titles = {"动态血氧", "肺功能", "单导心电", "脉率统计"};
        DayReportListActivity spo = null;
        for (int i = 0; i < counts.length; i++) {
            assertEquals(counts[i], text(types.getAdapter().getView(i, null, types), R.id.bingqingtixing));
            types.performItemClick(null, i, i);
            Intent intent = shadowOf(calendar).getNextStartedActivity();
            assertEquals(DayReportListActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(casetypes[i], intent.getStringExtra("casetype"));
            assertEquals(may10, intent.getLongExtra("time", 0));
            DayReportListActivity day = Robolectric.buildActivity(DayReportListActivity.class, intent).setup().get();
            RecyclerView rows = (RecyclerView) day.findViewById(R.id.swipe_target);
            // Waiting on the loading view also works for a day with 0 reports, where the item
            // count would never change.
            StandIn.await(() -> day.findViewById(R.id.loading).getVisibility() == View.GONE);
            assertEquals(Integer.parseInt(counts[i]), rows.getAdapter().getItemCount());
            // The empty view shows only when the day has no reports of that type.
            assertEquals(counts[i].equals("0") ? View.VISIBLE : View.GONE, day.findViewById(R.id.empty_view).getVisibility());
            assertEquals("张三的" + titles[i], ((TextView) day.findViewById(R.id.bar_title)).getText().toString());
            // The first day list, for 动态血氧 (SpO2), is kept for the row checks after the loop.
            spo = spo == null ? day : spo;
        }
        // In the day list of SpO2, casetype 3 opens by its typename: 脉率统计 (report 2) its file, report 1 the dashboard.
        RecyclerView rows = (RecyclerView) spo.findViewById(R.id.swipe_target);
        row(rows, 0).performClick();
        assertEquals(ReportViewActivity.class.getName(), shadowOf(spo).getNextStartedActivity().getComponent().getClassName());
        row(rows, 1).performClick();
        Intent dashboard = shadowOf(spo).getNextStartedActivity();
        assertEquals(DashboardActivity.class.getName(), dashboard.getComponent().getClassName());
        // Like the all-reports list, the dashboard gets report_id and uid for this report.
        assertEquals("1", dashboard.getStringExtra("report_id"));
        assertEquals("101", dashboard.getStringExtra("uid"));
    }
}
