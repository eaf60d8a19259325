/*
 * Callback to begin dragging the given RecyclerView row holder.
 */
package dragdrop;

import androidx.recyclerview.widget.RecyclerView;

public interface DragStartListener {
    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
