/*
 * Drives the maintenance-items screen from its main-menu tile. Each row shows a part and its
 * distance left before the next change. Tapping a row opens a dialog, fill sets the distance since
 * the last change, the months since, and the cycle's distance and months, and save stores them.
 * The stored items are read back through ExpendableRepository for the current car. The second test
 * switches cars under My cars to show that the items are kept per car.
 */
package cars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import app.core2.CarInfoManager;
import app.core2.ExpendableRepository;
import expendable.Expendable;
import nortatia.obdproject.Main.MainActivity;
import nortatia.obdproject.R;
import testutil.AppHarness;
import testutil.CarsHarness;

/** Maintenance items (page 15), opened from their main-menu tile. */
@RunWith(RobolectricTestRunner.class)
public class MaintenanceTest {

    @Test
    public void itemMarkedChangedShowsItsNewCycleAndShopLinkOpens() {
        CarsHarness.reset();
        MainActivity activity = AppHarness.startWithGuestCar();
        CarsHarness.tapTile(activity, "EXPENDABLE");
        RecyclerView list = activity.findViewById(R.id.rv_expendable);
        // The oil tab lists four items.
        assertEquals(4, list.getAdapter().getItemCount());   // the oil tab
        // With nothing driven since a change, the distance left equals the full 10,000 km cycle.
        assertEquals(activity.getString(R.string.carManagement_engineOil) + " 10,000km", item(list, 0));

        // engine oil: changed 2 months ago, 3000 km since, cycle 8000 km / 6 months
        Dialog dialog = openItem(list, 0);
        // 3000 km since the change, 2 months since, and a cycle of 8000 km or 6 months.
        fill(dialog, "3000", "2", "8000", "6");
        dialog.findViewById(R.id.btn_changeExpendableSave).performClick();
        AppHarness.idle();
        Calendar twoMonthsAgo = Calendar.getInstance();
        twoMonthsAgo.add(Calendar.MONTH, -2);
        Expendable oil = item("CD040010");
        // The change date is stored as yyyyMMdd, two months back from today.
        assertEquals("8000.0 6 3000.0 " + new SimpleDateFormat("yyyyMMdd").format(twoMonthsAgo.getTime()),
                oil.expendableCycleDist + " " + oil.expendableCycleTerm + " " + oil.expendableAfterDist + " " + oil.expendableChangeDate);
        // 8000 - 3000 leaves 5,000 km.
        assertEquals(activity.getString(R.string.carManagement_engineOil) + " 5,000km", item(list, 0));

        activity.findViewById(R.id.tv_expendable_tire).performClick();
        AppHarness.idle();
        assertEquals(activity.getString(R.string.carManagement_brakeLining) + " 30,000km", item(list, 0));
        assertEquals(activity.getString(R.string.carManagement_tire) + " 60,000km", item(list, 1));

        RecyclerView shops = activity.findViewById(R.id.rv_expendable_repairShop);
        // Tapping the first shop row starts an ACTION_VIEW intent for a web search.
        shops.getChildAt(0).performClick();
        Intent link = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("http://www.google.com/search?q=Repair+shop", link.getDataString());
    }

    @Test
    public void cycleMustBeFilledAndCoverTheDistanceAndEachCarHasItsOwnItems() {
        MainActivity activity = CarsHarness.startWithTwoCars();
        CarsHarness.tapTile(activity, "EXPENDABLE");
        RecyclerView list = activity.findViewById(R.id.rv_expendable);
        Dialog dialog = openItem(list, 0);
        fill(dialog, "9000", "0", "8000", "6");
        // 9000 km since the change exceeds the 8000 km cycle, so save has no listener.
        assertFalse(dialog.findViewById(R.id.btn_changeExpendableSave).hasOnClickListeners());
        fill(dialog, "7000", "0", "8000", "");
        dialog.findViewById(R.id.btn_changeExpendableSave).performClick();
        // An empty cycle term gives the empty-date toast.
        assertEquals(activity.getString(R.string.popup_carManagement_emptyDate), ShadowToast.getTextOfLatestToast());
        fill(dialog, "0", "0", "", "6");
        dialog.findViewById(R.id.btn_changeExpendableSave).performClick();
        // An empty cycle distance gives the empty-distance toast.
        assertEquals(activity.getString(R.string.popup_carManagement_emptyDist), ShadowToast.getTextOfLatestToast());
        fill(dialog, "7000", "0", "8000", "6");
        dialog.findViewById(R.id.btn_changeExpendableSave).performClick();
        AppHarness.idle();
        // 8000 - 7000 leaves 1,000 km.
        assertEquals(activity.getString(R.string.carManagement_engineOil) + " 1,000km", item(list, 0));

        // My cars: the other car, made current, keeps its own items
        String other = CarInfoManager.getCarName().equals("Work car") ? AppHarness.CAR_NAME : "Work car";
        RecyclerView cars = CarsHarness.openMyCars(activity);
        for (int i = 0; i < cars.getChildCount(); i++) {
            View row = cars.getChildAt(i);
            // My cars shows each name in parentheses.
            if (("(" + other + ")").equals(((TextView) row.findViewById(R.id.carNameText)).getText().toString())) {
                row.findViewById(R.id.ll_checkItem).performClick();
            }
        }
        AppHarness.idle();
        // The dialog's positive button confirms the switch.
        CarsHarness.latestDialog().findViewById(R.id.btn_dialogPositive).performClick();
        AppHarness.idle();
        assertEquals(other, CarInfoManager.getCarName());
        activity.onBackPressed();
        AppHarness.idle();
        CarsHarness.tapTile(activity, "EXPENDABLE");
        list = activity.findViewById(R.id.rv_expendable);
        assertEquals(activity.getString(R.string.carManagement_engineOil) + " 10,000km", item(list, 0));
        // The other car's oil still holds its defaults: a 10000 cycle with 0 driven since.
        assertEquals("10000 0.0", item("CD040010").expendableCycleDist + " " + item("CD040010").expendableAfterDist);
    }

    private static Dialog openItem(RecyclerView list, int index) {
        layout(list);
        list.getChildAt(index).performClick();
        AppHarness.idle();
        return CarsHarness.latestDialog();
    }

    /** The months first: the save button follows the pair edited last. */
    private static void fill(Dialog dialog, String afterDist, String months, String cycleDist, String cycleMonths) {
        ((EditText) dialog.findViewById(R.id.et_changeExpendableTerm)).setText(cycleMonths);
        ((EditText) dialog.findViewById(R.id.et_afterDist_date)).setText(months);
        ((EditText) dialog.findViewById(R.id.et_changeExpendableDist)).setText(cycleDist);
        ((EditText) dialog.findViewById(R.id.et_afterDist_dist)).setText(afterDist);
    }

    /**
     * Gives null when no item of the current car has that code.
     */
    private static Expendable item(String code) {
        for (Expendable item : new ExpendableRepository().getExpendableList(AppHarness.context(), CarInfoManager.getUserSN())) {
            if (item.expendableTitle.equals(code)) return item;
        }
        return null;
    }

    private static String item(RecyclerView list, int index) {
        layout(list);
        View row = list.getChildAt(index);
        return ((TextView) row.findViewById(R.id.tv_expendable_item_title)).getText() + " "
                + ((TextView) row.findViewById(R.id.tv_expendable_item_dist)).getText();
    }

    /**
     * A fixed layout pass so getChildAt finds the rows.
     */
    private static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 2000);
    }
}
