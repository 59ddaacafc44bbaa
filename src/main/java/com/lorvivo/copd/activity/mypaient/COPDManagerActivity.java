/*
 * Shows one patient's COPD summary and opens five task screens from it. The patient uid, avatar,
 * height, weight and sex label come from the launching Intent. The rest is fetched with
 * getPatientInfo each time the screen resumes. Each response fills the text views and replaces
 * patientInfoData, zhenduanId and name, which onClick then packs into the Intent for COPDActivity.
 * Every button opens the same COPDActivity and differs only in an "index" extra from 0 to 4. On
 * destroy it clears the five question ids held on the Oranger instance.
 */
package com.lorvivo.copd.activity.mypaient;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.lorvivo.copd.BaseActivity;
import com.lorvivo.copd.Oranger;
import com.lorvivo.copd.R;
import com.lorvivo.copd.data.Result;
import com.lorvivo.copd.data.copd.PatientInfoData;
import com.lorvivo.copd.net.BaseVolley;
import com.lorvivo.copd.utils.GlideLoadUtils;
import com.lorvivo.copd.utils.Utils;

public class COPDManagerActivity extends BaseActivity {
    private ImageView backBtn;

    private TextView nameText;
    private TextView sexText;
    private TextView phoneText;
    private TextView ageText;
    private TextView heightText;
    private TextView weightText;
    private TextView goldText;

    private View scwjBtn;
    private View fgnBtn;
    private View bscjBtn;
    private View zdpgBtn;
    private View sfjcBtn;

    private String patientUid;
    private String name;
    private String avatar;
    private ImageView avatarImage;
    /**
     * Starts as an empty object so onClick has a non-null patient_info to pass before the first
     * response arrives. A successful response replaces it with the response data object.
     */
    private PatientInfoData patientInfoData = new PatientInfoData();

    private BaseVolley volley;

    /**
     * Diagnosis id from the latest response, forwarded to COPDActivity as the "id" extra.
     */
    private String zhenduanId;
    /**
     * Height, weight and sex label are read only from the Intent. The displayed values never come
     * from the server response.
     */
    String height;
    String weight;
    String sexvalue;

    private final static String TAG = "COPDManagerActivity";


    @Override
    public void setContentView() {
        setContentView(R.layout.activity_copd_manager);
    }

    @Override
    public void findIDs() {
        backBtn = (ImageView) findViewById(R.id.copd_bar_left_image);
        avatarImage = (ImageView) findViewById(R.id.copd_user_header);
        nameText = (TextView) findViewById(R.id.copd_user_name);
        sexText = (TextView) findViewById(R.id.copd_sex);
        phoneText = (TextView) findViewById(R.id.copd_user_phone);
        ageText = (TextView) findViewById(R.id.copd_age);
        heightText = (TextView) findViewById(R.id.copd_height);
        weightText = (TextView) findViewById(R.id.copd_weight);
        goldText = (TextView) findViewById(R.id.copd_gold);

        scwjBtn = findViewById(R.id.shaicha_wenjuan_layout);
        fgnBtn = findViewById(R.id.feigongneng_layout);
        bscjBtn = findViewById(R.id.bingshi_caiji_layout);
        zdpgBtn = findViewById(R.id.zhenduan_pinggu_layout);
        sfjcBtn = findViewById(R.id.suifang_jiance_layout);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        patientUid = intent.getStringExtra("uid");
        avatar = intent.getStringExtra("avatar");
        // The avatar is loaded once, from the Intent value rather than the fetched data, so a
        // later refresh does not change it.
        GlideLoadUtils.getInstance().glideCircleLoad(this, Utils.AvatarHaveHttp(avatar), avatarImage);
        height = intent.getStringExtra("height");
        weight = intent.getStringExtra("weight");
        sexvalue = intent.getStringExtra("sexvalue");

        volley = BaseVolley.getInstance(this);
    }

    @Override
    public void setListener() {
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The activity itself handles these five clicks in onClick. The back button has its own
        // listener instead.
        scwjBtn.setOnClickListener(this);
        fgnBtn.setOnClickListener(this);
        bscjBtn.setOnClickListener(this);
        zdpgBtn.setOnClickListener(this);
        sfjcBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // All five buttons share these extras. zhenduanId and name stay null until the first
        // successful response, so a click before then passes nulls.
        Intent intent = new Intent(this, COPDActivity.class);
        intent.putExtra("patient_info", patientInfoData);
        intent.putExtra("uid", patientUid);
        intent.putExtra("id", zhenduanId);
        intent.putExtra("avatar", avatar);
        intent.putExtra("name", name);
        // Only the layout id picks the index; for example, zhenduan_pinggu_layout sends 3. Any
        // other view id leaves "index" unset.
        switch (v.getId()) {
            case R.id.shaicha_wenjuan_layout:
                intent.putExtra("index", 0);
                break;
            case R.id.feigongneng_layout:
                intent.putExtra("index", 1);
                break;
            case R.id.bingshi_caiji_layout:
                intent.putExtra("index", 2);
                break;
            case R.id.zhenduan_pinggu_layout:
                intent.putExtra("index", 3);
                break;
            case R.id.suifang_jiance_layout:
                intent.putExtra("index", 4);
                break;

        }
        startActivity(intent);
    }

    private void GetCopdPaientInfo() {
        volley.getPatientInfo(patientUid, new BaseVolley.ResponseListener<PatientInfoData>() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failure is only logged. The views keep their previous text and the shared
                // fields keep their last values.
                Log.e(TAG, "onErrorResponse: " + error.getErrorCode() + ":::" + error.getMessage());
            }

            @Override
            public void onResponse(Result<PatientInfoData> result) {
                // A response with null data leaves every view and field as it was.
                if (result.data != null) {
                    result.isToast = 1;
                    patientInfoData = result.data;
                    // Copies the server fields into the alternate field names on the same patient
                    // object, and overwrites height and weight with the Intent values. The object
                    // later forwarded to COPDActivity therefore carries the same height and weight
                    // shown here.
                    patientInfoData.patient.Gender = result.data.patient.sex;
                    patientInfoData.patient.IdCard = result.data.patient.idnumber;
                    patientInfoData.patient.PatCode = result.data.patient.patcode;
                    patientInfoData.patient.height = height;
                    patientInfoData.patient.weight = weight;
                    zhenduanId = patientInfoData.diagnosis.id;

                    name = patientInfoData.patient.uname;
                    nameText.setText(name);
                    phoneText.setText(patientInfoData.patient.mobile);
                    ageText.setText(patientInfoData.patient.age);
                    sexText.setText(sexvalue);
                    heightText.setText(height);
                    weightText.setText(weight);
                    // GOLD grade 1-4 is shown as A-D
                    if (patientInfoData.diagnosis.gold != null) {
                        // A value outside "1" to "4", such as "5", matches no case, so goldText
                        // keeps whatever it showed before.
                        switch (patientInfoData.diagnosis.gold) {
                            case "1":
                                goldText.setText("A");
                                break;
                            case "2":
                                goldText.setText("B");
                                break;
                            case "3":
                                goldText.setText("C");
                                break;
                            case "4":
                                goldText.setText("D");
                                break;
                        }
                    }else {
                        goldText.setText("--");
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check skips the reset when Oranger holds no questionIdData. Otherwise id1 to
        // id5 are set to null, so later readers see null instead of the ids from this visit.
        if (Oranger.getInstance().questionIdData != null) {
            Oranger.getInstance().questionIdData.id1 = null;
            Oranger.getInstance().questionIdData.id2 = null;
            Oranger.getInstance().questionIdData.id3 = null;
            Oranger.getInstance().questionIdData.id4 = null;
            Oranger.getInstance().questionIdData.id5 = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The fetch runs in onResume rather than once at start. Returning from COPDActivity
        // therefore reloads the summary and the diagnosis id, and each resume sends a new request.
        GetCopdPaientInfo();
    }
}
