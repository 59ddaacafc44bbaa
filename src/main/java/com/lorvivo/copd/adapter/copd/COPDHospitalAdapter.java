/*
 * Binds hospitalization records to rows showing the stay, days in hospital and cost. The list
 * passed to the constructor replaces the empty default list. Because the field is public, other
 * code can read or swap it, and getCount and getView always read the current field. Rows reuse a
 * ViewHolder kept in the view tag.
 */
package com.lorvivo.copd.adapter.copd;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorvivo.copd.R;
import com.lorvivo.copd.data.copd.Diagnostic.HospitalizationRecordInfo;

import java.util.ArrayList;
import java.util.List;

public class COPDHospitalAdapter extends BaseAdapter
{

	private Context context;


	/**
	 * The empty default is replaced in the constructor, so a null argument makes getCount throw
	 * NullPointerException.
	 */
	public List<HospitalizationRecordInfo> HospitalizationRecordList = new ArrayList<HospitalizationRecordInfo>();
	public COPDHospitalAdapter(Context context, List<HospitalizationRecordInfo> recordInfoArrayList)
	{
		this.context = context;
		this.HospitalizationRecordList = recordInfoArrayList;

	}

	@Override
	public int getCount()
	{
		return HospitalizationRecordList.size();
	}

	@Override
	public Object getItem(int position)
	{
		return HospitalizationRecordList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}


	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		View view = convertView;
		ViewHolder viewHolder;
		// A new row inflates the layout and caches its three text views; a recycled row reuses the
		// cached holder.
		if (view == null)
		{
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.copd_hospitalinfo_item, null);
			viewHolder.tv_HospitalStay = (TextView) view.findViewById(R.id.tv_HospitalStay);
			viewHolder.tv_DaysIn = (TextView) view.findViewById(R.id.tv_DaysIn);
			viewHolder.tv_Cost = (TextView) view.findViewById(R.id.tv_Cost);
			view.setTag(viewHolder);
		}else
		{
			viewHolder = (ViewHolder) view.getTag();
		}

		HospitalizationRecordInfo hospitalizationRecordInfo = HospitalizationRecordList.get(position);
		viewHolder.tv_HospitalStay.setText(hospitalizationRecordInfo.HospitalStay);
		// String concatenation turns DaysIn and Cost into text, so setText shows the value itself;
		// DaysIn 7 shows "7".
		viewHolder.tv_DaysIn.setText(hospitalizationRecordInfo.DaysIn+"");
		viewHolder.tv_Cost.setText(hospitalizationRecordInfo.Cost+"");

		return view;
	}





	class ViewHolder
	{
		public TextView tv_HospitalStay,tv_DaysIn,tv_Cost;
	}
}
