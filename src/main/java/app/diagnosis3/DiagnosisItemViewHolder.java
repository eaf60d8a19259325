/*
 * Caches the child views of one diagnosis list row, so that an adapter can bind each item without
 * looking the views up again.
 */
package app.diagnosis3;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import nortatia.obdproject.R;

public final class DiagnosisItemViewHolder extends RecyclerView.ViewHolder
{
    /**
     * Fields are public and non-final, so any code holding this holder can read or replace them
     * directly.
     */
    public LinearLayout itemLayout;
    public RelativeLayout titleLayout;
    public TextView titleText;
    public TextView subTitleText;
    public ImageView foldIcon;
    public LinearLayout descriptionLayout;
    public TextView codeText;
    public ImageView codeIcon;
    public TextView descriptionText;
    public RelativeLayout moreLayout;
    public TextView ecuCodeText;

    /**
     * Each field is resolved once with findViewById; if the inflated row has no view with that id,
     * the field is left null.
     */
    public DiagnosisItemViewHolder(@NonNull View view) {
        // super(view) stores the row as itemView, which RecyclerView uses when it recycles and
        // rebinds this holder.
        super(view);

        itemLayout = view.findViewById(R.id.ll_diagnosis_item);
        titleLayout = view.findViewById(R.id.rl_diagnosis_title);
        titleText = view.findViewById(R.id.tv_diagnosis_title);
        subTitleText = view.findViewById(R.id.tv_diagnosis_subTitle);
        foldIcon = view.findViewById(R.id.iv_diagnosis_fold);
        descriptionLayout = view.findViewById(R.id.ll_diagnosis_description);
        codeText = view.findViewById(R.id.tv_diagnosis_code);
        codeIcon = view.findViewById(R.id.iv_diagnosis_code);
        descriptionText = view.findViewById(R.id.tv_diagnosis_description);
        moreLayout = view.findViewById(R.id.rl_diagnosis_more);
        ecuCodeText = view.findViewById(R.id.tv_diagnosis_ecu_code);
    }
}
