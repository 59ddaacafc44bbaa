/*
 * Lists the medication entries for one programme code. The code arrives as the "programme" Intent
 * extra. If it is non-blank after trimming, getMedicationList is called once and the returned
 * array is appended to the list the adapter displays. The back image is the only click handled.
 */
package com.lorvivo.copd.activity.mypaient;

import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.lorvivo.copd.BaseActivity;
import com.lorvivo.copd.R;
import com.lorvivo.copd.adapter.copd.COPDMedcineDetialAdapter;
import com.lorvivo.copd.data.Result;
import com.lorvivo.copd.data.copd.Diagnostic.MedcinetialDetial;
import com.lorvivo.copd.net.BaseVolley;
import com.lorvivo.copd.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class COPDMedcineDetialActivity extends BaseActivity {


    private String programme;
    private BaseVolley volley;

    /**
     * Shared by reference with the adapter. It has to be changed in place, never reassigned, or
     * the adapter would keep showing the old list.
     */
    private List<MedcinetialDetial> datalists = new ArrayList<>();
    private ListView listView;

    private COPDMedcineDetialAdapter adapter;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_copdmedcinedetial);
    }

    @Override
    public void findIDs() {
        // The back listener is attached here, which is why setListener is left empty.
        findViewById(R.id.bar_left_image).setOnClickListener(this);
        listView = (ListView) findViewById(R.id.lv_copdmedcinedetial);
    }

    @Override
    public void initData() {
        volley = BaseVolley.getInstance(this);
        adapter = new COPDMedcineDetialAdapter(this, datalists);
        listView.setAdapter(adapter);
        programme = getIntent().getStringExtra("programme");
        // A missing or blank code, such as "  ", skips the request and leaves the list empty with
        // no message.
        if (StringUtils.isNotEmptyWithTrim(programme)) {
            getData(programme);
        }
    }

    @Override
    public void setListener() {

    }

    private void getData(String programmeCode) {
        volley.getMedicationList(programmeCode, new BaseVolley.ResponseListener<MedcinetialDetial[]>() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure a short toast is shown and the list keeps its current rows.
                Toast.makeText(COPDMedcineDetialActivity.this, getResources().getString(R.string.request_error_message), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(Result<MedcinetialDetial[]> result) {
                // Rows are appended in place because the adapter holds this same list object.
                // Notifying afterwards redraws the new rows. An answer without data adds none.
                if (result.data != null) {
                    for (int i = 0; i < result.data.length; i++) {
                        datalists.add(result.data[i]);
                    }
                }
                // Runs even when data was null, which simply redraws the unchanged list.
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bar_left_image:
                finish();
                break;
        }
    }
}
