/*
 * Test helpers that reach COPDActivity the way a user would: start COPDManagerActivity with
 * patient extras, wait until the patient's name shows, click one of its buttons, and run the
 * COPDActivity that click started. Other helpers find a tab's fragment by the tag
 * FragmentPagerAdapter gives it, click views without pauses, pause and resume the activity, and
 * call BaseVolley directly to store questionnaires or read back a saved assessment. save links a
 * tab's submit click to a read-back, with a wait for a fresh success toast between the two.
 */
package com.lorvivo.copd.fragment.copd;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.lorvivo.copd.R;
import com.lorvivo.copd.StandIn;
import com.lorvivo.copd.activity.mypaient.COPDActivity;
import com.lorvivo.copd.activity.mypaient.COPDManagerActivity;
import com.lorvivo.copd.data.Result;
import com.lorvivo.copd.data.copd.QuestionOKData;
import com.lorvivo.copd.data.copd.ZhenduanInfoData;
import com.lorvivo.copd.net.BaseVolley;

import androidx.test.platform.app.InstrumentationRegistry;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Opens COPDActivity as COPDManagerActivity does for the seed patient 张三 (101), once its info has come, and returns once
 * its tabs' first loads are answered, so that no late refusal toast (李四 has no questionnaires) comes after a save's.
 */
public class CopdTabs {
    public static COPDActivity open(int managerButton) {
        return open("101", "张三", managerButton);
    }

    /** The same for another seed patient of the doctor (e.g. 李四, 102). */
    public static COPDActivity open(String uid, String uname, int managerButton) {
        // Only the activity is returned; callers that need to recreate or destroy it use start.
        return start(uid, uname, managerButton).get();
    }

    /** The same, as the controller that runs it (to recreate or destroy it). */
    public static ActivityController<COPDActivity> start(String uid, String uname, int managerButton) {
        // Height, weight and sex are the same for every patient; only uid varies.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), COPDManagerActivity.class)
                .putExtra("uid", uid).putExtra("height", "172").putExtra("weight", "70").putExtra("sexvalue", "男");
        COPDManagerActivity manager = Robolectric.buildActivity(COPDManagerActivity.class, start).setup().get();
        TextView name = (TextView) manager.findViewById(R.id.copd_user_name);
        // Waiting for the name means the manager's patient info has come before the button is
        // clicked; contentEquals compares any CharSequence the TextView holds.
        StandIn.await(() -> uname.contentEquals(name.getText()));
        manager.findViewById(managerButton).performClick();
        // COPDActivity is built from the Intent the manager queued, so it gets exactly the extras
        // the manager put in.
        Intent intent = shadowOf(manager).getNextStartedActivity();
        ActivityController<COPDActivity> controller = Robolectric.buildActivity(COPDActivity.class, intent).setup();
        StandIn.settle();
        return controller;
    }

    /** The page's fragment that the activity shows, also once recreated. */
    public static Fragment fragment(COPDActivity activity, int index) {
        // The tag "android:switcher:<viewpager id>:<index>" is the one FragmentPagerAdapter
        // assigns, so the lookup also finds the fragment the framework restores after a recreate,
        // which a reference held from before would miss.
        return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + index);
    }

    /** The view of the page's own fragment (other pages' views hold the same ids). */
    public static View page(COPDActivity activity, int index) {
        return fragment(activity, index).getView();
    }

    /** Clicks the page's views in turn, each tab switch done at once (before a reply to an earlier click can come). */
    public static void clickAtOnce(COPDActivity activity, int index, int... ids) {
        Fragment page = fragment(activity, index);
        for (int id : ids) {
            page.getView().findViewById(id).performClick();
            // Running the child fragment transactions at once lets the next click see the switched
            // tab without first running the main looper.
            page.getChildFragmentManager().executePendingTransactions();
        }
    }

    /** The app left for a moment and shown again: the activity paused and resumed, its requests answered. */
    public static void leaveAndReturn(COPDActivity activity) {
        // The instrumentation calls onPause and onResume on the same instance, so the activity is
        // neither rebuilt nor stopped.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
        StandIn.settle();
    }

    /** Stores a questionnaire of each type for patient uid as a new record, all with the answer text given. */
    public static void storeAnswers(String uid, String answer, String... types) {
        // A one-element array lets the anonymous listener count replies, since a captured local
        // must be effectively final.
        int[] stored = {0};
        for (String type : types) {
            BaseVolley.getInstance(RuntimeEnvironment.getApplication()).changeQuestionInfo("", uid, type, answer, "0", "50",
                    new BaseVolley.ResponseListener<QuestionOKData>() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Any error reply fails the test at once instead of leaving the wait
                            // below to run out.
                            fail(String.valueOf(error));
                        }

                        @Override
                        public void onResponse(Result<QuestionOKData> result) {
                            stored[0]++;
                        }
                    });
        }
        // Returns only once every requested type has been answered, so the caller can rely on all
        // of them being stored.
        StandIn.await(() -> stored[0] == types.length);
    }

    /** Saves through the diagnosis tab and reads back the assessment (1) the stand-in stored. */
    public static ZhenduanInfoData save(COPDActivity activity, View tab) {
        return save(activity, tab, "1", "101");
    }

    /** The same for the assessment id of patient uid. */
    public static ZhenduanInfoData save(COPDActivity activity, View tab, String id, String uid) {
        // The count is taken before the click, so an earlier success toast cannot satisfy the
        // wait: both a newer toast and the success text are required.
        int toasts = ShadowToast.shownToastCount();
        tab.findViewById(R.id.tv_sumbit).performClick();
        StandIn.await(() -> ShadowToast.shownToastCount() > toasts && "成功".equals(ShadowToast.getTextOfLatestToast()));
        ZhenduanInfoData[] stored = new ZhenduanInfoData[1];
        // The read-back goes through BaseVolley and not the tab, so it shows what the server
        // actually holds.
        BaseVolley.getInstance(activity).getZhenduanInfo(id, uid, new BaseVolley.ResponseListener<ZhenduanInfoData>() {
            @Override
            public void onErrorResponse(VolleyError error) {
                fail(String.valueOf(error));
            }

            @Override
            public void onResponse(Result<ZhenduanInfoData> result) {
                stored[0] = result.data;
            }
        });
        StandIn.await(() -> stored[0] != null);
        // Callers read catInfo, acuteInfo and the other info objects, so GetInfos runs on the
        // record before it is returned.
        stored[0].GetInfos();
        return stored[0];
    }
}
