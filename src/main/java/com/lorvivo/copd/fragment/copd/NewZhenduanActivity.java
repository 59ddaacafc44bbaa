/*
 * Activity that shows activity_copd_new_zhenduan and, in initData, reads the "uid" string extra
 * from its intent and obtains a BaseVolley through getInstance.
 */
package com.lorvivo.copd.fragment.copd;

import android.view.View;

import com.lorvivo.copd.BaseActivity;
import com.lorvivo.copd.R;
import com.lorvivo.copd.net.BaseVolley;

public class NewZhenduanActivity extends BaseActivity {
    private static final String TAG = NewZhenduanActivity.class.getSimpleName();
    private BaseVolley baseVolley;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_copd_new_zhenduan);
    }

    @Override
    public void initData() {
        String uid = getIntent().getStringExtra("uid");
        // Only baseVolley is kept in a field, and uid exists just inside this method.
        baseVolley = BaseVolley.getInstance(this);
    }

    @Override
    public void findIDs() {

    }

    @Override
    public void setListener() {

    }

    @Override
    public void onClick(View v) {

    }
}
