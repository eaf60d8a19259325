/*
 * Row click handler: it keeps an adapter, a position and a view type, and on click passes
 * AppConstants.checkSkipUser a UiTask built from that adapter and position.
 */
package app.expendable;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.colorpicker.UiTask;
import app.core2.AppConstants;
import app.homepage.HomePageAdapter;

/** @noinspection ClassCanBeRecord*/
public final class AdapterClickListener implements View.OnClickListener
{
    public final RecyclerView.Adapter adapter;
    public final int position;
    public final int viewType;

    public AdapterClickListener(RecyclerView.Adapter adapter, int position, int viewType)
    {
        this.viewType = viewType;
        this.position = position;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v)
    {
        // View type 0 is what ExpendableAdapter passes; any other value assumes a HomePageAdapter,
        // and a mismatched adapter fails the cast at click time.
        switch(viewType)
        {
            case 0:

                AppConstants.checkSkipUser(new UiTask((ExpendableAdapter)adapter, position, 2));

                break;

            default:

                AppConstants.checkSkipUser(new UiTask((HomePageAdapter)adapter, position, 7));

                break;

        }
    }
}
