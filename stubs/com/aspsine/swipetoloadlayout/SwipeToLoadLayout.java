// Stand-in for the SwipeToLoadLayout library's layout, written from the app's calls.
package com.aspsine.swipetoloadlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.lorvivo.copd.R;

/**
 * Holds one scrolling child with id swipe_target. Pulling it down from the top past a threshold
 * refreshes, pulling it up at the bottom loads more; a spinner shows above or below it meanwhile.
 */
public class SwipeToLoadLayout extends ViewGroup {
    private static final int IDLE = 0;
    private static final int REFRESHING = 1;
    private static final int LOADING_MORE = 2;

    private final int threshold;
    private final int touchSlop;
    private final ProgressBar header;
    private final ProgressBar footer;
    private View target;
    private OnRefreshListener onRefreshListener;
    private OnLoadMoreListener onLoadMoreListener;
    private boolean loadMoreEnabled = true;
    private int state = IDLE;
    /** +1 while pulling down, -1 while pulling up, 0 when no drag is in progress. */
    private int dragDirection;
    private float downY;

    public SwipeToLoadLayout(Context context) {
        this(context, null);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        threshold = (int) (64 * context.getResources().getDisplayMetrics().density + 0.5f);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The spinners are plain ProgressBars made here, while the library's layout uses the child
        // views with ids swipe_refresh_header and swipe_load_more_footer, which must implement its
        // trigger interfaces.
        header = new ProgressBar(context);
        footer = new ProgressBar(context);
        header.setVisibility(GONE);
        footer.setVisibility(GONE);
        addView(header);
        addView(footer);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        onLoadMoreListener = listener;
    }

    /**
     * The library also has setRefreshEnabled; here refresh has no such switch, and a pull down is
     * only taken while a refresh listener is set.
     */
    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
    }

    /** true starts a refresh and calls onRefresh (unless one is running); false stops it. */
    public void setRefreshing(boolean refreshing) {
        if (refreshing) {
            if (state != IDLE) {
                return;
            }
            setState(REFRESHING);
            if (onRefreshListener != null) {
                onRefreshListener.onRefresh();
            }
        } else if (state == REFRESHING) {
            setState(IDLE);
        }
    }

    /**
     * true starts loading more and then calls onLoadMore, so the listener may stop it again at
     * once; it is ignored while busy or while load-more is disabled. false stops it.
     */
    public void setLoadingMore(boolean loadingMore) {
        if (loadingMore) {
            if (state != IDLE || !loadMoreEnabled) {
                return;
            }
            setState(LOADING_MORE);
            if (onLoadMoreListener != null) {
                onLoadMoreListener.onLoadMore();
            }
        } else if (state == LOADING_MORE) {
            setState(IDLE);
        }
    }

    private void setState(int newState) {
        state = newState;
        setOffset(newState == REFRESHING ? threshold : newState == LOADING_MORE ? -threshold : 0);
    }

    /** Moves the content by offset pixels, showing the header above it or the footer below it. */
    private void setOffset(int offset) {
        View content = getTarget();
        if (content != null) {
            content.setTranslationY(offset);
        }
        header.setTranslationY(offset);
        footer.setTranslationY(offset);
        header.setVisibility(offset > 0 ? VISIBLE : GONE);
        footer.setVisibility(offset < 0 ? VISIBLE : GONE);
    }

    private View getTarget() {
        if (target == null) {
            target = findViewById(R.id.swipe_target);
        }
        return target;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View content = getTarget();
        if (content == null || state != IDLE) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragDirection = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                dragDirection = directionOf(ev.getY() - downY);
                break;
            default:
                break;
        }
        return dragDirection != 0;
    }

    /** 1 for a pull down at the top, -1 for a pull up at the bottom, else 0. */
    private int directionOf(float dy) {
        View content = getTarget();
        if (dy > touchSlop && !content.canScrollVertically(-1) && onRefreshListener != null) {
            return 1;
        }
        if (dy < -touchSlop && !content.canScrollVertically(1) && loadMoreEnabled && onLoadMoreListener != null) {
            return -1;
        }
        return 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Reached when no child took the touch, e.g. below the last row of a short list.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
            dragDirection = 0;
            return state == IDLE && getTarget() != null;
        }
        if (dragDirection == 0 && event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            dragDirection = directionOf(event.getY() - downY);
        }
        if (dragDirection == 0) {
            return true;
        }
        // Half the finger's travel, only in the direction the drag started.
        int offset = (int) ((event.getY() - downY) / 2);
        offset = dragDirection > 0 ? Math.max(offset, 0) : Math.min(offset, 0);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                setOffset(offset);
                break;
            case MotionEvent.ACTION_UP:
                boolean reached = Math.abs(offset) >= threshold;
                int direction = dragDirection;
                dragDirection = 0;
                setOffset(0);
                if (reached && direction > 0) {
                    setRefreshing(true);
                } else if (reached) {
                    setLoadingMore(true);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                dragDirection = 0;
                setOffset(0);
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View content = getTarget();
        int width = 0;
        int height = 0;
        if (content != null) {
            measureChild(content, widthMeasureSpec, heightMeasureSpec);
            width = content.getMeasuredWidth();
            height = content.getMeasuredHeight();
        }
        width = resolveSize(width, widthMeasureSpec);
        height = resolveSize(height, heightMeasureSpec);
        setMeasuredDimension(width, height);
        if (content != null) {
            content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        int spinnerSpec = MeasureSpec.makeMeasureSpec(threshold, MeasureSpec.EXACTLY);
        header.measure(spinnerSpec, spinnerSpec);
        footer.measure(spinnerSpec, spinnerSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        View content = getTarget();
        if (content != null) {
            content.layout(0, 0, width, height);
        }
        int left = (width - threshold) / 2;
        header.layout(left, -threshold, left + threshold, 0);
        footer.layout(left, height, left + threshold, height + threshold);
    }
}
