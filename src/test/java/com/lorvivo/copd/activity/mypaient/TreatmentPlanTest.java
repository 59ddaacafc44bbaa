/*
 * Follows the diagnosis tab of COPDActivity (page 3) into ZhiliaoActivity, chooses a programme in
 * its number-picker dialog, opens COPDMedcineDetialActivity for that programme's medicines, and
 * submits home-oxygen settings. The plan's result Intent is then delivered back to COPDActivity
 * with receiveResult and saved through CopdTabs.save. This makes the test cover the full round
 * trip from the tab to the stored assessment. The test waits for mMRC 2 before opening the plan,
 * so the assessment that yields group B is on the tab when the plan opens.
 */
package com.lorvivo.copd.activity.mypaient;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TextView;

import com.lorvivo.copd.R;
import com.lorvivo.copd.StandIn;
import com.lorvivo.copd.data.copd.Diagnostic.InterveneInfo;
import com.lorvivo.copd.data.copd.ZhenduanInfoData;
import com.lorvivo.copd.fragment.copd.CopdTabs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.lorvivo.copd.activity.mypaient.PatientProfileTest.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** ZhiliaoActivity as the diagnosis tab of 张三 (101) opens it: CAT 15, mMRC 2, no exacerbation, so GOLD group B. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class TreatmentPlanTest {

    @Before
    public void setUp() {
        StandIn.reset();
        StandIn.signIn();
    }

    @After
    public void tearDown() {
        StandIn.settle();
    }

    @Test
    public void offersTheGroupsProgrammesShowsTheirMedicinesAndReturnsTheSettings() {
        COPDActivity copd = CopdTabs.open(R.id.zhenduan_pinggu_layout);
        View tab = CopdTabs.page(copd, 3);
        StandIn.await(() -> ((RadioButton) tab.findViewById(R.id.rb_mmrc2)).isChecked());
        tab.findViewById(R.id.rl_zhiliao).performClick();
        // The request is kept because receiveResult later has to match the result to the Intent
        // that started the plan.
        Intent request = shadowOf(copd).getNextStartedActivity();
        ZhiliaoActivity plan = Robolectric.buildActivity(ZhiliaoActivity.class, request).setup().get();
        // The programme name arrives after setup, so the wait comes before the group texts are
        // read.
        StandIn.await(() -> text(plan, R.id.tv_medcinestyle).length() > 0);
        assertEquals("病人GOLD分组仍为B组，推荐治疗方案", text(plan, R.id.tv_gold));
        assertEquals("B组方案一", text(plan, R.id.tv_medcinestyle));

        plan.findViewById(R.id.tv_medcinestyle).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        NumberPicker wheel = (NumberPicker) picker.findViewById(R.id.options_picker);
        assertArrayEquals(new String[]{"B组方案一", "B组方案二"}, wheel.getDisplayedValues());
        // Value 1 is the second displayed entry; nothing changes on the plan until tv_sure is
        // clicked, which also updates tv_golddetail.
        wheel.setValue(1);
        picker.findViewById(R.id.tv_sure).performClick();
        assertEquals("B组方案二", text(plan, R.id.tv_medcinestyle));
        assertEquals("长效支气管扩张剂（LABA）", text(plan, R.id.tv_golddetail));

        plan.findViewById(R.id.tv_medcinedetial).performClick();
        Activity medicines = Robolectric.buildActivity(COPDMedcineDetialActivity.class,
                shadowOf(plan).getNextStartedActivity()).setup().get();
        ListView list = (ListView) medicines.findViewById(R.id.lv_copdmedcinedetial);
        // The list fills asynchronously; a count of 2 means both medicines of the chosen programme
        // have arrived.
        StandIn.await(() -> list.getAdapter().getCount() == 2);
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("茚达特罗吸入粉雾剂", ((TextView) first.findViewById(R.id.tv_medcinetitle)).getText().toString());
        assertEquals("每日一次", ((TextView) first.findViewById(R.id.tv_drugFrequency)).getText().toString());
        // A programme the server does not know lists nothing and shows its message.
        Activity unknown = Robolectric.buildActivity(COPDMedcineDetialActivity.class,
                new Intent(plan, COPDMedcineDetialActivity.class).putExtra("programme", "99")).setup().get();
        // The refusal arrives as a toast after setup, so the test waits on its text before
        // checking that the adapter stayed empty.
        StandIn.await(() -> "没有找到该治疗方案".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, ((ListView) unknown.findViewById(R.id.lv_copdmedcinedetial)).getAdapter().getCount());

        ((Switch) plan.findViewById(R.id.switch_yangliao)).setChecked(true);
        ((EditText) plan.findViewById(R.id.tv_xiyangliuliangvalue)).setText("2.5");
        // Worked through: picker value 1 (the second programme) comes back as programme "3", with
        // HomeOxygenTherapy 1 from the checked switch and OxygenFlow 2.5 parsed from the text
        // field.
        plan.findViewById(R.id.tv_sumbit).performClick();
        Intent result = shadowOf(plan).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(plan).getResultCode());
        assertEquals("3", result.getStringExtra("programme"));
        InterveneInfo settings = (InterveneInfo) result.getSerializableExtra("interveneInfo");
        assertEquals(1, settings.HomeOxygenTherapy);
        assertEquals(2.5f, settings.OxygenFlow, 0f);

        // Back on the diagnosis tab, save stores the programme and the settings.
        shadowOf(copd).receiveResult(request, Activity.RESULT_OK, result);
        // save clicks the tab's submit, waits for the success toast, and reads assessment 1 back,
        // so the asserts check stored data rather than the screen.
        ZhenduanInfoData stored = CopdTabs.save(copd, tab);
        assertEquals("3", stored.programme);
        assertEquals(1, stored.interveneInfo.HomeOxygenTherapy);
        assertEquals(2.5f, stored.interveneInfo.OxygenFlow, 0f);
    }
}
