// Stand-in for FlowLayout's TagFlowLayout, written from the app's calls.
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

import java.util.HashSet;
import java.util.Set;

/**
 * Shows an adapter's tags in rows. Tapping a tag checks or unchecks it, with no limit on how many
 * are checked; a checked tag view is selected (and checked, if it is Checkable), so its
 * state_selected (state_checked) look shows.
 */
public class TagFlowLayout extends FlowLayout {
    private TagAdapter adapter;
    private OnSelectListener onSelectListener;
    /**
     * The library caps this set by its max_select attribute; this stub has no such attribute.
     */
    private final Set<Integer> selected = new HashSet<>();

    public interface OnSelectListener {
        /** Called after every tap with a copy of all checked positions. */
        void onSelected(Set<Integer> selectPosSet);
    }

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    public void setAdapter(TagAdapter adapter) {
        this.adapter = adapter;
        adapter.attach(this);
        showTags();
    }

    /** Rebuilds the tag views, checking the adapter's preset positions. */
    @SuppressWarnings("unchecked")
    void showTags() {
        removeAllViews();
        selected.clear();
        int margin = (int) (5 * getResources().getDisplayMetrics().density + 0.5f);
        for (int i = 0; i < adapter.getCount(); i++) {
            View tag = adapter.getView(this, i, adapter.getItem(i));
            // Always 5dp margins here; the library's TagFlowLayout keeps a tag view's own layout
            // params and falls back to 5dp only without them.
            MarginLayoutParams lp = new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.setMargins(margin, margin, margin, margin);
            addView(tag, lp);
            final int position = i;
            tag.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setChecked(position, !selected.contains(position));
                    if (onSelectListener != null) {
                        onSelectListener.onSelected(new HashSet<>(selected));
                    }
                }
            });
            setChecked(i, adapter.getPreset().contains(i));
        }
    }

    private void setChecked(int position, boolean checked) {
        if (checked) {
            selected.add(position);
        } else {
            selected.remove(position);
        }
        View tag = getChildAt(position);
        tag.setSelected(checked);
        if (tag instanceof Checkable) {
            ((Checkable) tag).setChecked(checked);
        }
    }
}
