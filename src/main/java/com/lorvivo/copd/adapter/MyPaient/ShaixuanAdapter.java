/*
 * Lists filter condition names and colours one row as selected. The selected position is kept in
 * location, set through setSeclection and read by getView as each row is drawn. A new selection
 * therefore shows only once the list redraws its rows. Rows reuse a ViewHolder kept in the view
 * tag.
 */
package com.lorvivo.copd.adapter.MyPaient;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorvivo.copd.R;
import com.lorvivo.copd.data.ShaixuanConditionItemData;

import java.util.ArrayList;

public class ShaixuanAdapter extends BaseAdapter {

    private Context context;

    private ArrayList<ShaixuanConditionItemData> namesList;
    /**
     * Selected row index, which starts at 0, so the first row is highlighted until setSeclection
     * is called.
     */
    private int location;

    public ShaixuanAdapter(Context context, ArrayList<ShaixuanConditionItemData> namesList) {
        this.context = context;
        this.namesList = namesList;
    }

    /**
     * Only records the position and does not refresh the list itself.
     */
    public void setSeclection(int position) {
        location = position;
    }

    @Override
    public int getCount() {
        return namesList.size();
    }

    @Override
    public ShaixuanConditionItemData getItem(int position) {
        return namesList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_shaixuan_dialog, null);
            viewHolder.fenzuNameText = (TextView) view.findViewById(R.id.fenzu_name);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        viewHolder.fenzuNameText.setText(namesList.get(position).type_name);
        // 当前选中项高亮显示
        if (location == position){
            viewHolder.fenzuNameText.setTextColor(context.getResources().getColor(R.color.main_color));
        }else{
            viewHolder.fenzuNameText.setTextColor(context.getResources().getColor(R.color.color_515151));
        }
        return view;
    }

    class ViewHolder{
        TextView fenzuNameText;
    }

}
