/*
 * Marks one row of the scan list as connected. Its status text changes to the connected string,
 * and the status, name and address all turn blue.
 */
package app.obd.fragment;

import android.widget.TextView;

import nortatia.obdproject.R;

public final class ConnectedItemRunnable implements Runnable {

    public final ObdConnectFragment owner;
    public final int position;

    public ConnectedItemRunnable(ObdConnectFragment owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void run() {
        try
        {
            // position is passed to getChildAt as a child index. getChildAt returns null for an
            // index outside the rows currently laid out, and then nothing is changed.
            if(ObdConnectFragment.scanListView != null && ObdConnectFragment.scanListView.getChildAt(position) != null)
            {
                ((TextView) ObdConnectFragment.scanListView.getChildAt(position).findViewById(R.id.tv_connectText)).setText(owner.getContext().getResources().getString(R.string.obdConnected_connected));
                ((TextView) ObdConnectFragment.scanListView.getChildAt(position).findViewById(R.id.tv_connectText)).setTextColor(owner.getContext().getResources().getColor(R.color.clr_00a0e9_13b5ff, null));
                ((TextView) ObdConnectFragment.scanListView.getChildAt(position).findViewById(R.id.btListNameText)).setTextColor(owner.getContext().getResources().getColor(R.color.clr_00a0e9_13b5ff, null));
                ((TextView) ObdConnectFragment.scanListView.getChildAt(position).findViewById(R.id.tv_btList_mac_address)).setTextColor(owner.getContext().getResources().getColor(R.color.clr_00a0e9_13b5ff, null));
            }

        }catch (Exception e){
            // Any failure, such as a detached fragment with no context, is printed and ignored.
            e.printStackTrace();
        }
    }
}
