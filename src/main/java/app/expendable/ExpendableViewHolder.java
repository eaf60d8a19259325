/*
 * Holds the views of one consumables list row (icon, title, progress bar, inspection distance and
 * date, info icon). Each view is looked up once in the constructor, so an adapter can fill them
 * when binding a row without searching the row layout again.
 */
package app.expendable;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import nortatia.obdproject.R;

public final class ExpendableViewHolder extends RecyclerView.ViewHolder {

    public LinearLayout parentLayout;  // 레이아웃

    public ImageView logoImage;    // 항목 아이콘 이미지
    public TextView titleText;     // 항목의 텍스트 타이틀
    public ProgressBar progressBar;    // 프로그레스바

    public TextView distanceText;  // 점검 거리
    public TextView dateText;      // 점검 날짜
    public ImageView infoIcon;     // 정보 아이콘

    /**
     * Any field stays null if the row layout passed in lacks the matching id, because findViewById
     * returns null when no view has that id.
     */
    public ExpendableViewHolder(@NonNull View itemView) {

        super(itemView);

        parentLayout = itemView.findViewById(R.id.ll_expendable_parent);
        logoImage = itemView.findViewById(R.id.iv_expendable_logo);
        titleText = itemView.findViewById(R.id.tv_expendable_item_title);
        progressBar = itemView.findViewById(R.id.pb_expendable_item_progress);
        distanceText = itemView.findViewById(R.id.tv_expendable_item_dist);
        dateText = itemView.findViewById(R.id.tv_expendable_item_date);
        infoIcon = itemView.findViewById(R.id.iv_expendable_info);

    }
}
