/*
 * Runs a seven-question scored questionnaire built from radio groups and keeps one answer object
 * in step with the user's picks. Each pick stores that question's score and option index,
 * refreshes the total and the tip text, and rebuilds the JSON held in answer. On resume, if a
 * record id is known and nothing has been answered yet, the saved answers are fetched and put back
 * on the form through setAnswerData. Submit sends the JSON and the total. The record id lives in
 * the shared Oranger singleton's questionIdData.id1, so it outlives this fragment and is read by
 * both the fetch and the submit.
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
import com.lorvivo.copd.data.copd.QuestionInfoAnswerCOPDSQData;
import com.lorvivo.copd.data.copd.QuestionInfoData;
import com.lorvivo.copd.data.copd.QuestionOKData;
import com.lorvivo.copd.fragment.BaseFragment;
import com.lorvivo.copd.net.BaseVolley;
import com.lorvivo.copd.utils.JsonUtils;
import com.lorvivo.copd.utils.StringUtils;

public class COPDSQFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {

    private static final String TAG = "COPDSQFragment";
    private String uid;

    /**
     * Replaced in onCreate by the "patient_info" argument, so the value set here is used only
     * until then.
     */
    private PatientInfoData patientInfoData = new PatientInfoData();
    private BaseVolley volley;
    private TextView scoreText;
    private TextView scoreTipsText;
    private RadioGroup ageGroup;
    private RadioGroup smokeGroup;
    private RadioGroup bmiGroup;
    private RadioGroup fourGroup;
    private RadioGroup qicuGroup;
    private RadioGroup sixGroup;
    private RadioGroup sevenGroup;
    private TextView submitBtn;

    /**
     * JSON of questionInfoAnswerCOPDSQData, rebuilt on every radio change. It stays null until the
     * first change, and it gates both the refetch in onResume and the completeness check in
     * onClick.
     */
    private String answer;
    /**
     * Working answer object, mutated field by field in onCheckedChanged and swapped for a parsed
     * copy in setAnswerData.
     */
    QuestionInfoAnswerCOPDSQData questionInfoAnswerCOPDSQData=new QuestionInfoAnswerCOPDSQData();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be present with "uid" and "patient_info"; both are read with no fallback.
        uid = getArguments().getString("uid");
        patientInfoData = (PatientInfoData) getArguments().getSerializable("patient_info");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.e(TAG, "onCreateView: ++++++++++++++++++++++++++++");
        // With a null root, the inflated layout's own root layout parameters are not applied
        // against the container.
        return inflater.inflate(R.layout.copd_fragment_copd_sq, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        volley = BaseVolley.getInstance(getActivity());
        scoreText = view.findViewById(R.id.score_text);
        scoreTipsText = view.findViewById(R.id.sq_score_tips_text);
        ageGroup = view.findViewById(R.id.age_radio_group);
        smokeGroup = view.findViewById(R.id.smoke_radio_group);
        bmiGroup = view.findViewById(R.id.bmi_radio_group);
        fourGroup = view.findViewById(R.id.four_radio_group);
        qicuGroup = view.findViewById(R.id.qicu_radio_group);
        sixGroup = view.findViewById(R.id.six_radio_group);
        sevenGroup = view.findViewById(R.id.seven_radio_group);
        submitBtn = view.findViewById(R.id.submit_id);
        // All seven groups share this fragment as their listener; onCheckedChanged tells them
        // apart by reference.
        ageGroup.setOnCheckedChangeListener(this);
        smokeGroup.setOnCheckedChangeListener(this);
        bmiGroup.setOnCheckedChangeListener(this);
        fourGroup.setOnCheckedChangeListener(this);
        qicuGroup.setOnCheckedChangeListener(this);
        sixGroup.setOnCheckedChangeListener(this);
        sevenGroup.setOnCheckedChangeListener(this);
        submitBtn.setOnClickListener(this);
        // Seeds the shared id only when the patient info holds a question under key "1". Otherwise
        // id1 keeps any value already in the singleton, such as one stored by an earlier submit.
        if (patientInfoData.question != null && patientInfoData.question.containsKey("1")) {
            Oranger.getInstance().questionIdData.id1 = patientInfoData.question.get("1").id;
        }
    }

    @Override
    public void onResume() {
        Log.e(TAG, "onResume: ++++++++++++++++++++++");
        super.onResume();
        // With a blank id nothing is fetched, and the form opens with no selections. Once answers
        // are on the form (chosen or restored), a later resume keeps them instead of refetching.
        if (answer == null && StringUtils.isNotEmptyWithTrim(Oranger.getInstance().questionIdData.id1)) {
            // The "1" here matches the one sent on submit, so the fetch and the save address the
            // same questionnaire slot.
            volley.getQuestionInfo(Oranger.getInstance().questionIdData.id1, uid,"1",new BaseVolley.ResponseListener<QuestionInfoData>() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e(TAG, "onErrorResponse: " + error.getErrorCode() + ":::" + error.getMessage());
                    // The callback can arrive after the fragment has detached, so the toast is
                    // shown only while an activity is attached.
                    if (getActivity() != null) Toast.makeText(getActivity(), R.string.request_error_message, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onResponse(Result<QuestionInfoData> result) {
                    if (result.data != null) {
                        result.isToast = 1;
                        // Shows the server's stored score first. The radio checks made in
                        // setAnswerData then fire onCheckedChanged, which overwrites this text
                        // with the total recomputed from the restored answers.
                        scoreText.setText(result.data.score);
                        setAnswerData(result.data.answer);
                    }
                }
            });
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Groups are matched by reference. Each option index string equals the button's child
        // position, which setAnswerData relies on when restoring. For example, age_60 stores
        // AgeScore 8 and ageAnswer="3", and ageAnswer="3" restores age_60.
        if(group==ageGroup){
            switch (checkedId){
                case R.id.age_xiaoyu_40:
                    questionInfoAnswerCOPDSQData.AgeScore=0;
                    questionInfoAnswerCOPDSQData.ageAnswer="0";
                    break;
                case R.id.age_40:
                    questionInfoAnswerCOPDSQData.AgeScore=0;
                    questionInfoAnswerCOPDSQData.ageAnswer="1";
                    break;
                case R.id.age_50:
                    questionInfoAnswerCOPDSQData.AgeScore=4;
                    questionInfoAnswerCOPDSQData.ageAnswer="2";
                    break;
                case R.id.age_60:
                    questionInfoAnswerCOPDSQData.AgeScore=8;
                    questionInfoAnswerCOPDSQData.ageAnswer="3";
                    break;
                case R.id.age_70:
                    questionInfoAnswerCOPDSQData.AgeScore=11;
                    questionInfoAnswerCOPDSQData.ageAnswer="4";
                    break;
            }
        }else if(group==smokeGroup){
            switch (checkedId){
                case R.id.smoke_1:
                    questionInfoAnswerCOPDSQData.SmokingScore=0;
                    questionInfoAnswerCOPDSQData.smokingAnswer="0";
                    break;
                case R.id.smoke_2:
                    questionInfoAnswerCOPDSQData.SmokingScore=2;
                    questionInfoAnswerCOPDSQData.smokingAnswer="1";
                    break;
                case R.id.smoke_3:
                    questionInfoAnswerCOPDSQData.SmokingScore=4;
                    questionInfoAnswerCOPDSQData.smokingAnswer="2";
                    break;
                case R.id.smoke_4:
                    questionInfoAnswerCOPDSQData.SmokingScore=5;
                    questionInfoAnswerCOPDSQData.smokingAnswer="3";
                    break;
            }
        }else if(group==bmiGroup){
            switch (checkedId){
                case R.id.weight_1:
                    questionInfoAnswerCOPDSQData.WeightIndexScore=7;
                    questionInfoAnswerCOPDSQData.weightIndexAnswer="0";
                    break;
                case R.id.weight_2:
                    questionInfoAnswerCOPDSQData.WeightIndexScore=4;
                    questionInfoAnswerCOPDSQData.weightIndexAnswer="1";
                    break;
                case R.id.weight_3:
                    questionInfoAnswerCOPDSQData.WeightIndexScore=1;
                    questionInfoAnswerCOPDSQData.weightIndexAnswer="2";
                    break;
                case R.id.weight_4:
                    questionInfoAnswerCOPDSQData.WeightIndexScore=0;
                    questionInfoAnswerCOPDSQData.weightIndexAnswer="3";
                    break;
            }
        }else if(group==fourGroup){
            switch (checkedId){
                case R.id.sq_yes_4:
                    questionInfoAnswerCOPDSQData.WhetherCoughScore=5;
                    questionInfoAnswerCOPDSQData.whetherCoughAnswer="0";
                    break;
                case R.id.sq_no_4:
                    questionInfoAnswerCOPDSQData.WhetherCoughScore=0;
                    questionInfoAnswerCOPDSQData.whetherCoughAnswer="1";
                    break;
            }
        }else if(group==qicuGroup){
            switch (checkedId){
                case R.id.qicu_1:
                    questionInfoAnswerCOPDSQData.WhetherShortOfBreathScore=0;
                    questionInfoAnswerCOPDSQData.whetherShortOfBreathAnswer="0";
                    break;
                case R.id.qicu_2:
                    questionInfoAnswerCOPDSQData.WhetherShortOfBreathScore=3;
                    questionInfoAnswerCOPDSQData.whetherShortOfBreathAnswer="1";
                    break;
                case R.id.qicu_3:
                    questionInfoAnswerCOPDSQData.WhetherShortOfBreathScore=6;
                    questionInfoAnswerCOPDSQData.whetherShortOfBreathAnswer="2";
                    break;
            }
        }else if(group==sixGroup){
            switch (checkedId){
                case R.id.sq_yes_6:
                    questionInfoAnswerCOPDSQData.CookingFuelScore=1;
                    questionInfoAnswerCOPDSQData.cookingFuelAnswer="0";
                    break;
                case R.id.sq_no_6:
                    questionInfoAnswerCOPDSQData.CookingFuelScore=0;
                    questionInfoAnswerCOPDSQData.cookingFuelAnswer="1";
                    break;
            }
        }else if(group==sevenGroup){
            switch (checkedId){
                case R.id.sq_yes_7:
                    questionInfoAnswerCOPDSQData.WhetherSickScore=3;
                    questionInfoAnswerCOPDSQData.whetherSickAnswer="0";
                    break;
                case R.id.sq_no_7:
                    questionInfoAnswerCOPDSQData.WhetherSickScore=0;
                    questionInfoAnswerCOPDSQData.whetherSickAnswer="1";
                    break;
            }
        }
        // totalScore is read right after updateScore, so the total shown and the total later
        // submitted reflect this change.
        questionInfoAnswerCOPDSQData.updateScore();
        // Concatenating with "" turns the total into text. If totalScore is an int, passing it
        // straight to setText would select the resource-id overload.
        scoreText.setText(""+questionInfoAnswerCOPDSQData.totalScore);
        scoreTipsText.setText(questionInfoAnswerCOPDSQData.getTipString());
        // Serialising after every change means the submit check always sees the latest state,
        // including changes fired by programmatic checks during a restore.
        answer= JsonUtils.toJson(questionInfoAnswerCOPDSQData);
    }

    @Override
    public void onClick(View view) {
        // Only the submit button is registered with this listener, so submit_id is the single case
        // handled.
        switch (view.getId()){
            case R.id.submit_id:
                // Submission requires a non-blank answer whose JSON text holds each of the keys
                // "a" to "g" (one per question). Otherwise the incomplete-form toast is shown and
                // nothing is sent.
                if(StringUtils.isNotEmptyWithTrim(answer)&&(answer.contains("\"a\""))&&answer.contains("\"b\"")&&answer.contains("\"c\"")&&answer.contains("\"d\"")&&answer.contains("\"e\"")&&answer.contains("\"f\"")&&answer.contains("\"g\"")){
                    // On a first submit id1 may be blank. totalScore is sent as a string,
                    // alongside "1" as used in onResume and "100".
                    volley.changeQuestionInfo(Oranger.getInstance().questionIdData.id1, uid,"1", answer, "" + questionInfoAnswerCOPDSQData.totalScore, "100", new BaseVolley.ResponseListener<QuestionOKData>() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.e(TAG, "onErrorResponse: " + error.getErrorCode() + ":::" + error.getMessage());
                            // As on the fetch path, a failure reply is logged and the toast is
                            // skipped once the fragment has no activity.
                            if (getActivity() != null) Toast.makeText(getActivity(), "提交失败，请稍后重试", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onResponse(Result<QuestionOKData> result) {
                            if (result.data != null) {
                                result.isToast = 1;
                                // A reply that comes after the form was left shows no toast.
                                if (getActivity() != null) Toast.makeText(getActivity(), "提交成功", Toast.LENGTH_SHORT).show();
                                // The returned id is kept so later submits and the next visit of
                                // the form refer to the same record.
                                Oranger.getInstance().questionIdData.id1 = "" + result.data.id;
                            }
                        }
                    });
                }else {
                    Toast.makeText(getActivity(), "请完成问卷再提交", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * The parameter shadows the answer field. The key checks below use this raw server JSON, while
     * the field itself is refilled by onCheckedChanged as each radio is checked.
     */
    private void setAnswerData(String answer){
        Log.e(TAG, "setAnswerData: "+answer );
        // Replaces the working object wholesale and sets the tip from the parsed values before any
        // radio is checked. An empty answer restores nothing and keeps the working object.
        QuestionInfoAnswerCOPDSQData loaded= JsonUtils.fromJson(answer,QuestionInfoAnswerCOPDSQData.class);
        if (loaded == null) return;
        questionInfoAnswerCOPDSQData= loaded;
        scoreTipsText.setText(questionInfoAnswerCOPDSQData.getTipString());
        // A question is restored only when its key appears in the raw JSON and its stored index is
        // not "-1", which marks it as unanswered. The index must be numeric, or parseInt throws,
        // and must name an existing child of the group, since getChildAt(i) is dereferenced right
        // away.
        if(answer.contains("\"a\"")&& !questionInfoAnswerCOPDSQData.ageAnswer.equals("-1")){
            int i=Integer.parseInt(questionInfoAnswerCOPDSQData.ageAnswer);
            // Makes the target button clickable before checking it. check() then fires
            // onCheckedChanged, which writes the same score back into the working object.
            ageGroup.getChildAt(i).setClickable(true);
            switch (i){
                case 0:
                    ageGroup.check(R.id.age_xiaoyu_40);
                    break;
                case 1:
                    ageGroup.check(R.id.age_40);
                    break;
                case 2:
                    ageGroup.check(R.id.age_50);
                    break;
                case 3:
                    ageGroup.check(R.id.age_60);
                    break;
                case 4:
                    ageGroup.check(R.id.age_70);
                    break;
            }
        }
        // Same pattern for the four smoking options. For example, smokingAnswer "2" checks
        // smoke_3, and the listener sets SmokingScore back to 4.
        if(answer.contains("\"b\"")&& !questionInfoAnswerCOPDSQData.smokingAnswer.equals("-1")){
            int i=Integer.parseInt(questionInfoAnswerCOPDSQData.smokingAnswer);
            smokeGroup.getChildAt(i).setClickable(true);
            switch (i){
                case 0:
                    smokeGroup.check(R.id.smoke_1);
                    break;
                case 1:
                    smokeGroup.check(R.id.smoke_2);
                    break;
                case 2:
                    smokeGroup.check(R.id.smoke_3);
                    break;
                case 3:
                    smokeGroup.check(R.id.smoke_4);
                    break;
            }
        }
        // Weight index follows the same pattern. Here index "0" checks weight_1, which scores 7,
        // the highest in this group.
        if(answer.contains("\"c\"")&& !questionInfoAnswerCOPDSQData.weightIndexAnswer.equals("-1")){
            int i=Integer.parseInt(questionInfoAnswerCOPDSQData.weightIndexAnswer);
            bmiGroup.getChildAt(i).setClickable(true);
            switch (i){
                case 0:
                    bmiGroup.check(R.id.weight_1);
                    break;
                case 1:
                    bmiGroup.check(R.id.weight_2);
                    break;
                case 2:
                    bmiGroup.check(R.id.weight_3);
                    break;
                case 3:
                    bmiGroup.check(R.id.weight_4);
                    break;
            }
        }
        // Two-option question: index "0" checks sq_yes_4 and index "1" checks sq_no_4, the same
        // mapping onCheckedChanged writes.
        if(answer.contains("\"d\"")&& !questionInfoAnswerCOPDSQData.whetherCoughAnswer.equals("-1")){
            int i=Integer.parseInt(questionInfoAnswerCOPDSQData.whetherCoughAnswer);
            fourGroup.getChildAt(i).setClickable(true);
            switch (i){
                case 0:
                    fourGroup.check(R.id.sq_yes_4);
                    break;
                case 1:
                    fourGroup.check(R.id.sq_no_4);
                    break;
            }
        }
        // Three options: indexes "0" to "2" map to qicu_1 to qicu_3, which score 0, 3 and 6 in
        // onCheckedChanged.
        if(answer.contains("\"e\"")&& !questionInfoAnswerCOPDSQData.whetherShortOfBreathAnswer.equals("-1")){
            int i=Integer.parseInt(questionInfoAnswerCOPDSQData.whetherShortOfBreathAnswer);
            qicuGroup.getChildAt(i).setClickable(true);
            switch (i){
                case 0:
                    qicuGroup.check(R.id.qicu_1);
                    break;
                case 1:
                    qicuGroup.check(R.id.qicu_2);
                    break;
                case 2:
                    qicuGroup.check(R.id.qicu_3);
                    break;
            }
        }
        // Yes/no question keyed "f". Restoring "0" checks sq_yes_6 and sets CookingFuelScore to 1
        // through the listener.
        if(answer.contains("\"f\"")&& !questionInfoAnswerCOPDSQData.cookingFuelAnswer.equals("-1")){
            int i=Integer.parseInt(questionInfoAnswerCOPDSQData.cookingFuelAnswer);
            sixGroup.getChildAt(i).setClickable(true);
            switch (i){
                case 0:
                    sixGroup.check(R.id.sq_yes_6);
                    break;
                case 1:
                    sixGroup.check(R.id.sq_no_6);
                    break;
            }
        }
        // Last question, keyed "g". Once every present key is restored, answer holds the full
        // JSON, so a later onResume will not refetch.
        if(answer.contains("\"g\"")&& !questionInfoAnswerCOPDSQData.whetherSickAnswer.equals("-1")){
            int i=Integer.parseInt(questionInfoAnswerCOPDSQData.whetherSickAnswer);
            sevenGroup.getChildAt(i).setClickable(true);
            switch (i){
                case 0:
                    sevenGroup.check(R.id.sq_yes_7);
                    break;
                case 1:
                    sevenGroup.check(R.id.sq_no_7);
                    break;
            }
        }
    }
}
