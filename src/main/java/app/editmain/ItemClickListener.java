/*
 * Click handler for one row that hands a move of that row, at the position fixed when it was
 * built, to AppConstants.checkSkipUser.
 */
package app.editmain;

import android.view.View;

import app.core2.AppConstants;

public final class ItemClickListener implements View.OnClickListener
{
    public final MainDataAdapter adapter;
    public final int position;

    public ItemClickListener(MainDataAdapter adapter, int position)
    {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v)
    {
        AppConstants.checkSkipUser(new ItemMoveRunnable(this, v, position));
    }
}
