/*
 * Builds a fixed header from the starting intent: an action bar with a back arrow, the name, sex
 * and age text, and a round avatar loaded through GlideLoadUtils. It makes no request and keeps no
 * state beyond its views, so each launch shows only what the caller put in the extras.
 */
package com.lorvivo.copd.activity.mypaient;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvivo.copd.BaseActivity;
import com.lorvivo.copd.R;
import com.lorvivo.copd.utils.GlideLoadUtils;
import com.lorvivo.copd.utils.Utils;

/**
 * Header of a patient's report page: the name, sex, age and avatar passed in by
 * MyPaientProfileShow, shown as they come.
 */
public class MyReportDraw extends BaseActivity {
    private TextView title;
    private ImageView barLeftImage;
    private ImageView barBottomLine;
    private ImageView avatarImage;
    private TextView nameText;
    private TextView sexText;
    private TextView ageText;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_my_report_draw);
        initActionBar();
    }

    private void initActionBar() {
        title = (TextView) findViewById(R.id.bar_title);
        title.setText(R.string.my_report_draw);
        barLeftImage = (ImageView) findViewById(R.id.bar_left_image);
        barLeftImage.setVisibility(View.VISIBLE);
        // The back listener is attached here, which is why setListener has nothing left to add.
        barLeftImage.setOnClickListener(this);
        barBottomLine = (ImageView) findViewById(R.id.bar_bottom_line);
        barBottomLine.setVisibility(View.VISIBLE);
    }

    @Override
    public void findIDs() {
        avatarImage = (ImageView) findViewById(R.id.iv_report_draw_avatar);
        nameText = (TextView) findViewById(R.id.tv_report_draw_name);
        sexText = (TextView) findViewById(R.id.tv_report_draw_sex);
        ageText = (TextView) findViewById(R.id.tv_report_draw_age);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        // A missing extra comes back as null, which TextView shows as empty text.
        nameText.setText(intent.getStringExtra("name"));
        sexText.setText(intent.getStringExtra("sex"));
        // "age" carries the birthday text the profile showed, which may be blank.
        ageText.setText(intent.getStringExtra("age"));
        // The avatar is read under the key "avatr", the same key ReportCalendar reads and passes
        // on; the value goes through Utils.AvatarHaveHttp before Glide loads it.
        GlideLoadUtils.getInstance().glideCircleLoad(this, Utils.AvatarHaveHttp(intent.getStringExtra("avatr")), avatarImage);
    }

    @Override
    public void setListener() {

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.bar_left_image) {
            finish();
        }
    }
}
