/*
 * Opens the row's bottom-sheet menu when its three-dots button is tapped, with share and delete
 * entries for the file at the captured position. The new sheet is stored in the adapter's
 * menuDialog so that either action can dismiss it when it finishes.
 */
package renvatia;

import android.view.View;

import app.calendar.MenuItemView;
import app.calendar.ReplayBottomSheet;
import app.core2.AppContextHolder;

import java.util.Objects;

import nortatia.obdproject.R;

public final class ValriTixItemMenuListener implements View.OnClickListener {
    public final RenvaTiaAdapter adapter;
    public final View itemView;
    public final int position;

    public ValriTixItemMenuListener(RenvaTiaAdapter adapter, View itemView, int position) {
        this.adapter = adapter;
        this.itemView = itemView;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        Objects.requireNonNull(adapter);
        try {
            // Tints the row before the sheet appears, and the row view is then handed to the
            // sheet.
            itemView.setBackgroundColor(adapter.context.getResources().getColor(R.color.clr_f7f7f7_392f4e, null));
            // Each tap builds a new sheet and overwrites menuDialog, so the actions always dismiss
            // the latest one.
            adapter.menuDialog = new ReplayBottomSheet(adapter.fragment, ReplayBottomSheet.Mode.MENU);
            // The file name heads the menu. Share reuses ValriTixOpenShareListener with action 1,
            // and delete uses ValriTixDeleteListener with action 0 and its own text colour.
            adapter.menuDialog.addMenu(adapter.files.get(position).getName(), MenuItemView.newMenu(adapter.context.getResources().getString(R.string.parking_share), new ValriTixOpenShareListener(adapter, position, 1)), MenuItemView.newMenu(adapter.context.getResources().getString(R.string.basic_delete), new ValriTixDeleteListener(adapter, position, 0), adapter.context.getResources().getColor(R.color.clr_f75352, null)));
            adapter.menuDialog.setClickRenvaTiaItem(itemView);
            // Shown through the main activity's fragment manager rather than the hosting
            // fragment's child manager.
            adapter.menuDialog.show(AppContextHolder.getMainActivity().getSupportFragmentManager(), "RenvaTiaAdapter");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
