/*
 * Drives the My cars list and the add/edit form of MainActivity under Robolectric. It checks what
 * each step leaves behind: the stored car records, the list rows, dialogs and toasts, and in the
 * first test the rows a local RestServer receives. Every test starts the app through AppHarness or
 * CarsHarness, clicks real views, and calls AppHarness.idle after each click so the queued UI work
 * runs before the next assertion. The private helpers at the bottom are shared: enterName and
 * confirm fill in and submit the form, search drives a picker's search bar, and rowOf, text,
 * carCodes and posted read results back. Form steps must follow the order the form enforces: name,
 * then maker, then model, then year.
 */
package cars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.core2.AppConstants;
import app.core2.CarInfoManager;
import app.core2.ConnectionManager;
import app.dialog.VehiclePickerDialog;
import app.model.option.AddMyCarFragment;
import app.model.option.MyCarFragment;
import app.obd.user.UserInfo;
import app.vin.CarVinManager;
import nortatia.obdproject.Main.MainActivity;
import nortatia.obdproject.R;
import nortatia.obdproject.Splash.SplashActivity;
import nortatia.obdproject.Splash.TermsOfUseActivity;
import restserver.RestServer;
import testutil.AppHarness;
import testutil.CarsHarness;

/** My cars (page 8) and add / edit / delete a car (page 9). */
@RunWith(RobolectricTestRunner.class)
public class MyCarsTest {

    /**
     * VIN reported for the newly added car; posted finds the server row by matching it, and the
     * stored car carries it only after findCarInfo has run.
     */
    private static final String NEW_VIN = "KNAGT41BBLA200002";

    /**
     * A new car is stored with carVIN init and its row asks for the adapter; only when
     * CarVinManager reports a VIN is the car bound and posted, so the server row is polled for
     * rather than read at once.
     */
    @Test
    public void addedCarIsSavedListedAndPostedWhenTheAdapterReadsItsVin() throws Exception {
        // Started before the app and stopped in finally, so a failed assertion does not leave it
        // running into the next test.
        RestServer server = AppHarness.startServer();
        try {
            MainActivity activity = CarsHarness.startSignedIn();
            CarsHarness.openMyCars(activity);
            activity.findViewById(R.id.ivAddMyCar).performClick();
            AppHarness.idle();
            // The add icon swaps in AddMyCarFragment only when adding is allowed; the third test
            // shows it refused while the only car is still unbound.
            assertTrue(MainActivity.getCurrentFragment() instanceof AddMyCarFragment);

            // The name goes first because the maker picker refuses to open without one.
            enterName(activity, "Work car");
            CarsHarness.choose(activity, R.id.tv_addMyCar_maker, "Kia");
            CarsHarness.choose(activity, R.id.tv_addMyCar_model, "K5");
            CarsHarness.choose(activity, R.id.tv_addMyCar_year, "2021");
            CarsHarness.choose(activity, R.id.tv_addMyCar_cc, "1551 - 1650");
            CarsHarness.choose(activity, R.id.tv_addMyCar_fuelType, "Diesel");
            confirm(activity);

            // Labels are stored together with their codes: Kia and K5 bring the codes kia and
            // kiaopt, and the cc range 1551 - 1650 is kept as its lower bound 1551.
            UserInfo car = CarsHarness.car(activity, "Work car");
            assertEquals("init", car.carVIN);
            assertEquals("Kia/kia K5/kiaopt 2021 Diesel 1551",
                    car.carMaker + "/" + car.carMakerCode + " " + car.carModel + "/" + car.carModelCode + " " + car.carYear + " " + car.carFuelType + " " + car.carCC);
            // Rows show the car name wrapped in parentheses, which is the text rowOf matches.
            View row = rowOf(CarsHarness.openMyCars(activity), "(Work car)");
            assertEquals("Connect the adapter to read the VIN", text(row, R.id.tv_vin));
            assertEquals("K5", text(row, R.id.tv_carModel));

            // the adapter in the new car reads its VIN: the car is bound and sent to the server
            new CarVinManager().findCarInfo(NEW_VIN);
            // The post happens after findCarInfo returns, so the test waits until a server row
            // with NEW_VIN appears instead of reading the rows straight away.
            CarsHarness.waitFor(() -> posted(server, NEW_VIN) != null);
            JsonObject posted = posted(server, NEW_VIN);
            assertEquals("Work car", posted.get("carName").getAsString());
            // The server row carries the maker and model codes rather than the labels, and the
            // fuel type goes under the key carFuelTypeCode.
            assertEquals("kia kiaopt 2021 Diesel 1551", posted.get("carMakerCode").getAsString() + " " + posted.get("carModelCode").getAsString()
                    + " " + posted.get("carYear").getAsString() + " " + posted.get("carFuelTypeCode").getAsString() + " " + posted.get("carCC").getAsString());
            // The local record is bound as well: its carVIN has changed from init to NEW_VIN.
            assertEquals(NEW_VIN, CarsHarness.car(activity, "Work car").carVIN);
        } finally {
            new ConnectionManager().connected_Finish(true, "MyCarsTest");
            server.stop();
        }
    }

    /**
     * Editing keeps one record and replaces its name, so the old name finds nothing afterwards.
     * Deleting one of two cars makes the remaining one CarInfoManager's current car and the list's
     * only row.
     */
    @Test
    public void editedCarIsRenamedAndDeletedCarLeavesTheOtherActive() {
        MainActivity activity = CarsHarness.startWithTwoCars();
        // A row click opens a dialog whose positive button is Edit and whose negative button is
        // Delete.
        rowOf(CarsHarness.openMyCars(activity), "(Work car)").performClick();
        AppHarness.idle();
        CarsHarness.latestDialog().findViewById(R.id.btn_dialogPositive).performClick();   // Edit
        AppHarness.idle();
        // The form opens filled from the chosen car, so the name field already holds Work car.
        assertEquals("Work car", ((EditText) activity.findViewById(R.id.et_addMyCar_name)).getText().toString());
        enterName(activity, "Company car");
        CarsHarness.choose(activity, R.id.tv_addMyCar_year, "2019");
        confirm(activity);
        // The old name finding nothing shows the edit changed the existing record and did not add
        // a second one beside it.
        assertNull(CarsHarness.car(activity, "Work car"));
        assertEquals(2019, CarsHarness.car(activity, "Company car").carYear);

        rowOf(CarsHarness.openMyCars(activity), "(My Sonata)").performClick();
        AppHarness.idle();
        CarsHarness.latestDialog().findViewById(R.id.btn_dialogNagative).performClick();   // Delete
        AppHarness.idle();
        // Delete asks again, and only this second positive click removes the car.
        CarsHarness.latestDialog().findViewById(R.id.btn_dialogPositive).performClick();   // confirm
        AppHarness.idle();
        assertNull(CarsHarness.car(activity, AppHarness.CAR_NAME));
        // The deleted row belonged to AppHarness.CAR_NAME's car; with it gone, the current car
        // name moves to the one that remains.
        assertEquals("Company car", CarInfoManager.getCarName());
        RecyclerView list = CarsHarness.openMyCars(activity);
        // getChildCount counts laid-out rows; with one car left, that is a single row.
        assertEquals(1, list.getChildCount());
        assertNotNull(rowOf(list, "(Company car)"));
    }

    /**
     * Adding is refused while the only car has no VIN: the add icon shows a deny dialog and the
     * fragment stays MyCarFragment. Once a VIN read binds the car, the form opens and unlocks its
     * fields in order.
     */
    @Test
    public void anotherCarIsAddedOnlyAfterTheUnboundOneIsConnectedAndWithAFilledForm() {
        CarsHarness.reset();
        MainActivity activity = AppHarness.startWithGuestCar();
        CarsHarness.openMyCars(activity);
        activity.findViewById(R.id.ivAddMyCar).performClick();
        AppHarness.idle();
        // The deny message lives in the dialog's window, so it is looked up from the decor view
        // and not from the activity.
        assertEquals(activity.getString(R.string.popup_vehicle_deny_addCar_message), text(CarsHarness.latestDialog().getWindow().getDecorView(), R.id.tv_dialogPositive_message));
        assertTrue(MainActivity.getCurrentFragment() instanceof MyCarFragment);

        new CarVinManager().findCarInfo(CarsHarness.VIN);   // the adapter reads the registered car's VIN
        // connected_Finish follows the VIN read here just as it does in the first test's finally
        // block, before the list is opened again.
        new ConnectionManager().connected_Finish(true, "MyCarsTest");
        AppHarness.idle();
        CarsHarness.openMyCars(activity);
        activity.findViewById(R.id.ivAddMyCar).performClick();
        AppHarness.idle();
        assertTrue(MainActivity.getCurrentFragment() instanceof AddMyCarFragment);

        // the maker picker waits for a name; the confirm button waits for name, maker, model and year
        activity.findViewById(R.id.tv_addMyCar_maker).performClick();
        assertEquals(activity.getString(R.string.popup_vehicle_input_mycar_name_message), ShadowToast.getTextOfLatestToast());
        enterName(activity, "Bob's car");
        CarsHarness.choose(activity, R.id.tv_addMyCar_maker, "Hyundai");
        CarsHarness.choose(activity, R.id.tv_addMyCar_model, "Tucson");
        // With only the year missing, the confirm button has no click listener at all, so a click
        // could not even reach a refusal.
        assertFalse(activity.findViewById(R.id.btn_addMyCar).hasOnClickListeners());
        CarsHarness.choose(activity, R.id.tv_addMyCar_year, "2022");
        assertTrue(activity.findViewById(R.id.btn_addMyCar).hasOnClickListeners());

        // a quote in the name is refused
        confirm(activity);
        // The apostrophe passes every picker step and is refused only at confirm, with a toast,
        // and nothing is stored under that name.
        assertEquals(activity.getString(R.string.popup_error_singleQuotation), ShadowToast.getTextOfLatestToast());
        assertNull(CarsHarness.car(activity, "Bob's car"));
        enterName(activity, "Bobs car");
        confirm(activity);
        // Renaming alone is enough: the earlier choices are kept, giving the codes hyd and hydtcs,
        // and the car stays unbound with VIN init.
        assertEquals("hyd hydtcs init", carCodes(CarsHarness.car(activity, "Bobs car")));
    }

    /**
     * Picks made through the search bar must store the code of the entry that was found. The maker
     * and model pickers confirm with different buttons (dialogViewBtn and dialogStringViewBtn), so
     * search takes the confirm id as a parameter.
     */
    @Test
    public void searchedMakerAndModelKeepTheirOwnCodes() {
        MainActivity activity = CarsHarness.startWithTwoCars();
        CarsHarness.openMyCars(activity);
        // Gives the current user's car a VIN first, because the add icon refuses to open the form
        // while a car has none.
        new CarInfoManager().updateVIN(CarInfoManager.getUserId(), "KMHE341CBLA100003");   // the new car is bound
        activity.findViewById(R.id.ivAddMyCar).performClick();
        AppHarness.idle();
        enterName(activity, "Third car");
        search(activity, R.id.tv_addMyCar_maker, "Kia", R.id.dialogViewBtn);
        // The codes are read from VehiclePickerDialog's static choiceMakerCode and
        // choiceModelCode, which the picker's confirm sets.
        assertEquals("Kia kia", ((TextView) activity.findViewById(R.id.tv_addMyCar_maker)).getText() + " " + VehiclePickerDialog.choiceMakerCode);
        search(activity, R.id.tv_addMyCar_model, "Spo", R.id.dialogStringViewBtn);
        assertEquals("Sportage kiaspt", ((TextView) activity.findViewById(R.id.tv_addMyCar_model)).getText() + " " + VehiclePickerDialog.choiceModelCode);
    }

    /**
     * A guest who skips registration becomes a skip user and the list shows a notice. Adding a car
     * clears that state, and deleting the only car sets it again.
     */
    @Test
    public void skippedRegistrationLaterTakesACarAndDeletingTheLastCarSkipsAgain() {
        CarsHarness.reset();
        // The splash is idled for 2000 ms before the guest button is clicked, and each next
        // activity is built from the intent the previous one started, so the app's own chain of
        // screens is followed.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AppHarness.idleFor(2000);
        splash.findViewById(R.id.btn_guestLogin).performClick();
        AppHarness.idle();
        TermsOfUseActivity terms = Robolectric.buildActivity(TermsOfUseActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        terms.findViewById(R.id.allCheck_termsOfUseLayout).performClick();
        terms.findViewById(R.id.checkTermsOfUseButton).performClick();
        Intent main = shadowOf(terms).getNextStartedActivity();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        // For a guest without a car, MainActivity opens on the add-car form, so its fields are
        // used without opening My cars.
        AppHarness.idleFor(1000);
        // registering the first car: the model picker waits for a maker, the year picker for a model
        activity.findViewById(R.id.tv_addMyCar_model).performClick();
        assertEquals(activity.getString(R.string.popup_vehicle_input_mycar_maker_message), ShadowToast.getTextOfLatestToast());
        enterName(activity, "First car");
        CarsHarness.choose(activity, R.id.tv_addMyCar_maker, "Honda");
        activity.findViewById(R.id.tv_addMyCar_year).performClick();
        assertEquals(activity.getString(R.string.popup_vehicle_input_mycar_model_message), ShadowToast.getTextOfLatestToast());
        // Skip is accepted with the form half filled; it turns on isSkipUser, and the list then
        // shows the skip-user notice.
        activity.findViewById(R.id.tv_addMyCar_skip).performClick();
        AppHarness.idle();
        assertTrue(AppConstants.isSkipUser());
        CarsHarness.openMyCars(activity);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_mycarList_skipUser).getVisibility());

        activity.findViewById(R.id.ivAddMyCar).performClick();
        AppHarness.idle();
        enterName(activity, "First car");
        CarsHarness.choose(activity, R.id.tv_addMyCar_maker, "Toyota");
        // Direct input opens a text dialog instead of choosing a listed model; the typed name
        // Prius ends up with the model code etc00.
        CarsHarness.choose(activity, R.id.tv_addMyCar_model, "Direct input");
        Dialog input = CarsHarness.latestDialog();
        ((EditText) input.findViewById(R.id.et_dialogDirectInput)).setText("Prius");
        input.findViewById(R.id.btn_dialogDirectInput).performClick();
        AppHarness.idle();
        CarsHarness.choose(activity, R.id.tv_addMyCar_year, "2018");
        confirm(activity);
        assertFalse(AppConstants.isSkipUser());
        assertEquals("toy etc00 init", carCodes(CarsHarness.car(activity, "First car")));
        // Exactly one record under the GUEST user id shows that the skip state held no car of its
        // own.
        assertEquals(1, new CarInfoManager().getUserinfosUserId(activity, "GUEST").size());

        rowOf(CarsHarness.openMyCars(activity), "(First car)").performClick();
        AppHarness.idle();
        // Delete, then confirm, as in the second test; removing the last car turns the skip state
        // back on.
        CarsHarness.latestDialog().findViewById(R.id.btn_dialogNagative).performClick();
        AppHarness.idle();
        CarsHarness.latestDialog().findViewById(R.id.btn_dialogPositive).performClick();
        AppHarness.idle();
        assertTrue(AppConstants.isSkipUser());
        CarsHarness.openMyCars(activity);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_mycarList_skipUser).getVisibility());
    }

    /**
     * Focuses the field before setting the text; the last test checks that text typed this way
     * survives a later focus change.
     */
    private static void enterName(MainActivity activity, String name) {
        EditText nameEdit = activity.findViewById(R.id.et_addMyCar_name);
        nameEdit.requestFocus();
        nameEdit.setText(name);
    }

    /** The confirm button and the positive button of its dialog. */
    private static void confirm(MainActivity activity) {
        // Idling between the two clicks lets the confirmation dialog show before latestDialog
        // picks it up.
        activity.findViewById(R.id.btn_addMyCar).performClick();
        AppHarness.idle();
        CarsHarness.latestDialog().findViewById(R.id.btn_dialogPositive).performClick();
        AppHarness.idle();
    }

    /**
     * Opens the picker from its label and waits 300 ms for the dialog. It then filters through the
     * search bar and confirms with confirmId on the same dialog instance it grabbed before
     * searching.
     */
    private static void search(MainActivity activity, int labelId, String text, int confirmId) {
        activity.findViewById(labelId).performClick();
        AppHarness.idleFor(300);
        Dialog picker = CarsHarness.latestDialog();
        ((EditText) picker.findViewById(R.id.et_searchBar)).setText(text);
        picker.findViewById(R.id.iv_searchBar).performClick();
        AppHarness.idle();
        picker.findViewById(confirmId).performClick();
        AppHarness.idle();
    }

    /**
     * Maker code, model code and VIN separated by spaces, e.g. hyd hydtcs init for the unbound
     * Hyundai Tucson.
     */
    private static String carCodes(UserInfo car) {
        return car.carMakerCode + " " + car.carModelCode + " " + car.carVIN;
    }

    /**
     * Scans only the rows currently attached to the list and returns null when none shows that
     * text.
     */
    private static View rowOf(RecyclerView list, String carNameText) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (carNameText.equals(text(list.getChildAt(i), R.id.carNameText))) return list.getChildAt(i);
        }
        return null;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Returns the first row of the server's car table whose carVIN equals vin, or null, which lets
     * waitFor poll it until the post arrives.
     */
    private static JsonObject posted(RestServer server, String vin) {
        for (JsonObject car : server.rows("car")) {
            if (vin.equals(car.get("carVIN").getAsString())) return car;
        }
        return null;
    }

    /** A name typed into the edit form stays when the focus moves on to another field. */
    @Test
    public void typedNameStaysWhenTheFocusMovesOn() {
        MainActivity activity = CarsHarness.startWithTwoCars();
        rowOf(CarsHarness.openMyCars(activity), "(Work car)").performClick();
        AppHarness.idle();
        CarsHarness.latestDialog().findViewById(R.id.btn_dialogPositive).performClick();   // Edit
        AppHarness.idle();
        enterName(activity, "Company car");
        assertTrue(activity.findViewById(R.id.sw_isg_hybrid).requestFocus());
        assertEquals("Company car", ((EditText) activity.findViewById(R.id.et_addMyCar_name)).getText().toString());
    }
}
