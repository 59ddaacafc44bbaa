/*
 * Sets the shared context before any hook runs, so findIDs, initData and setListener can all use
 * it. Subclasses also serve as the click listener for their own views, and showInfoNotify gives
 * every screen the same short toast.
 */
package com.lorvivo.copd;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Toast;

/**
 * Base of every screen. onCreate runs the four hooks in order: setContentView, findIDs, initData,
 * setListener. Nothing here touches the Context before onCreate, because subclasses build objects
 * in their field initializers.
 */
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {
    protected Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned before the hooks, so any hook or later callback can read context without a null
        // check.
        context = this;
        setContentView();
        findIDs();
        initData();
        setListener();
    }

    /**
     * Inflates the screen's layout, normally through setContentView(int).
     */
    public abstract void setContentView();

    public abstract void findIDs();

    public abstract void initData();

    public abstract void setListener();

    public void showInfoNotify(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
}
