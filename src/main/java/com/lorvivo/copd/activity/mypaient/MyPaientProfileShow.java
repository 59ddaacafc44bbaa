/*
 * Shows one patient's profile and routes to related screens. initData reads the identifiers and
 * the binding status from the launching Intent and sets the static parts of the page. onStart then
 * fetches the profile by paient_uuid and the patient record by paient_uid, filling the views and
 * the fields that the click handlers later forward as extras. onClick dispatches on view id to the
 * dial, edit, report, binding, unbinding, medication, monitoring and COPD screens. Bind and unbind
 * ask for confirmation, call the server, and on success set shared refresh flags on Oranger before
 * closing.
 */
package com.lorvivo.copd.activity.mypaient;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.lorvivo.copd.BaseActivity;
import com.lorvivo.copd.Oranger;
import com.lorvivo.copd.R;
import com.lorvivo.copd.data.Result;
import com.lorvivo.copd.data.copd.PatientInfoData;
import com.lorvivo.copd.data.myPaientProfileData;
import com.lorvivo.copd.net.BaseVolley;
import com.lorvivo.copd.utils.GlideLoadUtils;
import com.lorvivo.copd.utils.ImageLoaderCreateor;
import com.lorvivo.copd.utils.StringUtils;
import com.lorvivo.copd.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

public class MyPaientProfileShow  extends BaseActivity {
	//返回
	private ImageView barLeftImage;
	private ImageView barBottomLine;
	private TextView title;
	private TextView rightText;
	private TextView chenkdraw_btn;
	private TextView yuanchengjianhu;
	private BaseVolley volley;
	//头像
	private ImageView pHeaderView;
	private TextView nameText;
	private TextView zhuanshuIconText;
	//性别
	private TextView sexText;
	private TextView birthdayText;
	private TextView paient_id;
	private TextView tv_mypaient_patcode;

	private TextView heightText;
	//体重
	private TextView weightText;
	//电话
	private TextView phoneText;

	//发起通话操作
	private TextView callBtn;
	//查看检验报告
	private TextView lookReportBtn;
	//解除绑定操作
	private TextView deleteBtn;
	//分组
	private TextView suoshuFenzuText;
	private TextView iscdsText;
	//用药记录btn
	private TextView yongyaojiluText;

	private TextView copdBtn;
	private String paient_uuid;
	private String im_username;
	private String uname;
	private String order_id;
	private String status;
	String height;
	String weight;

    private String idnumber;
    private String patcode;

	private String paientname;
	private String paientavatar;
	private ImageLoader mLoader;
	private String tel;  //电话
	private String groupId;  //从Intent接收的组Id值
	private String groupName;  //从Intent接收的组name值
	private String iscds;  //从Intent接收的是否传授对象
	private PatientInfoData patientInfoData;
	private String paient_uid;

	private static final String TAG = "MyPaientProfileShow";
	/**
	 * Gets the shared universal image loader at construction; the avatar itself is drawn through
	 * Glide in onStart.
	 */
	public MyPaientProfileShow() {
		super();
		mLoader = ImageLoaderCreateor.getUniversalIimageLoader();
	}

	/**
	 * Inflates the layout and wires the title bar. initData needs this to have run, because it
	 * toggles chenkdraw_btn, which is looked up here rather than in findIDs.
	 */
	@Override
	public void setContentView() {
		setContentView(R.layout.activity_mypaientfile_show);
		initActionBar() ;
	}
	/**
	 * The right-hand edit text routes to this activity's onClick, while the back image finishes
	 * directly through its own listener.
	 */
	private void initActionBar() {
		title = (TextView) findViewById(R.id.bar_title);
		title.setText(getResources().getString(R.string.paient_message));
		rightText = (TextView)findViewById(R.id.bar_right_text);
		rightText.setText(getResources().getString(R.string.bianji));
		rightText.setVisibility(View.VISIBLE);
		rightText.setOnClickListener(this);
		barLeftImage = (ImageView)findViewById(R.id.bar_left_image);
		barLeftImage.setVisibility(View.VISIBLE);
		barLeftImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		barBottomLine = (ImageView)findViewById(R.id.bar_bottom_line);
		barBottomLine.setVisibility(View.VISIBLE);
		chenkdraw_btn = (TextView)findViewById(R.id.chenkdraw_btn);
		yuanchengjianhu = (TextView)findViewById(R.id.yuanchengjianhu);
	}
	/**
	 * Looks up the content views and gets the shared BaseVolley instance used by onStart and the
	 * dialogs. These lookups must come before initData, which writes into paient_id,
	 * tv_mypaient_patcode and the other text views.
	 */
	@Override
	public void findIDs() {
		volley = BaseVolley.getInstance(this);
		pHeaderView = (ImageView)findViewById(R.id.iv_mypaient_img);
		nameText = (TextView)findViewById(R.id.tv_mypaient_name);
		zhuanshuIconText = (TextView)findViewById(R.id.zhuanshu_icon);
		sexText = (TextView)findViewById(R.id.tv_mypaient_sex);
		birthdayText = (TextView)findViewById(R.id.paient_birthday);
		paient_id = (TextView)findViewById(R.id.paient_id);
		tv_mypaient_patcode = (TextView)findViewById(R.id.tv_mypaient_patcode);
		heightText = (TextView)findViewById(R.id.paient_height);
		weightText = (TextView)findViewById(R.id.paient_weight);
		phoneText = (TextView)findViewById(R.id.paient_phone);
		callBtn = (TextView)findViewById(R.id.send_message_btn);
		lookReportBtn = (TextView)findViewById(R.id.submit_id);
		deleteBtn = (TextView)findViewById(R.id.delete_btn);
		suoshuFenzuText = (TextView)findViewById(R.id.suoshufenzu);
		iscdsText = (TextView)findViewById(R.id.iscds);
		yongyaojiluText = (TextView)findViewById(R.id.yongyaojilu_btn);
		copdBtn = (TextView)findViewById(R.id.copd_btn);
	}
	@Override
	public void initData() {
		Intent data = getIntent();
		paient_uuid = data.getStringExtra("paient_uuid");
		im_username = data.getStringExtra("im_username");
		uname = data.getStringExtra("uname");
		paient_uid = data.getStringExtra("paient_uid");
		order_id = data.getStringExtra("order_id");
		status = data.getStringExtra("status");
		groupId = data.getStringExtra("groupId");
		groupName = data.getStringExtra("groupName");
		iscds = data.getStringExtra("iscds");
		idnumber = data.getStringExtra("idnumber");
		patcode = data.getStringExtra("patcode");
		// An ID number of "0" is treated like no ID, so the layout's default text stays.
		if(StringUtils.isNotEmptyWithTrim(idnumber)&&!idnumber.equals("0")){
		paient_id.setText(idnumber);//设置ID号
		}
		if(StringUtils.isNotEmptyWithTrim(patcode)){
			tv_mypaient_patcode.setText(patcode);//设置病人编码
		}
		// A missing or blank group name falls back to the default-group label.
		if(StringUtils.isNotEmptyWithTrim(groupName)){
			suoshuFenzuText.setText(groupName);
		}else {
			suoshuFenzuText.setText(getResources().getString(R.string.moren_fenzu));
		}

		// The report-drawing button shows only for a patient who is a 传述对象 (iscds "1").
		if(iscds.equals("1")){
			iscdsText.setText(getResources().getString(R.string.yes));
			chenkdraw_btn.setVisibility(View.VISIBLE);
		}else{
			iscdsText.setText(getResources().getString(R.string.no));
			//如果不是传述对象，查看报告隐藏
			chenkdraw_btn.setVisibility(View.GONE);
		}
		// Status decides the action buttons. Null hides call and unbind and labels the main button
		// add. "0" hides call and relabels the main and delete buttons agree and decline. Any
		// other value, such as "1", keeps the layout's buttons and labels.
		if(status==null){
			callBtn.setVisibility(View.GONE);
			lookReportBtn.setText(getResources().getString(R.string.add));
			deleteBtn.setVisibility(View.GONE);
		}else if(status.equals("0")){
			callBtn.setVisibility(View.GONE);
			lookReportBtn.setText(getResources().getString(R.string.agree));
			deleteBtn.setText(getResources().getString(R.string.no_agree));
		}
	}
	/**
	 * Runs on every start, including the return from the edit screen or sub screens, so both
	 * requests refetch and redraw each time. Their responses arrive independently and in either
	 * order.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		//从服务器请求数据
		volley.getMyPaientProfile(paient_uuid, new BaseVolley.ResponseListener<myPaientProfileData>() {
			@Override
			public void onErrorResponse(VolleyError e) {
				Toast.makeText(MyPaientProfileShow.this, e.toString(), Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onResponse(Result<myPaientProfileData> data) {
				// Views update only when a payload is present and the result reports success;
				// otherwise the page keeps its previous values.
				if(data.data!=null){
					if(data.isSuccess()){
						paientname = data.data.nickname;
						paientavatar = data.data.avatar;
						GlideLoadUtils.getInstance().glideCircleLoad(MyPaientProfileShow.this, Utils.AvatarHaveHttp(data.data.avatar),pHeaderView);
						
						
						nameText.setText(data.data.nickname);
						// Sex "0" maps to the man label; every other value, including empty, shows
						// woman.
						if(data.data.sex.equals("0")){
							sexText.setText(getResources().getString(R.string.man));
						}else{
							sexText.setText(getResources().getString(R.string.woman));
						}
						// Slashes become dashes so one split handles both forms. "1950/3/2"
						// becomes "1950-3-2", strs[0] is "1950", which passes the 1900 check and
						// is shown; "1899-12-01" leaves the field blank.
						String birthday = data.data.birthday;
						if(birthday.contains("/")){
							birthday = birthday.replace("/", "-");
						}
						String[] strs = birthday.split("-");
						// An empty birthday is caught here before strs[0] is parsed, since
						// splitting an empty string yields a single empty element.
						if(StringUtils.isEmptyWithTrim(birthday)){
							birthdayText.setText("");
						}else{
							if(Integer.parseInt(strs[0])<1900){
								birthdayText.setText("");
							}else{
								birthdayText.setText(birthday);
							}
						}
						// The display gets unit suffixes, while the raw height and weight strings
						// are kept for the COPD screen extras.
						heightText.setText(data.data.height+"cm");
						weightText.setText(data.data.weight+"kg");
						height = data.data.height;
						weight = data.data.weight;
						// tel feeds the dial button and stays null until this response has
						// arrived.
						tel = data.data.telephone;
						phoneText.setText(data.data.telephone);
					}
				}
			}
		});
		// The patient record is keyed by paient_uid, not paient_uuid, and its result is kept for
		// the COPD screen.
		volley.getPatientInfo(paient_uid, new BaseVolley.ResponseListener<PatientInfoData>(){
			
			@Override
			public void onErrorResponse(VolleyError e) {
				 Log.e(TAG, "onErrorResponse: "+e.getErrorCode()+":::"+e.getMessage());
			}
			
			@Override
			public void onResponse(Result<PatientInfoData> data) {
				// Unlike the profile handler, this one does not check isSuccess; any non-null
				// payload is accepted.
				if(data.data!=null){
					data.isToast = 1;
					
					patientInfoData = data.data;
					// The server's patcode replaces the one from the Intent, so the edit screen
					// later receives the fetched value.
					patcode = patientInfoData.patient.patcode;
                    if(StringUtils.isNotEmptyWithTrim(patcode)){
						tv_mypaient_patcode.setText(patcode);//设置病人编码
                    }
					// Copies sex, idnumber and patcode into the Gender, IdCard and PatCode fields
					// of the same patient object before it is sent as the patient_info extra.
					patientInfoData.patient.Gender = data.data.patient.sex;
					patientInfoData.patient.IdCard = data.data.patient.idnumber;
					patientInfoData.patient.PatCode = data.data.patient.patcode;
				}
			}
		});
	}
	/**
	 * These buttons all route to onClick below, which tells them apart by view id.
	 */
	@Override
	public void setListener() {
		callBtn.setOnClickListener(this);
		lookReportBtn.setOnClickListener(this);
		deleteBtn.setOnClickListener(this);
		chenkdraw_btn.setOnClickListener(this);
		yongyaojiluText.setOnClickListener(this);
		yuanchengjianhu.setOnClickListener(this);
		copdBtn.setOnClickListener(this);
	}
	/**
	 * Each branch forwards data already held in fields or views, so extras sent before the onStart
	 * responses land may carry nulls or the layout's text.
	 */
	@Override
	public void onClick(View view) {
		if(view.getId()==R.id.send_message_btn){
			callPhone(tel);
		}else if(view.getId()==R.id.bar_right_text){
			// Opens the editor for a result with request code 3; onActivityResult checks only the
			// result code.
			Intent intent = new Intent(this, MyPaientProfile.class);
			intent.putExtra("paient_uuid", paient_uuid);
			intent.putExtra("paient_uid", paient_uid);
			intent.putExtra("groupName", groupName);
			intent.putExtra("groupId", groupId);
			intent.putExtra("iscds", iscds);
            intent.putExtra("idnumber", idnumber);
            intent.putExtra("patcode",patcode);
			startActivityForResult(intent, 3);
		}else if(view.getId()==R.id.chenkdraw_btn){
			// Passes the displayed texts, so the "age" extra carries the birthday string shown on
			// screen and "avatr" carries the avatar from the profile response.
			Intent intent = new Intent(this, MyReportDraw.class);
			intent.putExtra("name", nameText.getText().toString());
			intent.putExtra("sex", sexText.getText().toString());
			intent.putExtra("paient_uid", paient_uid);
			intent.putExtra("age", birthdayText.getText().toString());
			intent.putExtra("avatr", paientavatar);
			startActivity(intent);
		}else if(view.getId()==R.id.submit_id){
			// Only "1" opens the reports; "0" and a null status (labelled add) open the binding
			// dialog; any other status does nothing here.
			if(StringUtils.isNotEmptyWithTrim(status)&&status.equals("1")){
				Intent intent = new Intent(this, ReportAllActivity.class);
				intent.putExtra("uuid", paient_uid);
				intent.putExtra("im_username", im_username);
				intent.putExtra("uname", uname);
				startActivity(intent);
			}else if(status==null||status.equals("0")){
				//同意申请
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				// Confirming binds the patient into groupId taken from the Intent; a failure only
				// shows the error message as a toast.
				builder.setMessage(getResources().getString(R.string.confirm_agree_bangding));
				builder.setTitle(getResources().getString(R.string.message));
				builder.setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// On success the server message is shown, the patient list is flagged for
						// refresh through Oranger, and this screen closes.
						volley.bindPaient(paient_uid, groupId, new BaseVolley.ResponseListener<Void>() {
							@Override
							public void onErrorResponse(VolleyError e) {
								Utils.showToast(MyPaientProfileShow.this,e.getMessage(),1000);
							}

							@Override
							public void onResponse(Result<Void> data) {
								if(data.isSuccess()){
									Utils.showToast(MyPaientProfileShow.this,data.msg,1000);
									Oranger.getInstance().setIsPaientRefresh(true);
									finish();
								}
							}
						});
					}
				});
				builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
				builder.create().show();
			}
		}else if(view.getId()==R.id.delete_btn){
			// Asks for confirmation before unbinding; cancelling does nothing.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(getResources().getString(R.string.confirm_jiebang));
			builder.setTitle(getResources().getString(R.string.message));
			builder.setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Unbinding is keyed by order_id from the Intent, not by patient id. Success
					// flags the patient list for refresh, clears the medication refresh flag and
					// closes this screen.
					volley.unbindPaient(order_id, new BaseVolley.ResponseListener<Void>() {
						@Override
						public void onErrorResponse(VolleyError e) {
							Utils.showToast(MyPaientProfileShow.this,e.toString(),1000);

						}

						@Override
						public void onResponse(Result<Void> data) {
							if(data.isSuccess()){
								Utils.showToast(MyPaientProfileShow.this,data.msg,1000);
								Oranger.getInstance().setIsPaientRefresh(true);
								Oranger.getInstance().setYongyaoRefresh(false);
								finish();
							}
						}
					});
				}
			});
			builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {

				}
			});
			builder.create().show();
		}else if(view.getId()==R.id.yongyaojilu_btn){
			//点击进入用药记录
			Intent intent = new Intent(this, YongyaojiluActivity.class);
			intent.putExtra("paient_uid", paient_uid);
			startActivity(intent);
		}else if(view.getId() == R.id.yuanchengjianhu){
			// The monitoring and COPD screens receive the patient id under the key "uid".
			Intent intent = new Intent(this, MyPaientJianHuActivity.class);
			intent.putExtra("uid",paient_uid);
			startActivity(intent);
		}
		else if(view.getId() == R.id.copd_btn){
			//进入慢阻肺管理系统
			Intent intent = new Intent(this,COPDManagerActivity.class);
			// patientInfoData is null here until getPatientInfo has returned a payload.
			intent.putExtra("uid",paient_uid);
			intent.putExtra("avatar",paientavatar);
			intent.putExtra("height",height);
			intent.putExtra("weight",weight);
			intent.putExtra("sexvalue",sexText.getText().toString());
			intent.putExtra("patient_info",patientInfoData);
			startActivity(intent);
		}
	}

	/**
	 * Any RESULT_OK from a screen started for a result is passed on to this activity's own caller,
	 * and this screen closes instead of being shown again.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode==RESULT_OK){
			setResult(RESULT_OK);
			finish();
		}
	}

	/**
	 * ACTION_DIAL opens the dialer with the number filled in and leaves placing the call to the
	 * user, so no call permission is needed.
	 */
	public void callPhone(String value){
		Intent intent = new Intent(Intent.ACTION_DIAL);
		Uri data = Uri.parse("tel:" + value);
		intent.setData(data);
		startActivity(intent);
	}
}
