/*
 * Robolectric tests of the vehicle registration flow from form to server and back, with the stored
 * state read through SharedPreference. They cover a valid save that leaves a registered record and
 * sends the GCM device id, and a form that fails validation. They also cover a stored unregistered
 * record sent again at launch, a record the server refuses, keeping or renewing the GCM id by app
 * version, and two small helpers. Results of background requests are awaited by polling with
 * waitFor.
 */
package com.fentadex.adamlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.fentadex.adamlite.bean.VehicleRegistration;
import com.fentadex.adamlite.fragment.RegistrationDetailFragment;
import com.fentadex.adamlite.fragment.VehicleRegFragment;
import com.fentadex.adamlite.utils.SharedPreference;
import com.fentadex.adamlite.utils.Validation;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

public class RegistrationTest extends AppTestCase {

    /**
     * This is used only with the app context, so it reads and writes the same stored values as the
     * activity under test.
     */
    private final SharedPreference preference = new SharedPreference();

    /**
     * The test waits for the dealer list after tapping Register, so the spinner is filled before
     * any test selects from it.
     */
    private MainActivity openForm() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.button_register).performClick();
        waitForDealers(activity);
        return activity;
    }

    /**
     * The text is set directly on the field, with no key events, and the form's checks run only
     * when Save is clicked.
     */
    private static void type(MainActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void registeringAVehicleStoresItAndSendsTheDeviceId() throws Exception {
        MainActivity activity = openForm();
        // The GCM id requested at launch must be stored before the save, because it is compared
        // with the device id the server receives.
        waitFor(() -> preference.getRegistrationId(app).length() > 0);
        assertEquals("Register Vehicle", activity.getSupportActionBar().getTitle());
        Spinner dealers = (Spinner) activity.findViewById(R.id.spinner_dealer);
        assertEquals("Select a dealer", dealers.getItemAtPosition(0).toString());
        // Position 0 holds a prompt, so the first real dealer sits at 1; selecting it gives the
        // dealer id 11 asserted below.
        assertEquals("Riverside Ford", dealers.getItemAtPosition(1).toString());
        type(activity, R.id.etxt_first_name, "Ada");
        type(activity, R.id.etxt_last_name, "Lovelace");
        type(activity, R.id.etxt_vehicle, "2019 Ford Focus");
        type(activity, R.id.etxt_zip, "62701");
        dealers.setSelection(1);
        waitFor(() -> true);
        activity.findViewById(R.id.button_save).performClick();
        waitFor(() -> true);

        // The detail screen is already shown after the click, while the server's registration
        // arrives later, which is why isRegistered is polled next.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof RegistrationDetailFragment);
        waitFor(() -> preference.getRegistration(app).isRegistered());
        VehicleRegistration registration = preference.getRegistration(app);
        assertEquals("Ada", registration.getFirstName());
        assertEquals(11, registration.getDealer().getId());
        assertNotNull(registration.getPersonGuid());
        // The device id is sent only after the registration reply has given the record a person
        // guid, so it is polled for by that guid.
        waitFor(() -> dealerService.deviceIdOf(registration.getPersonGuid()) != null);
        assertEquals(preference.getRegistrationId(app), dealerService.deviceIdOf(registration.getPersonGuid()));
        // a device id reply without a numeric Id is only logged
        activity.new RegisterDeviceIdListener().onRequestSuccess("{\"Value\":\"success\"}");
    }

    @Test
    public void invalidFormMarksEachFailingFieldAndStoresNothing() throws Exception {
        MainActivity activity = openForm();
        // Each value breaks exactly one rule. First name is left empty, the state has 3 letters,
        // the zip holds a letter and the e-mail has no domain, while the last name is valid and
        // must stay without error.
        type(activity, R.id.etxt_last_name, "Lovelace");
        type(activity, R.id.etxt_state, "ILL");
        type(activity, R.id.etxt_zip, "62a01");
        type(activity, R.id.etxt_email, "ada@");
        activity.findViewById(R.id.button_save).performClick();

        assertEquals("This field is required", ((EditText) activity.findViewById(R.id.etxt_first_name)).getError().toString());
        assertNull(((EditText) activity.findViewById(R.id.etxt_last_name)).getError());
        assertEquals("At most 2 characters", ((EditText) activity.findViewById(R.id.etxt_state)).getError().toString());
        assertEquals("Enter digits only", ((EditText) activity.findViewById(R.id.etxt_zip)).getError().toString());
        assertEquals("Enter a valid e-mail address", ((EditText) activity.findViewById(R.id.etxt_email)).getError().toString());
        // The dealer spinner is left on its prompt, so the separate dealer error view is shown
        // instead of a field error.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.dealer_err).getVisibility());
        assertEquals("Please correct the marked fields.", ((TextView) activity.findViewById(R.id.txt_validation_err)).getText().toString());
        // The failed save keeps the form on screen and writes no registration.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof VehicleRegFragment);
        assertNull(preference.getRegistration(app));
    }

    @Test
    public void launchWithStoredUnregisteredRegistrationShowsDetailsAndSendsItAgain() throws Exception {
        // A record saved before launch but never registered makes the launch show its details and
        // send it again, until the server's reply marks it registered and adds a person guid.
        preference.saveRegistration(app, registration("Grace", 11));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof RegistrationDetailFragment);
        waitFor(() -> preference.getRegistration(app).isRegistered());
        assertNotNull(preference.getRegistration(app).getPersonGuid());
    }

    @Test
    public void refusedRegistrationStaysUnregisteredAndSendsNoDeviceId() throws Exception {
        // The test expects the registration with dealer id 999 to be refused.
        preference.saveRegistration(app, registration("Alan", 999));
        Robolectric.buildActivity(MainActivity.class).setup();

        // A log entry under the tag "data Response" is taken as the sign that the reply arrived.
        // After that the record must still be unregistered, have no guid, and no device id request
        // may have been logged.
        waitFor(() -> !ShadowLog.getLogsForTag("data Response").isEmpty());
        assertFalse(preference.getRegistration(app).isRegistered());
        assertNull(preference.getRegistration(app).getPersonGuid());
        assertTrue(ShadowLog.getLogsForTag("RegisterDeviceIdRequest").isEmpty());
    }

    @Test
    public void launchRegistersTheDeviceWithGcmOnce() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> preference.getRegistrationId(app).length() > 0);
        // The launch keeps the id it got in regDeviceId, and that id must match the stored one.
        assertEquals(preference.getRegistrationId(app), activity.regDeviceId);
    }

    @Test
    public void deviceIdIsKeptForThisVersionAndRenewedForAnother() throws Exception {
        // An id stored for the current app version is used as it is at the next launch, with no
        // new GCM request.
        preference.storeRegistrationId(app, "stored-id");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("stored-id", activity.regDeviceId);

        // Writing version 0 straight into the preferences file ties the stored id to another
        // version, so getRegistrationId returns an empty string and the next launch asks GCM for a
        // new id. commit() writes at once, so the read below already sees the change.
        app.getSharedPreferences(SharedPreference.PREFS_NAME, Context.MODE_PRIVATE).edit().putInt("appVersion", 0).commit();
        assertEquals("", preference.getRegistrationId(app));
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> preference.getRegistrationId(app).length() > 0);
        assertFalse("stored-id".equals(preference.getRegistrationId(app)));
    }

    @Test
    public void alertDurationAndVinLengthHelpers() {
        // Nothing has been saved yet, so the alert duration reads 0. A delta of 0 means the
        // doubles must match exactly.
        assertEquals(0, preference.getAlertDuration(app), 0);
        preference.saveAlertDuration(2.5, app);
        assertEquals(2.5, preference.getAlertDuration(app), 0);

        TextView vin = new TextView(app);
        vin.setText("1FADP3F20JL123456");
        // A 17-character VIN passes and leaves no error. Dropping one character, to 16, fails the
        // check and sets the given message as the view's error.
        assertTrue(Validation.checkVINLength(vin, 17, "17 characters"));
        assertNull(vin.getError());
        vin.setText("1FADP3F20JL12345");
        assertFalse(Validation.checkVINLength(vin, 17, "17 characters"));
        assertEquals("17 characters", vin.getError().toString());
    }
}
