/*
 * Binds lung-function test records to RecyclerView cards. For each record, the reportDiagnostic
 * text is parsed from JSON. The first analysis result supplies measured, predicted and z-score
 * values for FVC, FEV1 and FEV1/FVC, plus a grade for FVC and FEV1. A marker image shows when more
 * than one result exists, and a button opens ReportViewActivity with the record's report file
 * name. Only one view type is created, so every holder can be cast to MyViewHolder.
 */
package com.lorvivo.copd.adapter.copd;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvivo.copd.R;
import com.lorvivo.copd.activity.mypaient.ReportViewActivity;
import com.lorvivo.copd.data.copd.FeigongnengAnalyResultData;
import com.lorvivo.copd.data.copd.FeigongnengData;
import com.lorvivo.copd.data.copd.FeigongnengReportDiagnosticData;
import com.lorvivo.copd.utils.JsonUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class FeigongnengListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private Context context;

    private static final String TAG="FeigongnengListAdapter";
    /**
     * Held by reference; getItemCount and each bind read it directly.
     */
    private ArrayList<FeigongnengData> feigongnengDatas;

    public FeigongnengListAdapter(Context context, ArrayList<FeigongnengData> feigongnengDatas) {
        this.context = context;
        this.feigongnengDatas = feigongnengDatas;
    }

    @Override
    public int getItemCount() {
        return feigongnengDatas.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent and false gives the item the parent's layout params without
        // attaching it, since RecyclerView attaches item views itself.
        View view = LayoutInflater.from(context).inflate(R.layout.copd_fragment_feigongneng_item, parent, false);
        return new MyViewHolder(view);
    }

    /**
     * Looks up every view once when the holder is created, so binding only sets values.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView checkTimeText;
        public TextView ageText;
        public TextView heightText;
        public TextView weightText;
        public TextView fvcRText;
        public TextView fvcEText;
        public TextView fvcZText;
        public TextView fev1RText;
        public TextView fev1EText;
        public TextView fev1ZText;
        public TextView fev1FvcRText;
        public TextView fev1FvcEText;
        public TextView fev1FvcZText;
        public TextView fvcZhikongText;
        public TextView fev1ZhikongText;
        public ImageView isSuzhangshiyanImage;
        private TextView lookReportBtn;

        public MyViewHolder(View itemView) {
            super(itemView);
            checkTimeText = (TextView) itemView.findViewById(R.id.check_time_id);
            ageText = (TextView) itemView.findViewById(R.id.age_id);
            heightText = (TextView) itemView.findViewById(R.id.height_id);
            weightText = (TextView) itemView.findViewById(R.id.weight_id);
            fvcRText = (TextView) itemView.findViewById(R.id.fvc_r);
            fvcEText = (TextView) itemView.findViewById(R.id.fvc_e);
            fvcZText = (TextView) itemView.findViewById(R.id.fvc_z);
            fev1RText = (TextView) itemView.findViewById(R.id.fev1_r);
            fev1EText = (TextView) itemView.findViewById(R.id.fev1_e);
            fev1ZText = (TextView) itemView.findViewById(R.id.fev1_z);
            fev1FvcRText = (TextView) itemView.findViewById(R.id.fev1_fvc_r);
            fev1FvcEText = (TextView) itemView.findViewById(R.id.fev1_fvc_e);
            fev1FvcZText = (TextView) itemView.findViewById(R.id.fev1_fvc_z);
            fvcZhikongText = (TextView) itemView.findViewById(R.id.fvc_zhikong);
            fev1ZhikongText = (TextView) itemView.findViewById(R.id.fev1_zhikong);
            isSuzhangshiyanImage = (ImageView) itemView.findViewById(R.id.is_suzhang_shiyan_image);
            lookReportBtn= (TextView) itemView.findViewById(R.id.look_report_btn);
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns MyViewHolder.
        onBindItemViewHolder(((MyViewHolder) holder), position);
    }

    private void onBindItemViewHolder(final MyViewHolder viewHolder, int position) {
        final FeigongnengData feigongnengData = feigongnengDatas.get(position);
        // Only text containing '[' is parsed and bound. Otherwise no view is touched and the
        // holder keeps whatever it showed before.
        if (feigongnengData.reportDiagnostic.contains("[")) {
            String jsonData = feigongnengData.reportDiagnostic;
            // JsonUtils.fromJson builds the diagnostic object, and its diagnosis.analy_result list
            // feeds every value set below.
            FeigongnengReportDiagnosticData feigongnengReportDiagnosticData = JsonUtils.fromJson(jsonData, FeigongnengReportDiagnosticData.class);
            ArrayList<FeigongnengAnalyResultData> analyResultDatas = feigongnengReportDiagnosticData.diagnosis.analy_result;
            viewHolder.checkTimeText.setText(feigongnengData.checkTime);
            viewHolder.ageText.setText("年龄："+feigongnengData.age+"岁");
            viewHolder.heightText.setText("身高："+feigongnengData.height+"cm");
            viewHolder.weightText.setText("体重："+feigongnengData.weight+"kg");
            // More than one analysis result shows the marker image. INVISIBLE keeps the image's
            // space, so the card layout does not shift between rows.
            if (analyResultDatas.size()>1){
                viewHolder.isSuzhangshiyanImage.setVisibility(View.VISIBLE);
            }else {
                viewHolder.isSuzhangshiyanImage.setVisibility(View.INVISIBLE);
            }
            // "0.##" keeps at most two decimals and drops trailing zeros: "3.456" shows "3.46",
            // "2.50" shows "2.5" and "4.0" shows "4".
            DecimalFormat df=new DecimalFormat("0.##");
            // Only the first result is shown; an empty list makes get(0) throw
            // IndexOutOfBoundsException.
            FeigongnengAnalyResultData analyResultData = analyResultDatas.get(0);
            // Each value arrives as a string and goes through Float.parseFloat, so a null or
            // non-numeric string throws before the row is finished.
            viewHolder.fvcRText.setText(df.format(Float.parseFloat(analyResultData.measured.fvc)));
            viewHolder.fvcEText.setText(df.format(Float.parseFloat(analyResultData.predicted.fvc)));
            viewHolder.fvcZText.setText(df.format(Float.parseFloat(analyResultData.zScore.fvc)));
            viewHolder.fev1RText.setText(df.format(Float.parseFloat(analyResultData.measured.fev1)));
            viewHolder.fev1EText.setText(df.format(Float.parseFloat(analyResultData.predicted.fev1)));
            viewHolder.fev1ZText.setText(df.format(Float.parseFloat(analyResultData.zScore.fev1)));
            viewHolder.fev1FvcRText.setText(df.format(Float.parseFloat(analyResultData.measured.fev1per)));
            viewHolder.fev1FvcEText.setText(df.format(Float.parseFloat(analyResultData.predicted.fev1per)));
            viewHolder.fev1FvcZText.setText(df.format(Float.parseFloat(analyResultData.zScore.fev1per)));
            // A non-null level is shown for both FVC and FEV1. Otherwise each gets its own grade
            // from levelFVC and levelFEV1.
            if (analyResultData.level!=null){
                viewHolder.fvcZhikongText.setText(analyResultData.level);
                viewHolder.fev1ZhikongText.setText(analyResultData.level);
            }else {
                // Codes "1" to "6" map to letters A to F, so "3" shows "C". Any other code leaves
                // the text as it was, and a null code makes the switch throw NullPointerException.
                switch (analyResultData.levelFVC){
                    case "1":
                        viewHolder.fvcZhikongText.setText("A");
                        break;
                    case "2":
                        viewHolder.fvcZhikongText.setText("B");
                        break;
                    case "3":
                        viewHolder.fvcZhikongText.setText("C");
                        break;
                    case "4":
                        viewHolder.fvcZhikongText.setText("D");
                        break;
                    case "5":
                        viewHolder.fvcZhikongText.setText("E");
                        break;
                    case "6":
                        viewHolder.fvcZhikongText.setText("F");
                        break;
                }
                switch (analyResultData.levelFEV1){
                    case "1":
                        viewHolder.fev1ZhikongText.setText("A");
                        break;
                    case "2":
                        viewHolder.fev1ZhikongText.setText("B");
                        break;
                    case "3":
                        viewHolder.fev1ZhikongText.setText("C");
                        break;
                    case "4":
                        viewHolder.fev1ZhikongText.setText("D");
                        break;
                    case "5":
                        viewHolder.fev1ZhikongText.setText("E");
                        break;
                    case "6":
                        viewHolder.fev1ZhikongText.setText("F");
                        break;
                }
            }

            // The listener captures this record, so a click passes its reportFilename as the
            // "pdf_url" extra to ReportViewActivity. The listener is replaced on every bind, which
            // keeps a recycled holder tied to its current record.
            viewHolder.lookReportBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context,ReportViewActivity.class);
                    intent.putExtra("pdf_url",feigongnengData.reportFilename);
                    context.startActivity(intent);
                }
            });

            // Both tags store the position as bound here; nothing in this adapter reads them back.
            viewHolder.itemView.setTag(position);

            viewHolder.lookReportBtn.setTag(position);


        }
    }
}
