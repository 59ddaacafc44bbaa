/*
 * Shows a fixed list of four report types. Each row pairs a label and an icon from two parallel
 * arrays with a count passed to the constructor. The label array's length sets the row count. The
 * row position picks both the array entries and which of the four counts is shown, so the arrays
 * and the count branches must stay in the same order. Rows reuse a ViewHolder kept in the view's
 * tag.
 */
package com.lorvivo.copd.adapter.MyPaient;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvivo.copd.R;

public class ReportTypeAdapter extends BaseAdapter {

    private Context context;

    /**
     * Parallel to type_icon: entry i of each array describes the same row, and this array's length
     * is what getCount returns.
     */
    private String[] type_name = {"动态血氧", "肺功能", "单导心电", "脉率统计"};
    private int[] type_icon = {R.drawable.type_xueyang, R.drawable.type_feigongneng, R.drawable.type_xindian, R.drawable.type_mailv};
    /**
     * Counts are fixed at construction and the adapter has no setter, so showing new counts needs
     * a new adapter.
     */
    private int spocount;
    private int p10count;
    private int xindiancount;
    private int mailvcount;

    public ReportTypeAdapter(Context context, int spocount, int p10count, int xindiancount, int mailvcount) {
        this.context = context;
        this.spocount = spocount;
        this.p10count = p10count;
        this.xindiancount = xindiancount;
        this.mailvcount = mailvcount;
    }

    @Override
    public int getCount() {
        return type_name.length;
    }

    @Override
    public Object getItem(int position) {
        return type_name[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder;
        // A new row inflates the layout and caches its three views in the tag, while a recycled
        // row takes them back from the tag.
        if (convertView == null){
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.report_type_item,null);
            holder.typeIconImage= (ImageView) view.findViewById(R.id.type_icon);
            holder.typeNameText= (TextView) view.findViewById(R.id.type_name);
            holder.typeCountText= (TextView) view.findViewById(R.id.bingqingtixing);
            view.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        holder.typeNameText.setText(type_name[position]);
        holder.typeIconImage.setImageDrawable(context.getResources().getDrawable(type_icon[position]));
        // Position picks the count: 0 shows spocount, 1 p10count, 2 xindiancount and 3 mailvcount,
        // so spocount 5 shows "5". String concatenation passes text rather than an int to setText.
        if(position == 0){
            holder.typeCountText.setText(""+spocount);
        }else if(position == 1){
            holder.typeCountText.setText(""+p10count);
        }else if(position == 2){
            holder.typeCountText.setText(""+xindiancount);
        }else if(position == 3){
            holder.typeCountText.setText(""+mailvcount);
        }
        return view;
    }

    class ViewHolder{
        ImageView typeIconImage;
        TextView typeNameText;
        TextView typeCountText;
    }

}
