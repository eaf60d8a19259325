/*
 * Row hooks that ItemTouchCallback calls when touch selection starts and clears.
 */
package dragdrop;

public interface ItemStateListener {

    void onItemSelected();

    void onItemClear();
}
