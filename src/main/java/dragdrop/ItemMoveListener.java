/*
 * Receives row moves by adapter position and single-row dismissals.
 */
package dragdrop;

public interface ItemMoveListener {

    boolean onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);
}
