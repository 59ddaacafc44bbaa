// Stand-in for Android-PickerView's OnOptionsSelectListener, written from the app's calls.
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {
    /** The chosen position of each column; this picker has one column, so options2 and options3 are 0. */
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
