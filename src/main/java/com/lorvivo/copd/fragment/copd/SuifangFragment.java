/*
 * Shows a patient's follow-up records for a date range in a paged RecyclerView with
 * pull-to-refresh and load-more. btime and etime hold the range as date strings. The preset radio
 * buttons, the accepted custom range, pull-to-refresh and onResume all restart at page 1 through
 * ChangDate, which empties the list and calls GetData. GetData widens the dates to whole days,
 * asks BaseVolley for one page, appends the rows and records in size how many remain, which
 * onLoadMore checks before fetching the next page. The calls run in order: onCreateView builds the
 * views, onViewCreated sets the default range and listeners, and onResume loads.
 */
package com.lorvivo.copd.fragment.copd;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.lorvivo.copd.R;
import com.lorvivo.copd.activity.mypaient.CreateNewSuiFangActivity;
import com.lorvivo.copd.adapter.MyPaient.COPDSuiFangListAdapter;
import com.lorvivo.copd.data.Result;
import com.lorvivo.copd.data.copd.PatientInfoData;
import com.lorvivo.copd.data.copd.SuifangInfoData;
import com.lorvivo.copd.fragment.BaseFragment;
import com.lorvivo.copd.net.BaseVolley;
import com.lorvivo.copd.utils.DateUtils;
import com.lorvivo.copd.widget.ChooseTimeDialog;

import java.text.ParseException;
import java.util.ArrayList;

public class SuifangFragment extends BaseFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, OnRefreshListener, OnLoadMoreListener, COPDSuiFangListAdapter.OnItemClickListener {
    private static final String TAG = SuifangFragment.class.getSimpleName();
    private RelativeLayout rl_newsuifang;
    private RadioGroup rg_datechoose;
    private RelativeLayout rl_other;
    private TextView tv_other;
    private TextView tv_btime;
    private TextView tv_etime;
    private TextView tv_sure;

    private String btime;
    private String etime;
    private ChooseTimeDialog chooseTimeDialog;
    private BaseVolley baseVolley;

    private SwipeToLoadLayout swipeToLoadLayout;
    private RecyclerView recyclerView;
    private TextView emptyView;
    private COPDSuiFangListAdapter adapter;

    /**
     * The adapter is given this list, and each change made here is followed by a notify call on
     * the adapter so rows and data stay in step.
     */
    private ArrayList<SuifangInfoData> suifangInfoDataList = new ArrayList<>();

    /**
     * page is the last page requested, counted from 1, and limit is the rows per page.
     */
    private int page = 1;
    private int limit = 20;
    /**
     * Records left on the server after the pages fetched so far. It starts at 0, so load-more is
     * refused until a non-empty page has arrived.
     */
    private int size = 0;

    private RelativeLayout rl_loading;
    private ProgressBar loading;

    private PatientInfoData patientInfoData;

    public SuifangFragment() {

    }

    @SuppressLint("ValidFragment")
    public SuifangFragment(PatientInfoData patientInfoData) {
        this.patientInfoData = patientInfoData;
        // Kept in the arguments too, so a fragment the system recreates reads it back.
        Bundle bundle = new Bundle();
        bundle.putSerializable("patient_info", patientInfoData);
        setArguments(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.copd_suifangfragment, container, false);
        InitView(root);
        return root;
    }

    private void InitView(View root) {
        rl_newsuifang = root.findViewById(R.id.rl_newsuifang);
        rg_datechoose = root.findViewById(R.id.rg_datechoose);
        rl_other = root.findViewById(R.id.rl_other);
        tv_other = root.findViewById(R.id.tv_other);
        tv_btime = root.findViewById(R.id.tv_btime);
        tv_etime = root.findViewById(R.id.tv_etime);
        tv_sure = root.findViewById(R.id.tv_sure);
        swipeToLoadLayout = root.findViewById(R.id.swipeToLoadLayout);

        recyclerView = root.findViewById(R.id.swipe_target);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new COPDSuiFangListAdapter(getActivity(), suifangInfoDataList);
        recyclerView.setAdapter(adapter);

        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);

        // When scrolling stops and the list cannot move further down (direction 1 means downward),
        // the layout is put into its loading-more state, as a pull-up would.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !ViewCompat.canScrollVertically(recyclerView, 1)) {
                    swipeToLoadLayout.setLoadingMore(true);
                }
            }
        });

        emptyView = root.findViewById(R.id.empty_view);
        rl_loading = root.findViewById(R.id.rl_loading);
        loading = root.findViewById(R.id.loading);
        // Only API 23 and above, which is above LOLLIPOP_MR1 (22), get the loading_api23 drawable;
        // older versions keep the default indeterminate drawable.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            Drawable drawable = getActivity().getApplicationContext().getResources().getDrawable(R.drawable.loading_api23);
            loading.setIndeterminateDrawable(drawable);
        }

        // The overlay stays up until the first response or error reaches hideLoading.
        showLoading();
    }

    private void InitData() {
        // Default range is from three months ago to today. It is set here in onViewCreated, so the
        // first onResume load already has both dates.
        etime = DateUtils.getDateToString(System.currentTimeMillis());
        btime = DateUtils.getThreeMonthDate();
        chooseTimeDialog = new ChooseTimeDialog(getActivity());
        baseVolley = BaseVolley.getInstance(getActivity());
        SetOnClickListener();
    }

    private void SetOnClickListener() {
        rl_newsuifang.setOnClickListener(this);
        rg_datechoose.setOnCheckedChangeListener(this);
        tv_other.setOnClickListener(this);
        tv_btime.setOnClickListener(this);
        tv_etime.setOnClickListener(this);
        tv_sure.setOnClickListener(this);
        adapter.setOnItemClickListener(this);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        patientInfoData = (PatientInfoData) getArguments().getSerializable("patient_info");
        InitData();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_newsuifang:
                // A new record is opened with only the patient data, while onItemClick also passes
                // the chosen record.
                startActivity(new Intent(getActivity(), CreateNewSuiFangActivity.class).putExtra("patientInfoData", patientInfoData));
                break;
            case R.id.tv_btime:
                try {
                    // The current text is handed to the dialog as the starting date. A
                    // ParseException is only printed, and btime is left unchanged.
                    chooseTimeDialog.showDatePickerDialog(tv_btime, tv_btime.getText().toString());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.tv_etime:
                try {
                    chooseTimeDialog.showDatePickerDialog(tv_etime, tv_etime.getText().toString());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.tv_other:
                // Hiding the custom panel checks rb_3, and that check reloads through
                // onCheckedChanged. clearCheck first reports the preset it unchecks, which reloads
                // that preset's range, and then -1, which matches no case.
                if (rl_other.getVisibility() == View.VISIBLE) {
                    rl_other.setVisibility(View.GONE);
                    rg_datechoose.check(R.id.rb_3);
                } else {
                    rg_datechoose.clearCheck();
                    rl_other.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.tv_sure:
                // The fields take the typed dates only once the range is accepted, so a rejected
                // range is not used by later loads.
                int i = DateUtils.DateCompareNoTime(tv_btime.getText().toString(), tv_etime.getText().toString());
                // 3 is the DateCompareNoTime result this code accepts. Any other value only shows
                // the toast, and the range and list stay as they were.
                if (i == 3) {
                    etime = tv_etime.getText().toString();
                    btime = tv_btime.getText().toString();
                    ChangDate(btime, etime);
                } else {
                    Toast.makeText(getActivity(), "请选择正确的时间", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Rows are cleared and the adapter notified before the request is sent, so the old range's
     * rows are gone even if the request fails. The fields page and limit are reused, and size is
     * left as it was.
     */
    public void ChangDate(String btime, String etime) {
        suifangInfoDataList.clear();
        adapter.notifyDataSetChanged();
        page = 1;
        GetData(false, page, limit, btime, etime);
    }

    /**
     * isRefresh true restores the list and load-more before the request and clears the list again
     * once the reply arrives. The page and limit parameters shadow the fields, and the callback
     * uses the page captured here.
     */
    public void GetData(final boolean isRefresh, final int page, final int limit, String btime, String etime) {
        // Both ends are widened to whole days, from the first second of btime to the last second
        // of etime.
        final String beginDateTime = btime + " 00:00:00";
        final String endDateTime = etime + " 23:59:59";
        if (isRefresh) {
            emptyView.setVisibility(View.GONE);
            swipeToLoadLayout.setVisibility(View.VISIBLE);
            swipeToLoadLayout.setLoadMoreEnabled(true);
        }
        baseVolley.getSuifangList(patientInfoData, page, limit, beginDateTime, endDateTime, new BaseVolley.ResponseListener<SuifangInfoData[]>() {
            @Override
            public void onResponse(Result<SuifangInfoData[]> response) {
                response.isToast = 1;
                if (isRefresh) {
                    suifangInfoDataList.clear();
                    adapter.notifyDataSetChanged();
                }
                if (response.data != null && response.data.length > 0) {
                    // Example: count 45 with limit 20 gives 25 after page 1 and 5 after page 2, so
                    // a third load is allowed. After page 3 it is -15, and onLoadMore refuses.
                    size = response.count - page * limit;
                    for (int i = 0; i < response.data.length; i++) {
                        suifangInfoDataList.add(response.data[i]);
                    }
                    // The new rows sit at the end. With 20 rows already shown and 20 received, the
                    // range starts at 40 - 20 = 20 and covers 20 items.
                    adapter.notifyItemRangeInserted(suifangInfoDataList.size() - response.data.length, response.data.length);
                    emptyView.setVisibility(View.GONE);
                    swipeToLoadLayout.setVisibility(View.VISIBLE);
                } else {
                    swipeToLoadLayout.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
                // Ends both the refresh and the load-more animation, whichever started this
                // request.
                onLoad();
                hideLoading();
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                onLoad();
                hideLoading();
                // By the time the error arrives the fragment may be detached. The null check keeps
                // both the toast and getResources() from running then.
                if (getActivity() != null) Toast.makeText(getActivity(), getResources().getString(R.string.request_error_message), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume reloads page 1 for the current range, so the list reflects records added or
        // edited in CreateNewSuiFangActivity after returning.
        ChangDate(btime, etime);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each preset sets etime to today and btime back by its span, reloads from page 1 and
        // closes the custom panel. The -1 sent by clearCheck matches no case.
        switch (checkedId) {
            case R.id.rb_3:// 近三个月
                etime = DateUtils.getDateToString(System.currentTimeMillis());
                btime = DateUtils.getThreeMonthDate();
                ChangDate(btime, etime);
                if (rl_other.getVisibility() == View.VISIBLE) {
                    rl_other.setVisibility(View.GONE);
                }
                break;
            case R.id.rb_6:// 近六个月
                etime = DateUtils.getDateToString(System.currentTimeMillis());
                btime = DateUtils.getSixMonthDate();
                ChangDate(btime, etime);
                if (rl_other.getVisibility() == View.VISIBLE) {
                    rl_other.setVisibility(View.GONE);
                }
                break;
            case R.id.rb_12:// 近一年
                etime = DateUtils.getDateToString(System.currentTimeMillis());
                btime = DateUtils.getOneYearDate();
                ChangDate(btime, etime);
                if (rl_other.getVisibility() == View.VISIBLE) {
                    rl_other.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    public void onLoadMore() {
        // size is 0 or less once the fetched pages reach the server count. The loading state is
        // cleared here because no request will end it.
        if (size <= 0) {
            Toast.makeText(getActivity(), getResources().getString(R.string.have_no_more_data), Toast.LENGTH_SHORT).show();
            swipeToLoadLayout.setLoadingMore(false);
            return;
        }
        // page advances before the request, and GetData receives the new value.
        page++;
        GetData(false, page, limit, btime, etime);
    }

    @Override
    public void onRefresh() {
        ChangDate(btime,etime);
    }

    private void onLoad() {
        swipeToLoadLayout.setRefreshing(false);
        swipeToLoadLayout.setLoadingMore(false);
    }

    @Override
    public void onItemClick(View view, int position) {
        // position indexes suifangInfoDataList, the same list the adapter draws from.
        startActivity(new Intent(getActivity(), CreateNewSuiFangActivity.class).putExtra("SuifangInfoData", suifangInfoDataList.get(position)).putExtra("patientInfoData", patientInfoData));
    }

    public void showLoading() {
        rl_loading.setVisibility(View.VISIBLE);
        loading.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        rl_loading.setVisibility(View.GONE);
    }
}
