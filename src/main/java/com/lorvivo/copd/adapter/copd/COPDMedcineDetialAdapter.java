/*
 * Binds prescribed drug details to rows showing drug title, specification, dose, frequency and
 * route. Each MedcinetialDetial is read by position. Its nested drugInfo, drugFrequency and
 * drugWays objects are dereferenced for their fields, so every entry needs all three set. Rows
 * reuse a ViewHolder kept in the view tag.
 */
package com.lorvivo.copd.adapter.copd;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorvivo.copd.R;
import com.lorvivo.copd.data.copd.Diagnostic.MedcinetialDetial;

import java.util.ArrayList;
import java.util.List;

public class COPDMedcineDetialAdapter extends BaseAdapter
{

	private Context context;

	/**
	 * The empty default is replaced by the constructor argument, which getCount and getView then
	 * read directly.
	 */
	private List<MedcinetialDetial> drugInfoArrayList = new ArrayList<>();

	public COPDMedcineDetialAdapter(Context context,List<MedcinetialDetial> drugInfoArrayList)
	{
		this.context = context;
		this.drugInfoArrayList = drugInfoArrayList;
	}

	@Override
	public int getCount()
	{
		return drugInfoArrayList.size();
	}

	@Override
	public Object getItem(int position)
	{
		return drugInfoArrayList.get(position);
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
		// A new row inflates the layout and caches its five text views; a recycled row takes them
		// back from the tag.
		if (view == null)
		{
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.activity_copdmedcinedetial_item, null);
			viewHolder.tv_medcinetitle = (TextView) view.findViewById(R.id.tv_medcinetitle);
			viewHolder.tv_specification = (TextView) view.findViewById(R.id.tv_specification);
			viewHolder.tv_dose = (TextView) view.findViewById(R.id.tv_dose);
			viewHolder.tv_drugFrequency = (TextView) view.findViewById(R.id.tv_drugFrequency);
			viewHolder.tv_drugWays = (TextView) view.findViewById(R.id.tv_drugWays);
			view.setTag(viewHolder);
		}else
		{
			viewHolder = (ViewHolder) view.getTag();
		}

		MedcinetialDetial diagonsticDrugInfo = drugInfoArrayList.get(position);
		// Title and specification come from the nested drugInfo, while the dose comes from the
		// record itself. A null drugInfo, drugFrequency or drugWays throws NullPointerException in
		// these lines.
		viewHolder.tv_medcinetitle.setText(diagonsticDrugInfo.drugInfo.title);
		viewHolder.tv_specification.setText(diagonsticDrugInfo.drugInfo.specification);
		viewHolder.tv_dose.setText(diagonsticDrugInfo.dose);
		// Frequency and route each show the title field of their nested object rather than a value
		// on the record.
		viewHolder.tv_drugFrequency.setText(diagonsticDrugInfo.drugFrequency.title);
		viewHolder.tv_drugWays.setText(diagonsticDrugInfo.drugWays.title);
		return view;
	}



	class ViewHolder
	{
		public TextView tv_medcinetitle,tv_specification,tv_dose,tv_drugFrequency,tv_drugWays;
	}

}
