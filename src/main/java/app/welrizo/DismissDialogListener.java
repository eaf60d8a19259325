/*
 * Closes the dialog owned by the holder's outer object when clicked; any exception from dismissing
 * is printed and swallowed.
 */
package app.welrizo;

import android.view.View;

public final class DismissDialogListener implements View.OnClickListener {

    public final WelriZoAdapter.ItemHolder holder;

    public DismissDialogListener(final WelriZoAdapter.ItemHolder ItemHolder) {
        holder = ItemHolder;
    }

    @Override
    public void onClick(final View v) {
        try {
            holder.outer.dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
