/*
 * Lists lung-function records as report rows. Each row shows a fixed name and the record's check
 * time. Records are read by position from the list given to the constructor. Rows reuse a
 * ViewHolder kept in the view tag. Its icon and severity views are looked up, but getView writes
 * only the name and date views.
 */
package com.lorvivo.copd.adapter.copd;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvivo.copd.R;
import com.lorvivo.copd.data.copd.FeigongnengData;

import java.util.List;

public class COPDReportAllAdapter extends BaseAdapter {

    private Context context;
    private List<FeigongnengData> feigongnengDataList;

    public COPDReportAllAdapter(Context context, List<FeigongnengData> feigongnengDataList) {
        this.context = context;
        this.feigongnengDataList=feigongnengDataList;
    }

    @Override
    public int getCount() {
        return feigongnengDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return feigongnengDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder;
        if (convertView == null){
            view = LayoutInflater.from(context).inflate(R.layout.item_report_all,null);
            holder = new ViewHolder();
            // The holder is tagged before its fields are filled. This works because setTag stores
            // the reference, so the later assignments are seen when the row is recycled.
            view.setTag(holder);
            holder.iconImage = (ImageView) view.findViewById(R.id.icon_id);
            holder.nameText = (TextView) view.findViewById(R.id.name_id);
            holder.servityText = (TextView) view.findViewById(R.id.servity_id);
            holder.dateText = (TextView) view.findViewById(R.id.date_id);
        }else{
            holder = (ViewHolder) view.getTag();
        }
        FeigongnengData feigongnengData=feigongnengDataList.get(position);
        // Every row shows the same fixed label; only the date text changes from record to record.
        holder.nameText.setText("肺功能");
        holder.dateText.setText(feigongnengData.checkTime);
        return view;
    }

    public class ViewHolder{
        public ImageView iconImage;
        public TextView nameText;
        public TextView servityText;
        public TextView dateText;
    }
}
