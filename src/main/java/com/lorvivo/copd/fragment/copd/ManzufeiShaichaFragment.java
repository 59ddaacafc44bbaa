/*
 * Collects answers to questionnaire "2" for one uid through five radio groups, keeps them in a
 * QuestionInfoAnswerManzufeiData model and submits them through BaseVolley. onCreate reads uid and
 * patient_info from the arguments, and onViewCreated wires the listeners and copies any stored
 * record id for "2" into the shared Oranger.getInstance().questionIdData.id2. onResume fetches
 * that record while no answer exists yet and restores the radio selections through setAnswerData,
 * whose check calls fire onCheckedChanged like a user tap. onCheckedChanged maps each choice to a
 * code and a score, refreshes the total and rebuilds the answer JSON that onClick submits. A
 * successful submit writes the returned id back into id2.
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
import com.lorvivo.copd.data.copd.QuestionInfoAnswerManzufeiData;
import com.lorvivo.copd.data.copd.QuestionInfoData;
import com.lorvivo.copd.data.copd.QuestionOKData;
import com.lorvivo.copd.fragment.BaseFragment;
import com.lorvivo.copd.net.BaseVolley;
import com.lorvivo.copd.utils.JsonUtils;
import com.lorvivo.copd.utils.StringUtils;

/**
 * Questionnaire "2": five radio groups, each choice storing an answer code (keys a to e) and a
 * per-question score in the model, which is then serialized into answer for submission.
 */
public class ManzufeiShaichaFragment extends BaseFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    private static final String TAG = "ManzufeiShaichaFragment";
    private TextView scoreText;
    private TextView scoreTipsText;
    private RadioGroup qiduanGroup;
    private RadioGroup twoGroup;
    private RadioGroup threeGroup;
    private RadioGroup fourGroup;
    private RadioGroup fiveGroup;
    private BaseVolley volley;
    private TextView submitBtn;
    /**
     * onCreate replaces this default with the patient_info argument, and onViewCreated reads its
     * question map, so that argument is required.
     */
    private PatientInfoData patientInfoData = new PatientInfoData();
    /**
     * Holds each question's answer code, its score and the total; setAnswerData replaces the whole
     * object when a stored answer parses, and onCheckedChanged then edits it field by field.
     */
    QuestionInfoAnswerManzufeiData questionInfoAnswerManzufeiData = new QuestionInfoAnswerManzufeiData();
    private String uid;
    /**
     * JSON of the model, null until the first onCheckedChanged; it gates the refetch in onResume
     * and the submission in onClick.
     */
    private String answer;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both arguments are read once here, so a caller must put uid and patient_info into the
        // bundle before the fragment is added.
        uid = getArguments().getString("uid");
        patientInfoData = (PatientInfoData) getArguments().getSerializable("patient_info");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With a null parent the layout's root loses its layout_* attributes and is not attached
        // here; the fragment manager adds it to the container.
        return inflater.inflate(R.layout.copd_fragment_manzufei_shaicha,null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Kept in a field because onResume and onClick both issue requests through it.
        volley = BaseVolley.getInstance(getActivity());
        scoreText = (TextView) view.findViewById(R.id.manzufei_score_id);
        scoreTipsText = (TextView) view.findViewById(R.id.manzufei_score_tips_text);
        qiduanGroup = (RadioGroup) view.findViewById(R.id.qiduan_radio_group);
        twoGroup = (RadioGroup) view.findViewById(R.id.two_radio_group);
        threeGroup = (RadioGroup) view.findViewById(R.id.three_radio_group);
        fourGroup = (RadioGroup) view.findViewById(R.id.manzufei_four_radio_group);
        fiveGroup = (RadioGroup) view.findViewById(R.id.five_radio_group);
        submitBtn = (TextView) view.findViewById(R.id.manzufei_submit_btn);

        submitBtn.setOnClickListener(this);
        // One listener serves all five groups; onCheckedChanged tells them apart by comparing the
        // group reference.
        qiduanGroup.setOnCheckedChangeListener(this);
        twoGroup.setOnCheckedChangeListener(this);
        threeGroup.setOnCheckedChangeListener(this);
        fourGroup.setOnCheckedChangeListener(this);
        fiveGroup.setOnCheckedChangeListener(this);
        // id2 changes only when the patient's question map has key "2"; otherwise it keeps
        // whatever value the shared Oranger object already holds, for example from an earlier
        // submit.
        if (patientInfoData.question != null)
            if (patientInfoData.question.containsKey("2")) Oranger.getInstance().questionIdData.id2 = patientInfoData.question.get("2").id;

    }

    @Override
    public void onResume() {
        super.onResume();
        // Without a stored id nothing is fetched and the form starts blank. Once answers are on the
        // form (chosen or restored), a later resume keeps them instead of refetching.
        if (answer == null && StringUtils.isNotEmptyWithTrim(Oranger.getInstance().questionIdData.id2)){
            // The request is keyed by the stored record id, the uid and the questionnaire number
            // "2", the same three values the submit sends.
            volley.getQuestionInfo(Oranger.getInstance().questionIdData.id2, uid, "2", new BaseVolley.ResponseListener<QuestionInfoData>() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e(TAG, "onErrorResponse: "+error.getErrorCode()+":::"+error.getMessage() );
                    // The null check skips the toast when the reply arrives after the fragment has
                    // left its activity.
                    if (getActivity() != null) Toast.makeText(getActivity(),R.string.request_error_message,Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onResponse(Result<QuestionInfoData> response) {
                    if (response.data != null){
                        response.isToast = 1;
                        // The server's score is shown first; if restoring changes any selection,
                        // onCheckedChanged then replaces it with the total recomputed by the
                        // model.
                        scoreText.setText(response.data.score);
                        String answer = response.data.answer;
                        Log.e(TAG, "onResponse: "+answer );
                        // The outer answer field is not set here; it is filled only when a
                        // restored check fires onCheckedChanged.
                        setAnswerData(answer);
                    }
                }
            });
        }
    }

    /**
     * Parses the stored answer JSON, replacing the local model, and restores each radio selection.
     * An empty answer restores nothing and keeps the local model.
     * Each code is both the position passed to getChildAt and the switch key. A code at or beyond
     * the group's child count makes getChildAt return null and throws, and a non-numeric code
     * throws NumberFormatException from parseInt.
     */
    private void setAnswerData(String answer){
        Log.e(TAG, "setAnswerData: "+answer );
        QuestionInfoAnswerManzufeiData loaded = JsonUtils.fromJson(answer, QuestionInfoAnswerManzufeiData.class);
        if (loaded == null) return;
        questionInfoAnswerManzufeiData = loaded;

        // The tip comes from the loaded model before any group is checked; the checks that follow
        // refresh it again.
        scoreTipsText.setText(questionInfoAnswerManzufeiData.getTipString());
        // The key is searched in the raw JSON text, so a stored answer lacking "a" leaves this
        // group untouched, and a code of "-1" is skipped, leaving the group unchecked.
        if (answer.contains("\"a\"")){
            if (!questionInfoAnswerManzufeiData.shortnessOfBreathAnswer.equals("-1")){
                int shortnessofbreath = Integer.parseInt(questionInfoAnswerManzufeiData.shortnessOfBreathAnswer);
                qiduanGroup.getChildAt(shortnessofbreath).setClickable(true);
                // Example: a stored code "2" checks qiduan_3, which fires onCheckedChanged and
                // writes score 1 and code "2" back, so the score shown comes from the local table
                // and not from the stored one.
                switch (shortnessofbreath){
                    case 0:
                        qiduanGroup.check(R.id.qiduan_1);
                        break;
                    case 1:
                        qiduanGroup.check(R.id.qiduan_2);
                        break;
                    case 2:
                        qiduanGroup.check(R.id.qiduan_3);
                        break;
                    case 3:
                        qiduanGroup.check(R.id.qiduan_4);
                        break;
                    case 4:
                        qiduanGroup.check(R.id.qiduan_5);
                        break;
                }
            }
        }
        if (answer.contains("\"b\"")){
            if (!questionInfoAnswerManzufeiData.coughAnswer.equals("-1")){
                int cough = Integer.parseInt(questionInfoAnswerManzufeiData.coughAnswer);
                // Codes 0 to 4 map in order to two_1 to two_5; a code beyond 4 makes the switch
                // check nothing.
                twoGroup.getChildAt(cough).setClickable(true);
                switch (cough){
                    case 0:
                        twoGroup.check(R.id.two_1);
                        break;
                    case 1:
                        twoGroup.check(R.id.two_2);
                        break;
                    case 2:
                        twoGroup.check(R.id.two_3);
                        break;
                    case 3:
                        twoGroup.check(R.id.two_4);
                        break;
                    case 4:
                        twoGroup.check(R.id.two_5);
                        break;
                }
            }
        }
        if (answer.contains("\"c\"")){
            if (!questionInfoAnswerManzufeiData.dailyLifeAnswer.equals("-1")){
                // Same pattern as the other groups: codes 0 to 4 select three_1 to three_5.
                int ability = Integer.parseInt(questionInfoAnswerManzufeiData.dailyLifeAnswer);
                threeGroup.getChildAt(ability).setClickable(true);
                switch (ability){
                    case 0:
                        threeGroup.check(R.id.three_1);
                        break;
                    case 1:
                        threeGroup.check(R.id.three_2);
                        break;
                    case 2:
                        threeGroup.check(R.id.three_3);
                        break;
                    case 3:
                        threeGroup.check(R.id.three_4);
                        break;
                    case 4:
                        threeGroup.check(R.id.three_5);
                        break;
                }
            }
        }
        if (answer.contains("\"d\"")){
            if (!questionInfoAnswerManzufeiData.smokedAtLeast100Answer.equals("-1")){
                int status = Integer.parseInt(questionInfoAnswerManzufeiData.smokedAtLeast100Answer);
                fourGroup.getChildAt(status).setClickable(true);
                // Here code 1 selects sq_yes_4 and code 2 selects sq_not_know_4, matching
                // onCheckedChanged, which writes "1" for yes and "2" for not known, so codes
                // survive a save and reload.
                switch (status){
                    case 0:
                        fourGroup.check(R.id.sq_no_4);
                        break;
                    case 1:
                        fourGroup.check(R.id.sq_yes_4);
                        break;
                    case 2:
                        fourGroup.check(R.id.sq_not_know_4);
                        break;
                }
            }
        }
        if (answer.contains("\"e\"")){
            if (!questionInfoAnswerManzufeiData.ageAnswer.equals("-1")){
                int age = Integer.parseInt(questionInfoAnswerManzufeiData.ageAnswer);
                fiveGroup.getChildAt(age).setClickable(true);
                // This group has four choices, so only codes 0 to 3 select a button.
                switch (age){
                    case 0:
                        fiveGroup.check(R.id.five_0);
                        break;
                    case 1:
                        fiveGroup.check(R.id.five_1);
                        break;
                    case 2:
                        fiveGroup.check(R.id.five_2);
                        break;
                    case 3:
                        fiveGroup.check(R.id.five_3);
                        break;
                }
            }

        }

    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // The groups are compared by reference, so only the five fields assigned in onViewCreated
        // are recognised.
        if (radioGroup == qiduanGroup){
            switch (checkedId){
                // Scores by choice here run 0, 0, 1, 2, 2; the answer code is the choice's
                // position and is kept apart from its score.
                case R.id.qiduan_1:// 0
                    questionInfoAnswerManzufeiData.ShortnessOfBreathScore = 0;
                    questionInfoAnswerManzufeiData.shortnessOfBreathAnswer = "0";
                    break;
                case R.id.qiduan_2:// 1
                    questionInfoAnswerManzufeiData.ShortnessOfBreathScore = 0;
                    questionInfoAnswerManzufeiData.shortnessOfBreathAnswer = "1";
                    break;
                case R.id.qiduan_3:// 2
                    questionInfoAnswerManzufeiData.ShortnessOfBreathScore = 1;
                    questionInfoAnswerManzufeiData.shortnessOfBreathAnswer = "2";
                    break;
                case R.id.qiduan_4:// 3
                    questionInfoAnswerManzufeiData.ShortnessOfBreathScore = 2;
                    questionInfoAnswerManzufeiData.shortnessOfBreathAnswer = "3";
                    break;
                case R.id.qiduan_5:// 4
                    questionInfoAnswerManzufeiData.ShortnessOfBreathScore = 2;
                    questionInfoAnswerManzufeiData.shortnessOfBreathAnswer = "4";
                    break;
            }
        }else if (radioGroup == twoGroup){
            // Scores by choice run 0, 0, 1, 1, 2.
            switch (checkedId){
                case R.id.two_1:
                    questionInfoAnswerManzufeiData.CoughScore = 0;
                    questionInfoAnswerManzufeiData.coughAnswer = "0";
                    break;
                case R.id.two_2:
                    questionInfoAnswerManzufeiData.CoughScore = 0;
                    questionInfoAnswerManzufeiData.coughAnswer = "1";
                    break;
                case R.id.two_3:
                    questionInfoAnswerManzufeiData.CoughScore = 1;
                    questionInfoAnswerManzufeiData.coughAnswer = "2";
                    break;
                case R.id.two_4:
                    questionInfoAnswerManzufeiData.CoughScore = 1;
                    questionInfoAnswerManzufeiData.coughAnswer = "3";
                    break;
                case R.id.two_5:
                    questionInfoAnswerManzufeiData.CoughScore = 2;
                    questionInfoAnswerManzufeiData.coughAnswer = "4";
                    break;
            }
        }else if (radioGroup == threeGroup){
            // Scores by choice run 0, 0, 0, 1, 2; only the last two choices add to the total.
            switch (checkedId){
                case R.id.three_1:
                    questionInfoAnswerManzufeiData.DailyLifeScore = 0;
                    questionInfoAnswerManzufeiData.dailyLifeAnswer = "0";
                    break;
                case R.id.three_2:
                    questionInfoAnswerManzufeiData.DailyLifeScore = 0;
                    questionInfoAnswerManzufeiData.dailyLifeAnswer = "1";
                    break;
                case R.id.three_3:
                    questionInfoAnswerManzufeiData.DailyLifeScore = 0;
                    questionInfoAnswerManzufeiData.dailyLifeAnswer = "2";
                    break;
                case R.id.three_4:
                    questionInfoAnswerManzufeiData.DailyLifeScore = 1;
                    questionInfoAnswerManzufeiData.dailyLifeAnswer = "3";
                    break;
                case R.id.three_5:
                    questionInfoAnswerManzufeiData.DailyLifeScore = 2;
                    questionInfoAnswerManzufeiData.dailyLifeAnswer = "4";
                    break;
            }
        }else if (radioGroup == fourGroup){
            // Only yes scores, with 2; no and not known both score 0. The codes follow the restore
            // order 0, 1, 2, not the order of these cases.
            switch (checkedId){
                case R.id.sq_no_4:
                    questionInfoAnswerManzufeiData.SmokedAtLeast100Score = 0;
                    questionInfoAnswerManzufeiData.smokedAtLeast100Answer = "0";
                    break;
                case R.id.sq_not_know_4:
                    questionInfoAnswerManzufeiData.SmokedAtLeast100Score = 0;
                    questionInfoAnswerManzufeiData.smokedAtLeast100Answer = "2";
                    break;
                case R.id.sq_yes_4:
                    questionInfoAnswerManzufeiData.SmokedAtLeast100Score = 2;
                    questionInfoAnswerManzufeiData.smokedAtLeast100Answer = "1";
                    break;
            }
        }else if (radioGroup == fiveGroup){
            // Scores rise by choice: 0, 0, 3, 6. Example: choosing five_3 sets AgeScore 6 and code
            // "3".
            switch (checkedId){
                case R.id.five_0:
                    questionInfoAnswerManzufeiData.AgeScore = 0;
                    questionInfoAnswerManzufeiData.ageAnswer = "0";
                    break;
                case R.id.five_1:
                    questionInfoAnswerManzufeiData.AgeScore = 0;
                    questionInfoAnswerManzufeiData.ageAnswer = "1";
                    break;
                case R.id.five_2:
                    questionInfoAnswerManzufeiData.AgeScore = 3;
                    questionInfoAnswerManzufeiData.ageAnswer = "2";
                    break;
                case R.id.five_3:
                    questionInfoAnswerManzufeiData.AgeScore = 6;
                    questionInfoAnswerManzufeiData.ageAnswer = "3";
                    break;
            }
        }
        // Runs after every change in any group. totalScore is then shown as the total and the tip
        // text is refreshed.
        questionInfoAnswerManzufeiData.updateScore();
        scoreText.setText(questionInfoAnswerManzufeiData.totalScore+"");
        scoreTipsText.setText(questionInfoAnswerManzufeiData.getTipString());

        // The JSON is rebuilt after every change, even one whose checkedId matches no case, and
        // restored checks count too, so a restore also fills answer and stops onResume from
        // fetching again.
        answer = JsonUtils.toJson(questionInfoAnswerManzufeiData);
    }

    @Override
    public void onClick(View view) {
        // Only the submit button uses this listener, so every other id falls through without
        // action.
        switch (view.getId()){
            case R.id.manzufei_submit_btn:
                // Submits only once answer has been built and its serialized text holds each
                // question's key "a" to "e". It sends the current totalScore as text together with
                // the id held in Oranger.
                if (StringUtils.isNotEmptyWithTrim(answer) && answer.contains("\"a\"") && answer.contains("\"b\"") && answer.contains("\"c\"") && answer.contains("\"d\"") && answer.contains("\"e\""))
                volley.changeQuestionInfo(Oranger.getInstance().questionIdData.id2, uid, "2", answer, questionInfoAnswerManzufeiData.totalScore + "", "100", new BaseVolley.ResponseListener<QuestionOKData>() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e(TAG, "onErrorResponse: "+error.getErrorCode()+":::"+error.getMessage() );
                        // Like the fetch error, it shows the toast only while the fragment is
                        // still in an activity.
                        if (getActivity() != null) Toast.makeText(getActivity(),"提交失败，请稍后重试",Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(Result<QuestionOKData> response) {
                        if (response.data != null){
                            response.isToast = 1;
                            // A reply that comes after the form was left shows no toast.
                            if (getActivity() != null) Toast.makeText(getActivity(),"提交成功",Toast.LENGTH_SHORT).show();
                            // Storing the returned id makes later submits and the next visit of
                            // the form refer to this saved record.
                            Oranger.getInstance().questionIdData.id2 =response.data.id+"";
                        }
                    }
                });
                else Toast.makeText(getActivity(),"请完成问卷再提交",Toast.LENGTH_SHORT).show();
                // On an incomplete form, the toast in the else branch is the only result, and
                // nothing is sent.
                break;
        }
    }
}
