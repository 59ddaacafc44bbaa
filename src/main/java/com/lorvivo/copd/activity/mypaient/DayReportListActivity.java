/*
 * Shows one patient's reports for a single day as a paged list with pull-to-refresh and load-more,
 * and opens the matching report screen when a row is tapped. The intent extras read in initData
 * fix the patient, the report type filter and the day for every request. initSpoData fetches a
 * page and either replaces or extends spoDatas, the list the adapter shares, while the page, start
 * and size fields decide whether onLoadMore asks for another page. A tap reads the report's own
 * casetype to choose which activity receives its id and PDF address.
 */
package com.lorvivo.copd.activity.mypaient;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.lorvivo.copd.R;
import com.lorvivo.copd.adapter.MyPaient.DaySpoReportListAdapter;
import com.lorvivo.copd.data.NewReportData;
import com.lorvivo.copd.data.NewReportDataDetail;
import com.lorvivo.copd.data.Result;
import com.lorvivo.copd.data.User;
import com.lorvivo.copd.net.BaseVolley;
import com.lorvivo.copd.utils.Preferences;
import com.lorvivo.copd.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class DayReportListActivity extends BaseActivity implements OnRefreshListener, OnLoadMoreListener,DaySpoReportListAdapter.OnItemClickListener{

    private BaseVolley volley;

    private TextView emptyView;
    private SwipeToLoadLayout swipeToLoadLayout;
    private RecyclerView recyclerView;
    private DaySpoReportListAdapter mSpoAdapter;
    private ProgressBar mProgressBar;

    /**
     * Filled once from intent extras in initData; casetype also picks the action bar title and,
     * when not blank, is sent as a request filter.
     */
    private String paient_uid,paient_name,casetype,im_username,paient_avatar,paient_iscds;
    /**
     * Item offset of the last page asked for, kept in step with page so start equals (page - 1) *
     * limit; it is used only to work out size.
     */
    private int start = 0;
    private int limit = 20;
    /**
     * One-based page number sent as the "page" request parameter; onRefresh sets it back to 1.
     */
    private int page = 1;
    /**
     * Count of reports still beyond the last loaded page, as count - (start + limit). With 45
     * reports and limit 20: page 1 gives 25, page 2 gives 5, page 3 gives -15, and onLoadMore
     * stops once this is not positive.
     */
    private int size;
    /**
     * Day to list, in milliseconds from the "time" extra; 0 when the extra is absent.
     */
    private long start_time;
    private TextView title;
    private ImageView barLeftImage,barBottomLine;
    /**
     * Backing list shared with the adapter, so rows change only by editing this list and then
     * calling notifyDataSetChanged.
     */
    private ArrayList<NewReportDataDetail> spoDatas = new ArrayList<>();

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_day_report_list);
    }

    @Override
    public void findIDs() {
        // The RecyclerView uses the id swipe_target, which SwipeToLoadLayout looks for as its
        // scrolling child.
        swipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
        recyclerView = (RecyclerView) findViewById(R.id.swipe_target);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        mSpoAdapter = new DaySpoReportListAdapter(this, spoDatas);
        recyclerView.setAdapter(mSpoAdapter);

        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);

        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Once scrolling stops and the list cannot move further down, this puts the layout
                // into its loading-more state, the same state a pull-up gesture reaches.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (!ViewCompat.canScrollVertically(recyclerView, 1)) {
                        swipeToLoadLayout.setLoadingMore(true);
                    }
                }
            }
        });
        emptyView = (TextView) findViewById(R.id.empty_view);
        mProgressBar = (ProgressBar) findViewById(R.id.loading);

        // Only on API 23 and later is the spinner given the loading_api23 drawable; older versions
        // keep the default one.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.LOLLIPOP_MR1) {
            Drawable drawable = getApplicationContext().getResources().getDrawable(R.drawable.loading_api23);
            mProgressBar.setIndeterminateDrawable(drawable);
        }
        // The spinner stays visible until the first response or error of initSpoData hides it.
        mProgressBar.setVisibility(View.VISIBLE);

    }

    @Override
    public void initData() {
        volley = BaseVolley.getInstance(this);

        // Extras are read before initActionBar and the first request, because both use casetype,
        // paient_name and start_time.
        Intent intent = getIntent();
        paient_uid = intent.getStringExtra("uuid");
        paient_name = intent.getStringExtra("uname");
        start_time = intent.getLongExtra("time",0);
        im_username = intent.getStringExtra("im_username");
        casetype = intent.getStringExtra("casetype");
        paient_avatar = intent.getStringExtra("avatr");
        paient_iscds = intent.getStringExtra("iscds");
        initActionBar();
        initSpoData(true, start, limit);
    }

    /**
     * The start and limit parameters are used only to compute size, while the page sent is the
     * page field. This method relies on the views found in findIDs. isRefresh replaces the list,
     * and false appends to it.
     */
    private void initSpoData(final boolean isRefresh, final int start, final int limit) {
        // A refresh shows the list and turns load-more back on before the request, undoing any
        // empty view left by an earlier empty answer.
        if (isRefresh) {
            emptyView.setVisibility(View.GONE);
            swipeToLoadLayout.setVisibility(View.VISIBLE);
            swipeToLoadLayout.setLoadMoreEnabled(true);
        }
        User userInfo = Preferences.getUserInfo();
        Map<String,String> map = new HashMap<>();
        map.put("uid",paient_uid);
        if(StringUtils.isNotEmptyWithTrim(casetype)){
            map.put("casetype",casetype);
        }
        map.put("page",page+"");
        map.put("limit",limit+"");
        // The server gets the day in seconds, so 1500000000000 ms is sent as 1500000000.
        map.put("day",(start_time/1000)+"");
        map.put("oauth_token", userInfo.oauth_token);
        map.put("oauth_token_secret", userInfo.oauth_token_secret);

        volley.getNewAllReport(map, new BaseVolley.ResponseListener<NewReportData>() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                DayReportListActivity.this.showInfoNotify(getResources().getString(R.string.request_error));
                // A failed load-more hands its page back, so the next one asks for it again.
                if (!isRefresh) {
                    page--;
                    DayReportListActivity.this.start -= limit;
                }
                mProgressBar.setVisibility(View.GONE);
                onLoad();
            }

            @Override
            public void onResponse(Result<NewReportData> response) {
                if(response.data != null){
                    if (response.isSuccess()) {
                        // count is the total number of reports for the day, not the number on this
                        // page, so it alone drives size and the empty check.
                        int responseSize = Integer.parseInt(response.data.count);
                        size = responseSize - (start + limit);
                        // The list is cleared only when a refresh succeeds, so old rows stay on
                        // screen while a refresh is in flight or if it fails.
                        if (isRefresh)
                            spoDatas.clear();
                        // A total of 0 hides the list and shows the empty view; any positive total
                        // appends every item of plist.
                        if (responseSize > 0) {
                            for (int i = 0; i < response.data.plist.size(); i++) {
                                spoDatas.add( response.data.plist.get(i));
                            }
                            mSpoAdapter.notifyDataSetChanged();
                        } else {
                            emptyView.setVisibility(View.VISIBLE);
                            swipeToLoadLayout.setVisibility(View.GONE);
                        }
                    }
                }
                // A load-more that gets no data or a non-success result rolls page and start back,
                // as an error does. A refresh needs no rollback, because onRefresh already set
                // page to 1.
                if (!isRefresh && (response.data == null || !response.isSuccess())) {
                    page--;
                    DayReportListActivity.this.start -= limit;
                }
                // Both indicators are cleared on every path, so the layout never stays stuck
                // refreshing or loading.
                mProgressBar.setVisibility(View.GONE);
                onLoad();
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void setListener() {
        mSpoAdapter.setOnItemClickListener(this);
    }

    /**
     * Ends both the pull-to-refresh and the load-more animations.
     */
    private void onLoad() {
        swipeToLoadLayout.setRefreshing(false);
        swipeToLoadLayout.setLoadingMore(false);
    }

    /**
     * Sends the same request as initSpoData for the current page field and appends what comes
     * back. Unlike initSpoData it never clears the list or moves page, and it stops the indicators
     * only on a successful answer.
     */
    private void getLoadMoreData(){
        User userInfo = Preferences.getUserInfo();
        Map<String,String> map = new HashMap<>();
        map.put("uid",paient_uid);
        if(StringUtils.isNotEmptyWithTrim(casetype)){
            map.put("casetype",casetype);
        }
        map.put("page",page+"");
        map.put("limit",limit+"");
        map.put("day",(start_time/1000)+"");
        map.put("oauth_token", userInfo.oauth_token);
        map.put("oauth_token_secret", userInfo.oauth_token_secret);

        volley.getNewAllReport(map, new BaseVolley.ResponseListener<NewReportData>() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                DayReportListActivity.this.showInfoNotify(getResources().getString(R.string.request_error));
            }

            @Override
            public void onResponse(Result<NewReportData> response) {
                if(response!=null){
                    if(response.isSuccess()){
                        int responseSize = Integer.parseInt(response.data.count);
                        size = responseSize - (start + limit);
                        for(int i = 0; i < response.data.plist.size(); i++){
                            spoDatas.add(response.data.plist.get(i));
                        }
                        mSpoAdapter.notifyDataSetChanged();
                        onLoad();
                    }
                }
            }
        });
    }

    private void initActionBar(){
        // Month/day pattern, so the start_time of the chosen day would read like 07/14.
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd");
        String time = sdf.format(new Date(start_time));
        title = (TextView)findViewById(R.id.bar_title);
        // casetype is compared as one whole string, so a combined filter such as "3,20,22,24"
        // matches only when it arrives exactly so. A type not listed here leaves the title unset.
        if(casetype.equals("3,20,22,24")){
            title.setText(paient_name+getResources().getString(R.string.de_spo2));
        }else if(casetype.equals("5")){
            title.setText(paient_name+getResources().getString(R.string.de_feigongneng));
        }else if(casetype.equals("19,21")){
            title.setText(paient_name+getResources().getString(R.string.de_dandao_ecg));
        }else if(casetype.equals("920")){
            title.setText(paient_name+getResources().getString(R.string.de_mailv_tongji));
        }else if(casetype.equals("4")){
            title.setText(paient_name+"的运动报告");
        }else if(casetype.equals("26")){
            title.setText(paient_name+"的低氧血症");
        }else if(casetype.equals("25")){
            title.setText(paient_name+"的多参监护");
        }else if(casetype.equals("23")){
            title.setText(paient_name+"的动态血压");
        }else if(casetype.equals("27")){
            title.setText(paient_name+"的体征监测");
        }
        barLeftImage = (ImageView) findViewById(R.id.bar_left_image);
        barLeftImage.setVisibility(View.VISIBLE);
        // The back arrow simply finishes this screen.
        barLeftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        barBottomLine = (ImageView)findViewById(R.id.bar_bottom_line);
        barBottomLine.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRefresh() {
        // Going back to page 1 at offset 0 keeps start and page in step for later load-more steps.
        start = 0;
        page = 1;
        initSpoData(true,start,limit);
    }

    @Override
    public void onLoadMore() {
        // A positive size means reports remain past the loaded pages. The page and offset are
        // moved forward before the request and are moved back if it fails.
        if (size > 0) {
            page++;
            start += limit;
            initSpoData(false, start, limit);
        } else {
            // With nothing left, the loading state is cleared here, because no request will call
            // onLoad.
            swipeToLoadLayout.setLoadingMore(false);
            Toast.makeText(DayReportListActivity.this, getResources().getString(R.string.have_no_more_data), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // Routing uses the row's own casetype, not the filter this screen was opened with.
        NewReportDataDetail detail = spoDatas.get(position);
        if (detail.casetype.equals("3") || detail.casetype.equals("20")) {
            // A type 3 or 20 row whose typename equals the mailv_tongji string opens as a PDF, and
            // other rows of those types open the dashboard with the report id.
            if (detail.typename.equals(getResources().getString(R.string.mailv_tongji))) {
                Intent intent = new Intent(DayReportListActivity.this, ReportViewActivity.class);
                intent.putExtra("pdf_url", detail.reportfilename);
                startActivity(intent);
            } else {
                Intent intent = new Intent(DayReportListActivity.this, DashboardActivity.class);
                intent.putExtra("uid", paient_uid);
                intent.putExtra("report_id", detail.id);
                intent.putExtra("pdf_url", detail.reportfilename);
                startActivity(intent);
            }
        } else if (detail.casetype.equals("5")) {
            // For type 5, version "1" opens the P10 dashboard, which also gets the avatar and
            // iscds extras. Any other version, including none, opens the PDF viewer.
            if ("1".equals(detail.version)) {
                Intent intent = new Intent(DayReportListActivity.this, P10DashboardActivity.class);
                intent.putExtra("uid", paient_uid);
                intent.putExtra("report_id", detail.id);
                intent.putExtra("pdf_url", detail.reportfilename);

                intent.putExtra("avatr", paient_avatar);
                intent.putExtra("iscds", paient_iscds);
                startActivity(intent);
            } else {
                Intent intent = new Intent(DayReportListActivity.this, ReportViewActivity.class);
                intent.putExtra("pdf_url", detail.reportfilename);
                startActivity(intent);
            }
        } else if (detail.casetype.equals("22")) {
            Intent intent = new Intent(DayReportListActivity.this, ReportViewActivity.class);
            intent.putExtra("pdf_url", detail.reportfilename);
            startActivity(intent);
        } else if (detail.casetype.equals("23")) {
            Intent intent = new Intent(DayReportListActivity.this, BPWReportActivity.class);
            intent.putExtra("report_id", detail.id);
            intent.putExtra("pdf_url", detail.reportfilename);
            intent.putExtra("uid", paient_uid);
            startActivity(intent);
        } else if (detail.casetype.equals("24")) {
            Intent intent = new Intent(DayReportListActivity.this, CMS50SDashboardActivity.class);
            intent.putExtra("report_id", detail.id);
            intent.putExtra("pdf_url", detail.reportfilename);
            intent.putExtra("uid", paient_uid);
            startActivity(intent);
        } else if (detail.casetype.equals("26")) {
            // Types 26 and 27 pass report_time and no uid, unlike the 23 and 24 screens.
            Intent intent = new Intent(DayReportListActivity.this, NewSpoReportActivity.class);
            intent.putExtra("report_id", detail.id);
            intent.putExtra("pdf_url", detail.reportfilename);
            intent.putExtra("report_time", detail.report_time);
            startActivity(intent);
        } else if (detail.casetype.equals("27")) {
            Intent intent = new Intent(DayReportListActivity.this, DuoCanReportActivity.class);
            intent.putExtra("report_id", detail.id);
            intent.putExtra("pdf_url", detail.reportfilename);
            intent.putExtra("report_time", detail.report_time);
            startActivity(intent);
        } else {
            // Every other type, such as 4, 19, 21 or 25, opens the PDF address in the generic
            // viewer.
            Intent intent = new Intent(DayReportListActivity.this, ReportViewActivity.class);
            intent.putExtra("pdf_url", detail.reportfilename);
            startActivity(intent);
        }
    }
}
