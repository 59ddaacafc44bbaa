/*
 * A tap anywhere on the view builds a fresh modal list popup over the current data, anchored to
 * the view; tapping an item copies that string into the label and closes the popup.
 */
package com.lorvivo.copd.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import com.lorvivo.copd.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A label (tv_spiner) that opens a drop-down list when tapped; the picked item becomes the label
 * text, so a TextWatcher on tv_spiner sees each pick.
 */
public class MySpinerView extends LinearLayout implements View.OnClickListener, AdapterView.OnItemClickListener {
    private TextView tv_spiner;
    /**
     * Starts empty, so a tap before setData shows an empty list.
     */
    private List<String> data = new ArrayList<>();
    private ListPopupWindow popupWindow;

    public MySpinerView(Context context) {
        this(context, null);
    }

    public MySpinerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.my_spiner_view, this);
        tv_spiner = (TextView) findViewById(R.id.tv_spiner);
        // The listener sits on this layout, so the whole view opens the list, not only the label.
        setOnClickListener(this);
    }

    public void initText(String text) {
        tv_spiner.setText(text);
    }

    public void setData(List<String> data) {
        // The list is held, not copied; since the adapter is built on each tap, changes show at
        // the next opening.
        this.data = data;
    }

    @Override
    public void onClick(View v) {
        popupWindow = new ListPopupWindow(getContext());
        popupWindow.setAnchorView(this);
        popupWindow.setModal(true);
        popupWindow.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, data));
        popupWindow.setOnItemClickListener(this);
        popupWindow.show();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes data, which the adapter shows in the same order.
        tv_spiner.setText(data.get(position));
        popupWindow.dismiss();
    }
}
