/*
 * Keeps one month of per-day report counts in memory and fetches a new month only when the
 * selected day falls outside it. Each selection is set to local midnight, and showDayCounts finds
 * the day in the cached month by its yyyy-MM-dd text, then rebuilds the type list adapter. A type
 * row starts DayReportListActivity with the patient extras, the chosen day and the casetype string
 * at that row's index.
 */
package com.lorvivo.copd.activity.mypaient;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CalendarView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.lorvivo.copd.BaseActivity;
import com.lorvivo.copd.R;
import com.lorvivo.copd.adapter.MyPaient.ReportTypeAdapter;
import com.lorvivo.copd.data.ReportMonthData;
import com.lorvivo.copd.data.Result;
import com.lorvivo.copd.net.BaseVolley;
import com.lorvivo.copd.net.UserApi;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * A month calendar of one patient's reports. The chosen day shows its counts of the four report
 * types, taken from the month's list; a type row opens that day's list of the type.
 */
public class ReportCalendar extends BaseActivity {

    /**
     * The casetype strings DayReportListActivity titles, in ReportTypeAdapter's row order.
     */
    private static final String[] CASETYPES = {"3,20,22,24", "5", "19,21", "920"};

    private CalendarView calendarView;
    private ListView typeListView;
    private UserApi userApi;

    private String paient_uid, paient_name, im_username, paient_avatar, paient_iscds;
    /**
     * The chosen day at 00:00 local time, in ms, as DayReportListActivity reads "time".
     */
    private long dayTime;
    /**
     * The month (yyyy-MM) whose days are in monthDatas.
     */
    private String month;
    /**
     * Starts empty, so showDayCounts has an array to loop over and shows all zeros until a month
     * is loaded.
     */
    private ReportMonthData[] monthDatas = new ReportMonthData[0];

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_report_calendar);
    }

    @Override
    public void findIDs() {
        // The back arrow's listener is set here, so setListener handles only the calendar and the
        // type list.
        findViewById(R.id.bar_left_image).setOnClickListener(this);
        calendarView = (CalendarView) findViewById(R.id.report_calendar);
        typeListView = (ListView) findViewById(R.id.report_type_list);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        // The patient id arrives under "uuid" and is passed on under the same key.
        paient_uid = intent.getStringExtra("uuid");
        im_username = intent.getStringExtra("im_username");
        paient_name = intent.getStringExtra("uname");
        paient_avatar = intent.getStringExtra("avatr");
        paient_iscds = intent.getStringExtra("iscds");
        ((TextView) findViewById(R.id.bar_title)).setText(paient_name + getResources().getString(R.string.report_calendar_title));
        userApi = new UserApi(this);
        // The first selection uses the calendar's current date; month is still null at this point,
        // so that month's list is always requested.
        selectDay(calendarView.getDate());
    }

    @Override
    public void setListener() {
        calendarView.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
            @Override
            public void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth) {
                Calendar calendar = Calendar.getInstance();
                // month is 0-based here, as Calendar.set expects; the hours and minutes come from
                // the current time, and selectDay clears them.
                calendar.set(year, month, dayOfMonth);
                selectDay(calendar.getTimeInMillis());
            }
        });
        typeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ReportCalendar.this, DayReportListActivity.class);
                intent.putExtra("uuid", paient_uid);
                intent.putExtra("im_username", im_username);
                intent.putExtra("uname", paient_name);
                intent.putExtra("avatr", paient_avatar);
                intent.putExtra("iscds", paient_iscds);
                intent.putExtra("time", dayTime);
                // position indexes CASETYPES, so the adapter must show exactly these four rows in
                // this order; a fifth row would be out of bounds.
                intent.putExtra("casetype", CASETYPES[position]);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bar_left_image) {
            finish();
        }
    }

    /**
     * Moves to the day of time; a day of another month loads that month's list first.
     */
    private void selectDay(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // Example: a time of 14:35 becomes 00:00 on the same day, so every tap within a day gives
        // the same dayTime.
        dayTime = calendar.getTimeInMillis();
        // SimpleDateFormat uses the default time zone, as Calendar does, so the month text matches
        // the normalized day.
        String dayMonth = new SimpleDateFormat("yyyy-MM").format(new Date(dayTime));
        // Comparing with the cached month rather than the previous day avoids a request when
        // moving within a month that is already loaded.
        if (dayMonth.equals(month)) {
            showDayCounts();
        } else {
            getMonthData(dayMonth);
        }
    }

    private void getMonthData(final String dayMonth) {
        userApi.getReportMonthList(paient_uid, dayMonth, new BaseVolley.ResponseListener<ReportMonthData[]>() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ReportCalendar.this.showInfoNotify(getResources().getString(R.string.request_error));
            }

            @Override
            public void onResponse(Result<ReportMonthData[]> result) {
                if (result.data != null && result.isSuccess()) {
                    // month and the cache change only on success; after a refused reply the cached
                    // days belong to another month, so the redraw shows 0 for every type.
                    month = dayMonth;
                    monthDatas = result.data;
                }
                showDayCounts();
            }
        });
    }

    /**
     * A day missing from the month's list has no reports, so its counts are all 0.
     */
    private void showDayCounts() {
        String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date(dayTime));
        int spocount = 0, p10count = 0, xindiancount = 0, mailvcount = 0;
        for (ReportMonthData data : monthDatas) {
            // The loop has no break, so if a day appears twice, its last entry wins.
            if (day.equals(data.day)) {
                spocount = data.spocount;
                p10count = data.p10count;
                xindiancount = data.xindiancount;
                mailvcount = data.mailvcount;
            }
        }
        // A new adapter is built for every selection instead of updating the old one.
        typeListView.setAdapter(new ReportTypeAdapter(this, spocount, p10count, xindiancount, mailvcount));
    }
}
