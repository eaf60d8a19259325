package app.config;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Puts startOffset before the first item, endOffset after the last, and spacing after every other
 * item. Only one side of each item is set.
 */
public final class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    public static final int HORIZONTAL = 0x00;

    public static final int VERTICAL = 0x01;

    public int spacing;

    public int startOffset;

    public int endOffset;

    public int orientation;

    /*
    * @param orientation The direction of the list
    * @param spacing The distance between two items
    */
    public SpacingItemDecoration(int spacing, int startOffset, int endOffset, int orientation) {
        this.spacing = spacing;
        this.startOffset = startOffset;
        this.endOffset = endOffset;
        this.orientation = orientation;
    }

    /*
    * Set the distance between item and item
    * @param inRect current item's rect
    * @params current item's view
    * @param parent the RecyclerView to which this ItemDecoration has been applied
    * @param state the current state of RecyclerView
    */
    @Override
    public void getItemOffsets(@NonNull Rect inRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(inRect, view, parent, state);
        // Any orientation other than HORIZONTAL is handled as vertical.
        if (orientation == HORIZONTAL) {
            // If it is in a list of horizontal directions
            if (parent.getChildAdapterPosition(view) == 0) {
                // If it is the first item
                inRect.left = startOffset; // The starting end
                // If it is the only item, it also gets the end offset
                if (state.getItemCount() == 1) inRect.right = endOffset; else inRect.right = spacing;

            } else if (parent.getChildAdapterPosition(view) == state.getItemCount()-1) {
                // if it is the last item
                inRect.right = endOffset;
            } else {
                inRect.right = spacing;
            }
        } else {
            if (parent.getChildAdapterPosition(view) == 0) {

                inRect.top = startOffset;

                if (state.getItemCount() == 1) inRect.bottom = endOffset;  else inRect.bottom = spacing;
            } else if (parent.getChildAdapterPosition(view) == state.getItemCount() - 1) {
                // if it is the last item
                inRect.bottom = endOffset;
            } else {
                inRect.bottom = spacing;
            }
        }
    }
}
