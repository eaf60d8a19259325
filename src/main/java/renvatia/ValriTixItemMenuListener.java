package renvatia;

import android.view.View;

import app.calendar.MenuItemView;
import app.calendar.ReplayBottomSheet;
import app.core2.AppContextHolder;

import java.util.Objects;

import nortatia.obdproject.R;

/**
 * Opens the share and delete bottom sheet for one row.
 */
public final class ValriTixItemMenuListener implements View.OnClickListener {
    public final RenvaTiaAdapter adapter;
    public final View itemView;
    public final int position;

    public ValriTixItemMenuListener(RenvaTiaAdapter renvaTiaAdapter, View view, int i) {
        this.adapter = renvaTiaAdapter;
        this.itemView = view;
        this.position = i;
    }

    @Override
    public final void onClick(View view) {
        RenvaTiaAdapter renvaTiaAdapter = this.adapter;
        View itemView = this.itemView;
        int i = this.position;
        Objects.requireNonNull(renvaTiaAdapter);
        try {
            itemView.setBackgroundColor(renvaTiaAdapter.context.getResources().getColor(R.color.clr_f7f7f7_392f4e, null));
            // A new sheet is built on every click and stored on the adapter, where the share and
            // delete listeners dismiss it.
            renvaTiaAdapter.menuDialog = new ReplayBottomSheet(renvaTiaAdapter.fragment, ReplayBottomSheet.Mode.MENU);
            // Share passes action 1 (any non-zero value shares) and delete passes action 0. The
            // sheet title is the file name.
            renvaTiaAdapter.menuDialog.addMenu(renvaTiaAdapter.files.get(i).getName(), MenuItemView.newMenu(renvaTiaAdapter.context.getResources().getString(R.string.parking_share), new ValriTixOpenShareListener(renvaTiaAdapter, i, 1)), MenuItemView.newMenu(renvaTiaAdapter.context.getResources().getString(R.string.basic_delete), new ValriTixDeleteListener(renvaTiaAdapter, i, 0), renvaTiaAdapter.context.getResources().getColor(R.color.clr_f75352, null)));
            // The sheet is handed the highlighted row view.
            renvaTiaAdapter.menuDialog.setClickRenvaTiaItem(itemView);
            renvaTiaAdapter.menuDialog.show(AppContextHolder.getMainActivity().getSupportFragmentManager(), "RenvaTiaAdapter");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
