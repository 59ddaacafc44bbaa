/*
 * Uses the stored user tokens to choose at start between the sign-in form and the patient list. A
 * successful sign-in stores the returned user and switches to the list. Patient rows are kept as
 * two parallel lists: the raw records, which build the profile intent on a tap, and the display
 * strings the ArrayAdapter shows. The list reloads in three cases: when it is first shown, in
 * onResume when the app-wide patient flag is set, and when the profile screen returns RESULT_OK.
 */
package com.lorvivo.copd.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.lorvivo.copd.BaseActivity;
import com.lorvivo.copd.Oranger;
import com.lorvivo.copd.R;
import com.lorvivo.copd.activity.mycenter.ReportCenterActivity;
import com.lorvivo.copd.activity.mypaient.MyPaientProfileShow;
import com.lorvivo.copd.data.Result;
import com.lorvivo.copd.data.User;
import com.lorvivo.copd.data.myPaientListData;
import com.lorvivo.copd.net.BaseVolley;
import com.lorvivo.copd.net.UserApi;
import com.lorvivo.copd.utils.Preferences;
import com.lorvivo.copd.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The launcher: the sign-in form while nobody is signed in, then the doctor's patients. A tap on a
 * patient opens the profile; the bar's right text opens the report center.
 */
public class MainActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * The request code for the profile screen; onActivityResult reloads the list only for this
     * code.
     */
    private static final int REQUEST_PAIENT = 1;
    private TextView title;
    private TextView rightText;
    private LinearLayout loginLayout;
    private EditText et_username;
    private EditText et_password;
    private TextView tv_login;
    private ListView listView;
    private BaseVolley volley;
    private UserApi userApi;
    /**
     * paientDatas and paientTexts always have the same length and order, so a ListView row
     * position also indexes the matching record.
     */
    private List<myPaientListData> paientDatas = new ArrayList<myPaientListData>();
    private List<String> paientTexts = new ArrayList<String>();
    private ArrayAdapter<String> adapter;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_main);
        // The bar views are looked up here, before findIDs, so initData can set the title and
        // setListener can attach to rightText.
        initActionBar();
    }

    private void initActionBar() {
        title = (TextView) findViewById(R.id.bar_title);
        rightText = (TextView) findViewById(R.id.bar_right_text);
        rightText.setText(R.string.report_center);
        ((ImageView) findViewById(R.id.bar_left_image)).setVisibility(View.GONE);
        ((ImageView) findViewById(R.id.bar_bottom_line)).setVisibility(View.VISIBLE);
    }

    @Override
    public void findIDs() {
        loginLayout = (LinearLayout) findViewById(R.id.ll_login);
        et_username = (EditText) findViewById(R.id.et_username);
        et_password = (EditText) findViewById(R.id.et_password);
        tv_login = (TextView) findViewById(R.id.tv_login);
        listView = (ListView) findViewById(R.id.lv_paient);
    }

    @Override
    public void initData() {
        volley = BaseVolley.getInstance(this);
        userApi = new UserApi(this);
        // The adapter wraps paientTexts itself, so later edits to that list appear after
        // notifyDataSetChanged without a new adapter.
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, paientTexts);
        listView.setAdapter(adapter);
        // Signed in means a stored token, as BaseVolley's validateUser checks it.
        User user = Preferences.getUserInfo();
        // Both token and secret must be non-blank; if either is empty or only whitespace, the
        // login form is shown instead.
        if (StringUtils.isNotEmptyWithTrim(user.oauth_token) && StringUtils.isNotEmptyWithTrim(user.oauth_token_secret)) {
            showPaients();
        } else {
            title.setText(R.string.main_login);
            loginLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setListener() {
        tv_login.setOnClickListener(this);
        rightText.setOnClickListener(this);
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // MyPaientProfileShow sets the flag when it binds or unbinds a patient.
        if (Oranger.getInstance().isPaientRefresh()) {
            // The flag is cleared before the request is sent, so each set triggers one reload even
            // if that request fails.
            Oranger.getInstance().setIsPaientRefresh(false);
            getPaientList();
        }
    }

    private void showPaients() {
        title.setText(R.string.main_my_paient);
        loginLayout.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        // rightText is made visible only here, so the report-center link appears together with the
        // list.
        rightText.setVisibility(View.VISIBLE);
        getPaientList();
    }

    private void login() {
        // Only the username is trimmed; the password is sent as typed, but a whitespace-only
        // password is still refused below.
        String username = et_username.getText().toString().trim();
        String password = et_password.getText().toString();
        if (StringUtils.isEmptyWithTrim(username) || StringUtils.isEmptyWithTrim(password)) {
            showInfoNotify(getResources().getString(R.string.main_login_empty));
            return;
        }
        // A refused sign-in shows the server's message through BaseVolley and keeps the form.
        userApi.login(username, password, new UserApi.ResponseListener<User>() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showInfoNotify(getResources().getString(R.string.request_error));
            }

            @Override
            public void onResponse(Result<User> result) {
                if (result.data != null && result.isSuccess()) {
                    // The user is stored before the list is shown, so the next launch of this
                    // screen finds the tokens and skips the form.
                    Preferences.setUserInfo(result.data);
                    showPaients();
                }
            }
        });
    }

    private void getPaientList() {
        volley.getMyPaientList(new BaseVolley.ResponseListener<myPaientListData[]>() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showInfoNotify(getResources().getString(R.string.request_error));
            }

            @Override
            public void onResponse(Result<myPaientListData[]> result) {
                if (result.data != null && result.isSuccess()) {
                    // Both lists are cleared together and refilled in one loop to keep them
                    // aligned. A failed reply or one with null data never reaches here and leaves
                    // the old rows.
                    paientDatas.clear();
                    paientTexts.clear();
                    for (int i = 0; i < result.data.length; i++) {
                        paientDatas.add(result.data[i]);
                        // Status "0" is a patient asking to be bound.
                        paientTexts.add(result.data[i].uname + "　" + getResources().getString(
                                "0".equals(result.data[i].status) ? R.string.main_paient_apply : R.string.main_paient_bound));
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_login:
                login();
                break;
            case R.id.bar_right_text:
                startActivity(new Intent(this, ReportCenterActivity.class));
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes paientDatas directly, which works because it is aligned with the
        // displayed paientTexts.
        myPaientListData data = paientDatas.get(position);
        Intent intent = new Intent(this, MyPaientProfileShow.class);
        // Each record field goes to the profile as an extra under its own field name.
        intent.putExtra("paient_uuid", data.paient_uuid);
        intent.putExtra("paient_uid", data.paient_uid);
        intent.putExtra("im_username", data.im_username);
        intent.putExtra("uname", data.uname);
        intent.putExtra("order_id", data.order_id);
        intent.putExtra("status", data.status);
        intent.putExtra("groupId", data.groupId);
        intent.putExtra("groupName", data.groupName);
        intent.putExtra("iscds", data.iscds);
        intent.putExtra("idnumber", data.idnumber);
        intent.putExtra("patcode", data.patcode);
        // Started for a result, so a saved edit on the profile screen triggers a reload in
        // onActivityResult.
        startActivityForResult(intent, REQUEST_PAIENT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The profile passes on RESULT_OK when the patient was edited.
        if (requestCode == REQUEST_PAIENT && resultCode == RESULT_OK) {
            getPaientList();
        }
    }
}
