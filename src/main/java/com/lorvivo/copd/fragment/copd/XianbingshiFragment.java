/*
 * Shows and edits one questionnaire answer, stored under question key "3", for one patient.
 * Switches and check boxes write 1/0 flags into an XianbingshiAnswerData object, and dialogs fill
 * the duration text views. On submit, those texts are copied into the object, which is serialized
 * to JSON and sent through BaseVolley. The answer id lives in the shared Oranger
 * questionIdData.id3: onViewCreated seeds it from the patient's question map, onResume reads it to
 * fetch and replay a stored answer into the widgets, and a successful submit overwrites it with
 * the server's id. The answerLoaded flag stops a later resume from replacing what is on screen.
 */
package com.lorvivo.copd.fragment.copd;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.lorvivo.copd.Oranger;
import com.lorvivo.copd.R;
import com.lorvivo.copd.data.Result;
import com.lorvivo.copd.data.copd.PatientInfoData;
import com.lorvivo.copd.data.copd.QuestionInfoData;
import com.lorvivo.copd.data.copd.QuestionOKData;
import com.lorvivo.copd.data.copd.XianbingshiAnswerData;
import com.lorvivo.copd.fragment.BaseFragment;
import com.lorvivo.copd.net.BaseVolley;
import com.lorvivo.copd.utils.JsonUtils;
import com.lorvivo.copd.utils.StringUtils;

/**
 * The fragment is its own listener for the four switches, the four check boxes, the three
 * clickable rows and the submit view, so onCheckedChanged and onClick dispatch by comparing the
 * source view or its id.
 */
public class XianbingshiFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    private Switch wuzhengzhuangSwitch;
    private Switch keSwitch;
    private Switch ketanSwitch;
    private Switch huxiSwitch;
    private View keLayout;
    private View ketanLayout;
    private CheckBox kePinciBox;
    private CheckBox ke3MonthBox;
    private CheckBox ketanPinciBox;
    private CheckBox ketan3MonthBox;
    /**
     * Holds years and months joined by the 年 character, e.g. 3年5; submit splits on that character,
     * so the dialog and setAnswerData must write this exact form.
     */
    private TextView keTimeText;
    /**
     * Holds a plain number from 0 to 12, parsed back into worstCoughMonth on submit.
     */
    private TextView keLihaiMonthText;
    /**
     * Holds a plain number of years from 0 to 99, parsed back into sputumYears on submit.
     */
    private TextView ketanTimeText;
    private View keTimeLayout;
    private View keLihaiMonthLayout;
    private View ketanTimeLayout;
    private TextView submitBtn;
    /**
     * Replaced in onViewCreated by the serialized patient_info argument; only its question map is
     * read here.
     */
    private PatientInfoData patientInfoData = new PatientInfoData();
    private BaseVolley volley;
    private String uid;
    /**
     * JSON of the model as last built on submit, passed to changeQuestionInfo.
     */
    private String answer;
    private static final String TAG = "XianbingshiFragment";
    /**
     * The model the form edits: listeners write 1/0 flags into it, setAnswerData swaps in the
     * loaded instance, and submit fills in the durations before serializing it.
     */
    private XianbingshiAnswerData xianbingshiAnswerData = new XianbingshiAnswerData();
    private ProgressBar loading;
    private RelativeLayout rl_loading;
    /**
     * Set once a stored answer is on the form, so a later resume keeps the user's changes.
     */
    private boolean answerLoaded;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.e(TAG, "onCreateView: -----------------");
        return inflater.inflate(R.layout.copd_fragment_bscj_xianbingshi, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        uid = getArguments().getString("uid");
        patientInfoData = (PatientInfoData) getArguments().getSerializable("patient_info");
        volley = BaseVolley.getInstance(getActivity());
        wuzhengzhuangSwitch = (Switch) view.findViewById(R.id.wuzhengzhuang_switch);
        keSwitch = (Switch) view.findViewById(R.id.ke_switch);
        ketanSwitch = (Switch) view.findViewById(R.id.ketan_switch);
        huxiSwitch = (Switch) view.findViewById(R.id.huxi_switch);
        keLayout = view.findViewById(R.id.ke_layout);
        ketanLayout = view.findViewById(R.id.ketan_layout);
        kePinciBox = (CheckBox) view.findViewById(R.id.ke_pinci_box);
        ke3MonthBox = (CheckBox) view.findViewById(R.id.ke_3_month_box);
        ketanPinciBox = (CheckBox) view.findViewById(R.id.ketan_pinci_box);
        ketan3MonthBox = (CheckBox) view.findViewById(R.id.ketan_3_month_box);
        keTimeText = (TextView) view.findViewById(R.id.ke_time_box);
        keLihaiMonthText = (TextView) view.findViewById(R.id.ke_lihai_month_box);
        ketanTimeText = (TextView) view.findViewById(R.id.ketan_time_box);
        keTimeLayout = view.findViewById(R.id.ke_time_layout);
        keLihaiMonthLayout = view.findViewById(R.id.ke_lihai_month_layout);
        ketanTimeLayout = view.findViewById(R.id.ketan_time_layout);
        submitBtn = (TextView) view.findViewById(R.id.xianbingshi_submit_id);
        rl_loading = (RelativeLayout) view.findViewById(R.id.rl_loading);
        loading = (ProgressBar) view.findViewById(R.id.loading);
        // SDK_INT above LOLLIPOP_MR1 means API 23 or newer; only there is the loading_api23
        // drawable set, and older versions keep the layout's own indeterminate drawable.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            Drawable indeterminateDrawable = getActivity().getApplicationContext().getResources().getDrawable(R.drawable.loading_api23);
            loading.setIndeterminateDrawable(indeterminateDrawable);
        }
        // Starts hidden; showLoading is called only by onResume when a fetch begins.
        hideLoading();
        // Listeners are attached before any stored answer is applied, so the setChecked calls in
        // setAnswerData reach onCheckedChanged and update the model.
        setListener();
        // Seeds the shared answer id for question key 3 so that onResume, which runs after this
        // method, can fetch the stored answer. Without the key, id3 keeps whatever value it
        // already held.
        if (patientInfoData.question != null && patientInfoData.question.containsKey("3")) {
            Oranger.getInstance().questionIdData.id3 = patientInfoData.question.get("3").id;
        }
    }

    /**
     * Shows both the overlay and the spinner, while hideLoading changes only rl_loading.
     */
    public void showLoading() {
        rl_loading.setVisibility(View.VISIBLE);
        loading.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        rl_loading.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e(TAG, "onResume: -----------------");
        // Loads only when an answer id exists and no stored answer is on the form yet. A patient
        // without one starts from the empty form.
        if (!answerLoaded && StringUtils.isNotEmptyWithTrim(Oranger.getInstance().questionIdData.id3)) {
            showLoading();
            // Fetches the stored answer for question key 3 of this uid by its id; both callbacks
            // hide the overlay again.
            volley.getQuestionInfo(Oranger.getInstance().questionIdData.id3, uid, "3", new BaseVolley.ResponseListener<QuestionInfoData>() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e(TAG, "onErrorResponse: " + error.getErrorCode() + ":::" + error.getMessage());
                    hideLoading();
                    // The callback can arrive after the fragment is detached, when getActivity
                    // returns null, so the toast is skipped then.
                    if (getActivity() != null) Toast.makeText(getActivity(), R.string.request_error_message, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onResponse(Result<QuestionInfoData> response) {
                    if (response.data != null) {
                        // isToast is set before the answer is applied. A null data leaves the form
                        // untouched and answerLoaded false, so the next resume fetches again.
                        response.isToast = 1;
                        setAnswerData(response.data.answer);
                    }
                    hideLoading();
                }
            });
        }
    }

    private void setListener() {
        keSwitch.setOnCheckedChangeListener(this);
        ketanSwitch.setOnCheckedChangeListener(this);
        wuzhengzhuangSwitch.setOnCheckedChangeListener(this);
        huxiSwitch.setOnCheckedChangeListener(this);
        submitBtn.setOnClickListener(this);
        kePinciBox.setOnCheckedChangeListener(this);
        ke3MonthBox.setOnCheckedChangeListener(this);
        ketanPinciBox.setOnCheckedChangeListener(this);
        ketan3MonthBox.setOnCheckedChangeListener(this);
        keTimeLayout.setOnClickListener(this);
        keLihaiMonthLayout.setOnClickListener(this);
        ketanTimeLayout.setOnClickListener(this);
    }

    /**
     * Replaces the whole answer object and then drives the widgets from it. Each setChecked that
     * changes state fires onCheckedChanged, which writes the same 1/0 back into the new object. An
     * empty answer restores nothing and keeps the current object.
     */
    private void setAnswerData(String dataAnswer) {
        XianbingshiAnswerData loaded = JsonUtils.fromJson(dataAnswer, XianbingshiAnswerData.class);
        // When parsing yields null nothing below runs, so answerLoaded stays false and the next
        // onResume retries the fetch.
        if (loaded == null) return;
        xianbingshiAnswerData = loaded;
        if (xianbingshiAnswerData.hasCough == 1) {
            keSwitch.setChecked(true);
            keLayout.setVisibility(View.VISIBLE);
            if (xianbingshiAnswerData.coughsOften == 1) {
                kePinciBox.setChecked(true);
            } else {
                kePinciBox.setChecked(false);
            }
            if (xianbingshiAnswerData.coughOver3MonthsAYear == 1) {
                ke3MonthBox.setChecked(true);
            } else {
                ke3MonthBox.setChecked(false);
            }
            // A stored -1 duration is turned into 0 in the model as well as on screen, so submit
            // parses a number; e.g. coughYears -1 with coughExtraMonths 4 displays as 0年4.
            if (xianbingshiAnswerData.coughYears == -1)
                xianbingshiAnswerData.coughYears = 0;
            if (xianbingshiAnswerData.coughExtraMonths == -1)
                xianbingshiAnswerData.coughExtraMonths = 0;
            if (xianbingshiAnswerData.worstCoughMonth == -1)
                xianbingshiAnswerData.worstCoughMonth = 0;
            // Uses the same years-年-months form the dialog writes, which submit splits back apart.
            keTimeText.setText(xianbingshiAnswerData.coughYears + "年" + xianbingshiAnswerData.coughExtraMonths);
            keLihaiMonthText.setText(xianbingshiAnswerData.worstCoughMonth + "");
        } else {
            keSwitch.setChecked(false);
            keLayout.setVisibility(View.GONE);
        }
        if (xianbingshiAnswerData.hasSputum == 1) {
            ketanSwitch.setChecked(true);
            ketanLayout.setVisibility(View.VISIBLE);
            if (xianbingshiAnswerData.sputumOften == 1) {
                ketanPinciBox.setChecked(true);
            } else {
                ketanPinciBox.setChecked(false);
            }
            if (xianbingshiAnswerData.sputumOver3MonthsAYear == 1) {
                ketan3MonthBox.setChecked(true);
            } else {
                ketan3MonthBox.setChecked(false);
            }
            // Same -1 to 0 rule as for the cough durations.
            if (xianbingshiAnswerData.sputumYears == -1)
                xianbingshiAnswerData.sputumYears = 0;
            ketanTimeText.setText(xianbingshiAnswerData.sputumYears + "");
        } else {
            ketanSwitch.setChecked(false);
            ketanLayout.setVisibility(View.GONE);
        }
        if (xianbingshiAnswerData.hasDyspnea == 1) {
            huxiSwitch.setChecked(true);
        } else {
            huxiSwitch.setChecked(false);
        }
        // Applied last on purpose. If noSymptoms is 1 and the switch was off, checking it unchecks
        // the three symptom switches through onCheckedChanged, so hasCough, hasSputum and
        // hasDyspnea end as 0 in the loaded object even if they were stored as 1.
        if (xianbingshiAnswerData.noSymptoms == 1) {
            wuzhengzhuangSwitch.setChecked(true);
        } else {
            wuzhengzhuangSwitch.setChecked(false);
        }
        hideLoading();
        answerLoaded = true;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView == keSwitch) {
            if (isChecked) {
                keLayout.setVisibility(View.VISIBLE);
                xianbingshiAnswerData.hasCough = 1;
            } else {
                keLayout.setVisibility(View.GONE);
                xianbingshiAnswerData.hasCough = 0;
            }
        } else if (buttonView == ketanSwitch) {
            if (isChecked) {
                ketanLayout.setVisibility(View.VISIBLE);
                xianbingshiAnswerData.hasSputum = 1;
            } else {
                ketanLayout.setVisibility(View.GONE);
                xianbingshiAnswerData.hasSputum = 0;
            }
        } else if (buttonView == wuzhengzhuangSwitch) {
            // Unchecking the three symptom switches first re-enters this method and zeroes their
            // flags, then taps on them are blocked. setClickable stops only touches, so setChecked
            // from code still works on them.
            if (isChecked) {
                keSwitch.setChecked(false);
                ketanSwitch.setChecked(false);
                huxiSwitch.setChecked(false);
                keLayout.setVisibility(View.GONE);
                ketanLayout.setVisibility(View.GONE);
                keSwitch.setClickable(false);
                ketanSwitch.setClickable(false);
                huxiSwitch.setClickable(false);
                xianbingshiAnswerData.noSymptoms = 1;
            } else {
                // Turning this off only re-enables the switches; the symptom flags cleared earlier
                // stay 0 until the user turns them on again.
                xianbingshiAnswerData.noSymptoms = 0;
                keSwitch.setClickable(true);
                ketanSwitch.setClickable(true);
                huxiSwitch.setClickable(true);
            }
        } else if (buttonView == huxiSwitch) {
            if (isChecked) {
                xianbingshiAnswerData.hasDyspnea = 1;
            } else {
                xianbingshiAnswerData.hasDyspnea = 0;
            }
        } else if (buttonView == kePinciBox) {
            if (isChecked) {
                xianbingshiAnswerData.coughsOften = 1;
            } else {
                xianbingshiAnswerData.coughsOften = 0;
            }
        } else if (buttonView == ke3MonthBox) {
            if (isChecked) {
                xianbingshiAnswerData.coughOver3MonthsAYear = 1;
            } else {
                xianbingshiAnswerData.coughOver3MonthsAYear = 0;
            }
        } else if (buttonView == ketanPinciBox) {
            if (isChecked) {
                xianbingshiAnswerData.sputumOften = 1;
            } else {
                xianbingshiAnswerData.sputumOften = 0;
            }
        } else if (buttonView == ketan3MonthBox) {
            if (isChecked) {
                xianbingshiAnswerData.sputumOver3MonthsAYear = 1;
            } else {
                xianbingshiAnswerData.sputumOver3MonthsAYear = 0;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The three row clicks open dialogs that only update text views; the model's duration
        // fields are read from those texts at submit time.
        switch (v.getId()) {
            case R.id.ke_time_layout:
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("经常性咳嗽多少年了");
                View dialogKeTime = LayoutInflater.from(getActivity()).inflate(R.layout.copd_xianbingshi_dialog_edit_ke_time, null);
                builder.setView(dialogKeTime);
                final EditText editKeNian = (EditText) dialogKeTime.findViewById(R.id.edit_nian);
                final EditText editKeYue = (EditText) dialogKeTime.findViewById(R.id.edit_yue);
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String nian = editKeNian.getText().toString().trim();
                        String yue = editKeYue.getText().toString().trim();
                        int years;
                        int months;
                        // A blank year or month counts as 0, so entering only a month of 5 gives
                        // 0年5.
                        if (StringUtils.isEmptyWithTrim(nian)) {
                            years = 0;
                        } else {
                            years = Integer.parseInt(nian);
                        }
                        if (StringUtils.isEmptyWithTrim(yue)) {
                            months = 0;
                        } else {
                            months = Integer.parseInt(yue);
                        }
                        // Accepts years 0 to 99 and months 0 to 12; anything outside leaves
                        // keTimeText unchanged and shows a toast.
                        if (years >= 0 && years < 100 && months >= 0 && months <= 12) {
                            keTimeText.setText(years + "年" + months);
                            dialog.dismiss();
                        } else {
                            Toast.makeText(getActivity(), "请输入正确的数据", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();
                break;
            case R.id.ke_lihai_month_layout:
                AlertDialog.Builder keLihaiBuilder = new AlertDialog.Builder(getActivity());
                keLihaiBuilder.setTitle("咳嗽最厉害的月份");
                // Reuses the single-field layout of the sputum dialog and sets its unit label to
                // 月.
                View dialogKeLihai = LayoutInflater.from(getActivity()).inflate(R.layout.copd_xianbingshi_dialog_edit_ketan_time, null);
                keLihaiBuilder.setView(dialogKeLihai);
                final EditText editKeLihai = (EditText) dialogKeLihai.findViewById(R.id.edit_time);
                TextView textKeLihai = (TextView) dialogKeLihai.findViewById(R.id.text_time_danwei);
                textKeLihai.setText("月");
                keLihaiBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String monthText = editKeLihai.getText().toString().trim();
                        // Blank input does nothing and keeps the previous value; a number from 0
                        // to 12 replaces keLihaiMonthText.
                        if (StringUtils.isNotEmptyWithTrim(monthText)) {
                            int month = Integer.parseInt(monthText);
                            if (month >= 0 && month <= 12) {
                                keLihaiMonthText.setText(month + "");
                                dialog.dismiss();
                            } else {
                                Toast.makeText(getActivity(), "请输入正确月份", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
                keLihaiBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                keLihaiBuilder.show();
                break;
            case R.id.ketan_time_layout:
                AlertDialog.Builder ketanBuilder = new AlertDialog.Builder(getActivity());
                ketanBuilder.setTitle("像这样的咳痰有几年");
                View dialogKetan = LayoutInflater.from(getActivity()).inflate(R.layout.copd_xianbingshi_dialog_edit_ketan_time, null);
                ketanBuilder.setView(dialogKetan);
                final EditText editKetan = (EditText) dialogKetan.findViewById(R.id.edit_time);
                TextView ketanText = (TextView) dialogKetan.findViewById(R.id.text_time_danwei);
                ketanText.setText("年");
                ketanBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String nian = editKetan.getText().toString().trim();
                        // Same single-field rule: blank input is ignored, and 0 to 99 years
                        // replaces ketanTimeText.
                        if (StringUtils.isNotEmptyWithTrim(nian)) {
                            int years = Integer.parseInt(nian);
                            if (years >= 0 && years < 100) {
                                ketanTimeText.setText(years + "");
                                dialog.dismiss();
                            } else {
                                Toast.makeText(getActivity(), "请输入正确数据", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
                ketanBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                ketanBuilder.show();
                break;
            case R.id.xianbingshi_submit_id:
                // Splits keTimeText on 年; 3年5 gives the parts 3 and 5, stored as coughYears 3 and
                // coughExtraMonths 5.
                String[] time = keTimeText.getText().toString().split("年");
                if (xianbingshiAnswerData.hasCough == 1) {
                    xianbingshiAnswerData.coughYears = Integer.parseInt(time[0]);
                    xianbingshiAnswerData.coughExtraMonths = Integer.parseInt(time[1]);
                    xianbingshiAnswerData.worstCoughMonth = Integer.parseInt(keLihaiMonthText.getText().toString().trim());
                } else {
                    xianbingshiAnswerData.coughsOften = 0;
                    xianbingshiAnswerData.coughOver3MonthsAYear = 0;
                    xianbingshiAnswerData.coughYears = 0;
                    xianbingshiAnswerData.coughExtraMonths = 0;
                    xianbingshiAnswerData.worstCoughMonth = 0;
                }
                if (xianbingshiAnswerData.hasSputum == 1) {
                    xianbingshiAnswerData.sputumYears = Integer.parseInt(ketanTimeText.getText().toString().trim());
                } else {
                    xianbingshiAnswerData.sputumOften = 0;
                    xianbingshiAnswerData.sputumOver3MonthsAYear = 0;
                    xianbingshiAnswerData.sputumYears = 0;
                }
                // Serialized after the zeroing above, so the JSON reflects the final model.
                answer = JsonUtils.toJson(xianbingshiAnswerData);
                Log.e(TAG, "onClick: " + answer);
                // Sends only if at least one of the four top-level flags is 1; a form with all
                // four off gets a toast and no request.
                if (xianbingshiAnswerData.hasCough == 1 || xianbingshiAnswerData.hasSputum == 1 || xianbingshiAnswerData.hasDyspnea == 1 || xianbingshiAnswerData.noSymptoms == 1) {
                    // Sends under the current id3, as set by onViewCreated or an earlier
                    // successful submit, together with the literal arguments "0" and "50".
                    volley.changeQuestionInfo(Oranger.getInstance().questionIdData.id3, uid, "3", answer, "0", "50", new BaseVolley.ResponseListener<QuestionOKData>() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.e(TAG, "onErrorResponse: " + error.getErrorCode() + ":::" + error.getMessage());
                            // The getActivity check skips the toast when the fragment has been
                            // detached before the callback.
                            if (getActivity() != null) Toast.makeText(getActivity(), "提交失败，请稍后重试", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onResponse(Result<QuestionOKData> response) {
                            if (response.data != null) {
                                response.isToast = 1;
                                // The id returned by the server replaces the stored one, so the
                                // next visit of the form loads this saved answer.
                                Oranger.getInstance().questionIdData.id3 = "" + response.data.id;
                                // Marks the form as holding a saved answer, so a resume after
                                // submitting does not refetch and overwrite the widgets.
                                answerLoaded = true;
                                if (getActivity() != null) Toast.makeText(getActivity(), "提交成功", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                } else {
                    // Reached when the cough, sputum, dyspnea and no-symptoms flags are all 0.
                    Toast.makeText(getActivity(), "请完成现病史再提交", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}
