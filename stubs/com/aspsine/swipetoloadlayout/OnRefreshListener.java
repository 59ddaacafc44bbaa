// Stand-in for SwipeToLoadLayout's OnRefreshListener, written from the app's calls.
package com.aspsine.swipetoloadlayout;

public interface OnRefreshListener {
    void onRefresh();
}
