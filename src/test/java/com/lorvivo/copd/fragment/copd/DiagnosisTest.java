/*
 * Tests the diagnosis tab (page 3 of COPDActivity) for patient 101. It covers loading, saving
 * through CopdTabs.save, the screens the tab starts, and uploading a captured photo. setUp opens
 * the tab and waits for mMRC 2, so every test starts from the loaded seed assessment. follow and
 * giveBack copy the system's start-for-result path: the started screen runs with its own Intent,
 * and its result code and Intent go back to COPDActivity. Saves are always checked on the record
 * read back from the server, not on the screen.
 */
package com.lorvivo.copd.fragment.copd;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lorvivo.copd.R;
import com.lorvivo.copd.StandIn;
import com.lorvivo.copd.activity.mypaient.COPDActivity;
import com.lorvivo.copd.activity.mypaient.HospitalInfoActivity;
import com.lorvivo.copd.data.copd.Diagnostic.ELungDiagnosisLevel;
import com.lorvivo.copd.data.copd.Diagnostic.HospitalizationRecordInfo;
import com.lorvivo.copd.data.copd.Diagnostic.LungFunctionInfo;
import com.lorvivo.copd.data.copd.ZhenduanInfoData;
import com.lorvivo.copd.utils.Utils;

import org.junit.After;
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

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The diagnosis tab of 张三 (101), whose seed assessment 1 has CAT 1:1:0:2:1:1:0:1 (total 15) and mMRC 2. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class DiagnosisTest {
    /**
     * Reassigned when a test switches patient or recreates the screen; checked and text always
     * read from the current tab.
     */
    private COPDActivity activity;
    private View tab;

    @Before
    public void setUp() {
        StandIn.reset();
        StandIn.signIn();
        activity = CopdTabs.open(R.id.zhenduan_pinggu_layout);
        tab = CopdTabs.page(activity, 3);
        StandIn.await(() -> checked(R.id.rb_mmrc2));
    }

    @After
    public void tearDown() {
        StandIn.settle();
    }

    /**
     * Ids are looked up in the tab's own view, because other pages' views hold the same ids.
     */
    private boolean checked(int id) {
        return ((RadioButton) tab.findViewById(id)).isChecked();
    }

    private String text(int id) {
        return ((TextView) tab.findViewById(id)).getText().toString();
    }

    /** Runs the screen the click starts, with the Intent it was started with. */
    private Activity follow(int clickId, Class<? extends Activity> screen) {
        tab.findViewById(clickId).performClick();
        Intent request = shadowOf(activity).getNextStartedActivity();
        // Checks that the click started the expected screen before running it.
        assertEquals(screen.getName(), request.getComponent().getClassName());
        return Robolectric.buildActivity(screen, request).setup().get();
    }

    /** Hands the screen's result back through COPDActivity, as the system does. */
    private void giveBack(Activity screen) {
        // The screen's own Intent is the request the click produced, so receiveResult delivers the
        // result to the same request COPDActivity made.
        Intent request = screen.getIntent();
        shadowOf(activity).receiveResult(request, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    private ZhenduanInfoData save() {
        return CopdTabs.save(activity, tab);
    }

    @Test
    public void assessmentLoadsAndSaveStoresTheAnswersCountsAndGoldGroup() {
        // The radio buttons number from 1 for answer 0: seed answers 1 (first question) and 2
        // (fourth question) check rb_cata2 and rb_catd3.
        assertTrue(checked(R.id.rb_cata2));
        assertTrue(checked(R.id.rb_catd3));
        assertEquals("68", text(R.id.tv_age));
        assertEquals("0", text(R.id.tv_numofcopd));

        // rb_cata5 is answer 4 under the same offset of one.
        tab.findViewById(R.id.rb_cata5).performClick();
        ((EditText) tab.findViewById(R.id.tv_fvc_mv)).setText("2.5");
        ((TextView) tab.findViewById(R.id.tv_numofcopd)).setText("2");
        ZhenduanInfoData stored = save();

        // The first answer went from 1 to 4, so the total from 15 to 18.
        assertEquals("4:1:0:2:1:1:0:1:18", stored.cat);
        assertEquals(18, stored.catInfo.TotalScore);
        assertEquals("2", stored.mmrc);
        assertEquals(2.5f, stored.lungFunctionInfo.FVCParameterItem.MeasuredValue, 0f);
        assertEquals(2, stored.acuteInfo.NumbersOfAcuteExacerbationsCOPD);
        // Two exacerbations with CAT >= 10: group D.
        assertEquals("4", stored.gold);
    }

    @Test
    public void aNewAssessmentIsAddedAndLaterSavesUpdateIt() {
        // 李四 (102) has none: nothing loads, and the first save adds assessment 2.
        ActivityController<COPDActivity> controller = CopdTabs.start("102", "李四", R.id.zhenduan_pinggu_layout);
        activity = controller.get();
        tab = CopdTabs.page(activity, 3);
        // rb_cata3 under the offset of one stores NeverCough 2, as asserted below.
        tab.findViewById(R.id.rb_cata3).performClick();
        ZhenduanInfoData added = CopdTabs.save(activity, tab, "2", "102");
        assertEquals("102", added.patientUid);
        assertEquals(2, added.catInfo.NeverCough);
        // The tab reloads the record by the id the save answered (its mMRC 0 now checked), also
        // once recreated.
        StandIn.await(() -> checked(R.id.rb_mmrc0));
        // After recreate, settle answers the reload, and activity and tab are fetched again
        // because the old views belong to the destroyed instance.
        controller.recreate();
        StandIn.settle();
        activity = controller.get();
        tab = CopdTabs.page(activity, 3);
        StandIn.await(() -> checked(R.id.rb_mmrc0));

        tab.findViewById(R.id.rb_mmrc4).performClick();
        assertEquals("4", CopdTabs.save(activity, tab, "2", "102").mmrc);
        // A save whose reply comes after the screen was closed is still stored.
        tab.findViewById(R.id.rb_mmrc3).performClick();
        // There is no wait after submit: the screen is destroyed while the reply is pending, and
        // settle then lets the reply arrive.
        tab.findViewById(R.id.tv_sumbit).performClick();
        controller.pause().stop().destroy();
        StandIn.settle();
        activity = CopdTabs.open("102", "李四", R.id.zhenduan_pinggu_layout);
        tab = CopdTabs.page(activity, 3);
        // mMRC 3 checked on a freshly opened screen shows the late save reached storage.
        StandIn.await(() -> checked(R.id.rb_mmrc3));
        // A save the server refuses (the record is gone) shows its message.
        StandIn.reset();
        StandIn.signIn();
        tab.findViewById(R.id.tv_sumbit).performClick();
        StandIn.await(() -> "没有找到该记录".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void reportPickedFromTheListFillsTheLungFunctionValues() {
        Activity list = follow(R.id.tv_reportlist, COPDReportListActivity.class);
        ListView reports = (ListView) list.findViewById(R.id.lv_copdreportlist);
        StandIn.await(() -> reports.getAdapter().getCount() == 2);
        // The newest: 2024-05-05, level B.
        reports.performItemClick(null, 0, 0);
        giveBack(list);

        assertEquals("2024-05-05 10:00:00", text(R.id.tv_feichecktime));
        assertEquals("68岁", text(R.id.tv_age));
        assertEquals("2.95", text(R.id.tv_fvc_mv));
        assertEquals("1.75", text(R.id.tv_fev1_mv));
        assertEquals("59.3", text(R.id.tv_fev1_fvc_mv));
        assertEquals("B", text(R.id.tv_fvclevel));
        // tv_checkreport forwards the picked report's pdf_url, which also ends up as ReportPath
        // after the save.
        tab.findViewById(R.id.tv_checkreport).performClick();
        assertEquals("http://server.example:8110/files/lung-2.pdf",
                shadowOf(activity).getNextStartedActivity().getStringExtra("pdf_url"));

        ZhenduanInfoData stored = save();
        // A tolerance of 0.001 covers the float conversion of 2.95.
        assertEquals(2.95f, stored.lungFunctionInfo.FVCParameterItem.MeasuredValue, 0.001f);
        assertEquals(ELungDiagnosisLevel.B, stored.lungFunctionInfo.FEV1Level);
        assertEquals("2024-05-05 10:00:00", stored.lungFunctionInfo.CheckTime);
        assertEquals("http://server.example:8110/files/lung-2.pdf", stored.lungFunctionInfo.ReportPath);
        // An address without a port, so with one separator less, comes back whole as well.
        stored.lungFunctionInfo.ReportPath = "https://server.example/files/lung-2.pdf";
        // The copy is filled only from ToJsonString output, so a matching ReportPath shows the
        // address survives its own serialisation.
        LungFunctionInfo copy = new LungFunctionInfo();
        copy.FromJsonString(stored.lungFunctionInfo.ToJsonString());
        assertEquals("https://server.example/files/lung-2.pdf", copy.ReportPath);
    }

    @Test
    public void stayFromHospitalInfoJoinsTheList() {
        Activity hospital = follow(R.id.rl_addhospitalinfo, HospitalInfoActivity.class);
        ((EditText) hospital.findViewById(R.id.et_DaysIn)).setText("7");
        ((EditText) hospital.findViewById(R.id.et_Cost)).setText("1234.5");
        // The stay date is read from the screen's default, so the test does not depend on the
        // current date.
        String day = ((TextView) hospital.findViewById(R.id.tv_HospitalStaytime)).getText().toString();
        hospital.findViewById(R.id.tv_submit).performClick();
        giveBack(hospital);

        ListView stays = (ListView) tab.findViewById(R.id.lv_hospiatlinfo);
        // The returned stay is added to the tab's list before any save happens.
        assertEquals(1, stays.getAdapter().getCount());
        View row = stays.getAdapter().getView(0, null, stays);
        assertEquals(day, ((TextView) row.findViewById(R.id.tv_HospitalStay)).getText().toString());
        assertEquals("7", ((TextView) row.findViewById(R.id.tv_DaysIn)).getText().toString());

        HospitalizationRecordInfo stay = save().acuteInfo.HospitalizationRecordList.get(0);
        assertEquals(day, stay.HospitalStay);
        assertEquals(7, stay.DaysIn);
        assertEquals(1234.5f, stay.Cost, 0f);
    }

    @Test
    public void pickedImageIsUploadedAndItsUrlSaved() throws Exception {
        // The camera permission is granted first, so from_camera leads straight to the capture
        // Intent checked below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        tab.findViewById(R.id.iv_ECGReportURL).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.from_camera).performClick();
        Intent camera = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        byte[] photo = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9};
        // The camera writes where the FileProvider uri points: copd.jpg in the cache.
        assertEquals("content://com.lorvivo.copd.fileprovider/images/copd.jpg",
                String.valueOf(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)));
        // The photo is written where the camera would write it; the result Intent is null because
        // the picture is in the file, not in the result.
        Files.write(new File(activity.getCacheDir(), "copd.jpg").toPath(), photo);
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);

        // The fragment keeps the path to itself until the next save.
        Object fragment = activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ZhenduanPingguFragment).findFirst().get();
        // zhenduanInfoData is private, so it is read by reflection; a non-null ECGReportURL means
        // the upload has been answered.
        Field data = ZhenduanPingguFragment.class.getDeclaredField("zhenduanInfoData");
        data.setAccessible(true);
        StandIn.await(() -> {
            try {
                return ((ZhenduanInfoData) data.get(fragment)).auxiliaryInfo.ECGReportURL != null;
            } catch (IllegalAccessException e) {
                // The checked exception is wrapped because the wait's lambda cannot throw it.
                throw new IllegalStateException(e);
            }
        });

        String path = save().auxiliaryInfo.ECGReportURL;
        assertEquals("http://server.example:8110/files/upload-1.jpg", path);
        // Fetching the saved address and comparing its bytes with the photo shows the upload
        // carried the file unchanged.
        try (InputStream in = new URL(Utils.AvatarHaveHttp(path)).openStream()) {
            assertArrayEquals(photo, in.readAllBytes());
        }
    }
}
