/*
 * Shows a given list of MenuItem entries in a full-screen dialog. onCreate makes the window
 * transparent, match-parent and centered, with the dialog animation. It then applies full screen,
 * inflates the layout and attaches a MenuItemAdapter over the list passed to the constructor.
 */
package app.menu;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.welrizo.MenuItemAdapter;
import nortatia.obdproject.Main.MainActivity;
import nortatia.obdproject.R;

public final class ValdaRixMenuDialog extends Dialog {
    public Context ctx;
    public ArrayList<MenuItem> menuItems;
    public RecyclerView list;

    public ValdaRixMenuDialog(@NonNull Context context, ArrayList<MenuItem> menuItems) {
        super(context);
        this.ctx		= context;
        this.menuItems	= menuItems;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        final Window win = getWindow();
        if (win != null) {
            // A transparent window background means only the inflated layout draws over the
            // screen.
            win.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            final WindowManager.LayoutParams lp = win.getAttributes();

            lp.width			= ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height			= ViewGroup.LayoutParams.MATCH_PARENT;
            lp.windowAnimations	= R.style.DialogAnimation;

            win.setAttributes(lp);
            win.setGravity(Gravity.CENTER);
        }
        // Full screen is applied before setContentView, the same order MenuDialog uses.
        MainActivity.setFullScreen(getWindow(), getContext().getResources().getConfiguration().orientation);
        setContentView(R.layout.menu_valdarix_dialog);
        // If finding or setting up the list throws, the error is printed and onCreate still
        // completes, leaving the list without an adapter.
        try {
            list = findViewById(R.id.rv_menu_dialog);
            // New match-parent params with zero margins replace the layout's own, so the list
            // fills its parent.
            final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.setMargins(0, 0, 0, 0);
            list.setLayoutParams(params);
            list.setLayoutManager(new LinearLayoutManager(getContext()));
            list.setAdapter(new MenuItemAdapter(ctx, menuItems));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
