package com.lorvivo.copd.fragment.copd;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.lorvivo.copd.R;
import com.lorvivo.copd.StandIn;
import com.lorvivo.copd.activity.mypaient.COPDActivity;
import com.lorvivo.copd.activity.mypaient.COPDManagerActivity;
import com.lorvivo.copd.activity.mypaient.CreateNewSuiFangActivity;
import com.lorvivo.copd.adapter.copd.ViewPagerAdapter;
import com.lorvivo.copd.data.Result;
import com.lorvivo.copd.data.copd.Diagnostic.COPDPaientInfo;
import com.lorvivo.copd.data.copd.PatientInfoData;
import com.lorvivo.copd.data.copd.QuestionOKData;
import com.lorvivo.copd.data.copd.SuifangInfoData;
import com.lorvivo.copd.net.BaseVolley;
import com.lorvivo.copd.utils.JsonUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The follow-up tab of COPDActivity (SuifangFragment) and its form, CreateNewSuiFangActivity, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class FollowUpTest {
    private ActivityController<COPDActivity> tab;
    private SuifangFragment fragment;
    private RecyclerView list;

    @Before
    public void setUp() {
        StandIn.reset();
        StandIn.signIn();
    }

    /** 张三 (101) in COPDManagerActivity as MyPaientProfileShow opens it, then its 随访检测 button: COPDActivity on tab 4. */
    private void openTab() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), COPDManagerActivity.class).putExtra("uid", "101")
                .putExtra("avatar", "").putExtra("height", "172").putExtra("weight", "70").putExtra("sexvalue", "男");
        COPDManagerActivity manager = Robolectric.buildActivity(COPDManagerActivity.class, intent).setup().get();
        TextView name = (TextView) manager.findViewById(R.id.copd_user_name);
        StandIn.await(() -> name.getText().length() > 0);
        manager.findViewById(R.id.suifang_jiance_layout).performClick();
        tab = Robolectric.buildActivity(COPDActivity.class, shadowOf(manager).getNextStartedActivity()).setup();
        ViewPager pager = (ViewPager) tab.get().findViewById(R.id.viewpager);
        assertEquals(4, pager.getCurrentItem());
        fragment = (SuifangFragment) ((ViewPagerAdapter) pager.getAdapter()).getItem(4);
        list = (RecyclerView) fragment.getView().findViewById(R.id.swipe_target);
    }

    private void awaitRows(int count) {
        for (int i = 0; i < 30; i++) { org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle(); try { Thread.sleep(50);} catch (Exception e) {} }
        System.out.println("DBG rows=" + list.getAdapter().getItemCount() + " b=" + ((TextView) fragment.getView().findViewById(R.id.tv_btime)).getText() + " e=" + ((TextView) fragment.getView().findViewById(R.id.tv_etime)).getText() + " toast=" + ShadowToast.getTextOfLatestToast() + " loading=" + fragment.getView().findViewById(R.id.rl_loading).getVisibility());
        StandIn.await(() -> list.getAdapter().getItemCount() == count && fragment.getView().findViewById(R.id.rl_loading).getVisibility() == View.GONE);
    }

    private String rowText(int position, int id) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    private void pickDate(int id, int year, int month, int day) {
        fragment.getView().findViewById(id).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(year, month - 1, day);
        dialog.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
    }

    /** The custom range: 自定义, two picked dates, 确定. */
    private void showRange(int[] from, int[] to) {
        fragment.getView().findViewById(R.id.tv_other).performClick();
        pickDate(R.id.tv_btime, from[0], from[1], from[2]);
        pickDate(R.id.tv_etime, to[0], to[1], to[2]);
        try { System.out.println("DBG lit=" + com.lorvivo.copd.utils.DateUtils.DateCompareNoTime("2024-03-01", "2024-04-30") + " " + new java.text.SimpleDateFormat("yyyy-MM-dd").parse("2024-03-01") + " " + java.util.Locale.getDefault()); } catch (Exception ex) { ex.printStackTrace(System.out); }
        System.out.println("DBG chars=" + java.util.Arrays.toString(((TextView) fragment.getView().findViewById(R.id.tv_btime)).getText().toString().chars().toArray()) + java.util.Arrays.toString(((TextView) fragment.getView().findViewById(R.id.tv_etime)).getText().toString().chars().toArray()));
        System.out.println("DBG cmp=" + com.lorvivo.copd.utils.DateUtils.DateCompareNoTime(((TextView) fragment.getView().findViewById(R.id.tv_btime)).getText().toString(), ((TextView) fragment.getView().findViewById(R.id.tv_etime)).getText().toString()) + " toasts=" + ShadowToast.shownToastCount());
        fragment.getView().findViewById(R.id.tv_sure).performClick();
        System.out.println("DBG after toasts=" + ShadowToast.shownToastCount());
    }

    /** The form as the fragment opens it (the new button or a row). */
    private CreateNewSuiFangActivity openForm(View clicked) {
        clicked.performClick();
        Intent intent = shadowOf(tab.get()).getNextStartedActivity();
        return Robolectric.buildActivity(CreateNewSuiFangActivity.class, intent).setup().get();
    }

    private void submit(CreateNewSuiFangActivity form) {
        form.findViewById(R.id.rl_submit).performClick();
        StandIn.await(form::isFinishing);
        // Back on the tab, which reloads in onResume.
        tab.pause().resume();
    }

    @Test
    public void listShowsTheRangeAndPagesToTheTotal() {
        openTab();
        awaitRows(0);
        showRange(new int[]{2024, 3, 1}, new int[]{2024, 4, 30});
        awaitRows(2);
        assertEquals("2024-04-12 09:30:00", rowText(0, R.id.tv_suifang_time));
        assertEquals("B组方案一", rowText(1, R.id.tv_suifang_programme));

        showRange(new int[]{2024, 4, 30}, new int[]{2024, 3, 1});
        assertEquals("请选择正确的时间", ShadowToast.getTextOfLatestToast());
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void aSavedFollowUpAppearsInTheList() {
        openTab();
        awaitRows(0);
        CreateNewSuiFangActivity form = openForm(fragment.getView().findViewById(R.id.rl_newsuifang));
        int[] cat = {R.id.rg_cata, R.id.rg_catb, R.id.rg_catc, R.id.rg_catd, R.id.rg_cate, R.id.rg_catf, R.id.rg_catg, R.id.rg_cath};
        for (int group : cat) {
            RadioGroup g = (RadioGroup) form.findViewById(group);
            g.check(g.getChildAt(2).getId());
        }
        ((RadioGroup) form.findViewById(R.id.rg_mmrc)).check(R.id.rb_mmrc1);
        ((TextView) form.findViewById(R.id.tv_numofcopd)).setText("0");
        ((TextView) form.findViewById(R.id.tv_numofhospitalizations)).setText("0");
        TextView programme = (TextView) form.findViewById(R.id.tv_medcinestyle);
        StandIn.await(() -> "B组方案一".equals(programme.getText().toString()));
        programme.performClick();
        NumberPicker picker = (NumberPicker) ShadowDialog.getLatestDialog().findViewById(R.id.options_picker);
        picker.setValue(1);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        assertEquals("B组方案二", programme.getText().toString());
        submit(form);

        awaitRows(1);
        assertEquals("GOLD B", rowText(0, R.id.tv_suifang_gold));
        assertEquals("B组方案二", rowText(0, R.id.tv_suifang_programme));
    }
}
