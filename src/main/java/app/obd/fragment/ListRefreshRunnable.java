/*
 * Repaints the visible rows of whichever list was clicked. The chosen row then reads as connecting
 * in blue, and every other laid-out row reads as disconnected in the default grays.
 */
package app.obd.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import nortatia.obdproject.R;

public final class ListRefreshRunnable implements Runnable {

    public final ObdConnectFragment owner;
    public final AdapterView adapterView;
    public final int position;

    public ListRefreshRunnable(ObdConnectFragment owner, AdapterView adapterView, int position) {
        this.owner = owner;
        this.adapterView = adapterView;
        this.position = position;
    }

    @Override
    public void run() {
        try {
            ListView listView = null;
            // An identity comparison picks the list: the paired list when it is the clicked view,
            // otherwise the static scan list.
            if(adapterView == owner.pairedListView)
                listView = owner.pairedListView;
            else
                listView = ObdConnectFragment.scanListView;
            // Converts the adapter position into a child index among the laid-out rows. For
            // example, position 7 with first visible position 5 gives child 2.
            int childIndex = position - adapterView.getFirstVisiblePosition();

            // The loop runs up to the adapter's item count. getChildAt returns null past the last
            // laid-out row, so the null check skips those indexes.
            for (int i = 0; i < adapterView.getCount(); i++) {
                View v = adapterView.getChildAt(i);
                // Every laid-out row except the clicked one is reset to the disconnected text and
                // the default colors.
                if (v != null && i != childIndex) {
                    if (listView != null) {
                        ((TextView) listView.getChildAt(i).findViewById(R.id.tv_connectText)).setText(owner.getContext().getResources().getString(R.string.obdConnected_disconnect));
                        ((TextView) listView.getChildAt(i).findViewById(R.id.tv_connectText)).setTextColor(owner.getContext().getResources().getColor(R.color.clr_b3b3b3_606c7d, null));
                        ((TextView) listView.getChildAt(i).findViewById(R.id.btListNameText)).setTextColor(owner.getContext().getResources().getColor(R.color.clr_595a5a_ffffff, null));
                        ((TextView) listView.getChildAt(i).findViewById(R.id.tv_btList_mac_address)).setTextColor(owner.getContext().getResources().getColor(R.color.clr_808080_c3c4c9, null));
                    }
                }
            }

            if (listView != null) {
                // The clicked row is painted only if it is currently laid out. A negative or
                // too-large child index gives null, and nothing changes.
                if (listView.getChildAt(childIndex) != null) {
                    ((TextView) listView.getChildAt(childIndex).findViewById(R.id.tv_connectText)).setText(owner.getContext().getResources().getString(R.string.obdConnected_connecting));
                    ((TextView) listView.getChildAt(childIndex).findViewById(R.id.tv_connectText)).setTextColor(owner.getContext().getResources().getColor(R.color.clr_00a0e9_13b5ff, null));
                    ((TextView) listView.getChildAt(childIndex).findViewById(R.id.btListNameText)).setTextColor(owner.getContext().getResources().getColor(R.color.clr_00a0e9_13b5ff, null));
                    ((TextView) listView.getChildAt(childIndex).findViewById(R.id.tv_btList_mac_address)).setTextColor(owner.getContext().getResources().getColor(R.color.clr_00a0e9_13b5ff, null));
                }
            }
        } catch (Exception ea) {
            // Any failure is printed and ignored, and rows keep whatever was painted up to that
            // point.
            ea.printStackTrace();
        }
    }
}
