/*
 * Shows a paged list of reports for a chosen date range, with pull-to-refresh and load-more. The
 * range comes from three preset chips (week, month, three months) or from a custom popup with two
 * date pickers and an OK button. Each path sets popStartTime/popEndTime or passes seconds
 * directly, sets page, and calls getData, which asks BaseVolley for one page and appends it to
 * reports, the list the adapter shows. selectTag and isOkBtn let the popup's dismiss listener
 * restore the chip highlight when it closes without OK. getData touches views found in findIDs and
 * uses volley from initData, so both must run before any request.
 */
package com.lorvivo.copd.activity.mycenter;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.lorvivo.copd.BaseActivity;
import com.lorvivo.copd.R;
import com.lorvivo.copd.adapter.mycenter.ReportCenterAdapter;
import com.lorvivo.copd.data.ReportCenterAllData;
import com.lorvivo.copd.data.ReportCenterReportData;
import com.lorvivo.copd.data.Result;
import com.lorvivo.copd.net.BaseVolley;
import com.lorvivo.copd.utils.DateUtils;
import com.lorvivo.copd.widget.MyPopWindow;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * onClick is an override, so setListener can pass this activity as each chip's click listener; the
 * swipe layout calls onRefresh and onLoadMore.
 */
public class ReportCenterActivity extends BaseActivity implements OnRefreshListener, OnLoadMoreListener {
    private final static String TAG = "ReportCenterActivity";
    /**
     * Assigned in initData; null until then.
     */
    private BaseVolley volley;

    private TextView title;
    private ImageView barLeftImage;
    private ImageView barBottomLine;

    private SwipeToLoadLayout swipeToLoadLayout;
    private ListView mListView;
    private ReportCenterAdapter mAdapter;
    /**
     * 1-based page number. It is reset to 1 before every refresh and raised by one on each
     * load-more; a load-more that fails lowers it again, so the next one asks for the same page.
     */
    private int page = 1;
    /**
     * Page size sent with every request and used by the response handler to decide whether another
     * page exists.
     */
    private int limit = 20;

    /**
     * Today as yyyy-MM-dd, computed once in initData; every preset chip uses it as the end day.
     */
    private String currentDay;
    private String benzhouStartTime;
    private String benyueStartTime;
    /**
     * popStartTime and popEndTime hold the range that onRefresh and onLoadMore query, in
     * yyyy-MM-dd form. They also fill the popup's fields when it opens.
     */
    private String popStartTime;
    private String popEndTime;

    /**
     * True only after OK accepts a custom range; every chip click resets it so the dismiss
     * listener knows whether to restore the highlight.
     */
    private boolean isOkBtn = false;
    /**
     * 0 = week, 1 = month, 2 = three months, 3 = custom; read by the dismiss listener to
     * re-highlight the active choice.
     */
    private int selectTag = 0;
    /**
     * Tracks popup visibility so tapping the custom chip toggles it.
     */
    private boolean isShowPop = false;
    /**
     * 0 while more pages exist, -1 once the last page has been loaded; onLoadMore reads it.
     */
    private int size = 0;

    private TextView benzhouText;
    private TextView benyueText;
    private TextView threeMonthText;
    private TextView customText;
    private View customView;
    private ImageView customImage;
    private TextView textLineView;
    private TextView listEmptyText;

    private TextView startTimeText;
    private TextView endTimeText;
    private PopupWindow pop;
    /**
     * Null whenever no picker is pending; the field click handlers build a dialog only in that
     * state.
     */
    private DatePickerDialog datePickerDialog = null;

    /**
     * The adapter receives this same list, so it is changed in place and followed by
     * notifyDataSetChanged rather than replaced.
     */
    private ArrayList<ReportCenterReportData> reports = new ArrayList<>();

    private ProgressBar loading;
    private RelativeLayout rl_loading;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_report_center);
        initActionBar();
    }

    private void initActionBar() {
        title = (TextView) findViewById(R.id.bar_title);
        title.setText(R.string.report_center);
        barLeftImage = (ImageView) findViewById(R.id.bar_left_image);
        barLeftImage.setVisibility(View.VISIBLE);
        barLeftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        barBottomLine = (ImageView) findViewById(R.id.bar_bottom_line);
        barBottomLine.setVisibility(View.VISIBLE);
    }

    @Override
    public void findIDs() {
        swipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        mListView = (ListView) findViewById(R.id.swipe_target);

        benzhouText = (TextView) findViewById(R.id.benzhou_radio_id);
        benyueText = (TextView) findViewById(R.id.benyue_radio_id);
        threeMonthText = (TextView) findViewById(R.id.three_month_radio_id);
        customText = (TextView) findViewById(R.id.custom_radio_id);
        customView = findViewById(R.id.custom_id);
        customImage = (ImageView) findViewById(R.id.custom_arrow_id);
        textLineView = (TextView) findViewById(R.id.text_line_id);
        listEmptyText = (TextView) findViewById(R.id.list_empty_text);

        rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
        loading = (ProgressBar) findViewById(R.id.loading);
        // Above API 22 the progress bar gets a different indeterminate drawable.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1){
            Drawable loadingDrawable = getResources().getDrawable(R.drawable.loading_api23);
            loading.setIndeterminateDrawable(loadingDrawable);
        }
        mAdapter = new ReportCenterAdapter(this, reports);
        mListView.setAdapter(mAdapter);
    }

    public void showLoading() {
        rl_loading.setVisibility(View.VISIBLE);
        loading.setVisibility(View.VISIBLE);
    }

    /**
     * Only the container is hidden; the inner bar stays visible, and showLoading sets both again.
     */
    public void hideLoading() {
        rl_loading.setVisibility(View.GONE);
    }

    @Override
    public void initData() {
        // No locale is passed, so the device's default locale formats the dates.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        benzhouStartTime = sdf.format(DateUtils.getBeginDayOfWeek());
        popStartTime = benzhouStartTime;
        benyueStartTime = sdf.format(DateUtils.getBeginDayOfMonth());

        currentDay = sdf.format(new Date());
        popEndTime = currentDay;

        volley = BaseVolley.getInstance(this);
        // The first query runs from the start of this week to the end of today; initPop follows
        // because only later clicks need the popup.
        getData(true,DateUtils.Date2Stamp(benzhouStartTime),getSecondAllDayTime(currentDay));
        initPop();
    }

    /**
     * Treats the DateUtils string as milliseconds and turns it into seconds by integer division,
     * e.g. 1700000000999 gives 1700000000. Long.parseLong throws NumberFormatException if the
     * string is null or not numeric.
     */
    private String getSecondAllDayTime(String currentDay) {
        String allDayTime = DateUtils.getAllDayTime(currentDay);
        long endTime = Long.parseLong(allDayTime)/1000;
        return String.valueOf(endTime);
    }

    /**
     * isRefresh clears the list only when the response arrives, so old rows stay visible until
     * then. A failed request leaves the list unchanged and hands a load-more's page back.
     */
    private void getData(final boolean isRefresh, String startTime, String endTime) {
        // Clears an empty-state label left by an earlier empty range before the new request goes
        // out.
        if (isRefresh) {
            listEmptyText.setVisibility(View.GONE);
            swipeToLoadLayout.setVisibility(View.VISIBLE);
            swipeToLoadLayout.setLoadMoreEnabled(true);
        }

        volley.getReportCenter(startTime, endTime, page, limit, new BaseVolley.ResponseListener<ReportCenterAllData>() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "onErrorResponse: " + error.getErrorCode() + error.getMessage());
                if (!isRefresh) {
                    page -= 1;
                }
                hideLoading();
                onLoad();
            }

            @Override
            public void onResponse(Result<ReportCenterAllData> response) {
                // The clear runs for any response that arrives, so a refresh whose response
                // reports no success also leaves the list empty.
                if (isRefresh) {
                    reports.clear();
                    mAdapter.notifyDataSetChanged();
                }
                if (response.data != null && response.isSuccess()) {
                    int count = response.data.count;
                    Log.e(TAG, "onResponse: " + count);
                    ArrayList<ReportCenterReportData> resultData = response.data.list;
                    // count is the total across all pages. With limit 20 and count 45: page 1
                    // gives 45 - 20 = 25 > 0, page 2 gives 5 > 0, page 3 gives -15, so size
                    // becomes -1 and load-more stops. A count of 0 hides the whole list and
                    // disables load-more.
                    if (count <= 0) {
                        listEmptyText.setVisibility(View.VISIBLE);
                        swipeToLoadLayout.setVisibility(View.GONE);
                        swipeToLoadLayout.setLoadMoreEnabled(false);
                    } else {
                        listEmptyText.setVisibility(View.GONE);
                        swipeToLoadLayout.setVisibility(View.VISIBLE);
                        swipeToLoadLayout.setLoadMoreEnabled(true);
                        reports.addAll(resultData);

                        //判断是否加载下一页数据
                        if (count - page * limit > 0) {
                            size = 0;
                        } else {
                            size = -1;
                        }

                        mAdapter.notifyDataSetChanged();
                    }

                } else {
                    Log.e(TAG, "onResponse: " + response.msg);
                    if (!isRefresh) {
                        page -= 1;
                    }
                }
                // Both the success and the failure branch end here, so the overlay and both swipe
                // indicators always stop.
                hideLoading();
                onLoad();
            }
        });
    }

    @Override
    public void setListener() {
        benzhouText.setOnClickListener(this);
        benyueText.setOnClickListener(this);
        threeMonthText.setOnClickListener(this);
        customView.setOnClickListener(this);
    }

    @Override
    public void onRefresh() {
        // Starts again from page 1 with the range last chosen; after a custom OK that is the text
        // of the two popup fields.
        page = 1;
        getData(true, DateUtils.Date2Stamp(popStartTime), getSecondAllDayTime(popEndTime));
    }

    @Override
    public void onLoadMore() {
        // With no more pages the page number stays unchanged and the load-more indicator is
        // stopped by hand, since no request will reach onLoad.
        if (size < 0) {
            Toast.makeText(this, getResources().getString(R.string.have_no_more_data), Toast.LENGTH_SHORT).show();
            swipeToLoadLayout.setLoadingMore(false);
        } else {
            // Raised before the request; the error paths in getData lower it again.
            page += 1;
            getData(false, DateUtils.Date2Stamp(popStartTime), getSecondAllDayTime(popEndTime));
        }
    }

    /**
     * Stops both indicators whichever one started the request.
     */
    private void onLoad() {
        swipeToLoadLayout.setRefreshing(false);
        swipeToLoadLayout.setLoadingMore(false);
    }

    @Override
    public void onClick(View v) {
        isOkBtn = false;
        switch (v.getId()) {
            case R.id.benzhou_radio_id://本周
                setBg(benzhouText);
                selectTag = 0;
                popStartTime = benzhouStartTime;
                popEndTime = currentDay;
                // Each preset restarts at page 1; size is left for the response to set.
                page = 1;
                getData(true,DateUtils.Date2Stamp(popStartTime),getSecondAllDayTime(popEndTime));
                break;
            case R.id.benyue_radio_id://本月
                setBg(benyueText);
                selectTag = 1;
                popStartTime = benyueStartTime;
                popEndTime = currentDay;
                page = 1;
                getData(true,DateUtils.Date2Stamp(popStartTime),getSecondAllDayTime(popEndTime));
                break;
            case R.id.three_month_radio_id://三个月
                setBg(threeMonthText);
                selectTag = 2;
                popStartTime = DateUtils.getThreeMonthDate();
                popEndTime = currentDay;
                page = 1;
                getData(true,DateUtils.Date2Stamp(popStartTime),getSecondAllDayTime(popEndTime));
                break;
            case R.id.custom_id://自定义
                // Opening or closing the popup leaves selectTag unchanged, so a close without OK
                // re-highlights the previous choice through the dismiss listener.
                if (isShowPop) {
                    pop.dismiss();
                } else {
                    pop.showAsDropDown(textLineView);
                    startTimeText.setText(popStartTime);
                    endTimeText.setText(popEndTime);
                    isShowPop = true;
                    setCustomBg(R.drawable.jiantou_up);
                }


                break;
            default:
                break;
        }
    }

    /**
     * Resets all four chips to gray with a down arrow, then highlights only checkedTv.
     */
    private void setBg(TextView checkedTv) {
        benzhouText.setBackground(getResources().getDrawable(R.drawable.report_center_circle_gray_bg));
        benzhouText.setTextColor(getResources().getColor(R.color.color_777777));
        benyueText.setBackground(getResources().getDrawable(R.drawable.report_center_circle_gray_bg));
        benyueText.setTextColor(getResources().getColor(R.color.color_777777));
        threeMonthText.setBackground(getResources().getDrawable(R.drawable.report_center_circle_gray_bg));
        threeMonthText.setTextColor(getResources().getColor(R.color.color_777777));
        customView.setBackground(getResources().getDrawable(R.drawable.report_center_circle_gray_bg));
        customText.setTextColor(getResources().getColor(R.color.color_777777));
        customImage.setImageDrawable(getResources().getDrawable(R.drawable.jiantou_down));

        checkedTv.setBackground(getResources().getDrawable(R.drawable.report_center_circle_checked_bg));
        checkedTv.setTextColor(getResources().getColor(R.color.color_white));
    }

    /**
     * Same reset as setBg, but highlights the custom chip and shows the arrow given by the caller.
     */
    private void setCustomBg(int resource) {
        benzhouText.setBackground(getResources().getDrawable(R.drawable.report_center_circle_gray_bg));
        benzhouText.setTextColor(getResources().getColor(R.color.color_777777));
        benyueText.setBackground(getResources().getDrawable(R.drawable.report_center_circle_gray_bg));
        benyueText.setTextColor(getResources().getColor(R.color.color_777777));
        threeMonthText.setBackground(getResources().getDrawable(R.drawable.report_center_circle_gray_bg));
        threeMonthText.setTextColor(getResources().getColor(R.color.color_777777));

        customView.setBackground(getResources().getDrawable(R.drawable.report_center_circle_checked_bg));
        customText.setTextColor(getResources().getColor(R.color.color_white));
        customImage.setImageDrawable(getResources().getDrawable(resource));


    }

    private void initPop() {
        View popOpenView = LayoutInflater.from(this).inflate(R.layout.bpw_dongtai_custom_popwindow, null);
        // Full-screen and focusable, so the popup takes input until it is dismissed.
        pop = new MyPopWindow(popOpenView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        pop.setContentView(popOpenView);
        //设置popWindow的背景
        pop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        //设置popWindow以外可点击
        pop.setOutsideTouchable(true);
        pop.setTouchable(true);

        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

                // Runs on every dismiss, including the one made by OK. isOkBtn is already true
                // then, so the restore is skipped.
                isShowPop = false;
                if (!isOkBtn) {
                    switch (selectTag) {
                        case 3:
                            setCustomBg(R.drawable.jiantou_white_down);
                            break;
                        case 2:
                            setBg(threeMonthText);
                            break;
                        case 1:
                            setBg(benyueText);
                            break;
                        case 0:
                            setBg(benzhouText);
                            break;
                        default:
                            break;
                    }
                }
            }
        });

        View startTimeView = popOpenView.findViewById(R.id.start_time_id);
        View endTimeView = popOpenView.findViewById(R.id.end_time_id);
        TextView okBtnView = (TextView) popOpenView.findViewById(R.id.ok_btn_id);
        View emptyView = popOpenView.findViewById(R.id.pop_empty_id);

        startTimeText = (TextView) popOpenView.findViewById(R.id.start_time_text);
        endTimeText = (TextView) popOpenView.findViewById(R.id.end_time_text);
        startTimeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A dialog is built only when none is pending. onDateSet, the cancel button and
                // closing it with back or an outside tap clear datePickerDialog, so the next tap
                // builds a new one for the tapped field.
                if (datePickerDialog == null) {
                    showDatePickerDialog(startTimeText);
                    // The start picker may go back 365 days from now and forward to the end
                    // field's time; with no end time it stops at now. The long literals keep
                    // 1000*60*60*24*365 = 31,536,000,000 out of int range overflow.
                    DatePicker datePicker = datePickerDialog.getDatePicker();
                    String endText = endTimeText.getText().toString();
                    String time = DateUtils.getTime(endText);
                    if (time == null || time.equals("")) {
                        long maxDate = System.currentTimeMillis();
                        datePicker.setMinDate(maxDate - 1000l * 60l * 60l * 24l * 365l);
                        datePicker.setMaxDate(maxDate);
                    }else{
                        long maxDate = Long.parseLong(time);
                        datePicker.setMinDate(System.currentTimeMillis() - 1000l * 60l * 60l * 24l * 365l);
                        datePicker.setMaxDate(maxDate);
                    }

                }
                // Called even when a dialog is already held; that dialog stays bound to whichever
                // field first built it.
                datePickerDialog.show();
            }
        });
        endTimeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (datePickerDialog == null) {
                    // The end picker covers the last 365 days up to now and does not depend on the
                    // start field.
                    showDatePickerDialog(endTimeText);
                    DatePicker datePicker = datePickerDialog.getDatePicker();
                    long maxDate = System.currentTimeMillis();
                    datePicker.setMinDate(maxDate - 1000l * 60l * 60l * 24l * 365l);
                    datePicker.setMaxDate(maxDate);
                }

                datePickerDialog.show();
            }
        });

        okBtnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String startText = startTimeText.getText().toString();
                String endText = endTimeText.getText().toString();
                // The start converts through getTime and the end through getAllDayTime; if either
                // returns null the second toast is shown and nothing is queried.
                String startMillis = DateUtils.getTime(startText);
                String endMillis = DateUtils.getAllDayTime(endText);
                if (startMillis != null && endMillis != null) {
                    long startTime = Long.parseLong(startMillis)/1000;
                    long endTime = Long.parseLong(endMillis)/1000;
                    // The DateUtils.daysBetween result of the two second values must lie in 0..365.
                    // Anything else keeps the popup open and shows the toast.
                    if (DateUtils.daysBetween(startTime, endTime) < 366 && DateUtils.daysBetween(startTime, endTime) >= 0) {
                        // Set before pop.dismiss() because the dismiss listener reads it
                        // synchronously; selectTag is set afterwards and is not read on this path.
                        isOkBtn = true;
                        customImage.setImageDrawable(getResources().getDrawable(R.drawable.jiantou_white_down));
                        pop.dismiss();
                        selectTag = 3;
                        page = 1;
                        // Seconds go straight to getData; the text fields are copied afterwards so
                        // later refresh and load-more reuse this range.
                        getData(true, Long.toString(startTime), Long.toString(endTime));
                        popStartTime = startTimeText.getText().toString();
                        popEndTime = endTimeText.getText().toString();
                    }else{
                        Toast.makeText(ReportCenterActivity.this, "所选日期必须大于一天小于一年，请重新选择", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(ReportCenterActivity.this, "请选择正确的日期", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Tapping the empty area closes the popup as if cancelled, so the previous chip highlight
        // comes back.
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
            }
        });

    }

    /**
     * Builds the dialog and stores it in datePickerDialog without showing it; the caller shows it.
     * A field reading yyyy-MM-dd seeds the picker, with the month made zero-based, e.g. month text
     * 03 becomes 2.
     */
    private void showDatePickerDialog(final TextView tv) {
        int year, month, day;
        String time = tv.getText().toString().trim();
        String[] split = time.split("-");
        if (time == null || time.equals("")) {
            //获取当前日期
            Calendar calendar = Calendar.getInstance();
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH);
            day = calendar.get(Calendar.DAY_OF_MONTH);
        } else {
            //获取textView中的日期
            year = Integer.parseInt(split[0]);
            month = Integer.parseInt(split[1]) - 1;
            day = Integer.parseInt(split[2]);
        }

        datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // Only the date fields are set, so the picked time keeps the current time of day.
                // Picking today therefore lands a moment before now and passes isNotInFuture.
                Calendar calendar = Calendar.getInstance(Locale.CHINA);
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, month);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                // month is zero-based, so month < 9 means the shown month is below 10 and needs a
                // leading zero: 8 gives "09", 9 gives "10". Days below 10 are padded the same way.
                String formatDateStr = year +
                        "-" + (month < 9 ? "0" + (month + 1) : "" + (month + 1)) +
                        "-" + (dayOfMonth < 10 ? "0" + dayOfMonth : "" + dayOfMonth);

                Date pickedDate = calendar.getTime();
                if (!isNotInFuture(pickedDate)) {
                    Toast.makeText(ReportCenterActivity.this, "请选择正确的日期", Toast.LENGTH_SHORT).show();
                } else {
                    tv.setText(formatDateStr);
                }
                // Cleared whether or not the date was accepted, so the next tap builds a fresh
                // dialog.
                datePickerDialog = null;
            }
        }, year, month, day);
        // Replaces the negative button so that pressing it also clears the held dialog.
        datePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                datePickerDialog = null;
            }
        });
        // Covers closing with back or an outside tap, which do not reach the button listener.
        datePickerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                datePickerDialog = null;
            }
        });
    }

    /**
     * True when date is now or earlier; an equal time counts as not in the future.
     */
    private boolean isNotInFuture(Date date) {
        Date currentDate = new Date(System.currentTimeMillis());
        return currentDate.compareTo(date) >= 0;
    }
}
