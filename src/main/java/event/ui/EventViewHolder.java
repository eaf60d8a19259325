/*
 * Looks up the six views of one event_item row once, when the holder is built. EventListAdapter
 * can then set the date header, time, level label, summary text and click target on each bind
 * without repeated findViewById calls.
 */
package event.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import nortatia.obdproject.R;

public final class EventViewHolder extends RecyclerView.ViewHolder {
    public LinearLayout dateTitleLayout;
    public TextView timeText;
    public TextView dateTitleText;
    public LinearLayout detailLayout;
    public TextView codeText;
    public TextView dataText;

    public EventViewHolder(View view) {
        super(view);
        this.dateTitleLayout = view.findViewById(R.id.ll_eventDateTitle);
        this.timeText = view.findViewById(R.id.tv_eventTime);
        this.dateTitleText = view.findViewById(R.id.tv_eventDateTitle);
        this.detailLayout = view.findViewById(R.id.ll_eventDetailParent);
        this.codeText = view.findViewById(R.id.tv_eventCode);
        this.dataText = view.findViewById(R.id.tv_eventData);
    }
}
