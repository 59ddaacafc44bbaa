/*
 * Builds a title-less dialog from its layout and forwards the clicks of its four buttons,
 * unchanged, to a single callback. The callback tells the buttons apart by view id.
 */
package com.lorvivo.copd.activity.mycenter;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.lorvivo.copd.R;

/**
 * Dialog for a medicine's dosage and unit. It only shows the views: every tap on OK, cancel, plus
 * and minus goes to the caller's listener, which reads et_count and rg_unit and dismisses the
 * dialog itself.
 */
public class MyMedcineCountDialog extends Dialog implements View.OnClickListener {

    private CountDialogListener listener;

    public MyMedcineCountDialog(Context context, CountDialogListener listener) {
        super(context);
        this.listener = listener;
        // The no-title feature has to be requested before setContentView; Android throws if the
        // order is reversed.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_medcine_count);
        findViewById(R.id.tv_ok).setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_add).setOnClickListener(this);
        findViewById(R.id.tv_reduce).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // listener is used without a null check, so every caller must pass one to the constructor.
        listener.onClick(v);
    }

    public interface CountDialogListener {
        void onClick(View v);
    }
}
