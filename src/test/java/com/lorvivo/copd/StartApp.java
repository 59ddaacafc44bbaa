/*
 * Drives the real login screen end to end and dumps every visible text, walking the view tree
 * depth first from the window's decor view.
 */
package com.lorvivo.copd;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvivo.copd.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The start command of README.md (not one of the tests):
 *   mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 * Starts the server stand-in, launches MainActivity, signs the seed doctor in through its form and
 * prints the texts on the screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class StartApp {

    @Test
    public void start() {
        StandIn.reset();
        // setup() carries the activity through create, start and resume, so the form is showing.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_username)).setText(StandIn.DOCTOR);
        ((EditText) activity.findViewById(R.id.et_password)).setText(StandIn.PASSWORD);
        activity.findViewById(R.id.tv_login).performClick();
        ListView list = (ListView) activity.findViewById(R.id.lv_paient);
        // Waits for laid-out rows rather than just adapter items, so the walk below finds the row
        // texts.
        StandIn.await(() -> list.getChildCount() > 0);
        System.out.println("---- screen ----");
        print(activity.getWindow().getDecorView());
        System.out.println("----------------");
    }

    private static void print(View view) {
        // A hidden view cuts off its whole subtree, so a login form that is gone prints nothing.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // EditText is a TextView, so field contents print too; empty texts are skipped.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
