/*
 * When its data is initialised, reads "uid" from the launching intent and requests a detail record
 * for it through the shared volley client. Replies are only logged: errors log their code and
 * message, and a success logs the report file name. Only setContentView does work among the
 * lifecycle hooks; findIDs, setListener and onClick are empty.
 */
package com.lorvivo.copd.fragment.copd;

import android.util.Log;
import android.view.View;

import com.android.volley.VolleyError;
import com.lorvivo.copd.BaseActivity;
import com.lorvivo.copd.R;
import com.lorvivo.copd.data.Result;
import com.lorvivo.copd.data.copd.FeigongnengDetail;
import com.lorvivo.copd.net.BaseVolley;

public class FeigongnengDetailActivity extends BaseActivity {

    private static final String TAG = "FeigongnengDetailActivi";

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_feigongneng_detail);
    }

    @Override
    public void findIDs() {

    }

    @Override
    public void initData() {
        // getStringExtra returns null when the intent carries no "uid" extra, and that null is
        // passed on unchanged.
        String uid=getIntent().getStringExtra("uid");
        BaseVolley volley=BaseVolley.getInstance(this);
        volley.getFeigongnengDetail(uid, new BaseVolley.ResponseListener<FeigongnengDetail>() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "onErrorResponse: "+error.getErrorCode()+":::"+error.getMessage() );
            }

            @Override
            public void onResponse(Result<FeigongnengDetail> result) {
                Log.e(TAG, "onResponse: "+result.data.reportFilename );
            }
        });
    }

    @Override
    public void setListener() {

    }

    @Override
    public void onClick(View v) {

    }
}
