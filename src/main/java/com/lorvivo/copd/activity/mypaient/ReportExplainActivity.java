/*
 * A static help screen whose only control is the bar's left image. findIDs sets the bar title and
 * routes that image's clicks to onClick, which finishes the activity. initData and setListener
 * have nothing to do.
 */
package com.lorvivo.copd.activity.mypaient;

import android.view.View;
import android.widget.TextView;

import com.lorvivo.copd.BaseActivity;
import com.lorvivo.copd.R;

/**
 * A fixed page that explains the indices of the SpO2 report (ODI-4, T90 and the others). The text
 * is set in the layout from a string resource.
 */
public class ReportExplainActivity extends BaseActivity {

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_report_explain);
    }

    @Override
    public void findIDs() {
        ((TextView) findViewById(R.id.bar_title)).setText(R.string.report_explain_title);
        // The image is registered with this activity, and onClick handles only its id, so no other
        // view reacts to a tap.
        findViewById(R.id.bar_left_image).setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void setListener() {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bar_left_image) {
            finish();
        }
    }
}
