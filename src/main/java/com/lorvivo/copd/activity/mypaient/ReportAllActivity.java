/*
 * Shows a paged, filterable list of one patient's reports and opens a matching viewer for each
 * one. The patient's id and profile extras arrive in the starting intent. getData posts the id,
 * the current page, the page size, the optional case-type filter and the signed-in user's tokens,
 * then replaces or extends the shared newReportDataDetails list that the adapter renders. The
 * first load, pull-to-refresh and a spinner change all reset paging to page 1, while load-more
 * moves page and start forward by limit, and size, worked out from the server's total count,
 * decides whether another load-more may run. Tapping a row routes by its casetype, and the bar's
 * right text opens a calendar for the same patient.
 */
package com.lorvivo.copd.activity.mypaient;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.lorvivo.copd.BaseActivity;
import com.lorvivo.copd.Const;
import com.lorvivo.copd.R;
import com.lorvivo.copd.adapter.MyPaient.ReportAllAdapter;
import com.lorvivo.copd.data.NewReportData;
import com.lorvivo.copd.data.NewReportDataDetail;
import com.lorvivo.copd.data.ReportNewData;
import com.lorvivo.copd.data.Result;
import com.lorvivo.copd.data.User;
import com.lorvivo.copd.net.BaseVolley;
import com.lorvivo.copd.utils.JsonUtils;
import com.lorvivo.copd.utils.Preferences;
import com.lorvivo.copd.utils.StringUtils;
import com.lorvivo.copd.utils.Utils;
import com.lorvivo.copd.widget.MySpinerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own refresh and load-more listener for the swipe layout, and as the click listener
 * for the bar's right text (see onClick).
 */
public class ReportAllActivity extends BaseActivity implements OnRefreshListener, OnLoadMoreListener {

    private SwipeToLoadLayout swipeToLoadLayout;
    private RecyclerView recyclerView;
    private ReportAllAdapter mAdapter;
    private TextView emptyView;
    private TextView title, rightText;
    private ImageView barLeftImage;
    private ImageView barBottomLine;
    private ProgressBar loading;
    private MySpinerView typeSpinner;
    private String typeLabel;
    private List<String> typeNames = new ArrayList<>();
    /**
     * One-based page number sent to the server; it moves in step with start, going up on load-more
     * and back down when a load-more fails.
     */
    private int page = 1;
    /**
     * Item offset of the page in flight, (page - 1) * limit; it is never sent and is only used to
     * work out size.
     */
    private int start = 0;
    /**
     * Rows per request, and also the step by which start advances.
     */
    private int limit = 20;
    /**
     * Rows the server reports beyond the current window, count - (start + limit); zero or less
     * blocks load-more. It stays 0 until the first successful response, so a load-more before then
     * only shows the no-more toast.
     */
    private int size;
    private String paient_uid;
    private String paient_name, im_username;
    private String paient_avatar;
    private String paient_iscds;
    ArrayList<ReportNewData> reportNewDatas = new ArrayList<>();
    private BaseVolley volley;
    /**
     * Comma-separated case-type codes chosen by the spinner; the empty string stands for all types
     * and is left out of the request.
     */
    private String casetype = "";
    /**
     * Rows backing the adapter, which is built over this same list, so it is changed in place with
     * clear and add, each change followed by notifyDataSetChanged.
     */
    private List<NewReportDataDetail> newReportDataDetails = new ArrayList<>();

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_report_all);
        // Runs right after the layout is set, because it looks up bar views that exist only once
        // the layout is inflated.
        initActionBar();
    }

    @Override
    public void findIDs() {
        // Read before setupViews, which puts this label on the spinner.
        typeLabel = getResources().getString(R.string.type);
        swipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
        recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        // mAdapter is created here, so setListener, which attaches the item click handler to it,
        // depends on this method having run first.
        mAdapter = new ReportAllAdapter(this, newReportDataDetails);
        recyclerView.setAdapter(mAdapter);

        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);

        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Idle and unable to scroll further down means the user has reached the bottom;
                // putting the layout into loading-more then starts a load-more without a pull-up,
                // still subject to the size check in onLoadMore.
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && !ViewCompat.canScrollVertically(recyclerView, 1)) {
                    swipeToLoadLayout.setLoadingMore(true);
                }
            }
        });

        emptyView = (TextView) findViewById(R.id.empty_view);
        loading = (ProgressBar) findViewById(R.id.loading);
        // Shown for the first load; every getData outcome hides it again.
        loading.setVisibility(View.VISIBLE);

        //兼容Android6.0遭遇，转菊花
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1){
            Drawable drawable = getApplicationContext().getResources().
                    getDrawable(R.drawable.loading_api23);
            loading.setIndeterminateDrawable(drawable);
        }
        setupViews();
    }

    private void initActionBar() {
        title = (TextView) findViewById(R.id.bar_title);
        title.setText(getResources().getString(R.string.zhenduan_report));
        rightText = (TextView) findViewById(R.id.bar_right_text);
        rightText.setText(getResources().getString(R.string.rili));
        rightText.setVisibility(View.VISIBLE);
        // The activity itself handles this click, and onClick matches it by view id.
        rightText.setOnClickListener(this);
        barLeftImage = (ImageView) findViewById(R.id.bar_left_image);
        barLeftImage.setVisibility(View.VISIBLE);
        barLeftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        barBottomLine = (ImageView) findViewById(R.id.bar_bottom_line);
        barBottomLine.setVisibility(View.VISIBLE);
    }

    private void setupViews() {
        typeSpinner = (MySpinerView) findViewById(R.id.mysv1);
        typeSpinner.initText(typeLabel);
        // This order only sets the display order; the filter code is chosen later by comparing the
        // selected text, not by index.
        String[] data = new String[]{
                getResources().getString(R.string.all),
                getResources().getString(R.string.tizheng_jiance),
                getResources().getString(R.string.diyang_xuezheng),
                getResources().getString(R.string.duocan_jianhu),
                getResources().getString(R.string.spo2_xueyang),
                getResources().getString(R.string.fei_sp10),
                getResources().getString(R.string.dandao_ecg),
                getResources().getString(R.string.sport_report),
                getResources().getString(R.string.bpw),
        };
        for (int i = 0; i < data.length; i++) {
            typeNames.add(data[i]);
        }
        typeSpinner.setData(typeNames);

        TextView spineText = (TextView) typeSpinner.findViewById(R.id.tv_spiner);
        // The watcher is attached after initText, so setting the initial label starts no request;
        // each later change of the shown text does.
        spineText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Shows the progress bar as soon as the selection text is about to change, before
                // the new request is sent.
                loading.setVisibility(View.VISIBLE);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Maps the chosen label back to case-type codes; for example the SpO2 label gives
                // "3,20,22,24", so the server returns several types in one list. A label that
                // matches none of these leaves casetype as it was.
                if (s.toString().equals(getResources().getString(R.string.spo2_xueyang))) {
                    casetype = "3,20,22,24";
                } else if (s.toString().equals(getResources().getString(R.string.fei_sp10))) {
                    casetype = "5";
                } else if (s.toString().equals(getResources().getString(R.string.dandao_ecg))) {
                    casetype = "19,21";
                } else if (s.toString().equals(getResources().getString(R.string.sport_report))) {
                    casetype = "4";
                } else if (s.toString().equals(getResources().getString(R.string.bpw))) { // bpw
                    casetype = "23";
                } else if (s.toString().equals(getResources().getString(R.string.duocan_jianhu))) { // duocan
                    casetype = "25";
                } else if (s.toString().equals(getResources().getString(R.string.diyang_xuezheng))) {  // 低氧血症
                    casetype = "26";
                } else if (s.toString().equals(getResources().getString(R.string.tizheng_jiance))) {
                    casetype = "27";
                } else if (s.toString().equals(getResources().getString(R.string.all))) {
                    casetype = "";
                }
                // A new filter always starts again from the first page and replaces the rows,
                // since isRefresh is true.
                start = 0;
                page = 1;
                getData(true, casetype, start, limit);
            }
        });
    }

    @Override
    public void initData() {

        Intent intent = getIntent();
        // These extras are kept so they can be passed on unchanged to the calendar and to some
        // dashboard screens.
        paient_avatar = intent.getStringExtra("avatr");
        paient_iscds = intent.getStringExtra("iscds");
        // volley must be set before the first getData call below, which uses it.
        volley = BaseVolley.getInstance(this);
        paient_uid = getIntent().getStringExtra("uuid");
        paient_name = getIntent().getStringExtra("uname");
        im_username = getIntent().getStringExtra("im_username");
        getData(true, casetype, start, limit);
    }

    /**
     * Sends one page request and merges the result into newReportDataDetails; isRefresh chooses
     * replace or append and whether a failure rolls paging back. The start and casetype parameters
     * shadow the fields: the callbacks use the start captured at call time to compute size, and
     * reach the field through ReportAllActivity.this when handing a page back.
     */
    private void getData(final boolean isRefresh, String casetype, final int start, final int limit) {
        if (isRefresh) {
            // A refresh first undoes any earlier empty state and re-enables load-more, so a list
            // that was empty can be filled again.
            emptyView.setVisibility(View.GONE);
            swipeToLoadLayout.setVisibility(View.VISIBLE);
            swipeToLoadLayout.setLoadMoreEnabled(true);
        }
        // 获取网络的数据
        User user = Preferences.getUserInfo();
        Map<String, String> map = new HashMap<String, String>();
        map.put("uid", paient_uid);

        // A blank or empty filter, as set by the all choice, sends no casetype key at all.
        if (StringUtils.isNotEmptyWithTrim(casetype)){
            map.put("casetype", casetype);
        }
        // The server pages by page number and limit; start never goes into the request.
        map.put("page", ""+page);
        map.put("limit",""+limit);
        // Tokens come from the stored signed-in user on every call, not from this activity's
        // intent.
        map.put("oauth_token", user.oauth_token);
        map.put("oauth_token_secret", user.oauth_token_secret);
        volley.getNewAllReport(map, new BaseVolley.ResponseListener<NewReportData>() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(ReportAllActivity.this, getResources().getString(R.string.request_error_message),
                        Toast.LENGTH_SHORT).show();
                // A failed load-more hands its page back, so the next one asks for it again.
                if (!isRefresh) {
                    page--;
                    ReportAllActivity.this.start -= limit;
                }
                // Both outcomes end the same way: hide the progress bar and stop the swipe
                // indicators.
                loading.setVisibility(View.GONE);
                onLoad();
            }

            @Override
            public void onResponse(Result<NewReportData> result) {
                if (result.data != null && result.isSuccess()) {
                    NewReportData newReportData = result.data;
                    int count = Integer.parseInt(newReportData.count);
                    // Example: count 45, start 20, limit 20 gives size 5, so one more load-more is
                    // allowed; at start 40 size becomes -15 and onLoadMore stops.
                    size = count - (start + limit);
                    if (isRefresh) {
                        // Rows are cleared only once the response has arrived, so the old list
                        // stays on screen while a refresh is in flight.
                        newReportDataDetails.clear();
                        mAdapter.notifyDataSetChanged();
                    }
                    if (newReportData.plist.size() > 0) {
                        for (int j = 0; j < newReportData.plist.size(); j++) {
                            newReportDataDetails.add(newReportData.plist.get(j));
                        }
                        mAdapter.notifyDataSetChanged();
                    } else if (newReportDataDetails.isEmpty()) {
                        emptyView.setVisibility(View.VISIBLE);
                        swipeToLoadLayout.setVisibility(View.GONE);
                    }
                } else {
                    // On a server-side failure its message is shown and, as with a network error,
                    // a load-more page is handed back.
                    Utils.ShowToastMsg(ReportAllActivity.this, result.msg);
                    if (!isRefresh) {
                        page--;
                        ReportAllActivity.this.start -= limit;
                    }
                }
                loading.setVisibility(View.GONE);
                onLoad();
            }
        });
    }

    @Override
    public void setListener() {
        // Opens the screen that matches the tapped row's casetype; every route passes the report's
        // file name as pdf_url, and some also pass the report id, the patient uid or report_time.
        mAdapter.setOnItemClickListener(new ReportAllAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                // position indexes the same list the adapter shows.
                final NewReportDataDetail reportDetail = newReportDataDetails.get(position);
                // Codes 3 and 20 open the PDF view when the severity name equals the mailv_tongji
                // string, and the dashboard otherwise.
                if (reportDetail.casetype.equals("3") || reportDetail.casetype.equals("20")) {
                    if (reportDetail.severity.name.equals(getResources().getString(R.string.mailv_tongji))) {
                        Intent intent = new Intent(ReportAllActivity.this, ReportViewActivity.class);
                        intent.putExtra("pdf_url", reportDetail.reportfilename);
                        ReportAllActivity.this.startActivity(intent);
                    } else {
                        Intent intent = new Intent(ReportAllActivity.this, DashboardActivity.class);
                        intent.putExtra("uid", paient_uid);
                        intent.putExtra("report_id", reportDetail.id);
                        intent.putExtra("pdf_url", reportDetail.reportfilename);
                        ReportAllActivity.this.startActivity(intent);
                    }
                } else if (reportDetail.casetype.equals("5")) {
                    // Only version "1" opens the P10 dashboard, which also gets the avatar and
                    // iscds extras; any other version, null included, goes to the PDF view.
                    if ("1".equals(reportDetail.version)){
                        Intent intent = new Intent(ReportAllActivity.this, P10DashboardActivity.class);
                        intent.putExtra("uid", paient_uid);
                        intent.putExtra("report_id", reportDetail.id);
                        intent.putExtra("pdf_url", reportDetail.reportfilename);
                        intent.putExtra("avatr",paient_avatar);
                        intent.putExtra("iscds",paient_iscds);
                        ReportAllActivity.this.startActivity(intent);
                    }else {
                        Intent intent = new Intent(ReportAllActivity.this, ReportViewActivity.class);
                        intent.putExtra("pdf_url", reportDetail.reportfilename);
                        ReportAllActivity.this.startActivity(intent);
                    }
                } else if (reportDetail.casetype.equals("23")) {
                    Intent intent = new Intent(ReportAllActivity.this, BPWReportActivity.class);
                    intent.putExtra("report_id", reportDetail.id);
                    intent.putExtra("pdf_url", reportDetail.reportfilename);
                    intent.putExtra("uid", paient_uid);
                    ReportAllActivity.this.startActivity(intent);
                } else if (reportDetail.casetype.equals("19")){ //单导联
                    Intent intent = new Intent(ReportAllActivity.this, ReportViewActivity.class);
                    intent.putExtra("pdf_url", reportDetail.reportfilename);
                    ReportAllActivity.this.startActivity(intent);
                }else if (reportDetail.casetype.equals("4")){ //运动报告
                    Intent intent = new Intent(ReportAllActivity.this, ReportViewActivity.class);
                    intent.putExtra("pdf_url", reportDetail.reportfilename);
                    ReportAllActivity.this.startActivity(intent);
                }else if (reportDetail.casetype.equals("22")) {
                    Intent intent = new Intent(ReportAllActivity.this, ReportViewActivity.class);
                    intent.putExtra("pdf_url", reportDetail.reportfilename);
                    ReportAllActivity.this.startActivity(intent);
                }else if (reportDetail.casetype.equals("8")) {
                    Intent intent = new Intent(ReportAllActivity.this, ReportViewActivity.class);
                    intent.putExtra("pdf_url", reportDetail.reportfilename);
                    ReportAllActivity.this.startActivity(intent);
                }else if (reportDetail.casetype.equals("24")) {
                    Intent intent = new Intent(ReportAllActivity.this, CMS50SDashboardActivity.class);
                    intent.putExtra("report_id", reportDetail.id);
                    intent.putExtra("pdf_url", reportDetail.reportfilename);
                    intent.putExtra("uid",paient_uid);
                    ReportAllActivity.this.startActivity(intent);
                }else if (reportDetail.casetype.equals("26")) {
                    // Codes 26 and 27 also pass report_time to their screens.
                    Intent intent = new Intent(ReportAllActivity.this, NewSpoReportActivity.class);
                    intent.putExtra("report_id", reportDetail.id);
                    intent.putExtra("pdf_url", reportDetail.reportfilename);
                    intent.putExtra("report_time", reportDetail.report_time);
                    ReportAllActivity.this.startActivity(intent);
                }else if (reportDetail.casetype.equals("27")) {
                    Intent intent = new Intent(ReportAllActivity.this, DuoCanReportActivity.class);
                    intent.putExtra("report_id", reportDetail.id);
                    intent.putExtra("pdf_url", reportDetail.reportfilename);
                    intent.putExtra("report_time", reportDetail.report_time);
                    ReportAllActivity.this.startActivity(intent);
                }   else {
                    // Any code not matched above, such as 25 or 21, opens the plain PDF view.
                    Intent intent = new Intent(ReportAllActivity.this, ReportViewActivity.class);
                    intent.putExtra("pdf_url", reportDetail.reportfilename);
                    ReportAllActivity.this.startActivity(intent);
                }
            }
        });
    }

    /**
     * Stops both the refresh and the load-more indicators, whichever one is active; it is called
     * on every getData outcome so neither keeps spinning.
     */
    private void onLoad() {
        swipeToLoadLayout.setRefreshing(false);
        swipeToLoadLayout.setLoadingMore(false);
    }

    private void getLoadMoreData() {
        String url = Const.ServerUrl.NEW_GET_ALL_REPORT;

        // 获取网络的数据
        User user = Preferences.getUserInfo();
        Map<String, String> map = new HashMap<String, String>();
        map.put("uid", paient_uid);
        //对于 所有的 传 “”
        if (StringUtils.isNotEmptyWithTrim(casetype)){
            map.put("casetype", casetype);
        }

        map.put("page", ""+page);
        map.put("limit",""+limit);
        map.put("oauth_token", user.oauth_token);
        map.put("oauth_token_secret", user.oauth_token_secret);
        Log.i("ReportAllActivity", url);
        volley.getNewAllReport(map, new BaseVolley.ResponseListener<NewReportData>() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(ReportAllActivity.this, getResources().getString(R.string.request_error_message),
                        Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(Result<NewReportData> result) {
                if (result.data != null && result.isSuccess()) {
                    NewReportData newReportData = result.data;
                    int count = Integer.parseInt(newReportData.count);
                    size = count - (start + limit);
                    Log.i("ReportAllActivity", JsonUtils.toJson(newReportData));
                    for (int j = 0; j < newReportData.plist.size(); j++) {
                        newReportDataDetails.add(newReportData.plist.get(j));
                    }
                    mAdapter.notifyDataSetChanged();

                    onLoad();
                } else {
                    Utils.ShowToastMsg(ReportAllActivity.this, result.msg);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Only the bar's right text is routed here; the back image has its own listener.
        if (view.getId() == R.id.bar_right_text) {
            Intent rililintent = new Intent(this, ReportCalendar.class);
            // Uses the same extra keys that initData reads, so the calendar receives the same
            // patient details this screen was opened with.
            rililintent.putExtra("uuid", paient_uid);
            rililintent.putExtra("im_username", im_username);
            rililintent.putExtra("uname", paient_name);//名字
            rililintent.putExtra("avatr", paient_avatar);
            rililintent.putExtra("iscds", paient_iscds);
            startActivity(rililintent);
        }
    }

    @Override
    public void onRefresh() {
        // Resets paging before the request, and 0 is passed to match the reset start.
        start = 0;
        page = 1;

        getData(true, casetype, 0, limit);
    }

    @Override
    public void onLoadMore() {
        // size is zero or less when the last response covered every remaining row, or when no data
        // has arrived yet.
        if (size <= 0) {
            swipeToLoadLayout.setLoadingMore(false);
            Toast.makeText(this, getResources().getString(R.string.have_no_more_data), Toast.LENGTH_SHORT).show();

            return;
        }
        // Page and start move forward together, and getData rolls both back if this request fails.
        page++;
        start = start + limit;
        getData(false, casetype, start, limit);
    }
}
