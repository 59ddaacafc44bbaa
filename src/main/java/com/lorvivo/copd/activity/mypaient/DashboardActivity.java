/*
 * Shows one patient's blood-oxygen and sleep report: it fetches the report by patient uid and
 * report id, fills the text views, and rotates a gauge pointer to the ODI-4 value. The views are
 * looked up in initWidgets, and initData's network callback writes into them, so the lookup has to
 * finish before a response arrives. The server data reaches the screen only through that callback;
 * fields left blank by the server keep whatever text the layout gives them. The bottom controls
 * open the PDF viewer, take a screenshot of the report scroll view, or share it.
 */
package com.lorvivo.copd.activity.mypaient;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.lorvivo.copd.BaseActivity;
import com.lorvivo.copd.R;
import com.lorvivo.copd.data.NewPatientInfo;
import com.lorvivo.copd.data.ReportNewBootPageData;
import com.lorvivo.copd.data.Result;
import com.lorvivo.copd.net.BaseVolley;
import com.lorvivo.copd.utils.ButtonUtils;
import com.lorvivo.copd.utils.JsonUtils;
import com.lorvivo.copd.utils.ScreenSHotAndShare;
import com.lorvivo.copd.utils.StringUtils;
import com.lorvivo.copd.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * The four lifecycle overrides split setup: layout and title bar, view lookup, the report request,
 * then click wiring.
 */
public class DashboardActivity extends BaseActivity {

	/**
	 * ODI-4 values above this are clamped to it before the pointer angle is computed, so it marks
	 * the gauge's full-scale reading.
	 */
	private static int MAX_ODI4 = 50;
	/**
	 * Rotation in degrees the pointer reaches at MAX_ODI4; smaller values get a proportional share
	 * of it.
	 */
	private static int MAX_ANGLE = 265;
	/**
	 * Pointer sweep length in milliseconds, whatever the angle.
	 */
	private static int POINTER_ANIM_DURATION = 400;

	private int mCurrentOdi4;
	private int mRefreshPointerInterval;
	private Handler mDelayHandler = new Handler();

	private RotateAnimation mPointerAnim;
	private boolean mIsSpo2Report = true;
	private View mPointer;
	private LinearLayout mLinearLayout;
	private TextView mPointTextView;
	private TextView mPointLevelView;
	private TextView mSleepTime;			// 睡眠时间
	private TextView mSleepShallowTime;		// 浅睡时间
	private TextView mSleepDeepTime;		// 深睡时间
	private TextView mSleepStartTime;		// 睡眠起始时间
	private TextView mSleepEndTime;			// 睡眠结束时间
	private TextView mWakeupTime;
	private TextView mReportTitle;
	private TextView mDownloadBtn;
	private TextView mLastTime;
	private TextView mTextView_pormpt;
	private LinearLayout ll_newresult;
	private LinearLayout ll_oldresult;

	private TextView mOxygen;
	private TextView mOxygen_value;
	private TextView mOxygen_three;
	private TextView mLast_SPO2_value;
	private TextView mLast_SPO2_three;
	private TextView mLast_SPO2;
	private TextView mSPO2;
	private TextView mSPO2_value;
	private TextView mSPO2_three;
	private TextView mPulse;
	private TextView mPulse_value;
	private TextView mPulse_three;

	private TextView mOnlineBtn;

	private int mOdiTextColor;
	private TextView title;
	private ImageView barLeftImage, barBottomLine;

	//报告展示风险提示模块
	private TextView mRiskSeverity;
	private TextView mRiskSpo2Min;
	private TextView mRiskPulse;
	private TextView tv_newresult;

	/**
	 * Taken from the launching Intent and passed unchanged to ReportViewActivity when the download
	 * button is clicked.
	 */
	private String pdf_url;

	//获取页面信息
	private BaseVolley volley;
	/**
	 * Together with report_id, this identifies which report getNewReportBootPage returns.
	 */
	private String paient_uid;/*从Intent传入，用于获取报告信息*/
	private String report_id;
	private long mReportTime;

	private ScrollView scrollView;
	private TextView screenShot;
	private TextView share;


	@Override
	public void setContentView() {
		// The title bar views belong to this layout, so initActionBar can only run after it is
		// set.
		setContentView(R.layout.reprot);
		initActionBar();
	}

	@Override
	public void findIDs() {
		initWidgets();
	}

	@Override
	public void initData() {
		volley = BaseVolley.getInstance(this);
		Intent intent = getIntent();
		paient_uid = intent.getStringExtra("uid");
		report_id = intent.getStringExtra("report_id");
		pdf_url = intent.getStringExtra("pdf_url");


	// 血氧指数（ODI-4等）----获取不同uid对应的报告结果内容（测量时间,结果数据等信息）
		volley.getNewReportBootPage(paient_uid , report_id , new BaseVolley.ResponseListener<ReportNewBootPageData>() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// On a failed request only a toast appears; no retry happens and the views keep
				// their layout defaults.
				Toast.makeText(DashboardActivity.this, getResources().getString(R.string.request_error_message), Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onResponse(Result<ReportNewBootPageData> result) {

				// A response without data or not marked successful is ignored.
				if(result.data != null && result.isSuccess()) {
					ReportNewBootPageData data = result.data;
					try {
						// The patient info is turned into JSON text and parsed again only to check
						// that it forms an object; if it does, the user name is logged. Nothing
						// from it is shown on screen.
						Object json = new JSONTokener(JsonUtils.toJson(data.patientInfo)).nextValue();
						if (json instanceof JSONObject) {
							Log.i("DashboardActivity", "userName = " + JsonUtils.fromJson(JsonUtils.toJson(data.patientInfo), NewPatientInfo.class).getUserName());
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

					// Slashes in the report date are shown as dashes, so a value written as a/b/c
					// appears as a-b-c.
					if(StringUtils.isNotEmptyWithTrim(data.items.lasttime)) {
						mLastTime.setText(data.items.lasttime.replaceAll("/", "-"));			// 报告日期
					}

					// Each metric below overwrites its view only when the server sent a non-empty
					// value.
					if(data.items.items.odi != null && data.items.items.odi.value != null && !data.items.items.odi.value.equals("")) {
						mOxygen_value.setText(data.items.items.odi.value);		// 【平均氧合】指数值
					}

					if(data.items.items.min_spo2.value != null && !data.items.items.min_spo2.value.equals("")) {
						mLast_SPO2_value.setText(data.items.items.min_spo2.value);// 【氧低值】指数值
					}

					if(data.items.items.ts90.value != null && !data.items.items.ts90.value.equals("")) {
						mSPO2_value.setText(data.items.items.ts90.value);			// 【SPO2<90%】指数值
					}

					if(data.items.items.ave_pr.value != null && !data.items.items.ave_pr.value.equals("")) {
						mPulse_value.setText(data.items.items.ave_pr.value); 		// 【脉率】指数值
					}

					if(data.items.sleepitems.sleep_time.value != null && !data.items.sleepitems.sleep_time.value.equals("")) {
						mSleepTime.setText(data.items.sleepitems.sleep_time.value); 				// 【睡眠时间】指标结果
					}

					if(data.items.sleepitems.sleep_deep_time.value != null && !data.items.sleepitems.sleep_deep_time.value.equals("")) {
						mSleepDeepTime.setText(data.items.sleepitems.sleep_deep_time.value);		// 【深睡时间】指标结果
					}

					if(data.items.sleepitems.sleep_light_time.value != null && !data.items.sleepitems.sleep_light_time.value.equals("")) {
						mSleepShallowTime.setText(data.items.sleepitems.sleep_light_time.value); 	// 【浅睡时间】指标结果
					}

					if(data.items.sleepitems.start_time.value != null && !data.items.sleepitems.start_time.value.equals("")) {
						mSleepStartTime.setText(data.items.sleepitems.start_time.value); 				// 【睡眠起始时间】指标结果
					}

					if(data.items.sleepitems.end_time.value != null && !data.items.sleepitems.end_time.value.equals("")) {
						mSleepEndTime.setText(data.items.sleepitems.end_time.value); 				// 【睡眠结束时间】指标结果
					}

					// 关于本次测试的结论
					if(data.zdresult != null) {
						// A non-null conclusion with blank content changes neither section's
						// visibility, so both keep their layout defaults.
						if(StringUtils.isNotEmptyWithTrim(data.zdresult.content)) {
							tv_newresult.setText(data.zdresult.content);
							ll_newresult.setVisibility(View.VISIBLE);// 报告结论
							ll_oldresult.setVisibility(View.GONE);// 报告结论
						}
					} else {
						// With no conclusion object, the older layout is shown and filled from
						// risk_message instead.
						ll_newresult.setVisibility(View.GONE);// 报告结论
						ll_oldresult.setVisibility(View.VISIBLE);// 报告结论
						// 风险提示
						if(data.risk_message != null) {
							if(data.risk_message.severity != null && !data.risk_message.severity.equals("")) {
								mRiskSeverity.setText(data.risk_message.severity);			// 风险指数
							}

							if(data.risk_message.spo2_min != null && !data.risk_message.spo2_min.equals("")) {
								mRiskSpo2Min.setText(data.risk_message.spo2_min);					// 最小血氧
							}

							if(data.risk_message.pulse_summary != null && !data.risk_message.pulse_summary.equals("")) {
								mRiskPulse.setText(data.risk_message.pulse_summary);				// 脉细情况
							}
						}
					}

					float odi4Value;
					try {
						// The gauge reading comes from main.value as text, not from the odi4
						// field, which is overwritten below.
						odi4Value = Float.parseFloat(data.items.main.value);
					}catch (Exception e){
						// An empty, missing or non-numeric value counts as negative below.
						odi4Value = -1f;
					}
					String result_color =data.items.main.result_color ;
					try {
						// result_color must be a string Color.parseColor accepts, such as a hex
						// code; null or anything unparseable falls back to the named color blue.
						mOdiTextColor = Color.parseColor(result_color);
					}catch (Exception e){
						mOdiTextColor = Color.parseColor("blue");
					}


					// A negative or unreadable ODI-4 leaves the number, level text and pointer
					// untouched.
					if(odi4Value < 0f) {
						// Returning here also skips the visibility choice for the number and the
						// pointer animation, so a previous rotation, if any, stays in place.
						return;
					}

					// Clamping writes into the response object itself; for example, a reading of
					// 80 becomes 50 and later fills the gauge fully.
					if(odi4Value > MAX_ODI4) {
						data.items.main.odi4 = MAX_ODI4;
					}else {
						data.items.main.odi4 = odi4Value;
					}
					// ODI-4
					if(data.items.main.odi4 >= 0f && data.items.main.odi4 < 3f) {
						// Every band below sets the same rounded text and color, so the result
						// does not depend on the band. Math.round rounds half up, so 2.5 shows as
						// 3 and 12.4 shows as 12.
						mPointTextView.setText(String.valueOf(Math.round(data.items.main.odi4)));
						mPointTextView.setTextColor(mOdiTextColor);
					}
					else if(data.items.main.odi4 >= 3f && data.items.main.odi4 < 15f) {
						mPointTextView.setText(String.valueOf(Math.round(data.items.main.odi4)));
						mPointTextView.setTextColor(mOdiTextColor);
					}
					else if(data.items.main.odi4 >= 15f && data.items.main.odi4 < 30f) {
						mPointTextView.setText(String.valueOf(Math.round(data.items.main.odi4)));
						mPointTextView.setTextColor(mOdiTextColor);
					}
					else if(data.items.main.odi4 >= 30f && data.items.main.odi4 < 50f) {
						mPointTextView.setText(String.valueOf(Math.round(data.items.main.odi4)));
						mPointTextView.setTextColor(mOdiTextColor);
					}else if(data.items.main.odi4 >= 50) {
						mPointTextView.setText(String.valueOf(Math.round(data.items.main.odi4)));
						mPointTextView.setTextColor(mOdiTextColor);
					}

					// A severity_new of exactly 10 hides the number; any other value shows it.
					if(data.severity_new!=10){
						mPointTextView.setVisibility(View.VISIBLE);
					}else {
						mPointTextView.setVisibility(View.GONE);
					}


					// severity_name takes priority; main.result is used only when the name is
					// blank, and if both are blank the level view keeps its previous text.
					if (StringUtils.isNotEmptyWithTrim(data.severity_name)){
						mPointLevelView.setText(data.severity_name);
					}else {
						if(StringUtils.isNotEmptyWithTrim(data.items.main.result )) {
							mPointLevelView.setText(data.items.main.result);
						}
					}

					// 获得要显示的指针角度
					float odi4Fraction = data.items.main.odi4 / MAX_ODI4;
					// The angle is the clamped value's share of full scale times MAX_ANGLE, for
					// example 12.6 / 50 = 0.252 and 0.252 × 265 ≈ 66.8 degrees. The division gives
					// a fraction because odi4 holds the floating value assigned above. Pivoting at
					// 0.5, 0.5 of the view's own size turns it about its center.
					mPointerAnim = new RotateAnimation(
							0, odi4Fraction * MAX_ANGLE, Animation.RELATIVE_TO_SELF,
							0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
					mPointerAnim.setInterpolator(new LinearInterpolator());	// 设置指针旋转匀速
					mPointerAnim.setDuration(POINTER_ANIM_DURATION);		// 设置指针旋转周期
					// Without fill-after, the pointer would snap back to zero once the 400 ms
					// sweep finishes.
					mPointerAnim.setFillAfter(true);					// 设置指针旋转停留在插值器离开执行后的位置

					// 开始指针旋转Animation
					mPointer.startAnimation(mPointerAnim);
				}
			}
		});
	}

	@Override
	public void setListener() {
		mDownloadBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The no-network toast does not stop the code below, so ReportViewActivity starts
				// in either case.
				if(!Utils.isNetworkConnected(getApplicationContext())){ // 无网络状态
					Toast.makeText(DashboardActivity.this, getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
				}
				Intent intent = new Intent(DashboardActivity.this, ReportViewActivity.class);/*查看PDF报告*/
				intent.putExtra("pdf_url", pdf_url);
				startActivity(intent);
			}
		});
		//截图点击事件
		screenShot.setOnClickListener(DashboardActivity.this);
		//分享点击事件
		share.setOnClickListener(DashboardActivity.this);
	}
	//截图、分享点击监听
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.screenShot: {
				// The double-click check is keyed by view id, so screenshot and share are timed
				// separately; a rejected click only shows a toast.
				if(ButtonUtils.isFastDoubleClick(R.id.screenShot)){
					Toast.makeText(DashboardActivity.this,"\u8bf7\u52ff\u91cd\u590d\u70b9\u51fb\u6309\u94ae",Toast.LENGTH_SHORT).show();
				}else{
					// The scroll view is passed rather than the window, so the captured image is
					// the report content inside it.
					ScreenSHotAndShare.screenShot(DashboardActivity.this, scrollView);
				}
				break;
			}
			case R.id.share:{
				if(ButtonUtils.isFastDoubleClick(R.id.share)){
					Toast.makeText(DashboardActivity.this,"\u8bf7\u52ff\u91cd\u590d\u70b9\u51fb\u6309\u94ae",Toast.LENGTH_SHORT).show();
				}else{
					// Sharing works on the same scroll view as the screenshot, handing it to
					// ScreenSHotAndShare.sharePic.
					ScreenSHotAndShare.sharePic(DashboardActivity.this, scrollView);
				}
				break;
			}
		}
	}


	private void initActionBar() {
		title = (TextView) findViewById(R.id.bar_title);
		// The bar views come from the layout set in setContentView; findViewById returns null for
		// them if that layout lacks these ids.
		title.setText(getResources().getString(R.string.spo2_report));
		barLeftImage = (ImageView) findViewById(R.id.bar_left_image);
		barLeftImage.setVisibility(View.VISIBLE);
		// The back image ends this activity with no result passed back.
		barLeftImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		barBottomLine = (ImageView) findViewById(R.id.bar_bottom_line);
		barBottomLine.setVisibility(View.VISIBLE);
	}

	/**
	 * Every field the response callback writes is assigned here; a missing id would leave a null
	 * that fails only when the callback first uses it.
	 */
	private void initWidgets() {
		mSleepTime = (TextView) findViewById(R.id.sleep_time);
		mSleepShallowTime = (TextView) findViewById(R.id.sleep_shallow_time);
		mSleepDeepTime = (TextView) findViewById(R.id.sleep_deep);
		mSleepStartTime = (TextView) findViewById(R.id.sleep_start);
		mSleepEndTime = (TextView) findViewById(R.id.sleep_end);
		mLastTime = (TextView) findViewById(R.id.report_date);
		mReportTitle = (TextView) findViewById(R.id.report_title);
		ll_newresult = (LinearLayout) findViewById(R.id.ll_newresult);
		ll_oldresult = (LinearLayout) findViewById(R.id.ll_oldresult);
		mDownloadBtn = (TextView) findViewById(R.id.download_button);
		mPointer = findViewById(R.id.report_pointer);
		mPointTextView = (TextView) findViewById(R.id.report_pointer_text);
		mPointLevelView = (TextView) findViewById(R.id.report_pointer_level);
		mLinearLayout = (LinearLayout) findViewById(R.id.report_ll_sleep);
		mOxygen =(TextView) findViewById(R.id.report_tv_oxygen);			// 【平均氧合】
		mOxygen_value =(TextView) findViewById(R.id.report_tv_oxygen_value);	// 【平均氧合】结果
		mOxygen_three =(TextView) findViewById(R.id.report_tv_oxygen_three);	// 【平均氧合】3个区间
		mLast_SPO2 =(TextView) findViewById(R.id.report_tv_last_SPO2);		// 【氧低值】
		mLast_SPO2_value =(TextView) findViewById(R.id.report_tv_last_SPO2_value);	// 【氧低值】结果
		mLast_SPO2_three =(TextView) findViewById(R.id.report_tv_last_SPO2_three);	// 【氧低值】3个区间
		mSPO2 =(TextView) findViewById(R.id.report_tv_SPO2);				// 【SPO2<90%】
		mSPO2_value =(TextView) findViewById(R.id.report_tv_SPO2_value);	// 【SPO2<90%】结果
		mSPO2_three =(TextView) findViewById(R.id.report_tv_spo2_three);		// 【SPO2<90%】3个区间
		mPulse =(TextView) findViewById(R.id.report_tv_pulse);			// 【脉率】
		mPulse_value =(TextView) findViewById(R.id.report_tv_pulse_value);	// 【脉率】结果
		mPulse_three =(TextView) findViewById(R.id.report_tv_pulse_three);	// 【脉率】3个区间
		tv_newresult =(TextView) findViewById(R.id.newresult);	// 关于本次测试的结论
		mTextView_pormpt =(TextView) findViewById(R.id.report_tv_pormpt);	// 报告头部提示跳转
		// The prompt line at the top of the report opens ReportExplainActivity with no extras.
		mTextView_pormpt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(DashboardActivity.this , ReportExplainActivity.class);
				startActivity(intent);
			}
		});

		mRiskSeverity = (TextView) findViewById(R.id.risk_1);				// 风险指数
		mRiskSpo2Min = (TextView) findViewById(R.id.risk_2);					// 最小血氧
		mRiskPulse = (TextView) findViewById(R.id.risk_3);					// 脉细情况
		// This scroll view is the area captured by both the screenshot and the share actions in
		// onClick.
		scrollView = (ScrollView) findViewById(R.id.sc_report);
		screenShot = (TextView) findViewById(R.id.screenShot);
		share = (TextView) findViewById(R.id.share);
	}
}
