/*
 * Binds medication records to list rows showing name, prescription date and days used. Each record
 * is read by position from the list given to the constructor. The adapter keeps that list by
 * reference, so changes to it change what getCount and getView return. Rows reuse a ViewHolder
 * kept in the view tag, and each bind logs the raw prescribe_time.
 */
package com.lorvivo.copd.adapter.MyPaient;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorvivo.copd.R;
import com.lorvivo.copd.data.YongyaojiluData;
import com.lorvivo.copd.utils.DateUtils;

import java.util.ArrayList;

public class YongyaoJiluAdapter extends BaseAdapter {

    private Context context;
    /**
     * Held by reference; getCount and getView read it directly on every call.
     */
    private ArrayList<YongyaojiluData> yongyaojiluDatas;

    private static final String TAG = "YongyaoJiluAdapter";

    public YongyaoJiluAdapter(Context context, ArrayList<YongyaojiluData> yongyaojiluDatas) {
        this.context = context;
        this.yongyaojiluDatas = yongyaojiluDatas;
    }

    @Override
    public int getCount() {
        return yongyaojiluDatas.size();
    }

    @Override
    public YongyaojiluData getItem(int position) {
        return yongyaojiluDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder;
        // Only a new row inflates and caches the three text views; recycled rows take the holder
        // back from the tag.
        if (convertView == null){
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.acitivty_yongyaojilu_item,null);
            holder.nameText= (TextView) view.findViewById(R.id.name_id);
            holder.timeText= (TextView) view.findViewById(R.id.time_id);
            holder.tianshuText= (TextView) view.findViewById(R.id.tianshu_id);
            view.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        YongyaojiluData yongyaojiluData = yongyaojiluDatas.get(position);
        // Logs the raw timestamp, which can be compared with the formatted date set two lines
        // below.
        Log.d(TAG, "getView: " + yongyaojiluData.prescribe_time);
        holder.nameText.setText(yongyaojiluData.medicine_name);
        // prescribe_time goes through DateUtils.stampToDateD, which returns the date text shown in
        // the row.
        holder.timeText.setText(DateUtils.stampToDateD(yongyaojiluData.prescribe_time));
        holder.tianshuText.setText(yongyaojiluData.days_used);
        return view;
    }

    class ViewHolder{
        TextView nameText;
        TextView timeText;
        TextView tianshuText;
    }
}
