/*
 * Shows a five-question ACT questionnaire, scores it as options are picked, restores a saved
 * answer from the server and submits the result. onCreate reads the patient uid and info from the
 * arguments. onViewCreated binds the five radio groups and copies the stored question-5 record id
 * into the object returned by Oranger.getInstance(), which both the load and the submit read.
 * onResume fetches the saved answer with that id, and setAnswerData checks the matching radio
 * buttons, which fires onCheckedChanged. onCheckedChanged keeps questionInfoAnswerACTData, the
 * score text and the JSON in answer in step, and onClick submits that JSON once every question has
 * a key.
 */
package com.lorvivo.copd.fragment.copd;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.lorvivo.copd.Oranger;
import com.lorvivo.copd.R;
import com.lorvivo.copd.data.Result;
import com.lorvivo.copd.data.copd.PatientInfoData;
import com.lorvivo.copd.data.copd.QuestionInfoAnswerACTData;
import com.lorvivo.copd.data.copd.QuestionInfoData;
import com.lorvivo.copd.data.copd.QuestionOKData;
import com.lorvivo.copd.fragment.BaseFragment;
import com.lorvivo.copd.net.BaseVolley;
import com.lorvivo.copd.utils.JsonUtils;
import com.lorvivo.copd.utils.StringUtils;

public class ACTFragment extends BaseFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private static final String TAG = "ACTFragment";

    /**
     * Replaced in onCreate by the "patient_info" argument; this default instance only stands until
     * then.
     */
    private PatientInfoData patientInfoData = new PatientInfoData();
    /**
     * Patient uid from the "uid" argument, sent with both the load and the submit request.
     */
    private String uid;
    private BaseVolley volley;
    private TextView scoreText;
    private TextView scoreTipsText;
    private RadioGroup oneGroup;
    private RadioGroup twoGroup;
    private RadioGroup threeGroup;
    private RadioGroup fourGroup;
    private RadioGroup fiveGroup;
    private TextView submitBtn;

    /**
     * JSON of questionInfoAnswerACTData, rebuilt in onCheckedChanged; it stays null until an
     * option is chosen or restored, and that null is what lets onResume load the saved answer.
     */
    private String answer;

    /**
     * Holds each question's chosen option (Q1 to Q5 as "0" to "4") and its score (1 to 5).
     * setAnswerData may swap in a parsed instance, so code must read it through this field rather
     * than keep a reference.
     */
    QuestionInfoAnswerACTData questionInfoAnswerACTData = new QuestionInfoAnswerACTData();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The caller must put "uid" and "patient_info" into the arguments before the fragment is
        // created.
        uid = getArguments().getString("uid");
        patientInfoData = (PatientInfoData) getArguments().getSerializable("patient_info");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.copd_fragment_act, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        volley = BaseVolley.getInstance(getActivity());
        scoreText = view.findViewById(R.id.act_score_id);
        scoreTipsText = view.findViewById(R.id.score_tips_text);
        oneGroup = view.findViewById(R.id.act_one_radio_group);
        twoGroup = view.findViewById(R.id.act_two_radio_group);
        threeGroup = view.findViewById(R.id.act_three_radio_group);
        fourGroup = view.findViewById(R.id.act_four_radio_group);
        fiveGroup = view.findViewById(R.id.act_five_radio_group);
        submitBtn = view.findViewById(R.id.act_submit_id);
        // One listener object serves all five groups; onCheckedChanged tells them apart by
        // comparing the group reference.
        submitBtn.setOnClickListener(this);

        oneGroup.setOnCheckedChangeListener(this);
        twoGroup.setOnCheckedChangeListener(this);
        threeGroup.setOnCheckedChangeListener(this);
        fourGroup.setOnCheckedChangeListener(this);
        fiveGroup.setOnCheckedChangeListener(this);

        // Only a question map with key "5" updates id5; otherwise id5 keeps whatever value the
        // shared object already held, and onResume loads with that value.
        if(patientInfoData.question!=null && patientInfoData.question.containsKey("5")){
            Oranger.getInstance().questionIdData.id5 = patientInfoData.question.get("5").id;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // With no id there is no stored answer to load, so the form starts empty. Once answers are
        // on the form (chosen or restored), a later resume keeps them instead of refetching.
        if(answer == null && StringUtils.isNotEmptyWithTrim(Oranger.getInstance().questionIdData.id5)){
            // The id5 record, the uid and the type "5" select this questionnaire's saved answer.
            volley.getQuestionInfo(Oranger.getInstance().questionIdData.id5, uid, "5",
                    new BaseVolley.ResponseListener<QuestionInfoData>() {
                        @Override
                        public void onErrorResponse(VolleyError e) {
                            Log.e(TAG, "onErrorResponse: "+e.getErrorCode()+":::"+e.getMessage() );
                            // The toast is skipped when the reply arrives after the fragment has
                            // left its activity.
                            if (getActivity() != null) Toast.makeText(getActivity(), R.string.request_error_message, Toast.LENGTH_SHORT).show();
                        }
                        @Override
                        public void onResponse(Result<QuestionInfoData> data) {
                            if(null != data.data){
                                data.isToast = 1;
                                // The server's score is shown first; each radio check made by
                                // setAnswerData then recomputes it through onCheckedChanged.
                                scoreText.setText(data.data.score);
                                setAnswerData(data.data.answer);
                            }
                        }
                    });
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if(group == oneGroup){
            switch (checkedId){
                case R.id.act_one_1://0
                    questionInfoAnswerACTData.Q1Score = 1;
                    questionInfoAnswerACTData.Q1 = "0";
                    break;
                case R.id.act_one_2://1
                    questionInfoAnswerACTData.Q1Score = 2;
                    questionInfoAnswerACTData.Q1 = "1";
                    break;
                case R.id.act_one_3://2
                    questionInfoAnswerACTData.Q1Score = 3;
                    questionInfoAnswerACTData.Q1 = "2";
                    break;
                case R.id.act_one_4://3
                    questionInfoAnswerACTData.Q1Score = 4;
                    questionInfoAnswerACTData.Q1 = "3";
                    break;
                case R.id.act_one_5://4
                    questionInfoAnswerACTData.Q1Score = 5;
                    questionInfoAnswerACTData.Q1 = "4";
                    break;
            }
        }else if(group == twoGroup){
            switch (checkedId){
                case R.id.act_two_1://0
                    questionInfoAnswerACTData.Q2Score = 1;
                    questionInfoAnswerACTData.Q2 = "0";
                    break;
                case R.id.act_two_2://1
                    questionInfoAnswerACTData.Q2Score = 2;
                    questionInfoAnswerACTData.Q2 = "1";
                    break;
                case R.id.act_two_3://2
                    questionInfoAnswerACTData.Q2Score = 3;
                    questionInfoAnswerACTData.Q2 = "2";
                    break;
                case R.id.act_two_4://3
                    questionInfoAnswerACTData.Q2Score = 4;
                    questionInfoAnswerACTData.Q2 = "3";
                    break;
                case R.id.act_two_5://4
                    questionInfoAnswerACTData.Q2Score = 5;
                    questionInfoAnswerACTData.Q2 = "4";
                    break;
            }
        }else if(group == threeGroup){
            switch (checkedId){
                case R.id.act_three_1://0
                    questionInfoAnswerACTData.Q3Score = 1;
                    questionInfoAnswerACTData.Q3 = "0";
                    break;
                case R.id.act_three_2://1
                    questionInfoAnswerACTData.Q3Score = 2;
                    questionInfoAnswerACTData.Q3 = "1";
                    break;
                case R.id.act_three_3://2
                    questionInfoAnswerACTData.Q3Score = 3;
                    questionInfoAnswerACTData.Q3 = "2";
                    break;
                case R.id.act_three_4://3
                    questionInfoAnswerACTData.Q3Score = 4;
                    questionInfoAnswerACTData.Q3 = "3";
                    break;
                case R.id.act_three_5://4
                    questionInfoAnswerACTData.Q3Score = 5;
                    questionInfoAnswerACTData.Q3 = "4";
                    break;
            }
        }else if(group == fourGroup){
            switch (checkedId){
                case R.id.act_four_1://0
                    questionInfoAnswerACTData.Q4Score = 1;
                    questionInfoAnswerACTData.Q4 = "0";
                    break;
                case R.id.act_four_2://1
                    questionInfoAnswerACTData.Q4Score = 2;
                    questionInfoAnswerACTData.Q4 = "1";
                    break;
                case R.id.act_four_3://2
                    questionInfoAnswerACTData.Q4Score = 3;
                    questionInfoAnswerACTData.Q4 = "2";
                    break;
                case R.id.act_four_4://3
                    questionInfoAnswerACTData.Q4Score = 4;
                    questionInfoAnswerACTData.Q4 = "3";
                    break;
                case R.id.act_four_5://4
                    questionInfoAnswerACTData.Q4Score = 5;
                    questionInfoAnswerACTData.Q4 = "4";
                    break;
            }
        }else if(group == fiveGroup){
            switch (checkedId){
                case R.id.act_five_1://0
                    questionInfoAnswerACTData.Q5Score = 1;
                    questionInfoAnswerACTData.Q5 = "0";
                    break;
                case R.id.act_five_2://1
                    questionInfoAnswerACTData.Q5Score = 2;
                    questionInfoAnswerACTData.Q5 = "1";
                    break;
                case R.id.act_five_3://2
                    questionInfoAnswerACTData.Q5Score = 3;
                    questionInfoAnswerACTData.Q5 = "2";
                    break;
                case R.id.act_five_4://3
                    questionInfoAnswerACTData.Q5Score = 4;
                    questionInfoAnswerACTData.Q5 = "3";
                    break;
                case R.id.act_five_5://4
                    questionInfoAnswerACTData.Q5Score = 5;
                    questionInfoAnswerACTData.Q5 = "4";
                    break;
            }
        }

        // updateScore must run before the next two lines, since they read TotalScore and the tip
        // it yields.
        questionInfoAnswerACTData.updateScore();
        scoreText.setText(""+questionInfoAnswerACTData.TotalScore);
        scoreTipsText.setText(questionInfoAnswerACTData.getTipString());
        // Serializing after every change keeps answer matching the visible form for onClick and
        // stops onResume from loading the saved answer over it.
        answer = JsonUtils.toJson(questionInfoAnswerACTData);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.act_submit_id){
            // The checks look for each question's quoted key in the serialized JSON, which
            // JsonUtils writes only for an answered Qn field.
            if(StringUtils.isNotEmptyWithTrim(answer)
                    &&answer.contains("\"Q1\"")
                    &&answer.contains("\"Q2\"")
                    &&answer.contains("\"Q3\"")
                    &&answer.contains("\"Q4\"")
                    &&answer.contains("\"Q5\"")){
                // Sends the answer JSON with the total as a string, so a total of 19 goes as "19";
                // the "100" argument is passed unchanged.
                volley.changeQuestionInfo(Oranger.getInstance().questionIdData.id5, uid, "5", answer,
                        questionInfoAnswerACTData.TotalScore+"", "100",
                        new BaseVolley.ResponseListener<QuestionOKData>() {
                            @Override
                            public void onErrorResponse(VolleyError e) {
                                Log.e(TAG, "onErrorResponse: "+e.getErrorCode()+":::"+e.getMessage() );
                                if (getActivity() != null) Toast.makeText(getActivity(), "提交失败，请稍后重试", Toast.LENGTH_SHORT).show();
                            }
                            @Override
                            public void onResponse(Result<QuestionOKData> data) {
                                if(null != data.data){
                                    data.isToast = 1;
                                    // A reply that comes after the form was left shows no toast.
                                    if (getActivity() != null) Toast.makeText(getActivity(), "提交成功", Toast.LENGTH_SHORT).show();
                                    // Storing the returned id makes later loads and submits target
                                    // the record just saved.
                                    Oranger.getInstance().questionIdData.id5 = data.data.id+"";
                                }
                            }
                        });
            }else {
                // Reached when no option was ever chosen or any of Q1 to Q5 is missing from
                // answer.
                Toast.makeText(getActivity(), "请完成问卷再提交", Toast.LENGTH_SHORT).show();
            }


        }
    }

    /**
     * Replaces questionInfoAnswerACTData with the parsed object before any check(). The listener
     * then writes into the loaded object rather than the old one. An empty answer restores
     * nothing and keeps the current object.
     */
    private void setAnswerData(String answerJson) {
        Log.e(TAG, "setAnswerData: "+answerJson );
        QuestionInfoAnswerACTData loaded = JsonUtils.fromJson(answerJson, QuestionInfoAnswerACTData.class);
        if(loaded == null) return;
        questionInfoAnswerACTData = loaded;
        scoreTipsText.setText(questionInfoAnswerACTData.getTipString());

        // Each block needs the key in the raw JSON and a value other than "-1", which leaves that
        // group unchecked. The value must be "0" to "4", because parseInt and getChildAt use it
        // directly as the option's index among the group's children.
        if(answerJson.contains("Q1\"") && !questionInfoAnswerACTData.Q1.equals("-1")){
            int q1 = Integer.parseInt(questionInfoAnswerACTData.Q1);
            oneGroup.getChildAt(q1).setClickable(true);
            switch (q1){
                case 0:
                    // check fires onCheckedChanged, which rewrites Q1 with the same value, sets
                    // Q1Score and refreshes the total, the texts and answer; for Q1 "3", act_one_4
                    // is checked and Q1Score becomes 4.
                    oneGroup.check(R.id.act_one_1);
                    break;
                case 1:
                    oneGroup.check(R.id.act_one_2);
                    break;
                case 2:
                    oneGroup.check(R.id.act_one_3);
                    break;
                case 3:
                    oneGroup.check(R.id.act_one_4);
                    break;
                case 4:
                    oneGroup.check(R.id.act_one_5);
                    break;
            }
        }
        // Same steps for question two; each check recomputes the total, so the score text ends up
        // counting every restored group.
        if(answerJson.contains("Q2\"") && !questionInfoAnswerACTData.Q2.equals("-1")){
            int q2 = Integer.parseInt(questionInfoAnswerACTData.Q2);
            twoGroup.getChildAt(q2).setClickable(true);
            switch (q2){
                case 0:
                    twoGroup.check(R.id.act_two_1);
                    break;
                case 1:
                    twoGroup.check(R.id.act_two_2);
                    break;
                case 2:
                    twoGroup.check(R.id.act_two_3);
                    break;
                case 3:
                    twoGroup.check(R.id.act_two_4);
                    break;
                case 4:
                    twoGroup.check(R.id.act_two_5);
                    break;
            }
        }
        if(answerJson.contains("Q3\"") && !questionInfoAnswerACTData.Q3.equals("-1")){
            int q3 = Integer.parseInt(questionInfoAnswerACTData.Q3);
            threeGroup.getChildAt(q3).setClickable(true);
            switch (q3){
                case 0:
                    threeGroup.check(R.id.act_three_1);
                    break;
                case 1:
                    threeGroup.check(R.id.act_three_2);
                    break;
                case 2:
                    threeGroup.check(R.id.act_three_3);
                    break;
                case 3:
                    threeGroup.check(R.id.act_three_4);
                    break;
                case 4:
                    threeGroup.check(R.id.act_three_5);
                    break;
            }
        }
        if(answerJson.contains("Q4\"") && !questionInfoAnswerACTData.Q4.equals("-1")){
            int q4 = Integer.parseInt(questionInfoAnswerACTData.Q4);
            fourGroup.getChildAt(q4).setClickable(true);
            switch (q4){
                case 0:
                    fourGroup.check(R.id.act_four_1);
                    break;
                case 1:
                    fourGroup.check(R.id.act_four_2);
                    break;
                case 2:
                    fourGroup.check(R.id.act_four_3);
                    break;
                case 3:
                    fourGroup.check(R.id.act_four_4);
                    break;
                case 4:
                    fourGroup.check(R.id.act_four_5);
                    break;
            }
        }
        // After this block answer holds the restored JSON, so a later onResume does not refetch;
        // if no group was checked, answer stays null and the next resume loads again.
        if(answerJson.contains("Q5\"") && !questionInfoAnswerACTData.Q5.equals("-1")){
            int q5 = Integer.parseInt(questionInfoAnswerACTData.Q5);
            fiveGroup.getChildAt(q5).setClickable(true);
            switch (q5){
                case 0:
                    fiveGroup.check(R.id.act_five_1);
                    break;
                case 1:
                    fiveGroup.check(R.id.act_five_2);
                    break;
                case 2:
                    fiveGroup.check(R.id.act_five_3);
                    break;
                case 3:
                    fiveGroup.check(R.id.act_five_4);
                    break;
                case 4:
                    fiveGroup.check(R.id.act_five_5);
                    break;
            }
        }
    }
}
