/*
 * Gives each tab the title at its pager position, so titles must hold at least as many entries as
 * the adapter has pages.
 */
package app.mitebex;

import androidx.annotation.NonNull;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

public final class TabTextConfigurator implements TabLayoutMediator.TabConfigurationStrategy {
    private final String[] titles;

    public TabTextConfigurator(String[] titles) {
        this.titles = titles;
    }

    @Override
    public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
        // Set the text of each tab
        tab.setText(titles[position]);
    }
}
