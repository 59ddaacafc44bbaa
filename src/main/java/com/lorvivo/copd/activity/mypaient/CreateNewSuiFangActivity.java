/*
 * Shows one follow-up record for a patient, lets the user edit it, and posts it back to the
 * server. initData reads a SuifangInfoData and a PatientInfoData from the launching intent. When
 * the record is present, it fills the CAT, mMRC and survey radio groups, the spirometry grid, the
 * exacerbation counts and hospital list, the night oximetry fields and the treatment text. Radio
 * changes go straight into the shared suifangInfoData through onCheckedChanged, while most text
 * fields are read back only in UpLoadData. Edits to the hospitalization count recompute gold and
 * reload the treatment options. onActivityResult merges a picked lung function report or a new
 * hospital stay into the form.
 */
package com.lorvivo.copd.activity.mypaient;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.lorvivo.copd.BaseActivity;
import com.lorvivo.copd.R;
import com.lorvivo.copd.adapter.copd.COPDHospitalAdapter;
import com.lorvivo.copd.data.MedcineStyle;
import com.lorvivo.copd.data.Result;
import com.lorvivo.copd.data.copd.Diagnostic.AcuteInfo;
import com.lorvivo.copd.data.copd.Diagnostic.CatInfo;
import com.lorvivo.copd.data.copd.Diagnostic.EGoldGroup;
import com.lorvivo.copd.data.copd.Diagnostic.ELungDiagnosisLevel;
import com.lorvivo.copd.data.copd.Diagnostic.FpoInfo;
import com.lorvivo.copd.data.copd.Diagnostic.HospitalizationRecordInfo;
import com.lorvivo.copd.data.copd.Diagnostic.LungFunctionInfo;
import com.lorvivo.copd.data.copd.Diagnostic.SurveyInfo;
import com.lorvivo.copd.data.copd.FeigongnengAnalyResultData;
import com.lorvivo.copd.data.copd.FeigongnengData;
import com.lorvivo.copd.data.copd.FeigongnengReportDiagnosticData;
import com.lorvivo.copd.data.copd.GoldResultData;
import com.lorvivo.copd.data.copd.JiwangbingshiAnswerData;
import com.lorvivo.copd.data.copd.PatientInfoData;
import com.lorvivo.copd.data.copd.QuestionInfoData;
import com.lorvivo.copd.data.copd.QuestionOKData;
import com.lorvivo.copd.data.copd.SuifangInfoData;
import com.lorvivo.copd.fragment.copd.COPDReportListActivity;
import com.lorvivo.copd.net.BaseVolley;
import com.lorvivo.copd.utils.DateUtils;
import com.lorvivo.copd.utils.JsonUtils;
import com.lorvivo.copd.utils.StringUtils;
import com.lorvivo.copd.widget.MyListView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 随访信息首页
 */
public class CreateNewSuiFangActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
    /**
     * The eight CAT groups each hold five buttons that stand for scores 0 to 4. SetCatButtons and
     * onCheckedChanged must keep the same button-to-score mapping, or a loaded record and a user
     * choice would disagree.
     */
    private RadioGroup rg_cata;
    private RadioGroup rg_catb;
    private RadioGroup rg_catc;
    private RadioGroup rg_catd;
    private RadioGroup rg_cate;
    private RadioGroup rg_catf;
    private RadioGroup rg_catg;
    private RadioGroup rg_cath;

    /**
     * fevindex and fvcindex are the selected rows of the FEV1 and FVC level dialogs, indexing the
     * six-letter arrays built in onClick. They start at 0, follow each tap and are reset to 0 on
     * cancel.
     */
    private int fevindex;
    private int fvcindex;
    private MyListView lv_hospiatlinfo;
    private TextView tv_numofcopd;
    private TextView tv_numofvisits;
    private TextView tv_numofhospitalizations;
    private COPDHospitalAdapter copdHospitalAdapter;
    /**
     * Backing list for copdHospitalAdapter. SetAcuteInfo replaces it with the record's own list,
     * so later removals and additions change that list. UpLoadData then writes it back into
     * acuteInfo.
     */
    private List<HospitalizationRecordInfo> hospitalizationRecordInfos = new ArrayList<>();
    /**
     * initData replaces this default with the intent extra, or with a fresh object when the extra
     * is absent. Every radio handler, GetGoldScore and UpLoadData write into whichever instance is
     * held here.
     */
    private SuifangInfoData suifangInfoData = new SuifangInfoData();
    private RadioGroup rg_mmrc;
    /**
     * Read without a null check in GetSmoke, the report list click and UpLoadData, so the
     * launching intent must carry it.
     */
    private PatientInfoData patientInfoData;
    private ImageView iv_shuzhang;
    private TextView tv_checkreport;
    /**
     * Path of the lung function report. It comes from the record or from a report picked in the
     * list screen, is opened only when non-blank, and is saved back as ReportPath.
     */
    private String pdf_url = "";
    private TextView tv_feichecktime;
    private TextView tv_age;
    private TextView tv_height;
    private TextView tv_weight;
    private EditText tv_fvc_mv;
    private EditText tv_fvc_pv;
    private EditText tv_fvc_z;
    private EditText tv_fev1_mv;
    private EditText tv_fev1_pv;
    private EditText tv_fev1_z;
    private EditText tv_fev1_fvc_mv;
    private EditText tv_fev1_fvc_pv;
    private EditText tv_fev1_fvc_z;
    private TextView tv_fvclevel;
    private TextView tv_fev1level;
    private TextView tv_reportlist;
    private RadioGroup rg_Q1;
    private RadioGroup rg_Q2;
    private RadioGroup rg_Q3;
    private RadioGroup rg_Q4;
    private RelativeLayout rl_addhospitalinfo;
    /**
     * Options shown in the treatment picker. They are rebuilt from the list for the current gold
     * group on each GetGlodListData response, and the picker's first-column index points into this
     * list.
     */
    private ArrayList<MedcineStyle> cardItem = new ArrayList<>();
    private TextView tv_golddetail;
    private TextView tv_gold;
    private TextView tv_medcinedetial;
    private TextView tv_medcinestyle;
    /**
     * Rebuilt on every tap of tv_medcinestyle. It is kept as a field so the custom layout's
     * buttons can call returnData and dismiss on it.
     */
    private OptionsPickerView pvCustomOptions;
    private BaseVolley volley;
    private EditText et_Resting;
    private EditText et_Average;
    private EditText et_ODI4;
    private EditText et_CumulativeRatio;
    private EditText et_Minimum;
    private EditText et_Lasts5Minutes;
    private RelativeLayout rl_submit;
    /**
     * Latest server answer, holding four option lists named one to four. The list whose name
     * matches suifangInfoData.gold is the one used.
     */
    private GoldResultData goldResultData = new GoldResultData();
    /**
     * Scratch value for the programme picked while matching inside GetGlodListData. It is copied
     * into programme once the matching loop ends.
     */
    private String programmeindex;
    /**
     * Title of the option last chosen in the picker, also shown in tv_medcinestyle.
     */
    String tx;
    /**
     * The treatment programme now in force. It starts from the record and is replaced by a picker
     * choice or by the matching result. It is passed to the medicine detail screen and saved by
     * UpLoadData.
     */
    private String programme = "";


    @Override
    public void setContentView() {
        // findIDs looks up its views by ids in this layout, so the two must stay in step.
        setContentView(R.layout.activity_newsuifangactivity);
    }

    @Override
    public void findIDs() {
        // The activity itself is passed as the click listener, so its onClick switch handles the
        // back button together with every other clickable view.
        findViewById(R.id.bar_left_image).setOnClickListener(this);
        rl_submit = (RelativeLayout) findViewById(R.id.rl_submit);
        rg_cata = (RadioGroup) findViewById(R.id.rg_cata);
        rg_catb = (RadioGroup) findViewById(R.id.rg_catb);
        rg_catc = (RadioGroup) findViewById(R.id.rg_catc);
        rg_catd = (RadioGroup) findViewById(R.id.rg_catd);
        rg_cate = (RadioGroup) findViewById(R.id.rg_cate);
        rg_catf = (RadioGroup) findViewById(R.id.rg_catf);
        rg_catg = (RadioGroup) findViewById(R.id.rg_catg);
        rg_cath = (RadioGroup) findViewById(R.id.rg_cath);

        rg_mmrc = (RadioGroup) findViewById(R.id.rg_mmrc);
        iv_shuzhang = (ImageView) findViewById(R.id.iv_shuzhang);
        tv_reportlist = (TextView) findViewById(R.id.tv_reportlist);
        tv_checkreport = (TextView) findViewById(R.id.tv_checkreport);
        tv_age = (TextView) findViewById(R.id.tv_age);
        tv_height = (TextView) findViewById(R.id.tv_height);
        tv_weight = (TextView) findViewById(R.id.tv_weight);
        tv_feichecktime = (TextView) findViewById(R.id.tv_feichecktime); //检查时间

        // These nine boxes form a grid: rows FVC, FEV1 and FEV1/FVC, and columns measured (mv),
        // predicted (pv) and z score (z). SetLungFunctionInfo and onActivityResult fill them, and
        // UpLoadData reads them back.
        tv_fvc_mv = (EditText) findViewById(R.id.tv_fvc_mv);
        tv_fvc_pv = (EditText) findViewById(R.id.tv_fvc_pv);
        tv_fvc_z = (EditText) findViewById(R.id.tv_fvc_z);

        tv_fev1_mv = (EditText) findViewById(R.id.tv_fev1_mv);
        tv_fev1_pv = (EditText) findViewById(R.id.tv_fev1_pv);
        tv_fev1_z = (EditText) findViewById(R.id.tv_fev1_z);

        tv_fev1_fvc_mv = (EditText) findViewById(R.id.tv_fev1_fvc_mv);
        tv_fev1_fvc_pv = (EditText) findViewById(R.id.tv_fev1_fvc_pv);
        tv_fev1_fvc_z = (EditText) findViewById(R.id.tv_fev1_fvc_z);

        // Level labels that show a letter A to F. The same labels open the chooser dialogs, and
        // their text is turned back into a level on submit.
        tv_fvclevel = (TextView) findViewById(R.id.tv_fvclevel);
        tv_fev1level = (TextView) findViewById(R.id.tv_fev1level);

        // Hospital stay list. Its adapter is set in SetAcuteInfo, or lazily in onActivityResult
        // when no record was loaded.
        lv_hospiatlinfo = (MyListView) findViewById(R.id.lv_hospiatlinfo);
        tv_numofcopd = (TextView) findViewById(R.id.tv_numofcopd);
        tv_numofvisits = (TextView) findViewById(R.id.tv_numofvisits);
        tv_numofhospitalizations = (TextView) findViewById(R.id.tv_numofhospitalizations);
        rl_addhospitalinfo = (RelativeLayout) findViewById(R.id.rl_addhospitalinfo);

        // Night oximetry values, filled by SetFpoInfo and sent back as text through the FpoInfo
        // setters in UpLoadData.
        et_Resting = (EditText) findViewById(R.id.et_Resting);
        et_Average = (EditText) findViewById(R.id.et_Average);
        et_ODI4 = (EditText) findViewById(R.id.et_ODI4);
        et_CumulativeRatio = (EditText) findViewById(R.id.et_CumulativeRatio);
        et_Minimum = (EditText) findViewById(R.id.et_Minimum);
        et_Lasts5Minutes = (EditText) findViewById(R.id.et_Lasts5Minutes);

        tv_gold = (TextView) findViewById(R.id.tv_gold);
        tv_golddetail = (TextView) findViewById(R.id.tv_golddetail);
        tv_medcinedetial = (TextView) findViewById(R.id.tv_medcinedetial);
        tv_medcinestyle = (TextView) findViewById(R.id.tv_medcinestyle);

        // Survey groups. Q1, Q2 and Q4 have three buttons, and Q3 has two.
        rg_Q1 = (RadioGroup) findViewById(R.id.rg_Q1);
        rg_Q2 = (RadioGroup) findViewById(R.id.rg_Q2);
        rg_Q3 = (RadioGroup) findViewById(R.id.rg_Q3);
        rg_Q4 = (RadioGroup) findViewById(R.id.rg_Q4);
    }

    @Override
    public void initData() {
        // Obtained first because GetGlodListData and GetSmoke, both called later in this method,
        // send their requests through it.
        volley = BaseVolley.getInstance(this);
        // Both extras are read as Serializable objects. The first may be null, and it overwrites
        // the default instance in either case.
        suifangInfoData = (SuifangInfoData) getIntent().getSerializableExtra("SuifangInfoData");
        patientInfoData = (PatientInfoData) getIntent().getSerializableExtra("patientInfoData");
        if (suifangInfoData != null) {
            programme = suifangInfoData.programme;
            // Called before the Set methods, which read catInfo, mmrcvalue, lungFunctionInfo,
            // acuteInfo, fpoInfo and surveyInfo from the record. Of these setters only
            // SetCatButtons and SetSurveyInfo check their argument for null.
            suifangInfoData.GetInfos(); //获取一堆的信息
            SetCatButtons(suifangInfoData.catInfo); //获取CAT


            SetMMRC(suifangInfoData.mmrcvalue);
            //间歇性肺量计检测
            SetLungFunctionInfo(suifangInfoData.lungFunctionInfo);

            //加重期信息描述
            SetAcuteInfo(suifangInfoData.acuteInfo);

            //夜间低氧信息
            SetFpoInfo(suifangInfoData.fpoInfo);

            //初始化Gold分组
            SetGoldInfo(suifangInfoData);

            //问卷调查
            SetSurveyInfo(suifangInfoData.surveyInfo);

            //获取Gold分组推荐方案
            GetGlodListData();
        } else {
            // With no record, a blank object is used. The radio handlers then write into its
            // catInfo and surveyInfo, and copdHospitalAdapter stays null until the first stay is
            // added.
            suifangInfoData = new SuifangInfoData();
        }
        // Runs with or without a record. It needs patientInfoData and its question map to be
        // non-null.
        GetSmoke();

    }

    @Override
    public void setListener() {
        // One listener, this activity, serves all thirteen radio groups. onCheckedChanged tells
        // them apart by comparing group identity.
        rg_cata.setOnCheckedChangeListener(this);
        rg_catb.setOnCheckedChangeListener(this);
        rg_catc.setOnCheckedChangeListener(this);
        rg_catd.setOnCheckedChangeListener(this);
        rg_cate.setOnCheckedChangeListener(this);
        rg_catf.setOnCheckedChangeListener(this);
        rg_catg.setOnCheckedChangeListener(this);
        rg_cath.setOnCheckedChangeListener(this);
        rg_mmrc.setOnCheckedChangeListener(this);

        rg_Q1.setOnCheckedChangeListener(this);
        rg_Q2.setOnCheckedChangeListener(this);
        rg_Q3.setOnCheckedChangeListener(this);
        rg_Q4.setOnCheckedChangeListener(this);

        tv_fvclevel.setOnClickListener(this);
        tv_fev1level.setOnClickListener(this);

        tv_medcinedetial.setOnClickListener(this);
        tv_medcinestyle.setOnClickListener(this);

        tv_reportlist.setOnClickListener(this);
        tv_checkreport.setOnClickListener(this);
        rl_addhospitalinfo.setOnClickListener(this);
        rl_submit.setOnClickListener(this);
        // Only the hospitalization count has a watcher. Each change of its text, including a
        // programmatic setText after the watcher is attached, recomputes gold and sends a new list
        // request.
        tv_numofhospitalizations.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every change, so typing a two-digit count sends two requests. Each
                // response rebuilds cardItem from scratch.
                GetGoldScore();
            }
        });

        // A long press asks for confirmation and, on the positive button, removes that stay from
        // the list.
        lv_hospiatlinfo.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           final int position, long id) {
                AlertDialog.Builder builder = new AlertDialog.Builder(CreateNewSuiFangActivity.this);
                builder.setMessage("确定删除?");
                builder.setTitle("提示");
                builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Removes by object rather than index, taking the row's item from the
                        // adapter. List.remove(Object) drops the first element equal to it.
                        hospitalizationRecordInfos.remove(copdHospitalAdapter.getItem(position));

                        // Redraws the list so the removed row disappears.
                        copdHospitalAdapter.notifyDataSetChanged();
                    }
                });
                // The negative button only closes the dialog, leaving the list as it was.
                builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.create().show();
                // Returning true consumes the long press, so no ordinary item click follows it.
                return true;
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bar_left_image: //返回
                finish();
                break;
            case R.id.rl_addhospitalinfo: //添加住院信息
                Intent intent = new Intent(this, HospitalInfoActivity.class);
                // Request code 2 sends the result to the hospital stay branch of onActivityResult.
                // That branch reads the hospitaltime, cost and dayin extras.
                startActivityForResult(intent, 2);
                break;
            case R.id.rl_submit:
                // Assembles and posts the whole record. The activity closes only when the server
                // answers successfully.
                UpLoadData();
                break;
            case R.id.tv_checkreport: //肺功能查看
                // With no report path, the tap does nothing.
                if (StringUtils.isNotEmptyWithTrim(pdf_url)) {
                    Intent reportViewIntent = new Intent(this, ReportViewActivity.class);
                    reportViewIntent.putExtra("pdf_url", pdf_url);
                    startActivity(reportViewIntent);
                }
                break;
            case R.id.tv_reportlist://检查报告
                // Request code 1 sends the chosen report to the spirometry branch of
                // onActivityResult. The patient uid tells the list screen whose reports to show.
                Intent reportlistIntent = new Intent(this, COPDReportListActivity.class).putExtra("patient_uid", patientInfoData
                        .patient.uid);
                startActivityForResult(reportlistIntent, 1);
                break;
            case R.id.tv_fvclevel: //FVC
                // Index i of this array is the value fvcindex refers to. For example, fvcindex 2
                // preselects and confirms "C".
                final String[] fvcLevels = new String[]{"A", "B", "C", "D", "E", "F"};
                new AlertDialog.Builder(this).setTitle("")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Uses the last tapped row, not which. For the positive button,
                                // which is DialogInterface.BUTTON_POSITIVE rather than a row
                                // index.
                                tv_fvclevel.setText(fvcLevels[fvcindex]);
                            }
                        })
                        .setSingleChoiceItems(fvcLevels, fvcindex, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // For single-choice items, which is the tapped row index. It is
                                // only stored here, and the label changes on confirm.
                                fvcindex = which;
                            }

                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Cancel resets the index to 0 but leaves the label text alone, so
                                // the dialog next opens on A whatever the label shows.
                                fvcindex = 0;
                            }
                        })
                        .create()
                        .show();
                break;
            case R.id.tv_fev1level: //FEV1
                // Same six letters and flow as the FVC dialog, driven by fevindex instead.
                final String[] fev1Levels = new String[]{"A", "B", "C", "D", "E", "F"};
                new AlertDialog.Builder(this).setTitle("")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The confirm button applies the stored row, since which here is
                                // the positive-button constant.
                                tv_fev1level.setText(fev1Levels[fevindex]);
                            }
                        })
                        .setSingleChoiceItems(fev1Levels, fevindex, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Only records the tapped row; the label changes when the user
                                // confirms.
                                fevindex = which;
                            }

                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Cancel resets fevindex to 0 but leaves the FEV1 label as it was.
                                fevindex = 0;
                            }
                        })
                        .create()
                        .show();

                break;
            case R.id.tv_medcinedetial: //用药
                // Passes the current programme. It is still the record's value, or empty, until a
                // list response or a picker choice replaces it.
                startActivity(new Intent(CreateNewSuiFangActivity.this, COPDMedcineDetialActivity.class)
                        .putExtra("programme", programme));
                break;
            case R.id.tv_medcinestyle:
                //条件选择器
                pvCustomOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {

                    @Override
                    public void onOptionsSelect(int options1, int options2, int options3, View v) {
                        //返回的分别是三个级别的选中位置

                        programme = cardItem.get(options1).getProgramme();
                        tx = cardItem.get(options1).getPickerViewText();
                        tv_golddetail.setText(cardItem.get(options1).getDescription());
                        tv_medcinestyle.setText(tx);
                    }
                })
                        .setLayoutRes(R.layout.pickerview_custom_options, new CustomListener() {

                            @Override
                            public void customLayout(View v) {
                                // The custom layout's own buttons replace the default ones.
                                // returnData delivers the current wheel position to
                                // onOptionsSelect before dismiss closes the picker.
                                final TextView tvSubmit = (TextView) v.findViewById(R.id.tv_sure);
                                TextView tvCancel = (TextView) v.findViewById(R.id.tv_cancel);

                                tvSubmit.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        pvCustomOptions.returnData();
                                        pvCustomOptions.dismiss();
                                    }
                                });

                                tvCancel.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Cancel closes the picker without calling returnData, so
                                        // programme and the texts keep their values.
                                        pvCustomOptions.dismiss();
                                    }
                                });
                            }
                        })
                        .build();

                // A single list gives a one-column picker over the options loaded so far.
                pvCustomOptions.setPicker(cardItem);
                pvCustomOptions.show();
                break;
            default:
                break;
        }
    }

    /**
     * 选择为1列为0 ；选择为2列，分数1；选择为3列为2
     *
     * @param catInfo
     */
    public void SetCatButtons(CatInfo catInfo) {
        // Each CAT value 0 to 4 checks the button with suffix 1 to 5 in its group; for example,
        // NeverCough 2 checks rb_cata3. A value outside 0 to 4 matches no case and leaves that
        // group as it is, and a null catInfo leaves all eight groups untouched.
        if (catInfo != null) {
            switch (catInfo.NeverCough) {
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

            switch (catInfo.NoSputumAtAll) {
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

            switch (catInfo.NoChestTightness) {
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

            switch (catInfo.NoFeelingOfBreath) {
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

            switch (catInfo.DoAnythingNoProblems) {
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

            switch (catInfo.HaveConfidenceInGoingOut) {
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

            // Same offset of one between the stored value and the button suffix as in the other
            // CAT groups, so SleepVeryWell 4 checks rb_catg5.
            switch (catInfo.SleepVeryWell) {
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

            switch (catInfo.Energetic) {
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
     * 根据分数进行选择MMRC
     *
     * @param mmrcvalue
     */
    private void SetMMRC(int mmrcvalue) {
        // Unlike the CAT groups, the button suffix here equals the value, so 3 checks rb_mmrc3.
        // Values outside 0 to 4 leave the group unchanged.
        switch (mmrcvalue) {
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
     * 间歇性肺量计检测
     *
     * @param lungFunctionInfo
     */
    private void SetLungFunctionInfo(LungFunctionInfo lungFunctionInfo) {
        // BDT true shows the iv_shuzhang image and false removes it with GONE. The report branch
        // of onActivityResult hides it with INVISIBLE instead, which keeps its space.
        if (lungFunctionInfo.BDT) {
            iv_shuzhang.setVisibility(View.VISIBLE);
        } else {
            iv_shuzhang.setVisibility(View.GONE);
        }
        // lungFunctionInfo and its three parameter items are read without null checks, so the
        // record must provide them.
        tv_feichecktime.setText(lungFunctionInfo.CheckTime);
        this.pdf_url = lungFunctionInfo.ReportPath;
        // Patient values are shown as stored. onActivityResult instead writes report values with
        // unit suffixes appended.
        tv_age.setText(patientInfoData.patient.age);
        tv_height.setText(patientInfoData.patient.height);
        tv_weight.setText(patientInfoData.patient.weight);
        // String concatenation turns each value into text whatever its type. UpLoadData later
        // reads these boxes back as strings through the setters.
        tv_fvc_mv.setText("" + lungFunctionInfo.FVCParameterItem.MeasuredValue); //实测值
        tv_fvc_pv.setText("" + lungFunctionInfo.FVCParameterItem.PredictedValue);//预计值
        tv_fvc_z.setText("" + lungFunctionInfo.FVCParameterItem.ZScore);//z分数

        tv_fev1_mv.setText("" + lungFunctionInfo.FEV1ParameterItem.MeasuredValue);
        tv_fev1_pv.setText("" + lungFunctionInfo.FEV1ParameterItem.PredictedValue);
        tv_fev1_z.setText("" + lungFunctionInfo.FEV1ParameterItem.ZScore);

        tv_fev1_fvc_mv.setText("" + lungFunctionInfo.FEV1_FVCParameterItem.MeasuredValue);
        tv_fev1_fvc_pv.setText("" + lungFunctionInfo.FEV1_FVCParameterItem.PredictedValue);
        tv_fev1_fvc_z.setText("" + lungFunctionInfo.FEV1_FVCParameterItem.ZScore);

        // A level is written only when present, so a null keeps whatever text the label already
        // has.
        if (lungFunctionInfo.FVCLevel != null) {
            tv_fvclevel.setText("" + lungFunctionInfo.FVCLevel);
        }
        if (lungFunctionInfo.FEV1Level != null) {
            tv_fev1level.setText("" + lungFunctionInfo.FEV1Level);
        }

    }

    /**
     * 加重期信息描述
     */
    private void SetAcuteInfo(AcuteInfo acuteInfo) {
        // acuteInfo must be non-null. Setting the hospitalization count text here also fires its
        // watcher if setListener has already attached it.
        tv_numofcopd.setText("" + acuteInfo.NumbersOfAcuteExacerbationsCOPD);
        tv_numofvisits.setText("" + acuteInfo.NumberOfOutpatientAndEmergencyVisits);
        tv_numofhospitalizations.setText("" + acuteInfo.NumberOfHospitalizations);
        // From here on the list view edits the record's own list, not the field's initial empty
        // list.
        hospitalizationRecordInfos = acuteInfo.HospitalizationRecordList;

        // A new adapter is created on every call. onActivityResult reuses this one and creates its
        // own only when none exists.
        copdHospitalAdapter = new COPDHospitalAdapter(this, hospitalizationRecordInfos);
        lv_hospiatlinfo.setAdapter(copdHospitalAdapter);
    }

    /**
     * 夜间低氧信息
     *
     * @param fpoInfo
     */
    private void SetFpoInfo(FpoInfo fpoInfo) {
        // fpoInfo must be non-null. Each of the six values is shown as text and read back through
        // its setter in UpLoadData.
        et_Resting.setText("" + fpoInfo.Resting);
        et_Average.setText("" + fpoInfo.Average);
        et_ODI4.setText("" + fpoInfo.ODI4);
        et_CumulativeRatio.setText("" + fpoInfo.CumulativeRatio);
        et_Minimum.setText("" + fpoInfo.Minimum);
        et_Lasts5Minutes.setText("" + fpoInfo.Lasts5Minutes);
    }

    /**
     * 初始化Gold信息介绍
     */
    public void SetGoldInfo(SuifangInfoData suifangInfoData) {
        // Shows the stored gold group through EGoldGroup.GetGoldScore. GetGlodListData rewrites
        // this same sentence after every response.
        tv_gold.setText("病人GOLD分组仍为" + (EGoldGroup.GetGoldScore(suifangInfoData.gold)) + "组，推荐治疗方案");
        // Placeholder title until a list response picks a title from the server options.
        tv_medcinestyle.setText(suifangInfoData.programmeTitle);
    }

    /**
     * 初始化一下Survey
     *
     * @param surveyInfo
     */
    public void SetSurveyInfo(SurveyInfo surveyInfo) {
        // Q1, Q2 and Q4 map 0 to 2 onto buttons 1 to 3; for example, Q2 1 checks rb_Q22. Q3 maps 0
        // and 1 onto buttons 1 and 2, other values leave a group unchanged, and a null surveyInfo
        // skips all four.
        if (surveyInfo != null) {
            switch (surveyInfo.Q1) {
                case 0:
                    rg_Q1.check(R.id.rb_Q11);
                    break;
                case 1:
                    rg_Q1.check(R.id.rb_Q12);
                    break;
                case 2:
                    rg_Q1.check(R.id.rb_Q13);
                    break;
            }

            switch (surveyInfo.Q2) {
                case 0:
                    rg_Q2.check(R.id.rb_Q21);
                    break;
                case 1:
                    rg_Q2.check(R.id.rb_Q22);
                    break;
                case 2:
                    rg_Q2.check(R.id.rb_Q23);
                    break;
            }

            switch (surveyInfo.Q3) {
                case 0:
                    rg_Q3.check(R.id.rb_Q31);
                    break;
                case 1:
                    rg_Q3.check(R.id.rb_Q32);
                    break;
            }

            switch (surveyInfo.Q4) {
                case 0:
                    rg_Q4.check(R.id.rb_Q41);
                    break;
                case 1:
                    rg_Q4.check(R.id.rb_Q42);
                    break;
                case 2:
                    rg_Q4.check(R.id.rb_Q43);
                    break;
            }
        }

    }

    /**
     * 获取所有的方案项目
     */
    public void GetGlodListData() {
        // Loads the treatment options and picks the one to show from the list named by
        // suifangInfoData.gold ("1" to "4"). Any other gold value leaves cardItem empty and the
        // texts and programme unchanged, apart from the tv_gold sentence.
        volley.getGoldList(new BaseVolley.ResponseListener<GoldResultData>() {
            @Override
            public void onResponse(Result<GoldResultData> result) {
                // result.data is read without a null check, and the branch used below must hold a
                // non-null list.
                goldResultData = result.data;
                // Cleared first so that repeated calls, such as one per keystroke from the
                // watcher, don't pile up options.
                cardItem.clear();
                if ("1".equals(suifangInfoData.gold)) {
                    for (int i = 0; i < goldResultData.one.size(); i++) {
                        cardItem.add(new MedcineStyle(i, goldResultData.one.get(i).title,
                                goldResultData.one.get(i).description, goldResultData.one.get(i).programme));
                    }
                    // Each pass either finds programme and stops, or falls back to element 0. The
                    // end result is the matching entry, or the first entry when none matches.
                    // Example: programme "b" and list [a, b, c]: pass 0 shows a, and pass 1
                    // matches b, shows it and breaks.
                    for (int k = 0; k < goldResultData.one.size(); k++) {

                        if (StringUtils.isNotEmptyWithTrim(programme)) {

                            if (programme.equals(goldResultData.one.get(k).programme)) {
                                tv_medcinestyle.setText(goldResultData.one.get(k).title);
                                tv_golddetail.setText(goldResultData.one.get(k).description);
                                programmeindex = goldResultData.one.get(k).programme;

                                break;
                            } else {
                                programmeindex = goldResultData.one.get(0).programme;

                                tv_medcinestyle.setText(goldResultData.one.get(0).title);
                                tv_golddetail.setText(goldResultData.one.get(0).description);
                            }

                        } else {
                            // A blank programme selects element 0 on every pass, so the first
                            // option becomes the default.
                            programmeindex = goldResultData.one.get(0).programme;

                            tv_medcinestyle.setText(goldResultData.one.get(0).title);
                            tv_golddetail.setText(goldResultData.one.get(0).description);

                        }
                    }
                    // A saved programme missing from this group is replaced here by the first
                    // entry. An empty list leaves programmeindex at its earlier value, which is
                    // null on the first call.
                    programme = programmeindex;

                } else if ("2".equals(suifangInfoData.gold)) {
                    for (int i = 0; i < goldResultData.two.size(); i++) {
                        cardItem.add(new MedcineStyle(i, goldResultData.two.get(i).title,
                                goldResultData.two.get(i).description, goldResultData.two.get(i).programme));
                    }
                    // The scan stops at the first match; without one, element 0 of the list named
                    // two wins.
                    for (int k = 0; k < goldResultData.two.size(); k++) {

                        if (StringUtils.isNotEmptyWithTrim(programme)) {

                            if (programme.equals(goldResultData.two.get(k).programme)) {
                                tv_medcinestyle.setText(goldResultData.two.get(k).title);
                                tv_golddetail.setText(goldResultData.two.get(k).description);
                                programmeindex = goldResultData.two.get(k).programme;

                                break;
                            } else {
                                programmeindex = goldResultData.two.get(0).programme;

                                tv_medcinestyle.setText(goldResultData.two.get(0).title);
                                tv_golddetail.setText(goldResultData.two.get(0).description);
                            }

                        } else {
                            programmeindex = goldResultData.two.get(0).programme;

                            tv_medcinestyle.setText(goldResultData.two.get(0).title);
                            tv_golddetail.setText(goldResultData.two.get(0).description);
                        }

                    }
                    // Commits the result of the scan, so the picker and the upload both use it.
                    programme = programmeindex;

                } else if ("3".equals(suifangInfoData.gold)) {
                    for (int i = 0; i < goldResultData.three.size(); i++) {
                        cardItem.add(new MedcineStyle(i, goldResultData.three.get(i).title,
                                goldResultData.three.get(i).description, goldResultData.three.get(i).programme));
                    }
                    // The scan stops at the first match; without one, element 0 of the list named
                    // three wins.
                    for (int k = 0; k < goldResultData.three.size(); k++) {

                        if (StringUtils.isNotEmptyWithTrim(programme)) {

                            if (programme.equals(goldResultData.three.get(k).programme)) {
                                tv_medcinestyle.setText(goldResultData.three.get(k).title);
                                tv_golddetail.setText(goldResultData.three.get(k).description);
                                programmeindex = goldResultData.three.get(k).programme;

                                break;
                            } else {
                                programmeindex = goldResultData.three.get(0).programme;

                                tv_medcinestyle.setText(goldResultData.three.get(0).title);
                                tv_golddetail.setText(goldResultData.three.get(0).description);
                            }

                        } else {
                            programmeindex = goldResultData.three.get(0).programme;

                            tv_medcinestyle.setText(goldResultData.three.get(0).title);
                            tv_golddetail.setText(goldResultData.three.get(0).description);
                        }

                    }
                    programme = programmeindex;

                } else if ("4".equals(suifangInfoData.gold)) {
                    for (int i = 0; i < goldResultData.four.size(); i++) {
                        cardItem.add(new MedcineStyle(i, goldResultData.four.get(i).title,
                                goldResultData.four.get(i).description, goldResultData.four.get(i).programme));
                    }
                    for (int k = 0; k < goldResultData.four.size(); k++) {
                        if (StringUtils.isNotEmptyWithTrim(programme)) {
                            if (programme.equals(goldResultData.four.get(k).programme)) {
                                tv_medcinestyle.setText(goldResultData.four.get(k).title);
                                tv_golddetail.setText(goldResultData.four.get(k).description);
                                programmeindex = goldResultData.four.get(k).programme;
                                break;
                            } else {
                                programmeindex = goldResultData.four.get(0).programme;
                                tv_medcinestyle.setText(goldResultData.four.get(0).title);
                                tv_golddetail.setText(goldResultData.four.get(0).description);
                            }
                        } else {
                            programmeindex = goldResultData.four.get(0).programme;
                            tv_medcinestyle.setText(goldResultData.four.get(0).title);
                            tv_golddetail.setText(goldResultData.four.get(0).description);
                        }
                    }
                    // Commits the matched or fallback programme for group four.
                    programme = programmeindex;

                }
                // Runs for every response, so the sentence always follows the current gold value.
                tv_gold.setText("病人GOLD分组仍为" + (EGoldGroup.GetGoldScore(suifangInfoData.gold)) + "组，推荐治疗方案");
            }

            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }

    /**
     * 单选框选择结果写入随访数据
     *
     * @param group
     * @param checkedId
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Reverse of SetCatButtons: button suffix 1 to 5 stores 0 to 4; for example, rb_cata4
        // stores NeverCough 3. The writes need catInfo to be non-null, and the CAT total is
        // recomputed only later by UpdateTotalScore.
        if (group == rg_cata) {
            switch (checkedId) {
                case R.id.rb_cata1:
                    suifangInfoData.catInfo.NeverCough = 0;
                    break;
                case R.id.rb_cata2:
                    suifangInfoData.catInfo.NeverCough = 1;
                    break;
                case R.id.rb_cata3:
                    suifangInfoData.catInfo.NeverCough = 2;
                    break;
                case R.id.rb_cata4:
                    suifangInfoData.catInfo.NeverCough = 3;
                    break;
                case R.id.rb_cata5:
                    suifangInfoData.catInfo.NeverCough = 4;
                    break;
            }
        }
        // Each group is tested on its own. Since the group is exactly one of them, only one block
        // writes for any event.
        if (group == rg_catb) {
            switch (checkedId) {
                case R.id.rb_catb1:
                    suifangInfoData.catInfo.NoSputumAtAll = 0;
                    break;
                case R.id.rb_catb2:
                    suifangInfoData.catInfo.NoSputumAtAll = 1;
                    break;
                case R.id.rb_catb3:
                    suifangInfoData.catInfo.NoSputumAtAll = 2;
                    break;
                case R.id.rb_catb4:
                    suifangInfoData.catInfo.NoSputumAtAll = 3;
                    break;
                case R.id.rb_catb5:
                    suifangInfoData.catInfo.NoSputumAtAll = 4;
                    break;
            }
        }

        if (group == rg_catc) {
            switch (checkedId) {
                case R.id.rb_catc1:
                    suifangInfoData.catInfo.NoChestTightness = 0;
                    break;
                case R.id.rb_catc2:
                    suifangInfoData.catInfo.NoChestTightness = 1;
                    break;
                case R.id.rb_catc3:
                    suifangInfoData.catInfo.NoChestTightness = 2;
                    break;
                case R.id.rb_catc4:
                    suifangInfoData.catInfo.NoChestTightness = 3;
                    break;
                case R.id.rb_catc5:
                    suifangInfoData.catInfo.NoChestTightness = 4;
                    break;
            }
        }
        if (group == rg_catd) {
            switch (checkedId) {
                case R.id.rb_catd1:
                    suifangInfoData.catInfo.NoFeelingOfBreath = 0;
                    break;
                case R.id.rb_catd2:
                    suifangInfoData.catInfo.NoFeelingOfBreath = 1;
                    break;
                case R.id.rb_catd3:
                    suifangInfoData.catInfo.NoFeelingOfBreath = 2;
                    break;
                case R.id.rb_catd4:
                    suifangInfoData.catInfo.NoFeelingOfBreath = 3;
                    break;
                case R.id.rb_catd5:
                    suifangInfoData.catInfo.NoFeelingOfBreath = 4;
                    break;
            }
        }

        if (group == rg_cate) {
            switch (checkedId) {
                case R.id.rb_cate1:
                    suifangInfoData.catInfo.DoAnythingNoProblems = 0;
                    break;
                case R.id.rb_cate2:
                    suifangInfoData.catInfo.DoAnythingNoProblems = 1;
                    break;
                case R.id.rb_cate3:
                    suifangInfoData.catInfo.DoAnythingNoProblems = 2;
                    break;
                case R.id.rb_cate4:
                    suifangInfoData.catInfo.DoAnythingNoProblems = 3;
                    break;
                case R.id.rb_cate5:
                    suifangInfoData.catInfo.DoAnythingNoProblems = 4;
                    break;
            }
        }
        if (group == rg_catf) {
            switch (checkedId) {
                case R.id.rb_catf1:
                    suifangInfoData.catInfo.HaveConfidenceInGoingOut = 0;
                    break;
                case R.id.rb_catf2:
                    suifangInfoData.catInfo.HaveConfidenceInGoingOut = 1;
                    break;
                case R.id.rb_catf3:
                    suifangInfoData.catInfo.HaveConfidenceInGoingOut = 2;
                    break;
                case R.id.rb_catf4:
                    suifangInfoData.catInfo.HaveConfidenceInGoingOut = 3;
                    break;
                case R.id.rb_catf5:
                    suifangInfoData.catInfo.HaveConfidenceInGoingOut = 4;
                    break;
            }
        }
        if (group == rg_catg) {
            switch (checkedId) {
                case R.id.rb_catg1:
                    suifangInfoData.catInfo.SleepVeryWell = 0;
                    break;
                case R.id.rb_catg2:
                    suifangInfoData.catInfo.SleepVeryWell = 1;
                    break;
                case R.id.rb_catg3:
                    suifangInfoData.catInfo.SleepVeryWell = 2;
                    break;
                case R.id.rb_catg4:
                    suifangInfoData.catInfo.SleepVeryWell = 3;
                    break;
                case R.id.rb_catg5:
                    suifangInfoData.catInfo.SleepVeryWell = 4;
                    break;
            }
        }
        // Last CAT item. After this the group set covers all eight CAT values that
        // UpdateTotalScore adds up.
        if (group == rg_cath) {
            switch (checkedId) {
                case R.id.rb_cath1:
                    suifangInfoData.catInfo.Energetic = 0;
                    break;
                case R.id.rb_cath2:
                    suifangInfoData.catInfo.Energetic = 1;
                    break;
                case R.id.rb_cath3:
                    suifangInfoData.catInfo.Energetic = 2;
                    break;
                case R.id.rb_cath4:
                    suifangInfoData.catInfo.Energetic = 3;
                    break;
                case R.id.rb_cath5:
                    suifangInfoData.catInfo.Energetic = 4;
                    break;
            }
        }

        // The suffix equals the stored value, so rb_mmrc2 stores 2. A change here does not trigger
        // GetGoldScore, so gold is refreshed only on the next count edit or on submit.
        if (group == rg_mmrc) {
            switch (checkedId) {
                case R.id.rb_mmrc0:
                    suifangInfoData.mmrcvalue = 0;
                    break;
                case R.id.rb_mmrc1:
                    suifangInfoData.mmrcvalue = 1;
                    break;
                case R.id.rb_mmrc2:
                    suifangInfoData.mmrcvalue = 2;
                    break;
                case R.id.rb_mmrc3:
                    suifangInfoData.mmrcvalue = 3;
                    break;
                case R.id.rb_mmrc4:
                    suifangInfoData.mmrcvalue = 4;
                    break;
            }
        }
        // Survey choices store the button position minus one; for example, rb_Q13 stores 2.
        // surveyInfo must be non-null.
        if (group == rg_Q1) {
            switch (checkedId) {
                case R.id.rb_Q11:
                    suifangInfoData.surveyInfo.Q1 = 0;
                    break;
                case R.id.rb_Q12:
                    suifangInfoData.surveyInfo.Q1 = 1;
                    break;
                case R.id.rb_Q13:
                    suifangInfoData.surveyInfo.Q1 = 2;
                    break;
            }
        }
        if (group == rg_Q2) {
            switch (checkedId) {
                case R.id.rb_Q21:
                    suifangInfoData.surveyInfo.Q2 = 0;
                    break;
                case R.id.rb_Q22:
                    suifangInfoData.surveyInfo.Q2 = 1;
                    break;
                case R.id.rb_Q23:
                    suifangInfoData.surveyInfo.Q2 = 2;
                    break;
            }
        }
        // Q3 has only two answers, 0 and 1.
        if (group == rg_Q3) {
            switch (checkedId) {
                case R.id.rb_Q31:
                    suifangInfoData.surveyInfo.Q3 = 0;
                    break;
                case R.id.rb_Q32:
                    suifangInfoData.surveyInfo.Q3 = 1;
                    break;
            }
        }
        if (group == rg_Q4) {
            switch (checkedId) {
                case R.id.rb_Q41:
                    suifangInfoData.surveyInfo.Q4 = 0;
                    break;
                case R.id.rb_Q42:
                    suifangInfoData.surveyInfo.Q4 = 1;
                    break;
                case R.id.rb_Q43:
                    suifangInfoData.surveyInfo.Q4 = 2;
                    break;
            }
        }
    }

    /**
     * 提交数据
     */
    private void UpLoadData() {
        // Without a record object there is nothing to send. After initData this field is never
        // null, so the guard only covers a missing initialisation.
        if (suifangInfoData == null) return;
        if (suifangInfoData.catInfo != null) {
            // Each sub-object is serialised into its own string field, and only when that
            // sub-object exists.
            suifangInfoData.cat = suifangInfoData.catInfo.ToJsonString();
        }

        // mMRC is sent as the text of the int, for example 2 becomes "2".
        suifangInfoData.mmrc = "" + suifangInfoData.mmrcvalue;

        if (suifangInfoData.lungFunctionInfo != null) {
            // The boxes are read back as typed text, so any edits made to the spirometry grid are
            // saved.
            suifangInfoData.lungFunctionInfo.FVCParameterItem.setPredictedValue(tv_fvc_pv.getText().toString());
            suifangInfoData.lungFunctionInfo.FVCParameterItem.setMeasuredValue(tv_fvc_mv.getText().toString());
            suifangInfoData.lungFunctionInfo.FVCParameterItem.setZScore(tv_fvc_z.getText().toString());

            suifangInfoData.lungFunctionInfo.FEV1ParameterItem.setPredictedValue(tv_fev1_pv.getText().toString());
            suifangInfoData.lungFunctionInfo.FEV1ParameterItem.setMeasuredValue(tv_fev1_mv.getText().toString());
            suifangInfoData.lungFunctionInfo.FEV1ParameterItem.setZScore(tv_fev1_z.getText().toString());

            suifangInfoData.lungFunctionInfo.FEV1_FVCParameterItem.setPredictedValue(tv_fev1_fvc_pv.getText()
                    .toString());
            suifangInfoData.lungFunctionInfo.FEV1_FVCParameterItem.setMeasuredValue(tv_fev1_fvc_mv.getText().toString());
            suifangInfoData.lungFunctionInfo.FEV1_FVCParameterItem.setZScore(tv_fev1_fvc_z.getText().toString());

            // Turns the letter on each label back into a level through
            // ELungDiagnosisLevel.valueOfStrings.
            suifangInfoData.lungFunctionInfo.FVCLevel = ELungDiagnosisLevel.valueOfStrings(tv_fvclevel.getText()
                    .toString());
            suifangInfoData.lungFunctionInfo.FEV1Level = ELungDiagnosisLevel.valueOfStrings(tv_fev1level.getText()
                    .toString());
            // Check time and report path come from the screen, so a report picked in the list
            // screen replaces the stored one.
            suifangInfoData.lungFunctionInfo.CheckTime = tv_feichecktime.getText().toString();
            suifangInfoData.lungFunctionInfo.ReportPath = pdf_url;

            suifangInfoData.parameter = suifangInfoData.lungFunctionInfo.ToJsonString();
        }

        if (suifangInfoData.acuteInfo != null) {
            suifangInfoData.acuteInfo.setNumbersOfAcuteExacerbationsCOPD(tv_numofcopd.getText().toString());
            suifangInfoData.acuteInfo.setNumberOfOutpatientAndEmergencyVisits(tv_numofvisits.getText().toString());
            suifangInfoData.acuteInfo.setNumberOfHospitalizations(tv_numofhospitalizations.getText().toString());
            // Reattaches the list edited through the long-press delete and the add-stay screen
            // before serialising.
            suifangInfoData.acuteInfo.HospitalizationRecordList = hospitalizationRecordInfos;

            suifangInfoData.acute = suifangInfoData.acuteInfo.ToJsonString();
        }

        if (suifangInfoData.fpoInfo != null) {
            suifangInfoData.fpoInfo.setResting(et_Resting.getText().toString());
            suifangInfoData.fpoInfo.setAverage(et_Average.getText().toString());
            suifangInfoData.fpoInfo.setODI4(et_ODI4.getText().toString());
            suifangInfoData.fpoInfo.setCumulativeRatio(et_CumulativeRatio.getText().toString());
            suifangInfoData.fpoInfo.setMinimum(et_Minimum.getText().toString());
            suifangInfoData.fpoInfo.setLasts5Minutes(et_Lasts5Minutes.getText().toString());

            // fpo carries the six oximetry values as JSON.
            suifangInfoData.fpo = suifangInfoData.fpoInfo.ToJsonString();
        }

        // UpdateTotalScore must run before GetGoldScorevalue, which takes TotalScore together with
        // the exacerbation count, hospitalization count and mMRC value. Unlike the blocks above,
        // catInfo and acuteInfo are used here without null checks.
        suifangInfoData.catInfo.UpdateTotalScore();
        suifangInfoData.gold = "" + EGoldGroup.GetGoldScorevalue(suifangInfoData.acuteInfo
                .NumbersOfAcuteExacerbationsCOPD, suifangInfoData.acuteInfo.NumberOfHospitalizations,
                suifangInfoData.catInfo.TotalScore, suifangInfoData.mmrcvalue);

        // Saves the programme chosen in the picker or by the list matching, not the stored
        // programmeTitle.
        suifangInfoData.programme = programme;
        if (suifangInfoData.surveyInfo != null) {
            // survey carries the four questionnaire answers as JSON.
            suifangInfoData.survey = suifangInfoData.surveyInfo.ToJsonString();
        }

        // Copies the patient's details into copdPaientInfo before serialising it. IsSmoke goes
        // along only if the GetSmoke response has already arrived.
        if (suifangInfoData.copdPaientInfo != null) {
            suifangInfoData.copdPaientInfo.Weight = patientInfoData.patient.weight;
            // The birthday is passed through DateUtils.xiehangbianhenggang before it is stored.
            suifangInfoData.copdPaientInfo.Birthday = DateUtils.xiehangbianhenggang(patientInfoData.patient.birthday);
            suifangInfoData.copdPaientInfo.Height = patientInfoData.patient.height;
            suifangInfoData.copdPaientInfo.Mobile = patientInfoData.patient.mobile;
            suifangInfoData.copdPaientInfo.UserName = patientInfoData.patient.uname;
            suifangInfoData.copdPaientInfo.Gender = patientInfoData.patient.Gender;
            suifangInfoData.copdPaientInfo.IdCard = patientInfoData.patient.IdCard;
            suifangInfoData.copdPaientInfo.PatCode = patientInfoData.patient.PatCode;

            suifangInfoData.patientInfo = JsonUtils.toJson(suifangInfoData.copdPaientInfo);
        }
        // The record id and diagnosis are sent as text. Success closes the screen; a failure is
        // ignored and the form stays open for another submit.
        volley.changeSuifang(suifangInfoData.id + "", patientInfoData.patient.uid, "1", suifangInfoData, suifangInfoData.diagnosis
                + "", new BaseVolley.ResponseListener<QuestionOKData>() {
            @Override
            public void onResponse(Result<QuestionOKData> result) {
                finish();
            }

            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });

    }

    /**
     * 获取分数
     */
    public void GetGoldScore() {
        // Reads both counts from the screen, recomputes the CAT total and then gold with the same
        // inputs UpLoadData uses. It then reloads the option list so it matches the new group.
        suifangInfoData.acuteInfo.setNumbersOfAcuteExacerbationsCOPD(tv_numofcopd.getText().toString());
        suifangInfoData.acuteInfo.setNumberOfHospitalizations(tv_numofhospitalizations.getText().toString());
        suifangInfoData.catInfo.UpdateTotalScore();
        suifangInfoData.gold = "" + EGoldGroup.GetGoldScorevalue(suifangInfoData.acuteInfo
                .NumbersOfAcuteExacerbationsCOPD, suifangInfoData.acuteInfo.NumberOfHospitalizations,
                suifangInfoData.catInfo.TotalScore, suifangInfoData.mmrcvalue);

        // The reload is asynchronous, so tv_gold and the options change only when the server
        // answers.
        GetGlodListData();

    }

    /**
     * 获取吸烟状态
     */
    private void GetSmoke() {
        // The size check runs before get, and only the entry under key "4" is used. With no such
        // entry, no request is sent and IsSmoke keeps its default.
        if (patientInfoData.question.size() > 0 && patientInfoData.question.get("4") != null) {
            volley.getQuestionInfo(patientInfoData.question.get("4").id, patientInfoData.patient.uid, "4", new BaseVolley.ResponseListener<QuestionInfoData>() {
                @Override
                public void onResponse(Result<QuestionInfoData> result) {
                    if (result.data != null) {
                        result.isToast = 1;
                        String answer = result.data.answer;
                        // Only a non-null answer payload reaches setAnswerData. Error responses
                        // are ignored.
                        setAnswerData(answer);
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {

                }
            });
        }
    }

    private void setAnswerData(String answer) {
        // Overwrites the field on every call, so after a failed parse it holds null. smokeInfo
        // must be non-null inside a successful parse.
        jiwangbingshiAnswerData = JsonUtils.fromJson(answer, JiwangbingshiAnswerData.class);
        if (jiwangbingshiAnswerData != null) {
            // smokeInfo.smokingFrequency is checked before smokeInfo.smokingStatus, so when both
            // equal 1 IsSmoke becomes 1. A null parse result leaves IsSmoke unchanged.
            // copdPaientInfo must be non-null here.
            if (jiwangbingshiAnswerData.smokeInfo.smokingFrequency == 1) {
                suifangInfoData.copdPaientInfo.IsSmoke = 1;
            } else if (jiwangbingshiAnswerData.smokeInfo.smokingStatus == 1) {
                suifangInfoData.copdPaientInfo.IsSmoke = 2;
            } else {
                suifangInfoData.copdPaientInfo.IsSmoke = 0;
            }
        }
    }

    /**
     * Declared after its use, which Java allows for fields. setAnswerData replaces this initial
     * instance.
     */
    private JiwangbingshiAnswerData jiwangbingshiAnswerData = new JiwangbingshiAnswerData();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results returned with RESULT_OK are used. A back press from either child screen
        // leaves the form as it was.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                // Request code 1 must carry the datainfo extra. Its reportDiagnostic JSON must
                // parse to an object with a non-null diagnosis and analy_result.
                FeigongnengData datainfo = (FeigongnengData) data.getSerializableExtra("datainfo");
                FeigongnengReportDiagnosticData diagnosticData = JsonUtils.fromJson(datainfo.reportDiagnostic,
                        FeigongnengReportDiagnosticData.class);
                ArrayList<FeigongnengAnalyResultData> analy_result = diagnosticData.diagnosis.analy_result;
                // Unlike SetLungFunctionInfo, these values get unit suffixes appended.
                tv_feichecktime.setText(datainfo.checkTime);
                tv_age.setText(datainfo.age + "岁");
                tv_height.setText(datainfo.height + "cm");
                tv_weight.setText(datainfo.weight + "kg");
                // Points the report viewer at the newly picked report. UpLoadData saves this path
                // as ReportPath.
                pdf_url = datainfo.reportFilename;

                // More than one analysis entry shows iv_shuzhang, and exactly one hides it. get(0)
                // below needs at least one entry.
                if (analy_result.size() > 1) {
                    iv_shuzhang.setVisibility(View.VISIBLE);
                } else {
                    iv_shuzhang.setVisibility(View.INVISIBLE);
                }

                // Formats with at most two decimals and no trailing zeros. For example, 2.456
                // becomes "2.46", 3.0 becomes "3", and 0.5 becomes "0.5".
                DecimalFormat df = new DecimalFormat("0.##");

                // Only the first analysis entry fills the form. Its measured, predicted and zScore
                // values go to the mv, pv and z boxes of FVC, FEV1 and FEV1/FVC. Each value must
                // parse as a float, because parseFloat throws on null or non-numeric text.
                FeigongnengAnalyResultData feigongnengAnalyResultData = analy_result.get(0);
                tv_fvc_mv.setText(df.format(Float.parseFloat(feigongnengAnalyResultData.measured.fvc)));
                tv_fvc_pv.setText(df.format(Float.parseFloat(feigongnengAnalyResultData.predicted.fvc)));
                tv_fvc_z.setText(df.format(Float.parseFloat(feigongnengAnalyResultData.zScore.fvc)));

                tv_fev1_mv.setText(df.format(Float.parseFloat(feigongnengAnalyResultData.measured.fev1)));
                tv_fev1_pv.setText(df.format(Float.parseFloat(feigongnengAnalyResultData.predicted.fev1)));
                tv_fev1_z.setText(df.format(Float.parseFloat(feigongnengAnalyResultData.zScore.fev1)));

                tv_fev1_fvc_mv.setText(df.format(Float.parseFloat(feigongnengAnalyResultData.measured.fev1per)));
                tv_fev1_fvc_pv.setText(df.format(Float.parseFloat(feigongnengAnalyResultData.predicted.fev1per)));
                tv_fev1_fvc_z.setText(df.format(Float.parseFloat(feigongnengAnalyResultData.zScore.fev1per)));

                // A combined level goes onto both labels unchanged. It may be any text, and
                // valueOfStrings will see it on submit.
                if (feigongnengAnalyResultData.level != null) {
                    tv_fvclevel.setText(feigongnengAnalyResultData.level);
                    tv_fev1level.setText(feigongnengAnalyResultData.level);
                } else {
                    // levelFVC must be non-null on this path, because a switch on a null String
                    // throws. The codes "1" to "6" become A to F. Any other code leaves the
                    // current text unchanged.
                    // Setting the level text here does not move fvcindex or fevindex. The chooser
                    // dialogs therefore still open at their previous selection.
                    switch (feigongnengAnalyResultData.levelFVC) {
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

                    switch (feigongnengAnalyResultData.levelFEV1) {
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

            // Request code 2 adds one hospital stay. The adapter is created here when no record
            // set it in SetAcuteInfo.
            if (requestCode == 2) {
                if (copdHospitalAdapter == null) {
                    copdHospitalAdapter = new COPDHospitalAdapter(this, hospitalizationRecordInfos);
                    lv_hospiatlinfo.setAdapter(copdHospitalAdapter);
                }
                HospitalizationRecordInfo hospitalizationRecordInfo = new HospitalizationRecordInfo();
                // cost and dayin must be numeric text, because Float.valueOf and Integer.valueOf
                // throw on anything else, including null.
                hospitalizationRecordInfo.HospitalStay = data.getStringExtra("hospitaltime");
                hospitalizationRecordInfo.Cost = Float.valueOf(data.getStringExtra("cost"));
                hospitalizationRecordInfo.DaysIn = Integer.valueOf(data.getStringExtra("dayin"));

                // The new stay is appended at the end and the list redraws. It is sent with the
                // rest of the record only on submit.
                hospitalizationRecordInfos.add(hospitalizationRecordInfo);
                copdHospitalAdapter.notifyDataSetChanged();
            }
        }
    }
}
