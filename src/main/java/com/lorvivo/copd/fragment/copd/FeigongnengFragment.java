/*
 * Shows a paged list of FeigongnengData records for one uid inside a SwipeToLoadLayout that wraps
 * a RecyclerView, fetching each page through BaseVolley. onViewCreated wires the views and
 * listeners and requests page 1. onRefresh restarts at page 1 and replaces the list, while
 * onLoadMore moves to the next page and appends to it. All three paths go through initdata, whose
 * callback changes the list shared with the adapter, recomputes size from the response count and
 * clears the loading overlay and swipe indicators.
 */
package com.lorvivo.copd.fragment.copd;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.lorvivo.copd.R;
import com.lorvivo.copd.adapter.copd.FeigongnengListAdapter;
import com.lorvivo.copd.data.Result;
import com.lorvivo.copd.data.copd.FeigongnengData;
import com.lorvivo.copd.fragment.BaseFragment;
import com.lorvivo.copd.net.BaseVolley;

import java.util.ArrayList;

public class FeigongnengFragment extends BaseFragment implements OnRefreshListener, OnLoadMoreListener {
    private static final String TAG = "FeigongnengFragment";
    private SwipeToLoadLayout swipeToLoadLayout;
    private RecyclerView recyclerView;
    /**
     * The adapter is given this same list object, so initdata clears and appends to it in place
     * and then notifies mAdapter; assigning a new list here would leave the adapter showing the
     * old one.
     */
    private ArrayList<FeigongnengData> feigongnengDatas = new ArrayList<>();
    private FeigongnengListAdapter mAdapter;
    /**
     * 1-based page index: onRefresh resets it to 1, and onLoadMore increments it before
     * requesting, so it always names the page last asked for.
     */
    private int page = 1;
    private int limit = 20;
    /**
     * Gate for load-more: onLoadMore fetches only while this is positive. Every response writes it
     * from the total count.
     */
    private int size = 0;
    private String uid;
    private TextView emptyView;
    private RelativeLayout rl_loading;
    private ProgressBar loading;

    public FeigongnengFragment(){

    }

    /**
     * uid is also kept in the arguments. An instance built with the no-arg constructor, as the
     * system does when it recreates a fragment, reads it back from them.
     */
    @SuppressLint("ValidFragment")
    public FeigongnengFragment(String uid){
        this.uid = uid;
        Bundle bundle = new Bundle();
        bundle.putString("uid", uid);
        setArguments(bundle);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.copd_fragment_feigongneng,container,false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Requires an arguments bundle holding uid, as the uid constructor sets, because the uid
        // field itself is not kept when the system recreates the fragment.
        uid = getArguments().getString("uid");
        swipeToLoadLayout = (SwipeToLoadLayout) view.findViewById(R.id.swipeToLoadLayout);
        recyclerView = (RecyclerView)view.findViewById(R.id.swipe_target);
        LinearLayoutManager layoutManager =new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        // Built before the first request so the response callback can notify it about rows added
        // to feigongnengDatas.
        mAdapter = new FeigongnengListAdapter(getActivity(),feigongnengDatas);
        recyclerView.setAdapter(mAdapter);
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        recyclerView.setOnScrollListener( new RecyclerView.OnScrollListener() {


            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // scrolling stopped at the bottom: trigger load more
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !ViewCompat.canScrollVertically(recyclerView, 1)) {
                    swipeToLoadLayout.setLoadingMore(true);
                }
            }

        });

        emptyView = (TextView) view.findViewById(R.id.empty_view);
        rl_loading = (RelativeLayout) view.findViewById(R.id.rl_loading);
        loading = (ProgressBar) view.findViewById(R.id.loading);
        // Only API 23 and above, which is above LOLLIPOP_MR1, swap in loading_api23; older
        // versions keep the drawable the layout declares.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            Drawable indeterminateDrawable = getActivity().getApplicationContext().getResources().getDrawable(R.drawable.loading_api23);
            loading.setIndeterminateDrawable(indeterminateDrawable);
        }
        // The overlay stays up until the first response or error calls hideLoading.
        showLoading();

        initdata(true,page,limit);
    }

    public void showLoading(){
        rl_loading.setVisibility(View.VISIBLE);
        loading.setVisibility(View.VISIBLE);
    }

    public void hideLoading(){
        rl_loading.setVisibility(View.GONE);
    }

    /**
     * Called on both success and error so that neither the refresh spinner nor the load-more
     * footer stays active after a request ends.
     */
    private void onLoad() {
        swipeToLoadLayout.setRefreshing(false);
        swipeToLoadLayout.setLoadingMore(false);
    }

    private void initdata(final boolean isRefresh, final int page, final int limit){
        // Undoes what an earlier empty response may have done, showing the list again, hiding the
        // empty view and re-enabling load-more before the new request.
        if (isRefresh){
            emptyView.setVisibility(View.GONE);
            swipeToLoadLayout.setVisibility(View.VISIBLE);
            swipeToLoadLayout.setLoadMoreEnabled(true);
        }
        BaseVolley.getInstance(getActivity()).getFeigongnengList(uid,page, limit, new BaseVolley.ResponseListener<FeigongnengData[]>() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "onErrorResponse: "+error.getErrorCode()+":::"+error.getMessage() );
                hideLoading();
                onLoad();
            }

            @Override
            public void onResponse(Result<FeigongnengData[]> result) {
                result.isToast = 1;
                if (isRefresh){
                    // The list is cleared only when the refresh response arrives, so the old rows
                    // stay visible while the request runs.
                    feigongnengDatas.clear();
                    mAdapter.notifyDataSetChanged();
                }
                if (result.data != null){
                    if (result.data.length > 0){
                        // Example: page 2, limit 20 and a count of 45 rows gives size 5, so one more
                        // page may be requested. A count of 25 gives -15 and stops further loads.
                        size = result.count - (page*limit);
                        // The old size marks where appended rows begin, so only the new range is
                        // reported to the adapter; if the filter keeps nothing the range is empty.
                        int start = feigongnengDatas.size();
                        for (int i = 0; i < result.data.length; i++){
                            // Only records whose reportDiagnostic contains "[" are kept, so a page
                            // can add fewer rows than limit, while size is still worked out from
                            // the server count.
                            if (result.data[i].reportDiagnostic.contains("[")) feigongnengDatas.add(result.data[i]);
                        }
                        mAdapter.notifyItemRangeInserted(start,feigongnengDatas.size() - start);
                    }else {
                        emptyView.setVisibility(View.VISIBLE);
                        swipeToLoadLayout.setVisibility(View.GONE);
                    }
                }else {
                    // Null data shows the empty view but leaves the list visible and size
                    // unchanged.
                    emptyView.setVisibility(View.VISIBLE);
                }
                hideLoading();
                onLoad();
            }
        });

    }

    @Override
    public void onRefresh() {
        // Refresh always restarts at page 1, so size is recomputed from the first page's count.
        page = 1;
        initdata(true,page, limit);
    }

    @Override
    public void onLoadMore() {
        if (size > 0){
            page++;
            initdata(false,page,limit);
        }else {
            Toast.makeText(getActivity(),getResources().getString(R.string.have_no_more_data),Toast.LENGTH_SHORT).show();
            // No request is made on this path, so the footer that the layout started has to be
            // stopped here.
            swipeToLoadLayout.setLoadingMore(false);
        }
    }
}
