/*
 * Lets the user edit a patient's intervention record and pick a recommended plan for the patient's
 * GOLD group. initData takes an InterveneInfo, a plan id and a group letter from the starting
 * Intent. SetDataInfo copies the record into the switches and fields, while GetData fetches the
 * grouped plan lists in the background to fill the picker and preselect a plan. Each switch writes
 * a 0/1 flag straight into the shared interveneInfo and shows or hides its section, and the picker
 * replaces programme. Submitting copies the text fields into interveneInfo and returns it with
 * programme as the activity result.
 */
package com.lorvivo.copd.activity.mypaient;

import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.lorvivo.copd.BaseActivity;
import com.lorvivo.copd.R;
import com.lorvivo.copd.data.MedcineStyle;
import com.lorvivo.copd.data.Result;
import com.lorvivo.copd.data.copd.Diagnostic.InterveneInfo;
import com.lorvivo.copd.data.copd.GoldResultData;
import com.lorvivo.copd.net.BaseVolley;
import com.lorvivo.copd.utils.StringUtils;
import com.lorvivo.copd.widget.ChooseTimeDialog;

import java.text.ParseException;
import java.util.ArrayList;

public class ZhiliaoActivity extends BaseActivity  implements
		CompoundButton.OnCheckedChangeListener
{
	private static final String TAG = "ZhiliaoActivity";
	private TextView tv_gold;
	private TextView tv_golddetail;
	private TextView tv_medcinedetial;
	private TextView tv_medcinestyle;
	/**
	 * Id of the currently chosen plan: seeded from the Intent, replaced by GetData's preselection
	 * or a picker choice, and returned on submit.
	 */
	private String programme;
	/**
	 * Scratch value GetData fills while scanning a group's list; it is copied into programme once
	 * the scan ends.
	 */
	private String programmeindex;
	private Switch switch_yimiao;
	private Switch switch_yangliao;
	private Switch switch_wuchuang;
	private Switch switch_manzufei;
	private LinearLayout ll_yimiao;
	private LinearLayout ll_yangliao;
	private LinearLayout ll_wuchuang;
	private Switch switch_liuganyimiao;
	private Switch switch_feiyanyimiao;
	private RelativeLayout rl_liugantime;
	private RelativeLayout rl_feiyantime;
	private TextView tv_liugantime;
	private TextView tv_feiyantime;
	private EditText tv_xiyangliuliangvalue;
	private EditText tv_xiyangtimevalue;
	private EditText tv_yalizhichivalue;
	private EditText tv_yalizhichitimevalue;
	private EditText tv_ventilationmode;
	private TextView tv_sumbit;
	/**
	 * Group letter from the Intent; only "A" to "D" make GetData fill the picker, and any other
	 * value leaves cardItem empty.
	 */
	private String Gold;
	private InterveneInfo interveneInfo = new InterveneInfo();
	private BaseVolley volley;
	/**
	 * Picker entries, filled once by GetData's response; picker positions index straight into this
	 * list.
	 */
	private ArrayList<MedcineStyle> cardItem = new ArrayList<>();
	private GoldResultData goldResultData = new GoldResultData();
	private OptionsPickerView pvCustomOptions;
	private ChooseTimeDialog chooseTimeDialog = new ChooseTimeDialog(this);
	/**
	 * Text of the last picker choice, kept only to label tv_medcinestyle.
	 */
	String tx;
	@Override
	public void setContentView() {
		setContentView(R.layout.activity_zhiliao);
	}

	@Override
	public void findIDs() {
		findViewById(R.id.bar_left_image).setOnClickListener(ZhiliaoActivity.this);
		tv_gold = (TextView) findViewById(R.id.tv_gold);
		tv_golddetail = (TextView) findViewById(R.id.tv_golddetail);
		tv_medcinedetial = (TextView) findViewById(R.id.tv_medcinedetial);
		tv_medcinestyle = (TextView) findViewById(R.id.tv_medcinestyle);
		switch_yimiao = (Switch) findViewById(R.id.switch_yimiao);
		switch_yangliao = (Switch) findViewById(R.id.switch_yangliao);
		switch_wuchuang = (Switch) findViewById(R.id.switch_wuchuang);
		switch_manzufei = (Switch) findViewById(R.id.switch_manzufei);
		ll_yimiao = (LinearLayout) findViewById(R.id.ll_yimiao);
		ll_yangliao = (LinearLayout) findViewById(R.id.ll_yangliao);
		ll_wuchuang = (LinearLayout) findViewById(R.id.ll_wuchuang);
		switch_liuganyimiao = (Switch) findViewById(R.id.switch_liuganyimiao);
		switch_feiyanyimiao = (Switch) findViewById(R.id.switch_feiyanyimiao);
		rl_liugantime = (RelativeLayout) findViewById(R.id.rl_liugantime);
		rl_feiyantime = (RelativeLayout) findViewById(R.id.rl_feiyantime);
		tv_liugantime = (TextView) findViewById(R.id.tv_liugantime);
		tv_feiyantime = (TextView) findViewById(R.id.tv_feiyantime);
		tv_xiyangliuliangvalue = (EditText) findViewById(R.id.tv_xiyangliuliangvalue);
		tv_xiyangtimevalue = (EditText) findViewById(R.id.tv_xiyangtimevalue);
		tv_yalizhichivalue = (EditText) findViewById(R.id.tv_yalizhichivalue);
		tv_yalizhichitimevalue = (EditText) findViewById(R.id.tv_yalizhichitimevalue);
		tv_ventilationmode = (EditText) findViewById(R.id.tv_ventilationmode);
		tv_sumbit = (TextView) findViewById(R.id.tv_sumbit);
	}

	@Override
	public void initData() {
		volley=BaseVolley.getInstance(this);
		// The request starts before Gold and programme are read from the Intent just below, yet
		// its callback reads both, so it relies on the answer being delivered after initData has
		// finished.
		GetData();
		// Replaces the empty InterveneInfo made at field setup; from here on the switches and
		// UpLoadData all change this Intent-supplied object.
		interveneInfo = (InterveneInfo) getIntent().getSerializableExtra("InterveneInfo");
		programme = getIntent().getStringExtra("programme");
		Gold = getIntent().getStringExtra("GOLD");
		SetDataInfo(interveneInfo);
	}

	@Override
	public void setListener() {
		tv_medcinedetial.setOnClickListener(this);
		tv_medcinestyle.setOnClickListener(this);
		switch_yimiao.setOnCheckedChangeListener(this);
		switch_yangliao.setOnCheckedChangeListener(this);
		switch_wuchuang.setOnCheckedChangeListener(this);
		switch_manzufei.setOnCheckedChangeListener(this);
		tv_liugantime.setOnClickListener(this);
		tv_feiyantime.setOnClickListener(this);
		switch_liuganyimiao.setOnCheckedChangeListener(this);
		switch_feiyanyimiao.setOnCheckedChangeListener(this);
		tv_sumbit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.bar_left_image:
				finish();
				break;
			case R.id.tv_feiyantime:
				try {
					// The dialog gets the view and its current text; a ParseException is only
					// printed, so the tap has no other effect here.
					chooseTimeDialog.showDatePickerDialog(tv_feiyantime, tv_feiyantime.getText().toString());
				} catch (ParseException e) {
					e.printStackTrace();
				}
				break;
			case R.id.tv_liugantime:
				try {
					chooseTimeDialog.showDatePickerDialog(tv_liugantime, tv_liugantime.getText().toString());
				} catch (ParseException e) {
					e.printStackTrace();
				}
				break;
			case R.id.tv_sumbit:
				UpLoadData();
				break;
			case R.id.tv_medcinedetial:
				// Opens the detail screen for the plan id held at tap time, which may be the
				// preselected one or a picker choice.
				startActivity(new Intent(ZhiliaoActivity.this, COPDMedcineDetialActivity.class).putExtra("programme",programme));
				break;
			case R.id.tv_medcinestyle:
				// A fresh single-level picker is built on each tap, so it always lists cardItem as
				// it is now; if GetData has not answered yet, the list is still empty.
				pvCustomOptions = new OptionsPickerBuilder(ZhiliaoActivity.this, new OnOptionsSelectListener() {
					@Override
					public void onOptionsSelect(int options1, int options2, int options3, View v) {
						// An empty list (no plans came) still hands back position 0.
						if (options1 >= cardItem.size()) {
							return;
						}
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
								// The custom layout replaces the library's own buttons, so these
								// two listeners are the only way to confirm or close the picker.
								final TextView tvSubmit = (TextView) v.findViewById(R.id.tv_sure);
								TextView tvCancel = (TextView) v.findViewById(R.id.tv_cancel);

								tvSubmit.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										// returnData makes the picker call onOptionsSelect above
										// with the current position; only then do programme and
										// the labels change.
										pvCustomOptions.returnData();
										pvCustomOptions.dismiss();
									}
								});

								tvCancel.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										// Cancel only dismisses, leaving programme and both labels
										// as they were.
										pvCustomOptions.dismiss();
									}
								});
							}
						}).build();
				// One list means only options1 is meaningful in onOptionsSelect.
				pvCustomOptions.setPicker(cardItem);
				pvCustomOptions.show();
				break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Each case stores 1 when the switch is on and 0 when off; hiding a section does not clear
		// its fields, so UpLoadData still sends whatever they hold.
		switch (buttonView.getId()) {
			case R.id.switch_yimiao:
				if (!switch_yimiao.isChecked()) {
					ll_yimiao.setVisibility(View.GONE);
					interveneInfo.NoVaccination = 0;
				} else {
					ll_yimiao.setVisibility(View.VISIBLE);
					interveneInfo.NoVaccination = 1;
				}
				break;
			case R.id.switch_yangliao:
				if (!switch_yangliao.isChecked()) {
					ll_yangliao.setVisibility(View.GONE);
					interveneInfo.HomeOxygenTherapy = 0;
				} else {
					ll_yangliao.setVisibility(View.VISIBLE);
					interveneInfo.HomeOxygenTherapy = 1;
				}
				break;
			case R.id.switch_wuchuang:
				if (!switch_wuchuang.isChecked()) {
					ll_wuchuang.setVisibility(View.GONE);
					interveneInfo.NonInvasivePositivePressureVentilation = 0;
				} else {
					ll_wuchuang.setVisibility(View.VISIBLE);
					interveneInfo.NonInvasivePositivePressureVentilation = 1;
				}
				break;
			case R.id.switch_manzufei:
				// This switch has no section of its own, so only the flag changes.
				if (!switch_manzufei.isChecked()) {
					interveneInfo.COPDRehabilitation = 0;
				} else {
					interveneInfo.COPDRehabilitation = 1;
				}
				break;
			case R.id.switch_liuganyimiao:
				if (!switch_liuganyimiao.isChecked()) {
					rl_liugantime.setVisibility(View.GONE);
					interveneInfo.FluVaccine = 0;
				} else {
					rl_liugantime.setVisibility(View.VISIBLE);
					interveneInfo.FluVaccine = 1;
				}
				break;
			case R.id.switch_feiyanyimiao:
				if (!switch_feiyanyimiao.isChecked()) {
					rl_feiyantime.setVisibility(View.GONE);
					interveneInfo.PneumoniaVaccine = 0;
				} else {
					rl_feiyantime.setVisibility(View.VISIBLE);
					interveneInfo.PneumoniaVaccine = 1;
				}
				break;
		}
	}
	/**
	 * Builds the picker list for the group in Gold and picks the plan to show first; it is meant
	 * to run once, since cardItem is only ever appended to.
	 */
	public void GetData() {
		volley.getGoldList(new BaseVolley.ResponseListener<GoldResultData>() {
			
			@Override
			public void onResponse(Result<GoldResultData> response) {
				goldResultData=response.data;
				// A failed answer carries no groups, so cardItem stays empty.
				if (goldResultData == null) {
					return;
				}
				// The four letter branches are identical except for the list read: A uses one, B
				// two, C three, D four.
				if("A".equals(Gold)){
					for (int i = 0; i < goldResultData.one.size(); i++) {
						cardItem.add(new MedcineStyle(i,goldResultData.one.get(i).title,
								goldResultData.one.get(i).description
								,goldResultData.one.get(i).programme));
					}
					// Preselection scan: each miss resets the choice to entry 0 and a hit breaks.
					// Example with programme "P2" and plans P1, P2, P3: i=0 misses and shows P1,
					// i=1 hits, shows P2 and stops, so programme stays P2. If nothing matches, or
					// programme is blank, entry 0 wins.
					for (int i = 0; i < goldResultData.one.size(); i++) {
						if (StringUtils.isNotEmptyWithTrim(programme)) {
							if (programme.equals(goldResultData.one.get(i).programme)) {
								tv_medcinestyle.setText(goldResultData.one.get(i).title);
								tv_golddetail.setText(goldResultData.one.get(i).description);
								programmeindex=goldResultData.one.get(i).programme;
								break;
							} else {
								programmeindex = goldResultData.one.get(0).programme;
								tv_medcinestyle.setText(goldResultData.one.get(0).title);
								tv_golddetail.setText(goldResultData.one.get(0).description);
							}
						} else {
							programmeindex = goldResultData.one.get(0).programme;
							tv_medcinestyle.setText(goldResultData.one.get(0).title);
							tv_golddetail.setText(goldResultData.one.get(0).description);
						}
					}
					// With an empty list the loop never runs, so programme takes programmeindex's
					// earlier value, which is null on the first response.
					programme=programmeindex;
				}
				if("B".equals(Gold)){
					for (int i = 0; i < goldResultData.two.size(); i++) {
						cardItem.add(new MedcineStyle(i,goldResultData.two.get(i).title,
								goldResultData.two.get(i).description
								,goldResultData.two.get(i).programme));
					}
					for (int i = 0; i < goldResultData.two.size(); i++) {
						if (StringUtils.isNotEmptyWithTrim(programme)) {
							if (programme.equals(goldResultData.two.get(i).programme)) {
								tv_medcinestyle.setText(goldResultData.two.get(i).title);
								tv_golddetail.setText(goldResultData.two.get(i).description);
								programmeindex=goldResultData.two.get(i).programme;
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
					programme=programmeindex;
				}
				if("C".equals(Gold)){
					for (int i = 0; i < goldResultData.three.size(); i++) {
						cardItem.add(new MedcineStyle(i,goldResultData.three.get(i).title,
								goldResultData.three.get(i).description,
								goldResultData.three.get(i).programme));
					}
					for (int i = 0; i < goldResultData.three.size(); i++) {
						if (StringUtils.isNotEmptyWithTrim(programme)) {
							if (programme.equals(goldResultData.three.get(i).programme)) {
								tv_medcinestyle.setText(goldResultData.three.get(i).title);
								tv_golddetail.setText(goldResultData.three.get(i).description);
								programmeindex=goldResultData.three.get(i).programme;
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
					programme=programmeindex;
				}
				if("D".equals(Gold)){
					for (int i = 0; i < goldResultData.four.size(); i++) {
						cardItem.add(new MedcineStyle(i,goldResultData.four.get(i).title,
								goldResultData.four.get(i).description
								,goldResultData.four.get(i).programme));
					}
					for (int i = 0; i < goldResultData.four.size(); i++) {
						if (StringUtils.isNotEmptyWithTrim(programme)) {
							if (programme.equals(goldResultData.four.get(i).programme)) {
								tv_medcinestyle.setText(goldResultData.four.get(i).title);
								tv_golddetail.setText(goldResultData.four.get(i).description);
								programmeindex=goldResultData.four.get(i).programme;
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
					programme=programmeindex;
				}
			}
			
			// On failure, as on a failed answer above, cardItem stays empty, so the picker opens
			// with no entries and the labels keep their layout text.
			@Override
			public void onErrorResponse(VolleyError error) {
				
			}
		});
	}

	/**
	 * Copies the record into the screen; each flag counts as on only when it equals exactly 1, so
	 * any other value leaves the switch off.
	 */
	private void SetDataInfo(InterveneInfo interveneInfo) {
		if (interveneInfo.NoVaccination == 1) {
			switch_yimiao.setChecked(true);
		} else {
			switch_yimiao.setChecked(false);
		}
		if (interveneInfo.HomeOxygenTherapy == 1) {
			switch_yangliao.setChecked(true);
		} else {
			switch_yangliao.setChecked(false);
		}
		if (interveneInfo.NonInvasivePositivePressureVentilation == 1) {
			switch_wuchuang.setChecked(true);
		} else {
			switch_wuchuang.setChecked(false);
		}
		if (interveneInfo.COPDRehabilitation == 1) {
			switch_manzufei.setChecked(true);
		} else {
			switch_manzufei.setChecked(false);
		}
		if (interveneInfo.FluVaccine == 1) {
			switch_liuganyimiao.setChecked(true);
		} else {
			switch_liuganyimiao.setChecked(false);
		}
		if (interveneInfo.PneumoniaVaccine == 1) {
			switch_feiyanyimiao.setChecked(true);
		} else {
			switch_feiyanyimiao.setChecked(false);
		}
		// Visibility is set directly as well because setChecked notifies onCheckedChanged only
		// when the state really changes and a listener is attached, so the sections still follow
		// the switches when neither holds.
		if (!switch_yimiao.isChecked()) {
			ll_yimiao.setVisibility(View.GONE);
		} else {
			ll_yimiao.setVisibility(View.VISIBLE);
		}
		if (!switch_yangliao.isChecked()) {
			ll_yangliao.setVisibility(View.GONE);
		} else {
			ll_yangliao.setVisibility(View.VISIBLE);
		}
		if (!switch_wuchuang.isChecked()) {
			ll_wuchuang.setVisibility(View.GONE);
		} else {
			ll_wuchuang.setVisibility(View.VISIBLE);
		}
		if (!switch_liuganyimiao.isChecked()) {
			rl_liugantime.setVisibility(View.GONE);
		} else {
			rl_liugantime.setVisibility(View.VISIBLE);
		}
		if (!switch_feiyanyimiao.isChecked()) {
			rl_feiyantime.setVisibility(View.GONE);
		} else {
			rl_feiyantime.setVisibility(View.VISIBLE);
		}
		// The group letter is put into a fixed sentence as given, so a missing GOLD extra shows as
		// "null".
		tv_gold.setText("病人GOLD分组仍为" + Gold + "组，推荐治疗方案");
		tv_liugantime.setText(interveneInfo.FluVaccineDate);
		tv_feiyantime.setText(interveneInfo.PneumoniaVaccineDate);
		tv_xiyangliuliangvalue.setText(interveneInfo.getOxygenFlow());
		tv_xiyangtimevalue.setText(interveneInfo.getOxygenDurationOfTreatment());
		tv_yalizhichivalue.setText(interveneInfo.getPressureSupport());
		tv_yalizhichitimevalue.setText(interveneInfo.getPressureSupportDurationOfTreatment());
		tv_ventilationmode.setText(interveneInfo.VentilationMode);
	}

	/**
	 * Collects every edited text into interveneInfo, whatever the switch states, then ends the
	 * screen with RESULT_OK.
	 */
	private void UpLoadData() {
		interveneInfo.FluVaccineDate = tv_liugantime.getText().toString();
		interveneInfo.PneumoniaVaccineDate = tv_feiyantime.getText().toString();
		interveneInfo.setOxygenFlow(tv_xiyangliuliangvalue.getText().toString());
		interveneInfo.setOxygenDurationOfTreatment(tv_xiyangtimevalue.getText().toString());
		interveneInfo.setPressureSupport( tv_yalizhichivalue.getText().toString());
		interveneInfo.setPressureSupportDurationOfTreatment(tv_yalizhichitimevalue.getText().toString());
		interveneInfo.VentilationMode = tv_ventilationmode.getText().toString();
		Intent intent = new Intent();
		// The result key is "interveneInfo" in lower camel case, unlike the "InterveneInfo" key
		// read in initData, so the caller must read this spelling.
		intent.putExtra("interveneInfo", interveneInfo);
		// Without a preselection or a picker choice this is the Intent's plan id, or null if
		// GetData's scan ran over an empty list.
		intent.putExtra("programme", programme);
		ZhiliaoActivity.this.setResult(RESULT_OK, intent);
		finish();
	}

}
