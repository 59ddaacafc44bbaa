/*
 * Lists one patient's medication records and opens the screens that add or edit them. initData
 * fetches the list for the "paient_uid" extra through BaseVolley and fills a list that the adapter
 * shares. The add and edit screens do not return results. Instead, onResume checks a flag on the
 * Oranger singleton, and that flag triggers a fresh fetch. Every load replaces the rows wholesale.
 */
package com.lorvivo.copd.activity.mypaient;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.lorvivo.copd.BaseActivity;
import com.lorvivo.copd.Oranger;
import com.lorvivo.copd.R;
import com.lorvivo.copd.adapter.MyPaient.YongyaoJiluAdapter;
import com.lorvivo.copd.data.Result;
import com.lorvivo.copd.data.YongyaojiluData;
import com.lorvivo.copd.net.BaseVolley;

import java.util.ArrayList;

/**
 * The medication records of the patient passed in the intent. The bar's right text adds a record
 * and a row opens it for editing; both screens only set the yongyao refresh flag before closing,
 * so the list reloads in onResume while that flag is set.
 */
public class YongyaojiluActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private final static String TAG = "YongyaojiluActivity";
    private ImageView barLeftImage;
    private ImageView barBottomLine;
    private TextView title;
    private TextView rightText;

    private ListView listView;
    private YongyaoJiluAdapter adapter;
    /**
     * The adapter holds this same list instance, so getData changes it in place and then calls
     * notifyDataSetChanged. Swapping in a new list would leave the adapter showing the old one.
     */
    private ArrayList<YongyaojiluData> yongyaojiluDatas = new ArrayList<>();

    private BaseVolley volley;
    /**
     * Taken from the intent in initData. It is used both for the list request and as the extra
     * handed to the add screen.
     */
    private String paient_uid;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_yongyaojilu);
        // The bar views are looked up right after the layout is set, because setListener later
        // attaches click handlers to barLeftImage and rightText.
        initActionBar();
    }

    private void initActionBar() {
        title = (TextView) findViewById(R.id.bar_title);
        title.setText(R.string.yongyao_jilu);
        rightText = (TextView) findViewById(R.id.bar_right_text);
        rightText.setText(R.string.add);
        rightText.setVisibility(View.VISIBLE);
        barLeftImage = (ImageView) findViewById(R.id.bar_left_image);
        barLeftImage.setVisibility(View.VISIBLE);
        barBottomLine = (ImageView) findViewById(R.id.bar_bottom_line);
        barBottomLine.setVisibility(View.VISIBLE);
    }

    @Override
    public void findIDs() {
        listView = (ListView) findViewById(R.id.lv_yongyaojilu);
        // The empty view shows whenever the adapter has no rows. That covers the time before the
        // first answer arrives, as well as an empty or failed result.
        listView.setEmptyView(findViewById(R.id.empty_view));
    }

    @Override
    public void initData() {
        volley = BaseVolley.getInstance(this);
        paient_uid = getIntent().getStringExtra("paient_uid");
        adapter = new YongyaoJiluAdapter(this, yongyaojiluDatas);
        listView.setAdapter(adapter);
        // This is the first load. Later loads come only from onResume when the shared flag is set.
        getData();
    }

    @Override
    public void setListener() {
        barLeftImage.setOnClickListener(this);
        rightText.setOnClickListener(this);
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Add and edit set the flag before they finish; it is cleared here so one change reloads
        // once.
        if (Oranger.getInstance().isYongyaoRefresh()) {
            Oranger.getInstance().setYongyaoRefresh(false);
            getData();
        }
    }

    private void getData() {
        volley.getYongyaoJiluList(paient_uid, new BaseVolley.ResponseListener<YongyaojiluData[]>() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error is only logged, so the list keeps whatever rows it showed
                // before.
                Log.e(TAG, "onErrorResponse: " + error.getMessage());
            }

            @Override
            public void onResponse(Result<YongyaojiluData[]> result) {
                // A failed answer (serverCode other than 200) or null data leaves the list
                // untouched. An empty array, however, clears it.
                if (result.data != null && result.isSuccess()) {
                    // Clearing first makes a reload replace the rows instead of appending them.
                    // For example, 3 old rows and 2 new ones leave 2 rows.
                    yongyaojiluDatas.clear();
                    for (int i = 0; i < result.data.length; i++) {
                        yongyaojiluDatas.add(result.data[i]);
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bar_left_image:
                finish();
                break;
            case R.id.bar_right_text:
                Intent intent = new Intent(this, AddYongyaojiluActivity.class);
                // The add screen gets the patient id. The edit screen, below, gets only the
                // record.
                intent.putExtra("paient_uid", paient_uid);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, EditYongyaoJiluActivity.class);
        // The whole record taken from the adapter travels in the intent, so the edit screen does
        // not refetch it.
        intent.putExtra("yongyaojilu_data", adapter.getItem(position));
        startActivity(intent);
    }
}
