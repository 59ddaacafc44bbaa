/*
 * Shows and edits one patient's diagnostic assessment: eight five-option question groups scored 0
 * to 4, one more 0-to-4 scale, lung-function values and level labels, exacerbation counts with a
 * hospitalization list, and blood-test values. The three-argument constructor stores the record
 * id, patient uid and patient object in the arguments. onViewCreated reads them back and calls
 * InitData, which wires the listeners and, when the id is not blank, calls getData to fetch a
 * ZhenduanInfoData and bind each section from it. Radio changes write straight into
 * zhenduanInfoData, while text fields are copied into it only by UpLoadData, which serializes each
 * section to a JSON string and sends the whole object. Screens started with request codes 0, 1 and
 * 2 return treatment info, a picked lung-function report and new hospitalization rows through
 * onActivityResult, all into the same shared zhenduanInfoData and hospitalizationRecordInfos.
 */
package com.lorvivo.copd.fragment.copd;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.lorvivo.copd.R;
import com.lorvivo.copd.activity.mypaient.COPDActivity;
import com.lorvivo.copd.activity.mypaient.HospitalInfoActivity;
import com.lorvivo.copd.activity.mypaient.ReportViewActivity;
import com.lorvivo.copd.activity.mypaient.ZhiliaoActivity;
import com.lorvivo.copd.adapter.copd.COPDHospitalAdapter;
import com.lorvivo.copd.data.Result;
import com.lorvivo.copd.data.copd.Diagnostic.AcuteInfo;
import com.lorvivo.copd.data.copd.Diagnostic.AuxiliaryInfo;
import com.lorvivo.copd.data.copd.Diagnostic.CatInfo;
import com.lorvivo.copd.data.copd.Diagnostic.EGoldGroup;
import com.lorvivo.copd.data.copd.Diagnostic.ELungDiagnosisLevel;
import com.lorvivo.copd.data.copd.Diagnostic.FileData;
import com.lorvivo.copd.data.copd.Diagnostic.HospitalizationRecordInfo;
import com.lorvivo.copd.data.copd.Diagnostic.InterveneInfo;
import com.lorvivo.copd.data.copd.Diagnostic.LungFunctionInfo;
import com.lorvivo.copd.data.copd.FeigongnengAnalyResultData;
import com.lorvivo.copd.data.copd.FeigongnengData;
import com.lorvivo.copd.data.copd.FeigongnengReportDiagnosticData;
import com.lorvivo.copd.data.copd.PatientInfoData;
import com.lorvivo.copd.data.copd.QuestionOKData;
import com.lorvivo.copd.data.copd.ZhenduanInfoData;
import com.lorvivo.copd.fragment.BaseFragment;
import com.lorvivo.copd.net.BaseVolley;
import com.lorvivo.copd.utils.JsonUtils;
import com.lorvivo.copd.utils.PermissionUtils;
import com.lorvivo.copd.utils.StringUtils;
import com.lorvivo.copd.widget.MyListView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * The fragment is its own click and radio-group listener. onClick dispatches on the view id, and
 * onCheckedChanged dispatches on which group instance fired.
 */
public class ZhenduanPingguFragment extends BaseFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener
{
    /**
     * Log tag used by getData's error callback.
     */
    private static final String TAG = "ZhenduanPingguFragment";
    private RelativeLayout rl_addhospitalinfo;
    private RelativeLayout rl_zhiliao;
    private TextView tv_sumbit;

    /**
     * The eight rg_cat groups each hold five buttons mapped to scores 0 to 4 on a catInfo field.
     * rg_mmrc holds five buttons mapped to mmrcvalue.
     */
    private RadioGroup rg_cata;
    private RadioGroup rg_catb;
    private RadioGroup rg_catc;
    private RadioGroup rg_catd;
    private RadioGroup rg_cate;
    private RadioGroup rg_catf;
    private RadioGroup rg_catg;
    private RadioGroup rg_cath;
    private RadioGroup rg_mmrc;

    //lung fun check
    private TextView tv_age,tv_height,tv_weight;
    private ImageView iv_shuzhang;
    private TextView tv_feichecktime;
    /**
     * Editable measured value, predicted value and z-score for FVC, FEV1 and FEV1/FVC. They are
     * filled by a load or a picked report and read back only in UpLoadData.
     */
    private EditText tv_fvc_mv,tv_fvc_pv,tv_fvc_z,tv_fev1_mv,tv_fev1_pv,tv_fev1_z,tv_fev1_fvc_mv,tv_fev1_fvc_pv,tv_fev1_fvc_z;
    /**
     * Level labels holding a letter A to F. They are set from a choice dialog, a load or a report,
     * and are turned back into a level by ELungDiagnosisLevel.valueOfStrings at submit.
     */
    private TextView tv_fvclevel,tv_fev1level;
    /**
     * tv_reportlist opens the report list under request code 1. tv_checkreport opens pdf_url when
     * it is not blank.
     */
    private TextView tv_reportlist,tv_checkreport;
    //hospital
    private MyListView lv_hospiatlinfo;
    /**
     * Counts shown as text. Their current text is copied into acuteInfo both at submit and before
     * the treatment screen opens, so edits count in both places.
     */
    private TextView tv_numofcopd,tv_numofvisits,tv_numofhospitalizations;
    /**
     * Stays null until SetAcuteInfo runs or the first hospitalization row is added in
     * onActivityResult.
     */
    private COPDHospitalAdapter copdHospitalAdapter;

    //auxiliaryinfo
    private ImageView iv_ChestXrayReportURL;
    private ImageView iv_ECGReportURL;
    private TextView tv_hemoglobin,tv_redbloodcell,tv_leukocyte,tv_platelets,tv_lymphocytes,tv_neutrophils,tv_eosinophils,tv_erythrocytesedimentationrate;


    /**
     * The system recreates a fragment through its public empty constructor. The fields are then
     * filled in onViewCreated from the arguments saved by the three-argument constructor.
     */
    public ZhenduanPingguFragment(){ }
    /**
     * Id of the diagnosis record. When it is blank nothing is loaded, and after a successful save
     * it holds the id the server returned.
     */
    private String id;
    private String patient_uid;
    private PatientInfoData patientInfoData;
    /**
     * Lint flags fragments with non-default constructors. The arguments bundle written below is
     * what lets a recreated instance recover the same values.
     */
    @SuppressLint("ValidFragment")
    public ZhenduanPingguFragment(String id,String patient_uid,PatientInfoData patientInfoData)
    {
        this.id = id;
        this.patient_uid=patient_uid;
        this.patientInfoData=patientInfoData;
        // Kept in the arguments too, so a fragment the system recreates reads them back.
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        bundle.putString("patient_uid", patient_uid);
        // Stored with putSerializable, so onViewCreated casts the value back to PatientInfoData.
        bundle.putSerializable("patient_info", patientInfoData);
        setArguments(bundle);
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View layout = inflater.inflate(R.layout.copd_fragment_zhenduanpinggu,container,false);
        // Only looks up widgets here. Listeners and data come later from onViewCreated, which runs
        // after this method has returned the view.
        InitView(layout);

        return layout;
    }
    /**
     * Binds every widget field from the inflated layout. Each id must exist in that layout,
     * because findViewById returns null for a missing id and later calls on the field would then
     * fail.
     */
    public void InitView(View view)
    {
        rl_addhospitalinfo = (RelativeLayout)view.findViewById(R.id.rl_addhospitalinfo);
        rl_zhiliao = (RelativeLayout)view.findViewById(R.id.rl_zhiliao);

        rg_cata= (RadioGroup) view.findViewById(R.id.rg_cata);
        rg_catb= (RadioGroup) view.findViewById(R.id.rg_catb);
        rg_catc= (RadioGroup) view.findViewById(R.id.rg_catc);
        rg_catd= (RadioGroup) view.findViewById(R.id.rg_catd);
        rg_cate= (RadioGroup) view.findViewById(R.id.rg_cate);
        rg_catf= (RadioGroup) view.findViewById(R.id.rg_catf);
        rg_catg= (RadioGroup) view.findViewById(R.id.rg_catg);
        rg_cath= (RadioGroup) view.findViewById(R.id.rg_cath);
        rg_mmrc= (RadioGroup) view.findViewById(R.id.rg_mmrc);

        iv_shuzhang=(ImageView) view.findViewById(R.id.iv_shuzhang);
        tv_age=(TextView) view.findViewById(R.id.tv_age);
        tv_height=(TextView) view.findViewById(R.id.tv_height);
        tv_weight=(TextView) view.findViewById(R.id.tv_weight);
        tv_feichecktime=(TextView) view.findViewById(R.id.tv_feichecktime);
        tv_fvc_mv=(EditText) view.findViewById(R.id.tv_fvc_mv);
        tv_fvc_pv=(EditText) view.findViewById(R.id.tv_fvc_pv);
        tv_fvc_z=(EditText) view.findViewById(R.id.tv_fvc_z);
        tv_fev1_mv=(EditText) view.findViewById(R.id.tv_fev1_mv);
        tv_fev1_pv=(EditText) view.findViewById(R.id.tv_fev1_pv);
        tv_fev1_z=(EditText) view.findViewById(R.id.tv_fev1_z);
        tv_fev1_fvc_mv=(EditText) view.findViewById(R.id.tv_fev1_fvc_mv);
        tv_fev1_fvc_pv=(EditText) view.findViewById(R.id.tv_fev1_fvc_pv);
        tv_fev1_fvc_z=(EditText) view.findViewById(R.id.tv_fev1_fvc_z);
        tv_fvclevel=(TextView) view.findViewById(R.id.tv_fvclevel);
        tv_fev1level=(TextView) view.findViewById(R.id.tv_fev1level);
        tv_reportlist=(TextView) view.findViewById(R.id.tv_reportlist);
        tv_checkreport=(TextView) view.findViewById(R.id.tv_checkreport);

        //hospital
        lv_hospiatlinfo=(MyListView)view.findViewById(R.id.lv_hospiatlinfo);
        tv_numofcopd=(TextView) view.findViewById(R.id.tv_numofcopd);
        tv_numofvisits=(TextView) view.findViewById(R.id.tv_numofvisits);
        tv_numofhospitalizations=(TextView) view.findViewById(R.id.tv_numofhospitalizations);

        //auxiliaryinfo
        iv_ChestXrayReportURL=(ImageView)view.findViewById(R.id.iv_ChestXrayReportURL);
        iv_ECGReportURL=(ImageView)view.findViewById(R.id.iv_ECGReportURL);
        tv_hemoglobin=(TextView) view.findViewById(R.id.tv_hemoglobin);
        tv_redbloodcell=(TextView) view.findViewById(R.id.tv_redbloodcell);
        tv_leukocyte=(TextView) view.findViewById(R.id.tv_leukocyte);
        tv_platelets=(TextView) view.findViewById(R.id.tv_platelets);
        tv_lymphocytes=(TextView) view.findViewById(R.id.tv_lymphocytes);
        tv_neutrophils=(TextView) view.findViewById(R.id.tv_neutrophils);
        tv_eosinophils=(TextView) view.findViewById(R.id.tv_eosinophils);
        tv_erythrocytesedimentationrate=(TextView) view.findViewById(R.id.tv_erythrocytesedimentationrate);

        tv_sumbit=(TextView) view.findViewById(R.id.tv_sumbit);
    }
    /**
     * Starts as an empty object and is replaced wholesale by getData's response. Radio handlers,
     * UpLoadData, UpLoadFile and onActivityResult all write into whichever instance is current at
     * that moment.
     */
    private ZhenduanInfoData zhenduanInfoData=new ZhenduanInfoData();
    private BaseVolley volley;
    /**
     * SetAcuteInfo replaces this with the list inside acuteInfo and gives the same list to the
     * adapter. Deletes and added rows made through this field therefore show in the list view, and
     * the list is written back at submit.
     */
    private List<HospitalizationRecordInfo> hospitalizationRecordInfos=new ArrayList<>();
    /**
     * Attaches the listeners before getData starts. The check() calls made during binding then
     * fire onCheckedChanged, which writes the same loaded scores back into catInfo.
     */
    public void InitData()
    {
        rl_addhospitalinfo.setOnClickListener(this);
        rl_zhiliao.setOnClickListener(this);
        tv_sumbit.setOnClickListener(this);
        rg_cata.setOnCheckedChangeListener(this);
        rg_catb.setOnCheckedChangeListener(this);
        rg_catc.setOnCheckedChangeListener(this);
        rg_catd.setOnCheckedChangeListener(this);
        rg_cate.setOnCheckedChangeListener(this);
        rg_catf.setOnCheckedChangeListener(this);
        rg_catg.setOnCheckedChangeListener(this);
        rg_cath.setOnCheckedChangeListener(this);
        rg_mmrc.setOnCheckedChangeListener(this);
        tv_reportlist.setOnClickListener(this);
        tv_checkreport.setOnClickListener(this);
        iv_ChestXrayReportURL.setOnClickListener(this);
        iv_ECGReportURL.setOnClickListener(this);
        tv_fvclevel.setOnClickListener(this);
        tv_fev1level.setOnClickListener(this);
        // Requests go through one shared BaseVolley obtained for the host activity.
        volley = BaseVolley.getInstance(getActivity());
        // A blank id means no saved record is loaded, so every field keeps its layout defaults.
        if (StringUtils.isNotEmptyWithTrim(id))
        {
            getData();
        }
        // Runs straight away, while getData is still asynchronous, so the patient's age, height
        // and weight appear before the record arrives.
        SetPaientInfo();
        // A long press asks for confirmation and then removes that hospitalization row.
        lv_hospiatlinfo.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
        {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id)
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage("确定删除?");
                builder.setTitle("提示");
                builder.setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                // Fetches the adapter's item at the pressed position and removes
                                // it from the shared list by object, which drops the first equal
                                // entry. notifyDataSetChanged then redraws the list from that same
                                // list.
                                hospitalizationRecordInfos.remove(copdHospitalAdapter.getItem(position));
                                copdHospitalAdapter.notifyDataSetChanged();
                            }
                        });
                // The negative button only closes the dialog and leaves the list unchanged.
                builder.setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                            }
                        });
                builder.create().show();
                return true;
            }
        });
    }
    /**
     * Fetches the record for id and patient_uid. On success it replaces zhenduanInfoData and
     * rebinds every section from it, while a failure only logs.
     */
    public void getData()
    {
        volley.getZhenduanInfo(id,patient_uid, new BaseVolley.ResponseListener<ZhenduanInfoData>()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                // The screen keeps whatever it showed before the failed request.
                Log.e(TAG, "onErrorResponse: "+error.getErrorCode()+":::"+error.getMessage() );
            }

            @Override
            public void onResponse(Result<ZhenduanInfoData> response)
            {
                response.isToast=1;
                zhenduanInfoData = response.data;
                // Called on the new data before any section is bound from it, because the Set*
                // calls below read its catInfo, lungFunctionInfo, acuteInfo and auxiliaryInfo.
                zhenduanInfoData.GetInfos();
                // Radio choices made before the reply arrived were written into the discarded
                // object, so the groups are re-checked from the new data here.
                SetCatButtons(zhenduanInfoData.catInfo);
                SetMMRC(zhenduanInfoData.mmrcvalue);
                SetLungFunctionInfo(zhenduanInfoData.lungFunctionInfo);
                SetAcuteInfo(zhenduanInfoData.acuteInfo);
                SetAuxiliaryInfo(zhenduanInfoData.auxiliaryInfo);
            }
        });
    }
    /**
     * Runs after onCreateView, so the widget fields are already bound when InitData attaches
     * listeners to them.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // The arguments are the ones set in the three-argument constructor. Reading them here
        // restores the fields after a recreation, where the empty constructor leaves them null.
        id = getArguments().getString("id");
        patient_uid = getArguments().getString("patient_uid");
        patientInfoData = (PatientInfoData) getArguments().getSerializable("patient_info");
        InitData();
    }

    /**
     * Each case handles one clickable view. Request codes 0, 1 and 2 must match the branches in
     * onActivityResult.
     */
    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.rl_zhiliao:
                // Without interveneInfo the tap does nothing.
                if(zhenduanInfoData.interveneInfo!=null)
                {
                    // Copies the counts currently on screen, so the GOLD value passed on reflects
                    // edits that have not been saved yet.
                    zhenduanInfoData.acuteInfo.setNumbersOfAcuteExacerbationsCOPD(tv_numofcopd.getText().toString());
                    zhenduanInfoData.acuteInfo.setNumberOfHospitalizations(tv_numofhospitalizations.getText().toString());
                    // The total score is recomputed from the current answers before TotalScore is
                    // read on the next line.
                    zhenduanInfoData.catInfo.UpdateTotalScore();
                    // Prefixing "" turns the value returned by GetGoldScore into text for the
                    // intent extra.
                    String gold = "" + EGoldGroup.GetGoldScore(zhenduanInfoData.acuteInfo.NumbersOfAcuteExacerbationsCOPD,zhenduanInfoData.acuteInfo.NumberOfHospitalizations,zhenduanInfoData.catInfo.TotalScore, zhenduanInfoData.mmrcvalue);
                    // The treatment screen gets the current programme, intervention info and GOLD
                    // text. Its result comes back under request code 0.
                    startActivityForResult(new Intent(getActivity(), ZhiliaoActivity.class).putExtra("programme", zhenduanInfoData.programme).putExtra("InterveneInfo",zhenduanInfoData.interveneInfo).putExtra("GOLD",gold), 0);
                }
                break;
            case R.id.rl_addhospitalinfo:
                // Request code 2. The returned stay, cost and days become a new hospitalization
                // row.
                startActivityForResult(new Intent(getActivity(),HospitalInfoActivity.class),2);
                break;
            case R.id.tv_sumbit:
                UpLoadData();
                break;
            case R.id.tv_reportlist:
                // Request code 1. The chosen report fills the lung-function section.
                startActivityForResult(new Intent(getActivity(),COPDReportListActivity.class).putExtra("patient_uid",patient_uid), 1);
                break;
            case R.id.tv_checkreport:
                // pdf_url is set by SetLungFunctionInfo or by a picked report, and while it is
                // blank the tap does nothing.
                if(StringUtils.isNotEmptyWithTrim(pdf_url))
                {
                    Intent intent=new Intent(getActivity(), ReportViewActivity.class);
                    intent.putExtra("pdf_url",pdf_url);
                    startActivity(intent);
                }
                break;
            case R.id.iv_ChestXrayReportURL:
                // urlindex tells UpLoadFile which image slot to fill: 1 for the chest X-ray and 2
                // for the ECG.
                urlindex = 1;
                new ReportImageDialog(getActivity()).show();
                break;
            case R.id.iv_ECGReportURL:
                urlindex = 2;
                new ReportImageDialog(getActivity()).show();
                break;
            case R.id.tv_fvclevel:
                // Six letter choices, where the array index is what fvcindex stores.
                final String[] fvcLevels= new String[]{"A","B","C","D","E","F",};
                new AlertDialog.Builder(getActivity())
                        .setTitle("")//设置对话框标题
                        .setPositiveButton("确定", new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                // Shows the entry at fvcindex. Confirming without tapping an item
                                // shows the preselected one, which is "A" the first time.
                                tv_fvclevel.setText(fvcLevels[fvcindex]);//显示出来选择的结果
                            }
                        })
                        .setSingleChoiceItems(fvcLevels, fvcindex,
                                new DialogInterface.OnClickListener()
                                {
                                    public void onClick(DialogInterface dialog, int which)
                                    {
                                        // Tapping an item only moves the index, and the label
                                        // changes on confirm.
                                        fvcindex = which;
                                    }
                                })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Cancel resets the index, and the label keeps its text. For
                                // example, after confirming C (index 2) and later cancelling, the
                                // label still reads C but the next dialog preselects A.
                                fvcindex = 0;
                            }
                        }).create().show();

                break;
            case R.id.tv_fev1level:
                // Same flow as the FVC dialog, using fevindex and tv_fev1level.
                final String[] fev1Levels= new String[]{"A","B","C","D","E","F",};
                new AlertDialog.Builder(getActivity())
                        .setTitle("")//设置对话框标题
                        .setPositiveButton("确定", new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                // Confirm shows fev1Levels[fevindex], which is "A" until another
                                // item is tapped.
                                tv_fev1level.setText(fev1Levels[fevindex]);//显示出来选择的结果
                            }
                        })
                        .setSingleChoiceItems(fev1Levels, fevindex,
                                new DialogInterface.OnClickListener()
                                {
                                    public void onClick(DialogInterface dialog, int which)
                                    {
                                        fevindex = which;
                                    }
                                })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Cancel resets fevindex to 0 and leaves the label text as it was.
                                fevindex = 0;
                            }
                        }).create().show();
                break;
        }
    }
    /**
     * The selected indices persist across dialog openings. Loads and picked reports set only the
     * label text and never these indices.
     */
    private int fvcindex=0;
    private int fevindex=0;
    /**
     * Fills age, height and weight from the patient object when one was passed, and shows nothing
     * otherwise.
     */
    private void SetPaientInfo()
    {
        if(patientInfoData!=null)
        {
            tv_age.setText(patientInfoData.patient.age);
            tv_height.setText(patientInfoData.patient.height);
            tv_weight.setText(patientInfoData.patient.weight);
        }
    }
    /**
     * Maps each stored score 0 to 4 onto button 1 to 5 of its group, so NeverCough 3 checks
     * rb_cata4. A score outside 0 to 4 matches no case and leaves that group as it was, and a null
     * catInfo skips all eight groups.
     */
    public void SetCatButtons(CatInfo catInfo)
    {
        if (catInfo!=null)
        {
            switch (catInfo.NeverCough)
            {
                case 0:
                    rg_cata.check(R.id.rb_cata1);
                    break;
                case 1:
                    rg_cata.check(R.id.rb_cata2);
                    break;
                case 2:
                    rg_cata.check(R.id.rb_cata3);
                    break;
                case 3:
                    rg_cata.check(R.id.rb_cata4);
                    break;
                case 4:
                    rg_cata.check(R.id.rb_cata5);
                    break;
            }
            switch (catInfo.NoSputumAtAll)
            {
                case 0:
                    rg_catb.check(R.id.rb_catb1);
                    break;
                case 1:
                    rg_catb.check(R.id.rb_catb2);
                    break;
                case 2:
                    rg_catb.check(R.id.rb_catb3);
                    break;
                case 3:
                    rg_catb.check(R.id.rb_catb4);
                    break;
                case 4:
                    rg_catb.check(R.id.rb_catb5);
                    break;
            }
            switch (catInfo.NoChestTightness)
            {
                case 0:
                    rg_catc.check(R.id.rb_catc1);
                    break;
                case 1:
                    rg_catc.check(R.id.rb_catc2);
                    break;
                case 2:
                    rg_catc.check(R.id.rb_catc3);
                    break;
                case 3:
                    rg_catc.check(R.id.rb_catc4);
                    break;
                case 4:
                    rg_catc.check(R.id.rb_catc5);
                    break;
            }
            switch (catInfo.NoFeelingOfBreath)
            {
                case 0:
                    rg_catd.check(R.id.rb_catd1);
                    break;
                case 1:
                    rg_catd.check(R.id.rb_catd2);
                    break;
                case 2:
                    rg_catd.check(R.id.rb_catd3);
                    break;
                case 3:
                    rg_catd.check(R.id.rb_catd4);
                    break;
                case 4:
                    rg_catd.check(R.id.rb_catd5);
                    break;
            }
            switch (catInfo.DoAnythingNoProblems)
            {
                case 0:
                    rg_cate.check(R.id.rb_cate1);
                    break;
                case 1:
                    rg_cate.check(R.id.rb_cate2);
                    break;
                case 2:
                    rg_cate.check(R.id.rb_cate3);
                    break;
                case 3:
                    rg_cate.check(R.id.rb_cate4);
                    break;
                case 4:
                    rg_cate.check(R.id.rb_cate5);
                    break;
            }
            switch (catInfo.HaveConfidenceInGoingOut)
            {
                case 0:
                    rg_catf.check(R.id.rb_catf1);
                    break;
                case 1:
                    rg_catf.check(R.id.rb_catf2);
                    break;
                case 2:
                    rg_catf.check(R.id.rb_catf3);
                    break;
                case 3:
                    rg_catf.check(R.id.rb_catf4);
                    break;
                case 4:
                    rg_catf.check(R.id.rb_catf5);
                    break;
            }
            switch (catInfo.SleepVeryWell)
            {
                case 0:
                    rg_catg.check(R.id.rb_catg1);
                    break;
                case 1:
                    rg_catg.check(R.id.rb_catg2);
                    break;
                case 2:
                    rg_catg.check(R.id.rb_catg3);
                    break;
                case 3:
                    rg_catg.check(R.id.rb_catg4);
                    break;
                case 4:
                    rg_catg.check(R.id.rb_catg5);
                    break;
            }
            switch (catInfo.Energetic)
            {
                case 0:
                    rg_cath.check(R.id.rb_cath1);
                    break;
                case 1:
                    rg_cath.check(R.id.rb_cath2);
                    break;
                case 2:
                    rg_cath.check(R.id.rb_cath3);
                    break;
                case 3:
                    rg_cath.check(R.id.rb_cath4);
                    break;
                case 4:
                    rg_cath.check(R.id.rb_cath5);
                    break;
            }
        }
    }
    /**
     * Maps 0 to 4 onto rb_mmrc0 to rb_mmrc4. These button ids count from 0, unlike the question
     * buttons, and any other value leaves the group unchanged.
     */
    private void SetMMRC(int MMRC)
    {
        switch (MMRC)
        {
            case 0:
                rg_mmrc.check(R.id.rb_mmrc0);
                break;
            case 1:
                rg_mmrc.check(R.id.rb_mmrc1);
                break;
            case 2:
                rg_mmrc.check(R.id.rb_mmrc2);
                break;
            case 3:
                rg_mmrc.check(R.id.rb_mmrc3);
                break;
            case 4:
                rg_mmrc.check(R.id.rb_mmrc4);
                break;
        }
    }
    /**
     * Binds the lung-function section. The bronchodilation icon is removed from layout (GONE) when
     * BDT is false, whereas a picked report with a single result only hides it (INVISIBLE).
     */
    private void SetLungFunctionInfo(LungFunctionInfo lungFunctionInfo)
    {
        if(lungFunctionInfo.BDT)
        {
            iv_shuzhang.setVisibility(View.VISIBLE);
        }
        else
        {
            iv_shuzhang.setVisibility(View.GONE);
        }
        tv_feichecktime.setText(lungFunctionInfo.CheckTime);
        // A non-blank ReportPath enables the check-report button.
        pdf_url=lungFunctionInfo.ReportPath;
        // Prefixing "" turns each value into text whatever its type. A null value would therefore
        // show as the word "null".
        tv_fvc_mv.setText(""+lungFunctionInfo.FVCParameterItem.MeasuredValue);
        tv_fvc_pv.setText(""+lungFunctionInfo.FVCParameterItem.PredictedValue);
        tv_fvc_z.setText(""+lungFunctionInfo.FVCParameterItem.ZScore);

        tv_fev1_mv.setText(""+lungFunctionInfo.FEV1ParameterItem.MeasuredValue);
        tv_fev1_pv.setText(""+lungFunctionInfo.FEV1ParameterItem.PredictedValue);
        tv_fev1_z.setText(""+lungFunctionInfo.FEV1ParameterItem.ZScore);

        tv_fev1_fvc_mv.setText(""+lungFunctionInfo.FEV1_FVCParameterItem.MeasuredValue);
        tv_fev1_fvc_pv.setText(""+lungFunctionInfo.FEV1_FVCParameterItem.PredictedValue);
        tv_fev1_fvc_z.setText(""+lungFunctionInfo.FEV1_FVCParameterItem.ZScore);

        // A null level leaves the earlier label text in place rather than clearing it.
        if (lungFunctionInfo.FVCLevel!=null)
        {
            tv_fvclevel.setText(""+lungFunctionInfo.FVCLevel);
        }
        if(lungFunctionInfo.FEV1Level!=null)
        {
            tv_fev1level.setText(""+lungFunctionInfo.FEV1Level);
        }
    }
    /**
     * Shows the three counts, then takes over the record list from acuteInfo. A new adapter is
     * built on each load.
     */
    private void SetAcuteInfo(AcuteInfo acuteInfo)
    {
        tv_numofcopd.setText(""+acuteInfo.NumbersOfAcuteExacerbationsCOPD);
        tv_numofvisits.setText(""+acuteInfo.NumberOfOutpatientAndEmergencyVisits);
        tv_numofhospitalizations.setText(""+acuteInfo.NumberOfHospitalizations);
        // From here the field, acuteInfo and the adapter all refer to one list.
        hospitalizationRecordInfos=acuteInfo.HospitalizationRecordList;
        copdHospitalAdapter=new COPDHospitalAdapter(getActivity(),hospitalizationRecordInfos);
        lv_hospiatlinfo.setAdapter(copdHospitalAdapter);
    }
    /**
     * Shows each blood-test value as text. The same setters read the values back from these fields
     * at submit.
     */
    private void SetAuxiliaryInfo(AuxiliaryInfo auxiliaryInfo)
    {
        tv_hemoglobin.setText(""+auxiliaryInfo.Hemoglobin);
        tv_redbloodcell.setText(""+auxiliaryInfo.RedBloodCell);
        tv_leukocyte.setText(""+auxiliaryInfo.Leukocyte);
        tv_platelets.setText(""+auxiliaryInfo.Platelets);
        tv_lymphocytes.setText(""+auxiliaryInfo.Lymphocytes);
        tv_neutrophils.setText(""+auxiliaryInfo.Neutrophils);
        tv_eosinophils.setText(""+auxiliaryInfo.Eosinophils);
        tv_erythrocytesedimentationrate.setText(""+auxiliaryInfo.ErythrocyteSedimentationRate);
    }

    /**
     * Each section is first refreshed from its widgets and only then serialized into its string
     * field, so the order matters: serializing first would send the old values. The GOLD value is
     * computed last, after the acute counts have been refreshed.
     */
    public void UpLoadData()
    {
        // catInfo is already current, because onCheckedChanged writes every radio change into it
        // immediately.
        zhenduanInfoData.cat = zhenduanInfoData.catInfo.ToJsonString();
        zhenduanInfoData.mmrc = zhenduanInfoData.mmrcvalue + "";

        // The values are passed as the text typed in the edit fields. Conversion is left to the
        // setters.
        zhenduanInfoData.lungFunctionInfo.FVCParameterItem.setPredictedValue(tv_fvc_pv.getText().toString());
        zhenduanInfoData.lungFunctionInfo.FVCParameterItem.setMeasuredValue(tv_fvc_mv.getText().toString());
        zhenduanInfoData.lungFunctionInfo.FVCParameterItem.setZScore(tv_fvc_z.getText().toString());
        zhenduanInfoData.lungFunctionInfo.FEV1ParameterItem.setPredictedValue(tv_fev1_pv.getText().toString());
        zhenduanInfoData.lungFunctionInfo.FEV1ParameterItem.setMeasuredValue(tv_fev1_mv.getText().toString());
        zhenduanInfoData.lungFunctionInfo.FEV1ParameterItem.setZScore(tv_fev1_z.getText().toString());
        zhenduanInfoData.lungFunctionInfo.FEV1_FVCParameterItem.setPredictedValue(tv_fev1_fvc_pv.getText().toString());
        zhenduanInfoData.lungFunctionInfo.FEV1_FVCParameterItem.setMeasuredValue(tv_fev1_fvc_mv.getText().toString());
        zhenduanInfoData.lungFunctionInfo.FEV1_FVCParameterItem.setZScore(tv_fev1_fvc_z.getText().toString());
        // Turns the label letter back into a level value for the request.
        zhenduanInfoData.lungFunctionInfo.FVCLevel= ELungDiagnosisLevel.valueOfStrings(tv_fvclevel.getText().toString());
        zhenduanInfoData.lungFunctionInfo.FEV1Level = ELungDiagnosisLevel.valueOfStrings(tv_fev1level.getText().toString());
        zhenduanInfoData.lungFunctionInfo.CheckTime = tv_feichecktime.getText().toString();
        // Keeps the report path from the last load or picked report.
        zhenduanInfoData.lungFunctionInfo.ReportPath = pdf_url;

        // parameter carries the serialized lung-function section.
        zhenduanInfoData.parameter = zhenduanInfoData.lungFunctionInfo.ToJsonString();//肺功能检查项目

        zhenduanInfoData.acuteInfo.setNumbersOfAcuteExacerbationsCOPD(tv_numofcopd.getText().toString());
        zhenduanInfoData.acuteInfo.setNumberOfOutpatientAndEmergencyVisits(tv_numofvisits.getText().toString());
        zhenduanInfoData.acuteInfo.setNumberOfHospitalizations(tv_numofhospitalizations.getText().toString());
        // Sends the list as edited on screen, including deletions and added rows.
        zhenduanInfoData.acuteInfo.HospitalizationRecordList=hospitalizationRecordInfos;
        zhenduanInfoData.acute = zhenduanInfoData.acuteInfo.ToJsonString();

        zhenduanInfoData.auxiliaryInfo.setHemoglobin(tv_hemoglobin.getText().toString());
        zhenduanInfoData.auxiliaryInfo.setRedBloodCell(tv_redbloodcell.getText().toString());
        zhenduanInfoData.auxiliaryInfo.setLeukocyte(tv_leukocyte.getText().toString());
        zhenduanInfoData.auxiliaryInfo.setPlatelets(tv_platelets.getText().toString());
        zhenduanInfoData.auxiliaryInfo.setLymphocytes(tv_lymphocytes.getText().toString());
        zhenduanInfoData.auxiliaryInfo.setNeutrophils(tv_neutrophils.getText().toString());
        zhenduanInfoData.auxiliaryInfo.setEosinophils(tv_eosinophils.getText().toString());
        zhenduanInfoData.auxiliaryInfo.setErythrocyteSedimentationRate(tv_erythrocytesedimentationrate.getText().toString());
        // Values that StringUtils treats as empty after trimming are normalised to "", so for
        // example a URL of "  " is serialized as "".
        if (StringUtils.isEmptyWithTrim(zhenduanInfoData.auxiliaryInfo.ChestXrayReportURL))
            zhenduanInfoData.auxiliaryInfo.ChestXrayReportURL = "";
        if (StringUtils.isEmptyWithTrim(zhenduanInfoData.auxiliaryInfo.ECGReportURL))
            zhenduanInfoData.auxiliaryInfo.ECGReportURL = "";
        zhenduanInfoData.auxiliary = zhenduanInfoData.auxiliaryInfo.ToJsonString();

        // Uses the same four inputs as the treatment screen, but through GetGoldScorevalue, and
        // stores the result as text in gold.
        zhenduanInfoData.gold = "" + EGoldGroup.GetGoldScorevalue(zhenduanInfoData.acuteInfo.NumbersOfAcuteExacerbationsCOPD, zhenduanInfoData.acuteInfo.NumberOfHospitalizations, zhenduanInfoData.catInfo.TotalScore, zhenduanInfoData.mmrcvalue);

        volley.changeZhenduanInfo(id,patient_uid,"1", zhenduanInfoData, new BaseVolley.ResponseListener<QuestionOKData>() {
            @Override
            public void onResponse(Result<QuestionOKData> response)
            {
                // A new record is sent with an empty id. The id from the reply is kept so that
                // later submits and getData address the saved record. Reloading afterwards rebinds
                // every section from the server copy. A refused save carries no data and, like a
                // failed one, leaves id and the screen unchanged; BaseVolley shows its message.
                if (response.data == null) {
                    return;
                }
                // Prefixing "" turns the returned id into text.
                id = response.data.id + "";
                // Keeps the id on the passed-in patient object and in the arguments in step with
                // this fragment's id.
                patientInfoData.diagnosis.id = id;
                getArguments().putString("id", id);
                // Runs only after id has been updated, so the reload reads the record that was
                // just saved.
                getData();
                // The reply can arrive after the fragment has left its activity, so the toast is
                // shown only while one is attached.
                if (getActivity() != null) Toast.makeText(getActivity(), response.msg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onErrorResponse(VolleyError error)
            {

            }
        });

    }

    /**
     * Set by the image buttons before the picker dialog opens. It starts at 0, a value that makes
     * UpLoadFile fill neither slot.
     */
    private int urlindex;
    /**
     * Uploads the file at filePath and stores the returned path in the slot chosen by urlindex.
     * The path is kept only in auxiliaryInfo and is sent with the next UpLoadData.
     */
    public void UpLoadFile(String filePath)
    {
        volley.uploadCopdFile(filePath, new BaseVolley.ResponseListener<FileData>() {
            @Override
            public void onResponse(Result<FileData> response)
            {
                String uploadedPath = response.data.path;
                if (urlindex==1)
                {
                    // Chest X-ray slot, chosen by iv_ChestXrayReportURL.
                    zhenduanInfoData.auxiliaryInfo.ChestXrayReportURL = uploadedPath;

                }
                else if (urlindex==2)
                {
                    // ECG slot, chosen by iv_ECGReportURL.
                    zhenduanInfoData.auxiliaryInfo.ECGReportURL = uploadedPath;

                }
            }

            @Override
            public void onErrorResponse(VolleyError error)
            {

            }
        });
    }

    /**
     * Starts as "", so tv_checkreport does nothing until a report path is known.
     */
    private String pdf_url="";
    /**
     * Compares the group by instance and maps the checked button to a score, so for example
     * rb_catc3 sets NoChestTightness to 2. When a group is cleared, checkedId is -1, which matches
     * no case and leaves the score unchanged.
     */
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId)
    {
        if (radioGroup==rg_cata)
        {
            switch (checkedId)
            {
                case R.id.rb_cata1:
                    zhenduanInfoData.catInfo.NeverCough = 0;
                    break;
                case R.id.rb_cata2:
                    zhenduanInfoData.catInfo.NeverCough = 1;
                    break;
                case R.id.rb_cata3:
                    zhenduanInfoData.catInfo.NeverCough = 2;
                    break;
                case R.id.rb_cata4:
                    zhenduanInfoData.catInfo.NeverCough = 3;
                    break;
                case R.id.rb_cata5:
                    zhenduanInfoData.catInfo.NeverCough = 4;
                    break;
            }
        }
        if (radioGroup==rg_catb)
        {
            switch (checkedId)
            {
                case R.id.rb_catb1:
                    zhenduanInfoData.catInfo.NoSputumAtAll = 0;
                    break;
                case R.id.rb_catb2:
                    zhenduanInfoData.catInfo.NoSputumAtAll = 1;
                    break;
                case R.id.rb_catb3:
                    zhenduanInfoData.catInfo.NoSputumAtAll = 2;
                    break;
                case R.id.rb_catb4:
                    zhenduanInfoData.catInfo.NoSputumAtAll = 3;
                    break;
                case R.id.rb_catb5:
                    zhenduanInfoData.catInfo.NoSputumAtAll = 4;
                    break;
            }
        }
        if (radioGroup==rg_catc)
        {
            switch (checkedId)
            {
                case R.id.rb_catc1:
                    zhenduanInfoData.catInfo.NoChestTightness = 0;
                    break;
                case R.id.rb_catc2:
                    zhenduanInfoData.catInfo.NoChestTightness = 1;
                    break;
                case R.id.rb_catc3:
                    zhenduanInfoData.catInfo.NoChestTightness = 2;
                    break;
                case R.id.rb_catc4:
                    zhenduanInfoData.catInfo.NoChestTightness = 3;
                    break;
                case R.id.rb_catc5:
                    zhenduanInfoData.catInfo.NoChestTightness = 4;
                    break;
            }
        }
        if (radioGroup==rg_catd)
        {
            switch (checkedId)
            {
                case R.id.rb_catd1:
                    zhenduanInfoData.catInfo.NoFeelingOfBreath = 0;
                    break;
                case R.id.rb_catd2:
                    zhenduanInfoData.catInfo.NoFeelingOfBreath = 1;
                    break;
                case R.id.rb_catd3:
                    zhenduanInfoData.catInfo.NoFeelingOfBreath = 2;
                    break;
                case R.id.rb_catd4:
                    zhenduanInfoData.catInfo.NoFeelingOfBreath = 3;
                    break;
                case R.id.rb_catd5:
                    zhenduanInfoData.catInfo.NoFeelingOfBreath = 4;
                    break;
            }
        }
        if (radioGroup==rg_cate)
        {
            switch (checkedId)
            {
                case R.id.rb_cate1:
                    zhenduanInfoData.catInfo.DoAnythingNoProblems = 0;
                    break;
                case R.id.rb_cate2:
                    zhenduanInfoData.catInfo.DoAnythingNoProblems = 1;
                    break;
                case R.id.rb_cate3:
                    zhenduanInfoData.catInfo.DoAnythingNoProblems = 2;
                    break;
                case R.id.rb_cate4:
                    zhenduanInfoData.catInfo.DoAnythingNoProblems = 3;
                    break;
                case R.id.rb_cate5:
                    zhenduanInfoData.catInfo.DoAnythingNoProblems = 4;
                    break;
            }
        }
        if (radioGroup==rg_catf)
        {
            switch (checkedId)
            {
                case R.id.rb_catf1:
                    zhenduanInfoData.catInfo.HaveConfidenceInGoingOut = 0;
                    break;
                case R.id.rb_catf2:
                    zhenduanInfoData.catInfo.HaveConfidenceInGoingOut = 1;
                    break;
                case R.id.rb_catf3:
                    zhenduanInfoData.catInfo.HaveConfidenceInGoingOut = 2;
                    break;
                case R.id.rb_catf4:
                    zhenduanInfoData.catInfo.HaveConfidenceInGoingOut = 3;
                    break;
                case R.id.rb_catf5:
                    zhenduanInfoData.catInfo.HaveConfidenceInGoingOut = 4;
                    break;
            }
        }
        if (radioGroup==rg_catg)
        {
            switch (checkedId)
            {
                case R.id.rb_catg1:
                    zhenduanInfoData.catInfo.SleepVeryWell = 0;
                    break;
                case R.id.rb_catg2:
                    zhenduanInfoData.catInfo.SleepVeryWell = 1;
                    break;
                case R.id.rb_catg3:
                    zhenduanInfoData.catInfo.SleepVeryWell = 2;
                    break;
                case R.id.rb_catg4:
                    zhenduanInfoData.catInfo.SleepVeryWell = 3;
                    break;
                case R.id.rb_catg5:
                    zhenduanInfoData.catInfo.SleepVeryWell = 4;
                    break;
            }
        }
        if (radioGroup==rg_cath)
        {
            switch (checkedId)
            {
                case R.id.rb_cath1:
                    zhenduanInfoData.catInfo.Energetic = 0;
                    break;
                case R.id.rb_cath2:
                    zhenduanInfoData.catInfo.Energetic = 1;
                    break;
                case R.id.rb_cath3:
                    zhenduanInfoData.catInfo.Energetic = 2;
                    break;
                case R.id.rb_cath4:
                    zhenduanInfoData.catInfo.Energetic = 3;
                    break;
                case R.id.rb_cath5:
                    zhenduanInfoData.catInfo.Energetic = 4;
                    break;
            }
        }
        // Same mapping for the extra scale, written to mmrcvalue.
        if (radioGroup==rg_mmrc)
        {
            switch (checkedId)
            {
                case R.id.rb_mmrc0:
                    zhenduanInfoData.mmrcvalue = 0;
                    break;
                case R.id.rb_mmrc1:
                    zhenduanInfoData.mmrcvalue = 1;
                    break;
                case R.id.rb_mmrc2:
                    zhenduanInfoData.mmrcvalue = 2;
                    break;
                case R.id.rb_mmrc3:
                    zhenduanInfoData.mmrcvalue = 3;
                    break;
                case R.id.rb_mmrc4:
                    zhenduanInfoData.mmrcvalue = 4;
                    break;
            }
        }
    }

    /**
     * Handles only RESULT_OK. Request 0 brings back treatment data, 1 a chosen lung-function
     * report, and 2 a new hospitalization row.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK)
        {
            if (requestCode == 0)
            {
                // Keeps both the object and its JSON string, so later treatment-screen opens and
                // submits use the returned values.
                InterveneInfo interveneInfo = (InterveneInfo) data.getSerializableExtra("interveneInfo");
                String programme = data.getStringExtra("programme");
                zhenduanInfoData.interveneInfo=interveneInfo;
                zhenduanInfoData.intervene=interveneInfo.ToJsonString();
                zhenduanInfoData.programme=programme;
            }
            if (requestCode == 1)
            {
                // The report's diagnostic part is a JSON string that is parsed here. Its
                // analy_result list supplies the values below.
                FeigongnengData feigongnengData = (FeigongnengData) data.getSerializableExtra("datainfo");
                FeigongnengReportDiagnosticData feigongnengReportDiagnosticData = JsonUtils.fromJson(feigongnengData.reportDiagnostic, FeigongnengReportDiagnosticData.class);
                ArrayList<FeigongnengAnalyResultData> result = feigongnengReportDiagnosticData.diagnosis.analy_result;

                tv_feichecktime.setText(feigongnengData.checkTime);
                // Units are appended here, whereas SetPaientInfo shows the raw patient values.
                tv_age.setText(feigongnengData.age + "岁");
                tv_height.setText(feigongnengData.height + "cm");
                tv_weight.setText(feigongnengData.weight + "kg");
                pdf_url=feigongnengData.reportFilename;
                // More than one analysis result shows the bronchodilation icon. One result hides
                // it but keeps its space.
                if (result.size() > 1)
                {
                    iv_shuzhang.setVisibility(View.VISIBLE);
                }
                else
                {
                    iv_shuzhang.setVisibility(View.INVISIBLE);
                }
                // "0.##" keeps at most two decimals and drops trailing zeros, so "2.50" shows as
                // 2.5 and "3.456" as 3.46.
                DecimalFormat df = new DecimalFormat("0.##");
                // Only the first analysis result fills the value fields.
                FeigongnengAnalyResultData result_Data = result.get(0);
                tv_fvc_mv.setText(df.format(Float.parseFloat(result_Data.measured.fvc)));
                tv_fvc_pv.setText(df.format(Float.parseFloat(result_Data.predicted.fvc)));
                tv_fvc_z.setText(df.format(Float.parseFloat(result_Data.zScore.fvc)));

                tv_fev1_mv.setText(df.format(Float.parseFloat(result_Data.measured.fev1)));
                tv_fev1_pv.setText(df.format(Float.parseFloat(result_Data.predicted.fev1)));
                tv_fev1_z.setText(df.format(Float.parseFloat(result_Data.zScore.fev1)));

                tv_fev1_fvc_mv.setText(df.format(Float.parseFloat(result_Data.measured.fev1per)));
                tv_fev1_fvc_pv.setText(df.format(Float.parseFloat(result_Data.predicted.fev1per)));
                tv_fev1_fvc_z.setText(df.format(Float.parseFloat(result_Data.zScore.fev1per)));

                // A single level applies to both labels. Otherwise levelFVC and levelFEV1 map
                // codes "1" to "6" onto A to F, so "3" shows C, and any other code leaves the
                // label unchanged.
                if (result_Data.level != null)
                {
                    tv_fvclevel.setText(result_Data.level);
                    tv_fev1level.setText(result_Data.level);
                }
                else
                {
                    switch (result_Data.levelFVC)
                    {
                        case "1":
                            tv_fvclevel.setText("A");
                            break;
                        case "2":
                            tv_fvclevel.setText("B");
                            break;
                        case "3":
                            tv_fvclevel.setText("C");
                            break;
                        case "4":
                            tv_fvclevel.setText("D");
                            break;
                        case "5":
                            tv_fvclevel.setText("E");
                            break;
                        case "6":
                            tv_fvclevel.setText("F");
                            break;
                    }
                    switch (result_Data.levelFEV1)
                    {
                        case "1":
                            tv_fev1level.setText("A");
                            break;
                        case "2":
                            tv_fev1level.setText("B");
                            break;
                        case "3":
                            tv_fev1level.setText("C");
                            break;
                        case "4":
                            tv_fev1level.setText("D");
                            break;
                        case "5":
                            tv_fev1level.setText("E");
                            break;
                        case "6":
                            tv_fev1level.setText("F");
                            break;
                    }
                }
            }
            if (requestCode == 2)
            {
                // No record may have been loaded yet, so the adapter is created here over the
                // current list before the first row is added.
                if (copdHospitalAdapter==null)
                {
                    copdHospitalAdapter=new COPDHospitalAdapter(getActivity(),hospitalizationRecordInfos);
                    lv_hospiatlinfo.setAdapter(copdHospitalAdapter);
                }
                HospitalizationRecordInfo recordInfo=new HospitalizationRecordInfo();
                recordInfo.HospitalStay=data.getStringExtra("hospitaltime");
                // Cost and days arrive as text and are parsed here; for example "1200.5" becomes
                // 1200.5f and "7" becomes 7.
                recordInfo.Cost=Float.valueOf(data.getStringExtra("cost"));
                recordInfo.DaysIn=Integer.valueOf(data.getStringExtra("dayin"));
                // The row joins the shared list and is sent with the next submit.
                hospitalizationRecordInfos.add(recordInfo);
                copdHospitalAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * A bottom dialog offering camera, gallery or cancel. It hands the actual picking to the host
     * activity, and only when that activity is a COPDActivity.
     */
    private class ReportImageDialog extends Dialog implements android.view.View.OnClickListener {

        private View mFromCamera;
        private View mFromGallery;
        private View mCancel;

        public ReportImageDialog(Context context) {
            // Uses a transparent style, cancels on an outside touch, and animates with
            // dialogWindowAnim.
            super(context, R.style.transparentDialog);
            setCanceledOnTouchOutside(true);
            getWindow().setWindowAnimations(R.style.dialogWindowAnim);
            setContentView(R.layout.dialog_avatar);
            // Pinned to the bottom of the screen at full width and with content height.
            getWindow().setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            getWindow().setAttributes(params);

            initWidgets();
        }

        private void initWidgets() {
            mFromCamera = findViewById(R.id.from_camera);
            mFromGallery = findViewById(R.id.from_gallery);
            mCancel = findViewById(R.id.cancel);

            mFromGallery.setOnClickListener(this);
            mFromCamera.setOnClickListener(this);
            mCancel.setOnClickListener(this);

        }

        /**
         * Dialog has no getActivity, so these calls use the enclosing fragment's activity. Every
         * branch closes the dialog, including when the permission check fails.
         */
        @Override
        public void onClick(View view) {
            if (view == mFromCamera) {
                // The camera path checks permission with request code 7 before PickImage.
                if (PermissionUtils.isCameraPermission(getActivity(),7)) {
                    if (getActivity() instanceof COPDActivity)
                    {
                        ((COPDActivity) getActivity()).PickImage();
                    }
                }
                dismiss();
            }
            else if (view == mFromGallery) {
                // The gallery path uses the same camera permission check, with request code 8,
                // before PickImages.
                if (PermissionUtils.isCameraPermission(getActivity(),8)) {
                    if (getActivity() instanceof COPDActivity)
                    {
                        ((COPDActivity) getActivity()).PickImages();
                    }
                }
                dismiss();
            }
            else if (view == mCancel) {
                dismiss();
            }
        }
    }



}
