/*
 * Fetches one patient's reports page by page through BaseVolley's all-report call and appends each
 * page to the list the RecyclerView adapter shares. After each reply, a remaining-row count
 * computed from the server's total decides whether the next page loads when scrolling stops at the
 * bottom. The empty view and the list swap visibility after every reply, so an empty first page
 * shows the empty text.
 */
package com.lorvivo.copd.activity.mypaient;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.lorvivo.copd.BaseActivity;
import com.lorvivo.copd.R;
import com.lorvivo.copd.adapter.MyPaient.ReportAllAdapter;
import com.lorvivo.copd.data.NewReportData;
import com.lorvivo.copd.data.NewReportDataDetail;
import com.lorvivo.copd.data.Result;
import com.lorvivo.copd.net.BaseVolley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Remote monitoring of one patient: the patient's 多参监护 reports (casetype "25"), 20 per page,
 * the next page loaded when the list is scrolled to its end. A row opens its PDF in
 * ReportViewActivity.
 */
public class MyPaientJianHuActivity extends BaseActivity implements ReportAllAdapter.OnItemClickListener {
    private final static String TAG = "MyPaientJianHuActivity";
    private ImageView barLeftImage;
    private ImageView barBottomLine;
    private TextView title;

    private RecyclerView recyclerView;
    private TextView emptyView;
    private ReportAllAdapter adapter;
    /**
     * Shared with ReportAllAdapter; pages are only appended and the list is never cleared, so rows
     * accumulate across pages.
     */
    private ArrayList<NewReportDataDetail> reportDatas = new ArrayList<>();

    private BaseVolley volley;
    private String uid;
    /**
     * A 1-based page number, sent with each request and raised before every request after the
     * first.
     */
    private int page = 1;
    private int limit = 20;
    /**
     * Rows left on the server after the pages loaded so far.
     */
    private int size = 0;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_mypaient_jianhu);
        initActionBar();
    }

    private void initActionBar() {
        title = (TextView) findViewById(R.id.bar_title);
        title.setText(R.string.yuancheng_jianhu);
        barLeftImage = (ImageView) findViewById(R.id.bar_left_image);
        barLeftImage.setVisibility(View.VISIBLE);
        barBottomLine = (ImageView) findViewById(R.id.bar_bottom_line);
        barBottomLine.setVisibility(View.VISIBLE);
    }

    @Override
    public void findIDs() {
        recyclerView = (RecyclerView) findViewById(R.id.rv_jianhu);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        emptyView = (TextView) findViewById(R.id.empty_view);
    }

    @Override
    public void initData() {
        volley = BaseVolley.getInstance(this);
        uid = getIntent().getStringExtra("uid");
        adapter = new ReportAllAdapter(this, reportDatas);
        recyclerView.setAdapter(adapter);
        getData();
    }

    @Override
    public void setListener() {
        barLeftImage.setOnClickListener(this);
        adapter.setOnItemClickListener(this);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // More rows load only when scrolling has stopped, the list cannot move further
                // down (1 means downward) and rows remain. Example: with count 45, after page 2
                // size is 45 - 40 = 5, so page 3 is fetched; after it, size is -15 and loading
                // stops.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.canScrollVertically(1) && size > 0) {
                    page++;
                    getData();
                }
            }
        });
    }

    private void getData() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("uid", uid);
        map.put("casetype", "25");
        map.put("page", "" + page);
        map.put("limit", "" + limit);
        volley.getNewAllReport(map, new BaseVolley.ResponseListener<NewReportData>() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "onErrorResponse: " + error.getMessage());
            }

            @Override
            public void onResponse(Result<NewReportData> result) {
                if (result.data != null && result.isSuccess()) {
                    // The count uses the requested page, not the rows received: a count of 20 with
                    // limit 20 gives 0 after page 1, so no second request is made.
                    size = Integer.parseInt(result.data.count) - page * limit;
                    reportDatas.addAll(result.data.plist);
                    adapter.notifyDataSetChanged();
                }
                // This also runs after a refused reply, so the empty text shows whenever nothing
                // has loaded yet.
                emptyView.setVisibility(reportDatas.isEmpty() ? View.VISIBLE : View.GONE);
                recyclerView.setVisibility(reportDatas.isEmpty() ? View.GONE : View.VISIBLE);
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.bar_left_image) {
            finish();
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        Intent intent = new Intent(this, ReportViewActivity.class);
        // Only the report's file name is passed on, as the pdf_url extra the viewer reads.
        intent.putExtra("pdf_url", reportDatas.get(position).reportfilename);
        startActivity(intent);
    }
}
