/*
 * Lists FeigongnengData records fetched for a patient and returns the tapped one to the screen
 * that started it. initData reads "patient_uid" from the intent, starts getFeigongnengList and
 * binds an adapter over dataList. The request callback appends the returned records to that same
 * list and refreshes the adapter. A row tap puts the chosen record in the result under "datainfo"
 * and finishes.
 */
package com.lorvivo.copd.fragment.copd;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.lorvivo.copd.BaseActivity;
import com.lorvivo.copd.R;
import com.lorvivo.copd.adapter.copd.COPDReportAllAdapter;
import com.lorvivo.copd.data.Result;
import com.lorvivo.copd.data.copd.FeigongnengData;
import com.lorvivo.copd.net.BaseVolley;

import java.util.ArrayList;
import java.util.List;

public class COPDReportListActivity extends BaseActivity {

    private ListView lv_copdreportlist;
    /**
     * Shared with the adapter, so rows appear once the callback adds to it and notifies.
     */
    private List<FeigongnengData> dataList = new ArrayList<>();
    private COPDReportAllAdapter copdReportAllAdapter;
    private BaseVolley volley;
    private String patient_uid;
    @Override
    public void setContentView() {
        setContentView(R.layout.activity_copdreportllist);
    }

    @Override
    public void findIDs() {
        findViewById(R.id.bar_left_image).setOnClickListener(this);
        lv_copdreportlist = (ListView) findViewById(R.id.lv_copdreportlist);
    }

    @Override
    public void initData() {
        volley = BaseVolley.getInstance(this);
        patient_uid = getIntent().getStringExtra("patient_uid");
        // The request callback calls copdReportAllAdapter, which is assigned on the next line.
        GetData();
        copdReportAllAdapter = new COPDReportAllAdapter(this, dataList);
        lv_copdreportlist.setAdapter(copdReportAllAdapter);
    }

    @Override
    public void setListener() {
        lv_copdreportlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // position indexes dataList directly, so the adapter must show the rows in the
                // list's order.
                intent.putExtra("datainfo",dataList.get(position));
                setResult(RESULT_OK,intent);
                finish();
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

    public void GetData() {
        // Passes the patient uid with the fixed arguments 0 and 20.
        volley.getFeigongnengList(patient_uid,0,20, new BaseVolley.ResponseListener<FeigongnengData[]>() {
            @Override
            public void onResponse(Result<FeigongnengData[]> data) {

                data.isToast = 1;
                // Appends rather than replaces, so calling GetData again adds the same records a
                // second time.
                for(int i=0;i<data.data.length;i++){
                    dataList.add(data.data[i]);

                }

                copdReportAllAdapter.notifyDataSetChanged();

            }

            @Override
            public void onErrorResponse(VolleyError e) {

            }
        });

    }
}
