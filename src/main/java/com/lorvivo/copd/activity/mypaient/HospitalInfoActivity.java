/*
 * Collects a hospital stay's date, days in hospital and cost, and hands them back to the calling
 * screen as a result. The date text starts as today's date and is changed through
 * ChooseTimeDialog. Submitting checks only that days and cost are non-blank before returning the
 * three strings with RESULT_OK.
 */
package com.lorvivo.copd.activity.mypaient;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvivo.copd.BaseActivity;
import com.lorvivo.copd.R;
import com.lorvivo.copd.utils.DateUtils;
import com.lorvivo.copd.utils.StringUtils;
import com.lorvivo.copd.widget.ChooseTimeDialog;

import java.text.ParseException;

public class HospitalInfoActivity extends BaseActivity {
    private TextView tv_HospitalStaytime;
    private TextView tv_submit;
    private String currtTime;

    private EditText et_DaysIn;
    private EditText et_Cost;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_hospitalinfo);
    }

    @Override
    public void findIDs() {
        // The back image gets its click listener here rather than in setListener.
        findViewById(R.id.bar_left_image).setOnClickListener(this);
        tv_HospitalStaytime = (TextView) findViewById(R.id.tv_HospitalStaytime);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        et_DaysIn = (EditText) findViewById(R.id.et_DaysIn);
        et_Cost = (EditText) findViewById(R.id.et_Cost);
    }

    @Override
    public void initData() {
        currtTime = DateUtils.getDateToString(System.currentTimeMillis());
        tv_HospitalStaytime.setText(currtTime);
    }

    @Override
    public void setListener() {
        tv_HospitalStaytime.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bar_left_image://返回
                finish();
                break;
            case R.id.tv_HospitalStaytime://住院时间，日期选择
                try {
                    // The picker starts from the shown text and writes back into the same view. A
                    // ParseException is only printed, and the screen stays open.
                    chooseTimeDialog.showDatePickerDialog(tv_HospitalStaytime, tv_HospitalStaytime.getText().toString());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.tv_submit://提交

                // Only days and cost are checked; the date text starts filled by initData.
                if (StringUtils.isNotEmptyWithTrim(et_DaysIn.getText().toString()) && StringUtils.isNotEmptyWithTrim(et_Cost.getText().toString())) {
                    Intent intent = new Intent();
                    // Extras are keyed "hospitaltime", "dayin" and "cost" and carry the raw
                    // strings, so the caller does any parsing.
                    intent.putExtra("hospitaltime", tv_HospitalStaytime.getText().toString());
                    intent.putExtra("dayin", et_DaysIn.getText().toString());
                    intent.putExtra("cost", et_Cost.getText().toString());
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    Toast.makeText(this, "请填写正确的信息", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Created when the activity object is constructed, holding this activity as its context before
     * any lifecycle method runs.
     */
    private ChooseTimeDialog chooseTimeDialog = new ChooseTimeDialog(this);


}
