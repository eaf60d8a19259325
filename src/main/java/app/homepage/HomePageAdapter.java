/*
 * Lists nine home-screen choices, each with a fixed label. The row whose position equals the saved
 * home-page setting shows a visible icon. The row position is compared with the stored setting and
 * is also passed to AdapterClickListener.
 */
package app.homepage;

import app.text.CommonUtils;
import app.prefs.AppSettings;
import app.expendable.AdapterClickListener;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import nortatia.obdproject.R;

public final class HomePageAdapter extends RecyclerView.Adapter<HomePageViewHolder> {
    public Context context;
    /**
     * Parsed from the stored setting once in the constructor. A later change shows only after this
     * field is updated or the adapter is recreated.
     */
    public int selectedPage;

    public HomePageAdapter(Context ctx) {
        this.context = ctx;
        this.selectedPage = Integer.parseInt(AppSettings.getHomePage(context));
    }

    @Override
    public void onBindViewHolder(@NonNull HomePageViewHolder holder, int position) {
        final int labelRes;
        // Cases match row positions and are not in numeric order. Position 0 and anything outside
        // 1 to 8 get the main-screen label.
        switch (position) {
            case 2:
                labelRes = R.string.dashboard_fuel_title;
                break;

            case 3:
                labelRes = R.string.setting_homeScreen_drvRecord;
                break;

            case 4:
                labelRes = R.string.main_Diagnosis;
                break;

            case 8:
                labelRes = R.string.main_parking;
                break;

            case 6:
                labelRes = R.string.setting_hud;
                break;

            case 7:
                labelRes = R.string.menu_driving_log;
                break;

            case 5:
                labelRes = R.string.setting_homeScreen_drvStyle;
                break;

            case 1:
                labelRes = R.string.setting_homeScreen_dashboard;
                break;

            default:
                labelRes = R.string.setting_homeScreen_main;
                break;
        }
        holder.label.setText(labelRes);

        // 선택한 페이지가 현재의 위치와 일치할 경우
        if (position == selectedPage) {
            holder.icon.setVisibility(View.VISIBLE);

        } else {
            holder.icon.setVisibility(View.INVISIBLE);
        }

        holder.itemView.setOnClickListener(new AdapterClickListener(this, position, 1));
    }

    @NonNull
    @Override
    public HomePageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new HomePageViewHolder(CommonUtils.inflateLayout(parent, R.layout.homepage_item, parent, false));
    }

    @Override
    public int getItemCount() {
        // The fixed count covers positions 0 to 8, which onBindViewHolder labels.
        return 9;
    }

}
