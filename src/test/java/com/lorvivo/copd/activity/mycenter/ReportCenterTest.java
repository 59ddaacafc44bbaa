/*
 * Checks ReportCenterActivity's date ranges against reports dated relative to today: every
 * expectation is rebuilt from DAYS_AGO with the same yyyy-MM-dd formatting, so the tests hold on
 * any day. setUp opens the screen and waits for this week's reports, and pick and customRange
 * drive the custom-range popup and its date pickers.
 */
package com.lorvivo.copd.activity.mycenter;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.lorvivo.copd.R;
import com.lorvivo.copd.StandIn;
import com.lorvivo.copd.data.ReportCenterReportData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.stream.IntStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * ReportCenterActivity as MainActivity's bar button opens it, signed in as the second seed doctor, whose
 * patient 孙七 has reports 0, 3, 12, 40 and 200 days before today and 21 on the day 300 days before (the
 * stand-in dates them at load).
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ReportCenterTest {
    /**
     * Newest first, as the list shows them: five single days, then 21 entries for the 300-day
     * date, 26 in all.
     */
    private static final int[] DAYS_AGO = IntStream.concat(IntStream.of(0, 3, 12, 40, 200),
            IntStream.generate(() -> 300).limit(21)).toArray();
    private ReportCenterActivity activity;
    private ListView list;

    @Before
    public void setUp() {
        StandIn.reset();
        StandIn.signIn("13900000002", "654321");
        activity = Robolectric.buildActivity(ReportCenterActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ReportCenterActivity.class)).setup().get();
        list = (ListView) activity.findViewById(R.id.swipe_target);
        // Opening loads this week, from Monday on.
        awaitReportsSince(monday());
    }

    @After
    public void tearDown() {
        StandIn.settle();
    }

    private static String monday() {
        Calendar monday = Calendar.getInstance();
        // Walks back one day at a time by DAY_OF_WEEK, so the locale's first weekday does not
        // matter; on a Monday, today is returned.
        while (monday.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) {
            monday.add(Calendar.DAY_OF_MONTH, -1);
        }
        return day(monday);
    }

    private static String day(Calendar calendar) {
        return new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
    }

    private static Calendar daysAgo(int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -days);
        return calendar;
    }

    /** Waits until the list holds exactly the seed's recent reports from that day on, newest first. */
    private void awaitReportsSince(String from) {
        List<String> expected = new ArrayList<>();
        for (int days : DAYS_AGO) {
            // Zero-padded yyyy-MM-dd strings sort like the dates they name, so compareTo keeps the
            // days on or after from. Example: on a Wednesday, Monday is two days back, so only the
            // 0-day report qualifies, because 3 days back falls on Sunday.
            if (day(daysAgo(days)).compareTo(from) >= 0) {
                expected.add(day(daysAgo(days)));
            }
        }
        StandIn.await(() -> {
            List<String> shown = new ArrayList<>();
            for (int i = 0; i < list.getCount(); i++) {
                // The first ten characters of report_time are its date.
                shown.add(((ReportCenterReportData) list.getItemAtPosition(i)).report_time.substring(0, 10));
            }
            // Equality, not containment: extra, missing or misordered rows keep the wait going.
            return shown.equals(expected);
        });
    }

    private static void pick(PopupWindow popup, int field, int daysAgo) {
        popup.getContentView().findViewById(field).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar day = daysAgo(daysAgo);
        // Months pass straight from Calendar, which counts them from zero like the picker.
        dialog.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        dialog.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** 自定义, the two dates picked, 确定; returns the popup. */
    private PopupWindow customRange(int startDaysAgo, int endDaysAgo) {
        activity.findViewById(R.id.custom_id).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pick(popup, R.id.start_time_id, startDaysAgo);
        pick(popup, R.id.end_time_id, endDaysAgo);
        popup.getContentView().findViewById(R.id.ok_btn_id).performClick();
        return popup;
    }

    /** This week loads on opening; each preset then lists the reports from its first day to today. */
    @Test
    public void eachPresetListsTheReportsOfItsRange() {
        // getView builds a row outside layout only to read its texts; row 0 is today's report.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("孙七", ((TextView) row.findViewById(R.id.report_center_name_id)).getText().toString());
        assertEquals("动态血氧", ((TextView) row.findViewById(R.id.report_center_type_id)).getText().toString());
        assertEquals(day(daysAgo(0)) + " 00:00:00", ((TextView) row.findViewById(R.id.report_center_time_id)).getText().toString());

        activity.findViewById(R.id.three_month_radio_id).performClick();
        Calendar threeMonths = Calendar.getInstance();
        // Three calendar months back is the first day of that preset.
        threeMonths.add(Calendar.MONTH, -3);
        awaitReportsSince(day(threeMonths));

        activity.findViewById(R.id.benyue_radio_id).performClick();
        Calendar first = Calendar.getInstance();
        first.set(Calendar.DAY_OF_MONTH, 1);
        awaitReportsSince(day(first));

        activity.findViewById(R.id.benzhou_radio_id).performClick();
        awaitReportsSince(monday());
    }

    @Test
    public void aCustomRangeListsItsReportsAndOneWithoutReportsShowsTheEmptyText() {
        // The start picker closed with back: the end field then gets its own picker.
        activity.findViewById(R.id.custom_id).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pick(popup, R.id.start_time_id, 250);
        // Reopens the start picker and cancels it; the start text must keep the earlier pick.
        popup.getContentView().findViewById(R.id.start_time_id).performClick();
        ShadowDialog.getLatestDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        pick(popup, R.id.end_time_id, 0);
        assertEquals(day(daysAgo(250)), ((TextView) popup.getContentView().findViewById(R.id.start_time_text)).getText().toString());
        popup.getContentView().findViewById(R.id.ok_btn_id).performClick();
        assertFalse(popup.isShowing());
        // From 250 days back: the reports at 0, 3, 12, 40 and 200 days.
        awaitReportsSince(day(daysAgo(250)));

        // 20 to 30 days back holds no report, since 12 and 40 days fall outside.
        customRange(30, 20);
        StandIn.await(() -> activity.findViewById(R.id.list_empty_text).getVisibility() == View.VISIBLE);
        // The empty text replaces the list's swipe layout.
        assertEquals(View.GONE, activity.findViewById(R.id.swipeToLoadLayout).getVisibility());
    }

    @Test
    public void aRangeOverAYearOrEndingBeforeItStartsIsRefusedAndThePopupStays() {
        // {10, 11} ends a day before it starts; {366, 0} spans more than a year.
        for (int[] range : Arrays.asList(new int[]{10, 11}, new int[]{366, 0})) {
            // Cleared so the second check cannot pass on the first range's toast.
            ShadowToast.reset();
            PopupWindow popup = customRange(range[0], range[1]);
            assertEquals("所选日期必须大于一天小于一年，请重新选择", ShadowToast.getTextOfLatestToast());
            assertTrue(popup.isShowing());
            // Closed by hand, so the next range starts from a closed popup.
            popup.dismiss();
        }
    }

    @Test
    public void loadingMorePastTheTotalSaysThereIsNoMoreData() {
        // This week's few reports fit on one page, so loading more is refused with a toast and
        // adds no rows.
        int rows = list.getCount();
        SwipeToLoadLayout swipe = (SwipeToLoadLayout) activity.findViewById(R.id.swipeToLoadLayout);
        swipe.setLoadingMore(true);
        assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());
        assertEquals(rows, list.getCount());

        // 26 reports in 330 days: a second page that failed to load comes with the next load-more.
        customRange(330, 0);
        // The first page holds 20 of the 26 reports.
        StandIn.await(() -> list.getCount() == 20);
        // Points the proxy at port 1 so the next request fails to connect.
        System.setProperty("http.proxyPort", "1");
        swipe.setLoadingMore(true);
        // The list back at rest marks the failed load as finished.
        StandIn.await(() -> list.getTranslationY() == 0f);
        // Points the proxy back at the server's port.
        StandIn.server();
        swipe.setLoadingMore(true);
        // All 26 rows: the failed page was requested again, not skipped.
        awaitReportsSince(day(daysAgo(330)));
    }
}
