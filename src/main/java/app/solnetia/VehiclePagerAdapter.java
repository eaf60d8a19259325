/*
 * Supplies two pages to a ViewPager2: position 0 is the custom download fragment and position 1
 * the custom monitoring fragment. Both are built by their static factories with
 * CustomFrameFragment's shared isMonitoringView flag.
 */
package app.solnetia;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

public final class VehiclePagerAdapter extends FragmentStateAdapter {
    public VehiclePagerAdapter(@NonNull FragmentActivity activity) { super(activity); }

    @Override
    public int getItemCount() {
        // This count must match the positions handled in createFragment.
        return 2;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        try {
            if (position == 0) return MonitoringCustomDownloadFragment.getMonitoringCustomDownloadFragment(CustomFrameFragment.isMonitoringView);
            if (position == 1) return MonitoringCustomFragment.getMonitoringCustomFragment(null, CustomFrameFragment.isMonitoringView, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
