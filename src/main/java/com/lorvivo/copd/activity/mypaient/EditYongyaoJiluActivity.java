/*
 * Edits one stored medication record. The record arrives as an intent extra, its fields fill the
 * form, and saving sends the edited values with the record's id through BaseVolley's
 * editYongyaoJilu. The prescribing date comes from a date picker that refuses days after today,
 * and the medicine name can be picked from a fixed popup list. Dosage and unit are chosen in a
 * separate count dialog, and they live in fields shared by initData, that dialog and the save
 * request. A successful save raises a refresh flag on the shared Oranger instance and closes the
 * screen.
 */
package com.lorvivo.copd.activity.mypaient;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.InputType;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.lorvivo.copd.BaseActivity;
import com.lorvivo.copd.Oranger;
import com.lorvivo.copd.R;
import com.lorvivo.copd.activity.mycenter.MyMedcineCountDialog;
import com.lorvivo.copd.data.Result;
import com.lorvivo.copd.data.YongyaojiluData;
import com.lorvivo.copd.net.BaseVolley;
import com.lorvivo.copd.utils.DateUtils;
import com.lorvivo.copd.utils.StringUtils;
import com.lorvivo.copd.widget.MyRadioGroup;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Serves as the focus listener for the medicine name field; the same instance is also passed as
 * the click listener for the date, unit and save views.
 */
public class EditYongyaoJiluActivity extends BaseActivity implements View.OnFocusChangeListener {
    private static final String TAG = EditYongyaoJiluActivity.class.getSimpleName();

    //Bar
    private ImageView barLeftImage;
    private ImageView barBottomLine;
    private TextView title;
    private TextView saveText;

    //UI
    private EditText medcineNameEdit;//用药名称
    private TextView medcineDateText;//开药日期
    private EditText medcineNumberEdit;//开药数量
    private TextView medcineUnitText;
    private EditText medcineDayEdit;//使用天数
    private EditText medcineJianyiEdit;//医嘱建议

    private View nameParentLayout;

    //Data
    private BaseVolley volley;
    private YongyaojiluData yongyaojiluData;
    /**
     * Built on the first tap of the date text and reused afterwards.
     */
    private DatePickerDialog datePickerDialog = null;
    /**
     * Set only when a valid date is picked, in yyyy-MM-dd form, and mirrored into the date text.
     */
    private String medcineDate;
    /**
     * Replaced by a new dialog on every tap of the unit text.
     */
    MyMedcineCountDialog myMedcineCountDialog = null;
    /**
     * Holds the record's take_dosage until OK in the count dialog replaces it; this is the dosage
     * sent on save.
     */
    String dosage;
    String unit = "mg";
    // The count and unit in the open dosage dialog; only OK hands them to dosage and unit.
    String count;
    String checkedUnit;
    /**
     * Scratch value used by the minus and plus buttons of the count dialog.
     */
    double newdosage;
    /**
     * Rebound to the count field of each newly opened dosage dialog.
     */
    EditText et_count;

    @Override
    public void setContentView() {
        // The layout must be inflated before initActionBar, which looks up the bar views inside
        // it.
        setContentView(R.layout.activity_add_yongyaojilu);
        initActionBar();
    }

    private void initActionBar() {
        title = (TextView) findViewById(R.id.bar_title);
        title.setText(R.string.edit_yongyao_jilu);
        barLeftImage = (ImageView) findViewById(R.id.bar_left_image);
        barLeftImage.setVisibility(View.VISIBLE);
        barLeftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        barBottomLine = (ImageView) findViewById(R.id.bar_bottom_line);
        barBottomLine.setVisibility(View.VISIBLE);

    }


    @Override
    public void findIDs() {
        medcineNameEdit = (EditText) findViewById(R.id.et_medcinename);
        medcineDateText = (TextView) findViewById(R.id.tv_medcinedate);
        medcineNumberEdit = (EditText) findViewById(R.id.et_medcinenumber);
        medcineUnitText = (TextView) findViewById(R.id.tv_medcineunit);
        medcineDayEdit = (EditText) findViewById(R.id.et_medcineday);
        medcineJianyiEdit = (EditText) findViewById(R.id.et_medcinejianyi);
        saveText = (TextView) findViewById(R.id.submit_id);
        nameParentLayout = findViewById(R.id.name_parent_layout);
    }

    @Override
    public void initData() {
        volley = BaseVolley.getInstance(this);
        // The caller must put a YongyaojiluData under "yongyaojilu_data"; every line below reads
        // its fields directly.
        yongyaojiluData = (YongyaojiluData) getIntent().getSerializableExtra("yongyaojilu_data");
        medcineNameEdit.setText(yongyaojiluData.medicine_name);
        String time = DateUtils.stampToDateD(yongyaojiluData.prescribe_time);
        medcineDateText.setText(time);
        medcineNumberEdit.setText(yongyaojiluData.medicine_number);
        // Dosage and unit are joined with no space, e.g. take_dosage "2" and unit "ml" show as
        // "2ml".
        medcineUnitText.setText(yongyaojiluData.take_dosage + yongyaojiluData.unit);
        medcineDayEdit.setText(yongyaojiluData.days_used);
        medcineJianyiEdit.setText(yongyaojiluData.suggest);
        dosage = yongyaojiluData.take_dosage;
        // A blank unit on the record leaves the default "mg", so save never sends a blank unit.
        if (StringUtils.isNotEmptyWithTrim(yongyaojiluData.unit)) {
            unit = yongyaojiluData.unit;
        }
    }

    @Override
    public void setListener() {
        medcineNameEdit.setOnFocusChangeListener(this);
        medcineDateText.setOnClickListener(this);
        medcineUnitText.setOnClickListener(this);
        saveText.setOnClickListener(this);
        // Focus reaching the name's parent layout, not a click, is what opens the name popup.
        nameParentLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    showListPopulWindow();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit_id://保存
                editYongyaojilu();
                break;
            case R.id.tv_medcinedate://开药日期
                // The picker is built on the first tap only; later taps reshow the same dialog.
                if (datePickerDialog == null) {
                    showDatePickerDialog();
                }
                datePickerDialog.show();
                break;
            case R.id.tv_medcineunit://开药单位:mg（毫克）ml（毫升）U（国际单位）万U
                ShowMeacineCountDialog();

                break;
        }
    }

    private void editYongyaojilu() {
        // Each text is trimmed. Only name, days and date are checked below, in that order, and the
        // first empty one stops the save with its own toast. Quantity and suggestion may be sent
        // empty.
        String medicine_name = medcineNameEdit.getText().toString().trim();
        String medicine_number = medcineNumberEdit.getText().toString().trim();
        String days_used = medcineDayEdit.getText().toString().trim();
        String suggest = medcineJianyiEdit.getText().toString().trim();
        // DateUtils turns the displayed date text into a stamp before the checks run.
        String prescribe_time = DateUtils.Date2Stamp(medcineDateText.getText().toString());
        if (StringUtils.isEmptyWithTrim(medicine_name)) {
            Toast.makeText(this, "用药名称不可为空", Toast.LENGTH_SHORT).show();
            return;
        }

        if (StringUtils.isEmptyWithTrim(days_used)) {
            Toast.makeText(this, "使用天数不可为空", Toast.LENGTH_SHORT).show();
            return;
        }

        if (StringUtils.isEmptyWithTrim(prescribe_time)) {
            Toast.makeText(this, "开药日期不可为空", Toast.LENGTH_SHORT).show();
            return;
        }
        // Dosage and unit start from the loaded record and change only through OK in the dosage
        // dialog.
        volley.editYongyaoJilu(yongyaojiluData.id, medicine_name, medicine_number, dosage, unit, days_used, suggest, prescribe_time, new BaseVolley.ResponseListener<Boolean>() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "onErrorResponse: " + error.getMessage());
                Toast.makeText(EditYongyaoJiluActivity.this, getResources().getString(R.string.request_error_message), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(Result<Boolean> response) {
                // The screen closes only when data is non-null and the result reports success.
                // Otherwise it stays open, with the failed result's message from BaseVolley; a
                // network error says the request failed.
                if (response.data != null && response.isSuccess()) {
                    Log.d(TAG, "onResponse: " + response.data);
                    // Raises the yongyao refresh flag on the shared Oranger instance before the
                    // screen closes.
                    Oranger.getInstance().setYongyaoRefresh(true);
                    finish();
                } else {
                    Log.e(TAG, "onResponse: " + response.msg);
                }
            }
        });

    }


    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Gaining focus asks for the soft keyboard to stay visible. Losing focus hides the
        // keyboard from the field's window when the input method manager is available.
        if (hasFocus) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        } else {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (inputManager != null) {
                inputManager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    //用药名称点击显示PopupWindow
    private void showListPopulWindow() {
        // The popup offers a fixed list of two names; picking one overwrites whatever was typed.
        final String[] list = {"茚达特罗格隆溴铵粉雾剂用胶囊", "马来酸茚达特罗吸入粉雾剂"};
        final ListPopupWindow listPopupWindow = new ListPopupWindow(this);
        listPopupWindow.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, list));
        listPopupWindow.setAnchorView(medcineNameEdit);
        listPopupWindow.setModal(true);

        listPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                medcineNameEdit.setText(list[position]);
                listPopupWindow.dismiss();
            }
        });
        listPopupWindow.show();
        // Set after show. On any dismissal, including the one after an item pick, focus goes back
        // to the name field.
        listPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                showSoftInputFromWindow(medcineNameEdit);
            }
        });

    }

    /**
     * 显示输入法方法
     */
    public void showSoftInputFromWindow(EditText editText) {
        // Makes the field focusable again, focuses it and sets plain text input, without calling
        // the input method manager itself.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        editText.setInputType(InputType.TYPE_CLASS_TEXT);
    }

    //开药日期：显示DatePickerDialog
    private void showDatePickerDialog() {
        // 设置默认显示
        final Calendar today = Calendar.getInstance();
        int mYear = today.get(Calendar.YEAR); // 获取当前年份
        int mMonth = today.get(Calendar.MONTH); // 获取当前月份
        int mDay = today.get(Calendar.DATE);// 获取当前月份的日期号码

        datePickerDialog = new DatePickerDialog(EditYongyaoJiluActivity.this, AlertDialog.THEME_HOLO_LIGHT, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                // The calendar keeps the current time of day, and isNotInFuture reads the clock
                // after it. So today passes, while picking tomorrow puts the chosen instant after
                // now and fails.
                Calendar cal = Calendar.getInstance(Locale.CHINA);
                cal.set(Calendar.YEAR, year);
                cal.set(Calendar.MONTH, month);
                cal.set(Calendar.DAY_OF_MONTH, day);
                if (!isNotInFuture(cal.getTime())) {
                    // A future pick clears the shown date instead of keeping the previous one.
                    medcineDateText.setText("");
                    Toast.makeText(EditYongyaoJiluActivity.this, "请选择正确的日期", Toast.LENGTH_SHORT).show();
                } else {
                    //年月日显示去除时分秒
                    String monthText;
                    // DatePicker months are zero-based: month 8 gives "09" and month 9 gives "10".
                    if (month < 9) {
                        monthText = "0" + (month + 1);
                    } else {
                        monthText = "" + (month + 1);
                    }

                    String dayText;
                    // Days are one-based and padded to two digits, e.g. 5 becomes "05".
                    if (day < 10) {
                        dayText = "0" + day;
                    } else {
                        dayText = "" + day;
                    }
                    String str = year + "/" + monthText + "/" + dayText + " ";
                    // For example, month 0 and day 7 end in "-01-07".
                    medcineDate = year + "-" + monthText + "-" + dayText;
                    medcineDateText.setText(medcineDate);
                }
            }
        }, mYear, mMonth, mDay);
    }

    /**
     * 验证所选日期是否不晚于当前时间
     */
    private boolean isNotInFuture(Date date) {
        Date now = new Date(System.currentTimeMillis());
        // compareTo is negative only when now precedes the chosen instant, so an instant equal to
        // or before now counts as not in the future.
        int nCopare = now.compareTo(date);
        // 所选日期比当天晚时
        if (nCopare < 0) {
            return false;
        }
        return true;
    }

    //选择用药剂量
    private void ShowMeacineCountDialog() {
        // A new dialog is built on each tap. Its listener reads the count field and writes count,
        // dosage and unit.
        myMedcineCountDialog = new MyMedcineCountDialog(this, new MyMedcineCountDialog.CountDialogListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tv_cancel:
                        // Cancel drops any count or unit changes, since dosage and unit are only
                        // assigned on OK.
                        myMedcineCountDialog.dismiss();
                        break;
                    case R.id.tv_ok:
                        count = et_count.getText().toString();
                        // OK needs a numeric count whose whole part is non-zero, plus a chosen
                        // unit: "1.5" passes, while "0.5" fails because intValue gives 0.
                        if (StringUtils.isNumber(count)
                                && Double.valueOf(count).intValue() != 0
                                && StringUtils.isNotEmptyWithTrim(checkedUnit)) {
                            dosage = count;
                            unit = checkedUnit;
                            // The shown value goes through parseDouble, so "2" displays as "2.0mg"
                            // while dosage itself keeps "2".
                            medcineUnitText.setText(Double.parseDouble(dosage) + unit);
                            myMedcineCountDialog.dismiss();
                        } else {
                            Toast.makeText(context, "请完善填写信息", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case R.id.tv_reduce:
                        //减号控件
                        count = et_count.getText().toString();
                        if (StringUtils.isNumber(count)) {
                            newdosage = Double.parseDouble(count);
                            // Minus refuses to reach zero or below: 1 stays 1 with a toast, and
                            // 2.5 becomes "1.5". A non-numeric count is left as is with no
                            // message.
                            if (newdosage - 1 <= 0) {
                                Toast.makeText(context, "用量不得小于0", Toast.LENGTH_SHORT).show();
                            } else {
                                count = "" + (newdosage - 1);
                                et_count.setText(count);
                            }
                        }
                        break;
                    case R.id.tv_add:
                        count = et_count.getText().toString();
                        if (StringUtils.isNumber(count)) {
                            newdosage = Double.parseDouble(count);
                            // Plus has no upper bound and writes a double string, e.g. "2" becomes
                            // "3.0".
                            count = "" + (newdosage + 1);
                            et_count.setText(count);
                        }
                        break;
                }
            }
        });

        // The window size is changed after show: on a 1080 by 1920 display the dialog gets 864
        // wide and 1344 high.
        myMedcineCountDialog.show();
        myMedcineCountDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay(); //为获取屏幕宽、高
        int screenHeight = display.getHeight();
        int screenWidth = display.getWidth();
        android.view.WindowManager.LayoutParams params = myMedcineCountDialog.getWindow().getAttributes(); //获取对话框当前的参数值
        params.width = (int) (screenWidth * 0.8); //宽度设置为屏幕的0.8
        params.height = (int) (screenHeight * 0.7); //高度设置为屏幕的0.7
        myMedcineCountDialog.getWindow().setAttributes(params);

        // The count field is looked up after show and seeded with the current dosage, so each
        // opening starts from the last confirmed value.
        et_count = (EditText) myMedcineCountDialog.findViewById(R.id.et_count);
        et_count.setText(dosage);

        MyRadioGroup rg_unit = (MyRadioGroup) myMedcineCountDialog.findViewById(R.id.rg_unit);
        // The group opens on "mg". The radio listener only fires on a change, so the check below
        // moves it to the record's unit when that is one of the four, and otherwise confirming
        // without picking a unit sends "mg".
        checkedUnit = "mg";
        // Registered before the check call below so that call's change reaches checkedUnit.
        rg_unit.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                if (checkedId == R.id.rb_mg) {
                    checkedUnit = "mg";
                }
                if (checkedId == R.id.rb_ml) {
                    checkedUnit = "ml";
                }

                if (checkedId == R.id.rb_U) {
                    checkedUnit = "U";
                }

                if (checkedId == R.id.rb_wanU) {
                    checkedUnit = "万U";
                }
            }
        });
        // For example, a record unit of "U" checks rb_U, whose listener then sets checkedUnit to
        // "U".
        rg_unit.check("ml".equals(unit) ? R.id.rb_ml : "U".equals(unit) ? R.id.rb_U : "万U".equals(unit) ? R.id.rb_wanU : R.id.rb_mg);
    }
}
