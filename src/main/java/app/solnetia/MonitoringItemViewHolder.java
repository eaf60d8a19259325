/*
 * Holds the views of one row in a RecyclerView list of monitoring items, so the adapter can bind
 * data without looking views up again. Every lookup runs once, in the constructor, by resource id
 * on the row's root view. The fields cover a category header with a fold icon, a title, request
 * and data detail texts, a fold layout and a download section with a subtitle and a message. The
 * fields are public and not final, so binding code reads them directly.
 */
package app.solnetia;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import nortatia.obdproject.R;

public final class MonitoringItemViewHolder extends RecyclerView.ViewHolder {
    public LinearLayout categoryLayout;
    public TextView categoryText;
    public ImageView foldIcon;
    public TextView titleText;
    public LinearLayout itemLayout;
    public LinearLayout customLayout;
    public TextView requestHeaderText;
    public TextView requestCmdText;
    public TextView convRuleText;
    public TextView monitoringDataPos;
    public TextView dataNameTitleText;
    public TextView dataHeaderText;
    public TextView dataCmdText;
    public TextView dataPosText;
    public TextView dataCalcText;
    public RelativeLayout foldLayout;
    public LinearLayout downloadLayout;
    public TextView downloadSubTitle;
    public TextView downloadSubMessage;

    /**
     * findViewById returns null for any id that is not in the inflated row layout. A field is
     * therefore null when this holder wraps a layout without that view, and binding code that
     * touches that field would then fail.
     */
    public MonitoringItemViewHolder(@NonNull View itemView) {
        super(itemView);
        categoryLayout = itemView.findViewById(R.id.ll_monitoring_list_category);
        categoryText = itemView.findViewById(R.id.tv_monitoring_custom_category);
        foldIcon = itemView.findViewById(R.id.iv_monitoring_custom_fold);
        titleText = itemView.findViewById(R.id.tv_monitoring_custom_title);
        itemLayout = itemView.findViewById(R.id.ll_monitoring_custom_item);
        customLayout = itemView.findViewById(R.id.ll_monitoring_custom);
        requestHeaderText = itemView.findViewById(R.id.tv_monitoring_requestHeader);
        requestCmdText = itemView.findViewById(R.id.tv_monitoring_requestCmd);
        convRuleText = itemView.findViewById(R.id.tv_monitoring_convRule);
        monitoringDataPos = itemView.findViewById(R.id.tv_monitoring_dataPos);
        dataNameTitleText = itemView.findViewById(R.id.tv_data_name_title);
        dataHeaderText = itemView.findViewById(R.id.tv_data_header);
        dataCmdText = itemView.findViewById(R.id.tv_data_cmd);
        dataPosText = itemView.findViewById(R.id.tv_data_pos);
        dataCalcText = itemView.findViewById(R.id.tv_data_calc);
        foldLayout = itemView.findViewById(R.id.rl_monitoring_custom_fold);
        downloadLayout = itemView.findViewById(R.id.ll_download_data_layout);
        downloadSubTitle = itemView.findViewById(R.id.tv_download_data_sub_title);
        downloadSubMessage = itemView.findViewById(R.id.tv_download_data_sub_message);
    }
}
