/*
 * Resizes the popup just before it drops down, so its height ends at the bottom of the window's
 * visible area.
 */
package com.lorvivo.copd.widget;

import android.graphics.Rect;
import android.view.View;
import android.widget.PopupWindow;

/**
 * PopupWindow whose drop-down fills the space below its anchor, so a full-size popup leaves the
 * anchor visible.
 */
public class MyPopWindow extends PopupWindow {

    public MyPopWindow(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
    }

    @Override
    public void showAsDropDown(View anchor) {
        Rect visibleFrame = new Rect();
        anchor.getGlobalVisibleRect(visibleFrame);
        int anchorBottom = visibleFrame.bottom;
        // The same Rect is reused: after this call it holds the visible display frame, which is
        // why the anchor's bottom was saved first.
        anchor.getRootView().getWindowVisibleDisplayFrame(visibleFrame);
        // Example: anchor bottom 300 and frame bottom 1800 give a height of 1500; with no space
        // below, the height set earlier is kept.
        if (visibleFrame.bottom > anchorBottom) {
            setHeight(visibleFrame.bottom - anchorBottom);
        }
        super.showAsDropDown(anchor);
    }
}
