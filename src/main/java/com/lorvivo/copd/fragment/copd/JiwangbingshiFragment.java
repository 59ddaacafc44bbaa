/*
 * Shows and edits one patient's answer to question "4" as a form of switches, number dialogs and
 * tag groups, all backed by one JiwangbingshiAnswerData model. Switch changes and dialog results
 * write into that model as the user acts. On submit, getAnswerData copies the shown texts and tag
 * selections back into the model and turns it into JSON. On resume, if the shared Oranger id for
 * question "4" is set and no answer has been applied yet, the stored JSON is fetched and
 * setAnswerData pushes it onto the controls. A successful submit stores the returned id in that
 * same shared slot, so later submits pass it.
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
import com.lorvivo.copd.data.copd.DiseaseItemInfo;
import com.lorvivo.copd.data.copd.JiwangbingshiAnswerData;
import com.lorvivo.copd.data.copd.PatientInfoData;
import com.lorvivo.copd.data.copd.QuestionInfoData;
import com.lorvivo.copd.data.copd.QuestionOKData;
import com.lorvivo.copd.fragment.BaseFragment;
import com.lorvivo.copd.net.BaseVolley;
import com.lorvivo.copd.utils.JsonUtils;
import com.lorvivo.copd.utils.StringUtils;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Serves as the one click listener and the one checked-change listener for all its views. onClick
 * tells sources apart by view id, and onCheckedChanged tells them apart by comparing the button
 * with each switch field.
 */
public class JiwangbingshiFragment extends BaseFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private static final String TAG = "JiwangbingshiFragment";
    /**
     * Patient id taken from the "uid" argument and sent with both the fetch and the submit
     * request.
     */
    private String uid;
    /**
     * Read from the "patient_info" argument. It is used only to seed the shared id for question
     * "4" when its question map has that key.
     */
    private PatientInfoData patientInfoData;
    /**
     * Request helper shared by the fetch in onResume and the submit in onClick.
     */
    private BaseVolley volley;

    /**
     * One switch per yes/no item. onCheckedChanged maps each to its 0/1 flag in the answer model,
     * and setAnswerData sets each from a loaded answer.
     */
    private Switch feiCheckSwitch;
    private Switch isManzufeiSwitch;
    private Switch smokeSwitch;
    private Switch guilvSmokeSwitch;
    private Switch fenchenSwitch;
    private Switch huawuSwitch;
    private Switch shenranSwitch;
    private Switch ertongHuxiJibingSwitch;
    private Switch huxiJibingSwitch;
    private Switch xinxueguanSwitch;
    private Switch jingshenSwitch;
    private Switch mianyiSwitch;
    private Switch neifenmiSwitch;
    private Switch xueyeSwitch;

    /**
     * Sections that onCheckedChanged and setAnswerData show or hide together with their switch.
     */
    private View guilvSmokeLayout;
    private View fenchenLayout;
    private View huawuLayout;
    private View shenranLayout;
    private View ertongJibingLayout;
    /**
     * Tap targets that open the input dialogs in onClick. No code here sets their visibility
     * directly.
     */
    private View daySmokeCountLayout;
    private View yanlingLayout;
    private View fenchenTextLayout;
    private View huawuTextLayout;
    private View shenranTextLayout;
    private View ertongJibingTextLayout;
    private View otherJibingTextLayout;

    /**
     * Texts that show entered values. getAnswerData parses them back into numbers, so the formats
     * written here, in the dialogs and in setAnswerData, must stay parseable.
     */
    private TextView daySmokeCountText;
    private TextView yanlingText;
    private TextView allSmokeCountText;
    private TextView fenchenTimeText;
    private TextView huawuTimeText;
    private TextView shenranTimeText;
    private TextView ertongJibingTimeText;
    private TextView otherJibingText;
    /**
     * Submit control. onClick routes it to getAnswerData and then to the upload.
     */
    private TextView submitBtn;

    //呼吸系统疾病
    private TagFlowLayout huxiTagFlowLayout;
    /**
     * Selected tag indices for the respiratory group. Each OnSelectListener call replaces it with
     * the layout's set, and setAnswerData adds to it. The other five groups follow the same
     * pattern of layout, index set, option list and adapter.
     */
    private Set<Integer> huxiSet;
    /**
     * Option labels. A label's position is both its tag index and its slot in the group's
     * "|"-separated value string.
     */
    private ArrayList<String> huxiJibingLists ;
    private TagAdapter huxiTagAdapter;
    private TagFlowLayout xinxueguanTagLayout;
    private Set<Integer> xinxueguanSet;
    private ArrayList<String> xinxueguanJibingLists;
    private TagAdapter xinxueguanTagAdapter;
    private TagFlowLayout jingshenTagLayout;
    private Set<Integer> jingshenSet;
    private ArrayList<String> jingshenJibingLists;
    private TagAdapter jingshenTagAdapter;
    private TagFlowLayout mianyiTagLayout;
    private Set<Integer> mianyiSet;
    private ArrayList<String> mianyiJibingLists;
    private TagAdapter mianyiTagAdapter;
    private TagFlowLayout neifenmiTagLayout;
    private Set<Integer> neifenmiSet;
    private ArrayList<String> neifenmiJibingLists;
    private TagAdapter neifenmiTagAdapter;
    private TagFlowLayout xueyeTagLayout;
    private Set<Integer> xueyeSet;
    private ArrayList<String> xueyeJibingLists;
    private TagAdapter xueyeTagAdapter;

    /**
     * The one answer model shared by the switches, dialogs, load and submit. setAnswerData
     * replaces it whole when stored JSON parses.
     */
    private JiwangbingshiAnswerData jiwangbingshiAnswerData = new JiwangbingshiAnswerData();

    /**
     * Loading overlay shown during the fetch in onResume.
     */
    private RelativeLayout rl_loading;
    private ProgressBar loading;
    /**
     * Set once a stored answer is on the form, so a later resume keeps the user's changes.
     */
    private boolean answerLoaded;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates the form layout without attaching it. The fragment framework adds the returned
        // view to its container.
        return inflater.inflate(R.layout.copd_fragment_bscj_jiwangbingshi, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Expects arguments to be set, with "uid" as a string and "patient_info" as a serialized
        // PatientInfoData. patientInfoData is dereferenced a few steps later.
        this.uid = getArguments().getString("uid");
        this.patientInfoData = (PatientInfoData) getArguments().getSerializable("patient_info");
        volley = BaseVolley.getInstance(getActivity());
        // Order matters here. The option lists must exist before setJibingAdapter wraps them, and
        // findIds must bind the views before setListener and setJibingAdapter use them.
        initJibingData();
        findIds(view);
        setListener();
        setJibingAdapter();
        // Seeds the shared id for question "4" from the patient record so that onResume can fetch
        // the stored answer. When the key is absent, the slot keeps whatever value it held before.
        if (patientInfoData.question != null && patientInfoData.question.containsKey("4")) {
            Oranger.getInstance().questionIdData.id4 = patientInfoData.question.get("4").id;
        }
    }

    /**
     * Makes both the overlay and its progress bar visible. hideLoading changes only the overlay,
     * so the progress bar keeps the visibility set here.
     */
    public void showLoading(){
        rl_loading.setVisibility(View.VISIBLE);
        loading.setVisibility(View.VISIBLE);

    }

    public void hideLoading(){
        rl_loading.setVisibility(View.GONE);
    }



    /**
     * Loads the saved answer on resume once an id for question "4" is known, until a stored answer
     * is on the form. On a new record nothing is fetched, and the form keeps its defaults.
     */
    @Override
    public void onResume() {
        super.onResume();
        // The stored answer is fetched only while none has been applied. Once setAnswerData
        // finishes or a submit succeeds, answerLoaded stays true, and returning to this fragment
        // keeps the form as edited.
        if (!answerLoaded && StringUtils.isNotEmptyWithTrim(Oranger.getInstance().questionIdData.id4)) {
            showLoading();
            // Fetches question "4" for this patient under the shared id. The overlay stays up
            // until one of the two handlers below hides it.
            volley.getQuestionInfo(Oranger.getInstance().questionIdData.id4, uid, "4", new BaseVolley.ResponseListener<QuestionInfoData>() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Logs the error, frees the form and says the load failed.
                    Log.e(TAG, "onErrorResponse: " + error.getErrorCode() + ":::" + error.getMessage());
                    hideLoading();
                    // The activity is checked first because the fragment may be detached by the
                    // time the error arrives.
                    if (getActivity() != null) Toast.makeText(getActivity(),R.string.request_error_message,Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onResponse(Result<QuestionInfoData> result) {
                    // A response without data applies nothing and leaves answerLoaded false, so
                    // the next resume fetches again.
                    if (null != result.data) {
                        result.isToast = 1;
                        // result.data.answer is the stored answer as a JSON string.
                        setAnswerData(result.data.answer);
                    }
                    hideLoading();
                }
            });
        }
    }

    /**
     * Parses the stored JSON into a new model, then drives every control from it. The switch
     * listeners are already registered, so each setChecked that changes a switch's state also runs
     * onCheckedChanged. That call writes the flag back into the new model and sets the section's
     * visibility.
     */
    private void setAnswerData(String json){
        Log.e(TAG, "setAnswerData: "+json);
        JiwangbingshiAnswerData loaded = JsonUtils.fromJson(json,JiwangbingshiAnswerData.class);
        // A null parse result keeps the current model and restores nothing; onResponse hides the
        // overlay.
        if (loaded == null){
            return;
        }
        this.jiwangbingshiAnswerData = loaded;
        if(jiwangbingshiAnswerData.hadLungFunctionTest == 1){
            feiCheckSwitch.setChecked(true);
        }else{
            feiCheckSwitch.setChecked(false);
        }
        if(jiwangbingshiAnswerData.diagnosedCopd == 1){
            isManzufeiSwitch.setChecked(true);
        }else{
            isManzufeiSwitch.setChecked(false);
        }
        // Smoking details are shown only when smokingStatus is 1. Otherwise the daily count,
        // smoking-age and total texts keep whatever they showed before.
        if(jiwangbingshiAnswerData.smokeInfo.smokingStatus == 1){
            smokeSwitch.setChecked(true);
            guilvSmokeLayout.setVisibility(View.VISIBLE);
            // Prefixing "" turns the int into text. TextView.setText with a bare int would treat
            // it as a string resource id.
            daySmokeCountText.setText(""+jiwangbingshiAnswerData.smokeInfo.cigarettesPerDay);
            // The text format "years年months" must match the split on "年" in getAnswerData. For
            // example, smokeInfo.yearsSmoked = 3 and smokeInfo.extraMonthsSmoked = 6 give "3年6".
            yanlingText.setText(jiwangbingshiAnswerData.smokeInfo.yearsSmoked+"年"+jiwangbingshiAnswerData.smokeInfo.extraMonthsSmoked);
            if(jiwangbingshiAnswerData.smokeInfo.smokingFrequency ==1){
                guilvSmokeSwitch.setChecked(true);
            }else{
                guilvSmokeSwitch.setChecked(false);
            }
            // Recomputes smokeInfo.total from the loaded smoking fields before showing it, rather
            // than trusting any stored total.
            jiwangbingshiAnswerData.smokeInfo.updateAverageCigaret();
            allSmokeCountText.setText(""+jiwangbingshiAnswerData.smokeInfo.total);
        }else{
            smokeSwitch.setChecked(false);
            guilvSmokeLayout.setVisibility(View.GONE);
        }
        // Each exposure group follows the same steps. When enable is 1, the switch is checked, the
        // years section is shown, and the years are written as plain digits, the form
        // getAnswerData parses back.
        if(jiwangbingshiAnswerData.dustExposure.enable ==1){
            fenchenSwitch.setChecked(true);
            fenchenLayout.setVisibility(View.VISIBLE);
            fenchenTimeText.setText(""+jiwangbingshiAnswerData.dustExposure.years);
        }else{
            fenchenSwitch.setChecked(false);
            fenchenLayout.setVisibility(View.GONE);
        }
        if(jiwangbingshiAnswerData.chemicalExposure.enable ==1){
            huawuSwitch.setChecked(true);
            huawuLayout.setVisibility(View.VISIBLE);
            huawuTimeText.setText(""+jiwangbingshiAnswerData.chemicalExposure.years);
        }else{
            huawuSwitch.setChecked(false);
            huawuLayout.setVisibility(View.GONE);
        }
        if(jiwangbingshiAnswerData.biomassFuelExposure.enable ==1){
            shenranSwitch.setChecked(true);
            shenranLayout.setVisibility(View.VISIBLE);
            shenranTimeText.setText(""+jiwangbingshiAnswerData.biomassFuelExposure.years);
        }else{
            shenranSwitch.setChecked(false);
            shenranLayout.setVisibility(View.GONE);
        }
        if(jiwangbingshiAnswerData.childhoodLowerRespiratoryInfection.enable ==1){
            ertongHuxiJibingSwitch.setChecked(true);
            ertongJibingLayout.setVisibility(View.VISIBLE);
            // Written as "begin-end", for example beginYear 3 and endYear 6 give "3-6".
            // getAnswerData splits this text on "-".
            ertongJibingTimeText.setText(jiwangbingshiAnswerData.childhoodLowerRespiratoryInfection.beginYear+"-"+jiwangbingshiAnswerData.childhoodLowerRespiratoryInfection.endYear);
        }else{
            ertongHuxiJibingSwitch.setChecked(false);
            ertongJibingLayout.setVisibility(View.GONE);
        }

        // When hasDisease is 1, each of the six groups is restored from its own enable flag.
        // Otherwise all six are unchecked and hidden, whatever their stored flags say.
        if(jiwangbingshiAnswerData.hasDisease == 1){
            if(jiwangbingshiAnswerData.respiratoryDiseases.enable==1){
                huxiJibingSwitch.setChecked(true);
                huxiTagFlowLayout.setVisibility(View.VISIBLE);
                // respiratoryDiseases.value is a "|"-separated list with one slot per option, in
                // the order of huxiJibingLists. A "1" at slot n selects tag n. For example,
                // "0|1|0|0|0|0|0|0|0" selects index 1. Only "1" counts as selected. The set is
                // added to, not cleared, so indices from an earlier load remain.
                String[] split = jiwangbingshiAnswerData.respiratoryDiseases.value.split("\\|");
                for(int i=0;i<split.length;i++){
                    if(split[i].equals("1")){
                        huxiSet.add(i);
                    }
                }
                // Hands the index set to the adapter so those tags render as selected.
                huxiTagAdapter.setSelectedList(huxiSet);
            }else{
                huxiJibingSwitch.setChecked(false);
                huxiTagFlowLayout.setVisibility(View.GONE);
            }
            if(jiwangbingshiAnswerData.cardiovascularDiseases.enable == 1){
                xinxueguanSwitch.setChecked(true);
                xinxueguanTagLayout.setVisibility(View.VISIBLE);
                // Same slot rule as the respiratory group, here with six slots. For example,
                // "1|0|0|0|1|0" selects indices 0 and 4.
                String[] split = jiwangbingshiAnswerData.cardiovascularDiseases.value.split("\\|");
                for(int i=0;i<split.length;i++){
                    if(split[i].equals("1")){
                        xinxueguanSet.add(i);
                    }
                }
                xinxueguanTagAdapter.setSelectedList(xinxueguanSet);
            }else{
                xinxueguanSwitch.setChecked(false);
                xinxueguanTagLayout.setVisibility(View.GONE);
            }
            if(jiwangbingshiAnswerData.mentalDiseases.enable==1){
                jingshenSwitch.setChecked(true);
                jingshenTagLayout.setVisibility(View.VISIBLE);
                String[] split = jiwangbingshiAnswerData.mentalDiseases.value.split("\\|");
                for(int i=0;i<split.length;i++){
                    if(split[i].equals("1")){
                        jingshenSet.add(i);
                    }
                }
                jingshenTagAdapter.setSelectedList(jingshenSet);
            }else{
                jingshenSwitch.setChecked(false);
                jingshenTagLayout.setVisibility(View.GONE);
            }
            if(jiwangbingshiAnswerData.immuneDiseases.enable==1){
                mianyiSwitch.setChecked(true);
                mianyiTagLayout.setVisibility(View.VISIBLE);
                String[] split = jiwangbingshiAnswerData.immuneDiseases.value.split("\\|");
                for(int i=0;i<split.length;i++){
                    if(split[i].equals("1")){
                        mianyiSet.add(i);
                    }
                }
                mianyiTagAdapter.setSelectedList(mianyiSet);
            }else{
                mianyiSwitch.setChecked(false);
                mianyiTagLayout.setVisibility(View.GONE);
            }
            if(jiwangbingshiAnswerData.endocrineDiseases.enable==1){
                neifenmiSwitch.setChecked(true);
                neifenmiTagLayout.setVisibility(View.VISIBLE);
                String[] split = jiwangbingshiAnswerData.endocrineDiseases.value.split("\\|");
                for(int i=0;i<split.length;i++){
                    if(split[i].equals("1")){
                        neifenmiSet.add(i);
                    }
                }

                neifenmiTagAdapter.setSelectedList(neifenmiSet);

            }else{
                neifenmiSwitch.setChecked(false);
                neifenmiTagLayout.setVisibility(View.GONE);
            }
            if(jiwangbingshiAnswerData.bloodDiseases.enable==1){
                xueyeSwitch.setChecked(true);
                xueyeTagLayout.setVisibility(View.VISIBLE);
                String[] split = jiwangbingshiAnswerData.bloodDiseases.value.split("\\|");
                for(int i=0;i<split.length;i++){
                    if(split[i].equals("1")){
                        xueyeSet.add(i);
                    }
                }
                xueyeTagAdapter.setSelectedList(xueyeSet);
            }else{
                xueyeSwitch.setChecked(false);
                xueyeTagLayout.setVisibility(View.GONE);
            }
        }else{
            // setChecked(false) fires onCheckedChanged for any of these switches that was on. That
            // call sets the group's enable to 0 in the model just loaded.
            huxiJibingSwitch.setChecked(false);
            huxiTagFlowLayout.setVisibility(View.GONE);
            xinxueguanSwitch.setChecked(false);
            xinxueguanTagLayout.setVisibility(View.GONE);
            jingshenSwitch.setChecked(false);
            jingshenTagLayout.setVisibility(View.GONE);
            mianyiSwitch.setChecked(false);
            mianyiTagLayout.setVisibility(View.GONE);
            neifenmiSwitch.setChecked(false);
            neifenmiTagLayout.setVisibility(View.GONE);
            xueyeSwitch.setChecked(false);
            xueyeTagLayout.setVisibility(View.GONE);
        }
        // Null or empty other-disease text leaves the field's current text in place.
        if(jiwangbingshiAnswerData.otherDiseases.other != null && !jiwangbingshiAnswerData.otherDiseases.other.equals("")){
            otherJibingText.setText(jiwangbingshiAnswerData.otherDiseases.other);
        }
        hideLoading();
        // Set only after every control is filled, so a null parse result returns earlier and never
        // marks the answer as loaded.
        answerLoaded = true;
    }

    /**
     * Creates the six empty selection sets and the fixed option lists. The list sizes (9, 6, 4, 3,
     * 3 and 2) fix how many DiseaseItemInfo entries getAnswerData builds per group. Each position
     * must line up with a value slot in stored answers, so inserting or reordering options changes
     * what saved data means.
     */
    private void initJibingData(){
        huxiSet = new HashSet<>();
        xinxueguanSet = new HashSet<>();
        jingshenSet = new HashSet<>();
        mianyiSet = new HashSet<>();
        neifenmiSet = new HashSet<>();
        xueyeSet = new HashSet<>();
        huxiJibingLists = new ArrayList<>();
        huxiJibingLists.add("支气管扩张");
        huxiJibingLists.add("呼吸衰竭");
        huxiJibingLists.add("气胸");
        huxiJibingLists.add("肺炎");
        huxiJibingLists.add("肺癌");
        huxiJibingLists.add("肺脓肿");
        huxiJibingLists.add("肺结核");
        huxiJibingLists.add("肺栓塞");
        huxiJibingLists.add("其他");

        xinxueguanJibingLists = new ArrayList<>();
        xinxueguanJibingLists.add("高血压");
        xinxueguanJibingLists.add("冠心病");
        xinxueguanJibingLists.add("心功能不全");
        xinxueguanJibingLists.add("肺心病");
        xinxueguanJibingLists.add("心律失常");
        xinxueguanJibingLists.add("其他");

        jingshenJibingLists = new ArrayList<>();
        jingshenJibingLists.add("焦虑症");
        jingshenJibingLists.add("抑郁症");
        jingshenJibingLists.add("认知障碍");
        jingshenJibingLists.add("其他");

        mianyiJibingLists = new ArrayList<>();
        mianyiJibingLists.add("类风湿性关节炎");
        mianyiJibingLists.add("系统性红斑狼疮");
        mianyiJibingLists.add("其他");

        neifenmiJibingLists = new ArrayList<>();
        neifenmiJibingLists.add("糖尿病");
        neifenmiJibingLists.add("骨质疏松");
        neifenmiJibingLists.add("其他");

        xueyeJibingLists = new ArrayList<>();
        xueyeJibingLists.add("贫血");
        xueyeJibingLists.add("其他");
    }

    /**
     * Binds every view field. All later methods use these fields without null checks, so the
     * layout must provide each id.
     */
    private void findIds(View view){
        feiCheckSwitch = (Switch) view.findViewById(R.id.feigongneng_jiancha_switch);
        isManzufeiSwitch = (Switch) view.findViewById(R.id.is_manzufei_switch);
        smokeSwitch = (Switch) view.findViewById(R.id.is_smoke_switch);
        guilvSmokeSwitch = (Switch) view.findViewById(R.id.guilv_smoke_switch);
        fenchenSwitch = (Switch) view.findViewById(R.id.is_fencen_baolu_switch);
        huawuSwitch = (Switch) view.findViewById(R.id.is_huawu_baolu_switch);
        shenranSwitch = (Switch) view.findViewById(R.id.shenwu_ranliao_switch);
        ertongHuxiJibingSwitch = (Switch) view.findViewById(R.id.ertong_shiqi_jibing_switch);
        huxiJibingSwitch = (Switch) view.findViewById(R.id.huxi_xitong_jibing_switch);
        xinxueguanSwitch = (Switch) view.findViewById(R.id.xinxueguan_jibing_switch);
        jingshenSwitch = (Switch) view.findViewById(R.id.jingshen_xitong_jibing_switch);
        mianyiSwitch = (Switch) view.findViewById(R.id.mianyi_xitong_jibing_switch);
        neifenmiSwitch = (Switch) view.findViewById(R.id.neifenmi_jibing_switch);
        xueyeSwitch = (Switch) view.findViewById(R.id.xueye_xitong_jibing_switch);

        guilvSmokeLayout = view.findViewById(R.id.guilv_smoke_layout);
        fenchenLayout = view.findViewById(R.id.fenchen_baolu_time_layout);
        huawuLayout = view.findViewById(R.id.huawu_baolu_time_layout);
        shenranLayout = view.findViewById(R.id.shenwu_ranliao_time_layout);
        ertongJibingLayout = view.findViewById(R.id.ertong_shiqi_jibing_time_layout);
        daySmokeCountLayout = view.findViewById(R.id.day_smoke_count_layout);
        yanlingLayout = view.findViewById(R.id.yanling_layout);
        fenchenTextLayout = view.findViewById(R.id.fenchen_time_text_layout);
        huawuTextLayout = view.findViewById(R.id.huawu_time_text_layout);
        shenranTextLayout = view.findViewById(R.id.shenran_time_text_layout);
        ertongJibingTextLayout = view.findViewById(R.id.ertong_jibing_time_text_layout);
        otherJibingTextLayout = view.findViewById(R.id.other_jibing_text_layout);

        daySmokeCountText = (TextView) view.findViewById(R.id.day_smoke_count_text);
        yanlingText = (TextView) view.findViewById(R.id.yanling_time);
        allSmokeCountText = (TextView) view.findViewById(R.id.smoke_count_text);
        fenchenTimeText = (TextView) view.findViewById(R.id.fenchen_time_text);
        huawuTimeText = (TextView) view.findViewById(R.id.huawu_time_text);
        shenranTimeText = (TextView) view.findViewById(R.id.shenran_time_text);
        ertongJibingTimeText = (TextView) view.findViewById(R.id.ertong_jibing_time_text);
        otherJibingText = (TextView) view.findViewById(R.id.other_jibing_text);

        huxiTagFlowLayout = (TagFlowLayout) view.findViewById(R.id.huxi_xitong_flowlayout);
        xinxueguanTagLayout = (TagFlowLayout) view.findViewById(R.id.xinxueguan_flowlayout);
        jingshenTagLayout = (TagFlowLayout) view.findViewById(R.id.jingshen_xitong_flowlayout);
        mianyiTagLayout = (TagFlowLayout) view.findViewById(R.id.mianyi_xitong_flowlayout);
        neifenmiTagLayout = (TagFlowLayout) view.findViewById(R.id.neifenmi_xitong_flowlayout);
        xueyeTagLayout = (TagFlowLayout) view.findViewById(R.id.xueye_xitong_flowlayout);

        submitBtn = (TextView) view.findViewById(R.id.jiwangbingshi_submit_id);

        rl_loading = (RelativeLayout) view.findViewById(R.id.rl_loading);
        loading = (ProgressBar) view.findViewById(R.id.loading);

        // SDK_INT above LOLLIPOP_MR1 means API level 23 or higher, where the progress bar gets a
        // separate indeterminate drawable.
        if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            Drawable drawable = getActivity().getApplicationContext().getResources().getDrawable(R.drawable.loading_api23);
            loading.setIndeterminateDrawable(drawable);
        }
        // The overlay starts hidden. This call must come after rl_loading is bound.
        hideLoading();
    }

    /**
     * Wraps each option list in a TagAdapter whose getView inflates the shared tag item layout and
     * sets the label for that position. Tag n therefore always shows list entry n, which keeps
     * selection indices aligned with the lists.
     */
    private void setJibingAdapter(){
        huxiTagAdapter = new TagAdapter<String>(huxiJibingLists){

            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView tv = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.copd_jwbs_tagflowlayout_item,null);
                tv.setText(s);
                return tv;
            }
        };
        huxiTagFlowLayout.setAdapter(huxiTagAdapter);

        xinxueguanTagAdapter =  new TagAdapter<String>(xinxueguanJibingLists){

            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView tv = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.copd_jwbs_tagflowlayout_item,null);
                tv.setText(s);
                return tv;
            }
        };
        xinxueguanTagLayout.setAdapter(xinxueguanTagAdapter);
        jingshenTagAdapter = new TagAdapter<String>(jingshenJibingLists){

            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView tv = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.copd_jwbs_tagflowlayout_item,null);
                tv.setText(s);
                return tv;
            }
        };
        jingshenTagLayout.setAdapter(jingshenTagAdapter);
        mianyiTagAdapter = new TagAdapter<String>(mianyiJibingLists){

            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView tv = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.copd_jwbs_tagflowlayout_item,null);
                tv.setText(s);
                return tv;
            }
        };
        mianyiTagLayout.setAdapter(mianyiTagAdapter);
        neifenmiTagAdapter = new TagAdapter<String>(neifenmiJibingLists){

            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView tv = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.copd_jwbs_tagflowlayout_item,null);
                tv.setText(s);
                return tv;
            }
        };
        neifenmiTagLayout.setAdapter(neifenmiTagAdapter);
        xueyeTagAdapter = new TagAdapter<String>(xueyeJibingLists){

            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView tv = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.copd_jwbs_tagflowlayout_item,null);
                tv.setText(s);
                return tv;
            }
        };
        xueyeTagLayout.setAdapter(xueyeTagAdapter);
    }

    /**
     * Registers this fragment for all fourteen switches and eight tap targets, plus one
     * OnSelectListener per tag group.
     */
    private void setListener(){
        feiCheckSwitch.setOnCheckedChangeListener(this);
        isManzufeiSwitch.setOnCheckedChangeListener(this);
        smokeSwitch.setOnCheckedChangeListener(this);
        guilvSmokeSwitch.setOnCheckedChangeListener(this);
        fenchenSwitch.setOnCheckedChangeListener(this);
        huawuSwitch.setOnCheckedChangeListener(this);
        shenranSwitch.setOnCheckedChangeListener(this);
        ertongHuxiJibingSwitch.setOnCheckedChangeListener(this);
        huxiJibingSwitch.setOnCheckedChangeListener(this);
        xinxueguanSwitch.setOnCheckedChangeListener(this);
        jingshenSwitch.setOnCheckedChangeListener(this);
        mianyiSwitch.setOnCheckedChangeListener(this);
        neifenmiSwitch.setOnCheckedChangeListener(this);
        xueyeSwitch.setOnCheckedChangeListener(this);

        daySmokeCountLayout.setOnClickListener(this);
        yanlingLayout.setOnClickListener(this);
        fenchenTextLayout.setOnClickListener(this);
        huawuTextLayout.setOnClickListener(this);
        shenranTextLayout.setOnClickListener(this);
        ertongJibingTextLayout.setOnClickListener(this);
        otherJibingTextLayout.setOnClickListener(this);
        submitBtn.setOnClickListener(this);

        huxiTagFlowLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                // The field is reassigned to the set the library passes, not copied. huxiSet
                // therefore tracks the latest selection, and the other five groups do the same.
                huxiSet = selectPosSet;
            }
        });

        xinxueguanTagLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                xinxueguanSet = selectPosSet;
            }
        });
        jingshenTagLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                jingshenSet = selectPosSet;
            }
        });
        mianyiTagLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                mianyiSet = selectPosSet;
            }
        });
        neifenmiTagLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                neifenmiSet = selectPosSet;
            }
        });
        xueyeTagLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                xueyeSet = selectPosSet;
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id to the matching input dialog or to submit.
        switch (v.getId()){
            case R.id.fenchen_time_text_layout:
                // Each number dialog writes the chosen value to the given text. It then picks the
                // model field by comparing that text view with the four number fields.
                showNumberDialog("粉尘暴露累计(年)",fenchenTimeText);
                break;
            case R.id.huawu_time_text_layout:
                showNumberDialog("化学物质暴露累计(年)",huawuTimeText);
                break;
            case R.id.shenran_time_text_layout:
                showNumberDialog("生物燃料接触累计(年)",shenranTimeText);
                break;
            case R.id.day_smoke_count_layout:
                showNumberDialog("平均每天几支烟",daySmokeCountText);
                break;
            case R.id.ertong_jibing_time_text_layout:
                ertongJibingDialog();
                break;
            case R.id.other_jibing_text_layout:
                otherJibingDialog();
                break;
            case R.id.yanling_layout:
                yanlingDialog();
                break;
            case R.id.jiwangbingshi_submit_id:
                // getAnswerData runs first because it copies the texts into the model and
                // recomputes hasDisease. The check below reads those refreshed flags.
                String answerData = getAnswerData();
                // Sends nothing unless at least one top-level item is on. For example, a form with
                // every switch off and no other-disease text only shows a toast.
                if(jiwangbingshiAnswerData.hadLungFunctionTest !=1 && jiwangbingshiAnswerData.diagnosedCopd !=1&&jiwangbingshiAnswerData.smokeInfo.smokingStatus!=1
                        &&jiwangbingshiAnswerData.dustExposure.enable!=1&&jiwangbingshiAnswerData.chemicalExposure.enable!=1&&jiwangbingshiAnswerData.biomassFuelExposure.enable!=1
                        &&jiwangbingshiAnswerData.childhoodLowerRespiratoryInfection.enable!=1&& jiwangbingshiAnswerData.hasDisease!=1){
                    Toast.makeText(getActivity(),"请完成后再提交",Toast.LENGTH_SHORT).show();
                }else{
                    // Sends the JSON under the shared id for question "4". For a record never
                    // saved, that id is whatever the slot holds until a submit succeeds.
                    volley.changeQuestionInfo(Oranger.getInstance().questionIdData.id4, uid, "4",
                            answerData, "0", "50", new BaseVolley.ResponseListener<QuestionOKData>() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    Log.e(TAG, "onErrorResponse: " + error.getErrorCode() + ":::" + error.getMessage());
                                    if (getActivity() != null) Toast.makeText(getActivity(),"提交失败，请稍后重试",Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onResponse(Result<QuestionOKData> result) {
                                    // A response without data stores nothing and shows no message.
                                    if (null != result.data) {
                                        result.isToast = 1;
                                        // Storing the returned id makes a later submit target the
                                        // same record. Setting answerLoaded stops a resume from
                                        // reloading over the form.
                                        Oranger.getInstance().questionIdData.id4 = result.data.id + "";
                                        answerLoaded = true;
                                        if (getActivity() != null) Toast.makeText(getActivity(),"提交成功",Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                }
                break;
            default:
                break;
        }
    }

    /**
     * Copies the shown texts into the model, zeroes each section that is off, rebuilds each
     * disease group's value from its selection set, derives hasDisease, and returns the model as
     * JSON. Each section that is on must have its text filled by its dialog or by a load: plain
     * digits, "begin-end", or "years年months".
     */
    private String getAnswerData(){
        jiwangbingshiAnswerData.otherDiseases.other = otherJibingText.getText().toString().trim();
        if(jiwangbingshiAnswerData.smokeInfo.smokingStatus == 1){
            jiwangbingshiAnswerData.smokeInfo.cigarettesPerDay = Integer.parseInt(daySmokeCountText.getText().toString().trim());
            String yanling = yanlingText.getText().toString().trim();
            // Splits "years年months" as written by yanlingDialog and setAnswerData. For example,
            // "3年6" gives smokeInfo.yearsSmoked = 3 and smokeInfo.extraMonthsSmoked = 6. Text
            // without a months part yields a single element, and split[1] throws.
            String[] split = yanling.split("年");
            jiwangbingshiAnswerData.smokeInfo.yearsSmoked=Integer.parseInt(split[0]);
            jiwangbingshiAnswerData.smokeInfo.extraMonthsSmoked=Integer.parseInt(split[1]);
            if(guilvSmokeSwitch.isChecked()){
                jiwangbingshiAnswerData.smokeInfo.smokingFrequency = 1;
            }else{
                jiwangbingshiAnswerData.smokeInfo.smokingFrequency = 0;
            }
            // The total is read back from its text, as last computed by updateAverageCigaret in a
            // dialog or on load.
            jiwangbingshiAnswerData.smokeInfo.total = Float.parseFloat(allSmokeCountText.getText().toString().trim());
        }else{
            // With smoking off, every smoking field is cleared, so values from a load or an
            // earlier dialog are not submitted.
            jiwangbingshiAnswerData.smokeInfo.cigarettesPerDay = 0;
            jiwangbingshiAnswerData.smokeInfo.yearsSmoked=0;
            jiwangbingshiAnswerData.smokeInfo.extraMonthsSmoked=0;
            jiwangbingshiAnswerData.smokeInfo.smokingFrequency=0;
            jiwangbingshiAnswerData.smokeInfo.total=0;
        }
        if(jiwangbingshiAnswerData.dustExposure.enable == 1){
            jiwangbingshiAnswerData.dustExposure.years = Integer.parseInt(fenchenTimeText.getText().toString().trim());
        }else{
            jiwangbingshiAnswerData.dustExposure.years = 0;
        }
        if(jiwangbingshiAnswerData.chemicalExposure.enable == 1){
            jiwangbingshiAnswerData.chemicalExposure.years = Integer.parseInt(huawuTimeText.getText().toString().trim());
        }else{
            jiwangbingshiAnswerData.chemicalExposure.years = 0;
        }
        if(jiwangbingshiAnswerData.biomassFuelExposure.enable ==1 ){
            jiwangbingshiAnswerData.biomassFuelExposure.years = Integer.parseInt(shenranTimeText.getText().toString().trim());
        }else{
            jiwangbingshiAnswerData.biomassFuelExposure.years = 0;
        }
        if(jiwangbingshiAnswerData.childhoodLowerRespiratoryInfection.enable ==1){
            String range = ertongJibingTimeText.getText().toString().trim();
            // Splits the "begin-end" text written by ertongJibingDialog or setAnswerData. For
            // example, "3-6" gives beginYear 3 and endYear 6.
            String[] split = range.split("-");
            jiwangbingshiAnswerData.childhoodLowerRespiratoryInfection.beginYear = Integer.parseInt(split[0]);
            jiwangbingshiAnswerData.childhoodLowerRespiratoryInfection.endYear = Integer.parseInt(split[1]);
        }else{
            jiwangbingshiAnswerData.childhoodLowerRespiratoryInfection.beginYear = 0;
            jiwangbingshiAnswerData.childhoodLowerRespiratoryInfection.endYear = 0;
        }

        ArrayList<DiseaseItemInfo> huxiItems = new ArrayList<>();
        ArrayList<DiseaseItemInfo> xinxueguanItems = new ArrayList<>();
        ArrayList<DiseaseItemInfo> jingshenItems = new ArrayList<>();
        ArrayList<DiseaseItemInfo> mianyiItems = new ArrayList<>();
        ArrayList<DiseaseItemInfo> neifenmiItems = new ArrayList<>();
        ArrayList<DiseaseItemInfo> xueyeItems = new ArrayList<>();


        // A tag counts only while its group is enabled, so a group that is off sends every option
        // as false even if its set still holds indices. For example, respiratory enabled with
        // huxiSet {0, 4} gives true at positions 0 and 4 and false at the other seven.
        for(int i=0;i<huxiJibingLists.size();i++){
            if(jiwangbingshiAnswerData.respiratoryDiseases.enable == 1 && huxiSet.contains(i)){
                huxiItems.add(new DiseaseItemInfo(true,huxiJibingLists.get(i)));
            }else{
                huxiItems.add(new DiseaseItemInfo(false,huxiJibingLists.get(i)));
            }
        }
        // Builds respiratoryDiseases.value from the per-option flags, in list order.
        jiwangbingshiAnswerData.respiratoryDiseases.updateValueFromConfig(huxiItems);

        for(int i=0;i<xinxueguanJibingLists.size();i++){
            if(jiwangbingshiAnswerData.cardiovascularDiseases.enable==1&& xinxueguanSet.contains(i)){
                xinxueguanItems.add(new DiseaseItemInfo(true,xinxueguanJibingLists.get(i)));
            }else{
                xinxueguanItems.add(new DiseaseItemInfo(false,xinxueguanJibingLists.get(i)));
            }
        }
        jiwangbingshiAnswerData.cardiovascularDiseases.updateValueFromConfig(xinxueguanItems);

        for(int i=0;i<jingshenJibingLists.size();i++){
            if(jiwangbingshiAnswerData.mentalDiseases.enable ==1 && jingshenSet.contains(i)){
                jingshenItems.add(new DiseaseItemInfo(true,jingshenJibingLists.get(i)));
            }else{
                jingshenItems.add(new DiseaseItemInfo(false,jingshenJibingLists.get(i)));
            }
        }
        jiwangbingshiAnswerData.mentalDiseases.updateValueFromConfig(jingshenItems);

        for(int i=0;i<mianyiJibingLists.size();i++){
            if(jiwangbingshiAnswerData.immuneDiseases.enable ==1 && mianyiSet.contains(i)){
                mianyiItems.add(new DiseaseItemInfo(true,mianyiJibingLists.get(i)));
            }else{
                mianyiItems.add(new DiseaseItemInfo(false,mianyiJibingLists.get(i)));
            }
        }
        jiwangbingshiAnswerData.immuneDiseases.updateValueFromConfig(mianyiItems);

        for(int i=0;i<neifenmiJibingLists.size();i++){
            if(jiwangbingshiAnswerData.endocrineDiseases.enable ==1 && neifenmiSet.contains(i)){
                neifenmiItems.add(new DiseaseItemInfo(true,neifenmiJibingLists.get(i)));
            }else{
                neifenmiItems.add(new DiseaseItemInfo(false,neifenmiJibingLists.get(i)));
            }
        }
        jiwangbingshiAnswerData.endocrineDiseases.updateValueFromConfig(neifenmiItems);

        for(int i=0;i<xueyeJibingLists.size();i++){
            if(jiwangbingshiAnswerData.bloodDiseases.enable ==1 && xueyeSet.contains(i)){
                xueyeItems.add(new DiseaseItemInfo(true,xueyeJibingLists.get(i)));
            }else{
                xueyeItems.add(new DiseaseItemInfo(false,xueyeJibingLists.get(i)));
            }
        }
        jiwangbingshiAnswerData.bloodDiseases.updateValueFromConfig(xueyeItems);

        // hasDisease is 1 when any group is enabled or the other-disease text is non-empty. An
        // enabled group with no tags selected still counts.
        if(jiwangbingshiAnswerData.respiratoryDiseases.enable != 1 && jiwangbingshiAnswerData.cardiovascularDiseases.enable != 1
                && jiwangbingshiAnswerData.mentalDiseases.enable != 1 && jiwangbingshiAnswerData.immuneDiseases.enable != 1
                && jiwangbingshiAnswerData.endocrineDiseases.enable != 1
                && jiwangbingshiAnswerData.bloodDiseases.enable != 1 && (jiwangbingshiAnswerData.otherDiseases.other == null
                || jiwangbingshiAnswerData.otherDiseases.other.equals(""))){
            jiwangbingshiAnswerData.hasDisease = 0;
        }else{
            jiwangbingshiAnswerData.hasDisease = 1;
        }
        // The model keeps all the values set above, and the submit check in onClick reads them
        // next.
        return JsonUtils.toJson(jiwangbingshiAnswerData);
    }


    /**
     * Asks for a non-negative whole number and writes it to textView, with an empty field counting
     * as 0. Only the four texts passed from onClick are matched to model fields. Changing the
     * daily smoke count also recomputes the total and shows it.
     */
    private void showNumberDialog(String title,final TextView textView){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(title);
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.copd_xianbingshi_dialog_edit_ketan_time, null);
        builder.setView(dialogView);
        final EditText timeEdit = (EditText) dialogView.findViewById(R.id.edit_time);
        TextView danwei = (TextView) dialogView.findViewById(R.id.text_time_danwei);
        danwei.setText("");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String timeText = timeEdit.getText().toString().trim();
                int time;
                // Blank or whitespace-only input is taken as 0 rather than parsed.
                if(StringUtils.isEmptyWithTrim(timeText)){
                    time = 0;
                }else{
                    time = Integer.parseInt(timeText);
                }
                if(time >=0){
                    textView.setText(""+time);
                    // For example, entering 20 for the daily count sets cigarettesPerDay to 20 and
                    // refreshes the total from the current years and months.
                    if(textView == daySmokeCountText){
                        jiwangbingshiAnswerData.smokeInfo.cigarettesPerDay = time;
                        jiwangbingshiAnswerData.smokeInfo.updateAverageCigaret();
                        allSmokeCountText.setText(""+jiwangbingshiAnswerData.smokeInfo.total);
                    }else if(textView == fenchenTimeText){
                        jiwangbingshiAnswerData.dustExposure.years = time;
                    }else if(textView == huawuTimeText){
                        jiwangbingshiAnswerData.chemicalExposure.years = time;
                    }else if(textView == shenranTimeText){
                        jiwangbingshiAnswerData.biomassFuelExposure.years = time;
                    }
                    dialog.dismiss();
                }else{
                    Toast.makeText(getActivity(),"请输入正确数据",Toast.LENGTH_SHORT).show();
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
    }

    /**
     * Reads years and months, each counting as 0 when empty. It accepts years 0 to 99 and months 0
     * to 12, writes them as "years年months" text and into the model, then refreshes the total.
     */
    private void yanlingDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("烟龄");
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.copd_xianbingshi_dialog_edit_ke_time, null);
        builder.setView(dialogView);
        final EditText edit_nian = (EditText) dialogView.findViewById(R.id.edit_nian);
        final EditText edit_yue = (EditText) dialogView.findViewById(R.id.edit_yue);

        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String nianText = edit_nian.getText().toString().trim();
                String yueText = edit_yue.getText().toString().trim();
                int nian ;
                if(StringUtils.isEmptyWithTrim(nianText)){
                    nian= 0;
                }else{
                    nian = Integer.parseInt(nianText);
                }
                int yue ;
                if(StringUtils.isEmptyWithTrim(yueText)){
                    yue = 0;
                }else{
                    yue = Integer.parseInt(yueText);
                }
                // For example, 3 and 6 pass and give "3年6". 100 years or 13 months fail this check
                // and only show a toast.
                if(nian >= 0 && nian < 100 && yue >=0 && yue <= 12){
                    yanlingText.setText(nian+"年"+yue);
                    jiwangbingshiAnswerData.smokeInfo.yearsSmoked = nian;
                    jiwangbingshiAnswerData.smokeInfo.extraMonthsSmoked = yue;
                    jiwangbingshiAnswerData.smokeInfo.updateAverageCigaret();
                    allSmokeCountText.setText(""+jiwangbingshiAnswerData.smokeInfo.total);
                    dialog.dismiss();
                }else{
                    Toast.makeText(getActivity(),"请输入正确的数据",Toast.LENGTH_SHORT).show();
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
    }

    /**
     * Reuses the years/months dialog layout for an age range, relabelling its separator as "-" and
     * changing its trailing unit. The two fields become the start and end ages.
     */
    private void  ertongJibingDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("儿童时期下呼吸道感染时间(岁)");
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.copd_xianbingshi_dialog_edit_ke_time, null);
        builder.setView(dialogView);
        final EditText edit_start = (EditText) dialogView.findViewById(R.id.edit_nian);
        final EditText edit_end = (EditText) dialogView.findViewById(R.id.edit_yue);


        TextView danwei = (TextView) dialogView.findViewById(R.id.edit_danwei_id);
        TextView lastDanWei = (TextView) dialogView.findViewById(R.id.text_last_danwei);
        danwei.setText("-");
        lastDanWei.setText("岁");

        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String startTexr = edit_start.getText().toString().trim();
                String endText = edit_end.getText().toString().trim();
                int start ;
                if(StringUtils.isEmptyWithTrim(startTexr)){
                    start = 0;
                }else{
                    start = Integer.parseInt(startTexr);
                }
                int end ;
                if(StringUtils.isEmptyWithTrim(endText)){
                    end= 0;
                }else{
                    end = Integer.parseInt(endText);
                }
                // A range passes only if both ages are non-negative, the end is at most 18, and
                // the start is below the end. For example, 2 and 5 give "2-5", while 5 and 5, or
                // two empty fields read as 0 and 0, are refused.
                if(start >= 0 && end >=0 && end <= 18 && start<end){
                    String range = start+"-"+end;
                    ertongJibingTimeText.setText(range);
                    jiwangbingshiAnswerData.childhoodLowerRespiratoryInfection.beginYear = start;
                    jiwangbingshiAnswerData.childhoodLowerRespiratoryInfection.endYear = end;
                    dialog.dismiss();
                }else{
                    Toast.makeText(getActivity(),"请输入正确的数据",Toast.LENGTH_SHORT).show();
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
    }

    /**
     * Sets the other-disease text from the input. Empty input shows a toast and keeps the previous
     * text, so this dialog cannot clear it. The model field is filled later by getAnswerData, not
     * here.
     */
    private void otherJibingDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("其他疾病");
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.copd_jiwangbingshi_other_jibing_dialog_item, null);
        builder.setView(dialogView);
        final EditText otherJibingEdit = (EditText) dialogView.findViewById(R.id.ohter_jibing_edit);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String text = otherJibingEdit.getText().toString().trim();
                // Only non-empty text replaces the shown value.
                if(text!=null && !text.equals("")){
                    otherJibingText.setText(text);
                }else{
                    Toast.makeText(getActivity(),"请输入数据",Toast.LENGTH_SHORT).show();
                }
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }


    /**
     * Maps each switch to a 0/1 flag in the model and shows or hides the switch's dependent
     * section, if it has one. It runs for user taps and for setChecked calls from setAnswerData
     * that change a switch's state.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if(buttonView == feiCheckSwitch){
            if(isChecked){
                jiwangbingshiAnswerData.hadLungFunctionTest = 1;
            }else{
                jiwangbingshiAnswerData.hadLungFunctionTest = 0;
            }
        }else if(buttonView == isManzufeiSwitch){
            if(isChecked){
                jiwangbingshiAnswerData.diagnosedCopd = 1;
            }else{
                jiwangbingshiAnswerData.diagnosedCopd = 0;
            }
        }else if(buttonView == smokeSwitch){
            if(isChecked){
                guilvSmokeLayout.setVisibility(View.VISIBLE);
                jiwangbingshiAnswerData.smokeInfo.smokingStatus = 1;
            }else{
                guilvSmokeLayout.setVisibility(View.GONE);
                jiwangbingshiAnswerData.smokeInfo.smokingStatus = 0;
            }
        }else if(buttonView == guilvSmokeSwitch){
            if(isChecked){
                jiwangbingshiAnswerData.smokeInfo.smokingFrequency = 1;
            }else{
                jiwangbingshiAnswerData.smokeInfo.smokingFrequency = 0;
            }
        }else if(buttonView == fenchenSwitch){
            if(isChecked){
                fenchenLayout.setVisibility(View.VISIBLE);
                jiwangbingshiAnswerData.dustExposure.enable = 1;
            }else{
                fenchenLayout.setVisibility(View.GONE);
                jiwangbingshiAnswerData.dustExposure.enable = 0;
            }
        }else if(buttonView == huawuSwitch){
            if(isChecked){
                huawuLayout.setVisibility(View.VISIBLE);
                jiwangbingshiAnswerData.chemicalExposure.enable = 1;
            }else{
                huawuLayout.setVisibility(View.GONE);
                jiwangbingshiAnswerData.chemicalExposure.enable = 0;
            }
        }else if(buttonView == shenranSwitch){
            if(isChecked){
                shenranLayout.setVisibility(View.VISIBLE);
                jiwangbingshiAnswerData.biomassFuelExposure.enable = 1;
            }else{
                shenranLayout.setVisibility(View.GONE);
                jiwangbingshiAnswerData.biomassFuelExposure.enable = 0;
            }
        }else if(buttonView == ertongHuxiJibingSwitch){
            if(isChecked){
                ertongJibingLayout.setVisibility(View.VISIBLE);
                jiwangbingshiAnswerData.childhoodLowerRespiratoryInfection.enable = 1;
            }else{
                ertongJibingLayout.setVisibility(View.GONE);
                jiwangbingshiAnswerData.childhoodLowerRespiratoryInfection.enable = 0;
            }
        }else if(buttonView==huxiJibingSwitch){
            if(isChecked){
                huxiTagFlowLayout.setVisibility(View.VISIBLE);
                jiwangbingshiAnswerData.respiratoryDiseases.enable = 1;
            }else{
                huxiTagFlowLayout.setVisibility(View.GONE);
                jiwangbingshiAnswerData.respiratoryDiseases.enable = 0;
            }
        }else if(buttonView==xinxueguanSwitch){
            if(isChecked){
                xinxueguanTagLayout.setVisibility(View.VISIBLE);
                jiwangbingshiAnswerData.cardiovascularDiseases.enable = 1;
            }else{
                xinxueguanTagLayout.setVisibility(View.GONE);
                jiwangbingshiAnswerData.cardiovascularDiseases.enable = 0;
            }
        }else if(buttonView == jingshenSwitch){
            if(isChecked){
                jingshenTagLayout.setVisibility(View.VISIBLE);
                jiwangbingshiAnswerData.mentalDiseases.enable = 1;
            }else{
                jingshenTagLayout.setVisibility(View.GONE);
                jiwangbingshiAnswerData.mentalDiseases.enable = 0;
            }
        }else if(buttonView == mianyiSwitch){
            if(isChecked){
                mianyiTagLayout.setVisibility(View.VISIBLE);
                jiwangbingshiAnswerData.immuneDiseases.enable = 1;
            }else{
                mianyiTagLayout.setVisibility(View.GONE);
                jiwangbingshiAnswerData.immuneDiseases.enable = 0;
            }
        }else if(buttonView == neifenmiSwitch){
            if(isChecked){
                neifenmiTagLayout.setVisibility(View.VISIBLE);
                jiwangbingshiAnswerData.endocrineDiseases.enable = 1;
            }else{
                neifenmiTagLayout.setVisibility(View.GONE);
                jiwangbingshiAnswerData.endocrineDiseases.enable = 0;
            }
        }else if(buttonView == xueyeSwitch){
            if(isChecked){
                xueyeTagLayout.setVisibility(View.VISIBLE);
                jiwangbingshiAnswerData.bloodDiseases.enable = 1;
            }else{
                xueyeTagLayout.setVisibility(View.GONE);
                jiwangbingshiAnswerData.bloodDiseases.enable = 0;
            }
        }
    }
}
