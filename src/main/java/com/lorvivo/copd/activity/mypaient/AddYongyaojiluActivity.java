/*
 * Collects one medication record for the patient whose uid comes from the intent, then posts it
 * through BaseVolley.addYongyaoJilu. The name, count, days and advice are read from the form when
 * save is tapped. The start date comes from a date picker that refuses future days. Dosage and
 * unit are kept in fields that only the count dialog's OK button writes, and they are sent as they
 * stand. After the server confirms the record, the Oranger singleton's medication-refresh flag is
 * raised and the screen closes.
 */
package com.lorvivo.copd.activity.mypaient;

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
import com.lorvivo.copd.data.AddYongyaoJiluResultData;
import com.lorvivo.copd.data.Result;
import com.lorvivo.copd.net.BaseVolley;
import com.lorvivo.copd.utils.DateUtils;
import com.lorvivo.copd.utils.StringUtils;
import com.lorvivo.copd.widget.MyRadioGroup;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class AddYongyaojiluActivity extends BaseActivity implements View.OnFocusChangeListener{
    private final static String TAG = "AddYongyaojiluActivity";
    private EditText medcineNameEdit;
    private TextView medcineDateText;
    private EditText medcineNumberEdit;
    private TextView medcineUnitText;
    private EditText medcineDayEdit;
    private EditText medcineJianyiEdit;
    private TextView saveText;

    private BaseVolley volley;

    private String medcineDate;
    private DatePickerDialog datePickerDialog = null;

    private ImageView barBottomLine;
    private ImageView barLeftImage;
    private TextView title;
    private String paient_uid;

    private View nameParentLayout;
    MyMedcineCountDialog myMedcineCountDialog = null;
    /**
     * The unit is sent with the record. It starts as "mg" and changes only when OK in the count
     * dialog accepts the unit checked there.
     */
    String unit="mg";
    /**
     * Holds the dosage text that OK in the count dialog accepted. It stays empty if the dialog is
     * never used, and is sent to the server as it stands.
     */
    String dosage="";
    /**
     * The count and unit in the open dialog; cancel drops them.
     */
    String count;
    String checkedUnit;
    /**
     * Scratch value that the add and reduce buttons parse the count into before writing it back.
     */
    double newdosage;
    /**
     * Count field of the currently open dialog. It is looked up again each time the dialog is
     * built, and the button handlers read it from here.
     */
    EditText et_count;
    @Override
    public void setContentView() {
        setContentView(R.layout.activity_add_yongyaojilu);
        initActionBar();
    }

    private void initActionBar() {
        title = (TextView) findViewById(R.id.bar_title);
        title.setText(R.string.new_yongyao_jilu);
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
        paient_uid = getIntent().getStringExtra("paient_uid");
    }

    @Override
    public void setListener() {
        medcineNameEdit.setOnFocusChangeListener(this);
        medcineDateText.setOnClickListener(this);
        medcineUnitText.setOnClickListener(this);
        saveText.setOnClickListener(this);
        nameParentLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                    showListPopulWindow();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.submit_id:
                addYongyaojilu();
                break;
            case R.id.tv_medcinedate:
                // The picker is built on the first tap only and then reused, so later taps show
                // the same dialog instead of creating a new one.
                if (datePickerDialog == null){
                    showDatePickerDialog();
                }
                datePickerDialog.show();
                break;
            case R.id.tv_medcineunit:
                // A new count dialog is built on every tap, prefilled from the accepted dosage and
                // unit.
                ShowMeacineCountDialog();
                break;
        }
    }

    private void addYongyaojilu(){
        String name = medcineNameEdit.getText().toString().trim();
        String number = medcineNumberEdit.getText().toString().trim();
        String day = medcineDayEdit.getText().toString().trim();
        String jianyi = medcineJianyiEdit.getText().toString().trim();
        // The date is converted from the text shown in medcineDateText. The empty check below
        // tests this converted value, so a date cleared by a refused pick counts as missing.
        String start = DateUtils.Date2Stamp(medcineDateText.getText().toString());

        // Checks run in order (name, then days, then date), and only the first failure is toasted.
        // Count and advice are not required.
        if (StringUtils.isEmptyWithTrim(name)){
            Toast.makeText(this, "用药名称不可为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (StringUtils.isEmptyWithTrim(day)){
            Toast.makeText(this, "使用天数不可为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (StringUtils.isEmptyWithTrim(start)){
            Toast.makeText(this, "开药日期不可为空", Toast.LENGTH_SHORT).show();
            return;
        }
        // dosage and unit come from the count dialog's last OK, or "" and "mg" if it was never
        // confirmed.
        volley.addYongyaoJilu(paient_uid, name, number, dosage, unit, day, jianyi, start, new BaseVolley.ResponseListener<AddYongyaoJiluResultData>() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network failure the screen stays open and says the request failed.
                Log.e(TAG, "onErrorResponse: "+error.getMessage() );
                Toast.makeText(AddYongyaojiluActivity.this, getResources().getString(R.string.request_error_message), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(Result<AddYongyaoJiluResultData> result) {
                // A reply that is unsuccessful or has no data only logs the message, and the
                // screen stays open.
                if (result.data != null&&result.isSuccess()){
                    Log.d(TAG, "onResponse: "+result.data.id);
                    // Raises a shared flag in the Oranger singleton so that a screen reading it
                    // can reload the medication list.
                    Oranger.getInstance().setYongyaoRefresh(true);
                    finish();
                }else{
                    Log.e(TAG, "onResponse: "+result.msg);
                }
            }
        });
    }

    @Override
    public void onFocusChange(View view, boolean isFocus) {
        if (isFocus) {
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        } else {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // getSystemService can yield null, so the hide call is guarded.
            if (imm != null) {
                // 隐藏软键盘
                imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }


    /**
     * Shows a modal list of two fixed medicine names under the name field. Picking one replaces
     * the field's text and closes the list.
     */
    private void showListPopulWindow(){
        final String list[] = new String[] {"茚达特罗格隆溴铵粉雾剂用胶囊","马来酸茚达特罗吸入粉雾剂"};
        final ListPopupWindow listPopupWindow = new ListPopupWindow(this);
        listPopupWindow.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,list));
        listPopupWindow.setAnchorView(medcineNameEdit);
        listPopupWindow.setModal(true);
        listPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                medcineNameEdit.setText(list[position]);
                listPopupWindow.dismiss();
            }
        });
        listPopupWindow.show();
        // The listener is attached after show(), but it still runs when the list closes, either by
        // a pick or by tapping outside. It hands focus back to the name field so typing can
        // continue.
        listPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                showSoftInputFromWindow(medcineNameEdit);
            }
        });
    }

    /**
     * Makes the field focusable in touch mode, requests focus and sets plain text input. The
     * keyboard itself is left to onFocusChange.
     */
    public void showSoftInputFromWindow(EditText editText){
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        editText.setInputType(InputType.TYPE_CLASS_TEXT);
    }

    private void showDatePickerDialog(){
        Calendar calendar = Calendar.getInstance();
        int mYear = calendar.get(Calendar.YEAR);
        int mMonth = calendar.get(Calendar.MONTH);
        int mDay = calendar.get(Calendar.DAY_OF_MONTH);
        // The picker opens on today's date, read from the calendar at the moment the dialog is
        // first built.
        datePickerDialog = new DatePickerDialog(this, DatePickerDialog.THEME_HOLO_LIGHT,
                new DatePickerDialog.OnDateSetListener(){
                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                        // picked keeps the current time of day. Picking today therefore gives a
                        // moment just before "now" and passes the check, while any later day fails.
                        Calendar picked= Calendar.getInstance(Locale.CHINA);
                        picked.set(Calendar.YEAR, year);
                        picked.set(Calendar.MONTH, monthOfYear);
                        picked.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        if (!isNotInFuture(picked.getTime())){
                            medcineDateText.setText("");
                            Toast.makeText(AddYongyaojiluActivity.this, "请选择正确的日期", Toast.LENGTH_SHORT).show();
                        }else{
                            //每个月的数据都是从0开始的，所以需要加1
                            String monthText, dayText;
                            // monthOfYear is 0-based, so values 0..8 are months 1..9 and get a
                            // leading zero. For example, 8 becomes "09" and 9 becomes "10".
                            if (monthOfYear < 9 ) {
                                monthText = "0" + (monthOfYear + 1);
                            } else {
                                monthText = "" + (monthOfYear + 1);
                            }
                            // Days below 10 are padded, so 5 becomes "05". The text and
                            // medcineDate therefore always read yyyy-MM-dd.
                            if (dayOfMonth < 10) {
                                dayText = "0" + dayOfMonth;
                            } else {
                                dayText = "" + dayOfMonth;
                            }
                            String timestamp  = year + "/" + monthText + "/" + dayText + " ";
                            medcineDate = year + "-" + monthText + "-" + dayText;
                            medcineDateText.setText(medcineDate);
                        }
                    }
                }, mYear, mMonth, mDay);
    }

    /**
     * True when the current instant is equal to or after date. For example, if now is 10:00 today
     * and date is today at 09:59:59, compareTo gives 1 and the method returns true.
     */
    private boolean isNotInFuture(Date date) {
        Date nowDate = new Date(System.currentTimeMillis());
        int i = nowDate.compareTo(date);
        if (i >= 0){
            return true;
        }else{
            return false;
        }
    }


    /**
     * Builds and shows the dosage dialog. OK stores the count and unit into dosage and unit,
     * cancel discards them, and the add and reduce buttons step the count by 1.0.
     */
    private void ShowMeacineCountDialog(){
            myMedcineCountDialog = new MyMedcineCountDialog(this,
                    new MyMedcineCountDialog.CountDialogListener(){

                        @Override
                        public void onClick(View v) {
                            switch (v.getId()) {
                                case R.id.tv_ok:
                                    count= et_count.getText().toString();
                                    // OK needs a number whose integer part is not 0. "0.5"
                                    // truncates to 0 and is refused, while "1.5" is accepted.
                                    if(StringUtils.isNumber(count)&& Double.valueOf(count).intValue() !=0){
                                        if(StringUtils.isNotEmptyWithTrim(checkedUnit)){
                                            dosage=count;
                                            unit=checkedUnit;
                                            // The label shows the parsed double followed by the
                                            // unit. For example, dosage "2" with "ml" shows
                                            // "2.0ml".
                                            medcineUnitText.setText(Double.parseDouble(dosage)+unit);
                                            myMedcineCountDialog.dismiss();
                                        }else{
                                            Toast.makeText(context,"请完善填写信息",Toast.LENGTH_SHORT).show();
                                        }
                                    }else{
                                        Toast.makeText(context,"请完善填写信息",Toast.LENGTH_SHORT).show();
                                    }

                                    break;
                                case R.id.tv_cancel:
                                    myMedcineCountDialog.dismiss();
                                    break;
                                case R.id.tv_add:
                                    // Add parses the count and writes back count + 1.0 as a double
                                    // string. For example, "2" becomes "3.0". Text that is not a
                                    // number is left unchanged.
                                    count= et_count.getText().toString();
                                    if(StringUtils.isNumber(count)){
                                        newdosage= Double.parseDouble(count);
                                        count= (newdosage +1.0)+"";
                                        et_count.setText(count);
                                    }
                                    break;
                                case R.id.tv_reduce:
                                    count= et_count.getText().toString();
                                    if(StringUtils.isNumber(count)){
                                        newdosage= Double.parseDouble(count);
                                        // Reduce refuses any step whose result would be 0 or less.
                                        // For example, "1.5" becomes "0.5", but "1" or "0.5" shows
                                        // a toast and stays as it is.
                                        if(newdosage-1.0<=0.0){
                                            Toast.makeText(context,"用量不得小于0",Toast.LENGTH_SHORT).show();
                                        }else{
                                            count= (newdosage -1.0)+"";
                                            et_count.setText(count);
                                        }
                                    }
                                    break;
                            }
                        }
                    });
            myMedcineCountDialog.show();
            // The transparent background lets the layout's own shape show. The window is then
            // sized relative to the screen: on a 1080x1920 display it becomes 864 wide and 1344
            // high.
            myMedcineCountDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            Display display = getWindowManager().getDefaultDisplay();
            int height = display.getHeight();//屏幕的高
            int width = display.getWidth();
            WindowManager.LayoutParams params = myMedcineCountDialog.getWindow().getAttributes();
            params.width = (int) (width * 0.8);//对话框的宽是屏幕的0.8，高是0.7
            params.height = (int) (height * 0.7);
            myMedcineCountDialog.getWindow().setAttributes(params);
            // Looked up after show(), once the dialog's content view has been created.
            et_count = (EditText) myMedcineCountDialog.findViewById(R.id.et_count);
            // Prefills the accepted dosage, so reopening the dialog starts from it.
            et_count.setText(dosage);
            MyRadioGroup rg_unit = (MyRadioGroup) myMedcineCountDialog.findViewById(R.id.rg_unit);
            // The group opens on mg; checking the unit in use below moves it there, and each
            // change sets checkedUnit.
            checkedUnit="mg";
            // The listener is set before the check call below, so that check runs through it and
            // sets checkedUnit to match the current unit.
            rg_unit.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    if(checkedId==R.id.rb_mg){
                        checkedUnit="mg";
                    }
                    if(checkedId==R.id.rb_ml){
                        checkedUnit="ml";
                    }
                    if(checkedId==R.id.rb_U){
                        checkedUnit="U";
                    }
                    if(checkedId==R.id.rb_wanU){
                        checkedUnit="万U";
                    }
                }
            });
            // Maps the unit in use to its radio button. Any value other than ml, U or 万U falls
            // back to mg.
            rg_unit.check("ml".equals(unit) ? R.id.rb_ml : "U".equals(unit) ? R.id.rb_U : "万U".equals(unit) ? R.id.rb_wanU : R.id.rb_mg);
    }
}
