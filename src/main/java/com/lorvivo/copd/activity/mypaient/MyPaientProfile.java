/*
 * Fills the form from the starting intent's extras, replaces the group from a list fetched when
 * the group text is tapped, and sends the whole form through BaseVolley's changePaientProfile on
 * save. groupId and groupName start from the extras and change only when a dialog row is picked.
 * The iscds radio choice maps to "1" or "0" in both directions, and the ID number and patient code
 * are trimmed before they are sent.
 */
package com.lorvivo.copd.activity.mypaient;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.lorvivo.copd.BaseActivity;
import com.lorvivo.copd.R;
import com.lorvivo.copd.adapter.MyPaient.ShaixuanAdapter;
import com.lorvivo.copd.data.Result;
import com.lorvivo.copd.data.ShaixuanConditionItemData;
import com.lorvivo.copd.net.BaseVolley;
import com.lorvivo.copd.utils.StringUtils;
import com.lorvivo.copd.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Edits a bound patient's group, iscds flag, ID number and patient code. The group is picked from
 * the doctor's groups. A saved edit returns RESULT_OK, on which MyPaientProfileShow closes too;
 * back leaves RESULT_CANCELED.
 */
public class MyPaientProfile extends BaseActivity {
    private ImageView barLeftImage;
    private ImageView barBottomLine;
    private TextView title;

    private TextView groupText;
    private RadioGroup iscdsGroup;
    private EditText idnumberEdit;
    private EditText patcodeEdit;
    private TextView saveText;

    private BaseVolley volley;
    private String paient_uid;
    /**
     * Holds the currently selected group; save sends only groupId, and groupName is used only for
     * the label.
     */
    private String groupId;
    private String groupName;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_mypaient_profile);
        initActionBar();
    }

    private void initActionBar() {
        title = (TextView) findViewById(R.id.bar_title);
        title.setText(R.string.edit_paient_profile);
        barLeftImage = (ImageView) findViewById(R.id.bar_left_image);
        barLeftImage.setVisibility(View.VISIBLE);
        barBottomLine = (ImageView) findViewById(R.id.bar_bottom_line);
        barBottomLine.setVisibility(View.VISIBLE);
    }

    @Override
    public void findIDs() {
        groupText = (TextView) findViewById(R.id.tv_profile_group);
        iscdsGroup = (RadioGroup) findViewById(R.id.rg_profile_iscds);
        idnumberEdit = (EditText) findViewById(R.id.et_profile_idnumber);
        patcodeEdit = (EditText) findViewById(R.id.et_profile_patcode);
        saveText = (TextView) findViewById(R.id.submit_id);
    }

    @Override
    public void initData() {
        volley = BaseVolley.getInstance(this);
        Intent data = getIntent();
        paient_uid = data.getStringExtra("paient_uid");
        groupId = data.getStringExtra("groupId");
        groupName = data.getStringExtra("groupName");
        // As on the profile, a blank group shows as the default group.
        if (StringUtils.isNotEmptyWithTrim(groupName)) {
            groupText.setText(groupName);
        } else {
            groupText.setText(R.string.moren_fenzu);
        }
        // Only an iscds of "1" checks yes; any other value, or a missing extra, checks no.
        iscdsGroup.check("1".equals(data.getStringExtra("iscds")) ? R.id.rb_iscds_yes : R.id.rb_iscds_no);
        // An idnumber of "0" counts as absent, as on the profile.
        String idnumber = data.getStringExtra("idnumber");
        if (StringUtils.isNotEmptyWithTrim(idnumber) && !idnumber.equals("0")) {
            idnumberEdit.setText(idnumber);
        }
        // patcode is set as received; a missing extra leaves the field empty, because TextView
        // shows null as empty text.
        patcodeEdit.setText(data.getStringExtra("patcode"));
    }

    @Override
    public void setListener() {
        barLeftImage.setOnClickListener(this);
        groupText.setOnClickListener(this);
        saveText.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bar_left_image:
                finish();
                break;
            case R.id.tv_profile_group:
                showGroupDialog();
                break;
            case R.id.submit_id:
                save();
                break;
        }
    }

    /**
     * Fetches the doctor's groups and lets one be picked; the current group is highlighted.
     */
    private void showGroupDialog() {
        // The groups are fetched again on every tap, so the dialog lists the server's current
        // groups; a failed or refused reply opens nothing.
        volley.getMyPaientGroups(new BaseVolley.ResponseListener<ShaixuanConditionItemData[]>() {
            @Override
            public void onErrorResponse(VolleyError e) {
                Utils.showToast(MyPaientProfile.this, getResources().getString(R.string.request_error), 1000);
            }

            @Override
            public void onResponse(Result<ShaixuanConditionItemData[]> result) {
                if (result.data == null || !result.isSuccess()) {
                    return;
                }
                // A copy of the reply array that the adapter shows and the row callback reads by
                // position.
                final ArrayList<ShaixuanConditionItemData> groups = new ArrayList<>(Arrays.asList(result.data));
                ShaixuanAdapter adapter = new ShaixuanAdapter(MyPaientProfile.this, groups);
                for (int i = 0; i < groups.size(); i++) {
                    // The loop does not stop at a match, so if ids repeat, the last match is
                    // highlighted; a groupId that matches none, including null, highlights
                    // nothing.
                    if (groups.get(i).id.equals(groupId)) {
                        adapter.setSeclection(i);
                    }
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(MyPaientProfile.this);
                builder.setTitle(getResources().getString(R.string.choose_fenzu));
                builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Picking a row only updates the held group and its label; nothing is sent
                        // to the server until save.
                        groupId = groups.get(which).id;
                        groupName = groups.get(which).type_name;
                        groupText.setText(groupName);
                    }
                });
                builder.create().show();
            }
        });
    }

    private void save() {
        // Any state other than the yes button being checked, including no button checked, sends
        // "0".
        String iscds = iscdsGroup.getCheckedRadioButtonId() == R.id.rb_iscds_yes ? "1" : "0";
        // If no group was picked, groupId is still the one from the extras, so save resends the
        // patient's current group.
        volley.changePaientProfile(paient_uid, groupId, iscds, idnumberEdit.getText().toString().trim(),
                patcodeEdit.getText().toString().trim(), new BaseVolley.ResponseListener<Void>() {
            @Override
            public void onErrorResponse(VolleyError e) {
                Utils.showToast(MyPaientProfile.this, getResources().getString(R.string.request_error), 1000);
            }

            @Override
            public void onResponse(Result<Void> result) {
                // Only an accepted save closes the screen; a refused one leaves the edits in place,
                // and BaseVolley shows its message.
                if (result.isSuccess()) {
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });
    }
}
