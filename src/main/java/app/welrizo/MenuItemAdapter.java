/*
 * Binds a list of MenuItem descriptions to RecyclerView rows and forwards the description of a
 * tapped row to MonitoringCustomFragment. Each row shows its description in a fixed color
 * resource. Tapping a row sends the description as message 0 to valdaRixHandler, then dismisses
 * and clears the shared menuDialog. The list given to the constructor is used directly, so its
 * size drives getItemCount.
 */
package app.welrizo;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.solnetia.MonitoringCustomFragment;
import app.log.DebugLog;
import app.menu.MenuItem;
import app.text.CommonUtils;
import app.text.DataSetItemMapper;
import nortatia.obdproject.R;

public final class MenuItemAdapter extends RecyclerView.Adapter<MenuItemViewHolder> {

    public Context context;
    public ArrayList<MenuItem> menuItems;

    public MenuItemAdapter(Context context, ArrayList<MenuItem> items) {
        this.context = context;
        this.menuItems = items;

        for (MenuItem menuItem : menuItems) {
            DebugLog.error("menuItem : " + menuItem);
        }
    }

    @NonNull
    @Override
    public MenuItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = CommonUtils.inflateLayout(parent, R.layout.menu_valdarix_item, parent, false);
        return new MenuItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MenuItemViewHolder holder, final int position) {
        holder.descriptionView.setText(menuItems.get(position).getDescription());
        DataSetItemMapper.setTextColorFromResource(context, R.color.clr_595a5a_ffffff, null, holder.descriptionView);

        // 아이템 클릭 이벤트
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final MenuItem item = menuItems.get(position);
                DebugLog.error("select : " + item.getDescription());

                Handler valdaRixHandler = MonitoringCustomFragment.valdaRixHandler;
                // When no handler is set, the tap does nothing. Otherwise the description is sent
                // and menuDialog is dismissed and set to null, so this branch requires menuDialog
                // to be set whenever the handler is.
                if(valdaRixHandler != null){
                    valdaRixHandler.obtainMessage(0,
                            String.valueOf(item.getDescription())).sendToTarget();
                    MonitoringCustomFragment.menuDialog.dismiss();
                    MonitoringCustomFragment.menuDialog = null;
                }


            }
        });
    }

    @Override
    public int getItemCount() {
        return menuItems.size();
    }
}
