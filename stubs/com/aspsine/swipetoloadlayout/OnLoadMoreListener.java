// Stand-in for SwipeToLoadLayout's OnLoadMoreListener, written from the app's calls.
package com.aspsine.swipetoloadlayout;

public interface OnLoadMoreListener {
    void onLoadMore();
}
