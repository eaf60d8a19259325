/*
 * Holds the views of one download-list row, looked up once from the inflated item layout so
 * binding code can reach the title, icon, progress gauge and state widgets directly.
 */
package app.solnetia;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import nortatia.obdproject.R;

public final class MonitoringCustomDownloadViewHolder extends RecyclerView.ViewHolder {

    public RelativeLayout itemLayout;

    public TextView titleText;

    public ImageView iconView;

    public ProgressBar gaugeBar;

    public TextView stateText;

    public LinearLayout stateLayout;

    public MonitoringCustomDownloadViewHolder(@NonNull View itemView) {
        super(itemView);

        // Each field is null if the item layout lacks the matching id, because findViewById
        // returns null rather than throwing.
        itemLayout = itemView.findViewById(R.id.rl_monitoring_custom_download);
        titleText = itemView.findViewById(R.id.tv_monitoring_custom_download_title);
        iconView = itemView.findViewById(R.id.iv_monitoring_custom_download);
        gaugeBar = itemView.findViewById(R.id.pb_monitoring_custom_download_gauge);
        stateText = itemView.findViewById(R.id.tv_monitoring_custom_download_state);
        stateLayout = itemView.findViewById(R.id.ll_download_state);
    }
}
