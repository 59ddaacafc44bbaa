/*
 * Checks the lung-function tab, page 1 of COPDActivity, for patient 101: the rows it lists,
 * paging, a failed refresh and the report a row opens. The activity is recreated at once, so every
 * check runs against the rebuilt tab. The fragment's private limit field is set through reflection
 * to one a page, so the two records can be paged one at a time.
 */
package com.lorvivo.copd.fragment.copd;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.lorvivo.copd.R;
import com.lorvivo.copd.StandIn;
import com.lorvivo.copd.activity.mypaient.COPDActivity;
import com.lorvivo.copd.activity.mypaient.ReportViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class LungFunctionTest {

    @Before
    public void setUp() {
        StandIn.reset();
        StandIn.signIn();
    }

    @After
    public void tearDown() {
        StandIn.settle();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Also in the tab once recreated. */
    @Test
    public void listShowsThePatientsResultsAndARowOpensItsReport() throws Exception {
        ActivityController<COPDActivity> controller = CopdTabs.start("101", "张三", R.id.feigongneng_layout);
        controller.recreate();
        COPDActivity activity = controller.get();
        View tab = CopdTabs.page(activity, 1);
        RecyclerView list = (RecyclerView) tab.findViewById(R.id.swipe_target);
        // Rows arrive after the load answers, so the test waits for two bound children before
        // reading them.
        StandIn.await(() -> list.getChildCount() == 2);
        assertEquals(View.GONE, tab.findViewById(R.id.rl_loading).getVisibility());

        // Newest first: 2024-05-05 (level B), then 2024-02-01 (level C).
        View row = list.getChildAt(0);
        assertEquals("2024-05-05 10:00:00", text(row, R.id.check_time_id));
        assertEquals("年龄：68岁", text(row, R.id.age_id));
        assertEquals("2.95", text(row, R.id.fvc_r));
        assertEquals("1.75", text(row, R.id.fev1_r));
        assertEquals("59.3", text(row, R.id.fev1_fvc_r));
        assertEquals("3.4", text(row, R.id.fvc_e));
        assertEquals("-2.1", text(row, R.id.fev1_z));
        assertEquals("B", text(row, R.id.fvc_zhikong));
        assertEquals("B", text(row, R.id.fev1_zhikong));
        assertEquals("C", text(list.getChildAt(1), R.id.fev1_zhikong));

        // Both fit in the first page, so loading more only says there is no more.
        SwipeToLoadLayout swipe = (SwipeToLoadLayout) tab.findViewById(R.id.swipeToLoadLayout);
        swipe.setLoadingMore(true);
        // The expected text comes from the app's own string resource, so the check holds whatever
        // its wording.
        assertEquals(activity.getString(R.string.have_no_more_data), ShadowToast.getTextOfLatestToast());
        // One a page: a refresh shows the first, and loading more adds the second.
        Field limit = FeigongnengFragment.class.getDeclaredField("limit");
        limit.setAccessible(true);
        limit.set(CopdTabs.fragment(activity, 1), 1);
        swipe.setRefreshing(true);
        // The refresh replaces the two rows with a single-row first page.
        StandIn.await(() -> list.getChildCount() == 1);
        swipe.setLoadingMore(true);
        StandIn.settle();
        assertEquals(2, list.getAdapter().getItemCount());
        StandIn.await(() -> list.getChildCount() == 2);
        // The added row is the older report, so newest-first order holds across pages.
        assertEquals("2024-02-01 10:00:00", text(list.getChildAt(1), R.id.check_time_id));
        // With the server unreachable a refresh stops again.
        System.setProperty("http.proxyPort", "1");
        swipe.setRefreshing(true);
        StandIn.settle();
        StandIn.server();
        // A translation of zero shows the refresh header closed despite the failure.
        assertEquals(0f, list.getTranslationY(), 0f);

        // The older report's row, still shown after the failed refresh, opens the report viewer.
        list.getChildAt(1).findViewById(R.id.look_report_btn).performClick();
        Intent report = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReportViewActivity.class.getName(), report.getComponent().getClassName());
        // pdf_url carries the file of that row's report.
        assertEquals("http://server.example:8110/files/lung-1.pdf", report.getStringExtra("pdf_url"));
    }
}
