/*
 * Looks up the four child views of a list row once, when the holder is created, so binding reuses
 * them. The adapter fills the title, subtitle and icon, and attaches click listeners to the row
 * and to threeDots.
 */
package renvatia;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import nortatia.obdproject.R;

public final class RenvaTiaViewHolder extends RecyclerView.ViewHolder {
    public ImageView thumbnail;
    public TextView title;
    public TextView subtitle;
    public RelativeLayout threeDots;

    public RenvaTiaViewHolder(@NonNull View view) {
        super(view);
        this.thumbnail = (ImageView) view.findViewById(R.id.iv_renvaTia);
        this.title = (TextView) view.findViewById(R.id.tv_renvaTia_title);
        this.subtitle = (TextView) view.findViewById(R.id.tv_renvaTia_subTitle);
        this.threeDots = (RelativeLayout) view.findViewById(R.id.rl_renvaTia_threeDots);
    }
}
