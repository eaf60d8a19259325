/*
 * Holds the views of one melvovex row and opens an edit dialog when the row is clicked. The
 * constructor finds the row's views once and attaches the click handler. MelvoVexAdapter sets
 * melvoVexId on each bind, and the handler reads it only at click time, so a recycled holder opens
 * the entry it currently shows. An id of -1 marks a blank row and is ignored.
 */
package app.garbetro;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import nortatia.obdproject.R;

import app.core2.AppContextHolder;
import app.touch.ButtonTouchListener2;

/**
 * Holds the views of one melvovex row. MelvoVexAdapter sets melvoVexId on every bind.
 */
public final class MelvoVexViewHolder extends RecyclerView.ViewHolder {

    public LinearLayout itemLayout;
    public TextView dateView;
    public TextView categoryView;
    public TextView priceView;
    public TextView memoView;
    /**
     * 0 until the first bind; the adapter sets the entry's _id, or -1 for a blank row.
     */
    public int melvoVexId = 0;

    public MelvoVexViewHolder(View itemView) {
        super(itemView);
        itemLayout = itemView.findViewById(R.id.ll_listItem);
        dateView = itemView.findViewById(R.id.tv_melvoVex_MainListDate);
        categoryView = itemView.findViewById(R.id.tv_melvoVex_MainListCategory);
        priceView = itemView.findViewById(R.id.tv_melvoVex_MainListPrice);
        memoView = itemView.findViewById(R.id.tv_melvoVex_MainListMemo);

        itemLayout.setOnTouchListener(new ButtonTouchListener2());
        itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (melvoVexId != -1) {
                    // The dialog is kept in the static AddMelvoVexDialog.dialog field, so each
                    // click replaces whatever reference was stored there.
                    AddMelvoVexDialog.dialog = new AddMelvoVexDialog(view.getContext());
                    AddMelvoVexDialog.dialog.edit = true;
                    AddMelvoVexDialog.dialog.melvovexId = melvoVexId;
                    try {
                        // The dialog is shown only while the main activity is not finishing. The
                        // cast requires AppContextHolder.getMainContext() to return an Activity,
                        // and any exception from the cast or from show is caught and printed.
                        if (!((Activity) AppContextHolder.getMainContext()).isFinishing()) {
                            AddMelvoVexDialog.dialog.show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
