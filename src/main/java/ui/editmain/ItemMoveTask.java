/*
 * Moves one entry of the shared MainMenuAdapter.items list from fromPosition to toPosition using
 * adjacent swaps, so the entries between them shift by one.
 */
package ui.editmain;

import java.util.Collections;

public final class ItemMoveTask implements Runnable {
    public final int fromPosition;
    public final int toPosition;

    public ItemMoveTask(int fromPosition, int toPosition) {
        this.fromPosition = fromPosition;
        this.toPosition = toPosition;
    }

    // Bubbles the item one step at a time toward the target position.
    private void applyMove(int start, int end, int step) {
        // For example, moving from 1 to 3 swaps (1,2) then (2,3), so [A,B,C,D] becomes [A,C,D,B].
        // Equal positions swap nothing.
        for (int i = start; step > 0 ? i < end : i > end; i += step) {
            Collections.swap(MainMenuAdapter.items, i, i + step);
        }
    }

    @Override
    public final void run() {
        if (fromPosition < toPosition) {
            applyMove(fromPosition, toPosition, 1);
        } else {
            applyMove(fromPosition, toPosition, -1);
        }
    }
}
