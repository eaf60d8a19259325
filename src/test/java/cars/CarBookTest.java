/*
 * Drives the car book screen from its main-menu tile. openAdd shows the entry dialog, a category
 * is tapped, and save fills price and memo before tapping save. Results are then read from three
 * places: the MelvovexManager list of entries, the expense rows in the RecyclerView, and the
 * static pie chart's slices. CarsHarness.reset clears stored data first, so each test starts from
 * an empty book. For an engine-oil entry, the memo field carries the distance the oil was changed
 * at.
 */
package cars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.core2.CarInfoManager;
import app.core2.ExpendableRepository;
import app.core2.MelvovexManager;
import app.garbetro.MelvoVexFragment;
import app.melvovex.Melvovex;
import expendable.Expendable;
import nortatia.obdproject.Charting.interfaces.datasets.IPieDataSet;
import nortatia.obdproject.Main.MainActivity;
import nortatia.obdproject.R;
import testutil.AppHarness;
import testutil.CarsHarness;

/** The car book (page 14), opened from its main-menu tile. */
@RunWith(RobolectricTestRunner.class)
public class CarBookTest {

    @Test
    public void expensesAreAddedEditedDeletedAndCharted() {
        CarsHarness.reset();
        MainActivity activity = AppHarness.startWithGuestCar();
        CarsHarness.tapTile(activity, "MELVOVEX");
        // With no entries, the empty-state text shows.
        assertEquals(activity.getString(R.string.carManagement_log_nodata), text(activity, R.id.tv_melvovex_empty));

        Dialog dialog = openAdd(activity);
        dialog.findViewById(R.id.ll_addMelvoVex_refuel).performClick();
        save(dialog, "55000", "full tank");
        dialog = openAdd(activity);
        dialog.findViewById(R.id.btn_addMelvoVex_expendable).performClick();
        dialog.findViewById(R.id.ll_addMelvoVexEngineOil).performClick();
        save(dialog, "80000", "4200");   // the distance the oil was changed at

        // Each entry is listed as its category code, cost and memo text, in stored order.
        assertEquals("CD040001 55000.0 full tank, CD040010 80000.0 4200", entries());
        // Saving the oil entry also writes its memo distance into the oil item's
        // expendableAfterDist.
        assertEquals(4200f, Float.parseFloat(oil().expendableAfterDist), 0);
        RecyclerView list = activity.findViewById(R.id.rv_melvoVex);
        assertEquals("Fuel full tank  55,000", row(list, 0));
        assertEquals(activity.getString(R.string.carManagement_engineOil) + " 4200  80,000", row(list, 1));
        // Slice shares are rounded percentages: 80000 / 135000 is 59.3%, giving 59, and 55000 /
        // 135000 is 40.7%, giving 41.
        assertEquals("Supplies 59%=80000.0, Fuel 41%=55000.0", slices());
        assertEquals("", text(activity, R.id.tv_melvovex_empty));

        // edit: the fuel entry becomes a parking fee of 60000
        list.getChildAt(0).findViewById(R.id.ll_listItem).performClick();
        AppHarness.idle();
        dialog = CarsHarness.latestDialog();
        // On reopening, the saved price shows with two decimals.
        assertEquals("55000.00", ((EditText) dialog.findViewById(R.id.et_addMelvoVex_price)).getText().toString());
        dialog.findViewById(R.id.ll_addMelvoVex_parking).performClick();
        save(dialog, "60000", "full tank");
        assertEquals("CD040002 60000.0 full tank, CD040010 80000.0 4200", entries());
        // 80000 / 140000 rounds to 57 and 60000 / 140000 to 43.
        assertEquals("Supplies 57%=80000.0, Parking 43%=60000.0", slices());

        // delete it
        list.getChildAt(0).findViewById(R.id.ll_listItem).performClick();
        AppHarness.idle();
        // In an opened entry, this button deletes it.
        CarsHarness.latestDialog().findViewById(R.id.btn_addMelvoVex_cancel_delete).performClick();
        AppHarness.idle();
        assertEquals("CD040010 80000.0 4200", entries());
        assertEquals("Supplies 100%=80000.0", slices());
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void entryNeedsAnAmountACategoryOfItsOwnAndADistanceWithinTheCycle() {
        CarsHarness.reset();
        MainActivity activity = AppHarness.startWithGuestCar();
        CarsHarness.tapTile(activity, "MELVOVEX");

        Dialog dialog = openAdd(activity);
        dialog.findViewById(R.id.ll_addMelvoVex_toll).performClick();
        // The empty amount is reported before the category is checked.
        save(dialog, "", "");
        assertEquals(activity.getString(R.string.popup_message_enter_amount), ShadowToast.getTextOfLatestToast());
        dialog.findViewById(R.id.ll_addMelvoVex_toll).performClick();   // tapped again: chosen no more
        save(dialog, "3000", "");
        assertEquals(activity.getString(R.string.popup_carManagement_emptyCategory), ShadowToast.getTextOfLatestToast());
        dialog.findViewById(R.id.ll_addMelvoVex_toll).performClick();
        save(dialog, "3000", "it's late");
        // A single quote in the memo is refused.
        assertEquals(activity.getString(R.string.popup_error_singleQuotation), ShadowToast.getTextOfLatestToast());
        // Nothing is stored, as entries() shows below.
        dialog.findViewById(R.id.rl_diag_cls).performClick();   // closed without saving

        // a new entry does not take the category chosen in the closed dialog
        dialog = openAdd(activity);
        // This clears the earlier empty-category toast, so the next check cannot pass on a stale
        // message.
        ShadowToast.reset();
        save(dialog, "3000", "");
        assertEquals(activity.getString(R.string.popup_carManagement_emptyCategory), ShadowToast.getTextOfLatestToast());
        assertEquals("", entries());

        // a changed part's distance beyond its cycle (engine oil: 10000 km) cannot be saved
        dialog.findViewById(R.id.btn_addMelvoVex_expendable).performClick();
        dialog.findViewById(R.id.ll_addMelvoVexEngineOil).performClick();
        ((EditText) dialog.findViewById(R.id.et_addMelvoVex_memo)).setText("12000");
        // 12000 exceeds the 10000 km oil cycle, so save carries no listener; 9000 restores it.
        assertFalse(dialog.findViewById(R.id.btn_addMelvoVex_save_modify).hasOnClickListeners());
        ((EditText) dialog.findViewById(R.id.et_addMelvoVex_memo)).setText("9000");
        assertTrue(dialog.findViewById(R.id.btn_addMelvoVex_save_modify).hasOnClickListeners());
    }

    private static Dialog openAdd(MainActivity activity) {
        activity.findViewById(R.id.iv_melvoVex).performClick();
        AppHarness.idle();
        return CarsHarness.latestDialog();
    }

    /**
     * The price is set before the memo; idling lets the save and its list and chart refresh
     * finish.
     */
    private static void save(Dialog dialog, String price, String memo) {
        ((EditText) dialog.findViewById(R.id.et_addMelvoVex_price)).setText(price);
        ((EditText) dialog.findViewById(R.id.et_addMelvoVex_memo)).setText(memo);
        dialog.findViewById(R.id.btn_addMelvoVex_save_modify).performClick();
        AppHarness.idle();
    }

    /**
     * Gives an empty string when no entries are stored.
     */
    private static String entries() {
        List<String> entries = new ArrayList<>();
        for (Melvovex entry : new MelvovexManager().getMelvovexList()) {
            entries.add(entry.melvovexCategoryCode + " " + entry.melvovexRealExpendCost + " " + entry.melvovexExpenseText);
        }
        return String.join(", ", entries);
    }

    /**
     * Gives null when no item has that title code.
     */
    private static Expendable oil() {
        for (Expendable item : new ExpendableRepository().getExpendableList(AppHarness.context(), CarInfoManager.getUserSN())) {
            if (item.expendableTitle.equals("CD040010")) return item;
        }
        return null;
    }

    /**
     * A fixed 1080 by 2000 layout makes the rows exist. getChildAt counts laid-out children, so
     * the index is valid only while every row fits.
     */
    private static String row(RecyclerView list, int index) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 2000);
        View row = list.getChildAt(index);
        return text(row, R.id.tv_melvoVex_MainListCategory) + " " + text(row, R.id.tv_melvoVex_MainListMemo) + " " + text(row, R.id.tv_melvoVex_MainListPrice);
    }

    private static String slices() {
        IPieDataSet set = MelvoVexFragment.pieChart.getData().getDataSet();
        List<String> slices = new ArrayList<>();
        for (int i = 0; i < set.getEntryCount(); i++) {
            slices.add(set.getEntryForIndex(i).getLabel() + "=" + set.getEntryForIndex(i).getValue());
        }
        return String.join(", ", slices);
    }

    /**
     * The parent may be the activity or a row view.
     */
    private static String text(Object parent, int id) {
        View view = parent instanceof MainActivity ? ((MainActivity) parent).findViewById(id) : ((View) parent).findViewById(id);
        return ((TextView) view).getText().toString();
    }
}
