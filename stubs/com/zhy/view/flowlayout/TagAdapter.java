// Stand-in for FlowLayout's TagAdapter, written from the app's calls.
package com.zhy.view.flowlayout;

import android.view.View;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** One tag view per list item; tag position n is list index n. */
public abstract class TagAdapter<T> {
    /**
     * The library's TagAdapter also has notifyDataChanged and onSelected/unSelected hooks; here a
     * changed list shows only after setSelectedList or setAdapter.
     */
    private final List<T> datas;
    private final Set<Integer> preset = new HashSet<>();
    private TagFlowLayout layout;

    public TagAdapter(List<T> datas) {
        this.datas = datas;
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    /** Checks these positions and re-renders the tags; they become the layout's selection. */
    public void setSelectedList(Set<Integer> set) {
        preset.clear();
        preset.addAll(set);
        if (layout != null) {
            layout.showTags();
        }
    }

    int getCount() {
        return datas == null ? 0 : datas.size();
    }

    T getItem(int position) {
        return datas.get(position);
    }

    Set<Integer> getPreset() {
        return preset;
    }

    void attach(TagFlowLayout layout) {
        this.layout = layout;
    }
}
