/*
 * Holds the views of one expandable diagnosis card, including a nested repair-shop RecyclerView.
 * It also keeps the running touch deltas that RecyclerTouchListener uses to decide whether a drag
 * on that inner list is horizontal.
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

public final class DiagnosisViewHolder extends RecyclerView.ViewHolder
{
    public RelativeLayout parentLayout;
    public ImageView diagnosisIcon;
    public RecyclerView repairShopList;
    public RelativeLayout foldLayout;
    public TextView headerTitle;
    public ImageView foldIcon;
    public LinearLayout summaryLayout;
    public TextView stateText;
    public ImageView stateIcon;
    public TextView dateText;
    public TextView resultText;
    /**
     * Holds the accumulated absolute X and Y movement since the last ACTION_DOWN, plus the
     * previous pointer position; RecyclerTouchListener resets and updates these on each gesture.
     */
    public float totalDeltaX;
    public float totalDeltaY;
    public float lastX;
    public float lastY;

    public DiagnosisViewHolder(@NonNull View view)
    {
        super(view);

        parentLayout = view.findViewById(R.id.rl_diagnosis_parent);
        diagnosisIcon = view.findViewById(R.id.iv_diagnosis);

        repairShopList = view.findViewById(R.id.rv_diagnosis_repairShop);
        // Nested scrolling is enabled and the touch listener is attached once, at construction, so
        // every rebind of this card reuses the same listener tied to this holder's delta fields.
        repairShopList.setNestedScrollingEnabled(true);
        repairShopList.addOnItemTouchListener(new RecyclerTouchListener(this));

        foldLayout = view.findViewById(R.id.rl_diagnosis_fold);
        headerTitle = view.findViewById(R.id.tv_diagnosis_header_title);
        foldIcon = view.findViewById(R.id.iv_diagnosis_fold);
        summaryLayout = view.findViewById(R.id.ll_diagnosis_summary);
        stateText = view.findViewById(R.id.tv_diagnosis_state);
        stateIcon = view.findViewById(R.id.iv_diagnosis_state);
        dateText = view.findViewById(R.id.tv_diagnosis_date);
        resultText = view.findViewById(R.id.tv_diagnosis_result);
    }
}
